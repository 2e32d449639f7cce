/*
 * Carries one category and its sub-categories, and moves them through a Bundle for IStockData.
 * Each sub-category name is stored under its own key with the index appended. SubCateCount decides
 * how many of those keys are written and read, so it must stay within SPECIAL_ITEM_MAX and within
 * the length of SubCategoryID.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

/**
 * Exchange blocking list
 */
public class SPECIAL_MARKET_CATE_LIST  implements IStockData {
	public static final int SPECIAL_ITEM_MAX = 100;
	public static final int SPECIAL_NAME_LEN = 32;


	public byte ServiceID;
	public short CategoryID;
	public char CategoryName[] = null;
	public short SubCateCount;
	public short SubCategoryID[];
	public char SubCategoryName[][] = new char[SPECIAL_ITEM_MAX][];

	public SPECIAL_MARKET_CATE_LIST() {
		for ( int i = 0; i < SPECIAL_ITEM_MAX; i++ )
			SubCategoryName[i] = null;
		SubCategoryID = null;

	}

	@Override
	public void readFromRawData(Bundle bundle){
		ServiceID = bundle.getByte("ServiceID");
		CategoryID = bundle.getShort("CategoryID");
		CategoryName = bundle.getCharArray("CategoryName");
		SubCateCount = bundle.getShort("SubCateCount");
		SubCategoryID = bundle.getShortArray("SubCategoryID");
		// With SubCateCount 3, this reads the keys SubCategoryName0, SubCategoryName1 and
		// SubCategoryName2 into slots 0 to 2. Slots past the count keep their earlier contents.
		for(int i = 0; i < SubCateCount; i++){
			SubCategoryName[i] = bundle.getCharArray("SubCategoryName" + i);
		}
	}

	@Override
	public Bundle writeToRawData(){
		Bundle bd = new Bundle();
		bd.putByte("ServiceID", ServiceID);
		bd.putShort("CategoryID", CategoryID);
		bd.putCharArray("CategoryName", CategoryName);
		bd.putShort("SubCateCount", SubCateCount);
		bd.putShortArray("SubCategoryID", SubCategoryID);
		for(int i = 0; i < SubCateCount; i++){
			bd.putCharArray("SubCategoryName" + i, SubCategoryName[i]);
		}


		return bd;
	}

	@Override
	public int getVersion(){
		return 1;
	}
}
