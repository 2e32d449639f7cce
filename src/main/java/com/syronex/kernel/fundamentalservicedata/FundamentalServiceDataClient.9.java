package com.syronex.kernel.fundamentalservicedata;

import android.database.SQLException;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.FS_READ_STOCK_FINSTATE_DATA;

public class FundamentalServiceDataClient extends BaseDataClient
{
    static int requestCounter;
    private FS_StkBaseFileProcess baseFileProcess;
    private int pendingCount2 = 0;

    /**
     * Fills lpFin in place from five separately requested sections, chosen by bits of
     * lpFin.InfoFlag. Every StockStatement* array in lpFin must already hold at least 16 non-null
     * elements, because each section loop writes indices 0..15 without checking length or null.
     * RetV ends as 0 when every requested section returned at least one row with a nonzero year,
     * and 1 otherwise.
     */
    private void loadFinStateData2(FS_READ_STOCK_FINSTATE_DATA lpFin) {
        int i;
        boolean IsAssetRead, IsLiabilityRead, IsIncomeRead, IsCashFlowRead, IsFinRateRead;

        // RetV only ever moves from 0 to 1 below. Once one requested section comes back empty, a
        // later section that reads fine does not reset it, so it must start at 0 here.
        lpFin.RetV = 0;

        // The flag is read once, so every section test below sees the same bits for the whole
        // call.
        int nInfoFlag = lpFin.InfoFlag;
        // Read Dates First
        try {

            // baseFileProcess must be non-null before this method runs. It is opened and closed
            // within each call, so no file state is held between calls.
            baseFileProcess.open();
            // The date fields keep whatever values they held before the call when a SQLException
            // interrupts this block. A field assigned before the exception keeps its new value,
            // and the ones after it keep their old values.
            lpFin.FinStatementDate = baseFileProcess.ReadDataDate(33, lpFin.StkID);
            lpFin.StatementAssetDate = baseFileProcess.ReadDataDate(33, lpFin.StkID);
            lpFin.StatementLiabilityDate = baseFileProcess.ReadDataDate(34, lpFin.StkID);
            lpFin.StatementIncomeDate = baseFileProcess.ReadDataDate(35, lpFin.StkID);
            lpFin.StatementCashFlowDate = baseFileProcess.ReadDataDate(36, lpFin.StkID);
            lpFin.StatementFinRateDate = baseFileProcess.ReadDataDate(37, lpFin.StkID);
        } catch (SQLException e) {
            // A SQLException is logged and swallowed, so a failed date read does not stop the
            // statement requests below. It also does not change RetV.
            KernelLog.d("SQLException", e.toString());
        }
        // This call sits outside the try, so it still runs after a caught SQLException. Any other
        // exception thrown from the block skips it.
        baseFileProcess.close();

        // Bits 0x02..0x20 select asset, liability, income, cash flow and finance rate data
        if ((nInfoFlag & 0x3E) > 0) {
            // When none of bits 0x02..0x20 are set, the outer test skips everything, and all five
            // arrays keep the contents they had before the call. Bit 0x01 and bits above 0x20 are
            // never examined here.
            if ((nInfoFlag & 2) > 0) {
                // This becomes true as soon as any one of the 16 returned rows carries a nonzero
                // year. An all-empty response leaves it false.
                IsAssetRead = false;
                FS_READ_COMPANY_ASSETS rca = new FS_READ_COMPANY_ASSETS();
                rca.byServiceId = lpFin.Service;
                rca.dwInternalId = lpFin.StkID;
                rca.bSupply = lpFin.bSupply;
                // The request fills rca.Assets, and the loop below reads 16 entries from it. The
                // response array therefore needs at least 16 non-null elements.
                requestAssetsM568(rca);
                for (i = 0; i < 16; i++) {
                    // A year of 0 marks an empty slot in the response. Such a slot is written as a
                    // "no data" row rather than copied, so row i of the output always corresponds
                    // to slot i of the response.
                    if (rca.Assets[i].wDataYear != 0) {
                        lpFin.StockStatementAsset[i].AssetDateYear = rca.Assets[i].wDataYear;
                        // The season stored is one less than what DateConvert.MonthToSeason
                        // returns, narrowed to short.
                        lpFin.StockStatementAsset[i].AssetDateSeason = (short) (DateConvert.MonthToSeason(rca.Assets[i].byDataMonth) - 1);
                        lpFin.StockStatementAsset[i].AccountAndNoteReceivable = rca.Assets[i].dwRecvAccAndNote;
                        // Percent fields arrive as integers scaled by 1000 and are divided in
                        // float. For example, 25300 becomes 25.3f, and -1500 becomes -1.5f.
                        lpFin.StockStatementAsset[i].RateAccountAndNoteReceivable = (float)rca.Assets[i].dwRecvANPercent / (float)1000;
                        lpFin.StockStatementAsset[i].CashAndCashEquiv = rca.Assets[i].dwCash;
                        lpFin.StockStatementAsset[i].RateCashAndCashEquiv = (float)rca.Assets[i].dwCashPercent / (float)1000;
                        lpFin.StockStatementAsset[i].CurrentAsset = rca.Assets[i].dwFluidAsset;
                        lpFin.StockStatementAsset[i].RateCurrentAsset = (float)rca.Assets[i].dwFluidAssetPercent / (float)1000;
                        lpFin.StockStatementAsset[i].FixedAsset = rca.Assets[i].dwFixedAsset;
                        lpFin.StockStatementAsset[i].RateFixedAsset = (float)rca.Assets[i].dwFixedAssetPercent / (float)1000;
                        lpFin.StockStatementAsset[i].Inventory = rca.Assets[i].dwGoodKeptInStock;
                        lpFin.StockStatementAsset[i].RateInventory = (float)rca.Assets[i].dwGoodPercent / (float)1000;
                        lpFin.StockStatementAsset[i].LongTermInvestment = rca.Assets[i].dwLongTermInvest;
                        lpFin.StockStatementAsset[i].RateLongTermInvestment = (float)rca.Assets[i].dwLongTermInvestPercent / (float)1000;
                        lpFin.StockStatementAsset[i].ShortTermInvestment = rca.Assets[i].dwShortTermInvest;
                        lpFin.StockStatementAsset[i].RateShortTermInvestment = (float)rca.Assets[i].dwShortTermInvestPercent / (float)1000;
                        lpFin.StockStatementAsset[i].TotalAsset = rca.Assets[i].dwAssetAmount;
                        lpFin.StockStatementAsset[i].RateTotalAsset = (float)rca.Assets[i].dwAssetAmountPercent / (float)1000;
                        IsAssetRead = true;
                    } else {
                        // Empty rows use three sentinels: 32767 (Short.MAX_VALUE) for year and
                        // season, Integer.MIN_VALUE for amounts, and -2.1474836E09F for rates.
                        // Readers of these structures must test for these sentinel values, not for
                        // 0, because 0 is a legitimate amount or rate.
                        lpFin.StockStatementAsset[i].AssetDateYear = 32767;
                        lpFin.StockStatementAsset[i].AssetDateSeason = 32767;
                        lpFin.StockStatementAsset[i].AccountAndNoteReceivable = Integer.MIN_VALUE;
                        // The float literal rounds to exactly -2^31 (-2147483648f). Floats near
                        // 2^31 are 128 to 256 apart, so -2147483600 snaps to that neighbour. The
                        // rate sentinel therefore equals (float) Integer.MIN_VALUE.
                        lpFin.StockStatementAsset[i].RateAccountAndNoteReceivable = -2.1474836E09F;
                        lpFin.StockStatementAsset[i].CashAndCashEquiv = Integer.MIN_VALUE;
                        lpFin.StockStatementAsset[i].RateCashAndCashEquiv = -2.1474836E09F;
                        lpFin.StockStatementAsset[i].CurrentAsset = Integer.MIN_VALUE;
                        lpFin.StockStatementAsset[i].RateCurrentAsset = -2.1474836E09F;
                        lpFin.StockStatementAsset[i].FixedAsset = Integer.MIN_VALUE;
                        lpFin.StockStatementAsset[i].RateFixedAsset = -2.1474836E09F;
                        lpFin.StockStatementAsset[i].Inventory = Integer.MIN_VALUE;
                        lpFin.StockStatementAsset[i].RateInventory = -2.1474836E09F;
                        lpFin.StockStatementAsset[i].LongTermInvestment = Integer.MIN_VALUE;
                        lpFin.StockStatementAsset[i].RateLongTermInvestment = -2.1474836E09F;
                        lpFin.StockStatementAsset[i].ShortTermInvestment = Integer.MIN_VALUE;
                        lpFin.StockStatementAsset[i].RateShortTermInvestment = -2.1474836E09F;
                        lpFin.StockStatementAsset[i].TotalAsset = Integer.MIN_VALUE;
                        lpFin.StockStatementAsset[i].RateTotalAsset = -2.1474836E09F;
                    }
                }
                // This is reached only when the asset bit was requested and all 16 slots had year
                // 0.
                if (!IsAssetRead) {
                    lpFin.RetV = 1;
                }
            } else {
                // A section that was not requested is treated the same as one that came back
                // empty, so the block below resets it. The only difference is that RetV is not
                // set.
                IsAssetRead = false;
            }

            // Resetting all 16 rows here means a section left unrequested or returned empty never
            // exposes values from an earlier call on the same lpFin.
            if (!IsAssetRead) {
                for (i = 0; i < 16; i++) {
                    lpFin.StockStatementAsset[i].AssetDateYear = 32767;
                    lpFin.StockStatementAsset[i].AssetDateSeason = 32767;
                    lpFin.StockStatementAsset[i].AccountAndNoteReceivable = Integer.MIN_VALUE;
                    lpFin.StockStatementAsset[i].RateAccountAndNoteReceivable = -2.1474836E09F;
                    lpFin.StockStatementAsset[i].CashAndCashEquiv = Integer.MIN_VALUE;
                    lpFin.StockStatementAsset[i].RateCashAndCashEquiv = -2.1474836E09F;
                    lpFin.StockStatementAsset[i].CurrentAsset = Integer.MIN_VALUE;
                    lpFin.StockStatementAsset[i].RateCurrentAsset = -2.1474836E09F;
                    lpFin.StockStatementAsset[i].FixedAsset = Integer.MIN_VALUE;
                    lpFin.StockStatementAsset[i].RateFixedAsset = -2.1474836E09F;
                    lpFin.StockStatementAsset[i].Inventory = Integer.MIN_VALUE;
                    lpFin.StockStatementAsset[i].RateInventory = -2.1474836E09F;
                    lpFin.StockStatementAsset[i].LongTermInvestment = Integer.MIN_VALUE;
                    lpFin.StockStatementAsset[i].RateLongTermInvestment = -2.1474836E09F;
                    lpFin.StockStatementAsset[i].ShortTermInvestment = Integer.MIN_VALUE;
                    lpFin.StockStatementAsset[i].RateShortTermInvestment = -2.1474836E09F;
                    lpFin.StockStatementAsset[i].TotalAsset = Integer.MIN_VALUE;
                    lpFin.StockStatementAsset[i].RateTotalAsset = -2.1474836E09F;
                }
            }

            // The liability section follows the same request, copy and reset pattern as the asset
            // section. Its response is read from rcbs.BalanceSheet.
            if ((nInfoFlag & 4) > 0) {
                IsLiabilityRead = false;

                FS_READ_COMPANY_BALANCE_SHEET rcbs = new FS_READ_COMPANY_BALANCE_SHEET();
                rcbs.byServiceId = lpFin.Service;
                rcbs.dwInternalId = lpFin.StkID;
                rcbs.bSupply = lpFin.bSupply;
                requestBalanceSheetM568(rcbs);
                for (i = 0; i < 16; i++) {
                    if (rcbs.BalanceSheet[i].wDataYear != 0) {
                        lpFin.StockStatementLiability[i].LiabilityDateYear = rcbs.BalanceSheet[i].wDataYear;
                        lpFin.StockStatementLiability[i].LiabilityDateSeason = (short) (DateConvert.MonthToSeason(rcbs.BalanceSheet[i].byDataMonth) - 1);
                        lpFin.StockStatementLiability[i].AccountAndNotePayable = rcbs.BalanceSheet[i].dwPayAccAndNote;
                        lpFin.StockStatementLiability[i].RateAccountAndNotePayable = (float)rcbs.BalanceSheet[i].dwPayANPercent / (float)1000;
                        lpFin.StockStatementLiability[i].CurrentLiability = rcbs.BalanceSheet[i].dwFluidDebt;
                        lpFin.StockStatementLiability[i].RateCurrentLiability = (float)rcbs.BalanceSheet[i].dwFluidDebtPercent / (float)1000;
                        lpFin.StockStatementLiability[i].LongTermBorrowing = rcbs.BalanceSheet[i].dwLongBorrow;
                        lpFin.StockStatementLiability[i].RateLongTermBorrowing = (float)rcbs.BalanceSheet[i].dwLongBorrowPercent / (float)1000;
                        lpFin.StockStatementLiability[i].ShortTermBorrowing = rcbs.BalanceSheet[i].dwShortBorrow;
                        lpFin.StockStatementLiability[i].RateShortTermBorrowing = (float)rcbs.BalanceSheet[i].dwShortBorrowPercent / (float)1000;
                        // The l-prefixed fields are narrowed to int, which keeps only their low 32
                        // bits. A value outside the int range wraps and can change sign. For
                        // example, 2^31 becomes -2^31, which is the same as the amount sentinel.
                        lpFin.StockStatementLiability[i].StockholdersEquity = (int)rcbs.BalanceSheet[i].lRightsAmount;
                        lpFin.StockStatementLiability[i].RateStockholdersEquity = (float)rcbs.BalanceSheet[i].lRightsAmountPercent / (float)1000;
                        lpFin.StockStatementLiability[i].SurplusAndEarning = (int)rcbs.BalanceSheet[i].lAccAndProfit;
                        lpFin.StockStatementLiability[i].RateSurplusAndEarning = (float)rcbs.BalanceSheet[i].lAccAndProfitPercent / (float)1000;
                        lpFin.StockStatementLiability[i].TotalLiability = rcbs.BalanceSheet[i].dwBorrowAmount;
                        lpFin.StockStatementLiability[i].RateTotalLiability = (float)rcbs.BalanceSheet[i].dwBorrowAmountPercent / (float)1000;
                        lpFin.StockStatementLiability[i].LiabilityAndStockholdersEquity = rcbs.BalanceSheet[i].dwBorrowAndRights;
                        lpFin.StockStatementLiability[i].RateLiabilityAndStockholdersEquity = (float)rcbs.BalanceSheet[i].dwBorrowAndRightsPercent / (float)1000;
                        // Sum and RateSum are not filled from the response, so even a populated
                        // row carries the "no data" sentinels for them.
                        lpFin.StockStatementLiability[i].Sum = Integer.MIN_VALUE;
                        lpFin.StockStatementLiability[i].RateSum = -2.1474836E09F;

                        IsLiabilityRead = true;
                    } else {
                        lpFin.StockStatementLiability[i].LiabilityDateYear = 32767;
                        lpFin.StockStatementLiability[i].LiabilityDateSeason = 32767;
                        lpFin.StockStatementLiability[i].AccountAndNotePayable = Integer.MIN_VALUE;
                        lpFin.StockStatementLiability[i].RateAccountAndNotePayable = -2.1474836E09F;
                        lpFin.StockStatementLiability[i].CurrentLiability = Integer.MIN_VALUE;
                        lpFin.StockStatementLiability[i].RateCurrentLiability = -2.1474836E09F;
                        lpFin.StockStatementLiability[i].LongTermBorrowing = Integer.MIN_VALUE;
                        lpFin.StockStatementLiability[i].RateLongTermBorrowing = -2.1474836E09F;
                        lpFin.StockStatementLiability[i].ShortTermBorrowing = Integer.MIN_VALUE;
                        lpFin.StockStatementLiability[i].RateShortTermBorrowing = -2.1474836E09F;
                        lpFin.StockStatementLiability[i].StockholdersEquity = Integer.MIN_VALUE;
                        lpFin.StockStatementLiability[i].RateStockholdersEquity = -2.1474836E09F;
                        lpFin.StockStatementLiability[i].SurplusAndEarning = Integer.MIN_VALUE;
                        lpFin.StockStatementLiability[i].RateSurplusAndEarning = -2.1474836E09F;
                        lpFin.StockStatementLiability[i].TotalLiability = Integer.MIN_VALUE;
                        lpFin.StockStatementLiability[i].RateTotalLiability = -2.1474836E09F;
                        lpFin.StockStatementLiability[i].LiabilityAndStockholdersEquity = Integer.MIN_VALUE;
                        lpFin.StockStatementLiability[i].RateLiabilityAndStockholdersEquity = -2.1474836E09F;
                        lpFin.StockStatementLiability[i].Sum = Integer.MIN_VALUE;
                        lpFin.StockStatementLiability[i].RateSum = -2.1474836E09F;
                    }
                }
                // Unlike the other sections, this test has no braces. Only the RetV assignment
                // belongs to it.
                if (!IsLiabilityRead)
                    lpFin.RetV = 1;
            } else {
                IsLiabilityRead = false;
            }

            // Reaching this block with the liability bit set means every slot was empty. That also
            // holds for the later sections.
            if (!IsLiabilityRead) {
                for (i = 0; i < 16; i++) {
                    lpFin.StockStatementLiability[i].LiabilityDateYear = 32767;
                    lpFin.StockStatementLiability[i].LiabilityDateSeason = 32767;
                    lpFin.StockStatementLiability[i].AccountAndNotePayable = Integer.MIN_VALUE;
                    lpFin.StockStatementLiability[i].RateAccountAndNotePayable = -2.1474836E09F;
                    lpFin.StockStatementLiability[i].CurrentLiability = Integer.MIN_VALUE;
                    lpFin.StockStatementLiability[i].RateCurrentLiability = -2.1474836E09F;
                    lpFin.StockStatementLiability[i].LongTermBorrowing = Integer.MIN_VALUE;
                    lpFin.StockStatementLiability[i].RateLongTermBorrowing = -2.1474836E09F;
                    lpFin.StockStatementLiability[i].ShortTermBorrowing = Integer.MIN_VALUE;
                    lpFin.StockStatementLiability[i].RateShortTermBorrowing = -2.1474836E09F;
                    lpFin.StockStatementLiability[i].StockholdersEquity = Integer.MIN_VALUE;
                    lpFin.StockStatementLiability[i].RateStockholdersEquity = -2.1474836E09F;
                    lpFin.StockStatementLiability[i].SurplusAndEarning = Integer.MIN_VALUE;
                    lpFin.StockStatementLiability[i].RateSurplusAndEarning = -2.1474836E09F;
                    lpFin.StockStatementLiability[i].TotalLiability = Integer.MIN_VALUE;
                    lpFin.StockStatementLiability[i].RateTotalLiability = -2.1474836E09F;
                    lpFin.StockStatementLiability[i].LiabilityAndStockholdersEquity = Integer.MIN_VALUE;
                    lpFin.StockStatementLiability[i].RateLiabilityAndStockholdersEquity = -2.1474836E09F;
                    lpFin.StockStatementLiability[i].Sum = Integer.MIN_VALUE;
                    lpFin.StockStatementLiability[i].RateSum = -2.1474836E09F;
                }
            }

            if ((nInfoFlag & 8) > 0) {
                IsIncomeRead = false;

                // The income section reads rcis.IncomeStatement. Every amount field in this
                // section is narrowed from a long, so the wrap-around rule above applies to all of
                // them.
                FS_READ_COMPANY_INCOME_STATEMENT rcis = new FS_READ_COMPANY_INCOME_STATEMENT();
                rcis.byServiceId = lpFin.Service;
                rcis.dwInternalId = lpFin.StkID;
                rcis.bSupply = lpFin.bSupply;
                requestIncomeStatementM568(rcis);
                for (i = 0; i < 16; i++) {
                    if (rcis.IncomeStatement[i].wDataYear != 0) {
                        lpFin.StockStatementIncome[i].IncomeDateYear = rcis.IncomeStatement[i].wDataYear;
                        lpFin.StockStatementIncome[i].IncomeDateSeason = (short) (DateConvert.MonthToSeason(rcis.IncomeStatement[i].byDataMonth) - 1);
                        lpFin.StockStatementIncome[i].OperatingCost = (int)rcis.IncomeStatement[i].lT3200;
                        lpFin.StockStatementIncome[i].RateOperatingCost = (float)rcis.IncomeStatement[i].lRT3200 / (float)1000;
                        // EPS is copied as a narrowed integer with no division by 1000, unlike the
                        // Rate* fields. Any scaling it carries is passed through unchanged.
                        lpFin.StockStatementIncome[i].EPS = (int)rcis.IncomeStatement[i].lEPS;
                        lpFin.StockStatementIncome[i].OperatingGrossMargin = (int)rcis.IncomeStatement[i].lT3295;
                        lpFin.StockStatementIncome[i].RateOperatingGrossMargin = (float)rcis.IncomeStatement[i].lRT3295 / (float)1000;
                        lpFin.StockStatementIncome[i].OperatingIncome = (int)rcis.IncomeStatement[i].lBusinessProfit;
                        lpFin.StockStatementIncome[i].RateOperatingIncome = (float)rcis.IncomeStatement[i].lBusinessProfitPercent / (float)1000;
                        lpFin.StockStatementIncome[i].NetIncome = (int) rcis.IncomeStatement[i].lT3950;
                        lpFin.StockStatementIncome[i].RateNetIncome = (float)rcis.IncomeStatement[i].lRT3950 / (float)1000;
                        lpFin.StockStatementIncome[i].NetOperatingIncome = (int) rcis.IncomeStatement[i].lIncomeValue;
                        lpFin.StockStatementIncome[i].RateNetOperatingIncome = (float)rcis.IncomeStatement[i].lIncomeValuePercent / (float)1000;
                        lpFin.StockStatementIncome[i].InvestmentGain = (int) rcis.IncomeStatement[i].lInvestProfit;
                        lpFin.StockStatementIncome[i].RateInvestmentGain = (float)rcis.IncomeStatement[i].lInvestProfitPercent / (float)1000;
                        lpFin.StockStatementIncome[i].ForeignExchangeGain = (int) rcis.IncomeStatement[i].lS2;
                        lpFin.StockStatementIncome[i].RateForeignExchangeGain = (float)rcis.IncomeStatement[i].lRS2 / (float)1000;
                        lpFin.StockStatementIncome[i].SaleOfAssetGain = (int) rcis.IncomeStatement[i].lActionProfit;
                        lpFin.StockStatementIncome[i].RateSaleOfAssetGain = (float)rcis.IncomeStatement[i].lActionProfitPercent / (float)1000;
                        // The income response does not carry these five fields. Even a row with a
                        // real year therefore reports them as "no data".
                        lpFin.StockStatementIncome[i].OperatingCash = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateOperatingCash = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].InterestIncome = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateInterestIncome = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].InterestExpense = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateInterestExpense = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].PreTaxIncome = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RatePreTaxIncome = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].IncomeTax = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateIncomeTax = -2.1474836E09F;

                        IsIncomeRead = true;
                    } else {
                        lpFin.StockStatementIncome[i].IncomeDateYear = 32767;
                        lpFin.StockStatementIncome[i].IncomeDateSeason = 32767;
                        lpFin.StockStatementIncome[i].OperatingCost = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateOperatingCost = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].EPS = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].OperatingGrossMargin = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateOperatingGrossMargin = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].OperatingIncome = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateOperatingIncome = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].NetIncome = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateNetIncome = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].NetOperatingIncome = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateNetOperatingIncome = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].InvestmentGain = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateInvestmentGain = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].ForeignExchangeGain = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateForeignExchangeGain = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].SaleOfAssetGain = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateSaleOfAssetGain = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].OperatingCash = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateOperatingCash = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].InterestIncome = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateInterestIncome = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].InterestExpense = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateInterestExpense = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].PreTaxIncome = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RatePreTaxIncome = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].IncomeTax = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateIncomeTax = -2.1474836E09F;
                    }
                }
                // RetV is set only when the income bit was requested and no slot had a nonzero
                // year.
                if (!IsIncomeRead) {
                    lpFin.RetV = 1;
                }
            } else {
                IsIncomeRead = false;
            }

            // This reset writes the sentinels directly, without reading the response, so it does
            // not depend on whether rcis was ever created.
            if (!IsIncomeRead) {
                for (i = 0; i < 16; i++) {
                    lpFin.StockStatementIncome[i].IncomeDateYear = 32767;
                    lpFin.StockStatementIncome[i].IncomeDateSeason = 32767;
                    lpFin.StockStatementIncome[i].EPS = Integer.MIN_VALUE;
                    lpFin.StockStatementIncome[i].OperatingGrossMargin = Integer.MIN_VALUE;
                    lpFin.StockStatementIncome[i].RateOperatingGrossMargin = -2.1474836E09F;
                    lpFin.StockStatementIncome[i].OperatingIncome = Integer.MIN_VALUE;
                    lpFin.StockStatementIncome[i].RateOperatingIncome = -2.1474836E09F;
                    lpFin.StockStatementIncome[i].NetIncome = Integer.MIN_VALUE;
                    lpFin.StockStatementIncome[i].NetOperatingIncome = Integer.MIN_VALUE;
                    lpFin.StockStatementIncome[i].RateNetOperatingIncome = -2.1474836E09F;
                    lpFin.StockStatementIncome[i].InvestmentGain = Integer.MIN_VALUE;
                    lpFin.StockStatementIncome[i].RateInvestmentGain = -2.1474836E09F;
                    lpFin.StockStatementIncome[i].ForeignExchangeGain = Integer.MIN_VALUE;
                    lpFin.StockStatementIncome[i].RateForeignExchangeGain = -2.1474836E09F;
                    lpFin.StockStatementIncome[i].SaleOfAssetGain = Integer.MIN_VALUE;
                    lpFin.StockStatementIncome[i].RateSaleOfAssetGain = -2.1474836E09F;
                    lpFin.StockStatementIncome[i].OperatingCash = Integer.MIN_VALUE;
                    lpFin.StockStatementIncome[i].RateOperatingCash = -2.1474836E09F;
                    lpFin.StockStatementIncome[i].InterestIncome = Integer.MIN_VALUE;
                    lpFin.StockStatementIncome[i].RateInterestIncome = -2.1474836E09F;
                    lpFin.StockStatementIncome[i].InterestExpense = Integer.MIN_VALUE;
                    lpFin.StockStatementIncome[i].RateInterestExpense = -2.1474836E09F;
                    lpFin.StockStatementIncome[i].PreTaxIncome = Integer.MIN_VALUE;
                    lpFin.StockStatementIncome[i].RatePreTaxIncome = -2.1474836E09F;
                    lpFin.StockStatementIncome[i].IncomeTax = Integer.MIN_VALUE;
                    lpFin.StockStatementIncome[i].RateIncomeTax = -2.1474836E09F;
                }
            }

            // The cash flow section reads rccf.CashFlow. Its start and end cash balances are
            // copied as ints, and its flow figures are narrowed from longs.
            if ((nInfoFlag & 0x10) > 0) {
                IsCashFlowRead = false;

                FS_READ_COMPANY_CASH_FLOW rccf = new FS_READ_COMPANY_CASH_FLOW();
                rccf.byServiceId = lpFin.Service;
                rccf.dwInternalId = lpFin.StkID;
                rccf.bSupply = lpFin.bSupply;
                requestCashFlowM568(rccf);
                for (i = 0; i < 16; i++) {
                    if (rccf.CashFlow[i].wDataYear != 0) {
                        lpFin.StockStatementCashFlow[i].CashFlowDateYear = rccf.CashFlow[i].wDataYear;
                        lpFin.StockStatementCashFlow[i].CashFlowDateSeason = (short) (DateConvert.MonthToSeason(rccf.CashFlow[i].byDataMonth) - 1);
                        lpFin.StockStatementCashFlow[i].CashAndCashEquivAtStart = rccf.CashFlow[i].dwT7910;
                        lpFin.StockStatementCashFlow[i].RateCashAndCashEquivAtStart = (float)rccf.CashFlow[i].dwRT7910 / (float)1000;
                        lpFin.StockStatementCashFlow[i].CashAndCashEquivAtEnd = rccf.CashFlow[i].dwCash;
                        lpFin.StockStatementCashFlow[i].RateCashAndCashEquivAtEnd = (float)rccf.CashFlow[i].dwCashPercent / (float)1000;
                        // Financing, investing and operating flows can be negative. The int
                        // narrowing keeps their sign only while they fit in 32 bits.
                        lpFin.StockStatementCashFlow[i].CashFlowInFinancing = (int)rccf.CashFlow[i].lWealthCashFlow;
                        lpFin.StockStatementCashFlow[i].RateCashFlowInFinancing = (float)rccf.CashFlow[i].lWealthCashFlowPercent / (float)1000;
                        lpFin.StockStatementCashFlow[i].CashFlowInInvesting = (int)rccf.CashFlow[i].lInvestCashFlow;
                        lpFin.StockStatementCashFlow[i].RateCashFlowInInvesting = (float)rccf.CashFlow[i].lInvestCashFlowPercent / (float)1000;
                        lpFin.StockStatementCashFlow[i].CashFlowInOperating = (int)rccf.CashFlow[i].lBusinessCashFlow;
                        lpFin.StockStatementCashFlow[i].RateCashFlowInOperating = (float)rccf.CashFlow[i].lBusinessCashFlowPercent / (float)1000;
                        lpFin.StockStatementCashFlow[i].CurrentResultCashFlow = (int)rccf.CashFlow[i].lCurPeriodCashFlow;
                        lpFin.StockStatementCashFlow[i].RateCurrentResultCashFlow = (float)rccf.CashFlow[i].lCurPeriodCashFlowPercent / (float)1000;
                        lpFin.StockStatementCashFlow[i].DecOrIncInAccountPayable = (int)rccf.CashFlow[i].lT7283;
                        // A payable percent such as -2750 in the response becomes -2.75f after the
                        // division by 1000.
                        lpFin.StockStatementCashFlow[i].RateDecOrIncInAccountPayable = (float)rccf.CashFlow[i].lRT7283 / (float)1000;
                        lpFin.StockStatementCashFlow[i].DecOrIncInAccountReceivable = (int)rccf.CashFlow[i].lT7273;
                        lpFin.StockStatementCashFlow[i].RateDecOrIncInAccountReceivable = (float)rccf.CashFlow[i].lRT7273 / (float)1000;
                        lpFin.StockStatementCashFlow[i].DecOrIncInInventory = (int)rccf.CashFlow[i].lT7277;
                        lpFin.StockStatementCashFlow[i].RateDecOrIncInInventory = (float)rccf.CashFlow[i].lRT7277 / (float)1000;
                        lpFin.StockStatementCashFlow[i].DepreciationAllocation = (int)rccf.CashFlow[i].lDepreciation;
                        lpFin.StockStatementCashFlow[i].RateDepreciationAllocation = (float)rccf.CashFlow[i].lDepreciationPercent / (float)1000;
                        lpFin.StockStatementCashFlow[i].NetIncome = (int)rccf.CashFlow[i].lAfterTaxProfit;
                        lpFin.StockStatementCashFlow[i].RateNetIncome = (float)rccf.CashFlow[i].lAfterTaxProfitPercent / (float)1000;

                        IsCashFlowRead = true;
                    } else {
                        lpFin.StockStatementCashFlow[i].CashFlowDateYear = 32767;
                        lpFin.StockStatementCashFlow[i].CashFlowDateSeason = 32767;
                        lpFin.StockStatementCashFlow[i].CashAndCashEquivAtStart = Integer.MIN_VALUE;
                        lpFin.StockStatementCashFlow[i].RateCashAndCashEquivAtStart = -2.1474836E09F;
                        lpFin.StockStatementCashFlow[i].CashAndCashEquivAtEnd = Integer.MIN_VALUE;
                        lpFin.StockStatementCashFlow[i].RateCashAndCashEquivAtEnd = -2.1474836E09F;
                        lpFin.StockStatementCashFlow[i].CashFlowInFinancing = Integer.MIN_VALUE;
                        lpFin.StockStatementCashFlow[i].RateCashFlowInFinancing = -2.1474836E09F;
                        lpFin.StockStatementCashFlow[i].CashFlowInInvesting = Integer.MIN_VALUE;
                        lpFin.StockStatementCashFlow[i].RateCashFlowInInvesting = -2.1474836E09F;
                        lpFin.StockStatementCashFlow[i].CashFlowInOperating = Integer.MIN_VALUE;
                        lpFin.StockStatementCashFlow[i].RateCashFlowInOperating = -2.1474836E09F;
                        lpFin.StockStatementCashFlow[i].CurrentResultCashFlow = Integer.MIN_VALUE;
                        lpFin.StockStatementCashFlow[i].RateCurrentResultCashFlow = -2.1474836E09F;
                        lpFin.StockStatementCashFlow[i].DecOrIncInAccountPayable = Integer.MIN_VALUE;
                        lpFin.StockStatementCashFlow[i].RateDecOrIncInAccountPayable = -2.1474836E09F;
                        lpFin.StockStatementCashFlow[i].DecOrIncInAccountReceivable = Integer.MIN_VALUE;
                        lpFin.StockStatementCashFlow[i].RateDecOrIncInAccountReceivable = -2.1474836E09F;
                        lpFin.StockStatementCashFlow[i].DecOrIncInInventory = Integer.MIN_VALUE;
                        lpFin.StockStatementCashFlow[i].RateDecOrIncInInventory = -2.1474836E09F;
                        lpFin.StockStatementCashFlow[i].DepreciationAllocation = Integer.MIN_VALUE;
                        lpFin.StockStatementCashFlow[i].RateDepreciationAllocation = -2.1474836E09F;
                        lpFin.StockStatementCashFlow[i].NetIncome = Integer.MIN_VALUE;
                        lpFin.StockStatementCashFlow[i].RateNetIncome = -2.1474836E09F;
                    }
                }
                // A cash flow section with every slot empty is reported through the same single
                // RetV value as the other sections. The caller cannot tell from RetV which section
                // was empty.
                if (!IsCashFlowRead) {
                    lpFin.RetV = 1;
                }
            } else {
                IsCashFlowRead = false;
            }

            // As in the other sections, an unrequested cash flow section is wiped to sentinels
            // rather than left as it was.
            if (!IsCashFlowRead) {
                for (i = 0; i < 16; i++) {
                    lpFin.StockStatementCashFlow[i].CashFlowDateYear = 32767;
                    lpFin.StockStatementCashFlow[i].CashFlowDateSeason = 32767;
                    lpFin.StockStatementCashFlow[i].CashAndCashEquivAtStart = Integer.MIN_VALUE;
                    lpFin.StockStatementCashFlow[i].RateCashAndCashEquivAtStart = -2.1474836E09F;
                    lpFin.StockStatementCashFlow[i].CashAndCashEquivAtEnd = Integer.MIN_VALUE;
                    lpFin.StockStatementCashFlow[i].RateCashAndCashEquivAtEnd = -2.1474836E09F;
                    lpFin.StockStatementCashFlow[i].CashFlowInFinancing = Integer.MIN_VALUE;
                    lpFin.StockStatementCashFlow[i].RateCashFlowInFinancing = -2.1474836E09F;
                    lpFin.StockStatementCashFlow[i].CashFlowInInvesting = Integer.MIN_VALUE;
                    lpFin.StockStatementCashFlow[i].RateCashFlowInInvesting = -2.1474836E09F;
                    lpFin.StockStatementCashFlow[i].CashFlowInOperating = Integer.MIN_VALUE;
                    lpFin.StockStatementCashFlow[i].RateCashFlowInOperating = -2.1474836E09F;
                    lpFin.StockStatementCashFlow[i].CurrentResultCashFlow = Integer.MIN_VALUE;
                    lpFin.StockStatementCashFlow[i].RateCurrentResultCashFlow = -2.1474836E09F;
                    lpFin.StockStatementCashFlow[i].DecOrIncInAccountPayable = Integer.MIN_VALUE;
                    lpFin.StockStatementCashFlow[i].RateDecOrIncInAccountPayable = -2.1474836E09F;
                    lpFin.StockStatementCashFlow[i].DecOrIncInAccountReceivable = Integer.MIN_VALUE;
                    lpFin.StockStatementCashFlow[i].RateDecOrIncInAccountReceivable = -2.1474836E09F;
                    lpFin.StockStatementCashFlow[i].DecOrIncInInventory = Integer.MIN_VALUE;
                    lpFin.StockStatementCashFlow[i].RateDecOrIncInInventory = -2.1474836E09F;
                    lpFin.StockStatementCashFlow[i].DepreciationAllocation = Integer.MIN_VALUE;
                    lpFin.StockStatementCashFlow[i].RateDepreciationAllocation = -2.1474836E09F;
                    lpFin.StockStatementCashFlow[i].NetIncome = Integer.MIN_VALUE;
                    lpFin.StockStatementCashFlow[i].RateNetIncome = -2.1474836E09F;
                }
            }

            // The finance rate section reads rcfr.FinanceRate. Its fields have no separate amount
            // and percent pair.
            if ((nInfoFlag & 0x20) > 0) {
                IsFinRateRead = false;

                FS_READ_COMPANY_FINANCE_RATE rcfr = new FS_READ_COMPANY_FINANCE_RATE();
                rcfr.byServiceId = lpFin.Service;
                rcfr.dwInternalId = lpFin.StkID;
                rcfr.bSupply = lpFin.bSupply;
                requestFinanceRateM568(rcfr);
                for (i = 0; i < 16; i++) {
                    if (rcfr.FinanceRate[i].wDataYear != 0) {
                        lpFin.StockStatementFinRate[i].FinRateDateYear = rcfr.FinanceRate[i].wDataYear;
                        lpFin.StockStatementFinRate[i].FinRateDateSeason = (short) (DateConvert.MonthToSeason(rcfr.FinanceRate[i].byDataMonth) - 1);
                        // The ratio fields are narrowed to int and stored without dividing by
                        // 1000, so they keep whatever scale the response uses. This differs from
                        // the Rate* fields of the other four sections.
                        lpFin.StockStatementFinRate[i].CurrentRate = (int) rcfr.FinanceRate[i].lR501;
                        lpFin.StockStatementFinRate[i].QuickRate = (int) rcfr.FinanceRate[i].lR502;
                        lpFin.StockStatementFinRate[i].IncomeGrowthRate = (int) rcfr.FinanceRate[i].lR401;
                        lpFin.StockStatementFinRate[i].LiabilityRate = (int) rcfr.FinanceRate[i].lR505;
                        lpFin.StockStatementFinRate[i].NetIncomeRate = (int) rcfr.FinanceRate[i].lR108;
                        lpFin.StockStatementFinRate[i].NonOperatingIncomeExpenseRate = (int) rcfr.FinanceRate[i].lR112;
                        lpFin.StockStatementFinRate[i].OperatingGrossMarginRate = (int) rcfr.FinanceRate[i].lR105;
                        lpFin.StockStatementFinRate[i].OperatingIncomeRate = (int) rcfr.FinanceRate[i].lR106;
                        // StockholdersEquityRate is not filled from the response. It holds
                        // Integer.MIN_VALUE in every row, whether or not the row has a year.
                        lpFin.StockStatementFinRate[i].StockholdersEquityRate = Integer.MIN_VALUE;
                        lpFin.StockStatementFinRate[i].TimesInterestEarned = (int) rcfr.FinanceRate[i].lR512;
                        lpFin.StockStatementFinRate[i].TotalAssetsTurnover = (int) rcfr.FinanceRate[i].lR607;
                        IsFinRateRead = true;
                    } else {
                        // Finance rate rows have no float fields, so an empty row uses only the
                        // 32767 and Integer.MIN_VALUE sentinels.
                        lpFin.StockStatementFinRate[i].FinRateDateYear = 32767;
                        lpFin.StockStatementFinRate[i].FinRateDateSeason = 32767;
                        lpFin.StockStatementFinRate[i].CurrentRate = Integer.MIN_VALUE;
                        lpFin.StockStatementFinRate[i].QuickRate = Integer.MIN_VALUE;
                        lpFin.StockStatementFinRate[i].IncomeGrowthRate = Integer.MIN_VALUE;
                        lpFin.StockStatementFinRate[i].LiabilityRate = Integer.MIN_VALUE;
                        lpFin.StockStatementFinRate[i].NetIncomeRate = Integer.MIN_VALUE;
                        lpFin.StockStatementFinRate[i].NonOperatingIncomeExpenseRate = Integer.MIN_VALUE;
                        lpFin.StockStatementFinRate[i].OperatingGrossMarginRate = Integer.MIN_VALUE;
                        lpFin.StockStatementFinRate[i].OperatingIncomeRate = Integer.MIN_VALUE;
                        lpFin.StockStatementFinRate[i].StockholdersEquityRate = Integer.MIN_VALUE;
                        lpFin.StockStatementFinRate[i].TimesInterestEarned = Integer.MIN_VALUE;
                        lpFin.StockStatementFinRate[i].TotalAssetsTurnover = Integer.MIN_VALUE;
                    }
                }
                // This is the last point where RetV can change. After it, the value only reflects
                // whether some requested section came back empty.
                if (!IsFinRateRead) {
                    lpFin.RetV = 1;
                }
            } else {
                IsFinRateRead = false;
            }

            // This is the final reset. After it, every one of the five arrays holds either fresh
            // rows or sentinels, as long as at least one of bits 0x02..0x20 was set in the flag.
            if (!IsFinRateRead) {
                for (i = 0; i < 16; i++) {
                    lpFin.StockStatementFinRate[i].FinRateDateYear = 32767;
                    lpFin.StockStatementFinRate[i].FinRateDateSeason = 32767;
                    lpFin.StockStatementFinRate[i].CurrentRate = Integer.MIN_VALUE;
                    lpFin.StockStatementFinRate[i].QuickRate = Integer.MIN_VALUE;
                    lpFin.StockStatementFinRate[i].IncomeGrowthRate = Integer.MIN_VALUE;
                    lpFin.StockStatementFinRate[i].LiabilityRate = Integer.MIN_VALUE;
                    lpFin.StockStatementFinRate[i].NetIncomeRate = Integer.MIN_VALUE;
                    lpFin.StockStatementFinRate[i].NonOperatingIncomeExpenseRate = Integer.MIN_VALUE;
                    lpFin.StockStatementFinRate[i].OperatingGrossMarginRate = Integer.MIN_VALUE;
                    lpFin.StockStatementFinRate[i].OperatingIncomeRate = Integer.MIN_VALUE;
                    lpFin.StockStatementFinRate[i].StockholdersEquityRate = Integer.MIN_VALUE;
                    lpFin.StockStatementFinRate[i].TimesInterestEarned = Integer.MIN_VALUE;
                    lpFin.StockStatementFinRate[i].TotalAssetsTurnover = Integer.MIN_VALUE;
                }
            }
        }
    }

}
