/*
 * Static lookups for stock names, categories, contracts and index name lists, each passing its
 * result object to StockService.ReadData with first argument 41 and its own request code. Most of
 * them return a constant true. Three instead read a field of the result after the call and return
 * that as the status, so their answer depends on what ReadData left in the object.
 */
package com.syronex.kernel.generalservicedata;

import com.syronex.kernel.stockservice.StockService;

public class GENStockNameInfo {
	//取個股舊名稱，已刪除的個股回傳 false
	public static boolean GetStockNameInfo(GEN_STOCK_NAME_INFO Result) {
		StockService.ReadData(41, 1101,  Result);
		// Only a StockDel value of exactly 1 gives false; 0 or any other value gives true.
		// Result.StockName must be non-null here, or this line throws.
		return Result.StockName.StockDel == 1 ? false: true;
	}
	//取個股名稱
	public static boolean GetStockNameInfo(GEN_STOCK_NAME_INFOX Result) {
		StockService.ReadData(41, 1123,  Result);
		return Result.IsOK;
	}
	//取各類股所有的概念股 
	public static boolean GetAllCategoryConcept(GEN_CATEGORY_NAMEX Result) {
		StockService.ReadData(41, 1102,  Result);
		return true;
	}
	//取個股精簡名稱 
	public static boolean GetStockSelect(GEN_STOCK_NAME_SELECT Result) {
		StockService.ReadData(41, 1103,  Result);
		return true;
	}
	//取類股對應個股 
	public static boolean GetGroupSeqInfoByStkSeq(GEN_STOCK_GROUP_INFO Result) {
		StockService.ReadData(41, 1104,  Result);
		return true;
	}
	//取大盤指數對應的國內商品 
	public static boolean  GetIndexMapNearestFuturSeq(GEN_INDEX_NEAREST_FUTURE Result) {
		StockService.ReadData(41, 1108,  Result);
		// A StkSeq of 0 after the call gives false, and any nonzero value, negative ones included,
		// gives true.
		return Result.StkSeq == 0 ? false: true;
	}
	//取合約面值資料 
	public static boolean  GetContractData(GEN_FUTURE_CONTRACT Result) {
		StockService.ReadData(41, 1122,  Result);
		return true;
	}
	//以字串ID取回個股 
	public static boolean GetStockSeqInfoByStrStkID(GEN_STOCK_SEQ_INFO Result) {
		StockService.ReadData(41, 1105,  Result);
		return true;
	}
	//取代碼名稱索引值 
	public static boolean  GetStockNameID(GEN_STOCK_NAME_ID Result) {
		StockService.ReadData(41, 1107,  Result);
		return true;
	}
	//取盤後指數各指數名稱
	public static boolean  GetAfterIndexNameList(GEN_AFTER_INDEX_NAME_LIST Result) {
		StockService.ReadData(41, 1301,  Result);
		return true;
	}
	//取盤前指數各指數名稱
	public static boolean  GetAheadIndexNameList(GEN_AHEAD_INDEX_NAME_LIST Result) {
		StockService.ReadData(41, 1302,  Result);
		return true;
	}
	//取關鍵價格名稱清單
	public static boolean  GetCriticalPriceNameList(GEN_CRITICAL_PRICE_NAME_LIST Result) {
		StockService.ReadData(41, 1303,  Result);
		return true;
	}
	//取操作提示名稱清單
	public static boolean  GetOperatePromptNameList(GEN_OPERATE_PROMPT_NAME_LIST Result) {
		StockService.ReadData(41, 1304,  Result);
		return true;
	}
}
