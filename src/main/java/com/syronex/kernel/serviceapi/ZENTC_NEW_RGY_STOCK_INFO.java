/*
 * Carries a stock list and its category filter between a Bundle and two preallocated arrays: 512
 * market/category pairs and 1024 stock items. Header fields go under their own names, and each
 * element's fields under the name plus its index, e.g. "nMarketID0" or "nInternalID7". Only the
 * first nCategoryCount and nStockCount elements travel, each capped at its array length.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class ZENTC_NEW_RGY_STOCK_INFO implements IStockData {

	public byte			nConsultID;						///< 服务的ID
	public byte			nServiceID;						///< 个性化服务的ID
	public boolean 		bFlag;							///< 是否对比
	public byte			nSortfieldID;					///< 排序字段
	public byte			nUpdateTime;					///< 更新频率
	public byte			nFavorStockFlag;
	public short		nCategoryCount;					///< 品种个数
	public static final int ZENTC_CATEGORY_NUM = 512;
	public ZENTC_MARKET_DATA[] cateData;		///< 品种列表
	public short        nStockCount;   ///< 股票个数
	public static final int ZENTC_RGY_STOCK_NUM = 1024;
	public ZENTC_RGY_STOCK_ITEM[] stockList;
	
	public ZENTC_NEW_RGY_STOCK_INFO()
	{
		// Slots are created up front because readFromRawData assigns into existing elements and
		// never allocates; a null slot is skipped on both read and write.
		cateData = new ZENTC_MARKET_DATA[ZENTC_CATEGORY_NUM];
		for (int i = 0; i < ZENTC_CATEGORY_NUM; ++i)
		{
			cateData[i] = new ZENTC_MARKET_DATA();
		}
		
		stockList = new ZENTC_RGY_STOCK_ITEM[ZENTC_RGY_STOCK_NUM];
		for (int i = 0; i < ZENTC_RGY_STOCK_NUM; ++i)
		{
			stockList[i] = new ZENTC_RGY_STOCK_ITEM();
		}
	}
	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public void readFromRawData(Bundle bundle) {
		nConsultID = bundle.getByte("nConsultID");
		nServiceID = bundle.getByte("nServiceID");
		bFlag = bundle.getBoolean("bFlag");
		nSortfieldID = bundle.getByte("nSortfieldID");
		nUpdateTime = bundle.getByte("nUpdateTime");
		nFavorStockFlag = bundle.getByte("nFavorStockFlag");
		nCategoryCount = bundle.getShort("nCategoryCount");
		
		// Example: nCategoryCount = 3 reads nMarketID0..2 and nCategory0..2; a count above 512
		// stops at 512, and a zero or negative count reads nothing, leaving earlier values in
		// place.
		if ( nCategoryCount != 0)
		{
			for ( int i = 0; i < nCategoryCount && i < cateData.length; ++i )
			{
				if (cateData[i] != null)
				{
					cateData[i].nMarketID = bundle.getByte("nMarketID" + i);
					cateData[i].nCategory = bundle.getShort("nCategory" + i);
				}
			}
		}
		
		// Stock entries are read with the same bounds as categories; slots at or past nStockCount
		// keep what they held before, so a reused instance can hold old entries beyond the count.
		nStockCount = bundle.getShort("nStockCount");
		if( nStockCount != 0)
		{
			for (int i = 0; i < nStockCount && i < stockList.length; ++i)
			{
				if (stockList[i] != null)
				{
					stockList[i].nInternalID = bundle.getShort("nInternalID" + i);
					stockList[i].nDataFlag = bundle.getByte("nDataFlag" + i);
					stockList[i].nSignal = bundle.getByte("nSignal" + i);
					stockList[i].nPoint = bundle.getInt("nPoint" + i);
					stockList[i].nSignalNumber = bundle.getByte("nSignalNumber" + i);
					stockList[i].nSignalTime = bundle.getShort("nSignalTime" + i);
					stockList[i].nBreakThroughPrice = bundle.getInt("nBreakThroughPrice" + i);
				}
			}
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("nConsultID", nConsultID);
		bundle.putByte("nServiceID", nServiceID);
		bundle.putBoolean("bFlag", bFlag);
		bundle.putByte("nSortfieldID", nSortfieldID);
		bundle.putByte("nUpdateTime", nUpdateTime);
		bundle.putByte("nFavorStockFlag", nFavorStockFlag);
		bundle.putShort("nCategoryCount", nCategoryCount);
		
		if ( nCategoryCount != 0)
		{
			for ( int i = 0; i < nCategoryCount && i < cateData.length; ++i )
			{
				if (cateData[i] != null)
				{
					bundle.putByte("nMarketID" + i, cateData[i].nMarketID);
					bundle.putShort("nCategory" + i, cateData[i].nCategory);
				}
			}
		}
		
		bundle.putShort("nStockCount", nStockCount);
		// Uses the read loop's bounds, so writing and then reading restores exactly the counted
		// entries.
		if (nStockCount != 0)
		{
			for (int i = 0; i < nStockCount && i < stockList.length; ++i)
			{
				if (stockList[i] != null)
				{
					bundle.putShort("nInternalID" + i, stockList[i].nInternalID);
					bundle.putByte("nDataFlag" + i, stockList[i].nDataFlag);
					bundle.putByte("nSignal" + i, stockList[i].nSignal);
					bundle.putInt("nPoint" + i, stockList[i].nPoint);
					bundle.putByte("nSignalNumber" + i, stockList[i].nSignalNumber);
					bundle.putShort("nSignalTime" + i, stockList[i].nSignalTime);
					bundle.putInt("nBreakThroughPrice" + i, stockList[i].nBreakThroughPrice);
				}
			}
		}
		
		return bundle;
	}

}
