/*
 * Stores per-stock alarm thresholds in a SQLite database, with one row per stock and favorite
 * group. The rows are spread over a main stock table, fund and warrant tables, three foreign
 * tables, and OLD-prefixed backup copies. initializeInstance creates one process-wide instance,
 * then open and close share a single writable connection through a reference count; most data
 * methods copy the database field into a local and return early when it is null, so open must run
 * before any read or write. For stock rows, the price-like thresholds held in memory equal the
 * stored numbers times 10 to the power of the stock's decimal digit count from CStkStep, and the
 * writers divide by the same factor. Pause states of single thresholds travel as one
 * AlertPauseFlag bitmask, packed by getPauseFlag and unpacked by setPauseFlag, and several writers
 * copy a stock's settings onto its rows in other groups so a stock keeps the same thresholds
 * wherever it appears.
 */
package com.syronex.kernel.stkseldb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.FundDataInfo;
import com.syronex.kernel.serviceapi.IA_ALERT_STOCK_DATA;
import com.syronex.kernel.serviceapi.READ_FUNDNAME_OR_ID;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.serviceapi.StkAlarmItem;
import com.syronex.kernel.stockalarmservice.SA_STOCK_DATA;
import com.syronex.kernel.stockstep.CStkStep;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One instance owns the shared connection; none of the readers or writers below call open()
 * themselves, so the caller brackets work with open() and close().
 */
public final class StkAlarmDBAdapter {

    public static final String DATABASE_NAME = "stkalarm.db";
    public static final int DATABASE_VERSION = 5;


    /**
     * Group indexes written to and matched against the FavorGroup column. Values 0 to 4 are five
     * single groups and 5 is the extra combined group. The six-list getData maps list n to group
     * n-1, updateAlarmGroup refuses any group outside 0..5, and addWeight turns 0..4 into the bits
     * 1, 2, 4, 8 and 16.
     */
    public static final int STKALARM_GROUP_1 = 0;
    public static final int STKALARM_GROUP_2 = 1;
    public static final int STKALARM_GROUP_3 = 2;
    public static final int STKALARM_GROUP_4 = 3;
    public static final int STKALARM_GROUP_5 = 4;
    public static final int STKALARM_GROUP_ALL = 5;

    /**
     * The connection used by every data method; it is assigned on the first open() and stays the
     * same object for all nested callers.
     */
    private SQLiteDatabase database;
    /**
     * Number of open() calls not yet matched by close(); only the step from 0 to 1 opens the
     * connection and only the step from 1 to 0 closes it.
     */
    private AtomicInteger openCount = new AtomicInteger();
    /**
     * Static helper that hands out the writable database; it is built in initializeInstance and
     * rebuilt by open() when it is null.
     */
    private static AlarmDatabaseHelper dbHelper;

    // singleton implementation
    private static StkAlarmDBAdapter instance;
    /**
     * Application context kept for rebuilding the helper in open() and for loading user select
     * lists in the getData variants.
     */
    private static Context appContext;

    /**
     * Initializes the database adapter before first use; does nothing if it is already initialized.
     * @param context
     */
    public static synchronized void initializeInstance(Context context) {
        // Only the first call builds the instance and helper; later calls, even with a different
        // context, change nothing.
        if (instance == null) {
            instance = new StkAlarmDBAdapter();
            appContext = context;
            dbHelper = new AlarmDatabaseHelper(context);
        }
    }

    /**
     * Throws instead of returning null, so callers find out at once that initializeInstance has
     * not run.
     */
    public static synchronized StkAlarmDBAdapter getInstance() {
        if (instance == null) {
            throw new IllegalStateException(StkAlarmDBAdapter.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    public synchronized SQLiteDatabase open() {
        // Only the caller that raises the count from 0 to 1 fetches the database; later callers
        // get the same handle back, so each open() must be matched by exactly one close().
        if(openCount.incrementAndGet() == 1) {
            if(dbHelper == null){
                instance = new StkAlarmDBAdapter();
                dbHelper = new AlarmDatabaseHelper(appContext);
            }
            // The handle obtained here is kept in the field that every reader and writer copies at
            // its start.
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void close() {
        // Earlier close() calls only lower the count. Example: open, open, close leaves the
        // connection open, and the second close closes it.
        if(openCount.decrementAndGet() == 0 && database != null) {
            database.close();
        }
    }

    /**
     * Loads the stored thresholds of one stock in one group of StkAlarmList into item. The stock's
     * name record gives both its deletion mark and its decimal digit count. If the stock is
     * deleted, its scale is zero or the database is not open, the method returns without touching
     * item. If no row exists, the threshold fields are zeroed so that item does not keep earlier
     * values.
     */
    public void getSingleData(StkAlarmItem item, int ServiceID, int StockSeq,
            byte group) {
        // 只有ServiceID, StockSeq
        STOCK_NAME_INFO pNameInfo = new STOCK_NAME_INFO();
        pNameInfo.StockSeq = StockSeq;
        pNameInfo.ServiceID = (byte) ServiceID;
        // Fills pNameInfo.StockName in place; the step and the deletion mark are read from it
        // below.
        RTStockNameInfo.GetStockNameInfo(pNameInfo);
        
        // The digit count of the stock's price step; for example 2 digits gives a scale of 100, so
        // a stored Benifit of 1234 is returned as 123400.
        int tmpscale = CStkStep.StkGetDotNum(ServiceID, pNameInfo.StockName.StockStep);
        // The cast truncates the double result; a negative digit count gives 10^-1 = 0.1, which
        // becomes 0.
        int scale = (int) Math.pow(10, tmpscale);
        
        // Zero scale happens only for a negative digit count; the item is left untouched then,
        // matching the writers that skip such stocks to avoid dividing by zero.
        if(scale == 0){
            return;
        }
        // A StockDel of 1 marks a stock removed from the name table; its alarm data is neither
        // read nor changed.
        if (pNameInfo.StockName.StockDel == 1) {
            return;
        }

        // A local copy, so the null check and the query below use the same reference.
        SQLiteDatabase db = database;
        if (db == null) {
            return;
        }

        // Identifiers are set before the query so they hold even when no row matches; marketID is
        // forced to 0 rather than read.
        item.serviceID = ServiceID;
        item.marketID = 0;
        item.stockSeq = StockSeq;

        // Numbers are embedded with %d under a fixed locale, so their text does not follow the
        // device's default locale; group is a byte and prints as its decimal value.
        String sql = String
                .format(
                        Locale.TRADITIONAL_CHINESE,
                        "SELECT Benifit, Loss, TargetPrice, ABQuantity, DayRise, DayFall, BigDealVol, DealRise, DealFall,"
                                + "  BidVol, AskVol, PriceRise, PriceFall, HugeVol, AlertDeadline, AlertDateOption, AlertLimitCount, AlertPauseFlag"
                                + " FROM StkAlarmList"
                                + " WHERE ServiceID=%d AND StockSeq=%d AND FavorGroup=%d",
                        item.serviceID, item.stockSeq, group);
        // When several rows match, only the first one is read.
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                // Only Benifit, Loss, TargetPrice, DayRise and DayFall are multiplied by the
                // scale; quantities, volumes, percentages and counts are copied as stored.
                item.benifit = cursor.getLong(0) * scale;
                item.loss = cursor.getLong(1) * scale;
                item.targetPrice = cursor.getLong(2) * scale;
                item.abQuantity = cursor.getLong(3);
                item.dayRise = cursor.getLong(4) * scale;
                item.dayFall = cursor.getLong(5) * scale;
                item.bigDealVol = cursor.getLong(6);
                item.dealRise = cursor.getInt(7);
                item.dealFall = cursor.getInt(8);

                item.bidVol = cursor.getLong(9);
                item.askVol = cursor.getLong(10);
                item.priceRise = cursor.getLong(11);
                item.priceFall = cursor.getLong(12);
                // HugeVol is stored as an integer, and only the value 1 reads as true.
                item.hugeVol = (cursor.getInt(13) == 1);

                item.alertDeadline = cursor.getInt(14);
                item.alertDateOption = cursor.getInt(15);
                item.alertLimitCount = cursor.getInt(16);
                // The last column is the packed pause mask; setPauseFlag turns its bits into the
                // item's pause fields.
                setPauseFlag(cursor.getInt(17), item);
            } else {
                // No stored row: every threshold becomes zero, so the caller sees an alarm with
                // nothing set.
                item.benifit = 0;
                item.loss = 0;
                item.targetPrice = 0;
                item.abQuantity = 0;
                item.dayRise = 0;
                item.dayFall = 0;
                item.bigDealVol = 0;
                item.dealRise = 0;
                item.dealFall = 0;

                item.bidVol = 0;
                item.askVol = 0;
                item.priceRise = 0;
                item.priceFall = 0;
                item.hugeVol = false;

                item.alertDeadline = 0;
                item.alertDateOption = 0;
                item.alertLimitCount = 0;
                setPauseFlag(0, item);
            }
            cursor.close();
        }
    }

    /**
     * Rebuilds all six group lists from the user select lists and then rewrites the whole
     * StkAlarmList table from them. Each selected stock takes its thresholds from its first stored
     * row in any group, so after the rewrite a stock has the same settings in every group it is
     * selected in. Stocks that are no longer selected, deleted or of zero scale lose their rows.
     * The lists are outputs only; each is cleared and refilled.
     */
    public void getData(ArrayList<StkAlarmItem> pumList1, ArrayList<StkAlarmItem> pumList2,
            ArrayList<StkAlarmItem> pumList3, ArrayList<StkAlarmItem> pumList4,
            ArrayList<StkAlarmItem> pumList5, ArrayList<StkAlarmItem> pumList6) {
        SQLiteDatabase db = database;
        if (db == null) {
            return;
        }

        // The index of a list in this wrapper equals the FavorGroup value its entries are read for
        // and written back with.
        ArrayList<ArrayList<StkAlarmItem>> pumAllLists = new ArrayList<ArrayList<StkAlarmItem>>();
        pumAllLists.add(pumList1);
        pumAllLists.add(pumList2);
        pumAllLists.add(pumList3);
        pumAllLists.add(pumList4);
        pumAllLists.add(pumList5);
        pumAllLists.add(pumList6);

        // If the cached select list of group 0 is missing, a loader built on appContext loads the
        // lists before any group is read.
        ArrayList<SelectItem> selfLists = USER_SELECT_LIST_DBLOADER.getInstantGroupSelectList(0);
        if (selfLists == null) {
            new USER_SELECT_LIST_DBLOADER(appContext).loadSelectList();
        }

        byte i = 0;
        for (i = STKALARM_GROUP_1; i <= STKALARM_GROUP_ALL; i++) {
            if (i > pumAllLists.size()) {
                break;
            }

            // Each output list is cleared first so it holds only the stocks selected now.
            pumAllLists.get(i).clear();
            // The stocks of group i, in select-list order; the output list keeps that order.
            ArrayList<SelectItem> selList = USER_SELECT_LIST_DBLOADER.readGroupSelectList(i);
            int listSize = selList.size();
            for (int j = 0; j < listSize; j++) {
                SelectItem sItem = selList.get(j);
                StkAlarmItem item = new StkAlarmItem();
                item.serviceID = sItem.serviceID;
                item.marketID = 0;
                item.stockSeq = sItem.stockSeq;

                STOCK_NAME_INFO pNameInfo = new STOCK_NAME_INFO();
                pNameInfo.ServiceID = (byte) sItem.serviceID;
                pNameInfo.StockSeq = sItem.stockSeq;
                // Name info supplies the deletion mark and the price step used for the scale.
                RTStockNameInfo.GetStockNameInfo(pNameInfo);
                
                // Same scale rule as getSingleData; the stored prices are multiplied by it below.
                int tmpscale = CStkStep.StkGetDotNum(item.serviceID, pNameInfo.StockName.StockStep);
                int scale = (int) Math.pow(10, tmpscale);
          
                if(scale == 0){
                    // A zero-scale stock is left out of the list, and so its rows disappear in the
                    // rewrite below.
                    continue;
                }              
                // A deleted stock is left out as well and loses its rows in the rewrite.
                if (pNameInfo.StockName.StockDel == 1) {
                    continue;
                }

                // No FavorGroup condition: the first row of this stock in any group supplies the
                // values, which spreads one stock's settings to every group it is selected in.
                String sql = "SELECT Benifit, Loss, TargetPrice, ABQuantity, DayRise, DayFall, BigDealVol, DealRise, DealFall,"
                        + " BidVol, AskVol, PriceRise, PriceFall, HugeVol, AlertDeadline, AlertDateOption, AlertLimitCount, AlertPauseFlag"
                        + " FROM StkAlarmList WHERE ServiceID="
                        + item.serviceID + " and StockSeq=" + item.stockSeq;
                // One query per selected stock, each in its own cursor, closed after the item is
                // built.
                Cursor cursor = db.rawQuery(sql, null);

                if (cursor != null) {
                    // A stock without a stored row gets zero thresholds and is still added, so the
                    // rewrite creates a row for it.
                    if (cursor.getCount() == 0) {
                        item.benifit = 0;
                        item.loss = 0;
                        item.targetPrice = 0;
                        item.abQuantity = 0;
                        item.dayRise = 0;
                        item.dayFall = 0;
                        item.bigDealVol = 0;
                        item.dealRise = 0;
                        item.dealFall = 0;

                        item.bidVol = 0;
                        item.askVol = 0;
                        item.priceRise = 0;
                        item.priceFall = 0;
                        item.hugeVol = false;

                        item.alertDeadline = 0;
                        item.alertDateOption = 0;
                        item.alertLimitCount = 0;
                        setPauseFlag(0, item);
                    } else {
                        cursor.moveToFirst();

                        // Price-like columns are scaled up as in getSingleData; the rest are
                        // copied as stored.
                        item.benifit = cursor.getLong(0) * scale;
                        item.loss = cursor.getLong(1) * scale;
                        item.targetPrice = cursor.getLong(2) * scale;
                        item.abQuantity = cursor.getLong(3);
                        item.dayRise = cursor.getLong(4) * scale;
                        item.dayFall = cursor.getLong(5) * scale;
                        item.bigDealVol = cursor.getLong(6);
                        item.dealRise = cursor.getInt(7);
                        item.dealFall = cursor.getInt(8);

                        item.bidVol = cursor.getLong(9);
                        item.askVol = cursor.getLong(10);
                        item.priceRise = cursor.getLong(11);
                        item.priceFall = cursor.getLong(12);
                        item.hugeVol = (cursor.getInt(13) == 1);
                        item.alertDeadline = cursor.getInt(14);
                        item.alertDateOption = cursor.getInt(15);
                        item.alertLimitCount = cursor.getInt(16);
                        setPauseFlag(cursor.getInt(17), item);
                    }
                    // The item is added only when the query produced a cursor.
                    pumAllLists.get(i).add(item);
                    cursor.close();
                    
                }

            }
        }

        // Deletion and reinsertion share one transaction, so if anything below throws, nothing is
        // committed and the old rows stay.
        db.beginTransaction();
        try{
            // delete all data first
            db.execSQL("delete from StkAlarmList");
            for (i = STKALARM_GROUP_1; i <= STKALARM_GROUP_ALL; i++) {
                // then write the data back
              int tmplistSize = pumAllLists.get(i).size();
                // Every entry of group i is written back with FavorGroup set to i.
                for(int j =0;j < tmplistSize;j++){   
                    STOCK_NAME_INFO pNameInfo = new STOCK_NAME_INFO();
                    pNameInfo.StockSeq = pumAllLists.get(i).get(j).stockSeq;
                    pNameInfo.ServiceID = (byte)pumAllLists.get(i).get(j).serviceID;
                    // Name info is looked up again for each entry, and deleted stocks are skipped
                    // a second time before writing.
                    RTStockNameInfo.GetStockNameInfo(pNameInfo);
                    
                  if (pNameInfo.StockName.StockDel == 1) {
                        continue;
                    }
                    
                  int tmpscale = CStkStep.StkGetDotNum(pNameInfo.ServiceID, pNameInfo.StockName.StockStep);
                  // The scale is recomputed so that each stored number is divided by the same
                  // factor it was multiplied by when read.
                  int scale = (int) Math.pow(10, tmpscale);          
                  if(scale == 0){
                       continue;
                   }              
                    
                    ContentValues values = new ContentValues();
                    
                    values.put("ServiceID", pumAllLists.get(i).get(j).serviceID);
                    values.put("MarketID", pumAllLists.get(i).get(j).marketID);
                    // Integer division truncates: 123456 / 100 stores 1234 and drops the 56, while
                    // values that came from the table round-trip exactly.
                    values.put("Benifit", pumAllLists.get(i).get(j).benifit /scale);
                    values.put("Loss", pumAllLists.get(i).get(j).loss /scale);
                    values.put("TargetPrice", pumAllLists.get(i).get(j).targetPrice /scale);
                    values.put("ABQuantity", pumAllLists.get(i).get(j).abQuantity);
                    values.put("DayRise", pumAllLists.get(i).get(j).dayRise /scale);
                    values.put("DayFall", pumAllLists.get(i).get(j).dayFall /scale);
                    values.put("StockSeq", pumAllLists.get(i).get(j).stockSeq);               
                    values.put("BigDealVol", pumAllLists.get(i).get(j).bigDealVol);               
                    values.put("DealRise", pumAllLists.get(i).get(j).dealRise);               
                    values.put("DealFall", pumAllLists.get(i).get(j).dealFall);               
                    values.put("BidVol", pumAllLists.get(i).get(j).bidVol);
                    values.put("AskVol", pumAllLists.get(i).get(j).askVol);
                    values.put("PriceRise", pumAllLists.get(i).get(j).priceRise);
                    values.put("PriceFall", pumAllLists.get(i).get(j).priceFall);
                    values.put("HugeVol", pumAllLists.get(i).get(j).hugeVol ? 1 : 0);
                    values.put("AlertDeadline", pumAllLists.get(i).get(j).alertDeadline);
                    values.put("AlertDateOption", pumAllLists.get(i).get(j).alertDateOption);
                    values.put("AlertLimitCount", pumAllLists.get(i).get(j).alertLimitCount);
                    // The item's pause fields are packed back into one integer; see getPauseFlag
                    // for the bit values.
                    values.put("AlertPauseFlag", getPauseFlag(pumAllLists.get(i).get(j)));
                    values.put("FavorGroup", i);
                    
                  db.insert("StkAlarmList", null, values);            
                }   
            }        
           // Reached only when every insert ran without an exception, which makes endTransaction
           // commit.
           db.setTransactionSuccessful();   
        }
        catch (SQLException e) {
            // The catches only log; because the transaction was not marked successful,
            // endTransaction rolls back the delete as well.
            KernelLog.e("StkAlarmDBAdapter", "getData error!" + e.getMessage());
        }
        catch (NullPointerException e) {
            KernelLog.e("StkAlarmDBAdapter", "getData error!" + e.getMessage());
        }
        catch (IndexOutOfBoundsException e){
            KernelLog.e("StkAlarmDBAdapter", "getData error!" + e.getMessage());
        }
        finally{
            // Runs on every path, closing the transaction with a commit or a rollback.
            db.endTransaction();
        }
        // Clears only the wrapper list; the caller's six lists keep their new contents.
        pumAllLists.clear();
    }

    /**
     * Rebuilds one group's list from its cached select list and rewrites that group's rows in
     * StkAlarmList. As in the six-list variant, each stock takes its values from its first row in
     * any group; price thresholds are scaled up in memory and divided back on write. Rows of other
     * groups are not touched.
     */
    public void getData(ArrayList<StkAlarmItem> pumList, byte group) {
        // The list is cleared before any check, so a closed database leaves the caller with an
        // empty list.
        pumList.clear();
        // Loads all select lists when this group's list is not cached yet.
        if (USER_SELECT_LIST_DBLOADER.getInstantGroupSelectList(group) == null) {
            new USER_SELECT_LIST_DBLOADER(appContext).loadSelectList();
        }

        ArrayList<SelectItem> selList = USER_SELECT_LIST_DBLOADER.getInstantGroupSelectList(group);
        int listSize = selList.size();

        // Declared outside the loop so the cursor of the previous stock can be closed before the
        // next query.
        Cursor cursor = null;
        SQLiteDatabase db = database;
        if (db == null) {
            return;
        }

        for (int i = 0; i < listSize; i++) {
            StkAlarmItem item = new StkAlarmItem();
            // Identifiers come from the select list; marketID is forced to 0.
            item.serviceID = selList.get(i).serviceID;

            item.marketID = 0;
            item.stockSeq = selList.get(i).stockSeq;

            STOCK_NAME_INFO pNameInfo = new STOCK_NAME_INFO();
            pNameInfo.StockSeq = item.stockSeq;
            pNameInfo.ServiceID = (byte) item.serviceID;
            RTStockNameInfo.GetStockNameInfo(pNameInfo);
            
            // A deleted stock is skipped before any query and does not appear in the rebuilt list.
            if (pNameInfo.StockName.StockDel == 1) {
                continue;
            }

            int tmpscale = CStkStep.StkGetDotNum(item.serviceID, pNameInfo.StockName.StockStep);
            // Same scale rule as getSingleData; a zero scale skips the stock.
            int scale = (int) Math.pow(10, tmpscale);
      
            if(scale == 0){
                continue;
            }

            if (cursor != null) {
                cursor.close();
            }
            // No FavorGroup condition, so the values may come from this stock's row in another
            // group.
            String sql = "SELECT Benifit, Loss, TargetPrice, ABQuantity, DayRise, DayFall, BigDealVol, DealRise, DealFall,"
                    + "  BidVol, AskVol, PriceRise, PriceFall, HugeVol, AlertDeadline, AlertDateOption, AlertLimitCount, AlertPauseFlag"
                    + " FROM StkAlarmList WHERE ServiceID=" + item.serviceID + " and StockSeq="
                    + item.stockSeq;
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    // Price-like columns are scaled up; the rest are copied as stored.
                    item.benifit = cursor.getLong(0) * scale;
                    item.loss = cursor.getLong(1) * scale;
                    item.targetPrice = cursor.getLong(2) * scale;
                    item.abQuantity = cursor.getLong(3);
                    item.dayRise = cursor.getLong(4) * scale;
                    item.dayFall = cursor.getLong(5) * scale;
                    item.bigDealVol = cursor.getLong(6);
                    item.dealRise = cursor.getInt(7);
                    item.dealFall = cursor.getInt(8);

                    item.bidVol = cursor.getLong(9);
                    item.askVol = cursor.getLong(10);
                    item.priceRise = cursor.getLong(11);
                    item.priceFall = cursor.getLong(12);
                    item.hugeVol = (cursor.getInt(13) == 1);

                    item.alertDeadline = cursor.getInt(14);
                    item.alertDateOption = cursor.getInt(15);
                    item.alertLimitCount = cursor.getInt(16);
                    setPauseFlag(cursor.getInt(17), item);
                } else {
                    // Only the first nine fields are reset here; the remaining fields keep the
                    // values a new StkAlarmItem starts with.
                    item.benifit = 0;
                    item.loss = 0;
                    item.targetPrice = 0;
                    item.abQuantity = 0;
                    item.dayRise = 0;
                    item.dayFall = 0;
                    item.bigDealVol = 0;
                    item.dealRise = 0;
                    item.dealFall = 0;
                }
                // Added only when a cursor was returned; each stock is queried once.
                pumList.add(item);
                cursor.close();
            }
        }

        // Only this group's rows are deleted and rewritten, inside one transaction.
        db.beginTransaction();
        try {
            db.execSQL("delete from StkAlarmList where FavorGroup=" + group);
            // The rebuilt list can be shorter than the select list, because deleted and zero-scale
            // stocks were skipped.
            listSize = pumList.size();
            for (int i = 0; i < listSize; i++) {
                STOCK_NAME_INFO pNameInfo = new STOCK_NAME_INFO();
                pNameInfo.StockSeq = pumList.get(i).stockSeq;
                pNameInfo.ServiceID = (byte) pumList.get(i).serviceID;
                RTStockNameInfo.GetStockNameInfo(pNameInfo);

                // The deletion check is repeated, so a stock deleted meanwhile is not written
                // back.
                if (pNameInfo.StockName.StockDel == 1) {
                    continue;
                }

                int tmpscale = CStkStep.StkGetDotNum(pumList.get(i).serviceID, pNameInfo.StockName.StockStep);
                int scale = (int) Math.pow(10, tmpscale);
              
                if(scale == 0){
                    continue;
                }
                
                ContentValues values = new ContentValues();
                values.put("ServiceID", pumList.get(i).serviceID);
                values.put("MarketID", pumList.get(i).marketID);
                // Division by the same scale used on reading; integer division truncates any
                // remainder.
                values.put("Benifit", pumList.get(i).benifit /scale);
                values.put("Loss", pumList.get(i).loss /scale);
                values.put("TargetPrice", pumList.get(i).targetPrice /scale);
                values.put("ABQuantity", pumList.get(i).abQuantity);
                values.put("DayRise", pumList.get(i).dayRise /scale);
                values.put("DayFall", pumList.get(i).dayFall /scale);
                values.put("StockSeq", pumList.get(i).stockSeq);
                values.put("BigDealVol", pumList.get(i).bigDealVol);
                values.put("DealRise", pumList.get(i).dealRise);
                values.put("DealFall", pumList.get(i).dealFall);
                values.put("BidVol", pumList.get(i).bidVol);
                values.put("AskVol", pumList.get(i).askVol);
                values.put("PriceRise", pumList.get(i).priceRise);
                values.put("PriceFall", pumList.get(i).priceFall);
                values.put("HugeVol", pumList.get(i).hugeVol ? 1 : 0);
                values.put("AlertDeadline", pumList.get(i).alertDeadline);
                values.put("AlertDateOption", pumList.get(i).alertDateOption);
                values.put("AlertLimitCount", pumList.get(i).alertLimitCount);
                values.put("AlertPauseFlag", getPauseFlag(pumList.get(i)));
                // Every row is written with the group passed in, matching the rows deleted above.
                values.put("FavorGroup", group);
                db.insert("StkAlarmList", null, values);
            }
            db.setTransactionSuccessful();
        }
        catch (SQLiteException e) {
            KernelLog.e("StkAlarmDBAdapter","getData error!" + e.getMessage());
        }
        finally{      
            db.endTransaction();
        }
    }

    /**
     * Adds one StkAlarmList row for a stock in a group unless one already exists. If the stock has
     * a row in another group, that row's values, including date option and pause mask, are copied,
     * so a stock added to a second group keeps its alarm settings; otherwise the new row holds
     * what a fresh SA_STOCK_DATA holds. Returns true only when an insert took place; an existing
     * row or a closed database gives false.
     */
    public boolean addItem(int serviceID, int stockSeq, byte group) {
        ContentValues values = new ContentValues();
        // Holds the values to insert; only the identifiers are set here, and the rest is filled
        // from another group's row when one exists.
        SA_STOCK_DATA stkData = new SA_STOCK_DATA();
        stkData.ServerID = (byte) serviceID;
        stkData.StkSeqID = stockSeq;

        SQLiteDatabase db = database;
        boolean reVal = false;
        if (db == null) {
            return reVal;
        }

        // The existence check is limited to the target group.
        String sql = String.format(Locale.CHINESE, "SELECT *  FROM StkAlarmList WHERE ServiceID=%d"
                + " AND StockSeq=%d AND FavorGroup=%d", serviceID, stockSeq, group);
        Cursor cursor = db.rawQuery(sql, null);
        int count = cursor.getCount();
        cursor.close();

        int pauseFlag = 0, dateOption = 0;
        // The insert happens only when the stock is absent from the group, so repeating the call
        // inserts one row.
        if (count <= 0) {
            sql = String
                    .format(
                            Locale.CHINESE,
                            "SELECT MarketID, Benifit, Loss, TargetPrice, ABQuantity, DayRise, DayFall, BigDealVol,DealRise, DealFall, "
                                    + " BidVol, AskVol, PriceRise, PriceFall, HugeVol, AlertDeadline, AlertDateOption, AlertLimitCount, AlertPauseFlag"
                                    + " FROM StkAlarmList WHERE ServiceID=%d AND StockSeq=%d AND FavorGroup<>%d",
                            serviceID, stockSeq, group);
            // The FavorGroup<>group condition selects rows of the same stock in other groups; only
            // the first one is copied.
            cursor = db.rawQuery(sql, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Stored numbers are copied without any scaling, because both the source and the
                // target are stored units.
                stkData.MarketType = cursor.getInt(0);
                stkData.GainBound = cursor.getInt(1);
                stkData.LoseBound = cursor.getInt(2);
                stkData.PriceBound = cursor.getInt(3);
                stkData.AmountBound = cursor.getInt(4);
                stkData.DayRise = cursor.getInt(5);
                stkData.DayFall = cursor.getInt(6);
                stkData.BigDealVol = cursor.getInt(7);
                stkData.DealRise = cursor.getInt(8);
                stkData.DealFall = cursor.getInt(9);
                stkData.BidVol = cursor.getInt(10);
                stkData.AskVol = cursor.getInt(11);
                stkData.PriceRise = cursor.getInt(12);
                stkData.PriceFall = cursor.getInt(13);
                stkData.HugeVol = (cursor.getInt(14) == 1);
                stkData.AlertDeadline = cursor.getInt(15);
                // Date option and pause mask are kept in locals and written straight to their
                // columns below.
                dateOption = cursor.getInt(16);
                stkData.AlertLimitCount = cursor.getInt(17);
                pauseFlag = cursor.getInt(18);
            }
            cursor.close();

            // A single insert in its own transaction; an exception rolls it back and leaves reVal
            // false.
            db.beginTransaction();
            try {
                values.put("ServiceID", stkData.ServerID);
                values.put("MarketID", stkData.MarketType);
                values.put("Benifit", stkData.GainBound);
                values.put("Loss", stkData.LoseBound);
                values.put("TargetPrice", stkData.PriceBound);
                values.put("ABQuantity", stkData.AmountBound);
                values.put("DayRise", stkData.DayRise);
                values.put("DayFall", stkData.DayFall);
                values.put("StockSeq", stkData.StkSeqID);
                values.put("BigDealVol", stkData.BigDealVol);
                values.put("DealRise", stkData.DealRise);
                values.put("DealFall", stkData.DealFall);
                values.put("BidVol", stkData.BidVol);
                values.put("AskVol", stkData.AskVol);
                values.put("PriceRise", stkData.PriceRise);
                values.put("PriceFall", stkData.PriceFall);
                values.put("HugeVol", stkData.HugeVol ? 1 : 0);
                values.put("AlertDeadline", stkData.AlertDeadline);
                values.put("AlertDateOption", dateOption);
                values.put("AlertLimitCount", stkData.AlertLimitCount);
                values.put("AlertPauseFlag", pauseFlag);
                values.put("FavorGroup", group);

                // SQLiteDatabase.insert returns -1 on failure, so reVal is true only when a row id
                // was produced.
                reVal = (db.insert("StkAlarmList", null, values) != -1);
                db.setTransactionSuccessful();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally{
                db.endTransaction();
            }
        }

        return reVal;
    }
    
    /**
     * Adds a stock to an alarm group; international, Hong Kong and China
     * categories are stored through addItemForeign.
     * @param Category1 data category
     * @param ServiceID
     * @param StockSeq
     * @param FavorGroup
     * @return true if a row was inserted
     */
    public boolean addItem(int Category1, int ServiceID, int StockSeq, byte FavorGroup) {
    	// Categories 4, 5 and 6 go to addItemForeign; every other category value writes to
    	// StkAlarmList in the branch below, whatever its number.
    	if(Category1 == 4 ||
    	   Category1 == 5 ||
    	   Category1 == 6
    			){
    		return addItemForeign(Category1, ServiceID, StockSeq, FavorGroup);
    	}else{
	        ContentValues values = new ContentValues();
	        SA_STOCK_DATA stkData = new SA_STOCK_DATA();
	        stkData.ServerID = (byte) ServiceID;
	        stkData.StkSeqID = StockSeq;

	        SQLiteDatabase db = database;
	        boolean reVal = false;
	        if (db == null) {
	            return reVal;
	        }
	
	        // The existence check is limited to the target group.
	        String sql = String.format(Locale.CHINESE, "SELECT *" + " FROM StkAlarmList WHERE ServiceID=%d"
	                + " AND StockSeq=%d AND FavorGroup=%d", ServiceID, StockSeq, FavorGroup);
	        Cursor cursor = database.rawQuery(sql, null);
	        int count = cursor.getCount();
	        cursor.close();
	
	        int pauseFlag = 0, dateOption = 0;
	        if (count <= 0) {
	
	            // Runs only when the stock has no row in this group; the first row in another
	            // group supplies the values.
	            sql = String
	                    .format(
	                            Locale.CHINESE,
	                            "SELECT MarketID, Benifit, Loss, TargetPrice, ABQuantity, DayRise, DayFall, BigDealVol,DealRise, DealFall,"
	                                    + " BidVol, AskVol, PriceRise, PriceFall, HugeVol, AlertDeadline, AlertDateOption, AlertLimitCount, AlertPauseFlag"
	                                    + " FROM StkAlarmList WHERE ServiceID=%d AND StockSeq=%d AND FavorGroup<>%d",
	                            ServiceID, StockSeq, FavorGroup);
	            cursor = database.rawQuery(sql, null);
	            if (cursor.getCount() > 0) {
	                cursor.moveToFirst();
	                // Values are copied as stored, without scaling.
	                stkData.MarketType = cursor.getInt(0);
	                stkData.GainBound = cursor.getInt(1);
	                stkData.LoseBound = cursor.getInt(2);
	                stkData.PriceBound = cursor.getInt(3);
	                stkData.AmountBound = cursor.getInt(4);
	                stkData.DayRise = cursor.getInt(5);
	                stkData.DayFall = cursor.getInt(6);
	                stkData.BigDealVol = cursor.getInt(7);
	                stkData.DealRise = cursor.getInt(8);
	                stkData.DealFall = cursor.getInt(9);
	                stkData.BidVol = cursor.getInt(10);
	                stkData.AskVol = cursor.getInt(11);
	                stkData.PriceRise = cursor.getInt(12);
	                stkData.PriceFall = cursor.getInt(13);
	                stkData.HugeVol = (cursor.getInt(14) == 1);
	                stkData.AlertDeadline = cursor.getInt(15);
	                dateOption = cursor.getInt(16);
	                stkData.AlertLimitCount = cursor.getInt(17);
	                pauseFlag = cursor.getInt(18);
	            }
	            cursor.close();
	        }
	
	        // One insert inside its own transaction; an exception is printed and rolled back,
	        // leaving reVal false.
	        db.beginTransaction();
	        try {
	            values.put("ServiceID", stkData.ServerID);
	            values.put("MarketID", stkData.MarketType);
	            values.put("Benifit", stkData.GainBound);
	            values.put("Loss", stkData.LoseBound);
	            values.put("TargetPrice", stkData.PriceBound);
	            values.put("ABQuantity", stkData.AmountBound);
	            values.put("DayRise", stkData.DayRise);
	            values.put("DayFall", stkData.DayFall);
	            values.put("StockSeq", stkData.StkSeqID);
	            values.put("BigDealVol", stkData.BigDealVol);
	            values.put("DealRise", stkData.DealRise);
	            values.put("DealFall", stkData.DealFall);
	            values.put("BidVol", stkData.BidVol);
	            values.put("AskVol", stkData.AskVol);
	            values.put("PriceRise", stkData.PriceRise);
	            values.put("PriceFall", stkData.PriceFall);
	            values.put("HugeVol", stkData.HugeVol ? 1 : 0);
	            values.put("AlertDeadline", stkData.AlertDeadline);
	            values.put("AlertDateOption", dateOption);
	            values.put("AlertLimitCount", stkData.AlertLimitCount);
	            values.put("AlertPauseFlag", pauseFlag);
	            values.put("FavorGroup", FavorGroup);
	
	            // insert returns -1 on failure, so reVal reports whether a row id was produced.
	            reVal = (db.insert("StkAlarmList", null, values) != -1);
	            db.setTransactionSuccessful();
	        }
	        catch (Exception e) {
	            e.printStackTrace();
	        }
	        finally {
	            db.endTransaction();
	        }
	
	        return reVal;
    	}
    }
    
    /**
     * Adds a stock to a foreign alarm table.
     * @param Category1 data category
     * @param serviceID
     * @param stockSeq
     * @param group
     * @return true if a row was inserted
     */
    public boolean addItemForeign(int Category1, int serviceID, int stockSeq, int group){
       // Follows the same pattern as addItem, against the table that getTableName picks for the
       // category. The copy source is another group of that same table. Foreign rows carry no
       // MarketID, TargetPrice, DealRise or DealFall, so those columns are not put.
       IA_ALERT_STOCK_DATA stkData = new IA_ALERT_STOCK_DATA();
       stkData.ServerID = (byte) serviceID;
       stkData.StkSeqID = stockSeq;
       
       SQLiteDatabase db = database;
       boolean reVal = false;
       if (db == null) {
           return reVal;
       }
       // For example category 4 gives IntlAlarmList and 6 gives CNAlarmList.
       String TableName = getTableName(Category1);
       String strsql = "SELECT *" +
       " FROM %s WHERE ServiceID=%d" +
       " AND StockSeq=%d AND FavorGroup=%d";
       // The table name fills %s and the three numbers fill the %d placeholders, in that order.
       String sql = String.format(Locale.CHINESE, strsql, TableName, serviceID, stockSeq, group);
       Cursor cursor = database.rawQuery(sql, null);
       int count = cursor.getCount();
       cursor.close();
       int pauseFlag = 0, dateOption = 0;
       // The values are copied only when the stock has no row in this group yet.
       if (count <= 0) {
           
           strsql = "SELECT Benifit, Loss, ABQuantity, DayRise, DayFall, BigDealVol,"
                   + "  BidVol, AskVol, PriceRise, PriceFall, HugeVol, AlertDeadline, AlertDateOption, AlertLimitCount, AlertPauseFlag"
                   + " FROM %s WHERE ServiceID=%d" +
                   " AND StockSeq=%d AND FavorGroup<>%d";
           sql = String.format(Locale.CHINESE, strsql, TableName, serviceID, stockSeq, group);
           cursor = database.rawQuery(sql, null);
           if (cursor.getCount() > 0) {
               cursor.moveToFirst();
               // The bound fields of IA_ALERT_STOCK_DATA are read as long; volume, percentage and
               // count fields are read as int.
               stkData.GainBound = cursor.getLong(0);
               stkData.LoseBound = cursor.getLong(1);
               stkData.AmountBound = cursor.getLong(2);
               stkData.DayRise = cursor.getLong(3);
               stkData.DayFall = cursor.getLong(4);
               stkData.BigDealVol = cursor.getLong(5);
               stkData.BidVol = cursor.getInt(6);
               stkData.AskVol = cursor.getInt(7);
               stkData.PriceRise = cursor.getInt(8);
               stkData.PriceFall = cursor.getInt(9);
               stkData.HugeVol = (cursor.getInt(10) == 1);
               stkData.AlertDeadline = cursor.getInt(11);
               dateOption = cursor.getInt(12);
               stkData.AlertLimitCount = cursor.getInt(13);
               pauseFlag = cursor.getInt(14);
           }
           cursor.close();
       }
       
       db.beginTransaction();
       try {
           ContentValues values = new ContentValues();
           values.put("ServiceID", stkData.ServerID);
           values.put("Benifit", stkData.GainBound);
           values.put("Loss", stkData.LoseBound);
           values.put("ABQuantity", stkData.AmountBound);
           values.put("DayRise", stkData.DayRise);
           values.put("DayFall", stkData.DayFall);
           values.put("StockSeq", stkData.StkSeqID);
           values.put("BigDealVol", stkData.BigDealVol);
           values.put("BidVol", stkData.BidVol);
           values.put("AskVol", stkData.AskVol);
           values.put("PriceRise", stkData.PriceRise);
           values.put("PriceFall", stkData.PriceFall);
           values.put("HugeVol", stkData.HugeVol ? 1 : 0);
           values.put("AlertDeadline", stkData.AlertDeadline);
           values.put("AlertDateOption", dateOption);  
           values.put("AlertLimitCount", stkData.AlertLimitCount);
           values.put("AlertPauseFlag", pauseFlag);
           values.put("FavorGroup", group);
   
           // insert returns -1 on failure, so reVal is true only for a new row.
           reVal = (db.insert(TableName, null, values) != -1);
           db.setTransactionSuccessful();
       }
       catch (Exception e) {
           e.printStackTrace();
       }
       finally{
           db.endTransaction();
       }
       
	   return reVal;
    }
    

    
    /**
     * Reads the alarm items of one group.
     * @param Category1 data category
     * @param Category2 group
     * @param AlarmItemList receives the items
     * @return false if the list or the database is missing
     */
	public boolean readItemList(int Category1, int Category2, ArrayList<StkAlarmItem> AlarmItemList){

		// The items are returned exactly as stored, with no price scaling, unlike getData. Rows
		// whose stock no longer exists according to getStockScale are logged and left out of the
		// list but stay in the table. The result is true whenever the list and database exist,
		// including an empty group.
		if(AlarmItemList == null) {
			return false;
		}
		
	    SQLiteDatabase db = database;
	    if (db == null) {
	        return false;
	    } 
		
        // Categories outside 2..6 fall back to StkAlarmList.
        String TableName = getTableName(Category1);
        
        StkAlarmItem AlarmItem = null;
        String strsql = "SELECT ServiceID, StockSeq, MarketID, Benifit, Loss, TargetPrice, ABQuantity, DayRise, DayFall, FavorGroup, "
        	                + " BigDealVol,DealRise,DealFall, BidVol, AskVol, PriceRise, PriceFall, HugeVol, AlertDeadline, AlertDateOption, AlertLimitCount, AlertPauseFlag"
        	                + " FROM %s WHERE FavorGroup=%d";        
        String sql = String.format(Locale.CHINESE, strsql, TableName, Category2);
        Cursor cursor = db.rawQuery(sql, null);
        // The list is cleared only after the query returned, so a throwing query leaves its old
        // contents.
        AlarmItemList.clear();
        // With no rows, moveToFirst fails and isAfterLast reports true, so the loop body never
        // runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	AlarmItem = new StkAlarmItem();
        	// The cast keeps the low 8 bits, so ids above 127 come out negative.
        	AlarmItem.serviceID = (byte)cursor.getInt(0);
        	AlarmItem.stockSeq = cursor.getInt(1);
        	AlarmItem.marketID = cursor.getInt(2);
        	AlarmItem.benifit = cursor.getLong(3);
        	AlarmItem.loss = cursor.getLong(4);
        	AlarmItem.targetPrice = cursor.getLong(5);
        	AlarmItem.abQuantity = cursor.getLong(6);
        	AlarmItem.dayRise = cursor.getLong(7);
        	AlarmItem.dayFall = cursor.getLong(8);
        	// FavorGroup always equals Category2 here because of the WHERE clause.
        	AlarmItem.group = cursor.getInt(9);
        	
        	AlarmItem.bigDealVol = cursor.getLong(10);
        	AlarmItem.dealRise = cursor.getInt(11);
        	AlarmItem.dealFall = cursor.getInt(12);
        	AlarmItem.bidVol = cursor.getLong(13);
        	AlarmItem.askVol = cursor.getLong(14);
        	AlarmItem.priceRise = cursor.getLong(15);
        	AlarmItem.priceFall = cursor.getLong(16);
        	AlarmItem.hugeVol = (cursor.getInt(17) == 1);
        	AlarmItem.alertDeadline = cursor.getInt(18);
        	AlarmItem.alertDateOption = cursor.getInt(19);
        	AlarmItem.alertLimitCount = cursor.getInt(20);        	
        	
        	// Decodes the pause mask onto the new item's pause fields.
        	setPauseFlag(cursor.getInt(21), AlarmItem);
        	// 可能需要偵測是否股票已刪除
        	int scale = getStockScale(AlarmItem.serviceID, AlarmItem.stockSeq);
        	// Only zero versus non-zero matters here; the scale value itself is not applied.
        	if (scale==0) {
        		KernelLog.w("StkAlarmDBAdapter", 
        				String.format(Locale.CHINESE, 
        						"Stock Not Exist:(%d, %d)", AlarmItem.serviceID, AlarmItem.stockSeq));
        	} else {
        	    AlarmItemList.add(AlarmItem);        		
        	}
        	
        	cursor.moveToNext();
        }
        cursor.close();
        
		return true;
	}
    
    /**
     * Builds one SA_STOCK_DATA per row of a group, with 0 in place of every paused threshold, so a
     * reader cannot tell a paused threshold from an unset one. Values are read with getInt and are
     * not scaled. Stocks that no longer exist are logged and skipped. Returns false only for a
     * null list or a closed database.
     */
    public boolean readList(int Category1, int Category2, ArrayList<SA_STOCK_DATA> pumList) {
        if (pumList == null) {
            return false;
        }
        SQLiteDatabase db = database;
        if (db == null) {
            return false;
        }

        // Categories outside 2..6 fall back to StkAlarmList.
        String TableName = getTableName(Category1);
        SA_STOCK_DATA stkData = null;
        
        String strsql = "SELECT ServiceID, StockSeq, MarketID, AlertPauseFlag, Benifit, Loss, TargetPrice, ABQuantity, DayRise, DayFall,"
                + " BigDealVol, DealRise, DealFall, BidVol, AskVol, PriceRise, PriceFall, HugeVol, AlertDeadline, AlertLimitCount "
                + " FROM %s WHERE FavorGroup=%d";
        String sql = String.format(Locale.CHINESE, strsql, TableName, Category2);

        Cursor cursor = db.rawQuery(sql, null);
        pumList.clear();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            stkData = new SA_STOCK_DATA();
            stkData.ServerID = (byte) cursor.getInt(0);
            stkData.StkSeqID = cursor.getInt(1);
            stkData.MarketType = cursor.getInt(2);
            // The pause mask sits at column 3 here, before the thresholds, unlike readItemList.
            int pauseFlag = cursor.getInt(3);

            // A throwaway item used only to decode the mask; its other fields are not read.
            StkAlarmItem item = new StkAlarmItem();
            setPauseFlag(pauseFlag, item);

            // Example: a mask of 5 = 4 + 1 sets pauseTargetPrice and pauseBenifit, so GainBound
            // and PriceBound become 0 and the other bounds keep their stored values.
            stkData.GainBound = (item.pauseBenifit) ? 0 : cursor.getInt(4);
            stkData.LoseBound = (item.pauseLoss) ? 0 : cursor.getInt(5);
            stkData.PriceBound = (item.pauseTargetPrice) ? 0 : cursor.getInt(6);
            stkData.AmountBound = (item.pauseAbQuantity) ? 0 : cursor.getInt(7);
            stkData.DayRise = (item.pauseDayRise) ? 0 : cursor.getInt(8);
            stkData.DayFall = (item.pauseDayFall) ? 0 : cursor.getInt(9);

            stkData.BigDealVol = (item.pauseBigDealVol) ? 0 : cursor.getInt(10);
            stkData.DealRise = (item.pauseDealRise) ? 0 : cursor.getInt(11);
            stkData.DealFall = (item.pauseDealFall) ? 0 : cursor.getInt(12);
            stkData.BidVol = (item.pauseBidVol) ? 0 : cursor.getInt(13);
            stkData.AskVol = (item.pauseAskVol) ? 0 : cursor.getInt(14);
            stkData.PriceRise = (item.pausePriceRise) ? 0 : cursor.getInt(15);
            stkData.PriceFall = (item.pausePriceFall) ? 0 : cursor.getInt(16);
            // HugeVol, AlertDeadline and AlertLimitCount have no pause bit and are copied as
            // stored.
            stkData.HugeVol = (cursor.getInt(17) == 1);
            stkData.AlertDeadline = cursor.getInt(18);
            stkData.AlertLimitCount = cursor.getInt(19);
            // 可能需要偵測是否股票已刪除
            
            int scale = getStockScale(stkData.ServerID, stkData.StkSeqID);
            if (scale == 0) {
                KernelLog.w("StkAlarmDBAdapter", 
                        String.format(Locale.CHINESE, 
                                "Stock Not Exist:(%d, %d)", stkData.ServerID, stkData.StkSeqID));
            } else {
                pumList.add(stkData);            	
            }
            
            cursor.moveToNext();
        }
        cursor.close();
        return true;
    }
    
    /**
     * Reads the foreign alarm data of one group.
     * @param Category1 data category
     * @param Category2 group
     * @param pumList receives the data
     * @return false if the list or the database is missing
     */
    public boolean readListForeign(int Category1, int Category2, ArrayList<IA_ALERT_STOCK_DATA> pumList) {
        // Same as readList for the foreign data type. It selects no MarketID, TargetPrice or deal
        // columns, and it reads the bound fields as long. Paused thresholds are reported as 0 and
        // missing stocks are skipped.
        if (pumList == null) {
            return false;
        }
        SQLiteDatabase db = database;
        if (db == null) {
            return false;
        }

        String TableName = getTableName(Category1);
        IA_ALERT_STOCK_DATA stkData = null;
        
        // The column order differs from readList: the pause mask is at index 2 and there is no
        // MarketID, so every later index is shifted.
        String strsql = "SELECT ServiceID, StockSeq,  AlertPauseFlag, Benifit, Loss, ABQuantity, DayRise, DayFall,"
                + " BigDealVol,  BidVol, AskVol, PriceRise, PriceFall, HugeVol, AlertDeadline, AlertLimitCount "
                + " FROM %s WHERE FavorGroup=%d";
        String sql = String.format(Locale.TRADITIONAL_CHINESE, strsql, TableName, Category2);

        Cursor cursor = db.rawQuery(sql, null);
        pumList.clear();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	stkData = new IA_ALERT_STOCK_DATA();
            stkData.ServerID = (byte) cursor.getInt(0);
            stkData.StkSeqID = cursor.getInt(1);
            // Decoding the mask works the same as in readList, through a throwaway StkAlarmItem.
            int pauseFlag = cursor.getInt(2);

            StkAlarmItem item = new StkAlarmItem();
            setPauseFlag(pauseFlag, item);

            // The gain, loss, amount, day and big-deal bounds are read as long, matching the
            // addItemForeign writer.
            stkData.GainBound = (item.pauseBenifit) ? 0 : cursor.getLong(3);
            stkData.LoseBound = (item.pauseLoss) ? 0 : cursor.getLong(4);

            stkData.AmountBound = (item.pauseAbQuantity) ? 0 : cursor.getLong(5);
            stkData.DayRise = (item.pauseDayRise) ? 0 : cursor.getLong(6);
            stkData.DayFall = (item.pauseDayFall) ? 0 : cursor.getLong(7);

            stkData.BigDealVol = (item.pauseBigDealVol) ? 0 : cursor.getLong(8);
            stkData.BidVol = (item.pauseBidVol) ? 0 : cursor.getInt(9);
            stkData.AskVol = (item.pauseAskVol) ? 0 : cursor.getInt(10);
            stkData.PriceRise = (item.pausePriceRise) ? 0 : cursor.getInt(11);
            stkData.PriceFall = (item.pausePriceFall) ? 0 : cursor.getInt(12);
            stkData.HugeVol = (cursor.getInt(13) == 1);
            stkData.AlertDeadline = cursor.getInt(14);
            stkData.AlertLimitCount = cursor.getInt(15);
            // 可能需要偵測是否股票已刪除
            
            int scale = getStockScale(stkData.ServerID, stkData.StkSeqID);
            if (scale == 0) {
                KernelLog.w("StkAlarmDBAdapter", 
                        String.format(Locale.TRADITIONAL_CHINESE, "Stock Not Exist:(%d, %d)", 
                        		stkData.ServerID, stkData.StkSeqID));
            } else {
                pumList.add(stkData);            	
            }
            
            cursor.moveToNext();
        }
        cursor.close();
        return true;
    }
    
    
    /**
     * Replaces the alarm items of one group and copies their settings to the
     * same stock in the other groups.
     * @param Category1 data category
     * @param Category2 group
     * @param AlarmItemList items to save
     * @return false if the list or the database is missing
     */
    public boolean saveItemList(int Category1, int Category2, ArrayList<StkAlarmItem> AlarmItemList){
    	// Replaces a group's rows in the category table with the given items. After each insert it
    	// copies that item's values onto the stock's rows in other groups through
    	// updateAlarmItemRow. Everything runs in one transaction: any exception rolls back the
    	// delete and all inserts, yet the result is still true; false means only a null list or a
    	// closed database.
    	if(AlarmItemList == null) {
    		return false;
    	}
    	
    	SQLiteDatabase db = database;
    	if (db == null) {
    		return false;
    	}
    	
    	String TableName = getTableName(Category1);
    	db.beginTransaction();
    	try {
    		// Deleting first makes items that were removed from the list vanish from the group.
    		String strsql = String.format(Locale.CHINESE, "DELETE FROM %s WHERE FavorGroup=%d", TableName,
    		                Category2);
		    db.execSQL(strsql);   	
		    
		    // The table fills %s and twenty-two %d placeholders follow, in the same order as the
		    // column list and the argument list below; changing one of the three requires changing
		    // the other two.
		    strsql = "INSERT INTO %s(ServiceID, StockSeq, MarketID, "
		    		+ " Benifit, Loss, TargetPrice, ABQuantity, DayRise, DayFall, FavorGroup, "
		    		+ " BigDealVol,DealRise,DealFall, BidVol, AskVol, PriceRise, PriceFall, HugeVol, "
		    		+ " AlertDeadline, AlertDateOption, AlertLimitCount, AlertPauseFlag) VALUES"
		    		+ "(%d, %d, %d, %d, %d, %d, %d, %d, %d, %d, %d, %d, %d, %d, %d, %d, %d, %d, %d, %d, %d, %d)";
		    int nSize = AlarmItemList.size();
		    int nPauseFlag = 0;    
		    for(int i = 0; i < nSize; i++) {
		    	// Items without positive service and stock ids are neither inserted nor copied to
		    	// other groups.
		    	if(AlarmItemList.get(i).serviceID > 0 && AlarmItemList.get(i).stockSeq > 0) {
		    		StkAlarmItem AlarmItem =  AlarmItemList.get(i);
		    		// Packs the item's pause fields into the AlertPauseFlag value.
		    		nPauseFlag = getPauseFlag(AlarmItem);
		    		
		    		String sql = String.format(Locale.TRADITIONAL_CHINESE, strsql,
		    				TableName, 
		    				AlarmItem.serviceID, 
		    				AlarmItem.stockSeq, 
		    				AlarmItem.marketID, 
		    				AlarmItem.benifit,
		    				AlarmItem.loss,
		    				AlarmItem.targetPrice,
		    				AlarmItem.abQuantity,
		    				AlarmItem.dayRise,
		    				AlarmItem.dayFall,
		    				AlarmItem.group,
		    				AlarmItem.bigDealVol,
		    				AlarmItem.dealRise,
		    				AlarmItem.dealFall,
		    				AlarmItem. bidVol,
		    				AlarmItem.askVol,
		    				AlarmItem.priceRise,
		    				AlarmItem.priceFall,		    				
		    				AlarmItem.hugeVol ? 1 : 0,
		    				AlarmItem.alertDeadline,
		    				AlarmItem.alertDateOption,
		    				AlarmItem.alertLimitCount,
		    				nPauseFlag);
		    		// Every value is an integer formatted with %d, so the statement is complete
		    		// literal SQL.
		    		db.execSQL(sql); 
		    		// Runs on the same connection inside this transaction, so a rollback also
		    		// undoes the copies made to other groups.
		    		updateAlarmItemRow(Category1, Category2, AlarmItem);
		    	}
		    }
	    	
    		db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	finally {
    		db.endTransaction();
    	}
    	
    	return true;
    }

    /**
     * Delegates with STKALARM_GROUP_2 (value 1) as the category, which getTableName maps to
     * StkAlarmList, and with this method's argument used as the FavorGroup value.
     */
    public boolean saveList(int Category1, ArrayList<SA_STOCK_DATA> pumList) {
        return saveList(STKALARM_GROUP_2, Category1, pumList);
    }
    
    /**
     * Replaces a group's rows with SA_STOCK_DATA entries and copies each entry's thresholds onto
     * the stock's rows in other groups through updateStockRow. Inserted rows get AlertDateOption
     * and AlertPauseFlag 0, so saving through this path clears date options and pauses for the
     * group. Transaction and return rules match saveItemList.
     */
    public boolean saveList(int Category1, int Category2, ArrayList<SA_STOCK_DATA> pumList) {
        if (pumList == null) {
            return false;
        }
        SQLiteDatabase db = database;
        if (db == null) {
            return false;
        }

        String TableName = getTableName(Category1);
        db.beginTransaction();
        
        try {
            String strsql = String.format(Locale.CHINESE, "DELETE FROM %s WHERE FavorGroup=%d", TableName,
                    Category2);
            // The group's old rows go first, so only the listed stocks remain.
            db.execSQL(strsql);
            
            int listSize = pumList.size();
            for (int i = 0; i < listSize; i++) {
                // Entries without positive ids are skipped entirely.
                if (pumList.get(i).ServerID > 0 && pumList.get(i).StkSeqID > 0) {
                    ContentValues values = new ContentValues();
                    values.put("ServiceID", pumList.get(i).ServerID);
                    values.put("StockSeq", pumList.get(i).StkSeqID);
                    values.put("MarketID", pumList.get(i).MarketType);
                    values.put("Benifit", pumList.get(i).GainBound);
                    values.put("Loss", pumList.get(i).LoseBound);
                    values.put("TargetPrice", pumList.get(i).PriceBound);
                    values.put("ABQuantity", pumList.get(i).AmountBound);
                    values.put("DayRise", pumList.get(i).DayRise);
                    values.put("DayFall", pumList.get(i).DayFall);
                    values.put("BigDealVol", pumList.get(i).BigDealVol);
                    values.put("DealRise", pumList.get(i).DealRise);
                    values.put("DealFall", pumList.get(i).DealFall);
                    values.put("BidVol", pumList.get(i).BidVol);
                    values.put("AskVol", pumList.get(i).AskVol);
                    values.put("PriceRise", pumList.get(i).PriceRise);
                    values.put("PriceFall", pumList.get(i).PriceFall);
                    values.put("HugeVol", pumList.get(i).HugeVol ? 1 : 0);
                    values.put("AlertDeadline", pumList.get(i).AlertDeadline);
                    // SA_STOCK_DATA carries no date option or pause mask here, so both are written
                    // as 0.
                    values.put("AlertDateOption", 0);
                    values.put("AlertLimitCount", pumList.get(i).AlertLimitCount);
                    values.put("AlertPauseFlag", 0);
                    values.put("FavorGroup", Category2);
             
                    db.insert(TableName, null, values);
                    // updateStockRow does not touch the date option and pause mask of the other
                    // groups' rows.
                    updateStockRow(Category1, Category2, pumList.get(i));
                }
            }

            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
        	if (db != null) {
        		db.endTransaction();				
			}
        }
        
        return true;
    }
    
    /**
     * Replaces the foreign alarm data of one group (0 or 1 only).
     * @param Category1 data category
     * @param Category2 group
     * @param pumList data to save
     * @return false if the list or the database is missing or the group is out of range
     */ 
    public boolean saveListForeign(int Category1, int Category2, ArrayList<IA_ALERT_STOCK_DATA> pumList) {
        // Replaces a foreign group's rows, much like saveList. MarketID, TargetPrice, DealRise,
        // DealFall, AlertDateOption and AlertPauseFlag are written as 0. Each entry is then copied
        // to the stock's rows in other groups through updateForeignRow.
        if (pumList == null) {
            return false;
        }
        
        SQLiteDatabase db = database;
        if (db == null) {
            return false;
        }
        
        // Any group other than 0 or 1 is logged and refused before anything is deleted.
        if(Category2 < 0 || Category2 > 1){
        	KernelLog.e("StkAlarmDBAdapter", 
        			String.format(Locale.TRADITIONAL_CHINESE, 
        					"saveListForeign (%d): group wrong: %d", Category1, Category2));
        	return false;	
        }
        
        String TableName = getTableName(Category1);
        db.beginTransaction();
        
        try {
            String strsql = String.format(Locale.CHINESE, "DELETE FROM %s WHERE FavorGroup=%d", TableName,
                    Category2);
            // The delete and all the inserts below share one transaction; an exception rolls back
            // all of them.
            db.execSQL(strsql);
            
            int listSize = pumList.size();
            for (int i = 0; i < listSize; i++) {
                // Entries without positive ids are skipped.
                if (pumList.get(i).ServerID > 0 && pumList.get(i).StkSeqID > 0) {
                	ContentValues values = new ContentValues();
                    values.put("ServiceID", pumList.get(i).ServerID);
                    values.put("StockSeq", pumList.get(i).StkSeqID);
                    values.put("MarketID", 0);
                    values.put("Benifit", pumList.get(i).GainBound);
                    values.put("Loss", pumList.get(i).LoseBound);
                    values.put("TargetPrice", 0);
                    values.put("ABQuantity", pumList.get(i).AmountBound);
                    values.put("DayRise", pumList.get(i).DayRise);
                    values.put("DayFall", pumList.get(i).DayFall);
                    values.put("BigDealVol", pumList.get(i).BigDealVol);
                    values.put("DealRise", 0);
                    values.put("DealFall", 0);
                    values.put("BidVol", pumList.get(i).BidVol);
                    values.put("AskVol", pumList.get(i).AskVol);
                    values.put("PriceRise", pumList.get(i).PriceRise);
                    values.put("PriceFall", pumList.get(i).PriceFall);
                    values.put("HugeVol", pumList.get(i).HugeVol ? 1 : 0);
                    values.put("AlertDeadline", pumList.get(i).AlertDeadline);
                    values.put("AlertDateOption", 0);
                    values.put("AlertLimitCount", pumList.get(i).AlertLimitCount);
                    values.put("AlertPauseFlag", 0);
                    values.put("FavorGroup", Category2);
             
                    db.insert(TableName, null, values);
                    // The other groups' rows receive the same bounds, with the target price and
                    // deal columns zeroed.
                    updateForeignRow(Category1, Category2, pumList.get(i));
                }
            }
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
        	if (db != null) {
        		db.endTransaction();				
			}
        }
        
        return true;
    }


    /**
     * Copies every threshold, the date option and the pause mask of AlarmItem onto all rows of the
     * same stock in groups other than Category2. Exceptions are printed and swallowed, so a failed
     * copy does not abort the caller's transaction. Values are copied as given, without scaling.
     */
    private void updateAlarmItemRow(int Category1, int Category2, StkAlarmItem AlarmItem){
    	SQLiteDatabase db = database;
    	if (db == null) {
    		return;
    	}
    	String TableName = getTableName(Category1);
    	try {
	    	int nPauseFlag = getPauseFlag(AlarmItem);
		      // After the table, eighteen %d values fill SET, in the order of the arguments, and
		      // three more fill the WHERE clause: service, stock and the group to leave out.
		      String strsql = "UPDATE %s SET "
		              + " Benifit=%d, Loss=%d, TargetPrice=%d, ABQuantity=%d, DayRise=%d, DayFall=%d,"
		              + " BigDealVol=%d, DealRise=%d, DealFall=%d, BidVol=%d, AskVol=%d, PriceRise=%d, PriceFall=%d, HugeVol=%d,"
		              + " AlertDeadline=%d, AlertDateOption=%d, AlertLimitCount=%d, AlertPauseFlag=%d"
		              + "  WHERE ServiceID=%d AND StockSeq=%d AND FavorGroup<>%d";
		      String sql = String.format(Locale.CHINESE, strsql,
		              TableName, 
		              AlarmItem.benifit,		              
		              AlarmItem.loss,
		              AlarmItem.targetPrice,
		              AlarmItem.abQuantity,
		              AlarmItem.dayRise,
		              AlarmItem.dayFall,
		              
		              AlarmItem.bigDealVol,
		              AlarmItem.dealRise,
		              AlarmItem.dealFall,
		              AlarmItem.bidVol,
		              AlarmItem.askVol,
		              AlarmItem.priceRise,
		              AlarmItem.priceFall,
		              AlarmItem.hugeVol ? 1 : 0,
		              
		              AlarmItem.alertDeadline,
		              AlarmItem.alertDateOption,
		              AlarmItem.alertLimitCount,
		              nPauseFlag,
		              AlarmItem.serviceID,
		              AlarmItem.stockSeq,
		              Category2);
		      // When the stock has no row in another group, the update changes nothing.
		      db.execSQL(sql);
	      }
	      catch (Exception e) {
	          e.printStackTrace();
	      }
    }
    
    /**
     * Does the same as updateAlarmItemRow for SA_STOCK_DATA, but it leaves AlertDateOption and
     * AlertPauseFlag of the other rows as they are. Exceptions are printed and swallowed.
     */
    private void updateStockRow(int Category1, int Category2, SA_STOCK_DATA StockData){
    	SQLiteDatabase db = database;
    	if (db == null) {
    		return;
    	}
    	String TableName = getTableName(Category1);
    	try {		      
	        // Sixteen values fill SET and three fill WHERE; the argument order below follows the
	        // placeholders exactly.
	        String strsql = "UPDATE %s SET "
	                + " Benifit=%d, Loss=%d, TargetPrice=%d, ABQuantity=%d, DayRise=%d, DayFall=%d,"
	                + " BigDealVol=%d, DealRise=%d, DealFall=%d, BidVol=%d, AskVol=%d, PriceRise=%d, PriceFall=%d, HugeVol=%d,"
	                + " AlertDeadline=%d, AlertLimitCount=%d"
	                + "  WHERE ServiceID=%d AND StockSeq=%d AND FavorGroup<>%d";
	        String sql = String.format(Locale.CHINESE, strsql,
	                TableName, 
	                StockData.GainBound, 
	                StockData.LoseBound,
	                StockData.PriceBound,
	                StockData.AmountBound,
	                StockData.DayRise,
	                StockData.DayFall,
	                
	                StockData.BigDealVol,
	                StockData.DealRise,
	                StockData.DealFall,
	                StockData.BidVol,
	                StockData.AskVol,
	                StockData.PriceRise,
	                StockData.PriceFall,
	                StockData.HugeVol ? 1 : 0,
	                
	                StockData.AlertDeadline,	                
	                StockData.AlertLimitCount,
	                StockData.ServerID,
	                StockData.StkSeqID,
	                Category2);
	        db.execSQL(sql);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Copies the settings of a foreign stock to its rows in the other groups.
     * @param Category1 data category
     * @param Category2 group
     * @param data
     */
    private void updateForeignRow(int Category1, int Category2, IA_ALERT_STOCK_DATA data){
    	// Copies a foreign entry's bounds onto the stock's rows in other groups. TargetPrice,
    	// DealRise and DealFall are set to 0 there, and the date option and pause mask are kept.
    	// Exceptions are printed and swallowed.
    	SQLiteDatabase db = database;
    	if (db == null) {
    		return;
    	}
    	String TableName = getTableName(Category1);
    	try {		      
	        String strsql = "UPDATE %s SET "
	                + " Benifit=%d, Loss=%d, TargetPrice=%d, ABQuantity=%d, DayRise=%d, DayFall=%d,"
	                + " BigDealVol=%d, DealRise=%d, DealFall=%d,  BidVol=%d, AskVol=%d, PriceRise=%d, PriceFall=%d, HugeVol=%d,"
	                + " AlertDeadline=%d, AlertLimitCount=%d"
	                + "  WHERE ServiceID=%d AND StockSeq=%d AND FavorGroup<>%d";
	        // The literal zeros fill the TargetPrice, DealRise and DealFall placeholders.
	        String sql = String.format(Locale.CHINESE, strsql,
	                TableName, 
	                data.GainBound, 
	                data.LoseBound,
	                0,
	                data.AmountBound,
	                data.DayRise,
	                data.DayFall,
	                
	                data.BigDealVol,
	                0,
	                0,
	                data.BidVol,
	                data.AskVol,
	                data.PriceRise,
	                data.PriceFall,
	                data.HugeVol ? 1 : 0,
	                
	                data.AlertDeadline,	                
	                data.AlertLimitCount,
	                data.ServerID,
	                data.StkSeqID,
	                Category2);
	        db.execSQL(sql);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the alarm data of all groups sorted by stock, merging duplicates.
     * @param nCategory data category
     * @param pumList receives the data
     * @param nSortType 1: ascending, otherwise descending
     * @param bCurrent false: read the backup (OLD) table
     */
    public void readSortedItem(int nCategory, ArrayList<SA_STOCK_DATA> pumList, int nSortType, boolean bCurrent) {
        // Reads every row of the category table, or of its OLD copy when bCurrent is false, and
        // merges the rows of one stock into a single entry. For current data, CategoryFlag
        // collects one bit per group via addWeight; for example, rows in groups 0 and 2 give 1 + 4
        // = 5. For backup data the flag is the FavorGroup of the first row, which writeBackupItem
        // fills from CategoryFlag, so a saved backup reads back with the same flag.
        String sortType = (nSortType == 1) ? "ASC" : "DESC";

        String sql;
        String strsql;

        String TableName = getTableName(nCategory);
        
        // In "ORDER BY ServiceID, StockSeq DESC" the direction applies only to StockSeq; ServiceID
        // stays ascending.
        strsql = "SELECT ServiceID, StockSeq, MarketID, FavorGroup, AlertPauseFlag, Benifit, Loss, TargetPrice, ABQuantity,"
                + " DayRise, DayFall, BigDealVol, DealRise, DealFall, BidVol, AskVol, PriceRise, PriceFall, HugeVol, AlertDeadline, AlertLimitCount"
                + " FROM %s ORDER BY ServiceID, StockSeq %s";
        // String.format runs here without a locale, but only %s placeholders are used, so the
        // device locale has no effect.
        sql = String.format(strsql, 
        		new StringBuilder((bCurrent) ? "" : "OLD").append(TableName).toString(),
                sortType);
        
        SQLiteDatabase db = database;
        Cursor cursor = db.rawQuery(sql, null);
        pumList.clear();
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                // i counts cursor rows; k remembers the index of the entry that already holds this
                // stock.
                for (int i = 0, k = 0; i < count; i++) {
                    SA_STOCK_DATA stkData = new SA_STOCK_DATA();

                    boolean isFind = false;
                    // A linear scan over the entries built so far, so the merge cost grows with
                    // the square of the row count.
                    for (int j = 0; j < pumList.size(); j++) {
                        if (pumList.get(j).ServerID == cursor.getInt(0)
                                && pumList.get(j).StkSeqID == cursor.getInt(1)) {
                            isFind = true;
                            k = j;
                            break;
                        }
                    }

                    if (!isFind) {
                        stkData.ServerID = (byte) cursor.getInt(0);
                        stkData.StkSeqID = cursor.getInt(1);
                        stkData.MarketType = cursor.getInt(2);
                        // This row's FavorGroup is used as a group index for live data and as a
                        // stored bitmask for backup data.
                        int nWeight = cursor.getInt(3);

                        int pauseFlag = cursor.getInt(4);
                        StkAlarmItem item = new StkAlarmItem();
                        setPauseFlag(pauseFlag, item);

                        // Paused thresholds are reported as 0, as in readList.
                        stkData.GainBound = (item.pauseBenifit) ? 0 : cursor.getInt(5);
                        stkData.LoseBound = (item.pauseLoss) ? 0 : cursor.getInt(6);
                        stkData.PriceBound = (item.pauseTargetPrice) ? 0 : cursor.getInt(7);
                        
                        stkData.AmountBound = (item.pauseAbQuantity) ? 0 : cursor.getInt(8);
                        stkData.DayRise = (item.pauseDayRise) ? 0 : cursor.getInt(9);
                        stkData.DayFall = (item.pauseDayFall) ? 0 : cursor.getInt(10); 
                        stkData.BigDealVol = (item.pauseBigDealVol) ? 0 : cursor.getInt(11);
                        stkData.DealRise = (item.pauseDealRise) ? 0 : cursor.getInt(12);
                        stkData.DealFall = (item.pauseDealFall) ? 0 : cursor.getInt(13);
                        
                        stkData.BidVol = (item.pauseBidVol) ? 0 : cursor.getInt(14);
                        stkData.AskVol = (item.pauseAskVol) ? 0 : cursor.getInt(15);
                        stkData.PriceRise = (item.pausePriceRise) ? 0 : cursor.getInt(16);
                        stkData.PriceFall = (item.pausePriceFall) ? 0 : cursor.getInt(17);
                        stkData.HugeVol = (cursor.getInt(18) == 1);
                        
                        stkData.AlertDeadline = cursor.getInt(19);
                        stkData.AlertLimitCount = cursor.getInt(20);
                        // SortIndex is the row position including merged duplicates, so it can
                        // skip numbers: rows A (group 0), A (group 1), B give A the index 0 and B
                        // the index 2.
                        stkData.SortIndex = i;
                        if (bCurrent){
                            // Starts from 0 and gains the bit of this first row's group.
                            stkData.CategoryFlag = 0;
                            addWeight(stkData, nWeight);
                        }
                        else{
                            stkData.CategoryFlag = nWeight; // backup data, no weight.
                        }

                        pumList.add(stkData);
                    }
                    else {
                        // Later rows of the same stock only add their group's bit; the thresholds
                        // keep the first row's values.
                        if (bCurrent)
                            addWeight(pumList.get(k), cursor.getInt(3));
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
    }
    
    /**
     * Reads the sorted alarm data of the stock category.
     * @param pumList
     * @param nSortType
     * @param bCurrent
     */
    public void readSortedItem(ArrayList<SA_STOCK_DATA> pumList, int nSortType, boolean bCurrent){
    	// Category STKALARM_GROUP_2 (value 1) lies outside 2..6, so getTableName gives
    	// StkAlarmList.
    	readSortedItem(STKALARM_GROUP_2, pumList, nSortType, bCurrent);
    }
    
    /**
     * Reads the foreign alarm data sorted by stock, skipping duplicates.
     * @param Category1 data category
     * @param pumList receives the data
     * @param nSortType 1: ascending, otherwise descending
     * @param bCurrent false: read the backup (OLD) table
     */
    public void readSortedItemForeign(int Category1, ArrayList<IA_ALERT_STOCK_DATA> pumList, int nSortType, boolean bCurrent) {
        // Works like readSortedItem for a foreign table, but without group weights: the first row
        // of each stock wins and later rows of it are skipped. Paused bounds are reported as 0.
        String sortType = (nSortType == 1) ? "ASC" : "DESC";

        String sql;
        String strsql;

        String TableName = getTableName(Category1);
        
        // The sort direction applies to StockSeq only; ServiceID stays ascending.
        strsql = "SELECT ServiceID, StockSeq,  AlertPauseFlag, Benifit, Loss, ABQuantity,"
                + " DayRise, DayFall, BigDealVol,  BidVol, AskVol, PriceRise, PriceFall, HugeVol, AlertDeadline, AlertLimitCount"
                + " FROM %s ORDER BY ServiceID, StockSeq %s";
        sql = String.format(strsql, 
        		new StringBuilder((bCurrent) ? "" : "OLD").append(TableName).toString(),
                sortType);
        
        SQLiteDatabase db = database;
        Cursor cursor = db.rawQuery(sql, null);
        pumList.clear();
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                for (int i  = 0; i < count; i++) {
                    IA_ALERT_STOCK_DATA stkData = new IA_ALERT_STOCK_DATA();

                    boolean isFind = false;
                    // A linear duplicate scan over the entries collected so far.
                    for (int j = 0; j < pumList.size(); j++) {
                        if (pumList.get(j).ServerID == cursor.getInt(0)
                                && pumList.get(j).StkSeqID == cursor.getInt(1)) {
                            isFind = true;
                            break;
                        }
                    }

                    if (!isFind) {
                        stkData.ServerID = (byte) cursor.getInt(0);
                        stkData.StkSeqID = cursor.getInt(1);

                        int pauseFlag = cursor.getInt(2);
                        StkAlarmItem item = new StkAlarmItem();
                        setPauseFlag(pauseFlag, item);

                        // Bounds are read as long, and any paused threshold is replaced by 0.
                        stkData.GainBound = (item.pauseBenifit) ? 0 : cursor.getLong(3);
                        stkData.LoseBound = (item.pauseLoss) ? 0 : cursor.getLong(4);
                        stkData.AmountBound = (item.pauseAbQuantity) ? 0 : cursor.getLong(5);
                        stkData.DayRise = (item.pauseDayRise) ? 0 : cursor.getLong(6);
                        stkData.DayFall = (item.pauseDayFall) ? 0 : cursor.getLong(7); 
                        stkData.BigDealVol = (item.pauseBigDealVol) ? 0 : cursor.getLong(8);
                        
                        stkData.BidVol = (item.pauseBidVol) ? 0 : cursor.getInt(9);
                        stkData.AskVol = (item.pauseAskVol) ? 0 : cursor.getInt(10);
                        stkData.PriceRise = (item.pausePriceRise) ? 0 : cursor.getInt(11);
                        stkData.PriceFall = (item.pausePriceFall) ? 0 : cursor.getInt(12);
                        stkData.HugeVol = (cursor.getInt(13) == 1);
                        
                        stkData.AlertDeadline = cursor.getInt(14);
                        stkData.AlertLimitCount = cursor.getInt(15);
 
                        pumList.add(stkData);
                    }

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
    }
    
    /**
     * Reads the sorted alarm data of groups 0 and 1 of all foreign tables (Intl, HK, CN).
     * @param pumList receives the data
     * @param nSortType 1: ascending, otherwise descending
     * @param bCurrent false: read the backup (OLD) tables
     */
    public void readSortedItemForeignAll(ArrayList<IA_ALERT_STOCK_DATA> pumList, int nSortType, boolean bCurrent) {
    	
    	// The list is cleared once and then filled from three tables in turn. The duplicate search
    	// covers everything collected so far, so a stock found in an earlier table is not added
    	// again. The order is sorted within each table but not across them.
    	pumList.clear();
    	
        String sortType = (nSortType == 1) ? "ASC" : "DESC";
        String sql;
        String strsql;
        String TableName;
        
        // categories 4..6: international, Hong Kong, China
        for(int Category1 = 4; Category1 <= 6 ; Category1++){
             
        	// Categories 4, 5 and 6 map to IntlAlarmList, HKAlarmList and CNAlarmList.
        	TableName = getTableName(Category1);
            strsql = "SELECT ServiceID, StockSeq,  AlertPauseFlag, Benifit, Loss, ABQuantity,"
                    + " DayRise, DayFall, BigDealVol,  BidVol, AskVol, PriceRise, PriceFall, HugeVol, AlertDeadline, AlertLimitCount"
                    + " FROM %s WHERE FavorGroup IN(0, 1) ORDER BY ServiceID, StockSeq %s";
            // Only groups 0 and 1 are read, the same two groups that saveListForeign accepts.
            sql = String.format(strsql, 
            		new StringBuilder((bCurrent) ? "" : "OLD").append(TableName).toString(),
                    sortType);
            
            SQLiteDatabase db = database;
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToFirst();
                    for (int i  = 0; i < count; i++) {
                        IA_ALERT_STOCK_DATA stkData = new IA_ALERT_STOCK_DATA();
                        
                        boolean isFind = false;
                        // The scan covers entries from all tables read so far, not only the
                        // current one.
                        for (int j = 0; j < pumList.size(); j++) {
                            if (pumList.get(j).ServerID == cursor.getInt(0)
                                    && pumList.get(j).StkSeqID == cursor.getInt(1)) {
                                isFind = true;
                                break;
                            }
                        }
                        
                        if (!isFind) {
                            
                            stkData.ServerID = (byte) cursor.getInt(0);
                            stkData.StkSeqID = cursor.getInt(1);
                            
                            int pauseFlag = cursor.getInt(2);
                            StkAlarmItem item = new StkAlarmItem();
                            setPauseFlag(pauseFlag, item);
                            
                            // Paused thresholds become 0 as in the other sorted readers.
                            stkData.GainBound = (item.pauseBenifit) ? 0 : cursor.getLong(3);
                            stkData.LoseBound = (item.pauseLoss) ? 0 : cursor.getLong(4);
                            stkData.AmountBound = (item.pauseAbQuantity) ? 0 : cursor.getLong(5);
                            stkData.DayRise = (item.pauseDayRise) ? 0 : cursor.getLong(6);
                            stkData.DayFall = (item.pauseDayFall) ? 0 : cursor.getLong(7); 
                            stkData.BigDealVol = (item.pauseBigDealVol) ? 0 : cursor.getLong(8);
                            
                            stkData.BidVol = (item.pauseBidVol) ? 0 : cursor.getInt(9);
                            stkData.AskVol = (item.pauseAskVol) ? 0 : cursor.getInt(10);
                            stkData.PriceRise = (item.pausePriceRise) ? 0 : cursor.getInt(11);
                            stkData.PriceFall = (item.pausePriceFall) ? 0 : cursor.getInt(12);
                            stkData.HugeVol = (cursor.getInt(13) == 1);
                            
                            stkData.AlertDeadline = cursor.getInt(14);
                            stkData.AlertLimitCount = cursor.getInt(15);
                            
                            pumList.add(stkData);
                        }
                        
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
        }

    }

    
    /**
     * Adds the bit of a group to data.CategoryFlag: group 0 gives 1, 1 gives 2, 2 gives 4, 3 gives
     * 8 and 4 gives 16, while group 5 and any other value add nothing. It uses addition, so the
     * result is a clean bit set only when each group is added once per stock; adding group 0 twice
     * would give 2, the same as group 1.
     */
    public void addWeight(SA_STOCK_DATA data, int cat) {
        if (data == null) {
            return;
        }

        switch (cat) {
            case 0:
                data.CategoryFlag += 1;
                break;
            case 1:
                data.CategoryFlag += 2;
                break;
            case 2:
                data.CategoryFlag += 4;
                break;
            case 3:
                data.CategoryFlag += 8;
                break;
            case 4:
                data.CategoryFlag += 16;
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the contents of OLDStkAlarmList with the given entries in one transaction; a null
     * list just empties the backup. Each entry's CategoryFlag goes into the FavorGroup column,
     * which readSortedItem reads back into CategoryFlag when bCurrent is false. AlertDateOption
     * and AlertPauseFlag are not put.
     */
    public void writeBackupItem(ArrayList<SA_STOCK_DATA> pumList) {
        SQLiteDatabase db = database;
        if (db == null) {
            return;
        }

        db.beginTransaction();
        try {
            // All old backup rows are removed first, so the table holds exactly the given list
            // afterwards.
            db.execSQL("DELETE FROM OLDStkAlarmList");

            if (pumList != null) {
                int listSize = pumList.size();
                for (int i = 0; i < listSize; i++) {
                    ContentValues values = new ContentValues();
                    values.put("ServiceID", pumList.get(i).ServerID);
                    values.put("MarketID", pumList.get(i).MarketType);
                    values.put("Benifit", pumList.get(i).GainBound);
                    values.put("Loss", pumList.get(i).LoseBound);
                    values.put("TargetPrice", pumList.get(i).PriceBound);
                    values.put("ABQuantity", pumList.get(i).AmountBound);
                    values.put("StockSeq", pumList.get(i).StkSeqID);
                    // FavorGroup holds the group bitmask here, for example 5 for groups 0 and 2,
                    // not a single group index.
                    values.put("FavorGroup", pumList.get(i).CategoryFlag);
                    values.put("DayRise", pumList.get(i).DayRise);
                    values.put("DayFall", pumList.get(i).DayFall);
                    values.put("BigDealVol", pumList.get(i).BigDealVol);
                    values.put("DealRise", pumList.get(i).DealRise);
                    values.put("DealFall", pumList.get(i).DealFall);
                    values.put("BidVol", pumList.get(i).BidVol);
                    values.put("AskVol", pumList.get(i).AskVol);
                    values.put("PriceRise", pumList.get(i).PriceRise);
                    values.put("PriceFall", pumList.get(i).PriceFall);
                    values.put("HugeVol", pumList.get(i).HugeVol ? 1 : 0);
                    values.put("AlertDeadline", pumList.get(i).AlertDeadline);
                    values.put("AlertLimitCount", pumList.get(i).AlertLimitCount);
                    db.insert("OLDStkAlarmList", null, values);
                }
            }
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally
        {
            db.endTransaction();
        }
    }
    
    /**
     * Replaces the backup copy of one foreign category table. Every row is written to group 0,
     * with MarketID, TargetPrice and the deal columns set to 0, in one transaction. A null list
     * only empties the backup.
     */
    public void writeBackupItemForeign(int Category1, ArrayList<IA_ALERT_STOCK_DATA> pumList) {

        SQLiteDatabase db = database;
        if (db == null) {
            return;
        }

        String TableName = getTableName(Category1);
        // For example category 5 gives OLDHKAlarmList.
        String strTableName = "OLD".concat(TableName);
        
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM ".concat(strTableName));
            if (pumList != null) {
                ContentValues values = new ContentValues();
                int listSize = pumList.size();
                
                for (int i = 0; i < listSize; i++) {
                    // A fresh ContentValues for each entry, so no key carries over from the
                    // previous row.
                    values = new ContentValues();
	                values.put("ServiceID", pumList.get(i).ServerID);
	                values.put("MarketID", 0);
	                values.put("Benifit", pumList.get(i).GainBound);
	                values.put("Loss", pumList.get(i).LoseBound);
	                values.put("TargetPrice", 0);
	                values.put("ABQuantity", pumList.get(i).AmountBound);
	                values.put("StockSeq", pumList.get(i).StkSeqID);
	                values.put("FavorGroup", 0);
	                values.put("DayRise", pumList.get(i).DayRise);
	                values.put("DayFall", pumList.get(i).DayFall);
	                values.put("BigDealVol", pumList.get(i).BigDealVol);
	                values.put("DealRise", 0);
	                values.put("DealFall", 0);
	                values.put("BidVol", pumList.get(i).BidVol);
	                values.put("AskVol", pumList.get(i).AskVol);
	                values.put("PriceRise", pumList.get(i).PriceRise);
	                values.put("PriceFall", pumList.get(i).PriceFall);
	                values.put("HugeVol", pumList.get(i).HugeVol ? 1 : 0);
	                values.put("AlertDeadline", pumList.get(i).AlertDeadline);
	                values.put("AlertLimitCount", pumList.get(i).AlertLimitCount);
	                db.insert(strTableName, null, values);
                }
            }
            
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
        }  
        finally
        {
            db.endTransaction();
        }
    }
    
    /**
     * Writes the backup data of all foreign lists (Intl, HK, CN).
     * @param pumList
     */
    public void writeBackupItemForeignAll(ArrayList<IA_ALERT_STOCK_DATA> pumList) {

        // Clears the backup tables of the three foreign categories and writes the same full list
        // into each of them. Every row goes to group 0, with date option and pause mask 0. The
        // three deletes and all the inserts share one transaction.
        SQLiteDatabase db = database;
        if (db == null) {
            return;
        }

        String ItemTableName;
        
        db.beginTransaction();
        try {
            int[] Category;
            Category = new int[3];
            // 9, 3 and 4 are service ids here; getServiceTableName maps them to IntlAlarmList,
            // HKAlarmList and CNAlarmList.
            Category[0] = 9;
            Category[1] = 3;
            Category[2] = 4;
            
            for (int j = 0; j < Category.length; j++) {
	            // SQLite table names are case-insensitive, so "Old" plus IntlAlarmList names the
	            // same table as OLDIntlAlarmList.
	            ItemTableName = "Old".concat(getServiceTableName(Category[j]));
	            db.execSQL("DELETE FROM ".concat(ItemTableName));	
	            if (pumList != null) {
	                ContentValues values = new ContentValues();
	                int listSize = pumList.size();
	                
	                for (int i = 0; i < listSize; i++) {	                	
	                    // A fresh ContentValues for each row, so keys never carry over between
	                    // entries.
	                    values = new ContentValues();
		                values.put("ServiceID", pumList.get(i).ServerID);
		                values.put("MarketID", 0);
		                values.put("Benifit", pumList.get(i).GainBound);
		                values.put("Loss", pumList.get(i).LoseBound);
		                values.put("TargetPrice", 0);
		                values.put("ABQuantity", pumList.get(i).AmountBound);
		                values.put("StockSeq", pumList.get(i).StkSeqID);
		                values.put("FavorGroup", 0);
		                values.put("DayRise", pumList.get(i).DayRise);
		                values.put("DayFall", pumList.get(i).DayFall);
		                values.put("BigDealVol", pumList.get(i).BigDealVol);
		                values.put("DealRise", 0);
		                values.put("DealFall", 0);
		                values.put("BidVol", pumList.get(i).BidVol);
		                values.put("AskVol", pumList.get(i).AskVol);
		                values.put("PriceRise", pumList.get(i).PriceRise);
		                values.put("PriceFall", pumList.get(i).PriceFall);
		                values.put("HugeVol", pumList.get(i).HugeVol ? 1 : 0);
		                values.put("AlertDeadline", pumList.get(i).AlertDeadline);
		                values.put("AlertDateOption", 0);
		                values.put("AlertLimitCount", pumList.get(i).AlertLimitCount);
		                values.put("AlertPauseFlag", 0);
		                db.insert(ItemTableName, null, values);
	                }
	            }
            }
            
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            db.endTransaction();
        }
    }
    
    /**
     * Fills item from the first row of one stock in the category table, or in its OLD copy,
     * regardless of group. Values are taken exactly as stored, without scaling. When no row exists
     * or the database is closed, item is left untouched.
     */
    public void readAlarmItem(StkAlarmItem item, int Category1, byte ServiceID, int StockSeq, boolean isCurrent) {
        SQLiteDatabase db = database;
        if (db == null) {
            return;
        }
        
        String TableName = getTableName(Category1);
        if (!isCurrent){
        	// The backup copy of each table is named by prefixing "OLD" to the live table's name.
        	TableName = "OLD".concat(TableName);
        }
        
        String sql = String.format(Locale.CHINESE, 
                "SELECT Benifit, Loss, TargetPrice, ABQuantity, DayRise, DayFall, BigDealVol, DealRise, DealFall, BidVol, AskVol,"
                + " PriceRise, PriceFall, HugeVol,  AlertDeadline, AlertDateOption, AlertLimitCount, AlertPauseFlag, MarketID "
                + " FROM %s WHERE ServiceID=%d AND StockSeq =%d", 
                TableName, ServiceID, StockSeq);
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The identifiers are written only when a row is found, together with the
                // thresholds.
                item.serviceID = ServiceID;
                item.stockSeq = StockSeq;
                item.benifit = cursor.getLong(0);
                item.loss = cursor.getLong(1);
                item.targetPrice = cursor.getLong(2);
                item.abQuantity = cursor.getLong(3);
                                
                item.dayRise = cursor.getLong(4);
                item.dayFall = cursor.getLong(5);
                item.bigDealVol = cursor.getLong(6);
                item.dealRise = cursor.getInt(7);
                item.dealFall = cursor.getInt(8);
                
                item.bidVol = cursor.getLong(9);
                item.askVol = cursor.getLong(10);
                item.priceRise = cursor.getLong(11);
                item.priceFall = cursor.getLong(12);
                item.hugeVol = (cursor.getInt(13) == 1);
                
                item.alertDeadline = cursor.getInt(14);        
                item.alertDateOption = cursor.getInt(15);
                item.alertLimitCount = cursor.getInt(16);
                setPauseFlag(cursor.getInt(17), item);
                // MarketID is the last selected column, at index 18.
                item.marketID = cursor.getInt(18);
            }
            cursor.close();
        }

    }

    /**
     * Ignores any category and reads StkAlarmList or OLDStkAlarmList directly, taking the first
     * row of the stock from any group. Paused thresholds are reported as 0, as in readList. When
     * no row exists, data is left untouched.
     */
    public void readItem(SA_STOCK_DATA data, byte ServiceID, int StockSeq, boolean isCurrent) {
    	
        SQLiteDatabase db = database;
        if (db == null) {
            return;
        }

        String TableName;
        if (isCurrent){
        	TableName = "StkAlarmList";
        }else{
        	TableName = "OLDStkAlarmList";
        }    
        String sql = String
                .format(
                        Locale.CHINESE,
                        "SELECT MarketID, AlertPauseFlag, Benifit, Loss, TargetPrice, ABQuantity, DayRise, DayFall, BigDealVol, DealRise, DealFall, "
                                + " BidVol, AskVol, PriceRise, PriceFall, HugeVol, AlertDeadline, AlertLimitCount "
                                + " FROM %s WHERE ServiceID=%d AND StockSeq =%d",
                        TableName, ServiceID, StockSeq);
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                data.ServerID = ServiceID;
                data.StkSeqID = StockSeq;
                data.MarketType = cursor.getInt(0);
                // The pause mask is read before the thresholds, because it decides which of them
                // are reported as 0.
                int pauseFlag = cursor.getInt(1);

                StkAlarmItem item = new StkAlarmItem();
                setPauseFlag(pauseFlag, item);

                data.GainBound = item.pauseBenifit ? 0 : cursor.getInt(2);
                data.LoseBound = item.pauseLoss ? 0 : cursor.getInt(3);
                data.PriceBound = item.pauseTargetPrice ? 0 : cursor.getInt(4);
                data.AmountBound = item.pauseAbQuantity ? 0 : cursor.getInt(5);
                data.DayRise = item.pauseDayRise ? 0 : cursor.getInt(6);
                data.DayFall = item.pauseDayFall ? 0 : cursor.getInt(7);

                data.BigDealVol = item.pauseBigDealVol ? 0 : cursor.getInt(8);
                data.DealRise = item.pauseDealRise ? 0 : cursor.getInt(9);
                data.DealFall = item.pauseDealFall ? 0 : cursor.getInt(10);
                data.BidVol = item.pauseBidVol ? 0 : cursor.getInt(11);
                data.AskVol = item.pauseAskVol ? 0 : cursor.getInt(12);
                data.PriceRise = item.pausePriceRise ? 0 : cursor.getInt(13);
                data.PriceFall = item.pausePriceFall ? 0 : cursor.getInt(14);
                data.HugeVol = (cursor.getInt(15) == 1);
                data.AlertDeadline = cursor.getInt(16);
                data.AlertLimitCount = cursor.getInt(17);
                // A single lookup has no position in a list, so SortIndex is set to 0.
                data.SortIndex = 0;
            }
            cursor.close();
        }
    }

    /**
     * Writes the item's thresholds into every StkAlarmList row of that stock, in all groups at
     * once, dividing the price-like values by the stock's scale first. Deleted or zero-scale
     * stocks are left unchanged.
     */
    public void updateData(StkAlarmItem item) {
        STOCK_NAME_INFO pNameInfo = new STOCK_NAME_INFO();
        pNameInfo.StockSeq = item.stockSeq;
        pNameInfo.ServiceID = (byte) item.serviceID;
        RTStockNameInfo.GetStockNameInfo(pNameInfo);
        
        if (pNameInfo.StockName.StockDel == 1) {
            return;
        }

        int tmpscale = CStkStep.StkGetDotNum(item.serviceID, pNameInfo.StockName.StockStep);
        // For example, with 2 digits the scale is 100, and an item.loss of 50000 is stored as
        // Loss=500.
        int scale = (int) Math.pow(10, tmpscale);
      
        if(scale == 0){
            return;
        }
        
        int nPauseFlag = 0;
        database.beginTransaction();
        try {
            nPauseFlag = getPauseFlag(item);
            // The WHERE clause has no group condition, so every group's row of this stock receives
            // the same values.
            database.execSQL("UPDATE "
                    + "StkAlarmList"
                    + " SET Benifit=" + item.benifit /scale
                    + " ,Loss=" + item.loss /scale
                    + " ,TargetPrice=" + item.targetPrice /scale
                    + " ,ABQuantity=" + item.abQuantity
                    + " ,DayRise=" + item.dayRise /scale
                    + " ,DayFall=" + item.dayFall /scale
                    + " ,BigDealVol=" + item.bigDealVol
                    + " ,DealRise=" + item.dealRise
                    + " ,DealFall=" + item.dealFall
                    + " ,BidVol=" + item.bidVol
                    + " ,AskVol=" + item.askVol
                    + " ,PriceRise=" + item.priceRise
                    + " ,PriceFall=" + item.priceFall
                    + " ,HugeVol=" + (item.hugeVol ? 1 : 0)
                    + " ,AlertDeadline=" + item.alertDeadline
                    + " ,AlertDateOption=" + item.alertDateOption
                    + " ,AlertLimitCount=" + item.alertLimitCount
                    + " ,AlertPauseFlag=" + nPauseFlag
                    + " WHERE ServiceID=" + item.serviceID
                    + " and StockSeq=" + item.stockSeq);
            database.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            database.endTransaction();
        }
    }

    /**
     * Replaces the rows of one group with the items exactly as given, without scaling. A group
     * outside the six constants gives false before the database is touched. The result reflects
     * only the last insert, so an empty list gives false even though the group's rows were
     * deleted.
     */
    public boolean updateAlarmGroup(ArrayList<StkAlarmItem> pumList, byte group) {
        if (pumList == null) {
            return false;
        }
        // Any group outside 0..5 is refused here.
        if (group != STKALARM_GROUP_1 && group != STKALARM_GROUP_2 && group != STKALARM_GROUP_3
                && group != STKALARM_GROUP_4 && group != STKALARM_GROUP_5 &&
                group != STKALARM_GROUP_ALL) {
            return false;
        }

        SQLiteDatabase db = database;
        if (db == null) {
            return false;
        }
        boolean reVal = false;
        db.beginTransaction();
        try {
            // The group's rows are removed before the list is inserted, inside the same
            // transaction.
            database.execSQL("delete from StkAlarmList where FavorGroup=" + group);
            for (int i = 0; i < pumList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("ServiceID", pumList.get(i).serviceID);
                values.put("MarketID", pumList.get(i).marketID);
                values.put("Benifit", pumList.get(i).benifit);
                values.put("Loss", pumList.get(i).loss);
                values.put("TargetPrice", pumList.get(i).targetPrice);
                values.put("ABQuantity", pumList.get(i).abQuantity);
                values.put("DayRise", pumList.get(i).dayRise);
                values.put("DayFall", pumList.get(i).dayFall);
                values.put("StockSeq", pumList.get(i).stockSeq);
                
                values.put("BigDealVol", pumList.get(i).bigDealVol);
                values.put("DealRise", pumList.get(i).dealRise);
                values.put("DealFall", pumList.get(i).dealFall);
                values.put("BidVol", pumList.get(i).bidVol);
                values.put("AskVol", pumList.get(i).askVol);
                values.put("PriceRise", pumList.get(i).priceRise);
                values.put("PriceFall", pumList.get(i).priceFall);
                
                values.put("HugeVol", pumList.get(i).hugeVol ? 1 : 0);
                values.put("AlertDeadline", pumList.get(i).alertDeadline);
                values.put("AlertDateOption", pumList.get(i).alertDateOption);
                values.put("AlertLimitCount", pumList.get(i).alertLimitCount);
                // The pause fields are packed into one integer; see getPauseFlag.
                values.put("AlertPauseFlag", getPauseFlag(pumList.get(i)));
                
                values.put("FavorGroup", group);
                // reVal is overwritten by each insert, so an earlier failure is hidden by a later
                // success.
                reVal = (database.insert("StkAlarmList", null, values) != -1);
            }
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            db.endTransaction();
        }

        return reVal;
    }

	/**
	 * 
	 * 股票刪除
	 * 
	 * @param serviceID
	 * @param stockSeq
	 * @param groups
	 * @return
	 */
	public boolean deleteAlarm(byte serviceID, short stockSeq,
			byte[] groups) {
		// Deletes a stock's rows from StkAlarmList, from every group when groups is null and
		// otherwise only from the listed groups. For example, groups {0, 2} append " AND
		// FavorGroup IN(0,2)". Returns false for a closed database or an exception, which is
		// rolled back.
		SQLiteDatabase db = database;
		if (db == null) {
			return false;
		}

		db.beginTransaction();
		try {
			String strsql = "DELETE FROM StkAlarmList WHERE ServiceID=%d AND StockSeq=%d";
			// The base statement matches the stock in all groups; the group filter is appended
			// only when a list is given.
			String sql = String.format(Locale.TRADITIONAL_CHINESE, strsql, 
					serviceID, stockSeq);
			if (groups != null) {
				sql += " AND FavorGroup IN(";
				for (int i = 0; i < groups.length; i++) {
					if (i > 0) {
						sql += ",";
					}
					// Each byte is appended as its decimal text, separated by commas.
					sql += groups[i];
				}
				sql += ")";
			}
			db.execSQL(sql);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			// The finally block still runs endTransaction, rolling back, before false is returned.
			return false;
		}
		finally {
			db.endTransaction();
		}

		return true;
	}
    
    
    /**
     * Reads one alarm item per stock of a category.
     * @param Category1 data category
     * @param AlarmItemList receives the items
     */
    public void getAllItemList(int Category1, ArrayList<StkAlarmItem> AlarmItemList){
    	
    	// Returns one StkAlarmItem per distinct stock in the category table, with values as
    	// stored. GROUP BY with plain columns makes SQLite take those columns from one arbitrary
    	// row of each stock, so when the groups hold different settings, which group's values
    	// appear is not fixed. The list is cleared only once a cursor has been returned.
    	SQLiteDatabase db = database;
	    if (db == null) {
	        return;
	    }
	    
	    String TableName = getTableName(Category1);
	    String strsql = "SELECT ServiceID, StockSeq, MarketID, Benifit, Loss, TargetPrice, ABQuantity,"
	    		+ " DayRise, DayFall, BigDealVol, DealRise, DealFall,  BidVol, AskVol, PriceRise, PriceFall, HugeVol, "
	    		+ " AlertDeadline, AlertDateOption, AlertLimitCount, AlertPauseFlag "
	    		+ " FROM %s GROUP BY ServiceID, StockSeq";
	    String sql = String.format(Locale.TRADITIONAL_CHINESE, strsql, TableName);
	    Cursor cursor = db.rawQuery(sql, null);       
	    if (cursor != null) {
	    	AlarmItemList.clear();
	    	StkAlarmItem AlarmItem = null;
	        // The do-while is entered only after the row count has been checked as positive, so
	        // moveToFirst has a row.
	        if (cursor.getCount() > 0) {
	            cursor.moveToFirst();
	            do{
	            	AlarmItem = new StkAlarmItem();
	            	  		
	            	// The cast keeps the low 8 bits of the service id.
	            	AlarmItem.serviceID = (byte)cursor.getInt(0);
	            	AlarmItem.stockSeq = cursor.getInt(1);
	            	AlarmItem.marketID = cursor.getInt(2);
	            	AlarmItem.benifit = cursor.getLong(3);
	            	AlarmItem.loss = cursor.getLong(4);
	            	AlarmItem.targetPrice = cursor.getLong(5);
	            	AlarmItem.abQuantity = cursor.getLong(6);
	            	AlarmItem.dayRise = cursor.getLong(7);
	            	AlarmItem.dayFall = cursor.getLong(8);
	            	
	            	AlarmItem.bigDealVol = cursor.getLong(9);
	            	AlarmItem.dealRise = cursor.getInt(10);
	            	AlarmItem.dealFall = cursor.getInt(11);
	            	AlarmItem.bidVol = cursor.getLong(12);
	            	AlarmItem.askVol = cursor.getLong(13);
	            	AlarmItem.priceRise = cursor.getLong(14);
	            	AlarmItem.priceFall = cursor.getLong(15);
	            	AlarmItem.hugeVol = (cursor.getInt(16) == 1);
	            	AlarmItem.alertDeadline = cursor.getInt(17);  
	            	AlarmItem.alertDateOption = cursor.getInt(18);
	            	AlarmItem.alertLimitCount = cursor.getInt(19);
	            	setPauseFlag(cursor.getInt(20), AlarmItem);
	            	
	            	AlarmItemList.add(AlarmItem);
	            	
	            	cursor.moveToNext();
	            } while (!cursor.isAfterLast()); 
	        }
	        cursor.close();
	    }
	   
    }
    
    /**
     * 取得StockData List
     * @param Category1
     * @param pumList
     */
    public void getAllList(int Category1, ArrayList<SA_STOCK_DATA> pumList) {

        // Returns one SA_STOCK_DATA per distinct stock, with paused thresholds reported as 0. The
        // same GROUP BY rule applies: the values come from one row of each stock, with no fixed
        // choice of group. AlertDateOption is selected at index 19 but not copied.
        SQLiteDatabase db = database;
        if (db == null) {
            return;
        }

        String TableName = getTableName(Category1);
        String sql = String.format(Locale.TRADITIONAL_CHINESE,
                "SELECT ServiceID, StockSeq, MarketID, AlertPauseFlag, Benifit, Loss, TargetPrice, ABQuantity,"
                        + " DayRise, DayFall, BigDealVol, DealRise, DealFall, BidVol, AskVol, PriceRise, PriceFall, HugeVol, AlertDeadline, AlertDateOption, AlertLimitCount "
                        + " FROM %s GROUP BY ServiceID, StockSeq",
                TableName);

        Cursor cursor = db.rawQuery(sql, null);
        pumList.clear();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
            	
                cursor.moveToFirst();
                SA_STOCK_DATA stkData = null;
                do {
                    stkData = new SA_STOCK_DATA();
                    stkData.ServerID = (byte) cursor.getInt(0);
                    stkData.StkSeqID = cursor.getInt(1);
                    stkData.MarketType = cursor.getInt(2);
                    // The pause mask sits at index 3 and decides which thresholds are reported as
                    // 0.
                    int pauseFlag = cursor.getInt(3);

                    StkAlarmItem item = new StkAlarmItem();
                    setPauseFlag(pauseFlag, item);

                    stkData.GainBound = (item.pauseBenifit) ? 0 : cursor.getInt(4);
                    stkData.LoseBound = (item.pauseLoss) ? 0 : cursor.getInt(5);
                    stkData.PriceBound = (item.pauseTargetPrice) ? 0 : cursor.getInt(6);
                    stkData.AmountBound = (item.pauseAbQuantity) ? 0 : cursor.getInt(7);
                    
                    stkData.DayRise = (item.pauseDayRise) ? 0 : cursor.getInt(8);
                    stkData.DayFall = (item.pauseDayFall) ? 0 : cursor.getInt(9);
                    stkData.BigDealVol = (item.pauseBigDealVol) ? 0 : cursor.getInt(10);
                    stkData.DealRise = (item.pauseDealRise) ? 0 : cursor.getInt(11);
                    stkData.DealFall = (item.pauseDealFall) ? 0 : cursor.getInt(12);
                    
                    stkData.BidVol = (item.pauseBidVol) ? 0 : cursor.getInt(13);
                    stkData.AskVol = (item.pauseAskVol) ? 0 : cursor.getInt(14);
                    stkData.PriceRise = (item.pausePriceRise) ? 0 : cursor.getInt(15);
                    stkData.PriceFall = (item.pausePriceFall) ? 0 : cursor.getInt(16);
                    stkData.HugeVol = (cursor.getInt(17) == 1);
                    
                    stkData.AlertDeadline = cursor.getInt(18);
                    // Index 20, because index 19 holds AlertDateOption.
                    stkData.AlertLimitCount = cursor.getInt(20);
                    
                    pumList.add(stkData);
                    cursor.moveToNext();
                } while (!cursor.isAfterLast());
            }
            cursor.close();
        }

    }
    
    /**
     * 取得IA_ALERT_STOCK_DATA 
     * @param Category1
     * @param pumList
     */
    public void getAllListForeign(int Category1, ArrayList<IA_ALERT_STOCK_DATA> pumList) {

        // Returns one IA_ALERT_STOCK_DATA per distinct stock. TargetPrice at index 5 and DealRise
        // and DealFall at indexes 10 and 11 are selected but skipped. Values here are read with
        // getInt, and paused thresholds become 0.
        SQLiteDatabase db = database;
        if (db == null) {
            return;
        }

        String TableName = getTableName(Category1);
        String sql = String.format(Locale.TRADITIONAL_CHINESE,
                "SELECT ServiceID, StockSeq,  AlertPauseFlag, Benifit, Loss, TargetPrice, ABQuantity,"
                        + " DayRise, DayFall,  BigDealVol, DealRise, DealFall, BidVol, AskVol, PriceRise, PriceFall, HugeVol, "
                        + " AlertDeadline, AlertLimitCount " 
                        + " FROM %s GROUP BY ServiceID, StockSeq",
                TableName);

        Cursor cursor = db.rawQuery(sql, null);
        pumList.clear();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                IA_ALERT_STOCK_DATA stkData = null;
                do {
                    stkData = new IA_ALERT_STOCK_DATA();
                    stkData.ServerID = (byte) cursor.getInt(0);
                    stkData.StkSeqID = cursor.getInt(1);
                    int pauseFlag = cursor.getInt(2);

                    StkAlarmItem item = new StkAlarmItem();
                    setPauseFlag(pauseFlag, item);

                    stkData.GainBound = (item.pauseBenifit) ? 0 : cursor.getInt(3);
                    stkData.LoseBound = (item.pauseLoss) ? 0 : cursor.getInt(4);
                    // Index 6, because index 5 holds TargetPrice.
                    stkData.AmountBound = (item.pauseAbQuantity) ? 0 : cursor.getInt(6);
                    
                    stkData.DayRise = (item.pauseDayRise) ? 0 : cursor.getInt(7);
                    stkData.DayFall = (item.pauseDayFall) ? 0 : cursor.getInt(8);
                    stkData.BigDealVol = (item.pauseBigDealVol) ? 0 : cursor.getInt(9);
                    
                    // Index 12, because indexes 10 and 11 hold the deal columns.
                    stkData.BidVol = (item.pauseBidVol) ? 0 : cursor.getInt(12);
                    stkData.AskVol = (item.pauseAskVol) ? 0 : cursor.getInt(13);
                    stkData.PriceRise = (item.pausePriceRise) ? 0 : cursor.getInt(14);
                    stkData.PriceFall = (item.pausePriceFall) ? 0 : cursor.getInt(15);
                    
                    stkData.HugeVol = (cursor.getInt(16) == 1);
                    stkData.AlertDeadline = cursor.getInt(17);
                    stkData.AlertLimitCount = cursor.getInt(18);
                    
                    pumList.add(stkData);
                    cursor.moveToNext();
                } while (!cursor.isAfterLast());
            }
            cursor.close();
        }
    }
    
    /**
     * Moves the alarm rows of changed stocks.
     * @param pumItem
     * @return
     */
	public boolean changeAlarmStocks(ArrayList<StockChangeItem> pumItem) {
		// Re-keys StkAlarmList rows from one stock to another for each change item, in list order
		// and in one transaction. Order matters: the changes A to B and then B to C move A's rows
		// on to C. An exception rolls back every change and gives false.
		if (pumItem == null) {
			return false;
		}

		SQLiteDatabase db = database;
		if (db == null) {
			return false;
		}

		int listSize = pumItem.size();
		db.beginTransaction();
		try {
			String strsql = null;
			for (int i = 0; i < listSize; i++) {
				// Each update moves the rows of every group for the source stock and leaves their
				// thresholds unchanged.
				strsql = String
						.format(
								Locale.CHINESE,
								"UPDATE StkAlarmList SET ServiceID=%d, StockSeq=%d "
										+ " WHERE ServiceID=%d AND StockSeq=%d",
								pumItem.get(i).toServiceID, pumItem.get(i).toStockSeq,
								pumItem.get(i).fromServiceID, pumItem.get(i).fromStockSeq);
				db.execSQL(strsql);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
		}

		return true;
	}
    
    /**
     * Resets the alarm settings of all lists.
     * @return false if the database is missing
     */
    public boolean clearAllList(){
    	
    	// Zeroes thresholds, date option, limit count and pause mask in StkAlarmList,
    	// IntlAlarmList, HKAlarmList and CNAlarmList and in their OLD copies, keeping the rows so
    	// group membership survives. FundAlarmList and WarrantAlarmList are not among the eight
    	// tables. All eight updates share one transaction; a failure rolls back all of them, but
    	// the result is still true.
    	SQLiteDatabase db = database;
    	if (db == null) {
    		return false;
    	}
    	
    	db.beginTransaction();
    	try {    		
    		String sql;
    		// clear General Warning
			sql = "UPDATE StkAlarmList SET Benifit=0, Loss=0, TargetPrice=0, ABQuantity=0, DayRise=0,"
					+ " DayFall=0, BigDealVol=0, DealRise=0, DealFall=0, BidVol=0, AskVol=0, PriceRise=0,"
					+ " PriceFall=0, HugeVol=0, AlertDeadline=0, AlertDateOption=0, AlertLimitCount=0, AlertPauseFlag=0";
			// Each update has no WHERE clause, so it resets every row of its table.
			db.execSQL(sql);
			sql = "UPDATE OLDStkAlarmList SET Benifit=0, Loss=0, TargetPrice=0, ABQuantity=0, DayRise=0,"
					+ " DayFall=0, BigDealVol=0, DealRise=0, DealFall=0, BidVol=0, AskVol=0, PriceRise=0,"
					+ " PriceFall=0, HugeVol=0, AlertDeadline=0, AlertDateOption=0, AlertLimitCount=0, AlertPauseFlag=0";
			db.execSQL(sql);		

			sql = "UPDATE  IntlAlarmList SET Benifit=0, Loss=0, TargetPrice=0, ABQuantity=0, DayRise=0,"
					+ " DayFall=0, BigDealVol=0, DealRise=0, DealFall=0, BidVol=0, AskVol=0, PriceRise=0,"
					+ " PriceFall=0, HugeVol=0, AlertDeadline=0, AlertDateOption=0, AlertLimitCount=0, AlertPauseFlag=0";
			db.execSQL(sql);
			sql = "UPDATE OLDIntlAlarmList SET Benifit=0, Loss=0, TargetPrice=0, ABQuantity=0, DayRise=0,"
					+ " DayFall=0, BigDealVol=0, DealRise=0, DealFall=0, BidVol=0, AskVol=0, PriceRise=0,"
					+ " PriceFall=0, HugeVol=0, AlertDeadline=0, AlertDateOption=0, AlertLimitCount=0, AlertPauseFlag=0";
			db.execSQL(sql);		
			
			sql = "UPDATE HKAlarmList SET Benifit=0, Loss=0, TargetPrice=0, ABQuantity=0, DayRise=0,"
					+ " DayFall=0, BigDealVol=0, DealRise=0, DealFall=0, BidVol=0, AskVol=0, PriceRise=0,"
					+ " PriceFall=0, HugeVol=0, AlertDeadline=0, AlertDateOption=0, AlertLimitCount=0, AlertPauseFlag=0";
			db.execSQL(sql);
			sql = "UPDATE OLDHKAlarmList SET Benifit=0, Loss=0, TargetPrice=0, ABQuantity=0, DayRise=0,"
					+ " DayFall=0, BigDealVol=0, DealRise=0, DealFall=0, BidVol=0, AskVol=0, PriceRise=0,"
					+ " PriceFall=0, HugeVol=0, AlertDeadline=0, AlertDateOption=0, AlertLimitCount=0, AlertPauseFlag=0";
			db.execSQL(sql);		
			
			sql = "UPDATE CNAlarmList SET Benifit=0, Loss=0, TargetPrice=0, ABQuantity=0, DayRise=0,"
					+ " DayFall=0, BigDealVol=0, DealRise=0, DealFall=0, BidVol=0, AskVol=0, PriceRise=0,"
					+ " PriceFall=0, HugeVol=0, AlertDeadline=0, AlertDateOption=0, AlertLimitCount=0, AlertPauseFlag=0";
			db.execSQL(sql);
			sql = "UPDATE OLDCNAlarmList SET Benifit=0, Loss=0, TargetPrice=0, ABQuantity=0, DayRise=0,"
					+ " DayFall=0, BigDealVol=0, DealRise=0, DealFall=0, BidVol=0, AskVol=0, PriceRise=0,"
					+ " PriceFall=0, HugeVol=0, AlertDeadline=0, AlertDateOption=0, AlertLimitCount=0, AlertPauseFlag=0";
			db.execSQL(sql);		
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	finally {
    		db.endTransaction();
    	}
    	
    	return true;
    }
    
    /**
     * Deletes all rows of all alarm lists.
     * @return false if the database is missing
     */
    public boolean deleteAllList(){
    	
    	// Removes every row from the same eight tables that clearAllList resets, in one
    	// transaction. A failure rolls back all eight deletes, but the result is still true.
    	SQLiteDatabase db = database;
    	if (db == null) {
    		return false;
    	}
    	
    	db.beginTransaction();
    	try {    		
    		String sql;
    		// delete General Warning
    		sql = "DELETE FROM StkAlarmList";
    		db.execSQL(sql);
    		sql = "DELETE FROM OLDStkAlarmList";
    		db.execSQL(sql);
    		
    		sql = "DELETE FROM IntlAlarmList";
    		db.execSQL(sql);
    		sql = "DELETE FROM OLDIntlAlarmList";
    		db.execSQL(sql);
    		
    		sql = "DELETE FROM HKAlarmList";
    		db.execSQL(sql);
    		sql = "DELETE FROM OLDHKAlarmList";
    		db.execSQL(sql);
    		
    		sql = "DELETE FROM CNAlarmList";
    		db.execSQL(sql);
    		sql = "DELETE FROM OLDCNAlarmList";
    		db.execSQL(sql);		
			
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	finally {
    		db.endTransaction();
    	}
    	
    	return true;
    }
    
    /**
     * 同步修改自選股與警報設定
     * @param Category1		數據類別   
     * @param Category2		自選組別   
     * @param pumSelect		選股對象
     * @return true: Success  false: Failed
     */
    public boolean syncSelfAlarmList(int Category1, int Category2, ArrayList<SelectItem> pumSelect){
    	
    	// Makes a group's rows in the category table match pumSelect. Each selected stock without
    	// a row gets one, with values copied from the same stock in another group when present,
    	// and each row whose stock is missing from pumSelect is deleted. Stocks are matched on
    	// serviceID and stockSeq. Returns false for a closed database or for a foreign category
    	// with a group other than 0 or 1; an exception is rolled back, but true is still returned.
    	SQLiteDatabase db = database;
        if (db == null) {
            return false;
        }
        
        
    	// Foreign categories accept only groups 0 and 1, the same rule as saveListForeign.
    	if((Category1 == 4 ||
    	   Category1 == 5 ||
    	   Category1 == 6) 
    	&& ((Category2 < 0) || (Category2 > 1))){
    		KernelLog.e("StkAlarmDBAdapter", 
        			String.format(Locale.TRADITIONAL_CHINESE, 
        					"syncSelfAlarmList (%d): group wrong: %d", Category1, Category2));
        	return false;	
    	}
    	
        String TableName = getTableName(Category1);
        // A snapshot of the group's current stocks, taken before the transaction. Both phases
        // compare against it, so rows inserted in phase 1 are never candidates for deletion in
        // phase 2.
        ArrayList<SelectItem> pumSelectItem_foreign = new ArrayList<SelectItem>();   

        String strsql = "SELECT ServiceID, StockSeq,  FavorGroup FROM %s WHERE FavorGroup=%d ORDER BY ServiceID, StockSeq ";
        String sql = String.format(Locale.CHINESE, strsql, TableName, Category2);
        
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            cursor.moveToFirst();
            SelectItem s_item = null;

            while (!cursor.isAfterLast()) {
                s_item = new SelectItem();
                s_item.serviceID = (byte)cursor.getInt(0);	
                // The cast keeps only the low 16 bits of the stock sequence.
                s_item.stockSeq = (short)cursor.getInt(1);	
                pumSelectItem_foreign.add(s_item);
            	cursor.moveToNext();
            }
            cursor.close();
        }
        	        
        db.beginTransaction();
        try {
        	boolean bfound = false;
        	// 1. copy data from Self List to Foreign Alarm List
        	Iterator<SelectItem> itItem =  pumSelect.iterator();
        	// A nested scan of every selected stock against the snapshot, so the cost grows with
        	// the product of the two sizes.
        	while(itItem.hasNext()){
        		SelectItem Item = (SelectItem)itItem.next(); 
        		Iterator<SelectItem> itItem_for =   pumSelectItem_foreign.iterator();
				 bfound = false;
        		
        		while(itItem_for.hasNext()){
        			SelectItem Item_for = (SelectItem)itItem_for.next();
      				if(Item.serviceID == Item_for.serviceID &&
      				   Item.stockSeq == Item_for.stockSeq){
      					bfound = true;
      					break;
      				}		       				
        		}
        		
        		// foreign ALert List 沒有, 所以要從自選股複製data 到 ForeignList
				if(!bfound){
					// When no other group holds the stock, the inserted values are those of a new
					// StkAlarmItem.
					StkAlarmItem newItem = new StkAlarmItem();
					newItem.serviceID = Item.serviceID;
					newItem.stockSeq = Item.stockSeq;
					newItem.group = Category2;
					// take the settings of the same stock in another group, if any
					String strsql_foreign = "SELECT MarketID, Benifit, Loss, TargetPrice, ABQuantity, DayRise, DayFall, BigDealVol,DealRise, DealFall, "
                            + " BidVol, AskVol, PriceRise, PriceFall, HugeVol,  AlertDeadline, AlertDateOption, AlertLimitCount, AlertPauseFlag"
                            + " FROM %s WHERE ServiceID=%d AND StockSeq=%d AND FavorGroup<>%d";
		            // The first row of this stock in any other group of the same table supplies
		            // the settings.
		            String sql_foreign = String.format(Locale.CHINESE, strsql_foreign, TableName, Item.serviceID, Item.stockSeq, Category2);
					Cursor fore_cursor = db.rawQuery(sql_foreign, null);
					int nPauseFlag = 0;
					if (fore_cursor.getCount() > 0) {
						fore_cursor.moveToFirst();
						newItem.marketID = fore_cursor.getInt(0);
						newItem.benifit = fore_cursor.getLong(1);
						newItem.loss = fore_cursor.getLong(2);
						newItem.targetPrice = fore_cursor.getLong(3);
						newItem.abQuantity = fore_cursor.getLong(4);
						newItem.dayRise = fore_cursor.getLong(5);
						newItem.dayFall = fore_cursor.getLong(6);
						
                        newItem.bigDealVol = fore_cursor.getLong(7);
                        newItem.dealRise = fore_cursor.getInt(8);
                        newItem.dealFall = fore_cursor.getInt(9);
                        newItem.bidVol = fore_cursor.getLong(10);
                        newItem.askVol = fore_cursor.getLong(11);
                        newItem.priceRise = fore_cursor.getLong(12);
                        newItem.priceFall = fore_cursor.getLong(13);
                        newItem.hugeVol = (fore_cursor.getInt(14) == 1);     
                        
	            		newItem.alertDeadline = fore_cursor.getInt(15);
	            		newItem.alertDateOption = fore_cursor.getInt(16);
	            		newItem.alertLimitCount = fore_cursor.getInt(17);
	            		
	                    // The raw mask is kept in nPauseFlag and inserted directly, rather than
	                    // being rebuilt from newItem.
	                    nPauseFlag = fore_cursor.getInt(18);
	                    setPauseFlag(nPauseFlag, newItem);
					}
					fore_cursor.close();
					
					// insert the row for this group
                    strsql_foreign = "INSERT INTO %s(ServiceID, StockSeq, MarketID,FavorGroup, Benifit, Loss, TargetPrice, ABQuantity, "
                            + "DayRise, DayFall, BigDealVol,DealRise,DealFall,BidVol, AskVol, PriceRise, PriceFall, HugeVol,"
                            + "AlertDeadline, AlertDateOption, AlertLimitCount, AlertPauseFlag) VALUES (%d, %d, %d, %d, %d, %d, %d, %d, %d, %d, %d, %d, %d,%d, %d, %d, %d, %d, %d, %d, %d, %d)";
					// The values are ServiceID, StockSeq, MarketID and FavorGroup, then the
					// thresholds, in the column order of the INSERT above; the arguments follow
					// the same order.
					sql_foreign = String.format(Locale.CHINESE, strsql_foreign,
																TableName,
																Item.serviceID,
																Item.stockSeq,
																newItem.marketID,
																Category2,
																newItem.benifit,
																newItem.loss,
																newItem.targetPrice,
																newItem.abQuantity,
																newItem.dayRise,
																newItem.dayFall,
																
																newItem.bigDealVol,
																newItem.dealRise,
											                    newItem.dealFall,
											                    newItem.bidVol,
											                    newItem.askVol,
											                    newItem.priceRise,
											                    newItem.priceFall,
																
																newItem.hugeVol ? 1 : 0,
																newItem.alertDeadline,
																newItem.alertDateOption,
																newItem.alertLimitCount,
																nPauseFlag);
					db.execSQL(sql_foreign);
				}
        	}
        	
        	// 2. delete data from Foreign Alert List
        	Iterator<SelectItem> itfor =  pumSelectItem_foreign.iterator();
        	while(itfor.hasNext()){
        		SelectItem Item_for = (SelectItem)itfor.next();
        		// The select list is scanned again from its start for each snapshot row.
        		itItem =  pumSelect.iterator();
        		bfound = false;
        		
        		while(itItem.hasNext()){
        			SelectItem Item = (SelectItem)itItem.next();
      				if(Item.serviceID == Item_for.serviceID &&
      				   Item.stockSeq == Item_for.stockSeq){
      					bfound = true;
      					break;
      				}		       				
        		}
        		
        		// no longer in the select list: delete it from this group
				if(bfound == false){
                    // Only this group's row is deleted; the stock's rows in other groups stay.
                    String strsql_foreign = "DELETE FROM %s WHERE ServiceID=%d AND StockSeq=%d AND FavorGroup=%d";
					String sql_foreign = String.format(Locale.CHINESE,
												strsql_foreign, 
												TableName,
												Item_for.serviceID,
												Item_for.stockSeq,
												Category2);
					db.execSQL(sql_foreign);
				}
        	}

    		db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	finally {
    		db.endTransaction();
    	}
    	
    	return true;
    }
    
    /**
     * Returns the price scale of a stock, or 0 if the stock no longer exists.
     * Services other than stock, fund and foreign ones count as existing with scale 1.
     */
    private int getStockScale(int nServiceID, int nSeqID) {
    	int nScale = 0;
    	
        // Callers in this class only test whether the result is zero. For example, service 1 with
        // 2 decimal digits gives 100, and a deleted stock gives 0.
        if (nServiceID == 1) {
            STOCK_NAME_INFO pNameInfo = new STOCK_NAME_INFO();
            pNameInfo.ServiceID = (byte) nServiceID;
            pNameInfo.StockSeq = nSeqID;
            RTStockNameInfo.GetStockNameInfo(pNameInfo);
            
            if (pNameInfo.StockName.StockDel == 1) {
                return nScale;
            } else {
            	// Same digit-count rule as getData; a negative count truncates to 0 and so also
            	// counts as missing.
            	nScale = (int) Math.pow(10, CStkStep.StkGetDotNum(nServiceID, pNameInfo.StockName.StockStep));
            }
        } else {
            if (nServiceID == 40) {            
                READ_FUNDNAME_OR_ID pfname = new READ_FUNDNAME_OR_ID();
                pfname.ServiceID = (byte) nServiceID;
                pfname.InternalID = nSeqID;
                FundDataInfo.GetNameOrID(pfname);
                // An empty fund short name is taken to mean that the fund no longer exists.
                if (!(pfname.FundSimpleName.length > 0)) {
                	return nScale;
                }
            } else if ((nServiceID == 9) ||
        			(nServiceID == 3) ||
        			(nServiceID == 4) ){
        		INTL_STOCK_NAME INTLItem = new INTL_STOCK_NAME();
        		INTLItem.ServiceID = (byte) nServiceID;
        		INTLItem.InternalID = nSeqID;
        		IntlStockAPI.GetIntlStockName(INTLItem);
        		// A foreign stock marked deleted by the international name lookup counts as
        		// missing.
        		if(INTLItem.StockDel){
        			return nScale;
        		}
        	}
            // Funds and foreign stocks that were found, and every other service id, get 1 with no
            // lookup for their digits.
            nScale = 1;
        }
    	return nScale;
    }
    
    /**
     * Gives each threshold one bit: Benifit 1, Loss 2, TargetPrice 4, ABQuantity 8, DayRise 16,
     * DayFall 32, BigDealVol 64, DealRise 128, DealFall 256, BidVol 512, AskVol 1024, PriceRise
     * 2048 and PriceFall 4096. HugeVol has no bit, and the largest mask is 8191. Example:
     * pauseLoss together with pauseDayRise gives 2 + 16 = 18.
     */
    public static int getPauseFlag(StkAlarmItem item) {
        int pauseFlag = 0;
        pauseFlag += (item.pauseBenifit ? 1 : 0);
        pauseFlag += (item.pauseLoss ? 2 : 0);
        pauseFlag += (item.pauseTargetPrice ? 4 : 0);
        pauseFlag += (item.pauseAbQuantity ? 8 : 0);
        
        pauseFlag += (item.pauseDayRise ? 16 : 0);
        pauseFlag += (item.pauseDayFall ? 32 : 0);
        pauseFlag += (item.pauseBigDealVol ? 64 : 0);
        pauseFlag += (item.pauseDealRise ? 128 : 0);
        pauseFlag += (item.pauseDealFall ? 256 : 0);
        
        pauseFlag += (item.pauseBidVol ? 512 : 0);
        pauseFlag += (item.pauseAskVol ? 1024 : 0);
        pauseFlag += (item.pausePriceRise ? 2048 : 0);
        pauseFlag += (item.pausePriceFall ? 4096 : 0);
        
        return pauseFlag;
    }
    
    /**
     * Decodes a mask made by getPauseFlag by testing the bits from the highest down and
     * subtracting each one found. Example: 18 is at least 16, which sets pauseDayRise and leaves
     * 2; 2 then sets pauseLoss and leaves 0. It only sets fields to true and never to false, so a
     * flag already true on item stays true, and a mask of 0 changes nothing.
     */
    public static void setPauseFlag(int flag, StkAlarmItem item) {
        int pauseFlag = flag;

        if (pauseFlag >= 4096) {
            item.pausePriceFall = true;
            pauseFlag -= 4096;
        }

        if (pauseFlag >= 2048) {
            item.pausePriceRise = true;
            pauseFlag -= 2048;
        }

        if (pauseFlag >= 1024) {
            item.pauseAskVol = true;
            pauseFlag -= 1024;
        }

        if (pauseFlag >= 512) {
            item.pauseBidVol = true;
            pauseFlag -= 512;
        }

        if (pauseFlag >= 256) {
            item.pauseDealFall = true;
            pauseFlag -= 256;
        }

        if (pauseFlag >= 128) {
            item.pauseDealRise = true;
            pauseFlag -= 128;
        }

        if (pauseFlag >= 64) {
            item.pauseBigDealVol = true;
            pauseFlag -= 64;
        }
        if (pauseFlag >= 32) {
            item.pauseDayFall = true;
            pauseFlag -= 32;
        }

        if (pauseFlag >= 16) {
            item.pauseDayRise = true;
            pauseFlag -= 16;
        }

        if (pauseFlag >= 8) {
            item.pauseAbQuantity = true;
            pauseFlag -= 8;
        }
        if (pauseFlag >= 4) {
            item.pauseTargetPrice = true;
            pauseFlag -= 4;
        }

        if (pauseFlag >= 2) {
            item.pauseLoss = true;
            pauseFlag -= 2;
        }

        if (pauseFlag >= 1) {
            item.pauseBenifit = true;
            pauseFlag--;
        }
        
        // For any mask produced by getPauseFlag, the logged remainder is 0.
        KernelLog.d("StkAlarmDBAdapter", "setPauseFlag, final value=" + pauseFlag);
    }
    
    /**
     * 
     * @param Category1
     * @return Table Name of AlarmList
     */
    private String getTableName(int Category1){
    	// Maps a data category to its live table: 2 gives FundAlarmList, 3 WarrantAlarmList, 4
    	// IntlAlarmList, 5 HKAlarmList and 6 CNAlarmList. Any other value, including 0 and 1,
    	// gives StkAlarmList. The backup tables are named by putting "OLD" in front of the result.
    	String strTableName = "";
    	switch(Category1){
	    	case 2:
	    		strTableName = "FundAlarmList";
	    		break;
	    	case 3:
	    		strTableName = "WarrantAlarmList";
	    		break;
	    	case 4:
	    		strTableName = "IntlAlarmList";
	    		break;
	    	case 5:
	    		strTableName = "HKAlarmList";
	    		break;	
	    	case 6:
	    		strTableName = "CNAlarmList";
	    		break;
			default:
	    		strTableName = "StkAlarmList";
	    		break;
    	}
    	
    	return strTableName;
    }
    
    /**
     * Maps a service id to its table: 40 gives FundAlarmList, 9 and 10 IntlAlarmList, 3 and 11
     * HKAlarmList, and 4 CNAlarmList. Any other id gives StkAlarmList; writeBackupItemForeignAll
     * uses this mapping to find the foreign backup tables.
     */
    private String getServiceTableName(int ServiceID){
    	String strTableName = "";
    	switch(ServiceID){
    		case 40:
    			strTableName = "FundAlarmList";
    			break;
    		case 9:
    		case 10:
    			strTableName = "IntlAlarmList";
    			break;
    		case 3:
    		case 11:
    			strTableName = "HKAlarmList";
    			break;
    		case 4:
    			strTableName = "CNAlarmList";
    			break;
    		default:
    			strTableName = "StkAlarmList";
    			break;
    	}
    	return strTableName;
    }
    
}
