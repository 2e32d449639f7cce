/*
 * Holds an id, a year range, a record count and a date, plus 256 OFFERING_EPS rows of a year and
 * four figures, all built in the constructor.
 */
package com.syronex.kernel.fundamentalservicedata;

public class FS_READ_BASEDATA_OFFERING_EPS 
{
	public int dwInternalId;		
	public byte 	byServiceId;			
	public boolean bSupply;
				
	public short wStartYear;		
	public short wEndYear;		
	public short wRecords;
	public int wDate;
	public OFFERING_EPS[] OfferingEps = new OFFERING_EPS[256]; 
	
	public FS_READ_BASEDATA_OFFERING_EPS()
	{
		for(int i=0;i<256;i++)
			OfferingEps[i] = new OFFERING_EPS();
	}
	
	/**
	 * Inner non-static class; each row is tied to the holder that created it.
	 */
	public class OFFERING_EPS
	{
		public short     wYear;                   
	    public int   wEPS;                     
	    public short     wCashDividend;           
		public int  dwProfit;                 
		public int  dwAddPaidIn;             
	}
	
}
