package com.syronex.kernel.generalservicedata;

/**
 * Holds one level of prices and volumes for both sides.
 */
public class GEN_STRUCT_STOCK_DATA_BIDASK {

    public int lBid;      // BID PRICE
    public long lBidVol;   // BID VOLUME
    public int lAsk;      // Ask PRICE
    public long lAskVol;   // Ask VOLUME

    /**
     * Marks both prices blank with Integer.MIN_VALUE. A new instance has prices of 0 until
     * cleared.
     */
    public void clear() {
        lBid = Integer.MIN_VALUE;
        lBidVol = 0;
        lAsk = Integer.MIN_VALUE;
        lAskVol = 0;
    }
}
