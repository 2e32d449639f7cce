/*
 * Stores stock trace tables and K-line selection lists in one SQLite file, and exports or restores
 * both as flat JSON objects. A single StkTraceDB is created by initializeInstance and fetched with
 * getInstance. open and close count their callers, so the shared connection in database opens on
 * the first open and closes on the matching last close. Trace data is a header table
 * (StkTraceTable: trace number, name, date, stock count) plus item rows in StkTraceList keyed by
 * ConditionNo; K-line data pairs KLineSelectCondTable counts with KLineSelectList rows keyed by
 * condition and period. Instance methods use the database field directly, so they assume open has
 * run, while the static JSON helpers open and close the instance themselves.
 */
package com.syronex.kernel.stkseldb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STK_KLINESEL_ITEM;
import com.syronex.kernel.serviceapi.STK_KLINESEL_TABLE_ITEM;
import com.syronex.kernel.serviceapi.STK_TRACE_ITEM;
import com.syronex.kernel.serviceapi.STK_TRACE_TABLE_ITEM;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_SEQ_INFO;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class StkTraceDB {

    /**
     * Helper held in a static field; only the first initializeInstance call sets it, and open uses
     * it to get the writable connection.
     */
    private static TraceDatabaseHelper dbHelper;
    /**
     * Connection handed out by open and used by every instance method. It is assigned only when
     * the open count rises from 0 to 1, so it stays null until the first open.
     */
    private SQLiteDatabase database;
    /**
     * Number of open calls not yet matched by close. Example: open, open, close leaves 1 and the
     * connection stays open; one more close brings it to 0 and closes it.
     */
    private AtomicInteger openCount = new AtomicInteger();
    /**
     * Lazily created singleton; getInstance refuses to hand it out before initializeInstance has
     * run.
     */
    private static StkTraceDB instance;

    /**
     * Sort modes accepted by readKLineSelList; any other value leaves the query without an ORDER
     * BY clause.
     */
    public static final int ORDER_BY_SEQ_ASC = 0;
    public static final int ORDER_BY_SEQ_DESC = 1;
    public static final int ORDER_BY_DATE_ASC = 2;
    public static final int ORDER_BY_DATE_DESC = 3;

    /**
     * Non-static inner class, so initializeInstance builds it through an outer instance. Version 4
     * goes to the platform helper, which calls onCreate for a fresh file and onUpgrade when the
     * stored version is lower.
     */
    public class TraceDatabaseHelper extends SQLiteOpenHelper {

        public TraceDatabaseHelper(Context context) {
            super(context, "stktrace.db", null, 4);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Columns carry no declared types, so SQLite keeps whatever ContentValues supplies.
            // Every read uses SELECT * with positional indexes, so this column order is what
            // readTraceList and the JSON export depend on; a stock may appear once per trace
            // number.
            db.execSQL("CREATE TABLE StkTraceList (ConditionNo, ServiceID, StockSeq, TraceDay, TracePrice, Position, "
                    + " PRIMARY KEY (ConditionNo, ServiceID, StockSeq))");
            // The primary key spans all four columns, so TraceNo alone is not unique at schema
            // level; the save methods keep one header per number by deleting or updating by
            // TraceNo before inserting.
            db.execSQL("CREATE TABLE StkTraceTable (TraceNo, TraceName, CreateDate, StockCount, "
                    + "PRIMARY KEY (TraceNo, TraceName, CreateDate, StockCount))");
            // Positions 0 to 5 here are read positionally by readKLineSelList; the key allows one
            // row per stock per condition and period.
            db.execSQL("CREATE TABLE KLineSelectList (ConditionNo, Period, ServiceID, StockSeq, TraceDay, TracePrice, "
                    + " PRIMARY KEY (ConditionNo, Period, ServiceID, StockSeq))");
            // Holds the stock count for each (ConditionNo, Period) pair, maintained alongside
            // KLineSelectList by the add, delete and delete-condition paths.
            db.execSQL("CREATE TABLE KLineSelectCondTable (ConditionNo, Period, StockCount, "
                    + "PRIMARY KEY (ConditionNo, Period))");
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
        }

        /**
         * Only the two K-line tables change between versions; the trace tables are left alone. A
         * stored version of 1 or lower gets both K-line tables created, version 2 runs the drop
         * statements and then recreates them, and version 3 matches neither branch and is left as
         * is.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Tables for K線選股單
            if (oldVersion <= 1) {
                db.execSQL("CREATE TABLE KLineSelectList (ConditionNo, Period, ServiceID, StockSeq, TraceDay, TracePrice, "
                        + " PRIMARY KEY (ConditionNo, Period, ServiceID, StockSeq))");
                db.execSQL("CREATE TABLE KLineSelectCondTable (ConditionNo, Period, StockCount, "
                        + "PRIMARY KEY (ConditionNo, Period))");
            } else if (oldVersion <= 2) {
                db.execSQL("DROP TABLE KLineSeclectList");
                db.execSQL("DROP TABLE KLineSeclectCondTable");
                db.execSQL("CREATE TABLE KLineSelectList (ConditionNo, Period, ServiceID, StockSeq, TraceDay, TracePrice, "
                        + " PRIMARY KEY (ConditionNo, Period, ServiceID, StockSeq))");
                db.execSQL("CREATE TABLE KLineSelectCondTable (ConditionNo, Period, StockCount, "
                        + "PRIMARY KEY (ConditionNo, Period))");
            }
        }
    }

    /**
     * Only the first call builds the singleton and its helper; later calls, even with a different
     * Context, change nothing. The class-level lock stops two threads from each creating an
     * instance.
     */
    public static synchronized void initializeInstance(Context context) {
        if (instance == null) {
            instance = new StkTraceDB();
            dbHelper = instance.new TraceDatabaseHelper(context);
        }
    }

    /**
     * Throws IllegalStateException instead of returning null, so callers must run
     * initializeInstance once beforehand, as the static JSON helpers do.
     */
    public static synchronized StkTraceDB getInstance() {
        if (instance == null) {
            throw new IllegalStateException(StkTraceDB.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) method first.");
        }

        return instance;
    }

    /**
     * Returns the same connection to every caller while the count is above zero; only the step
     * from 0 to 1 asks the helper for a writable database. Each call must be paired with one
     * close.
     */
    public synchronized SQLiteDatabase open() {
        if (openCount.incrementAndGet() == 1) {
            database = dbHelper.getWritableDatabase();
        }

        return database;
    }

    /**
     * Closes the connection only when the count drops to exactly 0, so a close from one nested
     * user leaves the connection usable for the others.
     */
    public synchronized void close() {
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
    }

    /**
     * Read the items of a trace table from the trace list.
     *
     * @param tableNo table number
     * @param items trace list items
     * @return number of items read
     */
    public int readTraceList(int tableNo, ArrayList<STK_TRACE_ITEM> items) {
        // A null list returns 0 without a query; otherwise the list is cleared first, so the
        // result holds only this table's items.
        if (items == null) {
            return 0;
        }

        Cursor cursor = null;

        try {
            items.clear();

            // Rows come back in stored Position order, which the save methods assign as 0, 1, 2…
            // from list order, so a save followed by a read gives back the same sequence.
            String sql = String.format(Locale.TRADITIONAL_CHINESE,
                    "SELECT * FROM StkTraceList WHERE ConditionNo=%d ORDER BY Position ASC", tableNo);
            cursor = database.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    STK_TRACE_ITEM item = new STK_TRACE_ITEM();

                    // Column 0 (ConditionNo) and column 5 (Position) are not copied; indexes 1 to
                    // 4 map to the item fields in schema order.
                    item.serviceID = cursor.getInt(1);
                    item.stockSeq = cursor.getInt(2);
                    item.traceDate = cursor.getInt(3);
                    item.tracePrice = cursor.getInt(4);

                    items.add(item);
                    cursor.moveToNext();
                }
            }

        } catch (Exception e) {
            // A failing query is only logged; the count returned is whatever was added before the
            // failure.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return items.size();
    }

    /**
     * Save trace list table, create if it is not exist.
     *
     * @param tableNo - table number
     * @param items - trace table items
     * @return success
     */
    public boolean saveTraceList(int tableNo, ArrayList<STK_TRACE_ITEM> items) {
        // Starts true and becomes false if either transaction below fails. The list delete and the
        // new inserts are separate transactions, so a failed insert leaves the old items already
        // removed.
        boolean result = true;

        database.beginTransaction();
        try {
            // delete all table items
            database.execSQL("DELETE FROM StkTraceList WHERE ConditionNo=" + tableNo);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            database.endTransaction();
        }

        // An empty or null list removes the header row too, so no trace number is left with zero
        // items.
        if (items == null || items.size() == 0) {
            database.execSQL("DELETE FROM StkTraceTable WHERE TraceNo=" + tableNo);

        } else {
            Cursor cursor = null;
            STK_TRACE_TABLE_ITEM table = new STK_TRACE_TABLE_ITEM();
            boolean bExist = false;

            String sql = String.format(Locale.TRADITIONAL_CHINESE,
                    "SELECT * FROM StkTraceTable WHERE TraceNo=%d", tableNo);
            // An existing header supplies its name and date so they survive the save; only the
            // count is replaced by the new item count. If several header rows share the number,
            // the last one read wins.
            cursor = database.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    bExist = true;

                    table.traceNo = cursor.getInt(0);	// traceNo
                    table.traceName = cursor.getString(1);	// trace name
                    table.traceDate = cursor.getString(2);	// trace date
                    table.traceCount = items.size();
                    cursor.moveToNext();
                }
            }
            cursor.close();

            // table is not exist
            if (!bExist) {
                // With no header yet, the name is blank and the date comes from the first item's
                // traceDate read as yyyymmdd. Example: 12345678 / 10000 = 1234, (12345678 % 10000)
                // / 100 = 56, 12345678 % 100 = 78, formatted as "1234/56/78 00:00".
                table.traceNo = tableNo;
                table.traceName = "";

                int date = items.get(0).traceDate;
                table.traceDate = String.format(Locale.TRADITIONAL_CHINESE,
                        "%04d/%02d/%02d 00:00", date / 10000, ((date % 10000) / 100), (date % 100));

                table.traceCount = items.size();
            }

            // insert or update table
            database.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("TraceNo", tableNo);
                values.put("TraceName", table.traceName);
                values.put("CreateDate", table.traceDate);
                values.put("StockCount", table.traceCount);

                // The update matches every header row with this TraceNo, while the insert adds a
                // single new row.
                if (bExist) {
                    database.update("StkTraceTable", values, "TraceNo=" + tableNo, null);
                }
                else {
                    database.insert("StkTraceTable", null, values);
                }

                // insert table items
                int position = 0;
                // Position restarts at 0 on every save, so stored order mirrors list order.
                // SQLiteDatabase.insert reports a constraint failure, such as the same stock
                // twice, by returning -1 instead of throwing, so that row is skipped and the rest
                // still commit.
                for (STK_TRACE_ITEM item : items) {
                    values = new ContentValues();

                    values.put("ConditionNo", tableNo);
                    values.put("ServiceID", item.serviceID);
                    values.put("StockSeq", item.stockSeq);
                    values.put("TraceDay", item.traceDate);
                    values.put("TracePrice", item.tracePrice);
                    values.put("Position", position++);

                    database.insert("StkTraceList", null, values);
                }

                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            } finally {
                database.endTransaction();
            }
        }

        return result;
    }

    /**
     * Clear trace list and trace table.
     *
     * @return success or not
     */
    public boolean clearTraceTable() {
        // Empties both trace tables in two separate transactions. A failure in the first is
        // recorded in result, and a failure in the second returns false at once. The K-line tables
        // are not touched.
        boolean result = true;

        database.beginTransaction();
        try {
            // delete all table items
            database.execSQL("DELETE FROM StkTraceList");
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            database.endTransaction();
        }

        // delete trace table
        database.beginTransaction();
        try {
            database.execSQL("DELETE FROM StkTraceTable");
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }

        return result;
    }

    /**
     * Delete an item from trace list, update item count in trace table.
     *
     * @param tableNo trace number
     * @param serviceID service ID
     * @param stockSeq sequence of stock quotes table
     * @return success or not
     */
    public boolean deleteTraceItem(int tableNo, int serviceID, int stockSeq) {
        // Only the two data-changing statements affect result; the count lookup between them just
        // logs its errors.
        boolean result = true;

        // delete trace list item from database
        String sql = String.format(Locale.TRADITIONAL_CHINESE,
                "DELETE FROM StkTraceList WHERE ConditionNo=%d AND ServiceID=%d AND StockSeq=%d",
                tableNo, serviceID, stockSeq);

        database.beginTransaction();
        try {
            database.execSQL(sql);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            database.endTransaction();
        }

        // Stays 0 when no header row exists, so the decrement below gives -1 and the whole trace
        // number is then deleted.
        int itemCount = 0;

        /** Look up trace table to get item count **/

        Cursor cursor = null;

        try {
            sql = String.format(Locale.TRADITIONAL_CHINESE,
                    "SELECT StockCount FROM StkTraceTable WHERE TraceNo=%d", tableNo);
            cursor = database.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                itemCount = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Example: a stored count of 3 becomes 2 and is written back. A stored count of 1 becomes
        // 0, which removes the header and any remaining list rows through deleteTraceTableItem.
        itemCount--;

        if (itemCount <= 0) {
            // delete trace table if item count = 0
            deleteTraceTableItem(tableNo);

        } else {
            // update item count from trace table
            sql = String.format(Locale.TRADITIONAL_CHINESE,
                    "UPDATE StkTraceTable SET StockCount=%d WHERE TraceNo=%d", itemCount, tableNo);

            database.beginTransaction();
            try {
                database.execSQL(sql);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            } finally {
                database.endTransaction();
            }
        }

        return result;
    }

    /**
     * Check item in trace table exist or not.
     *
     * @param name trace table name
     * @param date trace table date
     * @param itemCount trace item count
     * @return trace table exist or not
     */
    public boolean checkTraceTableItemExist(String name, String date, int itemCount) {
        // Matches name, date and count together. Name and date are bound as arguments and the
        // count is formatted into the SQL; true means at least one header row has all three
        // values.
        boolean result = false;

        Cursor cursor = null;

        try {
            String sql = String.format(Locale.TRADITIONAL_CHINESE,
                    "SELECT * FROM StkTraceTable "
                            + " WHERE TraceName=? AND CreateDate=? AND StockCount=%d",
                    itemCount);
            cursor = database.rawQuery(sql, new String[] { name, date });
            if (cursor.getCount() > 0) {	// table exist
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Read trace table from trace table list.
     *
     * @param bySortName sort by name, else sort by date
     * @param items - trace table list
     * @return trace table count
     */
    public int readTraceTable(boolean bySortName, ArrayList<STK_TRACE_TABLE_ITEM> items) {
        if (items == null) {
            return 0;
        }

        Cursor cursor = null;

        try {
            items.clear();

            // Both keys sort descending, so with bySortName false the greatest CreateDate string
            // comes first. CreateDate compares as text, which follows calendar order for the
            // zero-padded yyyy/mm/dd form built in saveTraceList.
            String sql = String.format(
                    "SELECT * FROM StkTraceTable "
                            + " ORDER BY %s DESC",
                    bySortName ? "TraceName" : "CreateDate");
            cursor = database.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    STK_TRACE_TABLE_ITEM item = new STK_TRACE_TABLE_ITEM();

                    // Columns 0 to 3 map in schema order: TraceNo, TraceName, CreateDate,
                    // StockCount.
                    item.traceNo = cursor.getInt(0);
                    item.traceName = cursor.getString(1);
                    item.traceDate = cursor.getString(2);
                    item.traceCount = cursor.getInt(3);

                    items.add(item);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return items.size();
    }

    /**
     * save trace table
     *
     * @param table table items for create
     * @param items - each trace item list
     * @return success or not
     */
    public boolean saveTraceTable(STK_TRACE_TABLE_ITEM table, ArrayList<STK_TRACE_ITEM> items) {
        // Always generates a number one above the current maximum and never deletes an existing
        // table first.
        return saveTraceTable(true, table, items, false);
    }

    /**
     * save trace table
     * If keepMaxTraceNo is true, the current maximum trace number is reused and that table is replaced.
     *
     * @param table table items for create
     * @param items - each trace item list
     * @return success or not
     */
    public boolean saveTraceTable(STK_TRACE_TABLE_ITEM table, ArrayList<STK_TRACE_ITEM> items, boolean keepMaxTraceNo) {
        // Always generates a number. With keepMaxTraceNo true the highest existing number is
        // reused and its table replaced; otherwise the next number above it is used.
        return saveTraceTable(true, table, items, keepMaxTraceNo);
    }

    /**
     * save trace table
     * If keepMaxTraceNo is true, the current maximum trace number is reused and that table is replaced.
     *
     * @param generateTraceNo - generate new Trace Number
     * @param table table items for create
     * @param items - each trace item list
     * @return success or not
     */
    public boolean saveTraceTable(boolean generateTraceNo, STK_TRACE_TABLE_ITEM table, ArrayList<STK_TRACE_ITEM> items, boolean keepMaxTraceNo) {
        // When generateTraceNo is true, the caller's table.traceNo is overwritten, so the chosen
        // number is visible to the caller after the call.
        boolean result = true;

        // With no items nothing is saved, and the header and items for table.traceNo are deleted.
        // This uses the number the caller passed in, since generation has not run yet, and always
        // reports success.
        if (items == null || items.size() <= 0) {
            deleteTraceTableItem(table.traceNo);
            return true;
        }

        if (generateTraceNo) {
            // get max trace No
            table.traceNo = 1;

            Cursor cursor = null;
            try {
                // MAX yields exactly one row even on an empty table, so the count check passes;
                // the preset 1 remains only if the query fails. Example: with traces 3 and 7
                // stored, a new table gets 8, or 7 when keepMaxTraceNo is set.
                cursor = database.rawQuery("SELECT MAX(TraceNo) FROM StkTraceTable", null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    if (keepMaxTraceNo) {
                        table.traceNo = cursor.getInt(0); // max trace No
                    }
                    else {
                        table.traceNo = cursor.getInt(0) + 1; // max trace No
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // delete old table
        if (keepMaxTraceNo || !generateTraceNo) {
            // Replacement mode: a reused maximum or a caller-supplied number has its old header
            // and items removed first, so the insert below does not collide or leave stale items.
            // A freshly generated number has nothing to remove.
            database.beginTransaction();
            try {
                database.execSQL("DELETE FROM StkTraceTable WHERE TraceNo=" + table.traceNo);
                database.execSQL("DELETE FROM StkTraceList WHERE ConditionNo=" + table.traceNo);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            } finally {
                database.endTransaction();
            }
        }

        // add new table
        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("TraceNo", table.traceNo);	// trace No
            values.put("TraceName", table.traceName);	// trace name
            values.put("CreateDate", table.traceDate);	// trace date
            // StockCount is taken from table.traceCount as the caller set it, not from
            // items.size().
            values.put("StockCount", table.traceCount);	// stock count
            database.insert("StkTraceTable", null, values);

            // insert table items
            int position = 0;
            for (STK_TRACE_ITEM item : items) {
                values = new ContentValues();

                values.put("ConditionNo", table.traceNo);	// trace No
                values.put("ServiceID", item.serviceID);
                values.put("StockSeq", item.stockSeq);
                values.put("TraceDay", item.traceDate);
                values.put("TracePrice", item.tracePrice);
                values.put("Position", position++);

                database.insert("StkTraceList", null, values);
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure in the insert transaction returns false directly, while a failure in the
            // delete step above only clears result and the insert is still attempted.
            return false;
        } finally {
            database.endTransaction();
        }

        return result;
    }

    /**
     * delete trace table
     * @param traceNo Trace Number
     * @return success or not
     */
    public boolean deleteTraceTableItem(int traceNo) {
        // Header and items are removed in one transaction, so both go or neither does. A number
        // with no rows still returns true.
        database.beginTransaction();
        try {
            // delete table
            String sql = String.format(Locale.TRADITIONAL_CHINESE,
                    "DELETE FROM StkTraceTable WHERE TraceNo=%d", traceNo);
            database.execSQL(sql);

            sql = String.format(Locale.TRADITIONAL_CHINESE,
                    "DELETE FROM StkTraceList WHERE ConditionNo=%d", traceNo);
            database.execSQL(sql);

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }

        return true;
    }

    /**
     * Returns null when no header has this number or the query fails; if several header rows share
     * the number, only the first returned is read.
     */
    public STK_TRACE_TABLE_ITEM readTraceTableItem(int traceNo) {
        STK_TRACE_TABLE_ITEM item = null;

        Cursor cursor = null;

        try {
            String sql = String.format(Locale.TRADITIONAL_CHINESE,
                    "SELECT * FROM StkTraceTable WHERE TraceNo=%d", traceNo);
            cursor = database.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                item = new STK_TRACE_TABLE_ITEM();
                item.traceNo = cursor.getInt(0);
                item.traceName = cursor.getString(1);
                item.traceDate = cursor.getString(2);
                item.traceCount = cursor.getInt(3);
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return item;
    }

    /**
     * Builds a JSON snapshot of both trace tables. Headers are ordered by CreateDate and written
     * as TableTraceNo, TableTraceName, TableTraceDate and TableTraceCount suffixed 0 to TableCount
     * - 1. The instance is initialised and opened here and closed before returning, so no prior
     * setup is needed.
     */
    public static JSONObject GetSmtTraceJSONObject(Context context) {
        // Open db.
        StkTraceDB.initializeInstance(context);
        SQLiteDatabase db = StkTraceDB.getInstance().open();
        if (db == null) {
            return null;
        }

        // Save as JSON.
        JSONObject result = new JSONObject();
        Cursor cursor = null;

        try {
            // StkTraceTable.
            cursor = db.rawQuery("SELECT * FROM StkTraceTable ORDER BY CreateDate", null);

            int traceTableCount = cursor.getCount();
            result.put("TableCount", traceTableCount);
            if (traceTableCount > 0) {
                cursor.moveToFirst();

                int tableIndex = 0;

                while (!cursor.isAfterLast()) {
                    result.put(("TableTraceNo" + tableIndex), cursor.getInt(0));
                    result.put(("TableTraceName" + tableIndex), cursor.getString(1));
                    result.put(("TableTraceDate" + tableIndex), cursor.getString(2));
                    result.put(("TableTraceCount" + tableIndex), cursor.getInt(3));

                    tableIndex++;

                    cursor.moveToNext();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // List rows are exported with the stock ID string instead of the sequence number, which
        // lets the restore look up a current StockSeq. The index advances only for rows kept, so
        // the Item keys stay contiguous when rows are skipped.
        try {
            // StkTraceList.
            cursor = db.rawQuery("SELECT * FROM StkTraceList ORDER BY ConditionNo", null);

            int traceItemCount = cursor.getCount();
            if (traceItemCount > 0) {
                // One STOCK_NAME_INFO is reused for every row; each pass sets ServiceID and
                // StockSeq before the lookup fills StockName.
                STOCK_NAME_INFO info = new STOCK_NAME_INFO();

                cursor.moveToFirst();

                int index = 0;

                while (!cursor.isAfterLast()) {
                    info.ServiceID = (byte) cursor.getInt(1);
                    info.StockSeq = cursor.getInt(2);

                    RTStockNameInfo.GetStockNameInfo(info);

                    // Rows whose looked-up StockDel is 1 are left out, and their numbered keys are
                    // not used up.
                    if (info.StockName.StockDel == 1) {
                        cursor.moveToNext();
                        continue;
                    }

                    result.put(("ItemTraceNo" + index), cursor.getInt(0));

                    result.put(("ItemTraceServiceID" + index), info.ServiceID);
                    result.put(("ItemTraceStockName" + index), String.valueOf(info.StockName.StockName));
                    result.put(("ItemTraceStockID" + index), String.valueOf(info.StockName.StockID));
                    result.put(("ItemTraceDay" + index), cursor.getInt(3));
                    result.put(("ItemTracePrice" + index), cursor.getInt(4));
                    result.put(("ItemTracePosition" + index), cursor.getInt(5));

                    index++;
                    cursor.moveToNext();
                }

                // Written only when the list has rows, and then counts exported rows. Example: 5
                // stored rows with 2 skipped gives TraceItemCount 3 and keys 0 to 2. With no list
                // rows the key is absent.
                result.put("TraceItemCount", index);
            }

        } catch (SQLException e) {
            e.printStackTrace();

        } catch (JSONException e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // close db.
        StkTraceDB.getInstance().close();

        return result;
    }

    /**
     * Replaces both trace tables with an object shaped like the output of GetSmtTraceJSONObject.
     * Everything runs in one transaction, and result turns true only after
     * setTransactionSuccessful. A SQLException or JSONException, such as a missing required key,
     * rolls back every delete and insert.
     */
    public static boolean RestoreSmtTraceFromJSONObject(Context context, JSONObject obj) {
        // Open db.
        StkTraceDB.initializeInstance(context);
        SQLiteDatabase db = StkTraceDB.getInstance().open();
        if (db == null) {
            return true;
        }

        // Restore from JSON.
        boolean result = false;

        db.beginTransaction();

        try {
            // StkTraceTable.
            db.execSQL("DELETE FROM StkTraceTable");

            int tableCount = obj.getInt("TableCount");
            for (int i = 0; i < tableCount; i++) {
                ContentValues values = new ContentValues();

                values.put("TraceNo", obj.getInt("TableTraceNo" + i));
                values.put("TraceName", obj.getString("TableTraceName" + i));
                values.put("CreateDate", obj.getString("TableTraceDate" + i));
                values.put("StockCount", obj.getInt("TableTraceCount" + i));

                db.insert("StkTraceTable", null, values);
            }

            // StkTraceList.
            STOCK_SEQ_INFO info = new STOCK_SEQ_INFO();

            db.execSQL("DELETE FROM StkTraceList");

            // TraceItemCount is read only when at least one header was restored; if headers are
            // present but the key is absent, getInt throws and the whole restore rolls back.
            if (tableCount > 0) {
                int traceItemCount = obj.getInt("TraceItemCount");
                for (int i = 0; i < traceItemCount; i++) {

                    ContentValues values = new ContentValues();

                    // An item lacking any of the three stock keys is skipped, and the remaining
                    // items are still restored.
                    if (obj.has("ItemTraceServiceID" + i) &&
                            obj.has("ItemTraceStockName" + i) &&
                            obj.has("ItemTraceStockID" + i)) {

                        int serviceID = obj.getInt("ItemTraceServiceID" + i);
                        String stockName = obj.getString("ItemTraceStockName" + i);
                        String stockID = obj.getString("ItemTraceStockID" + i);

                        KernelLog.e("StkTraceDB", String.format(
                                "RestoreSmtTraceFromJSONObject: %s,%s", stockName, stockID));

                        // The stock ID string is resolved back to a sequence number for this
                        // service. A failed lookup or a sequence of -1 or 0 drops the item, while
                        // the header counts stay as restored from the object.
                        info.ServiceID = (byte) serviceID;
                        info.StrStkID = stockID.toCharArray();

                        if (RTStockNameInfo.GetStockSeqInfoByStrStkID(info)
                                && info.StockSeq != -1
                                && info.StockSeq != 0) {

                            values.put("ConditionNo", obj.getInt("ItemTraceNo" + i));
                            values.put("ServiceID", serviceID);
                            values.put("StockSeq", info.StockSeq);
                            values.put("TraceDay", obj.getInt("ItemTraceDay" + i));
                            values.put("TracePrice", obj.getInt("ItemTracePrice" + i));
                            values.put("Position", obj.getInt("ItemTracePosition" + i));

                            db.insert("StkTraceList", null, values);
                        }
                    }
                }
            }

            db.setTransactionSuccessful();
            result = true;

        } catch (SQLException e) {
            e.printStackTrace();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached after either catch as well; if setTransactionSuccessful was not reached, this
        // rolls back everything since beginTransaction.
        db.endTransaction();

        // close db.
        StkTraceDB.getInstance().close();

        return result;
    }

    /**
     * Clears the list first and returns every condition row sorted by ConditionNo, with columns
     * read in schema order; a null list gives 0.
     */
    public int readKLineSelCondTable(ArrayList<STK_KLINESEL_TABLE_ITEM> items) {
        if (items == null) {
            return 0;
        }

        items.clear();

        Cursor cursor = null;

        try {
            String sql = "SELECT * FROM KLineSelectCondTable  ORDER BY ConditionNo";
            cursor = database.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    STK_KLINESEL_TABLE_ITEM item = new STK_KLINESEL_TABLE_ITEM();

                    item.conditionNo = cursor.getInt(0);	// condition no
                    item.period = cursor.getInt(1); // Period
                    item.traceCount = cursor.getInt(2); // Stock count

                    items.add(item);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return items.size();
    }

    /**
     * Writes the stored count for the item's condition and period into item.traceCount. A missing
     * row sets the count to 0 and returns false, which addKLineSelItem and deleteKLineSelItem use
     * to tell a new pair from an existing one.
     */
    public boolean readKLineSelCondItem(STK_KLINESEL_TABLE_ITEM item) {
        if (item == null) {
            return false;
        }

        boolean result = true;

        Cursor cursor = null;

        try {
            String sql = String.format(Locale.TRADITIONAL_CHINESE,
                    "SELECT StockCount FROM KLineSelectCondTable  WHERE ConditionNo=%d AND Period=%d",
                    item.conditionNo, item.period);
            cursor = database.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                item.traceCount = cursor.getInt(0); // Stock count
            }
            else {
                item.traceCount = 0;
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    public int readKLineSelList(int orderType, int conditionNo, int period, ArrayList<STK_KLINESEL_ITEM> items) {
        if (items == null) {
            return 0;
        }

        items.clear();

        Cursor cursor = null;

        String sql = String.format(Locale.TRADITIONAL_CHINESE,
                "SELECT * FROM KLineSelectList WHERE ConditionNo=%d AND Period=%d ", conditionNo, period);

        // ORDER_BY_SEQ_ASC sorts by ServiceID then StockSeq ascending. ORDER_BY_SEQ_DESC keeps
        // ServiceID ascending but reverses StockSeq within each service. The date modes sort on
        // TraceDay only.
        if (orderType == ORDER_BY_SEQ_ASC) {
            sql += " ORDER BY ServiceID, StockSeq";
        }
        else if (orderType == ORDER_BY_SEQ_DESC) {
            sql += " ORDER BY ServiceID ASC, StockSeq DESC";
        }
        else if (orderType == ORDER_BY_DATE_ASC) {
            sql += " ORDER BY TraceDay ASC";
        }
        else if (orderType == ORDER_BY_DATE_DESC) {
            sql += " ORDER BY TraceDay DESC";
        }

        try {
            cursor = database.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    STK_KLINESEL_ITEM item = new STK_KLINESEL_ITEM();

                    // Indexes 0 to 5 follow the KLineSelectList column order from onCreate.
                    item.conditionNo = cursor.getInt(0);
                    item.period = cursor.getInt(1); // Period
                    item.serviceID = cursor.getInt(2); // service ID
                    item.stockSeq = cursor.getInt(3); // service sequence
                    item.traceDate = cursor.getInt(4); // trace Date
                    item.tracePrice = cursor.getInt(5); // trace Price

                    items.add(item);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return items.size();
    }

    /**
     * Replaces all list rows for one condition and period. An empty or null list removes both the
     * rows and the pair's count row and reports success. With items present, the count row in
     * KLineSelectCondTable is left as it was.
     */
    public boolean saveKLineSelList(int conditionNo, int period, ArrayList<STK_KLINESEL_ITEM> items) {
        if (items == null || items.size() <= 0) {
            deleteKLineSelCondition(conditionNo, period);
            return true;
        }

        boolean result = true;

        // delete old items
        String sql = String.format(Locale.TRADITIONAL_CHINESE,
                "DELETE FROM KLineSelectList WHERE ConditionNo=%d AND Period=%d", conditionNo, period);

        // delete all table items
        database.beginTransaction();
        // The delete commits on its own before the inserts start, so a failed insert transaction
        // leaves the pair with no rows.
        try {
            database.execSQL(sql);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            database.endTransaction();
        }

        if (items.size() == 0) {
            return result;
        }

        // insert new items
        database.beginTransaction();
        try {
            // Each row takes conditionNo and period from the arguments, not from the item. A
            // duplicate stock makes insert return -1, so that row is skipped without failing the
            // batch.
            for (STK_KLINESEL_ITEM item : items) {
                ContentValues values = new ContentValues();

                values.put("ConditionNo", conditionNo);
                values.put("Period", period);
                values.put("ServiceID", item.serviceID);
                values.put("StockSeq", item.stockSeq);
                values.put("TraceDay", item.traceDate);
                values.put("TracePrice", item.tracePrice);

                database.insert("KLineSelectList", null, values);
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            database.endTransaction();
        }

        return result;
    }

    /**
     * True only when a row matches all four key columns; a null item or a failed query gives
     * false.
     */
    public boolean checkKLineSelItem(STK_KLINESEL_ITEM item) {
        if (item == null) {
            return false;
        }

        boolean result = false;

        String sql = String.format(Locale.TRADITIONAL_CHINESE,
                "SELECT * FROM KLineSelectList WHERE ConditionNo=%d AND Period=%d AND ServiceID=%d AND StockSeq=%d",
                item.conditionNo, item.period, item.serviceID, item.stockSeq);

        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * The list insert and the count update run in separate transactions. The count is touched only
     * if the insert added a row; a missing condition row is created with count 1.
     */
    public boolean addKLineSelItem(STK_KLINESEL_ITEM item) {
        // SQLiteDatabase.insert returns -1 on failure, including a stock already listed under the
        // same condition and period, so result is false in that case.
        boolean result = true;

        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();

            values.put("ConditionNo", item.conditionNo);
            values.put("Period", item.period);
            values.put("ServiceID", item.serviceID);
            values.put("StockSeq", item.stockSeq);
            values.put("TraceDay", item.traceDate);
            values.put("TracePrice", item.tracePrice);

            if (database.insert("KLineSelectList", null, values) == -1) {
                result = false;
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            database.endTransaction();
        }

        if (result) {
            // update stock count to condition table
            STK_KLINESEL_TABLE_ITEM tableItem = new STK_KLINESEL_TABLE_ITEM();
            tableItem.conditionNo = item.conditionNo;
            tableItem.period = item.period;

            // Example: the first stock for a pair creates its count row with 1; a second stock
            // then reads 1 and writes 2.
            if (readKLineSelCondItem(tableItem) == false) {
                tableItem.traceCount = 1;
                insertKLineSelCondItem(tableItem);

            } else {
                tableItem.traceCount++;
                updateKLineSelCondCount(tableItem);
            }
        }

        return result;
    }

    /**
     * Changes only TraceDay and TracePrice; the four key columns select the row, and the count
     * table is not touched.
     */
    public boolean updateKLineSelItem(STK_KLINESEL_ITEM item) {
        boolean result = false;

        String sql =
                String.format(Locale.TRADITIONAL_CHINESE, "UPDATE KLineSelectList SET TraceDay=%d, TracePrice=%d "
                                + "WHERE ConditionNo=%d AND Period=%d AND ServiceID=%d AND StockSeq=%d",
                        item.traceDate,	item.tracePrice, item.conditionNo, item.period, item.serviceID, item.stockSeq);

        database.beginTransaction();

        try {
            database.execSQL(sql);
            database.setTransactionSuccessful();
            result = true;

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            database.endTransaction();
        }

        return result;
    }

    /**
     * Removes one stock by its full key, then lowers the pair's count. Example: a count of 2
     * becomes 1 and is written back; a count of 1 reaches 0, and removeKLineSelCondItem drops the
     * count row and any list rows left for that pair.
     */
    public boolean deleteKLineSelItem(STK_KLINESEL_ITEM item) {
        boolean result = false;

        String sql = String.format(Locale.TRADITIONAL_CHINESE,
                "DELETE FROM KLineSelectList WHERE ConditionNo=%d AND Period=%d AND ServiceID=%d AND StockSeq=%d",
                item.conditionNo, item.period, item.serviceID, item.stockSeq);

        database.beginTransaction();

        try {
            database.execSQL(sql);
            database.setTransactionSuccessful();
            result = true;

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            database.endTransaction();
        }

        if (result) {
            STK_KLINESEL_TABLE_ITEM tableItem = new STK_KLINESEL_TABLE_ITEM();
            tableItem.conditionNo = item.conditionNo;
            tableItem.period = item.period;

            // When no count row exists for the pair, nothing more is changed.
            if (readKLineSelCondItem(tableItem)) {
                tableItem.traceCount--;
                if (tableItem.traceCount <= 0) {
                    removeKLineSelCondItem(tableItem);
                }
                else {
                    updateKLineSelCondCount(tableItem);
                }
            }
        }

        return result;
    }

    /**
     * Writes a new count row in its own transaction; addKLineSelItem reaches it only after
     * readKLineSelCondItem found no row for the pair.
     */
    private boolean insertKLineSelCondItem(STK_KLINESEL_TABLE_ITEM item) {
        boolean result = true;

        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();

            values.put("ConditionNo", item.conditionNo);
            values.put("Period", item.period);
            values.put("StockCount", item.traceCount);

            database.insert("KLineSelectCondTable", null, values);

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            database.endTransaction();
        }

        return result;
    }

    /**
     * Overwrites StockCount for one condition and period with item.traceCount; the caller has
     * already computed the new value.
     */
    private boolean updateKLineSelCondCount(STK_KLINESEL_TABLE_ITEM item) {
        boolean result = false;

        String sql =
                String.format(Locale.TRADITIONAL_CHINESE, "UPDATE KLineSelectCondTable "
                                + "SET StockCount=%d WHERE ConditionNo=%d AND Period=%d",
                        item.traceCount, item.conditionNo, item.period);

        database.beginTransaction();

        try {
            database.execSQL(sql);
            database.setTransactionSuccessful();
            result = true;

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            database.endTransaction();
        }

        return result;
    }

    /**
     * Deletes the count row and every list row of the pair in one transaction, so the two tables
     * change together.
     */
    private boolean deleteKLineSelCondition(int conditionNo, int period) {
        boolean result = true;

        String sql = String.format(Locale.TRADITIONAL_CHINESE,
                "DELETE FROM KLineSelectCondTable  WHERE ConditionNo=%d AND Period=%d", conditionNo, period);

        database.beginTransaction();

        try {
            database.execSQL(sql);

            sql = String.format(Locale.TRADITIONAL_CHINESE, "DELETE FROM KLineSelectList  WHERE ConditionNo=%d AND Period=%d", conditionNo,  period);
            database.execSQL(sql);

            database.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            result = false;

        } finally {
            database.endTransaction();
        }

        return result;
    }

    /**
     * Takes the condition and period from the table item and deletes both the count row and the
     * list rows.
     */
    private boolean removeKLineSelCondItem(STK_KLINESEL_TABLE_ITEM item) {
        return deleteKLineSelCondition(item.conditionNo, item.period);
    }

    /**
     * Exports the K-line condition rows and list rows using the same indexed-key scheme, with
     * ItemCount set to the number of list rows exported.
     */
    public static JSONObject GetKLineSelJSONObject(Context context) {
        // Open db.
        StkTraceDB.initializeInstance(context);
        // Condition rows are exported in query order with no sorting, as TableConditionNo,
        // TablePeriod and TableStockCount suffixed 0 to TableCount - 1. The instance is
        // initialised, opened and closed here, so no prior setup is needed.
        SQLiteDatabase db = StkTraceDB.getInstance().open();
        if (db == null) {
            return null;
        }

        // Save as JSON.
        JSONObject result = new JSONObject();
        Cursor cursor = null;

        try {
            // KLineSelectCondTable.
            cursor = db.rawQuery("SELECT * FROM KLineSelectCondTable", null);

            int traceTableCount = cursor.getCount();
            result.put("TableCount", traceTableCount);
            if (traceTableCount > 0) {
                cursor.moveToFirst();

                int tableIndex = 0;

                while (!cursor.isAfterLast()) {
                    result.put(("TableConditionNo" + tableIndex), cursor.getInt(0));
                    result.put(("TablePeriod" + tableIndex), cursor.getInt(1));
                    result.put(("TableStockCount" + tableIndex), cursor.getInt(2));

                    tableIndex++;

                    cursor.moveToNext();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            // KLineSelectList.
            cursor = db.rawQuery("SELECT * FROM KLineSelectList ORDER BY ConditionNo", null);

            int traceItemCount = cursor.getCount();

            // Written early so the key exists even when the list is empty. When rows exist it is
            // overwritten below, for example 4 rows with 1 skipped ends as 3.
            result.put("ItemCount", traceItemCount);

            if (traceItemCount > 0) {
                STOCK_NAME_INFO info = new STOCK_NAME_INFO();

                cursor.moveToFirst();

                int index = 0;

                while (!cursor.isAfterLast()) {
                    info.ServiceID = (byte) cursor.getInt(2);
                    info.StockSeq = cursor.getInt(3);

                    RTStockNameInfo.GetStockNameInfo(info);

                    // Skipped rows do not advance index, so Item keys stay contiguous from 0.
                    if (info.StockName.StockDel == 1) {
                        cursor.moveToNext();
                        continue;
                    }

                    result.put(("ItemConditionNo" + index), cursor.getInt(0));
                    result.put(("ItemPeriod" + index), cursor.getInt(1));
                    result.put(("ItemServiceID" + index), info.ServiceID);
                    result.put(("ItemStockName" + index), String.valueOf(info.StockName.StockName));
                    result.put(("ItemStockID" + index), String.valueOf(info.StockName.StockID));
                    result.put(("ItemTraceDay" + index), cursor.getInt(4));
                    result.put(("ItemTracePrice" + index), cursor.getInt(5));

                    index++;
                    cursor.moveToNext();
                }

                result.put("ItemCount", index);
            }

        } catch (SQLException e) {
            e.printStackTrace();

        } catch (JSONException e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // close db.
        StkTraceDB.getInstance().close();

        return result;
    }

    /**
     * Restores the K-line tables in one transaction; any SQLException or JSONException, including
     * a missing Item key, rolls back the deletes and inserts and returns false. Unlike the trace
     * restore, ItemCount is always read and every item's keys are required.
     */
    public static boolean RestoreKLineSelFromJSONObject(Context context, JSONObject obj) {
        // Open db.
        StkTraceDB.initializeInstance(context);
        SQLiteDatabase db = StkTraceDB.getInstance().open();
        if (db == null) {
            return false;
        }

        // Restore from JSON.
        boolean result = false;

        db.beginTransaction();

        try {
            // KLineSelectCondTable.
            db.execSQL("DELETE FROM KLineSelectCondTable");

            // Count rows are restored exactly as exported, so a StockCount can exceed the rows
            // restored when some stocks fail the lookup below.
            int tableCount = obj.getInt("TableCount");
            for (int i = 0; i < tableCount; i++) {
                ContentValues values = new ContentValues();

                values.put("ConditionNo", obj.getInt("TableConditionNo" + i));
                values.put("Period", obj.getInt("TablePeriod" + i));
                values.put("StockCount", obj.getInt("TableStockCount" + i));


                db.insert("KLineSelectCondTable", null, values);
            }

            // KLineSelectList.
            STOCK_SEQ_INFO info = new STOCK_SEQ_INFO();

            db.execSQL("DELETE FROM KLineSelectList");

            int traceItemCount = obj.getInt("ItemCount");
            for (int i = 0; i < traceItemCount; i++) {

                ContentValues values = new ContentValues();

                int serviceID = obj.getInt("ItemServiceID" + i);
                String stockName = obj.getString("ItemStockName" + i);
                String stockID = obj.getString("ItemStockID" + i);

                KernelLog.e("StkTraceDB", String.format(
                        "RestoreKLineSelFromJSONObject: %s,%s", stockName, stockID));

                info.ServiceID = (byte) serviceID;
                info.StrStkID = stockID.toCharArray();

                // A stock ID that does not resolve to a sequence other than -1 or 0 for its
                // service drops only that item.
                if (RTStockNameInfo.GetStockSeqInfoByStrStkID(info)
                        && info.StockSeq != -1
                        && info.StockSeq != 0) {

                    values.put("ConditionNo", obj.getInt("ItemConditionNo" + i));
                    values.put("Period", obj.getInt("ItemPeriod" + i));
                    values.put("ServiceID", serviceID);
                    values.put("StockSeq", info.StockSeq);
                    values.put("TraceDay", obj.getInt("ItemTraceDay" + i));
                    values.put("TracePrice", obj.getInt("ItemTracePrice" + i));

                    db.insert("KLineSelectList", null, values);
                }
            }

            db.setTransactionSuccessful();
            result = true;

        } catch (SQLException e) {
            e.printStackTrace();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached after either catch as well; without setTransactionSuccessful this call rolls the
        // transaction back.
        db.endTransaction();

        // close db.
        StkTraceDB.getInstance().close();

        return result;
    }
}
