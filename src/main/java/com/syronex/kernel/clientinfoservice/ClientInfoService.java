/*
 * Fits the client-info protocol into BaseServiceClient by supplying its encoder/decoder and
 * data-client objects and reporting that no login request is needed. Once the remote data server
 * connects, it issues a StockService.ReadData request.
 */
package com.syronex.kernel.clientinfoservice;

import com.syronex.kernel.clientinfoservicedata.ClientInfoServiceDataClient;
import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.BaseServiceClient;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.stockservice.StockService;

public class ClientInfoService extends BaseServiceClient
{
  
	@Override
	public void OnRemoteDataServerConnected()
	{
		StockService.ReadData( 49 , 0 , null );
	}
	
	@Override
	public ServiceEncDecClient AllocEncDecClient()
	{
		return ( new ClientInfoServiceEncDecClient() );
	}
	
	@Override
	public BaseDataClient AllocDataClient()
	{
		return ( new ClientInfoServiceDataClient() );
	}
	
	@Override
	public boolean IsRequestLogin()
	{
		return ( false );
	}
	
}
