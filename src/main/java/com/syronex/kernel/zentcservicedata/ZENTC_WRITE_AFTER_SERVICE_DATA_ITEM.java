/*
 * One service entry: an id, a name and an image file name with separate length fields, a condition
 * flag and value, and a sub-service array that starts null. The byte count beside that array is
 * set independently.
 */
package com.syronex.kernel.zentcservicedata;

import com.syronex.kernel.common.RequestData;

public class ZENTC_WRITE_AFTER_SERVICE_DATA_ITEM extends RequestData{

	public byte 	nServiceID;						//服務代碼				
    public byte 	nServiceNameLength;				//服務名稱長度			
    public String 	sServiceName = "";				//服務名稱				
    public byte 	nServiceImageFileNameLength;	//服務圖示檔名長度		
    public String 	sServiceImageFileName = "";		//服務圖示檔案			
    public byte 	nConditionFlag;					//條件旗標	
    public short 	nCondition;						//條件					
    public byte 	nSubServiceDataCount;			//子服務資料筆數		
    public ZENTC_WRITE_AFTER_SUB_SERVICE_DATA_ITEM[]	pSubServiceData		= null;//子服務資料內容		
	
	/**
	 * Only forwards to RequestData.Copy.
	 */
	@Override
	protected void Copy(RequestData obj) {
		super.Copy(obj);
	}
}
