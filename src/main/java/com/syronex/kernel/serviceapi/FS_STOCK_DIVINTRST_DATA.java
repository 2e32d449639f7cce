/*
 * Holds one stock's ex-rights and ex-dividend record as public primitive fields and converts it to
 * and from an Android Bundle, using each field's own name as its key. readFromRawData overwrites
 * every field from the Bundle. writeToRawData builds a new Bundle with the same keys and matching
 * typed putters, so a Bundle written by one instance reads back into another with equal values.
 * The fields hold no state beyond the last read or assignment, and the two methods may be called
 * in any order.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

/**
 * 股票除权除息数据
 */
public class FS_STOCK_DIVINTRST_DATA implements IStockData {
	public byte Service;
	public boolean bSupply;
	public int StkID; // 股票id
	public int InfoFlag; // 标志
	public short RetV; // 返回值
	public int DirDivIntRstDate; // 除权除息日
	public int DirDivIntrstYear; // 分红年份
	public int DirCashIntrst; // 派息
	public int DirShareSurplus; // 送股
	public int DirShareCapital; // 转增
	public int DirCashCapitalAdd;
	public int DirCashCapitalRate;
	public int DirCashCapitalPrice; // 配股价
	public int DirCashCapitalTotal;
	public int DirEPS; // 每股收益
	public int DirEPSN4Q;
	public int DirDateHolderMeeting; // 召开股东大会
	public int DirDateCashIntrst; // 派息日
	public int DirDateDivShare; // 送股日
	public int DirDateCashCapitalAdd; // 配股日
	public int DirDateStopMarginBid;
	public int DirDateStopBondAsk;
	public int DirDateBondLastBid;
	public int DirDateLastStockTurn;
	public int DirDateStopStockTurn;

	/**
	 * Each Bundle getter returns 0 (false for bSupply) when its key is missing or holds another
	 * type, so a partial Bundle sets those fields to 0 rather than keeping their old values. A
	 * null Bundle throws NullPointerException on the first get.
	 */
	@Override
	public void readFromRawData(Bundle data) {
		Service = data.getByte("Service");
		bSupply = data.getBoolean("bSupply");
		StkID = data.getInt("StkID");
		InfoFlag = data.getInt("InfoFlag");
		RetV = data.getShort("RetV");
		DirDivIntRstDate = data.getInt("DirDivIntRstDate");
		DirDivIntrstYear = data.getInt("DirDivIntrstYear");
		DirCashIntrst = data.getInt("DirCashIntrst");
		DirShareSurplus = data.getInt("DirShareSurplus");
		DirShareCapital = data.getInt("DirShareCapital");
		DirCashCapitalAdd = data.getInt("DirCashCapitalAdd");
		DirCashCapitalRate = data.getInt("DirCashCapitalRate");
		DirCashCapitalPrice = data.getInt("DirCashCapitalPrice");
		DirCashCapitalTotal = data.getInt("DirCashCapitalTotal");
		DirEPS = data.getInt("DirEPS");
		DirEPSN4Q = data.getInt("DirEPSN4Q");
		DirDateHolderMeeting = data.getInt("DirDateHolderMeeting");
		DirDateCashIntrst = data.getInt("DirDateCashIntrst");
		DirDateDivShare = data.getInt("DirDateDivShare");
		DirDateCashCapitalAdd = data.getInt("DirDateCashCapitalAdd");
		DirDateStopMarginBid = data.getInt("DirDateStopMarginBid");
		DirDateStopBondAsk = data.getInt("DirDateStopBondAsk");
		DirDateBondLastBid = data.getInt("DirDateBondLastBid");
		DirDateLastStockTurn = data.getInt("DirDateLastStockTurn");
		DirDateStopStockTurn = data.getInt("DirDateStopStockTurn");
	}

	/**
	 * Returns a fresh Bundle on each call, so changing it later does not touch this object. Since
	 * every value is a primitive, changing the fields afterwards does not alter a Bundle already
	 * returned.
	 */
	@Override
	public Bundle writeToRawData() {
		Bundle data = new Bundle();
		data.putByte("Service", Service);
		data.putBoolean("bSupply", bSupply);
		data.putInt("StkID", StkID);
		data.putInt("InfoFlag", InfoFlag);
		data.putShort("RetV", RetV);
		data.putInt("DirDivIntRstDate", DirDivIntRstDate);
		data.putInt("DirDivIntrstYear", DirDivIntrstYear);
		data.putInt("DirCashIntrst", DirCashIntrst);
		data.putInt("DirShareSurplus", DirShareSurplus);
		data.putInt("DirShareCapital", DirShareCapital);
		data.putInt("DirCashCapitalAdd", DirCashCapitalAdd);
		data.putInt("DirCashCapitalRate", DirCashCapitalRate);
		data.putInt("DirCashCapitalPrice", DirCashCapitalPrice);
		data.putInt("DirCashCapitalTotal", DirCashCapitalTotal);
		data.putInt("DirEPS", DirEPS);
		data.putInt("DirEPSN4Q", DirEPSN4Q);
		data.putInt("DirDateHolderMeeting", DirDateHolderMeeting);
		data.putInt("DirDateCashIntrst", DirDateCashIntrst);
		data.putInt("DirDateDivShare", DirDateDivShare);
		data.putInt("DirDateCashCapitalAdd", DirDateCashCapitalAdd);
		data.putInt("DirDateStopMarginBid", DirDateStopMarginBid);
		data.putInt("DirDateStopBondAsk", DirDateStopBondAsk);
		data.putInt("DirDateBondLastBid", DirDateBondLastBid);
		data.putInt("DirDateLastStockTurn", DirDateLastStockTurn);
		data.putInt("DirDateStopStockTurn", DirDateStopStockTurn);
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
