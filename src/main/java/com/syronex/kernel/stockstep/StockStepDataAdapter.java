/*
 * Stores price-step tables per service ID in a local SQLite database and rebuilds them as
 * _STEPTABLE arrays. There are three tables: CheckInfos holds one header row per service,
 * Category_STEP_TOT_TABLE holds one row per step table, and Category_STEP_ONE_TABLE holds one row
 * per price range inside a step table. open() must run before loadMarketStepInfo, loadStepInfo or
 * updateStepTable, because they all use the database it sets, and close() releases it afterwards.
 * updateStepTable checks the header and replaces a service's rows, and loadStepInfo reads them
 * back. loadDefaultStepInfo builds the same shape from fixed in-code tables without touching the
 * database.
 */
package com.syronex.kernel.stockstep;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StockStepDataAdapter {
	private Context context;
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;

	private String databaseName = "Stock Step Data";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade, which drops all three tables and
	 * so discards every stored step table.
	 */
	private int databaseVersion = 1;

	class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
        	super(context, databaseName, null, databaseVersion);
        }
 
        public void onCreate(SQLiteDatabase database) {
        	// Columns have no declared types, so SQLite keeps each value as it arrives. Readers
        	// use select * with positional getters, so this column order is relied on.
        	database.execSQL("CREATE TABLE CheckInfos (ServiceID, Version, MarketCode, StepTableMaxSize, CheckSum, PRIMARY KEY (ServiceID))");
        	
        	database.execSQL("CREATE TABLE Category_STEP_TOT_TABLE (ServiceID, STEP_TOT_index, IsDataExist, NumDecimal, NumSTEP_ONE, PRIMARY KEY (ServiceID, STEP_TOT_index))");

        	database.execSQL("CREATE TABLE Category_STEP_ONE_TABLE (ServiceID, STEP_TOT_index, STEP_ONE_index, PriceDiv, PriceStart, PriceEnd, StepStart, StepEnd, PRIMARY KEY (ServiceID, STEP_TOT_index, STEP_ONE_index))");
        }
 
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        	// Drop all tables and create them again
        	database.execSQL("DROP TABLE IF EXISTS CheckInfos");
        	database.execSQL("DROP TABLE IF EXISTS Category_STEP_TOT_TABLE");
        	database.execSQL("DROP TABLE IF EXISTS Category_STEP_ONE_TABLE");
        	onCreate(database);
        }
 
        public void onOpen(SQLiteDatabase database) {
        }
    }

	public StockStepDataAdapter(Context context) {
		this.context = context;
	}

	/**
	 * If the first getWritableDatabase call throws, the helper is closed and opening is tried once
	 * more; an exception from the second try reaches the caller.
	 */
	public StockStepDataAdapter open() throws SQLException {
		dbHelper = new DatabaseHelper(this.context);
		try {
			database = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
			
			dbHelper.close();
			database = dbHelper.getWritableDatabase();
		}

		return this;
	}

	public void close() {
		dbHelper.close();
	}
	
	/**
	 * Returns null when the service has no CheckInfos row. Positions follow the CREATE TABLE
	 * order: 1 Version, 2 MarketCode, 3 StepTableMaxSize, 4 CheckSum. A read error is printed and
	 * the partly filled struct is still returned.
	 */
	public FILE_STRUCT loadMarketStepInfo(int iServiceID)
	{
		Cursor dbCusor;
		FILE_STRUCT fsStruct = new FILE_STRUCT();

		dbCusor = database.rawQuery("select * from CheckInfos where ServiceID="+iServiceID, null);
		if(dbCusor.getCount() == 0) {
			dbCusor.close();
			return null;
		}

		try	{
			dbCusor.moveToFirst();

			// Get Version
			fsStruct.version = dbCusor.getShort(1);
			// Get MarketCode
			fsStruct.marketCode = dbCusor.getLong(2);
			// Get StepTableMaxSize
			fsStruct.stepTableMaxSize = dbCusor.getLong(3);
			// Get CheckSum
			fsStruct.checkSum = dbCusor.getLong(4);

			dbCusor.close();
		} catch (Exception e) {
			dbCusor.close();
			
			e.printStackTrace();
		}

		return fsStruct;
	}

	/**
	 * Returns null if the service has no step-table rows. Otherwise it returns one _STEPTABLE per
	 * row, placed in STEP_TOT_index order, so an array position follows row order rather than the
	 * stored index value.
	 */
	public _STEPTABLE[] loadStepInfo(final int iServiceID) 
	{
		database.beginTransaction();
		try
		{
			Cursor dbCursor1 = null;
			Cursor dbCursor2 = null;
			int iIndexTot, iIndexOne;
			_STEPTABLE[] PriceToStepTable;

			String szSQL = "select * from Category_STEP_TOT_TABLE where ServiceID=" + iServiceID + " order by STEP_TOT_index ASC";
			dbCursor1 = database.rawQuery(szSQL, null);

			if (dbCursor1.getCount() == 0) {
				dbCursor1.close();
				return null;
			}

			PriceToStepTable = new _STEPTABLE[dbCursor1.getCount()];
			for (iIndexTot = 0; iIndexTot < dbCursor1.getCount(); iIndexTot++)
				PriceToStepTable[iIndexTot] = new _STEPTABLE();

			try
			{
				dbCursor1.moveToFirst();
				for (iIndexTot = 0; iIndexTot < dbCursor1.getCount(); iIndexTot++)
				{
					// Make Step Tot
					if (dbCursor1.getInt(2) == 1)
						PriceToStepTable[iIndexTot].bHasData = true;
					else
						PriceToStepTable[iIndexTot].bHasData = false;
					// NumDecimal and NumSTEP_ONE are narrowed to byte. bHasData is set only when
					// IsDataExist reads as 1.
					PriceToStepTable[iIndexTot].byDotNum = (byte)dbCursor1.getShort(3);
					PriceToStepTable[iIndexTot].byStepRangeCount = (byte)dbCursor1.getShort(4);

					// Make Step One
					if(dbCursor2 != null)
						dbCursor2.close();

					// Column 1 is this row's stored STEP_TOT_index, which selects its range rows.
					// The previous range cursor is closed just above, so only one stays open.
					szSQL = "select * from Category_STEP_ONE_TABLE where ServiceID=" + iServiceID + " and STEP_TOT_index=" + dbCursor1.getInt(1) + " order by STEP_ONE_index ASC";
					dbCursor2 = database.rawQuery(szSQL, null);
					dbCursor2.moveToFirst();

					// Reads exactly byStepRangeCount range rows, which must be at most 32, the
					// length of the _STEPTABLE arrays. Columns 3 to 7 are PriceDiv, PriceStart,
					// PriceEnd, StepStart and StepEnd.
					for (iIndexOne = 0; iIndexOne < PriceToStepTable[iIndexTot].byStepRangeCount; iIndexOne++)
					{
						PriceToStepTable[iIndexTot].nLeapRealValue[iIndexOne] = dbCursor2.getInt(3);
						PriceToStepTable[iIndexTot].nStartRealValue[iIndexOne] = dbCursor2.getInt(4);
						PriceToStepTable[iIndexTot].nEndRealValue[iIndexOne] = dbCursor2.getInt(5);
						PriceToStepTable[iIndexTot].nStartValue[iIndexOne] = dbCursor2.getInt(6);
						PriceToStepTable[iIndexTot].nEndValue[iIndexOne] = dbCursor2.getInt(7);

						dbCursor2.moveToNext();
					}

					dbCursor1.moveToNext();
				}
			}
			finally
			{
				dbCursor2.close();
				dbCursor1.close();
			}
			
			database.setTransactionSuccessful();
			
			return PriceToStepTable;
		}
		finally
		{
			database.endTransaction();
		}		
	}

	/**
	 * Uses no database, so open() is not needed. IDs 1, 2, 3, 5, 6 and 41 select a fixed set from
	 * FIX_STEPTABLE_VALUE. Any other ID, including 4, which StockStepDef maps, returns null, and
	 * so does a selected set of length zero.
	 */
	public static _STEPTABLE[] loadDefaultStepInfo(int iServiceID)
	{
		_STEPTABLE[] PriceToStepTable;
		int iStepCount;
		int iStepIndex, iStepRangeIndex;

		TABLE_PRICE_TO_STEP_TOT[] pTables = null;

		switch (iServiceID)
		{
		case 1	:
			iStepCount = FIX_STEPTABLE_VALUE.mixedMarketStepTables.length;
			pTables = FIX_STEPTABLE_VALUE.mixedMarketStepTables;
			break;
		case 2	:
			iStepCount = FIX_STEPTABLE_VALUE.extendedStepTables.length;
			pTables = FIX_STEPTABLE_VALUE.extendedStepTables;
			break;
		case 3	:
			iStepCount = FIX_STEPTABLE_VALUE.futuresStepTables.length;
			pTables = FIX_STEPTABLE_VALUE.futuresStepTables;
			break;
		case 5	:
			iStepCount = FIX_STEPTABLE_VALUE.defaultStepTables.length;
			pTables = FIX_STEPTABLE_VALUE.defaultStepTables;
			break;
		case 6	:
			iStepCount = FIX_STEPTABLE_VALUE.compactStepTables.length;
			pTables = FIX_STEPTABLE_VALUE.compactStepTables;
			break;
		case 41	:
			iStepCount = FIX_STEPTABLE_VALUE.minimalStepTables.length;
			pTables = FIX_STEPTABLE_VALUE.minimalStepTables;
			break;
		default	:
			iStepCount = 0;
			break;
		}

		if (iStepCount == 0)
			return null;

		PriceToStepTable = new _STEPTABLE[iStepCount];
		for (iStepIndex=0; iStepIndex<iStepCount; iStepIndex++)
		{
			PriceToStepTable[iStepIndex] = new _STEPTABLE();
		}

		// Copies only the first rangeCount ranges of each fixed table; the remaining slots of the
		// 32-entry arrays stay zero.
		for (iStepIndex=0; iStepIndex<iStepCount; iStepIndex++)
		{
			// Make Step Tot
			PriceToStepTable[iStepIndex].bHasData = pTables[iStepIndex].hasData;
			PriceToStepTable[iStepIndex].byDotNum = pTables[iStepIndex].dotNum;
			PriceToStepTable[iStepIndex].byStepRangeCount = pTables[iStepIndex].rangeCount;

			// Make Step One
			for (iStepRangeIndex=0; iStepRangeIndex<PriceToStepTable[iStepIndex].byStepRangeCount; iStepRangeIndex++)
			{
				PriceToStepTable[iStepIndex].nLeapRealValue[iStepRangeIndex] = pTables[iStepIndex].ranges[iStepRangeIndex].stepSize;
				PriceToStepTable[iStepIndex].nStartRealValue[iStepRangeIndex] = pTables[iStepIndex].ranges[iStepRangeIndex].startPrice;
				PriceToStepTable[iStepIndex].nEndRealValue[iStepRangeIndex] = pTables[iStepIndex].ranges[iStepRangeIndex].endPrice;
				PriceToStepTable[iStepIndex].nStartValue[iStepRangeIndex] = pTables[iStepIndex].ranges[iStepRangeIndex].startStep;
				PriceToStepTable[iStepIndex].nEndValue[iStepRangeIndex] = pTables[iStepIndex].ranges[iStepRangeIndex].endStep;
			}
		}

		return PriceToStepTable;
	}

	/**
	 * Rejects a header whose checkSum is not version + stepTableMaxSize + marketCode; for example,
	 * version 3, size 10 and market 100 need checkSum 113. PriceToStepTable must have at least
	 * stepTableMaxSize entries. Returns true when rows are written and also when the stored
	 * version is equal or newer.
	 */
	public boolean updateStepTable(int iServiceID, FILE_STRUCT fsInfo, _STEPTABLE[] PriceToStepTable)
	{
		if (fsInfo.checkSum != (fsInfo.version + fsInfo.stepTableMaxSize + fsInfo.marketCode))
			return false;

		String szSQL;
		Cursor dbCursor = null;

		database.beginTransaction();
		try
		{
			szSQL = "select * from CheckInfos where ServiceID="+iServiceID;
			dbCursor = database.rawQuery(szSQL, null);
			dbCursor.moveToFirst();

			if (dbCursor.getCount() == 0)	{
				ContentValues cvInsertValues  = new ContentValues();

				cvInsertValues.put("ServiceID", iServiceID);
				cvInsertValues.put("Version", fsInfo.version);
				cvInsertValues.put("MarketCode", fsInfo.marketCode);
				cvInsertValues.put("StepTableMaxSize", fsInfo.stepTableMaxSize);
				cvInsertValues.put("CheckSum", fsInfo.checkSum);

				database.insert("CheckInfos", null, cvInsertValues);
			} else {
				// Stored version is up to date
				if (fsInfo.version <= dbCursor.getShort(1))	{
					// Returning here leaves the transaction unmarked, so endTransaction rolls it
					// back. Nothing is lost, because no write has happened yet.
					return true;
				}

				szSQL = "update CheckInfos"
						+" set Version=" + fsInfo.version
						+" ,MarketCode=" + fsInfo.marketCode
						+" ,StepTableMaxSize=" + fsInfo.stepTableMaxSize
						+" ,CheckSum=" + fsInfo.checkSum
						+" where ServiceID=" + iServiceID;
				database.execSQL(szSQL);
			}

			// Deleting the service's old rows first means a shorter new table leaves no stale
			// rows. If any later step throws, the transaction rolls back and the old data returns.
			szSQL = "delete from Category_STEP_TOT_TABLE where ServiceID=" + iServiceID;
			database.execSQL(szSQL);
			szSQL = "delete from Category_STEP_ONE_TABLE where ServiceID=" + iServiceID;
			database.execSQL(szSQL);
			int iStepTotIdx, iStepOneIdx;
			byte byStepRangeCount;

			for (iStepTotIdx = 0; iStepTotIdx < fsInfo.stepTableMaxSize; iStepTotIdx++)
			{
				ContentValues cvInsertValues  = new ContentValues();

				cvInsertValues.put("ServiceID", iServiceID);
				cvInsertValues.put("STEP_TOT_index", iStepTotIdx);
				// loadStepInfo reads this back as true only when it equals 1.
				cvInsertValues.put("IsDataExist", PriceToStepTable[iStepTotIdx].bHasData);
				cvInsertValues.put("NumDecimal", PriceToStepTable[iStepTotIdx].byDotNum);
				cvInsertValues.put("NumSTEP_ONE", PriceToStepTable[iStepTotIdx].byStepRangeCount);

				database.insert("Category_STEP_TOT_TABLE", null, cvInsertValues);

				byStepRangeCount = PriceToStepTable[iStepTotIdx].byStepRangeCount;
				for (iStepOneIdx = 0; iStepOneIdx < byStepRangeCount; iStepOneIdx++)
				{
					ContentValues cvInsertValues1 = new ContentValues();

					cvInsertValues1.put("ServiceID", iServiceID);
					cvInsertValues1.put("STEP_TOT_index", iStepTotIdx);
					cvInsertValues1.put("STEP_ONE_index", iStepOneIdx);
					cvInsertValues1.put("PriceDiv", PriceToStepTable[iStepTotIdx].nLeapRealValue[iStepOneIdx]);
					cvInsertValues1.put("PriceStart", PriceToStepTable[iStepTotIdx].nStartRealValue[iStepOneIdx]);
					cvInsertValues1.put("PriceEnd", PriceToStepTable[iStepTotIdx].nEndRealValue[iStepOneIdx]);
					cvInsertValues1.put("StepStart", PriceToStepTable[iStepTotIdx].nStartValue[iStepOneIdx]);
					cvInsertValues1.put("StepEnd", PriceToStepTable[iStepTotIdx].nEndValue[iStepOneIdx]);

					database.insert("Category_STEP_ONE_TABLE", null, cvInsertValues1);
				}
			}

			database.setTransactionSuccessful();
		}
		finally
		{
			dbCursor.close();
			database.endTransaction();
		}
		return true;
	}
}
