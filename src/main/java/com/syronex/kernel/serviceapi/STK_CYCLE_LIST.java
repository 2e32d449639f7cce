/*
 * A fixed list of up to 512 pairs of service ID and stock sequence, with Count slots in use;
 * clear() zeroes the count and both arrays in place.
 */
package com.syronex.kernel.serviceapi;

import java.util.Arrays;

public class STK_CYCLE_LIST {
	public static final int COUNT_MAX = 512;
	public int Count;
	public int[] ServiceID = new int[COUNT_MAX];
	public int[] StockSeq = new int[COUNT_MAX];

	public void clear() {
		Count = 0;
		Arrays.fill(ServiceID, 0);
		Arrays.fill(StockSeq, 0);
	}
}
