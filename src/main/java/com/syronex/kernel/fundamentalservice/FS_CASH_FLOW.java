/*
 * Plain holder for one cash-flow snapshot, keyed by a year and month. Each value sits next to a
 * companion field whose name adds an R or a Percent. Most fields are long, but the dwCash and
 * dwT7910 pairs are int.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_CASH_FLOW {
	public short wDataYear;
	public byte byDataMonth;
	public long lAfterTaxProfit;
	public long lAfterTaxProfitPercent;
	public long lDepreciation;
	public long lDepreciationPercent;
	public long lT7216;
	public long lRT7216;
	public long lT7220;
	public long lRT7220;
	public long lT7230;
	public long lRT7230;
	public long lBusinessCashFlow;
	public long lBusinessCashFlowPercent;
	public long lT7273;
	public long lRT7273;
	public long lT7277;
	public long lRT7277;
	public long lT7283;
	public long lRT7283;
	public long lT7316;
	public long lRT7316;
	public long lInvestCashFlow;
	public long lInvestCashFlowPercent;
	public long lT7612;
	public long lRT7612;
	public long lT7611;
	public long lRT7611;
	public long lT7323;
	public long lRT7323;
	public long lT7324;
	public long lRT7324;
	public long lWealthCashFlow;
	public long lWealthCashFlowPercent;
	public long lCurPeriodCashFlow;
	public long lCurPeriodCashFlowPercent;
	/**
	 * Unlike its neighbours this pair is int, so moving a long value into it needs a narrowing
	 * cast that can lose high bits.
	 */
	public int dwCash;
	public int dwCashPercent;
	public int dwT7910;
	public int dwRT7910;
	public long lS2;
	public long lRS2;
	public long lS4;
	public long lRS4;
	public long lT7445;
	public long lRT7445;
	public long lT7335;
	public long lRT7335;
	public long lT7336;
	public long lRT7336;

	public FS_CASH_FLOW() {
		super();
	}
}
