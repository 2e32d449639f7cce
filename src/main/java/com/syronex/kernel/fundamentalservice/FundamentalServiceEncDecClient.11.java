package com.syronex.kernel.fundamentalservice;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.ServiceEncDecClient;

/**
 * Decodes bit-packed company fundamental replies into reply records and hands each record to
 * WriteData under its own data code.
 */
public class FundamentalServiceEncDecClient
		extends ServiceEncDecClient {
	private static boolean sharedFlag;

	/**
	 * Decodes one company cash flow reply from the bit stream into FS_REPLY_COMPANY_CASH_FLOW.
	 * Each entry's date is derived from the trade date plus quarter steps. Each entry gets its raw
	 * amounts and each amount's rounded ratio to dwT7910. The record is written under code 49682.
	 * Returns true only when at least one entry was announced.
	 */
	private boolean decodeCompanyCashFlow() {
		long mBytesLen;

		FS_REPLY_COMPANY_CASH_FLOW companyCashFlowData = new FS_REPLY_COMPANY_CASH_FLOW();
		// The header is always a 15-bit internal id and then a 4-bit entry count, in that order.
		// So at most 15 entries can be announced.
		companyCashFlowData.wInternalId = ((int) GetValue(15));
		// wDate is not carried in this reply and is always 0.
		companyCashFlowData.wDate = 0;

		int tmpIssued = (int) GetValue(4);
		KernelLog.e("StkBaseKernel", "decCompanyDataCashFlow 公司現金流量表 內碼 = " + companyCashFlowData.wInternalId + " DataCode = " + companyCashFlowData.dwDataCode + " 筆數 = " + tmpIssued);
		// mBytesLen is only a flag, 1 when at least one entry follows and 0 otherwise. It is
		// passed to WriteData as the length.
		mBytesLen = tmpIssued > 0 ? 1L : 0L;
		if (mBytesLen == 1L) {
			// The integer division drops the last four digits of the trade date. Subtracting a
			// 7-bit offset (0 to 127) from that gives the year of the first entry. Later entries
			// only move this year forward.
			int tmpYear = getTradeDate() / 10000 - (int) GetValue(7);
			int tmpMonth = (int) GetValue(4);
			int i = 0;
			int iArray = 0;

			// The loop stops at whichever is smaller: the count read from the header or the length
			// of cashFlow. Entries past the array length are not read at all. The counters i and
			// iArray always advance together.
			while ((i < tmpIssued) && (iArray < companyCashFlowData.cashFlow.length)) {
				// each entry advances the month by a number of quarters
				tmpMonth = (int) (tmpMonth + GetValue(2) * 3L);
				// One subtraction is always enough. The start month is at most 15 and a step adds
				// at most 9, so the largest sum is 24, which becomes 12. After that the month
				// stays at or below 12, and 12 + 9 = 21 becomes 9. For example, month 11 with step
				// code 1 gives 14, which becomes month 2 of the next year.
				if (tmpMonth > 12) {
					tmpYear++;
					tmpMonth -= 12;
				}
				KernelLog.d("StkBaseKernel", "資料日期 年 = " + tmpYear + " 月 = " + tmpMonth);
				companyCashFlowData.cashFlow[iArray].wDataYear = ((short) tmpYear);
				companyCashFlowData.cashFlow[iArray].byDataMonth = ((byte) tmpMonth);

				// Every field is preceded by its own 2-bit width code, so fields must be read in
				// exactly this order. Reordering, removing or changing any width here or below
				// shifts all later bits, and every following value and entry will decode wrong.
				// The four widths differ from field to field, so each table must match its field.
				long iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lAfterTaxProfit = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lAfterTaxProfit = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lAfterTaxProfit = GetValue(24, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lAfterTaxProfit = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lDepreciation = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lDepreciation = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lDepreciation = GetValue(26, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lDepreciation = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lS2 = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lS2 = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lS2 = GetValue(26, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lS2 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lT7216 = GetValue(8, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lT7216 = GetValue(14, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lT7216 = GetValue(22, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lT7216 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lT7220 = GetValue(8, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lT7220 = GetValue(14, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lT7220 = GetValue(22, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lT7220 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lT7230 = GetValue(8, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lT7230 = GetValue(14, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lT7230 = GetValue(22, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lT7230 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lT7273 = GetValue(9, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lT7273 = GetValue(15, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lT7273 = GetValue(23, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lT7273 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lT7283 = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lT7283 = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lT7283 = GetValue(26, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lT7283 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lT7277 = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lT7277 = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lT7277 = GetValue(24, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lT7277 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lBusinessCashFlow = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lBusinessCashFlow = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lBusinessCashFlow = GetValue(26, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lBusinessCashFlow = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lT7316 = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lT7316 = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lT7316 = GetValue(24, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lT7316 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lT7335 = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lT7335 = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lT7335 = GetValue(24, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lT7335 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lT7336 = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lT7336 = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lT7336 = GetValue(26, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lT7336 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lT7323 = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lT7323 = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lT7323 = GetValue(24, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lT7323 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lT7324 = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lT7324 = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lT7324 = GetValue(26, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lT7324 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lInvestCashFlow = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lInvestCashFlow = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lInvestCashFlow = GetValue(26, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lInvestCashFlow = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lT7445 = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lT7445 = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lT7445 = GetValue(24, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lT7445 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lT7611 = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lT7611 = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lT7611 = GetValue(24, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lT7611 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lT7612 = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lT7612 = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lT7612 = GetValue(24, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lT7612 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lS4 = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lS4 = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lS4 = GetValue(24, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lS4 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lWealthCashFlow = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lWealthCashFlow = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lWealthCashFlow = GetValue(24, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lWealthCashFlow = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].lCurPeriodCashFlow = GetValue(10, true);
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].lCurPeriodCashFlow = GetValue(17, true);
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].lCurPeriodCashFlow = GetValue(24, true);
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].lCurPeriodCashFlow = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].dwT7910 = ((int) GetValue(10, true));
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].dwT7910 = ((int) GetValue(17, true));
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].dwT7910 = ((int) GetValue(26, true));
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].dwT7910 = ((int) GetValue(32, true));
				}

				iNextBits = GetValue(2);
				// dwCash, like dwT7910, is read as a signed value of up to 32 bits and cast to
				// int. A 32-bit read fits exactly.
				if (iNextBits == 0L) {
					companyCashFlowData.cashFlow[iArray].dwCash = ((int) GetValue(10, true));
				} else if (iNextBits == 1L) {
					companyCashFlowData.cashFlow[iArray].dwCash = ((int) GetValue(17, true));
				} else if (iNextBits == 2L) {
					companyCashFlowData.cashFlow[iArray].dwCash = ((int) GetValue(26, true));
				} else if (iNextBits == 3L) {
					companyCashFlowData.cashFlow[iArray].dwCash = ((int) GetValue(32, true));
				}

				// This field is always set to 100000 and is not read from the stream.
				companyCashFlowData.cashFlow[iArray].dwRT7910 = 100000;

				// dwT7910 must be decoded before this point, because it is the divisor for every
				// ratio below. It is widened to long so each division runs in long arithmetic.
				long t7910 = companyCashFlowData.cashFlow[iArray].dwT7910;
				companyCashFlowData.cashFlow[iArray].lAfterTaxProfitPercent = divideRounded(companyCashFlowData.cashFlow[iArray].lAfterTaxProfit, t7910);
				companyCashFlowData.cashFlow[iArray].lDepreciationPercent = divideRounded(companyCashFlowData.cashFlow[iArray].lDepreciation, t7910);
				companyCashFlowData.cashFlow[iArray].lRT7273 = divideRounded(companyCashFlowData.cashFlow[iArray].lT7273, t7910);
				companyCashFlowData.cashFlow[iArray].lRT7283 = divideRounded(companyCashFlowData.cashFlow[iArray].lT7283, t7910);
				companyCashFlowData.cashFlow[iArray].lRT7277 = divideRounded(companyCashFlowData.cashFlow[iArray].lT7277, t7910);
				companyCashFlowData.cashFlow[iArray].lBusinessCashFlowPercent = divideRounded(companyCashFlowData.cashFlow[iArray].lBusinessCashFlow, t7910);
				companyCashFlowData.cashFlow[iArray].lInvestCashFlowPercent = divideRounded(companyCashFlowData.cashFlow[iArray].lInvestCashFlow, t7910);
				companyCashFlowData.cashFlow[iArray].lWealthCashFlowPercent = divideRounded(companyCashFlowData.cashFlow[iArray].lWealthCashFlow, t7910);
				companyCashFlowData.cashFlow[iArray].lCurPeriodCashFlowPercent = divideRounded(companyCashFlowData.cashFlow[iArray].lCurPeriodCashFlow, t7910);
				// From here on the rounded quotient is cast to int, so only its low 32 bits are
				// kept. The ratios above stay long.
				companyCashFlowData.cashFlow[iArray].dwCashPercent = ((int) divideRounded(companyCashFlowData.cashFlow[iArray].dwCash, t7910));
				companyCashFlowData.cashFlow[iArray].lRS2 = ((int) divideRounded(companyCashFlowData.cashFlow[iArray].lS2, t7910));
				companyCashFlowData.cashFlow[iArray].lRT7216 = ((int) divideRounded(companyCashFlowData.cashFlow[iArray].lT7216, t7910));
				companyCashFlowData.cashFlow[iArray].lRT7220 = ((int) divideRounded(companyCashFlowData.cashFlow[iArray].lT7220, t7910));
				companyCashFlowData.cashFlow[iArray].lRT7230 = ((int) divideRounded(companyCashFlowData.cashFlow[iArray].lT7230, t7910));
				companyCashFlowData.cashFlow[iArray].lRT7316 = ((int) divideRounded(companyCashFlowData.cashFlow[iArray].lT7316, t7910));
				companyCashFlowData.cashFlow[iArray].lRT7335 = ((int) divideRounded(companyCashFlowData.cashFlow[iArray].lT7335, t7910));
				companyCashFlowData.cashFlow[iArray].lRT7336 = ((int) divideRounded(companyCashFlowData.cashFlow[iArray].lT7336, t7910));
				companyCashFlowData.cashFlow[iArray].lRT7323 = ((int) divideRounded(companyCashFlowData.cashFlow[iArray].lT7323, t7910));
				companyCashFlowData.cashFlow[iArray].lRT7324 = ((int) divideRounded(companyCashFlowData.cashFlow[iArray].lT7324, t7910));
				companyCashFlowData.cashFlow[iArray].lRT7445 = ((int) divideRounded(companyCashFlowData.cashFlow[iArray].lT7445, t7910));
				companyCashFlowData.cashFlow[iArray].lRT7611 = ((int) divideRounded(companyCashFlowData.cashFlow[iArray].lT7611, t7910));
				companyCashFlowData.cashFlow[iArray].lRT7612 = ((int) divideRounded(companyCashFlowData.cashFlow[iArray].lT7612, t7910));
				companyCashFlowData.cashFlow[iArray].lRS4 = ((int) divideRounded(companyCashFlowData.cashFlow[iArray].lS4, t7910));

				i++;

				iArray++;
			}

			// Written once, after all entries are filled in. The record is passed with length flag
			// 1.
			WriteData(49682, mBytesLen, companyCashFlowData);
			return true;
		}
		// With no entries the empty record is still written, with length 0, so the receiver still
		// gets a reply for this id. The false return only reports that nothing was decoded.
		WriteData(49682, mBytesLen, companyCashFlowData);
		return false;
	}

	/**
	 * Decodes one company finance ratio reply into FS_REPLY_COMPANY_FINANCE_RATE. The header and
	 * dates work as in the cash flow decoder. The record is written under code 49683 and has no
	 * derived ratios. Returns true only when at least one entry was announced.
	 */
	private boolean decodeCompanyFinanceRate() {
		long mBytesLen;

		FS_REPLY_COMPANY_FINANCE_RATE companyFinanceRateData = new FS_REPLY_COMPANY_FINANCE_RATE();
		companyFinanceRateData.wInternalId = ((int) GetValue(15));
		companyFinanceRateData.wDate = 0;

		int tmpIssued = (int) GetValue(4);
		KernelLog.e("StkBaseKernel", "decCompanyDataFinanceRate 公司財務比率 內碼 = " + companyFinanceRateData.wInternalId + " DataCode = " + companyFinanceRateData.dwDataCode + " 筆數 = " + tmpIssued);
		mBytesLen = tmpIssued > 0 ? 1L : 0L;
		if (mBytesLen == 1L) {
			// Year and month start values are read here in the same order as in the cash flow
			// decoder. They must precede the first entry.
			int tmpYear = getTradeDate() / 10000 - (int) GetValue(7);
			int tmpMonth = (int) GetValue(4);
			int i = 0;
			int iArray = 0;

			// Bounded by both the announced count and the length of financeRate, as in the cash
			// flow loop.
			while ((i < tmpIssued) && (iArray < companyFinanceRateData.financeRate.length)) {
				// each entry advances the month by a number of quarters
				tmpMonth = (int) (tmpMonth + GetValue(2) * 3L);
				if (tmpMonth > 12) {
					tmpYear++;
					tmpMonth -= 12;
				}
				KernelLog.d("StkBaseKernel", "資料日期 年 = " + tmpYear + " 月 = " + tmpMonth);
				companyFinanceRateData.financeRate[iArray].wDataYear = ((short) tmpYear);
				companyFinanceRateData.financeRate[iArray].byDataMonth = ((byte) tmpMonth);

				// Same per-field layout as the cash flow record: a 2-bit code picks one of four
				// widths for the next value. Read order and widths must match the stream exactly.
				long iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyFinanceRateData.financeRate[iArray].lR105 = GetValue(15, true);
				} else if (iNextBits == 1L) {
					companyFinanceRateData.financeRate[iArray].lR105 = GetValue(21, true);
				} else if (iNextBits == 2L) {
					companyFinanceRateData.financeRate[iArray].lR105 = GetValue(28, true);
				} else if (iNextBits == 3L) {
					companyFinanceRateData.financeRate[iArray].lR105 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyFinanceRateData.financeRate[iArray].lR106 = GetValue(15, true);
				} else if (iNextBits == 1L) {
					companyFinanceRateData.financeRate[iArray].lR106 = GetValue(21, true);
				} else if (iNextBits == 2L) {
					companyFinanceRateData.financeRate[iArray].lR106 = GetValue(28, true);
				} else if (iNextBits == 3L) {
					companyFinanceRateData.financeRate[iArray].lR106 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyFinanceRateData.financeRate[iArray].lR108 = GetValue(15, true);
				} else if (iNextBits == 1L) {
					companyFinanceRateData.financeRate[iArray].lR108 = GetValue(21, true);
				} else if (iNextBits == 2L) {
					companyFinanceRateData.financeRate[iArray].lR108 = GetValue(28, true);
				} else if (iNextBits == 3L) {
					companyFinanceRateData.financeRate[iArray].lR108 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyFinanceRateData.financeRate[iArray].lR401 = GetValue(15, true);
				} else if (iNextBits == 1L) {
					companyFinanceRateData.financeRate[iArray].lR401 = GetValue(21, true);
				} else if (iNextBits == 2L) {
					companyFinanceRateData.financeRate[iArray].lR401 = GetValue(28, true);
				} else if (iNextBits == 3L) {
					companyFinanceRateData.financeRate[iArray].lR401 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyFinanceRateData.financeRate[iArray].lR112 = GetValue(15, true);
				} else if (iNextBits == 1L) {
					companyFinanceRateData.financeRate[iArray].lR112 = GetValue(21, true);
				} else if (iNextBits == 2L) {
					companyFinanceRateData.financeRate[iArray].lR112 = GetValue(28, true);
				} else if (iNextBits == 3L) {
					companyFinanceRateData.financeRate[iArray].lR112 = GetValue(32, true);
				}

				// lR501, lR502 and lR505 are read without the signed flag, unlike the fields
				// before and after them. Their values are kept as read rather than taken as
				// signed.
				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyFinanceRateData.financeRate[iArray].lR501 = GetValue(15);
				} else if (iNextBits == 1L) {
					companyFinanceRateData.financeRate[iArray].lR501 = GetValue(21);
				} else if (iNextBits == 2L) {
					companyFinanceRateData.financeRate[iArray].lR501 = GetValue(28);
				} else if (iNextBits == 3L) {
					companyFinanceRateData.financeRate[iArray].lR501 = GetValue(32);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyFinanceRateData.financeRate[iArray].lR502 = GetValue(15);
				} else if (iNextBits == 1L) {
					companyFinanceRateData.financeRate[iArray].lR502 = GetValue(21);
				} else if (iNextBits == 2L) {
					companyFinanceRateData.financeRate[iArray].lR502 = GetValue(28);
				} else if (iNextBits == 3L) {
					companyFinanceRateData.financeRate[iArray].lR502 = GetValue(32);
				}

				// lR505 uses narrower widths (12/16/22/32) than the 15/21/28/32 used by most
				// fields in this record. lR607 below narrows further to 8/12/16/32.
				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyFinanceRateData.financeRate[iArray].lR505 = GetValue(12);
				} else if (iNextBits == 1L) {
					companyFinanceRateData.financeRate[iArray].lR505 = GetValue(16);
				} else if (iNextBits == 2L) {
					companyFinanceRateData.financeRate[iArray].lR505 = GetValue(22);
				} else if (iNextBits == 3L) {
					companyFinanceRateData.financeRate[iArray].lR505 = GetValue(32);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyFinanceRateData.financeRate[iArray].lR607 = GetValue(8, true);
				} else if (iNextBits == 1L) {
					companyFinanceRateData.financeRate[iArray].lR607 = GetValue(12, true);
				} else if (iNextBits == 2L) {
					companyFinanceRateData.financeRate[iArray].lR607 = GetValue(16, true);
				} else if (iNextBits == 3L) {
					companyFinanceRateData.financeRate[iArray].lR607 = GetValue(32, true);
				}

				iNextBits = GetValue(2);
				if (iNextBits == 0L) {
					companyFinanceRateData.financeRate[iArray].lR512 = GetValue(15, true);
				} else if (iNextBits == 1L) {
					companyFinanceRateData.financeRate[iArray].lR512 = GetValue(21, true);
				} else if (iNextBits == 2L) {
					companyFinanceRateData.financeRate[iArray].lR512 = GetValue(28, true);
				} else if (iNextBits == 3L) {
					companyFinanceRateData.financeRate[iArray].lR512 = GetValue(32, true);
				}

				i++;

				iArray++;
			}

			// Written after all entries are decoded, with length flag 1.
			WriteData(49683, mBytesLen, companyFinanceRateData);
			return true;
		}
		// With no entries an empty record is still written with length 0.
		WriteData(49683, mBytesLen, companyFinanceRateData);
		return false;
	}
}
