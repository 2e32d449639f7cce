/*
 * Connects the international stock service to the shared service-client framework. It supplies a
 * fresh encoder/decoder client per call and a data client, passes remote data-server connect and
 * disconnect events to that data client, and reports that no login is needed.
 */
package com.syronex.kernel.intlstockservice;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.BaseServiceClient;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.intlstockservicedata.IntlStockServiceDataClient;

public class IntlStockService extends BaseServiceClient {


	/**
	 * Stays null until AllocDataClient runs, so events that arrive earlier are dropped. A later
	 * AllocDataClient call replaces it, so only the newest data client is notified.
	 */
	private IntlStockServiceDataClient dataClient6 = null;
	@Override
	public void OnRemoteDataServerConnected() {
		if(dataClient6 != null) {
			// 9999: remote data server connected notification
			dataClient6.ReadData(9999, null);
		}
	}

	@Override
	public void OnRemoteDataServerDisConnected() {
		if(dataClient6 != null) {
			// 9998: remote data server disconnected notification
			dataClient6.ReadData(9998, null);
		}
	}

	@Override
	public ServiceEncDecClient AllocEncDecClient() {
		return new IntlStockEncDecClient();
	}

	@Override
	public BaseDataClient AllocDataClient() {
		dataClient6 = new IntlStockServiceDataClient();
		return dataClient6;
	}

	@Override
	public boolean IsRequestLogin() {
		return false;
	}

}
