/*
 * Holds a date and a fixed rate with the service ID, copied field for field to and from a Bundle
 * under keys named after the fields.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class BANKRATE_BKTW_RATE implements IStockData {

    /**
     * 	CMD = 4005<br>
     * 	業務代號<br> 
     *	Type : BYTE<br>
     */
    public byte ServiceID;
    public int Date;
    public float FixedRate;

    @Override
    public void readFromRawData(Bundle mBundle) {

        ServiceID = mBundle.getByte("ServiceID");
        Date = mBundle.getInt("Date");
        // A missing FixedRate key reads as 0.0f, and a missing Date reads as 0.
        FixedRate = mBundle.getFloat("FixedRate");
    }

    @Override
    public Bundle writeToRawData() {

        Bundle mBundle = new Bundle();
        mBundle.putByte("ServiceID", ServiceID);
        mBundle.putInt("Date", Date);
        mBundle.putFloat("FixedRate", FixedRate);

        return mBundle;
    }

    @Override
    public int getVersion() {
        return 1;
    }

}
