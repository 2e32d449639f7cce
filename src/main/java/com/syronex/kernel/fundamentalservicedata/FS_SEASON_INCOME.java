/*
 * Plain record of one season's income figures keyed by year and season byte, mixing double, long
 * and int values.
 */
package com.syronex.kernel.fundamentalservicedata;

public class FS_SEASON_INCOME {
    public short wYear;
    public byte bySeason;
    public double dwQTRGrowRate;
    public long lQTREPS;
    public long lTR307;
    public long lYearEPS;
    public long lYearCompleteRate;
    public long lPriceTR307;
    public int dwStockPrice;
}
