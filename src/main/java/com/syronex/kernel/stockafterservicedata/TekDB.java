/*
 * Keeps a phone-side SQLite copy of K-line bars, last-day lines, dividend factors, price-volume
 * tables and high/low pairs, written from decoded server replies and read back into the request
 * structures callers pass in. Callers must run initializeInstance, then getInstance and open,
 * before any read or write; while no database is open every data method returns false, null, 1 or
 * nothing without touching the database. The save methods insert with replace-on-conflict, so
 * saving a row whose primary key is already stored overwrites it. Batch saves run in one
 * transaction, so an exception rolls back the whole batch.
 */
package com.syronex.kernel.stockafterservicedata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.TEK_DIV_ADJUST_READ;
import com.syronex.kernel.serviceapi.TEK_STK_DATA;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_HIGH_LOW;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ_ALL;
import com.syronex.kernel.serviceapi.TEK_STK_PV_TABLE;
import com.syronex.kernel.stockafterservice.KLINE_DECODE;
import com.syronex.kernel.stockafterservice.KLINE_DECODE_DATA;
import com.syronex.kernel.stockafterservice.KLINE_DECODE_FACTOR;
import com.syronex.kernel.stockafterservice.KLINE_DECODE_HIGHLOW;
import com.syronex.kernel.stockafterservice.KLINE_DECODE_PVTABLE;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Local SQLite store of the Taiwan stock and index K-lines (services 16 and 19): day, week and
 * month bars, the last-day line of each stock, dividend factors, price-volume tables and
 * historical highs and lows. Rows are keyed by the real-time service ID and the stock sequence;
 * prices are kept as the server sends them. TekDBFuture is the same kind of store for the other
 * services.
 */
public class TekDB {

    private static final String LOG_TAG = "TekDB";
    private static final String DB_NAME = "tekday.db";

    /**
     * The singleton and its helper are static and created together; database and openCount belong
     * to that single instance.
     */
    private static TekDB instance;
    private static DBHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * Counts open() calls not yet matched by close(); the database is only closed once this drops
     * to zero.
     */
    private final AtomicInteger openCount = new AtomicInteger();

    protected static short m_supplyLimitDays; /* 0-ALL */

    /**
     * Later calls are ignored while an instance exists, so the first Context passed is the one the
     * helper keeps.
     */
    public static synchronized void initializeInstance(Context context) {
        if (instance == null) {
            instance = new TekDB();
            dbHelper = new DBHelper(context);
        }
    }

    /**
     * Any use before initializeInstance fails here with IllegalStateException.
     */
    public static synchronized TekDB getInstance() {
        if (instance == null) {
            throw new IllegalStateException(TekDB.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    /**
     * Closes the helper, removes the database file and builds a fresh instance.
     */
    public static synchronized void delete(Context context) {
        // The helper is closed before the file is removed, so no open handle still points at the
        // deleted file.
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
        instance = null;
        context.deleteDatabase(DB_NAME);
        // A new instance and helper are built at once, so getInstance keeps working after the
        // delete; the new instance starts with no open database and a zero count.
        TekDB.initializeInstance(context);
    }

    /**
     * Reference-counted like TekDBFuture.open: only the first caller opens the database.
     */
    public synchronized SQLiteDatabase open() {
        // Only the call that moves the count from 0 to 1 opens the database; later callers share
        // the same handle.
        if (openCount.incrementAndGet() == 1) {
            try {
                database = dbHelper.getWritableDatabase();
            } catch (Exception ex) {
                // A failure is logged, not thrown, and the caller gets whatever the field holds,
                // which may be null; every data method here checks for that.
                KernelLog.e(LOG_TAG, "open: " + ex.getMessage());
            }
        }
        return database;
    }

    public synchronized void close() {
        if (openCount.decrementAndGet() <= 0) {
            // Closing is skipped while a transaction is running or the database is already closed,
            // and the count is then left as decremented.
            if (database != null && database.isOpen() && !database.inTransaction()) {
                database.close();
                // Reset to 0 so a count pushed below zero by extra close calls doesn't stop the
                // next open() from reaching 1.
                openCount.set(0);
            }
        }
    }

    /**
     * Creates all five tables the first time the file is opened, at schema version 1; each table's
     * primary key is what the replace-on-conflict inserts below match on.
     */
    private static class DBHelper extends SQLiteOpenHelper {
        DBHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Columns are INTEGER so that the bound (text) arguments compare as numbers.
            db.execSQL("CREATE TABLE TekDay (ServiceID INTEGER, StockSeq INTEGER, TekPeriod INTEGER, TekDate INTEGER, "
                    + " TekOpen INTEGER, TekHigh INTEGER, TekLow INTEGER, TekClose INTEGER, TekVol INTEGER, "
                    + " PRIMARY KEY (ServiceID, StockSeq, TekPeriod, TekDate))");
            db.execSQL("CREATE TABLE TekLine (ServiceID INTEGER, StockSeq INTEGER, StockID TEXT, LastRealDate INTEGER, "
                    + " LastSaveDate INTEGER, TekRef INTEGER, TekOpen INTEGER, TekHigh INTEGER, TekLow INTEGER, "
                    + " TekClose INTEGER, TekVol INTEGER, PRIMARY KEY (ServiceID, StockSeq))");
            db.execSQL("CREATE TABLE TekFactor (ServiceID INTEGER, StockSeq INTEGER, FactorDate INTEGER, Leap INTEGER, "
                    + " Factor INTEGER, PRIMARY KEY (ServiceID, StockSeq, FactorDate))");
            db.execSQL("CREATE TABLE TekPvTable (ServiceID INTEGER, StockSeq INTEGER, Period INTEGER, StartDate INTEGER, "
                    + " TotalVolume INTEGER, LastVolume INTEGER, LastPrice INTEGER, Prices BLOB, Volumes BLOB, "
                    + " PRIMARY KEY (ServiceID, StockSeq, Period))");
            db.execSQL("CREATE TABLE TekHighLow (ServiceID INTEGER, StockSeq INTEGER, TekDate INTEGER, High INTEGER, "
                    + " Low INTEGER, SaveDate INTEGER, PRIMARY KEY (ServiceID, StockSeq, TekDate))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Turns each value into its String.valueOf text to bind as a selection argument; a null value
     * becomes the text "null".
     */
    private static String[] args(Object... values) {
        String[] s = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            s[i] = String.valueOf(values[i]);
        }
        return s;
    }

    /**
     * The code kept for a stock: its StockID for listed stocks (service 1), its name otherwise.
     */
    private static String stockCode(STOCK_NAME_INFO sni) {
        char[] code = (sni.ServiceID == 1) ? sni.StockName.StockID : sni.StockName.StockName;
        // A null array gives empty text; trim also drops leading and trailing chars at or below
        // space, such as zero chars filling the tail of the array.
        return code == null ? "" : new String(code).trim();
    }

    private static void setDate(TEK_STK_DATA data, int date) {
        // The date is yyyymmdd; the year is kept as an offset from 1989, month is (date % 10000) /
        // 100 and day is date % 100, so a date ending in 1231 gives month 12 and day 31; hour and
        // minute are always 0.
        data.StkYear = (byte) ((date / 10000) - 1989);
        data.StkMonth = (byte) ((date % 10000) / 100);
        data.StkDay = (byte) (date % 100);
        data.StkHour = 0;
        data.StkMin = 0;
    }

    // =================================================
    //	K lines
    // =================================================

    /**
     * Stores the day (type 0), week (3) or month (4) bars of one stock; a bar already stored for
     * the same date is replaced.
     */
    public boolean saveKLines(KLINE_DECODE kline) {
        if (database == null || kline == null || kline.lKLineCount == 0) return false;

        // The stored ServiceID and TekPeriod are these converted values, so reads must pass keys
        // in the same numbering to find the rows.
        int service = TekKline.TechService2Service(kline.byService);
        int period = TekDBFuture.EncDecType2Period((int) kline.lKLineType);
        // The whole batch is one transaction; an exception skips setTransactionSuccessful, so
        // endTransaction rolls back every bar of this reply.
        database.beginTransaction();
        try {
            // Bounded by both the declared count and the list size, so a count larger than the
            // list is never read past its end.
            for (int i = 0; i < kline.lKLineCount && i < kline.arrayKLine.size(); i++) {
                KLINE_DECODE_DATA data = kline.arrayKLine.get(i);
                // Bars with date 0 are skipped and never stored.
                if (data.lDate == 0) continue;
                ContentValues values = new ContentValues();
                values.put("ServiceID", service);
                values.put("StockSeq", kline.lInternalID);
                values.put("TekPeriod", period);
                values.put("TekDate", data.lDate);
                values.put("TekOpen", data.lOpen);
                values.put("TekHigh", data.lHigh);
                values.put("TekLow", data.lLow);
                values.put("TekClose", data.lClose);
                values.put("TekVol", data.lVolume);
                database.insertWithOnConflict("TekDay", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            database.setTransactionSuccessful();
            return true;
        } catch (Exception ex) {
            KernelLog.e(LOG_TAG, "saveKLines: " + ex.getMessage());
        } finally {
            database.endTransaction();
        }
        return false;
    }

    /**
     * Reads the bars of one period like TekDBFuture.ReadData: with no start and an open end the
     * newest TekDataNum bars, with a start and an open end the bars from the start on, otherwise
     * the bars up to the end. TekDataPtr ends newest first and TekDataPos counts the bars; an
     * empty result leaves TekDataPos as it was.
     */
    public boolean readStkData(TEK_STK_DATA_READ read, STOCK_NAME_INFO sni) {
        // A sequence of zero or less is rejected before any query, leaving read untouched.
        if (database == null || read.TekDataSeq <= 0) return false;

        String where = "ServiceID=? AND StockSeq=? AND TekPeriod=?";
        // The values are added in the same order as the ? placeholders, which grows below.
        ArrayList<Object> values = new ArrayList<Object>(Arrays.asList((Object) sni.ServiceID, read.TekDataSeq, read.TekPeriod));
        String order = " ORDER BY TekDate DESC";
        // Start set with an open end: bars from the start on, oldest first, so LIMIT keeps the
        // oldest bars from that date onward.
        if (read.TekDateStart != 0 && read.TekDateEnd == -1) {
            where += " AND TekDate>=?";
            values.add(read.TekDateStart);
            order = " ORDER BY TekDate ASC";
        } else if (!(read.TekDateStart == 0 && read.TekDateEnd == -1)) {
            where += " AND TekDate<=?";
            values.add(read.TekDateEnd);
            if (read.TekDateStart != 0) {
                where += " AND TekDate>=?";
                values.add(read.TekDateStart);
            }
        }
        // The bar count never exceeds the caller's array, e.g. TekDataNum 300 with a 200-slot
        // array reads at most 200 bars; a limit of 0 returns no rows.
        int limit = Math.min(read.TekDataNum, read.TekDataPtr.length);
        Cursor cursor = null;
        try {
            // The limit is concatenated as a number; only the key and date values are bound.
            cursor = database.rawQuery("SELECT TekDate, TekOpen, TekHigh, TekLow, TekClose, TekVol FROM TekDay WHERE "
                    + where + order + " LIMIT " + limit, args(values.toArray()));
            if (cursor.getCount() > 0) {
                // The position is reset only when rows came back, which is why an empty result
                // keeps the old TekDataPos.
                read.TekDataPos = 0;
                while (cursor.moveToNext()) {
                    // Existing slots are reused and only null ones get a new TEK_STK_DATA, so
                    // unfilled slots past TekDataPos keep their old contents.
                    if (read.TekDataPtr[read.TekDataPos] == null)
                        read.TekDataPtr[read.TekDataPos] = new TEK_STK_DATA();
                    TEK_STK_DATA data = read.TekDataPtr[read.TekDataPos];
                    setDate(data, cursor.getInt(0));
                    data.StkOpen = cursor.getInt(1);
                    data.StkHigh = cursor.getInt(2);
                    data.StkLow = cursor.getInt(3);
                    data.StkClose = cursor.getInt(4);
                    data.StkVol = cursor.getLong(5);
                    read.TekDataPos++;
                }
                // Sorting here brings the ascending and descending queries to one order in the
                // filled part of the array.
                Arrays.sort(read.TekDataPtr, 0, read.TekDataPos, new TekKline.CompTekDate(true, false));
            }
            // True is returned whether or not any bar was found; only a failed query gives false.
            return true;
        } catch (Exception ex) {
            KernelLog.e(LOG_TAG, "readStkData: " + ex.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }

    /**
     * Reads every stored bar of one period, newest first.
     */
    public boolean readDayData(TEK_STK_DATA_READ_ALL all, STOCK_NAME_INFO sni) {
        if (database == null || all == null || all.TekDataSeq <= 0) return false;

        // The list is emptied first, so it ends with exactly this query's bars.
        all.TekDataPtr.clear();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT TekDate, TekOpen, TekHigh, TekLow, TekClose, TekVol FROM TekDay "
                    + " WHERE ServiceID=? AND StockSeq=? AND TekPeriod=? ORDER BY TekDate DESC",
                    args(sni.ServiceID, all.TekDataSeq, all.TekPeriod));
            while (cursor.moveToNext()) {
                TEK_STK_DATA data = new TEK_STK_DATA();
                setDate(data, cursor.getInt(0));
                data.StkOpen = cursor.getInt(1);
                data.StkHigh = cursor.getInt(2);
                data.StkLow = cursor.getInt(3);
                data.StkClose = cursor.getInt(4);
                data.StkVol = cursor.getLong(5);
                all.TekDataPtr.add(data);
            }
        } catch (Exception ex) {
            KernelLog.e(LOG_TAG, "readDayData: " + ex.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        // Both counts are taken from the list after the loop, so they match what was added even if
        // reading stopped partway.
        all.TekDataPos = all.TekDataNum = (short) all.TekDataPtr.size();
        return true;
    }

    /**
     * The oldest and newest stored dates (yyyymmdd) of one period, or null when none is stored.
     */
    public int[] ReadBoundsDate(int serviceID, int stockSeq, int optionType, int period) {
        if (database == null) return null;

        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT MIN(TekDate), MAX(TekDate), COUNT(*) FROM TekDay "
                    + " WHERE ServiceID=? AND StockSeq=? AND TekPeriod=?", args(serviceID, stockSeq, period));
            // MIN and MAX always return one row, with nulls read as 0 on an empty set, so COUNT is
            // checked to tell no bars from real dates.
            if (cursor.moveToFirst() && cursor.getInt(2) > 0) {
                return new int[]{cursor.getInt(0), cursor.getInt(1)};
            }
        } catch (Exception ex) {
            KernelLog.e(LOG_TAG, "ReadBoundsDate: " + ex.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    // =================================================
    //	last-day line of each stock
    // =================================================

    /**
     * Fills lineInfo with the last-day line of the stock that sni names. A stock with no line
     * gets an empty one (dates and prices 0) and true is returned; with replace, lineInfo's values
     * are stored instead.
     */
    public boolean upsertLineInfo(TEK_LINE_INFO lineInfo, STOCK_NAME_INFO sni, boolean replace) {
        if (database == null || sni.StockSeq <= 0) return false;

        // The keys are set before either branch, so writeLine stores the row under sni's ServiceID
        // and StockSeq whatever lineInfo held.
        lineInfo.ServiceID = sni.ServiceID;
        lineInfo.StockSeq = sni.StockSeq;
        if (replace) {
            // With replace the table is not read; lineInfo's other fields are stored as the caller
            // set them.
            return writeLine(lineInfo);
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT StockID, LastRealDate, LastSaveDate, TekRef, TekOpen, TekHigh, TekLow, TekClose, TekVol "
                    + " FROM TekLine WHERE ServiceID=? AND StockSeq=?", args(sni.ServiceID, sni.StockSeq));
            if (cursor.moveToFirst()) {
                lineInfo.StockID = cursor.getString(0);
                lineInfo.LastDate = cursor.getInt(1);
                lineInfo.SaveDate = cursor.getInt(2);
                lineInfo.StkRef = cursor.getInt(3);
                lineInfo.StkOpen = cursor.getInt(4);
                lineInfo.StkHigh = cursor.getInt(5);
                lineInfo.StkLow = cursor.getInt(6);
                lineInfo.StkClose = cursor.getInt(7);
                lineInfo.StkVol = cursor.getLong(8);
                return true;
            }
        } catch (Exception ex) {
            KernelLog.e(LOG_TAG, "upsertLineInfo: " + ex.getMessage());
            // A failed query returns false without writing the empty line below.
            return false;
        } finally {
            if (cursor != null) cursor.close();
        }

        // Reached only when no row exists for this stock, so the empty line is stored and the next
        // call finds it.
        lineInfo.StockID = stockCode(sni);
        lineInfo.LastDate = lineInfo.SaveDate = 0;
        lineInfo.StkRef = lineInfo.StkOpen = lineInfo.StkHigh = lineInfo.StkLow = lineInfo.StkClose = 0;
        lineInfo.StkVol = 0;
        return writeLine(lineInfo);
    }

    private boolean writeLine(TEK_LINE_INFO line) {
        ContentValues values = new ContentValues();
        values.put("ServiceID", line.ServiceID);
        values.put("StockSeq", line.StockSeq);
        values.put("StockID", line.StockID);
        values.put("LastRealDate", line.LastDate);
        values.put("LastSaveDate", line.SaveDate);
        values.put("TekRef", line.StkRef);
        values.put("TekOpen", line.StkOpen);
        values.put("TekHigh", line.StkHigh);
        values.put("TekLow", line.StkLow);
        values.put("TekClose", line.StkClose);
        values.put("TekVol", line.StkVol);
        try {
            // The return value of -1 from the insert is what makes this false.
            return database.insertWithOnConflict("TekLine", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (Exception ex) {
            KernelLog.e(LOG_TAG, "writeLine: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Stores the last-day line of each stock of kline, the i-th bar for the i-th name of ls, as
     * saved on date.
     */
    public boolean replaceKLines(KLINE_DECODE kline, ArrayList<STOCK_NAME_INFO> ls, int date) {
        if (database == null || kline == null || ls == null) return false;

        boolean ok = true;
        database.beginTransaction();
        try {
            // Bars and names are paired by position, and the loop stops at whichever of the count
            // and the name list is shorter.
            for (int i = 0; i < kline.lKLineCount && i < ls.size(); i++) {
                STOCK_NAME_INFO sni = ls.get(i);
                KLINE_DECODE_DATA data = kline.arrayKLine.get(i);
                // A missing, nameless or deleted (StockDel 1) entry is skipped and makes the
                // result false, but the others are still stored.
                if (sni == null || sni.StockName.StockName == null || sni.StockName.StockDel == 1) {
                    ok = false;
                    continue;
                }
                TEK_LINE_INFO line = new TEK_LINE_INFO();
                line.ServiceID = sni.ServiceID;
                line.StockSeq = sni.StockSeq;
                line.StockID = stockCode(sni);
                line.LastDate = data.lDate;
                line.SaveDate = date;
                // The decoded values are cast down to int for the line's price fields.
                line.StkRef = (int) data.lRef;
                line.StkOpen = (int) data.lOpen;
                line.StkHigh = (int) data.lHigh;
                line.StkLow = (int) data.lLow;
                line.StkClose = (int) data.lClose;
                line.StkVol = data.lVolume;
                ok &= writeLine(line);
            }
            // The transaction is committed even when some entries were skipped; only an exception,
            // which is not caught here, rolls back the batch.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return ok;
    }

    // =================================================
    //	clearing
    // =================================================

    /**
     * Removes the bars and the last-day line of one stock.
     */
    public boolean ClearStock(byte byService, short nID, byte options) {
        if (database == null) return false;
        // The key is converted the same way as when saving, so the deletes match rows saveKLines
        // stored.
        String[] key = args(TekKline.TechService2Service(byService), nID);
        // Every period's bars of the stock go; its factors, price-volume tables and highs and lows
        // stay.
        database.delete("TekDay", "ServiceID=? AND StockSeq=?", key);
        database.delete("TekLine", "ServiceID=? AND StockSeq=?", key);
        return true;
    }

    public boolean ClearData() {
        if (database == null) return false;
        // Empties all five tables but keeps the file and schema, unlike delete().
        for (String table : new String[]{"TekDay", "TekLine", "TekFactor", "TekPvTable", "TekHighLow"}) {
            database.delete(table, null, null);
        }
        return true;
    }

    public void setSupplyLimit(short days) {
        m_supplyLimitDays = days;
    }

    // =================================================
    //	dividend factors
    // =================================================

    public boolean saveFactors(KLINE_DECODE_FACTOR factor) {
        if (database == null || factor == null) return false;

        int service = TekKline.TechService2Service(factor.byService);
        database.beginTransaction();
        try {
            // Bounded by both byCount and the array length; rows are keyed by date, so a factor
            // resent for the same date replaces the stored one.
            for (int i = 0; i < factor.byCount && i < factor.factor.length; i++) {
                ContentValues values = new ContentValues();
                values.put("ServiceID", service);
                values.put("StockSeq", factor.lInternalID);
                values.put("FactorDate", factor.factor[i].lDate);
                values.put("Leap", factor.factor[i].lLeap);
                values.put("Factor", factor.factor[i].lFactor);
                database.insertWithOnConflict("TekFactor", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            database.setTransactionSuccessful();
            return true;
        } catch (Exception ex) {
            KernelLog.e(LOG_TAG, "saveFactors: " + ex.getMessage());
        } finally {
            database.endTransaction();
        }
        return false;
    }

    /**
     * Fills the newest factors of a stock, oldest first; a factor of value v and leap n adjusts
     * prices by v / 10^n. False when none is stored (TekDataRead then asks for them anew).
     */
    public boolean readDivAdjust(TEK_DIV_ADJUST_READ days, boolean isHistory) {
        if (database == null) return false;

        // Cleared first, so a failed or empty read leaves TekDataNum at 0.
        days.TekDataNum = 0;
        Cursor cursor = null;
        try {
            // Newest first with LIMIT equal to the array length keeps the most recent factors when
            // more are stored than fit.
            cursor = database.rawQuery("SELECT FactorDate, Leap, Factor FROM TekFactor WHERE ServiceID=? AND StockSeq=? "
                    + " ORDER BY FactorDate DESC LIMIT " + days.TekDivAdjustPtr.length,
                    args(TekKline.TechService2Service(days.byService), days.TekDataSeq));
            int n = cursor.getCount();
            // Rows arrive newest first but fill from index n-1 down, so with n = 3 the newest goes
            // to slot 2 and the oldest to slot 0.
            for (int i = n - 1; cursor.moveToNext(); i--) {
                int date = cursor.getInt(0);
                int leap = cursor.getInt(1);
                int value = cursor.getInt(2);
                days.TekDivAdjustPtr[i].StkYear = (byte) ((date / 10000) - 1989);
                days.TekDivAdjustPtr[i].StkMonth = (byte) ((date % 10000) / 100);
                days.TekDivAdjustPtr[i].StkDay = (byte) (date % 100);
                // For example value 12345 with leap 4 gives 1.2345; the raw value and leap are
                // also kept in the other two fields.
                days.TekDivAdjustPtr[i].DirAdjuctFactor = value / Math.pow(10, leap);
                days.TekDivAdjustPtr[i].DirAdjuctFactor1 = value;
                days.TekDivAdjustPtr[i].DirAdjuctFactor2 = (byte) leap;
            }
            days.TekDataNum = (short) n;
            return n > 0;
        } catch (Exception ex) {
            KernelLog.e(LOG_TAG, "readDivAdjust: " + ex.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }

    // =================================================
    //	price-volume tables
    // =================================================

    private static byte[] toBlob(int[] values, int count) {
        // Each int takes four bytes in ByteBuffer's default big-endian order, so 3 values give a
        // 12-byte blob.
        ByteBuffer buffer = ByteBuffer.allocate(count * 4);
        for (int i = 0; i < count; i++) buffer.putInt(values[i]);
        return buffer.array();
    }

    public void savePvTable(KLINE_DECODE_PVTABLE kline) {
        if (database == null || kline == null) return;

        // Clamped to the price array, and to 0 when shCount is negative, which then stores empty
        // blobs.
        int count = Math.max(0, Math.min(kline.shCount, kline.pdwPrice.length));
        ContentValues values = new ContentValues();
        values.put("ServiceID", TekKline.TechService2Service(kline.byService));
        values.put("StockSeq", kline.wInternalID);
        values.put("Period", kline.byPeriod);
        // Packed as yyyymmdd, e.g. month 3 and day 5 add 305 to the year times 10000.
        values.put("StartDate", kline.wStartYear * 10000 + kline.wStartMonth * 100 + kline.wStartDay);
        values.put("TotalVolume", kline.dwTotalVolume);
        values.put("LastVolume", kline.dwLastVolume);
        values.put("LastPrice", kline.dwLastPrice);
        values.put("Prices", toBlob(kline.pdwPrice, count));
        values.put("Volumes", toBlob(kline.pdwVolume, count));
        // Keyed by service, stock and period, so only the newest table of each period is kept.
        database.insertWithOnConflict("TekPvTable", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Fills pv from the stored table; 0 when one was read, 1 when none is stored.
     */
    public int readPvTable(TEK_STK_PV_TABLE pv) {
        if (database == null) return 1;

        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT StartDate, TotalVolume, LastVolume, LastPrice, Prices, Volumes FROM TekPvTable "
                    + " WHERE ServiceID=? AND StockSeq=? AND Period=?",
                    args(TekKline.TechService2Service(pv.byService), pv.TekDataSeq, pv.byPeriod));
            // No stored row for this key gives 1 without touching pv.
            if (!cursor.moveToFirst()) return 1;
            pv.iDateBegin = cursor.getInt(0);
            pv.iTotalVolume = cursor.getInt(1);
            pv.iLastVolume = cursor.getInt(2);
            pv.iLastPrice = cursor.getInt(3);
            ByteBuffer prices = ByteBuffer.wrap(cursor.getBlob(4));
            ByteBuffer volumes = ByteBuffer.wrap(cursor.getBlob(5));
            // The count comes from the prices blob and pv's array; volumes are read for the same
            // count because savePvTable writes both blobs with one count.
            int count = Math.min(prices.remaining() / 4, pv.piPrice.length);
            for (int i = 0; i < count; i++) {
                pv.piPrice[i] = prices.getInt();
                pv.piVolume[i] = volumes.getInt();
            }
            pv.nCount = (short) count;
            return 0;
        } catch (Exception ex) {
            KernelLog.e(LOG_TAG, "readPvTable: " + ex.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return 1;
    }

    // =================================================
    //	historical highs and lows
    // =================================================

    /**
     * Fills high, low and saveDate of each entry stored for its stock and date; the others keep
     * theirs.
     */
    public void readHighLow(TEK_STK_DATA_HIGH_LOW highLow) {
        if (database == null) return;

        int service = TekKline.TechService2Service(highLow.byService);
        // One query per item; an item whose stock and date are not stored keeps the values it came
        // with.
        for (TEK_STK_DATA_HIGH_LOW.TEK_HIGH_LOW item : highLow.list) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("SELECT High, Low, SaveDate FROM TekHighLow WHERE ServiceID=? AND StockSeq=? AND TekDate=?",
                        args(service, item.stockSeq, item.date));
                if (cursor.moveToFirst()) {
                    item.high = cursor.getInt(0);
                    item.low = cursor.getInt(1);
                    item.saveDate = cursor.getInt(2);
                }
            } catch (Exception ex) {
                // A failure is logged and the loop goes on to the next item.
                KernelLog.e(LOG_TAG, "readHighLow: " + ex.getMessage());
            } finally {
                if (cursor != null) cursor.close();
            }
        }
    }

    /**
     * Stores each reply's highs and lows, marked as saved today.
     */
    public boolean saveHighLow(KLINE_DECODE_HIGHLOW info) {
        if (database == null || info == null) return false;

        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the + 1 to build a yyyymmdd value.
        int today = cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
        int service = TekKline.TechService2Service(info.byService);
        database.beginTransaction();
        try {
            for (KLINE_DECODE_HIGHLOW.REPLY_DATA item : info.itemList) {
                for (KLINE_DECODE_HIGHLOW.HIGH_LOW_DATA data : item.replyList) {
                    ContentValues values = new ContentValues();
                    values.put("ServiceID", service);
                    values.put("StockSeq", data.stockSeq);
                    // The date comes from the outer reply, so every entry of one reply is stored
                    // under the same date.
                    values.put("TekDate", item.date);
                    values.put("High", data.high);
                    values.put("Low", data.low);
                    values.put("SaveDate", today);
                    database.insertWithOnConflict("TekHighLow", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            database.setTransactionSuccessful();
            return true;
        } catch (Exception ex) {
            KernelLog.e(LOG_TAG, "saveHighLow: " + ex.getMessage());
        } finally {
            database.endTransaction();
        }
        return false;
    }
}
