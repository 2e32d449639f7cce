/*
 * Plain record of a time, price and volume with flags, keys and five-level bid and ask depth, with
 * no behavior.
 */
package com.syronex.kernel.optionservice;

public class SKYDEC_OPTION_SIM_TRDADE_DATAINFO {
    public int Time;

    public int Price;
    public int Volume;

    /**
     * All four flags start false explicitly, the same value Java would give them by default.
     */
    public boolean BidAskFlag = false;

    public boolean FiveBidAskFlag = false;
    public boolean OneBidMP = false;
    public boolean OneAskMP = false;
    public int InternalID;

    public int RelativeID;
    public byte Option;
    public boolean DealFlag;

    /**
     * Each of the four depth arrays has five slots, zero until written.
     */
    public int[] BidPrice =
            new int[5];
    public int[] BidShare =
            new int[5];

    public int[] AskPrice =
            new int[5];
    public int[] AskShare =
            new int[5];

    public SKYDEC_OPTION_SIM_TRDADE_DATAINFO() {

    }
}
