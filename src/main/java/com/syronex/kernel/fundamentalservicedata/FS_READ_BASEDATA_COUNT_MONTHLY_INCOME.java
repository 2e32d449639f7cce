/*
 * Holds a header with start and end year and month and a record count, plus 256
 * FS_COUNT_MONTHLY_INCOME rows, all built by the constructor.
 */
package com.syronex.kernel.fundamentalservicedata;

public class FS_READ_BASEDATA_COUNT_MONTHLY_INCOME 
{
	public int  dwDataCode;
	public int 	dwInternalId;		
	public byte 	byServiceId;			
	public boolean bSupply;
	public byte 	byStartMonth;		
	public byte 	byEndMonth;
	public short 	wStartYear;
	public short 	wEndYear;
	public short 	nRecords;
	public FS_COUNT_MONTHLY_INCOME[] CountMonthlyIncome = new FS_COUNT_MONTHLY_INCOME[256];
	
	public FS_READ_BASEDATA_COUNT_MONTHLY_INCOME()
	{
		for(int i=0;i<256;i++)
			CountMonthlyIncome[i] = new FS_COUNT_MONTHLY_INCOME();
	}
}
