/*
 * Carries a warrant rank list through an Android Bundle keyed by field name. It holds a condition,
 * a warrant category, an item count and two parallel 300-slot int arrays.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class SA_READ_RANK_WARRANT_LIST implements IStockData {
    public int       uCondition; // 0:Select Station ID || 1:Select Group
    public int       uWarrantCategory;
    public int       uCount;

    public int[]           ServiceID = new int[300];
    public int[]           StockID = new int[300];

    @Override
    public void readFromRawData(Bundle b) {
        uCondition = b.getInt( "uCondition" );
        uWarrantCategory = b.getInt( "uWarrantCategory" );
        uCount = b.getInt( "uCount" );

        // ServiceID[i] and StockID[i] go together, and both arrays are replaced wholesale; a
        // bundle missing either key leaves that field null.
        ServiceID = b.getIntArray( "ServiceID" );
        StockID = b.getIntArray( "StockID" );
    }

    @Override
    public Bundle writeToRawData() {
        Bundle rtn = new Bundle();
        rtn.putInt( "uCondition", uCondition );
        rtn.putInt( "uWarrantCategory", uWarrantCategory );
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
