/*
 * Holds Price and RefPrice as int but UpStopPrice and DownStopPrice as long, so comparing them
 * widens the int values to long.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_DEAL_PRICE {//即時股票成交
	public int InternalID;
	public int Price;
	public boolean LimitOperation;
	public boolean Limit;
	public boolean EndFlag;
	public long UpStopPrice;
	public int RefPrice;
	public long DownStopPrice;
}
