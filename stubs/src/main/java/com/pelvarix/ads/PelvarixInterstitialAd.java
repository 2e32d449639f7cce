// Stand-in for the com.pelvarix.ads ad SDK (no registry serves it): an interstitial ad.
// It serves no ads: every load reports NO_FILL to the listener on the main thread.
package com.pelvarix.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PelvarixInterstitialAd implements PelvarixAd {
    private PelvarixAdListener adListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PelvarixInterstitialAd(Activity activity, String adUnitId, String appId) {
    }

    public void setAdListener(PelvarixAdListener listener) {
        adListener = listener;
    }

    public void loadAd(PelvarixAdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onPelvarixFailedToReceiveAd(PelvarixInterstitialAd.this,
                            PelvarixAdRequest.PelvarixErrorCode.NO_FILL);
                }
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        adListener = null;
    }
}
