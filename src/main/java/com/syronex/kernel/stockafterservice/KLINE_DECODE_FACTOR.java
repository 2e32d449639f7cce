/*
 * Holds up to MAX_FACTOR (32) FACTOR records for one instrument. The constructor fills every slot
 * with an empty FACTOR, so the array never holds nulls, whatever byCount says.
 */
package com.syronex.kernel.stockafterservice;

public class KLINE_DECODE_FACTOR
{
    public final static int      MAX_FACTOR                 = 32;
    public KLINE_DECODE_FACTOR()
    {
        for (int i = 0; i < MAX_FACTOR; ++i)
        {
            FACTOR f = new FACTOR();
            factor[i] = f;
        }
    }

    public long                        lInternalID;
    public byte                         byCount;
    public byte  byService;
    public FACTOR[]    factor = new FACTOR[MAX_FACTOR];
}
