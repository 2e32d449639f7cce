/*
 * Constants for the ad and login requests that CdmpAgentInfo sends.
 */
package com.syronex.kernel.serviceapi;

public class CdmpAgentDef {
	public static final short MSG_AD_CONTENT_UPDATE = 12;
	public static final short MSG_AD_BANNER_UPDATE = 13;
	public static final short MSG_AD_PICTURE_UPDATE = 14;
	public static final short MSG_AD_CONTEXT_UPDATE = 15;
	

	public static final byte CDMPAGENT_ADCONTENT_TYPE_BANNER = 0;
	public static final byte CDMPAGENT_ADCONTENT_TYPE_PICTURE = 1;
	public static final short CDMPAGENT_ADPOS_MARQUEE = (short) 255;

	public static final int LOGIN_INFO = 0;
	/**
	 * These two are hex, 20 and 21, so they do not equal MSG_AD_PICTURE_UPDATE (14) or
	 * MSG_AD_CONTEXT_UPDATE (15).
	 */
	public static final int AD_PICTURE = 0x14;
	public static final int AD_CONTEXT = 0x15;
	
	public CdmpAgentDef() {
		super();
	}

}
