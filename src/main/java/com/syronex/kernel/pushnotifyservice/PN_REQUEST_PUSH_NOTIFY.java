/*
 * Push-notify request carrying an application name and two counts; Copy writes these fields into
 * the passed instance, which must be a PN_REQUEST_PUSH_NOTIFY or the cast throws.
 */
package com.syronex.kernel.pushnotifyservice;

import com.syronex.kernel.common.RequestData;

public class PN_REQUEST_PUSH_NOTIFY extends RequestData {
	public String 	ApName;
	public long		MsgCount;	
	public long		DelCount;
	
	public PN_REQUEST_PUSH_NOTIFY()
	{
		ApName = "";
		MsgCount = 0;
		DelCount = 0;
	}
	
	@Override
	protected void Copy(RequestData Data)
	{
		PN_REQUEST_PUSH_NOTIFY UserData = (PN_REQUEST_PUSH_NOTIFY)Data;
		UserData.ApName   = this.ApName;
		UserData.MsgCount = this.MsgCount;
		UserData.DelCount = this.DelCount;
	}
}
