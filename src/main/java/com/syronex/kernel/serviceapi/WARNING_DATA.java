/*
 * Carries warning flags for up to 1024 instruments as two parallel arrays, one of internal IDs and
 * one of bit masks, and moves them through an Android Bundle under keys named after the fields.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class WARNING_DATA implements IStockData {

	
	final static public int MAX_WARNING_COUNT =1024;	
	
	/**
	 * Each flag is a single bit, so one nWarning entry can hold several at once; for example
	 * 0x0001 | 0x0080 = 0x0081 sets both FG1 and ABNORMAL_FG1, tested with (nWarning[i] & flag) !=
	 * 0.
	 */
	final static public int STOCK_WARNING_FG1 = 0x0001;     //一般注意 
	final static public int STOCK_WARNING_FG2 = 0x0002;     //可繼續買賣 
	final static public int STOCK_WARNING_FG3 = 0x0004;     //不可繼續買賣
	final static public int STOCK_WARNING_FG4 = 0x0008;     //趨勢過熱
	final static public int STOCK_WARNING_FG5 = 0x0010;     //趨勢過冷
	final static public int STOCK_WARNING_FG6 = 0x0020;     //朝注意股方向操作
	final static public int STOCK_WARNING_FG7 = 0x0040;     //朝處置股方向操作   
	final static public int STOCK_HAS_ABNORMAL_FG1 = 0x0080;  //波動過劇
	final static public int STOCK_HAS_ABNORMAL_FG2 = 0x0100;  //交易異常 
	final static public int STOCK_HAS_ABNORMAL_FG3 = 0x0200;  //暫停交易 

	public byte ServiceID;
	public int nCount;
	public int[] nInternalID = new int[MAX_WARNING_COUNT];
	public int[] nWarning = new int[MAX_WARNING_COUNT];
	
	public void clear()
	{
		ServiceID = 0;
		nCount = 0;
		Arrays.fill(nInternalID,0);
		Arrays.fill(nWarning,0);
	}

	@Override
	public void readFromRawData(Bundle b) {
		ServiceID = b.getByte("ServiceID");
		nCount = b.getInt("nCount");
		// A read replaces both arrays with the Bundle's, so their length comes from the sender.
		nInternalID = b.getIntArray("nInternalID");
		nWarning = b.getIntArray("nWarning");				
	}

	@Override
	public Bundle writeToRawData() {
		Bundle b = new Bundle();
		b.putByte("ServiceID", ServiceID);
		b.putInt("nCount", nCount);
		b.putIntArray("nInternalID", nInternalID);
		b.putIntArray("nWarning", nWarning);
		return b;
	}

	@Override
	public int getVersion() {
		return 1;
	}

	


}
