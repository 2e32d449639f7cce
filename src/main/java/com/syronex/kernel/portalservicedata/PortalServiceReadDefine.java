package com.syronex.kernel.portalservicedata;

/**
 * Read op codes for OnReadData, each naming the output object type it expects.
 */
public class PortalServiceReadDefine {
	public static final int LAST_LINETEST = 1;
	public static final int DS_CONNECTION_LIST = 2;
}
