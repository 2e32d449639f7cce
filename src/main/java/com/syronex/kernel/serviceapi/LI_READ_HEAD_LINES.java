/*
 * Holds one batch of headline news records and moves it to and from a Bundle. The constructor
 * preallocates all NEWS_MAX records so the read loop can refill each record's StringBuilders in
 * place. Both transfer methods walk only the first min(byCounts, 64) records, using keys with the
 * record index appended, such as sSource0 and sHeadLine0.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class LI_READ_HEAD_LINES implements IStockData
{
    /* comment: NEWS_MAX : 64
     * 
     */
    public static final int NEWS_MAX = 64;

    /**
     * Per-headline record; its builders start empty and are cleared and refilled on each read.
     */
    public class LIVEINFO_HEAD_LINES
    {

        /* comment: 新聞來源 : NA
         * 
         */
        public StringBuilder sSource = new StringBuilder();

        /* comment: 新聞時間 : NA
         * 
         */
        public int           uHeadLineTime;

        /* comment: 新聞 : NA
         * 
         */
        public StringBuilder sHeadLine = new StringBuilder();

        public LIVEINFO_HEAD_LINES()
        {

        }
    }

    /* comment: byIndex : 第幾批訊息
     *          從左到右
     */
    public byte  byIndex;

    /* comment: byDataFlag : 是否有資料
     * 
     */
    public byte  byDataFlag;

    /* comment: uYear : 西元年
     * 
     */
    public short uYear;

    /* comment: byMonth : 月
     * 
     */
    public byte  byMonth;

    /* comment: byDay : 日
     * 
     */
    public byte  byDay;

    /* comment: byCounts : 整體新聞筆數
     * 
     */
    public byte  byCounts;

    /* comment: Data : 新聞
     * 
     */
    public LIVEINFO_HEAD_LINES[] Data = new LIVEINFO_HEAD_LINES[NEWS_MAX];

    public LI_READ_HEAD_LINES()
    {
        byIndex = 0;
        byDataFlag = 0;
        uYear = 0;
        byMonth = 0;
        byDay = 0;

        byCounts = 0;

        for(int iIndex = 0;iIndex< NEWS_MAX ; iIndex++)
        {
            Data[iIndex] = new LIVEINFO_HEAD_LINES();
        }
    }

    /**
     * Replaces the header fields, then refreshes only the first byCounts records. byCounts is a
     * byte, so any value above 64 is capped by Data.length and a negative one reads no records.
     * Records past the count keep text from an earlier read.
     */
    public void readFromRawData(Bundle in)
    {
        byIndex = in.getByte("byIndex");
        byDataFlag = in.getByte("byDataFlag");
        uYear = in.getShort("uYear");
        byMonth = in.getByte("byMonth");
        byDay = in.getByte("byDay");
        byCounts = in.getByte("byCounts");

        for(int iIndex = 0;iIndex < byCounts &&  iIndex< Data.length; iIndex++)
        {
            Data[iIndex].sSource.setLength(0);
            Data[iIndex].sSource.append(in.getString("sSource" + iIndex).toString());
            Data[iIndex].uHeadLineTime = in.getInt("uHeadLineTime" + iIndex);
            Data[iIndex].sHeadLine.setLength(0);
            Data[iIndex].sHeadLine.append(in.getString("sHeadLine" + iIndex).toString());
        }

    }

    /**
     * Writes the header fields and the first min(byCounts, 64) records under the keys
     * readFromRawData reads, so the two methods round-trip.
     */
    public Bundle  writeToRawData()
    {
        Bundle out = new Bundle();
        out.putByte("byIndex", byIndex);
        out.putByte("byDataFlag", byDataFlag);
        out.putShort("uYear",uYear);
        out.putByte("byMonth", byMonth);
        out.putByte("byDay", byDay);
        out.putByte("byCounts", byCounts);

        for(int iIndex = 0; iIndex< byCounts &&  iIndex< Data.length ; iIndex++)
        {
            out.putString("sSource" + iIndex, Data[iIndex].sSource.toString());
            out.putInt("uHeadLineTime" + iIndex, Data[iIndex].uHeadLineTime);
            out.putString("sHeadLine" + iIndex, Data[iIndex].sHeadLine.toString());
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
