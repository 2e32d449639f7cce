/*
 * Reply record holding a start date and an end date as shorts, two sort bytes, and a 16-row table
 * of per-broker volume, record and amount fields. The constructor allocates every row.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_BROKER_INOUT_FOR_BROKER
{
	public class DECODE_BROKER_DATA
	{
		public	long			lBidVolume;
		public	long			lAskVolume;
		public	long			lBidRecord;
		public	long			lAskRecord;
		public	long			lBidAmount;
		public	long			lAskAmount;
		public	int				wBrokerID;
	};

	public short		wStockID;
	public short 		wSYear;
	public short		wSMonth;
	public short 		wSDay;
	public short        wEYear;
	public short 		wEMonth;
	public short 		wEDay;
	public byte 		bySorCol;
	public byte			bySortRange;
	public short		wCount; 	
	public DECODE_BROKER_DATA aryData[] = new DECODE_BROKER_DATA[16];

	public FS_REPLY_BROKER_INOUT_FOR_BROKER() {
		wStockID = 0;
		bySorCol = 0;
		bySortRange = 0;
		wCount = 0;
		for (int i=0; i<16; i++)
			aryData[i] = new DECODE_BROKER_DATA();
	}
}
