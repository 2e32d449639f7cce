/*
 * Detects and manages the device's mobile data connection. It reads the carrier's network code,
 * the preferred APN row from the telephony provider and the active network, then sorts the
 * connection into one of the integer connected-type codes declared below. A fixed catalogue of APN
 * entries per Operator is rebuilt on every call by getEtenApn and getInternetApn, and the same
 * catalogue both classifies the current APN and fills the expected list. setConnectedType stores
 * that expected list in connectedApns, and switchApnSuccess later checks the preferred APN against
 * it; both write the connectedTypeUnset flag. Wi-Fi and airplane-mode switches and an auto-switch
 * preference kept in SharedPreferences all work through the Context given to the constructor.
 */
package com.syronex.kernel.etapntivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.syronex.kernel.common.KernelLog;

import java.lang.reflect.Method;

public class ETApntivity {

    /**
     * Coarse link states 0, 1 and 2; getMobileConnected returns the same three values as literals,
     * so these constants must keep their numbers.
     */
    public static final int NO_CONNECTION = 0;
    public static final int MOBILE_CONNECTION = NO_CONNECTION + 1;
    public static final int WIFI_CONNECTION = MOBILE_CONNECTION + 1;

    public static final int SWITCH_STATUS_OK = 0;
    public static final int SWITCH_STATUS_FLIGHT_MODE_ON = SWITCH_STATUS_OK + 1;
    public static final int SWITCH_STATUS_DATA_CONNECTION_OFF = SWITCH_STATUS_FLIGHT_MODE_ON + 1;
    public static final int SWITCH_STATUS_MODEM_STATUS_PROBLEM = SWITCH_STATUS_DATA_CONNECTION_OFF + 1;

    /**
     * The two categories that getNetworkEntryCategory returns: 0 for customer or private entry and
     * 1 for the owned VPN entries.
     */
    public static final int CUSTOMER_PRIVATE_NETWORK_ENTRY = 0;
    public static final int ETEN_OWNED_NETWORK_ENTRY = CUSTOMER_PRIVATE_NETWORK_ENTRY + 1;

    /**
     * getOperator yields this from the network operator code; UNKNOWN covers any other code, and
     * getOperator returns null instead when no code is present.
     */
    public enum Operator {
        UNKNOWN, TWN_MOBILE, FAR_EAST, CHUNGHWA;
    }

    /**
     * Each code is the previous one plus one, so the values run 0 to 15: VPN and internet types 0
     * to 6, WIFI_USB 12, PRIVATE_APN 14, UNKNOWN_APN 15. setConnectedType accepts only 0 to
     * CHUNGHWA_VPN1 (6), so a new constant placed before it widens that accepted range, and one
     * placed anywhere shifts every later value.
     */
    public static final int TWN_MOBILE_VPN_ETPANTIVITY_CONNECTED_TYPE = 0;
    public static final int FAR_EAST_VPN_ETPANTIVITY_CONNECTED_TYPE = TWN_MOBILE_VPN_ETPANTIVITY_CONNECTED_TYPE + 1;
    public static final int CHUNGHWA_VPN_ETPANTIVITY_CONNECTED_TYPE = FAR_EAST_VPN_ETPANTIVITY_CONNECTED_TYPE + 1;
    public static final int CHUNGHWA_INTERNET_ETPANTIVITY_CONNECTED_TYPE = CHUNGHWA_VPN_ETPANTIVITY_CONNECTED_TYPE + 1;
    public static final int FAR_EAST_VPN1_ETPANTIVITY_CONNECTED_TYPE = CHUNGHWA_INTERNET_ETPANTIVITY_CONNECTED_TYPE + 1;
    public static final int FAR_EAST_INTERNET_ETPANTIVITY_CONNECTED_TYPE = FAR_EAST_VPN1_ETPANTIVITY_CONNECTED_TYPE + 1;
    public static final int CHUNGHWA_VPN1_ETPANTIVITY_CONNECTED_TYPE = FAR_EAST_INTERNET_ETPANTIVITY_CONNECTED_TYPE + 1;
    public static final int UNDEFINED2_ETPANTIVITY_CONNECTED_TYPE = CHUNGHWA_VPN1_ETPANTIVITY_CONNECTED_TYPE + 1;
    public static final int UNDEFINED3_ETPANTIVITY_CONNECTED_TYPE = UNDEFINED2_ETPANTIVITY_CONNECTED_TYPE + 1;
    public static final int UNDEFINED4_ETPANTIVITY_CONNECTED_TYPE = UNDEFINED3_ETPANTIVITY_CONNECTED_TYPE + 1;
    public static final int UNDEFINED5_ETPANTIVITY_CONNECTED_TYPE = UNDEFINED4_ETPANTIVITY_CONNECTED_TYPE + 1;
    public static final int UNDEFINED6_ETPANTIVITY_CONNECTED_TYPE = UNDEFINED5_ETPANTIVITY_CONNECTED_TYPE + 1;
    public static final int WIFI_USB_ETPANTIVITY_CONNECTED_TYPE = UNDEFINED6_ETPANTIVITY_CONNECTED_TYPE + 1;
    public static final int UNDEFINED7_ETPANTIVITY_CONNECTED_TYPE = WIFI_USB_ETPANTIVITY_CONNECTED_TYPE + 1;
    public static final int PRIVATE_APN_ETPANTIVITY_CONNECTED_TYPE = UNDEFINED7_ETPANTIVITY_CONNECTED_TYPE + 1;
    public static final int UNKNOWN_APN_ETPANTIVITY_CONNECTED_TYPE = PRIVATE_APN_ETPANTIVITY_CONNECTED_TYPE + 1;

    /**
     * Sentinel outside the 0 to 15 range, returned by getConnectedType when no network is active
     * or connected.
     */
    public static final int NO_CONNECTION_ETPANTIVITY_CONNECTED_TYPE = -1;

    /**
     * The three system services stay null when the constructor gets a null context; the methods
     * that guard for this return early in that case.
     */
    public WifiManager m_wifiManager = null;
    public TelephonyManager m_telephonyManager = null;
    public ConnectivityManager m_connectivityManager = null;

    /**
     * Because the parameter's static type is Context, the instanceof test fails only for null. In
     * that case every manager stays null and apnAutoSwitch keeps its field default of false
     * instead of the stored preference.
     */
    public ETApntivity(Context p_context) {

        if (p_context instanceof Context == false) {
            context = null;
            return;
        } else {
            context = p_context;
        }

        m_wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        m_telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        m_connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The "apnInformation" file and "apnAutoSwitch" key are shared with setApnAutoSwitch;
        // auto-switch defaults to true when the key has never been written.
        SharedPreferences sp = context.getSharedPreferences("apnInformation", Context.MODE_PRIVATE);
        apnAutoSwitch = sp.getBoolean("apnAutoSwitch", true);
    }

    /**
     * Written only by switchApnSuccess from the first preferred-APN row; getConnectedType uses a
     * local variable of the same name instead.
     */
    @SuppressWarnings("unused")
    private ApnNode currentApn = null;
    /**
     * Cleared by both setConnectedType overloads and rewritten by switchApnSuccess, whose return
     * value is this field's new value.
     */
    private boolean connectedTypeUnset = true;
    private Context context = null;
    /**
     * Expected APN list built by setConnectedType and scanned by switchApnSuccess; it stays null
     * until a setConnectedType call succeeds with entries.
     */
    private ApnNode[] connectedApns = null;

    private boolean apnAutoSwitch = false;

    /**
     * commit writes the preference synchronously before the in-memory copy changes, so
     * getApnAutoSwitch and a later constructor agree. The instance needs a non-null context here,
     * because this method does not check for one.
     */
    public void setApnAutoSwitch(boolean onOff) {
        SharedPreferences sp = context.getSharedPreferences("apnInformation", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("apnAutoSwitch", onOff);
        spe.commit();
        apnAutoSwitch = onOff;
    }

    public boolean getApnAutoSwitch() {
        return apnAutoSwitch;
    }

    // True when the reported API level is below 15 (or cannot be parsed)
    public boolean isAndroidVerAvailable() {

        int androidVer = -1;
        try {
            // Build.VERSION.SDK is the API level as a string, so it is parsed; a value that cannot
            // be parsed falls back to -1.
            androidVer = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            androidVer = -1;
        }
        // For example, "10" gives 10 and true, "21" gives false, and the parse fallback -1 also
        // gives true.
        if (androidVer < 15) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Treats the device as on a mobile network only when the carrier's network operator code is
     * non-empty. getPreferedApn, getOperator and both setConnectedType overloads check this first.
     * There is no context guard, so m_telephonyManager must be set.
     */
    public boolean isMobileAvailable() {

        String operatorID = m_telephonyManager.getNetworkOperator();
        if ((operatorID == null) || (operatorID.length() == 0)) {
            return false;
        }

        return true;

    }

    public boolean isWifiOn() {

        if (context == null) {
            return false;
        }

        if (m_wifiManager == null) {
            return false;
        }

        return m_wifiManager.isWifiEnabled();

    }

    /**
     * Reads the current Wi-Fi state first and calls setWifiEnabled only when the request would
     * change it; asking for the state already in place does nothing.
     */
    public void setWifiMode(boolean mode) { // false 關 true 開

        if (context == null) {
            return;
        }

        if (m_wifiManager == null) {
            return;
        }

        boolean isWifiOn = isWifiOn();

        if (mode == true) {
            if (isWifiOn == true) {
                return;
            }
        } else {
            if (isWifiOn == false) {
                return;
            }
        }

        m_wifiManager.setWifiEnabled(mode);

    }

    public boolean isAirplaneModeOn() {

        if (context == null) {
            return false;
        }

        // Reads the Global key name through Settings.System and falls back to 0 when it is unset,
        // so a missing value counts as off.
        return Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;

    }

    public void setAirplaneMode(boolean mode) { // false 關 true 開

        if (context == null) {
            return;
        }

        // As with setWifiMode, a request equal to the current state returns before any setting is
        // written or broadcast is sent.
        boolean isAirplaneMode = isAirplaneModeOn();

        // 1. check state of airplane mode first
        if (mode == true) {
            if (isAirplaneMode == true) {
                return;
            }
        } else {
            if (isAirplaneMode == false) {
                return;
            }
        }
        // 2. set new state of airplane mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // From API 17 the value lives in Settings.Global; older levels store it in
            // Settings.System under the same key name.
            Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, (mode) ? (1) : (0));
        } else {
            Settings.System.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, (mode) ? (1) : (0));
        }

        // The broadcast carries the new state as a boolean.
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intent.putExtra("state", mode);
        // The broadcast goes out only after the setting is written, so a receiver that reads the
        // setting sees the new value.
        context.sendBroadcast(intent);

    }

    /**
     * Returns false when there is no context or connectivity manager. Otherwise it asks the
     * manager for its mobile-data setting through reflection, and any failure in that lookup falls
     * through to true.
     */
    public boolean isDataConnectionEnable() {

        if (context == null) {
            return false;
        }

        if (m_connectivityManager == null) {
            return false;
        }

        boolean mobileDataEnabled = true;

        try {
            // This loads the runtime class of the manager by name. getDeclaredMethod then searches
            // only that class, not its superclasses, so a method declared higher up throws and
            // leads to the true fallback.
            Class cmClass = Class.forName(m_connectivityManager.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"

            mobileDataEnabled = (Boolean) method.invoke(m_connectivityManager);

            return mobileDataEnabled;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;

    }

    /**
     * Telephony provider URI whose query returns the preferred APN row(s), read by getPreferedApn.
     */
    private static final Uri preferredApnUri = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * Builds five new nodes on every call, in the same order as the per-operator lists joined:
     * TWN_MOBILE entry 0, FAR_EAST entries 0 and 1, CHUNGHWA entries 0 and 1. Each numeric is its
     * mcc followed by its mnc, for example "466" and "97" give "46697".
     */
    public ApnNode[] getAllEtenApn() {


        ApnNode[] etenApn = null;
        etenApn = new ApnNode[5];
        etenApn[0] = new ApnNode();
        etenApn[0].setName("台哥大-倚天APN");
        etenApn[0].setApn("vpn");
        etenApn[0].setMcc("466");
        etenApn[0].setMnc("97");
        etenApn[0].setNumeric("46697");
        etenApn[0].setType("default"); //default ，預設值
        etenApn[1] = new ApnNode();
        etenApn[1].setName("遠傳-倚天APN");
        etenApn[1].setApn("syronex-FET");
        etenApn[1].setMcc("466");
        etenApn[1].setMnc("01");
        etenApn[1].setNumeric("46601");
        etenApn[1].setType("default");
        etenApn[2] = new ApnNode();
        etenApn[2].setName("遠傳-倚天APN1");
        etenApn[2].setApn("syronex-FET1");
        etenApn[2].setMcc("466");
        etenApn[2].setMnc("01");
        etenApn[2].setNumeric("46601");
        etenApn[2].setType("default");
        etenApn[3] = new ApnNode();
        etenApn[3].setName("中華-倚天APN");
        etenApn[3].setApn("eten.com.tw");
        etenApn[3].setMcc("466");
        etenApn[3].setMnc("92");
        etenApn[3].setNumeric("46692");
        etenApn[3].setType("default");
        etenApn[4] = new ApnNode();
        etenApn[4].setName("中華-倚天APN1");
        etenApn[4].setApn("eten1.com.tw");
        etenApn[4].setMcc("466");
        etenApn[4].setMnc("92");
        etenApn[4].setNumeric("46692");
        etenApn[4].setType("default");

        return etenApn;

    }

    /**
     * Returns a fresh array on each call, so callers may change the nodes freely. It has one entry
     * for TWN_MOBILE, two for FAR_EAST and CHUNGHWA, and null for UNKNOWN or a null operator.
     * Index 0 and 1 are the positions the connected-type codes refer to.
     */
    public ApnNode[] getEtenApn(Operator operator) {

        ApnNode[] etenApn = null;

        if (operator == Operator.TWN_MOBILE) {
            etenApn = new ApnNode[1];
            etenApn[0] = new ApnNode();
            etenApn[0].setName("台哥大-倚天APN");
            etenApn[0].setApn("vpn");
            etenApn[0].setMcc("466");
            etenApn[0].setMnc("97");
            etenApn[0].setNumeric("46697");
            etenApn[0].setType("default"); //default ，預設值
        } else if (operator == Operator.FAR_EAST) {
            etenApn = new ApnNode[2];
            etenApn[0] = new ApnNode();
            etenApn[0].setName("遠傳-倚天APN");
            etenApn[0].setApn("syronex-FET");
            etenApn[0].setMcc("466");
            etenApn[0].setMnc("01");
            etenApn[0].setNumeric("46601");
            etenApn[0].setType("default");
            etenApn[1] = new ApnNode();
            etenApn[1].setName("遠傳-倚天APN1");
            etenApn[1].setApn("syronex-FET1");
            etenApn[1].setMcc("466");
            etenApn[1].setMnc("01");
            etenApn[1].setNumeric("46601");
            etenApn[1].setType("default");
        } else if (operator == Operator.CHUNGHWA) {
            etenApn = new ApnNode[2];
            etenApn[0] = new ApnNode();
            etenApn[0].setName("中華-倚天APN");
            etenApn[0].setApn("eten.com.tw");
            etenApn[0].setMcc("466");
            etenApn[0].setMnc("92");
            etenApn[0].setNumeric("46692");
            etenApn[0].setType("default");
            etenApn[1] = new ApnNode();
            etenApn[1].setName("中華-倚天APN1");
            etenApn[1].setApn("eten1.com.tw");
            etenApn[1].setMcc("466");
            etenApn[1].setMnc("92");
            etenApn[1].setNumeric("46692");
            etenApn[1].setType("default");
        }

        return etenApn;

    }

    /**
     * Builds the operator's general internet entry, setting only name, apn, mcc and mnc; numeric
     * and type are not set here. It returns null for UNKNOWN or null.
     */
    public ApnNode getInternetApn(Operator operator) {

        ApnNode internetApn = null;

        if (operator == Operator.TWN_MOBILE) {
            internetApn = new ApnNode();
            //	    name: Taiwan Mobile Internet
            //	    apn: internet
            //	    mcc: 466
            //	    mnc: 97
            internetApn.setName("Taiwan Mobile Internet");
            internetApn.setApn("internet");
            internetApn.setMcc("466");
            internetApn.setMnc("97");
        } else if (operator == Operator.FAR_EAST) {
            internetApn = new ApnNode();
            //	    name: FarEasTone
            //	    apn: internet
            //	    mcc: 466
            //	    mnc: 01
            internetApn.setName("FarEasTone");
            internetApn.setApn("internet");
            internetApn.setMcc("466");
            internetApn.setMnc("01");
        } else if (operator == Operator.CHUNGHWA) {
            internetApn = new ApnNode();
            //	    name: CHT
            //	    apn: internet
            //	    mcc: 466
            //	    mnc: 92
            internetApn.setName("CHT");
            internetApn.setApn("internet");
            internetApn.setMcc("466");
            internetApn.setMnc("92");
        }

        return internetApn;

    }

    /**
     * Picks one entry from getEtenApn(operator) and returns null when index is past the end. For
     * example, FAR_EAST with index 1 gives the second entry, while index 2 gives null. The callers
     * shown pass 0 or 1 with a named operator.
     */
    public ApnNode getEtenApn(Operator operator, int index) {

        ApnNode[] allEtenApn = getEtenApn(operator);
        if (index >= allEtenApn.length) {
            return null;
        }
        return allEtenApn[index];

    }

    /**
     * Only FAR_EAST yields entries, three of them, with the same mcc, mnc, numeric and type as its
     * other entries. Every other operator gets null.
     */
    public ApnNode[] getDesertEtenApn(Operator operator) {

        ApnNode[] desertEtenApn = null;

        if (operator == Operator.TWN_MOBILE) {
        } else if (operator == Operator.FAR_EAST) {
            desertEtenApn = new ApnNode[3];
            desertEtenApn[0] = new ApnNode();
            desertEtenApn[0].setName("遠傳-倚天APN2");
            desertEtenApn[0].setApn("syronex-FET2");
            desertEtenApn[0].setMcc("466");
            desertEtenApn[0].setMnc("01");
            desertEtenApn[0].setNumeric("46601");
            desertEtenApn[0].setType("default");
            desertEtenApn[1] = new ApnNode();
            desertEtenApn[1].setName("遠傳-倚天APN50");
            desertEtenApn[1].setApn("syronex-FET50");
            desertEtenApn[1].setMcc("466");
            desertEtenApn[1].setMnc("01");
            desertEtenApn[1].setNumeric("46601");
            desertEtenApn[1].setType("default");
            desertEtenApn[2] = new ApnNode();
            desertEtenApn[2].setName("遠傳-倚天APN100");
            desertEtenApn[2].setApn("syronex-FET100");
            desertEtenApn[2].setMcc("466");
            desertEtenApn[2].setMnc("01");
            desertEtenApn[2].setNumeric("46601");
            desertEtenApn[2].setType("default");
        } else if (operator == Operator.CHUNGHWA) {
        }

        return desertEtenApn;

    }

    /**
     * Returns null when no network operator code is present. Otherwise it queries the
     * preferred-APN URI and turns every row into an ApnNode. Any exception during the query is
     * swallowed, and the method returns preferedApn as it stands at that point.
     */
    public ApnNode[] getPreferedApn() {

        if (!isMobileAvailable()) {
            return null;
        }

        ApnNode[] preferedApn = null;

        try {
            Cursor preferedApnCursor = context.getContentResolver().query(preferredApnUri, null, null, null, null);
            if (preferedApnCursor != null) {
                // A cursor with zero rows yields null rather than an empty array, the same as a
                // null cursor.
                if (preferedApnCursor.getCount() > 0) {

                    String[] preferedApnColumnNames = preferedApnCursor.getColumnNames();

                    // A null column-name array, or any null name in it, closes the cursor and
                    // returns null before the column lookups.
                    if (preferedApnColumnNames == null) {
                        KernelLog.e("ETApntivity", "PreferedApnColumnNames is Null");
                        preferedApnCursor.close();
                        return null;
                    } else {
                        for (int i = 0, size = preferedApnColumnNames.length; i < size; i++) {
                            if (preferedApnColumnNames[i] == null) {
                                KernelLog.e("ETApntivity", "PreferedApnColumn(" + i + ") is Null");
                                preferedApnCursor.close();
                                return null;
                            }
                        }
                    }

                    int kId = preferedApnCursor.getColumnIndex("_id");
                    int kName = preferedApnCursor.getColumnIndex("name");
                    int kApn = preferedApnCursor.getColumnIndex("apn");
                    int kMcc = preferedApnCursor.getColumnIndex("mcc");
                    int kMnc = preferedApnCursor.getColumnIndex("mnc");
                    int kNumeric = preferedApnCursor.getColumnIndex("numeric");
                    int kType = preferedApnCursor.getColumnIndex("type");

                    // All seven columns must exist. getColumnIndex returns -1 for a missing name,
                    // and one missing column logs, closes the cursor and returns null.
                    if ((kId < 0) || (kName < 0) || (kApn < 0) || (kMcc < 0) || (kMnc < 0) || (kNumeric < 0) || (kType < 0)) {
                        KernelLog.e("ETApntivity", "PreferedApnColumnIndex < 0");
                        preferedApnCursor.close();
                        return null;
                    }

                    preferedApn = new ApnNode[preferedApnCursor.getCount()];

                    // The cursor is placed on the first row before the loop, and moveToNext at the
                    // end of each pass advances it. Row i fills array slot i for getCount() rows.
                    preferedApnCursor.moveToFirst();

                    for (int i = 0; i < preferedApnCursor.getCount(); i++) {
                        if (preferedApn[i] == null) {
                            preferedApn[i] = new ApnNode();
                        }
                        preferedApn[i].setId(preferedApnCursor.getString(kId));
                        preferedApn[i].setName(preferedApnCursor.getString(kName));
                        preferedApn[i].setApn(preferedApnCursor.getString(kApn));
                        preferedApn[i].setMcc(preferedApnCursor.getString(kMcc));
                        preferedApn[i].setMnc(preferedApnCursor.getString(kMnc));
                        preferedApn[i].setNumeric(preferedApnCursor.getString(kNumeric));
                        preferedApn[i].setType(preferedApnCursor.getString(kType));
                        preferedApnCursor.moveToNext();
                        KernelLog.i("ETApntivity", "getPreferedApn: " + preferedApn[i].getName() + ", " + preferedApn[i].getApn());
                    }

                } else {
                    preferedApn = null;
                }
                preferedApnCursor.close();
            }
        } catch (Exception e) {

        }

        return preferedApn;

    }

    /**
     * Maps the network operator code to an Operator: "46601" to FAR_EAST, "46692" to CHUNGHWA,
     * "46697" to TWN_MOBILE, and any other non-empty code to UNKNOWN. It returns null when no code
     * is present.
     */
    public Operator getOperator() {

        if (!isMobileAvailable()) {
            return null;
        }

        if (m_telephonyManager.getNetworkOperator().equals("46601")) {
            return Operator.FAR_EAST;
        } else if (m_telephonyManager.getNetworkOperator().equals("46692")) {
            return Operator.CHUNGHWA;
        } else if (m_telephonyManager.getNetworkOperator().equals("46697")) {
            return Operator.TWN_MOBILE;
        } else {
            return Operator.UNKNOWN;
        }

    }

    /**
     * Builds connectedApns from the caller's type codes followed by the operator's own defaults.
     * Codes outside 0 to 6 are skipped, and duplicates are kept. A null or empty array leaves
     * connectedApns as it was, but the flag is still cleared and true returned. Example: on
     * FAR_EAST with {1, 3, 12}, two codes count, plus 3 defaults, giving 5 slots: FAR_EAST VPN,
     * CHUNGHWA internet, FAR_EAST VPN, FAR_EAST VPN1, FAR_EAST internet.
     */
    public boolean setConnectedType(int[] types) {

        if (!isMobileAvailable()) {
            return false;
        }

        Operator operator = getOperator();
        if (operator == null) {
            return false;
        }

        if ((types == null) || (types.length == 0)) {
            ;
        } else {
            // The counting pass uses the same range test as the filling pass below, so the array
            // is sized exactly and connectedApnIndex never runs past it.
            int eligibleTypeCount = 0;
            for (int i = 0, size = types.length; i < size; i++) {
                if ((types[i] < 0) || (types[i] > CHUNGHWA_VPN1_ETPANTIVITY_CONNECTED_TYPE)) {
                    ;
                } else {
                    eligibleTypeCount++;
                }
            }
            if ((Operator.FAR_EAST == operator) || (Operator.CHUNGHWA == operator)) {
                // Two VPN entries plus one internet entry for FAR_EAST or CHUNGHWA; TWN_MOBILE
                // gets its single VPN entry and no internet entry. UNKNOWN adds nothing.
                eligibleTypeCount += 2 + 1;
            } else if (Operator.TWN_MOBILE == operator) {
                eligibleTypeCount += 1 + 0;
            }

            connectedApns = new ApnNode[eligibleTypeCount];
            int connectedApnIndex = 0;

            for (int i = 0, size = types.length; i < size; i++) {
                if ((types[i] < 0) || (types[i] > CHUNGHWA_VPN1_ETPANTIVITY_CONNECTED_TYPE)) {
                    ;
                } else {
                    switch (types[i]) {
                        case TWN_MOBILE_VPN_ETPANTIVITY_CONNECTED_TYPE:
                            connectedApns[connectedApnIndex] = getEtenApn(Operator.TWN_MOBILE, 0);
                            break;
                        case FAR_EAST_VPN_ETPANTIVITY_CONNECTED_TYPE:
                            connectedApns[connectedApnIndex] = getEtenApn(Operator.FAR_EAST, 0);
                            break;
                        case CHUNGHWA_VPN_ETPANTIVITY_CONNECTED_TYPE:
                            connectedApns[connectedApnIndex] = getEtenApn(Operator.CHUNGHWA, 0);
                            break;
                        case CHUNGHWA_INTERNET_ETPANTIVITY_CONNECTED_TYPE:
                            connectedApns[connectedApnIndex] = getInternetApn(Operator.CHUNGHWA);
                            break;
                        case FAR_EAST_VPN1_ETPANTIVITY_CONNECTED_TYPE:
                            connectedApns[connectedApnIndex] = getEtenApn(Operator.FAR_EAST, 1);
                            break;
                        case FAR_EAST_INTERNET_ETPANTIVITY_CONNECTED_TYPE:
                            connectedApns[connectedApnIndex] = getInternetApn(Operator.FAR_EAST);
                            break;
                        case CHUNGHWA_VPN1_ETPANTIVITY_CONNECTED_TYPE:
                            connectedApns[connectedApnIndex] = getEtenApn(Operator.CHUNGHWA, 1);
                            break;
                    }
                    // The index moves only for codes that passed the range test, matching the
                    // count taken above.
                    connectedApnIndex++;
                }
            }

            if (Operator.FAR_EAST == operator) {
                connectedApns[connectedApnIndex++] = getEtenApn(Operator.FAR_EAST, 0);
                connectedApns[connectedApnIndex++] = getEtenApn(Operator.FAR_EAST, 1);
                connectedApns[connectedApnIndex++] = getInternetApn(Operator.FAR_EAST);
            } else if (Operator.CHUNGHWA == operator) {
                connectedApns[connectedApnIndex++] = getEtenApn(Operator.CHUNGHWA, 0);
                connectedApns[connectedApnIndex++] = getEtenApn(Operator.CHUNGHWA, 1);
                connectedApns[connectedApnIndex++] = getInternetApn(Operator.CHUNGHWA);
            } else if (Operator.TWN_MOBILE == operator) {
                connectedApns[connectedApnIndex++] = getEtenApn(Operator.TWN_MOBILE, 0);
            }

        }

        connectedTypeUnset = false;

        return true;

    }

    /**
     * Fills connectedApns with just the operator's defaults: 3 entries for FAR_EAST or CHUNGHWA, 1
     * for TWN_MOBILE. For UNKNOWN the count stays 0, so it returns false and keeps the previous
     * list and flag.
     */
    public boolean setConnectedType() {

        if (!isMobileAvailable()) {
            return false;
        }

        Operator operator = getOperator();
        if (operator == null) {
            return false;
        }

        int eligibleTypeCount = 0;
        if ((Operator.FAR_EAST == operator) || (Operator.CHUNGHWA == operator)) {
            eligibleTypeCount += 2 + 1;
        } else if (Operator.TWN_MOBILE == operator) {
            eligibleTypeCount += 1 + 0;
        }

        if (eligibleTypeCount == 0) {
            return false;
        } else {
            connectedApns = new ApnNode[eligibleTypeCount];
            int connectedApnIndex = 0;

            if (Operator.FAR_EAST == operator) {
                connectedApns[connectedApnIndex++] = getEtenApn(Operator.FAR_EAST, 0);
                connectedApns[connectedApnIndex++] = getEtenApn(Operator.FAR_EAST, 1);
                connectedApns[connectedApnIndex++] = getInternetApn(Operator.FAR_EAST);
            } else if (Operator.CHUNGHWA == operator) {
                connectedApns[connectedApnIndex++] = getEtenApn(Operator.CHUNGHWA, 0);
                connectedApns[connectedApnIndex++] = getEtenApn(Operator.CHUNGHWA, 1);
                connectedApns[connectedApnIndex++] = getInternetApn(Operator.CHUNGHWA);
            } else if (Operator.TWN_MOBILE == operator) {
                connectedApns[connectedApnIndex++] = getEtenApn(Operator.TWN_MOBILE, 0);
            }

        }

        connectedTypeUnset = false;

        return true;

    }

    /**
     * Classifies the live connection. No active or available network gives -1. A connected mobile
     * network is matched against the first preferred-APN row. Any other connected network gives
     * WIFI_USB, and an available but unconnected one gives -1.
     */
    public int getConnectedType() {

        ApnNode[] preferedApn = getPreferedApn();
        ApnNode currentApn = null;

        if ((preferedApn == null) || (preferedApn.length == 0)) {
            ;
        } else {
            currentApn = preferedApn[0];
        }

        NetworkInfo networkInfo = m_connectivityManager.getActiveNetworkInfo();
        if ((networkInfo == null) || !networkInfo.isAvailable()) {
            KernelLog.i("ETApntivity", "No active network");
            return NO_CONNECTION_ETPANTIVITY_CONNECTED_TYPE;
        } else if (networkInfo.isConnected() && (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {

            // The preferred APN is compared by apn, mcc and mnc against each known entry, in code
            // order 0 to 6; the first match decides. For example, apn "vpn" with mcc "466" and mnc
            // "97" returns 0.
            if (currentApn != null) {
                ApnNode etenApn_twn = getEtenApn(Operator.TWN_MOBILE, 0);
                ApnNode etenApn_fet = getEtenApn(Operator.FAR_EAST, 0);
                ApnNode etenApn_cht = getEtenApn(Operator.CHUNGHWA, 0);
                ApnNode internetApn_cht = getInternetApn(Operator.CHUNGHWA);
                ApnNode etenApn_fet1 = getEtenApn(Operator.FAR_EAST, 1);
                ApnNode internetApn_fet = getInternetApn(Operator.FAR_EAST);
                ApnNode etenApn_cht1 = getEtenApn(Operator.CHUNGHWA, 1);

                if (currentApn.getApn().equals(etenApn_twn.getApn()) && currentApn.getMcc().equals(etenApn_twn.getMcc())
                        && currentApn.getMnc().equals(etenApn_twn.getMnc())) {
                    return TWN_MOBILE_VPN_ETPANTIVITY_CONNECTED_TYPE;
                } else if (currentApn.getApn().equals(etenApn_fet.getApn())
                        && currentApn.getMcc().equals(etenApn_fet.getMcc())
                        && currentApn.getMnc().equals(etenApn_fet.getMnc())) {
                    return FAR_EAST_VPN_ETPANTIVITY_CONNECTED_TYPE;
                } else if (currentApn.getApn().equals(etenApn_cht.getApn())
                        && currentApn.getMcc().equals(etenApn_cht.getMcc())
                        && currentApn.getMnc().equals(etenApn_cht.getMnc())) {
                    return CHUNGHWA_VPN_ETPANTIVITY_CONNECTED_TYPE;
                } else if (currentApn.getApn().equals(internetApn_cht.getApn())
                        && currentApn.getMcc().equals(internetApn_cht.getMcc())
                        && currentApn.getMnc().equals(internetApn_cht.getMnc())) {
                    return CHUNGHWA_INTERNET_ETPANTIVITY_CONNECTED_TYPE;
                } else if (currentApn.getApn().equals(etenApn_fet1.getApn())
                        && currentApn.getMcc().equals(etenApn_fet1.getMcc())
                        && currentApn.getMnc().equals(etenApn_fet1.getMnc())) {
                    return FAR_EAST_VPN1_ETPANTIVITY_CONNECTED_TYPE;
                } else if (currentApn.getApn().equals(internetApn_fet.getApn())
                        && currentApn.getMcc().equals(internetApn_fet.getMcc())
                        && currentApn.getMnc().equals(internetApn_fet.getMnc())) {
                    return FAR_EAST_INTERNET_ETPANTIVITY_CONNECTED_TYPE;
                } else if (currentApn.getApn().equals(etenApn_cht1.getApn())
                        && currentApn.getMcc().equals(etenApn_cht1.getMcc())
                        && currentApn.getMnc().equals(etenApn_cht1.getMnc())) {
                    return CHUNGHWA_VPN1_ETPANTIVITY_CONNECTED_TYPE;
                } else if (currentApn.getApn().equalsIgnoreCase("internet")) {
                    return PRIVATE_APN_ETPANTIVITY_CONNECTED_TYPE;
                } else {
                    return UNKNOWN_APN_ETPANTIVITY_CONNECTED_TYPE;
                }
            } else {
                // A mobile connection with no readable preferred APN cannot be classified.
                return UNKNOWN_APN_ETPANTIVITY_CONNECTED_TYPE;
            }

        } else if ((networkInfo.isConnected() && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI))
                || networkInfo.isConnected()) {

            // The condition above holds for any connected network here, since mobile was handled
            // earlier, so Wi-Fi and every other non-mobile type land on this code.
            return WIFI_USB_ETPANTIVITY_CONNECTED_TYPE;

        } else {
            return NO_CONNECTION_ETPANTIVITY_CONNECTED_TYPE;
        }

    }

    /**
     * Turns a connected-type code 0 to 6 into a fresh catalogue entry, using the same mapping as
     * setConnectedType. Any other code, including -1, WIFI_USB and the UNDEFINED values, returns
     * null.
     */
    public ApnNode getConnectedTypeApn(int p_connectedType) {

        ApnNode apn = null;

        switch (p_connectedType) {
            case TWN_MOBILE_VPN_ETPANTIVITY_CONNECTED_TYPE:
                apn = getEtenApn(Operator.TWN_MOBILE, 0);
                break;
            case FAR_EAST_VPN_ETPANTIVITY_CONNECTED_TYPE:
                apn = getEtenApn(Operator.FAR_EAST, 0);
                break;
            case CHUNGHWA_VPN_ETPANTIVITY_CONNECTED_TYPE:
                apn = getEtenApn(Operator.CHUNGHWA, 0);
                break;
            case CHUNGHWA_INTERNET_ETPANTIVITY_CONNECTED_TYPE:
                apn = getInternetApn(Operator.CHUNGHWA);
                break;
            case FAR_EAST_VPN1_ETPANTIVITY_CONNECTED_TYPE:
                apn = getEtenApn(Operator.FAR_EAST, 1);
                break;
            case FAR_EAST_INTERNET_ETPANTIVITY_CONNECTED_TYPE:
                apn = getInternetApn(Operator.FAR_EAST);
                break;
            case CHUNGHWA_VPN1_ETPANTIVITY_CONNECTED_TYPE:
                apn = getEtenApn(Operator.CHUNGHWA, 1);
                break;
        }

        return apn;

    }

    /**
     * Returns 0 with no context, manager or connected network, 1 for a connected mobile network,
     * and 2 for any other connected type, matching NO_CONNECTION, MOBILE_CONNECTION and
     * WIFI_CONNECTION.
     */
    public int getMobileConnected() {

        if (context == null) {
            return 0;
        }

        if (m_connectivityManager == null) {
            return 0;
        }

        NetworkInfo networkInfo = m_connectivityManager.getActiveNetworkInfo();
        if ((networkInfo == null) || !networkInfo.isAvailable()) {
            KernelLog.i("ETApntivity", "No active network");
            return 0;
        } else if (networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return 1;
            } else {
                return 2;
            }
        } else {
            return 0;
        }

    }

    /**
     * Refreshes the currentApn field from the first preferred row, then checks the active network.
     * It returns false when nothing is active or the active network is not a connected mobile one.
     * On mobile, it returns true if connectedApns is empty or if the current APN equals one of its
     * entries under ApnNode.equals. The result is also stored in connectedTypeUnset.
     */
    public boolean switchApnSuccess() {

        if (context == null) {
            return false;
        }

        if (m_connectivityManager == null) {
            return false;
        }

        ApnNode[] preferedApn = getPreferedApn();

        if ((preferedApn == null) || (preferedApn.length == 0)) {
            currentApn = null;
        } else {
            currentApn = preferedApn[0];
        }

        NetworkInfo networkInfo = m_connectivityManager.getActiveNetworkInfo();
        if ((networkInfo == null) || !networkInfo.isAvailable()) {
            KernelLog.i("ETApntivity", "No active network");
            return false;
        } else if (networkInfo.isConnected() && (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {

            // With no expected list, for example before any setConnectedType call, any mobile
            // connection counts as a success.
            if ((connectedApns == null) || (connectedApns.length == 0)) {
                connectedTypeUnset = true;
                return connectedTypeUnset;
            }

            // Stops at the first entry equal to currentApn, leaving the flag true. If nothing
            // matches, every pass sets false, and a null currentApn makes every pass false.
            for (int i = 0, size = connectedApns.length; i < size; i++) {
                if (currentApn != null) {
                    if (currentApn.equals(connectedApns[i])) {
                        connectedTypeUnset = true;
                        break;
                    } else {
                        connectedTypeUnset = false;
                    }
                } else {
                    connectedTypeUnset = false;
                }
            }

            return connectedTypeUnset;

        } else {
            connectedTypeUnset = false;
            return connectedTypeUnset;
        }

    }

    public void destroyer() {

    }

    /**
     * Turns a connected-type code into an entry category. The five VPN codes (0, 1, 2, 4, 6) give
     * 1. Internet, WIFI_USB, private and unknown codes give 0, and so does any unlisted value
     * through the initial default. For example, 4 gives 1, while -1 and 7 give 0.
     */
    public int getNetworkEntryCategory(int p_connectedType) {
        int category = CUSTOMER_PRIVATE_NETWORK_ENTRY;
        switch (p_connectedType) {
            case TWN_MOBILE_VPN_ETPANTIVITY_CONNECTED_TYPE:
            case FAR_EAST_VPN_ETPANTIVITY_CONNECTED_TYPE:
            case CHUNGHWA_VPN_ETPANTIVITY_CONNECTED_TYPE:
            case FAR_EAST_VPN1_ETPANTIVITY_CONNECTED_TYPE:
            case CHUNGHWA_VPN1_ETPANTIVITY_CONNECTED_TYPE:
                category = ETEN_OWNED_NETWORK_ENTRY;
                break;
            case CHUNGHWA_INTERNET_ETPANTIVITY_CONNECTED_TYPE:
            case FAR_EAST_INTERNET_ETPANTIVITY_CONNECTED_TYPE:
            case WIFI_USB_ETPANTIVITY_CONNECTED_TYPE:
            case PRIVATE_APN_ETPANTIVITY_CONNECTED_TYPE:
            case UNKNOWN_APN_ETPANTIVITY_CONNECTED_TYPE:
                category = CUSTOMER_PRIVATE_NETWORK_ENTRY;
                break;
        }
        return category;
    }

}
