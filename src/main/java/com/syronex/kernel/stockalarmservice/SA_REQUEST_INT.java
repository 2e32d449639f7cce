/*
 * Request carrying a single int.
 */
package com.syronex.kernel.stockalarmservice;

import com.syronex.kernel.common.RequestData;

public class SA_REQUEST_INT extends RequestData {

    public int uInt;

    /**
     * Copies uInt into obj, which must be an SA_REQUEST_INT for the cast to succeed.
     */
    @Override
    protected void Copy(RequestData obj) {
        SA_REQUEST_INT RecvData = (SA_REQUEST_INT)obj;
        RecvData.uInt	    = this.uInt	;
    }
}
