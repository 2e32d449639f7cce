/*
 * Stores intraday minute bars in a local SQLite file, one table per service and bar length, and
 * rebuilds them as TEK_STK_DATA records. Decoded server bars enter through saveMinToDB or
 * save1MinToDB; readMin and readMinAllFromDB query them back and convert stored prices; supplyMin,
 * supply1Min and checkContinueSupply find missing days and send requests through the client.
 * Static state tracks a running supply's target count and progress, and a series cached by
 * setTekWeight can set the retention cutoff. initializeInstance must run before getInstance, and
 * open() before any query, since only open() assigns the database handle.
 */
package com.syronex.kernel.stockafterservicedata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.serviceapi.TEK_STK_DATA;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ_ALL;
import com.syronex.kernel.serviceapi.TEK_STK_YESTERDAY_READ;
import com.syronex.kernel.stockafterservice.KLINE_DECODE;
import com.syronex.kernel.stockafterservice.KLINE_DECODE_DATA;
import com.syronex.kernel.stockafterservice.KLINE_DECODE_REQUEST_DATE;
import com.syronex.kernel.stockafterservice.KLINE_ENCODE_MULTIDAY;
import com.syronex.kernel.stockafterservice.KLINE_ENCODE_REQUEST_SERIAL;
import com.syronex.kernel.stockstep.CStkStep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * All data lives in static fields, so a new instance made by delete() still sees the same supply
 * state and cached series; only the open counter and debug flag belong to an instance.
 */
public final class TekFileMin {
	private static final String TAG = "TekFileMin";
	private static final String DATABASE_MIN = "minFile.dat";
	/**
	 * Raising this number makes onUpgrade drop and recreate every table, so all stored bars are
	 * lost on that upgrade.
	 */
	private static final int DATABASE_VERSION = 3;

	/**
	 * Progress of the current supply request, read and written by supply1Min, checkContinueSupply,
	 * both save methods, countMinBars and the clear methods.
	 */
	private static SupplyState state;
	/**
	 * Series copied in by setTekWeight; getLastLimitDate takes its retention cutoff from these
	 * entries once there are more of them than the retention day count.
	 */
	private static TEK_STK_DATA_READ tekData;

	private static TekFileMin instance;
	private static DatabaseHelper dbHelper;
	/**
	 * Assigned only in open(), so it stays null until open() has been called at least once; every
	 * query and insert method uses it directly.
	 */
	private static SQLiteDatabase database;

	/**
	 * Gates the TekWriteLog trace calls at the start of the read, save and mark methods.
	 */
	private boolean debugEnabled = false;
	/**
	 * Reference count for open()/close(): the handle is opened when the count goes from 0 to 1 and
	 * closed when it drops back to 0.
	 */
	private AtomicInteger openCount = new AtomicInteger();

	/**
	 * dateStart and dateEnd are YYYYMMDD with 0 meaning no lower bound and -1 no upper bound;
	 * dataNum is the bar count wanted (720 when the caller gives none) and dataPos the count
	 * received so far.
	 */
	private class SupplyState {
		int service;
		int seq;
		int optionType;
		int minute;
		int dateStart;
		int dateEnd;
		int dataNum;
		int dataPos;
	}

	/**
	 * Scratch bar used only by countMinBars while merging shorter bars; minute is minutes since
	 * midnight and period is that minute divided by the bar length.
	 */
	private class MinuteBar {
		int date;
		int period;
		int minute;
		int open;
		int high;
		int low;
		int close;
		long volume;
	}

	private class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DATABASE_MIN, null, DATABASE_VERSION);
		}

		/**
		 * For services 1, 2 and 5 (3 and 4 are skipped) creates five tables named by service plus
		 * bar length in minutes, all in one transaction, so a failed statement rolls back every
		 * table.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			String sqlTemple;
			Object[] tmplArgs;
			db.beginTransaction();
			try {
				for (byte srv = 1; srv <= 5; ++srv) {
					if (srv == 3 || srv == 4) {
						continue;
					}
					// Date holds YYYYMMDD and Time HHMM; prices are kept as received with
					// DecimalPos, where -1 marks tick-step values. The UNIQUE clause with ON
					// CONFLICT IGNORE keeps the first row for a stock, option, date and time and
					// silently drops later inserts of the same key, so re-saving a range adds no
					// duplicates.
					sqlTemple = "CREATE TABLE %s_%d " +
								"(StockSeq INTEGER NOT NULL, Option INTEGER NOT NULL, Date  INTEGER NOT NULL, Time  INTEGER NOT NULL, " +
								"Open  INTEGER NOT NULL, High  INTEGER NOT NULL, Low   INTEGER NOT NULL, Close INTEGER NOT NULL, " +
								"Volume INTEGER NOT NULL, DecimalPos INTEGER NOT NULL, " +
								"UNIQUE (StockSeq, Option, Date, Time) ON CONFLICT IGNORE)";

					// The table name is the service name, an underscore and the minute count, so a
					// service named X gets X_1, X_5, X_15, X_30 and X_60.
					tmplArgs = new Object[] {TekDataDefine.gszServName[srv], 1};
					db.execSQL(String.format(Locale.TAIWAN, sqlTemple, tmplArgs));
					tmplArgs = new Object[] {TekDataDefine.gszServName[srv], 5};
					db.execSQL(String.format(Locale.TAIWAN, sqlTemple, tmplArgs));
					tmplArgs = new Object[] {TekDataDefine.gszServName[srv], 15};
					db.execSQL(String.format(Locale.TAIWAN, sqlTemple, tmplArgs));
					tmplArgs = new Object[] {TekDataDefine.gszServName[srv], 30};
					db.execSQL(String.format(Locale.TAIWAN, sqlTemple, tmplArgs));
					tmplArgs = new Object[] {TekDataDefine.gszServName[srv], 60};
					db.execSQL(String.format(Locale.TAIWAN, sqlTemple, tmplArgs));
				}
				db.setTransactionSuccessful();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}

		/**
		 * Drops all fifteen tables and rebuilds them through onCreate, so no stored bar survives
		 * an upgrade.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			String sqlTemple;
			Object[] tmplArgs;
			try {
				db.beginTransaction();
				for (byte srv = 1; srv <= 5; ++srv) {
					if (srv == 3 || srv == 4) {
						continue;
					}
					sqlTemple = "DROP TABLE IF EXISTS %s_%d";

					tmplArgs = new Object[] {TekDataDefine.gszServName[srv], 1};
					db.execSQL(String.format(Locale.TAIWAN, sqlTemple, tmplArgs));
					tmplArgs = new Object[] {TekDataDefine.gszServName[srv], 5};
					db.execSQL(String.format(Locale.TAIWAN, sqlTemple, tmplArgs));
					tmplArgs = new Object[] {TekDataDefine.gszServName[srv], 15};
					db.execSQL(String.format(Locale.TAIWAN, sqlTemple, tmplArgs));
					tmplArgs = new Object[] {TekDataDefine.gszServName[srv], 30};
					db.execSQL(String.format(Locale.TAIWAN, sqlTemple, tmplArgs));
					tmplArgs = new Object[] {TekDataDefine.gszServName[srv], 60};
					db.execSQL(String.format(Locale.TAIWAN, sqlTemple, tmplArgs));
				}
				db.setTransactionSuccessful();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				db.endTransaction();
			}
			// Runs after the drop transaction has ended, so onCreate opens and commits its own
			// transaction.
			onCreate(db);
		}
	}

	/**
	 * Creates the helper but does not open the file. tekData and state are only created when null,
	 * so after delete() they keep their previous contents.
	 */
	public static synchronized void initializeInstance(Context context) {
		if (instance == null) {
			instance = new TekFileMin();
			dbHelper = instance.new DatabaseHelper(context);
			if (tekData == null) tekData = new TEK_STK_DATA_READ();
			if (state == null) state = instance.new SupplyState();
		}
	}

	/**
	 * Fails fast when initializeInstance has not run yet, instead of returning null.
	 */
	public static synchronized TekFileMin getInstance() {
		if (instance == null) {
			throw new IllegalStateException(TekFileMin.class.getSimpleName() +
					" is not initialized, call initializeInstance(..) method first.");
		}
		return instance;
	}

	/**
	 * Closes the helper, deletes the database file and builds a fresh instance whose open counter
	 * starts at 0, so callers must call open() again before querying.
	 */
	public static synchronized void delete(Context context) {
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
		if (instance != null) {
			instance = null;
		}
		context.deleteDatabase(DATABASE_MIN);
		TekFileMin.initializeInstance(context);
	}


	/**
	 * Only the first caller actually opens the writable database; later callers get the same
	 * handle. The counter is incremented even when opening throws, in which case the previous
	 * value of database is returned.
	 */
	public synchronized SQLiteDatabase open() {
		if (openCount.incrementAndGet() == 1) {
			KernelLog.i(TAG, "SQLiteDatabase.open()");
			try {
				database = dbHelper.getWritableDatabase();
			}
			catch (SQLiteException ex) {
				ex.printStackTrace();
			}
		}
		return database;
	}

	/**
	 * Each open() must be paired with one close(); only the call that brings the count back to 0
	 * closes the handle.
	 */
	public synchronized void close() {
		if (openCount.decrementAndGet() == 0) {
			KernelLog.i(TAG, "SQLiteDatabase.close()");
			try {
				database.close();
			}
			catch (SQLiteException ex) {
				ex.printStackTrace();
			}
			catch (Exception ex) {
				KernelLog.e(TAG, ex.getLocalizedMessage());
			}
		}
	}

	/**
	 * Any service other than 16 counts as set. For 16 it is set only once setTekWeight has stored
	 * a non-zero service and sequence and at least one entry.
	 */
	protected boolean isTekWeightSet(byte byService) {
		if (byService != 16) {
			return true;
		}
		if (tekData.byService == 0 || tekData.TekDataSeq == 0) {
			return false;
		}

		return tekData.TekDataPos > 0; 
	}

	/**
	 * Only accepts period 0, service 16 and sequence 5. Entries are copied field by field into the
	 * existing elements of tekData's array, at most 720 of them and no more than the list holds.
	 */
	protected void setTekWeight(TEK_STK_DATA_READ_ALL tekKrawDataRead) {
		if (tekKrawDataRead.TekPeriod != 0) {
			return;
		}

		boolean isTekWeight = tekKrawDataRead.byService == 16 &&
								tekKrawDataRead.TekDataSeq == 5;
		if (!isTekWeight) {
			return;
		} else {
			for (int i = 0; i < tekKrawDataRead.TekDataPtr.size() && i < 720; ++i) {
				TEK_STK_DATA tsdTmp = tekKrawDataRead.TekDataPtr.get(i);

				tekData.TekDataPtr[i].StkYear  = tsdTmp.StkYear;
				tekData.TekDataPtr[i].StkMonth = tsdTmp.StkMonth;
				tekData.TekDataPtr[i].StkDay   = tsdTmp.StkDay;
				tekData.TekDataPtr[i].StkHour  = tsdTmp.StkHour;
				tekData.TekDataPtr[i].StkMin   = tsdTmp.StkMin;
				tekData.TekDataPtr[i].StkOpen  = tsdTmp.StkOpen;
				tekData.TekDataPtr[i].StkHigh  = tsdTmp.StkHigh;
				tekData.TekDataPtr[i].StkLow   = tsdTmp.StkLow;
				tekData.TekDataPtr[i].StkClose = tsdTmp.StkClose;
				tekData.TekDataPtr[i].StkVol   = tsdTmp.StkVol;
			}
			// The stored count is the smaller of list size and array length; a list of 1000
			// entries with an array of 720 gives 720, and both TekDataNum and TekDataPos take that
			// value.
			int iMin = Math.min(tekKrawDataRead.TekDataPtr.size(), tekData.TekDataPtr.length);
			tekData.byService   = tekKrawDataRead.byService;
			tekData.OptionType  = tekKrawDataRead.OptionType;
			tekData.TekDataNum  =
			tekData.TekDataPos  = (short)iMin;
			tekData.TekDataSeq  = tekKrawDataRead.TekDataSeq;
			tekData.TekMinute   = tekKrawDataRead.TekMinute;
			tekData.TekPeriod   = 0;
		}
	}

	/**
	 * Same service, sequence and period checks as the list version, plus an open end date of -1.
	 * The header is copied and the entry array is replaced by a clone of the caller's array, which
	 * is a shallow copy of its element references.
	 */
	public void setTekWeight(TEK_STK_DATA_READ tekKrawDataRead) {
		boolean isTekWeight = tekKrawDataRead.byService == 16 &&
								tekKrawDataRead.TekDataSeq == 5 &&
								tekKrawDataRead.TekPeriod == 0 &&
								tekKrawDataRead.TekDateEnd == -1;
		if (!isTekWeight) {
			return;
		} else {
			tekData.byService    = tekKrawDataRead.byService;
			tekData.OptionType   = tekKrawDataRead.OptionType;
			tekData.TekDataNum   = tekKrawDataRead.TekDataNum;
			tekData.TekDataPos   = tekKrawDataRead.TekDataPos;
			tekData.TekDataSeq   = tekKrawDataRead.TekDataSeq;
			tekData.TekDateStart = tekKrawDataRead.TekDateStart;
			tekData.TekDateEnd   = tekKrawDataRead.TekDateEnd;
			tekData.TekMinStart  = tekKrawDataRead.TekMinStart;
			tekData.TekMinEnd    = tekKrawDataRead.TekMinEnd;
			tekData.TekMinute    = tekKrawDataRead.TekMinute;
			tekData.TekPeriod    = 0;
			tekData.TekDataPtr   = tekKrawDataRead.TekDataPtr.clone();
		}
	}

	/**
	 * Turns the request into one of two query shapes for loadMinData: start 0 reads backward from
	 * an end date, end -1 reads forward from a start date. CheckReadStartAndEndDays returns day
	 * numbers in pdate; pdate[1] of -1 with pdate[0] 0 reads backward from iLastKLineDate,
	 * pdate[1] of -1 with a non-zero pdate[0] reads forward from that day, and any other pdate[1]
	 * reads backward from that day.
	 */
	public int readMin(TEK_STK_DATA_READ tekKrawData,
			int iLastKLineDate, STOCK_TIME_DATA sttdKLineDate, STOCK_NAME_INFO snInfo) {

		if (debugEnabled) {
			TekWriteLog.WriteLog("ReadMin");
		}

		int[] pdate = new int[2];
		TekKline.CheckReadStartAndEndDays(tekKrawData, iLastKLineDate, pdate, sttdKLineDate);

		if (pdate[1] == -1) {
			if (pdate[0] == 0) {
				tekKrawData.TekDateStart = 0;
				if (tekKrawData.TekDateEnd == -1) {
					// An open end is widened to time 2359 so the Date*10000+Time key covers the
					// whole end day.
					tekKrawData.TekMinEnd = 2359;
				}
				tekKrawData.TekDateEnd = iLastKLineDate;
			} else {
				tekKrawData.TekDateStart = DateConvert.DaysToDate(pdate[0]);
				tekKrawData.TekDateEnd = -1;
			}
		} else {
			tekKrawData.TekDateStart = 0;
			if (tekKrawData.TekDateEnd == -1) {
				tekKrawData.TekMinEnd = 2359;
			}
			tekKrawData.TekDateEnd = DateConvert.DaysToDate(pdate[1]);
		}

		return loadMinData(iLastKLineDate, tekKrawData, snInfo);
	}

	/**
	 * Appends bars to tekKrawData.TekDataPtr starting at its current TekDataPos and returns how
	 * many were added. Service 2 stocks convert prices with StockType, others with StockStep.
	 */
	private int loadMinData(int iLastKLineDate, TEK_STK_DATA_READ tekKrawData, STOCK_NAME_INFO snInfo) {
		int iLimitDate = getLastLimitDate(iLastKLineDate, tekKrawData.TekMinute);
		
		byte bStepType;
		if (snInfo.ServiceID == 2) {
			bStepType = snInfo.StockName.StockType;
		} else {
			bStepType = snInfo.StockName.StockStep;
		}

		Cursor cursor = null;
		short iOldPos = tekKrawData.TekDataPos;
		final byte SrvTmp = TekKline.TechService2Service(tekKrawData.byService);
		final byte iMode = SrvTmp;
		final byte iKrawMode = iMode;

		// A range open at both ends gives no query shape, so nothing is read.
		if (tekKrawData.TekDateStart == 0 && tekKrawData.TekDateEnd == -1)
			return 0;

		// Backward shape: the combined key Date*10000+Time must not pass the end key, dates must
		// reach the retention limit, and rows come newest first so the count limit keeps the most
		// recent bars. A Date of YYYYMMDD with TekMinEnd 1330 gives the key YYYYMMDD1330. The
		// Option filter is added only for mode 2.
		String sql = "SELECT Date, Time, Open, High, Low, Close, Volume, DecimalPos " +
					 "FROM %s_%d " +
					 "WHERE StockSeq = %d AND (Date * 10000 + Time <= %d) " +
					 "AND Date >= %d " +
					 " %s " +	// Option = xxx
					 " ORDER BY Date DESC, Time DESC";

		if (tekKrawData.TekDateStart == 0) {
			long lMilType = tekKrawData.TekDateEnd * 10000L + tekKrawData.TekMinEnd;
			sql = String.format(Locale.TAIWAN, sql,
					TekDataDefine.gszServName[iKrawMode],
					tekKrawData.TekMinute,
					tekKrawData.TekDataSeq,
					lMilType,
					iLimitDate,
					(iMode == 2) ? "AND Option = " + tekKrawData.OptionType : "");
		} else {
			// Forward shape: a start older than the retention limit is raised to the limit at time
			// 0000, otherwise the key is start date and TekMinStart; rows come oldest first.
			final long lDeadLine = iLimitDate;
			long lMilType = 0L;
			if (tekKrawData.TekDateStart < lDeadLine) {
				lMilType = iLimitDate * 10000L;
			} else {
				lMilType = tekKrawData.TekDateStart * 10000L + tekKrawData.TekMinStart;
			}
			sql = "SELECT Date, Time, Open, High, Low, Close, Volume, DecimalPos " +
				  "FROM %s_%d " +
				  "WHERE StockSeq = %d AND (Date * 10000 + Time >= %d) " +
				  "%s " +	// Option = xxx
				  " ORDER BY Date ASC, Time ASC";
			sql = String.format(Locale.TAIWAN, sql,
					TekDataDefine.gszServName[iKrawMode],
					tekKrawData.TekMinute,
					tekKrawData.TekDataSeq,
					lMilType,
					(iMode == 2) ? "AND Option = " + tekKrawData.OptionType : "");
		}

		try {
			cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				try  {
					TEK_STK_DATA tekKrawData1Min = new TEK_STK_DATA();
					int d = cursor.getInt(0);
					int t = cursor.getInt(1);
					// Dates are split from YYYYMMDD, with the year stored in a byte as an offset
					// from 1989; times are split from HHMM into hour and minute.
					tekKrawData1Min.StkYear  = (byte) (d / 10000 - 1989);
					tekKrawData1Min.StkMonth = (byte) ((d % 10000) / 100);
					tekKrawData1Min.StkDay   = (byte) (d % 100);
					tekKrawData1Min.StkHour  = (byte) (t / 100);
					tekKrawData1Min.StkMin   = (byte) (t % 100);

					int lValueTemp[]  = new int[4];	// (O)Open (H)High (L)Low (C)Close
					lValueTemp[0] = cursor.getInt(2);
					lValueTemp[1] = cursor.getInt(3);
					lValueTemp[2] = cursor.getInt(4);
					lValueTemp[3] = cursor.getInt(5);
					tekKrawData1Min.StkVol = cursor.getInt(6);
					byte wDeicmalPos = (byte)cursor.getInt(7);
					// Otherwise prices are rescaled by the difference between the stored decimal
					// count and the stock's display decimals. Stored 3 and display 2 give iBase 1,
					// so 12345 becomes 1234 after the int cast; stored 0 and display 2 give iBase
					// -2 and a factor of 100.
					if (wDeicmalPos == -1) {	// K線資料非小數型
						tekKrawData1Min.StkOpen  = CStkStep.StkStepToPrice(lValueTemp[0], bStepType, iMode);
						tekKrawData1Min.StkHigh  = CStkStep.StkStepToPrice(lValueTemp[1], bStepType, iMode);
						tekKrawData1Min.StkLow   = CStkStep.StkStepToPrice(lValueTemp[2], bStepType, iMode);
						tekKrawData1Min.StkClose = CStkStep.StkStepToPrice(lValueTemp[3], bStepType, iMode);
					} else {
						byte wDecpos = CStkStep.StkGetDotNum(iMode, bStepType);
						int iBase = wDeicmalPos - wDecpos; // 小數點位數差值

						double lBaseValue = 1.0;
						if (iBase > 0) {
							lBaseValue = Math.pow(0.1, iBase);
						} else if (iBase < 0) {
							lBaseValue = Math.pow(10.0, -iBase);
						} 
						tekKrawData1Min.StkOpen  =  (int)(lValueTemp[0] * lBaseValue);
						tekKrawData1Min.StkHigh  =  (int)(lValueTemp[1] * lBaseValue);
						tekKrawData1Min.StkLow   =  (int)(lValueTemp[2] * lBaseValue);
						tekKrawData1Min.StkClose =  (int)(lValueTemp[3] * lBaseValue);
					}

					if (tekKrawData.byService == 16) {
						// StockAttrib == 2 時成交量除以十
						if (snInfo.StockName.StockAttrib == 2) {
							tekKrawData1Min.StkVol = tekKrawData1Min.StkVol / 10;
						}
					}

					// Rows whose converted open is not positive are skipped and do not use an
					// array slot.
					if (tekKrawData1Min.StkOpen > 0) {
						tekKrawData.TekDataPtr[tekKrawData.TekDataPos++] = tekKrawData1Min;
					}

					// Reading stops at the requested count or when the array is full, whichever
					// comes first, so TekDataPos never indexes past the array.
					if (tekKrawData.TekDataPos >= tekKrawData.TekDataNum ||
							tekKrawData.TekDataPos >= tekKrawData.TekDataPtr.length) {
						break;
					}
					cursor.moveToNext();
				}
				catch (Exception ex) {
					ex.printStackTrace();
					break;
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			if (cursor != null) cursor.close();
		}

		// Sorting with CompTekDate puts backward and forward reads into the same order; it sorts
		// the whole array, not only the slots filled by this call.
		TekKline.CompTekDate compTekDate = new TekKline.CompTekDate(true, false);
		Arrays.sort(tekKrawData.TekDataPtr, compTekDate);
		// The difference from the starting position is what this call added, e.g. 100 before and
		// 160 after returns 60.
		return (tekKrawData.TekDataPos - iOldPos);
	}

	/**
	 * Reads every stored bar newest first with no count limit, then sets TekDataPos to the list
	 * size, cut to a short.
	 */
	public int readMinAll(TEK_STK_DATA_READ_ALL TekKrawDataReadALL,
						  int iLastKLineDate, STOCK_NAME_INFO snInfo) {
		readMinAllFromDB(TekKrawDataReadALL.byService,
				TekKrawDataReadALL.TekDataSeq,
				TekKrawDataReadALL.OptionType,
				TekKrawDataReadALL.TekMinute,
				TekKrawDataReadALL.TekDataPtr,
				false,
				iLastKLineDate, snInfo);
		TekKrawDataReadALL.TekDataPos = (short) TekKrawDataReadALL.TekDataPtr.size();
		return TekKrawDataReadALL.TekDataPos;
	}

	/**
	 * Returns all stored bars for one series not older than the retention limit; asc sets both the
	 * date and the time sort. The caller's list is cleared first, so on a query error it holds
	 * only the rows read before the error.
	 */
	public int readMinAllFromDB(int byService, int TekDataSeq, int OptionType, int TekMinute,
								ArrayList<TEK_STK_DATA> TekDataPtr,
								boolean asc,
								int iLastDate, STOCK_NAME_INFO srvInfo) {
		Cursor cursor = null;
		byte bStepType;
		final byte SrvTmp = TekKline.TechService2Service(byService);
		final byte iMode = SrvTmp;
		final byte iKrawMode = iMode;

		if (srvInfo.ServiceID == 2) {
			bStepType = srvInfo.StockName.StockType;
		} else {
			bStepType = srvInfo.StockName.StockStep;
		}

		int iLimitDate = getLastLimitDate(iLastDate, TekMinute);

		String orderDir = "DESC";
		if (asc) {
			orderDir = "ASC";
		}

		String sql = "SELECT Date, Time, Open, High, Low, Close, Volume, DecimalPos " +
					 "FROM %s_%d " +
					 "WHERE StockSeq = %d " +
					 "%s " +
					 "AND Date >= %d " +
					 "ORDER BY Date %s, Time %s";
		sql = String.format(Locale.TAIWAN, sql,
				TekDataDefine.gszServName[iKrawMode],
				TekMinute,
				TekDataSeq,
				(iMode == 2) ? "AND Option = " + OptionType : "",
				iLimitDate,
				orderDir, // date sort (asc / desc)
				orderDir); // time sort (asc / desc)

		TekDataPtr.clear();
		try {
			cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				TEK_STK_DATA tekKrawData1Min = new TEK_STK_DATA();
				int d = cursor.getInt(0);
				int t = cursor.getInt(1);
				tekKrawData1Min.StkYear  = (byte) (d / 10000 - 1989);
				tekKrawData1Min.StkMonth = (byte) ((d % 10000) / 100);
				tekKrawData1Min.StkDay   = (byte) (d % 100);
				tekKrawData1Min.StkHour  = (byte) (t / 100);
				tekKrawData1Min.StkMin   = (byte) (t % 100);

				int lValueTemp[]  = new int[4];	// (O)Open (H)High (L)Low (C)Close
				lValueTemp[0] = cursor.getInt(2);
				lValueTemp[1] = cursor.getInt(3);
				lValueTemp[2] = cursor.getInt(4);
				lValueTemp[3] = cursor.getInt(5);
				tekKrawData1Min.StkVol = cursor.getInt(6);
				byte wDeicmalPos = (byte)cursor.getInt(7);
				if (wDeicmalPos == -1) {	// K線資料非小數型
					tekKrawData1Min.StkOpen  = CStkStep.StkStepToPrice(lValueTemp[0], bStepType, iMode);
					tekKrawData1Min.StkHigh  = CStkStep.StkStepToPrice(lValueTemp[1], bStepType, iMode);
					tekKrawData1Min.StkLow   = CStkStep.StkStepToPrice(lValueTemp[2], bStepType, iMode);
					tekKrawData1Min.StkClose = CStkStep.StkStepToPrice(lValueTemp[3], bStepType, iMode);
				} else {
					byte wDecpos = CStkStep.StkGetDotNum(iMode, bStepType);
					int iBase = wDeicmalPos - wDecpos; // 小數點位數差值

					double lBaseValue = 1.0;
					if (iBase > 0) {
						lBaseValue = Math.pow(0.1, iBase);
					} else if (iBase < 0) {
						lBaseValue = Math.pow(10.0, -iBase);
					}
					tekKrawData1Min.StkOpen  =  (int)(lValueTemp[0] * lBaseValue);
					tekKrawData1Min.StkHigh  =  (int)(lValueTemp[1] * lBaseValue);
					tekKrawData1Min.StkLow   =  (int)(lValueTemp[2] * lBaseValue);
					tekKrawData1Min.StkClose =  (int)(lValueTemp[3] * lBaseValue);
				}

				if (byService == 16) {
					// StockAttrib == 2 時成交量除以十
					if (srvInfo.StockName.StockAttrib == 2) {
						tekKrawData1Min.StkVol = tekKrawData1Min.StkVol / 10;
					}
				}

				if (tekKrawData1Min.StkOpen > 0) {
					TekDataPtr.add(tekKrawData1Min);
				}

				cursor.moveToNext();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			if (cursor != null) cursor.close();
		}

		return TekDataPtr.size();
	}

	/**
	 * Writes decoded bars into the table for the stored bar length of lKLineType, skipping bars
	 * with any zero price and bars too recent for the history cutoff, and returns the count of
	 * insert calls. kdd.lMin is rewritten in place, so passing the same decoded object twice
	 * shifts its minutes twice.
	 */
	public int saveMinToDB(KLINE_DECODE pkline, STOCK_NAME_INFO srvInfo, int iHisMinDate, STOCK_TIME_DATA ptimeTmp) {
		int cLineType = getStoredMinute((int) pkline.lKLineType);
		final byte SrvTmp = TekKline.TechService2Service(pkline.byService);
		final byte iMode = SrvTmp;

		if (debugEnabled) {
			TekWriteLog.WriteLog("saveMinToDB2");
		}
		if (pkline.lKLineCount <= 0) return 0;
		if (pkline.lInternalID <= 0) {
			TekWriteLog.WriteLog("TekDataSaveMin error:TekDataSeq=" + pkline.lInternalID);
			return 0;
		}

		byte bStepType;

		// 交易時段跨日
		boolean bPrePushTr = (ptimeTmp.StkAMStartTime + ptimeTmp.StkAMDealTime) > 1440;

		// Service 19 gets a session from minute 0 lasting the whole day minus one bar: 1439
		// minutes for one-minute bars, 1425 for 15-minute bars. This writes into the caller's
		// ptimeTmp.
		if (pkline.byService == 19) {
			if (cLineType == 1) {
				ptimeTmp.StkAMStartTime = 0;
				ptimeTmp.StkAMDealTime = (24 * 60 - 1);
			} else {
				ptimeTmp.StkAMStartTime = 0;
				ptimeTmp.StkAMDealTime = (short) (24 * 60 - cLineType);
			}
		}

		String tableName = String.format(Locale.TAIWAN, "%s_%d",
				TekDataDefine.gszServName[iMode], cLineType);
		int i;
		short nCount = 0;
		bStepType = (srvInfo.ServiceID == 2) ? srvInfo.StockName.StockType : srvInfo.StockName.StockStep;

		try {
			database.beginTransaction();
			for (i = 0; i < pkline.lKLineCount; ++i) {
				KLINE_DECODE_DATA kdd = pkline.arrayKLine.get(i);
				// lMin arrives as an offset from session start and becomes minutes since midnight;
				// Time is then stored as HHMM, so minute 570 becomes 930.
				kdd.lMin = kdd.lMin + ptimeTmp.StkAMStartTime;	// compute Minutes 

				if (kdd.lOpen == 0 || kdd.lHigh == 0 || kdd.lLow == 0 || kdd.lClose == 0) {
					continue;
				}
				// A session past midnight keeps bars dated on the cutoff day itself; otherwise
				// only bars before the cutoff are saved.
				if (bPrePushTr) { // 跨日的需比較當天的日期
					if (kdd.lDate > iHisMinDate) {
						continue;
					}
				} else {
					if (kdd.lDate >= iHisMinDate) {
						continue;
					}
				}

				ContentValues values = new ContentValues();
				values.put("StockSeq", pkline.lInternalID);
				// Option is stored one higher than the decoded value; requestMinData subtracts one
				// again when it builds a request.
				values.put("Option", pkline.options + 1);
				values.put("Date", kdd.lDate);
				values.put("Time", (kdd.lMin / 60) * 100 + (kdd.lMin % 60));
				values.put("Open", kdd.lOpen);
				values.put("High", kdd.lHigh);
				values.put("Low", kdd.lLow);
				values.put("Close", kdd.lClose);
				values.put("Volume", kdd.lVolume);
				values.put("DecimalPos", kdd.byDecimalPos);

				// Rows with an existing key are dropped by the table constraint, yet still counted
				// in nCount.
				database.insert(tableName, null, values);

				++nCount;
			}
			database.setTransactionSuccessful();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// Ends the transaction whether or not it was marked successful; after an exception the
			// whole batch is rolled back.
			if (database != null && database.inTransaction()) {
				database.endTransaction();
			}
		}
		
		// Progress for checkContinueSupply, which keeps requesting while dataPos stays below
		// dataNum.
		state.dataPos += nCount;
		return nCount;
	}

	/**
	 * Saves into the 5-minute table when lKLineType is 1 and into the 1-minute table otherwise.
	 * Returns the rows written, while state.dataPos grows only by bars that fall in the supply's
	 * date range.
	 */
	public int save1MinToDB(KLINE_DECODE pkline, STOCK_NAME_INFO srvInfo, int iHisMinDate, STOCK_TIME_DATA ptimeTmp) {
		short nCount = 0;	// 需求範圍內的筆數
		short nSaved = 0;	// 寫入DB的筆數
		byte cLineType = (byte) ((pkline.lKLineType == 1) ? 5 : 1);
		final byte SrvTmp = TekKline.TechService2Service(pkline.byService);
		final byte iMode = SrvTmp;
		final byte iKrawMode = iMode;

		if (debugEnabled) {
			TekWriteLog.WriteLog("saveMinToDB");
		}
		if (pkline.lKLineCount <= 0) return 0;
		if (pkline.lInternalID <= 0) {
			TekWriteLog.WriteLog("TekDataSaveMin error:TekDataSeq=" + pkline.lInternalID);
			return 0;
		}

		byte bStepType;

		// Same whole-day session override as saveMinToDB, with a fixed 5-minute last bar: 1435
		// minutes.
		if (pkline.byService == 19) {
			if (cLineType == 1) {
				ptimeTmp.StkAMStartTime = 0;
				ptimeTmp.StkAMDealTime = (24 * 60 - 1);	// 0000~23:59
			} else {
				ptimeTmp.StkAMStartTime = 0;
				ptimeTmp.StkAMDealTime = 24 * 60 - 5;
			}
		}

		String tableName = String.format(Locale.TAIWAN, "%s_%d",
				TekDataDefine.gszServName[iKrawMode], cLineType);
		int i;
		bStepType = (srvInfo.ServiceID == 2) ? srvInfo.StockName.StockType : srvInfo.StockName.StockStep;

		try {
			database.beginTransaction();
			nSaved = 0;
			nCount = 0;
			for (i = 0; i < pkline.lKLineCount; ++i) {
				KLINE_DECODE_DATA kdd = pkline.arrayKLine.get(i);
				kdd.lMin = kdd.lMin + ptimeTmp.StkAMStartTime;	// compute Minutes 

				if (kdd.lOpen == 0 || kdd.lHigh == 0 || kdd.lLow == 0 || kdd.lClose == 0) {
					continue;
				}
				if (kdd.lDate >= iHisMinDate) {
					continue;
				}

				// A bar counts toward progress only when its type matches the supply's bar length
				// (type 2 with a 1-minute supply, type 1 with any other) and its date lies within
				// the supply's range.
				if ((((pkline.lKLineType == 2)
						&& (state.minute == 1))
						|| ((pkline.lKLineType == 1)
						&& (state.minute != 1)))
						&& (kdd.lDate >= state.dateStart
						&& kdd.lDate <= state.dateEnd)) {
					++nCount;
				}

				ContentValues values = new ContentValues();
				values.put("StockSeq", pkline.lInternalID);
				values.put("Option", pkline.options + 1);
				values.put("Date", kdd.lDate);
				values.put("Time", (kdd.lMin / 60) * 100 + (kdd.lMin % 60));
				values.put("Open", kdd.lOpen);
				values.put("High", kdd.lHigh);
				values.put("Low", kdd.lLow);
				values.put("Close", kdd.lClose);
				values.put("Volume", kdd.lVolume);
				values.put("DecimalPos", kdd.byDecimalPos);

				database.insert(tableName, null, values);
				++nSaved;
			}
			database.setTransactionSuccessful();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (database != null && database.inTransaction()) {
				database.endTransaction();
			}
		}
		
		// For 15, 30 or 60-minute supplies fed with 5-minute bars, progress counts the longer bars
		// these would merge into; countMinBars relies on lMin already being minutes since
		// midnight, so it must run after the loop above.
		if (pkline.lKLineType == 1
				&& (state.minute == 15
					|| state.minute == 30
					|| state.minute == 60)) {
			state.dataPos += countMinBars(pkline, iHisMinDate, ptimeTmp);
		} else {
			state.dataPos += nCount;
		}

		return nSaved;
	}
	
	/**
	 * Empties all fifteen tables in one transaction and resets the supply's identity and counters;
	 * the stored bar length and date range are kept.
	 */
	public void clearData() {
		String sql;

		try {
			database.beginTransaction();
			for (byte srv = 1; srv <= 5; ++srv) {
				if (srv == 3 || srv == 4) {
					continue;
				}

				String delTable = "DELETE FROM %s_%d";
    			
    			// K1
                sql = String.format(Locale.TAIWAN, delTable,
						TekDataDefine.gszServName[srv],
						1);
				database.execSQL(sql);
                // K5
                sql = String.format(Locale.TAIWAN, delTable,
						TekDataDefine.gszServName[srv],
						5);
				database.execSQL(sql);
                // K15
                sql = String.format(Locale.TAIWAN, delTable,
						TekDataDefine.gszServName[srv],
						15);
				database.execSQL(sql);
                // K30
                sql = String.format(Locale.TAIWAN, delTable,
						TekDataDefine.gszServName[srv],
						30);
				database.execSQL(sql);
                // K60
                sql = String.format(Locale.TAIWAN, delTable,
						TekDataDefine.gszServName[srv],
						60);
				database.execSQL(sql);
			}

		    database.setTransactionSuccessful();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			if (database != null && database.inTransaction()) {
				database.endTransaction();
			}
		}

		state.service = 0;
		state.seq = 0;
		state.optionType = 0;
		state.dataPos = 0;
		state.dataNum = 0;
	}

	/**
	 * Deletes one stock's rows from all five tables of its service, filtering by option only for
	 * mode 2, then resets the supply's identity and counters.
	 */
	public void clearOneData(final byte service, final short stkSeq, final byte option) {
		final byte SrvTmp = TekKline.TechService2Service(service);
		final byte iMode = SrvTmp;

		try {
			database.beginTransaction();
            String sql = String.format(Locale.TAIWAN, "DELETE FROM %s_%d WHERE StockSeq = %d %s", 
            		TekDataDefine.gszServName[iMode],
            		1,
            		stkSeq, (iMode == 2) ? "AND Option = " + option : "");
            database.execSQL(sql);
            sql = String.format(Locale.TAIWAN, "DELETE FROM %s_%d WHERE StockSeq = %d %s", 
            		TekDataDefine.gszServName[iMode],
            		5,
            		stkSeq, (iMode == 2) ? "AND Option = " + option : "");
            database.execSQL(sql);
            sql = String.format(Locale.TAIWAN, "DELETE FROM %s_%d WHERE StockSeq = %d %s", 
            		TekDataDefine.gszServName[iMode],
            		15,
            		stkSeq, (iMode == 2) ? "AND Option = " + option : "");
            database.execSQL(sql);
            sql = String.format(Locale.TAIWAN, "DELETE FROM %s_%d WHERE StockSeq = %d %s",
            		TekDataDefine.gszServName[iMode],
            		30,
            		stkSeq, (iMode == 2) ? "AND Option = " + option : "");
            database.execSQL(sql);
            sql = String.format(Locale.TAIWAN, "DELETE FROM %s_%d WHERE StockSeq = %d %s", 
            		TekDataDefine.gszServName[iMode],
            		60,
            		stkSeq, (iMode == 2) ? "AND Option = " + option : "");
            database.execSQL(sql);

		    database.setTransactionSuccessful();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			if (database != null && database.inTransaction()) {
				database.endTransaction();
			}
		}

		state.service = 0;
		state.seq = 0;
		state.dataPos = 0;
		state.dataNum = 0;
	}

	/**
	 * Finds the days in the requested range that have no stored rows and fills each gap with
	 * placeholder rows, so later supply passes treat those days as present. Returns true when any
	 * gap was filled and false for type -1 or a non-positive ID.
	 */
	public boolean markStockDate(KLINE_DECODE_REQUEST_DATE kReqData, int iToday) {
		if (kReqData.byKLineType == -1) {
			return false;
		}

		int cLineType = getStoredMinute(kReqData.byKLineType);

		if (debugEnabled) {
			TekWriteLog.WriteLog("markStockDate");
		}

		if (kReqData.lInternalID <= 0) {
			TekWriteLog.WriteLog("markStockDate error:TekDataSeq=" + kReqData.lInternalID);
			return false;
		}

		// The end date is pulled back to the day before today, so today is never marked.
		if (kReqData.dwDateEnd >= iToday) {
			kReqData.dwDateEnd = DateConvert.DateMove(iToday, -1);
		}
		int[] dbDates = queryTradeDates(kReqData.byService, (short) kReqData.lInternalID,
				(byte) (kReqData.options + 1), cLineType);

		int ymdStart, ymdEnd;
		ymdStart = DateConvert.DateToDays(kReqData.dwDateBegin);
		ymdEnd = DateConvert.DateToDays(kReqData.dwDateEnd);

		boolean foundInDB = false;
		int firstLostDate = 0;
		int lastLostDate = 0;
		// Walks from the newest day to the oldest. Since stored dates are newest first, the first
		// stored date not after the day decides whether that day has rows. Stored D+1 and D+4 with
		// range D..D+4: D+3 and D+2 form a gap filled when D+1 is reached, and D alone is filled
		// after the loop.
		for (int day = ymdEnd; day >= ymdStart; --day) {
			boolean fillPlaceholder = false;
			if (dbDates != null) {
				for (int i = 0; i < dbDates.length; ++i) {
					int dateDay = DateConvert.DateToDays(dbDates[i]);
					if (dateDay <= day) {
						if (dateDay == day) {
							// has data in DB
							if (lastLostDate != 0) {
								// fill lost data in DB
								fillPlaceholder = true;

								int nextDate = DateConvert.DaysToDate(dateDay + 1);
								// Passes the raw byKLineType because fillPlaceholders maps it with
								// getStoredMinute itself; passing an already mapped 15 would map
								// again to the default 5.
								fillPlaceholders(kReqData.byService, kReqData.lInternalID, kReqData.options + 1,
										kReqData.byKLineType, nextDate, lastLostDate, iToday);
								lastLostDate = 0;
								firstLostDate = 0;
								foundInDB = true;
							} else {
								fillPlaceholder = true;
							}
						}
						break;
					}
				}
			}

			if (!fillPlaceholder) {
				// date missing in DB
				if (lastLostDate == 0) {
					lastLostDate = DateConvert.DaysToDate(day);
				} else {
					firstLostDate = DateConvert.DaysToDate(day);
				}
			}
		}

		if (lastLostDate != 0) {
			if (firstLostDate == 0) {
				firstLostDate = lastLostDate;
			}
			fillPlaceholders(kReqData.byService, kReqData.lInternalID, kReqData.options + 1,
					kReqData.byKLineType, firstLostDate, lastLostDate, iToday);
			foundInDB = true;
		}

		return foundInDB;
	}
	
	/**
	 * Inserts one placeholder row per calendar day from startDate to endDate that has no row yet:
	 * time 0, zero prices and DecimalPos -1. queryTradeDates then reports those days as stored.
	 */
	private void fillPlaceholders(byte service, long internalID, int options, byte cLineType, int startDate, int endDate, int storeDeadline) {
		cLineType = (byte) getStoredMinute(cLineType);
		final byte SrvTmp = TekKline.TechService2Service(service);
		final byte iMode = SrvTmp;
		final byte iKrawMode = iMode;

		String tableName = String.format(Locale.TAIWAN, "%s_%d",
				TekDataDefine.gszServName[iKrawMode], cLineType);

		try {
			database.beginTransaction();
			int ymdStart, ymdEnd;
			ymdStart = DateConvert.DateToDays(startDate);
			ymdEnd = DateConvert.DateToDays(endDate);
			for (int day = ymdStart; day <= ymdEnd; ++day) {
				int date = DateConvert.DaysToDate(day);
				// Days on or after storeDeadline (today for markStockDate) never get a
				// placeholder.
				if (date < storeDeadline) {
					int stkSeq = (int) internalID;
					// Runs inside the same transaction, so it sees placeholders inserted earlier
					// in this loop.
					if (!hasRow(service, stkSeq, options, cLineType, date)) {
						ContentValues values = new ContentValues();
						values.put("StockSeq", Integer.valueOf(stkSeq));
						values.put("Option", Integer.valueOf(options));
						values.put("Date", Integer.valueOf(date));
						values.put("Time", Integer.valueOf(0));
						values.put("Open", Integer.valueOf(0));
						values.put("High", Integer.valueOf(0));
						values.put("Low", Integer.valueOf(0));
						values.put("Close", Integer.valueOf(0));
						values.put("Volume", Integer.valueOf(0));
						values.put("DecimalPos", Integer.valueOf(-1));
						database.insert(tableName, null, values);
					}
				}
			}
			database.setTransactionSuccessful();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			if (database != null && database.inTransaction()) {
				database.endTransaction();
			}
		}
	}

	/**
	 * Continues a 1-minute supply that has not yet reached its target count. The follow-up read
	 * asks for the remaining count, e.g. 720 wanted and 300 received gives 420, and ends the day
	 * before the begin date of the range just received.
	 */
	public boolean checkContinueSupply(KLINE_DECODE_REQUEST_DATE kReqData, int iToday, STOCK_TIME_DATA sttdKLineDate, StockAfterServiceDataClient client) {
		if (kReqData.byKLineType != 2) {
			return false;
		}

		if (kReqData.dwDateBegin == 20271230) {
			return false;
		}
		if (state.dataPos < state.dataNum) {
			TEK_STK_DATA_READ TekKrawDataRead = new TEK_STK_DATA_READ();
			TekKrawDataRead.byService   = (byte)state.service;
			TekKrawDataRead.TekDataSeq  = (short)state.seq;
			TekKrawDataRead.OptionType  = (byte)state.optionType;
			if (state.dateEnd > kReqData.dwDateBegin) {
				TekKrawDataRead.TekDateEnd = DateConvert.DaysToDate(DateConvert.DateToDays(kReqData.dwDateBegin) - 1);
			} else {
				TekKrawDataRead.TekDateEnd = state.dateEnd;
			}
			// When that end falls before the supply's start, the start is set to the end so the
			// range is a single day; an open end of -1 is left as is.
			if (TekKrawDataRead.TekDateEnd < state.dateStart && TekKrawDataRead.TekDateEnd != -1) {
				TekKrawDataRead.TekDateStart = TekKrawDataRead.TekDateEnd;
			} else {
				TekKrawDataRead.TekDateStart = state.dateStart;
			}
			TekKrawDataRead.TekMinute   = (short)state.minute;
			TekKrawDataRead.TekDataNum  = (short)(state.dataNum - state.dataPos);

			return supply1Min(TekKrawDataRead, DateConvert.DateToDays(iToday), sttdKLineDate, client);
		} else {
			return false;
		}
	}
	
	/**
	 * Merges the decoded bars into bars of state.minute length the same way a chart would and
	 * returns how many in-range bars result, without storing any of them.
	 */
	private int countMinBars(KLINE_DECODE pkline, int iHisMinDate, STOCK_TIME_DATA ptimeTmp) {
		int cLineType = state.minute;
		if (debugEnabled) {
			TekWriteLog.WriteLog("countMinDataNum");
		}

		ArrayList<TEK_STK_DATA> bars = new ArrayList<TEK_STK_DATA>();

		boolean isDualSession = false;
		boolean bPrePushTr = false;
		short iAMEndMin, iPMEndMin;
		short iLastAMMin, iLastPMMin;

		if (ptimeTmp.StkPMStartTime > 0) {
			isDualSession = true;	// 雙盤
		} else {
			isDualSession = false;	// 單盤
		}

		// Last minute of the morning session; one-minute bars use one minute more.
		iAMEndMin = (short) (ptimeTmp.StkAMStartTime + ptimeTmp.StkAMDealTime - 1);
		if (cLineType == 1) iAMEndMin++;
		iLastAMMin = 0;
		// Finds the start of the last slot that begins before the session end. With start 540,
		// duration 270 and 60-minute bars, the end is 809 and the loop stops with 780.
		for (int i = 0; iLastAMMin + cLineType < iAMEndMin; )
			iLastAMMin = (short) (ptimeTmp.StkAMStartTime + (cLineType * i++));

		// 交易時段跨日
		bPrePushTr = (ptimeTmp.StkAMStartTime + ptimeTmp.StkAMDealTime) > 1440;
		// For a session past midnight the last slot wraps to minutes since midnight and, for bar
		// lengths other than 1 and 5, is aligned down to a bar boundary: 1470 becomes 30, and with
		// 60-minute bars 0.
		if (bPrePushTr) {
			if (iLastAMMin >= 1440) {
				iLastAMMin %= 1440;
			}
			if (cLineType != 5 && cLineType != 1) {
				iLastAMMin -= (iLastAMMin % cLineType);	// 需給K線的計算方式(終)
			}
		}

		iLastPMMin = 0;
		if (isDualSession) {
			iPMEndMin = (short) (ptimeTmp.StkPMStartTime + ptimeTmp.StkPMDealTime);
			for (int i = 0; iLastPMMin + cLineType < iPMEndMin - 1; )
				iLastPMMin = (short) (ptimeTmp.StkPMStartTime + (cLineType * i++));
		}

		MinuteBar preKBar = new MinuteBar();
		MinuteBar curKBar = new MinuteBar();
		for (int nCount = (int) pkline.lKLineCount, i = 0; i < nCount; ++i) {
            KLINE_DECODE_DATA kdd = pkline.arrayKLine.get(i);

            curKBar.date = kdd.lDate;
            curKBar.minute = kdd.lMin;
            curKBar.period = kdd.lMin / cLineType;
            curKBar.open = (int) kdd.lOpen;
            curKBar.high = (int) kdd.lHigh;
            curKBar.low = (int) kdd.lLow;
            curKBar.close = (int) kdd.lClose;
            curKBar.volume = (int) kdd.lVolume;
            // Single session, same day: slots count from session start, and bars at or after the
            // session's last minute fold into the last slot. With start 540 and 60-minute bars,
            // minute 605 lands in slot 600 and minute 809 in slot 780.
            if (isDualSession == false && bPrePushTr == false) {
            	// 單盤,非跨日
				curKBar.period = (curKBar.minute - ptimeTmp.StkAMStartTime) / cLineType;
				curKBar.minute = (short) (ptimeTmp.StkAMStartTime + (curKBar.period * cLineType));
				if (curKBar.minute >= (ptimeTmp.StkAMStartTime + ptimeTmp.StkAMDealTime - 1)) {
					curKBar.minute = iLastAMMin;
				}
    		} else if ((isDualSession == false) && (bPrePushTr == true)) {	// 單盤,夜盤跨日
    			curKBar.period = curKBar.minute / cLineType;
    			curKBar.minute = (short) (curKBar.period * cLineType);
    		} else {	// 雙盤
				curKBar.period = (curKBar.minute - ptimeTmp.StkAMStartTime) / cLineType;
				curKBar.minute = (short) (ptimeTmp.StkAMStartTime + (curKBar.period * cLineType));
				if (curKBar.minute >= (ptimeTmp.StkPMStartTime + ptimeTmp.StkPMDealTime - 1)) {
					curKBar.minute = iLastPMMin;	// PM
				} else if (curKBar.minute >= (ptimeTmp.StkAMStartTime + ptimeTmp.StkAMDealTime - 1)
						&& curKBar.minute < (ptimeTmp.StkPMStartTime)) {
					curKBar.minute = iLastAMMin;	// AM
				}
			}

			curKBar.period = curKBar.minute / cLineType;
			// Bars with the same date and slot merge: highest high, lowest low, latest close,
			// summed volume, first open kept. A slot that reappears after another slot starts a
			// new bar.
			if (preKBar.date == curKBar.date && preKBar.period == curKBar.period) {
				preKBar.high = Math.max(preKBar.high, curKBar.high);	// 最高
				preKBar.low = Math.min(preKBar.low, curKBar.low);	// 最低
				preKBar.close = curKBar.close;	// 收盤
				preKBar.volume += curKBar.volume;	// 成交總量
			} else {
				// A finished bar is counted under the same type and date-range test as
				// save1MinToDB; a date of 0 means no bar has been started yet.
				if (preKBar.date != 0 && (((pkline.lKLineType == 2)
							&& (state.minute == 1))
							|| ((pkline.lKLineType == 1)
							&& (state.minute != 1)))
							&& (preKBar.date >= state.dateStart
							&& preKBar.date <= state.dateEnd)) {
					TEK_STK_DATA newData = new TEK_STK_DATA();
					newData.StkYear  = (byte) (preKBar.date / 10000 - 1989);
					newData.StkMonth = (byte) ((preKBar.date % 10000) / 100);
					newData.StkDay   = (byte) (preKBar.date % 100);
					newData.StkHour  = (byte) (preKBar.minute / 60);
					newData.StkMin   = (byte) (preKBar.minute % 60);
					newData.StkOpen  = preKBar.open;
					newData.StkHigh  = preKBar.high;
					newData.StkLow   = preKBar.low;
					newData.StkClose = preKBar.close;
					newData.StkVol   = preKBar.volume;
					bars.add(newData);
				}

				preKBar.date = curKBar.date;
				preKBar.period = curKBar.period;
				preKBar.minute = curKBar.minute;
				preKBar.open = curKBar.open;
				preKBar.high = curKBar.high;
				preKBar.low = curKBar.low;
				preKBar.close = curKBar.close;
				preKBar.volume = curKBar.volume;
			}
        }

		// The last bar is never followed by a new slot, so it is tested here after the loop.
		if (preKBar.date != 0 && (((pkline.lKLineType == 2)
					&& (state.minute == 1))
					|| ((pkline.lKLineType == 1)
					&& (state.minute != 1)))
					&& (preKBar.date >= state.dateStart
					&& preKBar.date <= state.dateEnd)) {
			TEK_STK_DATA newData = new TEK_STK_DATA();
			newData.StkYear  = (byte) (preKBar.date / 10000 - 1989);
			newData.StkMonth = (byte) ((preKBar.date % 10000) / 100);
			newData.StkDay   = (byte) (preKBar.date % 100);
			newData.StkHour  = (byte) (preKBar.minute / 60);
			newData.StkMin   = (byte) (preKBar.minute % 60);
			newData.StkOpen  = preKBar.open;
			newData.StkHigh  = preKBar.high;
			newData.StkLow   = preKBar.low;
			newData.StkClose = preKBar.close;
			newData.StkVol   = preKBar.volume;
			bars.add(newData);
		}

		int nCount = bars.size();
		bars.clear();
		return nCount;
	}
	
	/**
	 * Brings the shared supply state in line with this read, then requests missing 1-minute or
	 * 5-minute days and returns true when any request was sent. iToday is a day count, since
	 * DaysToDate converts it. Start -1 is stored as 0 and end 0 as -1.
	 */
	public boolean supply1Min(TEK_STK_DATA_READ TekKrawDataRead, int iToday, STOCK_TIME_DATA sttdKLineDate, StockAfterServiceDataClient client) {
		int ymdStart, ymdEnd;	// start, end
		if (iToday == 0) return false;

		if (state.service == TekKrawDataRead.byService
				&& state.seq == TekKrawDataRead.TekDataSeq
				&& state.optionType == TekKrawDataRead.OptionType) {
			// Switching between 1-minute and longer bars for the same series restarts the supply
			// with this read's range and count.
			if (state.minute != TekKrawDataRead.TekMinute
					&& (state.minute == 1
						|| TekKrawDataRead.TekMinute == 1)) {
				state.service = TekKrawDataRead.byService;
				state.seq = TekKrawDataRead.TekDataSeq;
				state.optionType = TekKrawDataRead.OptionType;
				state.dateStart = TekKrawDataRead.TekDateStart;
				state.dateEnd = TekKrawDataRead.TekDateEnd;
				state.minute = TekKrawDataRead.TekMinute;
				if (TekKrawDataRead.TekDataNum <= 0) {
					state.dataNum = 720;
				} else {
					state.dataNum = TekKrawDataRead.TekDataNum;
				}
				state.dataPos = TekKrawDataRead.TekDataPos;

				if (state.dateStart == -1) {
					state.dateStart = 0;
				}
				if (state.dateEnd == 0) {
					state.dateEnd = -1;
				}
			} else {
				if (state.dateStart == TekKrawDataRead.TekDateStart
						&& state.dateEnd == TekKrawDataRead.TekDateEnd) {
					;
				} else {
					// When progress has passed the target the supply restarts with the new range;
					// otherwise the read's end is capped at the stored end and its start set back
					// to the stored start.
					if (state.dataPos > state.dataNum) {
						state.dateStart = TekKrawDataRead.TekDateStart;
						state.dateEnd = TekKrawDataRead.TekDateEnd;

						state.minute = TekKrawDataRead.TekMinute;
						state.dataNum = TekKrawDataRead.TekDataNum;
						state.dataPos = TekKrawDataRead.TekDataPos;

						if (state.dateStart == -1) {
							state.dateStart = 0;
						}
						if (state.dateEnd == 0) {
							state.dateEnd = -1;
						}
					} else {
						if (TekKrawDataRead.TekDateEnd > state.dateEnd) {
							TekKrawDataRead.TekDateEnd = state.dateEnd;
						}
						if (state.dateStart < TekKrawDataRead.TekDateStart) {
							TekKrawDataRead.TekDateStart = state.dateStart;
						}
					}
				}
			}
		} else {
			state.service = TekKrawDataRead.byService;
			state.seq = TekKrawDataRead.TekDataSeq;
			state.optionType = TekKrawDataRead.OptionType;
			state.dateStart = TekKrawDataRead.TekDateStart;
			state.dateEnd = TekKrawDataRead.TekDateEnd;
			state.minute = TekKrawDataRead.TekMinute;
			if (TekKrawDataRead.TekDataNum <= 0) {
				state.dataNum = 720;
			} else {
				state.dataNum = TekKrawDataRead.TekDataNum;
			}
			state.dataPos = TekKrawDataRead.TekDataPos;

			if (state.dateStart == -1) {
				state.dateStart = 0;
			}
			if (state.dateEnd == 0) {
				state.dateEnd = -1;
			}
		}
		
		// Stored dates are checked in the 1-minute table for 1-minute reads and in the 5-minute
		// table for all others.
		int cLineType = (TekKrawDataRead.TekMinute == 1) ? 1 : 5;
		int dbDates[];
		dbDates = queryTradeDates(TekKrawDataRead.byService, TekKrawDataRead.TekDataSeq,
				TekKrawDataRead.OptionType, cLineType);

		ymdStart = TekKrawDataRead.TekDateStart;
		DateConvert.DateToDays(ymdStart);
		ymdEnd = TekKrawDataRead.TekDateEnd;
		DateConvert.DateToDays(ymdEnd);

		if (ymdStart == 0 || ymdEnd == -1) {
			if (ymdEnd == -1) {
				ymdEnd = iToday - 1;
				ymdEnd = DateConvert.DaysToDate(ymdEnd);
			}
			// With no lower bound: if the newest stored date is before yesterday, request the day
			// after it through yesterday; else if the end is past the oldest stored date, request
			// the two days ending the day before the oldest; else scan the end day and the day
			// before it.
			if (ymdStart == 0) {
				if (dbDates != null && dbDates.length > 0) {
					if (dbDates[0] < DateConvert.DaysToDate(iToday - 1)) {
						boolean ansi = requestMinData(TekKrawDataRead.byService,
								TekKrawDataRead.TekDataSeq,
								TekKrawDataRead.OptionType,
								TekKrawDataRead.TekMinute,
								DateConvert.DateMove(dbDates[0], 1),
								DateConvert.DaysToDate(iToday - 1),
								DateConvert.DaysToDate(iToday),
								sttdKLineDate, client);
						return ansi;
					}
					if (ymdEnd > dbDates[dbDates.length - 1]) {
						int ymdEndNew = DateConvert.DateMove(dbDates[dbDates.length - 1], -1);
						int ymdStartNew = DateConvert.DateMove(ymdEndNew, -1);
						boolean ansi = requestMinData(TekKrawDataRead.byService,
								TekKrawDataRead.TekDataSeq,
								TekKrawDataRead.OptionType,
								TekKrawDataRead.TekMinute,
								ymdStartNew,
								ymdEndNew,
								DateConvert.DaysToDate(iToday),
								sttdKLineDate, client);
						return ansi;
					}

					ymdStart = DateConvert.DaysToDate(DateConvert.DateToDays(ymdEnd) - 1);
				} else {
					ymdEnd = iToday - 1;
					ymdEnd = DateConvert.DaysToDate(ymdEnd);
					ymdStart = DateConvert.DaysToDate(DateConvert.DateToDays(ymdEnd) - 1);
				}
			}
		}

		// The end is capped at yesterday and the start moved back so it is not after the end.
		int iTodayDate = DateConvert.DaysToDate(iToday);
		if (ymdEnd >= iTodayDate) {
			ymdEnd = iToday - 1;
			ymdEnd = DateConvert.DaysToDate(ymdEnd);
		}
		ymdStart = ymdStart <= ymdEnd ? ymdStart : ymdEnd;

		int dayStart = DateConvert.DateToDays(ymdStart);
		int dayEnd = DateConvert.DateToDays(ymdEnd);
		
		// When the scan would start on or after the newest stored day and that day is before
		// yesterday, scanning begins the day after it.
		if (dbDates != null && dbDates.length > 0) {
			if (ymdStart >= dbDates[0] && dbDates[0] < DateConvert.DaysToDate(iToday - 1)) {
				dayStart = DateConvert.DateToDays(dbDates[0]) + 1;
				DateConvert.DaysToDate(dayStart);
			}
		}

		boolean bRet = false;
		int firstLostDate = 0;
		int lastLostDate = 0;
		// Same newest-to-oldest gap scan as markStockDate, but each gap becomes a server request
		// instead of placeholders.
		for (int day = dayEnd; day >= dayStart; --day) {
			boolean fillPlaceholder = false;
			if (dbDates != null) {
				for (int i = 0; i < dbDates.length; ++i) {
					int dateDay = DateConvert.DateToDays(dbDates[i]);
					if (dateDay <= day) {
						if (dateDay == day) {
							// has data in DB
							if (lastLostDate != 0) {
								// request lost data
								fillPlaceholder = true;

								int nextDate = DateConvert.DaysToDate(dateDay + 1);
								boolean ansi = requestMinData(TekKrawDataRead.byService,
										TekKrawDataRead.TekDataSeq,
										TekKrawDataRead.OptionType,
										TekKrawDataRead.TekMinute,
										nextDate,
										lastLostDate,
										iTodayDate,
										sttdKLineDate, client);
								bRet = bRet | ansi;

								lastLostDate = 0;
								firstLostDate = 0;
							} else {
								fillPlaceholder = true;
							}
						}
						break;
					}
				}
			}

			if (!fillPlaceholder) {
				// date missing in DB
				if (lastLostDate == 0) {
					lastLostDate = DateConvert.DaysToDate(day);
				} else {
					firstLostDate = DateConvert.DaysToDate(day);
				}
			}
		}

		if (lastLostDate != 0) {
			if (firstLostDate == 0) {
				firstLostDate = lastLostDate;
			}
			boolean ansi = requestMinData(TekKrawDataRead.byService,
					TekKrawDataRead.TekDataSeq,
					TekKrawDataRead.OptionType,
					TekKrawDataRead.TekMinute,
					firstLostDate,
					lastLostDate,
					iTodayDate,
					sttdKLineDate, client);
			bRet = bRet | ansi;
		} else {
			// With no gaps but the target count not reached, request the single day before the
			// oldest stored date, or before the end date when nothing is stored, to extend the
			// history backward.
			if (state.dataPos < state.dataNum) {
				int rString;
				if (dbDates.length > 0) {
					rString = dbDates[dbDates.length - 1];
					rString = DateConvert.DateToDays(rString) - 1;
				} else {
					rString = DateConvert.DateToDays(ymdEnd) - 1;
				}
				rString = DateConvert.DaysToDate(rString);
				boolean ansi = requestMinData(TekKrawDataRead.byService,
						TekKrawDataRead.TekDataSeq,
						TekKrawDataRead.OptionType,
						TekKrawDataRead.TekMinute,
						rString,
						rString,
						iTodayDate,
						sttdKLineDate, client);
				bRet = bRet | ansi;
			}
		}
		return bRet;
	}

	/**
	 * Sends one multi-day request anchored at the end date and covering DateDiff(start, end)
	 * records, and returns false only when the whole range is older than the retention limit.
	 * Dates are YYYYMMDD here.
	 */
	private boolean requestMinData(int Srv, int nID, int op, int iMinute,
			int ymdStart, int ymdEnd, int iToday,
			STOCK_TIME_DATA sttdKLineDate, StockAfterServiceDataClient client) {
		// Non-1-minute requests move the end one day later; a session past midnight moves it one
		// more day, otherwise the end is capped at today.
		if (iMinute != 1) {
			ymdEnd = DateConvert.DateMove(ymdEnd, 1);	// +1
		}
		if (sttdKLineDate.StkAMStartTime + sttdKLineDate.StkAMDealTime > 1440) {
			ymdEnd = DateConvert.DateMove(ymdEnd, 1);	// +1
		} else {
			if (ymdEnd > iToday) ymdEnd = iToday;
		}
		ymdStart = ymdStart > ymdEnd ? ymdEnd : ymdStart;

    	int iLimitDate = getLastLimitDate(iToday, iMinute);
		// A start older than the limit is raised to it; e.g. a 1-minute request keeps 10 days, so
		// older start dates are cut to the limit date.
		if (ymdStart < iLimitDate) {
			if (ymdEnd < iLimitDate) {
				return false;
			}
			ymdStart = iLimitDate;
		}

		KLINE_ENCODE_MULTIDAY KLreq = new KLINE_ENCODE_MULTIDAY();
		KLreq.vRequestSearial = new Vector<KLINE_ENCODE_REQUEST_SERIAL>();
		KLINE_ENCODE_REQUEST_SERIAL serial = new KLINE_ENCODE_REQUEST_SERIAL();

		KLreq.nID = nID;
		KLreq.options = op - 1;
		KLreq.byKLineType = (byte) iMinute;
		KLreq.byRequestType = 1;

		serial.nStartYear = (short)(ymdEnd / 10000);
		serial.byStartMonth = (byte)((ymdEnd % 10000) / 100);
		serial.byStartDay = (byte)(ymdEnd % 100);
		serial.byForwardType = 0;
		serial.nRecords = (short) DateConvert.DateDiff(ymdStart, ymdEnd);
		serial.bNext = false;
		KLreq.vRequestSearial.add(serial);

        // 1-minute requests use type code 2 and request code 1; other lengths keep their minute
        // count as type and use request code 7.
        if (iMinute == 1) {
        	KLreq.byKLineType = 2;
        	client.Request(1, KLreq);
        } else {
        	client.Request(7, KLreq);
        }

        return true;
	}

	/**
	 * For 15, 30 and 60-minute bars (1-minute goes to supply1Min) it purges rows older than the
	 * limit, then requests from the newest stored day through yesterday when the stored data is
	 * behind. The newest stored day is requested again; its duplicate rows are dropped by the
	 * table constraint.
	 */
	public boolean supplyMin(TEK_STK_DATA_READ TekKrawDataRead, int iToday,
			TEK_STK_YESTERDAY_READ TekKrawYDataRead, STOCK_TIME_DATA sttdKLineDate,
			StockAfterServiceDataClient client) {

		if (iToday == 0) return false;
		
		if (TekKrawDataRead.TekMinute == 1) {
			return supply1Min(TekKrawDataRead, iToday, sttdKLineDate, client);
		}

		int iTodayDate, iTemp, iLimitDate;
		final byte SrvTmp = TekKline.TechService2Service(TekKrawDataRead.byService);
		final byte iMode = SrvTmp;
		iTodayDate = DateConvert.DaysToDate(iToday);
		iLimitDate = getLastLimitDate(iTodayDate, TekKrawDataRead.TekMinute);
		// 清除超過保留期限的資料
		String clean = "DELETE FROM %s_%d WHERE Date < %d";
		clean = String.format(Locale.TRADITIONAL_CHINESE, clean,
				TekDataDefine.gszServName[iMode],
				TekKrawDataRead.TekMinute,	
				iLimitDate);

		try {
			database.beginTransaction();
			database.execSQL(clean);
			database.setTransactionSuccessful();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			if (database != null && database.isOpen() && database.inTransaction()) {
				database.endTransaction();
			}
		}

		// DB中最新的日期
		int iNewLastDate;
		int dbDates[];
		dbDates = queryTradeDates(TekKrawDataRead.byService, TekKrawDataRead.TekDataSeq,
				TekKrawDataRead.OptionType, TekKrawDataRead.TekMinute);
		if (dbDates != null && dbDates.length > 0) {
			iNewLastDate = dbDates[0];
		} else {
			// With nothing stored, the day before the limit stands in as the newest date, so the
			// whole kept range is behind.
			iNewLastDate = DateConvert.DateMove(iLimitDate, -1);
		}
		
		// 交易時段跨日
		boolean bPrePushTr = iMode == 5
				&& (sttdKLineDate.StkAMStartTime + sttdKLineDate.StkAMDealTime) > 1440;
		boolean bRet = false;
		iTemp = DateConvert.DaysToDate(iToday - 1);
		if ((bPrePushTr == false && iNewLastDate < iTemp)
				|| (bPrePushTr == true && iNewLastDate < iTodayDate)) {

			// With no previous-day data at all, the request is sent straight away.
			if (TekKrawYDataRead.pYData[0].StkLastDate == 0 && TekKrawYDataRead.iDate == 0) {
				// 第一次update無資料
				boolean ansi = requestMinData(TekKrawDataRead.byService,
						TekKrawDataRead.TekDataSeq,
						TekKrawDataRead.OptionType,
						TekKrawDataRead.TekMinute,
						iNewLastDate,
						iTemp,
						iTodayDate,
						sttdKLineDate, client);
				bRet = bRet | ansi;
			} else {
				if (DateConvert.DateToDays(TekKrawYDataRead.iDate) < iToday) {
					// 當前時間今盤還沒開,無資料
				} else if (bPrePushTr == false
						&& TekKrawYDataRead.pYData[0].StkLastDate > iNewLastDate) {
					// 補不完整的資料
					boolean ansi = requestMinData(TekKrawDataRead.byService,
							TekKrawDataRead.TekDataSeq,
							TekKrawDataRead.OptionType,
							TekKrawDataRead.TekMinute,
							iNewLastDate,
							iTemp,
							iTodayDate,
							sttdKLineDate, client);
					bRet = bRet | ansi;
				} else if (bPrePushTr == true
						&& TekKrawYDataRead.pYData[0].StkLastDate < iTodayDate) {
					// 補不完整的資料
					boolean ansi = requestMinData(TekKrawDataRead.byService,
							TekKrawDataRead.TekDataSeq,
							TekKrawDataRead.OptionType,
							TekKrawDataRead.TekMinute,
							iNewLastDate,
							iTemp,
							iTodayDate,
							sttdKLineDate, client);
					bRet = bRet | ansi;
				}
			}
		}

		return bRet;
	}

	/**
	 * True when the period table has any row for the stock on that date; the option filter applies
	 * only for mode 2, and GROUP BY Date yields at most one row. A query error gives false.
	 */
	private boolean hasRow(int bySrv, int stkSeq, int options, int cLineType, int date) {
		final byte SrvTmp = TekKline.TechService2Service(bySrv);
		final byte iKrawMode = SrvTmp;

		String dbTNames = "SELECT * FROM %s_%d  WHERE StockSeq=%d %s  AND Date = %d  GROUP BY Date";
		String sql = String.format(Locale.TAIWAN, dbTNames,
				TekDataDefine.gszServName[iKrawMode],
				cLineType,
				stkSeq,
				(iKrawMode == 2) ? "AND Option = " + options : "",
				date);

		Cursor cursor = null;
		int count = 0;
		try {
			cursor = database.rawQuery(sql, null);
			count = cursor.getCount();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			if (cursor != null) cursor.close();
		}
		
		return count > 0;
	}

	/**
	 * 依傳入的參數, 於DB取得有資料的日期(由新到舊)
	 * @param byService
	 * @param TekDataSeq
	 * @param OptionType
	 * @param TekMinute
	 */
	private int[] queryTradeDates(byte byService, short TekDataSeq, byte OptionType, int TekMinute) {
		// Returns null rather than an empty array when nothing is stored or the query fails;
		// placeholder rows count as stored dates.
		final byte SrvTmp = TekKline.TechService2Service(byService);
		final byte iMode = SrvTmp;

		String sql = "SELECT Date, Open FROM %s_%d  WHERE StockSeq=%d %s  GROUP BY Date  ORDER BY Date DESC";
		sql = String.format(Locale.TAIWAN, sql,
				TekDataDefine.gszServName[iMode],	// table name
				TekMinute,
				TekDataSeq,
				(iMode == 2) ? "AND Option = " + OptionType : "");

		Cursor cursor = null;
		int dbDates[] = null;
		int i;
		
		try {
			cursor = database.rawQuery(sql, null);
			int count = cursor.getCount();
			if (count > 0) {
				cursor.moveToFirst();
				dbDates = new int[count];
				i = 0;
				while (!cursor.isAfterLast()) {
					dbDates[i++] = cursor.getInt(0);
					cursor.moveToNext();
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			if (cursor != null) cursor.close();
		}
		return dbDates;
	}

	public void clearDataByService(byte byService) {	// 清除市場別的資料
		final byte SrvTmp = TekKline.TechService2Service(byService);
		final byte iMode = SrvTmp;

		// Only modes 1, 2 and 5 have tables; any other mode returns without touching the database.
		// The supply state is not reset here.
		if (iMode < 1 || iMode > 5) return;
		if (iMode == 3 || iMode == 4) return;

		try {
			database.beginTransaction();
            String drop = "DELETE FROM %s_%d";
            String sql;
            
            // Delete K1
            sql = String.format(Locale.TAIWAN, drop,
					TekDataDefine.gszServName[iMode],
    				1);
            database.execSQL(sql);
            // Delete K5
            sql = String.format(Locale.TAIWAN, drop,
					TekDataDefine.gszServName[iMode],
    				5);
            database.execSQL(sql);
            // Delete K15
            sql = String.format(Locale.TAIWAN, drop,
					TekDataDefine.gszServName[iMode],
    				15);
            database.execSQL(sql);
            // Delete K30
            sql = String.format(Locale.TAIWAN, drop,
					TekDataDefine.gszServName[iMode],
    				30);
            database.execSQL(sql);
            // Delete K60
            sql = String.format(Locale.TAIWAN, drop,
					TekDataDefine.gszServName[iMode],
    				60);
            database.execSQL(sql);

		    database.setTransactionSuccessful();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			if (database != null && database.inTransaction()) {
				database.endTransaction();
			}
		}
	}

	/**
	 * 進行日期跨越後的清除工作<br>
	 * 需將各服務下的資料表依據保留期限進行清除
	 * @param iToday
	 */
	public void checkOverDay(int iToday) {
		// Each bar length has its own cutoff: 10 days for 1-minute, 20 for 5, 60 for 15 and 120
		// for 30 and 60. iToday is a YYYYMMDD date, as getLastLimitDate moves it with DateMove.
		int iLimitDate60 = getLastLimitDate(iToday, 60);
		int iLimitDate30 = getLastLimitDate(iToday, 30);
		int iLimitDate15 = getLastLimitDate(iToday, 15);
		int iLimitDate05 = getLastLimitDate(iToday, 5);
		int iLimitDate01 = getLastLimitDate(iToday, 1);

		try {
			database.beginTransaction();
			for (byte srv = 1; srv <= 5; ++srv) {
				if (srv == 3 || srv == 4) {
					continue;
				} 
				String delTable = "DELETE FROM %s_%d WHERE Date < %d";

				// K01
				String del = String.format(Locale.TAIWAN, delTable,
						TekDataDefine.gszServName[srv],
						1,
						Integer.valueOf(iLimitDate01));
				database.execSQL(del);
				
				// K05
				del = String.format(Locale.TAIWAN, delTable,
						TekDataDefine.gszServName[srv],
						5,
						Integer.valueOf(iLimitDate05));
				database.execSQL(del);
				
				// K15
				del = String.format(Locale.TAIWAN, delTable,
						TekDataDefine.gszServName[srv],
						15,
						Integer.valueOf(iLimitDate15));
				database.execSQL(del);
				
				// K30
				del = String.format(Locale.TAIWAN, delTable,
						TekDataDefine.gszServName[srv],
						30,
						Integer.valueOf(iLimitDate30));
				database.execSQL(del);
				
				// K60
				del = String.format(Locale.TAIWAN, delTable,
						TekDataDefine.gszServName[srv],
						60,
						Integer.valueOf(iLimitDate60));
				database.execSQL(del);
			}

			database.setTransactionSuccessful();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			if (database != null && database.inTransaction()) {
				database.endTransaction();
			}
		}
	}

	/**
	 * 依傳入的分K類型, 傳回資料保留的最早日期
	 * @param iToday
	 * @param TekMinute
	 */
	public int getLastLimitDate(int iToday, int TekMinute) {
		// With the cached series holding more entries than the kept day count, the cutoff is the
		// date of entry count-1; 5-minute bars keep 20, so a 300-entry series gives the date of
		// entry 19. Otherwise it is 20 calendar days before iToday, so results depend on whether
		// setTekWeight has run.
		int iLimitDateNum = getLimitDayNum(TekMinute);
		int iLimitDate;
		if ((int) tekData.TekDataPos > iLimitDateNum) {
			iLimitDate = TekKline.mGET_DATE(tekData.TekDataPtr[iLimitDateNum - 1]);
		} else {
			iLimitDate = DateConvert.DateMove(iToday, -iLimitDateNum);
		}
		return iLimitDate;
	}

	// K線類型轉為分K的分鐘數, 預設為5分K
	private int getStoredMinute(int TekMinute) {
		// Type codes are not minute counts: code 1 maps to 5 and code 2 to 1, and an unknown code,
		// even a minute value such as 15, falls back to 5.
		switch (TekMinute) {
		case 1:	return 5;
		case 2:	return 1;
		case 5:	return 15;
		case 6:	return 30;
		case 7:	return 60;
		}
		return 5;
	}

	/**
	 * 依傳入的分K類型而傳回資料保留的天數<br>
	 * 預設值為5分K的天數
	 * @param TekMinute
	 */
	public int getLimitDayNum(int TekMinute) {
		// Takes a minute count, unlike getStoredMinute, which takes a type code; any other value
		// keeps 20 days.
		switch (TekMinute) {
		case 1:	return 10;
		case 5:	return 20;
		case 15:	return 60;
		case 30:	return 120;
		case 60:	return 120;
		}
		return 20;
	}

}
