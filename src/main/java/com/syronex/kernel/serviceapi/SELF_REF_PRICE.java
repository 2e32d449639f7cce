/*
 * Stock selection for one service. Either FlagAll marks all stocks, or StkSeq holds up to 300
 * sequence numbers, with nCount giving how many are in use. clear resets the object for reuse, and
 * the Bundle form keeps the array whole under "StkSeq".
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class SELF_REF_PRICE implements IStockData {
    public static final int MAX_STK_SEL = 300;

    public byte ServiceID;
    public boolean FlagAll; // true = All Stock, False = Part Stock
    public short nCount;
    public int StkSeq[] = new int[MAX_STK_SEL];

    public void clear() {
        ServiceID = 0;
        FlagAll = false;
        nCount = 0;
        // Zeroes the array in place and keeps its current length.
        Arrays.fill(StkSeq, 0);
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void readFromRawData(Bundle bundle) {
        ServiceID = bundle.getByte("ServiceID");
        FlagAll = bundle.getBoolean("FlagAll");
        nCount = bundle.getShort("nCount");
        // The array is replaced by the Bundle's array, so its length follows the sender, and it
        // becomes null if the key is absent.
        StkSeq = bundle.getIntArray("StkSeq");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putByte("ServiceID", ServiceID);
        bundle.putBoolean("FlagAll", FlagAll);
        bundle.putShort("nCount", nCount);
        bundle.putIntArray("StkSeq", StkSeq);
        return bundle;
    }
}
