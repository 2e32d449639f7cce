/*
 * Holds EndFlag, Count, an 8-char StockID and a 9-char CategoryID sized MAX_ID_LEN + 1.
 */
package com.syronex.kernel.industrylinkservice;

public class WRITE_INDUSTRY_CATEGORY_SEQ {
	public static final int MAX_ID_LEN = 8;
	public boolean EndFlag;
	public char StockID[] = new char[8];
	public int Count;
	public char CategoryID[] = new char[MAX_ID_LEN + 1];
}
