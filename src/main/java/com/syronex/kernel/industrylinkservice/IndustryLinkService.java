/*
 * Industry link service client that supplies its own encoder/decoder and data client to
 * BaseServiceClient. It reports that no login is needed and issues one StockService.ReadData call
 * each time the remote data server connects.
 */
package com.syronex.kernel.industrylinkservice;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.BaseServiceClient;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.industrylinkservicedata.IndustryLinkDataClient;
import com.syronex.kernel.stockservice.StockService;

public class IndustryLinkService extends BaseServiceClient {
	private IndustryLinkDataClient dataClient5 = null;
	
	@Override
	public void OnRemoteDataServerConnected() {
		StockService.ReadData(27, 9999, null);
	}

	@Override
	public void OnRemoteDataServerDisConnected() {

	}

	@Override
	public ServiceEncDecClient AllocEncDecClient() {
		return new IndustryLinkEncDecClient();
	}

	@Override
	public BaseDataClient AllocDataClient() {
		// Each call replaces the data client held in dataClient5 with a new one.
		dataClient5 = new IndustryLinkDataClient();
		return dataClient5;
	}

	@Override
	public boolean IsRequestLogin() {
		return false;
	}

}
