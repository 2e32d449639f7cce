/*
 * Request record that wraps one ZENTC_WRITE_STOCK_NEWS_ITEM together with service, query and
 * update header bytes and a count.
 */
package com.syronex.kernel.zentcservicedata;

import com.syronex.kernel.common.RequestData;

public class ZENTC_WRITE_STOCK_NEWS_INFO extends RequestData
{
	// 內容版本代碼
	public int nDataCode;			
	// 服務別代碼
	public byte nServiceID;			
	// 查詢代碼
	public byte nConsultID;			
	// 更新資料旗標
	public byte nUpdateFlag;	
	// 總數資料
	public byte nTotalCount;		
	// 內容資訊
	public ZENTC_WRITE_STOCK_NEWS_ITEM data = null;
 
	public ZENTC_WRITE_STOCK_NEWS_INFO()
	{
		// The constructor replaces the field's null initializer, so data is never null right after
		// construction.
		data = new ZENTC_WRITE_STOCK_NEWS_ITEM();
	}
	
	@Override
	protected void Copy(RequestData o)
	{
		super.Copy(o);
	}
}
