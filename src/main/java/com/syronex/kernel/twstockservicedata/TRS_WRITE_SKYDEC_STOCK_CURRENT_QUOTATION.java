/*
 * Plain record of public fields for one InternalID: open, high, low, close, bid and ask prices
 * with volumes and share counts.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_CURRENT_QUOTATION {//即時報價
    public int InternalID;
    public int /*WORD*/ InOutTradeFlag;
    public int Open;
    public int Bid;
    public boolean BidMP;
    public int Ask;
    public boolean AskMP;
    public int High;
    /**
     * RecordVolume, TotalVolume, TotalRecord and the share counts are long while prices are int,
     * so volume totals may exceed Integer.MAX_VALUE.
     */
    public long RecordVolume;
    public long TotalVolume;
    public int Close;
    public int Low;
    public long TotalRecord;
    public long AskShare;
    public long BidShare;
    public static final int STOCK_IN_SIDE = 0;
    public static final int STOCK_OUT_SIDE = 1;
    public static final int STOCK_NONE_SIDE = 2;
};
