/*
 * Holds display names for three slots, a default name, an icon id, position, period, two service
 * bytes and a query date and time, persisted to SharedPreferences under a caller-given key.
 * refreshQueryTime takes the time from RTStockDataInfo's trade time and the date from the device
 * calendar. computeFlags combines a base code with one of the service bytes, chosen by symbol type
 * and formula trend.
 */
package com.syronex.ui.stklist.kline;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;

import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA_NOWTIME;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.ResourceHelper;

import java.util.Calendar;

public class KLineSettings {
    private Context context;

    private String[] names;
    public String defaultName;
    public int formulaTrend;

    public int icon;
    public int position;

    public int period;
    public int queryHour;
    public int queryMinute;

    public int queryYear;
    public int queryMonth;
    public int queryDay;

    public KLineSettings(Context context) {
        this.context = context;
        names = new String[3];
    }

    public void setName(int slot, String value) {
        slot %= 3;
        names[slot] = value;
    }

    public String getName(int slot) {
        slot %= 3;
        return names[slot];
    }

    /**
     * Uses defaultName when the slot's name is null or empty.
     */
    public String getDisplayName(int slot) {
        String textName = getName(slot);
        return TextUtils.isEmpty(textName) ? defaultName : textName;
    }

    /**
     * A zero id is turned into NotFoundException and logged, which leaves icon at 0; an exception
     * from the lookup itself leaves icon unchanged.
     */
    public void loadIcon(String iconName) {
        ResourceHelper helper = new ResourceHelper(context);
        try {
            icon = helper.getDrawableId(iconName);
            if (icon == 0) throw new Resources.NotFoundException(iconName);
        } catch (Exception e) {
            AppLog.logError("stklist", String.format("The picture : %s not found.", iconName));
        }
    }

    public void loadSettings(String key) {
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // Read names
        for (int i = 0; i < 3; i++) {
            String k = String.valueOf(i);
            names[i] = sp.getString("name" + k, "");
        }

        defaultName = sp.getString("defaultName", "");
        formulaTrend = sp.getInt("formulaTrend", 0);
        // A missing position reads as Integer.MIN_VALUE.
        position = sp.getInt("position", 0x80000000);

        icon = sp.getInt("icon", 0);
        period = sp.getInt("period", 0);
        // The service bytes are stored as ints and narrowed back to byte on load.
        serviceIdEx = (byte) sp.getInt("serviceIDEx", 0);
        subServiceIdEx = (byte) sp.getInt("subServiceIDEx", 0);
        queryYear = sp.getInt("queryYear", 0);
        queryMonth = sp.getInt("queryMonth", 0);
        queryDay = sp.getInt("queryDay", 0);
        queryHour = sp.getInt("queryHour", 0);
        queryMinute = sp.getInt("queryMinute", 0);
    }

    public void saveSettings(String key) {
        SharedPreferences.Editor sp = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        for (int i = 0; i < 3; i++) {
            String k = String.valueOf(i);
            sp.putString("name" + k, names[i]);
        }
        sp.putString("defaultName", defaultName);
        sp.putInt("formulaTrend", formulaTrend);
        sp.putInt("position", position);
        sp.putInt("icon", icon);
        sp.putInt("period", period);
        // Bytes are widened with their sign, so 200 is stored as -56 and restored to the same byte
        // by the load cast.
        sp.putInt("serviceIDEx", serviceIdEx);
        sp.putInt("subServiceIDEx", subServiceIdEx);
        sp.putInt("queryYear", queryYear);
        sp.putInt("queryMonth", queryMonth);
        sp.putInt("queryDay", queryDay);
        sp.putInt("queryHour", queryHour);
        sp.putInt("queryMinute", queryMinute);
        sp.commit();
    }

    public void refreshQueryTime() {
        STOCK_DATA_NOWTIME nowTime = new STOCK_DATA_NOWTIME();
        nowTime.ServiceID = 1;
        RTStockDataInfo.GetStockTime(nowTime);

        // wTradeTime is divided by 100 and the result split into hours and minutes: 93015 gives
        // 930, hour 9, minute 30.
        int hhmm = nowTime.wTradeTime / 100;
        queryHour = hhmm / 100;
        queryMinute = hhmm % 100;

        Calendar now = Calendar.getInstance();
        queryYear = now.get(Calendar.YEAR);
        // Calendar months start at 0, so one is added to get 1 to 12.
        queryMonth = now.get(Calendar.MONTH) + 1;
        queryDay = now.get(Calendar.DAY_OF_MONTH);
    }

    public byte serviceIdEx;
    public byte subServiceIdEx;

    /**
     * Returns Integer.MIN_VALUE for a formula trend other than 0, 1 or 2, unless the symbol type
     * is 72.
     */
    public int computeFlags(int symbolType) {
        int flag;
        // Symbol type 72 uses the service ID, all others the sub-service ID chosen by the formula trend
        if (symbolType == 72) {
            flag = 0x3E500;
            // Masking with 0xFF keeps a negative byte from setting the upper bits: serviceIdEx -1
            // gives 0x3E5FF.
            flag |= serviceIdEx & 0xFF;
            return flag;
        }
        switch (formulaTrend) {
            case 0:
                flag = 0x3CB00;
                break;
            case 1:
                flag = 0x3D100;
                break;
            case 2:
                flag = 0x3D700;
                break;
            default:
                return 0x80000000;
        }
        // The sub-service byte fills the low byte in the same way: trend 1 with subServiceIdEx 5
        // gives 0x3D105.
        flag |= subServiceIdEx & 0xFF;
        return flag;
    }

}
