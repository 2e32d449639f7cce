/*
 * Reply record that pre-allocates 720 dated rows in its constructor. Every instance therefore
 * costs 720 row objects, however small wRecordCount is.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_BASEDATA_LEGAL_PERSON
{
	public class DECODE_LEGAL_PERSON
	{
		public int			wYear;
		public byte			byMonth;
		public byte			byDay;
		public long			lSelfBuySell;
		public long			lTrustBuySell;
		public long			lForeignBuySell;
		public long 		lForeignVol;
		public long 		lForeignRate;
		public long			lThreeCorpBuySell;
	}

	public int				wRecordCount;
	public short			wDataType;
	public int				wInternalId;
	public int 				wDate;
	/**
	 * byUsedFields is a signed byte, so a value with its top bit set reads as negative.
	 */
	public byte 			byUsedFields;
	public DECODE_LEGAL_PERSON LegalPerson[] = new DECODE_LEGAL_PERSON[720];

	public FS_REPLY_BASEDATA_LEGAL_PERSON()
	{
		for (int i=0; i<720; i++)
		LegalPerson[i] = new DECODE_LEGAL_PERSON();
	}
}
