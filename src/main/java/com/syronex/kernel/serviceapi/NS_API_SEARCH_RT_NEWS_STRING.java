/*
 * Carries a news text search request through a Bundle. The search string and three byte fields go
 * under their own keys. Each of the three optional filter lists is paired with a count key (cnt1,
 * cnt2, cnt3) that tells the reader whether to fetch that list. A null list is written as a count
 * of 0 with no array key, and it is read back as null.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

//定義即時新聞內文查詢片語
public class NS_API_SEARCH_RT_NEWS_STRING implements IStockData{

	public String searchString;					// 搜尋字串
	public byte searchTitleCount;
	public byte serialType;  						//搜尋條件

	/**
	 * Sent as-is. The length of listSubCategoryID travels separately in cnt3, and nothing here
	 * keeps the two equal.
	 */
	public byte countOfSubCategory;
	
	public byte []listSourceID;						// 要搜尋的新聞來源列表, 不須搜尋時設為 null
	public byte []listCategoryID;					// 要搜尋的新聞大項列表, 不須搜尋時設為 null 
	public byte []listSubCategoryID;				

	
	@Override
	public void readFromRawData(Bundle rawData) {
		searchString = rawData.getString("searchString");
		searchTitleCount = rawData.getByte("searchTitleCount");
		serialType = rawData.getByte("serialType");
		countOfSubCategory = rawData.getByte("countOfSubCategory");
		
		int cnt1, cnt2, cnt3;
		
		// A count of 0 or a missing key yields null, so a zero-length array written here
		// round-trips as null rather than as an empty list; the same holds for cnt2 and cnt3
		// below.
		cnt1 = rawData.getInt("cnt1");
		if (cnt1>0)
			listSourceID = rawData.getByteArray("listSourceID");	
		else 
			listSourceID = null;
		
		cnt2 = rawData.getInt("cnt2");
		if (cnt2>0)
			listCategoryID = rawData.getByteArray("listCategoryID");
		else 
			listCategoryID = null;
		
		cnt3 = rawData.getInt("cnt3");
		if (cnt3>0)
			listSubCategoryID = rawData.getByteArray("listSubCategoryID");
		else 
			listSubCategoryID = null;
	}

	@Override
	public Bundle writeToRawData() {

		int cnt;
		Bundle rawData = new Bundle();
		
		rawData.putString("searchString", searchString);
		rawData.putByte("searchTitleCount", searchTitleCount);
		rawData.putByte("serialType", serialType);
		rawData.putByte("countOfSubCategory", countOfSubCategory);
		
		if (listSourceID==null)
			rawData.putInt("cnt1", 0);
		else{
			cnt = listSourceID.length;
			rawData.putInt("cnt1", cnt);
			rawData.putByteArray("listSourceID", listSourceID);
		}
		
		if (listCategoryID==null)
			rawData.putInt("cnt2", 0);
		else{
			cnt = listCategoryID.length;
			rawData.putInt("cnt2", cnt);
			rawData.putByteArray("listCategoryID", listCategoryID);
		}
		if (listSubCategoryID==null)
			rawData.putInt("cnt3", 0);
		else{
			cnt = listSubCategoryID.length;
			rawData.putInt("cnt3", cnt);
			rawData.putByteArray("listSubCategoryID", listSubCategoryID);
		}
		
		return rawData;
	}

	@Override
	public int getVersion() {
		return 1;
		
	}

}
