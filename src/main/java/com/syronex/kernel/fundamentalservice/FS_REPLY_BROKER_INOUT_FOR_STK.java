/*
 * Reply record keyed by a broker ID: 32 entries created up front, each a stock ID with long ask
 * and bid volume, amount and record totals. It also carries sort column and sort range bytes and a
 * start and end date split into year, month and day.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_BROKER_INOUT_FOR_STK {
	
	public short wBrokerID;
	public byte bySorCol;
	public byte bySortRange;
	public short wCount;
	
	public class DECODE_BROKER_DATA {
		public int wStockID;
		public long lAskVolume;
		public long lAskAmount;
		public long lAskRecord;			
		public long lBidVolume;
		public long lBidAmount;
		public long lBidRecord;			
	}
	public DECODE_BROKER_DATA[] aryData;
	
	public short wSYear;		
	public short wSMonth;		
	public short wSDay;	
	public short wEYear;		
	public short wEMonth;		
	public short wEDay;	
	
	public FS_REPLY_BROKER_INOUT_FOR_STK() {
		this.wBrokerID = 0;
		this.bySorCol = 0;
		this.bySortRange = 0;
		this.wCount = 0;
		aryData = new DECODE_BROKER_DATA[32];
		for(int i=0;i<32;i++)
			aryData[i] = new DECODE_BROKER_DATA();
	}
}
