/*
 * Keeps, for each app id, the set of selected market and category rows in one SQLite table named
 * range, and turns a packed range selector into a stock query condition. An instance must call
 * open() before any read or write and close() afterwards, because every instance method works on
 * the database field that open() sets. Writes replace an app's rows by deleting and then inserting
 * inside one transaction. The two static methods open their own helper to dump the whole table to
 * flat numbered JSON keys or to reload it from them, and rangeSel2Query does not touch the
 * database.
 */
package com.syronex.kernel.stkseldb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syronex.kernel.serviceapi.ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class StkRangeDB 
{
	/**
	 * onCreate seeds one default row for each id from MIN_APP_ID to MAX_APP_ID, so a new app id
	 * above 13 gets no default row unless MAX_APP_ID is raised.
	 */
	public static final int MIN_APP_ID = 1;
	public static final int MAX_APP_ID = 13;
	public static final int APP_SMART_BOOK = 1;
	public static final int APP_SMART_SELECT = 2;
	public static final int APP_REALTIME_SELECT = 3;
	public static final int APP_REALTIME_STOCK = 4;
	public static final int APP_TRAFFIC_LIGHT = 5;
	public static final int APP_HOT_RANK = 6;
	public static final int APP_TREND_RANK = 7;
	public static final int APP_STOCK_CALENDAR = 8;
	public static final int APP_SMART_CHEATS = 9;
	public static final int APP_WHIRLWIND = 10;
	public static final int APP_CHIPS_ANALYSIS = 11;
	public static final int APP_STK_OPTION = 12;
	public static final int APP_STK_K_LINE_SEL = 13;
	
	public static final int PRESS_BUTTON_OK = 1;
	public static final int PRESS_BUTTON_NO = 2;
	/**
	 * These values match the literals used in rangeSel2Query: 0x0004 is the extra category added
	 * there, 0x000F masks the scope bits and 0x0010 is the warrant bit.
	 */
	public static final int CATEGORY_WARRANT = 0x0004; 
	public static final int RANGE_MARKET_MASK = 0x000F;
	public static final int RANGE_WARRANT_MASK = 0x0010;
	
	private static class RangeDbHelper extends SQLiteOpenHelper 
	{
		
	    RangeDbHelper(Context context) 
	    {
			// Schema version 2; any version change runs onUpgrade, which drops the table and
			// reseeds it.
			super(context, "stkrange.db" , null, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			// The table creation and the seed rows share one transaction, so if an exception is
			// caught and only printed, nothing is marked successful and all of it is rolled back
			// together.
			db.beginTransaction();
			try
			{
				// The columns have no declared types, and the primary key covers all five, so only
				// a fully identical row counts as a duplicate.
				db.execSQL("CREATE TABLE range(market, category, ap, AMPMFlag, OptionPMFlag, "
						+ " PRIMARY KEY (market, category, ap, AMPMFlag, OptionPMFlag))");
				for (int id = MIN_APP_ID ; id <= MAX_APP_ID; id++)
				{
					ContentValues initialValues = new ContentValues();
					// Every id except APP_STK_OPTION gets market 1, category 0x7ffe and both flags
					// false; APP_STK_OPTION gets market 0, category 0 and both flags true.
					if( id == APP_CHIPS_ANALYSIS ){
						initialValues.put("market", 1 );
						initialValues.put("category", (short) 0x7ffe );
						initialValues.put("AMPMFlag", false );
						initialValues.put("OptionPMFlag", false );
					}else if( id == APP_STK_OPTION ){
						initialValues.put("market", 0 );
						initialValues.put("category", 0 );
						initialValues.put("AMPMFlag", true );
						initialValues.put("OptionPMFlag", true );
					}
					else{
						initialValues.put("market", 1 );
						initialValues.put("category", (short) 0x7ffe );
						initialValues.put("AMPMFlag", false );
						initialValues.put("OptionPMFlag", false );
					}
					initialValues.put("ap", id );
					db.insert("range", null, initialValues);
				}
				
				db.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				db.endTransaction();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			// Upgrading discards every saved selection and restores the seeded defaults.
			db.execSQL("DROP TABLE IF EXISTS range");
			onCreate(db);
		}

		@Override
		public void onOpen(SQLiteDatabase db) 
		{
		}
	}
	
	private SQLiteDatabase database;
	private RangeDbHelper helper;
	private Context context;
	
	public StkRangeDB(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Builds a new helper on each call and retries getWritableDatabase once after closing it; if
	 * the retry also fails, the exception reaches the caller. Returning this allows new
	 * StkRangeDB(ctx).open().
	 */
	public StkRangeDB open() throws SQLException 
	{
		helper = new RangeDbHelper(context);
		try
		{
			database = helper.getWritableDatabase();
		}
		catch (Exception e)
		{
			// retry once after closing the helper
			e.printStackTrace();
			helper.close();
			database = helper.getWritableDatabase();
		}
		return this;
	}
	
	/**
	 * Closing the helper also closes the database it handed out, so later reads and writes see
	 * isOpen() false and return false; calling this before open() fails because helper is still
	 * null.
	 */
	public void close() 
	{
		helper.close();     
	}
	
	/**
	 * Clears the list first, then fills it with this ap's rows in ascending market order, each
	 * marked selected. It returns false only when the database is closed; a query error is printed
	 * and the method still returns true with the rows added so far.
	 */
	public boolean readSelectedList( int ap, ArrayList<CategoryItem> selectedList)
	{
		selectedList.clear();
		if (!database.isOpen()) return false;
		Cursor cursor = null;

		try
		{
        cursor = database.rawQuery(
        		"SELECT market, category, AMPMFlag, OptionPMFlag FROM range WHERE ap=" + ap + " ORDER BY market ASC"		
        		, null);
		if (cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false)
			{
				CategoryItem item = new CategoryItem();
				item.selected = true;
				// Market is narrowed to a byte and category to a short; the seeded 0x7ffe (32766)
				// still fits in a short. The flags are stored as 1 or 0, so > 0 turns them back
				// into booleans.
				item.market = (byte) cursor.getInt(0);
				item.category = (short) cursor.getInt(1);
				item.AMPMFlag = cursor.getInt(2) > 0;
				item.OptPMFlag = cursor.getInt(3) > 0;
				
				selectedList.add(item);
				
				cursor.moveToNext();
			}
		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
				
			}
		}
		
		return true;
	}

	/**
	 * Returns this ap's rows for the given market plus any rows stored with market 0, and tags
	 * every item with the requested market. For example, ap 12 with market 1 returns the seeded
	 * market 0, category 0 row as market 1.
	 */
	public boolean readSelectedList( int ap, int market, ArrayList<CategoryItem> selectedList)
	{
		selectedList.clear();
		if (!database.isOpen()) return false;
		Cursor cursor = null;

		try
		{
        cursor = database.rawQuery(
        		String.format("SELECT category, AMPMFlag, OptionPMFlag FROM range WHERE ap=%d AND (market=%d OR market=0)", ap, market)		
        		, null);
		if (cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			// A do-while is safe here only because getCount() > 0 guarantees a first row.
			do
			{
				CategoryItem item = new CategoryItem();
				item.selected = true;
				item.market = (byte) market;
				item.category = (short) cursor.getInt(0);
				item.AMPMFlag = cursor.getInt(1) > 0;
				item.OptPMFlag = cursor.getInt(2) > 0;
				
				selectedList.add(item);
				
				cursor.moveToNext();
			}
			while (cursor.isAfterLast() == false);
		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		
		return true;
	}
	
	/**
	 * A null list leaves the stored rows untouched and returns true, while an empty list deletes
	 * all rows for this ap. If an insert throws, the transaction is not marked successful and the
	 * earlier rows come back.
	 */
	public boolean writeSelectedList( int ap, ArrayList<CategoryItem> selectedList )
	{
		if (!database.isOpen()) return false;
		
		if( selectedList == null )
			return true;

		int count = selectedList.size();
		
		database.beginTransaction();
		try
		{
			database.execSQL("DELETE FROM range WHERE ap=" + ap);
			for (int i = 0; i < count; i++)
			{
				CategoryItem item = selectedList.get(i);
				ContentValues initialValues = new ContentValues();
				initialValues.put("market", item.market);
				initialValues.put("category", item.category);
				initialValues.put("ap", ap);
				initialValues.put("AMPMFlag", item.AMPMFlag ? 1 : 0);
				initialValues.put("OptionPMFlag", item.OptPMFlag ? 1 : 0);
				// insert reports a primary-key clash by returning -1 instead of throwing, so a
				// duplicate item is skipped and the rest are still written.
				database.insert("range", null, initialValues);
			}
			
			database.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			database.endTransaction();
		}
		
		return true;
	}
	
	/**
	 * Deletes this ap's rows for the given market and for market 0, then inserts each item under
	 * its own market field rather than the market argument. A market 0 row that was read through
	 * the matching overload comes back tagged as market 1, so writing it back stores it under
	 * market 1.
	 */
	public boolean writeSelectedList( int ap, int market, ArrayList<CategoryItem> selectedList )
	{
		if (!database.isOpen()) return false;
		
		if( selectedList == null )
			return true;

		int count = selectedList.size();
		
		database.beginTransaction();
		try
		{
			database.execSQL(String.format("DELETE FROM range WHERE ap=%d AND (market=%d OR market=0)", ap, market));
			for (int i = 0; i < count; i++)
			{
				CategoryItem item = selectedList.get(i);
				ContentValues initialValues = new ContentValues();
				initialValues.put("market", item.market);
				initialValues.put("category", item.category);
				initialValues.put("ap", ap);
				initialValues.put("AMPMFlag", item.AMPMFlag ? 1 : 0);
				initialValues.put("OptionPMFlag", item.OptPMFlag ? 1 : 0);
				database.insert("range", null, initialValues);
			}
			
			database.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			database.endTransaction();
		}
		
		return true;
	}
	
	/**
	 * Reads the columns by index, which follows the creation order market, category, ap, AMPMFlag,
	 * OptionPMFlag. For example, two rows give Count 2 and keys market0 through OptionPMFlag0,
	 * then market1 through OptionPMFlag1.
	 */
	public static JSONObject GetJSONObject(Context context)
	{
		RangeDbHelper helper = new RangeDbHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		
		JSONObject jObject = new JSONObject();
		Cursor cursor = null;
		try
		{
			cursor = db.rawQuery("SELECT * FROM range", null);
			int count = cursor.getCount();
			
			jObject.put("Count", count);
			if (count > 0)
			{
				int i = 0;
				
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false)
				{
					jObject.put("market" + i, cursor.getInt(0));
					jObject.put("category" + i, cursor.getInt(1));
					jObject.put("ap" + i, cursor.getInt(2));
					jObject.put("AMPMFlag" + i, cursor.getInt(3));
					jObject.put("OptionPMFlag" + i, cursor.getInt(4));
					i++;
					cursor.moveToNext();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		// Closes only the helper opened here; it does not touch an instance's own connection.
		db.close();
		helper.close();
		
		return jObject;
	}
	
	/**
	 * Empties the whole table before it reads Count, and there is no transaction. So a missing
	 * Count or a missing numbered key leaves the table empty or holding only the rows inserted so
	 * far, and the method returns false.
	 */
	public static boolean RestoreFromJSONObject(Context context, JSONObject jObject)
	{
		boolean result = false;
		RangeDbHelper helper = new RangeDbHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db == null) return false;
		
		try
		{
			db.execSQL("DELETE FROM range");
			int count = jObject.getInt("Count");
			for (int i = 0; i < count; i++)
			{
				ContentValues initialValues = new ContentValues();
				initialValues.put("market", jObject.getInt("market" + i));
				initialValues.put("category", jObject.getInt("category" + i));
				initialValues.put("ap", jObject.getInt("ap" + i));
				initialValues.put("AMPMFlag", jObject.getInt("AMPMFlag" + i));
				initialValues.put("OptionPMFlag", jObject.getInt("OptionPMFlag" + i));
				db.insert("range", null, initialValues);
			}
			result = true;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		db.close();
		helper.close();
		
		return result;
	}

	/**
	 * The low four bits pick the scope and bit 0x10 adds category 0x0004 after each 0x0400 entry.
	 * A scope of 3 only sets the favourite flag, 0 means market 0, 1 means market 1, and any other
	 * value means both. For example, 0x12 gives s = 2 with the warrant bit set, so the entries are
	 * (0,0x0400), (0,0x0004), (1,0x0400), (1,0x0004) and nCategoryCount is 4.
	 */
	public static ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION rangeSel2Query(int rangeSel) {
		int s = rangeSel & 0xf;
		boolean includeWarrant = (rangeSel & 0x10) > 0;
		ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION stCond = new ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION();
		// The count doubles as the next free index into CateGoryList, so it must start at 0 before
		// any entry is written.
		stCond.nCategoryCount = 0;
		stCond.bFaveStockFlag = false;
		if( s == 3 ){
			stCond.bFaveStockFlag = true;
		}else if( s == 0 ){
			stCond.CateGoryList[stCond.nCategoryCount].dwMarketID = 0;
			stCond.CateGoryList[stCond.nCategoryCount].dwCategoryID = 0x0400;
			stCond.nCategoryCount++;
			if( includeWarrant ){
				stCond.CateGoryList[stCond.nCategoryCount].dwMarketID = 0;
				stCond.CateGoryList[stCond.nCategoryCount].dwCategoryID = 0x0004;
				stCond.nCategoryCount++;
			}
		}else if( s == 1 ){
			stCond.CateGoryList[stCond.nCategoryCount].dwMarketID = 1;
			stCond.CateGoryList[stCond.nCategoryCount].dwCategoryID = 0x0400;
			stCond.nCategoryCount++;
			if( includeWarrant ){
				stCond.CateGoryList[stCond.nCategoryCount].dwMarketID = 1;
				stCond.CateGoryList[stCond.nCategoryCount].dwCategoryID = 0x0004;
				stCond.nCategoryCount++;
			}
		}else{
			stCond.CateGoryList[stCond.nCategoryCount].dwMarketID = 0;
			stCond.CateGoryList[stCond.nCategoryCount].dwCategoryID = 0x0400;
			stCond.nCategoryCount++;
			if( includeWarrant ){
				stCond.CateGoryList[stCond.nCategoryCount].dwMarketID = 0;
				stCond.CateGoryList[stCond.nCategoryCount].dwCategoryID = 0x0004;
				stCond.nCategoryCount++;
			}
			stCond.CateGoryList[stCond.nCategoryCount].dwMarketID = 1;
			stCond.CateGoryList[stCond.nCategoryCount].dwCategoryID = 0x0400;
			stCond.nCategoryCount++;
			if( includeWarrant ){
				stCond.CateGoryList[stCond.nCategoryCount].dwMarketID = 1;
				stCond.CateGoryList[stCond.nCategoryCount].dwCategoryID = 0x0004;
				stCond.nCategoryCount++;
			}
		}
		return stCond;
	}
	
}
