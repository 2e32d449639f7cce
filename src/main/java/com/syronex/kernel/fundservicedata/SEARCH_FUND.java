/*
 * Pairs a fund name, held as a char array, with its InternalID.
 */
package com.syronex.kernel.fundservicedata;

public class SEARCH_FUND {
	public char[] FundName;
	public int InternalID;
}
