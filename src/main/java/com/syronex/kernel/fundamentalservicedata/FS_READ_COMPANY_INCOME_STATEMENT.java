/*
 * Holds a data code, sixteen income statement records and service flags for one company income
 * statement read, all of them allocated when the object is constructed.
 */
package com.syronex.kernel.fundamentalservicedata;

import com.syronex.kernel.fundamentalservice.FS_INCOME_STATEMENT;

public class FS_READ_COMPANY_INCOME_STATEMENT {
    public int dwDataCode;
    public FS_INCOME_STATEMENT[] IncomeStatement = new FS_INCOME_STATEMENT[16];
    public boolean bHasLastData;

    /**
     * Fills all 16 slots, so each element can be written in place without first checking for null.
     */
    public FS_READ_COMPANY_INCOME_STATEMENT() {
        for (int i = 0; i < 16; i++)
            IncomeStatement[i] = new FS_INCOME_STATEMENT();
    }

    public byte byServiceId;
    public boolean bSupply;
    public int dwInternalId;
}
