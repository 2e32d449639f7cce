/*
 * Builds an ad control of the kind fixed by the constructor's type and calls its initialize with
 * the given context and size before returning it, so callers receive it already sized.
 */
package com.syronex.ui.etenwidget.adbanner;

import android.content.Context;

public class AdBannerFactory {

    /**
     * Read on every create call, so one factory always yields the same kind of control.
     */
    int type;

    public AdBannerFactory(int type) {
        this.type = type;
    }

    /**
     * Type 0 gives AdBannerView and 1 gives PelvarixBanner. Any other type returns null.
     */
    public AdControl create(byte mode, Context context, int width, int height)
    {
        AdControl ad = null;

        if (type == 0) {
            ad = new AdBannerView(context);
            ad.initialize(context, width, height);
        } else if (type == 1) {
            ad = new PelvarixBanner(context);
            ad.initialize(context, width, height);
        }

        return ad;
    }
}
