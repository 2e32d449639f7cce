package com.syronex.kernel.fundamentalservicedata;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_BALANCE_SHEET;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_CASH_FLOW;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_DATA_BUY_INVENTORY;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_DATA_EPLD;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_DATA_ETSCD;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_DATA_TRANSFER;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_INCOME_STATEMENT;

/**
 * Writes fundamental-data replies into SQLite. Each public method opens the database, does its
 * writes inside one transaction and closes it again, so no connection is held between calls.
 */
public class FS_StkBaseFileProcess {

	private SQLiteDatabase	database;
	private static int		bufferSize = 128;

	/************************************************************************
	 * 儲存一筆完整的轉讓資料 INPUT : 轉讓資料 OUTPUT : True 儲存成功　False 儲存不成功
	 ************************************************************************/
	public boolean SaveCompanyDataTransfer(FS_REPLY_COMPANY_DATA_TRANSFER array) throws Exception {
		// Returns true if at least one row got a positive row id from replace or hit a constraint
		// conflict. With DataCount 0 nothing is written and the result is false. Nothing is
		// deleted first, so existing rows for this stock that are absent from the reply are kept.
		boolean IsSaveTransferData = false;
		long	RowId = -1;
		ContentValues valueData = new ContentValues();

		try {
			open();
			database.beginTransaction();

			// DataCount drives the loop, so array.array must hold at least DataCount elements.
			for(int i=0; i<array.DataCount; i++) {
				// The same ContentValues is reused for every row. It must be cleared, or columns
				// from the previous row would carry over.
				valueData.clear();
				valueData.put("StockID", array.StockID);
				valueData.put("Date", array.array[i].Date);
				// toString on a null field throws. That skips setTransactionSuccessful and rolls
				// back every row written in this call.
				valueData.put("Name", array.array[i].Name.toString());
				valueData.put("Trsfer", array.array[i].Trsfer.toString());
				valueData.put("NbstID", array.array[i].NbstID.toString());
				valueData.put("StockV", array.array[i].StockV);
				valueData.put("CurStkV", array.array[i].CurStkV);
				valueData.put("AunDate", array.array[i].AunDate);
				valueData.put("UnStock", array.array[i].UnStock);
				try {
					// replace reports failure by returning -1, so a row that fails this way leaves
					// the flag unchanged. A row is overwritten only when the table's unique
					// constraint matches; otherwise a new row is added.
					RowId = database.replace("CompanyDataTransfer", null, valueData);
					if ( RowId>0 ) IsSaveTransferData = true;
				} catch ( SQLiteConstraintException sqle ) {
					KernelLog.e("StkBaseKernel","CompanyDataTransfer Exception StockID = "+array.StockID);
					// 約束衝突時同樣視為已儲存
					IsSaveTransferData = true;
				}
			}

			// This is reached only when no row threw. Without it, endTransaction rolls back the
			// whole batch.
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			this.close();
		}

		return IsSaveTransferData;
	}

	/************************************************************************
	 * 儲存當日的質押資料 INPUT : 返回包含的質押資料 OUTPUT : True 儲存成功　False 儲存不成功
	 ************************************************************************/
	public boolean SaveCompanyDataEPld(FS_REPLY_COMPANY_DATA_EPLD array) throws Exception {
		// Replaces this stock's EPld rows completely. The old rows are deleted and the new ones
		// written in the same transaction, so the deletion takes effect only if the commit does.
		// The return value follows the same rule as SaveCompanyDataTransfer.
		boolean IsSaveEPldData = false;
		long	RowId = -1;
		ContentValues valueData = new ContentValues();

		try {
			open();
			database.beginTransaction();
			database.execSQL("DELETE FROM [CompanyDataEPld] WHERE StockID = "+array.StockID);
			// Also clears this stock's StkDataInfo row of Type 49669, together with the data rows.
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49669 AND InternalID = "+array.StockID);

			for(int i=0; i<array.DataCount; i++) {
				valueData.clear();
				valueData.put("StockID", array.StockID);
				valueData.put("Date", array.array[i].Date);
				valueData.put("Name", array.array[i].Name.toString());
				valueData.put("DutyTse", array.array[i].DutyTse.toString());
				valueData.put("Banknm", array.array[i].Banknm.toString());
				valueData.put("Mxdqty", array.array[i].Mxdqty);
				valueData.put("MtgAdd", array.array[i].MtgAdd);
				valueData.put("MtgMin", array.array[i].MtgMin);
				valueData.put("MtgNow", array.array[i].MtgNow);
				try {
					RowId = database.replace("CompanyDataEPld", null, valueData);
					if ( RowId>0 ) IsSaveEPldData = true;
				} catch ( SQLiteConstraintException sqle ) {
					KernelLog.e("StkBaseKernel","CompanyDataEPld Exception StockID = "+array.StockID);
					// 約束衝突時同樣視為已儲存
					IsSaveEPldData = true;
				}
			}

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			this.close();
		}

		return IsSaveEPldData;
	}
	
	/************************************************************************
	 * 儲存 CompanyDataETscd 資料 INPUT : ETscd 資料 OUTPUT : True 儲存成功　False 儲存不成功
	 ************************************************************************/
	public boolean SaveCompanyDataETscd(FS_REPLY_COMPANY_DATA_ETSCD array) throws Exception {
		// Deletes this stock's CompanyDataETscd rows and its StkDataInfo row of Type 49670, then
		// writes the reply's rows. The return value follows the same rule as
		// SaveCompanyDataTransfer.
		boolean	IsSaveDayDealData = false;
		long	RowId = -1;
		ContentValues valueData = new ContentValues();

		try {
			open();
			
			database.execSQL("DELETE FROM [CompanyDataETscd] WHERE StockID = "+array.StockID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49670 AND InternalID = "+array.StockID);

			database.beginTransaction();

			for(int i=0; i<array.DataCount; i++) {
				valueData.clear();
				valueData.put("StockID", array.StockID);
				valueData.put("Date", array.array[i].Date);
				valueData.put("NO", array.array[i].NO);
				valueData.put("NODiff", array.array[i].NODiff);
				valueData.put("CLSW", array.array[i].CLSW);
				valueData.put("SNO", array.array[i].SNO);
				valueData.put("NOSNORate", array.array[i].NOSNORate);
				valueData.put("NODiffRate", array.array[i].NODiffRate);
				valueData.put("NBAL", array.array[i].NBAL);
				valueData.put("NBALDiff", array.array[i].NBALDiff);
				valueData.put("NBALNoRate", array.array[i].NBALNoRate);
				valueData.put("NBALSNoRate", array.array[i].NBALSNoRate);
				try {
					RowId = database.replace("CompanyDataETscd", null, valueData);
					if ( RowId > 0 ) IsSaveDayDealData = true;
				} catch ( SQLiteConstraintException sqle ) {
					KernelLog.e("StkBaseKernel","CompanyDataETscd Exception StockID = "+array.StockID+" Date = "+array.array[i].Date+" 設質流通比 = "+array.array[i].NBALSNoRate);
					// 約束衝突時同樣視為已儲存
					IsSaveDayDealData = true;
				}
			}

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			this.close();
		}

		return IsSaveDayDealData;
	}
	
	/************************************************************************
	 * 儲存 CompanyDataBuyInventory 資料 INPUT : BuyInventory 資料 OUTPUT : True 儲存成功　False 儲存不成功
	 ************************************************************************/
	public boolean SaveCompanyDataBuyInventory(FS_REPLY_COMPANY_DATA_BUY_INVENTORY array) throws Exception {
		// Merges the reply into CompanyDataBuyInventory without deleting first, so older rows for
		// this stock stay unless replace overwrites them. The return value follows the same rule
		// as SaveCompanyDataTransfer.
		boolean IsSaveBuyInventory = false;
		long	RowId = -1;
		ContentValues valueData = new ContentValues();
	
		try {
			open();
			database.beginTransaction();

			for(int i=0; i<array.DataCount; i++) {
				valueData.clear();
				valueData.put("StockID", array.StockID);
				valueData.put("EDate", array.array[i].EDate);
				valueData.put("PRCUL", array.array[i].PRCUL);
				valueData.put("ZSHARE", array.array[i].ZSHARE);
				valueData.put("UPRCL", array.array[i].UPRCL);
				valueData.put("UPRCU", array.array[i].UPRCU);
				valueData.put("TZDATE1", array.array[i].TZDATE1);
				valueData.put("TZDATE2", array.array[i].TZDATE2);
				valueData.put("USAGENM", array.array[i].USAGENM);
				valueData.put("SHARE9", array.array[i].SHARE9);
				valueData.put("SHR9", array.array[i].SHR9);
				valueData.put("UPRC", array.array[i].UPRC);
				valueData.put("ACPCT", array.array[i].ACPCT);
				try {
					RowId = database.replace("CompanyDataBuyInventory", null, valueData);
					if ( RowId > 0 ) IsSaveBuyInventory = true;
				} catch ( SQLiteConstraintException sqle ) {
					KernelLog.e("StkBaseKernel","CompanyDataBuyInventory Exception StockID = "+array.StockID+" Date = "+array.array[i].EDate);
					// 約束衝突時同樣視為已儲存
					IsSaveBuyInventory = true;
				}
			}

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			this.close();
		}

		return IsSaveBuyInventory;
	}

	/************************************************************************
	 * 儲存一項公司負債表資料 INPUT : 公司負債表之單位資料 OUTPUT : NONE
	 ************************************************************************/
	public void SaveCompanyBalanceSheetAtom(FS_REPLY_COMPANY_BALANCE_SHEET array) {
		// The reply carries 16 period slots, and a slot whose wDataYear is 0 or below is treated
		// as empty and skipped. Exceptions from replace propagate after the rollback instead of
		// being reported through a return value.
		open();
		database.beginTransaction();
		try {
			ContentValues valueData = new ContentValues();
			// The bound is fixed at 16, not taken from the array length. balanceSheet must hold at
			// least 16 elements, or the loop throws and the transaction ends uncommitted.
			for (int i=0; i<16; i++) {
				if (array.balanceSheet[i].wDataYear>0) {
					valueData.clear();
					valueData.put("InternalID", array.wInternalId);
					valueData.put("DataYear", array.balanceSheet[i].wDataYear);
					valueData.put("DataMonth", array.balanceSheet[i].byDataMonth);
					valueData.put("ShortBorrow", array.balanceSheet[i].dwShortBorrow);
					valueData.put("ShortBorrowPercent", array.balanceSheet[i].dwShortBorrowPercent);
					valueData.put("PayAccAndNote", array.balanceSheet[i].dwPayAccAndNote);
					valueData.put("PayANPercent", array.balanceSheet[i].dwPayANPercent);
					valueData.put("FluidDebt", array.balanceSheet[i].dwFluidDebt);
					valueData.put("FluidDebtPercent", array.balanceSheet[i].dwFluidDebtPercent);
					valueData.put("LongBorrow", array.balanceSheet[i].dwLongBorrow);
					valueData.put("LongBorrowPercent", array.balanceSheet[i].dwLongBorrowPercent);
					valueData.put("BorrowAmount", array.balanceSheet[i].dwBorrowAmount);
					valueData.put("BorrowAmountPercent", array.balanceSheet[i].dwBorrowAmountPercent);
					valueData.put("AccAndProfit", array.balanceSheet[i].lAccAndProfit);
					valueData.put("AccAndProfitPercent", array.balanceSheet[i].lAccAndProfitPercent);
					valueData.put("RightsAmount", array.balanceSheet[i].lRightsAmount);
					valueData.put("RightsAmountPercent", array.balanceSheet[i].lRightsAmountPercent);
					valueData.put("BorrowAndRights", array.balanceSheet[i].dwBorrowAndRights);
					valueData.put("BorrowAndRightsPercent", array.balanceSheet[i].dwBorrowAndRightsPercent);
					valueData.put("Sum", array.balanceSheet[i].dwSum);
					valueData.put("SumPercent", array.balanceSheet[i].dwSumPercent);
					database.replace("StkCompanyBalanceSheet", null, valueData);
				}
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			// This runs in finally after endTransaction, so it is called whether the rows
			// committed or were rolled back. It also runs before close. Each of the three
			// statement methods passes its own Type value here.
			UpdateStkBaseDataInfo(array.wInternalId, 34, array.wDate, array.dwDataCode, 0);
			close();
			KernelLog.e("StkBaseKernel", "儲存公司負債表 InternalID: "+array.wInternalId+" Date = "+array.wDate+" DataCode = "+array.dwDataCode);
		}
	}

	/************************************************************************
	 * 儲存一項公司損益表資料 INPUT : 公司損益表之單位資料 OUTPUT : NONE
	 ************************************************************************/
	public void SaveCompanyIncomeStatementAtom(FS_REPLY_COMPANY_INCOME_STATEMENT array) {
		// Uses the same 16-slot layout and wDataYear skip rule as SaveCompanyBalanceSheetAtom,
		// writing to StkCompanyIncomeStatement instead.
		open();
		database.beginTransaction();
		try {
			ContentValues valueData = new ContentValues();
			for (int i=0; i<16; i++) {
				if (array.incomeStatement[i].wDataYear>0) {
					valueData.clear();
					valueData.put("InternalID", array.wInternalId);
					valueData.put("DataYear", array.incomeStatement[i].wDataYear);
					valueData.put("DataMonth", array.incomeStatement[i].byDataMonth);
					valueData.put("IncomeValue", array.incomeStatement[i].lIncomeValue);
					valueData.put("IncomeValuePercent", array.incomeStatement[i].lIncomeValuePercent);
					valueData.put("T3200", array.incomeStatement[i].lT3200);
					valueData.put("RT3200", array.incomeStatement[i].lRT3200);
					valueData.put("EPS", array.incomeStatement[i].lEPS);
					valueData.put("T3295", array.incomeStatement[i].lT3295);
					valueData.put("RT3295", array.incomeStatement[i].lRT3295);
					valueData.put("BusinessProfit", array.incomeStatement[i].lBusinessProfit);
					valueData.put("BusinessProfitPercent", array.incomeStatement[i].lBusinessProfitPercent);
					valueData.put("InvestProfit", array.incomeStatement[i].lInvestProfit);
					valueData.put("InvestProfitPercent", array.incomeStatement[i].lInvestProfitPercent);
					valueData.put("S2", array.incomeStatement[i].lS2);
					valueData.put("RS2", array.incomeStatement[i].lRS2);
					valueData.put("ActionProfit", array.incomeStatement[i].lActionProfit);
					valueData.put("ActionProfitPercent", array.incomeStatement[i].lActionProfitPercent);
					valueData.put("T3950", array.incomeStatement[i].lT3950);
					valueData.put("RT3950", array.incomeStatement[i].lRT3950);
					valueData.put("T3300", array.incomeStatement[i].lT3300);
					valueData.put("RT3300", array.incomeStatement[i].lRT3300);
					valueData.put("T3410", array.incomeStatement[i].lT3410);
					valueData.put("RT3410", array.incomeStatement[i].lRT3410);
					valueData.put("T3510", array.incomeStatement[i].lT3510);
					valueData.put("RT3510", array.incomeStatement[i].lRT3510);
					valueData.put("T3900", array.incomeStatement[i].lT3900);
					valueData.put("RT3900", array.incomeStatement[i].lRT3900);
					valueData.put("T3910", array.incomeStatement[i].lT3910);
					valueData.put("RT3910", array.incomeStatement[i].lRT3910);
					database.replace("StkCompanyIncomeStatement", null, valueData);
				}
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			UpdateStkBaseDataInfo(array.wInternalId, 35, array.wDate, array.dwDataCode, 0);
			close();
			KernelLog.e("StkBaseKernel", "儲存公司損益表 InternalID: "+array.wInternalId+" Date = "+array.wDate+" DataCode = "+array.dwDataCode);
		}
	}
	
	/************************************************************************
	 * 儲存一項現金流量表資料 INPUT : 現金流量表之單位資料 OUTPUT : NONE
	 ************************************************************************/
	public void SaveCompanyCashFlowAtom(FS_REPLY_COMPANY_CASH_FLOW array) {
		// Uses the same 16-slot layout and wDataYear skip rule as SaveCompanyBalanceSheetAtom,
		// writing to StkCompanyCashFlow instead.
		open();
		database.beginTransaction();
		try {
			ContentValues valueData = new ContentValues();
			for (int i=0; i<16; i++) {
				if (array.cashFlow[i].wDataYear>0) {
					valueData.clear();
					valueData.put("InternalID", array.wInternalId);
					valueData.put("DataYear", array.cashFlow[i].wDataYear);
					valueData.put("DataMonth", array.cashFlow[i].byDataMonth);
					valueData.put("AfterTaxProfit", array.cashFlow[i].lAfterTaxProfit);
					valueData.put("AfterTaxProfitPercent", array.cashFlow[i].lAfterTaxProfitPercent);
					valueData.put("Depreciation", array.cashFlow[i].lDepreciation);
					valueData.put("DepreciationPercent", array.cashFlow[i].lDepreciationPercent);
					valueData.put("T7273", array.cashFlow[i].lT7273);
					valueData.put("RT7273", array.cashFlow[i].lRT7273);
					valueData.put("T7283", array.cashFlow[i].lT7283);
					valueData.put("RT7283", array.cashFlow[i].lRT7283);
					valueData.put("T7277", array.cashFlow[i].lT7277);
					valueData.put("RT7277", array.cashFlow[i].lRT7277);
					valueData.put("BusinessCashFlow", array.cashFlow[i].lBusinessCashFlow);
					valueData.put("BusinessCashFlowPercent", array.cashFlow[i].lBusinessCashFlowPercent);
					valueData.put("InvestCashFlow", array.cashFlow[i].lInvestCashFlow);
					valueData.put("InvestCashFlowPercent", array.cashFlow[i].lInvestCashFlowPercent);
					valueData.put("WealthCashFlow", array.cashFlow[i].lWealthCashFlow);
					valueData.put("WealthCashFlowPercent", array.cashFlow[i].lWealthCashFlowPercent);
					valueData.put("CurPeriodCashFlow", array.cashFlow[i].lCurPeriodCashFlow);
					valueData.put("CurPeriodCashFlowPercent", array.cashFlow[i].lCurPeriodCashFlowPercent);
					valueData.put("T7910", array.cashFlow[i].dwT7910);
					valueData.put("RT7910", array.cashFlow[i].dwRT7910);
					valueData.put("Cash", array.cashFlow[i].dwCash);
					valueData.put("CashPercent", array.cashFlow[i].dwCashPercent);
					valueData.put("S2", array.cashFlow[i].lS2);
					valueData.put("RS2", array.cashFlow[i].lRS2);
					valueData.put("T7216", array.cashFlow[i].lT7216);
					valueData.put("RT7216", array.cashFlow[i].lRT7216);
					valueData.put("T7220", array.cashFlow[i].lT7220);
					valueData.put("RT7220", array.cashFlow[i].lRT7220);
					valueData.put("T7230", array.cashFlow[i].lT7230);
					valueData.put("RT7230", array.cashFlow[i].lRT7230);
					valueData.put("T7316", array.cashFlow[i].lT7316);
					valueData.put("RT7316", array.cashFlow[i].lRT7316);
					valueData.put("T7335", array.cashFlow[i].lT7335);
					valueData.put("RT7335", array.cashFlow[i].lRT7335);
					valueData.put("T7336", array.cashFlow[i].lT7336);
					valueData.put("RT7336", array.cashFlow[i].lRT7336);
					valueData.put("T7323", array.cashFlow[i].lT7323);
					valueData.put("RT7323", array.cashFlow[i].lRT7323);
					valueData.put("T7324", array.cashFlow[i].lT7324);
					valueData.put("RT7324", array.cashFlow[i].lRT7324);
					valueData.put("T7445", array.cashFlow[i].lT7445);
					valueData.put("RT7445", array.cashFlow[i].lRT7445);
					valueData.put("T7611", array.cashFlow[i].lT7611);
					valueData.put("RT7611", array.cashFlow[i].lRT7611);
					valueData.put("T7612", array.cashFlow[i].lT7612);
					valueData.put("RT7612", array.cashFlow[i].lRT7612);
					valueData.put("S4", array.cashFlow[i].lS4);
					valueData.put("RS4", array.cashFlow[i].lRS4);
					database.replace("StkCompanyCashFlow", null, valueData);
				}
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			UpdateStkBaseDataInfo(array.wInternalId, 36, array.wDate, array.dwDataCode, 0);
			close();
			KernelLog.e("StkBaseKernel", "儲存現金流量表 InternalID: "+array.wInternalId+" Date = "+array.wDate+" DataCode = "+array.dwDataCode);
		}
	}
}
