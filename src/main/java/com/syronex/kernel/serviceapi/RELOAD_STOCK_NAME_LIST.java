/*
 * Carries a short count and an int array of stock sequence numbers between fields and a Bundle;
 * clear resets both in place for reuse.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

/**
 * <p> 指定股票的名字信息从服务器服务器获取，返回给STOCK_NAME</p>
 *
 */
public class RELOAD_STOCK_NAME_LIST  implements IStockData{
	public final static int COUNT_MAX = 256;

	public byte ServiceID;			
	public short Count;				
	public int[] StockSeq=new int[COUNT_MAX];	

	public void clear() {
		ServiceID=0;
		Count=0;
		Arrays.fill(this.StockSeq, 0);
	}
	@Override
	public int getVersion() {
		return 1;
	}
	
	@Override
	public void readFromRawData(Bundle bundle) {
		ServiceID = bundle.getByte("ServiceID");
		// Count travels as a short, so both methods must use getShort and putShort for this key to
		// match.
		Count  = bundle.getShort("Count");
		StockSeq=  bundle.getIntArray("StockSeq");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID", ServiceID);
		bundle.putShort("Count", Count);
		bundle.putIntArray("StockSeq", StockSeq);
		return bundle;
	}

}
