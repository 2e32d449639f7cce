package com.syronex.kernel.intlstockservicedata;

/**
 * Holds two trading sessions: StartTime to DealTime, then StartTime2 to DealTime2. The times keep
 * the QTIME form and are all 0 after clear().
 */
public class INTL_MARKET_NAME
{
	//	INTL_MARKET_NAME.ServiceID				 	int 		"資料ID" 	변수 
	public int ServiceID = 0;
	//	INTL_MARKET_NAME.MarketID				 	int 		INTERNAL_ID 						"市場序號" 	變數
	public int MarketID = 0;
	//	INTL_MARKET_NAME.MarketName			 	Str 			"市場名稱" 	변수
	public String MarketName = "";
	//	INTL_MARKET_NAME.StartTime				 	int 		QTIME 							"開盤時間1" 	변수
	public int StartTime = 0;
	//	INTL_MARKET_NAME.DealTime				 	int 		QTIME 							"收盤時間1" 	변수 
	public int DealTime = 0;
	//	INTL_MARKET_NAME.StartTime2				 	int 		QTIME 							"開盤時間2" 	변수 
	public int StartTime2 = 0;
	//	INTL_MARKET_NAME.DealTime2				 	int 		QTIME 							"收盤時間2" 	변수 
	public int DealTime2 = 0;

	public void clear() {
		ServiceID = 0;
		MarketID = 0;
		MarketName = "";
		StartTime = 0;
		DealTime = 0;
		StartTime2 = 0;
		DealTime2 = 0;
		
	}
}
