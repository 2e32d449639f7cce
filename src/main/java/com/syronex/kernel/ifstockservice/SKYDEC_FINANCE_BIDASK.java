/*
 * Holds one instrument's decoded snapshot of up to five bid and ask levels, kept as four parallel
 * arrays sized by SKYRF_STK_BAI_MAX.
 */
package com.syronex.kernel.ifstockservice;

public class SKYDEC_FINANCE_BIDASK {
    public byte RelativeID2;
    public int InternalID;
    public int[] BidPrice;
    public int[] AskPrice;
    public int[] BidShare;
    public int[] AskShare;
    public byte FiveBidAskFlag;

    /**
     * Each array gets 5 slots, so index 0 to 4 is valid and refers to the same level in all four;
     * slots start at 0 until filled.
     */
    public SKYDEC_FINANCE_BIDASK() {
        BidPrice = new int[IFStockServiceEncDecDefine.SKYRF_STK_BAI_MAX];
        AskPrice = new int[IFStockServiceEncDecDefine.SKYRF_STK_BAI_MAX];
        BidShare = new int[IFStockServiceEncDecDefine.SKYRF_STK_BAI_MAX];
        AskShare = new int[IFStockServiceEncDecDefine.SKYRF_STK_BAI_MAX];
    }
}
