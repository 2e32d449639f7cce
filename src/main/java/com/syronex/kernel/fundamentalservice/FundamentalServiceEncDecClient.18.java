package com.syronex.kernel.fundamentalservice;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.ServiceEncDecClient;

// 基本資料服務，核心層
public class FundamentalServiceEncDecClient extends ServiceEncDecClient {
	private static       boolean  initialized = false;
	
	
	/**
	 * Decodes a stock dividend block into Eps entries. It always ends with one WriteData(18, ...)
	 * call, filled or empty.
	 */
	private boolean decodeStockDividend(int internalId, int date) { // 股票股利
		KernelLog.d("StkBaseKernel", "DeCode StockDividend Start !!");
		
		FS_REPLY_BASEDATA_OFFERING_EPS baseDate_Offering_Eps = new FS_REPLY_BASEDATA_OFFERING_EPS();
		int year = 0;
		{
			FS_TRADEDAY tradeday = new FS_TRADEDAY();
			WriteData(240, 0, tradeday);
			// Integer division by 10000 keeps only the leading digits, so a yyyymmdd value in
			// dwInt becomes its yyyy year.
			year = tradeday.dwInt / 10000;
		}

		baseDate_Offering_Eps.wInternalId = internalId;
		// This first bit decides whether any dividend data follows. It is also passed to WriteData
		// as given.
		long hasData = GetValue(1);

		// 目前沒有資料to return false
		if(hasData==0){
			// With no data the reply is still written, holding only wInternalId and hasData 0,
			// before returning false.
			WriteData(18, hasData, baseDate_Offering_Eps);
			return false;
		}
		baseDate_Offering_Eps.wDate = date;

		// 股利所屬最近年份 = 交易日年-delta
		long delta = GetValue(7);
		baseDate_Offering_Eps.Eps[0].wYear = (int) (year - delta);
		int tempYear = baseDate_Offering_Eps.Eps[0].wYear;

		long CountBase ;
		// A one-bit selector picks which size the count is read with. Both wCount and the loop
		// bound use the result.
		CountBase =  GetValue(1)==0 ? GetValue(5) : GetValue(7);
		baseDate_Offering_Eps.wCount = (int) CountBase;
		for(int i=0; i<CountBase; i++){
			// The first pass rewrites Eps[0].wYear with the same value, and each later entry is
			// one year on. With delta 2 the entries run year-2, year-1, year.
			baseDate_Offering_Eps.Eps[i].wYear = tempYear++;  
									
			// Each field reads its own selector, then a value whose size depends on it: 0 gives
			// GetValue(6), 1 gives 10, 2 gives 14, anything else 32. The reads run strictly in
			// this order, so fields cannot be moved.
			long Case = GetValue(2);
			baseDate_Offering_Eps.Eps[i].wCashDividend = (int)(Case == 0 ? GetValue(6) : Case==1?GetValue(10) : Case==2?GetValue(14) : GetValue(32));
			
			Case = GetValue(2);
			baseDate_Offering_Eps.Eps[i].wProfit = (int)(Case == 0 ? GetValue(6):Case==1?GetValue(10):Case==2?GetValue(14):GetValue(32));

			Case = GetValue(2);
			baseDate_Offering_Eps.Eps[i].wAddPaidIn = (int)(Case == 0 ? GetValue(6) : Case==1?GetValue(10) : Case==2?GetValue(14) : GetValue(32));
			
			Case = GetValue(2);
			// EPS uses the two-argument form with its own set of sizes: 9, 14, 20 or 32.
			baseDate_Offering_Eps.Eps[i].wEPS = (int)(Case == 0 ? GetValue(9, true) : Case==1?GetValue(14,true) : Case==2?GetValue(20,true) : GetValue(32,true));
		}
		KernelLog.d("StkBaseKernel", "DeCode StockDividend End !!");
		WriteData(18, hasData, baseDate_Offering_Eps);
		return true;
	}

	/**
	 * Reads one stock id and trade day, then a list of typed report entries that all reuse them.
	 * Returns false as soon as any entry fails.
	 */
	private boolean decodeReportSequence() {
		short wStkInternalId = readStockDelta(true);
		int date = readTradeDay();
		// One is added, so a read of 0 still means one entry and a read of 3 means four.
		long CountBase = GetValue(3) + 1;
		boolean isOK = true;
		FS_TRADEDAY tradeday = new FS_TRADEDAY();

		// The loop stops at the first entry that returns false, so later entries are left unread.
		// An unknown type also ends it with false.
		for(long i=0; i<CountBase; i++) {
			long type = GetValue(4);
			switch ((int)type) {
				case 0:
					// Type 0 has no body of its own. It writes the stock id through tradeday.dwInt
					// and leaves isOK as it was.
					tradeday.dwInt = (int)wStkInternalId;
					WriteData(32, 0, tradeday);
					break;
				case 5:
					isOK = sendFinanceRate(wStkInternalId, date);
					break;
				case 4:
					isOK = sendCashFlow(wStkInternalId, date);
					break;
				case 3:
					isOK = decodeCompanyIncomeStatement(wStkInternalId, date);
					break;
				case 2:
					isOK = decodeCompanyBalanceSheet(wStkInternalId, date);
					break;
				case 1:
					isOK = decodeCompanyAssets2(wStkInternalId, date);
					break;
				default:
					isOK = false;
			}
			if(!isOK) {
				break;
			}
		}
		return isOK;
	}

	/**
	 * Fills assets[0] with the latest period. When the trailing flag is 1, it also fills assets[1]
	 * with the same period one year earlier. Returns false after writing an empty reply when
	 * hasData is 0.
	 */
	private boolean decodeCompanyAssets2(int internalId, int date) {
		FS_REPLY_COMPANY_ASSETS CompanyAssets = new FS_REPLY_COMPANY_ASSETS();
		
		CompanyAssets.wInternalId = internalId;
		// A zero bit means no asset data follows. The reply then carries only wInternalId.
		long hasData = GetValue(1);
		if(hasData == 0){
			WriteData(149, hasData, CompanyAssets);
			return false;
		}
		CompanyAssets.wDate = date;
		
		// 客觀數據代碼
		long Case = GetValue(20);
		CompanyAssets.dwDataCode = (int)Case;
		// 最近資產負債資料.之年度
		Case = GetValue(7);
		// The year arrives as an offset from 2000, so a read of 13 gives 2013.
		CompanyAssets.assets[0].wDataYear = (short)(Case + 2000);
		// 最近資產負債資料.之季別
		Case = GetValue(4);
		CompanyAssets.assets[0].byDataMonth = (byte)Case;

		//    第一欄
		Case = GetValue(1)==0 ? GetValue(8) : GetValue(20);
		CompanyAssets.assets[0].dwCash = (int)Case;

		Case = GetValue(1)==0 ? GetValue(8) : GetValue(24);
		CompanyAssets.assets[0].dwShortTermInvest = (int)Case;

		Case = GetValue(1)==0 ? GetValue(10) : GetValue(18);
		CompanyAssets.assets[0].dwRecvAccAndNote = (int)Case;

		Case = GetValue(1)==0 ? GetValue(10) : GetValue(18);
		CompanyAssets.assets[0].dwGoodKeptInStock = (int)Case;

		Case = GetValue(1)==0 ? GetValue(12) : GetValue(24);
		CompanyAssets.assets[0].dwFluidAsset = (int)Case;

		Case = GetValue(1)==0 ? GetValue(10) : GetValue(24);
		CompanyAssets.assets[0].dwLongTermInvest = (int)Case;

		Case = GetValue(1)==0 ? GetValue(11) : GetValue(24);
		CompanyAssets.assets[0].dwFixedAsset = (int)Case;

		Case = GetValue(1)==0 ? GetValue(13) : GetValue(24);
		CompanyAssets.assets[0].dwAssetAmount = (int)Case;

		// Every percent below is a ratio to dwAssetAmount. The total's own percent is fixed at
		// 100000 rather than computed.
		long zI = CompanyAssets.assets[0].dwAssetAmount;
		// first:百分比
		CompanyAssets.assets[0].dwCashPercent = (int)divideRounded(CompanyAssets.assets[0].dwCash, zI);
		CompanyAssets.assets[0].dwShortTermInvestPercent = (int)divideRounded(CompanyAssets.assets[0].dwShortTermInvest, zI);
		CompanyAssets.assets[0].dwRecvANPercent = (int)divideRounded(CompanyAssets.assets[0].dwRecvAccAndNote, zI);
		CompanyAssets.assets[0].dwGoodPercent = (int)divideRounded(CompanyAssets.assets[0].dwGoodKeptInStock, zI);
		CompanyAssets.assets[0].dwFluidAssetPercent = (int)divideRounded(CompanyAssets.assets[0].dwFluidAsset, zI);
		CompanyAssets.assets[0].dwLongTermInvestPercent = (int)divideRounded(CompanyAssets.assets[0].dwLongTermInvest, zI);
		CompanyAssets.assets[0].dwFixedAssetPercent = (int)divideRounded(CompanyAssets.assets[0].dwFixedAsset, zI);
		CompanyAssets.assets[0].dwAssetAmountPercent = 100000;
		// 若此位元為 1 則另有前一年同期資料
		if(GetValue(1) == 1) {
			// The earlier entry is always exactly one year back with the same month. If the flag
			// is 0, assets[1] keeps its default values.
			CompanyAssets.assets[1].wDataYear = (short)(CompanyAssets.assets[0].wDataYear-1);
			CompanyAssets.assets[1].byDataMonth = CompanyAssets.assets[0].byDataMonth;

			Case = GetValue(1)==0 ? GetValue(8) : GetValue(20);
			CompanyAssets.assets[1].dwCash = (int)Case;

			Case = GetValue(1)==0 ? GetValue(8) : GetValue(24);
			CompanyAssets.assets[1].dwShortTermInvest = (int)Case;

			Case	 = GetValue(1)==0 ? GetValue(10) : GetValue(18);
			CompanyAssets.assets[1].dwRecvAccAndNote = (int)Case;

			Case = GetValue(1)==0 ? GetValue(10) : GetValue(18);
			CompanyAssets.assets[1].dwGoodKeptInStock = (int)Case;

			Case = GetValue(1)==0 ? GetValue(12) : GetValue(24);
			CompanyAssets.assets[1].dwFluidAsset = (int)Case;

			Case = GetValue(1)==0 ? GetValue(10) : GetValue(24);
			CompanyAssets.assets[1].dwLongTermInvest = (int)Case;

			Case = GetValue(1)==0 ? GetValue(11) : GetValue(24);
			CompanyAssets.assets[1].dwFixedAsset = (int)Case;

			Case = GetValue(1)==0 ? GetValue(13) : GetValue(24);
			CompanyAssets.assets[1].dwAssetAmount = (int)Case;

			// last:百分比
			zI = CompanyAssets.assets[1].dwAssetAmount;
			CompanyAssets.assets[1].dwCashPercent = (int)divideRounded(CompanyAssets.assets[1].dwCash, zI);
			CompanyAssets.assets[1].dwShortTermInvestPercent = (int)divideRounded(CompanyAssets.assets[1].dwShortTermInvest, zI);
			CompanyAssets.assets[1].dwRecvANPercent = (int)divideRounded(CompanyAssets.assets[1].dwRecvAccAndNote, zI);
			CompanyAssets.assets[1].dwGoodPercent = (int)divideRounded(CompanyAssets.assets[1].dwGoodKeptInStock, zI);
			CompanyAssets.assets[1].dwFluidAssetPercent = (int)divideRounded(CompanyAssets.assets[1].dwFluidAsset, zI);
			CompanyAssets.assets[1].dwLongTermInvestPercent = (int)divideRounded(CompanyAssets.assets[1].dwLongTermInvest, zI);
			CompanyAssets.assets[1].dwFixedAssetPercent = (int)divideRounded(CompanyAssets.assets[1].dwFixedAsset, zI);
			CompanyAssets.assets[1].dwAssetAmountPercent = 100000;
		}
		WriteData(149, hasData, CompanyAssets);
		return true;
	}

	/**
	 * Same layout as decodeCompanyAssets2, with debts and equity in balanceSheet[0] and [1]. Each
	 * percent is taken against dwBorrowAndRights.
	 */
	private boolean decodeCompanyBalanceSheet(int internalId, int date) {
		FS_REPLY_COMPANY_BALANCE_SHEET CompanyBalanceSheet = new FS_REPLY_COMPANY_BALANCE_SHEET();
		
		CompanyBalanceSheet.wInternalId = internalId;
		long hasData = GetValue(1);
		if(hasData == 0){
			WriteData(150, hasData, CompanyBalanceSheet);
			return false;
		}
		CompanyBalanceSheet.wDate = date;
		
		// 客觀數據代碼
		long Case = GetValue(20);
		CompanyBalanceSheet.dwDataCode = (int)Case;
		// 最近資產負債資料.之年度
		Case = GetValue(7);
		CompanyBalanceSheet.balanceSheet[0].wDataYear = (short)(Case + 2000);
		// 最近資產負債資料.之季別
		Case = GetValue(4);
		CompanyBalanceSheet.balanceSheet[0].byDataMonth = (byte)Case;
		// 第一欄
		Case = GetValue(1)==0 ? GetValue(9) : GetValue(20);
		CompanyBalanceSheet.balanceSheet[0].dwShortBorrow = (int)Case;

		Case = GetValue(1)==0 ? GetValue(9) : GetValue(20);
		CompanyBalanceSheet.balanceSheet[0].dwPayAccAndNote = (int)Case;

		Case = GetValue(1)==0 ? GetValue(11) : GetValue(24);
		CompanyBalanceSheet.balanceSheet[0].dwFluidDebt = (int)Case;

		Case = GetValue(1)==0 ? GetValue(10) : GetValue(24);
		CompanyBalanceSheet.balanceSheet[0].dwLongBorrow = (int)Case;

		Case = GetValue(1)==0 ? GetValue(12) : GetValue(24);
		CompanyBalanceSheet.balanceSheet[0].dwBorrowAmount = (int)Case;

		// lAccAndProfit and lRightsAmount use the two-argument read and stay long with no int
		// cast. Their percents are still narrowed to int.
		Case = GetValue(1)==0 ? GetValue(12,true) : GetValue(24,true);
		CompanyBalanceSheet.balanceSheet[0].lAccAndProfit = Case;

		Case = GetValue(1)==0 ? GetValue(13,true) : GetValue(24,true);
		CompanyBalanceSheet.balanceSheet[0].lRightsAmount = Case;

		Case = GetValue(1)==0 ? GetValue(13) : GetValue(24);
		CompanyBalanceSheet.balanceSheet[0].dwBorrowAndRights = (int)Case;

		// The denominator is the combined borrow-and-rights total, whose own percent is fixed at
		// 100000.
		long zI = CompanyBalanceSheet.balanceSheet[0].dwBorrowAndRights;
		// first:百分比
		CompanyBalanceSheet.balanceSheet[0].dwShortBorrowPercent = (int)divideRounded(CompanyBalanceSheet.balanceSheet[0].dwShortBorrow, zI);
		CompanyBalanceSheet.balanceSheet[0].dwPayANPercent = (int)divideRounded(CompanyBalanceSheet.balanceSheet[0].dwPayAccAndNote, zI);
		CompanyBalanceSheet.balanceSheet[0].dwFluidDebtPercent = (int)divideRounded(CompanyBalanceSheet.balanceSheet[0].dwFluidDebt, zI);
		CompanyBalanceSheet.balanceSheet[0].dwLongBorrowPercent = (int)divideRounded(CompanyBalanceSheet.balanceSheet[0].dwLongBorrow, zI);
		CompanyBalanceSheet.balanceSheet[0].dwBorrowAmountPercent = (int)divideRounded(CompanyBalanceSheet.balanceSheet[0].dwBorrowAmount, zI);
		CompanyBalanceSheet.balanceSheet[0].lAccAndProfitPercent = (int)divideRounded(CompanyBalanceSheet.balanceSheet[0].lAccAndProfit, zI);
		CompanyBalanceSheet.balanceSheet[0].lRightsAmountPercent = (int)divideRounded(CompanyBalanceSheet.balanceSheet[0].lRightsAmount, zI);
		CompanyBalanceSheet.balanceSheet[0].dwBorrowAndRightsPercent = 100000;
		// 若此位元為 1 則另有前一年同期資料
		if(GetValue(1) == 1) {
			// Previous-year entry: year minus one and the same month. It is read only when the
			// flag bit is 1.
			CompanyBalanceSheet.balanceSheet[1].wDataYear = (short)(CompanyBalanceSheet.balanceSheet[0].wDataYear-1);
			CompanyBalanceSheet.balanceSheet[1].byDataMonth = CompanyBalanceSheet.balanceSheet[0].byDataMonth;

			Case = GetValue(1)==0 ? GetValue(9) : GetValue(20);
			CompanyBalanceSheet.balanceSheet[1].dwShortBorrow = (int)Case;

			Case = GetValue(1)==0 ? GetValue(9) : GetValue(20);
			CompanyBalanceSheet.balanceSheet[1].dwPayAccAndNote = (int)Case;

			Case = GetValue(1)==0 ? GetValue(11) : GetValue(24);
			CompanyBalanceSheet.balanceSheet[1].dwFluidDebt = (int)Case;

			Case = GetValue(1)==0 ? GetValue(10) : GetValue(24);
			CompanyBalanceSheet.balanceSheet[1].dwLongBorrow = (int)Case;

			Case = GetValue(1)==0 ? GetValue(12) : GetValue(24);
			CompanyBalanceSheet.balanceSheet[1].dwBorrowAmount = (int)Case;

			Case = GetValue(1)==0 ? GetValue(12,true) : GetValue(24,true);
			CompanyBalanceSheet.balanceSheet[1].lAccAndProfit = Case;

			Case = GetValue(1)==0 ? GetValue(13,true) : GetValue(24,true);
			CompanyBalanceSheet.balanceSheet[1].lRightsAmount = Case;

			Case = GetValue(1)==0 ? GetValue(13) : GetValue(24);
			CompanyBalanceSheet.balanceSheet[1].dwBorrowAndRights = (int)Case;

			// last:百分比
			zI = CompanyBalanceSheet.balanceSheet[1].dwBorrowAndRights;
			CompanyBalanceSheet.balanceSheet[1].dwShortBorrowPercent = (int)divideRounded(CompanyBalanceSheet.balanceSheet[1].dwShortBorrow, zI);
			CompanyBalanceSheet.balanceSheet[1].dwPayANPercent = (int)divideRounded(CompanyBalanceSheet.balanceSheet[1].dwPayAccAndNote, zI);
			CompanyBalanceSheet.balanceSheet[1].dwFluidDebtPercent = (int)divideRounded(CompanyBalanceSheet.balanceSheet[1].dwFluidDebt, zI);
			CompanyBalanceSheet.balanceSheet[1].dwLongBorrowPercent = (int)divideRounded(CompanyBalanceSheet.balanceSheet[1].dwLongBorrow, zI);
			CompanyBalanceSheet.balanceSheet[1].dwBorrowAmountPercent = (int)divideRounded(CompanyBalanceSheet.balanceSheet[1].dwBorrowAmount, zI);
			CompanyBalanceSheet.balanceSheet[1].lAccAndProfitPercent = (int)divideRounded(CompanyBalanceSheet.balanceSheet[1].lAccAndProfit, zI);
			CompanyBalanceSheet.balanceSheet[1].lRightsAmountPercent = (int)divideRounded(CompanyBalanceSheet.balanceSheet[1].lRightsAmount, zI);
			CompanyBalanceSheet.balanceSheet[1].dwBorrowAndRightsPercent = 100000;
		}
		
		WriteData(150, hasData, CompanyBalanceSheet);
		return true;
	}

	/**
	 * Income statement in the same two-period layout. Every value uses the two-argument read and
	 * stays long, and ratios are taken against lIncomeValue without an int cast.
	 */
	private boolean decodeCompanyIncomeStatement(int internalId, int date) {
		FS_REPLY_COMPANY_INCOME_STATEMENT Company_Income_Statement = new FS_REPLY_COMPANY_INCOME_STATEMENT();
		Company_Income_Statement.wInternalId = internalId;
		long hasData = GetValue(1);
		if(hasData == 0){
			WriteData(151, hasData, Company_Income_Statement);
			return false;
		}
		Company_Income_Statement.wDate = date;
		
		// 客觀數據代碼
		long Case = GetValue(20);
		Company_Income_Statement.dwDataCode = (int)Case;
		// 最近損益資料.之年度
		Case = GetValue(7);
		Company_Income_Statement.incomeStatement[0].wDataYear = (short)(Case + 2000);
		// 最近損益資料.之季別
		Case = GetValue(4);
		Company_Income_Statement.incomeStatement[0].byDataMonth = (byte)Case;

		// 第一欄
		Case = GetValue(1)==0 ? GetValue(12,true) : GetValue(24,true);
		Company_Income_Statement.incomeStatement[0].lIncomeValue = Case;

		Case = GetValue(1)==0 ? GetValue(12,true) : GetValue(24,true);
		Company_Income_Statement.incomeStatement[0].lT3200 = Case;

		Case = GetValue(1)==0 ? GetValue(10,true) : GetValue(26,true);
		Company_Income_Statement.incomeStatement[0].lT3295 = Case;

		Case = GetValue(1)==0 ? GetValue(10,true) : GetValue(20,true);
		Company_Income_Statement.incomeStatement[0].lBusinessProfit = Case;

		Case = GetValue(1)==0 ? GetValue(9,true) : GetValue(18,true);
		Company_Income_Statement.incomeStatement[0].lInvestProfit = Case;

		Case = GetValue(1)==0 ? GetValue(7,true) : GetValue(16,true);
		Company_Income_Statement.incomeStatement[0].lS2 = Case;

		Case = GetValue(1)==0 ? GetValue(9,true) : GetValue(18,true);
		Company_Income_Statement.incomeStatement[0].lActionProfit = Case;

		Case = GetValue(1)==0 ? GetValue(10,true) : GetValue(22,true);
		Company_Income_Statement.incomeStatement[0].lT3950 = Case;

		// The base line's percent is fixed at 100000, and the ratios below are all relative to it.
		Company_Income_Statement.incomeStatement[0].lIncomeValuePercent = 100000;

		// lIncomeValue is the denominator for every ratio in this period.
		long zI = Company_Income_Statement.incomeStatement[0].lIncomeValue;
		// first:百分比
		Company_Income_Statement.incomeStatement[0].lRT3200 = divideRounded(Company_Income_Statement.incomeStatement[0].lT3200, zI);
		Company_Income_Statement.incomeStatement[0].lRT3295 = divideRounded(Company_Income_Statement.incomeStatement[0].lT3295, zI);
		Company_Income_Statement.incomeStatement[0].lBusinessProfitPercent = divideRounded(Company_Income_Statement.incomeStatement[0].lBusinessProfit, zI);
		Company_Income_Statement.incomeStatement[0].lInvestProfitPercent = divideRounded(Company_Income_Statement.incomeStatement[0].lInvestProfit, zI);
		Company_Income_Statement.incomeStatement[0].lRS2 = divideRounded(Company_Income_Statement.incomeStatement[0].lS2, zI);
		Company_Income_Statement.incomeStatement[0].lActionProfitPercent = divideRounded(Company_Income_Statement.incomeStatement[0].lActionProfit, zI);
		Company_Income_Statement.incomeStatement[0].lRT3950 = divideRounded(Company_Income_Statement.incomeStatement[0].lT3950, zI);
		// 若此位元為 1 則另有前一年同期資料
		if(GetValue(1) == 1) {
			Company_Income_Statement.incomeStatement[1].wDataYear = (short)(Company_Income_Statement.incomeStatement[0].wDataYear-1);
			Company_Income_Statement.incomeStatement[1].byDataMonth = Company_Income_Statement.incomeStatement[0].byDataMonth;
			Case = GetValue(1)==0 ? GetValue(12,true) : GetValue(24,true);
			Company_Income_Statement.incomeStatement[1].lIncomeValue = Case;

			Case = GetValue(1)==0 ? GetValue(12,true) : GetValue(24,true);
			Company_Income_Statement.incomeStatement[1].lT3200 = Case;

			Case = GetValue(1)==0 ? GetValue(10,true) : GetValue(26,true);
			Company_Income_Statement.incomeStatement[1].lT3295 = Case;

			Case = GetValue(1)==0 ? GetValue(10,true) : GetValue(20,true);
			Company_Income_Statement.incomeStatement[1].lBusinessProfit = Case;

			Case = GetValue(1)==0 ? GetValue(9,true) : GetValue(18,true);
			Company_Income_Statement.incomeStatement[1].lInvestProfit = Case;

			Case = GetValue(1)==0 ? GetValue(7,true) : GetValue(16,true);
			Company_Income_Statement.incomeStatement[1].lS2 = Case;

			Case = GetValue(1)==0 ? GetValue(9,true) : GetValue(18,true);
			Company_Income_Statement.incomeStatement[1].lActionProfit = Case;

			Case = GetValue(1)==0 ? GetValue(10,true) : GetValue(22,true);
			Company_Income_Statement.incomeStatement[1].lT3950 = Case;
			Company_Income_Statement.incomeStatement[1].lIncomeValuePercent = 100000;

			// The earlier period has its own base, so its ratios are not mixed with the latest
			// period's income.
			zI = Company_Income_Statement.incomeStatement[1].lIncomeValue;
			// last:百分比
			Company_Income_Statement.incomeStatement[1].lRT3200 = divideRounded(Company_Income_Statement.incomeStatement[1].lT3200, zI);
			Company_Income_Statement.incomeStatement[1].lRT3295 = divideRounded(Company_Income_Statement.incomeStatement[1].lT3295, zI);
			Company_Income_Statement.incomeStatement[1].lBusinessProfitPercent = divideRounded(Company_Income_Statement.incomeStatement[1].lBusinessProfit, zI);
			Company_Income_Statement.incomeStatement[1].lInvestProfitPercent = divideRounded(Company_Income_Statement.incomeStatement[1].lInvestProfit, zI);
			Company_Income_Statement.incomeStatement[1].lRS2 = divideRounded(Company_Income_Statement.incomeStatement[1].lS2, zI);
			Company_Income_Statement.incomeStatement[1].lActionProfitPercent = divideRounded(Company_Income_Statement.incomeStatement[1].lActionProfit, zI);
			Company_Income_Statement.incomeStatement[1].lRT3950 = divideRounded(Company_Income_Statement.incomeStatement[1].lT3950, zI);
		}
		WriteData(151, hasData, Company_Income_Statement);
		return true;
	}
}
