/*
 * Payment result code plus a 256-char message buffer that the constructor allocates.
 */
package com.syronex.kernel.accountservicedata;

public class AS_WRITE_ONLINE_PAY_RESULT {
	
	public int  nResult;   
	public char[] szMessage;

	public AS_WRITE_ONLINE_PAY_RESULT()
	{		
		szMessage = new char[256];
	}

}
