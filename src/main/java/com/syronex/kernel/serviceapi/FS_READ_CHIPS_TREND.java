/*
 * Holds an 8 by 3 grid of trend items plus service, type, market and status fields, and flattens
 * all of it into a Bundle and back. Each cell's service byte, stock sequence and value are stored
 * under keys built from the field name followed by the row and column numbers. Reads assign into
 * the cells the constructor preallocates.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_CHIPS_TREND implements IStockData
{
	public static final int TOTAL_IDX_CHIPS_NUM = 8;
	public static final int CHIPS_ITEM_PER_ROW = 3;

	public byte byService;
	public byte byType;

	public short wMarket;

	public boolean bSupply;
	public boolean bRet;

	/**
	 * Cells are created in the constructor; readFromRawData only assigns their fields, so the grid
	 * must be built first.
	 */
	public FS_ITEM_TREND[][] item;

	public FS_READ_CHIPS_TREND()
	{
		item = new FS_ITEM_TREND[TOTAL_IDX_CHIPS_NUM][CHIPS_ITEM_PER_ROW];

		for(int i=0; i<TOTAL_IDX_CHIPS_NUM; i++)
			for(int j=0; j<CHIPS_ITEM_PER_ROW; j++)
				item[i][j] = new FS_ITEM_TREND();
	}

	@Override
	public void readFromRawData(Bundle b)
	{
		byService = b.getByte("ServiceID");
		byType = b.getByte("Type");
		wMarket  = b.getShort("Market");
		bSupply = b.getBoolean("Supply");
		bRet = b.getBoolean("Return");
		for(int i=0; i<TOTAL_IDX_CHIPS_NUM; i++)
		{
			for(int j=0; j<CHIPS_ITEM_PER_ROW; j++)
			{
				// The key is a name plus the row digit plus the column digit; for example, row 5
				// and column 2 give "Service52". Rows stay below 8 and columns below 3, so every
				// key is a unique two-digit suffix.
				item[i][j].byService = b.getByte("Service"+i+j);
				item[i][j].wStockSeq = b.getShort("StockSeq"+i+j);
				item[i][j].lValue = b.getLong("Value"+i+j);
			}
		}
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle b = new Bundle();
		b.putByte("ServiceID", byService);
		b.putByte("Type",byType);
		b.putShort("Market",wMarket);
		b.putBoolean("Supply", bSupply);
		b.putBoolean("Return", bRet);
		for(int i=0; i<TOTAL_IDX_CHIPS_NUM; i++)
		{
			for(int j=0; j<CHIPS_ITEM_PER_ROW; j++)
			{
				b.putByte("Service"+i+j, item[i][j].byService);
				b.putShort("StockSeq"+i+j, item[i][j].wStockSeq);
				b.putLong("Value"+i+j, item[i][j].lValue);
			}
		}
		return b;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
}
