/*
 * A request payload carrying a start time and a Broadcast flag, both set by the constructor to the
 * same zero values Java would give them anyway.
 */
package com.syronex.kernel.generalservice;

import com.syronex.kernel.common.RequestData;

public class GEN_REQUEST_SKYENC_AHEAD_INDEX extends RequestData{

    public int StartTime;
    public boolean Broadcast;
    
    public GEN_REQUEST_SKYENC_AHEAD_INDEX() {
    	Broadcast = false;
    	StartTime = 0;
    }
}
