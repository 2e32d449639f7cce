/*
 * Holds a batch of ticks as seven parallel arrays, where slot k of wTime, wSecond, lBid, lAsk,
 * lPrice, lVol and lTotVol belongs to the same tick, together with an index range, count, byDotNum
 * and an end flag. The constructor sizes every array to 64 slots and clear zeroes them in place.
 * readFromRawData and writeToRawData copy each field to and from an Android Bundle under its own
 * name, so a receiver restores a sender's state by reading the Bundle the sender wrote.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class STOCK_TICK_ALL implements IStockData
{
	/**
	 * Slot count for each tick array; the constructor uses the literal 64, which equals this
	 * value, so changing one means changing the other.
	 */
	public static final int TICK_ITEM_MAX = 64;
	
	public byte		byServiceID; 
	public byte		Mode; 
	public boolean	OperType; 
	
	public int		wInternalID; 
	public boolean	OddFlag = false; 

	public int 		nStartIndex; 
	public int 		nEndIndex; 
	public int 		nCount; 
	public byte 	byDotNum; 
	public short[]	wTime; 
	public short[]	wSecond; 
	public long[]	lBid; 
	public long[]	lAsk; 
	public long[]	lPrice; 
	public long[]	lVol; 
	public long[]	lTotVol; 

	public boolean	bEnd; 

	public STOCK_TICK_ALL()
	{
		wTime					= new short[64]; 
		wSecond 				= new short[64]; 
		lBid 					= new long[64]; 
		lAsk 					= new long[64]; 
		lPrice 					= new long[64]; 
		lVol 					= new long[64]; 
		lTotVol 				= new long[64]; 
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
		// Zero-fills each array in place, keeping its current length and object.
		Arrays.fill(wTime, (short)0);
		Arrays.fill(wSecond, (short)0);
		Arrays.fill(lBid, (long)0);
		Arrays.fill(lAsk, (long)0);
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
		// From here the arrays are replaced by the Bundle's own, so their length follows the
		// sender; a missing key leaves null, on which clear's Arrays.fill would throw
		// NullPointerException.
		wTime = rawData.getShortArray("wTime");
		wSecond = rawData.getShortArray("wSecond");
		lBid = rawData.getLongArray("lBid");
		lAsk = rawData.getLongArray("lAsk");
		lPrice = rawData.getLongArray("lPrice");
		lVol = rawData.getLongArray("lVol");
		lTotVol = rawData.getLongArray("lTotVol");
		bEnd = rawData.getBoolean("bEnd");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();
		// Keys match those read in readFromRawData one for one; renaming either side breaks the
		// round trip.
		rawData.putByte("byServiceID", byServiceID);
		rawData.putByte("Mode", Mode);
		rawData.putInt("wInternalID", wInternalID);
		rawData.putBoolean("OddFlag", OddFlag);
		rawData.putInt("nStartIndex", nStartIndex);
		rawData.putInt("nEndIndex", nEndIndex);
		rawData.putInt("nCount", nCount);
		rawData.putByte("byDotNum", byDotNum);
		rawData.putShortArray("wTime", wTime);
		rawData.putShortArray("wSecond", wSecond);
		rawData.putLongArray("lBid", lBid);
		rawData.putLongArray("lAsk", lAsk);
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
