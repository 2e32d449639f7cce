/*
 * Global macro forecast request naming one series, which clear empties.
 */
package com.syronex.kernel.alanservice;

import com.syronex.kernel.common.RequestData;

public class ALAN_REQUEST_GLOBAL_MACRO_FORECAST extends RequestData 
{
	public String Series = "";

	public void clear() 
	{
		Series = "";	    
	}	
}
