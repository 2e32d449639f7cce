/*
 * Holds one contract's identity record (service, market, contract code, expiry year and month,
 * external id, name, index, price step) and moves it to and from an Android Bundle through the
 * IStockData methods. Each field is stored under a key equal to its own name, and readFromRawData
 * and writeToRawData use the same keys and types, so a Bundle written by one instance can be read
 * back by another. clear zeroes every field in place and keeps whatever char arrays the object
 * holds at that moment.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class CONTRACT_ID_MAP_NAME implements IStockData {
    public byte ServiceID ;
    public short Market;
    /**
     * Length 4 is CONTRACT_ID_LEN plus one, as StockName's 19 is STK_NAME_LEN (18) plus one.
     */
    public char[] cContractID = new char[4];
    public byte Year;
    public byte Month;
    public short ExternalID;
    public char[] StockName = new char[19]; // contract name
    public short ContractIdx;
    public byte ExecutePriceStep;
    public final static int CONTRACT_ID_LEN=3;
    public final static int STK_NAME_LEN=18;

    public void clear() {
        ServiceID = 0;
        Market =0;
        Arrays.fill(cContractID, (char)0);
        Year = 0;
        Month = 0;
        ExternalID = 0;
        Arrays.fill(StockName, (char)0);
        ContractIdx = 0;
        ExecutePriceStep = 0;


    }

    @Override
    public void readFromRawData(Bundle bundle) {
        ServiceID = bundle.getByte("ServiceID");
        Market = bundle.getShort("Market");
        // The array from the Bundle replaces the preallocated one, so its length is whatever the
        // writer stored, not necessarily 4; StockName below behaves the same way.
        cContractID = bundle.getCharArray("cContractID");
        Year = bundle.getByte("Year");
        Month = bundle.getByte("Month");
        ExternalID = bundle.getShort("ExternalID");
        StockName = bundle.getCharArray("StockName");
        ContractIdx = bundle.getShort("ContractIdx");
        ExecutePriceStep = bundle.getByte("ExecutePriceStep");

    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putByte("ServiceID", ServiceID);
        bundle.putShort("Market", Market);
        bundle.putCharArray("cContractID", cContractID);
        bundle.putByte("Year", Year );
        bundle.putByte("Month", Month );
        bundle.putShort("ExternalID", ExternalID);
        bundle.putCharArray("StockName", StockName);
        bundle.putShort("ContractIdx", ContractIdx);
        bundle.putByte("ExecutePriceStep", ExecutePriceStep );
        return bundle;

    }

    @Override
    public int getVersion() {
        return 1;
    }
}
