/*
 * Carries one stock record through a Bundle: market, dates, two sell entries, buy shares, rate,
 * and stock and broker fields. The arrays are allocated at fixed sizes on construction, and
 * clear() zeroes the scalars and fills the current arrays in place. writeToRawData and
 * readFromRawData move every field under a key equal to its name with a matching typed putter and
 * getter. Because reads replace the arrays, their sizes after a read follow the Bundle, not the
 * constants.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class PETITION_BUY_STOCK_DATA  implements IStockData{
    /**
     * SellShares and SellPrice are both sized by SELL_COUNT, so each has 2 slots on construction.
     */
    public static final int SELL_COUNT = 2;
    public static final int DATE_COUNT = 6;
    /**
     * Each char array gets one slot beyond its length constant: 16 for StockID, 65 for StockName
     * and 9 for BrokerName.
     */
    public static final int STOCK_ID_LEN = 15;
    public static final int STOCK_NAME_LEN = 64;
    public static final int BROKER_NAME_LEN = 8;

    public byte ServiceID;
    public int InternalID;
    public int TemporaryID;
    public int MarketID;
    public int []Date = new int[DATE_COUNT];
    public long[] SellShares = new long[SELL_COUNT];
    public long[] SellPrice = new long[SELL_COUNT];
    public long BuyShares;
    public long Rate;
    public char []StockID = new char[STOCK_ID_LEN + 1];
    public char []StockName = new char[STOCK_NAME_LEN + 1];
    public int BrokerID;
    public char []BrokerName = new char[BROKER_NAME_LEN + 1];

    public void clear()
    {
        ServiceID = 0;
        InternalID = 0;
        TemporaryID = 0;
        MarketID = 0;
        Arrays.fill(Date, 0);
        // Arrays.fill(long[], long) receives the int 0 widened to 0L.
        Arrays.fill(SellShares, 0);
        Arrays.fill(SellPrice, 0);
        BuyShares = 0;
        Rate = 0;
        Arrays.fill(StockID, (char)0);
        Arrays.fill(StockName, (char)0);
        BrokerID = 0;
        Arrays.fill(BrokerName, (char)0);
    }

    //------------------------------------------------------------------------------

    public void readFromRawData(Bundle rawData) {
        // Every array field is replaced by the Bundle's array, and a missing key leaves that field
        // null rather than zero-filled.
        ServiceID = rawData.getByte("ServiceID");
        InternalID = rawData.getInt("InternalID");
        TemporaryID = rawData.getInt("TemporaryID");
        MarketID = rawData.getInt("MarketID");
        Date = rawData.getIntArray("Date");
        SellShares = rawData.getLongArray("SellShares");
        SellPrice = rawData.getLongArray("SellPrice");
        BuyShares = rawData.getLong("BuyShares");
        Rate = rawData.getLong("Rate");
        StockID = rawData.getCharArray("StockID");
        StockName = rawData.getCharArray("StockName");
        BrokerID = rawData.getInt("BrokerID");
        BrokerName = rawData.getCharArray("BrokerName");

    }

    public Bundle writeToRawData() {

        Bundle rawData = new Bundle();
        rawData.putByte("ServiceID", ServiceID);
        rawData.putInt("InternalID", InternalID);
        rawData.putInt("TemporaryID", TemporaryID);
        rawData.putInt("MarketID", MarketID);
        rawData.putIntArray("Date", Date);
        rawData.putLongArray("SellShares", SellShares);
        rawData.putLongArray("SellPrice", SellPrice);
        rawData.putLong("BuyShares", BuyShares);
        rawData.putLong("Rate", Rate);
        rawData.putCharArray("StockID", StockID);
        rawData.putCharArray("StockName", StockName);
        rawData.putInt("BrokerID", BrokerID);
        rawData.putCharArray("BrokerName", BrokerName);

        return rawData;
    }

    public int getVersion() {
        return 1;
    }
}
