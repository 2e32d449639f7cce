/*
 * Reply record for one stock and date: 256 entries created in the constructor, each holding three
 * int fields and a name kept in a StringBuffer that starts empty.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_CHINA_INVEST {
	public int StockID;
	public int DataCount;
	public int Date;
	public class CHINA {
		public int NtendInv;
		public StringBuffer InvestName = new StringBuffer("");
		public int InvPct;			
		public int EPS;
	}
	public CHINA[] array = new CHINA[256];
	
	public FS_REPLY_CHINA_INVEST(){
		for (int i = 0; i < array.length; ++i) {
			array[i] = new CHINA();
		}
	}
	
}
