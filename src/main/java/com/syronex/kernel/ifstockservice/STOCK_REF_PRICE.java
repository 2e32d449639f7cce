/*
 * Stores count reference-price entries as parallel arrays, where index i across all five arrays
 * describes one entry.
 */
package com.syronex.kernel.ifstockservice;

public class STOCK_REF_PRICE {

    public int count = 0;
    public int[] InternalID;
    public int[] referencePrice;
    public int[] year;
    public int[] month;
    public int[] day;

    /**
     * With ct = 3, each of the five arrays gets length 3; a negative ct throws
     * NegativeArraySizeException.
     */
    public STOCK_REF_PRICE(int ct){
        count = ct;
        InternalID = new int[ct];
        referencePrice = new int[ct];
        year = new int[ct];
        month = new int[ct];
        day = new int[ct];
    }
}
