/*
 * Converts a list of service and stock ID pairs, plus header and update date and time fields, to
 * and from a Bundle. Each pair is stored under "ServiceID" and "StockID" with its index appended,
 * and the pair count under "StockCount".
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.ArrayList;

public class ZENTC_DJ_CONDITION_LIST implements IStockData {

    public boolean bSupply;
    public short nConsultID;
    public byte nDataType;
    public int UpdateDate = 0;
    public int UpdateTime =0;
    public int StockCount = 0;
    public ArrayList<ZENTC_DJ_CONDITION_ITEM> DataList = new ArrayList<>();

    public ZENTC_DJ_CONDITION_LIST() {

    }
    @Override
    public void readFromRawData(Bundle bundle) {
        bSupply = bundle.getBoolean("bSupply");
        nConsultID = bundle.getShort("nConsultID");
        nDataType = bundle.getByte("nDataType");
        UpdateDate = bundle.getInt("UpdateDate");
        UpdateTime = bundle.getInt("UpdateTime");
        // StockCount is both kept in the field and used as the loop bound, so after a read it
        // equals the number of items added.
        StockCount = bundle.getInt("StockCount");
        // Clearing first drops pairs from any earlier read of this object.
        DataList.clear();
        for (int i = 0 ; i < StockCount; i++){
            ZENTC_DJ_CONDITION_ITEM temp = new ZENTC_DJ_CONDITION_ITEM();
            temp.ServiceID = bundle.getInt("ServiceID" + i);
            temp.StockID = bundle.getInt("StockID" + i);
            DataList.add(temp);
        }
    }


    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bSupply",bSupply);
        bundle.putShort("nConsultID",nConsultID);
        bundle.putByte("nDataType", nDataType);
        bundle.putInt("UpdateDate", UpdateDate);
        bundle.putInt("UpdateTime", UpdateTime);
        int size = DataList.size();
        // The written count is taken from DataList.size(), not from the StockCount field, so
        // whatever StockCount holds has no effect on the output.
        bundle.putInt("StockCount", size);

        for (int i = 0 ; i < DataList.size(); i++){
            ZENTC_DJ_CONDITION_ITEM item = DataList.get(i);
            // The key is the field name plus the index, so pair 1 goes to "ServiceID1" and
            // "StockID1".
            bundle.putInt("ServiceID"+i,item.ServiceID);
            bundle.putInt("StockID" + i,item.StockID);
        }
        return bundle;
    }


    @Override
    public int getVersion() {
        return 1;
    }
}
