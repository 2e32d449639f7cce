/*
 * Request and update buffer carrying DealState and DealStateNum for one InternalID. The two halt
 * constants are single bits, 0x01 and 0x02.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_STOCK_STATE {
    public static final int TRADING_HALTS_HOUR  = 0x01;
    public static final int TRADING_HALTS_DAY   = 0x02;

    public int  ServiceID;          // Request, Reply, Update
    public int  InternalID;         // Request
    public int  DealState;          // Update
    public int  DealStateNum;       // Update

    public void clear() {
        ServiceID = 0;
        InternalID = 0;
        DealState = 0;
        DealStateNum = 0;
    }
};
