/*
 * Converts a dated list of per-stock records to and from a Bundle. Each
 * ZENTC_HSR_HIGH_LOW_RED_DATA record holds two IDs, a Decimal byte, six char arrays and four int
 * values, and each field is stored under its name with the record index appended, with the record
 * count under "nCount". The constructor creates the list, and both methods check DataList for
 * null: readFromRawData recreates it, while writeToRawData keeps the existing nCount instead of
 * taking a list size.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.ArrayList;

public class ZENTC_HSR_HIGH_LOW_RED implements IStockData {

    public static final int BASE_YEAR = 2018;

    public int LIST_MAX = 31;
    /**
     * DATA_NA matches the Integer.MAX_VALUE that ZENTC_HSR_HIGH_LOW_RED_DATA puts into its four
     * int values at construction.
     */
    public int DATA_NA = Integer.MAX_VALUE;

    public boolean bSupply;

    public ArrayList<ZENTC_HSR_HIGH_LOW_RED_DATA> DataList = null;

    public int nDate, nTime;
    public int nCount;

    public ZENTC_HSR_HIGH_LOW_RED() {
        DataList = new ArrayList<ZENTC_HSR_HIGH_LOW_RED_DATA>();
    }

    @Override
    public void readFromRawData(Bundle bundle) {
        bSupply = bundle.getBoolean("bSupply");
        nDate = bundle.getInt("nDate");
        nTime = bundle.getInt("nTime");
        // nCount is kept in the field and drives the loop, so after a read it equals the number of
        // records in DataList.
        nCount = bundle.getInt("nCount");

        // The list is recreated if a caller set it to null, and the clear then drops records from
        // any earlier read.
        if (DataList == null)
            DataList = new ArrayList<ZENTC_HSR_HIGH_LOW_RED_DATA>();
        DataList.clear();
        for (int i = 0 ; i < nCount; i++){
            // A new record starts with 5-char arrays and MAX_VALUE ints, but every field is
            // overwritten from the Bundle. A missing int key gives 0 and a missing char-array key
            // gives null, so those constructor defaults do not survive a read.
            ZENTC_HSR_HIGH_LOW_RED_DATA data = new ZENTC_HSR_HIGH_LOW_RED_DATA();
            data.ServiceID = bundle.getInt("ServiceID" + i);
            data.StockID = bundle.getInt("StockID" + i);
            data.Decimal = bundle.getByte("Decimal" + i);
            // Each char array comes back with the length it was written with, which need not be 5.
            data.StockIDCode = bundle.getCharArray("StockIDCode" + i);
            data.StockNameCode = bundle.getCharArray("StockNameCode" + i);
            data.DealPriceCode = bundle.getCharArray("DealPriceCode" + i);
            data.DealPrice = bundle.getInt("DealPrice" + i);
            data.LowBPCode = bundle.getCharArray("LowBPCode" + i);
            data.LowBP  = bundle.getInt("LowBP" + i);
            data.HighBPCode = bundle.getCharArray("HighBPCode" + i);
            data.HighBP = bundle.getInt("HighBP" + i);
            data.RedOneCode = bundle.getCharArray("RedOneCode" + i);
            data.RedOne = bundle.getInt("RedOne" + i);
            DataList.add(data);
        }
    }

    @Override
    public Bundle writeToRawData() {

        Bundle bundle = new Bundle();
        bundle.putBoolean("bSupply", bSupply);
        bundle.putInt("nDate", nDate);
        bundle.putInt("nTime", nTime);
        // With a list present, the count is refreshed from its size, which also overwrites the
        // nCount field. For example, 3 records give nCount 3 and keys "ServiceID0" to
        // "ServiceID2".
        if (DataList != null )
            nCount = DataList.size();

        bundle.putInt("nCount", nCount);

        for (int i = 0 ; i< nCount ; i++){
            ZENTC_HSR_HIGH_LOW_RED_DATA data = DataList.get(i);
            bundle.putInt("ServiceID" + i , data.ServiceID);
            bundle.putInt("StockID" + i , data.StockID);
            bundle.putByte("Decimal" + i , data.Decimal);
            bundle.putCharArray("StockIDCode" + i , data.StockIDCode);
            bundle.putCharArray("StockNameCode" + i , data.StockNameCode);
            bundle.putCharArray("DealPriceCode" + i , data.DealPriceCode);
            bundle.putInt("DealPrice" + i , data.DealPrice);
            bundle.putCharArray("LowBPCode" + i , data.LowBPCode);
            bundle.putInt("LowBP" + i , data.LowBP);
            bundle.putCharArray("HighBPCode" + i , data.HighBPCode);
            bundle.putInt("HighBP" + i , data.HighBP);
            bundle.putCharArray("RedOneCode" + i , data.RedOneCode);
            bundle.putInt("RedOne" + i , data.RedOne);
        }

        return bundle;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
