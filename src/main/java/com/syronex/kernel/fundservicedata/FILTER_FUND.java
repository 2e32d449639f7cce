/*
 * Pairs a fund InternalID with a sort key; SortType holds one of the SORT_TYPE_ constants, which
 * run from 0 to 9 without gaps.
 */
package com.syronex.kernel.fundservicedata;

public class FILTER_FUND {
	public static final int SORT_TYPE_CHANGE_RATE = 0;
	public static final int SORT_TYPE_COST = 1;
	public static final int SORT_TYPE_STANDARD_DEVIATION = 2;
	public static final int SORT_TYPE_SHARP = 3;
	public static final int SORT_TYPE_BETA = 4;
	public static final int SORT_TYPE_RET3M = 5;
	public static final int SORT_TYPE_RET1Y = 6;
	public static final int SORT_TYPE_RET3Y = 7;
	public static final int SORT_TYPE_RET5Y = 8;
	public static final int SORT_TYPE_CHANGE = 9;
			
	public int InternalID;
	public int SortType;
}
