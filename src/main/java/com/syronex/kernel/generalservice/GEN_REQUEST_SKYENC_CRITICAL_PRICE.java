/*
 * A request payload holding a clear flag, an entry count and two parallel arrays, one of ids and
 * one of broadcast flags.
 */
package com.syronex.kernel.generalservice;

import com.syronex.kernel.common.RequestData;

public class GEN_REQUEST_SKYENC_CRITICAL_PRICE extends RequestData
{
    public static final int REQ_COUNT_MAX        = 7;

    public boolean ClearFlag;
    public short   Count;
    public int[] InternalID;
    public boolean[] Broadcast;
    
    public GEN_REQUEST_SKYENC_CRITICAL_PRICE() {
    	// Both arrays get REQ_COUNT_MAX + 1 slots, which is 8 here, so indices 0 through 7 are
    	// valid.
    	InternalID = new int[REQ_COUNT_MAX + 1];
    	Broadcast = new boolean[REQ_COUNT_MAX + 1];
    }
}
