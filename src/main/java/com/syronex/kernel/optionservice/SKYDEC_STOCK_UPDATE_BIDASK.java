/*
 * Holds five-level bid and ask prices and shares with per-level delete flags, keys and update
 * flags, with no behavior.
 */
package com.syronex.kernel.optionservice;

public class SKYDEC_STOCK_UPDATE_BIDASK {

    /**
     * All six arrays are fixed at five zeroed slots, one per depth level.
     */
    public int[] DeleteBidFlag =
            new int[5];
    public int[] DeleteAskFlag =
            new int[5];
    public int[] BidPrice =
            new int[5];
    public int[] AskPrice =
            new int[5];
    public int[] BidShare =
            new int[5];
    public int[] AskShare =
            new int[5];

    public byte Option;
    public int InternalID,
            RelativeID,

    UpdateTypeFlag,

    DeleteBAFLag;

    public boolean FiveBidAskFlag;
}
