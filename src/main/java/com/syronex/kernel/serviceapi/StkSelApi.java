/*
 * Static entry points that run user stock-selection commands, each by writing a command id into a
 * StkSelData and handing it on. Without a StockBinder the data goes to
 * USER_SELECT_LIST_DBLOADER.stkSelCommand in process with a false flag; with one it is wrapped in
 * IStockRemoteData and sent through binder.stkSelCommand with true. The boolean result of that
 * call is returned, or false when a RemoteException is caught.
 */
package com.syronex.kernel.serviceapi;

import android.os.RemoteException;

import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.kernel.stockservice.IStockRemoteData;
import com.syronex.kernel.stockservice.StockBinder;

public class StkSelApi {
	/**
	 * Values written into StkSelData.mCommandId before dispatch; each is used by exactly one
	 * method below.
	 */
	private static final int STK_SEL_GET_USER_GROUP = 1;
	private static final int STK_SEL_REMOVE_STOCK_FROM_GROUP = 2;
	private static final int STK_SEL_ADD_STOCK_TO_GROUP = 3;
	private static final int STK_SEL_CHECK_STOCK_IS_IN_A_GROUP = 4;

	private static final int STK_SEL_GET_GROUP_COUNT = 5;
	private static final int STK_SEL_GET_ALL_STOCKS = 6;
	/**
	 * Shared by all methods; null selects the in-process loader.
	 */
	private static StockBinder binder;
	
	/**
	 * Passing null returns later calls to the in-process loader.
	 */
	public static void SetBinder(StockBinder aBinder)
	{
		binder = aBinder;
	}
	
	public static boolean ReadAllSelectStocks(StkSelData iData)
	{
		boolean bRet = false;
		try
		{
			// Overwrites any command id the caller set; iData keeps the new id even when the call
			// then fails.
			iData.mCommandId = STK_SEL_GET_ALL_STOCKS;
			if (binder == null)
				bRet = USER_SELECT_LIST_DBLOADER.stkSelCommand(false, iData);
			else {
				// The wrapper, not iData itself, is what crosses the binder.
				bRet = binder.stkSelCommand(true, new IStockRemoteData(iData));
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return bRet;
	}

	public static boolean ReadGroupSelectStocks(StkSelData iData)
	{
		boolean bRet = false;
		try
		{
			iData.mCommandId = STK_SEL_GET_USER_GROUP;
			if (binder == null)
				bRet = USER_SELECT_LIST_DBLOADER.stkSelCommand(false, iData);
			else {
				bRet = binder.stkSelCommand(true, new IStockRemoteData(iData));
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return bRet;
	}
	
	public static boolean ReadGroupSelectStocksCount(StkSelData iData)
	{
		boolean bRet = false;
		try
		{
			iData.mCommandId = STK_SEL_GET_GROUP_COUNT;
			if (binder == null)
				bRet = USER_SELECT_LIST_DBLOADER.stkSelCommand(false, iData);
			else {
				bRet = binder.stkSelCommand(true, new IStockRemoteData(iData));
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return bRet;
	}

	public static boolean AddSelectStock(StkSelData iData)
	{
		boolean bRet = false;
		try
		{
			iData.mCommandId = STK_SEL_ADD_STOCK_TO_GROUP;
			if (binder == null)
				bRet = USER_SELECT_LIST_DBLOADER.stkSelCommand(false, iData);
			else {
				bRet = binder.stkSelCommand(true, new IStockRemoteData(iData));
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return bRet;
	}

	public static boolean DeleteSelectStock(StkSelData iData)
	{
		boolean bRet = false;
		try
		{
			iData.mCommandId = STK_SEL_REMOVE_STOCK_FROM_GROUP;
			if (binder == null)
				bRet = USER_SELECT_LIST_DBLOADER.stkSelCommand(false, iData);
			else {
				bRet = binder.stkSelCommand(true, new IStockRemoteData(iData));
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return bRet;
	}
	
	public static boolean CheckSelectStock(StkSelData iData)
	{
		boolean bRet = false;
		try
		{
			iData.mCommandId = STK_SEL_CHECK_STOCK_IS_IN_A_GROUP;
			if (binder == null)
				bRet = USER_SELECT_LIST_DBLOADER.stkSelCommand(false, iData);
			else {
				bRet = binder.stkSelCommand(true, new IStockRemoteData(iData));
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return bRet;
	}

	/**
	 * Unlike the methods above, leaves mCommandId untouched, so the caller must set it before
	 * calling.
	 */
	public static boolean StkSelCommand(StkSelData iData)
	{
		boolean bRet = false;
		try
		{
			if (binder == null)
			{
				bRet = USER_SELECT_LIST_DBLOADER.stkSelCommand(false, iData);
			} else {
				bRet = binder.stkSelCommand(true, new IStockRemoteData(iData));
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return bRet;
	}

}
