/*
 * Keeps in-memory, per-stock quote snapshots, minute bars and trade ticks for one market, with a
 * per-market database helper behind them. The constructor's marketType picks that helper: 9 and 10
 * use dbA, 3 and 11 use dbB, 4 and 12 use dbC, and any other type has none. Three index arrays map
 * an internal ID (0 to 32767) to a slot in small fixed ring buffers. The Check* methods resolve or
 * allocate those slots, writing an evicted entry to the helper and loading the new one from it.
 * Set* methods apply feed replies to the slots, and Get* methods copy slot contents into caller
 * structures, turning minute counts into market-local minutes through GetTimeGMT. OpenDB and
 * CloseDB bracket the helper's life, and CloseDB flushes every buffer before closing.
 */
package com.syronex.kernel.intlstockservicedata;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class IntlStockData {
	
	/**
	 * Slot count of the quote-snapshot ring; the 65th distinct stock looked up evicts the oldest
	 * slot in cursor order.
	 */
	public static final int STOCK_DATA_BUFF_COUNT = 64;
	/**
	 * Slot count of the minute-bar ring, so at most four stocks' bar histories stay in memory at
	 * once.
	 */
	public static final int STOCK_MIN_BUFF_COUNT = 4;
	/**
	 * Slot count of the trade-tick ring, also four stocks at a time.
	 */
	public static final int STOCK_REAL_BUFF_COUNT = 4;
	
	/**
	 * Needed to build a database helper; when it is null, neither the constructor nor OpenDB
	 * creates one.
	 */
	private Context context = null;
	
	/**
	 * Subscription request read by SetUpdateStockDataInfo to decide whether a stock's ticks are
	 * recorded; null means none are.
	 */
	private INTL_STRUCT_REQ_DATA								reqData = null;
	/**
	 * Quote-snapshot slots, created lazily by CheckStockDataInfo and nulled again only by CloseDB.
	 */
	private INTL_STRUCT_STOCK_DATA_INFO[]				dataInfos = null;
	private INTL_STRUCT_STOCK_MINUTE_TICK[]		minuteTicks = null;
	private INTL_STRUCT_STOCK_REAL_TIME_TICK[]	realTimeTicks = null;
	
	/**
	 * At most one of these three helpers is non-null, chosen by marketType; every method switches
	 * on marketType to reach it.
	 */
	private IntlItem0A	dbA						= null;
	private IntlItem0B	dbB						= null;
	private IntlItem0C	dbC						= null;
	
	/**
	 * Next ring slot to hand out when an ID is not buffered; it wraps to 0 after the last slot,
	 * giving round-robin eviction.
	 */
	private int dataInfoCursor = 0;
	private int minuteTickCursor = 0;
	private int realTimeTickCursor = 0;
	
	/**
	 * Maps internal ID to slot number, with -1 for "not buffered"; 32768 entries cover every ID
	 * that passes the range checks.
	 */
	private int[] dataInfoIndex = null;
	private int[] minuteTickIndex = null;
	private int[] realTimeTickIndex = null;
	
	/**
	 * Memoised GetTimeGMT results indexed by normalised minute (0 to 1440), with -1 meaning not
	 * yet computed; 1500 entries leave room for index 1440.
	 */
	private int[] timeGmtCache = null;
	
	/**
	 * Trading date used by GetTimeGMT; it decides which daylight-saving offset applies.
	 */
	private int year = 0;
	private int month = 0;
	private int day = 0;
	
	/**
	 * Market code that selects the database helper and the time zone.
	 */
	private int marketType;
	
	public IntlStockData(Context Context, int MarketType, String DbPath, boolean UseDB) {
		context = Context;
		marketType = MarketType;
		
		// The rings hold null until a slot is first used, so every access checks for null.
		dataInfos = new INTL_STRUCT_STOCK_DATA_INFO[STOCK_DATA_BUFF_COUNT];
		minuteTicks = new INTL_STRUCT_STOCK_MINUTE_TICK[STOCK_MIN_BUFF_COUNT];
		realTimeTicks = new INTL_STRUCT_STOCK_REAL_TIME_TICK[STOCK_REAL_BUFF_COUNT];
		
		dataInfoIndex = new int[32768];
		minuteTickIndex = new int[32768];
		realTimeTickIndex = new int[32768];
		
		// -1 marks every ID as unbuffered; a slot number of 0 would point at a real slot.
		Arrays.fill(dataInfoIndex, -1);
		Arrays.fill(minuteTickIndex, -1);
		Arrays.fill(realTimeTickIndex, -1);
		
		timeGmtCache = new int[24*60+60];
		Arrays.fill(timeGmtCache, -1);
		
		// The helper's tables are emptied when it is created here, so each instance starts with no
		// stored data. Without UseDB or a context, evicted data is discarded instead of stored.
		if (UseDB && context != null) {
			switch (marketType) {
				case 9:
				case 10:
					dbA	= new IntlItem0A(context, marketType);
					if (dbA != null) dbA.DeleteAll();
					break;
					
				case 3:
				case 11:
					dbB	= new IntlItem0B(context, marketType);
					if (dbB != null) dbB.DeleteAll();
					break;
					
				case 4:
				case 12:
					dbC	= new IntlItem0C(context, marketType);
					if (dbC != null) dbC.DeleteAll();
					break;
			}
		}
	}
	
	/**
	 * Drops every ID-to-slot mapping and every cached time, then clears the slots in place (the
	 * objects stay and are reused) and empties the market's database if a helper is open.
	 */
	public void ClearAll() {
		
		Arrays.fill(dataInfoIndex, -1);
		Arrays.fill(minuteTickIndex, -1);
		Arrays.fill(realTimeTickIndex, -1);
		
		Arrays.fill(timeGmtCache, -1);
		
		for (int index=0; index<STOCK_DATA_BUFF_COUNT; index++) {
			if (dataInfos[index] != null) {
				dataInfos[index].clear();
			}
		}
		
		for (int index=0; index<STOCK_MIN_BUFF_COUNT; index++) {
			if (minuteTicks[index] != null) {
				minuteTicks[index].clear();
			}
		}
		
		for (int index=0; index<STOCK_REAL_BUFF_COUNT; index++) {
			if (realTimeTicks[index] != null) {
				realTimeTicks[index].clear();
			}
		}
		
		switch (marketType) {
			case 9:
			case 10:
				if (dbA != null) dbA.DeleteAll();
				break;
				
			case 3:
			case 11:
				if (dbB != null) dbB.DeleteAll();
				break;

			case 4:
			case 12:
				if (dbC != null) dbC.DeleteAll();
				break;
		}
	}
	
	/**
	 * Runs the same steps as ClearAll: indexes and time cache reset, slots cleared in place,
	 * helper tables emptied when a helper exists.
	 */
	public void ClearData() {
		Arrays.fill(dataInfoIndex, -1);
		Arrays.fill(minuteTickIndex, -1);
		Arrays.fill(realTimeTickIndex, -1);
		
		Arrays.fill(timeGmtCache, -1);
		
		for (int index=0; index<STOCK_DATA_BUFF_COUNT; index++) {
			if (dataInfos[index] != null) {
				dataInfos[index].clear();
			}
		}
		
		for (int index=0; index<STOCK_MIN_BUFF_COUNT; index++) {
			if (minuteTicks[index] != null) {
				minuteTicks[index].clear();
			}
		}
		
		for (int index=0; index<STOCK_REAL_BUFF_COUNT; index++) {
			if (realTimeTicks[index] != null) {
				realTimeTicks[index].clear();
			}
		}
		
		switch (marketType) {
			case 9:
			case 10:
				if (dbA != null) dbA.DeleteAll();
				break;
				
			case 3:
			case 11:
				if (dbB != null) dbB.DeleteAll();
				break;

			case 4:
			case 12:
				if (dbC != null) dbC.DeleteAll();
				break;
		}
	}
	
	/**
	 * Resets one stock's buffered snapshot, bars and ticks and deletes its stored rows. Nothing
	 * happens unless the market's helper is open, and the ID keeps its slots.
	 */
	public void ClearSeq(int internalID) {
		if (internalID < 0 || internalID >= 32768) return;
		int index = 0;
		
		switch (marketType) {
			case 9:
			case 10:
				if (dbA != null) {
					index = dataInfoIndex[internalID];
					if (index >= 0) {
						INTL_STRUCT_STOCK_DATA_INFO info = dataInfos[index];
						if (info != null && info.InternalID == internalID) {
							info.clear();
							// InternalID is set again after clear() so the slot still matches the
							// index entry that points at it.
							info.InternalID = internalID;
						}
					}
					
					index = minuteTickIndex[internalID];
					if (index >= 0) {
						INTL_STRUCT_STOCK_MINUTE_TICK minTick = minuteTicks[index];
						if (minTick != null && minTick.InternalID == internalID) {
							minTick.clear();
							minTick.InternalID = internalID;
						}
					}
					
					index = realTimeTickIndex[internalID];
					if (index >= 0) {
						INTL_STRUCT_STOCK_REAL_TIME_TICK realTick = realTimeTicks[index];
						if (realTick != null && realTick.InternalID == internalID) {
							realTick.clear();
							realTick.InternalID = internalID;
						}
					}
					
					// Stored rows are deleted too; otherwise a later eviction-and-reload could
					// bring the old data back.
					dbA.DeleteStockData(internalID);
					dbA.DeleteMinuteTick(internalID);
					dbA.DeleteRealTimeTick(internalID);
				}
				break;
				
			case 3:
			case 11:
				if (dbB != null) {
					index = dataInfoIndex[internalID];
					if (index >= 0) {
						INTL_STRUCT_STOCK_DATA_INFO info = dataInfos[index];
						if (info != null && info.InternalID == internalID) {
							info.clear();
							info.InternalID = internalID;
						}
					}
					
					index = minuteTickIndex[internalID];
					if (index >= 0) {
						INTL_STRUCT_STOCK_MINUTE_TICK minTick = minuteTicks[index];
						if (minTick != null && minTick.InternalID == internalID) {
							minTick.clear();
							minTick.InternalID = internalID;
						}
					}
					
					index = realTimeTickIndex[internalID];
					if (index >= 0) {
						INTL_STRUCT_STOCK_REAL_TIME_TICK realTick = realTimeTicks[index];
						if (realTick != null && realTick.InternalID == internalID) {
							realTick.clear();
							realTick.InternalID = internalID;
						}
					}
					
					dbB.DeleteStockData(internalID);
					dbB.DeleteMinuteTick(internalID);
					dbB.DeleteRealTimeTick(internalID);
				}
				break;
				
			case 4:
			case 12:
				if (dbC != null) {
					index = dataInfoIndex[internalID];
					if (index >= 0) {
						INTL_STRUCT_STOCK_DATA_INFO info = dataInfos[index];
						if (info != null && info.InternalID == internalID) {
							info.clear();
							info.InternalID = internalID;
						}
					}
					
					index = minuteTickIndex[internalID];
					if (index >= 0) {
						INTL_STRUCT_STOCK_MINUTE_TICK minTick = minuteTicks[index];
						if (minTick != null && minTick.InternalID == internalID) {
							minTick.clear();
							minTick.InternalID = internalID;
						}
					}
					
					index = realTimeTickIndex[internalID];
					if (index >= 0) {
						INTL_STRUCT_STOCK_REAL_TIME_TICK realTick = realTimeTicks[index];
						if (realTick != null && realTick.InternalID == internalID) {
							realTick.clear();
							realTick.InternalID = internalID;
						}
					}
					
					dbC.DeleteStockData(internalID);
					dbC.DeleteMinuteTick(internalID);
					dbC.DeleteRealTimeTick(internalID);
				}
				break;
		}
	}
	
	/**
	 * Creates the market's helper if it is missing, without emptying its tables, so rows written
	 * before a CloseDB stay loadable by the Check* methods.
	 */
	public void OpenDB() {
		switch (marketType) {
			case 9:
			case 10:
				if (dbA == null) {
					if (context != null) {
						dbA	= new IntlItem0A(context, marketType);
					}
				}
				break;
				
			case 3:
			case 11:
				if (dbB == null) {
					if (context != null) {
						dbB	= new IntlItem0B(context, marketType);
					}
				}
				break;
				
			case 4:
			case 12:
				if (dbC == null) {
					if (context != null) {
						dbC	= new IntlItem0C(context, marketType);
					}
				}
				break;
		}
	}
	
	// Writes all buffered data back to the database before closing it.
	public void CloseDB() {
		// The indexes are wiped before the flush. If no helper is open, the slots keep their
		// contents and the fallback scan in the Check* methods finds them again by InternalID.
		Arrays.fill(dataInfoIndex, -1);
		Arrays.fill(minuteTickIndex, -1);
		Arrays.fill(realTimeTickIndex, -1);
		
		Arrays.fill(timeGmtCache, -1);
		
		switch (marketType) {
			case 9:
			case 10:
				if (dbA != null) {
					for (int index=0; index<STOCK_DATA_BUFF_COUNT; index++) {
						if (dataInfos[index] != null) {
							INTL_STRUCT_STOCK_DATA_INFO dataInfo = dataInfos[index];
							// A snapshot is one row per stock, so the old row is deleted before
							// the insert. The bar and tick collections below are only inserted.
							dbA.DeleteStockData(dataInfo.InternalID);
							dbA.InsertStockData(dataInfo);
							dataInfos[index].clear();
							dataInfos[index] = null;
						}
					}
					
					for (int index=0; index<STOCK_MIN_BUFF_COUNT; index++) {
						if (minuteTicks[index] != null) {
							INTL_STRUCT_STOCK_MINUTE_TICK minTick = minuteTicks[index];
							// Each flushed slot is nulled, so the next Check* call builds a fresh
							// object and reloads from the database.
							dbA.InsertMinuteTick(minTick);
							minuteTicks[index].clear();
							minuteTicks[index] = null;
						}
					}
					
					for (int index=0; index<STOCK_REAL_BUFF_COUNT; index++) {
						if (realTimeTicks[index] != null) {
							INTL_STRUCT_STOCK_REAL_TIME_TICK realTick = realTimeTicks[index];
							dbA.InsertRealTimeTick(realTick);
							realTimeTicks[index].clear();
							realTimeTicks[index] = null;
						}
					}
					
					// Cursors go back to 0 because every slot is empty again.
					dataInfoCursor = 0;
					minuteTickCursor = 0;
					realTimeTickCursor = 0;
					
					// The helper is released and nulled; OpenDB must run before the database is
					// used again.
					dbA.close();
					dbA = null;
				}
				break;
				
			case 3:
			case 11:
				if (dbB != null) {
					for (int index=0; index<STOCK_DATA_BUFF_COUNT; index++) {
						if (dataInfos[index] != null) {
							INTL_STRUCT_STOCK_DATA_INFO dataInfo = dataInfos[index];
							dbB.DeleteStockData(dataInfo.InternalID);
							dbB.InsertStockData(dataInfo);
							dataInfos[index].clear();
							dataInfos[index] = null;
						}
					}
					
					for (int index=0; index<STOCK_MIN_BUFF_COUNT; index++) {
						if (minuteTicks[index] != null) {
							INTL_STRUCT_STOCK_MINUTE_TICK minTick = minuteTicks[index];
							dbB.InsertMinuteTick(minTick);
							minuteTicks[index].clear();
							minuteTicks[index] = null;
						}
					}
					
					for (int index=0; index<STOCK_REAL_BUFF_COUNT; index++) {
						if (realTimeTicks[index] != null) {
							INTL_STRUCT_STOCK_REAL_TIME_TICK realTick = realTimeTicks[index];
							dbB.InsertRealTimeTick(realTick);
							realTimeTicks[index].clear();
							realTimeTicks[index] = null;
						}
					}
					
					dataInfoCursor = 0;
					minuteTickCursor = 0;
					realTimeTickCursor = 0;
					
					dbB.close();
					dbB = null;
				}
				break;
				
			case 4:
			case 12:
				if (dbC != null) {
					for (int index=0; index<STOCK_DATA_BUFF_COUNT; index++) {
						if (dataInfos[index] != null) {
							INTL_STRUCT_STOCK_DATA_INFO dataInfo = dataInfos[index];
							dbC.DeleteStockData(dataInfo.InternalID);
							dbC.InsertStockData(dataInfo);
							dataInfos[index].clear();
							dataInfos[index] = null;
						}
					}
					
					for (int index=0; index<STOCK_MIN_BUFF_COUNT; index++) {
						if (minuteTicks[index] != null) {
							INTL_STRUCT_STOCK_MINUTE_TICK minTick = minuteTicks[index];
							dbC.InsertMinuteTick(minTick);
							minuteTicks[index].clear();
							minuteTicks[index] = null;
						}
					}
					
					for (int index=0; index<STOCK_REAL_BUFF_COUNT; index++) {
						if (realTimeTicks[index] != null) {
							INTL_STRUCT_STOCK_REAL_TIME_TICK realTick = realTimeTicks[index];
							dbC.InsertRealTimeTick(realTick);
							realTimeTicks[index].clear();
							realTimeTicks[index] = null;
						}
					}
					
					dataInfoCursor = 0;
					minuteTickCursor = 0;
					realTimeTickCursor = 0;
					
					dbC.close();
					dbC = null;
				}
				break;
		}
	}
	
	// Finds the buffer slot of a stock or takes the next slot in turn,
	// saving the evicted entry to the database and loading the new one from it.
	public void CheckStockDataInfo(int internalID) {
		// Callers read dataInfoIndex again after this returns, so a valid ID always ends with a
		// mapping unless the index was already set.
		if (internalID < 0 || internalID >= 32768) return;
		int index = dataInfoIndex[internalID];
		// An index entry is stale if its slot was reused for another stock; that is detected by
		// comparing the slot's InternalID.
		if (index >= 0) {
			if (dataInfos[index] != null && dataInfos[index].InternalID != internalID) {
				dataInfoIndex[internalID] = -1;
				index = -1;
			}
		}
		
		// The linear scan recovers slots whose index entries were wiped (for example by CloseDB
		// with no helper) while the slot still holds the stock.
		if (index < 0) {
			for (int i=0; i<STOCK_DATA_BUFF_COUNT; i++) {
				if (dataInfos[i] != null && dataInfos[i].InternalID == internalID) {
					dataInfoIndex[internalID] = i;
					index = i;
					break;
				}
			}
		}
		
		// Still not found: the slot at the cursor is taken, whether empty or occupied.
		if (index < 0) {
			if (dataInfos[dataInfoCursor] == null) {
				dataInfos[dataInfoCursor] = new INTL_STRUCT_STOCK_DATA_INFO();
				
				dataInfoIndex[internalID] = dataInfoCursor;
			} else {
				int othInternalID = dataInfos[dataInfoCursor].InternalID;
				
				// The previous owner's mapping is removed first, so its next lookup misses and
				// reloads it instead of reading the reused slot.
				dataInfoIndex[othInternalID] = -1;
				
				switch (marketType) {
					case 9:
					case 10:
						if (dbA != null) {
							INTL_STRUCT_STOCK_DATA_INFO dataInfo = dataInfos[dataInfoCursor];
							// The evicted snapshot is saved as a replace (delete then insert);
							// without a helper, it is simply cleared.
							dbA.DeleteStockData(dataInfo.InternalID);
							dbA.InsertStockData(dataInfo);
						}
						break;
						
					case 3:
					case 11:
						if (dbB != null) {
							INTL_STRUCT_STOCK_DATA_INFO dataInfo = dataInfos[dataInfoCursor];
							dbB.DeleteStockData(dataInfo.InternalID);
							dbB.InsertStockData(dataInfo);
						}
						break;
						
					case 4:
					case 12:
						if (dbC != null) {
							INTL_STRUCT_STOCK_DATA_INFO dataInfo = dataInfos[dataInfoCursor];
							dbC.DeleteStockData(dataInfo.InternalID);
							dbC.InsertStockData(dataInfo);
						}
						break;
				}
				
				dataInfos[dataInfoCursor].clear();
				dataInfoIndex[internalID] = dataInfoCursor;
			}
			
			// The ID is stamped before the load so the helper's GetStockData knows which stock's
			// row to read into the slot.
			dataInfos[dataInfoCursor].InternalID = internalID;
			
			switch (marketType) {
				case 9:
				case 10:
					if (dbA != null) {
						dbA.GetStockData(dataInfos[dataInfoCursor]);
					}
					break;
					
				case 3:
				case 11:
					if (dbB != null) {
						dbB.GetStockData(dataInfos[dataInfoCursor]);
					}
					break;
					
				case 4:
				case 12:
					if (dbC != null) {
						dbC.GetStockData(dataInfos[dataInfoCursor]);
					}
					break;
			}
			

			// Example: with the cursor at 63, this allocation uses slot 63 and the cursor wraps to
			// 0, so slot 0's stock is the next one evicted.
			dataInfoCursor++;
			if (dataInfoCursor >= STOCK_DATA_BUFF_COUNT) {
				dataInfoCursor = 0;
			}
		}
	}
	
	/**
	 * Same lookup, scan and allocate steps as CheckStockDataInfo, applied to the four-slot
	 * minute-bar ring.
	 */
	public void CheckStockMinuteTick(int internalID) {
		if (internalID < 0 || internalID >= 32768) return;
		int index = minuteTickIndex[internalID];
		if (index >= 0) {
			if (minuteTicks[index] != null && minuteTicks[index].InternalID != internalID) {
				minuteTickIndex[internalID] = -1;
				index = -1;
			}
		}
		
		if (index < 0) {
			for (int i=0; i<STOCK_MIN_BUFF_COUNT; i++) {
				if (minuteTicks[i] != null && minuteTicks[i].InternalID == internalID) {
					minuteTickIndex[internalID] = i;
					index = i;
					break;
				}
			}
		}
		
		if (index < 0) {
			if (minuteTicks[minuteTickCursor] == null) {
				minuteTicks[minuteTickCursor] = new INTL_STRUCT_STOCK_MINUTE_TICK();
				
				minuteTickIndex[internalID] = minuteTickCursor;
			} else {
				int othInternalID = minuteTicks[minuteTickCursor].InternalID;
				
				// An evicted bar collection is only inserted, with no prior delete, then cleared
				// and handed to the new stock.
				minuteTickIndex[othInternalID] = -1;
				
				switch (marketType) {
					case 9:
					case 10:
						if (dbA != null) {
							dbA.InsertMinuteTick(minuteTicks[minuteTickCursor]);
						}
						break;
						
					case 3:
					case 11:
						if (dbB != null) {
							dbB.InsertMinuteTick(minuteTicks[minuteTickCursor]);
						}
						break;
						
					case 4:
					case 12:
						if (dbC != null) {
							dbC.InsertMinuteTick(minuteTicks[minuteTickCursor]);
						}
						break;
				}
				
				minuteTicks[minuteTickCursor].clear();
				minuteTickIndex[internalID] = minuteTickCursor;
			}
			
			minuteTicks[minuteTickCursor].InternalID = internalID;
			
			switch (marketType) {
				case 9:
				case 10:
					if (dbA != null) {
						dbA.GetMinuteTickData(minuteTicks[minuteTickCursor]);
					}
					break;
					
				case 3:
				case 11:
					if (dbB != null) {
						dbB.GetMinuteTickData(minuteTicks[minuteTickCursor]);
					}
					break;
					
				case 4:
				case 12:
					if (dbC != null) {
						dbC.GetMinuteTickData(minuteTicks[minuteTickCursor]);
					}
					break;
			}

			minuteTickCursor++;
			if (minuteTickCursor >= STOCK_MIN_BUFF_COUNT) {
				minuteTickCursor = 0;
			}
		}
	}
	
	/**
	 * Same steps for the four-slot trade-tick ring. Because only four stocks fit, a fifth stock's
	 * lookup writes back and reloads the least recently allocated one.
	 */
	public void CheckStockRealTimeTick(int internalID) {
		if (internalID < 0 || internalID >= 32768) return;
		int index = realTimeTickIndex[internalID];
		if (index >= 0) {
			if (realTimeTicks[index] != null && realTimeTicks[index].InternalID != internalID) {
				realTimeTickIndex[internalID] = -1;
				index = -1;
			}
		}
		
		if (index < 0) {
			for (int i=0; i<STOCK_REAL_BUFF_COUNT; i++) {
				if (realTimeTicks[i] != null && realTimeTicks[i].InternalID == internalID) {
					realTimeTickIndex[internalID] = i;
					index = i;
					break;
				}
			}
		}
		
		if (index < 0) {
			if (realTimeTicks[realTimeTickCursor] == null) {
				realTimeTicks[realTimeTickCursor] = new INTL_STRUCT_STOCK_REAL_TIME_TICK();
				
				realTimeTickIndex[internalID] = realTimeTickCursor;
			} else {
				int othInternalID = realTimeTicks[realTimeTickCursor].InternalID;
				
				realTimeTickIndex[othInternalID] = -1;
				
				switch (marketType) {
					case 9:
					case 10:
						if (dbA != null) {
							// The evicted tick collection is written with an insert only before
							// the slot is cleared.
							dbA.InsertRealTimeTick(realTimeTicks[realTimeTickCursor]);
						}
						break;
						
					case 3:
					case 11:
						if (dbB != null) {
							dbB.InsertRealTimeTick(realTimeTicks[realTimeTickCursor]);
						}
						break;
						
					case 4:
					case 12:
						if (dbC != null) {
							dbC.InsertRealTimeTick(realTimeTicks[realTimeTickCursor]);
						}
						break;
				}
				
				realTimeTicks[realTimeTickCursor].clear();
				realTimeTickIndex[internalID] = realTimeTickCursor;
			}
			
			realTimeTicks[realTimeTickCursor].InternalID = internalID;
			
			switch (marketType) {
				case 9:
				case 10:
					if (dbA != null) {
						dbA.GetRealTimeTickData(realTimeTicks[realTimeTickCursor]);
					}
					break;
					
				case 3:
				case 11:
					if (dbB != null) {
						dbB.GetRealTimeTickData(realTimeTicks[realTimeTickCursor]);
					}
					break;
					
				case 4:
				case 12:
					if (dbC != null) {
						dbC.GetRealTimeTickData(realTimeTicks[realTimeTickCursor]);
					}
					break;
			}

			realTimeTickCursor++;
			if (realTimeTickCursor >= STOCK_REAL_BUFF_COUNT) {
				realTimeTickCursor = 0;
			}
		}
	}
	
	/**
	 * Stores the reference without copying it, so later changes to the request are seen by
	 * SetUpdateStockDataInfo.
	 */
	public void SetReqData(INTL_STRUCT_REQ_DATA ReqData) {
		reqData	= ReqData;
	}
	
	/**
	 * Only feeds future GetTimeGMT computations. Minutes already cached keep their old result
	 * until ClearAll, ClearData or CloseDB resets the cache.
	 */
	public void SetDateCode(int Year, int Month, int Day) {
		year	= Year;
		month	= Month;
		day	= Day;
	}
	
	// Prices arrive relative to RefPrice; Integer.MIN_VALUE marks a missing value.
	public void SetStockDataInfo(INTL_REPLY_STOCK_DATA_INFO StockDataInfo) {
		// Out-of-range IDs are ignored silently, as in every Set* and Get* method here.
		if (StockDataInfo.InternalID < 0 || StockDataInfo.InternalID >= 32768) return;
		int index = dataInfoIndex[StockDataInfo.InternalID];
		// A miss triggers CheckStockDataInfo, which may evict another stock and load this one's
		// stored snapshot before the reply overwrites it.
		if (index < 0) {
			CheckStockDataInfo(StockDataInfo.InternalID);
			index = dataInfoIndex[StockDataInfo.InternalID];
			if (index < 0) return;
		}
		if (dataInfos[index] == null) return;
		if (dataInfos[index].InternalID == StockDataInfo.InternalID) {
			dataInfos[index].InternalID	= StockDataInfo.InternalID;
			dataInfos[index].RefPrice = StockDataInfo.RefPrice;
			dataInfos[index].TotalRecord = StockDataInfo.TotalRecord;
			dataInfos[index].Time = StockDataInfo.Time;
			dataInfos[index].Second = StockDataInfo.Second;
			
			// Example: RefPrice 1000 and an UpStopPrice offset of 50 store 1050. The sentinel is
			// copied unchanged rather than added, so it still reads as missing afterwards.
			if (StockDataInfo.UpStopPrice == Integer.MIN_VALUE) {
				dataInfos[index].UpStopPrice = StockDataInfo.UpStopPrice;
			} else {
				dataInfos[index].UpStopPrice = StockDataInfo.RefPrice + StockDataInfo.UpStopPrice;
			}
			
			if (StockDataInfo.DownStopPrice == Integer.MIN_VALUE) {
				dataInfos[index].DownStopPrice = StockDataInfo.DownStopPrice;
			} else {
				dataInfos[index].DownStopPrice = StockDataInfo.RefPrice + StockDataInfo.DownStopPrice;
			}
			
			if (StockDataInfo.Open == Integer.MIN_VALUE) {
				dataInfos[index].Open = StockDataInfo.Open;
			} else {
				dataInfos[index].Open = StockDataInfo.RefPrice + StockDataInfo.Open;
			}
			if (StockDataInfo.High == Integer.MIN_VALUE) {
				dataInfos[index].High = StockDataInfo.High;
			} else {
				dataInfos[index].High = StockDataInfo.RefPrice + StockDataInfo.High;
			}
			if (StockDataInfo.Low == Integer.MIN_VALUE) {
				dataInfos[index].Low = StockDataInfo.Low;
			} else {
				dataInfos[index].Low = StockDataInfo.RefPrice + StockDataInfo.Low;
			}
			if (StockDataInfo.Close == Integer.MIN_VALUE) {
				dataInfos[index].Close = StockDataInfo.Close;
			} else {
				dataInfos[index].Close = StockDataInfo.RefPrice + StockDataInfo.Close;
			}
			
			dataInfos[index].RecordVolume = StockDataInfo.RecordVolume;
			dataInfos[index].TotalVolume = StockDataInfo.TotalVolume;
			
			if (StockDataInfo.BidPrice == Integer.MIN_VALUE) {
				dataInfos[index].BidPrice = StockDataInfo.BidPrice;
			} else {
				dataInfos[index].BidPrice = StockDataInfo.RefPrice + StockDataInfo.BidPrice;
			}
			if (StockDataInfo.AskPrice == Integer.MIN_VALUE) {
				dataInfos[index].AskPrice = StockDataInfo.AskPrice;
			} else {
				dataInfos[index].AskPrice = StockDataInfo.RefPrice + StockDataInfo.AskPrice;
			}
			
			dataInfos[index].BidVolume = StockDataInfo.BidVolume;
			dataInfos[index].AskVolume = StockDataInfo.AskVolume;
			
			// All five depth levels use the same offset rule for prices; depth volumes are copied
			// as they are.
			for (int i=0; i<5; i++) {
				if (StockDataInfo.FiveBidPrice[i] == Integer.MIN_VALUE) {
					dataInfos[index].FiveBidPrice[i] = StockDataInfo.FiveBidPrice[i];
				} else {
					dataInfos[index].FiveBidPrice[i] = StockDataInfo.RefPrice + StockDataInfo.FiveBidPrice[i];
				}
				if (StockDataInfo.FiveAskPrice[i] == Integer.MIN_VALUE) {
					dataInfos[index].FiveAskPrice[i] = StockDataInfo.FiveAskPrice[i];
				} else {
					dataInfos[index].FiveAskPrice[i] = StockDataInfo.RefPrice + StockDataInfo.FiveAskPrice[i];
				}
				
				dataInfos[index].FiveBidVolume[i] = StockDataInfo.FiveBidVolume[i];
				dataInfos[index].FiveAskVolume[i] = StockDataInfo.FiveAskVolume[i];
			}
		}
	}
	
	/**
	 * Updates only RefPrice, the two limits and the last price; the deal price is stored into
	 * Close after the same offset-from-RefPrice rule.
	 */
	public void SetStockDealPrice(INTL_REPLY_STOCK_DEAL_PRICE StockDealPrice) {
		if (StockDealPrice.InternalID < 0 || StockDealPrice.InternalID >= 32768) return;
		int index = dataInfoIndex[StockDealPrice.InternalID];
		if (index < 0) {
			CheckStockDataInfo(StockDealPrice.InternalID);
			index = dataInfoIndex[StockDealPrice.InternalID];
			if (index < 0) return;
		}
		if (dataInfos[index] == null) return;
		if (dataInfos[index].InternalID == StockDealPrice.InternalID) {
			dataInfos[index].InternalID	= StockDealPrice.InternalID;
			dataInfos[index].RefPrice = StockDealPrice.RefPrice;
			
			if (StockDealPrice.UpStopPrice == Integer.MIN_VALUE) {
				dataInfos[index].UpStopPrice = StockDealPrice.UpStopPrice;
			} else {
				dataInfos[index].UpStopPrice = StockDealPrice.RefPrice + StockDealPrice.UpStopPrice;
			}
			
			if (StockDealPrice.DownStopPrice == Integer.MIN_VALUE) {
				dataInfos[index].DownStopPrice = StockDealPrice.DownStopPrice;
			} else {
				dataInfos[index].DownStopPrice = StockDealPrice.RefPrice + StockDealPrice.DownStopPrice;
			}
			
			if (StockDealPrice.DealPrice == Integer.MIN_VALUE) {
				dataInfos[index].Close	= StockDealPrice.DealPrice;
			} else {
				dataInfos[index].Close	= StockDealPrice.RefPrice + StockDealPrice.DealPrice;
			}
		}
	}
	
	/**
	 * Applies one trade update. Unlike the snapshot reply, its prices are absolute and are stored
	 * without adding RefPrice.
	 */
	public void SetUpdateStockDataInfo(INTL_REPLY_UPDATE_STOCK_DATA UpdateStockData) {
		if (UpdateStockData.InternalID < 0 || UpdateStockData.InternalID >= 32768) return;
		int index = dataInfoIndex[UpdateStockData.InternalID];
		if (index < 0) {
			CheckStockDataInfo(UpdateStockData.InternalID);
			index = dataInfoIndex[UpdateStockData.InternalID];
			if (index < 0) return;
		}
		if (dataInfos[index] == null) return;
		if (dataInfos[index].InternalID == UpdateStockData.InternalID) {
			// Updates are dropped until a reference price has been set, so a trade can't land on
			// an entry with no baseline.
			if (dataInfos[index].RefPrice == Integer.MIN_VALUE) return;
			
			// DealSerial becomes the total trade count, which GetRealTickCount reports and which
			// keys the trade tick below.
			dataInfos[index].TotalRecord = UpdateStockData.DealSerial;
			// Time arrives as a delta and is accumulated. Example: a stored 570 plus an update
			// Time of 1 gives 571, the minute used as the bar key.
			dataInfos[index].Time += UpdateStockData.Time;
			dataInfos[index].Second = UpdateStockData.Second;
			
			// An Open still at the sentinel means this is the day's first trade, so all four OHLC
			// fields start at its price.
			if (dataInfos[index].Open == Integer.MIN_VALUE) {
				dataInfos[index].Open = UpdateStockData.Price;
				dataInfos[index].High = UpdateStockData.Price;
				dataInfos[index].Low = UpdateStockData.Price;
				dataInfos[index].Close = UpdateStockData.Price;
			} else {
				// Later trades only widen High and Low; Close always takes the latest price.
				if (UpdateStockData.Price > dataInfos[index].High) {
					dataInfos[index].High = UpdateStockData.Price;
				}
				if (UpdateStockData.Price < dataInfos[index].Low) {
					dataInfos[index].Low = UpdateStockData.Price;
				}
				dataInfos[index].Close = UpdateStockData.Price;
			}
			
			dataInfos[index].RecordVolume = UpdateStockData.Volume;
			// RecordVolume holds just this trade's size, while TotalVolume adds it to the running
			// day total.
			dataInfos[index].TotalVolume += UpdateStockData.Volume;
			dataInfos[index].BidPrice = UpdateStockData.BidPrice;
			dataInfos[index].AskPrice = UpdateStockData.AskPrice;
			
			boolean bRequire = false;
			
			// Ticks are only kept for stocks whose request asks for minute ticks.
			if (reqData != null) {
				// Searches the request's 256 stock entries and stops at the first match; a stock
				// absent from the request, or with MinTick 0, records no bars or ticks.
				for (int i=0; i<256; i++) {
					if (UpdateStockData.InternalID == reqData.StockSeq[i]) {
						if (reqData.MinTick[i] > 0) {
							bRequire = true;
						}
						
						break;
					}
				}
			}
			
			if (bRequire) {
				// The bar key is the accumulated minute, so every trade in the same minute folds
				// into one bar.
				updateMinuteTick(UpdateStockData, dataInfos[index].Time);
				// The tick key is DealSerial minus one; for example, deal serial 1 is stored under
				// key 0.
				updateRealTimeTick(UpdateStockData, UpdateStockData.DealSerial-1, dataInfos[index].Time);
			}
		}
	}
	
	/**
	 * TickIndex is a minute count, used both as the collection key and as the bar's Serial and
	 * Time.
	 */
	private void updateMinuteTick(INTL_REPLY_UPDATE_STOCK_DATA UpdateStockData, int TickIndex) {
		if (UpdateStockData.InternalID < 0 || UpdateStockData.InternalID >= 32768) return;
		int index = minuteTickIndex[UpdateStockData.InternalID];
		if (index < 0) {
			CheckStockMinuteTick(UpdateStockData.InternalID);
			index = minuteTickIndex[UpdateStockData.InternalID];
			if (index < 0) return;
		}
		if (minuteTicks[index] == null) return;
		if (minuteTicks[index].InternalID == UpdateStockData.InternalID) {
			// Goes through the slot lookup again, because CheckStockMinuteTick can reassign a ring
			// slot between calls.
			INTL_STRUCT_STOCK_MINUTE_TICK_ITEM item = minuteTicks[index].Item.get(TickIndex);
			// With no bar for this minute, one is opened with all four prices at the trade price
			// and NewData set.
			if (item == null) {
				item = new INTL_STRUCT_STOCK_MINUTE_TICK_ITEM();
				
				item.NewData = true;
				item.Update = false;
				item.Serial = TickIndex;
				item.Time = TickIndex;
				item.Volume = UpdateStockData.Volume;
				item.Open = UpdateStockData.Price;
				item.High = UpdateStockData.Price;
				item.Low = UpdateStockData.Price;
				item.Close = UpdateStockData.Price;
				
				minuteTicks[index].Item.append(TickIndex, item);
			} else {
				// Existing bar: volume accumulates and High and Low widen. For example, High 1010
				// and a trade at 1015 set High to 1015, while Close is replaced.
				item.NewData = false;
				item.Update = true;
				item.Serial = TickIndex;
				item.Time = TickIndex;
				item.Volume += UpdateStockData.Volume;
				
				if (UpdateStockData.Price > item.High) {
					item.High = UpdateStockData.Price;
				}
				if (UpdateStockData.Price < item.Low) {
					item.Low = UpdateStockData.Price;
				}
				
				item.Close = UpdateStockData.Price;
				
				// The same object is stored again under its key, so the collection holds the
				// updated bar.
				minuteTicks[index].Item.put(TickIndex, item);
			}
		}
	}
	
	/**
	 * Records one trade under TickIndex, with Time as the accumulated minute taken from the
	 * snapshot.
	 */
	private void updateRealTimeTick(INTL_REPLY_UPDATE_STOCK_DATA UpdateStockData, int TickIndex, int Time) {
		if (UpdateStockData.InternalID < 0 || UpdateStockData.InternalID >= 32768) return;
		int index = realTimeTickIndex[UpdateStockData.InternalID];
		if (index < 0) {
			CheckStockRealTimeTick(UpdateStockData.InternalID);
			index = realTimeTickIndex[UpdateStockData.InternalID];
			if (index < 0) return;
		}
		if (realTimeTicks[index] == null) return;
		if (realTimeTicks[index].InternalID == UpdateStockData.InternalID) {
			INTL_STRUCT_STOCK_REAL_TIME_TICK_ITEM item = realTimeTicks[index].Item.get(TickIndex);
			if (item == null) {
				item = new INTL_STRUCT_STOCK_REAL_TIME_TICK_ITEM();
				
				item.NewData = true;
				item.Update = false;
				item.Serial = TickIndex;
				item.Time = Time;
				item.Second = UpdateStockData.Second;
				item.Price = UpdateStockData.Price;
				item.Volume = UpdateStockData.Volume;
				item.BidPrice = UpdateStockData.BidPrice;
				item.AskPrice = UpdateStockData.AskPrice;
				
				realTimeTicks[index].Item.append(TickIndex, item);
			} else {
				// A resent tick with identical fields changes nothing, so its NewData/Update flags
				// are only flipped when some value really differs.
				if (item.Serial != TickIndex ||
					item.Time != Time || 
					item.Second != UpdateStockData.Second ||
					item.Price != UpdateStockData.Price ||
					item.Volume != UpdateStockData.Volume ||
					item.BidPrice != UpdateStockData.BidPrice ||
					item.AskPrice != UpdateStockData.AskPrice ) {
					item.NewData = false;
					item.Update = true;
					item.Serial = TickIndex;
					item.Time = Time;
					item.Second = UpdateStockData.Second;
					item.Price = UpdateStockData.Price;
					item.Volume = UpdateStockData.Volume;
					item.BidPrice = UpdateStockData.BidPrice;
					item.AskPrice = UpdateStockData.AskPrice;
					
					realTimeTicks[index].Item.put(TickIndex, item);
				}
			}
		}
	}
	
	/**
	 * A new reference price resets the whole snapshot, discarding prices, volumes and depth, and
	 * keeps only the ID and the new RefPrice.
	 */
	public void SetUpdateStockRef(INTL_REPLY_UPDATE_STOCK_REF UpdateStockRef) {
		if (UpdateStockRef.InternalID < 0 || UpdateStockRef.InternalID >= 32768) return;
		int index = dataInfoIndex[UpdateStockRef.InternalID];
		if (index < 0) {
			CheckStockDataInfo(UpdateStockRef.InternalID);
			index = dataInfoIndex[UpdateStockRef.InternalID];
			if (index < 0) return;
		}
		if (dataInfos[index] == null) return;
		if (dataInfos[index].InternalID == UpdateStockRef.InternalID) {
			dataInfos[index].clear();
			dataInfos[index].InternalID = UpdateStockRef.InternalID;
			dataInfos[index].RefPrice = UpdateStockRef.RefPrice;
		}
	}
	
	/**
	 * Overwrites Open, High and Low with absolute values, leaving Close untouched; ignored while
	 * RefPrice is the sentinel.
	 */
	public void SetUpdateStockOHL(INTL_REPLY_UPDATE_STOCK_OHL UpdateStockOHL) {
		if (UpdateStockOHL.InternalID < 0 || UpdateStockOHL.InternalID >= 32768) return;
		int index = dataInfoIndex[UpdateStockOHL.InternalID];
		if (index < 0) {
			CheckStockDataInfo(UpdateStockOHL.InternalID);
			index = dataInfoIndex[UpdateStockOHL.InternalID];
			if (index < 0) return;
		}
		if (dataInfos[index] == null) return;
		if (dataInfos[index].InternalID == UpdateStockOHL.InternalID) {
			if (dataInfos[index].RefPrice == Integer.MIN_VALUE) return;
			
			dataInfos[index].Open = UpdateStockOHL.Open;
			dataInfos[index].High = UpdateStockOHL.High;
			dataInfos[index].Low = UpdateStockOHL.Low;
		}
	}
	
	/**
	 * Replaces best bid/ask and all five depth levels with absolute values, without the RefPrice
	 * offset that SetStockDataInfo applies.
	 */
	public void SetUpdateStockBidAsk(INTL_REPLY_UPDATE_STOCK_BID_ASK UpdateStockBidAsk) {
		if (UpdateStockBidAsk.InternalID < 0 || UpdateStockBidAsk.InternalID >= 32768) return;
		int index = dataInfoIndex[UpdateStockBidAsk.InternalID];
		if (index < 0) {
			CheckStockDataInfo(UpdateStockBidAsk.InternalID);
			index = dataInfoIndex[UpdateStockBidAsk.InternalID];
			if (index < 0) return;
		}
		if (dataInfos[index] == null) return;
		if (dataInfos[index].InternalID == UpdateStockBidAsk.InternalID) {
			if (dataInfos[index].RefPrice == Integer.MIN_VALUE) return;

			dataInfos[index].BidPrice = UpdateStockBidAsk.BidPrice;
			dataInfos[index].AskPrice = UpdateStockBidAsk.AskPrice;
			dataInfos[index].BidVolume = UpdateStockBidAsk.BidVolume;
			dataInfos[index].AskVolume = UpdateStockBidAsk.AskVolume;
			
			for (int i=0; i<5; i++) {
				dataInfos[index].FiveBidPrice[i] = UpdateStockBidAsk.FiveBidPrice[i];
				dataInfos[index].FiveAskPrice[i] = UpdateStockBidAsk.FiveAskPrice[i];
				dataInfos[index].FiveBidVolume[i] = UpdateStockBidAsk.FiveBidVolume[i];
				dataInfos[index].FiveAskVolume[i] = UpdateStockBidAsk.FiveAskVolume[i];
			}
		}
	}
	
	/**
	 * Stores one minute bar from a history reply. Its StartSerial becomes the key and is also
	 * remembered as UpdateTime for GetStockMinuteUpdateTime.
	 */
	public void SetStockMinuteTick(INTL_REPLY_STOCK_MINUTE_TICK StockMinuteTick) {
		if (StockMinuteTick.InternalID < 0 || StockMinuteTick.InternalID >= 32768) return;
		int index = minuteTickIndex[StockMinuteTick.InternalID];
		if (index < 0) {
			CheckStockMinuteTick(StockMinuteTick.InternalID);
			index = minuteTickIndex[StockMinuteTick.InternalID];
			if (index < 0) return;
		}
		if (minuteTicks[index] == null) return;
		if (minuteTicks[index].InternalID == StockMinuteTick.InternalID) {
			minuteTicks[index].UpdateTime = StockMinuteTick.StartSerial;
			
			int MsgSerialA = StockMinuteTick.StartSerial;
			
			// Bars here are keyed by StartSerial, while updateMinuteTick keys them by accumulated
			// minute; the two land on the same entry only when those numbers agree.
			INTL_STRUCT_STOCK_MINUTE_TICK_ITEM item = minuteTicks[index].Item.get(MsgSerialA);
			if (item == null) {
				item = new INTL_STRUCT_STOCK_MINUTE_TICK_ITEM();
				
				item.NewData = true;
				item.Update = false;
				item.Serial = StockMinuteTick.StartSerial;
				item.Time = StockMinuteTick.Time;
				item.Volume = StockMinuteTick.Volume;
				item.Open = StockMinuteTick.Open;
				item.High = StockMinuteTick.High;
				item.Low = StockMinuteTick.Low;
				item.Close = StockMinuteTick.Close;

				minuteTicks[index].Item.append(MsgSerialA, item);
			} else {
				item.NewData = false;
				item.Update = true;
				item.Serial = StockMinuteTick.StartSerial;
				item.Time = StockMinuteTick.Time;
				item.Volume = StockMinuteTick.Volume;
				item.Open = StockMinuteTick.Open;
				item.High = StockMinuteTick.High;
				item.Low = StockMinuteTick.Low;
				item.Close = StockMinuteTick.Close;

				minuteTicks[index].Item.put(MsgSerialA, item);
			}
		}
	}
	
	/**
	 * Stores one trade from a history reply under StartSerial. It shares the collection with
	 * updateRealTimeTick, which keys by DealSerial minus one.
	 */
	public void SetStockRealTimeTick(INTL_REPLY_STOCK_REAL_TIME_TICK StockRealTimeTick) {
		if (StockRealTimeTick.InternalID < 0 || StockRealTimeTick.InternalID >= 32768) return;
		int index = realTimeTickIndex[StockRealTimeTick.InternalID];
		if (index < 0) {
			CheckStockRealTimeTick(StockRealTimeTick.InternalID);
			index = realTimeTickIndex[StockRealTimeTick.InternalID];
			if (index < 0) return;
		}
		if (realTimeTicks[index] == null) return;
		if (realTimeTicks[index].InternalID == StockRealTimeTick.InternalID) {
			int MsgSerialA = StockRealTimeTick.StartSerial;
			INTL_STRUCT_STOCK_REAL_TIME_TICK_ITEM item = realTimeTicks[index].Item.get(MsgSerialA);
			
			if (item == null) {
				item = new INTL_STRUCT_STOCK_REAL_TIME_TICK_ITEM();
				
				item.NewData = true;
				item.Update = false;
				item.Serial = StockRealTimeTick.StartSerial;
				item.Time = StockRealTimeTick.Time;
				item.Second = StockRealTimeTick.Second;
				item.Price = StockRealTimeTick.Price;
				item.Volume = StockRealTimeTick.Volume;
				item.BidPrice = StockRealTimeTick.BidPrice;
				item.AskPrice = StockRealTimeTick.AskPrice;

				realTimeTicks[index].Item.append(MsgSerialA, item);
			} else {
				// As in updateRealTimeTick, an identical resend leaves the stored tick and its
				// flags unchanged.
				if (item.Serial != StockRealTimeTick.StartSerial ||
					item.Time != StockRealTimeTick.Time ||
					item.Second != StockRealTimeTick.Second || 
					item.Price != StockRealTimeTick.Price ||
					item.Volume != StockRealTimeTick.Volume ||
					item.BidPrice != StockRealTimeTick.BidPrice ||
					item.AskPrice != StockRealTimeTick.AskPrice) {
					item.NewData = false;
					item.Update = true;
					item.Serial = StockRealTimeTick.StartSerial;
					item.Time = StockRealTimeTick.Time;
					item.Second = StockRealTimeTick.Second;
					item.Price = StockRealTimeTick.Price;
					item.Volume = StockRealTimeTick.Volume;
					item.BidPrice = StockRealTimeTick.BidPrice;
					item.AskPrice = StockRealTimeTick.AskPrice;
					
					realTimeTicks[index].Item.put(MsgSerialA, item);
				}
			}
		}	
	}
	
	/**
	 * Fills the caller's structure from the buffered snapshot, loading it through
	 * CheckStockDataInfo if needed; a mismatched or empty slot leaves the structure untouched.
	 */
	public void GetStockData(INTL_STOCK_DATA StockData) {
		if (StockData.InternalID < 0 || StockData.InternalID >= 32768) return;
		int index = dataInfoIndex[StockData.InternalID];
		if (index < 0) {
			CheckStockDataInfo(StockData.InternalID);
			index = dataInfoIndex[StockData.InternalID];
			if (index < 0) return;
		}
		if (dataInfos[index] == null) return;
		if (dataInfos[index].InternalID == StockData.InternalID) {
			int StockTime = 0;
			
			// Time stays 0 until there is a reference price and at least one trade; otherwise the
			// accumulated minute is turned into market-local minutes.
			if (dataInfos[index].RefPrice != Integer.MIN_VALUE && dataInfos[index].TotalRecord > 0) {
				StockTime = GetTimeGMT(dataInfos[index].Time);
			}
			
			int PriceLimit = 0;
			
			// PriceLimit is 1 only when both limit prices are present, and 0 when either is the
			// sentinel.
			if (dataInfos[index].UpStopPrice != Integer.MIN_VALUE && dataInfos[index].DownStopPrice != Integer.MIN_VALUE) {
				PriceLimit = 1;
			}
			
			StockData.RefPrice = dataInfos[index].RefPrice;
			StockData.TotalRecord = dataInfos[index].TotalRecord;
			StockData.Time = StockTime;
			StockData.Second = dataInfos[index].Second;
			StockData.PriceLimit = PriceLimit;
			StockData.UpStopPrice = dataInfos[index].UpStopPrice;
			StockData.DownStopPrice = dataInfos[index].DownStopPrice;
			StockData.Open = dataInfos[index].Open;
			StockData.High = dataInfos[index].High;
			StockData.Low = dataInfos[index].Low;
			StockData.Close = dataInfos[index].Close;
			StockData.RecordVolume = dataInfos[index].RecordVolume;
			StockData.TotalVolume = dataInfos[index].TotalVolume;
			StockData.BidPrice = dataInfos[index].BidPrice;
			StockData.AskPrice = dataInfos[index].AskPrice;
			StockData.BidVolume = dataInfos[index].BidVolume;
			StockData.AskVolume = dataInfos[index].AskVolume;
			
			for (int i=0; i<5; i++) {
				StockData.FiveBidPrice[i] = dataInfos[index].FiveBidPrice[i];
				StockData.FiveAskPrice[i] = dataInfos[index].FiveAskPrice[i];
				StockData.FiveBidVolume[i] = dataInfos[index].FiveBidVolume[i];
				StockData.FiveAskVolume[i] = dataInfos[index].FiveAskVolume[i];
			}
		}
	}
	
	/**
	 * Fills RefPrice and last price for up to Count IDs, bounded by the array length. Each lookup
	 * may evict another buffered stock.
	 */
	public void GetStockDealPrice(INTL_STOCK_DEAL_PRICE StockDealPrice) {
		for (int i=0; i<StockDealPrice.Count && i<StockDealPrice.InternalID.length; i++) {
			// The first out-of-range ID or failed lookup ends the whole call, leaving earlier
			// entries filled and later ones as they were.
			if (StockDealPrice.InternalID[i] < 0 || StockDealPrice.InternalID[i] >= 32768) return;
			int index = dataInfoIndex[StockDealPrice.InternalID[i]];
			if (index < 0) {
				CheckStockDataInfo(StockDealPrice.InternalID[i]);
				index = dataInfoIndex[StockDealPrice.InternalID[i]];
				if (index < 0) return;
			}
			if (dataInfos[index] == null) return;
			if (dataInfos[index].InternalID == StockDealPrice.InternalID[i]) {
				StockDealPrice.RefPrice[i] = dataInfos[index].RefPrice;
				StockDealPrice.DealPrice[i] = dataInfos[index].Close;
			}
		}
	}
	
	/**
	 * Returns the StartSerial of the last bar received through SetStockMinuteTick, or 0 when the
	 * ID is out of range or unbuffered.
	 */
	public int GetStockMinuteUpdateTime(int internalID) {
		if (internalID < 0 || internalID >= 32768) return 0;
		
		int index = minuteTickIndex[internalID];
		if (index < 0) {
			CheckStockMinuteTick(internalID);
			index = minuteTickIndex[internalID];
			if (index < 0) return 0;
		}
		if (minuteTicks[index] == null) return 0;
		
		int time = 0;
		
		if (minuteTicks[index].InternalID == internalID) {
			time = minuteTicks[index].UpdateTime;
		}
		
		// Negative stored values are reported as 0.
		if (time < 0) time = 0;
		
		return time;
	}
	
	/**
	 * Copies the stock's bars into the caller's preallocated Tick array in the collection's key
	 * order, turning each bar's minute through GetTimeGMT.
	 */
	public void GetMinuteTick(INTL_MINUTE_TICK MinuteTick) {
		if (MinuteTick.InternalID < 0 || MinuteTick.InternalID >= 32768) return;
		// Count is reset before the lookup, so a failed lookup reports zero bars.
		MinuteTick.Count = 0;
		int index = minuteTickIndex[MinuteTick.InternalID];
		if (index < 0) {
			CheckStockMinuteTick(MinuteTick.InternalID);
			index= minuteTickIndex[MinuteTick.InternalID];
			if (index < 0) return;
		}
		if (minuteTicks[index] == null) return;
		int Count = 0;
		int Index = minuteTicks[index].Item.size();
		
		// Stops when the caller's array is full, so extra bars are dropped, not overrun.
		for (int i=0; i<Index && Count<MinuteTick.Tick.length; i++) {
			int index1 = minuteTicks[index].Item.keyAt(i);
			
			// Entries with negative keys are skipped.
			if (index1 >= 0) {
				INTL_STRUCT_STOCK_MINUTE_TICK_ITEM item = minuteTicks[index].Item.get(index1);
				MinuteTick.Tick[Count].Time = GetTimeGMT(item.Time);
				MinuteTick.Tick[Count].Volume = item.Volume;
				MinuteTick.Tick[Count].Open = item.Open;
				MinuteTick.Tick[Count].High = item.High;
				MinuteTick.Tick[Count].Low = item.Low;
				MinuteTick.Tick[Count].Close = item.Close;

				Count++;
			}
		}

		MinuteTick.Count = Count;
	}
	
	// Returns true if any tick in the requested serial range is missing.
	public boolean CheckRealTimeTick(INTL_REAL_TIME_TICK RealTimeTick) {
		// Range check, lookup and slot check all return false, so "false" can also mean the stock
		// could not be buffered.
		if (RealTimeTick.InternalID < 0 || RealTimeTick.InternalID >= 32768) return false;
		int index = realTimeTickIndex[RealTimeTick.InternalID];
		if (index < 0) {
			CheckStockRealTimeTick(RealTimeTick.InternalID);
			index = realTimeTickIndex[RealTimeTick.InternalID];
			if (index < 0) return false;
		}
		if (realTimeTicks[index] == null) return false;
		boolean bEmpty = false;
		
		// The range is inclusive. Example: StartSerial 0, EndSerial 2 and stored keys 0 and 2
		// return true at key 1. When StartSerial exceeds EndSerial, nothing is tested and the
		// result is false.
		for (int i=RealTimeTick.StartSerial; i<RealTimeTick.EndSerial+1; i++) {
			INTL_STRUCT_STOCK_REAL_TIME_TICK_ITEM item = realTimeTicks[index].Item.get(i);
			if (item == null) {
				bEmpty = true;
				break;
			}
		}
		
		return bEmpty;
	}
	
	/**
	 * Copies stored trades with serials from StartSerial to EndSerial inclusive into the caller's
	 * preallocated array; serials with no stored trade are skipped, not filled.
	 */
	public void GetRealTimeTick(INTL_REAL_TIME_TICK RealTimeTick) {
		if (RealTimeTick.InternalID < 0 || RealTimeTick.InternalID >= 32768) return;
		RealTimeTick.Count = 0;
		int index = realTimeTickIndex[RealTimeTick.InternalID];
		if (index < 0) {
			CheckStockRealTimeTick(RealTimeTick.InternalID);
			index = realTimeTickIndex[RealTimeTick.InternalID];
			if (index < 0) return;
		}
		if (realTimeTicks[index] == null) return;
		int Count = 0;
		int time = 0;
		
		// Walks the serials one by one rather than the collection, so the output comes out in
		// ascending serial order.
		for (int i=RealTimeTick.StartSerial; i<RealTimeTick.EndSerial+1; i++) {
			INTL_STRUCT_STOCK_REAL_TIME_TICK_ITEM item = realTimeTicks[index].Item.get(i);
			if (item == null) continue;
			if (item.Serial < RealTimeTick.StartSerial || item.Serial > RealTimeTick.EndSerial) continue;
			// Stops once the caller's array is full, so later serials in the range are not
			// returned.
			if (Count >= RealTimeTick.Tick.length) break;
			RealTimeTick.Tick[Count].Serial = item.Serial;
			time = GetTimeGMT(item.Time);
			RealTimeTick.Tick[Count].Time = time;
			RealTimeTick.Tick[Count].Second = item.Second;
			RealTimeTick.Tick[Count].Price = item.Price;
			RealTimeTick.Tick[Count].Volume = item.Volume;
			RealTimeTick.Tick[Count].BidPrice = item.BidPrice;
			RealTimeTick.Tick[Count].AskPrice = item.AskPrice;
			Count++;
		}
		
		RealTimeTick.Count = Count;
	}
	
	/**
	 * Reports the trade count held in TotalRecord, or 0 when the stock has no reference price or
	 * can't be buffered.
	 */
	public void GetRealTickCount(INTL_REAL_TICK_COUNT RealTickCount) {
		if (RealTickCount.InternalID < 0 || RealTickCount.InternalID >= 32768) return;
		RealTickCount.TickCount = 0;
		int index = dataInfoIndex[RealTickCount.InternalID];
		if (index < 0) {
			CheckStockDataInfo(RealTickCount.InternalID);
			index = dataInfoIndex[RealTickCount.InternalID];
			if (index < 0) return;
		}
		if (dataInfos[index] == null) return;
		if (dataInfos[index].InternalID == RealTickCount.InternalID) {
			if (dataInfos[index].RefPrice == Integer.MIN_VALUE) return;
			RealTickCount.TickCount = dataInfos[index].TotalRecord;
		}
	}
	
	// Converts minutes of the day (GMT) into minutes of the day in the market's time zone; results are cached.
	public int GetTimeGMT(int TotalMin) {
		// Normalises to 0 to 1440. Example: 1500 becomes 60, and -30 becomes -30 + 1440 = 1410.
		// Exactly 1440 stays 1440, which the 1500-entry cache can hold.
		if (TotalMin > 1440) {
			TotalMin %= 1440;
		} else if (TotalMin < 0) {
			TotalMin = TotalMin % 1440 + 1440;
		}

		// Cache hits skip the date parsing, but they also ignore any date change made after the
		// value was cached.
		if (timeGmtCache[TotalMin] > -1) return timeGmtCache[TotalMin];
		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		DecimalFormat decimalFormat	= new DecimalFormat("#00");
		
		// Builds a string in the pattern's layout from the stored date and the minute split into
		// hours and minutes, each padded to at least two digits.
		String T1 = decimalFormat.format(year)+"/"+decimalFormat.format(month)+"/"+decimalFormat.format(day);
		String T2 = decimalFormat.format(TotalMin/60)+":"+decimalFormat.format(TotalMin%60);
		String dateCode = T1+" "+T2;
		
		Date date = null;
		
		try {
			// The string is parsed as a GMT wall-clock time on the stored date.
			date = simpleDateFormat.parse(dateCode);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		// The same instant is then read in the market's zone: Hong Kong for 3 and 11, Shanghai for
		// 4 and 12, New York for every other type.
		switch (marketType) {
			default:
				calendar.setTimeZone(TimeZone.getTimeZone("America/New_York"));
				break;
				
			case 3:
			case 11:
				calendar.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
				break;
				
			case 4:
			case 12:
				calendar.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
				break;
		}
		
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		// Example: 870 (14:30 GMT) with market 3 reads as 22:30 in Hong Kong (UTC+8), giving 1350.
		int gmtTotalMin	= hour*60+minute;

		// Results are cached under the normalised input minute.
		timeGmtCache[TotalMin] = gmtTotalMin;
		
		return gmtTotalMin;
	}
}
