/*
 * Network monitor that reads connectivity through ETApntivity, filling type, availability, entry
 * group and category, and forwards every connectivity broadcast as a single callback. Auto-switch
 * queries and changes also go through a new ETApntivity on each call.
 */
package com.syronex.kernel.stockservice;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.syronex.kernel.common.ETDeviceInfo;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.etapntivity.ETApntivity;

public class DeviceConnectionPilotV120 extends DeviceConnection {
	/**
	 * True only when v is neither 7 nor 8 and checkIfEtenPhone reports true; s does not affect the
	 * result. For example, v = 8 gives false on any device.
	 */
	public static boolean isDeviceMatch(int v, String s)
	{
		boolean ret = true;

		if( 8 == v || 7 == v ) ret = false;
		if( false == ETDeviceInfo.checkIfEtenPhone() ) ret = false;
		
		return ret;
	}
	
    DeviceConnectionPilotV120(Context context, NetworkStateChanged mNwChanged) {
		super(context, mNwChanged);
	}
	
	@Override
	protected NetworkStatus detectNetworkStatus(Context m_context) {
		ETApntivity m_nw = new ETApntivity(m_context);
		NetworkStatus status = new NetworkStatus();
		
		// Narrowed to a byte, so the disconnected value -1 is stored as byte -1.
		status.mNetworkType = (byte) m_nw.getConnectedType();
		KernelLog.d(getLogTag(),"detectNetworkStatus, netType=" + m_nw.getConnectedType());
		
		// -1: disconnected
		if(m_nw.getConnectedType() != -1) {
			status.mAvailable = true;
		}else {
			status.mAvailable = false;
		}
		
		// Entry category 0 maps to the customer private group, 1 to the owned group, and anything
		// else to unknown.
		int category = m_nw.getNetworkEntryCategory(m_nw.getConnectedType());
		switch (category) {
		case 0:
			status.mNetworkGroup = NETWORK_GROUP_CUSTOMER_PRIVATE_NETWORK_ENTRY;
			break;
		case 1:
			status.mNetworkGroup = NETWORK_GROUP_ETEN_OWNED_NETWORK_ENTRY;
			break;
		default:
			status.mNetworkGroup = NETWORK_GROUP_UNKNOWN;
			break;
		}
		KernelLog.d(getLogTag(),"detectNetworkStatus, mAvailable=" + status.mAvailable
				+ "mNetworkGroup=" + status.mNetworkGroup);

		// Values other than 0, 1 and 2 leave the category at the unknown default set by the
		// NetworkStatus constructor.
		switch (m_nw.getMobileConnected()) {
		case 0:
			status.mNetworkCategory = NETWORK_CATEGORY_UNKNOWN;
			break;

		case 1:
			status.mNetworkCategory = NETWORK_CATEGORY_MOBILE;
			break;

		case 2:
			status.mNetworkCategory = NETWORK_CATEGORY_WIFI;
			break;
		}
		
		KernelLog.d(getLogTag(),"detectNetworkStatus, mNetworkCategory=" + status.mNetworkCategory);
		
		return status;
	}
	
	@Override
	 protected void filterAddAction(IntentFilter filter)
	 {
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	 }
	 
	 @Override
	 protected void processAction(Context context, Intent intent){
		 // Every received broadcast is forwarded; the intent's contents are not inspected.
		 if( null != mNetworkStateChanged ) mNetworkStateChanged.networkConnectivityChanged();
	 }
	 
	 @Override
	 protected boolean onIsNetEnabledAutoSwithNetwork(Context context){
		 ETApntivity m_etApntivity = new ETApntivity(context);
		 return m_etApntivity.getApnAutoSwitch();
	 }
	 
	 @Override
	 protected void onEnableAutoSwithNetwork(Context context, boolean enabled){
		 ETApntivity m_etApntivity = new ETApntivity(context);
		 m_etApntivity.setApnAutoSwitch(enabled);
	 }
}
