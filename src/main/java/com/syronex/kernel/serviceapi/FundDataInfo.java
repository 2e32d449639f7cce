/*
 * Sends fund-data requests either straight to StockService in process or through a StockBinder.
 * Each call picks the route by whether the static binder is null. Each reader takes a request
 * object whose ServiceID chooses the service and which the service fills in; on the binder route
 * that object is first wrapped in IStockRemoteData. One static binder is shared by every caller,
 * so SetBinder must run before the readers for requests to go remote. The clear and sync calls use
 * the fixed service ID 40 and return nothing.
 */
package com.syronex.kernel.serviceapi;

import android.os.RemoteException;

import com.syronex.kernel.stockservice.IStockRemoteData;
import com.syronex.kernel.stockservice.StockBinder;
import com.syronex.kernel.stockservice.StockService;

// Remote request codes are the local codes offset by 0x1000000.
public class FundDataInfo {
	/**
	 * Null selects the in-process StockService route for every method here.
	 */
	private static StockBinder stockBinder;
	
	/**
	 * Affects all later calls from any caller; passing null switches back to in-process calls.
	 */
	public static void SetBinder(StockBinder binder) {
		stockBinder = binder;
	}
	
	/**
	 * Every reader here follows one pattern. The local code (1003) goes straight to StockService,
	 * and the remote code 1003 + 0x1000000 = 16778219 goes through the binder wrapped in
	 * IStockRemoteData. It returns false when the remote call throws a RemoteException.
	 */
	public static boolean GetFundNPrice(READ_FUND_NPRICE_INFO nPriceInfo) {
		if(stockBinder == null) {
			// The local route ignores whatever StockService.ReadData gives back, so this method
			// returns true whenever the binder is null.
			StockService.ReadData(nPriceInfo.ServiceID, 1003, nPriceInfo);
		}
		else {
			try {
				IStockRemoteData data = new IStockRemoteData(nPriceInfo);
				stockBinder.ReadData(nPriceInfo.ServiceID, 16778219, data);
			} catch (RemoteException e) {
				// The RemoteException is printed and swallowed, so false is the only sign of
				// failure the caller gets.
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Local code 1004 maps to the remote code 1004 + 16777216 = 16778220.
	 */
	public static boolean GetFundHPrice(READ_FUND_HPRICE_INFO hPriceInfo) {
		if(stockBinder == null) {
			StockService.ReadData(hPriceInfo.ServiceID, 1004, hPriceInfo);
		}
		else {
			try {
				IStockRemoteData data = new IStockRemoteData(hPriceInfo);
				stockBinder.ReadData(hPriceInfo.ServiceID, 16778220, data);
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	public static boolean GetFundRet(READ_FUND_RET_INFO retInfo) {
		if(stockBinder == null) {
			StockService.ReadData(retInfo.ServiceID, 1005, retInfo);
		}
		else {
			try {
				IStockRemoteData data = new IStockRemoteData(retInfo);
				stockBinder.ReadData(retInfo.ServiceID, 16778221, data);
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	public static boolean GetHoldStock(READ_FUND_HOLD_STOCK holdStock) {
		if(stockBinder == null) {
			StockService.ReadData(holdStock.ServiceID, 1006, holdStock);
		}
		else {
			try {
				IStockRemoteData data = new IStockRemoteData(holdStock);
				stockBinder.ReadData(holdStock.ServiceID, 16778222, data);
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Local code 1001 maps to the remote code 1001 + 16777216 = 16778217.
	 */
	public static boolean GetBaseInfo(READ_FUND_BASE_INFO baseInfo) {
		if(stockBinder == null) {
			StockService.ReadData(baseInfo.ServiceID, 1001, baseInfo);
		}
		else {
			try {
				IStockRemoteData data = new IStockRemoteData(baseInfo);
				stockBinder.ReadData(baseInfo.ServiceID, 16778217, data);
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Local code 1008 maps to the remote code 16778224.
	 */
	public static boolean GetNameOrID(READ_FUNDNAME_OR_ID nameOrId) {
		if(stockBinder == null) {
			StockService.ReadData(nameOrId.ServiceID, 1008, nameOrId);
		}
		else {
			try {
				IStockRemoteData data = new IStockRemoteData(nameOrId);
				stockBinder.ReadData(nameOrId.ServiceID, 16778224, data);
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	public static boolean GetCategoryList(READ_FUND_CATEGORY category) {
		if(stockBinder == null) {
			StockService.ReadData(category.ServiceID, 1009, category);
		}
		else {
			try {
				IStockRemoteData data = new IStockRemoteData(category);
				stockBinder.ReadData(category.ServiceID, 16778225, data);
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	public static boolean GetCategoryFund(READ_FUND_CATEGORY_FUND categoryFund) {
		if(stockBinder == null) {
			StockService.ReadData(categoryFund.ServiceID, 1010, categoryFund);
		}
		else {
			try {
				IStockRemoteData data = new IStockRemoteData(categoryFund);
				stockBinder.ReadData(categoryFund.ServiceID, 16778226, data);
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	public static boolean GetSearchFund(READ_FUND_SEARCH_FUND searchFund) {
		if(stockBinder == null) {
			StockService.ReadData(searchFund.ServiceID, 1011, searchFund);
		}
		else {
			try {
				IStockRemoteData data = new IStockRemoteData(searchFund);
				stockBinder.ReadData(searchFund.ServiceID, 16778227, data);
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Sends no request object, passing null on both routes, always to service 40 with codes 1012
	 * and 16778228. A remote failure is only printed, so callers cannot detect it.
	 */
	public static void FundRTClear() {
		if(stockBinder == null) {
			StockService.ReadData(40, 1012, null);
		}
		else {
			try {
				stockBinder.ReadData(40, 16778228, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The service ID is fixed at 40 and not taken from singleClear. Codes are 1019 locally and
	 * 16778235 remotely, and errors are only printed.
	 */
	public static void FundSingleClear(READ_FUND_CLEAR_SINGLE singleClear) {
		if(stockBinder == null) {
			StockService.ReadData(40, 1019, singleClear);
		}
		else {
			try {
				IStockRemoteData data = new IStockRemoteData(singleClear);
				stockBinder.ReadData(40, 16778235, data);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Like FundRTClear, this passes a null request to service 40, here with codes 1007 and
	 * 16778223, and hides remote failures.
	 */
	public static void FundRTSync() {

		if(stockBinder == null) {
			StockService.ReadData(40, 1007, null);
		}
		else {
			try {
				stockBinder.ReadData(40, 16778223, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Local code 1013 maps to the remote code 16778229.
	 */
	public static boolean GetRankInfo(READ_FUND_RANK_INFO rankInfo) {
		if(stockBinder == null) {
			StockService.ReadData(rankInfo.ServiceID, 1013, rankInfo);
		}
		else {
			try {
				IStockRemoteData data = new IStockRemoteData(rankInfo);
				stockBinder.ReadData(rankInfo.ServiceID, 16778229, data);
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Local code 1017 maps to the remote code 16778233.
	 */
	public static boolean GetRiskInfo(READ_FUND_RISK riskInfo) {
		if(stockBinder == null) {
			StockService.ReadData(riskInfo.ServiceID, 1017, riskInfo);
		}
		else {
			try {
				IStockRemoteData data = new IStockRemoteData(riskInfo);
				stockBinder.ReadData(riskInfo.ServiceID, 16778233, data);
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Local code 1016 maps to the remote code 16778232.
	 */
	public static boolean GetSortFilterList(READ_FUND_FILTER filterInfo) {
		if(stockBinder == null) {
			StockService.ReadData(filterInfo.ServiceID, 1016, filterInfo);
		}
		else {
			try {
				IStockRemoteData data = new IStockRemoteData(filterInfo);
				stockBinder.ReadData(filterInfo.ServiceID, 16778232, data);
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Local code 1018 maps to the remote code 16778234.
	 */
	public static boolean GetPerformanceCompare(READ_FUND_PERFORMANCE_COMPARE rankInfo) {
		if(stockBinder == null) {
			StockService.ReadData(rankInfo.ServiceID, 1018, rankInfo);
		}
		else {
			try {
				IStockRemoteData data = new IStockRemoteData(rankInfo);
				stockBinder.ReadData(rankInfo.ServiceID, 16778234, data);
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
}
