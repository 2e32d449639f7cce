/*
 * Converts a list of dated readings, each a year, month, day, Thermometer value and WarmCodeLine
 * value, plus overall update date and time fields, to and from a Bundle. The reading count goes
 * under "DataCount", and each reading field goes under its name with the reading index appended.
 * readFromRawData uses that count as its loop bound, and writeToRawData derives it from the list
 * size.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.ArrayList;

public class ZENTC_DJ_THERMOGRAPH implements IStockData {

    public int LIST_MAX = 1024;
    public boolean bSupply;
    public int UpdateDate = 0;
    public int UpdateTime = 0;

    public ArrayList<ZENTC_THERMOGRAPH_ITEM> DataList = new ArrayList<>();

    public ZENTC_DJ_THERMOGRAPH() {

    }

    @Override
    public void readFromRawData(Bundle bundle) {
        bSupply = bundle.getBoolean("bSupply");
        // The count is read before the update fields but is used only as the loop bound; a missing
        // or non-positive count leaves the list empty.
        int size = bundle.getInt("DataCount");
        UpdateDate = bundle.getInt("UpdateDate");
        UpdateTime = bundle.getInt("UpdateTime");
        // Clearing first means the list reflects only this Bundle, not readings from an earlier
        // read.
        DataList.clear();
        for (int i = 0 ; i < size; i++){
            ZENTC_THERMOGRAPH_ITEM item = new ZENTC_THERMOGRAPH_ITEM();
            // Reading 0's fields come from "Year0", "Month0", "Day0", "Thermometer0" and
            // "WarmCodeLine0".
            item.Year = bundle.getInt("Year" + i);
            item.Month = bundle.getByte("Month" + i);
            item.Day = bundle.getByte("Day" + i);
            item.Thermometer = bundle.getInt("Thermometer" + i);
            item.WarmCodeLine = bundle.getInt("WarmCodeLine" + i);
            DataList.add(item);
        }
    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bSupply",bSupply);
        // The count comes from DataList.size(), keeping it equal to the number of indexed readings
        // written below.
        bundle.putInt("DataCount", DataList.size());
        bundle.putInt("UpdateDate",UpdateDate);
        bundle.putInt("UpdateTime",UpdateTime);
        for (int i = 0 ; i< DataList.size() ; i++){
            ZENTC_THERMOGRAPH_ITEM item = DataList.get(i);
            bundle.putInt("Year" + i, item.Year);
            bundle.putByte("Month" + i,item.Month);
            bundle.putByte("Day" + i,item.Day);
            bundle.putInt("Thermometer" + i, item.Thermometer);
            bundle.putInt("WarmCodeLine" + i, item.WarmCodeLine);
        }
        return bundle;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
