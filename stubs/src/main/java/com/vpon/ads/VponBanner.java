// Stand-in for the Vpon ad SDK's banner view (the SDK is a vendor download, not served by a registry).
// It serves no ads: every load reports "no fill" to the listener on the main thread.
package com.vpon.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VponBanner extends FrameLayout {
    private VponAdListener adListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public VponBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VponBanner(Context context, String licenseKey, VponAdSize adSize) {
        super(context);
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

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        adListener = null;
    }
}
