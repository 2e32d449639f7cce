/*
 * Reply record with a 64-row monthly table that the constructor allocates in full. Each row holds
 * three long values beside its year and month.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_BASEDATA_MONTHLY_COINCOME
{
	public class FS_REPLY_MONTHLY_COINCOME
	{
		public int			wYear;
		public byte			byMonth;
		public long			lIncome;
		public long			lIncomeGrowRate;
		public long			lLastIncomeGrowRate;
	}


	public int				wInternalId;
	public int 				wDate;
	public int 				dwDataCode;
	public int 				wRecordCount;
	public FS_REPLY_MONTHLY_COINCOME MonthlyIncome[] = new FS_REPLY_MONTHLY_COINCOME[64];
	
	public FS_REPLY_BASEDATA_MONTHLY_COINCOME()
	{
		for (int i=0; i<64; i++)
			MonthlyIncome[i] = new FS_REPLY_MONTHLY_COINCOME();		
	}
}
