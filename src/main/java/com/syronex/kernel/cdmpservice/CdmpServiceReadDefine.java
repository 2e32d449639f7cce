/*
 * Option codes for OnEncode. Each one selects which request writer runs and so which body goes
 * out.
 */
package com.syronex.kernel.cdmpservice;

public class CdmpServiceReadDefine {

	public final static int CDMP_USER_LOGIN_INFO = 0;
	public final static int CDMP_USER_AD_CONTENT_SYNC = 19;
	public final static int CDMP_USER_AD_CONTENT_PIC = 20;
	public final static int CDMP_USER_AD_CONTEXT = 21;
	public final static int CDMP_USER_AD_READDATA = 22;
}
