/*
 * Public-field record for one InternalID of open, high, low, close and volume at a short Time,
 * with a start serial and tick-end and odd flags.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_MINUTE_TICK {//分K和 Tick array 的共通 Base
	public int Open;
	public short Time;
	public int Volume;
	public int InternalID;
	public int Close;
	public boolean TickEndFlag;
	public int StartSerial;
	public int High;
	public int Low;
	public boolean OddFlag = false;
	public static final int TIME_END = 511;
	public static final int FUT_TIME_END = 2047;
};
