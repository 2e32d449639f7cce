package com.syronex.kernel.fundamentalservicedata;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_PORTFOLIO_STOCK;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_MARGIN_SHORT;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_OFFERING_EPS;
import com.syronex.kernel.fundamentalservice.FS_StkBaseDataInfo;
import com.syronex.kernel.serviceapi.FS_READ_BASEDATA_BROKER_INOUT;
import com.syronex.kernel.serviceapi.FS_READ_SINGLE_BRANCH_DATA;
import com.syronex.kernel.serviceapi.FundamentalServiceRequestDefine;

/**
 * Reads and writes per-stock base data in SQLite tables. Each data kind has an info row keyed by
 * wInternalID and wDataType that carries its date and data code. Readers zero their date fields
 * and skip the detail tables when that row is missing.
 */
public class FS_StkBaseFileProcess {

	private static int brokerReadFailedCode = FundamentalServiceRequestDefine.BROKER_INOUT_READ_FILE_FAILED;
	private static int brokerNameFailedCode = FundamentalServiceRequestDefine.BROKER_INOUT_NAME_FAILED;
	private static int brokerNoDataCode = FundamentalServiceRequestDefine.BROKER_INOUT_NO_DATA;
	private static int brokerOkCode = FundamentalServiceRequestDefine.BROKER_INOUT_OK;
	/**
	 * Row count above which SaveBasedataEps deletes the oldest EPS years for a stock.
	 */
	private static int bufferSize = 128;
	private int dataCount;
	private SQLiteDatabase database;
	private final int fileVersion;

	public int ReadBasedataBrokerInout(int wInternalID,
	FS_READ_BASEDATA_BROKER_INOUT pBasedataBrokerInout) {
		FS_StkBaseDataInfo stkBaseDataInfo;
		FS_READ_SINGLE_BRANCH_DATA branchData = new FS_READ_SINGLE_BRANCH_DATA();

		try {
			boolean isFindData = false;

			stkBaseDataInfo = new FS_StkBaseDataInfo();

			stkBaseDataInfo.wInternalID = wInternalID;
			stkBaseDataInfo.wDataType = 27;
			isFindData = ReadStkBaseDataInfo(stkBaseDataInfo);

			// data date
			if (isFindData) {
				// wDate is packed as year*10000 + month*100 + day, in the form YYYYMMDD. The
				// division and the two remainders unpack it.
				pBasedataBrokerInout.wDataYear =
						(short) (stkBaseDataInfo.wDate / 10000);
				pBasedataBrokerInout.byDataMonth =
						(byte) (stkBaseDataInfo.wDate % 10000 / 100);
				pBasedataBrokerInout.byDataDay =
						(byte) (stkBaseDataInfo.wDate % 100);
			} else {
				pBasedataBrokerInout.wDataYear = 0;
				pBasedataBrokerInout.byDataMonth = 0;
				pBasedataBrokerInout.byDataDay = 0;
			}

			if (!isFindData) {
				pBasedataBrokerInout.byBuyCount = 0;
				pBasedataBrokerInout.bySellCount = 0;
				return brokerNoDataCode;
			}

			int i = 0;
			Cursor cursor = null;

			int maxBrokerCount = 0;

			// BuySell 0 rows fill Buy, ordered by DifVol descending so index 0 holds the largest.
			// byTopCount limits the query, and the loop also stops at 16 entries.
			cursor =
					database
							.rawQuery(
									"SELECT BrokerId, DifVol FROM [StkBaseBrokerInout] WHERE InternalID = "
											+ wInternalID
											+ " AND BuySell = 0 ORDER BY DifVol DESC LIMIT "
											+ (int) pBasedataBrokerInout.byTopCount, null);
			maxBrokerCount = cursor.getCount();
			if (maxBrokerCount > 0) {
				cursor.moveToFirst();
				for (i = 0; i < maxBrokerCount
						&& i < 16; i++) {
					branchData.dwInternalID = cursor.getShort(0);
					isFindData = ReadBranchData(branchData);
					// A broker id with no branch name aborts the whole read. The year is cleared
					// and the name-failure code is returned, while counts already set stay as they
					// are.
					if (!isFindData) {
						pBasedataBrokerInout.wDataYear = 0;
						pBasedataBrokerInout.Buy[i].dwDifVol = 0;
						return brokerNameFailedCode;
					} else {
						pBasedataBrokerInout.Buy[i].sBrokerName.setLength(0);
						pBasedataBrokerInout.Buy[i].sBrokerName
								.insert(0, branchData.sBranchName.toString());

						pBasedataBrokerInout.Buy[i].wBrokerId =
								(short) branchData.dwInternalID;
						pBasedataBrokerInout.Buy[i].dwDifVol = cursor.getInt(1);
					}
					cursor.moveToNext();
				}
				pBasedataBrokerInout.byBuyCount = (byte) i;
			} else {
				pBasedataBrokerInout.byBuyCount = 0;
			}
			cursor.close();

			// BuySell 1 rows fill Sell by the same rules as Buy.
			cursor =
					database
							.rawQuery(
									"SELECT BrokerId, DifVol FROM [StkBaseBrokerInout] WHERE InternalID = "
											+ wInternalID
											+ " AND BuySell = 1 ORDER BY DifVol DESC LIMIT "
											+ (int) pBasedataBrokerInout.byTopCount, null);
			maxBrokerCount = cursor.getCount();
			if (maxBrokerCount > 0) {
				cursor.moveToFirst();
				for (i = 0; i < maxBrokerCount
						&& i < 16; i++) {
					branchData.dwInternalID = cursor.getShort(0);
					isFindData = ReadBranchData(branchData);
					if (!isFindData) {
						pBasedataBrokerInout.wDataYear = 0;
						pBasedataBrokerInout.Sell[i].dwDifVol = 0;
						return brokerNameFailedCode;
					} else {
						pBasedataBrokerInout.Sell[i].sBrokerName.setLength(0);
						pBasedataBrokerInout.Sell[i].sBrokerName
								.insert(0, branchData.sBranchName.toString());
						pBasedataBrokerInout.Sell[i].wBrokerId =
								(short) branchData.dwInternalID;
						pBasedataBrokerInout.Sell[i].dwDifVol = cursor.getInt(1);
					}
					cursor.moveToNext();
				}
				pBasedataBrokerInout.bySellCount = (byte) i;
			} else {
				pBasedataBrokerInout.bySellCount = 0;
			}

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			return brokerReadFailedCode;
		} finally {
			// This runs on every exit, including the no-data and name-failure returns and after an
			// exception.
			KernelLog.d("StkBaseKernel",
							"ReadBasedataBrokerInout InternalID = " + wInternalID
									+ " BuyCount = " + (int) pBasedataBrokerInout.byBuyCount
									+ " SellCount = "
									+ (int) pBasedataBrokerInout.bySellCount);
		}

		return brokerOkCode;
	}

	public void ReadBasedataBaseAnalysis(int wInternalID,
	FS_READ_BASEDATA_ANALYSIS pBasedataBaseAnalysis) {
		Cursor cursor = null;

		try {
			FS_StkBaseDataInfo stkBaseDataInfo = new FS_StkBaseDataInfo();
			boolean isFindData = false;
			int maxRecords = 0;
			int i = 0;

			stkBaseDataInfo.wInternalID = wInternalID;
			stkBaseDataInfo.wDataType = 28;
			isFindData = ReadStkBaseDataInfo(stkBaseDataInfo);

			// data date
			if (isFindData) {
				pBasedataBaseAnalysis.dwDataCode = stkBaseDataInfo.wDate;
				pBasedataBaseAnalysis.wDataYear =
						(short) (stkBaseDataInfo.wDate / 10000);
				pBasedataBaseAnalysis.byDataMonth =
						(byte) (stkBaseDataInfo.wDate % 10000 / 100);
				pBasedataBaseAnalysis.byDataDay =
						(byte) (stkBaseDataInfo.wDate % 100);

				// byFlag keeps only the low 8 bits of the info data code.
				pBasedataBaseAnalysis.byFlag =
						(byte) stkBaseDataInfo.wDataCode;
			} else {
				pBasedataBaseAnalysis.dwDataCode = 0;
				pBasedataBaseAnalysis.wDataYear = 0;
				pBasedataBaseAnalysis.byDataMonth = 0;
				pBasedataBaseAnalysis.byDataDay = 0;

				pBasedataBaseAnalysis.byFlag = 0;
			}

			pBasedataBaseAnalysis.dwInternalId = wInternalID;

			if (isFindData) {
				cursor =
						database
								.rawQuery(
										"SELECT * FROM [StkBaseAnalysis] WHERE InternalID = "
												+ wInternalID + " ORDER BY StockId ASC ",
										null);

				maxRecords = cursor.getCount();
				if (maxRecords > 0) {
					// An existing Stock array is reused when there are 512 rows or fewer, and
					// slots that are still null are created below. More rows replace the array
					// with one sized to the row count.
					if (maxRecords > 512) {
						pBasedataBaseAnalysis.Stock =
								new FS_PORTFOLIO_STOCK[maxRecords];
					}

					cursor.moveToFirst();
					for (i = 0; i < maxRecords; i++) {
						if (pBasedataBaseAnalysis.Stock[pBasedataBaseAnalysis.wStockCount] == null) {
							pBasedataBaseAnalysis.Stock[pBasedataBaseAnalysis.wStockCount] =
									new FS_PORTFOLIO_STOCK();
						}

						// wStockCount is both the write slot and the result count, and it only
						// advances once i reaches wStartTop. Every row before wStartTop is
						// therefore written into the same slot and overwritten by the next one.
						// With wStartTop = 3 and a starting count of 0, rows 0 to 3 all land in
						// slot 0, which ends up holding row 3.
						pBasedataBaseAnalysis.Stock[pBasedataBaseAnalysis.wStockCount].wStockId =
								cursor.getShort(1);
						pBasedataBaseAnalysis.Stock[pBasedataBaseAnalysis.wStockCount].byCategory =
								(byte) cursor.getShort(2);
						pBasedataBaseAnalysis.Stock[pBasedataBaseAnalysis.wStockCount].wRate =
								cursor.getShort(3);
						pBasedataBaseAnalysis.Stock[pBasedataBaseAnalysis.wStockCount].dwFulfill =
								cursor.getInt(4);
						pBasedataBaseAnalysis.Stock[pBasedataBaseAnalysis.wStockCount].dwExpDate =
								cursor.getInt(5);
						pBasedataBaseAnalysis.Stock[pBasedataBaseAnalysis.wStockCount].dwClosePrice =
								cursor.getInt(6);
						pBasedataBaseAnalysis.Stock[pBasedataBaseAnalysis.wStockCount].lCall =
								cursor.getLong(7);
						pBasedataBaseAnalysis.Stock[pBasedataBaseAnalysis.wStockCount].wDelta =
								cursor.getShort(8);
						pBasedataBaseAnalysis.Stock[pBasedataBaseAnalysis.wStockCount].wAvolt =
								cursor.getShort(9);
						pBasedataBaseAnalysis.Stock[pBasedataBaseAnalysis.wStockCount].lAivolt =
								cursor.getLong(10);

						if (i >= pBasedataBaseAnalysis.wStartTop) {
							pBasedataBaseAnalysis.wStockCount++;
						}

						cursor.moveToNext();
					}
				}

				cursor.close();
			} else {
				pBasedataBaseAnalysis.wStockCount = 0;
			}
		} finally {
			KernelLog.d("StkBaseKernel",
							"ReadBasedataBaseAnalysis InternalID = " + wInternalID
									+ " Records = " + (int) pBasedataBaseAnalysis.wStockCount);
		}
	}

	public void ReadBasedataStockChart(int wInternalID,
	FS_READ_BASEDATA_STOCK_CHART pBasedataStockChart) {
		Cursor cursor = null;

		try {
			boolean isFindData = false;
			FS_StkBaseDataInfo stkBaseDataInfo = new FS_StkBaseDataInfo();
			boolean hasStockChartSub = false;

			stkBaseDataInfo.wInternalID = wInternalID;
			stkBaseDataInfo.wDataType = 29;
			isFindData = ReadStkBaseDataInfo(stkBaseDataInfo);

			// data date
			if (isFindData) {
				pBasedataStockChart.wDataYear =
						(short) (stkBaseDataInfo.wDate / 10000);
				pBasedataStockChart.byDataMonth =
						(byte) (stkBaseDataInfo.wDate % 10000 / 100);
				pBasedataStockChart.byDataDay =
						(byte) (stkBaseDataInfo.wDate % 100);
			} else {
				pBasedataStockChart.wDataYear = 0;
				pBasedataStockChart.byDataMonth = 0;
				pBasedataStockChart.byDataDay = 0;
			}

			pBasedataStockChart.dwInternalId = wInternalID;

			if (isFindData) {
				cursor =
						database.rawQuery(
								"SELECT * FROM [StkBaseStockChart] WHERE InternalID = "
										+ wInternalID, null);

				// Only the first StkBaseStockChart row is read. The StockId list is queried only
				// when that row exists.
				if (cursor.getCount() > 0) {
					hasStockChartSub = true;
					cursor.moveToFirst();
					pBasedataStockChart.dwExpDate = cursor.getInt(1);
					pBasedataStockChart.dwFulfill = cursor.getInt(2);
					pBasedataStockChart.wLimitMark = cursor.getShort(3);
					pBasedataStockChart.dwSetPrice = cursor.getInt(4);
					pBasedataStockChart.dwLimitPrice = cursor.getInt(5);
				} else {
					hasStockChartSub = false;
				}
				cursor.close();

				if (hasStockChartSub) {
					cursor =
							database
									.rawQuery(
											"SELECT StockId FROM [StkBaseStockChartSub] WHERE InternalID = "
													+ wInternalID, null);

					int maxRecords = 0;
					int i = 0;

					maxRecords = cursor.getCount();

					if (maxRecords > 0) {
						cursor.moveToFirst();
						// At most 512 ids are copied, whatever the row count.
						for (i = 0; i < maxRecords
								&& i < 512; i++) {
							pBasedataStockChart.StockId[i] = cursor.getShort(0);

							cursor.moveToNext();
						}

						pBasedataStockChart.byStockCount = (byte) i;
					}

					cursor.close();
				}
			} else {
				pBasedataStockChart.byStockCount = 0;
			}
		} finally {
			KernelLog.d("StkBaseKernel",
							"ReadBasedataStockChart InternalID = " + wInternalID
									+ " Records = " + (int) pBasedataStockChart.byStockCount);
		}
	}

	public void ReadBasedataMonthlyCoIncome(int wInternalID,
	FS_READ_BASEDATA_MONTHLY_COINCOME pBasedataMonthlyCoIncome) {
		Cursor cursor = null;

		try {
			boolean isFindData = false;
			FS_StkBaseDataInfo stkBaseDataInfo = new FS_StkBaseDataInfo();
			int maxRecords = 0;
			int i = 0;

			stkBaseDataInfo.wInternalID = wInternalID;
			stkBaseDataInfo.wDataType = 147;
			isFindData = ReadStkBaseDataInfo(stkBaseDataInfo);

			if (isFindData) {
				pBasedataMonthlyCoIncome.dwDataCode = stkBaseDataInfo.wDataCode;
			} else {
				pBasedataMonthlyCoIncome.dwDataCode = 0;
			}

			if (isFindData) {
				cursor =
						database
								.rawQuery(
										"SELECT * FROM [StkBaseMonthlyCoIncome] WHERE InternalID = "
												+ wInternalID
												+ " ORDER BY (Year*100)+Month DESC Limit 24",
										null);

				// Year*100+Month forms one sortable number, so December of one year sorts before
				// January of the next. The cursor runs newest first while the index counts down,
				// so with 5 rows the oldest month ends at index 0 and the newest at index 4.
				maxRecords = cursor.getCount();
				if (maxRecords > 0) {
					cursor.moveToFirst();
					// newest record goes last, so fill the array from the end
					for (int index = (maxRecords > 24 ? 24 : maxRecords) - 1; index >= 0; index--) {
						pBasedataMonthlyCoIncome.MonthlyCoIncome[index].wYear =
								cursor.getShort(1);
						pBasedataMonthlyCoIncome.MonthlyCoIncome[index].byMonth =
								(byte) cursor.getShort(2);
						pBasedataMonthlyCoIncome.MonthlyCoIncome[index].lIncome =
								cursor.getLong(3);
						pBasedataMonthlyCoIncome.MonthlyCoIncome[index].lIncomeGrowRate =
								cursor.getLong(4);
						pBasedataMonthlyCoIncome.MonthlyCoIncome[index].lLastIncomeGrowRate =
								cursor.getLong(5);

						i++;
						cursor.moveToNext();
					}

					pBasedataMonthlyCoIncome.nRecords = (short) i;
				}

				cursor.close();
			} else {
				pBasedataMonthlyCoIncome.nRecords = 0;
			}
		} finally {
			KernelLog.d("StkBaseKernel",
							"ReadBasedataMonthlyCoIncome InternalID = " + wInternalID
									+ " Records = " + (int) pBasedataMonthlyCoIncome.nRecords);
		}
	}

	public void ReadBasedataCountMonthlyCoIncome(int wInternalID,
	FS_READ_BASEDATA_COUNT_MONTHLY_COINCOME pCountMonthlyCoIncome) {
		Cursor cursor = null;

		try {
			boolean isFindData = false;
			FS_StkBaseDataInfo stkBaseDataInfo = new FS_StkBaseDataInfo();
			int maxRecords = 0;
			int i = 0;

			stkBaseDataInfo.wInternalID = wInternalID;
			stkBaseDataInfo.wDataType = 148;
			isFindData = ReadStkBaseDataInfo(stkBaseDataInfo);

			if (isFindData) {
				pCountMonthlyCoIncome.dwDataCode = stkBaseDataInfo.wDataCode;
			} else {
				pCountMonthlyCoIncome.dwDataCode = 0;
			}

			if (isFindData) {
				cursor =
						database
								.rawQuery(
										"SELECT * FROM [StkBaseCountMonthlyCoIncome] WHERE InternalID = "
												+ wInternalID
												+ " ORDER BY (Year*100)+Month DESC Limit 24",
										null);

				maxRecords = cursor.getCount();
				if (maxRecords > 0) {
					cursor.moveToFirst();

					// newest record goes last, so fill the array from the end
					for (int index = (maxRecords > 24 ? 24 : maxRecords) - 1; index >= 0; index--) {
						pCountMonthlyCoIncome.CountMonthlyCoIncome[index].wYear =
								cursor.getShort(1);
						pCountMonthlyCoIncome.CountMonthlyCoIncome[index].byMonth =
								(byte) cursor.getShort(2);
						pCountMonthlyCoIncome.CountMonthlyCoIncome[index].lYearIncome =
								cursor.getLong(3);
						pCountMonthlyCoIncome.CountMonthlyCoIncome[index].lLastIncomeGrowRate =
								cursor.getLong(4);
						pCountMonthlyCoIncome.CountMonthlyCoIncome[index].lStockPrice =
								cursor.getLong(5);

						i++;
						cursor.moveToNext();
					}

					pCountMonthlyCoIncome.nRecords = (short) i;
				}

				cursor.close();
			} else {
				pCountMonthlyCoIncome.nRecords = 0;
			}
		} finally {
			KernelLog.d("StkBaseKernel",
							"ReadBasedataCountMonthlyCoIncome InternalID = " + wInternalID
									+ " Records = " + (int) pCountMonthlyCoIncome.nRecords);
		}
	}

	public boolean SaveBasedataEps(FS_REPLY_BASEDATA_OFFERING_EPS pOfferingEps) {
		// ignore data older than 1989
		if (pOfferingEps.Eps[0].wYear < 1989) {
			return false;
		}

		boolean needSave = false;
		boolean needSqlite = false;
		boolean isSaved = false;
		FS_StkBaseDataInfo stkBaseDataInfo = null;
		boolean isFindData = false;

		stkBaseDataInfo = new FS_StkBaseDataInfo();
		stkBaseDataInfo.wInternalID = pOfferingEps.wInternalId;
		stkBaseDataInfo.wDataType = 18;
		isFindData = ReadStkBaseDataInfo(stkBaseDataInfo);

		// The info date decides the write. A different date trims and then inserts, and no info
		// row means insert without trimming. An equal date writes nothing, so the method returns
		// false and leaves the info untouched.
		if (isFindData) {
			if (stkBaseDataInfo.wDate != pOfferingEps.wDate) {
				needSave = true;
				needSqlite = true;
			} else {
				needSave = false;
				needSqlite = false;
			}
		} else {
			needSave = false;
			needSqlite = true;
		}

		// The trim and the inserts share one transaction. setTransactionSuccessful is reached even
		// when an insert fails and the loop breaks, so rows inserted before the failure are
		// committed.
		database.beginTransaction();
		try {
			if (needSave) {
				Cursor cursor = null;
				int recordCount = 0;

				cursor =
						database.rawQuery(
								"SELECT InternalID FROM [StkBaseEPS] WHERE InternalID = "
										+
										pOfferingEps.wInternalId, null);

				recordCount = cursor.getCount();
				recordCount += pOfferingEps.wCount;
				cursor.close();

				// Stored rows plus incoming rows are compared with bufferSize, and the excess sets
				// how many of this stock's oldest Year values are deleted. With 120 stored and 20
				// incoming, the 12 oldest years are removed before the insert.
				if (recordCount > bufferSize) {
					recordCount = recordCount - bufferSize;

					database.execSQL("DELETE FROM [StkBaseEPS] WHERE Year IN (SELECT Year FROM [StkBaseEPS] WHERE InternaliD = "
							+
							pOfferingEps.wInternalId
							+
							" ORDER BY Year LIMIT "
							+
							recordCount + ")");
				}
			}

			if (needSqlite) {
				ContentValues cw = new ContentValues();
				for (int i = 0; i < pOfferingEps.wCount; i++) {
					// Entries whose four values are all zero are skipped. If every entry is zero,
					// isSaved stays false and the info date is not advanced.
					if (pOfferingEps.Eps[i].wCashDividend != 0 || pOfferingEps.Eps[i].wProfit != 0
									|| pOfferingEps.Eps[i].wEPS != 0 || pOfferingEps.Eps[i].wAddPaidIn != 0)
					{
						cw.clear();
						cw.put("InternalID", (int) pOfferingEps.wInternalId);
						cw.put("Year", (int) pOfferingEps.Eps[i].wYear);
						cw.put("EPS", (int) pOfferingEps.Eps[i].wEPS);
						cw.put("CashDividend", (int) pOfferingEps.Eps[i].wCashDividend);
						cw.put("Profit", (int) pOfferingEps.Eps[i].wProfit);
						cw.put("AddPaidIn", (int) pOfferingEps.Eps[i].wAddPaidIn);

						long l = database.insert("StkBaseEPS", null, cw);

						if (l < 0) {
							isSaved = false;
							break;
						}
						isSaved = true;
					}
				}
			}

			// success
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();

			// save success
			if (isSaved) {
				// The info row gets the reply date only after the transaction has ended, and only
				// when isSaved. A later reply with the same date then writes nothing.
				UpdateStkBaseDataInfo(pOfferingEps.wInternalId,
						18,
						pOfferingEps.wDate, 0, 0);
			}

			KernelLog.d("StkBaseKernel", "SaveStkBaseDividend InternalID: "
							+ pOfferingEps.wInternalId);
		}

		return isSaved;
	}

	public void checkBasedataMarginShort(int dwStartDate, int dwEndDate,
	int wInternalId, int wDataType) {
		Cursor cursor = null;
		int recordCount = 0;

		cursor =
				database.rawQuery("SELECT * FROM [StkBaseMargin] WHERE"
						+ " InternalID = " + wInternalId	+ " AND DataType = " + wDataType +
						" AND Date >= " + dwStartDate + " AND Date <= " + dwEndDate + " ORDER BY Date ASC",
						null);

		recordCount = cursor.getCount();
		cursor.close();
		// When more than one row falls in the date range, all but the one with the latest Date are
		// deleted. With 3 rows, LIMIT 2 removes the two earliest and keeps the last.
		if (recordCount > 1) {
			KernelLog.d("StkBaseKernel", "checkBasedataMarginShort"
							+ " InternalID = " + wInternalId +	" StartDate = " + dwStartDate +
							" EndDate = " + dwEndDate + " Count = " + recordCount);

			database.execSQL("DELETE FROM [StkBaseMargin] WHERE"
									+ " InternalID = " + wInternalId	+ " AND DataType = " + wDataType +
									" AND Date >= " + dwStartDate + " AND Date <= " + dwEndDate +
									" ORDER BY Date ASC LIMIT " + (recordCount - 1));
		}
	}

	public boolean SaveBasedataMarginShort(
	FS_REPLY_BASEDATA_MARGIN_SHORT pBasedataMarginShort) {
		FS_StkBaseDataInfo stkBaseDataInfo = new FS_StkBaseDataInfo();
		int wDataType = 0;

		stkBaseDataInfo.wInternalID = pBasedataMarginShort.wInternalId;

		// Request type 0, 1 or 2 maps to info data type 20, 64 or 65, and any other value leaves
		// 0. The rows below store the raw request type in the DataType column, not the mapped
		// code.
		if (pBasedataMarginShort.wDataType == 0)
			wDataType = 20;
		else if (pBasedataMarginShort.wDataType == 1)
			wDataType = 64;
		else if (pBasedataMarginShort.wDataType == 2)
			wDataType = 65;

		stkBaseDataInfo.wDataType = wDataType;
		ReadStkBaseDataInfo(stkBaseDataInfo);

		int date = 0;
		boolean isSuccessful = false;

		database.beginTransaction();
		try {
			ContentValues cw = new ContentValues();

			for (int i = 0; i < pBasedataMarginShort.wRecordCount; i++) {
				date =
						pBasedataMarginShort.MarginShort[i].wYear * 10000
								+
								pBasedataMarginShort.MarginShort[i].byMonth * 100
								+
								pBasedataMarginShort.MarginShort[i].byDay;

				cw.clear();

				cw.put("InternalID", pBasedataMarginShort.wInternalId);
				cw.put("DataType", pBasedataMarginShort.wDataType);
				cw.put("Date", date);
				cw.put("MarginRemain",
						pBasedataMarginShort.MarginShort[i].dwMarginRemain);
				cw.put("ShortRemain",
						pBasedataMarginShort.MarginShort[i].dwShortRemain);
				cw.put("CounterBalance",
						pBasedataMarginShort.MarginShort[i].dwCounterBalance);
				cw.put("Limits", pBasedataMarginShort.MarginShort[i].dwLimit);

				// replace deletes any row that conflicts on a unique constraint before inserting,
				// so a resent date does not fail the save.
				long l =
						database.replace("StkBaseMargin", null, cw);
				// isSuccessful reflects only the last row written. It gates the info update in the
				// finally block, which runs after endTransaction and before the value is returned.
				if (l >= 0) {
					isSuccessful = true;
				} else {
					isSuccessful = false;
				}
			}

			// success
			database.setTransactionSuccessful();
			return isSuccessful;
		} finally {
			database.endTransaction();

			// save success
			if (isSuccessful)
				UpdateStkBaseDataInfo(
						pBasedataMarginShort.wInternalId,
						wDataType,
						pBasedataMarginShort.wDate,
						0,
						0);

			KernelLog.d("StkBaseKernel",
							"SaveBasedataMarginShort InternalID: "
									+ (int) pBasedataMarginShort.wInternalId
									+
									" RecordCoun = "
									+ (int) pBasedataMarginShort.wRecordCount);
		}
	}

	public void checkBasedataLegalPerson(int dwStartDate, int dwEndDate,
	int wInternalId, int wDataType) {
		Cursor cursor = null;
		int recordCount = 0;

		cursor =
				database.rawQuery("SELECT * FROM [StkBaseLegalPerson] WHERE"
						+ " InternalID = " + wInternalId	+ " AND DataType = " + wDataType +
						" AND Date >= " + dwStartDate + " AND Date <= " + dwEndDate + " ORDER BY Date ASC",
						null);

		recordCount = cursor.getCount();
		cursor.close();
		// Same rule as checkBasedataMarginShort: of several rows in the range, only the one with
		// the latest Date is kept.
		if (recordCount > 1) {
			KernelLog.d("StkBaseKernel", "checkBasedataLegalPerson"
							+ " InternalID = " + wInternalId	+ " StartDate = " + dwStartDate +
							" EndDate = " + dwEndDate + " Count = " + recordCount);

			database.execSQL("DELETE FROM [StkBaseLegalPerson] WHERE"
											+ " InternalID = " + wInternalId	+ " AND DataType = " + wDataType +
											" AND Date >= " + dwStartDate + " AND Date <= " + dwEndDate +
											" ORDER BY Date ASC LIMIT " + (recordCount - 1));
		}
	}

}
