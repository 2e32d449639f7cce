/*
 * Static login-related calls on service 0 that go through the binder when one is set and otherwise
 * call StockService directly. As with the bank-rate calls, each binder command is the direct
 * command plus 16777216; for example, Login uses 16777219 = 16777216 + 3. None of them returns a
 * status: a RemoteException is printed and the call ends.
 */
package com.syronex.kernel.serviceapi;

import android.os.RemoteException;

import com.syronex.kernel.stockservice.IStockRemoteData;
import com.syronex.kernel.stockservice.StockBinder;
import com.syronex.kernel.stockservice.StockService;

public class BmsApi {
	private static StockBinder binder = null;
	
	public static void SetBinder(StockBinder b)
	{
		binder = b;
	}
	
	public static void Login() {
		if (binder == null)
			StockService.ReadData(0,
					3, null);
		else {
			try {
				binder.ReadData(0,
						16777219, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	/*
	 * 登出
	 **/
	public static void LoginExpired()
	{
		if (binder == null)
			StockService.ReadData(0,
					18, null);
		else {
			try {
				binder.ReadData(0,
						16777234, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The direct path hands over the caller's object itself, while the binder path receives a new
	 * IStockRemoteData built from it.
	 */
	public static void GetServiceDeadLine(BMS_SERVICE_DEADLINE sBMS_SERVICE_DEADLINE)
	{
		if (binder == null)
			StockService.ReadData(0,
					14, sBMS_SERVICE_DEADLINE);
		else {
			try {
				binder.ReadData(0,
						16777230, new IStockRemoteData(
								sBMS_SERVICE_DEADLINE));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void GetLoginResult(BMS_LOGIN_RESULT sBMS_LOGIN_RESULT)
	{
		if (binder == null)
			StockService.ReadData(0,
					15, sBMS_LOGIN_RESULT);
		else {
			try {
				binder.ReadData(0,
						16777231, new IStockRemoteData(
								sBMS_LOGIN_RESULT));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void GetLoginAccount(BMS_ACCOUNT_PW sBMS_ACCOUNT_PW)
	{
		if (binder == null)
			StockService.ReadData(0,
					10, sBMS_ACCOUNT_PW);
		else {
			try {
				binder.ReadData(0,
						16777226, new IStockRemoteData(
								sBMS_ACCOUNT_PW));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
}
