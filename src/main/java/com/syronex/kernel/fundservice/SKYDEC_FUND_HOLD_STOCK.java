/*
 * One fund's holdings for a date, as a counted DEC_HOLD_STOCK array.
 */
package com.syronex.kernel.fundservice;

public class SKYDEC_FUND_HOLD_STOCK
{
	public int InternalID;
	public int DataYear;
	public int DataMonth;
	public int DataDay;
	public int DataCode;
	public int Count;
	public DEC_HOLD_STOCK[] HoldStock;
}
