/*
 * Holds simulated trade data: a projected price and volume, market-price flags, a simulated best
 * bid/ask with volumes, and five simulated levels in four parallel arrays indexed 0 to 4. The
 * constructor and clear both set prices to Integer.MIN_VALUE and volumes to 0, and only clear also
 * resets DealPrice and DealVol.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_STRUCT_STOCK_SIMULATE_DATA {

    /**
     * DealPrice and DealVol get their starting values from these declarations, because the
     * constructor does not assign them.
     */
    public int     DealPrice = Integer.MIN_VALUE;       // 預估揭示單價
    public long    DealVol = 0;                         // 預估揭示量

    public boolean BidMP;                               // 是否現價買進
    public boolean AskMP;                               // 是否現價賣出
    public int     BidPrice;                            // 模擬成交委買
    public int     AskPrice;                            // 模擬成交委賣
    public long    BidVol;                              // 模擬成交量能
    public long    AskVol;                              // 模擬成交量能

    // 模擬五檔
    public int[]   FBidPrice;
    public int[]   FAskPrice;
    public long[]  FBidVol;
    public long[]  FAskVol;

    /**
     * Allocates each array once with length 5. clear then writes into these arrays instead of
     * reallocating them, so replacing one with a shorter array makes clear throw.
     */
    public GEN_STRUCT_STOCK_SIMULATE_DATA() {
        BidMP = false;
        AskMP = false;
        BidPrice = Integer.MIN_VALUE;
        AskPrice = Integer.MIN_VALUE;
        BidVol = 0;
        AskVol = 0;
        FBidPrice = new int[5];
        FAskPrice = new int[5];
        FBidVol = new long[5];
        FAskVol = new long[5];
        for (int i = 0; i < 5; i++) {
            FBidPrice[i] = Integer.MIN_VALUE;
            FAskPrice[i] = Integer.MIN_VALUE;
            FBidVol[i] = 0;
            FAskVol[i] = 0;
        }
    }

    public void clear() {
        DealPrice = Integer.MIN_VALUE;
        DealVol = 0;
        BidMP = false;
        AskMP = false;
        BidPrice = Integer.MIN_VALUE;
        AskPrice = Integer.MIN_VALUE;
        BidVol = 0;
        AskVol = 0;
        for (int i = 0; i < 5; i++) {
            FBidPrice[i] = Integer.MIN_VALUE;
            FAskPrice[i] = Integer.MIN_VALUE;
            FBidVol[i] = 0;
            FAskVol[i] = 0;
        }
    }
}
