/*
 * Request parameters for a calendar query, a stock sequence id, a start date and a count. They can
 * be copied into another request and transferred through a Bundle under same-named keys.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.stockservice.IStockData;

public class LI_REQ_CALENDAR extends RequestData implements IStockData
{
    public short       uStkSeqID = 0;
    public int         uStartDate = 0;
    public short       uCount = 0;

    /**
     * Copies from this object into the argument, which must be an LI_REQ_CALENDAR or the cast
     * throws ClassCastException.
     */
    protected void Copy(RequestData in)
    {
        LI_REQ_CALENDAR out = (LI_REQ_CALENDAR)in;
        out.uStkSeqID = this.uStkSeqID;
        out.uStartDate = this.uStartDate;
        out.uCount = this.uCount;
    }

    public void readFromRawData(Bundle in)
    {
        this.uStkSeqID = in.getShort("uStkSeqID");
        this.uStartDate = in.getInt("uStartDate");
        this.uCount = in.getShort("uCount");
    }

    public Bundle writeToRawData()
    {
        Bundle out = new Bundle();
        out.putShort("uStkSeqID",this.uStkSeqID);
        out.putInt("uStartDate",this.uStartDate);
        out.putShort("uCount",this.uCount);

        return out;
    }

    public int getVersion()
    {
        return 1;
    }
}
