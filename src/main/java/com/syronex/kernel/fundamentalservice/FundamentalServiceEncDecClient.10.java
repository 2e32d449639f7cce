package com.syronex.kernel.fundamentalservice;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.ServiceEncDecClient;

/**
 * Decodes a company's balance sheet and income statement from the reply stream into reply structs
 * and hands each to WriteData under its own code (49680 and 49681).
 */
public class FundamentalServiceEncDecClient extends ServiceEncDecClient {
    private static boolean staticFlag;

    /**
     * Reads one balance-sheet reply. Every GetValue call consumes the next field, so the call
     * order here is the wire layout: any reordered, added or dropped read shifts every later
     * field. Returns true only when at least one record is present.
     */
    private boolean decodeCompanyBalanceSheet() {
        long fDataType = 0L;
        FS_REPLY_COMPANY_BALANCE_SHEET pFSBS = new FS_REPLY_COMPANY_BALANCE_SHEET();
        // The header is the internal id, then the record count. The date is not sent and stays 0.
        pFSBS.wInternalId = (int) GetValue(15);

        pFSBS.wDate = 0;
        int byQty = (int) GetValue(4);
        KernelLog.e("StkBaseKernel", "decCompanyDataBalanceSheet 公司負債表 內碼 = " + pFSBS.wInternalId + " DataCode = " + pFSBS.dwDataCode + " 筆數 = " + byQty);
        // 1 marks a normal reply and 0 an empty one. The year and month header that follows is
        // read only when records exist.
        if (byQty > 0) fDataType = 1L;    // 正常
        else fDataType = 0L;              // 無資料

        if (fDataType == 1L) {
            // Integer division by 10000 drops the last four digits of the trade date. For 20240315
            // that gives 2024, and subtracting a 7-bit offset of 3 gives a base year of 2021.
            int wBaseYear = (int) (getTradeDate() / 10000 - GetValue(7));
            int byBaseMonth = (int) GetValue(4);
            KernelLog.d("StkBaseKernel", "資料日期 年 = " + wBaseYear + " 月 = " + byBaseMonth);
            // Stops at the array length even when the count is larger. The records past that point
            // are never read and stay in the stream.
            for (int i = 0,idx=0; i < byQty && idx < pFSBS.balanceSheet.length; i++,idx++) {
                // Each record carries its own 2-bit step of 0, 3, 6 or 9 months, added to the
                // previous record's date, so dates build up in order. For example, a base of month
                // 11 plus a step of 6 gives 17, which rolls to month 5 of the next year.
                byBaseMonth += GetValue(2) * 3;
                // Rolls over only once, so the month plus the step must stay at most 24. With a
                // base month up to 15 and a step up to 9, that limit always holds.
                if( byBaseMonth > 12 ) {
                    wBaseYear++;
                    byBaseMonth = byBaseMonth - 12;
                }
                pFSBS.balanceSheet[idx].wDataYear = (short) wBaseYear;
                pFSBS.balanceSheet[idx].byDataMonth = (byte) byBaseMonth;

                // Each value is sent as a 2-bit width selector followed by the value at that width
                // (10, 16, 24 or 32). There is no default branch, so an unlisted selector leaves
                // the field at its initial value without reading anything.
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSBS.balanceSheet[idx].dwShortBorrow = (int) GetValue(10);
                        break;
                    case 1:
                        pFSBS.balanceSheet[idx].dwShortBorrow = (int) GetValue(16);
                        break;
                    case 2:
                        pFSBS.balanceSheet[idx].dwShortBorrow = (int) GetValue(24);
                        break;
                    case 3:
                        pFSBS.balanceSheet[idx].dwShortBorrow = (int) GetValue(32);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSBS.balanceSheet[idx].dwPayAccAndNote = (int) GetValue(10);
                        break;
                    case 1:
                        pFSBS.balanceSheet[idx].dwPayAccAndNote = (int) GetValue(16);
                        break;
                    case 2:
                        pFSBS.balanceSheet[idx].dwPayAccAndNote = (int) GetValue(24);
                        break;
                    case 3:
                        pFSBS.balanceSheet[idx].dwPayAccAndNote = (int) GetValue(32);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSBS.balanceSheet[idx].dwFluidDebt = (int) GetValue(10);
                        break;
                    case 1:
                        pFSBS.balanceSheet[idx].dwFluidDebt = (int) GetValue(16);
                        break;
                    case 2:
                        pFSBS.balanceSheet[idx].dwFluidDebt = (int) GetValue(24);
                        break;
                    case 3:
                        pFSBS.balanceSheet[idx].dwFluidDebt = (int) GetValue(32);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSBS.balanceSheet[idx].dwLongBorrow = (int) GetValue(10);
                        break;
                    case 1:
                        pFSBS.balanceSheet[idx].dwLongBorrow = (int) GetValue(16);
                        break;
                    case 2:
                        pFSBS.balanceSheet[idx].dwLongBorrow = (int) GetValue(24);
                        break;
                    case 3:
                        pFSBS.balanceSheet[idx].dwLongBorrow = (int) GetValue(32);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSBS.balanceSheet[idx].dwBorrowAmount = (int) GetValue(10);
                        break;
                    case 1:
                        pFSBS.balanceSheet[idx].dwBorrowAmount = (int) GetValue(16);
                        break;
                    case 2:
                        pFSBS.balanceSheet[idx].dwBorrowAmount = (int) GetValue(24);
                        break;
                    case 3:
                        pFSBS.balanceSheet[idx].dwBorrowAmount = (int) GetValue(32);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSBS.balanceSheet[idx].dwSum = (int) GetValue(10);
                        break;
                    case 1:
                        pFSBS.balanceSheet[idx].dwSum = (int) GetValue(16);
                        break;
                    case 2:
                        pFSBS.balanceSheet[idx].dwSum = (int) GetValue(24);
                        break;
                    case 3:
                        pFSBS.balanceSheet[idx].dwSum = (int) GetValue(32);
                        break;
                }
                // Unlike the fields around it, this value is read as a signed field in the first
                // three widths (11, 17, 25), so it can be negative.
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSBS.balanceSheet[idx].lAccAndProfit = (int) GetValue(11, true);
                        break;
                    case 1:
                        pFSBS.balanceSheet[idx].lAccAndProfit = (int) GetValue(17, true);
                        break;
                    case 2:
                        pFSBS.balanceSheet[idx].lAccAndProfit = (int) GetValue(25, true);
                        break;
                    case 3:
                        pFSBS.balanceSheet[idx].lAccAndProfit = (int) GetValue(32);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSBS.balanceSheet[idx].lRightsAmount = (int) GetValue(10);
                        break;
                    case 1:
                        pFSBS.balanceSheet[idx].lRightsAmount = (int) GetValue(16);
                        break;
                    case 2:
                        pFSBS.balanceSheet[idx].lRightsAmount = (int) GetValue(24);
                        break;
                    case 3:
                        pFSBS.balanceSheet[idx].lRightsAmount = (int) GetValue(32);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSBS.balanceSheet[idx].dwBorrowAndRights = (int) GetValue(10);
                        break;
                    case 1:
                        pFSBS.balanceSheet[idx].dwBorrowAndRights = (int) GetValue(16);
                        break;
                    case 2:
                        pFSBS.balanceSheet[idx].dwBorrowAndRights = (int) GetValue(24);
                        break;
                    case 3:
                        pFSBS.balanceSheet[idx].dwBorrowAndRights = (int) GetValue(32);
                        break;
                }
                // The ratios need the record's last field as the denominator. That is why they are
                // computed only after all nine values are read.
                long dwBorrowAndRights = pFSBS.balanceSheet[idx].dwBorrowAndRights;
                pFSBS.balanceSheet[idx].dwShortBorrowPercent = (int) divideRounded(pFSBS.balanceSheet[idx].dwShortBorrow, dwBorrowAndRights);
                pFSBS.balanceSheet[idx].dwPayANPercent = (int) divideRounded(pFSBS.balanceSheet[idx].dwPayAccAndNote, dwBorrowAndRights);
                pFSBS.balanceSheet[idx].dwFluidDebtPercent = (int) divideRounded(pFSBS.balanceSheet[idx].dwFluidDebt, dwBorrowAndRights);
                pFSBS.balanceSheet[idx].dwLongBorrowPercent = (int) divideRounded(pFSBS.balanceSheet[idx].dwLongBorrow, dwBorrowAndRights);
                pFSBS.balanceSheet[idx].dwBorrowAmountPercent = (int) divideRounded(pFSBS.balanceSheet[idx].dwBorrowAmount, dwBorrowAndRights);
                pFSBS.balanceSheet[idx].dwSumPercent = (int) divideRounded(pFSBS.balanceSheet[idx].dwSum, dwBorrowAndRights);
                pFSBS.balanceSheet[idx].lAccAndProfitPercent = (int) divideRounded(pFSBS.balanceSheet[idx].lAccAndProfit, dwBorrowAndRights);
                pFSBS.balanceSheet[idx].lRightsAmountPercent = (int) divideRounded(pFSBS.balanceSheet[idx].lRightsAmount, dwBorrowAndRights);
                // Stored directly rather than divided, because this field is the denominator
                // itself. 100000 is the scale the other ratios are expressed against.
                pFSBS.balanceSheet[idx].dwBorrowAndRightsPercent = 100000;
            }
            // The struct is written even when the loop ended early on the array bound.
            WriteData(49680, fDataType, pFSBS);
            return true;
        } else {
            // An empty reply is still written, carrying only the internal id and a data type of 0,
            // so the receiver can tell there is no data apart from no reply.
            WriteData(49680, fDataType, pFSBS);
            return false;
        }
    }

    /**
     * Reads one income-statement reply in the same layout as the balance sheet: internal id,
     * count, base year and month, then one record per entry. Each record has a month step followed
     * by selector-prefixed signed values. The same rule applies: the read order is the wire order.
     */
    private boolean decodeCompanyIncomeStatement() {
        long fDataType = 0L;
        FS_REPLY_COMPANY_INCOME_STATEMENT pFSIC = new FS_REPLY_COMPANY_INCOME_STATEMENT();
        pFSIC.wInternalId = (int) GetValue(15);

        pFSIC.wDate = 0;
        int byQty = (int) GetValue(4);
        KernelLog.e("StkBaseKernel", "decCompanyDataIncomeStatement 公司損益表 內碼 = " + pFSIC.wInternalId + " DataCode = " + pFSIC.dwDataCode + " 筆數 = " + byQty);
        if (byQty > 0) fDataType = 1L;    // 正常
        else fDataType = 0L;              // 無資料

        if (fDataType == 1L) {
            // Same base-year derivation as the balance sheet: the last four digits of the trade
            // date are dropped, then the 7-bit offset is subtracted.
            int wBaseYear = (int) (getTradeDate() / 10000 - GetValue(7));
            int byBaseMonth = (int) GetValue(4);
            // Bounded by the array length as well as the count. Extra records stay unread in the
            // stream.
            for (int i = 0,idx=0; i <  byQty && idx < pFSIC.incomeStatement.length; i++,idx++) {
                byBaseMonth += GetValue(2) * 3;
                if( byBaseMonth > 12 ) {
                    wBaseYear++;
                    byBaseMonth = byBaseMonth - 12;
                }
                KernelLog.d("StkBaseKernel", "資料日期 年 = " + wBaseYear + " 月 = " + byBaseMonth);
                pFSIC.incomeStatement[idx].wDataYear = (short) wBaseYear;
                pFSIC.incomeStatement[idx].byDataMonth = (byte) byBaseMonth;
                // Every value in this record is read signed. The widths differ from field to
                // field, so a block copied from one field to another changes the wire format.
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSIC.incomeStatement[idx].lIncomeValue = GetValue(11, true);
                        break;
                    case 1:
                        pFSIC.incomeStatement[idx].lIncomeValue = GetValue(17, true);
                        break;
                    case 2:
                        pFSIC.incomeStatement[idx].lIncomeValue = GetValue(25, true);
                        break;
                    case 3:
                        pFSIC.incomeStatement[idx].lIncomeValue = GetValue(32, true);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSIC.incomeStatement[idx].lT3295 = GetValue(11, true);
                        break;
                    case 1:
                        pFSIC.incomeStatement[idx].lT3295 = GetValue(17, true);
                        break;
                    case 2:
                        pFSIC.incomeStatement[idx].lT3295 = GetValue(25, true);
                        break;
                    case 3:
                        pFSIC.incomeStatement[idx].lT3295 = GetValue(32, true);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSIC.incomeStatement[idx].lBusinessProfit = GetValue(11, true);
                        break;
                    case 1:
                        pFSIC.incomeStatement[idx].lBusinessProfit = GetValue(17, true);
                        break;
                    case 2:
                        pFSIC.incomeStatement[idx].lBusinessProfit = GetValue(25, true);
                        break;
                    case 3:
                        pFSIC.incomeStatement[idx].lBusinessProfit = GetValue(32, true);
                        break;
                }
                // This field uses 12/18/26 bits, one more than the revenue field's 11/17/25.
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSIC.incomeStatement[idx].lT3200 = GetValue(12, true);
                        break;
                    case 1:
                        pFSIC.incomeStatement[idx].lT3200 = GetValue(18, true);
                        break;
                    case 2:
                        pFSIC.incomeStatement[idx].lT3200 = GetValue(26, true);
                        break;
                    case 3:
                        pFSIC.incomeStatement[idx].lT3200 = GetValue(32, true);
                        break;
                }
                // This field uses 10/16/24 bits.
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSIC.incomeStatement[idx].lT3300 = GetValue(10, true);
                        break;
                    case 1:
                        pFSIC.incomeStatement[idx].lT3300 = GetValue(16, true);
                        break;
                    case 2:
                        pFSIC.incomeStatement[idx].lT3300 = GetValue(24, true);
                        break;
                    case 3:
                        pFSIC.incomeStatement[idx].lT3300 = GetValue(32, true);
                        break;
                }
                // From this field on the narrow widths are 9/15, but the third width differs: 21
                // bits here and for the next field, and 22 bits from the investment-profit field
                // onward.
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSIC.incomeStatement[idx].lT3410 = GetValue(9, true);
                        break;
                    case 1:
                        pFSIC.incomeStatement[idx].lT3410 = GetValue(15, true);
                        break;
                    case 2:
                        pFSIC.incomeStatement[idx].lT3410 = GetValue(21, true);
                        break;
                    case 3:
                        pFSIC.incomeStatement[idx].lT3410 = GetValue(32, true);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSIC.incomeStatement[idx].lT3510 = GetValue(9, true);
                        break;
                    case 1:
                        pFSIC.incomeStatement[idx].lT3510 = GetValue(15, true);
                        break;
                    case 2:
                        pFSIC.incomeStatement[idx].lT3510 = GetValue(21, true);
                        break;
                    case 3:
                        pFSIC.incomeStatement[idx].lT3510 = GetValue(32, true);
                        break;
                }
                // The third width changes to 22 bits here and stays at 22 for the remaining
                // fields.
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSIC.incomeStatement[idx].lInvestProfit = GetValue(9, true);
                        break;
                    case 1:
                        pFSIC.incomeStatement[idx].lInvestProfit = GetValue(15, true);
                        break;
                    case 2:
                        pFSIC.incomeStatement[idx].lInvestProfit = GetValue(22, true);
                        break;
                    case 3:
                        pFSIC.incomeStatement[idx].lInvestProfit = GetValue(32, true);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSIC.incomeStatement[idx].lS2 = GetValue(9, true);
                        break;
                    case 1:
                        pFSIC.incomeStatement[idx].lS2 = GetValue(15, true);
                        break;
                    case 2:
                        pFSIC.incomeStatement[idx].lS2 = GetValue(22, true);
                        break;
                    case 3:
                        pFSIC.incomeStatement[idx].lS2 = GetValue(32, true);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSIC.incomeStatement[idx].lActionProfit = GetValue(9, true);
                        break;
                    case 1:
                        pFSIC.incomeStatement[idx].lActionProfit = GetValue(15, true);
                        break;
                    case 2:
                        pFSIC.incomeStatement[idx].lActionProfit = GetValue(22, true);
                        break;
                    case 3:
                        pFSIC.incomeStatement[idx].lActionProfit = GetValue(32, true);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSIC.incomeStatement[idx].lT3900 = GetValue(9, true);
                        break;
                    case 1:
                        pFSIC.incomeStatement[idx].lT3900 = GetValue(15, true);
                        break;
                    case 2:
                        pFSIC.incomeStatement[idx].lT3900 = GetValue(22, true);
                        break;
                    case 3:
                        pFSIC.incomeStatement[idx].lT3900 = GetValue(32, true);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSIC.incomeStatement[idx].lT3910 = GetValue(9, true);
                        break;
                    case 1:
                        pFSIC.incomeStatement[idx].lT3910 = GetValue(15, true);
                        break;
                    case 2:
                        pFSIC.incomeStatement[idx].lT3910 = GetValue(22, true);
                        break;
                    case 3:
                        pFSIC.incomeStatement[idx].lT3910 = GetValue(32, true);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSIC.incomeStatement[idx].lT3950 = GetValue(9, true);
                        break;
                    case 1:
                        pFSIC.incomeStatement[idx].lT3950 = GetValue(15, true);
                        break;
                    case 2:
                        pFSIC.incomeStatement[idx].lT3950 = GetValue(22, true);
                        break;
                    case 3:
                        pFSIC.incomeStatement[idx].lT3950 = GetValue(32, true);
                        break;
                }
                switch ((int) GetValue(2)) {
                    case 0:
                        pFSIC.incomeStatement[idx].lEPS = GetValue(9, true);
                        break;
                    case 1:
                        pFSIC.incomeStatement[idx].lEPS = GetValue(15, true);
                        break;
                    case 2:
                        pFSIC.incomeStatement[idx].lEPS = GetValue(22, true);
                        break;
                    case 3:
                        pFSIC.incomeStatement[idx].lEPS = GetValue(32, true);
                        break;
                }

                // Revenue is the denominator for every ratio below, so its own ratio is fixed at
                // 100000 rather than computed.
                pFSIC.incomeStatement[idx].lIncomeValuePercent = 100000L;
                // The ratios are computed only after the whole record has been read, so no read is
                // skipped or reordered. The EPS field gets no ratio.
                long lIncomeValue = pFSIC.incomeStatement[idx].lIncomeValue;
                pFSIC.incomeStatement[idx].lRT3200 = divideRounded(pFSIC.incomeStatement[idx].lT3200, lIncomeValue);
                pFSIC.incomeStatement[idx].lRT3295 = divideRounded(pFSIC.incomeStatement[idx].lT3295, lIncomeValue);
                pFSIC.incomeStatement[idx].lBusinessProfitPercent = divideRounded(pFSIC.incomeStatement[idx].lBusinessProfit, lIncomeValue);
                pFSIC.incomeStatement[idx].lInvestProfitPercent = divideRounded(pFSIC.incomeStatement[idx].lInvestProfit, lIncomeValue);
                pFSIC.incomeStatement[idx].lRS2 = divideRounded(pFSIC.incomeStatement[idx].lS2, lIncomeValue);
                pFSIC.incomeStatement[idx].lActionProfitPercent = divideRounded(pFSIC.incomeStatement[idx].lActionProfit, lIncomeValue);
                pFSIC.incomeStatement[idx].lRT3950 = divideRounded(pFSIC.incomeStatement[idx].lT3950, lIncomeValue);
                pFSIC.incomeStatement[idx].lRT3300 = divideRounded(pFSIC.incomeStatement[idx].lT3300, lIncomeValue);
                pFSIC.incomeStatement[idx].lRT3410 = divideRounded(pFSIC.incomeStatement[idx].lT3410, lIncomeValue);
                pFSIC.incomeStatement[idx].lRT3510 = divideRounded(pFSIC.incomeStatement[idx].lT3510, lIncomeValue);
                pFSIC.incomeStatement[idx].lRT3900 = divideRounded(pFSIC.incomeStatement[idx].lT3900, lIncomeValue);
                pFSIC.incomeStatement[idx].lRT3910 = divideRounded(pFSIC.incomeStatement[idx].lT3910, lIncomeValue);
            }
            // Written under 49681 whether the loop read every record or stopped at the array
            // bound.
            WriteData(49681, fDataType, pFSIC);
            return true;
        } else {
            // As with the balance sheet, an empty reply is still written with a data type of 0.
            WriteData(49681, fDataType, pFSIC);
            return false;
        }
    }

}
