/*
 * Wraps a single STOCK_NAME with its own service ID and sequence number and flattens it into one
 * Bundle. The nested record's fields sit under top-level keys named after each field, next to
 * ServiceID and StockSeq, so the Bundle has no nesting. readFromRawData writes into the existing
 * StockName object rather than creating one, which relies on the constructor's allocation. Both
 * directions skip the nested fields when StockName is null.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class STOCK_NAME_INFO implements IStockData
{

	public byte ServiceID;
	/**
	 * StockSeq here and StockName.Seq are separate ints under keys "StockSeq" and "Seq"; neither
	 * method links them.
	 */
	public int StockSeq = 0;
	public STOCK_NAME StockName = null;

	public STOCK_NAME_INFO(){
		StockName = new STOCK_NAME();
	}

	/**
	 * Resets the wrapper's two fields and delegates to STOCK_NAME.clear, which zeroes the nested
	 * buffers in place; StockName must be non-null here.
	 */
	public void clear() {
		this.ServiceID = 0;
		this.StockSeq = 0;
		this.StockName.clear();
	}

	@Override
	public void readFromRawData(Bundle bundle) {
		this.ServiceID = bundle.getByte("ServiceID");
		this.StockSeq = bundle.getInt("StockSeq");
		// With StockName null, only ServiceID and StockSeq are read and every other key is
		// ignored.
		if (StockName != null)
		{
			StockName.AMPMFlag = bundle.getBoolean("AMPMFlag");
			StockName.Service = bundle.getByte("Service");										// 服務別
			StockName.Seq = bundle.getInt("Seq");												// 報價序號
			StockName.StockCountry = bundle.getShort("StockCountry");								// 國別
			StockName.StockMarket = bundle.getShort("StockMarket");								// 市場別
			StockName.StockAttrib = bundle.getByte("StockAttrib");								// 商品屬性
			StockName.StockDelayTime = bundle.getByte("StockDelayTime");							// 延遲時間
			StockName.StockStep = bundle.getByte("StockStep");									// 每筆股票的報價間隔
			StockName.StockStepLeap = bundle.getByte("StockStepLeap");							// 價格的階層數目 
			StockName.StockStepValue = bundle.getByte("StockStepValue");							// 價格跳動點差的每階間隔
			StockName.StockSimNamePos = bundle.getByte("StockSimNamePos");							// 簡稱長度
			StockName.StockType = bundle.getByte("StockType");									// 下單商品的類別
			StockName.StockNoRef = bundle.getByte("StockNoRef");								// 不需要參考檔案的商品類別
			StockName.StockDel = bundle.getByte("StockDel");									// 註銷商品
			// The char arrays are replaced by the Bundle's arrays rather than copied into the
			// fixed-size buffers, so their lengths come from the writer; an absent key sets the
			// field to null.
			StockName.StockID = bundle.getCharArray("StockID");									// 商品代碼
			StockName.StockName = bundle.getCharArray("StockName");								// 股票名稱
			StockName.FStockName = bundle.getCharArray("FStockName");								// 股票全名
			StockName.cContractID = bundle.getCharArray("cContractID");							// 契約代碼
			StockName.FullName = bundle.getCharArray("FullName");									// 股票完整名稱
			StockName.ExtID = bundle.getBoolean("ExtID");											// 額外資訊
			StockName.NearestFlag = bundle.getBoolean("NearestFlag");								// True: 是最近月份的商品 
			StockName.FutureSpread = bundle.getBoolean("FutureSpread");							// 股期商品的價差
			StockName.FuturePMFlag = bundle.getBoolean("FuturePMFlag");							// 股期夜盤
			StockName.WarrantAttrib = bundle.getByte("WarrantAttrib");							// 權證的類別
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID", this.ServiceID);
		bundle.putInt("StockSeq", this.StockSeq);
		// Key "StockName" holds only the nested name char array, not the whole record; it sits in
		// the same flat Bundle as "StockID", "ServiceID" and the rest.
		if (StockName != null)
		{
			bundle.putBoolean("AMPMFlag", StockName.AMPMFlag);
			bundle.putByte("Service", StockName.Service);
			bundle.putInt("Seq", StockName.Seq);
			bundle.putShort("StockCountry", StockName.StockCountry);
			bundle.putShort("StockMarket", StockName.StockMarket);
			bundle.putByte("StockAttrib", StockName.StockAttrib);
			bundle.putByte("StockDelayTime", StockName.StockDelayTime);
			bundle.putByte("StockStep", StockName.StockStep);
			bundle.putByte("StockStepLeap", StockName.StockStepLeap);
			bundle.putByte("StockStepValue", StockName.StockStepValue);
			bundle.putByte("StockSimNamePos", StockName.StockSimNamePos);
			bundle.putByte("StockType", StockName.StockType);
			bundle.putByte("StockNoRef", StockName.StockNoRef);
			bundle.putByte("StockDel", StockName.StockDel);
			bundle.putCharArray("StockID", StockName.StockID);
			bundle.putCharArray("StockName", StockName.StockName);
			bundle.putCharArray("FStockName", StockName.FStockName);
			bundle.putCharArray("cContractID", StockName.cContractID);
			bundle.putCharArray("FullName", StockName.FullName);
			bundle.putBoolean("ExtID", StockName.ExtID);
			bundle.putBoolean("NearestFlag", StockName.NearestFlag);
			bundle.putBoolean("FutureSpread", StockName.FutureSpread);
			bundle.putBoolean("FuturePMFlag", StockName.FuturePMFlag);
			bundle.putByte("WarrantAttrib", StockName.WarrantAttrib);
		}

		return bundle;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
}
