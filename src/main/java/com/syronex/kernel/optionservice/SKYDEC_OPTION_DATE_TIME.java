package com.syronex.kernel.optionservice;

import com.syronex.kernel.common.StructObject;

/**
 *  日期
 *
 */
public class SKYDEC_OPTION_DATE_TIME extends StructObject
{
	public int Status;		//servicee狀況
	public int StaticCode;	//no use
	public int TradeDate;	//最近交易日期

	/**
	 * Date and time are kept as separate ints, and nothing here checks their ranges.
	 */
	public int DateYear;	//Year
	public int DateMonth;	//Month
	public int DateDay;		//Day
	public int TimeHour;	//Hour
	public int TimeMinute;	//Minute
	public int TimeSecond;	//Second

	@Override
	public void Init()
	{
	}

	@Override
	public void Destroy()
	{
	}

	
}
