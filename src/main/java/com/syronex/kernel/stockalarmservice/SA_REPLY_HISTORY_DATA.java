/*
 * Reply carrying a count and 300 preallocated stock alarm records; Stocks is visible only within
 * this package.
 */
package com.syronex.kernel.stockalarmservice;

public class SA_REPLY_HISTORY_DATA {
    public    int uCount;
    SA_STOCK_DATA[] Stocks;

    public SA_REPLY_HISTORY_DATA()
    {
        Stocks = new SA_STOCK_DATA[300];
        for(int i = 0; i < 300; i++)
        {
            Stocks[i] = new SA_STOCK_DATA();
        }
    }

}
