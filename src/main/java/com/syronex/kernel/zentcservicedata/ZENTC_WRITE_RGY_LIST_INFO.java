/*
 * Request record whose item list is filled in advance: the constructor puts a new
 * ZENTC_WRITE_RGY_LIST_ITEM in every slot, so no slot is null after construction.
 */
package com.syronex.kernel.zentcservicedata;

import com.syronex.kernel.common.RequestData;

public class ZENTC_WRITE_RGY_LIST_INFO extends RequestData 
{

	// 服務別代碼
	public byte nServiceID;				
	// 查詢代碼
	public byte nConsultID;							
	// 回覆代碼
	public byte nReplyID;	
	// 股票數量
	public short nInternalIDCount;					
	//個股資訊清單
	public int RGY_LIST_NUM = 1024;
	/**
	 * RGY_LIST_NUM is an instance field declared above, so its initializer runs first and the
	 * array gets 1024 slots. Changing the field later does not resize the array.
	 */
	public ZENTC_WRITE_RGY_LIST_ITEM[] StockList = new ZENTC_WRITE_RGY_LIST_ITEM[RGY_LIST_NUM];	
												 
	public ZENTC_WRITE_RGY_LIST_INFO() 
	{											
		for(int i=0; i<RGY_LIST_NUM; i++)		
		{
			this.StockList[i] = new ZENTC_WRITE_RGY_LIST_ITEM();
		}
	}			
					
	@Override
	protected void Copy(RequestData o)
	{
		super.Copy(o);
	}
}
