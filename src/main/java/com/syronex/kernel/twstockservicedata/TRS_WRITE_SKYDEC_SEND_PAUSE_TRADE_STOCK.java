/*
 * Carries one stock ID in a paused-trade send, with a flag marking that trading for the stock has
 * ended.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_SEND_PAUSE_TRADE_STOCK {
	public boolean EndFlag; // 股票成交結束
	public int InternalID; // 實際送出的股票代碼不足或爆量則分批送
}
