/*
 * Carries the sub-categories under one main category as parallel arrays: index i of SubCategoryID,
 * SubCategoryName, SubLayer, SubSearchFlag and SubStockList all describe one sub-category. The
 * constructor sizes every array to CATEGORY_COUNT, and clear resets them in place. The two Bundle
 * methods copy each field under a key equal to its name, so feeding writeToRawData output to
 * readFromRawData gives the same field values.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

//取得產業分類底下所有的次分類
public class INDUSTRY_CATEGORY_LIST implements IStockData {
	public static final int CATEGORY_COUNT = 1024; 
	public static final int TYPE_CATEGORY = 0;				//產業類
	public static final int TYPE_CONCEPT = 1;				//概念股

	public static final int CATEGORY_LAYER_1 = 0;			//產業目錄第一層
	public static final int CATEGORY_LAYER_2 = 1;			//產業目錄第二層	

	/**
	 * Either TYPE_CATEGORY or TYPE_CONCEPT; the constructor leaves it at the default 0, which is
	 * TYPE_CATEGORY.
	 */
	public int	CategoryType;
	public String MainCategoryID;  				//主分類 ID
	public int Count;        					//List 數目
	public String[] SubCategoryID;      		//次分類 ID
	public String[] SubCategoryName;      		//次分類名稱
	public int[] SubLayer;               		//產業第幾層
	public boolean[] SubSearchFlag;        		//是否被加入搜尋清單
	public boolean[] SubStockList;         		//是否可展出股票清單

	public INDUSTRY_CATEGORY_LIST(){
		MainCategoryID = "";
		Count = 0;
		SubCategoryID = new String[CATEGORY_COUNT];
		SubCategoryName = new String[CATEGORY_COUNT];
		SubLayer = new int[CATEGORY_COUNT];
		SubSearchFlag = new boolean[CATEGORY_COUNT];
		SubStockList = new boolean[CATEGORY_COUNT];
	}

	/**
	 * Fills the current arrays in place, so String slots become "" where a new instance holds
	 * null.
	 */
	public void clear(){
		CategoryType = TYPE_CATEGORY;
		MainCategoryID = "";
		Count = 0;
		Arrays.fill(SubCategoryID, "");
		Arrays.fill(SubCategoryName, "");
		Arrays.fill(SubLayer, 0);
		Arrays.fill(SubSearchFlag, false);
		Arrays.fill(SubStockList, false);
	}
	
	/**
	 * Takes the bundle's array references as they are, so array lengths then follow the sender
	 * rather than CATEGORY_COUNT.
	 */
	@Override
	public void readFromRawData(Bundle bundle) {
		CategoryType = bundle.getInt("CategoryType");
		MainCategoryID = bundle.getString("MainCategoryID");
		Count = bundle.getInt("Count");
		SubCategoryID = bundle.getStringArray("SubCategoryID");
		SubCategoryName = bundle.getStringArray("SubCategoryName");
		SubLayer = bundle.getIntArray("SubLayer");
		SubSearchFlag = bundle.getBooleanArray("SubSearchFlag");
		SubStockList = bundle.getBooleanArray("SubStockList");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putInt("CategoryType", CategoryType);
		bundle.putString("MainCategoryID", MainCategoryID);
		bundle.putInt("Count", Count);
		bundle.putStringArray("SubCategoryID", SubCategoryID);
		bundle.putStringArray("SubCategoryName", SubCategoryName);
		bundle.putIntArray("SubLayer", SubLayer);
		bundle.putBooleanArray("SubSearchFlag", SubSearchFlag);
		bundle.putBooleanArray("SubStockList", SubStockList);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
