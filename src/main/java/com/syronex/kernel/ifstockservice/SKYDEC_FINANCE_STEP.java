/*
 * Holds a decoded price step table dated by year, month and day, with room for PRICE_RANGE_COUNT
 * ranges.
 */
package com.syronex.kernel.ifstockservice;

public class SKYDEC_FINANCE_STEP {
    public byte StepID;
    public short StepYear;
    public byte StepMonth;
    public byte StepDay;
    public byte PriceRangeCount;
    public FIN_PRICE_RANGE PriceRange[];

    /**
     * Creates 32 empty slots only; each FIN_PRICE_RANGE element stays null until assigned.
     */
    public SKYDEC_FINANCE_STEP() {
        PriceRange = new FIN_PRICE_RANGE[IFStockServiceEncDecDefine.PRICE_RANGE_COUNT];
    }
}
