package com.syronex.kernel.fundamentalservicedata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_StkBaseDataInfo;
import com.syronex.kernel.serviceapi.FS_READ_FIVE_FORCES_ANALYSIS_V;
import com.syronex.kernel.serviceapi.FS_READ_OPE_INDICATORS;

// Reads the five-forces and operating-indicator tables, and clears stock-base and
// rank-group rows from the database.
public class FS_StkBaseFileProcess {

	private static int bufferSize = 128;
	private final int fileVersion;

	private SQLiteDatabase database;
	FundamentalServiceDataClient dataClient;

	/**
	 * Loads up to 16 five-forces rows for one stock, gated on its StkBaseDataInfo record, and sets
	 * Date and DataCount to match.
	 */
	public void ReadFiveForcesAnalysisV(final FS_READ_FIVE_FORCES_ANALYSIS_V data) {
		Cursor c;
		int iCount;
		int i;
		int iUnit;
		boolean bVerify;
		try {
			FS_StkBaseDataInfo DataInfo = new FS_StkBaseDataInfo();
			DataInfo.wInternalID = data.StockID;
			// Same data type code that initialStkBaseForStkId clears together with the
			// FiveForcesAnalysisV rows.
			DataInfo.wDataType = 49691;

			// The Unit flag picks both the info record's condition and the [Unit] filter of the
			// query, so the two always agree.
			if (data.Unit) {
				DataInfo.wCondition = 1;
				iUnit = 1;
			} else {
				DataInfo.wCondition = 0;
				iUnit = 0;
			}

			// Rows are read only when this lookup returns true; otherwise Date and DataCount are
			// both reset to 0.
			bVerify = ReadStkBaseDataInfo(DataInfo);

			if (bVerify) data.Date = DataInfo.wDataCode;
			if (bVerify) {
				// The query sorts by year then month ascending, so the oldest row lands in the
				// lowest array slot used.
				c = database.rawQuery("SELECT *  FROM [FiveForcesAnalysisV] WHERE StockID = " + data.StockID + " and [Unit] = " + iUnit + " and [DataYear] > 0 ORDER BY [DataYear], [DataMonth] ASC", null);
				iCount = c.getCount();
				// With a valid info record but no matching rows, DataCount and the array keep
				// whatever the caller passed in.
				if (iCount > 0) {
					data.DataCount = 0;
					c.moveToFirst();
					// Rows fill the tail of the array, at most 16 entries
					for (i = data.array.length - iCount; i < data.array.length && i < 16; i++) {
						// While i is negative, the step here plus the loop's own step skips two
						// slots per pass and the cursor is not advanced.
						if (i < 0) {
							i++;
						} else {
							// Columns are read by position from SELECT *, so the table's column
							// order must stay fixed; column 1 is not read.
							data.StockID = c.getInt(0);
							data.array[i].DataYear = c.getShort(2);
							// The month is narrowed to a byte here.
							data.array[i].DataMonth = (byte) c.getShort(3);
							data.array[i].TR504 = c.getLong(4);
							// TR507 is narrowed from long to int.
							data.array[i].TR507 = (int) c.getLong(5);
							c.moveToNext();
							data.DataCount++;
						}
					}
				}
				c.close();
			} else {
				data.Date = 0;
				data.DataCount = 0;
			}
		} finally {
			// Runs even if the read throws, so the log shows the stock and the Date value at that
			// point.
			KernelLog.d("StkBaseKernel", "ReadFiveForcesAnalysisV" + " StockID: " + data.StockID + " DataCode = " + data.Date);
		}
	}

	/**
	 * Copies the first OpeIndicators row for the stock into data; with no row, every field keeps
	 * its incoming value.
	 */
	public void ReadOpeIndicators(final FS_READ_OPE_INDICATORS data) {
		Cursor c;
		int iCount;
		try {
			// Unlike the five-forces read, no StkBaseDataInfo record is checked first.
			c = database.rawQuery("SELECT *  FROM [OpeIndicators] WHERE StockID = " + data.StockID, null);
			iCount = c.getCount();
			if (iCount > 0) {
				c.moveToFirst();
				// All 49 columns are read by position as ints, so the table layout must match this
				// order exactly.
				data.StockID = c.getInt(0);
				data.TR106YM = c.getInt(1);
				data.TR106 = c.getInt(2);
				data.LastTR106YM = c.getInt(3);
				data.LastTR106 = c.getInt(4);
				data.TR108YM = c.getInt(5);
				data.TR108 = c.getInt(6);
				data.LastTR108YM = c.getInt(7);
				data.LastTR108 = c.getInt(8);
				data.TR103YM = c.getInt(9);
				data.TR103 = c.getInt(10);
				data.LastTR103YM = c.getInt(11);
				data.LastTR103 = c.getInt(12);
				data.R3YM = c.getInt(13);
				data.R3 = c.getInt(14);
				data.LastR3YM = c.getInt(15);
				data.LastR3 = c.getInt(16);
				data.EPSYM = c.getInt(17);
				data.EPS = c.getInt(18);
				data.LastEPSYM = c.getInt(19);
				data.LastEPS = c.getInt(20);
				data.TR408YM = c.getInt(21);
				data.TR408 = c.getInt(22);
				data.LastTR408YM = c.getInt(23);
				data.LastTR408 = c.getInt(24);
				data.TR501YM = c.getInt(25);
				data.TR501 = c.getInt(26);
				data.LastTR501YM = c.getInt(27);
				data.LastTR501 = c.getInt(28);
				data.TR502YM = c.getInt(29);
				data.TR502 = c.getInt(30);
				data.LastTR502YM = c.getInt(31);
				data.LastTR502 = c.getInt(32);
				data.TR505YM = c.getInt(33);
				data.TR505 = c.getInt(34);
				data.LastTR505YM = c.getInt(35);
				data.LastTR505 = c.getInt(36);
				data.TR608YM = c.getInt(37);
				data.TR608 = c.getInt(38);
				data.LastTR608YM = c.getInt(39);
				data.LastTR608 = c.getInt(40);
				data.TR610YM = c.getInt(41);
				data.TR610 = c.getInt(42);
				data.LastTR610YM = c.getInt(43);
				data.LastTR610 = c.getInt(44);
				data.TR607YM = c.getInt(45);
				data.TR607 = c.getInt(46);
				data.LastTR607YM = c.getInt(47);
				data.LastTR607 = c.getInt(48);
			}

			c.close();
		} finally {
			KernelLog.d("StkBaseKernel", "ReadOpeIndicators" + " StockID: " + data.StockID);
		}
	}

	/**
	 * Clears every StkBaseDataInfo row. On failure the exception is printed and not rethrown, and
	 * the delete is rolled back.
	 */
	public void initialStkBaseDataInfo() {
		database.beginTransaction();
		try {
			database.execSQL("DELETE FROM [StkBaseDataInfo]");
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			database.endTransaction();
			KernelLog.d("StkBaseKernel", " initialFinancialFile");
		}
	}

	public void initialBrokerFile() {
		DeleteAllBrokerData();
	}

	/**
	 * Removes all stored base data for one stock in a single transaction. If any delete fails, the
	 * exception is swallowed and every delete is rolled back.
	 */
	private void initialStkBaseForStkId(short InternalID) {
		database.beginTransaction();
		try {
			// Each data table is cleared together with its StkBaseDataInfo row (DataType) and
			// StkDataInfo row (Type), both using the same code.
			database.execSQL("DELETE FROM [StkBaseStock] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=17 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=17 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkBaseFinance] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseHolder] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=19 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=19 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkBaseDividend] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=25 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=25 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkBaseEPS] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=18 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=18 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkBaseMargin] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=20 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=20 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkBaseLegalPerson] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=21 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=21 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkBaseMonthlyIncome] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=22 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=22 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkBaseCountMonthlyIncome] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=23 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=23 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkBaseSeasonIncome] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=24 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=24 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkBaseMonthlyCoIncome] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=147 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=147 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkBaseCountMonthlyCoIncome] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=148 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=148 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkBaseBrokerInout] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=27 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=27 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkBaseAnalysis] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=28 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=28 AND InternalID=" + InternalID);

			// Both chart tables share type code 29.
			database.execSQL("DELETE FROM [StkBaseStockChart] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseStockChartSub] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=29 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=29 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkCompanyAsset] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=33 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=33 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkCompanyBalanceSheet] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=34 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=34 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkCompanyIncomeStatement] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=35 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=35 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkCompanyCashFlow] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=36 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=36 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkCompanyFinanceRate] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=37 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=37 AND InternalID=" + InternalID);

			// The five-forces tables and OpeIndicators are keyed by StockID, not InternalID.
			database.execSQL("DELETE FROM [FiveForcesAnalysisI] WHERE StockID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=49687 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49687 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [FiveForcesAnalysisII] WHERE StockID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=49688 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49688 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [FiveForcesAnalysisIII] WHERE StockID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=49689 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49689 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [FiveForcesAnalysisIV] WHERE StockID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=49690 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49690 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [FiveForcesAnalysisV] WHERE StockID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=49691 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49691 AND InternalID=" + InternalID);

			// OpeIndicators has no info rows to clear alongside it.
			database.execSQL("DELETE FROM [OpeIndicators] WHERE StockID=" + InternalID);

			database.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			database.endTransaction();
			KernelLog.d("StkBaseKernel", " initialStkBaseForStkId InternalID=" + InternalID);
		}
	}

	/**
	 * Removes the warrant basic info for one id. A failure is printed and rolled back, not
	 * rethrown.
	 */
	public void initialWarrantBasicForStkId(short iid) {
		database.beginTransaction();
		try {
			database.execSQL("DELETE FROM [WarrantBasicInfo] WHERE IID=" + iid);
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			database.endTransaction();
			KernelLog.d("StkBaseKernel", " initialWarrantBasicForStkId IlID=" + iid);
		}
	}

	/**
	 * Clears the ranking tables for one market and category in one transaction. A failure rolls
	 * everything back and is only printed.
	 */
	private void initialRankGroup(int MarketID, int CategoryID) {
		database.beginTransaction();
		try {
			database.execSQL("DELETE FROM [MarginTB] WHERE MarketID=" + MarketID + " AND CategoryID=" + CategoryID);
			// Info rows here are matched by DataType with InternalID 0, not by market and
			// category. Clearing any one group therefore drops the info record shared by all
			// groups of that type.
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=49 AND InternalID=0");
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49 AND MarketID=" + MarketID + " AND CategoryID=" + CategoryID);

			database.execSQL("DELETE FROM [LegalPersonTB] WHERE MarketID=" + MarketID + " AND CategoryID=" + CategoryID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=50 AND InternalID=0");
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=50 AND MarketID=" + MarketID + " AND CategoryID=" + CategoryID);

			database.execSQL("DELETE FROM [MonthlyIncomeTB] WHERE MarketID=" + MarketID + " AND CategoryID=" + CategoryID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=51 AND InternalID=0");
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=51 AND MarketID=" + MarketID + " AND CategoryID=" + CategoryID);

			database.execSQL("DELETE FROM [CountMonthlyIncomeTB] WHERE MarketID=" + MarketID + " AND CategoryID=" + CategoryID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=52 AND InternalID=0");
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=52 AND MarketID=" + MarketID + " AND CategoryID=" + CategoryID);

			database.execSQL("DELETE FROM [SeasonIncomeTB] WHERE MarketID=" + MarketID + " AND CategoryID=" + CategoryID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=53 AND InternalID=0");
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=53 AND MarketID=" + MarketID + " AND CategoryID=" + CategoryID);

			database.execSQL("DELETE FROM [MainPowerTB] WHERE MarketID=" + MarketID + " AND CategoryID=" + CategoryID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=54 AND InternalID=0");
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=54 AND MarketID=" + MarketID + " AND CategoryID=" + CategoryID);

			database.execSQL("DELETE FROM [DividendRightTB] WHERE MarketID=" + MarketID + " AND CategoryID=" + CategoryID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=56 AND InternalID=0");
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=56 AND MarketID=" + MarketID + " AND CategoryID=" + CategoryID);

			database.execSQL("DELETE FROM [WarrantTB] WHERE MarketID=" + MarketID + " AND CategoryID=" + CategoryID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=57 AND InternalID=0");
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=57 AND MarketID=" + MarketID + " AND CategoryID=" + CategoryID);

			database.execSQL("DELETE FROM [ProfitTB] WHERE MarketID=" + MarketID + " AND CategoryID=" + CategoryID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=58 AND InternalID=0");
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=58 AND MarketID=" + MarketID + " AND CategoryID=" + CategoryID);

			database.execSQL("DELETE FROM [ForeignTB] WHERE MarketID=" + MarketID + " AND CategoryID=" + CategoryID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=59 AND InternalID=0");
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=59 AND MarketID=" + MarketID + " AND CategoryID=" + CategoryID);

			// TotalTB and type 55 are cleared in full whatever the market and category passed in.
			database.execSQL("DELETE FROM [TotalTB]");
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=55");
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=55");

			database.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			database.endTransaction();
			KernelLog.d("StkBaseKernel", " initialRankGroup MarketID=" + MarketID + " AND CategoryID=" + CategoryID);
		}
	}

}
