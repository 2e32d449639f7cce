package com.syronex.kernel.fundamentalservicedata;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_BASE_ANALYSIS;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_BROKER_INOUT;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_COUNT_MONTHLY_INCOME;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_LEGAL_PERSON;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_MONTHLY_INCOME;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_SEASON_INCOME;
import com.syronex.kernel.fundamentalservice.FS_StkBaseDataInfo;
import java.util.Calendar;

/**
 * Stores fundamental-data replies for one stock, keyed by InternalID, in SQLite tables. Each Save
 * method writes its rows in one transaction and only afterwards calls UpdateStkBaseDataInfo, so
 * that call is not part of the transaction.
 */
public class FS_StkBaseFileProcess {

    /**
     * These names are spliced into raw SQL inside square brackets, so they must stay plain
     * identifiers with no closing bracket.
     */
    static final String STK_BASE_LEGAL_PERSON_TABLE = "StkBaseLegalPerson";
    static final String STK_BASE_MONTHLY_INCOME_TABLE = "StkBaseMonthlyIncome";
    static final String STK_BASE_COUNT_MONTHLY_INCOME_TABLE = "StkBaseCountMonthlyIncome";
    static final String STK_BASE_SEASON_INCOME_TABLE = "StkBaseSeasonIncome";

    static final String STK_BASE_BROKER_INOUT_TABLE = "StkBaseBrokerInout";
    static final String STK_BASE_BASE_ANALYSIS_TABLE = "StkBaseAnalysis";

    /**
     * SaveBasedataBaseAnalysis sets its hour flag to 0 before this hour of the local day and 1
     * from it on: 13:59 gives 0, 14:00 gives 1.
     */
    private static int hourThreshold = 14;
    private static int bufferSize = 128;
    private final int fileVersion;
    /**
     * Used as the per-stock row cap for both monthly income tables. With 30 rows for a stock, the
     * 6 with the smallest Year*100+Month are deleted, leaving 24.
     */
    private static int dbVersion = 24;

    /**
     * Every Save method dereferences this without a check, so it must be open before any of them
     * is called.
     */
    private SQLiteDatabase database;

    private int dataCount;
    /**
     * Per-stock row cap for the season table. Its ordering key is Year*100+Season, so season 4 of
     * year Y sorts before season 1 of year Y+1.
     */
    private static int maxSeasonIncomeRecords = 8;

    /**
     * Unlike the other Save methods, this one declares throws Exception. The data date is recorded
     * under the mapped type code only if at least one row was written.
     */
    public boolean SaveBasedataLegalPerson(FS_REPLY_BASEDATA_LEGAL_PERSON legalPerson) throws Exception{
        boolean result = false;

        FS_StkBaseDataInfo dataInfo = new FS_StkBaseDataInfo();
        dataInfo.wInternalID = legalPerson.wInternalId;

        // Only request types 0, 1 and 2 map to a data-info code; any other value falls back to 0.
        // The mapped code is used for the data-info lookup and update, while the rows themselves
        // store the raw wDataType.
        if (legalPerson.wDataType == 0)
            dataInfo.wDataType = 0x15;
        else if (legalPerson.wDataType == 1)
            dataInfo.wDataType = 0x42;
        else if (legalPerson.wDataType == 2)
            dataInfo.wDataType = 0x43;
        else
            dataInfo.wDataType = 0;

        // Kept in a local before ReadStkBaseDataInfo so the update at the end uses the mapped code
        // whatever the read leaves in dataInfo.
        int nDataType = dataInfo.wDataType;

        // The result is not used here: legal-person rows are never trimmed, so whether an info
        // record exists makes no difference.
        ReadStkBaseDataInfo(dataInfo);

        database.beginTransaction();

        try {
            ContentValues dbDataMap = new ContentValues();

            for (int i = 0; i < legalPerson.wRecordCount; i++) {

                // Packs the date as year*10000 + month*100 + day, so month 3, day 9 adds 309 and
                // packed values compare in date order.
                int dwYMD = legalPerson.LegalPerson[i].wYear * 10000 + legalPerson.LegalPerson[i].byMonth * 100 + legalPerson.LegalPerson[i].byDay;

                dbDataMap.clear();
                dbDataMap.put("InternalID", legalPerson.wInternalId);
                dbDataMap.put("DataType", legalPerson.wDataType);
                dbDataMap.put("Date", dwYMD);

                dbDataMap.put("ForeignVol", legalPerson.LegalPerson[i].lForeignVol);
                dbDataMap.put("ForeignRate", legalPerson.LegalPerson[i].lForeignRate);
                dbDataMap.put("ForeignBuySell", legalPerson.LegalPerson[i].lForeignBuySell);
                dbDataMap.put("SelfBuySell", legalPerson.LegalPerson[i].lSelfBuySell);
                dbDataMap.put("TrustBuySell", legalPerson.LegalPerson[i].lTrustBuySell);
                dbDataMap.put("ThreeCorpBuySell", legalPerson.LegalPerson[i].lThreeCorpBuySell);

                try {
                    // A zero or negative row id means the row was not written. The continue skips
                    // setting result, so such a row alone cannot make the call report success.
                    if (database.replace(STK_BASE_LEGAL_PERSON_TABLE, null, dbDataMap) <= 0) {
                        continue;
                    }
                } catch (SQLiteConstraintException ex) {
                    // On a constraint clash, the existing row matched by InternalID, the raw
                    // DataType and the packed date is overwritten, using the same values put in
                    // the replaced row.
                    String sql = "UPDATE [" + STK_BASE_LEGAL_PERSON_TABLE + "] SET " +
                            "ForeignVol = " + legalPerson.LegalPerson[i].lForeignVol + ", " +
                            "ForeignBuySell = " + legalPerson.LegalPerson[i].lForeignBuySell + ", " +
                            "ForeignRate = " + legalPerson.LegalPerson[i].lForeignRate + ", " +
                            "SelfBuySell = " + legalPerson.LegalPerson[i].lSelfBuySell + ", " +
                            "TrustBuySell = " + legalPerson.LegalPerson[i].lTrustBuySell + ", " +
                            "ThreeCorpBuySell = " + legalPerson.LegalPerson[i].lThreeCorpBuySell +
                            " WHERE InternalID = " + legalPerson.wInternalId +
                            " AND DataType = " + legalPerson.wDataType +
                            " AND Date = " + dwYMD;

                    database.execSQL(sql);
                    KernelLog.w("StkBaseKernel", "SaveBasedataLegalPerson2 Update StkSeq: " + legalPerson.wInternalId + " Date: " + dwYMD);
                }

                // Once any row is written this stays true. Later failed rows neither clear it nor
                // stop the loop, and the transaction still commits the rows that went in.
                result = true;
            }

            database.setTransactionSuccessful();
        } finally {
            // This block runs after the transaction has ended, whether it committed or rolled back
            // on an exception. Only result decides whether the data date is updated, and any
            // exception still propagates once the block finishes.
            database.endTransaction();
            if (result) {
                /* update the data date */
                UpdateStkBaseDataInfo(legalPerson.wInternalId, nDataType, legalPerson.wDate, legalPerson.byUsedFields, 0);
            }

            KernelLog.d("StkBaseKernel", "SaveBasedataLegalPerson InternalID: " + legalPerson.wInternalId + " RecordCoun = " + legalPerson.wRecordCount);
        }

        return result;
    }


    /**
     * Writes one row per record, then trims the stock to dbVersion rows.
     */
    public boolean SaveBasedataMonthlyIncome(FS_REPLY_BASEDATA_MONTHLY_INCOME monthlyIncome) {
        boolean result = false;

        FS_StkBaseDataInfo dataInfo = new FS_StkBaseDataInfo();
        dataInfo.wInternalID = monthlyIncome.wInternalId;
        dataInfo.wDataType = 0x16;

        // The trim below runs only when an info record already existed. The first save for a stock
        // keeps every row it receives, even more than dbVersion.
        boolean bExist = ReadStkBaseDataInfo(dataInfo);

        database.beginTransaction();

        try {
            ContentValues dbDataMap = new ContentValues();

            for (int i = 0; i < monthlyIncome.wRecordCount; i++) {

                dbDataMap.clear();
                dbDataMap.put("InternalID", monthlyIncome.wInternalId);
                dbDataMap.put("Year", (int) monthlyIncome.MonthlyIncome[i].wYear);
                dbDataMap.put("Month", monthlyIncome.MonthlyIncome[i].byMonth);

                dbDataMap.put("Income", monthlyIncome.MonthlyIncome[i].lIncome);
                dbDataMap.put("IncomeGrowRate", monthlyIncome.MonthlyIncome[i].lIncomeGrowRate);
                dbDataMap.put("LastIncomeGrowRate", monthlyIncome.MonthlyIncome[i].lLastIncomeGrowRate);
                dbDataMap.put("QEBT", monthlyIncome.MonthlyIncome[i].lQEBT);


                long insertResult = database.replace(STK_BASE_MONTHLY_INCOME_TABLE, null, dbDataMap);

                // There is no break here, so after the loop result reflects only the last record:
                // an earlier failure is overwritten by a later success. With zero records result
                // stays false and the data date is not updated.
                if (insertResult >= 0) {
                    result = true;
                } else {
                    result = false;
                }
            }

            // Counted inside the same transaction, so the rows just replaced are included in
            // nCount.
            if (bExist) {
                String checkSQL = "SELECT InternalID FROM [" + STK_BASE_MONTHLY_INCOME_TABLE + "] WHERE InternalID = " + monthlyIncome.wInternalId;

                Cursor cursor = database.rawQuery(checkSQL, null);

                int nCount = cursor.getCount();
                cursor.close();

                // keep only the newest records of this stock
                if (nCount > dbVersion) {

                    // For example, 27 rows against a cap of 24 deletes the 3 with the smallest
                    // Year*100+Month, the oldest months.
                    int nDeleteCount = nCount - dbVersion;
                    String deleteSQL = "DELETE FROM [" + STK_BASE_MONTHLY_INCOME_TABLE + "] WHERE InternalID = " + monthlyIncome.wInternalId + " AND (Year*100)+Month IN (SELECT (Year*100)+Month FROM [" + STK_BASE_MONTHLY_INCOME_TABLE + "] WHERE InternaliD = " + monthlyIncome.wInternalId + " ORDER BY (Year*100)+Month LIMIT " + nDeleteCount + ")";

                    database.execSQL(deleteSQL);
                }
            }

            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();

            if (result) {
                /* update the data date */
                UpdateStkBaseDataInfo(monthlyIncome.wInternalId, 0x16, monthlyIncome.wDate, monthlyIncome.dwDataCode, 0);
            }

            KernelLog.d("StkBaseKernel", "SaveBasedataMonthlyIncome InternalID: " + monthlyIncome.wInternalId + " RecordCoun = " + monthlyIncome.wRecordCount);
        }

        return result;
    }

    public boolean SaveBasedataCountMonthlyIncome(FS_REPLY_BASEDATA_COUNT_MONTHLY_INCOME monthlyIncome) {
        boolean result = false;

        FS_StkBaseDataInfo dataInfo = new FS_StkBaseDataInfo();
        dataInfo.wInternalID = monthlyIncome.wInternalId;
        dataInfo.wDataType = 0x17;

        boolean bExist = ReadStkBaseDataInfo(dataInfo);

        database.beginTransaction();

        try {
            ContentValues dbDataMap = new ContentValues();

            for (int i = 0; i < monthlyIncome.wRecordCount; i++) {

                dbDataMap.clear();

                dbDataMap.put("InternalID", monthlyIncome.wInternalId);
                dbDataMap.put("Year", (int) monthlyIncome.MonthlyIncome[i].wYear);
                dbDataMap.put("Month", monthlyIncome.MonthlyIncome[i].byMonth);

                dbDataMap.put("YearIncome", monthlyIncome.MonthlyIncome[i].lYearIncome);
                dbDataMap.put("EBT", monthlyIncome.MonthlyIncome[i].lEBT);
                dbDataMap.put("LastIncomeGrowRate", monthlyIncome.MonthlyIncome[i].lLastIncomeGrowRate);
                dbDataMap.put("YearCompleteRate", monthlyIncome.MonthlyIncome[i].lYearCompleteRate);
                dbDataMap.put("LastEBTGrowRate", monthlyIncome.MonthlyIncome[i].lLastEBTGrowRate);

                long insertResult = database.replace(STK_BASE_COUNT_MONTHLY_INCOME_TABLE, null, dbDataMap);

                if (insertResult >= 0) {
                    result = true;
                } else {
                    result = false;
                    // Stops at the first failed replace. Rows before it stay written and still
                    // commit, but result is false, so the data date is left as it was.
                    break;
                }
            }

            if (bExist) {

                String checkSQL = "SELECT InternalID FROM [" + STK_BASE_COUNT_MONTHLY_INCOME_TABLE + "] WHERE InternalID = " + monthlyIncome.wInternalId;

                Cursor cursor = database.rawQuery(checkSQL, null);

                int nCount = cursor.getCount();
                cursor.close();

                // keep only the newest records of this stock
                if (nCount > dbVersion) {

                    int nDeleteCount = nCount - dbVersion;

                    String deleteSQL = "DELETE FROM [" + STK_BASE_COUNT_MONTHLY_INCOME_TABLE + "] WHERE InternalID = " + monthlyIncome.wInternalId + " AND (Year*100)+Month IN (SELECT (Year*100)+Month FROM [" + STK_BASE_COUNT_MONTHLY_INCOME_TABLE + "] WHERE InternaliD = " + monthlyIncome.wInternalId + " ORDER BY (Year*100)+Month LIMIT " + nDeleteCount + ")";

                    database.execSQL(deleteSQL);
                }
            }

            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();

            if (result) {
                /* update the data date */
                UpdateStkBaseDataInfo(monthlyIncome.wInternalId, 0x17, monthlyIncome.wDate, monthlyIncome.dwDataCode, 0);
            }

            KernelLog.d("StkBaseKernel", "SaveBasedataCountMonthlyIncome InternalID: " + monthlyIncome.wInternalId + " RecordCoun = " + monthlyIncome.wRecordCount);
        }

        return result;
    }

    public boolean SaveBasedataSeasonIncome(FS_REPLY_BASEDATA_SEASON_INCOME seasonIncome) {
        boolean result = false;

        FS_StkBaseDataInfo dataInfo = new FS_StkBaseDataInfo();
        dataInfo.wInternalID = seasonIncome.wInternalId;
        dataInfo.wDataType = 0x18;

        boolean bExist = ReadStkBaseDataInfo(dataInfo);

        database.beginTransaction();

        try {
            ContentValues dbDataMap = new ContentValues();

            for (int i = 0; i < seasonIncome.wRecordCount; i++) {

                dbDataMap.clear();

                dbDataMap.put("InternalID", seasonIncome.wInternalId);
                dbDataMap.put("Year", (int) seasonIncome.SeasonIncome[i].wYear);
                dbDataMap.put("Season", seasonIncome.SeasonIncome[i].bySeason);

                dbDataMap.put("QTRGrowRate", (double) seasonIncome.SeasonIncome[i].dwQTRGrowRate);
                dbDataMap.put("QTREPS", seasonIncome.SeasonIncome[i].lQTREPS);
                dbDataMap.put("StockPrice", seasonIncome.SeasonIncome[i].dwStockPrice);
                dbDataMap.put("TR307", seasonIncome.SeasonIncome[i].lTR307);
                dbDataMap.put("YearCompleteRate", seasonIncome.SeasonIncome[i].lYearCompleteRate);
                dbDataMap.put("YearEPS", seasonIncome.SeasonIncome[i].lYearEPS);
                dbDataMap.put("PriceTR307", seasonIncome.SeasonIncome[i].lPriceTR307);

                long insertResult = database.replace(STK_BASE_SEASON_INCOME_TABLE, null, dbDataMap);

                if (insertResult >= 0) {
                    result = true;
                } else {
                    result = false;
                    // As in the count table, this stops at the first failed row. Earlier rows
                    // still commit but the data date is not updated.
                    break;
                }
            }

            if (bExist) {

                String checkSQL = "SELECT InternalID FROM [" + STK_BASE_SEASON_INCOME_TABLE + "] WHERE InternalID = " + seasonIncome.wInternalId;

                Cursor cursor = database.rawQuery(checkSQL, null);

                int nCount = cursor.getCount();
                cursor.close();

                // keep only the newest records of this stock
                if (nCount > maxSeasonIncomeRecords) {

                    // For example, 10 stored seasons deletes the 2 oldest, leaving 8.
                    int nDeleteCount = nCount - maxSeasonIncomeRecords;

                    String deleteSQL = "DELETE FROM [" + STK_BASE_SEASON_INCOME_TABLE + "] WHERE InternalID = " + seasonIncome.wInternalId + " AND (Year*100)+Season IN (SELECT (Year*100)+Season FROM [" + STK_BASE_SEASON_INCOME_TABLE + "] WHERE InternaliD = " + seasonIncome.wInternalId + " ORDER BY (Year*100)+Season LIMIT " + nDeleteCount + ")";

                    database.execSQL(deleteSQL);
                }
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();

            if (result) {
                /* update the data date */
                UpdateStkBaseDataInfo(seasonIncome.wInternalId, 0x18, seasonIncome.wDate, seasonIncome.dwDataCode, 0);
            }

            KernelLog.d("StkBaseKernel", "SaveBasedataSeasonIncome InternalID: " + seasonIncome.wInternalId + " RecordCoun = " + seasonIncome.wRecordCount);
        }

        return result;
    }

    public void SaveBasedataBrokerInout(FS_REPLY_BASEDATA_BROKER_INOUT brokerInout) {
        // Uses the same year*10000 + month*100 + day packing. All-zero date fields give 0, which
        // still writes rows but skips the data-date update below.
        int nYMD = brokerInout.wDataYear * 10000 + brokerInout.byDataMonth * 100 + brokerInout.byDataDay;

        boolean bNeedUpdate = false;
        boolean bReplace = false;

        FS_StkBaseDataInfo dataInfo = new FS_StkBaseDataInfo();
        dataInfo.wInternalID = brokerInout.wInternalId;
        dataInfo.wDataType = 0x1b;

        // There are three cases. If the stored info has the same date, nothing is written. If the
        // date differs, all rows for the stock are deleted and the new lists inserted. With no
        // info yet, the lists are inserted without deleting first.
        if (ReadStkBaseDataInfo(dataInfo)) {
            if (dataInfo.wDate == nYMD) {
                bReplace = false;
            } else {
                bReplace = true;
                bNeedUpdate = true;
            }
        } else {
            bReplace = true;

        }

        database.beginTransaction();

        try {
            // The delete runs before the inserts in the same transaction, so a rollback keeps the
            // previously stored lists.
            if (bNeedUpdate) {

                String deleteSQL = "DELETE FROM [" + STK_BASE_BROKER_INOUT_TABLE + "] WHERE InternalID = " + brokerInout.wInternalId;

                database.execSQL(deleteSQL);
            }

            if (bReplace) {
                ContentValues dbDataMap = new ContentValues();

                for (int i = 0; i < brokerInout.byBuyCount; i++) {

                    dbDataMap.clear();

                    dbDataMap.put("InternalID", brokerInout.wInternalId);
                    dbDataMap.put("BrokerId", (int) brokerInout.Buy[i].wBrokerId);
                    dbDataMap.put("DifVol", brokerInout.Buy[i].dwDifVol);
                    // Buy rows are stored with BuySell 0 and sell rows with BuySell 1.
                    dbDataMap.put("BuySell", 0);

                    // Replace results are not checked; the data date is updated whenever bReplace
                    // is set.
                    database.replace(STK_BASE_BROKER_INOUT_TABLE, null, dbDataMap);
                }


                for (int i = 0; i < brokerInout.bySellCount; i++) {

                    dbDataMap.clear();

                    dbDataMap.put("InternalID", brokerInout.wInternalId);
                    dbDataMap.put("BrokerId", (int) brokerInout.Sell[i].wBrokerId);
                    dbDataMap.put("DifVol", brokerInout.Sell[i].dwDifVol);
                    dbDataMap.put("BuySell", 1);

                    database.replace(STK_BASE_BROKER_INOUT_TABLE, null, dbDataMap);
                }
            }

            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();

            if (bReplace) {
                // Skips a zero date, so 0 is never written as the info date.
                if (nYMD > 0) {
                    UpdateStkBaseDataInfo(brokerInout.wInternalId, 0x1b, nYMD, 0, 0);
                }
            }

            KernelLog.d("StkBaseKernel", "SaveBasedataBrokerInout InternalID: " + brokerInout.wInternalId + " BuyCount = " + brokerInout.byBuyCount + " SellCount = " + brokerInout.bySellCount);
        }
    }

    /**
     * With no stored info every stock is inserted. With the same date as stored, existing StockId
     * rows are updated in place and missing ones inserted. With a different date, all rows for
     * InternalID are deleted first.
     */
    public void SaveBasedataBaseAnalysis(FS_REPLY_BASEDATA_BASE_ANALYSIS baseAnalysis) {
        int hour = 0;
        boolean bReplace = false;
        boolean bUpdate = false;
        // tells whether the last stock was inserted rather than updated
        boolean bRecordNotExist = false;

        FS_StkBaseDataInfo dataInfo = new FS_StkBaseDataInfo();
        dataInfo.wInternalID = baseAnalysis.wInternalId;
        dataInfo.wDataType = 0x1c;

        int nYMD = baseAnalysis.wDataYear * 10000 + baseAnalysis.byDataMonth * 100 + baseAnalysis.byDataDay;

        if (ReadStkBaseDataInfo(dataInfo)) {
            if (nYMD == dataInfo.wDate) {
                bUpdate = true;
                bReplace = false;
            } else {
                bUpdate = false;
                bReplace = true;
            }
        }

        database.beginTransaction();

        try {

            if (bReplace) {
                String deleteSQL = "DELETE FROM [" + STK_BASE_BASE_ANALYSIS_TABLE + "] WHERE InternalID = " + baseAnalysis.wInternalId;

                database.execSQL(deleteSQL);
            }

            ContentValues dbDataMap = new ContentValues();

            int nCurrentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

            // The flag comes from the device's local hour and is passed as the fourth argument of
            // UpdateStkBaseDataInfo.
            if (nCurrentHour < hourThreshold) {
                hour = 0;
            } else {
                hour = 1;
            }

            for (int i = 0; i < baseAnalysis.byStockCount; i++) {

                if (bUpdate) {
                    // One query per stock inside the transaction decides between UPDATE and
                    // insert; it is only run on the same-date path.
                    String checkSQL = "SELECT InternalID FROM [" + STK_BASE_BASE_ANALYSIS_TABLE + "] WHERE InternalID = " + baseAnalysis.wInternalId + " AND StockId = " + baseAnalysis.Stock[i].wStockId;

                    Cursor cursor = database.rawQuery(checkSQL, null);

                    int nCount = cursor.getCount();
                    cursor.close();

                    if (nCount > 0) {

                        String sql = "UPDATE [" + STK_BASE_BASE_ANALYSIS_TABLE + "] SET "
                                + "Categorye = " + baseAnalysis.Stock[i].byCategory + ", "
                                + "Rate = " + baseAnalysis.Stock[i].wRate + ", "
                                + "Fulfill = " + baseAnalysis.Stock[i].dwFulfill + ", "
                                + "ExpDate = " + baseAnalysis.Stock[i].dwExpDate + ", "
                                + "ClosePrice = " + baseAnalysis.Stock[i].dwClosePrice + ", "
                                + "Call = " + baseAnalysis.Stock[i].lCall + ", "
                                + "Delta = " + baseAnalysis.Stock[i].wDelta + ", "
                                + "Avolt = " + baseAnalysis.Stock[i].wAvolt + ", "
                                + "Aivolt = " + baseAnalysis.Stock[i].lAivolt
                                + " WHERE InternalID = " + baseAnalysis.wInternalId
                                + " AND StockId = " + baseAnalysis.Stock[i].wStockId;

                        database.execSQL(sql);

                        bRecordNotExist = false;

                    } else {
                        bRecordNotExist = true;
                    }
                } else {
                    bRecordNotExist = true;
                }

                if (bRecordNotExist) {
                    dbDataMap.clear();

                    dbDataMap.put("InternalID", baseAnalysis.wInternalId);
                    dbDataMap.put("StockId", baseAnalysis.Stock[i].wStockId);
                    dbDataMap.put("Categorye", baseAnalysis.Stock[i].byCategory);
                    dbDataMap.put("Rate", baseAnalysis.Stock[i].wRate);
                    dbDataMap.put("Fulfill", baseAnalysis.Stock[i].dwFulfill);
                    dbDataMap.put("ExpDate", baseAnalysis.Stock[i].dwExpDate);
                    dbDataMap.put("ClosePrice", baseAnalysis.Stock[i].dwClosePrice);
                    dbDataMap.put("Call", baseAnalysis.Stock[i].lCall);
                    dbDataMap.put("Delta", baseAnalysis.Stock[i].wDelta);
                    dbDataMap.put("Avolt", baseAnalysis.Stock[i].wAvolt);
                    dbDataMap.put("Aivolt", baseAnalysis.Stock[i].lAivolt);

                    database.replace(STK_BASE_BASE_ANALYSIS_TABLE, null, dbDataMap);
                }
            }

            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();

            // This follows only the last stock. If it was updated in place, the data date and hour
            // flag are not written, even when earlier stocks were inserted. With byStockCount 0
            // nothing is written.
            if (bRecordNotExist) {
                if (nYMD > 0) {
                    UpdateStkBaseDataInfo(baseAnalysis.wInternalId, 0x1c, nYMD, hour, 0);
                }
            }

            KernelLog.d("StkBaseKernel", "SaveBasedataBaseAnalysis InternalID: " + baseAnalysis.wInternalId);
        }
    }

}
