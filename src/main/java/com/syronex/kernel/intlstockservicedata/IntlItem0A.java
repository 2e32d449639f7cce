/*
 * Stores and reloads per-instrument market data in three SQLite tables: one summary row, a set of
 * minute bars and a set of real-time ticks, each row tagged with an internal instrument ID. The
 * constructor gets the database handle, the Insert methods write an in-memory structure inside a
 * transaction, the Get methods clear and refill that same kind of structure, and the Delete
 * methods remove rows by ID or all at once. For minute bars, a DataOK column carries
 * LoadTime/UpdateTime across a save and reload, so later saves skip bars already confirmed. Every
 * method here uses the one shared handle, so close() has to come last.
 */
package com.syronex.kernel.intlstockservicedata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class IntlItem0A {
	// TABLE DATA INFO
	public static final String INTL_TABLE_NAME_1 = "StockData";
	public static final String INTL_TABLE_NAME_2 = "MinuteTick";
	public static final String INTL_TABLE_NAME_3 = "RealTimeTick";

	// TABLE - DATA INFO
	public static final String DATA_INTERNAL_ID = "InternalID";
	/**
	 * Declaration order in CREATE_TABLE_1 fixes column positions, and GetStockData reads by
	 * position (RefPrice at 1 through AskVolume at 14), so adding or reordering columns shifts
	 * those reads.
	 */
	public static final String DATA_REF_PRICE = "RefPrice";
	public static final String DATA_TOTAL_RECORD = "TotalRecord";
	public static final String DATA_TIME = "Time";
	public static final String DATA_SECOND = "Second";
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

	// TABLE - MINUTE TICK
	public static final String MIN_INTERNAL_ID = "InternalID";
	public static final String MIN_SERIAL = "Serial";
	public static final String MIN_TIME = "Time";
	public static final String MIN_VOLUME = "Volume";
	public static final String MIN_OPEN_PRICE = "OpenPrice";
	public static final String MIN_HIGH_PRICE = "HighPrice";
	public static final String MIN_LOW_PRICE = "LowPrice";
	public static final String MIN_CLOSE_PRICE = "ClosePrice";
	public static final String MIN_DATA_OK = "DataOK";

	// TABLE - REAL TIME TICK
	public static final String REAL_INTERNAL_ID = "InternalID";
	public static final String REAL_SERIAL = "Serial";
	public static final String REAL_TIME = "Time";
	public static final String REAL_SECOND = "Second";
	public static final String REAL_PRICE = "Price";
	public static final String REAL_VOLUME = "Volume";
	public static final String REAL_BID_PRICE = "BidPrice";
	public static final String REAL_ASK_PRICE = "AskPrice";

	// TABLE
	public static final String CREATE_TABLE_1 =
		"CREATE TABLE " + INTL_TABLE_NAME_1 + " (" +
		DATA_INTERNAL_ID + " INTEGER, " +
		DATA_REF_PRICE + " INTEGER, " +
		DATA_TOTAL_RECORD + " INTEGER, " +
		DATA_TIME + " INTEGER, " +
		DATA_SECOND + " INTEGER, " +
		DATA_OPEN_PRICE + " INTEGER, " +
		DATA_HIGH_PRICE + " INTEGER, " +
		DATA_LOW_PRICE + " INTEGER, " +
		DATA_CLOSE_PRICE + " INTEGER, " +
		DATA_RECORD_VOLUME + " INTEGER, " +
		DATA_TOTAL_VOLUME + " INTEGER, " +
		DATA_BID_PRICE + " INTEGER, " +
		DATA_ASK_PRICE + " INTEGER, " +
		DATA_BID_VOLUME + " INTEGER, " +
		DATA_ASK_VOLUME + " INTEGER" + ")";

	/**
	 * No key or unique constraint is declared, so one row per (InternalID, Serial) depends on
	 * InsertMinuteTick updating before it inserts; GetMinuteTickData reads Serial at position 1
	 * through DataOK at 8.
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
	 * GetRealTimeTickData reads these columns by position, Serial at 1 through AskPrice at 7;
	 * again no key is declared.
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
	 * Shared by every method; only the two count methods check it for null.
	 */
	private SQLiteDatabase database = null;

	/**
	 * Gets the handle from IntlDataDB0A.getDatabase for the given gateway id.
	 */
	public IntlItem0A(Context appContext, int gwId)
	{
		// DATABASE OPEN
		if (database == null)
			database = IntlDataDB0A.getDatabase(appContext, gwId);
	}

	/**
	 * The field is not reset to null afterwards, so the null guards in the count methods do not
	 * stop later use of the closed handle.
	 */
	public void close()
	{
		database.close();
	}

	/**
	 * Always appends a new row and never replaces one; if an ID has several rows, GetStockData
	 * ends with the values of whichever row the cursor returns last.
	 */
	public void InsertStockData(INTL_STRUCT_STOCK_DATA_INFO pzInfo)
	{
		database.beginTransaction();

		ContentValues valuesData = new ContentValues();
		valuesData.put(DATA_INTERNAL_ID, pzInfo.InternalID);
		valuesData.put(DATA_REF_PRICE, pzInfo.RefPrice);
		valuesData.put(DATA_TOTAL_RECORD, pzInfo.TotalRecord);
		valuesData.put(DATA_TIME, pzInfo.Time);
		valuesData.put(DATA_SECOND, pzInfo.Second);
		valuesData.put(DATA_OPEN_PRICE, pzInfo.Open);
		valuesData.put(DATA_HIGH_PRICE, pzInfo.High);
		valuesData.put(DATA_LOW_PRICE, pzInfo.Low);
		valuesData.put(DATA_CLOSE_PRICE, pzInfo.Close);
		valuesData.put(DATA_RECORD_VOLUME, pzInfo.RecordVolume);
		valuesData.put(DATA_TOTAL_VOLUME, pzInfo.TotalVolume);
		valuesData.put(DATA_BID_PRICE, pzInfo.BidPrice);
		valuesData.put(DATA_ASK_PRICE, pzInfo.AskPrice);
		valuesData.put(DATA_BID_VOLUME, pzInfo.BidVolume);
		valuesData.put(DATA_ASK_VOLUME, pzInfo.AskVolume);
		database.insert(INTL_TABLE_NAME_1, null, valuesData);

		// SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so the
		// transaction is committed even when the row was not stored.
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	public void InsertMinuteTick(INTL_STRUCT_STOCK_MINUTE_TICK pzInfo)
	{
		// Item is walked by index with keyAt, so keys come in ascending order and get(serial)
		// looks up the same entry.
		int count = pzInfo.Item.size();
		int serial;
		String where;
		database.beginTransaction();

		for (int i = 0; i < count; i++)
		{
			serial = pzInfo.Item.keyAt(i);
			// Negative keys are skipped and never stored.
			if (serial < 0) continue;

			INTL_STRUCT_STOCK_MINUTE_TICK_ITEM item = pzInfo.Item.get(serial);
			// Only bars newer than LoadTime are written: with LoadTime 931, serial 931 is skipped
			// and 932 is written; with LoadTime -1 every non-negative serial passes.
			if ((item.Serial > pzInfo.LoadTime) == false) continue;

			// Strictly greater: with UpdateTime 935, serial 934 stores 1 and serial 935 stores 0,
			// so the bar at UpdateTime itself is reloaded as unconfirmed.
			int dataOK = (pzInfo.UpdateTime > item.Serial) ? 1 : 0;

			// NewData items are inserted without checking for an existing row with the same
			// serial.
			if (item.NewData)
			{
				ContentValues valuesData = new ContentValues();
				valuesData.put(MIN_INTERNAL_ID, pzInfo.InternalID);
				valuesData.put(MIN_SERIAL, item.Serial);
				valuesData.put(MIN_TIME, item.Time);
				valuesData.put(MIN_VOLUME, item.Volume);
				valuesData.put(MIN_OPEN_PRICE, item.Open);
				valuesData.put(MIN_HIGH_PRICE, item.High);
				valuesData.put(MIN_LOW_PRICE, item.Low);
				valuesData.put(MIN_CLOSE_PRICE, item.Close);
				valuesData.put(MIN_DATA_OK, dataOK);
				database.insert(INTL_TABLE_NAME_2, null, valuesData);
			}
			else
			{
				ContentValues valuesData = new ContentValues();
				valuesData.put(MIN_INTERNAL_ID, pzInfo.InternalID);
				valuesData.put(MIN_SERIAL, item.Serial);
				valuesData.put(MIN_TIME, item.Time);
				valuesData.put(MIN_VOLUME, item.Volume);
				valuesData.put(MIN_OPEN_PRICE, item.Open);
				valuesData.put(MIN_HIGH_PRICE, item.High);
				valuesData.put(MIN_LOW_PRICE, item.Low);
				valuesData.put(MIN_CLOSE_PRICE, item.Close);
				valuesData.put(MIN_DATA_OK, dataOK);
				where = MIN_INTERNAL_ID + "=" + pzInfo.InternalID + " AND " + MIN_SERIAL + "=" + item.Serial;
				// update returns the number of rows changed; zero means no stored row has this ID
				// and serial, so the bar is inserted instead.
				if(database.update(INTL_TABLE_NAME_2, valuesData, where, null) == 0)
					database.insert(INTL_TABLE_NAME_2, null, valuesData);
			}
		}

		database.setTransactionSuccessful();
		database.endTransaction();
	}

	public void InsertRealTimeTick(INTL_STRUCT_STOCK_REAL_TIME_TICK pzInfo)
	{
		int count = pzInfo.Item.size();
		int serial;
		String where;
		database.beginTransaction();

		for (int i = 0; i < count; i++)
		{
			// Same ascending key walk and negative-key skip as the minute loop, but there is no
			// LoadTime filter here.
			serial = pzInfo.Item.keyAt(i);
			if (serial < 0) continue;

			INTL_STRUCT_STOCK_REAL_TIME_TICK_ITEM item = pzInfo.Item.get(serial);

			// Items flagged neither NewData nor Update are not written.
			if (item.NewData)
			{
				ContentValues valuesData = new ContentValues();
				valuesData.put(REAL_INTERNAL_ID, pzInfo.InternalID);
				valuesData.put(REAL_SERIAL, item.Serial);
				valuesData.put(REAL_TIME, item.Time);
				valuesData.put(REAL_SECOND, item.Second);
				valuesData.put(REAL_PRICE, item.Price);
				valuesData.put(REAL_VOLUME, item.Volume);
				valuesData.put(REAL_BID_PRICE, item.BidPrice);
				valuesData.put(REAL_ASK_PRICE, item.AskPrice);
				database.insert(INTL_TABLE_NAME_3, null, valuesData);
			}
			else if (item.Update)
			{
				// Unlike the minute bars, there is no insert fallback: if no row matches the ID
				// and serial, the update changes nothing and the tick is not stored.
				ContentValues valuesData = new ContentValues();
				valuesData.put(REAL_INTERNAL_ID, pzInfo.InternalID);
				valuesData.put(REAL_SERIAL, item.Serial);
				valuesData.put(REAL_TIME, item.Time);
				valuesData.put(REAL_SECOND, item.Second);
				valuesData.put(REAL_PRICE, item.Price);
				valuesData.put(REAL_VOLUME, item.Volume);
				valuesData.put(REAL_BID_PRICE, item.BidPrice);
				valuesData.put(REAL_ASK_PRICE, item.AskPrice);
				where = REAL_INTERNAL_ID + "=" + pzInfo.InternalID + " AND " + REAL_SERIAL + "=" + item.Serial;
				database.update(INTL_TABLE_NAME_3, valuesData, where, null);
			}
		}

		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * Removes every summary row for the ID, including duplicates left by repeated InsertStockData
	 * calls.
	 */
	public void DeleteStockData(int internalID)
	{
		String where;
		where = DATA_INTERNAL_ID + "=" + internalID;
		database.delete(INTL_TABLE_NAME_1, where, null);
	}

	public void DeleteMinuteTick(int internalID)
	{
		String where;
		where = MIN_INTERNAL_ID + "=" + internalID;
		database.delete(INTL_TABLE_NAME_2, where, null);
	}

	public void DeleteRealTimeTick(int internalID)
	{
		String where;
		where = REAL_INTERNAL_ID + "=" + internalID;
		database.delete(INTL_TABLE_NAME_3, where, null);
	}

	/**
	 * The three deletes run without a transaction, so each one commits on its own.
	 */
	public void DeleteAll()
	{
		database.delete(INTL_TABLE_NAME_1, null, null);
		database.delete(INTL_TABLE_NAME_2, null, null);
		database.delete(INTL_TABLE_NAME_3, null, null);
	}

	/**
	 * Fetches all matching rows just to count them; an empty result leaves moveToNext false and
	 * returns 0.
	 */
	public int GetMinuteTickCount(int internalID)
	{
		int count = 0;
		String where;

		// A zero count is also returned when the handle was never set.
		if (database == null) return 0;

		where = MIN_INTERNAL_ID + "=" + internalID;
		Cursor cursor = database.query(INTL_TABLE_NAME_2, null, where, null, null, null, null, null);

		if (cursor.moveToNext())
			count = cursor.getCount();

		cursor.close();

		return count;
	}

	public int GetRealTimeTickCount(int internalID)
	{
		int count = 0;
		String where;

		if (database == null) return 0;

		where = REAL_INTERNAL_ID + "=" + internalID;
		Cursor cursor = database.query(INTL_TABLE_NAME_3, null, where, null, null, null, null, null);

		if (cursor.moveToNext())
			count = cursor.getCount();

		cursor.close();

		return count;
	}

	/**
	 * Column 0 (InternalID) is not read back; if no row matches, pzInfo keeps whatever values it
	 * had before the call.
	 */
	public void GetStockData(INTL_STRUCT_STOCK_DATA_INFO pzInfo)
	{
		String where = DATA_INTERNAL_ID + "=" + pzInfo.InternalID;
		Cursor cursor = database.query(INTL_TABLE_NAME_1, null, where, null, null, null, null, null);

		while (cursor.moveToNext())
		{
			pzInfo.RefPrice = cursor.getInt(1);
			pzInfo.TotalRecord = cursor.getInt(2);
			pzInfo.Time = cursor.getInt(3);
			pzInfo.Second = cursor.getInt(4);
			pzInfo.Open = cursor.getInt(5);
			pzInfo.High = cursor.getInt(6);
			pzInfo.Low = cursor.getInt(7);
			pzInfo.Close = cursor.getInt(8);
			// Volume columns are read with getLong, while prices and times use getInt.
			pzInfo.RecordVolume = cursor.getLong(9);
			pzInfo.TotalVolume = cursor.getLong(10);
			pzInfo.BidPrice = cursor.getInt(11);
			pzInfo.AskPrice = cursor.getInt(12);
			pzInfo.BidVolume = cursor.getLong(13);
			pzInfo.AskVolume = cursor.getLong(14);
		}

		cursor.close();
	}

	public void GetMinuteTickData(INTL_STRUCT_STOCK_MINUTE_TICK pzInfo)
	{
		String where = MIN_INTERNAL_ID + "=" + pzInfo.InternalID;
		Cursor cursor = database.query(INTL_TABLE_NAME_2, null, where, null, null, null, null, null);

		// Both marks start at -1, so if no stored row has DataOK set, the next InsertMinuteTick
		// writes every non-negative serial again.
		pzInfo.LoadTime = -1;
		pzInfo.UpdateTime = -1;
        pzInfo.Item.clear();
        
		while (cursor.moveToNext())
		{
			INTL_STRUCT_STOCK_MINUTE_TICK_ITEM item = new INTL_STRUCT_STOCK_MINUTE_TICK_ITEM();
			item.Serial = cursor.getInt(1);
			item.Time = cursor.getInt(2);
			item.Volume = cursor.getLong(3);
			item.Open = cursor.getInt(4);
			item.High = cursor.getInt(5);
			item.Low = cursor.getInt(6);
			item.Close = cursor.getInt(7);
			int dataok = cursor.getInt(8);
			// Rows are keyed by serial; SparseArray.append is tuned for keys arriving in ascending
			// order, and the query gives no ORDER BY.
			pzInfo.Item.append(item.Serial, item);
            // Both marks end as the largest serial among DataOK rows and so are equal after a
            // load: rows 930 (ok), 931 (ok) and 932 (not ok) give 931, and the next save skips up
            // to 931 and rewrites 932.
            if (dataok == 1)
			{
				if (pzInfo.LoadTime < item.Serial)
					pzInfo.LoadTime = item.Serial;
				if (pzInfo.UpdateTime < item.Serial)
					pzInfo.UpdateTime = item.Serial;
			}
		}

		cursor.close();
	}

	public void GetRealTimeTickData(INTL_STRUCT_STOCK_REAL_TIME_TICK pzInfo)
	{
		String where = REAL_INTERNAL_ID + "=" + pzInfo.InternalID;
		Cursor cursor = database.query(INTL_TABLE_NAME_3, null, where, null, null, null, null, null);

		// Existing items are dropped first, so the structure holds exactly the stored ticks for
		// this ID afterwards.
		pzInfo.Item.clear();

		while (cursor.moveToNext())
		{
			INTL_STRUCT_STOCK_REAL_TIME_TICK_ITEM item = new INTL_STRUCT_STOCK_REAL_TIME_TICK_ITEM();
			item.Serial = cursor.getInt(1);
			item.Time = cursor.getInt(2);
			item.Second = cursor.getInt(3);
			item.Price = cursor.getInt(4);
			item.Volume = cursor.getLong(5);
			item.BidPrice = cursor.getInt(6);
			item.AskPrice = cursor.getInt(7);
			pzInfo.Item.append(item.Serial, item);
		}

		cursor.close();
	}
}
