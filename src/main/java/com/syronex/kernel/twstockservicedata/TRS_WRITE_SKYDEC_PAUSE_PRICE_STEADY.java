/*
 * Lists the futures contracts and stocks of one market to pause, with ContractCount and StockCount
 * giving how many array slots are filled, and a StopAll flag.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_PAUSE_PRICE_STEADY {
	public static final int CONTRACT_COUNT = 256; // 期貨商品數量
	public static final int STOCK_COUNT = 1024; 	// 股票數量

	public boolean StopAll;
	public int MarketID;
	public int ContractCount; // 期貨商品數量
	public int[] ContractID = new int[CONTRACT_COUNT]; // 期貨商品代號
	public int StockCount; // 股票數量
	public int[] InternalID = new int[STOCK_COUNT]; // 股票代號
}
