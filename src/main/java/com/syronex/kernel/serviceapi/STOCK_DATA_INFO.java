/*
 * Holds one stock's quote snapshot as plain mutable fields: prices, volumes, status codes, times
 * and a nested odd-lot record. Price-like fields start at Integer.MIN_VALUE, while volumes and
 * counters start at 0. clear() restores exactly those starting values, so one instance can be
 * reused for many quotes.
 */
package com.syronex.kernel.serviceapi;

public class STOCK_DATA_INFO {
    public long lUpdateQueryFg;
    /**
     * The unset value is Integer.MIN_VALUE widened to long, which is -2147483648 and not
     * Long.MIN_VALUE, so a check for an unset price must compare against the int constant.
     */
    public long Refp = Integer.MIN_VALUE;
    public long Bid = Integer.MIN_VALUE;
    public long Ask = Integer.MIN_VALUE;
    public long Open = Integer.MIN_VALUE;
    public long High = Integer.MIN_VALUE;
    public long Low = Integer.MIN_VALUE;
    public long Close = Integer.MIN_VALUE;
    public long UpStop = Integer.MIN_VALUE;
    public long DownStop = Integer.MIN_VALUE;
    public long VolTot;
    public long VolOne;
    public long TotPrice;
    public long AverPrice = Integer.MIN_VALUE;
    public long BidShare;
    public long AskShare;
    public int DealCount;
    public int Leap;
    public int StkStatus;
    public int InOutStatus;
    public long VolInSide;
    public long VolOutSide;
    public long TickTime;
    public int PriceLimit;
    public long StartTime;
    public long PauseTime;
    public long EPS;
    /**
     * TermHigh, TermLow and Settlement are int, unlike the long prices, but they use the same
     * unset value.
     */
    public int TermHigh = Integer.MIN_VALUE;
    public int TermLow = Integer.MIN_VALUE;
    public long OpenInterest;
    public int Settlement = Integer.MIN_VALUE;
    public int SuspendTime;
    public boolean PostPone, PostPoneOpen;
    public long SBidPrice = Integer.MIN_VALUE;
    public long SAskPrice = Integer.MIN_VALUE;
    public long DBidPrice = Integer.MIN_VALUE;
    public long DAskPrice = Integer.MIN_VALUE;
    public long DBidShare, DAskShare;
    public long MulVolTot;
    /**
     * The constructor creates this object, and clear() calls OddLot.clear() on it, so setting it
     * to null would make clear() throw NullPointerException.
     */
    public STOCK_ODD_LOT OddLot = null;

    public STOCK_DATA_INFO() {
        OddLot = new STOCK_ODD_LOT();
    }

    /**
     * Resets every field to the value it holds right after construction, and clears the existing
     * OddLot in place instead of allocating a new one.
     */
    public void clear() {
        lUpdateQueryFg = 0;
        Refp = Integer.MIN_VALUE;
        Bid = Integer.MIN_VALUE;
        Ask = Integer.MIN_VALUE;
        Open = Integer.MIN_VALUE;
        High = Integer.MIN_VALUE;
        Low = Integer.MIN_VALUE;
        Close = Integer.MIN_VALUE;
        UpStop = Integer.MIN_VALUE;
        DownStop = Integer.MIN_VALUE;
        VolTot = 0;
        VolOne = 0;
        TotPrice = 0;
        AverPrice = Integer.MIN_VALUE;
        BidShare = 0;
        AskShare = 0;
        DealCount = 0;
        Leap = 0;
        StkStatus = 0;
        InOutStatus = 0;
        VolInSide = 0;
        VolOutSide = 0;
        TickTime = 0;
        PriceLimit = 0;
        StartTime = 0;
        PauseTime = 0;
        EPS = 0;
        TermHigh = Integer.MIN_VALUE;
        TermLow = Integer.MIN_VALUE;
        OpenInterest = 0;
        Settlement = Integer.MIN_VALUE;
        SuspendTime = 0;
        PostPone = PostPoneOpen = false;
        SBidPrice = Integer.MIN_VALUE;
        SAskPrice = Integer.MIN_VALUE;
        DBidPrice = Integer.MIN_VALUE;
        DAskPrice = Integer.MIN_VALUE;
        DBidShare = 0;
        DAskShare = 0;
        MulVolTot = 0;
        OddLot.clear();
    }

    ;
}
