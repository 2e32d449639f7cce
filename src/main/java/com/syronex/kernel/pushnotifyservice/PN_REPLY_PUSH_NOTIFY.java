/*
 * Holds one decoded push-notify reply: its history entries, the application name they belong to, a
 * clear flag and the packed server time.
 */
package com.syronex.kernel.pushnotifyservice;

import com.syronex.kernel.serviceapi.PN_HISTORY_DATA;

import java.util.ArrayList;

public class PN_REPLY_PUSH_NOTIFY {
	public ArrayList<PN_HISTORY_DATA> PushNotifyList; 
	public String		ApName;
	public int			ClearFlag;
	public long			ServerTime;	
	
	public PN_REPLY_PUSH_NOTIFY()
	{
		PushNotifyList = new ArrayList<PN_HISTORY_DATA>();
		ApName = "";
		ClearFlag = 0;
		ServerTime = 0;
		PushNotifyList.clear();
	}	
}
