/*
 * Plain data holder for trading sessions: up to four open/close pairs, the number of pairs in use,
 * and a bit mask choosing which markets (bits 0 to 7) get them in updateWorkTime.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_WORK_TIME {//交易時段
	public int WorkCount;
	public int OpenTradeTime1;
	public int CloseTradeTime1;
	public int OpenTradeTime2;
	public int CloseTradeTime2;
	public int OpenTradeTime3;
	public int CloseTradeTime3;
	public int OpenTradeTime4;
	public int CloseTradeTime4;
	public int MarketMask;
};
