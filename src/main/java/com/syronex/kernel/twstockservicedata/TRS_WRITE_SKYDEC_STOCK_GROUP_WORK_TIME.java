/*
 * Holds an open time and a close time as ints for one GroupID.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_GROUP_WORK_TIME {//組別收休市狀態
	public int OpenTime;
	public int GroupID;
	public int CloseTime;
};
