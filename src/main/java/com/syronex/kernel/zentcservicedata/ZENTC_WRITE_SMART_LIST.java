/*
 * Request record pairing two parallel arrays, internal IDs and service IDs, with header bytes, an
 * end flag and a count.
 */
package com.syronex.kernel.zentcservicedata;

import com.syronex.kernel.common.RequestData;

public class ZENTC_WRITE_SMART_LIST extends RequestData {
	
	// 服務別代碼
	public byte nServiceID;					
	// 查詢代碼	
	public byte nConsultID;						
	// 回覆代碼		 	
	public byte nReplyID;						
	// 最後一筆推播旗標 1:最後一筆
	public byte nEndFlag;				
	// 內部碼數量 
	public short nInternalIDCount;						
	// 內部碼清單 (最多2048筆)
	public int SMART_LIST_NUM = 2048;
	/**
	 * Both arrays are sized from the instance field SMART_LIST_NUM, which is initialized before
	 * them because it is declared earlier. Each array therefore has 2048 slots, whatever
	 * nInternalIDCount holds.
	 */
	public short[] internalIDList = new short[SMART_LIST_NUM];  		
	// 服務別  
	public byte[] nServiceIDList = new byte[SMART_LIST_NUM];
	
	@Override
	protected void Copy(RequestData o)
	{
		super.Copy(o);
	}
}
