/*
 * Holds the start, end and step of a price range, with a second set of the same three values under
 * the Leap names.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_PRICE_RANGE {
	public int StartPrice; // 股票第一個PRICERANGE起始值
	public int EndPrice; // 股票第一個PRICERANGE結束值
	public int Step; // 股票第一個PRICERANGE最小單位
	public int StartPriceLeap; // 股票第一個PRICERANGE起始值
	public int EndPriceLeap; // 股票第一個PRICERANGE結束值
	public int StepLeap; // 股票第一個PRICERANGE最小單位
}
