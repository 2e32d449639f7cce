/*
 * Plain data holder for a service ID, stock sequence, trace date and trace price. The
 * three-argument constructor sets the date to 0, and the four-argument one takes the date before
 * the price.
 */
package com.syronex.kernel.serviceapi;

public class STK_TRACE_ITEM {
	public int serviceID;
	public int stockSeq;
	public int traceDate;
	public int tracePrice;
	public STK_TRACE_ITEM() {
		
	}
	public STK_TRACE_ITEM(int serviceID_, int stockSeq_, int tracePrice_) {
		serviceID = serviceID_;
		stockSeq = stockSeq_;
		traceDate = 0;
		tracePrice = tracePrice_;
	}
	public STK_TRACE_ITEM(int serviceID_, int stockSeq_, int traceDate_, int tracePrice_) {
		serviceID = serviceID_;
		stockSeq = stockSeq_;
		traceDate = traceDate_;
		tracePrice = tracePrice_;
	}
}
