/*
 * Carries up to 64 index ticks for one item, together with a start index, an end index and an
 * OperType direction flag. A fixed 64-slot array of GEN_INDEX_TICK_DATA is filled in the
 * constructor and reused. nCount says how many leading slots are valid, and only those pass
 * through a Bundle, with each tick's sixteen fields keyed by name plus slot number. clear() resets
 * the six header fields and all 64 slots.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class GEN_INDEX_TICK_ALL implements IStockData
{
	public final static int TICK_ITEM_MAX  	= 64; 	//最大Tick条数
	public byte ServiceID;                      	// 服务 ID
	public int StkSeq;                           	// 商品序号
	public int nStartIndex;                      	// 开始序号
	public int nEndIndex;                        	// 结束序号
	public boolean OperType;                       	// 操作标示  FALSE 从前面  TRUE 从后面
	public int nCount;                              // 有效数据实际个数
	/**
	 * Slots are created once in the constructor. readFromRawData writes into them in place rather
	 * than allocating new ones.
	 */
	public GEN_INDEX_TICK_DATA[] TickData = new GEN_INDEX_TICK_DATA[GEN_INDEX_TICK_ALL.TICK_ITEM_MAX];             // Tick数据
	
	public GEN_INDEX_TICK_ALL()
	{
		for(int i=0;i<GEN_INDEX_TICK_ALL.TICK_ITEM_MAX;i++)
		{
			TickData[i] = new GEN_INDEX_TICK_DATA();
		}
	};
	
	public void clear(){
    	this.ServiceID = 0;
    	this.StkSeq = 0;
    	this.nStartIndex = 0;
    	this.nEndIndex = 0;
    	this.OperType = false;
    	this.nCount = 0;
		for(int i=0;i<GEN_INDEX_TICK_ALL.TICK_ITEM_MAX;i++)
		{
	    	this.TickData[i].clear();
		}
	}
	
	@Override
	public void readFromRawData(Bundle d)
	{
		this.ServiceID = d.getByte("ServiceID");
		this.StkSeq = d.getInt("StkSeq");
		this.nStartIndex = d.getInt("nStartIndex");
		this.nEndIndex = d.getInt("nEndIndex");
		this.OperType = d.getBoolean("OperType");
		// nCount bounds the loop. Above 64 it runs past TickData and throws
		// ArrayIndexOutOfBoundsException. Slots from nCount up keep values from earlier reads
		// unless clear() ran.
		this.nCount = d.getInt("nCount");
       
        for (int nIndex = 0; nIndex < this.nCount; nIndex++)
		{
			// Keys add the slot number to the field name, so slot 2 reads Time2, Index2 and on to
			// Totalmoney2. These do not clash with nStartIndex or nEndIndex, which carry no
			// suffix.
			this.TickData[nIndex].Time = d.getInt("Time" + nIndex);
			this.TickData[nIndex].Index = d.getLong("Index" + nIndex);	
            this.TickData[nIndex].Volume = d.getLong("Volume" + nIndex);	
            this.TickData[nIndex].TotVol = d.getLong("TotVol" + nIndex);	
            this.TickData[nIndex].CountBuy = d.getLong("CountBuy" + nIndex);     
            this.TickData[nIndex].CountSale = d.getLong("CountSale" + nIndex);   
            this.TickData[nIndex].CountDeal = d.getLong("CountDeal" + nIndex);    
            this.TickData[nIndex].ShareBuy = d.getLong("ShareBuy" + nIndex);	
            this.TickData[nIndex].ShareSale = d.getLong("ShareSale" + nIndex);	
            this.TickData[nIndex].ShareDeal = d.getLong("ShareDeal" + nIndex);	
            this.TickData[nIndex].UpCount = d.getInt("UpCount" + nIndex);	
            this.TickData[nIndex].DownCount = d.getInt("DownCount" + nIndex);	
            this.TickData[nIndex].UpStopCount = d.getInt("UpStopCount" + nIndex);	
            this.TickData[nIndex].DownStopCount = d.getInt("DownStopCount" + nIndex);
            this.TickData[nIndex].Unchanged = d.getInt("Unchanged" + nIndex);	
            // The key is spelled Totalmoney with a lower-case m here and in writeToRawData. Both
            // must stay identical for TotalMoney to round-trip.
            this.TickData[nIndex].TotalMoney = d.getLong("Totalmoney" + nIndex);	
		}
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle b = new Bundle();
		b.putByte("ServiceID",  this.ServiceID);
		b.putInt("StkSeq", this.StkSeq);
		b.putInt("nStartIndex", this.nStartIndex);
		b.putInt("nEndIndex", this.nEndIndex);
		b.putBoolean("OperType", this.OperType);
		// Written before the loop so the reader knows how many suffixed key sets to read. A full
		// 64-tick set adds 64 × 16 = 1024 keys to the six header keys.
		b.putInt("nCount", this.nCount);
		for (int nIndex = 0; nIndex < this.nCount; nIndex++)
		{                                           
            // Types must match the reader. Time and UpCount through Unchanged are ints, and every
            // other tick field is a long.
            b.putInt("Time" + nIndex, this.TickData[nIndex].Time);	
            b.putLong("Index" + nIndex, this.TickData[nIndex].Index);	
            b.putLong("Volume" + nIndex, this.TickData[nIndex].Volume);	
            b.putLong("TotVol" + nIndex, this.TickData[nIndex].TotVol);	
            b.putLong("CountBuy" + nIndex, this.TickData[nIndex].CountBuy);     
            b.putLong("CountSale" + nIndex, this.TickData[nIndex].CountSale);   
            b.putLong("CountDeal" + nIndex, this.TickData[nIndex].CountDeal);    
            b.putLong("ShareBuy" + nIndex, this.TickData[nIndex].ShareBuy);	
            b.putLong("ShareSale" + nIndex, this.TickData[nIndex].ShareSale);	
            b.putLong("ShareDeal" + nIndex, this.TickData[nIndex].ShareDeal);	
            b.putInt("UpCount" + nIndex, this.TickData[nIndex].UpCount);	
            b.putInt("DownCount" + nIndex, this.TickData[nIndex].DownCount);	
            b.putInt("UpStopCount" + nIndex, this.TickData[nIndex].UpStopCount);	
            b.putInt("DownStopCount" + nIndex, this.TickData[nIndex].DownStopCount);
            b.putInt("Unchanged" + nIndex, this.TickData[nIndex].Unchanged);	
            b.putLong("Totalmoney" + nIndex, this.TickData[nIndex].TotalMoney);	
		}
		return b;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
}
