/*
 * Holds a 6-by-3 grid of FS_ITEM_TREND cells plus a small header, and maps them to a Bundle. Each
 * cell is flattened under keys built from its row digit followed by its column digit; for example,
 * row 2, column 1 gives "Service21", "StockSeq21" and "Value21".
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_PROFIT_TREND implements IStockData {
	public static final int PROFIT_ITEM_PER_ROW = 3;
	public static final int TOTAL_IDX_PROFIT_NUM = 6;
	public byte byService;
	public byte byType;
	public short wMarket;
	public boolean bSupply;
	public boolean bRet;
	public FS_ITEM_TREND[][] item;// 股票或财报数据均使用这个结构

	/**
	 * Every cell must exist before readFromRawData runs, because it assigns into the cells rather
	 * than creating them.
	 */
	public FS_READ_PROFIT_TREND() {
		item = new FS_ITEM_TREND[TOTAL_IDX_PROFIT_NUM][PROFIT_ITEM_PER_ROW];
		for (int i = 0; i < TOTAL_IDX_PROFIT_NUM; i++) {
			for (int j = 0; j < PROFIT_ITEM_PER_ROW; j++) {
				item[i][j] = new FS_ITEM_TREND();
			}
		}
	}

	@Override
	public void readFromRawData(Bundle rawData) {
		// The header uses the keys "ServiceID", "Type", "Market", "Supply" and "Return", not the
		// field names, and writeToRawData must use the same strings.
		this.byService = rawData.getByte("ServiceID");
		this.byType = rawData.getByte("Type");
		this.wMarket = rawData.getShort("Market");
		this.bSupply = rawData.getBoolean("Supply");
		this.bRet = rawData.getBoolean("Return");

		for (int i = 0; i < TOTAL_IDX_PROFIT_NUM; i++) {
			for (int j = 0; j < PROFIT_ITEM_PER_ROW; j++) {
				// i and j are joined with no separator. This stays unambiguous only while both
				// dimensions are below 10, as they are at 6 and 3; with 11 rows, row 1 column 11
				// and row 11 column 1 would both give "Service111".
				this.item[i][j].byService = rawData.getByte("Service" + i + ""
						+ j);
				this.item[i][j].wStockSeq = rawData.getShort("StockSeq" + i + ""
						+ j);
				this.item[i][j].lValue = rawData.getLong("Value" + i + "" + j);
			}
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();
		rawData.putByte("ServiceID", byService);
		rawData.putByte("Type", byType);
		rawData.putShort("Market", wMarket);
		rawData.putBoolean("Supply", bSupply);
		rawData.putBoolean("Return", bRet);

		for (int i = 0; i < TOTAL_IDX_PROFIT_NUM; i++) {
			for (int j = 0; j < PROFIT_ITEM_PER_ROW; j++) {
				rawData.putByte("Service" + i + "" + j,
						this.item[i][j].byService);
				rawData.putShort("StockSeq" + i + "" + j,
						this.item[i][j].wStockSeq);
				rawData.putLong("Value" + i + "" + j, this.item[i][j].lValue);
			}
		}
		return rawData;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
