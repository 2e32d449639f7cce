/*
 * Pairs up to 16 service numbers with 16 IDs as two parallel int arrays. Both arrays move through
 * a Bundle whole, next to Count, whatever Count holds.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class GEN_EACH_COUNTRY_INDEX_LIST implements IStockData
{
	public static final int MAX_COUNT = 16;		// 最大个数
	public int Count = 0; 							// 长度
	public int [] Service = new int[GEN_EACH_COUNTRY_INDEX_LIST.MAX_COUNT];					// 服务
	public int [] IDList = new int[GEN_EACH_COUNTRY_INDEX_LIST.MAX_COUNT];					// ID列表

	public void clear()
	{
		Count = 0;
		Arrays.fill(Service, 0);
		Arrays.fill(IDList, 0);
	}
	
	@Override
	public void readFromRawData(Bundle d)
	{
		this.Count = d.getInt("Count");
		// Each array is swapped for the Bundle's own array. Its length need not be MAX_COUNT, and
		// it is null if the key is missing.
		this.Service = d.getIntArray("Service");
		this.IDList = d.getIntArray("IDList");
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle b = new Bundle();
		b.putInt("Count", this.Count);
		b.putIntArray("Service", this.Service);
		b.putIntArray("IDList", this.IDList);
		return b;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
}
