/*
 * Holds one stock's bid, ask, share-total and difference figures for a period given by InfoPeriod,
 * and maps them to and from an Android Bundle keyed by field name. readFromRawData overwrites
 * every field, and writeToRawData emits the same keys with the same types, so a Bundle round trip
 * keeps all values. Unlike the other stock records here, StkID is a short and is stored with
 * putShort and getShort.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_STOCK_JRDPERSON_DATA implements IStockData {
	public byte Service;
	public boolean bSupply;
	/**
	 * Short, unlike the int StkID of the other records, so values outside -32768 to 32767 cannot
	 * be held here.
	 */
	public short StkID;
	public short InfoPeriod; // 周期
	public int InfoFlag; // 标志
	public short RetV; // 返回值
	public int JrdPersonDataDate;
	public int JrdTwfDataDate;
	public int JrdBrkDataDate;
	public int JrdStrDataDate;
	public int JrdPersonTwfRate;
	public int TwfBidAmount;
	public int TwfAskAmount;
	public int QFIIBidAmount; // QFII买入
	public int QFIIAskAmount; // QFII卖出
	public int InForBidAmount;
	public int InForAskAmount;
	public int OSFundBidAmount; // 外资基金买入
	public int OSFundAskAmount; // 外资基金卖出
	/**
	 * The Twf, Brk and Str groups each follow the same bid, ask, total and diff layout. The code
	 * keeps them as independent fields and derives none from another.
	 */
	public int TwfShareTotal;
	public int TwfShareDiff;
	public int BrkBidAmount;
	public int BrkAskAmount;
	public int BrkShareTotal;
	public int BrkShareDiff;
	public int StrBidAmount;
	public int StrAskAmount;
	public int StrShareTotal;
	public int StrShareDiff;
	public int MprMarketTotal;
	public int MprMarketDiff;
	public int MprBidVol; // 买入量
	public int MprAskVol; // 卖出量

	/**
	 * Bundle typed getters return the default when the stored value has another type, so StkID,
	 * InfoPeriod and RetV must arrive via putShort. An int stored under "StkID", for example,
	 * reads as 0. Missing keys also read as 0, or false for bSupply.
	 */
	@Override
	public void readFromRawData(Bundle data) {
		Service = data.getByte("Service");
		bSupply = data.getBoolean("bSupply");
		StkID = data.getShort("StkID");
		InfoPeriod = data.getShort("InfoPeriod");
		InfoFlag = data.getInt("InfoFlag");
		RetV = data.getShort("RetV");
		JrdPersonDataDate = data.getInt("JrdPersonDataDate");
		JrdTwfDataDate = data.getInt("JrdTwfDataDate");
		JrdBrkDataDate = data.getInt("JrdBrkDataDate");
		JrdStrDataDate = data.getInt("JrdStrDataDate");
		JrdPersonTwfRate = data.getInt("JrdPersonTwfRate");
		TwfBidAmount = data.getInt("TwfBidAmount");
		TwfAskAmount = data.getInt("TwfAskAmount");
		QFIIBidAmount = data.getInt("QFIIBidAmount");
		QFIIAskAmount = data.getInt("QFIIAskAmount");
		InForBidAmount = data.getInt("InForBidAmount");
		InForAskAmount = data.getInt("InForAskAmount");
		OSFundBidAmount = data.getInt("OSFundBidAmount");
		OSFundAskAmount = data.getInt("OSFundAskAmount");
		TwfShareTotal = data.getInt("TwfShareTotal");
		TwfShareDiff = data.getInt("TwfShareDiff");
		BrkBidAmount = data.getInt("BrkBidAmount");
		BrkAskAmount = data.getInt("BrkAskAmount");
		BrkShareTotal = data.getInt("BrkShareTotal");
		BrkShareDiff = data.getInt("BrkShareDiff");
		StrBidAmount = data.getInt("StrBidAmount");
		StrAskAmount = data.getInt("StrAskAmount");
		StrShareTotal = data.getInt("StrShareTotal");
		StrShareDiff = data.getInt("StrShareDiff");
		MprMarketTotal = data.getInt("MprMarketTotal");
		MprMarketDiff = data.getInt("MprMarketDiff");
		MprBidVol = data.getInt("MprBidVol");
		MprAskVol = data.getInt("MprAskVol");
	}

	/**
	 * Returns a new Bundle on each call, filled only with primitive values, so later edits to the
	 * fields do not reach it.
	 */
	@Override
	public Bundle writeToRawData() {
		Bundle data = new Bundle();
		data.putByte("Service", Service);
		data.putBoolean("bSupply", bSupply);
		data.putShort("StkID", StkID);
		data.putShort("InfoPeriod", InfoPeriod);
		data.putInt("InfoFlag", InfoFlag);
		data.putShort("RetV", RetV);
		data.putInt("JrdPersonDataDate", JrdPersonDataDate);
		data.putInt("JrdTwfDataDate", JrdTwfDataDate);
		data.putInt("JrdBrkDataDate", JrdBrkDataDate);
		data.putInt("JrdStrDataDate", JrdStrDataDate);
		data.putInt("JrdPersonTwfRate", JrdPersonTwfRate);
		data.putInt("TwfBidAmount", TwfBidAmount);
		data.putInt("TwfAskAmount", TwfAskAmount);
		data.putInt("QFIIBidAmount", QFIIBidAmount);
		data.putInt("QFIIAskAmount", QFIIAskAmount);
		data.putInt("InForBidAmount", InForBidAmount);
		data.putInt("InForAskAmount", InForAskAmount);
		data.putInt("OSFundBidAmount", OSFundBidAmount);
		data.putInt("OSFundAskAmount", OSFundAskAmount);
		data.putInt("TwfShareTotal", TwfShareTotal);
		data.putInt("TwfShareDiff", TwfShareDiff);
		data.putInt("BrkBidAmount", BrkBidAmount);
		data.putInt("BrkAskAmount", BrkAskAmount);
		data.putInt("BrkShareTotal", BrkShareTotal);
		data.putInt("BrkShareDiff", BrkShareDiff);
		data.putInt("StrBidAmount", StrBidAmount);
		data.putInt("StrAskAmount", StrAskAmount);
		data.putInt("StrShareTotal", StrShareTotal);
		data.putInt("StrShareDiff", StrShareDiff);
		data.putInt("MprMarketTotal", MprMarketTotal);
		data.putInt("MprMarketDiff", MprMarketDiff);
		data.putInt("MprBidVol", MprBidVol);
		data.putInt("MprAskVol", MprAskVol);
		return data;
	}

	/**
	 * Constant 1, independent of the field values.
	 */
	@Override
	public int getVersion() {
		return 1;
	}
}
