/*
 * Holds four short counts; Compare returns true only when all four equal those of comp, which must
 * not be null.
 */
package com.syronex.kernel.stksmartservice;

public class ST_STKSMART_AH_ENC_DATACOMPUTE_INFO
{
	public short s16DayNum;
	public short s16WeekNum;
	public short s16MonthNum;
	public short s16MinNum;
	
	public boolean Compare(ST_STKSMART_AH_ENC_DATACOMPUTE_INFO comp)
	{
		if ((s16DayNum == comp.s16DayNum) &&
			(s16WeekNum == comp.s16WeekNum) &&
			(s16MonthNum == comp.s16MonthNum) &&
			(s16MinNum == comp.s16MinNum))
			return true;
		else
			return false;
	}
}
