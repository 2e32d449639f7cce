/*
 * Request payload for one data packet: a serial id, a length, a sum field and a fixed 4096-byte
 * buffer. Copy writes all of it into another instance.
 */
package com.syronex.kernel.clientinfoservicedata;

import com.syronex.kernel.common.RequestData;

public class CI_FILE_DATA extends RequestData
{
	public     int      uDataSerialID = 0; 
	public     int      uDataLength   = 0; //包长度
	public     int      uDataCheckSun = 0; //累加和
	public     byte[]   byData        = new byte[REPLY_DATA_MAX];
	public     final static int REPLY_DATA_MAX = 4*1024;

	@Override
	protected void Copy(RequestData rs)
	{
		CI_FILE_DATA d = (CI_FILE_DATA)rs;
		d.uDataSerialID = uDataSerialID;
		d.uDataLength = uDataLength;
		d.uDataCheckSun = uDataCheckSun;
		// All REPLY_DATA_MAX bytes are copied whatever uDataLength holds, and they go into the
		// target's existing array rather than a new one.
		for(int i = 0; i < REPLY_DATA_MAX; i++)
			d.byData[i] = byData[i];
	}

}
