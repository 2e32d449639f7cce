/*
 * Ticker comment request carrying one ticker, which clear empties.
 */
package com.syronex.kernel.alanservice;

import com.syronex.kernel.common.RequestData;

public class ALAN_REQUEST_TICKER_COMMENT extends RequestData 
{
	public String Ticker = "";

	public void clear() 
	{
		Ticker = "";   
	}	
}
