/*
 * Counted list of DEC_BANK_BASEINFO entries, with Count kept beside the array.
 */
package com.syronex.kernel.fundservice;

public class SKYDEC_BANKRATE_BANK_BASEINFO
{
	public int Count;
	public DEC_BANK_BASEINFO[] Bank;
}
