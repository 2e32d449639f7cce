/*
 * Stores market data for instruments, each keyed by an integer internal ID, in three SQLite
 * tables. One table holds a quote snapshot with five bid/ask depth levels, one holds per-minute
 * OHLC bars carrying a completeness flag, and one holds per-tick trades. The constructor obtains
 * the database handle, and every other method works through that single handle. Insert methods
 * write whole batches inside one transaction, Get methods refill caller-owned structures by
 * reading cursor columns by position, and Delete methods clear rows by ID or clear all of them.
 * The cursor indexes in the Get methods depend on the column order in the CREATE_TABLE strings, so
 * the two must change together.
 */
package com.syronex.kernel.intlstockservicedata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class IntlItem0C {
    /**
     * Table names used by every query, insert and delete in this class; the CREATE_TABLE strings
     * below define one table for each name.
     */
    public static final String INTL_TABLE_NAME_1 = "StockData";
    public static final String INTL_TABLE_NAME_2 = "MinuteTick";
    public static final String INTL_TABLE_NAME_3 = "RealTimeTick";

    /**
     * Key column that every StockData insert, read and delete filters on; the MinuteTick and
     * RealTimeTick tables have a column of the same name.
     */
    public static final String DATA_INTERNAL_ID = "InternalID";

    public static final String DATA_REF_PRICE = "RefPrice";
    public static final String DATA_TOTAL_RECORD = "TotalRecord";
    public static final String DATA_TIME = "Time";
    public static final String DATA_SECOND = "Second";
    public static final String DATA_UP_STOP_PRICE = "UpStopPrice";
    public static final String DATA_DOWN_STOP_PRICE = "DownStopPrice";
    public static final String DATA_OPEN_PRICE = "OpenPrice";
    public static final String DATA_HIGH_PRICE = "HighPrice";
    public static final String DATA_LOW_PRICE = "LowPrice";
    public static final String DATA_CLOSE_PRICE = "ClosePrice";
    public static final String DATA_RECORD_VOLUME = "RecordVolume";
    public static final String DATA_TOTAL_VOLUME = "TotalVolume";
    public static final String DATA_BID_PRICE = "BidPrice";
    public static final String DATA_ASK_PRICE = "AskPrice";
    public static final String DATA_BID_VOLUME = "BidVolume";
    public static final String DATA_ASK_VOLUME = "AskVolume";
    public static final String DATA_FIVE_BID_PRICE_1 = "FiveBidPrice1";
    public static final String DATA_FIVE_ASK_PRICE_1 = "FiveAskPrice1";
    public static final String DATA_FIVE_BID_VOLUME_1 = "FiveBidVolume1";
    public static final String DATA_FIVE_ASK_VOLUME_1 = "FiveAskVolume1";
    public static final String DATA_FIVE_BID_PRICE_2 = "FiveBidPrice2";
    public static final String DATA_FIVE_ASK_PRICE_2 = "FiveAskPrice2";
    public static final String DATA_FIVE_BID_VOLUME_2 = "FiveBidVolume2";
    public static final String DATA_FIVE_ASK_VOLUME_2 = "FiveAskVolume2";
    public static final String DATA_FIVE_BID_PRICE_3 = "FiveBidPrice3";
    public static final String DATA_FIVE_ASK_PRICE_3 = "FiveAskPrice3";
    public static final String DATA_FIVE_BID_VOLUME_3 = "FiveBidVolume3";
    public static final String DATA_FIVE_ASK_VOLUME_3 = "FiveAskVolume3";
    public static final String DATA_FIVE_BID_PRICE_4 = "FiveBidPrice4";
    public static final String DATA_FIVE_ASK_PRICE_4 = "FiveAskPrice4";
    public static final String DATA_FIVE_BID_VOLUME_4 = "FiveBidVolume4";
    public static final String DATA_FIVE_ASK_VOLUME_4 = "FiveAskVolume4";
    public static final String DATA_FIVE_BID_PRICE_5 = "FiveBidPrice5";
    public static final String DATA_FIVE_ASK_PRICE_5 = "FiveAskPrice5";
    public static final String DATA_FIVE_BID_VOLUME_5 = "FiveBidVolume5";
    public static final String DATA_FIVE_ASK_VOLUME_5 = "FiveAskVolume5";
    /**
     * The MIN_ names reuse some of the DATA_ strings, which is valid because each set belongs to a
     * different table; MIN_DATA_OK holds 1 or 0 as computed in InsertMinuteTick.
     */
    public static final String MIN_INTERNAL_ID = "InternalID";
    public static final String MIN_SERIAL = "Serial";
    public static final String MIN_TIME = "Time";
    public static final String MIN_VOLUME = "Volume";
    public static final String MIN_OPEN_PRICE = "OpenPrice";
    public static final String MIN_HIGH_PRICE = "HighPrice";
    public static final String MIN_LOW_PRICE = "LowPrice";
    public static final String MIN_CLOSE_PRICE = "ClosePrice";
    public static final String MIN_DATA_OK = "DataOK";
    /**
     * Column names for RealTimeTick; rows are matched by the pair of InternalID and Serial when
     * updating.
     */
    public static final String REAL_INTERNAL_ID = "InternalID";
    public static final String REAL_SERIAL = "Serial";
    public static final String REAL_TIME = "Time";
    public static final String REAL_SECOND = "Second";
    public static final String REAL_PRICE = "Price";
    public static final String REAL_VOLUME = "Volume";
    public static final String REAL_BID_PRICE = "BidPrice";
    public static final String REAL_ASK_PRICE = "AskPrice";

    /**
     * Column order here fixes the cursor indexes in GetStockData: InternalID is 0, RefPrice is 1,
     * and so on up to FiveAskVolume5 at 36. There is no key or unique constraint, so repeated
     * inserts for one ID add rows. SQLite INTEGER columns hold 64-bit values, so the long volumes
     * fit.
     */
    public static final String CREATE_TABLE_1 =
            "CREATE TABLE " + INTL_TABLE_NAME_1 + " (" +
                    DATA_INTERNAL_ID + " INTEGER, " +

                    DATA_REF_PRICE + " INTEGER, " +
                    DATA_TOTAL_RECORD + " INTEGER, " +
                    DATA_TIME + " INTEGER, " +
                    DATA_SECOND + " INTEGER, " +
                    DATA_UP_STOP_PRICE + " INTEGER, " +
                    DATA_DOWN_STOP_PRICE + " INTEGER, " +
                    DATA_OPEN_PRICE + " INTEGER, " +
                    DATA_HIGH_PRICE + " INTEGER, " +
                    DATA_LOW_PRICE + " INTEGER, " +
                    DATA_CLOSE_PRICE + " INTEGER, " +
                    DATA_RECORD_VOLUME + " INTEGER, " +
                    DATA_TOTAL_VOLUME + " INTEGER, " +
                    DATA_BID_PRICE + " INTEGER, " +
                    DATA_ASK_PRICE + " INTEGER, " +
                    DATA_BID_VOLUME + " INTEGER, " +
                    DATA_ASK_VOLUME + " INTEGER, " +
                    DATA_FIVE_BID_PRICE_1 + " INTEGER, " +
                    DATA_FIVE_ASK_PRICE_1 + " INTEGER, " +
                    DATA_FIVE_BID_VOLUME_1 + " INTEGER, " +
                    DATA_FIVE_ASK_VOLUME_1 + " INTEGER, " +
                    DATA_FIVE_BID_PRICE_2 + " INTEGER, " +
                    DATA_FIVE_ASK_PRICE_2 + " INTEGER, " +
                    DATA_FIVE_BID_VOLUME_2 + " INTEGER, " +
                    DATA_FIVE_ASK_VOLUME_2 + " INTEGER, " +
                    DATA_FIVE_BID_PRICE_3 + " INTEGER, " +
                    DATA_FIVE_ASK_PRICE_3 + " INTEGER, " +
                    DATA_FIVE_BID_VOLUME_3 + " INTEGER, " +
                    DATA_FIVE_ASK_VOLUME_3 + " INTEGER, " +
                    DATA_FIVE_BID_PRICE_4 + " INTEGER, " +
                    DATA_FIVE_ASK_PRICE_4 + " INTEGER, " +
                    DATA_FIVE_BID_VOLUME_4 + " INTEGER, " +
                    DATA_FIVE_ASK_VOLUME_4 + " INTEGER, " +
                    DATA_FIVE_BID_PRICE_5 + " INTEGER, " +
                    DATA_FIVE_ASK_PRICE_5 + " INTEGER, " +
                    DATA_FIVE_BID_VOLUME_5 + " INTEGER, " +
                    DATA_FIVE_ASK_VOLUME_5 + " INTEGER" + ")";

    /**
     * The column order gives InternalID at 0, Serial at 1 and DataOK at 8, the indexes
     * GetMinuteTickData reads. With no unique constraint on InternalID plus Serial, only the
     * update-then-insert path in InsertMinuteTick avoids duplicate serials.
     */
    public static final String CREATE_TABLE_2 =
            "CREATE TABLE " + INTL_TABLE_NAME_2 + " (" +
                    MIN_INTERNAL_ID + " INTEGER, " +

                    MIN_SERIAL + " INTEGER, " +
                    MIN_TIME + " INTEGER, " +
                    MIN_VOLUME + " INTEGER, " +
                    MIN_OPEN_PRICE + " INTEGER, " +
                    MIN_HIGH_PRICE + " INTEGER, " +
                    MIN_LOW_PRICE + " INTEGER, " +
                    MIN_CLOSE_PRICE + " INTEGER, " +
                    MIN_DATA_OK + " INTEGER" + ")";

    /**
     * The column order gives Serial at 1 through AskPrice at 7, as read by GetRealTimeTickData;
     * like the other tables, it has no key constraint.
     */
    public static final String CREATE_TABLE_3 =
            "CREATE TABLE " + INTL_TABLE_NAME_3 + " (" +
                    REAL_INTERNAL_ID + " INTEGER, " +

                    REAL_SERIAL + " INTEGER, " +
                    REAL_TIME + " INTEGER, " +
                    REAL_SECOND + " INTEGER, " +
                    REAL_PRICE + " INTEGER, " +
                    REAL_VOLUME + " INTEGER, " +
                    REAL_BID_PRICE + " INTEGER, " +
                    REAL_ASK_PRICE + " INTEGER" + ")";


    /**
     * Single handle shared by all methods; only the count methods check it for null, and the rest
     * assume it was obtained.
     */
    private SQLiteDatabase database = null;

    /**
     * DataReady is passed to IntlDataDB0C.getDatabase unchanged and is not used anywhere else in
     * this class.
     */
    public IntlItem0C(Context context, int DataReady) {
        if (database == null) {
            database = IntlDataDB0C.getDatabase(context, DataReady);
        }
    }

    /**
     * Closes the shared handle; no method reopens it, so call this only after the last insert,
     * query or delete.
     */
    public void close() {
        database.close();
    }

    /**
     * Appends one snapshot row in its own transaction without replacing any earlier row for the
     * same ID. Keeping one row per ID means calling DeleteStockData first. The four depth arrays
     * must each have at least five elements.
     */
    public void InsertStockData(INTL_STRUCT_STOCK_DATA_INFO StockData) {
        database.beginTransaction();
        ContentValues cv = new ContentValues();

        cv.put(DATA_INTERNAL_ID, StockData.InternalID);

        cv.put(DATA_REF_PRICE, StockData.RefPrice);
        cv.put(DATA_TOTAL_RECORD, StockData.TotalRecord);
        cv.put(DATA_TIME, StockData.Time);
        cv.put(DATA_SECOND, StockData.Second);
        cv.put(DATA_UP_STOP_PRICE, StockData.UpStopPrice);
        cv.put(DATA_DOWN_STOP_PRICE, StockData.DownStopPrice);
        cv.put(DATA_OPEN_PRICE,StockData.Open);
        cv.put(DATA_HIGH_PRICE,StockData.High);
        cv.put(DATA_LOW_PRICE,StockData.Low);
        cv.put(DATA_CLOSE_PRICE,StockData.Close);
        cv.put(DATA_RECORD_VOLUME, StockData.RecordVolume);
        cv.put(DATA_TOTAL_VOLUME, StockData.TotalVolume);
        cv.put(DATA_BID_PRICE, StockData.BidPrice);
        cv.put(DATA_ASK_PRICE, StockData.AskPrice);
        cv.put(DATA_BID_VOLUME, StockData.BidVolume);
        cv.put(DATA_ASK_VOLUME, StockData.AskVolume);
        // Array index 0 maps to column suffix 1, so FiveBidPrice[0] lands in FiveBidPrice1, and so
        // on up to index 4 and suffix 5.
        cv.put(DATA_FIVE_BID_PRICE_1, StockData.FiveBidPrice[0]);
        cv.put(DATA_FIVE_ASK_PRICE_1, StockData.FiveAskPrice[0]);
        cv.put(DATA_FIVE_BID_VOLUME_1, StockData.FiveBidVolume[0]);
        cv.put(DATA_FIVE_ASK_VOLUME_1, StockData.FiveAskVolume[0]);
        cv.put(DATA_FIVE_BID_PRICE_2, StockData.FiveBidPrice[1]);
        cv.put(DATA_FIVE_ASK_PRICE_2, StockData.FiveAskPrice[1]);
        cv.put(DATA_FIVE_BID_VOLUME_2, StockData.FiveBidVolume[1]);
        cv.put(DATA_FIVE_ASK_VOLUME_2, StockData.FiveAskVolume[1]);
        cv.put(DATA_FIVE_BID_PRICE_3, StockData.FiveBidPrice[2]);
        cv.put(DATA_FIVE_ASK_PRICE_3, StockData.FiveAskPrice[2]);
        cv.put(DATA_FIVE_BID_VOLUME_3, StockData.FiveBidVolume[2]);
        cv.put(DATA_FIVE_ASK_VOLUME_3, StockData.FiveAskVolume[2]);
        cv.put(DATA_FIVE_BID_PRICE_4, StockData.FiveBidPrice[3]);
        cv.put(DATA_FIVE_ASK_PRICE_4, StockData.FiveAskPrice[3]);
        cv.put(DATA_FIVE_BID_VOLUME_4, StockData.FiveBidVolume[3]);
        cv.put(DATA_FIVE_ASK_VOLUME_4, StockData.FiveAskVolume[3]);
        cv.put(DATA_FIVE_BID_PRICE_5, StockData.FiveBidPrice[4]);
        cv.put(DATA_FIVE_ASK_PRICE_5, StockData.FiveAskPrice[4]);
        cv.put(DATA_FIVE_BID_VOLUME_5, StockData.FiveBidVolume[4]);
        cv.put(DATA_FIVE_ASK_VOLUME_5, StockData.FiveAskVolume[4]);
        database.insert(INTL_TABLE_NAME_1, null, cv);
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Writes each bar whose Serial is greater than LoadTime, all in one transaction, and marks a
     * bar complete only when UpdateTime is greater than its Serial. Example: LoadTime 5,
     * UpdateTime 9, serials 4, 7, 9. Serial 4 is skipped, 7 is written with DataOK 1, and 9 is
     * written with DataOK 0.
     */
    public void InsertMinuteTick(INTL_STRUCT_STOCK_MINUTE_TICK MinuteTick) {
        int i, j;
        int LoadTime = MinuteTick.LoadTime;
        int UpdateTime = MinuteTick.UpdateTime;
        database.beginTransaction();
        // Items are visited by position with keyAt and then fetched by that key.
        j = MinuteTick.Item.size();
        for (i = 0; i < j; i++) {
            int k = MinuteTick.Item.keyAt(i);
            // Negative keys are passed over and never stored.
            if (k < 0) {
                continue;
            }
            INTL_STRUCT_STOCK_MINUTE_TICK_ITEM temp = MinuteTick.Item.get(k);
            // After GetMinuteTickData, LoadTime is the highest serial already flagged complete, so
            // this test skips the bars that are stored and final.
            if (temp.Serial > LoadTime) {
                int OK;
                // The comparison is strict, so the bar whose serial equals UpdateTime is saved as
                // incomplete. It then stays above the next LoadTime and is rewritten on a later
                // call.
                if (UpdateTime > temp.Serial) {
                    OK = 1;
                } else {
                    OK = 0;
                }
                // New bars are inserted directly without looking for an existing row; other bars
                // take the update path below.
                if (temp.NewData) {
                    ContentValues cv = new ContentValues();
                    cv.put(MIN_INTERNAL_ID, MinuteTick.InternalID);

                    cv.put(MIN_SERIAL, temp.Serial);
                    cv.put(MIN_TIME, temp.Time);
                    cv.put(MIN_VOLUME, temp.Volume);
                    cv.put(MIN_OPEN_PRICE, temp.Open);
                    cv.put(MIN_HIGH_PRICE, temp.High);
                    cv.put(MIN_LOW_PRICE, temp.Low);
                    cv.put(MIN_CLOSE_PRICE, temp.Close);
                    cv.put(MIN_DATA_OK, OK);

                    database.insert(INTL_TABLE_NAME_2, null, cv);
                } else {
                    ContentValues cv = new ContentValues();
                    cv.put(MIN_INTERNAL_ID, MinuteTick.InternalID);

                    cv.put(MIN_SERIAL, temp.Serial);
                    cv.put(MIN_TIME, temp.Time);
                    cv.put(MIN_VOLUME, temp.Volume);
                    cv.put(MIN_OPEN_PRICE, temp.Open);
                    cv.put(MIN_HIGH_PRICE, temp.High);
                    cv.put(MIN_LOW_PRICE, temp.Low);
                    cv.put(MIN_CLOSE_PRICE, temp.Close);
                    cv.put(MIN_DATA_OK, OK);

                    // The ID and Serial are ints concatenated into the clause, so no quoting or
                    // selection arguments are involved.
                    final String WHERE = MIN_INTERNAL_ID + "=" + MinuteTick.InternalID + " AND " + MIN_SERIAL + "=" + temp.Serial;
                    // update returns the number of rows changed; zero means no row exists yet for
                    // this ID and serial.
                    int iUpdate = database.update(INTL_TABLE_NAME_2, cv, WHERE, null);
                    // No existing row for this serial: insert it instead
                    if (iUpdate == 0) {
                        database.insert(INTL_TABLE_NAME_2, null, cv);
                    }
                }
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * In one transaction, ticks flagged NewData are inserted and ticks flagged Update rewrite the
     * row with the same ID and Serial. A tick with neither flag is not written. Unlike the minute
     * path, an update that matches no row inserts nothing.
     */
    public void InsertRealTimeTick(INTL_STRUCT_STOCK_REAL_TIME_TICK REALTICK) {
        int i, j;
        j = REALTICK.Item.size();
        database.beginTransaction();
        for (i = 0; i < j; i++) {
            // As in InsertMinuteTick, items are visited by position and negative keys are skipped.
            int k = REALTICK.Item.keyAt(i);
            if (k < 0) {
                continue;
            }
            INTL_STRUCT_STOCK_REAL_TIME_TICK_ITEM temp = REALTICK.Item.get(k);
            if (temp.NewData) {
                ContentValues cv = new ContentValues();
                cv.put(REAL_INTERNAL_ID, REALTICK.InternalID);

                cv.put(REAL_SERIAL, temp.Serial);
                cv.put(REAL_TIME, temp.Time);
                cv.put(REAL_SECOND, temp.Second);
                cv.put(REAL_PRICE, temp.Price);
                cv.put(REAL_VOLUME, temp.Volume);
                cv.put(REAL_BID_PRICE, temp.BidPrice);
                cv.put(REAL_ASK_PRICE, temp.AskPrice);

                database.insert(INTL_TABLE_NAME_3, null, cv);
            } else if (temp.Update) {
                ContentValues cv = new ContentValues();
                cv.put(REAL_INTERNAL_ID, REALTICK.InternalID);

                cv.put(REAL_SERIAL, temp.Serial);
                cv.put(REAL_TIME, temp.Time);
                cv.put(REAL_SECOND, temp.Second);
                cv.put(REAL_PRICE, temp.Price);
                cv.put(REAL_VOLUME, temp.Volume);
                cv.put(REAL_BID_PRICE, temp.BidPrice);
                cv.put(REAL_ASK_PRICE, temp.AskPrice);

                // Matches exactly one instrument and serial; if several rows share that pair, all
                // of them are overwritten.
                final String WHERE = REAL_INTERNAL_ID + "=" + REALTICK.InternalID + " AND " + REAL_SERIAL + "=" + temp.Serial;
                database.update(INTL_TABLE_NAME_3, cv, WHERE, null);
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Removes every snapshot row for the ID; this runs outside any transaction.
     */
    public void DeleteStockData(int InternalID) {
        final String WHERE = DATA_INTERNAL_ID + "=" + InternalID;
        database.delete(INTL_TABLE_NAME_1, WHERE, null);
    }

    /**
     * Removes all minute bars for the ID, including those flagged complete, so the next
     * GetMinuteTickData leaves both markers at -1.
     */
    public void DeleteMinuteTick(int InternalID) {
        final String WHERE = MIN_INTERNAL_ID + "=" + InternalID;
        database.delete(INTL_TABLE_NAME_2, WHERE, null);
    }

    /**
     * Removes all tick rows for the ID; a later GetRealTimeTickData then leaves Item empty.
     */
    public void DeleteRealTimeTick(int InternalID) {
        final String WHERE = REAL_INTERNAL_ID + "=" + InternalID;
        database.delete(INTL_TABLE_NAME_3, WHERE, null);
    }

    /**
     * Empties all three tables through three separate deletes with no enclosing transaction; the
     * table definitions remain.
     */
    public void DeleteAll() {
        database.delete(INTL_TABLE_NAME_1, null, null);
        database.delete(INTL_TABLE_NAME_2, null, null);
        database.delete(INTL_TABLE_NAME_3, null, null);
    }

    /**
     * Counts by fetching every matching row. moveToNext is false on an empty result, so zero rows
     * gives 0, and a null handle also gives 0.
     */
    public int GetMinuteTickCount(int InternalID) {
        if (database == null) {
            return 0;
        }
        int Count = 0;
        final String WHERE = MIN_INTERNAL_ID + "=" + InternalID;
        final Cursor cursor = database.query(INTL_TABLE_NAME_2, null, WHERE, null, null, null, null, null);
        if (cursor.moveToNext()) {
            Count = cursor.getCount();
        }
        cursor.close();
        return Count;
    }

    /**
     * Uses the same method as GetMinuteTickCount, applied to the tick table; it returns 0 when the
     * handle is null or no rows match.
     */
    public int GetRealTimeTickCount(int InternalID) {
        if (database == null) {
            return 0;
        }
        int Count = 0;
        final String WHERE = REAL_INTERNAL_ID + "=" + InternalID;
        final Cursor cursor = database.query(INTL_TABLE_NAME_3, null, WHERE, null, null, null, null, null);
        if (cursor.moveToNext()) {
            Count = cursor.getCount();
        }
        cursor.close();
        return Count;
    }

    /**
     * Uses STOCK.InternalID as input and fills the other fields in place. If no row matches, STOCK
     * is left unchanged. If several rows match, the loop leaves the values from the last row the
     * cursor returns.
     */
    public void GetStockData(INTL_STRUCT_STOCK_DATA_INFO STOCK) {
        final String WHERE = DATA_INTERNAL_ID + "=" + STOCK.InternalID;
        final Cursor cursor = database.query(INTL_TABLE_NAME_1, null, WHERE, null, null, null, null, null);
        while (cursor.moveToNext()) {
            // Column 0 is skipped because it is the InternalID used in the query. Prices are read
            // as int and volumes as long, matching the field types they fill.
            STOCK.RefPrice = cursor.getInt(1);
            STOCK.TotalRecord = cursor.getInt(2);
            STOCK.Time = cursor.getInt(3);
            STOCK.Second = cursor.getInt(4);
            STOCK.UpStopPrice = cursor.getInt(5);
            STOCK.DownStopPrice = cursor.getInt(6);
            STOCK.Open = cursor.getInt(7);
            STOCK.High = cursor.getInt(8);
            STOCK.Low = cursor.getInt(9);
            STOCK.Close = cursor.getInt(10);
            STOCK.RecordVolume = cursor.getLong(11);
            STOCK.TotalVolume = cursor.getLong(12);
            STOCK.BidPrice = cursor.getInt(13);
            STOCK.AskPrice = cursor.getInt(14);
            STOCK.BidVolume = cursor.getLong(15);
            STOCK.AskVolume = cursor.getLong(16);
            STOCK.FiveBidPrice[0] = cursor.getInt(17);
            STOCK.FiveAskPrice[0] = cursor.getInt(18);
            STOCK.FiveBidVolume[0] = cursor.getLong(19);
            STOCK.FiveAskVolume[0] = cursor.getLong(20);
            STOCK.FiveBidPrice[1] = cursor.getInt(21);
            STOCK.FiveAskPrice[1] = cursor.getInt(22);
            STOCK.FiveBidVolume[1] = cursor.getLong(23);
            STOCK.FiveAskVolume[1] = cursor.getLong(24);
            STOCK.FiveBidPrice[2] = cursor.getInt(25);
            STOCK.FiveAskPrice[2] = cursor.getInt(26);
            STOCK.FiveBidVolume[2] = cursor.getLong(27);
            STOCK.FiveAskVolume[2] = cursor.getLong(28);
            STOCK.FiveBidPrice[3] = cursor.getInt(29);
            STOCK.FiveAskPrice[3] = cursor.getInt(30);
            STOCK.FiveBidVolume[3] = cursor.getLong(31);
            STOCK.FiveAskVolume[3] = cursor.getLong(32);
            STOCK.FiveBidPrice[4] = cursor.getInt(33);
            STOCK.FiveAskPrice[4] = cursor.getInt(34);
            STOCK.FiveBidVolume[4] = cursor.getLong(35);
            STOCK.FiveAskVolume[4] = cursor.getLong(36);
        }
        cursor.close();
    }

    /**
     * Rebuilds MinuteTick from the table and derives its markers. Item is cleared and refilled
     * with every stored bar, complete or not. LoadTime and UpdateTime both become the highest
     * Serial among rows with DataOK 1, or stay -1 if there are none. Example: serials 3 and 4
     * flagged 1 and serial 5 flagged 0 give both markers 4, so the next InsertMinuteTick writes
     * serial 5 onward.
     */
    public void GetMinuteTickData(INTL_STRUCT_STOCK_MINUTE_TICK MinuteTick) {
        int LoadTime = -1;
        int UpdateTime = -1;
        final String WHERE = MIN_INTERNAL_ID + "=" + MinuteTick.InternalID;
        final Cursor cursor = database.query(INTL_TABLE_NAME_2, null, WHERE, null, null, null, null, null);
        MinuteTick.LoadTime = -1;
        MinuteTick.UpdateTime = -1;
        // Clearing first ensures that bars removed from the table do not survive from an earlier
        // load.
        MinuteTick.Item.clear();
        while (cursor.moveToNext()) {
            INTL_STRUCT_STOCK_MINUTE_TICK_ITEM temp = new INTL_STRUCT_STOCK_MINUTE_TICK_ITEM();
            temp.Serial = cursor.getInt(1);
            temp.Time = cursor.getInt(2);
            temp.Volume = cursor.getLong(3);
            temp.Open = cursor.getInt(4);
            temp.High = cursor.getInt(5);
            temp.Low = cursor.getInt(6);
            temp.Close = cursor.getInt(7);
            int OK = cursor.getInt(8);
            // Each bar is keyed by its serial, the same key the insert methods use to look up
            // items.
            MinuteTick.Item.append(temp.Serial,temp);
            // Only rows flagged as complete advance the load/update markers
            if (OK == 1) {
                if (LoadTime < temp.Serial) {
                    LoadTime = temp.Serial;
                }
                if (UpdateTime < temp.Serial) {
                    UpdateTime = temp.Serial;
                }
            }
        }
        // Both fields were set to -1 above, so these comparisons copy the maximum found whenever
        // at least one complete row exists.
        if (MinuteTick.LoadTime < LoadTime) {
            MinuteTick.LoadTime = LoadTime;
        }
        if (MinuteTick.UpdateTime < UpdateTime) {
            MinuteTick.UpdateTime = UpdateTime;
        }
        cursor.close();
    }

    /**
     * Clears Item and reloads every stored tick for the ID keyed by Serial. No markers are kept,
     * so any filtering of which ticks to write is left to the NewData and Update flags in
     * InsertRealTimeTick.
     */
    public void GetRealTimeTickData(INTL_STRUCT_STOCK_REAL_TIME_TICK REALTICK) {
        final String WHERE = REAL_INTERNAL_ID + "=" + REALTICK.InternalID;
        final Cursor cursor = database.query(INTL_TABLE_NAME_3, null, WHERE, null, null, null, null, null);
        REALTICK.Item.clear();
        while (cursor.moveToNext()) {
            INTL_STRUCT_STOCK_REAL_TIME_TICK_ITEM temp = new INTL_STRUCT_STOCK_REAL_TIME_TICK_ITEM();
            temp.Serial = cursor.getInt(1);
            temp.Time = cursor.getInt(2);
            temp.Second = cursor.getInt(3);
            temp.Price = cursor.getInt(4);
            temp.Volume = cursor.getLong(5);
            temp.BidPrice = cursor.getInt(6);
            temp.AskPrice = cursor.getInt(7);
            REALTICK.Item.append(temp.Serial,temp);
        }
        cursor.close();
    }
}
