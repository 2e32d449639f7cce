/*
 * Payment outcome in String form: result code, message text and expiry date.
 */
package com.syronex.kernel.accountservicedata;

public class AS_READ_ONLINE_PAY_RESULT {
	public int nResult;
	public String strMessage;
	public int nExpDate;
}
