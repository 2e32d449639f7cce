package com.syronex.kernel.fundamentalservicedata;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_BALANCE_SHEET;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_CASH_FLOW;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_FINANCE_RATE;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_INCOME_STATEMENT;
import com.syronex.kernel.fundamentalservice.FS_StkBaseDataInfo;

/**
 * Stores fundamental-data replies in local SQLite tables. For each InternalID and data type, an
 * info record keeps the date and data code that were last saved, and each save compares the reply
 * against that record.
 */
public class FS_StkBaseFileProcess {

    // 操作本地檔案變數
    private SQLiteDatabase database;
    private final int fileVersion;

    /** 儲存公司資產負債表 */
    public void SaveCompanyBalanceSheet(FS_REPLY_COMPANY_BALANCE_SHEET sBlock) {
        boolean bReplaceData = false, bCanInsert = true;
        ContentValues Values;

        FS_StkBaseDataInfo DataInfo = new FS_StkBaseDataInfo();
        DataInfo.wInternalID = sBlock.wInternalId;
        // Key of this table's info record; it must match the value passed to UpdateStkBaseDataInfo
        // below.
        DataInfo.wDataType = 34;
        if (ReadStkBaseDataInfo(DataInfo)) {
            // If either the date or the data code differs, the rows for this InternalID are
            // deleted and written again. For example, a stored data code of 5 and a reply with 6
            // triggers a reload. If both match, nothing is inserted, so the info record is left as
            // it is.
            if (DataInfo.wDate != sBlock.wDate || DataInfo.wDataCode != sBlock.dwDataCode) {
                bReplaceData = true;
                bCanInsert = true;
            } else {
                bCanInsert = false;
            }
        } else {
            // With no info record, rows are inserted without a delete first. Rows already in the
            // table for this InternalID stay alongside the new ones.
            bReplaceData = false;
            bCanInsert = true;
        }
        boolean bUpdateTable = false;
        // The delete and the inserts share one transaction. An exception before
        // setTransactionSuccessful rolls back the delete too, so the old rows remain.
        database.beginTransaction();
        try {
            if (bReplaceData) // 刪除原有資料
                database.execSQL("DELETE FROM [StkCompanyBalanceSheet] WHERE InternalID = " + sBlock.wInternalId);

            Values = new ContentValues();
            // The reply carries a fixed 16 slots, and the array must hold at least that many. A
            // slot whose wDataYear is 0 or less is treated as empty and skipped.
            for (int i = 0; i < 16; i++) {
                if (bCanInsert && sBlock.balanceSheet[i].wDataYear > 0) {
                    // Values is reused for every row, so it is cleared first to keep columns from
                    // one period out of the next.
                    Values.clear();
                    Values.put("InternalID", sBlock.wInternalId);
                    Values.put("DataYear", sBlock.balanceSheet[i].wDataYear);
                    Values.put("DataMonth", sBlock.balanceSheet[i].byDataMonth);
                    Values.put("ShortBorrow", sBlock.balanceSheet[i].dwShortBorrow);
                    Values.put("ShortBorrowPercent", sBlock.balanceSheet[i].dwShortBorrowPercent);
                    Values.put("PayAccAndNote", sBlock.balanceSheet[i].dwPayAccAndNote);
                    Values.put("PayANPercent", sBlock.balanceSheet[i].dwPayANPercent);
                    Values.put("FluidDebt", sBlock.balanceSheet[i].dwFluidDebt);
                    Values.put("FluidDebtPercent", sBlock.balanceSheet[i].dwFluidDebtPercent);
                    Values.put("LongBorrow", sBlock.balanceSheet[i].dwLongBorrow);
                    Values.put("LongBorrowPercent", sBlock.balanceSheet[i].dwLongBorrowPercent);
                    Values.put("BorrowAmount", sBlock.balanceSheet[i].dwBorrowAmount);
                    Values.put("BorrowAmountPercent", sBlock.balanceSheet[i].dwBorrowAmountPercent);
                    Values.put("AccAndProfit", sBlock.balanceSheet[i].lAccAndProfit);
                    Values.put("AccAndProfitPercent", sBlock.balanceSheet[i].lAccAndProfitPercent);
                    Values.put("RightsAmount", sBlock.balanceSheet[i].lRightsAmount);
                    Values.put("RightsAmountPercent", sBlock.balanceSheet[i].lRightsAmountPercent);
                    Values.put("BorrowAndRights", sBlock.balanceSheet[i].dwBorrowAndRights);
                    Values.put("BorrowAndRightsPercent", sBlock.balanceSheet[i].dwBorrowAndRightsPercent);
                    Values.put("Sum", sBlock.balanceSheet[i].dwSum);
                    Values.put("SumPercent", sBlock.balanceSheet[i].dwSumPercent);
                    // insert returns -1 on failure. The |= keeps the flag true once any single row
                    // has been written.
                    bUpdateTable |= database.insert("StkCompanyBalanceSheet", null, Values) >= 0;
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // The info record is updated only after endTransaction, so it is outside the
            // transaction. It is written only when at least one row was inserted. With no usable
            // slots, or with an unchanged date and data code, the record keeps its old values.
            if (bUpdateTable)
                UpdateStkBaseDataInfo(sBlock.wInternalId, 34, sBlock.wDate, sBlock.dwDataCode, 0);
            // This runs in finally, so it is logged even when the inserts threw.
            KernelLog.d("StkBaseKernel", "SaveCompanyBalanceSheet InternalID: " + sBlock.wInternalId + " Date = " + sBlock.wDate + " DataCode = " + sBlock.dwDataCode);
        }
    }

    /** 儲存公司損益表 */
    public void SaveCompanyIncomeStatement(FS_REPLY_COMPANY_INCOME_STATEMENT sBlock) {
        boolean bReplaceData = false, bCanInsert = true;
        ContentValues Values;

        FS_StkBaseDataInfo DataInfo = new FS_StkBaseDataInfo();
        DataInfo.wInternalID = sBlock.wInternalId;
        // Key of this table's info record; it must match the value passed to UpdateStkBaseDataInfo
        // below.
        DataInfo.wDataType = 35;
        if (ReadStkBaseDataInfo(DataInfo)) {
            if (DataInfo.wDate != sBlock.wDate || DataInfo.wDataCode != sBlock.dwDataCode) {
                bReplaceData = true;
                bCanInsert = true;
            } else {
                bCanInsert = false;
            }
        } else {
            bReplaceData = false;
            bCanInsert = true;
        }
        boolean bUpdateTable = false;
        database.beginTransaction();
        try {
            if (bReplaceData) // 刪除原有資料
                database.execSQL("DELETE FROM [StkCompanyIncomeStatement] WHERE InternalID = " + sBlock.wInternalId);

            Values = new ContentValues();
            for (int i = 0; i < 16; i++) {
                if (bCanInsert && sBlock.incomeStatement[i].wDataYear > 0) {
                    Values.clear();
                    Values.put("InternalID", sBlock.wInternalId);
                    Values.put("DataYear", sBlock.incomeStatement[i].wDataYear);
                    Values.put("DataMonth", sBlock.incomeStatement[i].byDataMonth);
                    Values.put("IncomeValue", sBlock.incomeStatement[i].lIncomeValue);
                    Values.put("IncomeValuePercent", sBlock.incomeStatement[i].lIncomeValuePercent);
                    Values.put("T3200", sBlock.incomeStatement[i].lT3200);
                    Values.put("RT3200", sBlock.incomeStatement[i].lRT3200);
                    Values.put("EPS", sBlock.incomeStatement[i].lEPS);
                    Values.put("T3295", sBlock.incomeStatement[i].lT3295);
                    Values.put("RT3295", sBlock.incomeStatement[i].lRT3295);
                    Values.put("BusinessProfit", sBlock.incomeStatement[i].lBusinessProfit);
                    Values.put("BusinessProfitPercent", sBlock.incomeStatement[i].lBusinessProfitPercent);
                    Values.put("InvestProfit", sBlock.incomeStatement[i].lInvestProfit);
                    Values.put("InvestProfitPercent", sBlock.incomeStatement[i].lInvestProfitPercent);
                    Values.put("S2", sBlock.incomeStatement[i].lS2);
                    Values.put("RS2", sBlock.incomeStatement[i].lRS2);
                    Values.put("ActionProfit", sBlock.incomeStatement[i].lActionProfit);
                    Values.put("ActionProfitPercent", sBlock.incomeStatement[i].lActionProfitPercent);
                    Values.put("T3950", sBlock.incomeStatement[i].lT3950);
                    Values.put("RT3950", sBlock.incomeStatement[i].lRT3950);
                    Values.put("T3300", sBlock.incomeStatement[i].lT3300);
                    Values.put("RT3300", sBlock.incomeStatement[i].lRT3300);
                    Values.put("T3410", sBlock.incomeStatement[i].lT3410);
                    Values.put("RT3410", sBlock.incomeStatement[i].lRT3410);
                    Values.put("T3510", sBlock.incomeStatement[i].lT3510);
                    Values.put("RT3510", sBlock.incomeStatement[i].lRT3510);
                    Values.put("T3900", sBlock.incomeStatement[i].lT3900);
                    Values.put("RT3900", sBlock.incomeStatement[i].lRT3900);
                    Values.put("T3910", sBlock.incomeStatement[i].lT3910);
                    Values.put("RT3910", sBlock.incomeStatement[i].lRT3910);
                    bUpdateTable |= database.insert("StkCompanyIncomeStatement", null, Values) >= 0;
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            if (bUpdateTable)
                UpdateStkBaseDataInfo(sBlock.wInternalId, 35, sBlock.wDate, sBlock.dwDataCode, 0);
            KernelLog.d("StkBaseKernel", "SaveCompanyIncomeStatement InternalID: " + sBlock.wInternalId + " Date = " + sBlock.wDate + " DataCode = " + sBlock.dwDataCode);
        }
    }

    /** 儲存公司現金流量 */
    public void SaveCompanyCashFlow(FS_REPLY_COMPANY_CASH_FLOW sBlock) {
        boolean bReplaceData = false, bCanInsert = true;
        ContentValues Values;

        FS_StkBaseDataInfo DataInfo = new FS_StkBaseDataInfo();
        DataInfo.wInternalID = sBlock.wInternalId;
        // Key of this table's info record; it must match the value passed to UpdateStkBaseDataInfo
        // below.
        DataInfo.wDataType = 36;
        if (ReadStkBaseDataInfo(DataInfo)) {
            if (DataInfo.wDate != sBlock.wDate || DataInfo.wDataCode != sBlock.dwDataCode) {
                bReplaceData = true;
                bCanInsert = true;
            } else {
                bCanInsert = false;
            }
        } else {
            bReplaceData = false;
            bCanInsert = true;
        }
        boolean bUpdateTable = false;
        database.beginTransaction();
        try {
            if (bReplaceData) // 刪除原有資料
                database.execSQL("DELETE FROM [StkCompanyCashFlow] WHERE InternalID = " + sBlock.wInternalId);

            Values = new ContentValues();
            for (int i = 0; i < 16; i++) {
                if (bCanInsert && sBlock.cashFlow[i].wDataYear > 0) {
                    Values.clear();
                    Values.put("InternalID", sBlock.wInternalId);
                    Values.put("DataYear", sBlock.cashFlow[i].wDataYear);
                    Values.put("DataMonth", sBlock.cashFlow[i].byDataMonth);
                    Values.put("AfterTaxProfit", sBlock.cashFlow[i].lAfterTaxProfit);
                    Values.put("AfterTaxProfitPercent", sBlock.cashFlow[i].lAfterTaxProfitPercent);
                    Values.put("Depreciation", sBlock.cashFlow[i].lDepreciation);
                    Values.put("DepreciationPercent", sBlock.cashFlow[i].lDepreciationPercent);
                    Values.put("T7273", sBlock.cashFlow[i].lT7273);
                    Values.put("RT7273", sBlock.cashFlow[i].lRT7273);
                    Values.put("T7283", sBlock.cashFlow[i].lT7283);
                    Values.put("RT7283", sBlock.cashFlow[i].lRT7283);
                    Values.put("T7277", sBlock.cashFlow[i].lT7277);
                    Values.put("RT7277", sBlock.cashFlow[i].lRT7277);
                    Values.put("BusinessCashFlow", sBlock.cashFlow[i].lBusinessCashFlow);
                    Values.put("BusinessCashFlowPercent", sBlock.cashFlow[i].lBusinessCashFlowPercent);
                    Values.put("InvestCashFlow", sBlock.cashFlow[i].lInvestCashFlow);
                    Values.put("InvestCashFlowPercent", sBlock.cashFlow[i].lInvestCashFlowPercent);
                    Values.put("WealthCashFlow", sBlock.cashFlow[i].lWealthCashFlow);
                    Values.put("WealthCashFlowPercent", sBlock.cashFlow[i].lWealthCashFlowPercent);
                    Values.put("CurPeriodCashFlow", sBlock.cashFlow[i].lCurPeriodCashFlow);
                    Values.put("CurPeriodCashFlowPercent", sBlock.cashFlow[i].lCurPeriodCashFlowPercent);
                    Values.put("T7910", sBlock.cashFlow[i].dwT7910);
                    Values.put("RT7910", sBlock.cashFlow[i].dwRT7910);
                    Values.put("Cash", sBlock.cashFlow[i].dwCash);
                    Values.put("CashPercent", sBlock.cashFlow[i].dwCashPercent);
                    Values.put("S2", sBlock.cashFlow[i].lS2);
                    Values.put("RS2", sBlock.cashFlow[i].lRS2);
                    Values.put("T7216", sBlock.cashFlow[i].lT7216);
                    Values.put("RT7216", sBlock.cashFlow[i].lRT7216);
                    Values.put("T7220", sBlock.cashFlow[i].lT7220);
                    Values.put("RT7220", sBlock.cashFlow[i].lRT7220);
                    Values.put("T7230", sBlock.cashFlow[i].lT7230);
                    Values.put("RT7230", sBlock.cashFlow[i].lRT7230);
                    Values.put("T7316", sBlock.cashFlow[i].lT7316);
                    Values.put("RT7316", sBlock.cashFlow[i].lRT7316);
                    Values.put("T7335", sBlock.cashFlow[i].lT7335);
                    Values.put("RT7335", sBlock.cashFlow[i].lRT7335);
                    Values.put("T7336", sBlock.cashFlow[i].lT7336);
                    Values.put("RT7336", sBlock.cashFlow[i].lRT7336);
                    Values.put("T7323", sBlock.cashFlow[i].lT7323);
                    Values.put("RT7323", sBlock.cashFlow[i].lRT7323);
                    Values.put("T7324", sBlock.cashFlow[i].lT7324);
                    Values.put("RT7324", sBlock.cashFlow[i].lRT7324);
                    Values.put("T7445", sBlock.cashFlow[i].lT7445);
                    Values.put("RT7445", sBlock.cashFlow[i].lRT7445);
                    Values.put("T7611", sBlock.cashFlow[i].lT7611);
                    Values.put("RT7611", sBlock.cashFlow[i].lRT7611);
                    Values.put("T7612", sBlock.cashFlow[i].lT7612);
                    Values.put("RT7612", sBlock.cashFlow[i].lRT7612);
                    Values.put("S4", sBlock.cashFlow[i].lS4);
                    Values.put("RS4", sBlock.cashFlow[i].lRS4);
                    bUpdateTable |= database.insert("StkCompanyCashFlow", null, Values) >= 0;
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            if (bUpdateTable)
                UpdateStkBaseDataInfo(sBlock.wInternalId, 36, sBlock.wDate, sBlock.dwDataCode, 0);
            KernelLog.d("StkBaseKernel", "SaveCompanyCashFlow InternalID: " + sBlock.wInternalId + " Date = " + sBlock.wDate + " DataCode = " + sBlock.dwDataCode);
        }
    }

    /** 儲存公司財務比率 */
    public void SaveCompanyFinanceRate(FS_REPLY_COMPANY_FINANCE_RATE sBlock) {
        boolean bReplaceData = false, bCanInsert = true;
        ContentValues Values;

        FS_StkBaseDataInfo DataInfo = new FS_StkBaseDataInfo();
        DataInfo.wInternalID = sBlock.wInternalId;
        // Key of this table's info record; it must match the value passed to UpdateStkBaseDataInfo
        // below.
        DataInfo.wDataType = 37;
        if (ReadStkBaseDataInfo(DataInfo)) {
            if (DataInfo.wDate != sBlock.wDate || DataInfo.wDataCode != sBlock.dwDataCode) {
                bReplaceData = true;
                bCanInsert = true;
            } else {
                bCanInsert = false;
            }
        } else {
            bReplaceData = false;
            bCanInsert = true;
        }
        boolean bUpdateTable = false;
        database.beginTransaction();
        try {
            if (bReplaceData) // 刪除原有資料
                database.execSQL("DELETE FROM [StkCompanyFinanceRate] WHERE InternalID = " + sBlock.wInternalId);

            Values = new ContentValues();
            for (int i = 0; i < 16; i++) {
                if (bCanInsert && sBlock.financeRate[i].wDataYear > 0) {
                    Values.clear();
                    Values.put("InternalID", sBlock.wInternalId);
                    Values.put("DataYear", sBlock.financeRate[i].wDataYear);
                    Values.put("DataMonth", sBlock.financeRate[i].byDataMonth);
                    Values.put("R105", sBlock.financeRate[i].lR105);
                    Values.put("R106", sBlock.financeRate[i].lR106);
                    Values.put("R108", sBlock.financeRate[i].lR108);
                    Values.put("R401", sBlock.financeRate[i].lR401);
                    Values.put("R112", sBlock.financeRate[i].lR112);
                    Values.put("R501", sBlock.financeRate[i].lR501);
                    Values.put("R502", sBlock.financeRate[i].lR502);
                    Values.put("R505", sBlock.financeRate[i].lR505);
                    Values.put("R607", sBlock.financeRate[i].lR607);
                    Values.put("R512", sBlock.financeRate[i].lR512);
                    bUpdateTable |= database.insert("StkCompanyFinanceRate", null, Values) >= 0;
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            if (bUpdateTable)
                UpdateStkBaseDataInfo(sBlock.wInternalId, 37, sBlock.wDate, sBlock.dwDataCode, 0);
            KernelLog.d("StkBaseKernel", "SaveCompanyFinanceRate InternalID: " + sBlock.wInternalId + " Date = " + sBlock.wDate + " DataCode = " + sBlock.dwDataCode);
        }
    }

    /** 儲存排行榜檢查 */
    public void CheckRankingExist(String strTableName, byte bySortCol, byte bySortOrder, byte byMarketID, int wCategoryID, int wRank) {
        Cursor cursor;
        int wInternalID;
        try {
            cursor = database.rawQuery("SELECT " + "InternalID"
                    + " FROM " + strTableName
                    + " WHERE SortCol = " + bySortCol + " AND SortOrder = " + bySortOrder
                    + " AND MarketID = " + byMarketID
                    + " AND CategoryID = " + wCategoryID
                    + " AND [Rank] = " + wRank, null);

            // Only the first matching row is read. Its InternalID decides how much of the group is
            // removed.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                wInternalID = cursor.getInt(0);
                // A row holding InternalID 65535 removes only this rank, and lower and higher
                // ranks in the group are kept.
                if (wInternalID == 65535) {
                    database.execSQL("DELETE FROM " + strTableName
                            + " WHERE SortCol = " + bySortCol + " AND SortOrder = " + bySortOrder
                            + " AND MarketID = " + byMarketID
                            + " AND CategoryID = " + wCategoryID
                            + " AND [Rank] = " + wRank);
                    KernelLog.d("StkBaseKernel", "Delete TableName = " + strTableName + " Rank = " + wRank);
                } else {
                    database.execSQL("DELETE FROM " + strTableName + " WHERE SortCol = "
                            + bySortCol + " AND SortOrder = " + bySortOrder
                            + " AND MarketID = " + byMarketID
                            + " AND CategoryID = " + wCategoryID
                            + " AND [Rank] >= " + wRank);
                    KernelLog.d("StkBaseKernel", "Delete All TableName = " + strTableName);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 檢查排行榜DataCode */
    public boolean CheckRankingDataCode(int wDataType, int wInternalID, int dwDataCode) {
        FS_StkBaseDataInfo DataInfo = new FS_StkBaseDataInfo();
        DataInfo.wInternalID = 0;
        DataInfo.wDataType = wDataType;
        return ReadStkBaseDataInfo(DataInfo) && DataInfo.wDataCode == dwDataCode;
    }

}
