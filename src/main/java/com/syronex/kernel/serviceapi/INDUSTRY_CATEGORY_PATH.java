/*
 * Describes the chain of parent categories above CategoryID: PathID[i] and PathName[i] name one
 * level, and Count gives the number of levels. The arrays start at COUNT_MAX entries, and values
 * move through a Bundle keyed by field name.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

//給予某一個分類編號，回傳是其上層分類，可當Query Path使用
public class INDUSTRY_CATEGORY_PATH implements IStockData {
	/**
	 * Ten levels are preallocated; readFromRawData may install arrays of a different length.
	 */
	public static final int COUNT_MAX = 10;

	public String CategoryID;  	//分類 ID 
	public int Count;        	//共幾層分類Path
	public String[] PathID;   			//分類 ID
	public String[] PathName; 			//分類名稱

	public INDUSTRY_CATEGORY_PATH(){
		CategoryID = "";
		Count = 0;
		PathID = new String[COUNT_MAX];
		PathName = new String[COUNT_MAX];
	}

	/**
	 * Leaves "" rather than null in every path slot.
	 */
	public void clear(){
		CategoryID = "";
		Count = 0;
		Arrays.fill(PathID, "");
		Arrays.fill(PathName, "");
	}
	
	@Override
	public void readFromRawData(Bundle bundle) {
		CategoryID = bundle.getString("CategoryID");
		Count = bundle.getInt("Count");
		PathID = bundle.getStringArray("PathID");
		PathName = bundle.getStringArray("PathName");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putString("CategoryID", CategoryID);
		bundle.putInt("Count", Count);
		bundle.putStringArray("PathID", PathID);
		bundle.putStringArray("PathName", PathName);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
