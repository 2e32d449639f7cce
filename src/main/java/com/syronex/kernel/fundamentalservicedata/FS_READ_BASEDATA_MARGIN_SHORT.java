/*
 * Holds a request header with a record count, types and start date, plus 720 MARGIN_SHORT rows,
 * each a date and four int figures.
 */
package com.syronex.kernel.fundamentalservicedata;

public class FS_READ_BASEDATA_MARGIN_SHORT 
{
	
	public int dwInternalId;		
	public byte byServiceId;			
	public boolean bSupply;		
	public short nRecords;
	public byte byRequestType;
	public short nDataType;
	public short wStartYear;
	public byte byStartMonth;
	public byte byStartDay;
	public MARGIN_SHORT[] MarginShort = new MARGIN_SHORT[720]; 
	
	public FS_READ_BASEDATA_MARGIN_SHORT()
	{
		for(int i=0;i<720;i++)
			MarginShort[i] = new MARGIN_SHORT();
	}
	
	/**
	 * Inner non-static class, so rows are created through the outer instance; every field starts
	 * at zero.
	 */
	public class MARGIN_SHORT
	{
		public int   wYear = 0;                
		public byte  byMonth = 0;            
		public byte  byDay = 0;                
		public int dwMarginRemain = 0;  
		public int  dwShortRemain = 0; 
		public int  dwCounterBalance = 0; 
		public int  dwLimit = 0;        
	}
}
