/*
 * Carries one batch of up to TICK_ITEM_MAX per-minute bars as ten parallel arrays, along with the
 * service, item, range and end fields, and converts it to and from an Android Bundle. Keys equal
 * the field names, so writeToRawData and readFromRawData stay symmetric only while both list the
 * same fields. clear zeroes the arrays in place for reuse, while readFromRawData replaces them
 * with the bundle's arrays.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class GEN_STOCK_TICK_MIN implements IStockData
{
	/**
	 * With 1500 slots across ten arrays, a full write puts 15000 array elements into the bundle,
	 * because writeToRawData sends every slot regardless of nCount.
	 */
	public static final int TICK_ITEM_MAX = 1500;
	
	public byte byServiceID;
	public int wInternalID;
	
	public int nStartIndex;				// 起始位置（Read）
	public int nEndIndex;					// 结束位置（Read）
						// 以下字段仅服务端使用
	public int nCount;					// 本次返回当前时间点流个数
	public short wTime[] = new short[TICK_ITEM_MAX];			// 分钟，先排列上午，后排列下午
	public long lOpen[] = new long[TICK_ITEM_MAX];			// 开盘价
	public long lHigh[] = new long[TICK_ITEM_MAX];			// 最高价
	public long lLow[] = new long[TICK_ITEM_MAX];			// 最低价
	public long lPrice[] = new long[TICK_ITEM_MAX];		// 成交价
	public long lVol[] = new long[TICK_ITEM_MAX];			// 成交量	（分钟成交量，即一分钟的那一根K线的，例如1分钟K线的Ｃ＝111，V=222，说明第1分钟总成交量222股，最后一笔成交价111，多笔加权）
	public long lTotVol[] = new long[TICK_ITEM_MAX];		// 成交量（当日成交总量）
	public int nBuyCount[] = new int[TICK_ITEM_MAX];			// 主买单笔成交笔数，合并集合竞价
	public int nSellCount[] = new int[TICK_ITEM_MAX];			// 主卖单笔成交笔数
	public int nAvgPrice[] = new int[TICK_ITEM_MAX];		// 分时均价线，（累计成交金额/累计成交量）

	public boolean bEnd;					// 本类型是否传完

	/**
	 * Fills the arrays in place, so they must still be allocated; after readFromRawData it works
	 * on the arrays that came from the bundle.
	 */
	public void clear()
	{
		byServiceID = 0;
		wInternalID = 0;
		nStartIndex = 0;
		nEndIndex = 0;
		nCount = 0;
		Arrays.fill(wTime, (short)0);
		Arrays.fill(lOpen, (long)0);
		Arrays.fill(lHigh, (long)0);
		Arrays.fill(lLow, (long)0);
		Arrays.fill(lPrice, (long)0);
		Arrays.fill(lVol, (long)0);
		Arrays.fill(lTotVol, (long)0);
		Arrays.fill(nBuyCount, 0);
		Arrays.fill(nSellCount, 0);
		Arrays.fill(nAvgPrice, 0);
		
		bEnd = false;
	}
	
	@Override
	public void readFromRawData(Bundle rawData) 
	{
		byServiceID = rawData.getByte("byServiceID");
		wInternalID = rawData.getInt("wInternalID");
		nStartIndex = rawData.getInt("nStartIndex");
		nEndIndex = rawData.getInt("nEndIndex");
		nCount = rawData.getInt("nCount");
		// Arrays from the bundle replace the preallocated ones, so lengths follow the sender
		// rather than TICK_ITEM_MAX, and an absent key leaves the field null.
		wTime = rawData.getShortArray("wTime");
		lOpen = rawData.getLongArray("lOpen");
		lHigh = rawData.getLongArray("lHigh");
		lLow = rawData.getLongArray("lLow");
		lPrice = rawData.getLongArray("lPrice");
		lVol = rawData.getLongArray("lVol");
		lTotVol = rawData.getLongArray("lTotVol");
		nBuyCount = rawData.getIntArray("nBuyCount");
		nSellCount = rawData.getIntArray("nSellCount");
		nAvgPrice = rawData.getIntArray("nAvgPrice");
		bEnd = rawData.getBoolean("bEnd");
	}

	/**
	 * The order of the put calls does not matter, since Bundle entries are looked up by key.
	 */
	@Override
	public Bundle writeToRawData() 
	{
		Bundle rawData = new Bundle();

		rawData.putByte("byServiceID", byServiceID);
		rawData.putInt("wInternalID", wInternalID);
		rawData.putInt("nStartIndex", nStartIndex);
		rawData.putInt("nEndIndex", nEndIndex);
		rawData.putInt("nCount", nCount);
		rawData.putShortArray("wTime", wTime);
		rawData.putLongArray("lOpen", lOpen);
		rawData.putLongArray("lHigh", lHigh);
		rawData.putLongArray("lLow", lLow);
		rawData.putLongArray("lPrice", lPrice);
		rawData.putLongArray("lVol", lVol);
		rawData.putLongArray("lTotVol", lTotVol);
		rawData.putIntArray("nBuyCount", nBuyCount);
		rawData.putIntArray("nSellCount", nSellCount);
		rawData.putIntArray("nAvgPrice", nAvgPrice);
		rawData.putBoolean("bEnd", bEnd);

		return rawData;
	}
	
	@Override
	public int getVersion() {
		return 1;
	}
}
