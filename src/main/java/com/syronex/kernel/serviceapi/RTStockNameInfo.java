/*
 * Looks up stock, option, future, contract and category reference data by filling request objects
 * that the caller supplies. Every method has the same shape. With no binder set, it calls
 * StockService.ReadData directly with a local request code. With a binder set, it wraps the same
 * object in IStockRemoteData and calls the binder with a remote request code. In both cases the
 * answer is then read back from the object the caller passed in. In every method the remote code
 * is the local code plus 16777216; for example, 1101 + 16777216 = 16778317.
 */
package com.syronex.kernel.serviceapi;

import android.os.RemoteException;

import com.syronex.kernel.stockservice.IStockRemoteData;
import com.syronex.kernel.stockservice.StockBinder;
import com.syronex.kernel.stockservice.StockService;

public class RTStockNameInfo
{
	/**
	 * While this is null, every lookup in this class takes the in-process StockService path. Once
	 * it is set, every lookup goes through the binder instead. This field is separate from the
	 * binder held by RTStockRegister, so each class needs its own SetBinder call.
	 */
	private static StockBinder stockBinder = null;
	
	/**
	 * Passing null sends later lookups back to the local StockService path.
	 */
	public static void SetBinder(StockBinder binder)
	{
		stockBinder = binder;
	}
	
	/**
	 * Returns false when the remote call throws or when the filled StockName.StockDel equals 1.
	 * Any other StockDel value, including 0, gives true.
	 */
	public static boolean GetStockNameInfo(STOCK_NAME_INFO nameinfo)
	{
		// The local branch has no try block, so anything StockService.ReadData throws reaches the
		// caller instead of becoming a false result.
		if(stockBinder == null)
		{
			StockService.ReadData(nameinfo.ServiceID, 1101, nameinfo);
		}
		else
		{
			try
			{
				// A RemoteException is logged and the lookup reports not found.
				stockBinder.ReadData(nameinfo.ServiceID, 16778317, new IStockRemoteData(nameinfo));
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
				return false;
			}
		}

        // This reads StockName from the same object that was handed to ReadData.
        // nameinfo.StockName must therefore be non-null after the read, or this line throws.
        if(nameinfo.StockName.StockDel==1) return false;
        return true;
	}
	
	/**
	 * Follows the same rule as the STOCK_NAME_INFO lookup above, using local code 1240 and remote
	 * code 16778456.
	 */
	public static boolean GetOptionStockNameInfo(STOCK_NAME_INFO nameinfo)
	{
		if(stockBinder == null)
		{
			StockService.ReadData(nameinfo.ServiceID, 1240, nameinfo);
		}
		else
		{
			try
			{
				stockBinder.ReadData(nameinfo.ServiceID, 16778456, new IStockRemoteData(nameinfo));;
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
				return false;
			}
		}

        if(nameinfo.StockName.StockDel==1) return false;
        return true;
	}
	
	/**
	 * For this variant, success is read from IsOK instead of StockDel. A failed remote call
	 * reports false.
	 */
	public static boolean GetStockNameInfo(STOCK_NAME_INFOX nameinfo)
	{
		// The local code 1129 pairs with the remote code 16778345.
		if(stockBinder == null)
		{
			StockService.ReadData(nameinfo.ServiceID, 1129, nameinfo);
		}
		else
		{
			try
			{
				stockBinder.ReadData(nameinfo.ServiceID, 16778345, new IStockRemoteData(nameinfo));;
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
				return false;
			}
		}

        // On the local path, IsOK is the only failure signal, because no exception is caught
        // there.
        if(nameinfo.IsOK) return true;
        return false;
	}
	
	/**
	 * The result is always true. A RemoteException is only printed, so whether data arrived has to
	 * be judged from the fields of nameinfo.
	 */
	public static boolean GetFutureInfo(FUTURE_DISPLAY_DATA nameinfo)
	{
		if(stockBinder == null)
		{
			StockService.ReadData(nameinfo.ServiceID, 1130, nameinfo);
		}
		else
		{
			try
			{
				stockBinder.ReadData(nameinfo.ServiceID, 16778346, new IStockRemoteData(nameinfo));;
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		
        return true;
	}
	
	/**
	 * Always returns true. The existence answer is whatever the read leaves in nameinfo.
	 */
	public static boolean GetStockNameExist(STOCK_NAME_EXIST nameinfo)
	{
		if(stockBinder == null)
		{
			StockService.ReadData(nameinfo.ServiceID, 1100, nameinfo);
		}
		else
		{
			try
			{
				stockBinder.ReadData(nameinfo.ServiceID, 16778316, new IStockRemoteData(nameinfo));;
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}

        return true;
	}
	
	/**
	 * Always returns true, whether or not the remote call threw.
	 */
	public static boolean ReloadStockNameList(RELOAD_STOCK_NAME_LIST nameinfo)
	{
		if(stockBinder == null)
		{
			StockService.ReadData(nameinfo.ServiceID, 1134, nameinfo);
		}
		else
		{
			try
			{
				stockBinder.ReadData(nameinfo.ServiceID, 16778350, new IStockRemoteData(nameinfo));
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		
        return true;
	}
	
	public static boolean GetStockDealUnit(STOCK_DEAL_UNIT nameinfo)
	{
		if(stockBinder == null)
		{
			StockService.ReadData(nameinfo.ServiceID, 1126, nameinfo);
		}
		else
		{
			try
			{
				stockBinder.ReadData(nameinfo.ServiceID, 16778342, new IStockRemoteData(nameinfo));;
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		
        return true;
	}
	
	/**
	 * Always returns true. The string ID has to be read from info after the call.
	 */
	public static boolean GetStrStockID(STOCK_ID_INFO info)
	{
		if(stockBinder == null)
		{
			StockService.ReadData(info.ServiceID, 1109, info);
		}
		else
		{
			try
			{
				stockBinder.ReadData(info.ServiceID, 16778325, new IStockRemoteData(info));;
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		
        return true;
	}
	
	/**
	 * Always returns true. The selection result is read from the fields of select.
	 */
	public static boolean GetStockSelect(STOCK_NAME_SELECT select)
	{
		if(stockBinder == null)
		{
			StockService.ReadData(select.ServiceID, 1111, select);
		}
		else
		{
			try
			{
				stockBinder.ReadData(select.ServiceID, 16778327, new IStockRemoteData(select));;
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * Always returns true, including after a printed RemoteException.
	 */
	public static boolean GetStockSeqInfoByStrStkID(STOCK_SEQ_INFO info)
	{
		if(stockBinder == null)
		{
			StockService.ReadData(info.ServiceID, 1114, info);
		}
		else
		{
			try
			{
				stockBinder.ReadData(info.ServiceID, 16778330, new IStockRemoteData(info));;
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	public static boolean GetGroupSeqInfoByStkSeq(STOCK_GROUP_INFO info)
	{
		if(stockBinder == null)
		{
			StockService.ReadData(info.ServiceID, 1113, info);
		}
		else
		{
			try
			{
				stockBinder.ReadData(info.ServiceID, 16778329, new IStockRemoteData(info));;
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * This is the X variant of the group lookup, with its own codes 1136 and 16778352 and its own
	 * request type.
	 */
	public static boolean GetGroupSeqInfoByStkSeqX(STOCK_GROUP_INFOX info)
	{
		if(stockBinder == null)
		{
			StockService.ReadData(info.ServiceID, 1136, info);
		}
		else
		{
			try
			{
				stockBinder.ReadData(info.ServiceID, 16778352, new IStockRemoteData(info));;
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	public static boolean GetIndexSeqInfoByStkSeq(INDEX_MAP_INFO info)
	{
		if(stockBinder == null)
		{
			StockService.ReadData(info.ServiceID, 1115, info);
		}
		else
		{
			try
			{
				stockBinder.ReadData(info.ServiceID, 16778331, new IStockRemoteData(info));;
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	public static boolean GetAllCategoryConcept(CATEGORY_CONCEPT_NAMEX info)
	{
		if(stockBinder == null)
		{
			StockService.ReadData(info.ServiceID, 1110, info);
		}
		else
		{
			try
			{
				stockBinder.ReadData(info.ServiceID, 16778326, new IStockRemoteData(info));;
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	public static boolean ConceptGroupPathSearch(CONCEPT_GROUP_STRUCT info)
	{
		if(stockBinder == null)
		{
			StockService.ReadData(info.ServiceID, 1112, info);
		}
		else
		{
			try
			{
				stockBinder.ReadData(info.ServiceID, 16778328, new IStockRemoteData(info));;
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	public static boolean GetStockNameID(STOCK_NAME_ID info)
	{
		if(stockBinder == null)
		{
			StockService.ReadData(info.ServiceID, 1116, info);
		}
		else
		{
			try
			{
				stockBinder.ReadData(info.ServiceID, 16778332, new IStockRemoteData(info));;
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * Ignores info.ServiceID and sends service 6 on both paths. Unlike most lookups here, it
	 * returns false after a RemoteException.
	 */
	public static boolean GetIndexMapNearestFuturSeq(INDEX_NEAREST_FUTURE info)
	{
		if(stockBinder == null)
		{
			StockService.ReadData(6, 1117, info);
		}
		else
		{
			try
			{
				stockBinder.ReadData(6, 16778333, new IStockRemoteData(info));;
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
				return false;
			}
		}
		
		// StkSeq 0 is taken as no nearest contract found. A failed remote read reports false
		// before this check.
		if (info.StkSeq == 0)
			return false;
		else
			return true;
	}
	
	/**
	 * Same rules as GetIndexMapNearestFuturSeq: service 6 is fixed, and the result is false on a
	 * remote failure or when StkSeq is 0. The codes are 1123 and 16778339.
	 */
	public static boolean GetCategoryMapNearestFuturSeq(CATEGORY_NEAREST_FUTURE info)
	{
		if(stockBinder == null)
		{
			StockService.ReadData(6, 1123, info);
		}
		else
		{
			try
			{
				stockBinder.ReadData(6, 16778339, new IStockRemoteData(info));;
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
				return false;
			}
		}
		
		if (info.StkSeq == 0)
			return false;
		else
			return true;
	}
	
	/**
	 * Always returns true. The spot data is read from info afterwards.
	 */
	public static boolean GetOptionSpotInfo(STOCK_SPOT_INFO info)
	{
		if(stockBinder == null)
		{
			StockService.ReadData(info.ServiceID, 1118, info);
		}
		else
		{
			try
			{
				stockBinder.ReadData(info.ServiceID, 16778334, new IStockRemoteData(info));;
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * This uses the 1241/16778457 pair, next to the 1240 code of GetOptionStockNameInfo.
	 */
	public static boolean GetOptionNearestArriveDate(OPT_NEAREST_ARRIVEDATE info)
	{
		if(stockBinder == null)
		{
			StockService.ReadData(info.ServiceID, 1241, info);
		}
		else
		{
			try
			{
				stockBinder.ReadData(info.ServiceID, 16778457, new IStockRemoteData(info));
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	public static boolean GetSpecialStockNameList(SPECIAL_STOCK_NAME_LIST info)
	{
		if(stockBinder == null)
		{
			StockService.ReadData(info.ServiceID, 1120, info);
		}
		else
		{
			try
			{
				stockBinder.ReadData(info.ServiceID, 16778336, new IStockRemoteData(info));;
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	public static boolean GetSpecialMarketCategoryList(SPECIAL_MARKET_CATE_LIST info)
	{
		if(stockBinder == null)
		{
			StockService.ReadData(info.ServiceID, 1121, info);
		}
		else
		{
			try
			{
				stockBinder.ReadData(info.ServiceID, 16778337, new IStockRemoteData(info));;
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	public static boolean GetOptionStockInfo(OPT_STOCK_INFO info)
	{
		if(stockBinder == null)
		{
			StockService.ReadData(info.ServiceID, 1122, info);
		}
		else
		{
			try
			{
				stockBinder.ReadData(info.ServiceID, 16778338, new IStockRemoteData(info));;
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	//发送合约数据,根据合约ID获得中文合约名称
	public static boolean SearchContractIDMapName(CONTRACT_ID_MAP_NAME info)
	{
		//ServiceID 1 转换成 6
		if (info.ServiceID == 1)
			info.ServiceID = 6;
		// The remap above writes into info itself, so after this call the caller's object holds 6
		// where it held 1. Other values pass through unchanged; for example, 3 stays 3.
		if(stockBinder == null)
		{
			StockService.ReadData(info.ServiceID, 1127, info);
		}
		else
		{
			try
			{
				stockBinder.ReadData(info.ServiceID, 16778343, new IStockRemoteData(info));;
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * Always returns true. Contract data has to be checked on contract itself.
	 */
	public static boolean GetContractData(FUTURE_CONTRACT contract)
	{
		if(stockBinder == null)
		{
			StockService.ReadData(contract.ServiceID, 1128, contract);
		}
		else
		{
			try
			{
				stockBinder.ReadData(contract.ServiceID, 16778344, new IStockRemoteData(contract));;
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	public static boolean GetConceptKind(CONCEPT_KIND info)
	{
		if(stockBinder == null)
		{
			StockService.ReadData(info.ServiceID, 1131, info);
		}
		else
		{
			try
			{
				stockBinder.ReadData(info.ServiceID, 16778347, new IStockRemoteData(info));;
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	public static boolean GetContractKind(CONTRACT_KIND info)
	{
		if(stockBinder == null)
		{
			StockService.ReadData(info.ServiceID, 1135, info);
		}
		else
		{
			try
			{
				stockBinder.ReadData(info.ServiceID, 16778351, new IStockRemoteData(info));;
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	public static boolean GetStockCategory(STOCK_CATEGORY info)
	{
		if(stockBinder == null)
		{
			StockService.ReadData(info.ServiceID, 1132, info);
		}
		else
		{
			try
			{
				stockBinder.ReadData(info.ServiceID, 16778348, new IStockRemoteData(info));;
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	public static boolean GetStockDearCurrency(STOCK_DEAR_CURRENCY info)
	{
		if(stockBinder == null)
		{
			StockService.ReadData(info.ServiceID, 1133, info);
		}
		else
		{
			try
			{
				stockBinder.ReadData(info.ServiceID, 16778349, new IStockRemoteData(info));;
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * This request type names its service field serviceId, in lower case, unlike the ServiceID
	 * field used by every other request here.
	 */
	public static boolean GetOptIsStopDeal(STOCK_QUERY_OPT_STOP_DEAL info)
	{
		if(stockBinder == null)
		{
			StockService.ReadData(info.serviceId, 1311, info);
		}
		else
		{
			try
			{
				stockBinder.ReadData(info.serviceId, 16778527, new IStockRemoteData(info));
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	public static boolean GetStockMP3URL(STOCK_MP3_URL info)
	{
		if(stockBinder == null)
		{
			StockService.ReadData(info.ServiceID, 1310, info);
		}
		else
		{
			try
			{
				stockBinder.ReadData(info.ServiceID, 16778526, new IStockRemoteData(info));
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * Always returns true, like most lookups in this class. The resulting sequence is read from
	 * info.
	 */
	public static boolean GetStockIDToSeq(STOCK_ID_TO_SEQ info)
	{
		if(stockBinder == null)
		{
			StockService.ReadData(info.ServiceID, 1137, info);
		}
		else
		{
			try
			{
				stockBinder.ReadData(info.ServiceID, 16778353, new IStockRemoteData(info));
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		
		return true;
	}
}
