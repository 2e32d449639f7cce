/*
 * A request payload with a single Broadcast flag that the constructor sets to false.
 */
package com.syronex.kernel.generalservice;

import com.syronex.kernel.common.RequestData;

public class GEN_REQUEST_SKYENC_AFTER_INDEX extends RequestData{

    public boolean Broadcast;
    
    public GEN_REQUEST_SKYENC_AFTER_INDEX() {
    	Broadcast = false;
    }
}
