/*
 * Reply record for one stock and data code with a short Unit: DataCount plus 16 entries, each a
 * year, a month byte, three long values and one int.
 */
package com.syronex.kernel.fundamentalservice;

/**
 * 五力分析-報表版-III-1: basic data
 *
 */
public class FS_REPLY_FIVE_FORCES_ANALYSIS_III {
	public int StockID;
	public int DataCode;
	public short Unit;
	public int DataCount;
	public class ANALYSIS_DATA {
		public short DataYear;
		public byte DataMonth;
		public long TR501;
		public long TR502;
		public int TR205;
		public long TR505;		
	}
	public ANALYSIS_DATA[] array = new ANALYSIS_DATA[16];
	
	public FS_REPLY_FIVE_FORCES_ANALYSIS_III(){
		for (int i = 0; i < array.length; ++i) {
			array[i] = new ANALYSIS_DATA();
		}
	}
	
}
