/*
 * Request holding a byte count and an array of 32 short stock sequence numbers; the array is
 * always allocated at full length, and byCount starts at 0.
 */
package com.syronex.kernel.zentcservice;

import com.syronex.kernel.common.RequestData;

public class ZENTC_REQUEST_MONEY_WIINER_DAILY_DATA  extends RequestData
{
	public static final int STL_LIST_MAX_NUM = 32 ;

	public byte byCount ; 									// 個數
	public short[] stkSeqArray ; 							//股票序號
	
	public ZENTC_REQUEST_MONEY_WIINER_DAILY_DATA()
	{
		stkSeqArray = new short[STL_LIST_MAX_NUM] ;
		byCount = 0 ;  
	}	
}
