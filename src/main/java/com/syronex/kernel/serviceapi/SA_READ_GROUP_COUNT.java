/*
 * Passes one group number and its count through an Android Bundle under "Group" and "Count". An
 * absent key reads back as 0.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class SA_READ_GROUP_COUNT implements IStockData {
    public short     Group;
    public int       Count;

    @Override
    public void readFromRawData(Bundle b) {
        // Read with getShort to match putShort; a key stored as another type returns 0.
        Group = b.getShort( "Group" );
        Count = b.getInt( "Count" );
    }

    @Override
    public Bundle writeToRawData() {
        Bundle rtn = new Bundle();

        rtn.putShort( "Group", Group );
        rtn.putInt( "Count", Count );

        return rtn;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
