/*
 * Keeps advertisement records in one SQLite table and answers queries on them. open() must be
 * called before any other method and close() afterwards, since every method uses the handle open()
 * stores. writeADNewData inserts rows with empty content, which writeADContent fills later. Rows
 * are read back as a list of ad numbers, as content for one ad, by position for banners, or from
 * position 255 by time of day for top news.
 */
package com.syronex.kernel.cdmpservicedata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.CDMPAGENT_AD_BANNERPOS;
import com.syronex.kernel.serviceapi.CDMPAGENT_AD_TOPNEWS;

import java.util.ArrayList;
import java.util.Calendar;

public class CdmpServiceDataAdapter {
	private String TAG = "CdmpServiceDataAdapter";

	private String DB_NAME = "Android Cdmp AD";
	private int DB_VERSION = 1;
	/**
	 * Reads use column indexes in creation order: 0 AdvertNo, 1 Time, 2 PositionNo, 3 StartTime, 4
	 * EndTime, 5 Title, 6 Context, 7 BannerName.
	 */
	private String TABLE_NAME = "ADData";
	private DatabaseHelper dbHelper;
	private SQLiteDatabase	database;
	private Context context;  
	
	public CdmpServiceDataAdapter(Context _context) {  
	    this.context = _context;
	} 
	
	/**
	 * A new helper is made on each call; if the first attempt to open for writing throws, the
	 * helper is closed and one retry is made, and a second failure reaches the caller.
	 */
	public CdmpServiceDataAdapter open() throws SQLException {
		dbHelper = new DatabaseHelper(this.context);
		try {
			database = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
			dbHelper.close();
			database = dbHelper.getWritableDatabase(); 
		}
	    return this;	    
	}    
	
	public void close() { 
		dbHelper.close();  
	}
	
	/**
	 * Empties the table but keeps it, committing only if the delete returns normally.
	 */
	public void deleteDB() {
		this.database.beginTransaction();  

	    try { 
	        this.database.execSQL("delete from " + TABLE_NAME); 
	        this.database.setTransactionSuccessful();  

	    } finally { 
	        this.database.endTransaction(); 
	    } 
	}  
	
	/**
	 * Inserts the first nCount items in one transaction, skipping and logging any AdvertNo already
	 * stored, so a repeated item never reaches the primary key. If anything throws, the
	 * transaction is not marked successful and nothing from the batch is kept.
	 */
	public void writeADNewData(CDMP_WRITE_AD_ADD_INFO _value) {
		this.database.beginTransaction();   

	    try { 
	    	for (int i = 0; i < _value.nCount; ++i) {
	    		Cursor cursor = database.rawQuery("select * from " + TABLE_NAME + " where " + "AdvertNo in (" + 
	    				_value.data[i].nAdContentNo + ")", null);
	    		if (cursor.getCount()== 0)
	    		{
			    	ContentValues val = new ContentValues();
			    	
			    	val.put("AdvertNo", _value.data[i].nAdContentNo);
			    	val.put("Time", _value.data[i].nTime);
			    	val.put("PositionNo", _value.data[i].nPositionNo);
			    	val.put("StartTime", _value.data[i].nStartTime);
			    	val.put("EndTime", _value.data[i].nEndTime);
			    	val.put("Title", _value.data[i].sTitle);
			    	val.put("Context", "");
			    	val.put("BannerName", _value.data[i].sBannerName);	    	
			    	this.database.insert(TABLE_NAME, null, val);
	    		}else{
	    			KernelLog.d("Add AD Failed","AD Repeat" +_value.data[i].nAdContentNo);
	    		}
	    		cursor.close();
			} 
	        this.database.setTransactionSuccessful(); 
	    } finally { 
	        this.database.endTransaction(); 
	    }  
	
	}
	
	/**
	 * No transaction: a SQLException stops the loop, and rows already deleted stay deleted.
	 */
	public void deleteADData(CDMP_WRITE_AD_DEL_INFO _value) {
		try {
			for (int i = 0; i < _value.nCount; ++i) {
				this.database.delete(TABLE_NAME, "AdvertNo = " + _value.adNo[i], null);
	        	KernelLog.d("Del AD","Success" + _value.adNo[i]);
			}
		}catch (SQLException e) {
        	KernelLog.d("Del AD","Failed");
		}
	}  
	
	/**
	 * Returns column 0 of every row, highest first when asked, or an empty list for an empty
	 * table.
	 */
	public ArrayList<Integer> readAllADData(boolean _orderByDesc) {
 
		Cursor cursor;
		if (_orderByDesc) {
			cursor = this.database.rawQuery("select * from " + TABLE_NAME + " order by AdvertNo desc", null);
		}else {
			cursor = this.database.rawQuery("select * from " + TABLE_NAME, null);
		}
		int recordCount = cursor.getCount(); 
		ArrayList<Integer> ret = new ArrayList<Integer>();
		try {
			if (recordCount > 0) {
				cursor.moveToFirst(); 
				for (int i = 0; i < recordCount; i++) {	
					ret.add(cursor.getInt(0));
					cursor.moveToNext();
				} 
			}  
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		cursor.close();
	
		return ret;
	}  

	public void writeADContent(CDMP_WRITE_AD_CONTEXT_INFO _value) { 
		// the content text is bound as an argument so quotes in it cannot alter the statement
		this.database.execSQL("UPDATE " + TABLE_NAME + " SET Context=? WHERE AdvertNo=" + _value.nAdContentNo,
				new Object[] { _value.sContext });
	}
	
	/**
	 * Returns column 6 of the matching row, or an empty string when no row matches.
	 */
	public String getADContent(int _id) {
 
		Cursor cursor = this.database.rawQuery("select * from " + TABLE_NAME + " where " + "AdvertNo =" + _id, null);
		int recordCount = cursor.getCount(); 
		String context = "";
		try {
			if (recordCount > 0) {
				cursor.moveToFirst(); 
				context = cursor.getString(6);
			}  
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		cursor.close();
	
		return context;
	}  
	
 	/**
 	 * Fills bannerData from rows at this position, newest ad number first, stopping after 16 rows.
 	 * Times are split as hhmm, so 1430 gives hour 14 and minute 30. Entries go to index i while
 	 * nCount is only incremented, so the two agree only if nCount starts at zero. Always returns
 	 * true.
 	 */
 	public boolean getBannerInfo(int index, CDMPAGENT_AD_BANNERPOS _value)
 	{ 
 		Cursor cursor = this.database.rawQuery("select * from " + TABLE_NAME + " where PositionNo = " + index +
 				" order by AdvertNo desc", null);
 		int recordCount = cursor.getCount(); 
 		for (int i = 0; i < recordCount; i++) {	
 			try {
				if (i == 0)
					cursor.moveToFirst();
				if (i >= 16) 
					break;
				
				_value.bannerData[i].nADContentNo = cursor.getInt(0);
				_value.bannerData[i].nTime = cursor.getShort(1);
				
				int startTime = cursor.getInt(3); 
				_value.bannerData[i].nStartHour = (short) (startTime / 100);
				_value.bannerData[i].nStartMinute = (short) (startTime % 100);
				
				int endTime = cursor.getInt(4); 
				_value.bannerData[i].nEndHour = (short) (endTime / 100);
				_value.bannerData[i].nEndMinute = (short) (endTime % 100);
				_value.bannerData[i].sBannerPath = cursor.getString(7);
				++_value.nCount;
				
				cursor.moveToNext();
 			} catch (Exception ex) {
 				ex.printStackTrace();
 			}
 		}  
 		cursor.close();
		
		return true;
	}	
 	
 	/**
 	 * Takes up to five rows from position 255, newest first, whose hhmm window holds the current
 	 * time: at 9:05 the value is 905, so start 900 and end 1000 qualify, end 905 does not. Entries
 	 * go to index nCount. Always returns true.
 	 */
 	public boolean getADNews(CDMPAGENT_AD_TOPNEWS _value)
 	{ 
 		int index = 255;
 		Cursor cursor = this.database.rawQuery("select * from " + TABLE_NAME + " where PositionNo = " + index +
 				" order by AdvertNo desc", null);
 		int recordCount = cursor.getCount();  
 		Calendar calendar = Calendar.getInstance();
 		int current = calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);
 		
		for (int i = 0; i < recordCount; i++) {	
			try {
				if (i == 0)
					cursor.moveToFirst();
				if (_value.nCount >= 5) 
					break;

				int startTime = cursor.getInt(3);
				int endTime = cursor.getInt(4);
				if (current >= startTime && current < endTime) {
					_value.topNewsData[_value.nCount].nADContentNo = cursor.getInt(0);
					_value.topNewsData[_value.nCount].sTitle = cursor.getString(5);
					++_value.nCount;
				}
				cursor.moveToNext();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}  
		cursor.close();
	
		return true;
	}	

	
	/**
	 * Creates the table on first use with untyped columns and AdvertNo as primary key; an upgrade
	 * drops the table and all its rows.
	 */
	class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context) {
		    super(context, DB_NAME, null, DB_VERSION);
		  }
		
		@Override 
		public void onCreate(SQLiteDatabase db) {
			KernelLog.d("DatabaseHelper onCreate", "create tables");
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" +
					"AdvertNo, " + 
					"Time, " + 
					"PositionNo, "+ 
					"StartTime, " +  
					"EndTime, " + 
					"Title, " + 
					"Context, " +
					"BannerName, " +
					"PRIMARY KEY (AdvertNo)" +
					")");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		    KernelLog.w(TAG, "Upgrading database from version " + oldVersion + " to "
		            + newVersion + ", which will destroy all data");
		    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		    onCreate(db);
		}

		@Override  
	    public void onOpen(SQLiteDatabase db) {
	    }
	}
}
