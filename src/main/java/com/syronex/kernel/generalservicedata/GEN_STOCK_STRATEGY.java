/*
 * Holds up to COUNT_MAX strategy price entries and two registration flags, and moves them through
 * an Android Bundle as flat keys. The constructor creates all 256 entry objects once, and both
 * clear methods and readFromRawData reuse those same objects. writeToRawData puts the header keys
 * and then five keys for each of the first Count entries, and readFromRawData reads those keys
 * back into slots 0 to Count-1.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class GEN_STOCK_STRATEGY implements IStockData
{
	public static final int COUNT_MAX = 256;
	
	/**
	 * 是否需要注册,供服务端用
	 */
	public boolean Register;
	/**
	 * 是否需要反注册,供服务端用
	 */
	public boolean UnRegister;
	
	public int ServiceID;
	public int StockSeq;
	/**
	 * 下面数据个数
	 */
	public int Count;
	
	/**
	 * 数据
	 */
	public GEN_STOCK_STRATEGY_INFO[] Data = null;
	
	public GEN_STOCK_STRATEGY()
	{
		Register = false;
		UnRegister = false;
		ServiceID = 0;
		StockSeq = 0;
		Count = 0;
		
		// Every slot is created up front, so clear, clearData and readFromRawData can use Data[i]
		// without null checks.
		Data = new GEN_STOCK_STRATEGY_INFO[COUNT_MAX];
		for(int i = 0; i < COUNT_MAX; ++i)
		{
			Data[i] = new GEN_STOCK_STRATEGY_INFO();
		}
	}
	
	public void clear()
	{
		Register = false;
		UnRegister = false;
		ServiceID = 0;
		StockSeq = 0;
		Count = 0;
		
		for(int i = 0; i < COUNT_MAX; ++i)
		{
			Data[i].clear();
		}
	}
	
	/**
	 * Unlike clear, this keeps Register, UnRegister, ServiceID and StockSeq, but it still fully
	 * resets every entry, Index and Name included.
	 */
	public void clearData()
	{
		Count = 0;
		
		for(int i = 0; i < COUNT_MAX; ++i)
		{
			Data[i].clear();
		}
	}
	
	@Override
	public void readFromRawData(Bundle rawData) 
	{
		Register = rawData.getBoolean("Register");
		UnRegister = rawData.getBoolean("UnRegister");
		ServiceID = rawData.getInt("ServiceID");
		StockSeq = rawData.getInt("StockSeq");
		Count = rawData.getInt("Count");
		
		// Count must not exceed COUNT_MAX, and slots at or past Count keep whatever they held
		// before.
		for (int i = 0; i < Count; ++i)
		{
			Data[i].Index = rawData.getInt("Index" + i);
			Data[i].Name = rawData.getCharArray("Name" + i);
			Data[i].Decimal = rawData.getInt("Decimal" + i);
			Data[i].Price = rawData.getInt("Price" + i);
			Data[i].Driect = rawData.getInt("Driect" + i);
		}
	}

	@Override
	public Bundle writeToRawData() 
	{
		Bundle rawData = new Bundle();
		
		rawData.putBoolean("Register", Register);
		rawData.putBoolean("UnRegister", UnRegister);
		rawData.putInt("ServiceID", ServiceID);
		rawData.putInt("StockSeq", StockSeq);
		rawData.putInt("Count", Count);
		
		// The entry number is appended to each key, so entry 3's price goes under "Price3".
		for (int i = 0; i < Count; ++i)
		{
			rawData.putInt("Index" + i, Data[i].Index);
			rawData.putCharArray("Name" + i, Data[i].Name);
			rawData.putInt("Decimal" + i, Data[i].Decimal);
			rawData.putInt("Price" + i, Data[i].Price);
			rawData.putInt("Driect" + i, Data[i].Driect);
		}
		
		return rawData;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
}
