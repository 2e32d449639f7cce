/*
 * Holds a service ID, a flag, a filter value and a list of stock IDs, and converts them to and
 * from an Android Bundle for IStockData. Each list entry is stored under its own key, nStkIDList
 * followed by its index, and sStkCount says how many keys to read back.
 */
package com.syronex.kernel.common;

import android.os.Bundle;

import com.syronex.kernel.stockservice.CommonDefine;
import com.syronex.kernel.stockservice.IStockData;

public class StockBroadcastFilter implements IStockData
{
    public int nServiceID;

    public int [] nStkIDList = null;
    public boolean bOddFlag = false;
    public long lFilterValue;
    public short sStkCount = 0;


    @Override
    public Bundle writeToRawData()
    {
        Bundle data = new Bundle();
        data.putInt("nServiceID", this.nServiceID);
        data.putBoolean("bOddFlag", bOddFlag);
        data.putLong("lFilterValue", this.lFilterValue);
        data.putShort("sStkCount", this.sStkCount);

        // Only the first sStkCount entries are written, so nStkIDList must hold at least that
        // many.
        for(int i=0; i<sStkCount; i++){
            data.putInt("nStkIDList"+i, nStkIDList[i]);
        }

        return data;
    }

    @Override
    public void readFromRawData(Bundle data)
    {
        this.nServiceID = data.getInt("nServiceID");
        this.bOddFlag = data.getBoolean("bOddFlag");
        this.lFilterValue = data.getLong("lFilterValue");
        this.sStkCount = data.getShort("sStkCount");

        // An existing array is reused only when it already holds sStkCount entries.
        if(this.nStkIDList == null || this.nStkIDList.length < this.sStkCount){
            this.nStkIDList = new int [this.sStkCount];
        }

        for(int i=0; i<sStkCount; i++){
            nStkIDList[i] = data.getInt("nStkIDList"+i);
        }
    }

    @Override
    public int getVersion()
    {
        return 1;
    }

    public void CopyFrom(StockBroadcastFilter src)
    {
        this.nServiceID = src.nServiceID;
        this.bOddFlag = src.bOddFlag;
        this.lFilterValue = src.lFilterValue;
        this.sStkCount = src.sStkCount;

        // Always allocates a new array, so this object never shares the source's list.
        nStkIDList = new int [sStkCount];

        KernelLog.d(CommonDefine.HTAG, "StockBroadcastFilter CopyFrom sStkCount= " + sStkCount);

        for(int i=0; i<src.sStkCount; i++){
            nStkIDList[i] = src.nStkIDList[i];
        }
    }

}
