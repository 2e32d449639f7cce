/*
 * Holds a year, month and day as shorts and transfers them to and from a Bundle under the keys
 * uYear, uMonth and uDay, so a Bundle written here reads back unchanged.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class LI_REQ_DATE implements IStockData
{
    public short      uYear = 0;
    public short      uMonth = 0;
    public short      uDay = 0;

    public LI_REQ_DATE()
    {
    }

    public void readFromRawData(Bundle in)
    {
        this.uYear = in.getShort("uYear");
        this.uMonth = in.getShort("uMonth");
        this.uDay = in.getShort("uDay");
    }

    public Bundle writeToRawData()
    {
        Bundle out = new Bundle();
        out.putShort("uYear",this.uYear);
        out.putShort("uMonth", this.uMonth);
        out.putShort("uDay",this.uDay);
        return out;
    }

    public int getVersion()
    {
        return 1;
    }

}
