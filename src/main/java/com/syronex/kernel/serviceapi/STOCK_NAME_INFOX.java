/*
 * Carries a page of up to MAX_STK_PAGE (300) stock records with their sequence numbers and an IsOK
 * flag, and flattens the first StkCount records into one Bundle. Each record field is stored under
 * its name with the record index appended, so record 2's code goes under "StockID2". The
 * constructor pre-allocates all 300 STOCK_NAME objects, and readFromRawData fills those existing
 * objects instead of creating new ones. Only StkCount records travel, while the StockSeq array is
 * sent whole.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class STOCK_NAME_INFOX implements IStockData
{
	public static final short MAX_STK_PAGE = 300;		
	
	public byte ServiceID;	
	public short StkCount;	
	public int[] StockSeq;	
	public STOCK_NAME[] StockName;	
	public boolean IsOK;	

	/**
	 * Every slot gets its own STOCK_NAME up front, so clear and readFromRawData can write into
	 * StockName[i] directly.
	 */
	public STOCK_NAME_INFOX(){
		StockSeq = new int[MAX_STK_PAGE];
		StockName = new STOCK_NAME[MAX_STK_PAGE];
		for(int i=0; i<MAX_STK_PAGE; i++){
			StockName[i] = new STOCK_NAME();
		}
	}
	
	/**
	 * Clears all 300 records regardless of StkCount, so entries past the current page size are
	 * reset as well.
	 */
	public void clear() {
		ServiceID = 0;	
		StkCount = 0;	
		Arrays.fill(StockSeq, 0);	
		for(int i=0; i<MAX_STK_PAGE; i++) {
			StockName[i].clear();
		}
	
		IsOK = false;	
	}

	@Override
	public void readFromRawData(Bundle bundle) {
		ServiceID = bundle.getByte("ServiceID");	
		StkCount = bundle.getShort("StkCount");		
		// StockSeq is replaced by the sender's whole array, while StockName keeps its 300 local
		// objects, so the two can end up with different lengths.
		StockSeq = bundle.getIntArray("StockSeq");		
		// StkCount is read before the loop because it bounds it; a value above 300 indexes past
		// StockName and throws, and zero or a negative value reads no records. Records at index
		// StkCount and above keep their previous contents.
		for(int i=0; i<StkCount; i++){
			// Per record, only the fields below travel: AMPMFlag, Service, Seq, StockNoRef and
			// FuturePMFlag are neither read nor written here, so they keep whatever the local
			// object held.
			StockName[i].StockCountry = bundle.getShort("StockCountry" + i);								// 國別
			StockName[i].StockMarket = bundle.getShort("StockMarket" + i);								// 市場別
			StockName[i].StockAttrib = bundle.getByte("StockAttrib" + i);								// 商品屬性
			StockName[i].StockDelayTime = bundle.getByte("StockDelayTime" + i);							// 延遲時間
			StockName[i].StockStep = bundle.getByte("StockStep" + i);									// 每筆股票的報價間隔
			StockName[i].StockStepLeap = bundle.getByte("StockStepLeap" + i);							// 價格的階層數目 
			StockName[i].StockStepValue = bundle.getByte("StockStepValue" + i);							// 價格跳動點差的每階間隔
			StockName[i].StockSimNamePos = bundle.getByte("StockSimNamePos" + i);							// 簡稱長度
			StockName[i].StockType = bundle.getByte("StockType" + i);									// 下單商品的類別
			StockName[i].StockDel = bundle.getByte("StockDel" + i);									// 註銷商品
			StockName[i].StockID = bundle.getCharArray("StockID" + i);									// 商品代碼
			StockName[i].StockName = bundle.getCharArray("StockName" + i);								// 股票名稱
			StockName[i].FStockName = bundle.getCharArray("FStockName" + i);								// 股票全名
			StockName[i].cContractID = bundle.getCharArray("cContractID" + i);							// 契約代碼
			StockName[i].FullName = bundle.getCharArray("FullName" + i);									// 股票完整名稱
			StockName[i].ExtID = bundle.getBoolean("ExtID" + i);											// 額外資訊
			StockName[i].NearestFlag = bundle.getBoolean("NearestFlag" + i);								// True: 是最近月份的商品 
			StockName[i].FutureSpread = bundle.getBoolean("FutureSpread" + i);							// 股期商品的價差
			StockName[i].WarrantAttrib = bundle.getByte("WarrantAttrib" + i);							// 權證的類別
		}
		IsOK = bundle.getBoolean("IsOK");	
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID", ServiceID);	
		bundle.putShort("StkCount", StkCount);	
		bundle.putIntArray("StockSeq", StockSeq);	
		// Mirrors the read loop key for key, so a field added here needs the same name and index
		// suffix in readFromRawData.
		for(int i=0; i<StkCount; i++){
			bundle.putShort("StockCountry" + i, StockName[i].StockCountry);								// 國別
			bundle.putShort("StockMarket" + i, StockName[i].StockMarket);								// 市場別
			bundle.putByte("StockAttrib" + i, StockName[i].StockAttrib);								// 商品屬性
			bundle.putByte("StockDelayTime" + i, StockName[i].StockDelayTime);							// 延遲時間
			bundle.putByte("StockStep" + i, StockName[i].StockStep);									// 每筆股票的報價間隔
			bundle.putByte("StockStepLeap" + i, StockName[i].StockStepLeap);							// 價格的階層數目 
			bundle.putByte("StockStepValue" + i, StockName[i].StockStepValue);							// 價格跳動點差的每階間隔
			bundle.putByte("StockSimNamePos" + i, StockName[i].StockSimNamePos);							// 簡稱長度
			bundle.putByte("StockType" + i, StockName[i].StockType);									// 下單商品的類別
			bundle.putByte("StockDel" + i, StockName[i].StockDel);									// 註銷商品
			bundle.putCharArray("StockID" + i, StockName[i].StockID);									// 商品代碼
			bundle.putCharArray("StockName" + i, StockName[i].StockName);								// 股票名稱
			bundle.putCharArray("FStockName" + i, StockName[i].FStockName);								// 股票全名
			bundle.putCharArray("cContractID" + i, StockName[i].cContractID);							// 契約代碼
			bundle.putCharArray("FullName" + i, StockName[i].FullName);									// 股票完整名稱
			bundle.putBoolean("ExtID" + i, StockName[i].ExtID);											// 額外資訊
			bundle.putBoolean("NearestFlag" + i, StockName[i].NearestFlag);								// True: 是最近月份的商品
			bundle.putBoolean("FutureSpread" + i, StockName[i].FutureSpread);							// 股期商品的價差
			bundle.putByte("WarrantAttrib" + i, StockName[i].WarrantAttrib);							// 權證的類別
		}
		bundle.putBoolean("IsOK", IsOK);	
		return bundle;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
}
