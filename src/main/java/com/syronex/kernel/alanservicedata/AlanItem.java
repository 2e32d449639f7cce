/*
 * Stores and reads back price history, EPS, ROE, forecast and global macro data in six SQLite
 * tables, one row per data point, each row keyed by a Ticker or Series text. The constructor takes
 * one database handle from AlanDB, and every later call works on that handle until close(). Insert
 * methods copy the first N entries of a holder's arrays into rows inside one transaction. Delete
 * methods drop rows by key, optionally only before or after a date, and Get methods count rows or
 * rebuild them as STRUCT objects. Inserts only append, so refreshing a key needs the matching
 * Delete call first or its rows are stored twice.
 */
package com.syronex.kernel.alanservicedata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class AlanItem
{
    public static final String ALAN_TABLE_NAME_1 = "HisPrice";
    public static final String ALAN_TABLE_NAME_2 = "HisEPS";
    public static final String ALAN_TABLE_NAME_3 = "HisROE";
    public static final String ALAN_TABLE_NAME_4 = "ForPrice";
    public static final String ALAN_TABLE_NAME_5 = "GMHisPrice";
    public static final String ALAN_TABLE_NAME_6 = "GMForPrice";
    // 생성 SQL 요구 스트링
    public static final String CREATE_TABLE_1 = "CREATE TABLE " + ALAN_TABLE_NAME_1 + " (Ticker TEXT, Date INTEGER, Price INTEGER, Volume INTEGER)";
    /**
     * Column order in these CREATE statements fixes the cursor indexes used by the Get methods:
     * with a null projection, index 0 is Ticker or Series, 1 is Date, 2 is Price, then Volume or
     * Upper and Lower. Reordering these columns would shift every getInt index. No table declares
     * a key or unique constraint, so nothing stops the same Date being stored twice for one key.
     */
    public static final String CREATE_TABLE_2 = "CREATE TABLE " + ALAN_TABLE_NAME_2 + " (Ticker TEXT, Date INTEGER, Price INTEGER)";
    public static final String CREATE_TABLE_3 = "CREATE TABLE " + ALAN_TABLE_NAME_3 + " (Ticker TEXT, Date INTEGER, Price INTEGER)";
    public static final String CREATE_TABLE_4 = "CREATE TABLE " + ALAN_TABLE_NAME_4 + " (Ticker TEXT, Date INTEGER, Price INTEGER, Upper INTEGER, Lower INTEGER)";
    public static final String CREATE_TABLE_5 = "CREATE TABLE " + ALAN_TABLE_NAME_5 + " (Series TEXT, Date INTEGER, Price INTEGER, Volume INTEGER)";
    public static final String CREATE_TABLE_6 = "CREATE TABLE " + ALAN_TABLE_NAME_6 + " (Series TEXT, Date INTEGER, Price INTEGER, Upper INTEGER, Lower INTEGER)";
    // 테이블 column 이름.
    public static final String HIS_PRICE_TICKER = "Ticker";
    /**
     * Each table gets its own constants even where the text matches; for example, every date
     * column is "Date". The CREATE_TABLE strings spell column names literally, so renaming a
     * constant without editing them makes inserts and queries name columns that do not exist.
     */
    public static final String HIS_PRICE_DATE = "Date";
    public static final String HIS_PRICE_PRICE = "Price";
    public static final String HIS_PRICE_VOLUME = "Volume";

    public static final String FOR_PRICE_TICKER = "Ticker";
    public static final String FOR_PRICE_DATE = "Date";
    public static final String FOR_PRICE_PRICE = "Price";
    public static final String FOR_PRICE_UPPER = "Upper";
    public static final String FOR_PRICE_LOWER = "Lower";

    public static final String HIS_EPS_TICKER = "Ticker";
    public static final String HIS_EPS_DATE = "Date";
    public static final String HIS_EPS_PRICE = "Price";

    public static final String HIS_ROE_TICKER = "Ticker";
    public static final String HIS_ROE_DATE = "Date";
    public static final String HIS_ROE_PRICE = "Price";

    /**
     * The two global macro tables are keyed by Series instead of Ticker; otherwise their columns
     * match the HisPrice and ForPrice tables.
     */
    public static final String GM_HISTORY_SERIES = "Series";
    public static final String GM_HISTORY_DATE = "Date";
    public static final String GM_HISTORY_PRICE = "Price";
    public static final String GM_HISTORY_VOLUME = "Volume";

    public static final String GM_FORECAST_SERIES = "Series";
    public static final String GM_FORECAST_DATE = "Date";
    public static final String GM_FORECAST_PRICE = "Price";
    public static final String GM_FORECAST_UPPER = "Upper";
    public static final String GM_FORECAST_LOWER = "Lower";
    // 데이터베이스에 대한 핸들러.
    private SQLiteDatabase database = null;

    //-----------------------------------------------------------------------------------------------
    public AlanItem(Context context)
    {
        if (database == null)
        {
            // Insert, Delete and Get*All methods use this handle without a null check, so they
            // need a non-null handle; only the Get*Count methods return 0 when it is null.
            database = AlanDB.getDatabase(context);
        }
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public void close()
    {
        // Later calls on this object would use the closed handle, because nothing here reopens it.
        database.close();
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public void InsertHistoryPrice(STRUCT_HISTORY_PRICE AlanHistory)
    {
        // One transaction wraps all three loops, so the price, EPS and ROE rows for this ticker
        // are committed together. If all three counts are 0, an empty transaction is committed.
        database.beginTransaction();
        // Only the first PriceCount entries of HisPrice are written, so the array must hold at
        // least that many non-null entries. For example, PriceCount 3 writes HisPrice[0], [1] and
        // [2] as three rows, each tagged with the same Ticker.
        for (int i = 0; i < AlanHistory.PriceCount; i++)
        {
            ContentValues values = new ContentValues();
            values.put(HIS_PRICE_TICKER, AlanHistory.Ticker);
            values.put(HIS_PRICE_DATE, AlanHistory.HisPrice[i].Date);
            values.put(HIS_PRICE_PRICE, AlanHistory.HisPrice[i].Price);
            values.put(HIS_PRICE_VOLUME, AlanHistory.HisPrice[i].Volume);
            database.insert(ALAN_TABLE_NAME_1, null, values);
        }
        // The EPS value is stored under the Price column because the HisEPS table has no other
        // value column. GetHisEPSAll reads it back from the same column.
        for (int i = 0; i < AlanHistory.EPSCount; i++)
        {
            ContentValues values = new ContentValues();
            values.put(HIS_EPS_TICKER, AlanHistory.Ticker);
            values.put(HIS_EPS_DATE, AlanHistory.HisEPS[i].Date);
            values.put(HIS_EPS_PRICE, AlanHistory.HisEPS[i].Price);
            database.insert(ALAN_TABLE_NAME_2, null, values);
        }
        // ROE values also go into the Price column of the HisROE table, bounded by ROECount rather
        // than by the array length.
        for (int i = 0; i < AlanHistory.ROECount; i++)
        {
            ContentValues values = new ContentValues();
            values.put(HIS_ROE_TICKER, AlanHistory.Ticker);
            values.put(HIS_ROE_DATE, AlanHistory.HisROE[i].Date);
            values.put(HIS_ROE_PRICE, AlanHistory.HisROE[i].Price);
            database.insert(ALAN_TABLE_NAME_3, null, values);
        }
        // Marking success before endTransaction is what makes endTransaction commit; without this
        // call, every insert above would be rolled back.
        database.setTransactionSuccessful();
        database.endTransaction();
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public void InsertForecastPrice(STRUCT_FORECAST_PRICE AlanForecast)
    {
        // A new STRUCT_FORECAST_PRICE has Forecast null and ForCount 0, so the loop runs only once
        // ForCount and the array have been set together. The holder's Confidence, Rank, Overall
        // and ForecastSP are not stored.
        database.beginTransaction();
        for (int i = 0; i < AlanForecast.ForCount; i++)
        {
            ContentValues values = new ContentValues();
            values.put(FOR_PRICE_TICKER, AlanForecast.Ticker);
            values.put(FOR_PRICE_DATE, AlanForecast.Forecast[i].Date);
            values.put(FOR_PRICE_PRICE, AlanForecast.Forecast[i].Price);
            values.put(FOR_PRICE_UPPER, AlanForecast.Forecast[i].Upper);
            values.put(FOR_PRICE_LOWER, AlanForecast.Forecast[i].Lower);
            database.insert(ALAN_TABLE_NAME_4, null, values);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public void InsertGlobalMacroHistory(STRUCT_GLOBAL_MACRO_HISTORY Data)
    {
        // Rows are keyed by Data.Series and reuse the HisPrice entry shape (Date, Price, Volume).
        // HisPriceSP on the holder is not read.
        database.beginTransaction();
        for (int i = 0; i < Data.PriceCount; i++)
        {
            ContentValues values = new ContentValues();
            values.put(GM_HISTORY_SERIES, Data.Series);
            values.put(GM_HISTORY_DATE, Data.HisPrice[i].Date);
            values.put(GM_HISTORY_PRICE, Data.HisPrice[i].Price);
            values.put(GM_HISTORY_VOLUME, Data.HisPrice[i].Volume);
            database.insert(ALAN_TABLE_NAME_5, null, values);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public void InsertGlobalMacroForecast(STRUCT_GLOBAL_MACRO_FORECAST Data)
    {
        // Only the per-entry Date, Price, Upper and Lower go into rows under Series; the holder's
        // own Date and Comment are not stored and cannot be read back later.
        database.beginTransaction();
        for (int i = 0; i < Data.ForCount; i++)
        {
            ContentValues values = new ContentValues();
            values.put(GM_FORECAST_SERIES, Data.Series);
            values.put(GM_FORECAST_DATE, Data.Forecast[i].Date);
            values.put(GM_FORECAST_PRICE, Data.Forecast[i].Price);
            values.put(GM_FORECAST_UPPER, Data.Forecast[i].Upper);
            values.put(GM_FORECAST_LOWER, Data.Forecast[i].Lower);
            database.insert(ALAN_TABLE_NAME_6, null, values);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public void DeleteHisPrice(String ticker)
    {
        // Removes every HisPrice row for this ticker whatever its date. The ticker is bound as a ?
        // argument, and a null ticker becomes the text "null" through String.valueOf.
        String whereClause = HIS_PRICE_TICKER + "=?";
        database.delete(ALAN_TABLE_NAME_1, whereClause, new String[]{String.valueOf(ticker)});
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public void DeleteHisEPS(String ticker)
    {
        // Clears all EPS rows for the ticker; price and ROE rows for the same ticker are left
        // alone.
        String whereClause = HIS_EPS_TICKER + "=?";
        database.delete(ALAN_TABLE_NAME_2, whereClause, new String[]{String.valueOf(ticker)});
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public void DeleteHisROE(String ticker)
    {
        String whereClause = HIS_ROE_TICKER + "=?";
        database.delete(ALAN_TABLE_NAME_3, whereClause, new String[]{String.valueOf(ticker)});
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public void DeleteForPrice(String ticker)
    {
        // There is no date-ranged delete for the forecast table, so forecast rows for a ticker can
        // only be removed all at once.
        String whereClause = FOR_PRICE_TICKER + "=?";
        database.delete(ALAN_TABLE_NAME_4, whereClause, new String[]{String.valueOf(ticker)});
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public void DeleteGMHistory(String series)
    {
        String whereClause = GM_HISTORY_SERIES + "=?";
        database.delete(ALAN_TABLE_NAME_5, whereClause, new String[]{String.valueOf(series)});
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public void DeleteGMForecast(String series)
    {
        // As with DeleteForPrice, only whole-series removal exists for macro forecast rows.
        String whereClause = GM_FORECAST_SERIES + "=?";
        database.delete(ALAN_TABLE_NAME_6, whereClause, new String[]{String.valueOf(series)});
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public void DeleteHisPrice(String ticker, int date, boolean newer)
    {
        // With newer false, rows dated strictly before date are deleted; with newer true, rows
        // strictly after. The row dated exactly date survives either way. For example, with rows
        // dated 5, 7 and 9 and date 7, false removes 5, true removes 9, and 7 stays. The int date
        // is concatenated into the SQL text while the ticker goes through a ? argument.
        String whereClause = (newer == false) ? (HIS_PRICE_TICKER + "=? AND " + HIS_PRICE_DATE + "<" + date) : (HIS_PRICE_TICKER + "=? AND " + HIS_PRICE_DATE + ">" + date);
        database.delete(ALAN_TABLE_NAME_1, whereClause, new String[]{String.valueOf(ticker)});
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public void DeleteHisEPS(String ticker, int date, boolean newer)
    {
        // Same before/after rule as the ranged DeleteHisPrice, applied to the EPS table.
        String whereClause = (newer == false) ? (HIS_EPS_TICKER + "=? AND " + HIS_EPS_DATE + "<" + date) : (HIS_EPS_TICKER + "=? AND " + HIS_EPS_DATE + ">" + date);
        database.delete(ALAN_TABLE_NAME_2, whereClause, new String[]{String.valueOf(ticker)});
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public void DeleteHisROE(String ticker, int date, boolean newer)
    {
        String whereClause = (newer == false) ? (HIS_ROE_TICKER + "=? AND " + HIS_ROE_DATE + "<" + date) : (HIS_ROE_TICKER + "=? AND " + HIS_ROE_DATE + ">" + date);
        database.delete(ALAN_TABLE_NAME_3, whereClause, new String[]{String.valueOf(ticker)});
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public void DeleteGMHistory(String series, int date, boolean newer)
    {
        // Same before/after rule, keyed by series on the macro history table.
        String whereClause = (newer == false) ? (GM_HISTORY_SERIES + "=? AND " + GM_HISTORY_DATE + "<" + date) : (GM_HISTORY_SERIES + "=? AND " + GM_HISTORY_DATE + ">" + date);
        database.delete(ALAN_TABLE_NAME_5, whereClause, new String[]{String.valueOf(series)});
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public void DeleteAll()
    {
        // Each table is emptied by its own delete with no enclosing transaction, so a failure
        // partway leaves the earlier tables already empty.
        database.delete(ALAN_TABLE_NAME_1, null, null);
        database.delete(ALAN_TABLE_NAME_2, null, null);
        database.delete(ALAN_TABLE_NAME_3, null, null);
        database.delete(ALAN_TABLE_NAME_4, null, null);
        database.delete(ALAN_TABLE_NAME_5, null, null);
        database.delete(ALAN_TABLE_NAME_6, null, null);
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public int GetHisPriceCount(String ticker)
    {
        // Returns 0 instead of querying when no handle is held.
        if (database == null)
        {
            return 0;
        }
        String whereClause = HIS_PRICE_TICKER + "=?";
        Cursor cursor = database.query(ALAN_TABLE_NAME_1, null, whereClause, new String[]{String.valueOf(ticker)}, null, null, null, null);
        int count = 0;
        // moveToNext is false on an empty result, which leaves count at 0. Otherwise getCount
        // gives the total number of matching rows, not just the one stepped to; for example, 250
        // stored rows return 250.
        if (cursor.moveToNext())
        {
            count = cursor.getCount();
        }
        cursor.close();
        return count;
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public int GetHisEPSCount(String ticker)
    {
        if (database == null)
        {
            return 0;
        }
        String whereClause = HIS_EPS_TICKER + "=?";
        Cursor cursor = database.query(ALAN_TABLE_NAME_2, null, whereClause, new String[]{String.valueOf(ticker)}, null, null, null, null);
        int count = 0;
        if (cursor.moveToNext())
        {
            count = cursor.getCount();
        }
        cursor.close();
        return count;
    }
    //=================================================================================================


    //-----------------------------------------------------------------------------------------------
    public int GetHisROECount(String ticker)
    {
        if (database == null)
        {
            return 0;
        }
        String whereClause = HIS_ROE_TICKER + "=?";
        Cursor cursor = database.query(ALAN_TABLE_NAME_3, null, whereClause, new String[]{String.valueOf(ticker)}, null, null, null, null);
        int count = 0;
        if (cursor.moveToNext())
        {
            count = cursor.getCount();
        }
        cursor.close();
        return count;
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public int GetForPriceCount(String ticker)
    {
        if (database == null)
        {
            return 0;
        }
        String whereClause = FOR_PRICE_TICKER + "=?";
        Cursor cursor = database.query(ALAN_TABLE_NAME_4, null, whereClause, new String[]{String.valueOf(ticker)}, null, null, null, null);
        int count = 0;
        if (cursor.moveToNext())
        {
            count = cursor.getCount();
        }
        cursor.close();
        return count;
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public int GetGMHistoryCount(String series)
    {
        if (database == null)
        {
            return 0;
        }
        String whereClause = GM_HISTORY_SERIES + "=?";
        // Counts rows by series key on the macro history table, using the same empty-result rule
        // as GetHisPriceCount.
        Cursor cursor = database.query(ALAN_TABLE_NAME_5, null, whereClause, new String[]{String.valueOf(series)}, null, null, null, null);
        int count = 0;
        if (cursor.moveToNext())
        {
            count = cursor.getCount();
        }
        cursor.close();
        return count;
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public int GetGMForecastCount(String series)
    {
        if (database == null)
        {
            return 0;
        }
        String whereClause = GM_FORECAST_SERIES + "=?";
        Cursor cursor = database.query(ALAN_TABLE_NAME_6, null, whereClause, new String[]{String.valueOf(series)}, null, null, null, null);
        int count = 0;
        if (cursor.moveToNext())
        {
            count = cursor.getCount();
        }
        cursor.close();
        return count;
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public ArrayList<STRUCT_HIS_PRICE> GetHisPriceAll(String ticker)
    {
        ArrayList<STRUCT_HIS_PRICE> HisPriceList = new ArrayList<STRUCT_HIS_PRICE>();
        String whereClause = HIS_PRICE_TICKER + "=?";
        // The query has no ORDER BY, so rows arrive in whatever order SQLite returns them; callers
        // that need date order must sort.
        Cursor cursor = database.query(ALAN_TABLE_NAME_1, null, whereClause, new String[]{String.valueOf(ticker)}, null, null, null, null);
        // An unknown ticker yields an empty list, never null.
        while (cursor.moveToNext())
        {
            STRUCT_HIS_PRICE HisPrice = new STRUCT_HIS_PRICE();
            // Index 0, the Ticker column, is skipped; indexes 1 to 3 follow CREATE_TABLE_1's order
            // of Date, Price and Volume.
            HisPrice.Date = cursor.getInt(1);
            HisPrice.Price = cursor.getInt(2);
            HisPrice.Volume = cursor.getInt(3);
            HisPriceList.add(HisPrice);
        }
        cursor.close();

        return HisPriceList;
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public ArrayList<STRUCT_HIS_EPS> GetHisEPSAll(String ticker)
    {
        ArrayList<STRUCT_HIS_EPS> HisEPSList = new ArrayList<STRUCT_HIS_EPS>();
        String whereClause = HIS_EPS_TICKER + "=?";
        Cursor cursor = database.query(ALAN_TABLE_NAME_2, null, whereClause, new String[]{String.valueOf(ticker)}, null, null, null, null);
        while (cursor.moveToNext())
        {
            STRUCT_HIS_EPS HisEPS = new STRUCT_HIS_EPS();
            // The EPS value comes back from the Price column into the Price field, mirroring
            // InsertHistoryPrice.
            HisEPS.Date = cursor.getInt(1);
            HisEPS.Price = cursor.getInt(2);
            HisEPSList.add(HisEPS);
        }
        cursor.close();

        return HisEPSList;
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public ArrayList<STRUCT_HIS_ROE> GetHisROEAll(String ticker)
    {
        ArrayList<STRUCT_HIS_ROE> HisROEList = new ArrayList<STRUCT_HIS_ROE>();
        String whereClause = HIS_ROE_TICKER + "=?";
        Cursor cursor = database.query(ALAN_TABLE_NAME_3, null, whereClause, new String[]{String.valueOf(ticker)}, null, null, null, null);

        while (cursor.moveToNext())
        {
            STRUCT_HIS_ROE HisROE = new STRUCT_HIS_ROE();
            HisROE.Date = cursor.getInt(1);
            HisROE.Price = cursor.getInt(2);
            HisROEList.add(HisROE);
        }
        cursor.close();

        return HisROEList;
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public ArrayList<STRUCT_FORECAST> GetForPriceAll(String ticker)
    {
        ArrayList<STRUCT_FORECAST> ForPriceList = new ArrayList<STRUCT_FORECAST>();
        String whereClause = FOR_PRICE_TICKER + "=?";
        Cursor cursor = database.query(ALAN_TABLE_NAME_4, null, whereClause, new String[]{String.valueOf(ticker)}, null, null, null, null);
        while (cursor.moveToNext())
        {
            STRUCT_FORECAST ForPrice = new STRUCT_FORECAST();
            // Indexes 1 to 4 follow CREATE_TABLE_4's order of Date, Price, Upper and Lower.
            // Ticker-level Confidence, Rank and Overall were never stored, so they cannot be
            // restored here.
            ForPrice.Date = cursor.getInt(1);
            ForPrice.Price = cursor.getInt(2);
            ForPrice.Upper = cursor.getInt(3);
            ForPrice.Lower = cursor.getInt(4);
            ForPriceList.add(ForPrice);
        }
        cursor.close();

        return ForPriceList;
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public ArrayList<STRUCT_HIS_PRICE> GetGMHistoryAll(String series)
    {
        // Returns the same element type as GetHisPriceAll; the series key itself is not copied
        // onto the elements.
        ArrayList<STRUCT_HIS_PRICE> HisPriceList = new ArrayList<STRUCT_HIS_PRICE>();
        String whereClause = GM_HISTORY_SERIES + "=?";
        Cursor cursor = database.query(ALAN_TABLE_NAME_5, null, whereClause, new String[]{String.valueOf(series)}, null, null, null, null);
        while (cursor.moveToNext())
        {
            STRUCT_HIS_PRICE HisPrice = new STRUCT_HIS_PRICE();
            HisPrice.Date = cursor.getInt(1);
            HisPrice.Price = cursor.getInt(2);
            HisPrice.Volume = cursor.getInt(3);
            HisPriceList.add(HisPrice);
        }
        cursor.close();

        return HisPriceList;
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public ArrayList<STRUCT_FORECAST> GetGMForecastAll(String series)
    {
        // Builds STRUCT_FORECAST entries from indexes 1 to 4. The holder-level Date and Comment
        // are absent because InsertGlobalMacroForecast does not store them.
        ArrayList<STRUCT_FORECAST> ForPriceList = new ArrayList<STRUCT_FORECAST>();
        String whereClause = GM_FORECAST_SERIES + "=?";
        Cursor cursor = database.query(ALAN_TABLE_NAME_6, null, whereClause, new String[]{String.valueOf(series)}, null, null, null, null);
        while (cursor.moveToNext())
        {
            STRUCT_FORECAST ForPrice = new STRUCT_FORECAST();
            ForPrice.Date = cursor.getInt(1);
            ForPrice.Price = cursor.getInt(2);
            ForPrice.Upper = cursor.getInt(3);
            ForPrice.Lower = cursor.getInt(4);
            ForPriceList.add(ForPrice);
        }
        cursor.close();

        return ForPriceList;
    }
    //=================================================================================================

}
