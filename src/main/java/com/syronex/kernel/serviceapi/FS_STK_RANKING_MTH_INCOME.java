/*
 * Carries a monthly income ranking reply, a header in input plus 300 rows, and converts it to and
 * from an Android Bundle. readFromRawData copies header keys and then each row's keys (field name
 * plus index) into row objects created by the constructor. writeToRawData returns a new Bundle
 * built from the same names and types, so the two methods must stay in step.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_STK_RANKING_MTH_INCOME implements IStockData {

	/////////////////////////////////////////////////////////////////////////////
	// 랭킹 분석
	/////////////////////////////////////////////////////////////////////////////

	public class MTH_INCOME {
		public int wInternalId;         // 종목
		public int wRank;				// 순위
		public int wYear;				// वर्ष 
		public byte byMonth;			// 월
		public long lIncome;			// 경상이익
		public long lIncomeGrowRate;	// 전년 대비 경상이익 성장률
		public long lLastIncomeGrowRate;// 전년도 동월 경상이익 성장률
	}

	public RANKING_OUTLINE       input = new RANKING_OUTLINE();
	/**
	 * 300 rows, all created in the constructor. The array index is the key suffix, valid from 0 to
	 * 299.
	 */
	public MTH_INCOME[]       mthIncome = new MTH_INCOME[300];
	
	
	public FS_STK_RANKING_MTH_INCOME(){
		int i;
		
		for( i = 0; i < 300; i++ )
		{
			// MTH_INCOME is a non-static inner class, so each row is bound to this outer instance.
			mthIncome[ i ] = new MTH_INCOME ();
		}
	}
	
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

		// Reads all 300 rows every time. Rows with no keys in the Bundle become 0 in every field.
		for( i = 0; i < 300; i++ ) {
			mthIncome[ i ].wInternalId = bs.getInt("wInternalId" + i);
			mthIncome[ i ].wRank	   = bs.getInt("wRank" + i);
			mthIncome[ i ].wYear 	   = bs.getInt("wYear" + i);
			// Read with getByte to match the putByte in writeToRawData. An int-typed key here
			// would yield 0.
			mthIncome[ i ].byMonth     = bs.getByte("byMonth" + i);

			mthIncome[ i ].lIncome           = bs.getLong("lIncome" + i);
			mthIncome[ i ].lIncomeGrowRate   = bs.getLong("lIncomeGrowRate" + i);
			mthIncome[ i ].lLastIncomeGrowRate = bs.getLong("lLastIncomeGrowRate" + i);
		}
	}

	/**
	 * Returns a new Bundle of 10 header keys plus 7 per row, 2110 keys in all.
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

		for( i = 0; i < 300; i++ ) {
			bs.putInt("wInternalId" + i, mthIncome[ i ].wInternalId);
			bs.putInt("wRank" + i, mthIncome[ i ].wRank);
			bs.putInt("wYear" + i, mthIncome[ i ].wYear);
			bs.putByte("byMonth" + i, mthIncome[ i ].byMonth);

			bs.putLong("lIncome" + i, mthIncome[ i ].lIncome);
			bs.putLong("lIncomeGrowRate" + i, mthIncome[ i ].lIncomeGrowRate);
			bs.putLong("lLastIncomeGrowRate" + i, mthIncome[ i ].lLastIncomeGrowRate);
		}

		return bs;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
