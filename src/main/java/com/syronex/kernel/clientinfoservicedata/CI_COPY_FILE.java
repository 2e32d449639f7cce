/*
 * Request payload for a file operation: it holds a kind, a serial id, a data type, a total file
 * length and one chunk of bytes in sData, of which only the first uDataLen bytes are in use. Copy
 * writes these values into another instance of the class.
 */
package com.syronex.kernel.clientinfoservicedata;

import com.syronex.kernel.common.RequestData;

public class CI_COPY_FILE extends RequestData
{
	public     short       uFileKind = 0;

	public     short       uDataSerialID = 0;
	public     short       uFileType;       // 文件数据类型
	public     int         uFileLen = 0;
	public     short       uDataLen = 0;
    public     byte[]      sData = new byte[SEND_DATA_MAX];

	public final static int CLEARDATAFILE = 0x0001;  //删除用户文件
	public final static int UPDATAFILE    = 0x0002;  //升级包
	public final static int REBOOTFILE    = 0x0003;  //重启
	public final static int COPYFILE      = 0x0004;  //拷贝文件

	public final static int OPERATIONFILE = 0;

	public final static int SEND_DATA_MAX = 4000;    //发送数据的最大值

	public final static int FILE_TYPE_NORMAL     = 0;
	public final static int FILE_TYPE_COMPRESS   = 1;
	public final static int FILE_TYPE_COMPRESS1  = 2;
	public final static int FILE_TYPE_NODATA     = 15;


	public final static int FILE_TYPE_NODATA1    = 3;
	public final static int DEFAULT              = 0x0F;


	@Override
	protected void Copy(RequestData rs)
	{
		CI_COPY_FILE d = (CI_COPY_FILE)rs;
		d.uFileKind = uFileKind;
		d.uDataSerialID = uDataSerialID;
		d.uFileType = uFileType;
		d.uFileLen = uFileLen;
		d.uDataLen = uDataLen;
		
		// The target gets a fresh array, so the two objects never share sData. Only the first
		// uDataLen bytes are copied and the rest stay zero; for example, uDataLen 10 copies
		// indexes 0 to 9.
		d.sData = new byte[SEND_DATA_MAX];
		
		for(int i = 0; i < d.uDataLen; i++)
		{
		    d.sData[i] = sData[i];
		}
	}

}
