/*
 * Holds a stock's five-level order book as parallel price and share arrays for bids and asks,
 * indexed 0 to 4, with odd-lot, market-price and five-level flags.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_BIDASK {
	public static final int SKYRF_STK_BAI_MAX = 5; // 五檔資料

	public int RelativeID; 					// 關聯股票代號當沖用
	public int InternalID; 					// 股票代號
	public boolean OddFlag = false; 		// 零股旗標否
	public boolean BidMP; 					// 市價
	public boolean AskMP; 					// 市價
	public boolean FiveBidAskFlag; 			// 五檔用
	/**
	 * Slot i of BidPrice goes with slot i of BidShare, and likewise for the ask arrays.
	 */
	public int[] BidPrice = new int[SKYRF_STK_BAI_MAX]; // 買價0~4
	public int[] AskPrice = new int[SKYRF_STK_BAI_MAX]; // 賣價0~4
	public int[] BidShare = new int[SKYRF_STK_BAI_MAX]; // 買量0~4
	public int[] AskShare = new int[SKYRF_STK_BAI_MAX]; // 賣量0~4
}
