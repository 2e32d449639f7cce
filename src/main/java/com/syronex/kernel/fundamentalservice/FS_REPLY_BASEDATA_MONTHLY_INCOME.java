/*
 * Reply record with a 64-row monthly table, each row created up front. The rows are non-static
 * inner objects, so any new one must be made through an enclosing instance.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_BASEDATA_MONTHLY_INCOME
{
	public class DECODE_MONTHLY_INCOME
	{
		public int			wYear;
		public byte			byMonth;
		public long 		lIncome;
		public long			lIncomeGrowRate;
		public long			lLastIncomeGrowRate;
		public long 		lQEBT;
	}

	public int				wInternalId;
	public int 				wDate;
	public int 				wRecordCount;
	public int 				dwDataCode;
	public DECODE_MONTHLY_INCOME MonthlyIncome[] = new DECODE_MONTHLY_INCOME[64];
	
	public FS_REPLY_BASEDATA_MONTHLY_INCOME()
	{
		for (int i=0; i<64; i++)
			MonthlyIncome[i] = new DECODE_MONTHLY_INCOME();
	}
}
