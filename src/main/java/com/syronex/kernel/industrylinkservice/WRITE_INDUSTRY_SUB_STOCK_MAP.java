/*
 * Holds four ints, Index, SubID, StockCount and StockID; MAX_STOCK_ID_COUNT is 1024.
 */
package com.syronex.kernel.industrylinkservice;

public class WRITE_INDUSTRY_SUB_STOCK_MAP {
	public static final int MAX_STOCK_ID_COUNT = 1024;
	public int Index;
    public int SubID;
    public int StockCount;
    public int StockID;
}
