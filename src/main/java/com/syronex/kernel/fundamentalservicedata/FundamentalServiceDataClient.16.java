package com.syronex.kernel.fundamentalservicedata;

import android.database.SQLException;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_RANKING;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_TREND_STOCK;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_STATUS;
import com.syronex.kernel.serviceapi.FS_READ_STOCK_TREND;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_DIVINTRST;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_JRDPERSON;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_MAIN_POW;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_PROFIT;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_TOTAL;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_WARRANT;

/**
 * Serves ranking and stock-trend reads from the local base file. It then asks the server for fresh
 * or missing pages through Request when the caller sets bSupply.
 */
public class FundamentalServiceDataClient extends BaseDataClient {
	static int sharedCounter;
	private Object pendingData = null;
	private int pendingCount2 = 0;
	int counter = 0;
	private FS_READ_BROKER_STATUS brokerStatus = null;
	private FS_StkBaseFileProcess baseFileProcess;

	/**
	 * On return, nRetV counts real rows only, with any trailing 0xFFFF end marker removed.
	 */
	private void requestMainPowerRanking(FS_STK_RANKING_MAIN_POW evRanking) {
		boolean fileExist = false;
		try {
			baseFileProcess.open();
			fileExist = baseFileProcess.ReadRankingMainPower(evRanking);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		// close() runs even after an SQLException. In that case fileExist stays false and no
		// request is sent.
		baseFileProcess.close();

		if (fileExist) {
			if (evRanking.input.bSupply)
			{
				FS_REQUEST_RANKING evRequest = new FS_REQUEST_RANKING();
				evRequest.bySubOption = 6;
				boolean bRequest = false;
				evRequest.byMarketId = evRanking.input.byMarketId;
				evRequest.wCategoryId = evRanking.input.wCategory;
				evRequest.bySort = evRanking.input.bySort;
				evRequest.bySortField = evRanking.input.bySortField;
				evRequest.byTopCount = (byte) 32;
				evRequest.wStartTop = evRanking.input.wStartTop;
				// Starts a full reload from rank 0 with data code -1 when nothing is cached or the
				// cached first rank is not the requested start. Short-circuit evaluation means
				// mainPow[0] is read only when nRetV is non-zero.
				if (evRanking.input.nRetV == 0
						|| evRanking.mainPow[0].wRank != evRanking.input.wStartTop) {
					evRequest.wStartTop = 0;
					evRequest.dwDataCode = -1;
					bRequest = true;
				} else {
					// 54 is 0x36, the same code the log line below uses for this ranking.
					if (isUpdateRequired(
							54,
							evRanking.input.byMarketId,
							evRanking.input.wCategory, 0,
							evRanking.input.bySort, evRanking.input.bySortField)) {
						bRequest = true;
						// A cached list is treated as complete when it holds all 300 rows or ends
						// with the 0xFFFF marker. Only then is the cached data code sent on. A
						// partial list without the marker falls back to a full reload.
						if (evRanking.input.nRetV == 300) {
							// When the cached data code's date is the current trade date,
							// lowNibble of the code is sent instead of the raw code.
							if (DataCodeToDate(evRanking.input.dwDataCode) == currentTradeDate()) {
								evRequest.dwDataCode = lowNibble(evRanking.input.dwDataCode);
							} else {
								evRequest.dwDataCode = evRanking.input.dwDataCode;
							}
						} else {
							// nRetV is at least 1 here because the zero case took the reload
							// branch, so nRetV - 1 is a valid index.
							if (evRanking.mainPow[evRanking.input.nRetV - 1].wInternalId == 0xFFFF) {
								if (DataCodeToDate(evRanking.input.dwDataCode) == currentTradeDate()) {
									evRequest.dwDataCode = lowNibble(evRanking.input.dwDataCode);
								} else {
									evRequest.dwDataCode = evRanking.input.dwDataCode;
								}
							} else {
								evRequest.wStartTop = 0;
								evRequest.dwDataCode = -1;
							}
						}
					}
				}

				if (bRequest) {
					if (evRequest.bySortField != 0x03) {
						if ((evRequest.wStartTop + 32) > 300) {
							// This runs only when the start is above 268, so 300 - wStartTop is
							// below 32 and fits in a byte. For example, a start of 288 gives a
							// count of 12.
							evRequest.byTopCount = (byte) (300 - evRequest.wStartTop);
						}
					}
					KernelLog.w("StkBaseKernel", "RankingMainPower = 0x36"
							+ " DataCode = " + evRequest.dwDataCode
							+ " StartTop = " + evRequest.wStartTop);
					// Pages through ranks in steps of 32 up to the 300-row cap. byTopCount is set
					// once before the loop, so every page uses that count. For example, a start of
					// 0 sends requests at 0, 32, … 288, which is ten requests.
					for (int i = evRequest.wStartTop; i < 300; i += 32) {
						evRequest.wStartTop = i;
						Request(3, evRequest);
					}
				}
			}
		}
		// Drop the trailing end-of-list marker entry
		if (evRanking.input.nRetV > 0) {
			if (evRanking.mainPow[evRanking.input.nRetV - 1].wInternalId == 0xFFFF) {
				--evRanking.input.nRetV;
			}
		}
	}

	private void requestTotalRanking(FS_STK_RANKING_TOTAL evRanking) {
		boolean fileExist = false;
		try {
			baseFileProcess.open();
			fileExist = baseFileProcess.ReadRankingTotal(evRanking);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();

		if (fileExist) {
			if (evRanking.bSupply) {
				FS_REQUEST_RANKING evRequest = new FS_REQUEST_RANKING();
				evRequest.bySubOption = 7;
				evRequest.byMarketType = 0;
				evRequest.byMarketId = 0;
				evRequest.wCategoryId = 0;
				evRequest.bySort = 0;
				evRequest.bySortField = 0;
				evRequest.byTopCount = 0;
				evRequest.wStartTop = 0;
				boolean bRequest = false;

				if (evRanking.RetV == 0) {
					bRequest = true;
					evRequest.dwDataCode = -1;
				} else {
					// 55 is 0x37, matching the log tag. Every other argument is zero because the
					// total ranking has no market, category or sort key.
					if (isUpdateRequired(
							55, 0, 0,
							0, (byte) 0, (byte) 0)) {
						bRequest = true;
						if(DataCodeToDate(evRanking.dwDataCode) == currentTradeDate()){
							evRequest.dwDataCode = lowNibble(evRanking.dwDataCode);
						}else{
							evRequest.dwDataCode = evRanking.dwDataCode;
						}
					}

				}

				// Logs on every call, including when no request follows.
				KernelLog.w("StkBaseKernel", "RankingTotal = 0x37"
						+ " DataCode = " + evRequest.dwDataCode);

				// The same request object is sent twice, first with market type 0 and then with
				// market type 1. The second send depends on mutating it after the first.
				if (bRequest) {
					Request(3, evRequest);

					evRequest.byMarketType = 1;
					Request(3, evRequest);
				}
			}
		}
	}

	/**
	 * Same paging and reload rules as the main-power ranking. In addition, zero-valued fields in
	 * the returned rows are replaced with a sentinel.
	 */
	private void requestDividendRightRanking(FS_STK_RANKING_DIVINTRST evRanking) {
		boolean fileExist = false;
		try {
			baseFileProcess.open();
			fileExist = baseFileProcess.ReadRankingDividendRight(evRanking);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();

		if (fileExist) {
			if (evRanking.input.bSupply)
			{
				FS_REQUEST_RANKING evRequest = new FS_REQUEST_RANKING();
				evRequest.bySubOption = 8;
				boolean bRequest = false;
				evRequest.byMarketId = evRanking.input.byMarketId;
				evRequest.wCategoryId = evRanking.input.wCategory;
				evRequest.bySort = evRanking.input.bySort;
				evRequest.bySortField = evRanking.input.bySortField;
				evRequest.byTopCount = (byte) 32;
				evRequest.wStartTop = evRanking.input.wStartTop;
				if (evRanking.input.nRetV == 0
						|| evRanking.divintrst[0].wRank != evRanking.input.wStartTop) {
					evRequest.wStartTop = 0;
					evRequest.dwDataCode = -1;
					bRequest = true;
				} else {
					// 56 is 0x38, matching the log tag for this ranking.
					if (isUpdateRequired(
							56,
							evRanking.input.byMarketId,
							evRanking.input.wCategory, 0,
							evRanking.input.bySort, evRanking.input.bySortField)) {
						bRequest = true;
						if (evRanking.input.nRetV == 300) {
							if (DataCodeToDate(evRanking.input.dwDataCode) == currentTradeDate()) {
								evRequest.dwDataCode = lowNibble(evRanking.input.dwDataCode);
							} else {
								evRequest.dwDataCode = evRanking.input.dwDataCode;
							}
						} else {
							if (evRanking.divintrst[evRanking.input.nRetV - 1].wInternalId == 0xFFFF) {
								if (DataCodeToDate(evRanking.input.dwDataCode) == currentTradeDate()) {
									evRequest.dwDataCode = lowNibble(evRanking.input.dwDataCode);
								} else {
									evRequest.dwDataCode = evRanking.input.dwDataCode;
								}
							} else {
								evRequest.wStartTop = 0;
								evRequest.dwDataCode = -1;
							}
						}
					}
				}

				if (bRequest) {
					if (evRequest.bySortField != 0x0C) {
						if ((evRequest.wStartTop + 32) > 300) {
							evRequest.byTopCount = (byte) (300 - evRequest.wStartTop);
						}
					}
					KernelLog.w("StkBaseKernel", "RankingDividendRight = 0x38"
							+ " DataCode = " + evRequest.dwDataCode
							+ " StartTop = " + evRequest.wStartTop);
					for (int i = evRequest.wStartTop; i < 300; i += 32) {
						evRequest.wStartTop = i;
						Request(3, evRequest);
					}
				}
			}
		}
		// Drop the trailing end-of-list marker entry
		if (evRanking.input.nRetV > 0) {
			if (evRanking.divintrst[evRanking.input.nRetV - 1].wInternalId == 0xFFFF) {
				--evRanking.input.nRetV;
			}
		}
		// Mark empty values with 0x80000000
		for (short wCtr = 0; wCtr < evRanking.input.nRetV; ++wCtr) {
			if (evRanking.divintrst[wCtr].dwExDate == 0)
				evRanking.divintrst[wCtr].dwExDate = 0x80000000;
			if (evRanking.divintrst[wCtr].dwExDate1 == 0)
				evRanking.divintrst[wCtr].dwExDate1 = 0x80000000;
			if (evRanking.divintrst[wCtr].dwExDivDate == 0)
				evRanking.divintrst[wCtr].dwExDivDate = 0x80000000;
			if (evRanking.divintrst[wCtr].dwMTDate == 0)
				evRanking.divintrst[wCtr].dwMTDate = 0x80000000;
			if (evRanking.divintrst[wCtr].dwNoReqD == 0)
				evRanking.divintrst[wCtr].dwNoReqD = 0x80000000;
			if (evRanking.divintrst[wCtr].dwSTKAMT == 0)
				evRanking.divintrst[wCtr].dwSTKAMT = 0x80000000;
			if (evRanking.divintrst[wCtr].dwBuyPrice == 0)
				evRanking.divintrst[wCtr].dwBuyPrice = 0x80000000;
			if (evRanking.divintrst[wCtr].dwBuyRate == 0)
				evRanking.divintrst[wCtr].dwBuyRate = 0x80000000;
			if (evRanking.divintrst[wCtr].dwDiv == 0)
				evRanking.divintrst[wCtr].dwDiv = 0x80000000;
			if (evRanking.divintrst[wCtr].dwPCTERN == 0)
				evRanking.divintrst[wCtr].dwPCTERN = 0x80000000;
			if (evRanking.divintrst[wCtr].dwPCTCPL == 0)
				evRanking.divintrst[wCtr].dwPCTCPL = 0x80000000;
		}
	}

	private void requestWarrantRanking(FS_STK_RANKING_WARRANT evRanking) {
		boolean fileExist = false;
		try {
			baseFileProcess.open();
			fileExist = baseFileProcess.ReadRankingWarrant(evRanking);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();

		if (fileExist) {
			if (evRanking.input.bSupply)
			{
				FS_REQUEST_RANKING evRequest = new FS_REQUEST_RANKING();
				evRequest.bySubOption = 9;

				evRequest.byMarketId = evRanking.input.byMarketId;

				evRequest.bySort = evRanking.input.bySort;
				evRequest.bySortField = evRanking.input.bySortField;
				evRequest.byTopCount = (byte) 32;
				evRequest.wStartTop = evRanking.input.wStartTop;
				// Unlike the other rankings, this one does not consult isUpdateRequired and always
				// sends requests. wCategoryId is never set here.
				if (evRanking.input.nRetV == 0
						|| evRanking.warrant[0].wRank != evRanking.input.wStartTop) {
					evRequest.wStartTop = 0;
					evRequest.dwDataCode = -1;
				} else {

					if (evRanking.input.nRetV == 300) {
						if (DataCodeToDate(evRanking.input.dwDataCode) == currentTradeDate()) {
							evRequest.dwDataCode = lowNibble(evRanking.input.dwDataCode);
						} else {
							evRequest.dwDataCode = evRanking.input.dwDataCode;
						}
					} else {
						if (evRanking.warrant[evRanking.input.nRetV - 1].wInternalId == 0xFFFF) {
							if (DataCodeToDate(evRanking.input.dwDataCode) == currentTradeDate()) {
								evRequest.dwDataCode = lowNibble(evRanking.input.dwDataCode);
							} else {
								evRequest.dwDataCode = evRanking.input.dwDataCode;
							}
						} else {
							evRequest.wStartTop = 0;
							evRequest.dwDataCode = -1;
						}
					}

				}

				// For sort field 0x0A the page count stays at 32 even near the 300 cap.
				if (evRequest.bySortField != 0x0A) {
					if ((evRequest.wStartTop + 32) > 300) {
						evRequest.byTopCount = (byte) (300 - evRequest.wStartTop);
					}
				}
				KernelLog.w("StkBaseKernel", "RankingWarrant = 0x39"
						+ " DataCode = " + evRequest.dwDataCode
						+ " StartTop = " + evRequest.wStartTop);
				for (int i = evRequest.wStartTop; i < 300; i += 32) {
					evRequest.wStartTop = i;
					Request(3, evRequest);
				}

			}
		}
		// Drop the trailing end-of-list marker entry
		if (evRanking.input.nRetV > 0) {
			if (evRanking.warrant[evRanking.input.nRetV - 1].wInternalId == 0xFFFF) {
				--evRanking.input.nRetV;
			}
		}
	}

	private void requestProfitRanking(FS_STK_RANKING_PROFIT evRanking) {
		boolean fileExist = false;
		try {
			baseFileProcess.open();
			fileExist = baseFileProcess.ReadRankingProfit(evRanking);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();

		if (fileExist) {
			if (evRanking.input.bSupply)
			{
				FS_REQUEST_RANKING evRequest = new FS_REQUEST_RANKING();
				evRequest.bySubOption = 10;

				evRequest.byMarketId = evRanking.input.byMarketId;
				evRequest.wCategoryId = evRanking.input.wCategory;
				evRequest.bySort = evRanking.input.bySort;
				evRequest.bySortField = evRanking.input.bySortField;
				evRequest.byTopCount = (byte) 32;
				evRequest.wStartTop = evRanking.input.wStartTop;
				if (evRanking.input.nRetV == 0
						|| evRanking.profit[0].wRank != evRanking.input.wStartTop) {
					evRequest.wStartTop = 0;
					evRequest.dwDataCode = -1;
				} else {
					if (evRanking.input.nRetV == 300) {
						if (DataCodeToDate(evRanking.input.dwDataCode) == currentTradeDate()) {
							evRequest.dwDataCode = lowNibble(evRanking.input.dwDataCode);
						} else {
							evRequest.dwDataCode = evRanking.input.dwDataCode;
						}
					} else {
						if (evRanking.profit[evRanking.input.nRetV - 1].wInternalId == 0xFFFF) {
							if (DataCodeToDate(evRanking.input.dwDataCode) == currentTradeDate()) {
								evRequest.dwDataCode = lowNibble(evRanking.input.dwDataCode);
							} else {
								evRequest.dwDataCode = evRanking.input.dwDataCode;
							}
						} else {
							evRequest.wStartTop = 0;
							evRequest.dwDataCode = -1;
						}
					}
				}

				// For sort field 0x0C the loop runs with an unclamped count. Other sort fields
				// clamp the last page and skip sending once the start reaches 300.
				if (evRequest.bySortField == 0x0C) {
					KernelLog.w("StkBaseKernel", "RankingProfit2 = 0x3A"
							+ " DataCode = " + evRequest.dwDataCode
							+ " StartTop = " + evRequest.wStartTop);
					for (int i = evRequest.wStartTop; i < 300; i += 32) {
						evRequest.wStartTop = i;
						Request(3, evRequest);
					}
				} else {
					if (evRequest.wStartTop < 300) {
						if ((evRequest.wStartTop + 32) > 300) {
							evRequest.byTopCount = (byte) (300 - evRequest.wStartTop);
						}
						KernelLog.w("StkBaseKernel", "RankingProfit1 = 0x3A"
								+ " DataCode = " + evRequest.dwDataCode
								+ " StartTop = " + evRequest.wStartTop);
						for (int i = evRequest.wStartTop; i < 300; i += 32) {
							evRequest.wStartTop = i;
							Request(3, evRequest);
						}
					}
				}
			}
		}
		// Drop the trailing end-of-list marker entry
		if (evRanking.input.nRetV > 0) {
			if (evRanking.profit[evRanking.input.nRetV - 1].wInternalId == 0xFFFF) {
				--evRanking.input.nRetV;
			}
		}
	}

	private void requestForeignRanking(FS_STK_RANKING_JRDPERSON evRanking) {
		boolean fileExist = false;
		try {
			baseFileProcess.open();
			fileExist = baseFileProcess.ReadRankingForeign(evRanking);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();

		if (fileExist) {
			if (evRanking.input.bSupply)
			{
				FS_REQUEST_RANKING evRequest = new FS_REQUEST_RANKING();
				evRequest.bySubOption = 11;

				boolean bRequest = false;
				evRequest.byMarketId = evRanking.input.byMarketId;
				evRequest.wCategoryId = evRanking.input.wCategory;
				evRequest.bySort = evRanking.input.bySort;
				evRequest.bySortField = evRanking.input.bySortField;
				evRequest.byTopCount = (byte) 32;
				evRequest.wStartTop = evRanking.input.wStartTop;
				if (evRanking.input.nRetV == 0
						|| evRanking.jrdPerson[0].wRank != evRanking.input.wStartTop) {
					evRequest.wStartTop = 0;
					evRequest.dwDataCode = -1;
					bRequest = true;
				} else {
					// 59 is 0x3B, matching the log tag for this ranking.
					if (isUpdateRequired(
							59,
							evRanking.input.byMarketId,
							evRanking.input.wCategory, 0,
							evRanking.input.bySort, evRanking.input.bySortField)) {
						bRequest = true;
						if (evRanking.input.nRetV == 300) {
							if (DataCodeToDate(evRanking.input.dwDataCode) == currentTradeDate()) {
								evRequest.dwDataCode = lowNibble(evRanking.input.dwDataCode);
							} else {
								evRequest.dwDataCode = evRanking.input.dwDataCode;
							}
						} else {
							if (evRanking.jrdPerson[evRanking.input.nRetV - 1].wInternalId == 0xFFFF) {
								if (DataCodeToDate(evRanking.input.dwDataCode) == currentTradeDate()) {
									evRequest.dwDataCode = lowNibble(evRanking.input.dwDataCode);
								} else {
									evRequest.dwDataCode = evRanking.input.dwDataCode;
								}
							} else {
								evRequest.wStartTop = 0;
								evRequest.dwDataCode = -1;
							}
						}
					}
				}

				if (bRequest) {
					// Sort field 6 keeps the count at 32.
					if (evRequest.bySortField != 6) {
						if ((evRequest.wStartTop + 32) > 300) {
							evRequest.byTopCount = (byte) (300 - evRequest.wStartTop);
						}
					}
					KernelLog.w("StkBaseKernel", "RankingForeign = 0x3B"
							+ " DataCode = " + evRequest.dwDataCode
							+ " StartTop = " + evRequest.wStartTop);
					// Only one request is sent, always from rank 0. The log and the count clamp
					// above still use the start computed before this reset.
					evRequest.wStartTop = 0;
					Request(3, evRequest);
				}
			}
		}
		// Drop the trailing end-of-list marker entry
		if (evRanking.input.nRetV > 0) {
			if (evRanking.jrdPerson[evRanking.input.nRetV - 1].wInternalId == 0xFFFF) {
				--evRanking.input.nRetV;
			}
		}
	}

	/**
	 * bRet stays false unless the base file was read and its data code is positive.
	 */
	private void handleStockTrend(FS_READ_STOCK_TREND evStkTrd) {
		evStkTrd.bRet = false;

		FS_READ_TREND_STOCK evTrendStock = new FS_READ_TREND_STOCK();
		evTrendStock.byServiceId = evStkTrd.byService;
		evTrendStock.wInternalId = evStkTrd.wStockSeq;
		boolean fileExist = false;
		try {
			baseFileProcess.open();
			fileExist = baseFileProcess.ReadTrendStock(evTrendStock);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();

		if (fileExist) {
			if ((evTrendStock.dwDataCode > 0)) {
				evStkTrd.bRet = true;

				// The eight slots are filled in a fixed order: month, gross, net, foreign, trust,
				// self, long, short.
				evStkTrd.itemStock[0].bExist = true;
				// A zero count counts as positive. byCont holds the magnitude, so -5 gives
				// bPositive false and byCont 5. A magnitude above 127 wraps when cast to byte.
				evStkTrd.itemStock[0].bPositive = ((evTrendStock.wMonthCnt >= 0) ? true
						: false);
				evStkTrd.itemStock[0].byCont = (byte) Math
						.abs(evTrendStock.wMonthCnt);
				evStkTrd.itemStock[0].wRank = evTrendStock.wMonthRank;

				evStkTrd.itemStock[1].bExist = true;
				evStkTrd.itemStock[1].bPositive = ((evTrendStock.wGrossCnt >= 0) ? true
						: false);
				evStkTrd.itemStock[1].byCont = (byte) Math
						.abs(evTrendStock.wGrossCnt);
				evStkTrd.itemStock[1].wRank = evTrendStock.wGrossRank;

				evStkTrd.itemStock[2].bExist = true;
				evStkTrd.itemStock[2].bPositive = ((evTrendStock.wNetCnt >= 0) ? true
						: false);
				evStkTrd.itemStock[2].byCont = (byte) Math
						.abs(evTrendStock.wNetCnt);
				evStkTrd.itemStock[2].wRank = evTrendStock.wNetRank;

				evStkTrd.itemStock[3].bExist = true;
				evStkTrd.itemStock[3].bPositive = ((evTrendStock.wForeignCnt >= 0) ? true
						: false);
				evStkTrd.itemStock[3].byCont = (byte) Math
						.abs(evTrendStock.wForeignCnt);
				evStkTrd.itemStock[3].wRank = evTrendStock.wForeignRank;

				evStkTrd.itemStock[4].bExist = true;
				evStkTrd.itemStock[4].bPositive = ((evTrendStock.wTrustCnt >= 0) ? true
						: false);
				evStkTrd.itemStock[4].byCont = (byte) Math
						.abs(evTrendStock.wTrustCnt);
				evStkTrd.itemStock[4].wRank = evTrendStock.wTrustRank;

				evStkTrd.itemStock[5].bExist = true;
				evStkTrd.itemStock[5].bPositive = ((evTrendStock.wSelfCnt >= 0) ? true
						: false);
				evStkTrd.itemStock[5].byCont = (byte) Math
						.abs(evTrendStock.wSelfCnt);
				evStkTrd.itemStock[5].wRank = evTrendStock.wSelfRank;

				evStkTrd.itemStock[6].bExist = true;
				evStkTrd.itemStock[6].bPositive = ((evTrendStock.wLongCnt >= 0) ? true
						: false);
				evStkTrd.itemStock[6].byCont = (byte) Math
						.abs(evTrendStock.wLongCnt);
				evStkTrd.itemStock[6].wRank = evTrendStock.wLongRank;

				evStkTrd.itemStock[7].bExist = true;
				evStkTrd.itemStock[7].bPositive = ((evTrendStock.wShortCnt >= 0) ? true
						: false);
				evStkTrd.itemStock[7].byCont = (byte) Math
						.abs(evTrendStock.wShortCnt);
				evStkTrd.itemStock[7].wRank = evTrendStock.wShortRank;
			}
		}

		// The request is sent even when nothing was read. It then carries whatever data code
		// evTrendStock holds.
		if (evStkTrd.bSupply) {
			FS_REQUEST_TREND_STOCK evRequest = new FS_REQUEST_TREND_STOCK();
			evRequest.bySubOption = 0x01;
			evRequest.wInternalId = evTrendStock.wInternalId;
			evRequest.dwDataCode = evTrendStock.dwDataCode;
			Request(4, evRequest);
		}
	}


}
