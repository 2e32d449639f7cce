package com.syronex.kernel.fundamentalservicedata;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BROKER_INOUT_FOR_BROKER;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BROKER_INOUT_FOR_STK;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FOPT_BLOCK_TRADE;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FOPT_OSHORT;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FOPT_TCALL_PUT;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FOPT_TOPT;
import com.syronex.kernel.serviceapi.FS_CLEAR_SINGLE_BROKER_INOUT_DETAIL;

/**
 * Writes server replies into local SQLite tables. Each Save method opens the database, does all
 * writes in one transaction and closes it in finally, so an exception rolls back every row of that
 * reply.
 */
public class FS_StkBaseFileProcess {
    private static int bufferSize = 128;
    private static int maxFOptLegalRows = 30; // 期權買賣超最大資料筆數 
    private SQLiteDatabase database;

    public boolean SaveFOptBlockTrade(FS_REPLY_FOPT_BLOCK_TRADE reply) throws Exception {
        int ymd;
        int rows = 0;
        boolean needClear = false;
        FS_REQUEST_INF request = new FS_REQUEST_INF();

        request.wMarketID = reply.byReplyType;
        request.wCategoryID = 0;
        request.wInternalId = reply.wInternalId;
        request.bySort = 0;
        request.bySortField = 0;
        request.wType = 178;
        request.byCode = 0;
        request.wDate = 0;

        // The update status is read before the database is opened and the transaction begins. Its
        // result decides whether old rows are trimmed after this reply is written. Here the status
        // is keyed by wType 178, the reply type and the instrument.
        needClear = this.ReadUpdateStatus(request);
        try {
            this.open();
            database.beginTransaction();

            ContentValues cv = new ContentValues();
            for(int i = 0; i < reply.wRecord; i++) {
                // Builds a YYYYMMDD integer. For example, month 12 and day 31 add 1231 to the low
                // four digits, so numeric order matches calendar order. The trim's ORDER BY Date
                // relies on this.
                ymd = reply.aryData[i].wYear*10000 + reply.aryData[i].byMonth*100 + reply.aryData[i].byDay;
                cv.clear();    
                cv.put("ReplyType", reply.byReplyType);
                cv.put("InternalID", reply.wInternalId);
                cv.put("Date", ymd);
                // -2147483648 is the smallest 32-bit int and serves as a "no value" marker. It is
                // stored as 0 rather than as a number. The same rule applies to each field below.
                if(reply.aryData[i].lTop5Buy != -2147483648L)
                    cv.put("Top5Buy", reply.aryData[i].lTop5Buy);
                else
                    cv.put("Top5Buy", 0);
                if(reply.aryData[i].lTop5Sell != -2147483648L)
                    cv.put("Top5Sell", reply.aryData[i].lTop5Sell);
                else
                    cv.put("Top5Sell", 0);
                if(reply.aryData[i].lTop10Buy != -2147483648L)
                    cv.put("Top10Buy", reply.aryData[i].lTop10Buy);
                else
                    cv.put("Top10Buy", 0);
                if(reply.aryData[i].lTop10Sell != -2147483648L)
                    cv.put("Top10Sell", reply.aryData[i].lTop10Sell);
                else
                    cv.put("Top10Sell", 0);
                if(reply.aryData[i].lMarketOI != -2147483648L)
                    cv.put("MarketOI", reply.aryData[i].lMarketOI);
                else
                    cv.put("MarketOI", 0);
                if(reply.aryData[i].lClosePrice != -2147483648L)
                    cv.put("ClosePrice", reply.aryData[i].lClosePrice);
                else
                    cv.put("ClosePrice", 0);
                try {
                    // replace is INSERT OR REPLACE. It returns the new row id, or -1 on failure,
                    // so a failed write skips the counter.
                    if(database.replace("FOtpBlockTrade", null, cv) <= 0) // 寫入失敗則不計數
                        continue;
                }
                catch(SQLiteConstraintException e) { // 若重複新增會發生exception, 這時佔存在的資料更新就好
                    // The fallback matches the row by ReplyType, InternalID and Date, and the row
                    // then counts as written.
                    String sql = "UPDATE " + "[FOtpBlockTrade]" + " SET " + 
                    "Top5Buy = " + reply.aryData[i].lTop5Buy + ", " +
                    "Top5Sell = " + reply.aryData[i].lTop5Sell + ", " +
                    "Top10Buy = " + reply.aryData[i].lTop10Buy + ", " +
                    "Top10Sell = " + reply.aryData[i].lTop10Sell + ", " +
                    "MarketOI = " + reply.aryData[i].lMarketOI + ", " +
                    "ClosePrice = " + reply.aryData[i].lClosePrice + " " +
                    "WHERE InternalID = " + (int)reply.wInternalId + " AND " + 
                    "ReplyType = " + (int)reply.byReplyType + " AND " + 
                    "Date = " + ymd;
                    database.execSQL(sql);
                    KernelLog.w("StkBaseKernel", "FOtpBlockTrade Update StkSeq: " + (int)reply.wInternalId + " Date: " + ymd);
                }

                // Reached after a successful replace or after the fallback update, never after a
                // replace that returned -1.
                rows++;
            }

            // Trimming runs after the inserts, so the rows just written count toward the limit.
            if(needClear) {
                String sql = "SELECT InternalID FROM " + "[FOtpBlockTrade]" + " WHERE InternalID = " + (int)reply.wInternalId + " AND ReplyType = " + (int)reply.byReplyType;
                Cursor cursor = database.rawQuery(sql, null);
                int recordCount = cursor.getCount();
                cursor.close();
                // For example, 33 rows against a limit of 30 gives deleteCount 3, and rows
                // carrying the 3 earliest Date values are deleted.
                if(recordCount > maxFOptLegalRows) {
                    int deleteCount = recordCount - maxFOptLegalRows;
                    sql = "DELETE FROM [FOtpBlockTrade" + 
                    "] WHERE Date" + 
                    " IN (SELECT Date" + 
                    " FROM [FOtpBlockTrade" + 
                    "] WHERE InternalID = " + (int)reply.wInternalId + 
                    " AND ReplyType = " + (int)reply.byReplyType + 
                    " ORDER BY Date" + 
                    " LIMIT " + deleteCount + ")";
                    database.execSQL(sql);
                }
            }

            // This must come before the return. endTransaction in finally commits only if this
            // line was reached and rolls back otherwise.
            database.setTransactionSuccessful();
            // False when wRecord is 0 or every replace returned -1.
            return (rows>0);
        } finally {
            database.endTransaction();
            this.close();
        }
    }

    public boolean SaveFOptTcallPut(FS_REPLY_FOPT_TCALL_PUT reply) throws Exception {
        boolean needClear;
        int rows = 0;
        int ymd;

        FS_REQUEST_INF request = new FS_REQUEST_INF();

        request.wMarketID = 0;
        request.wCategoryID = 0;
        request.wInternalId = reply.wInternalId;
        request.bySort = 0;
        request.bySortField = 0;
        // Same flow as the block trade save, but the table has no ReplyType column, so the key is
        // InternalID and Date only.
        request.wType = 179;
        request.byCode = 0;
        request.wDate = 0;

        needClear = this.ReadUpdateStatus(request);

        try {
            this.open();
            database.beginTransaction();

            ContentValues cv = new ContentValues();
            for(int i = 0; i < reply.wRecord; i++) {
                ymd = reply.aryData[i].wYear*10000 + reply.aryData[i].byMonth*100 + reply.aryData[i].byDay;
                cv.clear();    
                cv.put("InternalID", reply.wInternalId);
                cv.put("Date", ymd);
                if(reply.aryData[i].lPutVol != -2147483648L)
                    cv.put("PutVol", reply.aryData[i].lPutVol);
                else
                    cv.put("PutVol", 0);
                if(reply.aryData[i].lCallVol != -2147483648L)
                    cv.put("CallVol", reply.aryData[i].lCallVol);
                else
                    cv.put("CallVol", 0);
                if(reply.aryData[i].lPutOI != -2147483648L)
                    cv.put("PutOI", reply.aryData[i].lPutOI);
                else
                    cv.put("PutOI", 0);
                if(reply.aryData[i].lCallOI != -2147483648L)
                    cv.put("CallOI", reply.aryData[i].lCallOI);
                else
                    cv.put("CallOI", 0);
                try {
                    if(database.replace("FOtpTcallPut", null, cv) <= 0) // 寫入失敗則不計數
                        continue;
                }
                catch(SQLiteConstraintException e) { // 若重複新增會發生exception, 這時佔存在的資料更新就好
                    String sql = "UPDATE " + "[FOtpTcallPut]" + " SET " + 
                    "PutVol = " + reply.aryData[i].lPutVol + ", " +
                    "CallVol = " + reply.aryData[i].lCallVol + ", " +
                    "PutOI = " + reply.aryData[i].lPutOI + ", " +
                    "CallOI = " + reply.aryData[i].lCallOI + " " +
                    "WHERE InternalID = " + (int)reply.wInternalId + " AND " + 
                    "Date = " + ymd;
                    database.execSQL(sql);
                    KernelLog.w("StkBaseKernel", "FOtpTcallPut Update StkSeq: " + (int)reply.wInternalId + " Date: " + ymd);
                }

                rows++;
            }

            if(needClear) {
                // The count is per instrument, compared against the same 30-row limit.
                String sql = "SELECT InternalID FROM " + "[FOtpTcallPut]" + " WHERE InternalID = " + (int)reply.wInternalId;
                Cursor cursor = database.rawQuery(sql, null);
                int recordCount = cursor.getCount();
                cursor.close();
                if(recordCount > maxFOptLegalRows) {
                    int deleteCount = recordCount - maxFOptLegalRows;
                    sql = "DELETE FROM [FOtpTcallPut" + 
                    "] WHERE Date" + 
                    " IN (SELECT Date" + 
                    " FROM [FOtpTcallPut" + 
                    "] WHERE InternalID = " + (int)reply.wInternalId + 
                    " ORDER BY Date" + 
                    " LIMIT " + deleteCount + ")";
                    database.execSQL(sql);
                }
            }

            database.setTransactionSuccessful();
            return (rows>0);
        } finally {
            database.endTransaction();
            this.close();
        }
    }

    public boolean SaveFOptOshort(FS_REPLY_FOPT_OSHORT reply) throws Exception {
        boolean needClear;
        // Contract month as YYYYMM; for example, month 6 fills the low digits as 06. Every row
        // shares it, and it doubles as wMarketID so the status is kept per contract month.
        int ymd = reply.wContractYear*100 + reply.byContractMonth;

        FS_REQUEST_INF request = new FS_REQUEST_INF();

        request.wMarketID = ymd;
        request.wCategoryID = 0;
        request.wInternalId = reply.wInternalId;
        request.bySort = 0;
        request.bySortField = 0;
        request.wType = 180;
        request.byCode = 0;
        request.wDate = 0;

        needClear = this.ReadUpdateStatus(request);

        try {
            this.open();
            database.beginTransaction();
            // When clearing, all rows of the instrument are deleted first, inside the same
            // transaction, so the reply replaces the previous snapshot. A failure restores the old
            // rows.
            if(needClear) database.execSQL("DELETE FROM [FOtpOshort] WHERE InternalID = " + (int)reply.wInternalId);

            ContentValues cv = new ContentValues();
            for(int i = 0; i < reply.wRecord; i++) {
                cv.clear();    
                cv.put("InternalID", reply.wInternalId);
                cv.put("ContractDate", ymd);
                cv.put("DecimalFlag", reply.byDecimalFlag);
                if(reply.aryData[i].lStrikePrice != -2147483648L)
                    cv.put("StrikePrice", reply.aryData[i].lStrikePrice);
                else
                    cv.put("StrikePrice", 0);
                if(reply.aryData[i].lCallOI != -2147483648L)
                    cv.put("CallOI", reply.aryData[i].lCallOI);
                else
                    cv.put("CallOI", 0);
                if(reply.aryData[i].lPutOI != -2147483648L)
                    cv.put("PutOI", reply.aryData[i].lPutOI);
                else
                    cv.put("PutOI", 0);
                if(reply.aryData[i].lCallOIDiff != -2147483648L)
                    cv.put("CallOIDiff", reply.aryData[i].lCallOIDiff);
                else
                    cv.put("CallOIDiff", 0);
                if(reply.aryData[i].lPutOIDiff != -2147483648L)
                    cv.put("PutOIDiff", reply.aryData[i].lPutOIDiff);
                else
                    cv.put("PutOIDiff", 0);

                try {
                    // The return value is not checked here, and no rows are counted.
                    database.replace("FOtpOshort", null, cv);
                }
                catch(SQLiteConstraintException e) { // 若重複新增會發生exception, 這時佔存在的資料更新就好
                    String sql = "UPDATE " + "[FOtpOshort]" + " SET " + 
                    "StrikePrice = " + reply.aryData[i].lStrikePrice + ", " +
                    "DecimalFlag = " + (int)reply.byDecimalFlag + ", " +
                    "CallOI = " + reply.aryData[i].lCallOI + ", " +
                    "PutOI = " + reply.aryData[i].lPutOI + ", " +
                    "CallOIDiff = " + reply.aryData[i].lCallOIDiff + ", " +
                    "PutOIDiff = " + reply.aryData[i].lPutOIDiff + " " +
                    "WHERE InternalID = " + (int)reply.wInternalId + " AND " + 
                    "ContractDate = " + ymd;
                    database.execSQL(sql);
                    KernelLog.w("StkBaseKernel", "FOtpOshort Update StkSeq: " + (int)reply.wInternalId + " Date: " + ymd);
                }
            }

            database.setTransactionSuccessful();
            // Always true, even when wRecord is 0.
            return true;
        } finally {
            database.endTransaction();
            this.close();
        }
    }

    public boolean SaveFOptTopt(FS_REPLY_FOPT_TOPT reply) throws Exception {
        boolean needClear;
        int rows = 0;
        int ymd;

        FS_REQUEST_INF request = new FS_REQUEST_INF();

        request.wMarketID = 0;
        request.wCategoryID = 0;
        request.wInternalId = reply.wInternalId;
        request.bySort = 0;
        request.bySortField = 0;
        request.wType = 181;
        request.byCode = 0;
        request.wDate = 0;

        needClear = this.ReadUpdateStatus(request);

        try {
            this.open();
            database.beginTransaction();

            ContentValues cv = new ContentValues();
            for(int i = 0; i < reply.wRecord; i++) {
                // YYYYMMDD, the same form as serverDataDate below, so the two compare directly.
                ymd = reply.aryData[i].wYear*10000 + reply.aryData[i].byMonth*100 + reply.aryData[i].byDay;
                cv.clear();    
                cv.put("InternalID", reply.wInternalId);
                cv.put("Date", ymd);
                if(reply.aryData[i].lVT != -2147483648L)
                    cv.put("VT", reply.aryData[i].lVT);
                else
                    cv.put("VT", 0);
                try {
                    if(database.replace("FOtpTopt", null, cv) <= 0) // 寫入失敗則不計數
                        continue;
                }
                catch(SQLiteConstraintException e) { // 若重複新增會發生exception, 這時佔存在的資料更新就好
                    String sql = "UPDATE " + "[FOtpTopt]" + " SET " + 
                    "VT = " + reply.aryData[i].lVT + " " +
                    "WHERE InternalID = " + (int)reply.wInternalId + " AND " + 
                    "Date = " + ymd;
                    database.execSQL(sql);
                    KernelLog.w("StkBaseKernel", "FOtpTopt Update StkSeq: " + (int)reply.wInternalId + " Date: " + ymd);
                }

                rows++;
            }
            if(needClear) {
                // The server data date in YYYYMMDD form. Rows dated on or after it are kept, and
                // that includes the rows just written unless they are dated earlier.
                int serverDataDate = 10000 * reply.wServerDataYear + 100 * reply.byServerDataMonth + reply.byServerDataDay;
                database.execSQL("DELETE FROM [FOtpTopt] WHERE InternalID = " + (int)reply.wInternalId + " AND Date < " + serverDataDate);
            }

            database.setTransactionSuccessful();
            return (rows>0);
        } finally {
            database.endTransaction();
            this.close();
        }
    }


    /**
     * Neither opens nor closes the database, so it must already be open. Each data table is paired
     * with its StkDataInfo Type, 3074 to 3077, the same wType values the save methods use. Data
     * and status rows are removed together in one transaction, so either all go or none.
     */
    public void clearBrokerInOutAllData() {
        database.beginTransaction();
        try {
            database.execSQL("DELETE FROM [BrokerInOutForStk]");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=3074");
            
            database.execSQL("DELETE FROM [BrokerInOutForBroker]");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=3075");
            
            database.execSQL("DELETE FROM [BrokerInOutForDetail]");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=3076");
            
            database.execSQL("DELETE FROM [BrokerInOutForPower]");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=3077");
            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();
            KernelLog.d("StkBaseKernel", "clearBrokerInOutAllData");
        }
    }
    
    /**
     * Only the branch matching wClearType 0 to 3 deletes anything. Any other value deletes
     * nothing, yet the transaction still commits. Like clearBrokerInOutAllData, it expects the
     * database to be open already.
     */
    public void clearSingleBrokerInoutDetail(FS_CLEAR_SINGLE_BROKER_INOUT_DETAIL clearSingleBrokerDetail) {
        database.beginTransaction();
        try {
            if(clearSingleBrokerDetail.wClearType == 0){
                // Type 0 is keyed by broker, matching SaveBrokerInOutForStk, which stores the
                // broker ID as the status InternalID.
                database.execSQL("DELETE FROM [BrokerInOutForStk] WHERE BrokerID = " + (int)clearSingleBrokerDetail.wBrokerID);
                database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=3074 AND InternalID = " + (int)clearSingleBrokerDetail.wBrokerID);
            }
            
            if(clearSingleBrokerDetail.wClearType == 1){
                // Type 1 is keyed by stock, matching SaveBrokerInOutForBroker, which stores the
                // stock ID as the status InternalID.
                database.execSQL("DELETE FROM [BrokerInOutForBroker] WHERE StockID = " + (int)clearSingleBrokerDetail.wStockID);
                database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=3075 AND InternalID = " + (int)clearSingleBrokerDetail.wStockID);
            }
                
            if(clearSingleBrokerDetail.wClearType == 2){
                database.execSQL("DELETE FROM [BrokerInOutForDetail] WHERE StockID = " + (int)clearSingleBrokerDetail.wStockID + " AND BrokerID = " + (int)clearSingleBrokerDetail.wBrokerID);
                // For the detail table, StkDataInfo holds the stock in InternalID and the broker
                // in CategoryId.
                database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=3076 AND InternalID = " + (int)clearSingleBrokerDetail.wStockID + " AND CategoryId = " + (int)clearSingleBrokerDetail.wBrokerID);
            }
            
            if(clearSingleBrokerDetail.wClearType == 3){
                database.execSQL("DELETE FROM [BrokerInOutForPower] WHERE StockID = " + (int)clearSingleBrokerDetail.wStockID);
                database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=3077 AND InternalID = " + (int)clearSingleBrokerDetail.wStockID);
            }
            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();
            KernelLog.d("StkBaseKernel", "clearBrokerInOutAllData");
        }
    }

    public boolean SaveBrokerInOutForStk(FS_REPLY_BROKER_INOUT_FOR_STK reply) throws Exception {
        int rows = 0;

        FS_REQUEST_INF request = new FS_REQUEST_INF();

        request.wMarketID = 0;
        request.wCategoryID = 0;
        request.wInternalId = reply.wBrokerID;
        request.bySort = 0;
        request.bySortField = 0;
        request.wType = 3074;
        request.byCode = 0;
        request.wDate = 0;
        // The result is ignored, so nothing is trimmed. Existing rows are only overwritten through
        // replace.
        ReadUpdateStatus(request);

        try {
            this.open();
            database.beginTransaction();

            ContentValues cv = new ContentValues();
            for(int i = 0; i < reply.wCount; i++) {
                int sDate;
                int eDate;

                sDate = reply.wSYear*10000 + reply.wSMonth*100 + reply.wSDay;
                // With bySortRange 0 there is no end date, and EndYMD is stored as 0.
                if(reply.bySortRange != 0)
                    eDate = reply.wEYear*10000 + reply.wEMonth*100 + reply.wEDay;
                else
                    eDate = 0;
                
                cv.clear();    
                cv.put("BrokerID", reply.wBrokerID);
                cv.put("SortCol", reply.bySorCol);
                cv.put("SortRange", reply.bySortRange);
                cv.put("StartYMD", sDate);
                cv.put("EndYMD", eDate);
                // Rank is the zero-based position in the reply, which keeps the server's ordering.
                cv.put("Rank", i);
                cv.put("StockID", (int)reply.aryData[i].wStockID);
                cv.put("AskVolume", reply.aryData[i].lAskVolume);
                cv.put("BidVolume", reply.aryData[i].lBidVolume);
                cv.put("AskAmount", reply.aryData[i].lAskAmount);
                cv.put("BidAmount", reply.aryData[i].lBidAmount);
                cv.put("AskRecord", reply.aryData[i].lAskRecord);
                cv.put("BidRecord", reply.aryData[i].lBidRecord);
                try {
                    if(database.replace("BrokerInOutForStk", null, cv) <= 0) // 寫入失敗則不計數
                        continue;
                }
                catch(SQLiteConstraintException e) {
                    KernelLog.e("StkBaseKernel", "BrokerInOutForStk Exception BrokerID = " + (int)reply.wBrokerID + " wCount = " + (int)reply.wCount);
                }
                rows++;
            }

            database.setTransactionSuccessful();
            return (rows>0);
        } finally {
            database.endTransaction();
            this.close();
        }
    }

    public boolean SaveBrokerInOutForBroker(FS_REPLY_BROKER_INOUT_FOR_BROKER reply) throws Exception {
        int rows = 0;

        FS_REQUEST_INF request = new FS_REQUEST_INF();

        request.wMarketID = 0;
        request.wCategoryID = 0;
        request.wInternalId = reply.wStockID;
        request.bySort = 0;
        request.bySortField = 0;
        request.wType = 3075;
        request.byCode = 0;
        request.wDate = 0;

        // The result is ignored, as in SaveBrokerInOutForStk.
        ReadUpdateStatus(request);

        try {
            this.open();
            database.beginTransaction();

            ContentValues cv = new ContentValues();
            for(int i = 0; i < reply.wCount; i++) {
                int sDate;
                int eDate;

                sDate = reply.wSYear*10000 + reply.wSMonth*100 + reply.wSDay;
                if(reply.bySortRange != 0)
                    eDate = reply.wEYear*10000 + reply.wEMonth*100 + reply.wEDay;
                else
                    eDate = 0;
                
                cv.clear();    
                cv.put("StockID", reply.wStockID);
                cv.put("SortCol", reply.bySorCol);
                cv.put("SortRange", reply.bySortRange);
                cv.put("StartYMD", sDate);
                cv.put("EndYMD", eDate);
                // Zero-based position in the reply, as in SaveBrokerInOutForStk.
                cv.put("Rank", i);
                cv.put("BrokerID", (int)reply.aryData[i].wBrokerID);
                cv.put("AskVolume", reply.aryData[i].lAskVolume);
                cv.put("BidVolume", reply.aryData[i].lBidVolume);
                cv.put("AskAmount", reply.aryData[i].lAskAmount);
                cv.put("BidAmount", reply.aryData[i].lBidAmount);
                cv.put("AskRecord", reply.aryData[i].lAskRecord);
                cv.put("BidRecord", reply.aryData[i].lBidRecord);

                try {
                    // A -1 result skips the counter.
                    if(database.replace("BrokerInOutForBroker", null, cv) <= 0)
                        continue;
                }
                catch(SQLiteConstraintException e) { 
                    KernelLog.e("StkBaseKernel", "BrokerInOutForBroker Exception StockID = " + (int)reply.wStockID + " wCount = " + (int)reply.wCount);
                }
                rows++;
            }

            database.setTransactionSuccessful();
            return (rows>0);
        } finally {
            database.endTransaction();
            this.close();
        }
    }
}
