/*
 * Carries one stock's price and volume series in two MAX_TICK (1024) long arrays, with start, end,
 * total and count fields, round-tripped through a Bundle by field name.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class STOCK_PRICE_VOLUME implements IStockData
{
	public static final int	MAX_TICK	= 1024;		// 每次最多可發送 1024 個里程數據

	public byte		ServiceID;	// 見 ...Service
	public int			StkSeq;		// 商品序號
	public short		nStart;		// 第一筆數量的索引
	public short		nEnd;		// 最後一筆數量的索引
	public short		TotCount;	// 全部共有這麼多筆資料
	public short		Count;		// 里程數目
	public long[]		lPrice	= new long[MAX_TICK];			// 價格
	public long[]		lVolume	= new long[MAX_TICK];			// 成交均量

	/**
	 * Keeps the existing arrays and zeroes their contents in place.
	 */
	public void clear()
	{
		ServiceID = 0;
		StkSeq = 0;
		nStart = 0;
		nEnd = 0;
		TotCount = 0;
		Count = 0;

		Arrays.fill(lPrice, 0);
		Arrays.fill(lVolume, 0);
	}

	@Override
	public void readFromRawData(Bundle bundle)
	{
		ServiceID = bundle.getByte("ServiceID");
		StkSeq = bundle.getInt("StkSeq");
		nStart = bundle.getShort("nStart");
		nEnd = bundle.getShort("nEnd");
		TotCount = bundle.getShort("TotCount");
		Count = bundle.getShort("Count");
		// The arrays are replaced by the sender's, so their length follows the Bundle rather than
		// MAX_TICK.
		lPrice = bundle.getLongArray("lPrice");
		lVolume = bundle.getLongArray("lVolume");
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID", ServiceID);
		bundle.putInt("StkSeq", StkSeq);
		bundle.putShort("nStart", nStart);
		bundle.putShort("nEnd", nEnd);
		bundle.putShort("TotCount", TotCount);
		bundle.putShort("Count", Count);
		// Both arrays are written whole, every slot, regardless of Count, so only Count, nStart
		// and nEnd mark which entries hold data.
		bundle.putLongArray("lPrice", lPrice);
		bundle.putLongArray("lVolume", lVolume);
		return bundle;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
}
