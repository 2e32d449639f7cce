/*
 * Reply record for one stock and data code with a short Unit: DataCount plus 16 entries created in
 * the constructor, each a year, a month byte and eleven int values.
 */
package com.syronex.kernel.fundamentalservice;

/**
 * 五力分析-報表版-I-1: basic data
 *
 */
public class FS_REPLY_FIVE_FORCES_ANALYSIS_I {
	public int StockID;
	public int DataCode;
	public short Unit;
	public int DataCount;
	public class ANALYSIS_DATA {
		public short DataYear;
		public byte DataMonth;	
		public int TR101;
		public int TR103;
		public int TR105;
		public int TR106;
		public int TR107;
		public int TR108;
		public int TR301;
		public int TR302;
		public int TR304;
		public int TR305;
		public int TR306;
	}
	public ANALYSIS_DATA[] array = new ANALYSIS_DATA[16];
	
	public FS_REPLY_FIVE_FORCES_ANALYSIS_I(){
		for (int i = 0; i < array.length; ++i) {
			array[i] = new ANALYSIS_DATA();
		}
	}
}
