/*
 * Top-10 request with type and factor strings, both emptied by clear.
 */
package com.syronex.kernel.alanservice;

import com.syronex.kernel.common.RequestData;

public class ALAN_REQUEST_TOP_10 extends RequestData 
{
	public String Type = "";
	public String Factor = "";

	public void clear() 
	{
	    Type = "";
	    Factor = ""; 	    
	}	
}
