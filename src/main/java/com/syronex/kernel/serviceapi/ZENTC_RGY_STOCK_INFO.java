/*
 * Holds a header of flags plus up to 512 category entries and 1024 stock items, and converts them
 * to and from a flat Android Bundle. Category and stock entries are stored under keys with their
 * index appended, such as nMarketID3, and only the first nCategoryCount or nStockCount entries are
 * copied, capped by array length. Both arrays are filled with fresh objects in the constructor, so
 * readFromRawData writes into existing elements without allocating. Per-item keys such as
 * nServiceID0 differ from the header's plain nServiceID, so the two do not collide.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class ZENTC_RGY_STOCK_INFO implements IStockData{


	/**
	 * Capacity of cateData; larger category counts are cut off by the length check in both loops.
	 */
	public static final int ZENTC_CATEGORY_NUM = 512;
	/**
	 * Capacity of stockList, with the same cut-off rule for nStockCount.
	 */
	public static final int ZENTC_RGY_STOCK_NUM = 1024;


	public byte nServiceID = 0;


	public boolean    bFlag = false;


	public byte nSortfieldID = 0;


	public byte nUpdateTime = 0;


	public byte nFavorStockFlag = 0;


	public short nCategoryCount = 0;


	public ZENTC_MARKET_DATA[] cateData = null;



	public short  nStockCount = 0;


	public ZENTC_RGY_STOCK_ITEM[] stockList = null;




	/**
	 * Every slot is pre-filled, 1536 objects in all, so the read and write loops find non-null
	 * elements whatever the counts turn out to be.
	 */
	public ZENTC_RGY_STOCK_INFO ()
	{
		this.cateData = new ZENTC_MARKET_DATA[ZENTC_CATEGORY_NUM];
		for(int i = 0; i < ZENTC_CATEGORY_NUM; i++ )
		{
			cateData[i] = new ZENTC_MARKET_DATA ();
		}
		this.stockList = new ZENTC_RGY_STOCK_ITEM[ZENTC_RGY_STOCK_NUM];
		for(int i = 0; i < ZENTC_RGY_STOCK_NUM; i++ )
		{
			stockList[i] = new ZENTC_RGY_STOCK_ITEM ();
		}
	}

	@Override
	public void readFromRawData(Bundle bundle) {
		this.nServiceID = bundle.getByte("nServiceID");
		this.bFlag = bundle.getBoolean("bFlag");
		this.nSortfieldID = bundle.getByte("nSortfieldID");
		this.nUpdateTime = bundle.getByte("nUpdateTime");
		this.nFavorStockFlag = bundle.getByte("nFavorStockFlag");
		this.nCategoryCount = bundle.getShort("nCategoryCount");
		// A zero count skips the loop, and a negative short copies nothing either, because
		// i<nCategoryCount fails at once.
		if(this.nCategoryCount!=0)
		{
			// Example: nCategoryCount 700 copies indices 0 to 511 only, since the length check
			// stops the loop at 512.
			for(int i=0;i<this.nCategoryCount && i<this.cateData.length;i++){
				if(this.cateData[i]!=null){
					this.cateData[i].nMarketID = bundle.getByte("nMarketID"+i);
					this.cateData[i].nCategory = bundle.getShort("nCategory"+i);
				}
			}
		}
		// Only eight fields of each stock item travel here; OperationIndicatorFlag and
		// OperationIndicatorScore keep whatever values the item already held.
		this.nStockCount = bundle.getShort("nStockCount");
		if(this.nStockCount!=0)
		{
			// The suffix i must match the suffix used by writeToRawData, so both methods walk the
			// same index range.
			for(int i=0;i<this.nStockCount && i<this.stockList.length;i++){
				if (this.stockList[i]!=null){
					this.stockList[i].nServiceID = bundle.getByte("nServiceID"+i);
					this.stockList[i].nInternalID = bundle.getShort("nInternalID"+i);
					this.stockList[i].nDataFlag = bundle.getByte("nDataFlag"+i);
					this.stockList[i].nSignal = bundle.getByte("nSignal"+i);
					this.stockList[i].nPoint = bundle.getInt("nPoint"+i);
					this.stockList[i].nSignalNumber = bundle.getByte("nSignalNumber"+i);
					this.stockList[i].nSignalTime = bundle.getShort("nSignalTime"+i);
					this.stockList[i].nBreakThroughPrice = bundle.getInt("nBreakThroughPrice"+i);
				}
			}
		}
	}

	@Override
	public Bundle writeToRawData() {
		// Mirrors readFromRawData key for key, so reading this bundle into a fresh instance
		// restores the header, the first nCategoryCount categories and the first nStockCount stock
		// entries.
		Bundle bundle = new Bundle();
		bundle.putByte("nServiceID",this.nServiceID);
		bundle.putBoolean("bFlag",this.bFlag);
		bundle.putByte("nSortfieldID",this.nSortfieldID);
		bundle.putByte("nUpdateTime",this.nUpdateTime);
		bundle.putByte("nFavorStockFlag",this.nFavorStockFlag);
		bundle.putShort("nCategoryCount",this.nCategoryCount);
		if(this.nCategoryCount!=0)
		{
			for(int i=0;i<this.nCategoryCount && i<this.cateData.length;i++){
				if(this.cateData[i]!=null){
					bundle.putByte("nMarketID"+i,this.cateData[i].nMarketID);
					bundle.putShort("nCategory"+i,this.cateData[i].nCategory);
				}
			}
		}
		bundle.putShort("nStockCount",this.nStockCount);
		if(this.nStockCount!=0)
		{
			for(int i=0;i<this.nStockCount && i<this.stockList.length;i++){
				if (this.stockList[i]!=null){
					bundle.putByte("nServiceID"+i,this.stockList[i].nServiceID);
					bundle.putShort("nInternalID"+i,this.stockList[i].nInternalID);
					bundle.putByte("nDataFlag"+i,this.stockList[i].nDataFlag);
					bundle.putByte("nSignal"+i,this.stockList[i].nSignal);
					bundle.putInt("nPoint"+i,this.stockList[i].nPoint);
					bundle.putByte("nSignalNumber"+i,this.stockList[i].nSignalNumber);
					bundle.putShort("nSignalTime"+i,this.stockList[i].nSignalTime);
					bundle.putInt("nBreakThroughPrice"+i,this.stockList[i].nBreakThroughPrice);
				}
			}
		}
		return bundle;
	}

	@Override
	public int getVersion() {
		return 0x01;
	}
}
