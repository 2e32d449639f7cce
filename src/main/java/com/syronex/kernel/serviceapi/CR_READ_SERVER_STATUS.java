/*
 * Adds Bundle conversion to the inherited server-status reply, which is an account count plus an
 * array of per-account entries. Each entry holds internal id, broker id, id head, account number
 * and status. As in the contract-status converter, every slot of data is walked rather than
 * uAccountCount of them. Each field is keyed by name plus slot index, and with data null only the
 * count moves.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.contractservice.CR_REPLY_SERVER_STATUS;
import com.syronex.kernel.stockservice.IStockData;

public class CR_READ_SERVER_STATUS  extends CR_REPLY_SERVER_STATUS implements IStockData {

    @Override
    public void readFromRawData(Bundle bundle) {
        uAccountCount = bundle.getByte("uAccountCount");
        if(data!=null){
            // Fields are assigned in place, so each data[i] must already be a non-null object.
            for(int i=0;i<data.length;i++){
                data[i].uBInternalID = bundle.getInt("uBInternalID"+i);
                data[i].sBrokerID = bundle.getString("sBrokerID"+i);
                data[i].uIDHead = bundle.getByte("uIDHead"+i);
                data[i].uAccount = bundle.getInt("uAccount"+i);
                data[i].uStatus = bundle.getByte("uStatus"+i);
            }
        }
    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putByte("uAccountCount", uAccountCount);
        if(data!=null) {
            for (int i = 0; i < data.length; i++) {
                bundle.putInt("uBInternalID"+i, data[i].uBInternalID);
                bundle.putString("sBrokerID"+i, data[i].sBrokerID);
                bundle.putByte("uIDHead"+i, data[i].uIDHead);
                bundle.putInt("uAccount"+i, data[i].uAccount);
                bundle.putByte("uStatus"+i, data[i].uStatus);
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
