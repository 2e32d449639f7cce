/*
 * Moves one bank's rate table for a date between a Bundle and fields, using six keys per rate
 * entry, each suffixed by the entry's index.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.fundservicedata.BANKRATE_RATE_INFO;
import com.syronex.kernel.stockservice.IStockData;

public class BANKRATE_BANK_RATE implements IStockData {

    /**
     * 	CMD = 4001<br>
     * 	業務代號<br>
     *	Type : BYTE<br>
     */
    public byte ServiceID;
    public int BankID;
    public int Date;
    public int Count = 0;
    /**
     * The caller allocates this; readFromRawData fills only existing non-null entries up to Count,
     * so the array must be at least Count long.
     */
    public BANKRATE_RATE_INFO[] RateList;

    @Override
    public void readFromRawData(Bundle mBundle) {

        ServiceID = mBundle.getByte("ServiceID");
        BankID = mBundle.getInt("BankID");
        Date = mBundle.getInt("Date");
        Count = mBundle.getInt("Count");
        if (RateList != null) {
            // For entry 2 the keys are RateID2, RateName2, Range2, Amount2, FixedRate2 and
            // FloatingRate2. A missing key yields 0, 0.0f or null from Bundle.
            for (int i = 0; i < Count; i++) {
                if (RateList[i] != null) {
                    RateList[i].RateID = mBundle.getInt("RateID" + i);
                    RateList[i].RateName = mBundle.getCharArray("RateName" + i);
                    RateList[i].Range = mBundle.getCharArray("Range" + i);
                    RateList[i].Amount = mBundle.getCharArray("Amount" + i);
                    RateList[i].FixedRate = mBundle.getFloat("FixedRate" + i);
                    RateList[i].FloatingRate = mBundle.getFloat("FloatingRate" + i);
                }
            }
        }
    }

    @Override
    public Bundle writeToRawData() {

        Bundle mBundle = new Bundle();
        mBundle.putByte("ServiceID", ServiceID);
        mBundle.putInt("BankID", BankID);
        mBundle.putInt("Date", Date);
        mBundle.putInt("Count", Count);
        // Count is written even when RateList is null, so a reader can get a Count with no entry
        // keys behind it.
        if (RateList != null) {
            for (int i = 0; i < Count; i++) {
                if (RateList[i] != null) {
                    mBundle.putInt("RateID" + i, RateList[i].RateID);
                    mBundle.putCharArray("RateName" + i, RateList[i].RateName);
                    mBundle.putCharArray("Range" + i, RateList[i].Range);
                    mBundle.putCharArray("Amount" + i, RateList[i].Amount);
                    mBundle.putFloat("FixedRate" + i, RateList[i].FixedRate);
                    mBundle.putFloat("FloatingRate" + i, RateList[i].FloatingRate);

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
