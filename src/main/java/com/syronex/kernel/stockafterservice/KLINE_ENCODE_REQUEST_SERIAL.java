/*
 * Plain holder of one request segment: start date, direction, record count and next flag.
 */
package com.syronex.kernel.stockafterservice;

public class KLINE_ENCODE_REQUEST_SERIAL
{
    public int   nStartYear;
    public byte byStartMonth;
    public byte byStartDay;
    public byte byForwardType;
    public short nRecords;
    public boolean  bNext;
}
