/*
 * Carries a history reply through an Android Bundle keyed by field name. It holds a request ID, a
 * result flag, a type flag, a count and four 16-slot int arrays. writeToRawData leaves out null
 * arrays, and readFromRawData takes whatever arrays the bundle holds.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class SA_REPLY_HISTORY_LIST  implements IStockData {
    public short        wReqID;
    public boolean      bResultFlag;       /**   true:Return Data,false:Return no data*/
    public byte         byTypeFlag;        /**   =1:fDayHistory High/Low =2:fPriceHistory*/
    public int          uCount;

    public int[]           ValueYH = new int[16];   /** Value of year H-L , Value1=H Value2=L*/
    public int[]           ValueMM = new int[16];   /** Value of month H-L , Value1=H Value2=L*/
    public int[]           ValueDS = new int[16];   /** Value of day price , low 20 bit is price ,high 11 bit is USN, */
    public int[]           StockCount = new int[16];   /** Volume of stock */

    @Override
    public void readFromRawData(Bundle b) {
        wReqID = b.getShort( "wReqID" );
        bResultFlag = b.getBoolean( "bResultFlag" );
        byTypeFlag = b.getByte( "byTypeFlag" );
        uCount = b.getInt( "uCount" );

        // An absent key leaves the array null; otherwise its length follows the sender, not 16.
        ValueYH = b.getIntArray( "ValueYH" );
        ValueMM = b.getIntArray( "ValueMM" );
        // Values are passed on still packed, as the field comment describes. For example, (3 <<
        // 20) | 1500 carries 1500 in the low 20 bits and 3 above them.
        ValueDS = b.getIntArray( "ValueDS" );
        StockCount = b.getIntArray( "StockCount" );
    }

    @Override
    public Bundle writeToRawData() {
        Bundle rtn = new Bundle();
        rtn.putShort( "wReqID", wReqID );
        rtn.putBoolean( "bResultFlag", bResultFlag );
        rtn.putByte( "byTypeFlag", byTypeFlag );
        rtn.putInt( "uCount", uCount );

        if(ValueYH != null)
            rtn.putIntArray("ValueYH", ValueYH );
        if(ValueMM != null)
            rtn.putIntArray( "ValueMM", ValueMM );
        if(ValueDS != null)
            rtn.putIntArray( "ValueDS", ValueDS );
        if(StockCount != null)
            rtn.putIntArray( "StockCount", StockCount );

        return rtn;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
