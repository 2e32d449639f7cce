/*
 * Carries a stock's event calendar, a stock id, a count and parallel Date and EventID arrays, to
 * and from a Bundle. Both arrays move as whole values, so uCount bounds nothing in this class;
 * after a read each array field refers to what the Bundle returned.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class LI_READ_STK_EVENT implements IStockData
{
    public static final int CALENDAR_MAX = 256 ;

    public int     uStkID = 0;
    public int     uCount = 0;
    public int[]   Date = new int [CALENDAR_MAX];
    public int[]   EventID = new int [CALENDAR_MAX];

    public void    readFromRawData(Bundle in)
    {
        uStkID = in.getInt("uStkID");
        uCount = in.getInt("uCount");
        Date = in.getIntArray("Date");
        EventID = in.getIntArray("EventID");
    }

    public Bundle  writeToRawData()
    {
        Bundle out = new Bundle();
        out.putInt("uStkID", uStkID);
        out.putInt("uCount", uCount);
        out.putIntArray("Date", Date);
        out.putIntArray("EventID", EventID);
        return out;
    }

    public int     getVersion()
    {
        return 1;
    }

}
