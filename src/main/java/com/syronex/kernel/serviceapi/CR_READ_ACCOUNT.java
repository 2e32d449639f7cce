/*
 * Adds Bundle conversion to the account fields inherited from CR_REPLY_ACCOUNT, so one record can
 * travel as IStockData. That record holds an internal id, broker id, id head, account number and
 * status. Each field is keyed by its own name, and the two methods must keep those keys and types
 * paired.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.contractservice.CR_REPLY_ACCOUNT;
import com.syronex.kernel.stockservice.IStockData;

public class CR_READ_ACCOUNT extends CR_REPLY_ACCOUNT implements IStockData {

    @Override
    public void readFromRawData(Bundle bundle) {
        uBInternalID = bundle.getInt("uBInternalID");
        sBrokerID = bundle.getString("sBrokerID");
        uIDHead = bundle.getByte("uIDHead");
        uAccount = bundle.getInt("uAccount");
        uStatus = bundle.getByte("uStatus");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putInt("uBInternalID", uBInternalID);
        bundle.putString("sBrokerID", sBrokerID);
        bundle.putByte("uIDHead", uIDHead);
        bundle.putInt("uAccount", uAccount);
        bundle.putByte("uStatus", uStatus);
        return bundle;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
