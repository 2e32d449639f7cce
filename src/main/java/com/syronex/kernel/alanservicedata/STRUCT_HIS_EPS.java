/*
 * Holds one EPS history point as a Date and Price int pair, which clear() resets to 0.
 */
package com.syronex.kernel.alanservicedata;

public class STRUCT_HIS_EPS{
    public int Date;
    public int Price;

    public STRUCT_HIS_EPS() {

        Date = 0;
        Price = 0;
    }

    public void clear() {

        Date = 0;
        Price = 0;
    }
}
