/*
 * Public-field record pairing an InternalID and RelativeID with up-stop, down-stop and reference
 * prices plus the two limit flags.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_CYCLE_REF_PRICE {// 歷史股票目前平盤
	public int InternalID;
	public int RelativeID;
	public int UpStopPrice;
	public int DownStopPrice;
	public int RefPrice;
	public boolean Limit;
	public boolean LimitOperation;
};
