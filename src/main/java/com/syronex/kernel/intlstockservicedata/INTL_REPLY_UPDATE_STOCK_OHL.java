/*
 * Holds open, high and low prices for one InternalID, with no close.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_REPLY_UPDATE_STOCK_OHL {
    public int  InternalID;
    public int  Open;    
    public int  High;   
    public int  Low;   
};
