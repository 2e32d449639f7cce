/*
 * Moves a bank list for one category between a Bundle and fields, storing each bank's ID and name
 * under keys suffixed by its index.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.fundservicedata.BANKRATE_BANK_INFO;
import com.syronex.kernel.stockservice.IStockData;

public class BANKRATE_BANK_LIST implements IStockData {

    /**
     * 	CMD = 4000<br>
     *  業務代號<br>
     *	Type : BYTE<br>
     *	=>	trade target<br>
     */
    public byte ServiceID;
    public int CategoryID;
    public int Count = 0;
    /**
     * The caller must allocate this with at least Count non-null entries; readFromRawData fills
     * existing entries and never allocates any.
     */
    public BANKRATE_BANK_INFO[] BankList;

    @Override
    public void readFromRawData(Bundle mBundle) {

        ServiceID = mBundle.getByte("ServiceID");
        CategoryID = mBundle.getInt("CategoryID");
        Count = mBundle.getInt("Count");
        // A Count larger than BankList's length throws ArrayIndexOutOfBoundsException, and null
        // entries are skipped.
        if (BankList != null) {
            for (int i = 0; i < Count; i++) {
                if (BankList[i] != null) {
                    BankList[i].BankID = mBundle.getInt("BankID" + i);
                    BankList[i].BankName = mBundle.getCharArray("BankName"+ i);
                }
            }
        }
    }

    @Override
    public Bundle writeToRawData() {

        Bundle mBundle = new Bundle();
        mBundle.putByte("ServiceID", ServiceID);
        mBundle.putInt("CategoryID", CategoryID);
        mBundle.putInt("Count", Count);
        if (BankList != null) {
            for (int i = 0; i < Count; i++) {
                // A null entry writes nothing, so its keys, such as BankID1 and BankName1 for
                // entry 1, read back as 0 and null.
                if (BankList[i] != null) {
                    mBundle.putInt("BankID" + i, BankList[i].BankID);
                    mBundle.putCharArray("BankName" + i, BankList[i].BankName);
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
