/*
 * Holds a volume count and a fixed 4096-slot array of volumes.
 */
package com.syronex.kernel.stockafterservice;

public class DEAL_VOL_TBL
{
    public long lVolCount;
    public long[] lVol = new long[4096];
}
