/*
 * Holds one stock's price, as an integer with a unit byte, plus its ID and name.
 */
package com.syronex.kernel.stockalarmservicedata;

public class SA_PRICE_INFO
{
    public int uPrice;
    public byte byPriceUnit;
    public StringBuffer StkId = new StringBuffer("");
    public StringBuffer StkName = new StringBuffer("");
}
