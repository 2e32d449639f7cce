/*
 * Holds a header with start and end year and quarter and a record count, plus 256 FS_SEASON_INCOME
 * entries made in the constructor.
 */
package com.syronex.kernel.fundamentalservicedata;

public class FS_READ_BASEDATA_SEASON_INCOME 
{
	public int dwDataCode;
	public int dwInternalId;		
	public byte 	byServiceId;			
	public boolean bSupply;
	
	public byte 	byStartSeason;		
	public byte 	byEndSeason;		
	public short 	wStartYear;		
	public short 	wEndYear;			
	public short 	nRecords;				
	public FS_SEASON_INCOME[] SeasonIncome = new FS_SEASON_INCOME[256];
	
	public FS_READ_BASEDATA_SEASON_INCOME()
	{
		for(int i=0;i<256;i++)
			SeasonIncome[i] = new FS_SEASON_INCOME();
	}
}
