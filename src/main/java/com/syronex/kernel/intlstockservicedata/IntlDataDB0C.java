/*
 * Manages the SQLite files for stock snapshots, minute bars and trade ticks, choosing Intl04.db
 * when dayType is 4 and Intl0C.db otherwise. Its StockData table is wider than the 0A and 0B
 * layouts, adding limit prices and five bid and ask levels, and INTL_DB_VERSION is 3. Handles are
 * cached in static fields shared across callers and reopened only after being closed.
 */
package com.syronex.kernel.intlstockservicedata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class IntlDataDB0C extends SQLiteOpenHelper {
    /**
     * A file created at a lower version triggers onUpgrade on the next open, which drops and
     * rebuilds every table.
     */
    public static final int INTL_DB_VERSION = 3;

    public static final String INTL_DB_RT_NAME = "Intl04.db";     // Real Time
    public static final String INTL_DB_DT_NAME = "Intl0C.db";     // Delay Time

    private static SQLiteDatabase rtDatabase = null;
    private static SQLiteDatabase dtDatabase = null;

    public IntlDataDB0C(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * For example dayType 4 returns the cached Intl04.db handle, opening it first if it is null or
     * closed; 5 or any other value goes to Intl0C.db.
     */
    public static SQLiteDatabase getDatabase(Context context, int dayType) {

        SQLiteDatabase database;

        if (dayType == 4) {
            if (rtDatabase == null ||
                    !rtDatabase.isOpen()) {
                rtDatabase = new IntlDataDB0C(context, INTL_DB_RT_NAME, null, INTL_DB_VERSION).getWritableDatabase();
            }
            database = rtDatabase;
        }
        else {
            if (dtDatabase == null ||
                    !dtDatabase.isOpen()) {
                dtDatabase = new IntlDataDB0C(context, INTL_DB_DT_NAME, null, INTL_DB_VERSION).getWritableDatabase();
            }
            database = dtDatabase;
        }

        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Level columns are numbered 1 to 5, while the record's five-level arrays are indexed 0 to
        // 4.
        db.execSQL(  "CREATE TABLE StockData (" +
                "InternalID INTEGER, RefPrice INTEGER, TotalRecord INTEGER, Time INTEGER, Second INTEGER, " +
                "UpStopPrice INTEGER, DownStopPrice INTEGER, " +
                "OpenPrice INTEGER, HighPrice INTEGER, LowPrice INTEGER, ClosePrice INTEGER, " +
                "RecordVolume INTEGER, TotalVolume INTEGER, " +
                "BidPrice INTEGER, AskPrice INTEGER, BidVolume INTEGER, AskVolume INTEGER, " +
                "FiveBidPrice1 INTEGER, FiveAskPrice1 INTEGER, FiveBidVolume1 INTEGER, FiveAskVolume1 INTEGER, " +
                "FiveBidPrice2 INTEGER, FiveAskPrice2 INTEGER, FiveBidVolume2 INTEGER, FiveAskVolume2 INTEGER, " +
                "FiveBidPrice3 INTEGER, FiveAskPrice3 INTEGER, FiveBidVolume3 INTEGER, FiveAskVolume3 INTEGER, " +
                "FiveBidPrice4 INTEGER, FiveAskPrice4 INTEGER, FiveBidVolume4 INTEGER, FiveAskVolume4 INTEGER, " +
                "FiveBidPrice5 INTEGER, FiveAskPrice5 INTEGER, FiveBidVolume5 INTEGER, FiveAskVolume5 INTEGER" +
                ")");
        db.execSQL(  "CREATE TABLE MinuteTick (" +
                "InternalID INTEGER, Serial INTEGER, " +
                "Time INTEGER, Volume INTEGER, " +
                "OpenPrice INTEGER, HighPrice INTEGER, LowPrice INTEGER, ClosePrice INTEGER, " +
                "DataOK INTEGER" +
                ")");
        db.execSQL(  "CREATE TABLE RealTimeTick (" +
                "InternalID INTEGER, Serial INTEGER, " +
                "Time INTEGER, Second INTEGER, Price INTEGER, Volume INTEGER, " +
                "BidPrice INTEGER, AskPrice INTEGER" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        // The tables are dropped before onCreate runs because its CREATE TABLE statements have no
        // IF NOT EXISTS and would fail on an existing table.
        db.execSQL("DROP TABLE IF EXISTS StockData");
        db.execSQL("DROP TABLE IF EXISTS MinuteTick");
        db.execSQL("DROP TABLE IF EXISTS RealTimeTick");

        onCreate(db);
    }
}
