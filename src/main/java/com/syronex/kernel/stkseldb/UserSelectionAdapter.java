/*
 * Keeps the user's chosen instruments in an on-device SQLite database: stocks in favourite groups
 * 0–4, a group 5 built as one copy of each stock, and a temporary group 99, plus separate tables
 * for funds, warrants, international, HK and CN items, a recently used list, group names and a
 * single settings row. initializeInstance creates the singleton, opens once to load the default
 * flag and group names into SelConfig, then closes. Every other instance method works through the
 * shared database handle, so callers bracket calls with open() and close(), which are reference
 * counted. Readers join stored rows with live name lookups (GetStockNameInfo, the fund and
 * international name APIs) to drop, replace or blank off-market items, and several readers delete
 * delisted or masked stocks as a side effect. Most writers replace a whole group inside one
 * transaction, and many return early while islock is set.
 */
package com.syronex.kernel.stkseldb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.generalservicedata.GENStockDataInfo;
import com.syronex.kernel.generalservicedata.GEN_SELECT_LIST;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.FundDataInfo;
import com.syronex.kernel.serviceapi.READ_FUNDNAME_OR_ID;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA_SYNC_OK;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_SELECT;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.serviceapi.SelectItemFund;
import com.syronex.kernel.serviceapi.SelectItemPro;
import com.syronex.kernel.stockservice.StockService;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Readers that use SELECT * on UserSelectedStocks rely on the column order ServiceID 0, MarketID
 * 1, StockSeq 2, Position 3, FavorGroup 4, Voice 5, Nearest 6. Databases upgraded from version 7
 * or 8 get Voice and then Nearest appended by ALTER TABLE, which yields the same order, so the
 * indexes hold for both new and upgraded files.
 */
public final class UserSelectionAdapter {

	// DB version
	private static final int DATABASE_VERSION = 16;
	// DB file name
	private static final String SELECTION_DATABASE_FILE = "stksel.db";

	// single instance
	private static UserSelectionAdapter instance = null;
	/**
	 * Created by initializeInstance; open() builds a new one if it is null.
	 */
	private static StockDatabaseHelper dbHelper = null;
	/**
	 * Shared handle, set on the 0→1 transition of openCount. Every instance method reads or writes
	 * through it, so it is only usable between a matching open() and close().
	 */
	private SQLiteDatabase database;
	/**
	 * Counts open() calls not yet matched by close(). The handle is fetched when the count goes
	 * from 0 to 1 and closed when it returns to 0. Example: open, open, close leaves the count at
	 * 1 and the database still open.
	 */
	private AtomicInteger openCount = new AtomicInteger();

	/**
	 * Kept for the helper and for reading and saving the voice setting in syncVoiceColumn.
	 */
	private static Context appContext; // use context on app.
	/**
	 * In-memory copy of the IsDefault column: true while group 0 still equals
	 * SelConfig.DefaultItemGroup[0]. Loaded by initializeInstance, set true by onCreate and the
	 * restore methods, and cleared by the writers that change group 0.
	 */
	private static boolean isDefault = false;

	/**
	 * Static and protected, so one flag covers the whole process and can be set from within the
	 * package. Methods that test it return before writing anything.
	 */
	protected static boolean islock = false; // blocks writes while set

	/**
	 * init this instance.
	 * 
	 * @param context Context for the instance using.
	 */
	public static synchronized void initializeInstance(Context context) {
		// Only the first call does any work; later calls keep the first context and instance even
		// when given another context.
		if (instance == null) {
			instance = new UserSelectionAdapter();
			appContext = context;
			dbHelper = new StockDatabaseHelper(appContext);

			// Opens once to copy the IsDefault flag and the five group names into memory, then
			// closes so the open count is back to 0 for the callers. An SQLException is printed,
			// and the close below still runs, keeping the count balanced.
			try {
				instance.open();
				isDefault = instance.readIsDefault();
				instance.readGroupName();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			instance.close();
		}
	}

	/**
	 * Throws until initializeInstance has run. It does not open the database, so callers still
	 * need open() before using the instance methods.
	 */
	public static synchronized UserSelectionAdapter getInstance() {
		if (instance == null) {
			throw new IllegalStateException(UserSelectionAdapter.class.getSimpleName()
					+ " is not initialized, call initializeInstance(..) method first.");
		}
		return instance;
	}

	/** Open SQL Database */
	public synchronized SQLiteDatabase open() {
		// Only the 0→1 transition asks the helper for a writable database; nested opens return the
		// handle already held.
		if (openCount.incrementAndGet() == 1) {
			if (dbHelper == null) {
				instance = new UserSelectionAdapter();
				dbHelper = new StockDatabaseHelper(appContext);
			}
			database = dbHelper.getWritableDatabase();
		}
		return database;
	}

	/** CLose SQL Database */
	public synchronized void close() {
		// The handle is closed only when the last outstanding open() is matched. The field keeps
		// the closed handle, and the next open() replaces it because the count is back at 0.
		if (openCount.decrementAndGet() == 0 && database != null) {
			database.close();
		}
	}

	/**
	 * Creates and migrates the stksel.db schema. onCreate also seeds the default items, the
	 * settings row and the group names; onUpgrade applies cumulative steps keyed on the stored
	 * version.
	 */
	public static class StockDatabaseHelper extends SQLiteOpenHelper {

		public StockDatabaseHelper(Context context) {
			super(context, SELECTION_DATABASE_FILE, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// All tables and seed rows are written in one transaction. Any exception is printed
			// and leaves the transaction unmarked, so endTransaction rolls back everything done
			// here.
			db.beginTransaction();
			try {
				// tables
				db.execSQL("CREATE TABLE UserSelectedStocks (" + "ServiceID, " + "MarketID, " + "StockSeq, " + "Position, " + "FavorGroup, " + "Voice, " + "Nearest, "
						+ " PRIMARY KEY (ServiceID, MarketID, StockSeq, FavorGroup, Voice, Nearest))");

				// The stock table above keys on service, market, seq, group, voice and nearest, so
				// one stock may sit in several groups, and an insert that repeats all six values
				// is rejected. Group names are keyed by group number alone.
				db.execSQL("CREATE TABLE UserSelectedStocksGroup (" + "FavorGroupName, " + "FavorGroup," + " PRIMARY KEY (FavorGroup))");

				// Holds one settings row: version stamp, file number, the default flag, the dif
				// flag and the current group of each data type. The methods that update it use no
				// WHERE clause and so rely on there being only this row.
				db.execSQL("CREATE TABLE UserSelectedStocksVersion " + " (" + "VersionDate, " + "WhichFileNum, " + "IsDefault, " + "StockIsDif, "
						+ " CurrentGroup, CurrentFundGroup, " + "CurrentWarrantGroup, " + "CurrentIntlGroup, " + "CurrentHKGroup, " + "CurrentCNGroup, " + " PRIMARY KEY (VersionDate))");

				// Recently used list, read in OrderNum order; OrderNum is also the key, so two
				// entries cannot share a position.
				db.execSQL("CREATE TABLE UserSelectedStocksFrequence " + "(ServiceID, StockSeq, OrderNum, PRIMARY KEY (OrderNum))");

				// Funds also key on Units, so the same fund can appear twice in a group when the
				// unit amounts differ.
				db.execSQL("CREATE TABLE UserSelectedFunds " + " (ServiceID INTEGER, " + " MarketID INTEGER, " + " StockSeq INTEGER, " + " Position INTEGER, "
						+ " FavorGroup INTEGER, " + " Units REAL, PRIMARY KEY (ServiceID, MarketID, StockSeq, FavorGroup, Units))");

				db.execSQL("CREATE TABLE UserSelectedWarrant " + " (ServiceID INTEGER, " + " MarketID INTEGER, " + " StockSeq INTEGER, " + " Position INTEGER, "
						+ " FavorGroup INTEGER, PRIMARY KEY (ServiceID, MarketID, StockSeq, FavorGroup))");

				db.execSQL("CREATE TABLE UserSelectedIntl " + " (ServiceID INTEGER, " + " MarketID INTEGER, " + " StockSeq INTEGER, " + " Position INTEGER, "
						+ " FavorGroup INTEGER, PRIMARY KEY (ServiceID, MarketID, StockSeq, FavorGroup))");

				db.execSQL("CREATE TABLE UserSelectedHK " + " (ServiceID INTEGER, " + " MarketID INTEGER, " + " StockSeq INTEGER, " + " Position INTEGER, "
						+ " FavorGroup INTEGER, PRIMARY KEY (ServiceID, MarketID, StockSeq, FavorGroup))");
				
				db.execSQL("CREATE TABLE UserSelectedCN " + " (ServiceID INTEGER, " + " MarketID INTEGER, " + " StockSeq INTEGER, " + " Position INTEGER, "
						+ " FavorGroup INTEGER, PRIMARY KEY (ServiceID, MarketID, StockSeq, FavorGroup))");

				// restore status by data type.
				db.execSQL("CREATE TABLE DataRestoreStatus " + "(SelfType INTEGER NOT NULL, IsRestored INTEGER NOT NULL, PRIMARY KEY (SelfType))");
				
				// init data
				ContentValues initialValues = new ContentValues();

				// Seeds the single settings row with IsDefault 1 and every current group at 0.
				// VersionDate is stored as text here and read back with getLong in readVersion.
				initialValues.put("VersionDate", "20110715000000");
				initialValues.put("WhichFileNum", 0);
				initialValues.put("IsDefault", 1);
				initialValues.put("StockIsDif", 0);
				initialValues.put("CurrentGroup", (byte) 0);
				initialValues.put("CurrentFundGroup", (byte) 0);
				initialValues.put("CurrentWarrantGroup", (byte) 0);
				initialValues.put("CurrentIntlGroup", (byte) 0);
				initialValues.put("CurrentHKGroup", (byte) 0);
				initialValues.put("CurrentCNGroup", (byte) 0);
				db.insert("UserSelectedStocksVersion", null, initialValues);

				// init UserSelectedStocks
				isDefault = true;
				// Each entry of DefaultItemGroup carries its own group number, and that value is
				// what gets stored, not the outer index. MarketID, Position, Voice and Nearest all
				// start at 0.
				for (int i = 0; i < SelConfig.DefaultItemGroup.length; i++) {
					for (int j = 0; j < SelConfig.DefaultItemGroup[i].length; j++) {
						ContentValues values = new ContentValues();
						values.put("ServiceID", SelConfig.DefaultItemGroup[i][j].serviceID);
						values.put("MarketID", 0);
						values.put("StockSeq", SelConfig.DefaultItemGroup[i][j].stockSeq);
						values.put("Position", 0);
						values.put("FavorGroup", (int) SelConfig.DefaultItemGroup[i][j].group);
						values.put("Voice", 0);
						values.put("Nearest", 0);
						db.insert("UserSelectedStocks", null, values);
					}
				}

				// init Intl.
				for (int i = 0; i < SelConfig.DefaultItemIntlGroup.length; i++) {
					// Same seeding for the international table, which has no Voice or Nearest
					// columns.
					for (int j = 0; j < SelConfig.DefaultItemIntlGroup[i].length; j++) {
						ContentValues values = new ContentValues();
						values.put("ServiceID", SelConfig.DefaultItemIntlGroup[i][j].serviceID);
						values.put("MarketID", 0);
						values.put("StockSeq", SelConfig.DefaultItemIntlGroup[i][j].stockSeq);
						values.put("Position", 0);
						values.put("FavorGroup", (int) SelConfig.DefaultItemIntlGroup[i][j].group);
						db.insert("UserSelectedIntl", null, values);
					}
				}
				
				// init HK Stocks.
				for (int i = 0; i < SelConfig.DefaultItemHKStocks.length; i++) {
					// HK defaults, seeded the same way as the international ones.
					for (int j = 0; j < SelConfig.DefaultItemHKStocks[i].length; j++) {
						ContentValues values = new ContentValues();
						values.put("ServiceID", SelConfig.DefaultItemHKStocks[i][j].serviceID);
						values.put("MarketID", 0);
						values.put("StockSeq", SelConfig.DefaultItemHKStocks[i][j].stockSeq);
						values.put("Position", 0);
						values.put("FavorGroup", (int) SelConfig.DefaultItemHKStocks[i][j].group);
						db.insert("UserSelectedHK", null, values);
					}
				}
				
				// init CN Stocks.
				for (int i = 0; i < SelConfig.DefaultItemCNStocks.length; i++) {
					// CN defaults, seeded the same way as the international ones.
					for (int j = 0; j < SelConfig.DefaultItemCNStocks[i].length; j++) {
						ContentValues values = new ContentValues();
						values.put("ServiceID", SelConfig.DefaultItemCNStocks[i][j].serviceID);
						values.put("MarketID", 0);
						values.put("StockSeq", SelConfig.DefaultItemCNStocks[i][j].stockSeq);
						values.put("Position", 0);
						values.put("FavorGroup", (int) SelConfig.DefaultItemCNStocks[i][j].group);
						db.insert("UserSelectedCN", null, values);
					}
				}

				// init UserSelectedStocksGroup
				ContentValues value1 = new ContentValues();
				// Groups 0–4 take their names from the SelConfig fields that readGroupName and
				// updateGroupName later read and write. A sixth row gives group 99 a fixed name.
				value1.put("FavorGroupName", SelConfig.GROUP_NAMEI);
				value1.put("FavorGroup", (byte) 0);
				db.insert("UserSelectedStocksGroup", null, value1);

				ContentValues value2 = new ContentValues();
				value2.put("FavorGroupName", SelConfig.GROUP_NAMEII);
				value2.put("FavorGroup", (byte) 1);
				db.insert("UserSelectedStocksGroup", null, value2);

				ContentValues value3 = new ContentValues();
				value3.put("FavorGroupName", SelConfig.GROUP_NAMEIII);
				value3.put("FavorGroup", (byte) 2);
				db.insert("UserSelectedStocksGroup", null, value3);

				ContentValues value4 = new ContentValues();
				value4.put("FavorGroupName", SelConfig.GROUP_NAMEIV);
				value4.put("FavorGroup", (byte) 3);
				db.insert("UserSelectedStocksGroup", null, value4);

				ContentValues value5 = new ContentValues();
				value5.put("FavorGroupName", SelConfig.GROUP_NAMEV);
				value5.put("FavorGroup", (byte) 4);
				db.insert("UserSelectedStocksGroup", null, value5);
				
				ContentValues value6 = new ContentValues();
				value6.put("FavorGroupName", "\u66ab\u5b58\u5340");
				value6.put("FavorGroup", (byte) 99);
				db.insert("UserSelectedStocksGroup", null, value6);

				// copy the first entry of every stock into group 5.
				saveGroupToAll(db);

				// saveGroupToAll runs a transaction nested in this one on the same db. It must
				// mark itself successful, or the whole outer transaction rolls back when it ends.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}

		/**
		 * Files older than 7 are rebuilt from scratch, dropping their user lists. From 7 on, each
		 * step runs when oldVersion is at or below its number, so steps accumulate. Example:
		 * oldVersion 12 runs the steps for 12, 13, 14 and 15 in that order, all inside one
		 * transaction.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// if version < 7, drop all table and recreate.
			if (oldVersion < 7) {
				// The drops get their own transaction, which ends before onCreate starts its own.
				db.beginTransaction();
				try {
					// drop tables
					db.execSQL("DROP TABLE IF EXISTS " + "UserSelectedStocks");
					db.execSQL("DROP TABLE IF EXISTS " + "UserSelectedStocksGroup");
					db.execSQL("DROP TABLE IF EXISTS " + "UserSelectedStocksVersion");
					db.execSQL("DROP TABLE IF EXISTS " + "UserSelectedStocksFrequence");
					db.execSQL("DROP TABLE IF EXISTS " + "UserSelectedFunds");

					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}

				// create table
				onCreate(db);

			} else { // if version say >= 7, just modify database.

				db.beginTransaction();
				try {
					// modify database.
					if (oldVersion == 7) {
						// Voice is added only for version 7, while Nearest below is added for both
						// 7 and 8.
						db.execSQL("ALTER TABLE UserSelectedStocks ADD COLUMN Voice INTEGER DEFAULT 0");
					}

					if (oldVersion <= 8) {
						db.execSQL("ALTER TABLE UserSelectedStocks ADD COLUMN Nearest INTEGER DEFAULT 0");
					}

					if (oldVersion <= 9) {

						// Builds group 5 for files up to version 9 the way saveGroupToAll does:
						// one row per stock, taken from its lowest group, with group 99 excluded
						// and rows ordered by group and then insertion order.
						String sql = String.format(Locale.TAIWAN, " INSERT INTO UserSelectedStocks " + " SELECT a.ServiceID, a.MarketID, a.StockSeq, a.position, %d as FavorGroup, a.Voice, a.Nearest"
							+ " FROM UserSelectedStocks AS a " + " INNER JOIN (SELECT ServiceID, StockSeq, MIN(FavorGroup) AS FavorGroup "
							+ " FROM UserSelectedStocks GROUP BY ServiceID, StockSeq) AS b " + " ON a.ServiceID = b.ServiceID AND a.StockSeq = b.StockSeq AND a.FavorGroup = b.FavorGroup"
							+ " WHERE a.FavorGroup <> %d " + " ORDER BY a.FavorGroup, a.ROWID", (byte) 5, (byte) 99);

						db.execSQL(sql);
					}

					// The default 0 means existing settings rows read fund group 0.
					if (oldVersion <= 10) {
						db.execSQL("ALTER TABLE UserSelectedStocksVersion ADD COLUMN CurrentFundGroup INTEGER DEFAULT 0");
					}

					// add warrant table
					if (oldVersion <= 11) {
						// The warrant table and its current-group column arrive together in the
						// step for 11.
						db.execSQL("CREATE TABLE UserSelectedWarrant " + " (ServiceID INTEGER, " + " MarketID INTEGER, " + " StockSeq INTEGER, " + " Position INTEGER, "
							+ " FavorGroup INTEGER, PRIMARY KEY (ServiceID, MarketID, StockSeq, FavorGroup))");

						db.execSQL("ALTER TABLE UserSelectedStocksVersion ADD COLUMN CurrentWarrantGroup INTEGER DEFAULT 0");
					}

					if (oldVersion <= 12) {
						String sql = "SELECT * FROM UserSelectedStocksVersion";
						Cursor cursor = db.rawQuery(sql, null);

						// The column is probed through the cursor and added only if missing. With
						// an empty settings table nothing is probed or added.
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							int columnIndex = cursor.getColumnIndex("StockIsDif");
							if (columnIndex == -1) {
								db.execSQL("ALTER TABLE UserSelectedStocksVersion ADD COLUMN StockIsDif INTEGER DEFAULT 0");
							}
						}
						cursor.close();
					}

					// add intl table / column
					if (oldVersion <= 13) {
						String sql = "SELECT * FROM UserSelectedStocksVersion";
						Cursor cursor = db.rawQuery(sql, null);

						// Same probe for CurrentIntlGroup. The international table is then created
						// and seeded with the same defaults onCreate uses.
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							int columnIndex = cursor.getColumnIndex("CurrentIntlGroup");
							if (columnIndex == -1) {
								db.execSQL("ALTER TABLE UserSelectedStocksVersion ADD COLUMN CurrentIntlGroup INTEGER DEFAULT 0");
							}
						}
						cursor.close();

						db.execSQL("CREATE TABLE UserSelectedIntl " + " (ServiceID INTEGER, " + " MarketID INTEGER, " + " StockSeq INTEGER, " + " Position INTEGER, "
						+ " FavorGroup INTEGER, PRIMARY KEY (ServiceID, MarketID, StockSeq, FavorGroup))");

						// Intl group default items.
						for (int i = 0; i < SelConfig.DefaultItemIntlGroup.length; i++) {
							for (int j = 0; j < SelConfig.DefaultItemIntlGroup[i].length; j++) {
								ContentValues values = new ContentValues();
								values.put("ServiceID", SelConfig.DefaultItemIntlGroup[i][j].serviceID);
								values.put("MarketID", 0);
								values.put("StockSeq", SelConfig.DefaultItemIntlGroup[i][j].stockSeq);
								values.put("Position", 0);
								values.put("FavorGroup", (int) SelConfig.DefaultItemIntlGroup[i][j].group);
								db.insert("UserSelectedIntl", null, values);
							}
						}

					}

					// add HK table / column
					if (oldVersion <= 14) {
						String sql = "SELECT * FROM UserSelectedStocksVersion";
						Cursor cursor = db.rawQuery(sql, null);

						// The HK and CN columns are added together, gated only on CurrentHKGroup
						// being absent.
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							int columnIndex = cursor.getColumnIndex("CurrentHKGroup");
							if (columnIndex == -1) {
								db.execSQL("ALTER TABLE UserSelectedStocksVersion ADD COLUMN CurrentHKGroup INTEGER DEFAULT 0");
								db.execSQL("ALTER TABLE UserSelectedStocksVersion ADD COLUMN CurrentCNGroup INTEGER DEFAULT 0");
							}
						}
						cursor.close();

						db.execSQL("CREATE TABLE UserSelectedHK " + " (ServiceID INTEGER, " + " MarketID INTEGER, " + " StockSeq INTEGER, " + " Position INTEGER, "
						+ " FavorGroup INTEGER, PRIMARY KEY (ServiceID, MarketID, StockSeq, FavorGroup))");
						
						db.execSQL("CREATE TABLE UserSelectedCN " + " (ServiceID INTEGER, " + " MarketID INTEGER, " + " StockSeq INTEGER, " + " Position INTEGER, "
								+ " FavorGroup INTEGER, PRIMARY KEY (ServiceID, MarketID, StockSeq, FavorGroup))");

						// add table for data restore status.
						db.execSQL("CREATE TABLE DataRestoreStatus " + "(SelfType INTEGER, IsRestored INTEGER, PRIMARY KEY (SelfType))");

						// HK group default items.
						for (int i = 0; i < SelConfig.DefaultItemHKStocks.length; i++) {
							for (int j = 0; j < SelConfig.DefaultItemHKStocks[i].length; j++) {
								ContentValues values = new ContentValues();
								values.put("ServiceID", SelConfig.DefaultItemHKStocks[i][j].serviceID);
								values.put("MarketID", 0);
								values.put("StockSeq", SelConfig.DefaultItemHKStocks[i][j].stockSeq);
								values.put("Position", 0);
								values.put("FavorGroup", (int) SelConfig.DefaultItemHKStocks[i][j].group);
								db.insert("UserSelectedHK", null, values);
							}
						}
					}
					
					// add CN default items.
					if (oldVersion <= 15) {
						// Seeding is its own step so a version-15 file also receives the CN
						// defaults; files at 14 or below get the CN table from the step above
						// first.
						for (int i = 0; i < SelConfig.DefaultItemCNStocks.length; i++) {
							for (int j = 0; j < SelConfig.DefaultItemCNStocks[i].length; j++) {
								ContentValues values = new ContentValues();
								values.put("ServiceID", SelConfig.DefaultItemCNStocks[i][j].serviceID);
								values.put("MarketID", 0);
								values.put("StockSeq", SelConfig.DefaultItemCNStocks[i][j].stockSeq);
								values.put("Position", 0);
								values.put("FavorGroup", (int) SelConfig.DefaultItemCNStocks[i][j].group);
								db.insert("UserSelectedCN", null, values);
							}
						}						
					}

					// An exception in any step is printed and rolls back every step of this
					// upgrade together, leaving the file as it was before the upgrade began.
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}

			}
		}

		/**
		 * Nothing is done on open.
		 */
		@Override
		public void onOpen(SQLiteDatabase db) {

		}

	}

	/**
	 * Finds off-market stocks in the user's lists, swaps each nearest future for the current one
	 * and removes the off-market stock from every group. It reads one row per stock (from its
	 * lowest group, outside 5 and 99), adds a StockChangeItem to change for each replacement
	 * found, applies them, then deletes. Returns true when any stock was off-market, and false
	 * when none were or when the probe entry below has a blank name.
	 */
	public boolean checkDataOffMarket(ArrayList<StockChangeItem> change) {

		ArrayList<SelectItem> readList = new ArrayList<SelectItem>();
		readAllUserSelectedStocks(readList);

		// check the stock names are loaded.
		STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
		// A blank name for this fixed probe entry is taken to mean the name data is not loaded
		// yet, so the check stops before anything is deleted.
		stockNameInfo.ServiceID = 1;
		stockNameInfo.StockSeq = 5;
		UserSelectionAdapter.GetStockNameInfo(stockNameInfo);
		if (String.valueOf(stockNameInfo.StockName.StockName).trim().length() <= 0) {
			return false;
		}

		boolean isChanged = false;
		ArrayList<SelectItem> delItems = null;

		for (ListIterator<SelectItem> it1 = readList.listIterator(); it1.hasNext();) {
			SelectItem item = (SelectItem) it1.next();

			// Rows with a zero or negative service or sequence are only logged and left alone.
			if (item.serviceID > 0 && item.stockSeq > 0) {
				STOCK_NAME_INFO stockNameInfo1 = new STOCK_NAME_INFO();
				stockNameInfo1.ServiceID = item.serviceID;
				stockNameInfo1.StockSeq = item.stockSeq;
				UserSelectionAdapter.GetStockNameInfo(stockNameInfo1);

				if (stockNameInfo1.StockName.StockDel == 1) {
					// The stored Nearest flag decides whether a replacement is searched for; the
					// item's market value is passed as the selection number.
					stockNameInfo1.StockName.NearestFlag = item.isNearest;
					if (exchangeNearlestFuture(stockNameInfo1, item.stockMarket)) {
						StockChangeItem chg = new StockChangeItem();
						chg.fromServiceID = item.serviceID;
						chg.fromStockSeq = item.stockSeq;
						chg.toServiceID = item.serviceID;
						chg.toStockSeq = (short) stockNameInfo1.StockSeq;

						change.add(chg);
					}

					if (delItems == null) {
						delItems = new ArrayList<SelectItem>();
					}
					// The stock is queued for deletion whether or not a replacement was found.
					delItems.add(item);

					isChanged = true;
				}
			} else {
				KernelLog.e("stksel", String.format("checkDataOffMarket(%d,%d) error!", item.serviceID, item.stockSeq));
			}
		}

		// Changes are applied before the deletion because applyStockChanges reads the old stock's
		// rows to learn which groups it was in; deleting first would leave nothing to copy.
		if (change.size() > 0) {
			applyStockChanges(change);
		}

		// delete sotck in all item.
		if (delItems != null) {
			deleteStockInAllGroup(delItems);
		}

		return isChanged;
	}

	/**
	 * For each change, copies the old stock's group memberships to the new stock and marks the new
	 * stock Nearest in every group. Example: old (1,100) sits in groups 0 and 2 and new (1,200) is
	 * already in group 0; group 2 gets a row for (1,200) with market, position and voice from that
	 * group-0 row and Nearest true, then every (1,200) row is set Nearest 1. If the new stock is
	 * in no group, each copy takes the old row's market, position and voice. The new rows are
	 * gathered and inserted in one transaction at the end.
	 */
	private void applyStockChanges(ArrayList<StockChangeItem> change) {
		if (change == null || change.size() <= 0 || islock) {
			return;
		}

		ArrayList<SelectItem> insertList = new ArrayList<SelectItem>();

		StockChangeItem item = null;
		String strSQL = "";
		Cursor tmpCursor = null;
		Cursor tmpCursor1 = null;

		for (int i = 0, sz = change.size(); i < sz; i++) {
			item = change.get(i);

			// get target stock info, exist?
			ArrayList<SelectItem> toItem = new ArrayList<SelectItem>();
			// Collects every row the target stock already has, which gives at most one per group
			// for its market and flags.
			strSQL = String.format("SELECT MarketID, Position, FavorGroup, Voice, Nearest FROM UserSelectedStocks WHERE ServiceID = %d AND StockSeq = %d", item.toServiceID, item.toStockSeq);
			try {
				
				tmpCursor = database.rawQuery(strSQL, null);
				tmpCursor.moveToFirst();
				while (!tmpCursor.isAfterLast()) {
					
					byte svrID = item.toServiceID;
					short seq = (short) item.toStockSeq;
					int market = tmpCursor.getInt(0);
					int position = tmpCursor.getInt(1);
					byte group = (byte) tmpCursor.getInt(2);
					boolean isVoice = tmpCursor.getInt(3) == 1 ? true : false;
					boolean isNearest = tmpCursor.getInt(4) == 1 ? true : false;
					
					toItem.add(new SelectItem(svrID, seq, market, position, group, isVoice, isNearest));
					tmpCursor.moveToNext();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (tmpCursor != null) {
					tmpCursor.close();
				}
			}

			// get old stock info.
			strSQL = String.format("SELECT MarketID, Position, FavorGroup, Voice, Nearest FROM UserSelectedStocks WHERE ServiceID = %d AND StockSeq = %d", item.fromServiceID, item.fromStockSeq);
			try {
				tmpCursor1 = database.rawQuery(strSQL, null);
				tmpCursor1.moveToFirst();
				while (!tmpCursor1.isAfterLast()) {

					boolean isGroupExist = false;
					for (int j = 0; j < toItem.size(); j++) {
						// Rows are matched on group number only; market, voice and nearest do not
						// matter.
						if (tmpCursor1.getInt(2) == toItem.get(j).group) {
							// found group exist.
							isGroupExist = true;
							break;
						}
					}

					if (!isGroupExist) {
						// not found in target stock's group list, add a new one.
						SelectItem newItem = null;
						if (toItem.size() > 0) {
							// use target info.
							byte svrID = item.toServiceID;
							short seq = (short) item.toStockSeq;
							short market = (short) toItem.get(0).stockMarket;
							short position = (short) toItem.get(0).position;
							byte group = (byte) tmpCursor1.getInt(2);
							boolean isVoice = toItem.get(0).isVoice;
							newItem = new SelectItem(svrID, seq, market, position, group, isVoice, true);
						} else {
							// target stock not found, use it's own.
							byte svrID = item.toServiceID;
							short seq = (short) item.toStockSeq;
							int market = tmpCursor1.getInt(0);
							int position = tmpCursor1.getInt(1);
							byte group = (byte) tmpCursor1.getInt(2);
							boolean isVoice = tmpCursor1.getInt(3) == 1 ? true : false;
							newItem = new SelectItem(svrID, seq, market, position, group, isVoice, true);
						}

						if (newItem != null) {
							insertList.add(newItem);
						}
					}

					tmpCursor1.moveToNext();
				}
				
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				if (tmpCursor1 != null) {
					tmpCursor1.close();
				}
			}

			toItem.clear();

			// update target stock all nearest is true.
			strSQL = String.format("UPDATE UserSelectedStocks SET Nearest = 1 WHERE ServiceID = %d AND StockSeq = %d", item.toServiceID, item.toStockSeq);
			// This update runs per change, before the batched inserts, so rows added later are
			// Nearest only through the true flag each new item carries.
			database.beginTransaction();
			try {
				database.execSQL(strSQL);
				database.setTransactionSuccessful();
			} catch (Exception e2) {
				e2.printStackTrace();
			} finally {
				database.endTransaction();
			}
		}

		// A new row that repeats an existing key is rejected by insert, which returns -1 rather
		// than throwing, so the rest of the batch still goes in.
		if (insertList.size() > 0) {

			database.beginTransaction();
			try {
				for (int i = 0; i < insertList.size(); i++) {
					ContentValues initialValues = new ContentValues();
					initialValues.put("ServiceID", insertList.get(i).serviceID);
					initialValues.put("MarketID", insertList.get(i).stockMarket);
					initialValues.put("StockSeq", insertList.get(i).stockSeq);
					initialValues.put("Position", insertList.get(i).position);
					initialValues.put("FavorGroup", (int) insertList.get(i).group);
					initialValues.put("Voice", insertList.get(i).isVoice);
					initialValues.put("Nearest", insertList.get(i).isNearest);

					database.insert("UserSelectedStocks", null, initialValues);
				}
				database.setTransactionSuccessful();
			} catch (Exception e3) {
				e3.printStackTrace();
			} finally {
				database.endTransaction();
			}
		}

		insertList.clear();
	}

	// When newItem is a nearest future, look for the current nearest one in
	// the selection given by selectGroup. If found, update newItem to it and
	// return true, return false otherwise.
	public static boolean exchangeNearlestFuture(STOCK_NAME_INFO newItem, short selectGroup) {

		// An item whose NearestFlag is false returns false at once and is left unchanged.
		if (newItem.StockName.NearestFlag) {

			STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();

			// Asks the kernel for selection selectGroup of the item's service with SelectMarket 3,
			// walks it in order, and takes the first entry whose name record has NearestFlag set.
			// newItem receives that service and sequence, so the caller reads the replacement from
			// the same object it passed in.
			STOCK_NAME_SELECT kernalSelectedStocks = new STOCK_NAME_SELECT();
			kernalSelectedStocks.ServiceID = newItem.ServiceID;
			kernalSelectedStocks.SelectMarket = 3;
			kernalSelectedStocks.SelectNo = selectGroup;

			RTStockNameInfo.GetStockSelect(kernalSelectedStocks);

			for (int i = 0; i < kernalSelectedStocks.SelectCount; i++) {
				stockNameInfo.ServiceID = kernalSelectedStocks.ServiceID;
				// The same STOCK_NAME_INFO is reused for each entry, so its fields are overwritten
				// on every pass.
				stockNameInfo.StockSeq = kernalSelectedStocks.SelectID[i];
				UserSelectionAdapter.GetStockNameInfo(stockNameInfo);

				if (stockNameInfo.StockName.NearestFlag) {
					newItem.ServiceID = stockNameInfo.ServiceID;
					newItem.StockSeq = stockNameInfo.StockSeq;
					return true;
				}
			}
		}

		return false;
	}

	// read the temp group (99) stocks that pass the filters.
	public void readUserTempStocksPro(ArrayList<SelectItemPro> items, short[] countryFilter, short[] marketFilter, short[] attribFilter) {

		// The list is rebuilt from scratch; if a failure stops the loop, the items read so far
		// remain in it.
		Cursor tmpCursor = null;
		try {

			items.clear();

			String strSQL = "SELECT * FROM UserSelectedStocks WHERE FavorGroup =99";
			tmpCursor = database.rawQuery(strSQL, null);
			int count = tmpCursor.getCount();

			if (count > 0) {
				tmpCursor.moveToFirst();
				for (int i = 0; i < count; i++) {
					STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
					stockNameInfo.ServiceID = (byte) tmpCursor.getInt(0);
					stockNameInfo.StockSeq = tmpCursor.getInt(2);

					UserSelectionAdapter.GetStockNameInfo(stockNameInfo);

					stockNameInfo.StockName.NearestFlag = tmpCursor.getInt(6) == 1 ? true : false;

					// an off-market item is kept only when a new nearest was found.
					boolean isDeleteItem = true;
					// An off-market row is kept only if exchangeNearlestFuture finds a
					// replacement. The item still uses the row's own service and sequence and the
					// name fetched for that row.
					if (stockNameInfo.StockName.StockDel == 1) {
						isDeleteItem = UserSelectionAdapter.exchangeNearlestFuture(stockNameInfo, (short) tmpCursor.getInt(1));
					}

					if (isDeleteItem && matchesFilter(stockNameInfo, countryFilter, marketFilter, attribFilter)) {
						SelectItemPro newItem = null;
						// Temporary items are built with group 0; Voice and Nearest are set from
						// the row just after.
						newItem = new SelectItemPro(tmpCursor.getShort(0), tmpCursor.getShort(2), 0, tmpCursor.getShort(3), tmpCursor.getShort(1), new String(stockNameInfo.StockName.StockID),
								new String(stockNameInfo.StockName.StockName));

						newItem.isVoice = tmpCursor.getShort(5) == 1 ? true : false;
						newItem.isNearest = tmpCursor.getShort(6) == 1 ? true : false;

						items.add(newItem);
					}

					tmpCursor.moveToNext();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (tmpCursor != null) {
				tmpCursor.close();
			}
		}
	}

	// read user selected stocks of groups 0 ~ 4 with the filters, masked
	// stocks of service 5 are removed and returned.
	public ArrayList<SelectItem> readUserSelectedStocksPro(ArrayList<SelectItemPro> hsd2, ArrayList<SelectItemPro> hsd3, ArrayList<SelectItemPro> hsd4, ArrayList<SelectItemPro> hsd5,
			ArrayList<SelectItemPro> hsd6, short[] countryFilter, short[] marketFilter, short[] attribFilter) {

		Cursor tmpCursor = null;
		ArrayList<SelectItem> deleteList = null;
		try {

			hsd2.clear();
			hsd3.clear();
			hsd4.clear();
			hsd5.clear();
			hsd6.clear();

			String strSQL = "SELECT * FROM UserSelectedStocks WHERE FavorGroup !=99";
			tmpCursor = database.rawQuery(strSQL, null);
			int count = tmpCursor.getCount();

			// A zero count still calls moveToFirst, but the loop then never runs.
			if (count >= 0) {
				tmpCursor.moveToFirst();
				for (int i = 0; i < count; i++) {
					STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
					stockNameInfo.ServiceID = (byte) tmpCursor.getInt(0);
					stockNameInfo.StockSeq = tmpCursor.getInt(2);

					byte groupId = (byte) tmpCursor.getShort(4);

					try {
						UserSelectionAdapter.GetStockNameInfo(stockNameInfo);

						// Service-5 entries with attribute 1 are queued for deletion and never
						// shown, whatever the filters say.
						if (stockNameInfo.ServiceID == 5 && stockNameInfo.StockName.StockAttrib == 1) {
							// masked stock, delete it later.
							if (deleteList == null) {
								deleteList = new ArrayList<SelectItem>();
							}
							SelectItem delItem = new SelectItem();
							delItem.serviceID = stockNameInfo.ServiceID;
							delItem.stockSeq = (short) stockNameInfo.StockSeq;
							deleteList.add(delItem);
						} else {
							stockNameInfo.StockName.NearestFlag = tmpCursor.getInt(6) == 1 ? true : false;

							// check Item delete not
							boolean isDeleteItem = true;
							// An off-market row with no replacement is still listed, with "----"
							// for code and name and no filter check; on-market or replaced rows
							// must pass the filters.
							if (stockNameInfo.StockName.StockDel == 1) {
								isDeleteItem = UserSelectionAdapter.exchangeNearlestFuture(stockNameInfo, (short) tmpCursor.getInt(1));
							}

							SelectItemPro newItem = null;
							if (isDeleteItem) {
								// skip filtered.
								if (matchesFilter(stockNameInfo, countryFilter, marketFilter, attribFilter)) {
									newItem = new SelectItemPro(tmpCursor.getShort(0), tmpCursor.getShort(2), groupId, tmpCursor.getShort(3), tmpCursor.getShort(1), new String(
											stockNameInfo.StockName.StockID), new String(stockNameInfo.StockName.StockName));

									newItem.isVoice = tmpCursor.getShort(5) == 1 ? true : false;
									newItem.isNearest = tmpCursor.getShort(6) == 1 ? true : false;
								}
							} else {
								// add offmarket data.
								newItem = new SelectItemPro(tmpCursor.getShort(0), tmpCursor.getShort(2), groupId, tmpCursor.getShort(3), tmpCursor.getShort(1), "----", "----");
							}

							// Only groups 0–4 have a list here, so group-5 rows are read but
							// dropped.
							if (newItem != null) {
								switch (groupId) {
								case 0:
									hsd2.add(newItem);
									break;
								case 1:
									hsd3.add(newItem);
									break;
								case 2:
									hsd4.add(newItem);
									break;
								case 3:
									hsd5.add(newItem);
									break;
								case 4:
									hsd6.add(newItem);
									break;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					tmpCursor.moveToNext();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (tmpCursor != null) {
				tmpCursor.close();
			}
		}

		// delete stock in database.
		if (deleteList != null && deleteList.size() > 0) {
			// Deletion runs after the cursor is closed and removes each masked stock from every
			// group. The returned list is null when nothing was masked.
			deleteStockInAllGroup(deleteList);
		}

		return deleteList;
	}

	// read one group of user selected stocks with the filters, groups 100 and
	// 101 are read from the captain's list.
	public int readUserSelectedStocksPro(int groupId, ArrayList<SelectItemPro> items, short[] countryFilter, short[] marketFilter, short[] attribFilter) {
		
		// Returns 0 without touching the database when items is null.
		if (items == null) {
			return 0;
		}

		// Groups 100 and 101 are not stored in the table; they are read from the kernel's select
		// lists instead.
		if (groupId == 100 || groupId == 101) {
			return readCaptainFixedStocksPro(groupId, items, countryFilter, marketFilter, attribFilter);
		}

		Cursor tmpCursor = null;
		try {

			items.clear();
			// groupId is placed in the SQL as a number, so any group, including 5 or 99, can be
			// read this way.
			tmpCursor = database.rawQuery("SELECT * FROM UserSelectedStocks WHERE FavorGroup = " + groupId, null);

			int count = tmpCursor.getCount();
			if (count >= 0) {
				tmpCursor.moveToFirst();
				for (int i = 0; i < count; i++) {
					STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
					stockNameInfo.ServiceID = (byte) tmpCursor.getInt(0);
					stockNameInfo.StockSeq = tmpCursor.getInt(2);

					try {
						UserSelectionAdapter.GetStockNameInfo(stockNameInfo);
						stockNameInfo.StockName.NearestFlag = tmpCursor.getInt(6) == 1 ? true : false;

						// check Item delete not
						boolean isDeleteItem = true;
						if (stockNameInfo.StockName.StockDel == 1) {
							isDeleteItem = UserSelectionAdapter.exchangeNearlestFuture(stockNameInfo, (short) tmpCursor.getInt(1));
						}

						if (isDeleteItem) {
							// skip filtered.
							if (matchesFilter(stockNameInfo, countryFilter, marketFilter, attribFilter)) {
								SelectItemPro newItem = new SelectItemPro(tmpCursor.getShort(0), tmpCursor.getShort(2), groupId, tmpCursor.getShort(3), tmpCursor.getShort(1), new String(
										stockNameInfo.StockName.StockID), new String(stockNameInfo.StockName.StockName));

								newItem.isVoice = tmpCursor.getShort(5) == 1 ? true : false;
								newItem.isNearest = tmpCursor.getShort(6) == 1 ? true : false;

								items.add(newItem);
							}

						} else {
							// add offmarket data.
							SelectItemPro newItem = new SelectItemPro(tmpCursor.getShort(0), tmpCursor.getShort(2), groupId, tmpCursor.getShort(3), tmpCursor.getShort(1), "----", "----");
							items.add(newItem);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					tmpCursor.moveToNext();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (tmpCursor != null) {
				tmpCursor.close();
			}
		}
		
		// Returns the number of items kept after filtering, which can be lower than the row count.
		return items.size();
	}

	
	// read captain suggest stocks, this is represented as local used.
	public ArrayList<SelectItem> readCaptainFixedStocks(int groupId) {
		ArrayList<SelectItem> items = new ArrayList<SelectItem>();
		GEN_SELECT_LIST selectList = new GEN_SELECT_LIST();
		// Group 100 reads list type 0; any other id reads type 1.
		selectList.ListType = groupId == 100 ? (byte) 0 : (byte) 1;

		GENStockDataInfo.GetSelectList(selectList);

		for (int i = 0; i < selectList.Count; i++) {

			STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
			nameInfo.ServiceID = (byte) selectList.ServiceID[i];
			nameInfo.StockSeq = (short) selectList.StockSeq[i];
			GetStockNameInfo(nameInfo);

			// skip offmarket stock.
			if (nameInfo.StockName.StockDel == 1) {
				continue;
			}

			SelectItem item = new SelectItem();
			// Every returned item is tagged group 6, whatever groupId was asked for, and
			// off-market entries are left out.
			item.group = 6;
			item.serviceID = (byte) selectList.ServiceID[i];
			item.stockSeq = (short) selectList.StockSeq[i];
			item.stockMarket = nameInfo.StockName.StockMarket;

			items.add(item);
		}

		return items;
	}
	

	// read the captain's fixed list with names, applying the filters.
	public int readCaptainFixedStocksPro(int groupId, ArrayList<SelectItemPro> items, short[] countryFilter, short[] marketFilter, short[] attribFilter) {

		if (items == null) {
			return 0;
		}

		items.clear();

		GEN_SELECT_LIST selectList = new GEN_SELECT_LIST();
		selectList.ListType = groupId == 100 ? (byte) 0 : (byte) 1;

		GENStockDataInfo.GetSelectList(selectList);

		for (int i = 0; i < selectList.Count; i++) {
			STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
			nameInfo.ServiceID = (byte) selectList.ServiceID[i];
			nameInfo.StockSeq = (short) selectList.StockSeq[i];
			GetStockNameInfo(nameInfo);

			// check offmarket stock.
			boolean isOnmarket = nameInfo.StockName.StockDel != 1;
			
			// skip filtered.
			if (!matchesFilter(nameInfo, countryFilter, marketFilter, attribFilter)) {
				continue;
			}

			// Unlike readCaptainFixedStocks, off-market entries stay here with "----" for code and
			// name, but only after passing the filters, which are checked against the name record
			// as fetched.
			SelectItemPro item = new SelectItemPro();
			item.group = 6;
			item.serviceID = (byte) selectList.ServiceID[i];
			item.stockSeq = (short) selectList.StockSeq[i];
			item.stockMarket = nameInfo.StockName.StockMarket;
			item.stockID = isOnmarket ? new String(nameInfo.StockName.StockID) : "----";
			item.stockName = isOnmarket ? new String(nameInfo.StockName.StockName) : "----";

			items.add(item);
		}

		return items.size();
	}
	
	// get all duplicated stocks.
	// ArrayList<SelectedItem> items MUST BE specify.
	public int readDuplicateStocksPro(ArrayList<SelectItemPro> items) {

		if (items == null) {
			return 0;
		}

		items.clear();

		// Finds stocks present in more than one of groups 0–4, since 5 and 99 are removed before
		// grouping; temp1 only gives COUNT a non-null value per row. Example: a stock in groups 1
		// and 3 counts 2 and is returned, while one in group 1 and group 5 counts 1 and is not.
		String sqlstr = String.format("SELECT ServiceID, StockSeq, FavorGroup, (ServiceID*10000+StockSeq) AS temp1 " 
										+ "FROM UserSelectedStocks "
										+ "WHERE FavorGroup <> %d AND FavorGroup <> %d "
										+ "GROUP BY ServiceID, StockSeq "
										+ "HAVING COUNT(temp1) > 1", 
										(byte) 5, (byte) 99);
		Cursor tmpCursor = null;

		try {
			tmpCursor = database.rawQuery(sqlstr, null);

			int count = tmpCursor.getCount();
			if (count >= 0) {
				tmpCursor.moveToFirst();
				while (!tmpCursor.isAfterLast()) {

					SelectItemPro newItem = new SelectItemPro();
					newItem.serviceID = (byte) tmpCursor.getInt(0);
					newItem.stockSeq = (short) tmpCursor.getShort(1);
					items.add(newItem);
					tmpCursor.moveToNext();

				}
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			if (tmpCursor != null) {
				tmpCursor.close();
			}
		}

		// get stock in what group list, as a bit mask of the groups.
		try {
			// One query per duplicate stock; each cursor is closed inside the loop, and finally
			// closes the last one again if an exception stopped the loop early.
			for (SelectItemPro item : items) {

				sqlstr = String.format("SELECT FavorGroup FROM UserSelectedStocks WHERE ServiceID = %d AND StockSeq = %d AND FavorGroup <> %d", 
										item.serviceID, item.stockSeq, (byte) 99);

				tmpCursor = database.rawQuery(sqlstr, null);

				int count = tmpCursor.getCount();
				if (count >= 0) {
					tmpCursor.moveToFirst();
					while (!tmpCursor.isAfterLast()) {
						// Each row adds 2^FavorGroup to item.group, and this query covers every
						// group of the stock except the temporary group 99. Example: rows in groups 0 and 3 plus a copy in group
						// 5 add 1 + 8 + 32 = 41.
						int mask = (int) Math.pow(2, tmpCursor.getInt(0));
						item.group += mask;
						tmpCursor.moveToNext();
					}
				}
				tmpCursor.close();
			}

		} catch (Exception e2) {
			e2.printStackTrace();
		} finally {
			if (tmpCursor != null) {
				tmpCursor.close();
			}
		}

		// Returns how many duplicate stocks were found.
		return items.size();
	}

	// read user tmp stocks list.
	public void readUserTempStocks(ArrayList<SelectItem> items, short[] countryFilter, short[] marketFilter, short[] attribFilter) {

		// This query sets its own column order: ServiceID 0, StockSeq 1, MarketID 2, Position 3,
		// Voice 4, Nearest 5.
		String strSQL = String.format("SELECT ServiceID, StockSeq, MarketID, Position, Voice, Nearest FROM UserSelectedStocks WHERE FavorGroup = %d", (byte) 99);
		Cursor tmpCursor = null;

		try {
			// removeAll with the list itself as argument empties it.
			items.removeAll(items);

			tmpCursor = database.rawQuery(strSQL, null);
			int count = tmpCursor.getCount();

			if (count > 0) {
				tmpCursor.moveToFirst();
				for (int i = 0; i < count; i++) {
					STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
					stockNameInfo.ServiceID = (byte) tmpCursor.getInt(0);
					stockNameInfo.StockSeq = tmpCursor.getInt(1);

					UserSelectionAdapter.GetStockNameInfo(stockNameInfo);

					stockNameInfo.StockName.NearestFlag = tmpCursor.getInt(5) == 1 ? true : false;

					// an off-market item is kept only when a new nearest was found.
					boolean isDeleteItem = true;
					if (stockNameInfo.StockName.StockDel == 1) {
						isDeleteItem = UserSelectionAdapter.exchangeNearlestFuture(stockNameInfo, (short) tmpCursor.getInt(2));
					}

					if (isDeleteItem && matchesFilter(stockNameInfo, countryFilter, marketFilter, attribFilter)) {
						SelectItem newItem = null;
						// Entries whose name record has market 3 are built from the MarketID and
						// Position columns with no voice value; all others from Position and the
						// Voice column. Both kinds get group 99 and the Nearest flag read from the
						// row.
						if (stockNameInfo.StockName.StockMarket == 3) {
							newItem = new SelectItem(tmpCursor.getShort(0), tmpCursor.getShort(1), tmpCursor.getShort(2), (byte) tmpCursor.getShort(3), 99, stockNameInfo.StockName.NearestFlag);
						} else {
							newItem = new SelectItem(tmpCursor.getShort(0), tmpCursor.getShort(1), (byte) tmpCursor.getShort(3), 99, tmpCursor.getShort(4) == 1, stockNameInfo.StockName.NearestFlag);
						}

						items.add(newItem);
					}
					tmpCursor.moveToNext();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (tmpCursor != null) {
				tmpCursor.close();
			}
		}
	}

	// read all stocks
	public void readAllUserSelectedStocks(ArrayList<SelectItem> items) {

		// The join keeps, for each stock, only its row in its lowest group, and stocks whose
		// lowest group is 5 or 99 are left out. Example: a stock in groups 2 and 4 yields its
		// group-2 row; one only in group 99 yields nothing. Rows come back by group, then by
		// insertion order.
		String strSQL = "SELECT a.ServiceID, a.StockSeq, a.MarketID, a.FavorGroup, a.Voice, a.Nearest " 
						+ "FROM UserSelectedStocks AS a " 
						+ " INNER JOIN (SELECT ServiceID, StockSeq, MIN(FavorGroup) AS FavorGroup " 
						+ " FROM UserSelectedStocks GROUP BY ServiceID, StockSeq) AS b "
						+ " ON a.ServiceID = b.ServiceID AND a.StockSeq = b.StockSeq AND a.FavorGroup = b.FavorGroup "
						+ "WHERE a.FavorGroup <> 99 AND a.FavorGroup <> 5 " 
						+ "ORDER BY a.FavorGroup, a.ROWID";

		Cursor tmpCursor = null;
		try {

			items.clear();
			tmpCursor = database.rawQuery(strSQL, null);
			int count = tmpCursor.getCount();

			if (count > 0) {
				tmpCursor.moveToFirst();
				for (int i = 0; i < count; i++) {

					byte groupId = (byte) tmpCursor.getShort(3);
					SelectItem newItem = null;
					// Position is passed as 0; market, group, voice and nearest come from the row.
					newItem = new SelectItem(tmpCursor.getShort(0), tmpCursor.getShort(1), tmpCursor.getShort(2), 0, groupId, tmpCursor.getShort(4) == 1, tmpCursor.getShort(5) == 1);

					items.add(newItem);
					tmpCursor.moveToNext();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (tmpCursor != null) {
				tmpCursor.close();
			}
		}
	}
	
	// read all Warrant.
	public boolean readAllWarrantSelectedStocks(ArrayList<SelectItemPro> items) {
		return readAllUserItemPro(3, items);
	}
	
	// read all fund.
	public boolean readAllFundSelectedStocks(ArrayList<SelectItemPro> items) {
		return readAllUserItemPro(2, items);
	}	
	
	// read all international stock with name.
	public boolean readAllIntlSelectedStocks(ArrayList<SelectItemPro> items) {
		return readAllUserItemPro(4, items);
	}	
		
	/*
	 * Id = 2 Fund, Id = 3 Warrant, Id = 4 Intl, Id = 5 HK, Id = 6 CN.
	 */
	public boolean readAllUserItemPro(int id, ArrayList<SelectItemPro> items) {
		// Uses the same lowest-group join as readAllUserSelectedStocks, again excluding groups 99
		// and 5, then looks each item up by type. International, HK and CN items show "----" when
		// delisted, funds use the short name for both code and name, and warrants unknown to the
		// name table or delisted are skipped. Types outside 2–6 build no items, and the method
		// returns true in every case.
		String tableName = getTableName(id);

		String sql = String.format("SELECT a.ServiceID, a.StockSeq, a.MarketID, a.FavorGroup, a.Position FROM %s AS a " 
				+ " INNER JOIN (SELECT ServiceID, StockSeq, MIN(FavorGroup) AS FavorGroup "
				+ " FROM %s GROUP BY ServiceID, StockSeq) AS b "
				+ " ON a.ServiceID = b.ServiceID AND a.StockSeq = b.StockSeq AND a.FavorGroup = b.FavorGroup "
				+ "WHERE a.FavorGroup <> %d AND a.FavorGroup <> %d "
				+ " ORDER BY a.FavorGroup, a.ROWID", tableName, tableName, (byte) 99, (byte) 5);

		Cursor cursor = null;
		try {

			items.clear();
			cursor = database.rawQuery(sql, null);
			if (cursor.getCount() > 0) {

				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {

					int serviceID = cursor.getInt(0);
					int stockSeq = cursor.getInt(1);
					int market = cursor.getInt(3);
					int position = cursor.getInt(4);

					SelectItemPro pro = null;
					switch (id) {
					case 4:
					case 5:
					case 6:
						INTL_STOCK_NAME nameInfo = new INTL_STOCK_NAME();
						nameInfo.ServiceID = (byte) serviceID;
						nameInfo.InternalID = stockSeq;
						IntlStockAPI.GetIntlStockName(nameInfo);

						String stockID = nameInfo.StockDel ? "----" : new String(nameInfo.StockID);
						String stockName = nameInfo.StockDel ? "----" : new String(nameInfo.StockName);
						
						pro = new SelectItemPro(serviceID, stockSeq, market, position, stockID, stockName);
						break;
						
					case 2:
						READ_FUNDNAME_OR_ID fundInfo = new READ_FUNDNAME_OR_ID();
						fundInfo.ServiceID = (byte) serviceID;
						fundInfo.InternalID = stockSeq;
						FundDataInfo.GetNameOrID(fundInfo);

						pro = new SelectItemFund(serviceID, stockSeq, (byte) 5, new String(fundInfo.FundSimpleName), new String(fundInfo.FundSimpleName), 0.0);
						break;

					case 3:
						STOCK_NAME_INFO nameInfoTw = new STOCK_NAME_INFO();
						nameInfoTw.ServiceID = (byte) serviceID;
						nameInfoTw.StockSeq = stockSeq;
						boolean isOnwarrant = UserSelectionAdapter.GetStockNameInfo(nameInfoTw);

						// if the stock is not exist, remove it.
						if (!isOnwarrant || nameInfoTw.StockName.StockDel == 1) {
							break;
						}

						pro = new SelectItemPro(serviceID, stockSeq, 5, position, new String(nameInfoTw.StockName.StockID), new String(nameInfoTw.StockName.StockName));
						break;
					}

					if (pro != null) {
						items.add(pro);
					}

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

		return true;
	}
	
	// check the stock, fund and warrant tables for delisted items.
	public boolean checkTaiwanTableDelisting() {

		boolean isChanged = false;

		// The non-short-circuit |= makes all three checks run even after one returns true.
		isChanged |= checkTableDelisting(1);
		isChanged |= checkTableDelisting(2);
		isChanged |= checkTableDelisting(3);

		return isChanged;
	}

	// check delisting stock from the input
	public boolean checkTableDelisting(int type) {

		ArrayList<SelectItemPro> deleteItems = new ArrayList<SelectItemPro>();

		String tableName = getTableName(type);
		if (tableName == "") {
			return false;
		}

		boolean isChanged = false;

		// One row per item, from its lowest group; no group is excluded, so items found only in 5
		// or 99 are checked too.
		String sql = "SELECT a.ServiceID, a.StockSeq " + " FROM " + tableName + " AS a " + " INNER JOIN (SELECT ServiceID, StockSeq, MIN(FavorGroup) AS FavorGroup "
				+ " FROM " + tableName + " GROUP BY ServiceID, StockSeq) AS b " + " ON a.ServiceID = b.ServiceID AND a.StockSeq = b.StockSeq AND a.FavorGroup = b.FavorGroup "
				+ "ORDER BY a.FavorGroup, a.ROWID";

		Cursor tmpCursor = null;

		try {
			deleteItems.clear();
			tmpCursor = database.rawQuery(sql, null);
			tmpCursor.moveToFirst();

			while (!tmpCursor.isAfterLast()) {

				short serviceID = tmpCursor.getShort(0);
				short stockSeq = tmpCursor.getShort(1);

				boolean isdel = false;
				// check exist in twStockNameList
				if (type == 1 || type == 3) {
					STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
					nameInfo.ServiceID = (byte) serviceID;
					nameInfo.StockSeq = stockSeq;

					// GetStockNameInfo returns true and clears StockDel for services whose data
					// has not synced, so their items are never flagged here.
					boolean isOnmarket = UserSelectionAdapter.GetStockNameInfo(nameInfo);

					if (!isOnmarket || nameInfo.StockName.StockDel == 1) {
						isdel = true;
					}

				} else {

					// Types 5 and 6 match no case, so their items are never flagged.
					switch (type) {
					case 2:
						READ_FUNDNAME_OR_ID fundInfo = new READ_FUNDNAME_OR_ID();
						fundInfo.ServiceID = (byte) serviceID;
						fundInfo.InternalID = stockSeq;
						boolean isExist = FundDataInfo.GetNameOrID(fundInfo);
						if (!isExist) {
							isdel = true;
						}
						break;

					case 4:
						INTL_STOCK_NAME nameInfoInt = new INTL_STOCK_NAME();
						nameInfoInt.ServiceID = serviceID;
						nameInfoInt.InternalID = stockSeq;
						IntlStockAPI.GetIntlStockName(nameInfoInt);
						if (nameInfoInt.StockDel) {
							isdel = true;
						}
						break;
					}
				}

				// delete all table if not exist in twStockNameList
				if (isdel) {

					SelectItemPro tempItem = new SelectItemPro(serviceID, stockSeq, 0, "----", "----");
					KernelLog.i("stksel", String.format("下市: %d,%d", serviceID, stockSeq));
					deleteItems.add(tempItem);
				}

				tmpCursor.moveToNext();

			}
			// The cursor is closed before the deletes run; finally closes it only when an
			// exception came first.
			tmpCursor.close();

			// delete data form database
			if (deleteItems.size() > 0) {
				database.beginTransaction();

				try {

					for (SelectItemPro item : deleteItems) {
						// Deletes every row of the item from this table, across all of its groups.
						String strSQL = String.format("DELETE FROM %s WHERE ServiceID=%d AND StockSeq=%d", tableName, (int) item.serviceID, (int) item.stockSeq);
						database.execSQL(strSQL);
					}
					database.setTransactionSuccessful();

					// isChanged becomes true only when the delete transaction finished without an
					// exception.
					isChanged = true;
				} catch (Exception e1) {
					e1.printStackTrace();
				} finally {
					database.endTransaction();
				}
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		} finally {
			if (tmpCursor != null && !tmpCursor.isClosed()) {
				tmpCursor.close();
			}
		}

		return isChanged;
	}

	/**
	 * Reads one group of the table chosen by dataType. Only the stock table (type 1) has Voice and
	 * Nearest, so those columns are selected only there and set false for every other type.
	 */
	public void readGroupList(int dataType, byte groupId, ArrayList<SelectItem> items) {

		String strSQL = "SELECT ServiceID, StockSeq, MarketID, Position, FavorGroup " + (dataType == 1 ? ", Voice, Nearest " : " ") + " FROM "
				+ getTableName(dataType) + " " + "WHERE FavorGroup = " + groupId;

		Cursor tmpCursor = null;
		try {
			items.clear();
			tmpCursor = database.rawQuery(strSQL, null);
			if (tmpCursor.getCount() > 0) {
				tmpCursor.moveToFirst();

				while (!tmpCursor.isAfterLast()) {

					short serviceID = tmpCursor.getShort(0);
					short stockSeq = tmpCursor.getShort(1);
					short marketID = tmpCursor.getShort(2);
					short position = tmpCursor.getShort(3);
					short favorGroup = tmpCursor.getShort(4);
					boolean isVoice = dataType == 1 ? tmpCursor.getShort(5) == 1 : false;
					boolean isNearest = dataType == 1 ? tmpCursor.getShort(6) == 1 : false;
					SelectItem newItem = new SelectItem(serviceID, stockSeq, marketID, position, favorGroup, isVoice, isNearest);
					items.add(newItem);

					tmpCursor.moveToNext();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (tmpCursor != null) {
				tmpCursor.close();
			}
		}
	}

	/**
	 * Get Stock data
	 * 
	 * @param groupId
	 * @param items
	 */
	public void readUserSelectedStocks(byte groupId, ArrayList<SelectItem> items) {
		readGroupList(1, groupId, items);
	}

	public void readUserIntlStocks(byte groupId, ArrayList<SelectItem> items) {
		readGroupList(4, groupId, items);
	}

	public void readUserFunds(byte groupId, ArrayList<SelectItem> items) {
		readGroupList(2, groupId, items);
	}

	// read only user data(from group 0 to group 4)
	public void readUserSelectedStocks(ArrayList<SelectItem> hsd2, ArrayList<SelectItem> hsd3, ArrayList<SelectItem> hsd4, ArrayList<SelectItem> hsd5, ArrayList<SelectItem> hsd6) {
		Cursor tmpCursor = null;
		try {

			// Fills groups 0–4 into hsd2–hsd6 with no name lookup and no deletion; group-5 rows
			// match no case and are dropped.
			hsd2.clear();
			hsd3.clear();
			hsd4.clear();
			hsd5.clear();
			hsd6.clear();

			// exclude Temp group data.
			String strSQL = "SELECT * FROM UserSelectedStocks WHERE FavorGroup !=99";
			tmpCursor = database.rawQuery(strSQL, null);
			int count = tmpCursor.getCount();
			if (count > 0) {

				tmpCursor.moveToFirst();

				for (int i = 0; i < count; i++) {

					byte groupId = (byte) tmpCursor.getShort(4);

					SelectItem newItem = null;
					newItem = new SelectItem((byte) tmpCursor.getShort(0), tmpCursor.getShort(2), tmpCursor.getShort(1), tmpCursor.getShort(3), groupId, tmpCursor.getShort(5) == 1,
							tmpCursor.getShort(6) == 1);

					switch (groupId) {
					case 0:
						hsd2.add(newItem);
						break;
					case 1:
						hsd3.add(newItem);
						break;
					case 2:
						hsd4.add(newItem);
						break;
					case 3:
						hsd5.add(newItem);
						break;
					case 4:
						hsd6.add(newItem);
						break;
					}

					tmpCursor.moveToNext();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (tmpCursor != null) {
				tmpCursor.close();
			}
		}

	}

	/**
	 * Read groups 0 ~ 5 and delete the off-market or masked stocks.
	 * 
	 * @return The deleted items, or null.
	 */
	public ArrayList<SelectItem> readUserSelectedStocks(ArrayList<SelectItem> hsd2, ArrayList<SelectItem> hsd3, ArrayList<SelectItem> hsd4, ArrayList<SelectItem> hsd5,
			ArrayList<SelectItem> hsd6, ArrayList<SelectItem> temp) {
		// Delegates with the off-market check turned on.
		return readUserSelectedStocks(hsd2, hsd3, hsd4, hsd5, hsd6, temp, true);
	}

	// read all user data.
	public ArrayList<SelectItem> readUserSelectedStocks(ArrayList<SelectItem> hsd2, ArrayList<SelectItem> hsd3, ArrayList<SelectItem> hsd4, ArrayList<SelectItem> hsd5,
			ArrayList<SelectItem> hsd6, ArrayList<SelectItem> temp, boolean checkOnmarket) {

		// Loads groups 0–5 into the six lists, then checks each loaded item against the name
		// table. Off-market items (when checkOnmarket is set) and service-5 items with attribute 1
		// are removed from every group in the database, but they stay in the lists passed in.
		// Returns those items, or null when there are none.
		Cursor tmpCursor = null;
		ArrayList<ArrayList<SelectItem>> items = new ArrayList<ArrayList<SelectItem>>();
		ArrayList<SelectItem> delItems = null;

		try {
			hsd2.clear();
			hsd3.clear();
			hsd4.clear();
			hsd5.clear();
			hsd6.clear();
			temp.clear();

			// items only bundles the six lists so the check below can walk them all in one loop.
			items.add(hsd2);
			items.add(hsd3);
			items.add(hsd4);
			items.add(hsd5);
			items.add(hsd6);
			items.add(temp);

			String strSQL = "SELECT * FROM UserSelectedStocks WHERE FavorGroup !=99";
			tmpCursor = database.rawQuery(strSQL, null);

			int count = tmpCursor.getCount();

			if (count > 0) {
				tmpCursor.moveToFirst();
				for (int i = 0; i < count; i++) {

					byte groupId = (byte) tmpCursor.getShort(4);

					SelectItem newItem = null;
					newItem = new SelectItem((byte) tmpCursor.getShort(0), tmpCursor.getShort(2), tmpCursor.getShort(1), tmpCursor.getShort(3), groupId, tmpCursor.getShort(5) == 1,
							tmpCursor.getShort(6) == 1);

					switch (groupId) {
					case 0:
						hsd2.add(newItem);
						break;
					case 1:
						hsd3.add(newItem);
						break;
					case 2:
						hsd4.add(newItem);
						break;
					case 3:
						hsd5.add(newItem);
						break;
					case 4:
						hsd6.add(newItem);
						break;
					case 5:
						temp.add(newItem);
						break;
					}

					tmpCursor.moveToNext();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (tmpCursor != null) {
				tmpCursor.close();
			}
		}

		// collect off-market and masked stocks.
		for (int i = 0; i < items.size(); i++) {

			ArrayList<SelectItem> group = items.get(i);

			for (int j = 0; j < group.size(); j++) {
				SelectItem item = null;
				item = group.get(j);

				if (item != null) {

					STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
					stockNameInfo.ServiceID = (byte) item.serviceID;
					stockNameInfo.StockSeq = item.stockSeq;

					UserSelectionAdapter.GetStockNameInfo(stockNameInfo);

					if (checkOnmarket && stockNameInfo.StockName.StockDel == 1) {

						if (delItems == null) {
							delItems = new ArrayList<SelectItem>();
						}

						delItems.add(item);
					}
					// ServiceId 5 mask.
					else if (stockNameInfo.ServiceID == 5 && stockNameInfo.StockName.StockAttrib == 1) {
						if (delItems == null) {
							delItems = new ArrayList<SelectItem>();
						}

						delItems.add(item);
					}
				}
			}
		}

		// delete sotck in all item.
		if (delItems != null && delItems.size() > 0) {
			deleteStockInAllGroup(delItems);
		}

		return delItems;
	}

	/**
	 * Get counts for the given type.
	 * 
	 * @param dataType The type to get: 1 stocks, 2 funds, 3 warrants,
	 *            4 international, 5 HK or 6 CN.
	 * @return The item count of each group.
	 */
	public int[] readUserCount(int dataType) {
		
		// Six slots cover groups 0–5 for stocks, funds and warrants; the other types size the
		// array by their configured group names. Groups outside the range, such as 99, are not
		// counted. Example: stock rows in groups 0, 0, 5 and 99 give [2,0,0,0,0,1].
		int count = 6;
		if (dataType == 4) {
			count = SelConfig.INTL_GROUP_NAME.length;
		} else if (dataType == 5) {
			count = SelConfig.HK_GROUP_NAME.length;
		} else if (dataType == 6) {
			count = SelConfig.CN_GROUP_NAME.length;
		}
		
		int[] ret = new int[count];

		String strSQL = String.format("SELECT FavorGroup, COUNT(*) AS GroupCount FROM %s GROUP BY FavorGroup ORDER BY FavorGroup", getTableName(dataType));

		Cursor tmpCursor = null;
		try {

			tmpCursor = database.rawQuery(strSQL, null);
			if (tmpCursor.getCount() > 0) {
				tmpCursor.moveToFirst();

				while (!tmpCursor.isAfterLast()) {
					int favorGroup = tmpCursor.getInt(0);
					if (favorGroup >= 0 && favorGroup < count) {
						ret[favorGroup] = tmpCursor.getInt(1);
					}
					tmpCursor.moveToNext();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (tmpCursor != null) {
				tmpCursor.close();
			}
		}
		return ret;
	}

	// read user warrant count by each group, return the int array.
	public int[] readUserWarrantCount() {
		return readUserCount(3);
	}

	// read user fund count by each group, return the int array.
	public int[] readUserFundCount() {
		return readUserCount(2);
	}

	// read user international count by each group, return the int array.
	public int[] readUserIntlCount() {
		return readUserCount(4);
	}

	// read user stock count by each group, return the int array.
	public int[] readUserSelectedStockCount() {
		return readUserCount(1);
	}

	// read user selected stocks count: the stocks of group 5 when
	// excludeTempGroup is set, else the distinct stocks outside the temp group.
	public int readUserSelectedAllStockCount(boolean excludeTempGroup) {

		Cursor tmpCursor = null;
		int count = 0;

		try {

			if (excludeTempGroup) {
				String strSQL = "SELECT COUNT(*) FROM UserSelectedStocks WHERE FavorGroup = 5";
				tmpCursor = database.rawQuery(strSQL, null);
			} else {
				String strSQL = "SELECT COUNT(*) FROM(SELECT * FROM UserSelectedStocks WHERE FavorGroup <> 99 GROUP BY ServiceID, StockSeq)";
				tmpCursor = database.rawQuery(strSQL, null);
			}

			// COUNT(*) yields a single row, so the loop stores that one value; a failed query
			// leaves 0.
			int itemCount = tmpCursor.getCount();
			if (itemCount > 0) {
				tmpCursor.moveToFirst();
				while (!tmpCursor.isAfterLast()) {
					count = tmpCursor.getInt(0);
					tmpCursor.moveToNext();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (tmpCursor != null) {
				tmpCursor.close();
			}
		}

		return count;
	}

	public long readVersion() {

		long versionDate = 0;
		String strSQL = "SELECT * FROM UserSelectedStocksVersion";
		Cursor tmpCursor = null;
		try {

			tmpCursor = database.rawQuery(strSQL, null);
			tmpCursor.moveToFirst();
			// Column 0 is VersionDate; a failed read returns 0.
			versionDate = tmpCursor.getLong(0);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (tmpCursor != null) {
				tmpCursor.close();
			}
		}

		return versionDate;
	}

	public boolean readIsDefault() {
		int isDefault = 0;
		String strSQL = "SELECT IsDefault FROM UserSelectedStocksVersion";
		Cursor tmpCursor = null;

		try {
			tmpCursor = database.rawQuery(strSQL, null);
			tmpCursor.moveToFirst();
			isDefault = tmpCursor.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (tmpCursor != null) {
				tmpCursor.close();
			}
		}

		// Any stored value other than 1, or a failed read, counts as not default.
		return (isDefault == 1);
	}

	public byte readwhichFileNum() {
		int field = 0;

		String strSQL = "SELECT * FROM UserSelectedStocksVersion";
		Cursor tmpCursor = null;

		try {
			tmpCursor = database.rawQuery(strSQL, null);
			tmpCursor.moveToFirst();
			// Column 1 is WhichFileNum; it is narrowed to a byte on return.
			field = tmpCursor.getInt(1);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			tmpCursor.close();
		}

		return (byte) field;
	}

	public void readGroupName() {
		String strSQL = "SELECT * FROM UserSelectedStocksGroup";
		Cursor tmpCursor = null;

		try {

			tmpCursor = database.rawQuery(strSQL, null);

			byte count = (byte) tmpCursor.getCount();
			tmpCursor.moveToFirst();
			// Rows are matched by group number, not row order. Group 99 and any other number are
			// ignored, and the names are stored straight into the static SelConfig fields.
			for (byte i = 0; i < count; i++) {
				if (tmpCursor.getInt(1) == 0) {
					SelConfig.GROUP_NAMEI = tmpCursor.getString(0);
				} else if (tmpCursor.getInt(1) == 1) {
					SelConfig.GROUP_NAMEII = tmpCursor.getString(0);
				} else if (tmpCursor.getInt(1) == 2) {
					SelConfig.GROUP_NAMEIII = tmpCursor.getString(0);
				} else if (tmpCursor.getInt(1) == 3) {
					SelConfig.GROUP_NAMEIV = tmpCursor.getString(0);
				} else if (tmpCursor.getInt(1) == 4) {
					SelConfig.GROUP_NAMEV = tmpCursor.getString(0);
				} 
				tmpCursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			tmpCursor.close();
		}
	}

	public void updateGroupName() {
		if (islock) {
			return;
		}

		// Writes the in-memory SelConfig names back for groups 0–4 in one transaction. There is no
		// catch, so an exception reaches the caller after the rollback.
		database.beginTransaction();
		
		try {
			// group names are bound as arguments.
			database.execSQL("UPDATE UserSelectedStocksGroup SET FavorGroupName=? WHERE FavorGroup=0", new Object[] { SelConfig.GROUP_NAMEI });
			database.execSQL("UPDATE UserSelectedStocksGroup SET FavorGroupName=? WHERE FavorGroup=1", new Object[] { SelConfig.GROUP_NAMEII });
			database.execSQL("UPDATE UserSelectedStocksGroup SET FavorGroupName=? WHERE FavorGroup=2", new Object[] { SelConfig.GROUP_NAMEIII });
			database.execSQL("UPDATE UserSelectedStocksGroup SET FavorGroupName=? WHERE FavorGroup=3", new Object[] { SelConfig.GROUP_NAMEIV });
			database.execSQL("UPDATE UserSelectedStocksGroup SET FavorGroupName=? WHERE FavorGroup=4", new Object[] { SelConfig.GROUP_NAMEV });
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	public void writeUserTempStocks(ArrayList<SelectItem> items) {

		int size = items.size();

		if (islock || items == null) {
			return;
		}

		database.beginTransaction();

		try {
			// Replaces the whole temporary group 99: the old rows go first, then each item is
			// inserted with group 99 whatever its own group field holds.
			database.execSQL("delete from UserSelectedStocks where FavorGroup =99");

			for (int i = 0; i < size; i++) {
				ContentValues initialValues = new ContentValues();
				initialValues.put("ServiceID", items.get(i).serviceID);
				initialValues.put("MarketID", items.get(i).stockMarket);
				initialValues.put("StockSeq", items.get(i).stockSeq);
				initialValues.put("Position", items.get(i).position);
				initialValues.put("FavorGroup", (byte) 99);
				initialValues.put("Voice", items.get(i).isVoice);
				initialValues.put("Nearest", items.get(i).isNearest);

				database.insert("UserSelectedStocks", null, initialValues);
			}

			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}

	}

	public void writeUserTempStocksPro(ArrayList<SelectItemPro> items) {

		int size = items.size();

		if (islock || items == null) {
			return;
		}

		database.beginTransaction();

		try {
			// Same replacement of group 99, for SelectItemPro items.
			database.execSQL("delete from UserSelectedStocks where FavorGroup =99");

			for (int i = 0; i < size; i++) {
				ContentValues initialValues = new ContentValues();
				initialValues.put("ServiceID", items.get(i).serviceID);
				initialValues.put("MarketID", items.get(i).stockMarket);
				initialValues.put("StockSeq", items.get(i).stockSeq);
				initialValues.put("Position", items.get(i).position);
				initialValues.put("FavorGroup", (byte) 99);
				initialValues.put("Voice", items.get(i).isVoice);
				initialValues.put("Nearest", items.get(i).isNearest);

				database.insert("UserSelectedStocks", null, initialValues);
			}

			database.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}

	}

	public void updateIsDefault(boolean isDefault) {
		if (islock) {
			return;
		}

		database.beginTransaction();
		try {
			// Updates every row of the settings table; with no catch, an exception reaches the
			// caller after the rollback.
			database.execSQL("UPDATE UserSelectedStocksVersion SET IsDefault=" + (isDefault ? 1 : 0));
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}

	}

	// update current group.
	public void updateCurrentGroup(int dataType, int groupId) {
		String column = getGroupColumnName(dataType);
		// dataType picks the column through getGroupColumnName. The update has no WHERE clause, so
		// it relies on the single settings row.
		String strSQL = String.format("UPDATE UserSelectedStocksVersion SET %s=%d", column, groupId);

		database.beginTransaction();
		try {
			database.execSQL(strSQL);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	public int getCurrentGroup(int dataType) {
		String column = getGroupColumnName(dataType);
		int groupID = 0;

		String strSQL = String.format("SELECT %s FROM UserSelectedStocksVersion", column);
		Cursor tmpCursor = null;

		try {
			tmpCursor = database.rawQuery(strSQL, null);

			int count = tmpCursor.getCount();
			if (count > 0) {
				tmpCursor.moveToFirst();
				// Returns 0 when the settings table is empty or the read fails.
				groupID = tmpCursor.getInt(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (tmpCursor != null) {
				tmpCursor.close();
			}
		}

		return groupID;
	}

	public void writeUserSelectedStocksPro(ArrayList<SelectItemPro> items, int groupId) {

		int size = items.size();

		// Writing group 0 decides the default flag: it stays true only if the list has the same
		// length as DefaultItemGroup[0] and matches it entry by entry on service and sequence.
		// Example: defaults A, B, C and a list A, C, B clear the flag, both in memory and in the
		// table.
		if (isDefault && groupId == 0) {

			if (size == SelConfig.DefaultItemGroup[0].length) {
				for (int i = 0; i < SelConfig.DefaultItemGroup[0].length; i++) {
					if ((items.get(i).serviceID != SelConfig.DefaultItemGroup[0][i].serviceID) || (items.get(i).stockSeq != SelConfig.DefaultItemGroup[0][i].stockSeq)) {
						isDefault = false;
						break;
					}
				}
			} else {
				isDefault = false;
			}

			if (!isDefault) {
				updateIsDefault(false);
			}
		}

		// The default check above runs even while locked, so the in-memory flag can change while
		// the table cannot.
		if (islock) {
			return;
		}

		while (database.inTransaction()) {
		}

		database.beginTransaction();

		try {
			// The group is cleared and rewritten in one transaction, so readers see either the old
			// list or the new one. Each item's own group field is ignored in favour of groupId.
			database.execSQL("delete from UserSelectedStocks where FavorGroup =" + groupId);

			for (int i = 0; i < size; i++) {
				ContentValues initialValues = new ContentValues();
				initialValues.put("ServiceID", items.get(i).serviceID);
				initialValues.put("MarketID", items.get(i).stockMarket);
				initialValues.put("StockSeq", items.get(i).stockSeq);
				initialValues.put("Position", items.get(i).position);
				initialValues.put("FavorGroup", groupId);
				initialValues.put("Voice", items.get(i).isVoice);
				initialValues.put("Nearest", items.get(i).isNearest);

				database.insert("UserSelectedStocks", null, initialValues);
			}

			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}

	}

	public void writeUserWarrant(ArrayList<SelectItemFund> items, int groupId) {

		int size = items.size();

		if (islock) {
			return;
		}

		database.beginTransaction();

		try {
			// Replaces one warrant group; the items are SelectItemFund, but units are not stored
			// in this table.
			database.execSQL("DELETE FROM UserSelectedWarrant where FavorGroup =" + groupId);

			for (int i = 0; i < size; i++) {
				ContentValues initialValues = new ContentValues();
				initialValues.put("ServiceID", items.get(i).serviceID);
				initialValues.put("MarketID", items.get(i).stockMarket);
				initialValues.put("StockSeq", items.get(i).stockSeq);
				initialValues.put("Position", items.get(i).position);
				initialValues.put("FavorGroup", groupId);

				database.insert("UserSelectedWarrant", null, initialValues);
			}

			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}

	}

	public void writeUserFunds(ArrayList<SelectItemFund> items, int groupId) {

		int size = items.size();

		if (islock) {
			return;
		}

		database.beginTransaction();

		try {
			// Replaces one fund group and stores each item's units. Two items with equal service,
			// market, seq and units clash on the key, and the second insert is dropped.
			database.execSQL("DELETE FROM UserSelectedFunds where FavorGroup =" + groupId);

			for (int i = 0; i < size; i++) {
				ContentValues initialValues = new ContentValues();
				initialValues.put("ServiceID", items.get(i).serviceID);
				initialValues.put("MarketID", items.get(i).stockMarket);
				initialValues.put("StockSeq", items.get(i).stockSeq);
				initialValues.put("Position", items.get(i).position);
				initialValues.put("FavorGroup", groupId);
				initialValues.put("Units", items.get(i).units);

				database.insert("UserSelectedFunds", null, initialValues);
			}

			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}

	}

	/**
	 * Write a group of international stocks.
	 * 
	 * @param items
	 * @param groupId
	 */
	public void writeUserIntl(ArrayList<SelectItem> items, int groupId) {
		writeUser(4, items, groupId);
	}

	/**
	 * Replace a group of the table of the given type.
	 * 
	 * @param type
	 * @param items
	 * @param groupId
	 */
	public void writeUser(int type, ArrayList<SelectItem> items, int groupId) {

		int size = items.size();
		String tableName = getTableName(type);

		// Replaces one group of the table for type. No Voice or Nearest values are written, which
		// matches the tables that lack those columns.
		database.beginTransaction();
		try {
			String strSQL = String.format("delete from %s where FavorGroup = %d", tableName, groupId);
			database.execSQL(strSQL);

			for (int i = 0; i < size; i++) {
				ContentValues initialValues = new ContentValues();
				initialValues.put("ServiceID", items.get(i).serviceID);
				initialValues.put("MarketID", items.get(i).stockMarket);
				initialValues.put("StockSeq", items.get(i).stockSeq);
				initialValues.put("Position", items.get(i).position);
				initialValues.put("FavorGroup", groupId);

				database.insert(tableName, null, initialValues);
			}

			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}

	}

	public void writeUserSelectedStocks(ArrayList<SelectItem> items, int groupId) {
		// Delegates with saveWhenDefault true, so nothing is written once the lists are no longer
		// the defaults.
		writeUserSelectedStocks(items, groupId, true);
	}

	public void writeUserSelectedStocks(ArrayList<SelectItem> items, int groupId, boolean saveWhenDefault) {

		// With saveWhenDefault false the write happens whatever isDefault holds. Example:
		// isDefault false with saveWhenDefault true returns at once, while saveWhenDefault false
		// replaces the group.
		int size = items.size();

		// do not save when not default.
		if (saveWhenDefault && !isDefault) {
			return;
		}

		if (islock) {
			return;
		}

		database.beginTransaction();

		try {
			database.execSQL("delete from UserSelectedStocks where FavorGroup =" + groupId);

			for (int i = 0; i < size; i++) {
				ContentValues initialValues = new ContentValues();
				initialValues.put("ServiceID", items.get(i).serviceID);
				initialValues.put("MarketID", items.get(i).stockMarket);
				initialValues.put("StockSeq", items.get(i).stockSeq);
				initialValues.put("Position", items.get(i).position);
				initialValues.put("FavorGroup", groupId);
				initialValues.put("Voice", items.get(i).isVoice);
				initialValues.put("Nearest", items.get(i).isNearest);

				database.insert("UserSelectedStocks", null, initialValues);
			}

			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	public void writeUserSelectedStocksAll(ArrayList<SelectItem> hsd2, ArrayList<SelectItem> hsd3, ArrayList<SelectItem> hsd4, ArrayList<SelectItem> hsd5, ArrayList<SelectItem> hsd6,
			ArrayList<SelectItem> temp) {

		if (islock) {
			return;
		}

		database.beginTransaction();

		try {
			// A null list leaves its group untouched and an empty list clears it. hsd2–hsd6 map to
			// groups 0–4 and temp to group 99, all inside one transaction.
			if (hsd2 != null) {

				if (isDefault) {

					if (hsd2.size() == SelConfig.DefaultItemGroup[0].length) {
						for (int i = 0; i < SelConfig.DefaultItemGroup[0].length; i++) {
							if ((hsd2.get(i).serviceID != SelConfig.DefaultItemGroup[0][i].serviceID) || (hsd2.get(i).stockSeq != SelConfig.DefaultItemGroup[0][i].stockSeq)) {
								isDefault = false;
								break;
							}
						}
					} else {
						isDefault = false;
					}

					if (!isDefault) {
						// updateIsDefault opens a transaction nested in this one, so its change
						// commits or rolls back together with the group writes.
						updateIsDefault(false);
					}
				}

				database.execSQL("delete from UserSelectedStocks where FavorGroup =" + 0);

				int size = hsd2.size();
				ContentValues initialValues;

				for (int i = 0; i < size; i++) {
					initialValues = new ContentValues();
					initialValues.put("ServiceID", hsd2.get(i).serviceID);
					initialValues.put("MarketID", hsd2.get(i).stockMarket);
					initialValues.put("StockSeq", hsd2.get(i).stockSeq);
					initialValues.put("Position", hsd2.get(i).position);
					initialValues.put("FavorGroup", (byte) 0);
					initialValues.put("Voice", hsd2.get(i).isVoice);
					initialValues.put("Nearest", hsd2.get(i).isNearest);

					database.insert("UserSelectedStocks", null, initialValues);
				}

			}

			if (hsd3 != null) {
				database.execSQL("delete from UserSelectedStocks where FavorGroup =" + 1);

				int size = hsd3.size();
				ContentValues initialValues;

				for (int i = 0; i < size; i++) {
					initialValues = new ContentValues();
					initialValues.put("ServiceID", hsd3.get(i).serviceID);
					initialValues.put("MarketID", hsd3.get(i).stockMarket);
					initialValues.put("StockSeq", hsd3.get(i).stockSeq);
					initialValues.put("Position", hsd3.get(i).position);
					initialValues.put("FavorGroup", (byte) 1);
					initialValues.put("Voice", hsd3.get(i).isVoice);
					initialValues.put("Nearest", hsd3.get(i).isNearest);

					database.insert("UserSelectedStocks", null, initialValues);
				}

			}

			if (hsd4 != null) {
				database.execSQL("delete from UserSelectedStocks where FavorGroup =" + 2);

				int size = hsd4.size();
				ContentValues initialValues;

				for (int i = 0; i < size; i++) {
					initialValues = new ContentValues();
					initialValues.put("ServiceID", hsd4.get(i).serviceID);
					initialValues.put("MarketID", hsd4.get(i).stockMarket);
					initialValues.put("StockSeq", hsd4.get(i).stockSeq);
					initialValues.put("Position", hsd4.get(i).position);
					initialValues.put("FavorGroup", (byte) 2);
					initialValues.put("Voice", hsd4.get(i).isVoice);
					initialValues.put("Nearest", hsd4.get(i).isNearest);

					database.insert("UserSelectedStocks", null, initialValues);
				}

			}

			if (hsd5 != null) {
				database.execSQL("delete from UserSelectedStocks where FavorGroup =" + 3);

				int size = hsd5.size();
				ContentValues initialValues;

				for (int i = 0; i < size; i++) {
					initialValues = new ContentValues();
					initialValues.put("ServiceID", hsd5.get(i).serviceID);
					initialValues.put("MarketID", hsd5.get(i).stockMarket);
					initialValues.put("StockSeq", hsd5.get(i).stockSeq);
					initialValues.put("Position", hsd5.get(i).position);
					initialValues.put("FavorGroup", (byte) 3);
					initialValues.put("Voice", hsd5.get(i).isVoice);
					initialValues.put("Nearest", hsd5.get(i).isNearest);

					database.insert("UserSelectedStocks", null, initialValues);
				}

			}

			if (hsd6 != null) {
				database.execSQL("delete from UserSelectedStocks where FavorGroup =" + 4);

				int size = hsd6.size();
				ContentValues initialValues;

				for (int i = 0; i < size; i++) {
					initialValues = new ContentValues();
					initialValues.put("ServiceID", hsd6.get(i).serviceID);
					initialValues.put("MarketID", hsd6.get(i).stockMarket);
					initialValues.put("StockSeq", hsd6.get(i).stockSeq);
					initialValues.put("Position", hsd6.get(i).position);
					initialValues.put("FavorGroup", (byte) 4);
					initialValues.put("Voice", hsd6.get(i).isVoice);
					initialValues.put("Nearest", hsd6.get(i).isNearest);

					database.insert("UserSelectedStocks", null, initialValues);
				}

			}

			if (temp != null) {
				database.execSQL("delete from UserSelectedStocks where FavorGroup =99");

				int size = temp.size();
				ContentValues initialValues;

				for (int i = 0; i < size; i++) {
					initialValues = new ContentValues();
					initialValues.put("ServiceID", temp.get(i).serviceID);
					initialValues.put("MarketID", temp.get(i).stockMarket);
					initialValues.put("StockSeq", temp.get(i).stockSeq);
					initialValues.put("Position", temp.get(i).position);
					initialValues.put("FavorGroup", (byte) 99);
					initialValues.put("Voice", temp.get(i).isVoice);
					initialValues.put("Nearest", temp.get(i).isNearest);

					database.insert("UserSelectedStocks", null, initialValues);
				}

			}

			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}

	}

	public boolean writeUserSelectedStocksAll(ArrayList<SelectItem> hsd2, ArrayList<SelectItem> hsd3, ArrayList<SelectItem> hsd4, ArrayList<SelectItem> hsd5, ArrayList<SelectItem> hsd6,
			ArrayList<SelectItem> hsd7, ArrayList<SelectItem> temp) {

		// hsd7 fills group 5 directly. Returns false only when an exception rolled back the
		// writes, and true otherwise, including when islock skipped everything.
		if (islock) {
			return true;
		}

		database.beginTransaction();

		try {
			if (hsd2 != null) {

				if (isDefault) {

					if (hsd2.size() == SelConfig.DefaultItemGroup[0].length) {
						for (int i = 0; i < SelConfig.DefaultItemGroup[0].length; i++) {
							if ((hsd2.get(i).serviceID != SelConfig.DefaultItemGroup[0][i].serviceID) || (hsd2.get(i).stockSeq != SelConfig.DefaultItemGroup[0][i].stockSeq)) {
								isDefault = false;
								break;
							}
						}
					} else {
						isDefault = false;
					}

					if (!isDefault) {
						updateIsDefault(false);
					}
				}

				database.execSQL("delete from UserSelectedStocks where FavorGroup =" + 0);

				int size = hsd2.size();
				ContentValues initialValues;

				for (int i = 0; i < size; i++) {
					initialValues = new ContentValues();
					initialValues.put("ServiceID", hsd2.get(i).serviceID);
					initialValues.put("MarketID", hsd2.get(i).stockMarket);
					initialValues.put("StockSeq", hsd2.get(i).stockSeq);
					initialValues.put("Position", hsd2.get(i).position);
					initialValues.put("FavorGroup", (byte) 0);
					initialValues.put("Voice", hsd2.get(i).isVoice);
					initialValues.put("Nearest", hsd2.get(i).isNearest);

					database.insert("UserSelectedStocks", null, initialValues);
				}

			}

			if (hsd3 != null) {
				database.execSQL("delete from UserSelectedStocks where FavorGroup =" + 1);

				int size = hsd3.size();
				ContentValues initialValues;

				for (int i = 0; i < size; i++) {
					initialValues = new ContentValues();
					initialValues.put("ServiceID", hsd3.get(i).serviceID);
					initialValues.put("MarketID", hsd3.get(i).stockMarket);
					initialValues.put("StockSeq", hsd3.get(i).stockSeq);
					initialValues.put("Position", hsd3.get(i).position);
					initialValues.put("FavorGroup", (byte) 1);
					initialValues.put("Voice", hsd3.get(i).isVoice);
					initialValues.put("Nearest", hsd3.get(i).isNearest);

					database.insert("UserSelectedStocks", null, initialValues);
				}

			}

			if (hsd4 != null) {
				database.execSQL("delete from UserSelectedStocks where FavorGroup =" + 2);

				int size = hsd4.size();
				ContentValues initialValues;

				for (int i = 0; i < size; i++) {
					initialValues = new ContentValues();
					initialValues.put("ServiceID", hsd4.get(i).serviceID);
					initialValues.put("MarketID", hsd4.get(i).stockMarket);
					initialValues.put("StockSeq", hsd4.get(i).stockSeq);
					initialValues.put("Position", hsd4.get(i).position);
					initialValues.put("FavorGroup", (byte) 2);
					initialValues.put("Voice", hsd4.get(i).isVoice);
					initialValues.put("Nearest", hsd4.get(i).isNearest);

					database.insert("UserSelectedStocks", null, initialValues);
				}

			}

			if (hsd5 != null) {
				database.execSQL("delete from UserSelectedStocks where FavorGroup =" + 3);

				int size = hsd5.size();
				ContentValues initialValues;

				for (int i = 0; i < size; i++) {
					initialValues = new ContentValues();
					initialValues.put("ServiceID", hsd5.get(i).serviceID);
					initialValues.put("MarketID", hsd5.get(i).stockMarket);
					initialValues.put("StockSeq", hsd5.get(i).stockSeq);
					initialValues.put("Position", hsd5.get(i).position);
					initialValues.put("FavorGroup", (byte) 3);
					initialValues.put("Voice", hsd5.get(i).isVoice);
					initialValues.put("Nearest", hsd5.get(i).isNearest);

					database.insert("UserSelectedStocks", null, initialValues);
				}

			}

			if (hsd6 != null) {
				database.execSQL("delete from UserSelectedStocks where FavorGroup =" + 4);

				int size = hsd6.size();
				ContentValues initialValues;

				for (int i = 0; i < size; i++) {
					initialValues = new ContentValues();
					initialValues.put("ServiceID", hsd6.get(i).serviceID);
					initialValues.put("MarketID", hsd6.get(i).stockMarket);
					initialValues.put("StockSeq", hsd6.get(i).stockSeq);
					initialValues.put("Position", hsd6.get(i).position);
					initialValues.put("FavorGroup", (byte) 4);
					initialValues.put("Voice", hsd6.get(i).isVoice);
					initialValues.put("Nearest", hsd6.get(i).isNearest);

					database.insert("UserSelectedStocks", null, initialValues);
				}

			}

			if (hsd7 != null) {
				database.execSQL("delete from UserSelectedStocks where FavorGroup =" + 5);

				int size = hsd7.size();
				ContentValues initialValues;

				for (int i = 0; i < size; i++) {
					initialValues = new ContentValues();
					initialValues.put("ServiceID", hsd7.get(i).serviceID);
					initialValues.put("MarketID", hsd7.get(i).stockMarket);
					initialValues.put("StockSeq", hsd7.get(i).stockSeq);
					initialValues.put("Position", hsd7.get(i).position);
					initialValues.put("FavorGroup", (byte) 5);
					initialValues.put("Voice", hsd7.get(i).isVoice);
					initialValues.put("Nearest", hsd7.get(i).isNearest);

					database.insert("UserSelectedStocks", null, initialValues);
				}

			}

			if (temp != null) {
				database.execSQL("delete from UserSelectedStocks where FavorGroup =99");

				int size = temp.size();
				ContentValues initialValues;

				for (int i = 0; i < size; i++) {
					initialValues = new ContentValues();
					initialValues.put("ServiceID", temp.get(i).serviceID);
					initialValues.put("MarketID", temp.get(i).stockMarket);
					initialValues.put("StockSeq", temp.get(i).stockSeq);
					initialValues.put("Position", temp.get(i).position);
					initialValues.put("FavorGroup", (byte) 99);
					initialValues.put("Voice", temp.get(i).isVoice);
					initialValues.put("Nearest", temp.get(i).isNearest);

					database.insert("UserSelectedStocks", null, initialValues);
				}

			}

			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			// finally still ends the transaction before false is returned.
			return false;
		} finally {
			database.endTransaction();
		}

		return true;
	}

	public void writeVersion(long versionDate, byte whichFileNum) {
		if (islock) {
			return;
		}

		database.beginTransaction();
		try {
			// Updates both fields of the single settings row in one statement.
			String strSQL = String.format("update UserSelectedStocksVersion set VersionDate=%d, WhichFileNum=%d", versionDate, whichFileNum);

			database.execSQL(strSQL);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Move the given stock to the front of the frequency list and save the
	 * list.
	 * 
	 * @param serviceID
	 * @param stockSeq
	 * @return A SelectItem array.
	 */
	public ArrayList<SelectItem> updateUserSelectedStocksFrequence(int serviceID, int stockSeq) {
		ArrayList<SelectItem> user = new ArrayList<SelectItem>();
		ArrayList<SelectItem> data = new ArrayList<SelectItem>();

		// user holds what is stored and data what is returned. Each user item's position is
		// written as OrderNum: 0 for the given stock at the head, then 1, 2 and so on for the
		// rest, while data items carry 0.
		user.add(new SelectItem(serviceID, stockSeq, 0, 98)); // position is used as freguency.
		data.add(new SelectItem(serviceID, stockSeq, 0, 0)); // position is used as freguency.
 
		// check data exist.
		Cursor tmpCursor = null;
		try {
			String strSQL = "SELECT ServiceID, StockSeq FROM UserSelectedStocksFrequence ORDER BY OrderNum ASC";

			tmpCursor = database.rawQuery(strSQL, null);

			byte count = (byte) (tmpCursor.getCount());
			tmpCursor.moveToFirst();
			int orderNum = 1;

			// Stored rows are copied in order, skipping the given stock so it appears only once.
			// Example: stored A, B, C and a call for B give B 0, A 1, C 2.
			for (byte i = 0; i < count; i++) {
				if (tmpCursor.getInt(0) == serviceID && tmpCursor.getInt(1) == stockSeq) {
					tmpCursor.moveToNext();
				} else {
					user.add(new SelectItem(tmpCursor.getInt(0), tmpCursor.getInt(1), orderNum, 98)); // position is used as freguency.
					data.add(new SelectItem(tmpCursor.getInt(0), tmpCursor.getInt(1), 0, 0)); // position is used as freguency.
					orderNum++;
					tmpCursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			tmpCursor.close();
		}

		// For Order.
		while (user.size() > USER_SELECT_LIST_DBLOADER.STOCK_FREQUENCE_NUM) {
			// Trims from the tail so the list never exceeds
			// USER_SELECT_LIST_DBLOADER.STOCK_FREQUENCE_NUM; both lists shrink together to stay
			// aligned.
			user.remove(user.size() - 1);
			data.remove(data.size() - 1);
		}

		// Save to database.
		int length = user.size();

		if (length > 0) {
			database.beginTransaction();
			try {
				// The whole table is rewritten, which keeps OrderNum, its key, free of gaps and
				// clashes.
				database.execSQL("DELETE FROM " + "UserSelectedStocksFrequence");

				ContentValues initialValues;

				for (int i = 0; i < length; i++) {
					initialValues = new ContentValues();
					initialValues.put("ServiceID", user.get(i).serviceID);
					initialValues.put("StockSeq", user.get(i).stockSeq);
					initialValues.put("OrderNum", user.get(i).position);
					database.insert("UserSelectedStocksFrequence", null, initialValues);
				}

				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
			}
		}

		return data;
	}

	protected void restoreDefaultStock() {
		// The in-memory flag becomes true even when islock blocks the writes below.
		isDefault = true;
		updateIsDefault(true);
		
		if (islock) {
			return;
		}

		database.beginTransaction();

		try {
			// Clears every group of the stock table, including 5 and 99, then reinserts the
			// default stocks with zero market, position, voice and nearest.
			database.execSQL("delete from UserSelectedStocks");

			for (int i = 0; i < SelConfig.DefaultItemGroup.length; i++) {
				for (int j = 0; j < SelConfig.DefaultItemGroup[i].length; j++) {
					ContentValues initialValues = new ContentValues();
					initialValues.put("ServiceID", SelConfig.DefaultItemGroup[i][j].serviceID);
					initialValues.put("MarketID", 0);
					initialValues.put("StockSeq", SelConfig.DefaultItemGroup[i][j].stockSeq);
					initialValues.put("Position", 0);
					initialValues.put("FavorGroup", (int) SelConfig.DefaultItemGroup[i][j].group);
					initialValues.put("Voice", 0);
					initialValues.put("Nearest", 0);
					database.insert("UserSelectedStocks", null, initialValues);
				}
			}

			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	public ArrayList<SelectItem> readUserSelectedStocksFrequence() {
		ArrayList<SelectItem> user = new ArrayList<SelectItem>();

		// check data exist.
		Cursor tmpCursor = null;
		try {
			String strSQL = "SELECT * FROM UserSelectedStocksFrequence ORDER BY OrderNum ASC";

			tmpCursor = database.rawQuery(strSQL, null);

			// Reads ServiceID and StockSeq from columns 0 and 1, in OrderNum order.
			byte count = (byte) (tmpCursor.getCount());
			tmpCursor.moveToFirst();

			for (byte i = 0; i < count; i++) {
				user.add(new SelectItem(tmpCursor.getInt(0), tmpCursor.getInt(1), 0, 0)); // position is used as freguency.
				tmpCursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			tmpCursor.close();
		}

		return user;
	}

	public void deleteFund(ArrayList<SelectItem> user) {
		deleteItems(2, user);
	}

	public void deleteStock(ArrayList<SelectItem> user) {
		deleteItems(1, user);
	}

	public void deleteItems(int type, ArrayList<SelectItem> user) {

		int len = user.size();

		String tableName = getTableName(type);
		if (islock) {
			return;
		}

		database.beginTransaction();

		try {
			for (int i = 0; i < len; i++) {
				// Deletes the item only from its own group; other groups keep the stock.
				String strSQL = "delete from " + tableName + " where FavorGroup =" + user.get(i).group + " and StockSeq =" + user.get(i).stockSeq + " and ServiceID=" + user.get(i).serviceID;
				database.execSQL(strSQL);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}

	}

	public void deleteStockInAllGroup(ArrayList<SelectItem> user) {

		int len = user.size();

		if (islock) {
			return;
		}

		database.beginTransaction();

		try {
			for (int i = 0; i < len; i++) {
				// Removes the stock from every group of the stock table, including 5 and 99.
				String strSQL = String.format("DELETE FROM UserSelectedStocks WHERE ServiceID=%d AND StockSeq=%d", user.get(i).serviceID, user.get(i).stockSeq);
				database.execSQL(strSQL);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}

	}

	public void addStock(SelectItem selectItem) {
		addStock(selectItem.serviceID, selectItem.stockSeq, selectItem.stockMarket, selectItem.group);
	}

	public void addStock(int serviceID, int stockSeq, byte group) {
		addStock(serviceID, stockSeq, 0, group);
	}

	/*
	 * add the stock to the assigned group
	 */
	public void addStock(int serviceID, int stockSeq, int market, int group) {

		// adding to group 0 makes the selection non default.
		if (isDefault && group == 0) {
			isDefault = false;
			updateIsDefault(false);
		}

		if (islock) {
			return;
		}

		// check the stock if it exists in other group with voice on.
		boolean voiceObject = false;
		short nearestObject = 0;

		// Looks for any row of the same stock with Voice on. If one exists, the new row copies
		// Voice 1 and that row's Nearest; otherwise both are 0. Example: a stock in group 1 with
		// Voice 1 and Nearest 1, added to group 3, gets a group-3 row with 1 and 1.
		String sqlstr = "SELECT ServiceID, StockSeq, Voice, Nearest FROM UserSelectedStocks" + " WHERE" + " ServiceID=" + serviceID + " AND" + " StockSeq=" + stockSeq + "  AND Voice = 1";

		Cursor tmpCursor = null;
		try {

			tmpCursor = database.rawQuery(sqlstr, null);

			int count = tmpCursor.getCount();
			if (count > 0) {
				voiceObject = true;
				tmpCursor.moveToFirst();
				nearestObject = (short) tmpCursor.getShort(3);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (tmpCursor != null) {
				tmpCursor.close();
			}
		}

		database.beginTransaction();

		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("ServiceID", serviceID);
			initialValues.put("MarketID", market);
			initialValues.put("StockSeq", stockSeq);
			initialValues.put("Position", 0);
			initialValues.put("FavorGroup", group);
			initialValues.put("Voice", voiceObject ? 1 : 0);
			initialValues.put("Nearest", (int) nearestObject);

			// A row already present with the same key is not added again; insert returns -1
			// instead of throwing. Position is always stored as 0.
			database.insert("UserSelectedStocks", null, initialValues);

			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Add a SelectItem to database by its type(e.g. stock, warrant, fund).
	 * 
	 * @param dataType
	 * @param item
	 */
	public void addItem(int dataType, SelectItemPro item) {
		String tableName = getTableName(dataType);

		if (tableName == "") {
			return;
		}

		database.beginTransaction();
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("ServiceID", item.serviceID);
			initialValues.put("MarketID", item.stockMarket);
			initialValues.put("StockSeq", item.stockSeq);
			initialValues.put("Position", 0);
			initialValues.put("FavorGroup", (int) item.group);

			// Only the fund table has Units. For type 2 the item must be a SelectItemFund, or the
			// cast fails, the exception is printed and nothing is inserted.
			if (dataType == 2) {
				initialValues.put("Units", ((SelectItemFund) item).units);
			}

			database.insert(tableName, null, initialValues);

			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	// check the stock if it is in this group list
	// and return stock's occurence list.
	public byte[] checkStockSelectedInAll(int dataType, byte serviceID, short stockSeq) {

		byte[] occurence = null;
		Cursor tmpCursor = null;

		String tableName = getTableName(dataType);
		if (tableName == "") {
			return null;
		}

		// Group 99 is left out. Returns null when the stock is in no other group, otherwise an
		// array of its group numbers. Example: rows in groups 0, 5 and 99 give {0, 5}.
		String strSQL = String.format("SELECT FavorGroup FROM %s WHERE ServiceID=%d AND StockSeq=%d AND FavorGroup <> %d", tableName, serviceID, stockSeq, (byte) 99);

		try {
			tmpCursor = database.rawQuery(strSQL, null);

			byte count = (byte) (tmpCursor.getCount());
			if (count > 0) {
				occurence = new byte[count];
			}

			tmpCursor.moveToFirst();
			for (byte i = 0; i < count; i++) {
				occurence[i] = (byte) tmpCursor.getInt(0);
				tmpCursor.moveToNext();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (tmpCursor != null) {
				tmpCursor.close();
			}
		}

		return occurence;
	}

	// check the stock if it exists in database
	public boolean checkStockSelectedInGroup(int dataType, byte serviceID, short stockSeq, byte group) {
		boolean isSelected = false;
		String tableName = getTableName(dataType);
		if (tableName == "") {
			return isSelected;
		}

		// True when at least one row matches service, seq and group; false also when the query
		// fails.
		String strSQL = String.format("SELECT FavorGroup FROM %s WHERE ServiceID=%d AND StockSeq=%d AND FavorGroup=%d", tableName, serviceID, stockSeq, group);

		Cursor tmpCursor = null;
		try {
			tmpCursor = database.rawQuery(strSQL, null);
			byte count = (byte) tmpCursor.getCount();
			if (count > 0) {
				isSelected = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (tmpCursor != null) {
				tmpCursor.close();
			}
		}

		return isSelected;
	}

	/** 過濾資料 */
	private boolean matchesFilter(STOCK_NAME_INFO detail, short[] countryFilter, short[] marketFilter, short[] attribFilter) {

		// Each non-null filter must contain the item's value, so filters combine with AND and the
		// values inside one filter with OR. Example: countries {1, 2}, no market filter,
		// attributes {0}: an item with country 2 and attribute 3 fails, one with attribute 0
		// passes. An empty array matches nothing.
		if (detail == null) {
			return false;
		}
		
		if (countryFilter == null && marketFilter == null && attribFilter == null) {
			return true;
		}
		
		// country filter.
		if (countryFilter != null) {
			boolean found = false;
			for (int i = 0; i < countryFilter.length; i++) {
				if (countryFilter[i] == detail.StockName.StockCountry) {
					found = true;
					break;
				}
			}
			if (!found) {
				return false;
			}
		}

		// market filter.
		if (marketFilter != null) {
			boolean found = false;
			for (int i = 0; i < marketFilter.length; i++) {
				if (marketFilter[i] == detail.StockName.StockMarket) {
					found = true;
					break;
				}
			}

			if (!found) {
				return false;
			}
		}

		// attribute filter.
		if (attribFilter != null) {
			boolean found = false;
			for (int i = 0; i < attribFilter.length; i++) {
				if (attribFilter[i] == detail.StockName.StockAttrib) {
					found = true;
					break;
				}
			}

			return found ? true : false;
		}
		
		return true;
	}
	
	public void readUserPro(int type, ArrayList<SelectItemPro> items, int groupId) {
		
		String tableName = getTableName(type);
		// The stock type is refused and logged, and items is left as it was.
		if (type == 1) {
			KernelLog.e("stksel", "UserSelectionAdapter.readUserPro cannot call by Taiwan Stock type.");
			return;
		}

		Cursor cursor = null;
		
		try {
			items.clear();
			String sql = String.format("SELECT ServiceID, StockSeq, Position, FavorGroup FROM %s WHERE FavorGroup=%d", tableName, groupId);
	
			cursor = database.rawQuery(sql, null);

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				int serviceID = cursor.getInt(0);
				int stockSeq = cursor.getInt(1);
				int position = cursor.getInt(2);
	
				SelectItemPro item = null;
				switch(type) {
				case 4:
				case 5:
				case 6:
					INTL_STOCK_NAME nameInfo = new INTL_STOCK_NAME();
					nameInfo.ServiceID = serviceID;
					nameInfo.InternalID = stockSeq;
					IntlStockAPI.GetIntlStockName(nameInfo);
		
					String stockID = nameInfo.StockDel ? "----" : new String(nameInfo.StockID);
					String stockName = nameInfo.StockDel ? "----" : new String(nameInfo.StockName);
					
					// International, HK and CN items are kept even when delisted, with "----" for
					// code and name.
					item = new SelectItemPro(serviceID, stockSeq, (byte) groupId, position, stockID, stockName);
					break;

				case 2:
					READ_FUNDNAME_OR_ID fundInfo = new READ_FUNDNAME_OR_ID();
					fundInfo.ServiceID = (byte) serviceID;
					fundInfo.InternalID = stockSeq;
					FundDataInfo.GetNameOrID(fundInfo);

					// Funds show the full name as both code and name, with units 0.0 rather than
					// the stored Units.
					item = new SelectItemFund(serviceID, stockSeq, (byte) groupId, position, new String(fundInfo.FundFullName), new String(fundInfo.FundFullName), 0.0);
					break;

				case 3:
					// Warrants unknown to the name table or marked deleted are skipped but stay in
					// the table.
					STOCK_NAME_INFO nameInfoTw = new STOCK_NAME_INFO();
					nameInfoTw.ServiceID = (byte) serviceID;
					nameInfoTw.StockSeq = stockSeq;
					boolean isOnwarrant = UserSelectionAdapter.GetStockNameInfo(nameInfoTw);

					// if the warrant is not exist, remove it.
					if (isOnwarrant && nameInfoTw.StockName.StockDel != 1) {
						item = new SelectItemPro(serviceID, stockSeq, (byte) groupId, position, new String(nameInfoTw.StockName.StockID), new String(nameInfoTw.StockName.StockName));
					}
					break;
				}
	
				if (item != null) {
					items.add(item);
				}
	
				cursor.moveToNext();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Read warrant 
	 * @param items The member to store data.
	 * @param groupId The group specifier.
	 */
	public void readUserWarrantPro(ArrayList<SelectItemPro> items, int groupId) {
		readUserPro(3, items, groupId);
	}

	/**
	 * Read a group of funds.
	 * 
	 * @param items
	 * @param groupId
	 */
	public void readUserFundsPro(ArrayList<SelectItemPro> items, int groupId) {
		readUserPro(2, items, groupId);
	}
	
	/**
	 * Read a group of international stocks.
	 * 
	 * @param items
	 * @param groupId
	 */
	public void readUserIntlPro(ArrayList<SelectItemPro> items, int groupId) {
		readUserPro(4, items, groupId);
	}

	/**
	 * Read the entire warrant group list.
	 * @param item0
	 * @param item1
	 * @param item2
	 * @param item3
	 * @param item4
	 * @param temp
	 */
	public void readUserWarrantPro(ArrayList<SelectItemPro> item0, ArrayList<SelectItemPro> item1, ArrayList<SelectItemPro> item2, ArrayList<SelectItemPro> item3, ArrayList<SelectItemPro> item4, ArrayList<SelectItemPro> temp) {

		Cursor tmpCursor = null;

		try {

			item0.clear();
			item1.clear();
			item2.clear();
			item3.clear();
			item4.clear();
			temp.clear();

			// Group 99 is excluded; groups 0–4 and 5 fill the six lists, and warrants unknown or
			// delisted are skipped.
			String strSQL = "SELECT * FROM UserSelectedWarrant WHERE FavorGroup !=99";

			tmpCursor = database.rawQuery(strSQL, null);
			int count = tmpCursor.getCount();

			if (count >= 0) {
				tmpCursor.moveToFirst();

				for (int i = 0; i < count; i++) {

					STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
					nameInfo.ServiceID = (byte) tmpCursor.getShort(0);
					// SELECT * on the warrant table gives ServiceID 0, MarketID 1, StockSeq 2,
					// Position 3 and FavorGroup 4.
					nameInfo.StockSeq = tmpCursor.getShort(2);

					// check Warrant exist.
					boolean isOnwarrant = UserSelectionAdapter.GetStockNameInfo(nameInfo);
					if (isOnwarrant && nameInfo.StockName.StockDel != 1) {
						byte groupId = (byte) tmpCursor.getShort(4);

						try {

							SelectItemFund newItem = new SelectItemFund(tmpCursor.getInt(0), tmpCursor.getInt(2), groupId, tmpCursor.getInt(3), new String(nameInfo.StockName.StockID), new String(
									nameInfo.StockName.StockName), 0.0);

							switch (groupId) {
							case 0:
								item0.add(newItem);
								break;
							case 1:
								item1.add(newItem);
								break;
							case 2:
								item2.add(newItem);
								break;
							case 3:
								item3.add(newItem);
								break;
							case 4:
								item4.add(newItem);
								break;
							case 5:
								temp.add(newItem);
								break;
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					tmpCursor.moveToNext();
				}

			}

		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			if (tmpCursor != null) {
				tmpCursor.close();
			}
		}
	}

	/**
	 * Read the entire fund group.
	 * @param item0
	 * @param item1
	 * @param item2
	 * @param item3
	 * @param item4
	 * @param temp
	 */
	public void readUserFundsPro(ArrayList<SelectItemPro> item0, ArrayList<SelectItemPro> item1, ArrayList<SelectItemPro> item2, ArrayList<SelectItemPro> item3, ArrayList<SelectItemPro> item4,
			ArrayList<SelectItemPro> temp) {

		Cursor tmpCursor = null;

		try {

			item0.clear();
			item1.clear();
			item2.clear();
			item3.clear();
			item4.clear();
			temp.clear();

			// Fund rows are read the same way, with column 5 being Units, passed to each
			// SelectItemFund. No fund is skipped, even when its name lookup fails.
			String strSQL = "SELECT * FROM UserSelectedFunds WHERE FavorGroup !=99";

			tmpCursor = database.rawQuery(strSQL, null);
			int count = tmpCursor.getCount();
			if (count >= 0) {
				tmpCursor.moveToFirst();
				for (int i = 0; i < count; i++) {

					READ_FUNDNAME_OR_ID nameInfo = new READ_FUNDNAME_OR_ID();
					nameInfo.ServiceID = (byte) tmpCursor.getInt(0);
					nameInfo.InternalID = tmpCursor.getInt(2);

					FundDataInfo.GetNameOrID(nameInfo);

					byte groupId = (byte) tmpCursor.getShort(4);
					try {

						SelectItemFund newItem = new SelectItemFund(tmpCursor.getInt(0), tmpCursor.getInt(2), groupId, tmpCursor.getInt(3), new String(nameInfo.FundFullName), new String(
								nameInfo.FundFullName), tmpCursor.getDouble(5));

						switch (groupId) {
						case 0:
							item0.add(newItem);
							break;
						case 1:
							item1.add(newItem);
							break;
						case 2:
							item2.add(newItem);
							break;
						case 3:
							item3.add(newItem);
							break;
						case 4:
							item4.add(newItem);
							break;
						case 5:
							temp.add(newItem);
							break;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					tmpCursor.moveToNext();
				}
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			if (tmpCursor != null) {
				tmpCursor.close();
			}
		}
	}

	public void writeUserPro(int dataType, ArrayList<SelectItemPro> items, int groupId) {
		int length = items.size();

		String tableName = getTableName(dataType);
		// Replaces one group of the table for dataType: delete, then insert, in one transaction.
		String sql = String.format("DELETE FROM %s where FavorGroup = %d", tableName, groupId);

		database.beginTransaction();
		try {
			// delete first.
			database.execSQL(sql);
			
			// then insert.
			for (int i = 0; i < length; i++) {
				SelectItemPro item = items.get(i);
	
				ContentValues initialValues = new ContentValues();
				initialValues.put("ServiceID", item.serviceID);
				initialValues.put("MarketID", item.stockMarket);
				initialValues.put("StockSeq", item.stockSeq);
				initialValues.put("Position", item.position);
				initialValues.put("FavorGroup", groupId);
	
				database.insert(tableName, null, initialValues);
			}
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			database.endTransaction();
		}

	}
	
	public void writeUserWarrantPro(ArrayList<SelectItemPro> items, int groupId) {
		writeUserPro(3, items, groupId);
	}
	
	public void writeUserIntlPro(ArrayList<SelectItemPro> items, int groupId) {
		writeUserPro(4, items, groupId);
	}

	public void writeUserFundsPro(ArrayList<SelectItemPro> items, int groupId) {
		writeUserPro(2, items, groupId);
	}

	// delete every stock of the service.
	public void clearStocksByServiceID(int serviceID) {
		if (islock) {
			return;
		}

		database.beginTransaction();
		try {
			// Removes every row of the service from all groups of the stock table.
			String strSQL = "delete from UserSelectedStocks where ServiceID=" + serviceID;
			database.execSQL(strSQL);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	public void clearTable(int dataType) {
		
		String tableName = getTableName(dataType);
		
		database.beginTransaction();
		try {
			// Empties the whole table for dataType; type 1 or any unknown type empties the stock
			// table.
			String strSQL = "DELETE FROM " + tableName;
			database.execSQL(strSQL);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	public void clearUserStocks() {
		clearTable(1);
	}

	public void clearUserWarrant() {
		clearTable(3);
	}

	public void clearUserFunds() {
		clearTable(2);
	}

	/**
	 * Reset the stock, version and group tables to the default data.
	 */
	public void writeUserSelectedStocksDefault() {
		if (islock) {
			return;
		}

		database.beginTransaction();
		try {
			// Clears the stock, settings and group-name tables and rebuilds them in one
			// transaction.
			database.execSQL("DELETE FROM UserSelectedStocks");
			database.execSQL("DELETE FROM UserSelectedStocksVersion");
			database.execSQL("DELETE FROM UserSelectedStocksGroup");

			// The in-memory names for groups 0–4 are reset from SelConfig.FUND_GROUP_NAME before
			// they are stored below.
			SelConfig.GROUP_NAMEI = SelConfig.FUND_GROUP_NAME[0];
			SelConfig.GROUP_NAMEII = SelConfig.FUND_GROUP_NAME[1];
			SelConfig.GROUP_NAMEIII = SelConfig.FUND_GROUP_NAME[2];
			SelConfig.GROUP_NAMEIV = SelConfig.FUND_GROUP_NAME[3];
			SelConfig.GROUP_NAMEV = SelConfig.FUND_GROUP_NAME[4];

			ContentValues initialValues = new ContentValues();
			// Only some settings columns are given; the others take their column default in the
			// new row.
			initialValues.put("VersionDate", "20110715000000");
			initialValues.put("WhichFileNum", 0);
			initialValues.put("IsDefault", 1);
			initialValues.put("CurrentGroup", (byte) 0);
			database.insert("UserSelectedStocksVersion", null, initialValues);

			// init UserSelectedStocks
			isDefault = true;
			for (int i = 0; i < SelConfig.DefaultItemGroup.length; i++) {
				for (int j = 0; j < SelConfig.DefaultItemGroup[i].length; j++) {
					ContentValues values = new ContentValues();
					values.put("ServiceID", SelConfig.DefaultItemGroup[i][j].serviceID);
					values.put("MarketID", 0);
					values.put("StockSeq", SelConfig.DefaultItemGroup[i][j].stockSeq);
					values.put("Position", 0);
					values.put("Voice", 0);
					values.put("Nearest", 0);
					values.put("FavorGroup", (int) SelConfig.DefaultItemGroup[i][j].group);
					database.insert("UserSelectedStocks", null, values);
				}
			}

			// init UserSelectedStocksGroup
			ContentValues value1 = new ContentValues();
			value1.put("FavorGroupName", SelConfig.GROUP_NAMEI);
			value1.put("FavorGroup", (byte) 0);
			database.insert("UserSelectedStocksGroup", null, value1);

			ContentValues value2 = new ContentValues();
			value2.put("FavorGroupName", SelConfig.GROUP_NAMEII);
			value2.put("FavorGroup", (byte) 1);
			database.insert("UserSelectedStocksGroup", null, value2);

			ContentValues value3 = new ContentValues();
			value3.put("FavorGroupName", SelConfig.GROUP_NAMEIII);
			value3.put("FavorGroup", (byte) 2);
			database.insert("UserSelectedStocksGroup", null, value3);

			ContentValues value4 = new ContentValues();
			value4.put("FavorGroupName", SelConfig.GROUP_NAMEIV);
			value4.put("FavorGroup", (byte) 3);
			database.insert("UserSelectedStocksGroup", null, value4);

			ContentValues value5 = new ContentValues();
			value5.put("FavorGroupName", SelConfig.GROUP_NAMEV);
			value5.put("FavorGroup", (byte) 4);
			database.insert("UserSelectedStocksGroup", null, value5);
			
			ContentValues value6 = new ContentValues();
			value6.put("FavorGroupName", "\u66ab\u5b58\u5340");
			value6.put("FavorGroup", (byte) 99);
			database.insert("UserSelectedStocksGroup", null, value6);
			
			// copy the first entry of every stock into group 5.
			String sql = String.format(" INSERT INTO UserSelectedStocks " + " SELECT a.ServiceID, a.MarketID, a.StockSeq, a.position, %d as FavorGroup, a.Voice, a.Nearest"
					+ " FROM UserSelectedStocks AS a " + " INNER JOIN (SELECT ServiceID, StockSeq, MIN(FavorGroup) AS FavorGroup "
					+ " FROM UserSelectedStocks GROUP BY ServiceID, StockSeq) AS b " + " ON a.ServiceID = b.ServiceID AND a.StockSeq = b.StockSeq AND a.FavorGroup = b.FavorGroup"
					+ " WHERE a.FavorGroup <> %d " + " ORDER BY a.FavorGroup, a.ROWID", (byte) 5, (byte) 99);

			database.execSQL(sql);
			
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}

	}

	/**
	 * Rebuilds group 5 as one copy of each stock, taken from the stock's lowest group along with
	 * its market, position, voice and nearest. Group 5 is deleted first so it never feeds itself.
	 * Stocks whose lowest group is 99 are skipped, and rows follow group order, then insertion
	 * order. Example: a stock in groups 2 and 4 is copied from group 2. Being static, it works on
	 * whatever db it is given.
	 */
	public static void saveGroupToAll(SQLiteDatabase db) {

		db.beginTransaction();

		try {
			db.execSQL(String.format("DELETE FROM UserSelectedStocks WHERE FavorGroup=%d", (byte) 5));

			String sql = String.format(" INSERT INTO UserSelectedStocks " + " SELECT a.ServiceID, a.MarketID, a.StockSeq, a.position, %d as FavorGroup, a.Voice, a.Nearest"
					+ " FROM UserSelectedStocks AS a " + " INNER JOIN (SELECT ServiceID, StockSeq, MIN(FavorGroup) AS FavorGroup "
					+ " FROM UserSelectedStocks GROUP BY ServiceID, StockSeq) AS b " + " ON a.ServiceID = b.ServiceID AND a.StockSeq = b.StockSeq AND a.FavorGroup = b.FavorGroup"
					+ " WHERE a.FavorGroup <> %d " + " ORDER BY a.FavorGroup, a.ROWID", (byte) 5, (byte) 99);

			db.execSQL(sql);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	// set voice column.
	public void setStockVoice(int serviceID, int seq, boolean isVoice) {
		if (islock) {
			return;
		}
		
		// Sets Voice on every row of the stock, in all groups.
		String sql = String.format("UPDATE UserSelectedStocks Set Voice=%d WHERE ServiceID=%d AND StockSeq=%d", isVoice ? 1 : 0, serviceID, seq);

		database.beginTransaction();
		try {
			database.execSQL(sql);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	public void updateAllSelectList(ArrayList<SelectItem> items) {
		if (islock) {
			return;
		}

		database.beginTransaction();
		try {
			for (int i = 0, sz = items.size(); i < sz; i++) {
				// Only Voice is written; each item's value applies to every row of its stock.
				String sql = String.format("UPDATE UserSelectedStocks Set Voice=%d WHERE ServiceID=%d AND StockSeq=%d", items.get(i).isVoice ? 1 : 0, items.get(i).serviceID, items.get(i).stockSeq);
				database.execSQL(sql);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	// synchronize database and registry of voice column.
	public void syncVoiceColumn() {

		if (islock) {
			return;
		}

		ArrayList<SelectItem> selectedItems = new ArrayList<SelectItem>();

		Cursor tmpCursor = null;
		try {

			// Collects each row that has Voice on, in any group.
			String strSQL = "SELECT ServiceID, StockSeq, MarketID, Position, Voice FROM UserSelectedStocks WHERE Voice = 1";
			tmpCursor = database.rawQuery(strSQL, null);
			int count = tmpCursor.getCount();

			if (count > 0) {
				tmpCursor.moveToFirst();

				for (int i = 0; i < count; i++) {
					// Each collected entry carries Voice true, so the update below sets Voice 1 on
					// every row of those stocks, spreading the flag to all their groups.
					selectedItems.add(new SelectItem(tmpCursor.getShort(0), tmpCursor.getShort(1), tmpCursor.getShort(2), tmpCursor.getShort(3), // position.
							0, true, false));

					tmpCursor.moveToNext();
				}
			}

			// reset voice if there are no stocks marked as voice on.
			if (count <= 0) {
				// check if the voice is on in registry.
				StockFunctions.VoiceSetting voiceSetting = new StockFunctions.VoiceSetting();
				// With no voice-on rows, the voice setting read through StockFunctions is switched
				// off and saved if it was on.
				StockFunctions.readVoiceSetting(appContext, voiceSetting);

				// turn off it when the voice is on.
				if (voiceSetting.voiceOn) {
					voiceSetting.voiceOn = false;

					// save back to registry.
					StockFunctions.saveVoiceSetting(appContext, voiceSetting);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (tmpCursor != null) {
				tmpCursor.close();
			}
		}

		// wait the db lock.
		while (database.inTransaction()) {
		}

		// save changes to database.
		database.beginTransaction();
		try {
			for (int i = 0, sz = selectedItems.size(); i < sz; i++) {
				String sql1 = String.format("UPDATE UserSelectedStocks Set Voice=%d WHERE ServiceID=%d AND StockSeq=%d", selectedItems.get(i).isVoice ? 1 : 0, selectedItems.get(i).serviceID,
						selectedItems.get(i).stockSeq);
				database.execSQL(sql1);
			}
			database.setTransactionSuccessful();
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			database.endTransaction();
		}

		selectedItems.clear();
	}

	// read user selected stocks of groups 0 ~ 5 with the filters.
	public void readUserSelectedStocksPro(ArrayList<SelectItemPro> hsd2, ArrayList<SelectItemPro> hsd3, ArrayList<SelectItemPro> hsd4, ArrayList<SelectItemPro> hsd5, ArrayList<SelectItemPro> hsd6,
			ArrayList<SelectItemPro> temp, short[] countryFilter, short[] marketFilter, short[] attribFilter) {

		// Like the eight-argument form, but group 5 goes into temp and no masked-stock deletion is
		// done.
		Cursor tmpCursor = null;
		try {

			hsd2.clear();
			hsd3.clear();
			hsd4.clear();
			hsd5.clear();
			hsd6.clear();
			temp.clear();

			String strSQL = "SELECT * FROM UserSelectedStocks WHERE FavorGroup !=99";

			tmpCursor = database.rawQuery(strSQL, null);
			int count = tmpCursor.getCount();

			if (count >= 0) {
				tmpCursor.moveToFirst();

				for (int i = 0; i < count; i++) {
					STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
					stockNameInfo.ServiceID = (byte) tmpCursor.getInt(0);
					stockNameInfo.StockSeq = tmpCursor.getInt(2);

					byte groupId = (byte) tmpCursor.getShort(4);

					try {
						UserSelectionAdapter.GetStockNameInfo(stockNameInfo);
						stockNameInfo.StockName.NearestFlag = tmpCursor.getInt(6) == 1 ? true : false;

						// check Item delete not
						boolean isDeleteItem = true;
						if (stockNameInfo.StockName.StockDel == 1) {
							isDeleteItem = UserSelectionAdapter.exchangeNearlestFuture(stockNameInfo, (short) tmpCursor.getInt(1));
						}

						SelectItemPro newItem = null;
						// Off-market rows without a replacement are always listed with "----";
						// only on-market or replaced rows go through the filters.
						if (isDeleteItem) {
							
							// skip filtered.
							if (matchesFilter(stockNameInfo, countryFilter, marketFilter, attribFilter)) {
								newItem = new SelectItemPro(tmpCursor.getShort(0), tmpCursor.getShort(2), groupId, tmpCursor.getShort(3), tmpCursor.getShort(1), new String(stockNameInfo.StockName.StockID),
										new String(stockNameInfo.StockName.StockName));
								newItem.isVoice = tmpCursor.getShort(5) == 1 ? true : false;
								newItem.isNearest = tmpCursor.getShort(6) == 1 ? true : false;
							}
						} else {
							// add offmarket data.
							newItem = new SelectItemPro(tmpCursor.getShort(0), tmpCursor.getShort(2), groupId, tmpCursor.getShort(3), tmpCursor.getShort(1), "----", "----");
						}

						if (newItem != null) {
							switch (groupId) {
							case 0:
								hsd2.add(newItem);
								break;
							case 1:
								hsd3.add(newItem);
								break;
							case 2:
								hsd4.add(newItem);
								break;
							case 3:
								hsd5.add(newItem);
								break;
							case 4:
								hsd6.add(newItem);
								break;
							case 5:
								temp.add(newItem);
								break;
							}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					tmpCursor.moveToNext();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (tmpCursor != null) {
				tmpCursor.close();
			}
		}
	}

	public void setStockIsDif(boolean isDif) {
		// Returns without writing when getUIProductType() is below 12.
		if (StockService.getUIProductType() < 12) {
			return;
		}

		// wait the db lock.
		while (database.inTransaction()) {
		}

		database.beginTransaction();
		
		try {
			// No WHERE clause: the single settings row gets 1 or 0.
			String sql = String.format("UPDATE UserSelectedStocksVersion Set StockIsDif=%d", isDif ? 1 : 0);
			database.execSQL(sql);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	public boolean isStockDif() {
		boolean isStockDif = false;

		String strSQL = "SELECT StockIsDif FROM UserSelectedStocksVersion";
		
		try {
			Cursor cursor = database.rawQuery(strSQL, null);
			
			cursor.moveToFirst();
			// The last row read wins; with no rows or on error the result is false.
			while (!cursor.isAfterLast()) {
				isStockDif = cursor.getInt(0) > 0;
				cursor.moveToNext();
			}
			
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isStockDif;
	}

	/**
	 * Get stock name and information from resource.
	 * 
	 * @param stockNameInfo
	 * @return true when found, or when the service data is not synchronized yet.
	 */
	public static boolean GetStockNameInfo(STOCK_NAME_INFO stockNameInfo) {
		// The lookup result is overridden when the service's data has not synced: StockDel is
		// cleared and true returned, so callers never delete or replace items of an unsynced
		// service.
		boolean ret = RTStockNameInfo.GetStockNameInfo(stockNameInfo);

		STOCK_DATA_SYNC_OK syncOK = new STOCK_DATA_SYNC_OK();
		syncOK.ServiceID = stockNameInfo.ServiceID;
		RTStockDataInfo.GetStockDataSyncOK(syncOK);

		if (!syncOK.SyncOK) {
			stockNameInfo.StockName.StockDel = 0;
			ret = true;
		}

		return ret;
	}

	/**
	 * Check if the data of the given type had been restored.
	 * 
	 * @param self
	 *            The type of data.
	 * @return
	 */
	public boolean checkIfDataRestored(int self) {
		String strSQL = String.format("SELECT IsRestored FROM DataRestoreStatus WHERE SelfType=%d", self);
		boolean isRestored = false;

		Cursor cursor = database.rawQuery(strSQL, null);
		// getCount is never negative, so this always walks the rows; with no row for the type, it
		// counts as not restored.
		if (cursor.getCount() >= 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				isRestored = cursor.getInt(0) == 1;
				cursor.moveToNext();
			}
		}
		cursor.close();

		return isRestored;
	}

	/**
	 * Save status that the current data has been restored.
	 * 
	 * @param self
	 *            The self type of data.
	 */
	public void setDataRestored(int self) {

		String strSQL = String.format("SELECT COUNT(*) FROM DataRestoreStatus WHERE SelfType=%d", self);
		int count = 0;

		Cursor cursor = database.rawQuery(strSQL, null);
		if (cursor.getCount() >= 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				count = cursor.getInt(0);
				cursor.moveToNext();
			}
		}
		cursor.close();

		// Inserts the status row the first time and updates it afterwards; neither statement is
		// wrapped in an explicit transaction.
		if (count <= 0) {
			strSQL = String.format("INSERT INTO DataRestoreStatus(SelfType, IsRestored) VALUES(%d, %d)", self, 1);
		} else {
			strSQL = String.format("UPDATE DataRestoreStatus SET IsRestored=%d  WHERE SelfType=%d", 1, self);
		}

		database.execSQL(strSQL);
	}

	/**
	 * Get table name by the type.
	 * 
	 * @param dataType 2 funds, 3 warrants, 4 international, 5 HK, 6 CN,
	 *            stocks otherwise.
	 * @return The table name.
	 */
	private String getTableName(int dataType) {
		// Type 1 and any unknown value map to the stock table.
		String tableName = "UserSelectedStocks";
		if (dataType == 2) {
			tableName = "UserSelectedFunds";
		} else if (dataType == 3) {
			tableName = "UserSelectedWarrant";
		} else if (dataType == 4) {
			tableName = "UserSelectedIntl";
		} else if (dataType == 5) {
			tableName = "UserSelectedHK";
		} else if (dataType == 6) {
			tableName = "UserSelectedCN";
		}
		return tableName;
	}
	
	private String getGroupColumnName(int dataType) {
		String column;
		// Types outside 1–6 yield an empty column name.
		switch (dataType) {
		case 1:
			column = "CurrentGroup";
			break;
			
		case 2:
			column = "CurrentFundGroup";
			break;
			
		case 3:
			column = "CurrentWarrantGroup";
			break;
			
		case 4:
			column = "CurrentIntlGroup";
			break;
			
		case 5:
			column = "CurrentHKGroup";
			break;
			
		case 6:
			column = "CurrentCNGroup";
			break;
			
		default:
			column = "";
			break;
		}
		
		return column;
	}

}
