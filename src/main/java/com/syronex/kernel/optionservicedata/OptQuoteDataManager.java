/*
 * Keeps the latest quote record for each contract tick number and market flag in a bounded
 * in-memory map backed by OptionServiceDatabase, and tracks a date and status per market type plus
 * the previous best bid and ask for up to 64 registration slots per flag. Callers fill the cache
 * through requestQuotation, processQuotes or queryQuotation; on a miss the record is loaded from
 * the database or starts as a reset record. When the map holds 256 keys, storeInCache first writes
 * the oldest entry back to the database. updateCache merges incremental updates whose timestamp
 * bits select the fields to change and whose prices are mostly offsets from the reference price.
 * Every database access opens and closes the connection around a single call, and an SQLException
 * becomes a false result or is ignored.
 */
package com.syronex.kernel.optionservicedata;

import android.database.SQLException;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;

public class OptQuoteDataManager {
	
	/**
	 * Exclusive upper bound on tick numbers that findCachedSlot and processQuotes accept; it stays
	 * 0 after construction until reset sets it to 4096 or ensureCapacity grows it in steps of 64.
	 */
	int capacity; // 目前的容量
	/**
	 * Indexed by market type; readMarketDate fills this and marketStatus, copyMarketDate copies
	 * them out, and writeMarketDate persists them.
	 */
	int[] marketDate = new int[3]; // 契約日期
	int[] marketStatus = new int[3]; // 契約狀態
	/**
	 * Its length follows capacity: reset allocates 4096 entries and ensureCapacity reallocates it,
	 * keeping the first capacity values.
	 */
	int[] slotFlags; // 已初始化註冊過的報價容量
	int resetCount = 0;	
	
	// 報價序號<-->報價資料暫存
	LinkedHashMap<String, STOCK_SAVE_CACHE[]> stockCache = null;
	
	// 訪問伺服器端的客戶指標與報價資料庫物件大的指標
	OptionServiceDataClient client = null; 	
	OptionServiceDatabase database = null;	
	
	// 先前bid ask價格
	PRE_BID_ASK_PRICE preBidAskPrices[][] = null;
		
	// 快取移除用的index
	int evictIndex = 0;
	
	// 報價/上下市時間資料庫指標
	public OptQuoteDataManager(OptionServiceDataClient pclient, OptionServiceDatabase pdatabase) {
		
		// 配置記憶體
		preBidAskPrices = new PRE_BID_ASK_PRICE[2][64];
		// The bid and ask table is indexed by market flag (0 or 1) and then by registration slot
		// (0 to 63), and every guard in this class checks against those bounds; the cache map's
		// keys are tick numbers written as decimal strings, and each value is a two-element array
		// indexed by market flag.
		for(int market = 0; market< 2; market++ ) {	
					
			for (int slot = 0; slot< 64; slot++) {		
						
				preBidAskPrices[market][slot] = new PRE_BID_ASK_PRICE();
							
			}
		
		}
		// 服務的客戶端
		this.client = pclient;
		// 資料庫指標
		this.database = pdatabase;
		
		// 建造報價暫存記錄檔
		this.stockCache = new LinkedHashMap<String, STOCK_SAVE_CACHE[]>();
		
		// 建造記錄表
		this.slotFlags = new int[4096];
		
		// This needs database to be set first, so it must stay after the assignments above.
		readMarketDate();
	}
	
	//從資料庫取出當天日期、和是否上市
	public void readMarketDate() {		
		// If the read throws SQLException, both arrays keep their earlier values, which are zeros
		// when called from the constructor.
		try {
			this.database.open();
			this.database.readMarketDate(marketDate, marketStatus);
		}
		catch (SQLException ex) {
			return;
		}
		finally {
			this.database.close();
		}				
	}
	
	//把當天日期、和是否上市寫進資料庫
	public void writeMarketDate() {
		// A failed write is ignored, so callers cannot tell whether the date and status were
		// persisted.
		try {
			this.database.open();
			this.database.writeMarketDate(marketDate, marketStatus);
		}
		catch(SQLException e) {
			
		}
		finally {
			this.database.close();
		}
	}
	
	//設定日期
	void setMarketDate(int marketType, int date) {
		// marketType indexes a three-element array, so only 0 to 2 are valid.
		marketDate[marketType] = date;
	}
	
	//更新市場狀態
	void updateMarketState(int marketType, int state, boolean forceUpdate) {
		// The work runs only when the status really changes, unless forceUpdate is true. Each
		// cached contract whose market type (from findContractLocation) matches has both flag
		// records reset; then the status is stored, every previous bid and ask is cleared, and the
		// database rows for that type are removed.
		if (state != marketStatus[marketType] || forceUpdate) {
			//清除該市場類型的快取報價
			Set<String> keys = this.stockCache.keySet();
			String key = null;			
			Iterator<String> iter = null;
	
			if(!keys.isEmpty()) {
				iter = keys.iterator();
				
				do {
					key = iter.next();
					MyInteger marketNo = new MyInteger(-1);  //市場編號
					MyInteger outMarketType = new MyInteger(-1);  //市場類型
					
					//取得市場編號和市場類型
					client.contractInfo.findContractLocation(Integer.valueOf(key).intValue(), marketNo, outMarketType);
					
					//如果非我們要的市場類型,則繼續檢查下一筆
					if(outMarketType.getValue()!=marketType)
						continue;
					
					STOCK_SAVE_CACHE caches[] = stockCache.get(key);
					
					if(caches==null)
						continue;
					
					for(int market = 0; market<2; market++) {
						if(caches[market]==null)
							continue;
						caches[market].index = 0;
						caches[market].save.ResetData();
					}
					
				} while(iter.hasNext());
			}
			
			//更新狀態
			marketStatus[marketType] = state;
			resetPreBidAsk();
			//清除資料庫內該市場的報價data
			try {
				this.database.open();
   		    	this.database.clearQuotation(marketType);
			} catch(SQLException x) {
				return;
			} finally {
				this.database.close();
			}				
		}	
	}
	
	//儲存報價資料到資料庫
	public void saveFile() {
		
		// Each key opens and closes the database separately through saveQuotation; after all keys
		// are saved, the market date and status are written.
		Set<Entry<String, STOCK_SAVE_CACHE[]>> set = this.stockCache.entrySet();
		 
		for (Iterator i = set.iterator(); i.hasNext();) {
			Entry stQuoteItem = (Entry) i.next();
			String key = (String) stQuoteItem.getKey();
			saveQuotation(key);		
		}
		
		writeMarketDate();
	}
	
	// 依序從快取或資料庫載入報價, 第一筆序號超出容量時回傳false
	boolean processQuotes(Vector<ACCESS_STOCK_DATA> stockList)
	{
		int index;
		byte marketFlag;
		
		// The list must not be empty: only the first element's tick number is checked against
		// capacity, and get(0) on an empty vector throws.
		if (null == stockList )
			return false;				
		
		//序號是否在容量內
		if ( stockList.get(0).tickCount < capacity )
		{
			for( index=0; index<stockList.size(); index++) {
				marketFlag = stockList.get(index).marketFlag;
				
				//序號超出範圍
				if( stockList.get(index).tickCount >= 16384 )
				{
					// A tick number at or above 16384 gets an empty record and is not cached.
					stockList.get(index).stockSave.ResetData();
					continue;
				}

				// Entries with any other market flag are left untouched. On a miss, the record
				// comes from the database, or is reset when the database has none, and is then
				// cached; caching it may write out and drop the oldest key.
				if ( 0 == marketFlag || 1 == marketFlag ) {
					if( findCachedSlot(stockList.get(index).tickCount, marketFlag) != -1 ) {
						loadFromCache(stockList.get(index));
					} else {
						// not in RAM
						if ( isQuotationInDB(stockList.get(index).tickCount, marketFlag) ) {
							loadQuotationFromDB(stockList.get(index));
						} else {
							stockList.get(index).stockSave.ResetData();
						}

						storeInCache(stockList.get(index));
					}												
				}
			}			
		}
		else
		{
			return false;
		} 
		
		return true;
	}
	
	// check if quotation is in RAM, -1 => not found or bad arguments, 1 => found
	int findCachedSlot(int tickCount, byte marketFlag)
	{
		// The result is only a found or not-found signal: 1 means the map holds a record for this
		// tick and flag, and it is not a slot number.
		if( tickCount >= capacity) {
			return -1;
		}
	
		if ( 0 != marketFlag && 1 != marketFlag ) {
			return -1;
		}
	
		STOCK_SAVE_CACHE caches[] = stockCache.get(String.valueOf(tickCount) );
		if( caches != null ) {
			if( caches[marketFlag]== null ) {
				return -1;
			}
			return 1; // returned value just avoid -1 is OK
		}
	
		return -1;
	}
	
	
	/**
	 * Callers must first confirm a hit with findCachedSlot; otherwise the map lookup or the flag
	 * element is null. The cached index is handed back through stockData.volume.
	 */
	boolean loadFromCache(ACCESS_STOCK_DATA stockData)
	{
		if ( null == stockData ) {
			return false;
		}
	
		STOCK_SAVE_CACHE caches[] = stockCache.get(String.valueOf(stockData.tickCount));  
		stockData.volume = caches[stockData.marketFlag].index;
	
		stockData.stockSave.copyFrom(caches[stockData.marketFlag].save);
	
		return true;
	}
	

	
	/**
	 * A database error counts as "not present", so callers then start from a reset record.
	 */
	boolean isQuotationInDB( int tickCount, int marketFlag)
	{
		try
		{
			this.database.open();
			return this.database.isQuotationInDB(tickCount, marketFlag);		
		}
		catch(SQLException x)
		{
			return false;
		}
		finally
		{
			this.database.close();

		}
	}
	
	
	//從資料庫讀取 報價資料
	boolean loadQuotationFromDB(ACCESS_STOCK_DATA stockData)
	{
		// The database fills stockData in place; false means either the lookup result or an SQL
		// error.
		try {
			this.database.open();
			return this.database.getQuotation(stockData);
		}
		catch (SQLException ex) {
			return false;
		}
		finally
		{
			this.database.close();
		}		
	}
	
	//把 報價資料 開設成快取集合
	boolean storeInCache(ACCESS_STOCK_DATA stockData)
	{	
		// A new key gets a two-element array with only the requested flag's record allocated. A
		// key already present only gets the missing flag record added. In both cases every stored
		// field is then overwritten from stockData.
		STOCK_SAVE_CACHE caches[] = stockCache.get(String.valueOf(stockData.tickCount) );
		if( caches == null ) {
			// At 256 keys, the first key in LinkedHashMap insertion order is written to the
			// database and dropped only if that succeeds. Its data can then be reloaded through
			// isQuotationInDB and loadQuotationFromDB.
			if(stockCache.size() >= 256) {
				
				String key = null;
				Set<String> keys = null;
				Iterator<String> iter = null;
				
				if ( evictIndex >= 256) {
					evictIndex = 0;
				}
				
				keys = this.stockCache.keySet();

				if(!keys.isEmpty()) {
					iter = keys.iterator();
					key = iter.next();
					if (saveQuotation(key))
					this.stockCache.remove(key);	
				}
				//更新先前 bid與ask價格
				MyInteger pSlot = new MyInteger(0);
				// Only on the eviction path, the incoming record's best-level bid and ask are also
				// stored for its registration slot, if it has one below 64.
				if(client.regManager.findSlot(stockData.tickCount, stockData.marketFlag, pSlot)) {

					if(pSlot.getValue() < 64) {
						preBidAskPrices[stockData.marketFlag][pSlot.getValue()].bidPrice = stockData.stockSave.stBidAsk[0].bidPrice;
						preBidAskPrices[stockData.marketFlag][pSlot.getValue()].askPrice = stockData.stockSave.stBidAsk[0].askPrice;					
					}
				}
				
			}
			
			//依市場旗標配置快取
			if( stockData.marketFlag == 0 ) {
				caches = new STOCK_SAVE_CACHE[2];
				caches[0] = new STOCK_SAVE_CACHE();
				caches[1] = null;
			} else {
				caches = new STOCK_SAVE_CACHE[2];
				caches[0] = null;
				caches[1] = new STOCK_SAVE_CACHE();
			}
			
			stockCache.put(String.valueOf(stockData.tickCount), caches);			
			caches = stockCache.get(String.valueOf(stockData.tickCount));
			
		} else {
			//該市場的快取尚未配置
			if( caches[stockData.marketFlag] == null  ) {				
				caches[stockData.marketFlag] = new STOCK_SAVE_CACHE();
			}
		}
		
		// volume is kept as the record's index, which loadFromCache later returns in volume.
		caches[stockData.marketFlag].index = stockData.volume;
		
		caches[stockData.marketFlag].save.DealPrice = stockData.stockSave.DealPrice;
		caches[stockData.marketFlag].save.DealVol = stockData.stockSave.DealVol;
		caches[stockData.marketFlag].save.FallPrice = stockData.stockSave.FallPrice;
		caches[stockData.marketFlag].save.HighPrice = stockData.stockSave.HighPrice;
		caches[stockData.marketFlag].save.InOutStatus = stockData.stockSave.InOutStatus;			
		caches[stockData.marketFlag].save.InVol = stockData.stockSave.InVol;
		caches[stockData.marketFlag].save.LowPrice = stockData.stockSave.LowPrice;		
		caches[stockData.marketFlag].save.OpenInterest = stockData.stockSave.OpenInterest;
		caches[stockData.marketFlag].save.OpenPrice = stockData.stockSave.OpenPrice ;		
		caches[stockData.marketFlag].save.OutVol = stockData.stockSave.OutVol;
		caches[stockData.marketFlag].save.RefPrice = stockData.stockSave.RefPrice ;
		caches[stockData.marketFlag].save.RegFlag = stockData.stockSave.RegFlag ;
		caches[stockData.marketFlag].save.RisePrice = stockData.stockSave.RisePrice ;
		caches[stockData.marketFlag].save.TermHigh = stockData.stockSave.TermHigh ;
		caches[stockData.marketFlag].save.TermLow = stockData.stockSave.TermLow ;
		caches[stockData.marketFlag].save.Time = stockData.stockSave.Time ;
		caches[stockData.marketFlag].save.TotalRecord = stockData.stockSave.TotalRecord ;
		caches[stockData.marketFlag].save.TotVol = stockData.stockSave.TotVol;
		
		caches[stockData.marketFlag].save.stBidAsk[0].askPrice = stockData.stockSave.stBidAsk[0].askPrice;
		caches[stockData.marketFlag].save.stBidAsk[0].askVolume = stockData.stockSave.stBidAsk[0].askVolume;
		caches[stockData.marketFlag].save.stBidAsk[0].bidPrice = stockData.stockSave.stBidAsk[0].bidPrice;
		caches[stockData.marketFlag].save.stBidAsk[0].bidVolume = stockData.stockSave.stBidAsk[0].bidVolume;
		
		caches[stockData.marketFlag].save.stBidAsk[1].askPrice = stockData.stockSave.stBidAsk[1].askPrice;
		caches[stockData.marketFlag].save.stBidAsk[1].askVolume = stockData.stockSave.stBidAsk[1].askVolume;
		caches[stockData.marketFlag].save.stBidAsk[1].bidPrice = stockData.stockSave.stBidAsk[1].bidPrice;
		caches[stockData.marketFlag].save.stBidAsk[1].bidVolume = stockData.stockSave.stBidAsk[1].bidVolume;
		
		caches[stockData.marketFlag].save.stBidAsk[2].askPrice = stockData.stockSave.stBidAsk[2].askPrice;
		caches[stockData.marketFlag].save.stBidAsk[2].askVolume = stockData.stockSave.stBidAsk[2].askVolume;
		caches[stockData.marketFlag].save.stBidAsk[2].bidPrice = stockData.stockSave.stBidAsk[2].bidPrice;
		caches[stockData.marketFlag].save.stBidAsk[2].bidVolume = stockData.stockSave.stBidAsk[2].bidVolume;
		
		caches[stockData.marketFlag].save.stBidAsk[3].askPrice = stockData.stockSave.stBidAsk[3].askPrice;
		caches[stockData.marketFlag].save.stBidAsk[3].askVolume = stockData.stockSave.stBidAsk[3].askVolume;
		caches[stockData.marketFlag].save.stBidAsk[3].bidPrice = stockData.stockSave.stBidAsk[3].bidPrice;
		caches[stockData.marketFlag].save.stBidAsk[3].bidVolume = stockData.stockSave.stBidAsk[3].bidVolume;
		
		caches[stockData.marketFlag].save.stBidAsk[4].askPrice = stockData.stockSave.stBidAsk[4].askPrice;
		caches[stockData.marketFlag].save.stBidAsk[4].askVolume = stockData.stockSave.stBidAsk[4].askVolume;
		caches[stockData.marketFlag].save.stBidAsk[4].bidPrice = stockData.stockSave.stBidAsk[4].bidPrice;
		caches[stockData.marketFlag].save.stBidAsk[4].bidVolume = stockData.stockSave.stBidAsk[4].bidVolume;
		
		return true;		
	}
	
	//儲存股票序號資料至 資料庫
	boolean saveQuotation(String key)
	{
		// Writes both flag entries for the key under the key's market type. An SQL error
		// gives false; otherwise the result is true.
		STOCK_SAVE_CACHE caches[] = stockCache.get(key);
		MyInteger marketNo = new MyInteger(-1);  //市場編號
		MyInteger marketType = new MyInteger(-1);  //市場類型
		  
		//取市場編號和市場類型
		client.contractInfo.findContractLocation(Integer.valueOf(key).intValue(), marketNo, marketType);
		
		if (caches != null)  
		{ 
			try
			{
				this.database.open();
				this.database.writeQuotation(marketType.getValue(), key, caches);				
			}
			catch(SQLException x)
			{
				return false;
			}
			finally
			{
				this.database.close();
	
			}
		}
		return true;		
	}
	
	//查詢股票報價
	boolean queryQuotation(ACCESS_STOCK_DATA stockData, int index, boolean forceUpdate)
	{
		// Bad input, an out-of-range tick number, an invalid flag or an unsubscribed quote gives
		// false before the cache is touched.
		if ( null == stockData )
			return false;		//資料無效
		
		if ( stockData.tickCount >= 16384 )
			return false;	//序號超出範圍
		
		//市場旗標是否有效
		if(stockData.marketFlag!=0 && stockData.marketFlag!=1)
			return false;
		  
		//是否註冊成功
		if(!(client.regManager.isQuoteSubscribed(stockData.tickCount, stockData.marketFlag)))
			return false;
		
		// On a miss, a base record is loaded from the database or reset and cached first, so
		// updateCache below merges the update into existing values rather than into an empty slot.
		if(findCachedSlot(stockData.tickCount, stockData.marketFlag)==-1)
		{
			ACCESS_STOCK_DATA temp = new ACCESS_STOCK_DATA();
			temp.tickCount = stockData.tickCount;
			temp.marketFlag = stockData.marketFlag;
			
			if(isQuotationInDB(stockData.tickCount, stockData.marketFlag))
			{
				temp.stockSave.ResetData();
				loadQuotationFromDB(temp);
			}else{
				temp.stockSave.ResetData();
			}
			
			storeInCache(temp);
			
			findCachedSlot( stockData.tickCount, stockData.marketFlag);
		}

		// Index 0 always passes updateCache's check for index below 256.
		updateCache(stockData, 0, forceUpdate);
		return true;
		
	}
	
	//設定 Ask與Bid的最後成交報價
	void setPreBidAsk(int slot, byte marketFlag, int bidPrice, int askPrice)
	{
		// Invalid flags and slots of 64 or more are ignored without error.
		if ( 0 != marketFlag && 1 != marketFlag )
			return;   
		
		if(slot>=64)
			return;
		
		
		preBidAskPrices[marketFlag][slot].bidPrice = bidPrice;
		preBidAskPrices[marketFlag][slot].askPrice = askPrice;
	}

	//取得 Ask與Bid的最後成交報價
	void getPreBidAsk(int slot, int marketFlag, Integer bidPrice, Integer askPrice)
	{
		if ( 0 != marketFlag && 1 != marketFlag )
			return;   
		
		if(slot>=64)
			return;
		
		bidPrice = preBidAskPrices[marketFlag][slot].bidPrice;
		askPrice = preBidAskPrices[marketFlag][slot].askPrice;
	}
	
	
	//請求報價並更新先前 bid與ask價格 tickCount:報價序號 marketFlag:市場旗標 slot:報價註冊到的次序編號
	boolean requestQuotation(int tickCount, byte marketFlag, int slot)
	{	
		// Any invalid argument gives false with no change to the cache or the bid and ask table.
		if ( 0 != marketFlag && 1 != marketFlag )
			return false;   
		
		if(slot>=64)
			return false;
		
		if (tickCount >= 16384)
			return false;   
		
		ACCESS_STOCK_DATA stockData = new ACCESS_STOCK_DATA();
		stockData.stockSave.ResetData();
		stockData.marketFlag = marketFlag;
		stockData.tickCount = tickCount;		

		// Growing capacity first is needed because findCachedSlot rejects any tick number at or
		// above capacity, which would make every lookup miss.
		if (tickCount >= capacity) 
		{   
			//擴充記錄容量
			ensureCapacity(tickCount);
		}
		
		//先尋找報價是否在Cache
		if (findCachedSlot(tickCount, marketFlag)==-1) 
		{ 
			// not in RAM
			//尋找報價是否在資料庫
			if (isQuotationInDB(tickCount, marketFlag))
			{
				loadQuotationFromDB(stockData);
			}
					
			storeInCache(stockData);
		}
		else
		{
				loadFromCache(stockData);
			
		}
		//更新先前 BID與ASK 價格
		preBidAskPrices[marketFlag][slot].bidPrice = stockData.stockSave.stBidAsk[0].bidPrice;
		preBidAskPrices[marketFlag][slot].askPrice = stockData.stockSave.stBidAsk[0].askPrice;
		
		return true;		
	}
	
	//擴充 報價記錄容量
	//tickCount:看現在的報價容量有沒有足夠，不夠就擴充
	void ensureCapacity(int tickCount)
	{
		// Tick numbers of 16384 or more are never accommodated, which matches the range checks
		// elsewhere.
		if (tickCount >= 16384)
				return;
		
		if (tickCount < capacity)
				return;
			
		int range = 0;
		// The shortfall is rounded up to a multiple of 64: with capacity 4096 and tickCount 4100,
		// chunk is 5 and range 64, so capacity becomes 4160; tickCount 4223 gives chunk 128, range
		// 128 and capacity 4224.
		int chunk = tickCount - capacity + 1;
		
		range += (chunk/64)*64;
		if ((chunk%64) > 0)
			range += 64;
			
		//根據chunk擴充記錄表
		int temp[] = slotFlags; 
		// The old values are copied into the new array so existing entries survive the resize.
		slotFlags = new int[capacity+range];
			
		//將原本表的值放到新的表(才不會失效)
		for ( int i=0; i<capacity; i++ )
			slotFlags[i] = temp[i];
			
		capacity += range;
	}	
	
	//重設報價 tickCount:股票序號 marketFlag:市場旗標
	void resetQuotation(int tickCount, byte marketFlag)
	{
        int slot;
        
        ACCESS_STOCK_DATA stockData = new ACCESS_STOCK_DATA();
        
        MyInteger pSlot = new MyInteger(0);
        // Nothing happens unless the quote has a registration slot below 64, because the slot is
        // needed to clear the stored bid and ask.
        if(!client.regManager.findSlot(tickCount, marketFlag, pSlot))
        	return;
        
        slot = pSlot.getValue();
       	if(slot >= 64)
            return;
        
        stockData.stockSave.ResetData();
          
		if (tickCount >= 16384)
			return;
		
		if ( 0 != marketFlag && 1 != marketFlag )
			return;   
		
		//尋找報價是否在Cache ,找不到就把值放進去
		if (findCachedSlot(tickCount, marketFlag) == -1 ) 
		{
				//存入cache
			stockData.marketFlag = marketFlag;
			stockData.tickCount = tickCount;
					
			storeInCache(stockData);
		} else {
			
			// On a hit only the saved record is reset; the cached index keeps its value.
			STOCK_SAVE_CACHE caches[] =  stockCache.get(String.valueOf(tickCount));
			caches[marketFlag].save.ResetData();
		}
		
		//清除該次序slot的先前 bid與ask價格
		preBidAskPrices[marketFlag][slot].bidPrice = Integer.MIN_VALUE;
		preBidAskPrices[marketFlag][slot].askPrice = Integer.MIN_VALUE;
		
		//儲存五檔報價資料至資料庫
		saveQuotation(String.valueOf(tickCount));	
	}
	
	
	//找出上市日期和現在狀態
	void copyMarketDate(int aMarketDate[], int aMarketStatus[])
	{
		// The caller's arrays need at least three elements each, the length of marketDate.
		for(int loop = 0; loop < marketDate.length; loop++)
		{
			aMarketDate[loop] = marketDate[loop];
			aMarketStatus[loop] = marketStatus[loop];
		}				
	}
	
	/**
	 * The in-memory state is rebuilt before the database is touched, so a false result means the
	 * cache is already empty while the stored rows may remain; cached data is dropped without
	 * being saved.
	 */
	boolean reset()
	{
		if ( this.slotFlags != null )
			this.slotFlags = null; 
		
		this.evictIndex = 0;
		this.resetCount = 0;
		capacity = 4096;
		this.slotFlags = new int[capacity];
		
		if ( this.stockCache != null )
			this.stockCache = null;
		
		this.stockCache = new LinkedHashMap<String, STOCK_SAVE_CACHE[]>();//CACHE  TABLE

		resetPreBidAsk();		
		
		try
		{
			this.database.open();
			this.database.clearAllQuotation();
		}
		catch(SQLException x)
		{
			return false;
		}
		finally
		{
			this.database.close();  
		}
		
		return true;		
	}
	
	/**
	 * clear simulated trade quotation of the quotation cache and database<BR>
	 * DealPrice and bid/ask prices will set to MIN_VALUE, TotVol, Time and bid/ask volumes will set to 0<BR><BR>
	 * warning: previous bid and ask prices will be cleared for all markets
	 * @param marketType market type
	 */
	public void clearSimTradeQuotation(int marketType) {
		
		//清除該市場類型的模擬成交報價
		Set<String> keys = this.stockCache.keySet();
		// Matching contracts are selected the same way as in updateMarketState. RefPrice, open,
		// high, low, limit prices and OpenInterest stay unchanged.
		String key = null;
		Iterator<String> iter = null;
		
		if(!keys.isEmpty())
		{
			iter = keys.iterator();
			
			
			do
			{
				key = iter.next();
				MyInteger marketNo = new MyInteger(-1);  //市場編號
				MyInteger outMarketType = new MyInteger(-1);  //市場類型
				
				//取得市場編號和市場類型
				client.contractInfo.findContractLocation(Integer.valueOf(key).intValue(), marketNo, outMarketType);
			
				//如果非我們要的市場類型,則繼續檢查下一筆
				if(outMarketType.getValue()!=marketType)
					continue;
				
				STOCK_SAVE_CACHE caches[] = stockCache.get(key);
				
				//若取不到代表無資料
				if(caches==null)
					continue;

				for(int market = 0; market<2; market++) {
					if(caches[market]==null)
						continue;
					
					caches[market].index = 0;
					caches[market].save.DealPrice = Integer.MIN_VALUE;
					caches[market].save.TotVol = 0;
					caches[market].save.Time = 0;
					
					for(int level=0;level<5;level++)
					{
						caches[market].save.stBidAsk[level].bidPrice = Integer.MIN_VALUE;
						caches[market].save.stBidAsk[level].bidVolume = 0;
						caches[market].save.stBidAsk[level].askPrice = Integer.MIN_VALUE;
						caches[market].save.stBidAsk[level].askVolume = 0;
					}
				}				
				
				
			}while(iter.hasNext());
		}

		resetPreBidAsk();
		
		// Database errors are ignored here, so the database and the cache can disagree after a
		// failure.
		try	{
			this.database.open();
			this.database.clearSimTradeQuotation(marketType);
		} catch(SQLException x)	{		
		} finally {
			this.database.close();
		}
		return;
	}
	
	/**
	 * Integer.MIN_VALUE marks "no previous price" in every slot of both flags.
	 */
	private void resetPreBidAsk() {
		for(int market=0; market < 2; market++) {
			for(int slot=0; slot < 64; slot++) {
				preBidAskPrices[market][slot].bidPrice = Integer.MIN_VALUE;
				preBidAskPrices[market][slot].askPrice = Integer.MIN_VALUE;				
			}
		}
	}
	

	
	/**
	 * timestamp is a bit mask in which each bit selects one field group to copy from stockData.
	 * Integer.MIN_VALUE in an incoming price sets that cached price to "no value"; other prices
	 * are offsets from the cached reference price.
	 */
	boolean updateCache(ACCESS_STOCK_DATA stockData, int index, boolean forceUpdate)
	{
		if ( index >= 256 )
			return false;

		// A missing key is created here without the eviction check that storeInCache performs. If
		// the key exists but this flag's record is null, cache below is null.
		STOCK_SAVE_CACHE caches[] = stockCache.get(String.valueOf(stockData.tickCount));
		
		if( caches == null ) {
			caches = new STOCK_SAVE_CACHE[2];
			//依市場旗標配置快取
			if( stockData.marketFlag == 0 )
			{
				caches[0] = new STOCK_SAVE_CACHE();
				caches[1] = null;
			}
			else
			{
				caches[0] = null;
				caches[1] = new STOCK_SAVE_CACHE();
			}
			
			stockCache.put(String.valueOf(stockData.tickCount), caches);	
			caches = stockCache.get(String.valueOf(stockData.tickCount) );
		}
		
		STOCK_SAVE_CACHE cache = caches[stockData.marketFlag];
		
		// update report data
		
		// 參考價
		if ( 0 < (stockData.timestamp & 1L) )
		{
			// Bit 1 is handled first, so a reference price sent in the same update is the base for
			// the offsets below.
			cache.save.RefPrice = stockData.stockSave.RefPrice;
		}

		// If the cached RefPrice is MIN_VALUE, offset-based prices below keep their old cached
		// values. Example: RefPrice 1000 and an OpenPrice offset of 5 give an open of 1005.
		int refPrice = 0;
		
		// 開盤價(相對參考價)
		if ( 0 < (stockData.timestamp & 2L) )
		{
			refPrice = 0;
			if ( Integer.MIN_VALUE == stockData.stockSave.OpenPrice)
				cache.save.OpenPrice = Integer.MIN_VALUE;
			else
			{
				if( Integer.MIN_VALUE != cache.save.RefPrice )
				{
					refPrice = cache.save.RefPrice;
					cache.save.OpenPrice = refPrice +stockData.stockSave.OpenPrice;
				}					
			}
		}
		
		// 漲停價與跌停價(相對參考價)
		if ( 0 < (stockData.timestamp & 0x10L) )
		{
			refPrice = 0;
			if ( Integer.MIN_VALUE == stockData.stockSave.RisePrice )
				cache.save.RisePrice = Integer.MIN_VALUE;
			else
			{
				if( Integer.MIN_VALUE != cache.save.RefPrice )
				{
					refPrice = cache.save.RefPrice;
					cache.save.RisePrice = refPrice +stockData.stockSave.RisePrice;
				}
			}
			
			if ( Integer.MIN_VALUE == stockData.stockSave.FallPrice )
				cache.save.FallPrice = Integer.MIN_VALUE;
			else
			{
				if( Integer.MIN_VALUE != cache.save.RefPrice )
				{
					refPrice = cache.save.RefPrice;
					cache.save.FallPrice = refPrice +stockData.stockSave.FallPrice;
				}
			}
		}
		
		// 成交價
		if ( 0 < (stockData.timestamp & 0x20L) )
		{			
			cache.save.InOutStatus = stockData.stockSave.InOutStatus;
			
			refPrice = 0;
			
			// Without forceUpdate the deal price is an offset from the reference price. With
			// forceUpdate it is an offset from the previous deal price, or from RefPrice, or from
			// 0 when neither is set, and open, high and low are then updated from it.
			if ( !forceUpdate )
			{
				if( Integer.MIN_VALUE == stockData.stockSave.DealPrice )
					cache.save.DealPrice = Integer.MIN_VALUE;
				else
				{
					if( Integer.MIN_VALUE != cache.save.RefPrice )
					{
						refPrice = cache.save.RefPrice;
						cache.save.DealPrice = refPrice + stockData.stockSave.DealPrice;
					}	
				}
			}
			else 
			{
				// 成交價相對於前一成交價(無則參考價), 並更新開高低
				if ( Integer.MIN_VALUE == stockData.stockSave.DealPrice )
					cache.save.DealPrice = Integer.MIN_VALUE;
				else
				{
					// Example: previous deal 1005 and an offset of -3 give 1002; a high of 1010
					// stays, and a low of 1004 drops to 1002.
					if( Integer.MIN_VALUE != cache.save.DealPrice)
						refPrice = cache.save.DealPrice;
					else
						if( Integer.MIN_VALUE != cache.save.RefPrice  )
							refPrice = cache.save.RefPrice;
				
					cache.save.DealPrice = refPrice + stockData.stockSave.DealPrice;
				}

				// Because this block runs before bit 8, high and low prices sent in the same
				// update overwrite the values derived here.
				if ( Integer.MIN_VALUE == cache.save.OpenPrice )
					cache.save.OpenPrice = cache.save.DealPrice ;

				if ( Integer.MIN_VALUE == cache.save.HighPrice )
					cache.save.HighPrice = cache.save.DealPrice ;
				else if ( cache.save.DealPrice > cache.save.HighPrice )
					cache.save.HighPrice = cache.save.DealPrice ;

				if ( Integer.MIN_VALUE == cache.save.LowPrice )
					cache.save.LowPrice = cache.save.DealPrice ;
				else if ( Integer.MIN_VALUE != cache.save.DealPrice && cache.save.DealPrice < cache.save.LowPrice )
					cache.save.LowPrice = cache.save.DealPrice ;
			}
		}
		
		// 最高價與最低價(相對參考價)
		if ( 0 != (stockData.timestamp & 8L) )
		{
			refPrice = 0;
			if ( Integer.MIN_VALUE == stockData.stockSave.HighPrice )
				cache.save.HighPrice = Integer.MIN_VALUE;
			else
			{
				if( Integer.MIN_VALUE != cache.save.RefPrice )
				{
					refPrice = cache.save.RefPrice;
					cache.save.HighPrice = refPrice + stockData.stockSave.HighPrice;	
				}	
			}
				
			if ( Integer.MIN_VALUE == stockData.stockSave.LowPrice )
				cache.save.LowPrice = Integer.MIN_VALUE;
			else
			{
				if( Integer.MIN_VALUE != cache.save.RefPrice )
				{
					refPrice = cache.save.RefPrice;
					cache.save.LowPrice = refPrice + stockData.stockSave.LowPrice;
				}
			}
		}
		
		// 最佳一檔 bid與ask價格
		if ( 0<(stockData.timestamp & 4L) )
		{
			cache.save.stBidAsk[0].bidPrice = stockData.stockSave.stBidAsk[0].bidPrice;
			cache.save.stBidAsk[0].askPrice = stockData.stockSave.stBidAsk[0].askPrice;
			// Any of the bid/ask bits 4, 0x200 or 0x400 also copies volume into index.
			caches[stockData.marketFlag].index = stockData.volume;
		}
		
		// 最佳一檔 bid與ask數量
		if ( 0<(stockData.timestamp & 0x200L) )
		{
			cache.save.stBidAsk[0].bidVolume = stockData.stockSave.stBidAsk[0].bidVolume;
			cache.save.stBidAsk[0].askVolume = stockData.stockSave.stBidAsk[0].askVolume;
			caches[stockData.marketFlag].index = stockData.volume;
		}
				
		// 五檔報價
		if ( 0<(stockData.timestamp & 0x400L) )
		{			
			for(int loop=0; loop<5; loop++)
			{
				cache.save.stBidAsk[loop].bidPrice = stockData.stockSave.stBidAsk[loop].bidPrice;
				cache.save.stBidAsk[loop].askPrice = stockData.stockSave.stBidAsk[loop].askPrice;
				cache.save.stBidAsk[loop].bidVolume = stockData.stockSave.stBidAsk[loop].bidVolume;
				cache.save.stBidAsk[loop].askVolume = stockData.stockSave.stBidAsk[loop].askVolume;
			}
			
			caches[stockData.marketFlag].index = stockData.volume;
		}
		
		// 單量
		if ( 0<(stockData.timestamp & 0x80L) )
		{
			cache.save.DealVol = stockData.stockSave.DealVol;
		}
		
		// 總量
		if ( 0<(stockData.timestamp & 0x40L) )
		{			
			cache.save.TotVol = stockData.stockSave.TotVol;
		}
		
		// 總筆數
		if ( 0<(stockData.timestamp & 0x100L)  )
		{			
			cache.save.TotalRecord = stockData.stockSave.TotalRecord;
		}
		
		// 時間
		if ( 0<(stockData.timestamp & 0x10000L) )
		{			
			cache.save.Time = stockData.stockSave.Time;
		}
		
		// 內外盤量
		if ( 0<(stockData.timestamp & 0x8000L) )
		{			
			cache.save.InVol = stockData.stockSave.InVol;
			cache.save.OutVol = stockData.stockSave.OutVol;
		}
		
		// 結算價、合約高低價與未平倉量
		if ( 0<(stockData.timestamp & 0x80000000L) )
		{			
			// The base is the deal price if one exists, otherwise the reference price; there is no
			// base at all when RefPrice is MIN_VALUE.
			refPrice = Integer.MIN_VALUE;
			if ( Integer.MIN_VALUE != cache.save.RefPrice )
				if ( Integer.MIN_VALUE != cache.save.DealPrice )
					refPrice = cache.save.DealPrice;
				else
					refPrice = cache.save.RefPrice;
			
			if ( Integer.MIN_VALUE != refPrice )
			{
				// Example: base 1002 and a settlement offset of -2 give 1000. A result of exactly
				// 0 is stored as MIN_VALUE.
				cache.save.Settlement = refPrice + stockData.stockSave.Settlement;
				if (cache.save.Settlement == 0)
					cache.save.Settlement = Integer.MIN_VALUE;
			}				
			
			
			if ( Integer.MIN_VALUE == stockData.stockSave.TermLow)
				cache.save.TermHigh = cache.save.TermLow = Integer.MIN_VALUE;
			else
			{
				if ( Integer.MIN_VALUE != refPrice )
				{
					// The low is offset from RefPrice and the high from the new low: RefPrice
					// 1000, low offset -200 and high offset 350 give a TermLow of 800 and a
					// TermHigh of 1150.
					cache.save.TermLow = cache.save.RefPrice + stockData.stockSave.TermLow ;
					cache.save.TermHigh = cache.save.TermLow +stockData.stockSave.TermHigh ;
				}
			}
			
			cache.save.OpenInterest = stockData.stockSave.OpenInterest;
		}

		
		return true;		
	}
}
