/*
 * Request payload that describes a file: its path, name, whether to keep the old file, data type,
 * packet count, sum and length. Copy writes each field into another instance.
 */
package com.syronex.kernel.clientinfoservicedata;

import com.syronex.kernel.common.RequestData;

public class CI_FILE_INF extends RequestData
{
	public     String    sFilePath;
	public     String    sFileName;
	public     boolean   bKeepOldFile = false;  //true：保留被更新的老文件 false:直接删除
	public     short     uFileType = 0;        //文件数据类型 
	public     int       uPacketCount = 0;    //分包后包的数量
	public     int       uCheckSun = 0;       //累加和
	public     int       uFileLength = 0;     //文件长度


	@Override
	protected void Copy(RequestData rs)
	{
		// rs must be a CI_FILE_INF, or this cast throws ClassCastException.
		CI_FILE_INF d = (CI_FILE_INF)rs;
		d.sFilePath = sFilePath;
		d.sFileName = sFileName;
		d.bKeepOldFile = bKeepOldFile;
		d.uFileType = uFileType;
		d.uPacketCount = uPacketCount;
		d.uCheckSun = uCheckSun;
		d.uFileLength = uFileLength;
	}

}
