/*
 * Keeps rate settings in the MiscSettings SQLite table and mirrors up to 100 of them, oldest date
 * first, in mAllSettings. A row is matched by account, sort number and effective date. Rows with
 * AccountID -1 and Date 0 are fallbacks that GetSettingRate reads when an account has no row in
 * effect. The add, update, delete and clean methods each change the table and then call
 * loadSettings, so mAllSettings and mSettingRecs follow the table after each call. The constructor
 * seeds the ten fallback rows when the table is empty, and ClearSQLDB deletes and recreates the
 * whole database file.
 */
package com.syronex.kernel.stkmfile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

public class StkmMiscSettings {

	/**
	 * Handle from the shared helper; ClearSQLDB replaces it after deleting the database file.
	 */
	private SQLiteDatabase database;
	private StkmSQLDBHelper Helper;
	private Context context;
	
	/**
	 * The constructor creates all 100 slots, and loadSettings overwrites their fields in place, so
	 * slots at or past mSettingRecs keep values from earlier loads.
	 */
	public STKM_SETTINGS [] mAllSettings = new STKM_SETTINGS[100];
	/**
	 * Count of valid leading entries in mAllSettings, clamped to 100.
	 */
	public int mSettingRecs;
	/**
	 * Rows read by the latest GetSettingRate call, newest first, with account rows before fallback
	 * rows, up to and including the matching row.
	 */
	protected ArrayList<STKM_SETTINGS> mSettingsBySort = new ArrayList<STKM_SETTINGS>();
	
	public StkmMiscSettings(Context accontext) { 

		// DB Helper is Single Instance 
		context = accontext;
		Helper = StkmSQLDBHelper.getInstance( context );
		
		// If the first open throws, one retry is made; a second failure propagates out of the
		// constructor.
		try {
			database = Helper.getWritableDatabase();
		} catch (Exception e) { 
			database = Helper.getWritableDatabase();
		}
	
		// The slots must exist before loadSettings runs, because it assigns into them rather than
		// creating objects.
		for ( int Idx=0; Idx < 100; Idx++) 
			mAllSettings[Idx] = new STKM_SETTINGS();		
		
		Cursor cursor = database.rawQuery(
				" select * from " + StkmSQLDBHelper.STKM_TABLE_SETTINGS  , null);

		
		int rows = cursor.getCount();
		
		// An empty table is seeded with the ten fallback rows. AddDefaultSettings reloads after
		// each row, and the loadSettings below runs in both branches.
		if ( rows == 0 )  {
			cursor.close();
			AddDefaultSettings();
		} else 
			cursor.close();
		
		loadSettings(); 
		
	}

	public void Close() { 
		mAllSettings = null;
	}

	
	/**
	 * Reads the whole table ordered by Date ascending and copies columns by position into the
	 * existing slots; the positions follow the table's creation order (_IDX, AccountID, BrokerID,
	 * Sort, Date, Rate).
	 */
	private void loadSettings() {
	
		try {
			  
			
			Cursor cursor = database.rawQuery(
					" select * from " + StkmSQLDBHelper.STKM_TABLE_SETTINGS + " order by Date asc", null);
	
			mSettingRecs = cursor.getCount();
			
			if ( mSettingRecs > 0) {			
			
				cursor.moveToFirst();
				
				// Stops at 100 even when the table holds more rows; the extra rows remain in the
				// table but not in the cache.
				for ( int Idx=0; Idx < mSettingRecs && Idx < 100; Idx++) {
					mAllSettings[Idx].RecIdx = cursor.getInt(0);
					mAllSettings[Idx].AccountID = cursor.getInt(1);
					mAllSettings[Idx].BrokerID = cursor.getString(2).toCharArray();
					mAllSettings[Idx].Sort = cursor.getInt(3);
					mAllSettings[Idx].Date = cursor.getInt(4);
					mAllSettings[Idx].Rate = cursor.getInt(5);
					
					cursor.moveToNext();
				}
			}
			
			cursor.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The clamp keeps callers inside the array; for example, 130 rows leave mSettingRecs at
		// 100.
		if ( mSettingRecs > 100 )
			mSettingRecs = 100;
		
	}

	/**
	 * Sets RefSet.Rate to the rate in effect on RefSet.Date for RefSet's AccountID and Sort, and
	 * returns true when one is found. Rows arrive newest first, so the first row whose Date is not
	 * after RefSet.Date wins: with rows dated 300, 200 and 0 and RefSet.Date 250, it skips 300 and
	 * takes the 200 row. With no match it repeats the search over the AccountID -1 rows for the
	 * same Sort.
	 */
	public boolean GetSettingRate( STKM_SETTINGS RefSet) {
		
		boolean AccountSet = false;
		
		String where = "select * from " + StkmSQLDBHelper.STKM_TABLE_SETTINGS + " where "
                + "AccountID = " + RefSet.AccountID + " and Sort = " + RefSet.Sort + " order by Date desc";

		if ( database == null )
			return false;
		Cursor cursor = database.rawQuery( where, null);
		int Rows = cursor.getCount();
		
		// Cleared once per call, so the list keeps the rows read in both passes.
		mSettingsBySort.clear();
		
		if ( Rows > 0) {
			
			cursor.moveToFirst();
			
			for ( int Idx=0; Idx < Rows; Idx++) {
			
				STKM_SETTINGS NewOne = new STKM_SETTINGS();
				NewOne.RecIdx = cursor.getInt(0);
				NewOne.AccountID = cursor.getInt(1);
				NewOne.BrokerID = cursor.getString(2).toCharArray();
				NewOne.Sort = cursor.getInt(3);
				NewOne.Date = cursor.getInt(4);
				NewOne.Rate = cursor.getInt(5);
				
				mSettingsBySort.add( NewOne );
				
				// Dates are compared as plain integers, and the break stops the scan at the first
				// match.
				if ( RefSet.Date >= cursor.getInt(4)  ) {
					RefSet.Rate = cursor.getInt(5);
					AccountSet = true;
					break;
				} else 
					cursor.moveToNext();
				
			}
		}
		
		cursor.close();
		
		
		// Fallback pass. The seeded rows have Date 0, so any RefSet.Date of 0 or more matches the
		// newest fallback row for that Sort when one exists.
		if ( !AccountSet ) {
			
			where = "select * from " + StkmSQLDBHelper.STKM_TABLE_SETTINGS + " where "
	                + "AccountID = -1  and Sort = " + RefSet.Sort + " order by Date desc";
			
			cursor = database.rawQuery( where, null);
			Rows = cursor.getCount();
			
			if ( Rows > 0) {
				
				cursor.moveToFirst();
				
				for ( int Idx=0; Idx < Rows; Idx++) {
				
					STKM_SETTINGS NewOne = new STKM_SETTINGS();
					NewOne.RecIdx = cursor.getInt(0);
					NewOne.AccountID = cursor.getInt(1);
					NewOne.BrokerID = cursor.getString(2).toCharArray();
					NewOne.Sort = cursor.getInt(3);
					NewOne.Date = cursor.getInt(4);
					NewOne.Rate = cursor.getInt(5);
					
					mSettingsBySort.add( NewOne );
					
					if ( RefSet.Date >= cursor.getInt(4)  ) {
						RefSet.Rate = cursor.getInt(5);
						AccountSet = true;
						break;
					} else 
						cursor.moveToNext();
					
				}
			}
			
			cursor.close();
				
		}
		
		// On false, RefSet.Rate is left unchanged.
		return AccountSet;
	}

	/**
	 * Upserts by the triple AccountID, Sort and Date. An existing row gets only its Rate replaced
	 * and keeps its BrokerID; otherwise a full row is inserted. The cache is reloaded afterwards.
	 */
	public void AddOneSetting( STKM_SETTINGS NewSet ) {
	
		String where = "select * from " + StkmSQLDBHelper.STKM_TABLE_SETTINGS + 
               " where AccountID = " + NewSet.AccountID + " and Sort = " + NewSet.Sort + " and Date = " + NewSet.Date;
		
		Cursor cursor = database.rawQuery( where, null);
		
		if (cursor.getCount() > 0) {
			
			cursor.moveToFirst();

			// Column 0 is _IDX, the row key that the update targets.
			int Idx = cursor.getInt(0);
			
			ContentValues values = new ContentValues();
			
			values.put("Rate", NewSet.Rate);
			
			String whereClause = "_IDX = " + Idx;
			
			database.update(StkmSQLDBHelper.STKM_TABLE_SETTINGS, values, whereClause, null);
		        
		} else {
			
			ContentValues values = new ContentValues();
	    	
	    	values.put("AccountID",  NewSet.AccountID);
	    	values.put("BrokerID", String.valueOf( NewSet.BrokerID ));
	    	values.put("Sort", NewSet.Sort);
	    	values.put("Date", NewSet.Date);
	    	values.put("Rate", NewSet.Rate);


	    	// insert database;
	    	
			database.insert(StkmSQLDBHelper.STKM_TABLE_SETTINGS, null, values);
		
		}
		cursor.close();
		
		loadSettings();
		
	}
	
	/**
	 * Rewrites every column except _IDX in the row whose _IDX equals UpdSet.RecIdx. An unknown
	 * RecIdx changes nothing, but the cache is still reloaded.
	 */
	public void UpdateOneSetting( STKM_SETTINGS UpdSet ) {
		
		String where = "select * from " + StkmSQLDBHelper.STKM_TABLE_SETTINGS + " where _IDX = " + UpdSet.RecIdx;


		Cursor cursor = database.rawQuery( where, null);
		
		if (cursor.getCount() > 0) {
			
			cursor.moveToFirst();
			
			
			
	    	ContentValues values = new ContentValues();
	    	
	    	values.put("AccountID",  UpdSet.AccountID);
	    	values.put("BrokerID", String.valueOf( UpdSet.BrokerID ));
	    	values.put("Sort", UpdSet.Sort);
	    	values.put("Date", UpdSet.Date);
	    	values.put("Rate", UpdSet.Rate);

	    	String whereClause = "_IDX = " + UpdSet.RecIdx;
	    	
	    	database.update(StkmSQLDBHelper.STKM_TABLE_SETTINGS, values, whereClause, null);
		        
		} 
		cursor.close();
		
		loadSettings();


	}
	
	/**
	 * Deletes by _IDX, which is the RecIdx loaded into the cache; a missing index deletes nothing.
	 */
	public void DeleteOneSetting( int RecIdx ) {
		String sqlC = "delete from " + StkmSQLDBHelper.STKM_TABLE_SETTINGS
	              + " where _IDX = " + RecIdx;
		
		database.execSQL(sqlC);
		
		loadSettings();
		
	}

	/**
	 * Empties the table and then re-seeds the fallback rows, so GetSettingRate can still find a
	 * fallback afterwards.
	 */
	public void CleanAll() {

		String sqlC = "delete from " + StkmSQLDBHelper.STKM_TABLE_SETTINGS;
		database.execSQL(sqlC);
		
		AddDefaultSettings();
		
		loadSettings();
	}
	
	/**
	 * Inserts ten fallback rows with AccountID -1 and Date 0, one for each Sort from 1 to 10.
	 * Reusing one object works because each AddOneSetting call copies its fields into
	 * ContentValues before the next assignment. A fallback row already present for a Sort gets its
	 * Rate reset rather than a duplicate row.
	 */
	public void AddDefaultSettings() {
	
		STKM_SETTINGS NewSet = new STKM_SETTINGS();
		
		NewSet.AccountID = -1;
		NewSet.BrokerID = "000".toCharArray();
		NewSet.Date = 0;
		NewSet.Sort = 1;
		NewSet.Rate = 99000;
		
		AddOneSetting( NewSet );
		
		NewSet.Sort = 2;
		NewSet.Rate = 25000;
		
		AddOneSetting( NewSet );
		
		NewSet.Sort = 3;
		NewSet.Rate = 650;
		
		AddOneSetting( NewSet );
		
		NewSet.Sort = 4;
		NewSet.Rate = 600000;
		
		AddOneSetting( NewSet );
		
		NewSet.Sort = 5;
		NewSet.Rate = 900000;
		
		AddOneSetting( NewSet );
		
		NewSet.Sort = 6;
		NewSet.Rate = 600000;
		
		AddOneSetting( NewSet );
		
		NewSet.Sort = 7;
		NewSet.Rate = 900000;
		
		AddOneSetting( NewSet );
		
		NewSet.Sort = 8;
		NewSet.Rate = 1425;
		
		AddOneSetting( NewSet );
		
		NewSet.Sort = 9;
		NewSet.Rate = 3000;
		
		AddOneSetting( NewSet );
		
		NewSet.Sort = 10;
		NewSet.Rate = 1000;
		
		AddOneSetting( NewSet );
	
	}

	/**
	 * Resets the lock preferences, closes the helper and deletes the database file. The helper is
	 * reopened in either case, and the return value reports whether the file was deleted.
	 */
	public boolean ClearSQLDB() {
		
		if ( context == null  )
			return false;
		
		StkmSafeLock LockIt = new StkmSafeLock( context );
				
		LockIt.resetSafeLock();
		
		// The file name matches the helper's database name.
		String filePath ="data/data/" + context.getPackageName() + "/databases/stkmanager.db";
		File dbFile = new File(filePath);
		Helper.close();
		boolean deleted = dbFile.delete();
		// The singleton is dropped only after a successful deletion. getInstance then builds a new
		// helper, and opening it creates the four empty tables through onCreate. If deletion
		// failed, the old helper is reopened instead.
		if (deleted)
			StkmSQLDBHelper.resetInstanceSingleton();
		Helper = StkmSQLDBHelper.getInstance( context );
		database = Helper.getWritableDatabase();
		
		// Neither the cache nor the fallback rows are rebuilt here, so mAllSettings keeps the old
		// rows until another method reloads.
		return deleted;
	}
	
}
