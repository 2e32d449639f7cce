/*
 * Reply record for one stock: DataCount plus 256 entries built in the constructor, each a date,
 * three text fields kept as StringBuffers that start empty, and four int fields.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_COMPANY_DATA_EPLD {
	public int StockID;
	public int DataCount;
	public class EPLD {
		public int Date;
		public StringBuffer DutyTse = new StringBuffer("");
		public StringBuffer Name = new StringBuffer("");
		public StringBuffer Banknm = new StringBuffer("");
		public int MtgMin;
		public int MtgAdd;
		public int MtgNow;
		public int Mxdqty;
	}
	public EPLD[] array = new EPLD[256];
	
	public FS_REPLY_COMPANY_DATA_EPLD(){
		for (int i = 0; i < array.length; ++i) {
			array[i] = new EPLD();
		}
	}
}
