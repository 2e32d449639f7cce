/*
 * Moves a daily call/put volume and open-interest series between a Bundle and public fields.
 * readFromRawData fills the header fields and the preallocated date rows from keys, and
 * writeToRawData emits exactly the same keys, so each method is the inverse of the other. Rows
 * must exist before reading, and the constructor guarantees this by filling the array once.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

@SuppressWarnings("unused")
public class FS_READ_FPOT_TCALL_PUT implements IStockData {
	public byte byService;
	public boolean bSupply;
	public short nRetV;
	public short wInternalId;
	public int wDate;
	public short nRecords;
	public class FOPT_TCALL_PUT {
		public int     wYear;            // 年--西元
		public byte    byMonth;          // 月--1~12
		public byte    byDay;            // 日--1~31
		public long	   lPutVol;          // Put 交易量
		public long	   lCallVol;         // Call 交易量
		public long    lPutOI;           // Put 未平倉量
		public long    lCallOI;          // Call 未平倉量
	}
	/**
	 * Always 30 rows. The loops cover every slot regardless of nRecords, so after a read an unused
	 * row holds whatever the bundle had for it, or 0 where a key is absent.
	 */
	public FOPT_TCALL_PUT[] aryData = new FOPT_TCALL_PUT[30];
	
	public FS_READ_FPOT_TCALL_PUT() {
		for(int i=0; i< aryData.length; i++) aryData[i] = new FOPT_TCALL_PUT();
	}
	
	@Override
	public void readFromRawData(Bundle bundle) {
		byService = bundle.getByte("byService");
		bSupply = bundle.getBoolean("bSupply");
		nRetV = bundle.getShort("nRetV");
		wInternalId = bundle.getShort("wInternalId");
		wDate = bundle.getInt("wDate");
		nRecords = bundle.getShort("nRecords");
		// For row 12 the keys are "wYear12", "byMonth12" and so on. The index suffix has to match
		// between read and write for a round trip to work.
		for(int i=0; i< aryData.length; i++) {
			aryData[i].wYear = bundle.getInt("wYear"+ i);
			aryData[i].byMonth = bundle.getByte("byMonth"+ i);
			aryData[i].byDay = bundle.getByte("byDay"+ i);
			aryData[i].lPutVol = bundle.getLong("lPutVol"+ i);
			aryData[i].lCallVol = bundle.getLong("lCallVol"+ i);
			aryData[i].lPutOI = bundle.getLong("lPutOI"+ i);
			aryData[i].lCallOI = bundle.getLong("lCallOI"+ i);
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
		// Writes every one of the 30 rows, so the bundle always carries 7 keys per row, 210 in
		// all, plus 6 header keys.
		for(int i=0; i< aryData.length; i++) {
			bundle.putInt("wYear"+ i, aryData[i].wYear);
			bundle.putByte("byMonth"+ i, aryData[i].byMonth);
			bundle.putByte("byDay"+ i, aryData[i].byDay);
			bundle.putLong("lPutVol"+ i, aryData[i].lPutVol);
			bundle.putLong("lCallVol"+ i, aryData[i].lCallVol);
			bundle.putLong("lPutOI"+ i, aryData[i].lPutOI);
			bundle.putLong("lCallOI"+ i, aryData[i].lCallOI);
		}
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
