// Stand-in for the YouTube Android Player API (a jar download, not served by a registry): asks the
// package manager for the installed YouTube app.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.pm.PackageManager;

public final class YouTubeIntents {
    private YouTubeIntents() {
    }

    /** The installed YouTube app's version code, or -1 when it is not installed. */
    public static int getInstalledYouTubeVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("com.google.android.youtube", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
