/*
 * Payment result carrying an expiry date besides the code and a message buffer of MAX_MESSAGE_SIZE
 * chars; the constructor sets both ints to zero.
 */
package com.syronex.kernel.accountservicedata;

public class AS_WRITE_ONLINE_PAY_RESULT_ATOM {
	public int  nResult;   
	public char[] szMessage;
	public  int nExpDate;

	public static final int MAX_MESSAGE_SIZE = 256;

	public AS_WRITE_ONLINE_PAY_RESULT_ATOM()
	{
		nResult = 0;
		szMessage = new char[MAX_MESSAGE_SIZE];
		nExpDate = 0;
	}
}
