/*
 * Holds a data code, type, market and service bytes plus an 8 by 3 grid of trend entries for one
 * chips trend read.
 */
package com.syronex.kernel.fundamentalservicedata;

import com.syronex.kernel.serviceapi.FS_TREND_DATA;

public class FS_READ_TREND_CHIPS {
    public int dwDataCode;
    public byte byType;
    public byte byMarketId;
    public FS_TREND_DATA[][] items = new FS_TREND_DATA[8][3];
    public byte byServiceId;
    /**
     * Fills all 24 cells, 8 rows times 3 columns, so no cell is null.
     */
    public FS_READ_TREND_CHIPS() {
        for (int i = 0; i < 8; i++)
            for (int j = 0; j < 3; j++)
                items[i][j] = new FS_TREND_DATA();
    }
}
