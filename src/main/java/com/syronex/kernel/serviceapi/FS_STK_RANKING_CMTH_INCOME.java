/*
 * Carries one ranking reply, a header in input plus a fixed table of 300 income rows, and converts
 * it to and from an Android Bundle. readFromRawData copies the header keys first and then, for
 * each index from 0 to 299, that row's keys into the existing row objects. writeToRawData builds a
 * new Bundle with the same key names, so a Bundle written by one instance can be read back by
 * another. The constructor must fill the array before either method runs.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_STK_RANKING_CMTH_INCOME implements IStockData {

	/////////////////////////////////////////////////////////////////////////////
	// 랭킹 분석
	/////////////////////////////////////////////////////////////////////////////

	public class CMTH_INCOME {
		public int wInternalId;     	// 종목
		public int wRank;				// 순위
		public int wYear;				// वर्ष 
		public byte byMonth;			// 월
		public long lYearIncome;		// 누적 경상이익
		public long lLastIncomeGrowRate; // 전년 대비 경상이익 성장률
		public long lYearCompleteRate;   // 당기 경상이익 연간 달성률
	}

	public RANKING_OUTLINE       input = new RANKING_OUTLINE();
	/**
	 * Always 300 slots. Each index i is the suffix of that row's Bundle keys, so row 5's rank is
	 * stored under "wRank5".
	 */
	public CMTH_INCOME[]       cmthIncome = new CMTH_INCOME[300];
	
	
	public FS_STK_RANKING_CMTH_INCOME(){
		int i = 0;
		
		for( i = 0; i < 300; i++ )
		{
			// CMTH_INCOME is a non-static inner class tied to this instance. Filling every slot
			// here lets both copy loops write to cmthIncome[i] without a null check.
			cmthIncome[ i ] = new CMTH_INCOME ();
		}
	}
	

	/**
	 * Fields are overwritten in place. A key that is missing from the Bundle, or stored under
	 * another type, yields 0 or false, so a short reply leaves zeroed rows rather than the
	 * previous values.
	 */
	@Override
	public void readFromRawData(Bundle bs) {
		int i = 0;

		input.byService = bs.getByte("byService");
		input.bSupply = bs.getBoolean("bSupply");
		input.bySort = bs.getByte("bySort");
		input.nRetV = bs.getShort("nRetV");
		input.wDate = bs.getInt("wDate");

		// OUTLINE	
		input.bySortField 	= bs.getByte("bySortField");
		input.byMarketId 	= bs.getByte("byMarketId");
		input.wCategory 	= bs.getInt("wCategory");

		input.wStartTop  = bs.getInt("wStartTop");
		input.dwDataCode = bs.getInt("dwDataCode");

		for( i = 0; i < 300; i++ ) {
			cmthIncome[ i ].wInternalId = bs.getInt("wInternalId" + i);
			cmthIncome[ i ].wRank		= bs.getInt("wRank" + i);
			cmthIncome[ i ].wYear 	= bs.getInt("wYear" + i);
			cmthIncome[ i ].byMonth = bs.getByte("byMonth" + i);

			cmthIncome[ i ].lYearIncome         = bs.getLong("lYearIncome" + i);
			cmthIncome[ i ].lLastIncomeGrowRate = bs.getLong("lLastIncomeGrowRate" + i);
			cmthIncome[ i ].lYearCompleteRate   = bs.getLong("lYearCompleteRate" + i);
		}
	}
	
	/**
	 * Returns a fresh Bundle of 10 header keys plus 7 keys per row, 2110 keys in all, even when
	 * most rows are empty.
	 */
	@Override
	public Bundle writeToRawData() {
		int i = 0;
		Bundle bs = new Bundle();

		bs.putByte("byService", input.byService);
		bs.putBoolean("bSupply", input.bSupply);
		bs.putByte("bySort", input.bySort);
		bs.putShort("nRetV", input.nRetV);
		bs.putInt("wDate", input.wDate);

		// OUTLINE	
		bs.putByte("bySortField", input.bySortField);
		bs.putByte("byMarketId", input.byMarketId);
		bs.putInt("wCategory", input.wCategory);

		bs.putInt("wStartTop", input.wStartTop);
		bs.putInt("dwDataCode", input.dwDataCode);

		for( i = 0; i < 300; i++ ){
			bs.putInt("wInternalId" + i, cmthIncome[ i ].wInternalId);
			bs.putInt("wRank" + i, cmthIncome[ i ].wRank);
			bs.putInt("wYear" + i, cmthIncome[ i ].wYear);
			bs.putByte("byMonth" + i, cmthIncome[ i ].byMonth);
			
			bs.putLong("lYearIncome" + i, cmthIncome[ i ].lYearIncome);
			bs.putLong("lLastIncomeGrowRate" + i, cmthIncome[ i ].lLastIncomeGrowRate);
			bs.putLong("lYearCompleteRate" + i, cmthIncome[ i ].lYearCompleteRate);
		}

		return bs;
	}

	@Override
	public int getVersion() {
		// Returns the same constant for every instance. The value is not written to the Bundle, so
		// it takes no part in the key layout.
		return 1;
	}
}
