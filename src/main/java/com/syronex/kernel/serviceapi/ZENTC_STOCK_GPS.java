/*
 * Holds a stock's overall score and a list of scored categories, each with its own list of text
 * lines, and flattens them into a Bundle using keys with one or two indexes appended.
 * readFromRawData rebuilds CategoryList from CategoryCount. writeToRawData writes CategoryCount as
 * stored but loops over the list's actual size, so the two must agree for a round trip to keep
 * every category.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.ArrayList;

public class ZENTC_STOCK_GPS implements IStockData{
	
	public boolean bFlag;
	public int nStkID;
	public String Score = "";
	public String ScoreDesc = "";
	public int UpdateTime = 0;
	public int CategoryCount = 0;
	public ArrayList<ZENTC_STOCK_GPS_DATA_INFO> CategoryList = new ArrayList<ZENTC_STOCK_GPS_DATA_INFO>();
	

	@Override
	public void readFromRawData(Bundle bundle) {
		this.bFlag = bundle.getBoolean("bFlag");
		this.nStkID = bundle.getInt("nStkID");
		this.Score = bundle.getString("Score");
		this.ScoreDesc = bundle.getString("ScoreDesc");
		this.UpdateTime = bundle.getInt("UpdateTime");
		this.CategoryCount = bundle.getInt("CategoryCount");
		// The existing list is cleared before categories are appended, so reading into a
		// reused instance drops earlier entries.
		if(this.CategoryList == null)
			this.CategoryList = new ArrayList<ZENTC_STOCK_GPS_DATA_INFO>();
		else
			this.CategoryList.clear();
		// Example: CategoryCount 2 reads Name0 and Name1; a count of zero or below leaves the list
		// empty.
		for(int i = 0;i<this.CategoryCount;i++)
		{
			ZENTC_STOCK_GPS_DATA_INFO categoryInfo = new ZENTC_STOCK_GPS_DATA_INFO();
			categoryInfo.Name = bundle.getString("Name"+i);
			categoryInfo.ScoreFlag = bundle.getInt("ScoreFlag"+i);
			categoryInfo.Score = bundle.getInt("Score"+i);
			categoryInfo.ScoreDesc = bundle.getString("ScoreDesc"+i);
			// The per-category line count drives the inner loop, and a zero count adds no lines.
			int TitleListCount = bundle.getInt("TitleListCount"+i);
			// A new instance already starts with an empty list, so this check only matters if that
			// initializer changes.
			if(categoryInfo.GPSInfoList == null)
				categoryInfo.GPSInfoList = new ArrayList<String>();
			for(int j = 0; j < TitleListCount; j++)
			{
				// The key joins both indexes with the literal Name between them: i=1, j=12 gives
				// GPSInfoList1Name12 and i=11, j=2 gives GPSInfoList11Name2, so the two never
				// clash.
				categoryInfo.GPSInfoList.add(bundle.getString("GPSInfoList"+i+"Name"+j));
			}	
			this.CategoryList.add(categoryInfo);		
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("bFlag",this.bFlag);
		bundle.putInt("nStkID",this.nStkID);
		bundle.putString("Score",this.Score);
		bundle.putString("ScoreDesc",this.ScoreDesc);
		bundle.putInt("UpdateTime",this.UpdateTime);
		bundle.putInt("CategoryCount",this.CategoryCount);
		if(this.CategoryList!=null){
			for(int i=0;i<this.CategoryList.size();i++)
			{
				ZENTC_STOCK_GPS_DATA_INFO categoryInfo = this.CategoryList.get(i);
				bundle.putString("Name"+i,categoryInfo.Name);
				bundle.putInt("ScoreFlag"+i,categoryInfo.ScoreFlag);
				bundle.putInt("Score"+i,categoryInfo.Score);
				bundle.putString("ScoreDesc"+i,categoryInfo.ScoreDesc);
				// A null line list is written as count 0 and reads back as an empty list.
				int TitleListCount = 0;
				if(categoryInfo.GPSInfoList != null)
					TitleListCount = categoryInfo.GPSInfoList.size();
				bundle.putInt("TitleListCount"+i,TitleListCount);
				for(int j = 0; j < TitleListCount; j++)
				{
					bundle.putString("GPSInfoList"+i+"Name"+j,categoryInfo.GPSInfoList.get(j));
				}			
			}	
		}	
		return bundle;	
	}

	@Override
	public int getVersion() {
		return 0x01;
	}
}
