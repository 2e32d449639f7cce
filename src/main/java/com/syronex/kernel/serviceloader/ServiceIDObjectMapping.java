/*
 * Maps numeric service IDs to client class names and builds a new client for an ID by reflection.
 * createServiceClient scans the static serviceMappings table in order, loads the matched class by
 * name and calls its no-argument constructor. The loader classes call it for every ID they preload
 * or add, so an ID absent from the table can never be loaded. No ID appears twice in the table,
 * though several IDs share one class, and each call creates a fresh instance.
 */
package com.syronex.kernel.serviceloader;

import com.syronex.kernel.common.BaseServiceClient;

public class ServiceIDObjectMapping
{
	/**
	 * Returns null when the ID is not in the table, or when loading or instantiating the class
	 * throws; those exceptions are printed, not rethrown. For example ID 28 yields a new
	 * StockAfterService, while ID 7, absent from the table, returns null without any reflection.
	 */
	public static BaseServiceClient createServiceClient(int serviceId)
	{
		String strClass = null;
		for(int i=0; i<serviceMappings.length; ++i)
		{
			if(serviceId == serviceMappings[i].serviceId)
			{
				strClass = serviceMappings[i].className;
				break;
			}
		}
		
		if(strClass != null)
		{
			try
			{
				// The named class must be on the classpath and have an accessible no-argument
				// constructor for newInstance to succeed; a class that is not a BaseServiceClient
				// fails the cast, and that exception is not caught here.
				Class<?> c = Class.forName(strClass);
				try
				{
					return (BaseServiceClient)c.newInstance();
				}
				catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
				catch (InstantiationException e)
				{
					e.printStackTrace();
				}
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * One table row: the ID and the fully qualified class name to load for it.
	 */
	private static class ServiceEntry
	{
		public final int serviceId;
		public final String className;
		public ServiceEntry(int serviceId, String className)
		{
			this.serviceId = serviceId;
			this.className = className;
		}
	}

	// service ID to implementing class name
	private static ServiceEntry[] serviceMappings =
	{
		new ServiceEntry(0, "com.syronex.kernel.accountservice.AccountService"),
		new ServiceEntry(1, "com.syronex.kernel.twstockservice.TwStockService"),
		new ServiceEntry(5, "com.syronex.kernel.ifstockservice.IFStockService"),
		new ServiceEntry(41, "com.syronex.kernel.generalservice.GeneralService"),
		new ServiceEntry(2, "com.syronex.kernel.optionservice.OptionService"),
		new ServiceEntry(20, "com.syronex.kernel.macmdservice.MacmdService"),
		new ServiceEntry(16, "com.syronex.kernel.stockafterservice.StockAfterService"),
		new ServiceEntry(28, "com.syronex.kernel.stockafterservice.StockAfterService"),
		new ServiceEntry(19, "com.syronex.kernel.stockafterservice.StockAfterService"),
		new ServiceEntry(30, "com.syronex.kernel.stockafterservice.StockAfterServiceUS"),
		new ServiceEntry(21, "com.syronex.kernel.fundamentalservice.FundamentalService"),
		new ServiceEntry(32, "com.syronex.kernel.newsservice.NewsService"),
		new ServiceEntry(15, "com.syronex.kernel.stockalarmservice.StockAlarmService"),
		new ServiceEntry(24, "com.syronex.kernel.stksmartservice.StkSmartService"),
		new ServiceEntry(27, "com.syronex.kernel.industrylinkservice.IndustryLinkService"),
		new ServiceEntry(37, "com.syronex.kernel.liveinfoservice.LiveInfoService"),
		new ServiceEntry(38, "com.syronex.kernel.zentcservice.ZentcService"),
		new ServiceEntry(40, "com.syronex.kernel.fundservice.FundService"),
		new ServiceEntry(48, "com.syronex.kernel.portalservice.PortalService"),
		new ServiceEntry(49, "com.syronex.kernel.clientinfoservice.ClientInfoService"),
		new ServiceEntry(6, "com.syronex.kernel.twstockservice.TwFutureStockService"),
		new ServiceEntry(29, "com.syronex.kernel.stockafterservice.StockAfterService"),
		new ServiceEntry(9, "com.syronex.kernel.intlstockservice.IntlStockService"),
		new ServiceEntry(10, "com.syronex.kernel.intlstockservice.IntlStockService"),
		new ServiceEntry(11, "com.syronex.kernel.intlstockservice.IntlStockService"),
		new ServiceEntry(3, "com.syronex.kernel.intlstockservice.IntlStockService"),
		new ServiceEntry(17, "com.syronex.kernel.stockafterservice.StockAfterServiceUS"),
		new ServiceEntry(4, "com.syronex.kernel.intlstockservice.IntlStockService"),
		new ServiceEntry(12, "com.syronex.kernel.intlstockservice.IntlStockService"),
		new ServiceEntry(18, "com.syronex.kernel.stockafterservice.StockAfterServiceUS"),
		new ServiceEntry(42, "com.syronex.kernel.alanservice.AlanService"),
		new ServiceEntry(35, "com.syronex.kernel.contractservice.ContractService"),
		new ServiceEntry(8, "com.syronex.kernel.pushnotifyservice.PushNotifyService"),
	};
}
