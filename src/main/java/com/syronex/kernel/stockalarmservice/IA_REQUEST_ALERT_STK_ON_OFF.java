package com.syronex.kernel.stockalarmservice;

import com.syronex.kernel.common.RequestData;

/**
 * Request switching the 11 alert types of one stock on or off (1 on, 0 off), in the slot order of
 * IA_STOCK_DATA.
 */
public class IA_REQUEST_ALERT_STK_ON_OFF extends RequestData
{
    public short SyncID;
    public byte  ServerID;
    public int   StkSeqID;
    public byte[] OnOff = new byte[11];

    public int GetValue(int nIndex)
    {
        return OnOff[nIndex];
    }
}
