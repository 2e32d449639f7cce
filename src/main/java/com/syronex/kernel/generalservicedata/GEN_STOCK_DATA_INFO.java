/*
 * Holds one instrument's quote snapshot as plain public fields: reference, bid, ask, open, high,
 * low, close and limit prices, volume and count totals, a set of D-prefixed quote values and a
 * second set of Sim-prefixed quote values. Unlike most classes in this package, it does not
 * implement IStockData and has no Bundle conversion of its own, so callers read and write the
 * fields directly. The constructor and clear() put every field into the same starting state, which
 * lets one instance be reused across updates.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_STOCK_DATA_INFO {
    public long Refp;
    public long Bid;
    public long Ask;
    public long Open;
    public long High;
    public long Low;
    public long Close;
    public long UpStop;
    public long DownStop;
    public long VolTot;
    public long VolOne;
    public long TotPrice;
    public long AverPrice;
    public long BidShare;
    public long AskShare;
    public int DealCount;
    public int StkStatus;
    public int Signal2K;
    public int InOutStatus;
    public long VolInSide;
    public long VolOutSide;
    public long BuyCount;
    public long SellCount;
    public long TickTime;
    public int PriceLimit;
    public int TermHigh;
    public int TermLow;
    public long OpenInterest;
    public int Settlement;

    public long DBidPrice;
    public long DAskPrice;
    public long DBidShare;
    public long DAskShare;
    public long SimDealPrice;
    public long SimDealVol;

    public boolean SimBidMP;
    public boolean SimAskMP;

    public long SimBidPrice;
    public long SimAskPrice;
    public long SimBidShare;
    public long SimAskShare;

    public long MulVolTot;
    public long BeginDate;
    public long EndDate;
    public long SettlementDate;
    public int ContractValue;

    /**
     * Set to zero at construction and reset first in clear(); no other method in this class reads
     * or writes it.
     */
    public long lUpdateQueryFg;

    /**
     * Price-like fields start at Integer.MIN_VALUE, which is stored in the long as -2147483648.
     * Volumes, counts, dates and flags start at 0. A check for an unset price must therefore
     * compare with Integer.MIN_VALUE, not with Long.MIN_VALUE or 0. InOutStatus is not assigned
     * here, but Java's default already makes it 0, which matches clear().
     */
    public GEN_STOCK_DATA_INFO() {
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
        StkStatus = 0;
        Signal2K = 0;
        VolInSide = 0;
        VolOutSide = 0;
        BuyCount = 0;
        SellCount = 0;

        TickTime = 0;

        PriceLimit = 0;
        TermHigh = Integer.MIN_VALUE;
        TermLow = Integer.MIN_VALUE;

        OpenInterest = 0;

        Settlement = Integer.MIN_VALUE;

        DBidPrice = Integer.MIN_VALUE;
        DAskPrice = Integer.MIN_VALUE;
        DBidShare = 0;
        DAskShare = 0;
        SimDealPrice = Integer.MIN_VALUE;
        SimDealVol = 0;

        SimBidMP = false;
        SimAskMP = false;

        SimBidPrice = Integer.MIN_VALUE;
        SimAskPrice = Integer.MIN_VALUE;
        SimBidShare = 0;
        SimAskShare = 0;

        MulVolTot = 0;
        BeginDate = 0;
        EndDate = 0;
        SettlementDate = 0;
        ContractValue = 0;

        lUpdateQueryFg = 0;
    }


    /**
     * Resets the instance in place to exactly the constructor's values, one field at a time. A
     * field added to the class needs a matching line both here and in the constructor, or a reused
     * object will carry stale data into the next update.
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
        StkStatus = 0;
        Signal2K = 0;

        InOutStatus = 0;
        VolInSide = 0;
        VolOutSide = 0;
        BuyCount = 0;
        SellCount = 0;

        TickTime = 0;

        PriceLimit = 0;
        TermHigh = Integer.MIN_VALUE;
        TermLow = Integer.MIN_VALUE;

        OpenInterest = 0;

        Settlement = Integer.MIN_VALUE;
        DBidPrice = Integer.MIN_VALUE;
        DAskPrice = Integer.MIN_VALUE;
        DBidShare = 0;
        DAskShare = 0;
        SimDealPrice = Integer.MIN_VALUE;
        SimDealVol = 0;

        SimBidMP = false;
        SimAskMP = false;

        SimBidPrice = Integer.MIN_VALUE;
        SimAskPrice = Integer.MIN_VALUE;
        SimBidShare = 0;
        SimAskShare = 0;

        MulVolTot = 0;
        BeginDate = 0;
        EndDate = 0;
        SettlementDate = 0;
        ContractValue = 0;
    }
}
