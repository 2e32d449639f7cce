/*
 * Holds one add/delete request for up to 128 internal stock IDs, with parallel arrays for counts,
 * add/delete sequence numbers, their relative IDs, and filters. The arrays are allocated once at
 * DS_MAX_BROADCAST_COUNTS, and clear zeroes them in place, so their lengths stay the same.
 */
package com.syronex.kernel.twstockservicedata;

import java.util.Arrays;

//////////////////////////////////////////////////////////////////////////////////////////////////////////
public class TRS_STRUCT_REQ_DATA {

    /**
     * Values for AddDel; a cleared request has AddDel 0, which equals DO_ADD_STOCK, not DO_NONE.
     */
    public static final byte DO_ADD_STOCK       = 0;
    public static final byte DO_DEL_STOCK       = 1;
    public static final byte DO_NONE            = 2;
    public static final short DS_MAX_BROADCAST_COUNTS   = 128;

    public int InternalNum;
    public boolean OddFlag;
    public byte AddDel;
    public int [] InternalID;
    public int [] Count;
    public int [] AddDelStkSeq;
    public byte[] AddDelStkSeqRel;
    public long [] Filter;

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public TRS_STRUCT_REQ_DATA()
    {
        OddFlag  = false;

        InternalID = new int[DS_MAX_BROADCAST_COUNTS];
        Count = new int[DS_MAX_BROADCAST_COUNTS];
        AddDelStkSeq = new int[DS_MAX_BROADCAST_COUNTS];
        AddDelStkSeqRel = new byte[DS_MAX_BROADCAST_COUNTS];
        Filter = new long[DS_MAX_BROADCAST_COUNTS];
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void clear()
    {
        InternalNum = 0;
        OddFlag = false;
        AddDel = 0;
        Arrays.fill(InternalID, 0);
        Arrays.fill(Count, 0);
        Arrays.fill(AddDelStkSeq, 0);
        Arrays.fill(AddDelStkSeqRel, (byte)0);
        Arrays.fill(Filter, 0);
    }
}
