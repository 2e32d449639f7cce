/*
 * Holds a batch of up to 1500 entries as seven parallel arrays (wTime, lOpen, lHigh, lLow, lPrice,
 * lVol, lTotVol), where slot k of each belongs to the same entry, plus an index range, count,
 * byDotNum and an end flag. clear zeroes everything in place. readFromRawData and writeToRawData
 * move every field through an Android Bundle under its own name, so a Bundle from one instance
 * restores another.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class STOCK_TICK_MIN implements IStockData
{
	/**
	 * Slot count for every per-entry array; the constructor sizes all seven with it, so changing
	 * it resizes them together.
	 */
	public static final int TICK_ITEM_MAX = 1500; 

	public byte		byServiceID; 
	public byte		Mode; 
	
	public int		wInternalID; 
	public boolean	OddFlag = false; 

	public int 		nStartIndex; 
	public int 		nEndIndex; 
	public int 		nCount; 
	public byte 	byDotNum; 
	
	public short[]	wTime;	
	public long[]	lOpen; 
	public long[]	lHigh; 
	public long[]	lLow; 
	public long[]	lPrice; 
	public long[]	lVol; 
	public long[]	lTotVol; 

	public boolean	bEnd;

	public STOCK_TICK_MIN()
	{
		wTime					= new short[TICK_ITEM_MAX];
		lOpen 					= new long[TICK_ITEM_MAX];
		lHigh 					= new long[TICK_ITEM_MAX];
		lLow 					= new long[TICK_ITEM_MAX];
		lPrice 					= new long[TICK_ITEM_MAX];
		lVol 					= new long[TICK_ITEM_MAX];
		lTotVol 				= new long[TICK_ITEM_MAX];
	}
	
	public void clear()
	{
		byServiceID = 0;
		Mode = 0;
		wInternalID = 0;
		OddFlag = false;
		nStartIndex = 0;
		nEndIndex = 0;
		nCount = 0;
		byDotNum = 0;
		// Zero-fills in place, so the 1500-slot arrays survive; after readFromRawData they may
		// have the sender's length instead.
		Arrays.fill(wTime, (short)0);
		Arrays.fill(lOpen, (long)0);
		Arrays.fill(lHigh, (long)0);
		Arrays.fill(lLow, (long)0);
		Arrays.fill(lPrice, (long)0);
		Arrays.fill(lVol, (long)0);
		Arrays.fill(lTotVol, (long)0);
		bEnd = false;
	}

	@Override
	public void readFromRawData(Bundle rawData) {
		byServiceID = rawData.getByte("byServiceID");
		Mode = rawData.getByte("Mode");
		wInternalID = rawData.getInt("wInternalID");
		OddFlag = rawData.getBoolean("OddFlag");
		nStartIndex = rawData.getInt("nStartIndex");
		nEndIndex = rawData.getInt("nEndIndex");
		nCount = rawData.getInt("nCount");
		byDotNum = rawData.getByte("byDotNum");
		// Arrays come back as the Bundle's own objects; a missing key gives null, on which clear's
		// Arrays.fill would throw NullPointerException.
		wTime = rawData.getShortArray("wTime");
		lOpen = rawData.getLongArray("lOpen");
		lHigh = rawData.getLongArray("lHigh");
		lLow = rawData.getLongArray("lLow");
		lPrice = rawData.getLongArray("lPrice");
		lVol = rawData.getLongArray("lVol");
		lTotVol = rawData.getLongArray("lTotVol");
		bEnd = rawData.getBoolean("bEnd");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();
		// Every field written here is read back under the same key in readFromRawData.
		rawData.putByte("byServiceID", byServiceID);
		rawData.putByte("Mode", Mode);
		rawData.putInt("wInternalID", wInternalID);
		rawData.putBoolean("OddFlag", OddFlag);
		rawData.putInt("nStartIndex", nStartIndex);
		rawData.putInt("nEndIndex", nEndIndex);
		rawData.putInt("nCount", nCount);
		rawData.putByte("byDotNum", byDotNum);
		rawData.putShortArray("wTime", wTime);
		rawData.putLongArray("lOpen", lOpen);
		rawData.putLongArray("lHigh", lHigh);
		rawData.putLongArray("lLow", lLow);
		rawData.putLongArray("lPrice", lPrice);
		rawData.putLongArray("lVol", lVol);
		rawData.putLongArray("lTotVol", lTotVol);
		rawData.putBoolean("bEnd", bEnd);
		return rawData;
	}
	
	@Override
	public int getVersion() {
		return 1;
	}

}
