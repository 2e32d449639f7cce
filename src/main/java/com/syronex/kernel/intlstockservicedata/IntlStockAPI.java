/*
 * Forwards international stock requests to StockService.ReadData, pairing each request with a code
 * from IntlStockDataClientDef and a service id. Only six ids are accepted: 9, 10, 3, 11, 4 and 12,
 * taken as three pairs. Any other id makes a call do nothing. ResolveServiceId collapses each pair
 * to one member, picked by a static flag. IntlServiceConnected refreshes that flag, so calling it
 * for a pair before other requests makes them go to the member chosen from the current state.
 */
package com.syronex.kernel.intlstockservicedata;

import com.syronex.kernel.accountservicedata.BmsData;
import com.syronex.kernel.stockservice.StockService;

public class IntlStockAPI
{
	/**
	 * Chooses 9 over 10 for that pair. It starts false, so until IntlServiceConnected runs for the
	 * pair, both 9 and 10 resolve to 10.
	 */
	private static boolean	group9Active	= false;
	private static boolean	group3Active	= false;
	/**
	 * Starts true and is only ever set to true in this class, so both 4 and 12 resolve to 4.
	 */
	private static boolean	group4Active	= true;

	/**
	 * Sets the flag to true only when BmsData.GetServiceState(6) returns exactly 1; any other
	 * value clears it. The state index read here (6) differs from the pair's ids.
	 */
	private static void RefreshGroup9Active()
	{
		if (BmsData.GetServiceState(6) == 1)
		{
			group9Active = true;
		}
		else
		{
			group9Active = false;
		}
	}

	/**
	 * Same rule as RefreshGroup9Active, but it reads state index 9 and drives the pair 3/11.
	 */
	private static void RefreshGroup3Active()
	{
		if (BmsData.GetServiceState(9) == 1)
		{
			group3Active = true;
		}
		else
		{
			group3Active = false;
		}
	}

	private static void ResetGroup4Active()
	{
		group4Active = true;
	}

	/**
	 * Maps either member of a pair to the member its flag selects. For example, with group3Active
	 * false, both 3 and 11 return 11. Ids outside the pairs come back unchanged, though every
	 * caller first filters them with isIntlServiceId.
	 */
	private static int ResolveServiceId(int serviceId)
	{
		int resolvedServiceId = serviceId;

		if (serviceId == 9 || serviceId == 10)
		{
			resolvedServiceId = group9Active ? 9 : 10;
		}
		else if (serviceId == 3 || serviceId == 11)
		{
			resolvedServiceId = group3Active ? 3 : 11;
		}
		else if (serviceId == 4 || serviceId == 12)
		{
			resolvedServiceId = group4Active ? 4 : 12;
		}

		return resolvedServiceId;
	}

	/**
	 * The flag is refreshed before ResolveServiceId runs. Swapping the two steps would send the
	 * connected notice to the member chosen by the previous state. No payload is sent, so ReadData
	 * gets null.
	 */
	public static void IntlServiceConnected(int serviceId)
	{
		if (isIntlServiceId(serviceId))
		{
			if (serviceId == 9 || serviceId == 10)
			{
				RefreshGroup9Active();
			}
			else if (serviceId == 3 || serviceId == 11)
			{
				RefreshGroup3Active();
			}
			else if (serviceId == 4 || serviceId == 12)
			{
				ResetGroup4Active();
			}

			StockService.ReadData(ResolveServiceId(serviceId), IntlStockDataClientDef.READ_INTL_SERVICE_CONNECTED, null);
		}
	}

	/**
	 * No flag is refreshed here, so the notice goes to whichever member the last connect (or the
	 * initial flag value) selected.
	 */
	public static void IntlServiceUnConnected(int serviceId)
	{
		if (isIntlServiceId(serviceId))
		{
			StockService.ReadData(ResolveServiceId(serviceId), IntlStockDataClientDef.READ_INTL_SERVICE_UN_CONNECTED, null);
		}
	}

	/**
	 * Each Get method below follows this pattern: RetData supplies ServiceID and is handed to
	 * ReadData as the request/result object. A null RetData throws NullPointerException when
	 * ServiceID is read. An id outside the six leaves RetData untouched by this class.
	 */
	public static void GetIntlDateStatus(INTL_DATE_STATUS RetData)
	{
		if (isIntlServiceId(RetData.ServiceID))
		{
			StockService.ReadData(ResolveServiceId(RetData.ServiceID), IntlStockDataClientDef.READ_INTL_DATE_STATUS, RetData);
		}
	}

	public static void GetIntlMarketList(INTL_MARKET_LIST RetData)
	{
		if (isIntlServiceId(RetData.ServiceID))
		{
			StockService.ReadData(ResolveServiceId(RetData.ServiceID), IntlStockDataClientDef.READ_INTL_MARKET_LIST, RetData);
		}
	}

	public static void GetIntlMarketName(INTL_MARKET_NAME RetData)
	{
		if (isIntlServiceId(RetData.ServiceID))
		{
			StockService.ReadData(ResolveServiceId(RetData.ServiceID), IntlStockDataClientDef.READ_INTL_MARKET_NAME, RetData);
		}
	}

	public static void GetIntlCategoryMainList(INTL_CATEGORY_MAIN_LIST RetData)
	{
		if (isIntlServiceId(RetData.ServiceID))
		{
			StockService.ReadData(ResolveServiceId(RetData.ServiceID), IntlStockDataClientDef.READ_INTL_CATEGORY_MAIN_LIST, RetData);
		}
	}

	public static void GetIntlCategoryList(INTL_CATEGORY_LIST RetData)
	{
		if (isIntlServiceId(RetData.ServiceID))
		{
			StockService.ReadData(ResolveServiceId(RetData.ServiceID), IntlStockDataClientDef.READ_INTL_CATEGORY_LIST, RetData);
		}
	}

	public static void GetIntlComponetnList(INTL_COMPONETN_LIST RetData)
	{
		if (isIntlServiceId(RetData.ServiceID))
		{
			StockService.ReadData(ResolveServiceId(RetData.ServiceID), IntlStockDataClientDef.READ_INTL_COMPONETN_LIST, RetData);
		}
	}

	public static void GetIntlSelectStock(INTL_SELECT_STOCK RetData)
	{
		if (isIntlServiceId(RetData.ServiceID))
		{
			StockService.ReadData(ResolveServiceId(RetData.ServiceID), IntlStockDataClientDef.READ_INTL_SELECT_STOCK, RetData);
		}
	}

	public static void GetIntlStockName(INTL_STOCK_NAME RetData)
	{
		if (isIntlServiceId(RetData.ServiceID))
		{
			StockService.ReadData(ResolveServiceId(RetData.ServiceID), IntlStockDataClientDef.READ_INTL_STOCK_NAME, RetData);
		}
	}

	public static void GetIntlStockNameEng(INTL_STOCK_NAME_ENG RetData)
	{
		if (isIntlServiceId(RetData.ServiceID))
		{
			StockService.ReadData(ResolveServiceId(RetData.ServiceID), IntlStockDataClientDef.READ_INTL_STOCK_NAME_ENG, RetData);
		}
	}

	public static void GetIntlStockSeqID(INTL_STOCK_SEQ_ID RetData)
	{
		if (isIntlServiceId(RetData.ServiceID))
		{
			StockService.ReadData(ResolveServiceId(RetData.ServiceID), IntlStockDataClientDef.READ_INTL_STOCK_SEQ_ID, RetData);
		}
	}

	public static void GetIntlStockSeqIDList(INTL_STOCK_SEQ_ID_LIST RetData)
	{
		if (isIntlServiceId(RetData.ServiceID))
		{
			StockService.ReadData(ResolveServiceId(RetData.ServiceID), IntlStockDataClientDef.READ_INTL_STOCK_SEQ_ID_LIST, RetData);
		}
	}

	public static void GetIntlSearchName(INTL_SEARCH_NAME RetData)
	{
		if (isIntlServiceId(RetData.ServiceID))
		{
			StockService.ReadData(ResolveServiceId(RetData.ServiceID), IntlStockDataClientDef.READ_INTL_SEARCH_NAME, RetData);
		}
	}

	public static void GetIntlStockCategory(INTL_STOCK_CATEGORY RetData)
	{
		if (isIntlServiceId(RetData.ServiceID))
		{
			StockService.ReadData(ResolveServiceId(RetData.ServiceID), IntlStockDataClientDef.READ_INTL_STOCK_CATEGORY, RetData);
		}
	}

	public static void GetIntlStockCurrency(INTL_STOCK_CURRENCY RetData)
	{
		if (isIntlServiceId(RetData.ServiceID))
		{
			StockService.ReadData(ResolveServiceId(RetData.ServiceID), IntlStockDataClientDef.READ_INTL_STOCK_CURRENCY, RetData);
		}
	}

	public static void GetIntlPriceStep(INTL_PRICE_STEP RetData)
	{
		if (isIntlServiceId(RetData.ServiceID))
		{
			StockService.ReadData(ResolveServiceId(RetData.ServiceID), IntlStockDataClientDef.READ_INTL_PRICE_STEP, RetData);
		}
	}

	public static void GetIntlStockState(INTL_STOCK_STATE RetData)
	{
		if (isIntlServiceId(RetData.ServiceID))
		{
			StockService.ReadData(ResolveServiceId(RetData.ServiceID), IntlStockDataClientDef.READ_INTL_STOCK_STATE, RetData);
		}
	}

	public static void GetIntlStockBroadcast(INTL_STOCK_BROADCAST RetData)
	{
		if (isIntlServiceId(RetData.ServiceID))
		{
			StockService.ReadData(ResolveServiceId(RetData.ServiceID), IntlStockDataClientDef.READ_INTL_STOCK_BROADCAST, RetData);
		}
	}

	public static void GetIntlStockData(INTL_STOCK_DATA RetData)
	{
		if (isIntlServiceId(RetData.ServiceID))
		{
			StockService.ReadData(ResolveServiceId(RetData.ServiceID), IntlStockDataClientDef.READ_INTL_STOCK_DATA, RetData);
		}
	}

	public static void GetIntlStockDealPrice(INTL_STOCK_DEAL_PRICE RetData)
	{
		if (isIntlServiceId(RetData.ServiceID))
		{
			StockService.ReadData(ResolveServiceId(RetData.ServiceID), IntlStockDataClientDef.READ_INTL_STOCK_DEAL_PRICE, RetData);
		}
	}

	public static void GetIntlMinuteTick(INTL_MINUTE_TICK RetData)
	{
		if (isIntlServiceId(RetData.ServiceID))
		{
			StockService.ReadData(ResolveServiceId(RetData.ServiceID), IntlStockDataClientDef.READ_INTL_MINUTE_TICK, RetData);
		}
	}

	public static void GetIntlRealTimeTick(INTL_REAL_TIME_TICK RetData)
	{
		if (isIntlServiceId(RetData.ServiceID))
		{
			StockService.ReadData(ResolveServiceId(RetData.ServiceID), IntlStockDataClientDef.READ_INTL_REAL_TIME_TICK, RetData);
		}
	}

	public static void GetIntlRealTickCount(INTL_REAL_TICK_COUNT RetData)
	{
		if (isIntlServiceId(RetData.ServiceID))
		{
			StockService.ReadData(ResolveServiceId(RetData.ServiceID), IntlStockDataClientDef.READ_INTL_REAL_TICK_COUNT, RetData);
		}
	}

	public static void GetIntlReloadStockList(INTL_RELOAD_STOCK_LIST RetData)
	{
		if (isIntlServiceId(RetData.ServiceID))
		{
			StockService.ReadData(ResolveServiceId(RetData.ServiceID), IntlStockDataClientDef.READ_INTL_RELOAD_STOCK_LIST, RetData);
		}
	}

	/**
	 * Sends the clear code with no payload to the resolved member of the pair.
	 */
	public static void IntlClearData(int serviceId)
	{
		if (isIntlServiceId(serviceId))
		{
			StockService.ReadData(ResolveServiceId(serviceId), IntlStockDataClientDef.READ_INTL_CLEAR_DATA, null);
		}
	}

	/**
	 * Accepts exactly the members of the three pairs that ResolveServiceId handles.
	 */
	private static boolean isIntlServiceId(int serviceId)
	{
		return serviceId == 9 || serviceId == 10 || serviceId == 3 || serviceId == 11 || serviceId == 4 || serviceId == 12;
	}
}
