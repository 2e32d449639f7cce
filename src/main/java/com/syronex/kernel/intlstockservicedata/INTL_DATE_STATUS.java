package com.syronex.kernel.intlstockservicedata;

/**
 * One trading date and its status; clear() zeroes all three fields.
 */
public class INTL_DATE_STATUS
{
	//	INTL_DATE_STATUS.ServiceID		 	int 		"資料ID" 	變數
	public int ServiceID = 0;
	//	INTL_DATE_STATUS.Date	 				int 		"交易日期" 	변수
	public int Date = 0;
	//	INTL_DATE_STATUS.Status	 				int 		"交易日的狀態" 	변수
	public int Status = 0;

	public void clear() {
		ServiceID = 0;
		Date = 0;
		Status = 0;
		
	}
}
