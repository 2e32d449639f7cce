/*
 * Carries a profit ranking reply of up to 300 rows through an Android Bundle. readFromRawData
 * copies the header keys into input and the row keys into the preallocated profit array, and
 * writeToRawData does the reverse into a fresh Bundle under the same key strings. Each row key is
 * a field name plus the row index, so row 7's rank travels under "wRank7". The two methods must
 * use identical key names and types for a round trip to return the same values.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_STK_RANKING_PROFIT implements IStockData {
	public RANKING_OUTLINE input;
	/**
	 * Allocated once at 300 entries, all non-null. Both transfer methods index 0 to 299 without
	 * checks, so a shorter array or a null entry makes them throw.
	 */
	public PROFIT[] profit;

	public FS_STK_RANKING_PROFIT(){
		input = new RANKING_OUTLINE();
		profit = new PROFIT[300];
		for(int i=0; i<300; ++i){
			profit[i] = new PROFIT();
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
			profit[i].wInternalId = bundle.getInt("wInternalId" + i);
			profit[i].wRank = bundle.getInt("wRank" + i);
			profit[i].wYear = bundle.getInt("wYear" + i);
			profit[i].bySeason = bundle.getByte("bySeason" + i);
			profit[i].iOperating = bundle.getInt("iOperating" + i);
			profit[i].iTax = bundle.getInt("iTax" + i);
			profit[i].iMaori = bundle.getInt("iMaori" + i);
			profit[i].iStkHolder = bundle.getInt("iStkHolder" + i);
			profit[i].iStkPrice = bundle.getInt("iStkPrice" + i);
			profit[i].iReward = bundle.getInt("iReward" + i);
			profit[i].iBenifRate = bundle.getInt("iBenifRate" + i);
			profit[i].iRISK = bundle.getInt("iRISK" + i);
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
			bundle.putInt("wInternalId" + i, profit[i].wInternalId);
			bundle.putInt("wRank" + i, profit[i].wRank);
			bundle.putInt("wYear" + i, profit[i].wYear);
			bundle.putByte("bySeason" + i, profit[i].bySeason);
			bundle.putInt("iOperating" + i, profit[i].iOperating);
			bundle.putInt("iTax" + i, profit[i].iTax);
			bundle.putInt("iMaori" + i, profit[i].iMaori);
			bundle.putInt("iStkHolder" + i, profit[i].iStkHolder);
			bundle.putInt("iStkPrice" + i, profit[i].iStkPrice);
			bundle.putInt("iReward" + i, profit[i].iReward);
			bundle.putInt("iBenifRate" + i, profit[i].iBenifRate);
			bundle.putInt("iRISK" + i, profit[i].iRISK);
		}

		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
	/**
	 * This is a non-static inner class, so each instance needs an enclosing FS_STK_RANKING_PROFIT,
	 * which the constructor supplies.
	 */
	public class PROFIT
	{
		public int	wInternalId, wRank;
		public int	wYear;
		public byte	bySeason;
		public int	iOperating;
		public int	iTax;
		public int	iMaori;
		public int	iStkHolder;
		public int	iStkPrice;
		public int	iReward;
		public int	iBenifRate;
		public int	iRISK;
	}
}
