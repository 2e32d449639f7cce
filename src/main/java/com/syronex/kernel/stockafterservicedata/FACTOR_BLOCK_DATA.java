/*
 * Holds one 8-byte factor entry, three date bytes, a leap byte and an int factor, which
 * FACTOR_BLOCK reads and writes inline and sizes with getSize.
 */
package com.syronex.kernel.stockafterservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FACTOR_BLOCK_DATA implements IStockData {
    public byte StkYear;
    public byte StkMonth;
    public byte StkDay;
    public byte byLeap;
    public int iFactor;
    @Override
    public void readFromRawData(Bundle data) {
        StkYear = data.getByte("StkYear");
        StkMonth = data.getByte("StkMonth");
        StkDay = data.getByte("StkDay");
        byLeap = data.getByte("byLeap");
        // The factor is stored under Factor, not the field name, so the write below must use the
        // same key.
        iFactor = data.getInt("Factor");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle data = new Bundle();
        data.putByte("StkYear", StkYear);
        data.putByte("StkMonth", StkMonth);
        data.putByte("StkDay", StkDay);
        data.putByte("byLeap", byLeap);
        data.putInt("Factor", iFactor);
        return data;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    /**
     * Static so FACTOR_BLOCK can compute its size without an instance; the value must match the
     * four bytes plus one int that FACTOR_BLOCK lays out per entry.
     */
    static public int getSize() {
        return 8;
    }
}
