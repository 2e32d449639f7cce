/*
 * Fixed list of up to 8 market ID/name pairs, with Count marking the slots in use. The slot
 * objects are created once and reused.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_MARKET_LIST
{
	public static final int COUNT_MAX = 8;

	//	INTL_MARKET_LIST.ServiceID			int 		"資料ID" 	變數
	public int ServiceID = 0;
	//	INTL_MARKET_LIST.Count					int 		"市場數目" 	변수 
	public int Count = 0;
	//	INTL_MARKET_LIST.MarketData[8]			INTL_MARKET_DATA 				"市場序號與名稱列表" 	8 변수
	public INTL_MARKET_DATA[] MarketData;

	public INTL_MARKET_LIST()
	{
		ServiceID = 0;
		Count = 0;
		MarketData = new INTL_MARKET_DATA[COUNT_MAX];
		for (int i = 0; i < COUNT_MAX; ++i) {
			MarketData[i] = new INTL_MARKET_DATA();
		}
	}

	/**
	 * Resets every slot in place and keeps the array and its objects.
	 */
	public void clear() {
		ServiceID = 0;
		Count = 0;
		for (int i = 0; i < COUNT_MAX; ++i) {
			MarketData[i].clear();
		}
	}
}
