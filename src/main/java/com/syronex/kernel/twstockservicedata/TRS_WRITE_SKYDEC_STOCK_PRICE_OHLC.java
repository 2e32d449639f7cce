/*
 * Holds open, high, low and close for one InternalID and RelativeID, an InOutTradeFlag taking one
 * of the three side constants, and odd and settlement flags.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_PRICE_OHLC {//分K合併寫入
	public int	 RelativeID;
	public int High;
	public int Low;
	public int Open;
	public int InternalID;
	public int InOutTradeFlag;
	public int Close;
	public boolean OddFlag = false;
	public boolean SettlementFlag;
	public static final int STOCK_IN_SIDE   = 0;//內盤
	public static final int STOCK_OUT_SIDE  = 1;//外盤
	public static final int STOCK_NONE_SIDE = 2;//無法判別
};
