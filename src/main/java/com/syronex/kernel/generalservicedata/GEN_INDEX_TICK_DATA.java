/*
 * One index tick: time, index level, tick and total volume, buy, sell and deal counts and lots,
 * counts of rising, falling, limit and unchanged items, and total amount. clear() zeroes every
 * field so GEN_INDEX_TICK_ALL can reuse the slot.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_INDEX_TICK_DATA
{
	/**
	 * Stored as an int, unlike the short MinTime in GEN_INDEX_MIN_DATA.
	 */
	public int Time;								//时间
	public long Index;							//指数	
	public long Volume;							//成交量
	public long TotVol;							//总成交量
	public long CountBuy;						//买入笔数
	public long CountSale;						//卖出笔数
	public long CountDeal;						//成交笔数
	public long ShareBuy;						//买入手数
	public long ShareSale;						//卖出手数
	public long ShareDeal;						//成交手数
	public int UpCount;							//上涨家数
	public int DownCount;						//下跌家数
	public int UpStopCount;						//涨停家数
	public int DownStopCount;					//跌停家数
	public int Unchanged;						//平盘
	public long TotalMoney;						//总金额
	
	public void clear(){
		this.Time = 0;
		this.Index = 0;
		this.Volume = 0;
		this.TotVol = 0;
		this.CountBuy = 0;
		this.CountSale = 0;
		this.CountDeal = 0;
		this.ShareBuy = 0;
		this.ShareSale = 0;
		this.ShareDeal = 0;
		this.UpCount = 0;
		this.DownCount = 0;
		this.UpStopCount = 0;
		this.DownStopCount = 0;
		this.Unchanged = 0;
		this.TotalMoney = 0;
	}
}
