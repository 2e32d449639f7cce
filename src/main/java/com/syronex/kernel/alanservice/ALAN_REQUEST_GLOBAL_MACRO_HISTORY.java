/*
 * Global macro history request with a series and an int start date, both reset by clear.
 */
package com.syronex.kernel.alanservice;

import com.syronex.kernel.common.RequestData;

public class ALAN_REQUEST_GLOBAL_MACRO_HISTORY  extends RequestData 
{	
	public String Series = "";
	public int StartDate = 0;

	public void clear() 
	{
		Series = "";
		StartDate = 0;			    
	}
}
