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
        // Only bReturn is written. Reading this Bundle back gives iCount 0, the default of getInt.
        Bundle data = new Bundle();
        data.putBoolean("bReturn", bReturn);
        return data;
    }

    @Override
    public int getVersion()
    {
        return 1;
    }
}
