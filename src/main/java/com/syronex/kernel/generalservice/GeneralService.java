/*
 * Plugs the general service into BaseServiceClient by supplying its encoder/decoder and data
 * client, and by reacting to connection and filter callbacks. The data client built in
 * AllocDataClient is kept so OnBroadcastFilter can pass the filter to it, so that allocation must
 * happen first.
 */
package com.syronex.kernel.generalservice;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.BaseServiceClient;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.generalservicedata.GeneralServiceDataClient;
import com.syronex.kernel.stockservice.StockService;

public class GeneralService extends BaseServiceClient{

	/**
	 * Stays null until AllocDataClient runs; a call to OnBroadcastFilter before then throws
	 * NullPointerException.
	 */
	private GeneralServiceDataClient dataClient4 = null;
	
	@Override
	public void OnRemoteDataServerConnected() {
		StockService.ReadData(41, 9999, null);
    }
	
	@Override
	public void OnRemoteDataServerDisConnected() {
    }
	
	@Override
    public boolean IsRequestLogin() {
        return false;
    }
	
	@Override
    public ServiceEncDecClient AllocEncDecClient() {
        // Builds a new encoder/decoder on every call instead of reusing one.
        return new GeneralEncDecClient();
    }
	
	@Override
    public BaseDataClient AllocDataClient() {
    	dataClient4 = new GeneralServiceDataClient();
        return dataClient4;
    }
	
	@Override
    public void OnBroadcastFilter(StockBroadcastFilter filter) {
        dataClient4.ReadData(1, filter);
    }
}
