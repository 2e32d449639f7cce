/*
 * Converts a per-date ratio series between a Bundle and public fields. readFromRawData and
 * writeToRawData use the same key names, so a written bundle reads back unchanged. The constructor
 * preallocates all the rows that both methods index into.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

@SuppressWarnings("unused")
public class FS_READ_FPOT_TOPT implements IStockData {
	public byte byService;
	public boolean bSupply;
	public short nRetV;
	public short wInternalId;
	public int wDate;
	public short nRecords;
	
	public class FOPT_TOPT {
		public int     wYear;            // 年--西元
		public byte    byMonth;          // 月--1~12
		public byte    byDay;            // 日--1~31
		public long    lVT;              // 與此商品選擇權的成交比例
	}
	/**
	 * 512 rows at four keys each, so a full write puts 2048 row entries into the bundle besides
	 * the six header keys.
	 */
	public FOPT_TOPT[] aryData = new FOPT_TOPT[512];
	
	public FS_READ_FPOT_TOPT() {
		for(int i=0; i< aryData.length; i++) aryData[i] = new FOPT_TOPT();
	}
	
	@Override
	public void readFromRawData(Bundle bundle) {
		byService = bundle.getByte("byService");
		bSupply = bundle.getBoolean("bSupply");
		nRetV = bundle.getShort("nRetV");
		wInternalId = bundle.getShort("wInternalId");
		wDate = bundle.getInt("wDate");
		nRecords = bundle.getShort("nRecords");
		// Keys are the field name plus the index, e.g. "lVT511" for the last row. Any key absent
		// from the bundle reads as 0.
		for(int i=0; i< aryData.length; i++) {
			aryData[i].wYear = bundle.getInt("wYear"+ i);
			aryData[i].byMonth = bundle.getByte("byMonth"+ i);
			aryData[i].byDay = bundle.getByte("byDay"+ i);
			aryData[i].lVT = bundle.getLong("lVT"+ i);
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("byService", byService);
		bundle.putBoolean("bSupply", bSupply);
		bundle.putShort("nRetV", nRetV);
		bundle.putShort("wInternalId", wInternalId);
		bundle.putInt("wDate", wDate);
		bundle.putShort("nRecords", nRecords);
		for(int i=0; i< aryData.length; i++) {
			bundle.putInt("wYear"+ i, aryData[i].wYear);
			bundle.putByte("byMonth"+ i, aryData[i].byMonth);
			bundle.putByte("byDay"+ i, aryData[i].byDay);
			bundle.putLong("lVT"+ i, aryData[i].lVT);
		}
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
