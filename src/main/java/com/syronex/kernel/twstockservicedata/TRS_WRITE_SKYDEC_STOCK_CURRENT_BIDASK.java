/*
 * Holds a stock's current five-level bids and asks as parallel price and share arrays indexed 0 to
 * 4, with flags for market-price trial matching.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_CURRENT_BIDASK {
	public static final int SKYRF_STK_BAI_MAX = 5; // 五檔資料

	public int InternalID; // 股票代號
	public boolean BidMP; // 市價試撮
	public boolean AskMP; // 市價試撮
	public int[] BidPrice = new int[SKYRF_STK_BAI_MAX]; // 買價
	public int[] AskPrice = new int[SKYRF_STK_BAI_MAX]; // 賣價
	public int[] BidShare = new int[SKYRF_STK_BAI_MAX]; // 買量
	public int[] AskShare = new int[SKYRF_STK_BAI_MAX]; // 賣量
}
