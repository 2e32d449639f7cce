/*
 * Pairs a securities ID with a 15-char name buffer; the constructor and clear both set the ID to
 * -1 as its reset value, and clear zeroes the name.
 */
package com.syronex.kernel.serviceapi;

import java.util.Arrays;

public class STOCK_SECURITIES_NAME
{
	public static final int SECURITIES_LEN = 14;
	public short SecuritiesID;
	public char[] SecuritiesName;

	public STOCK_SECURITIES_NAME()
	{
		SecuritiesID = -1;
		SecuritiesName = new char[15];
	}

	public void clear()
	{
		SecuritiesID = -1;
		Arrays.fill(SecuritiesName, '\0');
	}
}
