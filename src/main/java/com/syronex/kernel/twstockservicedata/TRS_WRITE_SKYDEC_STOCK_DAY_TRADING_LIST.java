/*
 * Public-field record of one InternalID entry with a count, a trade type, a short-typed date and
 * code, and end and clear flags.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_DAY_TRADING_LIST {//當沖股票名單
	public int InternalID;
	public short DateYear;
	public short DateMonth;
	public int Count;
	public short TradeType;
	public short DateDay;
	public short DateCode;
	public boolean EndFlag;
	public boolean ClearFlag;
};
