/*
 * Request carrying an int sequence array; Copy leaves the destination unchanged.
 */
package com.syronex.kernel.ifstockservice;

import com.syronex.kernel.common.RequestData;

public class SKYENC_REFERENCE_PRICE extends RequestData {

    /**
     * Starts as a zero-length array, not null, so its length can be read before any assignment.
     */
    public int seq[] = new int[0];

    @Override
    protected void Copy(RequestData dst) {

    }
}
