/*
 * Carries one stock's batch of K-line items through a Bundle, with header fields, an end flag and
 * parallel arrays of 512 slots. The arrays hold time and second as shorts, and open, high, low,
 * close and volume as longs. nCount gives how many slots are filled, but reads and writes move
 * every array whole. Each field uses a key equal to its own name.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

//K线
public class GEN_STOCK_ALL_TICK_MIN implements IStockData {
	/**
	 * Capacity of each per-item array, so nCount should stay at or below 512.
	 */
	public static final int TICK_ITEM_MAX = 512;
	
	//市场服务标识
	public byte byServiceID;
	//股序列号
	public int wInternalID;
	//起始时间
	public int nStartTime;
	//最小时间
	public int nMinTime;
	//操作类型
	public boolean OperType;
	//数量
	public int nCount;
	//时间
	public short wTime[] = new short[TICK_ITEM_MAX];
	//秒
	public short wSecond[] = new short[TICK_ITEM_MAX];
	
	//开盘
	public long lOpen[] = new long[TICK_ITEM_MAX];
	//最高
	public long lHigh[] = new long[TICK_ITEM_MAX];
	//最低
	public long lLow[] = new long[TICK_ITEM_MAX];
	//收盘
	public long lPrice[] = new long[TICK_ITEM_MAX];
	//成交量
	public long lVol[] = new long[TICK_ITEM_MAX];
	//结束标志符
	public boolean bEnd;
	
	public GEN_STOCK_ALL_TICK_MIN() {
	}
	
	/**
	 * Resets the header fields and the end flag, and zeroes all slots of each array in place.
	 */
	public void clear() {
		byServiceID = 0;
		wInternalID = 0;
		nStartTime = 0;
		nMinTime = 0;
		OperType = false;
		nCount = 0;
		Arrays.fill(wTime, (short) 0);
		Arrays.fill(wSecond, (short) 0);
		Arrays.fill(lOpen, 0);
		Arrays.fill(lHigh, 0);
		Arrays.fill(lLow, 0);
		Arrays.fill(lPrice, 0);
		Arrays.fill(lVol, 0);
		bEnd = false;
	}

	@Override
	public void readFromRawData(Bundle bundle) {
		byServiceID = bundle.getByte("byServiceID");
		wInternalID = bundle.getInt("wInternalID");
		nStartTime = bundle.getInt("nStartTime");
		nMinTime = bundle.getInt("nMinTime");
		OperType = bundle.getBoolean("OperType");
		nCount = bundle.getInt("nCount");
		// From here each array field is replaced by the Bundle's array, whose length comes from
		// the writer. A missing key leaves the field null, just as the scalar getters above fall
		// back to 0 or false.
		wTime = bundle.getShortArray("wTime");
		wSecond = bundle.getShortArray("wSecond");
		lOpen = bundle.getLongArray("lOpen");
		lHigh = bundle.getLongArray("lHigh");
		lLow = bundle.getLongArray("lLow");
		lPrice = bundle.getLongArray("lPrice");
		lVol = bundle.getLongArray("lVol");
		bEnd = bundle.getBoolean("bEnd");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("byServiceID", byServiceID);
		bundle.putInt("wInternalID", wInternalID);
		bundle.putInt("nStartTime", nStartTime);
		bundle.putInt("nMinTime", nMinTime);
		bundle.putBoolean("OperType", OperType);
		bundle.putInt("nCount", nCount);
		// Arrays are stored regardless of nCount, so a Bundle from an instance that was never read
		// into holds all 512 slots of each array.
		bundle.putShortArray("wTime", wTime);
		bundle.putShortArray("wSecond", wSecond);
		bundle.putLongArray("lOpen", lOpen);
		bundle.putLongArray("lHigh", lHigh);
		bundle.putLongArray("lLow", lLow);
		bundle.putLongArray("lPrice", lPrice);
		bundle.putLongArray("lVol", lVol);
		bundle.putBoolean("bEnd", bEnd);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
