/*
 * Reply record for one stock: a fixed array of 64 entries created in the constructor, each a date
 * split into year, month and day plus four long totals; wCount starts at 0.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_BROKER_INOUT_FOR_POWER {
	public short wStockID;
	public short wCount;
	
	public class DECODE_BROKER_DATA {
		public short wYear;
		public short wMonth;
		public short wDay;
		public long lOverBS;
		public long lOverBSFive;
		public long lOverBSTen;
		public long lOverBSTwenty;		
	}
	public DECODE_BROKER_DATA[] aryData;
	
	public FS_REPLY_BROKER_INOUT_FOR_POWER() {
		this.wCount = 0;
		aryData = new DECODE_BROKER_DATA[64];
		for(int i=0;i<64;i++)
			aryData[i] = new DECODE_BROKER_DATA();
	}
}
