/*
 * Per-stock entry kept in the table of FS_REPLY_BASEDATA_BASE_ANALYSIS, mixing short, int and long
 * fields with no behavior.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_PORTFOLIO_STOCK
{
	public short	wStockId;
	public byte		byCategory;
	public int		dwFulfill;

	public short	wAvolt;
	public short	wDelta;
	public short	wRate;
	public long		lAivolt;
	public int		dwClosePrice;
	public long		lCall;
	public int		dwExpDate;
};
