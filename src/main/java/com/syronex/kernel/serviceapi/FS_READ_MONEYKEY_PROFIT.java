/*
 * Moves a profit item list and its market-category filter between a Bundle and public fields. The
 * header, 1024 SMART_SET category slots, date and 32 items are read and written under matching
 * keys, so a written bundle reads back unchanged. The constructor builds the range and all items
 * first, because both methods assign into them.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.fundamentalservicedata.SMART_SET;
import com.syronex.kernel.stockservice.IStockData;

@SuppressWarnings("unused")
public class FS_READ_MONEYKEY_PROFIT implements IStockData {
	public byte byService;
	public byte bySort;
	public boolean bSupply;
	public SMART_SET range;
	public boolean bRet;
	public int dwDate;
	
	
	public class ITEM_MONEYKEY_PROFIT
	{
		public short wStkSeq;
		public short wPeriods;
		public long lPercent;
	};
	public ITEM_MONEYKEY_PROFIT[] item;
	public FS_READ_MONEYKEY_PROFIT() {
		range= new SMART_SET();
		item = new ITEM_MONEYKEY_PROFIT[32];
		for(int i=0; i< item.length; i++) item[i] = new ITEM_MONEYKEY_PROFIT();
	}	
	
	@Override
	public void readFromRawData(Bundle bundle) {
		
		byService = bundle.getByte("byService");
		bySort = bundle.getByte("bySort");
		bSupply = bundle.getBoolean("Supply");
		range.count = bundle.getInt("count");
		// Walks 1024 slots regardless of range.count, so range.arrCategory must hold at least 1024
		// non-null entries or this throws.
		for(int i=0; i< 1024; i++) {
			range.arrCategory[i].enable =  bundle.getByte("enable"+ i);
			range.arrCategory[i].selected =  bundle.getByte("selected"+ i);
			range.arrCategory[i].market =  bundle.getByte("market"+ i);
			range.arrCategory[i].category =  bundle.getShort("category"+ i);
		}
		bRet = bundle.getBoolean("bRet");
		dwDate = bundle.getInt("dwDate");
		// Reads all 32 items, keeping each percent as a long under "lPercent" plus the index.
		for(int i=0; i< item.length; i++) {
			item[i].wStkSeq =  bundle.getShort("wStkSeq"+ i);
			item[i].wPeriods =  bundle.getShort("wPeriods"+ i);
			item[i].lPercent =  bundle.getLong("lPercent"+ i);
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		
		bundle.putByte("byService", byService);
		bundle.putByte("bySort", bySort);
		bundle.putBoolean("Supply", bSupply);
		bundle.putInt("count", range.count);
		// Writes all 1024 slots at four keys each, 4096 entries, even when range.count is smaller.
		for(int i=0; i< 1024; i++) {
			bundle.putByte("enable"+ i, range.arrCategory[i].enable);
			bundle.putByte("selected"+ i, range.arrCategory[i].selected);
			bundle.putByte("market"+ i, range.arrCategory[i].market);
			bundle.putShort("category"+ i, range.arrCategory[i].category);
		}
		bundle.putBoolean("bRet", bRet);
		bundle.putInt("dwDate", dwDate);
		for(int i=0; i< item.length; i++) {
			bundle.putShort("wStkSeq"+ i, item[i].wStkSeq);
			bundle.putShort("wPeriods"+ i, item[i].wPeriods);
			bundle.putLong("lPercent"+ i, item[i].lPercent);
		}
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
