/*
 * Request payload that carries a status reply and a minute offset; Copy writes both into another
 * instance.
 */
package com.syronex.kernel.clientinfoservicedata;

import com.syronex.kernel.common.RequestData;

public class CI_REPLY_STAUTS extends RequestData
{
    /**
     * Defaults to FILE_STATUS_OK, so a new object reports success until the field is set
     * otherwise.
     */
    public    short       uReply = FILE_STATUS_OK;
    public    short       uMinute = 0;              //时间点偏移 （分钟）

	public final static int FILE_STATUS_OK = 0;
	public final static int FILE_STATUS_ERROR = 1;
	public final static int FILE_STATUS_NOT_READY = 2;  //文件列表没有准备好
	

	@Override
	protected void Copy(RequestData rs)
	{
		CI_REPLY_STAUTS d = (CI_REPLY_STAUTS)rs;
		d.uReply = uReply;
		d.uMinute = uMinute;
	}
}
