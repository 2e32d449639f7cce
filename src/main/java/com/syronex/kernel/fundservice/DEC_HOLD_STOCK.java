/*
 * Fund holding record: a 65-char company name buffer and a percentage.
 */
package com.syronex.kernel.fundservice;

/**
 * 基金持股
 */
public class DEC_HOLD_STOCK {
	public DEC_HOLD_STOCK () {
		CompanyName = new char[65];
	}
	public char[]   CompanyName;   ///股票名稱
	public float 	 TakePercent_Value; ///持股率
}
