/*
 * Holds a header with start and end year and month and a record count, plus 256
 * COUNT_MONTHLY_COINCOME rows, each filled in by the constructor.
 */
package com.syronex.kernel.fundamentalservicedata;

public class FS_READ_BASEDATA_COUNT_MONTHLY_COINCOME 
{
	public int dwDataCode;
	public int 		dwInternalId;		
	public byte 	byServiceId;			
	public boolean bSupply;
	public byte 	byStartMonth;
	public byte 	byEndMonth;
	public short 	wStartYear;
	public short 	wEndYear;
	public short 	nRecords;
	public COUNT_MONTHLY_COINCOME[] CountMonthlyCoIncome = new COUNT_MONTHLY_COINCOME[256];
	
	public FS_READ_BASEDATA_COUNT_MONTHLY_COINCOME()
	{
		for(int i=0;i<256;i++)
			CountMonthlyCoIncome[i] = new COUNT_MONTHLY_COINCOME();
	}
	
	/**
	 * Inner non-static class, so rows can only be made through an outer instance, as the
	 * constructor does.
	 */
	public class COUNT_MONTHLY_COINCOME
	{
	public short 		wYear;
	public byte			byMonth;
	public long			lYearIncome;
	public long			lStockPrice;
	public long			lLastIncomeGrowRate;
}
	
}
