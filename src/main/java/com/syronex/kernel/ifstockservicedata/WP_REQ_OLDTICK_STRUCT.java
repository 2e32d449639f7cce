/*
 * Plain request holder with a service ID, one internal ID and a mode.
 */
package com.syronex.kernel.ifstockservicedata;

public class WP_REQ_OLDTICK_STRUCT
{
    public byte byServiceID;
    public short nInternalID;
    public int   Mode;
}
