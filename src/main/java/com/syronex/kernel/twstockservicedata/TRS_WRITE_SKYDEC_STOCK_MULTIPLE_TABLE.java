/*
 * Holds an Index and Multiple with a short-typed year, month and code, an EndFlag, and two int
 * constants, 5 and 270.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_MULTIPLE_TABLE {//班別表
	public int Index;
	public int Multiple;
	public short DateYear;
	public short DateMonth;
	public short DateCode;
	public boolean EndFlag;
	public static final int MUL_TIME_DIFF = 5;
	public static final int MUL_TIME_END = 270;
};
