package com.syronex.kernel.fundamentalservicedata;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_StkBaseDataInfo;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_DIVINTRST;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_JRDPERSON;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_MARGIN;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_MTH_INCOME;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_PROFIT;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_WARRANT;

/**
 * Reads ranking pages out of SQLite tables and writes them back. The database field must be open
 * before any method runs.
 */
public class FS_StkBaseFileProcess {
	private SQLiteDatabase database;
	private static int bufferSize = 128;

	/**
	 * Reads one page of dividend ranking rows for data type 56 into data.divintrst. The rows are
	 * ordered by rank and filtered by the caller's sort field, sort order, market and category.
	 */
	public boolean ReadRankingDividendRight(FS_STK_RANKING_DIVINTRST data) {
		data.input.nRetV = 0;
		boolean returnCode = true;
		Cursor cursor = null;
		try {
			FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();
			info.wInternalID = 0;
			info.wDataType = 56;
			data.input.dwDataCode = 0;
			data.input.wDate = 0;
			if( ReadStkBaseDataInfo( info) ) {
				// The literal is int -1. A stored record with that code ends the read with false
				// before any query runs. When no record is found at all, the query still runs,
				// with dwDataCode and wDate left at 0.
				if( info.wDataCode == 0xFFFFFFFF ) {
					returnCode = false;
					return returnCode;
				} else {
					data.input.dwDataCode =  info.wDataCode;
					data.input.wDate = info.wDate;
				}
			} else {
				returnCode = true;
			}

			if( returnCode == false )
				return returnCode;
			// For market 7 the category is forced to 0, so the query below matches CategoryID 0
			// whatever the caller asked for. The caller's wCategory is overwritten.
			if( data.input.byMarketId == 7 )
				data.input.wCategory = 0;
			
			StringBuilder str = new StringBuilder();
			str.append("SELECT ").append("InternalID");
			str.append(", ").append("Rank");
			str.append(",  ").append("ExDate");
			str.append(", ").append("MTDate");
			str.append(", ").append("ExDivDate");
			str.append(", ").append("LastReq");
			str.append(", ").append("NoReqD");
			str.append(", ").append("ExDate1");
			str.append(", ").append("PCTERN");
			str.append(", ").append("PCTCPL");
			str.append(", [").append("Div");
			str.append("], ").append("BuyPrice");
			str.append(", ").append("BuyRate");
			str.append(", ").append("STKAMT");
			str.append("  FROM ").append("[DividendRightTB]");
			str.append(" WHERE ").append("SortCol").append(" = ").append(data.input.bySortField);
			str.append(" AND ").append("SortOrder").append(" = ").append(data.input.bySort);
			str.append(" AND ").append("MarketID").append("=").append(data.input.byMarketId);
			str.append(" AND ").append("CategoryID").append("=").append(data.input.wCategory);
			str.append(" AND ").append("[Rank]").append(" >= ").append(data.input.wStartTop);
			// The rank window holds 300 ranks starting at wStartTop. For example, wStartTop 300
			// reads ranks 300 to 599, which is also the most the index check below allows.
			str.append(" AND ").append("[Rank]").append(" < ").append(data.input.wStartTop + 300);
			str.append(" ORDER BY [").append("Rank").append("] ASC");

			cursor = database.rawQuery(str.toString(), null);
			int index;
			int count;
			
			count = cursor.getCount();
			if( count > 0 ) {
				cursor.moveToFirst();
				for( index = 0; index<count; index++) {
					// Reaching 300 rows returns false but keeps the rows already copied; nRetV
					// then reports 300, which fits in a short.
					if( index >= 300 ) {
						returnCode = false;
						break;
					} else {
						data.divintrst[index].wInternalId = cursor.getInt(0);
						data.divintrst[index].wRank = cursor.getInt(1);
						data.divintrst[index].dwExDate = cursor.getInt(2);
						data.divintrst[index].dwMTDate = cursor.getInt(3);
						data.divintrst[index].dwExDivDate = cursor.getInt(4);
						data.divintrst[index].dwLastReq = cursor.getInt(5);
						data.divintrst[index].dwNoReqD = cursor.getInt(6);
						data.divintrst[index].dwExDate1 = cursor.getInt(7);
						data.divintrst[index].dwPCTERN = cursor.getInt(8);
						data.divintrst[index].dwPCTCPL = cursor.getInt(9);
						data.divintrst[index].dwDiv = cursor.getInt(10);
						data.divintrst[index].dwBuyPrice = cursor.getInt(11);
						data.divintrst[index].dwBuyRate = cursor.getInt(12);
						data.divintrst[index].dwSTKAMT = cursor.getInt(13);
						cursor.moveToNext();
					}
				}
				// nRetV stays 0 when the window is empty, and the result is still true.
				data.input.nRetV = (short) index;
			}
			cursor.close();
		} finally {
			// This runs on the early return too, so the log then shows false with a count of 0.
			KernelLog.d("StkBaseKernel", "ReadRankingDividendRight  RetV = "+returnCode
					+" Count = " + data.input.nRetV);
		}
		return returnCode;
	}

	/**
	 * Reads warrant ranking rows for data type 57. Unlike the other reads, the query has no
	 * CategoryID filter, and each row's category comes from its own CategoryID column.
	 */
	public boolean ReadRankingWarrant(FS_STK_RANKING_WARRANT data) {
		data.input.nRetV = 0;
		boolean returnCode = true;
		Cursor cursor = null;
		try {
			FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();
			info.wInternalID = 0;
			info.wDataType = 57;
			data.input.dwDataCode = 0;
			data.input.wDate = 0;
			if( ReadStkBaseDataInfo( info) ) {
				if( info.wDataCode == 0xFFFFFFFF ) {
					returnCode = false;
					return returnCode;
				} else {
					data.input.dwDataCode =  info.wDataCode;
					data.input.wDate = info.wDate;
				}
			} else {
				returnCode = true;
			}

			if( returnCode == false )
				return returnCode;
			if( data.input.byMarketId == 7 )
				data.input.wCategory = 0;
			
			StringBuilder str = new StringBuilder();
			str.append("SELECT ").append("InternalID");
			str.append(", ").append("Rank");
			str.append(",  ").append("TargetStk");
			str.append(", ").append("CategoryID");
			str.append(", ").append("Rate");
			str.append(", ").append("FulfillPrice");
			str.append(", ").append("ExpDate");
			str.append(", ").append("ClosePrice");
			str.append(", ").append("Call");
			str.append(", ").append("Delta");
			str.append(", ").append("Avolt");
			str.append(", ").append("Aivolt");
			str.append(" FROM ").append("[WarrantTB]");
			str.append(" WHERE ").append("SortCol").append(" = ").append(data.input.bySortField);
			str.append(" AND ").append("SortOrder").append(" = ").append(data.input.bySort);
			str.append(" AND ").append("MarketID").append("=").append(data.input.byMarketId);
			str.append(" AND ").append("[Rank]").append(" >= ").append(data.input.wStartTop);
			str.append(" AND ").append("[Rank]").append(" < ").append(data.input.wStartTop + 300);
			str.append(" ORDER BY [").append("Rank").append("] ASC");

			cursor = database.rawQuery(str.toString(), null);
			int index;
			int count;
			
			count = cursor.getCount();
			if( count > 0 ) {
				cursor.moveToFirst();
				for( index = 0; index<count; index++) {
					if( index >= 300 ) {
						returnCode = false;
						break;
					} else {
						data.warrant[index].wInternalId = cursor.getInt(0);
						data.warrant[index].wRank = cursor.getInt(1);
						data.warrant[index].wTargetStk = cursor.getInt(2);
						// The byte casts keep only the low 8 bits of the column value.
						data.warrant[index].byCategory = (byte) cursor.getInt(3);
						data.warrant[index].wRate = cursor.getInt(4);
						data.warrant[index].dwFulfillPrice = cursor.getInt(5);
						data.warrant[index].dwExpDate = cursor.getInt(6);
						data.warrant[index].dwClosePrice = cursor.getInt(7);
						data.warrant[index].lCall = cursor.getInt(8);
						data.warrant[index].wDelta = (byte) cursor.getInt(9);
						data.warrant[index].lAvolt = cursor.getInt(10);
						data.warrant[index].lAivolt = cursor.getInt(11);
						cursor.moveToNext();
					}
				}
				data.input.nRetV = (short) index;
			}
			cursor.close();
		} finally {
			KernelLog.d("StkBaseKernel", "ReadRankingWarrent  RetV = "+returnCode
					+" Count = " + data.input.nRetV);
		}
		return returnCode;
	}

	/**
	 * Reads profit ranking rows for data type 58 into data.profit.
	 */
	public boolean ReadRankingProfit(FS_STK_RANKING_PROFIT data) {
		data.input.nRetV = 0;
		boolean returnCode = true;
		Cursor cursor = null;
		try {
			FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();
			info.wInternalID = 0;
			info.wDataType = 58;
			data.input.dwDataCode = 0;
			data.input.wDate = 0;
			if( ReadStkBaseDataInfo( info) ) {
				if( info.wDataCode == 0xFFFFFFFF ) {
					returnCode = false;
					return returnCode;
				} else {
					data.input.dwDataCode =  info.wDataCode;
					data.input.wDate = info.wDate;
				}
			} else {
				returnCode = true;
			}

			if( returnCode == false )
				return returnCode;
			if( data.input.byMarketId == 7 )
				data.input.wCategory = 0;
			
			StringBuilder str = new StringBuilder();
			str.append("SELECT ").append("InternalID");
			str.append(", ").append("Rank");
			str.append(",  ").append("[Year]");
			str.append(", [Season]");
			str.append(", ").append("Operating");
			str.append(", ").append("Tax");
			str.append(", ").append("Maori");
			str.append(",  ").append("StkHolder");
			str.append(", ").append("StkPrice");
			str.append(", ").append("Reward");
			str.append(", ").append("BenifRate");
			str.append(", ").append("RISK");
			str.append("  FROM ").append("[ProfitTB]");
			str.append(" WHERE ").append("SortCol").append(" = ").append(data.input.bySortField);
			str.append(" AND ").append("SortOrder").append(" = ").append(data.input.bySort);
			str.append(" AND ").append("MarketID").append("=").append(data.input.byMarketId);
			str.append(" AND ").append("CategoryID").append("=").append(data.input.wCategory);
			str.append(" AND ").append("[Rank]").append(" >= ").append(data.input.wStartTop);
			str.append(" AND ").append("[Rank]").append(" < ").append(data.input.wStartTop + 300);
			str.append(" ORDER BY [").append("Rank").append("] ASC");

			cursor = database.rawQuery(str.toString(), null);
			int index;
			int count;
			
			count = cursor.getCount();
			if( count > 0 ) {
				cursor.moveToFirst();
				for( index = 0; index<count; index++) {
					if( index >= 300 ) {
						returnCode = false;
						break;
					} else {
						data.profit[index].wInternalId = cursor.getInt(0);
						data.profit[index].wRank = cursor.getInt(1);
						data.profit[index].wYear = cursor.getInt(2);
						data.profit[index].bySeason = (byte) cursor.getInt(3);
						// bySeason ends up holding the result of DateConvert.SeasonToMonth, not
						// the raw Season column.
						data.profit[index].bySeason = (byte)DateConvert.SeasonToMonth( data.profit[index].bySeason );
						data.profit[index].iOperating = cursor.getInt(4);
						data.profit[index].iTax = cursor.getInt(5);
						data.profit[index].iMaori = cursor.getInt(6);
						data.profit[index].iStkHolder = cursor.getInt(7);
						data.profit[index].iStkPrice = cursor.getInt(8);
						data.profit[index].iReward = cursor.getInt(9);
						data.profit[index].iBenifRate = cursor.getInt(10);
						data.profit[index].iRISK = cursor.getInt(11);
						cursor.moveToNext();
					}
				}
				data.input.nRetV = (short) index;
			}
			cursor.close();
		} finally {
			KernelLog.d("StkBaseKernel", "ReadRankingProfit  RetV = "+returnCode
					+" Count = " + data.input.nRetV);
		}
		return returnCode;
	}

	/**
	 * Reads foreign ranking rows for data type 59 into the jrdPerson entries of an
	 * FS_STK_RANKING_JRDPERSON, the same type the legal-person save takes.
	 */
	public boolean ReadRankingForeign(FS_STK_RANKING_JRDPERSON data) {
		data.input.nRetV = 0;
		boolean returnCode = true;
		Cursor cursor = null;
		try {
			FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();
			info.wInternalID = 0;
			info.wDataType = 59;
			data.input.dwDataCode = 0;
			data.input.wDate = 0;
			if( ReadStkBaseDataInfo( info) ) {
				if( info.wDataCode == 0xFFFFFFFF ) {
					returnCode = false;
					return returnCode;
				} else {
					data.input.dwDataCode =  info.wDataCode;
					data.input.wDate = info.wDate;
				}
			} else {
				returnCode = true;
			}

			if( returnCode == false )
				return returnCode;
			if( data.input.byMarketId == 7 )
				data.input.wCategory = 0;
			
			StringBuilder str = new StringBuilder();
			str.append("SELECT ").append("InternalID");
			str.append(", ").append("Rank");
			str.append(",  ").append("FrgnIndVol");
			str.append(", ").append("FrgnRatio");
			str.append(", ").append("FrgnIndVolDiff");
			str.append("  FROM ").append("[ForeignTB]");
			str.append(" WHERE ").append("SortCol").append(" = ").append(data.input.bySortField);
			str.append(" AND ").append("SortOrder").append(" = ").append(data.input.bySort);
			str.append(" AND ").append("MarketID").append("=").append(data.input.byMarketId);
			str.append(" AND ").append("CategoryID").append("=").append(data.input.wCategory);
			str.append(" AND ").append("[Rank]").append(" >= ").append(data.input.wStartTop);
			str.append(" AND ").append("[Rank]").append(" < ").append(data.input.wStartTop + 300);
			str.append(" ORDER BY [").append("Rank").append("] ASC");

			cursor = database.rawQuery(str.toString(), null);
			int index;
			int count;
			
			count = cursor.getCount();
			if( count > 0 ) {
				cursor.moveToFirst();
				for( index = 0; index<count; index++) {
					if( index >= 300 ) {
						returnCode = false;
						break;
					} else {
						data.jrdPerson[index].wInternalId = cursor.getInt(0);
						data.jrdPerson[index].wRank = cursor.getInt(1);
						data.jrdPerson[index].dwFrgnIndVol = cursor.getInt(2);
						data.jrdPerson[index].wFrgnRatio = cursor.getInt(3);
						data.jrdPerson[index].wFrgnIndVolDiff = cursor.getInt(4);
						cursor.moveToNext();
					}
				}
				data.input.nRetV = (short) index;
			}
			cursor.close();
		} finally {
			KernelLog.d("StkBaseKernel", "ReadRankingForeign  RetV = "+returnCode
					+" Count = " + data.input.nRetV);
		}
		return returnCode;
	}

	/**
	 * Stores one page of margin ranking rows for data type 49. Rows are written with consecutive
	 * ranks from wStartTop, whatever rank the entries carry. The caller's nRetV may grow by one,
	 * because a marker entry is appended.
	 */
	public boolean SaveRankingMarginShort(FS_STK_RANKING_MARGIN marginShort) {
		boolean returnCode = CheckRankingDataCode(49,
				marginShort.input.wDate, marginShort.input.dwDataCode );
		CheckRankingExist("[MarginTB]", marginShort.input.bySortField,
				marginShort.input.bySort, marginShort.input.byMarketId,
				marginShort.input.wCategory, marginShort.input.wStartTop);
		// The deletes and inserts share one transaction, so readers see either the old page or the
		// new one.
		database.beginTransaction();
		boolean saved = true;
		try {
			int index;
			int dbRank = marginShort.input.wStartTop;
			// A false check result clears the whole table, every sort, market and category.
			// Otherwise only a 65535 marker row left at rank wStartTop in this slice is removed
			// before inserting.
			if( returnCode == false ) {
				StringBuilder str = new StringBuilder();
				str.append("DELETE FROM ").append("[MarginTB]");
				database.execSQL( str.toString() );
			} else {
				StringBuilder str = new StringBuilder();
				str.append("DELETE FROM ").append("[MarginTB]");
				str.append(" WHERE ").append("SortCol").append(" = ").append(marginShort.input.bySortField);
				str.append(" AND ").append("SortOrder").append(" = ").append(marginShort.input.bySort);
				str.append(" AND ").append("MarketID").append(" = ").append(marginShort.input.byMarketId);
				str.append(" AND ").append("CategoryID").append(" = ").append(marginShort.input.wCategory);
				str.append(" AND ").append("Rank").append(" = ").append(dbRank);
				str.append(" AND ").append("InternalID").append(" = 65535");
			    database.execSQL( str.toString() );
			}

			// With fewer than 32 entries, one extra entry with InternalID 65535 is appended after
			// the real ones, and only its InternalID is set. Example: wStartTop 0 and nRetV 5 put
			// the marker at rank 5, and nRetV becomes 6.
			if( marginShort.input.nRetV < 32) {
				marginShort.margin[marginShort.input.nRetV].wInternalId = 65535;
				marginShort.input.nRetV++;
			}

			// SortCol, SortOrder, MarketID, CategoryID, Rank, InternalID,
			// CDiff, CDiffRate, SDiff, SDiffRate, Cout, Sout, Offset,
			// CSRate, [Limits], Cmark, Smark, Wmark, Pmark, Kmark, Vmark, Dratio
			ContentValues initialValues = new ContentValues();
			for( index = 0; index < marginShort.input.nRetV;index++) {
				initialValues.clear();
				initialValues.put("SortCol", marginShort.input.bySortField);
				initialValues.put("SortOrder", marginShort.input.bySort);
				initialValues.put("MarketID", marginShort.input.byMarketId);
				initialValues.put("CategoryID", marginShort.input.wCategory);
				// dbRank starts at wStartTop and goes up by one per inserted row.
				initialValues.put("Rank", dbRank);
				initialValues.put("InternalID", marginShort.margin[index].wInternalId);

				initialValues.put("CDiff", marginShort.margin[index].lCDiff);
				initialValues.put("CDiffRate", marginShort.margin[index].wCDiffRate);
				initialValues.put("SDiff", marginShort.margin[index].lSDiff);
				initialValues.put("SDiffRate", marginShort.margin[index].wSDiffRate);
				initialValues.put("Cout", marginShort.margin[index].dwCout);
				initialValues.put("Sout", marginShort.margin[index].dwSout);
				initialValues.put("Offset", marginShort.margin[index].dwOffset);
				initialValues.put("CSRate", marginShort.margin[index].wCSRate);
				initialValues.put("[Limits]", marginShort.margin[index].dwLimit);
				initialValues.put("Cmark", marginShort.margin[index].byCmark);
				initialValues.put("Smark", marginShort.margin[index].bySmark);
				initialValues.put("Wmark", marginShort.margin[index].byWmark);
				initialValues.put("Pmark", marginShort.margin[index].byPmark);
				initialValues.put("Kmark", marginShort.margin[index].byKmark);
				initialValues.put("Vmark", marginShort.margin[index].byVmark);
				initialValues.put("Dratio", marginShort.margin[index].byDratio);

				long ret = database.insert("MarginTB", null, initialValues);
				// On a failed insert the loop stops, but the transaction below is still marked
				// successful. The delete and any rows already inserted are kept; only the
				// data-info update is skipped.
				if (ret < 0) {
					saved = false;
					break;
				}
				dbRank++;
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			// The stored date and data code are updated only after the transaction ends and every
			// insert succeeded. The type 49 must match the one passed to CheckRankingDataCode.
			if (saved) {
				UpdateStkBaseDataInfo(0, 
						49,
						marginShort.input.wDate, marginShort.input.dwDataCode,
						0);
			}
			KernelLog.d("StkBaseKernel","SaveRankingMarginShort  Date = "+ marginShort.input.wDate
					+ " DataCode = "+marginShort.input.dwDataCode + " StartTop "+ marginShort.input.wStartTop
					+ " RetV " + marginShort.input.nRetV);
		}
		return saved;
	}

	/**
	 * Stores one page of legal-person rows for data type 50. It follows the same delete, marker
	 * and rank steps as SaveRankingMarginShort.
	 */
	public boolean SaveRankingLegalPerson(FS_STK_RANKING_JRDPERSON legalPerson) {
		boolean returnCode = CheckRankingDataCode(50,
				legalPerson.input.wDate, legalPerson.input.dwDataCode );
		CheckRankingExist("[LegalPersonTB]", legalPerson.input.bySortField,
				legalPerson.input.bySort, legalPerson.input.byMarketId,
				legalPerson.input.wCategory, legalPerson.input.wStartTop);
		database.beginTransaction();
		boolean saved = true;
		try {
			int index;
			int dbRank = legalPerson.input.wStartTop;
			if( returnCode == false ) {
				StringBuilder str = new StringBuilder();
				str.append("DELETE FROM ").append("[LegalPersonTB]");
				database.execSQL( str.toString() );
			} else {
				StringBuilder str = new StringBuilder();
				str.append("DELETE FROM ").append("[LegalPersonTB]");
				str.append(" WHERE ").append("SortCol").append(" = ").append(legalPerson.input.bySortField);
				str.append(" AND ").append("SortOrder").append(" = ").append(legalPerson.input.bySort);
				str.append(" AND ").append("MarketID").append(" = ").append(legalPerson.input.byMarketId);
				str.append(" AND ").append("CategoryID").append(" = ").append(legalPerson.input.wCategory);
				str.append(" AND ").append("Rank").append(" = ").append(dbRank);
				str.append(" AND ").append("InternalID").append(" = 65535");
			    database.execSQL( str.toString() );
			}

			// This appends the 65535 marker entry and grows the caller's nRetV, as in the margin
			// save.
			if( legalPerson.input.nRetV < 32) {
				legalPerson.jrdPerson[legalPerson.input.nRetV].wInternalId = 65535;
				legalPerson.input.nRetV++;
			}

			// SortCol, SortOrder, MarketID, CategoryID, Rank, InternalID, FDiff, SDiff,
			// IDiff, TotalDiff, FrgnIndVol, FrgnRatio
			ContentValues initialValues = new ContentValues();
			for( index = 0; index < legalPerson.input.nRetV;index++) {
				initialValues.clear();
				initialValues.put("SortCol", legalPerson.input.bySortField);
				initialValues.put("SortOrder", legalPerson.input.bySort);
				initialValues.put("MarketID", legalPerson.input.byMarketId);
				initialValues.put("CategoryID", legalPerson.input.wCategory);
				initialValues.put("Rank", dbRank);
				initialValues.put("InternalID", legalPerson.jrdPerson[index].wInternalId);

				initialValues.put("FDiff", legalPerson.jrdPerson[index].lFDiff);
				initialValues.put("SDiff", legalPerson.jrdPerson[index].lSDiff);
				initialValues.put("IDiff", legalPerson.jrdPerson[index].lIDiff);
				initialValues.put("TotalDiff", legalPerson.jrdPerson[index].lTotalDiff);
				initialValues.put("FrgnIndVol", legalPerson.jrdPerson[index].dwFrgnIndVol);
				initialValues.put("FrgnRatio", legalPerson.jrdPerson[index].wFrgnRatio);

				long ret = database.insert("LegalPersonTB", null, initialValues);
				// A failed insert still commits the earlier rows; only the type 50 info update is
				// skipped.
				if (ret < 0) {
					saved = false;
					break;
				}
				dbRank++;
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			if (saved) {
				UpdateStkBaseDataInfo(0, 
						50,
						legalPerson.input.wDate, legalPerson.input.dwDataCode,
						0);
			}
			KernelLog.d("StkBaseKernel","SaveRankingLegalPerson  Date = "+ legalPerson.input.wDate
					+ " DataCode = "+legalPerson.input.dwDataCode);
		}
		return saved;
	}

	/**
	 * Stores one page of monthly income rows for data type 51. It follows the same delete, marker
	 * and rank steps as the other saves.
	 */
	public boolean SaveRankingMonthlyIncome(FS_STK_RANKING_MTH_INCOME income) {
		boolean returnCode = CheckRankingDataCode(51,
				income.input.wDate, income.input.dwDataCode );
		CheckRankingExist("[MonthlyIncomeTB]", income.input.bySortField,
				income.input.bySort, income.input.byMarketId,
				income.input.wCategory, income.input.wStartTop);
		database.beginTransaction();
		boolean saved = true;
		try {
			int index;
			int dbRank = income.input.wStartTop;
			if( returnCode == false ) {
				StringBuilder str = new StringBuilder();
				str.append("DELETE FROM ").append("[MonthlyIncomeTB]");
				database.execSQL( str.toString() );
			} else {
				StringBuilder str = new StringBuilder();
				str.append("DELETE FROM ").append("[MonthlyIncomeTB]");
				str.append(" WHERE ").append("SortCol").append(" = ").append(income.input.bySortField);
				str.append(" AND ").append("SortOrder").append(" = ").append(income.input.bySort);
				str.append(" AND ").append("MarketID").append(" = ").append(income.input.byMarketId);
				str.append(" AND ").append("CategoryID").append(" = ").append(income.input.wCategory);
				str.append(" AND ").append("Rank").append(" = ").append(dbRank);
				str.append(" AND ").append("InternalID").append(" = 65535");
			    database.execSQL( str.toString() );
			}

			// This appends the 65535 marker entry and grows the caller's nRetV.
			if( income.input.nRetV < 32) {
				income.mthIncome[income.input.nRetV].wInternalId = 65535;
				income.input.nRetV++;
			}
			// SortCol, SortOrder, MarketID, CategoryID, Rank, InternalID, [Year], [Month],
			// Income, IncomeGrowRate, LastIncomeGrowRate
			ContentValues initialValues = new ContentValues();
			for( index = 0; index < income.input.nRetV ; index++) {
				initialValues.clear();
				initialValues.put("SortCol", income.input.bySortField);
				initialValues.put("SortOrder", income.input.bySort);
				initialValues.put("MarketID", income.input.byMarketId);
				initialValues.put("CategoryID", income.input.wCategory);
				initialValues.put("Rank", dbRank);
				initialValues.put("InternalID", income.mthIncome[index].wInternalId);

				initialValues.put("[Year]", income.mthIncome[index].wYear);
				initialValues.put("[Month]", income.mthIncome[index].byMonth);
				initialValues.put("Income", income.mthIncome[index].lIncome);
				initialValues.put("IncomeGrowRate", income.mthIncome[index].lIncomeGrowRate);
				initialValues.put("LastIncomeGrowRate", income.mthIncome[index].lLastIncomeGrowRate);

				long ret = database.insert("MonthlyIncomeTB", null, initialValues);
				// A failed insert still commits the earlier rows; only the type 51 info update is
				// skipped.
				if (ret < 0) {
					saved = false;
					break;
				}
				dbRank++;
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			if (saved) {
				UpdateStkBaseDataInfo(0, 
						51,
						income.input.wDate, income.input.dwDataCode,
						0);
			}
			KernelLog.d("StkBaseKernel","SaveRankingMonthlyIncome  Date = "+ income.input.wDate
					+ " DataCode = "+income.input.dwDataCode);
		}
		return saved;
	}
}
