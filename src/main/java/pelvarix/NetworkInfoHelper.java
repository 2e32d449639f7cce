package pelvarix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Network and carrier facts sent with ad requests, read through the application context.
 */
public final class NetworkInfoHelper {
    private NetworkInfoHelper() {
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) ContextHolder.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** "wifi", "mobile", another type name in lower case, or "none". */
    public static String getConnectionType() {
        NetworkInfo info = activeNetwork();
        return info == null ? "none" : info.getTypeName().toLowerCase();
    }

    /** 1 while connected, else 0. */
    public static int getNetworkState() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() ? 1 : 0;
    }

    private static String simOperator() {
        TelephonyManager tm = (TelephonyManager) ContextHolder.get().getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        return op == null || op.length() < 5 ? null : op;
    }

    /** The SIM operator's mobile country code, or null without a SIM; the key names that source. */
    public static String getMcc(String key) {
        String op = simOperator();
        return op == null ? null : op.substring(0, 3);
    }

    /** The SIM operator's mobile network code, or null without a SIM. */
    public static String getMnc(String key) {
        String op = simOperator();
        return op == null ? null : op.substring(3);
    }

    public static String getCarrier() {
        TelephonyManager tm = (TelephonyManager) ContextHolder.get().getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getSimOperatorName();
    }

    /** The Wi-Fi connection, or null when not on Wi-Fi. */
    public static WifiInfo getWifiInfo() {
        NetworkInfo info = activeNetwork();
        if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
            return null;
        }
        WifiManager wm = (WifiManager) ContextHolder.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }
}
