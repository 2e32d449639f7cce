/*
 * Holds a year, month and day plus a current count, all shorts. Copy pushes the four values into
 * another instance, and the Bundle methods mirror them under keys named after the fields. None of
 * this class's methods read the limit or the return-status constants.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.stockservice.IStockData;

/**
禁換股訊息
*/
public class CI_HEALTHY extends RequestData implements IStockData
{	
	public short wYear;									// 年
	public short wMonth;								// 月
	public short wDay;									// 日
	public short wHealthyStkCount;						// 現存禁換筆數

	/**
	 * None of the methods here clamp wHealthyStkCount to this limit.
	 */
	public static final int HEALTHY_STOCK_COUNT = 5;	// 現存禁換最多5筆

	public static final int RETURN_MSG_TYPE_OK = 0;		// return status: no error,...
	public static final int RETURN_MSG_TYPE_ERROR = 1;	// return status: with error, file not found, error DataFormat,...
	public static final int RETURN_MSG_TYPE_FULL = 2;	// return status: more than 5
		
	protected void Copy(RequestData source)
	{
		// The argument is the target, and its four fields are overwritten with this object's
		// values.
		CI_HEALTHY temp = (CI_HEALTHY)source;

		temp.wYear = this.wYear;
		temp.wMonth = this.wMonth;
		temp.wDay = this.wDay;
		temp.wHealthyStkCount = this.wHealthyStkCount;
	}	
	
	public void readFromRawData(Bundle input) 
	{
		wYear = input.getShort("wYear");
		wMonth = input.getShort("wMonth");
		wDay = input.getShort("wDay");
		wHealthyStkCount = input.getShort("wHealthyStkCount");		
	}
	
	public Bundle writeToRawData() 
	{
		Bundle output = new Bundle();
		output.putShort("wYear", wYear);
		output.putShort("wMonth", wMonth);	
		output.putShort("wDay", wDay);
		output.putShort("wHealthyStkCount", wHealthyStkCount);
		
		return output;
	}

	public int getVersion() 
	{
		return 1;
	}
};
