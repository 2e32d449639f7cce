/*
 * Holds one ROE history point as a Date and Price int pair; clear() resets both to 0.
 */
package com.syronex.kernel.alanservicedata;

public class STRUCT_HIS_ROE{
    public int Date;
    public int Price;

    public STRUCT_HIS_ROE() {
        Date = 0;
        Price = 0;
    }

    public void clear() {
        Date = 0;
        Price = 0;
    }
}
