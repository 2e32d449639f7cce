/*
 * A RequestData subclass with two byte fields, nConsultID and nService, which are written to and
 * read from a Bundle under keys of the same names.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.stockservice.IStockData;

public class ZENTC_EXIT_DATA extends RequestData implements IStockData {
    public byte nConsultID;
    public byte nService;

    public ZENTC_EXIT_DATA() {

    }

    /**
     * This override copies none of this class's own fields; it only delegates to RequestData.Copy.
     */
    @Override
    protected void Copy(RequestData pData) {
        super.Copy(pData);
    }

    @Override
    public void readFromRawData(Bundle bundle) {
        // A missing key reads back as 0.
        nConsultID = bundle.getByte("nConsultID");
        nService = bundle.getByte("nService");
    }


    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putByte("nConsultID",nConsultID);
        bundle.putByte("nService", nService);
        return bundle;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
