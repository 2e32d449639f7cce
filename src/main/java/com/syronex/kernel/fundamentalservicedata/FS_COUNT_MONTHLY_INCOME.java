/*
 * Plain record of a year, a month and five long figures in public fields.
 */
package com.syronex.kernel.fundamentalservicedata;

public class FS_COUNT_MONTHLY_INCOME 
{
	public short		wYear;
	public byte			byMonth;
	public long			lYearIncome;		
	public long			lEBT;
	public long			lLastEBTGrowRate;
	public long			lYearCompleteRate;
	public long			lLastIncomeGrowRate;
}
