/*
 * Holds an InternalID, a currency name buffer and end and clear flags.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_DEAR_CURRENCY {//股票幣別
	public int InternalID;
	/**
	 * Sized CURRENCY_NAME_LEN+1, so it has 4 chars for a length of 3.
	 */
	public char[] CurrencyName = new char[CURRENCY_NAME_LEN+1];
	public boolean EndFlag;
	public boolean ClearFlag;
	public static final int CURRENCY_NAME_LEN = 3;
};
