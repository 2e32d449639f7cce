package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

/**
 * A page of up to MAX_STK_PAGE = 300 stock names. Only the first StkCount entries are read or
 * written.
 */
public class GEN_STOCK_NAME_INFOX implements IStockData {
    public static final short MAX_STK_PAGE = 300;

    public short StkCount;
    public byte[] ServiceID = new byte[MAX_STK_PAGE];
    public int[] StockSeq = new int[MAX_STK_PAGE];
    public GEN_STOCK_NAME[] StockName = new GEN_STOCK_NAME[MAX_STK_PAGE];

    public boolean IsOK;

    /**
     * All 300 GEN_STOCK_NAME slots are created up front so that index access never meets null.
     */
    public GEN_STOCK_NAME_INFOX() {
        for (int i = 0; i < MAX_STK_PAGE; i++)
            StockName[i] = new GEN_STOCK_NAME();
    }

    /**
     * Resets all 300 entries, not only the first StkCount.
     */
    public void clear() {
        StkCount = 0;

        Arrays.fill(ServiceID, (byte) 0);
        Arrays.fill(StockSeq, 0);
        for (int i = 0; i < MAX_STK_PAGE; i++)
            StockName[i].clear();
        IsOK = false;
    }

    /**
     * StkCount must be in 0..300. A larger value throws ArrayIndexOutOfBoundsException on
     * StockName[300], and a negative value runs no iterations.
     */
    @Override
    public void readFromRawData(Bundle raw) {
        StkCount = raw.getShort("StkCount");
        ServiceID = raw.getByteArray("ServiceID");
        StockSeq = raw.getIntArray("StockSeq");

        for (int i = 0; i < StkCount; i++) {
            StockName[i].StockAttrib = raw.getByte("StockAttrib");
            StockName[i].StockStep = raw.getByte("StockStep");
            StockName[i].StockDel = raw.getByte("StockDel");

            StockName[i].StockID = raw.getCharArray("StockID");
            StockName[i].StockName = raw.getCharArray("StockName");
            StockName[i].FStockName = raw.getCharArray("FStockName");
            StockName[i].FullStockName = raw.getCharArray("FullStockName");
            StockName[i].cContractID = raw.getCharArray("cContractID");
            StockName[i].FullName = raw.getCharArray("FullName");

            StockName[i].NearestFlag = raw.getBoolean("NearestFlag");
        }

        // IsOK is read after the entries, so a throw inside the loop leaves it at its earlier
        // value.
        IsOK = raw.getBoolean("IsOK");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle b = new Bundle();
        b.putShort("StkCount", StkCount);
        b.putByteArray("ServiceID", ServiceID);
        b.putIntArray("StockSeq", StockSeq);

        for (int i = 0; i < StkCount; i++) {
            b.putByte("StockAttrib", StockName[i].StockAttrib);
            b.putByte("StockStep", StockName[i].StockStep);
            b.putByte("StockDel", StockName[i].StockDel);

            b.putCharArray("StockID", StockName[i].StockID);
            b.putCharArray("StockName", StockName[i].StockName);
            b.putCharArray("FStockName", StockName[i].FStockName);
            b.putCharArray("FullStockName", StockName[i].FullStockName);
            b.putCharArray("cContractID", StockName[i].cContractID);
            b.putCharArray("FullName", StockName[i].FullName);

            b.putBoolean("NearestFlag", StockName[i].NearestFlag);
        }

        b.putBoolean("IsOK", IsOK);
        return b;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
