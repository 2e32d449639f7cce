/*
 * Holds summary figures for an index as parallel arrays: four record-type slots with their counts,
 * and 32 values each split into integer part, fraction, decimal places and a sign flag, plus four
 * booleans for the previous direction of change; clear() zeroes all of it in place.
 */
package com.syronex.kernel.serviceapi;

import java.util.Arrays;

public class INDEX_SUMMARY_DATA {
	public int[] ServerRecords = new int[4]; //	INDEX_SERVREC_ALLINDEX=0, INDEX_SERVREC_VOLRATE, INDEX_SERVREC_UPDOWNRATE, INDEX_SERVREC_DISPRATE
	public int[] DataCount = new int[4]; //	依據INDEX_SERVREC_xxx之值定義後有效筆數
	/**
	 * Entry i of DataValue1 through DataValue4 together describe one signed value, so the four
	 * arrays must be kept index-aligned.
	 */
	public long[] DataValue1 = new long[32]; //	整數部分
	public long[] DataValue2 = new long[32]; //	小數部分 
	public long[] DataValue3 = new long[32]; //	小數位數
	public long[] DataValue4 = new long[32]; //	正負值旗標，0：表示值為正值，1：表示值為負值
	public long[] PreValue4 = new long[32]; //	前次正負值旗標，0：表示值為正值，1：表示值為負值
	public boolean bINDEX_UPDOWN_RATE; //	前次漲跌旗標，true表示上漲。
	public boolean bINDEX_VOLUME_RATE; //	前次量增減旗標，true表示增量
	public boolean bINDEX_LAST_VOLUME_RATE; //	前次量增減旗標，	true表示增量
	public boolean bINDEX_VOLUME_PERCENT; //前次總量占比增減旗標，true表示增量
	
	public void clear() {
		Arrays.fill(ServerRecords, 0);
		Arrays.fill(DataCount, 0);
		Arrays.fill(DataValue1, 0);
		Arrays.fill(DataValue2, 0);
		Arrays.fill(DataValue3, 0);
		Arrays.fill(DataValue4, 0);
		Arrays.fill(PreValue4, 0);
		bINDEX_UPDOWN_RATE = false;
		bINDEX_VOLUME_RATE = false;
		bINDEX_LAST_VOLUME_RATE = false;
		bINDEX_VOLUME_PERCENT = false;
	}
}
