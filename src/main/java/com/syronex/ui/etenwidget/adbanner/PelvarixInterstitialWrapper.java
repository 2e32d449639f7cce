/*
 * Extends the Pelvarix interstitial ad so it can be built from a Context and given a listener;
 * setting a listener, even null, also sets the loaded flag.
 */
package com.syronex.ui.etenwidget.adbanner;

import android.app.Activity;
import android.content.Context;

import com.pelvarix.ads.PelvarixAd;
import com.pelvarix.ads.PelvarixInterstitialAd;

public class PelvarixInterstitialWrapper extends PelvarixInterstitialAd implements PelvarixAd {
  private boolean loaded;
  private Listener listener;

  public PelvarixInterstitialWrapper(Context appContext, String PelvarixAdUnitId, String PelvarixAppId) {
    // The context must really be an Activity, otherwise this cast throws ClassCastException.
    super((Activity) appContext, PelvarixAdUnitId, PelvarixAppId);
  }

  public void setListener(Listener listener) {
    this.listener = listener;
    loaded = true;
  }

  public interface Listener {
  }
}
