/*
 * Plain holder for one income snapshot, keyed by a year and month. Every value is long, and each
 * appears beside an R- or Percent-named companion, except lEPS.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_INCOME_STATEMENT {
	public short wDataYear;
	public byte byDataMonth;
	public long lT3510;
	public long lRT3510;
	public long lS2;
	public long lRS2;
	public long lT3410;
	public long lRT3410;
	/**
	 * lEPS is the one value here without a companion field.
	 */
	public long lEPS;
	public long lT3295;
	public long lRT3295;
	public long lT3900;
	public long lRT3900;
	public long lT3910;
	public long lRT3910;
	public long lT3950;
	public long lRT3950;
	public long lT3300;
	public long lRT3300;
	public long lT3200;
	public long lRT3200;
	public long lBusinessProfit;
	public long lBusinessProfitPercent;
	public long lActionProfit;
	public long lActionProfitPercent;
	public long lInvestProfit;
	public long lInvestProfitPercent;
	public long lIncomeValue;
	public long lIncomeValuePercent;

	public FS_INCOME_STATEMENT() {
		super();
	}
}
