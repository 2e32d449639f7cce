/*
 * Holds one int EPS value keyed by InternalID and RelativeID.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_EPS {//每股盈餘
	public int RelativeID;
	public int InternalID;
	public int EPS;
};
