/*
 * Codes passed as the first argument to WriteData. Each tells the receiver which decoded reply
 * object it got, including separate codes for add versus slot and delete versus unslot.
 */
package com.syronex.kernel.cdmpservice;

public class CdmpServiceWriteDefine {
	
	public final static int CDMP_ONWRITE_LOGIN_INFO_FOR_AD = 29;
	public final static int CDMP_ONWRITE_AD_CONTENT_ADD = 22;
	public final static int CDMP_ONWRITE_AD_CONTENT_SLOT = 27;
	public final static int CDMP_ONWRITE_AD_CONTENT_PIC = 23;			/* AD 파일 전송								*/
	public final static int CDMP_ONWRITE_AD_CONTENT_DEL = 24;
	public final static int CDMP_ONWRITE_AD_CONTENT_UNSLOT = 28;
	public final static int CDMP_ONWRITE_AD_CONTENT_SYNC_OK = 25;
	public final static int CDMP_ONWRITE_AD_CONTEXT = 26;

}
