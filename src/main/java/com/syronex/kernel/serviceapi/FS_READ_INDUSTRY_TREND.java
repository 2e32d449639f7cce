/*
 * Holds an industry trend grid of 7 rows by 5 entries and moves it to and from a Bundle.
 * readFromRawData fills the header and every cell from keys, and writeToRawData writes them back
 * under the same keys. Each row's three parallel arrays are sized in the row constructor, and the
 * outer constructor creates all rows, so both methods can index any cell directly.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

@SuppressWarnings("unused")
public class FS_READ_INDUSTRY_TREND implements IStockData {

	/**
	 * Number of rows in item.
	 */
	public static final int TOTAL_IDX_INDUSTRY_NUM				= 7;
	/**
	 * Entries per row. This sizes the three parallel arrays of each row and bounds the inner
	 * loops.
	 */
	public static final int INDUSTRY_ITEM_PER_ROW				= 5;
	public byte byService;
	public short wMarket;
	public short wCategory;
	public boolean bSupply;
	public boolean bRet;

	/**
	 * One row of the grid. pbyService, pwStockSeq and pwValue are parallel, so index j of each
	 * describes the same entry. byCount is stored, but it does not limit the loops.
	 */
	public class ITEM_INDUSTRY_TREND
	{
		public byte byCount;
		public byte[] pbyService;
		public short[] pwStockSeq;
		public short[] pwValue;

		public ITEM_INDUSTRY_TREND()
		{
			pbyService = new byte[INDUSTRY_ITEM_PER_ROW];
			pwStockSeq = new short[INDUSTRY_ITEM_PER_ROW];
			pwValue = new short[INDUSTRY_ITEM_PER_ROW];
		}
	};
	public ITEM_INDUSTRY_TREND[] item;

	public FS_READ_INDUSTRY_TREND() {
		item = new ITEM_INDUSTRY_TREND[TOTAL_IDX_INDUSTRY_NUM];
		for(int i=0; i< item.length; i++) item[i] = new ITEM_INDUSTRY_TREND();
	}
	
	@Override
	public void readFromRawData(Bundle bundle) {
		
		byService = bundle.getByte("ServiceID");
		wMarket = bundle.getShort("Market");
		wCategory = bundle.getShort("Category");
		bSupply = bundle.getBoolean("Supply");
		bRet = bundle.getBoolean("Return");
		
		for(int i=0; i< item.length; i++) {
			item[i].byCount = bundle.getByte("Count"+i);
			for(int j=0; j< INDUSTRY_ITEM_PER_ROW; j++) {
				// Cell keys join the row and column indices with no separator, e.g. row 3 column 4
				// gives "Service34". They stay distinct only because both indices are single
				// digits, with at most 7 rows and 5 columns.
				item[i].pbyService[j] = bundle.getByte("Service"+i+j);
				item[i].pwStockSeq[j] = bundle.getShort("StockSeq"+i+j);
				item[i].pwValue[j] = bundle.getShort("Value"+i+j);
			}
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		
		bundle.putByte("ServiceID", byService);
		bundle.putShort("Market", wMarket);
		bundle.putShort("Category", wCategory);
		bundle.putBoolean("Supply", bSupply);
		bundle.putBoolean("Return", bRet);
		
		for(int i=0; i< item.length; i++) {
			bundle.putByte("Count"+ i, item[i].byCount);
			for(int j=0; j< INDUSTRY_ITEM_PER_ROW; j++) {
				// Uses the same joined-index keys as the read loop, so any change to the key
				// format has to be made in both places.
				bundle.putByte("Service"+ i+j, item[i].pbyService[j]);
				bundle.putShort("StockSeq"+ i+j, item[i].pwStockSeq[j]);
				bundle.putShort("Value"+ i+j, item[i].pwValue[j]);
			}
		}		
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
