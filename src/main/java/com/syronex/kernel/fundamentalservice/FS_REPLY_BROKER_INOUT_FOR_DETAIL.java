/*
 * Reply record for one stock and broker pair, with a 32-row table of dated volume, record and
 * amount rows. The constructor allocates every row and sets wCount to zero.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_BROKER_INOUT_FOR_DETAIL
{
	public class DECODE_BROKER_DATA
	{
		public short	wYear;
		public short	wMonth;
		public short	wDay;
		public long		lBidVolume;
		public long		lAskVolume;
		public long		lBidRecord;
		public long		lAskRecord;
		public long		lBidAmount;
		public long		lAskAmount;
	};

	public short	wStockID; 
	public short	wBrokerID; 
	public short	wCount; 
	public DECODE_BROKER_DATA aryData[] = new DECODE_BROKER_DATA[32];
	
	public FS_REPLY_BROKER_INOUT_FOR_DETAIL() {
		wCount = 0;
		for (int i=0; i<32; i++)
			aryData[i] = new DECODE_BROKER_DATA();
	}
}
