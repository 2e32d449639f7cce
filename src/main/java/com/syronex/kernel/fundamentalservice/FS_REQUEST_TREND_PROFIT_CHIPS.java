/*
 * Carries four byte options and a data code for one request. Copy casts its argument to this class
 * and writes each of the five fields into it.
 */
package com.syronex.kernel.fundamentalservice;

import com.syronex.kernel.common.RequestData;

public class FS_REQUEST_TREND_PROFIT_CHIPS extends RequestData {
    
	public byte bySubOption;
	public byte byMarketId;
	public byte bySequenceType;
	public byte byDataItem;//byte类型
	public int dwDataCode;
	
	@Override
	protected void Copy(RequestData rData)
	{
		FS_REQUEST_TREND_PROFIT_CHIPS dData= (FS_REQUEST_TREND_PROFIT_CHIPS )rData;
		dData.bySubOption = bySubOption;
		dData.byMarketId = byMarketId;
		dData.bySequenceType = bySequenceType;
		dData.byDataItem = byDataItem;
		dData.dwDataCode = dwDataCode; 
	}
}
