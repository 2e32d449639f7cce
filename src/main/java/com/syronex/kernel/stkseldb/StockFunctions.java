/*
 * Keeps the app's screening formulas, alert and voice options, system flags, phone contacts and
 * favorite lists. Most of this lives in two SQLite files, StockConfig.db and SystemConfig.db; the
 * favorites go through the StkFavoriteInfo.CONTENT_URI provider. initializeInstance must run
 * first. Each database method then takes the singleton, acquires a reference-counted shared
 * connection, runs its query or transaction and releases the connection. Most write methods then
 * call SDBackupRestore.BackupStkConfig. Paired Get...JSONObject and Restore...FromJSONObject
 * methods flatten each table into indexed keys and rebuild it from those keys, while nested
 * SQLiteOpenHelper classes create and migrate the schemas.
 */
package com.syronex.kernel.stkseldb;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_WISDOM;
import com.syronex.kernel.serviceapi.ST_STKSMART_MASTER_SEL;
import com.syronex.kernel.serviceapi.StkFavoriteInfo;
import com.syronex.kernel.stksmartfilter.SmtFind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class StockFunctions {

	/**
	 * Singleton set once by initializeInstance. getInstance throws IllegalStateException until
	 * then, so every static database method below depends on that call having happened.
	 */
	private static StockFunctions instance;
	/**
	 * Created together with the singleton and never replaced. Building an SQLiteOpenHelper does
	 * not open the file; opening waits until acquireConfigDatabase calls getWritableDatabase.
	 */
	private static ConfigDBHelper	configHelper	= null;
	private static SystemDBHelper	systemHelper	= null;

	/**
	 * Shared connection handed to every caller while configRefCount is above zero. After the last
	 * release it is closed but still referenced, and the next first acquire overwrites it with a
	 * freshly opened handle.
	 */
	private static SQLiteDatabase	configDatabase	= null;
	private static SQLiteDatabase	systemDatabase	= null;

	/**
	 * Count of outstanding acquires on each database; it is touched only inside the synchronized
	 * acquire and release methods. The counts are instance fields, but only the one singleton ever
	 * exists, so in practice they count across the whole process.
	 */
	private AtomicInteger			configRefCount	= new AtomicInteger();
	private AtomicInteger			systemRefCount	= new AtomicInteger();

	/**
	 * Returns the formula names in No order, so slot 0 of the array is row No 0. On an empty table
	 * it seeds three default rows and returns their three names without querying again. The result
	 * is null when the database cannot be opened or the query throws.
	 */
	public static String[] readWiseSelNames(Context context) {
		String[] ret = null;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireConfigDatabase(context);
		if (mDatabase != null) {
			Cursor cur = null;
			try {
				cur = mDatabase.rawQuery(
						"SELECT Name FROM WiseSelConfig ORDER BY [No]", null);
				// The row count sizes the array exactly, and idx advances in step with the cursor.
				// With rows No 0, 1, 2 the array is filled at indexes 0, 1, 2.
				int size = cur.getCount();
				if (size > 0) {
					ret = new String[size];
					cur.moveToFirst();
					int idx = 0;
					while (!cur.isAfterLast()) {
						ret[idx] = cur.getString(0);
						cur.moveToNext();
						idx++;
					}
				} else {
					// Seeding makes later readWiseSel and saveWiseSel calls for items 0 to 2 find
					// rows. The returned names are built the same way insertDefaultWiseSel builds
					// them, so they match what was just stored.
					insertDefaultWiseSel(mDatabase);
					ret = new String[3];
					for (int i = 0; i < 3; i++) {
						ret[i] = "自設公式" + (i + 1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cur.close();
			}

			db.releaseConfigDatabase();
		}
		return ret;
	}

	/**
	 * Inserts rows No 0, 1 and 2 with IsUnion 1 and all 45 value and condition pairs set to 0. The
	 * name is the fixed prefix plus No+1, so No 0 gets suffix 1. Together with No, Name and
	 * IsUnion that makes 93 columns, the layout readWiseSel and GetWiseSelJSONObject index into.
	 * It is called from ConfigDBHelper.onCreate inside its transaction and from readWiseSelNames.
	 */
	private static void insertDefaultWiseSel(SQLiteDatabase db) {
		// One ContentValues is reused for all three inserts. Each put replaces the earlier value
		// under the same key, so each insert carries the current No and Name.
		ContentValues values = new ContentValues();
		for (int idx = 0; idx < 3; idx++) {
			values.put("No", idx);
			values.put("Name", "自設公式" + (idx + 1));
			values.put("IsUnion", 1);
			values.put("MonthInc", 0);
			values.put("MonthInc_Cond", 0);
			values.put("MonthDec", 0);
			values.put("MonthDec_Cond", 0);
			values.put("GrossRate", 0);
			values.put("GrossRate_Cond", 0);
			values.put("NetRate", 0);
			values.put("NetRate_Cond", 0);
			values.put("PerStock", 0);
			values.put("PerStock_Cond", 0);
			values.put("ForeignContBuy", 0);
			values.put("ForeignContBuy_Cond", 0);
			values.put("ForeignContSell", 0);
			values.put("ForeignContSell_Cond", 0);
			values.put("ForeignDayBuy", 0);
			values.put("ForeignDayBuy_Cond", 0);
			values.put("ForeignDaySell", 0);
			values.put("ForeignDaySell_Cond", 0);
			values.put("ForeignWeekBuy", 0);
			values.put("ForeignWeekBuy_Cond", 0);
			values.put("ForeignWeekSell", 0);
			values.put("ForeignWeekSell_Cond", 0);
			values.put("ForeignMonthBuy", 0);
			values.put("ForeignMonthBuy_Cond", 0);
			values.put("ForeignMonthSell", 0);
			values.put("ForeignMonthSell_Cond", 0);
			values.put("TrustContBuy", 0);
			values.put("TrustContBuy_Cond", 0);
			values.put("TrustContSell", 0);
			values.put("TrustContSell_Cond", 0);
			values.put("TrustDayBuy", 0);
			values.put("TrustDayBuy_Cond", 0);
			values.put("TrustDaySell", 0);
			values.put("TrustDaySell_Cond", 0);
			values.put("TrustWeekBuy", 0);
			values.put("TrustWeekBuy_Cond", 0);
			values.put("TrustWeekSell", 0);
			values.put("TrustWeekSell_Cond", 0);
			values.put("TrustMonthBuy", 0);
			values.put("TrustMonthBuy_Cond", 0);
			values.put("TrustMonthSell", 0);
			values.put("TrustMonthSell_Cond", 0);
			values.put("SelfContBuy", 0);
			values.put("SelfContBuy_Cond", 0);
			values.put("SelfContSell", 0);
			values.put("SelfContSell_Cond", 0);
			values.put("SelfDayBuy", 0);
			values.put("SelfDayBuy_Cond", 0);
			values.put("SelfDaySell", 0);
			values.put("SelfDaySell_Cond", 0);
			values.put("SelfWeekBuy", 0);
			values.put("SelfWeekBuy_Cond", 0);
			// The column is spelled SelfWeekSel here, in onCreate, in saveWiseSel and in both JSON
			// methods. A rename has to change all of them together or the inserts and updates
			// would name a column that does not exist.
			values.put("SelfWeekSel", 0);
			values.put("SelfWeekSel_Cond", 0);
			values.put("SelfMonthBuy", 0);
			values.put("SelfMonthBuy_Cond", 0);
			values.put("SelfMonthSell", 0);
			values.put("SelfMonthSell_Cond", 0);
			values.put("MainContBuy", 0);
			values.put("MainContBuy_Cond", 0);
			values.put("MainContSell", 0);
			values.put("MainContSell_Cond", 0);
			values.put("MainDayBuy", 0);
			values.put("MainDayBuy_Cond", 0);
			values.put("MainDaySell", 0);
			values.put("MainDaySell_Cond", 0);
			values.put("MainWeekBuy", 0);
			values.put("MainWeekBuy_Cond", 0);
			values.put("MainWeekSell", 0);
			values.put("MainWeekSell_Cond", 0);
			values.put("MainMonthBuy", 0);
			values.put("MainMonthBuy_Cond", 0);
			values.put("MainMonthSell", 0);
			values.put("MainMonthSell_Cond", 0);
			values.put("LongContInc", 0);
			values.put("LongContInc_Cond", 0);
			values.put("LongContDec", 0);
			values.put("LongContDec_Cond", 0);
			values.put("LongDayInc", 0);
			values.put("LongDayInc_Cond", 0);
			values.put("LongDayDec", 0);
			values.put("LongDayDec_Cond", 0);
			values.put("ShortContInc", 0);
			values.put("ShortContInc_Cond", 0);
			values.put("ShortContDec", 0);
			values.put("ShortContDec_Cond", 0);
			values.put("ShortDayInc", 0);
			values.put("ShortDayInc_Cond", 0);
			values.put("ShortDayDec", 0);
			values.put("ShortDayDec_Cond", 0);
			db.insert("WiseSelConfig", null, values);
		}
	}

	/**
	 * Renames the row whose No equals itemNo. The name is bound as a parameter, so quotes in it
	 * are stored literally, while itemNo is formatted in with %d. An itemNo that matches no row
	 * updates nothing, raises no error and still returns true.
	 */
	public static boolean saveWiseSelNames(Context context, int itemNo,
			String name) {
		boolean ret = false;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireConfigDatabase(context);
		if (mDatabase != null) {
			String sqlString = String.format(
					"UPDATE WiseSelConfig SET Name=? WHERE No=%d",
					itemNo);
			mDatabase.beginTransaction();
			try {
				mDatabase.execSQL(sqlString, new Object[] { name });
				mDatabase.setTransactionSuccessful();
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDatabase.endTransaction();
			}

			db.releaseConfigDatabase();
			// The backup call runs whenever the database was opened, whether or not the update
			// succeeded.
			SDBackupRestore.BackupStkConfig(context);
		}

		return ret;
	}

	/**
	 * Copies one stored formula into wiseNumber and returns false when no row has that No. SELECT
	 * * depends on the column order created in onCreate: column 0 is No, column 1 is Name, column
	 * 2 is IsUnion, and the value and condition pairs follow.
	 */
	public static boolean readWiseSel(Context context, int itemNo,
			FS_READ_MONEYKEY_WISDOM wiseNumber) {
		boolean ret = false;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireConfigDatabase(context);
		if (mDatabase != null) {
			Cursor cur = null;
			try {
				cur = mDatabase.rawQuery("SELECT * FROM WiseSelConfig WHERE No="
						+ itemNo, null);
				int size = cur.getCount();
				if (size > 0) {
					cur.moveToFirst();
					wiseNumber.byUnion = (byte) cur.getInt(2);
					// Item k reads its value from column 3+2k and its condition from column 4+2k.
					// For example, item 0 uses columns 3 and 4 and item 44 uses columns 91 and 92.
					// The caller's items array must hold at least 45 non-null entries.
					int col = 3;
					int idx = 0;
					while (idx < 45) {
						wiseNumber.items[idx].iValue = cur.getInt(col++);
						wiseNumber.items[idx].byCondition = (byte) cur
								.getInt(col++);
						idx++;
					}
					ret = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cur.close();
			}

			db.releaseConfigDatabase();
		}
		return ret;
	}

	/**
	 * Writes all 45 pairs of wiseNumber back into row itemNo in one UPDATE. items[k] maps to the
	 * same columns readWiseSel reads, so a read followed by a save round-trips. For example, item
	 * 0 with iValue 5 and byCondition 2 produces "MonthInc = 5, MonthInc_Cond=2".
	 */
	public static boolean saveWiseSel(Context context, int itemNo,
			FS_READ_MONEYKEY_WISDOM wiseNumber) {
		boolean ret = false;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireConfigDatabase(context);
		if (mDatabase != null) {
			String sqlString = "UPDATE WiseSelConfig SET ";
			// The values are joined in as decimal text. A byte byCondition is printed through
			// string concatenation, so -1 appears as -1 in the SQL.
			sqlString += " IsUnion = " + wiseNumber.byUnion;
			sqlString += ",MonthInc = " + wiseNumber.items[0].iValue;
			sqlString += ", MonthInc_Cond=" + wiseNumber.items[0].byCondition;
			sqlString += ",MonthDec = " + wiseNumber.items[1].iValue;
			sqlString += ", MonthDec_Cond=" + wiseNumber.items[1].byCondition;
			sqlString += ",GrossRate = " + wiseNumber.items[2].iValue;
			sqlString += ", GrossRate_Cond=" + wiseNumber.items[2].byCondition;
			sqlString += ",NetRate = " + wiseNumber.items[3].iValue;
			sqlString += ", NetRate_Cond=" + wiseNumber.items[3].byCondition;
			sqlString += ",PerStock = " + wiseNumber.items[4].iValue;
			sqlString += ", PerStock_Cond=" + wiseNumber.items[4].byCondition;
			sqlString += ",ForeignContBuy = " + wiseNumber.items[5].iValue;
			sqlString += ", ForeignContBuy_Cond="
					+ wiseNumber.items[5].byCondition;
			sqlString += ",ForeignContSell = " + wiseNumber.items[6].iValue;
			sqlString += ", ForeignContSell_Cond="
					+ wiseNumber.items[6].byCondition;
			sqlString += ",ForeignDayBuy = " + wiseNumber.items[7].iValue;
			sqlString += ", ForeignDayBuy_Cond="
					+ wiseNumber.items[7].byCondition;
			sqlString += ",ForeignDaySell = " + wiseNumber.items[8].iValue;
			sqlString += ", ForeignDaySell_Cond="
					+ wiseNumber.items[8].byCondition;
			sqlString += ",ForeignWeekBuy = " + wiseNumber.items[9].iValue;
			sqlString += ", ForeignWeekBuy_Cond="
					+ wiseNumber.items[9].byCondition;
			sqlString += ",ForeignWeekSell = " + wiseNumber.items[10].iValue;
			sqlString += ", ForeignWeekSell_Cond="
					+ wiseNumber.items[10].byCondition;
			sqlString += ",ForeignMonthBuy = " + wiseNumber.items[11].iValue;
			sqlString += ", ForeignMonthBuy_Cond="
					+ wiseNumber.items[11].byCondition;
			sqlString += ",ForeignMonthSell = " + wiseNumber.items[12].iValue;
			sqlString += ", ForeignMonthSell_Cond="
					+ wiseNumber.items[12].byCondition;
			sqlString += ",TrustContBuy = " + wiseNumber.items[13].iValue;
			sqlString += ", TrustContBuy_Cond="
					+ wiseNumber.items[13].byCondition;
			sqlString += ",TrustContSell = " + wiseNumber.items[14].iValue;
			sqlString += ", TrustContSell_Cond="
					+ wiseNumber.items[14].byCondition;
			sqlString += ",TrustDayBuy = " + wiseNumber.items[15].iValue;
			sqlString += ", TrustDayBuy_Cond="
					+ wiseNumber.items[15].byCondition;
			sqlString += ",TrustDaySell = " + wiseNumber.items[16].iValue;
			sqlString += ", TrustDaySell_Cond="
					+ wiseNumber.items[16].byCondition;
			sqlString += ",TrustWeekBuy = " + wiseNumber.items[17].iValue;
			sqlString += ", TrustWeekBuy_Cond="
					+ wiseNumber.items[17].byCondition;
			sqlString += ",TrustWeekSell = " + wiseNumber.items[18].iValue;
			sqlString += ", TrustWeekSell_Cond="
					+ wiseNumber.items[18].byCondition;
			sqlString += ",TrustMonthBuy = " + wiseNumber.items[19].iValue;
			sqlString += ", TrustMonthBuy_Cond="
					+ wiseNumber.items[19].byCondition;
			sqlString += ",TrustMonthSell = " + wiseNumber.items[20].iValue;
			sqlString += ", TrustMonthSell_Cond="
					+ wiseNumber.items[20].byCondition;
			sqlString += ",SelfContBuy = " + wiseNumber.items[21].iValue;
			sqlString += ", SelfContBuy_Cond="
					+ wiseNumber.items[21].byCondition;
			sqlString += ",SelfContSell = " + wiseNumber.items[22].iValue;
			sqlString += ", SelfContSell_Cond="
					+ wiseNumber.items[22].byCondition;
			sqlString += ",SelfDayBuy = " + wiseNumber.items[23].iValue;
			sqlString += ", SelfDayBuy_Cond="
					+ wiseNumber.items[23].byCondition;
			sqlString += ",SelfDaySell = " + wiseNumber.items[24].iValue;
			sqlString += ", SelfDaySell_Cond="
					+ wiseNumber.items[24].byCondition;
			sqlString += ",SelfWeekBuy = " + wiseNumber.items[25].iValue;
			sqlString += ", SelfWeekBuy_Cond="
					+ wiseNumber.items[25].byCondition;
			sqlString += ",SelfWeekSel = " + wiseNumber.items[26].iValue;
			sqlString += ", SelfWeekSel_Cond="
					+ wiseNumber.items[26].byCondition;
			sqlString += ",SelfMonthBuy = " + wiseNumber.items[27].iValue;
			sqlString += ", SelfMonthBuy_Cond="
					+ wiseNumber.items[27].byCondition;
			sqlString += ",SelfMonthSell = " + wiseNumber.items[28].iValue;
			sqlString += ", SelfMonthSell_Cond="
					+ wiseNumber.items[28].byCondition;
			sqlString += ",MainContBuy = " + wiseNumber.items[29].iValue;
			sqlString += ", MainContBuy_Cond="
					+ wiseNumber.items[29].byCondition;
			sqlString += ",MainContSell = " + wiseNumber.items[30].iValue;
			sqlString += ", MainContSell_Cond="
					+ wiseNumber.items[30].byCondition;
			sqlString += ",MainDayBuy = " + wiseNumber.items[31].iValue;
			sqlString += ", MainDayBuy_Cond="
					+ wiseNumber.items[31].byCondition;
			sqlString += ",MainDaySell = " + wiseNumber.items[32].iValue;
			sqlString += ", MainDaySell_Cond="
					+ wiseNumber.items[32].byCondition;
			sqlString += ",MainWeekBuy = " + wiseNumber.items[33].iValue;
			sqlString += ", MainWeekBuy_Cond="
					+ wiseNumber.items[33].byCondition;
			sqlString += ",MainWeekSell = " + wiseNumber.items[34].iValue;
			sqlString += ", MainWeekSell_Cond="
					+ wiseNumber.items[34].byCondition;
			sqlString += ",MainMonthBuy = " + wiseNumber.items[35].iValue;
			sqlString += ", MainMonthBuy_Cond="
					+ wiseNumber.items[35].byCondition;
			sqlString += ",MainMonthSell = " + wiseNumber.items[36].iValue;
			sqlString += ", MainMonthSell_Cond="
					+ wiseNumber.items[36].byCondition;
			sqlString += ",LongContInc = " + wiseNumber.items[37].iValue;
			sqlString += ", LongContInc_Cond="
					+ wiseNumber.items[37].byCondition;
			sqlString += ",LongContDec = " + wiseNumber.items[38].iValue;
			sqlString += ", LongContDec_Cond="
					+ wiseNumber.items[38].byCondition;
			sqlString += ",LongDayInc = " + wiseNumber.items[39].iValue;
			sqlString += ", LongDayInc_Cond="
					+ wiseNumber.items[39].byCondition;
			sqlString += ",LongDayDec = " + wiseNumber.items[40].iValue;
			sqlString += ", LongDayDec_Cond="
					+ wiseNumber.items[40].byCondition;
			sqlString += ",ShortContInc = " + wiseNumber.items[41].iValue;
			sqlString += ", ShortContInc_Cond="
					+ wiseNumber.items[41].byCondition;
			sqlString += ",ShortContDec = " + wiseNumber.items[42].iValue;
			sqlString += ", ShortContDec_Cond="
					+ wiseNumber.items[42].byCondition;
			sqlString += ",ShortDayInc = " + wiseNumber.items[43].iValue;
			sqlString += ", ShortDayInc_Cond="
					+ wiseNumber.items[43].byCondition;
			sqlString += ",ShortDayDec = " + wiseNumber.items[44].iValue;
			sqlString += ", ShortDayDec_Cond="
					+ wiseNumber.items[44].byCondition;

			// Without a matching No the UPDATE changes nothing and the method still reports true,
			// because SQLite does not treat a zero-row update as an error.
			sqlString += " WHERE No=" + itemNo;
			mDatabase.beginTransaction();
			try {
				mDatabase.execSQL(sqlString);
				mDatabase.setTransactionSuccessful();
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDatabase.endTransaction();
			}

			db.releaseConfigDatabase();
			SDBackupRestore.BackupStkConfig(context);
		}
		return ret;
	}

	/**
	 * True only when a row with this SoundNo exists and its Enable equals exactly 1. A missing
	 * row, any other value, an unopened database or a query error all give false.
	 */
	public static boolean readAlertSound(Context context, int soundNo) {
		boolean bEnable = false;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireConfigDatabase(context);
		if (mDatabase != null) {
			Cursor cur = null;
			try {
				cur = mDatabase
						.rawQuery(
								"SELECT Enable FROM AlertSound WHERE SoundNo="
										+ soundNo, null);
				int size = cur.getCount();
				if (size > 0) {
					cur.moveToFirst();
					if (cur.getInt(0) == 1)
						bEnable = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null)
					cur.close();
			}

			db.releaseConfigDatabase();
		}
		return bEnable;
	}

	/**
	 * Updates the Enable flag of the row with this SoundNo if one exists, and inserts a new row
	 * otherwise. The result is false on every path.
	 */
	public static boolean saveAlertSound(Context context, int soundNo,
			boolean bEnable) {
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireConfigDatabase(context);
		if (mDatabase != null) {
			Cursor cur = null;
			boolean bInsert = false;
			try {
				cur = mDatabase
						.rawQuery("SELECT * FROM AlertSound WHERE SoundNo="
								+ soundNo, null);
				// An existing row forces an UPDATE, and an empty result forces an INSERT. If the
				// existence query throws, bInsert keeps its initial false, so an UPDATE is
				// attempted.
				int size = cur.getCount();
				if (size <= 0)
					bInsert = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null)
					cur.close();
			}

			String sqlString;
			if (!bInsert) {
				sqlString = String.format(
						"UPDATE AlertSound SET Enable=%d WHERE SoundNo=%d",
						bEnable ? 1 : 0, soundNo);
			} else {
				sqlString = String
						.format("INSERT INTO AlertSound (Enable, SoundNo) VALUES(%d,%d)",
								bEnable ? 1 : 0, soundNo);
			}

			mDatabase.beginTransaction();
			try {
				mDatabase.execSQL(sqlString);
				mDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDatabase.endTransaction();
			}

			db.releaseConfigDatabase();
			SDBackupRestore.BackupStkConfig(context);
		}
		return false;
	}

	/**
	 * Returns the Uri text of row SoundNo 0 in AlertSoundUri, or null when that row is absent or
	 * the database cannot be read.
	 */
	public static String getSmartSelRingUri(Context context) {
		String uri = null;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireConfigDatabase(context);
		if (mDatabase != null) {
			Cursor cur = null;
			try {
				cur = mDatabase
						.rawQuery(
								"SELECT Uri FROM AlertSoundUri WHERE SoundNo=0",
								null);
				int size = cur.getCount();
				if (size > 0) {
					cur.moveToFirst();
					uri = cur.getString(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null)
					cur.close();
			}

			db.releaseConfigDatabase();
		}
		return uri;
	}

	/**
	 * Stores uri in row SoundNo 0 of AlertSoundUri, updating that row if it exists and inserting
	 * it with Enable 1 otherwise. uri is bound as a parameter in both statements. The result is
	 * false on every path.
	 */
	public static boolean setSmartSelRingUri(Context context, String uri) {
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireConfigDatabase(context);
		if (mDatabase != null) {
			Cursor cur = null;
			boolean bInsert = false;
			try {
				cur = mDatabase
						.rawQuery("SELECT * FROM AlertSoundUri WHERE SoundNo=0",
								null);
				int size = cur.getCount();
				if (size <= 0)
					bInsert = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null)
					cur.close();
			}

			String sqlString;
			if (!bInsert) {
				sqlString = "UPDATE AlertSoundUri SET Uri=? WHERE SoundNo=0";
			} else {
				sqlString = "INSERT INTO AlertSoundUri (SoundNo, Enable, Uri) VALUES(0, 1, ?)";
			}

			mDatabase.beginTransaction();
			try {
				mDatabase.execSQL(sqlString, new Object[] { uri });
				mDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDatabase.endTransaction();
			}

			db.releaseConfigDatabase();
			SDBackupRestore.BackupStkConfig(context);
		}
		return false;
	}

	/**
	 * Class-synchronized so that concurrent first calls create a single instance. Only the first
	 * call's context is kept, and later calls ignore their argument.
	 */
	public static synchronized void initializeInstance(Context context) {
		if (instance == null) {
			instance = new StockFunctions();
			StockFunctions.configHelper = new ConfigDBHelper(context);
			StockFunctions.systemHelper = new SystemDBHelper(context);
		}
	}

	/**
	 * Locks on the class, like initializeInstance, so a thread cannot observe the instance
	 * half-created.
	 */
	public static synchronized StockFunctions getInstance() {
		if (instance == null) {
			throw new IllegalStateException(StockFunctions.class
					.getSimpleName()
					+ " is not initialized, call initializeInstance(..) method first.");
		}

		return instance;
	}

	/**
	 * The first acquire, which moves the count from 0 to 1, opens the database; later ones reuse
	 * the open handle. If opening fails, the count is rolled back and null is returned. Callers
	 * then skip their work and must not release, which every caller here respects by releasing
	 * only inside its non-null branch. For example, three overlapping acquires reach count 3, and
	 * only the third release closes the file.
	 */
	private synchronized SQLiteDatabase acquireConfigDatabase(Context context)
			throws android.database.SQLException {

		// Only the first user opens the database
		if (configRefCount.incrementAndGet() == 1) {
			// Opening new database
			try {
				StockFunctions.configDatabase = StockFunctions.configHelper
						.getWritableDatabase();
			} catch (Exception ex) {
				ex.printStackTrace();
				KernelLog.e("StockFunctions", ex.getMessage());
				// Undoing the increment means the next caller again sees count 1 and retries
				// opening instead of receiving a null handle while the count says the database is
				// open.
				configRefCount.decrementAndGet();
				StockFunctions.configDatabase = null;
			}
		}

		return StockFunctions.configDatabase;
	}

	/**
	 * Same reference-counting rules as acquireConfigDatabase, applied to SystemConfig.db through
	 * systemHelper.
	 */
	private synchronized SQLiteDatabase acquireSystemDatabase(Context context)
			throws android.database.SQLException {
		// Only the first user opens the database
		if (systemRefCount.incrementAndGet() == 1) {
			// Opening new database
			try {
				StockFunctions.systemDatabase = StockFunctions.systemHelper
						.getWritableDatabase();
			} catch (Exception ex) {
				ex.printStackTrace();
				KernelLog.e("StockFunctions", ex.getMessage());
				systemRefCount.decrementAndGet();
				StockFunctions.systemDatabase = null;
			}
		}

		return StockFunctions.systemDatabase;
	}

	/**
	 * Decrements the count and closes the connection once the count reaches zero. The close is
	 * skipped while a transaction is still active on the handle. That is why the restore methods
	 * end their transactions before releasing.
	 */
	private synchronized void releaseConfigDatabase() {
		if (configRefCount.decrementAndGet() <= 0) {
			// Closing database
			if (configDatabase != null && configDatabase.isOpen()
					&& !configDatabase.inTransaction()) {
				StockFunctions.configDatabase.close();
				// Forces the count back to exactly zero after a close, so the next acquire returns
				// to 1 and reopens the file.
				configRefCount.set(0);
			}
		}
	}

	/**
	 * Same decrement-and-close rule as releaseConfigDatabase. It calls
	 * systemDatabase.inTransaction directly, so it relies on the matching acquire having returned
	 * a non-null handle, which every caller checks before releasing.
	 */
	private synchronized void releaseSystemDatabase() {
		if (systemRefCount.decrementAndGet() <= 0) {
			// Closing database
			if (!StockFunctions.systemDatabase.inTransaction()) {
				StockFunctions.systemDatabase.close();
				systemRefCount.set(0);
			}
		}
	}

	/**
	 * Fills voiceSetting from the first VoiceSetting row, treating stored 1 as true for the two
	 * flags. With no row the fields keep the caller's values and the result is still true; false
	 * means the query threw.
	 */
	public static boolean readVoiceSetting(Context context,
			VoiceSetting voiceSetting) {
		boolean ret = true;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireConfigDatabase(context);
		if (mDatabase != null) {
			Cursor cur = null;
			try {
				cur = mDatabase
						.rawQuery(
								"SELECT VoiceSpeed, VoiceOn, OffScreenAnnounce FROM VoiceSetting",
								null);
				int size = cur.getCount();
				if (size > 0) {
					cur.moveToFirst();
					voiceSetting.voiceSpeed = cur.getInt(0);
					voiceSetting.voiceOn = cur.getInt(1) == 1;
					voiceSetting.offScreenAnnounce = cur.getInt(2) == 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			} finally {
				if (cur != null)
					cur.close();
			}

			db.releaseConfigDatabase();
		}
		return ret;
	}

	/**
	 * Writes the three voice options, updating if any row exists and inserting one otherwise. The
	 * UPDATE has no WHERE clause, so it rewrites every row. The table normally holds the single
	 * row seeded by onCreate.
	 */
	public static boolean saveVoiceSetting(Context context,
			VoiceSetting voiceSetting) {
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireConfigDatabase(context);
		boolean ret = true;
		if (mDatabase != null) {
			Cursor cur = null;
			boolean bInsert = false;
			try {
				cur = mDatabase
						.rawQuery(
								"SELECT VoiceSpeed, VoiceOn, OffScreenAnnounce FROM VoiceSetting",
								null);
				int size = cur.getCount();
				if (size <= 0)
					bInsert = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null)
					cur.close();
			}

			String sqlString;
			if (!bInsert) {
				sqlString = String
						.format("UPDATE VoiceSetting SET VoiceSpeed=%d, VoiceOn=%d, OffScreenAnnounce=%d",
								voiceSetting.voiceSpeed,
								voiceSetting.voiceOn ? 1 : 0,
								voiceSetting.offScreenAnnounce ? 1 : 0);
			} else {
				sqlString = String
						.format("INSERT INTO VoiceSetting (VoiceSpeed, VoiceOn, OffScreenAnnounce) VALUES(%d,%d,%d)",
								voiceSetting.voiceSpeed,
								voiceSetting.voiceOn ? 1 : 0,
								voiceSetting.offScreenAnnounce ? 1 : 0);
			}

			mDatabase.beginTransaction();
			try {
				mDatabase.execSQL(sqlString);
				mDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			} finally {
				mDatabase.endTransaction();
			}

			db.releaseConfigDatabase();
			SDBackupRestore.BackupStkConfig(context);
		}
		return ret;
	}

	/**
	 * Appends the Apid of every provider row in zone 1 (favorites) or zone 0 (the other list) to
	 * apidList, without clearing it first. No sort order is passed, so the list keeps the
	 * provider's row order. The result is true whenever the provider returns a cursor, even an
	 * empty one.
	 */
	public static boolean readFavorite(Context context, boolean isFavorite,
			ArrayList<Integer> apidList) {
		boolean ret = false;
		if (apidList == null)
			return ret;
		Cursor cur = context.getContentResolver().query(
				StkFavoriteInfo.CONTENT_URI,
				null,
				isFavorite ? "Zone=1" : "Zone=0", null, null);
		if (cur != null) {
			ret = true;
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				// Column 2 is Apid in the Zone, [Order], Apid layout of this file's Favorite
				// tables. addOneFavoriteItem reads column 1 as Order from the same provider.
				apidList.add(cur.getInt(2));
				cur.moveToNext();
			}
			cur.close();
		}
		return ret;
	}

	/**
	 * Replaces one zone completely: it first deletes every row of that zone, then inserts the list
	 * with Order 0, 1, 2 and so on in list order. For example, [101, 202] with isFavorite true
	 * becomes rows (1,0,101) and (1,1,202). An empty list leaves the zone empty.
	 */
	public static boolean saveFavorite(Context context, boolean isFavorite,
			ArrayList<Integer> apidList) {
		boolean ret = true;
		ContentResolver cresolver = context.getContentResolver();
		try {
			cresolver.delete(StkFavoriteInfo.CONTENT_URI, String.format(
					Locale.TAIWAN, "%s = %d", "Zone",
					isFavorite ? 1 : 0), null);
		} catch (Exception ex) {
			KernelLog.e("StockFunctions",
					"Crash when Favorite delete: " + ex.getLocalizedMessage());
			// A failed delete returns before any insert, so the zone is left as it was. The
			// inserts below are outside any try block, so their exceptions reach the caller.
			return false;
		}

		int falvorites = apidList.size();
		for (int idx = 0; idx < falvorites; idx++) {
			ContentValues values = new ContentValues();
			values.put("Zone", isFavorite ? 1 : 0);
			// The key is bracket-quoted as [Order], the identifier form SQLite accepts for the
			// reserved word ORDER, as in the table definitions.
			values.put("[Order]", idx);
			values.put("Apid", apidList.get(idx));
			cresolver.insert(StkFavoriteInfo.CONTENT_URI, values);
		}
		SDBackupRestore.BackupStkConfig(context);
		return ret;
	}

	/**
	 * The new zone 1 row goes after the last: one past the largest Order in that zone (1 for an
	 * empty zone). Returns false only when the provider returns no cursor.
	 */
	public static boolean addOneFavoriteItem(Context context, int apid) {
		boolean ret = false;
		ContentResolver cresolver = context.getContentResolver();

		int maxOrder = 0;
		Cursor cur = cresolver.query(StkFavoriteInfo.CONTENT_URI, null,
				"Zone=1", null, null);
		if (cur != null) {
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				// Column 1 is Order. With stored orders 0, 1 and 4, maxOrder becomes 4 and the new
				// row gets 5. The apid is not checked against the zone, so adding one already
				// present creates a second row with a new Order.
				int order = cur.getInt(1);
				if (maxOrder < order)
					maxOrder = order;
				cur.moveToNext();
			}
			cur.close();

			ContentValues values = new ContentValues();
			values.put("Zone", 1);
			values.put("[Order]", maxOrder + 1);
			values.put("Apid", apid);
			cresolver.insert(StkFavoriteInfo.CONTENT_URI, values);
			SDBackupRestore.BackupStkConfig(context);
			ret = true;
		}
		return ret;
	}

	/**
	 * Removes apid from zone 1. The result is false when apid is not in that zone; otherwise it is
	 * the result of BackupStkConfig.
	 */
	public static boolean removeOneFavoriteItem(Context context, int apid) {
		return removeFavoriteFromZone(context, true, apid);
	}

	/**
	 * Rewrites a zone without apid. Every row carrying that apid is dropped, duplicates included,
	 * and the survivors are renumbered from Order 0 in cursor order. For example, rows A(0), B(1),
	 * C(2) with B removed become A(0), C(1). When apid is absent, nothing is written and no backup
	 * runs.
	 */
	private static boolean removeFavoriteFromZone(Context context,
			boolean isFavorite, int apid) {
		ContentResolver cresolver = context.getContentResolver();
		ArrayList<Integer> items = new ArrayList<Integer>(); // 存放不包含要被刪除的apid項目
		Cursor cur = cresolver.query(StkFavoriteInfo.CONTENT_URI, null,
				"Zone=" + (isFavorite ? 1 : 0), null,
				null);

		boolean ret = false; // 確認apid是否存在於Favorite.db中
		if (cur != null) {
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				int aPID = cur.getInt(2);
				if (aPID == apid)
					ret = true;
				else
					items.add(aPID);
				cur.moveToNext();
			}
			cur.close();
		}
		if (ret == false)
			return false; // 原本就不包含這個apid,即回false

		// 將原本Favorite.db刪除
		cresolver.delete(StkFavoriteInfo.CONTENT_URI,
				String.format(Locale.TAIWAN, "Zone= %d",
						isFavorite ? 1 : 0), null);

		// 將原本Favorite.db中不包含要刪除的apid重新寫入
		int falvorites = items.size();
		for (int idx = 0; idx < falvorites; idx++) {
			ContentValues values = new ContentValues();
			values.put("Zone", isFavorite ? 1 : 0);
			values.put("[Order]", idx);
			values.put("Apid", items.get(idx));
			cresolver.insert(StkFavoriteInfo.CONTENT_URI, values);

		}

		ret = SDBackupRestore.BackupStkConfig(context);
		return ret;
	}

	/**
	 * Same removal as removeOneFavoriteItem but on zone 0. The boolean result is discarded.
	 */
	public static void removeOneTempItem(Context context, int apid) {
		removeFavoriteFromZone(context, false, apid);
	}

	/**
	 * Runs the same query as readThemeWhite and gives the same answer: true only when the first
	 * SystemSetting row holds ThemeWhite 1.
	 */
	public static boolean readSystemSetting(Context context) {
		boolean ret = false;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireSystemDatabase(context);
		if (mDatabase != null) {
			Cursor cur = null;
			try {
				cur = mDatabase.rawQuery("SELECT ThemeWhite FROM SystemSetting",
						null);
				int size = cur.getCount();
				if (size > 0) {
					cur.moveToFirst();
					if (cur.getInt(0) == 1) {
						ret = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null)
					cur.close();
			}

			db.releaseSystemDatabase();
		}
		return ret;
	}

	/**
	 * Missing row, a value other than 1, an unopened database and a query error all read as false.
	 */
	public static boolean readThemeWhite(Context context) {
		boolean ret = false;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireSystemDatabase(context);
		if (mDatabase != null) {
			Cursor cur = null;
			try {
				cur = mDatabase.rawQuery("SELECT ThemeWhite FROM SystemSetting",
						null);
				int size = cur.getCount();
				if (size > 0) {
					cur.moveToFirst();
					if (cur.getInt(0) == 1) {
						ret = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null)
					cur.close();
			}

			db.releaseSystemDatabase();
		}
		return ret;
	}

	/**
	 * Same statement as saveThemeWhite. The UPDATE has no WHERE clause and sets ThemeWhite on
	 * every row. With an empty table it changes nothing and the result is still true.
	 */
	public static boolean saveSystemSetting(Context context, boolean themeWhite) {
		boolean ret = true;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireSystemDatabase(context);
		if (mDatabase != null) {
			String sqlString = String.format(
					"UPDATE SystemSetting SET ThemeWhite=%d",
					themeWhite ? 1 : 0);
			mDatabase.beginTransaction();
			try {
				mDatabase.execSQL(sqlString);
				mDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			} finally {
				mDatabase.endTransaction();
			}

			db.releaseSystemDatabase();
			SDBackupRestore.BackupStkConfig(context);
		}
		return ret;
	}

	/**
	 * Sets ThemeWhite to 1 or 0 on every SystemSetting row. The result is false only if execSQL
	 * throws.
	 */
	public static boolean saveThemeWhite(Context context, boolean themeWhite) {
		boolean ret = true;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireSystemDatabase(context);
		if (mDatabase != null) {
			String sqlString = String.format(
					"UPDATE SystemSetting SET ThemeWhite=%d",
					themeWhite ? 1 : 0);
			mDatabase.beginTransaction();
			try {
				mDatabase.execSQL(sqlString);
				mDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			} finally {
				mDatabase.endTransaction();
			}

			db.releaseSystemDatabase();
			SDBackupRestore.BackupStkConfig(context);
		}
		return ret;
	}

	/**
	 * The read methods for the remaining flags share one rule: true only when the first row's
	 * column is exactly 1. With no row they return false, even for IsStkselfRemider and
	 * IsStockBlink, whose seeded default in SystemDBHelper.onCreate is 1.
	 */
	public static boolean readIsPhoneOrder(Context context) {
		boolean ret = false;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireSystemDatabase(context);
		if (mDatabase != null) {
			Cursor cur = null;
			try {
				cur = mDatabase.rawQuery(
						"SELECT IsPhoneOrder FROM SystemSetting", null);
				int size = cur.getCount();
				if (size > 0) {
					cur.moveToFirst();
					if (cur.getInt(0) == 1) {
						ret = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null)
					cur.close();
			}

			db.releaseSystemDatabase();
		}
		return ret;
	}

	/**
	 * The save methods for the remaining flags share one rule: an UPDATE without WHERE writes 1 or
	 * 0 to every row, and the result becomes false only when execSQL throws.
	 */
	public static boolean saveIsPhoneOrder(Context context, boolean isPhoneOrder) {
		boolean ret = true;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireSystemDatabase(context);
		if (mDatabase != null) {
			String sqlString = String.format(
					"UPDATE SystemSetting SET IsPhoneOrder=%d",
					isPhoneOrder ? 1 : 0);
			mDatabase.beginTransaction();
			try {
				mDatabase.execSQL(sqlString);
				mDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			} finally {
				mDatabase.endTransaction();
			}

			db.releaseSystemDatabase();
			SDBackupRestore.BackupStkConfig(context);
		}
		return ret;
	}

	public static boolean readIsScreenLock(Context context) {
		boolean ret = false;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireSystemDatabase(context);
		if (mDatabase != null) {
			Cursor cur = null;
			try {
				cur = mDatabase.rawQuery(
						"SELECT IsScreenLock FROM SystemSetting", null);
				int size = cur.getCount();
				if (size > 0) {
					cur.moveToFirst();
					if (cur.getInt(0) == 1) {
						ret = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null)
					cur.close();
			}

			db.releaseSystemDatabase();
		}
		return ret;
	}

	public static boolean saveIsScreenLock(Context context, boolean isScreenLock) {
		boolean ret = true;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireSystemDatabase(context);
		if (mDatabase != null) {
			String sqlString = String.format(
					"UPDATE SystemSetting SET IsScreenLock=%d",
					isScreenLock ? 1 : 0);
			mDatabase.beginTransaction();
			try {
				mDatabase.execSQL(sqlString);
				mDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			} finally {
				mDatabase.endTransaction();
			}

			db.releaseSystemDatabase();
			SDBackupRestore.BackupStkConfig(context);
		}
		return ret;
	}

	/**
	 * Reads IsShowUpdownButton from the first SystemSetting row, true only when it is 1.
	 */
	public static boolean readIsShowUpdownButton(Context context) {
		boolean ret = false;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireSystemDatabase(context);
		if (mDatabase != null) {
			Cursor cur = null;
			try {
				cur = mDatabase.rawQuery(
						"SELECT IsShowUpdownButton FROM SystemSetting", null);
				int size = cur.getCount();
				if (size > 0) {
					cur.moveToFirst();
					if (cur.getInt(0) == 1) {
						ret = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null)
					cur.close();
			}

			db.releaseSystemDatabase();
		}
		return ret;
	}

	public static boolean saveIsShowUpdownButton(Context context,
			boolean isShowUpdownButton) {
		boolean ret = true;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireSystemDatabase(context);
		if (mDatabase != null) {
			String sqlString = String.format(
					"UPDATE SystemSetting SET IsShowUpdownButton=%d",
					isShowUpdownButton ? 1 : 0);
			mDatabase.beginTransaction();
			try {
				mDatabase.execSQL(sqlString);
				mDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			} finally {
				mDatabase.endTransaction();
			}

			db.releaseSystemDatabase();
			SDBackupRestore.BackupStkConfig(context);
		}
		return ret;
	}

	/**
	 * The spelling IsStkselfRemider is the real column name used in the schema and in both JSON
	 * methods.
	 */
	public static boolean readIsStkselfRemider(Context context) {
		boolean ret = false;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireSystemDatabase(context);
		if (mDatabase != null) {
			Cursor cur = null;
			try {
				cur = mDatabase.rawQuery(
						"SELECT IsStkselfRemider FROM SystemSetting", null);
				int size = cur.getCount();
				if (size > 0) {
					cur.moveToFirst();
					if (cur.getInt(0) == 1) {
						ret = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null)
					cur.close();
			}

			db.releaseSystemDatabase();
		}
		return ret;
	}

	public static boolean saveIsStkselfRemider(Context context,
			boolean isStkselfRemider) {
		boolean ret = true;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireSystemDatabase(context);
		if (mDatabase != null) {
			String sqlString = String.format(
					"UPDATE SystemSetting SET IsStkselfRemider=%d",
					isStkselfRemider ? 1 : 0);
			mDatabase.beginTransaction();
			try {
				mDatabase.execSQL(sqlString);
				mDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			} finally {
				mDatabase.endTransaction();
			}

			db.releaseSystemDatabase();
			SDBackupRestore.BackupStkConfig(context);
		}
		return ret;
	}

	/**
	 * Reads IsStockBlink, whose seeded value is 1, so a freshly created database reports true.
	 */
	public static boolean readIsStockBlink(Context context) {
		boolean ret = false;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireSystemDatabase(context);
		if (mDatabase != null) {
			Cursor cur = null;
			try {
				cur = mDatabase.rawQuery(
						"SELECT IsStockBlink FROM SystemSetting", null);
				int size = cur.getCount();
				if (size > 0) {
					cur.moveToFirst();
					if (cur.getInt(0) == 1) {
						ret = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null)
					cur.close();
			}

			db.releaseSystemDatabase();
		}
		return ret;
	}

	public static boolean saveIsStockBlink(Context context, boolean isStockBlink) {
		boolean ret = true;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireSystemDatabase(context);
		if (mDatabase != null) {
			String sqlString = String.format(
					"UPDATE SystemSetting SET IsStockBlink=%d", isStockBlink ? 1
							: 0);
			mDatabase.beginTransaction();
			try {
				mDatabase.execSQL(sqlString);
				mDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			} finally {
				mDatabase.endTransaction();
			}

			db.releaseSystemDatabase();
			SDBackupRestore.BackupStkConfig(context);
		}
		return ret;
	}

	/**
	 * Reads IsOfflinePush, column 6 of SystemSetting and the only flag outside its primary key.
	 */
	public static boolean readIsOfflinePush(Context context) {
		boolean ret = false;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireSystemDatabase(context);
		if (mDatabase != null) {
			Cursor cur = null;
			try {
				cur = mDatabase.rawQuery(
						"SELECT IsOfflinePush FROM SystemSetting", null);
				int size = cur.getCount();
				if (size > 0) {
					cur.moveToFirst();
					if (cur.getInt(0) == 1) {
						ret = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null)
					cur.close();
			}

			db.releaseSystemDatabase();
		}
		return ret;
	}

	public static boolean saveIsOfflinePush(Context context, boolean isOfflinePush) {
		boolean ret = true;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireSystemDatabase(context);
		if (mDatabase != null) {
			String sqlString = String.format(
					"UPDATE SystemSetting SET IsOfflinePush=%d", isOfflinePush ? 1
							: 0);
			mDatabase.beginTransaction();
			try {
				mDatabase.execSQL(sqlString);
				mDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			} finally {
				mDatabase.endTransaction();
			}

			db.releaseSystemDatabase();
			SDBackupRestore.BackupStkConfig(context);
		}
		return ret;
	}

	/**
	 * Plain holder filled by readVoiceSetting and written by saveVoiceSetting. The two booleans
	 * are stored as 1 or 0, and voiceSpeed is seeded as 145 when the table is created.
	 */
	public static final class VoiceSetting {
		public int voiceSpeed;
		public boolean voiceOn;
		public boolean offScreenAnnounce;
	}

	/**
	 * Holder for one PhoneOrderContact row. name is the table's primary key, so it identifies the
	 * contact in setContactDefault and deleteContact, and numbers is stored as a single string.
	 */
	public static final class PhoneContact {
		public boolean isDefault;
		public String name;
		public String numbers;
	}

	/**
	 * Inserts a contact and marks it as the default only when the table was empty beforehand. The
	 * count is read first: COUNT(*) of 0 gives DefaultNumber 1. A name already present violates
	 * the ContactName primary key, execSQL throws, and the result is false.
	 */
	public static boolean addContact(Context context, PhoneContact contact) {
		boolean ret = true;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireSystemDatabase(context);
		if (mDatabase != null) {
			Cursor cur = null;
			boolean defaultNumber = false;
			try {
				cur = mDatabase.rawQuery(
						"SELECT COUNT(*) FROM PhoneOrderContact", null);
				int size = cur.getCount();
				if (size > 0) {
					cur.moveToFirst();
					// If the count query fails, defaultNumber stays false and the new contact is
					// stored as non-default.
					if (cur.getInt(0) <= 0)
						defaultNumber = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null)
					cur.close();
			}

			String sqlString = String
					.format("INSERT INTO PhoneOrderContact (DefaultNumber, ContactName, ContactNumber) VALUES(%d, ?, ?)",
							defaultNumber ? 1 : 0);
			mDatabase.beginTransaction();
			try {
				mDatabase.execSQL(sqlString, new Object[] { contact.name,
						contact.numbers });
				mDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			} finally {
				mDatabase.endTransaction();
			}

			db.releaseSystemDatabase();
			SDBackupRestore.BackupStkConfig(context);
		}
		return ret;
	}

	/**
	 * Clears DefaultNumber on all contacts, then sets it on the contact named name. The clearing
	 * UPDATE runs before and outside the transaction, so it stays in effect even if the second
	 * statement fails. If no contact has that name, every contact ends up non-default while the
	 * result is still true.
	 */
	public static boolean setContactDefault(Context context, String name) {
		boolean ret = true;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireSystemDatabase(context);
		if (mDatabase != null) {
			try {
				mDatabase
						.execSQL("UPDATE PhoneOrderContact SET DefaultNumber=0");
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			}

			String sqlString = "UPDATE PhoneOrderContact SET DefaultNumber=1 WHERE ContactName = ?";
			mDatabase.beginTransaction();
			try {
				mDatabase.execSQL(sqlString, new Object[] { name });
				mDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			} finally {
				mDatabase.endTransaction();
			}

			db.releaseSystemDatabase();
			SDBackupRestore.BackupStkConfig(context);
		}
		return ret;
	}

	/**
	 * Appends every contact to out_contactList in the order SQLite returns them, since no ORDER BY
	 * is given. An empty table still returns true; false means a null list or a query error.
	 */
	public static boolean readContact(Context context,
			ArrayList<PhoneContact> out_contactList) {
		boolean ret = true;
		if (out_contactList == null)
			return false;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireSystemDatabase(context);
		if (mDatabase != null) {
			Cursor cur = null;
			try {
				cur = mDatabase
						.rawQuery(
								"SELECT DefaultNumber, ContactName, ContactNumber FROM PhoneOrderContact",
								null);
				int size = cur.getCount();
				if (size > 0) {
					cur.moveToFirst();
					while (!cur.isAfterLast()) {
						PhoneContact contact = new PhoneContact();
						contact.isDefault = (cur.getInt(0) == 1) ? true : false;
						contact.name = cur.getString(1);
						contact.numbers = cur.getString(2);
						out_contactList.add(contact);
						cur.moveToNext();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			} finally {
				if (cur != null)
					cur.close();
			}

			db.releaseSystemDatabase();
		}

		return ret;
	}

	/**
	 * Fills out_contact with the contact marked as default. If none is marked, it takes the first
	 * row instead, whose isDefault is usually false, so callers can tell a fallback from a real
	 * default. False means the table is empty or a query failed.
	 */
	public static boolean readDefaultContact(Context context,
			PhoneContact out_contact) {
		if (out_contact == null)
			return false;
		boolean ret = true;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireSystemDatabase(context);
		if (mDatabase != null) {
			Cursor cur = null;
			try {
				cur = mDatabase
						.rawQuery(
								"SELECT DefaultNumber, ContactName, ContactNumber FROM PhoneOrderContact WHERE DefaultNumber=1",
								null);
				int size = cur.getCount();
				if (size > 0) {
					cur.moveToFirst();
					out_contact.isDefault = (cur.getInt(0) == 1) ? true : false;
					out_contact.name = cur.getString(1);
					out_contact.numbers = cur.getString(2);
				} else {
					// The first cursor is closed before cur is reassigned, so the finally block
					// only has to close the second one.
					if (cur != null) {
						cur.close();
						cur = null;
					}

					cur = mDatabase
							.rawQuery(
									"SELECT DefaultNumber, ContactName, ContactNumber FROM PhoneOrderContact LIMIT 1",
									null);
					size = cur.getCount();
					if (size > 0) {
						cur.moveToFirst();
						out_contact.isDefault = (cur.getInt(0) == 1) ? true
								: false;
						out_contact.name = cur.getString(1);
						out_contact.numbers = cur.getString(2);
						ret = true;
					} else {
						ret = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			} finally {
				if (cur != null)
					cur.close();
			}

			db.releaseSystemDatabase();
		}

		return ret;
	}

	/**
	 * Deletes by name and returns true even when no contact matched. A deleted default is not
	 * replaced; readDefaultContact then falls back to the first remaining row.
	 */
	public static boolean deleteContact(Context context, String name) {
		boolean ret = true;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireSystemDatabase(context);
		if (mDatabase != null) {
			String sqlString = "DELETE FROM PhoneOrderContact WHERE ContactName = ?";
			mDatabase.beginTransaction();
			try {
				mDatabase.execSQL(sqlString, new Object[] { name });
				mDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			} finally {
				mDatabase.endTransaction();
			}

			db.releaseSystemDatabase();
			SDBackupRestore.BackupStkConfig(context);
		}
		return ret;
	}

	/**
	 * Returns the MasterSel names ordered by No, or null when the table is empty. Unlike
	 * readWiseSelNames, it seeds no defaults.
	 */
	public static String[] readMasterSelNames(Context context) {
		String[] ret = null;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireConfigDatabase(context);
		if (mDatabase != null) {
			Cursor cur = null;
			try {
				cur = mDatabase.rawQuery(
						"SELECT Name FROM MasterSel ORDER BY [No]", null);
				int size = cur.getCount();
				if (size > 0) {
					ret = new String[size];
					cur.moveToFirst();
					int idx = 0;
					while (!cur.isAfterLast()) {
						ret[idx] = cur.getString(0);
						cur.moveToNext();
						idx++;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cur.close();
			}

			db.releaseConfigDatabase();
		}
		return ret;
	}

	/**
	 * Loads the row whose No equals wiseNumber.masterNo. Column 1 is Name, column 2 IsUnion (any
	 * value above 0 is true) and column 3 CondNum. All 16 condition groups are read whatever
	 * CondNum says.
	 */
	public static boolean readMasterSel(Context context, ST_STKSMART_MASTER_SEL wiseNumber) {
		boolean ret = false;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireConfigDatabase(context);
		if (mDatabase != null) {
			Cursor cur = null;
			try {
				cur = mDatabase.rawQuery("SELECT * FROM MasterSel WHERE No="
						+ wiseNumber.masterNo, null);
				int size = cur.getCount();
				if (size > 0) {
					cur.moveToFirst();
					wiseNumber.name = cur.getString(1);
					wiseNumber.isUnion = cur.getInt(2) > 0 ? true : false;
					wiseNumber.totalItem = cur.getInt(3);
					// Group k occupies columns 4+4k to 7+4k in the order ID, enable flag, M value,
					// N value. For example, group 15 uses columns 64 to 67, which makes 68 columns
					// in all.
					int col = 4;
					int idx = 0;
					while (idx < 16) {
						wiseNumber.items[idx].condID = cur.getInt(col++);
						wiseNumber.items[idx].enable = cur.getInt(col++) > 0 ? true
								: false;
						wiseNumber.items[idx].valueM = cur.getInt(col++);
						wiseNumber.items[idx].valueN = cur.getInt(col++);
						idx++;
					}
					ret = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cur.close();
			}

			db.releaseConfigDatabase();
		}
		return ret;
	}

	/**
	 * Replaces row masterNo by deleting it and then inserting the full row. The DELETE runs
	 * before, and outside, the transaction that wraps the INSERT, so it takes effect on its own.
	 */
	public static boolean saveMasterSel(Context context,
			ST_STKSMART_MASTER_SEL wiseNumber) {
		boolean ret = true;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireConfigDatabase(context);
		if (mDatabase != null) {
			mDatabase
					.execSQL(String.format("DELETE FROM MasterSel WHERE No=%d",
							wiseNumber.masterNo));
			// The format yields No, a ? for Name, IsUnion and CondNum, and the loop appends 16
			// groups of four values, giving 4 + 64 = 68 values for the 68 listed columns. For
			// example, masterNo 2, isUnion true and totalItem 3 start as "VALUES (2, ?, 1, 3 ".
			// Name is the only bound parameter.
			String sqlString = String
					.format("INSERT INTO MasterSel"
							+ "(No, Name, IsUnion, CondNum, Cond1, Cond1E, Cond1ValM, Cond1ValN, Cond2, Cond2E, Cond2ValM, Cond2ValN, Cond3, Cond3E, Cond3ValM, Cond3ValN,"
							+ "Cond4, Cond4E, Cond4ValM, Cond4ValN, Cond5, Cond5E, Cond5ValM, Cond5ValN, Cond6, Cond6E, Cond6ValM, Cond6ValN,"
							+ "Cond7, Cond7E, Cond7ValM, Cond7ValN, Cond8, Cond8E, Cond8ValM, Cond8ValN, Cond9, Cond9E, Cond9ValM, Cond9ValN,"
							+ "Cond10, Cond10E, Cond10ValM, Cond10ValN, Cond11, Cond11E, Cond11ValM, Cond11ValN, Cond12, Cond12E, Cond12ValM, Cond12ValN,"
							+ "Cond13, Cond13E, Cond13ValM, Cond13ValN, Cond14, Cond14E, Cond14ValM, Cond14ValN, Cond15, Cond15E, Cond15ValM, Cond15ValN,"
							+ "Cond16, Cond16E, Cond16ValM, Cond16ValN) VALUES (%d, ?, %d, %d ",
							wiseNumber.masterNo,
							wiseNumber.isUnion ? 1 : 0, wiseNumber.totalItem);

			for (int idx = 0; idx < 16; idx++) {
				sqlString += String.format(", %d, %d, %d, %d ",
						wiseNumber.items[idx].condID,
						wiseNumber.items[idx].enable ? 1 : 0,
						wiseNumber.items[idx].valueM,
						wiseNumber.items[idx].valueN);
			}
			sqlString += ")";

			mDatabase.beginTransaction();
			try {
				mDatabase.execSQL(sqlString, new Object[] { wiseNumber.name });
				mDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			} finally {
				mDatabase.endTransaction();
			}

			db.releaseConfigDatabase();
			SDBackupRestore.BackupStkConfig(context);
		}
		return ret;
	}

	/**
	 * Deletes the row with this No. A missing row is not an error, so the result is still true.
	 */
	public static boolean deleteMasterSel(Context context, int masterNo) {
		boolean ret = true;
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireConfigDatabase(context);
		if (mDatabase != null) {
			String sqlString = String.format(
					"DELETE FROM MasterSel WHERE No=%d", masterNo);
			mDatabase.beginTransaction();
			try {
				mDatabase.execSQL(sqlString);
				mDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			} finally {
				mDatabase.endTransaction();
			}

			db.releaseConfigDatabase();
			SDBackupRestore.BackupStkConfig(context);
		}
		return ret;
	}

	/**
	 * Opens StockConfig.db at schema version 13. The context is kept because onUpgrade moves old
	 * favorites through saveFavorite, which needs a ContentResolver.
	 */
	public static class ConfigDBHelper extends SQLiteOpenHelper {
		Context	context	= null;

		public ConfigDBHelper(Context context) {
			super(context, "StockConfig.db", null, 13);
			this.context = context;
		}

		/**
		 * Creates five tables and seeds three WiseSelConfig rows and one VoiceSetting row, with
		 * speed 145 and both flags 0, all in one transaction. The columns have no declared types,
		 * so SQLite keeps whatever type each value is written with. An exception is caught and the
		 * transaction ends without success, so nothing is committed.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.beginTransaction();
			try {
				// WiseSelConfig's key is the pair (No, Name), so two rows may share a No if their
				// names differ. readWiseSel would then read whichever the cursor returns first.
				String sqlString = "CREATE TABLE WiseSelConfig ([No], Name, IsUnion,"
						+ "MonthInc, MonthInc_Cond, MonthDec,MonthDec_Cond, GrossRate,GrossRate_Cond,NetRate, NetRate_Cond, PerStock,PerStock_Cond,"
						+ " ForeignContBuy,ForeignContBuy_Cond, ForeignContSell, ForeignContSell_Cond,ForeignDayBuy, ForeignDayBuy_Cond, ForeignDaySell,ForeignDaySell_Cond,"
						+ "ForeignWeekBuy, ForeignWeekBuy_Cond, ForeignWeekSell,ForeignWeekSell_Cond,ForeignMonthBuy, ForeignMonthBuy_Cond, ForeignMonthSell, ForeignMonthSell_Cond,"
						+ "TrustContBuy, TrustContBuy_Cond, TrustContSell, TrustContSell_Cond,TrustDayBuy, TrustDayBuy_Cond, TrustDaySell, TrustDaySell_Cond,"
						+ "TrustWeekBuy, TrustWeekBuy_Cond, TrustWeekSell, TrustWeekSell_Cond,TrustMonthBuy, TrustMonthBuy_Cond, TrustMonthSell, TrustMonthSell_Cond,"
						+ "SelfContBuy, SelfContBuy_Cond, SelfContSell, SelfContSell_Cond,SelfDayBuy, SelfDayBuy_Cond, SelfDaySell,SelfDaySell_Cond,"
						+ "SelfWeekBuy, SelfWeekBuy_Cond, SelfWeekSel, SelfWeekSel_Cond,SelfMonthBuy, SelfMonthBuy_Cond, SelfMonthSell, SelfMonthSell_Cond,"
						+ "MainContBuy, MainContBuy_Cond, MainContSell, MainContSell_Cond,MainDayBuy, MainDayBuy_Cond, MainDaySell, MainDaySell_Cond,"
						+ "MainWeekBuy, MainWeekBuy_Cond, MainWeekSell, MainWeekSell_Cond,MainMonthBuy, MainMonthBuy_Cond, MainMonthSell, MainMonthSell_Cond,"
						+ "LongContInc, LongContInc_Cond, LongContDec, LongContDec_Cond,LongDayInc, LongDayInc_Cond, LongDayDec, LongDayDec_Cond,"
						+ "ShortContInc, ShortContInc_Cond, ShortContDec, ShortContDec_Cond,ShortDayInc, ShortDayInc_Cond, ShortDayDec, ShortDayDec_Cond, "
						+ " PRIMARY KEY ([No], Name))";
				db.execSQL(sqlString);
				db.execSQL("CREATE TABLE AlertSound (SoundNo, Enable, PRIMARY KEY (SoundNo))");
				db.execSQL("CREATE TABLE VoiceSetting (VoiceSpeed, VoiceOn, OffScreenAnnounce, "
						+ " PRIMARY KEY(VoiceSpeed, VoiceOn, OffScreenAnnounce))");
				db.execSQL("CREATE TABLE AlertSoundUri (SoundNo, Uri, Enable, PRIMARY KEY (SoundNo))");
				db.execSQL("CREATE TABLE MasterSel "
						+ "([No], Name, IsUnion, CondNum, Cond1, Cond1E, Cond1ValM, Cond1ValN, Cond2, Cond2E, Cond2ValM, Cond2ValN, Cond3, Cond3E, Cond3ValM, Cond3ValN,"
						+ "Cond4, Cond4E, Cond4ValM, Cond4ValN, Cond5, Cond5E, Cond5ValM, Cond5ValN, Cond6, Cond6E, Cond6ValM, Cond6ValN,"
						+ "Cond7, Cond7E, Cond7ValM, Cond7ValN, Cond8, Cond8E, Cond8ValM, Cond8ValN, Cond9, Cond9E, Cond9ValM, Cond9ValN,"
						+ "Cond10, Cond10E, Cond10ValM, Cond10ValN, Cond11, Cond11E, Cond11ValM, Cond11ValN, Cond12, Cond12E, Cond12ValM, Cond12ValN,"
						+ "Cond13, Cond13E, Cond13ValM, Cond13ValN, Cond14, Cond14E, Cond14ValM, Cond14ValN, Cond15, Cond15E, Cond15ValM, Cond15ValN,"
						+ "Cond16, Cond16E, Cond16ValM, Cond16ValN, " + "PRIMARY KEY ([No]))");
				// The defaults are inserted through the same db handle inside this transaction,
				// not through acquireConfigDatabase, because the helper is still opening the file
				// at this point.
				insertDefaultWiseSel(db);

				ContentValues values = new ContentValues();
				values.put("VoiceSpeed", 145);
				values.put("VoiceOn", 0);
				values.put("OffScreenAnnounce", 0);
				db.insert("VoiceSetting", null, values);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}

		/**
		 * The steps apply cumulatively by old version. For example, upgrading from 5 rebuilds
		 * VoiceSetting (below 6), AlertSoundUri (below 7), Favorite (below 10) and MasterSel
		 * (below 12), then runs the favorites move (below 13); upgrading from 12 runs only the
		 * last step. Rebuilt tables lose their old rows, and VoiceSetting gets its default row
		 * back.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.beginTransaction();
			try {
				// This branch drops four tables and calls onCreate, which recreates all five
				// tables and reseeds the defaults.
				if (oldVersion == 0) { // remove all tables and re-create them.
					db.execSQL("DROP TABLE IF EXISTS WiseSelConfig");
					db.execSQL("DROP TABLE IF EXISTS AlertSound");
					db.execSQL("DROP TABLE IF EXISTS VoiceSetting");
					db.execSQL("DROP TABLE IF EXISTS AlertSoundUri");
					onCreate(db);
				} else {
					if (oldVersion < 6) {
						// Re-create VoiceSetting with its default values
						db.execSQL("DROP TABLE IF EXISTS VoiceSetting");
						db.execSQL("CREATE TABLE VoiceSetting (VoiceSpeed, VoiceOn, OffScreenAnnounce, "
								+ " PRIMARY KEY(VoiceSpeed, VoiceOn, OffScreenAnnounce))");

						ContentValues values = new ContentValues();
						values.put("VoiceSpeed", 145);
						values.put("VoiceOn", 0);
						values.put("OffScreenAnnounce", 0);
						db.insert("VoiceSetting", null, values);
					}

					if (oldVersion < 7) {
						db.execSQL("DROP TABLE IF EXISTS AlertSoundUri");
						db.execSQL("CREATE TABLE AlertSoundUri (SoundNo, Uri, Enable, PRIMARY KEY (SoundNo))");
					}

					if (oldVersion < 10) {
						db.execSQL("DROP TABLE IF EXISTS Favorite");
						db.execSQL("CREATE TABLE Favorite(Zone, [Order], Apid, PRIMARY KEY (Zone, [Order], Apid))");
					}

					if (oldVersion < 12) {
						db.execSQL("DROP TABLE IF EXISTS MasterSel");
						db.execSQL("CREATE TABLE MasterSel "
								+ "([No], Name, IsUnion, CondNum, Cond1, Cond1E, Cond1ValM, Cond1ValN, Cond2, Cond2E, Cond2ValM, Cond2ValN, Cond3, Cond3E, Cond3ValM, Cond3ValN,"
								+ "Cond4, Cond4E, Cond4ValM, Cond4ValN, Cond5, Cond5E, Cond5ValM, Cond5ValN, Cond6, Cond6E, Cond6ValM, Cond6ValN,"
								+ "Cond7, Cond7E, Cond7ValM, Cond7ValN, Cond8, Cond8E, Cond8ValM, Cond8ValN, Cond9, Cond9E, Cond9ValM, Cond9ValN,"
								+ "Cond10, Cond10E, Cond10ValM, Cond10ValN, Cond11, Cond11E, Cond11ValM, Cond11ValN, Cond12, Cond12E, Cond12ValM, Cond12ValN,"
								+ "Cond13, Cond13E, Cond13ValM, Cond13ValN, Cond14, Cond14E, Cond14ValM, Cond14ValN, Cond15, Cond15E, Cond15ValM, Cond15ValN,"
								+ "Cond16, Cond16E, Cond16ValM, Cond16ValN, " + "PRIMARY KEY ([No]))");
					}

					// Copies the legacy Favorite table into the provider and then drops it.
					// Sorting by Zone and then Order keeps each zone's list in stored order, and
					// saveFavorite renumbers the orders from 0. An upgrade from below 10 has just
					// recreated Favorite empty, so in that case nothing is copied.
					if (oldVersion < 13 && context != null) {
						String query = "SELECT Zone, [Order], Apid FROM Favorite ORDER BY Zone, [ORDER]";
						Cursor cur = db.rawQuery(query, null);
						if (cur != null) {
							cur.moveToFirst();
							ArrayList<Integer> favoriteApid = new ArrayList<>();
							ArrayList<Integer> tempApid = new ArrayList<>();
							while (!cur.isAfterLast()) {
								int zone = cur.getInt(0);
								int apid = cur.getInt(2);
								if (zone == 1)
									favoriteApid.add(apid);
								else
									tempApid.add(apid);
								cur.moveToNext();
							}
							cur.close();
							if (favoriteApid.size() > 0) {
								saveFavorite(context, true, favoriteApid);
							}
							if (tempApid.size() > 0) {
								saveFavorite(context, false, tempApid);
							}
							db.execSQL("DROP TABLE IF EXISTS Favorite");
						}
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Opens Favorite.db at version 1 with a single Favorite table keyed by (Zone, [Order], Apid).
	 * onUpgrade does nothing, so a version change would leave the table as it is.
	 */
	public static class FavoriteDBHelper extends SQLiteOpenHelper {

		public FavoriteDBHelper(Context context) {
			super(context, "Favorite.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.beginTransaction();
			try {
				String sqlString = "CREATE TABLE Favorite (Zone, [Order], Apid, " + "PRIMARY KEY (Zone, [Order], Apid))";
				db.execSQL(sqlString);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}

	/**
	 * Opens SystemConfig.db at version 5. onCreate runs no transaction of its own because
	 * SQLiteOpenHelper already wraps onCreate in one.
	 */
	public static class SystemDBHelper extends SQLiteOpenHelper {

		public SystemDBHelper(Context context) {
			super(context, "SystemConfig.db", null, 5);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The primary key lists six flag columns but leaves out IsOfflinePush. The seed row
			// turns on IsStkselfRemider and IsStockBlink and leaves the others at 0.
			String sqlString = "CREATE TABLE SystemSetting (" + " ThemeWhite, IsPhoneOrder,"
					+ " IsScreenLock, IsShowUpdownButton, IsStkselfRemider, IsStockBlink, IsOfflinePush, "
					+ " PRIMARY KEY (ThemeWhite, IsPhoneOrder, IsScreenLock," + " IsShowUpdownButton, IsStkselfRemider, IsStockBlink))";
			db.execSQL(sqlString);
			db.execSQL("CREATE TABLE PhoneOrderContact (DefaultNumber, ContactName, ContactNumber, PRIMARY KEY (ContactName))");

			ContentValues values = new ContentValues();
			values.put("ThemeWhite", 0);
			values.put("IsPhoneOrder", 0);
			values.put("IsScreenLock", 0);
			values.put("IsShowUpdownButton", 0);
			values.put("IsStkselfRemider", 1);
			values.put("IsStockBlink", 1);
			values.put("IsOfflinePush", 0);
			db.insert("SystemSetting", null, values);
		}

		/**
		 * Any version change drops both tables and recreates them, so every flag goes back to its
		 * default and every phone contact is deleted.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.beginTransaction();
			try {
				db.execSQL("DROP TABLE IF EXISTS SystemSetting");
				db.execSQL("DROP TABLE IF EXISTS PhoneOrderContact");
				onCreate(db);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Copies the first SystemSetting row into keys named after its columns, using indexes 0 to 6
	 * in the order onCreate declared them. These are the keys RestoreSystemSettingFromJSONObject
	 * reads. With no row, or an unopened database, the object comes back empty.
	 */
	public static JSONObject GetSystemSettingJSONObject(Context context) {
		JSONObject jsonObject = new JSONObject();
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireSystemDatabase(context);
		if (mDatabase != null) {
			Cursor cur = null;
			try {
				cur = mDatabase.rawQuery("SELECT * FROM SystemSetting", null);
				int size = cur.getCount();
				if (size > 0) {
					if (cur.moveToFirst()) {
						jsonObject.put("ThemeWhite", cur.getInt(0));
						jsonObject.put("IsPhoneOrder", cur.getInt(1));
						jsonObject.put("IsScreenLock", cur.getInt(2));
						jsonObject.put("IsShowUpdownButton", cur.getInt(3));
						jsonObject.put("IsStkselfRemider", cur.getInt(4));
						jsonObject.put("IsStockBlink", cur.getInt(5));
						jsonObject.put("IsOfflinePush", cur.getInt(6));
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				cur.close();
			}

			db.releaseSystemDatabase();
		}
		return jsonObject;
	}

	/**
	 * Reads all seven keys before touching the table, so a missing key throws before the DELETE,
	 * leaves the settings as they were and returns false. Otherwise the table is emptied and one
	 * row is inserted. No explicit transaction is used.
	 */
	public static boolean RestoreSystemSettingFromJSONObject(Context context, JSONObject jsonObject) {

		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireSystemDatabase(context);
		if (mDatabase != null) {
			try {
				ContentValues values = new ContentValues();
				values.put("ThemeWhite", jsonObject.getInt("ThemeWhite"));
				values.put("IsPhoneOrder", jsonObject.getInt("IsPhoneOrder"));
				values.put("IsScreenLock", jsonObject.getInt("IsScreenLock"));
				values.put("IsShowUpdownButton", jsonObject.getInt("IsShowUpdownButton"));
				values.put("IsStkselfRemider", jsonObject.getInt("IsStkselfRemider"));
				values.put("IsStockBlink", jsonObject.getInt("IsStockBlink"));
				values.put("IsOfflinePush", jsonObject.getInt("IsOfflinePush"));
				mDatabase.execSQL("DELETE FROM SystemSetting");
				mDatabase.insert("SystemSetting", null, values);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				db.releaseSystemDatabase();
			}
		}
		return true;
	}

	/**
	 * Lists zone 0 first and then zone 1 under one running index. Order is the position within the
	 * zone, not the stored Order. For example, zone 0 [A] and zone 1 [B, C] produce
	 * Zone0=0/Order0=0/Apid0=A, Zone1=1/Order1=0/Apid1=B, Zone2=1/Order2=1/Apid2=C and Count=3.
	 */
	public static JSONObject GetFavoriteJSONObject(Context context) {
		JSONObject jsonObject = new JSONObject();
		ArrayList<Integer> optionFavorite = new ArrayList<Integer>();
		readFavorite(context, false, optionFavorite);

		ArrayList<Integer> apidFavorite = new ArrayList<Integer>();
		readFavorite(context, true, apidFavorite);

		int count = 0;
		try {
			for (int i = 0; i < optionFavorite.size(); i++, count++) {
				jsonObject.put("Zone" + count, 0);
				jsonObject.put("Order" + count, i);
				jsonObject.put("Apid" + count, optionFavorite.get(i));
			}
			for (int i = 0; i < apidFavorite.size(); i++, count++) {
				jsonObject.put("Zone" + count, 1);
				jsonObject.put("Order" + count, i);
				jsonObject.put("Apid" + count, apidFavorite.get(i));
			}
			jsonObject.put("Count", count);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * Parses every entry before writing anything, so a missing key returns false with both zones
	 * untouched. Entries are grouped by zone and keyed by Order, so two entries with the same
	 * Order in one zone keep only the later one. Any Zone value other than 0 is treated as zone 1.
	 */
	public static boolean RestoreFavoriteFromJSONObject(Context context, JSONObject jsonObject) {
		Map<Integer, Integer> optionFavorite = new HashMap<>();
		Map<Integer, Integer> apidFavorite = new HashMap<>();
		boolean ret = false;
		try {
			int count = jsonObject.getInt("Count");
			for (int i = 0; i < count; i++) {
				int order = jsonObject.getInt("Order" + i);
				int apid = jsonObject.getInt("Apid" + i);
				int zone = jsonObject.getInt("Zone" + i);
				if (zone == 0)
					optionFavorite.put(order, apid);
				else
					apidFavorite.put(order, apid);
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (ret) {
			ArrayList<Integer> optionFav = new ArrayList<Integer>();
			ArrayList<Integer> apidFav = new ArrayList<Integer>();

			// The lists follow HashMap key iteration, whose order the Map contract does not
			// specify. saveFavorite then assigns orders 0, 1, 2 and so on in that sequence.
			for (Integer key : optionFavorite.keySet()) {
				optionFav.add(optionFavorite.get(key));
			}
			for (Integer key : apidFavorite.keySet())
				apidFav.add(apidFavorite.get(key));
			// Both zones are always rewritten, and a zone with no entries in the object is
			// cleared.
			saveFavorite(context, false, optionFav);
			saveFavorite(context, true, apidFav);
		}
		return ret;
	}

	/**
	 * Exports three tables. AlertSound rows become AlertSoundNo/AlertSoundEnable plus an index,
	 * the first VoiceSetting row becomes three plain keys, and AlertSoundUri rows become
	 * AlertSoundUriNo/AlertSoundUri/AlertSoundUriEnable plus an index, each list with its own
	 * count key. Column positions follow the CREATE order, so Uri is column 1 and Enable column 2
	 * in AlertSoundUri.
	 */
	public static JSONObject GetVoiceSettingJSONObject(Context context) {
		JSONObject jsonObject = new JSONObject();
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireConfigDatabase(context);
		Cursor cur = null;
		if (mDatabase != null) {
			try {
				cur = mDatabase.rawQuery("SELECT * FROM AlertSound", null);
				int size = cur.getCount();
				jsonObject.put("AlertSoundCount", size);
				if (size > 0) {
					cur.moveToFirst();
					int idx = 0;
					while (!cur.isAfterLast()) {
						jsonObject.put("AlertSoundNo" + idx, cur.getInt(0));
						jsonObject.put("AlertSoundEnable" + idx, cur.getInt(1));
						idx++;
						cur.moveToNext();
					}
				}
				cur.close();

				cur = mDatabase.rawQuery("SELECT * FROM VoiceSetting", null);
				size = cur.getCount();
				cur.moveToFirst();
				if (size > 0) {
					// The three voice keys are written only when a VoiceSetting row exists, which
					// the restore method depends on.
					jsonObject.put("VoiceSpeed", cur.getInt(0));
					jsonObject.put("VoiceOn", cur.getInt(1));
					jsonObject.put("OffScreenAnnounce", cur.getInt(2));
				}
				cur.close();
				cur = mDatabase.rawQuery("SELECT * FROM AlertSoundUri", null);
				size = cur.getCount();
				jsonObject.put("AlertSoundUriCount", size);
				if (size > 0) {
					cur.moveToFirst();
					int idx = 0;
					while (!cur.isAfterLast()) {
						jsonObject.put("AlertSoundUriNo" + idx, cur.getInt(0));
						jsonObject.put("AlertSoundUri" + idx, cur.getString(1));
						jsonObject.put("AlertSoundUriEnable" + idx, cur.getInt(2));
						idx++;
						cur.moveToNext();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cur.close();
			}
			db.releaseConfigDatabase();
		}
		return jsonObject;
	}

	/**
	 * Each table is cleared and refilled from the keys written by GetVoiceSettingJSONObject. The
	 * VoiceSetting keys are read with getInt, so an object made while no VoiceSetting row existed
	 * stops at that step, and the transaction then leaves all three tables as they were.
	 */
	public static boolean RestoreVoiceSettingFromJSONObject(Context context, JSONObject jsonObject) {
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireConfigDatabase(context);
		if (mDatabase == null)
			return false;
		boolean ret = false;
		mDatabase.beginTransaction();
		try {
			// Each table is cleared before its keys are read, which is safe because all three
			// deletes and inserts share the transaction and a later failure undoes them together.
			mDatabase.execSQL("DELETE FROM AlertSound");
			int alertSoundCount = jsonObject.getInt("AlertSoundCount");
			for (int i = 0; i < alertSoundCount; i++) {
				ContentValues val = new ContentValues();

				val.put("SoundNo", jsonObject.getInt("AlertSoundNo" + i));
				val.put("Enable", jsonObject.getInt("AlertSoundEnable" + i));
				mDatabase.insert("AlertSound", null, val);
			}

			mDatabase.execSQL("DELETE FROM VoiceSetting");
			ContentValues values = new ContentValues();
			values.put("VoiceSpeed", jsonObject.getInt("VoiceSpeed"));
			values.put("VoiceOn", jsonObject.getInt("VoiceOn"));
			values.put("OffScreenAnnounce", jsonObject.getInt("OffScreenAnnounce"));
			mDatabase.insert("VoiceSetting", null, values);

			mDatabase.execSQL("DELETE FROM AlertSoundUri");
			int alertSoundUriCount = jsonObject.getInt("AlertSoundUriCount");
			for (int idx = 0; idx < alertSoundUriCount; idx++) {
				ContentValues val = new ContentValues();
				val.put("SoundNo", jsonObject.getInt("AlertSoundUriNo" + idx));
				val.put("Uri", jsonObject.getString("AlertSoundUri" + idx));
				val.put("Enable", jsonObject.getInt("AlertSoundUriEnable" + idx));
				mDatabase.insert("AlertSoundUri", null, val);
			}
			mDatabase.setTransactionSuccessful();
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		} finally {
			// The transaction ends before the release, because releaseConfigDatabase will not
			// close a handle that is still in a transaction.
			mDatabase.endTransaction();
			db.releaseConfigDatabase();
		}
		return ret;
	}

	/**
	 * Writes each MasterSel row under an index i, together with all 16 groups whatever CondNum
	 * says. Group k of row i uses the keys "Cond"+i+"_"+k, "Cond"+i+"E"+k, "Cond"+i+"ValM"+k and
	 * "Cond"+i+"ValN"+k. The letter or underscore between the numbers keeps keys apart: row 1
	 * group 11 is Cond1E11, while row 11 group 1 is Cond11E1.
	 */
	public static JSONObject GetMasterSelJSONObject(Context context) {
		JSONObject jsonObject = new JSONObject();
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireConfigDatabase(context);
		if (mDatabase != null) {
			Cursor cur = null;
			try {
				cur = mDatabase.rawQuery("SELECT * FROM MasterSel", null);
				int size = cur.getCount();
				jsonObject.put("Count", size);
				if (size > 0) {
					cur.moveToFirst();
					int idx = 0;
					while (!cur.isAfterLast()) {
						jsonObject.put("No" + idx, cur.getInt(0));
						jsonObject.put("Name" + idx, cur.getString(1));
						jsonObject.put("IsUnion" + idx, cur.getInt(2));
						jsonObject.put("CondNum" + idx, cur.getInt(3));
						int col = 4;
						for (int idx2 = 1; idx2 <= 16; idx2++) {
							jsonObject.put("Cond" + idx + "_" + idx2, cur.getInt(col++));
							jsonObject.put("Cond" + idx + "E" + idx2, cur.getInt(col++));
							jsonObject.put("Cond" + idx + "ValM" + idx2, cur.getInt(col++));
							jsonObject.put("Cond" + idx + "ValN" + idx2, cur.getInt(col++));
						}
						idx++;
						cur.moveToNext();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null)
					cur.close();
			}
			db.releaseConfigDatabase();
		}
		return jsonObject;
	}

	/**
	 * Replaces the whole MasterSel table in one transaction. A missing Count returns false before
	 * the database is opened, and any later missing key or failed statement rolls every row back.
	 * Each inserted row is also passed to SmtFind.ConvertMasterSel2Smart inside the loop, so an
	 * exception there undoes the whole restore.
	 */
	public static boolean RestoreMasterSelFromJSONObject(Context context, JSONObject jsonObject) {
		boolean ret = false;
		if (jsonObject.has("Count") == false) {
			return false;
		}
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireConfigDatabase(context);
		if (mDatabase == null)
			return false;
		mDatabase.beginTransaction();
		try {
			mDatabase.execSQL("DELETE FROM MasterSel");
			int count = jsonObject.getInt("Count");
			for (int i = 0; i < count; i++) {
				ST_STKSMART_MASTER_SEL sel = new ST_STKSMART_MASTER_SEL();
				sel.masterNo = jsonObject.getInt("No" + i);
				sel.name = jsonObject.getString("Name" + i);
				int isUnion = jsonObject.getInt("IsUnion" + i);
				sel.isUnion = isUnion > 0;
				sel.totalItem = (short) jsonObject.getInt("CondNum" + i);
				String sqlString = "INSERT INTO MasterSel "
						+ "([No], Name, IsUnion, CondNum, Cond1, Cond1E, Cond1ValM, Cond1ValN, Cond2, Cond2E, Cond2ValM, Cond2ValN, Cond3, Cond3E, Cond3ValM, Cond3ValN, "
						+ "Cond4, Cond4E, Cond4ValM, Cond4ValN, Cond5, Cond5E, Cond5ValM, Cond5ValN, Cond6, Cond6E, Cond6ValM, Cond6ValN, "
						+ "Cond7, Cond7E, Cond7ValM, Cond7ValN, Cond8, Cond8E, Cond8ValM, Cond8ValN, Cond9, Cond9E, Cond9ValM, Cond9ValN, "
						+ "Cond10, Cond10E, Cond10ValM, Cond10ValN, Cond11, Cond11E, Cond11ValM, Cond11ValN, Cond12, Cond12E, Cond12ValM, Cond12ValN, "
						+ "Cond13, Cond13E, Cond13ValM, Cond13ValN, Cond14, Cond14E, Cond14ValM, Cond14ValN, Cond15, Cond15E, Cond15ValM, Cond15ValN, "
						+ "Cond16, Cond16E, Cond16ValM, Cond16ValN) VALUES(";
				// Locale.TRADITIONAL_CHINESE is passed explicitly so %d formatting does not depend
				// on the device's default locale. As in saveMasterSel, Name is the only bound
				// parameter.
				sqlString += String.format(Locale.TRADITIONAL_CHINESE, "%d, ?, %d, %d", sel.masterNo, isUnion, sel.totalItem);
				for (int idx = 0; idx < 16; idx++) {
					// Only the first CondNum groups are read from the object; the rest are written
					// as zeros without reading their keys. For example, CondNum 3 restores groups
					// 1 to 3 and stores 0, 0, 0, 0 for groups 4 to 16.
					if (idx >= sel.totalItem) {
						sqlString += ", 0, 0, 0, 0 ";
					} else {
						sel.items[idx].condID = jsonObject.getInt("Cond" + i + "_" + (idx + 1));
						// The raw enable number is written to the row, while sel.items gets true
						// only for exactly 1.
						int enable = jsonObject.getInt("Cond" + i + "E" + (idx + 1));
						sel.items[idx].enable = enable == 1;
						sel.items[idx].valueM = jsonObject.getInt("Cond" + i + "ValM" + (idx + 1));
						sel.items[idx].valueN = jsonObject.getInt("Cond" + i + "ValN" + (idx + 1));
						sqlString += String.format(Locale.TRADITIONAL_CHINESE, ", %d, %d, %d, %d ", sel.items[idx].condID, enable,
								sel.items[idx].valueM, sel.items[idx].valueN);
					}
				}
				sqlString += ")";
				mDatabase.execSQL(sqlString, new Object[] { sel.name });
				SmtFind.ConvertMasterSel2Smart(context, sel);
			}
			mDatabase.setTransactionSuccessful();
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDatabase.endTransaction();
		}
		db.releaseConfigDatabase();
		return ret;
	}

	/**
	 * Writes every WiseSelConfig row as column name plus row index, covering columns 0 to 92 in
	 * schema order. For example, row 1's first value is MonthInc1 and its condition is
	 * MonthInc_Cond1. Count holds the number of rows, and RestoreWiseSelFromJSONObject reads the
	 * same key names back.
	 */
	public static JSONObject GetWiseSelJSONObject(Context context) {
		JSONObject jsonObject = new JSONObject();
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireConfigDatabase(context);
		if (mDatabase != null) {
			Cursor cur = null;
			try {
				cur = mDatabase.rawQuery("SELECT * FROM WiseSelConfig", null);
				int size = cur.getCount();
				jsonObject.put("Count", size);
				if (size > 0) {
					cur.moveToFirst();
					int idx = 0;
					while (!cur.isAfterLast()) {
						jsonObject.put("No" + idx, cur.getInt(0));
						jsonObject.put("Name" + idx, cur.getString(1));
						jsonObject.put("IsUnion" + idx, cur.getInt(2));
						jsonObject.put("MonthInc" + idx, cur.getInt(3));
						jsonObject.put("MonthInc_Cond" + idx, cur.getInt(4));
						jsonObject.put("MonthDec" + idx, cur.getInt(5));
						jsonObject.put("MonthDec_Cond" + idx, cur.getInt(6));
						jsonObject.put("GrossRate" + idx, cur.getInt(7));
						jsonObject.put("GrossRate_Cond" + idx, cur.getInt(8));
						jsonObject.put("NetRate" + idx, cur.getInt(9));
						jsonObject.put("NetRate_Cond" + idx, cur.getInt(10));
						jsonObject.put("PerStock" + idx, cur.getInt(11));
						jsonObject.put("PerStock_Cond" + idx, cur.getInt(12));
						jsonObject.put("ForeignContBuy" + idx, cur.getInt(13));
						jsonObject.put("ForeignContBuy_Cond" + idx, cur.getInt(14));
						jsonObject.put("ForeignContSell" + idx, cur.getInt(15));
						jsonObject.put("ForeignContSell_Cond" + idx, cur.getInt(16));
						jsonObject.put("ForeignDayBuy" + idx, cur.getInt(17));
						jsonObject.put("ForeignDayBuy_Cond" + idx, cur.getInt(18));
						jsonObject.put("ForeignDaySell" + idx, cur.getInt(19));
						jsonObject.put("ForeignDaySell_Cond" + idx, cur.getInt(20));
						jsonObject.put("ForeignWeekBuy" + idx, cur.getInt(21));
						jsonObject.put("ForeignWeekBuy_Cond" + idx, cur.getInt(22));
						jsonObject.put("ForeignWeekSell" + idx, cur.getInt(23));
						jsonObject.put("ForeignWeekSell_Cond" + idx, cur.getInt(24));
						jsonObject.put("ForeignMonthBuy" + idx, cur.getInt(25));
						jsonObject.put("ForeignMonthBuy_Cond" + idx, cur.getInt(26));
						jsonObject.put("ForeignMonthSell" + idx, cur.getInt(27));
						jsonObject.put("ForeignMonthSell_Cond" + idx, cur.getInt(28));
						jsonObject.put("TrustContBuy" + idx, cur.getInt(29));
						jsonObject.put("TrustContBuy_Cond" + idx, cur.getInt(30));
						jsonObject.put("TrustContSell" + idx, cur.getInt(31));
						jsonObject.put("TrustContSell_Cond" + idx, cur.getInt(32));
						jsonObject.put("TrustDayBuy" + idx, cur.getInt(33));
						jsonObject.put("TrustDayBuy_Cond" + idx, cur.getInt(34));
						jsonObject.put("TrustDaySell" + idx, cur.getInt(35));
						jsonObject.put("TrustDaySell_Cond" + idx, cur.getInt(36));
						jsonObject.put("TrustWeekBuy" + idx, cur.getInt(37));
						jsonObject.put("TrustWeekBuy_Cond" + idx, cur.getInt(38));
						jsonObject.put("TrustWeekSell" + idx, cur.getInt(39));
						jsonObject.put("TrustWeekSell_Cond" + idx, cur.getInt(40));
						jsonObject.put("TrustMonthBuy" + idx, cur.getInt(41));
						jsonObject.put("TrustMonthBuy_Cond" + idx, cur.getInt(42));
						jsonObject.put("TrustMonthSell" + idx, cur.getInt(43));
						jsonObject.put("TrustMonthSell_Cond" + idx, cur.getInt(44));
						jsonObject.put("SelfContBuy" + idx, cur.getInt(45));
						jsonObject.put("SelfContBuy_Cond" + idx, cur.getInt(46));
						jsonObject.put("SelfContSell" + idx, cur.getInt(47));
						jsonObject.put("SelfContSell_Cond" + idx, cur.getInt(48));
						jsonObject.put("SelfDayBuy" + idx, cur.getInt(49));
						jsonObject.put("SelfDayBuy_Cond" + idx, cur.getInt(50));
						jsonObject.put("SelfDaySell" + idx, cur.getInt(51));
						jsonObject.put("SelfDaySell_Cond" + idx, cur.getInt(52));
						jsonObject.put("SelfWeekBuy" + idx, cur.getInt(53));
						jsonObject.put("SelfWeekBuy_Cond" + idx, cur.getInt(54));
						jsonObject.put("SelfWeekSel" + idx, cur.getInt(55));
						jsonObject.put("SelfWeekSel_Cond" + idx, cur.getInt(56));
						jsonObject.put("SelfMonthBuy" + idx, cur.getInt(57));
						jsonObject.put("SelfMonthBuy_Cond" + idx, cur.getInt(58));
						jsonObject.put("SelfMonthSell" + idx, cur.getInt(59));
						jsonObject.put("SelfMonthSell_Cond" + idx, cur.getInt(60));
						jsonObject.put("MainContBuy" + idx, cur.getInt(61));
						jsonObject.put("MainContBuy_Cond" + idx, cur.getInt(62));
						jsonObject.put("MainContSell" + idx, cur.getInt(63));
						jsonObject.put("MainContSell_Cond" + idx, cur.getInt(64));
						jsonObject.put("MainDayBuy" + idx, cur.getInt(65));
						jsonObject.put("MainDayBuy_Cond" + idx, cur.getInt(66));
						jsonObject.put("MainDaySell" + idx, cur.getInt(67));
						jsonObject.put("MainDaySell_Cond" + idx, cur.getInt(68));
						jsonObject.put("MainWeekBuy" + idx, cur.getInt(69));
						jsonObject.put("MainWeekBuy_Cond" + idx, cur.getInt(70));
						jsonObject.put("MainWeekSell" + idx, cur.getInt(71));
						jsonObject.put("MainWeekSell_Cond" + idx, cur.getInt(72));
						jsonObject.put("MainMonthBuy" + idx, cur.getInt(73));
						jsonObject.put("MainMonthBuy_Cond" + idx, cur.getInt(74));
						jsonObject.put("MainMonthSell" + idx, cur.getInt(75));
						jsonObject.put("MainMonthSell_Cond" + idx, cur.getInt(76));
						jsonObject.put("LongContInc" + idx, cur.getInt(77));
						jsonObject.put("LongContInc_Cond" + idx, cur.getInt(78));
						jsonObject.put("LongContDec" + idx, cur.getInt(79));
						jsonObject.put("LongContDec_Cond" + idx, cur.getInt(80));
						jsonObject.put("LongDayInc" + idx, cur.getInt(81));
						jsonObject.put("LongDayInc_Cond" + idx, cur.getInt(82));
						jsonObject.put("LongDayDec" + idx, cur.getInt(83));
						jsonObject.put("LongDayDec_Cond" + idx, cur.getInt(84));
						jsonObject.put("ShortContInc" + idx, cur.getInt(85));
						jsonObject.put("ShortContInc_Cond" + idx, cur.getInt(86));
						jsonObject.put("ShortContDec" + idx, cur.getInt(87));
						jsonObject.put("ShortContDec_Cond" + idx, cur.getInt(88));
						jsonObject.put("ShortDayInc" + idx, cur.getInt(89));
						jsonObject.put("ShortDayInc_Cond" + idx, cur.getInt(90));
						jsonObject.put("ShortDayDec" + idx, cur.getInt(91));
						jsonObject.put("ShortDayDec_Cond" + idx, cur.getInt(92));
						idx++;
						cur.moveToNext();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cur.close();
			}
			db.releaseConfigDatabase();
		}
		return jsonObject;
	}

	/**
	 * Empties WiseSelConfig and inserts Count rows from the object inside one transaction, so a
	 * missing key restores nothing and leaves the old rows in place. With Count 0 the table stays
	 * empty, and the next readWiseSelNames call seeds the three defaults again.
	 */
	public static boolean RestoreWiseSelFromJSONObject(Context context, JSONObject jsonObject) {
		StockFunctions db = StockFunctions.getInstance();
		SQLiteDatabase mDatabase = db.acquireConfigDatabase(context);
		if (mDatabase == null)
			return false;
		mDatabase.beginTransaction();
		boolean ret = false;
		try {
			mDatabase.execSQL("DELETE FROM WiseSelConfig");
			int count = jsonObject.getInt("Count");
			for (int i = 0; i < count; i++) {
				ContentValues val = new ContentValues();
				val.put("No", jsonObject.getInt("No" + i));
				val.put("Name", jsonObject.getString("Name" + i));
				val.put("IsUnion", jsonObject.getInt("IsUnion" + i));
				val.put("MonthInc", jsonObject.getInt("MonthInc" + i));
				val.put("MonthInc_Cond", jsonObject.getInt("MonthInc_Cond" + i));
				val.put("MonthDec", jsonObject.getInt("MonthDec" + i));
				val.put("MonthDec_Cond", jsonObject.getInt("MonthDec_Cond" + i));
				val.put("GrossRate", jsonObject.getInt("GrossRate" + i));
				val.put("GrossRate_Cond", jsonObject.getInt("GrossRate_Cond" + i));
				val.put("NetRate", jsonObject.getInt("NetRate" + i));
				val.put("NetRate_Cond", jsonObject.getInt("NetRate_Cond" + i));
				val.put("PerStock", jsonObject.getInt("PerStock" + i));
				val.put("PerStock_Cond", jsonObject.getInt("PerStock_Cond" + i));
				val.put("ForeignContBuy", jsonObject.getInt("ForeignContBuy" + i));
				val.put("ForeignContBuy_Cond", jsonObject.getInt("ForeignContBuy_Cond" + i));
				val.put("ForeignContSell", jsonObject.getInt("ForeignContSell" + i));
				val.put("ForeignContSell_Cond", jsonObject.getInt("ForeignContSell_Cond" + i));
				val.put("ForeignDayBuy", jsonObject.getInt("ForeignDayBuy" + i));
				val.put("ForeignDayBuy_Cond", jsonObject.getInt("ForeignDayBuy_Cond" + i));
				val.put("ForeignDaySell", jsonObject.getInt("ForeignDaySell" + i));
				val.put("ForeignDaySell_Cond", jsonObject.getInt("ForeignDaySell_Cond" + i));
				val.put("ForeignWeekBuy", jsonObject.getInt("ForeignWeekBuy" + i));
				val.put("ForeignWeekBuy_Cond", jsonObject.getInt("ForeignWeekBuy_Cond" + i));
				val.put("ForeignWeekSell", jsonObject.getInt("ForeignWeekSell" + i));
				val.put("ForeignWeekSell_Cond", jsonObject.getInt("ForeignWeekSell_Cond" + i));
				val.put("ForeignMonthBuy", jsonObject.getInt("ForeignMonthBuy" + i));
				val.put("ForeignMonthBuy_Cond", jsonObject.getInt("ForeignMonthBuy_Cond" + i));
				val.put("ForeignMonthSell", jsonObject.getInt("ForeignMonthSell" + i));
				val.put("ForeignMonthSell_Cond", jsonObject.getInt("ForeignMonthSell_Cond" + i));

				val.put("TrustContBuy", jsonObject.getInt("TrustContBuy" + i));
				val.put("TrustContBuy_Cond", jsonObject.getInt("TrustContBuy_Cond" + i));
				val.put("TrustContSell", jsonObject.getInt("TrustContSell" + i));
				val.put("TrustContSell_Cond", jsonObject.getInt("TrustContSell_Cond" + i));
				val.put("TrustDayBuy", jsonObject.getInt("TrustDayBuy" + i));
				val.put("TrustDayBuy_Cond", jsonObject.getInt("TrustDayBuy_Cond" + i));
				val.put("TrustDaySell", jsonObject.getInt("TrustDaySell" + i));
				val.put("TrustDaySell_Cond", jsonObject.getInt("TrustDaySell_Cond" + i));
				val.put("TrustWeekBuy", jsonObject.getInt("TrustWeekBuy" + i));
				val.put("TrustWeekBuy_Cond", jsonObject.getInt("TrustWeekBuy_Cond" + i));
				val.put("TrustWeekSell", jsonObject.getInt("TrustWeekSell" + i));
				val.put("TrustWeekSell_Cond", jsonObject.getInt("TrustWeekSell_Cond" + i));
				val.put("TrustMonthBuy", jsonObject.getInt("TrustMonthBuy" + i));
				val.put("TrustMonthBuy_Cond", jsonObject.getInt("TrustMonthBuy_Cond" + i));
				val.put("TrustMonthSell", jsonObject.getInt("TrustMonthSell" + i));
				val.put("TrustMonthSell_Cond", jsonObject.getInt("TrustMonthSell_Cond" + i));

				val.put("SelfContBuy", jsonObject.getInt("SelfContBuy" + i));
				val.put("SelfContBuy_Cond", jsonObject.getInt("SelfContBuy_Cond" + i));
				val.put("SelfContSell", jsonObject.getInt("SelfContSell" + i));
				val.put("SelfContSell_Cond", jsonObject.getInt("SelfContSell_Cond" + i));
				val.put("SelfDayBuy", jsonObject.getInt("SelfDayBuy" + i));
				val.put("SelfDayBuy_Cond", jsonObject.getInt("SelfDayBuy_Cond" + i));
				val.put("SelfDaySell", jsonObject.getInt("SelfDaySell" + i));
				val.put("SelfDaySell_Cond", jsonObject.getInt("SelfDaySell_Cond" + i));
				val.put("SelfWeekBuy", jsonObject.getInt("SelfWeekBuy" + i));
				val.put("SelfWeekBuy_Cond", jsonObject.getInt("SelfWeekBuy_Cond" + i));
				val.put("SelfWeekSel", jsonObject.getInt("SelfWeekSel" + i));
				val.put("SelfWeekSel_Cond", jsonObject.getInt("SelfWeekSel_Cond" + i));
				val.put("SelfMonthBuy", jsonObject.getInt("SelfMonthBuy" + i));
				val.put("SelfMonthBuy_Cond", jsonObject.getInt("SelfMonthBuy_Cond" + i));
				val.put("SelfMonthSell", jsonObject.getInt("SelfMonthSell" + i));
				val.put("SelfMonthSell_Cond", jsonObject.getInt("SelfMonthSell_Cond" + i));

				val.put("MainContBuy", jsonObject.getInt("MainContBuy" + i));
				val.put("MainContBuy_Cond", jsonObject.getInt("MainContBuy_Cond" + i));
				val.put("MainContSell", jsonObject.getInt("MainContSell" + i));
				val.put("MainContSell_Cond", jsonObject.getInt("MainContSell_Cond" + i));
				val.put("MainDayBuy", jsonObject.getInt("MainDayBuy" + i));
				val.put("MainDayBuy_Cond", jsonObject.getInt("MainDayBuy_Cond" + i));
				val.put("MainDaySell", jsonObject.getInt("MainDaySell" + i));
				val.put("MainDaySell_Cond", jsonObject.getInt("MainDaySell_Cond" + i));
				val.put("MainWeekBuy", jsonObject.getInt("MainWeekBuy" + i));
				val.put("MainWeekBuy_Cond", jsonObject.getInt("MainWeekBuy_Cond" + i));
				val.put("MainWeekSell", jsonObject.getInt("MainWeekSell" + i));
				val.put("MainWeekSell_Cond", jsonObject.getInt("MainWeekSell_Cond" + i));
				val.put("MainMonthBuy", jsonObject.getInt("MainMonthBuy" + i));
				val.put("MainMonthBuy_Cond", jsonObject.getInt("MainMonthBuy_Cond" + i));
				val.put("MainMonthSell", jsonObject.getInt("MainMonthSell" + i));
				val.put("MainMonthSell_Cond", jsonObject.getInt("MainMonthSell_Cond" + i));

				val.put("LongContInc", jsonObject.getInt("LongContInc" + i));
				val.put("LongContInc_Cond", jsonObject.getInt("LongContInc_Cond" + i));
				val.put("LongContDec", jsonObject.getInt("LongContDec" + i));
				val.put("LongContDec_Cond", jsonObject.getInt("LongContDec_Cond" + i));
				val.put("LongDayInc", jsonObject.getInt("LongDayInc" + i));
				val.put("LongDayInc_Cond", jsonObject.getInt("LongDayInc_Cond" + i));
				val.put("LongDayDec", jsonObject.getInt("LongDayDec" + i));
				val.put("LongDayDec_Cond", jsonObject.getInt("LongDayDec_Cond" + i));
				val.put("ShortContInc", jsonObject.getInt("ShortContInc" + i));
				val.put("ShortContInc_Cond", jsonObject.getInt("ShortContInc_Cond" + i));
				val.put("ShortContDec", jsonObject.getInt("ShortContDec" + i));
				val.put("ShortContDec_Cond", jsonObject.getInt("ShortContDec_Cond" + i));
				val.put("ShortDayInc", jsonObject.getInt("ShortDayInc" + i));
				val.put("ShortDayInc_Cond", jsonObject.getInt("ShortDayInc_Cond" + i));
				val.put("ShortDayDec", jsonObject.getInt("ShortDayDec" + i));
				val.put("ShortDayDec_Cond", jsonObject.getInt("ShortDayDec_Cond" + i));
				// insert returns -1 rather than throwing when a row violates the (No, Name) key,
				// so the loop goes on and the transaction still commits.
				mDatabase.insert("WiseSelConfig", null, val);
			}
			mDatabase.setTransactionSuccessful();
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		} finally {
			mDatabase.endTransaction();
		}

		// The release comes after endTransaction in the finally block, so the handle is no longer
		// in a transaction and can be closed when this is the last reference.
		db.releaseConfigDatabase();
		return ret;
	}
}
