/*
 * Opens and caches the SQLite files that store stock snapshots, minute bars and trade ticks, one
 * file for stockType 9 and one for every other type. getDatabase keeps each handle in a static
 * field shared by all callers and opens a new writable one only when the field is null or closed.
 * SQLiteOpenHelper calls onCreate for a fresh file and onUpgrade when the file's stored version is
 * below INTL_DB_VERSION.
 */
package com.syronex.kernel.intlstockservicedata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class IntlDataDB0A extends SQLiteOpenHelper {
    public static final int INTL_DB_VERSION = 2;

    public static final String INTL_DB_RT_NAME = "Intl09.db";     // Real Time
    public static final String INTL_DB_DT_NAME = "Intl0A.db";     // Delay Time

    private static SQLiteDatabase rtDatabase = null;
    private static SQLiteDatabase dtDatabase = null;

    public IntlDataDB0A(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * The Context is only used when a handle has to be opened; for example stockType 9 returns the
     * Intl09.db handle, while 0 or any other value returns Intl0A.db.
     */
    public static SQLiteDatabase getDatabase(Context context, int stockType) {

        SQLiteDatabase database;
        if (stockType == 9) {
            if (rtDatabase == null ||
                    !rtDatabase.isOpen()) {
                rtDatabase = new IntlDataDB0A(context, INTL_DB_RT_NAME, null, INTL_DB_VERSION).getWritableDatabase();
            }
            database = rtDatabase;
        }
        else {
            if (dtDatabase == null ||
                    !dtDatabase.isOpen()) {
                dtDatabase = new IntlDataDB0A(context, INTL_DB_DT_NAME, null, INTL_DB_VERSION).getWritableDatabase();
            }
            database = dtDatabase;
        }

        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // These columns mirror the stock data record but leave out the limit prices and the
        // five-level book.
        db.execSQL(  "CREATE TABLE StockData (" +
                "InternalID INTEGER, RefPrice INTEGER, TotalRecord INTEGER, Time INTEGER, Second INTEGER, " +
                "OpenPrice INTEGER, HighPrice INTEGER, LowPrice INTEGER, ClosePrice INTEGER, " +
                "RecordVolume INTEGER, TotalVolume INTEGER, " +
                "BidPrice INTEGER, AskPrice INTEGER, BidVolume INTEGER, AskVolume INTEGER" +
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
        // Upgrading drops all three tables and rebuilds them empty, so stored rows do not survive
        // a version change.
        db.execSQL("DROP TABLE IF EXISTS StockData");
        db.execSQL("DROP TABLE IF EXISTS MinuteTick");
        db.execSQL("DROP TABLE IF EXISTS RealTimeTick");

        onCreate(db);
    }

}
