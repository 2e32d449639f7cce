/*
 * Plain mutable record of one grid cell's stock data, read directly by the grid adapter.
 */
package com.syronex.ui.stksmart;

public class StockItem {
    public String stockName;
    public int priceChange;
    public int status;
    public int seqNo;
    public int pushCount;
    public int seqCount;
    public int flagCode;
}
