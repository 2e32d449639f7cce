/*
 * Moves a list of rate categories between a Bundle and fields, storing each category's ID and name
 * under index-suffixed keys such as CategoryID0 and CategoryName0.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.fundservicedata.BANKRATE_CATEGORY_INFO;
import com.syronex.kernel.stockservice.IStockData;

public class BANKRATE_CATEGORY_LIST implements IStockData {

    /**
     * 	CMD = 4003<br>
     *  業務代號<br>
     *	Type : BYTE<br>
     */
    public byte ServiceID;
    public int Count = 0;
    /**
     * The caller allocates this. readFromRawData fills only existing non-null entries and throws
     * ArrayIndexOutOfBoundsException if Count exceeds the array's length.
     */
    public BANKRATE_CATEGORY_INFO[] CategoryList;

    @Override
    public void readFromRawData(Bundle mBundle) {

        ServiceID = mBundle.getByte("ServiceID");
        Count = mBundle.getInt("Count");
        if (CategoryList != null) {
            for (int i = 0; i < Count; i++) {
                if (CategoryList[i] != null) {
                    CategoryList[i].CategoryID = mBundle.getInt("CategoryID" + i);
                    CategoryList[i].CategoryName = mBundle.getCharArray("CategoryName"+ i);
                }
            }
        }
    }

    @Override
    public Bundle writeToRawData() {

        Bundle mBundle = new Bundle();
        mBundle.putByte("ServiceID", ServiceID);
        mBundle.putInt("Count", Count);
        if (CategoryList != null) {
            for (int i = 0; i < Count; i++) {
                // Null entries are skipped, so their keys are absent and read back as 0 and null.
                if (CategoryList[i] != null) {
                    mBundle.putInt("CategoryID" + i, CategoryList[i].CategoryID);
                    mBundle.putCharArray("CategoryName" + i, CategoryList[i].CategoryName);
                }
            }
        }
        return mBundle;
    }

    @Override
    public int getVersion() {
        return 1;
    }

}
