/*
 * Request carrying a consult number, a count and two id lists, each allocated in the constructor
 * with room for 31 entries; Copy adds nothing beyond RequestData.Copy.
 */
package com.syronex.kernel.zentcservice;

import com.syronex.kernel.common.RequestData;

public class ZENTC_REQUEST_HSR_HIGH_LOW_RED extends RequestData 
{	
	//服務序號
	public short nConsultID ;

	//個數
	public int nCount ;

	//服務ID
	public int[] ServiceIDList ;

	//股票ID
	public int[] StkIDList ;

	public ZENTC_REQUEST_HSR_HIGH_LOW_RED()
	{
		ServiceIDList = new int[31] ;
		StkIDList = new int[31] ;
	}
	
	@Override
	protected void Copy(RequestData src)
	{
		super.Copy(src) ;
	}
}
