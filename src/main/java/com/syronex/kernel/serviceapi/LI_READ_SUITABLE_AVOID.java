/*
 * Transfers one day's date and two text lists, a suitable list and an avoid list, between its
 * fields and a Bundle under matching keys.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class LI_READ_SUITABLE_AVOID implements IStockData
{
    
    public short       uYear = 0;
    public byte        byMonth = 0;
    public byte        byDay = 0;
    public StringBuilder sSuitableList = new StringBuilder("");
    public StringBuilder sAvoidList = new StringBuilder("");

    public LI_READ_SUITABLE_AVOID()
    {

    }

    /**
     * The two StringBuilders are cleared and refilled rather than replaced, so any holder of a
     * reference to them sees the new text.
     */
    public void readFromRawData(Bundle in)
    {
        uYear = in.getShort("uYear");
        byMonth = in.getByte("byMonth");
        byDay = in.getByte("byDay");
        sSuitableList.setLength(0);
        sSuitableList.append(in.getString("sSuitableList").toString());
        sAvoidList.setLength(0);
        sAvoidList.append(in.getString("sAvoidList").toString());
    }

    public Bundle writeToRawData()
    {
        Bundle out = new Bundle();
        out.putShort("uYear", uYear );
        out.putByte("byMonth", byMonth);
        out.putByte("byDay", byDay);
        out.putString("sSuitableList", sSuitableList.toString());
        out.putString("sAvoidList", sAvoidList.toString());
        return out;
    }

    /**
     * Returns the fixed value 1.
     */
    public int getVersion()
    {
        return 1;
    }

}
