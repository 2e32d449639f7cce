/*
 * Sends international-alert requests on service ID 15, routed through the shared static binder
 * when one is set and through StockService.ReadData when it is null. SetBinder picks the route for
 * every later call. Each call returns true, and a RemoteException is caught and printed.
 */
package com.syronex.kernel.serviceapi;

import android.os.RemoteException;

import com.syronex.kernel.stockservice.IStockRemoteData;
import com.syronex.kernel.stockservice.StockBinder;
import com.syronex.kernel.stockservice.StockService;

// Calls through the binder add 0x1000000 to the request ID.
public class IntlAlertApi {
	/**
	 * Null until SetBinder is called; null routes calls to StockService.
	 */
	private static StockBinder binder;

	public static void SetBinder(StockBinder sb) {
		binder = sb;
	}
	
	/**
	 * Sends the alert connect notice with no data object; the try covers both branches, but only
	 * the binder call declares RemoteException.
	 */
	public static boolean StartIntlAlert() {
		try {
			if (binder == null) {
				StockService
						.ReadData(
								15,
								IntlAlertServiceDefine.INTL_ALERT_SERVER_CONNECTED,
								null);
			} else {
				binder.ReadData(
						15,
						0x1000000 + IntlAlertServiceDefine.INTL_ALERT_SERVER_CONNECTED,
						null);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return true;
	}
	/**
	 * Asks the service to sync the alert stock list; no data object, always returns true.
	 */
	public static boolean SyncIntlAlertList() {
		try {
			if (binder == null) {
				StockService
						.ReadData(
								15,
								IntlAlertServiceDefine.INTL_ALERT_SYNC_STOCK_LIST,
								null);
			} else {
				binder.ReadData(
						15,
						0x1000000 + IntlAlertServiceDefine.INTL_ALERT_SYNC_STOCK_LIST,
						null);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return true;
	}
	/**
	 * Passes iaSet to switch alerts on or off, wrapped in IStockRemoteData on the binder path; the
	 * return value does not reflect the outcome.
	 */
	public static boolean IntlAlertOnOff(IA_ALERL_SET iaSet) {
		try {
			if (binder == null) {
				StockService
						.ReadData(
								15,
								IntlAlertServiceDefine.INTL_ALERT_ON_OFF,
								iaSet);
			} else {
				binder.ReadData(
						15,
						0x1000000 + IntlAlertServiceDefine.INTL_ALERT_ON_OFF,
						new IStockRemoteData(iaSet));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return true;
	}
}
