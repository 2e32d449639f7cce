/*
 * Holds a service byte, a Count and a 16-slot int ID list. They move through a Bundle as three
 * keys, and the whole array is written whatever Count holds.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class GEN_NEAREST_FUTURE_LIST implements IStockData
{
	public static final int MAX_COUNT = 16;				//最大个数
	
	public byte ServiceID = 0;								//服务
	public int Count = 0; 								//长度
	public int [] IDList = new int[GEN_NEAREST_FUTURE_LIST.MAX_COUNT];					//ID列表
	
	public void clear()
	{
		this.ServiceID = 0;
		this.Count = 0;
		Arrays.fill(IDList, 0);	
		
	}
	@Override
	public void readFromRawData(Bundle d)
	{
		this.ServiceID = d.getByte("ServiceID");
		this.Count = d.getInt("Count");
		// Replaces IDList with the Bundle's array. Its length follows the sender, and it is null
		// if the key is absent.
		this.IDList = d.getIntArray("IDList");
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle b = new Bundle();
		b.putByte("ServiceID", this.ServiceID);
		b.putInt("Count", this.Count);
		b.putIntArray("IDList", this.IDList);
		return b;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
}
