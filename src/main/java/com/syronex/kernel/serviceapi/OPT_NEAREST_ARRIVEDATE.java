/*
 * Carries a service ID, a contract ID held as a char array, an AM/PM flag and an arrive date
 * through a Bundle. writeToRawData and readFromRawData use the same keys and types.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

// 定義OPT_NEAREST_ARRIVEDATE結構
public class OPT_NEAREST_ARRIVEDATE  implements IStockData {
    public static final int CONTRACT_ID_LEN = 3;
    public byte ServiceID;
    /**
     * Sized CONTRACT_ID_LEN + 1, which is 4 chars, only at construction. readFromRawData replaces
     * the array with whatever the Bundle holds, which may differ in length or be null when the key
     * is absent.
     */
    public char[] cContractID = new char[CONTRACT_ID_LEN + 1];
    public boolean AMPMFlag;
    public int ArriveDate;

    //------------------------------------------------------------------------------
    public OPT_NEAREST_ARRIVEDATE()
    {
        super();
    }

    public void readFromRawData(Bundle rawData) {
        ServiceID = rawData.getByte("ServiceID");
        cContractID = rawData.getCharArray("cContractID");
        AMPMFlag = rawData.getBoolean("AMPMFlag");
        ArriveDate = rawData.getInt("ArriveDate");
    }

    public Bundle writeToRawData() {

        Bundle rawData = new Bundle();
        rawData.putByte("ServiceID", ServiceID);
        rawData.putCharArray("cContractID", cContractID);
        rawData.putBoolean("AMPMFlag", AMPMFlag);
        rawData.putInt("ArriveDate", ArriveDate);

        return rawData;
    }

    public int getVersion() {
        return 1;
    }
}
