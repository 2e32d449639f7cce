/*
 * Holds a status code, a year-month-day date and a status value; clear() sets all five fields to
 * 0.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_STRUCT_STOCK_STATUS {
    public int          StaticCode;
    public int          DateYear;
    public int          DateMonth;
    public int          DateDay;
    public int          Status = 0;

    public void clear() {
        StaticCode = 0;
        DateYear = 0;
        DateMonth = 0;
        DateDay = 0;
        Status = 0;
    }
}
