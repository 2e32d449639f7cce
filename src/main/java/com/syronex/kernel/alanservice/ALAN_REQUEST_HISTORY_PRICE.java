/*
 * History-price request with a ticker and an int start date, both reset by clear.
 */
package com.syronex.kernel.alanservice;

import com.syronex.kernel.common.RequestData;

public class ALAN_REQUEST_HISTORY_PRICE extends RequestData 
{
	public String Ticker = "";
	public int StartDate = 0;

	public void clear() 
	{
	    Ticker = "";
	    StartDate = 0;   
	}
}
