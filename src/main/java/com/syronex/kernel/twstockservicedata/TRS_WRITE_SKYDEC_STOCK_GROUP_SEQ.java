/*
 * Holds a GroupID, a Count and a single InternalID as plain ints.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_GROUP_SEQ {//證券資料動態順序
	public int GroupID;
	public int Count;
	public int InternalID;
};
