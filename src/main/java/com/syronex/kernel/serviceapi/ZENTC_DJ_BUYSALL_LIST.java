/*
 * Holds a header of request identifiers plus a list of ZENTC_BUYSALL_ITEM entries, and converts it
 * to and from an Android Bundle. readFromRawData and writeToRawData share one flat key scheme: the
 * header fields under their own names, the item count under "Count", and each item field under its
 * name with the item index appended, so item 2's price sits under "Price2". Both methods must keep
 * the same key names and value types for a round trip to restore the same values.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.ArrayList;

public class ZENTC_DJ_BUYSALL_LIST implements IStockData {

    /**
     * The groups of byte codes below reuse the values 0 to 3, so an equal byte can stand for codes
     * in different groups.
     */
    public static final byte Buy = 0x00;
    public static final byte Sall = 0x01;
    public static final byte JBull = 0x02;
    public static final byte JBear = 0x01;
    public static final byte JBuy = 0x00;
    public static final byte JSall = 0x0003;


    public static final byte ShortSqueeze = 0x02;
    public static final byte LongSqueeze = 0x0003   ;

    public boolean bSupply;
    public short nConsultID;
    public byte nDataType;
    public byte nPeriod;
    public int nServiceID;
    public int nStkID;
    public int nSyncID;


    public int LIST_MAX = 1024;
    public ArrayList<ZENTC_BUYSALL_ITEM> DataList = new ArrayList<>();
    public ZENTC_DJ_BUYSALL_LIST(){

    }
    @Override
    public void readFromRawData(Bundle bundle) {
        // A missing key comes back as the Bundle default (false or 0), so a partial Bundle yields
        // zeroed header fields rather than an error.
        bSupply = bundle.getBoolean("bSupply");
        nConsultID = bundle.getShort("nConsultID");
        nDataType = bundle.getByte("nDataType");
        nPeriod = bundle.getByte("nPeriod");
        nServiceID = bundle.getInt("nServiceID");
        nStkID = bundle.getInt("nStkID");
        nSyncID = bundle.getInt("nSyncID");
        // The count only bounds the loop; if "Count" is missing, 0 or negative, the list ends up
        // empty.
        int size = bundle.getInt("Count");

        // Clearing first means a reused object holds only the items from this Bundle, not ones
        // left from an earlier read.
        DataList.clear();
        for (int i = 0 ; i <size; i++){
            ZENTC_BUYSALL_ITEM tempItem = new ZENTC_BUYSALL_ITEM();
            // Each field is looked up by name plus index; for i = 0 the year is read from "Year0"
            // and the price from "Price0".
            tempItem.Year = bundle.getInt("Year" + i);
            tempItem.Month = bundle.getByte("Month" + i);
            tempItem.Day = bundle.getByte("Day" + i);
            tempItem.Hour = bundle.getByte("Hour" + i);
            tempItem.BuySall = bundle.getByte("BuySall" + i);
            tempItem.Price = bundle.getInt("Price" + i);
            tempItem.MultiFlag = bundle.getBoolean("MultiFlag" + i);
            DataList.add(tempItem);
        }
    }


    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bSupply",bSupply);
        bundle.putShort("nConsultID", nConsultID);
        bundle.putByte("nDataType",nDataType);
        bundle.putByte("nPeriod",nPeriod);
        bundle.putInt("nServiceID", nServiceID);
        bundle.putInt("nStkID",nStkID);
        bundle.putInt("nSyncID", nSyncID);
        // The count written is the list's current size, which readFromRawData later uses as its
        // loop bound.
        int size = DataList.size();
        bundle.putInt("Count",size);
        for ( int i = 0 ; i< DataList.size() ; i++){
            ZENTC_BUYSALL_ITEM tempItem = DataList.get(i);
            bundle.putInt("Year" + i, tempItem.Year);
            bundle.putByte("Month" + i, tempItem.Month);
            bundle.putByte("Day" + i, tempItem.Day);
            bundle.putByte("Hour" + i, tempItem.Hour);
            bundle.putByte("BuySall" + i, tempItem.BuySall);
            bundle.putInt("Price" + i, tempItem.Price);
            bundle.putBoolean("MultiFlag" + i, tempItem.MultiFlag);
        }
        return bundle;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
