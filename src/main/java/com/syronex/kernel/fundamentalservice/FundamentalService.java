/*
 * Configures a service client. When the remote data server connects, it calls
 * StockService.ReadData with fixed arguments. It supplies this package's encoder/decoder and the
 * fundamental data client, and reports that no login request is needed.
 */
package com.syronex.kernel.fundamentalservice;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.BaseServiceClient;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.fundamentalservicedata.FundamentalServiceDataClient;
import com.syronex.kernel.stockservice.StockService;

public class FundamentalService extends BaseServiceClient {
	@Override
	public void OnRemoteDataServerConnected() {
		StockService.ReadData(21, 48, null); 
	}	
	
	@Override
	public ServiceEncDecClient AllocEncDecClient() {
		return new FundamentalServiceEncDecClient();
	}

	@Override
	public BaseDataClient AllocDataClient() {
		return new FundamentalServiceDataClient();
	}
	
	@Override
	public boolean IsRequestLogin(){
		return false;
	}

}
