/*
 * Market and category pair; clear sets both back to zero for reuse.
 */
package com.syronex.kernel.ifstockservice;

public class STOCK_CONTRACT {

    public byte MarketID;
    public short CategoryID;
    public void clear(){
        MarketID = 0;
        CategoryID = 0;
    }
}
