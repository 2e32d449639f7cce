/*
 * Holds a page of calendar events and transfers it to and from a Bundle: a date range, a start
 * index, a data count, a read count, parallel StkID, Date and EventID arrays, and per-entry stock
 * names. The three int arrays move whole under one key each. Names go one key per entry, sStkName0
 * upward, for the first min(uReadCount, 256) entries.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class LI_READ_WEEK_CALENDAR implements IStockData
{
    public static final int CALENDAR_MAX = 256 ;

    public int       uStartDate = 0;
    public int       uEndDate = 0;
    public int       uStartIndex = 0;
    public int       uDataCount = 0;
    public int       uReadCount = 0;
    public int[]     StkID = new int[CALENDAR_MAX];
    public int[]     Date = new int[CALENDAR_MAX];
    public int[]     EventID = new int[CALENDAR_MAX];
    public StringBuilder[]   sStkName = new StringBuilder[CALENDAR_MAX];


    /**
     * Preallocates all 256 name builders so readFromRawData can clear and refill them in place.
     */
    public LI_READ_WEEK_CALENDAR()
    {
        for (int iIndex = 0; iIndex< CALENDAR_MAX; iIndex++)
        {
            sStkName[iIndex] = new StringBuilder("");
        }
    }

    /**
     * uStartIndex and uDataCount are only copied; uReadCount alone decides how many names are
     * read, and names past it keep their earlier text.
     */
    public void readFromRawData(Bundle in)
    {
        uStartDate = in.getInt("uStartDate");
        uEndDate = in.getInt("uEndDate");
        uStartIndex = in.getInt("uStartIndex");
        uDataCount = in.getInt("uDataCount");
        uReadCount = in.getInt("uReadCount");
        StkID = in.getIntArray("StkID");
        Date = in.getIntArray("Date");
        EventID = in.getIntArray("EventID");

        for (int iIndex = 0 ; (iIndex < uReadCount) && (iIndex< sStkName.length); iIndex++)
        {
            sStkName[iIndex].setLength(0);
            sStkName[iIndex].append(in.getString("sStkName" + iIndex).toString());
        }

    }

    public Bundle writeToRawData()
    {
        Bundle out = new Bundle();
        out.putInt("uStartDate", uStartDate);
        out.putInt("uEndDate", uEndDate);
        out.putInt("uStartIndex", uStartIndex);
        out.putInt("uDataCount", uDataCount);
        out.putInt("uReadCount", uReadCount);
        out.putIntArray("StkID", StkID);
        out.putIntArray("Date", Date);
        out.putIntArray("EventID", EventID);

        for (int iIndex = 0; (iIndex < uReadCount) && (iIndex< sStkName.length) ; iIndex++)
        {
            out.putString("sStkName" + iIndex, sStkName[iIndex].toString());
        }

        return out;
    }

    public int getVersion()
    {
        return 1;
    }

}
