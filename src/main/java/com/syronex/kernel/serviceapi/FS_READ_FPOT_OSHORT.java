/*
 * Carries an options open-interest reply between a Bundle and public fields. readFromRawData
 * copies the header values and a fixed table of per-strike rows out of a Bundle, and
 * writeToRawData puts the same values back under the same keys, so a bundle written by one
 * instance reads back into another unchanged. The constructor creates every row up front, and both
 * methods rely on this because they fill existing row objects rather than allocating new ones.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

@SuppressWarnings("unused")
public class FS_READ_FPOT_OSHORT implements IStockData {
	public byte byService;
	public boolean bSupply;
	public short nRetV;
	public short wInternalId;
	public int wContractYear;
	public byte byContractMonth;
	public int wDate;
	public short nRecords;
	public short nDecimalFlag;
		
	/**
	 * One strike-price row. It is an inner (non-static) class, so rows have to be created through
	 * an enclosing instance, as the constructor does.
	 */
	public class FOPT_OSHORT {
		public long    lStrikePrice;     // 履約價
		public long    lCallOI;          // Call 未平倉量
		public long    lPutOI;           // Put 未平倉量
		public long    lCallOIDiff;      // Call 未平倉量與此商品選擇權日交易量的比較
		public long    lPutOIDiff;       // Put 未平倉量與此商品選擇權日交易量的比較
	}
	/**
	 * Always 128 rows, whatever nRecords says, and both methods walk all 128.
	 */
	public FOPT_OSHORT[] aryData = new FOPT_OSHORT[128];

	public FS_READ_FPOT_OSHORT() {
		for(int i=0; i< aryData.length; i++) aryData[i] = new FOPT_OSHORT();
	}
	
	@Override
	public void readFromRawData(Bundle bundle) {
		byService = bundle.getByte("byService");
		bSupply = bundle.getBoolean("bSupply");
		nRetV = bundle.getShort("nRetV");
		wInternalId = bundle.getShort("wInternalId");
		wContractYear = bundle.getInt("wContractYear");
		byContractMonth = bundle.getByte("byContractMonth");
		wDate = bundle.getInt("wDate");
		nRecords = bundle.getShort("nRecords");
		nDecimalFlag = bundle.getShort("nDecimalFlag");
		// Row keys are the field name plus the row index, e.g. row 5's strike price is
		// "lStrikePrice5". By Bundle's defaults, a missing key reads back as 0, so absent rows end
		// up zeroed rather than keeping old values.
		for(int i=0; i< aryData.length; i++) {
			aryData[i].lStrikePrice = bundle.getLong("lStrikePrice"+ i);
			aryData[i].lCallOI = bundle.getLong("lCallOI"+ i);
			aryData[i].lPutOI = bundle.getLong("lPutOI"+ i);
			aryData[i].lCallOIDiff = bundle.getLong("lCallOIDiff"+ i);
			aryData[i].lPutOIDiff = bundle.getLong("lPutOIDiff"+ i);
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("byService", byService);
		bundle.putBoolean("bSupply", bSupply);
		bundle.putShort("nRetV", nRetV);
		bundle.putShort("wInternalId", wInternalId);
		bundle.putInt("wContractYear", wContractYear);
		bundle.putByte("byContractMonth", byContractMonth);
		bundle.putInt("wDate", wDate);
		bundle.putShort("nRecords", nRecords);
		bundle.putShort("nDecimalFlag", nDecimalFlag);
		// Writes all 128 rows at five keys each, which is 640 row entries plus the nine header
		// keys, even when fewer records are meaningful.
		for(int i=0; i< aryData.length; i++) {
			bundle.putLong("lStrikePrice"+ i, aryData[i].lStrikePrice);
			bundle.putLong("lCallOI"+ i, aryData[i].lCallOI);
			bundle.putLong("lPutOI"+ i, aryData[i].lPutOI);
			bundle.putLong("lCallOIDiff"+ i, aryData[i].lCallOIDiff);
			bundle.putLong("lPutOIDiff"+ i, aryData[i].lPutOIDiff);
		}
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
