/*
 * Carries a market index snapshot: running totals for deals, volume and up/down counts, plus a
 * fixed table of per-minute INDEX_MIN_DATA rows of which only the first MinDataCount are live.
 * writeToRawData flattens it into one Bundle, storing scalars under their field names and each
 * live row's fields under the field name followed by the row number. readFromRawData reverses that
 * on an existing instance. The constructor fills every table slot so the per-row loops never meet
 * null, and clear() resets both the totals and every row.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class INDEX_DATA_INFO implements IStockData{
	/**
	 * 24 * 60 = 1440 slots, which sizes MinData and bounds the loops in the constructor and
	 * clear().
	 */
	public static final int INDEX_TSE_COUNT = 24 * 60;
	public static final int INDEX_OTC_COUNT = 24 * 60;

	public byte ServiceID; //服務代碼
	public int StkSeq; //資料序號
	public long CurShareDeal; //現量
	public long CurIndex; //目前加權指數
	public long CurVolume; //目前大盤總量
	public long CurShareBuy; //目前累計成交買進股數
	public long CurShareSale; //目前累計成交賣出股數
	public long CurCountDeal; //目前累計成交筆數
	public long CurCountBuy; //目前累計成交買進筆數
	public long CurCountSale; //目前累計成交賣出筆數
	public int CurUpCount; //目前上漲檔數
	public int CurDownCount; //目前下跌檔數
	public int CurUpStopCount; //目前漲停檔數
	public int CurDownStopCount; //目前跌停檔數
	public int CurUnchanged; //目前平盤檔數
	/**
	 * Number of leading MinData rows that are valid; both Bundle loops stop here, and a value
	 * above 1440 makes them throw ArrayIndexOutOfBoundsException.
	 */
	public int MinDataCount; //盤中即時資料筆數
	public INDEX_MIN_DATA[] MinData = new INDEX_MIN_DATA[INDEX_TSE_COUNT]; //盤中即時指數資料
	
	public INDEX_DATA_INFO() {
		// Every slot is allocated up front because readFromRawData writes into existing rows
		// instead of creating them.
		for (int i = 0 ; i < INDEX_TSE_COUNT ; i++) {
			MinData[i] = new INDEX_MIN_DATA();
		}
	}
	
	public void clear() {
		ServiceID = 0;
		StkSeq = 0;
		CurShareDeal = 0;
		CurIndex = 0;
		CurVolume = 0;
		CurShareBuy = 0;
		CurShareSale = 0;
		CurCountDeal = 0;
		CurCountBuy = 0;
		CurCountSale = 0;
		CurUpCount = 0;
		CurDownCount = 0;
		CurUpStopCount = 0;
		CurDownStopCount = 0;
		CurUnchanged = 0;
		MinDataCount = 0;
		
		// Resets all 1440 rows, not just the first MinDataCount, so rows left over from an
		// earlier, longer read are wiped too.
		for (int i = 0; i < INDEX_TSE_COUNT ; i++) {
			MinData[i].clear();
		}		
	}

	@Override
	public void readFromRawData(Bundle data) {
		ServiceID = data.getByte("ServiceID");
		StkSeq = data.getInt("StkSeq");
		CurShareDeal = data.getLong("CurShareDeal");
		CurIndex = data.getLong("CurIndex");
		CurVolume = data.getLong("CurVolume");
		CurShareBuy = data.getLong("CurShareBuy");
		CurShareSale = data.getLong("CurShareSale");
		CurCountDeal = data.getLong("CurCountDeal");
		CurCountBuy = data.getLong("CurCountBuy");
		CurCountSale = data.getLong("CurCountSale");
		CurUpCount = data.getInt("CurUpCount");
		CurDownCount = data.getInt("CurDownCount");
		CurUpStopCount = data.getInt("CurUpStopCount");
		CurDownStopCount = data.getInt("CurDownStopCount");
		CurUnchanged = data.getInt("CurUnchanged");
		MinDataCount = data.getInt("MinDataCount");

		// Only rows 0 to MinDataCount-1 are overwritten; rows past that keep earlier contents
		// unless clear() ran first. Keys are the field name plus the row number, so row 5's index
		// is read from MinIndex5, and a missing key yields 0.
		for (int i = 0 ; i < MinDataCount ; i++) {			
			MinData[i].MinIndex = data.getLong("MinIndex" + i);
			MinData[i].MinVolume = data.getLong("MinVolume" + i);
			MinData[i].MinTime = data.getShort("MinTime" + i);
			MinData[i].MinUpCount = data.getInt("MinUpCount" + i);
			MinData[i].MinDownCount = data.getInt("MinDownCount" + i);
			MinData[i].MinUpStopCount = data.getInt("MinUpStopCount" + i);
			MinData[i].MinDownStopCount = data.getInt("MinDownStopCount" + i);
			MinData[i].MinUpStopCount = data.getInt("MinUpStopCount" + i);
			MinData[i].MinDownStopCount = data.getInt("MinDownStopCount" + i);
			MinData[i].MinUnchanged = data.getInt("MinUnchanged" + i);
			MinData[i].MinShareDeal = data.getLong("MinShareDeal" + i);
			MinData[i].MinShareBuy = data.getLong("MinShareBuy" + i);
			MinData[i].MinShareSale = data.getLong("MinShareSale" + i);
			MinData[i].MinCountDeal = data.getLong("MinCountDeal" + i);
			MinData[i].MinCountBuy = data.getLong("MinCountBuy" + i);
			MinData[i].MinCountSale = data.getLong("MinCountSale" + i);
			MinData[i].MinShrCntBuy = data.getInt("MinShrCntBuy" + i);
			MinData[i].MinShrCntSale = data.getInt("MinShrCntSale" + i);
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle result = new Bundle();
		result.putByte("ServiceID", ServiceID);
		result.putInt("StkSeq", StkSeq);
		result.putLong("CurShareDeal", CurShareDeal);
		result.putLong("CurIndex", CurIndex);
		result.putLong("CurVolume", CurVolume);
		result.putLong("CurShareBuy", CurShareBuy);
		result.putLong("CurShareSale", CurShareSale);
		result.putLong("CurCountDeal", CurCountDeal);
		result.putLong("CurCountBuy", CurCountBuy);
		result.putLong("CurCountSale", CurCountSale);
		result.putInt("CurUpCount", CurUpCount);
		result.putInt("CurDownCount", CurDownCount);
		result.putInt("CurUpStopCount", CurUpStopCount);
		result.putInt("CurDownStopCount", CurDownStopCount);
		result.putInt("CurUnchanged", CurUnchanged);
		// Written before the rows so the reader knows how many suffixed keys to expect.
		result.putInt("MinDataCount", MinDataCount);
		
		// Mirrors the read loop key for key, so MinDataCount 2 produces MinIndex0, MinIndex1 and
		// so on; a receiver reading with a larger count gets zeros for the extra rows.
		for (int i = 0 ; i < MinDataCount ; i++) {			
			result.putLong("MinIndex" + i, MinData[i].MinIndex);
			result.putLong("MinVolume" + i, MinData[i].MinVolume);
			result.putShort("MinTime" + i, MinData[i].MinTime);
			result.putInt("MinUpCount" + i, MinData[i].MinUpCount);
			result.putInt("MinDownCount" + i, MinData[i].MinDownCount);
			result.putInt("MinUpStopCount" + i, MinData[i].MinUpStopCount);
			result.putInt("MinDownStopCount" + i, MinData[i].MinDownStopCount);
			result.putInt("MinUnchanged" + i, MinData[i].MinUnchanged);
			result.putLong("MinShareDeal" + i, MinData[i].MinShareDeal);
			result.putLong("MinShareBuy" + i, MinData[i].MinShareBuy);
			result.putLong("MinShareSale" + i, MinData[i].MinShareSale);
			result.putLong("MinCountDeal" + i, MinData[i].MinCountDeal);
			result.putLong("MinCountBuy" + i, MinData[i].MinCountBuy);
			result.putLong("MinCountSale" + i, MinData[i].MinCountSale);
			result.putInt("MinShrCntBuy" + i, MinData[i].MinShrCntBuy);
			result.putInt("MinShrCntSale" + i, MinData[i].MinShrCntSale);
		}
		
		return result;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
