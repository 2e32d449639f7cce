/*
 * Keeps a local SQLite cache for a stock news client: category mappings, the login date, live,
 * history, search, favorite, warning, preloaded and fund news, and related stock IDs. One adapter
 * comes from initializeInstance and getInstance; open() must run before the other methods because
 * they use the connection it stores, and close() undoes one open. Most writers check for an
 * existing row, then insert, update or replace in a transaction that rolls back on
 * SQLiteException. Readers copy rows into API objects by column position, so they depend on the
 * column order the inner helper creates.
 */
package com.syronex.kernel.newsservicedata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.newsservice.NS_A_FAVORITE_NEWS;
import com.syronex.kernel.newsservice.NS_ONE_DATE_FAVORITE_NEWS;
import com.syronex.kernel.serviceapi.NS_API_FUND_NEWS_DATA;
import com.syronex.kernel.serviceapi.NS_API_GET_CATEGORY_ELEMENTS;
import com.syronex.kernel.serviceapi.NS_API_GET_NEWS_CONTENT;
import com.syronex.kernel.serviceapi.NS_API_HIS_DATE;
import com.syronex.kernel.serviceapi.NS_API_HIS_NEWS;
import com.syronex.kernel.serviceapi.NS_API_NEWS_DATA;
import com.syronex.kernel.serviceapi.NS_API_PRELOAD_NEWS_DATA;
import com.syronex.kernel.serviceapi.NS_API_SEARCH_HISTORY_NEWS_CONTENT;
import com.syronex.kernel.stockafterservicedata.DateConvert;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the singleton, its open helper and one shared connection. Only open() and close() are
 * synchronized; every other method acts directly on that shared connection and on its current
 * transaction state.
 */
public class NewsServiceDataAdapter {
	private String tag = "NewsService";
	private String databaseName = "Android Stock News";
	/**
	 * Name and version passed to the inner SQLiteOpenHelper. Raising databaseVersion makes
	 * onUpgrade drop and rebuild every table, so all cached news, favorites and data codes are
	 * lost on the next open.
	 */
	private int databaseVersion = 9;

	/**
	 * Kept so that open() can build a new helper when dbHelper is null. It is set once, by the
	 * first initializeInstance call.
	 */
	private static Context appContext = null;
	/**
	 * Open helper shared by the singleton. It is an inner-class object, so it reads the
	 * databaseName and databaseVersion fields of the adapter it was built from.
	 */
	private static ScreenStateReceiver dbHelper = null;
		
	/**
	 * Connection used by every query and write method. It stays null until the first open(), so
	 * calling any other instance method before open() throws a NullPointerException.
	 */
	private SQLiteDatabase database;

	private static NewsServiceDataAdapter instance = null;
	/**
	 * Counts nested open() calls. The connection is fetched on the first open and closed only
	 * after the same number of close() calls.
	 */
	private AtomicInteger openCounter = new AtomicInteger();	

	/**
	 * Creates the singleton and its helper on the first call only. Later calls keep the first
	 * Context and ignore their argument. This must run before getInstance, which throws otherwise.
	 */
	public static synchronized void initializeInstance(Context ctx) {
		if (instance == null) {
			instance = new NewsServiceDataAdapter();
			appContext = ctx;
			// Built with instance.new because the helper is an inner class whose constructor reads
			// the new adapter's databaseName and databaseVersion.
			dbHelper = instance.new ScreenStateReceiver(ctx);
		}
	}

	/**
	 * Returns the adapter made by initializeInstance. The IllegalStateException means the required
	 * call order was not kept.
	 */
	public static synchronized NewsServiceDataAdapter getInstance() {
		if (instance == null) {
			throw new IllegalStateException(NewsServiceDataAdapter.class.getSimpleName() +
					" is not initialized, call initializeInstance(..) method first!");
		}
		return instance;
	}

	/**
	 * Reference-counted open. Only the call that moves the counter from 0 to 1 asks the helper for
	 * a writable database, which creates or upgrades the schema if needed. Later calls return the
	 * same connection. The method is synchronized together with close(), so the counter and the
	 * database field change as one step.
	 */
	public synchronized SQLiteDatabase open() {
		if(openCounter.incrementAndGet() == 1) {
			// Used only when no helper exists yet. A new helper is built from the saved appContext
			// as an inner object of this adapter, and the connection fetched below is stored on
			// this adapter.
			if (dbHelper == null) {
				instance = new NewsServiceDataAdapter();
				dbHelper = new ScreenStateReceiver(NewsServiceDataAdapter.appContext);
			}			
			database = dbHelper.getWritableDatabase();
		}
		return database;
	}

	/**
	 * Undoes one open(). When the count reaches zero or below, the connection is closed, but only
	 * if it is still open and no transaction is active. If a transaction is active, the connection
	 * stays open, yet the counter still drops, so the next open() that brings it back to 1 fetches
	 * the connection from the helper again.
	 */
	public synchronized void close() {
		if (openCounter.decrementAndGet() <= 0) {
			if((database != null) && (database.isOpen()) && (!database.inTransaction()))
				database.close();
		}
	}
	
	/**
	 * Passes 0, which makes initialDB delete every WarnNews row instead of only the older ones.
	 */
	public void initialDB() {
		initialDB(0);
	}
	
	/**
	 * Clears data that is rebuilt each session but keeps the mapping table, favorites, fund news
	 * and preloaded news. All steps share one transaction, so a failing statement leaves every
	 * table as it was. integerDate controls how much of WarnNews survives.
	 */
	public void initialDB(int integerDate) {
		KernelLog.d(tag, "initial DB");
		
		database.beginTransaction();
		try {
			// Delete the real-time news of the machine room announcement category
			NS_WRITE_NEWS_MAPPING_LIST mappingTable = new NS_WRITE_NEWS_MAPPING_LIST();
			// Loads the stored mapping rows into mappingTable so the IDs of the announcement
			// category can be found by its name.
			readMappingTable(mappingTable);

			boolean existNewsList = false;
			byte newsMainCategory = 0, newsSubCategory = 0;
			// Stops at the first mapping row whose name equals the literal, ignoring case, and
			// whose SubCategoryID is not 0. If no row matches, the two IDs keep the last row's
			// values, but existNewsList stays false, so they are not used.
			for(int i = 0; i < mappingTable.categoryCount; i++) {
				newsMainCategory = mappingTable.mainCategoryID[i];
				newsSubCategory = mappingTable.subCategoryID[i];
				if((mappingTable.name[i].compareToIgnoreCase("機房公告") == 0) && (newsSubCategory != 0)) {
					existNewsList = true;
					break;
				}
			}
			
			// Only that category's rows in News are removed. News of every other category, and all
			// NewsStockRelation rows, survive this reset.
			if(existNewsList == true) {
				database.execSQL("delete from News where MainCategoryID="+newsMainCategory+" and SubCategoryID="+newsSubCategory);
			}
			// HistoryNews, SearchNews, StockNewsSerial and HistoryStockRelation are emptied
			// completely. The next statement then zeroes NewsCount for sources 1 and 2 only, so
			// counts stored for other sources, such as the preload source 4, are kept.
			database.execSQL("delete from HistoryNews");
			database.execSQL("delete from SearchNews");
			database.execSQL("delete from StockNewsSerial");
			database.execSQL("delete from HistoryStockRelation");
			
			// Init category count
			database.execSQL("UPDATE NewsMappingTable SET NewsCount=0 where SourceID = 1 or SourceID = 2");
			
			// integerDate is compared with Year*10000+Month*100+Day. For example, passing 20150305
			// deletes a warning stored as Year 2015, Month 3, Day 4 (20150304) and keeps one dated
			// 20150305 or later. The comparison assumes stored Year uses the same four-digit form
			// as the argument.
			if(integerDate != 0) {
				String deleteString = String.format(Locale.CHINESE, "DELETE FROM WarnNews WHERE Year*10000+Month*100+Day < %d", integerDate);
				database.execSQL(deleteString);
			} else {
				database.execSQL("DELETE FROM WarnNews");
			}
			database.setTransactionSuccessful();
		} catch (SQLiteException e) {
			// Errors are only printed. Because setTransactionSuccessful was not reached,
			// endTransaction rolls back everything done above, and the caller is not told.
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}
	
	/**
	 * Empties every table the helper creates except Test, inside one transaction, and keeps the
	 * schema in place. NewsCategoryUpdateStatus is cleared too, so readVersionCode returns {0, 0}
	 * afterwards.
	 */
	public void deleteDB() {
		database.beginTransaction();
		try {
			KernelLog.d(tag, "delete DB");
			
			database.execSQL("delete from NewsCategoryUpdateStatus");
			database.execSQL("delete from NewsDate");
			database.execSQL("delete from UserCategoryMappingTable");
			database.execSQL("delete from NewsMappingTable");
			database.execSQL("delete from News");
			database.execSQL("delete from HistoryNews");
			database.execSQL("delete from SearchNews");
			database.execSQL("delete from FavoNews");
			database.execSQL("delete from WarnNews");
			database.execSQL("delete from PreloadNews");
			database.execSQL("delete from PreloadDataCode");
			database.execSQL("delete from FundNews");
			database.execSQL("delete from StockNewsSerial");
			database.execSQL("delete from NewsStockRelation");
			database.execSQL("delete from HistoryStockRelation");
			database.execSQL("delete from FavoStockRelation");
			
			database.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Returns true when the login result carries a nonzero update flag or new-mapping-table flag,
	 * meaning category data should be fetched again. In that case the stored status row is
	 * replaced by one holding the new mapping table code and category code. With both flags 0,
	 * nothing is written and false is returned.
	 */
	public boolean writeNewsCategoryUpdateStatus(NS_WRITE_LOGIN_RESULT loginResult)	{
		boolean needGoRequestMSI = false;
		
		if ((loginResult.updateFlag != 0) || (loginResult.newMappingTableFlag != 0))
		{
			KernelLog.d("MAPPING TABLE UPDATE", "updateFlag:" + loginResult.updateFlag + " / newMappingTableFlag:" + loginResult.newMappingTableFlag);
			needGoRequestMSI = true;
			
			database.beginTransaction();
			try {
				// Clearing first keeps at most one status row. readVersionCode reads only the
				// first row.
				String sql = "delete from NewsCategoryUpdateStatus";
				database.execSQL(sql);
				
				ContentValues contentValues = new ContentValues();
				// The codes are stored as Long, and readVersionCode later reads them back with
				// getInt.
				contentValues.put("NewMappingTableCode", Long.valueOf(loginResult.newMappingTableCode));
				contentValues.put("NewsCategoryCode", Long.valueOf(loginResult.newsCategoryCode));
				database.insert("NewsCategoryUpdateStatus", null, contentValues);
				
				database.setTransactionSuccessful();
			} catch (SQLiteException e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
			}
		}
		
		return needGoRequestMSI;
	}

	/**
	 * Stores or refreshes one news title taken from a favorite-style structure, using only the
	 * first date entry and the first serial entry in it. A News row matching source, category,
	 * date and SubSerials is updated in place; otherwise a row with empty content is inserted. In
	 * both cases the stock relation rows are rebuilt from StockIDList when haveStockIDFlag is 1.
	 */
	public void writeRTHisNewsTitle(NS_A_FAVORITE_NEWS RTHistoryNewsTitle) {
		String sql = "select * from News"
				+ " where SourceID=" + RTHistoryNewsTitle.sourceID
				+ " and MainCategoryID=" + RTHistoryNewsTitle.mainCategoryID
				+ " and SubCategoryID=" + RTHistoryNewsTitle.subCategoryID
				+ " and Year=" + RTHistoryNewsTitle.date.get(0).year
				+ " and Month=" + RTHistoryNewsTitle.date.get(0).month
				+ " and Day=" + RTHistoryNewsTitle.date.get(0).day
				+ " and SubSerials=" + RTHistoryNewsTitle.date.get(0).serials.get(0).serials;
		
		// The lookup runs before the transaction. Its only result is whether at least one matching
		// row exists.
		boolean loaded = false;
	    Cursor cursor = database.rawQuery(sql, null);
	    if (cursor != null) {
	    	if (cursor.getCount() > 0) {
	    		loaded = true;
	        }
	        cursor.close();
	    }
	    
	    database.beginTransaction();
	    try {
	    	ContentValues contentValues = new ContentValues();
	        if (loaded) {
	        	// The update matches on category, date and SubSerials but not on SourceID. It
	        	// resets Serials and MainSerials to 0 and leaves Content and IsRead as stored.
	        	// escapeQuote doubles single quotes in the title so the title can sit inside the
	        	// quoted literal.
	        	database.execSQL("UPDATE News SET SourceID="+RTHistoryNewsTitle.sourceID+","+
		 			    				   			   "Serials=0,"+
		 			    				   			   "MainSerials=0,"+
		 			    				   			   "level="+RTHistoryNewsTitle.date.get(0).serials.get(0).level+","+
		 			    				   			   "haveStockIDFlag="+RTHistoryNewsTitle.date.get(0).serials.get(0).haveStockIDFlag+","+
		 			    				   			   "CountOfStockIDList="+RTHistoryNewsTitle.date.get(0).serials.get(0).countOfStockIDList+","+
		 			    				   			   "Time="+RTHistoryNewsTitle.date.get(0).serials.get(0).time+","+
		 			    				   			   "Title='"+escapeQuote(RTHistoryNewsTitle.date.get(0).serials.get(0).title)+"',"+
		 			    				   			   "HasNewsContain="+RTHistoryNewsTitle.date.get(0).serials.get(0).hasNewsContain+" where "+
				    	                     		   "MainCategoryID="+RTHistoryNewsTitle.mainCategoryID+" and "+
				    	                     		   "SubCategoryID="+RTHistoryNewsTitle.subCategoryID+" and "+
				    	                     		   "Year="+RTHistoryNewsTitle.date.get(0).year+" and "+
				    	                     		   "Month="+RTHistoryNewsTitle.date.get(0).month+" and "+
				    	                     		   "Day="+RTHistoryNewsTitle.date.get(0).day+" and "+
				    	                     		   "SubSerials="+RTHistoryNewsTitle.date.get(0).serials.get(0).serials);         
	        	
	        	// Old relation rows are removed before the new list is inserted, so re-sending a
	        	// title does not leave earlier stock IDs behind. Relation rows store the news sub
	        	// serial in their Serials column.
	        	database.execSQL("delete from NewsStockRelation where "+
		 			     	    				    "SourceID="+RTHistoryNewsTitle.sourceID+" and "+
		 			     	    			        "MainCategoryID="+RTHistoryNewsTitle.mainCategoryID+" and "+
		 			     	    			        "SubCategoryID="+RTHistoryNewsTitle.subCategoryID+" and "+
		 			     	    					"Year="+RTHistoryNewsTitle.date.get(0).year+" and "+
		 			     	    					"Month="+RTHistoryNewsTitle.date.get(0).month+" and "+
		 			     	    					"Day="+RTHistoryNewsTitle.date.get(0).day+" and "+
		 			     	    					"Serials="+RTHistoryNewsTitle.date.get(0).serials.get(0).serials);
	        	
	        	// Relation rows are added only when haveStockIDFlag is exactly 1. Any other value
	        	// leaves the news with no related stocks after the delete above.
	        	if (RTHistoryNewsTitle.date.get(0).serials.get(0).haveStockIDFlag == 1) {
	        		int length = RTHistoryNewsTitle.date.get(0).serials.get(0).StockIDList.length;
	        		
    		    	for (int j = 0; j < length; j++) {
    		    		contentValues.clear();
    		    		contentValues.put("SourceID", RTHistoryNewsTitle.sourceID);
    		   			contentValues.put("MainCategoryID", RTHistoryNewsTitle.mainCategoryID);
    		   			contentValues.put("SubCategoryID", RTHistoryNewsTitle.subCategoryID);
    		   			contentValues.put("Year", RTHistoryNewsTitle.date.get(0).year);
    		   			contentValues.put("Month", RTHistoryNewsTitle.date.get(0).month);
    		   			contentValues.put("Day", RTHistoryNewsTitle.date.get(0).day);
    		   			contentValues.put("Serials", RTHistoryNewsTitle.date.get(0).serials.get(0).serials);
    		   			contentValues.put("StockID", RTHistoryNewsTitle.date.get(0).serials.get(0).StockIDList[j]);
    		   			database.insert("NewsStockRelation", null, contentValues);
    		    	}
	        	}
	        } else {
	        	// A new row gets an empty Content string and IsRead 0. ContentValues binds the
	        	// title as a parameter, so this path needs no quote escaping.
	        	contentValues.clear();
	        	contentValues.put("SourceID", RTHistoryNewsTitle.sourceID);
	        	contentValues.put("MainCategoryID", RTHistoryNewsTitle.mainCategoryID);
	        	contentValues.put("SubCategoryID", RTHistoryNewsTitle.subCategoryID);
	        	contentValues.put("Serials", 0);
	        	contentValues.put("MainSerials", 0);
	        	contentValues.put("SubSerials", RTHistoryNewsTitle.date.get(0).serials.get(0).serials);
	        	contentValues.put("level", RTHistoryNewsTitle.date.get(0).serials.get(0).level);
	        	contentValues.put("haveStockIDFlag", RTHistoryNewsTitle.date.get(0).serials.get(0).haveStockIDFlag);
	        	contentValues.put("CountOfStockIDList", RTHistoryNewsTitle.date.get(0).serials.get(0).countOfStockIDList);
	        	contentValues.put("Year", RTHistoryNewsTitle.date.get(0).year);
	        	contentValues.put("Month", RTHistoryNewsTitle.date.get(0).month);
	        	contentValues.put("Day", RTHistoryNewsTitle.date.get(0).day);
	        	contentValues.put("Time", RTHistoryNewsTitle.date.get(0).serials.get(0).time);
	        	contentValues.put("Title", RTHistoryNewsTitle.date.get(0).serials.get(0).title);
	        	contentValues.put("HasNewsContain", RTHistoryNewsTitle.date.get(0).serials.get(0).hasNewsContain);
	        	contentValues.put("Content", "");
	        	contentValues.put("IsRead", 0);
			    database.insert("News", null, contentValues);
			    
			    // For a news that did not exist this usually matches nothing. It does clear any
			    // relation rows left from an earlier copy with the same key.
			    database.execSQL("delete from NewsStockRelation where "+
		 			     	     "SourceID="+RTHistoryNewsTitle.sourceID+" and "+
		 			     	     "MainCategoryID="+RTHistoryNewsTitle.mainCategoryID+" and "+
		 			     	     "SubCategoryID="+RTHistoryNewsTitle.subCategoryID+" and "+
		 			     	     "Year="+RTHistoryNewsTitle.date.get(0).year+" and "+
		 			     	     "Month="+RTHistoryNewsTitle.date.get(0).month+" and "+
		 			     	     "Day="+RTHistoryNewsTitle.date.get(0).day+" and "+
		 			     	     "Serials="+RTHistoryNewsTitle.date.get(0).serials.get(0).serials);
			    
			    if (RTHistoryNewsTitle.date.get(0).serials.get(0).haveStockIDFlag == 1) {
			    	int length = RTHistoryNewsTitle.date.get(0).serials.get(0).StockIDList.length;
		    		
	    		    for (int j = 0; j < length; j++) {
	    		    	contentValues.clear();
	    		    	contentValues.put("SourceID", RTHistoryNewsTitle.sourceID);
	    		    	contentValues.put("MainCategoryID", RTHistoryNewsTitle.mainCategoryID);
	    		    	contentValues.put("SubCategoryID", RTHistoryNewsTitle.subCategoryID);
	    		    	contentValues.put("Year", RTHistoryNewsTitle.date.get(0).year);
	    		    	contentValues.put("Month", RTHistoryNewsTitle.date.get(0).month);
	    		    	contentValues.put("Day", RTHistoryNewsTitle.date.get(0).day);
	    		    	contentValues.put("Serials", RTHistoryNewsTitle.date.get(0).serials.get(0).serials);
	    		    	contentValues.put("StockID", RTHistoryNewsTitle.date.get(0).serials.get(0).StockIDList[j]);
	    		    	database.insert("NewsStockRelation", null, contentValues);
	    		    }
			    }
	        }

	        database.setTransactionSuccessful();
	    } catch (SQLiteException e) {
	    	e.printStackTrace();
	    } finally {
	    	database.endTransaction();
	    }
	}

	/**
	 * Inserts or updates one live news row, keyed by category, date and SubSerials, and rewrites
	 * its stock relation rows. The existence check runs before the transaction. The insert path
	 * also stores the content and marks the news unread.
	 */
	public void writeNews(NS_WRITE_NEWS news) {
		String sql= "select * from News"
				    +" where MainCategoryID="+news.mainCategoryID
				    +" and SubCategoryID="+news.subCategoryID
				    +" and Year="+news.year
				    +" and Month="+news.month
				    +" and Day="+news.day
				    +" and SubSerials="+news.subSerials;
		
		boolean loaded = false;
	    Cursor cursor = database.rawQuery(sql, null);
	    if(cursor != null) {
	    	if (cursor.getCount() > 0)
	    		loaded = true;

	    	cursor.close();
	    }
		
	    database.beginTransaction();
	    try {
	    	ContentValues contentValues = new ContentValues();
		    if(loaded) {
		    	// Bound arguments are used here, and subSerials goes into the relation table's
		    	// Serials column to match how the rows are inserted below. This delete does not
		    	// filter on SourceID.
		    	database.execSQL("delete from NewsStockRelation where "+
		    					 "MainCategoryID=? and SubCategoryID=? and Year=? and Month=? and Day=? and Serials=?",
		    					 new Object[] {news.mainCategoryID, news.subCategoryID, news.year, news.month, news.day, news.subSerials});
		    	// Content and IsRead are not part of this update, so content already fetched for
		    	// the news and its read flag survive a header refresh.
		    	sql = "UPDATE News SET SourceID="+news.sourceID+","+
		    				   		   "Serials="+news.serials+","+
		    				   		   "MainSerials="+news.mainSerials+","+
		    				   		   "level="+news.level+","+
		    				   		   "haveStockIDFlag="+news.haveStockIDFlag+","+
		    				   		   "CountOfStockIDList="+news.countOfStockIDList+","+
		    				   		   "Time="+news.time+","+
		    				   		   "Title='"+escapeQuote(news.title)+"',"+
		    				   		   "HasNewsContain="+news.hasNewsContain+" where "+
		    				   		   "MainCategoryID="+news.mainCategoryID+" and SubCategoryID="+news.subCategoryID+" and Year="+news.year+" and Month="+news.month+" and Day="+news.day+" and SubSerials="+news.subSerials;         
		    	database.execSQL(sql);
		    	
		    	// With haveStockIDFlag 1 and, for example, StockIDList {2330, 2317}, two relation
		    	// rows are written that share source, category, date and sub serial and differ
		    	// only in StockID.
		    	if (news.haveStockIDFlag == 1) {
		    		int length = news.StockIDList.length; 
		    		
		    		for (int j = 0; j < length; j++) {
		    			contentValues.clear();
		    			contentValues.put("SourceID", news.sourceID);
		    			contentValues.put("MainCategoryID", news.mainCategoryID);
		    			contentValues.put("SubCategoryID", news.subCategoryID);
		    			contentValues.put("Year", news.year);
		    			contentValues.put("Month", news.month);
		    			contentValues.put("Day", news.day);
		    			contentValues.put("Serials", news.subSerials);
		    			contentValues.put("StockID", news.StockIDList[j]);
		    			database.insert("NewsStockRelation", null, contentValues);
		    		}
		    	}
		    } else {
		    	contentValues.clear();
		    	contentValues.put("SourceID", news.sourceID);
		    	contentValues.put("MainCategoryID", news.mainCategoryID);
		    	contentValues.put("SubCategoryID", news.subCategoryID);
		    	contentValues.put("Serials", news.serials);
		    	contentValues.put("MainSerials", news.mainSerials);
		    	contentValues.put("SubSerials", news.subSerials);
		    	contentValues.put("level", news.level);
		    	contentValues.put("haveStockIDFlag", news.haveStockIDFlag);
		    	contentValues.put("CountOfStockIDList", news.countOfStockIDList);
		    	contentValues.put("Year", news.year);
		    	contentValues.put("Month", news.month);
		    	contentValues.put("Day", news.day);
		    	contentValues.put("Time", news.time);
		    	contentValues.put("Title", news.title);
		    	contentValues.put("HasNewsContain", news.hasNewsContain);
		    	contentValues.put("Content", news.content);
		    	contentValues.put("IsRead", 0);
		    	database.insert("News", null, contentValues);
		    	
		    	// Unlike the delete in the update path, this one also filters on SourceID.
		    	sql = "delete from NewsStockRelation where "+
		 			  "SourceID="+news.sourceID+" and "+
		 			  "MainCategoryID="+news.mainCategoryID+" and "+
		 			  "SubCategoryID="+news.subCategoryID+" and "+
		 			  "Year="+news.year+" and "+
		 			  "Month="+news.month+" and "+
		 			  "Day="+news.day+" and "+
		 			  "Serials="+news.subSerials;
		    	database.execSQL(sql);
		    	
		    	if (news.haveStockIDFlag == 1) {
		    		int length = news.StockIDList.length; 
		    		
		    		for (int j = 0; j < length; j++) {
		    			contentValues.clear();
		    			contentValues.put("SourceID", news.sourceID);
		    			contentValues.put("MainCategoryID", news.mainCategoryID);
		    			contentValues.put("SubCategoryID", news.subCategoryID);
		    			contentValues.put("Year", news.year);
		    			contentValues.put("Month", news.month);
		    			contentValues.put("Day", news.day);
		    			contentValues.put("Serials", news.subSerials);
		    			contentValues.put("StockID", news.StockIDList[j]);
		    			database.insert("NewsStockRelation", null, contentValues);
		    		}
		    	}
		    }
		    
		    database.setTransactionSuccessful();
	    } catch (SQLiteException e) {
	    	e.printStackTrace();
	    } finally {
	    	database.endTransaction();
	    }
	}
	
	/**
	 * Makes sure every news listed in a history response has at least a placeholder row in News.
	 * For each date entry and each sub serial in it, a row is looked up by source, category, date
	 * and SubSerials. Missing rows are inserted and existing ones are left as they are. One
	 * transaction covers the whole response.
	 */
	public void writeRTHisNews(NS_API_HIS_NEWS RTHistoryNews) {
		database.beginTransaction();
		try {
			// RTHistoryNews.count bounds the date loop and each date's own count bounds the inner
			// loop, so both lists must hold at least that many entries.
			for(int i = 0; i < RTHistoryNews.count; i++) {
				int subNewsCount = RTHistoryNews.data.get(i).count;
				
				short year = RTHistoryNews.data.get(i).year;
				short month = RTHistoryNews.data.get(i).month;
				short day = RTHistoryNews.data.get(i).day;
				
				for(int j = 0; j < subNewsCount; j++) {
					short subSerials = RTHistoryNews.data.get(i).returnNews.get(j).subSerials;
					
					String sql = "SELECT * FROM News where SourceID="+RTHistoryNews.sourceID+" and MainCategoryID="+RTHistoryNews.mainID+" and SubCategoryID="+RTHistoryNews.subID+" and Year="+year+" and Month="+month+" and Day="+day+" and SubSerials="+subSerials;
					
					boolean existNews = false;
				    Cursor cursor = database.rawQuery(sql, null);
				    if(cursor != null) {
				    	if (cursor.getCount() > 0)
				    		existNews = true;

				    	cursor.close();
				    }
				    
				    // An existing row keeps its title and content; only absent news get a
				    // placeholder.
				    if(existNews == false) {
				    	// No News in DB, add news to database(CountOfStockIDList=0, HasNewsContain=1)
				    	sql = String.format(Locale.TAIWAN, 
				    			"INSERT INTO News(SourceID, MainCategoryID, SubCategoryID, Serials, MainSerials, SubSerials, level, haveStockIDFlag, CountOfStockIDList, Year, Month, Day, Time, Title, HasNewsContain, Content, IsRead) "
				    					+" VALUES(%d, %d, %d, 0, 0, %d, 0, 0, 0, %d, %d, %d, 0, '', 1, '', 0) ",
				    					RTHistoryNews.sourceID, RTHistoryNews.mainID, RTHistoryNews.subID, subSerials, year, month, day);
				    	database.execSQL(sql);
				    }
				}
			}

			database.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}
	
	/**
	 * Saves fetched body text into every news table that may hold the same news, matched by
	 * Serials and the latest login date. Single quotes are doubled first because the text is
	 * spliced into quoted SQL literals. All four updates commit or roll back together.
	 */
	public void writeNewsContent(NS_GET_NEWS_CONTENT newsContent, NS_GET_NEWS_LATEST_LOGIN_DATE latestLoginDate) {
		String db_content = newsContent.content.replace("'", "''");

		database.beginTransaction();
		try {
			// Only the News update also writes IsContentWebLink, because the other three tables
			// have no such column.
			database.execSQL("UPDATE News SET Content='"+db_content+"' ,IsContentWebLink="+newsContent.IsContentWebLink+" WHERE Serials="+newsContent.serials+" and Year="+latestLoginDate.year+" and Month="+latestLoginDate.month+" and Day="+latestLoginDate.day);
			database.execSQL("UPDATE HistoryNews SET Content='"+db_content+"' WHERE Serials="+newsContent.serials+" and Year="+latestLoginDate.year+" and Month="+latestLoginDate.month+" and Day="+latestLoginDate.day);
			database.execSQL("UPDATE SearchNews SET Content='"+db_content+"' WHERE Serials="+newsContent.serials+" and Year="+latestLoginDate.year+" and Month="+latestLoginDate.month+" and Day="+latestLoginDate.day);
			// A warning that receives its content is marked read in the same statement.
			database.execSQL("UPDATE WarnNews SET Content='"+db_content+"', IsRead = 1" + " WHERE Serials="+newsContent.serials+" and Year="+latestLoginDate.year+" and Month="+latestLoginDate.month+" and Day="+latestLoginDate.day);

			database.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Keeps a single NewsDate row: the old row is deleted and the new source and date are inserted
	 * in the same transaction. This is the one-row shape that readDate and requestLatestLoginDate
	 * require.
	 */
	public void writeNewsDate(NS_WRITE_NEWS_DATE newsDate) {
	    database.beginTransaction();
	    try {
	    	database.execSQL("delete from NewsDate");

	    	ContentValues contentValues = new ContentValues();
	    	contentValues.put("SourceID", newsDate.sourceID);
	    	contentValues.put("Year", newsDate.year);
	    	contentValues.put("Month", newsDate.month);
	    	contentValues.put("Day", newsDate.day);
		    database.insert("NewsDate", null, contentValues);

		    database.setTransactionSuccessful();
	    } catch (SQLiteException e) {
	    	e.printStackTrace();
	    } finally {
	    	database.endTransaction();
	    }
	}

	/**
	 * Adds a news to HistoryNews, keyed by Year, Month, Day and Serials. An existing row with that
	 * key is deleted and reinserted with the new fields, which resets IsRead to 0, and its stock
	 * relation rows are cleared. Relation rows are then inserted when haveStockIDFlag is 1.
	 */
	public void writeHistoryNews(NS_WRITE_NEWS news) {
		KernelLog.d(tag, "writeHistoryNews, Serials="+news.serials+",MainCategoryID="+news.mainCategoryID+",subCategoryID="+news.subCategoryID);

		String sql = "select * from HistoryNews"
					+ " where Year="+news.year
					+ " and Month="+news.month
					+ " and Day="+news.day
					+ " and Serials="+news.serials;

		boolean loaded = false;
	    Cursor cursor = database.rawQuery(sql, null);
	    if(cursor != null) {
	    	if (cursor.getCount() > 0)
	    		loaded = true;

	    	cursor.close();
	    }
	    
	    // The values are built before the transaction so one set serves both the replace path and
	    // the fresh-insert path.
	    ContentValues contentValues = new ContentValues();
	    contentValues.put("SourceID", news.sourceID);
	    contentValues.put("MainCategoryID", news.mainCategoryID);
	    contentValues.put("SubCategoryID", news.subCategoryID);
	    contentValues.put("Serials", news.serials);
	    contentValues.put("MainSerials", news.mainSerials);
	    contentValues.put("SubSerials", news.subSerials);
	    contentValues.put("level", news.level);
	    contentValues.put("haveStockIDFlag", news.haveStockIDFlag);
	    contentValues.put("CountOfStockIDList", news.countOfStockIDList);
	    contentValues.put("Year", news.year);
	    contentValues.put("Month", news.month);
	    contentValues.put("Day", news.day);
	    contentValues.put("Time", news.time);
	    contentValues.put("Title", news.title);
	    contentValues.put("HasNewsContain", news.hasNewsContain);
	    contentValues.put("Content", news.content);
	    contentValues.put("IsRead", 0);
	    
	    database.beginTransaction();
	    try {
	    	if(loaded) {
	    		database.execSQL("delete from HistoryNews where Year=? and Month=? and Day=? and Serials=?", new Object[] {news.year, news.month, news.day, news.serials});
	    		database.insert("HistoryNews", null, contentValues);
	    		
	    		// HistoryStockRelation is cleared only when the news already existed. On a fresh
	    		// insert, old relation rows with the same key stay, and a duplicate is rejected by
	    		// that table's primary key: insert then returns -1 without failing the
	    		// transaction.
	    		database.execSQL("delete from HistoryStockRelation where Year="+news.year+" and Month="+news.month+" and Day="+news.day+" and Serials="+news.serials);
	    	} else {
	    		database.insert("HistoryNews", null, contentValues);
	    	}

	    	// Relation table need to be replaced
	    	if (news.haveStockIDFlag == 1) {
	    		int length = news.StockIDList.length; 
	    		ContentValues contentValues1 = new ContentValues();
	    		// contentValues1 is reused without clearing because every key is overwritten on
	    		// each pass; only StockID differs between the rows.
	    		for (int j = 0; j < length; j++) {
	    			contentValues1.put("Serials", news.serials);
	    			contentValues1.put("StockID", news.StockIDList[j]);
	    			contentValues1.put("Year", news.year);
	    			contentValues1.put("Month", news.month);
	    			contentValues1.put("Day", news.day);
	    			database.insert("HistoryStockRelation", null, contentValues1);
	    		}
	    	}
	    	
	    	database.setTransactionSuccessful();
	    } catch (SQLiteException e) {
	    	e.printStackTrace();
	    } finally {
	    	database.endTransaction();
	    }
	}

	/**
	 * Changes only the title of a history news that already exists, matched by date and Serials.
	 * When no row matches, nothing is written and no row is created.
	 */
	public void writeHistoryNewsTitle(NS_WRITE_NEWS news) {
		KernelLog.d(tag, "writeHistoryNewsTitle, Serials="+news.serials+",MainCategoryID="+news.mainCategoryID+",subCategoryID="+news.subCategoryID);

		String sql = "select * from HistoryNews"
					+ " where Year="+news.year
					+ " and Month="+news.month
					+ " and Day="+news.day
					+ " and Serials="+news.serials;

		boolean loaded = false;
		Cursor cursor = database.rawQuery(sql, null);
		if(cursor != null) {
			if (cursor.getCount() > 0)
				loaded = true;

			cursor.close();
		}

		if(loaded) {
			database.beginTransaction();
			try {
				sql = "UPDATE HistoryNews SET Title='"+escapeQuote(news.title)+"' where Year="+news.year+" and Month="+news.month+" and Day="+news.day+" and Serials="+news.serials;
				database.execSQL(sql);
				
				database.setTransactionSuccessful();
			} catch (SQLiteException e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
			}
		}
	}
	
	/**
	 * Stores history body text by date and Serials, without a transaction of its own. Single
	 * quotes are doubled because the text goes into a quoted literal. A missing row is not an
	 * error; the update simply changes nothing.
	 */
	public void writeHistoryNewsContent(short year, short month, short  day, int serials, String content) {
		String db_content = content.replace("'", "''");
		
		database.execSQL("UPDATE HistoryNews SET Content='"+db_content+"' WHERE Year="+year+" and Month="+month+" and Day="+day+" and Serials="+serials);
	}
	
	/**
	 * Adds or overwrites a search result in SearchNews, whose primary key is Serials. When
	 * haveStockIDFlag is 1 and NewsStockRelation has no row for that serial, one relation row per
	 * stock ID is inserted, carrying only Serials and StockID.
	 */
	public void writeSearchNews(NS_WRITE_NEWS news) {
		KernelLog.d(tag, "writeSearchNews, Serials="+news.serials+",MainCategoryID="+news.mainCategoryID+",subCategoryID="+news.subCategoryID);

		// The IN list holds a single value, so this matches rows whose Serials equals
		// news.serials.
		String sql = "select * from SearchNews where Serials in ("+news.serials+")";

		boolean loaded = false;
	    Cursor cursor = database.rawQuery(sql, null);
	    if(cursor != null) {
	    	if (cursor.getCount() > 0)
	    		loaded = true;

	    	cursor.close();
	    }
	    
	    ContentValues contentValues = new ContentValues();
	    contentValues.put("SourceID", news.sourceID);
	    contentValues.put("MainCategoryID", news.mainCategoryID);
	    contentValues.put("SubCategoryID", news.subCategoryID);
	    contentValues.put("Serials", news.serials);
	    contentValues.put("MainSerials", news.mainSerials);
	    contentValues.put("SubSerials", news.subSerials);
	    contentValues.put("level", news.level);
	    contentValues.put("haveStockIDFlag", news.haveStockIDFlag);
	    contentValues.put("CountOfStockIDList", news.countOfStockIDList);
	    contentValues.put("Year", news.year);
	    contentValues.put("Month", news.month);
	    contentValues.put("Day", news.day);
	    contentValues.put("Time", news.time);
	    contentValues.put("Title", news.title);
	    contentValues.put("HasNewsContain", news.hasNewsContain);
	    contentValues.put("Content", news.content);
	    contentValues.put("IsRead", 0);

	    database.beginTransaction();
	    try {
	    	if(loaded) {
	    		// replace removes the row that conflicts on Serials and inserts the new values,
	    		// which resets IsRead to 0.
	    		database.replace("SearchNews", null, contentValues);
	    	} else {
	    		database.insert("SearchNews", null, contentValues);
	    	}
	    	
	    	if (news.haveStockIDFlag == 1) {
	    		
	    		sql = "select * from NewsStockRelation where Serials in ("+news.serials+")";
	    		
	    		boolean loaded2 = false;
	    	    Cursor cursor2 = database.rawQuery(sql, null);
	    	    if(cursor2 != null) {
	    	    	if (cursor2.getCount() > 0)
	    	    		loaded2 = true;

	    	        cursor2.close();
	    	    }
	    	    
	    	    // Relation rows are added only when none exist for the serial. An existing set is
	    	    // kept even if the new stock list differs from it.
	    	    if (loaded2 == false) {
		    		int length = news.StockIDList.length; 
		    		ContentValues contentValues1 = new ContentValues();
		    		for (int j = 0; j < length; j++) {
		    			contentValues1.put("Serials", news.serials);
		    			contentValues1.put("StockID", news.StockIDList[j]);
		    			database.insert("NewsStockRelation", null, contentValues1);
		    		}
	    	    }
	    	}

	    	database.setTransactionSuccessful();
	    } catch (SQLiteException e) {
	    	e.printStackTrace();
	    } finally {
	    	database.endTransaction();
	    }
	}

	/**
	 * Stores search body text by Serials only, outside any transaction. Quotes are doubled for the
	 * literal.
	 */
	public void writeSearchNewsContent(NS_GET_NEWS_CONTENT newsContent) {
		String db_content = newsContent.content.replace("'", "''");
		
		database.execSQL("UPDATE SearchNews SET Content='"+db_content+"' WHERE Serials="+newsContent.serials);
	}
	
	/**
	 * Replaces the whole category mapping. All live, history, search and favorite news and their
	 * relation rows are dropped, warnings dated before today are trimmed, and both mapping tables
	 * are rebuilt from data. Everything runs in one transaction, so a failure keeps the old
	 * mapping and the old news.
	 */
	public void writeNewsMappingTable(NS_WRITE_NEWS_MAPPING_LIST data) {
	    database.beginTransaction();
	    try {
	    	database.execSQL("delete from News");
	    	database.execSQL("delete from NewsStockRelation");
			database.execSQL("delete from HistoryStockRelation");
	    	database.execSQL("delete from HistoryNews");
			database.execSQL("delete from SearchNews");
			database.execSQL("delete from FavoNews");
	    	
			Calendar calendar = Calendar.getInstance();
	        // Builds today's date as a yyyymmdd integer; Calendar.MONTH counts from 0, hence the
	        // +1. On 5 March 2015 this gives 2015*10000 + 3*100 + 5 = 20150305, so warnings packed
	        // as 20150304 or earlier are deleted.
	        int integerDate = calendar.get(Calendar.YEAR)*10000 + (calendar.get(Calendar.MONTH)+1)*100 + calendar.get(Calendar.DATE);
			String deleteString = String.format(Locale.CHINESE, "DELETE FROM WarnNews WHERE Year*10000+Month*100+Day < %d", integerDate);
			database.execSQL(deleteString);
	    	
	    	database.execSQL("delete from NewsMappingTable");
		    database.execSQL("delete from UserCategoryMappingTable");

		    // categoryCount is a byte, so the loop covers at most 127 entries. Each array in data
		    // must have at least categoryCount elements.
		    byte length = data.categoryCount;
		    ContentValues contentValues = new ContentValues();
		    for (int i = 0; i < length; i++) {
		    	
		    	contentValues.clear();
		    	contentValues.put("SourceID", data.sourceID[i]);
		    	contentValues.put("MainCategoryID", data.mainCategoryID[i]);
		    	contentValues.put("SubCategoryID", data.subCategoryID[i]);
		    	contentValues.put("PDAMainCategoryID", data.PDAMainCategory[i]);
		    	contentValues.put("PDASubCategoryID", data.PDASubCategory[i]);
		    	contentValues.put("Name", data.name[i]);
		    	contentValues.put("Parameter", data.parameter[i]);
		    	// Counts start at 0 and are filled in later by writeNewsCount or
		    	// writePreloadNewsCount.
		    	contentValues.put("newsCount", 0);
		    	database.insert("NewsMappingTable", null, contentValues);
		    	
		    	// Only entries with a non-empty parameter are copied to UserCategoryMappingTable.
		    	// parameter must not be null, because isEmpty is called on it.
		    	if (data.parameter[i].isEmpty() == false) {
		    		contentValues.clear();
			    	contentValues.put("PDAMainCategoryID", data.PDAMainCategory[i]);
			    	contentValues.put("Name", data.name[i]);
			    	contentValues.put("Parameter", data.parameter[i]);
					// UserCategoryMappingTable is keyed by PDAMainCategoryID. A second entry with
					// the same device main category makes insert return -1, so only the first one
					// is kept.
					database.insert("UserCategoryMappingTable", null, contentValues);
		    	}
		    	
		    }

		    database.setTransactionSuccessful();
	    } catch (SQLiteException e) {
	    	e.printStackTrace();
	    } finally {
	    	database.endTransaction();
	    }
	}

	/**
	 * Updates NewsCount for each count item, matched by source, category and sub category. A count
	 * of -1 skips the item. A count of 0 with formatOfNewsCount 0 adds one to the stored count.
	 * Any other combination stores the given count. Example: with 5 stored, item (0, 0) gives 6,
	 * item (12, 0) gives 12, and item (-1, any) leaves 5.
	 */
	public void writeNewsCount(NS_WRITE_NEWS_COUNT newsCount) {
	    database.beginTransaction();
	    int length = newsCount.countItem.length;
	    try {
	    	for(int i = 0; i < length; i++) {
	    		if(newsCount.countItem[i].newsCount != -1) {
	    			if((newsCount.countItem[i].newsCount == 0) && (newsCount.countItem[i].formatOfNewsCount == 0)) {
	    				database.execSQL("UPDATE NewsMappingTable SET NewsCount = NewsCount + 1"+" WHERE MainCategoryID="+newsCount.countItem[i].categoryID+" AND SubCategoryID="+newsCount.countItem[i].subCategoryID+" AND SourceID = "+newsCount.countItem[i].sourceID);
	    			} else {
	    				database.execSQL("UPDATE NewsMappingTable SET NewsCount="+newsCount.countItem[i].newsCount+" WHERE MainCategoryID="+newsCount.countItem[i].categoryID+" AND SubCategoryID="+newsCount.countItem[i].subCategoryID+" AND SourceID = "+newsCount.countItem[i].sourceID);
	    			}
	    		}
	    	}

	    	database.setTransactionSuccessful();
	    } catch (SQLiteException e) {
	    	e.printStackTrace();
	    } finally {
	    	database.endTransaction();
	    }
	}

	/**
	 * Inserts one row into the Test table. Its ID column autoincrements, so repeated calls add
	 * rows rather than replacing one.
	 */
	public void writeTest(NS_WRITE_TEST data) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("S1", data.s1);
		contentValues.put("S2", data.s2);
		contentValues.put("S3", data.s3);
		contentValues.put("S4", data.s4);
		contentValues.put("S5", data.s5);
		
	    database.beginTransaction();
	    try {
		    database.insert("Test", null, contentValues);
		    
		    database.setTransactionSuccessful();
	    } catch (SQLiteException e) {
	    	e.printStackTrace();
	    } finally {
	    	database.endTransaction();
	    }
	}
	
	/**
	 * Fills data with every NewsMappingTable row, reading columns by position: source, main, sub,
	 * device main, device sub, name and parameter. When the table is empty, the arrays and
	 * categoryCount in data are not touched.
	 */
	public void readMappingTable(NS_WRITE_NEWS_MAPPING_LIST data) {
		String sql= "select * from NewsMappingTable";
	    Cursor cursor = database.rawQuery(sql, null);
		if(cursor != null) {
			// The row count is narrowed to a byte, and that value sizes the arrays and becomes
			// categoryCount.
			byte rows = (byte) cursor.getCount();
			if(rows != 0) {
				data.sourceID = new byte[rows];
				data.mainCategoryID = new byte[rows];
				data.subCategoryID = new byte[rows];
				data.PDAMainCategory = new byte[rows];
				data.PDASubCategory = new byte[rows];
				data.name = new String[rows];
				data.parameter = new String[rows];
				data.categoryCount = rows;
				
				cursor.moveToFirst();
				for (int i = 0; i < rows; i++) {
					data.sourceID[i] = (byte)cursor.getShort(0);
					data.mainCategoryID[i] = (byte)cursor.getShort(1);
					data.subCategoryID[i] = (byte)cursor.getShort(2);
					data.PDAMainCategory[i] = (byte)cursor.getShort(3);
					data.PDASubCategory[i] = (byte)cursor.getShort(4);
					data.name[i] = cursor.getString(5);
					data.parameter[i] = cursor.getString(6);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
	}
	
	/**
	 * Returns the stored mapping table code and category code as {mapping, category}, read from
	 * the first status row. With no status row, both entries stay 0.
	 */
	public int[] readVersionCode() {
		int[] codeArray = new int[2];
		
		String query = "select * from NewsCategoryUpdateStatus";
	    Cursor cursor = database.rawQuery(query, null);
	    if(cursor != null) {
	        if (cursor.getCount() > 0) {
	            cursor.moveToFirst();
	            codeArray[0] = cursor.getInt(0);
	            codeArray[1] = cursor.getInt(1);
	        }

	        cursor.close();
	    }
	    
	    return codeArray;
	}

	/**
	 * Lists the sub categories under one device main category, skipping rows whose device sub ID
	 * is not above 0. Column 7 is NewsCount, so each element carries the count last written by
	 * writeNewsCount. The list is empty, not null, when nothing matches.
	 */
	public ArrayList<NS_API_GET_CATEGORY_ELEMENTS> readDeviceMainCategoryElements(byte mainCategoryID) {
		ArrayList<NS_API_GET_CATEGORY_ELEMENTS> categoryList = new ArrayList<NS_API_GET_CATEGORY_ELEMENTS>();
		
	    String sql= "select * from NewsMappingTable where PDAMainCategoryID ="+mainCategoryID+" and PDASubCategoryID>0";
	    Cursor cursor = database.rawQuery(sql, null);
	    if(cursor != null) {
	        int rows = cursor.getCount();
	        if (rows != 0) {
	            cursor.moveToFirst();
	            for (int i = 0; i < rows; i++) {
	            	NS_API_GET_CATEGORY_ELEMENTS categoryItem = new NS_API_GET_CATEGORY_ELEMENTS();
	            	categoryItem.sourceID = (byte)cursor.getShort(0);
	            	categoryItem.mainCategoryID = (byte)cursor.getShort(1);
	            	categoryItem.subCategoryID = (byte)cursor.getShort(2);
	            	categoryItem.PDAmain = (byte)cursor.getShort(3);
	            	categoryItem.PDAsub = (byte)cursor.getShort(4);
	            	categoryItem.name = cursor.getString(5);
	            	categoryItem.count = cursor.getShort(7);
	            	categoryList.add(categoryItem);
	            	cursor.moveToNext();
	            }
	        }

	        cursor.close();
	    }
	    
	    return categoryList;
	}

	/**
	 * Returns {Year, Month, Day} of the NewsDate row, each narrowed to a byte. With zero rows or
	 * more than one row, all three values stay 0.
	 */
	public byte[] readDate() {
		byte[] date = new byte[3];
		
	    String sql= "select * from NewsDate";
	    Cursor cursor = database.rawQuery(sql, null);
	    if(cursor != null) {
	    	int rows = cursor.getCount();

	    	if (rows == 1) {	// allow one row
	    		cursor.moveToFirst();
	    		date[0] = (byte) cursor.getShort(1);
	    		date[1] = (byte) cursor.getShort(2);
	    		date[2] = (byte) cursor.getShort(3);
	    	}

	    	cursor.close();
	    }
	    
	    return date;
	}
	
	/**
	 * Fills apiNews with the newest News row of its main and sub category, ordered by Time and
	 * then Serials. When the category has no news, the object is left as given.
	 */
	public void readLeasterNews(NS_API_NEWS_DATA apiNews) {
		String sql = "select * from News"
		    		   +" where (MainCategoryID="+apiNews.mainCategoryID
		    		   +" and SubCategoryID="+apiNews.subCategoryID+")"
		    		   +" order by Time desc, Serials desc";
	    Cursor cursor = database.rawQuery(sql, null);
	    if(cursor != null) {
	        if(cursor.getCount() > 0) {
	            cursor.moveToFirst();

	            apiNews.sourceID = (byte)cursor.getShort(0);
	            apiNews.mainCategoryID = (byte)cursor.getShort(1);
            	apiNews.subCategoryID = (byte)cursor.getShort(2);
            	apiNews.serials = cursor.getShort(3);
            	apiNews.mainSerials = cursor.getShort(4);
            	apiNews.subSerials = cursor.getShort(5);
            	apiNews.level = cursor.getShort(6);
            	apiNews.haveStockIDFlag = cursor.getShort(7);
            	apiNews.countOfStockIDList = cursor.getShort(8);
            	apiNews.year = cursor.getShort(9);
            	apiNews.month = cursor.getShort(10);
            	apiNews.day = cursor.getShort(11);
            	apiNews.time = cursor.getShort(12);
            	apiNews.title = cursor.getString(13);
            	apiNews.hasNewsContain = (byte)cursor.getShort(14);
            	apiNews.content = cursor.getString(15);
            	apiNews.IsContentWebLink = cursor.getShort(16);
            	apiNews.isRead = (byte)cursor.getShort(17);
	        }

	        cursor.close();
	    }
	}

	/**
	 * Builds one info entry per mapping row under the device main category that has a positive
	 * device sub ID. Returns an empty array when none match, and null only when the query yields
	 * no cursor.
	 */
	public NS_GET_NEWS_CATEGORY_INFO[] readCategoryCount(byte mainCategoryID) {
	    String sql= "select * from NewsMappingTable where PDAMainCategoryID ="+mainCategoryID+" and PDASubCategoryID>0";
	    Cursor cursor = database.rawQuery(sql, null);
	    if(cursor != null) {
	        int rows = cursor.getCount();
	        if (rows > 0) {
	            NS_GET_NEWS_CATEGORY_INFO[] newsCategory = new NS_GET_NEWS_CATEGORY_INFO[rows];
	            cursor.moveToFirst();
	            for(int i = 0; i < rows; i++) {
	            	newsCategory[i] = new NS_GET_NEWS_CATEGORY_INFO();
	            	
	            	newsCategory[i].sourceID = (byte)cursor.getShort(0);
	            	// The device main ID is taken from the argument rather than the row; the WHERE
	            	// clause guarantees they are equal.
	            	newsCategory[i].PDAMainCategory = mainCategoryID;
	            	newsCategory[i].PDASubCategory = (byte)cursor.getShort(4);
	            	newsCategory[i].name = cursor.getString(5);
	            	newsCategory[i].newsCount = cursor.getShort(7);
	            	cursor.moveToNext();
	            }
	            cursor.close();
	            return newsCategory;
	        } else {
	        	cursor.close();
	        	return new NS_GET_NEWS_CATEGORY_INFO[0];
	        }
	    }
	    
	    return null;
	}
	
	/**
	 * Copies the stored login date into latestLoginDate when exactly one NewsDate row exists.
	 * Otherwise the object is left unchanged.
	 */
	public void requestLatestLoginDate(NS_GET_NEWS_LATEST_LOGIN_DATE latestLoginDate) {
		String sql= "select * from NewsDate";
		Cursor cursor = database.rawQuery(sql, null);
		if(cursor != null) {
			int rows = cursor.getCount();
			if(rows == 1) {
				cursor.moveToFirst();
				latestLoginDate.sourceID = (byte) cursor.getShort(0);
				// The stored Year is treated as years after 2000, so a stored 15 becomes 2015.
				// Month and day are copied as they are.
				latestLoginDate.year = (short)(cursor.getShort(1) + 2000);
				latestLoginDate.month = (byte) cursor.getShort(2);
				latestLoginDate.day = (byte) cursor.getShort(3);
			}
			cursor.close();
		}
	}
	
	// Get request devicemain's all sub category news
	public ArrayList<NS_API_NEWS_DATA> requestDBNews(byte devicemain) {
	    // Returns every News row of all sub categories mapped to one device main category, newest
	    // first by Time and then Serials. The mapping IDs are gathered first, then one query ORs a
	    // condition for each pair. Returns null when the device main category has no mapping rows
	    // or those categories hold no news.
	    String sql= "select * from NewsMappingTable where PDAMainCategoryID ="+devicemain;
	    Cursor cursor = database.rawQuery(sql, null);
	    if(cursor != null) {
	        if (cursor.getCount() != 0) {
	            int rows = cursor.getCount();
	            byte[] mainCategoryID = new byte[rows];
	            byte[] subCategoryID = new byte[rows];
	            cursor.moveToFirst();
	            for (int i = 0; i < rows; i++) {
	                mainCategoryID[i] = (byte) cursor.getShort(1);
	                subCategoryID[i] = (byte) cursor.getShort(2);
	                cursor.moveToNext();
	            }
	            cursor.close();
	            
	            // With one mapping pair the query has a single condition. With the pairs (1,2) and
	            // (1,3) it becomes (MainCategoryID=1 and SubCategoryID=2) or (MainCategoryID=1 and
	            // SubCategoryID=3), followed by the ordering.
	            if (rows == 1) {
	            	sql= "select * from News where (MainCategoryID="+mainCategoryID[0]+" and SubCategoryID="+subCategoryID[0]+") order by Time desc, Serials desc";
	            	cursor = database.rawQuery(sql, null);
	            } else if (rows > 1) {
	            	sql = "select * from News where (MainCategoryID="+mainCategoryID[0]+" and SubCategoryID="+subCategoryID[0]+") ";
		    		
		    		for (int i = 1; i < rows; i++) {
		    			sql = sql + "or (MainCategoryID="+mainCategoryID[i]+" and SubCategoryID="+subCategoryID[i]+") ";
		    		}
		    			
		    		sql = sql + "order by Time desc, Serials desc";
		    		cursor = database.rawQuery(sql, null);
	            }
	            
	            // The mapping cursor was closed above, and rows is at least 1 here, so this cursor
	            // is always the result of the News query.
	            if(cursor != null) {
	                rows = cursor.getCount();
	                if (rows > 0) {
	                	ArrayList<NS_API_NEWS_DATA> news = new ArrayList<NS_API_NEWS_DATA>();
	                	cursor.moveToFirst();
	                	for(int j = 0; j < rows; j++) {         
	        	            NS_API_NEWS_DATA apiNews = new NS_API_NEWS_DATA();
	        	            
			            	apiNews.sourceID = (byte)cursor.getShort(0);
			            	apiNews.mainCategoryID = (byte)cursor.getShort(1);
			            	apiNews.subCategoryID = (byte)cursor.getShort(2);
			            	apiNews.serials = cursor.getShort(3);
			            	apiNews.mainSerials = cursor.getShort(4);
			            	apiNews.subSerials = cursor.getShort(5);
			            	apiNews.level = cursor.getShort(6);
			            	apiNews.haveStockIDFlag = cursor.getShort(7);
			            	apiNews.countOfStockIDList = cursor.getShort(8);
			            	apiNews.year = cursor.getShort(9);
			            	apiNews.month = cursor.getShort(10);
			            	apiNews.day = cursor.getShort(11);
			            	apiNews.time = cursor.getShort(12);
			            	apiNews.title = cursor.getString(13);
			            	apiNews.hasNewsContain = (byte)cursor.getShort(14);
			            	apiNews.content = cursor.getString(15);
			            	apiNews.IsContentWebLink = cursor.getShort(16);
			            	apiNews.isRead = (byte)cursor.getShort(17);
			            	
			            	news.add(apiNews);
			            	cursor.moveToNext();
	                	}
	                	cursor.close();
	                	
	                	return news;
	                }
	                cursor.close();
	            }
	            // Reached when the news query found no rows.
	            return null;
	        }
	        cursor.close();
	    }
	    
	    return null;
	}
	
	// Get news of one device main/sub category
	public ArrayList<NS_API_NEWS_DATA> requestDBNews(byte devicemain, byte devicesub) {
	    // Returns the News rows of the category mapped to one device main and sub pair, ordered
	    // newest date first and then by SubSerials. Returns null when there is no mapping row or
	    // no news.
	    String sql= "select * from NewsMappingTable where PDAMainCategoryID ="+devicemain+" and PDASubCategoryID="+devicesub;
	    Cursor cursor = database.rawQuery(sql, null);
	    if(cursor != null) {
	        if ((cursor.getCount() != 0)) {
	        	byte mainCategoryID=0, subCategoryID=0;
	        	// NewsMappingTable declares the device main and sub pair UNIQUE, so at most one
	        	// row can match, and the IDs are read from it.
	        	if (cursor.getCount() == 1) {
	        		cursor.moveToFirst();
	        		mainCategoryID = (byte) cursor.getShort(1);
	        		subCategoryID = (byte) cursor.getShort(2);
	        	}
	        	cursor.close();
	        	
	        	sql= "select * from News where MainCategoryID="+mainCategoryID+" and SubCategoryID="+subCategoryID+" order by Year desc, Month desc, Day desc, SubSerials desc";
	        	cursor = database.rawQuery(sql, null);
	            if(cursor != null) {
	                int rows = cursor.getCount();
	                if (rows > 0) {
	                	ArrayList<NS_API_NEWS_DATA> news = new ArrayList<NS_API_NEWS_DATA>();
	                	cursor.moveToFirst();
	                	for(int j = 0; j < rows; j++) {         
	            	        NS_API_NEWS_DATA apiNews = new NS_API_NEWS_DATA();
	            			
			            	apiNews.sourceID = (byte)cursor.getShort(0);
			            	apiNews.mainCategoryID = (byte)cursor.getShort(1);
			            	apiNews.subCategoryID = (byte)cursor.getShort(2);
			            	apiNews.serials = cursor.getShort(3);
			            	apiNews.mainSerials = cursor.getShort(4);
			            	apiNews.subSerials = cursor.getShort(5);
			            	apiNews.level = cursor.getShort(6);
			            	apiNews.haveStockIDFlag = cursor.getShort(7);
			            	apiNews.countOfStockIDList = cursor.getShort(8);
			            	apiNews.year = cursor.getShort(9);
			            	apiNews.month = cursor.getShort(10);
			            	apiNews.day = cursor.getShort(11);
			            	apiNews.time = cursor.getShort(12);
			            	apiNews.title = cursor.getString(13);
			            	apiNews.hasNewsContain = (byte)cursor.getShort(14);
			            	apiNews.content = cursor.getString(15);
			            	apiNews.IsContentWebLink = cursor.getShort(16);
			            	apiNews.isRead = (byte)cursor.getShort(17);
	            			
	            			news.add(apiNews);
	            			cursor.moveToNext();
	                	}
	                	cursor.close();
	                	
	                	return news;
	                }
	                cursor.close();
	            }
	        } else {
	        	cursor.close();
	        }
	    }
	    
	    return null;
	}
	
	// Get request History group search by year/month/day
	public NS_API_HIS_NEWS requestDBNews(byte sourceID, byte mainID, byte subID, NS_GET_NEWS_LATEST_LOGIN_DATE latestLoginDate) {
		// Groups the stored news of one source and category by date, skipping news dated on the
		// latest login date. Rows come newest date first. Each change of date starts a new date
		// entry and raises apiNews.count by one, and each row is appended to the current entry.
		// Example: rows dated 3/20, 3/20 and 3/19 give two entries holding two news and one news,
		// with count 2.
		NS_API_HIS_NEWS apiNews = new NS_API_HIS_NEWS();
		apiNews.count = 0;
		apiNews.sourceID = sourceID;
		apiNews.mainID = mainID;
		apiNews.subID = subID;
		
    	String sql = "select * from News where SourceID="+sourceID+" and MainCategoryID="+mainID+" and SubCategoryID="+subID+" order by Year desc, Month desc, Day desc, Time desc, SubSerials desc";
    	Cursor cursor = database.rawQuery(sql, null);
        if(cursor != null) {
            int rows = cursor.getCount();
            if (rows> 0) {
                NS_API_NEWS_DATA items = new NS_API_NEWS_DATA();
                cursor.moveToFirst();
                short year = -1, month = -1, day = -1;
                NS_API_HIS_DATE apiHisDate = null;
                for (int j = 0; j < rows; j++) {
                	//Attention! the news the same as today date can't offer back to client program
                	short td_year = cursor.getShort(9);
                	short td_month = cursor.getShort(10);
                	short td_day = cursor.getShort(11);
                	// The stored month and day are narrowed to bytes before the comparison so they
                	// match the byte fields of latestLoginDate.
                	if ((latestLoginDate.year == td_year) && (latestLoginDate.month == (byte) td_month) && (latestLoginDate.day == (byte) td_day)) {
                		cursor.moveToNext();
                		continue;
                	}

                	// The date list is allocated only when a row passes the filter. If every row
                	// is skipped or none exists, apiNews.data keeps whatever the new object
                	// started with and count stays 0.
                	if (apiNews.data == null){
                		apiNews.data = new ArrayList<NS_API_HIS_DATE>();
                	}
                	
                	// year, month and day start at -1 so that the first kept row opens a new
                	// entry, and apiHisDate is set before it is used below.
                	if (!((year == td_year) && (month == td_month) && (day == td_day))) {
                		year = cursor.getShort(9);
                		month = cursor.getShort(10);
                		day = cursor.getShort(11);
                		
                		apiHisDate = new NS_API_HIS_DATE();
                		apiHisDate.returnNews = new ArrayList<NS_API_NEWS_DATA>();
                		apiHisDate.year = year;
                		apiHisDate.month = month;
                		apiHisDate.day = day;
                		apiNews.data.add(apiHisDate);
                		apiNews.count ++;
                	}

                	items = new NS_API_NEWS_DATA();
                	
	            	items.sourceID = (byte)cursor.getShort(0);
	            	items.mainCategoryID = (byte)cursor.getShort(1);
	            	items.subCategoryID = (byte)cursor.getShort(2);
	            	// Serials and MainSerials are read with getInt here, while the other readers
	            	// in this class use getShort.
	            	items.serials = cursor.getInt(3);
	            	items.mainSerials = cursor.getInt(4);
	            	items.subSerials = cursor.getShort(5);
	            	items.level = cursor.getShort(6);
	            	items.haveStockIDFlag = cursor.getShort(7);
	            	items.countOfStockIDList = cursor.getShort(8);
	            	items.year = cursor.getShort(9);
	            	items.month = cursor.getShort(10);
	            	items.day = cursor.getShort(11);
	            	items.time = cursor.getShort(12);
	            	items.title = cursor.getString(13);
	            	items.hasNewsContain = (byte)cursor.getShort(14);
	            	items.content = cursor.getString(15);
	            	items.isRead = (byte)cursor.getShort(17);
                	
	            	// apiHisDate points at the entry opened for this row's date, so the row is
	            	// counted and added there.
	            	apiHisDate.count++;
	            	apiHisDate.returnNews.add(items);
	            	cursor.moveToNext();
                }
            }

            cursor.close();
        }
        
        return apiNews;
	}
	
	/**
	 * Fills in the time and title of one News row identified by source, category, date and
	 * SubSerials. The content is not copied, and nothing changes when no row matches.
	 */
	public void requestDBNew(NS_API_GET_NEWS_CONTENT requestNewsContent) {
	    String sql= "select * from News"
	    		   +" where SourceID="+requestNewsContent.sourceID
	    		   +" and MainCategoryID="+requestNewsContent.mainCategory
	    		   +" and SubCategoryID="+requestNewsContent.subCategory
		    	   +" and Year="+requestNewsContent.year
		    	   +" and Month="+requestNewsContent.month
		    	   +" and Day="+requestNewsContent.day
		    	   +" and SubSerials="+requestNewsContent.subSerials;
	    Cursor cursor = database.rawQuery(sql, null);
	    if(cursor != null) {
	        if(cursor.getCount() > 0) {
	            cursor.moveToFirst();

            	requestNewsContent.time = cursor.getShort(12);
            	requestNewsContent.title = cursor.getString(13);
	        }

	        cursor.close();
	    }
	}

	/**
	 * For each date listed in his_news, removes all News and NewsStockRelation rows of the given
	 * source and category on that date. One transaction covers every date, so either all listed
	 * dates are cleared or none are.
	 */
	public void delHisNews(NS_WRITE_HIS_NEWS his_news) {
	    database.beginTransaction();
	    try {
	    	for (int j = 0; j < his_news.count; j++) {
	    		NS_WRITE_HIS_NEWS.NS_WRITE_HIS_DATE_NEWS hisDateNews = his_news.data.get(j);
	    		// One WHERE clause serves both tables because both carry SourceID, the two
	    		// category IDs and Year, Month and Day columns.
	    		String sqlWhereStr = String.format(Locale.TAIWAN, "where SourceID=%d and MainCategoryID=%d and SubCategoryID=%d and Year=%d and Month=%d and Day=%d",
	    				his_news.sourceID, his_news.mainID, his_news.subID, hisDateNews.year, hisDateNews.month, hisDateNews.day);
	    		
	    		database.execSQL("delete from News " + sqlWhereStr);
				database.execSQL("delete from NewsStockRelation " + sqlWhereStr);
	    	}
			
			database.setTransactionSuccessful();
		} catch (SQLiteException e) {
		e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Returns every HistoryNews row, ordered newest date first, then by Time, then by Serials. The
	 * list is empty, never null, when the table is empty.
	 */
	public ArrayList<NS_API_NEWS_DATA> requestHistoryDBNews(byte mainID, byte subID) {
		ArrayList<NS_API_NEWS_DATA> historyNewsList = new ArrayList<NS_API_NEWS_DATA>();
		
		String sql = "select * from HistoryNews order by Year desc, Month desc, Day desc, Time desc, Serials desc";
		Cursor cursor = database.rawQuery(sql, null);
		if(cursor != null) {
			int rows = cursor.getCount();
			if (rows > 0) {
				historyNewsList = new ArrayList<NS_API_NEWS_DATA>();
				cursor.moveToFirst();
				for(int j = 0; j < rows; j++) {         
					NS_API_NEWS_DATA apiNews = new NS_API_NEWS_DATA();
					apiNews.sourceID = (byte)cursor.getShort(0);
	            	apiNews.mainCategoryID = (byte)cursor.getShort(1);
	            	apiNews.subCategoryID = (byte)cursor.getShort(2);
	            	apiNews.serials = cursor.getShort(3);
	            	apiNews.mainSerials = cursor.getShort(4);
	            	apiNews.subSerials = cursor.getShort(5);
	            	apiNews.level = cursor.getShort(6);
	            	apiNews.haveStockIDFlag = cursor.getShort(7);
	            	apiNews.countOfStockIDList = cursor.getShort(8);
	            	apiNews.year = cursor.getShort(9);
	            	apiNews.month = cursor.getShort(10);
	            	apiNews.day = cursor.getShort(11);
	            	apiNews.time = cursor.getShort(12);
	            	apiNews.title = cursor.getString(13);
	            	apiNews.hasNewsContain = (byte)cursor.getShort(14);
	            	apiNews.content = cursor.getString(15);
	            	apiNews.IsContentWebLink = 0;
	            	// HistoryNews has no IsContentWebLink column, so IsRead sits at position 16
	            	// here rather than at 17 as in News.
	            	apiNews.isRead = (byte)cursor.getShort(16);
	            	historyNewsList.add(apiNews);
	            	cursor.moveToNext();
				}
			}
			cursor.close();
		}
		
		return historyNewsList;
	}

	/**
	 * Returns all SearchNews rows ordered by Time and then Serials, newest first. SearchNews uses
	 * the HistoryNews column layout, so IsRead is read from position 16. The list is empty when
	 * the table is empty.
	 */
	public ArrayList<NS_API_NEWS_DATA> requestSearchDBNews() {
		ArrayList<NS_API_NEWS_DATA> searchNewsList = new ArrayList<NS_API_NEWS_DATA>();
		String sql = "select * from SearchNews"
				     + " order by Time desc, Serials desc";
		Cursor cursor = database.rawQuery(sql, null);
		if(cursor != null) {
			int rows = cursor.getCount();
			if (rows > 0) {
				cursor.moveToFirst();
				for(int j = 0; j < rows; j++) {         
					NS_API_NEWS_DATA apiNews = new NS_API_NEWS_DATA();
					apiNews.sourceID = (byte)cursor.getShort(0);
	            	apiNews.mainCategoryID = (byte)cursor.getShort(1);
	            	apiNews.subCategoryID = (byte)cursor.getShort(2);
	            	apiNews.serials = cursor.getShort(3);
	            	apiNews.mainSerials = cursor.getShort(4);
	            	apiNews.subSerials = cursor.getShort(5);
	            	apiNews.level = cursor.getShort(6);
	            	apiNews.haveStockIDFlag = cursor.getShort(7);
	            	apiNews.countOfStockIDList = cursor.getShort(8);
	            	apiNews.year = cursor.getShort(9);
	            	apiNews.month = cursor.getShort(10);
	            	apiNews.day = cursor.getShort(11);
	            	apiNews.time = cursor.getShort(12);
	            	apiNews.title = cursor.getString(13);
	            	apiNews.hasNewsContain = (byte)cursor.getShort(14);
	            	apiNews.content = cursor.getString(15);
	            	apiNews.IsContentWebLink = 0;
	            	apiNews.isRead = (byte)cursor.getShort(16);
	            	searchNewsList.add(apiNews);
	            	cursor.moveToNext();
				}
			}
			cursor.close();
		}

		return searchNewsList;
	}

	/**
	 * Clears one group of tables chosen by type: 0 for live news, warnings and their stock
	 * relations; 1 for search results; 2 for history and its relations; 3 for favorites and their
	 * relations; 4 for preloaded news and data code 1; 5 for fund news. Any other value commits an
	 * empty transaction and changes nothing.
	 */
	public void clearNewsDB(int type) {
	    database.beginTransaction();
	    try {
			switch (type) {
				case 0:
		    		database.execSQL("delete from News");
		    		database.execSQL("delete from WarnNews");
					database.execSQL("delete from NewsStockRelation");
					KernelLog.d(tag, "del new DB");
					break;
				case 1:
					database.execSQL("delete from SearchNews");
					KernelLog.d(tag, "del Search DB");
					break;
				case 2:
		    		database.execSQL("delete from HistoryNews");
		    		database.execSQL("delete from HistoryStockRelation");
		    		KernelLog.d(tag, "del History DB");
					break;
				case 3:
					database.execSQL("delete from FavoNews");
					database.execSQL("delete from FavoStockRelation");
					KernelLog.d(tag, "del Favo DB");
					break;
				case 4:
					database.execSQL("delete from PreloadNews");
					// Only data code 1 is removed, so codes stored under other IDs by
					// writeDataCode survive this clear.
					database.execSQL("delete from PreloadDataCode where DataCodeID = 1");
					KernelLog.d(tag, "del PreloadNews DB");
					break;
				case 5:
					database.execSQL("delete from FundNews");
					KernelLog.d(tag, "del FundNews DB");
					break;
				default:
					break;
			}
		    
		    database.setTransactionSuccessful();
	    } catch (SQLiteException e) {
	    	e.printStackTrace();
	    } finally {
	    	database.endTransaction();
	    }
	}
	
	/**
	 * Marks one live news read, matched by category, date and SubSerials. It runs outside any
	 * transaction and affects every row with that key.
	 */
	public void updateReadStatus(NS_API_NEWS_DATA readNews) {
	    database.execSQL("UPDATE News SET IsRead=1 WHERE MainCategoryID="+readNews.mainCategoryID+" and SubCategoryID="+readNews.subCategoryID+" and Year="+readNews.year+" and Month="+readNews.month+" and Day="+readNews.day+" and SubSerials="+readNews.subSerials);
	}

	/**
	 * Loads the related stock IDs of a live news from NewsStockRelation, matching its sub serial
	 * against the relation's Serials column, which is the value writeNews stores there. When rows
	 * are found, the flag becomes 1 and the list and count are replaced. When none are found, flag
	 * and count become 0, but an earlier StockIDList is left in place.
	 */
	public void getRelateStock(NS_API_GET_NEWS_CONTENT requestNewsContent) {
		String sql = "select * from NewsStockRelation"
					 +" where SourceID="+requestNewsContent.sourceID
					 +" and MainCategoryID="+requestNewsContent.mainCategory
	    		     +" and SubCategoryID="+requestNewsContent.subCategory
	    		     +" and Year="+requestNewsContent.year
	    		     +" and Month="+requestNewsContent.month
	    		     +" and Day="+requestNewsContent.day
					 +" and Serials="+requestNewsContent.subSerials;
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null) {
			int rows =  cursor.getCount();
			if (rows > 0) {
				requestNewsContent.haveStockIDFlag = 1;
				requestNewsContent.countOfStockIDList = (short)rows;
				requestNewsContent.StockIDList = new int[rows];
				
				cursor.moveToFirst();
				for (int i =0; i < rows; i++) {
					// Column 7 of NewsStockRelation is StockID. It is read as a short and widened
					// into the int array.
					requestNewsContent.StockIDList[i] = cursor.getShort(7);
					cursor.moveToNext();
				}
			} else {
				requestNewsContent.haveStockIDFlag = 0;
				requestNewsContent.countOfStockIDList = 0;
			}
			
			cursor.close();
		}
	}

	/**
	 * Same lookup as the overload above, for a news data object whose category fields are named
	 * mainCategoryID and subCategoryID.
	 */
	public void getRelateStock(NS_API_NEWS_DATA r_news) {
	    String sql = "select * from NewsStockRelation"
					 +" where SourceID="+r_news.sourceID
					 +" and MainCategoryID="+r_news.mainCategoryID
					 +" and SubCategoryID="+r_news.subCategoryID
					 +" and Year="+r_news.year
					 +" and Month="+r_news.month
					 +" and Day="+r_news.day
	    			 +" and Serials="+r_news.subSerials;
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null) {
			int rows =  cursor.getCount();
			if (rows > 0) {
				r_news.haveStockIDFlag = 1;
				r_news.countOfStockIDList = (short)rows;
				r_news.StockIDList = new int[rows];
				
				cursor.moveToFirst();
				for (int i =0; i < rows; i++) {
					r_news.StockIDList[i] = cursor.getShort(7);
					cursor.moveToNext();
				}
			} else {
				r_news.haveStockIDFlag = 0;
				r_news.countOfStockIDList = 0;
			}

			cursor.close();
		}
	}

	/**
	 * Loads the related stock IDs of a history news from HistoryStockRelation by date and Serials;
	 * column 1 there is StockID. Flag and count are set to 0 when nothing matches.
	 */
	public void getHistoryRelateStock(NS_API_SEARCH_HISTORY_NEWS_CONTENT h_news) {
	    String sql = "select * from HistoryStockRelation"
	    			 +" where Year="+h_news.year
	    			 +" and Month="+h_news.month
	    			 +" and Day="+h_news.day
	    			 +" and Serials="+h_news.serials;
	    Cursor cursor = database.rawQuery(sql, null);
	    if (cursor != null) {
	    	int rows =  cursor.getCount();
	    	if (rows > 0) {
	    		h_news.haveStockIDFlag = 1;
	    		h_news.countOfStockIDList = (short)rows;
	    		h_news.StockIDList = new int[rows];

	    		cursor.moveToFirst();
	    		for (int i =0; i < rows; i++) {
	    			h_news.StockIDList[i] = cursor.getShort(1);
	    			cursor.moveToNext();
	    		}
	    	} else {
	    		h_news.haveStockIDFlag = 0;
	    		h_news.countOfStockIDList = 0;
	    	}

			cursor.close();
		}
	}

	/**
	 * Same as the overload above, for a news data object. The lower-case column names year, month
	 * and day still match, because SQLite identifiers are case-insensitive.
	 */
	public void getHistoryRelateStock(NS_API_NEWS_DATA h_news) {
		String sql = "select * from HistoryStockRelation"
			       +" where year="+h_news.year
			       +" and month="+h_news.month
			       +" and day="+h_news.day
			       +" and Serials="+h_news.serials;
	    Cursor cursor = database.rawQuery(sql, null);
	    if (cursor != null) {
	    	int rows =  cursor.getCount();
	    	if (rows > 0) {
	    		h_news.haveStockIDFlag = 1;
	    		h_news.countOfStockIDList = (short)rows;
	    		h_news.StockIDList = new int[rows];

	    		cursor.moveToFirst();
	    		for (int i =0; i < rows; i++) {
	    			h_news.StockIDList[i] = cursor.getShort(1);
	    			cursor.moveToNext();
	    		}
	    	} else {
	    		h_news.haveStockIDFlag = 0;
	    		h_news.countOfStockIDList = 0;
	    	}

			cursor.close();
		}
	}
	
	/**
	 * Loads the related stock IDs of a favorite from FavoStockRelation. When serials is 0, the sub
	 * serial is copied into it first, which also changes the caller's object. saveFavoNews stores
	 * the same value in both columns, so either one finds its relation rows.
	 */
	public void getFavoRelateStock(NS_API_NEWS_DATA f_news) {
		if (f_news.serials ==  0)
			f_news.serials = f_news.subSerials;
		
		String sql= "select * from FavoStockRelation where year="+f_news.year+" and month="+f_news.month+" and day="+f_news.day+" and Serials="+f_news.serials;
	    Cursor cursor = database.rawQuery(sql, null);
	    if (cursor != null) {
	    	int rows =  cursor.getCount();
	    	if (rows > 0) {
	    		f_news.haveStockIDFlag = 1;
	    		f_news.countOfStockIDList = (short)rows;
	    		f_news.StockIDList = new int[rows];

	    		cursor.moveToFirst();
	    		for (int i =0; i < rows; i++) {
	    			f_news.StockIDList[i] = cursor.getShort(1);
	    			cursor.moveToNext();
	    		}
	    	} else {
	    		f_news.haveStockIDFlag = 0;
	    		f_news.countOfStockIDList = 0;
	    	}

			cursor.close();
		}
	}
	
	/**
	 * Copies the News row matching date, Serials and SubSerials into r_news and returns true.
	 * Returns false and leaves r_news unchanged when no row matches. Only the first row is used if
	 * several match.
	 */
	public boolean readNewsData(NS_API_NEWS_DATA r_news) {
		boolean loaded = false;

		String sql = "select * from News"
					 +" where Year="+r_news.year
				     +" and Month="+r_news.month
				     +" and Day="+r_news.day
				     +" and Serials="+r_news.serials
				     +" and SubSerials="+r_news.subSerials;
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null) {
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();

				r_news.sourceID = (byte)cursor.getShort(0);
				r_news.mainCategoryID = (byte)cursor.getShort(1);
				r_news.subCategoryID = (byte)cursor.getShort(2);
				r_news.serials = cursor.getShort(3);
				r_news.mainSerials = cursor.getShort(4);
				r_news.subSerials = cursor.getShort(5);
				r_news.level = cursor.getShort(6);
				r_news.haveStockIDFlag = cursor.getShort(7);
				r_news.countOfStockIDList = cursor.getShort(8);
				r_news.year = cursor.getShort(9);
				r_news.month = cursor.getShort(10);
				r_news.day = cursor.getShort(11);
				r_news.time = cursor.getShort(12);
				r_news.title = cursor.getString(13);
				r_news.hasNewsContain = (byte)cursor.getShort(14);
				r_news.content = cursor.getString(15);
				r_news.IsContentWebLink = cursor.getShort(16);
				r_news.isRead = (byte)cursor.getShort(17);
				loaded = true;
			}
			
			cursor.close();
		}

		return loaded;
	}

	/**
	 * Copies a HistoryNews row keyed by date and Serials into h_news and returns whether one was
	 * found. IsContentWebLink is set to 0 because the table has no such column, and IsRead comes
	 * from position 16.
	 */
	public boolean readHistoryNewsData(NS_API_NEWS_DATA h_news) {
		boolean loaded = false;

		String sql = "select * from HistoryNews"
					 +" where Year="+h_news.year
				     +" and Month="+h_news.month
				     +" and Day="+h_news.day
				     +" and Serials="+h_news.serials;
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null) {
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();

				h_news.sourceID = (byte)cursor.getShort(0);
				h_news.mainCategoryID = (byte)cursor.getShort(1);
				h_news.subCategoryID = (byte)cursor.getShort(2);
				h_news.serials = cursor.getShort(3);
				h_news.mainSerials = cursor.getShort(4);
				h_news.subSerials = cursor.getShort(5);
				h_news.level = cursor.getShort(6);
				h_news.haveStockIDFlag = cursor.getShort(7);
				h_news.countOfStockIDList = cursor.getShort(8);
				h_news.year = cursor.getShort(9);
				h_news.month = cursor.getShort(10);
				h_news.day = cursor.getShort(11);
				h_news.time = cursor.getShort(12);
				h_news.title = cursor.getString(13);
				h_news.hasNewsContain = (byte)cursor.getShort(14);
				h_news.content = cursor.getString(15);
				h_news.IsContentWebLink = 0;
				h_news.isRead = (byte)cursor.getShort(16);
				loaded = true;
			}
			
			cursor.close();
		}

		return loaded;
	}

	/**
	 * Marks one history news read by date and Serials, outside any transaction.
	 */
	public void updateHistoryReadStatus(short year, short month, short day, int serial) {
	    database.execSQL("UPDATE HistoryNews SET IsRead=1 where Year="+year+" and Month="+month+" and Day="+day+" and Serials="+serial);
	}
	
	/**
	 * Looks up a search result by Serials alone, which is the SearchNews primary key, copies it
	 * into s_news and returns whether a row was found.
	 */
	public boolean readSearchNewsData(NS_API_NEWS_DATA s_news) {
		boolean loaded = false;

		String sql = "select * from SearchNews where Serials in ("+s_news.serials+")";
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null) {
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();

				s_news.sourceID = (byte)cursor.getShort(0);
				s_news.mainCategoryID = (byte)cursor.getShort(1);
				s_news.subCategoryID = (byte)cursor.getShort(2);
				s_news.serials = cursor.getShort(3);
				s_news.mainSerials = cursor.getShort(4);
				s_news.subSerials = cursor.getShort(5);
				s_news.level = cursor.getShort(6);
				s_news.haveStockIDFlag = cursor.getShort(7);
				s_news.countOfStockIDList = cursor.getShort(8);
				s_news.year = cursor.getShort(9);
				s_news.month = cursor.getShort(10);
				s_news.day = cursor.getShort(11);
				s_news.time = cursor.getShort(12);
				s_news.title = cursor.getString(13);
				s_news.hasNewsContain = (byte)cursor.getShort(14);
				s_news.content = cursor.getString(15);
				s_news.IsContentWebLink = 0;
				s_news.isRead = (byte)cursor.getShort(16);
				loaded = true;
			}

			cursor.close();
		}

		return loaded;
	}

	/**
	 * Marks a search result read. Unlike the lookup, this matches on category, date and
	 * SubSerials.
	 */
	public void updateSearchReadStatus(NS_API_NEWS_DATA readNews) {
		database.execSQL("UPDATE SearchNews SET IsRead=1 WHERE MainCategoryID="+readNews.mainCategoryID+" and SubCategoryID="+readNews.subCategoryID+" and Year="+readNews.year+" and Month="+readNews.month+" and Day="+readNews.day+" and SubSerials="+readNews.subSerials);
	}

	/**
	 * Allows a new favorite while fewer than 500 rows are stored: a count of 499 gives true and
	 * 500 gives false.
	 */
	public boolean checkIfFavoNewsWritable() {
		KernelLog.d(tag, "readFavoNewsItemNum");
		short dbCount = readFavoNewsCount();

		if (dbCount < 500)
			return true;
		else
			return false;
	}

	/**
	 * Stores a favorite keyed by date and Serials. An existing favorite is deleted and reinserted
	 * with the new fields and IsRead 0, and it keeps its stock relation rows. A new favorite is
	 * inserted with one FavoStockRelation row per stock ID when haveStockIDFlag is 1. No count
	 * limit is enforced here; checkIfFavoNewsWritable holds the 500-row rule.
	 */
	public void writeFavoNews(NS_API_NEWS_DATA r_news) {
		KernelLog.d(tag, "writeFavoNews, Serials="+r_news.serials);

		String sql = "select * from FavoNews"
					+ " where Year="+r_news.year
					+ " and Month="+r_news.month
					+ " and Day="+r_news.day
					+ " and Serials="+r_news.serials;
		boolean loaded = false;
		Cursor cursor = database.rawQuery(sql, null);
		if(cursor != null) {
			if (cursor.getCount() > 0)
				loaded = true;

			cursor.close();
		}

		ContentValues contentValues = new ContentValues();

		contentValues.put("SourceID", r_news.sourceID);
		contentValues.put("MainCategoryID", r_news.mainCategoryID);
		contentValues.put("SubCategoryID", r_news.subCategoryID);
		contentValues.put("Serials", r_news.serials);
		contentValues.put("MainSerials", r_news.mainSerials);
		contentValues.put("SubSerials", r_news.subSerials);
		contentValues.put("level", r_news.level);
		contentValues.put("haveStockIDFlag", r_news.haveStockIDFlag);
		contentValues.put("CountOfStockIDList", r_news.countOfStockIDList);
		contentValues.put("Year", r_news.year);
		contentValues.put("Month", r_news.month);
		contentValues.put("Day", r_news.day);
		contentValues.put("Time", r_news.time);
		contentValues.put("Title", r_news.title);
		contentValues.put("HasNewsContain", r_news.hasNewsContain);
		contentValues.put("Content", r_news.content);
		contentValues.put("IsRead", 0);

		database.beginTransaction();
		try {
			if (loaded){
				KernelLog.d(tag, "double Favo news");
				database.execSQL("delete from FavoNews where Year=? and Month=? and Day=? and Serials=?", new Object[] {r_news.year, r_news.month, r_news.day, r_news.serials});
				database.insert("FavoNews", null, contentValues);
			} else {
				database.insert("FavoNews", null, contentValues);
				
				if (r_news.haveStockIDFlag == 1) {
					int length = r_news.StockIDList.length;
					ContentValues contentValues1 = new ContentValues();

					for (int j = 0; j < length; j++) {
						contentValues1.put("Serials", r_news.serials);
						contentValues1.put("StockID", r_news.StockIDList[j]);
						contentValues1.put("Year", r_news.year);
						contentValues1.put("Month", r_news.month);
						contentValues1.put("Day", r_news.day);
						database.insert("FavoStockRelation", null, contentValues1);
					}
				}
			}
				
			database.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Deletes one favorite and its stock relation rows. When main, sub and sub serial are all 0,
	 * the favorite is matched by date and Serials only; otherwise source and category must match
	 * too. The relation rows are matched by date and Serials in both cases.
	 */
	public void delFavoNews(NS_API_NEWS_DATA f_news){
		database.beginTransaction();
		String sql;
		
		try {
			sql = "delete from FavoNews where Year="+f_news.year
				  +" and Month="+f_news.month
				  +" and Day="+f_news.day
				  +" and SourceID="+f_news.sourceID
				  +" and MainCategoryID="+f_news.mainCategoryID
				  +" and SubCategoryID="+f_news.subCategoryID
				  +" and Serials="+f_news.serials;
			if (f_news.mainCategoryID == 0 && f_news.subCategoryID == 0 && f_news.subSerials == 0)
				sql = "delete from FavoNews where Year="+f_news.year
					  +" and Month="+f_news.month
					  +" and Day="+f_news.day
					  +" and Serials="+f_news.serials;

			database.execSQL(sql);		
			database.execSQL("delete from FavoStockRelation where "+
		 			     	   "Year="+f_news.year+" and "+
		 			     	   "Month="+f_news.month+" and "+
		 			     	   "Day="+f_news.day+" and "+
		 			     	   "Serials="+f_news.serials);
				
			database.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Deletes favorites older than a cut-off taken from the latest login date and reports whether
	 * any were counted. The date is packed as yyyymmdd, so 2015, 3, 20 becomes 20150320, then
	 * moved by -90 through DateConvert.DateMove. Rows whose packed date is below that result are
	 * removed from FavoNews and FavoStockRelation.
	 */
	public boolean delExpiredFavoNews(NS_GET_NEWS_LATEST_LOGIN_DATE latestLoginDate) {
		int iDate = latestLoginDate.year*10000 + latestLoginDate.month*100 + latestLoginDate.day;
		iDate = DateConvert.DateMove(iDate, -90);
		
		String selectSql = "SELECT COUNT(*) FROM FavoNews WHERE Year*10000+Month*100+Day < " + iDate;
		Cursor cursor = database.rawQuery(selectSql, null);
		short delCount = 0;  
		if (cursor != null) {  
		      // COUNT(*) returns one row; the loop reads it once and stops. The count is narrowed
		      // to a short.
		      cursor.moveToFirst();  
		        while (!cursor.isAfterLast()) {  
		        	delCount = cursor.getShort(0);  
		        	break;  
		        }  
		    cursor.close();  
		}  
		
		// With a count of 0, nothing is deleted, no transaction is opened and false is returned.
		if (delCount > 0) {
			database.beginTransaction();
			try {
			    String deleteSQL = "DELETE FROM FavoNews WHERE Year*10000+Month*100+Day < " + iDate;
			    database.execSQL(deleteSQL);
			    
			    deleteSQL = "DELETE FROM FavoStockRelation WHERE Year*10000+Month*100+Day < " + iDate;
			    database.execSQL(deleteSQL);
				
			    KernelLog.d(tag, "Delete Expired FavoriteNews Count=" + delCount);

			    database.setTransactionSuccessful();
			} catch (SQLiteException e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
			}
			
			return true;
		}
		
		return false;
	}

	/**
	 * Loads a favorite into f_news and returns whether a row was found. The first lookup uses
	 * category, date and Serials, or only date and Serials when category and sub serial are all 0.
	 * If that finds nothing, a second lookup matches category, date and SubSerials. When the
	 * resulting haveStockIDFlag is 1, the stock list is loaded from FavoStockRelation.
	 */
	public boolean readFavoNews(NS_API_NEWS_DATA f_news) {
		boolean loaded = false;
		int count = 0;
		String sql;
		
		sql = "select * from FavoNews"
				+" where MainCategoryID="+f_news.mainCategoryID
				+" and SubCategoryID="+f_news.subCategoryID
				+" and Year="+f_news.year
				+" and Month="+f_news.month
				+" and Day="+f_news.day
				+" and Serials="+f_news.serials;
		if (f_news.mainCategoryID == 0 && f_news.subCategoryID == 0 && f_news.subSerials == 0)
			sql = "select * from FavoNews"
					+" where Year="+f_news.year
					+" and Month="+f_news.month
					+" and Day="+f_news.day
					+" and Serials="+f_news.serials;

		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null) {
			count = cursor.getCount();
			if(count > 0) {
				cursor.moveToFirst();
				
				f_news.sourceID = (byte)cursor.getShort(0);
				f_news.mainCategoryID = (byte)cursor.getShort(1);
				f_news.subCategoryID = (byte)cursor.getShort(2);
				f_news.serials = cursor.getShort(3);
				f_news.mainSerials = cursor.getShort(4);
				f_news.subSerials = cursor.getShort(5);
				f_news.level = cursor.getShort(6);
				f_news.haveStockIDFlag = cursor.getShort(7);
				f_news.countOfStockIDList = cursor.getShort(8);
				f_news.year = cursor.getShort(9);
				f_news.month = cursor.getShort(10);
				f_news.day = cursor.getShort(11);
				f_news.time = cursor.getShort(12);
				f_news.title = cursor.getString(13);
				f_news.hasNewsContain = (byte) cursor.getShort(14);
				f_news.content = cursor.getString(15);
				f_news.IsContentWebLink = 0;
				f_news.isRead = (byte) cursor.getShort(16);
				loaded = true;
			}

			cursor.close();
		}

		if (count == 0) {	// still no data, should find Serial by sub
			sql= "select * from FavoNews"
					+" where MainCategoryID="+f_news.mainCategoryID
					+" and SubCategoryID="+f_news.subCategoryID
					+" and Year="+f_news.year
					+" and Month="+f_news.month
					+" and Day="+f_news.day
					+" and SubSerials="+f_news.subSerials;
			// This fallback finds a favorite stored under a Serials value that differs from the
			// caller's serials, by matching the sub serial instead.
			cursor = database.rawQuery(sql, null);
			if (cursor != null) {
				if(cursor.getCount() > 0) {
					cursor.moveToFirst();

					f_news.sourceID = (byte)cursor.getShort(0);
					f_news.mainCategoryID = (byte)cursor.getShort(1);
					f_news.subCategoryID = (byte)cursor.getShort(2);
					f_news.serials = cursor.getShort(3);
					f_news.mainSerials = cursor.getShort(4);
					f_news.subSerials = cursor.getShort(5);
					f_news.level = cursor.getShort(6);
					f_news.haveStockIDFlag = cursor.getShort(7);
					f_news.countOfStockIDList = cursor.getShort(8);
					f_news.year = cursor.getShort(9);
					f_news.month = cursor.getShort(10);
					f_news.day = cursor.getShort(11);
					f_news.time = cursor.getShort(12);
					f_news.title = cursor.getString(13);
					f_news.hasNewsContain = (byte) cursor.getShort(14);
					f_news.content = cursor.getString(15);
					f_news.IsContentWebLink = 0;
					f_news.isRead = (byte) cursor.getShort(16);
					loaded = true;
				}
				cursor.close();
			}
		}

	    // When both lookups failed, haveStockIDFlag and countOfStockIDList are still the caller's
	    // values, and the relation rows are then queried with the caller's date and serial.
	    if (f_news.haveStockIDFlag == 1) {
	        sql = String.format(Locale.TAIWAN, "SELECT StockID From FavoStockRelation WHERE Year= %d AND Month=%d AND Day=%d AND Serials =%d", f_news.year, f_news.month, f_news.day, f_news.serials);
			cursor = database.rawQuery(sql, null);
	    	if (cursor != null) {
	    		cursor.moveToFirst();
	    		// countOfStockIDList, not the row count, sizes the list. Entries beyond the
	    		// stored relation rows stay 0.
	    		f_news.StockIDList = new int[f_news.countOfStockIDList];
	    		for ( int i = 0 ; i < f_news.countOfStockIDList && !cursor.isAfterLast() ; i ++) {
	    			f_news.StockIDList[i] = cursor.getInt(0);
	    			
	    			cursor.moveToNext();
	    		}
	    		cursor.close();
	    	}
	    }
			
	    return loaded;
	}

	/**
	 * Returns the number of favorites as a short, read from the single COUNT(*) row. Returns 0
	 * when no cursor is returned.
	 */
	public short readFavoNewsCount() {
	    KernelLog.d(tag, "readFavoNewsCount");

		short dbCount = 0;
		String sql = "SELECT COUNT(*) FROM FavoNews";
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null) {  
			cursor.moveToFirst();  
		    while (!cursor.isAfterLast()) {
		    	dbCount = cursor.getShort(0);
		    	break;
		    }

		    cursor.close();
		}
		
		return dbCount;
	}
	
	/**
	 * Returns all favorites, newest date first, then by Serials descending. An empty table gives
	 * an empty list, because moveToFirst fails and isAfterLast is then true. Null is returned only
	 * when no cursor is returned.
	 */
	public ArrayList<NS_API_NEWS_DATA> requestFavoDBNews() {
		// Get all favorite news by date
		ArrayList<NS_API_NEWS_DATA> favoNewsList = null;
		String sql = "select * from FavoNews"
					 + " order by Year desc, Month desc, Day desc, Serials desc";
		Cursor cursor = database.rawQuery(sql, null);
		if(cursor != null) {
			favoNewsList = new ArrayList<NS_API_NEWS_DATA>();
		    cursor.moveToFirst();
		      while (!cursor.isAfterLast()) {
		    	  NS_API_NEWS_DATA items = new NS_API_NEWS_DATA();
		
			            items.sourceID = (byte)cursor.getShort(0);
			            items.mainCategoryID = (byte)cursor.getShort(1);
			            items.subCategoryID = (byte)cursor.getShort(2);
			            items.serials = cursor.getShort(3);
			            items.mainSerials = cursor.getShort(4);
			            items.subSerials = cursor.getShort(5);
			            items.level = cursor.getShort(6);
			            items.haveStockIDFlag = cursor.getShort(7);
			            items.countOfStockIDList = cursor.getShort(8);
			            items.year = cursor.getShort(9);
			            items.month = cursor.getShort(10);
			            items.day = cursor.getShort(11);
			            items.time = cursor.getShort(12);
			            items.title = cursor.getString(13);
			            items.hasNewsContain = (byte) cursor.getShort(14);
			            items.content = cursor.getString(15);
			            items.isRead = (byte)cursor.getShort(16);
			            items.IsContentWebLink = 0;
		            
			            favoNewsList.add(items);
			            cursor.moveToNext();
		      }
		      
		      cursor.close();
		}

		return favoNewsList;
	}
	
	/**
	 * Returns all favorites newest date first. Within a day they are ordered by source, category
	 * and sub category ascending, then by Serials ascending, so each category's items sit together
	 * under their date.
	 */
	public ArrayList<NS_API_NEWS_DATA> requestFavoDBNewsBySort() {
		// Get all favorite news by date
		ArrayList<NS_API_NEWS_DATA> favoNewsList = null;
		String sql = "select * from FavoNews"
					 + " order by Year desc, Month desc, Day desc, SourceID asc, MainCategoryID asc, SubCategoryID asc, Serials asc";
		Cursor cursor = database.rawQuery(sql, null);
		if(cursor != null) {
			int rows = cursor.getCount();
			favoNewsList = new ArrayList<NS_API_NEWS_DATA>();
			if (rows > 0) {
				cursor.moveToFirst();
				for(int j = 0; j < rows; j++) {
		            NS_API_NEWS_DATA items = new NS_API_NEWS_DATA();
		
			        items.sourceID = (byte)cursor.getShort(0);
			        items.mainCategoryID = (byte)cursor.getShort(1);
			        items.subCategoryID = (byte)cursor.getShort(2);
			        items.serials = cursor.getShort(3);
			        items.mainSerials = cursor.getShort(4);
			        items.subSerials = cursor.getShort(5);
			        items.level = cursor.getShort(6);
			        items.haveStockIDFlag = cursor.getShort(7);
			        items.countOfStockIDList = cursor.getShort(8);
			        items.year = cursor.getShort(9);
			        items.month = cursor.getShort(10);
			        items.day = cursor.getShort(11);
			        items.time = cursor.getShort(12);
			        items.title = cursor.getString(13);
			        items.hasNewsContain = (byte) cursor.getShort(14);
			        items.content = cursor.getString(15);
			        items.isRead = (byte)cursor.getShort(16);
		            items.IsContentWebLink = 0;
	            
		            favoNewsList.add(items);
		            cursor.moveToNext();
				}
			}

			cursor.close();
		}

		return favoNewsList;
	}

	/**
	 * Inserts a favorite received for one date, together with its stock relation rows, without
	 * first checking for an existing row. The news serial is written to both Serials and
	 * SubSerials. Content and MainSerials are not set, so Content stays null until saveFavoContent
	 * fills it.
	 */
	public void saveFavoNews(NS_ONE_DATE_FAVORITE_NEWS.NS_NEWS news, byte sourceID, byte mainID, byte subID, short year, short month, short day) {
	    database.beginTransaction();
	    try {
	    	ContentValues contentValues = new ContentValues();
	    	contentValues.put("SourceID", sourceID);
	    	contentValues.put("MainCategoryID", mainID);
	    	contentValues.put("SubCategoryID", subID);
	    	contentValues.put("Serials", news.serials);
	    	contentValues.put("SubSerials", news.serials);
	    	contentValues.put("level", news.level);
		    contentValues.put("haveStockIDFlag", news.haveStockIDFlag);
		    contentValues.put("CountOfStockIDList", news.countOfStockIDList);
		    contentValues.put("Year", year);
		    contentValues.put("Month", month);
		    contentValues.put("Day", day);
		    contentValues.put("Time", news.time);
		    contentValues.put("Title", news.title);
		    contentValues.put("HasNewsContain", news.hasNewsContain);
		    contentValues.put("IsRead", 0);
		    database.insert("FavoNews", null, contentValues);
			
			if (news.haveStockIDFlag == 1) {
				int length = news.StockIDList.length;
				ContentValues contentValues1 = new ContentValues();

				for (int j = 0; j < length; j++) {
					contentValues1.put("Serials", news.serials);
					contentValues1.put("StockID", news.StockIDList[j]);
					contentValues1.put("Year", year);
					contentValues1.put("Month", month);
					contentValues1.put("Day", day);
					database.insert("FavoStockRelation", null, contentValues1);
				}
			}
	    	
		    database.setTransactionSuccessful();
	    } catch (SQLiteException e) {
	    	e.printStackTrace();
	    } finally {
	    	database.endTransaction();
	    }
	}
	
	/**
	 * Writes favorite body text, doubling single quotes for the literal. A favorite whose serials
	 * is 0 is matched by SubSerials, any other by Serials, together with source, category and
	 * date.
	 */
	public void saveFavoContent(NS_API_NEWS_DATA s_news) {
		String db_content = s_news.content.replace("'", "''");

		database.beginTransaction();
		try {
			String sql = "";
			if (s_news.serials == 0) {
				sql = "UPDATE FavoNews SET Content='"+db_content+"' where SourceID="+s_news.sourceID+" and MainCategoryID="+s_news.mainCategoryID+" and SubCategoryID="+s_news.subCategoryID+" and Year="+s_news.year+" and Month="+s_news.month+" and Day="+s_news.day+" and SubSerials="+s_news.subSerials;
				database.execSQL(sql);
			} else {
				sql = "UPDATE FavoNews SET Content='"+db_content+"' where SourceID="+s_news.sourceID+" and MainCategoryID="+s_news.mainCategoryID+" and SubCategoryID="+s_news.subCategoryID+" and Year="+s_news.year+" and Month="+s_news.month+" and Day="+s_news.day+" and Serials="+s_news.serials;
				database.execSQL(sql);
			}

			database.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Marks a favorite read by category, date and SubSerials.
	 */
	public void updateFavoReadStatus(NS_API_NEWS_DATA readNews) {
		database.execSQL("UPDATE FavoNews SET IsRead=1 WHERE MainCategoryID="+readNews.mainCategoryID+" and SubCategoryID="+readNews.subCategoryID+" and Year="+readNews.year+" and Month="+readNews.month+" and Day="+readNews.day+" and SubSerials="+readNews.subSerials);
	}

	/**
	 * Writes body text into a News row matched by source, category, date and SubSerials, outside a
	 * transaction. An SQLite error is logged and not passed on.
	 */
	public void saveRTHisNewsContent(NS_API_NEWS_DATA s_news) {
		String db_content = s_news.content.replace("'", "''");

		try {
			String sql = "UPDATE News SET Content='"+db_content+"' where SourceID="+s_news.sourceID+" and MainCategoryID="+s_news.mainCategoryID+" and SubCategoryID="+s_news.subCategoryID+" and Year="+s_news.year+" and Month="+s_news.month+" and Day="+s_news.day+" and SubSerials="+s_news.subSerials;
			database.execSQL(sql);
		} catch (SQLiteException e) {
			KernelLog.d(tag, "saveRTHisNewsContent error: "+e.getLocalizedMessage());
		}
	}

	/**
	 * Looks up a warning by Serials, the WarnNews primary key, copies it into w_news and returns
	 * true when found.
	 */
	public boolean readWarnNews(NS_API_NEWS_DATA w_news) {
		boolean loaded = false;

		String sql = "select * from WarnNews where Serials in ("+w_news.serials+")";
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null) {
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();

				w_news.sourceID = (byte)cursor.getShort(0);
				w_news.mainCategoryID = (byte)cursor.getShort(1);
				w_news.subCategoryID = (byte)cursor.getShort(2);
				w_news.serials = cursor.getShort(3);
				w_news.mainSerials = cursor.getShort(4);
				w_news.subSerials = cursor.getShort(5);
				w_news.level = cursor.getShort(6);
				w_news.haveStockIDFlag = cursor.getShort(7);
				w_news.countOfStockIDList = cursor.getShort(8);
				w_news.year = cursor.getShort(9);
				w_news.month = cursor.getShort(10);
				w_news.day = cursor.getShort(11);
				w_news.time = cursor.getShort(12);
				w_news.title = cursor.getString(13);
				w_news.hasNewsContain = (byte)cursor.getShort(14);
				w_news.content = cursor.getString(15);
				w_news.IsContentWebLink = 0;
				w_news.isRead = (byte)cursor.getShort(16);
				loaded = true;
			}

			cursor.close();
		}

		return loaded;
	}

	/**
	 * Returns every WarnNews row ordered by Time and then Serials, newest first. The list is empty
	 * when the table is empty, and null only when no cursor is returned.
	 */
	public ArrayList<NS_API_NEWS_DATA> requestWarnDBNews(byte mainID, byte subID) {
		ArrayList<NS_API_NEWS_DATA> warnNewsList = null;
		String sql = "select * from WarnNews order by Time desc, Serials desc";
		Cursor cursor = database.rawQuery(sql, null);
		if(cursor != null) {
			int rows = cursor.getCount();
			// The list is created before the row check, so an empty table still yields an empty
			// list.
			warnNewsList = new ArrayList<NS_API_NEWS_DATA>();
			if (rows > 0) {
				cursor.moveToFirst();
				for(int j = 0; j < rows; j++) {         
					NS_API_NEWS_DATA apiNews = new NS_API_NEWS_DATA();
					apiNews.sourceID = (byte)cursor.getShort(0);
	            	apiNews.mainCategoryID = (byte)cursor.getShort(1);
	            	apiNews.subCategoryID = (byte)cursor.getShort(2);
	            	apiNews.serials = cursor.getShort(3);
	            	apiNews.mainSerials = cursor.getShort(4);
	            	apiNews.subSerials = cursor.getShort(5);
	            	apiNews.level = cursor.getShort(6);
	            	apiNews.haveStockIDFlag = cursor.getShort(7);
	            	apiNews.countOfStockIDList = cursor.getShort(8);
	            	apiNews.year = cursor.getShort(9);
	            	apiNews.month = cursor.getShort(10);
	            	apiNews.day = cursor.getShort(11);
	            	apiNews.time = cursor.getShort(12);
	            	apiNews.title = cursor.getString(13);
	            	apiNews.hasNewsContain = (byte)cursor.getShort(14);
	            	apiNews.content = cursor.getString(15);
	            	apiNews.IsContentWebLink = 0;
	            	apiNews.isRead = (byte)cursor.getShort(16);
	            	warnNewsList.add(apiNews);
	            	cursor.moveToNext();
				}
			}
			cursor.close();
		}
		
		return warnNewsList;
	}

	/**
	 * Counts warnings by loading all rows and taking the cursor size. Returns 0 when no cursor is
	 * returned.
	 */
	public int getWarnCount() {
		int count = 0;
		
		String sql = "select * from WarnNews";
		Cursor cursor = database.rawQuery(sql, null);
		if(cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		
		return count;
	}
	
	/**
	 * Marks a warning read by category, date and SubSerials, outside any transaction.
	 */
	public void updateWarnReadStatus(NS_API_NEWS_DATA readNews) {
		database.execSQL("UPDATE WarnNews SET IsRead=1 WHERE MainCategoryID="+readNews.mainCategoryID+" and SubCategoryID="+readNews.subCategoryID+" and Year="+readNews.year+" and Month="+readNews.month+" and Day="+readNews.day+" and SubSerials="+readNews.subSerials);
	}
	
	/**
	 * Inserts a warning only when no row with its Serials exists. An existing warning keeps its
	 * content and read flag.
	 */
	public void writeWarnNews(NS_WRITE_NEWS news) {
		KernelLog.d(tag, "writeWarnNews, Serials="+news.serials+",MainCategoryID="+news.mainCategoryID+",subCategoryID="+news.subCategoryID);

		String sql = "select * from WarnNews where Serials in ("+news.serials+")";
		boolean isExist = false;
	    Cursor cursor = database.rawQuery(sql, null);
	    if(cursor != null) {
	    	if (cursor.getCount() > 0)
	    		isExist = true;

	    	cursor.close();
	    }
	    
	    if (isExist == false) {
		    database.beginTransaction();
		    try {
		    	ContentValues contentValues = new ContentValues();
			    contentValues.put("SourceID", news.sourceID);
			    contentValues.put("MainCategoryID", news.mainCategoryID);
			    contentValues.put("SubCategoryID", news.subCategoryID);
			    contentValues.put("Serials", news.serials);
			    contentValues.put("MainSerials", news.mainSerials);
			    contentValues.put("SubSerials", news.subSerials);
			    contentValues.put("level", news.level);
			    contentValues.put("haveStockIDFlag", news.haveStockIDFlag);
			    contentValues.put("CountOfStockIDList", news.countOfStockIDList);
			    contentValues.put("Year", news.year);
			    contentValues.put("Month", news.month);
			    contentValues.put("Day", news.day);
			    contentValues.put("Time", news.time);
			    contentValues.put("Title", news.title);
			    contentValues.put("HasNewsContain", news.hasNewsContain);
			    contentValues.put("Content", news.content);
			    contentValues.put("IsRead", 0);
			    database.insert("WarnNews", null, contentValues);

			    database.setTransactionSuccessful();
		    } catch (SQLiteException e) {
		    	e.printStackTrace();
		    } finally {
		    	database.endTransaction();
		    }
	    }
	}
	
	/**
	 * Stores warning body text by Serials, outside a transaction. Quotes are doubled for the
	 * literal.
	 */
	public void writeWarnNewsContent(short serials, String content) {
		String db_content = content.replace("'", "''");
		
		database.execSQL("UPDATE WarnNews SET Content='"+db_content+"' WHERE Serials="+serials);
	}

	/**
	 * Stores one data code per ID in PreloadDataCode. DataCodeID is the primary key, so replace
	 * overwrites the row of an existing ID, and a new ID is inserted.
	 */
	public void writeDataCode(byte id, int dataCode) {
		KernelLog.d(tag, "write Data Code, dataCode = " + dataCode);

		String sql = "select * from PreloadDataCode where DataCodeID in ("+id+")";
		boolean isExist = false;
	    Cursor cursor = database.rawQuery(sql, null);
	    if(cursor != null) {
	    	if (cursor.getCount() > 0)
	    		isExist = true;

	    	cursor.close();
	    }

	    ContentValues contentValues = new ContentValues();
	    contentValues.put("DataCodeID", id);
	    contentValues.put("DataCode", dataCode);

	    database.beginTransaction();
	    try {
	    	if (isExist == false)
			    database.insert("PreloadDataCode", null, contentValues);
	    	else
	    		database.replace("PreloadDataCode", null, contentValues);

		    database.setTransactionSuccessful();
	    } catch (SQLiteException e) {
	    	e.printStackTrace();
	    } finally {
	    	database.endTransaction();
	    }
	}
	
	/**
	 * Returns the DataCode column of the row with this ID, or 0 when none exists, so a stored 0
	 * and a missing code read the same.
	 */
	public int readDataCode(byte id) {
		int code = 0;

		String sql = "select * from PreloadDataCode where DataCodeID = "+id;
	    Cursor cursor = database.rawQuery(sql, null);
	    if(cursor != null) {
	        if(cursor.getCount() > 0) {
	            cursor.moveToFirst();

	            code = cursor.getInt(1);
	        }

	        cursor.close();
	    }
	    
	    return code;
	}
	
	/**
	 * Deletes one preloaded news by category and Serials, outside a transaction.
	 */
	public void delPreloadNews(byte mainID, byte subID, short serials) {
		database.execSQL("delete from PreloadNews where MainCategoryID = "+mainID+" and SubCategoryID = "+subID+" and Serials = "+serials);
	}
	
	/**
	 * Deletes every preloaded news of one category, outside a transaction.
	 */
	public void delPreloadNewsbyMainSub(byte mainID, byte subID) {
		database.execSQL("delete from PreloadNews where MainCategoryID = "+mainID+" and SubCategoryID = "+subID);
	}
	
	/**
	 * Adds preloaded news for several categories in one transaction. Each item is checked by
	 * category and Serials; new items are inserted and existing ones replaced, which resets IsRead
	 * to 0. The UNIQUE constraint on MainCategoryID, SubCategoryID and Serials is what lets
	 * replace swap the old row out.
	 */
	public void writePreloadNews(NS_WRITE_PRELOAD_ADD data) {
	    database.beginTransaction();
	    Cursor cursor = null;
	    try {
	        ContentValues contentValues = new ContentValues();
	    	for (int i = 0; i < data.subCategoryCount; i++) {
	    		for (int j = 0; j < data.subList[i].addCount; j++) {
	    			String sql = "select * from PreloadNews where MainCategoryID = "+data.subList[i].mainID+" and SubCategoryID = "+data.subList[i].subID+" and Serials = "+data.subList[i].newsList[j].serial;
	    			boolean isExist = false;
	    		    cursor = database.rawQuery(sql, null);
	    		    if(cursor != null) {
	    		    	if (cursor.getCount() > 0)
	    		    		isExist = true;

	    		    	cursor.close();
	    		    }
	    		    
	    		    contentValues.clear();
	    		    contentValues.put("MainCategoryID", data.subList[i].mainID);
	    		    contentValues.put("SubCategoryID", data.subList[i].subID);
	    		    contentValues.put("Serials", data.subList[i].newsList[j].serial);
	    		    contentValues.put("Sequence", data.subList[i].newsList[j].order);
	    		    contentValues.put("Title", data.subList[i].newsList[j].title);
	    		    contentValues.put("Content", data.subList[i].newsList[j].content);
	    		    contentValues.put("IsRead", 0);
	    		    
	    		    if (isExist == false) {
	    		    	database.insert("PreloadNews", null, contentValues);
	    		    } else {
	    		    	KernelLog.d(tag, "PreloadNews, MainCategoryID="+data.subList[i].mainID+",SubCategoryID="+data.subList[i].subID+",Serials="+data.subList[i].newsList[j].serial);
	    		    	database.replace("PreloadNews", null, contentValues);
	    		    	}
	    		}
	    	}
		    
		    database.setTransactionSuccessful();
	    } catch (SQLiteException e) {
	    	e.printStackTrace();
	    } finally {
			// Closes the last lookup cursor on every exit path, including an exception thrown
			// between opening and closing it.
			if (cursor != null)
				cursor.close();
	    	database.endTransaction();
	    }
	}
	
	/**
	 * Returns the preloaded news of the category mapped to a device main and sub pair, ordered by
	 * Sequence ascending. Null means no single mapping row was found. An empty list means the
	 * mapping exists but holds no preloaded items.
	 */
	public ArrayList<NS_API_PRELOAD_NEWS_DATA> requestPreloadNews(byte devicemain, byte devicesub) {
		ArrayList<NS_API_PRELOAD_NEWS_DATA> preloadnews = null;
		
	    String sql= "select * from NewsMappingTable where PDAMainCategoryID ="+devicemain+" and PDASubCategoryID="+devicesub;
	    Cursor cursor = database.rawQuery(sql, null);
	    if(cursor != null) {         
	        int rows = cursor.getCount();
	        byte mainID = 0, subID = 0;

	        if (rows == 1) {
	            cursor.moveToFirst();
	            mainID = (byte) cursor.getShort(1);
	            subID= (byte) cursor.getShort(2);
	            cursor.close();
	            
	        	sql = "select * from PreloadNews where MainCategoryID=" + mainID + " and SubCategoryID=" + subID
	        		  + " order by Sequence asc";
	        	cursor = database.rawQuery(sql, null);
	        	if(cursor != null) {
	        		rows = cursor.getCount();
	        		preloadnews = new ArrayList<NS_API_PRELOAD_NEWS_DATA>();
	        		if (rows > 0) {

	            		cursor.moveToFirst();
	            		for(int j = 0; j < rows; j++) {
	            			NS_API_PRELOAD_NEWS_DATA PreloadNews = new NS_API_PRELOAD_NEWS_DATA(); 

	            			// PreloadNews columns are MainCategoryID, SubCategoryID, Serials,
	            			// Sequence, Title, Content and IsRead, so Sequence at position 3 is
	            			// used only for the ordering.
	            			PreloadNews.serials = cursor.getShort(2);
	            			PreloadNews.title = cursor.getString(4);
	            			PreloadNews.content = cursor.getString(5);
	            			PreloadNews.isRead = (byte)cursor.getShort(6);

	            			preloadnews.add(PreloadNews);
	            			cursor.moveToNext();
	            		}
	        		}
	        		cursor.close();
	        	}

	        } else {
	        	cursor.close();
	        }
	    }
	    return preloadnews;
	}

	/**
	 * Writes each category's deleteCount into NewsCount of the mapping row with SourceID 4. Unlike
	 * the other writers, this one catches any Exception and logs it, and the transaction then
	 * rolls back.
	 */
	public void writePreloadNewsCount(NS_WRITE_PRELOAD_DEL delPreloadNews) {
		database.beginTransaction();
		
		try {
			for(int i = 0; i < delPreloadNews.subCategoryCount; i++) {
		   		// Only mapping rows whose SourceID is 4 are touched, so counts of other sources
		   		// keep their values.
		   		database.execSQL("UPDATE NewsMappingTable SET NewsCount="+delPreloadNews.subList[i].deleteCount+" WHERE MainCategoryID="+delPreloadNews.subList[i].mainID+" AND SubCategoryID="+delPreloadNews.subList[i].subID+" AND SourceID = 4");
		   	}
		    database.setTransactionSuccessful();
		} catch (Exception e) {
			KernelLog.e(tag, "writePreloadNewsCount error:" + e.getLocalizedMessage());
		} finally {
			database.endTransaction();
		}
	}
	
	/**
	 * Returns true as soon as one category's stored PreloadNews row count differs from its
	 * deleteCount. Returns false when all of them match or subCategoryCount is 0. Example: 3
	 * stored rows with deleteCount 3 match, while 2 stored rows with deleteCount 3 return true.
	 */
	public boolean comparePreloadNewsCount(NS_WRITE_PRELOAD_DEL delPreloadNews) {
		int DBcount = 0;
		
		for (int i = 0; i < delPreloadNews.subCategoryCount; i++) {
			String sql = "select * from PreloadNews where MainCategoryID="+delPreloadNews.subList[i].mainID+" and SubCategoryID="+delPreloadNews.subList[i].subID;
			
		    Cursor cursor = database.rawQuery(sql, null);
		    if (cursor != null) {
		    	DBcount = cursor.getCount();
		        cursor.close();
		    }

	    	if(DBcount != delPreloadNews.subList[i].deleteCount) {
	    		return true;
	    	}
		}
	    return false;
	}
	
	/**
	 * Marks one preloaded news read by category and Serials.
	 */
	public void updatePreloadNewsReadStatus(byte mainId, byte subId, int serials) {
	    database.execSQL("UPDATE PreloadNews SET IsRead=1 WHERE MainCategoryID="+mainId+" and SubCategoryID="+subId+" and Serials="+serials);
	}
	
	/**
	 * Records a news serial in StockNewsSerial once; a repeat is logged and skipped. No
	 * transaction is used.
	 */
	public void writeStockNewsSerial(NS_WRITE_NEWS stockNews) {
		KernelLog.d(tag, "StockNewsSerial, Serials="+stockNews.serials);

		String sql = "select * from StockNewsSerial where Serials in ("+stockNews.serials+")";
		// isExist starts as true, so nothing is inserted when the query yields no cursor.
		boolean isExist = true;
	    Cursor cursor = database.rawQuery(sql, null);
	    if(cursor != null) {
	    	if (cursor.getCount() == 0)
	    		isExist = false;

	    	cursor.close();
	    }
	    
	    ContentValues contentValues = new ContentValues();
	    if (isExist == false) {
	    	contentValues.put("Serials", stockNews.serials);
	    	database.insert("StockNewsSerial", null, contentValues);
	    } else {
			KernelLog.d(tag, "double StockNewsSerial");
	    }
	}
	
	/**
	 * Looks up a fund news by Serials, copies its fields into nsFundNews and returns whether it
	 * was found. Sequence is not copied.
	 */
	public boolean readFundNews(NS_WRITE_FUND_NEWS nsFundNews) {
		boolean loaded = false;

		String sql = "select * from FundNews where Serials in ("+nsFundNews.serials+")";
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null) {
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();
				nsFundNews.serials = cursor.getShort(0);
				nsFundNews.year = cursor.getShort(1);
				nsFundNews.month = cursor.getShort(2);
				nsFundNews.day = cursor.getShort(3);
				nsFundNews.time = cursor.getShort(4);
				nsFundNews.title = cursor.getString(5);
				nsFundNews.hasNewsContain = (byte)cursor.getShort(6);
				nsFundNews.content = cursor.getString(7);
				nsFundNews.isRead = (byte)cursor.getShort(8);
				loaded = true;
			}

			cursor.close();
		}

		return loaded;
	}
	
	/**
	 * Inserts or replaces a fund news keyed by Serials. When the serial already exists, its stored
	 * date, time and Sequence are first copied into nsFundNews, so the replacement keeps its
	 * original date and position while taking the new title, content and content flag. IsRead is
	 * reset to 0 in both cases.
	 */
	public void writeFundNews(NS_WRITE_FUND_NEWS nsFundNews) {
		boolean loaded = false;
	    ContentValues contentValues = new ContentValues();
		String sql = "select * from FundNews where Serials in ("+nsFundNews.serials+")";
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null) {
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();
				nsFundNews.year = cursor.getShort(1);
				nsFundNews.month = cursor.getShort(2);
				nsFundNews.day = cursor.getShort(3);
				nsFundNews.time = cursor.getShort(4);
				// Column 9 is Sequence, the ordering key used by requestFundDBNews.
				nsFundNews.order = cursor.getShort(9);
				loaded = true;
			}

			cursor.close();
		}
	    
	    contentValues.put("Serials", nsFundNews.serials);
	    contentValues.put("Title", nsFundNews.title);
	    contentValues.put("HasNewsContain", nsFundNews.hasNewsContain);
	    contentValues.put("Content", nsFundNews.content);
	    contentValues.put("IsRead", 0);
	    contentValues.put("Year", nsFundNews.year);
	    contentValues.put("Month", nsFundNews.month);
	    contentValues.put("Day", nsFundNews.day);
	    contentValues.put("Time", nsFundNews.time);
	    contentValues.put("Sequence", nsFundNews.order);
	    
	    database.beginTransaction();
	    try {
	    	if (loaded == false) {
	    		database.insert("FundNews", null, contentValues);
	    	} else {
	    		KernelLog.d(tag, "double Fundnews serial="+nsFundNews.serials);
	    		// replace removes the existing row with this Serials key before inserting, because
	    		// Serials is the FundNews primary key.
	    		database.replace("FundNews", null, contentValues);
	    	}
			    
		    database.setTransactionSuccessful();
	    } catch (SQLiteException e) {
	    	e.printStackTrace();
	    } finally {
	    	database.endTransaction();
	    }
	}
	
	/**
	 * Stores fund news body text by Serials, doubling quotes for the literal.
	 */
	public void writeFundNewsContent(short serials, String content) {
		String db_content = content.replace("'", "''");
		database.execSQL("UPDATE FundNews SET Content='"+db_content+"' WHERE Serials="+serials);
	}
	
	/**
	 * Marks one fund news read by Serials.
	 */
	public void updateFundNewsReadStatus(short serials) {
	    database.execSQL("UPDATE FundNews SET IsRead=1 WHERE Serials="+serials);
	}
	
	/**
	 * Returns fund news ordered by Sequence ascending, or null when the table is empty.
	 */
	public ArrayList<NS_API_FUND_NEWS_DATA> requestFundDBNews() {
		ArrayList<NS_API_FUND_NEWS_DATA> data = null;

		String sql = "select * from FundNews order by Sequence asc";
		Cursor cursor = database.rawQuery(sql, null);
		if(cursor != null) {
			int rows = cursor.getCount();
			if(rows > 0) {
				data = new ArrayList<NS_API_FUND_NEWS_DATA>();
				cursor.moveToFirst();
				for (int i = 0; i < rows; i++) {
					NS_API_FUND_NEWS_DATA items = new NS_API_FUND_NEWS_DATA();
					items.serials = cursor.getShort(0);
					items.year = cursor.getShort(1);
					items.month = cursor.getShort(2);
					items.day = cursor.getShort(3);
					items.time = cursor.getShort(4);
					items.title = cursor.getString(5);
					items.hasNewsContain = (byte)cursor.getShort(6);
					items.content = cursor.getString(7);
					items.isRead = (byte)cursor.getShort(8);

					data.add(items);
					cursor.moveToNext();
		      }
			}
			cursor.close();
		}

		return data;
	}

	/**
	 * Returns the live news whose Serials appears in StockNewsSerial, newest Time first and then
	 * by News.Serials. Returns null when none match. writeStockNewsSerial records each serial
	 * once, so each News row appears once per matching serial.
	 */
	public ArrayList<NS_API_NEWS_DATA> requestStockSerialsDBNews() {
		ArrayList<NS_API_NEWS_DATA> favoNewsList = null;
		String sql = "select * from News, StockNewsSerial where News.Serials = StockNewsSerial.Serials order by Time desc, News.Serials desc";
		
		Cursor cursor = database.rawQuery(sql, null);
		if(cursor != null) {
			int rows = cursor.getCount();
			
			if(rows > 0) {
				favoNewsList = new ArrayList<NS_API_NEWS_DATA>();
				cursor.moveToFirst();
				for (int i = 0; i < rows; i++) {
					NS_API_NEWS_DATA items = new NS_API_NEWS_DATA();
					// select * over the join lists the News columns first, so positions 0 to 17
					// still follow the News layout and the StockNewsSerial column comes after
					// them.
					items.sourceID = (byte)cursor.getShort(0);
	            	items.mainCategoryID = (byte)cursor.getShort(1);
	            	items.subCategoryID = (byte)cursor.getShort(2);
	            	items.serials = cursor.getShort(3);
	            	items.mainSerials = cursor.getShort(4);
	            	items.subSerials = cursor.getShort(5);
	            	items.level = cursor.getShort(6);
	            	items.haveStockIDFlag = cursor.getShort(7);
	            	items.countOfStockIDList = cursor.getShort(8);
	            	items.year = cursor.getShort(9);
	            	items.month = cursor.getShort(10);
	            	items.day = cursor.getShort(11);
	            	items.time = cursor.getShort(12);
	            	items.title = cursor.getString(13);
	            	items.hasNewsContain = (byte)cursor.getShort(14);
	            	items.content = cursor.getString(15);
	            	items.IsContentWebLink = cursor.getShort(16);
	            	items.isRead = (byte)cursor.getShort(17);
	            
		            favoNewsList.add(items);
		            cursor.moveToNext();
		        }
		    }
		      cursor.close(); 
		}
		
		return favoNewsList;
	}	

	// Doubles single quotes so text can be placed inside a quoted SQL literal
	private static String escapeQuote(String text) {
		// Example: O'Neil becomes O''Neil, which SQLite reads back as O'Neil inside a quoted
		// literal. A null input returns null.
		return text == null ? null : text.replace("'", "''");
	}
	
	/**
	 * SQLiteOpenHelper that builds the news schema on the first open and rebuilds it on any
	 * version change. As an inner class it reads the adapter's databaseName and databaseVersion,
	 * so it must be created through an adapter instance.
	 */
	class ScreenStateReceiver extends SQLiteOpenHelper {

		ScreenStateReceiver(Context context) {
			super(context, databaseName, null, databaseVersion);
		}

		/**
		 * Creates all seventeen tables inside one transaction. Most columns have no declared type,
		 * so SQLite stores each value with the type it was bound with. Column order matters,
		 * because every reader in the adapter fetches fields by position. If any statement throws,
		 * the exception is printed and the transaction rolls back, leaving no tables.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			KernelLog.d("News", "create tables");

		    db.beginTransaction();

			try {
				// Creating a table from statement
				StringBuilder CATEGORY_UPDATE_STATUS_TABLE_STATEMENT = new StringBuilder(); 
				CATEGORY_UPDATE_STATUS_TABLE_STATEMENT.append("CREATE TABLE ");
				CATEGORY_UPDATE_STATUS_TABLE_STATEMENT.append("NewsCategoryUpdateStatus");
				CATEGORY_UPDATE_STATUS_TABLE_STATEMENT.append(" (");

				CATEGORY_UPDATE_STATUS_TABLE_STATEMENT.append("NewMappingTableCode");
				CATEGORY_UPDATE_STATUS_TABLE_STATEMENT.append(", ");

				CATEGORY_UPDATE_STATUS_TABLE_STATEMENT.append("NewsCategoryCode");
				CATEGORY_UPDATE_STATUS_TABLE_STATEMENT.append(", ");

				// The composite key on both codes allows several rows, but
				// writeNewsCategoryUpdateStatus clears the table before each insert, so only one
				// row is kept.
				CATEGORY_UPDATE_STATUS_TABLE_STATEMENT.append("PRIMARY KEY ");
				CATEGORY_UPDATE_STATUS_TABLE_STATEMENT.append("(");
				CATEGORY_UPDATE_STATUS_TABLE_STATEMENT.append("NewMappingTableCode");
				CATEGORY_UPDATE_STATUS_TABLE_STATEMENT.append(", ");
				CATEGORY_UPDATE_STATUS_TABLE_STATEMENT.append("NewsCategoryCode");
				CATEGORY_UPDATE_STATUS_TABLE_STATEMENT.append(")");

				CATEGORY_UPDATE_STATUS_TABLE_STATEMENT.append(")");
				db.execSQL(CATEGORY_UPDATE_STATUS_TABLE_STATEMENT.toString());

				StringBuilder NEWS_DATE_TABLE_STATEMENT = new StringBuilder(); 
				NEWS_DATE_TABLE_STATEMENT.append("CREATE TABLE ");
				NEWS_DATE_TABLE_STATEMENT.append("NewsDate");
				NEWS_DATE_TABLE_STATEMENT.append(" (");

				NEWS_DATE_TABLE_STATEMENT.append("SourceID");
				NEWS_DATE_TABLE_STATEMENT.append(", ");
				
				NEWS_DATE_TABLE_STATEMENT.append("Year");
				NEWS_DATE_TABLE_STATEMENT.append(", ");

				NEWS_DATE_TABLE_STATEMENT.append("Month");
				NEWS_DATE_TABLE_STATEMENT.append(", ");

				NEWS_DATE_TABLE_STATEMENT.append("Day");
				NEWS_DATE_TABLE_STATEMENT.append(", ");

				// Keyed by date. writeNewsDate deletes all rows before inserting, so readDate
				// finds exactly one row.
				NEWS_DATE_TABLE_STATEMENT.append("PRIMARY KEY ");
				NEWS_DATE_TABLE_STATEMENT.append("(");
				NEWS_DATE_TABLE_STATEMENT.append("Year");
				NEWS_DATE_TABLE_STATEMENT.append(", ");
				NEWS_DATE_TABLE_STATEMENT.append("Month");
				NEWS_DATE_TABLE_STATEMENT.append(", ");
				NEWS_DATE_TABLE_STATEMENT.append("Day");
				NEWS_DATE_TABLE_STATEMENT.append(")");

				NEWS_DATE_TABLE_STATEMENT.append(")");
				db.execSQL(NEWS_DATE_TABLE_STATEMENT.toString());
				
				// CATEGORY Table
				StringBuilder CATEGORY_TABLE_STATEMENT = new StringBuilder(); 
				CATEGORY_TABLE_STATEMENT.append("CREATE TABLE ");
				CATEGORY_TABLE_STATEMENT.append("UserCategoryMappingTable");
				CATEGORY_TABLE_STATEMENT.append(" (");
				CATEGORY_TABLE_STATEMENT.append("PDAMainCategoryID");
				CATEGORY_TABLE_STATEMENT.append(", ");
				CATEGORY_TABLE_STATEMENT.append("Parameter");
				CATEGORY_TABLE_STATEMENT.append(", ");
				CATEGORY_TABLE_STATEMENT.append("Name");
				CATEGORY_TABLE_STATEMENT.append(" TEXT");
				CATEGORY_TABLE_STATEMENT.append(", ");

				// One user category per device main category: a second insert with the same
				// PDAMainCategoryID fails and insert returns -1.
				CATEGORY_TABLE_STATEMENT.append("PRIMARY KEY ");
				CATEGORY_TABLE_STATEMENT.append("(");
				CATEGORY_TABLE_STATEMENT.append("PDAMainCategoryID");
				CATEGORY_TABLE_STATEMENT.append(")");
				
				CATEGORY_TABLE_STATEMENT.append(")");
				db.execSQL(CATEGORY_TABLE_STATEMENT.toString());

				// Category mapping Table
				StringBuilder CATEGORY_MAPPING_TABLE_STATEMENT = new StringBuilder(); 
				CATEGORY_MAPPING_TABLE_STATEMENT.append("CREATE TABLE ");
				CATEGORY_MAPPING_TABLE_STATEMENT.append("NewsMappingTable");
				CATEGORY_MAPPING_TABLE_STATEMENT.append(" (");

				CATEGORY_MAPPING_TABLE_STATEMENT.append("SourceID");
				CATEGORY_MAPPING_TABLE_STATEMENT.append(", ");
				
				CATEGORY_MAPPING_TABLE_STATEMENT.append("MainCategoryID");
				CATEGORY_MAPPING_TABLE_STATEMENT.append(", ");

				CATEGORY_MAPPING_TABLE_STATEMENT.append("SubCategoryID");
				CATEGORY_MAPPING_TABLE_STATEMENT.append(", ");

				CATEGORY_MAPPING_TABLE_STATEMENT.append("PDAMainCategoryID");
				CATEGORY_MAPPING_TABLE_STATEMENT.append(", ");

				CATEGORY_MAPPING_TABLE_STATEMENT.append("PDASubCategoryID");
				CATEGORY_MAPPING_TABLE_STATEMENT.append(", ");
				
				CATEGORY_MAPPING_TABLE_STATEMENT.append("Name");
				CATEGORY_MAPPING_TABLE_STATEMENT.append(" TEXT");
				CATEGORY_MAPPING_TABLE_STATEMENT.append(", ");
				
				CATEGORY_MAPPING_TABLE_STATEMENT.append("Parameter");
				CATEGORY_MAPPING_TABLE_STATEMENT.append(", ");
				
				CATEGORY_MAPPING_TABLE_STATEMENT.append("NewsCount");
				CATEGORY_MAPPING_TABLE_STATEMENT.append(", ");

				// The UNIQUE device main and sub pair lets the two-argument requestDBNews and
				// requestPreloadNews expect at most one mapping row. Column 7, NewsCount, is what
				// the category readers report as the count.
				CATEGORY_MAPPING_TABLE_STATEMENT.append("UNIQUE ");
				CATEGORY_MAPPING_TABLE_STATEMENT.append("(");
				CATEGORY_MAPPING_TABLE_STATEMENT.append("PDAMainCategoryID");
				CATEGORY_MAPPING_TABLE_STATEMENT.append(", ");
				CATEGORY_MAPPING_TABLE_STATEMENT.append("PDASubCategoryID");
				CATEGORY_MAPPING_TABLE_STATEMENT.append(")");

				CATEGORY_MAPPING_TABLE_STATEMENT.append(")");
				db.execSQL(CATEGORY_MAPPING_TABLE_STATEMENT.toString());

				StringBuilder NEWS_MAPPING_TABLE_STATEMENT = new StringBuilder(); 
				// News has no key and no unique constraint, so duplicates are held off only by the
				// existence checks in the write methods. The readers use positions 0 to 17 in this
				// order: source, main, sub, Serials, MainSerials, SubSerials, level, stock flag,
				// stock count, year, month, day, time, title, content flag, content, web link flag
				// and read flag.
				NEWS_MAPPING_TABLE_STATEMENT.append("CREATE TABLE ");
				NEWS_MAPPING_TABLE_STATEMENT.append("News");
				NEWS_MAPPING_TABLE_STATEMENT.append(" (");
				
				NEWS_MAPPING_TABLE_STATEMENT.append("SourceID");
				NEWS_MAPPING_TABLE_STATEMENT.append(", ");
				
				NEWS_MAPPING_TABLE_STATEMENT.append("MainCategoryID");
				NEWS_MAPPING_TABLE_STATEMENT.append(", ");

				NEWS_MAPPING_TABLE_STATEMENT.append("SubCategoryID");
				NEWS_MAPPING_TABLE_STATEMENT.append(", ");

				NEWS_MAPPING_TABLE_STATEMENT.append("Serials");
				NEWS_MAPPING_TABLE_STATEMENT.append(", ");

				NEWS_MAPPING_TABLE_STATEMENT.append("MainSerials");
				NEWS_MAPPING_TABLE_STATEMENT.append(", ");

				NEWS_MAPPING_TABLE_STATEMENT.append("SubSerials");
				NEWS_MAPPING_TABLE_STATEMENT.append(", ");

				NEWS_MAPPING_TABLE_STATEMENT.append("level");
				NEWS_MAPPING_TABLE_STATEMENT.append(", ");

				NEWS_MAPPING_TABLE_STATEMENT.append("HaveStockIDFlag");
				NEWS_MAPPING_TABLE_STATEMENT.append(", ");

				NEWS_MAPPING_TABLE_STATEMENT.append("CountOfStockIDList");
				NEWS_MAPPING_TABLE_STATEMENT.append(", ");

				NEWS_MAPPING_TABLE_STATEMENT.append("Year");
				NEWS_MAPPING_TABLE_STATEMENT.append(", ");

				NEWS_MAPPING_TABLE_STATEMENT.append("Month");
				NEWS_MAPPING_TABLE_STATEMENT.append(", ");

				NEWS_MAPPING_TABLE_STATEMENT.append("Day");
				NEWS_MAPPING_TABLE_STATEMENT.append(", ");

				NEWS_MAPPING_TABLE_STATEMENT.append("Time");
				NEWS_MAPPING_TABLE_STATEMENT.append(", ");

				NEWS_MAPPING_TABLE_STATEMENT.append("Title");
				NEWS_MAPPING_TABLE_STATEMENT.append(" TEXT");
				NEWS_MAPPING_TABLE_STATEMENT.append(", ");

				NEWS_MAPPING_TABLE_STATEMENT.append("HasNewsContain");
				NEWS_MAPPING_TABLE_STATEMENT.append(", ");

				NEWS_MAPPING_TABLE_STATEMENT.append("Content");
				NEWS_MAPPING_TABLE_STATEMENT.append(" TEXT");
				NEWS_MAPPING_TABLE_STATEMENT.append(", ");

				NEWS_MAPPING_TABLE_STATEMENT.append("IsContentWebLink");
				NEWS_MAPPING_TABLE_STATEMENT.append(", ");

				NEWS_MAPPING_TABLE_STATEMENT.append("IsRead");

				NEWS_MAPPING_TABLE_STATEMENT.append(")");
				db.execSQL(NEWS_MAPPING_TABLE_STATEMENT.toString());
				
				// Same layout as News but without IsContentWebLink, so IsRead is at position 16.
				// There is no key; writeHistoryNews deletes a matching row before inserting.
				StringBuilder HISTORY_NEWS_TABLE_STATEMENT = new StringBuilder(); 
				HISTORY_NEWS_TABLE_STATEMENT.append("CREATE TABLE ");
				HISTORY_NEWS_TABLE_STATEMENT.append("HistoryNews");
				HISTORY_NEWS_TABLE_STATEMENT.append(" (");

				HISTORY_NEWS_TABLE_STATEMENT.append("SourceID");
				HISTORY_NEWS_TABLE_STATEMENT.append(", ");

				HISTORY_NEWS_TABLE_STATEMENT.append("MainCategoryID");
				HISTORY_NEWS_TABLE_STATEMENT.append(", ");

				HISTORY_NEWS_TABLE_STATEMENT.append("SubCategoryID");
				HISTORY_NEWS_TABLE_STATEMENT.append(", ");

				HISTORY_NEWS_TABLE_STATEMENT.append("Serials");
				HISTORY_NEWS_TABLE_STATEMENT.append(", ");

				HISTORY_NEWS_TABLE_STATEMENT.append("MainSerials");
				HISTORY_NEWS_TABLE_STATEMENT.append(", ");

				HISTORY_NEWS_TABLE_STATEMENT.append("SubSerials");
				HISTORY_NEWS_TABLE_STATEMENT.append(", ");

				HISTORY_NEWS_TABLE_STATEMENT.append("level");
				HISTORY_NEWS_TABLE_STATEMENT.append(", ");

				HISTORY_NEWS_TABLE_STATEMENT.append("HaveStockIDFlag");
				HISTORY_NEWS_TABLE_STATEMENT.append(", ");

				HISTORY_NEWS_TABLE_STATEMENT.append("CountOfStockIDList");
				HISTORY_NEWS_TABLE_STATEMENT.append(", ");

				HISTORY_NEWS_TABLE_STATEMENT.append("Year");
				HISTORY_NEWS_TABLE_STATEMENT.append(", ");
				
				HISTORY_NEWS_TABLE_STATEMENT.append("Month");
				HISTORY_NEWS_TABLE_STATEMENT.append(", ");

				HISTORY_NEWS_TABLE_STATEMENT.append("Day");
				HISTORY_NEWS_TABLE_STATEMENT.append(", ");

				HISTORY_NEWS_TABLE_STATEMENT.append("Time");
				HISTORY_NEWS_TABLE_STATEMENT.append(", ");

				HISTORY_NEWS_TABLE_STATEMENT.append("Title");
				HISTORY_NEWS_TABLE_STATEMENT.append(" TEXT");
				HISTORY_NEWS_TABLE_STATEMENT.append(", ");

				HISTORY_NEWS_TABLE_STATEMENT.append("HasNewsContain");
				HISTORY_NEWS_TABLE_STATEMENT.append(", ");

				HISTORY_NEWS_TABLE_STATEMENT.append("Content");
				HISTORY_NEWS_TABLE_STATEMENT.append(" TEXT");
				HISTORY_NEWS_TABLE_STATEMENT.append(", ");

				HISTORY_NEWS_TABLE_STATEMENT.append("IsRead");

				HISTORY_NEWS_TABLE_STATEMENT.append(")");
				db.execSQL(HISTORY_NEWS_TABLE_STATEMENT.toString());

				StringBuilder SEARCH_NEWS_TABLE_STATEMENT = new StringBuilder(); 
				SEARCH_NEWS_TABLE_STATEMENT.append("CREATE TABLE ");
				SEARCH_NEWS_TABLE_STATEMENT.append("SearchNews");
				SEARCH_NEWS_TABLE_STATEMENT.append(" (");

				SEARCH_NEWS_TABLE_STATEMENT.append("SourceID");
				SEARCH_NEWS_TABLE_STATEMENT.append(", ");

				SEARCH_NEWS_TABLE_STATEMENT.append("MainCategoryID");
				SEARCH_NEWS_TABLE_STATEMENT.append(", ");

				SEARCH_NEWS_TABLE_STATEMENT.append("SubCategoryID");
				SEARCH_NEWS_TABLE_STATEMENT.append(", ");

				SEARCH_NEWS_TABLE_STATEMENT.append("Serials");
				SEARCH_NEWS_TABLE_STATEMENT.append(", ");

				SEARCH_NEWS_TABLE_STATEMENT.append("MainSerials");
				SEARCH_NEWS_TABLE_STATEMENT.append(", ");

				SEARCH_NEWS_TABLE_STATEMENT.append("SubSerials");
				SEARCH_NEWS_TABLE_STATEMENT.append(", ");

				SEARCH_NEWS_TABLE_STATEMENT.append("level");
				SEARCH_NEWS_TABLE_STATEMENT.append(", ");

				SEARCH_NEWS_TABLE_STATEMENT.append("HaveStockIDFlag");
				SEARCH_NEWS_TABLE_STATEMENT.append(", ");

				SEARCH_NEWS_TABLE_STATEMENT.append("CountOfStockIDList");
				SEARCH_NEWS_TABLE_STATEMENT.append(", ");

				SEARCH_NEWS_TABLE_STATEMENT.append("Year");
				SEARCH_NEWS_TABLE_STATEMENT.append(", ");
				
				SEARCH_NEWS_TABLE_STATEMENT.append("Month");
				SEARCH_NEWS_TABLE_STATEMENT.append(", ");

				SEARCH_NEWS_TABLE_STATEMENT.append("Day");
				SEARCH_NEWS_TABLE_STATEMENT.append(", ");

				SEARCH_NEWS_TABLE_STATEMENT.append("Time");
				SEARCH_NEWS_TABLE_STATEMENT.append(", ");

				SEARCH_NEWS_TABLE_STATEMENT.append("Title");
				SEARCH_NEWS_TABLE_STATEMENT.append(" TEXT");
				SEARCH_NEWS_TABLE_STATEMENT.append(", ");

				SEARCH_NEWS_TABLE_STATEMENT.append("HasNewsContain");
				SEARCH_NEWS_TABLE_STATEMENT.append(", ");

				SEARCH_NEWS_TABLE_STATEMENT.append("Content");
				SEARCH_NEWS_TABLE_STATEMENT.append(" TEXT");
				SEARCH_NEWS_TABLE_STATEMENT.append(", ");

				SEARCH_NEWS_TABLE_STATEMENT.append("IsRead");
				SEARCH_NEWS_TABLE_STATEMENT.append(", ");
				
				// Serials is the key, which lets writeSearchNews use replace to overwrite a
				// result.
				SEARCH_NEWS_TABLE_STATEMENT.append("PRIMARY KEY ");
				SEARCH_NEWS_TABLE_STATEMENT.append("(");
				SEARCH_NEWS_TABLE_STATEMENT.append("Serials");
				SEARCH_NEWS_TABLE_STATEMENT.append(")");
				
				SEARCH_NEWS_TABLE_STATEMENT.append(")");
				db.execSQL(SEARCH_NEWS_TABLE_STATEMENT.toString());

				StringBuilder PRELOAD_NEWS_TABLE_STATEMENT = new StringBuilder(); 
				PRELOAD_NEWS_TABLE_STATEMENT.append("CREATE TABLE ");
				PRELOAD_NEWS_TABLE_STATEMENT.append("PreloadNews");
				PRELOAD_NEWS_TABLE_STATEMENT.append(" (");

				PRELOAD_NEWS_TABLE_STATEMENT.append("MainCategoryID");
				PRELOAD_NEWS_TABLE_STATEMENT.append(", ");

				PRELOAD_NEWS_TABLE_STATEMENT.append("SubCategoryID");
				PRELOAD_NEWS_TABLE_STATEMENT.append(", ");

				PRELOAD_NEWS_TABLE_STATEMENT.append("Serials");
				PRELOAD_NEWS_TABLE_STATEMENT.append(", ");

				PRELOAD_NEWS_TABLE_STATEMENT.append("Sequence");
				PRELOAD_NEWS_TABLE_STATEMENT.append(", ");

				PRELOAD_NEWS_TABLE_STATEMENT.append("Title");
				PRELOAD_NEWS_TABLE_STATEMENT.append(" TEXT");
				PRELOAD_NEWS_TABLE_STATEMENT.append(", ");

				PRELOAD_NEWS_TABLE_STATEMENT.append("Content");
				PRELOAD_NEWS_TABLE_STATEMENT.append(" TEXT");
				PRELOAD_NEWS_TABLE_STATEMENT.append(", ");

				PRELOAD_NEWS_TABLE_STATEMENT.append("IsRead");
				PRELOAD_NEWS_TABLE_STATEMENT.append(", ");

				// Unique per category and serial, so writePreloadNews can replace an existing
				// item.
				PRELOAD_NEWS_TABLE_STATEMENT.append("UNIQUE ");
				PRELOAD_NEWS_TABLE_STATEMENT.append("(");
				PRELOAD_NEWS_TABLE_STATEMENT.append("MainCategoryID");
				PRELOAD_NEWS_TABLE_STATEMENT.append(", ");
				PRELOAD_NEWS_TABLE_STATEMENT.append("SubCategoryID");
				PRELOAD_NEWS_TABLE_STATEMENT.append(", ");
				PRELOAD_NEWS_TABLE_STATEMENT.append("Serials");
				PRELOAD_NEWS_TABLE_STATEMENT.append(")");

				PRELOAD_NEWS_TABLE_STATEMENT.append(")");
				db.execSQL(PRELOAD_NEWS_TABLE_STATEMENT.toString());

				StringBuilder PRELOAD_DATA_CODE_TABLE_STATEMENT = new StringBuilder(); 
				PRELOAD_DATA_CODE_TABLE_STATEMENT.append("CREATE TABLE ");
				PRELOAD_DATA_CODE_TABLE_STATEMENT.append("PreloadDataCode");
				PRELOAD_DATA_CODE_TABLE_STATEMENT.append(" (");
				
				PRELOAD_DATA_CODE_TABLE_STATEMENT.append("DataCodeID");
				PRELOAD_DATA_CODE_TABLE_STATEMENT.append(", ");

				PRELOAD_DATA_CODE_TABLE_STATEMENT.append("DataCode");
				PRELOAD_DATA_CODE_TABLE_STATEMENT.append(", ");

				// The DataCodeID key lets writeDataCode replace the code stored for an ID.
				PRELOAD_DATA_CODE_TABLE_STATEMENT.append("PRIMARY KEY ");
				PRELOAD_DATA_CODE_TABLE_STATEMENT.append("(");
				PRELOAD_DATA_CODE_TABLE_STATEMENT.append("DataCodeID");
				PRELOAD_DATA_CODE_TABLE_STATEMENT.append(")");

				PRELOAD_DATA_CODE_TABLE_STATEMENT.append(")");
				db.execSQL(PRELOAD_DATA_CODE_TABLE_STATEMENT.toString());
	
				// FavoNews uses the HistoryNews layout and has no key. writeFavoNews deletes a
				// matching date and serial before inserting, while saveFavoNews inserts without
				// checking.
				StringBuilder FAVO_NEWS_TABLE_STATEMENT = new StringBuilder(); 
				FAVO_NEWS_TABLE_STATEMENT.append("CREATE TABLE ");
				FAVO_NEWS_TABLE_STATEMENT.append("FavoNews");
				FAVO_NEWS_TABLE_STATEMENT.append(" (");
				
				FAVO_NEWS_TABLE_STATEMENT.append("SourceID");
				FAVO_NEWS_TABLE_STATEMENT.append(", ");

				FAVO_NEWS_TABLE_STATEMENT.append("MainCategoryID");
				FAVO_NEWS_TABLE_STATEMENT.append(", ");

				FAVO_NEWS_TABLE_STATEMENT.append("SubCategoryID");
				FAVO_NEWS_TABLE_STATEMENT.append(", ");

				FAVO_NEWS_TABLE_STATEMENT.append("Serials");
				FAVO_NEWS_TABLE_STATEMENT.append(", ");

				FAVO_NEWS_TABLE_STATEMENT.append("MainSerials");
				FAVO_NEWS_TABLE_STATEMENT.append(", ");

				FAVO_NEWS_TABLE_STATEMENT.append("SubSerials");
				FAVO_NEWS_TABLE_STATEMENT.append(", ");

				FAVO_NEWS_TABLE_STATEMENT.append("level");
				FAVO_NEWS_TABLE_STATEMENT.append(", ");

				FAVO_NEWS_TABLE_STATEMENT.append("HaveStockIDFlag");
				FAVO_NEWS_TABLE_STATEMENT.append(", ");

				FAVO_NEWS_TABLE_STATEMENT.append("CountOfStockIDList");
				FAVO_NEWS_TABLE_STATEMENT.append(", ");

				FAVO_NEWS_TABLE_STATEMENT.append("Year");
				FAVO_NEWS_TABLE_STATEMENT.append(", ");

				FAVO_NEWS_TABLE_STATEMENT.append("Month");
				FAVO_NEWS_TABLE_STATEMENT.append(", ");

				FAVO_NEWS_TABLE_STATEMENT.append("Day");
				FAVO_NEWS_TABLE_STATEMENT.append(", ");

				FAVO_NEWS_TABLE_STATEMENT.append("Time");
				FAVO_NEWS_TABLE_STATEMENT.append(", ");

				FAVO_NEWS_TABLE_STATEMENT.append("Title");
				FAVO_NEWS_TABLE_STATEMENT.append(" TEXT");
				FAVO_NEWS_TABLE_STATEMENT.append(", ");

				FAVO_NEWS_TABLE_STATEMENT.append("HasNewsContain");
				FAVO_NEWS_TABLE_STATEMENT.append(", ");

				FAVO_NEWS_TABLE_STATEMENT.append("Content");
				FAVO_NEWS_TABLE_STATEMENT.append(" TEXT");
				FAVO_NEWS_TABLE_STATEMENT.append(", ");

				FAVO_NEWS_TABLE_STATEMENT.append("IsRead");
				FAVO_NEWS_TABLE_STATEMENT.append(")");
				db.execSQL(FAVO_NEWS_TABLE_STATEMENT.toString());

				StringBuilder WARN_NEWS_TABLE_STATEMENT = new StringBuilder(); 
				WARN_NEWS_TABLE_STATEMENT.append("CREATE TABLE ");
				WARN_NEWS_TABLE_STATEMENT.append("WarnNews");
				WARN_NEWS_TABLE_STATEMENT.append(" (");
				
				WARN_NEWS_TABLE_STATEMENT.append("SourceID");
				WARN_NEWS_TABLE_STATEMENT.append(", ");
				
				WARN_NEWS_TABLE_STATEMENT.append("MainCategoryID");
				WARN_NEWS_TABLE_STATEMENT.append(", ");

				WARN_NEWS_TABLE_STATEMENT.append("SubCategoryID");
				WARN_NEWS_TABLE_STATEMENT.append(", ");

				WARN_NEWS_TABLE_STATEMENT.append("Serials");
				WARN_NEWS_TABLE_STATEMENT.append(", ");

				WARN_NEWS_TABLE_STATEMENT.append("MainSerials");
				WARN_NEWS_TABLE_STATEMENT.append(", ");

				WARN_NEWS_TABLE_STATEMENT.append("SubSerials");
				WARN_NEWS_TABLE_STATEMENT.append(", ");

				WARN_NEWS_TABLE_STATEMENT.append("level");
				WARN_NEWS_TABLE_STATEMENT.append(", ");

				WARN_NEWS_TABLE_STATEMENT.append("HaveStockIDFlag");
				WARN_NEWS_TABLE_STATEMENT.append(", ");

				WARN_NEWS_TABLE_STATEMENT.append("CountOfStockIDList");
				WARN_NEWS_TABLE_STATEMENT.append(", ");

				WARN_NEWS_TABLE_STATEMENT.append("Year");
				WARN_NEWS_TABLE_STATEMENT.append(", ");

				WARN_NEWS_TABLE_STATEMENT.append("Month");
				WARN_NEWS_TABLE_STATEMENT.append(", ");

				WARN_NEWS_TABLE_STATEMENT.append("Day");
				WARN_NEWS_TABLE_STATEMENT.append(", ");

				WARN_NEWS_TABLE_STATEMENT.append("Time");
				WARN_NEWS_TABLE_STATEMENT.append(", ");

				WARN_NEWS_TABLE_STATEMENT.append("Title");
				WARN_NEWS_TABLE_STATEMENT.append(" TEXT");
				WARN_NEWS_TABLE_STATEMENT.append(", ");

				WARN_NEWS_TABLE_STATEMENT.append("HasNewsContain");
				WARN_NEWS_TABLE_STATEMENT.append(", ");

				WARN_NEWS_TABLE_STATEMENT.append("Content");
				WARN_NEWS_TABLE_STATEMENT.append(" TEXT");
				WARN_NEWS_TABLE_STATEMENT.append(", ");

				WARN_NEWS_TABLE_STATEMENT.append("IsRead");
				WARN_NEWS_TABLE_STATEMENT.append(", ");
				
				// The Serials key backs writeWarnNews, which skips serials already present.
				WARN_NEWS_TABLE_STATEMENT.append("PRIMARY KEY ");
				WARN_NEWS_TABLE_STATEMENT.append("(");
				WARN_NEWS_TABLE_STATEMENT.append("Serials");
				WARN_NEWS_TABLE_STATEMENT.append(")");
				
				WARN_NEWS_TABLE_STATEMENT.append(")");
				db.execSQL(WARN_NEWS_TABLE_STATEMENT.toString());

				// No key. writeNews and writeRTHisNewsTitle delete a news's rows before
				// reinserting its stock IDs, and they put the news sub serial into the Serials
				// column.
				StringBuilder STOCK_NEWS_TABLE_STATEMENT = new StringBuilder(); 
				STOCK_NEWS_TABLE_STATEMENT.append("CREATE TABLE ");
				STOCK_NEWS_TABLE_STATEMENT.append("NewsStockRelation");
				STOCK_NEWS_TABLE_STATEMENT.append(" (");

				STOCK_NEWS_TABLE_STATEMENT.append("SourceID");
				STOCK_NEWS_TABLE_STATEMENT.append(", ");

				STOCK_NEWS_TABLE_STATEMENT.append("MainCategoryID");
				STOCK_NEWS_TABLE_STATEMENT.append(", ");

				STOCK_NEWS_TABLE_STATEMENT.append("SubCategoryID");
				STOCK_NEWS_TABLE_STATEMENT.append(", ");
				
				STOCK_NEWS_TABLE_STATEMENT.append("Year");
				STOCK_NEWS_TABLE_STATEMENT.append(", ");
				
				STOCK_NEWS_TABLE_STATEMENT.append("Month");
				STOCK_NEWS_TABLE_STATEMENT.append(", ");
				
				STOCK_NEWS_TABLE_STATEMENT.append("Day");
				STOCK_NEWS_TABLE_STATEMENT.append(", ");
				
				STOCK_NEWS_TABLE_STATEMENT.append("Serials");
				STOCK_NEWS_TABLE_STATEMENT.append(", ");
				
				STOCK_NEWS_TABLE_STATEMENT.append("StockID");
				STOCK_NEWS_TABLE_STATEMENT.append(")");
				db.execSQL(STOCK_NEWS_TABLE_STATEMENT.toString());
			
				StringBuilder HISTORY_STOCK_NEWS_TABLE_STATEMENT = new StringBuilder(); 
				HISTORY_STOCK_NEWS_TABLE_STATEMENT.append("CREATE TABLE ");
				HISTORY_STOCK_NEWS_TABLE_STATEMENT.append("HistoryStockRelation");
				HISTORY_STOCK_NEWS_TABLE_STATEMENT.append(" (");
				
				HISTORY_STOCK_NEWS_TABLE_STATEMENT.append("Serials");
				HISTORY_STOCK_NEWS_TABLE_STATEMENT.append(", ");
				
				HISTORY_STOCK_NEWS_TABLE_STATEMENT.append("StockID");
				HISTORY_STOCK_NEWS_TABLE_STATEMENT.append(", ");
				
				HISTORY_STOCK_NEWS_TABLE_STATEMENT.append("Year");
				HISTORY_STOCK_NEWS_TABLE_STATEMENT.append(", ");
				
				HISTORY_STOCK_NEWS_TABLE_STATEMENT.append("Month");
				HISTORY_STOCK_NEWS_TABLE_STATEMENT.append(", ");
				
				HISTORY_STOCK_NEWS_TABLE_STATEMENT.append("Day");
				HISTORY_STOCK_NEWS_TABLE_STATEMENT.append(", ");
				
				// Keyed by date, serial and stock ID, so the same stock cannot be listed twice for
				// one history news; a repeated insert returns -1.
				HISTORY_STOCK_NEWS_TABLE_STATEMENT.append("PRIMARY KEY ");
				HISTORY_STOCK_NEWS_TABLE_STATEMENT.append("(");
				HISTORY_STOCK_NEWS_TABLE_STATEMENT.append("Year");
				HISTORY_STOCK_NEWS_TABLE_STATEMENT.append(", ");
				HISTORY_STOCK_NEWS_TABLE_STATEMENT.append("Month");
				HISTORY_STOCK_NEWS_TABLE_STATEMENT.append(", ");
				HISTORY_STOCK_NEWS_TABLE_STATEMENT.append("Day");
				HISTORY_STOCK_NEWS_TABLE_STATEMENT.append(", ");
				HISTORY_STOCK_NEWS_TABLE_STATEMENT.append("Serials");
				HISTORY_STOCK_NEWS_TABLE_STATEMENT.append(", ");
				HISTORY_STOCK_NEWS_TABLE_STATEMENT.append("StockID");
				HISTORY_STOCK_NEWS_TABLE_STATEMENT.append(")");

				HISTORY_STOCK_NEWS_TABLE_STATEMENT.append(")");
				db.execSQL(HISTORY_STOCK_NEWS_TABLE_STATEMENT.toString());
				
				StringBuilder FAVO_STOCK_NEWS_TABLE_STATEMENT = new StringBuilder(); 
				FAVO_STOCK_NEWS_TABLE_STATEMENT.append("CREATE TABLE ");
				FAVO_STOCK_NEWS_TABLE_STATEMENT.append("FavoStockRelation");
				FAVO_STOCK_NEWS_TABLE_STATEMENT.append(" (");
				
				FAVO_STOCK_NEWS_TABLE_STATEMENT.append("Serials");
				FAVO_STOCK_NEWS_TABLE_STATEMENT.append(", ");
				
				FAVO_STOCK_NEWS_TABLE_STATEMENT.append("StockID");
				FAVO_STOCK_NEWS_TABLE_STATEMENT.append(", ");
				
				FAVO_STOCK_NEWS_TABLE_STATEMENT.append("Year");
				FAVO_STOCK_NEWS_TABLE_STATEMENT.append(", ");
				
				FAVO_STOCK_NEWS_TABLE_STATEMENT.append("Month");
				FAVO_STOCK_NEWS_TABLE_STATEMENT.append(", ");
				
				FAVO_STOCK_NEWS_TABLE_STATEMENT.append("Day");
				FAVO_STOCK_NEWS_TABLE_STATEMENT.append(", ");
				
				// Same key as HistoryStockRelation, so a favorite cannot list the same stock twice
				// for one date and serial.
				FAVO_STOCK_NEWS_TABLE_STATEMENT.append("PRIMARY KEY ");
				FAVO_STOCK_NEWS_TABLE_STATEMENT.append("(");
				FAVO_STOCK_NEWS_TABLE_STATEMENT.append("Year");
				FAVO_STOCK_NEWS_TABLE_STATEMENT.append(", ");
				FAVO_STOCK_NEWS_TABLE_STATEMENT.append("Month");
				FAVO_STOCK_NEWS_TABLE_STATEMENT.append(", ");
				FAVO_STOCK_NEWS_TABLE_STATEMENT.append("Day");
				FAVO_STOCK_NEWS_TABLE_STATEMENT.append(", ");
				FAVO_STOCK_NEWS_TABLE_STATEMENT.append("Serials");
				FAVO_STOCK_NEWS_TABLE_STATEMENT.append(", ");
				FAVO_STOCK_NEWS_TABLE_STATEMENT.append("StockID");
				FAVO_STOCK_NEWS_TABLE_STATEMENT.append(")");

				FAVO_STOCK_NEWS_TABLE_STATEMENT.append(")");
				db.execSQL(FAVO_STOCK_NEWS_TABLE_STATEMENT.toString());
			
				// A single untyped column with no key. writeStockNewsSerial checks for an existing
				// serial before inserting.
				StringBuilder STOCK_NEWS_SERIAL_TABLE_STATEMENT = new StringBuilder(); 
				STOCK_NEWS_SERIAL_TABLE_STATEMENT.append("CREATE TABLE ");
				STOCK_NEWS_SERIAL_TABLE_STATEMENT.append("StockNewsSerial");
				STOCK_NEWS_SERIAL_TABLE_STATEMENT.append(" (");
				
				STOCK_NEWS_SERIAL_TABLE_STATEMENT.append("Serials");
				STOCK_NEWS_SERIAL_TABLE_STATEMENT.append(")");
				db.execSQL(STOCK_NEWS_SERIAL_TABLE_STATEMENT.toString());
				
				StringBuilder FUND_NEWS_TABLE_STATEMENT = new StringBuilder(); 
				FUND_NEWS_TABLE_STATEMENT.append("CREATE TABLE ");
				FUND_NEWS_TABLE_STATEMENT.append("FundNews");
				FUND_NEWS_TABLE_STATEMENT.append(" (");

				FUND_NEWS_TABLE_STATEMENT.append("Serials");
				FUND_NEWS_TABLE_STATEMENT.append(", ");

				FUND_NEWS_TABLE_STATEMENT.append("Year");
				FUND_NEWS_TABLE_STATEMENT.append(", ");

				FUND_NEWS_TABLE_STATEMENT.append("Month");
				FUND_NEWS_TABLE_STATEMENT.append(", ");
				
				FUND_NEWS_TABLE_STATEMENT.append("Day");
				FUND_NEWS_TABLE_STATEMENT.append(", ");
				
				FUND_NEWS_TABLE_STATEMENT.append("Time");
				FUND_NEWS_TABLE_STATEMENT.append(", ");
				
				FUND_NEWS_TABLE_STATEMENT.append("Title");
				FUND_NEWS_TABLE_STATEMENT.append(" TEXT");
				FUND_NEWS_TABLE_STATEMENT.append(", ");

				FUND_NEWS_TABLE_STATEMENT.append("HasNewsContain");
				FUND_NEWS_TABLE_STATEMENT.append(", ");

				FUND_NEWS_TABLE_STATEMENT.append("Content");
				FUND_NEWS_TABLE_STATEMENT.append(" TEXT");
				FUND_NEWS_TABLE_STATEMENT.append(", ");

				FUND_NEWS_TABLE_STATEMENT.append("IsRead");
				FUND_NEWS_TABLE_STATEMENT.append(", ");
				
				FUND_NEWS_TABLE_STATEMENT.append("Sequence");
				FUND_NEWS_TABLE_STATEMENT.append(", ");
				
				// The Serials key lets writeFundNews replace an existing fund news.
				FUND_NEWS_TABLE_STATEMENT.append("PRIMARY KEY ");
				FUND_NEWS_TABLE_STATEMENT.append("(");
				FUND_NEWS_TABLE_STATEMENT.append("Serials");
				FUND_NEWS_TABLE_STATEMENT.append(")");
				
				FUND_NEWS_TABLE_STATEMENT.append(")");
				db.execSQL(FUND_NEWS_TABLE_STATEMENT.toString());
				
				StringBuilder TEST_TABLE_STATEMENT = new StringBuilder(); 
				TEST_TABLE_STATEMENT.append("CREATE TABLE ");
				TEST_TABLE_STATEMENT.append("Test");
				TEST_TABLE_STATEMENT.append(" (");
				
				TEST_TABLE_STATEMENT.append("S1");
				TEST_TABLE_STATEMENT.append(", ");
				TEST_TABLE_STATEMENT.append("S2");
				TEST_TABLE_STATEMENT.append(", ");
				TEST_TABLE_STATEMENT.append("S3");
				TEST_TABLE_STATEMENT.append(", ");
				TEST_TABLE_STATEMENT.append("S4");
				TEST_TABLE_STATEMENT.append(", ");
				TEST_TABLE_STATEMENT.append("S5");
				TEST_TABLE_STATEMENT.append(", ");

				// The only column with a declared type. INTEGER PRIMARY KEY AUTOINCREMENT gives
				// each row from writeTest a new, increasing ID.
				TEST_TABLE_STATEMENT.append("ID");
				TEST_TABLE_STATEMENT.append(" INTEGER");
				TEST_TABLE_STATEMENT.append(" ");
				TEST_TABLE_STATEMENT.append("PRIMARY KEY");
				TEST_TABLE_STATEMENT.append(" ");
				TEST_TABLE_STATEMENT.append("AUTOINCREMENT");
				
				TEST_TABLE_STATEMENT.append(")");
				db.execSQL(TEST_TABLE_STATEMENT.toString());
			
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// endTransaction sits after the catch, so it also runs after a failure, and it rolls
			// back when setTransactionSuccessful was not reached.
			db.endTransaction();
		}

		/**
		 * Handles any version change by dropping every table and recreating the schema, so no data
		 * is carried between versions. The drops use IF EXISTS, so a table missing from an older
		 * schema does not stop the others.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			KernelLog.d("News",  "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all data");
		
		    db.beginTransaction();
		    db.execSQL("DROP TABLE IF EXISTS " + "NewsCategoryUpdateStatus");
		    db.execSQL("DROP TABLE IF EXISTS " + "NewsDate");
		    db.execSQL("DROP TABLE IF EXISTS " + "UserCategoryMappingTable");
		    db.execSQL("DROP TABLE IF EXISTS " + "NewsMappingTable");
		    db.execSQL("DROP TABLE IF EXISTS " + "News");
		    db.execSQL("DROP TABLE IF EXISTS " + "HistoryNews");
		    db.execSQL("DROP TABLE IF EXISTS " + "SearchNews");
		    db.execSQL("DROP TABLE IF EXISTS " + "FavoNews");
		    db.execSQL("DROP TABLE IF EXISTS " + "WarnNews");
		    db.execSQL("DROP TABLE IF EXISTS " + "PreloadNews");
		    db.execSQL("DROP TABLE IF EXISTS " + "PreloadDataCode");
		    db.execSQL("DROP TABLE IF EXISTS " + "NewsStockRelation");
		    db.execSQL("DROP TABLE IF EXISTS " + "HistoryStockRelation");
		    db.execSQL("DROP TABLE IF EXISTS " + "FavoStockRelation");
		    db.execSQL("DROP TABLE IF EXISTS " + "StockNewsSerial");
		    db.execSQL("DROP TABLE IF EXISTS " + "FundNews");
		    db.execSQL("DROP TABLE IF EXISTS " + "Test");
		    db.setTransactionSuccessful();
		    db.endTransaction();
			
			// Rebuilds the tables through onCreate, which opens its own transaction after the drop
			// transaction has committed.
			onCreate(db);		
		}

		/**
		 * Left empty, so opening an existing database runs no extra statements.
		 */
		@Override
		public void onOpen(SQLiteDatabase db) {

		}
	}
}
