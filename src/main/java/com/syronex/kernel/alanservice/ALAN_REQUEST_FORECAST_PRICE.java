/*
 * Forecast-price request carrying one ticker, which clear resets to an empty string.
 */
package com.syronex.kernel.alanservice;

import com.syronex.kernel.common.RequestData;

public class ALAN_REQUEST_FORECAST_PRICE extends RequestData 
{
	public String Ticker = "";

	public void clear() 
	{
	    Ticker = "";
	}	
}
