/*
 * Plain pairing of a market ID and a category ID for one contract, with no behavior.
 */
package com.syronex.kernel.twstockservicedata;

//////////////////////////////////////////////////////////////////////////////////////////////////////////
public class TRS_STRUCT_STOCK_CONTRACT
{
    public short MarketID;
    public short CategoryID;

}
