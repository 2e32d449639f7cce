package com.syronex.kernel.fundamentalservicedata;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_ASSETS;
import com.syronex.kernel.fundamentalservice.FS_StkBaseDataInfo;

// Reads company financial statements from the local database and saves company asset
// records back into it.
public class FS_StkBaseFileProcess
{
    private static int m_YearBufferSize = 128;

    /**
     * Must be opened and assigned before any read or save, because every method uses it without a
     * null check.
     */
    private SQLiteDatabase	m_Database = null;

    /**
     * Fills pData with the asset rows stored for one stock. Rows are read only when an info record
     * of type 33 exists for it. Without that record, dwDataCode is reset to 0 and bHasLastData to
     * false, and the table is not queried even if rows are present.
     */
    public void ReadCompanyAsset(int wInternalId, FS_READ_COMPANY_ASSETS pData)
    {
        try
        {
            // 先判断本地是否有数据
            FS_StkBaseDataInfo DataInfo = new FS_StkBaseDataInfo();
            DataInfo.wInternalID = wInternalId;
            // Type 33 is the key SaveCompanyAsset writes its info record under, so the two must
            // stay equal.
            DataInfo.wDataType = 33;
            boolean bRet = ReadStkBaseDataInfo(DataInfo);

            // The data code comes from the info record, not from the asset table, so it is set
            // even when the table holds no rows.
            if (bRet)
                pData.dwDataCode = DataInfo.wDataCode;

            if (bRet)
            {
                // Columns are read by position from SELECT *, so the table's column order must
                // match the getters below. Ascending year and month put the newest period last.
                // DataYear > 0 matches the save side, which never inserts year-0 slots.
                Cursor cur = m_Database.rawQuery(
                        "SELECT *  FROM [StkCompanyAsset] WHERE InternalID = " + wInternalId + " and [DataYear] > 0 ORDER BY [DataYear], [DataMonth] ASC", null);
                int iCount = cur.getCount();
                // If the info record exists but no rows match, bHasLastData and Assets keep
                // whatever the caller put there.
                if (iCount > 0)
                {
                    pData.bHasLastData = true;
                    cur.moveToFirst();
                    // Rows are right-aligned so the newest always lands in the last slot. For
                    // example, with 16 slots and 5 rows, the oldest goes to slot 11 and the newest
                    // to slot 15. The i < 16 bound caps writes at 16 slots.
                    for (int i=pData.Assets.length-iCount; i<pData.Assets.length&&i<16; i++)
                    {
                        if (i < 0)
                        {
                            i++;
                            continue;
                        }
                        // Overwritten on every row with the same id used in the WHERE clause, so
                        // it is set only when at least one row was read.
                        pData.dwInternalId = cur.getInt(0);
                        pData.Assets[i].wDataYear = cur.getShort(1);
                        // The month is kept in a byte field, so the stored value must fit in a
                        // byte.
                        pData.Assets[i].byDataMonth = (byte)cur.getShort(2);
                        pData.Assets[i].dwCash = cur.getInt(3);
                        pData.Assets[i].dwCashPercent = cur.getInt(4);
                        pData.Assets[i].dwShortTermInvest = cur.getInt(5);
                        pData.Assets[i].dwShortTermInvestPercent = cur.getInt(6);
                        pData.Assets[i].dwRecvAccAndNote = cur.getInt(7);
                        pData.Assets[i].dwRecvANPercent = cur.getInt(8);
                        pData.Assets[i].dwGoodKeptInStock = cur.getInt(9);
                        pData.Assets[i].dwGoodPercent = cur.getInt(10);
                        pData.Assets[i].dwFluidAsset = cur.getInt(11);
                        pData.Assets[i].dwFluidAssetPercent = cur.getInt(12);
                        pData.Assets[i].dwLongTermInvest = cur.getInt(13);
                        pData.Assets[i].dwLongTermInvestPercent = cur.getInt(14);
                        pData.Assets[i].dwFixedAsset = cur.getInt(15);
                        pData.Assets[i].dwFixedAssetPercent = cur.getInt(16);
                        pData.Assets[i].dwAssetAmount = cur.getInt(17);
                        pData.Assets[i].dwAssetAmountPercent = cur.getInt(18);
                        cur.moveToNext();
                    }
                }
                cur.close();
            }
            else
            {
                pData.dwDataCode = 0;
                pData.bHasLastData = false;
            }
        }
        finally
        {
            // Runs even if the query throws. In that case, dwDataCode may still hold the caller's
            // value.
            KernelLog.d("StkBaseKernel", "ReadCompanyAsset InternalID: " + wInternalId + " DataCode = " + pData.dwDataCode);
        }
    }

    /**
     * Same pattern as ReadCompanyAsset, using info type 34 and the StkCompanyBalanceSheet table.
     */
    public void ReadCompanyBalanceSheet(int wInternalId, FS_READ_COMPANY_BALANCE_SHEET pData)
    {
        try
        {
            // 先判断本地是否有数据
            FS_StkBaseDataInfo DataInfo = new FS_StkBaseDataInfo();
            DataInfo.wInternalID = wInternalId;
            DataInfo.wDataType = 34;
            boolean bRet = ReadStkBaseDataInfo(DataInfo);

            if (bRet)
                pData.dwDataCode = DataInfo.wDataCode;

            if (bRet)
            {
                Cursor cur = m_Database.rawQuery(
                        "SELECT *  FROM [StkCompanyBalanceSheet] WHERE InternalID = " + wInternalId + " and [DataYear] > 0 ORDER BY [DataYear], [DataMonth] ASC", null);
                int iCount = cur.getCount();
                if (iCount > 0)
                {
                    pData.bHasLastData = true;
                    cur.moveToFirst();
                    // Right-aligned like the asset rows: 3 rows into 16 slots fill slots 13 to 15,
                    // with the newest last.
                    for (int i=pData.BalanceSheet.length-iCount; i<pData.BalanceSheet.length&&i<16; i++)
                    {
                        if (i < 0)
                        {
                            i++;
                            continue;
                        }
                        pData.dwInternalId = cur.getInt(0);
                        pData.BalanceSheet[i].wDataYear = cur.getShort(1);
                        pData.BalanceSheet[i].byDataMonth = (byte)cur.getShort(2);
                        pData.BalanceSheet[i].dwShortBorrow = cur.getInt(3);
                        pData.BalanceSheet[i].dwShortBorrowPercent = cur.getInt(4);
                        pData.BalanceSheet[i].dwPayAccAndNote = cur.getInt(5);
                        pData.BalanceSheet[i].dwPayANPercent= cur.getInt(6);
                        pData.BalanceSheet[i].dwFluidDebt = cur.getInt(7);
                        pData.BalanceSheet[i].dwFluidDebtPercent = cur.getInt(8);
                        pData.BalanceSheet[i].dwLongBorrow = cur.getInt(9);
                        pData.BalanceSheet[i].dwLongBorrowPercent = cur.getInt(10);
                        pData.BalanceSheet[i].dwBorrowAmount = cur.getInt(11);
                        pData.BalanceSheet[i].dwBorrowAmountPercent = cur.getInt(12);
                        // Columns 13 to 16 are read as long while their neighbours are int, so the
                        // getters must follow each column's declared width.
                        pData.BalanceSheet[i].lAccAndProfit = cur.getLong(13);
                        pData.BalanceSheet[i].lAccAndProfitPercent = cur.getLong(14);
                        pData.BalanceSheet[i].lRightsAmount = cur.getLong(15);
                        pData.BalanceSheet[i].lRightsAmountPercent = cur.getLong(16);
                        pData.BalanceSheet[i].dwBorrowAndRights = cur.getInt(17);
                        pData.BalanceSheet[i].dwBorrowAndRightsPercent = cur.getInt(18);
                        pData.BalanceSheet[i].dwSum = cur.getInt(19);
                        pData.BalanceSheet[i].dwSumPercent = cur.getInt(20);
                        cur.moveToNext();
                    }
                }
                cur.close();
            }
            else
            {
                pData.dwDataCode = 0;
                pData.bHasLastData = false;
            }
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "ReadCompanyBalanceSheet InternalID: " + wInternalId + " DataCode = " + pData.dwDataCode);
        }
    }

    /**
     * Same pattern as ReadCompanyAsset, using info type 35 and the StkCompanyIncomeStatement
     * table.
     */
    public void ReadCompanyIncomeStatement(int wInternalId, FS_READ_COMPANY_INCOME_STATEMENT pData)
    {
        try
        {
            // 先判断本地是否有数据
            FS_StkBaseDataInfo DataInfo = new FS_StkBaseDataInfo();
            DataInfo.wInternalID = wInternalId;
            DataInfo.wDataType = 35;
            boolean bRet = ReadStkBaseDataInfo(DataInfo);

            if (bRet)
                pData.dwDataCode = DataInfo.wDataCode;

            if (bRet)
            {
                Cursor cur = m_Database.rawQuery(
                        "SELECT *  FROM [StkCompanyIncomeStatement] WHERE InternalID = " + wInternalId + " and [DataYear] > 0 ORDER BY [DataYear], [DataMonth] ASC", null);
                int iCount = cur.getCount();
                if (iCount > 0)
                {
                    pData.bHasLastData = true;
                    cur.moveToFirst();
                    // The newest period ends in the last slot, and writes stop at slot 16 whatever
                    // the array length.
                    for (int i=pData.IncomeStatement.length-iCount; i<pData.IncomeStatement.length&&i<16; i++)
                    {
                        if (i < 0)
                        {
                            i++;
                            continue;
                        }
                        pData.dwInternalId = cur.getInt(0);
                        pData.IncomeStatement[i].wDataYear = cur.getShort(1);
                        pData.IncomeStatement[i].byDataMonth = (byte)cur.getShort(2);
                        pData.IncomeStatement[i].lIncomeValue = cur.getLong(3);
                        pData.IncomeStatement[i].lIncomeValuePercent = cur.getLong(4);
                        pData.IncomeStatement[i].lT3200 = cur.getLong(5);
                        pData.IncomeStatement[i].lRT3200 = cur.getLong(6);
                        pData.IncomeStatement[i].lEPS = cur.getLong(7);
                        pData.IncomeStatement[i].lT3295 = cur.getLong(8);
                        pData.IncomeStatement[i].lRT3295 = cur.getLong(9);
                        pData.IncomeStatement[i].lBusinessProfit = cur.getLong(10);
                        pData.IncomeStatement[i].lBusinessProfitPercent = cur.getLong(11);
                        pData.IncomeStatement[i].lInvestProfit = cur.getLong(12);
                        pData.IncomeStatement[i].lInvestProfitPercent = cur.getLong(13);
                        pData.IncomeStatement[i].lS2 = cur.getLong(14);
                        pData.IncomeStatement[i].lRS2 = cur.getLong(15);
                        pData.IncomeStatement[i].lActionProfit = cur.getLong(16);
                        pData.IncomeStatement[i].lActionProfitPercent = cur.getLong(17);
                        pData.IncomeStatement[i].lT3950 = cur.getLong(18);
                        pData.IncomeStatement[i].lRT3950 = cur.getLong(19);
                        pData.IncomeStatement[i].lT3300 = cur.getLong(20);
                        pData.IncomeStatement[i].lRT3300 = cur.getLong(21);
                        pData.IncomeStatement[i].lT3410 = cur.getLong(22);
                        pData.IncomeStatement[i].lRT3410 = cur.getLong(23);
                        pData.IncomeStatement[i].lT3510 = cur.getLong(24);
                        pData.IncomeStatement[i].lRT3510= cur.getLong(25);
                        pData.IncomeStatement[i].lT3900 = cur.getLong(26);
                        pData.IncomeStatement[i].lRT3900 = cur.getLong(27);
                        pData.IncomeStatement[i].lT3910 = cur.getLong(28);
                        pData.IncomeStatement[i].lRT3910 = cur.getLong(29);
                        cur.moveToNext();
                    }
                }
                cur.close();
            }
            else
            {
                pData.dwDataCode = 0;
                pData.bHasLastData = false;
            }
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "ReadCompanyIncomeStatement InternalID: " + wInternalId + " DataCode = " + pData.dwDataCode);
        }
    }

    /**
     * Same pattern as ReadCompanyAsset, using info type 36 and the StkCompanyCashFlow table. Each
     * row spans columns 0 to 50.
     */
    public void ReadCompanyCashFlow(int wInternalId, FS_READ_COMPANY_CASH_FLOW pData)
    {
        try
        {
            // 先判断本地是否有数据
            FS_StkBaseDataInfo DataInfo = new FS_StkBaseDataInfo();
            DataInfo.wInternalID = wInternalId;
            DataInfo.wDataType = 36;
            boolean bRet = ReadStkBaseDataInfo(DataInfo);

            if (bRet)
                pData.dwDataCode = DataInfo.wDataCode;

            if (bRet)
            {
                Cursor cur = m_Database.rawQuery(
                        "SELECT *  FROM [StkCompanyCashFlow] WHERE InternalID = " + wInternalId + " and [DataYear] > 0 ORDER BY [DataYear], [DataMonth] ASC", null);
                int iCount = cur.getCount();
                if (iCount > 0)
                {
                    pData.bHasLastData = true;
                    cur.moveToFirst();
                    // Rows fill the tail of CashFlow in ascending period order, up to 16 slots.
                    for (int i=pData.CashFlow.length-iCount; i<pData.CashFlow.length&&i<16; i++)
                    {
                        if (i < 0)
                        {
                            i++;
                            continue;
                        }
                        pData.dwInternalId = cur.getInt(0);
                        pData.CashFlow[i].wDataYear = cur.getShort(1);
                        pData.CashFlow[i].byDataMonth = (byte)cur.getShort(2);
                        pData.CashFlow[i].lAfterTaxProfit = cur.getLong(3);
                        pData.CashFlow[i].lAfterTaxProfitPercent = cur.getLong(4);
                        pData.CashFlow[i].lDepreciation = cur.getLong(5);
                        pData.CashFlow[i].lDepreciationPercent = cur.getLong(6);
                        pData.CashFlow[i].lT7273 = cur.getLong(7);
                        pData.CashFlow[i].lRT7273 = cur.getLong(8);
                        pData.CashFlow[i].lT7283 = cur.getLong(9);
                        pData.CashFlow[i].lRT7283 = cur.getLong(10);
                        pData.CashFlow[i].lT7277 = cur.getLong(11);
                        pData.CashFlow[i].lRT7277 = cur.getLong(12);
                        pData.CashFlow[i].lBusinessCashFlow = cur.getLong(13);
                        pData.CashFlow[i].lBusinessCashFlowPercent = cur.getLong(14);
                        pData.CashFlow[i].lInvestCashFlow = cur.getLong(15);
                        pData.CashFlow[i].lInvestCashFlowPercent = cur.getLong(16);
                        pData.CashFlow[i].lWealthCashFlow = cur.getLong(17);
                        pData.CashFlow[i].lWealthCashFlowPercent = cur.getLong(18);
                        pData.CashFlow[i].lCurPeriodCashFlow = cur.getLong(19);
                        pData.CashFlow[i].lCurPeriodCashFlowPercent = cur.getLong(20);
                        // Columns 21 to 24 are read as int between long columns, so their
                        // positions must not shift.
                        pData.CashFlow[i].dwT7910 = cur.getInt(21);
                        pData.CashFlow[i].dwRT7910 = cur.getInt(22);
                        pData.CashFlow[i].dwCash = cur.getInt(23);
                        pData.CashFlow[i].dwCashPercent = cur.getInt(24);
                        pData.CashFlow[i].lS2 = cur.getLong(25);
                        pData.CashFlow[i].lRS2 = cur.getLong(26);
                        pData.CashFlow[i].lT7216 = cur.getLong(27);
                        pData.CashFlow[i].lRT7216 = cur.getLong(28);
                        pData.CashFlow[i].lT7220 = cur.getLong(29);
                        pData.CashFlow[i].lRT7220 = cur.getLong(30);
                        pData.CashFlow[i].lT7230 = cur.getLong(31);
                        pData.CashFlow[i].lRT7230 = cur.getLong(32);
                        pData.CashFlow[i].lT7316 = cur.getLong(33);
                        pData.CashFlow[i].lRT7316= cur.getLong(34);
                        pData.CashFlow[i].lT7335 = cur.getLong(35);
                        pData.CashFlow[i].lRT7335 = cur.getLong(36);
                        pData.CashFlow[i].lT7336 = cur.getLong(37);
                        pData.CashFlow[i].lRT7336 = cur.getLong(38);
                        pData.CashFlow[i].lT7323 = cur.getLong(39);
                        pData.CashFlow[i].lRT7323 = cur.getLong(40);
                        pData.CashFlow[i].lT7324 = cur.getLong(41);
                        pData.CashFlow[i].lRT7324 = cur.getLong(42);
                        pData.CashFlow[i].lT7445 = cur.getLong(43);
                        pData.CashFlow[i].lRT7445 = cur.getLong(44);
                        pData.CashFlow[i].lT7611 = cur.getLong(45);
                        pData.CashFlow[i].lRT7611 = cur.getLong(46);
                        pData.CashFlow[i].lT7612 = cur.getLong(47);
                        pData.CashFlow[i].lRT7612 = cur.getLong(48);
                        pData.CashFlow[i].lS4 = cur.getLong(49);
                        pData.CashFlow[i].lRS4 = cur.getLong(50);
                        cur.moveToNext();
                    }
                }
                cur.close();
            }
            else
            {
                pData.dwDataCode = 0;
                pData.bHasLastData = false;
            }
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "ReadCompanyCashFlow InternalID: " + wInternalId + " DataCode = " + pData.dwDataCode);
        }
    }

    /**
     * Same pattern as ReadCompanyAsset, using info type 37 and the StkCompanyFinanceRate table.
     */
    public void ReadCompanyFinanceRate(int wInternalId, FS_READ_COMPANY_FINANCE_RATE pData)
    {
        try
        {
            // 先判断本地是否有数据
            FS_StkBaseDataInfo DataInfo = new FS_StkBaseDataInfo();
            DataInfo.wInternalID = wInternalId;
            DataInfo.wDataType = 37;
            boolean bRet = ReadStkBaseDataInfo(DataInfo);

            if (bRet)
                pData.dwDataCode = DataInfo.wDataCode;

            if (bRet)
            {
                Cursor cur = m_Database.rawQuery(
                        "SELECT *  FROM [StkCompanyFinanceRate] WHERE InternalID = " + wInternalId + " and [DataYear] > 0 ORDER BY [DataYear], [DataMonth] ASC", null);
                int iCount = cur.getCount();
                if (iCount > 0)
                {
                    pData.bHasLastData = true;
                    cur.moveToFirst();
                    // Rows fill the tail of FinanceRate in ascending period order, up to 16 slots.
                    for (int i=pData.FinanceRate.length-iCount; i<pData.FinanceRate.length&&i<16; i++)
                    {
                        if (i < 0)
                        {
                            i++;
                            continue;
                        }
                        pData.dwInternalId = cur.getInt(0);
                        pData.FinanceRate[i].wDataYear = cur.getShort(1);
                        pData.FinanceRate[i].byDataMonth = (byte)cur.getShort(2);
                        pData.FinanceRate[i].lR105 = cur.getLong(3);
                        pData.FinanceRate[i].lR106 = cur.getInt(4);
                        pData.FinanceRate[i].lR108 = cur.getLong(5);
                        pData.FinanceRate[i].lR401 = cur.getLong(6);
                        pData.FinanceRate[i].lR112 = cur.getLong(7);
                        pData.FinanceRate[i].lR501 = cur.getLong(8);
                        pData.FinanceRate[i].lR502 = cur.getLong(9);
                        pData.FinanceRate[i].lR505 = cur.getLong(10);
                        pData.FinanceRate[i].lR607 = cur.getLong(11);
                        pData.FinanceRate[i].lR512 = cur.getLong(12);
                        cur.moveToNext();
                    }
                }
                cur.close();
            }
            else
            {
                pData.dwDataCode = 0;
                pData.bHasLastData = false;
            }
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "ReadCompanyFinanceRate InternalID: " + wInternalId + " DataCode = " + pData.dwDataCode);
        }
    }

    /**
     * Replaces the stored asset rows for pData.wInternalId when the reply differs from what is
     * recorded locally. An unchanged reply, with the same wDate and dwDataCode, writes nothing and
     * leaves the info record as it is.
     */
    public void SaveCompanyAsset(FS_REPLY_COMPANY_ASSETS pData)
    {
        boolean bInsertData = false;
        boolean bDeleteData = false;
        boolean bSucceed = false;

        // 先判断本地是否有数据
        FS_StkBaseDataInfo DataInfo = new FS_StkBaseDataInfo();
        DataInfo.wInternalID = pData.wInternalId;
        DataInfo.wDataType = 33;
        // The info record under type 33 holds the date and data code of the last successful save.
        // ReadCompanyAsset depends on the same record.
        boolean bRet = ReadStkBaseDataInfo(DataInfo);

        if (bRet)
        {
            // 如果有新数据，去掉本地旧数据再保存新数据
            if ((DataInfo.wDate != pData.wDate)||(DataInfo.wDataCode != pData.dwDataCode))
            {
                // 先清除旧数据
                m_Database.execSQL("DELETE FROM [StkCompanyAsset] WHERE InternalID = " + pData.wInternalId);
                // Old rows are cleared only when the info record exists and either wDate or
                // dwDataCode has changed. With no record, rows are inserted without clearing.
                bInsertData = true;
                bDeleteData = true;
            }
        }
        else
            bInsertData = true;

        m_Database.beginTransaction();
        try
        {
            // Clearing inside the transaction makes the removal and the new inserts commit or roll
            // back together.
            if (bDeleteData)
            {
                // 先清除旧数据
                m_Database.execSQL("DELETE FROM [StkCompanyAsset] WHERE InternalID = " + pData.wInternalId);
            }
            ContentValues values = new ContentValues();

            // 开始保存新数据
            for (int i=0; i<16; i++)
            {
                // This loop reads 16 entries, so pData.assets must hold at least 16.
                if (bInsertData)
                {
                    // Slots with year 0 count as empty and are not stored. The readers also filter
                    // out DataYear 0.
                    if (pData.assets[i].wDataYear > 0)
                    {
                        // The same ContentValues is reused for every row, so it is cleared to stop
                        // keys from one row carrying into the next.
                        values.clear();
                        values.put("InternalID", pData.wInternalId);
                        values.put("DataYear", pData.assets[i].wDataYear);
                        values.put("DataMonth", pData.assets[i].byDataMonth);
                        values.put("Cash", pData.assets[i].dwCash);
                        values.put("CashPercent", pData.assets[i].dwCashPercent);
                        values.put("ShortTermInvest", pData.assets[i].dwShortTermInvest);
                        values.put("ShortTermInvestPercent", pData.assets[i].dwShortTermInvestPercent);
                        values.put("RecvAccAndNote", pData.assets[i].dwRecvAccAndNote);
                        values.put("RecvANPercent", pData.assets[i].dwRecvANPercent);
                        values.put("GoodKeptInStock", pData.assets[i].dwGoodKeptInStock);
                        values.put("GoodPercent", pData.assets[i].dwGoodPercent);
                        values.put("FluidAsset", pData.assets[i].dwFluidAsset);
                        values.put("FluidAssetPercent", pData.assets[i].dwFluidAssetPercent);
                        values.put("LongTermInvest", pData.assets[i].dwLongTermInvest);
                        values.put("LongTermInvestPercent", pData.assets[i].dwLongTermInvestPercent);
                        values.put("FixedAsset", pData.assets[i].dwFixedAsset);
                        values.put("FixedAssetPercent", pData.assets[i].dwFixedAssetPercent);
                        values.put("AssetAmount", pData.assets[i].dwAssetAmount);
                        values.put("AssetAmountPercent", pData.assets[i].dwAssetAmountPercent);
                        // SQLiteDatabase.insert returns -1 on failure and the row id otherwise.
                        // One successful row is enough to mark the save as done.
                        if (m_Database.insert("StkCompanyAsset", null, values) >= 0)
                            bSucceed = true;
                    }
                }
            }

            // Also reached when nothing was inserted, which commits an empty or delete-only
            // transaction.
            m_Database.setTransactionSuccessful();
        }
        finally
        {
            // The info record is updated after the transaction ends and only if some row was
            // inserted. If every slot was empty, the record keeps the old date and code, so the
            // next save sees a mismatch again.
            m_Database.endTransaction();
            // 如果有数据保存成功，就更新本地数据信息
            if (bSucceed)
                UpdateStkBaseDataInfo(pData.wInternalId, 33, pData.wDate, pData.dwDataCode, 0);

            // Logs the reply's date and code whether or not anything was stored.
            KernelLog.d("StkBaseKernel", "SaveCompanyAsset InternalID: " + pData.wInternalId + " Date = " + pData.wDate + " DataCode = " + pData.dwDataCode);
        }
    }

}
