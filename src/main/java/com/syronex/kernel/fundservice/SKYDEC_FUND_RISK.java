/*
 * Counted DEC_RISK array under a data code.
 */
package com.syronex.kernel.fundservice;

public class SKYDEC_FUND_RISK
{
	public int DataCode;
	public int Count;	
	public DEC_RISK[] Risk;
}
