/*
 * Request payload that pairs a file description with one data packet; Copy fills the target's own
 * nested objects field by field.
 */
package com.syronex.kernel.clientinfoservicedata;

import com.syronex.kernel.common.RequestData;

public class CI_UPDATAFILE extends RequestData
{
    public     CI_FILE_INF     sFileInf = new CI_FILE_INF();
    public     CI_FILE_DATA    sFileData = new CI_FILE_DATA();

	@Override
	protected void Copy(RequestData rs)
	{
		CI_UPDATAFILE d = (CI_UPDATAFILE)rs;
		
		// Values go into d's existing CI_FILE_INF and CI_FILE_DATA rather than sharing references,
		// so later changes to this object's nested parts never reach d.
		d.sFileInf.sFilePath = sFileInf.sFilePath;
		d.sFileInf.sFileName = sFileInf.sFileName;
		d.sFileInf.bKeepOldFile = sFileInf.bKeepOldFile;
		d.sFileInf.uFileType = sFileInf.uFileType;
		d.sFileInf.uPacketCount = sFileInf.uPacketCount;
		d.sFileInf.uCheckSun = sFileInf.uCheckSun;
		d.sFileInf.uFileLength = sFileInf.uFileLength;
		
		d.sFileData.uDataSerialID = sFileData.uDataSerialID;
		d.sFileData.uDataLength = sFileData.uDataLength;
		d.sFileData.uDataCheckSun = sFileData.uDataCheckSun;
		
		for(int i = 0; i < CI_FILE_DATA.REPLY_DATA_MAX; i++)
            d.sFileData.byData[i] = sFileData.byData[i];
	}


}
