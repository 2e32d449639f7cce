/*
 * Moves a ranking reply of up to 300 season-income rows between an Android Bundle and objects.
 * readFromRawData fills input and the preallocated ssnIncome rows in place, and writeToRawData
 * builds a new Bundle from them under the same keys. Each row key is the field name with the index
 * appended, running from "wRank0" to "wRank299".
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_STK_RANKING_SSN_INCOME implements IStockData {
	public RANKING_OUTLINE input;
	/**
	 * Holds 300 non-null entries after construction. Both transfer loops depend on that length and
	 * on no entry being null.
	 */
	public SSN_INCOME[] ssnIncome;
	public FS_STK_RANKING_SSN_INCOME(){
		input = new RANKING_OUTLINE();
		ssnIncome = new SSN_INCOME[300];
		for(int i=0; i<300; ++i){
			ssnIncome[i] = new SSN_INCOME();
		}
	}
	@Override
	public void readFromRawData(Bundle bundle) {
		input.byService = bundle.getByte("byService");
		input.bSupply = bundle.getBoolean("bSupply");
		input.bySort = bundle.getByte("bySort");
		input.nRetV = bundle.getShort("nRetV");
		input.wDate = bundle.getInt("wDate");
		input.bySortField = bundle.getByte("bySortField");
		input.byMarketId = bundle.getByte("byMarketId");
		input.wCategory = bundle.getInt("wCategory");
		input.wStartTop = bundle.getInt("wStartTop");
		input.dwDataCode = bundle.getInt("dwDataCode");

		for(int i=0; i<300; ++i){
			ssnIncome[i].wInternalId = bundle.getInt("wInternalId" + i);
			ssnIncome[i].wRank = bundle.getInt("wRank" + i);
			ssnIncome[i].wYear = bundle.getInt("wYear" + i);
			ssnIncome[i].bySeason = bundle.getByte("bySeason" + i);
			// Read with getDouble and written with putDouble. A bundle that stored this key as
			// another type reads back 0.0.
			ssnIncome[i].dwSeasonGrowRate = bundle.getDouble("dwSeasonGrowRate" + i);
			ssnIncome[i].lSeasonEPS = bundle.getLong("lSeasonEPS" + i);
			ssnIncome[i].lEPS = bundle.getLong("lEPS" + i);
		}

	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("byService", input.byService);
		bundle.putBoolean("bSupply", input.bSupply);
		bundle.putByte("bySort", input.bySort);
		bundle.putShort("nRetV", input.nRetV);
		bundle.putInt("wDate", input.wDate);
		bundle.putByte("bySortField", input.bySortField);
		bundle.putByte("byMarketId", input.byMarketId);
		bundle.putInt("wCategory", input.wCategory);
		bundle.putInt("wStartTop", input.wStartTop);
		bundle.putInt("dwDataCode", input.dwDataCode);

		for(int i=0; i<300; ++i){
			bundle.putInt("wInternalId" + i, ssnIncome[i].wInternalId);
			bundle.putInt("wRank" + i, ssnIncome[i].wRank);
			bundle.putInt("wYear" + i, ssnIncome[i].wYear);
			bundle.putByte("bySeason" + i, ssnIncome[i].bySeason);
			bundle.putDouble("dwSeasonGrowRate" + i, ssnIncome[i].dwSeasonGrowRate);
			bundle.putLong("lSeasonEPS" + i, ssnIncome[i].lSeasonEPS);
			bundle.putLong("lEPS" + i, ssnIncome[i].lEPS);
		}
		// The returned Bundle holds 10 header keys plus 7 per row, 2110 in all, for every row
		// whether or not it was filled.
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}

	/**
	 * In this row layout the growth rate is a double and the two EPS values are longs, while the
	 * leading four fields use the same int and byte keys as the profit rows.
	 */
	public class SSN_INCOME
	{
		public int	wInternalId, wRank;
		public int	wYear;
		public byte bySeason;
		public double dwSeasonGrowRate;
		public long	lSeasonEPS;
		public long	lEPS;
	}
}
