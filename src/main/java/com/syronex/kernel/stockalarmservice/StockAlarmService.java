/*
 * Client service for stock alarms that supplies its own encoder/decoder and data client to the
 * base service, declines a login request, and asks the stock service to read data as soon as the
 * remote data server connects.
 */
package com.syronex.kernel.stockalarmservice;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.BaseServiceClient;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.stockalarmservicedata.StockAlarmServiceDataClient;
import com.syronex.kernel.stockservice.StockService;

public class StockAlarmService extends BaseServiceClient
{
    @Override
    public ServiceEncDecClient AllocEncDecClient()
    {
        return new StockAlarmServiceEncDecClient();
    }
    
    @Override
    public BaseDataClient AllocDataClient()
    {
        return new StockAlarmServiceDataClient();
    }  
    
    @Override
    public boolean IsRequestLogin()
    {
        return false;
    }

    @Override
    public void OnRemoteDataServerConnected() 
    {       
        StockService.ReadData(15, 0, null);
    }
}
