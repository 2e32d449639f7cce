package com.syronex.kernel.fundamentalservicedata;

import android.database.SQLException;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_BASEDATA_M568;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_FINANCIAL_STATEMENTS;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_RANKING;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_CMTH_INCOME;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_JRDPERSON;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_MARGIN;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_MTH_INCOME;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_SSN_INCOME;

// Reads stored company financial data and stock rankings, and asks the server for
// newer data when the stored data needs a supply.
public class FundamentalServiceDataClient extends BaseDataClient {
    private FS_StkBaseFileProcess baseFileProcess;
    static int requestCounter;

    private int pendingCount = 0;
    private int pendingCount2 = 0;
    int counter = 0;

    private short flags = 0;


    /**
     * Loads the stored cash flow for dwInternalId into data. A request is sent only when the store
     * sets bSupply and isUpdateRequired agrees for key 36.
     */
    private void requestCashFlowSupply(FS_READ_COMPANY_CASH_FLOW data) {
        try {
            baseFileProcess.open();
            baseFileProcess.ReadCompanyCashFlow(data.dwInternalId, data);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();

        if (data.bSupply) {
            // Key 36 is also the key used by requestCashFlowM568, so both paths ask the same
            // update check for this company.
            if (isUpdateRequired(36, 0, 0, data.dwInternalId, (byte) 0, (byte) 0)) {
				FS_REQUEST_FINANCIAL_STATEMENTS request = new FS_REQUEST_FINANCIAL_STATEMENTS();
				request.dwInternalId = data.dwInternalId;
				request.bySubOptionCount = 1;
				// Sub-type 4 goes with the sub0x4 slot. The data code says which stored version
				// the server should send newer data after.
				request.arrByteSubTypes[0] = 4;
				request.sub0x4 = data.dwDataCode;
				// Request type 2 carries financial-statement requests. The M568 methods below use
				// type 9.
				Request(2, request);
				KernelLog.w("StkBaseKernel", "CompanyCashFlow = 0x24 DataCode = " + request.sub0x4);
			}
        }
    }

    /**
     * Same flow as requestCashFlowSupply, for the finance rate, with key 37 and sub-type 5 in the
     * sub0x5 slot.
     */
    private void requestFinanceRateSupply(FS_READ_COMPANY_FINANCE_RATE data) {
        try {
            baseFileProcess.open();
            baseFileProcess.ReadCompanyFinanceRate(data.dwInternalId, data);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();

        if (data.bSupply) {
            // Key 37 is also used by requestFinanceRateM568.
            if (isUpdateRequired(37, 0, 0, data.dwInternalId, (byte) 0, (byte) 0)) {
				FS_REQUEST_FINANCIAL_STATEMENTS request = new FS_REQUEST_FINANCIAL_STATEMENTS();
				request.dwInternalId = data.dwInternalId;
				request.bySubOptionCount = 1;
				request.arrByteSubTypes[0] = 5;
				request.sub0x5 = data.dwDataCode;
				Request(2, request);
				KernelLog.w("StkBaseKernel", "CompanyFinanceRate = 0x25 DataCode = " + request.sub0x5);
			}
        }
    }

    /**
     * M568 request for assets, sent as request type 9 with sub-type 5. The update check uses key
     * 33.
     */
    private void requestAssetsM568(FS_READ_COMPANY_ASSETS data) {
        try {
            baseFileProcess.open();
            baseFileProcess.ReadCompanyAsset(data.dwInternalId, data);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();

        if (data.bSupply) {
            if (isUpdateRequired(33, 0, 0, data.dwInternalId, (byte) 0, (byte) 0)) {
				FS_REQUEST_BASEDATA_M568 request = new FS_REQUEST_BASEDATA_M568();
				request.dwInternalId = data.dwInternalId;
				request.bySubOptionCount = 1;
				request.arrByteSubTypes[0] = 5;
				request.sub0x5 = data.dwDataCode;
				Request(9, request);
                KernelLog.w("StkBaseKernel", "M568Assets = 0x95 InternalID: " + request.dwInternalId + " DataCode = " + request.sub0x5);
			}
        }
    }

    /**
     * M568 request for the balance sheet, with key 34 and sub-type 6.
     */
    private void requestBalanceSheetM568(FS_READ_COMPANY_BALANCE_SHEET data) {
        try {
            baseFileProcess.open();
            baseFileProcess.ReadCompanyBalanceSheet(data.dwInternalId, data);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();

        if (data.bSupply) {
            if (isUpdateRequired(34, 0, 0, data.dwInternalId, (byte) 0, (byte) 0)) {
				FS_REQUEST_BASEDATA_M568 request = new FS_REQUEST_BASEDATA_M568();
				request.dwInternalId = data.dwInternalId;
				request.bySubOptionCount = 1;
				request.arrByteSubTypes[0] = 6;
				request.sub0x6 = data.dwDataCode;
				Request(9, request);
				KernelLog.w("StkBaseKernel", "M568BalanceSheet = 0x96 DataCode = " + request.sub0x6);
            }
        }
    }

    /**
     * M568 request for the income statement, with key 35 and sub-type 7.
     */
    private void requestIncomeStatementM568(FS_READ_COMPANY_INCOME_STATEMENT data) {
        try {
            baseFileProcess.open();
            baseFileProcess.ReadCompanyIncomeStatement(data.dwInternalId, data);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();

        if (data.bSupply) {
            if (isUpdateRequired(35, 0, 0, data.dwInternalId, (byte) 0, (byte) 0)) {
				FS_REQUEST_BASEDATA_M568 request = new FS_REQUEST_BASEDATA_M568();
				request.dwInternalId = data.dwInternalId;
				request.bySubOptionCount = 1;
				request.arrByteSubTypes[0] = 7;
				request.sub0x7 = data.dwDataCode;
				Request(9, request);
				KernelLog.w("StkBaseKernel", "dM568IncomeStatement = 0x97 DataCode = " + request.sub0x7);
            }
        }
    }

    /**
     * M568 request for cash flow. It reads the same stored cash flow as requestCashFlowSupply, but
     * sends a type 9 request with sub-type 8.
     */
    private void requestCashFlowM568(FS_READ_COMPANY_CASH_FLOW data) {
        try {
            baseFileProcess.open();
            baseFileProcess.ReadCompanyCashFlow(data.dwInternalId, data);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();

        if (data.bSupply) {
            if (isUpdateRequired(36, 0, 0, data.dwInternalId, (byte) 0, (byte) 0)) {
				FS_REQUEST_BASEDATA_M568 request = new FS_REQUEST_BASEDATA_M568();
				request.dwInternalId = data.dwInternalId;
				request.bySubOptionCount = 1;
				request.arrByteSubTypes[0] = 8;
				request.sub0x8 = data.dwDataCode;
				Request(9, request);
				KernelLog.w("StkBaseKernel", "M568CashFlow = 0x98 DataCode = " + request.sub0x8);
			}
        }
    }

    /**
     * M568 request for the finance rate, with key 37 and sub-type 9.
     */
    private void requestFinanceRateM568(FS_READ_COMPANY_FINANCE_RATE data) {
        try {
            baseFileProcess.open();
            baseFileProcess.ReadCompanyFinanceRate(data.dwInternalId, data);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();

        if (data.bSupply) {
            if (isUpdateRequired(37, 0, 0, data.dwInternalId, (byte) 0, (byte) 0)) {
				FS_REQUEST_BASEDATA_M568 request = new FS_REQUEST_BASEDATA_M568();
				request.dwInternalId = data.dwInternalId;
				request.bySubOptionCount = 1;
				request.arrByteSubTypes[0] = 9;
				request.sub0x9 = data.dwDataCode;
				Request(9, request);
				KernelLog.w("StkBaseKernel", "M568FinanceRate = 0x99 DataCode = " + request.sub0x9);
			}
        }
    }

    /**
     * Reads the stored margin/short ranking page and, when the read returns true and the caller
     * set bSupply, asks the server for newer rows in chunks of 32, up to rank 300. The same
     * request object is reused for every chunk, with wStartTop overwritten on each pass.
     */
    private void requestRankingMargin(FS_STK_RANKING_MARGIN data) {
        boolean flag = false, flag1 = false;

        try {
            baseFileProcess.open();
            flag = baseFileProcess.ReadRankingMarginShort(data);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        // close is outside the try, so it also runs after a logged SQLException. The checks below
        // then work on whatever the read left in data.
        baseFileProcess.close();

        // No request is sent when the read returned false or threw. The trailing-row check below
        // still runs.
        if (flag && data.input.bSupply) {
            FS_REQUEST_RANKING request = new FS_REQUEST_RANKING();
            request.bySubOption = 1;
            request.byMarketId = data.input.byMarketId;
            request.wCategoryId = data.input.wCategory;
            request.bySort = data.input.bySort;

            request.bySortField = data.input.bySortField;
            // 32 rows per request. The loop steps by the same 32.
            request.byTopCount = 32;
            request.wStartTop = data.input.wStartTop;
            // A full reload from rank 0 with dwDataCode -1 happens when nothing was read, or when
            // the first stored row's rank differs from the requested start. Because nRetV == 0 is
            // tested first, nRetV is at least 1 in the branches below, so indexing nRetV - 1 stays
            // in range.
            if (data.input.nRetV == 0 || data.margin[0].wRank != data.input.wStartTop) {
                request.wStartTop = 0;
                request.dwDataCode = -1;
                flag1 = true;
            } else if (isUpdateRequired(49, data.input.byMarketId, data.input.wCategory, 0, data.input.bySort, data.input.bySortField)) {
                flag1 = true;
                // An incremental request, keyed by the stored data code, is sent only when the
                // page is full (300 rows) or the last row has wInternalId 65535. When the code's
                // date equals the current trade date, only lowNibble of it is sent. Any other
                // partial page falls back to a full reload from 0.
                if (data.input.nRetV == 300) {
                    if (DataCodeToDate(data.input.dwDataCode) == currentTradeDate())
                        request.dwDataCode = lowNibble(data.input.dwDataCode);
                    else
                        request.dwDataCode = data.input.dwDataCode;
                } else if (data.margin[(data.input.nRetV - 1)].wInternalId == 65535) {
                    if (DataCodeToDate(data.input.dwDataCode) == currentTradeDate())
                        request.dwDataCode = lowNibble(data.input.dwDataCode);
                    else
                        request.dwDataCode = data.input.dwDataCode;
                } else {
                    request.wStartTop = 0;
                    request.dwDataCode = -1;
                }
            }
            if (flag1) {
                // The last chunk is trimmed so the request ends at rank 300, except when
                // bySortField is 9. For example, a start of 280 gives byTopCount 20. A start of 0
                // gives 32, and that count is kept for every chunk.
                if (request.bySortField != 9 && request.wStartTop + 32 > 300)
                    request.byTopCount = (byte) (300 - request.wStartTop);
                KernelLog.w("StkBaseKernel", "RankingMarginShort = 0x31 DataCode = " + request.dwDataCode + " StartTop = " + request.wStartTop);
                // Sends one request per 32 ranks from the start. A start of 0 sends 10 requests,
                // at 0, 32, and so on up to 288. A start of 300 or more sends none.
                for (int i = request.wStartTop; i < 300; i += 32) {
                    request.wStartTop = i;
                    Request(3, request);
                }
            }
        }
        // This runs whether or not a request was sent. A last row with wInternalId 65535 is
        // dropped from the count the caller sees, and only one such row is dropped.
        if (data.input.nRetV > 0) {
            if (data.margin[(data.input.nRetV - 1)].wInternalId == 65535)
                data.input.nRetV--;
        }
    }

    /**
     * Same flow as requestRankingMargin, with sub-option 2, update key 50 and the jrdPerson rows.
     */
    private void requestRankingLegalPerson(FS_STK_RANKING_JRDPERSON data) {
        boolean flag = false, flag1 = false;

        try {
            baseFileProcess.open();
            flag = baseFileProcess.ReadRankingLegalPerson(data);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();

        if (flag && data.input.bSupply) {
            FS_REQUEST_RANKING request = new FS_REQUEST_RANKING();
            request.bySubOption = 2;
            request.byMarketId = data.input.byMarketId;
            request.wCategoryId = data.input.wCategory;
            request.bySort = data.input.bySort;

            request.bySortField = data.input.bySortField;
            request.byTopCount = 32;
            request.wStartTop = data.input.wStartTop;
            if (data.input.nRetV == 0 || data.jrdPerson[0].wRank != data.input.wStartTop) {
                request.wStartTop = 0;
                request.dwDataCode = -1;
                flag1 = true;
            } else if (isUpdateRequired(50, data.input.byMarketId, data.input.wCategory, 0, data.input.bySort, data.input.bySortField)) {
                flag1 = true;
                if (data.input.nRetV == 300) {
                    if (DataCodeToDate(data.input.dwDataCode) == currentTradeDate())
                        request.dwDataCode = lowNibble(data.input.dwDataCode);
                    else
                        request.dwDataCode = data.input.dwDataCode;
                } else if (data.jrdPerson[(data.input.nRetV - 1)].wInternalId == 65535) {
                    if (DataCodeToDate(data.input.dwDataCode) == currentTradeDate())
                        request.dwDataCode = lowNibble(data.input.dwDataCode);
                    else
                        request.dwDataCode = data.input.dwDataCode;
                } else {
                    request.wStartTop = 0;
                    request.dwDataCode = -1;
                }
            }
            if (flag1) {
                // Here the trim of the last chunk is skipped when bySortField is 6, not 9.
                if (request.bySortField != 6 && request.wStartTop + 32 > 300)
                    request.byTopCount = (byte) (300 - request.wStartTop);
                KernelLog.w("StkBaseKernel", "RankingLegalPerson = 0x32 DataCode = " + request.dwDataCode + " StartTop = " + request.wStartTop);
                for (int i = request.wStartTop; i < 300; i += 32) {
                    request.wStartTop = i;
                    Request(3, request);
                }
            }
        }
        // Drops one trailing wInternalId 65535 row from the count, as in requestRankingMargin.
        if (data.input.nRetV > 0) {
            if (data.jrdPerson[(data.input.nRetV - 1)].wInternalId == 65535)
                data.input.nRetV--;
        }
    }

    /**
     * Same flow as requestRankingMargin, with sub-option 3, update key 51 and the mthIncome rows.
     * The chunking step differs, as shown below.
     */
    private void requestRankingMonthlyIncome(FS_STK_RANKING_MTH_INCOME data) {
        boolean flag = false, flag1 = false;

        try {
            baseFileProcess.open();
            flag = baseFileProcess.ReadRankingMonthlyIncome(data);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();

        if (flag && data.input.bSupply) {
            FS_REQUEST_RANKING request = new FS_REQUEST_RANKING();
            request.bySubOption = 3;
            request.byMarketId = data.input.byMarketId;
            request.wCategoryId = data.input.wCategory;
            request.bySort = data.input.bySort;
            request.bySortField = data.input.bySortField;
            request.byTopCount = 32;
            request.wStartTop = data.input.wStartTop;
            if (data.input.nRetV == 0 || data.mthIncome[0].wRank != data.input.wStartTop) {
                request.wStartTop = 0;
                request.dwDataCode = -1;
                flag1 = true;
            } else if (isUpdateRequired(51, data.input.byMarketId, data.input.wCategory, 0, data.input.bySort, data.input.bySortField)) {
                flag1 = true;
                if (data.input.nRetV == 300) {
                    if (DataCodeToDate(data.input.dwDataCode) == currentTradeDate())
                        request.dwDataCode = lowNibble(data.input.dwDataCode);
                    else
                        request.dwDataCode = data.input.dwDataCode;
                } else if (data.mthIncome[(data.input.nRetV - 1)].wInternalId == 65535) {
                    if (DataCodeToDate(data.input.dwDataCode) == currentTradeDate())
                        request.dwDataCode = lowNibble(data.input.dwDataCode);
                    else
                        request.dwDataCode = data.input.dwDataCode;
                } else {
                    request.wStartTop = 0;
                    request.dwDataCode = -1;
                }
            }
            if (flag1) {
                // When bySortField is 12, chunks are sent with no trim of the last chunk. Any
                // other sort field trims the last chunk, and nothing is sent once the start
                // reaches 300.
                if (request.bySortField == 12) {
                    KernelLog.w("StkBaseKernel", "RankingMonthlyIncome2 = 0x33 DataCode = " + request.dwDataCode + " StartTop = " + request.wStartTop);
                    for (int i = request.wStartTop; i < 300; i += 32) {
                        request.wStartTop = i;
                        Request(3, request);
                    }
                } else if (request.wStartTop < 300) {
                    if (request.wStartTop + 32 > 300)
                        request.byTopCount = (byte) (300 - request.wStartTop);
                    KernelLog.w("StkBaseKernel", "RankingMonthlyIncome1 = 0x33 DataCode = " + request.dwDataCode + " StartTop = " + request.wStartTop);
                    for (int i = request.wStartTop; i < 300; i += 32) {
                        request.wStartTop = i;
                        Request(3, request);
                    }
                }
            }
        }
        if (data.input.nRetV > 0) {
            if (data.mthIncome[(data.input.nRetV - 1)].wInternalId == 65535)
                data.input.nRetV--;
        }
    }

    /**
     * Same flow as requestRankingMonthlyIncome, with sub-option 4, update key 52 and the
     * cmthIncome rows.
     */
    private void requestRankingCountMonthlyIncome(FS_STK_RANKING_CMTH_INCOME data) {
        boolean flag = false, flag1 = false;

        try {
            baseFileProcess.open();
            flag = baseFileProcess.ReadRankingCountMonthlyIncome(data);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();

        if (flag && data.input.bSupply) {
            FS_REQUEST_RANKING request = new FS_REQUEST_RANKING();
            request.bySubOption = 4;
            request.byMarketId = data.input.byMarketId;
            request.wCategoryId = data.input.wCategory;
            request.bySort = data.input.bySort;
            request.bySortField = data.input.bySortField;
            request.byTopCount = 32;
            request.wStartTop = data.input.wStartTop;
            if (data.input.nRetV == 0 || data.cmthIncome[0].wRank != data.input.wStartTop) {
                request.wStartTop = 0;
                request.dwDataCode = -1;
                flag1 = true;
            } else if (isUpdateRequired(52, data.input.byMarketId, data.input.wCategory, 0, data.input.bySort, data.input.bySortField)) {
                flag1 = true;
                if (data.input.nRetV == 300) {
                    if (DataCodeToDate(data.input.dwDataCode) == currentTradeDate())
                        request.dwDataCode = lowNibble(data.input.dwDataCode);
                    else
                        request.dwDataCode = data.input.dwDataCode;
                } else if (data.cmthIncome[(data.input.nRetV - 1)].wInternalId == 65535) {
                    if (DataCodeToDate(data.input.dwDataCode) == currentTradeDate())
                        request.dwDataCode = lowNibble(data.input.dwDataCode);
                    else
                        request.dwDataCode = data.input.dwDataCode;
                } else {
                    request.wStartTop = 0;
                    request.dwDataCode = -1;
                }
            }
            if (flag1) {
                // When bySortField is 12, the last chunk is not trimmed, as in
                // requestRankingMonthlyIncome.
                if (request.bySortField == 12) {
                    KernelLog.w("StkBaseKernel", "RankingCountMonthlyIncome2 = 0x34 DataCode = " + request.dwDataCode + " StartTop = " + request.wStartTop);
                    for (int i = request.wStartTop; i < 300; i += 32) {
                        request.wStartTop = i;
                        Request(3, request);
                    }
                } else if (request.wStartTop < 300) {
                    if (request.wStartTop + 32 > 300)
                        request.byTopCount = (byte) (300 - request.wStartTop);
                    KernelLog.w("StkBaseKernel", "RankingCountMonthlyIncome1 = 0x34 DataCode = " + request.dwDataCode + " StartTop = " + request.wStartTop);
                    for (int i = request.wStartTop; i < 300; i += 32) {
                        request.wStartTop = i;
                        Request(3, request);
                    }
                }
            }
        }
        if (data.input.nRetV > 0) {
            if (data.cmthIncome[(data.input.nRetV - 1)].wInternalId == 65535)
                data.input.nRetV--;
        }
    }

    /**
     * Same flow as requestRankingMonthlyIncome, with sub-option 5, update key 53 and the ssnIncome
     * rows.
     */
    private void requestRankingSeasonIncome(FS_STK_RANKING_SSN_INCOME data) {
        boolean flag = false, flag1 = false;

        try {
            baseFileProcess.open();
            flag = baseFileProcess.ReadRankingSeasonIncome(data);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();

        if (flag && data.input.bSupply) {
            FS_REQUEST_RANKING request = new FS_REQUEST_RANKING();
            request.bySubOption = 5;
            request.byMarketId = data.input.byMarketId;
            request.wCategoryId = data.input.wCategory;
            request.bySort = data.input.bySort;

            request.bySortField = data.input.bySortField;
            request.byTopCount = 32;
            request.wStartTop = data.input.wStartTop;
            if (data.input.nRetV == 0 || data.ssnIncome[0].wRank != data.input.wStartTop) {
                request.wStartTop = 0;
                request.dwDataCode = -1;
                flag1 = true;
            } else if (isUpdateRequired(53, data.input.byMarketId, data.input.wCategory, 0, data.input.bySort, data.input.bySortField)) {
                flag1 = true;
                if (data.input.nRetV == 300) {
                    if (DataCodeToDate(data.input.dwDataCode) == currentTradeDate())
                        request.dwDataCode = lowNibble(data.input.dwDataCode);
                    else
                        request.dwDataCode = data.input.dwDataCode;
                } else if (data.ssnIncome[(data.input.nRetV - 1)].wInternalId == 65535) {
                    if (DataCodeToDate(data.input.dwDataCode) == currentTradeDate())
                        request.dwDataCode = lowNibble(data.input.dwDataCode);
                    else
                        request.dwDataCode = data.input.dwDataCode;
                } else {
                    request.wStartTop = 0;
                    request.dwDataCode = -1;
                }
            }
            if (flag1) {
                // When bySortField is 12, the last chunk is not trimmed, as in
                // requestRankingMonthlyIncome.
                if (request.bySortField == 12) {
                    KernelLog.w("StkBaseKernel", "RankingSeasonIncome2 = 0x35 DataCode = " + request.dwDataCode + " StartTop = " + request.wStartTop);
                    for (int i = request.wStartTop; i < 300; i += 32) {
                        request.wStartTop = i;
                        Request(3, request);
                    }
                } else if (request.wStartTop < 300) {
                    if (request.wStartTop + 32 > 300)
                        request.byTopCount = (byte) (300 - request.wStartTop);
                    KernelLog.w("StkBaseKernel", "RankingSeasonIncome1 = 0x35 DataCode = " + request.dwDataCode + " StartTop = " + request.wStartTop);
                    for (int i = request.wStartTop; i < 300; i += 32) {
                        request.wStartTop = i;
                        Request(3, request);
                    }
                }
            }
        }
        if (data.input.nRetV > 0) {
            if (data.ssnIncome[(data.input.nRetV - 1)].wInternalId == 65535)
                data.input.nRetV--;
        }
    }
}
