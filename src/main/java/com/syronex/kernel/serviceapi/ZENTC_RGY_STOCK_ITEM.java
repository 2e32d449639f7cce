/*
 * Holds one stock's signal record and copies its ten fields to and from a Bundle under keys equal
 * to the field names. Because the keys carry no index suffix, one bundle holds exactly one item,
 * unlike the indexed entries that ZENTC_RGY_STOCK_INFO writes for many items at once.
 * readFromRawData and writeToRawData use matching keys, so a bundle written by one instance can be
 * read into another.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class ZENTC_RGY_STOCK_ITEM implements IStockData{

	/**
	 * 本項資料所屬的服務編號
	 */
	public byte nServiceID = 0;

	/**
	 * 股票內碼
	 */
	public short nInternalID = 0;

	/**
	 *　可用的資料旗標	資料更新旗標　　　日權預測		市場家數第二個點　週權預測
	 *	   	(bit7)	   (bit6)	   (bit5)		  (bit4)	   			(bit3)
	 *	合計分數因子　	分數　			和逛街的方向		群眾扇形圖		逛街
	 *	  (bit2) 	    (bit1)		     (bit0)
	 */
	public byte nDataFlag = 0;

	/**
	 * OperationIndicator訊號旗標
	 * 1         2          3          4         5      = OperationIndicator 1~3步轉折
	 * 10 6		11 7		12 8 	 13 9	 15   	= OperationIndicator 1~3步延續
	 * 0     										= 無訊號
	 */
	public byte OperationIndicatorFlag = 0;

	/**
	 * Rise and down score
	 */
	public int OperationIndicatorScore = 0;

	/**
	 *　日權預測訊號旗標
	 *
	 *　bit5 bit1, bit0
	 * 　 1      0       買進訊號
	 *    1 	 1       賣出訊號
	 *    0     -     無訊號
	 */

	public byte nSignal = 0;

	/**
	 *	保留數字，假設:多頭市場高點、空頭市場強力支撐..心理面
	 */
	public int nPoint = 0;

	/**
	 * 和逛街建議時間有關的訊號週期、狀況。準備夠就可存取
	 */
	public byte nSignalNumber = 0;

	/**
	 * 如果收盤時間則含有這個訊號時長資訊
	 */
	public short nSignalTime = 0;

	/**
	 * 突破支撐、壓力的股價標準
	 */
	public int nBreakThroughPrice = 0;


	/**
	 * Bundle getters return zero for a missing key, so an empty bundle resets every field to 0
	 * rather than leaving old values in place.
	 */
	@Override
	public void readFromRawData(Bundle bundle) {
		this.nServiceID = bundle.getByte("nServiceID");
		this.nInternalID = bundle.getShort("nInternalID");
		this.nDataFlag = bundle.getByte("nDataFlag");
		this.OperationIndicatorFlag = bundle.getByte("OperationIndicatorFlag");
		this.OperationIndicatorScore = bundle.getInt("OperationIndicatorScore");
		this.nSignal = bundle.getByte("nSignal");
		this.nPoint = bundle.getInt("nPoint");
		this.nSignalNumber = bundle.getByte("nSignalNumber");
		this.nSignalTime = bundle.getShort("nSignalTime");
		this.nBreakThroughPrice = bundle.getInt("nBreakThroughPrice");
	}

	@Override
	public Bundle writeToRawData() {
		// Put order does not matter, because readers look each value up by its key name.
		Bundle bundle = new Bundle();
		bundle.putByte("nServiceID",this.nServiceID);
		bundle.putShort("nInternalID",this.nInternalID);
		bundle.putByte("nDataFlag",this.nDataFlag);
		bundle.putByte("OperationIndicatorFlag",this.OperationIndicatorFlag);
		bundle.putInt("OperationIndicatorScore",this.OperationIndicatorScore);
		bundle.putInt("nPoint",this.nPoint);
		bundle.putByte("nSignal",this.nSignal);
		bundle.putInt("nPoint",this.nPoint);
		bundle.putByte("nSignalNumber",this.nSignalNumber);
		bundle.putShort("nSignalTime",this.nSignalTime);
		bundle.putInt("nBreakThroughPrice",this.nBreakThroughPrice);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 0x01;
	}
}
