/*
 * Sends each stock base-data request down one of two paths, chosen per call by the static binder.
 * With no binder set, the request code and the caller's object go directly to
 * StockService.ReadData. Once SetBinder has supplied a StockBinder, the offset code goes to
 * binder.ReadData, with the object wrapped in IStockRemoteData or with null. Many read methods
 * first change a service field of 1 to 21, the value passed as the first argument in every call
 * here. Every method catches RemoteException by printing it, and returns true whenever it returns
 * normally, so the result never signals failure.
 */
package com.syronex.kernel.serviceapi;

import android.os.RemoteException;

import com.syronex.kernel.stockservice.IStockRemoteData;
import com.syronex.kernel.stockservice.StockBinder;
import com.syronex.kernel.stockservice.StockService;

/// 功能：股票系统基础数据查询。包括：基本资料、分红情况、基本面、融资券等。
public class StkBasicApi {

	/// 经 binder 调用时，请求号为本地请求号加 0x1000000（16777216）。
	private static StockBinder binder;

	/**
	 * Stores the reference as given, with no check, and every later call in the class reads it.
	 * Until this runs, or after it is called with null, all requests go to StockService locally.
	 */
	public static void SetBinder(StockBinder binder) {
		StkBasicApi.binder = binder;
	}

	/// 功能：查询基础数据的数据日期。
	public static boolean StkBaseDataDate(FS_GET_DATA_DATE tDataDate) {

		// Worked offset: local code 50 becomes 50 + 16777216 = 16777266 on the binder path.
		// tDataDate goes out as given, since this method has no service-field check.
		try {
			if (binder == null) {
				StockService.ReadData(
						21,
						50,
						tDataDate);
			} else {
				binder.ReadData(21, 16777266,
						new IStockRemoteData(tDataDate));
			}
		} catch (RemoteException e) {
			// A failed binder call is only printed here, and control falls through to return true,
			// so the caller cannot tell that the request failed.
			e.printStackTrace();
		}
		
		// Also reached after a caught RemoteException, so true means only that no other exception
		// escaped.
		return true;
	}
	
	/// 功能：清除特定股票数据的缓存。
	public static boolean ClearDataForStk(short nInternalId) {
		
		try {
			// A new FS_TREND_DATA carries only the internal id. Every other field keeps its
			// constructor value, so the id is all this request takes from the caller. Code 58
			// becomes 16777274 on the binder path.
			FS_TREND_DATA tTrendData = new FS_TREND_DATA();
			tTrendData.wInternalId = nInternalId;
			if (binder == null) {
				StockService.ReadData(
						21,
						58,
						tTrendData);
			} else {
				binder.ReadData(21, 16777274,
						new IStockRemoteData(tTrendData));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：清除所有数据。
	public static boolean ClearAllData() {
		
		try {
			// Null takes the place of a data object on both paths. Local code 0 makes the binder
			// code exactly the offset, 16777216.
			if (binder == null) {
				StockService.ReadData(
						21,
						0,
						null);
			} else {
				binder.ReadData(21, 16777216,
						null);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：清除基本资料。
	public static boolean ClearBaseData() {
		
		try {
			// Sends two requests in a fixed order, 55 then 600, both with null data; on the binder
			// path these are 16777271 then 16777816. Both calls share one try block, so if the
			// first binder call throws, the second is never sent.
			if (binder == null) {
				StockService.ReadData(
						21,
						55,
						null);
				StockService.ReadData(
						21,
						600,
						null);
			} else {
				binder.ReadData(21, 16777271,
						null);
				binder.ReadData(21, 16777816,
						null);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询基本面资料。
	public static boolean ReadFundament(FS_STOCK_FUNDAMENT_DATA tStockFundament) {
		
		// A service value of 1 is replaced with 21 before sending, and any other value passes
		// unchanged. The change is made on the caller's own object, so Service still reads 21
		// after this returns.
		if (tStockFundament.Service == 1) {
			tStockFundament.Service = 21;
		}
		
		try {
			if (binder == null) {
				// Code 5 becomes 5 + 16777216 = 16777221 for the binder.
				StockService.ReadData(21,
						5,
						tStockFundament);
			} else {
				binder.ReadData(21, 16777221,
						new IStockRemoteData(tStockFundament));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询产品资料。
	public static boolean ReadProduct(FS_PRODUCT_CONTENT tProductDATA) {
		
		// Applies the same 1-to-21 rewrite to FS_PRODUCT_CONTENT before sending code 14 (binder
		// 16777230).
		if (tProductDATA.Service == 1) {
			tProductDATA.Service = 21;
		}
		
		try {
			if (binder == null) {
				StockService.ReadData(21,
						14,
						tProductDATA);
			} else {
				binder.ReadData(21, 16777230,
						new IStockRemoteData(tProductDATA));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询分红权息。
	public static boolean ReadTekDivntrst(FS_TEK_DIVINTRST_READ tDivintrstRead) {
		
		// This struct names its service field byService. The rewrite is the same, and the request
		// code is 106 (binder 16777322).
		if (tDivintrstRead.byService == 1) {
			tDivintrstRead.byService = 21;
		}
		
		try {
			if (binder == null) {
				StockService.ReadData(21,
						106,
						tDivintrstRead);
			} else {
				binder.ReadData(21, 16777322,
						new IStockRemoteData(tDivintrstRead));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询分红权息详细资料。
	public static boolean ReadTekDivntrstNew(FS_TEK_DIVINTRST_READ tDivintrstRead) {
		
		// Takes the same type and applies the same rewrite as ReadTekDivntrst. Only the request
		// code differs: 112 here (binder 16777328) against 106 there.
		if (tDivintrstRead.byService == 1) {
			tDivintrstRead.byService = 21;
		}
		
		try {
			if (binder == null) {
				StockService.ReadData(21,
						112,
						tDivintrstRead);
			} else {
				binder.ReadData(21, 16777328,
						new IStockRemoteData(tDivintrstRead));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询融资融券。
	public static boolean ReadTekMarginbond(FS_TEK_MARGINBOND_READ tMarginBond) {
		
		// Changes byService from 1 to 21, then sends code 101, which is 16777317 through the
		// binder.
		if (tMarginBond.byService == 1) {
			tMarginBond.byService = 21;
		}
		
		try {
			if (binder == null) {
				StockService.ReadData(21,
						101,
						tMarginBond);
			} else {
				binder.ReadData(21, 16777317,
						new IStockRemoteData(tMarginBond));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询法人买卖超。
	public static boolean ReadTekAllJrdperson(FS_TEK_JRDPERSON_READ_ALL tAllJrdperson) {
		
		// Code 103 (binder 16777319). ReadTekJrdperson sends a different struct with 102, so the
		// two requests are not interchangeable.
		if (tAllJrdperson.byService == 1) {
			tAllJrdperson.byService = 21;
		}	
		
		try {
			if (binder == null) {
				StockService.ReadData(21,
						103,
						tAllJrdperson);
			} else {
				binder.ReadData(21, 16777319,
						new IStockRemoteData(tAllJrdperson));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
		
	}
	
	/// 功能：查询 FndinMth 资料。
	public static boolean ReadTekFndinMth(FS_TEK_FNDIN_MTH_READ tFndinMth) {
		
		// Code 104, binder 16777320, after the byService rewrite.
		if (tFndinMth.byService == 1) {
			tFndinMth.byService = 21;
		}	
		
		try {
			if (binder == null) {
				StockService.ReadData(21,
						104,
						tFndinMth);
			} else {
				binder.ReadData(21, 16777320,
						new IStockRemoteData(tFndinMth));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询 FndcoinMth 资料。
	public static boolean ReadTekFndcoinMth(FS_TEK_FNDCOIN_MTH_READ tFndcoinMth) {
		
		// Code 110, binder 16777326. This is out of order with its neighbours 104 and 105.
		if (tFndcoinMth.byService == 1) {
			tFndcoinMth.byService = 21;
		}	
		
		try {
			if (binder == null) {
				StockService.ReadData(21,
						110,
						tFndcoinMth);
			} else {
				binder.ReadData(21, 16777326,
						new IStockRemoteData(tFndcoinMth));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询 FndinSsnMth 资料。
	public static boolean ReadTekFndinSsnMth(FS_TEK_FNDIN_SSN_READ tFndinSsnMth) {
		
		// Code 105, binder 16777321, after the same byService rewrite.
		if (tFndinSsnMth.byService == 1) {
			tFndinSsnMth.byService = 21;
		}	
		
		try {
			if (binder == null) {
				StockService.ReadData(21,
						105,
						tFndinSsnMth);
			} else {
				binder.ReadData(21, 16777321,
						new IStockRemoteData(tFndinSsnMth));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询分红权息。
	public static boolean ReadDivintrst(FS_STOCK_DIVINTRST_DATA tStockDivintrst) {
		
		// Uses a Service field and code 4 (binder 16777220). It is separate from ReadTekDivntrst,
		// which takes a different struct and code 106.
		if (tStockDivintrst.Service == 1) {
			tStockDivintrst.Service = 21;
		}	
		
		try {
			if (binder == null) {
				StockService.ReadData(21,
						4,
						tStockDivintrst);
			} else {
				binder.ReadData(21, 16777220,
						new IStockRemoteData(tStockDivintrst));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询经纪商进出。
	public static boolean ReadBrokerInOut(FS_READ_BASEDATA_BROKER_INOUT tBrokerInOut) {
		
		// This struct's field is byServiceId, yet the same rule applies: 1 becomes 21, other
		// values stay. Code 7 becomes 16777223 on the binder path.
		if (tBrokerInOut.byServiceId == 1) {
			tBrokerInOut.byServiceId = 21;
		}	
		
		try {
			if (binder == null) {
				StockService.ReadData(21,
						7,
						tBrokerInOut);
			} else {
				binder.ReadData(21, 16777223,
						new IStockRemoteData(tBrokerInOut));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询财报资料。
	public static boolean ReadFinState(FS_READ_STOCK_FINSTATE_DATA tFinStateData) {
		
		// Code 8, binder 16777224. ReadFinStateNew sends this same type with code 660.
		if (tFinStateData.Service == 1) {
			tFinStateData.Service = 21;
		}	
		
		try {
			if (binder == null) {
				StockService.ReadData(21,
						8,
						tFinStateData);
			} else {
				binder.ReadData(21, 16777224,
						new IStockRemoteData(tFinStateData));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询权证资料。
	public static boolean ReadWarrant(FS_STOCK_WARRANT_READ tWarrantRead) {
		
		// Code 6, binder 16777222, after rewriting Service from 1 to 21.
		if (tWarrantRead.Service == 1) {
			tWarrantRead.Service = 21;
		}		
		try {
			if (binder == null) {
				StockService.ReadData(21,
						6,
						tWarrantRead);
			} else {
				binder.ReadData(21, 16777222,
						new IStockRemoteData(tWarrantRead));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询系统信息资料。
	public static boolean SysStatusInfo(STK_SYS_STATUS_INFO tSysStatusInfo) {
		
		// This overload sends the given STK_SYS_STATUS_INFO without rewriting any field, using
		// code 9 (binder 16777225). The no-argument SysStatusInfo sends code 108 with null
		// instead.
		try {
			if (binder == null) {
				StockService.ReadData(
						21,
						9,
						tSysStatusInfo);
			} else {
				binder.ReadData(21, 16777225,
						new IStockRemoteData(tSysStatusInfo));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：清除经纪商进出资料。
	public static boolean ClearBrokerInOut() {
		
		// Sends null data with code 11 (binder 16777227). ClearBroterInOutData uses a different
		// code, 500, so the two methods send different requests.
		try {
			if (binder == null) {
				StockService.ReadData(
						21,
						11,
						null);
			} else {
				binder.ReadData(21, 16777227,
						null);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询法人买卖超。
	public static boolean ReadTekJrdperson(FS_TEK_JRDPERSON_READ tJrdperson) {
		
		// Code 102, binder 16777318, after the byService rewrite.
		if (tJrdperson.byService == 1) {
			tJrdperson.byService = 21;
		}		
		try {
			if (binder == null) {
				StockService.ReadData(21,
						102,
						tJrdperson);
			} else {
				binder.ReadData(21, 16777318,
						new IStockRemoteData(tJrdperson));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}

	/// 功能：查询融资券。
	public static boolean ReadMarginbond(FS_STOCK_MARGINBOND_DATA tMarginbond) {
		
		// Code 2, binder 16777218. This is among the lowest request codes in the class, after 0,
		// which ClearAllData uses.
		if (tMarginbond.Service == 1) {
			tMarginbond.Service = 21;
		}		
		try {
			if (binder == null) {
				StockService.ReadData(21,
						2,
						tMarginbond);
			} else {
				binder.ReadData(21, 16777218,
						new IStockRemoteData(tMarginbond));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}

	/// 功能：查询法人买卖超。
	public static boolean ReadJrdperson(FS_STOCK_JRDPERSON_DATA tJrdperson) {
		// Code 3, binder 16777219, after the Service rewrite.
		if (tJrdperson.Service == 1) {
			tJrdperson.Service = 21;
		}
		try {
			if (binder == null) {
				StockService.ReadData(21,
						3,
						tJrdperson);
			} else {
				binder.ReadData(21, 16777219,
						new IStockRemoteData(tJrdperson));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：检查权证。
	public static boolean CheckWarrant(FS_STK_BASE_CHECK tCheckWarrant) {
		
		// The struct is FS_STK_BASE_CHECK, with the same byService rewrite. Code 13 becomes
		// 16777229 for the binder.
		if (tCheckWarrant.byService == 1) {
			tCheckWarrant.byService = 21;
		}
		
		try {
			if (binder == null) {
				StockService.ReadData(
						21,
						13,
						tCheckWarrant);
			} else {
				binder.ReadData(21,
						16777229,
						new IStockRemoteData(tCheckWarrant));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询Option资料。
	public static boolean ReadOption(FS_STOCK_OPTION_DATA tStockOption) {
		
		// Code 12, binder 16777228, after the Service rewrite.
		if (tStockOption.Service == 1) {
			tStockOption.Service = 21;
		}		
		try {
			if (binder == null) {
				StockService.ReadData(21,
						12,
						tStockOption);
			} else {
				binder.ReadData(21, 16777228,
						new IStockRemoteData(tStockOption));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询除权调整资料。
	public static boolean ReadTekDivAdjust(FS_TEK_DIV_ADJUST_READ tDivAdjust) {

		// Code 107, binder 16777323, after the byService rewrite.
		if (tDivAdjust.byService == 1) {
			tDivAdjust.byService = 21;
		}		
		try {
			if (binder == null) {
				StockService.ReadData(21,
						107,
						tDivAdjust);
			} else {
				binder.ReadData(21,
						16777323,
						new IStockRemoteData(tDivAdjust));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：要求下载系统状态资料。
	public static boolean SysStatusInfo() {
		
		// The no-argument overload sends null with code 108 (binder 16777324). Java picks this
		// version or the one-argument version by the call's arguments alone.
		try {
			if (binder == null) {
				StockService.ReadData(
						21,
						108,
						null);
			} else {
				binder.ReadData(21, 16777324,
						null);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询券商代码对照表。
	public static boolean ReadBrokerTable(FS_READ_BROKER_TABLE tBrokerTable) {

		// The broker table requests, codes 51 to 57, send the caller's object unchanged, with no
		// service-field rewrite. Here code 51 becomes 16777267.
		try {
			if (binder == null) {
				StockService.ReadData(
						21,
						51,
						tBrokerTable);
			} else {
				binder.ReadData(21,
						16777267,
						new IStockRemoteData(tBrokerTable));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询券商分公司代码对照表。
	public static boolean ReadBrokerBranch(FS_READ_BROKER_BRANCH tBrokerBranch) {

		try {
			// Code 52, binder 16777268.
			if (binder == null) {
				StockService.ReadData(
						21,
						52,
						tBrokerBranch);
			} else {
				binder.ReadData(21,
						16777268,
						new IStockRemoteData(tBrokerBranch));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询单一券商分公司。
	public static boolean ReadBrokerSingleBranch(FS_READ_SINGLE_BRANCH_DATA tBrokerSingleBranchData) {
		
		try {
			// Code 53, binder 16777269, for the single-branch request object.
			if (binder == null) {
				StockService.ReadData(
						21,
						53,
						tBrokerSingleBranchData);
			} else {
				binder.ReadData(21,
						16777269,
						new IStockRemoteData(tBrokerSingleBranchData));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询券商名称 - 代码对照表。
	public static boolean ReadBrokerName(FS_READ_BROKER_NAME tBrokerName) {

		try {
			// Code 54, binder 16777270. Code 55, which would fall between this and 56, is sent by
			// ClearBaseData.
			if (binder == null) {
				StockService.ReadData(
						21,
						54,
						tBrokerName);
			} else {
				binder.ReadData(21,
						16777270,
						new IStockRemoteData(tBrokerName));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询券商状态。
	public static boolean ReadBrokerStatus(FS_READ_BROKER_STATUS tBrokerStatus) {

		try {
			// Code 56, binder 16777272. ReadBrokerVersion sends this same type with code 57, so
			// only the code tells the two requests apart.
			if (binder == null) {
				StockService.ReadData(
						21,
						56,
						tBrokerStatus);
			} else {
				binder.ReadData(21,
						16777272,
						new IStockRemoteData(tBrokerStatus));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询券商代码对照表版本。
	public static boolean ReadBrokerVersion(FS_READ_BROKER_STATUS tBrokerVersion) {

		try {
			// Code 57, binder 16777273, using the FS_READ_BROKER_STATUS type.
			if (binder == null) {
				StockService.ReadData(
						21,
						57,
						tBrokerVersion);
			} else {
				binder.ReadData(21,
						16777273,
						new IStockRemoteData(tBrokerVersion));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询股票走势资料。
	public static boolean ReadStockTrend(FS_READ_STOCK_TREND tStockTrend) {
		
		// The trend requests, codes 32 to 36, each rewrite byService from 1 to 21 first. Here 32
		// becomes 16777248.
		if (tStockTrend.byService == 1) {
			tStockTrend.byService = 21;
		}		
		try {
			if (binder == null) {
				StockService.ReadData(21,
						32,
						tStockTrend);
			} else {
				binder.ReadData(21, 16777248,
						new IStockRemoteData(tStockTrend));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}

	/// 功能：查询历史盈余资料。
	public static boolean ReadProfitTrend(FS_READ_PROFIT_TREND tProfitTrend) {
		
		// Code 33, binder 16777249.
		if (tProfitTrend.byService == 1) {
			tProfitTrend.byService = 21;
		}		
		try {
			if (binder == null) {
				StockService.ReadData(21,
						33,
						tProfitTrend);
			} else {
				binder.ReadData(21, 16777249,
						new IStockRemoteData(tProfitTrend));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}

	/// 功能：查询历史筹码资料。
	public static boolean ReadChipsTrend(FS_READ_CHIPS_TREND tChipstTrend) {
		
		// Code 34, binder 16777250, after the same rewrite.
		if (tChipstTrend.byService == 1) {
			tChipstTrend.byService = 21;
		}		
		try {
			if (binder == null) {
				StockService.ReadData(21,
						34,
						tChipstTrend);
			} else {
				binder.ReadData(21, 16777250,
						new IStockRemoteData(tChipstTrend));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}

	/// 功能：查询历史产业资料。
	public static boolean ReadIndustryTrend(FS_READ_INDUSTRY_TREND tIndustryTrend) {
		
		// Code 35, binder 16777251.
		if (tIndustryTrend.byService == 1) {
			tIndustryTrend.byService = 21;
		}		
		try {
			if (binder == null) {
				StockService.ReadData(21,
						35,
						tIndustryTrend);
			} else {
				binder.ReadData(21, 16777251,
						new IStockRemoteData(tIndustryTrend));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}

	/// 功能：查询大盘历史走势。
	public static boolean ReadMassTrend(FS_READ_MASS_TREND tMassTrend) {
		
		// Code 36, binder 16777252, the last of the trend requests.
		if (tMassTrend.byService == 1) {
			tMassTrend.byService = 21;
		}		
		try {
			if (binder == null) {
				StockService.ReadData(21,
						36,
						tMassTrend);
			} else {
				binder.ReadData(21, 16777252,
						new IStockRemoteData(tMassTrend));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return true;
	}
	
	/// 功能：清除特定股票的期权数据缓存。
	public static boolean ClearFoptDataForStk(short wInternalId) {
		try {
			// Builds the same id-only FS_TREND_DATA as ClearDataForStk, but sends code 80 (binder
			// 16777296) instead of 58.
			FS_TREND_DATA tTrendData = new FS_TREND_DATA();
			tTrendData.wInternalId = wInternalId;
			if (binder == null) {
				StockService.ReadData(21,
						80, tTrendData);
			} else {
				binder.ReadData(21,
						16777296, new IStockRemoteData(tTrendData));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return true;
	}
	
	/// 功能：清除所有期权数据。
	public static boolean ClearFoptData() {
		try {
			// Sends null with code 81 (binder 16777297). No id is sent, unlike
			// ClearFoptDataForStk.
			if (binder == null) {
				StockService.ReadData(21,
						81, null);
			} else {
				binder.ReadData(21,
						16777297, null);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return true;
	}
	
	/// 功能：查询股票与期权对照表。
	public static boolean ReadFOptNameList(FS_READ_FOPT_NAME tOptName) {
		// The option requests, codes 82 to 88, pass the caller's object unchanged. Code 82 becomes
		// 16777298.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						82, tOptName);
			} else {
				binder.ReadData(21,
						16777298, new IStockRemoteData(tOptName));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return true;
	}
	
	/// 功能：查询股票ID与期权对照表。
	public static boolean ReadFOptStkId(FS_READ_FOPT_STKID tOptStkId) {
		// Code 88, binder 16777304. It is the highest of the option codes, though it sits between
		// 82 and 83 here.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						88, tOptStkId);
			} else {
				binder.ReadData(21,
						16777304, new IStockRemoteData(tOptStkId));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return true;
	}
	
	/// 功能：查询期权法人资料。
	public static boolean ReadFOptLegal(FS_READ_FOPT_LEGAL tOptLegal) {
		// Code 83, binder 16777299.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						83, tOptLegal);
			} else {
				binder.ReadData(21,
						16777299, new IStockRemoteData(tOptLegal));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return true;
	}
	
	/// 功能：查询大额交易。
	public static boolean ReadFOptBlockTrade(FS_READ_FOPT_BLOCK_TRADE tOptBlockTrade) {
		// Code 84, binder 16777300.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						84, tOptBlockTrade);
			} else {
				binder.ReadData(21,
						16777300, new IStockRemoteData(tOptBlockTrade));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return true;
	}
	
	/// 功能：查询选择权Call、Put对照表。
	public static boolean ReadFOptTcallPut(FS_READ_FPOT_TCALL_PUT tOptCallPut) {
		// Code 85, binder 16777301.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						85, tOptCallPut);
			} else {
				binder.ReadData(21,
						16777301, new IStockRemoteData(tOptCallPut));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return true;
	}
	
	/// 功能：查询未平仓量。
	public static boolean ReadFOptOshort(FS_READ_FPOT_OSHORT tOptOshort) {
		// Code 86, binder 16777302.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						86, tOptOshort);
			} else {
				binder.ReadData(21,
						16777302, new IStockRemoteData(tOptOshort));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return true;
	}
	
	/// 功能：查询期权价格。
	public static boolean ReadFOptTopt(FS_READ_FPOT_TOPT tOptTopt) {
		// Code 87, binder 16777303.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						87, tOptTopt);
			} else {
				binder.ReadData(21,
						16777303, new IStockRemoteData(tOptTopt));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return true;
	}

	/// 功能：清除经纪商进出资料。
	public static boolean ClearBroterInOutData() {
		// Sends null with code 500 (binder 16777716), which opens the 500 to 510 broker in/out
		// group.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						500, null);
			} else {
				binder.ReadData(21,
						16777716, null);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return true;
	}
	
	/// 功能：清除特定股票的经纪商进出资料。
	public static boolean ClearBrokerInOutForStk(FS_CLEAR_SINGLE_BROKER_INOUT_DETAIL tClearBrokerInOut) {
		// Unlike the id-based clears, this one takes a caller-built
		// FS_CLEAR_SINGLE_BROKER_INOUT_DETAIL. Code 510 becomes 16777726.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						510, tClearBrokerInOut);
			} else {
				binder.ReadData(21,
						16777726, new IStockRemoteData(tClearBrokerInOut));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return true;
	}
	
	/// 功能：查询特定股票的经纪商进出。
	public static boolean ReadBrokerInOutForStk(FS_READ_BROKER_INOUT_FOR_STK tBrokerInOutForStk) {
		// Code 501, binder 16777717, with the object passed unchanged.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						501, tBrokerInOutForStk);
			} else {
				binder.ReadData(21,
						16777717, new IStockRemoteData(tBrokerInOutForStk));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return true;
	}
	
	/// 功能：查询特定券商的进出。
	public static boolean ReadBrokerInOutForBroker(FS_READ_BROKER_INOUT_FOR_BROKER tBrokerInOut) {
		// Code 502, binder 16777718.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						502, tBrokerInOut);
			} else {
				binder.ReadData(21,
						16777718, new IStockRemoteData(tBrokerInOut));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return true;
	}
	
	/// 功能：查询券商的进出明细。
	public static boolean ReadBrokerInOutForDetail(FS_READ_BROKER_INOUT_FOR_DETAIL tBrokerInOutForDetail) {
		
		// Code 503, binder 16777719.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						503, tBrokerInOutForDetail);
			} else {
				binder.ReadData(21,
						16777719, new IStockRemoteData(tBrokerInOutForDetail));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return true;
	}
	
	/// 功能：查询券商进出的Power资料。
	public static boolean ReadBrokerInOutForPower(FS_READ_BROKER_INOUT_FOR_POWER tBrokerInOutForPower) {
		
		// Code 504, binder 16777720, the last of the broker in/out reads.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						504, tBrokerInOutForPower);
			} else {
				binder.ReadData(21,
						16777720, new IStockRemoteData(tBrokerInOutForPower));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：由股票查询相关的权证明细
	public static boolean ReadWarrantServiceStk(FS_READ_WARRANT_SERVICE_STK tWarrantServiceStk) {
		
		// The warrant-service reads, codes 551 to 555, pass the object unchanged. Code 551 becomes
		// 16777767.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						551, tWarrantServiceStk);
			} else {
				binder.ReadData(21,
						16777767, new IStockRemoteData(tWarrantServiceStk));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询热门权证
	public static boolean ReadWarrantServiceHot(FS_READ_WARRANT_SERVICE_HOT tWarrantServiceHot) {
		
		// Code 552, binder 16777768.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						552, tWarrantServiceHot);
			} else {
				binder.ReadData(21,
						16777768, new IStockRemoteData(tWarrantServiceHot));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：由条件过滤权证明细
	public static boolean ReadWarrantServiceFilter(FS_READ_WARRANT_SERVICE_FILTER tWarrantServiceFilter) {
		
		// Code 553, binder 16777769.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						553, tWarrantServiceFilter);
			} else {
				binder.ReadData(21,
						16777769, new IStockRemoteData(tWarrantServiceFilter));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：取得权证资讯
	public static boolean ReadWarrantServiceInfo(FS_READ_WARRANT_SERVICE_INFO tWarrantServiceInfo) {
		
		// Code 554, binder 16777770.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						554, tWarrantServiceInfo);
			} else {
				binder.ReadData(21,
						16777770, new IStockRemoteData(tWarrantServiceInfo));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}

	/// 功能：查询单一权证明细
	public static boolean ReadWarrantBasicInfo(FS_READ_WARRANT_BASIC_INFO tWarrantBasicInfo) {
		
		// Code 555, binder 16777771.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						555, tWarrantBasicInfo);
			} else {
				binder.ReadData(21,
						16777771, new IStockRemoteData(tWarrantBasicInfo));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：清除权证缓存数据。
	public static boolean ClearWarrantDataForIID(short nInternalId) {
		
		try {
			// This is the third method that wraps a bare internal id in a new FS_TREND_DATA. It
			// sends code 550 (binder 16777766).
			FS_TREND_DATA tTrendData = new FS_TREND_DATA();
			tTrendData.wInternalId = nInternalId;
			if (binder == null) {
				StockService.ReadData(21,
						550, tTrendData);
			} else {
				binder.ReadData(21,
						16777766, new IStockRemoteData(tTrendData));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：清除权证服务资料。
	public static boolean ClearWarrantService() {
		
		try {
			// Sends null with code 560 (binder 16777776). No id is sent, unlike
			// ClearWarrantDataForIID.
			if (binder == null) {
				StockService.ReadData(21,
						560, null);
			} else {
				binder.ReadData(21,
						16777776, null);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询个股－基本资料。
	public static boolean ReadCompanyDataBasic(FS_READ_COMPANY_DATA_BASIC tCompanyDataBasic) {
		
		// The company-data reads, codes 601 to 606, send the object unchanged. Code 601 follows
		// 600, which ClearBaseData sends. Here the binder code is 16777817.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						601, tCompanyDataBasic);
			} else {
				binder.ReadData(21,
						16777817, new IStockRemoteData(tCompanyDataBasic));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：个股－董监概况。
	public static boolean ReadCompanyDataSupervisors(FS_READ_COMPANY_DATA_SUPERVISORS tCompanyDataSupervisors) {
		
		// Code 602, binder 16777818.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						602, tCompanyDataSupervisors);
			} else {
				binder.ReadData(21,
						16777818, new IStockRemoteData(tCompanyDataSupervisors));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：个股－股务概况。
	public static boolean ReadCompanyDataTransfer(FS_READ_COMPANY_DATA_TRANSFER tCompanyDataTransfer) {
		
		// Code 603, binder 16777819.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						603, tCompanyDataTransfer);
			} else {
				binder.ReadData(21,
						16777819, new IStockRemoteData(tCompanyDataTransfer));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：个股－EPld资料。
	public static boolean ReadCompanyDataEPld(FS_READ_COMPANY_DATA_EPLD tCompanyDataEPld) {
		
		// Code 604, binder 16777820.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						604, tCompanyDataEPld);
			} else {
				binder.ReadData(21,
						16777820, new IStockRemoteData(tCompanyDataEPld));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：个股－TSCD概况。
	public static boolean ReadCompanyDataETscd(FS_READ_COMPANY_DATA_ETSCD tCompanyDataETscd) {
		
		// Code 605, binder 16777821.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						605, tCompanyDataETscd);
			} else {
				binder.ReadData(21,
						16777821, new IStockRemoteData(tCompanyDataETscd));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询库藏股资料。
	public static boolean ReadCompanyDataBuyInventory(FS_READ_COMPANY_DATA_BUY_INVENTORY tCompanyDataBuyInventory) {
		
		// Code 606, binder 16777822, the last of the company-data reads.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						606, tCompanyDataBuyInventory);
			} else {
				binder.ReadData(21,
						16777822, new IStockRemoteData(tCompanyDataBuyInventory));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：同ReadFinState，使用新的请求号。
	public static boolean ReadFinStateNew(FS_READ_STOCK_FINSTATE_DATA tFinStateData) {
		
		// Applies the same rewrite to the same type as ReadFinState. Only the code changes, to 660
		// (binder 16777876).
		if (tFinStateData.Service == 1) {
			tFinStateData.Service = 21;
		}		
		try {
			if (binder == null) {
				StockService.ReadData(21,
						660, tFinStateData);
			} else {
				binder.ReadData(21,
						16777876, new IStockRemoteData(tFinStateData));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：长期投资。
	public static boolean ReadLongTermInvest(FS_READ_LONG_TERM_INVEST tFinStateData) {		
		// Sends code 670 (binder 16777886) without any service rewrite. The parameter name is
		// shared with ReadFinState, but the type is FS_READ_LONG_TERM_INVEST.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						670, tFinStateData);
			} else {
				binder.ReadData(21,
						16777886, new IStockRemoteData(tFinStateData));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：大陆投资。
	public static boolean ReadChinaInvest(FS_READ_CHINA_INVEST tFinStateData) {		
		// Code 671, binder 16777887, with no service rewrite.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						671, tFinStateData);
			} else {
				binder.ReadData(21,
						16777887, new IStockRemoteData(tFinStateData));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：再投资。
	public static boolean ReadReInvest(FS_READ_REINVEST tFinStateData) {		
		// Code 672, binder 16777888.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						672, tFinStateData);
			} else {
				binder.ReadData(21,
						16777888, new IStockRemoteData(tFinStateData));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询五力分析（一）。
	public static boolean ReadFiveForcesAnalysisI(FS_READ_FIVE_FORCES_ANALYSIS_I tFiveForcesAnalysis) {
		// The five analysis reads use consecutive codes 680 to 684, each with its own struct. Code
		// 680 becomes 16777896.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						680, tFiveForcesAnalysis);
			} else {
				binder.ReadData(21,
						16777896, new IStockRemoteData(tFiveForcesAnalysis));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询五力分析（二）。
	public static boolean ReadFiveForcesAnalysisII(FS_READ_FIVE_FORCES_ANALYSIS_II tFiveForcesAnalysis) {
		// Code 681, binder 16777897.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						681, tFiveForcesAnalysis);
			} else {
				binder.ReadData(21,
						16777897, new IStockRemoteData(tFiveForcesAnalysis));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询五力分析（三）。
	public static boolean ReadFiveForcesAnalysisIII(FS_READ_FIVE_FORCES_ANALYSIS_III tFiveForcesAnalysis) {
		// Code 682, binder 16777898.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						682, tFiveForcesAnalysis);
			} else {
				binder.ReadData(21,
						16777898, new IStockRemoteData(tFiveForcesAnalysis));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询五力分析（四）。
	public static boolean ReadFiveForcesAnalysisIV(FS_READ_FIVE_FORCES_ANALYSIS_IV tFiveForcesAnalysis) {
		// Code 683, binder 16777899.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						683, tFiveForcesAnalysis);
			} else {
				binder.ReadData(21,
						16777899, new IStockRemoteData(tFiveForcesAnalysis));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询五力分析（五）。
	public static boolean ReadFiveForcesAnalysisV(FS_READ_FIVE_FORCES_ANALYSIS_V tFiveForcesAnalysis) {
		// Code 684, binder 16777900.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						684, tFiveForcesAnalysis);
			} else {
				binder.ReadData(21,
						16777900, new IStockRemoteData(tFiveForcesAnalysis));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/// 功能：查询营运指标。
	public static boolean ReadOpeIndicators(FS_READ_OPE_INDICATORS tOpeIndicators) {
		// Code 690 becomes 690 + 16777216 = 16777906, the highest binder code sent in the class.
		try {
			if (binder == null) {
				StockService.ReadData(21,
						690, tOpeIndicators);
			} else {
				binder.ReadData(21,
						16777906, new IStockRemoteData(tOpeIndicators));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}	
}
