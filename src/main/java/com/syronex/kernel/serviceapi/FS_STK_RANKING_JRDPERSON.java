/*
 * Carries a ranking reply, a header in input plus 300 rows of supply and holding figures, and
 * moves it between these objects and an Android Bundle. Each row's keys are the field name
 * followed by the row index. readFromRawData fills the pre-built rows in place, and writeToRawData
 * produces a new Bundle with the same names and types. The two methods are exact mirrors, so any
 * field that is added must be added to both with matching key and type.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_STK_RANKING_JRDPERSON implements IStockData {

	/////////////////////////////////////////////////////////////////////////////
	// 랭킹 분석
	/////////////////////////////////////////////////////////////////////////////

	public class JRDPERSON {
		public int wInternalId;  		// 종목
		public int wRank;			    // 순위
	
		//수급(수량기준) 당일 5일 10일 20일 60일 120일 
		public long lFDiff;   			// 외국인
		public long lSDiff;    		// 보험			
		public long lIDiff;   			// 투신 	
		public long lTotalDiff;  		// 합계
		public int dwFrgnIndVol;    	// 외국인 보유량
		public int wFrgnRatio; 	// 외국인 보유율
		public int wFrgnIndVolDiff; 	// 외국인 보유량 변동
	}
	
	public RANKING_OUTLINE       	input = new RANKING_OUTLINE();
	/**
	 * Always 300 rows, created in the constructor. Indices 0 to 299 become the key suffixes.
	 */
	public JRDPERSON[] 				jrdPerson = new JRDPERSON[300];
	
	
	public FS_STK_RANKING_JRDPERSON(){
		int i;
		
		for( i = 0; i < 300; i++ )
		{
			jrdPerson[ i ] = new JRDPERSON ();
		}
	}
	
	/**
	 * Header keys are read before the rows. Each key read that is missing, or stored with a
	 * different type, leaves 0 or false in the target field.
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
			jrdPerson[ i ].wInternalId = bs.getInt("wInternalId" + i);
			jrdPerson[ i ].wRank	 	 = bs.getInt("wRank" + i);
			
			// These four are longs and must be read with getLong, matching the putLong calls in
			// writeToRawData. A getInt on such a key would return 0.
			jrdPerson[ i ].lFDiff = bs.getLong("lFDiff" + i);
			jrdPerson[ i ].lSDiff = bs.getLong("lSDiff" + i);
			jrdPerson[ i ].lIDiff = bs.getLong("lIDiff" + i);
			jrdPerson[ i ].lTotalDiff 		= bs.getLong("lTotalDiff" + i);
			jrdPerson[ i ].dwFrgnIndVol 	= bs.getInt("dwFrgnIndVol" + i);
			// wFrgnRatio is stored as a plain int on both sides, so its key type is int even
			// though its name suggests a smaller value.
			jrdPerson[ i ].wFrgnRatio 		= bs.getInt("wFrgnRatio" + i);
			jrdPerson[ i ].wFrgnIndVolDiff 	= bs.getInt("wFrgnIndVolDiff" + i);
		}
	}

	/**
	 * Each call allocates a new Bundle of 10 header keys plus 9 keys per row, 2710 keys for the
	 * full table.
	 */
	@Override
	public Bundle writeToRawData() {
		int i;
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
			bs.putInt("wInternalId" + i, jrdPerson[ i ].wInternalId);
			bs.putInt("wRank" + i, jrdPerson[ i ].wRank);

			bs.putLong("lFDiff" + i, jrdPerson[ i ].lFDiff);
			bs.putLong("lSDiff" + i, jrdPerson[ i ].lSDiff);
			bs.putLong("lIDiff" + i, jrdPerson[ i ].lIDiff);
			bs.putLong("lTotalDiff" + i, jrdPerson[ i ].lTotalDiff);
			
			bs.putInt("dwFrgnIndVol" + i, jrdPerson[ i ].dwFrgnIndVol);
			bs.putInt("wFrgnRatio" + i, jrdPerson[ i ].wFrgnRatio);
			bs.putInt("wFrgnIndVolDiff" + i, jrdPerson[ i ].wFrgnIndVolDiff);
			
		}

		return bs;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
