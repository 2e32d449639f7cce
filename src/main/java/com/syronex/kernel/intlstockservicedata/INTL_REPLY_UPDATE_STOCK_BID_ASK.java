/*
 * Holds the best bid and ask with their volumes, plus four depth arrays for price and volume on
 * each side. Each array is allocated at construction and starts filled with zeros.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_REPLY_UPDATE_STOCK_BID_ASK {
	/**
	 * Length of all four depth arrays, so valid indices run from 0 to 4.
	 */
	public static final int FIVE_BID_ASK_COUNT = 5;
	public int   InternalID;
	public int   BidPrice;
	public long  BidVolume;
	public int   AskPrice;
	public long  AskVolume;
	public int[]  FiveBidPrice    = new int[FIVE_BID_ASK_COUNT];   //[特殊股票上漲第一檔可能無法撮合, 以此供取五檔]
    public int[]  FiveAskPrice    = new int[FIVE_BID_ASK_COUNT];   //[特殊股票下跌第一檔可能無法撮合, 以此供取五檔]
    public long[] FiveBidVolume   = new long[FIVE_BID_ASK_COUNT];
    public long[] FiveAskVolume   = new long[FIVE_BID_ASK_COUNT];
};
