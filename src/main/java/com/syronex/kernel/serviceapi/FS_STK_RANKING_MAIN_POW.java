/*
 * Carries a ranking reply of buy and sell volumes, a header in input plus 300 rows, and converts
 * it to and from an Android Bundle. Row keys are the field name plus the row index.
 * readFromRawData updates the existing row objects, while writeToRawData returns a newly built
 * Bundle with the same keys.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_STK_RANKING_MAIN_POW implements IStockData {
	
	/////////////////////////////////////////////////////////////////////////////
	// 랭킹 분석
	/////////////////////////////////////////////////////////////////////////////

	public class MAIN_POW {
		public int wInternalId;          // 종목	
		public int wRank;                // 순위	
		public int dwMainBuy;            // 매입 량	
		public int dwMainSell;           // 매출 량	
		/**
		 * Copied as received and never computed here from dwMainBuy and dwMainSell. Its key holds
		 * a long, unlike the two int volume keys.
		 */
		public long lBuySellDif;        // 매입매출차이	
	}
	
	
	public RANKING_OUTLINE   input = new RANKING_OUTLINE();
	/**
	 * 300 fixed rows. The constructor fills them so both loops can dereference every index.
	 */
	public MAIN_POW[] 		 mainPow = new MAIN_POW[300];
	
	public FS_STK_RANKING_MAIN_POW(){
		int i;
		
		for( i = 0; i < 300; i++ )
		{
			mainPow[ i ] = new MAIN_POW ();
		}
	}
	
	/**
	 * Rows are updated in place, so anyone holding a mainPow element sees the new values. Missing
	 * keys turn fields into 0.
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
			mainPow[ i ].wInternalId = bs.getInt("wInternalId" + i);
			mainPow[ i ].wRank		 = bs.getInt("wRank" + i);
			
			mainPow[ i ].dwMainBuy  = bs.getInt("dwMainBuy" + i);
			mainPow[ i ].dwMainSell = bs.getInt("dwMainSell" + i);
			mainPow[ i ].lBuySellDif = bs.getLong("lBuySellDif" + i);
		}
	}


	/**
	 * Writes 10 header keys plus 5 per row, 1510 keys in all, into a new Bundle.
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
			bs.putInt("wInternalId" + i, mainPow[ i ].wInternalId);
			bs.putInt("wRank" + i, mainPow[ i ].wRank);

			bs.putInt("dwMainBuy" + i, mainPow[ i ].dwMainBuy);
			bs.putInt("dwMainSell" + i, mainPow[ i ].dwMainSell);
			bs.putLong("lBuySellDif" + i, mainPow[ i ].lBuySellDif);
		}

		return bs;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
