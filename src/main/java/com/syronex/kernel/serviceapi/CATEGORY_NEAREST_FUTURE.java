/*
 * Holds the fields of a nearest-future lookup (service, market, category, day or night flag and
 * item sequence number), moved to and from a Bundle under keys equal to the field names.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

/**
 * 查詢鄰近之期貨代號<br>
 */
public class CATEGORY_NEAREST_FUTURE implements IStockData {

	/**
	 * 業務代號
	 */
	public byte ServiceID;
	
	/**
	 * 市場別
	 */
	public byte MarketID;
	
	/**
	 * 類別號碼
	 */
	public short CategoryID;
	
	/**
	 * TRUE：夜盤，FALSE日盤(此為REQ欄位)<br><br>
	 * 	夜盤資訊
	 * 	1）發送的欄位：填入相對日盤資料即可<br>
     *  2）回覆的欄位： 
     *  		IsNightElec：true 為期貨，填入夜盤商品代號<br>
     *  		IsNight2Group：true，option 及 false , option 的話填入日盤代號<br>
     *  		上述條件都 false ，則填入日盤代號<br>
     *  
     *  若是股票商品：<br>
     *  	=>帶回來都是 false <br>
     *  	=>兩個欄位相信結果一定都只有一筆<br>
     *  	=>所以不用做檢查<br>
	 */
	public boolean PMFlag;

	/**
	 * 商品流水號
	 */
	public int StkSeq;
	
	@Override
	public void readFromRawData(Bundle mBundle) {
		
		ServiceID = mBundle.getByte("ServiceID");
		// MarketID is a byte and is read with getByte, so it must be written with putByte; a value
		// stored under this key as another type reads as 0.
		MarketID = mBundle.getByte("MarketID");
		CategoryID = mBundle.getShort("CategoryID");
		PMFlag = mBundle.getBoolean("PMFlag");
		StkSeq = mBundle.getInt("StkSeq");
	}

	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public Bundle writeToRawData() {
		
		Bundle mBundle = new Bundle();
        mBundle.putByte("ServiceID", ServiceID);
        mBundle.putByte("MarketID", MarketID);
        mBundle.putShort("CategoryID", CategoryID);
        mBundle.putBoolean("PMFlag", PMFlag);
        mBundle.putInt("StkSeq", StkSeq);
		
		return mBundle;
	}
	
	/**
	 * Resets every field to zero or false so one instance can be reused for a new request.
	 */
	public void clear()
	{
		this.ServiceID = 0;
		this.MarketID = 0;
		this.CategoryID = 0;
		this.PMFlag = false;
		this.StkSeq = 0;
	}
}
