/*
 * Holds an overall score and a list of categories, each carrying a score note and title lines, and
 * flattens them into a Bundle with the same indexed-key scheme as ZENTC_STOCK_GPS, using ScoreNote
 * and TitleList keys instead. Reading rebuilds the list from CategoryCount. Writing stores
 * CategoryCount as held but iterates the list's real size, so a mismatch between the two changes
 * what a reader gets back.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.ArrayList;

public class ZENTC_STOCK_GPS_TITLE implements IStockData {

	public boolean bFlag;
	public String Score = "";
	public String ScoreDesc = "";
	public int CategoryCount = 0;
	public ArrayList<ZENTC_STOCK_GPS_CATEGORY_INFO> CategoryList = new ArrayList<ZENTC_STOCK_GPS_CATEGORY_INFO>();

	@Override
	public void readFromRawData(Bundle bundle) {
		this.bFlag = bundle.getBoolean("bFlag");
		this.Score = bundle.getString("Score");
		this.ScoreDesc = bundle.getString("ScoreDesc");
		this.CategoryCount = bundle.getInt("CategoryCount");
		// The existing list is cleared before categories are appended, so a reused instance drops
		// earlier entries.
		if(this.CategoryList == null)
			this.CategoryList = new ArrayList<ZENTC_STOCK_GPS_CATEGORY_INFO>();
		else
			this.CategoryList.clear();

		// Example: CategoryCount 3 with TitleListCount1 equal to 2 reads TitleList1Name0 and
		// TitleList1Name1 into the second category.
		for(int i = 0;i<this.CategoryCount;i++)
		{
			ZENTC_STOCK_GPS_CATEGORY_INFO categoryInfo = new ZENTC_STOCK_GPS_CATEGORY_INFO();
			categoryInfo.Name = bundle.getString("Name"+i);
			categoryInfo.ScoreNote = bundle.getString("ScoreNote"+i);
			int TitleListCount = bundle.getInt("TitleListCount"+i);
			if(categoryInfo.TitleList == null)
				categoryInfo.TitleList = new ArrayList<String>();
			for(int j = 0; j < TitleListCount; j++)
			{
				// A missing key adds null instead of skipping the entry, so the list size always
				// equals TitleListCount.
				categoryInfo.TitleList.add(bundle.getString("TitleList"+i+"Name"+j));
			}	
			this.CategoryList.add(categoryInfo);		
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("bFlag",this.bFlag);
		bundle.putString("Score",this.Score);
		bundle.putString("ScoreDesc",this.ScoreDesc);
		bundle.putInt("CategoryCount",this.CategoryCount);
		if(this.CategoryList!=null){
			for(int i=0;i<this.CategoryList.size();i++)
			{
				ZENTC_STOCK_GPS_CATEGORY_INFO categoryInfo = this.CategoryList.get(i);
				bundle.putString("Name"+i,categoryInfo.Name);
				bundle.putString("ScoreNote"+i,categoryInfo.ScoreNote);
				int TitleListCount = 0;
				// A null title list is written as count 0, so it reads back as an empty list.
				if(categoryInfo.TitleList != null)
					TitleListCount = categoryInfo.TitleList.size();
				bundle.putInt("TitleListCount"+i,TitleListCount);
				for(int j = 0; j < TitleListCount; j++)
				{
					bundle.putString("TitleList"+i+"Name"+j,categoryInfo.TitleList.get(j));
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
