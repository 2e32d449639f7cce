/*
 * Moves a selection request or reply through an Android Bundle. The request is a condition code
 * plus two parallel int arrays of 300 slots. writeToRawData and readFromRawData use the same keys,
 * so writing and then reading restores the fields.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class SA_READ_CHOICES2 implements IStockData {
    public int        uCondition; // 0:Select Station ID || 1:Select Group
    public int         uCount;
    public int[]           ServiceID = new int[300];
    public int[]           InternalID = new int[300];

    /**
     * Zeroes the count, the condition and every slot in place, so both arrays must be non-null and
     * hold at least 300 entries; this can fail once readFromRawData has replaced them.
     */
    public void Clear(){
        uCondition = 0;
        uCount = 0;

        for(int i=0; i<300; i++){
            ServiceID[i] = 0;
            InternalID[i] = 0;
        }
    }

    @Override
    public void readFromRawData(Bundle b) {
        uCondition = b.getInt( "uCondition" );
        uCount = b.getInt( "uCount" );

        // Both arrays are replaced by the bundle's arrays, so their length follows the sender
        // rather than 300, and a missing key leaves null.
        ServiceID = b.getIntArray( "ServiceID" );
        InternalID = b.getIntArray( "InternalID" );
    }

    @Override
    public Bundle writeToRawData() {
        Bundle rtn = new Bundle();
        rtn.putInt( "uCondition", uCondition );
        rtn.putInt( "uCount", uCount );

        if(ServiceID != null)
            rtn.putIntArray( "ServiceID", ServiceID );

        if(InternalID != null)
            rtn.putIntArray( "InternalID", InternalID );

        return rtn;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
