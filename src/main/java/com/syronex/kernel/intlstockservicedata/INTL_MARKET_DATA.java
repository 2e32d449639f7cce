package com.syronex.kernel.intlstockservicedata;

/**
 * One market's ID and name; clear() resets both fields.
 */
public class INTL_MARKET_DATA
{
	//	INTL_MARKET_DATA.ID		 				int 		INTERNAL_ID 	"市場序號" 	變數
	public int ID = 0;
	//	INTL_MARKET_DATA.Name				string 		ETENSTK_NAME_MAX_COUNT 	"市場名稱" 	變數
	public String Name = "";


	public void clear() {
		ID = 0;
		Name = "";
		
	}
}
