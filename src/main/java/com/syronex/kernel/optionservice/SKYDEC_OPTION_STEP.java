/*
 * Holds PriceRangeCount, a step date and StepID, and a PRICE_RANGE array.
 */
package com.syronex.kernel.optionservice;

public class SKYDEC_OPTION_STEP {
    public int PriceRangeCount;
    public int StepYear;
    public int StepMonth;
    public int StepDay;
    public int StepID;
    public PRICE_RANGE[] PriceRange;

    public SKYDEC_OPTION_STEP() {
        PriceRange = null;
        // The array always has 16 filled entries, whatever PriceRangeCount says, so an index above
        // 15 throws ArrayIndexOutOfBoundsException.
        PriceRange = new PRICE_RANGE[16];
        for (int i = 0; i < 16; ++i) {
            PriceRange[i] = new PRICE_RANGE();

        }
    }
}
