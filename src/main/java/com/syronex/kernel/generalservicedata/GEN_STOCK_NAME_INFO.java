/*
 * Pairs a service identifier and an instrument sequence number with one GEN_STOCK_NAME record, and
 * flattens that record into an Android Bundle because GEN_STOCK_NAME has no conversion of its own.
 * writeToRawData puts the nested fields under keys equal to their field names. readFromRawData
 * reads the same keys back into the existing nested object rather than creating a new one.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class GEN_STOCK_NAME_INFO implements IStockData {
    public byte ServiceID;
    public int StockSeq;
    public GEN_STOCK_NAME StockName;

    public GEN_STOCK_NAME_INFO() {
        StockName = new GEN_STOCK_NAME();
    }

    public void clear() {
        ServiceID = 0;
        StockSeq = 0;
        StockName.clear();
    }

    @Override
    public void readFromRawData(Bundle raw) {
        ServiceID = raw.getByte("ServiceID");
        StockSeq = raw.getInt("StockSeq");

        // The nested keys are read only when StockName is not null. The constructor always creates
        // one, so this guard matters only if a caller has set the public field to null.
        if (StockName != null) {
            StockName.StockAttrib = raw.getByte("StockAttrib");
            StockName.StockStep = raw.getByte("StockStep");
            StockName.StockDel = raw.getByte("StockDel");

            StockName.StockID = raw.getCharArray("StockID");
            StockName.StockName = raw.getCharArray("StockName");
            StockName.FStockName = raw.getCharArray("FStockName");
            StockName.FullStockName = raw.getCharArray("FullStockName");
            StockName.cContractID = raw.getCharArray("cContractID");
            StockName.FullName = raw.getCharArray("FullName");

            StockName.NearestFlag = raw.getBoolean("NearestFlag");
        }
    }

    @Override
    public Bundle writeToRawData() {
        Bundle b = new Bundle();
        b.putByte("ServiceID", ServiceID);
        b.putInt("StockSeq", StockSeq);

        // This is the same guard as on reading: when StockName is null, the bundle holds only
        // ServiceID and StockSeq.
        if (StockName != null) {
            b.putByte("StockAttrib", StockName.StockAttrib);
            b.putByte("StockStep", StockName.StockStep);
            b.putByte("StockDel", StockName.StockDel);

            b.putCharArray("StockID", StockName.StockID);
            b.putCharArray("StockName", StockName.StockName);
            b.putCharArray("FStockName", StockName.FStockName);
            b.putCharArray("FullStockName", StockName.FullStockName);
            b.putCharArray("cContractID", StockName.cContractID);
            b.putCharArray("FullName", StockName.FullName);

            b.putBoolean("NearestFlag", StockName.NearestFlag);
        }

        return b;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
