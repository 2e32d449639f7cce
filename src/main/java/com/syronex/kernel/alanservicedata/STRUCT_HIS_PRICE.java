/*
 * Holds one price history point as Date, Price and Volume ints; clear() zeroes all three so the
 * object can be reused.
 */
package com.syronex.kernel.alanservicedata;

public class STRUCT_HIS_PRICE{
    public int Date;
    public int Price;
    public int Volume;
    public STRUCT_HIS_PRICE() {

        Date = 0;
        Price = 0;
        Volume = 0;
    }

    public void clear() {

        Date = 0;
        Price = 0;
        Volume = 0;
    }
}
