/*
 * Ties an InternalID to a DealState and DealStateNum pair.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_REPLY_STOCK_STATE_LIST {
    public int InternalID;
    public int DealState;
    public int DealStateNum;
};
