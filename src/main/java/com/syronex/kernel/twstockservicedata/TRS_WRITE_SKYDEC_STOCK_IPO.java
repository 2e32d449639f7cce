/*
 * Holds an InternalID with an EndFlag and nothing else.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_IPO {//IPO 狀態
	public int InternalID;
	public boolean EndFlag;
};
