/*
 * Holds a name and an identifier as char buffers, together with a count, an overflow flag and two
 * int arrays of MAX_SEQ_COUNT (100) entries, and round-trips them through an Android Bundle under
 * keys equal to the field names.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class GEN_STOCK_NAME_ID implements IStockData {
    public static final int MAX_SEQ_COUNT = 100;

    public byte ServiceID;
    public char[] Name = new char[20];
    public char[] StkID = new char[13];
    public int Count;
    public boolean OverFlow;
    public int[] SelectSer;
    public int[] SelectSeq;

    /**
     * Only the two int arrays are allocated here. Name and StkID come from their field
     * initializers at 20 and 13 chars, and the scalar fields keep Java defaults that equal
     * clear()'s values.
     */
    public GEN_STOCK_NAME_ID() {
        SelectSer = new int[MAX_SEQ_COUNT];
        SelectSeq = new int[MAX_SEQ_COUNT];
    }

    public void clear() {
        ServiceID = 0;
        Arrays.fill(Name, (char) 0);
        Arrays.fill(StkID, (char) 0);
        Count = 0;
        OverFlow = false;
        Arrays.fill(SelectSer, 0);
        Arrays.fill(SelectSeq, 0);
    }

    @Override
    public void readFromRawData(Bundle raw) {
        ServiceID = raw.getByte("ServiceID");
        // Reading replaces the buffers with the bundle's arrays, so their lengths follow the
        // sender rather than the initial sizes.
        Name = raw.getCharArray("Name");
        StkID = raw.getCharArray("StkID");
        Count = raw.getInt("Count");
        OverFlow = raw.getBoolean("OverFlow");
        SelectSer = raw.getIntArray("SelectSer");
        SelectSeq = raw.getIntArray("SelectSeq");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle b = new Bundle();
        b.putByte("ServiceID", ServiceID);
        b.putCharArray("Name", Name);
        b.putCharArray("StkID", StkID);
        b.putInt("Count", Count);
        b.putBoolean("OverFlow", OverFlow);
        b.putIntArray("SelectSer", SelectSer);
        b.putIntArray("SelectSeq", SelectSeq);
        return b;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
