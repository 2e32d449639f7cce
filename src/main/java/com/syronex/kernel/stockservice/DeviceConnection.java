/*
 * Holds one process-wide network monitor chosen at runtime and answers static connectivity queries
 * through it. createInstance picks a subclass. That subclass's constructor registers a broadcast
 * receiver using the actions the subclass adds in filterAddAction. Received broadcasts go to the
 * subclass's processAction, which reports through the NetworkStateChanged callback.
 * isNetworkConnected asks detectNetworkStatus for a fresh snapshot and caches a copy, which
 * getNetworkType and getNetworkGroup later read, so their answers are only as fresh as the last
 * isNetworkConnected call. createInstance must run before the static queries, and release
 * unregisters the receiver and drops the instance.
 */
package com.syronex.kernel.stockservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.syronex.kernel.common.KernelLog;

public abstract class DeviceConnection {
	final static public byte NETWORK_TYPE_UNKNOWN = 0x0F;
	final static public byte NETWORK_CATEGORY_UNKNOWN = 0x00;
	final static public byte NETWORK_CATEGORY_MOBILE = 0x01;
	final static public byte NETWORK_CATEGORY_WIFI = 0x02;
	
	final static public byte NETWORK_GROUP_UNKNOWN = 0x00;
	final static public byte NETWORK_GROUP_CUSTOMER_PRIVATE_NETWORK_ENTRY = 0x1;
	final static public byte NETWORK_GROUP_ETEN_OWNED_NETWORK_ENTRY = 0x2;

	/**
	 * Set by createInstance and cleared by release; the static query methods lock on this object.
	 */
	static private DeviceConnection instance = null;
	static private String logTag = "DeviceConnection";
	
	public interface NetworkStateChanged {
		public void wifiChanged();
		public void wifiClosed();
		public void networkConnectivityChanged();
	};
	
	/**
	 * Plain connectivity snapshot whose defaults are unavailable with unknown category, type and
	 * group. All fields are primitives, so the shallow clone gives a fully independent copy.
	 */
	static public class NetworkStatus implements Cloneable {
		public boolean mAvailable;				// true/false
		public byte mNetworkCategory;			// int, 0:unknown, 1:MOBILE(GPRS), 2:WIFI
		public byte mNetworkType;				// int, Specified Number, unknown:15
		public byte mNetworkGroup;				// int, 0:unknown, 1:customer's private network entry, 2:Eten owned network entry
		
		public NetworkStatus() {
			mAvailable = false;
			mNetworkCategory = NETWORK_CATEGORY_UNKNOWN;
			mNetworkType = NETWORK_TYPE_UNKNOWN;
			mNetworkGroup = NETWORK_GROUP_UNKNOWN;
		}
		
		public NetworkStatus clone() throws CloneNotSupportedException {
			return (NetworkStatus)super.clone(); 
		}
	};

	private Context context = null;
	protected NetworkStateChanged mNetworkStateChanged;
	/**
	 * Last snapshot cached by isNetworkConnected; until then it holds the all-unknown default.
	 */
	private NetworkStatus networkStatus = new NetworkStatus();
	private SystemNetStatusReceiver netStatusReceiver = null;
	
	
	 /**
	  * The receiver is registered during construction, so the subclass's filterAddAction runs
	  * before the subclass constructor body and must not rely on subclass state.
	  */
	 DeviceConnection(Context context, NetworkStateChanged mNwChanged) {
		this.context = context;
		mNetworkStateChanged = mNwChanged;
		
		registerNetStatusReceiver();
	}

	protected String getLogTag()
	{
		return logTag;
	}
	
	protected Context getContext() {
		 return context;
	 }
	 
	 protected NetworkStatus detectNetworkStatus(Context context){
		 return null;
	 }
	 
	public class SystemNetStatusReceiver extends BroadcastReceiver {
			public SystemNetStatusReceiver() {}
		
		    @Override
		    public void onReceive(Context context, Intent intent) {
		    	if( null == DeviceConnection.this ) return;
		    	// Broadcasts delivered with a different Context object than the one this monitor
		    	// was built with are ignored; the comparison is by reference.
		    	if( context != DeviceConnection.this.context ) return;
		    	
		    	DeviceConnection.this.processAction(context,intent);
		    }
		  };
		  
		  /**
		   * Hook for subclasses; the base ignores every broadcast.
		   */
		  protected void processAction(Context context, Intent intent){
			  
		  }
		  
		  /**
		   * Hook for subclasses; the base adds no actions, so the receiver would be registered
		   * with an empty filter.
		   */
		  protected void filterAddAction(IntentFilter filter){
			  
		  }
	 
	 private boolean isAutoSwitchNetEnabled(){
		 return onIsNetEnabledAutoSwithNetwork(context);
	 }
	 
	 private void setAutoSwitchNetEnabled(boolean enabled){
		 onEnableAutoSwithNetwork(context, enabled);
	 }
	 
	 /**
	  * The base answer is true unless a subclass overrides it.
	  */
	 protected boolean onIsNetEnabledAutoSwithNetwork(Context context){
		return true;
	 }
	 
	 protected void onSupportAutoSwithNetworkChanged(boolean isSupport){
		 
	 }
	 
	 protected void onEnableAutoSwithNetwork(Context context, boolean enabled){
		 
	 }
	 
	 // The emulator reports brand "generic" and product "sdk"
	 static boolean isRealDevice(){
		 KernelLog.d(logTag, "Build.BRAND=" + Build.BRAND
	         + ", Build.PRODUCT=" + Build.PRODUCT);
		 if( Build.BRAND.equals("generic") && Build.PRODUCT.equals("sdk") ) return false;
	  
		 return true;
	 }
	 
	 /**
	  * Uses the Pilot variant only on a real device when isDeviceMatch accepts, and the general
	  * one otherwise. isDeviceMatch returns false when its first argument is 8, so with the 8
	  * passed here the general implementation is created.
	  */
	 static public void createInstance(Context context, NetworkStateChanged mNetworkStateChanged, String pjName, int major, int minor){
		 // Clearing first lets the null check below tell whether the Pilot branch ran.
		 instance = null;
		 KernelLog.d(logTag, "createInstance"
				 + ", projectName="+pjName
				 + ", versionMajor="+major
				 + ", versionMinor="+minor);
         if( isRealDevice() && DeviceConnectionPilotV120.isDeviceMatch(8, String.format("%d.%d",major,minor)) == true ){
	       	 KernelLog.d(logTag, "Pilot >=V120 Device !!!");
	       	 instance = new DeviceConnectionPilotV120(context, mNetworkStateChanged);
         }
         
       if( null == instance ){
    	        KernelLog.d(logTag, "NetAutoSwitch Not Support !!!");
    	        instance = new DeviceConnectionGeneral(context, mNetworkStateChanged);            	        
       }
	 }
	 
	 /**
	  * Does nothing when no instance exists, so a second call has no effect.
	  */
	 static void release(){
		 if( null != instance ){
			 instance.unregisterNetStatusReceiver();
			 instance = null;
		 }
	 }
	 
	 /**
	  * Returns true when no instance exists or when detection yields null, as the base
	  * detectNetworkStatus does. Otherwise it caches a copy of the fresh snapshot and returns its
	  * availability.
	  */
	 static boolean isNetworkConnected(){
		boolean ret = true;
		if( null != instance ){
			synchronized( instance ){
				NetworkStatus status = instance.detectNetworkStatus(instance.context);
				if( null != status ){
					try {
						// A copy is cached so the detector's object and the cached snapshot are
						// not shared.
						instance.networkStatus = status.clone();
						ret = instance.networkStatus.mAvailable;
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
    	KernelLog.d(logTag, "detectNetworkIsConnected=" + ret);
		return ret;
    }
	 
	/**
	 * Reads the snapshot cached by the last isNetworkConnected call without detecting again.
	 * createInstance must have run first, because the lock is taken on instance itself.
	 */
	static int getNetworkType(){
		int ret = NETWORK_TYPE_UNKNOWN;
		synchronized( instance ){
			if( null != instance.networkStatus ){
				ret = instance.networkStatus.mNetworkType;
			}
		}
		return ret;
	}
	
	/**
	 * Follows the same caching rule and precondition as getNetworkType, but for the group field.
	 */
	static int getNetworkGroup(){
		int ret = NETWORK_GROUP_UNKNOWN;
		synchronized( instance ){
			if( null != instance.networkStatus ){
				ret = instance.networkStatus.mNetworkGroup;
			}
		}
		return ret;
	}
	
	 private void registerNetStatusReceiver() {
    	netStatusReceiver = new SystemNetStatusReceiver();
		IntentFilter filter = new IntentFilter();
		filterAddAction(filter);
 
		// Registration uses whatever actions the subclass added just above.
		context.registerReceiver(netStatusReceiver, filter);
	 }

	/**
	 * Nulling the receiver makes a second unregister call skip the platform call.
	 */
	private void unregisterNetStatusReceiver() {
		if (null != netStatusReceiver) {
			context.unregisterReceiver(netStatusReceiver);
			netStatusReceiver = null;
		}
	}
 
	 /**
	  * Delegates to the subclass hook under the instance lock; createInstance must have run.
	  */
	 static public boolean isNetEnabledAutoSwithNetwork(){
		 synchronized( instance ){
			 return instance.isAutoSwitchNetEnabled();
		 }
	 }
	 
	 static public void enableNetAutoSwithNetwork(boolean enabled){
		 synchronized( instance ){
			 instance.setAutoSwitchNetEnabled(enabled);
		 }
	 }
};
