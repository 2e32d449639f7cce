/*
 * Carries one stock's service ID, 13-char ID, stock sequence and group sequence. It copies them to
 * and from an Android Bundle keyed by field name, so a Bundle written by writeToRawData restores
 * the same values through readFromRawData.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class STOCK_SEQ_INFO implements IStockData
{
	public static final int STOCK_SEQ_NONE = -1;
	
	public byte		ServiceID; 
	public char[]	StrStkID; 
	public int		StockSeq; 
	public short	GroupSeq; 
	
	public STOCK_SEQ_INFO()
	{
		StrStkID = new char[13]; 
	}
	
	public void clear()
	{
		ServiceID = 0;
		Arrays.fill(StrStkID, (char)0);
		StockSeq = 0;
		GroupSeq = 0;
	}

	@Override
	public void readFromRawData(Bundle rawData) {
		ServiceID = rawData.getByte("ServiceID");
		// Replaces the 13-char buffer with the Bundle's array, which is null if the key is absent.
		StrStkID = rawData.getCharArray("StrStkID");
		StockSeq = rawData.getInt("StockSeq");
		GroupSeq = rawData.getShort("GroupSeq");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();
		rawData.putByte("ServiceID", ServiceID);
		rawData.putCharArray("StrStkID", StrStkID);
		rawData.putInt("StockSeq", StockSeq);
		rawData.putShort("GroupSeq", GroupSeq);
		return rawData;
	}
	
	@Override
	public int getVersion() {
		return 1;
	}
}
