/*
 * Reply record holding a 64-entry monthly table that the constructor fills completely, so no slot
 * starts null. wRecordCount is a separate field and is not tied to the table length.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_BASEDATA_COUNT_MONTHLY_COINCOME
{
	public class FS_REPLY_COUNT_MONTHLY_COINCOME
	{
		public int		wYear;
		public byte 	byMonth;
		public long	lYearIncome;
		public long	lStockPrice;
		public long lLastIncomeGrowRate;
	}

	public int		wInternalId;
	public int 		wDate;
	public int 		wRecordCount;
	public int 		dwDataCode;

	public FS_REPLY_COUNT_MONTHLY_COINCOME MonthlyIncome[] = new FS_REPLY_COUNT_MONTHLY_COINCOME[64];

	public FS_REPLY_BASEDATA_COUNT_MONTHLY_COINCOME()
	{
		for ( int i=0; i<64; i++ )
		{
			MonthlyIncome[i] = new FS_REPLY_COUNT_MONTHLY_COINCOME();
		}
	}
}
