/*
 * Wires the stock-after service into the base service client. It supplies its encoder/decoder and
 * data client, and keeps the data client so the connect callback can reach it. Because that field
 * is set in AllocDataClient, OnRemoteDataServerConnected does nothing if AllocDataClient has not
 * run first. No login is requested.
 */
package com.syronex.kernel.stockafterservice;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.BaseServiceClient;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.serviceapi.TEK_STK_SERVER_CONNECT;
import com.syronex.kernel.stockafterservicedata.StockAfterServiceDataClient;
import com.syronex.kernel.stockafterservicedata.TekKline;

public class StockAfterService extends BaseServiceClient{
    StockAfterServiceDataClient dataClient8 = null;
    @Override
    public ServiceEncDecClient AllocEncDecClient() {
        return new StockAfterServiceEncDecClient();
    }

    @Override
    public BaseDataClient AllocDataClient() {
        dataClient8 = new StockAfterServiceDataClient();
        return dataClient8;
    }

    @Override
    public void OnRemoteDataServerConnected() {
        // Only a data client whose service ID is 1 sends the connect notice. The service ID is
        // converted with TekKline.TechService2Service, byConnect is set to 1, and the notice goes
        // out through ReadData with code 0x0A.
        if (dataClient8!=null&&dataClient8.GetServiceID() == 1)
        {
            TEK_STK_SERVER_CONNECT connect = new TEK_STK_SERVER_CONNECT();
            connect.byService = TekKline.TechService2Service(dataClient8.GetServiceID());
            connect.byConnect = 1;
            dataClient8.ReadData(0x0A, connect);
        }
    }

    @Override
    public void OnRemoteDataServerDisConnected() {

    }

    @Override
    public boolean IsRequestLogin() {
        return false;
    }
}
