/*
 * Holds one bid price with its share count and one ask price with its share count for an
 * InternalID and RelativeID.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_UPDATE_DERIVED_BID_ASK_PV {// 內外盤BA量
	public int InternalID;
	public int RelativeID;
	public int DBidPrice;
	public int DBidShare;
	public int DAskPrice;
	public int DAskShare;
};
