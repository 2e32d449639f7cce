/*
 * Result record of six plain fields, starting with service and internal IDs.
 */
package com.syronex.kernel.serviceapi;

public class ST_STKSMART_AH_QUERY_RGYINDICATOR_RESULT {
    public byte nServiceID;
    public short nInternalID;
    public boolean bIsNew;
    public byte u8Signal;
    public int u32Point;
    public short nSequenceID;
}
