package com.syronex.kernel.fundamentalservicedata;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_CMTH_INCOME;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_DIVINTRST;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_MAIN_POW;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_SSN_INCOME;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_TOTAL;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_WARRANT;

/**
 * Writes ranking pages from the service data into SQLite tables, one method and one table per
 * ranking type. Each method runs all its deletes and inserts in one transaction on database.
 */
public class FS_StkBaseFileProcess {
	private static int bufferSize = 128 ;
	
	private SQLiteDatabase database ;
	
	//排行榜月收入
	public boolean SaveRankingCountMonthlyIncome(FS_STK_RANKING_CMTH_INCOME stkRankingCmthIncome) {
		// Stores one page of the monthly income ranking. When nRetV is under 32, cmthIncome must
		// hold at least nRetV + 1 entries, because the slot after the data becomes the end marker.
		// The caller's nRetV is raised by one when that marker is added.
		int nCount = stkRankingCmthIncome.input.nRetV ;
		int nStartTop = stkRankingCmthIncome.input.wStartTop ;
		// Code 52 is passed both here and to UpdateStkBaseDataInfo below, and the two must stay
		// equal. Each Save method uses its own code, from 52 to 57.
		boolean bDBOpened = CheckRankingDataCode(52,
				stkRankingCmthIncome.input.wDate, stkRankingCmthIncome.input.dwDataCode);
		
		byte bySortField = stkRankingCmthIncome.input.bySortField;
		byte bySort = stkRankingCmthIncome.input.bySort;
		byte byMarketId = stkRankingCmthIncome.input.byMarketId;
		int wCategory = stkRankingCmthIncome.input.wCategory;
		
		boolean bResult = true ;
		CheckRankingExist("[CountMonthlyIncomeTB]",bySortField,bySort,byMarketId,wCategory,nStartTop);
		
		database.beginTransaction() ;
		try {
			int nIndex = nStartTop ;
			
			// When the check returns false, the whole table is emptied, including pages for other
			// sort, market and category combinations. Otherwise only the end marker at this page's
			// first rank is removed. For example, a page at wStartTop 0 with 20 rows wrote ranks 0
			// to 19 plus a marker at rank 20. The next page at wStartTop 20 deletes that marker
			// and writes its own rows from rank 20 on.
			if(!bDBOpened){
				database.execSQL("DELETE FROM [CountMonthlyIncomeTB]") ;
			}else{
				// 只刪除此區段的結尾標記列
				database.execSQL("DELETE FROM [CountMonthlyIncomeTB] " +
						"WHERE SortCol = "+bySortField +" AND " +
								"SortOrder = "+bySort + " AND " +
								"MarketID = "+byMarketId + " AND " +
								"CategoryID = "+wCategory + " AND " +
								"Rank = "+nIndex + " AND " +
								"InternalID = "+65535 );
			}
			
			// 未滿一頁時補上結尾標記
			if(nCount < 32)
			{
				// Only wInternalId is set on the marker entry, so its other fields keep whatever
				// the entry already held and are stored with it. With nRetV 0, the page is just
				// the marker at rank wStartTop.
				stkRankingCmthIncome.cmthIncome[nCount].wInternalId = 65535 ;
				nCount ++ ;
				stkRankingCmthIncome.input.nRetV ++ ;
			}
			
			ContentValues values = new ContentValues();
			// Each row's rank is wStartTop plus its position in the page. For example, wStartTop
			// 32 with 32 rows gives ranks 32 to 63 and adds no marker.
			for(int i = 0 ; i < nCount ; i++){
				values.clear();
				values.put("SortCol", bySortField);
				values.put("SortOrder", bySort);
				values.put("MarketID", byMarketId);
				values.put("CategoryID", wCategory);
				values.put("Rank", nIndex);
				
				values.put("InternalID", stkRankingCmthIncome.cmthIncome[i].wInternalId);
				// ContentValues keys become column names in the generated SQL, so the brackets
				// quote Year and Month there.
				values.put("[Year]", stkRankingCmthIncome.cmthIncome[i].wYear);
				values.put("[Month]", stkRankingCmthIncome.cmthIncome[i].byMonth);
				// The (long) cast selects the Long overload of put.
				values.put("YearIncome", (long)stkRankingCmthIncome.cmthIncome[i].lYearIncome);
				values.put("LastIncomeGrowRate", (long)stkRankingCmthIncome.cmthIncome[i].lLastIncomeGrowRate);
				values.put("YearCompleteRate", (long)stkRankingCmthIncome.cmthIncome[i].lYearCompleteRate);
				
				// insert returns -1 on failure. The loop then stops without writing the later
				// rows, and bResult false skips UpdateStkBaseDataInfo.
				if( database.insert("CountMonthlyIncomeTB", null, values) >= 0 )
				{
					bResult = true ;
				}
				else
				{
					bResult = false ;
					break ;
				}
				nIndex++ ;
			}
			
			database.setTransactionSuccessful();
			
		} finally {
			// endTransaction sits in finally so the transaction is closed even when execSQL or
			// insert throws.
			database.endTransaction();
			
			if(bResult){
				UpdateStkBaseDataInfo(0, 52,
						stkRankingCmthIncome.input.wDate, stkRankingCmthIncome.input.dwDataCode, 0);
			}
			
			KernelLog.d("StkBaseKernel","SaveRankingMonthlyIncome  Date = " + stkRankingCmthIncome.input.wDate 
					+ " DataCode = " + stkRankingCmthIncome.input.dwDataCode);
		}
		
		return bResult ;
	}
	
	//排行榜季收入
	public boolean SaveRankingSeasonIncome(FS_STK_RANKING_SSN_INCOME stkRankingSsnIncome) {
		// Same paging and end-marker rules as SaveRankingCountMonthlyIncome, for SeasonIncomeTB
		// with code 53. When nRetV is under 32, ssnIncome needs nRetV + 1 entries.
		int nCount = stkRankingSsnIncome.input.nRetV ;
		int nStartTop = stkRankingSsnIncome.input.wStartTop ;
		boolean bDBOpened = CheckRankingDataCode(53,
				stkRankingSsnIncome.input.wDate, stkRankingSsnIncome.input.dwDataCode);
		
		byte bySortField = stkRankingSsnIncome.input.bySortField;
		byte bySort = stkRankingSsnIncome.input.bySort;
		byte byMarketId = stkRankingSsnIncome.input.byMarketId;
		int wCategory = stkRankingSsnIncome.input.wCategory;
		
		boolean bResult = true ;
		CheckRankingExist("[SeasonIncomeTB]",bySortField,bySort,byMarketId,wCategory,nStartTop);
		
		database.beginTransaction() ;
		try {
			int nIndex = nStartTop ;
			
			if(!bDBOpened){
				database.execSQL("DELETE FROM [SeasonIncomeTB]") ;
			}else{
				// 只刪除此區段的結尾標記列
				database.execSQL("DELETE FROM [SeasonIncomeTB] " +
						"WHERE SortCol = "+bySortField +" AND " +
								"SortOrder = "+bySort + " AND " +
								"MarketID = "+byMarketId + " AND " +
								"CategoryID = "+wCategory + " AND " +
								"Rank = "+nIndex + " AND " +
								"InternalID = "+65535 );
			}
			
			// 未滿一頁時補上結尾標記
			if(nCount < 32)
			{
				stkRankingSsnIncome.ssnIncome[nCount].wInternalId = 65535 ;
				nCount ++ ;
				stkRankingSsnIncome.input.nRetV ++ ;
			}
			
			ContentValues values = new ContentValues();
			for(int i = 0 ; i < nCount ; i++){
				values.clear();
				values.put("SortCol", bySortField);
				values.put("SortOrder", bySort);
				values.put("MarketID", byMarketId);
				values.put("CategoryID", wCategory);
				values.put("Rank", nIndex);
				
				values.put("InternalID", stkRankingSsnIncome.ssnIncome[i].wInternalId);
				values.put("[Year]", stkRankingSsnIncome.ssnIncome[i].wYear);
				values.put("[Season]", stkRankingSsnIncome.ssnIncome[i].bySeason);
				// SeasonGrowRate is stored through the Double overload, while the EPS columns use
				// the Long overload.
				values.put("SeasonGrowRate", (double)stkRankingSsnIncome.ssnIncome[i].dwSeasonGrowRate);
				values.put("SeasonEPS", (long)stkRankingSsnIncome.ssnIncome[i].lSeasonEPS);
				values.put("EPS", (long)stkRankingSsnIncome.ssnIncome[i].lEPS);
				
				if( database.insert("SeasonIncomeTB", null, values) >= 0 )
				{
					bResult = true ;
				}
				else
				{
					bResult = false ;
					break ;
				}
				nIndex++ ;
			}
			
			database.setTransactionSuccessful();
			
		} finally {
			database.endTransaction();
			
			if(bResult){
				UpdateStkBaseDataInfo(0, 53,
						stkRankingSsnIncome.input.wDate, stkRankingSsnIncome.input.dwDataCode, 0);
			}
			
			KernelLog.d("StkBaseKernel","SaveRankingSeasonIncome  Date = " + stkRankingSsnIncome.input.wDate 
					+ " DataCode = " + stkRankingSsnIncome.input.dwDataCode);
		}
		
		return bResult ;
	}
	
	//排行榜籌碼面
	public boolean SaveRankingMainPower(FS_STK_RANKING_MAIN_POW stkRankingMainPow){
		// Same paging and end-marker rules as SaveRankingCountMonthlyIncome, for MainPowerTB with
		// code 54. When nRetV is under 32, mainPow needs nRetV + 1 entries.
		int nCount = stkRankingMainPow.input.nRetV ;
		int nStartTop = stkRankingMainPow.input.wStartTop ;
		boolean bDBOpened = CheckRankingDataCode(54,
				stkRankingMainPow.input.wDate, stkRankingMainPow.input.dwDataCode);
		
		byte bySortField = stkRankingMainPow.input.bySortField;
		byte bySort = stkRankingMainPow.input.bySort;
		byte byMarketId = stkRankingMainPow.input.byMarketId;
		int wCategory = stkRankingMainPow.input.wCategory;
		
		boolean bResult = true ;
		CheckRankingExist("[MainPowerTB]",bySortField,bySort,byMarketId,wCategory,nStartTop);
		
		database.beginTransaction() ;
		try {
			int nIndex = nStartTop ;
			
			if(!bDBOpened){
				database.execSQL("DELETE FROM [MainPowerTB]") ;
			}else{
				// 只刪除此區段的結尾標記列
				database.execSQL("DELETE FROM [MainPowerTB] " +
						"WHERE SortCol = "+bySortField +" AND " +
								"SortOrder = "+bySort + " AND " +
								"MarketID = "+byMarketId + " AND " +
								"CategoryID = "+wCategory + " AND " +
								"Rank = "+nIndex + " AND " +
								"InternalID = "+65535 );
			}
			
			// 未滿一頁時補上結尾標記
			if(nCount < 32)
			{
				stkRankingMainPow.mainPow[nCount].wInternalId = 65535 ;
				nCount ++ ;
				stkRankingMainPow.input.nRetV ++ ;
			}
			
			ContentValues values = new ContentValues();
			for(int i = 0 ; i < nCount ; i++){
				values.clear();
				values.put("SortCol", bySortField);
				values.put("SortOrder", bySort);
				values.put("MarketID", byMarketId);
				values.put("CategoryID", wCategory);
				values.put("Rank", nIndex);
				
				values.put("InternalID", stkRankingMainPow.mainPow[i].wInternalId);
				values.put("MainBuy", stkRankingMainPow.mainPow[i].dwMainBuy);
				values.put("MainSell", stkRankingMainPow.mainPow[i].dwMainSell);
				values.put("BuySellDif", (long)stkRankingMainPow.mainPow[i].lBuySellDif);
				
				if( database.insert("MainPowerTB", null, values) >= 0 )
				{
					bResult = true ;
				}
				else
				{
					bResult = false ;
					break ;
				}
				nIndex++ ;
			}
			
			database.setTransactionSuccessful();
			
		} finally {
			database.endTransaction();
			
			if(bResult){
				UpdateStkBaseDataInfo(0, 54,
						stkRankingMainPow.input.wDate, stkRankingMainPow.input.dwDataCode, 0);
			}
			
			KernelLog.d("StkBaseKernel","SaveRankingMainPower  Date = " + stkRankingMainPow.input.wDate 
					+ " DataCode = " + stkRankingMainPow.input.dwDataCode);
		}
		
		return bResult ;
	}
	
	//排行榜籌碼面(日期有法人)
	public boolean SaveRankingTotal(FS_STK_RANKING_TOTAL stkRankingTotal){
		// Unlike the paged rankings, this writes at most two rows, one for each Market index 0 and
		// 1, with no rank or end marker. rankingTotal must hold at least two entries. When the
		// check returns true, nothing is deleted and the new rows are added to the existing ones.
		boolean bDBOpened = CheckRankingDataCode(55,
				stkRankingTotal.Date, stkRankingTotal.dwDataCode);
		
		boolean bResult = true ;
		
		database.beginTransaction() ;
		try {
			if(!bDBOpened){
				database.execSQL("DELETE FROM [TotalTB]") ;
			}
			
			ContentValues values = new ContentValues();
			for(int i = 0 ; i < 2 ; i++){
				
				// An entry whose wCOut is 0 is not stored. If both are 0, no row is inserted, yet
				// bResult stays true and UpdateStkBaseDataInfo still runs.
				if(stkRankingTotal.rankingTotal[i].wCOut == 0){
					continue ;
				}
				
				values.clear();
				values.put("Market", i);
				
				values.put("COut", stkRankingTotal.rankingTotal[i].wCOut);
				values.put("COutLeap", stkRankingTotal.rankingTotal[i].byCOutLeap);
				
				values.put("SOut", stkRankingTotal.rankingTotal[i].wSOut);
				values.put("SOutLeap", stkRankingTotal.rankingTotal[i].bySOutLeap);
				
				values.put("CTotalOut", stkRankingTotal.rankingTotal[i].wCTotalOut);
				values.put("CTotalOutLeap", stkRankingTotal.rankingTotal[i].byCTotalOutLeap);
				
				values.put("STotalOut", stkRankingTotal.rankingTotal[i].wSTotalOut);
				values.put("STotalOutLeap", stkRankingTotal.rankingTotal[i].bySTotalOutLeap);
				
				values.put("FrgnDiff", stkRankingTotal.rankingTotal[i].wFrgnDiff);
				values.put("FrgnDiffLeap", stkRankingTotal.rankingTotal[i].byFrgnDiffLeap);
				
				values.put("FrgnTotal", stkRankingTotal.rankingTotal[i].wFrgnTotal);
				values.put("FrgnTotalLeap", stkRankingTotal.rankingTotal[i].byFrgnTotalLeap);
				
				values.put("FrgnInvestDiff", stkRankingTotal.rankingTotal[i].wFrgnInvestDiff);
				values.put("FrgnInvestDiffLeap", stkRankingTotal.rankingTotal[i].byFrgnInvestDiffLeap);
				
				values.put("FrgnInvestTotal", stkRankingTotal.rankingTotal[i].wFrgnInvestTotal);
				values.put("FrgnInvestTotalLeap", stkRankingTotal.rankingTotal[i].byFrgnInvestTotalLeap);
				
				values.put("FrgnRsdtDiff", stkRankingTotal.rankingTotal[i].wFrgnRsdtDiff);
				values.put("FrgnRsdtDiffLeap", stkRankingTotal.rankingTotal[i].byFrgnRsdtDiffLeap);
				
				values.put("FrgnRsdtTotal", stkRankingTotal.rankingTotal[i].wFrgnRsdtTotal);
				values.put("FrgnRsdtTotalLeap", stkRankingTotal.rankingTotal[i].byFrgnRsdtTotalLeap);
				
				values.put("LDiff", stkRankingTotal.rankingTotal[i].wLDiff);
				values.put("LDiffLeap", stkRankingTotal.rankingTotal[i].byLDiffLeap);
				
				values.put("LDiffTotal", stkRankingTotal.rankingTotal[i].wLDiffTotal);
				values.put("LDiffTotalLeap", stkRankingTotal.rankingTotal[i].byLDiffTotalLeap);
				
				values.put("SDiff", stkRankingTotal.rankingTotal[i].wSDiff);
				values.put("SDiffLeap", stkRankingTotal.rankingTotal[i].bySDiffLeap);
				
				values.put("SDiffTotal", stkRankingTotal.rankingTotal[i].wSDiffTotal);
				values.put("SDiffTotalLeap", stkRankingTotal.rankingTotal[i].bySDiffTotalLeap);
				
				// CSDate and FSIDate come from the outer object, so both market rows get the same
				// values.
				values.put("CSDate", stkRankingTotal.CSDate);
				values.put("FSIDate", stkRankingTotal.FSIDate);
				
				values.put("SDiffDA", stkRankingTotal.rankingTotal[i].wSDiffDA);
				values.put("SDiffDH", stkRankingTotal.rankingTotal[i].wSDiffDH);
				
				
				if( database.insert("TotalTB", null, values) >= 0 )
				{
					bResult = true ;
				}
				else
				{
					bResult = false ;
					break ;
				}
			}
			
			database.setTransactionSuccessful();
			
		} finally {
			database.endTransaction();
			
			if(bResult){
				UpdateStkBaseDataInfo(0, 55,
						stkRankingTotal.Date, stkRankingTotal.dwDataCode, 0);
			}
			
			KernelLog.d("StkBaseKernel","SaveRankingTotal  Date = " + stkRankingTotal.Date 
					+ " DataCode = " + stkRankingTotal.dwDataCode);
		}
		
		return bResult ;
	}
	
	//排行榜除權息
	public boolean SaveRankingDividendRight(FS_STK_RANKING_DIVINTRST divintrst){
		// Same paging and end-marker rules as SaveRankingCountMonthlyIncome, for DividendRightTB
		// with code 56. When nRetV is under 32, the divintrst array needs nRetV + 1 entries.
		int nCount = divintrst.input.nRetV ;
		int nStartTop = divintrst.input.wStartTop ;
		boolean bDBOpened = CheckRankingDataCode(56,
				divintrst.input.wDate, divintrst.input.dwDataCode);
		
		byte bySortField = divintrst.input.bySortField;
		byte bySort = divintrst.input.bySort;
		byte byMarketId = divintrst.input.byMarketId;
		int wCategory = divintrst.input.wCategory;
		
		boolean bResult = true ;
		CheckRankingExist("[DividendRightTB]",bySortField,bySort,byMarketId,wCategory,nStartTop);
		
		database.beginTransaction() ;
		try {
			int nIndex = nStartTop ;
			
			if(!bDBOpened){
				database.execSQL("DELETE FROM [DividendRightTB]") ;
			}else{
				// 只刪除此區段的結尾標記列
				database.execSQL("DELETE FROM [DividendRightTB] " +
						"WHERE SortCol = "+bySortField +" AND " +
								"SortOrder = "+bySort + " AND " +
								"MarketID = "+byMarketId + " AND " +
								"CategoryID = "+wCategory + " AND " +
								"Rank = "+nIndex + " AND " +
								"InternalID = "+65535 );
			}
			
			// 未滿一頁時補上結尾標記
			if(nCount < 32)
			{
				divintrst.divintrst[nCount].wInternalId = 65535 ;
				nCount ++ ;
				divintrst.input.nRetV ++ ;
			}
			
			ContentValues values = new ContentValues();
			for(int i = 0 ; i < nCount ; i++){
				values.clear();
				values.put("SortCol", bySortField);
				values.put("SortOrder", bySort);
				values.put("MarketID", byMarketId);
				values.put("CategoryID", wCategory);
				values.put("Rank", nIndex);
				
				values.put("InternalID", divintrst.divintrst[i].wInternalId);
				values.put("ExDate", divintrst.divintrst[i].dwExDate);
				values.put("MTDate", divintrst.divintrst[i].dwMTDate);
				values.put("ExDivDate", divintrst.divintrst[i].dwExDivDate);
				values.put("LastReq", divintrst.divintrst[i].dwLastReq);
				values.put("NoReqD", divintrst.divintrst[i].dwNoReqD);
				values.put("ExDate1", divintrst.divintrst[i].dwExDate1);
				values.put("PCTERN", divintrst.divintrst[i].dwPCTERN);
				values.put("PCTCPL", divintrst.divintrst[i].dwPCTCPL);
				
				values.put("[Div]", divintrst.divintrst[i].dwDiv);
				values.put("BuyPrice", divintrst.divintrst[i].dwBuyPrice);
				values.put("BuyRate", divintrst.divintrst[i].dwBuyRate);
				values.put("STKAMT", divintrst.divintrst[i].dwSTKAMT);
				
				// replace rather than insert: when a row breaks a uniqueness rule of the table,
				// the old row is removed and this one stored, where insert would return -1 and end
				// the loop.
				if( database.replace("DividendRightTB", null, values) >= 0 )
				{
					bResult = true ;
				}
				else
				{
					bResult = false ;
					break ;
				}
				nIndex++ ;
			}
			
			database.setTransactionSuccessful();
			
		} finally {
			database.endTransaction();
			
			if(bResult){
				UpdateStkBaseDataInfo(0, 56,
						divintrst.input.wDate, divintrst.input.dwDataCode, 0);
			}
			
			// Count is read after the marker increment, so for a short page it is one more than
			// the rows received.
			KernelLog.d("StkBaseKernel","SaveRankingDividendRight  Date = " + divintrst.input.wDate 
					+ " DataCode = " + divintrst.input.dwDataCode + " Count = " + (int)divintrst.input.nRetV);
		}
		
		return bResult ;
	}
	
	//流通認購權證排行榜
	public boolean SaveRankingWarrant(FS_STK_RANKING_WARRANT warrant){
		// Same paging and end-marker rules as SaveRankingCountMonthlyIncome, for WarrantTB with
		// code 57. When nRetV is under 32, the warrant array needs nRetV + 1 entries.
		int nCount = warrant.input.nRetV ;
		int nStartTop = warrant.input.wStartTop ;
		boolean bDBOpened = CheckRankingDataCode(57,
				warrant.input.wDate, warrant.input.dwDataCode);
		
		byte bySortField = warrant.input.bySortField;
		byte bySort = warrant.input.bySort;
		byte byMarketId = warrant.input.byMarketId;
		int wCategory = warrant.input.wCategory;
		
		boolean bResult = true ;
		CheckRankingExist("[WarrantTB]",bySortField,bySort,byMarketId,wCategory,nStartTop);
		
		database.beginTransaction() ;
		try {
			int nIndex = nStartTop ;
			
			if(!bDBOpened){
				database.execSQL("DELETE FROM [WarrantTB]") ;
			}else{
				// 只刪除此區段的結尾標記列
				database.execSQL("DELETE FROM [WarrantTB] " +
						"WHERE SortCol = "+bySortField +" AND " +
								"SortOrder = "+bySort + " AND " +
								"MarketID = "+byMarketId + " AND " +
								"CategoryID = "+wCategory + " AND " +
								"Rank = "+nIndex + " AND " +
								"InternalID = "+65535 );
			}
			
			// 未滿一頁時補上結尾標記
			if(nCount < 32)
			{
				warrant.warrant[nCount].wInternalId = 65535 ;
				nCount ++ ;
				warrant.input.nRetV ++ ;
			}
			
			ContentValues values = new ContentValues();
			for(int i = 0 ; i < nCount ; i++){
				values.clear();
				values.put("SortCol", bySortField);
				values.put("SortOrder", bySort);
				values.put("MarketID", byMarketId);
				values.put("CategoryID", wCategory);
				values.put("Rank", nIndex);
				
				values.put("InternalID", warrant.warrant[i].wInternalId);
				values.put("TargetStk", warrant.warrant[i].wTargetStk);
				values.put("Rate", warrant.warrant[i].wRate);
				values.put("FulfillPrice", warrant.warrant[i].dwFulfillPrice);
				values.put("ExpDate", warrant.warrant[i].dwExpDate);
				values.put("ClosePrice", warrant.warrant[i].dwClosePrice);
				values.put("Call", (long)warrant.warrant[i].lCall);
				values.put("Delta", warrant.warrant[i].wDelta);
				values.put("Avolt", (long)warrant.warrant[i].lAvolt);
				values.put("Aivolt", (long)warrant.warrant[i].lAivolt);
				
				if( database.insert("WarrantTB", null, values) >= 0 )
				{
					bResult = true ;
				}
				else
				{
					bResult = false ;
					break ;
				}
				nIndex++ ;
			}
			
			database.setTransactionSuccessful();
			
		} finally {
			database.endTransaction();
			
			if(bResult){
				UpdateStkBaseDataInfo(0, 57,
						warrant.input.wDate, warrant.input.dwDataCode, 0);
			}
			
			KernelLog.d("StkBaseKernel","SaveRankingWarrant  Date = " + warrant.input.wDate 
					+ " DataCode = " + warrant.input.dwDataCode);
		}
		
		return bResult ;
	}
}
