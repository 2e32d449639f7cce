/*
 * Counted list of DEC_BANK_CATEGORY entries, with Count kept beside the array.
 */
package com.syronex.kernel.fundservice;

public class SKYDEC_BANKRATE_BANK_CATEGORY
{
	public int Count;
	public DEC_BANK_CATEGORY[] Category;
}
