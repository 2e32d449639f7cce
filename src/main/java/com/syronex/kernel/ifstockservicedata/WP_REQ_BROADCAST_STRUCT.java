/*
 * Request holder with a flag, an option, a mode, a count, and three arrays of 128 slots each.
 */
package com.syronex.kernel.ifstockservicedata;

public class WP_REQ_BROADCAST_STRUCT {
    public byte byServiceID;
    public boolean ClearFlag;
    public int Option;
    public int iMode;
    public short sCount;
    public boolean[] bAdd = new boolean[128];
    public short[] nInternalID = new short[128];
    public byte[] byRelativeID = new byte[128];
}
