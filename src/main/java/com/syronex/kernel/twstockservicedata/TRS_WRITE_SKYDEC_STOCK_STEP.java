/*
 * Holds a price step setting: a StepID, a date split into year, month and day, and up to 16 price
 * ranges.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_STEP {// 	股票價格級數設定
	public int StepID;
	public int StepYear;
	public int StepDay;
	public int StepMonth;
	public int PriceRangeCount;
	public static final int PRICE_RANGE_COUNT_MAX = 16;
	/**
	 * The constructor fills every slot, so PriceRange[0..15] start non-null; PriceRangeCount
	 * should stay at most PRICE_RANGE_COUNT_MAX.
	 */
	public TRS_WRITE_SKYDEC_PRICE_RANGE[] PriceRange = new TRS_WRITE_SKYDEC_PRICE_RANGE[PRICE_RANGE_COUNT_MAX];
	public TRS_WRITE_SKYDEC_STOCK_STEP() {
		for (int i = 0 ; i< PRICE_RANGE_COUNT_MAX ; i++ ) {
			PriceRange[i] = new TRS_WRITE_SKYDEC_PRICE_RANGE();
		}
	}
};
