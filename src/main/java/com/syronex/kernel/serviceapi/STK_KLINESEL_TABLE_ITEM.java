/*
 * Plain data holder for a condition number, a period and a trace count, set together by the
 * three-argument constructor or left at zero by the empty one.
 */
package com.syronex.kernel.serviceapi;

public class STK_KLINESEL_TABLE_ITEM {
	public int conditionNo;
	public int period;
	public int traceCount;
	public STK_KLINESEL_TABLE_ITEM() {
		
	}
	public STK_KLINESEL_TABLE_ITEM(int conditionNo_, int period_, int traceCount_) {
		conditionNo = conditionNo_;
		period = period_;
		traceCount = traceCount_;
	}
}
