/*
 * Holds a level number with its int price and long volume.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_STRUCT_STOCK_LEVEL_PRICE {
    short level;
    int price;
    long volume;
}
