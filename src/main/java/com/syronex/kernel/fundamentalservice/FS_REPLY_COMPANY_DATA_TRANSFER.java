/*
 * Reply record for one stock: DataCount plus 2047 entries created up front, so valid indices run 0
 * to 2046; each entry has two dates, three StringBuffer texts that start empty and three int
 * fields.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_COMPANY_DATA_TRANSFER {
	public int StockID;
	public int DataCount;
	public class TRANSFER {
		public int Date;
		public int AunDate;
		public StringBuffer Name = new StringBuffer("");
		public StringBuffer Trsfer = new StringBuffer("");
		public StringBuffer NbstID = new StringBuffer("");
		public int UnStock;
		public int StockV;
		public int CurStkV;		
	}
	public TRANSFER[] array = new TRANSFER[2047];
	
	public FS_REPLY_COMPANY_DATA_TRANSFER(){
		for (int i = 0; i < array.length; ++i) {
			array[i] = new TRANSFER();
		}
	}
}
