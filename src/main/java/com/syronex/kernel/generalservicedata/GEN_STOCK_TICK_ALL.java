/*
 * Carries one batch of up to TICK_ITEM_MAX tick points as parallel arrays, along with the service,
 * item and range fields, and converts it to and from an Android Bundle. Each field goes under a
 * key equal to its name, so writeToRawData and readFromRawData must list the same keys for a round
 * trip to work. clear zeroes the arrays in place, while readFromRawData swaps in the arrays taken
 * from the bundle.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

/*
 * 委比、委差 已知委比，已知委差，不能推算出买卖量
 */
public class GEN_STOCK_TICK_ALL implements IStockData
{
	public static final int TICK_ITEM_MAX = 64;

	public byte byServiceID;
	public int wInternalID;
	public int nStartIndex;			// 起始位置（Read）
	public int nEndIndex;				// 结束位置（Read）
	
	// 以下字段仅服务端使用
	public boolean OperType;   		// 操作类型（0-START，1-CONTINUE）
	public int nCount;				// 本次返回当前时间点流个数
	/**
	 * All six arrays are sized TICK_ITEM_MAX, which is 64 slots, and they share index positions.
	 */
	public short wTime[] = new short[TICK_ITEM_MAX];     		// 时间(HHmm)
	public short wSecond[] = new short[TICK_ITEM_MAX];				// 秒内分成1000份，为0表示一分钟结束,line= n*60 + sec
	public long lBid[] = new long[TICK_ITEM_MAX];			// 委比（公式:(（委买总量-委卖总量）/（委买总量+委卖总量）100%）
	public long lAsk[] = new long[TICK_ITEM_MAX];			// 委差==委买总量- 委卖总量
	public long lPrice[] = new long[TICK_ITEM_MAX];		// 委卖一价
	public long lVol[] = new long[TICK_ITEM_MAX];			// 委买卖盘总量(卖一-卖五, 买一-买五)
	public boolean bEnd;				// 本类型是否传完
	
	public void clear()
	{
		byServiceID = 0;
		wInternalID = 0;
		nStartIndex = 0;
		nEndIndex = 0;
		OperType = false;
		nCount = 0;
		Arrays.fill(wTime, (short)0);
		Arrays.fill(wSecond, (short)0);
		Arrays.fill(lBid, (long)0);
		Arrays.fill(lAsk, (long)0);
		Arrays.fill(lPrice, (long)0);
		Arrays.fill(lVol, (long)0);
		bEnd = false;
	}

	@Override
	public void readFromRawData(Bundle rawData) 
	{
		byServiceID = rawData.getByte("byServiceID");
		wInternalID = rawData.getInt("wInternalID");
		nStartIndex = rawData.getInt("nStartIndex");
		nEndIndex = rawData.getInt("nEndIndex");
		OperType = rawData.getBoolean("OperType");
		nCount = rawData.getInt("nCount");
		// The bundle's arrays replace the preallocated ones, so their length follows the sender,
		// and an absent key leaves the field null because Bundle returns null for missing array
		// keys.
		wTime = rawData.getShortArray("wTime");
		wSecond = rawData.getShortArray("wSecond");
		lBid = rawData.getLongArray("lBid");
		lAsk = rawData.getLongArray("lAsk");
		lPrice = rawData.getLongArray("lPrice");
		lVol = rawData.getLongArray("lVol");
		bEnd = rawData.getBoolean("bEnd");
	}

	@Override
	public Bundle writeToRawData() 
	{
		Bundle rawData = new Bundle();

		rawData.putByte("byServiceID", byServiceID);
		rawData.putInt("wInternalID", wInternalID);
		rawData.putInt("nStartIndex", nStartIndex);
		rawData.putInt("nEndIndex", nEndIndex);
		rawData.putBoolean("OperType", OperType);
		rawData.putInt("nCount", nCount);
		// Whole arrays are written, not just the first nCount slots.
		rawData.putShortArray("wTime", wTime);
		rawData.putShortArray("wSecond", wSecond);
		rawData.putLongArray("lBid", lBid);
		rawData.putLongArray("lAsk", lAsk);
		rawData.putLongArray("lPrice", lPrice);
		rawData.putLongArray("lVol", lVol);
		rawData.putBoolean("bEnd", bEnd);

		return rawData;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
