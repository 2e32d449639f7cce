/*
 * Carries a regional weather forecast between its fields and a Bundle: a settlement date and
 * minute, a forecast path string, and up to WEATHER_MAX area records of up to SUB_WEATHER_MAX
 * sessions each. The constructor creates all 16 area records, and each record fills its three
 * per-session string arrays with empty strings. readFromRawData and writeToRawData share one key
 * scheme. Per-area values carry the area index as a suffix, per-session strings carry the area and
 * session indexes, and numeric session data travels as whole int arrays per area.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class LI_READ_TW_WEAHER implements IStockData
{

    /**
     * Per-area forecast; an inner class, so each instance is tied to the enclosing object that
     * creates it.
     */
    public class LIVEINFO_WEATHER
    {
        /* comment: SUB_WEATHER_MAX : 8
         * 
         */
        public static final byte SUB_WEATHER_MAX = 8;

        /* comment: uSessions : 時段數
         * 
         */
        public int         uSessions;

        /* comment: uLower : 最低溫
         * 
         */
        public int[]       uLower = new int[SUB_WEATHER_MAX];

        /* comment: uHigher : 最高溫
         * 
         */
        public int[]       uHigher = new int[SUB_WEATHER_MAX];

        /* comment: uPrecipitation : 降水量
         * 
         */
        public int[]       uPrecipitation = new int[SUB_WEATHER_MAX];

        /* comment: uForecastDate : 預報日期
         * 
         */
        public int[]       uForecastDate = new int[SUB_WEATHER_MAX];

        /* comment: uForecastTimeS : 預報開始時間
         * 
         */
        public int[]       uForecastTimeS = new int[SUB_WEATHER_MAX];

        /* comment: uForecastTimeE : 預報結束時間
         * 
         */
        public int[]       uForecastTimeE = new int[SUB_WEATHER_MAX];

        /* comment: sArea : 預報區域
         * 
         */
        public String        sArea    = new String("");

        /* comment: sWeather : 天氣狀況
         * 
         */
        public String[]      sWeather = new String[SUB_WEATHER_MAX];

        /* comment: sComforIndex : 舒適度
         * 
         */
        public String[]      sComforIndex = new String[SUB_WEATHER_MAX];

        /* comment: sIconName : icon檔名
         * 
         */
        public String[]      sIconName = new String[SUB_WEATHER_MAX];

        /**
         * Prefills the per-session strings so each session slot holds an empty string until a read
         * replaces it.
         */
        public LIVEINFO_WEATHER()
        {
            for(int iIndex = 0; iIndex< SUB_WEATHER_MAX ; iIndex++)
            {
                sWeather[iIndex] = new String("");
                sComforIndex[iIndex] = new String("");
                sIconName[iIndex] = new String("");
            }
        }
    }

    /* comment: WEATHER_MAX : 16
     * 
     */
    public static final int WEATHER_MAX = 16;

    /* comment: uAnncDate : 資訊結算日期
     * 
     */
    public int     uAnncDate;

    /* comment: uAnncMinutes : 資訊結算時間(分鐘)
     * 
     */
    public int     uAnncMinutes;

    /* comment: uAreaCounts : 天氣地區筆數
     * 
     */
    public int     uAreaCounts;

    /* comment: sFilePath : 預報路徑
     * 
     */
    public String    sFilePath;

    /* comment: Data : NA
     * 
     */
    public LIVEINFO_WEATHER[] Data = new LIVEINFO_WEATHER[WEATHER_MAX];

    /**
     * uAreaCounts starts at zero, so a Bundle written straight after construction holds only the
     * four header values.
     */
    public LI_READ_TW_WEAHER()
    {
        uAnncDate = 0;
        uAnncMinutes = 0;
        uAreaCounts = 0;

        sFilePath = new String("");

        for(int  iIndex = 0; iIndex< WEATHER_MAX ; iIndex++)
        {
            Data[iIndex] = new LIVEINFO_WEATHER();
        }
    }

    /**
     * Rebuilds the header, then up to min(uAreaCounts, 16) area records; records beyond that keep
     * their previous contents. For each area, the six int arrays are replaced by the arrays stored
     * under keys such as uLower0, while strings are set one session at a time.
     */
    public void readFromRawData(Bundle in)
    {
        uAnncDate = in.getInt("uAnncDate");
        uAnncMinutes = in.getInt("uAnncMinutes");
        uAreaCounts = in.getInt("uAreaCounts");
        sFilePath= new String(in.getString("sFilePath"));

        for(int iIndex = 0; iIndex< uAreaCounts && iIndex< Data.length;iIndex++)
        {
            Data[iIndex].uSessions = in.getInt("uSessions" + iIndex) ;
            Data[iIndex].sArea = new String(in.getString("sArea" + iIndex));
            Data[iIndex].uLower = in.getIntArray("uLower" + iIndex);
            Data[iIndex].uHigher = in.getIntArray("uHigher" + iIndex);
            Data[iIndex].uPrecipitation = in.getIntArray("uPrecipitation" + iIndex);
            Data[iIndex].uForecastDate = in.getIntArray("uForecastDate" + iIndex);
            Data[iIndex].uForecastTimeS = in.getIntArray("uForecastTimeS" + iIndex);
            Data[iIndex].uForecastTimeE = in.getIntArray("uForecastTimeE" + iIndex);

            // Sessions are bounded by uSessions and by sWeather.length, which is 8 from the
            // constructor; the same index is used for sComforIndex and sIconName, which have the
            // same length. For area 2, session 5 the keys are sWeather25, sComforIndex25 and
            // sIconName25.
            for (int jIndex = 0; (jIndex < Data[iIndex].uSessions) && (jIndex < Data[iIndex].sWeather.length); jIndex++)
            {
                Data[iIndex].sWeather[jIndex] = new String(in.getString("sWeather" + iIndex + jIndex));
                Data[iIndex].sComforIndex[jIndex] = new String(in.getString("sComforIndex" + iIndex + jIndex));
                Data[iIndex].sIconName[jIndex] = new String(in.getString("sIconName" + iIndex + jIndex));
            }
        }
    }

    /**
     * Mirrors readFromRawData key for key. At most 16 areas and 8 sessions per area are written,
     * while uAreaCounts and each uSessions go out unchanged.
     */
    public Bundle writeToRawData()
    {
        Bundle out = new Bundle();

        out.putInt("uAnncDate", uAnncDate);
        out.putInt("uAnncMinutes", uAnncMinutes);
        out.putInt("uAreaCounts", uAreaCounts);
        // sFilePath is a String, so toString returns the same text.
        out.putString("sFilePath", sFilePath.toString());

        for(int iIndex = 0; iIndex< uAreaCounts && iIndex< Data.length ; iIndex++)
        {
            out.putInt("uSessions" + iIndex, Data[iIndex].uSessions);
            out.putString("sArea" + iIndex, Data[iIndex].sArea.toString());
            out.putIntArray("uLower" + iIndex, Data[iIndex].uLower);
            out.putIntArray("uHigher" + iIndex, Data[iIndex].uHigher);
            out.putIntArray("uPrecipitation" + iIndex , Data[iIndex].uPrecipitation);
            out.putIntArray("uForecastDate" + iIndex, Data[iIndex].uForecastDate);
            out.putIntArray("uForecastTimeS" + iIndex, Data[iIndex].uForecastTimeS);
            out.putIntArray("uForecastTimeE" + iIndex, Data[iIndex].uForecastTimeE);

            for (int  jIndex = 0; jIndex < Data[iIndex].uSessions && jIndex< Data[iIndex].sWeather.length; jIndex++)
            {
                out.putString("sWeather" + iIndex + jIndex, Data[iIndex].sWeather[jIndex]);
                out.putString("sComforIndex" + iIndex + jIndex,Data[iIndex].sComforIndex[jIndex]);
                out.putString("sIconName" + iIndex + jIndex,Data[iIndex].sIconName[jIndex]);
            }
        }

        return out;
    }

    /**
     * Returns the fixed value 1.
     */
    public int getVersion()
    {
        return 1;
    }

}
