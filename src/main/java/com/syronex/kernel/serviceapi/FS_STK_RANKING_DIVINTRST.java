/*
 * Carries a ranking reply made of a header in input and 300 rows of 14 int fields, and converts it
 * to and from an Android Bundle. The constructor fills every row. readFromRawData then copies the
 * header keys and each row's keys, suffixed by the row index, into the existing objects.
 * writeToRawData mirrors that order into a new Bundle. Read and write must use identical key
 * strings and getter/putter types, or values silently come back as 0.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_STK_RANKING_DIVINTRST implements IStockData {

	/////////////////////////////////////////////////////////////////////////////
	// 랭킹 분석
	/////////////////////////////////////////////////////////////////////////////

	public class DIVINTRST {
		public int wInternalId;    // 종목	
		public int wRank;              // 순위
		public int dwExDate;           // 배당락일
		public int dwMTDate;           // 정기주총일
		public int dwExDivDate;        // 권리 행사일	
		public int dwLastReq;          // 이의신청 마감일
		public int dwNoReqD;           // 경과 신청 마감일
		public int dwExDate1;          // 배당 전환일
	
		public int dwPCTERN;           // 전년도 순이익
		public int dwPCTCPL;           // 당년도 1/4분기 순이익
		public int dwDiv;              // 배당금	
		public int dwBuyPrice;         // 매입 가격	
		public int dwBuyRate;          // 매입 비율
		public int dwSTKAMT;           // 시가 총액
	
	}

	public RANKING_OUTLINE       input = new RANKING_OUTLINE();
	/**
	 * Fixed at 300 entries. The index doubles as the key suffix, so the valid range is 0 to 299.
	 */
	public DIVINTRST[]       divintrst = new DIVINTRST[300];
	
	
	public FS_STK_RANKING_DIVINTRST(){
		int i = 0;
		
		for( i = 0; i < 300; i++ )
		{
			// Every slot is created up front, so the loops below never meet a null row.
			divintrst[ i ] = new DIVINTRST ();
		}
	}


	/**
	 * All 300 rows are read whatever the reply holds. A Bundle lacking a row's keys sets that
	 * row's fields to 0 rather than leaving older data.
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
			divintrst[ i ].wInternalId = bs.getInt("wInternalId" + i);
			divintrst[ i ].wRank = bs.getInt("wRank" + i);

			divintrst[ i ].dwExDate = bs.getInt("dwExDate" + i);
			divintrst[ i ].dwMTDate = bs.getInt("dwMTDate" + i);
			divintrst[ i ].dwExDivDate = bs.getInt("dwExDivDate" + i);
			divintrst[ i ].dwLastReq = bs.getInt("dwLastReq" + i);
			divintrst[ i ].dwNoReqD = bs.getInt("dwNoReqD" + i);
			// The underscore keeps this key unique. Without it, "dwExDate1" + 1 and "dwExDate" +
			// 11 would both give "dwExDate11", and one field would overwrite the other in the
			// Bundle.
			divintrst[ i ].dwExDate1 = bs.getInt("dwExDate1_" + i); 
			divintrst[ i ].dwPCTERN = bs.getInt("dwPCTERN" + i); 
			divintrst[ i ].dwPCTCPL = bs.getInt("dwPCTCPL" + i); 
			divintrst[ i ].dwDiv = bs.getInt("dwDiv" + i); 
			divintrst[ i ].dwBuyPrice = bs.getInt("dwBuyPrice" + i);
			divintrst[ i ].dwBuyRate = bs.getInt("dwBuyRate" + i);
			divintrst[ i ].dwSTKAMT = bs.getInt("dwSTKAMT" + i);
		}
	}


	/**
	 * Builds a new Bundle of 10 header keys plus 14 keys per row, 4210 keys in all.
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
			bs.putInt("wInternalId" + i, divintrst[ i ].wInternalId);
			bs.putInt("wRank" + i, divintrst[ i ].wRank);

			bs.putInt("dwExDate" + i, divintrst[ i ].dwExDate);
			bs.putInt("dwMTDate" + i, divintrst[ i ].dwMTDate);
			bs.putInt("dwExDivDate" + i, divintrst[ i ].dwExDivDate);
			bs.putInt("dwLastReq" + i, divintrst[ i ].dwLastReq);
			bs.putInt("dwNoReqD" + i, divintrst[ i ].dwNoReqD);
			// Must keep the same "dwExDate1_" prefix used in readFromRawData, or the value written
			// here is read back as 0.
			bs.putInt("dwExDate1_" + i, divintrst[ i ].dwExDate1); 
			bs.putInt("dwPCTERN" + i, divintrst[ i ].dwPCTERN); 
			bs.putInt("dwPCTCPL" + i, divintrst[ i ].dwPCTCPL); 
			bs.putInt("dwDiv" + i, divintrst[ i ].dwDiv); 
			bs.putInt("dwBuyPrice" + i, divintrst[ i ].dwBuyPrice);
			bs.putInt("dwBuyRate" + i, divintrst[ i ].dwBuyRate);
			bs.putInt("dwSTKAMT" + i, divintrst[ i ].dwSTKAMT);
		}

		return bs;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
