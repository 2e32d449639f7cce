/*
 * Moves a boolean result and a count through a Bundle. Reading and writing use the same keys,
 * bReturn and iCount, so a written Bundle reads back into the same values. getVersion reports 1.
 */
package com.syronex.kernel.stockalarmservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class SA_READ_REMOVESTK implements IStockData
{
    public int iCount;
    public boolean bReturn;
    @Override
    public void readFromRawData(Bundle bData)
    {
        bReturn = bData.getBoolean("bReturn");
        iCount = bData.getInt("iCount");
    }

    @Override
    public Bundle writeToRawData()
    {
        // Both bReturn and iCount are written, matching readFromRawData.
        Bundle data = new Bundle();
        data.putBoolean("bReturn", bReturn);
        data.putInt("iCount", iCount);
        return data;
    }

    @Override
    public int getVersion()
    {
        return 1;
    }
}
