/*
 * Login request carrying only an int data code, with no clear method.
 */
package com.syronex.kernel.alanservice;

import com.syronex.kernel.common.RequestData;

public class ALAN_REQUEST_LOGIN extends RequestData 
{
	public int DataCode;
}
