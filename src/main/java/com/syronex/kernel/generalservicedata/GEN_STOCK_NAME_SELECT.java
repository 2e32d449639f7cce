/*
 * Carries a service identifier, two short values and a 32768-entry int array of selected IDs
 * through an Android Bundle keyed by field names.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class GEN_STOCK_NAME_SELECT implements IStockData {
    public static final short ALL_CATEGORY = 1024;

    public byte ServiceID;
    public short SelectNo;
    public short SelectCount;
    /**
     * SelectCount is a short, so it can count at most 32767 of these entries.
     */
    public int[] SelectID = new int[32768];

    public GEN_STOCK_NAME_SELECT() {
    }

    public void clear() {
        ServiceID = 0;
        SelectNo = 0;
        SelectCount = 0;
        Arrays.fill(SelectID, 0);
    }

    @Override
    public void readFromRawData(Bundle raw) {
        ServiceID = raw.getByte("ServiceID");
        SelectNo = raw.getShort("SelectNo");
        SelectCount = raw.getShort("SelectCount");
        SelectID = raw.getIntArray("SelectID");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle b = new Bundle();
        b.putByte("ServiceID", ServiceID);
        b.putShort("SelectNo", SelectNo);
        b.putShort("SelectCount", SelectCount);
        // The whole array is written regardless of SelectCount, so a bundle built from a
        // constructed instance carries all 32768 ints.
        b.putIntArray("SelectID", SelectID);
        return b;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
