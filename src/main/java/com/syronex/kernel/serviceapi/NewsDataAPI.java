/*
 * A static front end for a stock service's news functions. Each method packs its arguments into a
 * request or result object and passes it, with channel 32 and an operation code, to one of two
 * routes. The routes are StockService.ReadData in the same process, or a StockBinder that is
 * shared by every method and set through SetBinder. Login requests stamp the device id worked out
 * by getDeviceID from the UI product type, and sendLogin(int, int) goes on to register for pushed
 * news straight after logging in. clearData drops the mapping table kept in NS_API_MAPPING_TABLE
 * before telling the service to clear its data.
 */
package com.syronex.kernel.serviceapi;

import android.os.RemoteException;

import com.syronex.kernel.stockservice.IStockRemoteData;
import com.syronex.kernel.stockservice.StockBinder;
import com.syronex.kernel.stockservice.StockService;

/**
 * All members are static, so callers never make an instance; all state lives in the static binder
 * field.
 */
public class NewsDataAPI {

	/**
	 * Device identifiers written into the login request's DeviceID field by getDeviceID. Every
	 * value is between 7 and 22, so the (byte) casts at the login call sites keep it unchanged.
	 */
	public static final byte NEWS_DATA_DEVICE_ID_EK2 = 7;
	public static final byte NEWS_DATA_DEVICE_ID_EP1 = 8;
	public static final byte NEWS_DATA_DEVICE_ID_ATOM = 13;
	public static final byte NEWS_DATA_DEVICE_ID_STOCKLIGHTS = 14;
	public static final byte NEWS_DATA_DEVICE_ID_EMINI = 9;
	public static final byte NEWS_DATA_DEVICE_ID_ES = 10;
	public static final byte NEWS_DATA_DEVICE_ID_MAZINGER = 11;
	public static final byte NEWS_DATA_DEVICE_ID_PILOT = 12;
	public static final byte NEWS_DATA_DEVICE_ID_BIAO_STOCK = 15;
	public static final byte NEWS_DATA_DEVICE_ID_MONEY_WINNER = 16;
	public static final byte NEWS_DATA_DEVICE_ID_CAPTION = 18;
	public static final byte NEWS_DATA_DEVICE_ID_QUEEN_FUTURES = 19;
	public static final byte NEWS_DATA_DEVICE_ID_DAREN = 21;
	public static final byte NEWS_DATA_DEVICE_ID_JUSTIN = 22;
	
	/**
	 * Unlike the device ids, these five are not final, so any code can reassign them at run time.
	 * Their values run downward from -52 to -56.
	 */
	public static byte NEWS_DATA_STOCK_NEWS_DEF = -52;
	public static byte NEWS_DATA_WARN_NEWS_DEF = -53;
	public static byte NEWS_DATA_HISTORY_NEWS_DEF = -54;
	public static byte NEWS_DATA_SEARCH_NEWS_DEF = -55;
	public static byte NEWS_DATA_FAVO_NEWS_DEF = -56;
	
	/**
	 * Chooses the route for every request in this class. While it is null, calls go to
	 * StockService in this process; once it is set, calls go through this binder. It starts as
	 * null, and passing null to SetBinder switches every later call back to the in-process route.
	 */
	private static StockBinder binder = null;
	
	/**
	 * Only replaces the shared reference; requests already sent are not resent on the new route.
	 */
	public static void SetBinder(StockBinder mbinder){
		binder = mbinder;
	}
	
	/**
	 * Builds a fresh login request with both code fields at 0 and the device id from getDeviceID.
	 * The isCurrentUser argument is not read. Returns true whatever happens on either route.
	 */
	public static boolean sendLogin( int isCurrentUser, int istAPversion ) {
		NS_API_LOGIN para = new NS_API_LOGIN();
		// getDeviceID returns an int, but every value it can return fits in a byte, so the cast
		// changes nothing.
		para.DeviceID = (byte) getDeviceID();
		para.NewsAPVersion = istAPversion;
		para.NewsCategoryCode = 0;
		para.NewsMappingTableCode = 0;
		// Each remote operation code in this class is the in-process code plus 16777216
		// (0x1000000). Here 96 + 16777216 = 16777312, and for initMappingTable 83 becomes
		// 16777299. In-process calls pass the object itself, while remote calls wrap it in a new
		// IStockRemoteData.
		if(binder == null){
		
		StockService.ReadData(32,
				96, para);
		}else {
			try {
				binder.ReadData(32,
						16777312,new IStockRemoteData(para));
			} catch (RemoteException e) {
				// A failed remote call is only printed. The method carries on and still reports
				// true, so callers cannot learn from the return value whether the request arrived.
				e.printStackTrace();
			}
		}
		
		// Push registration is sent only after the login request has gone out. Of the login
		// methods here, only this overload also registers.
		requestRegisterNews();
		return true;
	}
	
	/**
	 * Sends operation 83 with no payload. Returns true on both routes, even if the remote call
	 * throws.
	 */
	public static boolean initMappingTable() {
		if(binder == null){
			StockService.ReadData(32,
					83, null);
		}else {
			try {
				binder.ReadData(32,
						16777299,null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Overwrites the caller's DeviceID before sending, so any value the caller set there is lost;
	 * the other fields go as the caller filled them. Unlike sendLogin(int, int), it does not
	 * register for push news afterwards.
	 */
	public static boolean sendLogin( NS_API_LOGIN para ) {
		para.DeviceID = (byte) getDeviceID();
		if(binder == null){
			StockService.ReadData(32,
					96, para);
		}else {
			try {
				binder.ReadData(32,
						16777312,new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Same as sendLogin(NS_API_LOGIN) except for the operation code, 97 instead of 96, and it also
	 * overwrites the caller's DeviceID.
	 */
	public static boolean sendLoginAll( NS_API_LOGIN para ) {
		para.DeviceID = (byte) getDeviceID();
		if(binder == null){
			StockService.ReadData(32,
					97, para);
		}else {
			try {
				binder.ReadData(32,
						16777313,new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Sends the login operation with a null payload, so no device id is stamped here.
	 */
	public static boolean sendLogin( ) {
		if(binder == null){
		
		StockService.ReadData(32,
				96, null);
		}else {
			try {
				binder.ReadData(32,
						16777312,null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Sends operation 97 with a null payload; the in-process and remote codes again differ by
	 * 16777216.
	 */
	public static boolean sendLoginAll( ) {
		if(binder == null){
		
		StockService.ReadData(32,
				97, null);
		}else {
			try {
				binder.ReadData(32,
						16777313,null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Sends operation 53 with no payload and returns nothing, so a remote failure is visible only
	 * in the printed stack trace.
	 */
	public static void NewsApClose() {
		if(binder == null){
		
		StockService.ReadData(32,
				53, null);
		}else {
			try {
				binder.ReadData(32,
						16777269,null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The caller's object goes straight to the service on the in-process route. On the remote
	 * route it goes out inside a new IStockRemoteData wrapper.
	 */
	public static void readFavoriteCount( NS_API_READ_FAVORITE_COUNT para ) {
		if(binder == null){
		
		StockService.ReadData(32,
				54, para);
		}else {
			try {
				binder.ReadData(32,
						16777270,new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Passes the caller's favorite-news type object under operation 55.
	 */
	public static void recoveryFavoriteNews(NS_API_FAVO_NEWS_TYPE nAPFAVO_NEWS_TYPE) {
		if(binder == null){
		
		StockService.ReadData(32,
				55, nAPFAVO_NEWS_TYPE);
		}else {
			try {
				binder.ReadData(32,
						16777271,new IStockRemoteData(nAPFAVO_NEWS_TYPE));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends operation 56 with no payload.
	 */
	public static void saveFavoriteNews() {
		if(binder == null){
		
		StockService.ReadData(32,
				56, null);
		}else {
			try {
				binder.ReadData(32,
						16777272,null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends the caller's category request under operation 98 and returns true on both routes.
	 */
	public static boolean readGetMainCategoryElements(NS_API_GET_CATEGORY_INFO para) {
		if(binder == null){
		
		StockService.ReadData(32,
				98, para);
		}else {
			try {
				binder.ReadData(32,
						16777314,new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Sends the given popup alarm settings under operation 52; the result is always true.
	 */
	public static boolean settingNotifyPopAlarmNews(NS_API_NOTIFY_POPALARM event){
		if(binder == null){
		
		StockService.ReadData(32,
				52, event);
		}else {
			try {
				binder.ReadData(32,
						16777268,new IStockRemoteData(event));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	public static boolean requestRegisterNews() {
		// A new request object per call, so registrations never share state. Here requestType is 4
		// with every id at 0 and countofSubCategory 0, so no extra entries follow.
		NS_API_REGISTER_PUSH para = new NS_API_REGISTER_PUSH();
		para.selfSelectFlag = 1;
		para.level1NewsFlag = 1;
		para.requestType = 4;
		para.sourceID = 0;
		para.categoryID = 0;
		para.subCategoryID = 0;
		para.countofSubCategory = 0;
		if(binder == null){

			StockService.ReadData(32,
					32, para);
		}
		else {
			try {
				binder.ReadData(32,
						16777248, new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * requestType 1 carries only the source id; categoryID and subCategoryID keep whatever
	 * defaults a new NS_API_REGISTER_PUSH has. All the register overloads share operation 32,
	 * remote code 16777248.
	 */
	public static boolean requestRegisterNews(byte sourceID) {
		NS_API_REGISTER_PUSH para = new NS_API_REGISTER_PUSH();
		para.selfSelectFlag = 1;
		para.level1NewsFlag = 1;
		para.requestType = 1;
		para.sourceID = sourceID;
		if(binder == null){
		StockService.ReadData(32,
				32, para);
		} else {
			try {
				binder.ReadData(32,
						16777248, new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * requestType 2 adds the category id to the source id. The type number grows by one with each
	 * id the caller supplies.
	 */
	public static boolean requestRegisterNews(byte sourceID, byte categoryID) {
		NS_API_REGISTER_PUSH para = new NS_API_REGISTER_PUSH();
		para.selfSelectFlag = 1;
		para.level1NewsFlag = 1;
		para.requestType = 2;
		para.sourceID = sourceID;
		para.categoryID = categoryID;
		if(binder == null){
		StockService.ReadData(32,
				32, para);
		} else {
			try {
				binder.ReadData(32,
						16777248, new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * requestType 3 fills all three ids, and this is the overload that the array version falls
	 * back to for a single entry.
	 */
	public static boolean requestRegisterNews(byte sourceID, byte categoryID,byte subCategoryID) {
		NS_API_REGISTER_PUSH para = new NS_API_REGISTER_PUSH();
		para.selfSelectFlag = 1;
		para.level1NewsFlag = 1;
		para.requestType = 3;
		para.sourceID = sourceID;
		para.categoryID = categoryID;
		para.subCategoryID = subCategoryID;
		if(binder == null){
		StockService.ReadData(32,
				32, para);
		} else {
			try {
				binder.ReadData(32,
						16777248, new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * The three arrays are parallel: entry i of each together names one registration. Null arrays
	 * throw a NullPointerException at the first length read. Empty arrays of equal length pass
	 * both checks and then throw ArrayIndexOutOfBoundsException at arrSourceID[0].
	 */
	public static boolean requestRegisterNews(byte[] arrSourceID, byte[] arrCategoryID, byte[] arrSubCategoryID) {
		// One entry is sent as a plain requestType 3 registration with no extra lists. The other
		// two arrays must still hold at least one element each, because their lengths are not
		// compared on this path.
		if( arrSourceID.length == 1 ) {
			requestRegisterNews( arrSourceID[0], arrCategoryID[0], arrSubCategoryID[0] );
			return true;
		}
		else if( arrSourceID.length != arrCategoryID.length || arrCategoryID.length != arrSubCategoryID.length ) {
			return false;
		}
		NS_API_REGISTER_PUSH para = new NS_API_REGISTER_PUSH();
		int count = arrSourceID.length;
		para.selfSelectFlag = 1;
		para.level1NewsFlag = 1;
		para.requestType = 4;
		para.sourceID = arrSourceID[0];
		para.categoryID = arrCategoryID[0];
		para.subCategoryID = arrSubCategoryID[0];
		// The first entry goes in the single-value fields and the rest go in the more* arrays.
		// With 3 entries, countofSubCategory is 2 and the more* arrays hold entries 1 and 2. The
		// byte cast wraps for counts above 128, so 130 entries give a count of -127 while the
		// arrays still hold 129 elements.
		para.countofSubCategory = (byte)(count - 1);
		para.moreSourceID = new byte[count - 1];
		para.moreCategoryID = new byte[count - 1];
		para.moreSubCategoryID = new byte[count - 1];
		// The loop shifts by one: moreSourceID[0] takes arrSourceID[1], and so on up to the last
		// entry.
		for( int i = 0; i < count - 1; i++ ) {			
			para.moreSourceID[i] = arrSourceID[i+1];
			para.moreCategoryID[i] = arrCategoryID[i+1];
			para.moreSubCategoryID[i] = arrSubCategoryID[i+1];
		}
		if(binder == null){
		StockService.ReadData(32,
				32, para);
		} else {
			try {
				binder.ReadData(32,
						16777248, new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Sends the caller's database news request under operation 104; the result is true on both
	 * routes.
	 */
	public static boolean readDBNews(NS_API_GET_DBNEWS para) {
		if(binder == null){
		
		StockService.ReadData(32,
				104, para);
		}else {
			try {
				binder.ReadData(32,
						16777320,new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Same as readDBNews but with the combined request type and operation 105.
	 */
	public static boolean readDBNewsBoth(NS_API_GET_DBNEWS_BOTH para) {
		if(binder == null){
		
		StockService.ReadData(32,
				105, para);
		}else {
			try {
				binder.ReadData(32,
						16777321,new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	// 最新
	public static boolean requestRTNewsTitle(int startSerial,byte newsCount) {
		// serailType 0 is paired with an int start serial and no id filter. The overloads below
		// pass a short serial, and it widens to startSerial without any change in value.
		NS_API_QUERY_RT_NEWS_TITLE para = new NS_API_QUERY_RT_NEWS_TITLE();
		para.startSerial = startSerial;
		para.newsCount = newsCount;
		para.serailType = 0;
		if(binder == null){
		
		StockService.ReadData(32,
				33, para);
		}else {
			try {
				binder.ReadData(32,
						16777249,new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	// 個別機構的新聞
	public static boolean requestRTNewsTitle(short serial, byte newsCount, byte sourceID) {
		// serailType 1 adds a source id. Every title overload shares operation 33, remote code
		// 16777249, so only serailType and the filled ids tell them apart.
		NS_API_QUERY_RT_NEWS_TITLE para = new NS_API_QUERY_RT_NEWS_TITLE();
		para.startSerial = serial;
		para.newsCount = newsCount;
		para.sourceID = sourceID;
		para.serailType = 1;
		if(binder == null){
		
		StockService.ReadData(32,
				33, para);
		}else {
			try {
				binder.ReadData(32,
						16777249,new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	// 個別機構個別類別的新聞
	public static boolean requestRTNewsTitle(short serial, byte newsCount, byte sourceID, byte categoryID) {
		// serailType 2 filters by source and category together; subCategoryID stays at its
		// default.
		NS_API_QUERY_RT_NEWS_TITLE para = new NS_API_QUERY_RT_NEWS_TITLE();
		para.startSerial = serial;
		para.newsCount = newsCount;
		para.sourceID = sourceID;
		para.categoryID = categoryID;
		para.serailType = 2;
		if(binder == null){
		
		StockService.ReadData(32,
				33, para);
		}else {
			try {
				binder.ReadData(32,
						16777249,new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * serailType 3 filters by all three ids, the narrowest title query here.
	 */
	public static boolean requestRTNewsTitle(short serial, byte newsCount, byte sourceID, byte categoryID, byte subCategoryID) {
		NS_API_QUERY_RT_NEWS_TITLE para = new NS_API_QUERY_RT_NEWS_TITLE();
		para.startSerial = serial;
		para.newsCount = newsCount;
		para.sourceID = sourceID;
		para.categoryID = categoryID;
		para.subCategoryID = subCategoryID;
		para.serailType = 3;
		if(binder == null){
		
		StockService.ReadData(32,
				33, para);
		}else {
			try {
				binder.ReadData(32,
						16777249,new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Passes the caller's mapping list object under operation 110. Nothing here touches the static
	 * NS_API_MAPPING_TABLE that clearData resets.
	 */
	public static boolean readMappingTable(NS_API_NEWS_MAPPING_LIST result) {
		if(binder == null){
		
		StockService.ReadData(32,
				110, result);
		}else {
			try {
				binder.ReadData(32,
						16777326,new IStockRemoteData(result));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * This overload and the (short, byte) one below build the same serailType 1 request. They
	 * differ only in argument order and in the serial's width.
	 */
	public static boolean requestNewsContent( byte sourceID, int serial) {
		NS_API_QUERY_RT_NEWS_CONTENT para = new NS_API_QUERY_RT_NEWS_CONTENT();
		para.sourceID = sourceID;
		para.serial = serial;
		para.serailType = 1;
		if(binder == null){
		
		StockService.ReadData(32,
				34, para);
		}else {
			try {
				binder.ReadData(32,
						16777250,new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
		
	}
	
	// 個別機構的新聞
	public static boolean requestNewsContent( short serial, byte sourceID ) {
		// A short serial widens to the request's serial field, so negative shorts stay negative.
		NS_API_QUERY_RT_NEWS_CONTENT para = new NS_API_QUERY_RT_NEWS_CONTENT();
		para.serial = serial;
		para.sourceID = sourceID;
		para.serailType = 1;
		if(binder == null){
		
		StockService.ReadData(32,
				34, para);
		}else {
			try {
				binder.ReadData(32,
						16777250,new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
		
	}
	
	/**
	 * serailType 2 adds a category id; the type numbers match those used by the title requests.
	 */
	public static boolean requestNewsContent( short serial, byte sourceID, byte categoryID ) {
		NS_API_QUERY_RT_NEWS_CONTENT para = new NS_API_QUERY_RT_NEWS_CONTENT();
		para.serial = serial;
		para.sourceID = sourceID;
		para.categoryID = categoryID;
		para.serailType = 2;
		if(binder == null){
		
		StockService.ReadData(32,
				34, para);
		}else {
			try {
				binder.ReadData(32,
						16777250,new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
		
	}
	
	/**
	 * serailType 3 fills all three ids under the shared content operation 34.
	 */
	public static boolean requestNewsContent( short serial, byte sourceID, byte categoryID, byte subCategoryID ) {
		NS_API_QUERY_RT_NEWS_CONTENT para = new NS_API_QUERY_RT_NEWS_CONTENT();
		para.serial = serial;
		para.sourceID = sourceID;
		para.categoryID = categoryID;
		para.subCategoryID = subCategoryID;
		para.serailType = 3;
		if(binder == null){
		
		StockService.ReadData(32,
				34, para);
		}else {
			try {
				binder.ReadData(32,
						16777250,new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
		
	}
	
	/**
	 * pushFlag is always 1 here; the caller supplies only the main id.
	 */
	public static boolean requestRTNewsCount(byte mainID) {
		NS_API_QUERY_RT_NEWS_COUNT para = new NS_API_QUERY_RT_NEWS_COUNT();
		para.PDAmainID = mainID;
		para.pushFlag = 1;
		if(binder == null){
		
		StockService.ReadData(32,
				115, para);
		}else {
			try {
				binder.ReadData(32,
						16777331,new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	// 歷史新聞
	public static boolean requestHistoryNewsTitle(byte dateLeap, int m_newsTitleSerial ) {
		// Wraps one serial in a one-element array with a count of 1, so the service gets the same
		// shape as the batch overload below.
		NS_API_QUERY_HISTORY_NEWS_TITLE para = new NS_API_QUERY_HISTORY_NEWS_TITLE();
		para.dateLeap = dateLeap;
		para.newsTitleSerial = new int[1];
		para.newsTitleSerial[0] = m_newsTitleSerial;
		para.newsTitleCount = 1;
		if(binder == null){
		
		StockService.ReadData(32,
				35, para);
		} else {
			try {
				binder.ReadData(32,
						16777251,new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
		
	}
	
	/**
	 * Copies the first m_newsTitleCount serials from the short array, widening each to int. A
	 * negative count throws NegativeArraySizeException, and a count larger than the array throws
	 * ArrayIndexOutOfBoundsException. The byte parameter caps the count at 127.
	 */
	public static boolean requestHistoryNewsTitle(byte dateLeap, byte m_newsTitleCount, short[] m_newsTitleSerial) {
		NS_API_QUERY_HISTORY_NEWS_TITLE para = new NS_API_QUERY_HISTORY_NEWS_TITLE();
		para.dateLeap = dateLeap;
		para.newsTitleCount = m_newsTitleCount;
		para.newsTitleSerial = new int[m_newsTitleCount];
		for (int i = 0; i < m_newsTitleCount; i++) {
			para.newsTitleSerial[i] = m_newsTitleSerial[i];
		}
		if(binder == null){
		
		StockService.ReadData(32,
				35, para);
		}else {
			try {
				binder.ReadData(32,
						16777251,new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Single-serial content request: an array of one element with a count of 1, under operation
	 * 36.
	 */
	public static boolean requestHistoryNewsContent(byte dateLeap, int newsContentSerial) {
		NS_API_QUERY_HISTORY_NEWS_CONTENT para = new NS_API_QUERY_HISTORY_NEWS_CONTENT();
		para.dateLeap = dateLeap;
		para.newsContentSerial = new int[1];
		para.newsContentSerial[0] = newsContentSerial;
		para.newsContentCount = 1;
		if(binder == null){

		StockService.ReadData(32,
				36, para);
		}else {
			try {
				binder.ReadData(32,
						16777252,new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Copies newsContentCount serials from the caller's array. The same limits apply as for the
	 * title batch: a negative count throws, and so does an array shorter than the count.
	 */
	public static boolean requestHistoryNewsContent(byte dateLeap, byte newsContentCount, int[] newsContentSerial) {
		NS_API_QUERY_HISTORY_NEWS_CONTENT para = new NS_API_QUERY_HISTORY_NEWS_CONTENT();
		para.dateLeap = dateLeap;
		para.newsContentCount = newsContentCount;
		para.newsContentSerial = new int[newsContentCount];
		for(int i=0;i<newsContentCount;i++){
			para.newsContentSerial[i] = newsContentSerial[i];
		}
		if(binder == null){
		StockService.ReadData(32,
				36, para);
		}else {
			try {
				binder.ReadData(32,
						16777252,new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Sends the caller's login-date object under operation 120 and returns true on both routes.
	 */
	public static boolean readLatestLoginDate(NS_API_GET_LATEST_LOGIN_DATE result) {
		if(binder == null){
		
		StockService.ReadData(32,
				120, result);
		}else {
			try {
				binder.ReadData(32,
						16777336,new IStockRemoteData(result));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * The default search asks for 7 titles with serialType 1 and a single fixed source id of 2. No
	 * category list is set.
	 */
	public static boolean requestSearchRTNews(String searchWord) {
		NS_API_SEARCH_RT_NEWS_STRING para = new NS_API_SEARCH_RT_NEWS_STRING();
		para.searchString =  searchWord ;
		para.searchTitleCount = 7;
		para.serialType = 1;
		para.listSourceID = new byte[1];
		para.listSourceID[0] = 2;
		if(binder == null){
		
		StockService.ReadData(32,
				49, para);
		}else {
			try {
				binder.ReadData(32,
						16777265,new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * Same shape as the default search, but the caller picks the single source id.
	 */
	public static boolean requestSearchRTNews(String searchWord, byte specificSourceID) {
		NS_API_SEARCH_RT_NEWS_STRING para = new NS_API_SEARCH_RT_NEWS_STRING();
		para.searchString =  searchWord ;
		para.searchTitleCount = 7;
		para.listSourceID = new byte[1];
		para.listSourceID[0] = specificSourceID;
		para.serialType = 1;
		if(binder == null){
		StockService.ReadData(32,
				49, para);
		}else {
			try {
				binder.ReadData(32,
						16777265,new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	
	/**
	 * serialType 2: one-element source and category lists, still 7 titles.
	 */
	public static boolean requestSearchRTNews(String searchWord, byte specificSourceID,byte specificCategoryID) {
		NS_API_SEARCH_RT_NEWS_STRING para = new NS_API_SEARCH_RT_NEWS_STRING();
		para.searchString =  searchWord ;
		para.searchTitleCount = 7;
		para.listSourceID = new byte[1];
		para.listCategoryID = new byte[1];
		para.listSourceID[0] = specificSourceID;
		para.listCategoryID[0] = specificCategoryID;
		para.serialType = 2;
		if(binder == null){
		
		StockService.ReadData(32,
				49, para);
		}else {
			try {
				binder.ReadData(32,
						16777265,new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
   /**
    * serialType 3 adds a one-element subcategory list. All search overloads go out as operation
    * 49, remote code 16777265.
    */
   public static boolean requestSearchRTNews(String searchWord, byte specificSourceID,byte specificCategoryID,byte specificSubCategoryID) {
		
		NS_API_SEARCH_RT_NEWS_STRING para = new NS_API_SEARCH_RT_NEWS_STRING();
		para.searchString =  searchWord ;
		para.searchTitleCount = 7;
		para.listSourceID = new byte[1];
		para.listCategoryID = new byte[1];
		para.listSubCategoryID = new byte[1];
		para.listSourceID[0] = specificSourceID;
		para.listCategoryID[0] = specificCategoryID;
		para.listSubCategoryID[0] = specificSubCategoryID;
		para.serialType = 3;
		if(binder == null){
		
		StockService.ReadData(32,
				49, para);
		}else {
			try {
				binder.ReadData(32,
						16777265,new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
   
   
   /**
    * serialType 4 takes parallel lists of nSubCount entries and asks for 10 titles instead of 7.
    * Each caller array needs at least nSubCount elements, or the copy throws
    * ArrayIndexOutOfBoundsException. A negative nSubCount throws NegativeArraySizeException when
    * the lists are allocated.
    */
   public static boolean requestSearchRTNews(String searchWord, byte nSubCount, byte[] listSourceIDUsed,byte[] listCategoryIDUsed,byte[] listSubCategoryIDUsed) {
		
		NS_API_SEARCH_RT_NEWS_STRING para = new NS_API_SEARCH_RT_NEWS_STRING();
		para.searchString =  searchWord ;
		para.searchTitleCount = 10;
		
		para.countOfSubCategory = nSubCount;
		para.listSourceID = new byte[nSubCount];
		para.listCategoryID = new byte[nSubCount];
		para.listSubCategoryID = new byte[nSubCount];
		for( int i = 0; i < nSubCount; i++ ) {			
			para.listSourceID[i] = listSourceIDUsed[i];
			para.listCategoryID[i] = listCategoryIDUsed[i];
			para.listSubCategoryID[i] = listSubCategoryIDUsed[i];
		}
		para.serialType = 4;
		if(binder == null){
		
		StockService.ReadData(32,
				49, para);
		}else {
			try {
				binder.ReadData(32,
						16777265,new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
   
   /**
    * History search asks for 5 titles and sets no source or category filter.
    */
   public static boolean requestSearchHistoryNews(String wordToSearchHistory) {
		NS_API_SEARCH_HISTORY_NEWS_CONTAIN para = new NS_API_SEARCH_HISTORY_NEWS_CONTAIN();
		para.searchString = wordToSearchHistory;
		para.searchTitleCount = 5;
		
		if(binder == null){
		
		StockService.ReadData(32,
				126, para);
		}else {
			try {
				binder.ReadData(32,
						16777342,new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
   
   /**
    * Sends the given news item under operation 127 and returns true on both routes.
    */
   public static boolean setReadStatus(NS_API_NEWS_DATA nAPNEWS_DATA) {
		if(binder == null){
		
		StockService.ReadData(32,
				127, nAPNEWS_DATA);
		}else {
			try {
				binder.ReadData(32,
						16777343,new IStockRemoteData(nAPNEWS_DATA));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	
	/**
	 * This read and the ones that follow pass the caller's result object under their own codes, 37
	 * to 43. In-process, the service gets the caller's object itself.
	 */
	public static boolean readRTNewsTitle(NS_API_GET_RT_NEWS_TITLE result) {
		if(binder == null){
		
		StockService.ReadData(32,
				37, result);
		}else {
			try {
				binder.ReadData(32,
						16777253,new IStockRemoteData(result));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	
	/**
	 * Sends the caller's content object under operation 38.
	 */
	public static boolean readRTNewsContent(NS_API_GET_NEWS_CONTENT result) {
		if(binder == null){

		StockService.ReadData(32,
				38, result);
		}else {
			try {
				binder.ReadData(32,
						16777254,new IStockRemoteData(result));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * Sends the caller's count object under operation 39.
	 */
	public static boolean readRTNewsCount(NS_API_GET_NEWS_COUNT result) {
		if(binder == null){
		
		StockService.ReadData(32,
				39, result);
		}else {
			try {
				binder.ReadData(32,
						16777255,new IStockRemoteData(result));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * Sends the caller's search result object under operation 40.
	 */
	public static boolean readSearchNews(NS_API_SEARCH_RT_NEWS result) {
		if(binder == null){
		
		StockService.ReadData(32,
				40, result);
		}else {
			try {
				binder.ReadData(32,
						16777256,new IStockRemoteData(result));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * Sends the caller's news object under operation 41.
	 */
	public static boolean readPushNews( NS_API_NEWS_DATA  result) {
		if(binder == null){
		
		StockService.ReadData(32,
				41, result);
		}else {
			try {
				binder.ReadData(32,
						16777257,new IStockRemoteData(result));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * Sends the caller's history title object under operation 42.
	 */
	public static boolean readHistoryTitle(NS_API_SEARCH_HISTORY_NEWS para) {
		if(binder == null){
		
		StockService.ReadData(32,
				42, para);
		}else {
			try {
				binder.ReadData(32,
						16777258,new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Sends the caller's history content object under operation 43.
	 */
	public static boolean readHistoryContent(NS_API_SEARCH_HISTORY_NEWS_CONTENT para) {
		if(binder == null){
		
		StockService.ReadData(32,
				43, para);
		}else {
			try {
				binder.ReadData(32,
						16777259,new IStockRemoteData(para));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * The only method here whose result comes from data rather than a constant.
	 */
	public static boolean addNewsToFavo(NS_API_NEWS_DATA nAPNEWS_DATA) {
		if(binder == null){
		
		StockService.ReadData(32,
				44, nAPNEWS_DATA);
		}else {
			try {
				binder.ReadData(32,
						16777260,new IStockRemoteData(nAPNEWS_DATA));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// The result is read from the passed object's isRead field after the call, so it is
		// whatever that field holds once ReadData returns. A null argument throws a
		// NullPointerException here on the in-process route, and at the wrapper on the remote
		// route.
		return nAPNEWS_DATA.isRead == 1;
	}
	
	/**
	 * Sends the given news item under operation 45 and always returns true.
	 */
	public static boolean readWarnNews(NS_API_NEWS_DATA nAPNEWS_DATA) {
		if(binder == null){
		
		StockService.ReadData(32,
				45, nAPNEWS_DATA);
		}else {
			try {
				binder.ReadData(32,
						16777261,new IStockRemoteData(nAPNEWS_DATA));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Sends the caller's preload object under operation 46.
	 */
	public static boolean readPreloadNews(NS_API_GET_PRELOAD_NEWS nAPGET_PRELOAD_NEWS ) {
		if(binder == null){
		
		StockService.ReadData(32,
				46, nAPGET_PRELOAD_NEWS);
		}else {
			try {
				binder.ReadData(32,
						16777262,new IStockRemoteData(nAPGET_PRELOAD_NEWS));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * The status is always 1; callers supply only the main id, sub id and serial.
	 */
	public static boolean setPreloadReadStatus(byte mainID, byte subID, int nSerialIn) {
		NS_API_SET_PRELOAD_NEWS_STATUS nAPSET_PRELOAD_NEWS_STATUS = new NS_API_SET_PRELOAD_NEWS_STATUS();
		nAPSET_PRELOAD_NEWS_STATUS.mainID = mainID;
		nAPSET_PRELOAD_NEWS_STATUS.subID = subID;
		nAPSET_PRELOAD_NEWS_STATUS.serials = nSerialIn;
		nAPSET_PRELOAD_NEWS_STATUS.status = 1;
		if(binder == null){
		
		StockService.ReadData(32,
				47, nAPSET_PRELOAD_NEWS_STATUS);
		}else {
			try {
				binder.ReadData(32,
						16777263,new IStockRemoteData(nAPSET_PRELOAD_NEWS_STATUS));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Sends the given news item under operation 48.
	 */
	public static boolean readFavoNews(NS_API_NEWS_DATA nAPNEWS_DATA) {
		if(binder == null){
		
		StockService.ReadData(32,
				48, nAPNEWS_DATA);
		}else {
			try {
				binder.ReadData(32,
						16777264,new IStockRemoteData(nAPNEWS_DATA));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Sends the given news item under operation 50.
	 */
	public static boolean delFavoNews(NS_API_NEWS_DATA nAPNEWS_DATA) {
		if(binder == null){
		
		StockService.ReadData(32,
				50, nAPNEWS_DATA);
		}else {
			try {
				binder.ReadData(32,
						16777266,new IStockRemoteData(nAPNEWS_DATA));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Sends operation 51 with no payload.
	 */
	public static boolean ClearAllFavoNews() {
		if(binder == null){
		
		StockService.ReadData(32,
				51, null);
		}else {
			try {
				binder.ReadData(32,
						16777267,null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Sends the caller's query object under operation 57.
	 */
	public static boolean queryFavoContent(NS_API_QUERY_FAVO_CONTENT queryFavoriteContent) {
		if(binder == null){
		
		StockService.ReadData(32,
				57, queryFavoriteContent);
		}else {
			try {
				binder.ReadData(32,
						16777273,new IStockRemoteData(queryFavoriteContent));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Sends the given news item under operation 58.
	 */
	public static boolean readNews(NS_API_NEWS_DATA newsContent) {
		if(binder == null){
		
		StockService.ReadData(32,
				58, newsContent);
		}else {
			try {
				binder.ReadData(32,
						16777274,new IStockRemoteData(newsContent));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	public static boolean searchStockNewsTitle(int[] m_arrSerials){
		// A null array sends nothing but still returns true, so callers cannot tell a skipped
		// request from a sent one.
		if(m_arrSerials == null){
			return true;
		}
		NS_API_SEARCH_STOCK_NEWS nAPSEARCH_STOCK_NEWS = new NS_API_SEARCH_STOCK_NEWS();
		// The length is narrowed to a short before the array is sized. An array of 40000 gives a
		// count of -25536 and throws NegativeArraySizeException, while 65536 gives 0 and sends an
		// empty list.
		nAPSEARCH_STOCK_NEWS.count = (short)m_arrSerials.length;
		nAPSEARCH_STOCK_NEWS.arrSerials = new int[nAPSEARCH_STOCK_NEWS.count];
		for( int i = 0; i < nAPSEARCH_STOCK_NEWS.count; i++ ) {			
			nAPSEARCH_STOCK_NEWS.arrSerials[i] = m_arrSerials[i];
		}
		if(binder == null){
		
		StockService.ReadData(32,
				65, nAPSEARCH_STOCK_NEWS);
		}else {
			try {
				binder.ReadData(32,
						16777281,new IStockRemoteData(nAPSEARCH_STOCK_NEWS));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Sends operation 66 with no payload.
	 */
	public static boolean searchFundNews() {
		if(binder == null){
		
		StockService.ReadData(32,
				66, null);
		}else {
			try {
				binder.ReadData(32,
						16777282, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Same null handling and short-count narrowing as searchStockNewsTitle, but the request type
	 * is NS_API_QUERY_FUND_NEWS_TITLE and the operation is 67.
	 */
	public static boolean searchFundNewsTitle(int[] m_arrSerials){
		if(m_arrSerials == null){
			return true;
		}
		NS_API_QUERY_FUND_NEWS_TITLE nAPSEARCH_STOCK_NEWS = new NS_API_QUERY_FUND_NEWS_TITLE();
		nAPSEARCH_STOCK_NEWS.count = (short)m_arrSerials.length;
		nAPSEARCH_STOCK_NEWS.arrSerials = new int[nAPSEARCH_STOCK_NEWS.count];
		for( int i = 0; i < nAPSEARCH_STOCK_NEWS.count; i++ ) {			
			nAPSEARCH_STOCK_NEWS.arrSerials[i] = m_arrSerials[i];
		}
		if(binder == null){
		
		StockService.ReadData(32,
				67, nAPSEARCH_STOCK_NEWS);
		}else {
			try {
				binder.ReadData(32,
						16777283,new IStockRemoteData(nAPSEARCH_STOCK_NEWS));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Sends one fund news serial under operation 68.
	 */
	public static boolean searchFundNewsContent(int serial) {
		NS_API_QUERY_FUND_NEWS_CONTENT nAPQUERY_FUND_NEWS_CONTENT = new NS_API_QUERY_FUND_NEWS_CONTENT();
		nAPQUERY_FUND_NEWS_CONTENT.serial = serial;
		if(binder == null){
		
		StockService.ReadData(32,
				68, nAPQUERY_FUND_NEWS_CONTENT);
		}else {
			try {
				binder.ReadData(32,
						16777284,new IStockRemoteData(nAPQUERY_FUND_NEWS_CONTENT));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Reads into the same NS_API_GET_FUND_NEWS_TITLE type as readFundNewsTitle, but under
	 * operation 69 instead of 70.
	 */
	public static boolean readFundNewsData(NS_API_GET_FUND_NEWS_TITLE nAPGET_FUND_NEWS_TITLE) {
		if(binder == null){
		
		StockService.ReadData(32,
				69, nAPGET_FUND_NEWS_TITLE);
		}else {
			try {
				binder.ReadData(32,
						16777285,new IStockRemoteData(nAPGET_FUND_NEWS_TITLE));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * Sends the caller's fund title object under operation 70.
	 */
	public static boolean readFundNewsTitle(NS_API_GET_FUND_NEWS_TITLE nAPGET_FUND_NEWS_TITLE) {
		if(binder == null){
		
		StockService.ReadData(32,
				70, nAPGET_FUND_NEWS_TITLE);
		}else {
			try {
				binder.ReadData(32,
						16777286,new IStockRemoteData(nAPGET_FUND_NEWS_TITLE));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Sends the caller's fund content object under operation 71.
	 */
	public static boolean readFundNewsContent(NS_API_GET_FUND_NEWS_CONTENT nAPGET_FUND_NEWS_CONTENT) {
		if(binder == null){
		
		StockService.ReadData(32,
				71, nAPGET_FUND_NEWS_CONTENT);
		}else {
			try {
				binder.ReadData(32,
						16777287,new IStockRemoteData(nAPGET_FUND_NEWS_CONTENT));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * setWarnNewsPara and getWarnNewsPara pass the same object type under adjacent codes, 72 and
	 * 73, and report nothing back through a return value.
	 */
	public static void setWarnNewsPara(NS_API_WARN_NEWS_PARA nAPWARN_NEWS_PARA) {
		if(binder == null){
		
		StockService.ReadData(32,
				72, nAPWARN_NEWS_PARA);
		}else {
			try {
				binder.ReadData(32,
						16777288,new IStockRemoteData(nAPWARN_NEWS_PARA));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends the caller's warning settings object under operation 73.
	 */
	public static void getWarnNewsPara(NS_API_WARN_NEWS_PARA nAPWARN_NEWS_PARA) {
		if(binder == null){
		
		StockService.ReadData(32,
				73, nAPWARN_NEWS_PARA);
		}else {
			try {
				binder.ReadData(32,
						16777289,new IStockRemoteData(nAPWARN_NEWS_PARA));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	// Only handled locally; nothing is sent through a remote binder.
	public static boolean insertGCMNews(String message) {
		// Returns true on both routes, including when a binder is set and no call is made.
		if(binder == null){
		
		StockService.ReadData(32,
				75, message);
		}
		return true;
	}
	
	/**
	 * Like insertGCMNews, this method and the next four act only on the in-process route. With a
	 * binder set they return without doing anything, using codes 128 to 132.
	 */
	public static void setHisNewsCount(NS_API_SET_HIS_NEWS_COUNT set) {
		if(binder == null){
		
		StockService.ReadData(32,
				128, set);
		}
	}

	/**
	 * Sends the caller's query object under operation 129, in-process only.
	 */
	public static void queryHisNewsDateAndCount(NS_API_GET_HIS_NEWS_DATE_AND_COUNT queryHisNewsDateAndCount) {
		if(binder == null){
		
		StockService.ReadData(32,
				129, queryHisNewsDateAndCount);
		}
	}

	/**
	 * Sends the caller's object under operation 130, in-process only.
	 */
	public static void getHisNewsDateAndCount(NS_API_HIS_NEWS getHisNewsDateAndCount) {
		if(binder == null){
		
		StockService.ReadData(32,
				130, getHisNewsDateAndCount);
		}
	}

	/**
	 * Sends the caller's object under operation 131, in-process only.
	 */
	public static void searchRTHisNewsTitle( NS_API_RT_HIS_NEWS nAPRT_HIS_NEWS ) {
		if(binder == null){
		
		StockService.ReadData(32,
				131, nAPRT_HIS_NEWS);
		}
	}
	
	/**
	 * Reuses the favorite-content query type for history content, under operation 132.
	 */
	public static void searchRTHisNewsContent(NS_API_QUERY_FAVO_CONTENT queryHisNewsContent) {
		if(binder == null){
		
		StockService.ReadData(32,
				132, queryHisNewsContent);
		}
	}
	
	public static void clearData() {
		// The static mapping table is dropped before the service is told to clear. On the remote
		// route it is dropped even if the binder call then fails.
		if( NS_API_MAPPING_TABLE.mappingTable != null ) {
			NS_API_MAPPING_TABLE.mappingTable = null;
		}
		
		if(binder == null){
		
		StockService.ReadData(32,
				74, null);
		}else {
			try {
				binder.ReadData(32,
						16777290,null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * result[0] starts as false and is filled only by the in-process call, which gets the array
	 * itself. The remote call passes null, so with a binder set this method returns false.
	 */
	public static boolean isNewsServiceNeedSync() {
		boolean[] result = new boolean[1];
		
		if(binder == null){
		
		StockService.ReadData(32,
				82, result);
		}else {
			try {
				binder.ReadData(32,
						16777298,null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result[0];
	}
	
	/**
	 * Maps the UI product code to a device id; only the ten listed codes get their own id. For
	 * example, product code 9 gives PILOT (12), and code 10, which is not listed, falls to ES
	 * (10).
	 */
	public static int getDeviceID() {
		int uiProductCode = StockService.getUIProductType();
		
		// This starting value never reaches the return, because every path through the switch,
		// default included, assigns id.
		int id = NEWS_DATA_DEVICE_ID_EMINI;
		switch (uiProductCode) {
		case 9:
			id = NEWS_DATA_DEVICE_ID_PILOT;
			break;
		case 11:
			id = NEWS_DATA_DEVICE_ID_EMINI;
			break;
		case 12:
			id = NEWS_DATA_DEVICE_ID_ATOM;
			break;
		case 13:
			id = NEWS_DATA_DEVICE_ID_STOCKLIGHTS;
			break;
		case 15:
			id = NEWS_DATA_DEVICE_ID_BIAO_STOCK;
			break;
		case 16:
			id = NEWS_DATA_DEVICE_ID_MONEY_WINNER;
			break;
		case 17:
			id = NEWS_DATA_DEVICE_ID_CAPTION;
			break;
		case 18:
				id = NEWS_DATA_DEVICE_ID_QUEEN_FUTURES;
				break;
		case 22:
			id = NEWS_DATA_DEVICE_ID_DAREN;
			break;
		case 23:
			id = NEWS_DATA_DEVICE_ID_JUSTIN;
			break;
		// Any unlisted product code, including negatives, ends up with ES.
		default:
			id = NEWS_DATA_DEVICE_ID_ES;
			break;
		}
		return id;
	}
	
	
}
