package com.syronex.kernel.portalservicedata;

/**
 * Notification codes the data client raises: one per disconnect, line-test reply and status entry,
 * plus one after each status block.
 */
public class PortalServiceNotifyDefine {
	public static final short MESSAGE_DS_DISCONNECTD = 1;
	public static final short MESSAGE_DS_LINETEST_REPLY = 2;
	public static final short MESSAGE_DS_CONNECT_STATUS = 3;
	public static final short MESSAGE_DS_CONNECT_STATUS_END = 4;
}
