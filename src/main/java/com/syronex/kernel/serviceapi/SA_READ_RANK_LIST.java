/*
 * Carries a rank list query or result through an Android Bundle keyed by field name. It holds a
 * condition, a start sequence, a rank count, an item count and two parallel int arrays of 300
 * slots.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class SA_READ_RANK_LIST implements IStockData {
    public int       uCondition; // 0:Select Station ID || 1:Select Group
    public int       uStartSeq;
    public int       uRankCount;
    public int       uCount;

    public int[]           ServiceID = new int[300];
    public int[]           StockID = new int[300];

    @Override
    public void readFromRawData(Bundle b) {
        uCondition = b.getInt( "uCondition" );
        uStartSeq = b.getInt( "uStartSeq" );
        uRankCount = b.getInt( "uRankCount" );
        uCount = b.getInt( "uCount" );

        // After a read the arrays are the bundle's own, so their length follows the sender. An
        // absent key gives null, and writeToRawData then leaves that key out.
        ServiceID = b.getIntArray( "ServiceID" );
        StockID = b.getIntArray( "StockID" );
    }

    @Override
    public Bundle writeToRawData() {
        Bundle rtn = new Bundle();
        rtn.putInt( "uCondition", uCondition );
        rtn.putInt( "uStartSeq", uStartSeq );
        rtn.putInt( "uRankCount", uRankCount );
        rtn.putInt( "uCount", uCount );

        if(ServiceID != null)
            rtn.putIntArray( "ServiceID", ServiceID );

        if(StockID != null)
            rtn.putIntArray( "StockID", StockID );

        return rtn;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
