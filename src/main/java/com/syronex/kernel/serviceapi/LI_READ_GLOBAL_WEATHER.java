/*
 * Carries a regional weather snapshot between a Bundle and fixed-size fields: a settlement date
 * and minute, an area count, and up to WEATHER_MAX area records of up to SUB_WEATHER_MAX city
 * entries each. The constructor allocates every area record and every per-city StringBuilder, so
 * readFromRawData can overwrite text in place without null checks. Both transfer methods use the
 * same keys, suffixed with the area index and, for city text, the city index. A Bundle written by
 * one instance therefore reads back into another.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class LI_READ_GLOBAL_WEATHER implements IStockData
{

    /* comment: WEATHER_MAX : 4
     *
     */
    public static final int WEATHER_MAX = 4;


    /**
     * Per-area record, a non-static inner class, so each instance belongs to the enclosing object,
     * whose constructor creates all of them. Text fields are builders so that each read can refill
     * them in place.
     */
    public class LIVEINFO_AREA_WEATHER
    {

        /* comment: 單區天氣資訊最大筆數 : 
         *
         */
        public static final byte SUB_WEATHER_MAX = 32;

        /* comment: sArea : NA
         *
         */
        public StringBuilder sArea = new StringBuilder();

        /* comment: 城市數 : NA
         *
         */
        public byte           byCityCounts;

        /* comment: 城市名稱 : NA
         *
         */
        public StringBuilder[] sCity = new StringBuilder[SUB_WEATHER_MAX];

        /* comment: 天氣狀況 : NA
         *
         */
        public StringBuilder[] sWeather = new StringBuilder[SUB_WEATHER_MAX];

        /* comment: icon檔名 : NA
         *
         */
        public StringBuilder[] sIconName = new StringBuilder[SUB_WEATHER_MAX];

        /* comment: 預報時間 : 年月日
         *
         */
        public byte[]         byForecastDate = new byte[SUB_WEATHER_MAX];

        /* comment: 開始時間 : NA
         *
         */
        public int[]          uForecastTimeS = new int[SUB_WEATHER_MAX];

        /* comment: 結束時間 : NA
         *
         */
        public int[]          uForecastTimeE = new int[SUB_WEATHER_MAX];

        /* comment: 最低溫 : NA
         *
         */
        public byte[]         byLower        = new byte[SUB_WEATHER_MAX];

        /* comment: 最高溫 : NA
         *
         */
        public byte[]         byHigher       = new byte[SUB_WEATHER_MAX];

        /* comment: 天氣ID : NA
         *
         */
        public byte[]         byWeatherID    = new byte[SUB_WEATHER_MAX];

        /* comment: 三十日氣溫 : NA
         *
         */
        public short[]        uMonthAveTemp  = new short[SUB_WEATHER_MAX];

        /* comment: 三十日降雨天 : NA
         *
         */
        public short[]        uMonthAvePreci = new short[SUB_WEATHER_MAX];


        public LIVEINFO_AREA_WEATHER()
        {
            for(int iIndex = 0; iIndex< SUB_WEATHER_MAX ; iIndex++)
            {
                sCity[iIndex] = new StringBuilder();
                sWeather[iIndex] = new StringBuilder();
                sIconName[iIndex] = new StringBuilder();
            }
        }
    }

    /* comment: byAnncDate : 資訊結算日期
     *
     */
    public byte byAnncDate;

    /* comment: uAnncMinutes : 資訊結算時間(分鐘)
     *
     */
    public int uAnncMinutes;

    /* comment: byAreaCounts : 天氣地區筆數
     *
     */
    public byte           byAreaCounts;

    /* comment: Data : 天氣
     *
     */
    public LIVEINFO_AREA_WEATHER[] Data = new LIVEINFO_AREA_WEATHER[WEATHER_MAX];


    /**
     * Creates all four area records although byAreaCounts starts at zero, so the transfer loops
     * can index Data directly.
     */
    public LI_READ_GLOBAL_WEATHER()
    {
        byAnncDate = 0;
        uAnncMinutes = 0;
        byAreaCounts = 0;

        for(int iIndex = 0; iIndex< WEATHER_MAX ; iIndex++)
        {
            Data[iIndex] = new LIVEINFO_AREA_WEATHER();
        }

    }

    /**
     * Overwrites this object from a Bundle laid out by writeToRawData. Only the first
     * min(byAreaCounts, 4) areas are touched; later areas keep their earlier contents, and a zero
     * or negative count reads no area.
     */
    public void readFromRawData(Bundle in)
    {
        byAnncDate = in.getByte("byAnncDate");
        uAnncMinutes = in.getInt("uAnncMinutes");
        byAreaCounts = in.getByte("byAreaCounts");

        for(int iIndex = 0; (iIndex < byAreaCounts && iIndex < Data.length); iIndex ++)
        {
            // Clearing before appending reuses the builder the constructor preallocated; without
            // setLength(0) the new area name would be added after the old one.
            Data[iIndex].sArea.setLength(0);
            Data[iIndex].sArea.append(in.getString("sArea" + iIndex).toString());
            
            Data[iIndex].byCityCounts = in.getByte("byCityCounts" + iIndex);

            // byCityCounts is a byte and may claim up to 127 cities; each text copy below is
            // guarded by the array length of 32, so higher indexes are skipped. For area 1, city 3
            // the keys are sCity13, sWeather13 and sIconName13.
            for(int jIndex = 0 ; jIndex< Data[iIndex].byCityCounts ; jIndex++)
            {
                if(jIndex < Data[iIndex].sCity.length)
                {
                    Data[iIndex].sCity[jIndex].setLength(0);
                    Data[iIndex].sCity[jIndex].append(in.getString("sCity" + iIndex + jIndex).toString());
                }

                if(jIndex < Data[iIndex].sWeather.length)
                {
                    Data[iIndex].sWeather[jIndex].setLength(0);
                    Data[iIndex].sWeather[jIndex].append(in.getString("sWeather" + iIndex + jIndex).toString());
                }

                if(jIndex < Data[iIndex].sIconName.length)
                {
                    Data[iIndex].sIconName[jIndex].setLength(0);
                    Data[iIndex].sIconName[jIndex].append(in.getString("sIconName" + iIndex + jIndex).toString());
                }
            }

            // These numeric fields are not filled element by element: each now refers to the array
            // the Bundle returns for its key, so its length follows the writer, not
            // SUB_WEATHER_MAX.
            Data[iIndex].byForecastDate = in.getByteArray("byForecastDate" + iIndex);
            Data[iIndex].uForecastTimeS = in.getIntArray("uForecastTimeS" + iIndex);
            Data[iIndex].uForecastTimeE = in.getIntArray("uForecastTimeE" + iIndex);
            Data[iIndex].byLower = in.getByteArray("byLower" + iIndex);
            Data[iIndex].byHigher = in.getByteArray("byHigher" + iIndex);
            Data[iIndex].byWeatherID = in.getByteArray("byWeatherID" + iIndex);
            Data[iIndex].uMonthAveTemp = in.getShortArray("uMonthAveTemp" + iIndex);
            Data[iIndex].uMonthAvePreci = in.getShortArray("uMonthAvePreci" + iIndex);
        }

    }

    /**
     * Builds a new Bundle with the keys readFromRawData expects, emitting at most 4 areas and 32
     * cities per area while byAreaCounts and each byCityCounts are written as they stand.
     */
    public Bundle writeToRawData()
    {
        Bundle out = new Bundle();

        out.putByte("byAnncDate", byAnncDate);
        out.putInt("uAnncMinutes", uAnncMinutes);
        out.putByte("byAreaCounts", byAreaCounts);

        for(int iIndex = 0 ; iIndex< byAreaCounts && iIndex< Data.length ; iIndex++)
        {
            out.putString("sArea" + iIndex, Data[iIndex].sArea.toString());
            out.putByte("byCityCounts" + iIndex, Data[iIndex].byCityCounts);

            for(int jIndex = 0 ; jIndex< Data[iIndex].byCityCounts; jIndex ++)
            {
                if(jIndex < Data[iIndex].sCity.length)
                {
                    out.putString("sCity" + iIndex + jIndex, Data[iIndex].sCity[jIndex].toString());
                }

                if(jIndex < Data[iIndex].sWeather.length)
                {
                    out.putString("sWeather" + iIndex + jIndex, Data[iIndex].sWeather[jIndex].toString());
                }

                if(jIndex < Data[iIndex].sIconName.length)
                {
                    out.putString("sIconName" + iIndex + jIndex, Data[iIndex].sIconName[jIndex].toString());
                }

            }

            // Each array goes under one key per area, for example byLower0 for the first area.
            out.putByteArray("byForecastDate" + iIndex, Data[iIndex].byForecastDate);
            out.putIntArray("uForecastTimeS" + iIndex, Data[iIndex].uForecastTimeS);
            out.putIntArray("uForecastTimeE" + iIndex, Data[iIndex].uForecastTimeE);
            out.putByteArray("byLower" + iIndex, Data[iIndex].byLower);
            out.putByteArray("byHigher" + iIndex, Data[iIndex].byHigher);
            out.putByteArray("byWeatherID" + iIndex, Data[iIndex].byWeatherID);
            out.putShortArray("uMonthAveTemp" + iIndex, Data[iIndex].uMonthAveTemp);
            out.putShortArray("uMonthAvePreci" + iIndex, Data[iIndex].uMonthAvePreci);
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
