/*
 * Holds a group number and its status, with a date split into separate year, month and day ints.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_DATE_GROUP {//當天組別狀態
	public int GroupStatus;
	public int GroupDateYear;
	public int Group;
	public int GroupDateDay;
	public int GroupDateMonth;
};
