/*
 * Wires the portal service into the base service client, which gets its bit encoder/decoder and
 * its data store from the two factory methods. It needs no login, and it does nothing on
 * data-server connect, disconnect or timer events.
 */
package com.syronex.kernel.portalservice;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.BaseServiceClient;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.portalservicedata.PortalServiceDataClient;

public class PortalService extends BaseServiceClient {
	
	@Override
	public ServiceEncDecClient AllocEncDecClient() {
		return new PortalServiceEncDecClient();
	}

	@Override
	public boolean IsRequestLogin() {
		return false;
	}

	@Override
	public BaseDataClient AllocDataClient() {
		return new PortalServiceDataClient();
	}

	@Override
	public void OnRemoteDataServerConnected() {
		
	}

	@Override
	public void OnRemoteDataServerDisConnected() {
		
	}

	@Override
	public void OnTimer(long sec) {
		
	}

}
