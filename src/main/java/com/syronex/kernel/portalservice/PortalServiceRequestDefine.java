/*
 * 8-bit type codes the encoder writes first; 0x92 and 0x9a are also reply types OnDecode accepts.
 */
package com.syronex.kernel.portalservice;

public class PortalServiceRequestDefine {
	public static final int CONNECT_SERVICE = 0x90;
	public static final int LINETEST = 0x92;
	public static final int DS_CONNECTION_STATUS = 0x9a;
}
