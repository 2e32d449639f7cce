/*
 * Holds EndFlag, Length, Count, a 9-char CategoryID and an 8-char StockID that has no extra slot.
 */
package com.syronex.kernel.industrylinkservice;

public class WRITE_INDUSTRY_CATEGORY_MAP_SEQ {
	public static final int MAX_ID_LEN = 8;
	public boolean EndFlag;
	public int Length;
	public char CategoryID[] = new char[MAX_ID_LEN + 1];
	public int Count;
	public char StockID[] = new char[8];
}
