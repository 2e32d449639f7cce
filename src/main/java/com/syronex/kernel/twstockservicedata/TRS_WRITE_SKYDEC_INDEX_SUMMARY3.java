/*
 * Carries a batch of index quotes in parallel arrays of INDEX_COUNT_MAX3 slots. Flags mark a push
 * or a query, which fields are carried, and whether the market is TSE or OTC.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_INDEX_SUMMARY3 {
	public static final int INDEX_COUNT_MAX3 = 128;

	public boolean PushFlag; 	// 收到的封包是推播Push=1,還是Querry=0
	public boolean RefFlag; 	// 收到的封包是參考價
	public boolean PriceFlag; 	// 收到的封包是價格
	public boolean VolumeFlag; 	// 收到的封包是成交量
	public boolean TseFlag; 	// 收到的封包是TSE
	public boolean OtcFlag; 	// 收到的封包是OTC

	/**
	 * Entries 0 to Count - 1 of the four arrays hold the data.
	 */
	public int Count; // 5~15
	public int[] InternalID = new int[INDEX_COUNT_MAX3];
	public int[] RefPrice = new int[INDEX_COUNT_MAX3];
	public int[] Price = new int[INDEX_COUNT_MAX3];
	public long[] Volume = new long[INDEX_COUNT_MAX3];
}
