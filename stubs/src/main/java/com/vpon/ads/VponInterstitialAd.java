// Stand-in for the Vpon ad SDK's interstitial ad (the SDK is a vendor download, not served by a registry).
// It serves no ads: every load reports "no fill", so isReady stays false and show does nothing.
package com.vpon.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class VponInterstitialAd {
    private VponAdListener adListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public VponInterstitialAd(Activity activity, String licenseKey) {
    }

    public void setAdListener(VponAdListener listener) {
        adListener = listener;
    }

    public void loadAd(VponAdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(VponAdRequest.VponErrorCode.NO_FILL.ordinal());
                }
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        adListener = null;
    }
}
