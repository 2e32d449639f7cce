/*
 * Login request that AccountService fills from the stored account record and version constants.
 * Copy writes only a new String of the password into the target; serial, connect type, service
 * state and version fields are left as they are.
 */
package com.syronex.kernel.accountservice;

import com.syronex.kernel.common.RequestData;

public class AS_REQUEST_LOGIN extends RequestData {
	public long lSerialNumer = 0;		// client serial number 
	public String strPassword = null;
	public byte byConnectType = 0;
	public long lServiceState;
	
	public int nProducutType;
	public int nVersionState;
    public int nVersionMajor;
    public int nVersionMinMinor;
    public int nVersionSub;
	@Override
	protected void Copy(RequestData ForRead) {
		AS_REQUEST_LOGIN RequestForRead = (AS_REQUEST_LOGIN)ForRead;
		RequestForRead.strPassword = new String(strPassword);
	}
}
