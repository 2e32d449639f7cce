/*
 * Message ids: 1000 selects encoding a request, 2000 tags decoded replies.
 */
package com.syronex.kernel.pushnotifyservice;

public class PushNotifyDefine {
	public static final int ENC_PUSH_NOTIFY_DATA 	= 1000;	
	public static final int DEC_PUSH_NOTIFY_DATA	= 2000;		
}
