/*
 * Carries a service ID, a count and two 1024-slot arrays that pair stock codes with sequence
 * numbers. It converts to and from an Android Bundle under keys named after the fields. The three
 * clear methods each reset less state than the one before.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class STOCK_ID_TO_SEQ implements IStockData
{
	public static final int 	STOCK_COUNT 				= 1024;										// 檔數
	public byte				ServiceID;
	public boolean		NoSort		= false;				// 由於接收到的碼可能會重覆，因此需要排序取出不重覆的序號；但此選項管制，使用原來順序
	public int				Count;						// 檔數
	public String[]			StockID		= new String[STOCK_COUNT];						// 股票碼
	public int[]			StockSeq	= new int[STOCK_COUNT];										// 0 表示找不到， 免得使用 vector

	public void clear()
	{
		ServiceID = 0;
		NoSort = false;
		Count = 0;		// 檔數
		Arrays.fill(StockID, "");
		Arrays.fill(StockSeq, 0);
	}

	/**
	 * Resets only the arrays and keeps ServiceID, NoSort and Count; StockID slots become empty
	 * strings, not null.
	 */
	public void clearBuff()
	{
		Arrays.fill(StockID, "");
		Arrays.fill(StockSeq, 0);
	}

	/**
	 * Leaves the StockID entries and all scalar fields untouched.
	 */
	public void clearSeqBuff()
	{
		Arrays.fill(StockSeq, 0);
	}

	@Override
	public void readFromRawData(Bundle bundle)
	{
		ServiceID = bundle.getByte("ServiceID");
		NoSort = bundle.getBoolean("NoSort");
		Count = bundle.getInt("Count");
		// Replaces both arrays with the Bundle's own, so their lengths follow the sender; a
		// missing key leaves the field null, and a later clear would then throw inside
		// Arrays.fill.
		StockID = bundle.getStringArray("StockID");
		StockSeq = bundle.getIntArray("StockSeq");
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID", ServiceID);
		bundle.putBoolean("NoSort", NoSort);
		bundle.putInt("Count", Count);
		bundle.putStringArray("StockID", StockID);
		bundle.putIntArray("StockSeq", StockSeq);
		return bundle;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
}
