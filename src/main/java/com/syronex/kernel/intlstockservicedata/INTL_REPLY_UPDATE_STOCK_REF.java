/*
 * Pairs an InternalID with its RefPrice; both default to zero.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_REPLY_UPDATE_STOCK_REF {
    public int  InternalID;
    public int  RefPrice;
};
