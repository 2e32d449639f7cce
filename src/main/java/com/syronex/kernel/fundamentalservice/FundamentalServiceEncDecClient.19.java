package com.syronex.kernel.fundamentalservice;

import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.fundamentalservicedata.FundamentalServiceDataClient;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_MARGIN;

// This file is one section of a larger class that encodes and decodes fundamental service
// messages. This section covers the company cash flow and finance rate replies, the request
// dispatcher, and the stock ranking margin decoder. Members declared in other sections and
// used here:
//   private boolean decodeStkRankingJrdPerson()
//   private boolean decodeStkRankingMthIncome()
//   private boolean decodeStkRankingCmthIncome()
//   private boolean encodeSsnIncomeRanking()
//   private boolean encodeMainPowRanking()
//   private boolean encodeRankingTotal()
//   private boolean decodeDivIntrstRanking()
//   private boolean decodeStkRankingWarrant()
//   private boolean decodeStkRankingProfit()
//   private boolean readForeignRanking()
public class FundamentalServiceEncDecClient extends ServiceEncDecClient {

    private static boolean sharedFlag;

	/**
	 * Builds the company cash flow reply and writes it as message 152. Each field is taken from
	 * the next GetValue read, so the order of these statements is the read order. Returns false
	 * only when the leading flag is 0.
	 */
	private boolean sendCashFlow(int wInternalId, int wDate) {
	    long l1 = GetValue(1);
	    FS_REPLY_COMPANY_CASH_FLOW pszData = new FS_REPLY_COMPANY_CASH_FLOW();
	    pszData.wInternalId = wInternalId;
	    // A 0 flag still sends a reply, with count 0 and only wInternalId filled, so the requester
	    // gets an answer for that id.
	    if (l1 == 0) {
	        WriteData(152, 0, pszData);
	        return false;
	    }
	    pszData.wDate = wDate;
	    pszData.dwDataCode = (int)GetValue(20);
	    long l2 = GetValue(7);
	    // The value read is an offset from 2000, and the sum is stored in a short.
	    pszData.cashFlow[0].wDataYear = (short)(l2 + 2000L);
	    long l3 = GetValue(4);
	    pszData.cashFlow[0].byDataMonth = (byte)l3;
	    // For each field a fresh 1-bit read picks which of two GetValue arguments is read next.
	    // For example, for lAfterTaxProfit, 0 reads GetValue(9, true) and 1 reads GetValue(22,
	    // true).
	    pszData.cashFlow[0].lAfterTaxProfit = (GetValue(1) == 0)
	    ? GetValue(9, true)
	    : GetValue(22, true);
	    pszData.cashFlow[0].lDepreciation = (GetValue(1) == 0)
	    ? GetValue(10)
	    : GetValue(24);
	    pszData.cashFlow[0].lT7273 = (GetValue(1) == 0)
	    ? GetValue(9, true)
	    : GetValue(21, true);
	    pszData.cashFlow[0].lT7283 = (GetValue(1) == 0)
	    ? GetValue(9, true)
	    : GetValue(24, true);
	    pszData.cashFlow[0].lT7277 = (GetValue(1) == 0)
	    ? GetValue(8, true)
	    : GetValue(17, true);
	    pszData.cashFlow[0].lBusinessCashFlow = (GetValue(1) == 0)
	    ? GetValue(10, true)
	    : GetValue(24, true);
	    pszData.cashFlow[0].lInvestCashFlow = (GetValue(1) == 0)
	    ? GetValue(10, true)
	    : GetValue(24, true);
	    pszData.cashFlow[0].lWealthCashFlow = (GetValue(1) == 0)
	    ? GetValue(10, true)
	    : GetValue(24, true);
	    pszData.cashFlow[0].lCurPeriodCashFlow = (GetValue(1) == 0)
	    ? GetValue(10, true)
	    : GetValue(24, true);
	    pszData.cashFlow[0].dwT7910 = (int)((GetValue(1) == 0)
	    ? GetValue(10)
	    : GetValue(19));
	    pszData.cashFlow[0].dwCash = (int)((GetValue(1) == 0)
	    ? GetValue(10)
	    : GetValue(19));
	    // Every entry gets the fixed value 100000, whatever was read.
	    pszData.cashFlow[0].dwRT7910 = 100000;
	    // These ratios divide by dwT7910, so they must come after dwT7910 is assigned above.
	    pszData.cashFlow[0].lAfterTaxProfitPercent = divideRounded(pszData.cashFlow[0].lAfterTaxProfit, pszData.cashFlow[0].dwT7910);
	    pszData.cashFlow[0].lDepreciationPercent = divideRounded(pszData.cashFlow[0].lDepreciation, pszData.cashFlow[0].dwT7910);
	    pszData.cashFlow[0].lRT7273 = divideRounded(pszData.cashFlow[0].lT7273, pszData.cashFlow[0].dwT7910);
	    pszData.cashFlow[0].lRT7283 = divideRounded(pszData.cashFlow[0].lT7283, pszData.cashFlow[0].dwT7910);
	    pszData.cashFlow[0].lRT7277 = divideRounded(pszData.cashFlow[0].lT7277, pszData.cashFlow[0].dwT7910);
	    pszData.cashFlow[0].lBusinessCashFlowPercent = divideRounded(pszData.cashFlow[0].lBusinessCashFlow, pszData.cashFlow[0].dwT7910);
	    pszData.cashFlow[0].lInvestCashFlowPercent = divideRounded(pszData.cashFlow[0].lInvestCashFlow, pszData.cashFlow[0].dwT7910);
	    pszData.cashFlow[0].lWealthCashFlowPercent = divideRounded(pszData.cashFlow[0].lWealthCashFlow, pszData.cashFlow[0].dwT7910);
	    pszData.cashFlow[0].lCurPeriodCashFlowPercent = divideRounded(pszData.cashFlow[0].lCurPeriodCashFlow, pszData.cashFlow[0].dwT7910);
	    pszData.cashFlow[0].dwCashPercent = (int)divideRounded(pszData.cashFlow[0].dwCash, pszData.cashFlow[0].dwT7910);
	    // A second entry is filled only when this further 1-bit read is 1. Otherwise cashFlow[1]
	    // keeps whatever the reply constructor set.
	    if (GetValue(1) == 1L) {
	        // The second entry is the year before the first one, with the same month.
	        pszData.cashFlow[1].wDataYear = (short)(pszData.cashFlow[0].wDataYear - 1);
	        pszData.cashFlow[1].byDataMonth = pszData.cashFlow[0].byDataMonth;
	        pszData.cashFlow[1].lAfterTaxProfit = (GetValue(1) == 0)
	        ? GetValue(9, true)
	        : GetValue(22, true);
	        pszData.cashFlow[1].lDepreciation = (GetValue(1) == 0)
	        ? GetValue(10)
	        : GetValue(24);
	        pszData.cashFlow[1].lT7273 = (GetValue(1) == 0)
	        ? GetValue(9, true)
	        : GetValue(21, true);
	        pszData.cashFlow[1].lT7283 = (GetValue(1) == 0)
	        ? GetValue(9, true)
	        : GetValue(24, true);
	        pszData.cashFlow[1].lT7277 = (GetValue(1) == 0)
	        ? GetValue(8, true)
	        : GetValue(17, true);
	        pszData.cashFlow[1].lBusinessCashFlow = (GetValue(1) == 0)
	        ? GetValue(10, true)
	        : GetValue(24, true);
	        pszData.cashFlow[1].lInvestCashFlow = (GetValue(1) == 0)
	        ? GetValue(10, true)
	        : GetValue(24, true);
	        pszData.cashFlow[1].lWealthCashFlow = (GetValue(1) == 0)
	        ? GetValue(10, true)
	        : GetValue(24, true);
	        pszData.cashFlow[1].lCurPeriodCashFlow = (GetValue(1) == 0)
	        ? GetValue(10, true)
	        : GetValue(24, true);
	        pszData.cashFlow[1].dwT7910 = (int)((GetValue(1) == 0)
	        ? GetValue(10)
	        : GetValue(19));
	        pszData.cashFlow[1].dwCash = (int)((GetValue(1) == 0)
	        ? GetValue(10)
	        : GetValue(19));
	        pszData.cashFlow[1].dwRT7910 = 100000;
	        pszData.cashFlow[1].lAfterTaxProfitPercent = divideRounded(pszData.cashFlow[1].lAfterTaxProfit, pszData.cashFlow[1].dwT7910);
	        pszData.cashFlow[1].lDepreciationPercent = divideRounded(pszData.cashFlow[1].lDepreciation, pszData.cashFlow[1].dwT7910);
	        pszData.cashFlow[1].lRT7273 = divideRounded(pszData.cashFlow[1].lT7273, pszData.cashFlow[1].dwT7910);
	        pszData.cashFlow[1].lRT7283 = divideRounded(pszData.cashFlow[1].lT7283, pszData.cashFlow[1].dwT7910);
	        pszData.cashFlow[1].lRT7277 = divideRounded(pszData.cashFlow[1].lT7277, pszData.cashFlow[1].dwT7910);
	        pszData.cashFlow[1].lBusinessCashFlowPercent = divideRounded(pszData.cashFlow[1].lBusinessCashFlow, pszData.cashFlow[1].dwT7910);
	        pszData.cashFlow[1].lInvestCashFlowPercent = divideRounded(pszData.cashFlow[1].lInvestCashFlow, pszData.cashFlow[1].dwT7910);
	        pszData.cashFlow[1].lWealthCashFlowPercent = divideRounded(pszData.cashFlow[1].lWealthCashFlow, pszData.cashFlow[1].dwT7910);
	        pszData.cashFlow[1].lCurPeriodCashFlowPercent = divideRounded(pszData.cashFlow[1].lCurPeriodCashFlow, pszData.cashFlow[1].dwT7910);
	        pszData.cashFlow[1].dwCashPercent = (int)divideRounded(pszData.cashFlow[1].dwCash, pszData.cashFlow[1].dwT7910);
	    }
	    WriteData(152, l1, pszData);
	    return true;
	}

	/**
	 * Builds the company finance rate reply and writes it as message 153. It follows the same
	 * layout as sendCashFlow: a leading flag, a data code, a year and month, then fields whose
	 * read size is chosen by a 1-bit read each.
	 */
	private boolean sendFinanceRate(int wInternalId, int wDate) {
	    long l1 = GetValue(1);
	    FS_REPLY_COMPANY_FINANCE_RATE pszData = new FS_REPLY_COMPANY_FINANCE_RATE();
	    pszData.wInternalId = wInternalId;
	    // A 0 flag sends an empty reply with count 0 and returns false.
	    if (l1 == 0) {
	        WriteData(153, 0, pszData);
	        return false;
	    }
	    pszData.wDate = wDate;
	    pszData.dwDataCode = (int)GetValue(20);
	    long l2 = GetValue(7);
	    pszData.financeRate[0].wDataYear = (short)(l2 + 2000L);
	    long l3 = GetValue(4);
	    pszData.financeRate[0].byDataMonth = (byte)l3;
	    pszData.financeRate[0].lR105 = (GetValue(1) == 0)
	    ? GetValue(14, true)
	    : GetValue(24, true);
	    pszData.financeRate[0].lR106 = (GetValue(1) == 0)
	    ? GetValue(13, true)
	    : GetValue(28, true);
	    pszData.financeRate[0].lR108 = (GetValue(1) == 0)
	    ? GetValue(13, true)
	    : GetValue(32, true);
	    pszData.financeRate[0].lR401 = (GetValue(1) == 0)
	    ? GetValue(13, true)
	    : GetValue(30, true);
	    pszData.financeRate[0].lR112 = (GetValue(1) == 0)
	    ? GetValue(11, true)
	    : GetValue(32, true);
	    pszData.financeRate[0].lR501 = (GetValue(1) == 0)
	    ? GetValue(15)
	    : GetValue(23);
	    pszData.financeRate[0].lR502 = (GetValue(1) == 0)
	    ? GetValue(14)
	    : GetValue(24);
	    pszData.financeRate[0].lR505 = (GetValue(1) == 0)
	    ? GetValue(12)
	    : GetValue(16);
	    pszData.financeRate[0].lR607 = (GetValue(1) == 0)
	    ? GetValue(8, true)
	    : GetValue(12, true);
	    pszData.financeRate[0].lR512 = (GetValue(1) == 0)
	    ? GetValue(14, true)
	    : GetValue(28, true);
	    // The previous-year entry is present only when this further flag is 1.
	    if (GetValue(1) == 1L) {
	        pszData.financeRate[1].wDataYear = (short)(pszData.financeRate[0].wDataYear - 1);
	        pszData.financeRate[1].byDataMonth = pszData.financeRate[0].byDataMonth;
	        pszData.financeRate[1].lR105 = (GetValue(1) == 0)
	        ? GetValue(14, true)
	        : GetValue(24, true);
	        pszData.financeRate[1].lR106 = (GetValue(1) == 0)
	        ? GetValue(13, true)
	        : GetValue(28, true);
	        pszData.financeRate[1].lR108 = (GetValue(1) == 0)
	        ? GetValue(13, true)
	        : GetValue(32, true);
	        pszData.financeRate[1].lR401 = (GetValue(1) == 0)
	        ? GetValue(13, true)
	        : GetValue(30, true);
	        pszData.financeRate[1].lR112 = (GetValue(1) == 0)
	        ? GetValue(11, true)
	        : GetValue(32, true);
	        pszData.financeRate[1].lR501 = (GetValue(1) == 0)
	        ? GetValue(15)
	        : GetValue(23);
	        pszData.financeRate[1].lR502 = (GetValue(1) == 0)
	        ? GetValue(14)
	        : GetValue(24);
	        pszData.financeRate[1].lR505 = (GetValue(1) == 0)
	        ? GetValue(12)
	        : GetValue(16);
	        pszData.financeRate[1].lR607 = (GetValue(1) == 0)
	        ? GetValue(8, true)
	        : GetValue(12, true);
	        pszData.financeRate[1].lR512 = (GetValue(1) == 0)
	        ? GetValue(14, true)
	        : GetValue(28, true);
	    }
	    WriteData(153, l1, pszData);
	    return true;
	}

    /**
     * Routes on a 4-bit selector. Selectors 0 to 11 are handled, and any other value returns false
     * without writing anything.
     */
    private boolean dispatchRequest() {
	    switch ((int)GetValue(4)) {
	        case 0:
	            // The trade-day reply with dwInt -1 is written only when the 2-bit read is 0.
	            // Either way case 0 reports success.
	            if (GetValue(2) == 0L) {
	                FS_TRADEDAY pszData = new FS_TRADEDAY();
	                pszData.dwInt = -1;
	                WriteData(48, 0, pszData);
	            }
	            return true;
	        case 1:
	            return this.sendStockRankingMargin();
	        case 2:
	            return this.decodeStkRankingJrdPerson();
	        case 3:
	            return this.decodeStkRankingMthIncome();
	        case 4:
	            return this.decodeStkRankingCmthIncome();
	        case 5:
	            return this.encodeSsnIncomeRanking();
	        case 6:
	            return this.encodeMainPowRanking();
	        case 7:
	            return this.encodeRankingTotal();
	        case 8:
	            return this.decodeDivIntrstRanking();
	        case 9:
	            return this.decodeStkRankingWarrant();
	        case 10:
	            return this.decodeStkRankingProfit();
	        case 11:
	            return this.readForeignRanking();
	    }
	    return false;
	}

	/**
	 * Decodes a stock ranking margin list and writes it as message 49 with count 0. Row 0 holds
	 * absolute values. Rows after it may carry the chosen sort field as a difference from the row
	 * above.
	 */
	private boolean sendStockRankingMargin() {
	    FS_STK_RANKING_MARGIN pszData = new FS_STK_RANKING_MARGIN();
	    long l1 = GetValue(20);
	    pszData.input.dwDataCode = (int)l1;
	    pszData.margin[0].wInternalId = readStockDelta(true);
	    // Depends on dwDataCode, which is assigned two lines up.
	    pszData.input.wDate = FundamentalServiceDataClient.DataCodeToDate(pszData.input.dwDataCode);
	    long l2 = GetValue(2);
	    // A 2-bit selector picks the GetValue argument for the value that follows: 0 gives 4, 1
	    // gives 8, 2 gives 24 and 3 gives 28. The rate fields use 4, 8, 11 and then 14 or 18. The
	    // count fields use 8/16/24/28 or 6/12/20/28.
	    pszData.margin[0].lCDiff = (l2 == 0L)
	    ? GetValue(4, true)
	    : (l2 == 1L)
	    ? GetValue(8, true)
	    : (l2 == 2L)
	    ? GetValue(24, true)
	    : GetValue(28, true);
	    long l3 = GetValue(2);
	    pszData.margin[0].wCDiffRate = (int)((l3 == 0L)
	    ? GetValue(4)
	    : (l3 == 1L)
	    ? GetValue(8)
	    : (l3 == 2L)
	    ? GetValue(11)
	    : GetValue(14));
	    long l4 = GetValue(2);
	    pszData.margin[0].lSDiff = (l4 == 0L)
	    ? GetValue(4, true)
	    : (l4 == 1L)
	    ? GetValue(8, true)
	    : (l4 == 2L)
	    ? GetValue(24, true)
	    : GetValue(28, true);
	    long l5 = GetValue(2);
	    pszData.margin[0].wSDiffRate = (int)((l5 == 0L)
	    ? GetValue(4)
	    : (l5 == 1L)
	    ? GetValue(8)
	    : (l5 == 2L)
	    ? GetValue(11)
	    : GetValue(14));
	    long l6 = GetValue(2);
	    pszData.margin[0].dwCout = (int)((l6 == 0L)
	    ? GetValue(8)
	    : (l6 == 1L)
	    ? GetValue(16)
	    : (l6 == 2L)
	    ? GetValue(24)
	    : GetValue(28));
	    long l7 = GetValue(2);
	    pszData.margin[0].dwSout = (int)((l7 == 0L)
	    ? GetValue(6)
	    : (l7 == 1L)
	    ? GetValue(12)
	    : (l7 == 2L)
	    ? GetValue(20)
	    : GetValue(28));
	    long l8 = GetValue(2);
	    pszData.margin[0].dwOffset = (int)((l8 == 0L)
	    ? GetValue(6)
	    : (l8 == 1L)
	    ? GetValue(12)
	    : (l8 == 2L)
	    ? GetValue(20)
	    : GetValue(28));
	    long l9 = GetValue(2);
	    pszData.margin[0].wCSRate = (int)((l9 == 0L)
	    ? GetValue(4)
	    : (l9 == 1L)
	    ? GetValue(8)
	    : (l9 == 2L)
	    ? GetValue(11)
	    : GetValue(18));
	    long l10 = GetValue(2);
	    pszData.margin[0].dwLimit = (int)((l10 == 0L)
	    ? GetValue(8)
	    : (l10 == 1L)
	    ? GetValue(16)
	    : (l10 == 2L)
	    ? GetValue(24)
	    : GetValue(28));
	    long l11 = GetValue(2);
	    // The mark fields are stored straight from 2-bit or 1-bit reads.
	    pszData.margin[0].byCmark = (byte)l11;
	    long l12 = GetValue(2);
	    pszData.margin[0].bySmark = (byte)l12;
	    long l13 = GetValue(1);
	    pszData.margin[0].byWmark = (byte)l13;
	    long l14 = GetValue(1);
	    pszData.margin[0].byPmark = (byte)l14;
	    long l15 = GetValue(1);
	    pszData.margin[0].byKmark = (byte)l15;
	    long l16 = GetValue(1);
	    pszData.margin[0].byVmark = (byte)l16;
	    long l17 = GetValue(1);
	    pszData.margin[0].byDratio = (byte)l17;
	    long l18 = GetValue(4);
	    // The sort field and sort direction are read after row 0 but before the loop, because
	    // every later row branches on them.
	    pszData.input.bySortField = (byte)l18;
	    long l19 = GetValue(1);
	    pszData.input.bySort = (byte)l19;
	    long l20 = GetValue(3);
	    pszData.input.byMarketId = (byte)l20;
	    // wCategory is present only when the market id is not 7. For market 7 nothing is read here
	    // and wCategory keeps its initial value.
	    if (pszData.input.byMarketId != 7) {
	        long l21 = GetValue(9);
	        pszData.input.wCategory = (int)l21;
	    }
	    long l22 = GetValue(15);
	    pszData.input.wStartTop = (int)l22;
	    // l23 is the number of rows that follow row 0.
	    long l23 = GetValue(5);
	    // The sort field is sent as a delta from the previous row; other fields are absolute.
	    for (int i = 1;; i++) {
	        if (i > l23 || i >= 300)
	        break;
	        pszData.margin[i].wInternalId = readStockDelta(true);
	        long l24 = GetValue(2);
	        // Only the field whose number equals bySortField is decoded as a difference from row
	        // i-1. It is read without the true flag, and bySort 0 subtracts it while any other
	        // value adds it. For example, with a previous lCDiff of 500 and a difference of 20,
	        // bySort 0 gives 480 and bySort 1 gives 520. Every other field is read as an absolute
	        // value.
	        if (pszData.input.bySortField == 0) {
	            long num = (l24 == 0L) ? GetValue(4) : (l24 == 1L) ? GetValue(8) : (l24 == 2L) ? GetValue(24) : GetValue(28);
	            if (pszData.input.bySort == 0) pszData.margin[i].lCDiff = pszData.margin[i - 1].lCDiff - num;
	            else pszData.margin[i].lCDiff = pszData.margin[i - 1].lCDiff + num;
	        } else {
	            pszData.margin[i].lCDiff = (l24 == 0L)
	            ? GetValue(4, true)
	            : (l24 == 1L)
	            ? GetValue(8, true)
	            : (l24 == 2L)
	            ? GetValue(24, true)
	            : GetValue(28, true);
	        }
	        // The width selector is always read before the value, whether or not this field is the
	        // sort field, so the read order is the same in both branches.
	        long l25 = GetValue(2);
	        long j = (l25 == 0L)
	        ? GetValue(4)
	        : (l25 == 1L)
	        ? GetValue(8)
	        : (l25 == 2L)
	        ? GetValue(11)
	        : GetValue(14);
	        if (pszData.input.bySortField == 1) {
	            if (pszData.input.bySort == 0) pszData.margin[i].wCDiffRate = pszData.margin[i - 1].wCDiffRate - (int)j;
	            else pszData.margin[i].wCDiffRate = pszData.margin[i - 1].wCDiffRate + (int)j;
	        } else {
	            pszData.margin[i].wCDiffRate = (int)j;
	        }
	        long l26 = GetValue(2);
	        if (pszData.input.bySortField == 2) {
	            long num = (l26 == 0L)
	            ? GetValue(4)
	            : (l26 == 1L)
	            ? GetValue(8)
	            : (l26 == 2L)
	            ? GetValue(24)
	            : GetValue(28);
	            if (pszData.input.bySort == 0) pszData.margin[i].lSDiff = pszData.margin[i - 1].lSDiff - num;
	            else pszData.margin[i].lSDiff = pszData.margin[i - 1].lSDiff + num;
	        } else {
	            pszData.margin[i].lSDiff = (l26 == 0L)
	            ? GetValue(4, true)
	            : (l26 == 1L)
	            ? GetValue(8, true)
	            : (l26 == 2L)
	            ? GetValue(24, true)
	            : GetValue(28, true);
	        }
	        // This is the same pattern for wSDiffRate. The value is read once and then either
	        // applied as a difference (sort field 3) or stored as it is.
	        long l27 = GetValue(2);
	        long l28 = (l27 == 0L)
	        ? GetValue(4)
	        : (l27 == 1L)
	        ? GetValue(8)
	        : (l27 == 2L)
	        ? GetValue(11)
	        : GetValue(14);
	        if (pszData.input.bySortField == 3) {
	            if (pszData.input.bySort == 0) pszData.margin[i].wSDiffRate = pszData.margin[i - 1].wSDiffRate - (int)l28;
	            else pszData.margin[i].wSDiffRate = pszData.margin[i - 1].wSDiffRate + (int)l28;
	        } else {
	            pszData.margin[i].wSDiffRate = (int)l28;
	        }
	        long l29 = GetValue(2);
	        if (pszData.input.bySortField == 4) {
	            long num = (l29 == 0L)
	            ? GetValue(8)
	            : (l29 == 1L)
	            ? GetValue(16)
	            : (l29 == 2L)
	            ? GetValue(24)
	            : GetValue(28);
	            if (pszData.input.bySort == 0) pszData.margin[i].dwCout = pszData.margin[i - 1].dwCout - (int)num;
	            else pszData.margin[i].dwCout = pszData.margin[i - 1].dwCout + (int)num;
	        } else {
	            pszData.margin[i].dwCout = (int)((l29 == 0L)
	            ? GetValue(8)
	            : (l29 == 1L)
	            ? GetValue(16)
	            : (l29 == 2L)
	            ? GetValue(24)
	            : GetValue(28));
	        }
	        long l30 = GetValue(2);
	        if (pszData.input.bySortField == 5) {
	            long num = (l30 == 0L)
	            ? GetValue(6)
	            : (l30 == 1L)
	            ? GetValue(12)
	            : (l30 == 2L)
	            ? GetValue(20)
	            : GetValue(28);
	            if (pszData.input.bySort == 0) pszData.margin[i].dwSout = pszData.margin[i - 1].dwSout - (int)num;
	            else pszData.margin[i].dwSout = pszData.margin[i - 1].dwSout + (int)num;
	        } else {
	            pszData.margin[i].dwSout = (int)((l30 == 0L)
	            ? GetValue(6)
	            : (l30 == 1L)
	            ? GetValue(12)
	            : (l30 == 2L)
	            ? GetValue(20)
	            : GetValue(28));
	        }
	        long l31 = GetValue(2);
	        if (pszData.input.bySortField == 6) {
	            long num = (l31 == 0L)
	            ? GetValue(6)
	            : (l31 == 1L)
	            ? GetValue(12)
	            : (l31 == 2L)
	            ? GetValue(20)
	            : GetValue(28);
	            if (pszData.input.bySort == 0) pszData.margin[i].dwOffset = pszData.margin[i - 1].dwOffset - (int)num;
	            else pszData.margin[i].dwOffset = pszData.margin[i - 1].dwOffset + (int)num;
	        } else {
	            pszData.margin[i].dwOffset = (int)((l31 == 0L)
	            ? GetValue(6)
	            : (l31 == 1L)
	            ? GetValue(12)
	            : (l31 == 2L)
	            ? GetValue(20)
	            : GetValue(28));
	        }
	        // For wCSRate the last width choice is 18, not 14 as for the other rate fields.
	        long l32 = GetValue(2);
	        long l33 = (l32 == 0L)
	        ? GetValue(4)
	        : (l32 == 1L)
	        ? GetValue(8)
	        : (l32 == 2L)
	        ? GetValue(11)
	        : GetValue(18);
	        if (pszData.input.bySortField == 7) {
	            if (pszData.input.bySort == 0) pszData.margin[i].wCSRate = pszData.margin[i - 1].wCSRate - (int)l33;
	            else pszData.margin[i].wCSRate = pszData.margin[i - 1].wCSRate + (int)l33;
	        } else {
	            pszData.margin[i].wCSRate = (int)l33;
	        }
	        long l34 = GetValue(2);
	        long l35 = (l34 == 0L)
	        ? GetValue(8)
	        : (l34 == 1L)
	        ? GetValue(16)
	        : (l34 == 2L)
	        ? GetValue(24)
	        : GetValue(28);
	        if (pszData.input.bySortField == 8) {
	            if (pszData.input.bySort == 0) pszData.margin[i].dwLimit = pszData.margin[i - 1].dwLimit - (int)l35;
	            else pszData.margin[i].dwLimit = pszData.margin[i - 1].dwLimit + (int)l35;
	        } else {
	            pszData.margin[i].dwLimit = (int)l35;
	        }
	        // The marks are never difference-coded. They are read in the same order as for row 0.
	        long l36 = GetValue(2);
	        pszData.margin[i].byCmark = (byte)l36;
	        long l37 = GetValue(2);
	        pszData.margin[i].bySmark = (byte)l37;
	        long l38 = GetValue(1);
	        pszData.margin[i].byWmark = (byte)l38;
	        long l39 = GetValue(1);
	        pszData.margin[i].byPmark = (byte)l39;
	        long l40 = GetValue(1);
	        pszData.margin[i].byKmark = (byte)l40;
	        long l41 = GetValue(1);
	        pszData.margin[i].byVmark = (byte)l41;
	        long l42 = GetValue(1);
	        pszData.margin[i].byDratio = (byte)l42;
	    }
	    // nRetV counts row 0 plus the l23 rows announced. For example, l23 = 3 gives 4.
	    pszData.input.nRetV = (short)(l23 + 1);
	    WriteData(49, 0, pszData);
	    return true;
	}
}
