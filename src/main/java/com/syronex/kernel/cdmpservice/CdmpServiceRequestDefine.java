package com.syronex.kernel.cdmpservice;

/**
 * CDMP_REQUEST_AD_CONTENT is a 4-bit main code, and the AD values after it are the 4-bit sub codes
 * written next.
 */
public class CdmpServiceRequestDefine {

	public final static int CDMP_REQUEST_LOGIN = 0;						/* Login request										*/
	public final static int CDMP_REQUEST_LOGIN_INFO = 0;				/* Login info request									*/
	public final static int CDMP_REQUEST_AD_CONTENT = 7;
	public final static int CDMP_REQUEST_AD_CONTENT_SYNC = 1;			/* AD 동기화정보 요청										*/
	public final static int CDMP_REQUEST_AD_CONTENT_PIC = 2;			/* AD 파일 요청										*/
	public final static int CDMP_REQUEST_AD_CONTEXT = 3;				/* AD 정보 요청										*/
	public final static int CDMP_REQUEST_AD_READDATA = 4;				/* AD 실행정보 전송										*/
}
