package com.syronex.kernel.fundamentalservicedata;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_DIFF;

/**
 * Keeps a local SQLite cache of trend rankings, per-stock ranks, condition-search results and
 * moneykey diffs. Read methods fill the caller's structure in place. Trend numbers 3 to 7 tie each
 * table to its data code.
 */
@SuppressWarnings("unused")
public class FS_StkBaseFileProcess {
	private static int		bufferSize		= 128;
	private final int		fileVersion;
	private SQLiteDatabase	database;

	/**
	 * Loads the cached industries ranking for bySort. It returns false when no data code is cached
	 * or when the range no longer matches.
	 */
	public boolean ReadTrendIndustries(FS_READ_TREND_INDUSTRIES lpIndustries) {
		lpIndustries.dwDataCode = readTrendDataCode(6, -1, -1, -1,
				lpIndustries.bySort);
		// The range check still runs when there is no data code, and the result is false either
		// way.
		if (lpIndustries.dwDataCode == 0) {
			checkIndustriesRange(lpIndustries.range);
			return false;
		}

		try {
			// When the range check fails, all cached rankings and the Trend 6 data code are
			// deleted and dwDataCode is reported as 0, so the caller treats the cache as empty.
			if (!checkIndustriesRange(lpIndustries.range)) {
				// Range changed: drop the cached ranking and its data code
				database.execSQL("DELETE FROM [IndustriesTB]");
				database.execSQL("DELETE FROM [DataCodeTB] WHERE Trend=6");
				lpIndustries.dwDataCode = 0;
				return false;
			}

			Cursor c = database.rawQuery(
					"SELECT Rank, InternalId, Cnts, Value  FROM [IndustriesTB] WHERE Type = "
							+ lpIndustries.bySort + " ORDER BY Rank", null);
			int nCount = c.getCount();
			// byCount holds the full row count cast to byte, but at most 20 items are copied. For
			// example, 25 rows give byCount 25 with items 0 to 19 filled.
			lpIndustries.byCount = (byte) nCount;
			c.moveToFirst();
			for (int i = 0; i < nCount; i++) {
				if (i >= 20) {
					KernelLog.d("StkBaseKernel",
							"ReadTrendIndustries: Rank Num too big (" + nCount
									+ ")!");
					break;
				}
				lpIndustries.items[i].wInternalId = (short) c.getInt(1);
				lpIndustries.items[i].wPeriod = (short) c.getInt(2);
				lpIndustries.items[i].lValue = c.getInt(3);
				c.moveToNext();
			}
			c.close();

			// If any category in the range is 1023, the rows are returned once and then deleted
			// along with their data code.
			for (int i = 0; i < lpIndustries.range.count; i++) {
				if (lpIndustries.range.arrCategory[i].category == 1023) {
					database.execSQL("DELETE FROM [IndustriesTB]");
					database.execSQL("DELETE FROM [DataCodeTB] WHERE Trend=6");
					return true;
				}
			}
			return true;
		}
		finally {
			KernelLog.d("StkBaseKernel", "ReadTrendIndustry  RetV = true Count = "
					+ lpIndustries.byCount);
		}
	}

	/**
	 * Loads up to 20 mass-ranking items for the given trend, market and type.
	 */
	public boolean ReadTrendMass(FS_READ_TREND_MASS lpMass) {
		lpMass.dwDataCode = readTrendDataCode(7, lpMass.byTrend,
				lpMass.byMarketId, -1, lpMass.byType);
		if (lpMass.dwDataCode == 0) {
			return false;
		}

		boolean bRetV = true;
		try {
			Cursor c = database.rawQuery(
					"SELECT Rank, InternalId, Value FROM [MassTB] WHERE Trend = "
							+ lpMass.byTrend + " AND MarketId = "
							+ lpMass.byMarketId + " AND Type = "
							+ lpMass.byType + " ORDER BY Rank", null);
			int nCount = c.getCount();
			c.moveToFirst();
			// Items are placed by their Rank column, not by cursor order. At most 20 rows are
			// read, and no rows means false.
			for (int i = 0; i < nCount && i < 20; i++) {
				int nRank = c.getInt(0);
				lpMass.items[nRank].wInternalId = (short) c.getInt(1);
				lpMass.items[nRank].lValue = c.getInt(2);
				c.moveToNext();
			}
			if (nCount == 0) {
				bRetV = false;
			}
			c.close();
			return bRetV;
		}
		finally {
			KernelLog.d("StkBaseKernel", "ReadTrendMass  RetV = " + bRetV);
		}
	}

	/**
	 * Inserts or updates one stock's trend ranks, keyed by InternalId.
	 */
	public boolean SaveTrendStock(FS_READ_TREND_STOCK lpStock) {
		boolean Ret = true;
		int nDataCode = 0;

		// The lookup and the write share one transaction, so the data code check and the write
		// happen together.
		database.beginTransaction();
		try {
			Cursor c = database
					.rawQuery(
							"SELECT DataCode FROM [StockTB] WHERE InternalId = "
									+ lpStock.wInternalId, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				nDataCode = c.getInt(0);
			}
			c.close();
			// No row, or a stored DataCode of 0, is written as a new row. A row is rewritten only
			// when its data code differs, and an equal code skips the write.
			if (nDataCode == 0) { // New!
				ContentValues cv = new ContentValues();
				cv.clear();
				cv.put("InternalId", lpStock.wInternalId);
				cv.put("DataCode", lpStock.dwDataCode);
				cv.put("MonthRank", lpStock.wMonthRank);
				cv.put("MonthCnt", lpStock.wMonthCnt);
				cv.put("GrossRank", lpStock.wGrossRank);
				cv.put("GrossCnt", lpStock.wGrossCnt);
				cv.put("NetRank", lpStock.wNetRank);
				cv.put("NetCnt", lpStock.wNetCnt);
				cv.put("ForeignRank", lpStock.wForeignRank);
				cv.put("ForeignCnt", lpStock.wForeignCnt);
				cv.put("TrustRank", lpStock.wTrustRank);
				cv.put("TrustCnt", lpStock.wTrustCnt);
				cv.put("SelfRank", lpStock.wSelfRank);
				cv.put("SelfCnt", lpStock.wSelfCnt);
				cv.put("LongRank", lpStock.wLongRank);
				cv.put("LongCnt", lpStock.wLongCnt);
				cv.put("ShortRank", lpStock.wShortRank);
				cv.put("ShortCnt", lpStock.wShortCnt);
				// replace returns -1 on failure.
				long rc = database.replace("StockTB", null, cv);
				if (rc < 0) {
					Ret = false;
				}
			} else if (nDataCode != lpStock.dwDataCode) { // Update!
				String strCmd = "UPDATE [StockTB] SET DataCode = "
						+ lpStock.dwDataCode + ", " + "MonthRank="
						+ lpStock.wMonthRank + " ," + "MonthCnt="
						+ lpStock.wMonthCnt + "," + "GrossRank="
						+ lpStock.wGrossRank + "," + "GrossCnt="
						+ lpStock.wGrossCnt + "," + "NetRank="
						+ lpStock.wNetRank + "," + "NetCnt=" + lpStock.wNetCnt
						+ "," + "ForeignRank=" + lpStock.wForeignRank + ","
						+ "ForeignCnt=" + lpStock.wForeignCnt + ", "
						+ "TrustRank=" + lpStock.wTrustRank + "," + "TrustCnt="
						+ lpStock.wTrustCnt + "," + "SelfRank="
						+ lpStock.wSelfRank + "," + "SelfCnt="
						+ lpStock.wSelfCnt + "," + "LongRank="
						+ lpStock.wLongRank + "," + "LongCnt="
						+ lpStock.wLongCnt + "," + "ShortRank="
						+ lpStock.wShortRank + "," + "ShortCnt="
						+ lpStock.wShortCnt + " " + "WHERE InternalId="
						+ lpStock.wInternalId;
				database.execSQL(strCmd);
			}
			database.setTransactionSuccessful();
		}
		finally {
			database.endTransaction();
			KernelLog.d("StkBaseKernel", "SaveTrendStock  InternalId = "
					+ lpStock.wInternalId + " DataCode = " + lpStock.dwDataCode);
		}
		return Ret;
	}

	public boolean SaveTrendProfit(FS_READ_TREND_PROFIT lpStock) {
		// The data code for trend 3 is stored first. If that fails, nothing is inserted.
		if (!updateTrendDataCode(3, -1,
				lpStock.byMarketId, -1, -1, lpStock.dwDataCode)) {
			return false;
		}

		boolean Ret = true;

		database.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			// 6 types by 3 ranks gives 18 rows per market. They are inserted, not replaced.
			for (int i = 0; i < 6; i++) {
				for (int j = 0; j < 3; j++) {
					cv.clear();
					cv.put("MarketId", lpStock.byMarketId);
					cv.put("Type", i);
					cv.put("Rank", j);
					cv.put("InternalId", lpStock.items[i][j].wInternalId);
					cv.put("Value", lpStock.items[i][j].lValue);
					long rc = database.insert("TrendProfitTB", null, cv);
					if (rc < 0) {
						Ret = false;
						break;
					} else {
						Ret = true;
					}
				}
			}

			database.setTransactionSuccessful();
		}
		finally {
			database.endTransaction();
			KernelLog.d(
					"StkBaseKernel",
					"SaveTrendProfit  MarketId = " + lpStock.byMarketId
							+ " Type = " + lpStock.byType + " DataCode = "
							+ lpStock.dwDataCode);
		}
		return Ret;
	}

	public boolean SaveTrendChips(FS_READ_TREND_CHIPS lpStock) {
		if (!updateTrendDataCode(4, -1,
				lpStock.byMarketId, -1, -1, lpStock.dwDataCode)) {
			return false;
		}

		boolean Ret = true;

		database.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			// 8 types by 8 ranks gives 64 rows per market.
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					cv.clear();
					cv.put("MarketId", lpStock.byMarketId);
					cv.put("Type", i);
					cv.put("Rank", j);
					cv.put("InternalId", lpStock.items[i][j].wInternalId);
					cv.put("Value", lpStock.items[i][j].lValue);
					long rc = database.insert("ChipsTB", null, cv);
					if (rc < 0) {
						Ret = false;
						break;
					} else {
						Ret = true;
					}
				}
			}

			database.setTransactionSuccessful();
		}
		finally {
			database.endTransaction();
			KernelLog.d(
					"StkBaseKernel",
					"SaveTrendChips  MarketId = " + lpStock.byMarketId + " Type = "
							+ lpStock.byType + " DataCode = "
							+ lpStock.dwDataCode);
		}
		return Ret;
	}

	public boolean SaveTrendIndustry(FS_READ_TREND_INDUSTRY lpIndustry) {
		if (!updateTrendDataCode(5, -1,
				lpIndustry.byMarketId, lpIndustry.byCategoryId, -1,
				lpIndustry.dwDataCode)) {
			return false;
		}

		boolean Ret = true;

		database.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			// 64 rows are inserted per market and category, keyed by Type and Rank.
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					cv.clear();
					cv.put("MarketId", lpIndustry.byMarketId);
					cv.put("CategoryId", lpIndustry.byCategoryId);
					cv.put("Type", i);
					cv.put("Rank", j);
					cv.put("InternalId", lpIndustry.items[i][j].wInternalId);
					cv.put("Value", lpIndustry.items[i][j].lValue);
					long rc = database.insert("IndustryTB", null, cv);
					if (rc < 0) {
						Ret = false;
						break;
					} else {
						Ret = true;
					}
				}
			}

			database.setTransactionSuccessful();
		}
		finally {
			database.endTransaction();
			KernelLog.d(
					"StkBaseKernel",
					"SaveTrendIndustry  MarketId = " + lpIndustry.byMarketId
							+ " CategoryId = " + lpIndustry.byCategoryId
							+ " DataCode = " + lpIndustry.dwDataCode);
		}
		return Ret;
	}

	public boolean SaveTrendIndustries(FS_READ_TREND_INDUSTRIES lpIndustries) {
		boolean Ret = true;

		database.beginTransaction();
		if (!updateTrendDataCode(6, -1,
				-1, -1, lpIndustries.bySort, lpIndustries.dwDataCode)) {
			return false;
		}
		try {
			ContentValues cv = new ContentValues();
			// Rank is the item index, and only the first byCount items are stored.
			for (int i = 0; i < lpIndustries.byCount; i++) {
				cv.clear();
				cv.put("Type", lpIndustries.bySort);
				cv.put("Rank", i);
				cv.put("InternalId", lpIndustries.items[i].wInternalId);
				cv.put("Cnts", lpIndustries.items[i].wPeriod);
				cv.put("Value", lpIndustries.items[i].lValue);
				long rc = database.insert("IndustriesTB", null, cv);
				if (rc < 0) {
					Ret = false;
					break;
				} else {
					Ret = true;
				}
			}

			database.setTransactionSuccessful();
		}
		finally {
			database.endTransaction();
			KernelLog.d("StkBaseKernel", "SaveTrendIndustries  Count = "
					+ lpIndustries.byCount);
		}
		return Ret;
	}

	public boolean SaveTrendMass(FS_READ_TREND_MASS lpMass) {
		if (!updateTrendDataCode(7, -1,
				lpMass.byMarketId, -1, lpMass.byType, lpMass.dwDataCode)) {
			return false;
		}

		boolean Ret = true;

		database.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			// Exactly 20 rows are always inserted, whatever the item contents.
			for (int j = 0; j < 20; j++) {
				cv.clear();
				cv.put("Trend", lpMass.byTrend);
				cv.put("MarketId", lpMass.byMarketId);
				cv.put("Type", lpMass.byType);
				cv.put("Rank", j);
				cv.put("InternalId", lpMass.items[j].wInternalId);
				cv.put("Value", lpMass.items[j].lValue);
				long rc = database.insert("MassTB", null, cv);
				if (rc < 0) {
					Ret = false;
					break;
				} else {
					Ret = true;
				}
			}

			database.setTransactionSuccessful();
		}
		finally {
			database.endTransaction();
			KernelLog.d(
					"StkBaseKernel",
					"SaveTrendMass  Trend = " + lpMass.byTrend + " MarketId = "
							+ lpMass.byMarketId + " DataCode = "
							+ lpMass.dwDataCode);
		}
		return Ret;
	}

	/**
	 * Reads the result of the highest-numbered condition.
	 */
	public boolean ReadWisdomChoice(FS_READ_WISDOM_CHOICE lpChoice) {
		boolean bRetV = true;
		lpChoice.wTotalCnt = 0;

		try {
			Cursor c = database
					.rawQuery(
							"SELECT IsReply, Count, Stocks FROM [WisdomTB] "
									+ "WHERE ConditionNo = (SELECT MAX(ConditionNo) FROM [WisdomTB])",
							null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				// Only an answered condition (IsReply 1) fills the result. Otherwise wTotalCnt
				// stays 0 and the method still returns true.
				if (c.getInt(0) == 1) {
					lpChoice.wTotalCnt = (short) c.getInt(1);

					int nToKenCnt = 0;
					String strStocks = new String(c.getString(2));
					String[] strStock = strStocks.split(",");
					// Tokens past 1024 are dropped. A token that is not a short throws, which
					// makes the method return false with stocks partly filled.
					for (int i = 0; i < strStock.length; i++) {
						if (i >= 1024) {
							KernelLog
									.d("StkBaseKernel",
											" ReadWisdomChoice : Token Num arrived max!");
							break;
						}
						lpChoice.stocks[i] = Short.parseShort(strStock[i]
								.trim());
						nToKenCnt++;
					}
					// A mismatch between the stored Count and the parsed tokens is only logged,
					// and wTotalCnt keeps the stored Count.
					if (nToKenCnt != lpChoice.wTotalCnt) {
						KernelLog.d("StkBaseKernel", " ReadWisdomChoice : "
								+ "TotalCnt = " + lpChoice.wTotalCnt
								+ " ToKenCount = " + nToKenCnt);
					}
				}
			}
			c.close();
		}
		catch (Exception ex) {
			bRetV = false;
			ex.printStackTrace();
		}
		finally {
			KernelLog.d("StkBaseKernel", " ReadWisdomChoice " + "TotalCnt = "
					+ lpChoice.wTotalCnt + " bRetV = " + bRetV);
		}

		return bRetV;
	}

	/**
	 * Appends a new unanswered condition row with Count 0 and empty Stocks.
	 */
	public boolean AddNewWisdomChoiceCond() {
		boolean bRetV = true;
		int nIsReply = 0;
		int nCondNo = 0;

		database.beginTransaction();
		try {
			Cursor c = database
					.rawQuery(
							"SELECT ConditionNo, IsReply FROM [WisdomTB] "
									+ "WHERE ConditionNo = (SELECT MAX(ConditionNo) FROM [WisdomTB])",
							null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				nCondNo = c.getInt(0);
				nIsReply = c.getInt(1);
			}
			c.close();

			// ConditionNo above 5, or a latest condition that already has a reply, empties
			// WisdomTB and restarts numbering at 1. For example, a latest unanswered 5 gives 6,
			// and the call after that resets to 1.
			if (nCondNo > 5 || nIsReply == 1) {
				// 客戶端最多只能查詢5個條件式, 超過5個就把condition 全部清空重算
				nCondNo = 0;
				database.execSQL("DELETE FROM [WisdomTB]");
			}

			nCondNo++;
			ContentValues cv = new ContentValues();
			cv.clear();
			cv.put("ConditionNo", nCondNo);
			cv.put("IsReply", 0);
			cv.put("ReplyID", 0);
			cv.put("Count", 0);
			cv.put("Stocks", "");
			database.insert("WisdomTB", null, cv);

			database.setTransactionSuccessful();
		}
		catch (Exception ex) {
			bRetV = false;
			ex.printStackTrace();
		}
		finally {
			database.endTransaction();
			KernelLog.d("StkBaseKernel", " AddNewWisdomChoiceCond " + "CondNo = "
					+ nCondNo + " bRetV = " + bRetV);
		}

		return bRetV;
	}

	/**
	 * Fills eight rank/data/diff slots for one stock from DiffTB.
	 */
	public boolean ReadMoneykeyDiff(FS_READ_MONEYKEY_DIFF lpDiff) {
		boolean bRetV = false;

		try {
			Cursor c = database
					.rawQuery(
							"SELECT DataCode,MonthRank,MonthData,MonthDiff,GrossRank,GrossData,GrossDiff,"
									+ "NetRank,NetData,NetDiff,ProfitRank,ProfitData,ProfitDiff,ForeignRank,"
									+ "ForeignCnt,TrustRank,TrustCnt,SelfRank,SelfCnt,MainRank,MainCnt FROM [DiffTB] "
									+ "WHERE InternalId=" + lpDiff.wStkSeq,
							null);
			// With no row for wStkSeq, lpDiff is left as it was and false is returned.
			if (c.getCount() > 0) {
				c.moveToFirst();

				lpDiff.dwDataCode = c.getInt(0);

				lpDiff.arrRank[0] = (short) c.getInt(1);
				lpDiff.arrData[0] = c.getInt(2);
				lpDiff.arrDiff[0] = c.getInt(3);

				lpDiff.arrRank[1] = (short) c.getInt(4);
				lpDiff.arrData[1] = c.getInt(5);
				lpDiff.arrDiff[1] = c.getInt(6);

				lpDiff.arrRank[2] = (short) c.getInt(7);
				lpDiff.arrData[2] = c.getInt(8);
				lpDiff.arrDiff[2] = c.getInt(9);

				lpDiff.arrRank[3] = (short) c.getInt(10);
				lpDiff.arrData[3] = c.getInt(11);
				lpDiff.arrDiff[3] = c.getInt(12);

				// Slots 4 to 7 have a rank and a count but no diff column, so their diff is set to
				// Integer.MIN_VALUE.
				lpDiff.arrRank[4] = (short) c.getInt(13);
				lpDiff.arrData[4] = c.getInt(14);
				lpDiff.arrDiff[4] = Integer.MIN_VALUE;

				lpDiff.arrRank[5] = (short) c.getInt(15);
				lpDiff.arrData[5] = c.getInt(16);
				lpDiff.arrDiff[5] = Integer.MIN_VALUE;

				lpDiff.arrRank[6] = (short) c.getInt(17);
				lpDiff.arrData[6] = c.getInt(18);
				lpDiff.arrDiff[6] = Integer.MIN_VALUE;

				lpDiff.arrRank[7] = (short) c.getInt(19);
				lpDiff.arrData[7] = c.getInt(20);
				lpDiff.arrDiff[7] = Integer.MIN_VALUE;

				bRetV = true;
			}
			c.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			KernelLog.d("StkBaseKernel", " ReadMoneykeyDiff " + "DataCode = "
					+ lpDiff.dwDataCode + " bRetV = " + bRetV);
		}
		return bRetV;
	}
}
