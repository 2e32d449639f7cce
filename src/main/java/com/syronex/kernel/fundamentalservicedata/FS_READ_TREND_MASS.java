/*
 * Holds a data code, several selector bytes and twenty preallocated trend entries for one mass
 * trend read.
 */
package com.syronex.kernel.fundamentalservicedata;

import com.syronex.kernel.serviceapi.FS_TREND_DATA;

public class FS_READ_TREND_MASS {
    public int dwDataCode;
    public FS_TREND_DATA[] items = new FS_TREND_DATA[20];
    public byte byService;
    public byte bySub;
    public byte byType;
    public byte byMarketId;
    public byte byTrend;

    /**
     * Creates all 20 entries, so indices 0 through 19 are never null.
     */
    public FS_READ_TREND_MASS() {
        for (int i = 0; i < 20; i++)
            items[i] = new FS_TREND_DATA();
    }
}
