/*
 * Holds MarketCount and two int arrays, MarketID and State, fixed at three zeroed entries.
 */
package com.syronex.kernel.optionservice;

public class SKYDEC_OPTION_SIM_TRADE_STATE {
    public int MarketCount;
    public int[] MarketID =
            new int[3];

    public int[] State =
            new int[3];
}
