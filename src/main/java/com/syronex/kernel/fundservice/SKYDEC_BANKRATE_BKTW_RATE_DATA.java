/*
 * One dated fixed rate, stored as an int with split date fields.
 */
package com.syronex.kernel.fundservice;

public class SKYDEC_BANKRATE_BKTW_RATE_DATA
{
	public int Year;
	public int Month;
	public int Day;
	public int FixedRate;
}
