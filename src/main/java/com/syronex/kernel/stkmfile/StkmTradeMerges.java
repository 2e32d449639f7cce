/*
 * Keeps a per account, per stock summary ("merge") of trading records in the SQLite table
 * TradeMerges, cached in mTradeMerges, and rebuilds each summary by replaying its trade details.
 * ComputeOneMergeClear loads one merge's details into mDetail, runs them through an StkmMatch list
 * to update quantities, costs and realized PL, then accumulateFees adds costs and fees and
 * UpdateOneMerge writes the result to the row and the cache. Valuation methods combine those
 * stored figures with live deal prices from RTStockDataInfo to give gross, unrealized and net PL,
 * interest, return rates and account settlement totals. The delete methods replay matching to
 * unwind matched quantities, shifting realized PL into PreTermRPL before rows are removed. Several
 * methods read or refill the shared mDetail cache, so the order of calls decides which details the
 * later methods see.
 */
package com.syronex.kernel.stkmfile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DEAL_PRICE;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class StkmTradeMerges {
	private SQLiteDatabase database;  
	private StkmSQLDBHelper dbHelper;  
	private Context context;
	/**
	 * Sentinel with the same value CheckOneMerge returns when no cached merge has the given
	 * account and stock.
	 */
	public static final int NO_MERGE_FOUND = -1;

	/**
	 * Row count from the last query. It can exceed mTradeMerges.size(), because loadMerges caches
	 * at most 100 rows, and AddOneMerge compares it against that limit.
	 */
	public int mMergeRecs;
	/**
	 * Cache of the TradeMerges rows in StockSeq order. The methods here use positions in this list
	 * as merge indexes, which differ from the RecIdx row keys.
	 */
	public ArrayList<STKM_TRADE_MERGE> mTradeMerges = new ArrayList<STKM_TRADE_MERGE>();
	/**
	 * Detail cache shared by the replay, fee, interest and delete methods. Its contents are
	 * whatever the most recent GetDetailsBySeq call loaded.
	 */
	public StkmTradeDetails mDetail;
	/**
	 * Separate detail cache used only by GetAccountSettle, so that loading a whole account does
	 * not replace mDetail.
	 */
	private StkmTradeDetails accountDetails;

	/**
	 * Gets the shared helper, opens both detail caches and a writable database, then fills
	 * mTradeMerges. The constructed object is ready for lookups as soon as this returns.
	 */
	public StkmTradeMerges(Context _context) {
		  dbHelper = StkmSQLDBHelper.getInstance(_context);
		  context = _context;
		  mDetail = new StkmTradeDetails(context);
		  accountDetails = new StkmTradeDetails(context);
		  // If the first open throws, the open is tried once more. An exception from the second
		  // attempt passes out of the constructor.
		  try {
			  database = dbHelper.getWritableDatabase();
		  } catch (Exception e) {
			  database = dbHelper.getWritableDatabase();
		  }
		  // Loads the cache now because every public method works from mTradeMerges.
		  loadMerges();
	}
	
	/**
	 * Closes only the two detail caches. The database handle taken from the helper is not closed
	 * here.
	 */
	public void Close() {
		if (mDetail != null)
			mDetail.Close();
		if (accountDetails != null) {
			accountDetails.Close();
		}
	}
	
	/**
	 * Rebuilds mTradeMerges from the table and reads columns by position. The column order must
	 * match the table: _IDX first, then the fields in the order they are read below.
	 */
	private void loadMerges() {
		Cursor cursor;
		String sqlCmd;
		STKM_TRADE_MERGE TradeMerge;

		sqlCmd = " select * from TradeMerges order by StockSeq asc";
		cursor = database.rawQuery(sqlCmd, null);
		// On an empty table the cache stays cleared and mMergeRecs is 0.
		mMergeRecs = cursor.getCount();
		mTradeMerges.clear();

		if (mMergeRecs <= 0) {
			cursor.close();
			return;
		}

		cursor.moveToFirst();
		// Stops after 100 rows even when more exist, the same limit AddOneMerge enforces.
		for (int idx=0; idx < mMergeRecs && idx < 100; idx++) {
			TradeMerge = new STKM_TRADE_MERGE();
			TradeMerge.RecIdx = cursor.getInt(0);
			TradeMerge.Status = cursor.getInt(1);
			TradeMerge.AccountID = cursor.getInt(2);
			TradeMerge.StockSeq = cursor.getInt(3);
			TradeMerge.LongCost = cursor.getFloat(4);
			TradeMerge.ShortCost = cursor.getFloat(5);
			TradeMerge.LastCashQnt = cursor.getInt(6);
			TradeMerge.LastLongQnt = cursor.getInt(7);
			TradeMerge.LastShortQnt = cursor.getInt(8);
			TradeMerge.LastOddsQnt = cursor.getFloat(9);
			TradeMerge.NowCashQnt = cursor.getInt(10);
			TradeMerge.NowLongQnt = cursor.getInt(11);
			TradeMerge.NowShortQnt = cursor.getInt(12);
			TradeMerge.NowOddsQnt = cursor.getFloat(13);
			// MarketPrice is read back as text and parsed, which matches UpdateOneMergePrice
			// writing it with String.valueOf.
			TradeMerge.MarketPrice = Float.valueOf(cursor.getString(14));
			TradeMerge.BrokerFee = cursor.getLong(15);
			TradeMerge.BorrowStockFee = cursor.getLong(16);
			TradeMerge.Tax = cursor.getLong(17);
			TradeMerge.Interest = cursor.getLong(18);
			TradeMerge.RealizeCost = cursor.getLong(19);
			TradeMerge.SetupCost = cursor.getLong(20);
			TradeMerge.RealizePL = cursor.getLong(21);
			TradeMerge.BorrowAmount = cursor.getLong(22);
			TradeMerge.Margin = cursor.getLong(23);
			TradeMerge.Collateral = cursor.getLong(24);
			TradeMerge.PreTermRPL = cursor.getLong(25);
			TradeMerge.LastUngetQnt = cursor.getFloat(26);
			TradeMerge.NowUngetQnt = cursor.getFloat(27);
			mTradeMerges.add(TradeMerge);
			cursor.moveToNext();
		}
		cursor.close();
	}

	/**
	 * Ensures a merge row exists for the detail's account and stock. It returns true when the
	 * merge already exists or was inserted, and false only when the 100 row limit is reached.
	 */
	public boolean AddOneMerge(STKM_TRADE_DETAIL TradeDetail) {
		ContentValues cv = new ContentValues();
		STKM_TRADE_MERGE TradeMerge = new STKM_TRADE_MERGE();

		TradeMerge.AccountID = TradeDetail.AccountID;
		TradeMerge.StockSeq = TradeDetail.StockSeq;
		// A new merge takes MarketPrice from an existing merge of the same stock under another
		// account, so a known price carries over. When several match, the last one scanned wins.
		for (int idx=0; idx < mTradeMerges.size(); idx++) {
			if (mTradeMerges.get(idx).StockSeq == TradeDetail.StockSeq) {
				TradeMerge.MarketPrice = mTradeMerges.get(idx).MarketPrice;
				if (mTradeMerges.get(idx).AccountID == TradeDetail.AccountID)	// This merge exist!!
					return true;
			}
		}
		// Uses the row count, not the cache size, so rows beyond the cached 100 still block
		// inserts.
		if (mMergeRecs >=100)	// Only allow 100 buffer!!
			return false;
		cv.put("AccountID", TradeMerge.AccountID);
		cv.put("StockSeq", TradeMerge.StockSeq);
		cv.put("MarketPrice", TradeMerge.MarketPrice);
		database.insert("TradeMerges", null, cv);
		// Reloads so that the cache picks up the _IDX the database assigned to the new row.
		loadMerges();
		return true;
	}

	/**
	 * Maps every merge field except RecIdx to its column. The row key is left out so that update
	 * and insert callers choose how _IDX is set.
	 */
	private ContentValues toContentValues(STKM_TRADE_MERGE TradeMerge) {
		ContentValues cv = new ContentValues();
		cv.put("Status", TradeMerge.Status);
		cv.put("AccountID", TradeMerge.AccountID);
		cv.put("StockSeq", TradeMerge.StockSeq);
		cv.put("LongCost", TradeMerge.LongCost);
		cv.put("ShortCost", TradeMerge.ShortCost);
		cv.put("LastCashQnt", TradeMerge.LastCashQnt);
		cv.put("LastLongQnt", TradeMerge.LastLongQnt);
		cv.put("LastShortQnt", TradeMerge.LastShortQnt);
		cv.put("LastOddsQnt", TradeMerge.LastOddsQnt);
		cv.put("NowCashQnt", TradeMerge.NowCashQnt);
		cv.put("NowLongQnt", TradeMerge.NowLongQnt);
		cv.put("NowShortQnt", TradeMerge.NowShortQnt);
		cv.put("NowOddsQnt", TradeMerge.NowOddsQnt);
		cv.put("MarketPrice", TradeMerge.MarketPrice);
		cv.put("BrokerFee", TradeMerge.BrokerFee);
		cv.put("BorrowStockFee", TradeMerge.BorrowStockFee);
		cv.put("Tax", TradeMerge.Tax);
		cv.put("Interest", TradeMerge.Interest);
		cv.put("RealizeCost", TradeMerge.RealizeCost);
		cv.put("SetupCost", TradeMerge.SetupCost);
		cv.put("RealizePL", TradeMerge.RealizePL);
		cv.put("BorrowAmount", TradeMerge.BorrowAmount);
		cv.put("Margin", TradeMerge.Margin);
		cv.put("Collateral", TradeMerge.Collateral);
		cv.put("PreTermRPL", TradeMerge.PreTermRPL);
		cv.put("LastUngetQnt", TradeMerge.LastUngetQnt);
		cv.put("NowUngetQnt", TradeMerge.NowUngetQnt);
		return cv;
	}
	
	/**
	 * Writes the whole merge to the row whose _IDX is RecIdx, then puts the passed object in place
	 * of the cached entry with that RecIdx. If no cached entry matches, only the row changes.
	 */
	public void UpdateOneMerge (STKM_TRADE_MERGE TradeMerge) {
		ContentValues cv = toContentValues(TradeMerge);
		String wString = "_IDX = " + TradeMerge.RecIdx;
		database.update("TradeMerges", cv, wString, null);
		for (int idx=0; idx < mTradeMerges.size(); idx++) {
			if (mTradeMerges.get(idx).RecIdx == TradeMerge.RecIdx) {	// The same!!
				mTradeMerges.set(idx, TradeMerge);
				return;
			}
		}
	}
	
	/**
	 * Inserts a full merge as a new row. Pass false for reLoadMergers when importing in bulk and
	 * reload once at the end. Until that reload, the cache does not contain the imported rows.
	 */
	public void ImportOneMerge(STKM_TRADE_MERGE TradeMerge, boolean reLoadMergers) {
		ContentValues cv = toContentValues(TradeMerge);
		database.insert("TradeMerges", null, cv);
		if (reLoadMergers)
			loadMerges();
	}
	
	/**
	 * Updates only the price column and the matching cached entry, leaving the other figures as
	 * they were.
	 */
	public void UpdateOneMergePrice (float price, int RecIdx) {
		ContentValues cv = new ContentValues();
		// Stored as text to keep the format that loadMerges parses with Float.valueOf.
		cv.put("MarketPrice", String.valueOf(price));
		String wString = "_IDX = " + RecIdx;
		database.update("TradeMerges", cv, wString, null);
		for (int idx=0; idx < mTradeMerges.size(); idx++) {
			if (mTradeMerges.get(idx).RecIdx == RecIdx) {	// The same!!
				mTradeMerges.get(idx).MarketPrice = price;
				return;
			}
		}
	}
	
	/**
	 * Linear search that returns the list position of the merge, not its RecIdx. The first match
	 * wins.
	 */
	public int CheckOneMerge (int AccountID, int StockSeq) {
		for (int idx=0; idx < mTradeMerges.size(); idx++) {
			if (AccountID == mTradeMerges.get(idx).AccountID && 
					StockSeq == mTradeMerges.get(idx).StockSeq)
				return idx;
		}
		return -1;
	}

	/**
	 * Removes every merge of the account together with its details. The cache is reloaded once at
	 * the end, so indexes stay stable while the loop runs.
	 */
	public void DeleteOneAccountMerges(int AccountID) {
		boolean found = false;
		
		for (int idx=0; idx < mTradeMerges.size(); idx++) {
			if (mTradeMerges.get(idx).AccountID == AccountID) {
				found = true;
				// Details go first, keyed by account and stock, because the merge row alone does
				// not hold them.
				DeleteRefDetail(mTradeMerges.get(idx));

				String sqlCmd = "delete from TradeMerges where _IDX = " + mTradeMerges.get(idx).RecIdx;
				database.execSQL(sqlCmd);
			}
		}
		// When the account has no merges, nothing is deleted and the cache is not reloaded.
		if (found)
			loadMerges();
	}
	
	/**
	 * idx is a list position. Positions at or past the end are ignored, and the cache is reloaded
	 * so that later positions shift down.
	 */
	public void DeleteOneMerge(int idx) {
		if (idx >= mTradeMerges.size())
			return;
		DeleteRefDetail(mTradeMerges.get(idx));

		String sqlCmd = "delete from TradeMerges where _IDX = " + mTradeMerges.get(idx).RecIdx;
		database.execSQL(sqlCmd);
		loadMerges();
	}
	
	/**
	 * Empties the detail store through mDetail as well as the merge table, then reloads to an
	 * empty cache.
	 */
	public void ClearAll() {
		mDetail.CleanAll();
		database.execSQL("delete from TradeMerges");
		loadMerges();
	}
	
	/**
	 * Deletes every detail of the merge's account and stock.
	 */
	public void DeleteRefDetail(STKM_TRADE_MERGE TradeMerge) {
		mDetail.DeleteDetailsBySeq(TradeMerge.AccountID, TradeMerge.StockSeq);
	}
	
	/**
	 * Computes a ratio for one account: (long market value + collateral + margin) / (short market
	 * value + borrowed amount) × 100. For example, 2 long at price 50 gives 2×50×1000 = 100000,
	 * and against a borrowed amount of 60000 the result is about 166.7. It returns 0 when the
	 * account has no merges, when the denominator is 1 or less, or when any merge lacks a price.
	 */
	public float GetMaintainRate(int AccountID) {
		long tBorrowAmount = 0, tMargin = 0, tCollateral = 0;
		boolean foundOne = false;
		float theRate = 0;
		int tNowMV = 0, tBorrowMV = 0 ;
		
		for (int idx=0; idx < mTradeMerges.size(); idx++) {
			if (mTradeMerges.get(idx).AccountID != AccountID)
				continue;
			
			tBorrowAmount += mTradeMerges.get(idx).BorrowAmount;
			tMargin += mTradeMerges.get(idx).Margin;
			tCollateral += mTradeMerges.get(idx).Collateral;
			// The live deal price is divided by 100 here. A zero or negative value falls back to
			// the stored MarketPrice.
			float price = getDealPrice(mTradeMerges.get(idx).StockSeq).DealPrice[0] / 100.0f;
			if (price <= 0)
				price = mTradeMerges.get(idx).MarketPrice;
			// One unpriced stock aborts the whole account's rate rather than leaving that stock
			// out.
			if (price <= 0)
				return 0;						// Cannot compute no base!!
			
			// Nowtime Market Value
			if (mTradeMerges.get(idx).NowLongQnt > 0) {
				// Market values are accumulated as ints after scaling the quantity by 1000.
				int tNowLongQnt = (int)(mTradeMerges.get(idx).NowLongQnt * price * 1000);
				tNowMV += tNowLongQnt;
			}

			// Borrow Market Value
			if (mTradeMerges.get(idx).NowShortQnt > 0) {
				int tShortQnt = (int)(price * mTradeMerges.get(idx).NowShortQnt * 1000);
				tBorrowMV += tShortQnt;
			}
			foundOne = true;
			// The rate is recomputed from running totals on every matching merge, so the value
			// kept is the one computed after the account's last merge.
			float borrowCount = tBorrowMV + tBorrowAmount;
			if (borrowCount > 1)
				theRate = ((tNowMV + tCollateral + tMargin) / borrowCount) * 100.0f;
			else
				theRate = 0;	// Clear Account!!
		}
		if (foundOne == false)	// No Content!!
			return 0;

		return theRate;
	}

	/**
	 * Rebuilds one merge from scratch. It clears the cached figures, loads the merge's details
	 * into mDetail and replays them in the order returned, then adds costs and fees and saves the
	 * merge. It returns false for an index out of range or a merge with no details, and in the
	 * second case the cleared figures are not saved. The cached merge object and the cached
	 * details are changed in place.
	 */
	public boolean ComputeOneMergeClear (int MergeIdx) {
		int RefDate;
		STKM_TRADE_MERGE TradeMerge = new STKM_TRADE_MERGE();
		STKM_TRADE_DETAIL TradeDetail = new STKM_TRADE_DETAIL();
		StkmMatch Match = new StkmMatch(context);
		Date today = Calendar.getInstance().getTime();
		// Builds today's date as the integer year×10000 + month×100 + day, the format compared
		// against detail dates below.
		int todayDate = (today.getYear() + 1900) * 10000 + (today.getMonth() + 1) * 100 + (today.getDate());
		
		if (MergeIdx >= mTradeMerges.size() || MergeIdx < 0)
			return false;

		// Takes the cached object itself, so ClearData and everything after it change the cache
		// entry directly.
		TradeMerge = mTradeMerges.get(MergeIdx);
		TradeMerge.ClearData();
		
		int records;
		records = mDetail.GetDetailsBySeq(TradeMerge.AccountID, TradeMerge.StockSeq);
		if (records <= 0) {
			return false;
		}
		Match.MatchListInit();
		RefDate = 0;
		for (int idx=0; idx < records; idx++) {
			TradeDetail = mDetail.mTradeDetails.get(idx);
			// Each detail is reset before the replay: status bit 1 is cleared, NetQnt goes back to
			// the full Qnt, and realized PL and interest are zeroed, so a repeated rebuild starts
			// from the same state.
			TradeDetail.Status &= 254;
			TradeDetail.NetQnt = TradeDetail.Qnt;
			TradeDetail.RealizePL = 0;
			TradeDetail.Interest = 0;
			// AdjustQnt runs each time the date changes, once before the first detail of each new
			// date.
			if (RefDate != TradeDetail.Date) {
				TradeMerge.AdjustQnt();
				RefDate = TradeDetail.Date;
			}
			switch (TradeDetail.StockType) {
				case 1:
				case 11:
				case 19:
				case 21:
					// Types 1, 11, 19 and 21 fold their quantity and price into LongCost as a
					// weighted average over all long side quantities held so far.
					TradeMerge.LongCost = 
							TradeMerge.GetWeightAverage(TradeMerge.NowCashQnt + TradeMerge.NowUngetQnt + TradeMerge.NowOddsQnt + TradeMerge.NowLongQnt,
										TradeMerge.LongCost, TradeDetail.NetQnt, TradeDetail.Price);
					// Type 21 adds to the cost and to NowUngetQnt but is not entered into the
					// match list.
					if (TradeDetail.StockType != 21) {
						Match.MatchListPut(TradeDetail);
					}
					switch (TradeDetail.StockType) {
					case 11:
						TradeMerge.NowCashQnt += (int)TradeDetail.NetQnt;
						break;
					case 1:
						// Whole lots go to cash quantity, the rest stays as odds
						double OddQnt = TradeDetail.NetQnt;
						OddQnt = OddQnt + 0.0005;
						// The 0.0005 nudge keeps a float just under a whole number from truncating
						// down. For example, NetQnt 2.5 with NowOddsQnt 0.25 gives CashQnt 2, and
						// odds (250 + 2500 − 2000) / 1000 = 0.75.
						int CashQnt = (int)(OddQnt);
						TradeMerge.NowCashQnt += CashQnt;
						TradeMerge.NowOddsQnt = 
								(((int)(TradeMerge.NowOddsQnt * 1000) + (int)(TradeDetail.NetQnt * 1000)) - (CashQnt * 1000)) / 1000f;
						break;
					case 19:
						TradeMerge.NowOddsQnt = 
								((int)(TradeMerge.NowOddsQnt * 1000) + (int)(TradeDetail.NetQnt * 1000)) / 1000f;
						break;
					case 21:
						TradeMerge.NowUngetQnt += TradeDetail.NetQnt;
						break;
					}
					break;
				case 3:
				case 5:
				case 7:
				case 9:
					// Types 3, 5, 7 and 9 settle against earlier open entries. settleMatches may
					// set status bit 1, and when it does, no quantity is taken off the position.
					Match.settleMatches(TradeDetail, TradeMerge, mDetail.mTradeDetails);
					// The matching bucket is reduced by the detail's full Qnt. Type 9 is reduced
					// in thousandths, like the odds arithmetic above.
					if ((TradeDetail.Status & 1) == 0) {
						switch (TradeDetail.StockType) {
							case 5:
								TradeMerge.NowLongQnt -= (int)TradeDetail.Qnt;
								break;
							case 3:
								TradeMerge.NowCashQnt -= (int)TradeDetail.Qnt;
								break;
							case 9:
								TradeMerge.NowOddsQnt = 
								((int)(TradeMerge.NowOddsQnt * 1000) - (int)(TradeDetail.Qnt * 1000)) / 1000f;
								break;
							case 7:
								TradeMerge.NowShortQnt -= (int)TradeDetail.Qnt;
								break;
						}
					}
					break;
				case 15:
					// Type 15 also updates LongCost, but only a positive NetQnt enters the match
					// list and adds to NowLongQnt.
					TradeMerge.LongCost = 
						TradeMerge.GetWeightAverage(TradeMerge.NowCashQnt + TradeMerge.NowLongQnt + TradeMerge.NowOddsQnt + TradeMerge.NowUngetQnt,
								TradeMerge.LongCost, TradeDetail.NetQnt, TradeDetail.Price);
					if (TradeDetail.NetQnt > 0) {
						Match.MatchListPut(TradeDetail);
						TradeMerge.NowLongQnt += (int)TradeDetail.NetQnt;
					}
					break;
				case 17:
					// After settling, the part of a type 17 detail that was not carried over (Qnt
					// − NetQnt) is taken off NowLongQnt, unless settling set status bit 1, in
					// which case the bit is cleared again.
					Match.settleMatches(TradeDetail, TradeMerge, mDetail.mTradeDetails);
					float UngetQnt = 0;
					if ((TradeDetail.Status & 1) == 0) {
						UngetQnt = TradeDetail.Qnt - TradeDetail.NetQnt;
						TradeMerge.NowLongQnt -= (int)UngetQnt;
					} else
						TradeDetail.Status &= 254;
					
					// ShortCost is a weighted average against the current NowShortQnt.
					TradeMerge.ShortCost = 
						TradeMerge.GetWeightAverage(TradeMerge.NowShortQnt, TradeMerge.ShortCost, TradeDetail.NetQnt, TradeDetail.Price);
					if (TradeDetail.NetQnt > 0) {
						// Qnt is lowered by UngetQnt only while the detail is entered into the
						// match list, then restored so that the stored detail keeps its full
						// quantity.
						TradeDetail.Qnt -= UngetQnt;
						Match.MatchListPut(TradeDetail);
						TradeDetail.Qnt += UngetQnt;
						TradeMerge.NowShortQnt += (int)TradeDetail.NetQnt;
					}
					break;
				case 30:
				case 32:
					// A type 30 or 32 detail with flag 0x20 is marked with status bit 1 and
					// skipped when the matcher holds no long (30) or short (32) quantity.
					if (((TradeDetail.StockType == 30 && Match.getLongQnt() == 0) ||
							(TradeDetail.StockType == 32 && Match.getShortQnt() == 0)) && 
									(TradeDetail.Status & 0x20) > 0) {
						TradeDetail.Status |= 1;
						break;
					}
					// With flag 0x20 set, the detail enters the match list with InterestDate
					// reset. Without the flag, interest up to InterestDate is charged at once as
					// negative realized PL.
					if ((TradeDetail.Status & 0x20) > 0) {
						TradeDetail.InterestDate = 0;
						Match.MatchListPut(TradeDetail);
					} else {
						TradeDetail.Interest = mDetail.GetMarginInterest(TradeDetail, TradeDetail.InterestDate);
						TradeDetail.RealizePL = -TradeDetail.Interest;	// RealizePL of DETAIL will NOT record the CHARGE of BROKERFEE!!
						TradeMerge.RealizePL -= TradeDetail.Interest;
						TradeMerge.Interest += TradeDetail.Interest;
					}
					break;
				case 120:
					// Types 120 and 121 carry an amount in Price that is added to (120) or taken
					// from (121) realized PL directly.
					TradeMerge.RealizePL += (int)TradeDetail.Price;
					TradeDetail.RealizePL = (int)TradeDetail.Price;
					break;
				case 121:
					TradeMerge.RealizePL -= (int)TradeDetail.Price;
					TradeDetail.RealizePL = (int)-TradeDetail.Price;
					break;
			}
			mDetail.mTradeDetails.set(idx, TradeDetail);
		}
		// A final AdjustQnt runs only when the last detail is dated before today.
		if (RefDate < todayDate) {
			TradeMerge.AdjustQnt();
		}
		// Fees are added after the replay, because they depend on the final NetQnt and LongCost
		// values.
		accumulateFees(TradeMerge);
		UpdateOneMerge(TradeMerge);
		return true;
	}

	/**
	 * Adds setup cost, borrow amount, margin, collateral and fees from the replayed details in
	 * mDetail to the merge. It works on copies, so the cached details are not changed, and it
	 * returns false when mDetail holds no details.
	 */
	private boolean accumulateFees (STKM_TRADE_MERGE TradeMerge) {
		int records;
		STKM_TRADE_DETAIL TradeDetail = new STKM_TRADE_DETAIL();
		STKM_TRADE_DETAIL fullDetail = new STKM_TRADE_DETAIL();
		records = mDetail.mTradeDetails.size();
		if (records <= 0) {
			return false;
		}
		for (int idx=0; idx < records; idx++) {
			// fullDetail keeps the full quantity, while TradeDetail is cut down to NetQnt for the
			// cost of the open part.
			TradeDetail.Copy(mDetail.mTradeDetails.get(idx));
			fullDetail.Copy(TradeDetail);
			// Only details with an open remainder, and types 30 and 32, add setup cost and
			// RealizeCost.
			if (TradeDetail.NetQnt > 0.0005 || 
					TradeDetail.StockType == 30 ||
					TradeDetail.StockType == 32) {
				TradeDetail.Qnt = TradeDetail.NetQnt;
				switch (TradeDetail.StockType) {
					case 1:
					case 11:
						// The long side uses the merge's average LongCost, not the detail's own
						// price. For example, NetQnt 2 at LongCost 50 adds 2×1000×50 = 100000.
						TradeMerge.SetupCost += (int)(TradeDetail.NetQnt * 1000 * TradeMerge.LongCost);
						break;
					case 19:
						TradeMerge.SetupCost += (int)(TradeDetail.NetQnt * 1000 * TradeMerge.LongCost);
						break;
					case 21:
						TradeMerge.SetupCost += (int)(TradeDetail.NetQnt * 1000 * TradeMerge.LongCost);
						break;
					case 15:
						// For type 15, the required margin amount is taken off the setup cost and
						// added to BorrowAmount.
						long borrowAmount = mDetail.GetRequiredMargin(TradeDetail);
						TradeMerge.SetupCost += (int)(TradeDetail.NetQnt * 1000 * TradeDetail.Price - borrowAmount);
						TradeMerge.BorrowAmount += borrowAmount;
						break;
					case 17:
						long margin = mDetail.GetRequiredMargin(TradeDetail);
						TradeMerge.SetupCost += margin;
						TradeMerge.Margin += margin;
						TradeMerge.Collateral += mDetail.GetCollateral(TradeDetail);
						break;
					case 30:
					case 32:
						// For types 30 and 32, the deposit lowers the setup cost and goes to
						// BorrowAmount for type 30 or to Margin for type 32.
						long depositAmount = mDetail.GetRequiredMargin(TradeDetail);
						TradeMerge.SetupCost -= depositAmount;
						if (TradeDetail.StockType == 30)
							TradeMerge.BorrowAmount += depositAmount;
						else
							TradeMerge.Margin += depositAmount;
						break;
				}
				// These fees are worked out on the open quantity only, and their sum goes to
				// RealizeCost, which GetUnrealizePL subtracts later.
				long BrokerTax = mDetail.GetBrokerFee(TradeDetail);
				long BorrowStockTax = mDetail.GetStockBorrowFee(TradeDetail);
				long TaxFee = mDetail.GetTransTaxFee(TradeDetail);
				TradeMerge.RealizeCost += BrokerTax + BorrowStockTax + TaxFee;
			}
			// Fees of the whole detail, matched part included
			TradeMerge.BrokerFee += mDetail.GetBrokerFee(fullDetail);
			TradeMerge.BorrowStockFee += mDetail.GetStockBorrowFee(fullDetail);
			TradeMerge.Tax += mDetail.GetTransTaxFee(fullDetail);
		}
		return true;
	}
	/**
	 * Computes price PL on the open long and short quantities, scaled by 1000 and rounded half up.
	 * For example, 2 long at 55 against a cost of 50 gives floor(10×1000 + 0.5) = 10000. A price
	 * of 0 falls back to the stored MarketPrice, and the result is 0 when no price above 0.0005 is
	 * available.
	 */
	public long GetGrossPL(float MarketPrice, STKM_TRADE_MERGE TradeMerge) {
		long theResult = 0;
		if (MarketPrice == 0)
			MarketPrice = TradeMerge.MarketPrice;
		
		if (MarketPrice > 0.0005) {
			theResult = (long) Math.floor((((TradeMerge.GetLongQnt() * (MarketPrice - TradeMerge.LongCost)) +
				(TradeMerge.NowShortQnt * (TradeMerge.ShortCost - MarketPrice))) * 1000) + 0.5);
		}
		return theResult;
	}

	/**
	 * Computes (unrealized PL − unrealized interest) / SetupCost. It returns 0 when SetupCost is
	 * 0, which keeps the division from running with a zero divisor.
	 */
	public float GetReturnRate(float MarketPrice, STKM_TRADE_MERGE TradeMerge) {
		if (TradeMerge.SetupCost == 0)
			return 0;
		return (float)(GetUnrealizePL(MarketPrice, TradeMerge) - 
				(int)GetUnrealizeInterest(TradeMerge)) / (float)TradeMerge.SetupCost;
	}

	/**
	 * Estimates the fees to close the position now. It builds a type 3 detail dated today at the
	 * given or stored price, with status bit 16 or 8 set by the stock's market. The broker fee is
	 * charged on long plus short quantity and the transaction tax on long quantity only. It
	 * returns 0 for a stock flagged with StockDel 1.
	 */
	public long GetCloseFee(float MarketPrice, STKM_TRADE_MERGE TradeMerge) {
		STKM_TRADE_DETAIL CloseDetail = new STKM_TRADE_DETAIL();
		// A temporary detail helper is used so that mDetail's cache is left untouched. It is
		// closed on both return paths.
		StkmTradeDetails TradeDetail = new StkmTradeDetails(context);
		STOCK_NAME_INFO StockInfo = new STOCK_NAME_INFO();
		Date today = Calendar.getInstance().getTime();
		CloseDetail.AccountID = TradeMerge.AccountID;
		CloseDetail.Qnt = TradeMerge.GetLongQnt() + TradeMerge.NowShortQnt;
		CloseDetail.StockType = 3;
		CloseDetail.StockSeq = TradeMerge.StockSeq;
		CloseDetail.Date = (today.getYear() + 1900) * 10000 + (today.getMonth() + 1) * 100 + (today.getDate());
		CloseDetail.Price = MarketPrice;
		CloseDetail.Status = 0;
		if (CloseDetail.Price == 0)
			CloseDetail.Price = TradeMerge.MarketPrice;
		StockInfo.ServiceID = 1;
		StockInfo.StockSeq = CloseDetail.StockSeq;
		RTStockNameInfo.GetStockNameInfo(StockInfo);
		if (StockInfo.StockName.StockDel == 1) {	// Delete Stock, Skip Close Compute!!
			TradeDetail.Close();
			return 0;
		}
		// Market 2 sets bit 8. Market 1 and any other market set bit 16.
		switch (StockInfo.StockName.StockMarket) {
		case 1:
			CloseDetail.Status |= 16;
			break;
		case 2:
			CloseDetail.Status |= 8;
			break;
		default:
			CloseDetail.Status |= 16;
			break;
		}
		long tWeight = TradeDetail.GetBrokerFee(CloseDetail);
		CloseDetail.Qnt = TradeMerge.GetLongQnt();	// May be Zero for SHORT SELL KANG CAN
		// Qnt is switched to the long quantity before the tax is computed, so short quantity is
		// charged the broker fee only.
		tWeight += TradeDetail.GetTransTaxFee(CloseDetail);
		TradeDetail.Close();
		return tWeight;
	}

	/**
	 * Computes gross PL minus estimated closing fees minus the RealizeCost already booked. It
	 * returns 0 when there is no usable price, although the closing fee is still computed first.
	 */
	public long GetUnrealizePL(float MarketPrice, STKM_TRADE_MERGE TradeMerge) {
		if (MarketPrice == 0)
			MarketPrice = TradeMerge.MarketPrice;
		
		long stockClosePrice = GetCloseFee(MarketPrice, TradeMerge);
		long theGrossPL = GetGrossPL(MarketPrice, TradeMerge);
		if (MarketPrice > 0.0005)
			return theGrossPL - stockClosePrice - TradeMerge.RealizeCost;
		else 
			return 0;
	}
	
	/**
	 * Sums margin interest up to today for every detail now in mDetail: types 15 and 17 with an
	 * open remainder, and types 30 and 32 with flag 0x20. The merge argument does not filter the
	 * details, so mDetail must already hold this merge's details.
	 */
	public long GetUnrealizeInterest(STKM_TRADE_MERGE TradeMerge) {
		STKM_TRADE_DETAIL TradeDetail = new STKM_TRADE_DETAIL();
		Date today = Calendar.getInstance().getTime();
		int todayDate = (today.getYear() + 1900) * 10000 + (today.getMonth() + 1) * 100 + (today.getDate());
		int records;
		
		long addupInterest = 0;
		records = mDetail.mTradeDetails.size();
		if (records <= 0) {
			return 0;
		}
		for (int idx=0; idx < records; idx++) {
			TradeDetail.Copy(mDetail.mTradeDetails.get(idx));
			if (!(((TradeDetail.StockType == 15 ||
							TradeDetail.StockType == 17) &&
							TradeDetail.NetQnt > 0.0005) || 
					((TradeDetail.StockType == 30 ||
							TradeDetail.StockType == 32) &&
							(TradeDetail.Status & 0x20) > 0))) 
				continue;
			// This overwrites Qnt in a copy, not in the cached detail itself.
			TradeDetail.Qnt = TradeDetail.NetQnt;
			// Interest is computed on NetQnt through the overwritten quantity, with today's
			// integer date as the end.
			long tWeight = mDetail.GetMarginInterest(TradeDetail, todayDate);
			addupInterest += tWeight;
		}
		return addupInterest;
	}
	
	/**
	 * Adds the interest still accruing to the interest already booked on the merge.
	 */
	public long GetEstimateInterest(STKM_TRADE_MERGE TradeMerge) {
		return GetUnrealizeInterest(TradeMerge) + TradeMerge.Interest;
	}

	/**
	 * Computes unrealized PL after accruing interest, plus the realized PL the merge reports
	 * through GetNowRealizePL.
	 */
	public long GetNetPL(float MarketPrice, STKM_TRADE_MERGE TradeMerge) {
		long grossPL = GetUnrealizePL(MarketPrice, TradeMerge) - GetUnrealizeInterest(TradeMerge) 
						+ TradeMerge.GetNowRealizePL();
		return grossPL;
	}

	/**
	 * Variant for callers that already hold an unrealized PL figure, so the close fee and interest
	 * are not recomputed.
	 */
	public long GetNetPL(long UnRealizePL, STKM_TRADE_MERGE TradeMerge) {
		long grossPL = UnRealizePL + TradeMerge.GetNowRealizePL();
		return grossPL;
	}

	/**
	 * Refreshes prices, rebuilds every merge and returns total unrealized PL divided by total
	 * setup cost. Merges with no details are skipped, and the result is 0 when the setup total is
	 * 0.
	 */
	public float GetTotalReturnRate() {
		int SetupCost = 0, UnrealizePL = 0;
		STKM_TRADE_MERGE TradeMerge = new STKM_TRADE_MERGE();
		
		GetRefDealPrice();
		
		for (int idx=0; idx < mTradeMerges.size(); idx++) {
			if (ComputeOneMergeClear(idx)) {
				TradeMerge = mTradeMerges.get(idx);
				UnrealizePL += GetUnrealizePL(getDealPrice(TradeMerge.StockSeq).DealPrice[0] / 100, TradeMerge);
				SetupCost += TradeMerge.SetupCost;
			}
		}
		if (SetupCost != 0)
			return (float) UnrealizePL / SetupCost;
		else
			return 0;
	}
	/**
	 * Fills accountSettle with today's figures for one account. It returns false when the account
	 * has no details. Each merge of the account is rebuilt first, and the replayed detail state is
	 * copied into accountDetails by RecIdx. Each open detail is then valued against the reference
	 * price and deal price, which are divided by 100. The sums go into dayTradeProfit, netProfit
	 * and marketPrice.
	 */
	public boolean GetAccountSettle(STKM_ACCOUNT_SETTLE accountSettle, int TodayDate) {
		STKM_TRADE_DETAIL TradeDetail = new STKM_TRADE_DETAIL();
		STKM_TRADE_DETAIL fullDetail = new STKM_TRADE_DETAIL();
		
		accountDetails.GetDetailsByAccount(accountSettle.accountID);
		if (accountDetails.mTradeDetails.size() == 0)
			return false;
		for (int idx = 0; idx < mTradeMerges.size(); idx++) {
			if (mTradeMerges.get(idx).AccountID == accountSettle.accountID) {
				// Each rebuild replaces mDetail with that merge's details, so the copy must run
				// right after it, before the next merge is rebuilt.
				ComputeOneMergeClear(idx);	// Make sure the QntStatus is Correct
				for (int idxDtl=0; idxDtl < mDetail.mTradeDetails.size(); idxDtl++) {
					for (int idx2 = 0; idx2 < accountDetails.mTradeDetails.size(); idx2++) {
						if (accountDetails.mTradeDetails.get(idx2).RecIdx == mDetail.mTradeDetails.get(idxDtl).RecIdx) {
							accountDetails.mTradeDetails.get(idx2).Copy(mDetail.mTradeDetails.get(idxDtl));
							break;
						}
					}
				}				
			}
		}
		// The price refresh happens after the rebuilds and before the loop reads the prices.
		if (GetRefDealPrice() == false) {
			return false;
		}
		accountSettle.dayTradeProfit = 0;
		accountSettle.netProfit = 0;
		accountSettle.marketPrice =  0;
		for (int idx = 0; idx < accountDetails.mTradeDetails.size(); idx++) {
			double dayTradeProfit = 0;
			double netProfit = 0;
			float priceMarket = 0;
			TradeDetail = accountDetails.mTradeDetails.get(idx);
			// Details marked with status bit 1 by the replay, and stocks without both prices, add
			// nothing.
			if ((TradeDetail.Status & 1) > 0)
				continue;
			STOCK_DEAL_PRICE stockPrice = getDealPrice(TradeDetail.StockSeq);
			float refPrice = stockPrice.RefPrice[0];
			float dealPrice = stockPrice.DealPrice[0];
			if (refPrice <= 0 || dealPrice <= 0)
				continue;
			refPrice /= 100.0f;
			dealPrice /= 100.0f;
			if (TradeDetail.Date == TodayDate) {
				switch (TradeDetail.StockType) {
					case 3:
					case 5:
					case 9:
						netProfit = (double)TradeDetail.Qnt * (TradeDetail.Price - refPrice) * 1000;
						break;
					case 7:
						netProfit = (double)TradeDetail.Qnt * (refPrice - TradeDetail.Price) * 1000;
						break;
					case 11:
					case 15:
					case 19:
						// A detail dated TodayDate is split into a closed part at the reference
						// price and an open part at the deal price. For example, type 11 with Qnt
						// 2, NetQnt 1.5, price 51, ref 50 and deal 52 gives a day part of
						// 0.5×(50−51)×1000 = −500 and a net of 1.5×1×1000 − 500 = 1000.
						dayTradeProfit = (double)(TradeDetail.Qnt - TradeDetail.NetQnt) * (refPrice - TradeDetail.Price) * 1000;
						netProfit = (double)TradeDetail.NetQnt * (dealPrice - TradeDetail.Price) * 1000 + dayTradeProfit;
						break;
					case 17:
						dayTradeProfit = (double)(TradeDetail.Qnt - TradeDetail.NetQnt) * (TradeDetail.Price - refPrice) * 1000;
						netProfit = dayTradeProfit + (double)TradeDetail.NetQnt * (TradeDetail.Price - dealPrice) * 1000;
						break;
				}
			} else {	// History Price
				switch (TradeDetail.StockType) {
					case 11:
					case 15:
					case 19:
						netProfit = (double)TradeDetail.NetQnt * (dealPrice - refPrice) * 1000;
						break;
					case 17:
						netProfit = (double)TradeDetail.NetQnt * (refPrice - dealPrice) * 1000;
						break;
				}
			}
			// Types 1 and 21 always use the move from the reference price to the deal price on
			// NetQnt, whatever the date.
			if (TradeDetail.StockType == 1 || 
					TradeDetail.StockType == 21)
				netProfit = (double)TradeDetail.NetQnt * (dealPrice - refPrice) * 1000;
			// Fees for the part of a type 15 or 17 detail closed today are charged against the day
			// trade profit only.
			if ((TradeDetail.StockType == 15 || 
						TradeDetail.StockType == 17) && 
						TradeDetail.Date == TodayDate) {
				fullDetail.Copy(TradeDetail);
				fullDetail.Qnt = TradeDetail.Qnt - TradeDetail.NetQnt;
				long BrokerTax = mDetail.GetBrokerFee(fullDetail);
				long BorrowStockTax = mDetail.GetStockBorrowFee(fullDetail);
				long TaxFee = mDetail.GetTransTaxFee(fullDetail);
				dayTradeProfit = dayTradeProfit - BrokerTax - BorrowStockTax - TaxFee;
			}
			// The market value per type is: long holdings at the deal price, type 15 less its
			// margin, type 17 as its price gain plus margin, and types 30 and 32 as Price only
			// while InterestDate is 0.
			switch (TradeDetail.StockType) {
				case 1:
				case 11:
				case 19:
				case 21:
					priceMarket = (float)((double)TradeDetail.NetQnt * dealPrice * 1000);
					break;
				case 15:
					priceMarket = TradeDetail.NetQnt * dealPrice * 1000f - mDetail.GetRequiredMargin(TradeDetail);
					break;
				case 17:
					priceMarket = (TradeDetail.Price - dealPrice) * TradeDetail.NetQnt * 1000f + mDetail.GetRequiredMargin(TradeDetail);
					break;
				case 30:
				case 32:
					if (TradeDetail.InterestDate == 0)
						priceMarket = TradeDetail.Price;
					else
						priceMarket = 0;
					break;
				default:
					priceMarket = 0;
					break;
			}
			accountSettle.dayTradeProfit += dayTradeProfit;
			accountSettle.netProfit += netProfit;
			accountSettle.marketPrice += priceMarket;
		}
		// Rounds to 3 decimals, half up, through BigDecimal built from the decimal string, so the
		// rounding starts from the printed value of the double.
		BigDecimal bigTotalProfit = new BigDecimal(Double.toString(accountSettle.netProfit));
		accountSettle.netProfit = bigTotalProfit.setScale(3,BigDecimal.ROUND_HALF_UP ).doubleValue();
		return true;
	}

	/**
	 * Replays matching for one merge up to DelDate and unwinds each match found. It moves realized
	 * PL into PreTermRPL, cuts matched quantities and deletes details that fall below 0.001. A
	 * DelDate of 0 does nothing. MergeIdx is a list position and is rebuilt first, so replay flags
	 * are current.
	 */
	public void DeleteMatchByDate(int MergeIdx, int DelDate) {
		STKM_TRADE_MERGE TradeMerge = new STKM_TRADE_MERGE();
		STKM_TRADE_DETAIL TradeDetail = new STKM_TRADE_DETAIL();
		STKM_TRADE_DETAIL RefDetail = new STKM_TRADE_DETAIL();
		StkmMatch Match = new StkmMatch(context);
		STKM_MATCH MatchRec = new STKM_MATCH();
		int records;
		
		if (DelDate == 0)
			return;
		
		ComputeOneMergeClear(MergeIdx);
		TradeMerge = mTradeMerges.get(MergeIdx);
		
		records = mDetail.GetDetailsBySeq(TradeMerge.AccountID, TradeMerge.StockSeq);
		if (records <= 0) {
			return;
		}

		Match.MatchListInit();
		// Details with status bit 1 are skipped. The loop stops at the first detail dated after
		// DelDate, so later details are left untouched.
		for (int idx=0; idx < records; idx++) {
			TradeDetail = mDetail.mTradeDetails.get(idx);
			if ((TradeDetail.Status & 1) > 0)
				continue;
			if (DelDate != 0 && TradeDetail.Date > DelDate)
				break;
			switch (TradeDetail.StockType) {
				case 1:
				case 11:
				case 19:
				case 30:
				case 32:
					Match.MatchListPut(TradeDetail);
					break;
				case 3:
				case 5:
				case 7:
				case 9:
					Match.MatchListGet(TradeDetail, 0);
					break;
				// For types 15 and 17, the matched amount is taken out, any remainder of at least
				// 0.001 goes back into the list as a new open entry, and Qnt is restored. For
				// example, Qnt 3 with 1000 matched enters 2 and keeps 3.
				case 15:
				case 17:
					Match.MatchListGet(TradeDetail, 0);
					float tTotalMatched = StkmMatch.gMachedQnt / 1000.0f;
					TradeDetail.Qnt -= tTotalMatched;
					if (TradeDetail.Qnt >= 0.001) {
						Match.MatchListPut(TradeDetail);
					}
					TradeDetail.Qnt += tTotalMatched;
					break;
			}
			// The match results are StkmMatch's static fields gRecMached and gMachedQnt, which
			// hold quantities in thousandths and are read right after the match calls.
			if (StkmMatch.gRecMached.size() == 0 || TradeDetail.Date > DelDate)
				continue;
			
			float tTotalMatch = StkmMatch.gMachedQnt / 1000.0f;
			RefDetail.NetQnt -= tTotalMatch;
			TradeDetail.Qnt -= tTotalMatch;
			TradeMerge.PreTermRPL += TradeDetail.RealizePL;
			TradeMerge.RealizePL -= TradeDetail.RealizePL;
			TradeDetail.RealizePL = 0;
			if (TradeDetail.Qnt >= 0.001)
				mDetail.UpdateOneDetail(TradeDetail, TradeDetail.RecIdx);
			else
				mDetail.DeleteOneDetail(TradeDetail.RecIdx);
			
			for (int idx2=0; idx2 < StkmMatch.gRecMached.size(); idx2++) {
				MatchRec = StkmMatch.gRecMached.get(idx2);
				TradeDetail.RecIdx = MatchRec.RecIdx;
				mDetail.GetOneDetail(TradeDetail);
				long tMatchRPL;
				// Each matched counterpart gives up a share of its realized PL: RealizePL ×
				// matched / (Qnt − NetQnt). For example, 3000 with 1 matched out of 3 closed moves
				// 1000. For types 30 and 32 the whole amount moves.
				float fMatchQnt = (float)MatchRec.Qnt / 1000.0f;
				if (TradeDetail.StockType == 30 ||
						TradeDetail.StockType == 32)
					tMatchRPL = TradeDetail.RealizePL;
				else
					tMatchRPL = (int)(TradeDetail.RealizePL * fMatchQnt / (TradeDetail.Qnt - TradeDetail.NetQnt));
				TradeDetail.Qnt -= fMatchQnt;
				// A counterpart left with at least 0.001 is updated. Otherwise all its realized PL
				// moves and the row is deleted.
				if (TradeDetail.Qnt >= 0.001) {
					TradeMerge.PreTermRPL += tMatchRPL;
					TradeDetail.RealizePL -= tMatchRPL;
					TradeMerge.RealizePL -= tMatchRPL;	// Rollback!!
					mDetail.UpdateOneDetail(TradeDetail, MatchRec.RecIdx);
				} else {
					TradeMerge.PreTermRPL += TradeDetail.RealizePL;
					TradeMerge.RealizePL -= TradeDetail.RealizePL;	// Rollback!!
					DeleteDetailAdjMergePL(TradeDetail, false);
				}
			}
		}
		UpdateOneMerge(TradeMerge);
	}
	
	/**
	 * Unwinds the matches of one detail before it is deleted. It replays mDetail's current details
	 * for the same stock, so mDetail must hold that merge's details. If the replay reaches the
	 * detail itself, every match it made is reversed. If an earlier detail matched against it,
	 * both quantities are reduced, until its NetQnt drops below 0.001.
	 */
	public void DeleteMatchDetail(STKM_TRADE_DETAIL RefDetail) {
		STKM_TRADE_MERGE TradeMerge = new STKM_TRADE_MERGE();
		STKM_TRADE_DETAIL TradeDetail = new STKM_TRADE_DETAIL();
		StkmMatch Match = new StkmMatch(context);
		STKM_MATCH MatchRec = new STKM_MATCH();
		int records;
		
		// NetQnt starts at the full Qnt and is lowered as matches are found. The stop conditions
		// below compare against it.
		RefDetail.NetQnt = RefDetail.Qnt;
		
		if (mTradeMerges.size() <= 0)
			return;
		
		int mergeIdx;
		for (mergeIdx = 0; mergeIdx < mTradeMerges.size(); mergeIdx++) {
			TradeMerge = mTradeMerges.get(mergeIdx);
			if (RefDetail.AccountID == TradeMerge.AccountID && RefDetail.StockSeq == TradeMerge.StockSeq)
				break;
		}
		if (mergeIdx >= mTradeMerges.size()) 
			return;
		
		// When no merge has this account and stock, nothing changes and no merge is written.
		records = mDetail.mTradeDetails.size();
		if (records <= 0)
			return;

		Match.MatchListInit();
		for (int idx=0; idx < records; idx++) {
			TradeDetail = mDetail.mTradeDetails.get(idx);
			if ((TradeDetail.Status & 1) > 0)
				continue;
			if (TradeDetail.StockSeq != RefDetail.StockSeq)
				continue;

			switch (TradeDetail.StockType) {
				case 1:
				case 11:
				case 19:
				case 30:
				case 32:
					Match.MatchListPut(TradeDetail);
					break;
				case 3:
				case 5:
				case 7:
				case 9:
					Match.MatchListGet(TradeDetail, 0);
					break;
				case 15:
				case 17:
					Match.MatchListGet(TradeDetail, 0);
					float tTotalMatched = StkmMatch.gMachedQnt / 1000.0f;
					TradeDetail.Qnt -= tTotalMatched;
					if (TradeDetail.Qnt >= 0.001) {
						Match.MatchListPut(TradeDetail);
					}
					TradeDetail.Qnt += tTotalMatched;
					break;
			}
			if (StkmMatch.gRecMached.size() == 0)
				continue;
			
			// This is the target detail: its matched quantity and realized PL are reversed, and
			// then each counterpart is reduced as in DeleteMatchByDate. The outer loop ends after
			// this.
			if (TradeDetail.RecIdx == RefDetail.RecIdx) {
				float tTotalMatch = StkmMatch.gMachedQnt / 1000.0f;
				RefDetail.NetQnt -= tTotalMatch;
				TradeDetail.Qnt -= tTotalMatch;
				TradeMerge.PreTermRPL += TradeDetail.RealizePL;
				TradeMerge.RealizePL -= TradeDetail.RealizePL;		// Rollback!!
				TradeDetail.RealizePL = 0;
				if (TradeDetail.Qnt >= 0.001)
					mDetail.UpdateOneDetail(TradeDetail, TradeDetail.RecIdx);
				else
					mDetail.DeleteOneDetail(TradeDetail.RecIdx);
				for (int idx2=0; idx2 < StkmMatch.gRecMached.size(); idx2++) {
					MatchRec = StkmMatch.gRecMached.get(idx2);
					TradeDetail.RecIdx = MatchRec.RecIdx;
					mDetail.GetOneDetail(TradeDetail);
					long tMatchRPL = 0;
					float fMatchQnt = (float)MatchRec.Qnt / 1000.0f;
					if (TradeDetail.StockType == 30 ||
							TradeDetail.StockType == 32)
						tMatchRPL = TradeDetail.RealizePL;
					else
						tMatchRPL = (int)(TradeDetail.RealizePL * fMatchQnt / (TradeDetail.Qnt - TradeDetail.NetQnt));
					TradeDetail.Qnt -= fMatchQnt;
					if (TradeDetail.Qnt >= 0.001) {
						TradeMerge.PreTermRPL += tMatchRPL;
						TradeDetail.RealizePL -= tMatchRPL;
						TradeMerge.RealizePL -= tMatchRPL;	// Rollback!!
						mDetail.UpdateOneDetail(TradeDetail, TradeDetail.RecIdx);
					} else {
						TradeMerge.PreTermRPL += TradeDetail.RealizePL;
						TradeMerge.RealizePL -= TradeDetail.RealizePL;	// Rollback!!
						DeleteDetailAdjMergePL(TradeDetail, false);
					}
				}
				break;
			} else {
				// Another detail matched against the target: only the match records that point at
				// the target are reversed.
				for (int idx2=0; idx2 < StkmMatch.gRecMached.size(); idx2++) {
					MatchRec = StkmMatch.gRecMached.get(idx2);
					if (MatchRec.RecIdx != RefDetail.RecIdx)
						continue;
					float tTotalMatch = MatchRec.Qnt / 1000.0f;
					RefDetail.NetQnt -= tTotalMatch;
					TradeDetail.Qnt -= tTotalMatch;
					// When the matching detail is used up, it is deleted with its PL moved. For
					// types 5 and 7, the merge is saved first, and then match records left at zero
					// quantity are loaded and deleted the same way.
					if (TradeDetail.Qnt < 0.001) {
						DeleteDetailAdjMergePL(TradeDetail, true);
						if (TradeDetail.StockType == 5 ||
								TradeDetail.StockType == 7) {
							UpdateOneMerge(TradeMerge);
							for (int idx3=0; idx3 < StkmMatch.gRecMached.size(); idx3++) {	// Adjust Merge!!!
								if (StkmMatch.gRecMached.get(idx3).Qnt != 0)
									continue;
								STKM_TRADE_DETAIL AdjDetail = new STKM_TRADE_DETAIL();
								AdjDetail.RecIdx = StkmMatch.gRecMached.get(idx3).RecIdx;
								mDetail.GetOneDetail(AdjDetail);
								DeleteDetailAdjMergePL(AdjDetail, true);
							}
						}
					} else {
						long tMatchRPL = 0;
						// A partial match moves the matched share of the other detail's realized
						// PL into PreTermRPL.
						tMatchRPL = (int)(TradeDetail.RealizePL * tTotalMatch / (TradeDetail.Qnt - TradeDetail.NetQnt));
						TradeMerge.PreTermRPL += tMatchRPL;
						TradeDetail.RealizePL -= tMatchRPL;
						TradeMerge.RealizePL -= tMatchRPL;	// Rollback!!
						mDetail.UpdateOneDetail(TradeDetail, TradeDetail.RecIdx);
					}
					// Once the target has no quantity left, it is deleted with its PL moved, and
					// the search stops.
					if (RefDetail.NetQnt < 0.001) {
						DeleteDetailAdjMergePL(RefDetail, true);
						break;
					}
				}
				if (RefDetail.NetQnt < 0.001)
					break;
			}
		}
		UpdateOneMerge(TradeMerge);
	}
	
	/**
	 * Deletes a detail row. With AdjByMatch set, the detail's realized PL is first moved into
	 * PreTermRPL on its merge, and that merge is saved, if the merge is cached.
	 */
	public void DeleteDetailAdjMergePL(STKM_TRADE_DETAIL TradeDetail, boolean AdjByMatch) {
		int MergeIdx;
		if (AdjByMatch == false)
			mDetail.DeleteOneDetail(TradeDetail.RecIdx);
		else {	// AdjByMatch!!!
			MergeIdx = CheckOneMerge(TradeDetail.AccountID, TradeDetail.StockSeq);
			if (MergeIdx != -1 && MergeIdx < mTradeMerges.size()) {
				mTradeMerges.get(MergeIdx).PreTermRPL += TradeDetail.RealizePL;
				mTradeMerges.get(MergeIdx).RealizePL -= TradeDetail.RealizePL;
				UpdateOneMerge(mTradeMerges.get(MergeIdx));
			}
			mDetail.DeleteOneDetail(TradeDetail.RecIdx);
		}
	}
	/**
	 * Chooses how to delete an existing detail. A plain delete is used for details already flagged
	 * with status bit 1, details with an open remainder, types 30 and 32 with InterestDate 0, and
	 * type 21. Any other detail has its realized PL moved first (types 120, 121, 30 and 32) or its
	 * matches unwound.
	 */
	public void DeleteDetailForExist(STKM_TRADE_DETAIL TradeDetail, boolean SkipMatch) {
		boolean simpleDelete;
		simpleDelete = (TradeDetail.Status & 1) > 0 || 
				TradeDetail.NetQnt > 0.0005 || 
				((TradeDetail.StockType == 30 || 
					TradeDetail.StockType == 32) &&
								TradeDetail.InterestDate == 0) ||
							TradeDetail.StockType == 21;
		// With SkipMatch false, every detail takes the plain delete path.
		if (!SkipMatch)
			simpleDelete = true;

		if (simpleDelete) {
			DeleteDetailAdjMergePL(TradeDetail, false);
		} else {	// Match Clean Required! 
			if (TradeDetail.StockType == 120 ||
					TradeDetail.StockType == 121 ||
							TradeDetail.StockType == 30 || 
							TradeDetail.StockType == 32) {
				DeleteDetailAdjMergePL(TradeDetail, true);
			} else {	// Cancel MATCH First!
				DeleteMatchDetail(TradeDetail);
			}
		}
	}


	/**
	 * Requests prices for each distinct stock in the cache, in batches of 63 per call to
	 * GetStockDealPrice, with ReqFlag set. For example, 130 distinct stocks give calls of 63, 63
	 * and 4. The shown code always returns true.
	 */
	public boolean GetRefDealPrice() {
		STOCK_DEAL_PRICE DealPrice = new STOCK_DEAL_PRICE();
		ArrayList<Integer> StkDups = new ArrayList<Integer>();
		DealPrice.ServiceID = 1;
		DealPrice.ReqFlag = true;
		int HashCount = 0;
		for (int idx=0; idx < mTradeMerges.size(); idx++) {
			int tSequence = mTradeMerges.get(idx).StockSeq;
			// A stock held under several accounts is requested only once.
			if (StkDups.indexOf(tSequence) >= 0)
				continue;
			
			StkDups.add(tSequence);
			// The full batch is sent before the 64th stock is added, and the request object is
			// then reused from index 0.
			if (HashCount >= 63) {
				DealPrice.Count = 63;
				RTStockDataInfo.GetStockDealPrice(DealPrice);
				HashCount = 0;
			}
			DealPrice.StkSeq[HashCount++] = tSequence;
		}
		if (HashCount != 0) {
			DealPrice.Count = (short) HashCount;
			RTStockDataInfo.GetStockDealPrice(DealPrice);
		}
		return true;
	}

	/**
	 * Reads the price of one stock through a single-item request with ReqFlag false. Callers use
	 * DealPrice[0] and RefPrice[0] divided by 100.
	 */
	private STOCK_DEAL_PRICE getDealPrice (int Seq) {
		STOCK_DEAL_PRICE DealPrice = new STOCK_DEAL_PRICE();
		DealPrice.ServiceID = 1;
		DealPrice.ReqFlag = false;
		DealPrice.Count = 1;
		DealPrice.StkSeq[0] = Seq;
		RTStockDataInfo.GetStockDealPrice(DealPrice);
		return DealPrice;
	}

}
