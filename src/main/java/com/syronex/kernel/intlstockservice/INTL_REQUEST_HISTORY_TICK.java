package com.syronex.kernel.intlstockservice;

import com.syronex.kernel.common.RequestData;

/**
 * Asks for Records history rows of one stock starting at StartSerial; MinuteTick travels as a
 * single byte.
 */
public class INTL_REQUEST_HISTORY_TICK extends RequestData
{
	//	INTL_REQUEST_HISTORY_TICK.InternalID		 	int 		INTERNAL_ID 					"查詢盤中歷史資料的資料庫ID" 	változó 
	public int InternalID;
	//	INTL_REQUEST_HISTORY_TICK.StartSerial	 		int 		SERIAL 							"查詢盤中歷史資料的開始序號" 	változó
	public int StartSerial;
	//	INTL_REQUEST_HISTORY_TICK.Records			 	int 		RECORDS 						"查詢盤中歷史資料的筆數" 	változó
	public int Records;
	//	INTL_REQUEST_HISTORY_TICK.MinuteTick			bool 		BYTE 							"查詢1/0盤中歷史資料" 		변수 
	public boolean MinuteTick;
}
