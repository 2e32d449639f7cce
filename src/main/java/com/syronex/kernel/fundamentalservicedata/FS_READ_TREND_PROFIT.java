/*
 * Holds a data code, market, service and type bytes and a 6 by 3 grid of trend entries for one
 * profit trend read.
 */
package com.syronex.kernel.fundamentalservicedata;

import com.syronex.kernel.serviceapi.FS_TREND_DATA;

public class FS_READ_TREND_PROFIT {
    public int dwDataCode;
    public byte byMarketId;
    public byte byServiceId;
    public byte byType;
    public FS_TREND_DATA[][] items = new FS_TREND_DATA[6][3];
    /**
     * Fills all 18 cells, 6 rows times 3 columns, up front.
     */
    public FS_READ_TREND_PROFIT() {
        for (int i = 0; i < 6; i++)
            for (int j = 0; j < 3; j++)
                items[i][j] = new FS_TREND_DATA();
    }
}
