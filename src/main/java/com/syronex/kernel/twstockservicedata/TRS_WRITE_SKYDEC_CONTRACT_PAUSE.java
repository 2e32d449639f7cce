/*
 * Lists paused futures contracts, pairing a market ID with a contract code in two arrays of
 * CONTRACT_COUNT slots.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_CONTRACT_PAUSE {
	public static final int CONTRACT_COUNT = 256;
	public static final int CONTRACT_PAUSE_CLEAR = 1023;

	public boolean Clear;
	/**
	 * Gives how many leading slots of MarketID and ContractPause are filled.
	 */
	public int Count; // 期貨商品數量
	public int[] MarketID = new int[CONTRACT_COUNT]; // 市場別
	public int[] ContractPause = new int[CONTRACT_COUNT]; // 期貨商品代號
}
