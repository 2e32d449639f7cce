/*
 * Pairs a numeric category ID with its name held as a char array.
 */
package com.syronex.kernel.fundservicedata;

public class FUND_CATEGORY {
	public int CategoryID;
	public char[] CategoryName;
}
