/*
 * Holds a data code, sixteen asset records and service flags for one company assets read, with
 * every record allocated when the object is built.
 */
package com.syronex.kernel.fundamentalservicedata;

import com.syronex.kernel.fundamentalservice.FS_ASSETS;

public class FS_READ_COMPANY_ASSETS {
    public int dwDataCode;
    public FS_ASSETS[] Assets = new FS_ASSETS[16];
    public boolean bHasLastData;

    /**
     * Fills all 16 slots, so callers can write into any element without a null check.
     */
    public FS_READ_COMPANY_ASSETS() {
        for (int i = 0; i < 16; i++)
            Assets[i] = new FS_ASSETS();
    }

    public byte byServiceId;
    public boolean bSupply;
    public int dwInternalId;
}
