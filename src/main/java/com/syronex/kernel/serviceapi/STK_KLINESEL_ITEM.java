/*
 * Plain data holder that pairs a condition number and a period with a service ID, stock sequence,
 * trace price and trace date.
 */
package com.syronex.kernel.serviceapi;

public class STK_KLINESEL_ITEM {
	public int conditionNo;
	public int serviceID;
	public int stockSeq;
	public int period;
	public int tracePrice;
	public int traceDate;
	public STK_KLINESEL_ITEM() {
		
	}
	/**
	 * This form leaves traceDate at 0. The six-argument form takes the date before the price, so
	 * its argument order differs from the field order.
	 */
	public STK_KLINESEL_ITEM(int conditionNo_, int serviceID_, int stockSeq_, int period_, int tracePrice_) {
		conditionNo = conditionNo_;
		serviceID = serviceID_;
		stockSeq = stockSeq_;
		period = period_;
		traceDate = 0;
		tracePrice = tracePrice_;
	}
	public STK_KLINESEL_ITEM(int conditionNo_, int serviceID_, int stockSeq_, int period_, int traceDate_, int tracePrice_) {
		conditionNo = conditionNo_;
		serviceID = serviceID_;
		stockSeq = stockSeq_;
		period = period_;
		traceDate = traceDate_;
		tracePrice = tracePrice_;
	}
}
