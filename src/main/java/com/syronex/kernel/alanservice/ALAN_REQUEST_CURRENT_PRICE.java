/*
 * Current-price request holding a ticker count and array; clear resets both, leaving Ticker null.
 */
package com.syronex.kernel.alanservice;

import com.syronex.kernel.common.RequestData;

public class ALAN_REQUEST_CURRENT_PRICE extends RequestData 
{
	public int Count = 0;
	public String Ticker[] = null;

	public void clear() 
	{
	    Count = 0; 
	    Ticker = null;   
	}	
}
