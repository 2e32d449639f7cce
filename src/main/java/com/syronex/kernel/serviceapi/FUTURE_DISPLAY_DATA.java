/*
 * Holds one futures display list that can be copied into and out of an android Bundle through the
 * IStockData methods. It has a few scalar header fields and five parallel arrays, each allocated
 * with MAX_FUTURE_STK slots. writeToRawData stores every field under a key equal to its field
 * name, and readFromRawData reads back the same keys, so the two methods must keep their key
 * strings identical. clear resets the current arrays in place instead of allocating new ones.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class FUTURE_DISPLAY_DATA implements IStockData {
    /**
     * Length given to Service, StkSeq, ContractID, FutureFlag and PMFlag at construction; an index
     * valid in one of these arrays is valid in all five until readFromRawData replaces them.
     */
    public static final int MAX_FUTURE_STK = 3096;

    public static final int FUTURE_INDEX_MODE = 0;
    public static final int FUTURE_STOCK_MODE = 1;
    public static final int FUTURE_INTL_MODE = 2;

    public static final int SORT_BY_SINGLE = 0;
    public static final int SORT_BY_NEAREST_1 = 1;
    public static final int SORT_BY_NEAREST_2 = 2;
    public static final int SORT_BY_FUTURE = 3;

    public static final int ATTRIB_SPOTS = 0;
    public static final int ATTRIB_NEAREST_1 = 1;
    public static final int ATTRIB_NEAREST_2 = 2;
    public static final int ATTRIB_SPREAD = 3;
    /**
     * 0xFF is 255, well outside the 0 to 3 range of the other ATTRIB_ values.
     */
    public static final int ATTRIB_NONE = 0xFF;

    public byte ServiceID;
    public byte Mode;
    public short ContractIdx;
    public int StkCnt;
    public int[] Service = new int[MAX_FUTURE_STK];
    public int[] StkSeq = new int[MAX_FUTURE_STK];
    public short[] ContractID = new short[MAX_FUTURE_STK];
    public short[] FutureFlag = new short[MAX_FUTURE_STK];
    public boolean[] PMFlag = new boolean[MAX_FUTURE_STK];
    public boolean IsOK;

    @Override
    public int getVersion() {
        return 1;
    }

    public void clear() {
        ServiceID = 0;
        Mode = 0;
        ContractIdx = 0;
        StkCnt = 0;
        // Arrays.fill works on whatever arrays the fields hold now, which may be arrays taken from
        // a Bundle; a null array here makes Arrays.fill throw NullPointerException.
        Arrays.fill(Service, 0);
        Arrays.fill(StkSeq, 0);
        Arrays.fill(ContractID, (short) 0);
        Arrays.fill(FutureFlag, (short) 0);
        Arrays.fill(PMFlag, false);
        IsOK = false;
    }

    @Override
    public void readFromRawData(Bundle bundle) {
        // Bundle getters return 0 or false for a missing key, so an incomplete bundle silently
        // yields zero scalars.
        ServiceID = bundle.getByte("ServiceID");
        Mode = bundle.getByte("Mode");
        ContractIdx = bundle.getShort("ContractIdx");
        StkCnt = bundle.getInt("StkCnt");
        // Array fields are replaced by the Bundle's arrays, which are null when the key is absent
        // and may have a length other than MAX_FUTURE_STK.
        Service = bundle.getIntArray("Service");
        StkSeq = bundle.getIntArray("StkSeq");
        ContractID = bundle.getShortArray("ContractID");
        FutureFlag = bundle.getShortArray("FutureFlag");
        PMFlag = bundle.getBooleanArray("PMFlag");
        IsOK = bundle.getBoolean("IsOK");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putByte("ServiceID", ServiceID);
        bundle.putByte("Mode", Mode);
        bundle.putShort("ContractIdx", ContractIdx);
        bundle.putInt("StkCnt", StkCnt);
        bundle.putIntArray("Service", Service);
        bundle.putIntArray("StkSeq", StkSeq);
        bundle.putShortArray("ContractID", ContractID);
        bundle.putShortArray("FutureFlag", FutureFlag);
        bundle.putBooleanArray("PMFlag", PMFlag);
        bundle.putBoolean("IsOK", IsOK);
        return bundle;
    }
}
