/*
 * Carries a list of 20 trend items between a Bundle and public fields, with readFromRawData and
 * writeToRawData acting as inverses over the same key names. Header keys use short names such as
 * "ServiceID" and "Year" rather than the field names. Each item is stored as service, stock
 * sequence and value, keyed by its index.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

@SuppressWarnings("unused")
public class FS_READ_MASS_TREND implements IStockData {
	
	/**
	 * Fixed item count shared by the constructor and both loops, so changing it changes the bundle
	 * layout.
	 */
	public final static int TOTAL_MASS_ITEM			= 20;
	
	public byte byService;
	public byte byType;
	public short wMarket;
	public byte bySub;
	public boolean bSupply;
	public boolean bRet;
	public short wYear;
	public byte byMonth;
	
	/**
	 * Every slot is created by the constructor before the read loop writes into it.
	 */
	public FS_ITEM_TREND[] item;
	
	public FS_READ_MASS_TREND() {
		item = new FS_ITEM_TREND[TOTAL_MASS_ITEM];
		for(int i=0; i< TOTAL_MASS_ITEM; i++) item[i] = new FS_ITEM_TREND();
	}
	
	@Override
	public void readFromRawData(Bundle bundle) {
		
		byService = bundle.getByte("ServiceID");
		byType = bundle.getByte("Type");
		wMarket = bundle.getShort("Market");
		bySub = bundle.getByte("Sub");
		bSupply = bundle.getBoolean("Supply");
		bRet = bundle.getBoolean("Return");
		wYear = bundle.getShort("Year");
		byMonth = bundle.getByte("Month");
		
		// Keys for item 7 are "Service7", "StockSeq7" and "Value7". Missing keys read as 0.
		for(int i=0; i< TOTAL_MASS_ITEM; i++) {
			item[i].byService = bundle.getByte("Service"+i);
			item[i].wStockSeq = bundle.getShort("StockSeq"+i);
			item[i].lValue = bundle.getLong("Value"+i);
		}
	}
	
	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		
		bundle.putByte("ServiceID", byService);
		bundle.putByte("Type", byType);
		bundle.putShort("Market", wMarket);
		bundle.putByte("Sub", bySub);
		bundle.putBoolean("Supply", bSupply);
		bundle.putBoolean("Return", bRet);
		bundle.putShort("Year", wYear);
		bundle.putByte("Month", byMonth);
		
		for(int i=0; i< TOTAL_MASS_ITEM; i++) {
			bundle.putByte("Service"+ i, item[i].byService);
			bundle.putShort("StockSeq"+ i, item[i].wStockSeq);
			bundle.putLong("Value"+ i, item[i].lValue);
		}
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
