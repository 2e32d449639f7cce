/*
 * Holds a data code, sixteen finance rate records and service flags for one company finance rate
 * read, each record created by the constructor.
 */
package com.syronex.kernel.fundamentalservicedata;

import com.syronex.kernel.fundamentalservice.FS_FINANCE_RATE;

public class FS_READ_COMPANY_FINANCE_RATE {
    public int dwDataCode;
    public FS_FINANCE_RATE[] FinanceRate = new FS_FINANCE_RATE[16];
    public boolean bHasLastData;

    /**
     * Allocates all 16 entries, so indexing 0 to 15 never yields null.
     */
    public FS_READ_COMPANY_FINANCE_RATE() {
        for (int i = 0; i < 16; i++)
            FinanceRate[i] = new FS_FINANCE_RATE();
    }
    public byte byServiceId;
    public boolean bSupply;
    public int dwInternalId;
}
