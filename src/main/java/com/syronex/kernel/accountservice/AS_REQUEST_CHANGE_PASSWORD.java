/*
 * Carries the old and new passwords plus the serial number for a password change; Copy writes new
 * String copies of both passwords into the target but leaves its serial number alone.
 */
package com.syronex.kernel.accountservice;

import com.syronex.kernel.common.RequestData;

public class AS_REQUEST_CHANGE_PASSWORD extends RequestData {
	public String strOldPassword = null;
	public String strNewPassword = null;

    public long lSerialNumber;
    @Override
    protected void Copy(RequestData data) {
        AS_REQUEST_CHANGE_PASSWORD request = (AS_REQUEST_CHANGE_PASSWORD)data;
        
        request.strOldPassword = new String(strOldPassword);
        request.strNewPassword = new String(strNewPassword);
    }
}
