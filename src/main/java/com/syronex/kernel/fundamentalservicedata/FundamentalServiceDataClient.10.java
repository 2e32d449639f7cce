package com.syronex.kernel.fundamentalservicedata;

import android.database.SQLException;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.FS_READ_STOCK_FINSTATE_DATA;

/**
 * This client fills fundamental-service request structures from baseFileProcess and the supply
 * methods. Every statement row it hands back holds either copied data or the invalid markers.
 */
public class FundamentalServiceDataClient extends BaseDataClient {
	/**
	 * This counter is static, so a single count is shared by every instance of the client.
	 */
	static int requestCounter;

	/**
	 * This field is dereferenced without a check in readFinStateData, so it must be set before
	 * that method runs. It is opened and closed on every call.
	 */
	private FS_StkBaseFileProcess baseFileProcess;
	private int pendingCount = 0;
	private int pendingCount2 = 0;

	/*
	 * Reads the statement dates of the stock and fills the financial statements
	 * selected by InfoFlag (assets, liabilities, income, cash flow, finance rates).
	 * Entries without data are set to the invalid markers (32767, Integer.MIN_VALUE,
	 * -2.1474836E09F); RetV becomes 1 when a requested statement has no data at all.
	 */
	private void readFinStateData(FS_READ_STOCK_FINSTATE_DATA rscb) {
		// RetV is reset on every call. Without this, a 1 left by an earlier request would survive
		// a request whose statements all have data.
		rscb.RetV = 0;
		// The flag is copied once, so every section tests the value InfoFlag had on entry.
		int reqFlag = rscb.InfoFlag;
		
		try {
			baseFileProcess.open();
			// FinStatementDate is read with the same code as StatementAssetDate on the next line,
			// so both always receive the same value.
			rscb.FinStatementDate = baseFileProcess.ReadDataDate(33, rscb.StkID);
			rscb.StatementAssetDate = baseFileProcess.ReadDataDate(33, rscb.StkID);
			rscb.StatementLiabilityDate = baseFileProcess.ReadDataDate(34, rscb.StkID);
			rscb.StatementIncomeDate = baseFileProcess.ReadDataDate(35, rscb.StkID);
			rscb.StatementCashFlowDate = baseFileProcess.ReadDataDate(36, rscb.StkID);
			rscb.StatementFinRateDate = baseFileProcess.ReadDataDate(37, rscb.StkID);
		} catch (SQLException e) {
			// The SQLException is logged and swallowed. Dates after the failing read keep their
			// previous values, RetV stays 0, and the statement sections below still run.
			KernelLog.d("SQLException", String.valueOf(e));
		}
		// close() runs after both a successful read and a logged SQLException. It is not inside a
		// finally block, so any other exception thrown from the try skips it.
		baseFileProcess.close();

		// 0x3e covers bits 0x02, 0x04, 0x08, 0x10 and 0x20, one per statement. If none is set, the
		// method returns here with only the dates refreshed and the statement arrays untouched.
		// For example, InfoFlag 0x01 returns here, while 0x22 fills assets and finance rates and
		// marks the other three as invalid. 0x3e is positive, so the masked value is never
		// negative and "<= 0" means "== 0".
		if ((reqFlag & 0x3e) <= 0)
			return;

		// bRet records whether any of the 16 rows of the current statement held data. It is reset
		// before each statement.
		boolean bRet = false;

		// 资产负债表(Asset)
		if ((reqFlag & 2) > 0) {
			// A fresh request object is built for each call. It takes the service, stock id and
			// supply flag from rscb.
			FS_READ_COMPANY_ASSETS rca = new FS_READ_COMPANY_ASSETS();
			rca.byServiceId = rscb.Service;
			rca.dwInternalId = rscb.StkID;
			rca.bSupply = rscb.bSupply;
			// supplyAssets must fill rca.Assets with at least 16 non-null entries. The loop below
			// reads exactly 16, and rscb.StockStatementAsset needs the same length.
			supplyAssets(rca);
			// The row count is fixed at 16 for every statement, both when copying data and when
			// filling markers.
			for (int i = 0; i < 16; i++) {
				// A year of 0 is the only test for an empty row. A row with a year but zero
				// amounts still counts as data and sets bRet.
				if (rca.Assets[i].wDataYear != 0) {
					rscb.StockStatementAsset[i].AssetDateYear = rca.Assets[i].wDataYear;
					// The stored season is MonthToSeason's result minus one. It is narrowed to
					// short to fit the season field.
					rscb.StockStatementAsset[i].AssetDateSeason = (short) (DateConvert.MonthToSeason(rca.Assets[i].byDataMonth) - 1);
					rscb.StockStatementAsset[i].AccountAndNoteReceivable = rca.Assets[i].dwRecvAccAndNote;
					// Rate fields arrive scaled by 1000 and are divided as floats, so the fraction
					// survives. For example, a raw 12345 becomes 12.345f; integer division would
					// have given 12.
					rscb.StockStatementAsset[i].RateAccountAndNoteReceivable = (rca.Assets[i].dwRecvANPercent / 1000f);
					rscb.StockStatementAsset[i].CashAndCashEquiv = rca.Assets[i].dwCash;
					rscb.StockStatementAsset[i].RateCashAndCashEquiv = (rca.Assets[i].dwCashPercent / 1000f);
					rscb.StockStatementAsset[i].CurrentAsset = rca.Assets[i].dwFluidAsset;
					rscb.StockStatementAsset[i].RateCurrentAsset = (rca.Assets[i].dwFluidAssetPercent / 1000f);
					rscb.StockStatementAsset[i].FixedAsset = rca.Assets[i].dwFixedAsset;
					rscb.StockStatementAsset[i].RateFixedAsset = (rca.Assets[i].dwFixedAssetPercent / 1000f);
					rscb.StockStatementAsset[i].Inventory = rca.Assets[i].dwGoodKeptInStock;
					rscb.StockStatementAsset[i].RateInventory = (rca.Assets[i].dwGoodPercent / 1000f);
					rscb.StockStatementAsset[i].LongTermInvestment = rca.Assets[i].dwLongTermInvest;
					rscb.StockStatementAsset[i].RateLongTermInvestment = (rca.Assets[i].dwLongTermInvestPercent / 1000f);
					rscb.StockStatementAsset[i].ShortTermInvestment = rca.Assets[i].dwShortTermInvest;
					rscb.StockStatementAsset[i].RateShortTermInvestment = (rca.Assets[i].dwShortTermInvestPercent / 1000f);
					rscb.StockStatementAsset[i].TotalAsset = rca.Assets[i].dwAssetAmount;
					rscb.StockStatementAsset[i].RateTotalAsset = (rca.Assets[i].dwAssetAmountPercent / 1000f);
					// One populated row out of 16 is enough for the statement to count as found.
					bRet = true;
				} else {
					// 32767 is Short.MAX_VALUE, so the short date fields carry the largest value
					// they can hold as the "no data" year and season.
					rscb.StockStatementAsset[i].AssetDateYear = 32767;
					rscb.StockStatementAsset[i].AssetDateSeason = 32767;
					rscb.StockStatementAsset[i].AccountAndNoteReceivable = Integer.MIN_VALUE;
					// -2.1474836E09F rounds to the same float as (float) Integer.MIN_VALUE. Floats
					// near 2^31 are spaced 128 apart, and the literal lies 48 below 2^31. Code
					// that tests a rate field against the marker can therefore compare it with
					// (float) Integer.MIN_VALUE.
					rscb.StockStatementAsset[i].RateAccountAndNoteReceivable = -2.1474836E09F;
					rscb.StockStatementAsset[i].CashAndCashEquiv = Integer.MIN_VALUE;
					rscb.StockStatementAsset[i].RateCashAndCashEquiv = -2.1474836E09F;
					rscb.StockStatementAsset[i].CurrentAsset = Integer.MIN_VALUE;
					rscb.StockStatementAsset[i].RateCurrentAsset = -2.1474836E09F;
					rscb.StockStatementAsset[i].FixedAsset = Integer.MIN_VALUE;
					rscb.StockStatementAsset[i].RateFixedAsset = -2.1474836E09F;
					rscb.StockStatementAsset[i].Inventory = Integer.MIN_VALUE;
					rscb.StockStatementAsset[i].RateInventory = -2.1474836E09F;
					rscb.StockStatementAsset[i].LongTermInvestment = Integer.MIN_VALUE;
					rscb.StockStatementAsset[i].RateLongTermInvestment = -2.1474836E09F;
					rscb.StockStatementAsset[i].ShortTermInvestment = Integer.MIN_VALUE;
					rscb.StockStatementAsset[i].RateShortTermInvestment = -2.1474836E09F;
					rscb.StockStatementAsset[i].TotalAsset = Integer.MIN_VALUE;
					rscb.StockStatementAsset[i].RateTotalAsset = -2.1474836E09F;
				}
			}
			// RetV is only ever raised to 1 and never lowered again in this method. A later
			// statement that does have data cannot clear a 1 set by an earlier empty one.
			if (!bRet)
				rscb.RetV = 1;
		}
		// This runs when the asset bit was not requested as well as when it was requested but
		// empty. Either way every row ends up holding the invalid markers, so an unrequested
		// statement never keeps values from an earlier call.
		if (!bRet) {
			for (int i = 0; i < 16; i++) {
				rscb.StockStatementAsset[i].AssetDateYear = 32767;
				rscb.StockStatementAsset[i].AssetDateSeason = 32767;
				rscb.StockStatementAsset[i].AccountAndNoteReceivable = Integer.MIN_VALUE;
				rscb.StockStatementAsset[i].RateAccountAndNoteReceivable = -2.1474836E09F;
				rscb.StockStatementAsset[i].CashAndCashEquiv = Integer.MIN_VALUE;
				rscb.StockStatementAsset[i].RateCashAndCashEquiv = -2.1474836E09F;
				rscb.StockStatementAsset[i].CurrentAsset = Integer.MIN_VALUE;
				rscb.StockStatementAsset[i].RateCurrentAsset = -2.1474836E09F;
				rscb.StockStatementAsset[i].FixedAsset = Integer.MIN_VALUE;
				rscb.StockStatementAsset[i].RateFixedAsset = -2.1474836E09F;
				rscb.StockStatementAsset[i].Inventory = Integer.MIN_VALUE;
				rscb.StockStatementAsset[i].RateInventory = -2.1474836E09F;
				rscb.StockStatementAsset[i].LongTermInvestment = Integer.MIN_VALUE;
				rscb.StockStatementAsset[i].RateLongTermInvestment = -2.1474836E09F;
				rscb.StockStatementAsset[i].ShortTermInvestment = Integer.MIN_VALUE;
				rscb.StockStatementAsset[i].RateShortTermInvestment = -2.1474836E09F;
				rscb.StockStatementAsset[i].TotalAsset = Integer.MIN_VALUE;
				rscb.StockStatementAsset[i].RateTotalAsset = -2.1474836E09F;
			}
		}

		// 负债表(Balance sheet)
		bRet = false;
		// Bit 0x04 selects the balance sheet, whose rows go into StockStatementLiability.
		if ((reqFlag & 4) > 0) {
			FS_READ_COMPANY_BALANCE_SHEET rcbs = new FS_READ_COMPANY_BALANCE_SHEET();
			rcbs.byServiceId = rscb.Service;
			rcbs.dwInternalId = rscb.StkID;
			rcbs.bSupply = rscb.bSupply;
			// supplyBalanceSheet must leave 16 non-null BalanceSheet entries, and
			// StockStatementLiability must hold 16 rows.
			supplyBalanceSheet(rcbs);
			for (int i = 0; i < 16; i++) {
				if (rcbs.BalanceSheet[i].wDataYear != 0) {
					rscb.StockStatementLiability[i].LiabilityDateYear = rcbs.BalanceSheet[i].wDataYear;
					rscb.StockStatementLiability[i].LiabilityDateSeason = (short) (DateConvert.MonthToSeason(rcbs.BalanceSheet[i].byDataMonth) - 1);
					rscb.StockStatementLiability[i].AccountAndNotePayable = rcbs.BalanceSheet[i].dwPayAccAndNote;
					rscb.StockStatementLiability[i].RateAccountAndNotePayable = (rcbs.BalanceSheet[i].dwPayANPercent / 1000f);
					rscb.StockStatementLiability[i].CurrentLiability = rcbs.BalanceSheet[i].dwFluidDebt;
					rscb.StockStatementLiability[i].RateCurrentLiability = (rcbs.BalanceSheet[i].dwFluidDebtPercent / 1000f);
					rscb.StockStatementLiability[i].LongTermBorrowing = rcbs.BalanceSheet[i].dwLongBorrow;
					rscb.StockStatementLiability[i].RateLongTermBorrowing = (rcbs.BalanceSheet[i].dwLongBorrowPercent / 1000f);
					rscb.StockStatementLiability[i].ShortTermBorrowing = rcbs.BalanceSheet[i].dwShortBorrow;
					rscb.StockStatementLiability[i].RateShortTermBorrowing = (rcbs.BalanceSheet[i].dwShortBorrowPercent / 1000f);
					// The (int) cast narrows the source field. A value outside the int range does
					// not come through unchanged.
					rscb.StockStatementLiability[i].StockholdersEquity = (int) rcbs.BalanceSheet[i].lRightsAmount;
					rscb.StockStatementLiability[i].RateStockholdersEquity = (rcbs.BalanceSheet[i].lRightsAmountPercent / 1000f);
					rscb.StockStatementLiability[i].SurplusAndEarning = (int) rcbs.BalanceSheet[i].lAccAndProfit;
					rscb.StockStatementLiability[i].RateSurplusAndEarning = (rcbs.BalanceSheet[i].lAccAndProfitPercent / 1000f);
					rscb.StockStatementLiability[i].TotalLiability = rcbs.BalanceSheet[i].dwBorrowAmount;
					rscb.StockStatementLiability[i].RateTotalLiability = (rcbs.BalanceSheet[i].dwBorrowAmountPercent / 1000f);
					rscb.StockStatementLiability[i].LiabilityAndStockholdersEquity = rcbs.BalanceSheet[i].dwBorrowAndRights;
					rscb.StockStatementLiability[i].RateLiabilityAndStockholdersEquity = (rcbs.BalanceSheet[i].dwBorrowAndRightsPercent / 1000f);
					rscb.StockStatementLiability[i].Sum = rcbs.BalanceSheet[i].dwSum;
					rscb.StockStatementLiability[i].RateSum = (rcbs.BalanceSheet[i].dwSumPercent / 1000f);
					bRet = true;
				} else {
					rscb.StockStatementLiability[i].LiabilityDateYear = 32767;
					rscb.StockStatementLiability[i].LiabilityDateSeason = 32767;
					rscb.StockStatementLiability[i].AccountAndNotePayable = Integer.MIN_VALUE;
					rscb.StockStatementLiability[i].RateAccountAndNotePayable = -2.1474836E09F;
					rscb.StockStatementLiability[i].CurrentLiability = Integer.MIN_VALUE;
					rscb.StockStatementLiability[i].RateCurrentLiability = -2.1474836E09F;
					rscb.StockStatementLiability[i].LongTermBorrowing = Integer.MIN_VALUE;
					rscb.StockStatementLiability[i].RateLongTermBorrowing = -2.1474836E09F;
					rscb.StockStatementLiability[i].ShortTermBorrowing = Integer.MIN_VALUE;
					rscb.StockStatementLiability[i].RateShortTermBorrowing = -2.1474836E09F;
					rscb.StockStatementLiability[i].StockholdersEquity = Integer.MIN_VALUE;
					rscb.StockStatementLiability[i].RateStockholdersEquity = -2.1474836E09F;
					rscb.StockStatementLiability[i].SurplusAndEarning = Integer.MIN_VALUE;
					rscb.StockStatementLiability[i].RateSurplusAndEarning = -2.1474836E09F;
					rscb.StockStatementLiability[i].TotalLiability = Integer.MIN_VALUE;
					rscb.StockStatementLiability[i].RateTotalLiability = -2.1474836E09F;
					rscb.StockStatementLiability[i].LiabilityAndStockholdersEquity = Integer.MIN_VALUE;
					rscb.StockStatementLiability[i].RateLiabilityAndStockholdersEquity = -2.1474836E09F;
					rscb.StockStatementLiability[i].Sum = Integer.MIN_VALUE;
					rscb.StockStatementLiability[i].RateSum = -2.1474836E09F;
				}
			}
			// The balance-sheet rule matches the asset section: no populated row among the 16
			// raises RetV.
			if (!bRet)
				rscb.RetV = 1;
		}
		if (!bRet) {
			for (int i = 0; i < 16; i++) {
				rscb.StockStatementLiability[i].LiabilityDateYear = 32767;
				rscb.StockStatementLiability[i].LiabilityDateSeason = 32767;
				rscb.StockStatementLiability[i].AccountAndNotePayable = Integer.MIN_VALUE;
				rscb.StockStatementLiability[i].RateAccountAndNotePayable = -2.1474836E09F;
				rscb.StockStatementLiability[i].CurrentLiability = Integer.MIN_VALUE;
				rscb.StockStatementLiability[i].RateCurrentLiability = -2.1474836E09F;
				rscb.StockStatementLiability[i].LongTermBorrowing = Integer.MIN_VALUE;
				rscb.StockStatementLiability[i].RateLongTermBorrowing = -2.1474836E09F;
				rscb.StockStatementLiability[i].ShortTermBorrowing = Integer.MIN_VALUE;
				rscb.StockStatementLiability[i].RateShortTermBorrowing = -2.1474836E09F;
				rscb.StockStatementLiability[i].StockholdersEquity = Integer.MIN_VALUE;
				rscb.StockStatementLiability[i].RateStockholdersEquity = -2.1474836E09F;
				rscb.StockStatementLiability[i].SurplusAndEarning = Integer.MIN_VALUE;
				rscb.StockStatementLiability[i].RateSurplusAndEarning = -2.1474836E09F;
				rscb.StockStatementLiability[i].TotalLiability = Integer.MIN_VALUE;
				rscb.StockStatementLiability[i].RateTotalLiability = -2.1474836E09F;
				rscb.StockStatementLiability[i].LiabilityAndStockholdersEquity = Integer.MIN_VALUE;
				rscb.StockStatementLiability[i].RateLiabilityAndStockholdersEquity = -2.1474836E09F;
				rscb.StockStatementLiability[i].Sum = Integer.MIN_VALUE;
				rscb.StockStatementLiability[i].RateSum = -2.1474836E09F;
			}
		}

		// 利润表(Income statement)
		bRet = false;
		// Bit 0x08 selects the income statement.
		if ((reqFlag & 8) > 0) {
			FS_READ_COMPANY_INCOME_STATEMENT rcis = new FS_READ_COMPANY_INCOME_STATEMENT();
			rcis.byServiceId = rscb.Service;
			rcis.dwInternalId = rscb.StkID;
			rcis.bSupply = rscb.bSupply;
			// supplyIncomeStatement must leave 16 non-null IncomeStatement entries to match the
			// 16-row loop.
			supplyIncomeStatement(rcis);
			for (int i = 0; i < 16; i++) {
				if (rcis.IncomeStatement[i].wDataYear != 0) {
					rscb.StockStatementIncome[i].IncomeDateYear = rcis.IncomeStatement[i].wDataYear;
					rscb.StockStatementIncome[i].IncomeDateSeason = (short) (DateConvert.MonthToSeason(rcis.IncomeStatement[i].byDataMonth) - 1);
					// Income amounts all go through an (int) cast from their source fields. The
					// same narrowing applies as in the balance sheet.
					rscb.StockStatementIncome[i].OperatingCost = (int) rcis.IncomeStatement[i].lT3200;
					rscb.StockStatementIncome[i].RateOperatingCost = (rcis.IncomeStatement[i].lRT3200 / 1000f);
					// EPS has no matching rate field, so only the amount is copied.
					rscb.StockStatementIncome[i].EPS = (int) rcis.IncomeStatement[i].lEPS;
					rscb.StockStatementIncome[i].OperatingGrossMargin = (int) rcis.IncomeStatement[i].lT3295;
					rscb.StockStatementIncome[i].RateOperatingGrossMargin = (rcis.IncomeStatement[i].lRT3295 / 1000f);
					rscb.StockStatementIncome[i].OperatingIncome = (int) rcis.IncomeStatement[i].lBusinessProfit;
					rscb.StockStatementIncome[i].RateOperatingIncome = (rcis.IncomeStatement[i].lBusinessProfitPercent / 1000f);
					rscb.StockStatementIncome[i].NetIncome = (int) rcis.IncomeStatement[i].lT3950;
					rscb.StockStatementIncome[i].RateNetIncome = (rcis.IncomeStatement[i].lRT3950 / 1000f);
					rscb.StockStatementIncome[i].NetOperatingIncome = (int) rcis.IncomeStatement[i].lIncomeValue;
					rscb.StockStatementIncome[i].RateNetOperatingIncome = (rcis.IncomeStatement[i].lIncomeValuePercent / 1000f);
					rscb.StockStatementIncome[i].InvestmentGain = (int) rcis.IncomeStatement[i].lInvestProfit;
					rscb.StockStatementIncome[i].RateInvestmentGain = (rcis.IncomeStatement[i].lInvestProfitPercent / 1000f);
					rscb.StockStatementIncome[i].ForeignExchangeGain = (int) rcis.IncomeStatement[i].lS2;
					rscb.StockStatementIncome[i].RateForeignExchangeGain = (rcis.IncomeStatement[i].lRS2 / 1000f);
					rscb.StockStatementIncome[i].SaleOfAssetGain = (int) rcis.IncomeStatement[i].lActionProfit;
					rscb.StockStatementIncome[i].RateSaleOfAssetGain = (rcis.IncomeStatement[i].lActionProfitPercent / 1000f);
					rscb.StockStatementIncome[i].OperatingCash = (int) rcis.IncomeStatement[i].lT3300;
					rscb.StockStatementIncome[i].RateOperatingCash = (rcis.IncomeStatement[i].lRT3300 / 1000f);
					rscb.StockStatementIncome[i].InterestIncome = (int) rcis.IncomeStatement[i].lT3410;
					rscb.StockStatementIncome[i].RateInterestIncome = (rcis.IncomeStatement[i].lRT3410 / 1000f);
					rscb.StockStatementIncome[i].InterestExpense = (int) rcis.IncomeStatement[i].lT3510;
					rscb.StockStatementIncome[i].RateInterestExpense = (rcis.IncomeStatement[i].lRT3510 / 1000f);
					rscb.StockStatementIncome[i].PreTaxIncome = (int) rcis.IncomeStatement[i].lT3900;
					rscb.StockStatementIncome[i].RatePreTaxIncome = (rcis.IncomeStatement[i].lRT3900 / 1000f);
					rscb.StockStatementIncome[i].IncomeTax = (int) rcis.IncomeStatement[i].lT3910;
					rscb.StockStatementIncome[i].RateIncomeTax = (rcis.IncomeStatement[i].lRT3910 / 1000f);
					bRet = true;
				} else {
					rscb.StockStatementIncome[i].IncomeDateYear = 32767;
					rscb.StockStatementIncome[i].IncomeDateSeason = 32767;
					rscb.StockStatementIncome[i].OperatingCost = Integer.MIN_VALUE;
					rscb.StockStatementIncome[i].RateOperatingCost = -2.1474836E09F;
					rscb.StockStatementIncome[i].EPS = Integer.MIN_VALUE;
					rscb.StockStatementIncome[i].OperatingGrossMargin = Integer.MIN_VALUE;
					rscb.StockStatementIncome[i].RateOperatingGrossMargin = -2.1474836E09F;
					rscb.StockStatementIncome[i].OperatingIncome = Integer.MIN_VALUE;
					rscb.StockStatementIncome[i].RateOperatingIncome = -2.1474836E09F;
					rscb.StockStatementIncome[i].NetIncome = Integer.MIN_VALUE;
					rscb.StockStatementIncome[i].RateNetIncome = -2.1474836E09F;
					rscb.StockStatementIncome[i].NetOperatingIncome = Integer.MIN_VALUE;
					rscb.StockStatementIncome[i].RateNetOperatingIncome = -2.1474836E09F;
					rscb.StockStatementIncome[i].InvestmentGain = Integer.MIN_VALUE;
					rscb.StockStatementIncome[i].RateInvestmentGain = -2.1474836E09F;
					rscb.StockStatementIncome[i].ForeignExchangeGain = Integer.MIN_VALUE;
					rscb.StockStatementIncome[i].RateForeignExchangeGain = -2.1474836E09F;
					rscb.StockStatementIncome[i].SaleOfAssetGain = Integer.MIN_VALUE;
					rscb.StockStatementIncome[i].RateSaleOfAssetGain = -2.1474836E09F;
					rscb.StockStatementIncome[i].OperatingCash = Integer.MIN_VALUE;
					rscb.StockStatementIncome[i].RateOperatingCash = -2.1474836E09F;
					rscb.StockStatementIncome[i].InterestIncome = Integer.MIN_VALUE;
					rscb.StockStatementIncome[i].RateInterestIncome = -2.1474836E09F;
					rscb.StockStatementIncome[i].InterestExpense = Integer.MIN_VALUE;
					rscb.StockStatementIncome[i].RateInterestExpense = -2.1474836E09F;
					rscb.StockStatementIncome[i].PreTaxIncome = Integer.MIN_VALUE;
					rscb.StockStatementIncome[i].RatePreTaxIncome = -2.1474836E09F;
					rscb.StockStatementIncome[i].IncomeTax = Integer.MIN_VALUE;
					rscb.StockStatementIncome[i].RateIncomeTax = -2.1474836E09F;
				}
			}
			if (!bRet)
				rscb.RetV = 1;
		}
		if (!bRet) {
			for (int i = 0; i < 16; i++) {
				rscb.StockStatementIncome[i].IncomeDateYear = 32767;
				rscb.StockStatementIncome[i].IncomeDateSeason = 32767;
				rscb.StockStatementIncome[i].EPS = Integer.MIN_VALUE;
				rscb.StockStatementIncome[i].OperatingGrossMargin = Integer.MIN_VALUE;
				rscb.StockStatementIncome[i].RateOperatingGrossMargin = -2.1474836E09F;
				rscb.StockStatementIncome[i].OperatingIncome = Integer.MIN_VALUE;
				rscb.StockStatementIncome[i].RateOperatingIncome = -2.1474836E09F;
				rscb.StockStatementIncome[i].NetIncome = Integer.MIN_VALUE;
				rscb.StockStatementIncome[i].RateNetIncome = -2.1474836E09F;
				rscb.StockStatementIncome[i].NetOperatingIncome = Integer.MIN_VALUE;
				rscb.StockStatementIncome[i].RateNetOperatingIncome = -2.1474836E09F;
				rscb.StockStatementIncome[i].InvestmentGain = Integer.MIN_VALUE;
				rscb.StockStatementIncome[i].RateInvestmentGain = -2.1474836E09F;
				rscb.StockStatementIncome[i].ForeignExchangeGain = Integer.MIN_VALUE;
				rscb.StockStatementIncome[i].RateForeignExchangeGain = -2.1474836E09F;
				rscb.StockStatementIncome[i].SaleOfAssetGain = Integer.MIN_VALUE;
				rscb.StockStatementIncome[i].RateSaleOfAssetGain = -2.1474836E09F;
				rscb.StockStatementIncome[i].OperatingCash = Integer.MIN_VALUE;
				rscb.StockStatementIncome[i].RateOperatingCash = -2.1474836E09F;
				rscb.StockStatementIncome[i].InterestIncome = Integer.MIN_VALUE;
				rscb.StockStatementIncome[i].RateInterestIncome = -2.1474836E09F;
				rscb.StockStatementIncome[i].InterestExpense = Integer.MIN_VALUE;
				rscb.StockStatementIncome[i].RateInterestExpense = -2.1474836E09F;
				rscb.StockStatementIncome[i].PreTaxIncome = Integer.MIN_VALUE;
				rscb.StockStatementIncome[i].RatePreTaxIncome = -2.1474836E09F;
				rscb.StockStatementIncome[i].IncomeTax = Integer.MIN_VALUE;
				rscb.StockStatementIncome[i].RateIncomeTax = -2.1474836E09F;
			}
		}

		// 现金流量(Cash flow)
		bRet = false;
		// Bit 0x10 selects the cash-flow statement.
		if ((reqFlag & 0x10) > 0) {
			FS_READ_COMPANY_CASH_FLOW rccf = new FS_READ_COMPANY_CASH_FLOW();
			rccf.byServiceId = rscb.Service;
			rccf.dwInternalId = rscb.StkID;
			rccf.bSupply = rscb.bSupply;
			// supplyCashFlow must leave 16 non-null CashFlow entries, and StockStatementCashFlow
			// must hold 16 rows.
			supplyCashFlow(rccf);
			for (int i = 0; i < 16; i++) {
				if (rccf.CashFlow[i].wDataYear != 0) {
					rscb.StockStatementCashFlow[i].CashFlowDateYear = rccf.CashFlow[i].wDataYear;
					rscb.StockStatementCashFlow[i].CashFlowDateSeason = (short) (DateConvert.MonthToSeason(rccf.CashFlow[i].byDataMonth) - 1);
					// The dw-prefixed cash fields are assigned directly. The l-prefixed fields
					// below go through an (int) cast.
					rscb.StockStatementCashFlow[i].CashAndCashEquivAtStart = rccf.CashFlow[i].dwT7910;
					rscb.StockStatementCashFlow[i].RateCashAndCashEquivAtStart = (rccf.CashFlow[i].dwRT7910 / 1000f);
					rscb.StockStatementCashFlow[i].CashAndCashEquivAtEnd = rccf.CashFlow[i].dwCash;
					rscb.StockStatementCashFlow[i].RateCashAndCashEquivAtEnd = (rccf.CashFlow[i].dwCashPercent / 1000f);
					rscb.StockStatementCashFlow[i].CashFlowInFinancing = (int) (rccf.CashFlow[i].lWealthCashFlow);
					rscb.StockStatementCashFlow[i].RateCashFlowInFinancing = (rccf.CashFlow[i].lWealthCashFlowPercent / 1000f);
					rscb.StockStatementCashFlow[i].CashFlowInInvesting = (int) (rccf.CashFlow[i].lInvestCashFlow);
					rscb.StockStatementCashFlow[i].RateCashFlowInInvesting = (rccf.CashFlow[i].lInvestCashFlowPercent / 1000f);
					rscb.StockStatementCashFlow[i].CashFlowInOperating = (int) (rccf.CashFlow[i].lBusinessCashFlow);
					rscb.StockStatementCashFlow[i].RateCashFlowInOperating = (rccf.CashFlow[i].lBusinessCashFlowPercent / 1000f);
					rscb.StockStatementCashFlow[i].CurrentResultCashFlow = (int) (rccf.CashFlow[i].lCurPeriodCashFlow);
					rscb.StockStatementCashFlow[i].RateCurrentResultCashFlow = (rccf.CashFlow[i].lCurPeriodCashFlowPercent / 1000f);
					rscb.StockStatementCashFlow[i].DecOrIncInAccountPayable = (int) (rccf.CashFlow[i].lT7283);
					rscb.StockStatementCashFlow[i].RateDecOrIncInAccountPayable = (rccf.CashFlow[i].lRT7283 / 1000f);
					rscb.StockStatementCashFlow[i].DecOrIncInAccountReceivable = (int) (rccf.CashFlow[i].lT7273);
					rscb.StockStatementCashFlow[i].RateDecOrIncInAccountReceivable = (rccf.CashFlow[i].lRT7273 / 1000f);
					rscb.StockStatementCashFlow[i].DecOrIncInInventory = (int) (rccf.CashFlow[i].lT7277);
					rscb.StockStatementCashFlow[i].RateDecOrIncInInventory = (rccf.CashFlow[i].lRT7277 / 1000f);
					rscb.StockStatementCashFlow[i].DepreciationAllocation = (int) (rccf.CashFlow[i].lDepreciation);
					rscb.StockStatementCashFlow[i].RateDepreciationAllocation = (rccf.CashFlow[i].lDepreciationPercent / 1000f);
					rscb.StockStatementCashFlow[i].NetIncome = (int) (rccf.CashFlow[i].lAfterTaxProfit);
					rscb.StockStatementCashFlow[i].RateNetIncome = (rccf.CashFlow[i].lAfterTaxProfitPercent / 1000f);
					rscb.StockStatementCashFlow[i].InvestmentGain = (int) (rccf.CashFlow[i].lS2);
					rscb.StockStatementCashFlow[i].RateInvestmentGain = (rccf.CashFlow[i].lRS2 / 1000f);
					rscb.StockStatementCashFlow[i].ShortTermInvestmentPunish = (int) (rccf.CashFlow[i].lT7216);
					rscb.StockStatementCashFlow[i].RateShortTermInvestmentPunish = (rccf.CashFlow[i].lRT7216 / 1000f);
					rscb.StockStatementCashFlow[i].PermanentAssetsPunish = (int) (rccf.CashFlow[i].lT7220);
					rscb.StockStatementCashFlow[i].RatePermanentAssetsPunish = (rccf.CashFlow[i].lRT7220 / 1000f);
					rscb.StockStatementCashFlow[i].LongTermInvestmentPunish = (int) (rccf.CashFlow[i].lT7230);
					rscb.StockStatementCashFlow[i].RateLongTermInvestmentPunish = (rccf.CashFlow[i].lRT7230 / 1000f);
					rscb.StockStatementCashFlow[i].ShortTermInvestmentSell = (int) (rccf.CashFlow[i].lT7316);
					rscb.StockStatementCashFlow[i].RateShortTermInvestmentSell = (rccf.CashFlow[i].lRT7316 / 1000f);
					rscb.StockStatementCashFlow[i].SellLongTermInvestment = (int) (rccf.CashFlow[i].lT7335);
					rscb.StockStatementCashFlow[i].RateSellLongTermInvestment = (rccf.CashFlow[i].lRT7335 / 1000f);
					rscb.StockStatementCashFlow[i].LongTermInvestment = (int) (rccf.CashFlow[i].lT7336);
					rscb.StockStatementCashFlow[i].RateLongTermInvestment = (rccf.CashFlow[i].lRT7336 / 1000f);
					rscb.StockStatementCashFlow[i].PunishPermanentAssets = (int) (rccf.CashFlow[i].lT7323);
					rscb.StockStatementCashFlow[i].RatePunishPermanentAssets = (rccf.CashFlow[i].lRT7323 / 1000f);
					rscb.StockStatementCashFlow[i].PermanentAssets = (int) (rccf.CashFlow[i].lT7324);
					rscb.StockStatementCashFlow[i].RatePermanentAssets = (rccf.CashFlow[i].lRT7324 / 1000f);
					rscb.StockStatementCashFlow[i].CashInjection = (int) (rccf.CashFlow[i].lT7445);
					rscb.StockStatementCashFlow[i].RateCashInjection = (rccf.CashFlow[i].lRT7445 / 1000f);
					rscb.StockStatementCashFlow[i].PaymentCashDividends = (int) (rccf.CashFlow[i].lT7611);
					rscb.StockStatementCashFlow[i].RatePaymentCashDividends = (rccf.CashFlow[i].lRT7611 / 1000f);
					rscb.StockStatementCashFlow[i].PaymentEmployeeBonuses = (int) (rccf.CashFlow[i].lT7612);
					rscb.StockStatementCashFlow[i].RatePaymentEmployeeBonuses = (rccf.CashFlow[i].lRT7612 / 1000f);
					rscb.StockStatementCashFlow[i].BorrowingDecrease = (int) (rccf.CashFlow[i].lS4);
					rscb.StockStatementCashFlow[i].RateBorrowingDecrease = (rccf.CashFlow[i].lRS4 / 1000f);
					bRet = true;
				} else {
					rscb.StockStatementCashFlow[i].CashFlowDateYear = 32767;
					rscb.StockStatementCashFlow[i].CashFlowDateSeason = 32767;
					rscb.StockStatementCashFlow[i].CashAndCashEquivAtStart = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateCashAndCashEquivAtStart = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].CashAndCashEquivAtEnd = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateCashAndCashEquivAtEnd = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].CashFlowInFinancing = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateCashFlowInFinancing = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].CashFlowInInvesting = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateCashFlowInInvesting = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].CashFlowInOperating = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateCashFlowInOperating = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].CurrentResultCashFlow = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateCurrentResultCashFlow = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].DecOrIncInAccountPayable = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateDecOrIncInAccountPayable = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].DecOrIncInAccountReceivable = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateDecOrIncInAccountReceivable = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].DecOrIncInInventory = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateDecOrIncInInventory = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].DepreciationAllocation = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateDepreciationAllocation = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].NetIncome = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateNetIncome = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].InvestmentGain = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateInvestmentGain = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].ShortTermInvestmentPunish = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateShortTermInvestmentPunish = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].PermanentAssetsPunish = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RatePermanentAssetsPunish = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].LongTermInvestmentPunish = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateLongTermInvestmentPunish = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].ShortTermInvestmentSell = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateShortTermInvestmentSell = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].SellLongTermInvestment = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateSellLongTermInvestment = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].LongTermInvestment = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateLongTermInvestment = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].PunishPermanentAssets = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RatePunishPermanentAssets = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].PermanentAssets = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RatePermanentAssets = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].CashInjection = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateCashInjection = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].PaymentCashDividends = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RatePaymentCashDividends = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].PaymentEmployeeBonuses = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RatePaymentEmployeeBonuses = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].BorrowingDecrease = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateBorrowingDecrease = -2.1474836E09F;
				}
			}
			if (!bRet)
				rscb.RetV = 1;
		}
		if (!bRet) {
			for (int i = 0; i < 16; i++) {
				rscb.StockStatementCashFlow[i].CashFlowDateYear = 32767;
				rscb.StockStatementCashFlow[i].CashFlowDateSeason = 32767;
				rscb.StockStatementCashFlow[i].CashAndCashEquivAtStart = Integer.MIN_VALUE;
				rscb.StockStatementCashFlow[i].RateCashAndCashEquivAtStart = -2.1474836E09F;
				rscb.StockStatementCashFlow[i].CashAndCashEquivAtEnd = Integer.MIN_VALUE;
				rscb.StockStatementCashFlow[i].RateCashAndCashEquivAtEnd = -2.1474836E09F;
				rscb.StockStatementCashFlow[i].CashFlowInFinancing = Integer.MIN_VALUE;
				rscb.StockStatementCashFlow[i].RateCashFlowInFinancing = -2.1474836E09F;
				rscb.StockStatementCashFlow[i].CashFlowInInvesting = Integer.MIN_VALUE;
				rscb.StockStatementCashFlow[i].RateCashFlowInInvesting = -2.1474836E09F;
				rscb.StockStatementCashFlow[i].CashFlowInOperating = Integer.MIN_VALUE;
				rscb.StockStatementCashFlow[i].RateCashFlowInOperating = -2.1474836E09F;
				rscb.StockStatementCashFlow[i].CurrentResultCashFlow = Integer.MIN_VALUE;
				rscb.StockStatementCashFlow[i].RateCurrentResultCashFlow = -2.1474836E09F;
				rscb.StockStatementCashFlow[i].DecOrIncInAccountPayable = Integer.MIN_VALUE;
				rscb.StockStatementCashFlow[i].RateDecOrIncInAccountPayable = -2.1474836E09F;
				rscb.StockStatementCashFlow[i].DecOrIncInAccountReceivable = Integer.MIN_VALUE;
				rscb.StockStatementCashFlow[i].RateDecOrIncInAccountReceivable = -2.1474836E09F;
				rscb.StockStatementCashFlow[i].DecOrIncInInventory = Integer.MIN_VALUE;
				rscb.StockStatementCashFlow[i].RateDecOrIncInInventory = -2.1474836E09F;
				rscb.StockStatementCashFlow[i].DepreciationAllocation = Integer.MIN_VALUE;
				rscb.StockStatementCashFlow[i].RateDepreciationAllocation = -2.1474836E09F;
				rscb.StockStatementCashFlow[i].NetIncome = Integer.MIN_VALUE;
				rscb.StockStatementCashFlow[i].RateNetIncome = -2.1474836E09F;
			}
		}

		// 财务指标(Finance rate)
		bRet = false;
		// Bit 0x20 selects the finance rates.
		if ((reqFlag & 0x20) > 0) {
			FS_READ_COMPANY_FINANCE_RATE rcfr = new FS_READ_COMPANY_FINANCE_RATE();
			rcfr.byServiceId = rscb.Service;
			rcfr.dwInternalId = rscb.StkID;
			rcfr.bSupply = rscb.bSupply;
			// supplyFinanceRate must leave 16 non-null FinanceRate entries to match the 16-row
			// loop.
			supplyFinanceRate(rcfr);
			for (int i = 0; i < 16; i++) {
				if (rcfr.FinanceRate[i].wDataYear != 0) {
					rscb.StockStatementFinRate[i].FinRateDateYear = rcfr.FinanceRate[i].wDataYear;
					rscb.StockStatementFinRate[i].FinRateDateSeason = (short) (DateConvert.MonthToSeason(rcfr.FinanceRate[i].byDataMonth) - 1);
					// Finance-rate values are copied as ints without the /1000f scaling used by
					// the other statements, so they keep whatever scale the source record uses.
					rscb.StockStatementFinRate[i].CurrentRate = (int) (rcfr.FinanceRate[i].lR501);
					rscb.StockStatementFinRate[i].QuickRate = (int) (rcfr.FinanceRate[i].lR502);
					rscb.StockStatementFinRate[i].IncomeGrowthRate = (int) (rcfr.FinanceRate[i].lR401);
					rscb.StockStatementFinRate[i].LiabilityRate = (int) (rcfr.FinanceRate[i].lR505);
					rscb.StockStatementFinRate[i].NetIncomeRate = (int) (rcfr.FinanceRate[i].lR108);
					rscb.StockStatementFinRate[i].NonOperatingIncomeExpenseRate = (int) (rcfr.FinanceRate[i].lR112);
					rscb.StockStatementFinRate[i].OperatingGrossMarginRate = (int) (rcfr.FinanceRate[i].lR105);
					rscb.StockStatementFinRate[i].OperatingIncomeRate = (int) (rcfr.FinanceRate[i].lR106);
					// StockholdersEquityRate has no source in the finance-rate record. It is set
					// to the invalid marker even for rows that have data.
					rscb.StockStatementFinRate[i].StockholdersEquityRate = Integer.MIN_VALUE;
					rscb.StockStatementFinRate[i].TimesInterestEarned = (int) (rcfr.FinanceRate[i].lR512);
					rscb.StockStatementFinRate[i].TotalAssetsTurnover = (int) (rcfr.FinanceRate[i].lR607);
					bRet = true;
				} else {
					rscb.StockStatementFinRate[i].FinRateDateYear = 32767;
					rscb.StockStatementFinRate[i].FinRateDateSeason = 32767;
					rscb.StockStatementFinRate[i].CurrentRate = Integer.MIN_VALUE;
					rscb.StockStatementFinRate[i].QuickRate = Integer.MIN_VALUE;
					rscb.StockStatementFinRate[i].IncomeGrowthRate = Integer.MIN_VALUE;
					rscb.StockStatementFinRate[i].LiabilityRate = Integer.MIN_VALUE;
					rscb.StockStatementFinRate[i].NetIncomeRate = Integer.MIN_VALUE;
					rscb.StockStatementFinRate[i].NonOperatingIncomeExpenseRate = Integer.MIN_VALUE;
					rscb.StockStatementFinRate[i].OperatingGrossMarginRate = Integer.MIN_VALUE;
					rscb.StockStatementFinRate[i].OperatingIncomeRate = Integer.MIN_VALUE;
					rscb.StockStatementFinRate[i].StockholdersEquityRate = Integer.MIN_VALUE;
					rscb.StockStatementFinRate[i].TimesInterestEarned = Integer.MIN_VALUE;
					rscb.StockStatementFinRate[i].TotalAssetsTurnover = Integer.MIN_VALUE;
				}
			}
			if (!bRet)
				rscb.RetV = 1;
		}
		if (!bRet) {
			for (int i = 0; i < 16; i++) {
				rscb.StockStatementFinRate[i].FinRateDateYear = 32767;
				rscb.StockStatementFinRate[i].FinRateDateSeason = 32767;
				rscb.StockStatementFinRate[i].CurrentRate = Integer.MIN_VALUE;
				rscb.StockStatementFinRate[i].QuickRate = Integer.MIN_VALUE;
				rscb.StockStatementFinRate[i].IncomeGrowthRate = Integer.MIN_VALUE;
				rscb.StockStatementFinRate[i].LiabilityRate = Integer.MIN_VALUE;
				rscb.StockStatementFinRate[i].NetIncomeRate = Integer.MIN_VALUE;
				rscb.StockStatementFinRate[i].NonOperatingIncomeExpenseRate = Integer.MIN_VALUE;
				rscb.StockStatementFinRate[i].OperatingGrossMarginRate = Integer.MIN_VALUE;
				rscb.StockStatementFinRate[i].OperatingIncomeRate = Integer.MIN_VALUE;
				rscb.StockStatementFinRate[i].StockholdersEquityRate = Integer.MIN_VALUE;
				rscb.StockStatementFinRate[i].TimesInterestEarned = Integer.MIN_VALUE;
				rscb.StockStatementFinRate[i].TotalAssetsTurnover = Integer.MIN_VALUE;
			}
		}
	}

}
