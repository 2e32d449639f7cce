/*
 * Holds the state of a broadcast request for up to 128 stocks: a request ID, enable and all-stock
 * flags, a count and a type, and four parallel per-slot arrays of flags, stock IDs, sequence
 * numbers and relative IDs. The constructor allocates each array at MAX_BROADCAST_COUNTS slots.
 */
package com.syronex.kernel.twstockservicedata;

//////////////////////////////////////////////////////////////////////////////////////////////////////////
public class TRS_STRUCT_REQ_BROADCAST {

    public static final int MAX_BROADCAST_COUNTS    = 128;

    int requestID;
    boolean enabled;
    boolean allFlag;
    short broadcastCount;
    byte broadcastType;
    boolean[] flags;
    int[] stockIDs;
    int[] seqNumbers;
    byte[] relativeIDs;

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public TRS_STRUCT_REQ_BROADCAST()
    {
        allFlag  = false;

        flags = new boolean[MAX_BROADCAST_COUNTS];
        stockIDs = new int[MAX_BROADCAST_COUNTS];
        seqNumbers = new int[MAX_BROADCAST_COUNTS];
        relativeIDs = new byte[MAX_BROADCAST_COUNTS];
    }
}
