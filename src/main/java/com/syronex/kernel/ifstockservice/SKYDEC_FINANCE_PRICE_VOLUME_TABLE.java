/*
 * One price and volume row for an instrument, with an end flag.
 */
package com.syronex.kernel.ifstockservice;

public class SKYDEC_FINANCE_PRICE_VOLUME_TABLE {
    public int InternalID;
    public int Price;
    public int Volume;
    public byte EndFlag;
}
