/*
 * Connects a news service's data layer to its clients. OnWriteData takes decoded server data by
 * numeric code, stores it through the NewsServiceDataAdapter singleton or in one-shot in-memory
 * snapshots, and raises Notify codes. OnReadData splits each client read into a data type (top
 * byte) and an operation (low 24 bits), and dispatchReadData turns the remote object into an API
 * object. The matching handler then fills that object from the database or a snapshot, or sends a
 * Request to the server, and marshallToRemoteData writes the result back into the same remote
 * object. State shared by the two paths includes the snapshots, the favorite-content flag that
 * routes content answers, the calendar field used as the datum for day offsets ("leap" days), and
 * the favorite sync flags and counters; database work is bracketed by open and close on the
 * adapter.
 */
package com.syronex.kernel.newsservicedata;

import android.database.SQLException;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.newsservice.NS_A_FAVORITE_NEWS;
import com.syronex.kernel.newsservice.NS_ONE_DATE_FAVORITE_NEWS;
import com.syronex.kernel.newsservice.NS_REQUEST_FAVO_TYPE;
import com.syronex.kernel.newsservice.NS_REQUEST_FUND_SEARCH_NEWS;
import com.syronex.kernel.newsservice.NS_REQUEST_FUND_SEARCH_NEWS_CONTENT;
import com.syronex.kernel.newsservice.NS_REQUEST_FUND_SEARCH_NEWS_TITLE;
import com.syronex.kernel.newsservice.NS_REQUEST_HISTORY_NEWS_TITLE;
import com.syronex.kernel.newsservice.NS_REQUEST_HIS_CATEGORY_CONTENT;
import com.syronex.kernel.newsservice.NS_REQUEST_HIS_NEWS_DATE_AND_COUNT;
import com.syronex.kernel.newsservice.NS_REQUEST_LOGIN;
import com.syronex.kernel.newsservice.NS_REQUEST_LOGIN_NEW;
import com.syronex.kernel.newsservice.NS_REQUEST_QUERY_HISTORY_NEWS_CONTENT;
import com.syronex.kernel.newsservice.NS_REQUEST_QUERY_HISTORY_NEWS_TITLE;
import com.syronex.kernel.newsservice.NS_REQUEST_QUERY_PRELOAD_DATA;
import com.syronex.kernel.newsservice.NS_REQUEST_QUERY_RT_NEWS_CONTENT;
import com.syronex.kernel.newsservice.NS_REQUEST_QUERY_RT_NEWS_COUNT;
import com.syronex.kernel.newsservice.NS_REQUEST_QUERY_RT_NEWS_TITLE;
import com.syronex.kernel.newsservice.NS_REQUEST_REGISTER_PUSH;
import com.syronex.kernel.newsservice.NS_REQUEST_RT_NEWS_TITLE;
import com.syronex.kernel.newsservice.NS_REQUEST_SEARCH_HISTORY_NEWS_CONTAIN;
import com.syronex.kernel.newsservice.NS_REQUEST_SEARCH_RT_NEWS_STRING;
import com.syronex.kernel.newsservice.NS_REQUEST_SEARCH_STOCK_NEWS;
import com.syronex.kernel.newsservice.NS_REQUEST_SET_HIS_NEWS_COUNT;
import com.syronex.kernel.newsservice.NS_REQUEST_UPLOAD_FAVORITE_NEWS;
import com.syronex.kernel.newsservice.NewsService;
import com.syronex.kernel.newsservice.NewsServiceEncDecClient;
import com.syronex.kernel.serviceapi.NS_API_DATE_HIS_NEWS;
import com.syronex.kernel.serviceapi.NS_API_FAVO_NEWS_TYPE;
import com.syronex.kernel.serviceapi.NS_API_FUND_NEWS_DATA;
import com.syronex.kernel.serviceapi.NS_API_GET_CATEGORY_INFO;
import com.syronex.kernel.serviceapi.NS_API_GET_DBNEWS;
import com.syronex.kernel.serviceapi.NS_API_GET_DBNEWS_BOTH;
import com.syronex.kernel.serviceapi.NS_API_GET_FUND_NEWS_CONTENT;
import com.syronex.kernel.serviceapi.NS_API_GET_FUND_NEWS_TITLE;
import com.syronex.kernel.serviceapi.NS_API_GET_HIS_NEWS_DATE_AND_COUNT;
import com.syronex.kernel.serviceapi.NS_API_GET_LATEST_LOGIN_DATE;
import com.syronex.kernel.serviceapi.NS_API_GET_NEWS_CATEGORY_INFO;
import com.syronex.kernel.serviceapi.NS_API_GET_NEWS_CONTENT;
import com.syronex.kernel.serviceapi.NS_API_GET_NEWS_COUNT;
import com.syronex.kernel.serviceapi.NS_API_GET_PRELOAD_NEWS;
import com.syronex.kernel.serviceapi.NS_API_GET_RT_NEWS_TITLE;
import com.syronex.kernel.serviceapi.NS_API_HIS_DATE;
import com.syronex.kernel.serviceapi.NS_API_HIS_NEWS;
import com.syronex.kernel.serviceapi.NS_API_LOGIN;
import com.syronex.kernel.serviceapi.NS_API_NEWS_DATA;
import com.syronex.kernel.serviceapi.NS_API_NEWS_MAPPING_LIST;
import com.syronex.kernel.serviceapi.NS_API_NOTIFY_POPALARM;
import com.syronex.kernel.serviceapi.NS_API_QUERY_FAVO_CONTENT;
import com.syronex.kernel.serviceapi.NS_API_QUERY_FUND_NEWS_CONTENT;
import com.syronex.kernel.serviceapi.NS_API_QUERY_FUND_NEWS_TITLE;
import com.syronex.kernel.serviceapi.NS_API_QUERY_HISTORY_NEWS_CONTENT;
import com.syronex.kernel.serviceapi.NS_API_QUERY_HISTORY_NEWS_TITLE;
import com.syronex.kernel.serviceapi.NS_API_QUERY_RT_NEWS_CONTENT;
import com.syronex.kernel.serviceapi.NS_API_QUERY_RT_NEWS_COUNT;
import com.syronex.kernel.serviceapi.NS_API_QUERY_RT_NEWS_TITLE;
import com.syronex.kernel.serviceapi.NS_API_READ_FAVORITE_COUNT;
import com.syronex.kernel.serviceapi.NS_API_REGISTER_PUSH;
import com.syronex.kernel.serviceapi.NS_API_RT_HIS_NEWS;
import com.syronex.kernel.serviceapi.NS_API_SEARCH_HISTORY_NEWS;
import com.syronex.kernel.serviceapi.NS_API_SEARCH_HISTORY_NEWS_CONTAIN;
import com.syronex.kernel.serviceapi.NS_API_SEARCH_HISTORY_NEWS_CONTENT;
import com.syronex.kernel.serviceapi.NS_API_SEARCH_RT_NEWS;
import com.syronex.kernel.serviceapi.NS_API_SEARCH_RT_NEWS_STRING;
import com.syronex.kernel.serviceapi.NS_API_SEARCH_STOCK_NEWS;
import com.syronex.kernel.serviceapi.NS_API_SET_HIS_NEWS_COUNT;
import com.syronex.kernel.serviceapi.NS_API_SET_PRELOAD_NEWS_STATUS;
import com.syronex.kernel.serviceapi.NS_API_WARN_NEWS_PARA;
import com.syronex.kernel.serviceapi.NewsDataAPI;
import com.syronex.kernel.stockservice.IStockRemoteData;
import com.syronex.kernel.stockservice.StockService;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsServiceDataClient extends BaseDataClient
{
	/**
	 * When true, the next write code 18 is stored as search news instead of RT news, and the flag
	 * then drops back to false.
	 */
	private boolean searchNewsPending = false;
	/**
	 * Snapshot of the last RT title list from write code 20. readRTNewsTitle copies it out but
	 * does not clear it, so repeated reads return the same list.
	 */
	private NS_GET_RT_NEWS_TITLE rtNewsTitleCache = null;
	/**
	 * Last news content from write code 19, write code 53 or a saved favorite content.
	 * readRTNewsContent copies it out once and then sets it back to null.
	 */
	private NS_GET_NEWS_CONTENT newsContentCache = null;
	/**
	 * Search result snapshot from write code 21. readSearchNews drains it and resets it to null
	 * whether or not it held data.
	 */
	private NS_SEARCH_RT_NEWS searchRTNewsCache = null;
	/**
	 * Field copy of a single news item from write code 22, with its own stock ID array, taken just
	 * before Notify 16 is raised.
	 */
	private NS_WRITE_NEWS pendingNews = null;
	/**
	 * Shared by write codes 25 and 28, so a history search result and a history title list
	 * overwrite each other. readHistoryTitle drains and clears it.
	 */
	private NS_SEARCH_HISTORY_NEWS historySearchCache = null;
	/**
	 * Built by requestRTNewsCount. Its sourceID, mainCategoryID and subCategoryID arrays line up
	 * by position with the countItem array of a later write code 17, which lets saveNewsCount map
	 * each count back to its category.
	 */
	private NS_REQUEST_QUERY_RT_NEWS_COUNT rtNewsCountRequest = null;
	/**
	 * Server-side history list for one category. Write code 55 replaces it and syncHistoryNews
	 * consumes it; it starts as an empty object.
	 */
	private NS_WRITE_HIS_NEWS  historyNewsData = new NS_WRITE_HIS_NEWS();
	/**
	 * Fund title snapshot from write code 39. readFundNewsTitle copies it out and keeps it.
	 */
	private NS_WRITE_FUND_NEWS_TITLE fundNewsTitleCache = null;
	/**
	 * Datum for day offsets. It starts at the current time, and updateNewsDate sets it to midnight
	 * of the news date; favorite leaps are counted in whole days back from it.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * True while a favorite download from the server is being applied. Write code 50 sets it;
	 * saveAllFavoNews and saveNewsCount clear it, and handleFavoriteNewsAck branches on it.
	 */
	private boolean favoriteSyncing = false;
	/**
	 * Favorite structure received with write code 50. Acks fill serials into it, and
	 * saveAllFavoNews rewrites the local favorites from it.
	 */
	private NS_REQUEST_UPLOAD_FAVORITE_NEWS favoriteUploadRequest = null;
	/**
	 * Records the pending favorite content query. Its flag decides whether incoming content is
	 * saved as favorite content or as ordinary news content.
	 */
	private queryFavoriteContent favoriteContentQuery = new queryFavoriteContent();
	/**
	 * Server favorite count for type 1, filled by write code 48. It stays -1 until a value arrives
	 * and is what fillFavoriteCount returns for type 1 when no new request is made.
	 */
	private short serverFavoCountType1 = -1;
	/**
	 * Server favorite count returned for any type other than 1, filled by write code 49; -1 until
	 * then.
	 */
	private short serverFavoCountType2 = -1;
		
	/**
	 * Only reads whose top byte equals this value are unmarshalled and marshalled; other data
	 * types pass through unchanged.
	 */
	private int expectedDataType = 1;
	/**
	 * Low 24 bits of the read being served. It is kept so that marshallToRemoteData takes the same
	 * case that dispatchReadData used.
	 */
	private int currentReadCode = 0;
	/**
	 * Number of preload resends made in a row for mismatching preload counts. retryPreloadSync
	 * allows five before it gives up and resets this to 0.
	 */
	private int preloadRetryCount = 0;	
	/**
	 * Persisted warning flag, sent as selfSelectFlag by registerNews(NS_API_REGISTER_PUSH). It
	 * defaults to 1 when no valid settings file exists.
	 */
	private byte selfSelectSetting = 0;
	/**
	 * Persisted companion flag, sent as level1NewsFlag, with the same default and file storage as
	 * selfSelectSetting.
	 */
	private byte level1NewsSetting = 0;
	/**
	 * First byte of the settings file. loadSettings ignores a file that starts with any other
	 * byte.
	 */
	private byte settingFileVersion = (byte)1;
	
	/**
	 * Remote object of the current read; marshallToRemoteData writes the filled API object back
	 * into it.
	 */
	private Object currentRemoteData = null;
	/**
	 * Data type of the current read, compared with expectedDataType before marshalling.
	 */
	private int currentDataType = this.expectedDataType;
	
	/**
	 * Set by read code 52 from the remote notify flag.
	 */
	private boolean popAlarmOpen = false;
	/**
	 * Set whenever local favorites change: add, delete, clear, or removal of expired entries.
	 * While true, login code 96 and read code 53 upload the favorites; write code 41 with value 1
	 * and read code 74 clear it.
	 */
	private boolean favoriteModified = false;
	/**
	 * True until the first successful sync. Write code 6 or handleLoginResult clears it once, so
	 * Notify 8 is raised only once; read code 82 reports it.
	 */
	private boolean firstSyncPending = true;

	@Override
	protected void OnCreate(int iInitParam) 
	{
		// The adapter singleton must be initialised with the context before any other method here
		// touches it.
		NewsServiceDataAdapter.initializeInstance(this.GetContext());
		// loadSettings returns false for a missing, empty or other-version file, so both warning
		// flags fall back to 1.
		if(!loadSettings())
		{
			this.selfSelectSetting = (byte)1;
			this.level1NewsSetting = (byte)1;
		}
	}
	
	@Override
	protected void OnWriteData(int code,long value,Object data) 
	{
		KernelLog.d("NewsService", String.format(Locale.TRADITIONAL_CHINESE,"OnWriteData: 0x%02x",code));
		// Each case casts data to the type its handler expects, so an object of another type
		// throws ClassCastException here. Codes without a case are ignored.
		switch(code)
		{
			case 1:
				NS_WRITE_LOGIN_RESULT loginResult = (NS_WRITE_LOGIN_RESULT)data;
				this.handleLoginResult(loginResult);
				
				break;
			case 5:
				NS_WRITE_NEWS_MAPPING_LIST writeMappingTable = (NS_WRITE_NEWS_MAPPING_LIST)data;
				this.saveMappingTable(writeMappingTable);
				
				break;
			case 6:
				// Notify 5 is raised on every sync completion. Notify 8 is raised only on the
				// first one, because firstSyncPending is cleared right after.
				this.notifySyncComplete();
				if(this.firstSyncPending)
				{
					this.firstSyncPending = false;
					this.Notify((short) 8, 0, null);
					KernelLog.e("NewsService", "Sync Success");
				}
				
				break;
			case 16:
				NS_WRITE_NEWS_DATE newsDate = (NS_WRITE_NEWS_DATE)data;
				this.updateNewsDate(newsDate);
				
				break;
			case 17:
				NS_WRITE_NEWS_COUNT newsCount = (NS_WRITE_NEWS_COUNT)data;
				this.saveNewsCount(newsCount);
				
				break;
			case 18:
				NS_WRITE_NEWS news = (NS_WRITE_NEWS)data;
				this.saveNews(news);
				
				break;
			case 19:
				NS_GET_NEWS_CONTENT content = (NS_GET_NEWS_CONTENT)data;
				this.saveNewsContent(content);
				
				break;
			
			case 20:
				NS_GET_RT_NEWS_TITLE rtTitle = (NS_GET_RT_NEWS_TITLE)data;
				this.cacheRTNewsTitle(rtTitle);
				
				break;
			case 21:
				NS_SEARCH_RT_NEWS searchRTNews = (NS_SEARCH_RT_NEWS)data;
				this.cacheSearchRTNews(searchRTNews);
				
				break;			
			case 22:
				NS_WRITE_NEWS pendingNews = (NS_WRITE_NEWS)data;
				this.cachePendingNews(pendingNews);
				
		        break;

			case 23:
				NS_WRITE_NEWS searchNews = (NS_WRITE_NEWS)data;
				this.saveSearchNews(searchNews);
				
				break;
				
			case 24:
				NS_WRITE_NEWS hisNews = (NS_WRITE_NEWS)data;
				this.saveHistoryNews(hisNews);
				
				break;				
			case 25:
				NS_SEARCH_HISTORY_NEWS hisSearchNews = (NS_SEARCH_HISTORY_NEWS)data;
				this.cacheHistorySearch(hisSearchNews);
				
				break;				
			case 26:
				NS_SEARCH_HISTORY_NEWS_CONTENT hisContent = (NS_SEARCH_HISTORY_NEWS_CONTENT)data;
				this.saveHistoryNewsContent(hisContent);
				
				break;
				
			case 27:
				NS_WRITE_NEWS hisTitle = (NS_WRITE_NEWS)data;
				this.saveHistoryNewsTitle(hisTitle);
				
				break;				
			case 28:
				NS_SEARCH_HISTORY_NEWS hisTitleCache = (NS_SEARCH_HISTORY_NEWS)data;
				this.cacheHistoryTitle(hisTitleCache);
				
				break;
			case 29:
				NS_WRITE_NEWS stockNews = (NS_WRITE_NEWS)data;
				this.saveStockNews(stockNews);
				
				break;
				
			case 30:
				this.notifyPreloadLoaded();
				
				break;
				
			case 32:
				NS_WRITE_PRELOAD_DEL preloadDel = (NS_WRITE_PRELOAD_DEL)data;
				this.applyPreloadDelete(preloadDel);

				break;
			case 33:
				NS_WRITE_PRELOAD_ADD preloadAdd = (NS_WRITE_PRELOAD_ADD)data;
				this.savePreloadAdd(preloadAdd);

				break;
			case 34:
				NS_WRITE_PRELOAD_ADD loadPreload = (NS_WRITE_PRELOAD_ADD)data;
				this.savePreloadNews(loadPreload);
				
				break;
				
			case 35:
				NS_WRITE_PRELOAD_DEL retryPreloadData = (NS_WRITE_PRELOAD_DEL)data;
				this.retryPreloadSync(retryPreloadData);
				
				break;
			case 36:
				this.onFinishPreload();
				
				break;
			case 37:
				this.notifyDataRefreshed();
				
				break;				
			case 38:
				NS_WRITE_FUND_NEWS fundNews = (NS_WRITE_FUND_NEWS)data;
				this.saveFundNews(fundNews);
				
				break;				
			case 39:
				NS_WRITE_FUND_NEWS_TITLE fundNewsTitle = (NS_WRITE_FUND_NEWS_TITLE)data;
				this.cacheFundNewsTitle(fundNewsTitle);
				
				break;
			case 40:
				NS_WRITE_FUND_NEWS_CONTENT fundNewsContent = (NS_WRITE_FUND_NEWS_CONTENT)data;
				this.saveFundNewsContent(fundNewsContent);
				
				break;				
				
			// ++ Favorite news related
			case 41:
				// Only value 1 clears the modified flag and asks the server again for its type 1
				// favorite count; any other value does nothing.
				if ( 1L == value )
				{
					this.favoriteModified = false;
					NS_API_READ_FAVORITE_COUNT favoCount = new NS_API_READ_FAVORITE_COUNT();
					favoCount.mIsRequest = true;
					favoCount.mType = 1;
					this.fillFavoriteCount(favoCount);
				}	
				
				break;
				
			case 48:
			{
				// The count is narrowed to short for storage, while Notify 149 receives the full
				// int, so a count above 32767 would be stored with a different sign.
				int favoriteCount = (int) value;
				this.serverFavoCountType1 = (short)favoriteCount;
				this.Notify((short) 149, favoriteCount, null);
				
				break;
			}
			case 49:
				// The cast goes through int to short, so only the low 16 bits of value are kept as
				// the count for non-1 types.
				this.serverFavoCountType2 = (short)(int)value;
				this.Notify((short) 145, 0, null);			
				
				break;
				
			case 50:
				// Syncing is marked before setFavoriteUpload runs, so acks that follow are handled
				// as part of the download in handleFavoriteNewsAck.
				this.favoriteSyncing = true;
				NS_REQUEST_UPLOAD_FAVORITE_NEWS favoUploadData = (NS_REQUEST_UPLOAD_FAVORITE_NEWS)data;
				this.setFavoriteUpload(favoUploadData);
				
				break;				
				
			case 51:
				NS_ONE_DATE_FAVORITE_NEWS.NS_NEWS favoAck = (NS_ONE_DATE_FAVORITE_NEWS.NS_NEWS) data;
				this.onFavoriteNewsAck(favoAck);
				
				break;				
			case 52:
				NS_A_FAVORITE_NEWS favoAckLeap = (NS_A_FAVORITE_NEWS) data;
				this.handleFavoriteNewsAck(favoAckLeap);
				
				break;
				
			case 53:
				NS_WRITE_HIS_CATEGORY_CONTENT favoQueryContent = (NS_WRITE_HIS_CATEGORY_CONTENT) data;
				this.saveCategoryContent(favoQueryContent);
				
				break;				
				
			case 54:
				break;
				
			case 55:
				// Replaces the server history list that read code 130 later reconciles through
				// syncHistoryNews.
				this.setHistoryNewsData((NS_WRITE_HIS_NEWS) data);
				
				break;				
			// -- Favorite news related
				
			case 253:
				// Codes 253 and 254 reinitialise or delete the whole database through the adapter.
				this.initDatabase();
				
				break;
			case 254:
				this.deleteDatabase();
				
				break;
				
			// Write test data
			case 255:
				NS_WRITE_TEST writeTest = (NS_WRITE_TEST)data;
				this.saveTest(writeTest);
				
				break;
			
		}
	}

	/**
	 * Serves a client read: the handler fills readValues in place or sends server requests, and
	 * the result is then marshalled back into remoteData.
	 */
	@Override
	protected void OnReadData(int code,Object remoteData)
	{
		// Top byte is the data type and the low 24 bits the operation. For example, 0x01000060
		// splits into type 1 and read code 96, the login case below.
		int datatype = code >> 24;
		int readCode = code&0XFFFFFF;
		Object readValues = null;
		try
		{
			KernelLog.d("NewsService", String.format(Locale.TRADITIONAL_CHINESE,"OnReadData: 0x%02x",readCode));
			
			// dispatchReadData records the current type, code and remote object in fields that
			// marshallToRemoteData uses, so it must run first. For type 1, codes it has no case
			// for (such as 58, 75, 81 and 82) give null, so those cases get an object only when
			// the type byte is not 1.
			readValues = this.dispatchReadData(datatype, readCode ,remoteData);
						
			switch(readCode)
			{
				case 96:
					if(readValues != null){
						// Login sends the version codes first. It then uploads locally changed
						// favorites, asks for the server's type 1 favorite count, and finally
						// sends Request 6.
						this.login((NS_API_LOGIN)readValues);
						
						// ++ 對favorite資料進行notify, callback, upload									
						if ( this.favoriteModified )
							this.uploadFavoriteNews();
						
						NS_API_READ_FAVORITE_COUNT loginFavoCount = new NS_API_READ_FAVORITE_COUNT();
						loginFavoCount.mIsRequest = true;
						loginFavoCount.mType = 1;
						this.fillFavoriteCount(loginFavoCount);
						
						this.Request(6, null);
						// -- 對favorite資料進行notify, callback, upload	
					}
					break;
				case 97:
					if(readValues != null)
						this.login((NS_API_LOGIN)readValues);
					break;
				case 98:
					if(readValues != null)
						this.readDeviceMainCategoryElements((NS_API_GET_CATEGORY_INFO)readValues);
					break;
				case 104:
					NS_API_GET_DBNEWS  dbnews = null;
					if(readValues != null){
						dbnews = (NS_API_GET_DBNEWS)readValues;
						this.requestDBNews(dbnews);
					}
					break;
				case 105:
					NS_API_GET_DBNEWS_BOTH dbnewsBoth = null;
					if(readValues != null){
						dbnewsBoth = (NS_API_GET_DBNEWS_BOTH)readValues;
						this.requestDBNewsBoth(dbnewsBoth);
					}
					break;					
				case 32:
					NS_API_REGISTER_PUSH registerPush = null;
					if(readValues != null){
						registerPush = (NS_API_REGISTER_PUSH)readValues;
						this.registerNews(registerPush);
					}
					break;
				case 33:
					NS_API_QUERY_RT_NEWS_TITLE queryRTTitle = null;
					if(readValues != null){
						queryRTTitle = (NS_API_QUERY_RT_NEWS_TITLE)readValues;
						this.requestRTNewsTitle(queryRTTitle);
					}
					break;
					
				case 37:					
					NS_API_GET_RT_NEWS_TITLE rtTitle = null;
					if(readValues != null){
						rtTitle = (NS_API_GET_RT_NEWS_TITLE)readValues;
						this.readRTNewsTitle(rtTitle);
					}
					break;
				case 110:
					NS_API_NEWS_MAPPING_LIST mappingList = null;
					if(readValues != null){
						mappingList = (NS_API_NEWS_MAPPING_LIST)readValues;
						this.requestMappingTable(mappingList);
					}
					break;
				
				case 34:
					NS_API_QUERY_RT_NEWS_CONTENT queryRTContent = null;
					if(readValues != null){
						queryRTContent = (NS_API_QUERY_RT_NEWS_CONTENT)readValues;
						this.requestNewsContent(queryRTContent);
					}
					break;
				case 38:
					NS_API_GET_NEWS_CONTENT newsContent = null;
					if(readValues != null){
						newsContent = (NS_API_GET_NEWS_CONTENT)readValues;
						this.readRTNewsContent(newsContent);
					}
					break;
				case 115:
					NS_API_QUERY_RT_NEWS_COUNT countRequest = null;
					if(readValues != null){
						countRequest = (NS_API_QUERY_RT_NEWS_COUNT)readValues;
						this.requestRTNewsCount(countRequest);
					}
					break;
					
				case 39:
					NS_API_GET_NEWS_COUNT newsCount = null;
					if(readValues != null){
						newsCount = (NS_API_GET_NEWS_COUNT)readValues;
						this.readRTNewsCount(newsCount);
					}

					break;
				case 35:
					NS_API_QUERY_HISTORY_NEWS_TITLE queryHisTitle = null;
					if(readValues != null){
						queryHisTitle = (NS_API_QUERY_HISTORY_NEWS_TITLE)readValues;
						this.requestHistoryNewsTitle(queryHisTitle);
					}
					break;
				case 42:
					NS_API_SEARCH_HISTORY_NEWS searchHisTitle = null;
					if(readValues != null){
						searchHisTitle = (NS_API_SEARCH_HISTORY_NEWS)readValues;
						this.readHistoryTitle(searchHisTitle);
					}
					break;
				case 36:
					NS_API_QUERY_HISTORY_NEWS_CONTENT queryHisContent = null;
					if(readValues != null){
						queryHisContent = (NS_API_QUERY_HISTORY_NEWS_CONTENT)readValues;
						this.requestHistoryNewsContent(queryHisContent);
					}
					break;
				case 43:
					NS_API_SEARCH_HISTORY_NEWS_CONTENT hisContent = null;
					if(readValues != null){
						hisContent = (NS_API_SEARCH_HISTORY_NEWS_CONTENT)readValues;
						this.readHistoryContent(hisContent);
					}
					break;
				case 120:
					NS_API_GET_LATEST_LOGIN_DATE ll_date = null;
					if(readValues != null){
						ll_date = (NS_API_GET_LATEST_LOGIN_DATE)readValues;
						this.requestLatestLoginDate(ll_date);
					}
					break;
				case 40:
					NS_API_SEARCH_RT_NEWS  searchRTNews = null;
					if(readValues != null){
						searchRTNews = (NS_API_SEARCH_RT_NEWS)readValues;
						this.readSearchNews(searchRTNews);
					}
					break;
				case 41:
					NS_API_NEWS_DATA pushNews = null;
					if(readValues != null){
						pushNews = (NS_API_NEWS_DATA)readValues;
						this.readPushNews(pushNews);
					}
					break;
				case 49:
					NS_API_SEARCH_RT_NEWS_STRING argv = null;
					if(readValues != null)
					{
						argv = (NS_API_SEARCH_RT_NEWS_STRING)readValues;
						this.searchRTNews(argv);
					}
					break;
				case 131:
					NS_API_RT_HIS_NEWS his_news = null;
					if(readValues != null){
						his_news = (NS_API_RT_HIS_NEWS)readValues;
						this.requestHistoryTitleFromRT(his_news);

					}
					break;
					
				case 132:
					if(readValues != null){
						NS_API_QUERY_FAVO_CONTENT favoriteContent = (NS_API_QUERY_FAVO_CONTENT)readValues;
						this.requestFavoContent(favoriteContent);
					}
					
					break;
					
				case 44:
					NS_API_NEWS_DATA addData = null;
					if(readValues != null){
						addData = (NS_API_NEWS_DATA)readValues;
						this.addNewsToFavo(addData);
					}
					break;
				case 45:
					NS_API_NEWS_DATA warnData = null;
					if(readValues != null){
						warnData = (NS_API_NEWS_DATA)readValues;
						this.readWarnNews(warnData);
					}
					break;
				case 72:
					NS_API_WARN_NEWS_PARA setPara = null;
					if(readValues != null){
						setPara = (NS_API_WARN_NEWS_PARA)readValues;
						this.setWarnNewsPara(setPara);
					}
					break;					
				case 73:
					NS_API_WARN_NEWS_PARA getPara = null;
					if(readValues != null){
						getPara = (NS_API_WARN_NEWS_PARA)readValues;
						this.getWarnNewsPara(getPara);
					}
					break;
					
				case 126:
					NS_API_SEARCH_HISTORY_NEWS_CONTAIN containNew = null;
					if(readValues != null)
					{	
						containNew = (NS_API_SEARCH_HISTORY_NEWS_CONTAIN)readValues;
						this.searchHistoryNews(containNew);
					}
					break;
					
				case 65:
					NS_API_SEARCH_STOCK_NEWS stockNews = null;
					if(readValues != null){
						stockNews  = (NS_API_SEARCH_STOCK_NEWS)readValues;
						this.searchStockNews(stockNews);
					}
					break;
				case 127:
					NS_API_NEWS_DATA readStatus = null;
					if(readValues != null){						
						readStatus = (NS_API_NEWS_DATA)readValues;
						this.updateReadStatus(readStatus);
					}
					break;
				case 46:
					NS_API_GET_PRELOAD_NEWS preNews = null;
					if(readValues != null){						
						preNews = (NS_API_GET_PRELOAD_NEWS)readValues;
						this.readPreloadNews(preNews);
					}
					break;
				case 47:
					NS_API_SET_PRELOAD_NEWS_STATUS preloadStatus = null;
					if(readValues != null){						
						preloadStatus = (NS_API_SET_PRELOAD_NEWS_STATUS)readValues;
						this.updatePreloadReadStatus(preloadStatus);
					}
					break;
					
				case 67:
					NS_API_QUERY_FUND_NEWS_TITLE queryFundTitle = null;
					if(readValues != null){
						queryFundTitle = (NS_API_QUERY_FUND_NEWS_TITLE)readValues;
						this.searchFundNewsTitle(queryFundTitle);
					}
					break;
				case 68:
					NS_API_QUERY_FUND_NEWS_CONTENT queryFundContent = null;
					if(readValues != null){
						queryFundContent = (NS_API_QUERY_FUND_NEWS_CONTENT)readValues;
						this.searchFundNewsContent(queryFundContent);
					}
					break;
				case 69:
					NS_API_GET_FUND_NEWS_TITLE buffer = null;
					if(readValues != null){
						buffer = (NS_API_GET_FUND_NEWS_TITLE)readValues;
						this.readFundNews(buffer);
					}
					break;					
				case 70:
					NS_API_GET_FUND_NEWS_TITLE fundTitle = null;
					if(readValues != null){
						fundTitle = (NS_API_GET_FUND_NEWS_TITLE)readValues;
						this.readFundNewsTitle(fundTitle);
					}
					break;
				case 71:
					NS_API_GET_FUND_NEWS_CONTENT fundContent = null;
					if(readValues != null){
						fundContent = (NS_API_GET_FUND_NEWS_CONTENT)readValues;
						this.readFundNewsContent(fundContent);
					}
					break;
				case 66:	
					this.searchFundNews();
					break;
				case 74:	
					// Wipes the database and drops the modified flag, so nothing is uploaded until
					// favorites change again.
					this.deleteDatabase();
					this.favoriteModified = false;
					
					break;
					
				case 129:
					NS_API_GET_HIS_NEWS_DATE_AND_COUNT history_data = null;
					if(readValues != null){
						history_data = (NS_API_GET_HIS_NEWS_DATE_AND_COUNT)readValues;
						this.requestHisNewsDateAndCount(history_data);
					}
					break;					
				case 128:
					NS_API_SET_HIS_NEWS_COUNT website_his_count = null;
					if(readValues != null){
						website_his_count = (NS_API_SET_HIS_NEWS_COUNT)readValues;
						this.requestSetHisNewsCount(website_his_count);
					}
					break;					
				case 130:
					NS_API_HIS_NEWS website_his_news = null;
					if(readValues != null){
						website_his_news = (NS_API_HIS_NEWS)readValues;
						this.syncHistoryNews(website_his_news);
					}
					break;
				case 55:
					NS_API_FAVO_NEWS_TYPE api_req = null;
					if(readValues != null)
					{
						api_req = (NS_API_FAVO_NEWS_TYPE)readValues;
						// Forwards only the favorite type to the server as Request 102; nothing is
						// filled into the returned object.
						NS_REQUEST_FAVO_TYPE req = new NS_REQUEST_FAVO_TYPE();
						req.mType = api_req.mType;
						this.Request(102, req);
					}
										
					break;
				case 56:
					this.saveAllFavoNews();
					
					break;
				case 54:
					NS_API_READ_FAVORITE_COUNT favoCount = null;
					if(readValues != null){
						favoCount = (NS_API_READ_FAVORITE_COUNT)readValues;
						this.fillFavoriteCount(favoCount);
					}
					
					break;
					
				case 50:
					NS_API_NEWS_DATA data = null;
					if(readValues != null){
						data = (NS_API_NEWS_DATA)readValues;
						this.delFavoNews(data);
					}
					
					break;
				case 51:
					this.clearAllFavoNews();
					
					break;
					
				case 52:
					if(readValues != null)
					{
						// Only this flag is taken from the remote object; nothing else is stored.
						this.popAlarmOpen = ((NS_API_NOTIFY_POPALARM)readValues).isOpenNotify;
					}
					
					break;
					
				case 53:
					// Uploads only while favoriteModified is set; otherwise the read does nothing.
					if ( this.favoriteModified )
						this.uploadFavoriteNews();
					
					break;
					
				case 48:
					NS_API_NEWS_DATA favoNews = null;
					if (readValues != null)
					{
						favoNews = (NS_API_NEWS_DATA)readValues;
						this.readFavoNews(favoNews);
					}
					
					break;
				case 57:
					NS_API_QUERY_FAVO_CONTENT queryContent = null;
					if ( readValues != null)
					{
						queryContent = (NS_API_QUERY_FAVO_CONTENT)readValues;
						this.queryFavoNewsContent(queryContent);
					}
					
					break;
					
				case 75:
					String jsonData = null;
					if(readValues != null) {
						// The payload is a JSON string that insertGCMNews parses and stores.
						jsonData = (String) readValues;
						this.insertGCMNews(jsonData);
					}
					break;
					
				case 58:
					NS_API_NEWS_DATA newsApi = null;
					if ( readValues != null)
					{
						newsApi = (NS_API_NEWS_DATA) readValues;
						this.loadNewsWithStocks(newsApi);
					}
					
					break;
					
				case 81:
					if(readValues != null) {
						this.fillNewsDate((NS_WRITE_NEWS_DATE)readValues);
					}
					break;
					
				case 82:
					// The caller passes a one-element boolean array and receives firstSyncPending
					// in slot 0.
					boolean[] ret_array = (boolean[])readValues;
					if(ret_array != null) {
						ret_array[0] = firstSyncPending;
					}				
					break;
					
				case 83:
					// Loads the mapping table from the database only while the static table is
					// still null.
					initMappingTable();
					break;
			}
			
		}
		catch(Exception e)
		{
			// Any exception from a handler is logged and swallowed, and marshalling below still
			// runs with whatever readValues holds, which may be null or partly filled.
			KernelLog.Final_e("NewsService", "OnReadData Error Msg " + e.getMessage());
			e.printStackTrace();
		}
		
		this.marshallToRemoteData(readValues);
	}
	
	/**
	 * Applies the login reply. It records the category update status, raises the first-sync and
	 * mapping notifications, then asks the server for preload data from the stored data code.
	 */
	private void handleLoginResult(NS_WRITE_LOGIN_RESULT loginResult){
		NewsServiceDataAdapter.getInstance().open();
		
        // A false result from writing the category update status also counts as the first
        // successful sync while one is pending.
        if((NewsServiceDataAdapter.getInstance().writeNewsCategoryUpdateStatus(loginResult)  == false) && (firstSyncPending)) {
        	firstSyncPending = false;
			this.Notify((short) 8, 0, null);
			KernelLog.d("NewsService", "Sync Success @ login");
		}
        // Notify 1 is raised only when the reply's newMappingTableFlag is 0.
        if(loginResult.newMappingTableFlag == 0) {
        	this.Notify((short) 1, 0, null);
		}
		
        NS_REQUEST_QUERY_PRELOAD_DATA datacode = new NS_REQUEST_QUERY_PRELOAD_DATA();
        // Data code slot 1 is the one applyPreloadDelete and retryPreloadSync write, so the
        // preload request resumes from the last stored code.
        datacode.preloadDataCode = NewsServiceDataAdapter.getInstance().readDataCode((byte) 1);
        NewsServiceDataAdapter.getInstance().close();
        
        // The adapter is closed before the request is sent.
        this.Request(65, datacode);
	}
	
	private void saveMappingTable(NS_WRITE_NEWS_MAPPING_LIST writeMappingTable){
		NewsServiceDataAdapter.getInstance().open();
        NewsServiceDataAdapter.getInstance().writeNewsMappingTable(writeMappingTable);
        NewsServiceDataAdapter.getInstance().close();
	}
		
	/**
	 * Server dates carry the year as an offset from 2000 while the latest login date holds the
	 * full year, hence the -2000 in the comparison. Only a changed date reinitialises the
	 * database, stores the date, moves calendar and raises Notify 6; Notify 7 follows in every
	 * case.
	 */
	private void updateNewsDate(NS_WRITE_NEWS_DATE newsDate){
		NS_GET_NEWS_LATEST_LOGIN_DATE lastLogin = new NS_GET_NEWS_LATEST_LOGIN_DATE();
		NewsServiceDataAdapter.getInstance().open();
		NewsServiceDataAdapter.getInstance().requestLatestLoginDate(lastLogin);
		if(newsDate.year != lastLogin.year-2000 || 
	       newsDate.month != lastLogin.month ||
	       newsDate.day != lastLogin.day)
	    {
			// Packs the date as an eight-digit yyyymmdd integer: (offset + 2000) * 10000 + month *
			// 100 + day.
			int newDate = (newsDate.year+2000)*10000 + newsDate.month*100 + newsDate.day;
			KernelLog.d("NewsService", "更新時間:" + newDate);
			NewsServiceDataAdapter.getInstance().initialDB(newDate);
			NewsServiceDataAdapter.getInstance().writeNewsDate(newsDate);
			// Hours, minutes and seconds are zeroed, but milliseconds keep their old value. That
			// remainder stays below one second, so the whole-day divisions in uploadFavoriteNews
			// are unaffected.
			this.calendar.set(newsDate.year + 2000, newsDate.month - 1, newsDate.day, 0, 0, 0);  // calendar month start from 0 =1月
			this.Notify((short) 6, 0, null);
	    }
		NewsServiceDataAdapter.getInstance().close();
		this.Notify((short) 7, 0, null);
	}
	
	/**
	 * Stores the per-category counts. Then, for every category whose count item lists modified
	 * serials, it fetches each modified serial's title and content again, one serial per request.
	 */
	private void saveNewsCount(NS_WRITE_NEWS_COUNT newsCount){
		NewsServiceDataAdapter.getInstance().open();
		NewsServiceDataAdapter.getInstance().writeNewsCount(newsCount);
		NewsServiceDataAdapter.getInstance().close();		
		// rtNewsCountRequest is built by requestRTNewsCount. If it was never built, or was left
		// without arrays for an empty category list, no refetch is requested.
		if(this.rtNewsCountRequest == null || this.rtNewsCountRequest.sourceID == null || this.rtNewsCountRequest.mainCategoryID == null ||  this.rtNewsCountRequest.subCategoryID== null)
		{
			KernelLog.e("NewsService", "writeNewsCount null point");
		}
		else
		{
			for(int i=0; i<newsCount.countItem.length; i++)
			{
				// Count items are matched by position to the request arrays; items beyond the
				// request's length are dropped with a log.
				if(i >= this.rtNewsCountRequest.sourceID.length)
				{
					KernelLog.d("NewsService", "size buf error, queryRTNewsCount.sourceID.length+" + this.rtNewsCountRequest.sourceID.length + ",object.countItem.length=" + newsCount.countItem.length);
					break;
				}
				byte obj_sourceId = this.rtNewsCountRequest.sourceID[i];
				byte obj_mainCategoryId = this.rtNewsCountRequest.mainCategoryID[i];
				byte obj_subCategoryId = this.rtNewsCountRequest.subCategoryID[i];
				if(newsCount.countItem[i].modifyCount > 0 ) {
					for(int j=0; j<newsCount.countItem[i].modifyCount; j++) {
						// Each modified serial gets a one-item title request with serialType 3,
						// keyed by the source, main and sub category at the same position.
						NS_API_QUERY_RT_NEWS_TITLE queryRTTitle = new NS_API_QUERY_RT_NEWS_TITLE();						
						queryRTTitle.startSerial = newsCount.countItem[i].modifyList[j];
						queryRTTitle.newsCount = 1;
						queryRTTitle.sourceID = obj_sourceId;
						queryRTTitle.categoryID = obj_mainCategoryId;
						queryRTTitle.subCategoryID = obj_subCategoryId;
						queryRTTitle.serailType = 3;
						// Clearing favoriteSyncing sends later favorite acks down the non-download
						// branch of handleFavoriteNewsAck.
						this.favoriteSyncing = false;		
						
						this.requestRTNewsTitle(queryRTTitle);
						
						// get News content
						NS_REQUEST_QUERY_RT_NEWS_CONTENT queryReq = new NS_REQUEST_QUERY_RT_NEWS_CONTENT();
						queryReq.serial = newsCount.countItem[i].modifyList[j];
						queryReq.serialType = 3;
						queryReq.sourceID = obj_sourceId;
						queryReq.categoryID = obj_mainCategoryId;
						queryReq.subCategoryID = obj_subCategoryId;
						
						// Request 34 asks for the content of the same serial with the same
						// category keys.
						this.Request(34, queryReq);
					}
				}
			}
		}

		// Notify 37 is raised even when the request snapshot was missing and nothing was
		// refetched.
		this.Notify((short) 37, 0, null);
	}
	
	/**
	 * Normal news goes to the main table. Items with popAlarmFlag 1 are also written to the warn
	 * table and announced with their serial and the item itself, followed by the updated warn
	 * count.
	 */
	private void saveNews(NS_WRITE_NEWS news){
		NewsServiceDataAdapter.getInstance().open();
		if(this.searchNewsPending){
			NewsServiceDataAdapter.getInstance().writeSearchNews(news);
			this.searchNewsPending = false;
		}
		else{
			NewsServiceDataAdapter.getInstance().writeNews(news);
			if(news.popAlarmFlag == (byte)1){
				NewsServiceDataAdapter.getInstance().writeWarnNews(news);	
				switch (8)
				{
					case 1:
		                case 2:
		                case 3:
		                case 4:
		                case 8:
		                case 9:
		                	    this.Notify((short) 17, news.serials, news);	                	   
		                	    break;
	                	case 5:
	                	case 6:
	                		if (this.popAlarmOpen)
	                			this.Notify((short) 17, news.serials, null);
		                    break;
	                	default:
	                       break;
				}	
				int level1Count = NewsServiceDataAdapter.getInstance().getWarnCount();
				// Packs the warn category constant into the upper 16 bits and the warn count into
				// the lower 16. A count of 5 gives (NEWS_DATA_WARN_NEWS_DEF << 16) + 5; counts
				// above 65535 keep only their low 16 bits.
				this.Notify((short) 18, (NewsDataAPI.NEWS_DATA_WARN_NEWS_DEF<<16) + (level1Count&0XFFFF), null);
			}			
		}
	    NewsServiceDataAdapter.getInstance().close();
	}
	
	/**
	 * Saves favorite content and also loads it into newsContentCache, so readRTNewsContent can
	 * return it after Notify 34. IsContentWebLink is not set here, so the cached value is whatever
	 * the cache object held before.
	 */
	private void addFavoContent(NS_API_NEWS_DATA data)
	{
		NewsServiceDataAdapter.getInstance().open();
		NewsServiceDataAdapter.getInstance().saveFavoContent(data);
		NewsServiceDataAdapter.getInstance().close();
		
		if(this.newsContentCache == null)
			this.newsContentCache = new NS_GET_NEWS_CONTENT();
			
		this.newsContentCache.sourceID = data.sourceID;
		this.newsContentCache.mainCategory = data.mainCategoryID;
		this.newsContentCache.subCategory = data.subCategoryID;
		this.newsContentCache.serials = data.serials;
		this.newsContentCache.mainSerials = data.mainSerials;
		this.newsContentCache.subSerials = data.subSerials;
		this.newsContentCache.content = data.content;
		
		this.Notify((short) 34, 0, null);
	}
	
	/**
	 * Content answers take one of two paths depending on whether queryFavoNewsContent left its
	 * flag set. Favorite content is saved with the remembered categories and the calendar's news
	 * day; other content is stored with the latest login date and cached for readRTNewsContent.
	 */
	private void saveNewsContent(NS_GET_NEWS_CONTENT content){
		
		if ( this.favoriteContentQuery.isQueryFavoiteContent )
		{
			NS_API_NEWS_DATA data = new NS_API_NEWS_DATA();
			data.sourceID = content.sourceID;
			// Categories come from the remembered favorite query, not from the reply; source and
			// serial numbers come from the reply.
			data.mainCategoryID = this.favoriteContentQuery.categoryID;			
			data.subCategoryID = this.favoriteContentQuery.subCategoryID;
			data.mainSerials = content.mainSerials;
			data.subSerials = content.subSerials;
			data.serials = content.serials;
			data.content = content.content;
			
			// The favorite record is dated with the calendar datum, converting its zero-based
			// month to 1 to 12.
			data.year = (short) this.calendar.get(Calendar.YEAR);
			data.month = (short) (this.calendar.get(Calendar.MONTH)+1);   // Calendar start from 0 = jan.
			data.day = (short) this.calendar.get(Calendar.DAY_OF_MONTH);			
			
			this.addFavoContent(data);
			
			// The favorite flag is not cleared here; readRTNewsContent clears it after its
			// favorite branch runs.
			return;
		}
				
		NewsServiceDataAdapter.getInstance().open();
		NS_GET_NEWS_LATEST_LOGIN_DATE lastlogin_date = new NS_GET_NEWS_LATEST_LOGIN_DATE();						        
        NewsServiceDataAdapter.getInstance().requestLatestLoginDate(lastlogin_date);        
		NewsServiceDataAdapter.getInstance().writeNewsContent(content, lastlogin_date);	     	
        NewsServiceDataAdapter.getInstance().close();
        
        if(this.newsContentCache == null)
        	this.newsContentCache = new NS_GET_NEWS_CONTENT();
        
        this.newsContentCache.sourceID = content.sourceID;
        this.newsContentCache.mainCategory = content.mainCategory;
        this.newsContentCache.subCategory = content.subCategory;
        this.newsContentCache.serials = content.serials;
        this.newsContentCache.mainSerials = content.mainSerials;
        this.newsContentCache.subSerials = content.subSerials;
        this.newsContentCache.content = content.content;
        this.newsContentCache.IsContentWebLink = content.IsContentWebLink;
        
        this.Notify((short) 34, 0, null);
	}
	
	private void saveSearchNews(NS_WRITE_NEWS news){
		NewsServiceDataAdapter.getInstance().open();
		NewsServiceDataAdapter.getInstance().writeSearchNews(news);	
        NewsServiceDataAdapter.getInstance().close();
	}
	
	private void saveHistoryNews(NS_WRITE_NEWS news){
		NewsServiceDataAdapter.getInstance().open();
		NewsServiceDataAdapter.getInstance().writeHistoryNews(news);
        NewsServiceDataAdapter.getInstance().close();
	}
	
	private void initDatabase(){
		NewsServiceDataAdapter.getInstance().open();
		NewsServiceDataAdapter.getInstance().initialDB();
        NewsServiceDataAdapter.getInstance().close();
	}
	
	private void deleteDatabase(){
		NewsServiceDataAdapter.getInstance().open();
		NewsServiceDataAdapter.getInstance().deleteDB();
        NewsServiceDataAdapter.getInstance().close();
	}
	
	private void saveTest(NS_WRITE_TEST test){
		NewsServiceDataAdapter.getInstance().open();
		NewsServiceDataAdapter.getInstance().writeTest(test);	
        NewsServiceDataAdapter.getInstance().close();
	}
	
	private void notifySyncComplete(){
		this.Notify((short) 5, 0, null);
	}
	
	/**
	 * Replaces the RT title snapshot with a new object. Count is the size of the incoming list,
	 * and null entries are not copied into it.
	 */
	private void cacheRTNewsTitle(NS_GET_RT_NEWS_TITLE rtTitle){
		this.rtNewsTitleCache = null;
		
		this.rtNewsTitleCache = new NS_GET_RT_NEWS_TITLE();
		this.rtNewsTitleCache.Count = (short)rtTitle.news.size();
		for(int i=0; i<this.rtNewsTitleCache.Count; i++)
		{
			NS_WRITE_NEWS news = rtTitle.news.get(i);
			if(news != null){
				this.rtNewsTitleCache.news.add(news);
			}
		}
		
		this.Notify((short) 33, 0, null);
	}
	
	private void cacheSearchRTNews(NS_SEARCH_RT_NEWS searchRTNews){
		this.searchRTNewsCache = null;
		
		this.searchRTNewsCache = new NS_SEARCH_RT_NEWS();
		this.searchRTNewsCache.Count = (short)searchRTNews.news.size();
		for(int i=0; i<this.searchRTNewsCache.Count; i++)
		{
			NS_WRITE_NEWS news = searchRTNews.news.get(i);
			if(news != null){
				this.searchRTNewsCache.news.add(news);
			}
		}
		this.Notify((short) 49, 0, null);
	}

	/**
	 * Copies every field into a new object. StockIDList gets a fresh array of countOfStockIDList
	 * entries, so the source array must hold at least that many.
	 */
	private void cachePendingNews(NS_WRITE_NEWS news){
		this.pendingNews = null;
		
		this.pendingNews = new NS_WRITE_NEWS();		
		this.pendingNews.sourceID = news.sourceID;
		this.pendingNews.mainCategoryID = news.mainCategoryID;
		this.pendingNews.subCategoryID = news.subCategoryID;
		this.pendingNews.serials = news.serials;
		this.pendingNews.mainSerials = news.mainSerials;
		this.pendingNews.subSerials = news.subSerials;		
		this.pendingNews.level = news.level;
		this.pendingNews.time = news.time;
		this.pendingNews.year = news.year;
		this.pendingNews.month = news.month;
		this.pendingNews.day = news.day;
		this.pendingNews.title = news.title;
		this.pendingNews.hasNewsContain = news.hasNewsContain;
		this.pendingNews.content = news.content;
		this.pendingNews.popAlarmFlag = news.popAlarmFlag;
		this.pendingNews.isRead = news.isRead;
		this.pendingNews.haveStockIDFlag = news.haveStockIDFlag;
		this.pendingNews.countOfStockIDList = news.countOfStockIDList;
		this.pendingNews.StockIDList = new int[news.countOfStockIDList];
		for(int i=0; i<news.countOfStockIDList; i++)
		{
			this.pendingNews.StockIDList[i] = news.StockIDList[i];
		}
		
		this.Notify((short) 16, 0, null);
	}
	
	/**
	 * Replaces the shared history snapshot and raises Notify 50; cacheHistoryTitle fills the same
	 * field but raises Notify 35.
	 */
	private void cacheHistorySearch(NS_SEARCH_HISTORY_NEWS hisNews){
		this.historySearchCache = null;
		this.historySearchCache = new NS_SEARCH_HISTORY_NEWS();
		this.historySearchCache.Count = (short)hisNews.news.size();
		for(int i=0; i<this.historySearchCache.Count; i++)
		{
			NS_WRITE_NEWS news = hisNews.news.get(i);
			if(news != null){
				this.historySearchCache.news.add(news);
			}
		}
		
		this.Notify((short) 50, 0, null);
	}
	
	/**
	 * Writes each serial and content pair under the single date that the reply carries, then
	 * raises Notify 36.
	 */
	private void saveHistoryNewsContent(NS_SEARCH_HISTORY_NEWS_CONTENT hisContent){
		NewsServiceDataAdapter.getInstance().open();
		int size = hisContent.pairSerialContent.size();
		for(int i=0; i<size; i++)
		{
			String content = hisContent.pairSerialContent.get(i).content;
			// Every single quote is replaced by a backquote, so stored history content never
			// contains a single quote.
			content = content.replace("'", "`");
				NewsServiceDataAdapter.getInstance().writeHistoryNewsContent(
					hisContent.year,
					hisContent.month,
					hisContent.day,
					hisContent.pairSerialContent.get(i).serial,
					content);			
		}
		NewsServiceDataAdapter.getInstance().close();
		this.Notify((short) 36, 0, null);
	}
	
	private void saveHistoryNewsTitle(NS_WRITE_NEWS hisTitle){
		NewsServiceDataAdapter.getInstance().open();
		NewsServiceDataAdapter.getInstance().writeHistoryNewsTitle(hisTitle);	
        NewsServiceDataAdapter.getInstance().close();
	}
	
	private void cacheHistoryTitle(NS_SEARCH_HISTORY_NEWS hisTitle){
		this.historySearchCache = null;
		this.historySearchCache = new NS_SEARCH_HISTORY_NEWS();
		this.historySearchCache.Count = (short)hisTitle.news.size();
		for(int i=0; i<this.historySearchCache.Count; i++)
		{
			NS_WRITE_NEWS news = hisTitle.news.get(i);
			if(news != null){
				this.historySearchCache.news.add(news);
			}
		}
		
		this.Notify((short) 35, 0, null);
	}
	/**
	 * Applies one delete batch per sub category, then stores the batch's data code in slot 1 so
	 * the next preload query resumes from it.
	 */
	private void applyPreloadDelete(NS_WRITE_PRELOAD_DEL newData){
		NewsServiceDataAdapter.getInstance().open();
		for(int i=0; i<newData.subCategoryCount; i++)
		{
			// a delete count of 255 removes the whole sub category
			if(newData.subList[i].deleteCount != (short)255){
				// Removes deleteCount serials one at a time; with a count of 3, serial[0],
				// serial[1] and serial[2] are deleted for that main and sub category.
				for(int j=0; j<newData.subList[i].deleteCount; j++) {
					NewsServiceDataAdapter.getInstance().delPreloadNews(newData.subList[i].mainID, newData.subList[i].subID, newData.subList[i].serial[j]);
		    	}
			}
			else {
				NewsServiceDataAdapter.getInstance().delPreloadNewsbyMainSub(newData.subList[i].mainID, newData.subList[i].subID);								
			} 
		}
		
		NewsServiceDataAdapter.getInstance().writeDataCode((byte) 1, newData.dataCode);
		NewsServiceDataAdapter.getInstance().close();	
	}
	private void savePreloadAdd(NS_WRITE_PRELOAD_ADD newData){
		NewsServiceDataAdapter.getInstance().open();		
		NewsServiceDataAdapter.getInstance().writePreloadNews(newData);	
        NewsServiceDataAdapter.getInstance().close();
	}
	private void savePreloadNews(NS_WRITE_PRELOAD_ADD del){
		NewsServiceDataAdapter.getInstance().open();		
		NewsServiceDataAdapter.getInstance().writePreloadNews(del);	
        NewsServiceDataAdapter.getInstance().close();
	}
	/**
	 * Stores the server's preload counts and data code, then compares them with the local rows. On
	 * a mismatch the preload is requested again from code 0, and clearNewsDB(4) runs first, for up
	 * to five resends in a row. After that the counter resets and code 0 is stored instead; a
	 * match also resets the counter.
	 */
	private void retryPreloadSync(NS_WRITE_PRELOAD_DEL newPreloadData){
		KernelLog.d("NewsService", "preload ok");
		NewsServiceDataAdapter.getInstance().open();		
		NewsServiceDataAdapter.getInstance().writePreloadNewsCount(newPreloadData);
		NewsServiceDataAdapter.getInstance().writeDataCode((byte) 1, newPreloadData.dataCode);
		boolean resend = NewsServiceDataAdapter.getInstance().comparePreloadNewsCount(newPreloadData);
		if(resend && (this.preloadRetryCount < 5)){
			NewsServiceDataAdapter.getInstance().clearNewsDB(4);
		}
		
		if(resend){
			if(this.preloadRetryCount < 5){
				KernelLog.d("NewsService", "重送");
				NS_REQUEST_QUERY_PRELOAD_DATA data = new NS_REQUEST_QUERY_PRELOAD_DATA();
				// Trace: with preloadRetryCount at 0 through 4, each mismatch sends Request 65 and
				// counts up; the sixth mismatch in a row finds 5 and takes the else branch.
				data.preloadDataCode = 0;
				this.Request(65, data);				
				this.preloadRetryCount += 1;
			}
			else {
				KernelLog.d("NewsService", "datacode 設為0");
				this.preloadRetryCount = 0;				
				NewsServiceDataAdapter.getInstance().writeDataCode((byte) 1, 0);
			}
		}
		else {
			this.preloadRetryCount = 0;
		}	
		NewsServiceDataAdapter.getInstance().close();	
	}
	private void onFinishPreload(){
		KernelLog.d("NewsService", "finish ok");
	}
	
	/**
	 * Stock news go to the main news table, and their serial is also recorded in the stock serial
	 * list.
	 */
	private void saveStockNews(NS_WRITE_NEWS news){
		NewsServiceDataAdapter.getInstance().open();
		NewsServiceDataAdapter.getInstance().writeNews(news);
		NewsServiceDataAdapter.getInstance().writeStockNewsSerial(news);
        NewsServiceDataAdapter.getInstance().close();
	}
	
	private void notifyPreloadLoaded(){
		this.Notify((short) 19, 0, null);
	}
	
	private void notifyDataRefreshed(){
		this.Notify((short) 20, 0, null);
	}	
	
	private void saveFundNews(NS_WRITE_FUND_NEWS news){
		NewsServiceDataAdapter.getInstance().open();
		NewsServiceDataAdapter.getInstance().writeFundNews(news);
        NewsServiceDataAdapter.getInstance().close();
	}
	
	/**
	 * Replaces the fund title snapshot; Count is the incoming list size, and null entries are
	 * skipped.
	 */
	private void cacheFundNewsTitle(NS_WRITE_FUND_NEWS_TITLE newsTitle) {
		this.fundNewsTitleCache = null;		
		this.fundNewsTitleCache = new NS_WRITE_FUND_NEWS_TITLE();
		this.fundNewsTitleCache.Count = (short)newsTitle.news.size();
		for(int i=0; i<this.fundNewsTitleCache.Count; i++)
		{
			NS_WRITE_FUND_NEWS news = newsTitle.news.get(i);
			if(news != null){
				this.fundNewsTitleCache.news.add(news);
			}
		}

		this.Notify((short) 21, 0, null);
	}
	/**
	 * Storing the content also marks the fund item as read before Notify 22 is raised.
	 */
	private void saveFundNewsContent(NS_WRITE_FUND_NEWS_CONTENT content){
		NewsServiceDataAdapter.getInstance().open();
		NewsServiceDataAdapter.getInstance().writeFundNewsContent(content.serial, content.content);
		NewsServiceDataAdapter.getInstance().updateFundNewsReadStatus(content.serial);
        NewsServiceDataAdapter.getInstance().close();
        
        this.Notify((short) 22, 0, null);
	}
	
	/**
	 * A null payload only raises Notify 146. Otherwise the payload is kept for the acks and
	 * saveAllFavoNews, and the titles of each of its date entries are requested.
	 */
	private void setFavoriteUpload(NS_REQUEST_UPLOAD_FAVORITE_NEWS object)
	{
		if ( object == null )
		{
			this.Notify((short) 146, 0, null);
			return;
		}
		
		this.favoriteUploadRequest = object;
		this.requestFavoriteNewsDetails();
	}
	
	/**
	 * Only raises Notify 147 while a favorite download is in progress; the ack object itself is
	 * not used.
	 */
	private void onFavoriteNewsAck(NS_ONE_DATE_FAVORITE_NEWS.NS_NEWS newsObject)
	{
		if ( this.favoriteSyncing )
			this.Notify((short) 147, 0, null);
	}
	
	/**
	 * During a favorite download, an ack fills in the serial list of the matching date entry in
	 * favoriteUploadRequest. The entry is matched by source, main and sub category and by the leap
	 * of the ack's first date. Outside a download the ack is handled as a single history title: it
	 * is dated, stored and sent to listeners as an NS_API_RT_HIS_NEWS with Notify 53.
	 */
	private void handleFavoriteNewsAck(NS_A_FAVORITE_NEWS newsObject)
	{
		if ( this.favoriteSyncing ){			
			for ( int i=0; i<this.favoriteUploadRequest.data.size(); i++ )
			{
				NS_A_FAVORITE_NEWS favoData = this.favoriteUploadRequest.data.get(i);
				if ( favoData.sourceID == newsObject.sourceID &&
					 favoData.mainCategoryID == newsObject.mainCategoryID &&
					 favoData.subCategoryID == newsObject.subCategoryID )
				{
					for ( int j=0; j<favoData.date.size(); j++ )
					{
						NS_ONE_DATE_FAVORITE_NEWS favoDateData = favoData.date.get(j);
						// Only the first date of the ack is compared. The method returns on the
						// first match, and an ack with no match changes nothing.
						if ( favoDateData.date == newsObject.date.get(0).date )
						{
							favoDateData.serials = newsObject.date.get(0).serials;
							return;
						}
					}
				}
			}
		}

		else
		{
			NS_API_RT_HIS_NEWS data = new NS_API_RT_HIS_NEWS();
			NewsServiceDataAdapter.getInstance().open();

			// Turns the leap back into a calendar date: the datum day minus leap days, so leap 2
			// gives two days before the news day. Calendar.add rolls over month and year
			// boundaries.
			Calendar datumDate = Calendar.getInstance();
			datumDate.set(this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH));
			datumDate.add(Calendar.DAY_OF_MONTH, -newsObject.date.get(0).date);
			
			// 儲存DB
			newsObject.date.get(0).year = (short)datumDate.get(Calendar.YEAR);
			newsObject.date.get(0).month = (short)(datumDate.get(Calendar.MONTH) + 1);
			newsObject.date.get(0).day = (short)datumDate.get(Calendar.DAY_OF_MONTH);
			
			// The computed year, month and day are written into the ack object itself before it is
			// stored.
			NewsServiceDataAdapter.getInstance().writeRTHisNewsTitle(newsObject);
		
			data.sourceID = newsObject.sourceID;
			data.mainCategoryID = newsObject.mainCategoryID;
			data.subCategoryID = newsObject.subCategoryID;
			
		
			// Builds the Notify 53 payload from the first date and the first serial of the ack
			// only.
			data.date = new ArrayList<NS_API_DATE_HIS_NEWS>();
			data.date.add(new NS_API_DATE_HIS_NEWS());
			
			data.date.get(0).year = (short)datumDate.get(Calendar.YEAR);
			data.date.get(0).month = (short)(datumDate.get(Calendar.MONTH) + 1);
			data.date.get(0).day = (short)datumDate.get(Calendar.DAY_OF_MONTH);
		
		
			data.date.get(0).serials = new ArrayList<NS_API_DATE_HIS_NEWS.NS_API_NEWS>();
			data.date.get(0).serials.add(new NS_API_DATE_HIS_NEWS.NS_API_NEWS());
		
			data.date.get(0).serials.get(0).serials = newsObject.date.get(0).serials.get(0).serials;
			data.date.get(0).serials.get(0).title = newsObject.date.get(0).serials.get(0).title;
			data.date.get(0).serials.get(0).level = newsObject.date.get(0).serials.get(0).level;
			data.date.get(0).serials.get(0).time = newsObject.date.get(0).serials.get(0).time;
			data.date.get(0).serials.get(0).haveStockIDFlag = newsObject.date.get(0).serials.get(0).haveStockIDFlag;
			data.date.get(0).serials.get(0).countOfStockIDList = newsObject.date.get(0).serials.get(0).countOfStockIDList;
			data.date.get(0).serials.get(0).StockIDList = newsObject.date.get(0).serials.get(0).StockIDList;
			data.date.get(0).serials.get(0).hasNewsContain = newsObject.date.get(0).serials.get(0).hasNewsContain;
			NewsServiceDataAdapter.getInstance().close();		
			this.Notify((short) 53, 0, data);
		}
	}
	
	/**
	 * Handles history content answers. If a favorite query is pending, the content is saved as
	 * favorite content dated dateLeap days before the datum, the flag is cleared and Notify 148 is
	 * raised. Otherwise the content is cached for readRTNewsContent, stored as RT history content
	 * under the reply's own date, and Notify 54 is raised.
	 */
	private void saveCategoryContent(NS_WRITE_HIS_CATEGORY_CONTENT newsObject)
	{
		if (this.favoriteContentQuery.isQueryFavoiteContent )
		{
			NS_API_NEWS_DATA data = new NS_API_NEWS_DATA();
			
			data.sourceID = newsObject.sourceID;
			data.mainCategoryID = newsObject.mainCategoryID;
			data.subCategoryID = newsObject.subCategoryID;
			data.subSerials = newsObject.subSerial;
			data.content = newsObject.content;			
			
			Calendar datumDate = Calendar.getInstance();
			datumDate.set(this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH));
			datumDate.add(Calendar.DAY_OF_MONTH, -newsObject.dateLeap);
			
			data.year = (short) datumDate.get(Calendar.YEAR);
			data.month = (short) (datumDate.get(Calendar.MONTH)+1);
			data.day = (short) datumDate.get(Calendar.DAY_OF_MONTH);
			
			NewsServiceDataAdapter.getInstance().open();
			NewsServiceDataAdapter.getInstance().saveFavoContent(data);
			NewsServiceDataAdapter.getInstance().close();
			
			this.favoriteContentQuery.isQueryFavoiteContent = false;
			this.Notify((short) 148, 0, null);
		}
		else
		{		
			// A fresh cache object is used, so only source, categories, sub serial and content are
			// set; serials, mainSerials and the link flag stay at their defaults.
			this.newsContentCache = new NS_GET_NEWS_CONTENT();		
			this.newsContentCache.sourceID = newsObject.sourceID;
			this.newsContentCache.mainCategory = newsObject.mainCategoryID;
			this.newsContentCache.subCategory = newsObject.subCategoryID;		
			this.newsContentCache.subSerials = newsObject.subSerial;
			this.newsContentCache.content = newsObject.content;
			
			NS_API_NEWS_DATA data = new NS_API_NEWS_DATA();		
			data.sourceID = newsObject.sourceID;
			data.mainCategoryID = newsObject.mainCategoryID;
			data.subCategoryID = newsObject.subCategoryID;		
			data.subSerials = newsObject.subSerial;
			data.content = newsObject.content;
			data.year = newsObject.year;
			data.month = newsObject.month;
			data.day =  newsObject.day;
			
			NewsServiceDataAdapter.getInstance().open();
	        NewsServiceDataAdapter.getInstance().saveRTHisNewsContent(data);
	        NewsServiceDataAdapter.getInstance().close();
	        
	        this.Notify((short) 54, 0, null);
		}
	}

	/**
	 * Replaces the server history list used by syncHistoryNews and raises Notify 52.
	 */
	private void setHistoryNewsData(NS_WRITE_HIS_NEWS object)
	{
		this.historyNewsData = object;
		
		this.Notify((short) 52, 0, null);
	}
	
	/**
	 * readDate returns the stored date as three bytes in year, month, day order, which are copied
	 * straight into the caller's object.
	 */
	private void fillNewsDate(Object data){
		NewsServiceDataAdapter.getInstance().open();
		byte[] newsDate = NewsServiceDataAdapter.getInstance().readDate();
		NS_WRITE_NEWS_DATE readDate = (NS_WRITE_NEWS_DATE)data;
		readDate.year = newsDate[0];
		readDate.month = newsDate[1];
		readDate.day = newsDate[2];
		NewsServiceDataAdapter.getInstance().close();
	}
	
	/**
	 * Fills categoryInfo with the stored counts of the PDA main category named by
	 * loginClientMainCategory.
	 */
	private void fillNewsCategoryCount(Object data){
		NS_GET_NEWS_COUNT newscount = (NS_GET_NEWS_COUNT)data;
		byte idx = newscount.loginClientMainCategory;
		
		NewsServiceDataAdapter.getInstance().open();
		newscount.categoryInfo = NewsServiceDataAdapter.getInstance().readCategoryCount(idx);
        NewsServiceDataAdapter.getInstance().close();
	}
	
	/**
	 * Loads the mapping table into the static NS_MAPPING_TABLE only once; later calls do nothing
	 * while it is non-null.
	 */
	public void initMappingTable() {
		if ( NS_MAPPING_TABLE.mappingTable == null )
		{
			NewsServiceDataAdapter.getInstance().open();
		
			NS_WRITE_NEWS_MAPPING_LIST mappingList = new NS_WRITE_NEWS_MAPPING_LIST();
			NewsServiceDataAdapter.getInstance().readMappingTable(mappingList);
			NS_MAPPING_TABLE.setMappingTable(mappingList);
		
			NewsServiceDataAdapter.getInstance().close();
		}
	}
	
	/**
	 * Sends Request 1 with the stored mapping-table and category version codes from slots 0 and 1
	 * of readVersionCode. With client data, it also sets the device ID and the app version.
	 */
	public void login(NS_API_LOGIN data)
	{
		NewsServiceDataAdapter.getInstance().open();
		int[] codes = NewsServiceDataAdapter.getInstance().readVersionCode();
		NewsServiceDataAdapter.getInstance().close();
		NS_REQUEST_LOGIN login = new NS_REQUEST_LOGIN();
		if(data == null)
		{
			login.NewsMappingTableCode = codes[0];
			login.NewsCategoryCode = codes[1];	
		}
		else
		{
			// Product types 22 and 23 replace the device ID with 21 and 22; every other product
			// keeps the ID sent by the client.
			if ( StockService.getUIProductType() == 22 )
				login.DeviceID = 21;
			else if ( StockService.getUIProductType() == 23 )
				login.DeviceID = 22;
			else
				login.DeviceID = data.DeviceID;
			
			login.NewsMappingTableCode = codes[0];
			login.NewsCategoryCode = codes[1];		
			login.NewsAPVeriosn = data.NewsAPVersion;
		}
		this.Request(1, login);
	}
	
	public void loginNew(NS_API_LOGIN data)
	{		
		NS_REQUEST_LOGIN_NEW login = new NS_REQUEST_LOGIN_NEW();
		this.Request(2, login); 
	}
	
	
	/**
	 * Fills data.elements with the stored elements of the PDA main category given in PDAmain.
	 */
	public void readDeviceMainCategoryElements(NS_API_GET_CATEGORY_INFO data){
		byte t_mainCategory = data.PDAmain;
		NewsServiceDataAdapter.getInstance().open();
		data.elements = NewsServiceDataAdapter.getInstance().readDeviceMainCategoryElements(t_mainCategory);
		NewsServiceDataAdapter.getInstance().close();
	}
	
	/**
	 * The fixed-flag overloads differ only in scope. requestType 0 sends no IDs, 1 a source, 2 a
	 * source and main category, and 3 a full source, main and sub triple; both flags are always 1.
	 */
	public void registerNews(){
		NS_REQUEST_REGISTER_PUSH data = new NS_REQUEST_REGISTER_PUSH();
		data.selfSelectFlag = (byte)1;
		data.level1NewsFlag = (byte)1;
		data.requestType = (byte)0;
		this.Request(16, data);
	}
	public void registerNews(byte sourceID){
		NS_REQUEST_REGISTER_PUSH data = new NS_REQUEST_REGISTER_PUSH();
		data.selfSelectFlag = (byte)1;
		data.level1NewsFlag = (byte)1;
		data.requestType = (byte)1;
		data.sourceID = sourceID;
		this.Request(16, data);
	}
	public void registerNews(byte sourceID, byte categoryID){
		NS_REQUEST_REGISTER_PUSH data = new NS_REQUEST_REGISTER_PUSH();
		data.selfSelectFlag = (byte)1;
		data.level1NewsFlag = (byte)1;
		data.requestType = (byte)2;
		data.sourceID = sourceID;
		data.categoryID = categoryID;
		this.Request(16, data);
	}
	public void registerNews(byte sourceID, byte categoryID, byte subCategoryID){
		NS_REQUEST_REGISTER_PUSH data = new NS_REQUEST_REGISTER_PUSH();
		data.selfSelectFlag = (byte)1;
		data.level1NewsFlag = (byte)1;
		data.requestType = (byte)3;
		data.sourceID = sourceID;
		data.categoryID = categoryID;
		data.subCategoryID = subCategoryID;
		this.Request(16, data);
	}
	/**
	 * Takes parallel arrays. A single entry is sent as a type 3 request, and unequal lengths
	 * return false without sending anything. Otherwise the first triple goes in the main fields,
	 * the rest in the more arrays, with requestType 4; with 3 entries, countofSubCategory is 2 and
	 * the more arrays hold entries 1 and 2.
	 */
	public boolean registerNews(byte[] sourceID, byte[] mainCategoryID, byte[] subCategoryID){
		if(sourceID.length == 1){
			this.registerNews(sourceID[0], mainCategoryID[0], subCategoryID[0]);
			return true;
		}
		else if((sourceID.length != mainCategoryID.length) || (mainCategoryID.length != subCategoryID.length))
		{
			return false;
		}
		else {
			NS_REQUEST_REGISTER_PUSH data = new NS_REQUEST_REGISTER_PUSH();
			int count = sourceID.length;
			data.selfSelectFlag = (byte)1;
			data.level1NewsFlag = (byte)1;
			data.requestType = (byte)4;
			data.sourceID = sourceID[0];
			data.categoryID = mainCategoryID[0];
			data.subCategoryID = subCategoryID[0];
			// The remaining count is stored in a byte, so up to 128 entries fit without wrapping.
			data.countofSubCategory = (byte)(count-1);
			data.moreSourceID = new byte[count-1];
			data.moreCategoryID = new byte[count-1];
			data.moreSubCategoryID = new byte[count-1];
			for(int i=0; i<count-1; i++){
				data.moreSourceID[i] = sourceID[i+1];
				data.moreCategoryID[i] = mainCategoryID[i+1];
				data.moreSubCategoryID[i] = subCategoryID[i+1];
			}
			
			this.Request(16, data);
			return true;
		}		
	}	
	
	
	public void requestDBNews(NS_API_GET_DBNEWS objects) {
		NewsServiceDataAdapter.getInstance().open();
		objects.returnNews  = NewsServiceDataAdapter.getInstance().requestDBNews(objects.PDAmain);
        NewsServiceDataAdapter.getInstance().close();
	}
	
	/**
	 * PDAmain picks the table: search, history, warn, favorite or stock, and otherwise the main RT
	 * table queried with PDAsub. For every table except search, needRelativeStock adds each item's
	 * related stocks, using the lookup that matches that table.
	 */
	public void requestDBNewsBoth(NS_API_GET_DBNEWS_BOTH objects) {
		NewsServiceDataAdapter.getInstance().open();
		
		if ( objects.PDAmain == NewsDataAPI.NEWS_DATA_SEARCH_NEWS_DEF )			
			objects.returnNews  = NewsServiceDataAdapter.getInstance().requestSearchDBNews();
		else if ( objects.PDAmain == NewsDataAPI.NEWS_DATA_HISTORY_NEWS_DEF )
		{
			objects.returnNews  = NewsServiceDataAdapter.getInstance().requestHistoryDBNews(objects.PDAmain, objects.PDAsub);
			
			if ( objects.needRelativeStock && objects.returnNews != null )
			{
				for ( int i=0; i<objects.returnNews.size(); i++  )
				{
					NS_API_NEWS_DATA data = objects.returnNews.get(i);
					NewsServiceDataAdapter.getInstance().getHistoryRelateStock(data);
				}
			}			
		}
		else if ( objects.PDAmain == NewsDataAPI.NEWS_DATA_WARN_NEWS_DEF ){
			objects.returnNews = NewsServiceDataAdapter.getInstance().requestWarnDBNews(objects.PDAmain, objects.PDAsub);
			
			if ( objects.needRelativeStock && objects.returnNews != null )
			{
				for ( int i=0; i<objects.returnNews.size(); i++  )
				{
					NS_API_NEWS_DATA data = objects.returnNews.get(i);
					NewsServiceDataAdapter.getInstance().getRelateStock(data);
				}
			}			
		}
		else if ( objects.PDAmain == NewsDataAPI.NEWS_DATA_FAVO_NEWS_DEF)
		{	
			// Before favorites are listed, entries expired relative to the latest login date are
			// removed. A removal marks favorites as modified so they are uploaded later.
			NS_GET_NEWS_LATEST_LOGIN_DATE lastLogin = new NS_GET_NEWS_LATEST_LOGIN_DATE();
			NewsServiceDataAdapter.getInstance().requestLatestLoginDate(lastLogin);			
			if ( NewsServiceDataAdapter.getInstance().delExpiredFavoNews(lastLogin ) == true )
				this.favoriteModified = true;
						
			
			objects.returnNews = NewsServiceDataAdapter.getInstance().requestFavoDBNews();
			
			if ( objects.needRelativeStock && objects.returnNews != null )
			{
				for ( int i=0; i<objects.returnNews.size(); i++  )
				{
					NS_API_NEWS_DATA data = objects.returnNews.get(i);
					NewsServiceDataAdapter.getInstance().getFavoRelateStock(data);
				}
			}	
		}
		else if ( objects.PDAmain == NewsDataAPI.NEWS_DATA_STOCK_NEWS_DEF)
		{
			objects.returnNews = NewsServiceDataAdapter.getInstance().requestStockSerialsDBNews();
			
			if ( objects.needRelativeStock && objects.returnNews != null )
			{
				for ( int i=0; i<objects.returnNews.size(); i++  )
				{
					NS_API_NEWS_DATA data = objects.returnNews.get(i);
					NewsServiceDataAdapter.getInstance().getRelateStock(data);
				}
			}
		}
		else{
			objects.returnNews  = NewsServiceDataAdapter.getInstance().requestDBNews(objects.PDAmain, objects.PDAsub);
			
			if ( objects.needRelativeStock && objects.returnNews != null )
			{
				for ( int i=0; i<objects.returnNews.size(); i++  )
				{
					NS_API_NEWS_DATA data = objects.returnNews.get(i);
					NewsServiceDataAdapter.getInstance().getRelateStock(data);
				}
			}			
		}
		
        NewsServiceDataAdapter.getInstance().close();
	}
	
	/**
	 * serailType grows with the scope given: 0 none, 1 source, 2 source and main category, 3 the
	 * full triple. Every form sends Request 33.
	 */
	public void requestRTNewsTitle(int startSerial, int count){
		NS_REQUEST_QUERY_RT_NEWS_TITLE data = new NS_REQUEST_QUERY_RT_NEWS_TITLE();
		data.startSerial = startSerial;
		data.newsCount = count;		
		data.serailType = (byte)0;
		this.Request(33, data);
	}
	public void requestRTNewsTitle(int startSerial, int count, byte sourceID){
		NS_REQUEST_QUERY_RT_NEWS_TITLE data = new NS_REQUEST_QUERY_RT_NEWS_TITLE();
		data.startSerial = startSerial;
		data.newsCount = count;		
		data.serailType = (byte)1;
		data.sourceID = sourceID;
		this.Request(33, data);
	}
	public void requestRTNewsTitle(int startSerial, int count, byte sourceID, byte mainCategoryID){
		NS_REQUEST_QUERY_RT_NEWS_TITLE data = new NS_REQUEST_QUERY_RT_NEWS_TITLE();
		data.startSerial = startSerial;
		data.newsCount = count;		
		data.serailType = (byte)2;
		data.sourceID = sourceID;
		data.categoryID = mainCategoryID;
		this.Request(33, data);
	}
	public void requestRTNewsTitle(
			int startSerial, 
			int count, 
			byte sourceID, 
			byte mainCategoryID, 
			byte subCategoryID){
		NS_REQUEST_QUERY_RT_NEWS_TITLE data = new NS_REQUEST_QUERY_RT_NEWS_TITLE();
		data.startSerial = startSerial;
		data.newsCount = count;		
		data.serailType = (byte)3;
		data.sourceID = sourceID;
		data.categoryID = mainCategoryID;
		data.subCategoryID = subCategoryID;
		this.Request(33, data);
	}
	
	/**
	 * Copies the stored mapping table into the parallel arrays of list. With categoryCount 0, the
	 * arrays stay unallocated and the copy loop does not run.
	 */
	public void requestMappingTable(NS_API_NEWS_MAPPING_LIST list){
		NS_WRITE_NEWS_MAPPING_LIST mappingList = new NS_WRITE_NEWS_MAPPING_LIST();
		NewsServiceDataAdapter.getInstance().open();
		NewsServiceDataAdapter.getInstance().readMappingTable(mappingList);
        NewsServiceDataAdapter.getInstance().close();
        list.categoryCount = mappingList.categoryCount;
        if(list.categoryCount != 0){
        	list.sourceID = new byte[list.categoryCount];
            list.mainCategoryID = new byte[list.categoryCount];
            list.subCategoryID = new byte[list.categoryCount];
            list.PDAMainCategory = new byte[list.categoryCount];
            list.PDASubCategory = new byte[list.categoryCount];
            list.name = new String[list.categoryCount];
            list.parameter = new String[list.categoryCount];
        }

        for(int i=0; i<list.categoryCount; i++)
		{
        	list.sourceID[i] = mappingList.sourceID[i];
        	list.mainCategoryID[i] = mappingList.mainCategoryID[i];
        	list.subCategoryID[i] = mappingList.subCategoryID[i];
        	list.PDAMainCategory[i] = mappingList.PDAMainCategory[i];
        	list.PDASubCategory[i] = mappingList.PDASubCategory[i];
        	list.name[i] = mappingList.name[i];
        	list.parameter[i] = mappingList.parameter[i];
		}
	}
	
	/**
	 * Every content request overload clears the favorite flag first, so saveNewsContent stores the
	 * answer as ordinary content rather than favorite content.
	 */
	public void requestNewsContent(short serial){
		this.favoriteContentQuery.isQueryFavoiteContent = false;
		
		NS_REQUEST_QUERY_RT_NEWS_CONTENT data = new NS_REQUEST_QUERY_RT_NEWS_CONTENT();
		data.serial = serial;
		data.serialType = (byte)0;
		this.Request(34, data);
	}
	public void requestNewsContent(short serial, byte sourceID){
		this.favoriteContentQuery.isQueryFavoiteContent = false;
		
		NS_REQUEST_QUERY_RT_NEWS_CONTENT data = new NS_REQUEST_QUERY_RT_NEWS_CONTENT();
		data.serial = serial;
		data.serialType = (byte)1;
		data.sourceID = sourceID;
		this.Request(34, data);
	}
	public void requestNewsContent(short serial, byte sourceID, byte mainCategoryID){
		this.favoriteContentQuery.isQueryFavoiteContent = false;
		
		NS_REQUEST_QUERY_RT_NEWS_CONTENT data = new NS_REQUEST_QUERY_RT_NEWS_CONTENT();
		data.serial = serial;
		data.serialType = (byte)2;
		data.sourceID = sourceID;
		data.categoryID = mainCategoryID;
		this.Request(34, data);
	}
	public void requestNewsContent(short serial, byte sourceID, byte mainCategoryID, byte subCategoryID){
		this.favoriteContentQuery.isQueryFavoiteContent = false;
		
		NS_REQUEST_QUERY_RT_NEWS_CONTENT data = new NS_REQUEST_QUERY_RT_NEWS_CONTENT();
		data.serial = serial;
		data.serialType = (byte)3;
		data.sourceID = sourceID;
		data.categoryID = mainCategoryID;
		data.subCategoryID = subCategoryID;
		this.Request(34, data);
	}
	
	/**
	 * Builds the count request for every element of a PDA main category and keeps it in
	 * rtNewsCountRequest for saveNewsCount. The main category is also stored in the static
	 * NewsService.loginClientMainCategory.
	 */
	public void requestRTNewsCount(NS_API_QUERY_RT_NEWS_COUNT nCount){
		this.rtNewsCountRequest = null;
		this.rtNewsCountRequest = new NS_REQUEST_QUERY_RT_NEWS_COUNT();
		
		NewsService.loginClientMainCategory = nCount.PDAmainID;
		this.rtNewsCountRequest.pushFlag = nCount.pushFlag;		
		NS_API_GET_CATEGORY_INFO data = new NS_API_GET_CATEGORY_INFO();
		data.PDAmain = nCount.PDAmainID;
		NewsServiceDataAdapter.getInstance().open();
		data.elements = NewsServiceDataAdapter.getInstance().readDeviceMainCategoryElements(nCount.PDAmainID);
		NewsServiceDataAdapter.getInstance().close();
		// With no elements, an empty NS_GET_NEWS_COUNT goes straight to listeners through Notify
		// 37 and no request is sent; rtNewsCountRequest then keeps null arrays.
		if(data.elements.size() == 0){
			NS_GET_NEWS_COUNT buffer = new NS_GET_NEWS_COUNT();		
			buffer.loginClientMainCategory = nCount.PDAmainID;
			this.Notify((short) 37, 0, buffer);
			return;
		}
		// The element count is kept in a byte, so a main category must have at most 127 elements
		// for the arrays below to be sized correctly.
		this.rtNewsCountRequest.countOfSubCategories = (byte)data.elements.size();
		this.rtNewsCountRequest.sourceID = new byte[this.rtNewsCountRequest.countOfSubCategories];
		this.rtNewsCountRequest.mainCategoryID = new byte[this.rtNewsCountRequest.countOfSubCategories];
		this.rtNewsCountRequest.subCategoryID = new byte[this.rtNewsCountRequest.countOfSubCategories];
		this.rtNewsCountRequest.newsCount = new short[this.rtNewsCountRequest.countOfSubCategories];
		for(byte i=0; i<this.rtNewsCountRequest.countOfSubCategories; i++)
		{			
			this.rtNewsCountRequest.sourceID[i] = data.elements.get(i).sourceID;
			this.rtNewsCountRequest.mainCategoryID[i] = data.elements.get(i).mainCategoryID;
			this.rtNewsCountRequest.subCategoryID[i] = data.elements.get(i).subCategoryID;
			this.rtNewsCountRequest.newsCount[i] = data.elements.get(i).count;			
		}
		
		this.Request(37, this.rtNewsCountRequest);
	}

	/**
	 * leapDate is the number of days back from the news day; this form asks for one serial only.
	 */
	public void requestHistoryNewsTitle(byte leapDate, int newsTitleSerial){
		NS_REQUEST_QUERY_HISTORY_NEWS_TITLE data = new NS_REQUEST_QUERY_HISTORY_NEWS_TITLE();
		data.dateLeap = leapDate;
		data.newsTitleSerial = new int[1];
		data.newsTitleSerial[0] = newsTitleSerial;	
		data.newsTitleCount = 1;
		this.Request(35, data);
	}
	/**
	 * Both the count and the loop index are bytes, so up to 127 serials fit, and newsTitleSerial
	 * must hold at least newsTitleCount entries.
	 */
	public void requestHistoryNewsTitle(byte leapDate, byte newsTitleCount, int[] newsTitleSerial){
		NS_REQUEST_QUERY_HISTORY_NEWS_TITLE data = new NS_REQUEST_QUERY_HISTORY_NEWS_TITLE();
		data.dateLeap = leapDate;
		data.newsTitleCount = newsTitleCount;
		data.newsTitleSerial = new int[newsTitleCount];
		for(byte i=0; i<newsTitleCount; i++)	
		{
			data.newsTitleSerial[i] = newsTitleSerial[i];
		}
		this.Request(35, data);
	}
	public void requestHistoryNewsContent(byte leapDate, int newsContentSerial){
		NS_REQUEST_QUERY_HISTORY_NEWS_CONTENT data = new NS_REQUEST_QUERY_HISTORY_NEWS_CONTENT();
		data.dateLeap = leapDate;
		data.newsContentSerial = new int[1];
		data.newsContentSerial[0] = newsContentSerial;
		data.newsContentCount = 1;
		this.Request(36, data);
	}
	/**
	 * Same byte-sized limit as the title form: up to 127 serials, and newsContentSerial must hold
	 * at least newsContentCount entries.
	 */
	public void requestHistoryNewsContent(byte leapDate, byte newsContentCount, int[] newsContentSerial){
		NS_REQUEST_QUERY_HISTORY_NEWS_CONTENT data = new NS_REQUEST_QUERY_HISTORY_NEWS_CONTENT();
		data.dateLeap = leapDate;
		data.newsContentCount = newsContentCount;
		data.newsContentSerial = new int[newsContentCount];
		for(byte i=0; i<newsContentCount; i++)	
		{
			data.newsContentSerial[i] = newsContentSerial[i];
		}
		this.Request(36, data);
	}
	
	/**
	 * Reads the stored latest login date and copies its year, month, day and source into the
	 * caller's object.
	 */
	public void requestLatestLoginDate(NS_API_GET_LATEST_LOGIN_DATE date){
		NS_GET_NEWS_LATEST_LOGIN_DATE lastlogin_date = new NS_GET_NEWS_LATEST_LOGIN_DATE();
		NewsServiceDataAdapter.getInstance().open();
		NewsServiceDataAdapter.getInstance().requestLatestLoginDate(lastlogin_date);			
		NewsServiceDataAdapter.getInstance().close();	
		date.year = lastlogin_date.year;
		date.month = lastlogin_date.month;
		date.day = lastlogin_date.day;
		date.sourceID = lastlogin_date.sourceID;
	}
	
	/**
	 * searialType follows the same 0 to 4 scope scheme as the title requests. Unlike
	 * searchRTNews(NS_API_SEARCH_RT_NEWS_STRING), these overloads send Request 49 without calling
	 * clearNewsDB(1) first.
	 */
	public void searchRTNews(String searchTitle, byte searchCount){
		NS_REQUEST_SEARCH_RT_NEWS_STRING data = new NS_REQUEST_SEARCH_RT_NEWS_STRING();
		data.searchString = searchTitle;
		data.searchTitleCount = searchCount;
		data.searialType = (byte)0;
		this.Request(49, data);
	}
	public void searchRTNews(byte sourceID, String searchTitle, byte searchCount){
		NS_REQUEST_SEARCH_RT_NEWS_STRING data = new NS_REQUEST_SEARCH_RT_NEWS_STRING();
		data.searchString = searchTitle;
		data.searchTitleCount = searchCount;
		data.searialType = (byte)1;
		data.listSourceID = new byte[1];
		data.listSourceID[0] = sourceID;
		this.Request(49, data);
	}
	public void searchRTNews(byte sourceID, byte mainCategoryID, String searchTitle, byte searchCount){
		NS_REQUEST_SEARCH_RT_NEWS_STRING data = new NS_REQUEST_SEARCH_RT_NEWS_STRING();
		data.searchString = searchTitle;
		data.searchTitleCount = searchCount;
		data.searialType = (byte)2;
		data.listSourceID = new byte[1];
		data.listCategoryID = new byte[1];
		data.listSourceID[0] = sourceID;
		data.listCategoryID[0] = mainCategoryID;
		this.Request(49, data);
	}
	public void searchRTNews(byte sourceID, byte mainCategoryID, byte subCategoryID, String searchTitle, byte searchCount){
		NS_REQUEST_SEARCH_RT_NEWS_STRING data = new NS_REQUEST_SEARCH_RT_NEWS_STRING();
		data.searchString = searchTitle;
		data.searchTitleCount = searchCount;
		data.searialType = (byte)3;
		data.listSourceID = new byte[1];
		data.listCategoryID = new byte[1];
		data.listSubCategoryID = new byte[1];
		data.listSourceID[0] = sourceID;
		data.listCategoryID[0] = mainCategoryID;
		data.listSubCategoryID[0] = subCategoryID;		
		this.Request(49, data);
	}
	public void searchRTNews(byte count, byte[] sourceID, byte[] mainCategoryID, byte[] subCategoryID, String searchTitle, byte searchCount){
		NS_REQUEST_SEARCH_RT_NEWS_STRING data = new NS_REQUEST_SEARCH_RT_NEWS_STRING();
		data.searchString = searchTitle;
		data.searchTitleCount = searchCount;
		data.searialType = (byte)4;
		data.countOfSubCategory = count;
		data.listSourceID = new byte[count];
		data.listCategoryID = new byte[count];
		data.listSubCategoryID = new byte[count];
		for(int i=0; i< count; i++){
			data.listSourceID[i] = sourceID[i];
			data.listCategoryID[i] = mainCategoryID[i];
			data.listSubCategoryID[i] = subCategoryID[i];
		}
		this.Request(49, data);
	}
	
	/**
	 * clearNewsDB(2) runs before Request 50 is sent with the search string and title count.
	 */
	public void searchHistoryNews(NS_API_SEARCH_HISTORY_NEWS_CONTAIN searchNews){		
		NS_REQUEST_SEARCH_HISTORY_NEWS_CONTAIN data = new NS_REQUEST_SEARCH_HISTORY_NEWS_CONTAIN();
		data.searchString = searchNews.searchString;
		data.searchTitleCount = searchNews.searchTitleCount;
		NewsServiceDataAdapter.getInstance().open();
		NewsServiceDataAdapter.getInstance().clearNewsDB(2);
		NewsServiceDataAdapter.getInstance().close();
		this.Request(50, data);
	}
	
	/**
	 * Marks the item read in the RT, warn and favorite tables together, so the flag agrees
	 * wherever the item is stored.
	 */
	public void updateReadStatus(NS_API_NEWS_DATA news){
		NewsServiceDataAdapter.getInstance().open();
		NewsServiceDataAdapter.getInstance().updateReadStatus(news);
		NewsServiceDataAdapter.getInstance().updateWarnReadStatus(news);
		NewsServiceDataAdapter.getInstance().updateFavoReadStatus(news);
		NewsServiceDataAdapter.getInstance().close();
	}
	
	/**
	 * Unlike the fixed-flag overloads, the two flags come from the persisted settings.
	 * countofSubCategory entries are copied from the caller's more arrays, which must hold at
	 * least that many.
	 */
	public void registerNews(NS_API_REGISTER_PUSH value){
		NS_REQUEST_REGISTER_PUSH data = new NS_REQUEST_REGISTER_PUSH();
		data.selfSelectFlag = this.selfSelectSetting;
		data.level1NewsFlag = this.level1NewsSetting;
		data.requestType = value.requestType;
		data.sourceID = value.sourceID;
		data.categoryID = value.categoryID;
		data.subCategoryID = value.subCategoryID;
		data.countofSubCategory = value.countofSubCategory;
		data.moreSourceID = new byte[data.countofSubCategory];
		data.moreCategoryID = new byte[data.countofSubCategory];
		data.moreSubCategoryID = new byte[data.countofSubCategory];
		for(int i=0; i<data.countofSubCategory; i++){
			data.moreSourceID[i] = value.moreSourceID[i];
			data.moreCategoryID[i] = value.moreCategoryID[i]; 
			data.moreSubCategoryID[i] = value.moreSubCategoryID[i]; 
		}
		this.Request(16, data);
	}
	public void requestRTNewsTitle(NS_API_QUERY_RT_NEWS_TITLE value){
		NS_REQUEST_QUERY_RT_NEWS_TITLE data = new NS_REQUEST_QUERY_RT_NEWS_TITLE();
		data.startSerial = value.startSerial;
		data.newsCount = value.newsCount;		
		data.serailType = value.serailType;
		data.sourceID = value.sourceID;
		data.categoryID = value.categoryID;
		data.subCategoryID = value.subCategoryID;
		this.Request(33, data);
	}
	public void requestNewsContent(NS_API_QUERY_RT_NEWS_CONTENT value){
		this.favoriteContentQuery.isQueryFavoiteContent = false;
		
		NS_REQUEST_QUERY_RT_NEWS_CONTENT data = new NS_REQUEST_QUERY_RT_NEWS_CONTENT();
		data.serial = value.serial;
		data.serialType = value.serailType;
		data.sourceID = value.sourceID;
		data.categoryID = value.categoryID;
		data.subCategoryID = value.subCategoryID;
		this.Request(34, data);
	}
	public void requestHistoryNewsTitle(NS_API_QUERY_HISTORY_NEWS_TITLE value){
		NS_REQUEST_QUERY_HISTORY_NEWS_TITLE data = new NS_REQUEST_QUERY_HISTORY_NEWS_TITLE();
		data.dateLeap = value.dateLeap;
		data.newsTitleCount = value.newsTitleCount;
		data.newsTitleSerial = new int[data.newsTitleCount];
		for(int i=0; i<data.newsTitleCount; i++)	
		{
			data.newsTitleSerial[i] = value.newsTitleSerial[i];
		}
		this.Request(35, data);
	}
	public void requestHistoryNewsContent(NS_API_QUERY_HISTORY_NEWS_CONTENT value){
		NS_REQUEST_QUERY_HISTORY_NEWS_CONTENT data = new NS_REQUEST_QUERY_HISTORY_NEWS_CONTENT();
		data.dateLeap = value.dateLeap;
		data.newsContentCount = value.newsContentCount;
		data.newsContentSerial = new int[1];// only ask for one serial
		data.newsContentSerial[0] = value.newsContentSerial[0];
		this.Request(36, data);
	}
	/**
	 * Copies only as many IDs as the serial type uses: none for type 0, one entry for types 1 to
	 * 3, and countOfSubCategory entries for type 4. clearNewsDB(1) runs before Request 49.
	 */
	public void searchRTNews(NS_API_SEARCH_RT_NEWS_STRING value){
		NS_REQUEST_SEARCH_RT_NEWS_STRING data = new NS_REQUEST_SEARCH_RT_NEWS_STRING();
		data.searchString = value.searchString;
		data.searchTitleCount = value.searchTitleCount;
		data.searialType = value.serialType;
		if(data.searialType == (byte)1){
			data.listSourceID = new byte[1];
			data.listSourceID[0] = value.listSourceID[0];
		}
		else if(data.searialType == (byte)2){
			data.listSourceID = new byte[1];
			data.listCategoryID = new byte[1];
			data.listSourceID[0] = value.listSourceID[0];
			data.listCategoryID[0] = value.listCategoryID[0];
		}
		else  if(data.searialType == (byte)3){
			data.listSourceID = new byte[1];
			data.listCategoryID = new byte[1];
			data.listSubCategoryID = new byte[1];	
			data.listSourceID[0] = value.listSourceID[0];
			data.listCategoryID[0] = value.listCategoryID[0];
			data.listSubCategoryID[0] = value.listSubCategoryID[0];
		}
		else if(data.searialType == (byte)4){
			data.countOfSubCategory = value.countOfSubCategory;
			data.listSourceID = new byte[data.countOfSubCategory];
			data.listCategoryID = new byte[data.countOfSubCategory];
			data.listSubCategoryID = new byte[data.countOfSubCategory];
			for(int i=0; i< data.countOfSubCategory; i++){
				data.listSourceID[i] = value.listSourceID[i];
				data.listCategoryID[i] = value.listCategoryID[i];
				data.listSubCategoryID[i] = value.listSubCategoryID[i];
			}
		}
		NewsServiceDataAdapter.getInstance().open();
		NewsServiceDataAdapter.getInstance().clearNewsDB(1);
		NewsServiceDataAdapter.getInstance().close();
		this.Request(49, data);
	}

	/**
	 * Converts each cached NS_WRITE_NEWS into a new NS_API_NEWS_DATA, copying StockIDList only
	 * when the stock count is non-zero. Without a snapshot, value is left untouched.
	 */
	public void readRTNewsTitle(NS_API_GET_RT_NEWS_TITLE value){		
		if(this.rtNewsTitleCache != null){			
			value.Count = this.rtNewsTitleCache.Count;
			for(int i=0; i< this.rtNewsTitleCache.Count; i++)
			{
				NS_WRITE_NEWS news = this.rtNewsTitleCache.news.get(i);
				if(news != null){
					NS_API_NEWS_DATA buffer = new NS_API_NEWS_DATA();
					buffer.sourceID = news.sourceID;
					buffer.mainCategoryID = news.mainCategoryID;
					buffer.subCategoryID = news.subCategoryID;
					buffer.serials = news.serials;
					buffer.mainSerials = news.mainSerials;
					buffer.subSerials = news.subSerials;	
					buffer.level = news.level;		
					buffer.year = news.year;
					buffer.month = news.month;
					buffer.day = news.day;		
					buffer.time = news.time;
					buffer.title = news.title;
					buffer.hasNewsContain = news.hasNewsContain;
					buffer.content = news.content;
					buffer.popAlarmFlag = news.popAlarmFlag;
					buffer.isRead = news.isRead;
					buffer.haveStockIDFlag = news.haveStockIDFlag;
					buffer.countOfStockIDList = news.countOfStockIDList;
					if(buffer.countOfStockIDList != 0){
						buffer.StockIDList = new int[buffer.countOfStockIDList];
						for(int j=0; j<buffer.countOfStockIDList; j++)
						{
							buffer.StockIDList[j] = news.StockIDList[j];
						}
					}
					value.news.add(buffer);
				}
			}
		}
	}

	/**
	 * Returns the content cached by the last write, then fills in details either from the favorite
	 * store, when a favorite query is pending, or from the database via requestDBNew. Related
	 * stocks are attached last. The cache is one-shot, and the favorite flag is cleared at the
	 * end.
	 */
	public void readRTNewsContent(NS_API_GET_NEWS_CONTENT value){
		if(this.newsContentCache != null){
			value.sourceID = this.newsContentCache.sourceID;
			value.mainCategory = this.newsContentCache.mainCategory;
			value.subCategory = this.newsContentCache.subCategory;
			value.serials = this.newsContentCache.serials;
			value.mainSerials = this.newsContentCache.mainSerials;
			value.subSerials = this.newsContentCache.subSerials;
			value.content = this.newsContentCache.content;
			value.IsContentWebLink = this.newsContentCache.IsContentWebLink;
			
			// ++ 取得FAVORITE內文
			
			if ( this.favoriteContentQuery.isQueryFavoiteContent )
			{
				// The favorite lookup uses the date fields already in value. Title, time, content,
				// serial and link flag are then taken from the favorite record.
				NS_API_NEWS_DATA  data = new NS_API_NEWS_DATA();
				data.year = value.year;
				data.month = value.month;
				data.day = value.day;
				data.sourceID = value.sourceID;
				data.mainCategoryID = value.mainCategory;
				data.subCategoryID = value.subCategory;
				data.serials = value.serials;
				data.mainSerials = value.mainSerials;
				data.subSerials = value.subSerials;
				
				this.readFavoNews(data);
				
				value.IsContentWebLink = data.IsContentWebLink;
				value.time = data.time;
				value.title = data.title;
				value.content = data.content;
				value.serials = data.serials;
			}			
			else
			{
				NewsServiceDataAdapter.getInstance().open();
			
				NewsServiceDataAdapter.getInstance().requestDBNew(value);	
				
				NewsServiceDataAdapter.getInstance().close();
			}
			// Clearing makes the snapshot one-shot, so a second read without new content skips
			// this block.
			this.newsContentCache = null;
		}
		
		NewsServiceDataAdapter.getInstance().open();
        
		// ++ Favorite Relative stock
		if ( this.favoriteContentQuery.isQueryFavoiteContent )
		{
			// Favorite related stocks are looked up by serial and the calendar's news day, and are
			// copied only when the favorite record reports haveStockIDFlag 1.
			NS_API_NEWS_DATA newsData = new NS_API_NEWS_DATA();
			newsData.serials = value.serials;
			newsData.year = (short) this.calendar.get(Calendar.YEAR);
			newsData.month = (short)(this.calendar.get(Calendar.MONTH)+1);
			newsData.day =(short)this.calendar.get(Calendar.DAY_OF_MONTH);
			
			NewsServiceDataAdapter.getInstance().getFavoRelateStock(newsData);
			if ( 1 == newsData.haveStockIDFlag )
			{
				value.haveStockIDFlag = 1;
				value.countOfStockIDList = newsData.countOfStockIDList;
				value.StockIDList = newsData.StockIDList;
			}
			
			newsData.StockIDList = null;
			// The favorite query ends here, so later content answers take the ordinary path in
			// saveNewsContent.
			this.favoriteContentQuery.isQueryFavoiteContent = false;
		}
			
		else
		{
			NewsServiceDataAdapter.getInstance().getRelateStock(value);
		}	
        NewsServiceDataAdapter.getInstance().close();
        
	}

	public void readRTNewsCount(NS_API_GET_NEWS_COUNT value){
		NS_GET_NEWS_COUNT count = new NS_GET_NEWS_COUNT();
		count.loginClientMainCategory = value.PDAmain;
		this.fillNewsCategoryCount(count);		
		// fillNewsCategoryCount must leave categoryInfo non-null. With length 0,
		// value.categoryInfo is left as it was.
		int size = count.categoryInfo.length;
		if(size != 0){
			value.categoryInfo = new NS_API_GET_NEWS_CATEGORY_INFO[size];
			for(int i=0;i<size; i++){
				value.categoryInfo[i] = new NS_API_GET_NEWS_CATEGORY_INFO();
				value.categoryInfo[i].sourceID = count.categoryInfo[i].sourceID;
				value.categoryInfo[i].PDAMainCategory = count.categoryInfo[i].PDAMainCategory;
				value.categoryInfo[i].PDASubCategory = count.categoryInfo[i].PDASubCategory;
				value.categoryInfo[i].name = count.categoryInfo[i].name;
				value.categoryInfo[i].newsCount = count.categoryInfo[i].newsCount;
			}
		}
	}	
	/**
	 * Same conversion as readRTNewsTitle, but taken from the search snapshot.
	 */
	public void readSearchNews(NS_API_SEARCH_RT_NEWS value){		
		if(this.searchRTNewsCache != null){			
			value.Count = this.searchRTNewsCache.Count;
			for(int i=0; i< this.searchRTNewsCache.Count; i++)
			{
				NS_WRITE_NEWS news = this.searchRTNewsCache.news.get(i);
				if(news != null){
					NS_API_NEWS_DATA buffer = new NS_API_NEWS_DATA();
					buffer.sourceID = news.sourceID;
					buffer.mainCategoryID = news.mainCategoryID;
					buffer.subCategoryID = news.subCategoryID;
					buffer.serials = news.serials;
					buffer.mainSerials = news.mainSerials;
					buffer.subSerials = news.subSerials;	
					buffer.level = news.level;		
					buffer.year = news.year;
					buffer.month = news.month;
					buffer.day = news.day;		
					buffer.time = news.time;
					buffer.title = news.title;
					buffer.hasNewsContain = news.hasNewsContain;
					buffer.content = news.content;
					buffer.popAlarmFlag = news.popAlarmFlag;
					buffer.isRead = news.isRead;

					buffer.haveStockIDFlag = news.haveStockIDFlag;
					buffer.countOfStockIDList = news.countOfStockIDList;
					if(buffer.countOfStockIDList != 0){
						buffer.StockIDList = new int[buffer.countOfStockIDList];
						for(int j=0; j<buffer.countOfStockIDList; j++)
						{
							buffer.StockIDList[j] = news.StockIDList[j];
						}
					}
					value.news.add(buffer);
				}
			}	
		}		
        // The snapshot is dropped after every read, so a second read returns nothing until write
        // code 21 arrives again.
        this.searchRTNewsCache = null;
	}
	
	/**
	 * Looks up the latest stored news for the caller's main and sub category and copies it back
	 * into data; stock fields are not copied.
	 */
	public void readPushNews(NS_API_NEWS_DATA data){
		NS_API_NEWS_DATA buffer = new NS_API_NEWS_DATA();
		buffer.mainCategoryID = data.mainCategoryID;
		buffer.subCategoryID = data.subCategoryID;
		NewsServiceDataAdapter.getInstance().open();
		NewsServiceDataAdapter.getInstance().readLeasterNews(buffer);	
        NewsServiceDataAdapter.getInstance().close();		
		data.sourceID = buffer.sourceID;
		data.mainCategoryID = buffer.mainCategoryID;
		data.subCategoryID = buffer.subCategoryID;
		data.serials = buffer.serials;
		data.mainSerials = buffer.mainSerials;
		data.subSerials = buffer.subSerials;	
		data.level = buffer.level;
		data.time = buffer.time;
		data.year = buffer.year;
		data.month = buffer.month;
		data.day = buffer.day;
		data.title = buffer.title;
		data.hasNewsContain = buffer.hasNewsContain;
		data.content = buffer.content;
		data.popAlarmFlag = buffer.popAlarmFlag;
		data.isRead = buffer.isRead;
	}
	/**
	 * Same conversion as readRTNewsTitle, taken from the shared history snapshot, which is cleared
	 * afterwards.
	 */
	public void readHistoryTitle(NS_API_SEARCH_HISTORY_NEWS value){
		if(this.historySearchCache != null){			
			value.Count = this.historySearchCache.Count;
			for(int i=0; i< this.historySearchCache.Count; i++)
			{
				NS_WRITE_NEWS news = this.historySearchCache.news.get(i);
				if(news != null){
					NS_API_NEWS_DATA buffer = new NS_API_NEWS_DATA();
					buffer.sourceID = news.sourceID;
					buffer.mainCategoryID = news.mainCategoryID;
					buffer.subCategoryID = news.subCategoryID;
					buffer.serials = news.serials;
					buffer.mainSerials = news.mainSerials;
					buffer.subSerials = news.subSerials;	
					buffer.level = news.level;		
					buffer.year = news.year;
					buffer.month = news.month;
					buffer.day = news.day;		
					buffer.time = news.time;
					buffer.title = news.title;
					buffer.hasNewsContain = news.hasNewsContain;
					buffer.content = news.content;
					buffer.popAlarmFlag = news.popAlarmFlag;
					buffer.isRead = news.isRead;
					buffer.haveStockIDFlag = news.haveStockIDFlag;
					buffer.countOfStockIDList = news.countOfStockIDList;
					if(buffer.countOfStockIDList != 0){
						buffer.StockIDList = new int[buffer.countOfStockIDList];
						for(int j=0; j<buffer.countOfStockIDList; j++)
						{
							buffer.StockIDList[j] = news.StockIDList[j];
						}
					}
					value.news.add(buffer);
				}
			}	
		}		
        this.historySearchCache = null;
	}
	/**
	 * Looks up a history item by date and serial. When it exists, it is marked read and its time,
	 * title, content and related stocks are filled into value; a missing item leaves value
	 * unchanged.
	 */
	public void readHistoryContent(NS_API_SEARCH_HISTORY_NEWS_CONTENT value){
		NS_API_NEWS_DATA buffer= new NS_API_NEWS_DATA();
		NewsServiceDataAdapter.getInstance().open();
		buffer.year = value.year;
		buffer.month = value.month;
		buffer.day = value.day;
		buffer.serials = value.serials;
		boolean bExist = NewsServiceDataAdapter.getInstance().readHistoryNewsData(buffer);
		if(bExist){
			NewsServiceDataAdapter.getInstance().updateHistoryReadStatus(buffer.year, buffer.month, buffer.day, buffer.serials);
			value.time = buffer.time;
			value.title = buffer.title;
			value.content = buffer.content;
		
			// Get history news - relative stock.
			NewsServiceDataAdapter.getInstance().getHistoryRelateStock(value);
		}
        NewsServiceDataAdapter.getInstance().close();
	}

	// ++ Favorite News
	public boolean addNewsToFavo(NS_API_NEWS_DATA data)
	{
		// Copies an item into the favorites from the first table that holds it, checked in the
		// order RT, search, history, with related stocks taken from the matching source. A full
		// favorite store throws OverLimit, which is caught, so the result is false. The result is
		// also handed back in data.isRead as 1 or 0 for remote callers.
		boolean bExist = false;
		
		try 
		{
			NewsServiceDataAdapter.getInstance().open();
						
			// 先判斷是否超過最大收藏量
			if ( NewsServiceDataAdapter.getInstance().checkIfFavoNewsWritable() == false )
				throw new Exception("OverLimit");
			
			//1. RT_News
			bExist = NewsServiceDataAdapter.getInstance().readNewsData(data);
			if (bExist)
			{
				NewsServiceDataAdapter.getInstance().getRelateStock(data);
				NewsServiceDataAdapter.getInstance().writeFavoNews(data);
				this.favoriteModified = true;
			}
			else
			{	
				//2. RT_Search
				bExist = NewsServiceDataAdapter.getInstance().readSearchNewsData(data);
				if (bExist)
				{
					NewsServiceDataAdapter.getInstance().getRelateStock(data);
					NewsServiceDataAdapter.getInstance().writeFavoNews(data);
					this.favoriteModified = true;
				}
				else
				{			
				//3. History
				bExist = NewsServiceDataAdapter.getInstance().readHistoryNewsData(data);
					if (bExist)
					{
						NewsServiceDataAdapter.getInstance().getHistoryRelateStock(data);
						NewsServiceDataAdapter.getInstance().writeFavoNews(data);
						this.favoriteModified = true;
					}
				}
			}
		}
		catch (SQLException ex)
		{
			KernelLog.d("SQLException", String.valueOf(ex));
		}
		catch (Exception e)
		{
			KernelLog.d("Exception", e.getLocalizedMessage());
		}
		
		// close runs after both catch blocks, so the adapter is also closed on the caught failure
		// paths.
		NewsServiceDataAdapter.getInstance().close();
		
		data.isRead = bExist ? (byte)1 : (byte)0;
		
		return bExist;
	}
	
	public void readWarnNews(NS_API_NEWS_DATA data){
		NewsServiceDataAdapter.getInstance().open();
		NewsServiceDataAdapter.getInstance().readWarnNews(data);
        NewsServiceDataAdapter.getInstance().close();
	}
	
	/**
	 * count is set to the size of the returned list, so the adapter must return a non-null list.
	 */
	public void readPreloadNews(NS_API_GET_PRELOAD_NEWS data){
		NewsServiceDataAdapter.getInstance().open();
		data.news = NewsServiceDataAdapter.getInstance().requestPreloadNews(data.PDAmain, data.PDAsub);
		data.count = (short)data.news.size();
        NewsServiceDataAdapter.getInstance().close();
	}

	public void updatePreloadReadStatus(NS_API_SET_PRELOAD_NEWS_STATUS data){
		NewsServiceDataAdapter.getInstance().open();
		NewsServiceDataAdapter.getInstance().updatePreloadNewsReadStatus(data.mainID, data.subID, data.serials);
        NewsServiceDataAdapter.getInstance().close();
	}
	
	public void readFavoNews(NS_API_NEWS_DATA data)
	{
		NewsServiceDataAdapter.getInstance().open();
                        	
    	NewsServiceDataAdapter.getInstance().readFavoNews(data);

        NewsServiceDataAdapter.getInstance().close();
	}
	
	/**
	 * Any deletion request marks favorites as modified, whether or not a row was actually removed.
	 */
	public void delFavoNews(NS_API_NEWS_DATA data)
	{
		NewsServiceDataAdapter.getInstance().open();
		
		NewsServiceDataAdapter.getInstance().delFavoNews(data);
		this.favoriteModified = true;
		
		NewsServiceDataAdapter.getInstance().close();
	}
	
	public void clearAllFavoNews()
	{
		NewsServiceDataAdapter.getInstance().open();
		
		NewsServiceDataAdapter.getInstance().clearNewsDB(3);
		this.favoriteModified = true;
		
		NewsServiceDataAdapter.getInstance().close();
	}
	
	/**
	 * Replaces the local favorites with the downloaded set. clearNewsDB(3) runs first, then every
	 * serial of every date entry is saved with its leap turned into a calendar date. Clearing
	 * favoriteSyncing at the end finishes the download.
	 */
	public void saveAllFavoNews()
	{
		if ( this.favoriteUploadRequest == null )
			return;
		
		NewsServiceDataAdapter.getInstance().open();
		
		NewsServiceDataAdapter.getInstance().clearNewsDB(3);
		
		for ( int i=0; i<this.favoriteUploadRequest.data.size(); i++ )
		{
			NS_A_FAVORITE_NEWS favoLeap = this.favoriteUploadRequest.data.get(i);
			for ( int j=0; j<favoLeap.date.size(); j++ )
			{
				NS_ONE_DATE_FAVORITE_NEWS leapNews = favoLeap.date.get(j);
				Calendar datumDate = Calendar.getInstance();
				datumDate.set(this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH));
				// Leap days count back from the calendar's news day, so leap 0 is the news day
				// itself.
				datumDate.add(Calendar.DAY_OF_MONTH, -leapNews.date);
				
				for ( int k=0; k<leapNews.serials.size(); k++ )
				{
					NS_ONE_DATE_FAVORITE_NEWS.NS_NEWS serialContent = leapNews.serials.get(k);
					
					NewsServiceDataAdapter.getInstance().saveFavoNews(serialContent, favoLeap.sourceID, favoLeap.mainCategoryID, favoLeap.subCategoryID, 
							(short)datumDate.get(Calendar.YEAR), (short)(datumDate.get(Calendar.MONTH)+1), (short)datumDate.get(Calendar.DAY_OF_MONTH));
				}					
			}
		}
		
		
		NewsServiceDataAdapter.getInstance().close();
		
		this.favoriteSyncing = false;
	}
	
	/**
	 * Starts a favorite content fetch, setting the flag in both branches so the answer is saved as
	 * favorite content. Leap 0 items go through RT content Request 34, with the query fields
	 * remembered for saveNewsContent; older items use history content Request 99.
	 */
	public void queryFavoNewsContent(NS_API_QUERY_FAVO_CONTENT apiObject)
	{
		this.favoriteContentQuery.isQueryFavoiteContent = true;
		
		if ( apiObject.dateLeap == 0 )
		{
			NS_REQUEST_QUERY_RT_NEWS_CONTENT queryData = new NS_REQUEST_QUERY_RT_NEWS_CONTENT();
			queryData.sourceID = apiObject.sourceID;
			queryData.categoryID = apiObject.categoryID;
			queryData.subCategoryID = apiObject.subCategoryID;
			queryData.serialType = apiObject.serailType;
			queryData.serial = apiObject.subSerial;
			
			this.favoriteContentQuery.sourceID = apiObject.sourceID;
			this.favoriteContentQuery.categoryID =apiObject.categoryID; 
			this.favoriteContentQuery.subCategoryID = apiObject.subCategoryID;
			this.favoriteContentQuery.serialType = apiObject.serailType;
			this.favoriteContentQuery.subSerial = apiObject.subSerial;
							
			this.Request(34, queryData);
		}
		else
		{
			NS_REQUEST_HIS_CATEGORY_CONTENT queryData = new NS_REQUEST_HIS_CATEGORY_CONTENT();
			queryData.sourceID = apiObject.sourceID;
			queryData.categoryID = apiObject.categoryID;
			queryData.subCategoryID = apiObject.subCategoryID;
			
			queryData.dateLeap = apiObject.dateLeap;
			queryData.subSerial = apiObject.subSerial;
			
			this.Request(99, queryData);
		}			
	}
	
	/**
	 * Dates the item with the latest login date, then searches the RT, search and history tables
	 * in that order and fills related stocks from the first table that holds it.
	 */
	private void loadNewsWithStocks(NS_API_NEWS_DATA data)
	{
		NewsServiceDataAdapter.getInstance().open();
		
		// set Date
		NS_GET_NEWS_LATEST_LOGIN_DATE lastLogin = new NS_GET_NEWS_LATEST_LOGIN_DATE();
		NewsServiceDataAdapter.getInstance().requestLatestLoginDate(lastLogin);
		data.year = lastLogin.year;
		data.month = lastLogin.month;
		data.day = lastLogin.day;
		
		boolean bExist = NewsServiceDataAdapter.getInstance().readNewsData(data);
		if ( bExist )
		{
			NewsServiceDataAdapter.getInstance().getRelateStock(data);
		}
		else
		{
			bExist = NewsServiceDataAdapter.getInstance().readSearchNewsData(data);
			if ( bExist )
			{
				NewsServiceDataAdapter.getInstance().getRelateStock(data);
			}
			else
			{
				bExist = NewsServiceDataAdapter.getInstance().readHistoryNewsData(data);
				if ( bExist )
				{
					NewsServiceDataAdapter.getInstance().getHistoryRelateStock(data);
				}
			}
		}
		
		NewsServiceDataAdapter.getInstance().close();
	}
	// -- Favorite News
	
	public void readFundNews(NS_API_GET_FUND_NEWS_TITLE value){			
		// returnNews is replaced by the stored fund list, and nCount is set to its size.
		NewsServiceDataAdapter.getInstance().open();
		value.returnNews = NewsServiceDataAdapter.getInstance().requestFundDBNews();
		value.nCount = value.returnNews.size();
        NewsServiceDataAdapter.getInstance().close();
	}
	/**
	 * Appends cached fund titles to value.returnNews, which must already exist. The snapshot is
	 * kept, so repeated reads append the same titles again.
	 */
	public void readFundNewsTitle(NS_API_GET_FUND_NEWS_TITLE value){		
		if(this.fundNewsTitleCache != null){			
			value.nCount = this.fundNewsTitleCache.Count;
			for(int i=0; i< this.fundNewsTitleCache.Count; i++)
			{
				NS_WRITE_FUND_NEWS news = this.fundNewsTitleCache.news.get(i);
				if(news != null){
					NS_API_FUND_NEWS_DATA buffer = new NS_API_FUND_NEWS_DATA();
					buffer.serials = news.serials;			
					buffer.year = news.year;
					buffer.month = news.month;
					buffer.day = news.day;		
					buffer.time = news.time;
					buffer.title = news.title;
					buffer.hasNewsContain = news.hasNewsContain;
					buffer.content = news.content;
					buffer.isRead = news.isRead;
					value.returnNews.add(buffer);
				}
			}	
		}		
	}
	
	/**
	 * Only content is filled, and only when the serial exists in the fund table.
	 */
	public void readFundNewsContent(NS_API_GET_FUND_NEWS_CONTENT value){
		NS_WRITE_FUND_NEWS buffer= new NS_WRITE_FUND_NEWS();
		NewsServiceDataAdapter.getInstance().open();
		buffer.serials = value.serials;
		boolean bExist = NewsServiceDataAdapter.getInstance().readFundNews(buffer);
		if(bExist){
			value.content = buffer.content;
		}
        NewsServiceDataAdapter.getInstance().close();
	}
	/**
	 * clearNewsDB(5) runs before asking the server for 10 fund titles with Request 81.
	 */
	public void searchFundNews(){
		NewsServiceDataAdapter.getInstance().open();
		NewsServiceDataAdapter.getInstance().clearNewsDB(5);
        NewsServiceDataAdapter.getInstance().close();
		NS_REQUEST_FUND_SEARCH_NEWS data = new NS_REQUEST_FUND_SEARCH_NEWS();
		data.searchTitleCount = (short)10;
		this.Request(81, data);
		
	}
	/**
	 * The first serial becomes startSerial and the rest go in arrSerials. With count 3 and serials
	 * a, b, c, startSerial is a, newsTitleCount is 2 and arrSerials is b, c; count 1 sends no
	 * array, and count 0 sends nothing.
	 */
	public void searchFundNewsTitle(NS_API_QUERY_FUND_NEWS_TITLE value){
		NS_REQUEST_FUND_SEARCH_NEWS_TITLE data = new NS_REQUEST_FUND_SEARCH_NEWS_TITLE();
		if(value.count > 0){
			data.startSerial = value.arrSerials[0];
			data.newsTitleCount = (short)(value.count-1);
			if(data.newsTitleCount > 0){
				data.arrSerials = new int[data.newsTitleCount];
				for(short i=0; i<data.newsTitleCount; i++)
				{
					data.arrSerials[i] = value.arrSerials[i+1];
				}
			}	
			this.Request(82, data);
		}
	}
	public void searchFundNewsContent(NS_API_QUERY_FUND_NEWS_CONTENT value){
		NS_REQUEST_FUND_SEARCH_NEWS_CONTENT data = new NS_REQUEST_FUND_SEARCH_NEWS_CONTENT();
		data.serial = value.serial;
		this.Request(83, data);
	}
	/**
	 * Sends a fixed search for 8 titles with serial type 1 and source 1, carrying the caller's
	 * stock IDs. A zero count leaves StockIDList unallocated.
	 */
	public void searchStockNews(NS_API_SEARCH_STOCK_NEWS stockNews){
		NS_REQUEST_SEARCH_STOCK_NEWS value = new NS_REQUEST_SEARCH_STOCK_NEWS();
		value.searchTitleCount = (short)8;
		value.serialType = (byte)1;
		value.sourceID = (short)1;
		value.arrCount = 0;	
		value.CountOfStockIDList = stockNews.count;
		if(value.CountOfStockIDList > 0){
			value.StockIDList = new int[value.CountOfStockIDList];
			for(short i=0; i<stockNews.count; i++){
				value.StockIDList[i] = stockNews.arrSerials[i];
			}
		}		
		this.Request(54, value);
	}
	
	/**
	 * Stores the two flags, persists them to the settings file, then re-registers through the
	 * no-argument overload.
	 */
	public void setWarnNewsPara(NS_API_WARN_NEWS_PARA data){
		this.selfSelectSetting = data.selfSelectFlag;
		this.level1NewsSetting = data.level1NewsFlag;
		this.writeSetting();
		this.registerNews();
	}
	public void getWarnNewsPara(NS_API_WARN_NEWS_PARA data){
		data.selfSelectFlag = this.selfSelectSetting;
		data.level1NewsFlag = this.level1NewsSetting;
	}
	
	/**
	 * Parses a JSON push payload whose array is under GcmNewsWarning or GcmPushNotice and skips
	 * entries dated before the latest login date. The remaining entries are written as pop-alarm
	 * news: main category 32 to the main table, every other category to the warn table.
	 */
	public void insertGCMNews(String jsonData) {
		
		NewsServiceDataAdapter.getInstance().open();

        
        try {
        	
        	JSONArray jsonArray = null;
        	JSONObject object = new JSONObject(jsonData);
        	
        	// two kinds of news format type
        	if ( object.has("GcmNewsWarning") )
        		jsonArray = object.getJSONArray("GcmNewsWarning");
        	else if ( object.has("GcmPushNotice") )
        		jsonArray = object.getJSONArray("GcmPushNotice");
        	else
        		throw new JSONException("JSONObject: Cannot find array key");
   
        	int count = jsonArray.length();
        	
        	// news older than the latest login date are skipped
    		NS_GET_NEWS_LATEST_LOGIN_DATE latestdate = new NS_GET_NEWS_LATEST_LOGIN_DATE();
    		NewsServiceDataAdapter.getInstance().requestLatestLoginDate(latestdate);
        	
            for (int i = 0; i < count; i++) {            	

                NS_WRITE_NEWS news = new NS_WRITE_NEWS();
            	
            	JSONObject newsObject = jsonArray.getJSONObject(i);
            	
            	JSONArray stockListArray = newsObject.optJSONArray("iid_list");
            	
            	// date is packed as yyyymmdd; the compound remainders below peel off month and day
            	// in turn.
            	int date = newsObject.getInt("date");
            	byte hasContent = (byte) newsObject.getInt("hascontent");
            	
            	news.sourceID = (byte) newsObject.getInt("srcid");
            	news.mainCategoryID = (byte) newsObject.getInt("maincategoryid");
            	news.subCategoryID = (byte) newsObject.getInt("subcategoryid");
            	news.serials = newsObject.getInt("srcsn");
            	news.mainSerials = newsObject.getInt("maincategorysn");
            	news.subSerials = (short) newsObject.getInt("subcategorysn");
            	news.level = (short) newsObject.getInt("level");
            	news.time = (short) newsObject.getInt("time");
            	// Year is date / 10000. date then becomes its last four digits, month is those
            	// divided by 100, and day is the final two digits.
            	news.year = (short) (date / 10000);
            	news.month = (short) ((date %= 10000) / 100);
            	news.day = (short) (date %= 100);
                news.title = newsObject.getString("title");
                
    			// Both dates are packed the same way, so integer order matches date order, and an
    			// item on the login date itself is kept.
    			int targetDate = latestdate.year * 10000 + latestdate.month * 100 + latestdate.day;
            	int newsDate = news.year * 10000 + news.month * 100 + news.day;
                	
            	if ( newsDate >= targetDate )
            	{
                	byte[] bSetupTitleModel = null;
            		
            		try {
            			// The title is passed through UTF-16LE bytes and
            			// NewsServiceEncDecClient.convertByteArrayToString before it is stored.
            			bSetupTitleModel = news.title.getBytes("UTF-16LE");
            		} catch (UnsupportedEncodingException e) {
            			e.printStackTrace();
            		}

	        		boolean[] pbIsComplete = new boolean[1];
	        		news.title = NewsServiceEncDecClient.convertByteArrayToString(bSetupTitleModel, bSetupTitleModel.length, pbIsComplete);
                    
                    news.hasNewsContain = hasContent == 0 ? (byte) 0 : (byte) 1;
                    
                    news.popAlarmFlag = 1;
                    
                    // A missing iid_list gives no stock flag and a count of 0; otherwise each
                    // array element becomes one stock ID.
                    news.haveStockIDFlag = stockListArray == null ? (byte) 0 : (byte) 1;
                    news.countOfStockIDList = 0;
                    if ( stockListArray != null )
                    {
                    	news.countOfStockIDList = (short) stockListArray.length();
                    	news.StockIDList = new int[news.countOfStockIDList];
                    	for ( int j=0; j<news.countOfStockIDList; j++ )
                    	{
                    		news.StockIDList[j] = stockListArray.getInt(j);
                    	}
                    }
                
                    if(news.mainCategoryID == (byte)32){
                    	NewsServiceDataAdapter.getInstance().writeNews(news);
                    }
                    else{
                    	NewsServiceDataAdapter.getInstance().writeWarnNews(news);
                    }
            	} 
            }

        } catch (JSONException e) {
          // A missing required key throws JSONException, which ends the loop; items written before
          // it stay stored.
          e.printStackTrace();
        }
       
		NewsServiceDataAdapter.getInstance().close();
	}
	
	/**
	 * Groups the sorted favorites into one NS_A_FAVORITE_NEWS per source, main and sub category.
	 * Each group holds date entries, given as leap days back from the calendar's news day, each
	 * with its list of sub serials. The result is sent with Request 100.
	 */
	public void uploadFavoriteNews()
	{
		NewsServiceDataAdapter.getInstance().open();
		
		ArrayList<NS_API_NEWS_DATA> data = NewsServiceDataAdapter.getInstance().requestFavoDBNewsBySort(); 			
		
		NewsServiceDataAdapter.getInstance().close();
		
		
		NS_REQUEST_UPLOAD_FAVORITE_NEWS uploadData = new NS_REQUEST_UPLOAD_FAVORITE_NEWS();
		Calendar local = null;
		Calendar datumDate = Calendar.getInstance();
		long diffInMiliSecond = 0;
		
		NS_A_FAVORITE_NEWS favoData = null;
		NS_ONE_DATE_FAVORITE_NEWS leapData = null;
		
		// An empty favorite list sends an upload with no groups.
		for ( int i=0; i<data.size(); i++ )
		{
			NS_API_NEWS_DATA newsData = data.get(i);
			
			if ( i == 0 )
			{
				favoData = new NS_A_FAVORITE_NEWS();				
				favoData.sourceID = newsData.sourceID;
				favoData.mainCategoryID = newsData.mainCategoryID;
				favoData.subCategoryID = newsData.subCategoryID;
				
				datumDate.set(newsData.year, newsData.month-1, newsData.day, 0, 0, 0);
				datumDate.set(Calendar.MILLISECOND, 0);
				
				diffInMiliSecond = this.calendar.getTimeInMillis() - datumDate.getTimeInMillis();
				
				leapData = new NS_ONE_DATE_FAVORITE_NEWS();
				// Truncating division counts whole days. An item two days before the news day
				// gives 2 * 86400000 ms / 86400000 = 2; leftover time under a day does not change
				// the count.
				leapData.date = (short) (diffInMiliSecond / (24 * 3600 * 1000));
				
				favoData.date.add(leapData);
				uploadData.data.add(favoData);
				
			}
			else
			{
				local = Calendar.getInstance();
				local.set(newsData.year, newsData.month-1, newsData.day, 0, 0, 0);
				local.set(Calendar.MILLISECOND, 0);
				
				// datumDate holds the date of the current date entry. A positive difference means
				// this item is older, while 0 or a negative value means it joins the current
				// entry.
				diffInMiliSecond = datumDate.getTimeInMillis() - local.getTimeInMillis();
				
				if ( favoData.sourceID == newsData.sourceID 					
					&& favoData.mainCategoryID == newsData.mainCategoryID
					&& favoData.subCategoryID == newsData.subCategoryID )
				{
					// Example for one category with items on day D, D and D-2: the second item has
					// difference 0 and joins the D entry, and the third is two days older and
					// opens an entry with leap 2.
					if ( diffInMiliSecond > 0 )
					{				
						diffInMiliSecond = this.calendar.getTimeInMillis() - local.getTimeInMillis();				
						leapData = new NS_ONE_DATE_FAVORITE_NEWS();
						leapData.date = (short) (diffInMiliSecond / (24 * 3600 * 1000));
						
						favoData.date.add(leapData);
						
						datumDate.set(newsData.year, newsData.month-1, newsData.day, 0, 0, 0);
						datumDate.set(Calendar.MILLISECOND, 0);
					}
				}
				else
				{
					// A different category always opens a new group with its own first date entry,
					// and datumDate moves to that item's date.
					favoData = new NS_A_FAVORITE_NEWS();				
					favoData.sourceID = newsData.sourceID;
					favoData.mainCategoryID = newsData.mainCategoryID;
					favoData.subCategoryID = newsData.subCategoryID;
					
					diffInMiliSecond = this.calendar.getTimeInMillis() - local.getTimeInMillis();				
					leapData = new NS_ONE_DATE_FAVORITE_NEWS();
					leapData.date = (short) (diffInMiliSecond / (24 * 3600 * 1000));
					
					favoData.date.add(leapData);
					uploadData.data.add(favoData);
					
					datumDate.set(newsData.year, newsData.month-1, newsData.day, 0, 0, 0);
					datumDate.set(Calendar.MILLISECOND, 0);
				}				
			}
			
			NS_ONE_DATE_FAVORITE_NEWS.NS_NEWS dateNewsData = new NS_ONE_DATE_FAVORITE_NEWS.NS_NEWS();
			// Only the sub serial of each item is uploaded, attached to whichever date entry is
			// current.
			dateNewsData.serials = newsData.subSerials;
			
			leapData.serials.add(dateNewsData);
		}		
		
		this.Request(100, uploadData);
	}
	
	/**
	 * Always reports the local count and the modified flag. A request sets mServerCount to -1 and
	 * sends Request 101. Otherwise the cached server count for the type, filled by write codes 48
	 * and 49, is returned.
	 */
	private void fillFavoriteCount(NS_API_READ_FAVORITE_COUNT object)
	{
		NewsServiceDataAdapter.getInstance().open();
		
		short count = NewsServiceDataAdapter.getInstance().readFavoNewsCount(); 			
		
		NewsServiceDataAdapter.getInstance().close();
		
		object.mIsFavoriteModify = this.favoriteModified; 
		object.mLocalCount = count;
		
		if ( object.mIsRequest )
		{
			object.mServerCount = -1;
			
			NS_REQUEST_FAVO_TYPE data = new NS_REQUEST_FAVO_TYPE();
			data.mType = object.mType;
			
			this.Request(101, data);
		}
		else
		{
			if ( 1 == object.mType )
				object.mServerCount = this.serverFavoCountType1;
			else
				object.mServerCount = this.serverFavoCountType2;
		}		
	}
		
	/**
	 * Sends one request per date entry: leap 0 uses Request 38 with serialType 3, older dates use
	 * Request 98. Each request carries the date entry object itself, the same object whose serials
	 * handleFavoriteNewsAck later fills.
	 */
	private void requestFavoriteNewsDetails()
	{
		for ( int i=0; i<this.favoriteUploadRequest.data.size(); i++ )
		{
			NS_A_FAVORITE_NEWS favoNews = this.favoriteUploadRequest.data.get(i);
			for ( int j=0; j<favoNews.date.size(); j++ )
			{
				NS_ONE_DATE_FAVORITE_NEWS leapNews = favoNews.date.get(j);
				
				if ( leapNews.date == 0 )
				{
					NS_REQUEST_RT_NEWS_TITLE request = new NS_REQUEST_RT_NEWS_TITLE();
					request.serialType = (byte)3;
					request.sourceID = favoNews.sourceID;
					request.mainCategoryID = favoNews.mainCategoryID;
					request.subCategoryID = favoNews.subCategoryID;
					request.date = leapNews;
					
					this.Request(38, request);
				}
				else
				{
					NS_REQUEST_HISTORY_NEWS_TITLE request = new NS_REQUEST_HISTORY_NEWS_TITLE();
					
					request.sourceID = favoNews.sourceID;
					request.mainCategoryID = favoNews.mainCategoryID;
					request.subCategoryID = favoNews.subCategoryID;
					request.date = leapNews;
					
					this.Request(98, request);
				}
			}
		}
			
	}

	/**
	 * Forwards the source, main and sub IDs as Request 97.
	 */
	private void requestHisNewsDateAndCount(NS_API_GET_HIS_NEWS_DATE_AND_COUNT value){
		NS_REQUEST_HIS_NEWS_DATE_AND_COUNT data = new NS_REQUEST_HIS_NEWS_DATE_AND_COUNT();
		data.sourceID = value.sourceID;
		data.mainID = value.mainID;
		data.subID = value.subID;
		this.Request(97, data);
	}

	/**
	 * Forwards only the count as Request 96.
	 */
	private void requestSetHisNewsCount(NS_API_SET_HIS_NEWS_COUNT value){
		NS_REQUEST_SET_HIS_NEWS_COUNT data = new NS_REQUEST_SET_HIS_NEWS_COUNT();
		data.count = value.count;
		
		this.Request(96, data);
	}
	/**
	 * Reconciles one category's stored history with the server list in historyNewsData. It builds
	 * value from that list, stores it, swaps in database records for entries that already exist,
	 * and deletes stored dates the server list no longer has.
	 */
	private void syncHistoryNews(NS_API_HIS_NEWS value){
		NS_GET_NEWS_LATEST_LOGIN_DATE lastLogin_date = new NS_GET_NEWS_LATEST_LOGIN_DATE();
		NewsServiceDataAdapter.getInstance().open();
		NewsServiceDataAdapter.getInstance().requestLatestLoginDate(lastLogin_date);	
		NS_API_HIS_NEWS dbNews = NewsServiceDataAdapter.getInstance().requestDBNews(this.historyNewsData.sourceID, this.historyNewsData.mainID ,this.historyNewsData.subID, lastLogin_date);
		NS_WRITE_HIS_NEWS delHisNews = new NS_WRITE_HIS_NEWS();
		delHisNews.sourceID = this.historyNewsData.sourceID;
		delHisNews.mainID = this.historyNewsData.mainID;
		delHisNews.subID = this.historyNewsData.subID;
		delHisNews.count = (short)0;

	    value.sourceID = this.historyNewsData.sourceID;
	    value.mainID = this.historyNewsData.mainID;
	    value.subID = this.historyNewsData.subID;
	    // count is masked to 0 to 255, so only its low eight bits are used. If the server list
	    // holds fewer dates, value.count is cut to the number actually present.
	    value.count = (short) (this.historyNewsData.count & 0xFF);
	    value.data = new ArrayList<NS_API_HIS_DATE>();
	    for(int i=0; i<(this.historyNewsData.count & 0xFF); i++)
	    {
	    	if(this.historyNewsData.data.size() <= i){
	    		value.count = (short)i;
	    		break;
	    	}
	    	value.data.add(new NS_API_HIS_DATE());
	    	value.data.get(i).year = this.historyNewsData.data.get(i).year;
	    	value.data.get(i).month = this.historyNewsData.data.get(i).month;
	    	value.data.get(i).day = this.historyNewsData.data.get(i).day;
	    	value.data.get(i).count = this.historyNewsData.data.get(i).count;
	    	short count = this.historyNewsData.data.get(i).count;
	    	value.data.get(i).returnNews = new ArrayList<NS_API_NEWS_DATA>();
	    	for(int j=0; j<count; j++)
		    {
	    		value.data.get(i).returnNews.add(new NS_API_NEWS_DATA());
	    		value.data.get(i).returnNews.get(j).sourceID = this.historyNewsData.sourceID;
	    		value.data.get(i).returnNews.get(j).mainCategoryID = this.historyNewsData.mainID;
	    		value.data.get(i).returnNews.get(j).subCategoryID = this.historyNewsData.subID;
	    		// Serials are taken in reverse order: with count 3, entry 0 gets serial[2] and
	    		// entry 2 gets serial[0].
	    		value.data.get(i).returnNews.get(j).subSerials = this.historyNewsData.data.get(i).serial[count-j-1];
	    		value.data.get(i).returnNews.get(j).year = this.historyNewsData.data.get(i).year;
	    		value.data.get(i).returnNews.get(j).month = this.historyNewsData.data.get(i).month;
	    		value.data.get(i).returnNews.get(j).day = this.historyNewsData.data.get(i).day;
	    		value.data.get(i).returnNews.get(j).hasNewsContain = (byte)1;
		    }
	    }
		// The server-built entries are written before the merge below swaps database records into
		// value.
		NewsServiceDataAdapter.getInstance().writeRTHisNews(value);	 
		for(int i=0; i<value.count; i++){
			for(int j=0; j<dbNews.count; j++){
				if(value.data.get(i).year == dbNews.data.get(j).year
					&& value.data.get(i).month == dbNews.data.get(j).month
					&& value.data.get(i).day == dbNews.data.get(j).day)
		    	{		    		
		    		short count = value.data.get(i).count;
		    		for(int k=0; k<count; k++){
		    			short dbCount = dbNews.data.get(j).count;
		    			for(int l=0; l<dbCount; l++)
		    			{
		    				// Matched on subSerials within the same date. The database record
		    				// replaces the server-built one in value, so the caller sees the
		    				// stored fields.
		    				if(value.data.get(i).returnNews.get(k).subSerials == dbNews.data.get(j).returnNews.get(l).subSerials)
		    				{
		    					value.data.get(i).returnNews.set(k, dbNews.data.get(j).returnNews.get(l));		    					
		    					break;
		    				}
		    			}		    			
		    		}
		    		break;
		    	}
			}
		}
		
		// Dates present in the database but missing from value are collected for deletion;
		// delHisNews.count also serves as the index of the next entry added.
		delHisNews.data = new ArrayList<NS_WRITE_HIS_NEWS.NS_WRITE_HIS_DATE_NEWS>();
		for(int i=0; i<dbNews.count; i++){
			boolean isExistent = false;
			for(int j=0; j<value.count; j++){
				if(dbNews.data.get(i).year == value.data.get(j).year
					&& dbNews.data.get(i).month == value.data.get(j).month
					&& dbNews.data.get(i).day == value.data.get(j).day)
		    	{
					isExistent = true;
					break;
		    	}
			}
			if(!isExistent){				
				delHisNews.sourceID = dbNews.sourceID;
				delHisNews.mainID = dbNews.mainID;
				delHisNews.subID = dbNews.subID;
				delHisNews.data.add(new NS_WRITE_HIS_NEWS.NS_WRITE_HIS_DATE_NEWS());
				delHisNews.data.get(delHisNews.count).year = dbNews.data.get(i).year;
				delHisNews.data.get(delHisNews.count).month = dbNews.data.get(i).month;
		    	delHisNews.data.get(delHisNews.count).day = dbNews.data.get(i).day;
		    	delHisNews.count += 1;
			}
		}
		NewsServiceDataAdapter.getInstance().delHisNews(delHisNews);	
        NewsServiceDataAdapter.getInstance().close();
	}
	
	/**
	 * Asks for a single history title using only the first date and the first serial of his_news.
	 */
	private void requestHistoryTitleFromRT(NS_API_RT_HIS_NEWS his_news){
		NS_REQUEST_HISTORY_NEWS_TITLE data = new NS_REQUEST_HISTORY_NEWS_TITLE();
		NS_ONE_DATE_FAVORITE_NEWS leapData = new NS_ONE_DATE_FAVORITE_NEWS();
		ArrayList<NS_ONE_DATE_FAVORITE_NEWS.NS_NEWS> baNews = new ArrayList<NS_ONE_DATE_FAVORITE_NEWS.NS_NEWS>();
		baNews.add(new NS_ONE_DATE_FAVORITE_NEWS.NS_NEWS());
		baNews.get(0).serials = his_news.date.get(0).serials.get(0).serials;
		leapData.date = his_news.date.get(0).date;
		leapData.year = his_news.date.get(0).year;
		leapData.month = his_news.date.get(0).month;
		leapData.day = his_news.date.get(0).day;
		leapData.serials = baNews;
		data.sourceID = his_news.sourceID;
		data.mainCategoryID = his_news.mainCategoryID;
		data.subCategoryID = his_news.subCategoryID;
		data.date = leapData;
		this.Request(98, data);
	}
	
	/**
	 * Sends the same Request 99 as queryFavoNewsContent does for older items, but leaves the
	 * favorite flag as it is, so the answer follows whichever path the flag currently selects.
	 */
	private void requestFavoContent(NS_API_QUERY_FAVO_CONTENT value)
	{
		NS_REQUEST_HIS_CATEGORY_CONTENT data = new NS_REQUEST_HIS_CATEGORY_CONTENT();
		
		data.sourceID = value.sourceID;
		data.categoryID = value.categoryID;
		data.subCategoryID = value.subCategoryID;
		
		data.dateLeap = value.dateLeap;
		data.subSerial = value.subSerial;
		
		this.Request(99, data);
	}
	
	// Unmarshalls the remote request into the API structure for the given read code
	private Object dispatchReadData(int datatype, int readCode ,Object newsData)
	{
		// Records the current read's type, code and remote object for marshallToRemoteData, then
		// builds the API object the code expects with CreateIStockData. Other data types get the
		// remote object back unchanged; codes without a case, null input and exceptions all give
		// null.
		try
		{		
			this.currentDataType = datatype;
			this.currentReadCode = readCode;
			this.currentRemoteData = newsData;
			
			if ( datatype != this.expectedDataType )
				return newsData;
			
			switch(readCode)
			{
			// Both login codes use the same NS_API_LOGIN structure.
			case 96:
			case 97:
				if(newsData != null)
				{
					NS_API_LOGIN login =  (NS_API_LOGIN)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_LOGIN()));
					return login;
				}
				break;				
			case 98:
				if(newsData != null)
				{
					NS_API_GET_CATEGORY_INFO categoryInfo =  (NS_API_GET_CATEGORY_INFO)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_GET_CATEGORY_INFO()));
					return categoryInfo;
				}
				break;	
			case 104:
				if(newsData != null)
				{
					NS_API_GET_DBNEWS dbnews =  (NS_API_GET_DBNEWS)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_GET_DBNEWS()));
					return dbnews;
				}
				break;
			case 105:
				if(newsData != null)
				{
					NS_API_GET_DBNEWS_BOTH dbnews =  (NS_API_GET_DBNEWS_BOTH)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_GET_DBNEWS_BOTH()));
					return dbnews;
				}
				break;				
			case 32:
				if(newsData != null)
				{
					NS_API_REGISTER_PUSH register =  (NS_API_REGISTER_PUSH)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_REGISTER_PUSH()));
					return register;
				}
				break;
			case 33:
				if(newsData != null)
				{
					NS_API_QUERY_RT_NEWS_TITLE queryRTTitle =  (NS_API_QUERY_RT_NEWS_TITLE)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_QUERY_RT_NEWS_TITLE()));
					return queryRTTitle;
				}
				break;
				
			case 37:
				if(newsData != null)
				{
					NS_API_GET_RT_NEWS_TITLE rtTitle =  (NS_API_GET_RT_NEWS_TITLE)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_GET_RT_NEWS_TITLE()));
					return rtTitle;
				}
				break;
			case 110:
				if(newsData != null)
				{
					NS_API_NEWS_MAPPING_LIST mappingList =  (NS_API_NEWS_MAPPING_LIST)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_NEWS_MAPPING_LIST()));
					return mappingList;
				}	
				break;
				
			case 34:
				if(newsData != null)
				{
					NS_API_QUERY_RT_NEWS_CONTENT queryRTContent =  (NS_API_QUERY_RT_NEWS_CONTENT)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_QUERY_RT_NEWS_CONTENT()));
					return queryRTContent;
				}
				break;
			case 38:
				if(newsData != null)
				{
					NS_API_GET_NEWS_CONTENT newsContent =  (NS_API_GET_NEWS_CONTENT)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_GET_NEWS_CONTENT()));
					return newsContent;
				}
				break;
			case 115:
				if(newsData != null)
				{
					NS_API_QUERY_RT_NEWS_COUNT countRequest =  (NS_API_QUERY_RT_NEWS_COUNT)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_QUERY_RT_NEWS_COUNT()));
					return countRequest;
				}
				break;	
			case 39:
				if(newsData != null)
				{
					NS_API_GET_NEWS_COUNT newsCount =  (NS_API_GET_NEWS_COUNT)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_GET_NEWS_COUNT()));
					return newsCount;
				}
				break;
			case 35:
				if(newsData != null)
				{
					NS_API_QUERY_HISTORY_NEWS_TITLE queryHisTitle =  (NS_API_QUERY_HISTORY_NEWS_TITLE)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_QUERY_HISTORY_NEWS_TITLE()));
					return queryHisTitle;
				}
				break;
			case 42:
				if(newsData != null)
				{
					NS_API_SEARCH_HISTORY_NEWS searchHisTitle =  (NS_API_SEARCH_HISTORY_NEWS)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_SEARCH_HISTORY_NEWS()));
					return searchHisTitle;
				}
				break;
			case 36:
				if(newsData != null)
				{
					NS_API_QUERY_HISTORY_NEWS_CONTENT queryHisContent =  (NS_API_QUERY_HISTORY_NEWS_CONTENT)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_QUERY_HISTORY_NEWS_CONTENT()));
					return queryHisContent;
				}
				break;
			case 43:
				if(newsData != null)
				{
					NS_API_SEARCH_HISTORY_NEWS_CONTENT hisContent =  (NS_API_SEARCH_HISTORY_NEWS_CONTENT)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_SEARCH_HISTORY_NEWS_CONTENT()));
					return hisContent;
				}
				break;

			case 120:
				if(newsData != null)
				{
					NS_API_GET_LATEST_LOGIN_DATE ll_date =  (NS_API_GET_LATEST_LOGIN_DATE)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_GET_LATEST_LOGIN_DATE()));
					return ll_date;
				}
				break;
				
			case 40:
				if(newsData != null)
				{
					NS_API_SEARCH_RT_NEWS  searchRTNews =  (NS_API_SEARCH_RT_NEWS)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_SEARCH_RT_NEWS()));
					return searchRTNews;
				}
				break;
			case 44:
				if(newsData != null)
				{
					NS_API_NEWS_DATA addData =  (NS_API_NEWS_DATA)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_NEWS_DATA()));
					return addData;
				}
				break;
			case 41:
				if(newsData != null)
				{
					NS_API_NEWS_DATA pushNews =  (NS_API_NEWS_DATA)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_NEWS_DATA()));
					return pushNews;
				}
				break;				
			case 45:
				if(newsData != null)
				{
					NS_API_NEWS_DATA warnData =  (NS_API_NEWS_DATA)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_NEWS_DATA()));
					return warnData;
				}
				break;
			case 126:
				if(newsData != null)
				{
					NS_API_SEARCH_HISTORY_NEWS_CONTAIN containNews =  (NS_API_SEARCH_HISTORY_NEWS_CONTAIN)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_SEARCH_HISTORY_NEWS_CONTAIN()));
					return containNews;
				}
				break;				
				
			case 73:
				if(newsData != null)
				{
					NS_API_WARN_NEWS_PARA getPara =  (NS_API_WARN_NEWS_PARA)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_WARN_NEWS_PARA()));
					return getPara;
				}
				break;
			case 72:
				if(newsData != null)
				{
					NS_API_WARN_NEWS_PARA setPara =  (NS_API_WARN_NEWS_PARA)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_WARN_NEWS_PARA()));
					return setPara;
				}
				break;							
			case 65:
				if(newsData != null)
				{
					NS_API_SEARCH_STOCK_NEWS stockNews =  (NS_API_SEARCH_STOCK_NEWS)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_SEARCH_STOCK_NEWS()));
					return stockNews;
				}
				break;
			case 127:
				if(newsData != null)
				{
					NS_API_NEWS_DATA readStatus =  (NS_API_NEWS_DATA)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_NEWS_DATA()));
					return readStatus;
				}
				break;
			case 46:
				if(newsData != null)
				{
					NS_API_GET_PRELOAD_NEWS preNews =  (NS_API_GET_PRELOAD_NEWS)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_GET_PRELOAD_NEWS()));
					return preNews;
				}
				break;
			case 47:
				if(newsData != null)
				{
					NS_API_SET_PRELOAD_NEWS_STATUS preloadNews =  (NS_API_SET_PRELOAD_NEWS_STATUS)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_SET_PRELOAD_NEWS_STATUS()));
					return preloadNews;
				}
				break;
			case 67:
				if(newsData != null)
				{
					NS_API_QUERY_FUND_NEWS_TITLE queryFundTitle =  (NS_API_QUERY_FUND_NEWS_TITLE)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_QUERY_FUND_NEWS_TITLE()));
					return queryFundTitle;
				}
				break;
			case 68:
				if(newsData != null)
				{
					NS_API_QUERY_FUND_NEWS_CONTENT queryFundContent =  (NS_API_QUERY_FUND_NEWS_CONTENT)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_QUERY_FUND_NEWS_CONTENT()));
					return queryFundContent;
				}
				break;
			case 69:
				if(newsData != null)
				{
					NS_API_GET_FUND_NEWS_TITLE getFundTitle =  (NS_API_GET_FUND_NEWS_TITLE)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_GET_FUND_NEWS_TITLE()));
					return getFundTitle;
				}
				break;			
			case 70:
				if(newsData != null)
				{
					NS_API_GET_FUND_NEWS_TITLE fundTitle =  (NS_API_GET_FUND_NEWS_TITLE)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_GET_FUND_NEWS_TITLE()));
					return fundTitle;
				}
				break;
			case 71:
				if(newsData != null)
				{
					NS_API_GET_FUND_NEWS_CONTENT fundContent =  (NS_API_GET_FUND_NEWS_CONTENT)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_GET_FUND_NEWS_CONTENT()));
					return fundContent;
				}
				break;
			case 49:
				if(newsData != null)
				{
					NS_API_SEARCH_RT_NEWS_STRING argv =  (NS_API_SEARCH_RT_NEWS_STRING)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_SEARCH_RT_NEWS_STRING()));
					return argv;
				}
				break;
			case 131:
				if(newsData != null)
				{
					NS_API_RT_HIS_NEWS his_news =  (NS_API_RT_HIS_NEWS)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_RT_HIS_NEWS()));
					return his_news;
				}
				break;				
				
			case 132:
				if(newsData != null)
				{
					NS_API_QUERY_FAVO_CONTENT his_content =  (NS_API_QUERY_FAVO_CONTENT)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_QUERY_FAVO_CONTENT()));
					return his_content;
				}
				break;				
				
			case 55:
				if(newsData != null)
				{
					NS_API_FAVO_NEWS_TYPE api_req =  (NS_API_FAVO_NEWS_TYPE)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_FAVO_NEWS_TYPE()));
					return api_req;
				}
				break;
			case 54:
				if(newsData != null)
				{
					NS_API_READ_FAVORITE_COUNT setValue =  (NS_API_READ_FAVORITE_COUNT)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_READ_FAVORITE_COUNT()));
					return setValue;
				}

				break;
			// These codes carry no payload, so nothing is built and the handlers run with null.
			case 51:
			case 53:
			case 56:
				break;
								
			case 50:
				if(newsData != null)
				{
					NS_API_NEWS_DATA setValue =  (NS_API_NEWS_DATA)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_NEWS_DATA()));
					return setValue;
				}

				break;
				
			case 48:
				if(newsData != null)
				{
					NS_API_NEWS_DATA setValue =  (NS_API_NEWS_DATA)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_NEWS_DATA()));
					return setValue;
				}

				break;				
				
			case 57:
				if(newsData != null)
				{
					NS_API_QUERY_FAVO_CONTENT setValue =  (NS_API_QUERY_FAVO_CONTENT)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_QUERY_FAVO_CONTENT()));
					return setValue;
				}

				break;
				
							
			case 52:
				if(newsData != null)
				{
					NS_API_NOTIFY_POPALARM setValue =  (NS_API_NOTIFY_POPALARM)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_NOTIFY_POPALARM()));
					return setValue;
				}

				break;
			case 129:
				if(newsData != null)
				{	
					NS_API_GET_HIS_NEWS_DATE_AND_COUNT history_data  =  (NS_API_GET_HIS_NEWS_DATE_AND_COUNT)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_GET_HIS_NEWS_DATE_AND_COUNT()));
					return history_data;
				}
				break;
				
			case 128:
				if(newsData != null)
				{					
					NS_API_SET_HIS_NEWS_COUNT website_his_count  =  (NS_API_SET_HIS_NEWS_COUNT)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_SET_HIS_NEWS_COUNT()));
					return website_his_count;
				}
				break;
				
			case 130:
				if(newsData != null)
				{					
					NS_API_HIS_NEWS website_his_news  =  (NS_API_HIS_NEWS)(((IStockRemoteData)newsData).CreateIStockData(new NS_API_HIS_NEWS()));
					return website_his_news;
				}
				break;				
				
			case 66:	
				break;	
			}
		} catch(Exception e) {
			e.printStackTrace();			
		}
		return null;		
	}
	
	/**
	 * The settings file holds three bytes: version, selfSelectSetting, level1NewsSetting. Missing
	 * folders are created, and opening in rw mode creates an empty file, which counts as no
	 * settings.
	 */
	private boolean loadSettings(){
		String kernalPath = "data/data/" + this.GetContext().getPackageName() + "/files/";
		File kernalFolder = new File(kernalPath);
		if(!kernalFolder.exists()){
			kernalFolder.mkdir();
		}
		String kernalPathWithTemp = kernalPath + "NewsDataClient/";			
		File tempFolder = new File(kernalPathWithTemp);
		if(!tempFolder.exists()){
			tempFolder.mkdir();
		}
		
		boolean result = false;
		try{			
			// Read setting
			String fileTo = kernalPathWithTemp + "NewsSetting";
			RandomAccessFile raf = new RandomAccessFile(fileTo, "rw");
			long fileLen = raf.length();
			if(fileLen > 0){
				raf.seek(0);
				byte version = raf.readByte();
				// A version mismatch leaves both settings unchanged and returns false.
				if(version == this.settingFileVersion){
					result = true;
					this.selfSelectSetting = raf.readByte();
					this.level1NewsSetting = raf.readByte();
				}
			}
			raf.close();
		}
		catch(IOException e)
		{
			KernelLog.d("NewsService", "readSetting Failed.");
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Deletes the file and writes the three bytes in the layout loadSettings reads; returns false
	 * on an I/O failure.
	 */
	public boolean writeSetting() {
		String kernalPath = "data/data/" + this.GetContext().getPackageName() + "/files/";
		File kernalFolder = new File(kernalPath);
		if(!kernalFolder.exists()){
			kernalFolder.mkdir();
		}
		String kernalPathWithTemp = kernalPath + "NewsDataClient/";			
		File tempFolder = new File(kernalPathWithTemp);
		if(!tempFolder.exists()){
			tempFolder.mkdir();
		}
		
		boolean result = false;
		try{			
			// Write setting
			String fileTo = kernalPathWithTemp + "NewsSetting";
			File previous = new File(fileTo);
			previous.delete();
			RandomAccessFile raf = new RandomAccessFile(fileTo, "rw");
			raf.seek(0);
			raf.writeByte(this.settingFileVersion);
			raf.writeByte(this.selfSelectSetting);
			raf.writeByte(this.level1NewsSetting);
			raf.close();
			result = true;			
		}
		catch(IOException e)
		{
			KernelLog.d("NewsService", "writeSetting Failed.");
			e.printStackTrace();
		}
		
		return result;
	}
	
	// Marshalls the API structure back into the remote data for the current read code
	private Object marshallToRemoteData(Object newsData)
	{
		try
		{
			// Must follow dispatchReadData for the same read, because it uses the type, code and
			// remote object recorded there. Each case writes the API object into the remote object
			// with marshallData.
			if ( this.currentDataType != this.expectedDataType )
				return newsData;
			
			int readCode = this.currentReadCode;
			switch(readCode)
			{
			case 96:
			case 97:
				if(newsData != null)
				{
					NS_API_LOGIN login =  (NS_API_LOGIN)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(login);
					return data;
				}
				break;
				
			case 98:
				if(newsData != null)
				{
					NS_API_GET_CATEGORY_INFO categoryInfo =  (NS_API_GET_CATEGORY_INFO)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(categoryInfo);
					return data;
				}
				break;	
			case 104:
				if(newsData != null)
				{
					NS_API_GET_DBNEWS dbnews =  (NS_API_GET_DBNEWS)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(dbnews);
					return data;
				}
				break;
			case 105:
				if(newsData != null)
				{
					NS_API_GET_DBNEWS_BOTH dbnews =  (NS_API_GET_DBNEWS_BOTH)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(dbnews);
					return data;
				}
				break;				
			case 32:
				if(newsData != null)
				{
					NS_API_REGISTER_PUSH register =  (NS_API_REGISTER_PUSH)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(register);
					return data;
				}
				break;
			case 33:
				if(newsData != null)
				{
					NS_API_QUERY_RT_NEWS_TITLE queryRTTitle =  (NS_API_QUERY_RT_NEWS_TITLE)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(queryRTTitle);
					return data;
				}
				break;
				
			case 37:
				if(newsData != null)
				{
					NS_API_GET_RT_NEWS_TITLE rtTitle =  (NS_API_GET_RT_NEWS_TITLE)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(rtTitle);
					return data;
				}
				break;
			case 110:
				if(newsData != null)
				{
					NS_API_NEWS_MAPPING_LIST mappingList =  (NS_API_NEWS_MAPPING_LIST)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(mappingList);
					return data;
				}	
				break;
				
			case 34:
				if(newsData != null)
				{
					NS_API_QUERY_RT_NEWS_CONTENT queryRTContent =  (NS_API_QUERY_RT_NEWS_CONTENT)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(queryRTContent);
					return data;
				}
				break;
			case 38:
				if(newsData != null)
				{
					NS_API_GET_NEWS_CONTENT newsContent =  (NS_API_GET_NEWS_CONTENT)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(newsContent);
					return data;
				}
				break;
			case 115:
				if(newsData != null)
				{
					NS_API_QUERY_RT_NEWS_COUNT countRequest =  (NS_API_QUERY_RT_NEWS_COUNT)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(countRequest);
					return data;
				}
				break;	
			case 39:
				if(newsData != null)
				{
					NS_API_GET_NEWS_COUNT newsCount =  (NS_API_GET_NEWS_COUNT)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(newsCount);
					return data;
				}
				break;
			case 35:
				if(newsData != null)
				{
					NS_API_QUERY_HISTORY_NEWS_TITLE queryHisTitle =  (NS_API_QUERY_HISTORY_NEWS_TITLE)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(queryHisTitle);
					return data;
				}
				break;
			case 42:
				if(newsData != null)
				{
					NS_API_SEARCH_HISTORY_NEWS searchHisTitle =  (NS_API_SEARCH_HISTORY_NEWS)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(searchHisTitle);							
					return data;
				}
				break;
			case 36:
				if(newsData != null)
				{
					NS_API_QUERY_HISTORY_NEWS_CONTENT queryHisContent =  (NS_API_QUERY_HISTORY_NEWS_CONTENT)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(queryHisContent);
					return data;
				}
				break;
			case 43:
				if(newsData != null)
				{
					NS_API_SEARCH_HISTORY_NEWS_CONTENT hisContent =  (NS_API_SEARCH_HISTORY_NEWS_CONTENT)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(hisContent);
					return data;
				}
				break;

			case 120:
				if(newsData != null)
				{
					NS_API_GET_LATEST_LOGIN_DATE ll_date =  (NS_API_GET_LATEST_LOGIN_DATE)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(ll_date);
					return data;
				}
				break;

			case 40:
				if(newsData != null)
				{
					NS_API_SEARCH_RT_NEWS  searchRTNews =  (NS_API_SEARCH_RT_NEWS)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(searchRTNews);
					return data;
				}
				break;
			case 44:
				if(newsData != null)
				{
					NS_API_NEWS_DATA addData =  (NS_API_NEWS_DATA)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(addData);
					return data;
				}
				break;
				
			case 41:
				if(newsData != null)
				{
					NS_API_NEWS_DATA pushNews =  (NS_API_NEWS_DATA)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(pushNews);
					return data;
				}
				break;				
			case 45:
				if(newsData != null)
				{
					NS_API_NEWS_DATA warnData =  (NS_API_NEWS_DATA)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(warnData);
					return data;
				}
				break;
			case 126:
				if(newsData != null)
				{
					NS_API_SEARCH_HISTORY_NEWS_CONTAIN dbNewsNew =  (NS_API_SEARCH_HISTORY_NEWS_CONTAIN)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(dbNewsNew);
					return data;
				}
				break;				
			case 73:
				if(newsData != null)
				{
					NS_API_WARN_NEWS_PARA getPara =  (NS_API_WARN_NEWS_PARA)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(getPara);
					return data;
				}
				break;
			case 72:
				if(newsData != null)
				{
					NS_API_WARN_NEWS_PARA setPara =  (NS_API_WARN_NEWS_PARA)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(setPara);
					return data;
				}
				break;							
			case 65:
				if(newsData != null)
				{
					NS_API_SEARCH_STOCK_NEWS stockNews =  (NS_API_SEARCH_STOCK_NEWS)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(stockNews);
					return data;
				}
				break;
				
			case 127:
				if(newsData != null)
				{
					NS_API_NEWS_DATA readStatus =  (NS_API_NEWS_DATA)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(readStatus);
					return data;
				}
				break;
			case 46:
				if(newsData != null)
				{
					NS_API_GET_PRELOAD_NEWS preNews =  (NS_API_GET_PRELOAD_NEWS)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(preNews);
					return data;
				}
				break;
			case 47:
				if(newsData != null)
				{
					NS_API_SET_PRELOAD_NEWS_STATUS preloadNews =  (NS_API_SET_PRELOAD_NEWS_STATUS)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(preloadNews);
					return data;
				}
				break;
			case 67:
				if(newsData != null)
				{
					NS_API_QUERY_FUND_NEWS_TITLE queryFundTitle =  (NS_API_QUERY_FUND_NEWS_TITLE)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(queryFundTitle);
					return data;
				}
				break;
			case 68:
				if(newsData != null)
				{
					NS_API_QUERY_FUND_NEWS_CONTENT queryFundContent =  (NS_API_QUERY_FUND_NEWS_CONTENT)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(queryFundContent);
					return data;
				}
				break;
			case 69:
				if(newsData != null)
				{
					NS_API_GET_FUND_NEWS_TITLE getFundTitle =  (NS_API_GET_FUND_NEWS_TITLE)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(getFundTitle);
					return data;
				}
				break;			
			case 70:
				if(newsData != null)
				{
					NS_API_GET_FUND_NEWS_TITLE fundTitle =  (NS_API_GET_FUND_NEWS_TITLE)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(fundTitle);
					return data;
				}
				break;
			case 71:
				if(newsData != null)
				{
					NS_API_GET_FUND_NEWS_CONTENT fundContent =  (NS_API_GET_FUND_NEWS_CONTENT)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(fundContent);
					return data;
				}
				break;
			case 49:
				if(newsData != null)
				{
					NS_API_SEARCH_RT_NEWS_STRING argv =  (NS_API_SEARCH_RT_NEWS_STRING)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(argv);
					return data;
				}
				break;
			case 131:
				if(newsData != null)
				{
					NS_API_RT_HIS_NEWS his_news =  (NS_API_RT_HIS_NEWS)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(his_news);
					return data;
				}
				break;
				
			case 132:
				if(newsData != null)
				{
					NS_API_QUERY_FAVO_CONTENT his_content =  (NS_API_QUERY_FAVO_CONTENT)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(his_content);
					return data;
				}
				break;								
			case 55:
				if(newsData != null)
				{
					NS_API_FAVO_NEWS_TYPE api_req =  (NS_API_FAVO_NEWS_TYPE)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(api_req);
					return data;
				}
				break;
			case 54:
				if(newsData != null)
				{
					NS_API_READ_FAVORITE_COUNT setValue =  (NS_API_READ_FAVORITE_COUNT)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(setValue);
					return data;
				}
				
				break;				
			case 50:
				if(newsData != null)
				{
					NS_API_NEWS_DATA setValue =  (NS_API_NEWS_DATA)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(setValue);
					return data;
				}

				break;					
			case 48:
				if(newsData != null)
				{
					NS_API_NEWS_DATA setValue =  (NS_API_NEWS_DATA)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(setValue);
					return data;
				}

				break;						
				
			case 57:
				if(newsData != null)
				{
					NS_API_QUERY_FAVO_CONTENT setValue =  (NS_API_QUERY_FAVO_CONTENT)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(setValue);
					return data;
				}

				break;				
			case 52:
				if(newsData != null)
				{
					NS_API_NOTIFY_POPALARM setValue =  (NS_API_NOTIFY_POPALARM)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(setValue);
					return data;
				}

				break;
			case 129:
				if(newsData != null)
				{	
					NS_API_GET_HIS_NEWS_DATE_AND_COUNT history_data  =  (NS_API_GET_HIS_NEWS_DATE_AND_COUNT)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(history_data);
					return data;
				}
				break;
				
			case 128:
				if(newsData != null)
				{					
					NS_API_SET_HIS_NEWS_COUNT website_his_count  =  (NS_API_SET_HIS_NEWS_COUNT)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(website_his_count);
					return data;
				}
				break;
				
			case 130:
				if(newsData != null)
				{					
					NS_API_HIS_NEWS website_his_news  =  (NS_API_HIS_NEWS)newsData;
					IStockRemoteData data = (IStockRemoteData)this.currentRemoteData;
					data.marshallData(website_his_news);
					return data;
				}
				break;				
								
			case 51:
			case 53:
			case 56:
			case 66:	
				break;	
			}
						
		}
		catch(Exception e)
		{			
			KernelLog.d("NewsService", "Struct2Bundle Error Msg " + e.getMessage());
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Holds the pending favorite content query. saveNewsContent reads its category IDs, and its
	 * flag routes content answers to the favorite path.
	 */
	public static class queryFavoriteContent 
	{
		public byte categoryID;
		public byte serialType;
		public short sourceID;
		public byte subCategoryID;
		public short subSerial;
		public boolean isQueryFavoiteContent = false;
	}
}
