/*
 * Wraps one table index as a request and moves it to and from a Bundle under the key uTableIndex;
 * getVersion returns 1.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class LI_REQ_CLEARTAB implements IStockData
{
    public short      uTableIndex = 0;

    public void readFromRawData(Bundle in)
    {
        this.uTableIndex = in.getShort("uTableIndex");
    }

    public Bundle writeToRawData()
    {
        Bundle out = new Bundle();
        out.putShort("uTableIndex", this.uTableIndex);
        return out;
    }

    public int getVersion()
    {
        return 1;
    }

}
