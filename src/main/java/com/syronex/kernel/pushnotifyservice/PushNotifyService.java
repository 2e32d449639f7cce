/*
 * Service client for push notifications that needs no login and does nothing when the data server
 * connects; it supplies the encoder/decoder and data client that the base class uses for this
 * service.
 */
package com.syronex.kernel.pushnotifyservice;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.BaseServiceClient;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.pushnotifyservicedata.PushNotifyServiceDataClient;

public class PushNotifyService extends BaseServiceClient {

	@Override
	public void OnRemoteDataServerConnected() 
	{
		
	}

	@Override
	public boolean IsRequestLogin() 
	{
		return false;
	}

	@Override
	public ServiceEncDecClient AllocEncDecClient() 
	{
		return new PushNotifyServiceEncDecClient();	
	}

	@Override
	public BaseDataClient AllocDataClient() 
	{
		return new PushNotifyServiceDataClient();		
	}
}
