/*
 * One consult entry: an id, a name and a description, each string with its own length field, and a
 * child array of service items that starts null. Each length and count is set independently of the
 * value it describes.
 */
package com.syronex.kernel.zentcservicedata;

import com.syronex.kernel.common.RequestData;

public class ZENTC_WRITE_AFTER_CONSULT_DATA_ITEM extends RequestData{

	public byte 	nConsultID;			//顧問類別代碼		
    public byte 	nConsultNameLength;	//顧問類別名稱長度	
    public String   sConsultName = "";			//顧問類別名稱		
    public short 	nDescriptionLength;	//顧問類別說明長度	
    public String 	sDescription = "";			//顧問類別說明		
    public byte 	nServiceDataCount;	//服務資料筆數		
    public ZENTC_WRITE_AFTER_SERVICE_DATA_ITEM[]	pServiceData = null;		//服務資料內容		
	/**
	 * Only forwards to RequestData.Copy.
	 */
	@Override
	protected void Copy(RequestData obj) {
		super.Copy(obj);
	}
    
    
}
