/*
 * Holds one instrument's quote snapshot: reference and limit prices, open, high, low and deal
 * prices, volumes, time, settlement data and five bid/ask levels. The constructor must fill
 * stBidAsk before calling ResetData, because ResetData writes into each level object. copyFrom
 * overwrites every field from another snapshot and copies the level values into this object's own
 * level objects rather than sharing them.
 */
package com.syronex.kernel.optionservicedata;

public class STOCK_SAVE {

    public long RegFlag;
    public int RefPrice;
    public int RisePrice;
    public int FallPrice;
    public int OpenPrice;
    public int HighPrice;
    public int LowPrice;
    public int DealPrice;

    public int DealVol;
    public int TotVol;

    public int InVol;
    public int OutVol;
    public int InOutStatus;

    public int Time;
    public int TotalRecord;

    public int Settlement;
    public int TermHigh;
    public int TermLow;
    public int OpenInterest;

    /**
     * The array is fixed at five levels. The constructor fills every entry, and both ResetData and
     * copyFrom loop up to its length.
     */
    public BID_ASK_PRICE_VOLUME stBidAsk[] = new BID_ASK_PRICE_VOLUME[5];

    public STOCK_SAVE() {
        for (int i = 0; i < stBidAsk.length; ++i) {
            stBidAsk[i] = new BID_ASK_PRICE_VOLUME();
        }
        ResetData();
    }

    public void ResetData() {
        RegFlag = 0;
        // Prices and term extremes are reset to Integer.MIN_VALUE, while volumes, counts, time and
        // open interest are reset to 0. A reset price therefore differs from a real zero price.
        RefPrice = Integer.MIN_VALUE;
        RisePrice = Integer.MIN_VALUE;
        FallPrice = Integer.MIN_VALUE;
        OpenPrice = Integer.MIN_VALUE;
        HighPrice = Integer.MIN_VALUE;
        LowPrice = Integer.MIN_VALUE;
        DealPrice = Integer.MIN_VALUE;

        DealVol = 0;
        TotVol = 0;

        InVol = 0;
        OutVol = 0;
        // InOutStatus is reset to 2, not 0, unlike the other counters.
        InOutStatus = 2;

        Time = 0;
        TotalRecord = 0;

        Settlement = Integer.MIN_VALUE;
        TermHigh = Integer.MIN_VALUE;
        TermLow = Integer.MIN_VALUE;
        OpenInterest = 0;
        if (stBidAsk == null) {
            return;
        }
        for (int i = 0; i < stBidAsk.length; ++i) {
            stBidAsk[i].bidPrice = Integer.MIN_VALUE;
            stBidAsk[i].askPrice = Integer.MIN_VALUE;
            stBidAsk[i].bidVolume = 0;
            stBidAsk[i].askVolume = 0;
        }
    }

    /**
     * stock must be non-null, and its stBidAsk must hold at least as many filled levels as this
     * one, or the loop throws.
     */
    public void copyFrom(STOCK_SAVE stock) {
        RegFlag = stock.RegFlag;
        RefPrice = stock.RefPrice;
        RisePrice = stock.RisePrice;
        FallPrice = stock.FallPrice;
        OpenPrice = stock.OpenPrice;
        HighPrice = stock.HighPrice;
        LowPrice = stock.LowPrice;
        DealPrice = stock.DealPrice;

        DealVol = stock.DealVol;
        TotVol = stock.TotVol;

        InVol = stock.InVol;
        OutVol = stock.OutVol;
        InOutStatus = stock.InOutStatus;
        Time = stock.Time;
        TotalRecord = stock.TotalRecord;

        Settlement = stock.Settlement;
        TermHigh = stock.TermHigh;
        TermLow = stock.TermLow;
        OpenInterest = stock.OpenInterest;
        if (stBidAsk == null) {
            return;
        }
        for (int i = 0; i < stBidAsk.length; ++i) {
            // Only values are copied, so later changes to stock's levels do not reach this
            // snapshot.
            stBidAsk[i].bidPrice = stock.stBidAsk[i].bidPrice;
            stBidAsk[i].askPrice = stock.stBidAsk[i].askPrice;
            stBidAsk[i].bidVolume = stock.stBidAsk[i].bidVolume;
            stBidAsk[i].askVolume = stock.stBidAsk[i].askVolume;
        }
    }
}
