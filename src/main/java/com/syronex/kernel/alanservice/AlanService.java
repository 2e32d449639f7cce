/*
 * Alan service client that supplies AlanEncDecClient and AlanServiceDataClient, and tells the data
 * client about connects and disconnects by passing event 9999 or 9998 with no payload to its
 * ReadData. The data client is held only after AllocDataClient runs, so earlier connection events
 * are dropped, and IsRequestLogin always returns false.
 */
package com.syronex.kernel.alanservice;

import com.syronex.kernel.alanservicedata.AlanServiceDataClient;
import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.BaseServiceClient;
import com.syronex.kernel.common.ServiceEncDecClient;

public class AlanService extends BaseServiceClient 
{	
	private AlanServiceDataClient dataClient2 = null;
	
	@Override
	public ServiceEncDecClient AllocEncDecClient() 
	{		
		return new AlanEncDecClient();
	}

	@Override
	public void OnRemoteDataServerConnected() 
	{	
		if(dataClient2 != null)
		{
			int nEvent = 9999;
			dataClient2.ReadData(nEvent, null);
		}	
	}

	@Override
	public void OnRemoteDataServerDisConnected() 
	{
		if(dataClient2 != null)
		{
			int nEvent = 9998;
			dataClient2.ReadData(nEvent, null);
		}
	}

	@Override
	public BaseDataClient AllocDataClient() 
	{		 
		dataClient2 = new AlanServiceDataClient();		
		return dataClient2;	 
	}

	@Override
	public boolean IsRequestLogin() 
	{		
		return false;
	}
}
