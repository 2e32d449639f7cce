/*
 * Holds a reply with up to 300 stock-alarm entries plus a request id, result flag, start and end
 * flags and a count, and converts it to and from an Android Bundle. Each entry is flattened into
 * keys built as "Data" + index + field name, such as "Data3GainBound". Only the first wCount
 * entries, capped at 300, are written or read. readFromRawData expects the same key layout that
 * writeToRawData produces.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockalarmservice.SA_STOCK_DATA;
import com.syronex.kernel.stockservice.IStockData;

public class SA_REPLY_REQ_DATA implements IStockData {
    public short wReqID;
    public boolean bResultFlag;
    public short uStartFlag;
    public short uEndFlag;
    /**
     * Fixed capacity of 300. The constructor fills every slot, so entries can be assigned without
     * null checks.
     */
    public SA_STOCK_DATA Data[] = new SA_STOCK_DATA[300];
    public short wCount;

    public SA_REPLY_REQ_DATA() {
        for (int i = 0; i < 300; i++) {
            Data[i] = new SA_STOCK_DATA();
        }
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void readFromRawData(Bundle bundle) {
        // The defaults are the current field values, so a missing header key leaves that field
        // unchanged instead of zeroing it.
        wReqID = bundle.getShort("wReqID", wReqID);
        bResultFlag = bundle.getBoolean("bResultFlag", bResultFlag);
        uStartFlag = bundle.getShort("uStartFlag", uStartFlag);
        uEndFlag = bundle.getShort("uEndFlag", uEndFlag);
        wCount = bundle.getShort("wCount", wCount);

        if (Data == null)
            Data = new SA_STOCK_DATA[300];

        // Both wCount and 300 bound the loop, so a wCount of 500 reads only 300 entries and a zero
        // or negative wCount reads none. The per-entry getters pass no default, so a missing entry
        // key gives 0.
        for (int i = 0; i < wCount && i < 300; i++) {
            if (Data[i] == null)
                Data[i] = new SA_STOCK_DATA();

            Data[i].ServerID = bundle.getByte("Data" + i + "ServerID");
            Data[i].StkSeqID = bundle.getInt("Data" + i + "StkSeqID");
            Data[i].MarketType = bundle.getInt("Data" + i + "MarketType");
            Data[i].SortIndex = bundle.getInt("Data" + i + "SortIndex");
            Data[i].Type = bundle.getByte("Data" + i + "Type");
            Data[i].CategoryFlag = bundle.getInt("Data" + i + "CategoryFlag");
            Data[i].GainBound = bundle.getInt("Data" + i + "GainBound");
            Data[i].LoseBound = bundle.getInt("Data" + i + "LoseBound");
            Data[i].PriceBound = bundle.getInt("Data" + i + "PriceBound");
            Data[i].AmountBound = bundle.getInt("Data" + i + "AmountBound");
        }
    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putShort("wReqID", wReqID);
        bundle.putBoolean("bResultFlag", bResultFlag);
        // The flags and the count are written only when the array exists. Otherwise wCount is
        // reset to 0, so a reader sees an empty list.
        if (Data != null) {
            bundle.putShort("uStartFlag", uStartFlag);
            bundle.putShort("uEndFlag", uEndFlag);
            bundle.putShort("wCount", wCount);
            for (int i = 0; i < wCount && i < 300; i++) {
                // Null slots are skipped and their keys stay absent, so the reader fills those
                // entries with zeros.
                if (Data[i] != null) {
                    bundle.putByte("Data" + i + "ServerID", Data[i].ServerID);
                    bundle.putInt("Data" + i + "StkSeqID", Data[i].StkSeqID);
                    bundle.putInt("Data" + i + "MarketType", Data[i].MarketType);
                    bundle.putInt("Data" + i + "SortIndex", Data[i].SortIndex);
                    bundle.putByte("Data" + i + "Type", Data[i].Type);
                    bundle.putInt("Data" + i + "CategoryFlag", Data[i].CategoryFlag);
                    bundle.putInt("Data" + i + "GainBound", Data[i].GainBound);
                    bundle.putInt("Data" + i + "LoseBound", Data[i].LoseBound);
                    bundle.putInt("Data" + i + "PriceBound", Data[i].PriceBound);
                    bundle.putInt("Data" + i + "AmountBound", Data[i].AmountBound);
                }
            }
        } else {
            wCount = 0;
            bundle.putShort("wCount", wCount);
        }
        return bundle;
    }
}
