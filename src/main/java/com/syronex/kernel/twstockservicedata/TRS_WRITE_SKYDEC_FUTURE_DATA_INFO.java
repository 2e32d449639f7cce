/*
 * Holds one futures quote: time, price and volume, five levels of bid and ask prices and sizes,
 * and flags for trade, trial matching and market price.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_FUTURE_DATA_INFO {
	public static final int SKYRF_STK_BAI_MAX = 5;
	
	public int InternalID;
	public int RelativeID;
	public int Time; 	// HH:MM:SS
	public int Price; 	// 現價
	public int Volume; // 成交量
	public boolean DealFlag; 	// 交易旗標
	public boolean BidAskFlag; 	// 試撮旗標
	public boolean BidMP; 		// 買
	public boolean AskMP; 		// 賣
	/**
	 * The four arrays run in parallel, and index 0 to SKYRF_STK_BAI_MAX - 1 picks the same level
	 * in each.
	 */
	public int[] BidPrice = new int[SKYRF_STK_BAI_MAX]; 	// 買價0~4
	public int[] AskPrice = new int[SKYRF_STK_BAI_MAX]; 	// 賣價0~4
	public int[] BidShare = new int[SKYRF_STK_BAI_MAX]; 	// 買量0~4
	public int[] AskShare = new int[SKYRF_STK_BAI_MAX]; 	// 賣量0~4
	public boolean FiveBidAskFlag; // 五檔用
}
