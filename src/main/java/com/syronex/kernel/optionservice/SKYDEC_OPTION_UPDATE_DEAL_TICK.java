/*
 * Plain deal tick record: Time, Price and Volume keyed by InternalID, RelativeID and Option.
 */
package com.syronex.kernel.optionservice;

public class SKYDEC_OPTION_UPDATE_DEAL_TICK {

    public int Time;
    public int Price;

    public int InternalID;

    public int RelativeID;
    public byte Option;
    public int Volume;

}
