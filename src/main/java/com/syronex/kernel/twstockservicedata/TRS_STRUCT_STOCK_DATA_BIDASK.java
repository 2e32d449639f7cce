/*
 * One bid/ask book level; clear() marks both prices 0x80000000 and zeroes both volumes.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_STRUCT_STOCK_DATA_BIDASK {

    public int lBid;
    public long lBidVol;
    public int lAsk;
    public long lAskVol;

    public void clear() {
        this.lBid = 0x80000000;
        this.lBidVol = 0;
        this.lAsk = 0x80000000;
        this.lAskVol = 0;
    }

}
