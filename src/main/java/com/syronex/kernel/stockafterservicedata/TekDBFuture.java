/*
 * Caches K-line bars and per-stock previous-day summaries in a local SQLite database, and works
 * out which date ranges still have to be requested from the per-service data clients. Decoded
 * server replies come in through WriteData, WriteYData and markStockDate. ReadData, ReadDataAll
 * and ReadYData fill caller buffers, folding rows into week, month or merged-session bars. The
 * Supply family compares stored dates with the wanted window and sends KLINE_ENCODE_MULTIDAY
 * requests through the client registered in `parent`. The singleton must be built with
 * initializeInstance, clients registered with setParent, and the database obtained with open()
 * before any data method; otherwise those methods return false or do nothing. Two static
 * SupplyState slots and the daily-bar cache readAllCache carry progress between calls and are
 * reset by the Clear methods; services 30, 17 and 18 use a different period numbering and store
 * raw prices, and only service 28 has the IsCall column.
 */
package com.syronex.kernel.stockafterservicedata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.serviceapi.TEK_STK_DATA;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ_ALL;
import com.syronex.kernel.serviceapi.TEK_STK_YESTERDAY_READ;
import com.syronex.kernel.stockafterservice.ENCODE_DECODE_DEFINE;
import com.syronex.kernel.stockafterservice.KLINE_DECODE;
import com.syronex.kernel.stockafterservice.KLINE_DECODE_DATA;
import com.syronex.kernel.stockafterservice.KLINE_DECODE_REQUEST_DATE;
import com.syronex.kernel.stockafterservice.KLINE_ENCODE_MULTIDAY;
import com.syronex.kernel.stockafterservice.KLINE_ENCODE_REQUEST_SERIAL;
import com.syronex.kernel.stockstep.CStkStep;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

public class TekDBFuture {

    /**
     * Tag passed to KernelLog when open() fails and to Log.e in the debug output of the read and
     * supply methods.
     */
    private static String LOG_TAG = "TekDBFuture";

    /**
     * Singleton set by initializeInstance and dropped by delete; getInstance throws while it is
     * null.
     */
    private static TekDBFuture instance;
    /**
     * Handle shared by every data method. Only the first of nested open() calls sets it, and
     * close() leaves the field in place, so the data methods test it only for null and rely on the
     * caller holding an open().
     */
    private SQLiteDatabase database;
    /**
     * Helper bound to the current instance; delete closes it and initializeInstance replaces it.
     */
    private static DBFutureHelper dbHelper;
    /**
     * When true, Supply, SupplyAll, ReadDataAll and ReadData log each call or row with Log.e;
     * nothing in this class sets it.
     */
    private boolean debugEnabled = false;
    /**
     * Nesting counter for open/close: only the step from 0 to 1 opens the database, and close
     * shuts it when the count falls to 0 or below.
     */
    private AtomicInteger openCount = new AtomicInteger();
    /**
     * One client per service byte, registered with setParent; it supplies market times, trade
     * dates and stock name info, and sends every request built here. Callers look up the entry for
     * the service they handle, so that client must be registered before the service is used.
     */
    protected HashMap<Byte, StockAfterServiceDataClient> parent = new HashMap<Byte, StockAfterServiceDataClient>();
    /**
     * One of the two progress slots for minute-bar supply. It is static, so it outlives delete(),
     * and selectState hands it to whichever stock it chooses.
     */
    private static SupplyState futureState;
    /**
     * Second progress slot; selectState picks it for a new stock whose name has both AMPMFlag and
     * FuturePMFlag, and any stock already recorded in it keeps using it.
     */
    private static SupplyState optionState;
    /**
     * Daily bars of the last stock loaded through ReadDataAll, newest first; getLastLimitDate
     * counts back through it to decide how far minute data may reach, and the Clear methods empty
     * it.
     */
    private static TEK_STK_DATA_READ_ALL readAllCache;

    /**
     * When positive it caps the days requested when nothing is stored and sets the oldest day the
     * back-fill in Supply and SupplyAll may reach (dwDate minus this value); set through
     * setSupplyLimit.
     */
    protected static short m_supplyLimitDays; /* 0-ALL */

    // 補下狀態
    private static class SupplyState {
        /**
         * Service byte of the tracked series; the Clear methods reset it to 0, which matches none
         * of the services handled here.
         */
        int service;
        /**
         * Stock sequence of the tracked series, matched against TekDataSeq or lInternalID.
         */
        int stockSeq;
        /**
         * Option kind in the OptionType convention (1 or 2); the slot matchers compare it only for
         * service 28.
         */
        int option;
        /**
         * TekPeriod of the tracked read; checkContinueSupply compares it with the period derived
         * from the reply type.
         */
        int period;
        /**
         * Bar width in minutes; a switch between 1 and any other width resets the slot to the new
         * request.
         */
        int minute;
        /**
         * Start of the wanted window as yyyymmdd, or 0 for an open start; an incoming -1 is stored
         * as 0.
         */
        int dateStart;
        /**
         * End of the wanted window as yyyymmdd, or -1 for an open end; an incoming 0 is stored as
         * -1.
         */
        int dateEnd;
        /**
         * Number of bars wanted; 720 is used when the caller gives 0 or less.
         */
        int dataNum;
        /**
         * Progress toward dataNum. Supply keeps requesting while it is below dataNum, and a slot
         * takes a new date window only once it is above dataNum.
         */
        int dataPos;
        /**
         * Date stored by setLastRequestMinDate; Supply falls back to it when the caller passes no
         * last date, and SupplyAll treats 0 here as a reason to send a date request.
         */
        int lastRequestMinDate;
    }

    /**
     * Only the first call does any work while an instance exists. The static slots and the cache
     * are created only when absent, so after delete() they keep their contents.
     */
    public static synchronized void initializeInstance(Context context) {
        if (instance == null) {
            instance = new TekDBFuture();
            // DBFutureHelper is an inner class, so it needs an enclosing instance, hence
            // instance.new.
            dbHelper = instance.new DBFutureHelper(context);
            if (futureState == null) {
                futureState = new SupplyState();
            }
            if (optionState == null) {
                optionState = new SupplyState();
            }
            if (readAllCache == null) {
                readAllCache = new TEK_STK_DATA_READ_ALL();
            }
        }
    }

    /**
     * Returns the shared object but opens nothing; open() must still be called before reading or
     * writing.
     */
    public static synchronized TekDBFuture getInstance() {
        if (instance == null) {
            throw new IllegalStateException(TekDBFuture.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    /**
     * Closes the helper, drops the singleton, deletes the database file and builds a fresh
     * instance. The new instance starts with a null handle, a zero open count and an empty parent
     * map, so callers must call setParent and open() again on it.
     */
    public static synchronized void delete(Context context){
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
        if (instance != null) {
            instance = null;
        }

        // The file name must match the one passed to SQLiteOpenHelper in DBFutureHelper, or the
        // wrong file is removed.
        context.deleteDatabase("tekfuture.db");
        TekDBFuture.initializeInstance(context);
    }

    /**
     * Only the first of nested calls fetches a writable database; later calls return the same
     * handle. If getWritableDatabase throws, the error is logged and the old field value (null on
     * a fresh instance) is returned, yet the count still rises, so each open() must be matched by
     * a close().
     */
    public synchronized SQLiteDatabase open() {
        if (openCount.incrementAndGet() == 1) {
            try {
                database = dbHelper.getWritableDatabase();
            } catch (Exception ex) {
                ex.printStackTrace();
                KernelLog.e(LOG_TAG, ex.getMessage());
            }
        }

        return database;
    }

    /**
     * The database closes when the count falls to 0 or below, unless a transaction is still
     * running on it; in that case it stays open, and the next open() that brings the count to 1
     * fetches the handle again.
     */
    public synchronized void close() {
        if (openCount.decrementAndGet() <= 0) {
            if (database != null && database.isOpen() && !database.inTransaction()) {
                database.close();
                // After a real close the count is forced back to 0, so unmatched close() calls do
                // not carry a negative count into the next open().
                openCount.set(0);
            }
        }
    }

    /**
     * Creates and versions the single database file; any version change wipes all cached bars and
     * summaries.
     */
    public class DBFutureHelper extends SQLiteOpenHelper {

        public DBFutureHelper(Context context) {
            // File name and schema version; raising the version makes SQLiteOpenHelper run
            // onUpgrade, which drops every table.
            super(context, "tekfuture.db", null, 5);
        }

        /**
         * Builds ten tables: five bar tables keyed by service, stock, period, date and time
         * (TekOption also by IsCall), and five YDay tables with one summary row per stock (per
         * stock and IsCall for options). Columns carry no declared types, so SQLite keeps values
         * as given. All statements share one transaction; if any throws, the exception is printed
         * and endTransaction rolls back every table.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.beginTransaction();
            try {
                // TekTime is part of the key, so one date can hold many intraday bars plus one
                // placeholder row, whose TekTime is Integer.MIN_VALUE, written by
                // insertEmptyDates.
                db.execSQL("CREATE TABLE TekFuture (ServiceID, StockSeq, TekPeriod, TekDate, TekTime, " +
                        " TekOpen, TekHigh, TekLow, TekClose, TekVol, " +
                        " PRIMARY KEY (ServiceID, StockSeq, TekPeriod, TekDate, TekTime))");
                // LastRealDate and LastSaveDate are filled by WriteYData from the decoded date and
                // minute fields.
                db.execSQL("CREATE TABLE TekFutureYDay (ServiceID, StockSeq, StockID, LastRealDate, LastSaveDate, " +
                        " TekOpen, TekHigh, TekLow, TekClose, TekVol, " +
                        " PRIMARY KEY (ServiceID, StockSeq))");

                db.execSQL("CREATE TABLE TekOption (ServiceID, StockSeq, IsCall, TekPeriod, TekDate, TekTime, " +
                        " TekOpen, TekHigh, TekLow, TekClose, TekVol, " +
                        " PRIMARY KEY (ServiceID, StockSeq, IsCall, TekPeriod, TekDate, TekTime))");
                db.execSQL("CREATE TABLE TekOptionYDay (ServiceID, StockSeq, IsCall, StockID, LastRealDate, LastSaveDate, " +
                        " TekOpen, TekHigh, TekLow, TekClose, TekVol, " +
                        " PRIMARY KEY (ServiceID, StockSeq, IsCall))");

                db.execSQL("CREATE TABLE TekUSStock (ServiceID, StockSeq, TekPeriod, TekDate, TekTime, " +
                        " TekOpen, TekHigh, TekLow, TekClose, TekVol, " +
                        " PRIMARY KEY (ServiceID, StockSeq, TekPeriod, TekDate, TekTime))");
                db.execSQL("CREATE TABLE TekUSStockYDay (ServiceID, StockSeq, StockID, LastRealDate, LastSaveDate, " +
                        " TekOpen, TekHigh, TekLow, TekClose, TekVol, " +
                        " PRIMARY KEY (ServiceID, StockSeq))");

                db.execSQL("CREATE TABLE TekHKStock (ServiceID, StockSeq, TekPeriod, TekDate, TekTime, " +
                        " TekOpen, TekHigh, TekLow, TekClose, TekVol, " +
                        " PRIMARY KEY (ServiceID, StockSeq, TekPeriod, TekDate, TekTime))");
                db.execSQL("CREATE TABLE TekHKStockYDay (ServiceID, StockSeq, StockID, LastRealDate, LastSaveDate, " +
                        " TekOpen, TekHigh, TekLow, TekClose, TekVol, " +
                        " PRIMARY KEY (ServiceID, StockSeq))");

                db.execSQL("CREATE TABLE TekCNStock (ServiceID, StockSeq, TekPeriod, TekDate, TekTime, " +
                        " TekOpen, TekHigh, TekLow, TekClose, TekVol, " +
                        " PRIMARY KEY (ServiceID, StockSeq, TekPeriod, TekDate, TekTime))");
                db.execSQL("CREATE TABLE TekCNStockYDay (ServiceID, StockSeq, StockID, LastRealDate, LastSaveDate, " +
                        " TekOpen, TekHigh, TekLow, TekClose, TekVol, " +
                        " PRIMARY KEY (ServiceID, StockSeq))");
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Runs whether or not creation succeeded; without setTransactionSuccessful the whole
            // schema is rolled back.
            db.endTransaction();
        }

        /**
         * Drops all ten tables in one committed transaction and then rebuilds them; nothing is
         * migrated, so the history has to be fetched again.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.beginTransaction();

            db.execSQL("DROP TABLE IF EXISTS TekFuture");
            db.execSQL("DROP TABLE IF EXISTS TekFutureYDay");
            db.execSQL("DROP TABLE IF EXISTS TekOption");
            db.execSQL("DROP TABLE IF EXISTS TekOptionYDay");
            db.execSQL("DROP TABLE IF EXISTS TekUSStock");
            db.execSQL("DROP TABLE IF EXISTS TekUSStockYDay");
            db.execSQL("DROP TABLE IF EXISTS TekHKStock");
            db.execSQL("DROP TABLE IF EXISTS TekHKStockYDay");
            db.execSQL("DROP TABLE IF EXISTS TekCNStock");
            db.execSQL("DROP TABLE IF EXISTS TekCNStockYDay");

            db.setTransactionSuccessful();
            db.endTransaction();

            // onCreate opens its own transaction, which starts only after the drops have
            // committed.
            onCreate(db);
        }


        /**
         * Left empty, so opening the database does no extra setup.
         */
        @Override
        public void onOpen(SQLiteDatabase db) {
        }

    }

/*
 * 直接儲存/新增至資料庫中
 * lKLineType用Decod Type
 */
    public boolean WriteData(KLINE_DECODE stKDecode, STOCK_NAME_INFO stStockNameInfo) {
        // Stores decoded bars for one stock and returns true once the transaction commits. A bar
        // whose key is already stored is left untouched, so the first write wins, except that a
        // newer week or month bar replaces the newest stored one. Returns false without a
        // database, for an empty decode, for an unsupported service or on an SQL error, and any
        // rows written so far are rolled back.
        if (database == null) return false;

        // An empty decode returns false, the same value a failure returns.
        if (stKDecode == null || stKDecode.lKLineCount == 0) return false;

        // yyyymmdd cut-off; minute bars dated before it are dropped. It stays 0 for day, week and
        // month bars, so every dated bar of those types is kept.
        int lLimitDate = 0;
        boolean bLimitDate = false;
        STOCK_TIME_DATA stStkTime = null;

        // Services 30, 17 and 18 use the new type numbering, where minute types are 3 and above;
        // klineType2MinPeriod gives the width in minutes.
        if (stKDecode.byService == 30 || stKDecode.byService == 17 || stKDecode.byService == 18) {
            if (stKDecode.lKLineType >= 3) {
                bLimitDate = true;
                stStkTime = new STOCK_TIME_DATA();
                stStkTime.ServiceID = stStockNameInfo.ServiceID;
                stStkTime.StkSeq = stStockNameInfo.StockSeq;
                // GetMarketTime fills StkAMStartTime, which the loop below adds to each minute
                // bar's time.
                parent.get(stKDecode.byService).GetMarketTime(stStkTime);

                int iTradeDate = parent.get(stKDecode.byService).GetTradeDate(stStockNameInfo.ServiceID, stStockNameInfo.StockSeq);
                int iMinPeriod = ENCODE_DECODE_DEFINE.klineType2MinPeriod((int)stKDecode.lKLineType);
                // getLastLimitDate counts back a width-dependent number of trading days in
                // readAllCache, or calendar days when the cache is empty; a 5-minute type uses 20.
                lLimitDate = this.getLastLimitDate(iTradeDate, iMinPeriod);
            }
        } else if (stKDecode.lKLineType == 2
                || stKDecode.lKLineType == 1
                || stKDecode.lKLineType == 5
                || stKDecode.lKLineType == 6
                || stKDecode.lKLineType == 7) {
            // Old numbering for minute types: 2 is 1-minute, 1 is 5-minute, and 5, 6, 7 are 15,
            // 30, 60 minutes, the same mapping as the old branch of convertPeriodToDecodePeriod.
            bLimitDate = true;
            stStkTime = new STOCK_TIME_DATA();
            stStkTime.ServiceID = stStockNameInfo.ServiceID;
            stStkTime.StkSeq = stStockNameInfo.StockSeq;
            parent.get(stKDecode.byService).GetMarketTime(stStkTime);

            int iTradeDate = parent.get(stKDecode.byService).GetTradeDate(stStockNameInfo.ServiceID, stStockNameInfo.StockSeq);
            int lMin;
            int iType = (int)stKDecode.lKLineType;
            if (iType == 2) {
                lMin = 1;
            } else if (iType == 5) {
                lMin = 15;
            } else if (iType == 6) {
                lMin = 30;
            } else if (iType == 7) {
                lMin = 60;
            } else {
                lMin = 5;
            }
            lLimitDate = this.getLastLimitDate(iTradeDate, lMin);
        }

        // iPeriod uses old numbering for every service (3 week, 4 month) and only steers the
        // week/month replacement; the TekPeriod column still receives the unconverted lKLineType.
        int iPeriod = (int) stKDecode.lKLineType;
        if (stKDecode.byService == 30 || stKDecode.byService == 17 || stKDecode.byService == 18) {
            iPeriod = ENCODE_DECODE_DEFINE.type2KlineOldType((int)stKDecode.lKLineType);
        }
        // Step code passed to StkStepToPrice: StockType when ServiceID is 2, otherwise StockStep.
        byte byStep = (stStockNameInfo.ServiceID == 2) ? stStockNameInfo.StockName.StockType : stStockNameInfo.StockName.StockStep;

        // One transaction for the whole batch. Every return inside the try still passes through
        // finally, and a return before setTransactionSuccessful rolls the batch back.
        database.beginTransaction();
        try {
            String sqlText = "";
            int iLastDate = 0;

            // For week and month bars the newest stored date is read once, before the loop;
            // iLastDate stays 0 when nothing is stored.
            if (iPeriod == 3 || iPeriod == 4){
                if (stKDecode.byService == 28) {
                    sqlText = String.format(Locale.TAIWAN,
                            "SELECT TekDate FROM TekOption " +
                                    " WHERE ServiceID=%d AND StockSeq=%d AND IsCall=%d AND TekPeriod=%d" +
                                    " ORDER BY TekDate DESC LIMIT 1",
                            stKDecode.byService, stStockNameInfo.StockSeq, (stKDecode.options == 0 ? 1 : 0), stKDecode.lKLineType);
                } else if (stKDecode.byService == 29 || stKDecode.byService == 30 || stKDecode.byService == 17 || stKDecode.byService == 18) {
                    String sTable = tekTableName(stKDecode.byService);
                    sqlText = String.format(Locale.TAIWAN,
                            "SELECT TekDate FROM %s " +
                                    " WHERE ServiceID=%d AND StockSeq=%d AND TekPeriod=%d" +
                                    " ORDER BY TekDate DESC LIMIT 1",
                            sTable, stKDecode.byService, stStockNameInfo.StockSeq, stKDecode.lKLineType);
                } else {
                    // Services without a table return false here, and finally rolls back the empty
                    // transaction.
                    return false;
                }

                Cursor cursor = database.rawQuery(sqlText, null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    iLastDate = cursor.getInt(0);
                }
                cursor.close();
            }

            byte byService = stStockNameInfo.ServiceID;

            // arrayKLine is read by index up to lKLineCount, so it must hold at least that many
            // entries.
            for (int i = 0; i < stKDecode.lKLineCount; i++) {
                KLINE_DECODE_DATA stKData = stKDecode.arrayKLine.get(i);
                // Bars without a positive date carry nothing to key on and are skipped.
                if (stKData.lDate <= 0) continue;
                // Minute bars older than the cut-off are skipped; with a cut-off of 20240105 a bar
                // dated 20240104 is dropped and one dated 20240105 is kept.
                if (bLimitDate && stKData.lDate < lLimitDate) continue;

                // The minute-of-day conversion is skipped when ServiceID is 2 and iPeriod is 2.
                if (!(stStockNameInfo.ServiceID == 2 && iPeriod == 2)) {
                    if (bLimitDate && stStkTime != null) {
                        // For minute bars, the decoded minute plus the session start, modulo 1440,
                        // gives the stored minute of day: start 525 with lMin 30 gives 555, and
                        // start 900 with lMin 600 gives 1500 % 1440 = 60.
                        stKData.lMin += stStkTime.StkAMStartTime;
                        stKData.lMin %= 1440;
                    } else if (!bLimitDate && stStockNameInfo.StockName.AMPMFlag && !stStockNameInfo.StockName.FuturePMFlag) {
                        // Day-type bars of stocks with AMPMFlag but no FuturePMFlag are stamped
                        // 720 (12*60); the readers compare TekTime with 720 when deciding which
                        // row's close a folded week or month bar takes.
                        stKData.lMin = 720;
                    }
                }

                // Bars whose open, high, low and close are all zero are not stored unless the
                // stock is flagged FutureSpread.
                if (stStockNameInfo.StockName.FutureSpread
                        || stKData.lOpen != 0 || stKData.lHigh != 0 || stKData.lLow != 0 || stKData.lClose != 0) {
                    sqlText = "";
                    if (stKDecode.byService == 28) {
                        sqlText = String.format(Locale.TAIWAN,
                                "SELECT * FROM TekOption " +
                                        " WHERE ServiceID=%d AND StockSeq=%d AND IsCall=%d AND TekPeriod=%d AND TekDate=%d AND TekTime=%d",
                                stKDecode.byService, stStockNameInfo.StockSeq, (stKDecode.options == 0 ? 1 : 0), stKDecode.lKLineType, stKData.lDate, stKData.lMin);
                    } else if (stKDecode.byService == 29 || stKDecode.byService == 30 || stKDecode.byService == 17 || stKDecode.byService == 18) {
                        String sTable = tekTableName(stKDecode.byService);
                        sqlText = String.format(Locale.TAIWAN,
                                "SELECT * FROM %s " +
                                        " WHERE ServiceID=%d AND StockSeq=%d AND TekPeriod=%d AND TekDate=%d AND TekTime=%d",
                                sTable, stKDecode.byService, stStockNameInfo.StockSeq, stKDecode.lKLineType, stKData.lDate, stKData.lMin);
                    } else {
                        return false;
                    }

                    // Probe on the full key; when a row exists nothing is written for this bar.
                    Cursor cursor = database.rawQuery(sqlText, null);
                    boolean isExisted = cursor.getCount() > 0;
                    cursor.close();

                    if (!isExisted) {
                        // If a new week or month bar falls in the same week (days/7) or month as
                        // the newest stored bar, the stored bar is deleted first, so the newer bar
                        // replaces it. Example: 20240315 gives month 20240315/100 = 202403.
                        if (iPeriod == 3 || iPeriod == 4) {
                            boolean bLastSame = true;
                            if (iPeriod == 3) {
                                int iWeek = DateConvert.DateToDays(stKData.lDate);
                                iWeek /= 7;
                                if (DateConvert.DateToDays(iLastDate) / 7 != iWeek) {
                                    bLastSame = false;
                                }
                            } else {
                                int iMonth = stKData.lDate / 100;
                                if (iLastDate / 100 != iMonth) {
                                    bLastSame = false;
                                }
                            }

                            if (bLastSame) {
                                if (stKDecode.byService == 28) {
                                    sqlText = String.format(Locale.TAIWAN,
                                            "DELETE FROM TekOption " +
                                                    " WHERE ServiceID=%d AND StockSeq=%d AND IsCall=%d AND TekPeriod=%d AND TekDate=%d",
                                            stKDecode.byService, stStockNameInfo.StockSeq, (stKDecode.options == 0 ? 1 : 0), stKDecode.lKLineType, iLastDate);
                                } else if (stKDecode.byService == 29 || stKDecode.byService == 30 || stKDecode.byService == 17 || stKDecode.byService == 18) {
                                    String sTable = tekTableName(stKDecode.byService);
                                    sqlText = String.format(Locale.TAIWAN,
                                            "DELETE FROM %s " +
                                                    " WHERE ServiceID=%d AND StockSeq=%d AND TekPeriod=%d AND TekDate=%d",
                                            sTable, stKDecode.byService, stStockNameInfo.StockSeq, stKDecode.lKLineType, iLastDate);
                                }
                                database.execSQL(sqlText);
                            }
                        }

                        // Reached only for a bar whose key is new, after any same-week or
                        // same-month row has been deleted.
                        ContentValues values = new ContentValues();

                        int lTekOpen, lTekHigh, lTekLow, lTekClose;
                        // Services 30, 17 and 18 store prices as decoded; the others are converted
                        // from step units by StkStepToPrice.
                        if (stKDecode.byService == 30 || stKDecode.byService == 17 || stKDecode.byService == 18) {
                            lTekOpen = (int) stKData.lOpen;
                            lTekHigh = (int) stKData.lHigh;
                            lTekLow = (int) stKData.lLow;
                            lTekClose = (int) stKData.lClose;
                        } else {
                            lTekOpen = CStkStep.StkStepToPrice((int) stKData.lOpen, byStep, byService);
                            lTekHigh = CStkStep.StkStepToPrice((int) stKData.lHigh, byStep, byService);
                            lTekLow = CStkStep.StkStepToPrice((int) stKData.lLow, byStep, byService);
                            lTekClose = CStkStep.StkStepToPrice((int) stKData.lClose, byStep, byService);
                        }

                        values.put("ServiceID", stKDecode.byService);
                        // The StockSeq column takes lInternalID from the decode.
                        values.put("StockSeq", stKDecode.lInternalID);
                        if (stKDecode.byService == 28) {
                            // IsCall is 1 when the decode's options is 0; the same mapping holds
                            // on every option path (decode options 0, IsCall 1, OptionType 1).
                            values.put("IsCall", (stKDecode.options == 0 ? 1 : 0));
                        }
                        values.put("TekPeriod", stKDecode.lKLineType);
                        values.put("TekDate", stKData.lDate);
                        values.put("TekTime", stKData.lMin);
                        values.put("TekOpen", lTekOpen);
                        values.put("TekHigh", lTekHigh);
                        values.put("TekLow", lTekLow);
                        values.put("TekClose", lTekClose);
                        values.put("TekVol", stKData.lVolume);

                        // tekTableName always returns a real table here, since unsupported
                        // services returned false earlier.
                        String sTable = tekTableName(stKDecode.byService);
                        // SQLiteDatabase.insert reports failure by returning -1 instead of
                        // throwing, so one rejected row does not abort the batch.
                        database.insert(sTable, null, values);
                    }
                }
            }

            database.setTransactionSuccessful();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
    }

    // 儲存對應的昨日資訊
    public boolean WriteYData(KLINE_DECODE stKLineDecode, STOCK_NAME_INFO[] pStockKNameInfo) {
        // Writes one previous-day summary per decoded record, pairing arrayKLine.get(i) with
        // pStockKNameInfo[i]; an existing row is updated, otherwise one is inserted. Records with
        // no name info, a non-positive lSeq, an empty name or a deleted stock are skipped and make
        // the result false, yet valid rows are still committed. An unsupported service returns
        // false and rolls back the whole batch.
        if (database == null) return false;

        if (stKLineDecode == null || pStockKNameInfo == null) {
            return false;
        }

        // Set for every skipped record; it changes only the return value, not whether the
        // transaction commits.
        boolean bErr = false;

        database.beginTransaction();
        try {
            String sqlText;

            for (int i = 0; i < stKLineDecode.lKLineCount; i++) {
                // pStockKNameInfo must be at least lKLineCount long, since it is indexed alongside
                // the decoded list.
                if (pStockKNameInfo[i] == null) {
                    bErr = true;
                    continue;
                }

                byte byService = pStockKNameInfo[i].ServiceID;
                KLINE_DECODE_DATA stKData = stKLineDecode.arrayKLine.get(i);

                // A non-positive sequence cannot key a row; it is logged through TekWriteLog and
                // skipped.
                if (stKData.lSeq <= 0) {
                    bErr = true;
                    TekWriteLog.WriteLog("WriteYData: StockSeq=" + pStockKNameInfo[i].StockSeq + " error!");
                    continue;
                }

                // A name whose first character is 0 counts as empty.
                if (pStockKNameInfo[i].StockName.StockName == null || pStockKNameInfo[i].StockName.StockName[0] == 0
                        || pStockKNameInfo[i].StockName.StockDel == 1) {
                    bErr = true;
                    continue;
                }

                byte byStep = (pStockKNameInfo[i].ServiceID == 2) ? pStockKNameInfo[i].StockName.StockType : pStockKNameInfo[i].StockName.StockStep;

                // The existence probe has its own try, so a failing SELECT marks an error and
                // falls through to the INSERT branch.
                boolean isExisted;
                Cursor cursor = null;
                try {
                    if (stKLineDecode.byService == 28) {
                        sqlText = String.format(Locale.TAIWAN,
                                "SELECT * FROM TekOptionYDay " +
                                        " WHERE ServiceID=%d AND StockSeq=%d AND IsCall=%d",
                                stKLineDecode.byService, pStockKNameInfo[i].StockSeq, (stKData.options == 0 ? 1 : 0));
                    } else if (stKLineDecode.byService == 29 || stKLineDecode.byService == 30 || stKLineDecode.byService == 17 || stKLineDecode.byService == 18) {
                        String sTable = yDayTableName(stKLineDecode.byService);
                        sqlText = String.format(Locale.TAIWAN,
                                "SELECT * FROM %s " +
                                        " WHERE ServiceID=%d AND StockSeq=%d ",
                                sTable, stKLineDecode.byService, pStockKNameInfo[i].StockSeq);
                    } else {
                        return false;
                    }

                    cursor = database.rawQuery(sqlText, null);
                    isExisted = cursor.getCount() > 0;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    bErr = true;
                    isExisted = false;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // Price values feed the %d fields of the SQL text below.
                long lTekOpen, lTekHigh, lTekLow, lTekClose;
                if (stKLineDecode.byService == 30 || stKLineDecode.byService == 17 || stKLineDecode.byService == 18) {
                    lTekOpen = stKData.lOpen;
                    lTekHigh = stKData.lHigh;
                    lTekLow = stKData.lLow;
                    lTekClose = stKData.lClose;
                } else {
                    lTekOpen = CStkStep.StkStepToPrice((int) stKData.lOpen, byStep, byService);
                    lTekHigh = CStkStep.StkStepToPrice((int) stKData.lHigh, byStep, byService);
                    lTekLow = CStkStep.StkStepToPrice((int) stKData.lLow, byStep, byService);
                    lTekClose = CStkStep.StkStepToPrice((int) stKData.lClose, byStep, byService);
                }

                // StockID 以參數綁定
                String sStockID = new String(pStockKNameInfo[i].StockName.StockID);
                // Existing row: everything but the key is overwritten; LastSaveDate takes the
                // decoded lMin and LastRealDate the decoded lDate.
                if (isExisted) {
                    if (stKLineDecode.byService == 28) {
                        sqlText = String.format(Locale.TAIWAN,
                                "UPDATE TekOptionYDay SET StockID=?, TekOpen=%d, TekHigh=%d, TekLow=%d, TekClose=%d, TekVol=%d, " +
                                        " LastSaveDate=%d, LastRealDate=%d" +
                                        " WHERE ServiceID=%d AND StockSeq=%d AND IsCall=%d",
                                lTekOpen, lTekHigh, lTekLow, lTekClose, stKData.lVolume,
                                stKData.lMin, stKData.lDate, stKLineDecode.byService, stKData.lSeq, (stKData.options == 0 ? 1 : 0));
                    } else if (stKLineDecode.byService == 29 || stKLineDecode.byService == 30 || stKLineDecode.byService == 17 || stKLineDecode.byService == 18) {
                        String sTable = yDayTableName(stKLineDecode.byService);
                        sqlText = String.format(Locale.TAIWAN,
                                "UPDATE %s SET StockID=?, TekOpen=%d, TekHigh=%d, TekLow=%d, TekClose=%d, TekVol=%d, " +
                                        " LastSaveDate=%d, LastRealDate=%d" +
                                        " WHERE ServiceID=%d AND StockSeq=%d",
                                sTable, lTekOpen, lTekHigh, lTekLow, lTekClose, stKData.lVolume,
                                stKData.lMin, stKData.lDate, stKLineDecode.byService, stKData.lSeq);
                    } else {
                        return false;
                    }
                } else {
                    // No row yet: insert with the same field mapping; for service 29 the table is
                    // named directly and matches what yDayTableName returns.
                    if (stKLineDecode.byService == 28) {
                        sqlText = String.format(Locale.TAIWAN,
                                "INSERT INTO TekOptionYDay " +
                                        " (ServiceID, StockSeq, IsCall, StockID, " +
                                        " TekOpen, TekHigh, TekLow, TekClose, TekVol, " +
                                        "  LastSaveDate, LastRealDate) " +
                                        " VALUES(%d, %d, %d, ?, " +
                                        " %d, %d, %d, %d, %d, " +
                                        " %d, %d)",
                                stKLineDecode.byService, stKData.lSeq, (stKData.options == 0 ? 1 : 0),
                                lTekOpen, lTekHigh, lTekLow, lTekClose, stKData.lVolume,
                                stKData.lMin, stKData.lDate);
                    } else if (stKLineDecode.byService == 29) {
                        sqlText = String.format(Locale.TAIWAN,
                                "INSERT INTO TekFutureYDay " +
                                        " (ServiceID, StockSeq, StockID, " +
                                        " TekOpen, TekHigh, TekLow, TekClose, TekVol, " +
                                        "  LastSaveDate, LastRealDate) " +
                                        " VALUES(%d, %d, ?, " +
                                        " %d, %d, %d, %d, %d, " +
                                        " %d, %d)",
                                stKLineDecode.byService, stKData.lSeq,
                                lTekOpen, lTekHigh, lTekLow, lTekClose, stKData.lVolume,
                                stKData.lMin, stKData.lDate);
                    } else if (stKLineDecode.byService == 30 || stKLineDecode.byService == 17 || stKLineDecode.byService == 18) {
                        String sTable = yDayTableName(stKLineDecode.byService);
                        sqlText = String.format(Locale.TAIWAN,
                                "INSERT INTO %s " +
                                        " (ServiceID, StockSeq, StockID, " +
                                        " TekOpen, TekHigh, TekLow, TekClose, TekVol, " +
                                        "  LastSaveDate, LastRealDate) " +
                                        " VALUES(%d, %d, ?, " +
                                        " %d, %d, %d, %d, %d, " +
                                        " %d, %d)",
                                sTable, stKLineDecode.byService, stKData.lSeq,
                                lTekOpen, lTekHigh, lTekLow, lTekClose, stKData.lVolume,
                                stKData.lMin, stKData.lDate);
                    } else {
                        return false;
                    }
                }

                // Every statement built above has exactly one ? placeholder, so the one-element
                // array fits; a failure here jumps to the outer catch and rolls back the batch.
                database.execSQL(sqlText, new Object[]{sStockID});
            }

            database.setTransactionSuccessful();
            // Commits even when records were skipped, and reports the skips through the return
            // value.
            return !bErr;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            database.endTransaction();
        }

        // Reached only after an exception, when the transaction has been rolled back.
        return false;
    }

    /* 清除個股對應的K線
     * @param bYday TRUE: 刪除日/週/月K線及昨日資訊，FALSE: 刪除分K線
     */
    public boolean ClearStock(boolean bYday, byte byService, short nID, byte options) {
        // Deletes one stock's bars of one group and, when bYday is set, its YDay row, then resets
        // both supply slots and the daily cache whatever the outcome. Services 28 and 29 number
        // day, week and month as 0, 3, 4 and minutes as 2, 1, 5, 6, 7; services 30, 17 and 18 use
        // 0, 1, 2 and 3 to 7, as in convertPeriodToDecodePeriod.
        if (database == null) return false;

        String sqlText = "";

        if (bYday) {
            if (byService == 28) {
                // IsCall comes from options == 1 here, so this parameter follows the OptionType
                // convention, not the decode options of WriteData.
                sqlText = String.format(Locale.TAIWAN,
                        "DELETE FROM TekOption " +
                                " WHERE ServiceID=%d AND StockSeq=%d AND IsCall=%d AND TekPeriod IN(%d, %d, %d)",
                        byService, nID, (options == 1 ? 1 : 0), 0, 3, 4);
            } else if (byService == 29) {
                sqlText = String.format(Locale.TAIWAN,
                        "DELETE FROM TekFuture " +
                                " WHERE ServiceID=%d AND StockSeq=%d AND TekPeriod IN(%d, %d, %d)",
                        byService, nID, 0, 3, 4);
            } else if (byService == 30 || byService == 17 || byService == 18) {
                String sTable = tekTableName(byService);
                sqlText = String.format(Locale.TAIWAN,
                        "DELETE FROM %s " +
                                " WHERE ServiceID=%d AND StockSeq=%d AND TekPeriod IN(%d, %d, %d)",
                        sTable, byService, nID, 0, 1, 2);
            } else {
                return false;
            }
        } else {
            if (byService == 28) {
                sqlText = String.format(Locale.TAIWAN,
                        "DELETE FROM TekOption " +
                                " WHERE ServiceID=%d AND StockSeq=%d AND IsCall=%d AND TekPeriod IN(%d, %d, %d, %d, %d)",
                        byService, nID, (options == 1 ? 1 : 0), 2, 1, 5, 6, 7);
            } else if (byService == 29) {
                sqlText = String.format(Locale.TAIWAN,
                        "DELETE FROM TekFuture " +
                                " WHERE ServiceID=%d AND StockSeq=%d AND TekPeriod IN(%d, %d, %d, %d, %d)",
                        byService, nID, 2, 1, 5, 6, 7);
            } else if (byService == 30 || byService == 17 || byService == 18) {
                String sTable = tekTableName(byService);
                sqlText = String.format(Locale.TAIWAN,
                        "DELETE FROM %s " +
                                " WHERE ServiceID=%d AND StockSeq=%d AND TekPeriod IN(%d, %d, %d, %d, %d)",
                        sTable, byService, nID, 3, 4, 5, 6, 7);
            } else {
                return false;
            }
        }

        boolean bRet = true;

        // Bars and the YDay row are removed in separate transactions, so the bar deletion can
        // commit while the YDay deletion fails; the result is false if either fails.
        database.beginTransaction();
        try {
            database.execSQL(sqlText);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            bRet = false;
        } finally {
            database.endTransaction();
        }

        if (bYday) {
            sqlText = "";
            if (byService == 28) {
                sqlText = String.format(Locale.TAIWAN,
                        "DELETE FROM TekOptionYDay " +
                                " WHERE ServiceID=%d AND StockSeq=%d AND IsCall=%d",
                        byService, nID, (options == 1 ? 1 : 0));
            } else if (byService == 29) {
                sqlText = String.format(Locale.TAIWAN,
                        "DELETE FROM TekFutureYDay " +
                                " WHERE ServiceID=%d AND StockSeq=%d",
                        byService, nID);
            } else {
                // Only services 30, 17 and 18 reach this branch, since others returned false
                // above.
                String sTable = yDayTableName(byService);
                sqlText = String.format(Locale.TAIWAN,
                        "DELETE FROM %s " +
                                " WHERE ServiceID=%d AND StockSeq=%d",
                        sTable, byService, nID);
            }

            database.beginTransaction();
            try {
                database.execSQL(sqlText);
                database.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
                bRet = false;
            } finally {
                database.endTransaction();
            }
        }

        // Only the key and progress fields are cleared; dateStart, dateEnd, minute and
        // lastRequestMinDate keep their values, and service 0 matches nothing, so the next
        // selectState rebuilds the slot.
        futureState.service = 0;
        futureState.stockSeq = 0;
        futureState.option = 0;
        futureState.period = 0;
        futureState.dataPos = 0;
        futureState.dataNum = 0;

        optionState.service = 0;
        optionState.stockSeq = 0;
        optionState.option = 0;
        optionState.period = 0;
        optionState.dataPos = 0;
        optionState.dataNum = 0;

        // Emptied so the next minute read reloads daily bars for getLastLimitDate.
        readAllCache.initialize();
        return bRet;
    }

    /**
     * Same group split as ClearStock, applied to every stock in every bar table, in one
     * transaction so either all deletions land or none do; YDay tables are emptied only with the
     * day group.
     */
    public boolean ClearFile(boolean bYday) {
        if (database == null) return false;

        boolean bRet = true;

        database.beginTransaction();
        try {
            String sqlText;
            if (bYday) {
                sqlText = String.format(Locale.TAIWAN,
                        "DELETE FROM TekFuture " +
                                " WHERE TekPeriod IN(%d, %d, %d)",
                        0, 3, 4);
                database.execSQL(sqlText);

                sqlText = String.format(Locale.TAIWAN,
                        "DELETE FROM TekOption " +
                                " WHERE TekPeriod IN(%d, %d, %d)",
                        0, 3, 4);
                database.execSQL(sqlText);

                sqlText = String.format(Locale.TAIWAN,
                        "DELETE FROM TekUSStock " +
                                " WHERE TekPeriod IN(%d, %d, %d)",
                        0, 1, 2);
                database.execSQL(sqlText);

                sqlText = String.format(Locale.TAIWAN,
                        "DELETE FROM TekHKStock " +
                                " WHERE TekPeriod IN(%d, %d, %d)",
                        0, 1, 2);
                database.execSQL(sqlText);

                sqlText = String.format(Locale.TAIWAN,
                        "DELETE FROM TekCNStock " +
                                " WHERE TekPeriod IN(%d, %d, %d)",
                        0, 1, 2);
                database.execSQL(sqlText);
            } else {
                sqlText = String.format(Locale.TAIWAN,
                        "DELETE FROM TekFuture " +
                                " WHERE TekPeriod IN(%d, %d, %d, %d, %d)",
                        2, 1, 5, 6, 7);
                database.execSQL(sqlText);

                sqlText = String.format(Locale.TAIWAN,
                        "DELETE FROM TekOption " +
                                " WHERE TekPeriod IN(%d, %d, %d, %d, %d)",
                        2, 1, 5, 6, 7);
                database.execSQL(sqlText);

                sqlText = String.format(Locale.TAIWAN,
                        "DELETE FROM TekUSStock " +
                                " WHERE TekPeriod IN(%d, %d, %d, %d, %d)",
                        3, 4, 5, 6, 7);
                database.execSQL(sqlText);

                sqlText = String.format(Locale.TAIWAN,
                        "DELETE FROM TekHKStock " +
                                " WHERE TekPeriod IN(%d, %d, %d, %d, %d)",
                        3, 4, 5, 6, 7);
                database.execSQL(sqlText);

                sqlText = String.format(Locale.TAIWAN,
                        "DELETE FROM TekCNStock " +
                                " WHERE TekPeriod IN(%d, %d, %d, %d, %d)",
                        3, 4, 5, 6, 7);
                database.execSQL(sqlText);
            }

            if (bYday) {
                sqlText = "DELETE FROM TekFutureYDay";
                database.execSQL(sqlText);

                sqlText = "DELETE FROM TekOptionYDay";
                database.execSQL(sqlText);

                sqlText = "DELETE FROM TekUSStockYDay";
                database.execSQL(sqlText);

                sqlText = "DELETE FROM TekHKStockYDay";
                database.execSQL(sqlText);

                sqlText = "DELETE FROM TekCNStockYDay";
                database.execSQL(sqlText);
            }

            database.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            bRet = false;
        } finally {
            database.endTransaction();
        }

        // Slots and cache are reset even when the deletions failed and were rolled back.
        futureState.service = 0;
        futureState.stockSeq = 0;
        futureState.option = 0;
        futureState.period = 0;
        futureState.dataPos = 0;
        futureState.dataNum = 0;

        optionState.service = 0;
        optionState.stockSeq = 0;
        optionState.option = 0;
        optionState.period = 0;
        optionState.dataPos = 0;
        optionState.dataNum = 0;

        readAllCache.initialize();
        return bRet;
    }

    // =================================================
    //	清除全部資訊
    // =================================================
	public boolean ClearFile(){
            // Empties all ten tables in one transaction and resets the slots and the cache; the
            // schema itself is kept.
            if (database == null) return false;

            boolean bRet = true;

            database.beginTransaction();
            try {
                String sqlText = "DELETE FROM TekFuture";
                database.execSQL(sqlText);

                sqlText = "DELETE FROM TekOption";
                database.execSQL(sqlText);

                sqlText = "DELETE FROM TekUSStock";
                database.execSQL(sqlText);

                sqlText = "DELETE FROM TekHKStock";
                database.execSQL(sqlText);

                sqlText = "DELETE FROM TekCNStock";
                database.execSQL(sqlText);

                sqlText = "DELETE FROM TekFutureYDay";
                database.execSQL(sqlText);

                sqlText = "DELETE FROM TekOptionYDay";
                database.execSQL(sqlText);

                sqlText = "DELETE FROM TekUSStockYDay";
                database.execSQL(sqlText);

                sqlText = "DELETE FROM TekHKStockYDay";
                database.execSQL(sqlText);

                sqlText = "DELETE FROM TekCNStockYDay";
                database.execSQL(sqlText);

                database.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
                bRet = false;
            } finally {
                database.endTransaction();
            }

            futureState.service = 0;
            futureState.stockSeq = 0;
            futureState.option = 0;
            futureState.period = 0;
            futureState.dataPos = 0;
            futureState.dataNum = 0;

            optionState.service = 0;
            optionState.stockSeq = 0;
            optionState.option = 0;
            optionState.period = 0;
            optionState.dataPos = 0;
            optionState.dataNum = 0;

            readAllCache.initialize();
            return bRet;
    }

    // =================================================
    //	補足資料庫內的資料
    //	dwLastDateTime <= 0 時使用上次要求的分時日期
    // =================================================
    public boolean Supply(TEK_STK_DATA_READ stKRead,
                       int dwDate, int dwLastDateTime, TEK_STK_YESTERDAY_READ stKYRead) {
        // Compares the stored date range of the request's period with what is wanted and sends:
        // full history when nothing is stored, then the newer gap up to dwDate when the
        // previous-day summary shows it, then the older gap back to dwLastDateTime or the supply
        // limit. dwDate is a DateConvert day number while stored dates are yyyymmdd. Returns true
        // only when a combined request was sent for a service other than 30, 17 and 18.
        if (database == null) return false;

        if (debugEnabled) {
            int iLogDate = DateConvert.DaysToDate(dwDate);
            Log.e(LOG_TAG, String.format(Locale.TAIWAN,
                    "Supply: (%d, %d) Date=%d", stKRead.byService, stKRead.TekDataSeq, iLogDate));
        }

        // stateFor also claims or updates a slot for this stock through selectState.
        SupplyState stState = stateFor(stKRead);
        // When the slot holds no date either, the value stays 0 and bDate below marks every
        // request as a date request.
        if (dwLastDateTime <= 0)
            dwLastDateTime = stState.lastRequestMinDate;
        int iPeriod = convertPeriodToDecodePeriod(stKRead.byService, (byte) stKRead.TekPeriod, stKRead.TekMinute);
        // Copied into bDateRequest of every request built below.
        boolean bDate = (dwLastDateTime == 0);
        String sqlText = "";

        // Same value as iPeriod, computed without the byte cast.
        int iReqPeriod = convertPeriodToDecodePeriod(stKRead.byService, stKRead.TekPeriod, stKRead.TekMinute);
        int[] iNewDate = new int[2];

        try {
            if (stKRead.byService == 28) {
                sqlText = String.format(Locale.TAIWAN,
                        "SELECT MIN(TekDate), MAX(TekDate) FROM TekOption " +
                                " WHERE ServiceID=%d AND StockSeq=%d AND IsCall=%d AND TekPeriod=%d ",
                        stKRead.byService, stKRead.TekDataSeq, (stKRead.OptionType == 1 ? 1 : 0), iReqPeriod);
            } else if (stKRead.byService == 29 || stKRead.byService == 30 || stKRead.byService == 17 || stKRead.byService == 18) {
                String sTable = tekTableName(stKRead.byService);
                sqlText = String.format(Locale.TAIWAN,
                        "SELECT MIN(TekDate), MAX(TekDate) FROM %s " +
                                " WHERE ServiceID=%d AND StockSeq=%d AND TekPeriod=%d ",
                        sTable, stKRead.byService, stKRead.TekDataSeq, iReqPeriod);
            } else {
                return false;
            }
            // The MIN/MAX query always yields one row; with no matching rows both aggregates are
            // NULL and getInt yields 0, which the test below reads as nothing stored.
            Cursor cursor = database.rawQuery(sqlText, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                iNewDate[0] = cursor.getInt(0);
                iNewDate[1] = cursor.getInt(1);
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Nothing stored for this period: request history ending at iToDate.
        if (iNewDate[0] == 0) {
            KLINE_ENCODE_MULTIDAY stKEnMulti = new KLINE_ENCODE_MULTIDAY();
            stKEnMulti.nID = stKRead.TekDataSeq;
            if (stKRead.byService == 28) {
                // Request options are 0 when OptionType is 1, the reverse of the IsCall mapping
                // used when the reply is written.
                stKEnMulti.options = (stKRead.OptionType == 1 ? (byte) 0 : (byte) 1);
            }
            stKEnMulti.byKLineType = (byte) iPeriod;
            stKEnMulti.bDateRequest = bDate;

            // 255 days by default. With TekDateStart set, the count runs from that date to iToDate
            // inclusive: a start at day 5000 and iToDate at day 5009 give 10.
            int dwStartDay = 255;
            // Daily bars of services other than 30, 17 and 18 end at the day before dwDate; every
            // other case ends at dwDate.
            int iToDate = (iPeriod == 0 ? dwDate - 1 : dwDate);
            if(stKRead.byService == 30 || stKRead.byService == 17 || stKRead.byService == 18){
                iToDate = dwDate;
            }

            // Type 0 asks for the default span, type 1 for the counted span set below.
            if (stKRead.TekDateStart == 0) {
                stKEnMulti.byRequestType = 0;
            } else {
                stKEnMulti.byRequestType = 1;
                dwStartDay = iToDate - DateConvert.DateToDays(stKRead.TekDateStart) + 1;
            }

            // A supply limit caps the count and forces type 1: with a limit of 60 the default 255
            // becomes 60.
            if (m_supplyLimitDays > 0) {
                if (dwStartDay > m_supplyLimitDays)
                    dwStartDay = m_supplyLimitDays;
                stKEnMulti.byRequestType = 1;
            }

            boolean bMulti = false;
            // Splits the count into chunks of at most 255, each starting 255 days before the
            // previous one: 600 becomes 255 and 255 with bNext set, then 90 with bNext clear.
            while (dwStartDay > 0) {
                int iNowDate = DateConvert.DaysToDate(iToDate);

                KLINE_ENCODE_REQUEST_SERIAL temp = new KLINE_ENCODE_REQUEST_SERIAL();
                temp.nStartYear = (short) (iNowDate / 10000);
                temp.byStartMonth = (byte) ((iNowDate % 10000) / 100);
                temp.byStartDay = (byte) (iNowDate % 100);
                temp.byForwardType = 0;

                if (dwStartDay > 255) {
                    temp.nRecords = 255;
                    temp.bNext = true;
                } else {
                    temp.nRecords = (short) dwStartDay;
                    temp.bNext = false;
                }

                stKEnMulti.vRequestSearial.add(temp);
                dwStartDay -= 255;
                iToDate -= 255;

                // Other services gather the chunks and send one request after the loop; 30, 17 and
                // 18 call Request after each chunk with the same object, so the second call
                // carries both chunks added so far.
                if (stKRead.byService != 30 && stKRead.byService != 17 && stKRead.byService != 18) {
                    bMulti = true;
                } else {
                    parent.get(stKRead.byService).Request((byte) 1, stKEnMulti);
                }
            }

            if (bMulti) {
                parent.get(stKRead.byService).Request((byte) 1, stKEnMulti);
            }

            // For 30, 17 and 18 the requests are sent but false is returned.
            return bMulti;
        }

        boolean bMulti = false;

        // 昨日資料超過資料庫內的資料需自動補下
        if (DateConvert.DateToDays(iNewDate[1]) < dwDate-1 &&
                (DateConvert.DateToDays(stKYRead.iDate) < dwDate ||
                (DateConvert.DateToDays(stKYRead.iDate) == dwDate && iNewDate[1] < stKYRead.pYData[0].StkLastDate))) {

            // Runs when the newest stored day is before dwDate - 1 and the previous-day summary is
            // either dated before dwDate, or dated dwDate with StkLastDate after the newest stored
            // date; pYData[0] is read only in that second case.
            KLINE_ENCODE_MULTIDAY stKEnMulti = new KLINE_ENCODE_MULTIDAY();
            stKEnMulti.nID = stKRead.TekDataSeq;
            if (stKRead.byService == 28) {
                stKEnMulti.options = (stKRead.OptionType == 1 ? (byte)0 : (byte)1);
            }
            stKEnMulti.byKLineType = (byte) iPeriod;
            stKEnMulti.byRequestType = (byte) 1;
            stKEnMulti.bDateRequest = bDate;

            int iToDate = (iPeriod == 0 ? dwDate-1 : dwDate);
            if(stKRead.byService == 30 || stKRead.byService == 17 || stKRead.byService == 18){
                iToDate = dwDate;
            }

            // Inclusive count from the newest stored day to iToDate: stored day 4990 and iToDate
            // 5000 give 11, so the newest stored day is asked for again.
            int dwStartDay = iToDate - DateConvert.DateToDays(iNewDate[1]) + 1;

            // Service 30 sends a single serial with the full count and no 255 split; 17 and 18 go
            // through the chunk loop.
            if (stKRead.byService != 30) {
                while (dwStartDay > 0) {
                    int iNowDate = DateConvert.DaysToDate(iToDate);

                    KLINE_ENCODE_REQUEST_SERIAL temp = new KLINE_ENCODE_REQUEST_SERIAL();
                    {
                        temp.nStartYear = (short) (iNowDate / 10000);
                        temp.byStartMonth = (byte) ((iNowDate % 10000) / 100);
                        temp.byStartDay = (byte) (iNowDate % 100);
                        temp.byForwardType = 0;

                        if (dwStartDay > 255) {
                            temp.nRecords = 255;
                            temp.bNext = true;
                        } else {
                            temp.nRecords = (short) dwStartDay;
                            temp.bNext = false;
                        }
                    }

                    stKEnMulti.vRequestSearial.add(temp);
                    dwStartDay -= 255;
                    iToDate -= 255;

                    if (stKRead.byService != 30 && stKRead.byService != 17 && stKRead.byService != 18) {
                        bMulti = true;
                    } else {
                        parent.get(stKRead.byService).Request((byte) 1, stKEnMulti);
                    }

                    // Stops after a chunk once DateMove(iNowDate, nRecords) falls before
                    // dwLastDateTime.
                    int iTryDate = DateConvert.DateMove(iNowDate, (int) temp.nRecords);
                    if (iTryDate < dwLastDateTime)
                        break;
                }
                if (bMulti) {
                    parent.get(stKRead.byService).Request((byte) 1, stKEnMulti);
                }
            } else {
                KLINE_ENCODE_REQUEST_SERIAL temp = new KLINE_ENCODE_REQUEST_SERIAL();
                int iNowDate = DateConvert.DaysToDate(iToDate);
                {
                    temp.nStartYear = (short) (iNowDate / 10000);
                    temp.byStartMonth = (byte) ((iNowDate % 10000) / 100);
                    temp.byStartDay = (byte) (iNowDate % 100);
                    temp.byForwardType = 0;

                    temp.nRecords = (short) dwStartDay;
                    temp.bNext = false;
                }

                stKEnMulti.vRequestSearial.add(temp);

                parent.get(stKRead.byService).Request((byte) 1, stKEnMulti);
            }

        }

        // lLimitDate is a day number; lDate, its yyyymmdd form, serves only to test whether a
        // limit applies.
        int lLimitDate = 0;
        int lDate = 0;
        if (m_supplyLimitDays > 0) {
            lLimitDate = dwDate - m_supplyLimitDays;
            lDate = DateConvert.DaysToDate(lLimitDate);
        }

        // 補完最小資料庫裡日期
        if (dwLastDateTime != 0 && iNewDate[0] > dwLastDateTime) {
            // Without a supply limit the back-fill reaches dwLastDateTime itself.
            if (lDate <= 0) {
                lLimitDate = DateConvert.DateToDays(dwLastDateTime);
            }

            KLINE_ENCODE_MULTIDAY stKEnMulti = new KLINE_ENCODE_MULTIDAY();
            {
                stKEnMulti.nID = stKRead.TekDataSeq;
                if (stKRead.byService == 28) {
                    stKEnMulti.options = (stKRead.OptionType == 1 ? (byte) 0 : (byte) 1);
                }
                stKEnMulti.byKLineType = (byte) iPeriod;
                stKEnMulti.bDateRequest = bDate;
            }

            // Back-fill ends the day before the oldest stored day: oldest at day 5010 and limit at
            // day 5000 give iToDate 5009 and iForward 10.
            int iToDate = DateConvert.DateToDays(iNewDate[0]) - 1;
            stKEnMulti.byRequestType = (byte) 1;
            // When the oldest stored day is already at or before the limit, iForward is 0 or less
            // and the loop below adds no serial.
            int iForward = iToDate - lLimitDate + 1;

            if (stKRead.byService != 30) {
                while (iForward > 0) {
                    int iNowDate = DateConvert.DaysToDate(iToDate);

                    KLINE_ENCODE_REQUEST_SERIAL temp = new KLINE_ENCODE_REQUEST_SERIAL();
                    {
                        temp.nStartYear = (short) (iNowDate / 10000);
                        temp.byStartMonth = (byte) ((iNowDate % 10000) / 100);
                        temp.byStartDay = (byte) (iNowDate % 100);
                        temp.byForwardType = 0;

                        if (iForward > 255) {
                            temp.nRecords = 255;
                            temp.bNext = true;
                        } else {
                            temp.nRecords = (short) iForward;
                            temp.bNext = false;
                        }
                    }

                    stKEnMulti.vRequestSearial.add(temp);
                    iForward -= 255;
                    iToDate -= 255;

                    if (stKRead.byService != 30 && stKRead.byService != 17 && stKRead.byService != 18) {
                        bMulti = true;
                    } else {
                        parent.get(stKRead.byService).Request((byte) 1, stKEnMulti);
                    }
                }
                if (bMulti) {
                    parent.get(stKRead.byService).Request((byte) 1, stKEnMulti);
                }
            } else {
                // Service 30 sends one serial covering the whole back-fill without chunking.
                KLINE_ENCODE_REQUEST_SERIAL temp = new KLINE_ENCODE_REQUEST_SERIAL();
                stKEnMulti.vRequestSearial.add(temp);

                {
                    int iNowDate = DateConvert.DaysToDate(iToDate);

                    temp.nStartYear = (short) (iNowDate / 10000);
                    temp.byStartMonth = (byte) ((iNowDate % 10000) / 100);
                    temp.byStartDay = (byte) (iNowDate % 100);
                    temp.byForwardType = 0;

                    temp.nRecords = (short) iForward;
                    temp.bNext = false;
                }

                stKEnMulti.vRequestSearial.set(0, temp);

                parent.get(stKRead.byService).Request((byte) 1, stKEnMulti);
            }
        }

        // Reports only combined requests made by the newer-gap and older-gap stages.
        return bMulti;
    }

    /**
     * Loads every real bar of one stock and period into TekDataPtr, newest first, folding rows of
     * the same week, month or merged session date into one entry. It then refreshes readAllCache
     * from a daily read, or makes sure the cache is filled for a minute read, requesting daily
     * history when it stays empty. Returns true once the query has run, even with no rows.
     */
    public boolean ReadDataAll(TEK_STK_DATA_READ_ALL stKReadAll, STOCK_NAME_INFO stKNameInfo) {
        if (database == null) return false;

        if (stKReadAll == null || stKReadAll.TekDataSeq <= 0) return false;

        // Outputs are reset first, so a failed query leaves an empty result rather than stale
        // bars.
        stKReadAll.TekDataPtr.clear();
        stKReadAll.TekDataPos = 0;
        stKReadAll.TekDataNum = 0;
        int iPeriod = convertPeriodToDecodePeriod(stKReadAll.byService, stKReadAll.TekPeriod, stKReadAll.TekMinute);

        String sqlText;
        // Merging with AMPMFlag reads two sequences, TekDataSeq and StockName.Seq, as one series;
        // for services other than 28 this branch always reads TekFuture.
        if (stKReadAll.IsMergePeriod && stKNameInfo.StockName.AMPMFlag) {
            if (stKReadAll.byService == 28) {
                // TekTime <> Integer.MIN_VALUE leaves out the placeholder rows written by
                // insertEmptyDates.
                sqlText = String.format(Locale.TAIWAN,
                        "SELECT * FROM TekOption " +
                                " WHERE ServiceID=%d AND StockSeq in (%d, %d) AND IsCall=%d AND TekPeriod=%d AND TekTime<>%d" +
                                " ORDER BY TekDate DESC, TekTime DESC",
                        stKReadAll.byService, stKReadAll.TekDataSeq, stKNameInfo.StockName.Seq,
                        (stKReadAll.OptionType == 1 ? 1 : 0), iPeriod, Integer.MIN_VALUE);
            } else {
                sqlText = String.format(Locale.TAIWAN,
                        "SELECT * FROM TekFuture " +
                                " WHERE ServiceID=%d AND StockSeq in (%d, %d) AND TekPeriod=%d AND TekTime<>%d" +
                                " ORDER BY TekDate DESC, TekTime DESC",
                        stKReadAll.byService, stKReadAll.TekDataSeq, stKNameInfo.StockName.Seq,
                        iPeriod, Integer.MIN_VALUE);
            }
        } else if (stKReadAll.byService == 28) {
            sqlText = String.format(Locale.TAIWAN,
                    "SELECT * FROM TekOption " +
                            " WHERE ServiceID=%d AND StockSeq=%d AND IsCall=%d AND TekPeriod=%d AND TekTime<>%d" +
                            " ORDER BY TekDate DESC, TekTime DESC",
                    stKReadAll.byService, stKReadAll.TekDataSeq,
                    (stKReadAll.OptionType == 1 ? 1 : 0), iPeriod, Integer.MIN_VALUE);
        } else if (stKReadAll.byService == 29 || stKReadAll.byService == 30 || stKReadAll.byService == 17 || stKReadAll.byService == 18) {
            String stable = tekTableName(stKReadAll.byService);
            sqlText = String.format(Locale.TAIWAN,
                    "SELECT * FROM %s " +
                            " WHERE ServiceID=%d AND StockSeq=%d AND TekPeriod=%d AND TekTime<>%d" +
                            " ORDER BY TekDate DESC, TekTime DESC",
                    stable, stKReadAll.byService, stKReadAll.TekDataSeq, iPeriod, Integer.MIN_VALUE);
        } else {
            return false;
        }

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sqlText, null);
            if (cursor.getCount() > 0) {
                stKReadAll.TekDataPos = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // SELECT * returns ServiceID, StockSeq, [IsCall], TekPeriod, TekDate, TekTime,
                    // then open, high, low, close, volume; starting at 2 (3 with IsCall) and
                    // pre-incrementing reads TekDate at index 3 (4).
                    int iDatePos = (stKReadAll.byService == 28 ? 3 : 2);
                    int lDate = cursor.getInt(++iDatePos);
                    int lTime = cursor.getInt(++iDatePos);
                    int lTekOpen = cursor.getInt(++iDatePos);
                    int lTekHigh = cursor.getInt(++iDatePos);
                    int lTekLow = cursor.getInt(++iDatePos);
                    int lTekClose = cursor.getInt(++iDatePos);
                    long lTekVol = cursor.getLong(++iDatePos);

                    if (debugEnabled) {
                        Log.e(LOG_TAG,
                                String.format(Locale.TAIWAN,
                                        "TekDBFuture: ReadDataAll: (%d,%d)%d,%d,O=%d,H=%d,L=%d,C=%d,V=%d",
                                        stKReadAll.byService, stKReadAll.TekDataSeq,
                                        lDate, lTime, lTekOpen, lTekHigh, lTekLow, lTekClose, lTekVol
                                )
                        );
                    }

                    if (stKReadAll.TekDataPos > 0) {
                        // The year is kept as an offset from 1989 in a byte: 20240315 gives year
                        // 35, month 3, day 15.
                        byte StkYear = (byte) ((lDate / 10000) - 1989);
                        byte StkMonth = (byte) ((lDate % 10000) / 100);
                        byte StkDay = (byte) (lDate % 100);

                        TEK_STK_DATA stLast = stKReadAll.TekDataPtr.get(stKReadAll.TekDataPos - 1);
                        // Folding compares the row with the date of the last entry built so far.
                        int iLTime = TekKline.mGET_DATE(stLast);
                        boolean bSameTime;
                        // Weeks match when day numbers divided by 7 agree, months when yyyymm
                        // agrees, and daily rows only when merging an AMPM stock on the same date;
                        // other periods never fold.
                        if (stKReadAll.TekPeriod == 1) {
                            bSameTime = DateConvert.DateToDays(iLTime) / 7 == DateConvert.DateToDays(lDate) / 7;
                        } else if (stKReadAll.TekPeriod == 2) {
                            bSameTime = iLTime / 100 == lDate / 100;
                        } else {
                            bSameTime = stKReadAll.IsMergePeriod && stKNameInfo.StockName.AMPMFlag
                                    && stKReadAll.TekPeriod == 0 && lDate == iLTime;
                        }

                        // Rows arrive newest first, so each folded row is older than its entry:
                        // high and low widen and volumes add up.
                        if (bSameTime) {
                            stLast.StkYear = StkYear;
                            stLast.StkMonth = StkMonth;
                            // The larger day is kept, so the entry carries the newest date of its
                            // group.
                            stLast.StkDay = (byte) Math.max(stLast.StkDay, StkDay);
                            // For merged daily rows the older row's open replaces the entry's
                            // open. For week and month a row with TekTime 0 or below supplies the
                            // open, and the close is replaced only by a row dated after the entry,
                            // or on the same date with TekTime at or after 720.
                            if (stKReadAll.TekPeriod != 1 && stKReadAll.TekPeriod != 2) {
                                stLast.StkOpen = lTekOpen;
                            } else if (lTime <= 0) {
                                stLast.StkOpen = lTekOpen;
                            } else if (lDate > TekKline.mGET_DATE(stLast)) {
                                stLast.StkClose = lTekClose;
                            } else if (lDate == TekKline.mGET_DATE(stLast) && lTime >= 720) {
                                stLast.StkClose = lTekClose;
                            }
                            stLast.StkHigh = Math.max(stLast.StkHigh, lTekHigh);
                            stLast.StkLow = Math.min(stLast.StkLow, lTekLow);
                            stLast.StkVol += lTekVol;
                        } else {
                            TEK_STK_DATA stTemp = new TEK_STK_DATA();
                            stTemp.StkYear = StkYear;
                            stTemp.StkMonth = StkMonth;
                            stTemp.StkDay = StkDay;
                            // Hour and minute come from the minute of day: 555 gives 9 and 15.
                            stTemp.StkHour = (byte) (lTime / 60);
                            stTemp.StkMin = (byte) (lTime % 60);
                            stTemp.StkOpen = lTekOpen;
                            stTemp.StkHigh = lTekHigh;
                            stTemp.StkLow = lTekLow;
                            stTemp.StkClose = lTekClose;
                            stTemp.StkVol = lTekVol;
                            stKReadAll.TekDataPtr.add(stTemp);
                            stKReadAll.TekDataPos++;
                        }
                    } else {
                        // First row of the result always starts a new entry.
                        TEK_STK_DATA stTemp = new TEK_STK_DATA();
                        stTemp.StkYear = (byte) ((lDate / 10000) - 1989);
                        stTemp.StkMonth = (byte) ((lDate % 10000) / 100);
                        stTemp.StkDay = (byte) (lDate % 100);
                        stTemp.StkHour = (byte) (lTime / 60);
                        stTemp.StkMin = (byte) (lTime % 60);
                        stTemp.StkOpen = lTekOpen;
                        stTemp.StkHigh = lTekHigh;
                        stTemp.StkLow = lTekLow;
                        stTemp.StkClose = lTekClose;
                        stTemp.StkVol = lTekVol;
                        stKReadAll.TekDataPtr.add(stTemp);
                        stKReadAll.TekDataPos++;
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Position and count both become the list size, cast to short.
        stKReadAll.TekDataPos = stKReadAll.TekDataNum = (short) stKReadAll.TekDataPtr.size();

        // A daily read is copied into the cache when the cache belongs to another service, stock
        // or merge setting, or is empty.
        if (stKReadAll.TekPeriod == 0) {
            if (!stKReadAll.equals(readAllCache) && (stKReadAll.byService != readAllCache.byService
                    || stKReadAll.TekDataSeq != readAllCache.TekDataSeq
                    || stKReadAll.IsMergePeriod != readAllCache.IsMergePeriod || readAllCache.TekDataPtr.size() <= 0)) {
                readAllCache.initialize();
                readAllCache.byService = stKReadAll.byService;
                readAllCache.TekDataSeq = stKReadAll.TekDataSeq;
                readAllCache.TekDataPos = stKReadAll.TekDataPos;
                readAllCache.IsMergePeriod = stKReadAll.IsMergePeriod;
                readAllCache.TekDataPtr.addAll(stKReadAll.TekDataPtr);
            }
        } else if (stKReadAll.TekPeriod == 3 && (stKReadAll.byService != readAllCache.byService
                || stKReadAll.TekDataSeq != readAllCache.TekDataSeq
                || stKReadAll.IsMergePeriod != readAllCache.IsMergePeriod || readAllCache.TekDataPtr.size() <= 0)) {
            // 分線需要日線資料作為補下日期上限
            readAllCache.initialize();
            readAllCache.byService = stKReadAll.byService;
            readAllCache.TekDataSeq = stKReadAll.TekDataSeq;
            readAllCache.TekDataPos = stKReadAll.TekDataPos;
            readAllCache.IsMergePeriod = stKReadAll.IsMergePeriod;
            // Reloads the cache through ReadDataAll using the fields set just above and the period
            // fields left by initialize().
            ReadDataAll(readAllCache, stKNameInfo);
            // An empty cache after reloading means no daily bars are stored, so daily history is
            // requested: type 0, bDateRequest set, ending the day before the trade date, or on it
            // for 30, 17 and 18.
            if (readAllCache.TekDataPos <= 0) {
                int iTradeDays = DateConvert.DateToDays(parent.get(stKReadAll.byService)
                        .GetTradeDate(stKNameInfo.ServiceID, stKNameInfo.StockSeq));
                KLINE_ENCODE_MULTIDAY stKEnMulti = new KLINE_ENCODE_MULTIDAY();
                stKEnMulti.nID = stKReadAll.TekDataSeq;
                if (stKReadAll.byService == 28) {
                    stKEnMulti.options = (stKReadAll.OptionType == 1 ? (byte) 0 : (byte) 1);
                }
                stKEnMulti.byKLineType = 0;
                stKEnMulti.bDateRequest = true;
                int iToDate = stKReadAll.byService != 30 && stKReadAll.byService != 17 && stKReadAll.byService != 18
                        ? iTradeDays - 1 : iTradeDays;
                stKEnMulti.byRequestType = 0;
                int dwStartDay = 255;
                boolean bMulti = false;
                // With 255 the loop runs once and adds a single chunk with bNext clear.
                while (dwStartDay > 0) {
                    int iNowDate = DateConvert.DaysToDate(iToDate);
                    KLINE_ENCODE_REQUEST_SERIAL temp = new KLINE_ENCODE_REQUEST_SERIAL();
                    temp.nStartYear = (short) (iNowDate / 10000);
                    temp.byStartMonth = (byte) ((iNowDate % 10000) / 100);
                    temp.byStartDay = (byte) (iNowDate % 100);
                    temp.byForwardType = 0;
                    if (dwStartDay > 255) {
                        temp.nRecords = 255;
                        temp.bNext = true;
                    } else {
                        temp.nRecords = (short) dwStartDay;
                        temp.bNext = false;
                    }
                    stKEnMulti.vRequestSearial.add(temp);
                    dwStartDay -= 255;
                    iToDate -= 255;
                    if (stKReadAll.byService != 30 && stKReadAll.byService != 17 && stKReadAll.byService != 18) {
                        bMulti = true;
                    } else {
                        parent.get(stKReadAll.byService).Request((byte) 1, stKEnMulti);
                    }
                }
                if (bMulti) {
                    parent.get(stKReadAll.byService).Request((byte) 1, stKEnMulti);
                }
                // True is returned whether or not daily history had to be requested.
                return true;
            }
        }
        return true;
    }

    // =================================================
    //	補足資料庫內的資料
    // =================================================
    public void SupplyAll(byte byService, short nID, short nOptions, short nPeriod,
                           STOCK_NAME_INFO stKNameInfo, int dwDate, int dwLastDateTime, byte byOption,
                           TEK_STK_YESTERDAY_READ pStkYesterday) {
        // Same three-stage plan as Supply, built from explicit arguments, without a return value.
        // nOptions fills the TekPeriod slot and nPeriod the TekMinute slot in both selectState and
        // convertPeriodToDecodePeriod, and the slot is claimed with an open window, position 0 and
        // a target of 720. When nothing is stored every service gets one combined request, and
        // when bDate is set a one-record request at the oldest stored date replaces the older-gap
        // back-fill.
        if (database == null) return;

        if (debugEnabled) {
            int iLogDate = DateConvert.DaysToDate(dwDate);
            Log.e(LOG_TAG, String.format(Locale.TAIWAN,
                    "SupplyAll: (%d, %d) Date=%d", byService, nID, iLogDate));
        }

        SupplyState stState = selectState(byService, stKNameInfo, nOptions, byOption, 0, -1, nPeriod, 0, 720);

        int iPeriod = convertPeriodToDecodePeriod(byService, (byte)nOptions, nPeriod);
        // True when either the caller or the slot has no last requested date.
        boolean bDate = (dwLastDateTime == 0 || stState.lastRequestMinDate == 0);
        String sqlText;
        int iReqPeriod = convertPeriodToDecodePeriod(byService, nOptions, nPeriod);
        int[] iNewDate = new int[2];

        if (byService == 28) {
            sqlText = String.format(Locale.TAIWAN,
                    "SELECT MIN(TekDate), MAX(TekDate) FROM TekOption " +
                            " WHERE ServiceID=%d AND StockSeq=%d AND IsCall=%d AND TekPeriod=%d ",
                    byService, nID, (byOption == 1 ? 1 : 0), iReqPeriod);
        } else if (byService == 29 || byService == 30 || byService == 17 || byService == 18) {
            String stable = tekTableName(byService);
            sqlText = String.format(Locale.TAIWAN,
                    "SELECT MIN(TekDate), MAX(TekDate) FROM %s " +
                            " WHERE ServiceID=%d AND StockSeq=%d AND TekPeriod=%d ",
                    stable, byService, nID, iReqPeriod);
        } else {
            sqlText = "";
        }

        try {
            Cursor cursor = database.rawQuery(sqlText, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                iNewDate[0] = cursor.getInt(0);
                iNewDate[1] = cursor.getInt(1);
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        boolean bMulti = false;
        // Nothing stored: the chunks are gathered and sent as one request for every service, 30,
        // 17 and 18 included.
        if (iNewDate[0] == 0) {
            KLINE_ENCODE_MULTIDAY stKEnMulti = new KLINE_ENCODE_MULTIDAY();
            stKEnMulti.nID = nID;
            if (byService == 28) {
                stKEnMulti.options = (byOption == 1 ? (byte) 0 : (byte) 1);
            }
            stKEnMulti.byKLineType = (byte) iPeriod;
            stKEnMulti.bDateRequest = bDate;

            int dwStartDay = 255;
            int iToDate = (iPeriod == 0 ? dwDate - 1 : dwDate);
            if(byService == 30 || byService == 17 || byService == 18){
                iToDate = dwDate;
            }

            stKEnMulti.byRequestType = (byte) 0;

            if (m_supplyLimitDays > 0) {
                if (dwStartDay > m_supplyLimitDays)
                    dwStartDay = m_supplyLimitDays;
                stKEnMulti.byRequestType = 1;
            }

            while (dwStartDay > 0) {
                int iNowDate = DateConvert.DaysToDate(iToDate);

                KLINE_ENCODE_REQUEST_SERIAL temp = new KLINE_ENCODE_REQUEST_SERIAL();
                temp.nStartYear = (short) (iNowDate / 10000);
                temp.byStartMonth = (byte) ((iNowDate % 10000) / 100);
                temp.byStartDay = (byte) (iNowDate % 100);
                temp.byForwardType = 0;

                if (dwStartDay > 255) {
                    temp.nRecords = 255;
                    temp.bNext = true;
                } else {
                    temp.nRecords = (short) dwStartDay;
                    temp.bNext = false;
                }

                stKEnMulti.vRequestSearial.add(temp);
                dwStartDay -= 255;
                iToDate -= 255;

                // Set for every chunk, so the request after the loop is always sent when at least
                // one chunk exists.
                bMulti = true;
            }

            if (bMulti) {
                parent.get(byService).Request((byte) 1, stKEnMulti);
            }

            return;
        }

        // 昨日資料超過資料庫內的資料需自動補下
        if (DateConvert.DateToDays(iNewDate[1]) < dwDate-1 &&
                (DateConvert.DateToDays(pStkYesterday.iDate) < dwDate ||
                        (DateConvert.DateToDays(pStkYesterday.iDate) == dwDate && iNewDate[1] < pStkYesterday.pYData[0].StkLastDate))) {

            KLINE_ENCODE_MULTIDAY stKEnMulti = new KLINE_ENCODE_MULTIDAY();
            stKEnMulti.nID = nID;
            if (byService == 28) {
                stKEnMulti.options = (byOption == 1 ? (byte) 0 : (byte) 1);
            }
            stKEnMulti.byKLineType = (byte) iPeriod;
            stKEnMulti.byRequestType = (byte) 1;
            stKEnMulti.bDateRequest = bDate;

            int iToDate = (iPeriod == 0 ? dwDate-1 : dwDate);
            if (byService == 30 || byService == 17 || byService == 18) {
                iToDate = dwDate;
            }

            int dwStartDay = iToDate - DateConvert.DateToDays(iNewDate[1]) + 1;

            if (byService != 30) {
                while (dwStartDay > 0) {
                    int iNowDate = DateConvert.DaysToDate(iToDate);

                    KLINE_ENCODE_REQUEST_SERIAL temp = new KLINE_ENCODE_REQUEST_SERIAL();
                    temp.nStartYear = (short) (iNowDate / 10000);
                    temp.byStartMonth = (byte) ((iNowDate % 10000) / 100);
                    temp.byStartDay = (byte) (iNowDate % 100);
                    temp.byForwardType = 0;

                    if (dwStartDay > 255) {
                        temp.nRecords = 255;
                        temp.bNext = true;
                    } else {
                        temp.nRecords = (short) dwStartDay;
                        temp.bNext = false;
                    }

                    stKEnMulti.vRequestSearial.add(temp);
                    dwStartDay -= 255;
                    iToDate -= 255;

                    if (byService != 30 && byService != 17 && byService != 18) {
                        bMulti = true;
                    } else {
                        parent.get(byService).Request((byte) 1, stKEnMulti);
                    }

                    int iTryDate = DateConvert.DateMove(iNowDate, (int) temp.nRecords);
                    if (iTryDate < dwLastDateTime)
                        break;
                }
                if (bMulti) {
                    parent.get(byService).Request((byte) 1, stKEnMulti);
                }
            } else {
                KLINE_ENCODE_REQUEST_SERIAL temp = new KLINE_ENCODE_REQUEST_SERIAL();
                int iNowDate = DateConvert.DaysToDate(iToDate);
                {
                    temp.nStartYear = (short) (iNowDate / 10000);
                    temp.byStartMonth = (byte) ((iNowDate % 10000) / 100);
                    temp.byStartDay = (byte) (iNowDate % 100);
                    temp.byForwardType = 0;

                    temp.nRecords = (short) dwStartDay;
                    temp.bNext = false;
                }

                stKEnMulti.vRequestSearial.add(temp);

                parent.get(byService).Request((byte) 1, stKEnMulti);
            }

        }

        int lLimitDate = 0;
        int lDate = 0;
        if (m_supplyLimitDays > 0) {
            lLimitDate = dwDate - m_supplyLimitDays;
            lDate = DateConvert.DaysToDate(lLimitDate);
        }

        // With no known last date, one record starting at the oldest stored date is requested with
        // bNext set, and the older-gap stage is skipped.
        if (bDate) {
            KLINE_ENCODE_MULTIDAY stKEnMulti = new KLINE_ENCODE_MULTIDAY();
            stKEnMulti.nID = nID;
            if (byService == 28) {
                stKEnMulti.options = (byOption == 1 ? (byte) 0 : (byte) 1);
            }
            stKEnMulti.byKLineType = (byte) iPeriod;
            stKEnMulti.bDateRequest = bDate;
            {
                stKEnMulti.byRequestType = 1;
                // iNewDate[0] is yyyymmdd: 20240315 splits into year 2024, month 3, day 15.
                int iNowDate = iNewDate[0];

                KLINE_ENCODE_REQUEST_SERIAL temp = new KLINE_ENCODE_REQUEST_SERIAL();
                temp.nStartYear = (short) (iNowDate / 10000);
                temp.byStartMonth = (byte) ((iNowDate % 10000) / 100);
                temp.byStartDay = (byte) (iNowDate % 100);
                temp.byForwardType = 0;
                temp.nRecords = 1;
                temp.bNext = true;

                stKEnMulti.vRequestSearial.add(temp);
            }
            parent.get(byService).Request((byte) 1, stKEnMulti);
            return;
        }

        // 補完最小資料庫裡日期
        if (iNewDate[0] > dwLastDateTime) {
            // Only reached when bDate is false, so dwLastDateTime is nonzero here; the back-fill
            // then works as in Supply.
            if (lDate <= 0) {
                lLimitDate = DateConvert.DateToDays(dwLastDateTime);
            }

            KLINE_ENCODE_MULTIDAY stKEnMulti = new KLINE_ENCODE_MULTIDAY();
            {
                stKEnMulti.nID = nID;
                if (byService == 28) {
                    stKEnMulti.options = (byOption == 1 ? (byte) 0 : (byte) 1);
                }
                stKEnMulti.byKLineType = (byte) iPeriod;
                stKEnMulti.bDateRequest = bDate;
            }

            int iToDate = DateConvert.DateToDays(iNewDate[0]) - 1;
            stKEnMulti.byRequestType = (byte) 1;
            int iForward = iToDate - lLimitDate + 1;

            if (byService != 30) {
                while (iForward > 0) {
                    int iNowDate = DateConvert.DaysToDate(iToDate);

                    KLINE_ENCODE_REQUEST_SERIAL temp = new KLINE_ENCODE_REQUEST_SERIAL();
                    {
                        temp.nStartYear = (short) (iNowDate / 10000);
                        temp.byStartMonth = (byte) ((iNowDate % 10000) / 100);
                        temp.byStartDay = (byte) (iNowDate % 100);
                        temp.byForwardType = 0;

                        if (iForward > 255) {
                            temp.nRecords = 255;
                            temp.bNext = true;
                        } else {
                            temp.nRecords = (short) iForward;
                            temp.bNext = false;
                        }
                    }

                    stKEnMulti.vRequestSearial.add(temp);
                    iForward -= 255;
                    iToDate -= 255;

                    if (byService != 30 && byService != 17 && byService != 18) {
                        bMulti = true;
                    } else {
                        parent.get(byService).Request((byte) 1, stKEnMulti);
                    }
                }
                if (bMulti) {
                    parent.get(byService).Request((byte) 1, stKEnMulti);
                }
            } else {
                KLINE_ENCODE_REQUEST_SERIAL temp = new KLINE_ENCODE_REQUEST_SERIAL();
                stKEnMulti.vRequestSearial.add(temp);

                {
                    int iNowDate = DateConvert.DaysToDate(iToDate);

                    temp.nStartYear = (short) (iNowDate / 10000);
                    temp.byStartMonth = (byte) ((iNowDate % 10000) / 100);
                    temp.byStartDay = (byte) (iNowDate % 100);
                    temp.byForwardType = 0;

                    temp.nRecords = (short) iForward;
                    temp.bNext = false;
                }

                stKEnMulti.vRequestSearial.set(0, temp);

                parent.get(byService).Request((byte) 1, stKEnMulti);
            }

        }
    }


    // =================================================
    //	補足資料庫內的分時資料
    // =================================================
    public boolean supplyMin(TEK_STK_DATA_READ stKRead, STOCK_NAME_INFO stKNameInfo,
                          int dwDate, TEK_STK_YESTERDAY_READ stKYRead, boolean bOption) {
        // Trims minute bars older than the history limit, hands 1-minute reads to supply1Min, and
        // otherwise scans the days from yesterday back to the limit, requesting each run of
        // missing days through requestRange. dwDate is a day number and must be nonzero. Returns
        // true when any requestRange call reports a request.
        if (database == null) return false;

        if (dwDate == 0)
            return false;

        TekKline.TechService2Service(stKRead.byService);

        int iDate1 = DateConvert.DaysToDate(dwDate);
        // yyyymmdd limit from the cached daily bars, or calendar days when the cache is empty.
        int lLimitDate = getLastLimitDate(iDate1, stKRead.TekMinute);

        int iPeriod = convertPeriodToDecodePeriod(stKRead.byService, stKRead.TekPeriod, stKRead.TekMinute);

        // The trim has no StockSeq filter, so it removes rows of this period older than the limit
        // for every stock in the table, and for service 28 for both IsCall values.
        String sqlText = "";
        if (stKRead.byService == 28) {
            sqlText = String.format(Locale.TAIWAN,
                    "DELETE FROM TekOption WHERE TekDate < %d AND TekPeriod = %d",
                    lLimitDate, iPeriod);
        } else if (stKRead.byService == 29 || stKRead.byService == 30 || stKRead.byService == 17 || stKRead.byService == 18) {
            String stable = tekTableName(stKRead.byService);
            sqlText = String.format(Locale.TAIWAN,
                    "DELETE FROM %s WHERE TekDate < %d AND TekPeriod = %d",
                    stable, lLimitDate, iPeriod);
        }

        database.beginTransaction();
        try {
            database.execSQL(sqlText);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            database.endTransaction();
        }

        // The trim above runs for 1-minute reads as well, before the hand-off.
        if (stKRead.TekMinute == 1)
            return supply1Min(stKRead, stKNameInfo, dwDate, bOption);

        // Distinct stored dates, newest first, or null when there are none.
        int[] iNewDate = queryTradeDates(stKRead, stKNameInfo, dwDate);

        int iLimitDays = DateConvert.DateToDays(lLimitDate);
        int lYesterday = DateConvert.DaysToDate(dwDate - 1);
        int iDay = DateConvert.DateToDays(lYesterday);
        int lStartDate = 0;
        int lEndDate = 0;
        // Example with yesterday at day 100, stored days 100 and 97 and the limit at 95: 99 opens
        // a run, 98 extends it, 97 closes it with a request for 98 to 99, then 96 and 95 form a
        // run requested after the loop.
        boolean bMulti = false;
        // 由昨日往前找出資料庫內缺少的日期區間
        for (; iDay >= iLimitDays; iDay--) {
            boolean isExisted = false;
            if (iNewDate != null) {
                for (int iThisDate : iNewDate) {
                    int iThis = DateConvert.DateToDays(iThisDate);
                    if (iThis == iDay) {
                        isExisted = true;
                        if (lEndDate != 0) {
                            int lTryStartDate = DateConvert.DaysToDate(iThis + 1);
                            bMulti |= requestRange(stKRead.byService, stKRead.TekDataSeq, stKRead.OptionType,
                                    stKRead.TekMinute, lTryStartDate, lEndDate, iDate1);
                            lStartDate = 0;
                            lEndDate = 0;
                        }
                        break;
                    }
                    // The list is descending, so the search stops as soon as stored dates are
                    // older than the day being checked.
                    if (iThis < iDay) break;
                }
            }
            if (!isExisted) {
                if (lEndDate == 0) {
                    lEndDate = DateConvert.DaysToDate(iDay);
                } else {
                    lStartDate = DateConvert.DaysToDate(iDay);
                }
            }
        }

        boolean bReq;
        if (lEndDate != 0) {
            // A trailing run of one day has no lStartDate, so the request starts at the history
            // limit instead.
            int lTryStartDate = lStartDate == 0 ? lLimitDate : lStartDate;
            bReq = requestRange(stKRead.byService, stKRead.TekDataSeq, stKRead.OptionType,
                    stKRead.TekMinute, lTryStartDate, lEndDate, iDate1);
        } else {
            // No missing day: stop when the slot for this kind, option or future, has reached
            // dataNum; otherwise ask for the span from the limit to the day before the oldest
            // stored date.
            if ((!bOption || optionState.dataPos >= optionState.dataNum)
                    && (bOption || futureState.dataPos >= futureState.dataNum)) {
                return bMulti;
            }
            // The last element is the oldest stored date, since the list is descending.
            int lTryEndDate = iNewDate != null && iNewDate.length > 0
                    ? DateConvert.DaysToDate(DateConvert.DateToDays(iNewDate[iNewDate.length - 1]) - 1)
                    : DateConvert.DaysToDate(DateConvert.DateToDays(lYesterday) - 1);
            bReq = requestRange(stKRead.byService, stKRead.TekDataSeq, stKRead.OptionType,
                    stKRead.TekMinute, lLimitDate, lTryEndDate, iDate1);
        }
        bMulti |= bReq;
        return bMulti;
    }

    // =================================================
    //	補足資料庫內的1分線資料
    // =================================================
    public boolean supply1Min(TEK_STK_DATA_READ stKRead, STOCK_NAME_INFO stKNameInfo,
                               int dwDate, boolean bOption) {
        // Claims or updates the option or future slot with the same rules as selectState, works
        // out the check window, then requests the missing days. dwDate is a day number and must be
        // nonzero. Returns true when a request was reported.
        if (dwDate == 0) {
            return false;
        }

        // 尋找此筆資料所在資料庫/記憶體的STATE
        if (bOption) {
            // option
            if (optionState.service == stKRead.byService && optionState.stockSeq == stKRead.TekDataSeq &&
                    optionState.option == stKRead.OptionType && optionState.period == stKRead.TekPeriod) {
                // A switch between 1-minute and another width resets the slot to this request.
                if (optionState.minute != stKRead.TekMinute && (optionState.minute == 1 || stKRead.TekMinute == 1)) {
                    optionState.service = stKRead.byService;
                    optionState.stockSeq = stKRead.TekDataSeq;
                    optionState.option = stKRead.OptionType;
                    optionState.period = stKRead.TekPeriod;
                    optionState.dateStart = stKRead.TekDateStart;
                    optionState.dateEnd = stKRead.TekDateEnd;
                    optionState.minute = stKRead.TekMinute;
                    // Target count defaults to 720 bars when the caller gives none.
                    optionState.dataNum = (stKRead.TekDataNum <= 0 ? 720 : stKRead.TekDataNum);
                    optionState.dataPos = stKRead.TekDataPos;

                    // Normalises the open-window markers: start -1 becomes 0 and end 0 becomes -1.
                    if (optionState.dateStart == -1)
                        optionState.dateStart = 0;
                    if (optionState.dateEnd == 0)
                        optionState.dateEnd = -1;
                } else if (optionState.dateStart != stKRead.TekDateStart || optionState.dateEnd != stKRead.TekDateEnd) {
                    // A changed window is taken over only when the slot has passed its target;
                    // otherwise stKRead itself is narrowed to the slot's window, and the code
                    // below reads those narrowed dates.
                    if (optionState.dataPos > optionState.dataNum) {
                        optionState.dateStart = stKRead.TekDateStart;
                        optionState.dateEnd = stKRead.TekDateEnd;
                        optionState.minute = stKRead.TekMinute;
                        optionState.dataNum = (stKRead.TekDataNum <= 0 ? 720 : stKRead.TekDataNum);
                        optionState.dataPos = stKRead.TekDataPos;

                        if (optionState.dateStart == -1)
                            optionState.dateStart = 0;
                        if (optionState.dateEnd == 0)
                            optionState.dateEnd = -1;
                    } else {
                        if (stKRead.TekDateEnd > optionState.dateEnd)
                            stKRead.TekDateEnd = optionState.dateEnd;
                        if (optionState.dateStart < stKRead.TekDateStart)
                            stKRead.TekDateStart = optionState.dateStart;
                    }
                }
            } else {
                // Another stock, kind or period overwrites the slot entirely with this request.
                optionState.service = stKRead.byService;
                optionState.stockSeq = stKRead.TekDataSeq;
                optionState.option = stKRead.OptionType;
                optionState.period = stKRead.TekPeriod;
                optionState.dateStart = stKRead.TekDateStart;
                optionState.dateEnd = stKRead.TekDateEnd;
                optionState.minute = stKRead.TekMinute;
                optionState.dataNum = (stKRead.TekDataNum <= 0 ? 720 : stKRead.TekDataNum);
                optionState.dataPos = stKRead.TekDataPos;

                if (optionState.dateStart == -1)
                    optionState.dateStart = 0;
                if (optionState.dateEnd == 0)
                    optionState.dateEnd = -1;
            }
        } else {
            // future
            if (futureState.service == stKRead.byService && futureState.stockSeq == stKRead.TekDataSeq &&
                    futureState.option == stKRead.OptionType && futureState.period == stKRead.TekPeriod) {
                // Same rules as the option branch above, applied to futureState.
                if (futureState.minute != stKRead.TekMinute && (futureState.minute == 1 || stKRead.TekMinute == 1)) {
                    futureState.service = stKRead.byService;
                    futureState.stockSeq = stKRead.TekDataSeq;
                    futureState.option = stKRead.OptionType;
                    futureState.period = stKRead.TekPeriod;
                    futureState.dateStart = stKRead.TekDateStart;
                    futureState.dateEnd = stKRead.TekDateEnd;
                    futureState.minute = stKRead.TekMinute;
                    futureState.dataNum = (stKRead.TekDataNum <= 0 ? 720 : stKRead.TekDataNum);
                    futureState.dataPos = stKRead.TekDataPos;

                    if (futureState.dateStart == -1)
                        futureState.dateStart = 0;
                    if (futureState.dateEnd == 0)
                        futureState.dateEnd = -1;
                } else if (futureState.dateStart != stKRead.TekDateStart || futureState.dateEnd != stKRead.TekDateEnd) {
                    if (futureState.dataPos > futureState.dataNum) {
                        futureState.dateStart = stKRead.TekDateStart;
                        futureState.dateEnd = stKRead.TekDateEnd;
                        futureState.minute = stKRead.TekMinute;
                        futureState.dataNum = (stKRead.TekDataNum <= 0 ? 720 : stKRead.TekDataNum);
                        futureState.dataPos = stKRead.TekDataPos;

                        if (futureState.dateStart == -1)
                            futureState.dateStart = 0;
                        if (futureState.dateEnd == 0)
                            futureState.dateEnd = -1;
                    } else {
                        if (stKRead.TekDateEnd > futureState.dateEnd)
                            stKRead.TekDateEnd = futureState.dateEnd;
                        if (futureState.dateStart < stKRead.TekDateStart)
                            stKRead.TekDateStart = futureState.dateStart;
                    }
                }
            } else {
                futureState.service = stKRead.byService;
                futureState.stockSeq = stKRead.TekDataSeq;
                futureState.option = stKRead.OptionType;
                futureState.period = stKRead.TekPeriod;
                futureState.dateStart = stKRead.TekDateStart;
                futureState.dateEnd = stKRead.TekDateEnd;
                futureState.minute = stKRead.TekMinute;
                futureState.dataNum = (stKRead.TekDataNum <= 0 ? 720 : stKRead.TekDataNum);
                futureState.dataPos = stKRead.TekDataPos;

                if (futureState.dateStart == -1)
                    futureState.dateStart = 0;
                if (futureState.dateEnd == 0)
                    futureState.dateEnd = -1;
            }
        }

        // 取得資料庫中現有的日期
        int[] iNewDate = queryTradeDates(stKRead, stKNameInfo, dwDate);

        // 決定補下資料的日期/範圍
        int lChkStartDate = stKRead.TekDateStart;
        DateConvert.DateToDays(lChkStartDate);
        int lChkEndDate = stKRead.TekDateEnd;
        DateConvert.DateToDays(lChkEndDate);

        // With an open end the window ends yesterday. With an open start and stored dates, a
        // newest stored date before yesterday triggers a request from the day after it to
        // yesterday; otherwise, if the end is later than the oldest stored date, the two days
        // before the oldest stored date are requested. Both cases return at once; failing both,
        // the window is the day before the end through the end.
        if (lChkStartDate == 0 || lChkEndDate == -1) {
            if (lChkEndDate == -1)
                lChkEndDate = DateConvert.DaysToDate(dwDate - 1);

            if (lChkStartDate == 0) {
                if (iNewDate != null && iNewDate.length > 0) {
                    int iDate0 = iNewDate[0];
                    int iYesterday = dwDate - 1;

                    if (iDate0 < DateConvert.DaysToDate(iYesterday)) {
                        return requestRange(stKRead.byService, stKRead.TekDataSeq, stKRead.OptionType,
                                stKRead.TekMinute, DateConvert.DateMove(iNewDate[0], 1),
                                DateConvert.DaysToDate(iYesterday), DateConvert.DaysToDate(dwDate));
                    }

                    if (lChkEndDate > iNewDate[iNewDate.length - 1]) {
                        // Oldest stored 20240110 gives iCheckDate 20240109 and iTryStartDate
                        // 20240108.
                        int iCheckDate = DateConvert.DateMove(iNewDate[iNewDate.length - 1], -1);
                        int iTryStartDate = DateConvert.DateMove(iCheckDate, -1);

                        return requestRange(stKRead.byService, stKRead.TekDataSeq, stKRead.OptionType,
                                stKRead.TekMinute, iTryStartDate, iCheckDate, DateConvert.DaysToDate(dwDate));
                    }

                    lChkStartDate = DateConvert.DaysToDate(DateConvert.DateToDays(lChkEndDate) - 1);
                } else {
                    // Nothing stored: the window is the two days ending yesterday.
                    lChkEndDate = DateConvert.DaysToDate(dwDate - 1);
                    lChkStartDate = DateConvert.DaysToDate(DateConvert.DateToDays(lChkEndDate) - 1);
                }
            }
        }

        // 最大補下資料為昨日
        int lToday = DateConvert.DaysToDate(dwDate);
        if (lChkEndDate >= lToday) {
            lChkEndDate = DateConvert.DaysToDate(dwDate - 1);
        }

        // The start never lies after the end, so the window holds at least one day.
        if (lChkStartDate > lChkEndDate) {
            lChkStartDate = lChkEndDate;
        }
        int iStartDate = DateConvert.DateToDays(lChkStartDate);
        int iEndDate = DateConvert.DateToDays(lChkEndDate);

        // 提供資料不足補下
        if (iNewDate != null && iNewDate.length > 0 && lChkStartDate >= iNewDate[0]
                && iNewDate[0] < DateConvert.DaysToDate(dwDate - 1)) {
            // When the window starts at or after the newest stored date and that date is before
            // yesterday, the scan starts the day after it.
            iStartDate = DateConvert.DateToDays(iNewDate[0]) + 1;
            DateConvert.DaysToDate(iStartDate);
        }

        // Same backward scan as supplyMin, one request per run of missing days.
        boolean bMulti = false;
        int lStartDate = 0;
        int lEndDate = 0;
        for (; iEndDate >= iStartDate; iEndDate--) {
            boolean isExisted = false;
            if (iNewDate != null) {
                for (int iThisDate : iNewDate) {
                    int iThis = DateConvert.DateToDays(iThisDate);
                    if (iThis == iEndDate) {
                        isExisted = true;
                        if (lEndDate != 0) {
                            int iTryStartDate = DateConvert.DaysToDate(iThis + 1);
                            bMulti |= requestRange(stKRead.byService, stKRead.TekDataSeq, stKRead.OptionType,
                                    stKRead.TekMinute, iTryStartDate, lEndDate, lToday);
                            lStartDate = 0;
                            lEndDate = 0;
                        }
                        break;
                    }
                    if (iThis < iEndDate) break;
                }
            }
            if (!isExisted) {
                if (lEndDate == 0) {
                    lEndDate = DateConvert.DaysToDate(iEndDate);
                } else {
                    lStartDate = DateConvert.DaysToDate(iEndDate);
                }
            }
        }

        boolean bReq;
        if (lEndDate != 0) {
            // A trailing run of one day requests just that day, unlike supplyMin, which extends it
            // to the limit.
            int iTryStartDate = lStartDate == 0 ? lEndDate : lStartDate;
            bReq = requestRange(stKRead.byService, stKRead.TekDataSeq, stKRead.OptionType,
                    stKRead.TekMinute, iTryStartDate, lEndDate, lToday);
        } else {
            // No missing day: stop when the slot has reached its target; otherwise request the
            // single day before the oldest stored date.
            if ((!bOption || optionState.dataPos >= optionState.dataNum)
                    && (bOption || futureState.dataPos >= futureState.dataNum)) {
                return bMulti;
            }
            int iTryStartDate = iNewDate != null && iNewDate.length > 0
                    ? DateConvert.DaysToDate(DateConvert.DateToDays(iNewDate[iNewDate.length - 1]) - 1)
                    : DateConvert.DaysToDate(DateConvert.DateToDays(lChkEndDate) - 1);
            bReq = requestRange(stKRead.byService, stKRead.TekDataSeq, stKRead.OptionType,
                    stKRead.TekMinute, iTryStartDate, iTryStartDate, lToday);
        }
        bMulti |= bReq;
        return bMulti;
    }

    /**
     * Turns a yyyymmdd start and end into one serial request anchored at the end and covering
     * DateDiff(start, end) records, after adjusting the end for the session and the limits, and
     * sends it through the service's client. lLimitDate is the date callers pass as today. Returns
     * false without sending when the whole range lies before the history limit, or when stored
     * data already reaches the limit and the end is at or before it.
     */
    private boolean requestRange(int iService, int dwID, int dwOption,
                                 int iMinute, int lStartDate, int lEndDate, int lLimitDate) {
        boolean bNewStock = (iService == 30 || iService == 17 || iService == 18);

        // 將 endDate 往後一天
        if (iMinute != 1 && !bNewStock) {
            lEndDate = DateConvert.DateMove(lEndDate, 1);
        }

        STOCK_TIME_DATA stkTime = new STOCK_TIME_DATA();
        // GetMarketTime receives the mapped service id, while the client is picked by the raw
        // byte.
        stkTime.ServiceID = TekKline.TechService2Service((byte) iService);
        stkTime.StkSeq = dwID;
        byte byService = (byte) iService;
        parent.get(byService).GetMarketTime(stkTime);
        // 跨日交易
        if (stkTime.StkAMStartTime + stkTime.StkAMDealTime > 1440) {
            // A session whose start plus length passes 1440 minutes moves the end one more day and
            // skips the cap: start 900 with length 600 gives 1500.
            lEndDate = DateConvert.DateMove(lEndDate, 1);
        } else if (lEndDate > lLimitDate) {
            lEndDate = lLimitDate;
        }

        if (lStartDate > lEndDate) lStartDate = lEndDate;

        // 最大提供歷史資料往回上限
        int lLastLimit = getLastLimitDate(lLimitDate, iMinute);
        // A start before the history limit is raised to it: limit 20240110 turns a start of
        // 20240105 into 20240110, and an end also before 20240110 sends nothing.
        if (lStartDate < lLastLimit) {
            if (lEndDate < lLastLimit) {
                return false;
            }
            lStartDate = lLastLimit;
        }

        int iKType = convertPeriodToDecodePeriod(byService, 3, (short)iMinute);
        // Stored dates of the period-3 type for this width, newest first.
        int[] iNewDate = queryDateList(byService, dwID, iKType, (byte)dwOption);

        // The last element is the oldest stored date; when it and the end both lie at or before
        // the limit, nothing older can be supplied.
        if (iNewDate != null && iNewDate[iNewDate.length - 1] <= lLastLimit && lEndDate <= lLastLimit) {
            return false;
        }

        KLINE_ENCODE_MULTIDAY encodeMulti = new KLINE_ENCODE_MULTIDAY();
        encodeMulti.vRequestSearial = new Vector<>();
        KLINE_ENCODE_REQUEST_SERIAL serialRequest = new KLINE_ENCODE_REQUEST_SERIAL();
        encodeMulti.nID = (short) dwID;
        // Request options are 0 when dwOption is 1, mirroring the write path.
        encodeMulti.options = (dwOption == 1 ? (byte) 0 : (byte) 1);
        // Services 30, 17 and 18 send the converted type, the others the raw minute count, which
        // is replaced by 2 for 1-minute bars below.
        encodeMulti.byKLineType = (byte) (bNewStock ? iKType : iMinute);
        encodeMulti.byRequestType = 1;

        serialRequest.nStartYear = (short) (lEndDate / 10000);
        serialRequest.byStartMonth = (byte) ((lEndDate % 10000) / 100);
        serialRequest.byStartDay = (byte) (lEndDate % 100);
        serialRequest.byForwardType = 0;
        serialRequest.nRecords = (short) DateConvert.DateDiff(lStartDate, lEndDate);
        serialRequest.bNext = false;
        encodeMulti.vRequestSearial.add(serialRequest);

        // 1-minute data goes out as request code 1, every other width as code 7.
        if (iMinute == 1) {
            if (!bNewStock) {
                encodeMulti.byKLineType = 2;
            }
            this.parent.get(byService).Request((byte) 1, encodeMulti);
        } else {
            this.parent.get(byService).Request((byte) 7, encodeMulti);
        }
        return true;
    }

    /**
     * Returns the distinct stored dates for the read's period, newest first, or null when none
     * exist or the query throws. Placeholder rows from insertEmptyDates are counted, since there
     * is no TekTime filter, so days marked empty look present to the gap scans.
     */
    private int[] queryTradeDates(TEK_STK_DATA_READ stKRead, STOCK_NAME_INFO stKNameInfo,
                                     int dwDate) {
        if (database == null)
            return null;

        Cursor cursor = null;
        int[] iNewDate = null;

        int iPeriod = convertPeriodToDecodePeriod(stKRead.byService, stKRead.TekPeriod, stKRead.TekMinute);
        // Used only in the branch for services other than 28.
        String stable = tekTableName(stKRead.byService);

        String sqlText = "";
        if (stKRead.byService == 28) {
            sqlText = String.format(Locale.TAIWAN,
                    "SELECT TekDate FROM TekOption " +
                            " WHERE ServiceID=%d AND StockSeq=%d AND IsCall=%d AND TekPeriod=%d " +
                            " GROUP BY TekDate ORDER BY TekDate DESC ",
                    stKRead.byService, stKRead.TekDataSeq, (stKRead.OptionType == 1 ? 1 : 0), iPeriod);
        } else if (stKRead.byService == 29 || stKRead.byService == 30 || stKRead.byService == 17 || stKRead.byService == 18) {
            sqlText = String.format(Locale.TAIWAN,
                    "SELECT TekDate FROM %s " +
                            " WHERE ServiceID=%d AND StockSeq=%d AND TekPeriod=%d " +
                            " GROUP BY TekDate ORDER BY TekDate DESC ",
                    stable, stKRead.byService, stKRead.TekDataSeq, iPeriod);
        }

        try {
            cursor = database.rawQuery(sqlText, null);
            if (cursor.getCount() > 0) {
                iNewDate = new int[cursor.getCount()];

                int iCount = 0;

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    iNewDate[iCount] = cursor.getInt(0);
                    cursor.moveToNext();
                    iCount++;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return iNewDate;
    }


    /**
     * The value is static, so it affects every instance; 0 turns the limit off.
     */
    public void setSupplyLimit(short sDays) {
        m_supplyLimitDays = sDays;
    }

    /**
     * Returns the oldest yyyymmdd date minute data of the given width may reach: 10 trading days
     * for 1-minute, 20 for 5-minute and unknown widths, 60 for 15-minute and 120 for 30 and 60.
     */
    public int getLastLimitDate(int lDate1, int iMinute) {

        int iMax1 = 20;
        switch (iMinute) {
            case 1:
                iMax1 = 10;
                break;
            case 5:
                iMax1 = 20;
                break;
            case 15:
                iMax1 = 60;
                break;
            case 30:
            case 60:
                iMax1 = 120;
                break;
        }

        // Cache entries run newest first, so index iMax1 - 1 is the iMax1-th newest trading day:
        // for 1-minute with 50 cached days it is entry 9, and with only 6 cached days it is the
        // oldest, entry 5.
        if (readAllCache.TekDataPos > 0) {
            if (readAllCache.TekDataPos > iMax1) {
                return TekKline.mGET_DATE(readAllCache.TekDataPtr.get(iMax1-1 ));
            } else {
                return TekKline.mGET_DATE(readAllCache.TekDataPtr.get(readAllCache.TekDataPos-1));
            }
        } else {
            // With no cached daily bars the limit is iMax1 calendar days before lDate1.
            lDate1 = DateConvert.DateMove(lDate1, -iMax1);
        }

        return lDate1;
    }

    /**
     * Fills pReq.TekDataPtr with up to TekDataNum bars of one stock and period inside an optional
     * date and minute window, folding week, month or merged rows, then sorts the array. The array
     * must already hold at least TekDataNum slots; the LIMIT keeps the row count, and folding can
     * only lower it, so indexes stay inside. Returns true once the query has been tried, and
     * TekDataPos is reset only when rows are found.
     */
    public boolean ReadData(TEK_STK_DATA_READ pReq, STOCK_NAME_INFO stKNameInfo) {
        if (database == null)
            return false;

        if (pReq.TekDataSeq <= 0) return false;

        // Merging needs both the request's flag and an AMPM stock.
        boolean bMerge = (pReq.IsMergePeriod && stKNameInfo.StockName.AMPMFlag);
        int iMaxReq = pReq.TekDataNum;
        String sqlText = "";
        int iPeriod = convertPeriodToDecodePeriod(pReq.byService, pReq.TekPeriod, pReq.TekMinute);

        // For minute reads TekMinStart and TekMinEnd are HHMM and become minutes of day: 0930
        // gives 570 and 1345 gives 825; other periods use the whole day, 0 to 1439.
        int iStart1 = 0;
        int iEnd1 = 24 * 60 - 1;
        if (pReq.TekPeriod == 3) {
            iStart1 = pReq.TekMinStart / 100 * 60 + pReq.TekMinStart % 100;
            iEnd1 = pReq.TekMinEnd / 100 * 60 + pReq.TekMinEnd % 100;
        }

        // Only the start-only shape reads ascending; this decides whether merged daily folding
        // replaces the open or the close.
        boolean bDesc = true;
        // Four query shapes by TekDateStart and TekDateEnd: 0 and -1 reads the newest N; a start
        // with -1 reads the first N from the start ascending; 0 with an end reads the newest N up
        // to the end; both read the newest N inside the window.
        if (pReq.TekDateStart == 0 && pReq.TekDateEnd == -1) {
            if(bMerge){
                if (pReq.byService == 28) {
                    sqlText = String.format(Locale.TAIWAN,
                            "SELECT * FROM TekOption " +
                                    " WHERE ServiceID=%d AND StockSeq in (%d, %d) AND IsCall = %d AND  TekPeriod=%d AND TekTime<>%d" +
                                    " ORDER BY TekDate DESC, TekTime DESC LIMIT %d",
                            pReq.byService, pReq.TekDataSeq,
                            stKNameInfo.StockName.Seq,
                            (pReq.OptionType == 1 ? 1 : 0),
                            iPeriod, Integer.MIN_VALUE,
                            iMaxReq);
                } else {
                    sqlText = String.format(Locale.TAIWAN,
                            "SELECT * FROM TekFuture " +
                                    " WHERE ServiceID=%d AND StockSeq in (%d, %d) AND TekPeriod=%d AND TekTime<>%d" +
                                    " ORDER BY TekDate DESC, TekTime DESC LIMIT %d",
                            pReq.byService, pReq.TekDataSeq,
                            stKNameInfo.StockName.Seq,
                            iPeriod, Integer.MIN_VALUE,
                            iMaxReq);
                }

            }
            else {
                if (pReq.byService == 28) {
                    sqlText = String.format(Locale.TAIWAN,
                            "SELECT * FROM TekOption " +
                                    " WHERE ServiceID=%d AND StockSeq=%d AND IsCall = %d AND  TekPeriod=%d AND TekTime<>%d" +
                                    " ORDER BY TekDate DESC, TekTime DESC LIMIT %d",
                            pReq.byService, pReq.TekDataSeq,
                            (pReq.OptionType == 1 ? 1 : 0),
                            iPeriod, Integer.MIN_VALUE,
                            iMaxReq);
                } else if (pReq.byService == 29 || pReq.byService == 30 || pReq.byService == 17 || pReq.byService == 18) {
                    String stable = tekTableName(pReq.byService);
                    sqlText = String.format(Locale.TAIWAN,
                            "SELECT * FROM %s " +
                                    " WHERE ServiceID=%d AND StockSeq=%d AND TekPeriod=%d AND TekTime<>%d" +
                                    " ORDER BY TekDate DESC, TekTime DESC LIMIT %d",
                            stable, pReq.byService, pReq.TekDataSeq, iPeriod, Integer.MIN_VALUE,
                            iMaxReq);
                } else {
                    sqlText = null;
                }
            }
        } else if (pReq.TekDateStart != 0 && pReq.TekDateEnd == -1) {
            if(bMerge){
                if (pReq.byService == 28) {
                    // The bound is built as date followed by four minute digits, matching
                    // TekDate*10000+TekTime: 20240105 with 570 gives 202401050570.
                    sqlText = String.format(Locale.TAIWAN,
                            "SELECT * FROM TekOption " +
                                    " WHERE ServiceID=%d AND StockSeq in (%d, %d) AND IsCall = %d AND  TekPeriod=%d AND TekTime<>%d" +
                                    " \tAND (TekDate*10000+TekTime)>=%d%04d ORDER BY TekDate ASC, TekTime ASC LIMIT %d",
                            pReq.byService, pReq.TekDataSeq,
                            stKNameInfo.StockName.Seq,
                            (pReq.OptionType == 1 ? 1 : 0),
                            iPeriod, Integer.MIN_VALUE,
                            pReq.TekDateStart, iStart1,
                            iMaxReq);
                } else {
                    sqlText = String.format(Locale.TAIWAN,
                            "SELECT * FROM TekFuture " +
                                    " WHERE ServiceID=%d AND StockSeq in (%d, %d) AND TekPeriod=%d AND TekTime<>%d" +
                                    " \tAND (TekDate*10000+TekTime)>=%d%04d ORDER BY TekDate ASC, TekTime ASC LIMIT %d",
                            pReq.byService, pReq.TekDataSeq,
                            stKNameInfo.StockName.Seq,
                            iPeriod, Integer.MIN_VALUE,
                            pReq.TekDateStart, iStart1,
                            iMaxReq);
                }
            }
            else {
                if (pReq.byService == 28) {
                    sqlText = String.format(Locale.TAIWAN,
                            "SELECT * FROM TekOption " +
                                    " WHERE ServiceID=%d AND StockSeq=%d AND IsCall = %d AND  TekPeriod=%d AND TekTime<>%d" +
                                    " \tAND (TekDate*10000+TekTime)>=%d%04d ORDER BY TekDate ASC, TekTime ASC LIMIT %d",
                            pReq.byService, pReq.TekDataSeq,
                            (pReq.OptionType == 1 ? 1 : 0),
                            iPeriod, Integer.MIN_VALUE,
                            pReq.TekDateStart, iStart1,
                            iMaxReq);
                } else if (pReq.byService == 29 || pReq.byService == 30 || pReq.byService == 17 || pReq.byService == 18) {
                    String stable = tekTableName(pReq.byService);
                    sqlText = String.format(Locale.TAIWAN,
                            "SELECT * FROM %s " +
                                    " WHERE ServiceID=%d AND StockSeq=%d AND TekPeriod=%d AND TekTime<>%d" +
                                    " \tAND (TekDate*10000+TekTime)>=%d%04d ORDER BY TekDate ASC, TekTime ASC LIMIT %d",
                            stable, pReq.byService, pReq.TekDataSeq, iPeriod, Integer.MIN_VALUE,
                            pReq.TekDateStart, iStart1,
                            iMaxReq);
                } else {
                    sqlText = null;
                }
            }
            bDesc = false;
        } else {
            if (pReq.TekDateStart == 0) {
                if(bMerge){
                    if (pReq.byService == 28) {
                        sqlText = String.format(Locale.TAIWAN,
                                "SELECT * FROM TekOption " +
                                        " WHERE ServiceID=%d AND StockSeq in (%d, %d) AND IsCall = %d AND  TekPeriod=%d AND TekTime<>%d" +
                                        " \tAND (TekDate*10000+TekTime)<=%d%04d ORDER BY TekDate DESC, TekTime DESC LIMIT %d",
                                pReq.byService, pReq.TekDataSeq,
                                stKNameInfo.StockName.Seq,
                                (pReq.OptionType == 1 ? 1 : 0),
                                iPeriod, Integer.MIN_VALUE,
                                pReq.TekDateEnd, iEnd1,
                                iMaxReq);
                    } else {
                        sqlText = String.format(Locale.TAIWAN,
                                "SELECT * FROM TekFuture " +
                                        " WHERE ServiceID=%d AND StockSeq in (%d, %d) AND TekPeriod=%d AND TekTime<>%d" +
                                        " \tAND (TekDate*10000+TekTime)<=%d%04d ORDER BY TekDate DESC, TekTime DESC LIMIT %d",
                                pReq.byService, pReq.TekDataSeq,
                                stKNameInfo.StockName.Seq,
                                iPeriod, Integer.MIN_VALUE,
                                pReq.TekDateEnd, iEnd1,
                                iMaxReq);
                    }
                }
                else {
                    if (pReq.byService == 28) {
                        sqlText = String.format(Locale.TAIWAN,
                                "SELECT * FROM TekOption " +
                                        " WHERE ServiceID=%d AND StockSeq=%d AND IsCall = %d AND  TekPeriod=%d AND TekTime<>%d" +
                                        " \tAND (TekDate*10000+TekTime)<=%d%04d ORDER BY TekDate DESC, TekTime DESC LIMIT %d",
                                pReq.byService, pReq.TekDataSeq,
                                (pReq.OptionType == 1 ? 1 : 0),
                                iPeriod, Integer.MIN_VALUE,
                                pReq.TekDateEnd, iEnd1,
                                iMaxReq);
                    } else if (pReq.byService == 29 || pReq.byService == 30 || pReq.byService == 17 || pReq.byService == 18) {
                        String stable = tekTableName(pReq.byService);
                        sqlText = String.format(Locale.TAIWAN,
                                "SELECT * FROM %s " +
                                        " WHERE ServiceID=%d AND StockSeq=%d AND TekPeriod=%d AND TekTime<>%d" +
                                        " \tAND (TekDate*10000+TekTime)<=%d%04d ORDER BY TekDate DESC, TekTime DESC LIMIT %d",
                                stable, pReq.byService, pReq.TekDataSeq, iPeriod, Integer.MIN_VALUE,
                                pReq.TekDateEnd, iEnd1,
                                iMaxReq);
                    } else {
                        sqlText = null;
                    }
                }
            } else {
                if(!bMerge) {
                    if (pReq.byService == 28) {
                        sqlText = String.format(Locale.TAIWAN,
                                "SELECT * FROM TekOption " +
                                        " WHERE ServiceID=%d AND StockSeq=%d AND IsCall = %d AND  TekPeriod=%d AND TekTime<>%d" +
                                        " \tAND (TekDate*10000+TekTime)>=%d%04d " +
                                        "   AND (TekDate*10000+TekTime)<=%d%04d " +
                                        " ORDER BY TekDate DESC, TekTime DESC LIMIT %d",
                                pReq.byService, pReq.TekDataSeq,
                                (pReq.OptionType == 1 ? 1 : 0),
                                iPeriod, Integer.MIN_VALUE,
                                pReq.TekDateStart, iStart1,
                                pReq.TekDateEnd, iEnd1,
                                iMaxReq);
                    } else if (pReq.byService == 29 || pReq.byService == 30 || pReq.byService == 17 || pReq.byService == 18) {
                        String stable = tekTableName(pReq.byService);
                        sqlText = String.format(Locale.TAIWAN,
                               "SELECT * FROM %s " +
                                        " WHERE ServiceID=%d AND StockSeq=%d AND TekPeriod=%d AND TekTime<>%d" +
                                        " \tAND (TekDate*10000+TekTime)>=%d%04d " +
                                        "   AND (TekDate*10000+TekTime)<=%d%04d " +
                                        " ORDER BY TekDate DESC, TekTime DESC LIMIT %d",
                                stable, pReq.byService, pReq.TekDataSeq, iPeriod, Integer.MIN_VALUE,
                                pReq.TekDateStart, iStart1,
                                pReq.TekDateEnd, iEnd1,
                                iMaxReq);
                    } else {
                        sqlText = null;
                    }
                }
                else
                {
                    if (pReq.byService == 28) {
                        sqlText = String.format(Locale.TAIWAN,
                                "SELECT * FROM TekOption " +
                                        " WHERE ServiceID=%d AND StockSeq in (%d, %d) AND IsCall = %d AND  TekPeriod=%d AND TekTime<>%d" +
                                        " \tAND (TekDate*10000+TekTime)>=%d%04d " +
                                        "   AND (TekDate*10000+TekTime)<=%d%04d " +
                                        " ORDER BY TekDate DESC, TekTime DESC LIMIT %d",
                                pReq.byService, pReq.TekDataSeq,
                                stKNameInfo.StockName.Seq,
                                (pReq.OptionType == 1 ? 1 : 0),
                                iPeriod, Integer.MIN_VALUE,
                                pReq.TekDateStart, iStart1,
                                pReq.TekDateEnd, iEnd1,
                                iMaxReq);
                    } else {
                        sqlText = String.format(Locale.TAIWAN,
                                "SELECT * FROM TekFuture " +
                                        " WHERE ServiceID=%d AND StockSeq in (%d, %d) AND TekPeriod=%d AND TekTime<>%d" +
                                        " \tAND (TekDate*10000+TekTime)>=%d%04d " +
                                        "   AND (TekDate*10000+TekTime)<=%d%04d " +
                                        " ORDER BY TekDate DESC, TekTime DESC LIMIT %d",
                                pReq.byService, pReq.TekDataSeq,
                                stKNameInfo.StockName.Seq,
                                iPeriod, Integer.MIN_VALUE,
                                pReq.TekDateStart, iStart1,
                                pReq.TekDateEnd, iEnd1,
                                iMaxReq);
                    }
                }
            }
        }

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sqlText, null);
            if (cursor.getCount() > 0) {
                pReq.TekDataPos = 0;

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Same column layout and offsets as ReadDataAll.
                    int iDatePos = (pReq.byService == 28 ? 3 : 2);
                    int lDate = cursor.getInt(++iDatePos);
                    int lTime = cursor.getInt(++iDatePos);
                    int lTekOpen = cursor.getInt(++iDatePos);
                    int lTekHigh = cursor.getInt(++iDatePos);
                    int lTekLow = cursor.getInt(++iDatePos);
                    int lTekClose = cursor.getInt(++iDatePos);
                    long lTekVol = cursor.getLong(++iDatePos);

                    // 空白日期標記不列入
                    if (lDate == 0) {
                        cursor.moveToNext();
                        continue;
                    }

                    if (debugEnabled) {
                        Log.e(LOG_TAG,
                                String.format(Locale.TAIWAN,
                                        "ReadFuture: (%d,%d)%d,%d,O=%d,H=%d,L=%d,C=%d,V=%d",
                                        pReq.byService, pReq.TekDataSeq,
                                        lDate, lTime, lTekOpen, lTekHigh, lTekLow, lTekClose, lTekVol
                                )
                        );
                    }

                    if (pReq.TekDataPos > 0) {

                        byte StkYear = (byte) ((lDate / 10000) - 1989);
                        byte StkMonth = (byte) ((lDate % 10000) / 100);
                        byte StkDay = (byte) (lDate % 100);

                        // Starts true and is cleared when the week or month differs, and for every
                        // period except merged daily, where the date must also match.
                        boolean bSameTime = true;
                        int iLTime = TekKline.mGET_DATE(pReq.TekDataPtr[pReq.TekDataPos-1]);
                        if (pReq.TekPeriod == 1) {
                            int iNt1 = DateConvert.DateToDays(lDate);
                            iNt1 /= 7;
                            int iNt2 = DateConvert.DateToDays(iLTime);
                            if (iNt2 / 7 != iNt1)
                                bSameTime = false;
                        } else if (pReq.TekPeriod == 2) {
                            if (iLTime / 100 != lDate / 100)
                                bSameTime = false;
                        } else {
                            if (pReq.IsMergePeriod && pReq.TekPeriod == 0) {
                                if (lDate != iLTime) {
                                    bSameTime = false;
                                }
                            }else
                                bSameTime = false;
                        }

                        if (bSameTime) {
                            // Taken before the day is updated, so the tests below can tell whether
                            // the row is dated later than the entry was.
                            int iPrevDate = TekKline.mGET_DATE(pReq.TekDataPtr[pReq.TekDataPos - 1]);

                            pReq.TekDataPtr[pReq.TekDataPos - 1].StkYear = StkYear;
                            pReq.TekDataPtr[pReq.TekDataPos - 1].StkMonth = StkMonth;
                            pReq.TekDataPtr[pReq.TekDataPos - 1].StkDay = (byte) Math.max(pReq.TekDataPtr[pReq.TekDataPos - 1].StkDay, StkDay);
                            pReq.TekDataPtr[pReq.TekDataPos - 1].StkHigh = Math.max(pReq.TekDataPtr[pReq.TekDataPos - 1].StkHigh, lTekHigh);
                            pReq.TekDataPtr[pReq.TekDataPos - 1].StkLow = Math.min(pReq.TekDataPtr[pReq.TekDataPos - 1].StkLow, lTekLow);
                            // Week and month: a row with TekTime 0 or below supplies the open, and
                            // the close comes from a row dated after the entry's previous date, or
                            // on that date at or after 720. Merged daily: descending order
                            // replaces the open with the older row's, ascending order replaces the
                            // close with the newer row's.
                            if (pReq.TekPeriod == 1 || pReq.TekPeriod == 2) {
                                if(lTime <= 0)
                                    pReq.TekDataPtr[pReq.TekDataPos - 1].StkOpen = lTekOpen;
                                else if(iPrevDate < TekKline.mGET_DATE(pReq.TekDataPtr[pReq.TekDataPos - 1]) )
                                    pReq.TekDataPtr[pReq.TekDataPos - 1].StkClose = lTekClose;
                                else if(iPrevDate == TekKline.mGET_DATE(pReq.TekDataPtr[pReq.TekDataPos - 1])
                                        && lTime >= (12*60+0))
                                    pReq.TekDataPtr[pReq.TekDataPos - 1].StkClose = lTekClose;
                            } else if (bDesc)
                                pReq.TekDataPtr[pReq.TekDataPos - 1].StkOpen = lTekOpen;
                            else
                                pReq.TekDataPtr[pReq.TekDataPos - 1].StkClose = lTekClose;

                            pReq.TekDataPtr[pReq.TekDataPos - 1].StkVol += lTekVol;
                        } else {
                            TEK_STK_DATA stTemp = new TEK_STK_DATA();
                            stTemp.StkYear = StkYear;
                            stTemp.StkMonth = StkMonth;
                            stTemp.StkDay = StkDay;
                            stTemp.StkHour = (byte)(lTime/60);
                            stTemp.StkMin = (byte)(lTime%60);
                            stTemp.StkOpen = lTekOpen;
                            stTemp.StkHigh = lTekHigh;
                            stTemp.StkLow = lTekLow;
                            stTemp.StkClose = lTekClose;
                            stTemp.StkVol = lTekVol;

                            // A new entry takes the next slot; the LIMIT keeps the index below
                            // TekDataNum.
                            pReq.TekDataPtr[pReq.TekDataPos] = stTemp;
                            pReq.TekDataPos++;
                        }
                    } else {
                        // The first entry reuses an object already in the slot; later entries are
                        // always new objects.
                        if( pReq.TekDataPtr[pReq.TekDataPos] == null)
                            pReq.TekDataPtr[pReq.TekDataPos] = new TEK_STK_DATA();
                        pReq.TekDataPtr[pReq.TekDataPos].StkYear = (byte) ((lDate / 10000) - 1989);
                        pReq.TekDataPtr[pReq.TekDataPos].StkMonth = (byte) ((lDate % 10000) / 100);
                        pReq.TekDataPtr[pReq.TekDataPos].StkDay = (byte) (lDate % 100);
                        pReq.TekDataPtr[pReq.TekDataPos].StkHour = (byte)(lTime/60);
                        pReq.TekDataPtr[pReq.TekDataPos].StkMin = (byte)(lTime%60);
                        pReq.TekDataPtr[pReq.TekDataPos].StkOpen = lTekOpen;
                        pReq.TekDataPtr[pReq.TekDataPos].StkHigh = lTekHigh;
                        pReq.TekDataPtr[pReq.TekDataPos].StkLow = lTekLow;
                        pReq.TekDataPtr[pReq.TekDataPos].StkClose = lTekClose;
                        pReq.TekDataPtr[pReq.TekDataPos].StkVol = lTekVol;

                        pReq.TekDataPos++;
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The whole array is sorted with CompTekDate(true, false), so its final order is set by
        // that comparator, not by the query's ORDER BY.
        Arrays.sort(pReq.TekDataPtr,new TekKline.CompTekDate(true,false));
        return true;
    }

    public boolean ReadYData(byte byService, boolean bOptions, STOCK_NAME_INFO stKNameInfo,
                          TEK_LINE_INFO stKYRead) {

        // Reads the stock's previous-day row into stKYRead and returns true; when no row exists it
        // inserts an all-zero row so the next call finds one, and returns true as well. The
        // database must be open and StockSeq positive; bOptions selects IsCall 1 or 0.
        if (database == null) return false;
        if (!database.isOpen()) return false;

        if (stKNameInfo.StockSeq <= 0) return false;

        String sqlText = "";
        if (byService == 28) {
            sqlText = String.format(Locale.TAIWAN,
                    "SELECT * FROM TekOptionYDay " +
                            " WHERE ServiceID=%d AND StockSeq=%d AND IsCall=%d",
                    byService, stKNameInfo.StockSeq, (bOptions ? 1 : 0));
        } else if (byService == 29) {
            sqlText = String.format(Locale.TAIWAN,
                    "SELECT * FROM TekFutureYDay " +
                            " WHERE ServiceID=%d AND StockSeq=%d ",
                    byService, stKNameInfo.StockSeq);
        } else if (byService == 30 || byService == 17 || byService == 18) {
            String stable = yDayTableName(byService);
            sqlText = String.format(Locale.TAIWAN,
                    "SELECT * FROM %s " +
                            " WHERE ServiceID=%d AND StockSeq=%d ",
                    stable, byService, stKNameInfo.StockSeq);
        } else {
            return false;
        }

        boolean bRet = false;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sqlText, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();    //取得第 1 筆查詢資料

                // The option table has IsCall at index 2 and StockID at 3; other tables have
                // StockID at 2, followed by LastRealDate, LastSaveDate, open, high, low, close and
                // volume.
                int iDatePos = 3;
                boolean bCall = false;
                if (byService == 28) {
                    bCall = cursor.getInt(2) > 0;
                } else {
                    iDatePos = 2;
                }

                String lStockID = cursor.getString(iDatePos++);
                int lLastRealDate = cursor.getInt(iDatePos++);
                int lLastSaveDate = cursor.getInt(iDatePos++);
                int lTekOpen = cursor.getInt(iDatePos++);
                int lTekHigh = cursor.getInt(iDatePos++);
                int lTekLow = cursor.getInt(iDatePos++);
                int lTekClose = cursor.getInt(iDatePos++);
                long lTekVol = cursor.getLong(iDatePos);

                if (stKYRead == null) {
                    stKYRead = new TEK_LINE_INFO();
                }

                stKYRead.StockSeq = (short) stKNameInfo.StockSeq;
                stKYRead.StockID = lStockID;

                if (byService == 28) {
                    // OptionType is 1 for call rows and 2 otherwise, the same convention the
                    // supply slots use.
                    stKYRead.OptionType = (byte) (bCall ? 1 : 2);
                }
                stKYRead.LastDate = lLastRealDate;
                stKYRead.SaveDate = lLastSaveDate;
                stKYRead.StkOpen = lTekOpen;
                stKYRead.StkHigh = lTekHigh;
                stKYRead.StkLow = lTekLow;
                stKYRead.StkClose = lTekClose;
                stKYRead.StkVol = lTekVol;

                bRet = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The placeholder has zero dates and prices, so a caller has to treat a SaveDate of 0 as
        // no data.
        if (!bRet) {
            database.beginTransaction();
            try {
                ContentValues values = new ContentValues();

                if(stKYRead == null){
                    stKYRead = new TEK_LINE_INFO();
                }

                stKYRead.StockSeq = (short) stKNameInfo.StockSeq;
                stKYRead.StockID = String.valueOf(stKNameInfo.StockName.StockID);

                values.put("ServiceID", byService);
                values.put("StockSeq", stKNameInfo.StockSeq);
                if (byService == 28) {
                    values.put("IsCall", (bOptions ? 1 : 0));
                }
                values.put("StockID", new String(stKNameInfo.StockName.StockID));
                values.put("LastRealDate", 0);
                values.put("LastSaveDate", 0);
                values.put("TekOpen", 0);
                values.put("TekHigh", 0);
                values.put("TekLow", 0);
                values.put("TekClose", 0);
                values.put("TekVol", 0);

                String sTable = yDayTableName(byService);
                database.insert(sTable, null, values);
                database.setTransactionSuccessful();
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }

        return bRet;
    }

    /**
     * One client per service byte; a later call for the same byte replaces the earlier client.
     */
    public void setParent(byte byService, StockAfterServiceDataClient parent) {
        this.parent.put(byService, parent);
    }

    /**
     * After a date reply, writes placeholder rows for every day in dwDateBegin to dwDateEnd not
     * already stored, so later gap scans treat those days as present and do not ask for them
     * again. Returns false for type -1 or a non-positive sequence, true when at least one run of
     * placeholders was written.
     */
    protected boolean markStockDate(KLINE_DECODE_REQUEST_DATE stKDateResult, int iTradeDate){
        if(stKDateResult.byKLineType == -1) return false;
        if(stKDateResult.lInternalID <= 0){
            TekWriteLog.WriteLog("markStockDate error:TekDataSeq="+stKDateResult.lInternalID);
            return false;
        }

        boolean bRet = true;
        // Decode options 0 becomes 1, which queryDateList maps to IsCall 1.
        int iOption = (stKDateResult.options==0?1:2);
        int[] iNewDate = queryDateList(stKDateResult.byService, (int)stKDateResult.lInternalID, stKDateResult.byKLineType, (byte)iOption);

        // A begin or end equal to the trade date is moved back one day, so the current day is
        // never marked empty: both at the trade date leave only the day before to check.
        if (stKDateResult.dwDateBegin==iTradeDate) {
            stKDateResult.dwDateBegin = DateConvert.DateMove(stKDateResult.dwDateBegin,-1);
        }
        if (stKDateResult.dwDateEnd==iTradeDate) {
            stKDateResult.dwDateEnd = DateConvert.DateMove(stKDateResult.dwDateEnd,-1);
        }

        int iBegin = DateConvert.DateToDays(stKDateResult.dwDateBegin);
        int iEnd = DateConvert.DateToDays(stKDateResult.dwDateEnd);

        // Same backward run scan as supplyMin, writing placeholders instead of sending requests.
        int lStartDate = 0;
        boolean bInserted = false;
        int lEndDate = 0;

        // 將資料庫內沒有的日期標記為空白資料
        for(int iD=iEnd;iD>=iBegin;iD--){
            boolean bSame = false;

            if(iNewDate != null){
                for(int lOldDate : iNewDate){
                    int iOldDate = DateConvert.DateToDays(lOldDate);
                    if (iOldDate == iD) {
                        bSame = true;
                        if (lEndDate != 0) {
                            int lTryStartDate = DateConvert.DaysToDate(iOldDate + 1);
                            insertEmptyDates(stKDateResult.byService, stKDateResult.lInternalID, stKDateResult.byKLineType,
                                    lTryStartDate, lEndDate, (byte) iOption);

                            lStartDate = 0;
                            bInserted = true;
                            lEndDate = 0;
                        }
                        break;
                    } else if (iOldDate < iD) {
                        break;
                    }
                }
            }

            if(!bSame){
                if (lEndDate == 0) {
                    lEndDate = DateConvert.DaysToDate(iD);
                } else {
                    lStartDate = DateConvert.DaysToDate(iD);
                }
            }
        }

        // A trailing run of one day marks just that day.
        if(lEndDate != 0){
            int lTryStartDate = lStartDate == 0 ? lEndDate : lStartDate;
            insertEmptyDates(stKDateResult.byService, stKDateResult.lInternalID, stKDateResult.byKLineType, lTryStartDate, lEndDate, (byte)iOption);
        } else {
            bRet = bInserted;
        }

        return bRet;
    }

    /**
     * Like queryTradeDates but with explicit arguments and without a try, so a failing query
     * throws to the caller. Returns the distinct dates newest first, placeholders included, or
     * null when none exist.
     */
    private int[] queryDateList(byte byService, int dwID, int iKType, byte byOption) {
        if (database == null)
            return null;

        String sqlText = "";

        if (byService == 28) {
            sqlText = String.format(Locale.TAIWAN,
                    "SELECT TekDate FROM TekOption " +
                            " WHERE ServiceID=%d AND StockSeq=%d AND IsCall=%d AND TekPeriod=%d" +
                            " GROUP BY TekDate ORDER BY TekDate DESC",
                    byService, dwID, (byOption == 1 ? 1 : 0),
                    iKType);
        } else if (byService == 29 || byService == 30 || byService == 17 || byService == 18) {
            String stable = tekTableName(byService);
            sqlText = String.format(Locale.TAIWAN,
                    "SELECT TekDate FROM %s " +
                            " WHERE ServiceID=%d AND StockSeq=%d AND TekPeriod=%d" +
                            " GROUP BY TekDate ORDER BY TekDate DESC",
                    stable, byService, dwID, iKType);
        }

        // The cursor is closed only on the normal path.
        Cursor cursor = database.rawQuery(sqlText, null);
        int iCount = cursor.getCount();

        int iNewDate[] = null;
        if (iCount > 0) {
            iNewDate = new int[iCount];

            iCount = 0;
            cursor.moveToFirst();    //取得第 1 筆查詢資料
            while (!cursor.isAfterLast()) {
                iNewDate[iCount++] = cursor.getInt(0);
                cursor.moveToNext();
            }
        }

        cursor.close();
        return iNewDate;
    }

    /**
     * Writes one placeholder per day from lBeginDate to lEndDate inclusive, with TekTime
     * Integer.MIN_VALUE and zero values. Readers leave these out through their TekTime filter,
     * while the date lists count them. TekTime is in the key, so placeholders never collide with
     * real bars, and a second placeholder for the same day makes insert return -1 without
     * throwing.
     */
    private void insertEmptyDates(byte iService, long dwID,
                                  byte lPeriod, int lBeginDate, int lEndDate, byte option) {
        if (database == null)
            return;

        database.beginTransaction();

        try {
            int iBegin = DateConvert.DateToDays(lBeginDate);
            int iEnd = DateConvert.DateToDays(lEndDate);

            // lBeginDate is reused as the yyyymmdd form of the current day.
            for(int iD=iBegin;iD<=iEnd;iD++){
                lBeginDate = DateConvert.DaysToDate(iD);

                ContentValues values = new ContentValues();

                values.put("ServiceID", iService);
                values.put("StockSeq", (int) dwID);
                values.put("TekPeriod", lPeriod);
                if (iService == 28) {
                    values.put("IsCall", (option == 1 ? 1 : 0));
                }
                values.put("TekDate", lBeginDate);
                values.put("TekTime", Integer.MIN_VALUE);
                values.put("TekOpen", 0);
                values.put("TekHigh", 0);
                values.put("TekLow", 0);
                values.put("TekClose", 0);
                values.put("TekVol", 0);

                // For services without a table nothing is inserted, yet the empty transaction
                // still commits.
                if (iService == 28) {
                    database.insert("TekOption", null, values);
                } else if (iService == 29 || iService == 30 || iService == 17 || iService == 18) {
                    String sTable = tekTableName(iService);
                    database.insert(sTable, null, values);
                }

            }

            database.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * After a date reply for 1-minute bars, continues supply when the matching slot has not
     * reached dataNum, ending the day before the reply's begin date and asking for the remaining
     * count. Returns false for other types, when dwDateBegin equals 20271230, when no slot
     * matches, or when the slot is done.
     */
    public boolean checkContinueSupply(KLINE_DECODE_REQUEST_DATE stKDateResult){
        int iKType = (int)stKDateResult.byKLineType;

        /* 新版商品處理 */
        if (stKDateResult.byService == 30
                || stKDateResult.byService == 17
                || stKDateResult.byService == 18){
            // Services 30, 17 and 18 are converted to old numbering, where 2 is the 1-minute type.
            iKType = ENCODE_DECODE_DEFINE.type2KlineOldType(stKDateResult.byKLineType);
        }

        if(iKType != 2) return false;
        if(stKDateResult.dwDateBegin == 20271230) return false;

        // Minute types map to period 3, the value a minute read's slot holds.
        int lPeriod = EncDecType2Period(stKDateResult.byKLineType);
        SupplyState stState = null;

        int iOption = (stKDateResult.options==0?1:2);
        if (futureState.service == stKDateResult.byService && futureState.stockSeq == stKDateResult.lInternalID && futureState.period == lPeriod &&
                (futureState.service != 28 || futureState.option == iOption)){
            stState = futureState;
        }else if (optionState.service == stKDateResult.byService && optionState.stockSeq == stKDateResult.lInternalID && optionState.period == lPeriod &&
                (optionState.service != 28 || optionState.option == iOption)){
            stState = optionState;
        }

        // Continues only while the slot still has bars to collect.
        if (stState != null && stState.dataPos < stState.dataNum) {
            TEK_STK_DATA_READ stKTekStkDataRead = new TEK_STK_DATA_READ();

            stKTekStkDataRead.byService = (byte)stState.service;
            stKTekStkDataRead.TekDataSeq = (short)stState.stockSeq;
            stKTekStkDataRead.OptionType = (byte)stState.option;

            // A slot end later than the reply's begin is cut to the day before: slot end 20240131
            // with begin 20240120 gives 20240119.
            if (stState.dateEnd > stKDateResult.dwDateBegin) {
                stKTekStkDataRead.TekDateEnd = DateConvert.DaysToDate(DateConvert.DateToDays(stKDateResult.dwDateBegin) - 1);
            } else stKTekStkDataRead.TekDateEnd = stState.dateEnd;

            // 補下當前開始日
            if (stKTekStkDataRead.TekDateEnd < stState.dateStart && stKTekStkDataRead.TekDateEnd != -1){
                // When the new end falls before the slot's start, the window shrinks to that
                // single day; an end of -1 is left out, since it marks an open end.
                stKTekStkDataRead.TekDateStart = stKTekStkDataRead.TekDateEnd;
            }else stKTekStkDataRead.TekDateStart = stState.dateStart;
            stKTekStkDataRead.TekMinute = (short)stState.minute;
            // Asks only for the bars still missing from the slot's target.
            stKTekStkDataRead.TekDataNum = (short)(stState.dataNum - stState.dataPos);

            // The trade date comes back as yyyymmdd and is turned into the day number supply1Min
            // expects.
            int iTradeDate = DateConvert.DateToDays(parent.get(stKDateResult.byService)
                    .GetTradeDate(TekKline.TechService2Service(stKTekStkDataRead.byService), stKTekStkDataRead.TekDataSeq));
            // 補下一分線
            return supply1Min(stKTekStkDataRead, iTradeDate);
        }

        return false;
    }

    /**
     * Variant of the 1-minute supply driven by a stored slot: the slot comes from stateFor and the
     * date list from queryDateList, and the window and gap logic match the four-argument version.
     * iTradeDate is a day number and must be nonzero.
     */
    public boolean supply1Min(TEK_STK_DATA_READ pReq, int iTradeDate){
        if(iTradeDate == 0) return false;

        SupplyState stState = stateFor(pReq);
        // Any width other than 1 reads the 5-minute date list.
        int iMinute = pReq.TekMinute == 1 ? 1 : 5;
        int iPeriod = convertPeriodToDecodePeriod(pReq.byService, 3, (short) iMinute);

        int[] iNewDate = queryDateList(pReq.byService, pReq.TekDataSeq, iPeriod, pReq.OptionType);

        // 核對、補齊開始/結束 日
        int lChkStartDate = pReq.TekDateStart;
        DateConvert.DateToDays(lChkStartDate);
        int lChkEndDate = pReq.TekDateEnd;
        DateConvert.DateToDays(lChkEndDate);

        if(lChkStartDate == 0 || lChkEndDate == -1){
            if(lChkEndDate == -1) lChkEndDate = DateConvert.DaysToDate(iTradeDate-1);

            if(lChkStartDate == 0){
                if(iNewDate != null && iNewDate.length > 0){
                    int iDate0 = iNewDate[0];
                    int iYesterday = iTradeDate - 1;
                    if(iDate0 < DateConvert.DaysToDate(iYesterday)){
                        return requestRange(pReq.byService, pReq.TekDataSeq, pReq.OptionType, pReq.TekMinute,
                                DateConvert.DateMove(iNewDate[0], 1), DateConvert.DaysToDate(iYesterday),
                                DateConvert.DaysToDate(iTradeDate));
                    }

                    if(lChkEndDate > iNewDate[iNewDate.length-1]){
                        int iCheckDate = DateConvert.DateMove(iNewDate[iNewDate.length-1],-1);
                        int iDate = DateConvert.DateMove(iCheckDate,-1);

                        return requestRange(pReq.byService, pReq.TekDataSeq, pReq.OptionType, pReq.TekMinute,
                                iDate, iCheckDate, DateConvert.DaysToDate(iTradeDate));
                    }

                    lChkStartDate = DateConvert.DaysToDate(DateConvert.DateToDays(lChkEndDate)-1);
                }else{
                    lChkEndDate = DateConvert.DaysToDate(iTradeDate-1);
                    // Nothing stored: the window is the day before yesterday through yesterday.
                    lChkStartDate = DateConvert.DateMove(lChkEndDate,-1);
                }
            }
        }

        int lToday = DateConvert.DaysToDate(iTradeDate);
        // The end is capped at yesterday without changing lChkEndDate.
        int lToDate = lChkEndDate >= lToday ? DateConvert.DaysToDate(iTradeDate-1) : lChkEndDate;
        // 結束日大於開始日
        if (lChkStartDate > lToDate) {
            lChkStartDate = lToDate;
        }
        int iStartDate = DateConvert.DateToDays(lChkStartDate);
        int iEndDate = DateConvert.DateToDays(lToDate);

        if(iNewDate != null && iNewDate.length > 0 && lChkStartDate >= iNewDate[0]
                && iNewDate[0] < DateConvert.DaysToDate(iTradeDate-1)) {
            iStartDate = DateConvert.DateToDays(iNewDate[0]) + 1;
            DateConvert.DaysToDate(iStartDate);
        }

        int lStartDate = 0;
        int lEndDate = 0;
        boolean bMulti = false;

        for(int iD=iEndDate;iD>=iStartDate;iD--){

            boolean bSame = false;

            if(iNewDate != null){
                for(int lOldDate: iNewDate){
                    int iOldDate = DateConvert.DateToDays(lOldDate);
                    if (iOldDate == iD) {
                        bSame = true;
                        if (lEndDate != 0) {
                            int lTryStartDate = DateConvert.DaysToDate(iOldDate + 1);
                            bMulti |= requestRange(pReq.byService, pReq.TekDataSeq, pReq.OptionType, pReq.TekMinute,
                                    lTryStartDate, lEndDate, lToday);
                            lStartDate = 0;
                            lEndDate = 0;
                        }
                        break;
                    } else if (iOldDate < iD) break;
                }
            }
            if(!bSame){
                if (lEndDate == 0) {
                    lEndDate = DateConvert.DaysToDate(iD);
                } else {
                    lStartDate = DateConvert.DaysToDate(iD);
                }
            }
        }

        boolean bReq;
        if (lEndDate != 0) {
            int lTryStartDate = lStartDate == 0 ? lEndDate : lStartDate;
            bReq = requestRange(pReq.byService, pReq.TekDataSeq, pReq.OptionType, pReq.TekMinute,
                    lTryStartDate, lEndDate, lToday);
        } else {
            // No missing day and the slot has reached its target: stop without a request.
            if (stState.dataPos >= stState.dataNum) {
                return bMulti;
            }
            int lTryDate = iNewDate != null && iNewDate.length > 0
                    ? DateConvert.DaysToDate(DateConvert.DateToDays(iNewDate[iNewDate.length - 1]) - 1)
                    : DateConvert.DaysToDate(DateConvert.DateToDays(lToDate) - 1);
            bReq = requestRange(pReq.byService, pReq.TekDataSeq, pReq.OptionType, pReq.TekMinute,
                    lTryDate, lTryDate, lToday);
        }
        bMulti |= bReq;
        return bMulti;
    }

    /**
     * Looks up the stock's name info through its client and passes the request fields to
     * selectState. With no client registered it returns a new unshared state, so nothing recorded
     * there outlives the call and its lastRequestMinDate is 0.
     */
    private SupplyState stateFor(TEK_STK_DATA_READ stKRead) {

        STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
        stockNameInfo.ServiceID = TekKline.TechService2Service(stKRead.byService);
        stockNameInfo.StockSeq = stKRead.TekDataSeq;
        StockAfterServiceDataClient tmpParent = parent.get(stKRead.byService);
        if(tmpParent != null) {
            tmpParent.GetStkNameInfo(stockNameInfo);
            return selectState(stKRead.byService, stockNameInfo, stKRead.TekPeriod, stKRead.OptionType,
                    stKRead.TekDateStart, stKRead.TekDateEnd, stKRead.TekMinute, stKRead.TekDataPos,
                    stKRead.TekDataNum);
        }
            // A fresh state has service 0, matching none of the shared slots.
            return new SupplyState();
    }

    /**
     * Chooses between the two shared slots: futureState if it tracks this service, stock and
     * period, else optionState; the option kind is compared only for service 28. A matched slot is
     * reset on a switch between 1-minute and another width, or takes a new window once it has
     * passed its target.
     */
    private SupplyState selectState(int byService, STOCK_NAME_INFO stockNameInfo, int TekPeriod, int TekOption, int TekDateStart, int TekDateEnd, int TekMinute, int TekDataPos, int TekDataNum){
        SupplyState stState = null;

        /* 1.根據byService, TekSeq, TekPeriod, 選擇狀態 */
        if (futureState.service == byService && futureState.stockSeq == stockNameInfo.StockSeq && futureState.period == TekPeriod &&
                (futureState.service != 28 || futureState.option == TekOption)){
            // 期貨
            stState = futureState;
        }else if (optionState.service == byService && optionState.stockSeq == stockNameInfo.StockSeq && optionState.period == TekPeriod &&
                (optionState.service != 28 || optionState.option == TekOption)){
            // 選擇
            stState = optionState;
        }

        /* 2.依1分線vs5分線 不同需求
         * 2.1 有不同狀態 (以1分線為主)
         * 2.2 無不同狀態 則判斷是否仍需繼續補足
         */
        if (stState != null && stState.service == byService && stState.stockSeq == stockNameInfo.StockSeq && stState.option == TekOption) {

            /* 2.1.不同1分線or5分線1分線*/
            if (stState.minute != TekMinute && (stState.minute == 1 || TekMinute == 1)) {
                // Reset on the width switch; period already matches, so it is not written.
                stState.service = byService;
                stState.stockSeq = stockNameInfo.StockSeq;
                stState.option = TekOption;
                stState.dateStart = TekDateStart;
                stState.dateEnd = TekDateEnd;
                stState.minute = TekMinute;
                stState.dataNum = (TekDataNum <= 0? 720: TekDataNum);
                stState.dataPos = TekDataPos;

                if (stState.dateStart == -1) stState.dateStart = 0;
                if (stState.dateEnd == 0) stState.dateEnd = -1;
            } else if (stState.dateStart != TekDateStart ||
                    stState.dateEnd != TekDateEnd) {
                /* 2.2.auto更新:相同1分線or5分線*/
                if (stState.dataPos > stState.dataNum) {
                    /* 2.2.1.前次補足已補滿，直接更新*/
                    stState.dateStart = TekDateStart;
                    stState.dateEnd = TekDateEnd;
                    stState.minute = TekMinute;
                    stState.dataNum = (TekDataNum <= 0 ? 720 : TekDataNum);
                    stState.dataPos = TekDataPos;

                    if (stState.dateStart == -1) stState.dateStart = 0;
                    if (stState.dateEnd == 0) stState.dateEnd = -1;
                } else {
                    if (TekDateEnd > stState.dateEnd) TekDateEnd = stState.dateEnd;
                    if (stState.dateStart < TekDateStart) TekDateStart = stState.dateStart;
                }
            }

        } else {
            // With no match, a stock flagged AMPMFlag and FuturePMFlag gets optionState and every
            // other stock futureState; a matched slot whose option differs is rebuilt in place.
            // Every field but lastRequestMinDate is overwritten, so that date carries over from
            // the previous owner.
            if(stState == null){
                if(stockNameInfo.StockName.AMPMFlag){
                    if(stockNameInfo.StockName.FuturePMFlag){
                        stState = optionState;
                    }else{
                        stState = futureState;
                    }
                }else{
                    stState = futureState;
                }
            }
            /* 3.建立狀態 */
            stState.service = byService;
            stState.stockSeq = stockNameInfo.StockSeq;
            stState.option = TekOption;
            stState.period = TekPeriod;
            stState.dateStart = TekDateStart;
            stState.dateEnd = TekDateEnd;
            stState.minute = TekMinute;
            stState.dataNum = (TekDataNum<=0?720:TekDataNum);
            stState.dataPos = TekDataPos;

            if(stState.dateStart == -1) stState.dateStart = 0;
            if(stState.dateEnd == 0) stState.dateEnd = -1;
        }

        return stState;
    }

    /**
     * Stores only positive dates, and only into a slot that already tracks this stock; otherwise
     * the call is ignored.
     */
    public void setLastRequestMinDate(byte byService, long dwID, byte byOption, int iDateLast){

        {
            if ((futureState.service == byService && futureState.stockSeq == dwID && (byService != 28 || futureState.option == byOption))) {
                if (iDateLast > 0) futureState.lastRequestMinDate = iDateLast;
            } else if ((optionState.service == byService && optionState.stockSeq == dwID && (byService != 28 || optionState.option == byOption))){
                if (iDateLast > 0) optionState.lastRequestMinDate = iDateLast;
            }
        }
    }

    /**
     * Returns the stored date of the matching slot, or 0 when neither slot tracks this stock.
     */
    public int getLastRequestMinDate(byte byService, short dwID, byte byOption){

        {
            if ((futureState.service == byService && futureState.stockSeq == dwID && (byService != 28 || futureState.option == byOption)))
                return futureState.lastRequestMinDate;
            else if ((optionState.service == byService && optionState.stockSeq == dwID && (byService != 28 || optionState.option == byOption)))
                return optionState.lastRequestMinDate;
            return 0;
        }
    }


    /**
     * Maps an old-numbering decode type to TekPeriod: 0 to 0, 3 to 1, 4 to 2, and minute types 1,
     * 2, 5, 6, 7 to 3; unknown types give 0. It reverses the old branch of
     * convertPeriodToDecodePeriod.
     */
    public static final int EncDecType2Period(int test1){
        switch(test1){
            case 0: return 0;
            case 1: return 3;
            case 2: return 3;
            case 3: return 1;
            case 4: return 2;
            case 5: return 3;
            case 6: return 3;
            case 7: return 3;
        }

        return 0;
    }

    /**
     * 取得tek table name
     */
    private String tekTableName(byte serviceID)
    {
        // Unknown services give an empty name, so callers check the service before building SQL.
        if(serviceID==29){
            return "TekFuture";
        }else if(serviceID==28){
            return "TekOption";
        }else if(serviceID==30){
            return "TekUSStock";
        }else if(serviceID==17){
            return "TekHKStock";
        }else if(serviceID==18){
            return "TekCNStock";
        }else
            return "";
    }

    /**
     * 取得yDay table name
     */
    private String yDayTableName(byte serviceID)
    {
        // Same service mapping as tekTableName, for the previous-day tables.
        if(serviceID==29){
            return "TekFutureYDay";
        }else if(serviceID==28){
            return "TekOptionYDay";
        }else if(serviceID==30){
            return "TekUSStockYDay";
        }else if(serviceID==17){
            return "TekHKStockYDay";
        }else if(serviceID==18){
            return "TekCNStockYDay";
        }else
            return "";
    }

    /**
     * TekPeriod is tested before TekMinute, so the width matters only for periods other than 0, 1
     * and 2; anything unmatched gives 0, the daily type.
     */
    public int convertPeriodToDecodePeriod(int serviceID, int TekPeriod, int TekMinute){

        if(serviceID==30 || serviceID==17 || serviceID==18){
            if(TekPeriod == 0) return 0;
            if(TekPeriod == 1) return 1;
            if(TekPeriod == 2) return 2;

            // New numbering: 1, 5, 15, 30, 60 minutes map to 3 to 7, so TekPeriod 3 with 5 minutes
            // gives 4.
            if(TekMinute == 1) return 3;
            if(TekMinute == 5) return 4;
            if(TekMinute == 15) return 5;
            if(TekMinute == 30) return 6;
            if(TekMinute == 60) return 7;
        }else{
            // Old numbering: week 3, month 4, 1-minute 2, 5-minute 1, and 15, 30, 60 minutes map
            // to 5, 6, 7, so TekPeriod 3 with 5 minutes gives 1.
            if(TekPeriod == 0) return 0;
            if(TekPeriod == 1) return 3;
            if(TekPeriod == 2) return 4;
            if(TekMinute == 1) return 2;
            if(TekMinute == 5) return 1;
            if(TekMinute == 15) return 5;
            if(TekMinute == 30) return 6;
            if(TekMinute == 60) return 7;
        }

        return 0;
    }
}
