/*
 * Snapshot of one index. It holds the service and item numbers, running totals for index level,
 * volume, lots and trade counts (split into deal, buy and sell), counts of rising, falling and
 * limit items, and a per-minute series. The series lives in a 1440-slot array of
 * GEN_INDEX_MIN_DATA that the constructor creates once and reads reuse. Only the first
 * MinDataCount slots go to or come from a Bundle, with each minute's twelve fields keyed by name
 * plus minute number. clear() zeroes all scalars and all 1440 slots.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class GEN_INDEX_DATA_INFO implements IStockData
{
	/**
	 * 1440 equals 24 × 60, enough for one slot per minute of a full day.
	 */
	public final static int INDEX_TSE_COUNT  	= 1440; 	//TSE分钟数据个数
	public final static int INDEX_OTC_COUNT  	= 1440; 	//OTC分钟数据个数
	
	public byte ServiceID;                   		// 服务 id
	public int StkSeq;                             	// 商品序号
	public long CurIndex;	                        // 当前指数
	public long CurVolume;                        	// 当前成交量 
	public long CurShareDeal;                     	// 当前成交手数
	public long CurShareBuy;                      	// 当前买进手数
	public long CurShareSale;                       // 当前卖出手数
	public long CurCountDeal;                     	// 当前成交笔数
	public long CurCountBuy;                      	// 当前买进笔数
	public long CurCountSale;                     	// 当前卖出笔数
	public int CurUpCount;                         	// 当前上涨数
	public int CurDownCount;                       	// 当前下跌数
	public int CurUpStopCount;                     	// 当前涨停数
	public int CurDownStopCount;					// 当前跌停数
	public int MinDataCount;                       	// 分钟数据个数
	/**
	 * Sized by the larger of the two counts. With both at 1440 the conditional picks
	 * INDEX_OTC_COUNT, giving 1440 slots. The constructor fills them, so they are non-null once it
	 * has run.
	 */
	public GEN_INDEX_MIN_DATA[] MinData = new GEN_INDEX_MIN_DATA[(GEN_INDEX_DATA_INFO.INDEX_OTC_COUNT >= GEN_INDEX_DATA_INFO.INDEX_TSE_COUNT) ? GEN_INDEX_DATA_INFO.INDEX_OTC_COUNT : GEN_INDEX_DATA_INFO.INDEX_TSE_COUNT];
	
	public GEN_INDEX_DATA_INFO()
	{

		// Uses the same max expression as the array size, so the loop bound and the array length
		// stay equal even if one constant changes.
		for(int i=0;i<((GEN_INDEX_DATA_INFO.INDEX_OTC_COUNT >= GEN_INDEX_DATA_INFO.INDEX_TSE_COUNT) ? GEN_INDEX_DATA_INFO.INDEX_OTC_COUNT : GEN_INDEX_DATA_INFO.INDEX_TSE_COUNT); i++)
		{
			MinData[i] = new GEN_INDEX_MIN_DATA();
		}
	};
	
	public void clear(){
		this.ServiceID = 0;
	    this.StkSeq = 0;
	    this.CurIndex = 0;
	    this.CurVolume = 0;
	    this.CurShareDeal = 0;
	    this.CurShareBuy = 0;
	    this.CurShareSale = 0;
	    this.CurCountDeal = 0;
	    this.CurCountBuy = 0;
	    this.CurCountSale = 0;
	    this.CurUpCount = 0;
	    this.CurDownCount = 0;
	    this.CurUpStopCount = 0;
	    this.CurDownStopCount = 0;
	    this.MinDataCount = 0;
	    // Clears all 1440 slots, not only the first MinDataCount, so stale minutes from an
	    // earlier, longer series are wiped.
	    for(int i=0;i<((GEN_INDEX_DATA_INFO.INDEX_OTC_COUNT >= GEN_INDEX_DATA_INFO.INDEX_TSE_COUNT) ? GEN_INDEX_DATA_INFO.INDEX_OTC_COUNT : GEN_INDEX_DATA_INFO.INDEX_TSE_COUNT); i++)
		{
	    	this.MinData[i].clear();
		}
	}
	
	@Override
	public void readFromRawData(Bundle d)
	{
		this.ServiceID = d.getByte("ServiceID");
        this.StkSeq = d.getInt("StkSeq");
        this.CurIndex = d.getLong("CurIndex");
        this.CurVolume = d.getLong("CurVolume");
        this.CurShareDeal = d.getLong("CurShareDeal");
        this.CurShareBuy = d.getLong("CurShareBuy");
        this.CurShareSale = d.getLong("CurShareSale");
        this.CurCountDeal = d.getLong("CurCountDeal");
        this.CurCountBuy = d.getLong("CurCountBuy");
        this.CurCountSale = d.getLong("CurCountSale");
        this.CurUpCount = d.getInt("CurUpCount");
        this.CurDownCount = d.getInt("CurDownCount");
        this.CurUpStopCount = d.getInt("CurUpStopCount");
        this.CurDownStopCount = d.getInt("CurDownStopCount");
        // MinDataCount bounds the loop. A value above 1440 runs past MinData and throws
        // ArrayIndexOutOfBoundsException. Slots at or above the count keep whatever they held
        // before.
        this.MinDataCount = d.getInt("MinDataCount");
        for (int i = 0; i < this.MinDataCount; i++)
		{
        	 // Keys are the field name plus the minute number, so minute 3 reads MinIndex3,
        	 // MinVolume3 and so on. Bundle getters return 0 for a missing key.
        	 this.MinData[i].MinIndex = d.getLong("MinIndex" + i);
        	 this.MinData[i].MinVolume = d.getLong("MinVolume" + i);
        	 // MinTime is a short on both sides. getShort must pair with putShort, or the getter
        	 // meets another type and returns 0.
        	 this.MinData[i].MinTime = d.getShort("MinTime" + i);
        	 this.MinData[i].MinUpCount = d.getInt("MinUpCount" + i);
        	 this.MinData[i].MinDownCount = d.getInt("MinDownCount" + i);
        	 this.MinData[i].MinUnchanged = d.getInt("MinUnchanged" + i);
        	 this.MinData[i].MinShareDeal = d.getLong("MinShareDeal" + i);
        	 this.MinData[i].MinShareBuy = d.getLong("MinShareBuy" + i);
        	 this.MinData[i].MinShareSale = d.getLong("MinShareSale" + i);
        	 this.MinData[i].MinCountDeal = d.getLong("MinCountDeal" + i);
        	 this.MinData[i].MinCountBuy = d.getLong("MinCountBuy" + i);
        	 this.MinData[i].MinCountSale = d.getLong("MinCountSale" + i);
		}
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle b = new Bundle();
		b.putByte("ServiceID", this.ServiceID);
        b.putInt("StkSeq", this.StkSeq);
        b.putLong("CurIndex", this.CurIndex);
        b.putLong("CurVolume", this.CurVolume);
        b.putLong("CurShareDeal", this.CurShareDeal);
        b.putLong("CurShareBuy", this.CurShareBuy);
        b.putLong("CurShareSale", this.CurShareSale);
        b.putLong("CurCountDeal", this.CurCountDeal);
        b.putLong("CurCountBuy", this.CurCountBuy);
        b.putLong("CurCountSale", this.CurCountSale);
        b.putInt("CurUpCount", this.CurUpCount);
        b.putInt("CurDownCount", this.CurDownCount);
        b.putInt("CurUpStopCount", this.CurUpStopCount);
        b.putInt("CurDownStopCount", this.CurDownStopCount);
        // Written before the loop so a reader knows how many suffixed key sets follow. With
        // MinDataCount 0 the Bundle holds only the fifteen scalar keys.
        b.putInt("MinDataCount", this.MinDataCount);
        for (int i = 0; i < this.MinDataCount; i++)
		{
	        // Each minute adds twelve keys, so a full 1440-minute series writes 17280 of them.
	        b.putLong("MinIndex" + i, this.MinData[i].MinIndex);
	        b.putLong("MinVolume" + i, this.MinData[i].MinVolume);
	        b.putShort("MinTime" + i, this.MinData[i].MinTime);
	        b.putInt("MinUpCount" + i, this.MinData[i].MinUpCount);
	        b.putInt("MinDownCount" + i, this.MinData[i].MinDownCount);
	        b.putInt("MinUnchanged" + i, this.MinData[i].MinUnchanged);
	        b.putLong("MinShareDeal" + i, this.MinData[i].MinShareDeal);
	        b.putLong("MinShareBuy" + i, this.MinData[i].MinShareBuy);
	        b.putLong("MinShareSale" + i, this.MinData[i].MinShareSale);
	        b.putLong("MinCountDeal" + i, this.MinData[i].MinCountDeal);
	        b.putLong("MinCountBuy" + i, this.MinData[i].MinCountBuy);
	        b.putLong("MinCountSale" + i, this.MinData[i].MinCountSale);
		}
		return b;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
}
