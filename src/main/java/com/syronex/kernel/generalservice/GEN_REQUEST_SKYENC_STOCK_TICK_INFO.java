/*
 * A tick request payload: two sets of int constants, one running 0 to 1 and one running 0 to 3,
 * sit beside plain int fields for ids, starting serial or minute, and record or minute counts.
 */
package com.syronex.kernel.generalservice;

import com.syronex.kernel.common.RequestData;

public class GEN_REQUEST_SKYENC_STOCK_TICK_INFO extends RequestData
{
    public static final int SERIAL_DATA            =  0;
    public static final int MINUTE_DATA            =  1;
   
    public static final int ALL_TICK               =  0;
    public static final int MINUTE_TICK            =  1;
    public static final int BID_ASK_TICK           =  2;
    public static final int PRICE_RATE             =  3;

    /**
     * With no constructor, every field starts at 0, which is the same value as both SERIAL_DATA
     * and ALL_TICK.
     */
    public int InternalID;
    public int ServiceID;
    public int TickData;
    public int TickType;
    public int StartSerial;
    public int StartMinute;
    public int Records;
    public int Minutes;
}
