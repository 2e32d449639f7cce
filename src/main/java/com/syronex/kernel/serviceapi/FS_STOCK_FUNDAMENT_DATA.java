/*
 * Carries one stock's fundamentals, including the five largest holders with their rates, and maps
 * them to and from an Android Bundle. Scalar fields use their own names as keys. The two five-slot
 * arrays use indexed keys, so holder i sits under "wHoldRate"+i and "FndHolderFive"+i. The
 * holder-name buffers are created once by the constructor and refilled in place on each read, so a
 * reference taken to one of them sees the newest name after readFromRawData. writeToRawData and
 * readFromRawData use matching keys and types, so a written Bundle reads back to equal values.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

/**
 * 股票基本面
 */
public class FS_STOCK_FUNDAMENT_DATA implements IStockData {
	public byte Service;
	public boolean bSupply;
	public int StkID; // 股票id
	public int InfoFlag; // 标志
	public short RetV; // 返回值
	public int FndFundamentDate; // 基本面时间
	public int FndCapital; // 注册资本
	public int FndCapitalShare; // 总股本
	public int FndFundHoldRate; // 基金持股比例
	public int FndFundHoldRateChg; // 基金持股比例变化
	public int FndTwfHoldRate;
	public int FndTwfHoldRateChg;
	public int FndBossHoldRate;
	public int FndBossHoldRateChg;
	/**
	 * Parallel to FndHolderFive: slot i is the rate for holder name i. Both arrays must keep at
	 * least five elements, because the read and write loops index 0 to 4 without checking length.
	 */
	public int[] wHoldRate = new int[5]; // 前5大股比例
	/**
	 * Every slot must be non-null, because the loops call setLength and toString on each element.
	 * The constructor fills all five with empty buffers to meet that.
	 */
	public StringBuffer[] FndHolderFive = new StringBuffer[5]; // 前5大股东
	public int FndOpInMthDate;
	public int FndOpInMth;
	public int FndOpInSurplusMth; // 主营利润
	public int FndOpInMthGrowthPrevMth; // 主营收入环比
	public int FndOpInMthGrowthPrevYear; // 主营收入同比
	public int FndOpInMthAllYear; // 主营收入总数
	public int FndOpInSurplusMthAllYear; // 主营利润总数
	public int FndOpInAllGrowthPrevYear; // 总收入同比
	public int FndOpInAllArriveRateYear; // 总收入完成比例
	public int FndOpInSurplusPrevYear; // 净利润同比
	public int FndOpInSsnDate;
	public int FndOpInSsnGrowthPrevSsn;
	public int FndOpSurplusPreformPerShare;
	public int FndOpSurplusSsnPerShare; // 每股基本收益
	public int FndOpSurplusSsnAllYearPerShare;
	public int FndOpNetWorthPerShare;
	public int FndOpRatePriceWorth; // 市净率
	public int FndFinLiabAssetRate; // 资产负债率
	public int FndFinOpProfitRate; // 主营利润率
	public int FndFinOpNetProfitRate; // 净利润率
	public int FndFinCollectAvgDay;
	public int FndFinSaleCargoAvgDay;

	/**
	 * Allocates the five name buffers up front so readFromRawData can clear them and append into
	 * them. wHoldRate needs no such step because int slots start at 0.
	 */
	public FS_STOCK_FUNDAMENT_DATA() {
		super();
		for (int i = 0; i < 5; i++) {
			FndHolderFive[i] = new StringBuffer("");
		}
	}

	/**
	 * Int and short keys that are missing read as 0. Holder names replace the buffer contents,
	 * and a missing holder name reads as empty.
	 */
	@Override
	public void readFromRawData(Bundle data) {
		// A null Bundle throws NullPointerException here, before any field changes.
		Service = data.getByte("Service");
		bSupply = data.getBoolean("bSupply");
		StkID = data.getInt("StkID");
		InfoFlag = data.getInt("InfoFlag");
		RetV = data.getShort("RetV");
		FndFundamentDate = data.getInt("FndFundamentDate");
		FndCapital = data.getInt("FndCapital");
		FndCapitalShare = data.getInt("FndCapitalShare");
		FndFundHoldRate = data.getInt("FndFundHoldRate");
		FndFundHoldRateChg = data.getInt("FndFundHoldRateChg");
		FndTwfHoldRate = data.getInt("FndTwfHoldRate");
		FndTwfHoldRateChg = data.getInt("FndTwfHoldRateChg");
		FndBossHoldRate = data.getInt("FndBossHoldRate");
		FndBossHoldRateChg = data.getInt("FndBossHoldRateChg");
		// Example: a Bundle holding only "FndHolderFive2" set to some name gives all five
		// wHoldRate slots 0, puts that name in buffer 2 and leaves the other four buffers empty,
		// because setLength(0) clears old text before each append.
		for (int i = 0; i < 5; i++) {
			wHoldRate[i] = data.getInt("wHoldRate" + i);
			FndHolderFive[i].setLength(0);
			FndHolderFive[i].append(data.getString("FndHolderFive" + i, ""));
		}
		FndOpInMthDate = data.getInt("FndOpInMthDate");
		FndOpInMth = data.getInt("FndOpInMth");
		FndOpInSurplusMth = data.getInt("FndOpInSurplusMth");
		FndOpInMthGrowthPrevMth = data.getInt("FndOpInMthGrowthPrevMth");
		FndOpInMthGrowthPrevYear = data.getInt("FndOpInMthGrowthPrevYear");
		FndOpInMthAllYear = data.getInt("FndOpInMthAllYear");
		FndOpInSurplusMthAllYear = data.getInt("FndOpInSurplusMthAllYear");
		FndOpInAllGrowthPrevYear = data.getInt("FndOpInAllGrowthPrevYear");
		FndOpInAllArriveRateYear = data.getInt("FndOpInAllArriveRateYear");
		FndOpInSurplusPrevYear = data.getInt("FndOpInSurplusPrevYear");
		FndOpInSsnDate = data.getInt("FndOpInSsnDate");
		FndOpInSsnGrowthPrevSsn = data.getInt("FndOpInSsnGrowthPrevSsn");
		FndOpSurplusPreformPerShare = data
				.getInt("FndOpSurplusPreformPerShare");
		FndOpSurplusSsnPerShare = data.getInt("FndOpSurplusSsnPerShare");
		FndOpSurplusSsnAllYearPerShare = data
				.getInt("FndOpSurplusSsnAllYearPerShare");
		FndOpNetWorthPerShare = data.getInt("FndOpNetWorthPerShare");
		FndOpRatePriceWorth = data.getInt("FndOpRatePriceWorth");
		FndFinLiabAssetRate = data.getInt("FndFinLiabAssetRate");
		FndFinOpProfitRate = data.getInt("FndFinOpProfitRate");
		FndFinOpNetProfitRate = data.getInt("FndFinOpNetProfitRate");
		FndFinCollectAvgDay = data.getInt("FndFinCollectAvgDay");
		FndFinSaleCargoAvgDay = data.getInt("FndFinSaleCargoAvgDay");
	}

	/**
	 * Builds a new Bundle on each call. Holder names go in as String snapshots from toString, so
	 * editing a buffer afterwards does not change a Bundle already returned.
	 */
	@Override
	public Bundle writeToRawData() {
		Bundle data = new Bundle();
		data.putByte("Service", Service);
		data.putBoolean("bSupply", bSupply);
		data.putInt("StkID", StkID);
		data.putInt("InfoFlag", InfoFlag);
		data.putShort("RetV", RetV);
		data.putInt("FndFundamentDate", FndFundamentDate);
		data.putInt("FndCapital", FndCapital);
		data.putInt("FndCapitalShare", FndCapitalShare);
		data.putInt("FndFundHoldRate", FndFundHoldRate);
		data.putInt("FndFundHoldRateChg", FndFundHoldRateChg);
		data.putInt("FndTwfHoldRate", FndTwfHoldRate);
		data.putInt("FndTwfHoldRateChg", FndTwfHoldRateChg);
		data.putInt("FndBossHoldRate", FndBossHoldRate);
		data.putInt("FndBossHoldRateChg", FndBossHoldRateChg);
		// Uses the same indexed keys as the read loop. The holder names written here are what a
		// later readFromRawData will put in the buffers.
		for (int i = 0; i < 5; i++) {
			data.putInt("wHoldRate" + i, wHoldRate[i]);
			data.putString("FndHolderFive" + i, FndHolderFive[i].toString());
		}
		data.putInt("FndOpInMthDate", FndOpInMthDate);
		data.putInt("FndOpInMth", FndOpInMth);
		data.putInt("FndOpInSurplusMth", FndOpInSurplusMth);
		data.putInt("FndOpInMthGrowthPrevMth", FndOpInMthGrowthPrevMth);
		data.putInt("FndOpInMthGrowthPrevYear", FndOpInMthGrowthPrevYear);
		data.putInt("FndOpInMthAllYear", FndOpInMthAllYear);
		data.putInt("FndOpInSurplusMthAllYear", FndOpInSurplusMthAllYear);
		data.putInt("FndOpInAllGrowthPrevYear", FndOpInAllGrowthPrevYear);
		data.putInt("FndOpInAllArriveRateYear", FndOpInAllArriveRateYear);
		data.putInt("FndOpInSurplusPrevYear", FndOpInSurplusPrevYear);
		data.putInt("FndOpInSsnDate", FndOpInSsnDate);
		data.putInt("FndOpInSsnGrowthPrevSsn", FndOpInSsnGrowthPrevSsn);
		data.putInt("FndOpSurplusPreformPerShare", FndOpSurplusPreformPerShare);
		data.putInt("FndOpSurplusSsnPerShare", FndOpSurplusSsnPerShare);
		data.putInt("FndOpSurplusSsnAllYearPerShare",
				FndOpSurplusSsnAllYearPerShare);
		data.putInt("FndOpNetWorthPerShare", FndOpNetWorthPerShare);
		data.putInt("FndOpRatePriceWorth", FndOpRatePriceWorth);
		data.putInt("FndFinLiabAssetRate", FndFinLiabAssetRate);
		data.putInt("FndFinOpProfitRate", FndFinOpProfitRate);
		data.putInt("FndFinOpNetProfitRate", FndFinOpNetProfitRate);
		data.putInt("FndFinCollectAvgDay", FndFinCollectAvgDay);
		data.putInt("FndFinSaleCargoAvgDay", FndFinSaleCargoAvgDay);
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
