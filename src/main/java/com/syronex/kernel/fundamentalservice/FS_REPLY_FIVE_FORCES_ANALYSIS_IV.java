/*
 * Reply record for one stock and data code with a short Unit: DataCount plus 16 entries created in
 * the constructor, each a year, a month byte and seven int values.
 */
package com.syronex.kernel.fundamentalservice;

/**
 * 五力分析-報表版-IV-1: basic data
 *
 */
public class FS_REPLY_FIVE_FORCES_ANALYSIS_IV {
	public int StockID;
	public int DataCode;
	public short Unit;
	public int DataCount;
	public class ANALYSIS_DATA {
		public short DataYear;
		public byte DataMonth;
		public int TR607;
		public int TR608;
		public int TR609;
		public int TR610;
		public int TR611;
		public int TR612;
		public int TR613;
	}
	public ANALYSIS_DATA[] array = new ANALYSIS_DATA[16];
	
	public FS_REPLY_FIVE_FORCES_ANALYSIS_IV(){
		for (int i = 0; i < array.length; ++i) {
			array[i] = new ANALYSIS_DATA();
		}
	}
}
