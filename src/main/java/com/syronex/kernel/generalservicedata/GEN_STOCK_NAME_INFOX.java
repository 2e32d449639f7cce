/*
 * Holds a page of up to MAX_STK_PAGE (300) instrument name records, with a service identifier and
 * a sequence number per slot, and flattens the first StkCount of them into an Android Bundle.
 * Per-record fields go under keys built by key(), while ServiceID and StockSeq travel as whole
 * arrays and IsOK as a single boolean. All 300 GEN_STOCK_NAME objects are created once in the
 * constructor and reused by clear() and readFromRawData.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class GEN_STOCK_NAME_INFOX implements IStockData {
    public static final short MAX_STK_PAGE = 300;

    public short StkCount;
    public byte[] ServiceID = new byte[MAX_STK_PAGE];
    public int[] StockSeq = new int[MAX_STK_PAGE];
    public GEN_STOCK_NAME[] StockName = new GEN_STOCK_NAME[MAX_STK_PAGE];

    public boolean IsOK;

    public GEN_STOCK_NAME_INFOX() {
        for (int i = 0; i < MAX_STK_PAGE; i++)
            StockName[i] = new GEN_STOCK_NAME();
    }

    public void clear() {
        StkCount = 0;

        Arrays.fill(ServiceID, (byte) 0);
        Arrays.fill(StockSeq, 0);
        for (int i = 0; i < MAX_STK_PAGE; i++)
            StockName[i].clear();
        IsOK = false;
    }

    @Override
    public void readFromRawData(Bundle raw) {
        StkCount = raw.getShort("StkCount");
        ServiceID = raw.getByteArray("ServiceID");
        StockSeq = raw.getIntArray("StockSeq");

        // StkCount must be between 0 and 300, because slot i is indexed directly. Slots at or
        // beyond StkCount keep their previous contents.
        for (int i = 0; i < StkCount; i++) {
            StockName[i].StockAttrib = raw.getByte(key("StockAttrib", i));
            StockName[i].StockStep = raw.getByte(key("StockStep", i));
            StockName[i].StockDel = raw.getByte(key("StockDel", i));

            StockName[i].StockID = raw.getCharArray(key("StockID", i));
            StockName[i].StockName = raw.getCharArray(key("StockName", i));
            StockName[i].FStockName = raw.getCharArray(key("FStockName", i));
            StockName[i].FullStockName = raw.getCharArray(key("FullStockName", i));
            StockName[i].cContractID = raw.getCharArray(key("cContractID", i));
            StockName[i].FullName = raw.getCharArray(key("FullName", i));

            StockName[i].NearestFlag = raw.getBoolean(key("NearestFlag", i));
        }

        IsOK = raw.getBoolean("IsOK");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle b = new Bundle();
        b.putShort("StkCount", StkCount);
        b.putByteArray("ServiceID", ServiceID);
        b.putIntArray("StockSeq", StockSeq);

        // Only the first StkCount records are written, while the ServiceID and StockSeq arrays are
        // written whole.
        for (int i = 0; i < StkCount; i++) {
            b.putByte(key("StockAttrib", i), StockName[i].StockAttrib);
            b.putByte(key("StockStep", i), StockName[i].StockStep);
            b.putByte(key("StockDel", i), StockName[i].StockDel);

            b.putCharArray(key("StockID", i), StockName[i].StockID);
            b.putCharArray(key("StockName", i), StockName[i].StockName);
            b.putCharArray(key("FStockName", i), StockName[i].FStockName);
            b.putCharArray(key("FullStockName", i), StockName[i].FullStockName);
            b.putCharArray(key("cContractID", i), StockName[i].cContractID);
            b.putCharArray(key("FullName", i), StockName[i].FullName);

            b.putBoolean(key("NearestFlag", i), StockName[i].NearestFlag);
        }

        b.putBoolean("IsOK", IsOK);
        return b;
    }

    /**
     * Record 0 uses the bare field name, and record i uses the name with i appended. For example,
     * key("StockID", 0) is "StockID" and key("StockID", 3) is "StockID3", so slot 0 matches the
     * keys GEN_STOCK_NAME_INFO uses.
     */
    private static String key(String name, int i) {
        return i == 0 ? name : name + i;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
