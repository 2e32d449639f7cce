/*
 * Account data to write out: serial number, password and product type.
 */
package com.syronex.kernel.accountservicedata;

public class AS_WRITE_ACCOUNT_DATA {
	public long  lSerialNumer;          // 序號
	public String strPassword;          // 密碼
	public int   nProductType;          // 帳號種類
	public AS_WRITE_ACCOUNT_DATA()
	{
		lSerialNumer   = 0;
		// A new record starts with serial number 0, product type 6 and a null password.
		nProductType   = 6;
	}
}
