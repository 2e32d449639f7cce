/*
 * Gathers one macro series' forecast points with a series-level Date and Comment.
 * AlanItem.InsertGlobalMacroForecast writes Forecast[0] through Forecast[ForCount-1] under Series
 * but does not store Date or Comment. Forecast starts null with ForCount 0.
 */
package com.syronex.kernel.alanservicedata;

import android.util.SparseArray;

public class STRUCT_GLOBAL_MACRO_FORECAST
{
    public static final int COUNT_MAX = 100;

    public String Series;
    public STRUCT_FORECAST[] Forecast;
    public SparseArray<STRUCT_FORECAST> ForecastSP;
    public int Date;
    public String Comment;
    public int ForCount;
    //-----------------------------------------------------------------------------------------------
    public STRUCT_GLOBAL_MACRO_FORECAST()
    {
        Series = "";
        Date = 0;
        Comment = "";
        ForCount = 0;
        Forecast = null;
        ForecastSP = new SparseArray<STRUCT_FORECAST>();
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public void clear()
    {
        Series = "";
        Date = 0;
        Comment = "";
        ForCount = 0;
        if (Forecast != null)
        {
            // Each non-null element is zeroed before its slot is released, so other references to
            // the same object see cleared values. Afterwards the array is dropped, while
            // ForecastSP is emptied but kept.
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
        if (ForecastSP.size() > 0)
        {
            ForecastSP.clear();
        }
    }
    //=================================================================================================
}
