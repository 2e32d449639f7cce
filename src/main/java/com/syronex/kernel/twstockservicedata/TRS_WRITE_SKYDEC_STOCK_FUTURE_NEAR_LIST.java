/*
 * Fixed 1024-slot InternalID array with a separate Count; keep Count at most NEAR_LIST_COUNT or
 * indexing past the array throws.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_FUTURE_NEAR_LIST {//智動單選期貨清單
	public int[] InternalID = new int[NEAR_LIST_COUNT];
	public int Count;
	public static final int NEAR_LIST_COUNT = 1024;
};
