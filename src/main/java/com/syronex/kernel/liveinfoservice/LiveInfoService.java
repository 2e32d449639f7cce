/*
 * Live info service client that sends a login on each remote server connection, reports that the
 * base login is not wanted, and supplies its own encoder/decoder and data client objects.
 */
package com.syronex.kernel.liveinfoservice;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.BaseServiceClient;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.liveinfoservicedata.LiveInfoServiceDataClient;
import com.syronex.kernel.serviceapi.LI_REQ_LOGIN;
import com.syronex.kernel.stockservice.StockService;

public class LiveInfoService extends BaseServiceClient
{
	/**
	 * A new login request with product type 1 is built on every connection and sent through
	 * StockService.ReadData with service id 37 and code 1100.
	 */
	@Override
	public void OnRemoteDataServerConnected()
	{
		LI_REQ_LOGIN ReqLogin = new LI_REQ_LOGIN();
		ReqLogin.byProductType = 1;
		StockService.ReadData(37, 1100, ReqLogin);
	}
	/**
	 * Returns false unconditionally.
	 */
	@Override
	public boolean IsRequestLogin()
	{
		return false;
	}
	@Override
	public ServiceEncDecClient AllocEncDecClient()
	{
		return new LiveInfoServiceEncDecClient();
	}
	@Override
	public BaseDataClient AllocDataClient()
	{
		return new LiveInfoServiceDataClient();
	}
}
