/*
 * Holds one current-price record: a Ticker text plus seven int fields covering price, up/down,
 * confidence, date, time, rank and overall. clear() resets exactly the fields the constructor
 * sets, to empty text and zero, so a reused instance never carries values from an earlier ticker.
 */
package com.syronex.kernel.alanservicedata;

public class STRUCT_CURRENT_PRICE
{
    public String Ticker;
    public int Price;
    public int UpDown;
    public int Confidence;
    public int Date;
    public int Time;
    public int Rank;
    public int Overall;
    //-----------------------------------------------------------------------------------------------
    public STRUCT_CURRENT_PRICE()
    {
        Ticker = "";
        Price = 0;
        UpDown = 0;
        Confidence = 0;
        Date = 0;
        Time = 0;
        Rank = 0;
        Overall = 0;
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public void clear()
    {
        Ticker = "";
        Price = 0;
        UpDown = 0;
        Confidence = 0;
        Date = 0;
        Time = 0;
        Rank = 0;
        Overall = 0;
    }
    //=================================================================================================
}
