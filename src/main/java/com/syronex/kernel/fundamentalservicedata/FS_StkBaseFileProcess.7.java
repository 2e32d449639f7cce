package com.syronex.kernel.fundamentalservicedata;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_COUNT_MONTHLY_COINCOME;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_MONTHLY_COINCOME;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_STOCK_CHART;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FOPT_LEGAL;
import com.syronex.kernel.fundamentalservice.FS_StkBaseDataInfo;

// Saves stock-base data (stock charts, monthly income, and futures/options legal data)
// into the local database and clears the related tables.
public class FS_StkBaseFileProcess {
    private static int bufferSize = 128;
    /**
     * Besides its name, this value is used as the number of monthly rows kept per InternalID in
     * the monthly income trim steps.
     */
    private static int dbVersion = 24;
    /**
     * The number of FOtpLegal rows kept for each InternalID, ReplyType and FSIType combination.
     */
    private static int maxFOptLegalRows = 30;

    private final int fileVersion;
    private SQLiteDatabase database;

    public void SaveBasedataStockChart(FS_REPLY_BASEDATA_STOCK_CHART pSrc)
    {
        int date = 0;
        boolean result;
        boolean bInsertData = false;
        boolean bDeleteData = false;
        FS_StkBaseDataInfo StkBaseDataInfo = new FS_StkBaseDataInfo();

        // Packs the reply date as YYYYMMDD: year times 10000, plus month times 100, plus day. It
        // is compared against the stored info date to decide whether to rewrite the data.
        date = pSrc.wDataYear*10000 + pSrc.byDataMonth*100 + pSrc.byDataDay;

        StkBaseDataInfo.wInternalID = pSrc.wInternalId;
        StkBaseDataInfo.wDataType = 29;

        // If no info record is read, the data is only inserted. If the stored date differs, the
        // old rows are deleted first. An equal date leaves the tables untouched.
        if (!this.ReadStkBaseDataInfo(StkBaseDataInfo)) {
            bInsertData = true;
        } else {
            if (StkBaseDataInfo.wDate != date) {
                bDeleteData = true;
                bInsertData = true;
            }
        }

        database.beginTransaction();
        result = false;

        try
        {
            if (bDeleteData) {

                // The old header row for this InternalID is removed only when the stored date
                // differs from the reply date.
                database.execSQL("DELETE FROM [StkBaseStockChart] WHERE InternalID = " + pSrc.wInternalId);
            }

            if (bInsertData)
            {
                ContentValues initialValues = new ContentValues();

                initialValues.clear();
                initialValues.put("InternalID", pSrc.wInternalId);
                initialValues.put("ExpDate", pSrc.dwExpDate);
                initialValues.put("Fulfill", pSrc.dwFulfill);
                initialValues.put("LimitMark", pSrc.wLimitMark);
                initialValues.put("SetPrice", pSrc.dwSetPrice);
                initialValues.put("LimitPrice", pSrc.dwLimitPrice);

                result = true;
                if (database.replace("StkBaseStockChart", null, initialValues) < 0)
                {
                    result = false;
                }

                if (result)
                {
                    // The sub rows are rebuilt only after the header replace succeeded. Replace
                    // results for the sub rows are not checked.
                    database.execSQL("DELETE FROM [StkBaseStockChartSub] WHERE InternalID = " + pSrc.wInternalId);

                    // byStockCount sets how many StockId entries are read, so the StockId array
                    // must hold at least that many.
                    for(int i = 0; i < pSrc.byStockCount; i++)
                    {
                        initialValues.clear();

                        initialValues.put("InternalID", pSrc.wInternalId);
                        initialValues.put("StockId", pSrc.StockId[i]);

                        database.replace("StkBaseStockChartSub", null, initialValues);
                    }
                }
            }

            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
            // result is true only when new rows were written. An unchanged date therefore leaves
            // the info record as it is, and a zero date is never recorded. This update runs after
            // the transaction has ended.
            if (result && date > 0) {
                UpdateStkBaseDataInfo(pSrc.wInternalId, 29, date, 0, 0);
            }

            KernelLog.d("StkBaseKernel","SaveBasedataStockChart InternalID: " + pSrc.wInternalId + " StockCount = " + pSrc.byStockCount);
        }
    }

    public boolean SaveBasedataMonthlyCoIncome(FS_REPLY_BASEDATA_MONTHLY_COINCOME pSrc)
    {
        boolean result = false;
        FS_StkBaseDataInfo StkBaseDataInfo = new FS_StkBaseDataInfo();

        StkBaseDataInfo.wInternalID = pSrc.wInternalId;
        StkBaseDataInfo.wDataType = 147;

        boolean bInsertData = this.ReadStkBaseDataInfo(StkBaseDataInfo);

        database.beginTransaction();

        try
        {
            ContentValues initialValues = new ContentValues();

            for (int i = 0; i < pSrc.wRecordCount; i++)
            {
                initialValues.clear();

                initialValues.put("InternalID", pSrc.wInternalId);
                initialValues.put("Year", pSrc.MonthlyIncome[i].wYear);
                initialValues.put("Month", pSrc.MonthlyIncome[i].byMonth);
                initialValues.put("Income", pSrc.MonthlyIncome[i].lIncome);
                initialValues.put("IncomeGrowRate", pSrc.MonthlyIncome[i].lIncomeGrowRate);
                initialValues.put("LastIncomeGrowRate", pSrc.MonthlyIncome[i].lLastIncomeGrowRate);

                // The first failed replace stops the loop and leaves result false, so the info
                // record is not updated. Rows written earlier in this call still commit. result
                // also stays false when wRecordCount is 0.
                if (database.replace("StkBaseMonthlyCoIncome", null, initialValues) < 0)
                {
                    result = false;
                    break;
                } else {
                    result = true;
                }
            }

            // The trim to the latest dbVersion months runs only when ReadStkBaseDataInfo returned
            // true.
            if (bInsertData)
            {
                Cursor cursor = database.rawQuery("SELECT InternalID FROM [StkBaseMonthlyCoIncome] WHERE InternalID = " + pSrc.wInternalId, null);

                int nCount = cursor.getCount();

                cursor.close();

                // keep only the latest months
                if (nCount > dbVersion)
                {
                    nCount -= dbVersion;
                    // The subquery sorts ascending by (Year*100)+Month, so LIMIT nCount picks the
                    // oldest months. With 30 rows and dbVersion 24, the 6 oldest months are
                    // removed.
                    database.execSQL("DELETE FROM [StkBaseMonthlyCoIncome] WHERE (Year*100)+Month IN (SELECT (Year*100)+Month FROM [StkBaseMonthlyCoIncome] WHERE InternaliD = " + pSrc.wInternalId + " ORDER BY (Year*100)+Month LIMIT " + nCount + ")");
                }

            }

            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
            if (result)
            {
                UpdateStkBaseDataInfo(pSrc.wInternalId, 147, pSrc.wDate, pSrc.dwDataCode, 0);
            }
            KernelLog.d("StkBaseKernel", "SaveBasedataMonthlyCoIncome InternalID: " + pSrc.wInternalId + " RecordCoun = " + pSrc.wRecordCount);
        }
        return result;
    }

    public boolean SaveBasedataCountMonthlyCoIncome(FS_REPLY_BASEDATA_COUNT_MONTHLY_COINCOME pSrc)
    {
        boolean result = false;
        FS_StkBaseDataInfo StkBaseDataInfo = new FS_StkBaseDataInfo();

        StkBaseDataInfo.wInternalID = pSrc.wInternalId;
        StkBaseDataInfo.wDataType = 148;

        boolean bInsertData = this.ReadStkBaseDataInfo(StkBaseDataInfo);

        database.beginTransaction();

        try
        {
            ContentValues initialValues = new ContentValues();

            for (int i = 0; i < pSrc.wRecordCount; i++)
            {
                initialValues.clear();

                initialValues.put("InternalID", pSrc.wInternalId);
                initialValues.put("Year", pSrc.MonthlyIncome[i].wYear);
                initialValues.put("Month", pSrc.MonthlyIncome[i].byMonth);
                initialValues.put("YearIncome", pSrc.MonthlyIncome[i].lYearIncome);
                initialValues.put("LastIncomeGrowRate", pSrc.MonthlyIncome[i].lLastIncomeGrowRate);
                initialValues.put("StockPrice", pSrc.MonthlyIncome[i].lStockPrice);

                // The first failed replace stops the loop and leaves result false, so the info
                // record keeps its old date and code. Rows written earlier still commit, and zero
                // records leaves result false.
                if (database.replace("StkBaseCountMonthlyCoIncome", null, initialValues) < 0)
                {
                    result = false;
                    break;
                } else {
                    result = true;
                }
            }

            // The trim to the latest dbVersion months runs only when ReadStkBaseDataInfo returned
            // true.
            if (bInsertData)
            {
                Cursor cursor = database.rawQuery("SELECT InternalID FROM [StkBaseCountMonthlyCoIncome] WHERE InternalID = " + pSrc.wInternalId, null);

                int nCount = cursor.getCount();

                cursor.close();

                // keep only the latest months
                if (nCount > dbVersion)
                {
                    nCount -= dbVersion;
                    database.execSQL("DELETE FROM [StkBaseCountMonthlyCoIncome] WHERE (Year*100)+Month IN (SELECT (Year*100)+Month FROM [StkBaseCountMonthlyCoIncome] WHERE InternaliD = " + pSrc.wInternalId + " ORDER BY (Year*100)+Month LIMIT " + nCount + ")");
                }
            }

            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
            if (result)
            {
                UpdateStkBaseDataInfo(pSrc.wInternalId, 148, pSrc.wDate, pSrc.dwDataCode, 0);
            }
            KernelLog.d("StkBaseKernel", "SaveBasedataCountMonthlyCoIncome InternalID: " + pSrc.wInternalId + " RecordCoun = " + pSrc.wRecordCount);
        }
        return result;
    }

    public void clearFOptNameInfoTable()
    {
        database.beginTransaction();
        try
        {
            // Both deletes share one transaction, so either both take effect or neither does.
            database.execSQL("DELETE FROM [FOtpNameInfo]");
            database.execSQL("DELETE FROM [BrokerData]  WHERE KeyID = 2");
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();

            KernelLog.d("StkBaseKernel", "clearFOptNameInfoTable");
        }
    }

    public void clearFOptDataTableForStk(int stkSeq)
    {
        database.beginTransaction();
        try
        {
            // Each data table is cleared together with its StkDataInfo row of matching type (177
            // to 181). The info records then cannot outlive the rows they describe, and all ten
            // deletes commit or roll back as one unit.
            database.execSQL("DELETE FROM [FOtpLegal] WHERE InternalID="+stkSeq);
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=177 AND InternalID="+ stkSeq);

            database.execSQL("DELETE FROM [FOtpBlockTrade] WHERE InternalID="+stkSeq);
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=178 AND InternalID="+ stkSeq);

            database.execSQL("DELETE FROM [FOtpTcallPut] WHERE InternalID="+stkSeq);
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=179 AND InternalID="+ stkSeq);

            database.execSQL("DELETE FROM [FOtpOshort] WHERE InternalID="+stkSeq);
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=180 AND InternalID="+ stkSeq);

            database.execSQL("DELETE FROM [FOtpTopt] WHERE InternalID="+stkSeq);
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=181 AND InternalID="+ stkSeq);

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();

            KernelLog.d("StkBaseKernel", "clearFOptDataTable");
        }
    }

    public void clearFOptDataTable()
    {
        database.beginTransaction();
        try
        {
            // Same pairing as clearFOptDataTableForStk, but applied to every InternalID at once.
            database.execSQL("DELETE FROM [FOtpLegal]");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=177");

            database.execSQL("DELETE FROM [FOtpBlockTrade]");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=178");

            database.execSQL("DELETE FROM [FOtpTcallPut]");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=179");

            database.execSQL("DELETE FROM [FOtpOshort]");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=180");

            database.execSQL("DELETE FROM [FOtpTopt]");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=181");

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();

            KernelLog.d("StkBaseKernel", "clearFOptDataTable");
        }
    }

    public boolean SaveFOptLegal(FS_REPLY_FOPT_LEGAL pSrc) throws Exception
    {
        FS_REQUEST_INF RequestInf = new FS_REQUEST_INF();
        boolean result = false;

        RequestInf.wMarketID = pSrc.byReplyType;
        RequestInf.wCategoryID = pSrc.byFSIType;
        RequestInf.wInternalId = pSrc.wInternalId;
        RequestInf.bySort = 0;
        RequestInf.bySortField = 0;
        // Type 177 is the same StkDataInfo type that clearFOptDataTable and
        // clearFOptDataTableForStk remove along with the FOtpLegal rows.
        RequestInf.wType = 177;
        RequestInf.byCode = 0;
        RequestInf.wDate = 0;

        // The update status is read before open(), so it is queried outside this method's
        // transaction.
        boolean bInsertData = this.ReadUpdateStatus(RequestInf);

        try
        {
            // This is the only method here that opens and closes the database itself. close() runs
            // in the finally block after endTransaction.
            this.open();

            database.beginTransaction();

            ContentValues initialValues = new ContentValues();

            for (int i = 0; i < pSrc.wRecord; i++)
            {
                int date = pSrc.aryData[i].wYear*10000 + pSrc.aryData[i].byMonth*100 + pSrc.aryData[i].byDay;

                initialValues.clear();

                initialValues.put("ReplyType", pSrc.byReplyType);
                initialValues.put("FSIType", pSrc.byFSIType);
                initialValues.put("InternalID", pSrc.wInternalId);
                initialValues.put("Date", date);

                // -2147483648 marks a missing value; it is stored as 0
                if (pSrc.aryData[i].lTLongVol != -2147483648L)
                {
                    initialValues.put("TLongVol", pSrc.aryData[i].lTLongVol);
                }
                else
                {
                    initialValues.put("TLongVol", 0);
                }

                if (pSrc.aryData[i].lTShortVol != -2147483648L)
                {
                    initialValues.put("TShortVol", pSrc.aryData[i].lTShortVol);
                }
                else
                {
                    initialValues.put("TShortVol", 0);
                }

                if (pSrc.aryData[i].lOLongVol != -2147483648L)
                {
                    initialValues.put("OLongVol", pSrc.aryData[i].lOLongVol);
                }
                else
                {
                    initialValues.put("OLongVol", 0);
                }

                if (pSrc.aryData[i].lOShortVol != -2147483648L)
                {
                    initialValues.put("OShortVol", pSrc.aryData[i].lOShortVol);
                }
                else
                {
                    initialValues.put("OShortVol", 0);
                }

                if (pSrc.aryData[i].lTLongValue != -2147483648L)
                {
                    initialValues.put("TLongValue", pSrc.aryData[i].lTLongValue);
                }
                else
                {
                    initialValues.put("TLongValue", 0);
                }

                if (pSrc.aryData[i].lTShortValue != -2147483648L)
                {
                    initialValues.put("TShortValue", pSrc.aryData[i].lTShortValue);
                }
                else
                {
                    initialValues.put("TShortValue", 0);
                }

                if (pSrc.aryData[i].lOLongValue != -2147483648L)
                {
                    initialValues.put("OLongValue", pSrc.aryData[i].lOLongValue);
                }
                else
                {
                    initialValues.put("OLongValue", 0);
                }

                if (pSrc.aryData[i].lOShortValue != -2147483648L)
                {
                    initialValues.put("OShortValue", pSrc.aryData[i].lOShortValue);
                }
                else
                {
                    initialValues.put("OShortValue", 0);
                }

                if (pSrc.aryData[i].lClosePrice != -2147483648L)
                {
                    initialValues.put("ClosePrice", pSrc.aryData[i].lClosePrice);
                }
                else
                {
                    initialValues.put("ClosePrice", 0);
                }

                try
                {
                    // A replace result of zero or less skips result = true for this record. result
                    // becomes true once any record is stored or updated.
                    if (database.replace("FOtpLegal", null, initialValues) <= 0)
                    {
                        continue;
                    }
                }
                catch (SQLiteConstraintException e)
                {
                    // Only a SQLiteConstraintException from replace reaches this branch. The row
                    // matching InternalID, ReplyType, FSIType and Date is updated in place and the
                    // record still counts toward result.
                    database.execSQL("UPDATE [FOtpLegal] SET TLongVol = " + pSrc.aryData[i].lTLongVol + ", TShortVol = " + pSrc.aryData[i].lTShortVol + ", OLongVol = " + pSrc.aryData[i].lOLongVol + ", OShortVol = " + pSrc.aryData[i].lOShortVol + ", TLongValue = " + pSrc.aryData[i].lTLongValue + ", TShortValue = " + pSrc.aryData[i].lTShortValue + ", OLongValue = " + pSrc.aryData[i].lOLongValue + ", OShortValue = " + pSrc.aryData[i].lOShortValue + ", ClosePrice = " + pSrc.aryData[i].lClosePrice + " WHERE InternalID = " + pSrc.wInternalId + " AND ReplyType = " + pSrc.byReplyType + " AND FSIType = " + pSrc.byFSIType + " AND Date = " + date);
                    KernelLog.w("StkBaseKernel", "FOtpLegal Update StkSeq: " + pSrc.wInternalId + " Date: " + date);
                }
                result = true;
            }

            if (bInsertData)
            {
                Cursor cursor = database.rawQuery("SELECT InternalID FROM [FOtpLegal] WHERE InternalID = " + pSrc.wInternalId + " AND ReplyType = " + pSrc.byReplyType + " AND FSIType = " + pSrc.byFSIType, null);

                int nCount = cursor.getCount();

                cursor.close();

                // keep only the latest dates
                if (nCount > maxFOptLegalRows)
                {
                    nCount -= maxFOptLegalRows;
                    database.execSQL("DELETE FROM [FOtpLegal] WHERE Date IN (SELECT Date FROM [FOtpLegal] WHERE InternalID = " + pSrc.wInternalId + " AND ReplyType = " + pSrc.byReplyType + " AND FSIType = " + pSrc.byFSIType + " ORDER BY Date LIMIT " + nCount + ")");
                }
            }

            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
            this.close();
        }

        return result;
    }

}
