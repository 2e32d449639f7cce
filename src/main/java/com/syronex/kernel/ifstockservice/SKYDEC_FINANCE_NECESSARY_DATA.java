/*
 * Holds a decoded record count and time for one instrument identified by its internal ID.
 */
package com.syronex.kernel.ifstockservice;

public class SKYDEC_FINANCE_NECESSARY_DATA {
    public byte RelativeID2;
    public int InternalID;
    public int TotalRecord;
    public short Time;
}
