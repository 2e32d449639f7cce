/*
 * Variant of the stock-after service that supplies the US encoder/decoder and a
 * StockAfterServiceDataClient. It keeps the data client in a field, takes no action on connect or
 * disconnect, and requests no login.
 */
package com.syronex.kernel.stockafterservice;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.BaseServiceClient;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.stockafterservicedata.StockAfterServiceDataClient;

public class StockAfterServiceUS extends BaseServiceClient {
    StockAfterServiceDataClient dataClient9 = null;
    @Override
    public   ServiceEncDecClient AllocEncDecClient() {
        return new StockAfterServiceUSEncDecClient();
    }


    @Override
    public   BaseDataClient AllocDataClient() {
        dataClient9 = new StockAfterServiceDataClient();
        return dataClient9;
    }

    @Override
    public void OnRemoteDataServerConnected() {

    }

    @Override
    public void OnRemoteDataServerDisConnected() {

    }

    @Override
    public boolean IsRequestLogin() {
        return false;
    }
}
