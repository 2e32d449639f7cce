/*
 * Pairs a numeric service ID with the client object created for it, forming one slot of the
 * loader's table.
 */
package com.syronex.kernel.serviceloader;

import com.syronex.kernel.common.BaseServiceClient;

public class SERVICE_CLIENT
{
	public int nServiceID=0;
	public BaseServiceClient clientObject;
	
	public SERVICE_CLIENT(int serviceId, BaseServiceClient client)
	{
		nServiceID = serviceId;
		clientObject = client;
	}
}
