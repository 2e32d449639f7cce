/*
 * Plain holder for one index tick: a time, the last index value, per-tick and cumulative volume,
 * bid, ask and deal counts and shares, turnover, and five breadth counters. It has no
 * serialization of its own, and the empty constructor leaves every field at zero.
 */
package com.syronex.kernel.twstockservicedata;

//////////////////////////////////////////////////////////////////////////////////////////////////////////
public class TRS_STRUCT_INDEX_TICK {

    public int Time;
    public long LastIndex;
    public long Vol;            // Volume in the tick (NonCumulative)
    public long TotVol;         // Total Volume in the day (Cumulative)
    public long BidCount;
    public long AskCount;
    public long DealCount;

    //////////////////////////////////////////////////////////////////////////
    public long BidShare;
    public long AskShare;
    public long DealShare;

    public long TotalMoney; // Local Currency
    public int RiseCount;
    public int FallCount;
    public int RStopCount;
    public int FStopCount;
    public int FairCount;

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public TRS_STRUCT_INDEX_TICK(){ }
}
