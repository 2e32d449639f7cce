/*
 * Reply record for one stock and data code with a short Unit: DataCount plus 16 entries created in
 * the constructor, each a year, a month byte and nine int values.
 */
package com.syronex.kernel.fundamentalservice;

/**
 * 五力分析-報表版-II-1: basic data
 *
 */
public class FS_REPLY_FIVE_FORCES_ANALYSIS_II {
	public int StockID;
	public int DataCode;
	public short Unit;
	public int DataCount;
	public class ANALYSIS_DATA {
		public short DataYear;
		public byte DataMonth;
		public int TR401;
		public int TR402;
		public int TR403;
		public int TR404;
		public int TR405;
		public int AssetRate;
		public int ExpenseRate;			
		public int TR408;
		public int TR409;
	}
	public ANALYSIS_DATA[] array = new ANALYSIS_DATA[16];
	
	public FS_REPLY_FIVE_FORCES_ANALYSIS_II(){
		for (int i = 0; i < array.length; ++i) {
			array[i] = new ANALYSIS_DATA();
		}
	}
}
