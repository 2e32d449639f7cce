/*
 * Holds decoded volumes for one instrument; record, inner and outer volumes start at -1 while
 * total volume starts at 0.
 */
package com.syronex.kernel.ifstockservice;

public class SKYDEC_FINANCE_VOLUME {
    public byte RelativeID2 = 0;
    public int InternalID = 0;
    public int RecordVolume = -1;
    public int TotalVolume = 0;
    public int InnerVolume = -1;
    public int OuterVolume = -1;
}
