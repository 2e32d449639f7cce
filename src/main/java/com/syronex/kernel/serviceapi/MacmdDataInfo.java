/*
 * Static entry points for service 20 that send each request either to the in-process StockService
 * or, once SetBinder has stored a StockBinder, to that binder. The single static binder is shared
 * by every caller, so the last SetBinder call decides the routing of all later reads, and passing
 * null restores the local path. Each read method passes its data object along, and on the remote
 * path wraps it in IStockRemoteData.
 */
package com.syronex.kernel.serviceapi;

import android.os.RemoteException;

import com.syronex.kernel.stockservice.IStockRemoteData;
import com.syronex.kernel.stockservice.StockBinder;
import com.syronex.kernel.stockservice.StockService;

// Service id 20; remote command ids are the local ones with 0x01000000 set.
public class MacmdDataInfo 
{	
	/**
	 * Null means local dispatch; it is set only through SetBinder.
	 */
	private static StockBinder remoteBinder = null;
	
	public static void SetBinder(StockBinder binder)
	{
		remoteBinder = binder;
	}
	
	/**
	 * Login, ClearAllData and ReqTopThree always go to StockService with no data object, whatever
	 * binder is set.
	 */
	public static void Login()
	{
		StockService.ReadData(20, 9, null);
	}

	public static void ReadGroup( MACMD_GROUP Data )    //主题或集合竞价数据包
	{
		if (remoteBinder == null)
			StockService.ReadData(20, 1, Data);
		else
		{
			try {
				// Example: local command 1 becomes 0x01000001, which is 16777217. Each remote id
				// below follows the same rule, so 10 becomes 16777226.
				remoteBinder.ReadData(20, 16777217, 
						new IStockRemoteData(Data));
			} catch (RemoteException e) {
				// A failed remote call is only printed. The method still returns normally, so the
				// caller gets no error signal.
				e.printStackTrace();
			}
		}
	}
		
	public static void ReadAllGroup( MACMD_ALL_GROUP Data ) //组包信息；
	{
		if (remoteBinder == null)
			StockService.ReadData(20, 3, Data);
		else
		{
			try {
				remoteBinder.ReadData(20, 16777219, 
						new IStockRemoteData(Data));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void ReadProduct( MACMD_PRODUCT Data ) //品种信息
	{
		if (remoteBinder == null)
			StockService.ReadData(20, 2, Data);
		else
		{
			try {
				remoteBinder.ReadData(20, 16777218, 
						new IStockRemoteData(Data));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void ReadAllProduct( MACMD_ALL_PRODUCT Data ) //产品分批信息
	{
		if (remoteBinder == null)
			StockService.ReadData(20, 4, Data);
		else
		{
			try {
				remoteBinder.ReadData(20, 16777220, 
						new IStockRemoteData(Data));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void ReadCmdRelStk( MACMD_CMD_RELSTK_DATA Data )    //主题相关信息
	{
		if (remoteBinder == null)
			StockService.ReadData(20, 5, Data);
		else
		{
			try {
				remoteBinder.ReadData(20, 16777221, 
						new IStockRemoteData(Data));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void ReadPrice( MACMD_PRICE_DATA Data )//获取品种代码的所有历史价格
	{
		if (remoteBinder == null)
			StockService.ReadData(20, 6, Data);
		else
		{
			try {
				remoteBinder.ReadData(20, 16777222, 
						new IStockRemoteData(Data));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void ClearMacmdPrice(MACMD_CLEARPRICE_DATA Data)
	{
		if (remoteBinder == null)
			StockService.ReadData(20, 7, Data);
		else
		{
			try {
				remoteBinder.ReadData(20, 16777223, 
						new IStockRemoteData(Data));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}			
	}
	
	/**
	 * Uses local command 10 and remote 16777226 with the same data type as ReadAllProduct, which
	 * uses command 4.
	 */
	public static void ProductByGroup(MACMD_ALL_PRODUCT Data)                    //根据内码，读取分组内所有产品数据
	{
		if (remoteBinder == null)
			StockService.ReadData(20, 10, Data);
		else
		{
			try {
				remoteBinder.ReadData(20, 16777226, 
						new IStockRemoteData(Data));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void ClearAllData() //清空所有数据
	{
		StockService.ReadData(20, 11, null);		
	}
	
	public static void ReadTopThree(TOPTHREE_COMMODITY Data)
	{
		if (remoteBinder == null)
			StockService.ReadData(20, 12, Data);
		else
		{
			try {
				remoteBinder.ReadData(20, 16777228, 
						new IStockRemoteData(Data));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}			
	}

	public static void ReqTopThree()
	{
		StockService.ReadData(20, 13, null);		
	}
		
}
