/*
 * Plain data holder for a trace number, a name, the date as text and a count, filled by the
 * five-argument constructor or left empty by the default one.
 */
package com.syronex.kernel.serviceapi;

public class STK_TRACE_TABLE_ITEM {
	public int traceNo;
	public String traceName;
	public String traceDate;
	public int traceCount;
	public STK_TRACE_TABLE_ITEM() {
		
	}
	public STK_TRACE_TABLE_ITEM(int traceNo_, String traceName_, String traceDate_, int traceDateInt_, int traceCount_) {
		traceNo = traceNo_;
		traceName = traceName_;
		traceDate = traceDate_;
		traceCount = traceCount_;
	}
}
