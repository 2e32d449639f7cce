/*
 * Default network monitor that judges connectivity only from the system's active network and
 * reports Wi-Fi state broadcasts through the callback. It leaves network type, category and group
 * unknown, so only availability carries information in its snapshots.
 */
package com.syronex.kernel.stockservice;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.syronex.kernel.common.KernelLog;

public class DeviceConnectionGeneral extends DeviceConnection {
	DeviceConnectionGeneral(Context context, NetworkStateChanged mNwChanged) {
		super(context, mNwChanged);
	}
	
    /**
     * Online only when an active network exists and is both available and connected; the type name
     * is only logged. A missing service, no active network or any exception gives false.
     */
    private boolean checkConnectStatus(Context context) {
    	boolean bOnline = false;
	
		try {
	        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    	if (null == connManager) {
				KernelLog.Final_e(CommonDefine.DEBUG_TAG, "checkConnectStatus(): connManager NULL !!!");
				return false;
	    	}
	    	
	        NetworkInfo info = connManager.getActiveNetworkInfo(); 
	        if (null != info) {
	        	KernelLog.d(getLogTag(), "net info != null");
	            if(info.isAvailable() && info.isConnected()){
	            	KernelLog.d(getLogTag(),"info.isAvailable() && info.isConnected()");
	                // WiFi data
	                if(info.getTypeName().equalsIgnoreCase("WIFI")) 
	                	KernelLog.d(getLogTag(),"wifi");
	                // GSM data
	                else if(info.getTypeName().equalsIgnoreCase("mobile"))
	                	KernelLog.d(getLogTag(),"gsm");
	                else
	                	KernelLog.d(getLogTag(),info.getTypeName());
	            	
	            	// Reached for any connected network type, not only Wi-Fi or mobile.
	            	bOnline = true;
	            }
	            else {
					KernelLog.Final_e(CommonDefine.DEBUG_TAG, "Mobile Network Disconnected!!!");
	            }
	        }
	        else {
				KernelLog.Final_e(CommonDefine.DEBUG_TAG, "Mobile getActiveNetworkInfo fail!!!");
	        }
	    } catch (NullPointerException e1) {
			KernelLog.Final_e(CommonDefine.DEBUG_TAG, "checkConnectStatus(): connManager NULL !!!");
			return false;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}

        KernelLog.d(getLogTag(),"checkConnectStatus() = " + bOnline);
        return  bOnline;
    }

	@Override
	protected NetworkStatus detectNetworkStatus(Context context) {
		// Group keeps its unknown default, and type and category are set to unknown explicitly.
		NetworkStatus status = new NetworkStatus(); 
		status.mNetworkType = NETWORK_TYPE_UNKNOWN;
		status.mNetworkCategory = NETWORK_CATEGORY_UNKNOWN;
		// Uses the context stored at construction rather than the argument.
		status.mAvailable = checkConnectStatus(getContext());
		return status;
	}
	
	@Override
	 protected void filterAddAction(IntentFilter filter)
	 {
		 // Only Wi-Fi enable-state changes reach processAction for this monitor.
		 filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
	 }
	 
	 @Override
	 protected void processAction(Context context, Intent intent){
		 String action = intent.getAction();
		 KernelLog.d(getLogTag(), "DeviceConnection Action=" + intent.getAction());

		 if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			 // The listener hears of every Wi-Fi state change before the state itself is
			 // inspected.
			 if( null != mNetworkStateChanged ) mNetworkStateChanged.wifiChanged();
			 
             try {
                 WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
             	 
             	if (null != wm) {
             		int wifiState = wm.getWifiState();
               	 
             		// wifiClosed is reported only when Wi-Fi is fully disabled and
             		// StockService.isPhoneConnected returns false; intermediate states such as
             		// disabling are ignored.
             		if (WifiManager.WIFI_STATE_DISABLED == wifiState) {
		   	            if( !StockService.isPhoneConnected(context) ){
                            if( null != mNetworkStateChanged ) mNetworkStateChanged.wifiClosed();
		   	    			KernelLog.Final_e(getLogTag(), "WIFI Closed");
		   	            }				             			
             		}
             	}
             }catch( Exception ex){
   	              // Failures reading Wi-Fi state are logged and swallowed, and a wifiChanged
   	              // already sent still stands.
   	              KernelLog.Final_e(getLogTag(), "wifiManager Ex: "+ ex.getLocalizedMessage());
             }
		 } 
	 }
}
