/*
 * A request payload with one Broadcast flag, set to false by the constructor.
 */
package com.syronex.kernel.generalservice;

import com.syronex.kernel.common.RequestData;

public class GEN_REQUEST_SKYENC_OPERATE_PROMPT extends RequestData
{
    public boolean Broadcast;
    
    public GEN_REQUEST_SKYENC_OPERATE_PROMPT() {
    	Broadcast = false;
    }
}
