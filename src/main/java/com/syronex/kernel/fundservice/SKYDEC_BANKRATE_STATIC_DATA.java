/*
 * Bundles a data code, a delete-all flag, and paired add and delete lists for banks, categories
 * and rates.
 */
package com.syronex.kernel.fundservice;

public class SKYDEC_BANKRATE_STATIC_DATA
{
	public int DataCode;
	public int DeleteAll;
	public SKYDEC_BANKRATE_BANK_BASEINFO BankAdd;
	public SKYDEC_BANKRATE_BANK_BASEINFO BankDel;
	public SKYDEC_BANKRATE_BANK_CATEGORY CategoryAdd;
	public SKYDEC_BANKRATE_BANK_CATEGORY CategoryDel;
	public SKYDEC_BANKRATE_RATE_BASEINFO RateAdd;
	public SKYDEC_BANKRATE_RATE_BASEINFO RateDel;

	/**
	 * Zeroes both codes and allocates all six lists, so each container is non-null while its Count
	 * is 0 and its array is still null.
	 */
	public SKYDEC_BANKRATE_STATIC_DATA()
	{
		DataCode = 0;
		DeleteAll = 0;
		BankAdd = new SKYDEC_BANKRATE_BANK_BASEINFO();
		BankDel = new SKYDEC_BANKRATE_BANK_BASEINFO();
		CategoryAdd = new SKYDEC_BANKRATE_BANK_CATEGORY();
		CategoryDel = new SKYDEC_BANKRATE_BANK_CATEGORY();
		RateAdd = new SKYDEC_BANKRATE_RATE_BASEINFO();
		RateDel = new SKYDEC_BANKRATE_RATE_BASEINFO();
	}
}
