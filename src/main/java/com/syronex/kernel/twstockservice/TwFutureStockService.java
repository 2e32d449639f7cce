/*
 * Gives the base service a TwnRTFutureStockEncDecClient and a TwFutureStockServiceDataClient, asks
 * for login, ignores remote server connects and disconnects, and passes each broadcast filter to
 * that data client. AllocDataClient must run before OnBroadcastFilter.
 */
package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.BaseServiceClient;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.twstockservicedata.TwFutureStockServiceDataClient;

public class TwFutureStockService extends BaseServiceClient {
	
	private TwFutureStockServiceDataClient dataClient10 = null; 
	
	@Override
	public ServiceEncDecClient AllocEncDecClient() {
		return new TwnRTFutureStockEncDecClient();
	}
	@Override
	public BaseDataClient AllocDataClient() {
		// The new client is kept in the field as well as returned, so OnBroadcastFilter reaches
		// the same instance.
		dataClient10 = new TwFutureStockServiceDataClient();
		return dataClient10;
	}
	
	@Override
	public boolean IsRequestLogin() {
		return true;
	}
	
	@Override
	public void OnRemoteDataServerConnected() {
		
	}
	@Override
	public void OnRemoteDataServerDisConnected() {
		
	}
	@Override
	public void OnBroadcastFilter(StockBroadcastFilter stockBroadcastFilter) {
		// Before AllocDataClient runs the field is null and this call throws NullPointerException.
		dataClient10.ReadData(1, stockBroadcastFilter);
	}
}
