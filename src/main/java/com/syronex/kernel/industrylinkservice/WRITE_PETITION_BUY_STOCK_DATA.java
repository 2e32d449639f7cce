/*
 * Holds one stock record: MarketID, BrokerID and InternalID ints, six Date ints, BuyShares,
 * two-slot SellShares and SellPrice arrays, and Rate. It also holds three char buffers, each one
 * slot past its limit: StockID 16, StockName 65, BrokerName 9.
 */
package com.syronex.kernel.industrylinkservice;

public class WRITE_PETITION_BUY_STOCK_DATA {
	public static final int MAX_DATE_COUNT = 6;
    public static final int MAX_BROKER_NAME_LEN = 8;
    public static final int MAX_STOCK_ID_LEN = 15;
    public static final int MAX_STOCK_NAME_LEN = 64;
    public static final int MAX_SELL_COUNT = 2;
    public int MarketID;
    public int BrokerID;
    public int InternalID;
    public int[] Date = new int[MAX_DATE_COUNT];
    public long BuyShares;
    public long[] SellShares = new long[MAX_SELL_COUNT];
    public long[] SellPrice=new long[MAX_SELL_COUNT];
    public long Rate;
    public char StockID[] = new char[MAX_STOCK_ID_LEN + 1];
    public char StockName[] = new char[MAX_STOCK_NAME_LEN + 1];
    public char BrokerName[] = new char[MAX_BROKER_NAME_LEN + 1];
}
