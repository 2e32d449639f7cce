/*
 * Leaf of the write-after tree: a sub-service id plus a name and an image file name, each string
 * with a separate byte length field.
 */
package com.syronex.kernel.zentcservicedata;

import com.syronex.kernel.common.RequestData;

public class ZENTC_WRITE_AFTER_SUB_SERVICE_DATA_ITEM extends RequestData{

	public byte 	nSubServiceID;						//子服務代碼		
    public byte 	nSubServiceNameLength;				//子服務名稱長度	
    public String 	sSubServiceName = "";				//子服務名稱		
    public byte 	nSubServiceImageFileNameLength;		//子服務圖示檔名長度
    public String 	sSubServiceImageFileName = "";		//子服務圖示檔案	
	
	/**
	 * Only forwards to RequestData.Copy.
	 */
	@Override
	protected void Copy(RequestData obj) {
		super.Copy(obj);
	}
    
    
}
