/*
 * Holds an incremental bid and ask update for one instrument: new prices and shares per level,
 * per-level delete flags for each side, and summary flags.
 */
package com.syronex.kernel.ifstockservice;

public class SKYDEC_FINANCE_UPDATE_BIDASK {
    public byte RelativeID2;
    public int InternalID;
    public byte[] DeleteBidFlag;
    public byte[] DeleteAskFlag;
    public int[] BidPrice;
    public int[] AskPrice;
    public int[] BidShare;
    public int[] AskShare;
    public byte FiveBidAskFlag;
    public byte DeleteBAFLag;

    /**
     * All six arrays are allocated at SKYRF_STK_BAI_MAX = 5, so each delete flag lines up index
     * for index with the price and share slots of the same side and level.
     */
    public SKYDEC_FINANCE_UPDATE_BIDASK() {
        DeleteBidFlag = new byte[IFStockServiceEncDecDefine.SKYRF_STK_BAI_MAX];
        DeleteAskFlag = new byte[IFStockServiceEncDecDefine.SKYRF_STK_BAI_MAX];
        BidPrice = new int[IFStockServiceEncDecDefine.SKYRF_STK_BAI_MAX];
        AskPrice = new int[IFStockServiceEncDecDefine.SKYRF_STK_BAI_MAX];
        BidShare = new int[IFStockServiceEncDecDefine.SKYRF_STK_BAI_MAX];
        AskShare = new int[IFStockServiceEncDecDefine.SKYRF_STK_BAI_MAX];
    }
}
