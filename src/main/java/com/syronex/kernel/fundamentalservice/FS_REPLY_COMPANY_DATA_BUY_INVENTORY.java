/*
 * Reply record for one stock: DataCount plus 256 entries created in the constructor, each holding
 * int fields and one String, USAGENM, which stays null until assigned.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_COMPANY_DATA_BUY_INVENTORY {
	public int StockID;
	public int DataCount;
	
	public class INVENTORY {
		public int TZDATE1;
		public int TZDATE2;
		public int UPRC;
		public int UPRCU;
		public int UPRCL;
		public int PRCUL;
		public int SHR9;
		public int SHARE9;
		public int ACPCT;
		public int EDate;
		public String USAGENM;
		public int ZSHARE;		
	}
	
	public INVENTORY[] array = new INVENTORY[256];	 //最大筆數
	
	public FS_REPLY_COMPANY_DATA_BUY_INVENTORY(){
		for (int i = 0; i < array.length; ++i) {
			array[i] = new INVENTORY();
		}
	}
}
