/*
 * Same shape as INTL_REPLY_STOCK_STATUS: a Status code with a split date.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_REPLY_UPDATE_STOCK_STATUS {
    public int  Status;   //[一般為0， 遇暫停狀態時或非 0之整數]
    public int  DateYear;
    public int  DateMonth;
    public int  DateDay;
};
