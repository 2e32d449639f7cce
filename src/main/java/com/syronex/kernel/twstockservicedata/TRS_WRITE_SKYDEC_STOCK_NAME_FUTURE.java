/*
 * Public-field record of one InternalID's future data: step, market, category, ext and spread IDs,
 * a contract index, year and month pairs, and a spread flag.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_NAME_FUTURE {//期貨名稱寫入
	public int	StepID;
	public int	Attrib;
	public int	ExtID;
	public int	MarketID;
	public int FarExpdateYear;	
	public int	InternalID;	
	public int  FarExpdateMonth;
	public int FutureMonth;	
	public int	CategoryID;	
	public int	SpreadExtID;
	public int	FutureYear;	
	public int	ContractIndex;	
	public boolean FutureSpread;
};
