/*
 * Plain holder of a service ID, a stock ID and a trend type, with no Bundle conversion.
 */
package com.syronex.kernel.serviceapi;

public class ZENTC_POWER_STOCK_ITEM {
	public int		ServiceID;
	public int      StockID;
	public byte     TrendType;
}
