/*
 * Counted DEC_RANK array for one byte category and data code.
 */
package com.syronex.kernel.fundservice;

public class SKYDEC_FUND_RANK
{
	public byte Category;
	public int DataCode;
	public int Count;	
	public DEC_RANK[] Rank;
}
