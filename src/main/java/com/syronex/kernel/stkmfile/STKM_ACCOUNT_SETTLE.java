/*
 * Holds one account's settlement figures (market price, day-trade profit, net profit), all zeroed
 * on construction.
 */
package com.syronex.kernel.stkmfile;

public class STKM_ACCOUNT_SETTLE{
	public int		accountID;
	public double	marketPrice;
	public double	dayTradeProfit;
	public double	netProfit;

	public STKM_ACCOUNT_SETTLE()	{
		accountID = 0;
		marketPrice = dayTradeProfit = netProfit = 0;
	}
}
