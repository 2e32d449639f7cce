/*
 * Reads device facts on demand through the application context kept at construction, so locale,
 * orientation and settings are current at each call rather than a snapshot. The two hashed ids are
 * built from getUdid through digest, which returns null for a missing id or an unknown algorithm.
 */
package pelvarix;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Device facts sent with ad requests. Ids the device does not give out are null, and a request
 * then leaves them out.
 */
public class DeviceInfo {
    private final Context context;

    public DeviceInfo(Context context) {
        // Keeping the application context instead of the one passed in leaves no activity or
        // service referenced by this object.
        this.context = context.getApplicationContext();
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getOrientation() {
        // Any orientation other than landscape, including undefined, reports "portrait".
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? "landscape" : "portrait";
    }

    public String getAppId() {
        return context.getPackageName();
    }

    public String getUdid() {
        // ANDROID_ID may be null, and then both hashed variants are null too.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getMd5Udid() {
        return digest("MD5", getUdid());
    }

    public String getSha1Udid() {
        return digest("SHA-1", getUdid());
    }

    /** No advertising-id service is on the device. */
    public String getAdvertisingId() {
        return null;
    }

    /** Android gives apps no MAC address. */
    public String getMacAddress() {
        return null;
    }

    public DisplayMetrics getDisplayMetrics() {
        return context.getResources().getDisplayMetrics();
    }

    private static String digest(String algorithm, String text) {
        if (text == null) {
            return null;
        }
        try {
            StringBuilder hex = new StringBuilder();
            // The text is hashed as UTF-8 bytes.
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                // "%02x" writes each byte as two lowercase hex digits, so -1 becomes "ff" and 5
                // becomes "05"; MD5 then yields 32 characters and SHA-1 yields 40.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // An algorithm the runtime lacks yields null, the same as a missing id.
            return null;
        }
    }
}
