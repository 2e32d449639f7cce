package com.syronex.kernel.intlstockservicedata;

/**
 * The fields have no initializers, so Java sets them to 0, the same as clear().
 */
public class INTL_REAL_TICK_COUNT
{
	//INTL_REAL_TICK_COUNT.ServiceID		 	 int 		"資料ID" 	변수
	public int ServiceID;
	//	INTL_REAL_TICK_COUNT.InternalID		 	 int 		INTERNAL_ID 							"股票序號" 	변수
	public int InternalID;
	//	INTL_REAL_TICK_COUNT.TickCount			 	 int 		"當日成交明細筆數" 	變數
	public int TickCount;

	public void clear() {
		ServiceID = 0;
		InternalID = 0;
		TickCount = 0;
		
	}
}
