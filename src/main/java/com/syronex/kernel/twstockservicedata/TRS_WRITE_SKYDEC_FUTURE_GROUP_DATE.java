package com.syronex.kernel.twstockservicedata;

/**
 * Both dates are kept as separate day, month and year ints, not packed into one value.
 */
public class TRS_WRITE_SKYDEC_FUTURE_GROUP_DATE {
	public int GroupID; // 群組編號
	public int TradeDateDay; // 日
	public int TradeDateMonth; // 月
	public int TradeDateYear; // 年
	public int OpenDateDay; // 日
	public int OpenDateMonth; // 月
	public int OpenDateYear; // 年
}
