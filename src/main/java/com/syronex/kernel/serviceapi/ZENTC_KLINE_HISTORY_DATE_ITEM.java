package com.syronex.kernel.serviceapi;

/**
 * Date of a K-line history entry.
 */
public class ZENTC_KLINE_HISTORY_DATE_ITEM {
    /**
     * After clear(), month and day are zero, which no calendar date uses.
     */
    public short nDataYear;         // Data year
    public byte nDataMonth;        // Data month
    public byte nDataDay;          // Data day

    /**
     * Resets the date fields to zero.
     */
    public  void clear() {
        nDataYear = 0;
        nDataMonth = 0;
        nDataDay = 0;
    }
}
