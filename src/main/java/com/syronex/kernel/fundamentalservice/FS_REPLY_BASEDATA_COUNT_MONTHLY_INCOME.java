/*
 * Reply record holding a 64-entry table of monthly rows, each created by the constructor so no
 * slot starts null. wRecordCount is kept apart from the table length.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_BASEDATA_COUNT_MONTHLY_INCOME
{
	public class FS_REPLY_COUNT_MONTHLY_INCOME
	{
		public int			wYear;
		public byte 		byMonth;
		public long			lYearIncome;
		public long			lEBT;
		public long			lYearCompleteRate;
		public long			lLastIncomeGrowRate;
		public long 		lLastEBTGrowRate;
	}

	public int			wInternalId;
	public int  		wDate;
	public int 			wRecordCount;
	public int  		dwDataCode;

	public FS_REPLY_COUNT_MONTHLY_INCOME MonthlyIncome[] = new FS_REPLY_COUNT_MONTHLY_INCOME[64];

	public FS_REPLY_BASEDATA_COUNT_MONTHLY_INCOME()
	{
		for ( int i=0; i<64; i++ )
		{
			MonthlyIncome[i] = new FS_REPLY_COUNT_MONTHLY_INCOME();
		}
	}
}
