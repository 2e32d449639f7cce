/*
 * Holds a data code, sixteen cash flow records and service flags for one company cash flow read,
 * all records allocated at construction.
 */
package com.syronex.kernel.fundamentalservicedata;

import com.syronex.kernel.fundamentalservice.FS_CASH_FLOW;

public class FS_READ_COMPANY_CASH_FLOW {
    public int dwDataCode;
    public FS_CASH_FLOW[] CashFlow = new FS_CASH_FLOW[16];
    public boolean bHasLastData;

    /**
     * Fills every one of the 16 slots, so readers can fill fields in place.
     */
    public FS_READ_COMPANY_CASH_FLOW() {
        for (int i = 0; i < 16; i++)
            CashFlow[i] = new FS_CASH_FLOW();
    }
    public byte byServiceId;
    public boolean bSupply;
    public int dwInternalId;
}
