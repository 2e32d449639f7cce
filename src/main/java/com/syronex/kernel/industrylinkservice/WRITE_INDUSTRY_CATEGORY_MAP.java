/*
 * Pairs two 9-char buffers, CategoryID and CategoryMapID, each MAX_ID_LEN + 1 long.
 */
package com.syronex.kernel.industrylinkservice;

public class WRITE_INDUSTRY_CATEGORY_MAP {
	public static final int MAX_ID_LEN = 8;
	public char CategoryID[] = new char[MAX_ID_LEN + 1];
	public char CategoryMapID[] = new char[MAX_ID_LEN + 1];
}
