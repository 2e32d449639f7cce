/*
 * Fund service client that gives BaseServiceClient its own encoder/decoder and data client, and
 * reports that no login is requested. Each time the remote data server connects, it issues one
 * StockService.ReadData call. Disconnects need no handling.
 */
package com.syronex.kernel.fundservice;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.BaseServiceClient;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.fundservicedata.FundServiceDataClient;
import com.syronex.kernel.stockservice.StockService;

public class FundService extends BaseServiceClient {
	
	private FundServiceDataClient dataClient3 = null;

	@Override
	public void OnRemoteDataServerConnected() {
		StockService.ReadData(40 ,  4004 , null);
	}

	@Override
	public void OnRemoteDataServerDisConnected() {
		
	}

	@Override
	public ServiceEncDecClient AllocEncDecClient() {
		return new FundEncDecClient();
	}

	/**
	 * The new data client is stored in dataClient3 as well as returned, so each call replaces the
	 * previously kept reference.
	 */
	@Override
	public BaseDataClient AllocDataClient() {
		dataClient3 = new FundServiceDataClient();
		return dataClient3;
	}

	@Override
	public boolean IsRequestLogin(){
		return false;
	}


}
