/*
 * One bank's rate entries for a year-month-day date, with their Count.
 */
package com.syronex.kernel.fundservice;

public class SKYDEC_BANKRATE_RATE_DATA
{
	public int BankID;
	public int Year;
	public int Month;
	public int Day;
    public int Count;
	public DEC_RATE_DATA[] Rate;
}
