/*
 * Static entry points for bank-rate requests. Each call goes to StockService directly or, once a
 * binder is set, through the binder with the data object wrapped in IStockRemoteData. Each binder
 * command equals the direct command plus 16777216 (1 << 24); for example, 16781219 = 16777216 +
 * 4003 and 16780217 = 16777216 + 3001. The four getters return false only when the binder throws
 * RemoteException. The two list operations use service 40 with no payload and return nothing.
 */
package com.syronex.kernel.serviceapi;

import android.os.RemoteException;

import com.syronex.kernel.stockservice.IStockRemoteData;
import com.syronex.kernel.stockservice.StockBinder;
import com.syronex.kernel.stockservice.StockService;

public class BankRateDataInfo {
	/**
	 * Shared by every method; null selects the direct StockService path.
	 */
	private static StockBinder binder = null;
	
	/**
	 * Passing null switches all later calls back to the direct path.
	 */
	public static void SetBinder(StockBinder b)
	{
		binder = b;
	}
	
	// 取得類別
	public static boolean GetBankCategoryList(BANKRATE_CATEGORY_LIST sCategory_List)
	{
		if (binder == null) {
			// The direct path passes the object itself, without wrapping.
			StockService.ReadData(sCategory_List.ServiceID,
					4003, sCategory_List);
		} else {
			try {
				binder.ReadData(sCategory_List.ServiceID,
						16781219, new IStockRemoteData(
								sCategory_List));
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			}
		}
		// Returns false when the binder call throws RemoteException.
		return true;
	}

	//取得行庫List
	public static boolean GetBankList(BANKRATE_BANK_LIST sBank_List)
	{
		if (binder == null) {
			StockService.ReadData(sBank_List.ServiceID,
					4000, sBank_List);
		} else {
			try {
				binder.ReadData(sBank_List.ServiceID,
						16781216, new IStockRemoteData(
								sBank_List));
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
    //取得利率
	public static boolean GetBankRateData(BANKRATE_BANK_RATE sBank_Rate)
	{
		if (binder == null) {
			StockService.ReadData(sBank_Rate.ServiceID,
					4001, sBank_Rate);
		} else {
			try {
				binder.ReadData(sBank_Rate.ServiceID,
						16781217, new IStockRemoteData(
								sBank_Rate));
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	//台銀利率
	public static boolean GetBKTWRateData(BANKRATE_BKTW_RATE sBKTW_Rate)
	{
		if (binder == null) {
			StockService.ReadData(sBKTW_Rate.ServiceID,
					4005, sBKTW_Rate);
		} else {
			try {
				binder.ReadData(sBKTW_Rate.ServiceID,
						16781221, new IStockRemoteData(
								sBKTW_Rate));
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	//利率清單清除 下登入successful時
	public static void BankRateRTClear()
	{
		if (binder == null){
			StockService.ReadData( 40,4002 , null);
		}else{
			try {
				binder.ReadData( 40,16781218 , null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	//利率清單初始化 下登入前
	public static void BankRateRTLogin()
	{
		if (binder == null){
			StockService.ReadData( 40,3001 , null);
		}else{
			try {
				binder.ReadData( 40,16780217 , null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
}
