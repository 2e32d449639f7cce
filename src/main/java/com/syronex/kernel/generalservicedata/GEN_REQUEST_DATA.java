/*
 * Request payload that holds a byte service ID, a Count and two parallel 128-slot arrays indexed
 * in step. All of them move through a Bundle under keys equal to their field names.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

//请求数据
public class GEN_REQUEST_DATA implements IStockData {
	
	public final static int MAX_ID_COUNT = 128;

	//服务ID
	public byte ServiceID;
	//股票个数
	public int	Count;
	//市场服务标识
	public int[] Service = new int[MAX_ID_COUNT];
	//股序列号
	public int[] StockSeq = new int[MAX_ID_COUNT];

	@Override
	public void readFromRawData(Bundle bundle) {
		ServiceID = bundle.getByte("ServiceID");
		Count = bundle.getInt("Count");
		Service = bundle.getIntArray("Service");
		StockSeq = bundle.getIntArray("StockSeq");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID", ServiceID);
		bundle.putInt("Count", Count);
		// Both arrays are written whole, not cut to Count, so slots beyond Count travel too.
		bundle.putIntArray("Service", Service);
		bundle.putIntArray("StockSeq", StockSeq);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
