/*
 * Plugs the macmd service into the shared service client base class. It supplies new
 * MacmdServiceEncDecClient and MacmdServiceDataClient objects when asked, issues a StockService
 * read once the remote data server connects, and reports that no login is requested.
 */
package com.syronex.kernel.macmdservice;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.BaseServiceClient;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.macmdservicedata.MacmdServiceDataClient;
import com.syronex.kernel.stockservice.StockService;

public class MacmdService extends BaseServiceClient {
    @Override
    public ServiceEncDecClient AllocEncDecClient() {
        // Returns a fresh object on every call, so no encoder/decoder instance is shared between
        // callers.
        return(new MacmdServiceEncDecClient());
    }

    @Override
    public BaseDataClient AllocDataClient() {
        return(new MacmdServiceDataClient());
    }

    @Override
    public void OnRemoteDataServerConnected() {

        // Runs on each connection and issues one fixed StockService.ReadData request, passing null
        // as the third argument.
        StockService.ReadData(20, 9, null);

    }

    @Override
    public boolean IsRequestLogin() {
        // Returns false regardless of any state.
        return false;
    }
}
