/*
 * TW PDF link request with one ticker field that clear resets to empty.
 */
package com.syronex.kernel.alanservice;

import com.syronex.kernel.common.RequestData;

public class ALAN_REQUEST_PDF_LINK_TW extends RequestData 
{
	public String Ticker = "";

	public void clear() 
	{
	    Ticker = "";
	}	
}
