package com.syronex.ui.orderview;

/**
 * A futures or options position picked for a new order: "F" a futures contract (stock sequence),
 * "O" one option (contract, month and strike indexes), "X" a two-leg combination.
 */
public class FindResult {
	public String type = "";
	public Integer stockSeq = 0;
	public Integer category = 0;
	public Integer buyFlag = 0;
	public Integer secondBuyFlag = 0;
	public Integer quantity = 0;
	public Integer contractIndex = 0;
	public Integer monthIndex = 0;
	public Integer secondMonthIndex = 0;
	public Integer priceIndex = 0;
	public Integer secondPriceIndex = 0;
	public Integer statusFlag = 0;
	public Integer timeFlag = 0;
}
