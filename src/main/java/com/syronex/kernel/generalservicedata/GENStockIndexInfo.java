/*
 * Two static calls that hand an index result object to StockService.ReadData with first argument
 * 41 and request codes 1213 and 1212, and return true unless the call throws.
 */
package com.syronex.kernel.generalservicedata;

import com.syronex.kernel.stockservice.StockService;

public class GENStockIndexInfo {
	//大盤指數現價查詢
	public static boolean GetIndexDataMin(GEN_INDEX_DATA_INFO Result) {
		StockService.ReadData(41, 1213,  Result);
		return true;
	}
	//取大盤指數全部Tick
	public static boolean GetIndexTickAll(GEN_INDEX_TICK_ALL Result) {
		StockService.ReadData(41, 1212,  Result);
		return true;
	}
}
