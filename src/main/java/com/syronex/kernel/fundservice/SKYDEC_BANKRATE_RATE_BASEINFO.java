/*
 * Counted list of DEC_RATE_BASEINFO entries, with Count kept beside the array.
 */
package com.syronex.kernel.fundservice;

public class SKYDEC_BANKRATE_RATE_BASEINFO
{
	public int Count;
	public DEC_RATE_BASEINFO[] Rate;
}
