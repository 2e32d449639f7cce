/*
 * Lists up to 256 critical-price names. They pass through a Bundle as Count followed by one Index
 * and one Name key per entry, such as Index0 and Name0, for the first Count entries only.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class GEN_CRITICAL_PRICE_NAME_LIST implements IStockData
{
	public static final int COUNT_MAX = 256;//最大个数
	
	public int Count = 0;//数量
	public GEN_CRITICAL_PRICE_NAME[] Name = null;//数据
	
	public GEN_CRITICAL_PRICE_NAME_LIST(){
		Name = new GEN_CRITICAL_PRICE_NAME[GEN_CRITICAL_PRICE_NAME_LIST.COUNT_MAX];
		
		for(int i=0;i<GEN_CRITICAL_PRICE_NAME_LIST.COUNT_MAX;i++)
		{
			Name[i] = new  GEN_CRITICAL_PRICE_NAME();
		}
	};
	
	public void clear(){
		this.Count = 0;
		for(int i=0;i<GEN_CRITICAL_PRICE_NAME_LIST.COUNT_MAX;i++)
		{
			Name[i].clear();
		}
	}
	
	@Override
	public void readFromRawData(Bundle d)
	{
		this.Count = d.getInt("Count");
		for (int i = 0; i < this.Count; i++)
		{
			this.Name[i].Index = d.getInt("Index" + i);
			// Replaces the 15-char buffer made in the constructor with the Bundle's array. The
			// length then follows the sender, and the field is null when the key is absent.
			this.Name[i].Name = d.getCharArray("Name" + i);
		}
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle b = new Bundle();
		b.putInt("Count", this.Count);
		for (int i = 0; i < this.Count; i++)
		{
			b.putInt("Index" + i, this.Name[i].Index);
			b.putCharArray("Name" + i, this.Name[i].Name);
		}
		return b;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
}
