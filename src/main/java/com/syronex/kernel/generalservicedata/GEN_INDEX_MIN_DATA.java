/*
 * One minute of index data: index level, volume, time, counts of rising, falling and unchanged
 * items, and deal, buy and sell lots and counts. clear() zeroes every field so GEN_INDEX_DATA_INFO
 * can reuse the slot.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_INDEX_MIN_DATA
{
	public long MinIndex;						//该分钟的指数
	public long MinVolume;					//该分钟的成交量
	public short MinTime;					//该分钟的时间
	public int MinUpCount;					//该分钟的上涨家数
	public int MinDownCount;				//该分钟的下跌家数
	public int MinUnchanged;				//该分钟的持平家数
	public long MinShareDeal;				//该分钟的成交总手
	public long MinShareBuy;				//该分钟的买入总手
	public long MinShareSale;				//该分钟的卖出总手
	public long MinCountDeal;				//该分钟的成交总数
	public long MinCountBuy;				//该分钟的买入总数
	public long MinCountSale;				//该分钟的卖出总数
	
	public void clear(){
		this.MinIndex = 0;
		this.MinVolume = 0;
		this.MinTime = 0;
		this.MinUpCount = 0;
		this.MinDownCount = 0;
		this.MinUnchanged = 0;
		this.MinShareDeal = 0;
		this.MinShareBuy = 0;
		this.MinShareSale = 0;
		this.MinCountDeal = 0;
		this.MinCountBuy = 0;
		this.MinCountSale = 0;
	}
}
