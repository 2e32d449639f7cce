/*
 * Holds a decoded K-line series for one instrument. The constructor starts an empty
 * KLINE_DECODE_DATA list with service 0. The lKLineCount field is kept apart from the list size.
 */
package com.syronex.kernel.stockafterservice;

import java.util.ArrayList;

public class KLINE_DECODE
{
    public KLINE_DECODE()
    {
        arrayKLine = new ArrayList<KLINE_DECODE_DATA>();
        byService = 0;
    }
    public long            lKLineCount;
    public int             iMinimumDate;
    public long            lKLineType;
    public long            lInternalID ;
    public int             options;
    public ArrayList <KLINE_DECODE_DATA>       arrayKLine;
    public  byte			byService;

}
