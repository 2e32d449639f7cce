/*
 * Holds a table of up to 32 contract kinds, each an id and a name row of CONTRACT_NAME_LEN + 1 =
 * 14 chars, and moves it to and from a Bundle. The whole id array goes in under one key. Only the
 * first Count name rows are written and read, under the keys "ContractName0", "ContractName1" and
 * so on.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class CONTRACT_KIND implements IStockData {
    public final static int MAIN_CONTRACT_KIND_NUM=32;
    public final static int CONTRACT_NAME_LEN=13;
    public byte ServiceID;
    public short Count;
    public short[] ContractID= new short[MAIN_CONTRACT_KIND_NUM];
    public char[][] ContractName =new char[MAIN_CONTRACT_KIND_NUM][CONTRACT_NAME_LEN+1];

    public void clear() {
        ServiceID = 0;
        Count = 0;
        Arrays.fill(ContractID, (short)0);
        for (int i = 0; i < MAIN_CONTRACT_KIND_NUM; i++) {
            Arrays.fill(ContractName[i], (char)0);
        }
    }

    @Override
    public void readFromRawData(Bundle bundle) {
        ServiceID = bundle.getByte("ServiceID");
        Count = bundle.getShort("Count");
        ContractID = bundle.getShortArray("ContractID");
        // Count must not exceed MAIN_CONTRACT_KIND_NUM: a Count of 33 would reach row 32 and throw
        // ArrayIndexOutOfBoundsException. Rows at or past Count keep their previous contents.
        for (int i = 0; i < Count; i++) {
            ContractName[i] = bundle.getCharArray("ContractName" + i);
        }
    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putByte("ServiceID", ServiceID);
        bundle.putShort("Count", Count);
        bundle.putShortArray("ContractID", ContractID);
        for (int i = 0; i < Count; i++) {
            bundle.putCharArray("ContractName" + i, ContractName[i]);
        }
        return bundle;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
