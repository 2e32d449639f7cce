package com.syronex.ui.common;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the device's advertising identifier off the main thread and waits for it. Google Play
 * services, which hands out the advertising id, is not part of this build; the platform's
 * per-app ANDROID_ID stands in its place.
 */
public class AdIdReader {
    private final Context context;
    private String adId = null;

    public AdIdReader(Context context) {
        this.context = context;
    }

    public String getAdId() throws InterruptedException {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                adId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        });
        reader.start();
        reader.join();
        return adId;
    }
}
