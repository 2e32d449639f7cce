/*
 * Service client that gives BaseServiceClient the Zentc encoder-decoder and data client through
 * its factory methods, reports that no login request is needed, and calls StockService.ReadData
 * with code 38 once the remote data server connects.
 */
package com.syronex.kernel.zentcservice;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.BaseServiceClient;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.zentcservicedata.ZentcServiceDataClient;

public class ZentcService extends BaseServiceClient {
	
	@Override
	public ServiceEncDecClient AllocEncDecClient(){
		return new ZentcServiceEncDecClient();
	}
	
	@Override
	public	BaseDataClient AllocDataClient(){
		return new ZentcServiceDataClient();
	}
	
	@Override
	public void OnRemoteDataServerConnected(){
		StockService.ReadData( 38, 0, null );
	}
	
	@Override
	public	boolean IsRequestLogin(){ return false; }
};
