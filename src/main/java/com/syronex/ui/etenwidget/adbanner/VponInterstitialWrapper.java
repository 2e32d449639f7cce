/*
 * Wraps a Vpon interstitial ad. The constructor creates a Handler and starts the first load. The
 * listener callbacks keep adLoaded in step with the ad, and closing an ad clears the flag and
 * requests the next one. showIfReady shows the ad only when it is loaded and
 * AppInfo.getMaxRetryCount() returns 12. reloadAd requests a fresh ad and checks one second later
 * whether it can be shown. destroy clears the shared static listener and every callback pending on
 * the handler, after which reloadAd can no longer post its check.
 */
package com.syronex.ui.etenwidget.adbanner;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.syronex.config.AppInfo;
import com.syronex.ui.common.AppLog;
import com.vpon.ads.VponAdListener;
import com.vpon.ads.VponAdRequest;
import com.vpon.ads.VponInterstitialAd;

public class VponInterstitialWrapper extends VponInterstitialAd {



	  /**
	   * Static, so one listener is shared by every instance, and destroy() on any instance clears
	   * it for all of them.
	   */
	  public static ReloadListener listener;

	  @Override
	  public void destroy() {
		super.destroy();
		VponInterstitialWrapper.listener = null;
		cancelReload();
		if (handler != null) {
		  // Removes every pending message and runnable on this handler, including a check still
		  // waiting from reloadAd, before the handler is dropped.
		  handler.removeCallbacksAndMessages(null);
		}
		handler = null;
		AppLog.logDebug(this.getClass().getSimpleName(), "Resource Free");
	  }

	  public VponInterstitialWrapper(Context appContext, String PelvarixAdUnitId, String PelvarixAppId) {
	    // The context must be an Activity, or this cast throws ClassCastException.
	    super((Activity) appContext, PelvarixAdUnitId);
	    // A Handler made with no argument binds to the constructing thread's Looper, so delayed
	    // checks run on that thread.
	    handler = new Handler();
	    initAd();
	  }

	  private void initAd(){
		  	final VponAdRequest adRequest = new VponAdRequest.Builder().build();

	        setAdListener( new VponAdListener(){

	            @Override
	            public void onAdFailedToLoad(int arg0) {
	            	Log.d("VPON","onFailedToReceiveInterstitialAd(), erroCode=" + arg0);
	            }
	            @Override
	            public void onAdClosed() {
	                // Cleared first so showIfReady cannot show the closed ad again before the next
	                // onAdLoaded.
	                adLoaded = false;
	                // Load ads into Interstitial Ads
	                loadAd(new VponAdRequest.Builder().build());
	            }
	            @Override
	            public void onAdLoaded() {
	            	// The flag is set only when isReady() also agrees, so a load callback alone
	            	// does not make the ad showable.
	            	if(isReady()){
	                    adLoaded = true;
	                }
	                Log.d("VPON","onInterstitialAdLoaded");
	            }
	            @Override
	            public void onAdLeftApplication() {
	            	Log.d("VPON","onAdLeftApplication");
	            }

				@Override
				public void onAdOpened() {

				}

	        });

	        loadAd(adRequest);
	  }

	  private boolean canShow(){
		  // Both conditions must hold: with any retry count other than 12, nothing is shown even
		  // when an ad is loaded.
		  if (AppInfo.getMaxRetryCount()==12 && adLoaded){
			  return true;
		  }else{
			  return false;
		  }
	  }

	  public boolean showIfReady(){
		  if(canShow()){
			  show();
			  return true;
		  }else{
			  return false;
		  }
	  }

	  public void reloadAd(){
		  adLoaded = false;
		  loadAd(new VponAdRequest.Builder().build());
		  // Runs a single check after 1000 ms; if the new ad has not loaded by then, showIfReady
		  // returns false and this method does not retry.
		  handler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            Log.d("VPON","reloadAD and Check");
	            showIfReady();
	            }
	        }, 1000);
	  }
	  /**
	   * Package-private and written only by the listener callbacks and reloadAd.
	   */
	  boolean adLoaded = false;

	  private Handler handler;
	  private ReloadTask reloadTask;

	  private void cancelReload() {
	    if (handler != null && reloadTask != null) {
	      handler.removeCallbacks(reloadTask);
	    }
	  }

	  class ReloadTask implements Runnable {
	    @Override
	    public void run() {
	      if (listener != null) {
	        listener.onReload();
	      }
	    }
	  }

	  public interface ReloadListener {
	    public void onReload();
	  }


}
