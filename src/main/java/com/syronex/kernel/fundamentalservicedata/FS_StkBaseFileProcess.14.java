package com.syronex.kernel.fundamentalservicedata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_StkBaseDataInfo;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_CMTH_INCOME;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_JRDPERSON;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_MAIN_POW;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_MARGIN;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_MTH_INCOME;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_SSN_INCOME;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_TOTAL;

/**
 * Fills caller-supplied ranking structures from tables in the SQLite database. Every reader
 * follows the same shape: look up the data code and date for its data type, then read one rank
 * window of rows in rank order. A finally block logs the outcome even if a query throws.
 */
public class FS_StkBaseFileProcess {
	private SQLiteDatabase database;
	private static int bufferSize = 128;
	
	
	/**
	 * Returns false only when the data-info record carries code -1 or when more than 300 rows
	 * match. input.nRetV receives the number of rows copied, and stays 0 when none match.
	 */
	public boolean ReadRankingMarginShort(FS_STK_RANKING_MARGIN margin) {
		boolean RetV = true;
		margin.input.nRetV = 0;
		
		try {
			FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();
			info.wInternalID = 0;
			info.wDataType = 49;
			// Code and date are cleared first so that a failed lookup leaves them at 0 rather than
			// at a previous request's values.
			margin.input.dwDataCode = 0;
			margin.input.wDate = 0; 
			
			// A failed lookup does not stop the read: the query below still runs with code and
			// date left at 0. Only a record found with code -1 skips the query.
			RetV = ReadStkBaseDataInfo(info);
			if (RetV) {
				if (info.wDataCode == -1) {
					RetV = false;
				} else {
					margin.input.dwDataCode = info.wDataCode;
					margin.input.wDate = info.wDate;
					RetV = true;
				}
			} else {
				RetV = true;
			}
			
			if (RetV) {
				// Market 7 always queries category 0. The change is written back into the caller's
				// input, so the caller sees the category actually used.
				if (margin.input.byMarketId == 7) {
					margin.input.wCategory = 0;
				}
				
				String sql = "SELECT InternalID, Rank, ";
				sql+= " CDiff, CDiffRate, SDiff, SDiffRate, Cout, Sout, Offset, CSRate, ";
				sql+= " [Limits], Cmark, Smark, Wmark, Pmark, Kmark, Vmark, Dratio ";
				sql+= " FROM [MarginTB]";
				sql+= " WHERE SortCol = " + margin.input.bySortField + " AND SortOrder = " + margin.input.bySort;
				sql+= " AND MarketID=" + margin.input.byMarketId + " AND CategoryID=" + margin.input.wCategory;
				// The window covers ranks wStartTop through wStartTop + 299. With wStartTop = 1
				// that is ranks 1 to 300.
				sql+= " AND [Rank] >= " + margin.input.wStartTop + " AND [Rank] < " + (margin.input.wStartTop + 300);
				sql+= " ORDER BY [Rank] ASC";
				
				Cursor cursor = database.rawQuery(sql, null);
				RetV = true;
				int iCount = cursor.getCount(); 
				if (iCount > 0) {
					cursor.moveToFirst();
					int i = 0;
					for (i = 0; i < iCount; i++) {
						// If more than 300 rows match, for instance through duplicate ranks,
						// copying stops after 300 rows, nRetV becomes 300 and the method returns
						// false. The loop never writes past index 299.
						if (i >= 300) {
							RetV = false;
							break;
						}
						
						margin.margin[i].wInternalId = cursor.getInt(0);
						margin.margin[i].wRank = cursor.getInt(1);
						
						margin.margin[i].lCDiff = cursor.getInt(2);
						margin.margin[i].wCDiffRate = cursor.getInt(3);
						margin.margin[i].lSDiff = cursor.getInt(4);
						margin.margin[i].wSDiffRate = cursor.getInt(5);
						margin.margin[i].dwCout = cursor.getInt(6);
						margin.margin[i].dwSout = cursor.getInt(7);
						margin.margin[i].dwOffset = cursor.getInt(8);
						margin.margin[i].wCSRate = cursor.getInt(9);
						margin.margin[i].dwLimit = cursor.getInt(10);
						// The byte casts keep only the low 8 bits, so a stored 200 arrives as -56.
						margin.margin[i].byCmark = (byte) cursor.getInt(11);
						margin.margin[i].bySmark = (byte) cursor.getInt(12);
						margin.margin[i].byWmark = (byte) cursor.getInt(13);
						margin.margin[i].byPmark = (byte) cursor.getInt(14);
						margin.margin[i].byKmark = (byte) cursor.getInt(15);
						margin.margin[i].byVmark = (byte) cursor.getInt(16);
						margin.margin[i].byDratio = (byte) cursor.getInt(17);
						
						cursor.moveToNext();
					}
					
					// i is at most 300 here, so the short cast cannot overflow.
					margin.input.nRetV = (short) i;
				}
				cursor.close();
			}
		} finally {
			// Runs even when the query throws, logging RetV as it stood at that point.
			KernelLog.d("StkBaseKernel", "ReadRankingMarginShort  RetV = " + RetV 
					+ " Count = " + margin.input.nRetV);
		}
		
		return RetV;
	}
	
	/**
	 * Same flow and limits as ReadRankingMarginShort, reading LegalPersonTB into jrdPerson.
	 */
	public boolean ReadRankingLegalPerson(FS_STK_RANKING_JRDPERSON jrdperson) {
		boolean RetV = true;
		jrdperson.input.nRetV = 0;
		
		try {
			FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();
			info.wInternalID = 0;
			info.wDataType = 50;
			jrdperson.input.dwDataCode = 0;
			jrdperson.input.wDate = 0; 
			
			RetV = ReadStkBaseDataInfo(info);
			if (RetV) {
				if (info.wDataCode == -1) {
					RetV = false;
				} else {
					jrdperson.input.dwDataCode = info.wDataCode;
					jrdperson.input.wDate = info.wDate;
					RetV = true;
				}
			} else {
				RetV = true;
			}
			
			if (RetV) {
				// Market 7 forces category 0 here too, written back into the caller's input.
				if (jrdperson.input.byMarketId == 7) {
					jrdperson.input.wCategory = 0;
				}
				
				String sql = "SELECT InternalID, Rank, ";
				sql+= " FDiff, SDiff, IDiff, TotalDiff, FrgnIndVol, FrgnRatio ";
				sql+= " FROM [LegalPersonTB]";
				sql+= " WHERE SortCol = " + jrdperson.input.bySortField + " AND SortOrder = " + jrdperson.input.bySort;
				sql+= " AND MarketID=" + jrdperson.input.byMarketId + " AND CategoryID=" + jrdperson.input.wCategory;
				sql+= " AND [Rank] >= " + jrdperson.input.wStartTop + " AND [Rank] < " + (jrdperson.input.wStartTop + 300);
				sql+= " ORDER BY [Rank] ASC";
				
				Cursor cursor = database.rawQuery(sql, null);
				RetV = true;
				int iCount = cursor.getCount(); 
				if (iCount > 0) {
					cursor.moveToFirst();
					int i = 0;
					for (i = 0; i < iCount; i++) {
						// More than 300 matching rows stop the copy at 300 and make the method
						// return false.
						if (i >= 300) {
							RetV = false;
							break;
						}
						
						jrdperson.jrdPerson[i].wInternalId = cursor.getInt(0);
						jrdperson.jrdPerson[i].wRank = cursor.getInt(1);
						
						jrdperson.jrdPerson[i].lFDiff = cursor.getInt(2);
						jrdperson.jrdPerson[i].lSDiff = cursor.getInt(3);
						jrdperson.jrdPerson[i].lIDiff = cursor.getInt(4);
						jrdperson.jrdPerson[i].lTotalDiff = cursor.getInt(5);
						jrdperson.jrdPerson[i].dwFrgnIndVol = cursor.getInt(6);
						jrdperson.jrdPerson[i].wFrgnRatio = cursor.getInt(7);
						
						cursor.moveToNext();
					}
					
					jrdperson.input.nRetV = (short) i;
				}
				cursor.close();
			}
		} finally {
			KernelLog.d("StkBaseKernel", "ReadRankingLegalPerson  RetV = " + RetV 
					+ " Count = " + jrdperson.input.nRetV);
		}
		
		return RetV;
	}
	
	/**
	 * Same flow and limits as ReadRankingMarginShort, reading MonthlyIncomeTB into mthIncome.
	 */
	public boolean ReadRankingMonthlyIncome(FS_STK_RANKING_MTH_INCOME income) {
		boolean RetV = true;
		income.input.nRetV = 0;
		
		try {
			FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();
			info.wInternalID = 0;
			info.wDataType = 51;
			income.input.dwDataCode = 0;
			income.input.wDate = 0; 
			
			RetV = ReadStkBaseDataInfo(info);
			if (RetV) {
				if (info.wDataCode == -1) {
					RetV = false;
				} else {
					income.input.dwDataCode = info.wDataCode;
					income.input.wDate = info.wDate;
					RetV = true;
				}
			} else {
				RetV = true;
			}
			
			if (RetV) {
				if (income.input.byMarketId == 7) {
					income.input.wCategory = 0;
				}
				
				String sql = "SELECT InternalID, Rank, ";
				sql+= " [Year], [Month], Income, IncomeGrowRate, LastIncomeGrowRate ";
				sql+= " FROM [MonthlyIncomeTB]";
				sql+= " WHERE SortCol = " + income.input.bySortField + " AND SortOrder = " + income.input.bySort;
				sql+= " AND MarketID=" + income.input.byMarketId + " AND CategoryID=" + income.input.wCategory;
				sql+= " AND [Rank] >= " + income.input.wStartTop + " AND [Rank] < " + (income.input.wStartTop + 300);
				sql+= " ORDER BY [Rank] ASC";
				
				Cursor cursor = database.rawQuery(sql, null);
				RetV = true;
				int iCount = cursor.getCount(); 
				if (iCount > 0) {
					cursor.moveToFirst();
					int i = 0;
					for (i = 0; i < iCount; i++) {
						if (i >= 300) {
							RetV = false;
							break;
						}
						
						income.mthIncome[i].wInternalId = cursor.getInt(0);
						income.mthIncome[i].wRank = cursor.getInt(1);
						
						income.mthIncome[i].wYear = cursor.getInt(2);
						// Month is narrowed to a byte, keeping only its low 8 bits.
						income.mthIncome[i].byMonth = (byte) cursor.getInt(3);
						income.mthIncome[i].lIncome = cursor.getInt(4);
						income.mthIncome[i].lIncomeGrowRate = cursor.getInt(5);
						income.mthIncome[i].lLastIncomeGrowRate = cursor.getInt(6);
						
						cursor.moveToNext();
					}
					
					income.input.nRetV = (short) i;
				}
				cursor.close();
			}
		} finally {
			KernelLog.d("StkBaseKernel", "ReadRankingMonthlyIncome  RetV = " + RetV 
					+ " Count = " + income.input.nRetV);
		}
		
		return RetV;
	}
	
	/**
	 * Same flow and limits as ReadRankingMarginShort, reading CountMonthlyIncomeTB into
	 * cmthIncome. A year-complete rate of 0 is stored as -2147483648 instead.
	 */
	public boolean ReadRankingCountMonthlyIncome(FS_STK_RANKING_CMTH_INCOME income) {
		boolean RetV = true;
		income.input.nRetV = 0;
		
		try {
			FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();
			info.wInternalID = 0;
			info.wDataType = 52;
			income.input.dwDataCode = 0;
			income.input.wDate = 0; 
			
			RetV = ReadStkBaseDataInfo(info);
			if (RetV) {
				if (info.wDataCode == -1) {
					RetV = false;
				} else {
					income.input.dwDataCode = info.wDataCode;
					income.input.wDate = info.wDate;
					RetV = true;
				}
			} else {
				RetV = true;
			}
			
			if (RetV) {
				if (income.input.byMarketId == 7) {
					income.input.wCategory = 0;
				}
				
				String sql = "SELECT InternalID, Rank, ";
				sql+= " [Year], [Month], YearIncome, LastIncomeGrowRate, YearCompleteRate ";
				sql+= " FROM [CountMonthlyIncomeTB]";
				sql+= " WHERE SortCol = " + income.input.bySortField + " AND SortOrder = " + income.input.bySort;
				sql+= " AND MarketID=" + income.input.byMarketId + " AND CategoryID=" + income.input.wCategory;
				sql+= " AND [Rank] >= " + income.input.wStartTop + " AND [Rank] < " + (income.input.wStartTop + 300);
				sql+= " ORDER BY [Rank] ASC";
				
				Cursor cursor = database.rawQuery(sql, null);
				RetV = true;
				int iCount = cursor.getCount(); 
				if (iCount > 0) {
					cursor.moveToFirst();
					int i = 0;
					for (i = 0; i < iCount; i++) {
						// More than 300 matching rows stop the copy at 300 and make the method
						// return false.
						if (i >= 300) {
							RetV = false;
							break;
						}
						
						income.cmthIncome[i].wInternalId = cursor.getInt(0);
						income.cmthIncome[i].wRank = cursor.getInt(1);
						
						income.cmthIncome[i].wYear = cursor.getInt(2);
						income.cmthIncome[i].byMonth = (byte) cursor.getInt(3);
						income.cmthIncome[i].lYearIncome = cursor.getInt(4);
						income.cmthIncome[i].lLastIncomeGrowRate = cursor.getInt(5);
						income.cmthIncome[i].lYearCompleteRate = cursor.getInt(6);
						
						// a zero rate is replaced by the minimum int value
						if (income.cmthIncome[i].lYearCompleteRate == 0L) {
							income.cmthIncome[i].lYearCompleteRate = -2147483648L;
						}
						
						cursor.moveToNext();
					}
					
					income.input.nRetV = (short) i;
				}
				cursor.close();
			}
		} finally {
			KernelLog.d("StkBaseKernel", "ReadRankingCountMonthlyIncome  RetV = " + RetV 
					+ " Count = " + income.input.nRetV);
		}
		
		return RetV;
	}
	
	/**
	 * Same flow and limits as ReadRankingMarginShort, reading SeasonIncomeTB into ssnIncome. The
	 * season column is converted before it is stored.
	 */
	public boolean ReadRankingSeasonIncome(FS_STK_RANKING_SSN_INCOME income) {
		boolean RetV = true;
		income.input.nRetV = 0;
		
		try {
			FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();
			info.wInternalID = 0;
			info.wDataType = 53;
			income.input.dwDataCode = 0;
			income.input.wDate = 0; 
			
			RetV = ReadStkBaseDataInfo(info);
			if (RetV) { 
				if (info.wDataCode == -1) {
					RetV = false;
				} else {
					income.input.dwDataCode = info.wDataCode;
					income.input.wDate = info.wDate;
					RetV = true;
				}
			} else {
				RetV = true;
			}
			
			if (RetV) {
				if (income.input.byMarketId == 7) {
					income.input.wCategory = 0;
				}
				
				String sql = "SELECT InternalID, Rank, ";
				sql+= " [Year], [Season], SeasonGrowRate, SeasonEPS, EPS ";
				sql+= " FROM [SeasonIncomeTB]";
				sql+= " WHERE SortCol = " + income.input.bySortField + " AND SortOrder = " + income.input.bySort;
				sql+= " AND MarketID=" + income.input.byMarketId + " AND CategoryID=" + income.input.wCategory;
				sql+= " AND [Rank] >= " + income.input.wStartTop + " AND [Rank] < " + (income.input.wStartTop + 300);
				sql+= " ORDER BY [Rank] ASC";
				
				Cursor cursor = database.rawQuery(sql, null);
				RetV = true;
				int iCount = cursor.getCount(); 
				if (iCount > 0) {
					cursor.moveToFirst();
					int i = 0;
					for (i = 0; i < iCount; i++) {
						if (i >= 300) {
							RetV = false;
							break;
						}
						
						income.ssnIncome[i].wInternalId = cursor.getInt(0);
						income.ssnIncome[i].wRank = cursor.getInt(1);
						
						income.ssnIncome[i].wYear = cursor.getInt(2);
						income.ssnIncome[i].bySeason = (byte) cursor.getInt(3);
						// The raw season read on the line above is replaced in place by the
						// DateConvert.SeasonToMonth result, narrowed to a byte. The season number
						// itself is not kept.
						income.ssnIncome[i].bySeason = (byte) DateConvert.SeasonToMonth(income.ssnIncome[i].bySeason);
						income.ssnIncome[i].dwSeasonGrowRate = cursor.getDouble(4);//讀到double
						income.ssnIncome[i].lSeasonEPS = cursor.getInt(5);
						income.ssnIncome[i].lEPS = cursor.getInt(6);
						
						cursor.moveToNext();
					}
					
					income.input.nRetV = (short) i;
				}
				cursor.close();
			}
		} finally {
			KernelLog.d("StkBaseKernel", "ReadRankingSeasonIncome  RetV = " + RetV 
					+ " Count = " + income.input.nRetV);
		}
		
		return RetV;
	}
	
	/**
	 * Same flow and limits as ReadRankingMarginShort, reading MainPowerTB into mainPow.
	 */
	public boolean ReadRankingMainPower(FS_STK_RANKING_MAIN_POW pow) {
		boolean RetV = true;
		pow.input.nRetV = 0;
		
		try {
			FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();
			info.wInternalID = 0;
			info.wDataType = 54;
			pow.input.dwDataCode = 0;
			pow.input.wDate = 0; 
			
			RetV = ReadStkBaseDataInfo(info);
			if (RetV) {
				if (info.wDataCode == -1) {
					RetV = false;
				} else {
					pow.input.dwDataCode = info.wDataCode;
					pow.input.wDate = info.wDate;
					RetV = true;
				}
			} else {
				RetV = true;
			}
			
			if (RetV) {
				if (pow.input.byMarketId == 7) {
					pow.input.wCategory = 0;
				}
				
				String sql = "SELECT InternalID, Rank, ";
				sql+= " MainBuy, MainSell, BuySellDif ";
				sql+= " FROM [MainPowerTB]";
				sql+= " WHERE SortCol = " + pow.input.bySortField + " AND SortOrder = " + pow.input.bySort;
				sql+= " AND MarketID=" + pow.input.byMarketId + " AND CategoryID=" + pow.input.wCategory;
				sql+= " AND [Rank] >= " + pow.input.wStartTop + " AND [Rank] < " + (pow.input.wStartTop + 300);
				sql+= " ORDER BY [Rank] ASC";
				
				Cursor cursor = database.rawQuery(sql, null);
				RetV = true;
				int iCount = cursor.getCount(); 
				if (iCount > 0) {
					cursor.moveToFirst();
					int i = 0;
					for (i = 0; i < iCount; i++) {
						// More than 300 matching rows stop the copy at 300 and make the method
						// return false.
						if (i >= 300) {
							RetV = false;
							break;
						}
						
						pow.mainPow[i].wInternalId = cursor.getInt(0);
						pow.mainPow[i].wRank = cursor.getInt(1);
						
						pow.mainPow[i].dwMainBuy = cursor.getInt(2);
						pow.mainPow[i].dwMainSell = cursor.getInt(3);
						pow.mainPow[i].lBuySellDif = cursor.getInt(4);
						
						cursor.moveToNext();
					}
					
					pow.input.nRetV = (short) i;
				}
				cursor.close();
			}
		} finally {
			KernelLog.d("StkBaseKernel", "ReadRankingMainPower  RetV = " + RetV 
					+ " Count = " + pow.input.nRetV);
		}
		
		return RetV;
	}
	
	/**
	 * Reads the per-market totals: at most two rows, ordered by Market. Unlike the other readers
	 * it applies no sort, market, category or rank filter. The row count goes to total.RetV, which
	 * is written only when at least one row comes back.
	 */
	public boolean ReadRankingTotal(FS_STK_RANKING_TOTAL total) {
		boolean RetV = true;
		
		try {
			FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();
			info.wInternalID = 0;
			info.wDataType = 55;
			total.dwDataCode = 0;
			total.Date = 0; 
			
			RetV = ReadStkBaseDataInfo(info);
			if (RetV) {
				if (info.wDataCode == -1) {
					RetV = false;
				} else {
					total.dwDataCode = info.wDataCode;
					total.Date = info.wDate;
					RetV = true;
				}
			} else {
				RetV = true;
			}
			
			if (RetV) {
				// Column order here must match the getInt indexes below. The value columns sit at
				// even indexes 0 to 26, each followed by its Leap byte, then the two dates and the
				// two SDiff values at 28 to 31.
				String sql = "SELECT COut, COutLeap, SOut, SOutLeap, CTotalOut, CTotalOutLeap,";
				sql+= " STotalOut, STotalOutLeap, FrgnDiff, FrgnDiffLeap, FrgnTotal, FrgnTotalLeap, FrgnInvestDiff, FrgnInvestDiffLeap,";
				sql+= " FrgnInvestTotal, FrgnInvestTotalLeap, FrgnRsdtDiff, FrgnRsdtDiffLeap, FrgnRsdtTotal, FrgnRsdtTotalLeap,";
				sql+= " LDiff, LDiffLeap, LDiffTotal, LDiffTotalLeap, SDiff, SDiffLeap, SDiffTotal, SDiffTotalLeap,";
				sql+= " CSDate, FSIDate, SDiffDA, SDiffDH ";
				sql+= " FROM [TotalTB]";
				sql+= " ORDER BY Market";
				
				Cursor cursor = database.rawQuery(sql, null);
				RetV = true;
				int iCount = cursor.getCount(); 
				if (iCount > 0) {
					cursor.moveToFirst();
					int i = 0;
					for (i = 0; i < iCount; i++) {
						// A third row stops the copy, sets the count to 2 and makes the method
						// return false. Only indexes 0 and 1 are ever written.
						if (i >= 2) {
							RetV = false;
							break;
						}

						total.rankingTotal[i].wCOut = cursor.getInt(0);
						total.rankingTotal[i].byCOutLeap = (byte) cursor.getInt(1);
						total.rankingTotal[i].wSOut = cursor.getInt(2);
						total.rankingTotal[i].bySOutLeap = (byte) cursor.getInt(3);
						total.rankingTotal[i].wCTotalOut = cursor.getInt(4);
						total.rankingTotal[i].byCTotalOutLeap = (byte) cursor.getInt(5);
						total.rankingTotal[i].wSTotalOut = cursor.getInt(6);
						total.rankingTotal[i].bySTotalOutLeap = (byte) cursor.getInt(7);
						total.rankingTotal[i].wFrgnDiff = cursor.getInt(8);
						total.rankingTotal[i].byFrgnDiffLeap = (byte) cursor.getInt(9);
						total.rankingTotal[i].wFrgnTotal = cursor.getInt(10);
						total.rankingTotal[i].byFrgnTotalLeap = (byte) cursor.getInt(11);
						total.rankingTotal[i].wFrgnInvestDiff = cursor.getInt(12);
						total.rankingTotal[i].byFrgnInvestDiffLeap = (byte) cursor.getInt(13);
						total.rankingTotal[i].wFrgnInvestTotal = cursor.getInt(14);
						total.rankingTotal[i].byFrgnInvestTotalLeap = (byte) cursor.getInt(15);
						total.rankingTotal[i].wFrgnRsdtDiff = cursor.getInt(16);
						total.rankingTotal[i].byFrgnRsdtDiffLeap = (byte) cursor.getInt(17);
						total.rankingTotal[i].wFrgnRsdtTotal = cursor.getInt(18);
						total.rankingTotal[i].byFrgnRsdtTotalLeap = (byte) cursor.getInt(19);
						total.rankingTotal[i].wLDiff = cursor.getInt(20);
						total.rankingTotal[i].byLDiffLeap = (byte) cursor.getInt(21);
						total.rankingTotal[i].wLDiffTotal = cursor.getInt(22);
						total.rankingTotal[i].byLDiffTotalLeap = (byte) cursor.getInt(23);
						total.rankingTotal[i].wSDiff = cursor.getInt(24);
						total.rankingTotal[i].bySDiffLeap = (byte) cursor.getInt(25);
						total.rankingTotal[i].wSDiffTotal = cursor.getInt(26);
						total.rankingTotal[i].bySDiffTotalLeap = (byte) cursor.getInt(27);
						// CSDate and FSIDate are single fields overwritten on each row. The values
						// kept are therefore those of the last row read, the one with the highest
						// Market.
						total.CSDate = cursor.getInt(28);
						total.FSIDate = cursor.getInt(29);
						total.rankingTotal[i].wSDiffDA = cursor.getInt(30);
						total.rankingTotal[i].wSDiffDH = cursor.getInt(31);
						
						cursor.moveToNext();
					}
					
					total.RetV = (short) i;
				}
				cursor.close();
			}
		} finally {
			KernelLog.d("StkBaseKernel", "ReadRankingTotal  RetV = " + RetV 
					+ " Count = " + total.RetV);
		}
		
		return RetV;
	}
}
