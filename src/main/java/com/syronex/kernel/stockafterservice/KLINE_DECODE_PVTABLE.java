/*
 * Holds a decoded price/volume table. pdwVolume and pdwPrice are parallel 256-slot arrays, so
 * index i of each describes the same row. shCount is stored separately, and the array size matches
 * MAX_KLINE_DECODE_PVTABLE.
 */
package com.syronex.kernel.stockafterservice;

public class KLINE_DECODE_PVTABLE
{
    public final static int MAX_KLINE_DECODE_PVTABLE = 256;

    public int   wInternalID;
    public int   dwTotalVolume;
    public int   dwLastVolume;
    public int   dwLastPrice;
    public short shCount;
    public byte  byService;
    public byte  byPeriod;
    public int   wStartDay;
    public int   wStartMonth;
    public int   wStartYear;
    public int[] pdwVolume = new int[256];
    public int[] pdwPrice = new int[256];


}
