/*
 * Holds a TopRate and a BottomRate as ints and nothing else.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_TOP_BOTTOM_RATE {//漲跌停限制
	public int TopRate;
	public int BottomRate;
};
