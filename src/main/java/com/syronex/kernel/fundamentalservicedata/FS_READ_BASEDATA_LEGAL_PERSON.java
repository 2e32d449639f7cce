/*
 * Holds a request header with a record count, request and data types, start and end dates and
 * boolean selection flags, plus a fixed table of 720 LEGAL_PERSON rows, each a dated set of six
 * long figures.
 */
package com.syronex.kernel.fundamentalservicedata;

public class FS_READ_BASEDATA_LEGAL_PERSON 
{
		 
	public int dwInternalId;		
	public byte byServiceId;			
	public boolean bSupply;
	public short nRecords;
	public byte byRequestType;
	public short nDataType;
	public short nStartYear;
	public byte byStartMonth;
	public byte byStartDay;
	public short nEndYear;
	public byte byEndMonth;
	public byte byEndDay;
	public boolean bIsForeignVol;		//外人出来高			
	public boolean bIsForeignBuySell;	//外人売買			   
	public boolean bIsThreeCorpBuySell;	//3法人売買			   
	public boolean bIsTrustBuySell;      //投信売買				
	public boolean bIsSelfBuySell;       //自行売買				
	public boolean bIsForeignRate;		//外人持ち株比率		   
	public boolean bFlag;				//表示順序						
	public LEGAL_PERSON[] LegalPerson = new LEGAL_PERSON[720];

	public FS_READ_BASEDATA_LEGAL_PERSON() 
	{
		for(int i=0;i<720;i++)
			LegalPerson[i] = new LEGAL_PERSON();
	}
	
	/**
	 * Inner non-static class: each row keeps a reference to the holder that built it, and the
	 * constructor builds all 720 before any row is read.
	 */
	public class LEGAL_PERSON 
	{
		public short wYear; 					                  
		public byte byMonth;				            
		public byte byDay;					              
		public long lForeignVol;		  
		public long lForeignBuySell;	             
		public long lThreeCorpBuySell;	     
		public long lTrustBuySell;			          
		public long lSelfBuySell;			          
		public long nForeignRate;			          
	}
}
