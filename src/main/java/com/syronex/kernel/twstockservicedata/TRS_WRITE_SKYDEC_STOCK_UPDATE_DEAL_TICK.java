/*
 * Holds one tick for an InternalID and RelativeID: price, volume, bid, ask, Time and Second as
 * ints, plus settlement and odd flags.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_UPDATE_DEAL_TICK {//成交Tick寫入
	public int RelativeID;	
	public int InternalID;	
	public int AskPrice;	
	public int BidPrice;	
	public int Time;		
	public int Second;	
	public int Price;		
	public int Volume;	
	public boolean BidAskFlag;	//Tick是否為揭示寫入
	public boolean SettlementFlag;
	public boolean OddFlag;
};
