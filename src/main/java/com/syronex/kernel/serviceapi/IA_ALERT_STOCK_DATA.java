package com.syronex.kernel.serviceapi;

/**
 * Carries the same ServerID and StkSeqID fields as IA_ALERT_PUSH_DATA.
 */
public class IA_ALERT_STOCK_DATA
{
	public byte ServerID;
	public int StkSeqID;
	public byte Decimal;
	public long AmountBound;//成交金额
	public long GainBound;//涨幅
	public long LoseBound;//跌幅
	public long DayRise;//涨N天
	public long DayFall;//跌N天
	public long PriceRise;//涨N/100%
	public long PriceFall;//跌N/100%
	public long BigDealVol;//N/100%累积大单
	public boolean HugeVol;//异常大单，盘中Nw张单
	public long BidVol;//挂买几日趋势
	public long AskVol;//挂卖几日趋势
	
	public long AlertDeadline;//(盘中，收盘)
	public long AlertLimitCount;
}
