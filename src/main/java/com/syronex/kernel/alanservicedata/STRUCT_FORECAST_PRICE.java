/*
 * Gathers one ticker's forecast points plus the ticker-level Confidence, Rank and Overall values.
 * AlanItem.InsertForecastPrice writes Forecast[0] through Forecast[ForCount-1] as rows, so
 * ForCount must not exceed the filled part of the array. A new object has Forecast null and
 * ForCount 0, which inserts nothing. ForecastSP is a separate SparseArray of the same element
 * type.
 */
package com.syronex.kernel.alanservicedata;

import android.util.SparseArray;

public class STRUCT_FORECAST_PRICE
{
    public static final int COUNT_MAX = 100;

    public String Ticker;
    public STRUCT_FORECAST[] Forecast;
    public SparseArray<STRUCT_FORECAST> ForecastSP;
    public int Confidence;
    public int Rank;
    public int Overall;
    public int ForCount;
    //-----------------------------------------------------------------------------------------------
    public STRUCT_FORECAST_PRICE()
    {
        Ticker = "";
        Confidence = 0;
        Rank = 0;
        Overall = 0;
        ForCount = 0;
        Forecast = null;
        ForecastSP = new SparseArray<STRUCT_FORECAST>();
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public void clear()
    {
        Ticker = "";
        Confidence = 0;
        Rank = 0;
        Overall = 0;
        ForCount = 0;
        if (Forecast != null)
        {
            // Each element is reset before its slot is nulled, so any other holder of the same
            // STRUCT_FORECAST object also sees zeroed values.
            for (int i = 0; i < Forecast.length; i++)
            {
                if (Forecast[i] != null)
                {
                    Forecast[i].clear();
                    Forecast[i] = null;
                }
            }
            Forecast = null;
        }
        // The SparseArray instance is kept and only emptied, so ForecastSP is never null after
        // construction.
        if (ForecastSP.size() > 0)
        {
            ForecastSP.clear();
        }

    }
    //=================================================================================================
}
