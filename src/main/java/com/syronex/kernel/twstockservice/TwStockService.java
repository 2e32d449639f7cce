/*
 * Gives the base service a TwnRTStockEncDecClient and a TwStockServiceDataClient, asks for login,
 * takes no action on remote server connect or disconnect, and hands each broadcast filter to the
 * stored data client.
 */
package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.BaseServiceClient;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.twstockservicedata.TwStockServiceDataClient;

public class TwStockService extends BaseServiceClient {

	private TwStockServiceDataClient dataClient11 = null; 
	
	@Override
	public ServiceEncDecClient AllocEncDecClient() {
		return new TwnRTStockEncDecClient();
	}
	@Override
	public BaseDataClient AllocDataClient() {
		// Keeping this instance lets OnBroadcastFilter reach the client returned here.
		dataClient11 = new TwStockServiceDataClient();
		return dataClient11;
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
		// Works only after AllocDataClient has filled the field, which starts null.
		dataClient11.ReadData(1, stockBroadcastFilter);
	}
}
