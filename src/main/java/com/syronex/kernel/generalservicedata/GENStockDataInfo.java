/*
 * Static entry points that each hand a caller-supplied object to StockService.ReadData, always
 * with first argument 41 and a request code of its own, so most methods differ only in that code
 * and the object's type. Every boolean method here returns true unless ReadData throws, so its
 * return value says nothing about success. Four methods pass null instead of an object, for the
 * clear and save requests. Two helpers split a packed stock sequence into a service ID in the high
 * 16 bits and a stock number in the low 16 bits.
 */
package com.syronex.kernel.generalservicedata;

import com.syronex.kernel.stockservice.StockService;

public class GENStockDataInfo {
	//取個股現價資料
	public static boolean GetStockData(GEN_STOCK_DATA Result) {
		StockService.ReadData(41, 1201,  Result);
		return true;
	}
	//取個股精簡現價資料
	public static boolean GetStockData(GEN_STOCK_DATAX Result) {
		StockService.ReadData(41, 1211,  Result);
		return true;
	}
	//取個股BID/ASK五檔
	public static boolean GetStockBest5Info(GEN_STOCK_FIVE_BIDASK Result) {
		StockService.ReadData(41, 1205,  Result);
		return true;
	}	
	//取個股現價詳細全部Tick
	public static boolean GetStockTickInfo(GEN_STOCK_TICK_ALL Result) {
		StockService.ReadData(41, 1206,  Result);
		return true;
	}
	//取個股現價詳細當日TickMin
	public static boolean GetStockTickInfoMin(GEN_STOCK_TICK_MIN Result) {
		StockService.ReadData(41, 1204,  Result);
		return true;
	}
	//取個股Bid/Ask Tick
	public static boolean GetStockBidAskTick(GEN_STOCK_BID_ASK_TICK Result) {
		StockService.ReadData(41, 1208,  Result);
		return true;
	}
	//取個股現價當日全部Min
	public static boolean GetStockAllTickInfoMin(GEN_STOCK_ALL_TICK_MIN Result) {
		StockService.ReadData(41, 1209,  Result);
		return true;
	}
	//取 出量/ 價量比(觀察現在進内盤狀況) 
	public static boolean GetPriceVolume(GEN_STOCK_PRICE_VOLUME Result) {
		StockService.ReadData(41, 1207,  Result);
		return true;
	}		
	//取交易日期
	public static boolean GetStockDate(GEN_STOCK_DATA_TRADEDATE Result) {
		StockService.ReadData(41, 1001,  Result);
		return true;
	}
	//取當地現在時間
	public static boolean GetStockTime(GEN_STOCK_DATA_NOWTIME Result) { 
		StockService.ReadData(41, 1000,  Result);
		return true;
	}
	//取成交旗標
	public static boolean GetStockDealFlag(GEN_STOCK_DEAL_FLAG Result) { 
		StockService.ReadData(41, 1002,  Result);
		return true;
	}
	//取當地最後成交時間
	public static boolean GetStockDealTime(GEN_STOCK_TIME_DATA Result) { 
		StockService.ReadData(41, 1003,  Result);
		return true;
	}
	//取個股數量
	public static boolean GetStockCount(GEN_STOCK_DATA_COUNT Result) { 
		StockService.ReadData(41, 1203,  Result);
		return true;
	}	
	// 取盤後指數
	public static boolean GetAfterIndexData(GEN_AFTER_INDEX_DATA Result) { 
		StockService.ReadData(41, 1311,  Result);
		return true;
	}
	// 取盤前指數
	public static boolean GetAheadIndexData(GEN_AHEAD_INDEX_DATA Result) { 
		StockService.ReadData(41, 1312,  Result);
		return true;
	}
	// 取關鍵價格
	public static boolean GetCriticalPriceData(GEN_CRITICAL_PRICE_DATA Result) { 
		StockService.ReadData(41, 1313,  Result);
		return true;
	}
	// 取操作提示資料
	public static boolean GetOperatePromptData(GEN_OPERATE_PROMPT_DATA Result) { 
		StockService.ReadData(41, 1314,  Result);
		return true;
	}
	//取 Morgan Tek Data
	public static boolean GetSXMorganTekData(GEN_SX_MORGAN_TEK_DATA Result) {
		StockService.ReadData(41, 1210,  Result);
		return true;
	}	
	//取個股戰法 
	public static boolean GetStockStrategy(GEN_STOCK_STRATEGY Result) {
		StockService.ReadData(41, 1351,  Result);
		return true;
	}	
	//取個股戰法關鍵點位預警
	public static boolean GetSelectCriticalPriceData(GEN_SELECT_CRITICAL_PRICE_DATA Result) {
		StockService.ReadData(41, 1352,  Result);
		return true;
	}	
	//取選股清單
	public static boolean GetSelectList(GEN_SELECT_LIST Result) {
		StockService.ReadData(41, 1353,  Result);
		return true;
	}	
	//總清資料
	public static void GeneralClear() { 
		StockService.ReadData(41, 1007,  null);
		StockService.ReadData(41, 1005,  null);
	}
	//清除個股名稱資料
	public static void GeneralClearName() { 
		StockService.ReadData(41, 1007, null);
	}	
	//清除個股現價資料
	public static void GeneralClearPrice() { 
		StockService.ReadData(41, 1005, null);
	}	
	//重新要求同市場的個股資料
	public static void ReloadStockData(GEN_RELOAD_STOCK_LIST Result) {
		StockService.ReadData(41, 1006, Result);
	}
	//取伺服器的要求封包
	public static void GetReguestData(GEN_REQUEST_DATA Result) {
		StockService.ReadData(41, 1260, Result);
	}
	//儲存個股資料
	public static void GeneralSaveStockData() { 
		StockService.ReadData(41, 1099,  null);
	}
	// 取伺服器 ID
	public static int GetServiceID(int StkSeq) { 
		return ((StkSeq >> 16) & 0xFFFF);
	}
	// 取個股序號
	public static int GetStockSeq(int StkSeq) { 
		return (StkSeq & 0xFFFF);
	}
	
	//設定資料過濾器
	public static boolean BroadcastFilter(GenStockBroadcastFilter Result) {
		StockService.ReadData(41, 1,  Result);
		return true;
	}
	//取每個國家的指數清單
	public static boolean GetEachCountryIndexList(GEN_EACH_COUNTRY_INDEX_LIST Result) {
		StockService.ReadData(41, 1109,  Result);
		return true;
	}	
	//取最近期貨清單
	public static boolean GetNearestFutureList(GEN_NEAREST_FUTURE_LIST Result) {
		StockService.ReadData(41, 1110,  Result);
		return true;
	}		
	//取BattReport資料
	public static boolean GetBattReportData(GEN_BATT_REPORT_DATA Result) {
		StockService.ReadData(41, 1111,  Result);
		return true;
	}		
}
