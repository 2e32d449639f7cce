/*
 * Keeps a local SQLite store of lookup codes, calendar codes and calendar events, seeded from a
 * packaged raw database file. The constructor makes sure the databases directory holds a file
 * whose stored version matches dbVersion. When that file is missing, empty or outdated, the
 * constructor copies the raw resource there, and it deletes the file again if the copy fails.
 * Callers then open() the database through the inner SQLiteOpenHelper, run the insert, select and
 * delete methods, and close() it. Every query method uses the shared database field, so open()
 * must come first. TimeToUint and UintToTime convert between Date and yyyymmdd integers.
 */
package com.syronex.kernel.liveinfoservicedata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.liveinfoservice.LI_REPLY_KEYWORD;
import com.syronex.kernel.serviceapi.LI_READ_CALENDAR_EVENT;
import com.syronex.kernel.serviceapi.LI_READ_STK_EVENT;
import com.syronex.kernel.serviceapi.LI_READ_TW_CITY;
import com.syronex.kernel.serviceapi.LI_READ_WEEK_CALENDAR;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Wraps one SQLiteDatabase at a time. Table access goes through index constants that select a name
 * from mTableName.
 */
public class LiveInfoSQLite 
{	
	/**
	 * Number of entries in mTableName, and the loop bound that onCreate uses to build the schema.
	 */
	public static final int TABLE_COUNT          = 13;	
	public static final int TABLE_DBCODE         = 0;
	public static final int TABLE_TWCITYCODE     = 1;
	public static final int TABLE_AREACODE		  = 2;
	public static final int TABLE_AREACIYTCODE   = 3;
	public static final int TABLE_WEATHCODE      = 4;
	public static final int TABLE_COMFORTCODE	  = 5;
	public static final int TABLE_SUITABLEAVOIDCODE = 6;
	public static final int TABLE_HEADLINECODE      = 7;
	/**
	 * Maps to the same "WeatherCode" name as TABLE_WEATHCODE, so both indices reach one table.
	 */
	public static final int TABLE_PUSH_WEATHCODE    = 8;
	public static final int TABLE_CALENDARCODE      = 9;
	public static final int TABLE_SUITABLEAVOID     = 10;
	public static final int TABLE_HEADLINE          = 11;
	public static final int TABLE_CALENDAR          = 12;
	
	/**
	 * Offsets used with java.util.Date, whose getYear counts from 1900 and whose getMonth counts
	 * from 0.
	 */
	public static final int BASE_YEAR               = 1900;
	public static final int BASE_MONTH              = 1;
	
	/**
	 * Indices into mLiveInfoName, which hold the ItemCode keys stored in the DBCode table.
	 */
	public static final int DB_VERSION              = 0;
	public static final int DB_PRODUC_TYPE          = 1;
	public static final int DB_FILE_CODE            = 2;
	public static final int DB_CALENDAR_CODE        = 3;
	/**
	 * Match the searchMethod values of SelectDataCode: 0 searches by ID and 1 searches by Name.
	 */
	public static final int DB_SELECT_NAME          = 1;
	public static final int DB_SELECT_ID            = 0;
	
    
	/**
	 * Order must match the TABLE_* constants, because every method indexes this array with them.
	 */
	public static final String[] mTableName = { 
		 	"DBCode",
		 	"TWCityCode",
		 	"AreaCode",
		 	"AreaCityCode",
		 	"WeatherCode",
		    "ComfortCode",
		    "SuitableAvoidCode",
		    "HeadLineCode",
		    "WeatherCode",
		    "CalendarCode",
		    "SuitableAvoid",
		    "HeadLine",
		    "Calendar" };
	
	public static final String[] mLiveInfoName = { 
		 	"Version",
		 	"ProductType",
		 	"FileCode",
		 	"CalendarCode"};
	
	//資料庫版本
	static private int dbVersion = 5;
	//資料庫產品類型
	static private int productType = 1;
	
	private final String dataDirPath = "data/data/";

	private String dbName = "LiveInfo";
	private LiveInfoDbHelper dbHelper;
	private SQLiteDatabase database;
	private Context context;
	private int dbResId;
	private String logTag = "LiveInfoSQLite";
	
	/**
	 * The version check runs before any open() by callers, so a stale or missing file is replaced
	 * before use.
	 */
	public LiveInfoSQLite(Context ctx) 
	{		
		String dataPath;
		String dataPathFull;
		transactionActive = false;
		context = ctx;
		dbHelper = null;
		// dataPath is the directory only, while dataPathFull adds the database name used by the
		// helper, so the check and the helper's open refer to the same file.
		dataPath = dataDirPath + context.getPackageName() + "/databases/" ;
		dataPathFull = dataDirPath + context.getPackageName() + "/databases/" + this.dbName ;	
		// getIdentifier returns 0 when no such raw resource exists, and copyResToFile rejects that
		// id.
		this.dbResId = context.getResources().getIdentifier("liveinfo_37", "raw", this.context.getPackageName());
		// make sure path available
		this.isDirExits(dataPath);
		// test file available
		if( this.CheckVersoin( dataPathFull ) == false )
		{
			// A second CheckVersoin validates the copied file and deletes it again if its stored
			// version is still wrong.
			if( this.copyResToFile(this.dbResId, dataPathFull ) )
			{				
				// check version again
				this.CheckVersoin(dataPathFull);
			}
			else
			{
				// clean garbage
				this.DeleteFile( dataPathFull );
			}
		}
	}
	
	/**
	 * Opening goes through SQLiteOpenHelper, so the helper may run onCreate or onUpgrade when the
	 * file's schema version differs from dbVersion. It then reads the DBCode Version row. The
	 * method returns true only when the file exists and that row equals dbVersion. Otherwise it
	 * deletes the file so the caller can recopy it.
	 */
	public boolean CheckVersoin(String fullPath)
	{		
		boolean ret = false;
		int dbVer = 0 ;
		if( this.isFileExits(fullPath) )
		{
			try
			{
				open();	
				dbVer = this.ReadDBVer();
			}
			catch (SQLException e) 
			{
				// dbVer stays 0, so the file is treated as outdated
			}
			// Closing before the delete releases the file handle. It also leaves the object
			// closed, so callers still have to call open() themselves.
			close();
			if( dbVer != LiveInfoSQLite.dbVersion ) 
			{
				// version incorrect, delete it
				this.DeleteFile( fullPath );
			}
			else
			{
				ret = true;
			}
		}
		KernelLog.d(logTag, "Check LiveInfoDB Versoin Ver = " + dbVer );	
		return ret;
	}
	
	/**
	 * A zero-length file counts as absent, so an empty leftover from an interrupted copy triggers
	 * a fresh copy.
	 */
	public boolean isFileExits( String fileName )
	{			
		File file = new File( fileName );
		if(file.exists() && file.length()>0 )
		{
			return true;
		} 
		else 
		{
			return false;
		}
	}
	
	/**
	 * mkdir creates only the last path level, so the parent directories must already exist.
	 */
	public boolean isDirExits( String fileName )
	{			
		File file = new File( fileName );
		if( !file.exists() )
		{
			file.mkdir();
		}
		return false;
	}
	
	/**
	 * Returns false when the file is absent or the delete fails.
	 */
	public boolean DeleteFile( String fileName )
	{	
		boolean ret = false;
		File file = new File( fileName );
		if(file.exists() )
		{
			ret = file.delete();
		} 		
		KernelLog.d(this.logTag ,"DeleteFile FileName = " + fileName );
		return ret;
	}
	
	/**
	 * Copies the raw resource byte for byte into destName and returns true only after the whole
	 * stream is written. An id of 0 or below means the resource lookup found nothing, so the
	 * method returns at once.
	 */
	public boolean copyResToFile( int resId, String destName )
	{		
		boolean ret = false;
		if( resId <= 0 )
		{
			return false;
		}
		try
		{					
			File file = new File( destName );
			// An existing file is reused. FileOutputStream then truncates it, so no old bytes
			// remain after the copy.
			if( !file.exists() && !file.createNewFile() )
			{
				return false;
			}
			InputStream in = GetResourceStream( resId );	
			KernelLog.d(this.logTag ,"copyResToFile ResID = " + resId + " Len = " + in.available() +" FilePath = " + destName );
			if( in == null )
			{
				KernelLog.d(this.logTag, " Copy Error Resource = null ");
				return false;
			}
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len = 0;
			// read returns -1 at the end of the stream. The loop stops there, and it writes only
			// the len bytes actually filled in each 1 KB chunk.
			while ((len = in.read(buffer)) > 0)
			out.write(buffer, 0, len);
			in.close();
			out.close();			
			ret = true;
		}
		catch (FileNotFoundException e) 
		{
			KernelLog.d(this.logTag, "FileNotFoundException");	
		} 
		catch (IOException e) 
		{
			KernelLog.d(this.logTag, "IOException");	
		}
		if( ret )
		{
			KernelLog.d(this.logTag, "Copy OK");	
		}
		else
		{
			KernelLog.d(this.logTag, "Copy Error");	
		}
		return ret;
	}
	
	public  InputStream GetResourceStream( int resId )
	{
		return context.getResources().openRawResource(resId);
	}
	
	/**
	 * Requires an open database. It returns 0 when the Version row is missing or the query throws,
	 * and 0 never equals dbVersion, so such a file is treated as outdated.
	 */
	public int ReadDBVer( )
	{
		int ret = 0;
		//select ItemValue from [DBCode] where ItemCode = 'Version' 
		try {
			Cursor cursor = database.rawQuery("SELECT ItemValue FROM [" + LiveInfoSQLite.mTableName [ LiveInfoSQLite.TABLE_DBCODE ] + 
											  "] WHERE ItemCode = '" + LiveInfoSQLite.mLiveInfoName[ DB_VERSION ] + "'",null);
			int  rows_num = cursor.getCount();//取得 資料 數量
			if(rows_num > 0)
			{
				cursor.moveToFirst();   //移到第一筆
				ret = cursor.getInt(0);
			}
			cursor.close();
		}catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			KernelLog.d(this.logTag ,"ReadDBVer Version = "+ ret );
		}
		return ret;	
	}
	
	/**
	 * Builds a new helper on each call. If getWritableDatabase fails, the helper is closed and the
	 * open is retried once; a second failure propagates to the caller. Returns this so calls can
	 * be chained.
	 */
	public LiveInfoSQLite open() throws SQLException {
		try 
		{
			dbHelper = new LiveInfoDbHelper(context);
			database = dbHelper.getWritableDatabase();
		}
		catch (Exception e) 
		{
			e.printStackTrace(); 
			dbHelper.close();
			database = dbHelper.getWritableDatabase();
		}
	
		return this;
	}

	/**
	 * Setting both fields to null makes a repeated close harmless and forces the next open() to
	 * build a new helper.
	 */
	public void close() 
	{		
		if( database != null )
		{
			database.close();		
			database = null;
		}
		if( this.dbHelper != null )
		{
			this.dbHelper.close();
			this.dbHelper = null;
		}
	}
	  
	  /**
	   * Packs a Date as year*10000 + month*100 + day. For example, getYear 100, getMonth 4 and
	   * getDate 9 give 2000*10000 + 5*100 + 9 = 20000509.
	   */
	  public int TimeToUint( Date time )
	  {
		  int ret = 0;
		  ret = ( time.getYear() + LiveInfoSQLite.BASE_YEAR ) * 10000;
		  ret += ( time.getMonth() + LiveInfoSQLite.BASE_MONTH ) * 100;
		  ret += time.getDate() ;
		  return ret;
	  }
	  
	  /**
	   * Reverses TimeToUint. Values of 10000 or less return the current time unchanged, and the
	   * time of day always comes from the moment of the call.
	   */
	  public Date UintToTime( int TimeDate )
	  {
		  Date ret = new Date();
		  if( TimeDate > 10000 )
		  {
			  // 依據公式拆解
			  ret.setDate( 1 );
			  // With 20000509, year is 2000 - 1900 = 100, the remainder 509 gives month 5 - 1 = 4,
			  // and the day is 9.
			  ret.setYear( TimeDate/10000 - LiveInfoSQLite.BASE_YEAR );
			  TimeDate = TimeDate % 10000;
			  ret.setMonth( TimeDate/100 - LiveInfoSQLite.BASE_MONTH );
			  ret.setDate( TimeDate%100 );
		  }
		  return ret;
	  }
	  
	  /**
	   * Upserts one DBCode row keyed by ItemCode: an existing key has its ItemValue updated,
	   * otherwise a new row is inserted. There is no catch, so an exception reaches the caller
	   * after endTransaction rolls back the work, because setTransactionSuccessful was not
	   * reached.
	   */
	  public boolean InsertItemCode( LI_FILECODE_SQL item )
	  {
		  // 新增 table item
		  // insert into [DBCode] (ItemCode,ItemValue) values ('Version','1')
		  // get data cout ,code exists update 
		  String bufstr;
		  boolean ret = false;
		  this.database.beginTransaction(); 
		  try 
		  {
			  // The key is bound as a parameter in both the select and the update.
			  String[] itemArgs = { String.valueOf( item.sItemCode ) };
			  bufstr = "SELECT * FROM [" + LiveInfoSQLite.mTableName [LiveInfoSQLite.TABLE_DBCODE] + 
			  		   "] WHERE ItemCode = ?";
			  Cursor cursor = database.rawQuery( bufstr ,itemArgs);
		  	  int  rows_num = cursor.getCount();//取得 資料 數量
		  	  cursor.close();
		  	  if( rows_num > 0 ) // got data
		  	  {
		  		  //  UPDATE table_name SET column1=value1,column2=value2,... WHERE some_column=some_value;
		  		  bufstr = "UPDATE [" + LiveInfoSQLite.mTableName [LiveInfoSQLite.TABLE_DBCODE] + 
				  		   "] SET ItemValue = " + item.uItemValue + " WHERE ItemCode = ?";
		  		  this.database.execSQL(bufstr, itemArgs);
		  	  }
		  	  else
		  	  {		  		  
		  		  ContentValues values = new ContentValues();
		  		  values.clear();//先清空	  		  
		  		  values.put( "ItemCode"  , item.sItemCode.toString() );
		  		  values.put( "ItemValue" , item.uItemValue );
		  		  long cnt = this.database.insert(LiveInfoSQLite.mTableName [LiveInfoSQLite.TABLE_DBCODE], null, values);
		  		  // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise.
		  		  if( cnt >= 0 )
		  		  {
		  			  ret = true;
		  		  }
		  	  }		  	  
		  	  this.database.setTransactionSuccessful();
		  } 
		  finally
		  {
                database.endTransaction();
			    KernelLog.e(this.logTag ,"InsertItemCode " +  "ItemCode: " + item.sItemCode  + " ItemValue: " + item.uItemValue);
          }
		  return ret;	  
	  }
	  
	  /**
	   * Copies the ItemValue (column 1 in the DBCode schema) of the matching row into item and
	   * returns true when a row exists. Without a match, item keeps its earlier value.
	   */
	  boolean selectItemCode( LI_FILECODE_SQL item )
	  {
		  boolean ret = false;
		  // select * from [DBCode] where ItemCode = 'Version' 
		  try {
			  String bufstr = "SELECT * FROM [" + LiveInfoSQLite.mTableName [LiveInfoSQLite.TABLE_DBCODE] + 
			  			      "] WHERE ItemCode = ?";
			  Cursor cursor = database.rawQuery(bufstr,new String[] { String.valueOf( item.sItemCode ) });
			  int  rows_num = cursor.getCount();//取得 資料 數量
			  if(rows_num > 0)
			  {
				 cursor.moveToFirst();   //移到第一筆
				 item.uItemValue = cursor.getInt(1);
				 ret = true;
			  }
			  cursor.close();
		  }catch (Exception e) 
		  {
			e.printStackTrace();
		  }
		  finally
		  {
			KernelLog.d(this.logTag ,"SelectItemCode " + "ItemCode: " + item.sItemCode  + " ItemValue: " + item.uItemValue);
		  }
		  return ret;	
	  }
	  
	  /**
	   * Adds each of the arrayData.uRecord entries whose key is not yet stored and leaves existing
	   * rows untouched. AreaCityCode rows are keyed by ID plus the record set's uCityArealID,
	   * CalendarCode rows by EventID, and all other tables by ID. Any exception skips
	   * setTransactionSuccessful, so the whole batch is rolled back.
	   */
	  public void InsertDataCode( int tableID,LI_REPLY_KEYWORD arrayData )
	  {
		  this.database.beginTransaction(); 
		  try 
		  {
			for (int i = 0; i < arrayData.uRecord; i++) 
			{
			   String bufstr;
			   Cursor cursor;
			   if( tableID == TABLE_AREACIYTCODE )
			   {
				   bufstr = "SELECT * FROM [" + LiveInfoSQLite.mTableName [tableID] + "] WHERE ID = " + arrayData.data[i].uID + " and AreaID = " + arrayData.uCityArealID;
				   cursor = database.rawQuery(bufstr,null);
			   }
			   else if( tableID == TABLE_CALENDARCODE )
			   {
				   bufstr = "SELECT * FROM [" + LiveInfoSQLite.mTableName [tableID] + "] WHERE EventID = " + arrayData.data[i].uID;
				   cursor = database.rawQuery(bufstr,null);
			   }
			   else
			   {
				   bufstr = "SELECT * FROM [" + LiveInfoSQLite.mTableName [tableID] + "] WHERE ID = " + arrayData.data[i].uID;
				   cursor = database.rawQuery(bufstr,null);
			   }
			   		  
			   int  rows_num = cursor.getCount();//取得 資料 數量
			   cursor.close();
			   // Because the insert happens only when no row was found, repeated downloads of the
			   // same records add no duplicates.
			   if( rows_num == 0 ) // not stored yet
			   {
				  ContentValues values = new ContentValues();
				  values.clear();//先清空		  
				  if( tableID == TABLE_AREACIYTCODE )
				  {
					  values.put( "ID"     , arrayData.data[i].uID ); 		
					  values.put( "Name"   , arrayData.data[i].sKeyWord.toString() );
					  values.put( "AreaID" , arrayData.uCityArealID );
				  }
				  else if( tableID == TABLE_CALENDARCODE )
				  {
					  values.put( "EventID"    , arrayData.data[i].uID );
					  values.put( "Event"    , arrayData.data[i].sKeyWord.toString() );
					  values.put( "OrderNo"  , arrayData.data[i].uOrderNo );
				  }
				  else 
				  {
					  values.put( "ID"   , arrayData.data[i].uID ); 		
					  values.put( "Name" , arrayData.data[i].sKeyWord.toString() );
					  // In the generic ID/Name/Text tables the Text column receives the entry's
					  // sIconURL.
					  values.put( "Text" , arrayData.data[i].sIconURL.toString() );
				  }	
				  this.database.insert(LiveInfoSQLite.mTableName [ tableID ], null, values); 
			   }	         
			   } 
			this.database.setTransactionSuccessful();
		  }catch (Exception e) 
		  {
			e.printStackTrace();
		  } 
		  finally
		  {
			database.endTransaction();
		  }
	  }
	  
	  /**
	   * Copies CalendarCode rows in cursor order as EventID, Event and OrderNo, which are columns
	   * 0 to 2 in the schema. It stops at 64 rows, so 70 stored rows give uCount 64. On an empty
	   * table it returns false and leaves uCount unchanged.
	   */
	  public boolean SelectCalendarCode( LI_READ_CALENDAR_EVENT arrayData )
	  {
		  boolean ret = false;
		  try {
			  String bufstr = "SELECT * FROM [" + LiveInfoSQLite.mTableName [LiveInfoSQLite.TABLE_CALENDARCODE] + "]";
			  Cursor cursor = database.rawQuery(bufstr,null);
			  int  rows_num = cursor.getCount();//取得 資料 數量
			  if(rows_num > 0)
			  {
				 int readcount = 0;
				 cursor.moveToFirst();   //移到第一筆
				 for (int i = 0; i < rows_num; i++) 
				 {
				   arrayData.EventID[ readcount ] = cursor.getInt( 0 );
				   arrayData.sEvent[ readcount ] = new String( cursor.getString( 1 ) );
				   arrayData.OrderNo[ readcount ] = cursor.getInt( 2 );
				   cursor.moveToNext();
				   readcount++;
				   if( readcount >= 64 )
				   {
				      break;
				   }
		 	     }
				 arrayData.uCount = (short) readcount;
				 ret = true;
			 }
			  cursor.close();
		  }catch (Exception e) 
		  {
			e.printStackTrace();
		  }
		  finally
		  {
			KernelLog.d(this.logTag ,"SelectCalendarCode " + "Count: " + arrayData.uCount );
		  }
		  return ret;	
	  }
	  
	  /**
	   * Same pattern as SelectCalendarCode for TWCityCode: the ID and Name columns are read in
	   * ascending ID order and capped at 64 entries.
	   */
	  public boolean SelectTWCity( LI_READ_TW_CITY arrayData )
	  {
		  boolean ret = false;
		  try {
			  String bufstr = "SELECT * FROM [" + LiveInfoSQLite.mTableName [LiveInfoSQLite.TABLE_TWCITYCODE] + "] order by id asc";
			  Cursor cursor = database.rawQuery(bufstr,null);
			  int  rows_num = cursor.getCount();//取得 資料 數量
			  if(rows_num > 0)
			  {
				 int readcount = 0;
				 cursor.moveToFirst();   //移到第一筆
				 for (int i = 0; i < rows_num; i++) 
				 {
				   arrayData.CityID[ readcount ] = cursor.getInt( 0 );
				   arrayData.CityName[ readcount ] = new String( cursor.getString( 1 ) );
				   cursor.moveToNext();
				   readcount++;
				   if( readcount >= 64 )
				   {
				      break;
				   }
		 	     }
				 arrayData.uCount = (short) readcount;
				 ret = true;
			 }
			  cursor.close();
		  }catch (Exception e) 
		  {
			e.printStackTrace();
		  }
		  finally
		  {
			KernelLog.d(this.logTag ,"SelectTWCity " + "Count: " + arrayData.uCount );
		  }
		  return ret;	
	  }
	  
	  /**
	   * Finds the first row matching dataCode by ID (searchMethod 0) or by Name (searchMethod 1)
	   * and writes its columns back into dataCode. Any other searchMethod returns false without
	   * querying.
	   */
	  public boolean SelectDataCode( int tableID , LI_KEYWORD_SQL dataCode, int searchMethod )
	  {
		  boolean ret = false;
		  String bufstr;
		  String[] args = null;
		  //select * from [AreaCode] where ID = 315 and AreaID = 6  
 		  //searchMethod 0 = select id , 1 = select Name
		  if( searchMethod == 0 )
		  {
			  if( tableID == TABLE_AREACIYTCODE )
			  {
				  bufstr = new String("select * from " + LiveInfoSQLite.mTableName [tableID] + " where ID = " + dataCode.uID + " and AreaID = " + dataCode.uAreaID );
			  }
			  else
			  {
				 bufstr = new String("select * from " + LiveInfoSQLite.mTableName [tableID] + " where ID = " + dataCode.uID );
			  }
		  }
		  else if( searchMethod == 1 )
		  {
			  // Only the Name is bound as a parameter, while numeric IDs are concatenated. args
			  // stays null in the ID branch, so rawQuery gets no bindings there.
			  args = new String[] { String.valueOf( dataCode.sKeyWord ) };
			  if( tableID == TABLE_AREACIYTCODE ) ////get Areacode
			  {
				  bufstr = new String("select * from " + LiveInfoSQLite.mTableName [tableID] + " where Name = ? and AreaID = " + dataCode.uAreaID );
			  }
			  else
			  {
				  bufstr = new String("select * from " + LiveInfoSQLite.mTableName [tableID] + " where Name = ?" );
			  }
		  }
		  else
		  {
			  return false;
		  }
		  try 
		  {
			  Cursor cursor = database.rawQuery( bufstr ,args);
			  int  rows_num = cursor.getCount();//取得 資料 數量
			  if(rows_num > 0)
			  {
				 cursor.moveToFirst();   //移到第一筆
				 dataCode.uID       = cursor.getInt( 0 ); 
				 dataCode.sKeyWord  = new String( cursor.getString( 1 ) );
				 
				 // Column 2 is AreaID in AreaCityCode and Text in WeatherCode, so each case reads
				 // it into a different field.
				 if( tableID == TABLE_AREACIYTCODE ) ////get Areacode
				 {
					 dataCode.uAreaID  = cursor.getInt( 2 );
				 }
				 else if( tableID == TABLE_WEATHCODE )
				 {
					 dataCode.sIconURL = new String( cursor.getString( 2 ) );
				 }			 
				 ret = true;
			   }
			   cursor.close();
		  	} catch (Exception e) 
		  	{
                e.printStackTrace();
            } 
		  	return ret;	  
	  }
	  
	  /**
	   * Returns the Text column of every WeatherCode row in an array sized to the row count. It
	   * returns null when the table is empty or the query fails.
	   */
	  public String[] readAllWeatherURL( )
	  {
		  String[] ret = null;
		  String bufstr = new String("SELECT " + " Text " + " FROM " + "[" + LiveInfoSQLite.mTableName [LiveInfoSQLite.TABLE_WEATHCODE] + "]" );
		  int rows_num = 0;
		  try {
			  Cursor cursor = database.rawQuery( bufstr ,null);
			  rows_num = cursor.getCount();//取得 資料 數量
			  if(rows_num > 0)
			  {
				 ret = new String[ rows_num ];
				 int readcount = 0;
				 cursor.moveToFirst();   //移到第一筆
				 for (int i = 0; i < rows_num; i++) 
				 {					  
				   ret[ readcount ] = new String( cursor.getString( 0 ) );
				   cursor.moveToNext();
				   readcount++;
				   
		 	     }
			 }
			  cursor.close();
		  	} catch (Exception e) 
		  	{
                e.printStackTrace();
            } 
		  finally
	       {
				KernelLog.d(this.logTag ,"readAllWeatherURL " + "Count: " + rows_num );
	       }
		  return ret;	
	  }
	  
	  /**
	   * Starts a caller-managed transaction. The flag lets endTransaction ignore calls that had no
	   * matching begin.
	   */
	  public void beginTransaction() 
	  {
		  if( database != null )
		  {
			database.beginTransaction(); 
		    transactionActive = true;
		  }
	  }
		
	  /**
	   * Always marks the transaction successful before ending it, so this pair commits everything
	   * done in between. It does nothing when the database is closed or no transaction was started
	   * here.
	   */
	  public void endTransaction()
	  {
			if( database != null && transactionActive ) 
			{
				database.setTransactionSuccessful();
	            database.endTransaction();
	            transactionActive = false;
			}
	  }
	  
	  /**
	   * Opens the database file named dbName with dbVersion as the schema version. A version
	   * mismatch triggers onUpgrade, and a newly created file triggers onCreate.
	   */
	  class LiveInfoDbHelper extends SQLiteOpenHelper 
	  {	  
	    LiveInfoDbHelper( Context context ) 
	    {
	      super(context, dbName, null, dbVersion);
	    }

	    @Override
	    public void onCreate( SQLiteDatabase db ) 
	    {
	    	KernelLog.d(logTag,"create tables");
		    int i;
		    for( i = 0; i < TABLE_COUNT; i++ )
		    {
		    	// DBCode uses ItemCode as its primary key, and that key is what InsertItemCode
		    	// looks up.
		    	if(  i == TABLE_DBCODE )
		    	{
		    		db.execSQL("CREATE TABLE [" + mTableName[i] + "] ( [ItemCode] [TEXT] PRIMARY KEY, [ItemValue] [INTEGER] NOT NULL)" );
		    	}
		    	else if(  i == TABLE_AREACIYTCODE )
		    	{
		    		db.execSQL("CREATE TABLE [" + mTableName[i] + "] ( [ID] [INTEGER] NOT NULL, " +
		    				   "[Name] [TEXT] NOT NULL, " + " [AreaID] [INTEGER] NOT NULL)" );
		    	}
		    	else if( i == TABLE_SUITABLEAVOID )
		    	{
		    		db.execSQL("CREATE TABLE [" + mTableName[i] + "] ( [Date] [INTEGER] PRIMARY KEY ASC, " +
		    				   " [Good] [TEXT] NOT NULL, [Bad] [TEXT] NOT NULL)" );
		    	}
		    	else if( i == TABLE_HEADLINE )
		    	{
		    		// HeadLine has no key or unique constraint, so identical rows can coexist.
		    		db.execSQL("CREATE TABLE [" + mTableName[i] + "] ( [Date] [INTEGER] NOT NULL, " +
		    				   " [Time] [INTEGER] NOT NULL, " +
		    		           " [SourceID] [INTEGER] NOT NULL, " +
		    		           " [Source] [TEXT] NOT NULL, " +
		    				   " [Head] [TEXT] NOT NULL, " +
		    				   " [IndexID] [INTEGER] NOT NULL)" );
		    	}
		    	else if( i == TABLE_CALENDARCODE )
		    	{
		    		db.execSQL("CREATE TABLE [" + mTableName[i] + "] ( [EventID] [INTEGER] PRIMARY KEY ASC, " +
		    				   "[Event] [TEXT] NOT NULL, " + " [OrderNo] [INTEGER] NOT NULL)" );
		    	}
				else if( i == TABLE_CALENDAR )
				{
					// The UNIQUE constraint over all four columns lets InsertCalendar's replace()
					// overwrite an identical row instead of adding a second one.
					db.execSQL("CREATE TABLE [" + mTableName[i] + "] ( [Date] [INTEGER] NOT NULL, " +
		    				   "[StkID] [INTEGER] NOT NULL, " +
		    				   " [EventID] [INTEGER] NOT NULL, " +
		    				   " [StkName] [TEXT] NOT NULL, " +
		    				   " UNIQUE (Date, StkID, EventID, StkName))" );
				}
				else if( i == TABLE_PUSH_WEATHCODE )	// shares the WeatherCode table
				{
				}
		    	else
		    	{
		    		// Default schema for TWCityCode, AreaCode, WeatherCode, ComfortCode,
		    		// SuitableAvoidCode and HeadLineCode. Index 8 is skipped above because its
		    		// name equals index 4, and a second CREATE TABLE with that name would fail.
		    		db.execSQL("CREATE TABLE [" + mTableName[i] + "] ( [ID] [INTEGER] PRIMARY KEY ASC, " +
		    				   "[Name] [TEXT] NOT NULL, " + " [Text] [TEXT] NOT NULL)" );
		    	}
		    	// Seeds Version and ProductType so that a freshly created file passes CheckVersoin
		    	// on the next start.
		    	if( i == TABLE_DBCODE )
		    	{
		    		ContentValues values = new ContentValues();
		    		  values.clear();//先清空		  
		    		  values.put( "ItemCode"  , mLiveInfoName[ DB_VERSION ] );
		    		  values.put( "ItemValue" , LiveInfoSQLite.dbVersion );
		    		  db.insert( mTableName[ i ], null, values);
		    		  ContentValues valuestype = new ContentValues();		  		  
		    		  valuestype.clear();//先清空		  
		    		  valuestype.put( "ItemCode"  , mLiveInfoName[ DB_PRODUC_TYPE ] );
		    		  valuestype.put( "ItemValue" , LiveInfoSQLite.productType );
		    		  db.insert( mTableName[ i ], null, valuestype);
		    	}
		    }
	    }

	    @Override
	    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) 
	    {
	      KernelLog.d(logTag, 
	    		       "Upgrading database from version " + oldVersion + " to "
	              + newVersion + ", which will destroy all data");
	      // mTableName lists WeatherCode twice, and IF EXISTS turns the second drop into a no-op.
	      // Every table is recreated empty apart from the DBCode seed rows.
	      for( String name : mTableName )
	      {
	    	  db.execSQL("DROP TABLE IF EXISTS [" + name + "]");
	      }
	      onCreate(db);
	    }

		@Override
		public void onOpen(SQLiteDatabase database) 
		{
		}
	  }

	  /**
	   * Set only by beginTransaction and cleared by endTransaction. The internal transactions of
	   * InsertItemCode and InsertDataCode do not touch it.
	   */
	  private boolean transactionActive = false;
	  
	  /**
	   * replace() runs INSERT OR REPLACE, so combined with the Calendar table's four-column UNIQUE
	   * constraint an identical event is stored once. It returns -1 on failure.
	   */
	  public boolean InsertCalendar( LI_CALENDAR_SQL item )
	  {
		  // 新增 table item
		  //insert or replace into
		  boolean ret = false;
		  ContentValues values = new ContentValues();
	  	  values.clear();//先清空		  
	  	  values.put( "Date"    , item.uDate );
	  	  values.put( "StkID"   , item.uStkID );
	  	  values.put( "EventID" , item.uEventID );	  
	  	  values.put( "StkName" , item.sStkName.toString() );	  	  
	  	  long cnt = this.database.replace(LiveInfoSQLite.mTableName [ LiveInfoSQLite.TABLE_CALENDAR ], null, values); 
	  	  if( cnt >= 0 )
	  	  {
	  		  ret = true;
	  	  }	  	  	  		  
		  return ret;	  
	  }
	  
	  /**
	   * Removes only the row whose Date, StkID, EventID and StkName all match. StkName is bound,
	   * while the numbers are concatenated into the SQL.
	   */
	  public void DeleteCalendar( LI_CALENDAR_SQL item )
	  {
		  // 刪除 table item
		  String bufstr;
		  try {
			  bufstr = "DELETE FROM [" + LiveInfoSQLite.mTableName [ LiveInfoSQLite.TABLE_CALENDAR ] + 
					   "] WHERE Date = " +  item.uDate + " and StkID = " +  item.uStkID
					  + " and EventID = " +  item.uEventID + " and StkName = ?" ;
			  this.database.execSQL(bufstr, new Object[] { String.valueOf( item.sStkName ) });	  
		  } catch (Exception e) 
		  {
              e.printStackTrace();
        } 
		  finally
	       {
			    KernelLog.d(this.logTag ,"DeleteCalendar Date: " +  item.uDate + " StkID: " +  item.uStkID
											  + " EventID: " +  item.uEventID + " StkName: " +  item.sStkName );
	       }	  
	  }
	  
	  /**
	   * Removes every Calendar row whose Date equals date, whatever its stock or event.
	   */
	  public void DeleteDayCalendar( int date )
	  {
		  String bufstr;
		  try {
			  bufstr = "DELETE FROM [" + LiveInfoSQLite.mTableName [ LiveInfoSQLite.TABLE_CALENDAR ] + 
					   "] WHERE Date = " +  date  ;
			  this.database.execSQL(bufstr);	  
		  		} catch (Exception e) 
		  		{
		  			e.printStackTrace();
		  		} 
		  		finally
	       {
			      KernelLog.d(this.logTag ,"DeleteDayCalendar Date: " +  date );
	       }		  
	  }
	  
	  
	  /**
	   * Pages through Calendar rows dated from uStartDate to uEndDate inclusive, in Date then
	   * EventID order. uDataCount gets the total number of matches. Rows before uStartIndex are
	   * skipped, and up to 256 rows are copied starting at array index 0. For 300 matches and
	   * uStartIndex 10, rows 10 to 265 are copied and uReadCount becomes 266, the count of rows
	   * walked.
	   */
	  public boolean SelectCalendar(LI_READ_WEEK_CALENDAR arrayData)
	  {
		  boolean ret = false;
		  try {
			  String bufstr = "SELECT * FROM [" + LiveInfoSQLite.mTableName [ LiveInfoSQLite.TABLE_CALENDAR ]
					  		+ "] WHERE Date >= " + arrayData.uStartDate + " And Date <= " + arrayData.uEndDate + " order by Date asc, EventID asc";
			  Cursor cursor = database.rawQuery(bufstr,null);
			  int  rows_num = cursor.getCount();//取得 資料 數量
			  if(rows_num > 0)
			  {
				 arrayData.uDataCount = rows_num;
				 int readcount = 0;
				 int startCount = 0;
				 cursor.moveToFirst();   //移到第一筆
				 for (int i = 0; i < rows_num; i++) 
				 {
					if( readcount >= arrayData.uStartIndex )
					{
					   arrayData.Date[ startCount ] = cursor.getInt( 0 );
					   arrayData.StkID[ startCount ] = cursor.getInt( 1 );
					   arrayData.EventID[ startCount ] = cursor.getInt( 2 );
					   // Existing sStkName entries are reused, cleared and refilled, so each slot
					   // up to 256 must already hold an object.
					   arrayData.sStkName[ startCount ].setLength(0);
					   arrayData.sStkName[ startCount ].append( cursor.getString( 3 ) );
					   startCount++;
					}
				   cursor.moveToNext();
				   readcount++;
				   if( startCount >= 256 )
				   {
					   break;
				   }
		 	     }
				 arrayData.uReadCount = readcount;
				 ret = true;
			  }
			  cursor.close();
		  }catch (Exception e) 
		  {
			e.printStackTrace();
		  }
		  finally
		  {
			KernelLog.d(this.logTag ,"SelectCalendar " + "DataCount: " + arrayData.uDataCount + " ReadCount: " + arrayData.uReadCount );
		  }
		  return ret;	
	  }
	  
	  /**
	   * Returns the total number of Calendar rows for uStkID, even when more than 256 exist. Only
	   * the first 256 Date and EventID pairs are copied, and uCount holds how many were copied.
	   * With no rows, uCount keeps its earlier value.
	   */
	  public int SelectStkCalendar(LI_READ_STK_EVENT arrayData)
	  {
		  int ret = 0;
		  try {
			  String bufstr = "SELECT * FROM [" + LiveInfoSQLite.mTableName [ LiveInfoSQLite.TABLE_CALENDAR ]
					  		+ "] WHERE StkID = " + arrayData.uStkID + " order by Date asc, EventID asc";
			  Cursor cursor = database.rawQuery(bufstr,null);
			  int  rows_num = cursor.getCount();//取得 資料 數量
			  ret = rows_num;
			  if(rows_num > 0)
			  {
				 int arrayIndex = 0;
				 cursor.moveToFirst();   //移到第一筆
				 for (int i = 0; i < rows_num; i++) 
				 {					
					   arrayData.Date[ arrayIndex ] = cursor.getInt( 0 );
					   arrayData.EventID[ arrayIndex ] = cursor.getInt( 2 );
					   arrayIndex++;
				   cursor.moveToNext();
				   if( arrayIndex >= 256 )
				   {
					   break;
				   }
		 	     }
				 arrayData.uCount = arrayIndex;
			  }
			  cursor.close();
		  }catch (Exception e) 
		  {
			e.printStackTrace();
		  }
		  finally
		  {
			KernelLog.d(this.logTag ,"SelectStkCalendar " + "StkID: " + arrayData.uStkID + " Count: " + arrayData.uCount );
		  }
		  return ret;	
	  }
	  
	  /**
	   * Counts rows by loading the full Calendar cursor. It returns 0 for an empty table or a
	   * failed query.
	   */
	  public int CalendarCount( )
	  {
		  int ret = 0;
		  try {
			  String bufstr = "SELECT * FROM [" + LiveInfoSQLite.mTableName [ LiveInfoSQLite.TABLE_CALENDAR ]+ "]";
			  Cursor cursor = database.rawQuery(bufstr,null);
			  int  rows_num = cursor.getCount();//取得 資料 數量
			  if(rows_num > 0)
			  {
				 ret = rows_num;				 
			  }
			  cursor.close();
		  }catch (Exception e) 
		  {
			e.printStackTrace();
		  }
		  finally
		  {
			KernelLog.d(this.logTag ,"CalendarCount " + "Count: " + ret );
		  }
		  return ret;	
	  }
	  
	  /**
	   * Deletes every row of the given table. Clearing DBCode re-seeds the Version and ProductType
	   * rows so the file still passes CheckVersoin. Clearing Calendar writes or resets the
	   * CalendarCode item to 0 in DBCode.
	   */
	  public void ClearTable( int tableID )
	  {
		  String bufstr;
		  try {
			  bufstr = "DELETE FROM [" + LiveInfoSQLite.mTableName [tableID] + "]";
			  this.database.execSQL(bufstr);
			  if( tableID == LiveInfoSQLite.TABLE_DBCODE )
			  {
				  // One LI_FILECODE_SQL object is reused for both upserts, with its key buffer
				  // cleared before each new key is appended.
				  LI_FILECODE_SQL filecode = new LI_FILECODE_SQL();
				  filecode.uItemValue = LiveInfoSQLite.dbVersion;
				  filecode.sItemCode.setLength(0);
				  filecode.sItemCode.append( mLiveInfoName[ DB_VERSION ] );
				  this.InsertItemCode( filecode );
				  
				  filecode.uItemValue = LiveInfoSQLite.productType;
				  filecode.sItemCode.setLength(0);
				  filecode.sItemCode.append( mLiveInfoName[ DB_PRODUC_TYPE ] );
				  this.InsertItemCode( filecode );
			  }
			  if( tableID == LiveInfoSQLite.TABLE_CALENDAR )
			  {
				  LI_FILECODE_SQL filecode = new LI_FILECODE_SQL();
				  filecode.sItemCode.setLength(0);
				  filecode.sItemCode.append( mLiveInfoName[ DB_CALENDAR_CODE ] );
				  filecode.uItemValue = 0;
				  this.InsertItemCode( filecode );				  
			  }
			  
	      } 
		  catch (Exception e) 
		  {
           e.printStackTrace();
          } 
		  finally
	       {
			    KernelLog.d(this.logTag ,"ClearTable TableNam: " + mTableName[ tableID ] );
	       }
	  }
}
