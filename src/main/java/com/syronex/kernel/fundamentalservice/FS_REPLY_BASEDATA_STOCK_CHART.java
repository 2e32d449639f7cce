/*
 * Plain reply record with a 64-slot StockId array. byStockCount is a separate signed byte whose
 * largest value is 127.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_BASEDATA_STOCK_CHART
{
	public int 		wInternalId;
	public int		wDataYear;
	public byte		byDataMonth;
	public byte		byDataDay;
	public int		StockId[] = new int[64];
	public short 	wLimitMark;
	public int 		dwLimitPrice;
	public byte		byStockCount;
	public int 		dwFulfill;
	public int 		dwExpDate;
	public int 		dwSetPrice;
}
