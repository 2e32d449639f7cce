/*
 * Request payload for the connect-service message: the encoder reads the first nCount entries of
 * ServiceList, and Copy gives the target its own copy of the array.
 */
package com.syronex.kernel.portalservice;

import com.syronex.kernel.common.RequestData;

public class PS_REQUEST_SERVICE extends RequestData {
	public byte[] ServiceList = null;
	public int nCount = 0;
	
	public PS_REQUEST_SERVICE(byte list_count) {
		ServiceList = new byte[list_count];
	}
	
	@Override
	protected void Copy(RequestData data) {
		PS_REQUEST_SERVICE copyTarget = (PS_REQUEST_SERVICE)data;
		copyTarget.ServiceList = new byte[ServiceList.length];
		System.arraycopy(ServiceList, 0, copyTarget.ServiceList, 0, ServiceList.length);
	}
}
