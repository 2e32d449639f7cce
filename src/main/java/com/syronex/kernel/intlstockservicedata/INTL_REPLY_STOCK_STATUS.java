/*
 * Holds a Status code with a date split into year, month and day.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_REPLY_STOCK_STATUS {
    public int  Status;   //[一般為0， 遇暫停狀態時或非 0之整數，-1失敗]
    public int  DateYear;
    public int  DateMonth;
    public int  DateDay;
};
