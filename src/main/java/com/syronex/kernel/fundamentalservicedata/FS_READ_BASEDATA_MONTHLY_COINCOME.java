/*
 * Holds a header with start and end year and month and a record count, plus 256
 * FS_MONTHLY_COINCOME rows made in the constructor.
 */
package com.syronex.kernel.fundamentalservicedata;

public class FS_READ_BASEDATA_MONTHLY_COINCOME 
{
	public int dwDataCode;
	public int dwInternalId;		
	public byte 	byServiceId;			
	public boolean bSupply;
				
	public byte 	byStartMonth;		
	public byte 	byEndMonth;			
	public short 	wStartYear;			
	public short 	wEndYear;			
	public short 	nRecords;				
	public FS_MONTHLY_COINCOME[] MonthlyCoIncome = new FS_MONTHLY_COINCOME[256];
	
	public FS_READ_BASEDATA_MONTHLY_COINCOME()
	{
		for(int i=0;i<256;i++)
			MonthlyCoIncome[i] = new FS_MONTHLY_COINCOME();
	}
}
