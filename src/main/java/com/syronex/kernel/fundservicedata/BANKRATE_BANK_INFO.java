/*
 * Holds one bank's ID, rate listing date and name for list results.
 */
package com.syronex.kernel.fundservicedata;

public class BANKRATE_BANK_INFO {

	public int		BankID;				//行庫IdNo
	public int		RateDate;			//掛牌資料日期
	public char[]	BankName;			//行庫名稱 
	
}
