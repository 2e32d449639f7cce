/*
 * Plain holder that ties a market and an internal stock ID to an attribute value, with no
 * behavior.
 */
package com.syronex.kernel.twstockservicedata;

//////////////////////////////////////////////////////////////////////////////////////////////////////////
public class TRS_STRUCT_STOCK_ATTRIB {

    public int Market;
    public int InternalID;
    public int Attrib;

}
