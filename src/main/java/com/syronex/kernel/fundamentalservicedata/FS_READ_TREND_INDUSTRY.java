/*
 * Holds a data code, category, market and service bytes and an 8 by 5 grid of trend entries whose
 * lifetime follows the StructObject Init and Destroy pair.
 */
package com.syronex.kernel.fundamentalservicedata;

import com.syronex.kernel.common.StructObject;
import com.syronex.kernel.serviceapi.FS_TREND_DATA;

public class FS_READ_TREND_INDUSTRY extends StructObject{
    public int dwDataCode;
    public FS_TREND_DATA[][] items;
    public byte byCategoryId;
    public byte byMarketId;
    public byte byServiceId;

    /**
     * Allocates the grid and fills all 40 cells, so items stays null until this runs.
     */
    @Override
    public void Init() {
        items = new FS_TREND_DATA[8][5];
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 5; j++)
                items[i][j] = new FS_TREND_DATA();
        }
    }

    /**
     * Sets items back to null, so Init must run again before any cell is read.
     */
    @Override
    public void Destroy() {
        items = null;
    }
}
