/*
 * Price record for one stock in a service: reference, deal, upper and lower stop prices as longs,
 * plus an int price limit. It is copied to and from a Bundle for IStockData under keys that match
 * the field names.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

/*
 * 缓存股票报价
 */
public class STOCK_CYCLE_PRICE implements IStockData {


	public byte ServiceID;
	public int StkSeq;
	public long RefPrice;
	public long DealPrice;
	public long UpStop;
	public long DownStop;
	public int PriceLimit;

	/**
	 * STK_CYCLE_PRICE resets its prices to Integer.MIN_VALUE, but this clear() sets every field to
	 * 0.
	 */
	public void clear() {
		ServiceID = 0;
		StkSeq = 0;
		RefPrice = 0;
		DealPrice = 0;
		UpStop = 0;
		DownStop = 0;
		PriceLimit = 0;
	}
	
	@Override
	public void readFromRawData(Bundle bundle){
		ServiceID = bundle.getByte("ServiceID");
		StkSeq = bundle.getInt("StkSeq");
		RefPrice = bundle.getLong("RefPrice");//ref price
		DealPrice = bundle.getLong("DealPrice");//deal price
		UpStop = bundle.getLong("UpStop");
		DownStop = bundle.getLong("DownStop");
		PriceLimit = bundle.getInt("PriceLimit");
	}

	@Override
	public Bundle writeToRawData(){
		Bundle bd = new Bundle();
		bd.putByte("ServiceID", ServiceID);
		bd.putInt("StkSeq", StkSeq);
		bd.putLong("RefPrice", RefPrice);//ref price
		bd.putLong("DealPrice", DealPrice);//deal price
		bd.putLong("UpStop", UpStop);
		bd.putLong("DownStop", DownStop);
		bd.putInt("PriceLimit", PriceLimit);
		
		return bd;
	}
	
	@Override
	public int getVersion(){
		return 1;
	}
}
