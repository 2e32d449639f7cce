/*
 * Carries a read flag and six group name strings through an Android Bundle under keys that match
 * the field names. Each field is written and read on its own, so a write followed by a read
 * restores all of them.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class SA_READ_GROUPNAME  implements IStockData {
    public boolean                   bReadFlag;
    public String                    Group_NameI;
    public String                    Group_NameII;
    public String                    Group_NameIII;
    public String                    Group_NameIV;
    public String                    Group_NameV;
    public String                    Group_NameVI;

    @Override
    public void readFromRawData(Bundle b) {
        bReadFlag = b.getBoolean( "bReadFlag" );

        // A name absent from the bundle reads back as null, and a null name written by
        // writeToRawData also comes back as null.
        Group_NameI = b.getString( "Group_NameI" );
        Group_NameII = b.getString( "Group_NameII" );
        Group_NameIII = b.getString( "Group_NameIII" );
        Group_NameIV = b.getString( "Group_NameIV" );
        Group_NameV = b.getString( "Group_NameV" );
        Group_NameVI = b.getString( "Group_NameVI" );
    }

    @Override
    public Bundle writeToRawData() {
        Bundle rtn = new Bundle();

        // No count or index is involved, since each key holds one value; adding a seventh name
        // needs matching lines in both methods.
        rtn.putBoolean( "bReadFlag", bReadFlag );
        rtn.putString( "Group_NameI", Group_NameI );
        rtn.putString( "Group_NameII", Group_NameII );
        rtn.putString( "Group_NameIII", Group_NameIII );
        rtn.putString( "Group_NameIV", Group_NameIV );
        rtn.putString( "Group_NameV", Group_NameV );
        rtn.putString( "Group_NameVI", Group_NameVI );
        return rtn;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
