/*
 * Service client whose factory methods supply the contract data client and the encoder/decoder
 * client. When the remote data server connects, it issues one StockService.ReadData call. It also
 * reports that no login request is needed.
 */
package com.syronex.kernel.contractservice;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.BaseServiceClient;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.contractservicedata.ContractServiceDataClient;
import com.syronex.kernel.stockservice.StockService;

public class ContractService extends BaseServiceClient {

    @Override
    public BaseDataClient AllocDataClient() {
        return new ContractServiceDataClient();
    }

    @Override
    public ServiceEncDecClient AllocEncDecClient() {
        return new ContractServiceEncDecClient();
    }

    @Override
    public void OnRemoteDataServerConnected() {
        StockService.ReadData(35, 1100, null);
    }

    @Override
    public boolean IsRequestLogin() {
        return false;
    }

}
