/*
 * Holds a step table of PRICE_RANGE_COUNT_MAX (15) price ranges, with PriceRangeCount telling how
 * many are in use.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_WRITE_SKYDEC_STOCK_STEP {

    public final static int PRICE_RANGE_COUNT_MAX				= 15;

    public int StepID;									//* 檔差代號
    public int PriceRangeCount;						//* 資料數
    public GEN_WRITE_SKYDEC_PRICE_RANGE PriceRange[];

    /**
     * Fills every one of the 15 slots with its own range object, so callers can write into
     * PriceRange[i] directly without a null check.
     */
    public GEN_WRITE_SKYDEC_STOCK_STEP() {
        PriceRange = new GEN_WRITE_SKYDEC_PRICE_RANGE[PRICE_RANGE_COUNT_MAX];
        for (int i = 0; i < PRICE_RANGE_COUNT_MAX; i++) {
            PriceRange[i] = new GEN_WRITE_SKYDEC_PRICE_RANGE();
        }
    }
}
