/*
 * Static helpers for app-wide settings: service-state checks through the account service API, the
 * stored server id, the runtime permission list, the red-highlighted disclaimer text, and fixed
 * feature flags and type codes.
 */
package com.syronex.config;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.syronex.ap.market.MainView;
import com.syronex.ap.market.StyledPanel;
import com.syronex.kernel.accountservicedata._BmsApi;

import java.util.ArrayList;

public class AppServices {

    /**
     * Service ids polled by isAnyServiceRunning; id 4 is checked on its own by
     * isPrimaryServiceRunning.
     */
    private static final int[] serviceIds = {3, 5, 6, 7, 8, 9, 10, 11, 13};

    public static MainView createTask() {
        return new StyledPanel();
    }

    /**
     * Returns true at the first id whose state is above zero, and false if none is.
     */
    public static boolean isAnyServiceRunning() {
        for (int i = 0; i < serviceIds.length; i++) {
            if (_BmsApi.GetServiceState(serviceIds[i]) > 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPrimaryServiceRunning() {
        return _BmsApi.GetServiceState(4) > 0;
    }

    public static int getServerId(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The default for a missing setting depends on the major version: 0 when it is 3, as
        // configured in AppInfo, otherwise 1.
        return (AppInfo.getMajorVersion() == 3) ? sp.getInt("serverID", 0) : sp.getInt("serverID", 1);
    }

    /**
     * Builds a new list on each call, holding phone state, external storage write and call phone,
     * in that order.
     */
    public static ArrayList<String> getRequiredPermissions() {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.clear();
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.CALL_PHONE);
        return permissions;
    }

    public static SpannableStringBuilder getDisclaimerText() {
        StringBuilder displayText = new StringBuilder();
        displayText.append("為提供完整的服務，在股金寶執行過程中，下述裝置本身上的使用權限，必須取得您的授權才能正常執行，若您不同意，相關功能將無法正確開啟。\r\n")
                .append("★股金寶不會存取或收集使用者裝置上的個人資料。\r\n")
                .append("1電話:綁定帳號或與營業員通話。\r\n").append("2儲存:讀取，修改或刪除與功能相關的資料。");
        SpannableStringBuilder style = new SpannableStringBuilder(displayText.toString());
        // Colors characters 67 through 91 of the joined text red. The range is a fixed offset, so
        // editing the text before or inside it moves the highlight.
        style.setSpan(new ForegroundColorSpan(Color.RED), 67, 92, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return style;
    }

    public static String getMapsApiKey() {
        return "YOUR_GOOGLE_API_KEY";
    }

    public static String getAppId() {
        return "YOUR_APP_ID";
    }

    public static boolean isLegacyMode() {
        return false;
    }

    public static boolean isTestMode() {
        return false;
    }

    public static boolean isDebugMode() {
        return false;
    }

    public static int getTypeOne() {
        return 1;
    }

    public static int getTypeTwo() {
        return 2;
    }

    public static int getTypeNone() {
        return 0;
    }
}
