package com.syronex.kernel.fundamentalservicedata;

import android.database.SQLException;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_BASEDATA;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_BASEDATA_M568;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_STATUS;

/**
 * Data client for monthly income base data. Each load reads the local store first, then requests
 * from the server only the year-month ranges still missing. All year-months are YYYYMM values,
 * e.g. 202403.
 */
public class FundamentalServiceDataClient extends BaseDataClient {

	static int sharedCount;
	/**
	 * Opened and closed around every local read in the load methods below.
	 */
	private FS_StkBaseFileProcess baseFileProcess;
	private int pendingCount2 = 0;
	int counter = 0;
	private FS_READ_BROKER_STATUS brokerStatus = null;


	/**
	 * Fills pSubData with monthly income for one instrument, identified by dwInternalId. When the
	 * local data is short or stale, it sends one or more requests using sub-type 0x06. The other
	 * load methods repeat these steps, so a change here usually belongs in all three.
	 */
	private void loadMonthlyIncome(FS_READ_BASEDATA_MONTHLY_INCOME pSubData) {
		int nTradeDate; /*最近日期*/
		long qwTradeYearMonth;
		long qwLastYearMonth;
		long qwYearMonth;
		long qwMinYearMonth;
		long qwEndYearMonth;
		long qwPrevYearMonth;
		short nWantRecords;
		short wMinStartYear;
		int nRecord = 0;
		FS_REQUEST_BASEDATA pReq = new FS_REQUEST_BASEDATA();
		boolean bForceLoop = true;

		// nTradeDate is YYYYMMDD. Dividing by 100 gives YYYYMM and dividing by 10000 gives the
		// year, e.g. 20240315 gives 202403 and 2024.
		nTradeDate = currentTradeDate();
		// qwTradeYearMonth is derived from the trade month with an offset of -1. It is the newest
		// month that is ever requested.
		qwTradeYearMonth = DateConvert.MonthDifToYearMonth(nTradeDate / 100, -1);

		// The wanted count is set before the local read because the read may overwrite nRecords
		// with the number of rows it found. nWantRecords keeps the original 24.
		pSubData.nRecords = 24;
		nWantRecords = pSubData.nRecords;
		// The start year is never earlier than six years before the trade year, e.g. 2024 - 6 =
		// 2018.
		wMinStartYear = (short) (nTradeDate / 10000 - 6);
		if (pSubData.wStartYear < wMinStartYear) {
			pSubData.wStartYear = wMinStartYear;
		}
		// The requested end is clamped so it never goes past qwTradeYearMonth.
		if ((pSubData.wEndYear * 100 + pSubData.byEndMonth) > qwTradeYearMonth) {
			pSubData.wEndYear = (short) (qwTradeYearMonth / 100);
			pSubData.byEndMonth = (byte) (qwTradeYearMonth % 100);
		}

		/*first query local data*/
		pSubData.dwDataCode = 0;
		try {
			// A failed read is only logged, so the code below works from whatever state the read
			// left in pSubData.
			baseFileProcess.open();
			baseFileProcess.ReadBasedataMonthlyIncome(pSubData.dwInternalId, pSubData);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		// close() runs after both a successful read and a caught SQLException.
		baseFileProcess.close();
		// When bSupply is false, nothing is requested from the server.
		if (!pSubData.bSupply)
			return;

		// qwYearMonth is the month of the newest local record, or 0 when there is none.
		if (pSubData.nRecords <= (short) 0)
			qwYearMonth = (long) 0;
		else
			qwYearMonth = pSubData.MonthlyIncome[pSubData.nRecords - 1].wYear * 100 + pSubData.MonthlyIncome[pSubData.nRecords - 1].byMonth;

		KernelLog.w("StkBaseKernel", "MonthlyIncome = 0x16 YearMonth = " + qwYearMonth +
				" TradeYearMonth " + qwTradeYearMonth + " Records = " + (int) pSubData.nRecords);
		// A request is needed when fewer than the wanted records are stored, or when the newest
		// one is older than qwTradeYearMonth.
		if (pSubData.nRecords < java.lang.Math.abs(nWantRecords) || qwYearMonth < qwTradeYearMonth) {
			pReq.dwInternalId = pSubData.dwInternalId;
			pReq.bySubOptionCount = 1;
			pReq.arrByteSubTypes[0] = 0x06;
			// The request carries the data code exactly as the local read left it. It was reset to
			// 0 just before the read.
			pReq.sub0x6.dwDataCode = pSubData.dwDataCode;
			// With no local data, the request covers the wanted number of months up to
			// qwTradeYearMonth.
			if (qwYearMonth == (long) 0) {
				//in case of no local data
				qwLastYearMonth = DateConvert.MonthDifToYearMonth((int) qwTradeYearMonth,
						-java.lang.Math.abs(nWantRecords));
				// Subtracting 600 from YYYYMM moves back six years to the same month, e.g. 202402
				// gives 201802. No request starts earlier than this.
				qwMinYearMonth = qwTradeYearMonth - 600;
				if (qwTradeYearMonth < qwMinYearMonth) {
					return;
				}
				if (qwLastYearMonth < qwMinYearMonth) {
					qwLastYearMonth = qwMinYearMonth;
				}

				// request in chunks of at most 64 months
				do {
					bForceLoop = true;
					nRecord = DateConvert.CountYearMonthLeap((int) qwLastYearMonth, (int) qwTradeYearMonth);
					// Each pass sends either a full chunk or the final remainder. Only a full
					// chunk clears bForceLoop, which makes the loop run again from the following
					// month.
					if (nRecord > 63) {
						pReq.sub0x6.wStartYear = (short) (qwLastYearMonth / 100);
						pReq.sub0x6.byStartPeriod = (byte) (qwLastYearMonth % 100);
						qwEndYearMonth = DateConvert.MonthDifToYearMonth((int) qwLastYearMonth, 63);
						pReq.sub0x6.wEndYear = (short) (qwEndYearMonth / 100);
						pReq.sub0x6.byEndPeriod = (byte) (qwEndYearMonth % 100);
						// The next chunk starts one month after this chunk ends. For example, a
						// start of 201803 gives an end of 202306 and a next start of 202307, so no
						// month is sent twice.
						qwLastYearMonth = DateConvert.MonthDifToYearMonth((int) qwEndYearMonth, 1);
						Request(1, pReq);
						bForceLoop = false;
					} else {
						pReq.sub0x6.wStartYear = (short) (qwLastYearMonth / 100);
						pReq.sub0x6.byStartPeriod = (byte) (qwLastYearMonth % 100);
						pReq.sub0x6.wEndYear = (short) (qwTradeYearMonth / 100);
						pReq.sub0x6.byEndPeriod = (byte) (qwTradeYearMonth % 100);
						Request(1, pReq);
					}
					KernelLog.w("StkBaseKernel", "MonthlyIncome1 StartYear = " + pReq.sub0x6.wStartYear +
							" StartPeriod " + (int) pReq.sub0x6.byStartPeriod +
							" EndYear = " + pReq.sub0x6.wEndYear +
							" EndPeriod = " + (int) pReq.sub0x6.byEndPeriod);
				} while (bForceLoop == false);

			} else {
				// Newer months are fetched only when local data ends before qwTradeYearMonth and
				// isUpdateRequired agrees. The backfill of earlier months below runs either way.
				if (qwYearMonth < qwTradeYearMonth && isUpdateRequired(22, 0, 0, pSubData.dwInternalId, (byte) 0, (byte) 0)) {
					KernelLog.w("StkBaseKernel", "MonthlyIncome2 Request");
					// The fetch resumes one month after the newest local record.
					qwLastYearMonth = DateConvert.MonthDifToYearMonth((int) qwYearMonth, 1);

					qwMinYearMonth = qwTradeYearMonth - 600;
					if (qwTradeYearMonth < qwMinYearMonth) {
						return;
					}
					if (qwLastYearMonth < qwMinYearMonth) {
						qwLastYearMonth = qwMinYearMonth;
					}

					do {
						bForceLoop = true;
						nRecord = DateConvert.CountYearMonthLeap((int) qwLastYearMonth, (int) qwTradeYearMonth);
						if (nRecord > 63) {
							pReq.sub0x6.wStartYear = (short) (qwLastYearMonth / 100);
							pReq.sub0x6.byStartPeriod = (byte) (qwLastYearMonth % 100);
							qwEndYearMonth = DateConvert.MonthDifToYearMonth((int) qwLastYearMonth, 63);
							pReq.sub0x6.wEndYear = (short) (qwEndYearMonth / 100);
							pReq.sub0x6.byEndPeriod = (byte) (qwEndYearMonth % 100);
							qwLastYearMonth = DateConvert.MonthDifToYearMonth((int) qwEndYearMonth, 1);
							Request(1, pReq);
							bForceLoop = false;
						} else {
							pReq.sub0x6.wStartYear = (short) (qwLastYearMonth / 100);
							pReq.sub0x6.byStartPeriod = (byte) (qwLastYearMonth % 100);
							pReq.sub0x6.wEndYear = (short) (qwTradeYearMonth / 100);
							pReq.sub0x6.byEndPeriod = (byte) (qwTradeYearMonth % 100);
							Request(1, pReq);
						}
						KernelLog.w("StkBaseKernel", "MonthlyIncome2 StartYear = " + pReq.sub0x6.wStartYear +
								" StartPeriod " + (int) pReq.sub0x6.byStartPeriod +
								" EndYear = " + pReq.sub0x6.wEndYear +
								" EndPeriod = " + (int) pReq.sub0x6.byEndPeriod);
					} while (bForceLoop == false);
				}
				/*Require earlier datas*/
				qwLastYearMonth = pSubData.wStartYear * 100 + pSubData.byStartMonth;
				// This branch runs only when local records exist, so index 0 holds the oldest one.
				// qwPrevYearMonth is derived from that record's month with an offset of -1.
				qwPrevYearMonth = DateConvert.MonthDifToYearMonth((int) (pSubData.MonthlyIncome[0].wYear * 100 + pSubData.MonthlyIncome[0].byMonth), -1);
				// The backfill runs only when the clamped start lies before the oldest local
				// month.
				if (qwLastYearMonth < qwPrevYearMonth) {
					qwMinYearMonth = qwTradeYearMonth - 600;
					// When the month before the oldest record is already earlier than the six-year
					// floor, there is nothing left to fetch and the method returns.
					if (qwPrevYearMonth < qwMinYearMonth) {
						return;
					}
					if (qwLastYearMonth < qwMinYearMonth) {
						qwLastYearMonth = qwMinYearMonth;
					}

					do {
						bForceLoop = true;
						nRecord = DateConvert.CountYearMonthLeap((int) qwLastYearMonth, (int) qwPrevYearMonth);
						if (nRecord > 63) {
							pReq.sub0x6.wStartYear = (short) (qwLastYearMonth / 100);
							pReq.sub0x6.byStartPeriod = (byte) (qwLastYearMonth % 100);
							qwEndYearMonth = DateConvert.MonthDifToYearMonth((int) qwLastYearMonth, 63);
							pReq.sub0x6.wEndYear = (short) (qwEndYearMonth / 100);
							pReq.sub0x6.byEndPeriod = (byte) (qwEndYearMonth % 100);
							qwLastYearMonth = DateConvert.MonthDifToYearMonth((int) qwEndYearMonth, 1);
							Request(1, pReq);
							bForceLoop = false;
						} else {
							pReq.sub0x6.wStartYear = (short) (qwLastYearMonth / 100);
							pReq.sub0x6.byStartPeriod = (byte) (qwLastYearMonth % 100);
							pReq.sub0x6.wEndYear = (short) (qwPrevYearMonth / 100);
							pReq.sub0x6.byEndPeriod = (byte) (qwPrevYearMonth % 100);
							Request(1, pReq);
						}
					} while (bForceLoop == false);
				}
			}
		}
	}

	/**
	 * Same steps as loadMonthlyIncome, but for the count variant. It reads through
	 * ReadBasedataCountMonthlyIncome, uses sub-type 0x07 and update key 23.
	 */
	private void loadCountMonthlyIncome(FS_READ_BASEDATA_COUNT_MONTHLY_INCOME pSubData) {
		int nTradeDate; /*最近日期*/
		long qwTradeYearMonth;
		long qwLastYearMonth;
		long qwYearMonth;
		long qwMinYearMonth;
		long qwEndYearMonth;
		long qwPrevYearMonth;
		short nWantRecords;
		short wMinStartYear;
		int nRecord = 0;
		FS_REQUEST_BASEDATA pReq = new FS_REQUEST_BASEDATA();
		boolean bForceLoop = true;


		nTradeDate = currentTradeDate();
		qwTradeYearMonth = DateConvert.MonthDifToYearMonth(nTradeDate / 100, -1);

		pSubData.nRecords = 24;
		nWantRecords = pSubData.nRecords;
		wMinStartYear = (short) (nTradeDate / 10000 - 6);
		if (pSubData.wStartYear < wMinStartYear) {
			pSubData.wStartYear = wMinStartYear;
		}
		if ((pSubData.wEndYear * 100 + pSubData.byEndMonth) > qwTradeYearMonth) {
			pSubData.wEndYear = (short) (qwTradeYearMonth / 100);
			pSubData.byEndMonth = (byte) (qwTradeYearMonth % 100);
		}

		/*first query local data*/
		pSubData.dwDataCode = 0;
		try {
			baseFileProcess.open();
			baseFileProcess.ReadBasedataCountMonthlyIncome(pSubData.dwInternalId, pSubData);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();
		if (!pSubData.bSupply)
			return;

		if (pSubData.nRecords <= (short) 0)
			qwYearMonth = (long) 0;
		else
			qwYearMonth = pSubData.CountMonthlyIncome[pSubData.nRecords - 1].wYear * 100 + pSubData.CountMonthlyIncome[pSubData.nRecords - 1].byMonth;

		KernelLog.w("StkBaseKernel", "CountMonthlyIncome = 0x17 YearMonth = " + qwYearMonth +
				" TradeYearMonth " + qwTradeYearMonth + " Records = " + (int) pSubData.nRecords);
		if (pSubData.nRecords < java.lang.Math.abs(nWantRecords) || qwYearMonth < qwTradeYearMonth) {
			pReq.dwInternalId = pSubData.dwInternalId;
			pReq.bySubOptionCount = 1;
			// Sub-type and the sub0x7 block must match. Using sub0x6 here would leave the sent
			// fields unset.
			pReq.arrByteSubTypes[0] = 0x07;
			pReq.sub0x7.dwDataCode = pSubData.dwDataCode;
			if (qwYearMonth == (long) 0) {
				//in case of no local data
				qwLastYearMonth = DateConvert.MonthDifToYearMonth((int) qwTradeYearMonth,
						-java.lang.Math.abs(nWantRecords));
				qwMinYearMonth = qwTradeYearMonth - 600;

				if (qwTradeYearMonth < qwMinYearMonth) {
					return;
				}
				if (qwLastYearMonth < qwMinYearMonth) {
					qwLastYearMonth = qwMinYearMonth;
				}
				// request in chunks of at most 64 months
				do {
					bForceLoop = true;
					nRecord = DateConvert.CountYearMonthLeap((int) qwLastYearMonth, (int) qwTradeYearMonth);
					if (nRecord > 63) {
						pReq.sub0x7.wStartYear = (short) (qwLastYearMonth / 100);
						pReq.sub0x7.byStartPeriod = (byte) (qwLastYearMonth % 100);
						qwEndYearMonth = DateConvert.MonthDifToYearMonth((int) qwLastYearMonth, 63);
						pReq.sub0x7.wEndYear = (short) (qwEndYearMonth / 100);
						pReq.sub0x7.byEndPeriod = (byte) (qwEndYearMonth % 100);
						qwLastYearMonth = DateConvert.MonthDifToYearMonth((int) qwEndYearMonth, 1);
						Request(1, pReq);
						bForceLoop = false;
					} else {
						pReq.sub0x7.wStartYear = (short) (qwLastYearMonth / 100);
						pReq.sub0x7.byStartPeriod = (byte) (qwLastYearMonth % 100);
						pReq.sub0x7.wEndYear = (short) (qwTradeYearMonth / 100);
						pReq.sub0x7.byEndPeriod = (byte) (qwTradeYearMonth % 100);
						Request(1, pReq);
					}
					KernelLog.w("StkBaseKernel", "CountMonthlyIncome1 StartYear = " + pReq.sub0x7.wStartYear +
							" StartPeriod " + (int) pReq.sub0x7.byStartPeriod +
							" EndYear = " + pReq.sub0x7.wEndYear +
							" EndPeriod = " + (int) pReq.sub0x7.byEndPeriod);
				} while (bForceLoop == false);

			} else {
				if (qwYearMonth < qwTradeYearMonth && isUpdateRequired(23, 0, 0, pSubData.dwInternalId, (byte) 0, (byte) 0)) {
					qwLastYearMonth = DateConvert.MonthDifToYearMonth((int) qwYearMonth, 1);

					qwMinYearMonth = qwTradeYearMonth - 600;
					if (qwTradeYearMonth < qwMinYearMonth) {
						return;
					}
					if (qwLastYearMonth < qwMinYearMonth) {
						qwLastYearMonth = qwMinYearMonth;
					}
					do {
						bForceLoop = true;
						nRecord = DateConvert.CountYearMonthLeap((int) qwLastYearMonth, (int) qwTradeYearMonth);
						if (nRecord > 63) {
							pReq.sub0x7.wStartYear = (short) (qwLastYearMonth / 100);
							pReq.sub0x7.byStartPeriod = (byte) (qwLastYearMonth % 100);
							qwEndYearMonth = DateConvert.MonthDifToYearMonth((int) qwLastYearMonth, 63);
							pReq.sub0x7.wEndYear = (short) (qwEndYearMonth / 100);
							pReq.sub0x7.byEndPeriod = (byte) (qwEndYearMonth % 100);
							qwLastYearMonth = DateConvert.MonthDifToYearMonth((int) qwEndYearMonth, 1);
							Request(1, pReq);
							bForceLoop = false;
						} else {
							pReq.sub0x7.wStartYear = (short) (qwLastYearMonth / 100);
							pReq.sub0x7.byStartPeriod = (byte) (qwLastYearMonth % 100);
							pReq.sub0x7.wEndYear = (short) (qwTradeYearMonth / 100);
							pReq.sub0x7.byEndPeriod = (byte) (qwTradeYearMonth % 100);
							Request(1, pReq);
						}
						KernelLog.w("StkBaseKernel", "CountMonthlyIncome2 StartYear = " + pReq.sub0x7.wStartYear +
								" StartPeriod " + (int) pReq.sub0x7.byStartPeriod +
								" EndYear = " + pReq.sub0x7.wEndYear +
								" EndPeriod = " + (int) pReq.sub0x7.byEndPeriod);
					} while (bForceLoop == false);
				}
				/*Require earlier datas*/
				qwLastYearMonth = pSubData.wStartYear * 100 + pSubData.byStartMonth;
				qwPrevYearMonth = DateConvert.MonthDifToYearMonth((int) (pSubData.CountMonthlyIncome[0].wYear * 100 + pSubData.CountMonthlyIncome[0].byMonth), -1);
				if (qwLastYearMonth < qwPrevYearMonth) {
					qwMinYearMonth = qwTradeYearMonth - 600;
					if (qwPrevYearMonth < qwMinYearMonth) {
						return;
					}
					if (qwLastYearMonth < qwMinYearMonth) {
						qwLastYearMonth = qwMinYearMonth;
					}
					do {
						bForceLoop = true;
						nRecord = DateConvert.CountYearMonthLeap((int) qwLastYearMonth, (int) qwPrevYearMonth);
						if (nRecord > 63) {
							pReq.sub0x7.wStartYear = (short) (qwLastYearMonth / 100);
							pReq.sub0x7.byStartPeriod = (byte) (qwLastYearMonth % 100);
							qwEndYearMonth = DateConvert.MonthDifToYearMonth((int) qwLastYearMonth, 63);
							pReq.sub0x7.wEndYear = (short) (qwEndYearMonth / 100);
							pReq.sub0x7.byEndPeriod = (byte) (qwEndYearMonth % 100);
							qwLastYearMonth = DateConvert.MonthDifToYearMonth((int) qwEndYearMonth, 1);
							Request(1, pReq);
							bForceLoop = false;
						} else {
							pReq.sub0x7.wStartYear = (short) (qwLastYearMonth / 100);
							pReq.sub0x7.byStartPeriod = (byte) (qwLastYearMonth % 100);
							pReq.sub0x7.wEndYear = (short) (qwPrevYearMonth / 100);
							pReq.sub0x7.byEndPeriod = (byte) (qwPrevYearMonth % 100);
							Request(1, pReq);
						}
						KernelLog.w("StkBaseKernel", "CountMonthlyIncome3 StartYear = " + pReq.sub0x7.wStartYear +
								" StartPeriod " + (int) pReq.sub0x7.byStartPeriod +
								" EndYear = " + pReq.sub0x7.wEndYear +
								" EndPeriod = " + (int) pReq.sub0x7.byEndPeriod);
					} while (bForceLoop == false);
				}
			}
		}
	}

	/**
	 * Same local read and range logic as loadCountMonthlyIncome, but the request is built as
	 * FS_REQUEST_BASEDATA_M568 with sub-type 0x01 and sent with Request(9, ...).
	 */
	private void loadM568CountMonthlyIncome(FS_READ_BASEDATA_COUNT_MONTHLY_INCOME pSubData) {
		int nTradeDate; /*最近日期*/
		long qwTradeYearMonth;
		long qwLastYearMonth;
		long qwYearMonth;
		long qwMinYearMonth;
		long qwEndYearMonth;
		long qwPrevYearMonth;
		short nWantRecords;
		short wMinStartYear;
		int nRecord = 0;
		FS_REQUEST_BASEDATA_M568 pReq = new FS_REQUEST_BASEDATA_M568();
		boolean bForceLoop = true;

		nTradeDate = currentTradeDate();
		qwTradeYearMonth = DateConvert.MonthDifToYearMonth(nTradeDate / 100, -1);

		pSubData.nRecords = 24;
		nWantRecords = pSubData.nRecords;
		wMinStartYear = (short) (nTradeDate / 10000 - 6);
		if (pSubData.wStartYear < wMinStartYear) {
			pSubData.wStartYear = wMinStartYear;
		}
		if ((pSubData.wEndYear * 100 + pSubData.byEndMonth) > qwTradeYearMonth) {
			pSubData.wEndYear = (short) (qwTradeYearMonth / 100);
			pSubData.byEndMonth = (byte) (qwTradeYearMonth % 100);
		}

		/*first query local data*/
		pSubData.dwDataCode = 0;
		try {
			baseFileProcess.open();
			baseFileProcess.ReadBasedataCountMonthlyIncome(pSubData.dwInternalId, pSubData);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();
		if (!pSubData.bSupply)
			return;

		if (pSubData.nRecords <= (short) 0)
			qwYearMonth = (long) 0;
		else
			qwYearMonth = pSubData.CountMonthlyIncome[pSubData.nRecords - 1].wYear * 100 + pSubData.CountMonthlyIncome[pSubData.nRecords - 1].byMonth;

		KernelLog.w("StkBaseKernel", "M568CountMonthlyIncome = 0x91 YearMonth = " + qwYearMonth +
				" TradeYearMonth " + qwTradeYearMonth + " Records = " + (int) pSubData.nRecords);
		if (pSubData.nRecords < java.lang.Math.abs(nWantRecords) || qwYearMonth < qwTradeYearMonth) {
			pReq.dwInternalId = pSubData.dwInternalId;
			pReq.bySubOptionCount = 1;
			// The fields filled below are in sub0x1, which matches this sub-type.
			pReq.arrByteSubTypes[0] = 0x01;
			pReq.sub0x1.dwDataCode = pSubData.dwDataCode;
			if (qwYearMonth == (long) 0) {

				//in case of no local data
				qwLastYearMonth = DateConvert.MonthDifToYearMonth((int) qwTradeYearMonth,
						-java.lang.Math.abs(nWantRecords));
				qwMinYearMonth = qwTradeYearMonth - 600;

				if (qwTradeYearMonth < qwMinYearMonth) {
					return;
				}
				if (qwLastYearMonth < qwMinYearMonth) {
					qwLastYearMonth = qwMinYearMonth;
				}

				// request in chunks of at most 64 months
				do {
					bForceLoop = true;
					nRecord = DateConvert.CountYearMonthLeap((int) qwLastYearMonth, (int) qwTradeYearMonth);
					if (nRecord > 63) {
						pReq.sub0x1.wStartYear = (short) (qwLastYearMonth / 100);
						pReq.sub0x1.byStartPeriod = (byte) (qwLastYearMonth % 100);
						qwEndYearMonth = DateConvert.MonthDifToYearMonth((int) qwLastYearMonth, 63);
						pReq.sub0x1.wEndYear = (short) (qwEndYearMonth / 100);
						pReq.sub0x1.byEndPeriod = (byte) (qwEndYearMonth % 100);
						qwLastYearMonth = DateConvert.MonthDifToYearMonth((int) qwEndYearMonth, 1);
						Request(9, pReq);
						bForceLoop = false;
					} else {
						pReq.sub0x1.wStartYear = (short) (qwLastYearMonth / 100);
						pReq.sub0x1.byStartPeriod = (byte) (qwLastYearMonth % 100);
						pReq.sub0x1.wEndYear = (short) (qwTradeYearMonth / 100);
						pReq.sub0x1.byEndPeriod = (byte) (qwTradeYearMonth % 100);
						Request(9, pReq);
					}
					KernelLog.w("StkBaseKernel", "CountMonthlyIncome1 StartYear = " + pReq.sub0x1.wStartYear +
							" StartPeriod " + (int) pReq.sub0x1.byStartPeriod +
							" EndYear = " + pReq.sub0x1.wEndYear +
							" EndPeriod = " + (int) pReq.sub0x1.byEndPeriod);
				} while (bForceLoop == false);

			} else {
				// This uses the same isUpdateRequired key, 23, as loadCountMonthlyIncome.
				if (qwYearMonth < qwTradeYearMonth && isUpdateRequired(23, 0, 0, pSubData.dwInternalId, (byte) 0, (byte) 0)) {
					qwLastYearMonth = DateConvert.MonthDifToYearMonth((int) qwYearMonth, 1);

					qwMinYearMonth = qwTradeYearMonth - 600;
					if (qwTradeYearMonth < qwMinYearMonth) {
						return;
					}
					if (qwLastYearMonth < qwMinYearMonth) {
						qwLastYearMonth = qwMinYearMonth;
					}

					do {
						bForceLoop = true;
						nRecord = DateConvert.CountYearMonthLeap((int) qwLastYearMonth, (int) qwTradeYearMonth);
						if (nRecord > 63) {
							pReq.sub0x1.wStartYear = (short) (qwLastYearMonth / 100);
							pReq.sub0x1.byStartPeriod = (byte) (qwLastYearMonth % 100);
							qwEndYearMonth = DateConvert.MonthDifToYearMonth((int) qwLastYearMonth, 63);
							pReq.sub0x1.wEndYear = (short) (qwEndYearMonth / 100);
							pReq.sub0x1.byEndPeriod = (byte) (qwEndYearMonth % 100);
							qwLastYearMonth = DateConvert.MonthDifToYearMonth((int) qwEndYearMonth, 1);
							Request(9, pReq);
							bForceLoop = false;
						} else {
							pReq.sub0x1.wStartYear = (short) (qwLastYearMonth / 100);
							pReq.sub0x1.byStartPeriod = (byte) (qwLastYearMonth % 100);
							pReq.sub0x1.wEndYear = (short) (qwTradeYearMonth / 100);
							pReq.sub0x1.byEndPeriod = (byte) (qwTradeYearMonth % 100);
							Request(9, pReq);
						}
						KernelLog.w("StkBaseKernel", "CountMonthlyIncome2 StartYear = " + pReq.sub0x1.wStartYear +
								" StartPeriod " + (int) pReq.sub0x1.byStartPeriod +
								" EndYear = " + pReq.sub0x1.wEndYear +
								" EndPeriod = " + (int) pReq.sub0x1.byEndPeriod);
					} while (bForceLoop == false);
				}
				/*Require earlier datas*/
				qwLastYearMonth = pSubData.wStartYear * 100 + pSubData.byStartMonth;
				qwPrevYearMonth = DateConvert.MonthDifToYearMonth((int) (pSubData.CountMonthlyIncome[0].wYear * 100 + pSubData.CountMonthlyIncome[0].byMonth), -1);
				if (qwLastYearMonth < qwPrevYearMonth) {
					qwMinYearMonth = qwTradeYearMonth - 600;
					if (qwPrevYearMonth < qwMinYearMonth) {
						return;
					}
					if (qwLastYearMonth < qwMinYearMonth) {
						qwLastYearMonth = qwMinYearMonth;
					}

					do {
						bForceLoop = true;
						nRecord = DateConvert.CountYearMonthLeap((int) qwLastYearMonth, (int) qwPrevYearMonth);
						if (nRecord > 63) {
							pReq.sub0x1.wStartYear = (short) (qwLastYearMonth / 100);
							pReq.sub0x1.byStartPeriod = (byte) (qwLastYearMonth % 100);
							qwEndYearMonth = DateConvert.MonthDifToYearMonth((int) qwLastYearMonth, 63);
							pReq.sub0x1.wEndYear = (short) (qwEndYearMonth / 100);
							pReq.sub0x1.byEndPeriod = (byte) (qwEndYearMonth % 100);
							qwLastYearMonth = DateConvert.MonthDifToYearMonth((int) qwEndYearMonth, 1);
							Request(9, pReq);
							bForceLoop = false;
						} else {
							pReq.sub0x1.wStartYear = (short) (qwLastYearMonth / 100);
							pReq.sub0x1.byStartPeriod = (byte) (qwLastYearMonth % 100);
							pReq.sub0x1.wEndYear = (short) (qwPrevYearMonth / 100);
							pReq.sub0x1.byEndPeriod = (byte) (qwPrevYearMonth % 100);
							Request(9, pReq);
						}
						KernelLog.w("StkBaseKernel", "CountMonthlyIncome3 StartYear = " + pReq.sub0x1.wStartYear +
								" StartPeriod " + (int) pReq.sub0x1.byStartPeriod +
								" EndYear = " + pReq.sub0x1.wEndYear +
								" EndPeriod = " + (int) pReq.sub0x1.byEndPeriod);
					} while (bForceLoop == false);
				}
			}
		}
	}
}
