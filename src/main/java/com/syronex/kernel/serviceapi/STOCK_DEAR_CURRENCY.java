/*
 * Holds a stock's currency code and currency name for one service, with two flags, and converts
 * them to and from an Android Bundle. The code and name are stored as char arrays under keys
 * spelled like the fields.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class STOCK_DEAR_CURRENCY implements IStockData {
    /**
     * Each char buffer has one slot more than its length constant, 4 for the ID and 9 for the
     * name, which leaves room for a terminating '\0'.
     */
    public static final int CURRENCY_ID_LEN = 3;
    public static final int CURRENCY_NAME_LEN = 8;

    public byte ServiceID;
    public int StockSeq;
    public boolean ForeignFlag;
    public boolean NameFlag;
    public char[] CurrencyID = new char[CURRENCY_ID_LEN + 1];
    public char[] CurrencyName = new char[CURRENCY_NAME_LEN + 1];

    public STOCK_DEAR_CURRENCY() {
    }


    public void clear() {
        ServiceID = 0;
        StockSeq = 0;
        ForeignFlag = false;
        NameFlag = false;
        // Fills the buffers currently held with '\0' instead of allocating new ones.
        Arrays.fill(CurrencyID, '\0');
        Arrays.fill(CurrencyName, '\0');
    }

    /**
     * The char arrays come straight from the Bundle, so their lengths follow what was written, not
     * CURRENCY_ID_LEN + 1 or CURRENCY_NAME_LEN + 1.
     */
    @Override
    public void readFromRawData(Bundle stockdata) {
        ServiceID = stockdata.getByte("ServiceID");
        StockSeq = stockdata.getInt("StockSeq");
        ForeignFlag = stockdata.getBoolean("ForeignFlag");
        NameFlag = stockdata.getBoolean("NameFlag");
        CurrencyID = stockdata.getCharArray("CurrencyID");
        CurrencyName = stockdata.getCharArray("CurrencyName");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle ret = new Bundle();
        ret.putByte("ServiceID", ServiceID);
        ret.putInt("StockSeq", StockSeq);
        ret.putBoolean("ForeignFlag", ForeignFlag);
        ret.putBoolean("NameFlag", NameFlag);
        ret.putCharArray("CurrencyID", CurrencyID);
        ret.putCharArray("CurrencyName", CurrencyName);
        return ret;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
