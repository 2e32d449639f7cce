/*
 * Plain holder for one liability and equity snapshot, keyed by a year and month. Each amount is
 * paired with a percent field; the first seven pairs are int and the last two pairs widen to long.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_BALANCE_SHEET {
	public short wDataYear;
	public byte byDataMonth;
	public int dwFluidDebt;
	public int dwFluidDebtPercent;
	public int dwShortBorrow;
	public int dwShortBorrowPercent;
	public int dwPayAccAndNote;
	public int dwPayANPercent;
	public int dwSum;
	public int dwSumPercent;
	public int dwLongBorrow;
	public int dwLongBorrowPercent;
	public int dwBorrowAmount;
	public int dwBorrowAmountPercent;
	public int dwBorrowAndRights;
	public int dwBorrowAndRightsPercent;
	public long lRightsAmount;
	public long lRightsAmountPercent;
	public long lAccAndProfit;
	public long lAccAndProfitPercent;

	public FS_BALANCE_SHEET() {
		super();
	}
}
