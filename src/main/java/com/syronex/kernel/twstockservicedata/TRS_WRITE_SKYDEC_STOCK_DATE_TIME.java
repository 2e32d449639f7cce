/*
 * Public-field record of a status, market mask and trade date, with a date, a time and a
 * static-code date each split into separate int parts.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_DATE_TIME {//日期時間狀態
	public int	DateMonth;
	public int	Status;
	public int	DateDay;	
	public int	DateYear;	
	public int	TimeSecond;	
	public int	TimeHour;	
	public int	MarketMask;	
	public int	TimeMinute;	
	public int TradeDate;
	public int StaticCode;
	public int StaticCodeYear;	
	public int StaticCodeDay;	
	public int StaticCodeMonth;	
};
