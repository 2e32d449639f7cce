/*
 * Registers the stock list of a broadcast filter through the binder only, and passes the binder's
 * own boolean result back to the caller.
 */
package com.syronex.kernel.serviceapi;

import android.os.RemoteException;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.stockservice.IStockRemoteData;
import com.syronex.kernel.stockservice.StockBinder;

public class RTStockRegister
{
	/**
	 * This field is separate from the binder in RTStockNameInfo. While it is null, RegisterStkList
	 * fails at once, with no local fallback.
	 */
	private static StockBinder stockBinder = null;
	
	public static void SetBinder(StockBinder binder)
	{
		stockBinder = binder;
	}
	
	public static boolean RegisterStkList(StockBroadcastFilter filter)
	{
		 if(stockBinder == null)
         {

             return false;

         }

         boolean bRet = false;

         try

         {

             // The remote code 16777217 is 16777216 + 1, the same offset the lookup class adds to
             // its local codes.
             bRet = stockBinder.ReadData(filter.nServiceID, 16777217, new IStockRemoteData(filter));

         }

         catch (RemoteException e)

         {

             // After an exception, bRet keeps its initial false.
             e.printStackTrace();

         }

         return bRet;

	}
}
