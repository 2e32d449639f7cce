/*
 * Holds a data code, sixteen balance sheet records and service flags for one company balance sheet
 * read, with every record allocated by the constructor.
 */
package com.syronex.kernel.fundamentalservicedata;

import com.syronex.kernel.fundamentalservice.FS_BALANCE_SHEET;

public class FS_READ_COMPANY_BALANCE_SHEET {
    public int dwDataCode;
    public FS_BALANCE_SHEET[] BalanceSheet = new FS_BALANCE_SHEET[16];
    public boolean bHasLastData;

    /**
     * Allocates each of the 16 entries up front, so index 0 through 15 is never null after
     * construction.
     */
    public FS_READ_COMPANY_BALANCE_SHEET() {
        for (int i = 0; i < 16; i++)
            BalanceSheet[i] = new FS_BALANCE_SHEET();
    }

    public byte byServiceId;
    public boolean bSupply;
    public int dwInternalId;
}
