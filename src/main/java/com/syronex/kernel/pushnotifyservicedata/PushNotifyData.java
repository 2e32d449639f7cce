/*
 * Keeps push-notify history in a local SQLite database: one HistoryData row per entry, keyed by
 * application name, plus a DBInfo table of named long values. Each public database method opens
 * the database through a lazily built helper and closes both again before returning, so no
 * connection outlives a call. Reads first prune rows dated before the current trade day taken from
 * RTStockDataInfo. Writes insert a decoded reply inside one transaction, optionally clearing that
 * name's rows first. copyFile duplicates the database file to the public pictures directory when
 * external storage is mounted.
 */
package com.syronex.kernel.pushnotifyservicedata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.pushnotifyservice.PN_REPLY_PUSH_NOTIFY;
import com.syronex.kernel.serviceapi.PN_HISTORY_DATA;
import com.syronex.kernel.serviceapi.PN_READ_PUSH_NOTIFY;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA_NOWTIME;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PushNotifyData {
	/**
	 * Type codes for writeDBInfo: 0 selects the Version item, and any other value selects the
	 * ServerDate item.
	 */
	public static final int DB_VERSION_TYPE	= 0x00;
	public static final int SERVER_DATE_TYPE = 0x01;
	
	private final int dbVersion		= 1;
	private final String versionKey	= "Version";
	private final String serverDateKey = "ServerDate";
	private final String dataDirPrefix = "data/data/";
	
	private String dbName = "PushNotifyDB";
	private SQLiteDatabase database; 		
	private Context context;
	private DatabaseHelper helper;
	/**
	 * Path of the database file, built from the package name; it is used only as the copy source
	 * in copyFile.
	 */
	String dbPath = "";
	private String logTag = "PushNotifyData";
	
	public PushNotifyData(Context pContext)
	{
		context = pContext;
		dbPath = dataDirPrefix + context.getPackageName() + "/databases/"+ dbName;
		helper = null;
	}
	
	public long readDBInfo(String infoName)
	{
		long infoValue = 0;
		try
		{
			openDatabase();
			Cursor mCursor = database.rawQuery("SELECT ItemValue FROM [DBInfo] WHERE ItemName = ?", new String[] { infoName });
			if (mCursor.getCount() > 0)
			{
				mCursor.moveToFirst();
				infoValue = mCursor.getLong(0);
			}
			mCursor.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeDatabase();
			KernelLog.d(logTag, "readDBInfo ItemName = " + infoName + " ItemValue = " + infoValue);
		}
		return infoValue;
	}
	
	public boolean writeDBInfo(int type, long infoValue)
	{
		String infoName = (type == 0)?versionKey:serverDateKey;
		boolean success = false;
		try
		{
			openDatabase();
			ContentValues initialValues = new ContentValues();
			initialValues.clear();
			initialValues.put("ItemName", infoName);
			initialValues.put("ItemValue", infoValue);
			success = (database.replace("DBInfo", null, initialValues) >= 0);
			KernelLog.d(logTag, "writeDBInfo ItemName = " + infoName + " ItemValue = " + infoValue);
		}
		finally
		{
			closeDatabase();
		}
		return success;
	}
	
	
	public int readHistoryData(PN_READ_PUSH_NOTIFY readData)
	{
		int nTotal = 0;
		try
		{
			// Opening here first makes helper non-null, so deleteHistoryData reuses this
			// connection instead of closing it.
			openDatabase();
			int serverDate	= (int)getTradeDateTime(false);
			deleteHistoryData(readData.ApName, serverDate);
			Cursor mCursor = database.rawQuery("SELECT * FROM [HistoryData] WHERE ApName = ? ORDER BY Date", new String[] { readData.ApName });
			int count = mCursor.getCount();
			if (count > 0)
			{
				mCursor.moveToFirst();
				for (int i = 0; i < count; i++)
				{
					PN_HISTORY_DATA hisData = new PN_HISTORY_DATA();
					// SELECT * returns columns in table order ApName, Date, Content, so index 1 is
					// Date and index 2 is Content.
					hisData.EndTime = mCursor.getInt(1);
					hisData.Content = mCursor.getString(2);
					if (hisData.Content.length() > 0)
					{
						readData.PushNotifyList.add(hisData);
					}
					else
					{
						nTotal++;
					}
					mCursor.moveToNext();
				}
			}
			mCursor.close();				
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeDatabase();
		}		
		return nTotal;
	}
	
	public void writeHistoryData(PN_REPLY_PUSH_NOTIFY Data)
	{
		try
		{
			openDatabase();
			database.beginTransaction();

			// ClearFlag 1 replaces this name's history with the reply's entries; any other value
			// appends.
			if (Data.ClearFlag == 1) 
			{
				database.execSQL("DELETE FROM [HistoryData] WHERE ApName = ?", new Object[] { Data.ApName });
			}
			
			ContentValues initialValues = new ContentValues();
			for (int i=0; i<Data.PushNotifyList.size(); i++) 
			{
				PN_HISTORY_DATA HistoryData = Data.PushNotifyList.get(i);
				initialValues.clear();
				initialValues.put("ApName", Data.ApName);
				initialValues.put("Date", HistoryData.EndTime);
				initialValues.put("Content", HistoryData.Content);
				database.insert("HistoryData", null, initialValues);
			}
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
			// The trade date and time are fetched only for the log line.
			long TDtime = getTradeDateTime(true);
			KernelLog.d(logTag, "writeHistoryData ServerTime = " + Data.ServerTime + ", TradeDateTime = " + TDtime + ", size = " + Data.PushNotifyList.size());
			closeDatabase();
		}
	}
	
	private void deleteHistoryData(String apName, int serverDate)
	{
		int beforeCount	= 0;
		int afterCount	= 0;
		int needDelete	= 0;
		boolean isNeedClose = (helper == null);
		if (isNeedClose) openDatabase();
		
		try
		{
			Cursor mCursor = database.rawQuery("SELECT * FROM [HistoryData] WHERE ApName = ?", new String[] { apName });
			beforeCount = mCursor.getCount();
			mCursor.close();
			
			database.execSQL("DELETE FROM [HistoryData] WHERE ApName = ? and Date < " + serverDate, new Object[] { apName });
			
			mCursor = database.rawQuery("SELECT * FROM [HistoryData] WHERE ApName = ?", new String[] { apName });
			afterCount = mCursor.getCount();
			mCursor.close();				
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (isNeedClose) closeDatabase();
			needDelete = beforeCount - afterCount;
			KernelLog.d(logTag, "delHistoryData ApName = " + apName + ", ServerDate = " + serverDate + ", DelCount = " + needDelete + " TotalCount = " + afterCount);
		}
	}
	
	private long getTradeDateTime(boolean bWithTime)
	{
		long TDTime	= 0;
		
		STOCK_DATA_TRADEDATE TDdate = new STOCK_DATA_TRADEDATE();
		TDdate.ServiceID = 0x01;
		RTStockDataInfo.GetStockDate(TDdate);

		if (bWithTime)
		{
			STOCK_DATA_NOWTIME TDtime =  new STOCK_DATA_NOWTIME();
			TDtime.ServiceID = 0x01;
			RTStockDataInfo.GetStockTime(TDtime);
			TDTime = TDdate.wTradeDay * 1000000L + TDtime.wTradeTime;
		}
		else
		{
			TDTime = TDdate.wTradeDay;
		}
		
		return TDTime;
	}
	
	/**
	 * Schema version 1. onCreate builds DBInfo with a Version row plus the HistoryData table, and
	 * onUpgrade drops both tables and recreates them, losing all stored history.
	 */
	class DatabaseHelper extends SQLiteOpenHelper
	{
	    DatabaseHelper(Context context) 
	    {
	        super(context, dbName, null, dbVersion);
	    }

	    @Override
	    public void onCreate(SQLiteDatabase db) 
	    {
	    	KernelLog.d(logTag, "create tables");
	    	//version table
	    	db.execSQL("CREATE TABLE [DBInfo] ( [ItemName] [TEXT] PRIMARY KEY, [ItemValue] [LONG] NOT NULL)");
	    	ContentValues initialValues = new ContentValues();
	    	initialValues.clear();
	    	initialValues.put("ItemName", versionKey);
	    	initialValues.put("ItemValue", dbVersion);
	    	db.insert("DBInfo", null, initialValues);
	    	
	    	//history data table
	    	db.execSQL("CREATE TABLE [HistoryData] ( [ApName] [TEXT] NOT NULL, [Date] [INTEGER] NOT NULL, [Content] [TEXT] NOT NULL)");
	    }

	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	    {
	    	KernelLog.d(logTag, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all data");
	        db.execSQL("DROP TABLE IF EXISTS DBInfo");
	        db.execSQL("DROP TABLE IF EXISTS HistoryData");
	        onCreate(db);
	    }
	    
	    @Override
		public void onOpen(SQLiteDatabase db)
	    {
	    }
	}
	
	private PushNotifyData openDatabase() throws SQLException 
	{ 
		try
		{
			if (helper == null)
			{
				helper = new DatabaseHelper(context);
			}
			
			if (database == null)
			{
				database = helper.getWritableDatabase();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if(helper!=null) 
			{
				helper.close();
				database = helper.getWritableDatabase();
			}
		}
    	return this; 
	}
	 
	private void closeDatabase() 
	{
		if (database != null) 
		{
			database.close();
			database = null;
		}
		
		if (helper != null)
		{
			helper.close();
			helper = null;
		}
	}
	
	private boolean deleteFile(String strFileName) 
	{
		if (strFileName.length() > 0)
		{
			File f = new File(strFileName);
			return f.delete();
		}
		return false;
	}	
	
	public boolean copyFile()
	{
		File file = null;
		if (isExternalStorageWritable())
		{
			file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		}
		
		String tmpFile = (file != null)?file.getPath() + "/" + dbName + ".db":"";
		
		if (tmpFile.length() > 0) 
		{
			KernelLog.d(logTag, "copyFile File Path = " + tmpFile);
			return copyFileContents(dbPath, tmpFile);
		}
		else
		{
			KernelLog.d(logTag, "copyFile file = null");
		}
		
		return false;
	}
	
	private boolean copyFileContents(String inputFilePath, String outputFilePath) 
	{
		boolean success	= false;
		
		deleteFile(outputFilePath);
		
        File source = null;
        
		try 
		{
			source = new File(inputFilePath);
	        File destinationFile = new File(outputFilePath);
	        
			InputStream in = new FileInputStream(source);
			OutputStream out = new FileOutputStream(destinationFile);
			
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop.
            while ((len = in.read(buf)) > 0) 
            {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            System.out.println("File copied.");
            success = true;
		} 
		catch(FileNotFoundException ex)
        {
            System.out.println(ex.getMessage() + " in the specified directory.");
        }
        catch(IOException e)
        {
            System.out.println(e.getMessage());
        }

		if (success)
		{
			KernelLog.d(logTag, "Copy OK");
		}
		else
		{
			KernelLog.d(logTag, "Copy Error");
		}
		
		return success;
	}
	
	public boolean isExternalStorageWritable() 
	{
	    boolean ret = false;
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state)) 
	    {
	        ret =  true;
	    }
	    return ret;
	}
}
