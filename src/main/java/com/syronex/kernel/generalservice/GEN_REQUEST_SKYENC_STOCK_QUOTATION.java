/*
 * A batch request payload: Count holds the number of entries, and six parallel arrays hold one
 * entry per index, two ids plus four flags. clear() resets the object so it can be reused for
 * another batch.
 */
package com.syronex.kernel.generalservice;

import com.syronex.kernel.common.RequestData;

import java.util.Arrays;

public class GEN_REQUEST_SKYENC_STOCK_QUOTATION extends RequestData
{
    public static final int REQ_COUNT_MAX = 128;

    public boolean ClearFlag;
    public short Count;
    public int[] ServiceID;
    public int[] InternalID;
    public boolean[] Broadcast;   
    public boolean[] RefPrice;    
    public boolean[] LifeTime;    
    public boolean[] CloseInfo;
    
    public GEN_REQUEST_SKYENC_STOCK_QUOTATION() {
    	// Each array gets REQ_COUNT_MAX + 1 slots, 129 in all, so indices 0 to 128 are valid.
    	ServiceID = new int[REQ_COUNT_MAX + 1];
    	InternalID = new int[REQ_COUNT_MAX + 1];
    	Broadcast = new boolean[REQ_COUNT_MAX + 1];   
    	RefPrice = new boolean[REQ_COUNT_MAX + 1];    
    	LifeTime = new boolean[REQ_COUNT_MAX + 1];    
    	CloseInfo = new boolean[REQ_COUNT_MAX + 1];
    }
    
    /**
     * Returns the object to the state a fresh constructor leaves it in, but fills the existing
     * arrays in place instead of allocating new ones, so any references to them held elsewhere see
     * the reset values.
     */
    public void clear() {
    	ClearFlag = false;
    	Count = 0;
    	Arrays.fill(ServiceID, 0);
    	Arrays.fill(InternalID, 0);
    	Arrays.fill(Broadcast, false);
    	Arrays.fill(RefPrice, false);
    	Arrays.fill(LifeTime, false);
    	Arrays.fill(CloseInfo, false);
    }
}
