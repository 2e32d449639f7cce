/*
 * Holds eight trend items for one stock plus a header, and copies them to and from a Bundle. Each
 * item is flattened under keys with its index appended, from "Exist0" through "Rank7". The header
 * uses "ServiceID", "StockSeq", "Supply" and "Return" in both directions.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_STOCK_TREND implements IStockData {

	public static final int TOTAL_IDX_STOCK_NUM = 8;
	public byte byService;
	public short wStockSeq;
	public boolean bSupply;
	public boolean bRet;
	public ITEM_STOCK_TREND[] itemStock;

	/**
	 * The items are allocated here because readFromRawData writes into existing items.
	 * ITEM_STOCK_TREND is a non-static inner class, so it can only be created through an enclosing
	 * instance such as this one.
	 */
	public FS_READ_STOCK_TREND() {
		itemStock = new ITEM_STOCK_TREND[TOTAL_IDX_STOCK_NUM];
		for (int i = 0; i < TOTAL_IDX_STOCK_NUM; i++) {
			itemStock[i] = new ITEM_STOCK_TREND();
		}
	}

	@Override
	public void readFromRawData(Bundle rawData) {
		this.byService = rawData.getByte("ServiceID");
		this.wStockSeq = rawData.getShort("StockSeq");
		this.bSupply = rawData.getBoolean("Supply");
		this.bRet = rawData.getBoolean("Return");

		// All TOTAL_IDX_STOCK_NUM slots are always covered. A missing key reads as false or 0
		// instead of leaving the old value, because the getters return defaults.
		for (int i = 0; i < TOTAL_IDX_STOCK_NUM; i++) {
			this.itemStock[i].bExist = rawData.getBoolean("Exist" + i);
			this.itemStock[i].bPositive = rawData.getBoolean("Positive" + i);
			this.itemStock[i].byCont = rawData.getByte("Cont" + i);
			this.itemStock[i].wRank = rawData.getShort("Rank" + i);
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();
		rawData.putByte("ServiceID", byService);
		rawData.putShort("StockSeq", wStockSeq);
		rawData.putBoolean("Supply", bSupply);
		rawData.putBoolean("Return", bRet);

		for (int i = 0; i < TOTAL_IDX_STOCK_NUM; i++) {
			rawData.putBoolean("Exist" + i, itemStock[i].bExist);
			rawData.putBoolean("Positive" + i, itemStock[i].bPositive);
			rawData.putByte("Cont" + i, itemStock[i].byCont);
			rawData.putShort("Rank" + i, itemStock[i].wRank);
		}

		return rawData;
	}

	@Override
	public int getVersion() {
		return 1;
	}

	public class ITEM_STOCK_TREND {
		public boolean bExist; // 是否存在
		public boolean bPositive;
		public byte byCont;
		public short wRank;
	}

}
