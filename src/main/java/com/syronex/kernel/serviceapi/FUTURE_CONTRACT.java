/*
 * Holds a service id and three char buffers, and copies them to and from an Android Bundle under
 * keys equal to the field names. clear() zero-fills the current buffers in place.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class FUTURE_CONTRACT implements IStockData {

    public static final int CONTRACT_ID_LEN = 4;

    public byte ServiceID;
    /**
     * The buffers start at 4, 13 and 21 chars, and only the length of cContractID is named by a
     * constant.
     */
    public char[] cContractID = new char[CONTRACT_ID_LEN];
    public char[] StockID = new char[13];
    public char[] ContractName = new char[21];

    public void clear() {
        ServiceID = 0;
        Arrays.fill(cContractID, (char) 0);
        Arrays.fill(StockID, (char) 0);
        Arrays.fill(ContractName, (char) 0);
    }

    @Override
    public void readFromRawData(Bundle data) {
        ServiceID = data.getByte("ServiceID");
        // Each field takes the array the Bundle returns, so its length is whatever was stored, and
        // getCharArray gives null for an absent key.
        cContractID = data.getCharArray("cContractID");
        StockID = data.getCharArray("StockID");
        ContractName = data.getCharArray("ContractName");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle data = new Bundle();
        data.putByte("ServiceID", ServiceID);
        data.putCharArray("cContractID", cContractID);
        data.putCharArray("StockID", StockID);
        data.putCharArray("ContractName", ContractName);
        return data;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
