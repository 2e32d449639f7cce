package com.syronex.kernel.fundamentalservicedata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_INOUT_FOR_STK;
import com.syronex.kernel.serviceapi.FS_READ_FOPT_BLOCK_TRADE;
import com.syronex.kernel.serviceapi.FS_READ_FOPT_LEGAL;
import com.syronex.kernel.serviceapi.FS_READ_FOPT_STKID;
import com.syronex.kernel.serviceapi.FS_READ_FPOT_OSHORT;
import com.syronex.kernel.serviceapi.FS_READ_FPOT_TCALL_PUT;
import com.syronex.kernel.serviceapi.FS_READ_FPOT_TOPT;

/**
 * Reads futures and options fundamental data from the SQLite database into caller-supplied request
 * objects. Each reader opens the database, queries, copies rows and closes it again, and logs its
 * result in a finally block.
 */
public class FS_StkBaseFileProcess
{
    private static int bufferSize  = 128;

    private final int fileVersion;
    private SQLiteDatabase database;


    /**
     * Looks up one of three keys in priority order: StockID, then InternalID, then contract ID.
     * The matched row fills in the other two fields.
     */
    public void RequestFOptStkId(FS_READ_FOPT_STKID data){
        try {
            open();
            Cursor cursor = null;

            if (data.wStockID > 0) {
                cursor = database.rawQuery("SELECT InternalID, FOptContractID FROM [FOtpNameInfo] WHERE StockID = " + data.wStockID, null);
            } else if (data.wInternalID > 0) {
                cursor = database.rawQuery("SELECT StockID, FOptContractID FROM [FOtpNameInfo] WHERE InternalID = " + data.wInternalID, null);
            } else if (data.sContractID.length() > 0) {
                cursor = database.rawQuery("SELECT InternalID, StockID FROM [FOtpNameInfo] WHERE FOptContractID = ?", new String[] { data.sContractID.toString() });
            }

            // If no row matches, the fields keep the values the caller passed in.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // This must pick the same branch as the query above, because each query returns
                // its two columns in a different order. Nothing in between changes wStockID,
                // wInternalID or sContractID, so the same condition holds.
                if (data.wStockID > 0) {
                    data.wInternalID = cursor.getInt(0);
                    data.sContractID.setLength(0);
                    data.sContractID.append(cursor.getString(1));

                } else if (data.wInternalID > 0) {
                    data.wStockID = cursor.getInt(0);
                    data.sContractID.setLength(0);
                    data.sContractID.append(cursor.getString(1));

                } else if (data.sContractID.length() > 0) {
                    data.wInternalID = cursor.getInt(0);
                    data.wStockID = cursor.getInt(1);
                }
            }

            cursor.close();
            close();
        } finally {
            // The log line also runs when the query throws, so it can show the unchanged input
            // keys.
            KernelLog.d("StkBaseKernel", "RequestFOptStkId InternalID = " + data.wInternalID + " StockID = " + data.wStockID);
        }
    }

    /**
     * On entry data.nRecords is the most rows wanted, used as the SQL LIMIT. On exit it is the
     * number of rows copied. wDate comes from the update status, or is 0 when none is recorded.
     */
    public void ReadFOptLegal(FS_READ_FOPT_LEGAL data){
        int Date = 0;

        try {
            boolean bUpdate = false;
            int nRecords = 0;
            FS_REQUEST_INF stRequestInf = new FS_REQUEST_INF();

            stRequestInf.wMarketID = data.byReplyType;
            stRequestInf.wCategoryID = data.byReadFSIType;
            stRequestInf.wInternalId = data.wInternalId;
            stRequestInf.bySort = 0;
            stRequestInf.bySortField = 0;
            stRequestInf.wType = 177;
            stRequestInf.byCode = 0;
            stRequestInf.wDate = 0;

            // No query runs unless an update status exists for this request. Otherwise the result
            // is empty, with wDate and nRecords both 0.
            if (ReadUpdateStatus(stRequestInf)) {
                data.wDate = stRequestInf.wDate;
                bUpdate = true;
            } else {
                data.wDate = 0;
            }

            open();
            if (!bUpdate) {
                data.nRecords = 0;
            }
            else {
                // SELECT * means the getInt and getLong positions below depend on the table's
                // column order. Adding or reordering columns shifts every field.
                Cursor cursor = database.rawQuery("SELECT * FROM [FOtpLegal] WHERE InternalID = " + data.wInternalId + " AND ReplyType = " + data.byReplyType + " AND FSIType = " + data.byReadFSIType + " ORDER BY Date DESC LIMIT " + data.nRecords, null);

                int nCount = cursor.getCount();
                if (nCount > 0)
                {
                    cursor.moveToFirst();
                    // Rows come newest first and are stored from the end of the array; dates are yyyymmdd
                    for (int i = (nCount - 1); i >= 0; i--)
                    {
                        // The cursor only advances when a row is stored. With more rows than array
                        // slots, the oversized indices are skipped without consuming rows. The
                        // newest aryData.length rows then fill the array, and the older ones are
                        // dropped.
                        if (i < data.aryData.length)
                        {
                            Date = cursor.getInt(3);
                            data.aryData[i].wYear = (short)(Date / 10000);
                            data.aryData[i].byMonth = (byte)((Date % 10000) / 100);
                            data.aryData[i].byDay = (byte)(Date % 100);
                            data.aryData[i].lTLongVol = cursor.getLong(4);
                            data.aryData[i].lTShortVol = cursor.getLong(5);
                            data.aryData[i].lOLongVol = cursor.getLong(6);
                            data.aryData[i].lOShortVol = cursor.getLong(7);
                            data.aryData[i].lTLongValue = cursor.getLong(8);
                            data.aryData[i].lTShortValue = cursor.getLong(9);
                            data.aryData[i].lOLongValue = cursor.getLong(10);
                            data.aryData[i].lOShortValue = cursor.getLong(11);
                            data.aryData[i].lClosePrice = cursor.getLong(12);
                            ++nRecords;
                            cursor.moveToNext();
                        }
                    }
                    // This ends as the smaller of the row count and aryData.length. For example,
                    // 30 rows and 20 slots give 20.
                    data.nRecords = (short)nRecords;
                }
                else
                {
                    data.nRecords = 0;
                }
                cursor.close();
            }
            close();
        } finally {
            // Date holds the last date read, which is the oldest row stored, or 0 when nothing was
            // read.
            KernelLog.d("StkBaseKernel", "ReadFOptLegal Date = " + Date + " InternalID = " + data.wInternalId + " ReplyType = " + data.byReplyType + " FSIType = " + data.byFSIType + " Records = " + data.nRecords);
        }
    }

    /**
     * Same flow as ReadFOptLegal, keyed by InternalID and ReplyType with category 0. data.nRecords
     * is again the input limit and the output count.
     */
    public void ReadFOptBlockTrade(FS_READ_FOPT_BLOCK_TRADE data){
        int Date = 0;
        try {
            boolean bUpdate = false;
            int nRecords = 0;
            FS_REQUEST_INF stRequestInf = new FS_REQUEST_INF();

            stRequestInf.wMarketID = data.byReplyType;
            stRequestInf.wCategoryID = 0;
            stRequestInf.wInternalId = data.wInternalId;
            stRequestInf.bySort = 0;
            stRequestInf.bySortField = 0;
            stRequestInf.wType = 178;
            stRequestInf.byCode = 0;
            stRequestInf.wDate = 0;

            if (ReadUpdateStatus(stRequestInf)) {
                bUpdate = true;
                data.wDate = stRequestInf.wDate;
            } else {
                data.wDate = 0;
            }

            open();
            if (!bUpdate) {
                data.nRecords = 0;
            } else {
                Cursor cursor = database.rawQuery("SELECT * FROM [FOtpBlockTrade] WHERE InternalID = " + data.wInternalId + " AND ReplyType = " + data.byReplyType + " ORDER BY Date DESC LIMIT " + data.nRecords, null);

                int nCount = cursor.getCount();
                if (nCount > 0) {
                    cursor.moveToFirst();
                    // Rows fill the array from the end as in ReadFOptLegal, so index 0 holds the
                    // oldest date kept.
                    for (int i = (nCount - 1); i >= 0; i--) {
                        if (i < data.aryData.length) {
                            Date = cursor.getInt(2);
                            data.aryData[i].wYear = (short) (Date / 10000);
                            data.aryData[i].byMonth = (byte) ((Date % 10000) / 100);
                            data.aryData[i].byDay = (byte) (Date % 100);
                            data.aryData[i].lTop5Buy = cursor.getLong(3);
                            data.aryData[i].lTop5Sell = cursor.getLong(4);
                            data.aryData[i].lTop10Buy = cursor.getLong(5);
                            data.aryData[i].lTop10Sell = cursor.getLong(6);
                            data.aryData[i].lMarketOI = cursor.getLong(7);
                            data.aryData[i].lClosePrice = cursor.getLong(8);
                            ++nRecords;
                            cursor.moveToNext();
                        }
                    }
                    data.nRecords = (short) nRecords;
                } else {
                    data.nRecords = 0;
                }
                cursor.close();
            }
            close();
        } finally {
            KernelLog.d("StkBaseKernel", "ReadFOptBlockTrade Date = " + Date + " InternalID = " + data.wInternalId+ " ReplyType = " + data.byReplyType + " Records = " + data.nRecords);
        }
    }

    /**
     * Same flow as ReadFOptLegal, keyed only by InternalID, with market and category both 0.
     */
    public void ReadFOptTcallPut(FS_READ_FPOT_TCALL_PUT data){
        int Date = 0;
        try {
            boolean bUpdate = false;
            int nRecords = 0;
            FS_REQUEST_INF stRequestInf = new FS_REQUEST_INF();

            stRequestInf.wMarketID = 0;
            stRequestInf.wCategoryID = 0;
            stRequestInf.wInternalId = data.wInternalId;
            stRequestInf.bySort = 0;
            stRequestInf.bySortField = 0;
            stRequestInf.wType = 179;
            stRequestInf.byCode = 0;
            stRequestInf.wDate = 0;

            if (ReadUpdateStatus(stRequestInf)) {
                bUpdate = true;
                data.wDate = stRequestInf.wDate;
            } else {
                data.wDate = 0;
            }

            open();
            if (!bUpdate) {
                data.nRecords = 0;
            } else {
                Cursor cursor = database.rawQuery("SELECT * FROM [FOtpTcallPut] WHERE InternalID = " + data.wInternalId + " ORDER BY Date DESC LIMIT " + data.nRecords, null);

                int nCount = cursor.getCount();
                if (nCount > 0) {
                    cursor.moveToFirst();
                    for (int i = (nCount - 1); i >= 0; i--) {
                        if (i < data.aryData.length) {
                            Date = cursor.getInt(1);
                            data.aryData[i].wYear = (short) (Date / 10000);
                            data.aryData[i].byMonth = (byte) ((Date % 10000) / 100);
                            data.aryData[i].byDay = (byte) (Date % 100);
                            data.aryData[i].lPutVol = cursor.getLong(2);
                            data.aryData[i].lCallVol = cursor.getLong(3);
                            data.aryData[i].lPutOI = cursor.getLong(4);
                            data.aryData[i].lCallOI = cursor.getLong(5);
                            ++nRecords;
                            cursor.moveToNext();
                        }
                    }
                    data.nRecords = (short) nRecords;
                } else {
                    data.nRecords = 0;
                }
                cursor.close();
            }
            close();
        } finally {
            KernelLog.d("StkBaseKernel", "ReadFOptTcallPut Date = " + Date + " InternalID = " + data.wInternalId + " Records = " + data.nRecords);
        }
    }

    public void ReadFOptOshort(FS_READ_FPOT_OSHORT data){
        // Contract year times 100 plus month gives a yyyymm value. It is matched against
        // ContractDate and also passed as wMarketID to the status lookup.
        int Date = data.wContractYear * 100 + data.byContractMonth;

        try {
            boolean bUpdate = false;
            int nRecords = 0;
            FS_REQUEST_INF stRequestInf = new FS_REQUEST_INF();

            stRequestInf.wMarketID = Date;
            stRequestInf.wCategoryID = 0;
            stRequestInf.wInternalId = data.wInternalId;
            stRequestInf.bySort = 0;
            stRequestInf.bySortField = 0;
            stRequestInf.wType = 180;
            stRequestInf.byCode = 0;
            stRequestInf.wDate = 0;

            if (ReadUpdateStatus(stRequestInf)) {
                data.wDate = stRequestInf.wDate;
                bUpdate = true;
            } else {
                data.wDate = 0;
            }

            open();
            if (!bUpdate) {
                data.nRecords = 0;
            } else {
                // There is no LIMIT here, so every strike of the contract is returned and the
                // array length alone caps what is kept.
                Cursor cursor = database.rawQuery("SELECT * FROM [FOtpOshort] WHERE InternalID = " + data.wInternalId + " AND ContractDate= " + Date + " ORDER BY StrikePrice DESC ", null);

                int nCount = cursor.getCount();
                if (nCount > 0) {
                    cursor.moveToFirst();
                    // Rows arrive highest strike first and are stored from the end, so the array
                    // runs in ascending strike order. With more strikes than slots, the highest
                    // strikes are kept and the lowest are dropped.
                    for (int i = (nCount - 1); i >= 0; i--) {
                        if (i < data.aryData.length) {
                            // Read again for every stored row; the value from the last row stored
                            // is the one left.
                            data.nDecimalFlag = cursor.getShort(2);
                            data.aryData[i].lStrikePrice = cursor.getLong(3);
                            data.aryData[i].lCallOI = cursor.getLong(4);
                            data.aryData[i].lPutOI = cursor.getLong(5);
                            data.aryData[i].lCallOIDiff = cursor.getLong(6);
                            data.aryData[i].lPutOIDiff = cursor.getLong(7);
                            ++nRecords;
                            cursor.moveToNext();
                        }
                    }
                    data.nRecords = (short) nRecords;
                } else {
                    data.nRecords = 0;
                }
                cursor.close();
            }
            close();
        } finally {
            KernelLog.d("StkBaseKernel", "ReadFOptOshort ContractDate = " + Date + " InternalID = " + data.wInternalId + " Records = " + data.nRecords);
        }

    }

    /**
     * Same flow as ReadFOptTcallPut, copying only the date and lVT for each row.
     */
    public void ReadFOptTopt(FS_READ_FPOT_TOPT data){
        int Date = 0;

        try {
            boolean bUpdate = false;
            int nRecords = 0;
            FS_REQUEST_INF stRequestInf = new FS_REQUEST_INF();

            stRequestInf.wMarketID = 0;
            stRequestInf.wCategoryID = 0;
            stRequestInf.wInternalId = data.wInternalId;
            stRequestInf.bySort = 0;
            stRequestInf.bySortField = 0;
            stRequestInf.wType = 181;
            stRequestInf.byCode = 0;
            stRequestInf.wDate = 0;

            if (ReadUpdateStatus(stRequestInf)) {
                data.wDate = stRequestInf.wDate;
                bUpdate = true;
            } else {
                data.wDate = 0;
            }

            open();
            if (!bUpdate) {
                data.nRecords = 0;
            } else {
                Cursor cursor = database.rawQuery("SELECT * FROM [FOtpTopt] WHERE InternalID = " + data.wInternalId + " ORDER BY Date DESC LIMIT " + data.nRecords, null);

                int nCount = cursor.getCount();
                if (nCount > 0) {
                    cursor.moveToFirst();
                    for (int i = (nCount - 1); i >= 0; i--) {
                        if (i < data.aryData.length) {
                            Date = cursor.getInt(1);
                            data.aryData[i].wYear = (short) (Date / 10000);
                            data.aryData[i].byMonth = (byte) ((Date % 10000) / 100);
                            data.aryData[i].byDay = (byte) (Date % 100);
                            data.aryData[i].lVT = cursor.getLong(2);
                            ++nRecords;
                            cursor.moveToNext();
                        }
                    }
                    data.nRecords = (short) nRecords;
                } else {
                    data.nRecords = 0;
                }
                cursor.close();
            }
            close();
        } finally {
            KernelLog.d("StkBaseKernel", "ReadFOptTopt Date = " + Date + " InternalID = " + data.wInternalId + " Records = " + data.nRecords);
        }
    }

    /**
     * Reads the ranked stock list for one broker, sort column and sort range. The revision date in
     * static code 3 gates the read instead of an update status.
     */
    public void ReadBrokerInOutForStk(FS_READ_BROKER_INOUT_FOR_STK data){
        try {
            open();
            boolean bSuccess = false;
            // A value of 0 or below means no revision date is recorded. In that case no query runs
            // and nRecords is 0.
            int dwReviseDate = ReadStaticCode(3);
            if (dwReviseDate > 0)
                bSuccess = true;

            if (bSuccess) {
                // Integer division drops the last two digits, for example 12345678 / 100 = 123456.
                data.wDate = dwReviseDate / 100;
                // Rows come in ascending rank with no LIMIT and are stored from index 0. So
                // aryData[0] is the lowest rank, and ranks beyond the array length are never read.
                Cursor cursor = database.rawQuery("SELECT * FROM [BrokerInOutForStk] WHERE BrokerID = " + data.wBrokerID + " AND SortCol = " + data.bySorCol + " AND SortRange = " + data.bySortRange + " ORDER BY [Rank] ASC", null);

                int nCount = cursor.getCount();
                if (nCount > 0) {
                    cursor.moveToFirst();

                    int nRecords = 0;
                    for (int i = 0; i < nCount; ++i) {
                        if (i < data.aryData.length) {
                            // wSDate and wEDate are overwritten for each row, so they hold the
                            // values from the last row stored.
                            data.wSDate = cursor.getInt(3);
                            data.wEDate = cursor.getInt(4);
                            data.aryData[i].wStockID = (short)cursor.getInt(6);
                            data.aryData[i].lAskVolume = cursor.getLong(7);
                            data.aryData[i].lBidVolume = cursor.getLong(8);
                            data.aryData[i].lAskAmount = cursor.getLong(9);
                            data.aryData[i].lBidAmount = cursor.getLong(10);
                            data.aryData[i].lAskRecord = cursor.getLong(11);
                            data.aryData[i].lBidRecord = cursor.getLong(12);
                            ++nRecords;
                            cursor.moveToNext();
                        }
                    }

                    data.nRecords = (short) nRecords;
                } else {
                    data.nRecords = 0;
                }
                cursor.close();
            } else {
                data.nRecords = 0;
            }
            close();
        } finally {
            KernelLog.d("StkBaseKernel", "ReadBrokerInOutForStk Date = " + data.wDate + " BrokerID = " + data.wBrokerID + " Records = " + data.nRecords);
        }
    }
}
