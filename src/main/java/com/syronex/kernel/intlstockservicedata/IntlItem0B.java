/*
 * Stores and reloads per-instrument market data in three SQLite tables: snapshot rows, minute bars
 * and individual ticks, all keyed by InternalID. Each Insert method copies fields from an
 * in-memory structure into ContentValues inside one transaction. Each Get method refills the same
 * kind of structure from the rows matching its InternalID, reading columns by position. Minute
 * bars carry a DataOK flag: on load, the highest flagged Serial becomes both LoadTime and
 * UpdateTime, and InsertMinuteTick uses those two values to skip or flag items on save. Delete
 * methods clear the rows for one InternalID or empty every table.
 */
package com.syronex.kernel.intlstockservicedata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class IntlItem0B {
	/**
	 * Set once per instance in the constructor; every other method uses it directly, and only the
	 * two count methods check it for null.
	 */
	private SQLiteDatabase db = null;

    /**
     * Gets the handle from IntlDataDB0B.getDatabase for the given context and PoolIndex; no table
     * is created here.
     */
    public IntlItem0B(Context context, int PoolIndex) {
    	if(db == null)
    		db = IntlDataDB0B.getDatabase(context, PoolIndex);
    }
    
    /**
     * The field still points at the closed handle afterwards, so any later call on this instance
     * works on a closed database.
     */
    public void close(){
    	db.close();
    }
    
    // 常數定義
    public static final String INTL_TABLE_NAME_1 = "StockData";
    public static final String DATA_INTERNAL_ID = "InternalID";
    public static final String DATA_REF_PRICE = "RefPrice";
    public static final String DATA_TOTAL_RECORD = "TotalRecord";
    public static final String DATA_TIME = "Time";
    public static final String DATA_SECOND = "Second";
    public static final String DATA_OPEN_PRICE = "OpenPrice";
    public static final String DATA_HIGH_PRICE = "HighPrice";
    public static final String DATA_LOW_PRICE = "LowPrice";
    public static final String DATA_CLOSE_PRICE = "ClosePrice";
    public static final String DATA_RECORD_VOLUME = "RecordVolume";
    public static final String DATA_TOTAL_VOLUME = "TotalVolume";
    public static final String DATA_BID_PRICE = "BidPrice";
    public static final String DATA_ASK_PRICE = "AskPrice";
    public static final String DATA_BID_VOLUME = "BidVolume";
    public static final String DATA_ASK_VOLUME = "AskVolume";

    public static final String INTL_TABLE_NAME_2 = "MinuteTick";
    public static final String MIN_INTERNAL_ID = "InternalID";
    public static final String MIN_SERIAL = "Serial";
    public static final String MIN_TIME = "Time";
    public static final String MIN_VOLUME = "Volume";
    public static final String MIN_OPEN_PRICE = "OpenPrice";
    public static final String MIN_HIGH_PRICE = "HighPrice";
    public static final String MIN_LOW_PRICE = "LowPrice";
    public static final String MIN_CLOSE_PRICE = "ClosePrice";
    /**
     * Holds 1 when the bar was stored as complete and 0 otherwise; it is written by
     * InsertMinuteTick and read by GetMinuteTickData.
     */
    public static final String MIN_DATA_OK = "DataOK";
    
    public static final String INTL_TABLE_NAME_3 = "RealTimeTick";
    public static final String REAL_INTERNAL_ID = "InternalID";
    public static final String REAL_SERIAL = "Serial";
    public static final String REAL_TIME = "Time";
    public static final String REAL_SECOND = "Second";
    public static final String REAL_PRICE = "Price";
    public static final String REAL_VOLUME = "Volume";
    public static final String REAL_BID_PRICE = "BidPrice";
    public static final String REAL_ASK_PRICE = "AskPrice";
    
    // 建立資料表的SQL指令
    public static final String CREATE_TABLE_1 = "CREATE TABLE "
    		+ INTL_TABLE_NAME_1 + " ("
    		+ DATA_INTERNAL_ID + " INTEGER, "
    		+ DATA_REF_PRICE + " INTEGER, "
    		+ DATA_TOTAL_RECORD + " INTEGER, "
    		+ DATA_TIME + " INTEGER, "
    		+ DATA_SECOND + " INTEGER, "
    		+ DATA_OPEN_PRICE + " INTEGER, "
    		+ DATA_HIGH_PRICE + " INTEGER, "
    		+ DATA_LOW_PRICE + " INTEGER, "
    		+ DATA_CLOSE_PRICE + " INTEGER, "
    		+ DATA_RECORD_VOLUME + " INTEGER, "
    		+ DATA_TOTAL_VOLUME + " INTEGER, "
    		+ DATA_BID_PRICE + " INTEGER, "
    		+ DATA_ASK_PRICE + " INTEGER, "
    		+ DATA_BID_VOLUME + " INTEGER, "
    		+ DATA_ASK_VOLUME + " INTEGER)";

    /**
     * Column order here fixes the cursor indexes in GetMinuteTickData, because that query asks for
     * all columns: Serial is index 1 and DataOK is index 8. No table has a key or unique
     * constraint, so repeated inserts for the same InternalID and Serial are all kept.
     */
    public static final String CREATE_TABLE_2 = "CREATE TABLE "
    		+ INTL_TABLE_NAME_2 + " ("
    		+ MIN_INTERNAL_ID + " INTEGER, "
    		+ MIN_SERIAL + " INTEGER, "
    		+ MIN_TIME + " INTEGER, "
    		+ MIN_VOLUME + " INTEGER, "
    		+ MIN_OPEN_PRICE + " INTEGER, "
    		+ MIN_HIGH_PRICE + " INTEGER, "
    		+ MIN_LOW_PRICE + " INTEGER, "
    		+ MIN_CLOSE_PRICE + " INTEGER, "
    		+ MIN_DATA_OK + " INTEGER)";

    /**
     * GetRealTimeTickData reads these columns by position, Serial at 1 through AskPrice at 7, so
     * reordering or adding a column here shifts every getter index there.
     */
    public static final String CREATE_TABLE_3 = "CREATE TABLE "
    		+ INTL_TABLE_NAME_3 + " ("
    		+ REAL_INTERNAL_ID + " INTEGER, "
    		+ REAL_SERIAL + " INTEGER, "
    		+ REAL_TIME + " INTEGER, "
    		+ REAL_SECOND + " INTEGER, "
    		+ REAL_PRICE + " INTEGER, "
    		+ REAL_VOLUME + " INTEGER, "
    		+ REAL_BID_PRICE + " INTEGER, "
    		+ REAL_ASK_PRICE + " INTEGER)";

    /************************************************************************************************/
    public void InsertStockData(INTL_STRUCT_STOCK_DATA_INFO StockData){
    	// Appends a snapshot row without removing earlier rows for the same InternalID;
    	// GetStockData walks every match, and the last row it reads wins.
    	db.beginTransaction();
    	
		// 建立SQL字串
		ContentValues cv = new ContentValues();
		cv.put(DATA_INTERNAL_ID, StockData.InternalID);
		cv.put(DATA_REF_PRICE, StockData.RefPrice);
		cv.put(DATA_TOTAL_RECORD, StockData.TotalRecord);
		cv.put(DATA_TIME, StockData.Time);
		cv.put(DATA_SECOND, StockData.Second);
		cv.put(DATA_OPEN_PRICE, StockData.Open);
		cv.put(DATA_HIGH_PRICE, StockData.High);
		cv.put(DATA_LOW_PRICE, StockData.Low);
		cv.put(DATA_CLOSE_PRICE, StockData.Close);
		cv.put(DATA_RECORD_VOLUME, StockData.RecordVolume);
		cv.put(DATA_TOTAL_VOLUME, StockData.TotalVolume);
		cv.put(DATA_BID_PRICE, StockData.BidPrice);
		cv.put(DATA_ASK_PRICE, StockData.AskPrice);
		cv.put(DATA_BID_VOLUME, StockData.BidVolume);
		cv.put(DATA_ASK_VOLUME, StockData.AskVolume);
		// 執行字串
		db.insert(INTL_TABLE_NAME_1, null, cv);
		
		// Marking success before endTransaction is what commits the insert; without it the row is
		// rolled back.
		db.setTransactionSuccessful();
		db.endTransaction();
    }
    
    public void InsertMinuteTick(INTL_STRUCT_STOCK_MINUTE_TICK MinuteTick){

		long UpperSerial;
		// The highest Serial already stored as complete; items at or below it are not written
		// again.
		UpperSerial = MinuteTick.LoadTime;
    	
		boolean NewJob;
    	int i, i2;
    	int DataOK;
    	
    	i2 = MinuteTick.Item.size();
    	db.beginTransaction();
    	// Walks the collection by position and fetches each item by its key; negative keys are
    	// skipped.
    	for(i = 0; i < i2; i++){
    		int Serial = MinuteTick.Item.keyAt(i);
    		if(Serial >= 0)
    		{
        		INTL_STRUCT_STOCK_MINUTE_TICK_ITEM Item = MinuteTick.Item.get(Serial);
    			if(Item.Serial <= UpperSerial) continue;	// 去掉已載入的
        		// Example: with LoadTime 5 and UpdateTime 8, Serial 4 is skipped, Serial 6 is
        		// stored with DataOK 1, and Serial 9 is stored with DataOK 0.
        		if(MinuteTick.UpdateTime > Item.Serial) DataOK = 1;	// 整筆都已經是滿的了
        		else DataOK = 0;
        		
        		NewJob = Item.NewData;
        		
			    // Items flagged NewData are inserted directly. Other items update the row matching
			    // InternalID and Serial, and fall back to an insert when no row matched, so a bar
			    // seen for the first time without the flag is still saved.
			    if(NewJob){
					// 建立SQL字串
					ContentValues cv = new ContentValues();
					cv.put(MIN_INTERNAL_ID, MinuteTick.InternalID);
					cv.put(MIN_SERIAL, Item.Serial);
					cv.put(MIN_TIME, Item.Time);
					cv.put(MIN_VOLUME, Item.Volume);
					cv.put(MIN_OPEN_PRICE, Item.Open);
					cv.put(MIN_HIGH_PRICE, Item.High);
					cv.put(MIN_LOW_PRICE, Item.Low);
					cv.put(MIN_CLOSE_PRICE, Item.Close);
					cv.put(MIN_DATA_OK, DataOK);
					// 執行字串
					db.insert(INTL_TABLE_NAME_2, null, cv);
				}
				else{
					// 建立SQL字串
					ContentValues cv = new ContentValues();
					cv.put(MIN_INTERNAL_ID, MinuteTick.InternalID);
					cv.put(MIN_SERIAL, Item.Serial);
					cv.put(MIN_TIME, Item.Time);
					cv.put(MIN_VOLUME, Item.Volume);
					cv.put(MIN_OPEN_PRICE, Item.Open);
					cv.put(MIN_HIGH_PRICE, Item.High);
					cv.put(MIN_LOW_PRICE, Item.Low);
					cv.put(MIN_CLOSE_PRICE, Item.Close);
					cv.put(MIN_DATA_OK, DataOK);
					// 執行字串
		    		String cond = MIN_INTERNAL_ID + "=" + MinuteTick.InternalID + " AND " + MIN_SERIAL + "=" + Item.Serial;
					// update returns the number of rows changed; zero means no row for this bar
					// exists yet.
					if(db.update(INTL_TABLE_NAME_2, cv, cond, null) == 0)
						db.insert(INTL_TABLE_NAME_2, null, cv);
				}
    		}
    	}
		// All rows written in this call commit together when the transaction ends.
		db.setTransactionSuccessful();
		db.endTransaction();
    }

    public void InsertRealTimeTick(INTL_STRUCT_STOCK_REAL_TIME_TICK RealTimeTick){

    	boolean NewJob;
    	int i, i2;
    	
    	i2 = RealTimeTick.Item.size();
    	db.beginTransaction();
    	for(i = 0; i < i2; i++){
    		int Serial = RealTimeTick.Item.keyAt(i);
    		if(Serial >= 0)
    		{
        		INTL_STRUCT_STOCK_REAL_TIME_TICK_ITEM Item = RealTimeTick.Item.get(Serial);
        		
        		// Unlike minute bars, ticks have no Serial cutoff and are written only when
        		// NewData or Update is set.
        		NewJob = Item.NewData;
        		
			    if(NewJob){
					// 建立SQL字串
					ContentValues cv = new ContentValues();
					cv.put(REAL_INTERNAL_ID, RealTimeTick.InternalID);
					cv.put(REAL_SERIAL, Item.Serial);
					cv.put(REAL_TIME, Item.Time);
					cv.put(REAL_SECOND, Item.Second);
					cv.put(REAL_PRICE, Item.Price);
					cv.put(REAL_VOLUME, Item.Volume);
					cv.put(REAL_BID_PRICE, Item.BidPrice);
					cv.put(REAL_ASK_PRICE, Item.AskPrice);
					// 執行字串
					db.insert(INTL_TABLE_NAME_3, null, cv);
				}
				else if(Item.Update){
					// 建立SQL字串
					ContentValues cv = new ContentValues();
					cv.put(REAL_INTERNAL_ID, RealTimeTick.InternalID);
					cv.put(REAL_SERIAL, Item.Serial);
					cv.put(REAL_TIME, Item.Time);
					cv.put(REAL_SECOND, Item.Second);
					cv.put(REAL_PRICE, Item.Price);
					cv.put(REAL_VOLUME, Item.Volume);
					cv.put(REAL_BID_PRICE, Item.BidPrice);
					cv.put(REAL_ASK_PRICE, Item.AskPrice);
					// 執行字串
		    		String cond = REAL_INTERNAL_ID + "=" + RealTimeTick.InternalID + " AND " + REAL_SERIAL + "=" + Item.Serial;
					// A zero-row update is not followed by an insert, so an Update item whose row
					// was never stored is dropped.
					db.update(INTL_TABLE_NAME_3, cv, cond, null);
				}
    		}
    	}
		db.setTransactionSuccessful();
		db.endTransaction();
    }

    /**
     * Runs outside a transaction, so each delete commits on its own statement.
     */
    public void DeleteStockData(int InternalID){
    	String cond = DATA_INTERNAL_ID + "=" + InternalID;
    	db.delete(INTL_TABLE_NAME_1, cond, null);
	}

    public void DeleteMinuteTick(int InternalID){
    	String cond = MIN_INTERNAL_ID + "=" + InternalID;
    	db.delete(INTL_TABLE_NAME_2, cond, null);
	}

    public void DeleteRealTimeTick(int InternalID){
    	String cond = REAL_INTERNAL_ID + "=" + InternalID;
    	db.delete(INTL_TABLE_NAME_3, cond, null);
	}

    /**
     * Empties all three tables in three separate statements.
     */
    public void DeleteAll(){
    	db.delete(INTL_TABLE_NAME_1, null, null);
    	db.delete(INTL_TABLE_NAME_2, null, null);
    	db.delete(INTL_TABLE_NAME_3, null, null);
	}

    public int GetMinuteTickCount(int InternalID){
		// Returns 0 when there is no handle or no matching row.
		if(db == null) return 0;

    	int Result;
    	
    	String cond = MIN_INTERNAL_ID + "=" + InternalID;
    	Cursor Ret = db.query(INTL_TABLE_NAME_2, null, cond, null, null, null, null, null);
    	
    	Result = 0;
    	// moveToNext only tests that at least one row exists, and getCount gives the full match
    	// count whatever the cursor position. Example: three stored bars return 3, and none return
    	// 0.
    	if(Ret.moveToNext()) Result = Ret.getCount();
    	Ret.close();

    	return Result;
    }

    public int GetRealTimeTickCount(int InternalID){
		if(db == null) return 0;

    	int Result;
    	
    	String cond = REAL_INTERNAL_ID + "=" + InternalID;
    	Cursor Ret = db.query(INTL_TABLE_NAME_3, null, cond, null, null, null, null, null);
    	
    	Result = 0;
    	if(Ret.moveToNext()) Result = Ret.getCount();
    	Ret.close();

    	return Result;
    }

    public void GetStockData(INTL_STRUCT_STOCK_DATA_INFO StockData){
    	
    	// Fills the caller's object in place; if no row matches, every field keeps its previous
    	// value.
    	String cond = DATA_INTERNAL_ID + "=" + StockData.InternalID;
		final Cursor result = db.query(INTL_TABLE_NAME_1, null,
				cond, null, null, null, null, null);
		
		while(result.moveToNext()){
			// Index 0 is InternalID, which is already known, so reading starts at 1 in
			// CREATE_TABLE_1 order.
			StockData.RefPrice = result.getInt(1);
			StockData.TotalRecord = result.getInt(2);
			StockData.Time = result.getInt(3);
			StockData.Second = result.getInt(4);
			StockData.Open = result.getInt(5);
			StockData.High = result.getInt(6);
			StockData.Low = result.getInt(7);
			StockData.Close = result.getInt(8);
			// Volume columns are read as long, while prices are read as int.
			StockData.RecordVolume = result.getLong(9);
			StockData.TotalVolume = result.getLong(10);
			StockData.BidPrice = result.getInt(11);
			StockData.AskPrice = result.getInt(12);
			StockData.BidVolume = result.getLong(13);
			StockData.AskVolume = result.getLong(14);
		}

		result.close();
    }

    public void GetMinuteTickData(INTL_STRUCT_STOCK_MINUTE_TICK MinuteTick){

    	String cond = MIN_INTERNAL_ID + "=" + MinuteTick.InternalID;
		final Cursor result = db.query(INTL_TABLE_NAME_2, null,
				cond, null, null, null, null, null);

		int DataOK;

		// Both markers start at -1 so that any stored Serial of 0 or more with DataOK 1 replaces
		// them. With no complete bars they stay -1, and InsertMinuteTick then skips no item whose
		// Serial is 0 or more.
		MinuteTick.LoadTime = -1;	// 還沒開始讀寫
		MinuteTick.UpdateTime = -1;	// 還沒開始讀寫
		MinuteTick.Item.clear();
		
		while(result.moveToNext()){
			INTL_STRUCT_STOCK_MINUTE_TICK_ITEM Item = new INTL_STRUCT_STOCK_MINUTE_TICK_ITEM();

			Item.Serial = result.getInt(1);
			Item.Time = result.getInt(2);
			Item.Volume = result.getLong(3);
			Item.Open= result.getInt(4);
			Item.High = result.getInt(5);
			Item.Low = result.getInt(6);
			Item.Close = result.getInt(7);
			DataOK = result.getInt(8);
			
			// Each row is keyed by its Serial; the query has no ORDER BY, so rows arrive in
			// whatever order SQLite returns.
			MinuteTick.Item.append(Item.Serial, Item);
			
			// LoadTime and UpdateTime both end as the highest Serial with DataOK 1. Example: rows
			// 3 (flag 1), 4 (flag 1) and 5 (flag 0) give 4 for both, so a later InsertMinuteTick
			// skips 3 and 4 and rewrites 5.
			if(DataOK == 1){
				if(MinuteTick.LoadTime < Item.Serial)
					MinuteTick.LoadTime = Item.Serial;	// 以大的為準
				
				if(MinuteTick.UpdateTime < Item.Serial)
					MinuteTick.UpdateTime = Item.Serial;	// 以大的為準
			}
		}

		result.close();
    }

    public void GetRealTimeTickData(INTL_STRUCT_STOCK_REAL_TIME_TICK RealTimeTick){

    	String cond = REAL_INTERNAL_ID + "=" + RealTimeTick.InternalID;
		final Cursor result = db.query(INTL_TABLE_NAME_3, null,
				cond, null, null, null, null, null);

		// Cleared before loading, so in-memory items with no stored row for this ID are dropped.
		RealTimeTick.Item.clear();
		
		while(result.moveToNext()){
			INTL_STRUCT_STOCK_REAL_TIME_TICK_ITEM Item = new INTL_STRUCT_STOCK_REAL_TIME_TICK_ITEM();

			// Positions follow CREATE_TABLE_3, and index 0, InternalID, is not read back.
			Item.Serial = result.getInt(1);
			Item.Time = result.getInt(2);
			Item.Second = result.getInt(3);
			Item.Price= result.getInt(4);
			Item.Volume = result.getLong(5);
			Item.BidPrice = result.getInt(6);
			Item.AskPrice = result.getInt(7);
			
			RealTimeTick.Item.append(Item.Serial, Item);
		}

		result.close();
    }
}
