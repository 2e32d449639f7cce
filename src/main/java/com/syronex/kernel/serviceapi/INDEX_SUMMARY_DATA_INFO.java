/*
 * Lists up to 128 sector indices for one market, each as parallel entries of internal code,
 * previous close, current price and volume, with Count telling how many leading entries are valid,
 * plus subscribe and unsubscribe flags. Everything is copied to and from a Bundle keyed by field
 * name, with arrays stored whole.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class INDEX_SUMMARY_DATA_INFO implements IStockData{
	
	public static final int INDEX_COUNT = 128;	
	/**
	 * MarketID values; clear() resets MarketID to MARKET_NULL, which is 0.
	 */
	public static final int MARKET_NULL = 0;
	public static final int MARKET_TSE = 1;
	public static final int MARKET_OTC = 2;
	
	public byte ServiceID; //服務代碼
	public int MarketID; //市場別
	public boolean ReqFlag; //盤中即時指數類股訂閱與否 ; true 表示盤中即時指數類股訂閱，此時可用INDEX_SERVREC_REALTIME_DATA_INFO取得盤中即時指數
	public boolean UnReqFlag; //盤中即時指數類股解除訂閱與否 ; true 表示盤中即時指數類股解除訂閱，此時SERVREC_REALTIME_DATA_INFO之MsgID為OTC_INDEX_SECTOR_CHANGEĘTSE_INDEX_SECTOR_CHANGE
	/**
	 * Entries at Count and beyond are still sent, since the arrays are written whole regardless of
	 * Count.
	 */
	public int Count; //有效群股資料筆數
	public int[] InternalID = new int[INDEX_COUNT]; //類股內碼
	public int[] RefPrice = new int[INDEX_COUNT]; //昨收
	public int[] Price = new int[INDEX_COUNT]; //現值
	public long[] Volume = new long[INDEX_COUNT]; //成交量

	public void clear() {
		ServiceID = 0;
		MarketID = MARKET_NULL;
		ReqFlag = false;
		UnReqFlag = false;
		Count = 0;
		Arrays.fill(InternalID, 0);
		Arrays.fill(RefPrice, 0);
		Arrays.fill(Price, 0);
		Arrays.fill(Volume, 0);
	}

	@Override
	public void readFromRawData(Bundle data) {
		ServiceID = data.getByte("ServiceID");
		MarketID = data.getInt("MarketID");
		ReqFlag = data.getBoolean("ReqFlag");
		UnReqFlag = data.getBoolean("UnReqFlag");
		Count = data.getInt("Count");
		// Array fields are replaced by the Bundle's arrays, so their lengths may differ from 128
		// and a missing key leaves them null.
		InternalID = data.getIntArray("InternalID");
		RefPrice = data.getIntArray("RefPrice");
		Price = data.getIntArray("Price");
		Volume = data.getLongArray("Volume");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle result = new Bundle();
		result.putByte("ServiceID", ServiceID);
		result.putInt("MarketID", MarketID);
		result.putBoolean("ReqFlag", ReqFlag);
		result.putBoolean("UnReqFlag", UnReqFlag);
		result.putInt("Count", Count);
		result.putIntArray("InternalID", InternalID);
		result.putIntArray("RefPrice", RefPrice);
		result.putIntArray("Price", Price);
		result.putLongArray("Volume", Volume);
		return result;
	}
	
	@Override
	public int getVersion() {
		return 1;
	}
}
