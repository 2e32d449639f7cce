/*
 * Plain holder of an instrument's K-line type, date range, options and service.
 */
package com.syronex.kernel.stockafterservice;

public class KLINE_DECODE_REQUEST_DATE
{
    public long lInternalID ;
    public byte  byKLineType;
    public int dwDateBegin;
    public int dwDateEnd;
    public int options;
    public byte byService;
}
