/*
 * One decoded connect-status entry, passed from the decoder to the data client.
 */
package com.syronex.kernel.portalservicedata;

public class PS_REPLY_CONNECT_STATUS {
	public int nServiceID = 0;
	public long lIPValue = 0;
	public int nPort = 0;
}
