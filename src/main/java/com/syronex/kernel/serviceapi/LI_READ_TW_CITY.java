/*
 * Holds a city table of parallel CityID and CityName arrays with a count, and copies it to and
 * from a Bundle. CityID moves as one whole array. Names travel one key per entry, CityName0,
 * CityName1 and so on, for the first min(uCount, 64) entries.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class LI_READ_TW_CITY implements IStockData
{

    /* comment: CITY_MAX : 64
     * 
     */
    public static final int CITY_MAX = 64;

    /* comment: uCount : 整體分類個數
     * 
     */
    public int     uCount;

    /* comment: CityID : NA
     * 
     */
    public int[]   CityID = new int[64];

    /* comment: CityName : NA
     * 
     */
    public String[] CityName = new String[64];

    /**
     * Starts every name as an empty string; ids stay zero.
     */
    public LI_READ_TW_CITY()
    {
        uCount = 0;

        for(int i = 0;i< 64;i++)
        {
            CityName[i] = new String("");
        }
    }

    public void readFromRawData(Bundle in)
    {
        uCount = in.getInt("uCount");
        CityID = in.getIntArray("CityID");

        for(int iIndex = 0; iIndex< uCount && iIndex< CityName.length ;iIndex++)
        {
            // new String makes a separate String object with the same characters as the Bundle
            // value.
            CityName[iIndex] = new String(in.getString("CityName" + iIndex));
        }
    }

    public Bundle writeToRawData()
    {
        Bundle out = new Bundle();
        out.putInt("uCount", uCount);
        out.putIntArray("CityID", CityID);

        for(int iIndex = 0; iIndex< uCount && iIndex< CityName.length ; iIndex++)
        {
            out.putString("CityName" +  iIndex, CityName[iIndex]);
        }

        return out;
    }

    public int getVersion()
    {
        return 1;
    }

}
