/*
 * Service client for the CDMP connection. When the remote data server connects, it logs in through
 * CdmpAgentInfo using fixed service, device and version values. It also supplies its own
 * encoder/decoder and data client objects to the base class.
 */
package com.syronex.kernel.cdmpservice;

import com.syronex.kernel.cdmpservicedata.CdmpServiceDataClient;
import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.BaseServiceClient;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.serviceapi.CDMPAGENT_LOGIN;
import com.syronex.kernel.serviceapi.CdmpAgentInfo;

public class CdmpService extends BaseServiceClient {
	
	@Override
	public void OnRemoteDataServerConnected() {
		CDMPAGENT_LOGIN loginInfo = new CDMPAGENT_LOGIN();
		loginInfo.bServid = 36;
		loginInfo.nDevice = 107;
		loginInfo.nVersion = 220;
		CdmpAgentInfo.CdmpLogin(loginInfo);
	}

	@Override
	public void OnRemoteDataServerDisConnected() {
	}

	@Override
	public ServiceEncDecClient AllocEncDecClient() {
		return new CdmpServiceEncDecClient();
	}

	/**
	 * Always returns false; the login is sent from OnRemoteDataServerConnected.
	 */
	@Override
	public boolean IsRequestLogin() {
		return false;
	}

	@Override
	public BaseDataClient AllocDataClient() {
		return new CdmpServiceDataClient();
	}
	
}
