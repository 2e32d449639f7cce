/*
 * Reply record for one stock, a DutyType byte and a date: DataCount plus 512 entries created up
 * front, each two StringBuffer texts that start empty and two int fields.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_COMPANY_DATA_SUPERVISORS {
	public int StockID;
	public byte DutyType;
	public int Date;
	public int DataCount;
	public class SUPERVISORS {
		public StringBuffer Repnm = new StringBuffer("");
		public StringBuffer Duty = new StringBuffer("");
		public int QtyPct;
		public int QtyNow;
	}
	public SUPERVISORS[] array = new SUPERVISORS[512];
	
	public FS_REPLY_COMPANY_DATA_SUPERVISORS(){
		for (int i = 0; i < array.length; ++i) {
			array[i] = new SUPERVISORS();
		}
	}
	
}
