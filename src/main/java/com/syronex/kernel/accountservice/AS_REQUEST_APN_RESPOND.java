/*
 * Request carrying a single response status value; Copy transfers nothing to the target.
 */
package com.syronex.kernel.accountservice;

import com.syronex.kernel.common.RequestData;

public class AS_REQUEST_APN_RESPOND  extends RequestData{
    public int nRespendStatus = 0;
    @Override
    protected void Copy(RequestData data) {
        
    }
}
