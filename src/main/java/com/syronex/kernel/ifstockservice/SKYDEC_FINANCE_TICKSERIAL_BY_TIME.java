/*
 * Links a time for one instrument to a tick serial number, with every field zero by default.
 */
package com.syronex.kernel.ifstockservice;

public class SKYDEC_FINANCE_TICKSERIAL_BY_TIME {
    public int InternalID = 0;
    public int Time = 0;
    public int Serial = 0;
}
