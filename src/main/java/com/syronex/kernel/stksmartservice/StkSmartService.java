/*
 * Plugs this package's encoder/decoder client and the StkSmartDataClient into BaseServiceClient
 * and reports that no login request is needed.
 */
package com.syronex.kernel.stksmartservice;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.BaseServiceClient;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.stksmartservicedata.StkSmartDataClient;
import com.syronex.kernel.stockservice.StockService;

public class StkSmartService extends BaseServiceClient {

    @Override
    public void OnRemoteDataServerConnected() {
        // On connection to the remote data server, issues a StockService.ReadData call with 24, 1
        // and a null third argument.
        StockService.ReadData(24, 1, null);
    }

    @Override
    public ServiceEncDecClient AllocEncDecClient() {
        // Hands out a new instance on each call.
        return new StkSmartServiceEncDecClient();
    }

    @Override
    public BaseDataClient AllocDataClient() {
        return new StkSmartDataClient();
    }

    @Override
    public boolean IsRequestLogin() {
        return false;
    }

}
