/*
 * Serializes a header byte and an array of NS_API_GET_NEWS_CATEGORY_INFO records to an Android
 * Bundle, writing a CategoryCount key plus each record's fields under its field name and array
 * index, and reads the same layout back.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class NS_API_GET_NEWS_COUNT implements IStockData {

	public byte  PDAmain;
	public NS_API_GET_NEWS_CATEGORY_INFO[] categoryInfo;

    @Override
	public void readFromRawData(Bundle rawData) {
    	PDAmain = rawData.getByte("PDAmain");
    	// A zero or absent CategoryCount sets categoryInfo to null; otherwise the loop fills
    	// elements of the existing array in place, so it must already hold count non-null entries.
    	int count = rawData.getInt("CategoryCount");
    	if( count != 0)
    	{
    		for(int i =0;i<count;i ++)
    		{
    			categoryInfo[i].sourceID =rawData.getByte("sourceID"+i);
    			categoryInfo[i].PDAMainCategory = rawData.getByte("PDAMainCategory"+i);
    			categoryInfo[i].PDASubCategory = rawData.getByte("PDASubCategory"+i);
    			categoryInfo[i].name = rawData.getString("name"+i);
    			categoryInfo[i].newsCount = rawData.getInt("newsCount"+i);
    		}
    	}
    	else
    	{
    		categoryInfo = null;
    	}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("PDAmain", PDAmain);
		// The count comes from the array length; e.g. length 2 writes CategoryCount 2 and keys
		// sourceID0 through newsCount1.
		int count = categoryInfo.length;
		if(count !=0)
		{
			bundle.putInt("CategoryCount", count);
			for(int i=0;i<count;i++)
			{
				bundle.putByte("sourceID"+i, categoryInfo[i].sourceID);
				bundle.putByte("PDAMainCategory"+i, categoryInfo[i].PDAMainCategory);
				bundle.putByte("PDASubCategory"+i, categoryInfo[i].PDASubCategory);
				bundle.putString("name"+i, categoryInfo[i].name);
				bundle.putInt("newsCount"+i,categoryInfo[i].newsCount);
			}
		}
		else
		{
			bundle.putInt("CategoryCount", count);
		}
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
