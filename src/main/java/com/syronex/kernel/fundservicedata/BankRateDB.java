/*
 * Keeps a local SQLite store of bank interest-rate data: categories, banks, rate item names,
 * per-bank rate rows, and an info row holding a data code and a separate BKTW rate and date. The
 * constructor builds an open helper that also sets the shared database path. createDataBase then
 * copies a preloaded database from a raw resource, or builds empty tables, unless a version-2 file
 * already exists. Callers must call open() or openRead() before the insert, delete, update and get
 * methods, because each of them uses the shared static handle. Writers take SKYDEC_* inputs, and
 * readers fill BANKRATE_* objects, turning stored integer thousandths into float rates and
 * type/number pairs into Chinese text.
 */
package com.syronex.kernel.fundservicedata;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.syronex.kernel.fundservice.SKYDEC_BANKRATE_BANK_BASEINFO;
import com.syronex.kernel.fundservice.SKYDEC_BANKRATE_BANK_CATEGORY;
import com.syronex.kernel.fundservice.SKYDEC_BANKRATE_BKTW_RATE_DATA;
import com.syronex.kernel.fundservice.SKYDEC_BANKRATE_RATE_BASEINFO;
import com.syronex.kernel.fundservice.SKYDEC_BANKRATE_RATE_DATA;
import com.syronex.kernel.serviceapi.BANKRATE_BANK_LIST;
import com.syronex.kernel.serviceapi.BANKRATE_BANK_RATE;
import com.syronex.kernel.serviceapi.BANKRATE_BKTW_RATE;
import com.syronex.kernel.serviceapi.BANKRATE_CATEGORY_LIST;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BankRateDB 
{
	/**
	 * Directory of bankrate.db with a trailing slash, set only by the BankRateOpenHelper
	 * constructor; it stays empty until a BankRateDB has been constructed.
	 */
	private static String 				 dbPath = "";
	/**
	 * Static fields are shared by every instance, so constructing another BankRateDB replaces the
	 * context and helper that all instances use.
	 */
	private static Context			 	 context = null;
	private static BankRateOpenHelper	 dbHelper = null;
	/**
	 * The handle used by every query; it keeps pointing at a closed database after close(), which
	 * is why open() and openRead() check isOpen().
	 */
	private static SQLiteDatabase		 database = null;
	
	public BankRateDB(Context ctx)
	{
		context = ctx;
	    dbHelper = new BankRateOpenHelper(context);
	}

	/**
	 * Copies the preloaded database only when databaseExists() fails, so a file at version 2 is
	 * kept and any other version is overwritten.
	 */
	public void createDataBase() throws IOException 
	{
		
		boolean dbExist = databaseExists();
		
		if(dbExist)
		{
			FundAndroidAPI.Log("FundSqlite", "Database Exist!!");
		}
		else
		{
			copyPreloadDatabase();
			FundAndroidAPI.Log("FundSqlite", "Database Not Exist Copy Preload!!");
		}
	}
	
	// Exists only if the file opens and has schema version 2
	private boolean databaseExists()
	{
		// A missing file returns false at once, without trying to open it.
		File dbFile = new File(dbPath,"bankrate.db");
		if(dbFile.exists())
		{
        	SQLiteDatabase database1 = null;
        	SQLiteDatabase database2 = null;

        	try
        	{
        		// Opens read-only so that the check itself never changes the file; an open failure
        		// leaves database1 null and the result false.
        		database1 = SQLiteDatabase.openDatabase(dbPath+"bankrate.db", null, SQLiteDatabase.OPEN_READONLY);
            } 
        	catch (SQLiteException e)
        	{
              FundAndroidAPI.Log("FError", "@checkDataBase: " + e.toString());
            }
        	
        	if(database1 != null)
        	{
        		try
        		{
                    int db_ver = database1.getVersion();
                    database1.close();
                    
                    // Any schema version other than 2 counts as not existing, which makes
                    // createDataBase replace the file with the preload.
                    if(db_ver != 2)
                    {
                    	FundAndroidAPI.Log("FundSqlite", "Database Upgrade from Ver."+db_ver+"to Ver.2");
                    }
                    else
                    {
                    	database2 = database1;
                    }
        		}
        		catch(SQLiteException e)
        		{
        			database1.close();
        			FundAndroidAPI.Log("FError", "@checkDataBase: " + e.toString());
        		}
        	}
	        // database2 only marks that the version matched; the handle is already closed here and
	        // is not kept.
	        return (database2 != null) ? true : false;
        }
		else
		{
          return false;
        }
	}	
	/**
	 * Either copies the bundled raw resource over bankrate.db or, when no such resource exists,
	 * builds the tables through the helper.
	 */
	private void copyPreloadDatabase() throws IOException 
	{
		File dir = new File(dbPath);
		dir.mkdir();
		// getIdentifier returns 0 when no raw resource by this name is packaged, which selects the
		// table-building branch.
		int resId = context.getResources().getIdentifier("bankratedb_40","raw", context.getPackageName());
		
		if(resId != 0) 
		{
		    InputStream mInputStream = context.getResources().openRawResource(resId);
			String outFileName = dbPath+"bankrate.db";
			OutputStream mOutputStream = new FileOutputStream(outFileName);

			//transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, so the loop stops there and each chunk is written
			// with its actual length.
			while((length = mInputStream.read(buffer)) > 0)
			{
				mOutputStream.write(buffer, 0, length);
			}
			
			//Close the streams
			mOutputStream.flush();
			mOutputStream.close();
			mInputStream.close();
		} 
		else 
		{
		    // getWritableDatabase creates the file and stamps it version 2, so the
		    // databaseExists() checks inside DropTable and createTable pass; on a new file the
		    // first DROP fails, the other drops are skipped, and createTable's IF NOT EXISTS
		    // builds everything.
		    open();
        	DropTable();
        	createTable();

        	close();
		}
	}
	
    /**
     * onCreate and onUpgrade do nothing, so the schema comes only from the preload copy or from
     * createTable.
     */
    private static class BankRateOpenHelper extends SQLiteOpenHelper 
    {
        BankRateOpenHelper(Context context) {
            super(context, "bankrate.db", null, 2);
            // Setting the static path here means the constructor must run before any file check or
            // copy.
            dbPath = context.getApplicationContext().getDatabasePath("bankrate.db").getParent() + "/";
			FundAndroidAPI.Log("FundSqlite", "Database Path="+dbPath);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {}

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
    }
    /**
     * Replaces a missing, closed or read-only handle, so every method that writes can rely on a
     * writable connection after this call.
     */
    public BankRateDB open() throws SQLException 
    {
        // NOT open as read-only, otherwise SQLiteDatabase is read-only
    	if ((database == null) || !database.isOpen() || database.isReadOnly()) {
    		database = dbHelper.getWritableDatabase();
    	}
        return this;
    }
    
    /**
     * Keeps any open handle, writable ones included, and opens a readable one only when none is
     * open.
     */
    public BankRateDB openRead() throws SQLException 
    {
    	if ((database == null) || !database.isOpen()) {
    		database = dbHelper.getReadableDatabase();
    	}
        return this;
    }

    /**
     * Closing the helper closes the handle that open() obtained from it.
     */
    public void close() 
    {
        dbHelper.close();
    }
    
	/**
	 * Clears banks, categories and rate names and resets the data code to 0; BankRateInfo rows and
	 * the BKTW values stay. A failing statement skips every later step.
	 */
	public void ResetBankStatic()
	{
		String sqlCmd = "";
		
    	try
    	{
    		sqlCmd = "DELETE FROM BankBaseInfo";
    		database.execSQL(sqlCmd);
    		sqlCmd = "DELETE FROM BankCategory";
    		database.execSQL(sqlCmd);
    		sqlCmd = "DELETE FROM RateBaseInfo";
    		database.execSQL(sqlCmd);
    		SetStaticCode(0);
    	} catch (Exception e) {
    		FundAndroidAPI.Log("FError", "@ResetBankStatic "+e.toString());
    	}
	}
	
	/**
	 * insert or replace keys on the InternalID primary key, so re-sending an ID overwrites its
	 * name. The name is trimmed and bound as a parameter. A failure stops the loop, and the rows
	 * already written are kept.
	 */
	public void InsertBankCategory(SKYDEC_BANKRATE_BANK_CATEGORY Cate)
	{
		String sqlCmd = "";
    	try
    	{
    		for(int idx = 0; idx < Cate.Count; idx++)
    		{
				sqlCmd = "insert or replace into BankCategory values("+
				Cate.Category[idx].InternalID+",?)";
				database.execSQL(sqlCmd, new Object[] { String.valueOf(Cate.Category[idx].CategoryName).trim() });
    		}
    	} catch (Exception e) {
    		FundAndroidAPI.Log("FError", "@InsertBankCategory "+e.toString());
    	}
	}
	
	/**
	 * Deletes one row per InternalID in Cate; IDs that are not present change nothing.
	 */
	public void DeleteBankCategory(SKYDEC_BANKRATE_BANK_CATEGORY Cate)
	{
		String sqlCmd = "";
    	try
    	{
    		for(int idx = 0; idx < Cate.Count; idx++)
    		{
				sqlCmd = "delete from BankCategory where InternalID = "+Cate.Category[idx].InternalID;
				database.execSQL(sqlCmd);
    		}
    	} catch (Exception e) {
    		FundAndroidAPI.Log("FError", "@DeleteBankCategory "+e.toString());
    	}
	}

	/**
	 * Each insert or replace sets RateDate to 0, so a re-sent bank loses its listing date until
	 * InsertBankRate or UpdateBankRate writes a new one.
	 */
	public void InsertBankBaseInfo(SKYDEC_BANKRATE_BANK_BASEINFO BaseInfo)
	{
		String sqlCmd = "";
    	try
    	{
    		for(int idx = 0; idx < BaseInfo.Count; idx++)
    		{
				sqlCmd = "insert or replace into BankBaseInfo values("+
				BaseInfo.Bank[idx].InternalID+","+
				BaseInfo.Bank[idx].CategoryID+","+
				0+",?)";
				database.execSQL(sqlCmd, new Object[] { String.valueOf(BaseInfo.Bank[idx].BankName).trim() });
    		}
    	} catch (Exception e) {
    		FundAndroidAPI.Log("FError", "@InsertBankBaseInfo "+e.toString());
    	}
	}
	
	public void DeleteBankBaseInfo(SKYDEC_BANKRATE_BANK_BASEINFO BaseInfo)
	{
		String sqlCmd = "";
    	try
    	{
    		for(int idx = 0; idx < BaseInfo.Count; idx++)
    		{
				sqlCmd = "delete from BankBaseInfo where InternalID = "+BaseInfo.Bank[idx].InternalID;
				database.execSQL(sqlCmd);
    		}
    	} catch (Exception e) {
    		FundAndroidAPI.Log("FError", "@DeleteBankBaseInfo "+e.toString());
    	}
	}
	
	/**
	 * Same replace-by-InternalID behaviour as the category insert, applied to rate item names.
	 */
	public void InsertRateBaseInfo(SKYDEC_BANKRATE_RATE_BASEINFO  BaseInfo)
	{
		String sqlCmd = "";
    	try
    	{
    		for(int idx = 0; idx < BaseInfo.Count; idx++)
    		{
				sqlCmd = "insert or replace into RateBaseInfo values("+
				BaseInfo.Rate[idx].InternalID+",?)";
				database.execSQL(sqlCmd, new Object[] { String.valueOf(BaseInfo.Rate[idx].RateName).trim() });
    		}
    	} catch (Exception e) {
    		FundAndroidAPI.Log("FError", "@InsertRateBaseInfo "+e.toString());
    	}
	}
	
	public void DeleteRateBaseInfo(SKYDEC_BANKRATE_RATE_BASEINFO  BaseInfo)
	{
		String sqlCmd = "";
    	try
    	{
    		for(int idx = 0; idx < BaseInfo.Count; idx++)
    		{
				sqlCmd = "delete from RateBaseInfo where InternalID = "+BaseInfo.Rate[idx].InternalID;
				database.execSQL(sqlCmd);
    		}
    	} catch (Exception e) {
    		FundAndroidAPI.Log("FError", "@DeleteRateBaseInfo "+e.toString());
    	}
	}

	/**
	 * Replaces a bank's whole rate set: its old rows are deleted first, the new rows are inserted,
	 * and the bank's RateDate is updated last. A Count of 0 clears the bank's rates but still sets
	 * the date.
	 */
	public void InsertBankRate(SKYDEC_BANKRATE_RATE_DATA Rate)
	{
		String sqlCmd = "";
		// Packs the date as year*10000 + month*100 + day; for example month 5, day 7 gives
		// year*10000 + 507.
		int  DateNum = Rate.Year  * 10000 + Rate.Month * 100 + Rate.Day;
    	try
    	{
			sqlCmd = "delete from BankRateInfo where BankID = "+Rate.BankID;
			database.execSQL(sqlCmd);
			
    		for(int idx = 0; idx < Rate.Count; idx++)
    		{
				// Rates are written as received, and GetBankRate divides them by 1000, so the
				// caller must supply thousandths.
				sqlCmd = "insert into BankRateInfo values("+
				Rate.BankID+","+
				Rate.Rate[idx].RateID+","+
				Rate.Rate[idx].RangeType+","+
				Rate.Rate[idx].RangeNumber+","+
				Rate.Rate[idx].AmountType+","+
				Rate.Rate[idx].AmountNumber+","+
				Rate.Rate[idx].FixedRate+","+
				Rate.Rate[idx].FloatingRate+")";
				database.execSQL(sqlCmd);
    		}
    		
			sqlCmd = "update BankBaseInfo "+
			" set RateDate = "+DateNum+
			" where InternalID = "+Rate.BankID;
			database.execSQL(sqlCmd);
    	} catch (Exception e) {
    		FundAndroidAPI.Log("FError", "@InsertBankRate "+e.toString());
    	}
	}

	/**
	 * Updates only the bank's RateDate and never its rate rows; it returns true only when the
	 * packed date differed and the update ran, so callers can tell that new data is due.
	 */
	public boolean UpdateBankRate(SKYDEC_BANKRATE_RATE_DATA Rate)
	{
		String sqlCmd = "";
		int  DateNum = Rate.Year  * 10000 + Rate.Month * 100 + Rate.Day;
		// GetRateDate returns 0 on a query error and its fallback for an unknown bank, so either
		// value counts as different unless DateNum happens to match it.
		if(DateNum != GetRateDate(Rate.BankID))
		{
	    	try
	    	{
    			sqlCmd = "update BankBaseInfo "+
    			" set RateDate = "+DateNum+
    			" where InternalID = "+Rate.BankID;
    			database.execSQL(sqlCmd);
    			return true;
	    	} catch (Exception e) {
	    		FundAndroidAPI.Log("FError", "@UpdateBankRate "+e.toString());
	    		return false;
	    	}
		}
		return false;
	}
	
	/**
	 * Works like UpdateBankRate for the single BKTW date and rate, returning true only when the
	 * date changed.
	 */
	public boolean UpdateBKTWRate(SKYDEC_BANKRATE_BKTW_RATE_DATA Rate)
	{
		String sqlCmd = "";
		int  DateNum = Rate.Year  * 10000 + Rate.Month * 100 + Rate.Day;
		if(DateNum != GetBKTWDate())
		{
	    	try
	    	{
    			// This UPDATE has no WHERE clause, so it changes every BankRateDBInfo row; with no
    			// row present nothing is stored, yet it still returns true.
    			sqlCmd = "update BankRateDBInfo "+
    			" set BKTWDate = "+DateNum+", BKTWRate = "+Rate.FixedRate;
    			database.execSQL(sqlCmd);
    			return true;
	    	} catch (Exception e) {
	    		FundAndroidAPI.Log("FError", "@UpdateBKTWRate "+e.toString());
	    		return false;
	    	}
		}
		return false;
	}
	
	/**
	 * Fills BankList with banks in ascending ID order, either all of them or one category's. It
	 * returns false, leaving BankList untouched, when the query fails or finds no rows.
	 */
	public boolean GetBankList(BANKRATE_BANK_LIST BankList)
	{
		Cursor cur;
		String sqlCmd = "";
		int count;
		// CategoryID 0 lists every bank; for category n the mask is 2^(n-1), so category 3 tests
		// bit value 4.
		if(BankList.CategoryID == 0)
		{
			sqlCmd = "select InternalID,CategoryID,RateDate,BankName from BankBaseInfo order by InternalID asc";
		}
		else
		{
			// CategoryID is stored as a bit mask
			sqlCmd = "select InternalID,CategoryID,RateDate,BankName from BankBaseInfo"+
			" WHERE CategoryID&"+(int)(Math.pow(2.0, BankList.CategoryID-1))+""+
			" order by InternalID asc";
		}
    	try
    	{
			cur = database.rawQuery(sqlCmd, null);
			count = cur.getCount();
    	} catch (Exception e) {
    		FundAndroidAPI.Log("FError", "@GetBankList "+e.toString());
    		return false;
    	}
    	if(count > 0) 
    	{
    		cur.moveToFirst();
    		BankList.Count = count;
    		// Allocates a fresh array sized to the row count, so results never mix with an earlier
    		// call.
    		BankList.BankList = new BANKRATE_BANK_INFO[BankList.Count];
    		int idx = 0;
    		while (cur.isAfterLast() == false) 
    		{
    			if(BankList.BankList[idx] == null)
    			{
    				BankList.BankList[idx] = new BANKRATE_BANK_INFO();
    			}
    			// The CategoryID column is selected but not copied into the result.
    			BankList.BankList[idx].BankID = cur.getInt(0);
    			BankList.BankList[idx].RateDate =  cur.getInt(2);
    			BankList.BankList[idx].BankName = cur.getString(3).toCharArray();
    			cur.moveToNext();
    			idx++;
    		}
    	}
    	else
    	{
    		cur.close();
    		return false;
    	}
    	cur.close();
    	return true;
	}

	/**
	 * Fills CategoryList with every category in ID order; it returns false on a query failure or
	 * an empty table.
	 */
	public boolean GetBankCategory(BANKRATE_CATEGORY_LIST CategoryList)
	{
		Cursor cur;
		String sqlCmd = "";
		int count;
    	try
    	{
			sqlCmd = "select InternalID,CategoryName from BankCategory order by InternalID asc";
			cur = database.rawQuery(sqlCmd, null);
			count = cur.getCount();
    	} catch (Exception e) {
    		FundAndroidAPI.Log("FError", "@GetBankCategory "+e.toString());
    		return false;
    	}
    	if(count > 0) 
    	{
    		cur.moveToFirst();
    		CategoryList.Count = count;
    		CategoryList.CategoryList = new BANKRATE_CATEGORY_INFO[CategoryList.Count];
    		int idx = 0;
    		while (cur.isAfterLast() == false) 
    		{
    			if(CategoryList.CategoryList[idx] == null)
    			{
    				CategoryList.CategoryList[idx] = new BANKRATE_CATEGORY_INFO();
    			}
    			CategoryList.CategoryList[idx].CategoryID = cur.getInt(0);
    			CategoryList.CategoryList[idx].CategoryName =  cur.getString(1).toCharArray();
    			cur.moveToNext();
    			idx++;
    		}
    	}
    	else
    	{
    		cur.close();
    		return false;
    	}
    	cur.close();
    	return true;
	}

	/**
	 * Lists one bank's rate rows with readable range and amount text and float rates; it returns
	 * false when the bank has none.
	 */
	public boolean GetBankRate(BANKRATE_BANK_RATE Rate)
	{
		Cursor cur;
		String sqlCmd = "";
		int count;
		// Date is set before the query, so it holds the bank's date even when the method returns
		// false.
		Rate.Date = GetRateDate(Rate.BankID);
    	try
    	{
    		// The LEFT JOIN keeps rate rows whose RateID has no name entry; their name comes back
    		// null and is handled below.
    		sqlCmd = "select RateID,RangeType,RangeNumber,AmountType,AmountNumber,FixedRate,FloatingRate,RateName"+
    		" from BankRateInfo"+
    		" left join RateBaseInfo"+
    		" on RateID = InternalID";
    		sqlCmd += " where BankID = "+Rate.BankID;
			cur = database.rawQuery(sqlCmd, null);
			count = cur.getCount();
    	} catch (Exception e) {
    		FundAndroidAPI.Log("FError", "@GetBankRate "+e.toString());
    		return false;
    	}
    	if(count > 0) 
    	{
    		cur.moveToFirst();
    		Rate.Count = count;
    		Rate.RateList = new BANKRATE_RATE_INFO[Rate.Count];
    		int idx = 0;
    		while (cur.isAfterLast() == false) 
    		{
    			if(Rate.RateList[idx] == null)
    			{
    				Rate.RateList[idx] = new BANKRATE_RATE_INFO();
    			}
    			Rate.RateList[idx].RateID = cur.getInt(0);
    			Rate.RateList[idx].Range = formatRange(cur.getInt(1),cur.getInt(2)).toCharArray();
    			Rate.RateList[idx].Amount =  formatAmount(cur.getInt(3),cur.getInt(4)).toCharArray();
    			// Stored integers are thousandths: 1250 becomes 1.25.
    			Rate.RateList[idx].FixedRate =  cur.getInt(5)/(float)1000;
    			Rate.RateList[idx].FloatingRate =  cur.getInt(6)/(float)1000;
    			String tmpStr = cur.getString(7);
    			// A missing join row yields an empty name instead of null.
    			if(tmpStr != null)
    				Rate.RateList[idx].RateName =  tmpStr.toCharArray();
    			else
    				Rate.RateList[idx].RateName =  "".toCharArray();
    			cur.moveToNext();
    			idx++;
    		}
    	}
    	else
    	{
    		cur.close();
    		return false;
    	}
    	cur.close();
    	return true;
	}
	
	/**
	 * Reads the BKTW date and rate from the first info row; Date keeps its preset value when the
	 * query fails or no row exists.
	 */
	public boolean GetBKTWRate(BANKRATE_BKTW_RATE Rate)
	{
		Cursor cur;
		String sqlCmd = "";
		int count;
		Rate.Date = 20100101;
    	try
    	{
    		sqlCmd = "select BKTWDate, BKTWRate from BankRateDBInfo";
			cur = database.rawQuery(sqlCmd, null);
			count = cur.getCount();
    	} catch (Exception e) {
    		FundAndroidAPI.Log("FError", "@GetBKTWRate "+e.toString());
    		return false;
    	}
    	if(count > 0) 
    	{
    		cur.moveToFirst();
    		Rate.Date = cur.getInt(0);
    		// BKTWRate is also stored in thousandths.
    		Rate.FixedRate = cur.getInt(1)/(float)1000;
    	}
    	else
    	{
    		cur.close();
    		return false;
    	}
    	cur.close();
    	return true;
	}
	/**
	 * Type 1, 2 and 3 add the unit day, month or year to the number, so (2, 6) gives "6月"; any
	 * other type gives an empty string.
	 */
	private String formatRange(int type, int value)
	{
		 String RangeStr = "";
		 switch(type)
		 {
		 	case 1:
			 RangeStr = value+"日";
		 	break;
		 	case 2:
			 RangeStr = value+"月";	 
		 	break;
		 	case 3:
			 RangeStr = value+"年";	 
		 	break;
		 }
		 
		 return RangeStr;
	}
	/**
	 * Type 0 ignores value and gives "一般". Type 1 counts in units of 佰萬: 25 gives "2仟5佰萬" and 7
	 * gives "7佰萬". Type 2 does the same with 億 and 仟萬, so 15 gives "1億5仟萬". Type 3 appends 億, and
	 * other types give an empty string.
	 */
	private String formatAmount(int type, int value)
	{
		 String AmountStr = "";
		 switch(type)
		 {
		 	case 0:
		 	AmountStr = "一般";
		 	break;
		 	case 1:
			 // Only the tens and ones digits are split, so a value of 20 gives "2仟0佰萬".
			 if(value > 9)
				 AmountStr = value /10+"仟"+value %10+"佰萬";
			 else
				 AmountStr = value+"佰萬";
			 break;
		 	case 2:
			 if(value > 9)
				 AmountStr = value /10+"億"+value %10+"仟萬";
			 else
				 AmountStr = value+"仟萬";	 
		 	break;
		 	case 3:
		 	 AmountStr = value+"億";
		 }
		 return AmountStr;
	}

	/**
	 * Returns the first info row's DataCode, or 0 when the query fails or the table is empty.
	 */
	public int GetStaticCode()
	{
		 int DataCode = 0;
		 String sqlCmd;
		 
		 try
		 {
			 Cursor cur;
			 int count;
			 
			 try
			 {
				 sqlCmd = "select DataCode from BankRateDBInfo";
				 cur = database.rawQuery(sqlCmd, null);
				 count = cur.getCount();
			 }
			 catch(Exception e)
			 {
				FundAndroidAPI.Log("FError", "@GetStaticCode "+e.toString());
				return 0;
			 }
			 
			 if(count > 0) 
		     {
				 cur.moveToFirst();
				 DataCode = cur.getInt(0);
			 }
			 cur.close();
		 }
		 catch (Exception e)
		 {
			FundAndroidAPI.Log("FError", "@GetStaticCode "+e.toString());
		 }
		 return DataCode;
	}
	
	/**
	 * Writes DataCode into the single info row, creating that row when the table is empty.
	 */
	public void SetStaticCode(int code)
	{
		 String sqlCmd;
		 
		 try
		 {
			 Cursor cur;
			 int count;
			 boolean newFlag = false;
			 
			 try
			 {
				 sqlCmd = "select * from BankRateDBInfo";
				 cur = database.rawQuery(sqlCmd, null);
				 count = cur.getCount();
			 }
			 catch(Exception e)
			 {
				FundAndroidAPI.Log("FError", "@SetStaticCode "+e.toString());
				return;
			 }
			 cur.close();
			 
			 // An empty table takes an insert, so later updates without a WHERE clause have a row
			 // to change.
			 if(count == 0)
			 	newFlag = true;
			 
			 // The inserted row gets BKTWDate from the column default and a null BKTWRate.
			 sqlCmd = (newFlag)? String.format("insert into %s (DataCode) values(%d)","BankRateDBInfo",code):
				 String.format("update %s set DataCode = %d ","BankRateDBInfo",code);
			 
			 database.execSQL(sqlCmd);

		 }
		 catch (Exception e)
		 {
			FundAndroidAPI.Log("FError", "@SetStaticCode "+e.toString());
		 }
	}

	/**
	 * Returns the bank's packed RateDate, 0 when the query fails, or the preset fallback when no
	 * row has this InternalID.
	 */
	public int GetRateDate(int BankID)
	{
		Cursor cur;
		String sqlCmd = "";
		int count;
		int Date = 20100101;
    	try
    	{
    		sqlCmd = "select RateDate from BankBaseInfo";
    		sqlCmd += " where InternalID = "+BankID;
			cur = database.rawQuery(sqlCmd, null);
			count = cur.getCount();
    	} catch (Exception e) {
    		FundAndroidAPI.Log("FError", "@GetBankRate "+e.toString());
    		return 0;
    	}
    	if(count > 0) 
    	{
    		cur.moveToFirst();
    		Date = cur.getInt(0);
    	}
    	cur.close();
    	return Date;
	}
	/**
	 * Same lookup as GetRateDate for the BKTW date held in the info row.
	 */
	public int GetBKTWDate()
	{
		Cursor cur;
		String sqlCmd = "";
		int count;
		int Date = 20100101;
    	try
    	{
    		sqlCmd = "select BKTWDate from BankRateDBInfo";
			cur = database.rawQuery(sqlCmd, null);
			count = cur.getCount();
    	} catch (Exception e) {
    		FundAndroidAPI.Log("FError", "@GetBKTWDate "+e.toString());
    		return 0;
    	}
    	if(count > 0) 
    	{
    		cur.moveToFirst();
    		Date = cur.getInt(0);
    	}
    	cur.close();
    	return Date;
	}
	
	/**
	 * Runs only when databaseExists() passes and needs an open handle; the first DROP that fails
	 * skips the rest.
	 */
	public void DropTable()
	{
		String sqlCmd = "";
		boolean dbExist = databaseExists();
		if(dbExist)
		{
			try
			{
				sqlCmd = "Drop Table BankRateDBInfo";
				database.execSQL(sqlCmd);
				
				sqlCmd = "Drop Table BankBaseInfo";
				database.execSQL(sqlCmd);
				
				sqlCmd = "Drop Table BankCategory";
				database.execSQL(sqlCmd);
				
				sqlCmd = "Drop Table RateBaseInfo";
				database.execSQL(sqlCmd);
				
				sqlCmd = "Drop Table BankRateInfo";
				database.execSQL(sqlCmd);
			}
			catch (Exception e)
			{
				FundAndroidAPI.Log("FError", "DropTable Error!! "+e.toString());
			}
		}
	}
	
	/**
	 * Needs an open writable handle and a version-2 file. IF NOT EXISTS leaves existing tables and
	 * their rows untouched.
	 */
	public void createTable()
	{
		String sqlCmd = "";
		boolean dbExist = databaseExists();
		
		if(dbExist)
		{
			try
			{
				// BKTWDate defaults to the same value the getters fall back on when no row exists.
				sqlCmd = "CREATE TABLE IF NOT EXISTS BankRateDBInfo ("
				+ "DataCode          INTEGER NOT NULL,"
				+ "BKTWDate        INTEGER DEFAULT (20100101),"
				+ "BKTWRate        INTEGER);";
				database.execSQL(sqlCmd);
				
				sqlCmd = "CREATE TABLE IF NOT EXISTS BankBaseInfo ("
					+ "InternalID          INTEGER PRIMARY KEY,"
					+ "CategoryID        INTEGER,"
					+ "RateDate          INTEGER,"
					+ "BankName          VARCHAR (80));";
				database.execSQL(sqlCmd);
				
				sqlCmd = "CREATE TABLE IF NOT EXISTS BankCategory ("
					+ "InternalID          INTEGER PRIMARY KEY,"
					+ "CategoryName      VARCHAR (50));";
				database.execSQL(sqlCmd);
				
				sqlCmd = "CREATE TABLE IF NOT EXISTS RateBaseInfo ("
					+ "InternalID          INTEGER PRIMARY KEY,"
					+ "RateName          VARCHAR (80));";
				database.execSQL(sqlCmd);
				
				sqlCmd = "CREATE TABLE IF NOT EXISTS BankRateInfo ("
					+ "BankID              INTEGER,"
					+ "RateID            INTEGER,"
					+ "RangeType         INTEGER,"
					+ "RangeNumber       INTEGER,"
					+ "AmountType        INTEGER,"
					+ "AmountNumber      INTEGER,"
					+ "FixedRate         INTEGER,"
					+ "FloatingRate      INTEGER);";
				database.execSQL(sqlCmd);
			}
			catch (Exception e)
			{
				FundAndroidAPI.Log("FError", "@createTable "+e.toString());
			}
		}
	}
	
	/**
	 * Unlike createDataBase, this copies or rebuilds without checking databaseExists(), so an
	 * existing file is replaced whenever the raw resource is present.
	 */
	public void createRTTable() throws IOException
	{
	    copyPreloadDatabase();
	}
}
