/*
 * Creates and migrates the SQLite file that holds alarm settings and a queue of alarm messages.
 * Android calls onCreate when no file exists, which builds the current schema in one pass. When
 * the stored version is below 5, Android calls onUpgrade instead, which replays each step the old
 * file has not yet seen. The eight alarm tables come in four pairs, each list with an OLD-prefixed
 * twin of identical columns, so every schema change is applied to both members of a pair.
 * isFieldExist offers the same column probe that the version-5 upgrade step performs inline.
 */
package com.syronex.kernel.stkseldb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AlarmDatabaseHelper extends SQLiteOpenHelper {


	public AlarmDatabaseHelper(Context context) {
		// Version 5 is compared with the version stored in the file: a missing file leads to
		// onCreate, and a lower stored number leads to onUpgrade with that number as oldVersion;
		// the null factory selects the default cursor factory.
		super(context, "stkalarm.db", null, 5);
	}

	/**
	 * Left empty, so opening an existing file runs no extra setup after any create or upgrade.
	 */
	public void onOpen(SQLiteDatabase db) {
	}

	/**
	 * Builds the full version-5 schema directly, so a fresh install never passes through
	 * onUpgrade; these column lists must stay equal to what the upgrade steps produce, or freshly
	 * created and migrated files would differ.
	 */
	public void onCreate(SQLiteDatabase db) {
		db.beginTransaction();
		// Columns carry no declared type, so SQLite keeps each value in whatever type it arrives
		// as; the composite key allows one row per ServiceID, StockSeq and FavorGroup.
		db.execSQL("CREATE TABLE StkAlarmList (ServiceID, StockSeq, MarketID, Benifit, Loss, TargetPrice, ABQuantity, DayRise, DayFall, FavorGroup, "
				+ " BigDealVol,DealRise,DealFall, BidVol, AskVol, PriceRise, PriceFall, HugeVol, AlertDeadline, AlertDateOption, AlertLimitCount, AlertPauseFlag, PRIMARY KEY (ServiceID, StockSeq, FavorGroup))");
		// Twin of StkAlarmList with the same columns and key; onUpgrade alters both in lockstep,
		// and the other three pairs below follow the same pattern.
		db.execSQL("CREATE TABLE OLDStkAlarmList (ServiceID, StockSeq, MarketID, Benifit, Loss, TargetPrice, ABQuantity, DayRise, DayFall, FavorGroup, "
				+ " BigDealVol,DealRise,DealFall, BidVol, AskVol, PriceRise, PriceFall, HugeVol, AlertDeadline, AlertDateOption, AlertLimitCount, AlertPauseFlag, PRIMARY KEY (ServiceID, StockSeq, FavorGroup))");

		db.execSQL("CREATE TABLE IntlAlarmList (ServiceID, StockSeq, MarketID, Benifit, Loss, TargetPrice, ABQuantity, DayRise, DayFall, FavorGroup, "
				+ " BigDealVol,DealRise,DealFall, BidVol, AskVol, PriceRise, PriceFall, HugeVol, AlertDeadline, AlertDateOption, AlertLimitCount, AlertPauseFlag, PRIMARY KEY (ServiceID, StockSeq, FavorGroup))");
		db.execSQL("CREATE TABLE OLDIntlAlarmList (ServiceID, StockSeq, MarketID, Benifit, Loss, TargetPrice, ABQuantity, DayRise, DayFall, FavorGroup, "
				+ " BigDealVol,DealRise,DealFall, BidVol, AskVol, PriceRise, PriceFall, HugeVol, AlertDeadline, AlertDateOption, AlertLimitCount, AlertPauseFlag, PRIMARY KEY (ServiceID, StockSeq, FavorGroup))");

		db.execSQL("CREATE TABLE HKAlarmList (ServiceID, StockSeq, MarketID, Benifit, Loss, TargetPrice, ABQuantity, DayRise, DayFall, FavorGroup, "
				+ " BigDealVol,DealRise,DealFall, BidVol, AskVol, PriceRise, PriceFall, HugeVol, AlertDeadline, AlertDateOption, AlertLimitCount, AlertPauseFlag, PRIMARY KEY (ServiceID, StockSeq, FavorGroup))");
		db.execSQL("CREATE TABLE OLDHKAlarmList (ServiceID, StockSeq, MarketID, Benifit, Loss, TargetPrice, ABQuantity, DayRise, DayFall, FavorGroup, "
				+ " BigDealVol,DealRise,DealFall, BidVol, AskVol, PriceRise, PriceFall, HugeVol, AlertDeadline, AlertDateOption, AlertLimitCount, AlertPauseFlag, PRIMARY KEY (ServiceID, StockSeq, FavorGroup))");
		db.execSQL("CREATE TABLE CNAlarmList (ServiceID, StockSeq, MarketID, Benifit, Loss, TargetPrice, ABQuantity, DayRise, DayFall, FavorGroup, "
				+ " BigDealVol,DealRise,DealFall, BidVol, AskVol, PriceRise, PriceFall, HugeVol, AlertDeadline, AlertDateOption, AlertLimitCount, AlertPauseFlag, PRIMARY KEY (ServiceID, StockSeq, FavorGroup))");
		db.execSQL("CREATE TABLE OLDCNAlarmList (ServiceID, StockSeq, MarketID, Benifit, Loss, TargetPrice, ABQuantity, DayRise, DayFall, FavorGroup, "
				+ " BigDealVol,DealRise,DealFall, BidVol, AskVol, PriceRise, PriceFall, HugeVol, AlertDeadline, AlertDateOption, AlertLimitCount, AlertPauseFlag, PRIMARY KEY (ServiceID, StockSeq, FavorGroup))");
		// The queue key includes Time and Type, so one stock can hold several queued entries as
		// long as they differ in either value.
		db.execSQL("CREATE TABLE StkAlarmMessageQueue (ServiceID, StockSeq, MarketID, Type, Price, Time, PRIMARY KEY (ServiceID, StockSeq, Time, Type))");

		// Flat seed data, read six values per row in the order ServiceID, MarketID, Type, Price,
		// Time, StockSeq; the first row therefore inserts ServiceID 1, MarketID 0, Type 0, Price
		// 9850, Time 585, StockSeq 366.
		final int[] MsgQueData = {1, 0, 0, 9850, 585, 366,
				1, 0, 1, 3665, 635, 97,
				1, 0, 2, 6210, 695, 343  };


		// One ContentValues object is reused; each block overwrites all six keys before inserting,
		// so no value carries over from the previous row.
		ContentValues newRow = new ContentValues();



		{
			int i = 0;
			newRow.put("ServiceID", MsgQueData[i]);
			newRow.put("MarketID", MsgQueData[i+1]);
			newRow.put("Type", MsgQueData[i+2]);
			newRow.put("Price", MsgQueData[i+3]);
			newRow.put("Time", MsgQueData[i+4]);
			newRow.put("StockSeq", MsgQueData[i+5]);
			db.insert("StkAlarmMessageQueue", null, newRow);
			// Offset 6 starts the second row: Type 1, Price 3665, Time 635, StockSeq 97.
			i = 6;
			newRow.put("ServiceID", MsgQueData[i]);
			newRow.put("MarketID", MsgQueData[i+1]);
			newRow.put("Type", MsgQueData[i+2]);
			newRow.put("Price", MsgQueData[i+3]);
			newRow.put("Time", MsgQueData[i+4]);
			newRow.put("StockSeq", MsgQueData[i+5]);
			db.insert("StkAlarmMessageQueue", null, newRow);
			// Offset 12 starts the third row with Type 2, so all three seeded rows have distinct
			// keys; insert would report a key conflict by returning -1 rather than throwing.
			i = 12;
			newRow.put("ServiceID", MsgQueData[i]);
			newRow.put("MarketID", MsgQueData[i+1]);
			newRow.put("Type", MsgQueData[i+2]);
			newRow.put("Price", MsgQueData[i+3]);
			newRow.put("Time", MsgQueData[i+4]);
			newRow.put("StockSeq", MsgQueData[i+5]);
			db.insert("StkAlarmMessageQueue", null, newRow);
		}


		// Marking success before endTransaction commits the tables and seed rows together; ending
		// without this call would roll all of them back.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * The steps are cumulative and run in ascending order, so a file at version 1 passes through
	 * all three blocks, while a file at version 3 or 4 runs only the last one; newVersion is not
	 * consulted.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the Stk pair is altered at this step, adding the three deal columns; INTEGER
		// DEFAULT 0 fills the new columns of existing rows with 0.
		if (oldVersion < 2) {
			db.beginTransaction();
			db.execSQL("ALTER TABLE StkAlarmList ADD COLUMN BigDealVol INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE StkAlarmList ADD COLUMN DealRise INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE StkAlarmList ADD COLUMN DealFall INTEGER DEFAULT 0");

			db.execSQL("ALTER TABLE OLDStkAlarmList ADD COLUMN BigDealVol INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE OLDStkAlarmList ADD COLUMN DealRise INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE OLDStkAlarmList ADD COLUMN DealFall INTEGER DEFAULT 0");

			db.setTransactionSuccessful();
			db.endTransaction();
		}

		// The Intl, HK and CN pairs are created here with the version-2 column set only; the nine
		// later columns are added to them by the next block.
		if (oldVersion < 3) {
			db.beginTransaction();
			db.execSQL("CREATE TABLE IntlAlarmList (ServiceID, StockSeq, MarketID, Benifit, Loss, TargetPrice, ABQuantity, DayRise, DayFall, FavorGroup,"
					+ " BigDealVol,DealRise,DealFall, PRIMARY KEY (ServiceID, StockSeq, FavorGroup))");
			db.execSQL("CREATE TABLE OLDIntlAlarmList (ServiceID, StockSeq, MarketID, Benifit, Loss, TargetPrice, ABQuantity, DayRise, DayFall, FavorGroup,"
					+ " BigDealVol,DealRise,DealFall, PRIMARY KEY (ServiceID, StockSeq, FavorGroup))");

			db.execSQL("CREATE TABLE HKAlarmList (ServiceID, StockSeq, MarketID, Benifit, Loss, TargetPrice, ABQuantity, DayRise, DayFall, FavorGroup,"
					+ " BigDealVol,DealRise,DealFall, PRIMARY KEY (ServiceID, StockSeq, FavorGroup))");
			db.execSQL("CREATE TABLE OLDHKAlarmList (ServiceID, StockSeq, MarketID, Benifit, Loss, TargetPrice, ABQuantity, DayRise, DayFall, FavorGroup,"
					+ " BigDealVol,DealRise,DealFall, PRIMARY KEY (ServiceID, StockSeq, FavorGroup))");
			db.execSQL("CREATE TABLE CNAlarmList (ServiceID, StockSeq, MarketID, Benifit, Loss, TargetPrice, ABQuantity, DayRise, DayFall, FavorGroup,"
					+ " BigDealVol,DealRise,DealFall, PRIMARY KEY (ServiceID, StockSeq, FavorGroup))");
			db.execSQL("CREATE TABLE OLDCNAlarmList (ServiceID, StockSeq, MarketID, Benifit, Loss, TargetPrice, ABQuantity, DayRise, DayFall, FavorGroup,"
					+ " BigDealVol,DealRise,DealFall, PRIMARY KEY (ServiceID, StockSeq, FavorGroup))");
			db.setTransactionSuccessful();
			db.endTransaction();
		}

		// The version-5 columns may already be present, so StkAlarmList is probed for BidVol
		// first; if it is found, every ALTER below is skipped, since ADD COLUMN on an existing
		// name raises an SQLite error.
		if (oldVersion < 5) {
			// Check on the database being upgraded; getWritableDatabase() may not be called from here
			boolean fieldExist = false;
			Cursor cursor = db.rawQuery("PRAGMA table_info(" + "StkAlarmList" + ")", null);
			cursor.moveToFirst();
			do {
				if (cursor.getString(1).equals("BidVol")) {
					fieldExist = true;
				}
			} while (cursor.moveToNext());
			cursor.close();
			// Only the Stk table is inspected, so its result decides for all eight tables; the
			// nine ALTERs per table run in one transaction and commit together at the end.
			if (fieldExist == false) {
				db.beginTransaction();

				db.execSQL("ALTER TABLE StkAlarmList ADD COLUMN BidVol INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE StkAlarmList ADD COLUMN AskVol INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE StkAlarmList ADD COLUMN PriceRise INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE StkAlarmList ADD COLUMN PriceFall INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE StkAlarmList ADD COLUMN HugeVol INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE StkAlarmList ADD COLUMN AlertDeadline INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE StkAlarmList ADD COLUMN AlertDateOption INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE StkAlarmList ADD COLUMN AlertLimitCount INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE StkAlarmList ADD COLUMN AlertPauseFlag INTEGER DEFAULT 0");

				db.execSQL("ALTER TABLE OLDStkAlarmList ADD COLUMN BidVol INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDStkAlarmList ADD COLUMN AskVol INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDStkAlarmList ADD COLUMN PriceRise INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDStkAlarmList ADD COLUMN PriceFall INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDStkAlarmList ADD COLUMN HugeVol INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDStkAlarmList ADD COLUMN AlertDeadline INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDStkAlarmList ADD COLUMN AlertDateOption INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDStkAlarmList ADD COLUMN AlertLimitCount INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDStkAlarmList ADD COLUMN AlertPauseFlag INTEGER DEFAULT 0");

				db.execSQL("ALTER TABLE IntlAlarmList ADD COLUMN BidVol INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE IntlAlarmList ADD COLUMN AskVol INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE IntlAlarmList ADD COLUMN PriceRise INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE IntlAlarmList ADD COLUMN PriceFall INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE IntlAlarmList ADD COLUMN HugeVol INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE IntlAlarmList ADD COLUMN AlertDeadline INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE IntlAlarmList ADD COLUMN AlertDateOption INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE IntlAlarmList ADD COLUMN AlertLimitCount INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE IntlAlarmList ADD COLUMN AlertPauseFlag INTEGER DEFAULT 0");

				db.execSQL("ALTER TABLE OLDIntlAlarmList ADD COLUMN BidVol INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDIntlAlarmList ADD COLUMN AskVol INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDIntlAlarmList ADD COLUMN PriceRise INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDIntlAlarmList ADD COLUMN PriceFall INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDIntlAlarmList ADD COLUMN HugeVol INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDIntlAlarmList ADD COLUMN AlertDeadline INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDIntlAlarmList ADD COLUMN AlertDateOption INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDIntlAlarmList ADD COLUMN AlertLimitCount INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDIntlAlarmList ADD COLUMN AlertPauseFlag INTEGER DEFAULT 0");

				db.execSQL("ALTER TABLE HKAlarmList ADD COLUMN BidVol INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE HKAlarmList ADD COLUMN AskVol INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE HKAlarmList ADD COLUMN PriceRise INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE HKAlarmList ADD COLUMN PriceFall INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE HKAlarmList ADD COLUMN HugeVol INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE HKAlarmList ADD COLUMN AlertDeadline INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE HKAlarmList ADD COLUMN AlertDateOption INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE HKAlarmList ADD COLUMN AlertLimitCount INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE HKAlarmList ADD COLUMN AlertPauseFlag INTEGER DEFAULT 0");

				db.execSQL("ALTER TABLE OLDHKAlarmList ADD COLUMN BidVol INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDHKAlarmList ADD COLUMN AskVol INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDHKAlarmList ADD COLUMN PriceRise INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDHKAlarmList ADD COLUMN PriceFall INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDHKAlarmList ADD COLUMN HugeVol INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDHKAlarmList ADD COLUMN AlertDeadline INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDHKAlarmList ADD COLUMN AlertDateOption INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDHKAlarmList ADD COLUMN AlertLimitCount INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDHKAlarmList ADD COLUMN AlertPauseFlag INTEGER DEFAULT 0");

				db.execSQL("ALTER TABLE CNAlarmList ADD COLUMN BidVol INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE CNAlarmList ADD COLUMN AskVol INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE CNAlarmList ADD COLUMN PriceRise INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE CNAlarmList ADD COLUMN PriceFall INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE CNAlarmList ADD COLUMN HugeVol INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE CNAlarmList ADD COLUMN AlertDeadline INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE CNAlarmList ADD COLUMN AlertDateOption INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE CNAlarmList ADD COLUMN AlertLimitCount INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE CNAlarmList ADD COLUMN AlertPauseFlag INTEGER DEFAULT 0");

				db.execSQL("ALTER TABLE OLDCNAlarmList ADD COLUMN BidVol INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDCNAlarmList ADD COLUMN AskVol INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDCNAlarmList ADD COLUMN PriceRise INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDCNAlarmList ADD COLUMN PriceFall INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDCNAlarmList ADD COLUMN HugeVol INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDCNAlarmList ADD COLUMN AlertDeadline INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDCNAlarmList ADD COLUMN AlertDateOption INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDCNAlarmList ADD COLUMN AlertLimitCount INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE OLDCNAlarmList ADD COLUMN AlertPauseFlag INTEGER DEFAULT 0");

				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
	}

	public boolean isFieldExist(String tableName, String fieldName) {
		SQLiteDatabase db = this.getWritableDatabase();
		String queryCountSql = "PRAGMA table_info(" + tableName + ")";
		Cursor cursor = db.rawQuery(queryCountSql, null);
		boolean isExist = false;
		if (cursor != null) {
			cursor.moveToFirst();
			do {
				String name = cursor.getString(1);
				// Scanning continues after a match; isExist only ever turns true and never resets.
				if (name.equals(fieldName)) {
					isExist = true;
				}
			} while (cursor.moveToNext());
			cursor.close();
		}
		return isExist;
	}
}
