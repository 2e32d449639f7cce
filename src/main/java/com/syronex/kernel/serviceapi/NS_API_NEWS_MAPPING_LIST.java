/*
 * Holds a category mapping as one count plus seven arrays and passes it to and from a Bundle. Each
 * array is written with its length under "cnt1" to "cnt7", in field order, and is read back only
 * when that length is above zero. NS_API_MAPPING_TABLE reads and writes the same keys for its
 * shared static instance.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class NS_API_NEWS_MAPPING_LIST implements IStockData
{
	/**
	 * Carried as its own byte and never compared with the array lengths.
	 */
	public byte categoryCount;
	/**
	 * Each array's length is written on its own and is not compared with the other arrays.
	 */
	public byte[] sourceID;
	public byte[] mainCategoryID;
	public byte[] subCategoryID;
	public byte[] PDAMainCategory;
	public byte[] PDASubCategory;
	public String[] name;
	public String[] parameter;			//台股外資儲存格式：市場別;產業別;證期商別
	
	public NS_API_NEWS_MAPPING_LIST()
	{
		
	}

	@Override
	public void readFromRawData(Bundle bundle)
	{
		categoryCount = bundle.getByte("categoryCount");
		// Zero or missing cnt1 gives null, so an empty array written with length 0 reads back as
		// null; the same holds for cnt2 to cnt7.
		int cnt1 = bundle.getInt("cnt1");
		if(cnt1>0)
			sourceID = bundle.getByteArray("sourceID");
		else
			sourceID = null;
		int cnt2 = bundle.getInt("cnt2");
		if(cnt2>0)
			mainCategoryID = bundle.getByteArray("mainCategoryID");
		else
			mainCategoryID = null;
		int cnt3 = bundle.getInt("cnt3");
		if(cnt3>0)
			subCategoryID = bundle.getByteArray("subCategoryID");
		else
			subCategoryID = null;
		int cnt4 = bundle.getInt("cnt4");
		if(cnt4>0)
			PDAMainCategory = bundle.getByteArray("PDAMainCategory");
		else
			PDAMainCategory = null;
		int cnt5 = bundle.getInt("cnt5");
		if(cnt5>0)
			PDASubCategory = bundle.getByteArray("PDASubCategory");
		else
			PDASubCategory = null;
		int cnt6 = bundle.getInt("cnt6");
		if(cnt6>0)
			name = bundle.getStringArray("name");
		else
			name = null;
		int cnt7 = bundle.getInt("cnt7");
		if(cnt7>0)
			parameter = bundle.getStringArray("parameter");
		else
			parameter = null;
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle bundle = new Bundle();
		bundle.putByte("categoryCount", categoryCount);//分類的數目
		// A null array writes only its zero count, leaving no array key in the bundle.
		if(sourceID==null)
		{
			bundle.putInt("cnt1", 0);
		}
		else
		{
			bundle.putInt("cnt1", sourceID.length);
			bundle.putByteArray("sourceID", sourceID);
		}
		if(mainCategoryID==null)
		{
			bundle.putInt("cnt2", 0);
		}
		else
		{
			bundle.putInt("cnt2", mainCategoryID.length);
			bundle.putByteArray("mainCategoryID", mainCategoryID);
		}
		if(subCategoryID==null)
		{
			bundle.putInt("cnt3", 0);
		}
		else
		{
			bundle.putInt("cnt3", subCategoryID.length);
			bundle.putByteArray("subCategoryID", subCategoryID);
		}
		if(PDAMainCategory==null)
		{
			bundle.putInt("cnt4", 0);
		}
		else
		{
			bundle.putInt("cnt4", PDAMainCategory.length);
			bundle.putByteArray("PDAMainCategory", PDAMainCategory);
		}
		if(PDASubCategory==null)
		{
			bundle.putInt("cnt5", 0);
		}
		else
		{
			bundle.putInt("cnt5", PDASubCategory.length);
			bundle.putByteArray("PDASubCategory", PDASubCategory);
		}
		if(name==null)
		{
			bundle.putInt("cnt6", 0);
		}
		else
		{
			bundle.putInt("cnt6", name.length);
			bundle.putStringArray("name", name);
		}
		if(parameter==null)
		{
			bundle.putInt("cnt7", 0);
		}
		else
		{
			bundle.putInt("cnt7", parameter.length);
			bundle.putStringArray("parameter", parameter);
		}
		return bundle;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
}
