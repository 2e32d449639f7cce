/*
 * Exposes the process-wide service loader as static methods, each delegating to one shared
 * ServiceLoaderImp while holding the ServiceLoader class lock so calls from different threads do
 * not interleave. The implementation comes from ServiceLoaderImpFactory during class
 * initialization, which already runs its preload.
 */
package com.syronex.kernel.serviceloader;

import com.syronex.kernel.common.BaseServiceClient;

public class ServiceLoader
{
	static ServiceLoaderImp loaderImp = ServiceLoaderImpFactory.createServiceLoaderImp();

	/**
	 * Has no body; calling it only forces class initialization, and with it the preload.
	 */
	public static void Init()
	{
	}

	public static void loadByBmsData()
	{
		synchronized(ServiceLoader.class)
		{
			loaderImp.loadServiceClientByBmsData();
		}
	}

	public static int GetServiceCount()
	{
		synchronized(ServiceLoader.class)
		{
			return loaderImp.getServiceCount();
		}
	}
	
	public static int GetServiceID(int unIndex)
	{
		synchronized(ServiceLoader.class)
		{
			return loaderImp.getServiceID(unIndex);
		}
	}
	
	public static BaseServiceClient GetServiceObject(int unIndex)
	{
		synchronized(ServiceLoader.class)
		{
			return loaderImp.getServiceObject(unIndex);
		}
	}
	
	public static void AddService(int nServiceID)
	{
		synchronized(ServiceLoader.class)
		{
			loaderImp.addService(nServiceID);
		}
	}

	public static void RmvService(int nServiceID)
	{
		synchronized(ServiceLoader.class)
		{
			loaderImp.rmvService(nServiceID);
		}
	}
}
