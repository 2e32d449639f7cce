/*
 * Carries a ranking reply about credit and short-selling balances, a header in input plus 300 rows
 * of 18 fields, and copies it to and from an Android Bundle. The constructor builds all rows.
 * readFromRawData then fills them in place from keys named by field and row index, and
 * writeToRawData emits those keys in the same order into a new Bundle. Each field is read with the
 * getter matching the type it was written with (long, int or byte); a mismatch makes Bundle return
 * 0 for that field.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_STK_RANKING_MARGIN implements IStockData {
	/////////////////////////////////////////////////////////////////////////////
	// 랭킹 분석
	/////////////////////////////////////////////////////////////////////////////

	public class MARGIN {
		public int wInternalId; // 종목
		public int wRank; // 순위

		public long lCDiff; // 신용 공여 잔고 변동 	
		public int wCDiffRate; // 신용 공여 잔고 비율

		public long lSDiff; // 공매도 잔고 변동	
		public int wSDiffRate; // 공매도 잔고 비율
		public int dwCout; // 신용 공여 잔고	
		public int dwSout; // 공매도 잔고	
		public int dwOffset;  // 진입 가능
		public int wCSRate; // 신용 공여 비율
	
		public int dwLimit; // 상장 주식	
		/**
		 * The seven by* fields travel as single bytes via putByte and getByte, so each holds only
		 * values from -128 to 127.
		 */
		public byte byCmark; // 신용 공급	
		public byte bySmark; // 공매도	
		public byte byWmark ; // 경고 발생	
		public byte byPmark; // 미수금 발생	
		
		public byte byKmark; // 설정계좌 진입 상태	
		public byte byVmark; // 현재 신용 공여 잔고 상태
		public byte byDratio; // 융자가능 여부
	}

	public RANKING_OUTLINE     input = new RANKING_OUTLINE();
	/**
	 * Fixed at 300 rows. Index i is appended to every key, so row 12's credit balance is stored
	 * under "dwCout12".
	 */
	public MARGIN[] 		  margin = new MARGIN[300];
	
	public FS_STK_RANKING_MARGIN(){
		int i;
		
		for( i = 0; i < 300; i++ )
		{
			margin[ i ] = new MARGIN ();
		}
	}
	
	/**
	 * Header fields are read first, then every one of the 300 rows, whether or not the Bundle
	 * carries it. Absent keys set the field to 0.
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
			margin[ i ].wInternalId = bs.getInt("wInternalId" + i);
			margin[ i ].wRank		= bs.getInt("wRank" + i);
			
			// lCDiff and lSDiff are longs, while their rate companions are ints. Swapping getLong
			// and getInt here would silently read 0.
			margin[ i ].lCDiff = bs.getLong("lCDiff" + i);
			margin[ i ].wCDiffRate = bs.getInt("wCDiffRate" + i);
			margin[ i ].lSDiff = bs.getLong("lSDiff" + i);
			margin[ i ].wSDiffRate = bs.getInt("wSDiffRate" + i);
			
			
			margin[ i ].dwCout = bs.getInt("dwCout" + i);
			margin[ i ].dwSout = bs.getInt("dwSout" + i);
			margin[ i ].dwOffset = bs.getInt("dwOffset" + i);
			margin[ i ].wCSRate = bs.getInt("wCSRate" + i);
			
			
			margin[ i ].dwLimit = bs.getInt("dwLimit" + i);
			margin[ i ].byCmark = bs.getByte("byCmark" + i);
			margin[ i ].bySmark = bs.getByte("bySmark" + i);
			margin[ i ].byWmark = bs.getByte("byWmark" + i);
		
			margin[ i ].byPmark = bs.getByte("byPmark" + i);
			margin[ i ].byKmark = bs.getByte("byKmark" + i);
			margin[ i ].byVmark = bs.getByte("byVmark" + i);
		
			margin[ i ].byDratio = bs.getByte("byDratio" + i);
		}
	}

	
	/**
	 * Builds a new Bundle of 10 header keys plus 18 per row, 5410 keys in all.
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
			bs.putInt("wInternalId" + i, margin[ i ].wInternalId);
			bs.putInt("wRank" + i, margin[ i ].wRank);

			bs.putLong("lCDiff" + i, margin[ i ].lCDiff);
			bs.putInt("wCDiffRate" + i, margin[ i ].wCDiffRate);
			bs.putLong("lSDiff" + i, margin[ i ].lSDiff);
			bs.putInt("wSDiffRate" + i, margin[ i ].wSDiffRate);
			
			
			bs.putInt("dwCout" + i, margin[ i ].dwCout);
			bs.putInt("dwSout" + i, margin[ i ].dwSout);
			bs.putInt("dwOffset" + i, margin[ i ].dwOffset);
			bs.putInt("wCSRate" + i, margin[ i ].wCSRate);
			
			
			bs.putInt("dwLimit" + i, margin[ i ].dwLimit);
			bs.putByte("byCmark" + i, margin[ i ].byCmark);
			bs.putByte("bySmark" + i, margin[ i ].bySmark);
			bs.putByte("byWmark" + i, margin[ i ].byWmark);
		
			bs.putByte("byPmark" + i, margin[ i ].byPmark);
			bs.putByte("byKmark" + i, margin[ i ].byKmark);
			bs.putByte("byVmark" + i, margin[ i ].byVmark);
		
			// The last per-row key. Adding a field means adding both a put here and a matching get
			// in readFromRawData.
			bs.putByte("byDratio" + i, margin[ i ].byDratio);
		}

		return bs;
	}

	/**
	 * Returns 1 for every instance. It is not written into the Bundle.
	 */
	@Override
	public int getVersion() {
		return 1;
	}

}
