/*
 * Result of a fund filter: a counted InternalID array and a sort type.
 */
package com.syronex.kernel.fundservice;

public class SKYDEC_FUND_FILTER
{
	public int Count;
	public int SortType;
	public int[] InternalID;
}
