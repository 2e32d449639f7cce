/*
 * Adds Bundle conversion to the inherited contract-status reply, which is an account count plus an
 * array of per-account entries. Every slot of data is written and read, not just uAccountCount of
 * them. Each field is keyed by its name plus the slot index, so the reader needs a data array at
 * least as long as the writer's, with a non-null object in each slot.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.contractservice.CR_REPLY_CONTRACT_STATUS;
import com.syronex.kernel.stockservice.IStockData;

public class CR_READ_CONTRACT_STATUS  extends CR_REPLY_CONTRACT_STATUS implements IStockData {

    @Override
    public void readFromRawData(Bundle bundle) {
        uAccountCount = bundle.getByte("uAccountCount");
        // When data is null only the count is read and no entries are touched.
        if(data!=null){
            for (int i = 0; i < data.length; i++) {
                data[i].uBInternalID = bundle.getInt("uBInternalID"+i);
                data[i].sBrokerID = bundle.getString("sBrokerID"+i);
                data[i].uAccount = bundle.getInt("uAccount"+i);
                data[i].uRecords = bundle.getLong("uRecords"+i);
            }
        }
    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putByte("uAccountCount", uAccountCount);
        if(data!=null){
            for (int i = 0; i < data.length; i++) {
                bundle.putInt("uBInternalID"+i, data[i].uBInternalID);
                bundle.putString("sBrokerID"+i, data[i].sBrokerID);
                bundle.putInt("uAccount"+i, data[i].uAccount);
                bundle.putLong("uRecords"+i, data[i].uRecords);
            }
            return bundle;
        }
        return bundle;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
