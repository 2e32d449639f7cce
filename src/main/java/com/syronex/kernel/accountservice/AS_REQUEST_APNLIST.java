/*
 * Request holding a serial number, password and product type; Copy gives the target only a new
 * String of the password, and the target must be of this class.
 */
package com.syronex.kernel.accountservice;

import com.syronex.kernel.common.RequestData;

public class AS_REQUEST_APNLIST extends RequestData {
    public long lSerialNumber = 0;
    public String strPassword = null;

    public int nProducutType;
    @Override
    protected void Copy(RequestData data) {
        AS_REQUEST_APNLIST request = (AS_REQUEST_APNLIST)data;
        request.strPassword = new String(this.strPassword);
    }
}
