package com.syronex.kernel.fundamentalservice;
import com.syronex.kernel.common.ServiceEncDecClient;

/**
 * Decodes fundamental-data replies (balance sheet, income statement, cash flow, finance rates)
 * from the inherited GetValue stream and passes each result to WriteData under a per-reply code
 * (150 to 153). Every GetValue call consumes the stream in order, so the sequence of reads in each
 * method is the wire layout and must not be reordered.
 */
public class FundamentalServiceEncDecClient extends ServiceEncDecClient {
    private static boolean initialized;

    private static long bitCount;

    /**
     * Reads one balance-sheet reply. It returns false when the leading flag is 0. In that case
     * WriteData still receives the reply with only wInternalId set and wDate left at its default.
     * It returns true once at least the first period has been decoded.
     */
    private boolean decodeBalanceSheet(int wInternalId, int wDate) {
        FS_REPLY_COMPANY_BALANCE_SHEET sData = new FS_REPLY_COMPANY_BALANCE_SHEET();
        sData.wInternalId = wInternalId;
        // Leading presence flag. The same value is passed to WriteData on both paths so the
        // receiver can tell an empty reply from a filled one.
        long hasData = GetValue(1);
        if (hasData == 0L) {
            WriteData(150, hasData, sData);
            return false;
        }
        sData.wDate = wDate;
        // The data code comes once per reply, before the first period, and is shared by all
        // periods.
        sData.dwDataCode = (int) GetValue(20);
        // Years are sent as an offset from 2000. A read of 23 gives 2023.
        sData.balanceSheet[0].wDataYear = (short) (GetValue(7) + 2000L);
        sData.balanceSheet[0].byDataMonth = (byte) GetValue(4);
        // Each amount is preceded by a one-value flag. 0 selects the smaller GetValue size and
        // anything else the larger. The conditional evaluates only one branch, so exactly one
        // amount is read after each flag. Both reads must stay inside the conditional.
        sData.balanceSheet[0].dwShortBorrow = (GetValue(1) == 0L)
                ? (int) GetValue(9)
                : (int) GetValue(20);
        sData.balanceSheet[0].dwPayAccAndNote = (GetValue(1) == 0L)
                ? (int) GetValue(9)
                : (int) GetValue(20);
        sData.balanceSheet[0].dwFluidDebt = (GetValue(1) == 0L)
                ? (int) GetValue(11)
                : (int) GetValue(24);
        sData.balanceSheet[0].dwLongBorrow = (GetValue(1) == 0L)
                ? (int) GetValue(10)
                : (int) GetValue(24);
        sData.balanceSheet[0].dwBorrowAmount = (GetValue(1) == 0L)
                ? (int) GetValue(12)
                : (int) GetValue(24);
        sData.balanceSheet[0].lAccAndProfit = (GetValue(1) == 0L)
                ? (long) GetValue(12, true)
                : GetValue(24, true);
        sData.balanceSheet[0].lRightsAmount = (GetValue(1) == 0L)
                ? (long) GetValue(13, true)
                : GetValue(24, true);
        sData.balanceSheet[0].dwBorrowAndRights = (GetValue(1) == 0L)
                ? (int) GetValue(13)
                : (int) GetValue(24);
        // The total is held as a long so that every ratio below divides by the same widened
        // denominator, including the long-valued profit and rights amounts.
        long dwBorrowAndRights = sData.balanceSheet[0].dwBorrowAndRights;
        sData.balanceSheet[0].dwShortBorrowPercent = (int) divideRounded(sData.balanceSheet[0].dwShortBorrow,
                dwBorrowAndRights);
        sData.balanceSheet[0].dwPayANPercent = (int) divideRounded(sData.balanceSheet[0].dwPayAccAndNote,
                dwBorrowAndRights);
        sData.balanceSheet[0].dwFluidDebtPercent = (int) divideRounded(sData.balanceSheet[0].dwFluidDebt,
                dwBorrowAndRights);
        sData.balanceSheet[0].dwLongBorrowPercent = (int) divideRounded(sData.balanceSheet[0].dwLongBorrow,
                dwBorrowAndRights);
        sData.balanceSheet[0].dwBorrowAmountPercent = (int) divideRounded(sData.balanceSheet[0].dwBorrowAmount,
                dwBorrowAndRights);
        sData.balanceSheet[0].lAccAndProfitPercent = (int) divideRounded(sData.balanceSheet[0].lAccAndProfit,
                dwBorrowAndRights);
        sData.balanceSheet[0].lRightsAmountPercent = (int) divideRounded(sData.balanceSheet[0].lRightsAmount,
                dwBorrowAndRights);
        // The total's own ratio is assigned directly, with no division, so it is 100000 even when
        // the total is 0.
        sData.balanceSheet[0].dwBorrowAndRightsPercent = 100000;
        int nCnt = 0;
        // A continuation flag of 1 before each further period means another period follows. Any
        // other value ends the list, so a reply with one period sends a single 0 here.
        while ((int) GetValue(1) == 1) {
            // Index 0 was filled above, so the counter is advanced before use. The loop writes
            // entries 1 through length-1.
            nCnt++;
            // At capacity the loop stops right after reading the continuation flag. That period's
            // fields are then not read by this method.
            if (nCnt >= sData.balanceSheet.length) {
                break;
            }
            // Same field layout and flag-then-amount order as the first period above. Any change
            // to one copy must be made to both.
            sData.balanceSheet[nCnt].wDataYear = (short) (GetValue(7) + 2000L);
            sData.balanceSheet[nCnt].byDataMonth = (byte) GetValue(4);
            sData.balanceSheet[nCnt].dwShortBorrow = (GetValue(1) == 0L)
                    ? (int) GetValue(9)
                    : (int) GetValue(20);
            sData.balanceSheet[nCnt].dwPayAccAndNote = (GetValue(1) == 0L)
                    ? (int) GetValue(9)
                    : (int) GetValue(20);
            sData.balanceSheet[nCnt].dwFluidDebt = (GetValue(1) == 0L)
                    ? (int) GetValue(11)
                    : (int) GetValue(24);
            sData.balanceSheet[nCnt].dwLongBorrow = (GetValue(1) == 0L)
                    ? (int) GetValue(10)
                    : (int) GetValue(24);
            sData.balanceSheet[nCnt].dwBorrowAmount = (GetValue(1) == 0L)
                    ? (int) GetValue(12)
                    : (int) GetValue(24);
            sData.balanceSheet[nCnt].lAccAndProfit = (GetValue(1) == 0L)
                    ? (long) GetValue(12, true)
                    : GetValue(24, true);
            sData.balanceSheet[nCnt].lRightsAmount = (GetValue(1) == 0L)
                    ? (long) GetValue(13, true)
                    : GetValue(24, true);
            sData.balanceSheet[nCnt].dwBorrowAndRights = (GetValue(1) == 0L)
                    ? (int) GetValue(13)
                    : (int) GetValue(24);
            // Each period's ratios use that period's own total, not the first period's.
            dwBorrowAndRights = sData.balanceSheet[nCnt].dwBorrowAndRights;
            sData.balanceSheet[nCnt].dwShortBorrowPercent = (int) divideRounded(sData.balanceSheet[nCnt].dwShortBorrow,
                    dwBorrowAndRights);
            sData.balanceSheet[nCnt].dwPayANPercent = (int) divideRounded(sData.balanceSheet[nCnt].dwPayAccAndNote,
                    dwBorrowAndRights);
            sData.balanceSheet[nCnt].dwFluidDebtPercent = (int) divideRounded(sData.balanceSheet[nCnt].dwFluidDebt,
                    dwBorrowAndRights);
            sData.balanceSheet[nCnt].dwLongBorrowPercent = (int) divideRounded(sData.balanceSheet[nCnt].dwLongBorrow,
                    dwBorrowAndRights);
            sData.balanceSheet[nCnt].dwBorrowAmountPercent = (int) divideRounded(sData.balanceSheet[nCnt].dwBorrowAmount,
                    dwBorrowAndRights);
            sData.balanceSheet[nCnt].lAccAndProfitPercent = (int) divideRounded(sData.balanceSheet[nCnt].lAccAndProfit,
                    dwBorrowAndRights);
            sData.balanceSheet[nCnt].lRightsAmountPercent = (int) divideRounded(sData.balanceSheet[nCnt].lRightsAmount,
                    dwBorrowAndRights);
            sData.balanceSheet[nCnt].dwBorrowAndRightsPercent = 100000;
        }
        WriteData(150, hasData, sData);
        return true;
    }

    /**
     * Reads one income-statement reply. The empty-reply handling and return value follow the
     * balance-sheet decoder, using WriteData code 151.
     */
    private boolean decodeIncomeStatement(int wInternalId, int wDate) {
        FS_REPLY_COMPANY_INCOME_STATEMENT sData = new FS_REPLY_COMPANY_INCOME_STATEMENT();
        sData.wInternalId = wInternalId;
        long hasData = GetValue(1);
        if (hasData == 0L) {
            WriteData(151, hasData, sData);
            return false;
        }
        sData.wDate = wDate;
        sData.dwDataCode = (int) GetValue(20);
        sData.incomeStatement[0].wDataYear = (short) (GetValue(7) + 2000L);
        sData.incomeStatement[0].byDataMonth = (byte) GetValue(4);
        // All income amounts are read as signed values, each behind a flag that chooses the
        // smaller or larger GetValue size.
        sData.incomeStatement[0].lIncomeValue = (GetValue(1) == 0L)
                ? (long) GetValue(12, true)
                : GetValue(24, true);
        sData.incomeStatement[0].lEPS = (GetValue(1) == 0L)
                ? (long) GetValue(12, true)
                : GetValue(24, true);
        sData.incomeStatement[0].lT3295 = (GetValue(1) == 0L)
                ? (long) GetValue(10, true)
                : GetValue(26, true);
        sData.incomeStatement[0].lBusinessProfit = (GetValue(1) == 0L)
                ? (long) GetValue(10, true)
                : GetValue(20, true);
        sData.incomeStatement[0].lInvestProfit = (GetValue(1) == 0L)
                ? (long) GetValue(9, true)
                : GetValue(18, true);
        sData.incomeStatement[0].lS2 = (GetValue(1) == 0L)
                ? (long) GetValue(7, true)
                : GetValue(16, true);
        sData.incomeStatement[0].lActionProfit = (GetValue(1) == 0L)
                ? (long) GetValue(9, true)
                : GetValue(18, true);
        sData.incomeStatement[0].lT3950 = (GetValue(1) == 0L)
                ? (long) GetValue(10, true)
                : GetValue(22, true);
        // Income value is the base for this statement's ratios, so its own ratio is fixed at
        // 100000 without dividing.
        sData.incomeStatement[0].lIncomeValuePercent = 100000L;
        // Every ratio below divides by this period's income value.
        long dwIncomeValue = sData.incomeStatement[0].lIncomeValue;
        sData.incomeStatement[0].lRT3295 = divideRounded(sData.incomeStatement[0].lT3295, dwIncomeValue);
        sData.incomeStatement[0].lBusinessProfitPercent = divideRounded(sData.incomeStatement[0].lBusinessProfit, dwIncomeValue);
        sData.incomeStatement[0].lInvestProfitPercent = divideRounded(sData.incomeStatement[0].lInvestProfit, dwIncomeValue);
        sData.incomeStatement[0].lRS2 = divideRounded(sData.incomeStatement[0].lS2, dwIncomeValue);
        sData.incomeStatement[0].lActionProfitPercent = divideRounded(sData.incomeStatement[0].lActionProfit, dwIncomeValue);
        sData.incomeStatement[0].lRT3950 = divideRounded(sData.incomeStatement[0].lT3950, dwIncomeValue);
        int nCnt = 0;
        // Same continuation-flag loop as the balance sheet. At most incomeStatement.length periods
        // are stored, with index 0 coming from the block above.
        while ((int) GetValue(1) == 1) {
            nCnt++;
            if (nCnt >= sData.incomeStatement.length) {
                break;
            }
            // The layout must match the first-period block field for field. Otherwise every later
            // read shifts.
            sData.incomeStatement[nCnt].wDataYear = (short) (GetValue(7) + 2000L);
            sData.incomeStatement[nCnt].byDataMonth = (byte) GetValue(4);
            sData.incomeStatement[nCnt].lIncomeValue = (GetValue(1) == 0L)
                    ? (long) GetValue(12, true)
                    : GetValue(24, true);
            sData.incomeStatement[nCnt].lEPS = (GetValue(1) == 0L)
                    ? (long) GetValue(12, true)
                    : GetValue(24, true);
            sData.incomeStatement[nCnt].lT3295 = (GetValue(1) == 0L)
                    ? (long) GetValue(10, true)
                    : GetValue(26, true);
            sData.incomeStatement[nCnt].lBusinessProfit = (GetValue(1) == 0L)
                    ? (long) GetValue(10, true)
                    : GetValue(20, true);
            sData.incomeStatement[nCnt].lInvestProfit = (GetValue(1) == 0L)
                    ? (long) GetValue(9, true)
                    : GetValue(18, true);
            sData.incomeStatement[nCnt].lS2 = (GetValue(1) == 0L)
                    ? (long) GetValue(7, true)
                    : GetValue(16, true);
            sData.incomeStatement[nCnt].lActionProfit = (GetValue(1) == 0L)
                    ? (long) GetValue(9, true)
                    : GetValue(18, true);
            sData.incomeStatement[nCnt].lT3950 = (GetValue(1) == 0L)
                    ? (long) GetValue(10, true)
                    : GetValue(22, true);
            sData.incomeStatement[nCnt].lIncomeValuePercent = 100000L;
            dwIncomeValue = sData.incomeStatement[nCnt].lIncomeValue;
            sData.incomeStatement[nCnt].lRT3295 = divideRounded(sData.incomeStatement[nCnt].lT3295, dwIncomeValue);
            sData.incomeStatement[nCnt].lBusinessProfitPercent = divideRounded(sData.incomeStatement[nCnt].lBusinessProfit,
                    dwIncomeValue);
            sData.incomeStatement[nCnt].lInvestProfitPercent = divideRounded(sData.incomeStatement[nCnt].lInvestProfit,
                    dwIncomeValue);
            sData.incomeStatement[nCnt].lRS2 = divideRounded(sData.incomeStatement[nCnt].lS2, dwIncomeValue);
            sData.incomeStatement[nCnt].lActionProfitPercent = divideRounded(sData.incomeStatement[nCnt].lActionProfit,
                    dwIncomeValue);
            sData.incomeStatement[nCnt].lRT3950 = divideRounded(sData.incomeStatement[nCnt].lT3950, dwIncomeValue);
        }
        WriteData(151, hasData, sData);
        return true;
    }

    /**
     * Reads one cash-flow reply. The empty-reply handling and return value follow the
     * balance-sheet decoder, using WriteData code 152.
     */
    private boolean decodeCashFlow(int wInternalId, int wDate) {
        FS_REPLY_COMPANY_CASH_FLOW sData = new FS_REPLY_COMPANY_CASH_FLOW();
        sData.wInternalId = wInternalId;
        long hasData = GetValue(1);
        if (hasData == 0L) {
            WriteData(152, hasData, sData);
            return false;
        }
        sData.wDate = wDate;
        sData.dwDataCode = (int) GetValue(20);
        sData.cashFlow[0].wDataYear = (short) (GetValue(7) + 2000L);
        sData.cashFlow[0].byDataMonth = (byte) GetValue(4);
        sData.cashFlow[0].lAfterTaxProfit = (GetValue(1) == 0L)
                ? (long) GetValue(9, true)
                : GetValue(22, true);
        // Depreciation is read without the signed option, unlike the other cash-flow amounts.
        // lT7910 and dwCash below are unsigned too.
        sData.cashFlow[0].lDepreciation = (GetValue(1) == 0L)
                ? (long) GetValue(10)
                : GetValue(24);
        sData.cashFlow[0].lT7273 = (GetValue(1) == 0L)
                ? (long) GetValue(9, true)
                : GetValue(21, true);
        sData.cashFlow[0].lT7283 = (GetValue(1) == 0L)
                ? (long) GetValue(9, true)
                : GetValue(24, true);
        sData.cashFlow[0].lT7277 = (GetValue(1) == 0L)
                ? (long) GetValue(8, true)
                : GetValue(17, true);
        sData.cashFlow[0].lBusinessCashFlow = (GetValue(1) == 0L)
                ? (long) GetValue(10, true)
                : GetValue(24, true);
        sData.cashFlow[0].lInvestCashFlow = (GetValue(1) == 0L)
                ? (long) GetValue(10, true)
                : GetValue(24, true);
        sData.cashFlow[0].lWealthCashFlow = (GetValue(1) == 0L)
                ? (long) GetValue(10, true)
                : GetValue(24, true);
        sData.cashFlow[0].lCurPeriodCashFlow = (GetValue(1) == 0L)
                ? (long) GetValue(10, true)
                : GetValue(24, true);
        // dwT7910 is the base for this statement's ratios. dwRT7910 is its own ratio and is set to
        // 100000 without division.
        sData.cashFlow[0].dwT7910 = (GetValue(1) == 0L)
                ? (int) GetValue(10)
                : (int) GetValue(19);
        sData.cashFlow[0].dwCash = (GetValue(1) == 0L)
                ? (int) GetValue(10)
                : (int) GetValue(19);
        sData.cashFlow[0].dwRT7910 = 100000;
        // Widened to long before use as the denominator for every cash-flow ratio in this period,
        // including dwCash.
        long dwT7910 = sData.cashFlow[0].dwT7910;
        sData.cashFlow[0].lAfterTaxProfitPercent = divideRounded(sData.cashFlow[0].lAfterTaxProfit, dwT7910);
        sData.cashFlow[0].lDepreciationPercent = divideRounded(sData.cashFlow[0].lDepreciation, dwT7910);
        sData.cashFlow[0].lRT7273 = divideRounded(sData.cashFlow[0].lT7273, dwT7910);
        sData.cashFlow[0].lRT7283 = divideRounded(sData.cashFlow[0].lT7283, dwT7910);
        sData.cashFlow[0].lRT7277 = divideRounded(sData.cashFlow[0].lT7277, dwT7910);
        sData.cashFlow[0].lBusinessCashFlowPercent = divideRounded(sData.cashFlow[0].lBusinessCashFlow, dwT7910);
        sData.cashFlow[0].lInvestCashFlowPercent = divideRounded(sData.cashFlow[0].lInvestCashFlow, dwT7910);
        sData.cashFlow[0].lWealthCashFlowPercent = divideRounded(sData.cashFlow[0].lWealthCashFlow, dwT7910);
        sData.cashFlow[0].lCurPeriodCashFlowPercent = divideRounded(sData.cashFlow[0].lCurPeriodCashFlow, dwT7910);
        sData.cashFlow[0].dwCashPercent = (int) divideRounded(sData.cashFlow[0].dwCash, dwT7910);
        int nCnt = 0;
        // Same continuation-flag loop. At most cashFlow.length periods are stored.
        while ((int) GetValue(1) == 1) {
            nCnt++;
            if (nCnt >= sData.cashFlow.length) {
                break;
            }
            // The field order mirrors the first-period block exactly, including which amounts are
            // read unsigned.
            sData.cashFlow[nCnt].wDataYear = (short) (GetValue(7) + 2000L);
            sData.cashFlow[nCnt].byDataMonth = (byte) GetValue(4);
            sData.cashFlow[nCnt].lAfterTaxProfit = (GetValue(1) == 0L)
                    ? (long) GetValue(9, true)
                    : GetValue(22, true);
            sData.cashFlow[nCnt].lDepreciation = (GetValue(1) == 0L)
                    ? (long) GetValue(10)
                    : GetValue(24);
            sData.cashFlow[nCnt].lT7273 = (GetValue(1) == 0L)
                    ? (long) GetValue(9, true)
                    : GetValue(21, true);
            sData.cashFlow[nCnt].lT7283 = (GetValue(1) == 0L)
                    ? (long) GetValue(9, true)
                    : GetValue(24, true);
            sData.cashFlow[nCnt].lT7277 = (GetValue(1) == 0L)
                    ? (long) GetValue(8, true)
                    : GetValue(17, true);
            sData.cashFlow[nCnt].lBusinessCashFlow = (GetValue(1) == 0L)
                    ? (long) GetValue(10, true)
                    : GetValue(24, true);
            sData.cashFlow[nCnt].lInvestCashFlow = (GetValue(1) == 0L)
                    ? (long) GetValue(10, true)
                    : GetValue(24, true);
            sData.cashFlow[nCnt].lWealthCashFlow = (GetValue(1) == 0L)
                    ? (long) GetValue(10, true)
                    : GetValue(24, true);
            sData.cashFlow[nCnt].lCurPeriodCashFlow = (GetValue(1) == 0L)
                    ? (long) GetValue(10, true)
                    : GetValue(24, true);
            sData.cashFlow[nCnt].dwT7910 = (GetValue(1) == 0L)
                    ? (int) GetValue(10)
                    : (int) GetValue(19);
            sData.cashFlow[nCnt].dwCash = (GetValue(1) == 0L)
                    ? (int) GetValue(10)
                    : (int) GetValue(19);
            sData.cashFlow[nCnt].dwRT7910 = 100000;
            // Each period divides by its own dwT7910.
            dwT7910 = sData.cashFlow[nCnt].dwT7910;
            sData.cashFlow[nCnt].lAfterTaxProfitPercent = divideRounded(sData.cashFlow[nCnt].lAfterTaxProfit, dwT7910);
            sData.cashFlow[nCnt].lDepreciationPercent = divideRounded(sData.cashFlow[nCnt].lDepreciation, dwT7910);
            sData.cashFlow[nCnt].lRT7273 = divideRounded(sData.cashFlow[nCnt].lT7273, dwT7910);
            sData.cashFlow[nCnt].lRT7283 = divideRounded(sData.cashFlow[nCnt].lT7283, dwT7910);
            sData.cashFlow[nCnt].lRT7277 = divideRounded(sData.cashFlow[nCnt].lT7277, dwT7910);
            sData.cashFlow[nCnt].lBusinessCashFlowPercent = divideRounded(sData.cashFlow[nCnt].lBusinessCashFlow, dwT7910);
            sData.cashFlow[nCnt].lInvestCashFlowPercent = divideRounded(sData.cashFlow[nCnt].lInvestCashFlow, dwT7910);
            sData.cashFlow[nCnt].lWealthCashFlowPercent = divideRounded(sData.cashFlow[nCnt].lWealthCashFlow, dwT7910);
            sData.cashFlow[nCnt].lCurPeriodCashFlowPercent = divideRounded(sData.cashFlow[nCnt].lCurPeriodCashFlow, dwT7910);
            sData.cashFlow[nCnt].dwCashPercent = (int) divideRounded(sData.cashFlow[nCnt].dwCash, dwT7910);
        }
        WriteData(152, hasData, sData);
        return true;
    }

    /**
     * Reads one finance-rate reply. The empty-reply handling and return value follow the
     * balance-sheet decoder, using WriteData code 153. No ratios are derived here; each value is
     * stored exactly as read.
     */
    private boolean decodeFinanceRate(int wInternalId, int wDate) {
        FS_REPLY_COMPANY_FINANCE_RATE sData = new FS_REPLY_COMPANY_FINANCE_RATE();
        sData.wInternalId = wInternalId;
        long hasData = GetValue(1);
        if (hasData == 0L) {
            WriteData(153, hasData, sData);
            return false;
        }
        sData.wDate = wDate;
        sData.dwDataCode = (int) GetValue(20);
        sData.financeRate[0].wDataYear = (short) (GetValue(7) + 2000L);
        sData.financeRate[0].byDataMonth = (byte) GetValue(4);
        // Each rate is flag-selected between two GetValue sizes. The sizes differ per field, so
        // the pairs must match the sender field by field.
        sData.financeRate[0].lR105 = (GetValue(1) == 0L) ? (long) GetValue(14, true) : GetValue(24, true);
        sData.financeRate[0].lR106 = (GetValue(1) == 0L) ? (long) GetValue(13, true) : GetValue(28, true);
        sData.financeRate[0].lR108 = (GetValue(1) == 0L) ? (long) GetValue(13, true) : GetValue(32, true);
        sData.financeRate[0].lR401 = (GetValue(1) == 0L) ? (long) GetValue(13, true) : GetValue(30, true);
        sData.financeRate[0].lR112 = (GetValue(1) == 0L) ? (long) GetValue(11, true) : GetValue(32, true);
        // lR501, lR502 and lR505 are read without the signed option, while the other rates are
        // signed.
        sData.financeRate[0].lR501 = (GetValue(1) == 0L) ? (long) GetValue(15) : GetValue(23);
        sData.financeRate[0].lR502 = (GetValue(1) == 0L) ? (long) GetValue(14) : GetValue(24);
        sData.financeRate[0].lR505 = (GetValue(1) == 0L) ? (long) GetValue(12) : GetValue(16);
        sData.financeRate[0].lR607 = (GetValue(1) == 0L) ? (long) GetValue(8, true) : GetValue(12, true);
        sData.financeRate[0].lR512 = (GetValue(1) == 0L) ? (long) GetValue(14, true) : GetValue(28, true);
        int nCnt = 0;
        // Same continuation-flag loop. At most financeRate.length periods are stored, with index 0
        // read above.
        while ((int) GetValue(1) == 1) {
            nCnt++;
            if (nCnt >= sData.financeRate.length) {
                break;
            }
            // The per-period layout must match the first-period block line for line.
            sData.financeRate[nCnt].wDataYear = (short) (GetValue(7) + 2000L);
            sData.financeRate[nCnt].byDataMonth = (byte) GetValue(4);
            sData.financeRate[nCnt].lR105 = (GetValue(1) == 0L) ? (long) GetValue(14, true) : GetValue(24, true);
            sData.financeRate[nCnt].lR106 = (GetValue(1) == 0L) ? (long) GetValue(13, true) : GetValue(28, true);
            sData.financeRate[nCnt].lR108 = (GetValue(1) == 0L) ? (long) GetValue(13, true) : GetValue(32, true);
            sData.financeRate[nCnt].lR401 = (GetValue(1) == 0L) ? (long) GetValue(13, true) : GetValue(30, true);
            sData.financeRate[nCnt].lR112 = (GetValue(1) == 0L) ? (long) GetValue(11, true) : GetValue(32, true);
            sData.financeRate[nCnt].lR501 = (GetValue(1) == 0L) ? (long) GetValue(15) : GetValue(23);
            sData.financeRate[nCnt].lR502 = (GetValue(1) == 0L) ? (long) GetValue(14) : GetValue(24);
            sData.financeRate[nCnt].lR505 = (GetValue(1) == 0L) ? (long) GetValue(12) : GetValue(16);
            sData.financeRate[nCnt].lR607 = (GetValue(1) == 0L) ? (long) GetValue(8, true) : GetValue(12, true);
            sData.financeRate[nCnt].lR512 = (GetValue(1) == 0L) ? (long) GetValue(14, true) : GetValue(28, true);
        }
        WriteData(153, hasData, sData);
        return true;
    }
}
