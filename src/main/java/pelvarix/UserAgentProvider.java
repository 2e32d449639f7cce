package pelvarix;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * The WebView's default User-Agent, which ad requests carry.
 */
public final class UserAgentProvider {
    private UserAgentProvider() {
    }

    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }
}
