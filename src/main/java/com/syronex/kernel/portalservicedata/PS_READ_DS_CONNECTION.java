/*
 * One output row of the connection list: the id, the dotted address text and the port.
 */
package com.syronex.kernel.portalservicedata;

public class PS_READ_DS_CONNECTION {
	public short sServiceID;
	public StringBuffer strIP = new StringBuffer(16);
	public int nPort;
	
}
