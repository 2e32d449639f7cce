/*
 * Holds a single record of date, time, service and stock IDs, a Decimal byte, and buy and sell
 * prices, and converts it to and from a Bundle. Each field maps to exactly one key with the same
 * name, and there is no count or list.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class ZENTC_HSR_BUY_SELL implements IStockData {

    public static final int BASE_YEAR = 2018;
    /**
     * DATA_NA is Integer.MAX_VALUE written in hex, the same value ZENTC_HSR_HIGH_LOW_RED uses
     * through the named constant.
     */
    public int DATA_NA = 0x7fffffff;
    public boolean bSupply;
    public int nDate;
    public int nTime;
    public int ServiceID;
    public int StockID;
    public byte Decimal;
    public int BuyPrice;
    public int SellPrice;


    @Override
    public void readFromRawData(Bundle bundle) {
        // A missing key yields false or 0 for that field, and no other field is affected.
        bSupply = bundle.getBoolean("bSupply");
        nDate = bundle.getInt("nDate");
        nTime = bundle.getInt("nTime");
        ServiceID = bundle.getInt("ServiceID");
        StockID = bundle.getInt("StockID");
        Decimal = bundle.getByte("Decimal");
        BuyPrice = bundle.getInt("BuyPrice");
        SellPrice = bundle.getInt("SellPrice");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bSupply",bSupply);
        bundle.putInt("nDate", nDate);
        bundle.putInt("nTime",nTime);
        bundle.putInt("ServiceID", ServiceID);
        bundle.putInt("StockID",StockID);
        bundle.putByte("Decimal", Decimal);
        bundle.putInt("BuyPrice",BuyPrice);
        bundle.putInt("SellPrice", SellPrice);
        return bundle;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
