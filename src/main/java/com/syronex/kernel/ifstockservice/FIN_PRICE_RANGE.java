package com.syronex.kernel.ifstockservice;

/**
 * Price bounds and tick step, given separately for regular and odd-lot trading.
 */
public class FIN_PRICE_RANGE {
	public short StartPrice; // 起始價格（一般盤）
	public short EndPrice; // 終止價格（一般盤）
	public short Step; // 變動價格值（一般盤）
	public short StartPriceLeap; // 起始價格 (零股)
	public short EndPriceLeap; // 終止價格 (零股)
	public short StepLeap; // 變動價格 (零股)
}
