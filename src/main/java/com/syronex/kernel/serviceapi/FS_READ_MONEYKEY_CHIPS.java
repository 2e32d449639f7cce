/*
 * Moves a chips item list and its market-category filter between a Bundle and public fields.
 * readFromRawData fills the header, then 1024 category slots of the SMART_SET range, then the
 * result date and 32 items. writeToRawData writes the same keys, so a bundle round-trips between
 * instances. Both methods write into objects built by the constructor, so an instance must be
 * constructed before either is called.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.fundamentalservicedata.SMART_SET;
import com.syronex.kernel.stockservice.IStockData;

@SuppressWarnings("unused")
public class FS_READ_MONEYKEY_CHIPS implements IStockData {
	
	public byte byService;
	public byte bySort;
	public boolean bSupply;
	public SMART_SET range;
	public boolean bRet;
	public int dwDate;
	
	public class ITEM_MONEYKEY_CHIPS
	{
		public short wStkSeq;
		public short wPeriods;
		public int iVolume;
	};
	public ITEM_MONEYKEY_CHIPS[] item;
	
	public FS_READ_MONEYKEY_CHIPS() {
		// The range is created here, and both methods index its arrCategory entries without
		// creating them.
		range= new SMART_SET();
		item = new ITEM_MONEYKEY_CHIPS[32];
		for(int i=0; i< item.length; i++) item[i] = new ITEM_MONEYKEY_CHIPS();
	}
	
	
	@Override
	public void readFromRawData(Bundle bundle) {
		
		byService = bundle.getByte("byService");
		bySort = bundle.getByte("bySort");
		// The supply flag is keyed "Supply" while the neighbouring keys keep their field names.
		// writeToRawData uses the same key.
		bSupply = bundle.getBoolean("Supply");
		range.count = bundle.getInt("count");
		// Always walks 1024 slots, independent of range.count, so range.arrCategory must have at
		// least 1024 non-null entries or this loop throws.
		for(int i=0; i< 1024; i++) {
			range.arrCategory[i].enable =  bundle.getByte("enable"+ i);
			range.arrCategory[i].selected =  bundle.getByte("selected"+ i);
			range.arrCategory[i].market =  bundle.getByte("market"+ i);
			range.arrCategory[i].category =  bundle.getShort("category"+ i);
		}
		bRet = bundle.getBoolean("bRet");
		dwDate = bundle.getInt("dwDate");
		// Item keys are the field name plus an index from 0 to 31, e.g. "iVolume31". All 32 items
		// are read whatever the header holds.
		for(int i=0; i< item.length; i++) {
			item[i].wStkSeq =  bundle.getShort("wStkSeq"+ i);
			item[i].wPeriods =  bundle.getShort("wPeriods"+ i);
			item[i].iVolume =  bundle.getInt("iVolume"+ i);
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		
		bundle.putByte("byService", byService);
		bundle.putByte("bySort", bySort);
		bundle.putBoolean("Supply", bSupply);
		bundle.putInt("count", range.count);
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
			bundle.putInt("iVolume"+ i, item[i].iVolume);
		}
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
