/*
 * Carries the serial number and password for an account query; Copy passes only the password to
 * the target, as a new String.
 */
package com.syronex.kernel.accountservice;

import com.syronex.kernel.common.RequestData;

public class AS_REQUEST_ACCOUNT_QUERY extends RequestData {
	public long lSerialNumber;
	public String strPassword = null;

    @Override
    protected void Copy(RequestData data) {
        AS_REQUEST_ACCOUNT_QUERY request = (AS_REQUEST_ACCOUNT_QUERY)data;
        request.strPassword = new String(strPassword);
    }
}
