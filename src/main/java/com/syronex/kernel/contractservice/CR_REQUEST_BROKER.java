/*
 * Request data with a sub-option and a static code, both starting at zero; Copy copies the two
 * fields into another instance.
 */
package com.syronex.kernel.contractservice;

import com.syronex.kernel.common.RequestData;

public class CR_REQUEST_BROKER extends RequestData{
    public byte uSubOption;
    public int uStaticCode;

    public CR_REQUEST_BROKER() {
        uSubOption = 0;
        uStaticCode = 0;
    }

    @Override
    protected void Copy(RequestData request) {
        CR_REQUEST_BROKER copy = (CR_REQUEST_BROKER) request;
        copy.uSubOption = uSubOption;
        copy.uStaticCode = uStaticCode;
    }

}
