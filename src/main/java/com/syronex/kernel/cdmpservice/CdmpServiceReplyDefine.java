/*
 * Reply header codes. Main options are 0 and 7, and the other values are sub options scoped under
 * a main option, which is why 1 and 7 each appear twice.
 */
package com.syronex.kernel.cdmpservice;

public class CdmpServiceReplyDefine {

	public final static int CDMP_REPLY_LOGIN_INFO = 0;
	public final static int CDMP_REPLY_LOGIN_INFO_FOR_AD = 1;
	public final static int CDMP_REPLY_AD_CONTENT = 7;
	public final static int CDMP_REPLY_AD_CONTENT_PIC = 2;
	public final static int CDMP_REPLY_AD_CONTENT_ADD = 1;
	public final static int CDMP_REPLY_AD_CONTENT_SLOT = 6;
	public final static int CDMP_REPLY_AD_CONTENT_DEL = 3;
	public final static int CDMP_REPLY_AD_CONTENT_UNSLOT = 7;
	public final static int CDMP_REPLY_AD_CONTENT_SYNC_OK = 4;
	public final static int CDMP_REPLY_AD_CONTEXT = 5;
	
}
