package com.syronex.kernel.fundamentalservicedata;

import android.database.SQLException;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.FS_READ_STOCK_FINSTATE_DATA;

/**
 * Fills stock fundamental data requests from baseFileProcess and the per-statement fill calls.
 * Anything unavailable is marked with fixed missing values, so callers test for those markers
 * rather than for zero.
 */
public class FundamentalServiceDataClient extends BaseDataClient
{
	/**
	 * Opened and closed within each loadFinStateData call, so it must be set before that method
	 * runs. It is not kept open between calls.
	 */
	private FS_StkBaseFileProcess baseFileProcess;

	private int pendingCount2 = 0;

	int counter = 0;

	// Reads the statement dates, then fills the asset, liability, income, cash flow and
	// finance rate statements selected by the bits of InfoFlag. Missing values are marked
	// with 32767, Integer.MIN_VALUE and -2.1474836E09F.
	private void loadFinStateData(FS_READ_STOCK_FINSTATE_DATA data)
	{
		// Tells the marker step after each statement whether that statement was filled. It has to
		// start false so the asset section is marked when bit 0x02 is clear.
		boolean bResult = false;

		// RetV starts at 0 and can only be raised to 1, by any requested statement whose first row
		// has year 0. Later statements are still processed after that. So a 1 means at least one
		// requested statement came back empty, not which one, and an unrequested statement never
		// raises it.
		data.RetV = 0;
		
		int nInfoFlag = data.InfoFlag;

		try
		{
			// If open or any of the reads throws SQLException, the date fields not yet assigned
			// keep their earlier values. The statements below are still filled, because their data
			// comes from the fill calls and not from these reads.
			baseFileProcess.open();

			// FinStatementDate and StatementAssetDate are read with the same argument, 33.
			// Arguments 34 to 37 go to the liability, income, cash flow and finance rate dates, in
			// the same order in which the statements are filled below.
			data.FinStatementDate		 = baseFileProcess.ReadDataDate(33, data.StkID);
			data.StatementAssetDate 	 = baseFileProcess.ReadDataDate(33, data.StkID);
			data.StatementLiabilityDate  = baseFileProcess.ReadDataDate(34, data.StkID);
			data.StatementIncomeDate 	 = baseFileProcess.ReadDataDate(35, data.StkID);
			data.StatementCashFlowDate 	 = baseFileProcess.ReadDataDate(36, data.StkID);
			data.StatementFinRateDate 	 = baseFileProcess.ReadDataDate(37, data.StkID);

		}
		catch (SQLException e)
		{
			KernelLog.d("SQLException", String.valueOf(e));
		}

		// close is reached both after the reads finish and after a caught SQLException, so every
		// open in this method is paired with a close on those paths.
		baseFileProcess.close();

		// Mask 0x3E covers bits 0x02, 0x04, 0x08, 0x10 and 0x20, one for each statement below, in
		// order; bit 0x01 is not tested here. If none of these bits is set, no statement array is
		// touched and RetV stays 0, but the dates above have already been read and written.
		if ((nInfoFlag & 0x0000003E) > 0)
		{

			if ((nInfoFlag & 0x00000002) > 0)
			{
				// Assets[0] is read without any check after the fill, and Assets[1] is read only
				// when bHasLastData is true. The fill must therefore leave those entries non-null
				// in those cases.
				FS_READ_COMPANY_ASSETS	temp = new FS_READ_COMPANY_ASSETS();

				temp.byServiceId 				= data.Service;
				temp.dwInternalId 				= data.StkID;
				temp.bSupply 					= data.bSupply;
				
				fillCompanyAssets(temp);

				// A first row with year 0 counts as no data at all. Row 1 is then dropped even if
				// bHasLastData is set, and the step below marks both rows. bHasLastData is only
				// looked at when row 0 has a year.
				bResult = temp.Assets[0].wDataYear != 0;

				if (bResult)
				{
					// data.StockStatementAsset must already hold at least two non-null entries,
					// because this method writes into [0] and [1] and never creates them. The
					// liability, income, cash flow and finance rate arrays have the same
					// requirement.
					data.StockStatementAsset[0].AssetDateYear					= temp.Assets[0].wDataYear;
					// The season is stored one below what MonthToSeason returns; for example, a
					// return of 3 is stored as 2. The result is narrowed to short, the same width
					// as the 32767 marker.
					data.StockStatementAsset[0].AssetDateSeason					= (short) (DateConvert.MonthToSeason(temp.Assets[0].byDataMonth) - 1);
					// If the source field is wider than int, this cast keeps only the low 32 bits,
					// so a value above Integer.MAX_VALUE wraps to a negative number. The same
					// holds for every amount cast below.
					data.StockStatementAsset[0].AccountAndNoteReceivable					= (int)temp.Assets[0].dwRecvAccAndNote;
					// Source rates are integers scaled by 1000, so 12345 becomes 12.345f. The cast
					// to float comes before the division so the fraction is kept; integer division
					// would turn 12345 into 12. Source values above 2^24 can lose their last
					// digits in the conversion, e.g. 16777217 becomes 16777216.0f.
					data.StockStatementAsset[0].RateAccountAndNoteReceivable				= ((float)temp.Assets[0].dwRecvANPercent) / 1000.0f;
					data.StockStatementAsset[0].CashAndCashEquiv							= (int)temp.Assets[0].dwCash;
					data.StockStatementAsset[0].RateCashAndCashEquiv						= ((float)temp.Assets[0].dwCashPercent) / 1000.0f;
					data.StockStatementAsset[0].CurrentAsset								= (int)temp.Assets[0].dwFluidAsset;
					data.StockStatementAsset[0].RateCurrentAsset							= ((float)temp.Assets[0].dwFluidAssetPercent) / 1000.0f;
					data.StockStatementAsset[0].FixedAsset									= (int)temp.Assets[0].dwFixedAsset;
					data.StockStatementAsset[0].RateFixedAsset								= ((float)temp.Assets[0].dwFixedAssetPercent) / 1000.0f;
					data.StockStatementAsset[0].Inventory									= (int)temp.Assets[0].dwGoodKeptInStock;
					data.StockStatementAsset[0].RateInventory								= ((float)temp.Assets[0].dwGoodPercent) / 1000.0f;
					data.StockStatementAsset[0].LongTermInvestment							= (int)temp.Assets[0].dwLongTermInvest;
					data.StockStatementAsset[0].RateLongTermInvestment						= ((float)temp.Assets[0].dwLongTermInvestPercent) / 1000.0f;
					data.StockStatementAsset[0].ShortTermInvestment							= (int)temp.Assets[0].dwShortTermInvest;
					data.StockStatementAsset[0].RateShortTermInvestment						= ((float)temp.Assets[0].dwShortTermInvestPercent) / 1000.0f;
					data.StockStatementAsset[0].TotalAsset									= (int)temp.Assets[0].dwAssetAmount;
					data.StockStatementAsset[0].RateTotalAsset								= ((float)temp.Assets[0].dwAssetAmountPercent) / 1000.0f;					

					// Row 1 is copied only when bHasLastData is set. Otherwise row 1 gets the
					// markers while row 0 keeps its real values.
					if(temp.bHasLastData == true)
					{
						data.StockStatementAsset[1].AssetDateYear					= temp.Assets[1].wDataYear;
						data.StockStatementAsset[1].AssetDateSeason					= (short) (DateConvert.MonthToSeason(temp.Assets[1].byDataMonth) - 1);
						data.StockStatementAsset[1].AccountAndNoteReceivable					= (int)temp.Assets[1].dwRecvAccAndNote;
						data.StockStatementAsset[1].RateAccountAndNoteReceivable				= ((float)temp.Assets[1].dwRecvANPercent) / 1000.0f;
						data.StockStatementAsset[1].CashAndCashEquiv							= (int)temp.Assets[1].dwCash;
						data.StockStatementAsset[1].RateCashAndCashEquiv						= ((float)temp.Assets[1].dwCashPercent) / 1000.0f;
						data.StockStatementAsset[1].CurrentAsset								= (int)temp.Assets[1].dwFluidAsset;
						data.StockStatementAsset[1].RateCurrentAsset							= ((float)temp.Assets[1].dwFluidAssetPercent) / 1000.0f;
						data.StockStatementAsset[1].FixedAsset									= (int)temp.Assets[1].dwFixedAsset;
						data.StockStatementAsset[1].RateFixedAsset								= ((float)temp.Assets[1].dwFixedAssetPercent) / 1000.0f;
						data.StockStatementAsset[1].Inventory									= (int)temp.Assets[1].dwGoodKeptInStock;
						data.StockStatementAsset[1].RateInventory								= ((float)temp.Assets[1].dwGoodPercent) / 1000.0f;
						data.StockStatementAsset[1].LongTermInvestment							= (int)temp.Assets[1].dwLongTermInvest;
						data.StockStatementAsset[1].RateLongTermInvestment						= ((float)temp.Assets[1].dwLongTermInvestPercent) / 1000.0f;
						data.StockStatementAsset[1].ShortTermInvestment							= (int)temp.Assets[1].dwShortTermInvest;
						data.StockStatementAsset[1].RateShortTermInvestment						= ((float)temp.Assets[1].dwShortTermInvestPercent) / 1000.0f;
						data.StockStatementAsset[1].TotalAsset									= (int)temp.Assets[1].dwAssetAmount;
						data.StockStatementAsset[1].RateTotalAsset								= ((float)temp.Assets[1].dwAssetAmountPercent) / 1000.0f;
					}
					else
					{
						// 32767 is Short.MAX_VALUE, used for year and season, while amounts get
						// Integer.MIN_VALUE. A genuine amount that equals Integer.MIN_VALUE after
						// the int cast cannot be told apart from a missing one.
						data.StockStatementAsset[1].AssetDateYear					= 32767;
						data.StockStatementAsset[1].AssetDateSeason					= 32767;
						data.StockStatementAsset[1].AccountAndNoteReceivable					= Integer.MIN_VALUE;
						// -2.1474836E09F rounds to the float -2^31, which is exactly (float)
						// Integer.MIN_VALUE. A rate marker therefore compares equal to
						// Integer.MIN_VALUE once the int is promoted to float.
						data.StockStatementAsset[1].RateAccountAndNoteReceivable				= -2.1474836E09F;
						data.StockStatementAsset[1].CashAndCashEquiv							= Integer.MIN_VALUE;
						data.StockStatementAsset[1].RateCashAndCashEquiv						= -2.1474836E09F;
						data.StockStatementAsset[1].CurrentAsset								= Integer.MIN_VALUE;
						data.StockStatementAsset[1].RateCurrentAsset							= -2.1474836E09F;
						data.StockStatementAsset[1].FixedAsset									= Integer.MIN_VALUE;
						data.StockStatementAsset[1].RateFixedAsset								= -2.1474836E09F;
						data.StockStatementAsset[1].Inventory									= Integer.MIN_VALUE;
						data.StockStatementAsset[1].RateInventory								= -2.1474836E09F;
						data.StockStatementAsset[1].LongTermInvestment							= Integer.MIN_VALUE;
						data.StockStatementAsset[1].RateLongTermInvestment						= -2.1474836E09F;
						data.StockStatementAsset[1].ShortTermInvestment							= Integer.MIN_VALUE;
						data.StockStatementAsset[1].RateShortTermInvestment						= -2.1474836E09F;
						data.StockStatementAsset[1].TotalAsset									= Integer.MIN_VALUE;
						data.StockStatementAsset[1].RateTotalAsset								= -2.1474836E09F;
					}
				}
				else
				{
					// No other step runs here. The !bResult step below then overwrites both asset
					// rows with markers.
					data.RetV = 1;
				}
			}

			// This step runs in two cases: when bit 0x02 is clear, and when the asset fill
			// returned a first row with year 0. So once any bit in 0x3E is set, both asset rows
			// end up either copied or marked missing, and never keep values from an earlier use of
			// the request object.
			if (!bResult)
			{
				// i runs over exactly indexes 0 and 1, matching the two rows written in the filled
				// case.
				for (int i = 0; i <= 1; ++i)
				{
					data.StockStatementAsset[i].AssetDateYear					= 32767;
					data.StockStatementAsset[i].AssetDateSeason					= 32767;
					data.StockStatementAsset[i].AccountAndNoteReceivable					= Integer.MIN_VALUE;
					data.StockStatementAsset[i].RateAccountAndNoteReceivable				= -2.1474836E09F;
					data.StockStatementAsset[i].CashAndCashEquiv							= Integer.MIN_VALUE;
					data.StockStatementAsset[i].RateCashAndCashEquiv						= -2.1474836E09F;
					data.StockStatementAsset[i].CurrentAsset								= Integer.MIN_VALUE;
					data.StockStatementAsset[i].RateCurrentAsset							= -2.1474836E09F;
					data.StockStatementAsset[i].FixedAsset									= Integer.MIN_VALUE;
					data.StockStatementAsset[i].RateFixedAsset								= -2.1474836E09F;
					data.StockStatementAsset[i].Inventory									= Integer.MIN_VALUE;
					data.StockStatementAsset[i].RateInventory								= -2.1474836E09F;
					data.StockStatementAsset[i].LongTermInvestment							= Integer.MIN_VALUE;
					data.StockStatementAsset[i].RateLongTermInvestment						= -2.1474836E09F;
					data.StockStatementAsset[i].ShortTermInvestment							= Integer.MIN_VALUE;
					data.StockStatementAsset[i].RateShortTermInvestment						= -2.1474836E09F;
					data.StockStatementAsset[i].TotalAsset									= Integer.MIN_VALUE;
					data.StockStatementAsset[i].RateTotalAsset								= -2.1474836E09F;
				}
			}

			// bResult is reset before each statement because the !bResult step below also runs
			// when that statement's bit is clear. Without the reset, a true left over from the
			// asset section would skip the marker fill, and the liability rows would keep whatever
			// the request object held before the call.
			bResult = false;

			// Bit 0x04 selects the balance sheet. Its fill gets the same service, stock id and
			// bSupply values as the asset fill.
			if ((nInfoFlag & 0x00000004) > 0)
			{
				FS_READ_COMPANY_BALANCE_SHEET temp = new FS_READ_COMPANY_BALANCE_SHEET();

				temp.byServiceId = data.Service;
				temp.dwInternalId = data.StkID;
				temp.bSupply = data.bSupply;

				fillBalanceSheet(temp);

				// Same rule as for assets: year 0 in the first row means the whole balance sheet
				// is treated as absent, and RetV is raised.
				bResult = temp.BalanceSheet[0].wDataYear != 0;

				if (bResult)
				{
					data.StockStatementLiability[0].LiabilityDateYear								= temp.BalanceSheet[0].wDataYear;
					data.StockStatementLiability[0].LiabilityDateSeason								= (short) (DateConvert.MonthToSeason(temp.BalanceSheet[0].byDataMonth) - 1);
					data.StockStatementLiability[0].AccountAndNotePayable							= (int)temp.BalanceSheet[0].dwPayAccAndNote;
					data.StockStatementLiability[0].RateAccountAndNotePayable						= ((float)temp.BalanceSheet[0].dwPayANPercent) / 1000.0f;
					data.StockStatementLiability[0].CurrentLiability								= (int)temp.BalanceSheet[0].dwFluidDebt;
					data.StockStatementLiability[0].RateCurrentLiability							= ((float)temp.BalanceSheet[0].dwFluidDebtPercent) / 1000.0f;
					data.StockStatementLiability[0].LongTermBorrowing								= (int)temp.BalanceSheet[0].dwLongBorrow;
					data.StockStatementLiability[0].RateLongTermBorrowing							= ((float)temp.BalanceSheet[0].dwLongBorrowPercent) / 1000.0f;
					data.StockStatementLiability[0].ShortTermBorrowing								= (int)temp.BalanceSheet[0].dwShortBorrow;
					data.StockStatementLiability[0].RateShortTermBorrowing							= ((float)temp.BalanceSheet[0].dwShortBorrowPercent) / 1000.0f;
					data.StockStatementLiability[0].StockholdersEquity								= (int)temp.BalanceSheet[0].lRightsAmount;
					data.StockStatementLiability[0].RateStockholdersEquity							= ((float)temp.BalanceSheet[0].lRightsAmountPercent) / 1000.0f;
					data.StockStatementLiability[0].SurplusAndEarning								= (int)temp.BalanceSheet[0].lAccAndProfit;
					data.StockStatementLiability[0].RateSurplusAndEarning							= ((float)temp.BalanceSheet[0].lAccAndProfitPercent) / 1000.0f;
					data.StockStatementLiability[0].TotalLiability									= (int)temp.BalanceSheet[0].dwBorrowAmount;
					data.StockStatementLiability[0].RateTotalLiability								= ((float)temp.BalanceSheet[0].dwBorrowAmountPercent) / 1000.0f;
					data.StockStatementLiability[0].LiabilityAndStockholdersEquity					= (int)temp.BalanceSheet[0].dwBorrowAndRights;
					data.StockStatementLiability[0].RateLiabilityAndStockholdersEquity				= ((float)temp.BalanceSheet[0].dwBorrowAndRightsPercent) / 1000.0f;
					// Sum and RateSum are never taken from the balance sheet. In both rows they
					// always hold the missing markers, whether or not the statement has data.
					data.StockStatementLiability[0].Sum												= Integer.MIN_VALUE;
					data.StockStatementLiability[0].RateSum 										= -2.1474836E09F;
					
					// Balance sheet row 1 follows the same bHasLastData rule as the asset rows,
					// including the always-missing Sum and RateSum.
					if(temp.bHasLastData)
					{
						data.StockStatementLiability[1].LiabilityDateYear								= temp.BalanceSheet[1].wDataYear;
						data.StockStatementLiability[1].LiabilityDateSeason								= (short) (DateConvert.MonthToSeason(temp.BalanceSheet[1].byDataMonth) - 1);
						data.StockStatementLiability[1].AccountAndNotePayable							= (int)temp.BalanceSheet[1].dwPayAccAndNote;
						data.StockStatementLiability[1].RateAccountAndNotePayable						= ((float)temp.BalanceSheet[1].dwPayANPercent) / 1000.0f;
						data.StockStatementLiability[1].CurrentLiability								= (int)temp.BalanceSheet[1].dwFluidDebt;
						data.StockStatementLiability[1].RateCurrentLiability							= ((float)temp.BalanceSheet[1].dwFluidDebtPercent) / 1000.0f;
						data.StockStatementLiability[1].LongTermBorrowing								= (int)temp.BalanceSheet[1].dwLongBorrow;
						data.StockStatementLiability[1].RateLongTermBorrowing							= ((float)temp.BalanceSheet[1].dwLongBorrowPercent) / 1000.0f;
						data.StockStatementLiability[1].ShortTermBorrowing								= (int)temp.BalanceSheet[1].dwShortBorrow;
						data.StockStatementLiability[1].RateShortTermBorrowing							= ((float)temp.BalanceSheet[1].dwShortBorrowPercent) / 1000.0f;
						data.StockStatementLiability[1].StockholdersEquity								= (int)temp.BalanceSheet[1].lRightsAmount;
						data.StockStatementLiability[1].RateStockholdersEquity							= ((float)temp.BalanceSheet[1].lRightsAmountPercent) / 1000.0f;
						data.StockStatementLiability[1].SurplusAndEarning								= (int)temp.BalanceSheet[1].lAccAndProfit;
						data.StockStatementLiability[1].RateSurplusAndEarning							= ((float)temp.BalanceSheet[1].lAccAndProfitPercent) / 1000.0f;
						data.StockStatementLiability[1].TotalLiability									= (int)temp.BalanceSheet[1].dwBorrowAmount;
						data.StockStatementLiability[1].RateTotalLiability								= ((float)temp.BalanceSheet[1].dwBorrowAmountPercent) / 1000.0f;
						data.StockStatementLiability[1].LiabilityAndStockholdersEquity					= (int)temp.BalanceSheet[1].dwBorrowAndRights;
						data.StockStatementLiability[1].RateLiabilityAndStockholdersEquity				= ((float)temp.BalanceSheet[1].dwBorrowAndRightsPercent) / 1000.0f;
						data.StockStatementLiability[1].Sum												= Integer.MIN_VALUE;
						data.StockStatementLiability[1].RateSum 										= -2.1474836E09F;
					}
					else
					{
						data.StockStatementLiability[1].LiabilityDateYear								= 32767;
						data.StockStatementLiability[1].LiabilityDateSeason								= 32767;
						data.StockStatementLiability[1].AccountAndNotePayable							= Integer.MIN_VALUE;
						data.StockStatementLiability[1].RateAccountAndNotePayable						= -2.1474836E09F;
						data.StockStatementLiability[1].CurrentLiability								= Integer.MIN_VALUE;
						data.StockStatementLiability[1].RateCurrentLiability							= -2.1474836E09F;
						data.StockStatementLiability[1].LongTermBorrowing								= Integer.MIN_VALUE;
						data.StockStatementLiability[1].RateLongTermBorrowing							= -2.1474836E09F;
						data.StockStatementLiability[1].ShortTermBorrowing								= Integer.MIN_VALUE;
						data.StockStatementLiability[1].RateShortTermBorrowing							= -2.1474836E09F;
						data.StockStatementLiability[1].StockholdersEquity								= Integer.MIN_VALUE;
						data.StockStatementLiability[1].RateStockholdersEquity							= -2.1474836E09F;
						data.StockStatementLiability[1].SurplusAndEarning								= Integer.MIN_VALUE;
						data.StockStatementLiability[1].RateSurplusAndEarning							= -2.1474836E09F;
						data.StockStatementLiability[1].TotalLiability									= Integer.MIN_VALUE;
						data.StockStatementLiability[1].RateTotalLiability								= -2.1474836E09F;
						data.StockStatementLiability[1].LiabilityAndStockholdersEquity					= Integer.MIN_VALUE;
						data.StockStatementLiability[1].RateLiabilityAndStockholdersEquity				= -2.1474836E09F;
						data.StockStatementLiability[1].Sum												= Integer.MIN_VALUE;
						data.StockStatementLiability[1].RateSum 										= -2.1474836E09F;
					}
				}
				else
				{
					data.RetV = 1;
				}
			}

			// Reached when bit 0x04 is clear or the balance sheet is empty. Both liability rows
			// then get markers, including Sum and RateSum.
			if (!bResult)
			{
				for (int i = 0; i <= 1; ++i)
				{
					data.StockStatementLiability[i].LiabilityDateYear								= 32767;
					data.StockStatementLiability[i].LiabilityDateSeason								= 32767;
					data.StockStatementLiability[i].AccountAndNotePayable							= Integer.MIN_VALUE;
					data.StockStatementLiability[i].RateAccountAndNotePayable						= -2.1474836E09F;
					data.StockStatementLiability[i].CurrentLiability								= Integer.MIN_VALUE;
					data.StockStatementLiability[i].RateCurrentLiability							= -2.1474836E09F;
					data.StockStatementLiability[i].LongTermBorrowing								= Integer.MIN_VALUE;
					data.StockStatementLiability[i].RateLongTermBorrowing							= -2.1474836E09F;
					data.StockStatementLiability[i].ShortTermBorrowing								= Integer.MIN_VALUE;
					data.StockStatementLiability[i].RateShortTermBorrowing							= -2.1474836E09F;
					data.StockStatementLiability[i].StockholdersEquity								= Integer.MIN_VALUE;
					data.StockStatementLiability[i].RateStockholdersEquity							= -2.1474836E09F;
					data.StockStatementLiability[i].SurplusAndEarning								= Integer.MIN_VALUE;
					data.StockStatementLiability[i].RateSurplusAndEarning							= -2.1474836E09F;
					data.StockStatementLiability[i].TotalLiability									= Integer.MIN_VALUE;
					data.StockStatementLiability[i].RateTotalLiability								= -2.1474836E09F;
					data.StockStatementLiability[i].LiabilityAndStockholdersEquity					= Integer.MIN_VALUE;
					data.StockStatementLiability[i].RateLiabilityAndStockholdersEquity				= -2.1474836E09F;
					data.StockStatementLiability[i].Sum												= Integer.MIN_VALUE;
					data.StockStatementLiability[i].RateSum 										= -2.1474836E09F;
				}
			}

			// Reset for the same reason as before the balance sheet, this time so the income
			// section starts from false.
			bResult = false;

			// Bit 0x08 selects the income statement, which is filled the same way as the two
			// statements above.
			if ((nInfoFlag & 0x00000008) > 0)
			{
				FS_READ_COMPANY_INCOME_STATEMENT temp = new FS_READ_COMPANY_INCOME_STATEMENT();

				temp.byServiceId 			= data.Service;
				temp.dwInternalId 			= data.StkID;
				temp.bSupply				= data.bSupply;

				fillIncomeStatement(temp);

				// Year 0 in IncomeStatement[0] makes the whole income statement count as absent,
				// regardless of bHasLastData.
				bResult = temp.IncomeStatement[0].wDataYear != 0;

				if (bResult)
				{
					data.StockStatementIncome[0].IncomeDateYear									= temp.IncomeStatement[0].wDataYear;
					data.StockStatementIncome[0].IncomeDateSeason								= (short) (DateConvert.MonthToSeason(temp.IncomeStatement[0].byDataMonth) - 1);
					data.StockStatementIncome[0].OperatingCost									= (int)temp.IncomeStatement[0].lT3200;
					data.StockStatementIncome[0].RateOperatingCost								= ((float)temp.IncomeStatement[0].lRT3200) / 1000.0f;
					data.StockStatementIncome[0].OperatingGrossMargin							= (int)temp.IncomeStatement[0].lT3295;
					data.StockStatementIncome[0].RateOperatingGrossMargin						= ((float)temp.IncomeStatement[0].lRT3295) / 1000.0f;
					data.StockStatementIncome[0].OperatingIncome								= (int)temp.IncomeStatement[0].lBusinessProfit;
					data.StockStatementIncome[0].RateOperatingIncome							= ((float)temp.IncomeStatement[0].lBusinessProfitPercent) / 1000.0f;
					data.StockStatementIncome[0].NetIncome										= (int)temp.IncomeStatement[0].lT3950;
					data.StockStatementIncome[0].RateNetIncome									= ((float)temp.IncomeStatement[0].lRT3950) / 1000.0f;
					data.StockStatementIncome[0].NetOperatingIncome								= (int)temp.IncomeStatement[0].lIncomeValue;
					data.StockStatementIncome[0].RateNetOperatingIncome							= ((float)temp.IncomeStatement[0].lIncomeValuePercent) / 1000.0f;
					data.StockStatementIncome[0].InvestmentGain									= (int)temp.IncomeStatement[0].lInvestProfit;
					data.StockStatementIncome[0].RateInvestmentGain								= ((float)temp.IncomeStatement[0].lInvestProfitPercent) / 1000.0f;
					data.StockStatementIncome[0].ForeignExchangeGain							= (int)temp.IncomeStatement[0].lS2;
					data.StockStatementIncome[0].RateForeignExchangeGain						= ((float)temp.IncomeStatement[0].lRS2) / 1000.0f;
					data.StockStatementIncome[0].SaleOfAssetGain								= (int)temp.IncomeStatement[0].lActionProfit;
					data.StockStatementIncome[0].RateSaleOfAssetGain							= ((float)temp.IncomeStatement[0].lActionProfitPercent) / 1000.0f;
					// The last five income items, OperatingCash through IncomeTax, are not read
					// from the statement. They hold the missing markers in every case, in both
					// rows.
					data.StockStatementIncome[0].OperatingCash									= Integer.MIN_VALUE;
					data.StockStatementIncome[0].RateOperatingCash								= -2.1474836E09F;
					data.StockStatementIncome[0].InterestIncome									= Integer.MIN_VALUE;
					data.StockStatementIncome[0].RateInterestIncome								= -2.1474836E09F;
					data.StockStatementIncome[0].InterestExpense								= Integer.MIN_VALUE;
					data.StockStatementIncome[0].RateInterestExpense							= -2.1474836E09F;
					data.StockStatementIncome[0].PreTaxIncome									= Integer.MIN_VALUE;
					data.StockStatementIncome[0].RatePreTaxIncome								= -2.1474836E09F;
					data.StockStatementIncome[0].IncomeTax										= Integer.MIN_VALUE;
					data.StockStatementIncome[0].RateIncomeTax									= -2.1474836E09F;
					
					// Income row 1 follows the same bHasLastData rule, and its last five items
					// stay marked even when the row is copied.
					if(temp.bHasLastData)
					{
						data.StockStatementIncome[1].IncomeDateYear									= temp.IncomeStatement[1].wDataYear;
						data.StockStatementIncome[1].IncomeDateSeason								= (short) (DateConvert.MonthToSeason(temp.IncomeStatement[1].byDataMonth) - 1);
						data.StockStatementIncome[1].OperatingCost									= (int)temp.IncomeStatement[1].lT3200;
						data.StockStatementIncome[1].RateOperatingCost								= ((float)temp.IncomeStatement[1].lRT3200) / 1000.0f;
						data.StockStatementIncome[1].OperatingGrossMargin							= (int)temp.IncomeStatement[1].lT3295;
						data.StockStatementIncome[1].RateOperatingGrossMargin						= ((float)temp.IncomeStatement[1].lRT3295) / 1000.0f;
						data.StockStatementIncome[1].OperatingIncome								= (int)temp.IncomeStatement[1].lBusinessProfit;
						data.StockStatementIncome[1].RateOperatingIncome							= ((float)temp.IncomeStatement[1].lBusinessProfitPercent) / 1000.0f;
						data.StockStatementIncome[1].NetIncome										= (int)temp.IncomeStatement[1].lT3950;
						data.StockStatementIncome[1].RateNetIncome									= ((float)temp.IncomeStatement[1].lRT3950) / 1000.0f;
						data.StockStatementIncome[1].NetOperatingIncome								= (int)temp.IncomeStatement[1].lIncomeValue;
						data.StockStatementIncome[1].RateNetOperatingIncome							= ((float)temp.IncomeStatement[1].lIncomeValuePercent) / 1000.0f;
						data.StockStatementIncome[1].InvestmentGain									= (int)temp.IncomeStatement[1].lInvestProfit;
						data.StockStatementIncome[1].RateInvestmentGain								= ((float)temp.IncomeStatement[1].lInvestProfitPercent) / 1000.0f;
						data.StockStatementIncome[1].ForeignExchangeGain							= (int)temp.IncomeStatement[1].lS2;
						data.StockStatementIncome[1].RateForeignExchangeGain						= ((float)temp.IncomeStatement[1].lRS2) / 1000.0f;
						data.StockStatementIncome[1].SaleOfAssetGain								= (int)temp.IncomeStatement[1].lActionProfit;
						data.StockStatementIncome[1].RateSaleOfAssetGain							= ((float)temp.IncomeStatement[1].lActionProfitPercent) / 1000.0f;
						data.StockStatementIncome[1].OperatingCash									= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateOperatingCash								= -2.1474836E09F;
						data.StockStatementIncome[1].InterestIncome									= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateInterestIncome								= -2.1474836E09F;
						data.StockStatementIncome[1].InterestExpense								= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateInterestExpense							= -2.1474836E09F;
						data.StockStatementIncome[1].PreTaxIncome									= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RatePreTaxIncome								= -2.1474836E09F;
						data.StockStatementIncome[1].IncomeTax										= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateIncomeTax									= -2.1474836E09F;
					}
					else
					{
						data.StockStatementIncome[1].IncomeDateYear									= 32767;
						data.StockStatementIncome[1].IncomeDateSeason								= 32767;
						data.StockStatementIncome[1].OperatingCost									= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateOperatingCost								= -2.1474836E09F;
						data.StockStatementIncome[1].OperatingGrossMargin							= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateOperatingGrossMargin						= -2.1474836E09F;
						data.StockStatementIncome[1].OperatingIncome								= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateOperatingIncome							= -2.1474836E09F;
						data.StockStatementIncome[1].NetIncome										= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateNetIncome									= -2.1474836E09F;
						data.StockStatementIncome[1].NetOperatingIncome								= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateNetOperatingIncome							= -2.1474836E09F;
						data.StockStatementIncome[1].InvestmentGain									= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateInvestmentGain								= -2.1474836E09F;
						data.StockStatementIncome[1].ForeignExchangeGain							= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateForeignExchangeGain						= -2.1474836E09F;
						data.StockStatementIncome[1].SaleOfAssetGain								= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateSaleOfAssetGain							= -2.1474836E09F;
						data.StockStatementIncome[1].OperatingCash									= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateOperatingCash								= -2.1474836E09F;
						data.StockStatementIncome[1].InterestIncome									= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateInterestIncome								= -2.1474836E09F;
						data.StockStatementIncome[1].InterestExpense								= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateInterestExpense							= -2.1474836E09F;
						data.StockStatementIncome[1].PreTaxIncome									= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RatePreTaxIncome								= -2.1474836E09F;
						data.StockStatementIncome[1].IncomeTax										= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateIncomeTax									= -2.1474836E09F;					
					}
				}
				else
				{
					data.RetV = 1;
				}
			}

			// Reached when bit 0x08 is clear or the income statement is empty. Both rows are
			// marked, so the ten always-missing items look the same as in the filled case.
			if (!bResult)
			{
				for (int i = 0; i <= 1; ++i)
				{
					data.StockStatementIncome[i].IncomeDateYear									= 32767;
					data.StockStatementIncome[i].IncomeDateSeason								= 32767;
					data.StockStatementIncome[i].OperatingCost									= Integer.MIN_VALUE;
					data.StockStatementIncome[i].RateOperatingCost								= -2.1474836E09F;
					data.StockStatementIncome[i].OperatingGrossMargin							= Integer.MIN_VALUE;
					data.StockStatementIncome[i].RateOperatingGrossMargin						= -2.1474836E09F;
					data.StockStatementIncome[i].OperatingIncome								= Integer.MIN_VALUE;
					data.StockStatementIncome[i].RateOperatingIncome							= -2.1474836E09F;
					data.StockStatementIncome[i].NetIncome										= Integer.MIN_VALUE;
					data.StockStatementIncome[i].RateNetIncome									= -2.1474836E09F;
					data.StockStatementIncome[i].NetOperatingIncome								= Integer.MIN_VALUE;
					data.StockStatementIncome[i].RateNetOperatingIncome							= -2.1474836E09F;
					data.StockStatementIncome[i].InvestmentGain									= Integer.MIN_VALUE;
					data.StockStatementIncome[i].RateInvestmentGain								= -2.1474836E09F;
					data.StockStatementIncome[i].ForeignExchangeGain							= Integer.MIN_VALUE;
					data.StockStatementIncome[i].RateForeignExchangeGain						= -2.1474836E09F;
					data.StockStatementIncome[i].SaleOfAssetGain								= Integer.MIN_VALUE;
					data.StockStatementIncome[i].RateSaleOfAssetGain							= -2.1474836E09F;
					data.StockStatementIncome[i].OperatingCash									= Integer.MIN_VALUE;
					data.StockStatementIncome[i].RateOperatingCash								= -2.1474836E09F;
					data.StockStatementIncome[i].InterestIncome									= Integer.MIN_VALUE;
					data.StockStatementIncome[i].RateInterestIncome								= -2.1474836E09F;
					data.StockStatementIncome[i].InterestExpense								= Integer.MIN_VALUE;
					data.StockStatementIncome[i].RateInterestExpense							= -2.1474836E09F;
					data.StockStatementIncome[i].PreTaxIncome									= Integer.MIN_VALUE;
					data.StockStatementIncome[i].RatePreTaxIncome								= -2.1474836E09F;
					data.StockStatementIncome[i].IncomeTax										= Integer.MIN_VALUE;
					data.StockStatementIncome[i].RateIncomeTax									= -2.1474836E09F;
				}
			}

			// Reset so a filled income statement cannot suppress marking the cash flow rows when
			// bit 0x10 is clear.
			bResult = false;

			// Bit 0x10 selects the cash flow statement.
			if ((nInfoFlag & 0x00000010) > 0)
			{
				FS_READ_COMPANY_CASH_FLOW temp = new FS_READ_COMPANY_CASH_FLOW();

				temp.byServiceId = data.Service;
				temp.dwInternalId = data.StkID;
				temp.bSupply = data.bSupply;

				// Unlike the three statements above, cash flow is obtained with
				// requestCashFlowSupply. The result is still judged by CashFlow[0].wDataYear right
				// after the call returns, so temp must be filled by then; otherwise the section
				// counts as empty and RetV is raised.
				requestCashFlowSupply(temp);

				bResult = temp.CashFlow[0].wDataYear != 0;

				if (bResult)
				{
					data.StockStatementCashFlow[0].CashFlowDateYear						= temp.CashFlow[0].wDataYear;
					data.StockStatementCashFlow[0].CashFlowDateSeason					= (short) (DateConvert.MonthToSeason(temp.CashFlow[0].byDataMonth) - 1);
					data.StockStatementCashFlow[0].CashAndCashEquivAtStart				= (int)temp.CashFlow[0].dwT7910;
					data.StockStatementCashFlow[0].RateCashAndCashEquivAtStart			= ((float)temp.CashFlow[0].dwRT7910) / 1000.0f;
					data.StockStatementCashFlow[0].CashAndCashEquivAtEnd				= (int)temp.CashFlow[0].dwCash;
					data.StockStatementCashFlow[0].RateCashAndCashEquivAtEnd			= ((float)temp.CashFlow[0].dwCashPercent) / 1000.0f;		
					data.StockStatementCashFlow[0].CashFlowInFinancing					= (int)temp.CashFlow[0].lWealthCashFlow;
					data.StockStatementCashFlow[0].RateCashFlowInFinancing				= ((float)temp.CashFlow[0].lWealthCashFlowPercent) / 1000.0f;
					data.StockStatementCashFlow[0].CashFlowInInvesting					= (int)temp.CashFlow[0].lInvestCashFlow;
					data.StockStatementCashFlow[0].RateCashFlowInInvesting				= ((float)temp.CashFlow[0].lInvestCashFlowPercent) / 1000.0f;
					data.StockStatementCashFlow[0].CashFlowInOperating					= (int)temp.CashFlow[0].lBusinessCashFlow;
					data.StockStatementCashFlow[0].RateCashFlowInOperating				= ((float)temp.CashFlow[0].lBusinessCashFlowPercent) / 1000.0f;
					data.StockStatementCashFlow[0].CurrentResultCashFlow				= (int)temp.CashFlow[0].lCurPeriodCashFlow;
					data.StockStatementCashFlow[0].RateCurrentResultCashFlow			= ((float)temp.CashFlow[0].lCurPeriodCashFlowPercent) / 1000.0f;
					data.StockStatementCashFlow[0].DecOrIncInAccountPayable				= (int)temp.CashFlow[0].lT7283;
					data.StockStatementCashFlow[0].RateDecOrIncInAccountPayable			= ((float)temp.CashFlow[0].lRT7283) / 1000.0f;
					data.StockStatementCashFlow[0].DecOrIncInAccountReceivable			= (int)temp.CashFlow[0].lT7273;
					data.StockStatementCashFlow[0].RateDecOrIncInAccountReceivable		= ((float)temp.CashFlow[0].lRT7273) / 1000.0f;
					data.StockStatementCashFlow[0].DecOrIncInInventory					= (int)temp.CashFlow[0].lT7277;
					data.StockStatementCashFlow[0].RateDecOrIncInInventory				= ((float)temp.CashFlow[0].lRT7277) / 1000.0f;
					data.StockStatementCashFlow[0].DepreciationAllocation				= (int)temp.CashFlow[0].lDepreciation;
					data.StockStatementCashFlow[0].RateDepreciationAllocation			= ((float)temp.CashFlow[0].lDepreciationPercent) / 1000.0f;
					data.StockStatementCashFlow[0].NetIncome							= (int)temp.CashFlow[0].lAfterTaxProfit;
					data.StockStatementCashFlow[0].RateNetIncome						= ((float)temp.CashFlow[0].lAfterTaxProfitPercent) / 1000.0f;	
					
					// Cash flow row 1 is copied only when bHasLastData is set, with the same
					// scaling by 1000 as row 0.
					if(temp.bHasLastData)
					{
						data.StockStatementCashFlow[1].CashFlowDateYear						= temp.CashFlow[1].wDataYear;
						data.StockStatementCashFlow[1].CashFlowDateSeason					= (short) (DateConvert.MonthToSeason(temp.CashFlow[1].byDataMonth) - 1);
						data.StockStatementCashFlow[1].CashAndCashEquivAtStart				= (int)temp.CashFlow[1].dwT7910;
						data.StockStatementCashFlow[1].RateCashAndCashEquivAtStart			= ((float)temp.CashFlow[1].dwRT7910) / 1000.0f;
						data.StockStatementCashFlow[1].CashAndCashEquivAtEnd				= (int)temp.CashFlow[1].dwCash;
						data.StockStatementCashFlow[1].RateCashAndCashEquivAtEnd			= ((float)temp.CashFlow[1].dwCashPercent) / 1000.0f;		
						data.StockStatementCashFlow[1].CashFlowInFinancing					= (int)temp.CashFlow[1].lWealthCashFlow;
						data.StockStatementCashFlow[1].RateCashFlowInFinancing				= ((float)temp.CashFlow[1].lWealthCashFlowPercent) / 1000.0f;
						data.StockStatementCashFlow[1].CashFlowInInvesting					= (int)temp.CashFlow[1].lInvestCashFlow;
						data.StockStatementCashFlow[1].RateCashFlowInInvesting				= ((float)temp.CashFlow[1].lInvestCashFlowPercent) / 1000.0f;
						data.StockStatementCashFlow[1].CashFlowInOperating					= (int)temp.CashFlow[1].lBusinessCashFlow;
						data.StockStatementCashFlow[1].RateCashFlowInOperating				= ((float)temp.CashFlow[1].lBusinessCashFlowPercent) / 1000.0f;
						data.StockStatementCashFlow[1].CurrentResultCashFlow				= (int)temp.CashFlow[1].lCurPeriodCashFlow;
						data.StockStatementCashFlow[1].RateCurrentResultCashFlow			= ((float)temp.CashFlow[1].lCurPeriodCashFlowPercent) / 1000.0f;
						data.StockStatementCashFlow[1].DecOrIncInAccountPayable				= (int)temp.CashFlow[1].lT7283;
						data.StockStatementCashFlow[1].RateDecOrIncInAccountPayable			= ((float)temp.CashFlow[1].lRT7283) / 1000.0f;
						data.StockStatementCashFlow[1].DecOrIncInAccountReceivable			= (int)temp.CashFlow[1].lT7273;
						data.StockStatementCashFlow[1].RateDecOrIncInAccountReceivable		= ((float)temp.CashFlow[1].lRT7273) / 1000.0f;
						data.StockStatementCashFlow[1].DecOrIncInInventory					= (int)temp.CashFlow[1].lT7277;
						data.StockStatementCashFlow[1].RateDecOrIncInInventory				= ((float)temp.CashFlow[1].lRT7277) / 1000.0f;
						data.StockStatementCashFlow[1].DepreciationAllocation				= (int)temp.CashFlow[1].lDepreciation;
						data.StockStatementCashFlow[1].RateDepreciationAllocation			= ((float)temp.CashFlow[1].lDepreciationPercent) / 1000.0f;
						data.StockStatementCashFlow[1].NetIncome							= (int)temp.CashFlow[1].lAfterTaxProfit;
						data.StockStatementCashFlow[1].RateNetIncome						= ((float)temp.CashFlow[1].lAfterTaxProfitPercent) / 1000.0f;
					}
					else
					{
						data.StockStatementCashFlow[1].CashFlowDateYear						= 32767;
						data.StockStatementCashFlow[1].CashFlowDateSeason					= 32767;
						data.StockStatementCashFlow[1].CashAndCashEquivAtStart				= Integer.MIN_VALUE;
						data.StockStatementCashFlow[1].RateCashAndCashEquivAtStart			= -2.1474836E09F;
						data.StockStatementCashFlow[1].CashAndCashEquivAtEnd				= Integer.MIN_VALUE;
						data.StockStatementCashFlow[1].RateCashAndCashEquivAtEnd			= -2.1474836E09F;
						data.StockStatementCashFlow[1].CashFlowInFinancing					= Integer.MIN_VALUE;
						data.StockStatementCashFlow[1].RateCashFlowInFinancing				= -2.1474836E09F;
						data.StockStatementCashFlow[1].CashFlowInInvesting					= Integer.MIN_VALUE;
						data.StockStatementCashFlow[1].RateCashFlowInInvesting				= -2.1474836E09F;
						data.StockStatementCashFlow[1].CashFlowInOperating					= Integer.MIN_VALUE;
						data.StockStatementCashFlow[1].RateCashFlowInOperating				= -2.1474836E09F;
						data.StockStatementCashFlow[1].CurrentResultCashFlow				= Integer.MIN_VALUE;
						data.StockStatementCashFlow[1].RateCurrentResultCashFlow			= -2.1474836E09F;
						data.StockStatementCashFlow[1].DecOrIncInAccountPayable				= Integer.MIN_VALUE;
						data.StockStatementCashFlow[1].RateDecOrIncInAccountPayable			= -2.1474836E09F;
						data.StockStatementCashFlow[1].DecOrIncInAccountReceivable			= Integer.MIN_VALUE;
						data.StockStatementCashFlow[1].RateDecOrIncInAccountReceivable		= -2.1474836E09F;
						data.StockStatementCashFlow[1].DecOrIncInInventory					= Integer.MIN_VALUE;
						data.StockStatementCashFlow[1].RateDecOrIncInInventory				= -2.1474836E09F;
						data.StockStatementCashFlow[1].DepreciationAllocation				= Integer.MIN_VALUE;
						data.StockStatementCashFlow[1].RateDepreciationAllocation			= -2.1474836E09F;
						data.StockStatementCashFlow[1].NetIncome							= Integer.MIN_VALUE;
						data.StockStatementCashFlow[1].RateNetIncome						= -2.1474836E09F;					
					}
				}
				else
				{
					data.RetV = 1;
				}
			}

			// Reached when bit 0x10 is clear or the cash flow came back empty. Both rows then get
			// the int and float markers.
			if (!bResult)
			{
				for (int i = 0; i <= 1; ++i)
				{
					data.StockStatementCashFlow[i].CashFlowDateYear = 32767;
					data.StockStatementCashFlow[i].CashFlowDateSeason = 32767;
					data.StockStatementCashFlow[i].CashAndCashEquivAtStart = Integer.MIN_VALUE;
					data.StockStatementCashFlow[i].RateCashAndCashEquivAtStart = -2.1474836E09F;
					data.StockStatementCashFlow[i].CashAndCashEquivAtEnd = Integer.MIN_VALUE;
					data.StockStatementCashFlow[i].RateCashAndCashEquivAtEnd = -2.1474836E09F;
					data.StockStatementCashFlow[i].CashFlowInFinancing = Integer.MIN_VALUE;
					data.StockStatementCashFlow[i].RateCashFlowInFinancing = -2.1474836E09F;
					data.StockStatementCashFlow[i].CashFlowInInvesting = Integer.MIN_VALUE;
					data.StockStatementCashFlow[i].RateCashFlowInInvesting = -2.1474836E09F;
					data.StockStatementCashFlow[i].CashFlowInOperating = Integer.MIN_VALUE;
					data.StockStatementCashFlow[i].RateCashFlowInOperating = -2.1474836E09F;
					data.StockStatementCashFlow[i].CurrentResultCashFlow = Integer.MIN_VALUE;
					data.StockStatementCashFlow[i].RateCurrentResultCashFlow = -2.1474836E09F;
					data.StockStatementCashFlow[i].DecOrIncInAccountPayable = Integer.MIN_VALUE;
					data.StockStatementCashFlow[i].RateDecOrIncInAccountPayable = -2.1474836E09F;
					data.StockStatementCashFlow[i].DecOrIncInAccountReceivable = Integer.MIN_VALUE;
					data.StockStatementCashFlow[i].RateDecOrIncInAccountReceivable = -2.1474836E09F;
					data.StockStatementCashFlow[i].DecOrIncInInventory = Integer.MIN_VALUE;
					data.StockStatementCashFlow[i].RateDecOrIncInInventory = -2.1474836E09F;
					data.StockStatementCashFlow[i].DepreciationAllocation = Integer.MIN_VALUE;
					data.StockStatementCashFlow[i].RateDepreciationAllocation = -2.1474836E09F;
					data.StockStatementCashFlow[i].NetIncome = Integer.MIN_VALUE;
					data.StockStatementCashFlow[i].RateNetIncome = -2.1474836E09F;
				}
			}

			// Reset so a filled cash flow cannot suppress marking the finance rate rows when bit
			// 0x20 is clear.
			bResult = false;

			// Bit 0x20 selects the finance rates. Their rows have no float fields.
			if ((nInfoFlag & 0x00000020) > 0)
			{
				FS_READ_COMPANY_FINANCE_RATE temp = new FS_READ_COMPANY_FINANCE_RATE();

				temp.byServiceId 				= data.Service;
				temp.dwInternalId 				= data.StkID;
				temp.bSupply 					= data.bSupply;
				
				// As with cash flow, the result is read straight after requestFinanceRateSupply
				// returns. A first row with year 0 means no finance rate data, and RetV is raised.
				requestFinanceRateSupply(temp);

				bResult = temp.FinanceRate[0].wDataYear != 0;

				if (bResult)
				{
					data.StockStatementFinRate[0].FinRateDateYear										= temp.FinanceRate[0].wDataYear;
					data.StockStatementFinRate[0].FinRateDateSeason										= (short) (DateConvert.MonthToSeason(temp.FinanceRate[0].byDataMonth) - 1);
					// Finance rates are copied as plain ints, without the division by 1000 used
					// for every rate above. They keep whatever scale the source uses, and a
					// consumer must not treat them like the float rates of the other statements.
					data.StockStatementFinRate[0].CurrentRate											= (int)temp.FinanceRate[0].lR501;
					data.StockStatementFinRate[0].QuickRate												= (int)temp.FinanceRate[0].lR502;
					data.StockStatementFinRate[0].IncomeGrowthRate										= (int)temp.FinanceRate[0].lR401;
					data.StockStatementFinRate[0].LiabilityRate											= (int)temp.FinanceRate[0].lR505;
					data.StockStatementFinRate[0].NetIncomeRate											= (int)temp.FinanceRate[0].lR108;
					data.StockStatementFinRate[0].NonOperatingIncomeExpenseRate							= (int)temp.FinanceRate[0].lR112;
					data.StockStatementFinRate[0].OperatingGrossMarginRate								= (int)temp.FinanceRate[0].lR105;
					data.StockStatementFinRate[0].OperatingIncomeRate									= (int)temp.FinanceRate[0].lR106;
					// StockholdersEquityRate has no source field here and is always
					// Integer.MIN_VALUE. This statement has only int values, so it uses no float
					// marker.
					data.StockStatementFinRate[0].StockholdersEquityRate								= Integer.MIN_VALUE;
					data.StockStatementFinRate[0].TimesInterestEarned									= (int)temp.FinanceRate[0].lR512;
					data.StockStatementFinRate[0].TotalAssetsTurnover									= (int)temp.FinanceRate[0].lR607;
					
					// Finance rate row 1 is copied unscaled, like row 0, and only when
					// bHasLastData is set.
					if(temp.bHasLastData)
					{
						data.StockStatementFinRate[1].FinRateDateYear										= temp.FinanceRate[1].wDataYear;
						data.StockStatementFinRate[1].FinRateDateSeason										= (short) (DateConvert.MonthToSeason(temp.FinanceRate[1].byDataMonth) - 1);
						data.StockStatementFinRate[1].CurrentRate											= (int)temp.FinanceRate[1].lR501;
						data.StockStatementFinRate[1].QuickRate												= (int)temp.FinanceRate[1].lR502;
						data.StockStatementFinRate[1].IncomeGrowthRate										= (int)temp.FinanceRate[1].lR401;
						data.StockStatementFinRate[1].LiabilityRate											= (int)temp.FinanceRate[1].lR505;
						data.StockStatementFinRate[1].NetIncomeRate											= (int)temp.FinanceRate[1].lR108;
						data.StockStatementFinRate[1].NonOperatingIncomeExpenseRate							= (int)temp.FinanceRate[1].lR112;
						data.StockStatementFinRate[1].OperatingGrossMarginRate								= (int)temp.FinanceRate[1].lR105;
						data.StockStatementFinRate[1].OperatingIncomeRate									= (int)temp.FinanceRate[1].lR106;
						data.StockStatementFinRate[1].StockholdersEquityRate								= Integer.MIN_VALUE;
						data.StockStatementFinRate[1].TimesInterestEarned									= (int)temp.FinanceRate[1].lR512;
						data.StockStatementFinRate[1].TotalAssetsTurnover									= (int)temp.FinanceRate[1].lR607;
					}
					else
					{
						data.StockStatementFinRate[1].FinRateDateYear										= 32767;
						data.StockStatementFinRate[1].FinRateDateSeason										= 32767;
						data.StockStatementFinRate[1].CurrentRate											= Integer.MIN_VALUE;
						data.StockStatementFinRate[1].QuickRate												= Integer.MIN_VALUE;
						data.StockStatementFinRate[1].IncomeGrowthRate										= Integer.MIN_VALUE;
						data.StockStatementFinRate[1].LiabilityRate											= Integer.MIN_VALUE;
						data.StockStatementFinRate[1].NetIncomeRate											= Integer.MIN_VALUE;
						data.StockStatementFinRate[1].NonOperatingIncomeExpenseRate							= Integer.MIN_VALUE;
						data.StockStatementFinRate[1].OperatingGrossMarginRate								= Integer.MIN_VALUE;
						data.StockStatementFinRate[1].OperatingIncomeRate									= Integer.MIN_VALUE;
						data.StockStatementFinRate[1].StockholdersEquityRate								= Integer.MIN_VALUE;
						data.StockStatementFinRate[1].TimesInterestEarned									= Integer.MIN_VALUE;
						data.StockStatementFinRate[1].TotalAssetsTurnover									= Integer.MIN_VALUE;	
					}
				}
				else
				{
					data.RetV = 1;
				}
			}

			// Reached when bit 0x20 is clear or no finance rate data came back. Every value in
			// both rows becomes Integer.MIN_VALUE, and year and season become 32767.
			if (!bResult)
			{
				for (int i = 0; i <= 1; ++i)
				{
					data.StockStatementFinRate[i].FinRateDateYear										= 32767;
					data.StockStatementFinRate[i].FinRateDateSeason										= 32767;
					data.StockStatementFinRate[i].CurrentRate											= Integer.MIN_VALUE;
					data.StockStatementFinRate[i].QuickRate												= Integer.MIN_VALUE;
					data.StockStatementFinRate[i].IncomeGrowthRate										= Integer.MIN_VALUE;
					data.StockStatementFinRate[i].LiabilityRate											= Integer.MIN_VALUE;
					data.StockStatementFinRate[i].NetIncomeRate											= Integer.MIN_VALUE;
					data.StockStatementFinRate[i].NonOperatingIncomeExpenseRate							= Integer.MIN_VALUE;
					data.StockStatementFinRate[i].OperatingGrossMarginRate								= Integer.MIN_VALUE;
					data.StockStatementFinRate[i].OperatingIncomeRate									= Integer.MIN_VALUE;
					data.StockStatementFinRate[i].StockholdersEquityRate								= Integer.MIN_VALUE;
					data.StockStatementFinRate[i].TimesInterestEarned									= Integer.MIN_VALUE;
					data.StockStatementFinRate[i].TotalAssetsTurnover									= Integer.MIN_VALUE;
				}
			}
		}
	}

} // FundamentalServiceDataClient
