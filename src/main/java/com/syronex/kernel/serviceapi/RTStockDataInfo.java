/*
 * Routes market-data requests to one of two back ends: the in-process StockService when no binder
 * has been set, or a remote StockBinder once SetBinder has stored one. Every request method
 * follows the same shape: take a service id (from the argument's ServiceID or byServiceID field,
 * or a fixed 1, 2, 5 or 6), pick a message id, and call ReadData with the caller's object. The
 * only shared state is the static remoteBinder, which is checked again on every call, so SetBinder
 * decides the path for all later calls in the process. On the remote path the argument is wrapped
 * in IStockRemoteData, and a RemoteException is printed and then ignored.
 */
package com.syronex.kernel.serviceapi;

import android.os.RemoteException;

import com.syronex.kernel.stockservice.IStockRemoteData;
import com.syronex.kernel.stockservice.StockBinder;
import com.syronex.kernel.stockservice.StockService;

/**
 * Holds only static members; no instance is created by the code shown, and all callers share the
 * one binder field.
 */
public class RTStockDataInfo {
	
	// Message ids sent through the remote binder are the local ids offset by 0x1000000.
	private static StockBinder remoteBinder = null;
	
	/**
	 * Replaces the binder for every later call in the process; passing null sends all following
	 * requests back to the local StockService path.
	 */
	public static void SetBinder(StockBinder binder) {
		remoteBinder = binder;
	}
	
	/**
	 * Unlike the other request methods, this one reads the service id from byServiceID rather than
	 * ServiceID. Local id 1208 maps to remote id 16778424, which is 1208 + 16777216.
	 */
	public static boolean GetStockTickInfo(STOCK_TICK_ALL tick_all)
	{
		// The null test runs on each call rather than once, so a binder set or cleared between two
		// calls changes the path of the second call.
		if(remoteBinder == null)
		{
			// On the local path the caller's object is handed over as is, with no wrapper.
			StockService.ReadData(tick_all.byServiceID, 1208, tick_all);
		}
		else
		{
			try {
				// The struct is wrapped in IStockRemoteData only on this path, so that ReadData on
				// the binder receives its own wrapper type.
				remoteBinder.ReadData(tick_all.byServiceID, 16778424, new IStockRemoteData(tick_all));
			} catch (RemoteException e) {
				// The exception is printed and ignored, so execution still reaches the return true
				// below.
				e.printStackTrace();
			}
		}
		// This returns true on every path, including after a RemoteException, so the result does
		// not show whether the read succeeded.
		return true;
	}
	
	/**
	 * Same dispatch as GetStockTickInfo but keyed by ServiceID; local 1206 maps to remote
	 * 16778422.
	 */
	public static boolean GetStockTickInfoMin(STOCK_TICK_MIN tick_min)
	{
		if(remoteBinder == null)
		{
			StockService.ReadData(tick_min.byServiceID, 1206, tick_min);
		}
		else
		{
			try {
				remoteBinder.ReadData(tick_min.byServiceID, 16778422, new IStockRemoteData(tick_min));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Java picks between this overload and the STOCK_DATAX one from the argument's static type;
	 * this one sends 1201, or 16778417 remotely.
	 */
	public static boolean GetStockData(STOCK_DATA stock_data)
	{
		if(remoteBinder == null)
		{
			StockService.ReadData(stock_data.ServiceID, 1201, stock_data);
		}
		else
		{
			try {
				remoteBinder.ReadData(stock_data.ServiceID, 16778417, new IStockRemoteData(stock_data));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * The STOCK_DATAX overload uses its own message id, 1215 locally and 16778431 remotely, so the
	 * two overloads never share a request.
	 */
	public static boolean GetStockData(STOCK_DATAX stock_data)
	{
		if(remoteBinder == null)
		{
			StockService.ReadData(stock_data.ServiceID, 1215, stock_data);
		}
		else
		{
			try {
				remoteBinder.ReadData(stock_data.ServiceID, 16778431, new IStockRemoteData(stock_data));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Sends 1001, or 16778217 remotely. An argument that is null throws NullPointerException at
	 * the ServiceID read, before either back end is called.
	 */
	public static boolean GetStockDate(STOCK_DATA_TRADEDATE stock_date)
	{
		if(remoteBinder == null)
		{
			StockService.ReadData(stock_date.ServiceID, 1001, stock_date);
		}
		else
		{
			try {
				remoteBinder.ReadData(stock_date.ServiceID, 16778217, new IStockRemoteData(stock_date));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Local 1000 and remote 16778216; this is the lowest message id used in this class.
	 */
	public static boolean GetStockTime(STOCK_DATA_NOWTIME stock_time)
	{
		if(remoteBinder == null)
		{
			StockService.ReadData(stock_time.ServiceID, 1000, stock_time);	
		}
		else
		{
			try {
				remoteBinder.ReadData(stock_time.ServiceID, 16778216, new IStockRemoteData(stock_time));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Local 1002, remote 16778218.
	 */
	public static boolean GetStockDealFlag(STOCK_DEAL_FLAG deal_flag)
	{
		if(remoteBinder == null)
		{
			StockService.ReadData(deal_flag.ServiceID, 1002, deal_flag);	
		}
		else
		{
			try {
				remoteBinder.ReadData(deal_flag.ServiceID, 16778218, new IStockRemoteData(deal_flag));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Local 1004, remote 16778220.
	 */
	public static boolean GetStockDealTime(STOCK_TIME_DATA dealTime)
	{
		if(remoteBinder == null)
		{
			StockService.ReadData(dealTime.ServiceID, 1004, dealTime);
		}
		else
		{
			try {
				remoteBinder.ReadData(dealTime.ServiceID, 16778220, new IStockRemoteData(dealTime));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Local 1207, remote 16778423.
	 */
	public static boolean GetStockBest5Info(STOCK_FIVE_BIDASK bidAsk)
	{
		if(remoteBinder == null)
		{
			StockService.ReadData(bidAsk.ServiceID, 1207, bidAsk);
		}
		else
		{
			try {
				remoteBinder.ReadData(bidAsk.ServiceID, 16778423, new IStockRemoteData(bidAsk));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Local 1203, remote 16778419.
	 */
	public static boolean GetStockCount(STOCK_DATA_COUNT data_count)
	{
		if(remoteBinder == null)
		{
			StockService.ReadData(data_count.ServiceID, 1203, data_count);
		}
		else
		{
			try {
				remoteBinder.ReadData(data_count.ServiceID, 16778419, new IStockRemoteData(data_count));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
    /**
     * Local 1211, remote 16778427.
     */
    public static boolean GetPriceVolume(STOCK_PRICE_VOLUME priceVolume)
    {
		if(remoteBinder == null)
		{
			StockService.ReadData(priceVolume.ServiceID, 1211, priceVolume);
		}
		else
		{
			try {
				remoteBinder.ReadData(priceVolume.ServiceID, 16778427, new IStockRemoteData(priceVolume));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    	return true;
    }

	/**
	 * Local 1119, remote 16778335.
	 */
	public static boolean GetStockDealPrice(STOCK_DEAL_PRICE price)
	{
		if(remoteBinder == null)
		{
			StockService.ReadData(price.ServiceID, 1119, price);
		}
		else
		{
			try {
				remoteBinder.ReadData(price.ServiceID, 16778335, new IStockRemoteData(price));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Local 1218, remote 16778434.
	 */
	public static boolean GetStockPostPone(POSTPONE_DATA data)
	{
		if(remoteBinder == null)
		{
			StockService.ReadData(data.ServiceID, 1218, data);	
		}
		else
		{
			try {
				remoteBinder.ReadData(data.ServiceID, 16778434, new IStockRemoteData(data));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Local 1220, remote 16778436.
	 */
	public static boolean GetStockWarning(WARNING_DATA warning)
	{
		if(remoteBinder == null)
		{
			StockService.ReadData(warning.ServiceID, 1220, warning);	
		}
		else
		{
			try {
				remoteBinder.ReadData(warning.ServiceID, 16778436, new IStockRemoteData(warning));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Local 1221, remote 16778437.
	 */
	public static boolean GetStockIPO(IPO_DATA ipo)
	{
		if(remoteBinder == null)
		{
			StockService.ReadData(ipo.ServiceID, 1221, ipo);	
		}
		else
		{
			try {
				remoteBinder.ReadData(ipo.ServiceID, 16778437, new IStockRemoteData(ipo));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Local 1222, remote 16778438.
	 */
	public static boolean GetTickSerialTime(TICK_SERIAL_TIME tickSerialTime)
	{
		if(remoteBinder == null)
		{
			StockService.ReadData(tickSerialTime.ServiceID, 1222, tickSerialTime);
		}
		else
		{
			try {
				remoteBinder.ReadData(tickSerialTime.ServiceID, 16778438, new IStockRemoteData(tickSerialTime));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Local 1219, remote 16778435.
	 */
	public static boolean GetStockSBidAskState(SBIDASK_STATE bidAskState)
	{
		if(remoteBinder == null)
		{
			StockService.ReadData(bidAskState.ServiceID, 1219, bidAskState);
		}
		else
		{
			try {
				remoteBinder.ReadData(bidAskState.ServiceID, 16778435, new IStockRemoteData(bidAskState));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
    /**
     * Local 1253, remote 16778469.
     */
    public static boolean GetVixTime(VIX_TIME vixTime)
    {
		if(remoteBinder == null)
		{
			StockService.ReadData(vixTime.ServiceID, 1253, vixTime);
		}
		else
		{
			try {
				remoteBinder.ReadData(vixTime.ServiceID, 16778469, new IStockRemoteData(vixTime));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    	return true;
    }

    /**
     * Local 1254, remote 16778470.
     */
    public static boolean GetVixIndexTick(VIX_INDEX_TICK vixIndexTick)
    {
		if(remoteBinder == null)
		{
			StockService.ReadData(vixIndexTick.ServiceID, 1254, vixIndexTick);
		}
		else
		{
			try {
				remoteBinder.ReadData(vixIndexTick.ServiceID, 16778470, new IStockRemoteData(vixIndexTick));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    	return true;
    }
    
    /**
     * Local 1098, remote 16778314.
     */
    public static boolean GetStockDataSyncOK(STOCK_DATA_SYNC_OK sdfo)
    {
		if(remoteBinder == null)
		{
			StockService.ReadData(sdfo.ServiceID, 1098, sdfo);
		}
		else
		{
			try {
				remoteBinder.ReadData(sdfo.ServiceID, 16778314, new IStockRemoteData(sdfo));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    	return true;
    }
    
    /**
     * Uses the fixed service id 1 and a null payload, and sends 1009 and then 1006. That is the
     * same pair of requests as TwnRTClearName followed by TwnRTClearPrice, made in one call.
     */
    public static void TwnRTClear() {
		if(remoteBinder == null)
		{
			// The local path makes the two calls one after the other with no check between them,
			// so the second runs whatever the first did.
			StockService.ReadData(1, 1009, null);	
			StockService.ReadData(1, 1006, null);	
		}
		else
		{
			try {
				// Both remote calls share one try block, so if the first throws RemoteException,
				// the second request is never sent.
				remoteBinder.ReadData(1, 16778225, null);
				remoteBinder.ReadData(1, 16778222, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Identical to TwnRTClear except that the fixed service id is 2.
     */
    public static void OptRTClear() {
		if(remoteBinder == null)
		{
			StockService.ReadData(2, 1009, null);	
			StockService.ReadData(2, 1006, null);	
		}
		else
		{
			try {
				remoteBinder.ReadData(2, 16778225, null);
				remoteBinder.ReadData(2, 16778222, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Identical to TwnRTClear except that the fixed service id is 5.
     */
    public static void FinanceRTClear() {
		if(remoteBinder == null)
		{
			StockService.ReadData(5, 1009, null);	
			StockService.ReadData(5, 1006, null);	
		}
		else
		{
			try {
				remoteBinder.ReadData(5, 16778225, null);
				remoteBinder.ReadData(5, 16778222, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Identical to TwnRTClear except that the fixed service id is 6.
     */
    public static void FutureRTClear() {
		if(remoteBinder == null)
		{
			StockService.ReadData(6, 1009, null);	
			StockService.ReadData(6, 1006, null);	
		}
		else
		{
			try {
				remoteBinder.ReadData(6, 16778225, null);
				remoteBinder.ReadData(6, 16778222, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Sends only message 1009 (remote 16778225) for service 1, the first half of TwnRTClear.
     */
    public static void TwnRTClearName() {
		if(remoteBinder == null)
		{
			StockService.ReadData(1, 1009, null);	
		}
		else
		{
			try {
				remoteBinder.ReadData(1, 16778225, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Sends 1009 alone for service 2.
     */
    public static void OptRTClearName() {
		if(remoteBinder == null)
		{
			StockService.ReadData(2, 1009, null);	
		}
		else
		{
			try {
				remoteBinder.ReadData(2, 16778225, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Sends 1009 alone for service 5.
     */
    public static void FinanceRTClearName() {
		if(remoteBinder == null)
		{
			StockService.ReadData(5, 1009, null);	
		}
		else
		{
			try {
				remoteBinder.ReadData(5, 16778225, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Sends 1009 alone for service 6.
     */
    public static void FutureRTClearName() {
		if(remoteBinder == null)
		{
			StockService.ReadData(6, 1009, null);	
		}
		else
		{
			try {
				remoteBinder.ReadData(6, 16778225, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Sends only message 1006 (remote 16778222) for service 1, the second half of TwnRTClear.
     */
    public static void TwnRTClearPrice() {
		if(remoteBinder == null)
		{
			StockService.ReadData(1, 1006, null);	
		}
		else
		{
			try {
				remoteBinder.ReadData(1, 16778222, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Sends 1006 alone for service 2.
     */
    public static void OptRTClearPrice() {
		if(remoteBinder == null)
		{
			StockService.ReadData(2, 1006, null);	
		}
		else
		{
			try {
				remoteBinder.ReadData(2, 16778222, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Sends 1006 alone for service 5.
     */
    public static void FinanceRTClearPrice() {
		if(remoteBinder == null)
		{
			StockService.ReadData(5, 1006, null);	
		}
		else
		{
			try {
				remoteBinder.ReadData(5, 16778222, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Sends 1006 alone for service 6.
     */
    public static void FutureRTClearPrice() {
		if(remoteBinder == null)
		{
			StockService.ReadData(6, 1006, null);	
		}
		else
		{
			try {
				remoteBinder.ReadData(6, 16778222, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * From here on the request methods return void, so a swallowed RemoteException leaves no trace
     * beyond the printed stack trace. Local 1007, remote 16778223.
     */
    public static void ReloadStockData(RELOAD_STOCK_LIST reloadStockList) {
		if(remoteBinder == null)
		{
			StockService.ReadData(reloadStockList.ServiceID, 1007, reloadStockList);
		}
		else
		{
			try {
				remoteBinder.ReadData(reloadStockList.ServiceID, 16778223, new IStockRemoteData(reloadStockList));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Local 1124, remote 16778340.
     */
    public static void ReqSelfRefPrice(SELF_REF_PRICE selfRefPrice)
    {
		if(remoteBinder == null)
		{
			StockService.ReadData(selfRefPrice.ServiceID, 1124, selfRefPrice);
		}
		else
		{
			try {
				remoteBinder.ReadData(selfRefPrice.ServiceID, 16778340, new IStockRemoteData(selfRefPrice));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Local 1280, remote 16778496; GetStockCyclePrice below uses the next id, 1281.
     */
    public static void SetStockCycleList(STOCK_CYCLE_LIST stockCycleList) {
		if(remoteBinder == null)
		{
			StockService.ReadData(stockCycleList.ServiceID, 1280, stockCycleList);
		}
		else
		{
			try {
				remoteBinder.ReadData(stockCycleList.ServiceID, 16778496, new IStockRemoteData(stockCycleList));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Local 1281, remote 16778497.
     */
    public static void GetStockCyclePrice(STOCK_CYCLE_PRICE stockCyclePrice) {
		if(remoteBinder == null)
		{
			StockService.ReadData(stockCyclePrice.ServiceID, 1281, stockCyclePrice);
		}
		else
		{
			try {
				remoteBinder.ReadData(stockCyclePrice.ServiceID, 16778497, new IStockRemoteData(stockCyclePrice));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Local 1290, remote 16778506.
     */
    public static void GetStockDayTradingCheck(STOCK_DAY_TRADING_CHECK dayTradingCheck) {
		if(remoteBinder == null)
		{
			StockService.ReadData(dayTradingCheck.ServiceID, 1290, dayTradingCheck);
		}
		else
		{
			try {
				remoteBinder.ReadData(dayTradingCheck.ServiceID, 16778506, new IStockRemoteData(dayTradingCheck));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Local 1291, remote 16778507.
     */
    public static void GetStockDayTradingList(STOCK_DAY_TRADING_LIST stockDayTradingList) {
		if(remoteBinder == null)
		{
			StockService.ReadData(stockDayTradingList.ServiceID, 1291, stockDayTradingList);
		}
		else
		{
			try {
				remoteBinder.ReadData(stockDayTradingList.ServiceID, 16778507, new IStockRemoteData(stockDayTradingList));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Local 1301, remote 16778517; the two warrant methods below take 1302 and 1303 in turn.
     */
    public static void GetStockWarrantSecurities(STOCK_WARRANT_SECURITIES stockWarrantSecurities) {
		if(remoteBinder == null)
		{
			StockService.ReadData(stockWarrantSecurities.ServiceID, 1301, stockWarrantSecurities);
		}
		else
		{
			try {
				remoteBinder.ReadData(stockWarrantSecurities.ServiceID, 16778517, new IStockRemoteData(stockWarrantSecurities));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Local 1302, remote 16778518.
     */
    public static void GetStockWarrantSecuritiesList(STOCK_WARRANT_SECURITIES_LIST stockWarrantSecuritiesList) {
		if(remoteBinder == null)
		{
			StockService.ReadData(stockWarrantSecuritiesList.ServiceID, 1302, stockWarrantSecuritiesList);
		}
		else
		{
			try {
				remoteBinder.ReadData(stockWarrantSecuritiesList.ServiceID, 16778518, new IStockRemoteData(stockWarrantSecuritiesList));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Local 1303, remote 16778519.
     */
    public static void GetStockWarrantSecuritiesIDName(STOCK_WARRANT_SECURITIES_ID_NAME stockWarrantSecuritiesIDName) {
		if(remoteBinder == null)
		{
			StockService.ReadData(stockWarrantSecuritiesIDName.ServiceID, 1303, stockWarrantSecuritiesIDName);
		}
		else
		{
			try {
				remoteBinder.ReadData(stockWarrantSecuritiesIDName.ServiceID, 16778519, new IStockRemoteData(stockWarrantSecuritiesIDName));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Local 1260, remote 16778476.
     */
    public static void GetReguestData(REQUEST_DATA requestData)
    {
		if(remoteBinder == null)
		{
			StockService.ReadData(requestData.ServiceID, 1260, requestData);
		}
		else
		{
			try {
				remoteBinder.ReadData(requestData.ServiceID, 16778476, new IStockRemoteData(requestData));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Uses the fixed service id 1 with a null payload; message 1099, or 16778315 remotely.
     */
    public static void TwnRTSaveStockData() {
		if(remoteBinder == null)
		{
			StockService.ReadData(1, 1099, null);
		}
		else
		{
			try {
				remoteBinder.ReadData(1, 16778315, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Same as TwnRTSaveStockData but for service 2.
     */
    public static void OptRTSaveStockData() {
		if(remoteBinder == null)
		{
			StockService.ReadData(2, 1099, null);
		}
		else
		{
			try {
				remoteBinder.ReadData(2, 16778315, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Same as TwnRTSaveStockData but for service 5.
     */
    public static void FinanceRTSaveStockData() {
		if(remoteBinder == null)
		{
			StockService.ReadData(5, 1099, null);
		}
		else
		{
			try {
				remoteBinder.ReadData(5, 16778315, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Same as TwnRTSaveStockData but for service 6.
     */
    public static void FutureRTSaveStockData() {
		if(remoteBinder == null)
		{
			StockService.ReadData(6, 1099, null);
		}
		else
		{
			try {
				remoteBinder.ReadData(6, 16778315, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}	
    }
    
    /**
     * The service id is always the literal 5, taken from no field of the argument, so the
     * IFPRICE_FLAG object does not choose the target service. Local 1270, remote 16778486.
     */
    public static void FinanceIFPriceFlag(IFPRICE_FLAG ifeq)
    {
		if(remoteBinder == null)
		{
			StockService.ReadData(5, 1270, ifeq);
		}
		else
		{
			try {
				remoteBinder.ReadData(5, 16778486, new IStockRemoteData(ifeq));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Always targets service 6; local 1050, remote 16778266.
     */
    public static void FutureTickType(FUTURE_TICK_TYPE futureTickType) {
		if(remoteBinder == null)
		{
			StockService.ReadData(6, 1050, futureTickType);
		}
		else
		{
			try {
				remoteBinder.ReadData(6, 16778266, new IStockRemoteData(futureTickType));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }

    /**
     * Takes the same FUTURE_TICK_TYPE as FutureTickType, but the message id differs (1051, or
     * 16778267 remotely), so the same object can be sent as either request.
     */
    public static void FutureTickTime(FUTURE_TICK_TYPE futureTickType) {
		if(remoteBinder == null)
		{
			StockService.ReadData(6, 1051, futureTickType);
		}
		else
		{
			try {
				remoteBinder.ReadData(6, 16778267, new IStockRemoteData(futureTickType));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }

    /**
     * Builds a fresh FINANCE_CLOSE_TYPE from the boolean and always targets service 5 with 1052,
     * or 16778268 remotely. The object is never returned, so the caller cannot read anything the
     * service writes into it.
     */
    public static void FinanceCloseType(boolean closeType) 
	{
    	FINANCE_CLOSE_TYPE filp = new FINANCE_CLOSE_TYPE();
    	// The flag is set before dispatch, so both paths receive the caller's value.
    	filp.CloseType = closeType;
		if(remoteBinder == null)
		{
			StockService.ReadData(5, 1052, filp);
		}
		else
		{
			try {
				remoteBinder.ReadData(5, 16778268, new IStockRemoteData(filp));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }

	
}
