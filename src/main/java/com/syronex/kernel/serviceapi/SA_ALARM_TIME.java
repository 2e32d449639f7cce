/*
 * Holds alarm timing settings and copies them to and from an Android Bundle as IStockData. The
 * settings are a date, two time lists with their counts and defaults, a category count and two
 * condition counts. Each value is stored under a key spelled exactly like its field, so
 * readFromRawData and writeToRawData must be changed together.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class SA_ALARM_TIME implements IStockData
{
	public int uYear;
    public int uMonth;
    public int uDay;
    
    public int uPageTimeCount;
    public int uPageTimeDef;
    /**
     * The array starts with eight slots, but readFromRawData replaces it with whatever the Bundle
     * holds. Bundle.getIntArray returns null for a missing key, so the length is not fixed at
     * eight.
     */
    public int []PageTimeList=new int[8];

    public int uSortTimeCount;
    public int uSortTimeDef;
    public int []SortTimeList=new int[8];

    public int uCategaoryCount;

    public int uSmartCondtionNum;
    public int uSmartAlertCondtionNum;

	@Override
	public void readFromRawData(Bundle rawData)
	{
		// Bundle.getInt yields 0 for a missing key. A partial Bundle therefore overwrites absent
		// fields with 0 rather than keeping their previous values.
		uYear = rawData.getInt("uYear");
		uMonth = rawData.getInt("uMonth");
		uDay = rawData.getInt("uDay");
		uPageTimeCount = rawData.getInt("uPageTimeCount");
		uPageTimeDef = rawData.getInt("uPageTimeDef");
		PageTimeList = rawData.getIntArray("PageTimeList");
		uSortTimeCount = rawData.getInt("uSortTimeCount");
		uSortTimeDef = rawData.getInt("uSortTimeDef");
		SortTimeList = rawData.getIntArray("SortTimeList");
		uCategaoryCount = rawData.getInt("uCategaoryCount");
		uSmartCondtionNum = rawData.getInt("uSmartCondtionNum");
		uSmartAlertCondtionNum = rawData.getInt("uSmartAlertCondtionNum");
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle rawData = new Bundle();
		rawData.putInt("uYear", uYear);
		rawData.putInt("uMonth", uMonth);
		rawData.putInt("uDay", uDay);
		rawData.putInt("uPageTimeCount", uPageTimeCount);
		rawData.putInt("uPageTimeDef", uPageTimeDef);
		rawData.putIntArray("PageTimeList", PageTimeList);
		rawData.putInt("uSortTimeCount", uSortTimeCount);
		rawData.putInt("uSortTimeDef", uSortTimeDef);
		rawData.putIntArray("SortTimeList", SortTimeList);
		rawData.putInt("uCategaoryCount", uCategaoryCount);
		rawData.putInt("uSmartCondtionNum", uSmartCondtionNum);
		rawData.putInt("uSmartAlertCondtionNum", uSmartAlertCondtionNum);
		return rawData;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
}
