/*
 * Carries a warrant ranking reply of up to 300 rows between an Android Bundle and objects.
 * readFromRawData copies the header keys into input and the indexed row keys into the preallocated
 * warrant array, and writeToRawData emits the same keys into a new Bundle. A row's key is its
 * field name plus the index, so row 0's target is "wTargetStk0".
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_STK_RANKING_WARRANT implements IStockData {
	public RANKING_OUTLINE input;
	/**
	 * Holds 300 entries made by the constructor and reused across reads. Both loops assume the
	 * full length and non-null entries.
	 */
	public WARRANT[] warrant;

	public FS_STK_RANKING_WARRANT(){
		input = new RANKING_OUTLINE();
		warrant = new WARRANT[300];
		for(int i=0; i<300; ++i){
			warrant[i] = new WARRANT();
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
			warrant[i].wInternalId = bundle.getInt("wInternalId" + i);
			warrant[i].wRank = bundle.getInt("wRank" + i);
			warrant[i].wTargetStk = bundle.getInt("wTargetStk" + i);
			warrant[i].byCategory = bundle.getByte("byCategory" + i);
			warrant[i].wRate = bundle.getInt("wRate" + i);
			warrant[i].dwFulfillPrice = bundle.getInt("dwFulfillPrice" + i);
			warrant[i].dwExpDate = bundle.getInt("dwExpDate" + i);
			warrant[i].dwClosePrice = bundle.getInt("dwClosePrice" + i);
			// lCall, lAvolt and lAivolt use the long accessors, while the other row fields use the
			// int or byte ones. Changing a field's type means changing both methods, or the value
			// reads back as 0.
			warrant[i].lCall = bundle.getLong("lCall" + i);
			warrant[i].wDelta = bundle.getInt("wDelta" + i);
			warrant[i].lAvolt = bundle.getLong("lAvolt" + i);
			warrant[i].lAivolt = bundle.getLong("lAivolt" + i);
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
			bundle.putInt("wInternalId" + i, warrant[i].wInternalId);
			bundle.putInt("wRank" + i, warrant[i].wRank);
			bundle.putInt("wTargetStk" + i, warrant[i].wTargetStk);
			bundle.putByte("byCategory" + i, warrant[i].byCategory);
			bundle.putInt("wRate" + i, warrant[i].wRate);
			bundle.putInt("dwFulfillPrice" + i, warrant[i].dwFulfillPrice);
			bundle.putInt("dwExpDate" + i, warrant[i].dwExpDate);
			bundle.putInt("dwClosePrice" + i, warrant[i].dwClosePrice);
			bundle.putLong("lCall" + i, warrant[i].lCall);
			bundle.putInt("wDelta" + i, warrant[i].wDelta);
			bundle.putLong("lAvolt" + i, warrant[i].lAvolt);
			bundle.putLong("lAivolt" + i, warrant[i].lAivolt);
		}
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}

	/**
	 * A non-static inner class whose wInternalId and wRank keys are the same strings the profit
	 * and season-income rows use.
	 */
	public class WARRANT
	{
		public int	wInternalId, wRank, wTargetStk;
		public byte	byCategory;
		public int	wRate;
		public int	dwFulfillPrice;
		public int	dwExpDate;
		public int	dwClosePrice;
		public long	lCall;
		public int	wDelta;
		public long	lAvolt,lAivolt;
	}
}
