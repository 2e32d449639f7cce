package com.syronex.kernel.fundamentalservicedata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_StkBaseDataInfo;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_TABLE;
import com.syronex.kernel.serviceapi.FundamentalServiceRequestDefine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BROKER_BRANCH;
import com.syronex.kernel.fundamentalservice.FS_REPLY_DELETE_LIST;
import com.syronex.kernel.serviceapi.FS_READ_BROKER;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_BRANCH;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_NAME;
import com.syronex.kernel.serviceapi.FS_READ_SINGLE_BRANCH_DATA;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_CAPITAL;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_FINANCIAL_ANALYSIS;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FOPT_NAME_INFO;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_EXCLUDE_DEVIDEND_RIGHT;
import com.syronex.kernel.fundamentalservice.FS_PORTFOLIO_STOCK;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_MARGIN_SHORT;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_OFFERING_EPS;
import com.syronex.kernel.serviceapi.FS_READ_BASEDATA_BROKER_INOUT;
import android.database.sqlite.SQLiteConstraintException;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_BASE_ANALYSIS;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_BROKER_INOUT;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_COUNT_MONTHLY_INCOME;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_LEGAL_PERSON;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_MONTHLY_INCOME;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_SEASON_INCOME;
import java.util.Calendar;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_COUNT_MONTHLY_COINCOME;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_MONTHLY_COINCOME;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_STOCK_CHART;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FOPT_LEGAL;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BROKER_INOUT_FOR_BROKER;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BROKER_INOUT_FOR_STK;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FOPT_BLOCK_TRADE;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FOPT_OSHORT;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FOPT_TCALL_PUT;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FOPT_TOPT;
import com.syronex.kernel.serviceapi.FS_CLEAR_SINGLE_BROKER_INOUT_DETAIL;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BROKER_INOUT_FOR_DETAIL;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BROKER_INOUT_FOR_POWER;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_DATA_BASIC;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_DATA_SUPERVISORS;
import com.syronex.kernel.fundamentalservice.FS_REPLY_WARRANT_BASIC_INFO;
import com.syronex.kernel.fundamentalservice.FS_REPLY_WARRANT_SERVICE_HOT;
import com.syronex.kernel.fundamentalservice.FS_REPLY_WARRANT_SERVICE_INFO;
import com.syronex.kernel.fundamentalservice.FS_REPLY_WARRANT_SERVICE_STK;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_BALANCE_SHEET;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_CASH_FLOW;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_DATA_BUY_INVENTORY;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_DATA_EPLD;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_DATA_ETSCD;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_DATA_TRANSFER;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_INCOME_STATEMENT;
import com.syronex.kernel.fundamentalservice.FS_REPLY_CHINA_INVEST;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_FINANCE_RATE;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FIVE_FORCES_ANALYSIS_I;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FIVE_FORCES_ANALYSIS_II;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FIVE_FORCES_ANALYSIS_III;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FIVE_FORCES_ANALYSIS_IV;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FIVE_FORCES_ANALYSIS_V;
import com.syronex.kernel.fundamentalservice.FS_REPLY_LONG_TERM_INVEST;
import com.syronex.kernel.fundamentalservice.FS_REPLY_OPE_INDICATORS;
import com.syronex.kernel.fundamentalservice.FS_REPLY_REINVEST;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_ASSETS;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_CMTH_INCOME;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_JRDPERSON;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_MAIN_POW;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_MARGIN;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_MTH_INCOME;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_SSN_INCOME;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_TOTAL;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_DIVINTRST;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_PROFIT;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_WARRANT;
import android.content.SharedPreferences;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_DIFF;
import com.syronex.kernel.fundamentalservice.FS_REPLY_WISDOM_CHOICE;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_SYNTHESIS;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_WISDOM;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_INOUT_FOR_STK;
import com.syronex.kernel.serviceapi.FS_READ_FOPT_BLOCK_TRADE;
import com.syronex.kernel.serviceapi.FS_READ_FOPT_LEGAL;
import com.syronex.kernel.serviceapi.FS_READ_FOPT_STKID;
import com.syronex.kernel.serviceapi.FS_READ_FPOT_OSHORT;
import com.syronex.kernel.serviceapi.FS_READ_FPOT_TCALL_PUT;
import com.syronex.kernel.serviceapi.FS_READ_FPOT_TOPT;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_INOUT_FOR_BROKER;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_INOUT_FOR_DETAIL;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_INOUT_FOR_POWER;
import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_BASIC;
import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_SUPERVISORS;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_BASIC_INFO;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_HOT;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_INFO;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_STK;
import com.syronex.kernel.serviceapi.FS_READ_CHINA_INVEST;
import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_BUY_INVENTORY;
import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_EPLD;
import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_ETSCD;
import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_TRANSFER;
import com.syronex.kernel.serviceapi.FS_READ_FIVE_FORCES_ANALYSIS_I;
import com.syronex.kernel.serviceapi.FS_READ_FIVE_FORCES_ANALYSIS_II;
import com.syronex.kernel.serviceapi.FS_READ_FIVE_FORCES_ANALYSIS_III;
import com.syronex.kernel.serviceapi.FS_READ_FIVE_FORCES_ANALYSIS_IV;
import com.syronex.kernel.serviceapi.FS_READ_LONG_TERM_INVEST;
import com.syronex.kernel.serviceapi.FS_READ_REINVEST;
import com.syronex.kernel.serviceapi.FS_READ_FIVE_FORCES_ANALYSIS_V;
import com.syronex.kernel.serviceapi.FS_READ_OPE_INDICATORS;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

// Manages the stock base database file: locating, copying, checking and clearing it,
// and reading and writing its rows.
public class FS_StkBaseFileProcess {
	private final int fileVersion = 1;
	private final int stageTwo = 2;
	private final int stageThree = 3;	
	public static final int MAX_RANK = 300;
	FundamentalServiceDataClient dataClient = null;
	SMART_SET smartSet = null;

	
// Ranking Market Self Data ID (For Clear Market Self Data) 
	public static final int RANKING_MARKET_SELFDATA = 7;
// Raw resource id of the bundled database
	private int dataCount;
	
	private Context context;
	private SQLiteDatabase database;
	private StkBaseDatabaseHelper dbHelper;


    private static int hourThreshold = 14;

    private static int bufferSize = 128;

    private static int dbVersion = 24;

    private static int maxSeasonIncomeRecords = 8;

    private static int maxFOptLegalRows = 30;

    private static int brokerOkCode = FundamentalServiceRequestDefine.BROKER_INOUT_OK;

    private static int brokerNoDataCode = FundamentalServiceRequestDefine.BROKER_INOUT_NO_DATA;

    private static int brokerNameFailedCode = FundamentalServiceRequestDefine.BROKER_INOUT_NAME_FAILED;

    private static int brokerReadFailedCode = FundamentalServiceRequestDefine.BROKER_INOUT_READ_FILE_FAILED;

	/**
	 * Ensures the databases directory exists, then keeps the existing StkBase file only if it
	 * reports version 24. Otherwise it copies the bundled raw resource over it and checks it
	 * again. A failed copy deletes the partial file so the next start retries from scratch.
	 */
	public FS_StkBaseFileProcess(Context context)
	{
		String dbDir = "data/data/" + context.getPackageName() + "/databases/";
		String dbName = "data/data/" + context.getPackageName() + "/databases/StkBase";
        this.context=context;

		dbHelper = null;

		// Holds a raw resource id, not a count. It is 0 when the resource is missing, and
		// copyResToFile then returns false without creating the file.
		dataCount = context.getResources().getIdentifier("stkbase_21", "raw", context.getPackageName());
		isDirExits(dbDir);
		if (!CheckVersoin(dbName))
		{
			if (copyResToFile(dataCount, dbName))
			{
				CheckVersoin(dbName);
			}
			else
			{
				DeleteFile(dbName);
			}
		}

		// Read Smart File
		smartSet = new SMART_SET();
		ReadSmartFile(smartSet);
	}

	/**
	 * Returns true only for a non-empty file whose BrokerData row with KeyID 1 has DBVersion 24.
	 * Any other value deletes the file, including the 0 returned when the row or table is missing
	 * or the query fails.
	 */
	public boolean CheckVersoin(String dbName)
	{
		boolean ok = false;
		int iVer = 0;
		
		if(isFileExits(dbName))
		{
			try
			{
				open();
				iVer = ReadDBVer();
			}
			catch(SQLException e)
			{
			}
			// Runs whether or not the read threw, so the check never leaves the database open.
			close();

			KernelLog.d("StkBaseKernel", "Check DB Versoin Ver = " + iVer);
			if (iVer != 24)
			{
				DeleteFile(dbName);
			}
			else
			{
				ok = true;
			}
		}
		return ok;
	}

	/**
	 * A zero-length file counts as absent, so an empty file left by an interrupted copy is
	 * replaced.
	 */
	public boolean isFileExits(String fileName)
	{
		boolean ok = false;
		File f = new File(fileName);
		if (f!= null && f.exists())
		{
			if (f.length() > 0)
			{
				ok = true;
			}
		}
		return ok;
	}

	/**
	 * Creates only the last path level when missing. The result is always false, and the shown
	 * callers use it only for the directory it creates.
	 */
	public boolean isDirExits(String fileName)
	{
		boolean ok = false;
		File f = new File(fileName);
		if (f == null)
			return false;

		if (!f.exists())
		{
			f.mkdir();
		}
		return ok;
	}

	public boolean DeleteFile(String fileName)
	{
		boolean ok = false;
		File f;
		f = new File(fileName);
		if (f.exists())
		{
			ok = f.delete();
		}
		KernelLog.d("StkBaseKernel", "DeleteFile FileName = "+ fileName);
		return ok;
	}

	/**
	 * Returns false for a resource id of 0 or less without touching the file. It copies in
	 * 1024-byte chunks until read returns -1. On an I/O error it returns false, and the callers
	 * then delete the partial file.
	 */
	public boolean copyResToFile(int resId, String fileName)
	{
		boolean ok = false;
	 	int c = -1;
	 	IOException ioEx = null;
	 	FileNotFoundException fileNotFound = null;
	 	File f;
	 	InputStream is;
			

	 	if (resId <= 0)
	 		return false;

	 	try
	 	{
			f = new File(fileName);
			if (!f.exists())
			{
				if (!f.createNewFile())
				{
					return false;
				}
			}
			is = GetResourceStream(resId);
			if (is == null)
			{
				KernelLog.d("StkBaseKernel", "Copy Error Resource = null ");
				return false;
			}
			else
			{
				KernelLog.d("StkBaseKernel", "copyResToFile ResID = " + resId + " Len = " + is.available() + " FilePath = " + fileName);
			}
			try
			{
				OutputStream os = new FileOutputStream(f);
				try
				{
					byte buffer[] = new byte[1024];
					fileNotFound = null;
					ioEx = null;
					while ((c = is.read(buffer)) > 0)
					{
						os.write(buffer, 0 , c);
					}
				}
				finally
				{
					os.close();
				}
			}
			finally
			{
				is.close();
			}
			ok = true;
	 	}
	 	catch(FileNotFoundException e)
	 	{
	 		KernelLog.d("StkBaseKernel", "FileNotFoundException");
	 		fileNotFound = e;
	 	}
	 	catch (IOException e)
	 	{
	 		KernelLog.d("StkBaseKernel", "IOException");
	 		ioEx = e;
	 	}
	 	if(fileNotFound != null || ioEx != null)
	 		ok = false;
	 	else
	 		ok = true;
	 	if(ok) KernelLog.d("StkBaseKernel", "Copy OK");
	 	else KernelLog.d("StkBaseKernel", "Copy Error");
	 	return ok;

	}

	public InputStream GetResourceStream(int resId)
	{
		InputStream is = null;
		is = context.getResources().openRawResource(resId);
		return is;
	}

	/**
	 * Closes any earlier helper and database first, so repeated calls replace the connection
	 * rather than stacking it. On failure it closes the helper and retries once, and a second
	 * failure is thrown to the caller.
	 */
	public FS_StkBaseFileProcess open() throws SQLException
	{
		try
		{
			if (dbHelper != null || database != null)
			{
				close();
			}
			dbHelper = new StkBaseDatabaseHelper(context);

			database = dbHelper.getWritableDatabase();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			dbHelper.close();
			database = dbHelper.getWritableDatabase();
		}

		return this;
	}
	
	public void close() {
		if(database != null)
		{
			database.close();
			database = null;
		}
		if(dbHelper != null)
		{
			dbHelper.close();
			dbHelper = null;
		}
	}

	public void InitialStkBase(FundamentalServiceDataClient mclient)
	{

		dataClient = mclient;
	}

	
// Read DB Version
	public int ReadDBVer()
	{
		int iVer = 0;

		try 
		{
			// Reads only the KeyID 1 row. It returns 0 when the row is missing or the query fails.
			Cursor cursor = database.rawQuery("SELECT DBVersion FROM [BrokerData] WHERE KeyID = " + 1, null);
			  if (cursor.getCount() > 0)
			  {				
				  cursor.moveToFirst();
				  iVer = cursor.getInt(0);
			  }
			  cursor.close();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		} 
		finally
		{
			KernelLog.d("StkBaseKernel", "ReadDBVer Version = " + iVer);
		}
		
		return iVer;
	}
	
// Update Static Code and Status
	public void UpdateStaticode(int iID, int iCode, int iStatus)
	{


		database.beginTransaction();
		try
		{
			Cursor cursor = database.rawQuery("SELECT * FROM [BrokerData] WHERE KeyID = " + iID, null);
			if(cursor.getCount()==0)
			{
				ContentValues cvTemp = new ContentValues();
				cvTemp.clear();
				cvTemp.put("KeyID", iID);
				cvTemp.put("DBVersion", 24);
				cvTemp.put("StaticCode", iCode);
				cvTemp.put("Status", iStatus);
				database.insert("BrokerData", null, cvTemp);
			}
			else
			{
				if(iCode >= 0)
				{
					database.execSQL("UPDATE [BrokerData] SET StaticCode = " + Integer.toString(iCode) + " WHERE KeyID = " + iID);
				}
				if(iStatus >= 0)
				{
					database.execSQL("UPDATE [BrokerData] SET Status = " + Integer.toString(iStatus) + " WHERE KeyID = " + iID);
				}
			}
			cursor.close();
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
			KernelLog.d("StkBaseKernel", "UPDATE BrokerData SET StaticCode = "+ iCode + ", Status = " + iStatus  + ", KeyID = " + iID);
		}
	}
	
	// Insert or update the date and data code of one StkBaseDataInfo row
	public void UpdateStkBaseDataInfo(int iInternalID, int iType, int iDate, int iDataCode, int iCondValue)
	{
		database.beginTransaction();
		try 
		{
			// Look for an existing row
			Cursor cursor = database.rawQuery("SELECT InternalID FROM [StkBaseDataInfo] WHERE InternalID = " + iInternalID + " AND DataType = " + iType + " AND Condition = " + iCondValue, null);
			
			if(cursor.getCount() == 0)
			{
				ContentValues cvTemp = new ContentValues();
				cvTemp.clear();
				cvTemp.put("InternalID", iInternalID);
				cvTemp.put("DataType", iType);
				cvTemp.put("Condition", iCondValue);
				cvTemp.put("Date", iDate);
				cvTemp.put("DataCode", iDataCode);
				database.insert("StkBaseDataInfo", null , cvTemp);
			}
			else
			{
				database.execSQL("UPDATE [StkBaseDataInfo] SET Date = " + iDate +  " , DataCode = " + iDataCode + " WHERE InternalID = " + iInternalID + " AND DataType = " + iType + " AND Condition = " + iCondValue);
			}
			cursor.close();
			database.setTransactionSuccessful();
		}
		finally
		{

			database.endTransaction();
			
			KernelLog.d("StkBaseKernel", "UpdateStkBaseDataInfo InternalID = " + iInternalID + " DataType = " + iType  + " Date = " + iDate + " DataCode = " + iDataCode + " Value1 = " + iCondValue);
		}		
	}
	
	
	// Save one StkDataInfo row
	private void saveStkDataInfo(FS_REQUEST_INF info)
	{		
				
		database.beginTransaction();
		try 
		{    	 	
			ContentValues cvTemp = new ContentValues();
    	
			cvTemp.clear();
			cvTemp.put("MarketId", info.wMarketID);
			cvTemp.put("CategoryId", info.wCategoryID);
			cvTemp.put("InternalID", info.wInternalId);
			cvTemp.put("Sort", info.bySort);
			cvTemp.put("SortField", info.bySortField);
			cvTemp.put("Type", info.wType);
			cvTemp.put("Date",info.wDate);
			cvTemp.put("Code", info.byCode);	
			cvTemp.put("SelfReqId", info.wReqId);			
			// replace deletes any row that conflicts on the table's unique constraints and inserts
			// this one. Which row gets overwritten depends on those constraints.
			database.replace("StkDataInfo", null, cvTemp);						

			database.setTransactionSuccessful();
		}
		finally
		{

			database.endTransaction();
			
			KernelLog.d("StkBaseKernel", "UpdateStkDataInfo StkDataInfo MarketId = " + info.wMarketID + " CategoryId = " + info.wCategoryID +" InternalID = " + info.wInternalId + " Sort = " + info.bySort + " SortField = " + info.bySortField + " Type = " + info.wType + " Date = " + info.wDate + " Code = " + (int)info.byCode  + " SelfReqId = " + info.wReqId);
		}		
	}

	// Delete the ranking self data (MarketID 7) from the ranking tables
	public boolean ClearRankingSelfData()
	{
		database.beginTransaction();
		try
		{
			for (int i = 0; i < 11; i++)
			{
				switch (i)
				{
				case 0:
					database.execSQL("DELETE FROM [MarginTB] WHERE MarketID=7");
					break;
				case 1:
					database.execSQL("DELETE FROM [LegalPersonTB] WHERE MarketID=7");
					break;
				case 2:
					database.execSQL("DELETE FROM [MonthlyIncomeTB] WHERE MarketID=7");
					break;
				case 3:
					database.execSQL("DELETE FROM [CountMonthlyIncomeTB] WHERE MarketID=7");
					break;
				case 4:
					database.execSQL("DELETE FROM [SeasonIncomeTB] WHERE MarketID=7");
					break;
				case 5:
					database.execSQL("DELETE FROM [MainPowerTB] WHERE MarketID=7");
					break;
				case 7:
					database.execSQL("DELETE FROM [DividendRightTB] WHERE MarketID=7");
					break;
				case 8:
					database.execSQL("DELETE FROM [WarrantTB] WHERE MarketID=7");
					break;
				case 9:
					database.execSQL("DELETE FROM [ProfitTB] WHERE MarketID=7");
					break;
				case 10:
					database.execSQL("DELETE FROM [ForeignTB] WHERE MarketID=7");
					break;
				default:
					break;
				}
			}
			database.setTransactionSuccessful();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			database.endTransaction();
			KernelLog.d("StkBaseKernel", " ClearRankingSelfData");
		}
		return true;
	}


	public boolean ReadStkBaseDataInfo(FS_StkBaseDataInfo info) 
	{    			
		Cursor cursor = null;
		boolean bOk = false;
		try 
		{
			// Date and DataCode are read by position 3 and 4 of SELECT *, so this depends on the
			// table's column order. Only the first matching row is used. The caller must have
			// opened the database.
			cursor = database.rawQuery("SELECT * FROM [StkBaseDataInfo] WHERE InternalID = " + info.wInternalID + " AND DataType = " + info.wDataType + " AND Condition = " + info.wCondition, null);							
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				
				info.wDate = cursor.getInt(3);
				info.wDataCode = cursor.getInt(4);
                bOk = true;
			}
			cursor.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	  	return bOk;
	}			
	
	private boolean readStkDataInfo(FS_REQUEST_INF info) 
	{    			
		Cursor cursor = null;
		boolean bOk = false;

		try 
		{			
			// open() closes whatever connection is current, and the finally block closes this one.
			// After this call the database field is null even if the caller had it open.
			open();
			cursor = database.rawQuery("SELECT Date, Code, SelfReqId FROM [StkDataInfo] WHERE MarketId = " + info.wMarketID + " AND CategoryId = " + info.wCategoryID + " AND InternalID = " + info.wInternalId + " AND Sort = " + info.bySort + " AND SortField = " + info.bySortField + " AND Type = " + info.wType, null);							
			
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				
				info.wDate = cursor.getInt(0);
				// Narrowed to a byte, so stored codes outside -128..127 wrap. For example, 200
				// becomes -56.
				info.byCode = (byte)cursor.getShort(1);
				info.wReqId = cursor.getInt(2);
				
				bOk = true;
			}
			cursor.close();

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			close();
			KernelLog.d("StkBaseKernel", "ReadStkDataInfo StkDataInfo MarketId = " + info.wMarketID + " CategoryId = " + info.wCategoryID +" InternalID = " + info.wInternalId + " Sort = " + info.bySort + " SortField = " + info.bySortField + " Type = " + info.wType + " Date = " + info.wDate + " Code = " + (int)info.byCode  + " SelfReqId = " + info.wReqId);
		}
		
	  	return bOk;
	}			

	
// Read BrokerTable, Read All Data To Buffer
public boolean ReadBrokerAll(FS_READ_BROKER_TABLE stable)
     {
    	boolean bOk = false;

		int i, iCount;
    	
    try
    {
		if (getBrokerDBStatus() != true)
		{
			KernelLog.d("StkBaseKernel", "ReadBrokerAll: Broker Data Not Ready!!!");
			clearBrokerAll();
			return false;
		}

		Cursor cursor = database.rawQuery("SELECT InternalID, BrokerID, BranchID, BrokerName FROM BrokerTable WHERE BrokerType=0 ORDER BY BrokerID", null);
		iCount = cursor.getCount();

		if (iCount > 0)
		{
			cursor.moveToFirst();

			for (i = 0; (i < iCount); i++)
			{
				if (i >= 1024)
				{
					break;
				}

				//INT
				stable.arrBroker[i].dwInternalID = cursor.getInt(0);
				//VARCHAR
				stable.arrBroker[i].sBrokerID.insert(0,cursor.getString(1));
				//VARCHAR
				stable.arrBroker[i].sBranchID.setLength(0);
				stable.arrBroker[i].sBranchID.insert(0,cursor.getString(2));
				//VARCHAR
				stable.arrBroker[i].sBranchName.setLength(0);
				stable.arrBroker[i].sBranchName.insert(0,cursor.getString(3));



				cursor.moveToNext();
			}
			// i is the number of rows copied, at most 1024, which fits in a short.
			stable.wBrokerCnt = (short)i;
			bOk = true;
		}
		cursor.close();
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
	finally
	{
		KernelLog.d("StkBaseKernel", "ReadBrokerAll BrokerCnt: " + stable.wBrokerCnt);
	}
    	return bOk;

   	 }

   
   // Read the date of the given data type, Integer.MIN_VALUE when there is none
   public int ReadDataDate(int wDataType, int wInternalID) 
   {    	

	int iDate = 0;
    	FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();
   
		switch(wDataType)
		{
		// Per-stock data
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 27:
		case 28:
		case 29:
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
	   		info.wInternalID = wInternalID;
   				info.wDataType = wDataType;	
   				info.wCondition = 0;	
			if (ReadStkBaseDataInfo(info))
			{
				iDate = info.wDate;
			}
				break;			

		// Market-wide data
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		   	info.wInternalID = 0;
			info.wDataType = wDataType;	
			info.wCondition = 0;			
			if (ReadStkBaseDataInfo(info))
			{
				iDate = info.wDate;
			}	
		    break;   
		}
		
		
	return  iDate == 0?Integer.MIN_VALUE:iDate;
	
}
	
	// Reset All Data
	public void ClearAllData()
	{
		try
		{
			String dbDir = "data/data/" + context.getPackageName() + "/databases/";
			String dbName = "data/data/" + context.getPackageName() + "/databases/StkBase";
			dbHelper = null;
			
			isDirExits(dbDir);
			DeleteFile(dbName);
			
			if (copyResToFile(dataCount, dbName))
			{
				CheckVersoin(dbName);
			}
			else
			{
				DeleteFile(dbName);
			}
		}
		finally
		{
			KernelLog.d("StkBaseKernel", " ClearAllData");
		}
	}
	
	// Reset All Stk Base
	public void ClearAllStkBase()
	{
		try
		{
			// Broker File
			initialBrokerFile();
			// Stk Base File
			initialStkBaseFile();
			// Financial File
			initialFinancialFile();
			// Init StkBaseFile 2
			initialStkBaseFile2();

			initialTrendFile();

			// FiveForcesAnalysisFile process
			initialFiveForcesAnalysisFile();
		}
		finally
		{
			KernelLog.d("StkBaseKernel", " ClearAllStkBase");
		}
	}
	
	// Reset All Tech Base
	public void ClearAllTekBase()
	{
		try
		{
			initialRankingFile();
		}
		finally
		{
			KernelLog.d("StkBaseKernel", " ClearAllTekBase");
		}
	}
	
	
	// Reset All Company Data Base
	public void ClearAllCompanyData()
	{
		try
		{
			initialStkBaseCompanyData();
			initialInvestData();
		}
		finally
		{
			KernelLog.d("StkBaseKernel", " ClearAllCompanyData");
		}
	}

	public void ClearAllTekBaseForStk(short Series)
	{
		try
		{
			initialStkBaseForStkId(Series);
			initialCompanyDataForStk(Series);
		}
		finally
		{
			KernelLog.d("StkBaseKernel", " ClearAllTekBase");
		}
	}

	public void ClearAllRankGroup(int SeriesID, int Case)
	{
		try
		{
			initialRankGroup(SeriesID, Case);
		}
		finally
		{
			KernelLog.d("StkBaseKernel", " ClearAllTekBase");
		}
	}

	// Broker data is ready when Status is 0 and StaticCode is set
	public boolean getBrokerDBStatus()
	{
		boolean bOk = false;
		Cursor cursor = null;
		int iStatus = 1;
		int iCode = 0;
		try
		{
			cursor = database.rawQuery("SELECT Status, StaticCode FROM [BrokerData] WHERE KeyID = " + 1, null);

			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				iStatus = cursor.getInt(0);
				iCode = cursor.getInt(1);

				if(iStatus == 0 && iCode != 0)
				{
					bOk = true;
				}
			}
			cursor.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			KernelLog.d("StkBaseKernel", " getBrokerDBStatus Status = " + iStatus);
		}
		return bOk;
	}

/**
 * Reads and writes the broker rows in BrokerTable and BrokerNameTable. Every reader first checks
 * getBrokerDBStatus(). When that check fails, the reader wipes both tables through
 * clearBrokerAll() and returns false without touching its parameter.
 */

    public boolean ReadBranchAll(FS_READ_BROKER_BRANCH parm)
    {
        try
        {
            try
            {
                if( !getBrokerDBStatus() )
                {
                    KernelLog.d("StkBaseKernel", "ReadBrokerAll: Broker Data Not Ready!!!");
                    clearBrokerAll();
                    return false;
                }

                String qString = "SELECT * FROM BrokerTable  WHERE BrokerID = ? ORDER BY BranchID";
                Cursor cur = database.rawQuery(qString, new String[] { String.valueOf(parm.sBrokerID) });

                int iCount = cur.getCount();

                if(iCount > 0)
                {
                    // Columns are read by position from SELECT *, so this depends on BrokerTable's
                    // column order: 0 InternalID, 2 BrokerID, 3 BranchID, 4 name, 5 type. Column 1
                    // is skipped.
                    cur.moveToFirst();
                    int iCnt = 0;

                    // At most 1024 rows are copied and any further rows are dropped. arrBranch
                    // must already hold min(row count, 1024) entries, and the short cast cannot
                    // overflow at that size.
                    while( iCnt < iCount && iCnt < 1024 )
                    {
                        //InternalID
                        parm.arrBranch[iCnt].dwInternalID = cur.getInt(0);
                        //BrokerID
                        parm.arrBranch[iCnt].sBrokerID.setLength(0);
                        parm.arrBranch[iCnt].sBrokerID.insert(0, cur.getString(2));
                        //BranchID
                        parm.arrBranch[iCnt].sBranchID.setLength(0);
                        parm.arrBranch[iCnt].sBranchID.insert(0, cur.getString(3));
                        //BrokerName
                        parm.arrBranch[iCnt].sBranchName.setLength(0);
                        parm.arrBranch[iCnt].sBranchName.insert(0, cur.getString(4));
                        //BrokerType
                        parm.arrBranch[iCnt].byType = (byte)cur.getInt(5);

                        cur.moveToNext();
                        iCnt++;
                    }

                    parm.wBranchCnt = (short)iCnt;
                    cur.close(); // finished, close the cursor
                    return true;
                }
                cur.close(); // finished, close the cursor

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        finally
        {
            // When no row matches or an exception occurs, wBranchCnt is not written, so this logs
            // whatever value the caller passed in.
            KernelLog.d("StkBaseKernel", "ReadBranchAll BranchCnt: " + parm.wBranchCnt);
        }

        // Zero matching rows and a swallowed exception both end here with the same false.
        return false;
    }

    public boolean ReadBrokerData(FS_READ_BROKER parm) {
        int iCount = 0;
        try
        {
            try
            {
                if( !getBrokerDBStatus() )
                {
                    KernelLog.d("StkBaseKernel", "ReadBrokerAll: Broker Data Not Ready!!!");
                    clearBrokerAll();
                    return false;
                }

                String qString;
                // A null ID returns false before any query and leaves the output fields as they
                // were.
                if(parm.sBrokerID == null) {
                    return false;
                }
                else if(parm.sBrokerID.length() < 4) {
                    // An ID shorter than 4 characters is taken as a bare BrokerID and matches only
                    // that broker's BrokerType 0 row. A longer ID is matched against FullID, which
                    // is BrokerID and BranchID joined as AddBrokerData writes them; for example
                    // "ABC" plus "01" gives "ABC01".
                    qString = "SELECT InternalID, BrokerName FROM [BrokerTable] WHERE BrokerID = ? AND BrokerType = 0";
                }
                else {
                    qString = "SELECT InternalID, BrokerName FROM [BrokerTable] WHERE FullID = ?";
                }
                Cursor cur = database.rawQuery(qString, new String[] { String.valueOf(parm.sBrokerID) });

                iCount = cur.getCount();

                if(iCount > 0)
                {
                    // If several rows match, only the first is used.
                    cur.moveToFirst();

                    //InternalID
                    parm.dwInternalID = cur.getInt(0);
                    //BrokerName
                    parm.sBrokerName = cur.getString(1);

                    cur.close(); // finished, close the cursor
                    return true;
                }
                cur.close(); // finished, close the cursor

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return false;
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "ReadBrokerData BrokerCnt: " + iCount);
        }
    }

    public boolean ReadBranchData(FS_READ_SINGLE_BRANCH_DATA parm) {
        int iCount = 0;
        try
        {
            try
            {
                if( !getBrokerDBStatus() )
                {
                    KernelLog.d("StkBaseKernel", "ReadBrokerAll: Broker Data Not Ready!!!");
                    clearBrokerAll();
                    return false;
                }

                Cursor cur;

                // A positive dwInternalID takes precedence and sFullID is then ignored. Zero or a
                // negative value falls back to the FullID lookup. On success, dwInternalID is
                // overwritten with the row's own ID.
                if(parm.dwInternalID > 0) {
                    cur = database.rawQuery("SELECT * FROM [BrokerTable] WHERE InternalID = " + parm.dwInternalID, null);
                }
                else {
                    cur = database.rawQuery("SELECT * FROM [BrokerTable] WHERE FullID = ?",
                            new String[] { String.valueOf(parm.sFullID) });
                }

                iCount = cur.getCount();

                if(iCount > 0)
                {
                    cur.moveToFirst();

                    parm.dwInternalID = cur.getInt(0);
                    parm.sBrokerID.setLength(0);
                    parm.sBrokerID.insert(0,cur.getString(2));
                    //BranchID
                    parm.sBranchID.setLength(0);
                    parm.sBranchID.insert(0, cur.getString(3));
                    //BrokerName
                    parm.sBranchName.setLength(0);
                    parm.sBranchName.insert(0,cur.getString(4));
                    //BrokerType
                    parm.byType = (byte)cur.getInt(5);

                    cur.close(); // finished, close the cursor
                    return true;
                }
                cur.close(); // finished, close the cursor

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return false;
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "ReadBranchData BrokerCnt: " + iCount);
        }
    }

    public boolean ReadBrokerName(FS_READ_BROKER_NAME parm) {
        try
        {
            try
            {
                if( !getBrokerDBStatus() )
                {
                    KernelLog.d("StkBaseKernel", "ReadBrokerAll: Broker Data Not Ready!!!");
                    clearBrokerAll();
                    return false;
                }

                String qString = "SELECT BrokerName FROM [BrokerTable] WHERE BrokerID = ? and BranchID = ?";
                Cursor cur = database.rawQuery(qString,
                        new String[] { parm.sBrokerID.toString(), parm.sBranchID.toString() });

                boolean ret;
                if(cur.getCount() > 0)
                {
                    cur.moveToFirst();

                    parm.sBrokerName.setLength(0);
                    parm.sBrokerName.insert(0, cur.getString(0));

                    ret = true;
                }
                else {
                    ret = false;
                }
                cur.close(); // finished, close the cursor
                // bRet is set only on this path. On the not-ready return or an exception it keeps
                // its previous value, and so does sBrokerName when nothing matches.
                parm.bRet = ret;
                return ret;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return false;
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "ReadBrokerName BrokerName = " + parm.sBrokerName);
        }
    }

    public boolean ReadBrokerName2(FS_READ_BROKER_NAME parm) {
        try
        {
            try
            {
                if( !getBrokerDBStatus() )
                {
                    KernelLog.d("StkBaseKernel", "ReadBrokerAll: Broker Data Not Ready!!!");
                    clearBrokerAll();
                    return false;
                }

                // This is the same query as ReadBrokerName. SQLite column names are
                // case-insensitive, so branchid names the BranchID column. Here the IDs are bound
                // through String.valueOf rather than toString().
                String qString = "SELECT BrokerName FROM [BrokerTable] WHERE BrokerID = ? and branchid = ?";
                Cursor cur = database.rawQuery(qString,
                        new String[] { String.valueOf(parm.sBrokerID), String.valueOf(parm.sBranchID) });

                boolean ret;
                if(cur.getCount() > 0)
                {
                    cur.moveToFirst();

                    parm.sBrokerName.setLength(0);
                    parm.sBrokerName.insert(0, cur.getString(0));

                    ret = true;
                }
                else {
                    ret = false;
                }
                cur.close(); // finished, close the cursor
                parm.bRet = ret;
                return ret;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return false;
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "ReadBrokerName2 BrokerName = " + parm.sBrokerName);
        }
    }

    /**
     * There is no readiness check and no catch here, so a query failure reaches the caller after
     * the count is logged. Rows of every BrokerType are counted.
     */
    public int GetBrokerCount() {
        int iCount = 0;
        try
        {
            String qString = "SELECT * FROM [BrokerTable]";
            Cursor cur = database.rawQuery(qString, null);

            iCount = cur.getCount();
            cur.close(); // finished, close the cursor
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "GetBrokerCount BrokerCnt: " + iCount);
        }
        return iCount;
    }

    public int ReadStaticCode(int dwInternalID) {
        // The method returns 0 when no BrokerData row exists, when Status is 1, and when the query
        // throws. Callers cannot tell these three cases apart.
        int StaticCode = 0;
        int Status = 0;
        try
        {
            try {
                Cursor cur = database.rawQuery(
                        "SELECT StaticCode, Status FROM [BrokerData] WHERE KeyID = " + dwInternalID, null);
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    StaticCode = cur.getInt(0);
                    Status = cur.getInt(1);
                    // the code only counts once the update is no longer pending
                    if (Status == 1)
                        StaticCode = 0;
                }
                cur.close(); // finished, close the cursor
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "ReadStaticCode StaticCode = " + StaticCode + " Status: " + Status);
        }
        return StaticCode;
    }

    /**
     * All rows are written in one transaction that is committed even after a failed replace. Rows
     * written before the failure are kept, and the future loop still runs; only the static-code
     * update below is withheld.
     */
    public void AddBrokerData(FS_REPLY_BROKER_BRANCH parm) {
        database.beginTransaction();
        try
        {
            ContentValues cVal = new ContentValues();

            boolean bAddSucess = true;
            if (parm.wStockCnt > 0) {
                int i = 0;
                while (i < parm.wStockCnt) {

                    boolean bDefault = false;

                    // A branch ID of exactly "0" or "00" marks the broker's head row; any other
                    // ID, such as "000" or "01", is a branch. The stock side stores the head as
                    // type 0 and branches as 1. The future side at 397 stores them as 2 and 3.
                    if (parm.stockBranch[i].sBranchID.length() == 1) {
                        if (parm.stockBranch[i].sBranchID.charAt(0) == '0') bDefault = true;
                    } else if (parm.stockBranch[i].sBranchID.length() == 2) {
                        if (parm.stockBranch[i].sBranchID.toString().compareTo("00") == 0) bDefault = true;
                    }

                    int m_BrokerType;
                    if (bDefault == true)
                    {
                        // 證券商表頭
                        m_BrokerType = 0;
                        // This nests a transaction inside the caller's. If the inner one ends
                        // without being marked successful, Android rolls back the whole outer
                        // transaction.
                        AddBrokerName(parm);
                    }
                    else {
                        // 證券商分點
                        m_BrokerType = 1;
                    }

                    cVal.clear();
                    cVal.put("InternalID", parm.stockBranch[i].wInternalID);
                    cVal.put("FullID",  parm.sBrokerID.toString() + parm.stockBranch[i].sBranchID.toString());
                    cVal.put("BrokerID", parm.sBrokerID.toString());
                    cVal.put("BranchID", parm.stockBranch[i].sBranchID.toString());
                    cVal.put("BrokerName", parm.sBrokerName.toString() + parm.stockBranch[i].sBranchName.toString());
                    cVal.put("BrokerType", (byte)m_BrokerType);
                    // replace() overwrites a row that clashes on a unique key instead of failing,
                    // and it returns -1 on error rather than throwing.
                    long i32Ret = database.replace("BrokerTable", null, cVal);
                    if (i32Ret < 0) {
                        bAddSucess = false;
                        break;
                    }
                    ++i;
                }

                // i can fall short of wStockCnt only through the break above.
                if (parm.wStockCnt != i)
                {
                    bAddSucess = false;
                }
            }

            if (parm.wFutureCnt > 0) {
                int i = 0;
                while (i < parm.wFutureCnt) {

                    boolean bDefault = false;

                    if (parm.futureBranch[i].sBranchID.length() == 1)
                    {
                        if (parm.futureBranch[i].sBranchID.charAt(0) == '0') bDefault = true;
                    }
                    else if (parm.futureBranch[i].sBranchID.length() == 2)
                    {
                        if (parm.futureBranch[i].sBranchID.toString().compareTo("00") == 0) bDefault = true;
                    }

                    int m_BrokerType;
                    if (bDefault == true) {
                        m_BrokerType = 2;
                        AddBrokerName(parm);
                    }
                    else
                        m_BrokerType = 3;

                    cVal.clear();
                    cVal.put("InternalID", parm.futureBranch[i].wInternalID);
                    cVal.put("BrokerID", parm.sBrokerID.toString());
                    cVal.put("BranchID",  parm.futureBranch[i].sBranchID.toString());
                    cVal.put("FullID", parm.sBrokerID.toString() + parm.futureBranch[i].sBranchID.toString());
                    cVal.put("BrokerName", parm.sBrokerName.toString() + parm.futureBranch[i].sBranchName.toString());
                    cVal.put("BrokerType", (byte)m_BrokerType);
                    long i32Ret = database.replace("BrokerTable", null, cVal);
                    if (i32Ret < 0) {
                        bAddSucess = false;
                        break;
                    }
                    ++i;
                }

                if (parm.wFutureCnt != i)
                {
                    bAddSucess = false;
                }
            }

            // The static code is written only when every stock and future row was stored.
            if( parm.dwStaticCode != 0 && bAddSucess == true )
                UpdateStaticode(1, parm.dwStaticCode, 1);

            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
        }
    }

    /**
     * When called from AddBrokerData or ModifyBrokerData this runs once per head row, each time
     * writing the same BrokerID and name pair.
     */
    public void AddBrokerName(FS_REPLY_BROKER_BRANCH parm) {
        database.beginTransaction();
        try {
            ContentValues cVal = new ContentValues();
            cVal.clear();
            cVal.put("BrokerID", parm.sBrokerID.toString());
            cVal.put("BrokerName", parm.sBrokerName.toString());
            database.replace("BrokerNameTable", null, cVal);
            database.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        database.endTransaction();
    }

    /**
     * Rows are matched by InternalID. An ID with no existing row updates nothing and raises no
     * error.
     */
    public void ModifyBrokerData(FS_REPLY_BROKER_BRANCH parm) {
        database.beginTransaction();
        try
        {
            if (parm.wStockCnt > 0) {
                int i = 0;
                while (i < parm.wStockCnt) {

                    boolean bDefault = false;

                    if (parm.stockBranch[i].sBranchID.length() == 1) {
                        if (parm.stockBranch[i].sBranchID.charAt(0) == '0') bDefault = true;
                    } else if (parm.stockBranch[i].sBranchID.length() == 2) {
                        if (parm.stockBranch[i].sBranchID.toString().compareTo("00") == 0) bDefault = true;
                    }

                    int m_BrokerType;
                    if (bDefault == true)
                    {
                        // 證券商表頭
                        m_BrokerType = 0;
                        AddBrokerName(parm);
                    }
                    else {
                        // 證券商分點
                        m_BrokerType = 1;
                    }

                    // This log line only echoes the statement with values quoted for reading. The
                    // executed statement below binds the text values and inlines only the numeric
                    // type and ID.
                    KernelLog.d("StkBaseKernel",
                            "UPDATE [BrokerTable] SET BrokerID = '" + parm.sBrokerID.toString() +
                                    "', BranchID = '" + parm.stockBranch[i].sBranchID.toString() +
                                    "', FullID = '" + parm.sBrokerID.toString() + parm.stockBranch[i].sBranchID.toString() +
                                    "', BrokerName = '" + parm.sBrokerName.toString() + parm.stockBranch[i].sBranchName.toString() +
                                    "', BrokerType = " + m_BrokerType + " WHERE InternalID = " + parm.stockBranch[i].wInternalID);

                    database.execSQL("UPDATE [BrokerTable] SET BrokerID = ?, BranchID = ?, FullID = ?, BrokerName = ?" +
                            ", BrokerType = " + m_BrokerType + " WHERE InternalID = " + parm.stockBranch[i].wInternalID,
                            new Object[] {
                                    parm.sBrokerID.toString(),
                                    parm.stockBranch[i].sBranchID.toString(),
                                    parm.sBrokerID.toString() + parm.stockBranch[i].sBranchID.toString(),
                                    parm.sBrokerName.toString() + parm.stockBranch[i].sBranchName.toString() });
                    ++i;
                }
            }

            if (parm.wFutureCnt > 0) {
                int i = 0;
                while (i < parm.wFutureCnt) {

                    boolean bDefault = false;

                    if (parm.futureBranch[i].sBranchID.length() == 1)
                    {
                        if (parm.futureBranch[i].sBranchID.charAt(0) == '0') bDefault = true;
                    }
                    else if (parm.futureBranch[i].sBranchID.length() == 2)
                    {
                        if (parm.futureBranch[i].sBranchID.toString().compareTo("00") == 0) bDefault = true;
                    }

                    int m_BrokerType;
                    if (bDefault == true) {
                        m_BrokerType = 2;
                        AddBrokerName(parm);
                    }
                    else
                        m_BrokerType = 3;

                    database.execSQL("UPDATE [BrokerTable] SET BrokerID = ?, BranchID = ?, FullID = ?, BrokerName = ?" +
                            ", BrokerType = " + m_BrokerType + " WHERE InternalID = " + parm.futureBranch[i].wInternalID,
                            new Object[] {
                                    parm.sBrokerID.toString(),
                                    parm.futureBranch[i].sBranchID.toString(),
                                    parm.sBrokerID.toString() + parm.futureBranch[i].sBranchID.toString(),
                                    parm.sBrokerName.toString() + parm.futureBranch[i].sBranchName.toString() });
                    ++i;
                }
            }
            // Unlike AddBrokerData, a non-zero static code is written here regardless of how many
            // rows matched.
            if( parm.dwStaticCode != 0 )
                UpdateStaticode(1, parm.dwStaticCode, 1);

            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
            KernelLog.d("StkBaseKernel", "ModifyBrokerData StockCn: " + parm.wStockCnt + " FutureCnt: " + parm.wFutureCnt);
        }
    }

    public void DeleteBrokerData(FS_REPLY_DELETE_LIST parm) {
        database.beginTransaction();
        try
        {
            // A null ID array skips every delete but still commits and logs. wDeleteCnt must not
            // exceed the array's length, and IDs that match no row delete nothing.
            if( parm.wDeleteID != null )
            {
                for (int i = 0; i < parm.wDeleteCnt; ++i)
                {
                    database.execSQL("DELETE FROM [BrokerTable] WHERE InternalID=" + parm.wDeleteID[i]);
                    KernelLog.d("StkBaseKernel", "DeleteBrokerData InternalID = " + parm.wDeleteID[i]);
                }
            }

            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
            KernelLog.d("StkBaseKernel", "DeleteBrokerData DelecteCnt: " + parm.wDeleteCnt);
        }
    }

    public void BrokerDataDone() {
        try
        {
            // This touches only the static-code record; broker rows are left as they are.
            UpdateStaticode(1, -1, 0);
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "BrokerDataDone");
        }
    }

    public void clearBrokerAll() {

        // The tables are emptied and the static code reset before
        // dataClient.checkBrokerTableSupply() runs, so it sees no broker rows.
        DeleteAllBrokerData();
        dataClient.checkBrokerTableSupply();

    }

    public void DeleteAllBrokerData() {
        try
        {
            // clearBrokerTable() commits in its own transaction, so if UpdateStaticode throws, the
            // tables stay empty.
            clearBrokerTable();
            UpdateStaticode(1, 0, 0);
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "DeleteAllBrokerData");
        }
    }

    public void clearBrokerTable(){

        database.beginTransaction();
        try {

            // Both tables are cleared in one transaction, so either both end up empty or neither
            // changes.
            database.execSQL("DELETE FROM [BrokerNameTable]");
            database.execSQL("DELETE FROM [BrokerTable]");
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            KernelLog.d("StkBaseKernel", "clearBrokerTable");
        }
    }

	private static int buffersize = 128;
    SMART_SET 		smartset;
    private SQLiteDatabase db;
	private int fileversion;
	FundamentalServiceDataClient DataClient;

	
	/**
	 * Returns false only when no stored record matches, after zeroing wDate, byCode and wReqId. A
	 * found record or an SQLException both return true.
	 */
	public boolean ReadUpdateStatus(FS_REQUEST_INF STKDATAINFO) {
		boolean bres = false;
		try
		{
			open();
			if(this.readStkDataInfo(STKDATAINFO) == false) // Not found: reset the request info
			{
				STKDATAINFO.wDate = 0;
				STKDATAINFO.byCode = 0;				
				STKDATAINFO.wReqId = 0;
			}
			else
				bres = true;
		}
		catch (SQLException e) {
			KernelLog.d("SQLException",String.valueOf(e));
			bres = true;
		}
		// Outside the try, so the connection is closed after the catch as well.
		close();	
		return bres;
	}
	
	/**
	 * Clears the broker in/out data when the stored data code differs, then stores the new code.
	 * @param dwDataCode
	 */
	public void UpdateBrokerInOutDataCode(int dwDataCode) {	
		try{
			int dwLocalDataCode;
			open();
			database.beginTransaction();
			// Slot 3 of the static code table holds the broker in/out data code. A different
			// incoming code empties the three broker tables and their StkDataInfo records (types
			// 3074 to 3076). The new code is stored either way.
			dwLocalDataCode = ReadStaticCode(3);					
			if(dwLocalDataCode != dwDataCode)
			{
				database.execSQL("DELETE FROM [BrokerInOutForStk]");	
				database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=3074");	
				database.execSQL("DELETE FROM [BrokerInOutForBroker]");	
				database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=3075");	
				database.execSQL("DELETE FROM [BrokerInOutForDetail]");	
				database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=3076");			
			}
			UpdateStaticode(3, dwDataCode, 0);
			// Skipped when a statement throws, so endTransaction rolls back the deletes and the
			// code update together.
			database.setTransactionSuccessful();
		}
		catch(SQLException e){
			KernelLog.d("SQLException",String.valueOf(e));
		}
		finally{
			database.endTransaction();
			close();
		}
	}
	public void AddFOptNameInfo(FS_REPLY_FOPT_NAME_INFO	BASEDATA_FOPT_NAME_INFO) {
		 try {
			open();
			database.beginTransaction();
			
		    // The whole table is replaced on every call, and the data code goes to static slot 2
		    // in the same transaction. dwCount must not exceed the length of strNameInfo.
		    database.execSQL("DELETE FROM [FOtpNameInfo]");
		    ContentValues	insertValues = new ContentValues();
		    for(int i=0; i<BASEDATA_FOPT_NAME_INFO.dwCount; i++)
		    {
		    	insertValues.clear();
		    	insertValues.put("InternalID", BASEDATA_FOPT_NAME_INFO.strNameInfo[i].dwInternalID);
			  	insertValues.put("StockID", BASEDATA_FOPT_NAME_INFO.strNameInfo[i].dwStockID);
			  	insertValues.put("FOptContractID", BASEDATA_FOPT_NAME_INFO.strNameInfo[i].sContractID.toString());
			  	insertValues.put("FOptName", BASEDATA_FOPT_NAME_INFO.strNameInfo[i].sName.toString());
			  	insertValues.put("DataFlag", BASEDATA_FOPT_NAME_INFO.strNameInfo[i].dwDataFlag);
			  	database.insert("FOtpNameInfo", null , insertValues);		  	
		    }
		    UpdateStaticode(2, BASEDATA_FOPT_NAME_INFO.dwDataCode, 0);	
		    database.setTransactionSuccessful();
		  }
		  catch(SQLException e){
			  KernelLog.d("SQLException",String.valueOf(e));
		  }
		  finally{
		      database.endTransaction();
			  close();
		  }
	}
	/**
	 * Uses database without calling open(), so the caller must have opened it. Columns are read by
	 * position from SELECT *, with column 1 the date and column 2 the data code. Only the first
	 * matching row is used.
	 */
	public void ReadBasedataCapital(int dwInternalID, FS_READ_BASEDATA_CAPITAL BASEDATA_CAPITAL) {		
		Cursor 			dbCursor;	
		try {
		  	dbCursor = database.rawQuery("SELECT * FROM [StkBaseStock] WHERE InternalID = "+ dwInternalID, null);
		  	int 		nCount = dbCursor.getCount();
		  	if(nCount > 0){
		  		dbCursor.moveToFirst();
		  		BASEDATA_CAPITAL.dwInternalId = dwInternalID;
		  		BASEDATA_CAPITAL.dwDataCode = dbCursor.getInt(2);
		  		BASEDATA_CAPITAL.dwCapital = dbCursor.getInt(3);
		  		BASEDATA_CAPITAL.wFundRate = dbCursor.getShort(4);
		  		BASEDATA_CAPITAL.wFundChange = dbCursor.getShort(5);
		  		BASEDATA_CAPITAL.wForeignRate = dbCursor.getShort(6);
		  		BASEDATA_CAPITAL.wForeignChange = dbCursor.getShort(7);
		  		BASEDATA_CAPITAL.wDirectorRate = dbCursor.getShort(8);
		  		BASEDATA_CAPITAL.wDirectorChange = dbCursor.getShort(9);
		  	}
		  	else{
		  		BASEDATA_CAPITAL.dwInternalId = (dwInternalID);
		  		BASEDATA_CAPITAL.dwDataCode = 0;
		  		BASEDATA_CAPITAL.dwCapital = 0;
		  		BASEDATA_CAPITAL.wFundRate = 0;
		  		BASEDATA_CAPITAL.wFundChange = 0;
		  		BASEDATA_CAPITAL.wForeignRate = 0;
		  		BASEDATA_CAPITAL.wForeignChange = 0;
		  		BASEDATA_CAPITAL.wDirectorRate = 0;
		  		BASEDATA_CAPITAL.wDirectorChange = 0;
		  	}
	    	dbCursor.close();
		  }  
		  finally
		  {
	          KernelLog.d("StkBaseKernel", "ReadBasedataCapital dwDataCode: " + BASEDATA_CAPITAL.dwDataCode);
		  }
	}
	
	public void ReadBasedataFinancial(int dwInternalID, FS_READ_BASEDATA_FINANCIAL_ANALYSIS BASEDATA_FINANCIAL_ANALYSIS) {	
		Cursor 			dbCursor;	
		boolean		bOk = false;
		try {
		  	dbCursor = database.rawQuery("SELECT * FROM [StkBaseFinance] WHERE InternalID = "+ dwInternalID, null);
		  	int 		nCount = dbCursor.getCount();
		  	if(nCount > 0){
		  		dbCursor.moveToFirst();
		  		BASEDATA_FINANCIAL_ANALYSIS.dwDataCode = dbCursor.getInt(2);
		  		BASEDATA_FINANCIAL_ANALYSIS.lAfterTaxRate = dbCursor.getLong(3);
		  		BASEDATA_FINANCIAL_ANALYSIS.lTradeRate = dbCursor.getLong(4);
		  		BASEDATA_FINANCIAL_ANALYSIS.dwIndebtedRate = dbCursor.getInt(5);
		  		BASEDATA_FINANCIAL_ANALYSIS.lAvgCollectPayDay = dbCursor.getLong(6);
		  		BASEDATA_FINANCIAL_ANALYSIS.lAvgSellDay = dbCursor.getLong(7);
		  		bOk = true;
		  	}
		  	else{
		  		BASEDATA_FINANCIAL_ANALYSIS.dwDataCode = 0;
		  		BASEDATA_FINANCIAL_ANALYSIS.lAfterTaxRate = 0;
		  		BASEDATA_FINANCIAL_ANALYSIS.lTradeRate = 0;
		  		BASEDATA_FINANCIAL_ANALYSIS.dwIndebtedRate = 0;
		  		BASEDATA_FINANCIAL_ANALYSIS.lAvgCollectPayDay = 0;
		  		BASEDATA_FINANCIAL_ANALYSIS.lAvgSellDay = 0;
		  	}
	    	dbCursor.close();
		  	// Holders and products are read only when a finance row exists. Otherwise StockHolder,
		  	// sProductName and wProductNum keep their previous contents.
		  	if(bOk){		  		
			  	dbCursor = database.rawQuery("SELECT * FROM [StkBaseHolder] WHERE InternalID = "+ dwInternalID + " AND DataType = 0", null);
			  	nCount = dbCursor.getCount();
			  	if(nCount > 0){
			  		dbCursor.moveToFirst();
			  		// nCount must not exceed the length of StockHolder.
			  		for(int i=0; i<nCount; i++){		  			
			  			BASEDATA_FINANCIAL_ANALYSIS.StockHolder[i].sHolderName.setLength(0); 
			  			BASEDATA_FINANCIAL_ANALYSIS.StockHolder[i].sHolderName.insert(0, dbCursor.getString(2));
			  			BASEDATA_FINANCIAL_ANALYSIS.StockHolder[i].wHoldRate = dbCursor.getInt(3);
			  			dbCursor.moveToNext();
			  		}
			  	}
			  	else{
		  			// Clears exactly five holder slots, so StockHolder needs at least five
		  			// entries.
		  			for(int i=0; i<5; i++){
		  				BASEDATA_FINANCIAL_ANALYSIS.StockHolder[i].sHolderName.setLength(0);
		  				BASEDATA_FINANCIAL_ANALYSIS.StockHolder[i].wHoldRate = 0;
		  			}
			  	}
		    	dbCursor.close();
		    	
			  	dbCursor = database.rawQuery("SELECT * FROM [StkBaseHolder] WHERE InternalID = "+ dwInternalID + " AND DataType = 1", null);
			  	nCount = dbCursor.getCount();
			  	// With no product rows the count becomes 0 but the old names and rates stay in the
			  	// arrays.
			  	BASEDATA_FINANCIAL_ANALYSIS.wProductNum = (short) nCount;
			  	if(nCount > 0){
			  		dbCursor.moveToFirst();
			  		for(int i=0; i<nCount; i++){		  			
			  			BASEDATA_FINANCIAL_ANALYSIS.sProductName[i].setLength(0);
			  			BASEDATA_FINANCIAL_ANALYSIS.sProductName[i].insert(0, dbCursor.getString(2));
			  			BASEDATA_FINANCIAL_ANALYSIS.wProductRate[i] = dbCursor.getInt(3);
			  			dbCursor.moveToNext();
			  		}
			  	}
		    	dbCursor.close();
		  	}  
		  }  
		  finally
		  {
	          KernelLog.d("StkBaseKernel", "ReadBasedataFinancial dwDataCode: " + BASEDATA_FINANCIAL_ANALYSIS.dwDataCode);
		  }
	}
	
	public void ReadBasedataDividend(int dwInternalID, FS_READ_BASEDATA_EXCLUDE_DIVIDEND_RIGHT BASEDATA_EXCLUDE_DIVIDEND_RIGHT) {
		Cursor 			dbCursor;	
		try {
		  	// Column 3 of this table is never read.
		  	dbCursor = database.rawQuery("SELECT * FROM [StkBaseDividend] WHERE InternalID = "+ dwInternalID, null);
		  	int 		nCount = dbCursor.getCount();
		  	if(nCount > 0){
		  		dbCursor.moveToFirst();
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwDataCode = dbCursor.getInt(2);
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwMTDate = dbCursor.getInt(4);
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwExDate = dbCursor.getInt(5);
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwExDivDate = dbCursor.getInt(6);
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwExDate1 = dbCursor.getInt(7);
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwLastREQ = dbCursor.getInt(8);		  		
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwNoRegD = dbCursor.getInt(9);
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwELongD = dbCursor.getInt(10);
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwShortD = dbCursor.getInt(11);
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwLongD = dbCursor.getInt(12);		  		
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwEDList = dbCursor.getInt(13);
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwShortD12 = dbCursor.getInt(14);
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwPcTern = dbCursor.getInt(15);
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwPcTCPL = dbCursor.getInt(16);		  		
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwDiv = dbCursor.getInt(17);
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwCash = dbCursor.getInt(18);
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwBuyPrice = dbCursor.getInt(19);
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwPCTCash = dbCursor.getInt(20);
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwSTKAMT = dbCursor.getInt(21);
		  	}
		  	else{
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwDataCode = 0;
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwMTDate = 0;
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwExDate = 0;
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwExDivDate = 0;
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwExDate1 = 0;
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwLastREQ = 0;	  		
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwNoRegD = 0;
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwELongD = 0;
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwShortD = 0;
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwLongD = 0;	  		
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwEDList = 0;
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwShortD12 = 0;
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwPcTern = 0;
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwPcTCPL = 0;	  		
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwDiv = 0;
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwCash = 0;
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwBuyPrice = 0;
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwPCTCash = 0;
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwSTKAMT = 0;
		  	}
	    	dbCursor.close();
		  }  
		  finally{
	          KernelLog.d("StkBaseKernel", "ReadBasedataDividend dwDataCode: " + BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwDataCode);
		  }
	}

	/**
	 * Opens and closes the connection itself. An SQLException is logged and not rethrown.
	 */
	public void SaveUpdateStatus(FS_REQUEST_INF STKDATAINFO) {
		try {
			open();
			saveStkDataInfo(STKDATAINFO);
		}
		catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		close();
	}

	/**
	 * Like the other Save methods, this uses database without calling open(). The row is written only
	 * when the stored date or data code differs from the reply.
	 */
	public void SaveStkBaseStock (FS_REPLY_BASEDATA_CAPITAL BASEDATA_CAPITAL) {
		boolean		bSuccess = false;
		int 			nCount=0, nDate=0, nCode=0;
		database.beginTransaction();		
		try { 
		  	Cursor dbCursor = database.rawQuery("SELECT * FROM [StkBaseStock] WHERE InternalID = "
		  							+BASEDATA_CAPITAL.wInternalId, null);
		  	nCount = dbCursor.getCount();
		  	if(nCount > 0){
		  		dbCursor.moveToFirst();
		  		nDate = dbCursor.getInt(1);
		  		nCode = dbCursor.getInt(2);
		  	}
		  	dbCursor.close();	
		  	// Only write when the date or data code has changed
		  	if(nDate != BASEDATA_CAPITAL.wDate || nCode != BASEDATA_CAPITAL.dwDataCode)
		  		bSuccess = true;

			if(bSuccess){
			  	if(nCount > 0){
			  		database.execSQL("UPDATE [StkBaseStock] SET Date = "+BASEDATA_CAPITAL.wDate
			  		  	+", Datacode = "+BASEDATA_CAPITAL.dwDataCode
			  		 	+", Capital = "+BASEDATA_CAPITAL.dwCapital
			  		 	+", FundRate = "+BASEDATA_CAPITAL.wFundRate
			  		 	+", FundChange = "+BASEDATA_CAPITAL.wFundChange
			  		 	+", ForeignRate = "+BASEDATA_CAPITAL.wForeignRate
			  		 	+", ForeignChange = "+BASEDATA_CAPITAL.wForeignChange
			  		 	+", DirectorRate = "+BASEDATA_CAPITAL.wDirectorRate
			  		 	+", DirectorChange = "+BASEDATA_CAPITAL.wDirectorChange
			  		 	+" WHERE InternalID = "+BASEDATA_CAPITAL.wInternalId);	
			  	}
			  	else{
			  		ContentValues	insertValues = new ContentValues();
			  	  	insertValues.clear();
			  	  	insertValues.put("InternalID", BASEDATA_CAPITAL.wInternalId);
			  	  	insertValues.put("Date", BASEDATA_CAPITAL.wDate);
			  	  	insertValues.put("Datacode", BASEDATA_CAPITAL.dwDataCode);
			  	  	insertValues.put("Capital", BASEDATA_CAPITAL.dwCapital);
			  	  	insertValues.put("FundRate", BASEDATA_CAPITAL.wFundRate);
			  	  	insertValues.put("FundChange", BASEDATA_CAPITAL.wFundChange);
			  	  	insertValues.put("ForeignRate", BASEDATA_CAPITAL.wForeignRate);
			  	  	insertValues.put("ForeignChange", BASEDATA_CAPITAL.wForeignChange);
			  	  	insertValues.put("DirectorRate", BASEDATA_CAPITAL.wDirectorRate);
			  	  	insertValues.put("DirectorChange", BASEDATA_CAPITAL.wDirectorChange);	
			  	  	// A negative row id means the insert failed. That leaves bSuccess false, so
			  	  	// the data info record below is not updated.
			  	  	if(database.insert("StkBaseStock", null , insertValues) < 0)
			  	  		bSuccess = false;
			  	}
			}
		    // Committed even when nothing was written, so the read-only path above ends cleanly.
		    database.setTransactionSuccessful();
		  }
		  finally {
	      database.endTransaction();
		// Runs after endTransaction, so this record is written outside the transaction above, with
		// type 17, and only when a row was actually updated or inserted.
		if(bSuccess)
		UpdateStkBaseDataInfo(BASEDATA_CAPITAL.wInternalId, 17, BASEDATA_CAPITAL.wDate, BASEDATA_CAPITAL.dwDataCode, 0);
		KernelLog.d("StkBaseKernel", "SaveStkBaseStock InternalID: " + BASEDATA_CAPITAL.wInternalId);
		  }
	}

	public void SaveStkBaseFinance (FS_REPLY_BASEDATA_FINANCIAL_ANALYSIS BASEDATA_FINANCIAL_ANALYSIS) {
		boolean		bSuccess = false;
		int 			nCount=0, nDate=0, nCode=0;
		database.beginTransaction();		
		try {
		  	Cursor dbCursor = database.rawQuery("SELECT * FROM [StkBaseFinance] WHERE InternalID = "+BASEDATA_FINANCIAL_ANALYSIS.wInternalId, null);
		  	nCount = dbCursor.getCount();
		  	if(nCount > 0){
		  		dbCursor.moveToFirst();
		  		nDate = dbCursor.getInt(1);
		  		nCode = dbCursor.getInt(2);
		  	}
		  	dbCursor.close();
		  	// Only write when the date or data code has changed
		  	if(nDate != BASEDATA_FINANCIAL_ANALYSIS.wDate || nCode != BASEDATA_FINANCIAL_ANALYSIS.dwDataCode)
		  		bSuccess = true;
						

		  	if(bSuccess){		  		  		
			  	ContentValues	insertValues = new ContentValues();
			  	if(nCount > 0){				  	
			  		database.execSQL("UPDATE [StkBaseFinance] SET Date = "+BASEDATA_FINANCIAL_ANALYSIS.wDate
			  		  	+", Datacode = "+BASEDATA_FINANCIAL_ANALYSIS.dwDataCode
			  		 	+", AfterTaxRate = "+BASEDATA_FINANCIAL_ANALYSIS.lAfterTaxRate
			  		 	+", TradeRate = "+BASEDATA_FINANCIAL_ANALYSIS.lTradeRate
			  		 	+", IndebtedRate = "+BASEDATA_FINANCIAL_ANALYSIS.dwIndebtedRate
			  		 	+", AvgCollectPayDay = "+BASEDATA_FINANCIAL_ANALYSIS.lAvgCollectPayDay
			  		 	+", AvgSellDay = "+BASEDATA_FINANCIAL_ANALYSIS.lAvgSellDay
			  		 	+" WHERE InternalID = "+BASEDATA_FINANCIAL_ANALYSIS.wInternalId);	
			  	}
			  	else{			  		
			  		insertValues.clear();
			  	  	insertValues.put("InternalID", BASEDATA_FINANCIAL_ANALYSIS.wInternalId);
			  	  	insertValues.put("Date", BASEDATA_FINANCIAL_ANALYSIS.wDate);
			  	  	insertValues.put("Datacode", BASEDATA_FINANCIAL_ANALYSIS.dwDataCode);
			  	  	insertValues.put("AfterTaxRate", BASEDATA_FINANCIAL_ANALYSIS.lAfterTaxRate);
			  	  	insertValues.put("TradeRate", BASEDATA_FINANCIAL_ANALYSIS.lTradeRate);
			  	  	insertValues.put("IndebtedRate", BASEDATA_FINANCIAL_ANALYSIS.dwIndebtedRate);
			  	  	insertValues.put("AvgCollectPayDay", BASEDATA_FINANCIAL_ANALYSIS.lAvgCollectPayDay);
			  	  	insertValues.put("AvgSellDay", BASEDATA_FINANCIAL_ANALYSIS.lAvgSellDay);	
			  	  	if(database.insert("StkBaseFinance", null , insertValues) < 0)
			  	  		bSuccess = false;
			  	}
	          
			    
			  	// Holder and product rows of this stock are cleared whenever the date or code
			  	// changed, even if the insert above failed. They are then re-added only when that
			  	// write succeeded.
			  	database.execSQL("DELETE FROM [StkBaseHolder] WHERE InternalID = "+BASEDATA_FINANCIAL_ANALYSIS.wInternalId);  
		      
			    // bSuccess is false here only when the insert returned a negative row id.
			    if(bSuccess){			  		  		
					// DataType 0: stock holders
					for(int i=0; i<5; i++){					    	
						// Up to five holders are stored, and empty names are skipped.
						if(BASEDATA_FINANCIAL_ANALYSIS.StockHolder[i].sHolderName.length() >0 ){					    				
							insertValues.clear();
					  		insertValues.put("InternalID", BASEDATA_FINANCIAL_ANALYSIS.wInternalId);
					  		insertValues.put("DataType", 0);
					  		insertValues.put("HolderName", BASEDATA_FINANCIAL_ANALYSIS.StockHolder[i].sHolderName.toString());
					  		insertValues.put("HoldRate", BASEDATA_FINANCIAL_ANALYSIS.StockHolder[i].wHoldRate);
					  	  	database.insert("StkBaseHolder", null , insertValues);	
						}					
				    }			      
				    
					// DataType 1: products
					for(int i=0; i<BASEDATA_FINANCIAL_ANALYSIS.wProductNum; i++){					    				
						insertValues.clear();
				  		insertValues.put("InternalID", BASEDATA_FINANCIAL_ANALYSIS.wInternalId);
				  		insertValues.put("DataType", 1);
				  		insertValues.put("HolderName", BASEDATA_FINANCIAL_ANALYSIS.ProductName[i].toString());
				  		insertValues.put("HoldRate", BASEDATA_FINANCIAL_ANALYSIS.wProductRate[i]);
				  	  	database.insert("StkBaseHolder", null , insertValues);					
				    }			      
			    }
			}
		  	database.setTransactionSuccessful();
		 }
		  finally {
	      database.endTransaction();		
		// Outside the transaction, as in SaveStkBaseStock, but with type 19.
		if(bSuccess)
		UpdateStkBaseDataInfo(BASEDATA_FINANCIAL_ANALYSIS.wInternalId, 19, BASEDATA_FINANCIAL_ANALYSIS.wDate, BASEDATA_FINANCIAL_ANALYSIS.dwDataCode, 0);
		KernelLog.d("StkBaseKernel", "SaveStkBaseFinance InternalID: " + BASEDATA_FINANCIAL_ANALYSIS.wInternalId);
		  }
		
	}

/**
 * Stores and reads stock base data in the SQLite database. Each read first looks up the info
 * record for its data type, and skips the data query when that record is missing.
 */
   private int state;

  /**
   * Keeps one dividend row per InternalID and writes only when the incoming date or data code
   * differs from the stored one. Identical data leaves both the table and the info record
   * untouched.
   */
  public void SaveStkBaseDividend(FS_REPLY_BASEDATA_EXCLUDE_DEVIDEND_RIGHT StkBaseExcludeDevidenRight) {
    boolean need_update = false;
    long lret = 0l;

    // The lookup and the write share one transaction. If anything throws before
    // setTransactionSuccessful, endTransaction rolls the write back.
    database.beginTransaction();

    try
    {
      StringBuilder strQuery = new StringBuilder();

      strQuery.append("SELECT * FROM [StkBaseDividend] WHERE ");
      strQuery.append("InternalID = ");
      strQuery.append(StkBaseExcludeDevidenRight.wInternalId);

      Cursor cur = database.rawQuery(strQuery.toString(), null);
      int count = cur.getCount();
      int db_version = 0;
      int data_code = 0;

      if (count > 0)
      {
          cur.moveToFirst();
          // Columns are read by position from SELECT *, so positions 1 and 2 must stay the date
          // and data code columns of StkBaseDividend.
          db_version = cur.getInt(1);
          data_code = cur.getInt(2);
      }

      cur.close();

      // A missing row counts as date 0 and data code 0
      if (db_version != StkBaseExcludeDevidenRight.wDate || data_code != StkBaseExcludeDevidenRight.dwDataCode)
      {
          need_update = true;
      }

      if (need_update)
      {
          // A row already exists, so every column is overwritten in place and InternalID stays the
          // key.
          if (count > 0)
          {
              strQuery.setLength(0);

              strQuery.append("UPDATE [StkBaseDividend] SET ");

              strQuery.append("Date = ");
              strQuery.append(StkBaseExcludeDevidenRight.wDate);
              strQuery.append(", ");

              strQuery.append("Datacode = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwDataCode);
              strQuery.append(", ");

              strQuery.append("UsedField = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwUsedField);
              strQuery.append(", ");

              strQuery.append("MTDate = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwMTDate);
              strQuery.append(", ");

              strQuery.append("ExDate = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwExDate);
              strQuery.append(", ");

              strQuery.append("ExDivDate = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwExDivDate);
              strQuery.append(", ");

              strQuery.append("ExDate1 = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwExDate1);
              strQuery.append(", ");

              strQuery.append("LastREQ = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwLastREQ);
              strQuery.append(", ");

              strQuery.append("NoRegD = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwNoRegD);
              strQuery.append(", ");

              strQuery.append("ELongD = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwELongD);
              strQuery.append(", ");

              strQuery.append("ShortD = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwShortD);
              strQuery.append(", ");

              strQuery.append("LongD = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwLongD);
              strQuery.append(", ");

              strQuery.append("EDList = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwEDList);
              strQuery.append(", ");

              strQuery.append("ShortD12 = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwShortD12);
              strQuery.append(", ");

              strQuery.append("PcTern = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwPcTern);
              strQuery.append(", ");

              strQuery.append("PcTCPL = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwPcTCPL);
              strQuery.append(", ");

              strQuery.append("Div = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwDiv);
              strQuery.append(", ");

              strQuery.append("Cash = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwCash);
              strQuery.append(", ");

              strQuery.append("BuyPrice = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwBuyPrice);
              strQuery.append(", ");

              strQuery.append("PCTCash = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwPCTCash);
              strQuery.append(", ");

              strQuery.append("STKAMT = ");
              strQuery.append(StkBaseExcludeDevidenRight.dwSTKAMT);
              strQuery.append(" ");


              strQuery.append("WHERE ");
              strQuery.append("InternalID = ");
              strQuery.append(StkBaseExcludeDevidenRight.wInternalId);

              database.execSQL(strQuery.toString());
          } else {
              ContentValues values = new ContentValues();

              values.clear();

              values.put("InternalID", StkBaseExcludeDevidenRight.wInternalId);
              values.put("Date", StkBaseExcludeDevidenRight.wDate);
              values.put("Datacode", StkBaseExcludeDevidenRight.dwDataCode);
              values.put("UsedField", StkBaseExcludeDevidenRight.dwUsedField);
              values.put("MTDate", StkBaseExcludeDevidenRight.dwMTDate);
              values.put("ExDate", StkBaseExcludeDevidenRight.dwExDate);
              values.put("ExDivDate", StkBaseExcludeDevidenRight.dwExDivDate);
              values.put("ExDate1", StkBaseExcludeDevidenRight.dwExDate1);
              values.put("LastREQ", StkBaseExcludeDevidenRight.dwLastREQ);
              values.put("NoRegD", StkBaseExcludeDevidenRight.dwNoRegD);
              values.put("ELongD", StkBaseExcludeDevidenRight.dwELongD);
              values.put("ShortD", StkBaseExcludeDevidenRight.dwShortD);
              values.put("LongD", StkBaseExcludeDevidenRight.dwLongD);
              values.put("EDList", StkBaseExcludeDevidenRight.dwEDList);
              values.put("ShortD12", StkBaseExcludeDevidenRight.dwShortD12);
              values.put("PcTern", StkBaseExcludeDevidenRight.dwPcTern);
              values.put("PcTCPL", StkBaseExcludeDevidenRight.dwPcTCPL);
              values.put("Div", StkBaseExcludeDevidenRight.dwDiv);
              values.put("Cash", StkBaseExcludeDevidenRight.dwCash);
              values.put("BuyPrice", StkBaseExcludeDevidenRight.dwBuyPrice);
              values.put("PCTCash", StkBaseExcludeDevidenRight.dwPCTCash);
              values.put("STKAMT", StkBaseExcludeDevidenRight.dwSTKAMT);

              lret = database.insert("StkBaseDividend", null, values);

              // insert returns -1 on failure. Clearing the flag stops the info record from being
              // updated for a row that was never stored.
              if (lret < 0)
              {
                  need_update = false;
              }
          }
      }

      database.setTransactionSuccessful();
    }
    finally
    {
      // Runs even when an exception escapes the try block, so the transaction is always closed.
      database.endTransaction();

      if (need_update)
      {
          // Records data type 25 for this InternalID with the new date and data code. This call
          // comes after endTransaction, outside the transaction above.
          UpdateStkBaseDataInfo(StkBaseExcludeDevidenRight.wInternalId, 25, StkBaseExcludeDevidenRight.wDate, StkBaseExcludeDevidenRight.dwDataCode, 0);
      }

      KernelLog.d("StkBaseKernel", "SaveStkBaseDividend InternalID: " + Integer.toString(StkBaseExcludeDevidenRight.wInternalId));
    }
  }


    /**
     * Fills StkBaseOfferingEps with EPS rows whose Year lies in [wStartYear, wEndYear], in
     * ascending order. Without a data type 18 info record, wDate and wRecords are set to 0 and no
     * rows are read.
     */
    public void ReadBasedataEps(int dwIndex, FS_READ_BASEDATA_OFFERING_EPS StkBaseOfferingEps)
    {
        boolean has_data = false;
        StringBuilder strQuery = null;
        Cursor cur = null;

        try
        {
            FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();

            info.wInternalID = dwIndex;
            info.wDataType = 18;

            if(ReadStkBaseDataInfo(info))
            {
                has_data = true;

                StkBaseOfferingEps.wDate = info.wDate;
            }
            else
            {
                has_data = false;

                StkBaseOfferingEps.wDate = 0;
            }

            if(has_data)
            {
                strQuery = new StringBuilder();

                strQuery.append("SELECT * FROM [StkBaseEPS] WHERE ");

                strQuery.append("InternalID = ");
                strQuery.append(dwIndex);

                strQuery.append(" AND ");

                strQuery.append("Year >= ");
                strQuery.append(StkBaseOfferingEps.wStartYear);

                strQuery.append(" AND ");

                strQuery.append("Year <= ");
                strQuery.append(StkBaseOfferingEps.wEndYear);

                strQuery.append(" ");

                strQuery.append("ORDER BY ");
                strQuery.append("Year");

                cur = database.rawQuery(strQuery.toString(), null);

                int records = cur.getCount();

                if (records > 0)
                {
                    cur.moveToFirst();

                    int idx = 0;

                    for (; idx < records; idx++)
                    {
                        // At most bufferSize rows are copied; further rows in the year range are
                        // dropped, and wRecords counts only the copied ones.
                        if(idx >= bufferSize)
                        {
                            break;
                        }

                        // Positions 1 to 5 follow the column order of StkBaseEPS as returned by
                        // SELECT *.
                        StkBaseOfferingEps.OfferingEps[idx].wYear = (short)cur.getShort(1);
                        StkBaseOfferingEps.OfferingEps[idx].wEPS = cur.getInt(2);
                        StkBaseOfferingEps.OfferingEps[idx].wCashDividend = (short)cur.getShort(3);
                        StkBaseOfferingEps.OfferingEps[idx].dwProfit = cur.getInt(4);
                        StkBaseOfferingEps.OfferingEps[idx].dwAddPaidIn = cur.getInt(5);

                        cur.moveToNext();
                    }

                    StkBaseOfferingEps.wRecords = (short)idx;
                }

                cur.close();
            }
            else
            {
                StkBaseOfferingEps.wRecords = 0;
            }
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "ReadBasedataEps InternalID = " + dwIndex + " Records = " + StkBaseOfferingEps.wRecords);
        }
    }

    /**
     * Reads up to nRecords margin and short rows dated on or before the start date. On entry
     * nRecords is the requested cap, and on return it is the number of rows filled, so MarginShort
     * must hold at least the requested count.
     */
    public void ReadBasedataMarginShort(FS_READ_BASEDATA_MARGIN_SHORT StkBaseMarginShort)
    {
        boolean has_data = false;
        StringBuilder strQuery = null;
        Cursor cur = null;

        try
        {
            FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();

            info.wInternalID = StkBaseMarginShort.dwInternalId;
            // nDataType 0, 1 and 2 map to info data types 20, 64 and 65; any other value looks up
            // data type 0.
            info.wDataType = StkBaseMarginShort.nDataType == 0 ? 20 : StkBaseMarginShort.nDataType == 1? 64 : StkBaseMarginShort.nDataType == 2 ? 65 : 0;

            if(ReadStkBaseDataInfo(info))
            {
                has_data = true;
            }
            else
            {
                has_data = false;
            }

            if(has_data)
            {
                // Dates are packed as year*10000 + month*100 + day so they compare in calendar
                // order as integers; month 3 and day 9 add 309.
                int query_date = (int)(StkBaseMarginShort.wStartYear * 10000) + (int)(StkBaseMarginShort.byStartMonth * 100) + StkBaseMarginShort.byStartDay;

                strQuery = new StringBuilder();

                strQuery.append("SELECT * FROM [StkBaseMargin] WHERE ");

                strQuery.append("InternalID = ");
                strQuery.append(StkBaseMarginShort.dwInternalId);

                strQuery.append(" AND ");

                strQuery.append("Date <= ");
                strQuery.append(query_date);

                strQuery.append(" AND ");

                strQuery.append("DataType = ");
                strQuery.append(StkBaseMarginShort.nDataType);

                strQuery.append(" ");

                strQuery.append("ORDER BY ");
                // Newest first with LIMIT keeps the nRecords most recent rows; the loop below
                // reverses them.
                strQuery.append("Date DESC");

                strQuery.append(" ");

                strQuery.append("LIMIT ");
                strQuery.append(StkBaseMarginShort.nRecords);

                cur = database.rawQuery(strQuery.toString(), null);

                int records = cur.getCount();

                if (records > 0)
                {
                    cur.moveToFirst();

                    // The cursor yields rows newest first, but they are written from the last slot
                    // down. Index 0 ends up with the oldest row and records-1 with the newest.
                    for (int idx = records - 1; idx >= 0; idx--)
                    {
                        // Overwritten on every row; all rows match the queried DataType, so the
                        // value does not change.
                        StkBaseMarginShort.nDataType = (short)cur.getShort(1);

                        int date = cur.getInt(2);

                        // A packed value P splits into P/10000, (P%10000)/100 and P%100, so a
                        // value ending in 0309 gives month 3 and day 9.
                        StkBaseMarginShort.MarginShort[idx].wYear = date / 10000;
                        StkBaseMarginShort.MarginShort[idx].byMonth = (byte)((date % 10000) / 100);
                        StkBaseMarginShort.MarginShort[idx].byDay = (byte)(date % 100);
                        StkBaseMarginShort.MarginShort[idx].dwMarginRemain = cur.getInt(3);
                        StkBaseMarginShort.MarginShort[idx].dwShortRemain = cur.getInt(4);
                        StkBaseMarginShort.MarginShort[idx].dwCounterBalance = cur.getInt(5);
                        StkBaseMarginShort.MarginShort[idx].dwLimit = cur.getInt(6);

                        cur.moveToNext();
                    }

                    StkBaseMarginShort.nRecords = (short)records;
                }
                else
                {
                    StkBaseMarginShort.nRecords = 0;
                }

                cur.close();
            }
            else
            {
                StkBaseMarginShort.nRecords = 0;
            }
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "ReadBasedataMarginShort InternalID = " + StkBaseMarginShort.dwInternalId + " Records = " + StkBaseMarginShort.nRecords);
        }
    }

    /**
     * Reads legal person rows for one InternalID and data type. With bFlag set, it returns the
     * latest nRecords rows on or before the start date. Otherwise it returns only rows between the
     * end date and the start date, both inclusive, still capped at nRecords.
     */
    public void ReadBasedataLegalPerson(FS_READ_BASEDATA_LEGAL_PERSON StkBaseLegalPerson)
    {
        boolean has_data = false;
        int query_date = 0;
        StringBuilder strQuery = null;
        Cursor cur = null;

        try
        {
            FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();

            info.wInternalID = StkBaseLegalPerson.dwInternalId;
            // nDataType 0, 1 and 2 map to info data types 21, 66 and 67; any other value looks up
            // data type 0.
            info.wDataType = StkBaseLegalPerson.nDataType == 0 ? 21 : StkBaseLegalPerson.nDataType == 1? 66 : StkBaseLegalPerson.nDataType == 2  ? 67 : 0;

            if(ReadStkBaseDataInfo(info))
            {
                has_data = true;
            }
            else
            {
                has_data = false;
            }

            if(has_data)
            {
                query_date = (int)(StkBaseLegalPerson.nStartYear * 10000) + (int)(StkBaseLegalPerson.byStartMonth * 100) + StkBaseLegalPerson.byStartDay;

                strQuery = new StringBuilder();

                strQuery.append("SELECT * FROM [StkBaseLegalPerson] WHERE ");

                strQuery.append("InternalID = ");
                strQuery.append(StkBaseLegalPerson.dwInternalId);

                if(StkBaseLegalPerson.bFlag)
                {
                    strQuery.append(" AND ");

                    strQuery.append("Date <= ");
                    strQuery.append(query_date);

                    strQuery.append(" AND ");

                    strQuery.append("DataType = ");
                    strQuery.append(StkBaseLegalPerson.nDataType);

                    strQuery.append(" ");

                    strQuery.append("ORDER BY ");
                    strQuery.append("Date DESC");

                    strQuery.append(" ");

                    strQuery.append("LIMIT ");
                    strQuery.append(StkBaseLegalPerson.nRecords);
                }
                else
                {
                    // Here the end date is the lower bound and the start date the upper bound. An
                    // end date later than the start date matches no rows.
                    int end_date = (int)(StkBaseLegalPerson.nEndYear * 10000) + (int)(StkBaseLegalPerson.byEndMonth * 100) + StkBaseLegalPerson.byEndDay;

                    strQuery.append(" AND ");

                    strQuery.append("Date >= ");
                    strQuery.append(end_date);

                    strQuery.append(" AND ");

                    strQuery.append("Date <= ");
                    strQuery.append(query_date);

                    strQuery.append(" AND ");

                    strQuery.append("DataType = ");
                    strQuery.append(StkBaseLegalPerson.nDataType);

                    strQuery.append(" ");

                    strQuery.append("ORDER BY ");
                    strQuery.append("Date DESC");

                    strQuery.append(" ");

                    strQuery.append("LIMIT ");
                    strQuery.append(StkBaseLegalPerson.nRecords);
                }

                cur = database.rawQuery(strQuery.toString(), null);

                int records = cur.getCount();

                if (records > 0)
                {
                    cur.moveToFirst();

                    // As in the margin read, rows arrive newest first and are stored oldest first
                    // from index 0.
                    for (int idx = records - 1; idx >= 0; idx--)
                    {
                        StkBaseLegalPerson.nDataType = (short)cur.getShort(1);

                        // query_date is reused for each row's date. The log below therefore shows
                        // the oldest row returned, the requested start date when no row matched,
                        // or 0 when no info record exists.
                        query_date = cur.getInt(2);

                        StkBaseLegalPerson.LegalPerson[idx].wYear = (short)(query_date / 10000);
                        StkBaseLegalPerson.LegalPerson[idx].byMonth = (byte)((query_date % 10000) / 100);
                        StkBaseLegalPerson.LegalPerson[idx].byDay = (byte)(query_date % 100);
                        StkBaseLegalPerson.LegalPerson[idx].lForeignVol = cur.getInt(3);
                        StkBaseLegalPerson.LegalPerson[idx].nForeignRate = cur.getInt(4);
                        StkBaseLegalPerson.LegalPerson[idx].lForeignBuySell = cur.getInt(5);
                        StkBaseLegalPerson.LegalPerson[idx].lSelfBuySell = cur.getInt(6);
                        StkBaseLegalPerson.LegalPerson[idx].lTrustBuySell = cur.getInt(7);
                        StkBaseLegalPerson.LegalPerson[idx].lThreeCorpBuySell = cur.getInt(8);

                        cur.moveToNext();
                    }

                    StkBaseLegalPerson.nRecords = (short)records;
                }
                else
                {
                    StkBaseLegalPerson.nRecords = 0;
                }

                cur.close();
            }
            else
            {
                StkBaseLegalPerson.nRecords = 0;
            }
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "ReadBasedataLegalPerson Date = " + query_date + " InternalID = " + StkBaseLegalPerson.dwInternalId + " DataType = " + StkBaseLegalPerson.nDataType + " Records = " + StkBaseLegalPerson.nRecords);
        }
    }

    /**
     * Reads the most recent dbVersion months for dwIndex, stored oldest first from index 0.
     * dwDataCode comes from the data type 22 info record, or is 0 when that record is absent.
     */
    public void ReadBasedataMonthlyIncome(int dwIndex, FS_READ_BASEDATA_MONTHLY_INCOME StkBaseMonthlyIncome)
    {
        boolean has_data = false;
        StringBuilder strQuery = null;
        Cursor cur = null;

        try
        {
            FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();

            info.wInternalID = dwIndex;
            info.wDataType = 22;

            if(ReadStkBaseDataInfo(info))
            {
                has_data = true;

                StkBaseMonthlyIncome.dwDataCode = info.wDataCode;
            }
            else
            {
                has_data = false;

                StkBaseMonthlyIncome.dwDataCode = 0;
            }

            if(has_data)
            {
                strQuery = new StringBuilder();

                strQuery.append("SELECT * FROM [StkBaseMonthlyIncome] WHERE ");

                strQuery.append("InternalID = ");
                strQuery.append(dwIndex);

                strQuery.append(" ");

                strQuery.append("ORDER BY ");
                // Year*100+Month forms one sortable key: the year is shifted two digits and month
                // 7 adds 7.
                strQuery.append("(Year*100)+Month");

                strQuery.append(" ");

                strQuery.append("DESC");

                strQuery.append(" ");

                strQuery.append("Limit ");
                strQuery.append(dbVersion);

                cur = database.rawQuery(strQuery.toString(), null);

                int records = cur.getCount();

                if (records > 0)
                {
                    cur.moveToFirst();

                    // LIMIT already caps the rows at dbVersion. The clamp keeps the first slot
                    // written inside that bound if the two values ever differ.
                    int idx = records > dbVersion ? dbVersion : records;

                    for (idx = idx - 1; idx >= 0; idx--)
                    {
                        StkBaseMonthlyIncome.MonthlyIncome[idx].wYear = (short)cur.getShort(1);
                        StkBaseMonthlyIncome.MonthlyIncome[idx].byMonth = (byte)cur.getShort(2);
                        StkBaseMonthlyIncome.MonthlyIncome[idx].lIncome = cur.getLong(3);
                        StkBaseMonthlyIncome.MonthlyIncome[idx].lIncomeGrowRate = cur.getLong(4);
                        StkBaseMonthlyIncome.MonthlyIncome[idx].lLastIncomeGrowRate = cur.getLong(5);
                        StkBaseMonthlyIncome.MonthlyIncome[idx].lQEBT = cur.getLong(6);

                        cur.moveToNext();
                    }

                    StkBaseMonthlyIncome.nRecords = (short)records;
                }

                cur.close();
            }
            else
            {
                StkBaseMonthlyIncome.nRecords = 0;
            }
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "ReadBasedataMonthlyIncome InternalID = " + dwIndex + " Records = " + StkBaseMonthlyIncome.nRecords);
        }
    }

    /**
     * Same pattern as the monthly income read, using data type 23 and StkBaseCountMonthlyIncome.
     * At most dbVersion months are read, stored oldest first.
     */
    public void ReadBasedataCountMonthlyIncome(int dwIndex, FS_READ_BASEDATA_COUNT_MONTHLY_INCOME StkBaseCountMonthlyIncome)
    {
        boolean has_data = false;
        StringBuilder strQuery = null;
        Cursor cur = null;

        try
        {
            FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();

            info.wInternalID = dwIndex;
            info.wDataType = 23;

            if(ReadStkBaseDataInfo(info))
            {
                has_data = true;

                StkBaseCountMonthlyIncome.dwDataCode = info.wDataCode;
            }
            else
            {
                has_data = false;

                StkBaseCountMonthlyIncome.dwDataCode = 0;
            }

            if(has_data)
            {
                strQuery = new StringBuilder();

                strQuery.append("SELECT * FROM [StkBaseCountMonthlyIncome] WHERE ");

                strQuery.append("InternalID = ");
                strQuery.append(dwIndex);

                strQuery.append(" ");

                strQuery.append("ORDER BY ");
                strQuery.append("(Year*100)+Month");

                strQuery.append(" ");

                strQuery.append("DESC");

                strQuery.append(" ");

                strQuery.append("Limit ");
                strQuery.append(dbVersion);

                cur = database.rawQuery(strQuery.toString(), null);

                int records = cur.getCount();

                if (records > 0)
                {
                    cur.moveToFirst();

                    // The clamp mirrors the LIMIT above, so the first slot written stays below
                    // dbVersion.
                    int idx = records > dbVersion ? dbVersion : records;

                    for (idx = idx - 1; idx >= 0; idx--)
                    {
                        StkBaseCountMonthlyIncome.CountMonthlyIncome[idx].wYear = (short)cur.getShort(1);
                        StkBaseCountMonthlyIncome.CountMonthlyIncome[idx].byMonth = (byte)cur.getShort(2);
                        StkBaseCountMonthlyIncome.CountMonthlyIncome[idx].lYearIncome = cur.getLong(3);
                        StkBaseCountMonthlyIncome.CountMonthlyIncome[idx].lEBT = cur.getLong(4);
                        StkBaseCountMonthlyIncome.CountMonthlyIncome[idx].lLastIncomeGrowRate = cur.getLong(5);
                        StkBaseCountMonthlyIncome.CountMonthlyIncome[idx].lYearCompleteRate = cur.getLong(6);
                        StkBaseCountMonthlyIncome.CountMonthlyIncome[idx].lLastEBTGrowRate = cur.getLong(7);

                        cur.moveToNext();
                    }

                    StkBaseCountMonthlyIncome.nRecords = (short)records;
                }

                cur.close();
            }
            else
            {
                StkBaseCountMonthlyIncome.nRecords = 0;
            }
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "ReadBasedataCountMonthlyIncome InternalID = " + dwIndex + " Records = " + StkBaseCountMonthlyIncome.nRecords);
        }
    }

    /**
     * Reads the latest maxSeasonIncomeRecords seasons for dwIndex, stored oldest first from index
     * 0. dwDataCode comes from the data type 24 info record, or is 0 when that record is absent.
     */
    public void ReadBasedataSeasonIncome(int dwIndex, FS_READ_BASEDATA_SEASON_INCOME StkBaseSeasonIncome)
    {
        boolean has_data = false;
        StringBuilder strQuery = null;
        Cursor cur = null;

        try
        {
            FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();

            info.wInternalID = dwIndex;
            info.wDataType = 24;

            if(ReadStkBaseDataInfo(info))
            {
                has_data = true;

                StkBaseSeasonIncome.dwDataCode = info.wDataCode;
            }
            else
            {
                has_data = false;

                StkBaseSeasonIncome.dwDataCode = 0;
            }

            if(has_data)
            {
                strQuery = new StringBuilder();

                strQuery.append("SELECT * FROM [StkBaseSeasonIncome] WHERE ");

                strQuery.append("InternalID = ");
                strQuery.append(dwIndex);

                strQuery.append(" ");

                strQuery.append("ORDER BY ");
                // Year*100+Season orders seasons across years; season 2 adds 2 after the year is
                // shifted two digits.
                strQuery.append("(Year*100)+Season");

                strQuery.append(" ");

                strQuery.append("DESC");

                strQuery.append(" ");

                strQuery.append("Limit ");
                strQuery.append(maxSeasonIncomeRecords);

                cur = database.rawQuery(strQuery.toString(), null);

                int records = cur.getCount();

                if (records > 0)
                {
                    cur.moveToFirst();

                    // LIMIT already caps the rows at maxSeasonIncomeRecords, and this clamp keeps
                    // the fill within the same bound.
                    int idx = records > maxSeasonIncomeRecords ? maxSeasonIncomeRecords : records;

                    for (idx = idx - 1; idx >= 0; idx--)
                    {
                        StkBaseSeasonIncome.SeasonIncome[idx].wYear = (short)cur.getShort(1);
                        StkBaseSeasonIncome.SeasonIncome[idx].bySeason = (byte)cur.getShort(2);
                        // Column 3 is read as a double, while the other numeric columns of this
                        // table are read as integers.
                        StkBaseSeasonIncome.SeasonIncome[idx].dwQTRGrowRate = cur.getDouble(3);
                        StkBaseSeasonIncome.SeasonIncome[idx].lQTREPS = cur.getLong(4);
                        StkBaseSeasonIncome.SeasonIncome[idx].dwStockPrice = cur.getInt(5);
                        StkBaseSeasonIncome.SeasonIncome[idx].lTR307 = cur.getLong(6);
                        StkBaseSeasonIncome.SeasonIncome[idx].lYearCompleteRate = cur.getLong(7);
                        StkBaseSeasonIncome.SeasonIncome[idx].lYearEPS = cur.getLong(8);
                        StkBaseSeasonIncome.SeasonIncome[idx].lPriceTR307 = cur.getLong(9);

                        cur.moveToNext();
                    }

                    StkBaseSeasonIncome.nRecords = (short)records;
                }

                cur.close();
            }
            else
            {
                StkBaseSeasonIncome.nRecords = 0;
            }
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "ReadBasedataSeasonIncome InternalID = " + dwIndex + " Records = " + StkBaseSeasonIncome.nRecords);
        }
    }

/**
 * Reads and writes per-stock base data in SQLite tables. Each data kind has an info row keyed by
 * wInternalID and wDataType that carries its date and data code. Readers zero their date fields
 * and skip the detail tables when that row is missing.
 */

	public int ReadBasedataBrokerInout(int wInternalID,
	FS_READ_BASEDATA_BROKER_INOUT pBasedataBrokerInout) {
		FS_StkBaseDataInfo stkBaseDataInfo;
		FS_READ_SINGLE_BRANCH_DATA branchData = new FS_READ_SINGLE_BRANCH_DATA();

		try {
			boolean isFindData = false;

			stkBaseDataInfo = new FS_StkBaseDataInfo();

			stkBaseDataInfo.wInternalID = wInternalID;
			stkBaseDataInfo.wDataType = 27;
			isFindData = ReadStkBaseDataInfo(stkBaseDataInfo);

			// data date
			if (isFindData) {
				// wDate is packed as year*10000 + month*100 + day, in the form YYYYMMDD. The
				// division and the two remainders unpack it.
				pBasedataBrokerInout.wDataYear =
						(short) (stkBaseDataInfo.wDate / 10000);
				pBasedataBrokerInout.byDataMonth =
						(byte) (stkBaseDataInfo.wDate % 10000 / 100);
				pBasedataBrokerInout.byDataDay =
						(byte) (stkBaseDataInfo.wDate % 100);
			} else {
				pBasedataBrokerInout.wDataYear = 0;
				pBasedataBrokerInout.byDataMonth = 0;
				pBasedataBrokerInout.byDataDay = 0;
			}

			if (!isFindData) {
				pBasedataBrokerInout.byBuyCount = 0;
				pBasedataBrokerInout.bySellCount = 0;
				return brokerNoDataCode;
			}

			int i = 0;
			Cursor cursor = null;

			int maxBrokerCount = 0;

			// BuySell 0 rows fill Buy, ordered by DifVol descending so index 0 holds the largest.
			// byTopCount limits the query, and the loop also stops at 16 entries.
			cursor =
					database
							.rawQuery(
									"SELECT BrokerId, DifVol FROM [StkBaseBrokerInout] WHERE InternalID = "
											+ wInternalID
											+ " AND BuySell = 0 ORDER BY DifVol DESC LIMIT "
											+ (int) pBasedataBrokerInout.byTopCount, null);
			maxBrokerCount = cursor.getCount();
			if (maxBrokerCount > 0) {
				cursor.moveToFirst();
				for (i = 0; i < maxBrokerCount
						&& i < 16; i++) {
					branchData.dwInternalID = cursor.getShort(0);
					isFindData = ReadBranchData(branchData);
					// A broker id with no branch name aborts the whole read. The year is cleared
					// and the name-failure code is returned, while counts already set stay as they
					// are.
					if (!isFindData) {
						pBasedataBrokerInout.wDataYear = 0;
						pBasedataBrokerInout.Buy[i].dwDifVol = 0;
						return brokerNameFailedCode;
					} else {
						pBasedataBrokerInout.Buy[i].sBrokerName.setLength(0);
						pBasedataBrokerInout.Buy[i].sBrokerName
								.insert(0, branchData.sBranchName.toString());

						pBasedataBrokerInout.Buy[i].wBrokerId =
								(short) branchData.dwInternalID;
						pBasedataBrokerInout.Buy[i].dwDifVol = cursor.getInt(1);
					}
					cursor.moveToNext();
				}
				pBasedataBrokerInout.byBuyCount = (byte) i;
			} else {
				pBasedataBrokerInout.byBuyCount = 0;
			}
			cursor.close();

			// BuySell 1 rows fill Sell by the same rules as Buy.
			cursor =
					database
							.rawQuery(
									"SELECT BrokerId, DifVol FROM [StkBaseBrokerInout] WHERE InternalID = "
											+ wInternalID
											+ " AND BuySell = 1 ORDER BY DifVol DESC LIMIT "
											+ (int) pBasedataBrokerInout.byTopCount, null);
			maxBrokerCount = cursor.getCount();
			if (maxBrokerCount > 0) {
				cursor.moveToFirst();
				for (i = 0; i < maxBrokerCount
						&& i < 16; i++) {
					branchData.dwInternalID = cursor.getShort(0);
					isFindData = ReadBranchData(branchData);
					if (!isFindData) {
						pBasedataBrokerInout.wDataYear = 0;
						pBasedataBrokerInout.Sell[i].dwDifVol = 0;
						return brokerNameFailedCode;
					} else {
						pBasedataBrokerInout.Sell[i].sBrokerName.setLength(0);
						pBasedataBrokerInout.Sell[i].sBrokerName
								.insert(0, branchData.sBranchName.toString());
						pBasedataBrokerInout.Sell[i].wBrokerId =
								(short) branchData.dwInternalID;
						pBasedataBrokerInout.Sell[i].dwDifVol = cursor.getInt(1);
					}
					cursor.moveToNext();
				}
				pBasedataBrokerInout.bySellCount = (byte) i;
			} else {
				pBasedataBrokerInout.bySellCount = 0;
			}

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			return brokerReadFailedCode;
		} finally {
			// This runs on every exit, including the no-data and name-failure returns and after an
			// exception.
			KernelLog.d("StkBaseKernel",
							"ReadBasedataBrokerInout InternalID = " + wInternalID
									+ " BuyCount = " + (int) pBasedataBrokerInout.byBuyCount
									+ " SellCount = "
									+ (int) pBasedataBrokerInout.bySellCount);
		}

		return brokerOkCode;
	}

	public void ReadBasedataBaseAnalysis(int wInternalID,
	FS_READ_BASEDATA_ANALYSIS pBasedataBaseAnalysis) {
		Cursor cursor = null;

		try {
			FS_StkBaseDataInfo stkBaseDataInfo = new FS_StkBaseDataInfo();
			boolean isFindData = false;
			int maxRecords = 0;
			int i = 0;

			stkBaseDataInfo.wInternalID = wInternalID;
			stkBaseDataInfo.wDataType = 28;
			isFindData = ReadStkBaseDataInfo(stkBaseDataInfo);

			// data date
			if (isFindData) {
				pBasedataBaseAnalysis.dwDataCode = stkBaseDataInfo.wDate;
				pBasedataBaseAnalysis.wDataYear =
						(short) (stkBaseDataInfo.wDate / 10000);
				pBasedataBaseAnalysis.byDataMonth =
						(byte) (stkBaseDataInfo.wDate % 10000 / 100);
				pBasedataBaseAnalysis.byDataDay =
						(byte) (stkBaseDataInfo.wDate % 100);

				// byFlag keeps only the low 8 bits of the info data code.
				pBasedataBaseAnalysis.byFlag =
						(byte) stkBaseDataInfo.wDataCode;
			} else {
				pBasedataBaseAnalysis.dwDataCode = 0;
				pBasedataBaseAnalysis.wDataYear = 0;
				pBasedataBaseAnalysis.byDataMonth = 0;
				pBasedataBaseAnalysis.byDataDay = 0;

				pBasedataBaseAnalysis.byFlag = 0;
			}

			pBasedataBaseAnalysis.dwInternalId = wInternalID;

			if (isFindData) {
				cursor =
						database
								.rawQuery(
										"SELECT * FROM [StkBaseAnalysis] WHERE InternalID = "
												+ wInternalID + " ORDER BY StockId ASC ",
										null);

				maxRecords = cursor.getCount();
				if (maxRecords > 0) {
					// An existing Stock array is reused when there are 512 rows or fewer, and
					// slots that are still null are created below. More rows replace the array
					// with one sized to the row count.
					if (maxRecords > 512) {
						pBasedataBaseAnalysis.Stock =
								new FS_PORTFOLIO_STOCK[maxRecords];
					}

					cursor.moveToFirst();
					for (i = 0; i < maxRecords; i++) {
						if (pBasedataBaseAnalysis.Stock[pBasedataBaseAnalysis.wStockCount] == null) {
							pBasedataBaseAnalysis.Stock[pBasedataBaseAnalysis.wStockCount] =
									new FS_PORTFOLIO_STOCK();
						}

						// wStockCount is both the write slot and the result count, and it only
						// advances once i reaches wStartTop. Every row before wStartTop is
						// therefore written into the same slot and overwritten by the next one.
						// With wStartTop = 3 and a starting count of 0, rows 0 to 3 all land in
						// slot 0, which ends up holding row 3.
						pBasedataBaseAnalysis.Stock[pBasedataBaseAnalysis.wStockCount].wStockId =
								cursor.getShort(1);
						pBasedataBaseAnalysis.Stock[pBasedataBaseAnalysis.wStockCount].byCategory =
								(byte) cursor.getShort(2);
						pBasedataBaseAnalysis.Stock[pBasedataBaseAnalysis.wStockCount].wRate =
								cursor.getShort(3);
						pBasedataBaseAnalysis.Stock[pBasedataBaseAnalysis.wStockCount].dwFulfill =
								cursor.getInt(4);
						pBasedataBaseAnalysis.Stock[pBasedataBaseAnalysis.wStockCount].dwExpDate =
								cursor.getInt(5);
						pBasedataBaseAnalysis.Stock[pBasedataBaseAnalysis.wStockCount].dwClosePrice =
								cursor.getInt(6);
						pBasedataBaseAnalysis.Stock[pBasedataBaseAnalysis.wStockCount].lCall =
								cursor.getLong(7);
						pBasedataBaseAnalysis.Stock[pBasedataBaseAnalysis.wStockCount].wDelta =
								cursor.getShort(8);
						pBasedataBaseAnalysis.Stock[pBasedataBaseAnalysis.wStockCount].wAvolt =
								cursor.getShort(9);
						pBasedataBaseAnalysis.Stock[pBasedataBaseAnalysis.wStockCount].lAivolt =
								cursor.getLong(10);

						if (i >= pBasedataBaseAnalysis.wStartTop) {
							pBasedataBaseAnalysis.wStockCount++;
						}

						cursor.moveToNext();
					}
				}

				cursor.close();
			} else {
				pBasedataBaseAnalysis.wStockCount = 0;
			}
		} finally {
			KernelLog.d("StkBaseKernel",
							"ReadBasedataBaseAnalysis InternalID = " + wInternalID
									+ " Records = " + (int) pBasedataBaseAnalysis.wStockCount);
		}
	}

	public void ReadBasedataStockChart(int wInternalID,
	FS_READ_BASEDATA_STOCK_CHART pBasedataStockChart) {
		Cursor cursor = null;

		try {
			boolean isFindData = false;
			FS_StkBaseDataInfo stkBaseDataInfo = new FS_StkBaseDataInfo();
			boolean hasStockChartSub = false;

			stkBaseDataInfo.wInternalID = wInternalID;
			stkBaseDataInfo.wDataType = 29;
			isFindData = ReadStkBaseDataInfo(stkBaseDataInfo);

			// data date
			if (isFindData) {
				pBasedataStockChart.wDataYear =
						(short) (stkBaseDataInfo.wDate / 10000);
				pBasedataStockChart.byDataMonth =
						(byte) (stkBaseDataInfo.wDate % 10000 / 100);
				pBasedataStockChart.byDataDay =
						(byte) (stkBaseDataInfo.wDate % 100);
			} else {
				pBasedataStockChart.wDataYear = 0;
				pBasedataStockChart.byDataMonth = 0;
				pBasedataStockChart.byDataDay = 0;
			}

			pBasedataStockChart.dwInternalId = wInternalID;

			if (isFindData) {
				cursor =
						database.rawQuery(
								"SELECT * FROM [StkBaseStockChart] WHERE InternalID = "
										+ wInternalID, null);

				// Only the first StkBaseStockChart row is read. The StockId list is queried only
				// when that row exists.
				if (cursor.getCount() > 0) {
					hasStockChartSub = true;
					cursor.moveToFirst();
					pBasedataStockChart.dwExpDate = cursor.getInt(1);
					pBasedataStockChart.dwFulfill = cursor.getInt(2);
					pBasedataStockChart.wLimitMark = cursor.getShort(3);
					pBasedataStockChart.dwSetPrice = cursor.getInt(4);
					pBasedataStockChart.dwLimitPrice = cursor.getInt(5);
				} else {
					hasStockChartSub = false;
				}
				cursor.close();

				if (hasStockChartSub) {
					cursor =
							database
									.rawQuery(
											"SELECT StockId FROM [StkBaseStockChartSub] WHERE InternalID = "
													+ wInternalID, null);

					int maxRecords = 0;
					int i = 0;

					maxRecords = cursor.getCount();

					if (maxRecords > 0) {
						cursor.moveToFirst();
						// At most 512 ids are copied, whatever the row count.
						for (i = 0; i < maxRecords
								&& i < 512; i++) {
							pBasedataStockChart.StockId[i] = cursor.getShort(0);

							cursor.moveToNext();
						}

						pBasedataStockChart.byStockCount = (byte) i;
					}

					cursor.close();
				}
			} else {
				pBasedataStockChart.byStockCount = 0;
			}
		} finally {
			KernelLog.d("StkBaseKernel",
							"ReadBasedataStockChart InternalID = " + wInternalID
									+ " Records = " + (int) pBasedataStockChart.byStockCount);
		}
	}

	public void ReadBasedataMonthlyCoIncome(int wInternalID,
	FS_READ_BASEDATA_MONTHLY_COINCOME pBasedataMonthlyCoIncome) {
		Cursor cursor = null;

		try {
			boolean isFindData = false;
			FS_StkBaseDataInfo stkBaseDataInfo = new FS_StkBaseDataInfo();
			int maxRecords = 0;
			int i = 0;

			stkBaseDataInfo.wInternalID = wInternalID;
			stkBaseDataInfo.wDataType = 147;
			isFindData = ReadStkBaseDataInfo(stkBaseDataInfo);

			if (isFindData) {
				pBasedataMonthlyCoIncome.dwDataCode = stkBaseDataInfo.wDataCode;
			} else {
				pBasedataMonthlyCoIncome.dwDataCode = 0;
			}

			if (isFindData) {
				cursor =
						database
								.rawQuery(
										"SELECT * FROM [StkBaseMonthlyCoIncome] WHERE InternalID = "
												+ wInternalID
												+ " ORDER BY (Year*100)+Month DESC Limit 24",
										null);

				// Year*100+Month forms one sortable number, so December of one year sorts before
				// January of the next. The cursor runs newest first while the index counts down,
				// so with 5 rows the oldest month ends at index 0 and the newest at index 4.
				maxRecords = cursor.getCount();
				if (maxRecords > 0) {
					cursor.moveToFirst();
					// newest record goes last, so fill the array from the end
					for (int index = (maxRecords > 24 ? 24 : maxRecords) - 1; index >= 0; index--) {
						pBasedataMonthlyCoIncome.MonthlyCoIncome[index].wYear =
								cursor.getShort(1);
						pBasedataMonthlyCoIncome.MonthlyCoIncome[index].byMonth =
								(byte) cursor.getShort(2);
						pBasedataMonthlyCoIncome.MonthlyCoIncome[index].lIncome =
								cursor.getLong(3);
						pBasedataMonthlyCoIncome.MonthlyCoIncome[index].lIncomeGrowRate =
								cursor.getLong(4);
						pBasedataMonthlyCoIncome.MonthlyCoIncome[index].lLastIncomeGrowRate =
								cursor.getLong(5);

						i++;
						cursor.moveToNext();
					}

					pBasedataMonthlyCoIncome.nRecords = (short) i;
				}

				cursor.close();
			} else {
				pBasedataMonthlyCoIncome.nRecords = 0;
			}
		} finally {
			KernelLog.d("StkBaseKernel",
							"ReadBasedataMonthlyCoIncome InternalID = " + wInternalID
									+ " Records = " + (int) pBasedataMonthlyCoIncome.nRecords);
		}
	}

	public void ReadBasedataCountMonthlyCoIncome(int wInternalID,
	FS_READ_BASEDATA_COUNT_MONTHLY_COINCOME pCountMonthlyCoIncome) {
		Cursor cursor = null;

		try {
			boolean isFindData = false;
			FS_StkBaseDataInfo stkBaseDataInfo = new FS_StkBaseDataInfo();
			int maxRecords = 0;
			int i = 0;

			stkBaseDataInfo.wInternalID = wInternalID;
			stkBaseDataInfo.wDataType = 148;
			isFindData = ReadStkBaseDataInfo(stkBaseDataInfo);

			if (isFindData) {
				pCountMonthlyCoIncome.dwDataCode = stkBaseDataInfo.wDataCode;
			} else {
				pCountMonthlyCoIncome.dwDataCode = 0;
			}

			if (isFindData) {
				cursor =
						database
								.rawQuery(
										"SELECT * FROM [StkBaseCountMonthlyCoIncome] WHERE InternalID = "
												+ wInternalID
												+ " ORDER BY (Year*100)+Month DESC Limit 24",
										null);

				maxRecords = cursor.getCount();
				if (maxRecords > 0) {
					cursor.moveToFirst();

					// newest record goes last, so fill the array from the end
					for (int index = (maxRecords > 24 ? 24 : maxRecords) - 1; index >= 0; index--) {
						pCountMonthlyCoIncome.CountMonthlyCoIncome[index].wYear =
								cursor.getShort(1);
						pCountMonthlyCoIncome.CountMonthlyCoIncome[index].byMonth =
								(byte) cursor.getShort(2);
						pCountMonthlyCoIncome.CountMonthlyCoIncome[index].lYearIncome =
								cursor.getLong(3);
						pCountMonthlyCoIncome.CountMonthlyCoIncome[index].lLastIncomeGrowRate =
								cursor.getLong(4);
						pCountMonthlyCoIncome.CountMonthlyCoIncome[index].lStockPrice =
								cursor.getLong(5);

						i++;
						cursor.moveToNext();
					}

					pCountMonthlyCoIncome.nRecords = (short) i;
				}

				cursor.close();
			} else {
				pCountMonthlyCoIncome.nRecords = 0;
			}
		} finally {
			KernelLog.d("StkBaseKernel",
							"ReadBasedataCountMonthlyCoIncome InternalID = " + wInternalID
									+ " Records = " + (int) pCountMonthlyCoIncome.nRecords);
		}
	}

	public boolean SaveBasedataEps(FS_REPLY_BASEDATA_OFFERING_EPS pOfferingEps) {
		// ignore data older than 1989
		if (pOfferingEps.Eps[0].wYear < 1989) {
			return false;
		}

		boolean needSave = false;
		boolean needSqlite = false;
		boolean isSaved = false;
		FS_StkBaseDataInfo stkBaseDataInfo = null;
		boolean isFindData = false;

		stkBaseDataInfo = new FS_StkBaseDataInfo();
		stkBaseDataInfo.wInternalID = pOfferingEps.wInternalId;
		stkBaseDataInfo.wDataType = 18;
		isFindData = ReadStkBaseDataInfo(stkBaseDataInfo);

		// The info date decides the write. A different date trims and then inserts, and no info
		// row means insert without trimming. An equal date writes nothing, so the method returns
		// false and leaves the info untouched.
		if (isFindData) {
			if (stkBaseDataInfo.wDate != pOfferingEps.wDate) {
				needSave = true;
				needSqlite = true;
			} else {
				needSave = false;
				needSqlite = false;
			}
		} else {
			needSave = false;
			needSqlite = true;
		}

		// The trim and the inserts share one transaction. setTransactionSuccessful is reached even
		// when an insert fails and the loop breaks, so rows inserted before the failure are
		// committed.
		database.beginTransaction();
		try {
			if (needSave) {
				Cursor cursor = null;
				int recordCount = 0;

				cursor =
						database.rawQuery(
								"SELECT InternalID FROM [StkBaseEPS] WHERE InternalID = "
										+
										pOfferingEps.wInternalId, null);

				recordCount = cursor.getCount();
				recordCount += pOfferingEps.wCount;
				cursor.close();

				// Stored rows plus incoming rows are compared with bufferSize, and the excess sets
				// how many of this stock's oldest Year values are deleted. With 120 stored and 20
				// incoming, the 12 oldest years are removed before the insert.
				if (recordCount > bufferSize) {
					recordCount = recordCount - bufferSize;

					database.execSQL("DELETE FROM [StkBaseEPS] WHERE Year IN (SELECT Year FROM [StkBaseEPS] WHERE InternaliD = "
							+
							pOfferingEps.wInternalId
							+
							" ORDER BY Year LIMIT "
							+
							recordCount + ")");
				}
			}

			if (needSqlite) {
				ContentValues cw = new ContentValues();
				for (int i = 0; i < pOfferingEps.wCount; i++) {
					// Entries whose four values are all zero are skipped. If every entry is zero,
					// isSaved stays false and the info date is not advanced.
					if (pOfferingEps.Eps[i].wCashDividend != 0 || pOfferingEps.Eps[i].wProfit != 0
									|| pOfferingEps.Eps[i].wEPS != 0 || pOfferingEps.Eps[i].wAddPaidIn != 0)
					{
						cw.clear();
						cw.put("InternalID", (int) pOfferingEps.wInternalId);
						cw.put("Year", (int) pOfferingEps.Eps[i].wYear);
						cw.put("EPS", (int) pOfferingEps.Eps[i].wEPS);
						cw.put("CashDividend", (int) pOfferingEps.Eps[i].wCashDividend);
						cw.put("Profit", (int) pOfferingEps.Eps[i].wProfit);
						cw.put("AddPaidIn", (int) pOfferingEps.Eps[i].wAddPaidIn);

						long l = database.insert("StkBaseEPS", null, cw);

						if (l < 0) {
							isSaved = false;
							break;
						}
						isSaved = true;
					}
				}
			}

			// success
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();

			// save success
			if (isSaved) {
				// The info row gets the reply date only after the transaction has ended, and only
				// when isSaved. A later reply with the same date then writes nothing.
				UpdateStkBaseDataInfo(pOfferingEps.wInternalId,
						18,
						pOfferingEps.wDate, 0, 0);
			}

			KernelLog.d("StkBaseKernel", "SaveStkBaseDividend InternalID: "
							+ pOfferingEps.wInternalId);
		}

		return isSaved;
	}

	public void checkBasedataMarginShort(int dwStartDate, int dwEndDate,
	int wInternalId, int wDataType) {
		Cursor cursor = null;
		int recordCount = 0;

		cursor =
				database.rawQuery("SELECT * FROM [StkBaseMargin] WHERE"
						+ " InternalID = " + wInternalId	+ " AND DataType = " + wDataType +
						" AND Date >= " + dwStartDate + " AND Date <= " + dwEndDate + " ORDER BY Date ASC",
						null);

		recordCount = cursor.getCount();
		cursor.close();
		// When more than one row falls in the date range, all but the one with the latest Date are
		// deleted. With 3 rows, LIMIT 2 removes the two earliest and keeps the last.
		if (recordCount > 1) {
			KernelLog.d("StkBaseKernel", "checkBasedataMarginShort"
							+ " InternalID = " + wInternalId +	" StartDate = " + dwStartDate +
							" EndDate = " + dwEndDate + " Count = " + recordCount);

			database.execSQL("DELETE FROM [StkBaseMargin] WHERE"
									+ " InternalID = " + wInternalId	+ " AND DataType = " + wDataType +
									" AND Date >= " + dwStartDate + " AND Date <= " + dwEndDate +
									" ORDER BY Date ASC LIMIT " + (recordCount - 1));
		}
	}

	public boolean SaveBasedataMarginShort(
	FS_REPLY_BASEDATA_MARGIN_SHORT pBasedataMarginShort) {
		FS_StkBaseDataInfo stkBaseDataInfo = new FS_StkBaseDataInfo();
		int wDataType = 0;

		stkBaseDataInfo.wInternalID = pBasedataMarginShort.wInternalId;

		// Request type 0, 1 or 2 maps to info data type 20, 64 or 65, and any other value leaves
		// 0. The rows below store the raw request type in the DataType column, not the mapped
		// code.
		if (pBasedataMarginShort.wDataType == 0)
			wDataType = 20;
		else if (pBasedataMarginShort.wDataType == 1)
			wDataType = 64;
		else if (pBasedataMarginShort.wDataType == 2)
			wDataType = 65;

		stkBaseDataInfo.wDataType = wDataType;
		ReadStkBaseDataInfo(stkBaseDataInfo);

		int date = 0;
		boolean isSuccessful = false;

		database.beginTransaction();
		try {
			ContentValues cw = new ContentValues();

			for (int i = 0; i < pBasedataMarginShort.wRecordCount; i++) {
				date =
						pBasedataMarginShort.MarginShort[i].wYear * 10000
								+
								pBasedataMarginShort.MarginShort[i].byMonth * 100
								+
								pBasedataMarginShort.MarginShort[i].byDay;

				cw.clear();

				cw.put("InternalID", pBasedataMarginShort.wInternalId);
				cw.put("DataType", pBasedataMarginShort.wDataType);
				cw.put("Date", date);
				cw.put("MarginRemain",
						pBasedataMarginShort.MarginShort[i].dwMarginRemain);
				cw.put("ShortRemain",
						pBasedataMarginShort.MarginShort[i].dwShortRemain);
				cw.put("CounterBalance",
						pBasedataMarginShort.MarginShort[i].dwCounterBalance);
				cw.put("Limits", pBasedataMarginShort.MarginShort[i].dwLimit);

				// replace deletes any row that conflicts on a unique constraint before inserting,
				// so a resent date does not fail the save.
				long l =
						database.replace("StkBaseMargin", null, cw);
				// isSuccessful reflects only the last row written. It gates the info update in the
				// finally block, which runs after endTransaction and before the value is returned.
				if (l >= 0) {
					isSuccessful = true;
				} else {
					isSuccessful = false;
				}
			}

			// success
			database.setTransactionSuccessful();
			return isSuccessful;
		} finally {
			database.endTransaction();

			// save success
			if (isSuccessful)
				UpdateStkBaseDataInfo(
						pBasedataMarginShort.wInternalId,
						wDataType,
						pBasedataMarginShort.wDate,
						0,
						0);

			KernelLog.d("StkBaseKernel",
							"SaveBasedataMarginShort InternalID: "
									+ (int) pBasedataMarginShort.wInternalId
									+
									" RecordCoun = "
									+ (int) pBasedataMarginShort.wRecordCount);
		}
	}

	public void checkBasedataLegalPerson(int dwStartDate, int dwEndDate,
	int wInternalId, int wDataType) {
		Cursor cursor = null;
		int recordCount = 0;

		cursor =
				database.rawQuery("SELECT * FROM [StkBaseLegalPerson] WHERE"
						+ " InternalID = " + wInternalId	+ " AND DataType = " + wDataType +
						" AND Date >= " + dwStartDate + " AND Date <= " + dwEndDate + " ORDER BY Date ASC",
						null);

		recordCount = cursor.getCount();
		cursor.close();
		// Same rule as checkBasedataMarginShort: of several rows in the range, only the one with
		// the latest Date is kept.
		if (recordCount > 1) {
			KernelLog.d("StkBaseKernel", "checkBasedataLegalPerson"
							+ " InternalID = " + wInternalId	+ " StartDate = " + dwStartDate +
							" EndDate = " + dwEndDate + " Count = " + recordCount);

			database.execSQL("DELETE FROM [StkBaseLegalPerson] WHERE"
											+ " InternalID = " + wInternalId	+ " AND DataType = " + wDataType +
											" AND Date >= " + dwStartDate + " AND Date <= " + dwEndDate +
											" ORDER BY Date ASC LIMIT " + (recordCount - 1));
		}
	}

/**
 * Stores fundamental-data replies for one stock, keyed by InternalID, in SQLite tables. Each Save
 * method writes its rows in one transaction and only afterwards calls UpdateStkBaseDataInfo, so
 * that call is not part of the transaction.
 */

    /**
     * These names are spliced into raw SQL inside square brackets, so they must stay plain
     * identifiers with no closing bracket.
     */
    static final String STK_BASE_LEGAL_PERSON_TABLE = "StkBaseLegalPerson";
    static final String STK_BASE_MONTHLY_INCOME_TABLE = "StkBaseMonthlyIncome";
    static final String STK_BASE_COUNT_MONTHLY_INCOME_TABLE = "StkBaseCountMonthlyIncome";
    static final String STK_BASE_SEASON_INCOME_TABLE = "StkBaseSeasonIncome";

    static final String STK_BASE_BROKER_INOUT_TABLE = "StkBaseBrokerInout";
    static final String STK_BASE_BASE_ANALYSIS_TABLE = "StkBaseAnalysis";

    /**
     * Unlike the other Save methods, this one declares throws Exception. The data date is recorded
     * under the mapped type code only if at least one row was written.
     */
    public boolean SaveBasedataLegalPerson(FS_REPLY_BASEDATA_LEGAL_PERSON legalPerson) throws Exception{
        boolean result = false;

        FS_StkBaseDataInfo dataInfo = new FS_StkBaseDataInfo();
        dataInfo.wInternalID = legalPerson.wInternalId;

        // Only request types 0, 1 and 2 map to a data-info code; any other value falls back to 0.
        // The mapped code is used for the data-info lookup and update, while the rows themselves
        // store the raw wDataType.
        if (legalPerson.wDataType == 0)
            dataInfo.wDataType = 0x15;
        else if (legalPerson.wDataType == 1)
            dataInfo.wDataType = 0x42;
        else if (legalPerson.wDataType == 2)
            dataInfo.wDataType = 0x43;
        else
            dataInfo.wDataType = 0;

        // Kept in a local before ReadStkBaseDataInfo so the update at the end uses the mapped code
        // whatever the read leaves in dataInfo.
        int nDataType = dataInfo.wDataType;

        // The result is not used here: legal-person rows are never trimmed, so whether an info
        // record exists makes no difference.
        ReadStkBaseDataInfo(dataInfo);

        database.beginTransaction();

        try {
            ContentValues dbDataMap = new ContentValues();

            for (int i = 0; i < legalPerson.wRecordCount; i++) {

                // Packs the date as year*10000 + month*100 + day, so month 3, day 9 adds 309 and
                // packed values compare in date order.
                int dwYMD = legalPerson.LegalPerson[i].wYear * 10000 + legalPerson.LegalPerson[i].byMonth * 100 + legalPerson.LegalPerson[i].byDay;

                dbDataMap.clear();
                dbDataMap.put("InternalID", legalPerson.wInternalId);
                dbDataMap.put("DataType", legalPerson.wDataType);
                dbDataMap.put("Date", dwYMD);

                dbDataMap.put("ForeignVol", legalPerson.LegalPerson[i].lForeignVol);
                dbDataMap.put("ForeignRate", legalPerson.LegalPerson[i].lForeignRate);
                dbDataMap.put("ForeignBuySell", legalPerson.LegalPerson[i].lForeignBuySell);
                dbDataMap.put("SelfBuySell", legalPerson.LegalPerson[i].lSelfBuySell);
                dbDataMap.put("TrustBuySell", legalPerson.LegalPerson[i].lTrustBuySell);
                dbDataMap.put("ThreeCorpBuySell", legalPerson.LegalPerson[i].lThreeCorpBuySell);

                try {
                    // A zero or negative row id means the row was not written. The continue skips
                    // setting result, so such a row alone cannot make the call report success.
                    if (database.replace(STK_BASE_LEGAL_PERSON_TABLE, null, dbDataMap) <= 0) {
                        continue;
                    }
                } catch (SQLiteConstraintException ex) {
                    // On a constraint clash, the existing row matched by InternalID, the raw
                    // DataType and the packed date is overwritten, using the same values put in
                    // the replaced row.
                    String sql = "UPDATE [" + STK_BASE_LEGAL_PERSON_TABLE + "] SET " +
                            "ForeignVol = " + legalPerson.LegalPerson[i].lForeignVol + ", " +
                            "ForeignBuySell = " + legalPerson.LegalPerson[i].lForeignBuySell + ", " +
                            "ForeignRate = " + legalPerson.LegalPerson[i].lForeignRate + ", " +
                            "SelfBuySell = " + legalPerson.LegalPerson[i].lSelfBuySell + ", " +
                            "TrustBuySell = " + legalPerson.LegalPerson[i].lTrustBuySell + ", " +
                            "ThreeCorpBuySell = " + legalPerson.LegalPerson[i].lThreeCorpBuySell +
                            " WHERE InternalID = " + legalPerson.wInternalId +
                            " AND DataType = " + legalPerson.wDataType +
                            " AND Date = " + dwYMD;

                    database.execSQL(sql);
                    KernelLog.w("StkBaseKernel", "SaveBasedataLegalPerson2 Update StkSeq: " + legalPerson.wInternalId + " Date: " + dwYMD);
                }

                // Once any row is written this stays true. Later failed rows neither clear it nor
                // stop the loop, and the transaction still commits the rows that went in.
                result = true;
            }

            database.setTransactionSuccessful();
        } finally {
            // This block runs after the transaction has ended, whether it committed or rolled back
            // on an exception. Only result decides whether the data date is updated, and any
            // exception still propagates once the block finishes.
            database.endTransaction();
            if (result) {
                /* update the data date */
                UpdateStkBaseDataInfo(legalPerson.wInternalId, nDataType, legalPerson.wDate, legalPerson.byUsedFields, 0);
            }

            KernelLog.d("StkBaseKernel", "SaveBasedataLegalPerson InternalID: " + legalPerson.wInternalId + " RecordCoun = " + legalPerson.wRecordCount);
        }

        return result;
    }


    /**
     * Writes one row per record, then trims the stock to dbVersion rows.
     */
    public boolean SaveBasedataMonthlyIncome(FS_REPLY_BASEDATA_MONTHLY_INCOME monthlyIncome) {
        boolean result = false;

        FS_StkBaseDataInfo dataInfo = new FS_StkBaseDataInfo();
        dataInfo.wInternalID = monthlyIncome.wInternalId;
        dataInfo.wDataType = 0x16;

        // The trim below runs only when an info record already existed. The first save for a stock
        // keeps every row it receives, even more than dbVersion.
        boolean bExist = ReadStkBaseDataInfo(dataInfo);

        database.beginTransaction();

        try {
            ContentValues dbDataMap = new ContentValues();

            for (int i = 0; i < monthlyIncome.wRecordCount; i++) {

                dbDataMap.clear();
                dbDataMap.put("InternalID", monthlyIncome.wInternalId);
                dbDataMap.put("Year", (int) monthlyIncome.MonthlyIncome[i].wYear);
                dbDataMap.put("Month", monthlyIncome.MonthlyIncome[i].byMonth);

                dbDataMap.put("Income", monthlyIncome.MonthlyIncome[i].lIncome);
                dbDataMap.put("IncomeGrowRate", monthlyIncome.MonthlyIncome[i].lIncomeGrowRate);
                dbDataMap.put("LastIncomeGrowRate", monthlyIncome.MonthlyIncome[i].lLastIncomeGrowRate);
                dbDataMap.put("QEBT", monthlyIncome.MonthlyIncome[i].lQEBT);


                long insertResult = database.replace(STK_BASE_MONTHLY_INCOME_TABLE, null, dbDataMap);

                // There is no break here, so after the loop result reflects only the last record:
                // an earlier failure is overwritten by a later success. With zero records result
                // stays false and the data date is not updated.
                if (insertResult >= 0) {
                    result = true;
                } else {
                    result = false;
                }
            }

            // Counted inside the same transaction, so the rows just replaced are included in
            // nCount.
            if (bExist) {
                String checkSQL = "SELECT InternalID FROM [" + STK_BASE_MONTHLY_INCOME_TABLE + "] WHERE InternalID = " + monthlyIncome.wInternalId;

                Cursor cursor = database.rawQuery(checkSQL, null);

                int nCount = cursor.getCount();
                cursor.close();

                // keep only the newest records of this stock
                if (nCount > dbVersion) {

                    // For example, 27 rows against a cap of 24 deletes the 3 with the smallest
                    // Year*100+Month, the oldest months.
                    int nDeleteCount = nCount - dbVersion;
                    String deleteSQL = "DELETE FROM [" + STK_BASE_MONTHLY_INCOME_TABLE + "] WHERE InternalID = " + monthlyIncome.wInternalId + " AND (Year*100)+Month IN (SELECT (Year*100)+Month FROM [" + STK_BASE_MONTHLY_INCOME_TABLE + "] WHERE InternaliD = " + monthlyIncome.wInternalId + " ORDER BY (Year*100)+Month LIMIT " + nDeleteCount + ")";

                    database.execSQL(deleteSQL);
                }
            }

            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();

            if (result) {
                /* update the data date */
                UpdateStkBaseDataInfo(monthlyIncome.wInternalId, 0x16, monthlyIncome.wDate, monthlyIncome.dwDataCode, 0);
            }

            KernelLog.d("StkBaseKernel", "SaveBasedataMonthlyIncome InternalID: " + monthlyIncome.wInternalId + " RecordCoun = " + monthlyIncome.wRecordCount);
        }

        return result;
    }

    public boolean SaveBasedataCountMonthlyIncome(FS_REPLY_BASEDATA_COUNT_MONTHLY_INCOME monthlyIncome) {
        boolean result = false;

        FS_StkBaseDataInfo dataInfo = new FS_StkBaseDataInfo();
        dataInfo.wInternalID = monthlyIncome.wInternalId;
        dataInfo.wDataType = 0x17;

        boolean bExist = ReadStkBaseDataInfo(dataInfo);

        database.beginTransaction();

        try {
            ContentValues dbDataMap = new ContentValues();

            for (int i = 0; i < monthlyIncome.wRecordCount; i++) {

                dbDataMap.clear();

                dbDataMap.put("InternalID", monthlyIncome.wInternalId);
                dbDataMap.put("Year", (int) monthlyIncome.MonthlyIncome[i].wYear);
                dbDataMap.put("Month", monthlyIncome.MonthlyIncome[i].byMonth);

                dbDataMap.put("YearIncome", monthlyIncome.MonthlyIncome[i].lYearIncome);
                dbDataMap.put("EBT", monthlyIncome.MonthlyIncome[i].lEBT);
                dbDataMap.put("LastIncomeGrowRate", monthlyIncome.MonthlyIncome[i].lLastIncomeGrowRate);
                dbDataMap.put("YearCompleteRate", monthlyIncome.MonthlyIncome[i].lYearCompleteRate);
                dbDataMap.put("LastEBTGrowRate", monthlyIncome.MonthlyIncome[i].lLastEBTGrowRate);

                long insertResult = database.replace(STK_BASE_COUNT_MONTHLY_INCOME_TABLE, null, dbDataMap);

                if (insertResult >= 0) {
                    result = true;
                } else {
                    result = false;
                    // Stops at the first failed replace. Rows before it stay written and still
                    // commit, but result is false, so the data date is left as it was.
                    break;
                }
            }

            if (bExist) {

                String checkSQL = "SELECT InternalID FROM [" + STK_BASE_COUNT_MONTHLY_INCOME_TABLE + "] WHERE InternalID = " + monthlyIncome.wInternalId;

                Cursor cursor = database.rawQuery(checkSQL, null);

                int nCount = cursor.getCount();
                cursor.close();

                // keep only the newest records of this stock
                if (nCount > dbVersion) {

                    int nDeleteCount = nCount - dbVersion;

                    String deleteSQL = "DELETE FROM [" + STK_BASE_COUNT_MONTHLY_INCOME_TABLE + "] WHERE InternalID = " + monthlyIncome.wInternalId + " AND (Year*100)+Month IN (SELECT (Year*100)+Month FROM [" + STK_BASE_COUNT_MONTHLY_INCOME_TABLE + "] WHERE InternaliD = " + monthlyIncome.wInternalId + " ORDER BY (Year*100)+Month LIMIT " + nDeleteCount + ")";

                    database.execSQL(deleteSQL);
                }
            }

            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();

            if (result) {
                /* update the data date */
                UpdateStkBaseDataInfo(monthlyIncome.wInternalId, 0x17, monthlyIncome.wDate, monthlyIncome.dwDataCode, 0);
            }

            KernelLog.d("StkBaseKernel", "SaveBasedataCountMonthlyIncome InternalID: " + monthlyIncome.wInternalId + " RecordCoun = " + monthlyIncome.wRecordCount);
        }

        return result;
    }

    public boolean SaveBasedataSeasonIncome(FS_REPLY_BASEDATA_SEASON_INCOME seasonIncome) {
        boolean result = false;

        FS_StkBaseDataInfo dataInfo = new FS_StkBaseDataInfo();
        dataInfo.wInternalID = seasonIncome.wInternalId;
        dataInfo.wDataType = 0x18;

        boolean bExist = ReadStkBaseDataInfo(dataInfo);

        database.beginTransaction();

        try {
            ContentValues dbDataMap = new ContentValues();

            for (int i = 0; i < seasonIncome.wRecordCount; i++) {

                dbDataMap.clear();

                dbDataMap.put("InternalID", seasonIncome.wInternalId);
                dbDataMap.put("Year", (int) seasonIncome.SeasonIncome[i].wYear);
                dbDataMap.put("Season", seasonIncome.SeasonIncome[i].bySeason);

                dbDataMap.put("QTRGrowRate", (double) seasonIncome.SeasonIncome[i].dwQTRGrowRate);
                dbDataMap.put("QTREPS", seasonIncome.SeasonIncome[i].lQTREPS);
                dbDataMap.put("StockPrice", seasonIncome.SeasonIncome[i].dwStockPrice);
                dbDataMap.put("TR307", seasonIncome.SeasonIncome[i].lTR307);
                dbDataMap.put("YearCompleteRate", seasonIncome.SeasonIncome[i].lYearCompleteRate);
                dbDataMap.put("YearEPS", seasonIncome.SeasonIncome[i].lYearEPS);
                dbDataMap.put("PriceTR307", seasonIncome.SeasonIncome[i].lPriceTR307);

                long insertResult = database.replace(STK_BASE_SEASON_INCOME_TABLE, null, dbDataMap);

                if (insertResult >= 0) {
                    result = true;
                } else {
                    result = false;
                    // As in the count table, this stops at the first failed row. Earlier rows
                    // still commit but the data date is not updated.
                    break;
                }
            }

            if (bExist) {

                String checkSQL = "SELECT InternalID FROM [" + STK_BASE_SEASON_INCOME_TABLE + "] WHERE InternalID = " + seasonIncome.wInternalId;

                Cursor cursor = database.rawQuery(checkSQL, null);

                int nCount = cursor.getCount();
                cursor.close();

                // keep only the newest records of this stock
                if (nCount > maxSeasonIncomeRecords) {

                    // For example, 10 stored seasons deletes the 2 oldest, leaving 8.
                    int nDeleteCount = nCount - maxSeasonIncomeRecords;

                    String deleteSQL = "DELETE FROM [" + STK_BASE_SEASON_INCOME_TABLE + "] WHERE InternalID = " + seasonIncome.wInternalId + " AND (Year*100)+Season IN (SELECT (Year*100)+Season FROM [" + STK_BASE_SEASON_INCOME_TABLE + "] WHERE InternaliD = " + seasonIncome.wInternalId + " ORDER BY (Year*100)+Season LIMIT " + nDeleteCount + ")";

                    database.execSQL(deleteSQL);
                }
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();

            if (result) {
                /* update the data date */
                UpdateStkBaseDataInfo(seasonIncome.wInternalId, 0x18, seasonIncome.wDate, seasonIncome.dwDataCode, 0);
            }

            KernelLog.d("StkBaseKernel", "SaveBasedataSeasonIncome InternalID: " + seasonIncome.wInternalId + " RecordCoun = " + seasonIncome.wRecordCount);
        }

        return result;
    }

    public void SaveBasedataBrokerInout(FS_REPLY_BASEDATA_BROKER_INOUT brokerInout) {
        // Uses the same year*10000 + month*100 + day packing. All-zero date fields give 0, which
        // still writes rows but skips the data-date update below.
        int nYMD = brokerInout.wDataYear * 10000 + brokerInout.byDataMonth * 100 + brokerInout.byDataDay;

        boolean bNeedUpdate = false;
        boolean bReplace = false;

        FS_StkBaseDataInfo dataInfo = new FS_StkBaseDataInfo();
        dataInfo.wInternalID = brokerInout.wInternalId;
        dataInfo.wDataType = 0x1b;

        // There are three cases. If the stored info has the same date, nothing is written. If the
        // date differs, all rows for the stock are deleted and the new lists inserted. With no
        // info yet, the lists are inserted without deleting first.
        if (ReadStkBaseDataInfo(dataInfo)) {
            if (dataInfo.wDate == nYMD) {
                bReplace = false;
            } else {
                bReplace = true;
                bNeedUpdate = true;
            }
        } else {
            bReplace = true;

        }

        database.beginTransaction();

        try {
            // The delete runs before the inserts in the same transaction, so a rollback keeps the
            // previously stored lists.
            if (bNeedUpdate) {

                String deleteSQL = "DELETE FROM [" + STK_BASE_BROKER_INOUT_TABLE + "] WHERE InternalID = " + brokerInout.wInternalId;

                database.execSQL(deleteSQL);
            }

            if (bReplace) {
                ContentValues dbDataMap = new ContentValues();

                for (int i = 0; i < brokerInout.byBuyCount; i++) {

                    dbDataMap.clear();

                    dbDataMap.put("InternalID", brokerInout.wInternalId);
                    dbDataMap.put("BrokerId", (int) brokerInout.Buy[i].wBrokerId);
                    dbDataMap.put("DifVol", brokerInout.Buy[i].dwDifVol);
                    // Buy rows are stored with BuySell 0 and sell rows with BuySell 1.
                    dbDataMap.put("BuySell", 0);

                    // Replace results are not checked; the data date is updated whenever bReplace
                    // is set.
                    database.replace(STK_BASE_BROKER_INOUT_TABLE, null, dbDataMap);
                }


                for (int i = 0; i < brokerInout.bySellCount; i++) {

                    dbDataMap.clear();

                    dbDataMap.put("InternalID", brokerInout.wInternalId);
                    dbDataMap.put("BrokerId", (int) brokerInout.Sell[i].wBrokerId);
                    dbDataMap.put("DifVol", brokerInout.Sell[i].dwDifVol);
                    dbDataMap.put("BuySell", 1);

                    database.replace(STK_BASE_BROKER_INOUT_TABLE, null, dbDataMap);
                }
            }

            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();

            if (bReplace) {
                // Skips a zero date, so 0 is never written as the info date.
                if (nYMD > 0) {
                    UpdateStkBaseDataInfo(brokerInout.wInternalId, 0x1b, nYMD, 0, 0);
                }
            }

            KernelLog.d("StkBaseKernel", "SaveBasedataBrokerInout InternalID: " + brokerInout.wInternalId + " BuyCount = " + brokerInout.byBuyCount + " SellCount = " + brokerInout.bySellCount);
        }
    }

    /**
     * With no stored info every stock is inserted. With the same date as stored, existing StockId
     * rows are updated in place and missing ones inserted. With a different date, all rows for
     * InternalID are deleted first.
     */
    public void SaveBasedataBaseAnalysis(FS_REPLY_BASEDATA_BASE_ANALYSIS baseAnalysis) {
        int hour = 0;
        boolean bReplace = false;
        boolean bUpdate = false;
        // tells whether the last stock was inserted rather than updated
        boolean bRecordNotExist = false;

        FS_StkBaseDataInfo dataInfo = new FS_StkBaseDataInfo();
        dataInfo.wInternalID = baseAnalysis.wInternalId;
        dataInfo.wDataType = 0x1c;

        int nYMD = baseAnalysis.wDataYear * 10000 + baseAnalysis.byDataMonth * 100 + baseAnalysis.byDataDay;

        if (ReadStkBaseDataInfo(dataInfo)) {
            if (nYMD == dataInfo.wDate) {
                bUpdate = true;
                bReplace = false;
            } else {
                bUpdate = false;
                bReplace = true;
            }
        }

        database.beginTransaction();

        try {

            if (bReplace) {
                String deleteSQL = "DELETE FROM [" + STK_BASE_BASE_ANALYSIS_TABLE + "] WHERE InternalID = " + baseAnalysis.wInternalId;

                database.execSQL(deleteSQL);
            }

            ContentValues dbDataMap = new ContentValues();

            int nCurrentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

            // The flag comes from the device's local hour and is passed as the fourth argument of
            // UpdateStkBaseDataInfo.
            if (nCurrentHour < hourThreshold) {
                hour = 0;
            } else {
                hour = 1;
            }

            for (int i = 0; i < baseAnalysis.byStockCount; i++) {

                if (bUpdate) {
                    // One query per stock inside the transaction decides between UPDATE and
                    // insert; it is only run on the same-date path.
                    String checkSQL = "SELECT InternalID FROM [" + STK_BASE_BASE_ANALYSIS_TABLE + "] WHERE InternalID = " + baseAnalysis.wInternalId + " AND StockId = " + baseAnalysis.Stock[i].wStockId;

                    Cursor cursor = database.rawQuery(checkSQL, null);

                    int nCount = cursor.getCount();
                    cursor.close();

                    if (nCount > 0) {

                        String sql = "UPDATE [" + STK_BASE_BASE_ANALYSIS_TABLE + "] SET "
                                + "Categorye = " + baseAnalysis.Stock[i].byCategory + ", "
                                + "Rate = " + baseAnalysis.Stock[i].wRate + ", "
                                + "Fulfill = " + baseAnalysis.Stock[i].dwFulfill + ", "
                                + "ExpDate = " + baseAnalysis.Stock[i].dwExpDate + ", "
                                + "ClosePrice = " + baseAnalysis.Stock[i].dwClosePrice + ", "
                                + "Call = " + baseAnalysis.Stock[i].lCall + ", "
                                + "Delta = " + baseAnalysis.Stock[i].wDelta + ", "
                                + "Avolt = " + baseAnalysis.Stock[i].wAvolt + ", "
                                + "Aivolt = " + baseAnalysis.Stock[i].lAivolt
                                + " WHERE InternalID = " + baseAnalysis.wInternalId
                                + " AND StockId = " + baseAnalysis.Stock[i].wStockId;

                        database.execSQL(sql);

                        bRecordNotExist = false;

                    } else {
                        bRecordNotExist = true;
                    }
                } else {
                    bRecordNotExist = true;
                }

                if (bRecordNotExist) {
                    dbDataMap.clear();

                    dbDataMap.put("InternalID", baseAnalysis.wInternalId);
                    dbDataMap.put("StockId", baseAnalysis.Stock[i].wStockId);
                    dbDataMap.put("Categorye", baseAnalysis.Stock[i].byCategory);
                    dbDataMap.put("Rate", baseAnalysis.Stock[i].wRate);
                    dbDataMap.put("Fulfill", baseAnalysis.Stock[i].dwFulfill);
                    dbDataMap.put("ExpDate", baseAnalysis.Stock[i].dwExpDate);
                    dbDataMap.put("ClosePrice", baseAnalysis.Stock[i].dwClosePrice);
                    dbDataMap.put("Call", baseAnalysis.Stock[i].lCall);
                    dbDataMap.put("Delta", baseAnalysis.Stock[i].wDelta);
                    dbDataMap.put("Avolt", baseAnalysis.Stock[i].wAvolt);
                    dbDataMap.put("Aivolt", baseAnalysis.Stock[i].lAivolt);

                    database.replace(STK_BASE_BASE_ANALYSIS_TABLE, null, dbDataMap);
                }
            }

            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();

            // This follows only the last stock. If it was updated in place, the data date and hour
            // flag are not written, even when earlier stocks were inserted. With byStockCount 0
            // nothing is written.
            if (bRecordNotExist) {
                if (nYMD > 0) {
                    UpdateStkBaseDataInfo(baseAnalysis.wInternalId, 0x1c, nYMD, hour, 0);
                }
            }

            KernelLog.d("StkBaseKernel", "SaveBasedataBaseAnalysis InternalID: " + baseAnalysis.wInternalId);
        }
    }

// Saves stock-base data (stock charts, monthly income, and futures/options legal data)
// into the local database and clears the related tables.

    public void SaveBasedataStockChart(FS_REPLY_BASEDATA_STOCK_CHART pSrc)
    {
        int date = 0;
        boolean result;
        boolean bInsertData = false;
        boolean bDeleteData = false;
        FS_StkBaseDataInfo StkBaseDataInfo = new FS_StkBaseDataInfo();

        // Packs the reply date as YYYYMMDD: year times 10000, plus month times 100, plus day. It
        // is compared against the stored info date to decide whether to rewrite the data.
        date = pSrc.wDataYear*10000 + pSrc.byDataMonth*100 + pSrc.byDataDay;

        StkBaseDataInfo.wInternalID = pSrc.wInternalId;
        StkBaseDataInfo.wDataType = 29;

        // If no info record is read, the data is only inserted. If the stored date differs, the
        // old rows are deleted first. An equal date leaves the tables untouched.
        if (!this.ReadStkBaseDataInfo(StkBaseDataInfo)) {
            bInsertData = true;
        } else {
            if (StkBaseDataInfo.wDate != date) {
                bDeleteData = true;
                bInsertData = true;
            }
        }

        database.beginTransaction();
        result = false;

        try
        {
            if (bDeleteData) {

                // The old header row for this InternalID is removed only when the stored date
                // differs from the reply date.
                database.execSQL("DELETE FROM [StkBaseStockChart] WHERE InternalID = " + pSrc.wInternalId);
            }

            if (bInsertData)
            {
                ContentValues initialValues = new ContentValues();

                initialValues.clear();
                initialValues.put("InternalID", pSrc.wInternalId);
                initialValues.put("ExpDate", pSrc.dwExpDate);
                initialValues.put("Fulfill", pSrc.dwFulfill);
                initialValues.put("LimitMark", pSrc.wLimitMark);
                initialValues.put("SetPrice", pSrc.dwSetPrice);
                initialValues.put("LimitPrice", pSrc.dwLimitPrice);

                result = true;
                if (database.replace("StkBaseStockChart", null, initialValues) < 0)
                {
                    result = false;
                }

                if (result)
                {
                    // The sub rows are rebuilt only after the header replace succeeded. Replace
                    // results for the sub rows are not checked.
                    database.execSQL("DELETE FROM [StkBaseStockChartSub] WHERE InternalID = " + pSrc.wInternalId);

                    // byStockCount sets how many StockId entries are read, so the StockId array
                    // must hold at least that many.
                    for(int i = 0; i < pSrc.byStockCount; i++)
                    {
                        initialValues.clear();

                        initialValues.put("InternalID", pSrc.wInternalId);
                        initialValues.put("StockId", pSrc.StockId[i]);

                        database.replace("StkBaseStockChartSub", null, initialValues);
                    }
                }
            }

            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
            // result is true only when new rows were written. An unchanged date therefore leaves
            // the info record as it is, and a zero date is never recorded. This update runs after
            // the transaction has ended.
            if (result && date > 0) {
                UpdateStkBaseDataInfo(pSrc.wInternalId, 29, date, 0, 0);
            }

            KernelLog.d("StkBaseKernel","SaveBasedataStockChart InternalID: " + pSrc.wInternalId + " StockCount = " + pSrc.byStockCount);
        }
    }

    public boolean SaveBasedataMonthlyCoIncome(FS_REPLY_BASEDATA_MONTHLY_COINCOME pSrc)
    {
        boolean result = false;
        FS_StkBaseDataInfo StkBaseDataInfo = new FS_StkBaseDataInfo();

        StkBaseDataInfo.wInternalID = pSrc.wInternalId;
        StkBaseDataInfo.wDataType = 147;

        boolean bInsertData = this.ReadStkBaseDataInfo(StkBaseDataInfo);

        database.beginTransaction();

        try
        {
            ContentValues initialValues = new ContentValues();

            for (int i = 0; i < pSrc.wRecordCount; i++)
            {
                initialValues.clear();

                initialValues.put("InternalID", pSrc.wInternalId);
                initialValues.put("Year", pSrc.MonthlyIncome[i].wYear);
                initialValues.put("Month", pSrc.MonthlyIncome[i].byMonth);
                initialValues.put("Income", pSrc.MonthlyIncome[i].lIncome);
                initialValues.put("IncomeGrowRate", pSrc.MonthlyIncome[i].lIncomeGrowRate);
                initialValues.put("LastIncomeGrowRate", pSrc.MonthlyIncome[i].lLastIncomeGrowRate);

                // The first failed replace stops the loop and leaves result false, so the info
                // record is not updated. Rows written earlier in this call still commit. result
                // also stays false when wRecordCount is 0.
                if (database.replace("StkBaseMonthlyCoIncome", null, initialValues) < 0)
                {
                    result = false;
                    break;
                } else {
                    result = true;
                }
            }

            // The trim to the latest dbVersion months runs only when ReadStkBaseDataInfo returned
            // true.
            if (bInsertData)
            {
                Cursor cursor = database.rawQuery("SELECT InternalID FROM [StkBaseMonthlyCoIncome] WHERE InternalID = " + pSrc.wInternalId, null);

                int nCount = cursor.getCount();

                cursor.close();

                // keep only the latest months
                if (nCount > dbVersion)
                {
                    nCount -= dbVersion;
                    // The subquery sorts ascending by (Year*100)+Month, so LIMIT nCount picks the
                    // oldest months. With 30 rows and dbVersion 24, the 6 oldest months are
                    // removed.
                    database.execSQL("DELETE FROM [StkBaseMonthlyCoIncome] WHERE (Year*100)+Month IN (SELECT (Year*100)+Month FROM [StkBaseMonthlyCoIncome] WHERE InternaliD = " + pSrc.wInternalId + " ORDER BY (Year*100)+Month LIMIT " + nCount + ")");
                }

            }

            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
            if (result)
            {
                UpdateStkBaseDataInfo(pSrc.wInternalId, 147, pSrc.wDate, pSrc.dwDataCode, 0);
            }
            KernelLog.d("StkBaseKernel", "SaveBasedataMonthlyCoIncome InternalID: " + pSrc.wInternalId + " RecordCoun = " + pSrc.wRecordCount);
        }
        return result;
    }

    public boolean SaveBasedataCountMonthlyCoIncome(FS_REPLY_BASEDATA_COUNT_MONTHLY_COINCOME pSrc)
    {
        boolean result = false;
        FS_StkBaseDataInfo StkBaseDataInfo = new FS_StkBaseDataInfo();

        StkBaseDataInfo.wInternalID = pSrc.wInternalId;
        StkBaseDataInfo.wDataType = 148;

        boolean bInsertData = this.ReadStkBaseDataInfo(StkBaseDataInfo);

        database.beginTransaction();

        try
        {
            ContentValues initialValues = new ContentValues();

            for (int i = 0; i < pSrc.wRecordCount; i++)
            {
                initialValues.clear();

                initialValues.put("InternalID", pSrc.wInternalId);
                initialValues.put("Year", pSrc.MonthlyIncome[i].wYear);
                initialValues.put("Month", pSrc.MonthlyIncome[i].byMonth);
                initialValues.put("YearIncome", pSrc.MonthlyIncome[i].lYearIncome);
                initialValues.put("LastIncomeGrowRate", pSrc.MonthlyIncome[i].lLastIncomeGrowRate);
                initialValues.put("StockPrice", pSrc.MonthlyIncome[i].lStockPrice);

                // The first failed replace stops the loop and leaves result false, so the info
                // record keeps its old date and code. Rows written earlier still commit, and zero
                // records leaves result false.
                if (database.replace("StkBaseCountMonthlyCoIncome", null, initialValues) < 0)
                {
                    result = false;
                    break;
                } else {
                    result = true;
                }
            }

            // The trim to the latest dbVersion months runs only when ReadStkBaseDataInfo returned
            // true.
            if (bInsertData)
            {
                Cursor cursor = database.rawQuery("SELECT InternalID FROM [StkBaseCountMonthlyCoIncome] WHERE InternalID = " + pSrc.wInternalId, null);

                int nCount = cursor.getCount();

                cursor.close();

                // keep only the latest months
                if (nCount > dbVersion)
                {
                    nCount -= dbVersion;
                    database.execSQL("DELETE FROM [StkBaseCountMonthlyCoIncome] WHERE (Year*100)+Month IN (SELECT (Year*100)+Month FROM [StkBaseCountMonthlyCoIncome] WHERE InternaliD = " + pSrc.wInternalId + " ORDER BY (Year*100)+Month LIMIT " + nCount + ")");
                }
            }

            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
            if (result)
            {
                UpdateStkBaseDataInfo(pSrc.wInternalId, 148, pSrc.wDate, pSrc.dwDataCode, 0);
            }
            KernelLog.d("StkBaseKernel", "SaveBasedataCountMonthlyCoIncome InternalID: " + pSrc.wInternalId + " RecordCoun = " + pSrc.wRecordCount);
        }
        return result;
    }

    public void clearFOptNameInfoTable()
    {
        database.beginTransaction();
        try
        {
            // Both deletes share one transaction, so either both take effect or neither does.
            database.execSQL("DELETE FROM [FOtpNameInfo]");
            database.execSQL("DELETE FROM [BrokerData]  WHERE KeyID = 2");
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();

            KernelLog.d("StkBaseKernel", "clearFOptNameInfoTable");
        }
    }

    public void clearFOptDataTableForStk(int stkSeq)
    {
        database.beginTransaction();
        try
        {
            // Each data table is cleared together with its StkDataInfo row of matching type (177
            // to 181). The info records then cannot outlive the rows they describe, and all ten
            // deletes commit or roll back as one unit.
            database.execSQL("DELETE FROM [FOtpLegal] WHERE InternalID="+stkSeq);
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=177 AND InternalID="+ stkSeq);

            database.execSQL("DELETE FROM [FOtpBlockTrade] WHERE InternalID="+stkSeq);
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=178 AND InternalID="+ stkSeq);

            database.execSQL("DELETE FROM [FOtpTcallPut] WHERE InternalID="+stkSeq);
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=179 AND InternalID="+ stkSeq);

            database.execSQL("DELETE FROM [FOtpOshort] WHERE InternalID="+stkSeq);
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=180 AND InternalID="+ stkSeq);

            database.execSQL("DELETE FROM [FOtpTopt] WHERE InternalID="+stkSeq);
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=181 AND InternalID="+ stkSeq);

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();

            KernelLog.d("StkBaseKernel", "clearFOptDataTable");
        }
    }

    public void clearFOptDataTable()
    {
        database.beginTransaction();
        try
        {
            // Same pairing as clearFOptDataTableForStk, but applied to every InternalID at once.
            database.execSQL("DELETE FROM [FOtpLegal]");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=177");

            database.execSQL("DELETE FROM [FOtpBlockTrade]");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=178");

            database.execSQL("DELETE FROM [FOtpTcallPut]");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=179");

            database.execSQL("DELETE FROM [FOtpOshort]");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=180");

            database.execSQL("DELETE FROM [FOtpTopt]");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=181");

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();

            KernelLog.d("StkBaseKernel", "clearFOptDataTable");
        }
    }

    public boolean SaveFOptLegal(FS_REPLY_FOPT_LEGAL pSrc) throws Exception
    {
        FS_REQUEST_INF RequestInf = new FS_REQUEST_INF();
        boolean result = false;

        RequestInf.wMarketID = pSrc.byReplyType;
        RequestInf.wCategoryID = pSrc.byFSIType;
        RequestInf.wInternalId = pSrc.wInternalId;
        RequestInf.bySort = 0;
        RequestInf.bySortField = 0;
        // Type 177 is the same StkDataInfo type that clearFOptDataTable and
        // clearFOptDataTableForStk remove along with the FOtpLegal rows.
        RequestInf.wType = 177;
        RequestInf.byCode = 0;
        RequestInf.wDate = 0;

        // The update status is read before open(), so it is queried outside this method's
        // transaction.
        boolean bInsertData = this.ReadUpdateStatus(RequestInf);

        try
        {
            // This is the only method here that opens and closes the database itself. close() runs
            // in the finally block after endTransaction.
            this.open();

            database.beginTransaction();

            ContentValues initialValues = new ContentValues();

            for (int i = 0; i < pSrc.wRecord; i++)
            {
                int date = pSrc.aryData[i].wYear*10000 + pSrc.aryData[i].byMonth*100 + pSrc.aryData[i].byDay;

                initialValues.clear();

                initialValues.put("ReplyType", pSrc.byReplyType);
                initialValues.put("FSIType", pSrc.byFSIType);
                initialValues.put("InternalID", pSrc.wInternalId);
                initialValues.put("Date", date);

                // -2147483648 marks a missing value; it is stored as 0
                if (pSrc.aryData[i].lTLongVol != -2147483648L)
                {
                    initialValues.put("TLongVol", pSrc.aryData[i].lTLongVol);
                }
                else
                {
                    initialValues.put("TLongVol", 0);
                }

                if (pSrc.aryData[i].lTShortVol != -2147483648L)
                {
                    initialValues.put("TShortVol", pSrc.aryData[i].lTShortVol);
                }
                else
                {
                    initialValues.put("TShortVol", 0);
                }

                if (pSrc.aryData[i].lOLongVol != -2147483648L)
                {
                    initialValues.put("OLongVol", pSrc.aryData[i].lOLongVol);
                }
                else
                {
                    initialValues.put("OLongVol", 0);
                }

                if (pSrc.aryData[i].lOShortVol != -2147483648L)
                {
                    initialValues.put("OShortVol", pSrc.aryData[i].lOShortVol);
                }
                else
                {
                    initialValues.put("OShortVol", 0);
                }

                if (pSrc.aryData[i].lTLongValue != -2147483648L)
                {
                    initialValues.put("TLongValue", pSrc.aryData[i].lTLongValue);
                }
                else
                {
                    initialValues.put("TLongValue", 0);
                }

                if (pSrc.aryData[i].lTShortValue != -2147483648L)
                {
                    initialValues.put("TShortValue", pSrc.aryData[i].lTShortValue);
                }
                else
                {
                    initialValues.put("TShortValue", 0);
                }

                if (pSrc.aryData[i].lOLongValue != -2147483648L)
                {
                    initialValues.put("OLongValue", pSrc.aryData[i].lOLongValue);
                }
                else
                {
                    initialValues.put("OLongValue", 0);
                }

                if (pSrc.aryData[i].lOShortValue != -2147483648L)
                {
                    initialValues.put("OShortValue", pSrc.aryData[i].lOShortValue);
                }
                else
                {
                    initialValues.put("OShortValue", 0);
                }

                if (pSrc.aryData[i].lClosePrice != -2147483648L)
                {
                    initialValues.put("ClosePrice", pSrc.aryData[i].lClosePrice);
                }
                else
                {
                    initialValues.put("ClosePrice", 0);
                }

                try
                {
                    // A replace result of zero or less skips result = true for this record. result
                    // becomes true once any record is stored or updated.
                    if (database.replace("FOtpLegal", null, initialValues) <= 0)
                    {
                        continue;
                    }
                }
                catch (SQLiteConstraintException e)
                {
                    // Only a SQLiteConstraintException from replace reaches this branch. The row
                    // matching InternalID, ReplyType, FSIType and Date is updated in place and the
                    // record still counts toward result.
                    database.execSQL("UPDATE [FOtpLegal] SET TLongVol = " + pSrc.aryData[i].lTLongVol + ", TShortVol = " + pSrc.aryData[i].lTShortVol + ", OLongVol = " + pSrc.aryData[i].lOLongVol + ", OShortVol = " + pSrc.aryData[i].lOShortVol + ", TLongValue = " + pSrc.aryData[i].lTLongValue + ", TShortValue = " + pSrc.aryData[i].lTShortValue + ", OLongValue = " + pSrc.aryData[i].lOLongValue + ", OShortValue = " + pSrc.aryData[i].lOShortValue + ", ClosePrice = " + pSrc.aryData[i].lClosePrice + " WHERE InternalID = " + pSrc.wInternalId + " AND ReplyType = " + pSrc.byReplyType + " AND FSIType = " + pSrc.byFSIType + " AND Date = " + date);
                    KernelLog.w("StkBaseKernel", "FOtpLegal Update StkSeq: " + pSrc.wInternalId + " Date: " + date);
                }
                result = true;
            }

            if (bInsertData)
            {
                Cursor cursor = database.rawQuery("SELECT InternalID FROM [FOtpLegal] WHERE InternalID = " + pSrc.wInternalId + " AND ReplyType = " + pSrc.byReplyType + " AND FSIType = " + pSrc.byFSIType, null);

                int nCount = cursor.getCount();

                cursor.close();

                // keep only the latest dates
                if (nCount > maxFOptLegalRows)
                {
                    nCount -= maxFOptLegalRows;
                    database.execSQL("DELETE FROM [FOtpLegal] WHERE Date IN (SELECT Date FROM [FOtpLegal] WHERE InternalID = " + pSrc.wInternalId + " AND ReplyType = " + pSrc.byReplyType + " AND FSIType = " + pSrc.byFSIType + " ORDER BY Date LIMIT " + nCount + ")");
                }
            }

            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
            this.close();
        }

        return result;
    }

/**
 * Writes server replies into local SQLite tables. Each Save method opens the database, does all
 * writes in one transaction and closes it in finally, so an exception rolls back every row of that
 * reply.
 */

    public boolean SaveFOptBlockTrade(FS_REPLY_FOPT_BLOCK_TRADE reply) throws Exception {
        int ymd;
        int rows = 0;
        boolean needClear = false;
        FS_REQUEST_INF request = new FS_REQUEST_INF();

        request.wMarketID = reply.byReplyType;
        request.wCategoryID = 0;
        request.wInternalId = reply.wInternalId;
        request.bySort = 0;
        request.bySortField = 0;
        request.wType = 178;
        request.byCode = 0;
        request.wDate = 0;

        // The update status is read before the database is opened and the transaction begins. Its
        // result decides whether old rows are trimmed after this reply is written. Here the status
        // is keyed by wType 178, the reply type and the instrument.
        needClear = this.ReadUpdateStatus(request);
        try {
            this.open();
            database.beginTransaction();

            ContentValues cv = new ContentValues();
            for(int i = 0; i < reply.wRecord; i++) {
                // Builds a YYYYMMDD integer. For example, month 12 and day 31 add 1231 to the low
                // four digits, so numeric order matches calendar order. The trim's ORDER BY Date
                // relies on this.
                ymd = reply.aryData[i].wYear*10000 + reply.aryData[i].byMonth*100 + reply.aryData[i].byDay;
                cv.clear();    
                cv.put("ReplyType", reply.byReplyType);
                cv.put("InternalID", reply.wInternalId);
                cv.put("Date", ymd);
                // -2147483648 is the smallest 32-bit int and serves as a "no value" marker. It is
                // stored as 0 rather than as a number. The same rule applies to each field below.
                if(reply.aryData[i].lTop5Buy != -2147483648L)
                    cv.put("Top5Buy", reply.aryData[i].lTop5Buy);
                else
                    cv.put("Top5Buy", 0);
                if(reply.aryData[i].lTop5Sell != -2147483648L)
                    cv.put("Top5Sell", reply.aryData[i].lTop5Sell);
                else
                    cv.put("Top5Sell", 0);
                if(reply.aryData[i].lTop10Buy != -2147483648L)
                    cv.put("Top10Buy", reply.aryData[i].lTop10Buy);
                else
                    cv.put("Top10Buy", 0);
                if(reply.aryData[i].lTop10Sell != -2147483648L)
                    cv.put("Top10Sell", reply.aryData[i].lTop10Sell);
                else
                    cv.put("Top10Sell", 0);
                if(reply.aryData[i].lMarketOI != -2147483648L)
                    cv.put("MarketOI", reply.aryData[i].lMarketOI);
                else
                    cv.put("MarketOI", 0);
                if(reply.aryData[i].lClosePrice != -2147483648L)
                    cv.put("ClosePrice", reply.aryData[i].lClosePrice);
                else
                    cv.put("ClosePrice", 0);
                try {
                    // replace is INSERT OR REPLACE. It returns the new row id, or -1 on failure,
                    // so a failed write skips the counter.
                    if(database.replace("FOtpBlockTrade", null, cv) <= 0) // 寫入失敗則不計數
                        continue;
                }
                catch(SQLiteConstraintException e) { // 若重複新增會發生exception, 這時佔存在的資料更新就好
                    // The fallback matches the row by ReplyType, InternalID and Date, and the row
                    // then counts as written.
                    String sql = "UPDATE " + "[FOtpBlockTrade]" + " SET " + 
                    "Top5Buy = " + reply.aryData[i].lTop5Buy + ", " +
                    "Top5Sell = " + reply.aryData[i].lTop5Sell + ", " +
                    "Top10Buy = " + reply.aryData[i].lTop10Buy + ", " +
                    "Top10Sell = " + reply.aryData[i].lTop10Sell + ", " +
                    "MarketOI = " + reply.aryData[i].lMarketOI + ", " +
                    "ClosePrice = " + reply.aryData[i].lClosePrice + " " +
                    "WHERE InternalID = " + (int)reply.wInternalId + " AND " + 
                    "ReplyType = " + (int)reply.byReplyType + " AND " + 
                    "Date = " + ymd;
                    database.execSQL(sql);
                    KernelLog.w("StkBaseKernel", "FOtpBlockTrade Update StkSeq: " + (int)reply.wInternalId + " Date: " + ymd);
                }

                // Reached after a successful replace or after the fallback update, never after a
                // replace that returned -1.
                rows++;
            }

            // Trimming runs after the inserts, so the rows just written count toward the limit.
            if(needClear) {
                String sql = "SELECT InternalID FROM " + "[FOtpBlockTrade]" + " WHERE InternalID = " + (int)reply.wInternalId + " AND ReplyType = " + (int)reply.byReplyType;
                Cursor cursor = database.rawQuery(sql, null);
                int recordCount = cursor.getCount();
                cursor.close();
                // For example, 33 rows against a limit of 30 gives deleteCount 3, and rows
                // carrying the 3 earliest Date values are deleted.
                if(recordCount > maxFOptLegalRows) {
                    int deleteCount = recordCount - maxFOptLegalRows;
                    sql = "DELETE FROM [FOtpBlockTrade" + 
                    "] WHERE Date" + 
                    " IN (SELECT Date" + 
                    " FROM [FOtpBlockTrade" + 
                    "] WHERE InternalID = " + (int)reply.wInternalId + 
                    " AND ReplyType = " + (int)reply.byReplyType + 
                    " ORDER BY Date" + 
                    " LIMIT " + deleteCount + ")";
                    database.execSQL(sql);
                }
            }

            // This must come before the return. endTransaction in finally commits only if this
            // line was reached and rolls back otherwise.
            database.setTransactionSuccessful();
            // False when wRecord is 0 or every replace returned -1.
            return (rows>0);
        } finally {
            database.endTransaction();
            this.close();
        }
    }

    public boolean SaveFOptTcallPut(FS_REPLY_FOPT_TCALL_PUT reply) throws Exception {
        boolean needClear;
        int rows = 0;
        int ymd;

        FS_REQUEST_INF request = new FS_REQUEST_INF();

        request.wMarketID = 0;
        request.wCategoryID = 0;
        request.wInternalId = reply.wInternalId;
        request.bySort = 0;
        request.bySortField = 0;
        // Same flow as the block trade save, but the table has no ReplyType column, so the key is
        // InternalID and Date only.
        request.wType = 179;
        request.byCode = 0;
        request.wDate = 0;

        needClear = this.ReadUpdateStatus(request);

        try {
            this.open();
            database.beginTransaction();

            ContentValues cv = new ContentValues();
            for(int i = 0; i < reply.wRecord; i++) {
                ymd = reply.aryData[i].wYear*10000 + reply.aryData[i].byMonth*100 + reply.aryData[i].byDay;
                cv.clear();    
                cv.put("InternalID", reply.wInternalId);
                cv.put("Date", ymd);
                if(reply.aryData[i].lPutVol != -2147483648L)
                    cv.put("PutVol", reply.aryData[i].lPutVol);
                else
                    cv.put("PutVol", 0);
                if(reply.aryData[i].lCallVol != -2147483648L)
                    cv.put("CallVol", reply.aryData[i].lCallVol);
                else
                    cv.put("CallVol", 0);
                if(reply.aryData[i].lPutOI != -2147483648L)
                    cv.put("PutOI", reply.aryData[i].lPutOI);
                else
                    cv.put("PutOI", 0);
                if(reply.aryData[i].lCallOI != -2147483648L)
                    cv.put("CallOI", reply.aryData[i].lCallOI);
                else
                    cv.put("CallOI", 0);
                try {
                    if(database.replace("FOtpTcallPut", null, cv) <= 0) // 寫入失敗則不計數
                        continue;
                }
                catch(SQLiteConstraintException e) { // 若重複新增會發生exception, 這時佔存在的資料更新就好
                    String sql = "UPDATE " + "[FOtpTcallPut]" + " SET " + 
                    "PutVol = " + reply.aryData[i].lPutVol + ", " +
                    "CallVol = " + reply.aryData[i].lCallVol + ", " +
                    "PutOI = " + reply.aryData[i].lPutOI + ", " +
                    "CallOI = " + reply.aryData[i].lCallOI + " " +
                    "WHERE InternalID = " + (int)reply.wInternalId + " AND " + 
                    "Date = " + ymd;
                    database.execSQL(sql);
                    KernelLog.w("StkBaseKernel", "FOtpTcallPut Update StkSeq: " + (int)reply.wInternalId + " Date: " + ymd);
                }

                rows++;
            }

            if(needClear) {
                // The count is per instrument, compared against the same 30-row limit.
                String sql = "SELECT InternalID FROM " + "[FOtpTcallPut]" + " WHERE InternalID = " + (int)reply.wInternalId;
                Cursor cursor = database.rawQuery(sql, null);
                int recordCount = cursor.getCount();
                cursor.close();
                if(recordCount > maxFOptLegalRows) {
                    int deleteCount = recordCount - maxFOptLegalRows;
                    sql = "DELETE FROM [FOtpTcallPut" + 
                    "] WHERE Date" + 
                    " IN (SELECT Date" + 
                    " FROM [FOtpTcallPut" + 
                    "] WHERE InternalID = " + (int)reply.wInternalId + 
                    " ORDER BY Date" + 
                    " LIMIT " + deleteCount + ")";
                    database.execSQL(sql);
                }
            }

            database.setTransactionSuccessful();
            return (rows>0);
        } finally {
            database.endTransaction();
            this.close();
        }
    }

    public boolean SaveFOptOshort(FS_REPLY_FOPT_OSHORT reply) throws Exception {
        boolean needClear;
        // Contract month as YYYYMM; for example, month 6 fills the low digits as 06. Every row
        // shares it, and it doubles as wMarketID so the status is kept per contract month.
        int ymd = reply.wContractYear*100 + reply.byContractMonth;

        FS_REQUEST_INF request = new FS_REQUEST_INF();

        request.wMarketID = ymd;
        request.wCategoryID = 0;
        request.wInternalId = reply.wInternalId;
        request.bySort = 0;
        request.bySortField = 0;
        request.wType = 180;
        request.byCode = 0;
        request.wDate = 0;

        needClear = this.ReadUpdateStatus(request);

        try {
            this.open();
            database.beginTransaction();
            // When clearing, all rows of the instrument are deleted first, inside the same
            // transaction, so the reply replaces the previous snapshot. A failure restores the old
            // rows.
            if(needClear) database.execSQL("DELETE FROM [FOtpOshort] WHERE InternalID = " + (int)reply.wInternalId);

            ContentValues cv = new ContentValues();
            for(int i = 0; i < reply.wRecord; i++) {
                cv.clear();    
                cv.put("InternalID", reply.wInternalId);
                cv.put("ContractDate", ymd);
                cv.put("DecimalFlag", reply.byDecimalFlag);
                if(reply.aryData[i].lStrikePrice != -2147483648L)
                    cv.put("StrikePrice", reply.aryData[i].lStrikePrice);
                else
                    cv.put("StrikePrice", 0);
                if(reply.aryData[i].lCallOI != -2147483648L)
                    cv.put("CallOI", reply.aryData[i].lCallOI);
                else
                    cv.put("CallOI", 0);
                if(reply.aryData[i].lPutOI != -2147483648L)
                    cv.put("PutOI", reply.aryData[i].lPutOI);
                else
                    cv.put("PutOI", 0);
                if(reply.aryData[i].lCallOIDiff != -2147483648L)
                    cv.put("CallOIDiff", reply.aryData[i].lCallOIDiff);
                else
                    cv.put("CallOIDiff", 0);
                if(reply.aryData[i].lPutOIDiff != -2147483648L)
                    cv.put("PutOIDiff", reply.aryData[i].lPutOIDiff);
                else
                    cv.put("PutOIDiff", 0);

                try {
                    // The return value is not checked here, and no rows are counted.
                    database.replace("FOtpOshort", null, cv);
                }
                catch(SQLiteConstraintException e) { // 若重複新增會發生exception, 這時佔存在的資料更新就好
                    String sql = "UPDATE " + "[FOtpOshort]" + " SET " + 
                    "StrikePrice = " + reply.aryData[i].lStrikePrice + ", " +
                    "DecimalFlag = " + (int)reply.byDecimalFlag + ", " +
                    "CallOI = " + reply.aryData[i].lCallOI + ", " +
                    "PutOI = " + reply.aryData[i].lPutOI + ", " +
                    "CallOIDiff = " + reply.aryData[i].lCallOIDiff + ", " +
                    "PutOIDiff = " + reply.aryData[i].lPutOIDiff + " " +
                    "WHERE InternalID = " + (int)reply.wInternalId + " AND " + 
                    "ContractDate = " + ymd;
                    database.execSQL(sql);
                    KernelLog.w("StkBaseKernel", "FOtpOshort Update StkSeq: " + (int)reply.wInternalId + " Date: " + ymd);
                }
            }

            database.setTransactionSuccessful();
            // Always true, even when wRecord is 0.
            return true;
        } finally {
            database.endTransaction();
            this.close();
        }
    }

    public boolean SaveFOptTopt(FS_REPLY_FOPT_TOPT reply) throws Exception {
        boolean needClear;
        int rows = 0;
        int ymd;

        FS_REQUEST_INF request = new FS_REQUEST_INF();

        request.wMarketID = 0;
        request.wCategoryID = 0;
        request.wInternalId = reply.wInternalId;
        request.bySort = 0;
        request.bySortField = 0;
        request.wType = 181;
        request.byCode = 0;
        request.wDate = 0;

        needClear = this.ReadUpdateStatus(request);

        try {
            this.open();
            database.beginTransaction();

            ContentValues cv = new ContentValues();
            for(int i = 0; i < reply.wRecord; i++) {
                // YYYYMMDD, the same form as serverDataDate below, so the two compare directly.
                ymd = reply.aryData[i].wYear*10000 + reply.aryData[i].byMonth*100 + reply.aryData[i].byDay;
                cv.clear();    
                cv.put("InternalID", reply.wInternalId);
                cv.put("Date", ymd);
                if(reply.aryData[i].lVT != -2147483648L)
                    cv.put("VT", reply.aryData[i].lVT);
                else
                    cv.put("VT", 0);
                try {
                    if(database.replace("FOtpTopt", null, cv) <= 0) // 寫入失敗則不計數
                        continue;
                }
                catch(SQLiteConstraintException e) { // 若重複新增會發生exception, 這時佔存在的資料更新就好
                    String sql = "UPDATE " + "[FOtpTopt]" + " SET " + 
                    "VT = " + reply.aryData[i].lVT + " " +
                    "WHERE InternalID = " + (int)reply.wInternalId + " AND " + 
                    "Date = " + ymd;
                    database.execSQL(sql);
                    KernelLog.w("StkBaseKernel", "FOtpTopt Update StkSeq: " + (int)reply.wInternalId + " Date: " + ymd);
                }

                rows++;
            }
            if(needClear) {
                // The server data date in YYYYMMDD form. Rows dated on or after it are kept, and
                // that includes the rows just written unless they are dated earlier.
                int serverDataDate = 10000 * reply.wServerDataYear + 100 * reply.byServerDataMonth + reply.byServerDataDay;
                database.execSQL("DELETE FROM [FOtpTopt] WHERE InternalID = " + (int)reply.wInternalId + " AND Date < " + serverDataDate);
            }

            database.setTransactionSuccessful();
            return (rows>0);
        } finally {
            database.endTransaction();
            this.close();
        }
    }


    /**
     * Neither opens nor closes the database, so it must already be open. Each data table is paired
     * with its StkDataInfo Type, 3074 to 3077, the same wType values the save methods use. Data
     * and status rows are removed together in one transaction, so either all go or none.
     */
    public void clearBrokerInOutAllData() {
        database.beginTransaction();
        try {
            database.execSQL("DELETE FROM [BrokerInOutForStk]");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=3074");
            
            database.execSQL("DELETE FROM [BrokerInOutForBroker]");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=3075");
            
            database.execSQL("DELETE FROM [BrokerInOutForDetail]");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=3076");
            
            database.execSQL("DELETE FROM [BrokerInOutForPower]");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=3077");
            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();
            KernelLog.d("StkBaseKernel", "clearBrokerInOutAllData");
        }
    }
    
    /**
     * Only the branch matching wClearType 0 to 3 deletes anything. Any other value deletes
     * nothing, yet the transaction still commits. Like clearBrokerInOutAllData, it expects the
     * database to be open already.
     */
    public void clearSingleBrokerInoutDetail(FS_CLEAR_SINGLE_BROKER_INOUT_DETAIL clearSingleBrokerDetail) {
        database.beginTransaction();
        try {
            if(clearSingleBrokerDetail.wClearType == 0){
                // Type 0 is keyed by broker, matching SaveBrokerInOutForStk, which stores the
                // broker ID as the status InternalID.
                database.execSQL("DELETE FROM [BrokerInOutForStk] WHERE BrokerID = " + (int)clearSingleBrokerDetail.wBrokerID);
                database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=3074 AND InternalID = " + (int)clearSingleBrokerDetail.wBrokerID);
            }
            
            if(clearSingleBrokerDetail.wClearType == 1){
                // Type 1 is keyed by stock, matching SaveBrokerInOutForBroker, which stores the
                // stock ID as the status InternalID.
                database.execSQL("DELETE FROM [BrokerInOutForBroker] WHERE StockID = " + (int)clearSingleBrokerDetail.wStockID);
                database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=3075 AND InternalID = " + (int)clearSingleBrokerDetail.wStockID);
            }
                
            if(clearSingleBrokerDetail.wClearType == 2){
                database.execSQL("DELETE FROM [BrokerInOutForDetail] WHERE StockID = " + (int)clearSingleBrokerDetail.wStockID + " AND BrokerID = " + (int)clearSingleBrokerDetail.wBrokerID);
                // For the detail table, StkDataInfo holds the stock in InternalID and the broker
                // in CategoryId.
                database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=3076 AND InternalID = " + (int)clearSingleBrokerDetail.wStockID + " AND CategoryId = " + (int)clearSingleBrokerDetail.wBrokerID);
            }
            
            if(clearSingleBrokerDetail.wClearType == 3){
                database.execSQL("DELETE FROM [BrokerInOutForPower] WHERE StockID = " + (int)clearSingleBrokerDetail.wStockID);
                database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=3077 AND InternalID = " + (int)clearSingleBrokerDetail.wStockID);
            }
            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();
            KernelLog.d("StkBaseKernel", "clearBrokerInOutAllData");
        }
    }

    public boolean SaveBrokerInOutForStk(FS_REPLY_BROKER_INOUT_FOR_STK reply) throws Exception {
        int rows = 0;

        FS_REQUEST_INF request = new FS_REQUEST_INF();

        request.wMarketID = 0;
        request.wCategoryID = 0;
        request.wInternalId = reply.wBrokerID;
        request.bySort = 0;
        request.bySortField = 0;
        request.wType = 3074;
        request.byCode = 0;
        request.wDate = 0;
        // The result is ignored, so nothing is trimmed. Existing rows are only overwritten through
        // replace.
        ReadUpdateStatus(request);

        try {
            this.open();
            database.beginTransaction();

            ContentValues cv = new ContentValues();
            for(int i = 0; i < reply.wCount; i++) {
                int sDate;
                int eDate;

                sDate = reply.wSYear*10000 + reply.wSMonth*100 + reply.wSDay;
                // With bySortRange 0 there is no end date, and EndYMD is stored as 0.
                if(reply.bySortRange != 0)
                    eDate = reply.wEYear*10000 + reply.wEMonth*100 + reply.wEDay;
                else
                    eDate = 0;
                
                cv.clear();    
                cv.put("BrokerID", reply.wBrokerID);
                cv.put("SortCol", reply.bySorCol);
                cv.put("SortRange", reply.bySortRange);
                cv.put("StartYMD", sDate);
                cv.put("EndYMD", eDate);
                // Rank is the zero-based position in the reply, which keeps the server's ordering.
                cv.put("Rank", i);
                cv.put("StockID", (int)reply.aryData[i].wStockID);
                cv.put("AskVolume", reply.aryData[i].lAskVolume);
                cv.put("BidVolume", reply.aryData[i].lBidVolume);
                cv.put("AskAmount", reply.aryData[i].lAskAmount);
                cv.put("BidAmount", reply.aryData[i].lBidAmount);
                cv.put("AskRecord", reply.aryData[i].lAskRecord);
                cv.put("BidRecord", reply.aryData[i].lBidRecord);
                try {
                    if(database.replace("BrokerInOutForStk", null, cv) <= 0) // 寫入失敗則不計數
                        continue;
                }
                catch(SQLiteConstraintException e) {
                    KernelLog.e("StkBaseKernel", "BrokerInOutForStk Exception BrokerID = " + (int)reply.wBrokerID + " wCount = " + (int)reply.wCount);
                }
                rows++;
            }

            database.setTransactionSuccessful();
            return (rows>0);
        } finally {
            database.endTransaction();
            this.close();
        }
    }

    public boolean SaveBrokerInOutForBroker(FS_REPLY_BROKER_INOUT_FOR_BROKER reply) throws Exception {
        int rows = 0;

        FS_REQUEST_INF request = new FS_REQUEST_INF();

        request.wMarketID = 0;
        request.wCategoryID = 0;
        request.wInternalId = reply.wStockID;
        request.bySort = 0;
        request.bySortField = 0;
        request.wType = 3075;
        request.byCode = 0;
        request.wDate = 0;

        // The result is ignored, as in SaveBrokerInOutForStk.
        ReadUpdateStatus(request);

        try {
            this.open();
            database.beginTransaction();

            ContentValues cv = new ContentValues();
            for(int i = 0; i < reply.wCount; i++) {
                int sDate;
                int eDate;

                sDate = reply.wSYear*10000 + reply.wSMonth*100 + reply.wSDay;
                if(reply.bySortRange != 0)
                    eDate = reply.wEYear*10000 + reply.wEMonth*100 + reply.wEDay;
                else
                    eDate = 0;
                
                cv.clear();    
                cv.put("StockID", reply.wStockID);
                cv.put("SortCol", reply.bySorCol);
                cv.put("SortRange", reply.bySortRange);
                cv.put("StartYMD", sDate);
                cv.put("EndYMD", eDate);
                // Zero-based position in the reply, as in SaveBrokerInOutForStk.
                cv.put("Rank", i);
                cv.put("BrokerID", (int)reply.aryData[i].wBrokerID);
                cv.put("AskVolume", reply.aryData[i].lAskVolume);
                cv.put("BidVolume", reply.aryData[i].lBidVolume);
                cv.put("AskAmount", reply.aryData[i].lAskAmount);
                cv.put("BidAmount", reply.aryData[i].lBidAmount);
                cv.put("AskRecord", reply.aryData[i].lAskRecord);
                cv.put("BidRecord", reply.aryData[i].lBidRecord);

                try {
                    // A -1 result skips the counter.
                    if(database.replace("BrokerInOutForBroker", null, cv) <= 0)
                        continue;
                }
                catch(SQLiteConstraintException e) { 
                    KernelLog.e("StkBaseKernel", "BrokerInOutForBroker Exception StockID = " + (int)reply.wStockID + " wCount = " + (int)reply.wCount);
                }
                rows++;
            }

            database.setTransactionSuccessful();
            return (rows>0);
        } finally {
            database.endTransaction();
            this.close();
        }
    }

/**
 * Writes fundamental-service replies into SQLite tables. Each Save method opens the database, does
 * all its writes in one transaction, then closes it in finally. Unless a method says otherwise, it
 * returns true when any row was written or hit a constraint clash, and false when there was
 * nothing to write.
 */

	/**
	 * Upserts one row per day for this broker and stock. ReadUpdateStatus runs before the try, so
	 * if it throws, nothing is opened or written.
	 */
	public boolean SaveBrokerInOutForDetail(FS_REPLY_BROKER_INOUT_FOR_DETAIL bid) throws Exception{
		FS_REQUEST_INF Inf = new FS_REQUEST_INF();
		Inf.wMarketID = 0;
		Inf.wCategoryID = bid.wBrokerID;
		Inf.wInternalId = bid.wStockID;
		Inf.bySort = 0;
		Inf.bySortField = 0;
		Inf.wType = 3076;
		Inf.byCode = 0;
		Inf.wDate = 0;
		ReadUpdateStatus(Inf);
		boolean rt = false;
		try {
			open();
			database.beginTransaction();
			ContentValues initialValues = new ContentValues();
			int Date;
			int i;
			for(i=0; i<bid.wCount; i++){
				// Packs the day as year*10000 + month*100 + day, so month 5, day 7 adds 507. Rows
				// then sort by date as plain integers.
				Date = bid.aryData[i].wYear*10000 + bid.aryData[i].wMonth*100 + bid.aryData[i].wDay;
				
				initialValues.clear();
				initialValues.put("BrokerID", bid.wBrokerID);
				initialValues.put("StockID", bid.wStockID);
				initialValues.put("Date", Date);
				initialValues.put("AskVolume", bid.aryData[i].lAskVolume);
				initialValues.put("BidVolume", bid.aryData[i].lBidVolume);
				initialValues.put("AskAmount", bid.aryData[i].lAskAmount);
				initialValues.put("BidAmount", bid.aryData[i].lBidAmount);
				initialValues.put("AskRecord", bid.aryData[i].lAskRecord);
				initialValues.put("BidRecord", bid.aryData[i].lBidRecord);
				try{
					if(database.replace("BrokerInOutForDetail", null, initialValues)>0){
						rt = true;
					}
				}catch(SQLiteConstraintException e){
					KernelLog.e("StkBaseKernel", "BrokerInOutForDetail Exception StockID = " + bid.wStockID + " Count = " + bid.wCount);
					// a constraint clash still counts as saved
					rt = true;
				}
			}
			// This is reached only when no exception other than a constraint clash escaped the
			// loop. Otherwise endTransaction rolls back every row of this reply.
			database.setTransactionSuccessful();
			return rt;
		}
		finally{
			database.endTransaction();
			close();
		}
	}
	
	public boolean SaveBrokerInOutForPower(FS_REPLY_BROKER_INOUT_FOR_POWER bip) throws Exception{
		boolean rt = false;
		try {
			open();
			database.beginTransaction();
			ContentValues initialValues = new ContentValues();
			int Date;
			for(int i=0; i<bip.wCount; i++){
				Date = bip.aryData[i].wYear*10000+bip.aryData[i].wMonth*100+bip.aryData[i].wDay;
				initialValues.clear();
				initialValues.put("StockID", bip.wStockID);
				initialValues.put("Date", Date);
				initialValues.put("OverBS", bip.aryData[i].lOverBS);
				initialValues.put("OverBSFive", bip.aryData[i].lOverBSFive);
				initialValues.put("OverBSTen", bip.aryData[i].lOverBSTen);
				initialValues.put("OverBSTwenty", bip.aryData[i].lOverBSTwenty);
				try{
					if(database.replace("BrokerInOutForPower", null, initialValues)>0){
						rt = true;
					}
				}catch(SQLiteConstraintException e){
					KernelLog.e("StkBaseKernel", "BrokerInOutForPower Exception StockID = " + bip.wStockID + " Count = " + bip.wCount);
					rt = true;
				}
			}
			
			// Trims the stock to its 60 newest dates. This runs after the inserts in the same
			// transaction, so today's rows count toward the 60 and older ones drop out.
			database.execSQL("DELETE FROM [BrokerInOutForPower] WHERE StockID = "+bip.wStockID+" AND Date NOT IN (SELECT Date FROM [BrokerInOutForPower] WHERE StockID = "+bip.wStockID+" ORDER BY Date DESC LIMIT 60)");
			
			database.setTransactionSuccessful();
			return rt;
		}
		finally{
			database.endTransaction();
			close();
		}
		
	}
	
	/**
	 * The table holds two lists. Rows with BrokerIID = 0 come from the first list (IID), and rows
	 * with StockID = 0 come from the second list (BrokerIID/BrokerID).
	 */
	public boolean SaveWarrantServiceStk(FS_REPLY_WARRANT_SERVICE_STK wss, int Date) throws Exception{
		boolean rt = false;
		try {
			open();
			database.beginTransaction();
			ContentValues initialValues = new ContentValues();
			// A non-empty first list drops that list's rows from other dates. An empty one keeps
			// the old rows but restamps them with Date, so the previous list stays current.
			if(wss.wCount1 > 0){
				database.execSQL("DELETE FROM [WarrantServiceStk] WHERE BrokerIID = 0 AND Date !="+Date);
			}else{
				database.execSQL("UPDATE [WarrantServiceStk] SET Date = "+Date+" WHERE BrokerIID = 0");
			}
			// Same rule for the second list, which is keyed by StockID = 0.
			if(wss.wCount2 > 0){
				database.execSQL("DELETE FROM [WarrantServiceStk] WHERE StockID = 0 AND Date !="+Date);
			}else{
				database.execSQL("UPDATE [WarrantServiceStk] SET Date = "+Date+" WHERE StockID = 0");
			}
			for(int i=0; i<wss.wCount1; i++){
				initialValues.clear();
				initialValues.put("StockID", wss.IID[i]);
				initialValues.put("BrokerIID", 0);
				initialValues.put("BrokerID", "");
				initialValues.put("Date", Date);
				try{
					if(database.replace("WarrantServiceStk", null, initialValues)>0){
						rt = true;
					}
				}catch(SQLiteConstraintException e){
					KernelLog.e("StkBaseKernel", "WarrantServiceStk Exception StockID = " + wss.IID[i] + " Count = " + wss.wCount1);
					rt = true;
				}
			}
			for(int i=0; i<wss.wCount2; i++){
				initialValues.clear();
				initialValues.put("StockID", 0);
				initialValues.put("BrokerIID", wss.BrokerIID[i]);
				initialValues.put("BrokerID", wss.BrokerID[i].toString());
				initialValues.put("Date", Date);
				try{
					if(database.replace("WarrantServiceStk", null, initialValues)>0){
						rt = true;
					}
				}catch(SQLiteConstraintException e){
					KernelLog.e("StkBaseKernel", "WarrantServiceStk Exception BrokerIID = " + wss.BrokerIID[i] + " Count = " + wss.wCount2);
					rt = true;
				}
			}
			database.setTransactionSuccessful();
			return rt;
		}
		finally{
			database.endTransaction();
			close();
		}
	}
	
	public boolean SaveWarrantServiceHot(FS_REPLY_WARRANT_SERVICE_HOT wsh, int Date) throws Exception{
		boolean rt = false;
		try {
			open();
			database.beginTransaction();
			// Clears only this ItemOptions/Range pair, and only its rows from other dates. Rows of
			// the same date are overwritten by replace.
			database.execSQL("DELETE FROM [WarrantServiceHot] WHERE ItemOptions = "+wsh.wItemOptions+" AND Range = "+wsh.wRange+" AND Date !="+Date);
			ContentValues initialValues = new ContentValues();
			for(int i=0; i<wsh.wCount; i++){
				initialValues.clear();
				initialValues.put("ItemOptions", wsh.wItemOptions);
				initialValues.put("Range", wsh.wRange);
				initialValues.put("StockID", wsh.IID[i]);
				initialValues.put("Date", Date);
				// Sort stores the reply order. Index 0 is the first IID received.
				initialValues.put("Sort", i);
				try{
					if(database.replace("WarrantServiceHot", null, initialValues)>0){
						rt = true;
					}
				}catch(SQLiteConstraintException e){
					KernelLog.e("StkBaseKernel", "SaveWarrantServiceHot Exception ItemOptions = " + wsh.wItemOptions + " Range = " + wsh.wRange + " Count = " + wsh.wCount);
					rt = true;
				}	
			}
			
			database.setTransactionSuccessful();
			return rt;
		}
		finally{
			database.endTransaction();
			close();
		}
	}
	
	public boolean SaveWarrantServiceInfo(FS_REPLY_WARRANT_SERVICE_INFO wsi, int Date) throws Exception{
		boolean rt = false;
		try {
			open();
			database.beginTransaction();
			// Unlike the per-key deletes elsewhere, this drops every row of any other date across
			// the whole table.
			database.execSQL("DELETE FROM [WarrantServiceInfo] WHERE Date != "+Date);
			KernelLog.w("StkBaseKernel", " \u5132\u5b58 Count = " + wsi.wCount);
			ContentValues initialValues = new ContentValues();
			for(int i=0; i<wsi.wCount; i++){
				initialValues.clear();
				
				// These checks overwrite fields of the caller's reply object in place. A yyyymmdd
				// value whose month-and-day part is zero, including 0 itself, becomes
				// Integer.MIN_VALUE.
				if(wsi.array[i].AddDate%10000 == 0) wsi.array[i].AddDate = 0x80000000;
				if(wsi.array[i].ExpDate%10000 == 0) wsi.array[i].ExpDate = 0x80000000;
				if(wsi.array[i].ComPrice == 0) wsi.array[i].ComPrice = 0x80000000;
				if(wsi.array[i].ComRate == 0) wsi.array[i].ComRate = 0x80000000;
				
				// The value 999999999 is also stored as Integer.MIN_VALUE.
				if(wsi.array[i].Call == 999999999) wsi.array[i].Call = 0x80000000;
				if(wsi.array[i].Avolt == 999999999) wsi.array[i].Avolt = 0x80000000;
				if(wsi.array[i].Aivolt == 999999999) wsi.array[i].Aivolt = 0x80000000;
				
				initialValues.put("StockID", wsi.array[i].IID);
				initialValues.put("RemainDays", wsi.array[i].RemainDays);
				initialValues.put("NewDays", wsi.array[i].NewDays);
				initialValues.put("Leverage", wsi.array[i].Leverage);
				initialValues.put("OutVol", wsi.array[i].OutVol);
				initialValues.put("ThisVol", wsi.array[i].ThisVol);
				initialValues.put("ComPrice", wsi.array[i].ComPrice);
				initialValues.put("AddDate", wsi.array[i].AddDate);
				initialValues.put("ExpDate", wsi.array[i].ExpDate);
				initialValues.put("Date", Date);
				
				initialValues.put("TargetIID", wsi.array[i].TargetIID);
				initialValues.put("ComRate", wsi.array[i].ComRate);
				initialValues.put("Call", wsi.array[i].Call);
				initialValues.put("Avolt", wsi.array[i].Avolt);
				initialValues.put("Aivolt", wsi.array[i].Aivolt);
				try{
					if(database.replace("WarrantServiceInfo", null, initialValues)>0){
						rt = true;
					}
				}catch(SQLiteConstraintException e){
					KernelLog.e("StkBaseKernel", "SaveWarrantServiceInfo Exception Count = " + wsi.wCount + " Date = " + Date);
					rt = true;
				}
			}
			database.setTransactionSuccessful();
			return rt;
		}
		finally{
			database.endTransaction();
			close();
		}
	}
	
	/**
	 * Writes one row for the warrant IID. A zero in any field checked below is stored as the
	 * type's minimum instead, and the reply object is changed in place.
	 */
	public boolean SaveWarrantBasicInfo(FS_REPLY_WARRANT_BASIC_INFO wbi, int Date) throws Exception{
		boolean rt = false;
		try {
			open();
			database.beginTransaction();
			ContentValues initialValues = new ContentValues();
			initialValues.clear();
			
			// (byte) 0x80 is Byte.MIN_VALUE and (short) 0x8000 is Short.MIN_VALUE. The int fields
			// use 0x80000000, which is Integer.MIN_VALUE.
			if(wbi.WType1 == 0) wbi.WType1 = (byte) 0x80;
			if(wbi.WType2 == 0) wbi.WType2 = (byte) 0x80;
			if(wbi.TargetIID == 0) wbi.TargetIID = (short) 0x8000;
			if(wbi.DealType == 0) wbi.DealType = (byte) 0x80;
			if(wbi.ComPrice == 0) wbi.ComPrice = 0x80000000;
			if(wbi.ComPrice2 == 0) wbi.ComPrice2 = 0x80000000;
			if(wbi.TotalOut == 0) wbi.TotalOut = 0x80000000;
			if(wbi.ComRate == 0) wbi.ComRate = 0x80000000;
			if(wbi.Overprice == 0) wbi.Overprice = 0x80000000;
			if(wbi.BoundPrice == 0) wbi.BoundPrice = 0x80000000;
			if(wbi.BoundPriceNow == 0) wbi.BoundPriceNow = 0x80000000;
			
			// A date with zero month and day, such as a bare year*10000, is treated like zero.
			if(wbi.PublishDate%10000 == 0) wbi.PublishDate = 0x80000000;
			if(wbi.ListDate%10000 == 0) wbi.ListDate = 0x80000000;
			if(wbi.ExpireDate%10000 == 0) wbi.ExpireDate = 0x80000000;
			if(wbi.LastDate%10000 == 0) wbi.LastDate = 0x80000000;
			
			initialValues.put("IID", wbi.IID);
			initialValues.put("Date", Date);
			initialValues.put("WType1", wbi.WType1);
			initialValues.put("WType2", wbi.WType2);
			initialValues.put("TargetIID", wbi.TargetIID);
			initialValues.put("DealType", wbi.DealType);
			
			initialValues.put("ComPrice", wbi.ComPrice);
			initialValues.put("ComPrice2", wbi.ComPrice2);
			initialValues.put("TotalOut", wbi.TotalOut);
			// OutPrice, OutVol, Period and RemainDays keep a zero as zero.
			initialValues.put("OutPrice", wbi.OutPrice);
			initialValues.put("ComRate", wbi.ComRate);
			initialValues.put("Overprice", wbi.Overprice);
			initialValues.put("BoundPrice", wbi.BoundPrice);
			initialValues.put("BoundPriceNow", wbi.BoundPriceNow);
			
			initialValues.put("OutVol", wbi.OutVol);
			initialValues.put("Period", wbi.Period);
			initialValues.put("RemainDays", wbi.RemainDays);
			initialValues.put("PublishDate", wbi.PublishDate);
			initialValues.put("ListDate", wbi.ListDate);
			initialValues.put("ExpireDate", wbi.ExpireDate);
			initialValues.put("LastDate", wbi.LastDate);
			
			try{
				if(database.replace("WarrantBasicInfo", null, initialValues)>0){
					rt = true;
				}
			}catch(SQLiteConstraintException e){
				KernelLog.e("StkBaseKernel", "WarrantBasicInfo Exception IID = " + wbi.IID);
				rt = true;
			}
		
			database.setTransactionSuccessful();
			return rt;
		}
		finally{
			database.endTransaction();
			close();
		}
	}

	public boolean SaveCompanyDataBasic(FS_REPLY_COMPANY_DATA_BASIC cdb) throws Exception{
		try {
			open();
			database.beginTransaction();
			// The stock's row is deleted first, so the replace below always inserts a fresh row.
			database.execSQL("DELETE FROM [CompanyDataBasic] WHERE StockID = "+cdb.StockID);
			ContentValues initialValues = new ContentValues();
			initialValues.clear();
			initialValues.put("StockID", cdb.StockID);
			initialValues.put("ChiefName", cdb.ChiefName.toString());
			// Birth dates are packed as year*100 + month, so month 3 adds 3. A year of 0x7FFFFFFF
			// (Integer.MAX_VALUE) is stored as Integer.MAX_VALUE without packing.
			if(cdb.ChiefOBYear != 0x7FFFFFFF){
				initialValues.put("ChiefOBDate", cdb.ChiefOBYear*100+cdb.ChiefOBMonth);
			}else{
				initialValues.put("ChiefOBDate", Integer.MAX_VALUE);
			}
			initialValues.put("PresidentName", cdb.PresidentName.toString());
			if(cdb.PresidentOBYear != 0x7FFFFFFF){
				initialValues.put("PresidentOBDate", cdb.PresidentOBYear*100+cdb.PresidentOBMonth);
			}else{
				initialValues.put("PresidentOBDate", Integer.MAX_VALUE);
			}
			initialValues.put("SpokesName", cdb.SpokesName.toString());
			initialValues.put("SpokesTitle", cdb.SpokesTitle.toString());
			if(cdb.SpokesOBYear != 0x7FFFFFFF){
				initialValues.put("SpokesOBDate", cdb.SpokesOBYear*100+cdb.SpokesOBMonth);
			}else{
				initialValues.put("SpokesOBDate", Integer.MAX_VALUE);
			}
			if(cdb.ListYear != 0x7FFFFFFF){
				initialValues.put("ListDate", cdb.ListYear*100+cdb.ListMonth);
			}else{
				initialValues.put("ListDate", Integer.MAX_VALUE);
			}
			
			if(cdb.MarketYear != 0x7FFFFFFF){
				// The market date alone keeps the day: year*10000 + month*100 + day.
				initialValues.put("MarketDate", cdb.MarketYear*10000+cdb.MarkeMonth*100+cdb.MarkeDay);
			}else{
				initialValues.put("MarketDate", Integer.MAX_VALUE);
			}
			initialValues.put("Phone", cdb.Phone.toString());
			initialValues.put("Fax", cdb.Fax.toString());
			initialValues.put("ServiceTel", cdb.ServiceTel.toString());
			initialValues.put("Address", cdb.Address.toString());
			initialValues.put("Gop", cdb.Gop.toString());
			initialValues.put("URL", cdb.URL.toString());
			// Zero counts and amounts are stored as Integer.MAX_VALUE, the same marker as the
			// unset dates.
			if(cdb.Employees != 0){
				initialValues.put("Employees", cdb.Employees);
			}else{
				initialValues.put("Employees", Integer.MAX_VALUE);
			}
			if(cdb.EmpAvgAge != 0){
				initialValues.put("EmpAvgAge", cdb.EmpAvgAge);
			}else{
				initialValues.put("EmpAvgAge", Integer.MAX_VALUE);
			}
			if(cdb.EmpAvgYear != 0){
				initialValues.put("EmpAvgYear", cdb.EmpAvgYear);
			}else{
				initialValues.put("EmpAvgYear", Integer.MAX_VALUE);
			}
			
			if(cdb.Memm != 0){
				initialValues.put("Memm", cdb.Memm);
			}else{
				initialValues.put("Memm", Integer.MAX_VALUE);
			}
			if(cdb.MV != 0){
				initialValues.put("MV", cdb.MV);
			}else{
				initialValues.put("MV", Integer.MAX_VALUE);
			}
			if(cdb.IssueVol != 0){
				initialValues.put("IssueVol", cdb.IssueVol);
			}else{
				initialValues.put("IssueVol", Integer.MAX_VALUE);
			}
			
			if(cdb.T0010 != 0){
				initialValues.put("T0010", cdb.T0010);
			}else{
				initialValues.put("T0010", Integer.MAX_VALUE);
			}
			
			if(cdb.T2000 != 0){
				initialValues.put("T2000", cdb.T2000);
			}else{
				initialValues.put("T2000", Integer.MAX_VALUE);
			}
			// rc starts true. A constraint clash is only logged and still returns true. Only a
			// failed replace, which returns -1, gives false.
			boolean rc = true;
			try{
				if(database.replace("CompanyDataBasic", null, initialValues) <= 0){
					rc = false;
				}
			}catch(SQLiteConstraintException e){
				KernelLog.e("StkBaseKernel", "CompanyDataBasic Exception StockID = " + cdb.StockID);
			}

			database.setTransactionSuccessful();
			return rc;
		}
		finally{
			database.endTransaction();
			close();
		}
	}
	
	public boolean SaveCompanyDataSupervisors(FS_REPLY_COMPANY_DATA_SUPERVISORS cds) throws Exception{
		boolean rt = false;
		try {
			open();
			database.beginTransaction();
			// Removes this stock and duty type's rows from other dates. Other duty types and
			// stocks are left alone.
			database.execSQL("DELETE FROM [CompanyDataSupervisors] WHERE Date != "+cds.Date+" AND StockID = "+cds.StockID+" AND DutyType = "+cds.DutyType);
			ContentValues initialValues = new ContentValues();
			for(int i=0; i<cds.DataCount; i++){
				initialValues.clear();
				initialValues.put("StockID", cds.StockID);
				initialValues.put("DutyType", cds.DutyType);
				initialValues.put("Date", cds.Date);
				// Rank keeps the reply order. The first supervisor gets 0.
				initialValues.put("Rank", i);
				initialValues.put("Repnm", cds.array[i].Repnm.toString());
				initialValues.put("Duty", cds.array[i].Duty.toString());
				initialValues.put("QtyNow", cds.array[i].QtyNow);
				initialValues.put("QtyPct", cds.array[i].QtyPct);
				try{
					if(database.replace("CompanyDataSupervisors", null, initialValues) > 0){
						rt = true;
					}
				}catch(SQLiteConstraintException e){
					KernelLog.e("StkBaseKernel", "CompanyDataSupervisors Exception StockID = " + cds.StockID + " Date = " + cds.Date);
					rt = true;
				}
			}
			database.setTransactionSuccessful();
			return rt;
		}
		finally{
			database.endTransaction();
			close();
		}
	}

/**
 * Writes fundamental-data replies into SQLite. Each public method opens the database, does its
 * writes inside one transaction and closes it again, so no connection is held between calls.
 */

	/************************************************************************
	 * 儲存一筆完整的轉讓資料 INPUT : 轉讓資料 OUTPUT : True 儲存成功　False 儲存不成功
	 ************************************************************************/
	public boolean SaveCompanyDataTransfer(FS_REPLY_COMPANY_DATA_TRANSFER array) throws Exception {
		// Returns true if at least one row got a positive row id from replace or hit a constraint
		// conflict. With DataCount 0 nothing is written and the result is false. Nothing is
		// deleted first, so existing rows for this stock that are absent from the reply are kept.
		boolean IsSaveTransferData = false;
		long	RowId = -1;
		ContentValues valueData = new ContentValues();

		try {
			open();
			database.beginTransaction();

			// DataCount drives the loop, so array.array must hold at least DataCount elements.
			for(int i=0; i<array.DataCount; i++) {
				// The same ContentValues is reused for every row. It must be cleared, or columns
				// from the previous row would carry over.
				valueData.clear();
				valueData.put("StockID", array.StockID);
				valueData.put("Date", array.array[i].Date);
				// toString on a null field throws. That skips setTransactionSuccessful and rolls
				// back every row written in this call.
				valueData.put("Name", array.array[i].Name.toString());
				valueData.put("Trsfer", array.array[i].Trsfer.toString());
				valueData.put("NbstID", array.array[i].NbstID.toString());
				valueData.put("StockV", array.array[i].StockV);
				valueData.put("CurStkV", array.array[i].CurStkV);
				valueData.put("AunDate", array.array[i].AunDate);
				valueData.put("UnStock", array.array[i].UnStock);
				try {
					// replace reports failure by returning -1, so a row that fails this way leaves
					// the flag unchanged. A row is overwritten only when the table's unique
					// constraint matches; otherwise a new row is added.
					RowId = database.replace("CompanyDataTransfer", null, valueData);
					if ( RowId>0 ) IsSaveTransferData = true;
				} catch ( SQLiteConstraintException sqle ) {
					KernelLog.e("StkBaseKernel","CompanyDataTransfer Exception StockID = "+array.StockID);
					// 約束衝突時同樣視為已儲存
					IsSaveTransferData = true;
				}
			}

			// This is reached only when no row threw. Without it, endTransaction rolls back the
			// whole batch.
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			this.close();
		}

		return IsSaveTransferData;
	}

	/************************************************************************
	 * 儲存當日的質押資料 INPUT : 返回包含的質押資料 OUTPUT : True 儲存成功　False 儲存不成功
	 ************************************************************************/
	public boolean SaveCompanyDataEPld(FS_REPLY_COMPANY_DATA_EPLD array) throws Exception {
		// Replaces this stock's EPld rows completely. The old rows are deleted and the new ones
		// written in the same transaction, so the deletion takes effect only if the commit does.
		// The return value follows the same rule as SaveCompanyDataTransfer.
		boolean IsSaveEPldData = false;
		long	RowId = -1;
		ContentValues valueData = new ContentValues();

		try {
			open();
			database.beginTransaction();
			database.execSQL("DELETE FROM [CompanyDataEPld] WHERE StockID = "+array.StockID);
			// Also clears this stock's StkDataInfo row of Type 49669, together with the data rows.
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49669 AND InternalID = "+array.StockID);

			for(int i=0; i<array.DataCount; i++) {
				valueData.clear();
				valueData.put("StockID", array.StockID);
				valueData.put("Date", array.array[i].Date);
				valueData.put("Name", array.array[i].Name.toString());
				valueData.put("DutyTse", array.array[i].DutyTse.toString());
				valueData.put("Banknm", array.array[i].Banknm.toString());
				valueData.put("Mxdqty", array.array[i].Mxdqty);
				valueData.put("MtgAdd", array.array[i].MtgAdd);
				valueData.put("MtgMin", array.array[i].MtgMin);
				valueData.put("MtgNow", array.array[i].MtgNow);
				try {
					RowId = database.replace("CompanyDataEPld", null, valueData);
					if ( RowId>0 ) IsSaveEPldData = true;
				} catch ( SQLiteConstraintException sqle ) {
					KernelLog.e("StkBaseKernel","CompanyDataEPld Exception StockID = "+array.StockID);
					// 約束衝突時同樣視為已儲存
					IsSaveEPldData = true;
				}
			}

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			this.close();
		}

		return IsSaveEPldData;
	}
	
	/************************************************************************
	 * 儲存 CompanyDataETscd 資料 INPUT : ETscd 資料 OUTPUT : True 儲存成功　False 儲存不成功
	 ************************************************************************/
	public boolean SaveCompanyDataETscd(FS_REPLY_COMPANY_DATA_ETSCD array) throws Exception {
		// Deletes this stock's CompanyDataETscd rows and its StkDataInfo row of Type 49670, then
		// writes the reply's rows. The return value follows the same rule as
		// SaveCompanyDataTransfer.
		boolean	IsSaveDayDealData = false;
		long	RowId = -1;
		ContentValues valueData = new ContentValues();

		try {
			open();
			
			database.execSQL("DELETE FROM [CompanyDataETscd] WHERE StockID = "+array.StockID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49670 AND InternalID = "+array.StockID);

			database.beginTransaction();

			for(int i=0; i<array.DataCount; i++) {
				valueData.clear();
				valueData.put("StockID", array.StockID);
				valueData.put("Date", array.array[i].Date);
				valueData.put("NO", array.array[i].NO);
				valueData.put("NODiff", array.array[i].NODiff);
				valueData.put("CLSW", array.array[i].CLSW);
				valueData.put("SNO", array.array[i].SNO);
				valueData.put("NOSNORate", array.array[i].NOSNORate);
				valueData.put("NODiffRate", array.array[i].NODiffRate);
				valueData.put("NBAL", array.array[i].NBAL);
				valueData.put("NBALDiff", array.array[i].NBALDiff);
				valueData.put("NBALNoRate", array.array[i].NBALNoRate);
				valueData.put("NBALSNoRate", array.array[i].NBALSNoRate);
				try {
					RowId = database.replace("CompanyDataETscd", null, valueData);
					if ( RowId > 0 ) IsSaveDayDealData = true;
				} catch ( SQLiteConstraintException sqle ) {
					KernelLog.e("StkBaseKernel","CompanyDataETscd Exception StockID = "+array.StockID+" Date = "+array.array[i].Date+" 設質流通比 = "+array.array[i].NBALSNoRate);
					// 約束衝突時同樣視為已儲存
					IsSaveDayDealData = true;
				}
			}

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			this.close();
		}

		return IsSaveDayDealData;
	}
	
	/************************************************************************
	 * 儲存 CompanyDataBuyInventory 資料 INPUT : BuyInventory 資料 OUTPUT : True 儲存成功　False 儲存不成功
	 ************************************************************************/
	public boolean SaveCompanyDataBuyInventory(FS_REPLY_COMPANY_DATA_BUY_INVENTORY array) throws Exception {
		// Merges the reply into CompanyDataBuyInventory without deleting first, so older rows for
		// this stock stay unless replace overwrites them. The return value follows the same rule
		// as SaveCompanyDataTransfer.
		boolean IsSaveBuyInventory = false;
		long	RowId = -1;
		ContentValues valueData = new ContentValues();
	
		try {
			open();
			database.beginTransaction();

			for(int i=0; i<array.DataCount; i++) {
				valueData.clear();
				valueData.put("StockID", array.StockID);
				valueData.put("EDate", array.array[i].EDate);
				valueData.put("PRCUL", array.array[i].PRCUL);
				valueData.put("ZSHARE", array.array[i].ZSHARE);
				valueData.put("UPRCL", array.array[i].UPRCL);
				valueData.put("UPRCU", array.array[i].UPRCU);
				valueData.put("TZDATE1", array.array[i].TZDATE1);
				valueData.put("TZDATE2", array.array[i].TZDATE2);
				valueData.put("USAGENM", array.array[i].USAGENM);
				valueData.put("SHARE9", array.array[i].SHARE9);
				valueData.put("SHR9", array.array[i].SHR9);
				valueData.put("UPRC", array.array[i].UPRC);
				valueData.put("ACPCT", array.array[i].ACPCT);
				try {
					RowId = database.replace("CompanyDataBuyInventory", null, valueData);
					if ( RowId > 0 ) IsSaveBuyInventory = true;
				} catch ( SQLiteConstraintException sqle ) {
					KernelLog.e("StkBaseKernel","CompanyDataBuyInventory Exception StockID = "+array.StockID+" Date = "+array.array[i].EDate);
					// 約束衝突時同樣視為已儲存
					IsSaveBuyInventory = true;
				}
			}

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			this.close();
		}

		return IsSaveBuyInventory;
	}

	/************************************************************************
	 * 儲存一項公司負債表資料 INPUT : 公司負債表之單位資料 OUTPUT : NONE
	 ************************************************************************/
	public void SaveCompanyBalanceSheetAtom(FS_REPLY_COMPANY_BALANCE_SHEET array) {
		// The reply carries 16 period slots, and a slot whose wDataYear is 0 or below is treated
		// as empty and skipped. Exceptions from replace propagate after the rollback instead of
		// being reported through a return value.
		open();
		database.beginTransaction();
		try {
			ContentValues valueData = new ContentValues();
			// The bound is fixed at 16, not taken from the array length. balanceSheet must hold at
			// least 16 elements, or the loop throws and the transaction ends uncommitted.
			for (int i=0; i<16; i++) {
				if (array.balanceSheet[i].wDataYear>0) {
					valueData.clear();
					valueData.put("InternalID", array.wInternalId);
					valueData.put("DataYear", array.balanceSheet[i].wDataYear);
					valueData.put("DataMonth", array.balanceSheet[i].byDataMonth);
					valueData.put("ShortBorrow", array.balanceSheet[i].dwShortBorrow);
					valueData.put("ShortBorrowPercent", array.balanceSheet[i].dwShortBorrowPercent);
					valueData.put("PayAccAndNote", array.balanceSheet[i].dwPayAccAndNote);
					valueData.put("PayANPercent", array.balanceSheet[i].dwPayANPercent);
					valueData.put("FluidDebt", array.balanceSheet[i].dwFluidDebt);
					valueData.put("FluidDebtPercent", array.balanceSheet[i].dwFluidDebtPercent);
					valueData.put("LongBorrow", array.balanceSheet[i].dwLongBorrow);
					valueData.put("LongBorrowPercent", array.balanceSheet[i].dwLongBorrowPercent);
					valueData.put("BorrowAmount", array.balanceSheet[i].dwBorrowAmount);
					valueData.put("BorrowAmountPercent", array.balanceSheet[i].dwBorrowAmountPercent);
					valueData.put("AccAndProfit", array.balanceSheet[i].lAccAndProfit);
					valueData.put("AccAndProfitPercent", array.balanceSheet[i].lAccAndProfitPercent);
					valueData.put("RightsAmount", array.balanceSheet[i].lRightsAmount);
					valueData.put("RightsAmountPercent", array.balanceSheet[i].lRightsAmountPercent);
					valueData.put("BorrowAndRights", array.balanceSheet[i].dwBorrowAndRights);
					valueData.put("BorrowAndRightsPercent", array.balanceSheet[i].dwBorrowAndRightsPercent);
					valueData.put("Sum", array.balanceSheet[i].dwSum);
					valueData.put("SumPercent", array.balanceSheet[i].dwSumPercent);
					database.replace("StkCompanyBalanceSheet", null, valueData);
				}
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			// This runs in finally after endTransaction, so it is called whether the rows
			// committed or were rolled back. It also runs before close. Each of the three
			// statement methods passes its own Type value here.
			UpdateStkBaseDataInfo(array.wInternalId, 34, array.wDate, array.dwDataCode, 0);
			close();
			KernelLog.e("StkBaseKernel", "儲存公司負債表 InternalID: "+array.wInternalId+" Date = "+array.wDate+" DataCode = "+array.dwDataCode);
		}
	}

	/************************************************************************
	 * 儲存一項公司損益表資料 INPUT : 公司損益表之單位資料 OUTPUT : NONE
	 ************************************************************************/
	public void SaveCompanyIncomeStatementAtom(FS_REPLY_COMPANY_INCOME_STATEMENT array) {
		// Uses the same 16-slot layout and wDataYear skip rule as SaveCompanyBalanceSheetAtom,
		// writing to StkCompanyIncomeStatement instead.
		open();
		database.beginTransaction();
		try {
			ContentValues valueData = new ContentValues();
			for (int i=0; i<16; i++) {
				if (array.incomeStatement[i].wDataYear>0) {
					valueData.clear();
					valueData.put("InternalID", array.wInternalId);
					valueData.put("DataYear", array.incomeStatement[i].wDataYear);
					valueData.put("DataMonth", array.incomeStatement[i].byDataMonth);
					valueData.put("IncomeValue", array.incomeStatement[i].lIncomeValue);
					valueData.put("IncomeValuePercent", array.incomeStatement[i].lIncomeValuePercent);
					valueData.put("T3200", array.incomeStatement[i].lT3200);
					valueData.put("RT3200", array.incomeStatement[i].lRT3200);
					valueData.put("EPS", array.incomeStatement[i].lEPS);
					valueData.put("T3295", array.incomeStatement[i].lT3295);
					valueData.put("RT3295", array.incomeStatement[i].lRT3295);
					valueData.put("BusinessProfit", array.incomeStatement[i].lBusinessProfit);
					valueData.put("BusinessProfitPercent", array.incomeStatement[i].lBusinessProfitPercent);
					valueData.put("InvestProfit", array.incomeStatement[i].lInvestProfit);
					valueData.put("InvestProfitPercent", array.incomeStatement[i].lInvestProfitPercent);
					valueData.put("S2", array.incomeStatement[i].lS2);
					valueData.put("RS2", array.incomeStatement[i].lRS2);
					valueData.put("ActionProfit", array.incomeStatement[i].lActionProfit);
					valueData.put("ActionProfitPercent", array.incomeStatement[i].lActionProfitPercent);
					valueData.put("T3950", array.incomeStatement[i].lT3950);
					valueData.put("RT3950", array.incomeStatement[i].lRT3950);
					valueData.put("T3300", array.incomeStatement[i].lT3300);
					valueData.put("RT3300", array.incomeStatement[i].lRT3300);
					valueData.put("T3410", array.incomeStatement[i].lT3410);
					valueData.put("RT3410", array.incomeStatement[i].lRT3410);
					valueData.put("T3510", array.incomeStatement[i].lT3510);
					valueData.put("RT3510", array.incomeStatement[i].lRT3510);
					valueData.put("T3900", array.incomeStatement[i].lT3900);
					valueData.put("RT3900", array.incomeStatement[i].lRT3900);
					valueData.put("T3910", array.incomeStatement[i].lT3910);
					valueData.put("RT3910", array.incomeStatement[i].lRT3910);
					database.replace("StkCompanyIncomeStatement", null, valueData);
				}
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			UpdateStkBaseDataInfo(array.wInternalId, 35, array.wDate, array.dwDataCode, 0);
			close();
			KernelLog.e("StkBaseKernel", "儲存公司損益表 InternalID: "+array.wInternalId+" Date = "+array.wDate+" DataCode = "+array.dwDataCode);
		}
	}
	
	/************************************************************************
	 * 儲存一項現金流量表資料 INPUT : 現金流量表之單位資料 OUTPUT : NONE
	 ************************************************************************/
	public void SaveCompanyCashFlowAtom(FS_REPLY_COMPANY_CASH_FLOW array) {
		// Uses the same 16-slot layout and wDataYear skip rule as SaveCompanyBalanceSheetAtom,
		// writing to StkCompanyCashFlow instead.
		open();
		database.beginTransaction();
		try {
			ContentValues valueData = new ContentValues();
			for (int i=0; i<16; i++) {
				if (array.cashFlow[i].wDataYear>0) {
					valueData.clear();
					valueData.put("InternalID", array.wInternalId);
					valueData.put("DataYear", array.cashFlow[i].wDataYear);
					valueData.put("DataMonth", array.cashFlow[i].byDataMonth);
					valueData.put("AfterTaxProfit", array.cashFlow[i].lAfterTaxProfit);
					valueData.put("AfterTaxProfitPercent", array.cashFlow[i].lAfterTaxProfitPercent);
					valueData.put("Depreciation", array.cashFlow[i].lDepreciation);
					valueData.put("DepreciationPercent", array.cashFlow[i].lDepreciationPercent);
					valueData.put("T7273", array.cashFlow[i].lT7273);
					valueData.put("RT7273", array.cashFlow[i].lRT7273);
					valueData.put("T7283", array.cashFlow[i].lT7283);
					valueData.put("RT7283", array.cashFlow[i].lRT7283);
					valueData.put("T7277", array.cashFlow[i].lT7277);
					valueData.put("RT7277", array.cashFlow[i].lRT7277);
					valueData.put("BusinessCashFlow", array.cashFlow[i].lBusinessCashFlow);
					valueData.put("BusinessCashFlowPercent", array.cashFlow[i].lBusinessCashFlowPercent);
					valueData.put("InvestCashFlow", array.cashFlow[i].lInvestCashFlow);
					valueData.put("InvestCashFlowPercent", array.cashFlow[i].lInvestCashFlowPercent);
					valueData.put("WealthCashFlow", array.cashFlow[i].lWealthCashFlow);
					valueData.put("WealthCashFlowPercent", array.cashFlow[i].lWealthCashFlowPercent);
					valueData.put("CurPeriodCashFlow", array.cashFlow[i].lCurPeriodCashFlow);
					valueData.put("CurPeriodCashFlowPercent", array.cashFlow[i].lCurPeriodCashFlowPercent);
					valueData.put("T7910", array.cashFlow[i].dwT7910);
					valueData.put("RT7910", array.cashFlow[i].dwRT7910);
					valueData.put("Cash", array.cashFlow[i].dwCash);
					valueData.put("CashPercent", array.cashFlow[i].dwCashPercent);
					valueData.put("S2", array.cashFlow[i].lS2);
					valueData.put("RS2", array.cashFlow[i].lRS2);
					valueData.put("T7216", array.cashFlow[i].lT7216);
					valueData.put("RT7216", array.cashFlow[i].lRT7216);
					valueData.put("T7220", array.cashFlow[i].lT7220);
					valueData.put("RT7220", array.cashFlow[i].lRT7220);
					valueData.put("T7230", array.cashFlow[i].lT7230);
					valueData.put("RT7230", array.cashFlow[i].lRT7230);
					valueData.put("T7316", array.cashFlow[i].lT7316);
					valueData.put("RT7316", array.cashFlow[i].lRT7316);
					valueData.put("T7335", array.cashFlow[i].lT7335);
					valueData.put("RT7335", array.cashFlow[i].lRT7335);
					valueData.put("T7336", array.cashFlow[i].lT7336);
					valueData.put("RT7336", array.cashFlow[i].lRT7336);
					valueData.put("T7323", array.cashFlow[i].lT7323);
					valueData.put("RT7323", array.cashFlow[i].lRT7323);
					valueData.put("T7324", array.cashFlow[i].lT7324);
					valueData.put("RT7324", array.cashFlow[i].lRT7324);
					valueData.put("T7445", array.cashFlow[i].lT7445);
					valueData.put("RT7445", array.cashFlow[i].lRT7445);
					valueData.put("T7611", array.cashFlow[i].lT7611);
					valueData.put("RT7611", array.cashFlow[i].lRT7611);
					valueData.put("T7612", array.cashFlow[i].lT7612);
					valueData.put("RT7612", array.cashFlow[i].lRT7612);
					valueData.put("S4", array.cashFlow[i].lS4);
					valueData.put("RS4", array.cashFlow[i].lRS4);
					database.replace("StkCompanyCashFlow", null, valueData);
				}
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			UpdateStkBaseDataInfo(array.wInternalId, 36, array.wDate, array.dwDataCode, 0);
			close();
			KernelLog.e("StkBaseKernel", "儲存現金流量表 InternalID: "+array.wInternalId+" Date = "+array.wDate+" DataCode = "+array.dwDataCode);
		}
	}

/**
 * Writes fundamental-data replies into local SQLite tables, one method per reply type. Each method
 * calls open() itself and calls close() in its finally block, so callers do not manage the
 * connection.
 */

	/** 公司財務比率 */
	public void SaveCompanyFinanceRateAtom(FS_REPLY_COMPANY_FINANCE_RATE data)
    {
        // open() is called outside the try, so if it throws, no transaction starts and neither the
        // info update nor close() runs.
        open();

        //在儲存新的資訊
        database.beginTransaction();
        try 
        {
        	ContentValues vals = new ContentValues();             
            // Always scans exactly 16 slots, however many are filled, so the reply array must hold
            // at least 16 entries.
            for(int iRec=0; iRec < 16; iRec++)
            {
            	// A year of zero or below marks an unused slot, so no row is written for it.
            	if(data.financeRate[iRec].wDataYear > 0)
            	{	
            		// Cleared on every pass so no column from the previous slot carries into this
            		// row.
            		vals.clear(); 
            		
            		vals.put("InternalID", data.wInternalId);//公司代碼
                    vals.put("DataYear", data.financeRate[iRec].wDataYear);//年度
                    vals.put("DataMonth", data.financeRate[iRec].byDataMonth);
                    vals.put("R105", data.financeRate[iRec].lR105);
                    vals.put("R106", data.financeRate[iRec].lR106);
                    vals.put("R108", data.financeRate[iRec].lR108);
                    vals.put("R401", data.financeRate[iRec].lR401);
                    vals.put("R112", data.financeRate[iRec].lR112);
                    vals.put("R501", data.financeRate[iRec].lR501);
                    vals.put("R502", data.financeRate[iRec].lR502);
                    vals.put("R505", data.financeRate[iRec].lR505);
                    vals.put("R607", data.financeRate[iRec].lR607);
                    vals.put("R512", data.financeRate[iRec].lR512);
            		
            		//若有值,則用更新, 若無則新增
            		database.replace("StkCompanyFinanceRate", null, vals);
            	}
            }
            // Without this call, endTransaction rolls back every row written above.
            database.setTransactionSuccessful();
        } 
        finally
        {
            database.endTransaction();
            // Runs after endTransaction, so it is outside the row transaction, and it runs on both
            // normal and exceptional exit. 37 is the type code passed for this table; the Five
            // Forces methods pass 49687 to 49691, one per table.
            UpdateStkBaseDataInfo(data.wInternalId, 37, data.wDate, data.dwDataCode, 0);
            close();

            KernelLog.e("StkBaseKernel", "儲存財務比率表 InternalID: " + data.wInternalId + " Date = " + data.wDate +" DataCode = " + data.dwDataCode);
        }
    }
    
    /** 長期轉投資 */
    public boolean SaveLongTermInvest(FS_REPLY_LONG_TERM_INVEST data) throws Exception
    {
        // Stays false when DataCount is zero or every replace returns zero or below. It becomes
        // true once any row is written or hits a constraint error.
        boolean returnFlag = false;
        try
        {
        	// Each row is removed and rewritten in full, so an investee missing from the reply
        	// does not linger. These deletes run before beginTransaction, so they are committed on
        	// their own and a rollback of the inserts does not bring the old rows back.
        	open();
        	//刪除舊資料
        	database.execSQL("DELETE FROM [LongTermInvest] WHERE StockID = "+ data.StockID);
        	// The StkDataInfo row of type 49684 for the same stock is cleared together with the
        	// data rows.
        	database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49684 AND InternalID = "+ data.StockID);	
        	
        	//交易開始
        	database.beginTransaction();
        	
        	ContentValues vals = new ContentValues();
            // DataCount bounds the loop, not the array length, so a count larger than the array
            // throws ArrayIndexOutOfBoundsException.
            for(int iRec = 0; iRec < data.DataCount; iRec++)
            {
            	// Cleared on every pass so no column from the previous record carries into this
            	// row.
            	vals.clear(); 
            	
            	vals.put("StockID", data.StockID);
                vals.put("InvestName", data.array[iRec].InvestName.toString());
                vals.put("NNO8", data.array[iRec].NNO8);
                vals.put("NNO9", data.array[iRec].NNO9);
                vals.put("NNO5", data.array[iRec].NNO5);
                vals.put("ACC", data.array[iRec].ACC.toString());
                vals.put("NO6", data.array[iRec].NO6);
                vals.put("NO7", data.array[iRec].NO7);
                
                try
                {
                	// replace returns -1 when the row cannot be written, and that skips the flag
                	// update below.
                	if(database.replace("LongTermInvest", null, vals) <= 0)
                		continue;
                }
                catch(SQLiteConstraintException ex)
                {
                	KernelLog.e("StkBaseKernel", "SaveLongTermInvest Exception StockID = " + data.StockID + " Date = " + data.Date + " 轉投資公司名稱 = " +data.array[iRec].InvestName.toString());                
                }
                // a constraint failure also counts as saved
                returnFlag = true;
            }
            
            database.setTransactionSuccessful();
        }
        finally
        {
            // Commits the inserts only if setTransactionSuccessful was reached; otherwise they are
            // rolled back.
            database.endTransaction();
            close();
        }
        return returnFlag;
    }    

    /** 對大陸投資 */
    public boolean SaveChinaInvest(FS_REPLY_CHINA_INVEST data) throws Exception
    {
        boolean returnFlag = false;
        try
        {
        	// Uses the same delete-then-insert order as SaveLongTermInvest. Its deletes also
        	// commit before the transaction begins.
        	open();
        	//刪除舊資料
        	database.execSQL("DELETE FROM [ChinaInvest] WHERE StockID = "+ data.StockID);
        	// The StkDataInfo row of type 49685 is cleared along with the ChinaInvest rows.
        	database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49685 AND InternalID = "+ data.StockID);	
        	
        	//交易開始
        	database.beginTransaction();
        	
        	ContentValues vals = new ContentValues();
            for(int iRec = 0; iRec < data.DataCount; iRec++)
            {
            	vals.clear(); 
            	
            	vals.put("StockID", data.StockID);
                vals.put("InvestName", data.array[iRec].InvestName.toString());
                vals.put("NtendInv", data.array[iRec].NtendInv);
                vals.put("InvPct", data.array[iRec].InvPct);
                vals.put("EPS", data.array[iRec].EPS);
                
                try
                {
                	// A return of -1 leaves returnFlag unchanged. A constraint exception still
                	// sets it.
                	if(database.replace("ChinaInvest", null, vals) <= 0)
                		continue;
                }
                catch(SQLiteConstraintException ex)
                {
                	KernelLog.e("StkBaseKernel", "SaveChinaInvest Exception StockID = " + data.StockID + " Date = " + data.Date + " 轉投資公司名稱 = " +data.array[iRec].InvestName.toString());                
                }
                // a constraint failure also counts as saved
                returnFlag = true;
            }
            
            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
            close();
        }
        return returnFlag;
    }    
    
    
    /** 再轉投資 */
    public boolean SaveReInvest(FS_REPLY_REINVEST data) throws Exception
    {
        boolean returnFlag = false;
        try
        {
        	// Uses the same delete-then-insert order as SaveLongTermInvest. Its deletes also
        	// commit before the transaction begins.
        	open();
        	//刪除舊資料
        	database.execSQL("DELETE FROM [ReInvest] WHERE StockID = "+ data.StockID);
        	// The StkDataInfo row of type 49686 is cleared along with the ReInvest rows.
        	database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49686 AND InternalID = "+ data.StockID);	
        	
        	//交易開始
        	database.beginTransaction();
        	
        	ContentValues vals = new ContentValues();
            for(int iRec = 0; iRec < data.DataCount; iRec++)
            {
            	vals.clear(); 
            	
            	vals.put("StockID", data.StockID);
                vals.put("InvestName", data.array[iRec].InvestName.toString());
                vals.put("NetAsst", data.array[iRec].NetAsst);
                vals.put("Incoma", data.array[iRec].Incoma);
                vals.put("Share", data.array[iRec].Share);
                vals.put("InvPct", data.array[iRec].InvPct);
                
                try
                {
                	// A return of -1 leaves returnFlag unchanged. A constraint exception still
                	// sets it.
                	if(database.replace("ReInvest", null, vals) <= 0)
                		continue;
                }
                catch(SQLiteConstraintException ex)
                {
                	KernelLog.e("StkBaseKernel", "SaveReInvest Exception StockID = " + data.StockID + " Date = " + data.Date + " 轉投資公司名稱 = " +data.array[iRec].InvestName.toString());                
                }
                // a constraint failure also counts as saved
                returnFlag = true;
            }
            
            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
            close();
        }
        return returnFlag;
    }    

    /** 基本五力分析-獲利力 */
    public void SaveFiveForcesAnalysisI(FS_REPLY_FIVE_FORCES_ANALYSIS_I data)
    {
        // Like SaveCompanyFinanceRateAtom, the open() call is outside the try.
        open();

        //在儲存新的資訊
        database.beginTransaction();
        try 
        {
        	ContentValues vals = new ContentValues();             
            // Uses the same fixed 16-slot scan as SaveCompanyFinanceRateAtom. Slots with DataYear
            // of zero or below are skipped.
            for(int iRec=0; iRec < 16; iRec++)
            {
            	if(data.array[iRec].DataYear > 0)
            	{	
            		vals.clear(); 
            		
            		vals.put("StockID", data.StockID);//公司代碼
            		// Unit is stored on every row and also passed to the info update, so the rows
            		// and the info record carry the same unit.
            		vals.put("Unit", data.Unit);
                    vals.put("DataYear", data.array[iRec].DataYear);//年度
                    vals.put("DataMonth", data.array[iRec].DataMonth);
                    vals.put("TR105", data.array[iRec].TR105);
                    vals.put("TR106", data.array[iRec].TR106);
                    vals.put("TR107", data.array[iRec].TR107);
                    vals.put("TR108", data.array[iRec].TR108);
                    vals.put("TR302", data.array[iRec].TR302);
                    vals.put("TR304", data.array[iRec].TR304);
                    vals.put("TR305", data.array[iRec].TR305);
                    vals.put("TR306", data.array[iRec].TR306);
                    vals.put("TR301", data.array[iRec].TR301);
                    vals.put("TR101", data.array[iRec].TR101);
                    vals.put("TR103", data.array[iRec].TR103);
            		
            		//若有值,則用更新, 若無則新增
            		database.replace("FiveForcesAnalysisI", null, vals);
            	}
            }
            database.setTransactionSuccessful();
        } 
        finally
        {
            database.endTransaction();
            // DataCode/10 is integer division and drops the last decimal digit; for example,
            // DataCode 4567 passes 456. The full DataCode is passed as well.
            UpdateStkBaseDataInfo(data.StockID, 49687, data.DataCode/10, data.DataCode, data.Unit);
            close();

            KernelLog.e("StkBaseKernel", "儲存五力分析-獲利力 StockID: " + data.StockID + " DataCode = " + data.DataCode +" DataCount = " + data.DataCount + " Unit = " + data.Unit);
        }
    }
    
    /** 基本五力分析-成長力 */
    public void SaveFiveForcesAnalysisII(FS_REPLY_FIVE_FORCES_ANALYSIS_II data)
    {
        open();

        //在儲存新的資訊
        database.beginTransaction();
        try 
        {
        	ContentValues vals = new ContentValues();             
            // Uses the same fixed 16-slot scan; slots with DataYear of zero or below are skipped.
            for(int iRec=0; iRec < 16; iRec++)
            {
            	if(data.array[iRec].DataYear > 0)
            	{	
            		vals.clear(); 
            		
            		vals.put("StockID", data.StockID);//公司代碼
            		vals.put("Unit", data.Unit);
                    vals.put("DataYear", data.array[iRec].DataYear);//年度
                    vals.put("DataMonth", data.array[iRec].DataMonth);
                    vals.put("TR401", data.array[iRec].TR401);
                    vals.put("TR403", data.array[iRec].TR403);
                    vals.put("TR402", data.array[iRec].TR402);
                    vals.put("TR404", data.array[iRec].TR404);
                    vals.put("TR405", data.array[iRec].TR405);
                    vals.put("TR409", data.array[iRec].TR409);
                    vals.put("TR408", data.array[iRec].TR408);
                    vals.put("ExpenseRate", data.array[iRec].ExpenseRate);
                    vals.put("AssetRate", data.array[iRec].AssetRate);
            		
            		//若有值,則用更新, 若無則新增
            		database.replace("FiveForcesAnalysisII", null, vals);
            	}
            }
            database.setTransactionSuccessful();
        } 
        finally
        {
            database.endTransaction();
            // Follows the same order as SaveFiveForcesAnalysisI with type 49688. It runs after
            // endTransaction, on both normal and exceptional exit.
            UpdateStkBaseDataInfo(data.StockID, 49688, data.DataCode/10, data.DataCode, data.Unit);
            close();

            KernelLog.e("StkBaseKernel", "儲存五力分析-成長力 StockID: " + data.StockID + " DataCode = " + data.DataCode +" DataCount = " + data.DataCount + " Unit = " + data.Unit);
        }
    }
   
    /** 基本五力分析-償債力 */
    public void SaveFiveForcesAnalysisIII(FS_REPLY_FIVE_FORCES_ANALYSIS_III data)
    {
        open();

        //在儲存新的資訊
        database.beginTransaction();
        try 
        {
        	ContentValues vals = new ContentValues();             
            // Uses the same fixed 16-slot scan; slots with DataYear of zero or below are skipped.
            for(int iRec=0; iRec < 16; iRec++)
            {
            	if(data.array[iRec].DataYear > 0)
            	{	
            		vals.clear(); 
            		
            		vals.put("StockID", data.StockID);//公司代碼
            		vals.put("Unit", data.Unit);
                    vals.put("DataYear", data.array[iRec].DataYear);//年度
                    vals.put("DataMonth", data.array[iRec].DataMonth);
                    vals.put("TR501", data.array[iRec].TR501);
                    vals.put("TR502", data.array[iRec].TR502);
                    vals.put("TR505", data.array[iRec].TR505);
                    vals.put("TR205", data.array[iRec].TR205);
            		
            		//若有值,則用更新, 若無則新增
            		database.replace("FiveForcesAnalysisIII", null, vals);
            	}
            }
            database.setTransactionSuccessful();
        } 
        finally
        {
            database.endTransaction();
            // Follows the same order as SaveFiveForcesAnalysisI with type 49689 and the same
            // DataCode/10 argument.
            UpdateStkBaseDataInfo(data.StockID, 49689, data.DataCode/10, data.DataCode, data.Unit);
            close();

            KernelLog.e("StkBaseKernel", "儲存五力分析-償債力 StockID: " + data.StockID + " DataCode = " + data.DataCode +" DataCount = " + data.DataCount + " Unit = " + data.Unit);
        }
    }
    
    /** 基本五力分析-營運力 */
    public void SaveFiveForcesAnalysisIV(FS_REPLY_FIVE_FORCES_ANALYSIS_IV data)
    {
        open();

        //在儲存新的資訊
        database.beginTransaction();
        try 
        {
        	ContentValues vals = new ContentValues();             
            // Uses the same fixed 16-slot scan; slots with DataYear of zero or below are skipped.
            for(int iRec=0; iRec < 16; iRec++)
            {
            	if(data.array[iRec].DataYear > 0)
            	{	
            		vals.clear(); 
            		
            		vals.put("StockID", data.StockID);//公司代碼
            		vals.put("Unit", data.Unit);
                    vals.put("DataYear", data.array[iRec].DataYear);//年度
                    vals.put("DataMonth", data.array[iRec].DataMonth);
                    vals.put("TR608", data.array[iRec].TR608);
                    vals.put("TR610", data.array[iRec].TR610);
                    vals.put("TR612", data.array[iRec].TR612);
                    vals.put("TR607", data.array[iRec].TR607);
                    vals.put("TR613", data.array[iRec].TR613);
                    vals.put("TR609", data.array[iRec].TR609);
                    vals.put("TR611", data.array[iRec].TR611);
            		
            		//若有值,則用更新, 若無則新增
            		database.replace("FiveForcesAnalysisIV", null, vals);
            	}
            }
            database.setTransactionSuccessful();
        } 
        finally
        {
            database.endTransaction();
            // Follows the same order as SaveFiveForcesAnalysisI with type 49690 and the same
            // DataCode/10 argument.
            UpdateStkBaseDataInfo(data.StockID, 49690, data.DataCode/10, data.DataCode, data.Unit);
            close();

            KernelLog.e("StkBaseKernel", "儲存五力分析-營運力 StockID: " + data.StockID + " DataCode = " + data.DataCode +" DataCount = " + data.DataCount + " Unit = " + data.Unit);
        }
    }
   
    /** 基本五力分析-長債力 */
    public void SaveFiveForcesAnalysisV(FS_REPLY_FIVE_FORCES_ANALYSIS_V data)
    {
        open();

        //在儲存新的資訊
        database.beginTransaction();
        try 
        {
        	ContentValues vals = new ContentValues();             
            // Uses the same fixed 16-slot scan; slots with DataYear of zero or below are skipped.
            for(int iRec=0; iRec < 16; iRec++)
            {
            	if(data.array[iRec].DataYear > 0)
            	{	
            		vals.clear(); 
            		
            		vals.put("StockID", data.StockID);//公司代碼
            		vals.put("Unit", data.Unit);
                    vals.put("DataYear", data.array[iRec].DataYear);//年度
                    vals.put("DataMonth", data.array[iRec].DataMonth);
                    vals.put("TR504", data.array[iRec].TR504);
                    vals.put("TR507", data.array[iRec].TR507);
            		
            		//若有值,則用更新, 若無則新增
            		database.replace("FiveForcesAnalysisV", null, vals);
            	}
            }
            database.setTransactionSuccessful();
        } 
        finally
        {
            database.endTransaction();
            // Follows the same order as SaveFiveForcesAnalysisI with type 49691 and the same
            // DataCode/10 argument.
            UpdateStkBaseDataInfo(data.StockID, 49691, data.DataCode/10, data.DataCode, data.Unit);
            close();

            KernelLog.e("StkBaseKernel", "儲存五力分析-長債力 StockID: " + data.StockID + " DataCode = " + data.DataCode +" DataCount = " + data.DataCount + " Unit = " + data.Unit);
        }
    }
    
    /** 營運指標 */
    public void SaveOpeIndicators(FS_REPLY_OPE_INDICATORS data)
    {
        // Writes a single row per call with no slot loop, so a reply always produces exactly one
        // replace.
        open();

        //在儲存新的資訊
        database.beginTransaction();
        try 
        {
        	ContentValues vals = new ContentValues();
            	vals.clear(); 

        		vals.put("StockID", data.StockID);
                // Each indicator X is stored as four columns: XYM, X, LastXYM and LastX. A new
                // indicator needs all four to keep the layout.
                vals.put("TR106YM", data.TR106YM);
                vals.put("TR106",   data.TR106);
                vals.put("LastTR106YM", data.LastTR106YM);
                vals.put("LastTR106",   data.LastTR106);
                vals.put("TR108YM", data.TR108YM);
                vals.put("TR108",   data.TR108);
                vals.put("LastTR108YM", data.LastTR108YM);
                vals.put("LastTR108",   data.LastTR108);
                vals.put("TR103YM", data.TR103YM);
                vals.put("TR103",   data.TR103); 
                vals.put("LastTR103YM", data.LastTR103YM);
                vals.put("LastTR103",   data.LastTR103); 
                vals.put("R3YM",  data.R3YM); 
                vals.put("R3",   data.R3);          
                vals.put("LastR3YM",  data.LastR3YM); 
                vals.put("LastR3",   data.LastR3);   
                vals.put("EPSYM",  data.EPSYM); 
                vals.put("EPS",   data.EPS);          
                vals.put("LastEPSYM",  data.LastEPSYM); 
                vals.put("LastEPS",   data.LastEPS);  
                vals.put("TR408YM",  data.TR408YM); 
                vals.put("TR408",   data.TR408);          
                vals.put("LastTR408YM",  data.LastTR408YM); 
                vals.put("LastTR408",   data.LastTR408); 
                vals.put("TR501YM",  data.TR501YM); 
                vals.put("TR501",   data.TR501);          
                vals.put("LastTR501YM",  data.LastTR501YM); 
                vals.put("LastTR501",   data.LastTR501);               
                vals.put("TR502YM",  data.TR502YM); 
                vals.put("TR502",   data.TR502);          
                vals.put("LastTR502YM",  data.LastTR502YM); 
                vals.put("LastTR502",   data.LastTR502); 
                vals.put("TR505YM",  data.TR505YM); 
                vals.put("TR505",   data.TR505);          
                vals.put("LastTR505YM",  data.LastTR505YM); 
                vals.put("LastTR505",   data.LastTR505);
                vals.put("TR608YM",  data.TR608YM); 
                vals.put("TR608",   data.TR608);          
                vals.put("LastTR608YM",  data.LastTR608YM); 
                vals.put("LastTR608",   data.LastTR608); 
                vals.put("TR610YM",  data.TR610YM); 
                vals.put("TR610",   data.TR610);          
                vals.put("LastTR610YM",  data.LastTR610YM); 
                vals.put("LastTR610",   data.LastTR610);
                vals.put("TR607YM",  data.TR607YM); 
                vals.put("TR607",   data.TR607);          
                vals.put("LastTR607YM",  data.LastTR607YM); 
                vals.put("LastTR607",   data.LastTR607); 
        		
        		//若有值,則用更新, 若無則新增
        		database.replace("OpeIndicators", null, vals);
        	
            // Without this call, endTransaction discards the replaced row.
            database.setTransactionSuccessful();
        } 
        finally
        {
            // Unlike the other savers, no StkDataInfo update follows here; only the OpeIndicators
            // row is written.
            database.endTransaction();
          
            close();

            KernelLog.e("StkBaseKernel", "儲存營運指標 StockID: " + data.StockID);
        }
    }

// Reads company financial statements from the local database and saves company asset
// records back into it.
    private static int m_YearBufferSize = 128;

    /**
     * Nothing assigns it: the statement reads and saves below go through database, which open()
     * assigns.
     */
    private SQLiteDatabase	m_Database = null;

    /**
     * Fills pData with the asset rows stored for one stock. Rows are read only when an info record
     * of type 33 exists for it. Without that record, dwDataCode is reset to 0 and bHasLastData to
     * false, and the table is not queried even if rows are present.
     */
    public void ReadCompanyAsset(int wInternalId, FS_READ_COMPANY_ASSETS pData)
    {
        try
        {
            // 先判断本地是否有数据
            FS_StkBaseDataInfo DataInfo = new FS_StkBaseDataInfo();
            DataInfo.wInternalID = wInternalId;
            // Type 33 is the key SaveCompanyAsset writes its info record under, so the two must
            // stay equal.
            DataInfo.wDataType = 33;
            boolean bRet = ReadStkBaseDataInfo(DataInfo);

            // The data code comes from the info record, not from the asset table, so it is set
            // even when the table holds no rows.
            if (bRet)
                pData.dwDataCode = DataInfo.wDataCode;

            if (bRet)
            {
                // Columns are read by position from SELECT *, so the table's column order must
                // match the getters below. Ascending year and month put the newest period last.
                // DataYear > 0 matches the save side, which never inserts year-0 slots.
                Cursor cur = database.rawQuery(
                        "SELECT *  FROM [StkCompanyAsset] WHERE InternalID = " + wInternalId + " and [DataYear] > 0 ORDER BY [DataYear], [DataMonth] ASC", null);
                int iCount = cur.getCount();
                // If the info record exists but no rows match, bHasLastData and Assets keep
                // whatever the caller put there.
                if (iCount > 0)
                {
                    pData.bHasLastData = true;
                    cur.moveToFirst();
                    // Rows are right-aligned so the newest always lands in the last slot. For
                    // example, with 16 slots and 5 rows, the oldest goes to slot 11 and the newest
                    // to slot 15. The i < 16 bound caps writes at 16 slots.
                    for (int i=pData.Assets.length-iCount; i<pData.Assets.length&&i<16; i++)
                    {
                        if (i < 0)
                        {
                            i++;
                            continue;
                        }
                        // Overwritten on every row with the same id used in the WHERE clause, so
                        // it is set only when at least one row was read.
                        pData.dwInternalId = cur.getInt(0);
                        pData.Assets[i].wDataYear = cur.getShort(1);
                        // The month is kept in a byte field, so the stored value must fit in a
                        // byte.
                        pData.Assets[i].byDataMonth = (byte)cur.getShort(2);
                        pData.Assets[i].dwCash = cur.getInt(3);
                        pData.Assets[i].dwCashPercent = cur.getInt(4);
                        pData.Assets[i].dwShortTermInvest = cur.getInt(5);
                        pData.Assets[i].dwShortTermInvestPercent = cur.getInt(6);
                        pData.Assets[i].dwRecvAccAndNote = cur.getInt(7);
                        pData.Assets[i].dwRecvANPercent = cur.getInt(8);
                        pData.Assets[i].dwGoodKeptInStock = cur.getInt(9);
                        pData.Assets[i].dwGoodPercent = cur.getInt(10);
                        pData.Assets[i].dwFluidAsset = cur.getInt(11);
                        pData.Assets[i].dwFluidAssetPercent = cur.getInt(12);
                        pData.Assets[i].dwLongTermInvest = cur.getInt(13);
                        pData.Assets[i].dwLongTermInvestPercent = cur.getInt(14);
                        pData.Assets[i].dwFixedAsset = cur.getInt(15);
                        pData.Assets[i].dwFixedAssetPercent = cur.getInt(16);
                        pData.Assets[i].dwAssetAmount = cur.getInt(17);
                        pData.Assets[i].dwAssetAmountPercent = cur.getInt(18);
                        cur.moveToNext();
                    }
                }
                cur.close();
            }
            else
            {
                pData.dwDataCode = 0;
                pData.bHasLastData = false;
            }
        }
        finally
        {
            // Runs even if the query throws. In that case, dwDataCode may still hold the caller's
            // value.
            KernelLog.d("StkBaseKernel", "ReadCompanyAsset InternalID: " + wInternalId + " DataCode = " + pData.dwDataCode);
        }
    }

    /**
     * Same pattern as ReadCompanyAsset, using info type 34 and the StkCompanyBalanceSheet table.
     */
    public void ReadCompanyBalanceSheet(int wInternalId, FS_READ_COMPANY_BALANCE_SHEET pData)
    {
        try
        {
            // 先判断本地是否有数据
            FS_StkBaseDataInfo DataInfo = new FS_StkBaseDataInfo();
            DataInfo.wInternalID = wInternalId;
            DataInfo.wDataType = 34;
            boolean bRet = ReadStkBaseDataInfo(DataInfo);

            if (bRet)
                pData.dwDataCode = DataInfo.wDataCode;

            if (bRet)
            {
                Cursor cur = database.rawQuery(
                        "SELECT *  FROM [StkCompanyBalanceSheet] WHERE InternalID = " + wInternalId + " and [DataYear] > 0 ORDER BY [DataYear], [DataMonth] ASC", null);
                int iCount = cur.getCount();
                if (iCount > 0)
                {
                    pData.bHasLastData = true;
                    cur.moveToFirst();
                    // Right-aligned like the asset rows: 3 rows into 16 slots fill slots 13 to 15,
                    // with the newest last.
                    for (int i=pData.BalanceSheet.length-iCount; i<pData.BalanceSheet.length&&i<16; i++)
                    {
                        if (i < 0)
                        {
                            i++;
                            continue;
                        }
                        pData.dwInternalId = cur.getInt(0);
                        pData.BalanceSheet[i].wDataYear = cur.getShort(1);
                        pData.BalanceSheet[i].byDataMonth = (byte)cur.getShort(2);
                        pData.BalanceSheet[i].dwShortBorrow = cur.getInt(3);
                        pData.BalanceSheet[i].dwShortBorrowPercent = cur.getInt(4);
                        pData.BalanceSheet[i].dwPayAccAndNote = cur.getInt(5);
                        pData.BalanceSheet[i].dwPayANPercent= cur.getInt(6);
                        pData.BalanceSheet[i].dwFluidDebt = cur.getInt(7);
                        pData.BalanceSheet[i].dwFluidDebtPercent = cur.getInt(8);
                        pData.BalanceSheet[i].dwLongBorrow = cur.getInt(9);
                        pData.BalanceSheet[i].dwLongBorrowPercent = cur.getInt(10);
                        pData.BalanceSheet[i].dwBorrowAmount = cur.getInt(11);
                        pData.BalanceSheet[i].dwBorrowAmountPercent = cur.getInt(12);
                        // Columns 13 to 16 are read as long while their neighbours are int, so the
                        // getters must follow each column's declared width.
                        pData.BalanceSheet[i].lAccAndProfit = cur.getLong(13);
                        pData.BalanceSheet[i].lAccAndProfitPercent = cur.getLong(14);
                        pData.BalanceSheet[i].lRightsAmount = cur.getLong(15);
                        pData.BalanceSheet[i].lRightsAmountPercent = cur.getLong(16);
                        pData.BalanceSheet[i].dwBorrowAndRights = cur.getInt(17);
                        pData.BalanceSheet[i].dwBorrowAndRightsPercent = cur.getInt(18);
                        pData.BalanceSheet[i].dwSum = cur.getInt(19);
                        pData.BalanceSheet[i].dwSumPercent = cur.getInt(20);
                        cur.moveToNext();
                    }
                }
                cur.close();
            }
            else
            {
                pData.dwDataCode = 0;
                pData.bHasLastData = false;
            }
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "ReadCompanyBalanceSheet InternalID: " + wInternalId + " DataCode = " + pData.dwDataCode);
        }
    }

    /**
     * Same pattern as ReadCompanyAsset, using info type 35 and the StkCompanyIncomeStatement
     * table.
     */
    public void ReadCompanyIncomeStatement(int wInternalId, FS_READ_COMPANY_INCOME_STATEMENT pData)
    {
        try
        {
            // 先判断本地是否有数据
            FS_StkBaseDataInfo DataInfo = new FS_StkBaseDataInfo();
            DataInfo.wInternalID = wInternalId;
            DataInfo.wDataType = 35;
            boolean bRet = ReadStkBaseDataInfo(DataInfo);

            if (bRet)
                pData.dwDataCode = DataInfo.wDataCode;

            if (bRet)
            {
                Cursor cur = database.rawQuery(
                        "SELECT *  FROM [StkCompanyIncomeStatement] WHERE InternalID = " + wInternalId + " and [DataYear] > 0 ORDER BY [DataYear], [DataMonth] ASC", null);
                int iCount = cur.getCount();
                if (iCount > 0)
                {
                    pData.bHasLastData = true;
                    cur.moveToFirst();
                    // The newest period ends in the last slot, and writes stop at slot 16 whatever
                    // the array length.
                    for (int i=pData.IncomeStatement.length-iCount; i<pData.IncomeStatement.length&&i<16; i++)
                    {
                        if (i < 0)
                        {
                            i++;
                            continue;
                        }
                        pData.dwInternalId = cur.getInt(0);
                        pData.IncomeStatement[i].wDataYear = cur.getShort(1);
                        pData.IncomeStatement[i].byDataMonth = (byte)cur.getShort(2);
                        pData.IncomeStatement[i].lIncomeValue = cur.getLong(3);
                        pData.IncomeStatement[i].lIncomeValuePercent = cur.getLong(4);
                        pData.IncomeStatement[i].lT3200 = cur.getLong(5);
                        pData.IncomeStatement[i].lRT3200 = cur.getLong(6);
                        pData.IncomeStatement[i].lEPS = cur.getLong(7);
                        pData.IncomeStatement[i].lT3295 = cur.getLong(8);
                        pData.IncomeStatement[i].lRT3295 = cur.getLong(9);
                        pData.IncomeStatement[i].lBusinessProfit = cur.getLong(10);
                        pData.IncomeStatement[i].lBusinessProfitPercent = cur.getLong(11);
                        pData.IncomeStatement[i].lInvestProfit = cur.getLong(12);
                        pData.IncomeStatement[i].lInvestProfitPercent = cur.getLong(13);
                        pData.IncomeStatement[i].lS2 = cur.getLong(14);
                        pData.IncomeStatement[i].lRS2 = cur.getLong(15);
                        pData.IncomeStatement[i].lActionProfit = cur.getLong(16);
                        pData.IncomeStatement[i].lActionProfitPercent = cur.getLong(17);
                        pData.IncomeStatement[i].lT3950 = cur.getLong(18);
                        pData.IncomeStatement[i].lRT3950 = cur.getLong(19);
                        pData.IncomeStatement[i].lT3300 = cur.getLong(20);
                        pData.IncomeStatement[i].lRT3300 = cur.getLong(21);
                        pData.IncomeStatement[i].lT3410 = cur.getLong(22);
                        pData.IncomeStatement[i].lRT3410 = cur.getLong(23);
                        pData.IncomeStatement[i].lT3510 = cur.getLong(24);
                        pData.IncomeStatement[i].lRT3510= cur.getLong(25);
                        pData.IncomeStatement[i].lT3900 = cur.getLong(26);
                        pData.IncomeStatement[i].lRT3900 = cur.getLong(27);
                        pData.IncomeStatement[i].lT3910 = cur.getLong(28);
                        pData.IncomeStatement[i].lRT3910 = cur.getLong(29);
                        cur.moveToNext();
                    }
                }
                cur.close();
            }
            else
            {
                pData.dwDataCode = 0;
                pData.bHasLastData = false;
            }
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "ReadCompanyIncomeStatement InternalID: " + wInternalId + " DataCode = " + pData.dwDataCode);
        }
    }

    /**
     * Same pattern as ReadCompanyAsset, using info type 36 and the StkCompanyCashFlow table. Each
     * row spans columns 0 to 50.
     */
    public void ReadCompanyCashFlow(int wInternalId, FS_READ_COMPANY_CASH_FLOW pData)
    {
        try
        {
            // 先判断本地是否有数据
            FS_StkBaseDataInfo DataInfo = new FS_StkBaseDataInfo();
            DataInfo.wInternalID = wInternalId;
            DataInfo.wDataType = 36;
            boolean bRet = ReadStkBaseDataInfo(DataInfo);

            if (bRet)
                pData.dwDataCode = DataInfo.wDataCode;

            if (bRet)
            {
                Cursor cur = database.rawQuery(
                        "SELECT *  FROM [StkCompanyCashFlow] WHERE InternalID = " + wInternalId + " and [DataYear] > 0 ORDER BY [DataYear], [DataMonth] ASC", null);
                int iCount = cur.getCount();
                if (iCount > 0)
                {
                    pData.bHasLastData = true;
                    cur.moveToFirst();
                    // Rows fill the tail of CashFlow in ascending period order, up to 16 slots.
                    for (int i=pData.CashFlow.length-iCount; i<pData.CashFlow.length&&i<16; i++)
                    {
                        if (i < 0)
                        {
                            i++;
                            continue;
                        }
                        pData.dwInternalId = cur.getInt(0);
                        pData.CashFlow[i].wDataYear = cur.getShort(1);
                        pData.CashFlow[i].byDataMonth = (byte)cur.getShort(2);
                        pData.CashFlow[i].lAfterTaxProfit = cur.getLong(3);
                        pData.CashFlow[i].lAfterTaxProfitPercent = cur.getLong(4);
                        pData.CashFlow[i].lDepreciation = cur.getLong(5);
                        pData.CashFlow[i].lDepreciationPercent = cur.getLong(6);
                        pData.CashFlow[i].lT7273 = cur.getLong(7);
                        pData.CashFlow[i].lRT7273 = cur.getLong(8);
                        pData.CashFlow[i].lT7283 = cur.getLong(9);
                        pData.CashFlow[i].lRT7283 = cur.getLong(10);
                        pData.CashFlow[i].lT7277 = cur.getLong(11);
                        pData.CashFlow[i].lRT7277 = cur.getLong(12);
                        pData.CashFlow[i].lBusinessCashFlow = cur.getLong(13);
                        pData.CashFlow[i].lBusinessCashFlowPercent = cur.getLong(14);
                        pData.CashFlow[i].lInvestCashFlow = cur.getLong(15);
                        pData.CashFlow[i].lInvestCashFlowPercent = cur.getLong(16);
                        pData.CashFlow[i].lWealthCashFlow = cur.getLong(17);
                        pData.CashFlow[i].lWealthCashFlowPercent = cur.getLong(18);
                        pData.CashFlow[i].lCurPeriodCashFlow = cur.getLong(19);
                        pData.CashFlow[i].lCurPeriodCashFlowPercent = cur.getLong(20);
                        // Columns 21 to 24 are read as int between long columns, so their
                        // positions must not shift.
                        pData.CashFlow[i].dwT7910 = cur.getInt(21);
                        pData.CashFlow[i].dwRT7910 = cur.getInt(22);
                        pData.CashFlow[i].dwCash = cur.getInt(23);
                        pData.CashFlow[i].dwCashPercent = cur.getInt(24);
                        pData.CashFlow[i].lS2 = cur.getLong(25);
                        pData.CashFlow[i].lRS2 = cur.getLong(26);
                        pData.CashFlow[i].lT7216 = cur.getLong(27);
                        pData.CashFlow[i].lRT7216 = cur.getLong(28);
                        pData.CashFlow[i].lT7220 = cur.getLong(29);
                        pData.CashFlow[i].lRT7220 = cur.getLong(30);
                        pData.CashFlow[i].lT7230 = cur.getLong(31);
                        pData.CashFlow[i].lRT7230 = cur.getLong(32);
                        pData.CashFlow[i].lT7316 = cur.getLong(33);
                        pData.CashFlow[i].lRT7316= cur.getLong(34);
                        pData.CashFlow[i].lT7335 = cur.getLong(35);
                        pData.CashFlow[i].lRT7335 = cur.getLong(36);
                        pData.CashFlow[i].lT7336 = cur.getLong(37);
                        pData.CashFlow[i].lRT7336 = cur.getLong(38);
                        pData.CashFlow[i].lT7323 = cur.getLong(39);
                        pData.CashFlow[i].lRT7323 = cur.getLong(40);
                        pData.CashFlow[i].lT7324 = cur.getLong(41);
                        pData.CashFlow[i].lRT7324 = cur.getLong(42);
                        pData.CashFlow[i].lT7445 = cur.getLong(43);
                        pData.CashFlow[i].lRT7445 = cur.getLong(44);
                        pData.CashFlow[i].lT7611 = cur.getLong(45);
                        pData.CashFlow[i].lRT7611 = cur.getLong(46);
                        pData.CashFlow[i].lT7612 = cur.getLong(47);
                        pData.CashFlow[i].lRT7612 = cur.getLong(48);
                        pData.CashFlow[i].lS4 = cur.getLong(49);
                        pData.CashFlow[i].lRS4 = cur.getLong(50);
                        cur.moveToNext();
                    }
                }
                cur.close();
            }
            else
            {
                pData.dwDataCode = 0;
                pData.bHasLastData = false;
            }
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "ReadCompanyCashFlow InternalID: " + wInternalId + " DataCode = " + pData.dwDataCode);
        }
    }

    /**
     * Same pattern as ReadCompanyAsset, using info type 37 and the StkCompanyFinanceRate table.
     */
    public void ReadCompanyFinanceRate(int wInternalId, FS_READ_COMPANY_FINANCE_RATE pData)
    {
        try
        {
            // 先判断本地是否有数据
            FS_StkBaseDataInfo DataInfo = new FS_StkBaseDataInfo();
            DataInfo.wInternalID = wInternalId;
            DataInfo.wDataType = 37;
            boolean bRet = ReadStkBaseDataInfo(DataInfo);

            if (bRet)
                pData.dwDataCode = DataInfo.wDataCode;

            if (bRet)
            {
                Cursor cur = database.rawQuery(
                        "SELECT *  FROM [StkCompanyFinanceRate] WHERE InternalID = " + wInternalId + " and [DataYear] > 0 ORDER BY [DataYear], [DataMonth] ASC", null);
                int iCount = cur.getCount();
                if (iCount > 0)
                {
                    pData.bHasLastData = true;
                    cur.moveToFirst();
                    // Rows fill the tail of FinanceRate in ascending period order, up to 16 slots.
                    for (int i=pData.FinanceRate.length-iCount; i<pData.FinanceRate.length&&i<16; i++)
                    {
                        if (i < 0)
                        {
                            i++;
                            continue;
                        }
                        pData.dwInternalId = cur.getInt(0);
                        pData.FinanceRate[i].wDataYear = cur.getShort(1);
                        pData.FinanceRate[i].byDataMonth = (byte)cur.getShort(2);
                        pData.FinanceRate[i].lR105 = cur.getLong(3);
                        pData.FinanceRate[i].lR106 = cur.getInt(4);
                        pData.FinanceRate[i].lR108 = cur.getLong(5);
                        pData.FinanceRate[i].lR401 = cur.getLong(6);
                        pData.FinanceRate[i].lR112 = cur.getLong(7);
                        pData.FinanceRate[i].lR501 = cur.getLong(8);
                        pData.FinanceRate[i].lR502 = cur.getLong(9);
                        pData.FinanceRate[i].lR505 = cur.getLong(10);
                        pData.FinanceRate[i].lR607 = cur.getLong(11);
                        pData.FinanceRate[i].lR512 = cur.getLong(12);
                        cur.moveToNext();
                    }
                }
                cur.close();
            }
            else
            {
                pData.dwDataCode = 0;
                pData.bHasLastData = false;
            }
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "ReadCompanyFinanceRate InternalID: " + wInternalId + " DataCode = " + pData.dwDataCode);
        }
    }

    /**
     * Replaces the stored asset rows for pData.wInternalId when the reply differs from what is
     * recorded locally. An unchanged reply, with the same wDate and dwDataCode, writes nothing and
     * leaves the info record as it is.
     */
    public void SaveCompanyAsset(FS_REPLY_COMPANY_ASSETS pData)
    {
        boolean bInsertData = false;
        boolean bDeleteData = false;
        boolean bSucceed = false;

        // 先判断本地是否有数据
        FS_StkBaseDataInfo DataInfo = new FS_StkBaseDataInfo();
        DataInfo.wInternalID = pData.wInternalId;
        DataInfo.wDataType = 33;
        // The info record under type 33 holds the date and data code of the last successful save.
        // ReadCompanyAsset depends on the same record.
        boolean bRet = ReadStkBaseDataInfo(DataInfo);

        if (bRet)
        {
            // 如果有新数据，去掉本地旧数据再保存新数据
            if ((DataInfo.wDate != pData.wDate)||(DataInfo.wDataCode != pData.dwDataCode))
            {
                // 先清除旧数据
                database.execSQL("DELETE FROM [StkCompanyAsset] WHERE InternalID = " + pData.wInternalId);
                // Old rows are cleared only when the info record exists and either wDate or
                // dwDataCode has changed. With no record, rows are inserted without clearing.
                bInsertData = true;
                bDeleteData = true;
            }
        }
        else
            bInsertData = true;

        database.beginTransaction();
        try
        {
            // Clearing inside the transaction makes the removal and the new inserts commit or roll
            // back together.
            if (bDeleteData)
            {
                // 先清除旧数据
                database.execSQL("DELETE FROM [StkCompanyAsset] WHERE InternalID = " + pData.wInternalId);
            }
            ContentValues values = new ContentValues();

            // 开始保存新数据
            for (int i=0; i<16; i++)
            {
                // This loop reads 16 entries, so pData.assets must hold at least 16.
                if (bInsertData)
                {
                    // Slots with year 0 count as empty and are not stored. The readers also filter
                    // out DataYear 0.
                    if (pData.assets[i].wDataYear > 0)
                    {
                        // The same ContentValues is reused for every row, so it is cleared to stop
                        // keys from one row carrying into the next.
                        values.clear();
                        values.put("InternalID", pData.wInternalId);
                        values.put("DataYear", pData.assets[i].wDataYear);
                        values.put("DataMonth", pData.assets[i].byDataMonth);
                        values.put("Cash", pData.assets[i].dwCash);
                        values.put("CashPercent", pData.assets[i].dwCashPercent);
                        values.put("ShortTermInvest", pData.assets[i].dwShortTermInvest);
                        values.put("ShortTermInvestPercent", pData.assets[i].dwShortTermInvestPercent);
                        values.put("RecvAccAndNote", pData.assets[i].dwRecvAccAndNote);
                        values.put("RecvANPercent", pData.assets[i].dwRecvANPercent);
                        values.put("GoodKeptInStock", pData.assets[i].dwGoodKeptInStock);
                        values.put("GoodPercent", pData.assets[i].dwGoodPercent);
                        values.put("FluidAsset", pData.assets[i].dwFluidAsset);
                        values.put("FluidAssetPercent", pData.assets[i].dwFluidAssetPercent);
                        values.put("LongTermInvest", pData.assets[i].dwLongTermInvest);
                        values.put("LongTermInvestPercent", pData.assets[i].dwLongTermInvestPercent);
                        values.put("FixedAsset", pData.assets[i].dwFixedAsset);
                        values.put("FixedAssetPercent", pData.assets[i].dwFixedAssetPercent);
                        values.put("AssetAmount", pData.assets[i].dwAssetAmount);
                        values.put("AssetAmountPercent", pData.assets[i].dwAssetAmountPercent);
                        // SQLiteDatabase.insert returns -1 on failure and the row id otherwise.
                        // One successful row is enough to mark the save as done.
                        if (database.insert("StkCompanyAsset", null, values) >= 0)
                            bSucceed = true;
                    }
                }
            }

            // Also reached when nothing was inserted, which commits an empty or delete-only
            // transaction.
            database.setTransactionSuccessful();
        }
        finally
        {
            // The info record is updated after the transaction ends and only if some row was
            // inserted. If every slot was empty, the record keeps the old date and code, so the
            // next save sees a mismatch again.
            database.endTransaction();
            // 如果有数据保存成功，就更新本地数据信息
            if (bSucceed)
                UpdateStkBaseDataInfo(pData.wInternalId, 33, pData.wDate, pData.dwDataCode, 0);

            // Logs the reply's date and code whether or not anything was stored.
            KernelLog.d("StkBaseKernel", "SaveCompanyAsset InternalID: " + pData.wInternalId + " Date = " + pData.wDate + " DataCode = " + pData.dwDataCode);
        }
    }

/**
 * Stores fundamental-data replies in local SQLite tables. For each InternalID and data type, an
 * info record keeps the date and data code that were last saved, and each save compares the reply
 * against that record.
 */

    /** 儲存公司資產負債表 */
    public void SaveCompanyBalanceSheet(FS_REPLY_COMPANY_BALANCE_SHEET sBlock) {
        boolean bReplaceData = false, bCanInsert = true;
        ContentValues Values;

        FS_StkBaseDataInfo DataInfo = new FS_StkBaseDataInfo();
        DataInfo.wInternalID = sBlock.wInternalId;
        // Key of this table's info record; it must match the value passed to UpdateStkBaseDataInfo
        // below.
        DataInfo.wDataType = 34;
        if (ReadStkBaseDataInfo(DataInfo)) {
            // If either the date or the data code differs, the rows for this InternalID are
            // deleted and written again. For example, a stored data code of 5 and a reply with 6
            // triggers a reload. If both match, nothing is inserted, so the info record is left as
            // it is.
            if (DataInfo.wDate != sBlock.wDate || DataInfo.wDataCode != sBlock.dwDataCode) {
                bReplaceData = true;
                bCanInsert = true;
            } else {
                bCanInsert = false;
            }
        } else {
            // With no info record, rows are inserted without a delete first. Rows already in the
            // table for this InternalID stay alongside the new ones.
            bReplaceData = false;
            bCanInsert = true;
        }
        boolean bUpdateTable = false;
        // The delete and the inserts share one transaction. An exception before
        // setTransactionSuccessful rolls back the delete too, so the old rows remain.
        database.beginTransaction();
        try {
            if (bReplaceData) // 刪除原有資料
                database.execSQL("DELETE FROM [StkCompanyBalanceSheet] WHERE InternalID = " + sBlock.wInternalId);

            Values = new ContentValues();
            // The reply carries a fixed 16 slots, and the array must hold at least that many. A
            // slot whose wDataYear is 0 or less is treated as empty and skipped.
            for (int i = 0; i < 16; i++) {
                if (bCanInsert && sBlock.balanceSheet[i].wDataYear > 0) {
                    // Values is reused for every row, so it is cleared first to keep columns from
                    // one period out of the next.
                    Values.clear();
                    Values.put("InternalID", sBlock.wInternalId);
                    Values.put("DataYear", sBlock.balanceSheet[i].wDataYear);
                    Values.put("DataMonth", sBlock.balanceSheet[i].byDataMonth);
                    Values.put("ShortBorrow", sBlock.balanceSheet[i].dwShortBorrow);
                    Values.put("ShortBorrowPercent", sBlock.balanceSheet[i].dwShortBorrowPercent);
                    Values.put("PayAccAndNote", sBlock.balanceSheet[i].dwPayAccAndNote);
                    Values.put("PayANPercent", sBlock.balanceSheet[i].dwPayANPercent);
                    Values.put("FluidDebt", sBlock.balanceSheet[i].dwFluidDebt);
                    Values.put("FluidDebtPercent", sBlock.balanceSheet[i].dwFluidDebtPercent);
                    Values.put("LongBorrow", sBlock.balanceSheet[i].dwLongBorrow);
                    Values.put("LongBorrowPercent", sBlock.balanceSheet[i].dwLongBorrowPercent);
                    Values.put("BorrowAmount", sBlock.balanceSheet[i].dwBorrowAmount);
                    Values.put("BorrowAmountPercent", sBlock.balanceSheet[i].dwBorrowAmountPercent);
                    Values.put("AccAndProfit", sBlock.balanceSheet[i].lAccAndProfit);
                    Values.put("AccAndProfitPercent", sBlock.balanceSheet[i].lAccAndProfitPercent);
                    Values.put("RightsAmount", sBlock.balanceSheet[i].lRightsAmount);
                    Values.put("RightsAmountPercent", sBlock.balanceSheet[i].lRightsAmountPercent);
                    Values.put("BorrowAndRights", sBlock.balanceSheet[i].dwBorrowAndRights);
                    Values.put("BorrowAndRightsPercent", sBlock.balanceSheet[i].dwBorrowAndRightsPercent);
                    Values.put("Sum", sBlock.balanceSheet[i].dwSum);
                    Values.put("SumPercent", sBlock.balanceSheet[i].dwSumPercent);
                    // insert returns -1 on failure. The |= keeps the flag true once any single row
                    // has been written.
                    bUpdateTable |= database.insert("StkCompanyBalanceSheet", null, Values) >= 0;
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // The info record is updated only after endTransaction, so it is outside the
            // transaction. It is written only when at least one row was inserted. With no usable
            // slots, or with an unchanged date and data code, the record keeps its old values.
            if (bUpdateTable)
                UpdateStkBaseDataInfo(sBlock.wInternalId, 34, sBlock.wDate, sBlock.dwDataCode, 0);
            // This runs in finally, so it is logged even when the inserts threw.
            KernelLog.d("StkBaseKernel", "SaveCompanyBalanceSheet InternalID: " + sBlock.wInternalId + " Date = " + sBlock.wDate + " DataCode = " + sBlock.dwDataCode);
        }
    }

    /** 儲存公司損益表 */
    public void SaveCompanyIncomeStatement(FS_REPLY_COMPANY_INCOME_STATEMENT sBlock) {
        boolean bReplaceData = false, bCanInsert = true;
        ContentValues Values;

        FS_StkBaseDataInfo DataInfo = new FS_StkBaseDataInfo();
        DataInfo.wInternalID = sBlock.wInternalId;
        // Key of this table's info record; it must match the value passed to UpdateStkBaseDataInfo
        // below.
        DataInfo.wDataType = 35;
        if (ReadStkBaseDataInfo(DataInfo)) {
            if (DataInfo.wDate != sBlock.wDate || DataInfo.wDataCode != sBlock.dwDataCode) {
                bReplaceData = true;
                bCanInsert = true;
            } else {
                bCanInsert = false;
            }
        } else {
            bReplaceData = false;
            bCanInsert = true;
        }
        boolean bUpdateTable = false;
        database.beginTransaction();
        try {
            if (bReplaceData) // 刪除原有資料
                database.execSQL("DELETE FROM [StkCompanyIncomeStatement] WHERE InternalID = " + sBlock.wInternalId);

            Values = new ContentValues();
            for (int i = 0; i < 16; i++) {
                if (bCanInsert && sBlock.incomeStatement[i].wDataYear > 0) {
                    Values.clear();
                    Values.put("InternalID", sBlock.wInternalId);
                    Values.put("DataYear", sBlock.incomeStatement[i].wDataYear);
                    Values.put("DataMonth", sBlock.incomeStatement[i].byDataMonth);
                    Values.put("IncomeValue", sBlock.incomeStatement[i].lIncomeValue);
                    Values.put("IncomeValuePercent", sBlock.incomeStatement[i].lIncomeValuePercent);
                    Values.put("T3200", sBlock.incomeStatement[i].lT3200);
                    Values.put("RT3200", sBlock.incomeStatement[i].lRT3200);
                    Values.put("EPS", sBlock.incomeStatement[i].lEPS);
                    Values.put("T3295", sBlock.incomeStatement[i].lT3295);
                    Values.put("RT3295", sBlock.incomeStatement[i].lRT3295);
                    Values.put("BusinessProfit", sBlock.incomeStatement[i].lBusinessProfit);
                    Values.put("BusinessProfitPercent", sBlock.incomeStatement[i].lBusinessProfitPercent);
                    Values.put("InvestProfit", sBlock.incomeStatement[i].lInvestProfit);
                    Values.put("InvestProfitPercent", sBlock.incomeStatement[i].lInvestProfitPercent);
                    Values.put("S2", sBlock.incomeStatement[i].lS2);
                    Values.put("RS2", sBlock.incomeStatement[i].lRS2);
                    Values.put("ActionProfit", sBlock.incomeStatement[i].lActionProfit);
                    Values.put("ActionProfitPercent", sBlock.incomeStatement[i].lActionProfitPercent);
                    Values.put("T3950", sBlock.incomeStatement[i].lT3950);
                    Values.put("RT3950", sBlock.incomeStatement[i].lRT3950);
                    Values.put("T3300", sBlock.incomeStatement[i].lT3300);
                    Values.put("RT3300", sBlock.incomeStatement[i].lRT3300);
                    Values.put("T3410", sBlock.incomeStatement[i].lT3410);
                    Values.put("RT3410", sBlock.incomeStatement[i].lRT3410);
                    Values.put("T3510", sBlock.incomeStatement[i].lT3510);
                    Values.put("RT3510", sBlock.incomeStatement[i].lRT3510);
                    Values.put("T3900", sBlock.incomeStatement[i].lT3900);
                    Values.put("RT3900", sBlock.incomeStatement[i].lRT3900);
                    Values.put("T3910", sBlock.incomeStatement[i].lT3910);
                    Values.put("RT3910", sBlock.incomeStatement[i].lRT3910);
                    bUpdateTable |= database.insert("StkCompanyIncomeStatement", null, Values) >= 0;
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            if (bUpdateTable)
                UpdateStkBaseDataInfo(sBlock.wInternalId, 35, sBlock.wDate, sBlock.dwDataCode, 0);
            KernelLog.d("StkBaseKernel", "SaveCompanyIncomeStatement InternalID: " + sBlock.wInternalId + " Date = " + sBlock.wDate + " DataCode = " + sBlock.dwDataCode);
        }
    }

    /** 儲存公司現金流量 */
    public void SaveCompanyCashFlow(FS_REPLY_COMPANY_CASH_FLOW sBlock) {
        boolean bReplaceData = false, bCanInsert = true;
        ContentValues Values;

        FS_StkBaseDataInfo DataInfo = new FS_StkBaseDataInfo();
        DataInfo.wInternalID = sBlock.wInternalId;
        // Key of this table's info record; it must match the value passed to UpdateStkBaseDataInfo
        // below.
        DataInfo.wDataType = 36;
        if (ReadStkBaseDataInfo(DataInfo)) {
            if (DataInfo.wDate != sBlock.wDate || DataInfo.wDataCode != sBlock.dwDataCode) {
                bReplaceData = true;
                bCanInsert = true;
            } else {
                bCanInsert = false;
            }
        } else {
            bReplaceData = false;
            bCanInsert = true;
        }
        boolean bUpdateTable = false;
        database.beginTransaction();
        try {
            if (bReplaceData) // 刪除原有資料
                database.execSQL("DELETE FROM [StkCompanyCashFlow] WHERE InternalID = " + sBlock.wInternalId);

            Values = new ContentValues();
            for (int i = 0; i < 16; i++) {
                if (bCanInsert && sBlock.cashFlow[i].wDataYear > 0) {
                    Values.clear();
                    Values.put("InternalID", sBlock.wInternalId);
                    Values.put("DataYear", sBlock.cashFlow[i].wDataYear);
                    Values.put("DataMonth", sBlock.cashFlow[i].byDataMonth);
                    Values.put("AfterTaxProfit", sBlock.cashFlow[i].lAfterTaxProfit);
                    Values.put("AfterTaxProfitPercent", sBlock.cashFlow[i].lAfterTaxProfitPercent);
                    Values.put("Depreciation", sBlock.cashFlow[i].lDepreciation);
                    Values.put("DepreciationPercent", sBlock.cashFlow[i].lDepreciationPercent);
                    Values.put("T7273", sBlock.cashFlow[i].lT7273);
                    Values.put("RT7273", sBlock.cashFlow[i].lRT7273);
                    Values.put("T7283", sBlock.cashFlow[i].lT7283);
                    Values.put("RT7283", sBlock.cashFlow[i].lRT7283);
                    Values.put("T7277", sBlock.cashFlow[i].lT7277);
                    Values.put("RT7277", sBlock.cashFlow[i].lRT7277);
                    Values.put("BusinessCashFlow", sBlock.cashFlow[i].lBusinessCashFlow);
                    Values.put("BusinessCashFlowPercent", sBlock.cashFlow[i].lBusinessCashFlowPercent);
                    Values.put("InvestCashFlow", sBlock.cashFlow[i].lInvestCashFlow);
                    Values.put("InvestCashFlowPercent", sBlock.cashFlow[i].lInvestCashFlowPercent);
                    Values.put("WealthCashFlow", sBlock.cashFlow[i].lWealthCashFlow);
                    Values.put("WealthCashFlowPercent", sBlock.cashFlow[i].lWealthCashFlowPercent);
                    Values.put("CurPeriodCashFlow", sBlock.cashFlow[i].lCurPeriodCashFlow);
                    Values.put("CurPeriodCashFlowPercent", sBlock.cashFlow[i].lCurPeriodCashFlowPercent);
                    Values.put("T7910", sBlock.cashFlow[i].dwT7910);
                    Values.put("RT7910", sBlock.cashFlow[i].dwRT7910);
                    Values.put("Cash", sBlock.cashFlow[i].dwCash);
                    Values.put("CashPercent", sBlock.cashFlow[i].dwCashPercent);
                    Values.put("S2", sBlock.cashFlow[i].lS2);
                    Values.put("RS2", sBlock.cashFlow[i].lRS2);
                    Values.put("T7216", sBlock.cashFlow[i].lT7216);
                    Values.put("RT7216", sBlock.cashFlow[i].lRT7216);
                    Values.put("T7220", sBlock.cashFlow[i].lT7220);
                    Values.put("RT7220", sBlock.cashFlow[i].lRT7220);
                    Values.put("T7230", sBlock.cashFlow[i].lT7230);
                    Values.put("RT7230", sBlock.cashFlow[i].lRT7230);
                    Values.put("T7316", sBlock.cashFlow[i].lT7316);
                    Values.put("RT7316", sBlock.cashFlow[i].lRT7316);
                    Values.put("T7335", sBlock.cashFlow[i].lT7335);
                    Values.put("RT7335", sBlock.cashFlow[i].lRT7335);
                    Values.put("T7336", sBlock.cashFlow[i].lT7336);
                    Values.put("RT7336", sBlock.cashFlow[i].lRT7336);
                    Values.put("T7323", sBlock.cashFlow[i].lT7323);
                    Values.put("RT7323", sBlock.cashFlow[i].lRT7323);
                    Values.put("T7324", sBlock.cashFlow[i].lT7324);
                    Values.put("RT7324", sBlock.cashFlow[i].lRT7324);
                    Values.put("T7445", sBlock.cashFlow[i].lT7445);
                    Values.put("RT7445", sBlock.cashFlow[i].lRT7445);
                    Values.put("T7611", sBlock.cashFlow[i].lT7611);
                    Values.put("RT7611", sBlock.cashFlow[i].lRT7611);
                    Values.put("T7612", sBlock.cashFlow[i].lT7612);
                    Values.put("RT7612", sBlock.cashFlow[i].lRT7612);
                    Values.put("S4", sBlock.cashFlow[i].lS4);
                    Values.put("RS4", sBlock.cashFlow[i].lRS4);
                    bUpdateTable |= database.insert("StkCompanyCashFlow", null, Values) >= 0;
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            if (bUpdateTable)
                UpdateStkBaseDataInfo(sBlock.wInternalId, 36, sBlock.wDate, sBlock.dwDataCode, 0);
            KernelLog.d("StkBaseKernel", "SaveCompanyCashFlow InternalID: " + sBlock.wInternalId + " Date = " + sBlock.wDate + " DataCode = " + sBlock.dwDataCode);
        }
    }

    /** 儲存公司財務比率 */
    public void SaveCompanyFinanceRate(FS_REPLY_COMPANY_FINANCE_RATE sBlock) {
        boolean bReplaceData = false, bCanInsert = true;
        ContentValues Values;

        FS_StkBaseDataInfo DataInfo = new FS_StkBaseDataInfo();
        DataInfo.wInternalID = sBlock.wInternalId;
        // Key of this table's info record; it must match the value passed to UpdateStkBaseDataInfo
        // below.
        DataInfo.wDataType = 37;
        if (ReadStkBaseDataInfo(DataInfo)) {
            if (DataInfo.wDate != sBlock.wDate || DataInfo.wDataCode != sBlock.dwDataCode) {
                bReplaceData = true;
                bCanInsert = true;
            } else {
                bCanInsert = false;
            }
        } else {
            bReplaceData = false;
            bCanInsert = true;
        }
        boolean bUpdateTable = false;
        database.beginTransaction();
        try {
            if (bReplaceData) // 刪除原有資料
                database.execSQL("DELETE FROM [StkCompanyFinanceRate] WHERE InternalID = " + sBlock.wInternalId);

            Values = new ContentValues();
            for (int i = 0; i < 16; i++) {
                if (bCanInsert && sBlock.financeRate[i].wDataYear > 0) {
                    Values.clear();
                    Values.put("InternalID", sBlock.wInternalId);
                    Values.put("DataYear", sBlock.financeRate[i].wDataYear);
                    Values.put("DataMonth", sBlock.financeRate[i].byDataMonth);
                    Values.put("R105", sBlock.financeRate[i].lR105);
                    Values.put("R106", sBlock.financeRate[i].lR106);
                    Values.put("R108", sBlock.financeRate[i].lR108);
                    Values.put("R401", sBlock.financeRate[i].lR401);
                    Values.put("R112", sBlock.financeRate[i].lR112);
                    Values.put("R501", sBlock.financeRate[i].lR501);
                    Values.put("R502", sBlock.financeRate[i].lR502);
                    Values.put("R505", sBlock.financeRate[i].lR505);
                    Values.put("R607", sBlock.financeRate[i].lR607);
                    Values.put("R512", sBlock.financeRate[i].lR512);
                    bUpdateTable |= database.insert("StkCompanyFinanceRate", null, Values) >= 0;
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            if (bUpdateTable)
                UpdateStkBaseDataInfo(sBlock.wInternalId, 37, sBlock.wDate, sBlock.dwDataCode, 0);
            KernelLog.d("StkBaseKernel", "SaveCompanyFinanceRate InternalID: " + sBlock.wInternalId + " Date = " + sBlock.wDate + " DataCode = " + sBlock.dwDataCode);
        }
    }

    /** 儲存排行榜檢查 */
    public void CheckRankingExist(String strTableName, byte bySortCol, byte bySortOrder, byte byMarketID, int wCategoryID, int wRank) {
        Cursor cursor;
        int wInternalID;
        try {
            cursor = database.rawQuery("SELECT " + "InternalID"
                    + " FROM " + strTableName
                    + " WHERE SortCol = " + bySortCol + " AND SortOrder = " + bySortOrder
                    + " AND MarketID = " + byMarketID
                    + " AND CategoryID = " + wCategoryID
                    + " AND [Rank] = " + wRank, null);

            // Only the first matching row is read. Its InternalID decides how much of the group is
            // removed.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                wInternalID = cursor.getInt(0);
                // A row holding InternalID 65535 removes only this rank, and lower and higher
                // ranks in the group are kept.
                if (wInternalID == 65535) {
                    database.execSQL("DELETE FROM " + strTableName
                            + " WHERE SortCol = " + bySortCol + " AND SortOrder = " + bySortOrder
                            + " AND MarketID = " + byMarketID
                            + " AND CategoryID = " + wCategoryID
                            + " AND [Rank] = " + wRank);
                    KernelLog.d("StkBaseKernel", "Delete TableName = " + strTableName + " Rank = " + wRank);
                } else {
                    database.execSQL("DELETE FROM " + strTableName + " WHERE SortCol = "
                            + bySortCol + " AND SortOrder = " + bySortOrder
                            + " AND MarketID = " + byMarketID
                            + " AND CategoryID = " + wCategoryID
                            + " AND [Rank] >= " + wRank);
                    KernelLog.d("StkBaseKernel", "Delete All TableName = " + strTableName);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 檢查排行榜DataCode */
    public boolean CheckRankingDataCode(int wDataType, int wInternalID, int dwDataCode) {
        FS_StkBaseDataInfo DataInfo = new FS_StkBaseDataInfo();
        DataInfo.wInternalID = 0;
        DataInfo.wDataType = wDataType;
        return ReadStkBaseDataInfo(DataInfo) && DataInfo.wDataCode == dwDataCode;
    }

/**
 * Fills caller-supplied ranking structures from tables in the SQLite database. Every reader
 * follows the same shape: look up the data code and date for its data type, then read one rank
 * window of rows in rank order. A finally block logs the outcome even if a query throws.
 */
	
	
	/**
	 * Returns false only when the data-info record carries code -1 or when more than 300 rows
	 * match. input.nRetV receives the number of rows copied, and stays 0 when none match.
	 */
	public boolean ReadRankingMarginShort(FS_STK_RANKING_MARGIN margin) {
		boolean RetV = true;
		margin.input.nRetV = 0;
		
		try {
			FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();
			info.wInternalID = 0;
			info.wDataType = 49;
			// Code and date are cleared first so that a failed lookup leaves them at 0 rather than
			// at a previous request's values.
			margin.input.dwDataCode = 0;
			margin.input.wDate = 0; 
			
			// A failed lookup does not stop the read: the query below still runs with code and
			// date left at 0. Only a record found with code -1 skips the query.
			RetV = ReadStkBaseDataInfo(info);
			if (RetV) {
				if (info.wDataCode == -1) {
					RetV = false;
				} else {
					margin.input.dwDataCode = info.wDataCode;
					margin.input.wDate = info.wDate;
					RetV = true;
				}
			} else {
				RetV = true;
			}
			
			if (RetV) {
				// Market 7 always queries category 0. The change is written back into the caller's
				// input, so the caller sees the category actually used.
				if (margin.input.byMarketId == 7) {
					margin.input.wCategory = 0;
				}
				
				String sql = "SELECT InternalID, Rank, ";
				sql+= " CDiff, CDiffRate, SDiff, SDiffRate, Cout, Sout, Offset, CSRate, ";
				sql+= " [Limits], Cmark, Smark, Wmark, Pmark, Kmark, Vmark, Dratio ";
				sql+= " FROM [MarginTB]";
				sql+= " WHERE SortCol = " + margin.input.bySortField + " AND SortOrder = " + margin.input.bySort;
				sql+= " AND MarketID=" + margin.input.byMarketId + " AND CategoryID=" + margin.input.wCategory;
				// The window covers ranks wStartTop through wStartTop + 299. With wStartTop = 1
				// that is ranks 1 to 300.
				sql+= " AND [Rank] >= " + margin.input.wStartTop + " AND [Rank] < " + (margin.input.wStartTop + 300);
				sql+= " ORDER BY [Rank] ASC";
				
				Cursor cursor = database.rawQuery(sql, null);
				RetV = true;
				int iCount = cursor.getCount(); 
				if (iCount > 0) {
					cursor.moveToFirst();
					int i = 0;
					for (i = 0; i < iCount; i++) {
						// If more than 300 rows match, for instance through duplicate ranks,
						// copying stops after 300 rows, nRetV becomes 300 and the method returns
						// false. The loop never writes past index 299.
						if (i >= 300) {
							RetV = false;
							break;
						}
						
						margin.margin[i].wInternalId = cursor.getInt(0);
						margin.margin[i].wRank = cursor.getInt(1);
						
						margin.margin[i].lCDiff = cursor.getInt(2);
						margin.margin[i].wCDiffRate = cursor.getInt(3);
						margin.margin[i].lSDiff = cursor.getInt(4);
						margin.margin[i].wSDiffRate = cursor.getInt(5);
						margin.margin[i].dwCout = cursor.getInt(6);
						margin.margin[i].dwSout = cursor.getInt(7);
						margin.margin[i].dwOffset = cursor.getInt(8);
						margin.margin[i].wCSRate = cursor.getInt(9);
						margin.margin[i].dwLimit = cursor.getInt(10);
						// The byte casts keep only the low 8 bits, so a stored 200 arrives as -56.
						margin.margin[i].byCmark = (byte) cursor.getInt(11);
						margin.margin[i].bySmark = (byte) cursor.getInt(12);
						margin.margin[i].byWmark = (byte) cursor.getInt(13);
						margin.margin[i].byPmark = (byte) cursor.getInt(14);
						margin.margin[i].byKmark = (byte) cursor.getInt(15);
						margin.margin[i].byVmark = (byte) cursor.getInt(16);
						margin.margin[i].byDratio = (byte) cursor.getInt(17);
						
						cursor.moveToNext();
					}
					
					// i is at most 300 here, so the short cast cannot overflow.
					margin.input.nRetV = (short) i;
				}
				cursor.close();
			}
		} finally {
			// Runs even when the query throws, logging RetV as it stood at that point.
			KernelLog.d("StkBaseKernel", "ReadRankingMarginShort  RetV = " + RetV 
					+ " Count = " + margin.input.nRetV);
		}
		
		return RetV;
	}
	
	/**
	 * Same flow and limits as ReadRankingMarginShort, reading LegalPersonTB into jrdPerson.
	 */
	public boolean ReadRankingLegalPerson(FS_STK_RANKING_JRDPERSON jrdperson) {
		boolean RetV = true;
		jrdperson.input.nRetV = 0;
		
		try {
			FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();
			info.wInternalID = 0;
			info.wDataType = 50;
			jrdperson.input.dwDataCode = 0;
			jrdperson.input.wDate = 0; 
			
			RetV = ReadStkBaseDataInfo(info);
			if (RetV) {
				if (info.wDataCode == -1) {
					RetV = false;
				} else {
					jrdperson.input.dwDataCode = info.wDataCode;
					jrdperson.input.wDate = info.wDate;
					RetV = true;
				}
			} else {
				RetV = true;
			}
			
			if (RetV) {
				// Market 7 forces category 0 here too, written back into the caller's input.
				if (jrdperson.input.byMarketId == 7) {
					jrdperson.input.wCategory = 0;
				}
				
				String sql = "SELECT InternalID, Rank, ";
				sql+= " FDiff, SDiff, IDiff, TotalDiff, FrgnIndVol, FrgnRatio ";
				sql+= " FROM [LegalPersonTB]";
				sql+= " WHERE SortCol = " + jrdperson.input.bySortField + " AND SortOrder = " + jrdperson.input.bySort;
				sql+= " AND MarketID=" + jrdperson.input.byMarketId + " AND CategoryID=" + jrdperson.input.wCategory;
				sql+= " AND [Rank] >= " + jrdperson.input.wStartTop + " AND [Rank] < " + (jrdperson.input.wStartTop + 300);
				sql+= " ORDER BY [Rank] ASC";
				
				Cursor cursor = database.rawQuery(sql, null);
				RetV = true;
				int iCount = cursor.getCount(); 
				if (iCount > 0) {
					cursor.moveToFirst();
					int i = 0;
					for (i = 0; i < iCount; i++) {
						// More than 300 matching rows stop the copy at 300 and make the method
						// return false.
						if (i >= 300) {
							RetV = false;
							break;
						}
						
						jrdperson.jrdPerson[i].wInternalId = cursor.getInt(0);
						jrdperson.jrdPerson[i].wRank = cursor.getInt(1);
						
						jrdperson.jrdPerson[i].lFDiff = cursor.getInt(2);
						jrdperson.jrdPerson[i].lSDiff = cursor.getInt(3);
						jrdperson.jrdPerson[i].lIDiff = cursor.getInt(4);
						jrdperson.jrdPerson[i].lTotalDiff = cursor.getInt(5);
						jrdperson.jrdPerson[i].dwFrgnIndVol = cursor.getInt(6);
						jrdperson.jrdPerson[i].wFrgnRatio = cursor.getInt(7);
						
						cursor.moveToNext();
					}
					
					jrdperson.input.nRetV = (short) i;
				}
				cursor.close();
			}
		} finally {
			KernelLog.d("StkBaseKernel", "ReadRankingLegalPerson  RetV = " + RetV 
					+ " Count = " + jrdperson.input.nRetV);
		}
		
		return RetV;
	}
	
	/**
	 * Same flow and limits as ReadRankingMarginShort, reading MonthlyIncomeTB into mthIncome.
	 */
	public boolean ReadRankingMonthlyIncome(FS_STK_RANKING_MTH_INCOME income) {
		boolean RetV = true;
		income.input.nRetV = 0;
		
		try {
			FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();
			info.wInternalID = 0;
			info.wDataType = 51;
			income.input.dwDataCode = 0;
			income.input.wDate = 0; 
			
			RetV = ReadStkBaseDataInfo(info);
			if (RetV) {
				if (info.wDataCode == -1) {
					RetV = false;
				} else {
					income.input.dwDataCode = info.wDataCode;
					income.input.wDate = info.wDate;
					RetV = true;
				}
			} else {
				RetV = true;
			}
			
			if (RetV) {
				if (income.input.byMarketId == 7) {
					income.input.wCategory = 0;
				}
				
				String sql = "SELECT InternalID, Rank, ";
				sql+= " [Year], [Month], Income, IncomeGrowRate, LastIncomeGrowRate ";
				sql+= " FROM [MonthlyIncomeTB]";
				sql+= " WHERE SortCol = " + income.input.bySortField + " AND SortOrder = " + income.input.bySort;
				sql+= " AND MarketID=" + income.input.byMarketId + " AND CategoryID=" + income.input.wCategory;
				sql+= " AND [Rank] >= " + income.input.wStartTop + " AND [Rank] < " + (income.input.wStartTop + 300);
				sql+= " ORDER BY [Rank] ASC";
				
				Cursor cursor = database.rawQuery(sql, null);
				RetV = true;
				int iCount = cursor.getCount(); 
				if (iCount > 0) {
					cursor.moveToFirst();
					int i = 0;
					for (i = 0; i < iCount; i++) {
						if (i >= 300) {
							RetV = false;
							break;
						}
						
						income.mthIncome[i].wInternalId = cursor.getInt(0);
						income.mthIncome[i].wRank = cursor.getInt(1);
						
						income.mthIncome[i].wYear = cursor.getInt(2);
						// Month is narrowed to a byte, keeping only its low 8 bits.
						income.mthIncome[i].byMonth = (byte) cursor.getInt(3);
						income.mthIncome[i].lIncome = cursor.getInt(4);
						income.mthIncome[i].lIncomeGrowRate = cursor.getInt(5);
						income.mthIncome[i].lLastIncomeGrowRate = cursor.getInt(6);
						
						cursor.moveToNext();
					}
					
					income.input.nRetV = (short) i;
				}
				cursor.close();
			}
		} finally {
			KernelLog.d("StkBaseKernel", "ReadRankingMonthlyIncome  RetV = " + RetV 
					+ " Count = " + income.input.nRetV);
		}
		
		return RetV;
	}
	
	/**
	 * Same flow and limits as ReadRankingMarginShort, reading CountMonthlyIncomeTB into
	 * cmthIncome. A year-complete rate of 0 is stored as -2147483648 instead.
	 */
	public boolean ReadRankingCountMonthlyIncome(FS_STK_RANKING_CMTH_INCOME income) {
		boolean RetV = true;
		income.input.nRetV = 0;
		
		try {
			FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();
			info.wInternalID = 0;
			info.wDataType = 52;
			income.input.dwDataCode = 0;
			income.input.wDate = 0; 
			
			RetV = ReadStkBaseDataInfo(info);
			if (RetV) {
				if (info.wDataCode == -1) {
					RetV = false;
				} else {
					income.input.dwDataCode = info.wDataCode;
					income.input.wDate = info.wDate;
					RetV = true;
				}
			} else {
				RetV = true;
			}
			
			if (RetV) {
				if (income.input.byMarketId == 7) {
					income.input.wCategory = 0;
				}
				
				String sql = "SELECT InternalID, Rank, ";
				sql+= " [Year], [Month], YearIncome, LastIncomeGrowRate, YearCompleteRate ";
				sql+= " FROM [CountMonthlyIncomeTB]";
				sql+= " WHERE SortCol = " + income.input.bySortField + " AND SortOrder = " + income.input.bySort;
				sql+= " AND MarketID=" + income.input.byMarketId + " AND CategoryID=" + income.input.wCategory;
				sql+= " AND [Rank] >= " + income.input.wStartTop + " AND [Rank] < " + (income.input.wStartTop + 300);
				sql+= " ORDER BY [Rank] ASC";
				
				Cursor cursor = database.rawQuery(sql, null);
				RetV = true;
				int iCount = cursor.getCount(); 
				if (iCount > 0) {
					cursor.moveToFirst();
					int i = 0;
					for (i = 0; i < iCount; i++) {
						// More than 300 matching rows stop the copy at 300 and make the method
						// return false.
						if (i >= 300) {
							RetV = false;
							break;
						}
						
						income.cmthIncome[i].wInternalId = cursor.getInt(0);
						income.cmthIncome[i].wRank = cursor.getInt(1);
						
						income.cmthIncome[i].wYear = cursor.getInt(2);
						income.cmthIncome[i].byMonth = (byte) cursor.getInt(3);
						income.cmthIncome[i].lYearIncome = cursor.getInt(4);
						income.cmthIncome[i].lLastIncomeGrowRate = cursor.getInt(5);
						income.cmthIncome[i].lYearCompleteRate = cursor.getInt(6);
						
						// a zero rate is replaced by the minimum int value
						if (income.cmthIncome[i].lYearCompleteRate == 0L) {
							income.cmthIncome[i].lYearCompleteRate = -2147483648L;
						}
						
						cursor.moveToNext();
					}
					
					income.input.nRetV = (short) i;
				}
				cursor.close();
			}
		} finally {
			KernelLog.d("StkBaseKernel", "ReadRankingCountMonthlyIncome  RetV = " + RetV 
					+ " Count = " + income.input.nRetV);
		}
		
		return RetV;
	}
	
	/**
	 * Same flow and limits as ReadRankingMarginShort, reading SeasonIncomeTB into ssnIncome. The
	 * season column is converted before it is stored.
	 */
	public boolean ReadRankingSeasonIncome(FS_STK_RANKING_SSN_INCOME income) {
		boolean RetV = true;
		income.input.nRetV = 0;
		
		try {
			FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();
			info.wInternalID = 0;
			info.wDataType = 53;
			income.input.dwDataCode = 0;
			income.input.wDate = 0; 
			
			RetV = ReadStkBaseDataInfo(info);
			if (RetV) { 
				if (info.wDataCode == -1) {
					RetV = false;
				} else {
					income.input.dwDataCode = info.wDataCode;
					income.input.wDate = info.wDate;
					RetV = true;
				}
			} else {
				RetV = true;
			}
			
			if (RetV) {
				if (income.input.byMarketId == 7) {
					income.input.wCategory = 0;
				}
				
				String sql = "SELECT InternalID, Rank, ";
				sql+= " [Year], [Season], SeasonGrowRate, SeasonEPS, EPS ";
				sql+= " FROM [SeasonIncomeTB]";
				sql+= " WHERE SortCol = " + income.input.bySortField + " AND SortOrder = " + income.input.bySort;
				sql+= " AND MarketID=" + income.input.byMarketId + " AND CategoryID=" + income.input.wCategory;
				sql+= " AND [Rank] >= " + income.input.wStartTop + " AND [Rank] < " + (income.input.wStartTop + 300);
				sql+= " ORDER BY [Rank] ASC";
				
				Cursor cursor = database.rawQuery(sql, null);
				RetV = true;
				int iCount = cursor.getCount(); 
				if (iCount > 0) {
					cursor.moveToFirst();
					int i = 0;
					for (i = 0; i < iCount; i++) {
						if (i >= 300) {
							RetV = false;
							break;
						}
						
						income.ssnIncome[i].wInternalId = cursor.getInt(0);
						income.ssnIncome[i].wRank = cursor.getInt(1);
						
						income.ssnIncome[i].wYear = cursor.getInt(2);
						income.ssnIncome[i].bySeason = (byte) cursor.getInt(3);
						// The raw season read on the line above is replaced in place by the
						// DateConvert.SeasonToMonth result, narrowed to a byte. The season number
						// itself is not kept.
						income.ssnIncome[i].bySeason = (byte) DateConvert.SeasonToMonth(income.ssnIncome[i].bySeason);
						income.ssnIncome[i].dwSeasonGrowRate = cursor.getDouble(4);//讀到double
						income.ssnIncome[i].lSeasonEPS = cursor.getInt(5);
						income.ssnIncome[i].lEPS = cursor.getInt(6);
						
						cursor.moveToNext();
					}
					
					income.input.nRetV = (short) i;
				}
				cursor.close();
			}
		} finally {
			KernelLog.d("StkBaseKernel", "ReadRankingSeasonIncome  RetV = " + RetV 
					+ " Count = " + income.input.nRetV);
		}
		
		return RetV;
	}
	
	/**
	 * Same flow and limits as ReadRankingMarginShort, reading MainPowerTB into mainPow.
	 */
	public boolean ReadRankingMainPower(FS_STK_RANKING_MAIN_POW pow) {
		boolean RetV = true;
		pow.input.nRetV = 0;
		
		try {
			FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();
			info.wInternalID = 0;
			info.wDataType = 54;
			pow.input.dwDataCode = 0;
			pow.input.wDate = 0; 
			
			RetV = ReadStkBaseDataInfo(info);
			if (RetV) {
				if (info.wDataCode == -1) {
					RetV = false;
				} else {
					pow.input.dwDataCode = info.wDataCode;
					pow.input.wDate = info.wDate;
					RetV = true;
				}
			} else {
				RetV = true;
			}
			
			if (RetV) {
				if (pow.input.byMarketId == 7) {
					pow.input.wCategory = 0;
				}
				
				String sql = "SELECT InternalID, Rank, ";
				sql+= " MainBuy, MainSell, BuySellDif ";
				sql+= " FROM [MainPowerTB]";
				sql+= " WHERE SortCol = " + pow.input.bySortField + " AND SortOrder = " + pow.input.bySort;
				sql+= " AND MarketID=" + pow.input.byMarketId + " AND CategoryID=" + pow.input.wCategory;
				sql+= " AND [Rank] >= " + pow.input.wStartTop + " AND [Rank] < " + (pow.input.wStartTop + 300);
				sql+= " ORDER BY [Rank] ASC";
				
				Cursor cursor = database.rawQuery(sql, null);
				RetV = true;
				int iCount = cursor.getCount(); 
				if (iCount > 0) {
					cursor.moveToFirst();
					int i = 0;
					for (i = 0; i < iCount; i++) {
						// More than 300 matching rows stop the copy at 300 and make the method
						// return false.
						if (i >= 300) {
							RetV = false;
							break;
						}
						
						pow.mainPow[i].wInternalId = cursor.getInt(0);
						pow.mainPow[i].wRank = cursor.getInt(1);
						
						pow.mainPow[i].dwMainBuy = cursor.getInt(2);
						pow.mainPow[i].dwMainSell = cursor.getInt(3);
						pow.mainPow[i].lBuySellDif = cursor.getInt(4);
						
						cursor.moveToNext();
					}
					
					pow.input.nRetV = (short) i;
				}
				cursor.close();
			}
		} finally {
			KernelLog.d("StkBaseKernel", "ReadRankingMainPower  RetV = " + RetV 
					+ " Count = " + pow.input.nRetV);
		}
		
		return RetV;
	}
	
	/**
	 * Reads the per-market totals: at most two rows, ordered by Market. Unlike the other readers
	 * it applies no sort, market, category or rank filter. The row count goes to total.RetV, which
	 * is written only when at least one row comes back.
	 */
	public boolean ReadRankingTotal(FS_STK_RANKING_TOTAL total) {
		boolean RetV = true;
		
		try {
			FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();
			info.wInternalID = 0;
			info.wDataType = 55;
			total.dwDataCode = 0;
			total.Date = 0; 
			
			RetV = ReadStkBaseDataInfo(info);
			if (RetV) {
				if (info.wDataCode == -1) {
					RetV = false;
				} else {
					total.dwDataCode = info.wDataCode;
					total.Date = info.wDate;
					RetV = true;
				}
			} else {
				RetV = true;
			}
			
			if (RetV) {
				// Column order here must match the getInt indexes below. The value columns sit at
				// even indexes 0 to 26, each followed by its Leap byte, then the two dates and the
				// two SDiff values at 28 to 31.
				String sql = "SELECT COut, COutLeap, SOut, SOutLeap, CTotalOut, CTotalOutLeap,";
				sql+= " STotalOut, STotalOutLeap, FrgnDiff, FrgnDiffLeap, FrgnTotal, FrgnTotalLeap, FrgnInvestDiff, FrgnInvestDiffLeap,";
				sql+= " FrgnInvestTotal, FrgnInvestTotalLeap, FrgnRsdtDiff, FrgnRsdtDiffLeap, FrgnRsdtTotal, FrgnRsdtTotalLeap,";
				sql+= " LDiff, LDiffLeap, LDiffTotal, LDiffTotalLeap, SDiff, SDiffLeap, SDiffTotal, SDiffTotalLeap,";
				sql+= " CSDate, FSIDate, SDiffDA, SDiffDH ";
				sql+= " FROM [TotalTB]";
				sql+= " ORDER BY Market";
				
				Cursor cursor = database.rawQuery(sql, null);
				RetV = true;
				int iCount = cursor.getCount(); 
				if (iCount > 0) {
					cursor.moveToFirst();
					int i = 0;
					for (i = 0; i < iCount; i++) {
						// A third row stops the copy, sets the count to 2 and makes the method
						// return false. Only indexes 0 and 1 are ever written.
						if (i >= 2) {
							RetV = false;
							break;
						}

						total.rankingTotal[i].wCOut = cursor.getInt(0);
						total.rankingTotal[i].byCOutLeap = (byte) cursor.getInt(1);
						total.rankingTotal[i].wSOut = cursor.getInt(2);
						total.rankingTotal[i].bySOutLeap = (byte) cursor.getInt(3);
						total.rankingTotal[i].wCTotalOut = cursor.getInt(4);
						total.rankingTotal[i].byCTotalOutLeap = (byte) cursor.getInt(5);
						total.rankingTotal[i].wSTotalOut = cursor.getInt(6);
						total.rankingTotal[i].bySTotalOutLeap = (byte) cursor.getInt(7);
						total.rankingTotal[i].wFrgnDiff = cursor.getInt(8);
						total.rankingTotal[i].byFrgnDiffLeap = (byte) cursor.getInt(9);
						total.rankingTotal[i].wFrgnTotal = cursor.getInt(10);
						total.rankingTotal[i].byFrgnTotalLeap = (byte) cursor.getInt(11);
						total.rankingTotal[i].wFrgnInvestDiff = cursor.getInt(12);
						total.rankingTotal[i].byFrgnInvestDiffLeap = (byte) cursor.getInt(13);
						total.rankingTotal[i].wFrgnInvestTotal = cursor.getInt(14);
						total.rankingTotal[i].byFrgnInvestTotalLeap = (byte) cursor.getInt(15);
						total.rankingTotal[i].wFrgnRsdtDiff = cursor.getInt(16);
						total.rankingTotal[i].byFrgnRsdtDiffLeap = (byte) cursor.getInt(17);
						total.rankingTotal[i].wFrgnRsdtTotal = cursor.getInt(18);
						total.rankingTotal[i].byFrgnRsdtTotalLeap = (byte) cursor.getInt(19);
						total.rankingTotal[i].wLDiff = cursor.getInt(20);
						total.rankingTotal[i].byLDiffLeap = (byte) cursor.getInt(21);
						total.rankingTotal[i].wLDiffTotal = cursor.getInt(22);
						total.rankingTotal[i].byLDiffTotalLeap = (byte) cursor.getInt(23);
						total.rankingTotal[i].wSDiff = cursor.getInt(24);
						total.rankingTotal[i].bySDiffLeap = (byte) cursor.getInt(25);
						total.rankingTotal[i].wSDiffTotal = cursor.getInt(26);
						total.rankingTotal[i].bySDiffTotalLeap = (byte) cursor.getInt(27);
						// CSDate and FSIDate are single fields overwritten on each row. The values
						// kept are therefore those of the last row read, the one with the highest
						// Market.
						total.CSDate = cursor.getInt(28);
						total.FSIDate = cursor.getInt(29);
						total.rankingTotal[i].wSDiffDA = cursor.getInt(30);
						total.rankingTotal[i].wSDiffDH = cursor.getInt(31);
						
						cursor.moveToNext();
					}
					
					total.RetV = (short) i;
				}
				cursor.close();
			}
		} finally {
			KernelLog.d("StkBaseKernel", "ReadRankingTotal  RetV = " + RetV 
					+ " Count = " + total.RetV);
		}
		
		return RetV;
	}

/**
 * Reads ranking pages out of SQLite tables and writes them back. The database field must be open
 * before any method runs.
 */

	/**
	 * Reads one page of dividend ranking rows for data type 56 into data.divintrst. The rows are
	 * ordered by rank and filtered by the caller's sort field, sort order, market and category.
	 */
	public boolean ReadRankingDividendRight(FS_STK_RANKING_DIVINTRST data) {
		data.input.nRetV = 0;
		boolean returnCode = true;
		Cursor cursor = null;
		try {
			FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();
			info.wInternalID = 0;
			info.wDataType = 56;
			data.input.dwDataCode = 0;
			data.input.wDate = 0;
			if( ReadStkBaseDataInfo( info) ) {
				// The literal is int -1. A stored record with that code ends the read with false
				// before any query runs. When no record is found at all, the query still runs,
				// with dwDataCode and wDate left at 0.
				if( info.wDataCode == 0xFFFFFFFF ) {
					returnCode = false;
					return returnCode;
				} else {
					data.input.dwDataCode =  info.wDataCode;
					data.input.wDate = info.wDate;
				}
			} else {
				returnCode = true;
			}

			if( returnCode == false )
				return returnCode;
			// For market 7 the category is forced to 0, so the query below matches CategoryID 0
			// whatever the caller asked for. The caller's wCategory is overwritten.
			if( data.input.byMarketId == 7 )
				data.input.wCategory = 0;
			
			StringBuilder str = new StringBuilder();
			str.append("SELECT ").append("InternalID");
			str.append(", ").append("Rank");
			str.append(",  ").append("ExDate");
			str.append(", ").append("MTDate");
			str.append(", ").append("ExDivDate");
			str.append(", ").append("LastReq");
			str.append(", ").append("NoReqD");
			str.append(", ").append("ExDate1");
			str.append(", ").append("PCTERN");
			str.append(", ").append("PCTCPL");
			str.append(", [").append("Div");
			str.append("], ").append("BuyPrice");
			str.append(", ").append("BuyRate");
			str.append(", ").append("STKAMT");
			str.append("  FROM ").append("[DividendRightTB]");
			str.append(" WHERE ").append("SortCol").append(" = ").append(data.input.bySortField);
			str.append(" AND ").append("SortOrder").append(" = ").append(data.input.bySort);
			str.append(" AND ").append("MarketID").append("=").append(data.input.byMarketId);
			str.append(" AND ").append("CategoryID").append("=").append(data.input.wCategory);
			str.append(" AND ").append("[Rank]").append(" >= ").append(data.input.wStartTop);
			// The rank window holds 300 ranks starting at wStartTop. For example, wStartTop 300
			// reads ranks 300 to 599, which is also the most the index check below allows.
			str.append(" AND ").append("[Rank]").append(" < ").append(data.input.wStartTop + 300);
			str.append(" ORDER BY [").append("Rank").append("] ASC");

			cursor = database.rawQuery(str.toString(), null);
			int index;
			int count;
			
			count = cursor.getCount();
			if( count > 0 ) {
				cursor.moveToFirst();
				for( index = 0; index<count; index++) {
					// Reaching 300 rows returns false but keeps the rows already copied; nRetV
					// then reports 300, which fits in a short.
					if( index >= 300 ) {
						returnCode = false;
						break;
					} else {
						data.divintrst[index].wInternalId = cursor.getInt(0);
						data.divintrst[index].wRank = cursor.getInt(1);
						data.divintrst[index].dwExDate = cursor.getInt(2);
						data.divintrst[index].dwMTDate = cursor.getInt(3);
						data.divintrst[index].dwExDivDate = cursor.getInt(4);
						data.divintrst[index].dwLastReq = cursor.getInt(5);
						data.divintrst[index].dwNoReqD = cursor.getInt(6);
						data.divintrst[index].dwExDate1 = cursor.getInt(7);
						data.divintrst[index].dwPCTERN = cursor.getInt(8);
						data.divintrst[index].dwPCTCPL = cursor.getInt(9);
						data.divintrst[index].dwDiv = cursor.getInt(10);
						data.divintrst[index].dwBuyPrice = cursor.getInt(11);
						data.divintrst[index].dwBuyRate = cursor.getInt(12);
						data.divintrst[index].dwSTKAMT = cursor.getInt(13);
						cursor.moveToNext();
					}
				}
				// nRetV stays 0 when the window is empty, and the result is still true.
				data.input.nRetV = (short) index;
			}
			cursor.close();
		} finally {
			// This runs on the early return too, so the log then shows false with a count of 0.
			KernelLog.d("StkBaseKernel", "ReadRankingDividendRight  RetV = "+returnCode
					+" Count = " + data.input.nRetV);
		}
		return returnCode;
	}

	/**
	 * Reads warrant ranking rows for data type 57. Unlike the other reads, the query has no
	 * CategoryID filter, and each row's category comes from its own CategoryID column.
	 */
	public boolean ReadRankingWarrant(FS_STK_RANKING_WARRANT data) {
		data.input.nRetV = 0;
		boolean returnCode = true;
		Cursor cursor = null;
		try {
			FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();
			info.wInternalID = 0;
			info.wDataType = 57;
			data.input.dwDataCode = 0;
			data.input.wDate = 0;
			if( ReadStkBaseDataInfo( info) ) {
				if( info.wDataCode == 0xFFFFFFFF ) {
					returnCode = false;
					return returnCode;
				} else {
					data.input.dwDataCode =  info.wDataCode;
					data.input.wDate = info.wDate;
				}
			} else {
				returnCode = true;
			}

			if( returnCode == false )
				return returnCode;
			if( data.input.byMarketId == 7 )
				data.input.wCategory = 0;
			
			StringBuilder str = new StringBuilder();
			str.append("SELECT ").append("InternalID");
			str.append(", ").append("Rank");
			str.append(",  ").append("TargetStk");
			str.append(", ").append("CategoryID");
			str.append(", ").append("Rate");
			str.append(", ").append("FulfillPrice");
			str.append(", ").append("ExpDate");
			str.append(", ").append("ClosePrice");
			str.append(", ").append("Call");
			str.append(", ").append("Delta");
			str.append(", ").append("Avolt");
			str.append(", ").append("Aivolt");
			str.append(" FROM ").append("[WarrantTB]");
			str.append(" WHERE ").append("SortCol").append(" = ").append(data.input.bySortField);
			str.append(" AND ").append("SortOrder").append(" = ").append(data.input.bySort);
			str.append(" AND ").append("MarketID").append("=").append(data.input.byMarketId);
			str.append(" AND ").append("[Rank]").append(" >= ").append(data.input.wStartTop);
			str.append(" AND ").append("[Rank]").append(" < ").append(data.input.wStartTop + 300);
			str.append(" ORDER BY [").append("Rank").append("] ASC");

			cursor = database.rawQuery(str.toString(), null);
			int index;
			int count;
			
			count = cursor.getCount();
			if( count > 0 ) {
				cursor.moveToFirst();
				for( index = 0; index<count; index++) {
					if( index >= 300 ) {
						returnCode = false;
						break;
					} else {
						data.warrant[index].wInternalId = cursor.getInt(0);
						data.warrant[index].wRank = cursor.getInt(1);
						data.warrant[index].wTargetStk = cursor.getInt(2);
						// The byte casts keep only the low 8 bits of the column value.
						data.warrant[index].byCategory = (byte) cursor.getInt(3);
						data.warrant[index].wRate = cursor.getInt(4);
						data.warrant[index].dwFulfillPrice = cursor.getInt(5);
						data.warrant[index].dwExpDate = cursor.getInt(6);
						data.warrant[index].dwClosePrice = cursor.getInt(7);
						data.warrant[index].lCall = cursor.getInt(8);
						data.warrant[index].wDelta = (byte) cursor.getInt(9);
						data.warrant[index].lAvolt = cursor.getInt(10);
						data.warrant[index].lAivolt = cursor.getInt(11);
						cursor.moveToNext();
					}
				}
				data.input.nRetV = (short) index;
			}
			cursor.close();
		} finally {
			KernelLog.d("StkBaseKernel", "ReadRankingWarrent  RetV = "+returnCode
					+" Count = " + data.input.nRetV);
		}
		return returnCode;
	}

	/**
	 * Reads profit ranking rows for data type 58 into data.profit.
	 */
	public boolean ReadRankingProfit(FS_STK_RANKING_PROFIT data) {
		data.input.nRetV = 0;
		boolean returnCode = true;
		Cursor cursor = null;
		try {
			FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();
			info.wInternalID = 0;
			info.wDataType = 58;
			data.input.dwDataCode = 0;
			data.input.wDate = 0;
			if( ReadStkBaseDataInfo( info) ) {
				if( info.wDataCode == 0xFFFFFFFF ) {
					returnCode = false;
					return returnCode;
				} else {
					data.input.dwDataCode =  info.wDataCode;
					data.input.wDate = info.wDate;
				}
			} else {
				returnCode = true;
			}

			if( returnCode == false )
				return returnCode;
			if( data.input.byMarketId == 7 )
				data.input.wCategory = 0;
			
			StringBuilder str = new StringBuilder();
			str.append("SELECT ").append("InternalID");
			str.append(", ").append("Rank");
			str.append(",  ").append("[Year]");
			str.append(", [Season]");
			str.append(", ").append("Operating");
			str.append(", ").append("Tax");
			str.append(", ").append("Maori");
			str.append(",  ").append("StkHolder");
			str.append(", ").append("StkPrice");
			str.append(", ").append("Reward");
			str.append(", ").append("BenifRate");
			str.append(", ").append("RISK");
			str.append("  FROM ").append("[ProfitTB]");
			str.append(" WHERE ").append("SortCol").append(" = ").append(data.input.bySortField);
			str.append(" AND ").append("SortOrder").append(" = ").append(data.input.bySort);
			str.append(" AND ").append("MarketID").append("=").append(data.input.byMarketId);
			str.append(" AND ").append("CategoryID").append("=").append(data.input.wCategory);
			str.append(" AND ").append("[Rank]").append(" >= ").append(data.input.wStartTop);
			str.append(" AND ").append("[Rank]").append(" < ").append(data.input.wStartTop + 300);
			str.append(" ORDER BY [").append("Rank").append("] ASC");

			cursor = database.rawQuery(str.toString(), null);
			int index;
			int count;
			
			count = cursor.getCount();
			if( count > 0 ) {
				cursor.moveToFirst();
				for( index = 0; index<count; index++) {
					if( index >= 300 ) {
						returnCode = false;
						break;
					} else {
						data.profit[index].wInternalId = cursor.getInt(0);
						data.profit[index].wRank = cursor.getInt(1);
						data.profit[index].wYear = cursor.getInt(2);
						data.profit[index].bySeason = (byte) cursor.getInt(3);
						// bySeason ends up holding the result of DateConvert.SeasonToMonth, not
						// the raw Season column.
						data.profit[index].bySeason = (byte)DateConvert.SeasonToMonth( data.profit[index].bySeason );
						data.profit[index].iOperating = cursor.getInt(4);
						data.profit[index].iTax = cursor.getInt(5);
						data.profit[index].iMaori = cursor.getInt(6);
						data.profit[index].iStkHolder = cursor.getInt(7);
						data.profit[index].iStkPrice = cursor.getInt(8);
						data.profit[index].iReward = cursor.getInt(9);
						data.profit[index].iBenifRate = cursor.getInt(10);
						data.profit[index].iRISK = cursor.getInt(11);
						cursor.moveToNext();
					}
				}
				data.input.nRetV = (short) index;
			}
			cursor.close();
		} finally {
			KernelLog.d("StkBaseKernel", "ReadRankingProfit  RetV = "+returnCode
					+" Count = " + data.input.nRetV);
		}
		return returnCode;
	}

	/**
	 * Reads foreign ranking rows for data type 59 into the jrdPerson entries of an
	 * FS_STK_RANKING_JRDPERSON, the same type the legal-person save takes.
	 */
	public boolean ReadRankingForeign(FS_STK_RANKING_JRDPERSON data) {
		data.input.nRetV = 0;
		boolean returnCode = true;
		Cursor cursor = null;
		try {
			FS_StkBaseDataInfo info = new FS_StkBaseDataInfo();
			info.wInternalID = 0;
			info.wDataType = 59;
			data.input.dwDataCode = 0;
			data.input.wDate = 0;
			if( ReadStkBaseDataInfo( info) ) {
				if( info.wDataCode == 0xFFFFFFFF ) {
					returnCode = false;
					return returnCode;
				} else {
					data.input.dwDataCode =  info.wDataCode;
					data.input.wDate = info.wDate;
				}
			} else {
				returnCode = true;
			}

			if( returnCode == false )
				return returnCode;
			if( data.input.byMarketId == 7 )
				data.input.wCategory = 0;
			
			StringBuilder str = new StringBuilder();
			str.append("SELECT ").append("InternalID");
			str.append(", ").append("Rank");
			str.append(",  ").append("FrgnIndVol");
			str.append(", ").append("FrgnRatio");
			str.append(", ").append("FrgnIndVolDiff");
			str.append("  FROM ").append("[ForeignTB]");
			str.append(" WHERE ").append("SortCol").append(" = ").append(data.input.bySortField);
			str.append(" AND ").append("SortOrder").append(" = ").append(data.input.bySort);
			str.append(" AND ").append("MarketID").append("=").append(data.input.byMarketId);
			str.append(" AND ").append("CategoryID").append("=").append(data.input.wCategory);
			str.append(" AND ").append("[Rank]").append(" >= ").append(data.input.wStartTop);
			str.append(" AND ").append("[Rank]").append(" < ").append(data.input.wStartTop + 300);
			str.append(" ORDER BY [").append("Rank").append("] ASC");

			cursor = database.rawQuery(str.toString(), null);
			int index;
			int count;
			
			count = cursor.getCount();
			if( count > 0 ) {
				cursor.moveToFirst();
				for( index = 0; index<count; index++) {
					if( index >= 300 ) {
						returnCode = false;
						break;
					} else {
						data.jrdPerson[index].wInternalId = cursor.getInt(0);
						data.jrdPerson[index].wRank = cursor.getInt(1);
						data.jrdPerson[index].dwFrgnIndVol = cursor.getInt(2);
						data.jrdPerson[index].wFrgnRatio = cursor.getInt(3);
						data.jrdPerson[index].wFrgnIndVolDiff = cursor.getInt(4);
						cursor.moveToNext();
					}
				}
				data.input.nRetV = (short) index;
			}
			cursor.close();
		} finally {
			KernelLog.d("StkBaseKernel", "ReadRankingForeign  RetV = "+returnCode
					+" Count = " + data.input.nRetV);
		}
		return returnCode;
	}

	/**
	 * Stores one page of margin ranking rows for data type 49. Rows are written with consecutive
	 * ranks from wStartTop, whatever rank the entries carry. The caller's nRetV may grow by one,
	 * because a marker entry is appended.
	 */
	public boolean SaveRankingMarginShort(FS_STK_RANKING_MARGIN marginShort) {
		boolean returnCode = CheckRankingDataCode(49,
				marginShort.input.wDate, marginShort.input.dwDataCode );
		CheckRankingExist("[MarginTB]", marginShort.input.bySortField,
				marginShort.input.bySort, marginShort.input.byMarketId,
				marginShort.input.wCategory, marginShort.input.wStartTop);
		// The deletes and inserts share one transaction, so readers see either the old page or the
		// new one.
		database.beginTransaction();
		boolean saved = true;
		try {
			int index;
			int dbRank = marginShort.input.wStartTop;
			// A false check result clears the whole table, every sort, market and category.
			// Otherwise only a 65535 marker row left at rank wStartTop in this slice is removed
			// before inserting.
			if( returnCode == false ) {
				StringBuilder str = new StringBuilder();
				str.append("DELETE FROM ").append("[MarginTB]");
				database.execSQL( str.toString() );
			} else {
				StringBuilder str = new StringBuilder();
				str.append("DELETE FROM ").append("[MarginTB]");
				str.append(" WHERE ").append("SortCol").append(" = ").append(marginShort.input.bySortField);
				str.append(" AND ").append("SortOrder").append(" = ").append(marginShort.input.bySort);
				str.append(" AND ").append("MarketID").append(" = ").append(marginShort.input.byMarketId);
				str.append(" AND ").append("CategoryID").append(" = ").append(marginShort.input.wCategory);
				str.append(" AND ").append("Rank").append(" = ").append(dbRank);
				str.append(" AND ").append("InternalID").append(" = 65535");
			    database.execSQL( str.toString() );
			}

			// With fewer than 32 entries, one extra entry with InternalID 65535 is appended after
			// the real ones, and only its InternalID is set. Example: wStartTop 0 and nRetV 5 put
			// the marker at rank 5, and nRetV becomes 6.
			if( marginShort.input.nRetV < 32) {
				marginShort.margin[marginShort.input.nRetV].wInternalId = 65535;
				marginShort.input.nRetV++;
			}

			// SortCol, SortOrder, MarketID, CategoryID, Rank, InternalID,
			// CDiff, CDiffRate, SDiff, SDiffRate, Cout, Sout, Offset,
			// CSRate, [Limits], Cmark, Smark, Wmark, Pmark, Kmark, Vmark, Dratio
			ContentValues initialValues = new ContentValues();
			for( index = 0; index < marginShort.input.nRetV;index++) {
				initialValues.clear();
				initialValues.put("SortCol", marginShort.input.bySortField);
				initialValues.put("SortOrder", marginShort.input.bySort);
				initialValues.put("MarketID", marginShort.input.byMarketId);
				initialValues.put("CategoryID", marginShort.input.wCategory);
				// dbRank starts at wStartTop and goes up by one per inserted row.
				initialValues.put("Rank", dbRank);
				initialValues.put("InternalID", marginShort.margin[index].wInternalId);

				initialValues.put("CDiff", marginShort.margin[index].lCDiff);
				initialValues.put("CDiffRate", marginShort.margin[index].wCDiffRate);
				initialValues.put("SDiff", marginShort.margin[index].lSDiff);
				initialValues.put("SDiffRate", marginShort.margin[index].wSDiffRate);
				initialValues.put("Cout", marginShort.margin[index].dwCout);
				initialValues.put("Sout", marginShort.margin[index].dwSout);
				initialValues.put("Offset", marginShort.margin[index].dwOffset);
				initialValues.put("CSRate", marginShort.margin[index].wCSRate);
				initialValues.put("[Limits]", marginShort.margin[index].dwLimit);
				initialValues.put("Cmark", marginShort.margin[index].byCmark);
				initialValues.put("Smark", marginShort.margin[index].bySmark);
				initialValues.put("Wmark", marginShort.margin[index].byWmark);
				initialValues.put("Pmark", marginShort.margin[index].byPmark);
				initialValues.put("Kmark", marginShort.margin[index].byKmark);
				initialValues.put("Vmark", marginShort.margin[index].byVmark);
				initialValues.put("Dratio", marginShort.margin[index].byDratio);

				long ret = database.insert("MarginTB", null, initialValues);
				// On a failed insert the loop stops, but the transaction below is still marked
				// successful. The delete and any rows already inserted are kept; only the
				// data-info update is skipped.
				if (ret < 0) {
					saved = false;
					break;
				}
				dbRank++;
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			// The stored date and data code are updated only after the transaction ends and every
			// insert succeeded. The type 49 must match the one passed to CheckRankingDataCode.
			if (saved) {
				UpdateStkBaseDataInfo(0, 
						49,
						marginShort.input.wDate, marginShort.input.dwDataCode,
						0);
			}
			KernelLog.d("StkBaseKernel","SaveRankingMarginShort  Date = "+ marginShort.input.wDate
					+ " DataCode = "+marginShort.input.dwDataCode + " StartTop "+ marginShort.input.wStartTop
					+ " RetV " + marginShort.input.nRetV);
		}
		return saved;
	}

	/**
	 * Stores one page of legal-person rows for data type 50. It follows the same delete, marker
	 * and rank steps as SaveRankingMarginShort.
	 */
	public boolean SaveRankingLegalPerson(FS_STK_RANKING_JRDPERSON legalPerson) {
		boolean returnCode = CheckRankingDataCode(50,
				legalPerson.input.wDate, legalPerson.input.dwDataCode );
		CheckRankingExist("[LegalPersonTB]", legalPerson.input.bySortField,
				legalPerson.input.bySort, legalPerson.input.byMarketId,
				legalPerson.input.wCategory, legalPerson.input.wStartTop);
		database.beginTransaction();
		boolean saved = true;
		try {
			int index;
			int dbRank = legalPerson.input.wStartTop;
			if( returnCode == false ) {
				StringBuilder str = new StringBuilder();
				str.append("DELETE FROM ").append("[LegalPersonTB]");
				database.execSQL( str.toString() );
			} else {
				StringBuilder str = new StringBuilder();
				str.append("DELETE FROM ").append("[LegalPersonTB]");
				str.append(" WHERE ").append("SortCol").append(" = ").append(legalPerson.input.bySortField);
				str.append(" AND ").append("SortOrder").append(" = ").append(legalPerson.input.bySort);
				str.append(" AND ").append("MarketID").append(" = ").append(legalPerson.input.byMarketId);
				str.append(" AND ").append("CategoryID").append(" = ").append(legalPerson.input.wCategory);
				str.append(" AND ").append("Rank").append(" = ").append(dbRank);
				str.append(" AND ").append("InternalID").append(" = 65535");
			    database.execSQL( str.toString() );
			}

			// This appends the 65535 marker entry and grows the caller's nRetV, as in the margin
			// save.
			if( legalPerson.input.nRetV < 32) {
				legalPerson.jrdPerson[legalPerson.input.nRetV].wInternalId = 65535;
				legalPerson.input.nRetV++;
			}

			// SortCol, SortOrder, MarketID, CategoryID, Rank, InternalID, FDiff, SDiff,
			// IDiff, TotalDiff, FrgnIndVol, FrgnRatio
			ContentValues initialValues = new ContentValues();
			for( index = 0; index < legalPerson.input.nRetV;index++) {
				initialValues.clear();
				initialValues.put("SortCol", legalPerson.input.bySortField);
				initialValues.put("SortOrder", legalPerson.input.bySort);
				initialValues.put("MarketID", legalPerson.input.byMarketId);
				initialValues.put("CategoryID", legalPerson.input.wCategory);
				initialValues.put("Rank", dbRank);
				initialValues.put("InternalID", legalPerson.jrdPerson[index].wInternalId);

				initialValues.put("FDiff", legalPerson.jrdPerson[index].lFDiff);
				initialValues.put("SDiff", legalPerson.jrdPerson[index].lSDiff);
				initialValues.put("IDiff", legalPerson.jrdPerson[index].lIDiff);
				initialValues.put("TotalDiff", legalPerson.jrdPerson[index].lTotalDiff);
				initialValues.put("FrgnIndVol", legalPerson.jrdPerson[index].dwFrgnIndVol);
				initialValues.put("FrgnRatio", legalPerson.jrdPerson[index].wFrgnRatio);

				long ret = database.insert("LegalPersonTB", null, initialValues);
				// A failed insert still commits the earlier rows; only the type 50 info update is
				// skipped.
				if (ret < 0) {
					saved = false;
					break;
				}
				dbRank++;
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			if (saved) {
				UpdateStkBaseDataInfo(0, 
						50,
						legalPerson.input.wDate, legalPerson.input.dwDataCode,
						0);
			}
			KernelLog.d("StkBaseKernel","SaveRankingLegalPerson  Date = "+ legalPerson.input.wDate
					+ " DataCode = "+legalPerson.input.dwDataCode);
		}
		return saved;
	}

	/**
	 * Stores one page of monthly income rows for data type 51. It follows the same delete, marker
	 * and rank steps as the other saves.
	 */
	public boolean SaveRankingMonthlyIncome(FS_STK_RANKING_MTH_INCOME income) {
		boolean returnCode = CheckRankingDataCode(51,
				income.input.wDate, income.input.dwDataCode );
		CheckRankingExist("[MonthlyIncomeTB]", income.input.bySortField,
				income.input.bySort, income.input.byMarketId,
				income.input.wCategory, income.input.wStartTop);
		database.beginTransaction();
		boolean saved = true;
		try {
			int index;
			int dbRank = income.input.wStartTop;
			if( returnCode == false ) {
				StringBuilder str = new StringBuilder();
				str.append("DELETE FROM ").append("[MonthlyIncomeTB]");
				database.execSQL( str.toString() );
			} else {
				StringBuilder str = new StringBuilder();
				str.append("DELETE FROM ").append("[MonthlyIncomeTB]");
				str.append(" WHERE ").append("SortCol").append(" = ").append(income.input.bySortField);
				str.append(" AND ").append("SortOrder").append(" = ").append(income.input.bySort);
				str.append(" AND ").append("MarketID").append(" = ").append(income.input.byMarketId);
				str.append(" AND ").append("CategoryID").append(" = ").append(income.input.wCategory);
				str.append(" AND ").append("Rank").append(" = ").append(dbRank);
				str.append(" AND ").append("InternalID").append(" = 65535");
			    database.execSQL( str.toString() );
			}

			// This appends the 65535 marker entry and grows the caller's nRetV.
			if( income.input.nRetV < 32) {
				income.mthIncome[income.input.nRetV].wInternalId = 65535;
				income.input.nRetV++;
			}
			// SortCol, SortOrder, MarketID, CategoryID, Rank, InternalID, [Year], [Month],
			// Income, IncomeGrowRate, LastIncomeGrowRate
			ContentValues initialValues = new ContentValues();
			for( index = 0; index < income.input.nRetV ; index++) {
				initialValues.clear();
				initialValues.put("SortCol", income.input.bySortField);
				initialValues.put("SortOrder", income.input.bySort);
				initialValues.put("MarketID", income.input.byMarketId);
				initialValues.put("CategoryID", income.input.wCategory);
				initialValues.put("Rank", dbRank);
				initialValues.put("InternalID", income.mthIncome[index].wInternalId);

				initialValues.put("[Year]", income.mthIncome[index].wYear);
				initialValues.put("[Month]", income.mthIncome[index].byMonth);
				initialValues.put("Income", income.mthIncome[index].lIncome);
				initialValues.put("IncomeGrowRate", income.mthIncome[index].lIncomeGrowRate);
				initialValues.put("LastIncomeGrowRate", income.mthIncome[index].lLastIncomeGrowRate);

				long ret = database.insert("MonthlyIncomeTB", null, initialValues);
				// A failed insert still commits the earlier rows; only the type 51 info update is
				// skipped.
				if (ret < 0) {
					saved = false;
					break;
				}
				dbRank++;
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			if (saved) {
				UpdateStkBaseDataInfo(0, 
						51,
						income.input.wDate, income.input.dwDataCode,
						0);
			}
			KernelLog.d("StkBaseKernel","SaveRankingMonthlyIncome  Date = "+ income.input.wDate
					+ " DataCode = "+income.input.dwDataCode);
		}
		return saved;
	}

/**
 * Writes ranking pages from the service data into SQLite tables, one method and one table per
 * ranking type. Each method runs all its deletes and inserts in one transaction on database.
 */
	
	//排行榜月收入
	public boolean SaveRankingCountMonthlyIncome(FS_STK_RANKING_CMTH_INCOME stkRankingCmthIncome) {
		// Stores one page of the monthly income ranking. When nRetV is under 32, cmthIncome must
		// hold at least nRetV + 1 entries, because the slot after the data becomes the end marker.
		// The caller's nRetV is raised by one when that marker is added.
		int nCount = stkRankingCmthIncome.input.nRetV ;
		int nStartTop = stkRankingCmthIncome.input.wStartTop ;
		// Code 52 is passed both here and to UpdateStkBaseDataInfo below, and the two must stay
		// equal. Each Save method uses its own code, from 52 to 57.
		boolean bDBOpened = CheckRankingDataCode(52,
				stkRankingCmthIncome.input.wDate, stkRankingCmthIncome.input.dwDataCode);
		
		byte bySortField = stkRankingCmthIncome.input.bySortField;
		byte bySort = stkRankingCmthIncome.input.bySort;
		byte byMarketId = stkRankingCmthIncome.input.byMarketId;
		int wCategory = stkRankingCmthIncome.input.wCategory;
		
		boolean bResult = true ;
		CheckRankingExist("[CountMonthlyIncomeTB]",bySortField,bySort,byMarketId,wCategory,nStartTop);
		
		database.beginTransaction() ;
		try {
			int nIndex = nStartTop ;
			
			// When the check returns false, the whole table is emptied, including pages for other
			// sort, market and category combinations. Otherwise only the end marker at this page's
			// first rank is removed. For example, a page at wStartTop 0 with 20 rows wrote ranks 0
			// to 19 plus a marker at rank 20. The next page at wStartTop 20 deletes that marker
			// and writes its own rows from rank 20 on.
			if(!bDBOpened){
				database.execSQL("DELETE FROM [CountMonthlyIncomeTB]") ;
			}else{
				// 只刪除此區段的結尾標記列
				database.execSQL("DELETE FROM [CountMonthlyIncomeTB] " +
						"WHERE SortCol = "+bySortField +" AND " +
								"SortOrder = "+bySort + " AND " +
								"MarketID = "+byMarketId + " AND " +
								"CategoryID = "+wCategory + " AND " +
								"Rank = "+nIndex + " AND " +
								"InternalID = "+65535 );
			}
			
			// 未滿一頁時補上結尾標記
			if(nCount < 32)
			{
				// Only wInternalId is set on the marker entry, so its other fields keep whatever
				// the entry already held and are stored with it. With nRetV 0, the page is just
				// the marker at rank wStartTop.
				stkRankingCmthIncome.cmthIncome[nCount].wInternalId = 65535 ;
				nCount ++ ;
				stkRankingCmthIncome.input.nRetV ++ ;
			}
			
			ContentValues values = new ContentValues();
			// Each row's rank is wStartTop plus its position in the page. For example, wStartTop
			// 32 with 32 rows gives ranks 32 to 63 and adds no marker.
			for(int i = 0 ; i < nCount ; i++){
				values.clear();
				values.put("SortCol", bySortField);
				values.put("SortOrder", bySort);
				values.put("MarketID", byMarketId);
				values.put("CategoryID", wCategory);
				values.put("Rank", nIndex);
				
				values.put("InternalID", stkRankingCmthIncome.cmthIncome[i].wInternalId);
				// ContentValues keys become column names in the generated SQL, so the brackets
				// quote Year and Month there.
				values.put("[Year]", stkRankingCmthIncome.cmthIncome[i].wYear);
				values.put("[Month]", stkRankingCmthIncome.cmthIncome[i].byMonth);
				// The (long) cast selects the Long overload of put.
				values.put("YearIncome", (long)stkRankingCmthIncome.cmthIncome[i].lYearIncome);
				values.put("LastIncomeGrowRate", (long)stkRankingCmthIncome.cmthIncome[i].lLastIncomeGrowRate);
				values.put("YearCompleteRate", (long)stkRankingCmthIncome.cmthIncome[i].lYearCompleteRate);
				
				// insert returns -1 on failure. The loop then stops without writing the later
				// rows, and bResult false skips UpdateStkBaseDataInfo.
				if( database.insert("CountMonthlyIncomeTB", null, values) >= 0 )
				{
					bResult = true ;
				}
				else
				{
					bResult = false ;
					break ;
				}
				nIndex++ ;
			}
			
			database.setTransactionSuccessful();
			
		} finally {
			// endTransaction sits in finally so the transaction is closed even when execSQL or
			// insert throws.
			database.endTransaction();
			
			if(bResult){
				UpdateStkBaseDataInfo(0, 52,
						stkRankingCmthIncome.input.wDate, stkRankingCmthIncome.input.dwDataCode, 0);
			}
			
			KernelLog.d("StkBaseKernel","SaveRankingMonthlyIncome  Date = " + stkRankingCmthIncome.input.wDate 
					+ " DataCode = " + stkRankingCmthIncome.input.dwDataCode);
		}
		
		return bResult ;
	}
	
	//排行榜季收入
	public boolean SaveRankingSeasonIncome(FS_STK_RANKING_SSN_INCOME stkRankingSsnIncome) {
		// Same paging and end-marker rules as SaveRankingCountMonthlyIncome, for SeasonIncomeTB
		// with code 53. When nRetV is under 32, ssnIncome needs nRetV + 1 entries.
		int nCount = stkRankingSsnIncome.input.nRetV ;
		int nStartTop = stkRankingSsnIncome.input.wStartTop ;
		boolean bDBOpened = CheckRankingDataCode(53,
				stkRankingSsnIncome.input.wDate, stkRankingSsnIncome.input.dwDataCode);
		
		byte bySortField = stkRankingSsnIncome.input.bySortField;
		byte bySort = stkRankingSsnIncome.input.bySort;
		byte byMarketId = stkRankingSsnIncome.input.byMarketId;
		int wCategory = stkRankingSsnIncome.input.wCategory;
		
		boolean bResult = true ;
		CheckRankingExist("[SeasonIncomeTB]",bySortField,bySort,byMarketId,wCategory,nStartTop);
		
		database.beginTransaction() ;
		try {
			int nIndex = nStartTop ;
			
			if(!bDBOpened){
				database.execSQL("DELETE FROM [SeasonIncomeTB]") ;
			}else{
				// 只刪除此區段的結尾標記列
				database.execSQL("DELETE FROM [SeasonIncomeTB] " +
						"WHERE SortCol = "+bySortField +" AND " +
								"SortOrder = "+bySort + " AND " +
								"MarketID = "+byMarketId + " AND " +
								"CategoryID = "+wCategory + " AND " +
								"Rank = "+nIndex + " AND " +
								"InternalID = "+65535 );
			}
			
			// 未滿一頁時補上結尾標記
			if(nCount < 32)
			{
				stkRankingSsnIncome.ssnIncome[nCount].wInternalId = 65535 ;
				nCount ++ ;
				stkRankingSsnIncome.input.nRetV ++ ;
			}
			
			ContentValues values = new ContentValues();
			for(int i = 0 ; i < nCount ; i++){
				values.clear();
				values.put("SortCol", bySortField);
				values.put("SortOrder", bySort);
				values.put("MarketID", byMarketId);
				values.put("CategoryID", wCategory);
				values.put("Rank", nIndex);
				
				values.put("InternalID", stkRankingSsnIncome.ssnIncome[i].wInternalId);
				values.put("[Year]", stkRankingSsnIncome.ssnIncome[i].wYear);
				values.put("[Season]", stkRankingSsnIncome.ssnIncome[i].bySeason);
				// SeasonGrowRate is stored through the Double overload, while the EPS columns use
				// the Long overload.
				values.put("SeasonGrowRate", (double)stkRankingSsnIncome.ssnIncome[i].dwSeasonGrowRate);
				values.put("SeasonEPS", (long)stkRankingSsnIncome.ssnIncome[i].lSeasonEPS);
				values.put("EPS", (long)stkRankingSsnIncome.ssnIncome[i].lEPS);
				
				if( database.insert("SeasonIncomeTB", null, values) >= 0 )
				{
					bResult = true ;
				}
				else
				{
					bResult = false ;
					break ;
				}
				nIndex++ ;
			}
			
			database.setTransactionSuccessful();
			
		} finally {
			database.endTransaction();
			
			if(bResult){
				UpdateStkBaseDataInfo(0, 53,
						stkRankingSsnIncome.input.wDate, stkRankingSsnIncome.input.dwDataCode, 0);
			}
			
			KernelLog.d("StkBaseKernel","SaveRankingSeasonIncome  Date = " + stkRankingSsnIncome.input.wDate 
					+ " DataCode = " + stkRankingSsnIncome.input.dwDataCode);
		}
		
		return bResult ;
	}
	
	//排行榜籌碼面
	public boolean SaveRankingMainPower(FS_STK_RANKING_MAIN_POW stkRankingMainPow){
		// Same paging and end-marker rules as SaveRankingCountMonthlyIncome, for MainPowerTB with
		// code 54. When nRetV is under 32, mainPow needs nRetV + 1 entries.
		int nCount = stkRankingMainPow.input.nRetV ;
		int nStartTop = stkRankingMainPow.input.wStartTop ;
		boolean bDBOpened = CheckRankingDataCode(54,
				stkRankingMainPow.input.wDate, stkRankingMainPow.input.dwDataCode);
		
		byte bySortField = stkRankingMainPow.input.bySortField;
		byte bySort = stkRankingMainPow.input.bySort;
		byte byMarketId = stkRankingMainPow.input.byMarketId;
		int wCategory = stkRankingMainPow.input.wCategory;
		
		boolean bResult = true ;
		CheckRankingExist("[MainPowerTB]",bySortField,bySort,byMarketId,wCategory,nStartTop);
		
		database.beginTransaction() ;
		try {
			int nIndex = nStartTop ;
			
			if(!bDBOpened){
				database.execSQL("DELETE FROM [MainPowerTB]") ;
			}else{
				// 只刪除此區段的結尾標記列
				database.execSQL("DELETE FROM [MainPowerTB] " +
						"WHERE SortCol = "+bySortField +" AND " +
								"SortOrder = "+bySort + " AND " +
								"MarketID = "+byMarketId + " AND " +
								"CategoryID = "+wCategory + " AND " +
								"Rank = "+nIndex + " AND " +
								"InternalID = "+65535 );
			}
			
			// 未滿一頁時補上結尾標記
			if(nCount < 32)
			{
				stkRankingMainPow.mainPow[nCount].wInternalId = 65535 ;
				nCount ++ ;
				stkRankingMainPow.input.nRetV ++ ;
			}
			
			ContentValues values = new ContentValues();
			for(int i = 0 ; i < nCount ; i++){
				values.clear();
				values.put("SortCol", bySortField);
				values.put("SortOrder", bySort);
				values.put("MarketID", byMarketId);
				values.put("CategoryID", wCategory);
				values.put("Rank", nIndex);
				
				values.put("InternalID", stkRankingMainPow.mainPow[i].wInternalId);
				values.put("MainBuy", stkRankingMainPow.mainPow[i].dwMainBuy);
				values.put("MainSell", stkRankingMainPow.mainPow[i].dwMainSell);
				values.put("BuySellDif", (long)stkRankingMainPow.mainPow[i].lBuySellDif);
				
				if( database.insert("MainPowerTB", null, values) >= 0 )
				{
					bResult = true ;
				}
				else
				{
					bResult = false ;
					break ;
				}
				nIndex++ ;
			}
			
			database.setTransactionSuccessful();
			
		} finally {
			database.endTransaction();
			
			if(bResult){
				UpdateStkBaseDataInfo(0, 54,
						stkRankingMainPow.input.wDate, stkRankingMainPow.input.dwDataCode, 0);
			}
			
			KernelLog.d("StkBaseKernel","SaveRankingMainPower  Date = " + stkRankingMainPow.input.wDate 
					+ " DataCode = " + stkRankingMainPow.input.dwDataCode);
		}
		
		return bResult ;
	}
	
	//排行榜籌碼面(日期有法人)
	public boolean SaveRankingTotal(FS_STK_RANKING_TOTAL stkRankingTotal){
		// Unlike the paged rankings, this writes at most two rows, one for each Market index 0 and
		// 1, with no rank or end marker. rankingTotal must hold at least two entries. When the
		// check returns true, nothing is deleted and the new rows are added to the existing ones.
		boolean bDBOpened = CheckRankingDataCode(55,
				stkRankingTotal.Date, stkRankingTotal.dwDataCode);
		
		boolean bResult = true ;
		
		database.beginTransaction() ;
		try {
			if(!bDBOpened){
				database.execSQL("DELETE FROM [TotalTB]") ;
			}
			
			ContentValues values = new ContentValues();
			for(int i = 0 ; i < 2 ; i++){
				
				// An entry whose wCOut is 0 is not stored. If both are 0, no row is inserted, yet
				// bResult stays true and UpdateStkBaseDataInfo still runs.
				if(stkRankingTotal.rankingTotal[i].wCOut == 0){
					continue ;
				}
				
				values.clear();
				values.put("Market", i);
				
				values.put("COut", stkRankingTotal.rankingTotal[i].wCOut);
				values.put("COutLeap", stkRankingTotal.rankingTotal[i].byCOutLeap);
				
				values.put("SOut", stkRankingTotal.rankingTotal[i].wSOut);
				values.put("SOutLeap", stkRankingTotal.rankingTotal[i].bySOutLeap);
				
				values.put("CTotalOut", stkRankingTotal.rankingTotal[i].wCTotalOut);
				values.put("CTotalOutLeap", stkRankingTotal.rankingTotal[i].byCTotalOutLeap);
				
				values.put("STotalOut", stkRankingTotal.rankingTotal[i].wSTotalOut);
				values.put("STotalOutLeap", stkRankingTotal.rankingTotal[i].bySTotalOutLeap);
				
				values.put("FrgnDiff", stkRankingTotal.rankingTotal[i].wFrgnDiff);
				values.put("FrgnDiffLeap", stkRankingTotal.rankingTotal[i].byFrgnDiffLeap);
				
				values.put("FrgnTotal", stkRankingTotal.rankingTotal[i].wFrgnTotal);
				values.put("FrgnTotalLeap", stkRankingTotal.rankingTotal[i].byFrgnTotalLeap);
				
				values.put("FrgnInvestDiff", stkRankingTotal.rankingTotal[i].wFrgnInvestDiff);
				values.put("FrgnInvestDiffLeap", stkRankingTotal.rankingTotal[i].byFrgnInvestDiffLeap);
				
				values.put("FrgnInvestTotal", stkRankingTotal.rankingTotal[i].wFrgnInvestTotal);
				values.put("FrgnInvestTotalLeap", stkRankingTotal.rankingTotal[i].byFrgnInvestTotalLeap);
				
				values.put("FrgnRsdtDiff", stkRankingTotal.rankingTotal[i].wFrgnRsdtDiff);
				values.put("FrgnRsdtDiffLeap", stkRankingTotal.rankingTotal[i].byFrgnRsdtDiffLeap);
				
				values.put("FrgnRsdtTotal", stkRankingTotal.rankingTotal[i].wFrgnRsdtTotal);
				values.put("FrgnRsdtTotalLeap", stkRankingTotal.rankingTotal[i].byFrgnRsdtTotalLeap);
				
				values.put("LDiff", stkRankingTotal.rankingTotal[i].wLDiff);
				values.put("LDiffLeap", stkRankingTotal.rankingTotal[i].byLDiffLeap);
				
				values.put("LDiffTotal", stkRankingTotal.rankingTotal[i].wLDiffTotal);
				values.put("LDiffTotalLeap", stkRankingTotal.rankingTotal[i].byLDiffTotalLeap);
				
				values.put("SDiff", stkRankingTotal.rankingTotal[i].wSDiff);
				values.put("SDiffLeap", stkRankingTotal.rankingTotal[i].bySDiffLeap);
				
				values.put("SDiffTotal", stkRankingTotal.rankingTotal[i].wSDiffTotal);
				values.put("SDiffTotalLeap", stkRankingTotal.rankingTotal[i].bySDiffTotalLeap);
				
				// CSDate and FSIDate come from the outer object, so both market rows get the same
				// values.
				values.put("CSDate", stkRankingTotal.CSDate);
				values.put("FSIDate", stkRankingTotal.FSIDate);
				
				values.put("SDiffDA", stkRankingTotal.rankingTotal[i].wSDiffDA);
				values.put("SDiffDH", stkRankingTotal.rankingTotal[i].wSDiffDH);
				
				
				if( database.insert("TotalTB", null, values) >= 0 )
				{
					bResult = true ;
				}
				else
				{
					bResult = false ;
					break ;
				}
			}
			
			database.setTransactionSuccessful();
			
		} finally {
			database.endTransaction();
			
			if(bResult){
				UpdateStkBaseDataInfo(0, 55,
						stkRankingTotal.Date, stkRankingTotal.dwDataCode, 0);
			}
			
			KernelLog.d("StkBaseKernel","SaveRankingTotal  Date = " + stkRankingTotal.Date 
					+ " DataCode = " + stkRankingTotal.dwDataCode);
		}
		
		return bResult ;
	}
	
	//排行榜除權息
	public boolean SaveRankingDividendRight(FS_STK_RANKING_DIVINTRST divintrst){
		// Same paging and end-marker rules as SaveRankingCountMonthlyIncome, for DividendRightTB
		// with code 56. When nRetV is under 32, the divintrst array needs nRetV + 1 entries.
		int nCount = divintrst.input.nRetV ;
		int nStartTop = divintrst.input.wStartTop ;
		boolean bDBOpened = CheckRankingDataCode(56,
				divintrst.input.wDate, divintrst.input.dwDataCode);
		
		byte bySortField = divintrst.input.bySortField;
		byte bySort = divintrst.input.bySort;
		byte byMarketId = divintrst.input.byMarketId;
		int wCategory = divintrst.input.wCategory;
		
		boolean bResult = true ;
		CheckRankingExist("[DividendRightTB]",bySortField,bySort,byMarketId,wCategory,nStartTop);
		
		database.beginTransaction() ;
		try {
			int nIndex = nStartTop ;
			
			if(!bDBOpened){
				database.execSQL("DELETE FROM [DividendRightTB]") ;
			}else{
				// 只刪除此區段的結尾標記列
				database.execSQL("DELETE FROM [DividendRightTB] " +
						"WHERE SortCol = "+bySortField +" AND " +
								"SortOrder = "+bySort + " AND " +
								"MarketID = "+byMarketId + " AND " +
								"CategoryID = "+wCategory + " AND " +
								"Rank = "+nIndex + " AND " +
								"InternalID = "+65535 );
			}
			
			// 未滿一頁時補上結尾標記
			if(nCount < 32)
			{
				divintrst.divintrst[nCount].wInternalId = 65535 ;
				nCount ++ ;
				divintrst.input.nRetV ++ ;
			}
			
			ContentValues values = new ContentValues();
			for(int i = 0 ; i < nCount ; i++){
				values.clear();
				values.put("SortCol", bySortField);
				values.put("SortOrder", bySort);
				values.put("MarketID", byMarketId);
				values.put("CategoryID", wCategory);
				values.put("Rank", nIndex);
				
				values.put("InternalID", divintrst.divintrst[i].wInternalId);
				values.put("ExDate", divintrst.divintrst[i].dwExDate);
				values.put("MTDate", divintrst.divintrst[i].dwMTDate);
				values.put("ExDivDate", divintrst.divintrst[i].dwExDivDate);
				values.put("LastReq", divintrst.divintrst[i].dwLastReq);
				values.put("NoReqD", divintrst.divintrst[i].dwNoReqD);
				values.put("ExDate1", divintrst.divintrst[i].dwExDate1);
				values.put("PCTERN", divintrst.divintrst[i].dwPCTERN);
				values.put("PCTCPL", divintrst.divintrst[i].dwPCTCPL);
				
				values.put("[Div]", divintrst.divintrst[i].dwDiv);
				values.put("BuyPrice", divintrst.divintrst[i].dwBuyPrice);
				values.put("BuyRate", divintrst.divintrst[i].dwBuyRate);
				values.put("STKAMT", divintrst.divintrst[i].dwSTKAMT);
				
				// replace rather than insert: when a row breaks a uniqueness rule of the table,
				// the old row is removed and this one stored, where insert would return -1 and end
				// the loop.
				if( database.replace("DividendRightTB", null, values) >= 0 )
				{
					bResult = true ;
				}
				else
				{
					bResult = false ;
					break ;
				}
				nIndex++ ;
			}
			
			database.setTransactionSuccessful();
			
		} finally {
			database.endTransaction();
			
			if(bResult){
				UpdateStkBaseDataInfo(0, 56,
						divintrst.input.wDate, divintrst.input.dwDataCode, 0);
			}
			
			// Count is read after the marker increment, so for a short page it is one more than
			// the rows received.
			KernelLog.d("StkBaseKernel","SaveRankingDividendRight  Date = " + divintrst.input.wDate 
					+ " DataCode = " + divintrst.input.dwDataCode + " Count = " + (int)divintrst.input.nRetV);
		}
		
		return bResult ;
	}
	
	//流通認購權證排行榜
	public boolean SaveRankingWarrant(FS_STK_RANKING_WARRANT warrant){
		// Same paging and end-marker rules as SaveRankingCountMonthlyIncome, for WarrantTB with
		// code 57. When nRetV is under 32, the warrant array needs nRetV + 1 entries.
		int nCount = warrant.input.nRetV ;
		int nStartTop = warrant.input.wStartTop ;
		boolean bDBOpened = CheckRankingDataCode(57,
				warrant.input.wDate, warrant.input.dwDataCode);
		
		byte bySortField = warrant.input.bySortField;
		byte bySort = warrant.input.bySort;
		byte byMarketId = warrant.input.byMarketId;
		int wCategory = warrant.input.wCategory;
		
		boolean bResult = true ;
		CheckRankingExist("[WarrantTB]",bySortField,bySort,byMarketId,wCategory,nStartTop);
		
		database.beginTransaction() ;
		try {
			int nIndex = nStartTop ;
			
			if(!bDBOpened){
				database.execSQL("DELETE FROM [WarrantTB]") ;
			}else{
				// 只刪除此區段的結尾標記列
				database.execSQL("DELETE FROM [WarrantTB] " +
						"WHERE SortCol = "+bySortField +" AND " +
								"SortOrder = "+bySort + " AND " +
								"MarketID = "+byMarketId + " AND " +
								"CategoryID = "+wCategory + " AND " +
								"Rank = "+nIndex + " AND " +
								"InternalID = "+65535 );
			}
			
			// 未滿一頁時補上結尾標記
			if(nCount < 32)
			{
				warrant.warrant[nCount].wInternalId = 65535 ;
				nCount ++ ;
				warrant.input.nRetV ++ ;
			}
			
			ContentValues values = new ContentValues();
			for(int i = 0 ; i < nCount ; i++){
				values.clear();
				values.put("SortCol", bySortField);
				values.put("SortOrder", bySort);
				values.put("MarketID", byMarketId);
				values.put("CategoryID", wCategory);
				values.put("Rank", nIndex);
				
				values.put("InternalID", warrant.warrant[i].wInternalId);
				values.put("TargetStk", warrant.warrant[i].wTargetStk);
				values.put("Rate", warrant.warrant[i].wRate);
				values.put("FulfillPrice", warrant.warrant[i].dwFulfillPrice);
				values.put("ExpDate", warrant.warrant[i].dwExpDate);
				values.put("ClosePrice", warrant.warrant[i].dwClosePrice);
				values.put("Call", (long)warrant.warrant[i].lCall);
				values.put("Delta", warrant.warrant[i].wDelta);
				values.put("Avolt", (long)warrant.warrant[i].lAvolt);
				values.put("Aivolt", (long)warrant.warrant[i].lAivolt);
				
				if( database.insert("WarrantTB", null, values) >= 0 )
				{
					bResult = true ;
				}
				else
				{
					bResult = false ;
					break ;
				}
				nIndex++ ;
			}
			
			database.setTransactionSuccessful();
			
		} finally {
			database.endTransaction();
			
			if(bResult){
				UpdateStkBaseDataInfo(0, 57,
						warrant.input.wDate, warrant.input.dwDataCode, 0);
			}
			
			KernelLog.d("StkBaseKernel","SaveRankingWarrant  Date = " + warrant.input.wDate 
					+ " DataCode = " + warrant.input.dwDataCode);
		}
		
		return bResult ;
	}

/**
 * Stores ranking and trend data in a SQLite database, and keeps the smart category set in
 * SharedPreferences.
 */

	private static int sInitialValue = 128;
	private int Version;



	
	// FS_STK_RANKING_PROFIT
	public boolean SaveRankingProfit(FS_STK_RANKING_PROFIT ranking)
	{
		boolean RetV = true;
		boolean bDelete = true;

		//check if ranking records must be cleaned(Rank 有新排名啦)
		bDelete = CheckRankingDataCode(58, ranking.input.wDate, ranking.input.dwDataCode);
		CheckRankingExist("[ProfitTB]", ranking.input.bySortField, ranking.input.bySort, ranking.input.byMarketId, ranking.input.wCategory, ranking.input.wStartTop);


		database.beginTransaction();
		try
		{
			int wRank = ranking.input.wStartTop;

			// When the data code still matches, only the trailing 65535 row at wStartTop is
			// removed, so the next page takes its place. For example, wStartTop 0 with 10 records
			// stores ranks 0 to 9 plus 65535 at rank 10; a later save with wStartTop 10 deletes
			// that row first.
			if( bDelete == false )	// Delete All Date 整排清掉啦!!!!
			{
				//clean all profit table;
				database.execSQL("DELETE FROM [ProfitTB]");
			}
			else
			{
				//clean all profit table by sub type and code;
				database.execSQL("DELETE FROM [ProfitTB] WHERE SortCol = "+ranking.input.bySortField+" AND SortOrder = "+ranking.input.bySort+" AND MarketID = "+ranking.input.byMarketId+" AND CategoryID = "+ ranking.input.wCategory+" AND Rank = "+wRank+" AND InternalID = 65535");
			}

			//insert profit records;
			if( ranking.input.nRetV < 32 )
			{
				// When fewer than 32 records arrived, an extra row with InternalID 65535 is
				// appended after them. It gets the next rank, and nRetV on the caller's object
				// grows by one. The profit array must hold at least nRetV + 1 entries.
				ranking.profit[ranking.input.nRetV].wInternalId	= 65535;
				ranking.input.nRetV++;
			}

			ContentValues vals = new ContentValues();

			for(int i=0;i < ranking.input.nRetV;i++ )
			{
				//clear the content of ContentValues before reuse;
				vals.clear();

				vals.put("SortCol",		ranking.input.bySortField);
				vals.put("SortOrder",	ranking.input.bySort);
				vals.put("MarketID",	ranking.input.byMarketId);
				vals.put("CategoryID",	ranking.input.wCategory);
				vals.put("Rank",		wRank);
				vals.put("InternalID",	ranking.profit[i].wInternalId);
				vals.put("Year",		ranking.profit[i].wYear);
				vals.put("Season",		ranking.profit[i].bySeason);
				vals.put("Operating",	ranking.profit[i].iOperating);
				vals.put("Tax",			ranking.profit[i].iTax);
				vals.put("Maori",		ranking.profit[i].iMaori);
				vals.put("StkHolder",	ranking.profit[i].iStkHolder);
				vals.put("StkPrice",	ranking.profit[i].iStkPrice);
				vals.put("Reward",		ranking.profit[i].iReward);
				vals.put("BenifRate",	ranking.profit[i].iBenifRate);
				vals.put("RISK",		ranking.profit[i].iRISK);

				// insert returns -1 on failure, which stops the loop. The transaction is still
				// marked successful, so rows inserted before the failure are kept, but the data
				// info is not updated.
				RetV = ((database.insert("ProfitTB", null, vals) >= 0) ? true : false);
				if (RetV == false) break;

				++wRank;
			}

			//commit the two updates of table;
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();

			// 如果存檔成功要立刻更新Data Base Info
			if(RetV)
			{
				// Runs only after the transaction has ended and only when every insert succeeded.
				UpdateStkBaseDataInfo(0, 58, ranking.input.wDate, ranking.input.dwDataCode, 0);
			}
			KernelLog.d("StkBaseKernel", "SaveRankingProfit "+" Date = "+ranking.input.wDate+" DataCode = "+ranking.input.dwDataCode);
		}

		return (RetV);
	}

	// FS_STK_RANKING_JRDPERSON
	public boolean SaveRankingForeign(FS_STK_RANKING_JRDPERSON ranking)
	{
		boolean RetV = true;
		boolean bDelete = true;

		//check if ranking records must be cleaned;
		bDelete = CheckRankingDataCode(59, ranking.input.wDate, ranking.input.dwDataCode);
		CheckRankingExist("[ForeignTB]", ranking.input.bySortField, ranking.input.bySort, ranking.input.byMarketId, ranking.input.wCategory, ranking.input.wStartTop);

		database.beginTransaction();
		try
		{
			int wRank = ranking.input.wStartTop;
			if( bDelete == false )
			{
				//clean all foreign table;
				database.execSQL("DELETE FROM [ForeignTB]");
			}
			else
			{
				//clean all foreign table by sub type and code;
				database.execSQL("DELETE FROM [ForeignTB] WHERE SortCol = "+ranking.input.bySortField+" AND SortOrder = "+ranking.input.bySort+" AND MarketID = "+ranking.input.byMarketId+" AND CategoryID = "+ ranking.input.wCategory+" AND Rank = "+wRank+" AND InternalID = 65535");
			}

			//insert foreign records;
			if( ranking.input.nRetV < 32 )
			{
				// Same trailing 65535 row as in SaveRankingProfit; the jrdPerson array needs room
				// for nRetV + 1 entries.
				ranking.jrdPerson[ranking.input.nRetV].wInternalId	= 65535;
				ranking.input.nRetV++;
			}

			ContentValues vals = new ContentValues();

			for(int i=0;i < ranking.input.nRetV;i++ )
			{
				//clear the content of ContentValues before reuse;
				vals.clear();

				vals.put("SortCol",			ranking.input.bySortField);
				vals.put("SortOrder",		ranking.input.bySort);
				vals.put("MarketID",		ranking.input.byMarketId);
				vals.put("CategoryID",		ranking.input.wCategory);
				vals.put("Rank",			wRank);
				vals.put("InternalID",		ranking.jrdPerson[i].wInternalId);
				vals.put("FrgnIndVol",		ranking.jrdPerson[i].dwFrgnIndVol);
				vals.put("FrgnRatio",		ranking.jrdPerson[i].wFrgnRatio);
				vals.put("FrgnIndVolDiff",	ranking.jrdPerson[i].wFrgnIndVolDiff);

				RetV = ((database.insert("ForeignTB", null, vals) >= 0) ? true : false);
				if (RetV == false) break;
				++wRank;
			}

			//commit the two updates of table;
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();

			// 如果存檔成功要立刻更新Data Base Info
			if(RetV)
			{
				UpdateStkBaseDataInfo(0, 59, ranking.input.wDate, ranking.input.dwDataCode, 0);
			}

			KernelLog.d("StkBaseKernel", "SaveRankingForeign "+" Date = "+ranking.input.wDate+" DataCode = "+ranking.input.dwDataCode);
		}

		return (RetV);
	}




	public int readTrendDataCode(int Trend, int SubTrend, int MarketId, int CategoryId, int Type)
	{
		int DataCode = 0;
		//從資料庫讀取Trend暨SubTrend: DataCode;
		try
		{
			Cursor cursor = database.rawQuery("SELECT DataCode FROM [DataCodeTB] WHERE Trend = "+Trend+" AND SubTrend = "+SubTrend+" AND MarketId = "+MarketId+" AND CategoryId = "+CategoryId+" AND Type = "+Type, null);
			// Returns 0 when no row matches, and also when the query throws.
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				DataCode = cursor.getInt(0);
			}
			cursor.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			KernelLog.d("StkBaseKernel", " readTrendDataCode Trend = "+Trend+" SubTrend = "+SubTrend+" MarketId = "+MarketId+" CategoryId = "+CategoryId+" Type = "+Type+" DataCode = "+DataCode);
		}

		return (DataCode);
	}


	/**
	 * Returns true when the ranges are unchanged. Otherwise the new set replaces smartSet and is
	 * saved before returning false.
	 */
	public boolean checkIndustriesRange(SMART_SET smartSet2){

		boolean bDiff = !smartSet.DataCompare(smartSet2);

		if(bDiff){

			deleteAndAddRange(smartSet2);

		}

		return (!bDiff);

	}




	public boolean WriteSmartFile(SMART_SET smartSet2){

		SharedPreferences pref = context.getSharedPreferences("fs_Smartstk.sdt", 0);
		SharedPreferences.Editor mEdit1 = pref.edit();

		// stays true only when every category up to count was written
		boolean result = true;

		// ReadSmartFile only accepts Version 1, so both must change together.
		mEdit1.putInt("Version", 1);

		// A count above 1024 resets the caller's count to 0, so an empty set is stored.
		if(smartSet2.count>1024) {
			smartSet2.count=0;
		}

		mEdit1.putInt("count", smartSet2.count);

		for(int i=0; i<smartSet2.count; i++){

			// Stops at the first null category. The full count is already saved, so a later read
			// gets 0 for the missing entries.
			if(smartSet2.arrCategory[i]==null) {
				result = false;
				break;
			}

			mEdit1.putInt("arrCategory"+i+"enable",	smartSet2.arrCategory[i].enable);
			mEdit1.putInt("arrCategory"+i+"selected",	smartSet2.arrCategory[i].selected);
			mEdit1.putInt("arrCategory"+i+"market",	smartSet2.arrCategory[i].market);
			mEdit1.putInt("arrCategory"+i+"category",	smartSet2.arrCategory[i].category);
		}

		mEdit1.commit();

		return result;
	}


	public boolean ReadSmartFile(SMART_SET smartSet2)
	{
		SharedPreferences pref = context.getSharedPreferences("fs_Smartstk.sdt", 0);

		boolean result = false;


		int nVer = pref.getInt("Version", 0);

		// No saved file (Version defaults to 0) counts as success, and smartSet2 is left as it
		// was.
		if(nVer!=1)
			return true;

		// count is overwritten before the range check, so a rejected file still changes
		// smartSet2.count.
		smartSet2.count= pref.getInt("count", 0);

		if(smartSet2.count>1024) {
			return result;
		}


		for(int i=0; i<smartSet2.count; i++){

			// Needs arrCategory filled with non-null entries up to count. Stored ints are narrowed
			// to byte and short.
			smartSet2.arrCategory[i].enable=(byte)pref.getInt("arrCategory"+i+"enable", 0);
			smartSet2.arrCategory[i].selected=(byte)pref.getInt("arrCategory"+i+"selected", 0);
			smartSet2.arrCategory[i].market=(byte)pref.getInt("arrCategory"+i+"market", 0);
			smartSet2.arrCategory[i].category=	(short)pref.getInt("arrCategory"+i+"category", 0);
		}

		return true;


	}


	public void deleteAndAddRange(SMART_SET smartSet2){

		// Copies into the kept smartSet and saves that, not the argument.
		smartSet.DataCopy(smartSet2);

		WriteSmartFile(smartSet);

	}



	/**
	 * Update Trend DataCode
	 * 1. Get the DataCode indicated by Trend, SubTrend, CategoryId, Type;
	 * 2. if DataCode = 0, just return false;
	 * 3. Get the local DataCode from database indicated by Trend, SubTrend, CategoryId, Type;
	 * 4. get the validation of the DataCode.
	 * 5. if validation is true then
	 * 6. store it to local database;
	 */
	public boolean updateTrendDataCode(int Trend, int SubTrend, int MarketId, int CategoryId, int Type, int DataCode)
	{
		boolean RetV = true;

		//if DataCode is 0, just return false;
		if( DataCode == 0 )	return (false);


		//get DataCode from local database;
		int dwDataCode = readTrendDataCode(Trend, SubTrend, MarketId, CategoryId, Type);
		if( DataCode != dwDataCode )
		{
			//DataCode changed, clean the current records indicated by sub code;
			switch( Trend )
			{
				case 1:
					break;

				case 2:
					break;

				case 3:
					database.execSQL("DELETE FROM [ProfitTB] WHERE MarketId="+MarketId);
					break;

				case 4:
					database.execSQL("DELETE FROM [ChipsTB] WHERE MarketId= "+MarketId);
					break;

				case 5:
					database.execSQL("DELETE FROM [IndustryTB] WHERE MarketId="+MarketId+" AND CategoryId="+CategoryId);
					break;

				case 6:
					database.execSQL("DELETE FROM [IndustriesTB] WHERE Type="+Type);
					break;

				case 7:
					// In MassTB, SubTrend is matched against the Trend column.
					database.execSQL("DELETE FROM [MassTB] WHERE Trend="+SubTrend+" AND MarketId="+MarketId+" AND CategoryId="+CategoryId+" AND Type="+Type);
					break;

				// An unknown Trend neither clears records nor stores the code. Trends 1 and 2
				// store the code without clearing anything.
				default:
					RetV = false;
					break;
			}
		}

		if( RetV )
		{
			// A stored DataCode of 0 is taken to mean no row exists, because readTrendDataCode
			// also returns 0 when no row is found or the query throws.
			if( dwDataCode == 0 )
			{
				//DataCode record is not exist, just insert a new record
				ContentValues vals = new ContentValues();
				vals.clear();
				vals.put("Trend",		Trend);
				vals.put("SubTrend",	SubTrend);
				vals.put("MarketId",	MarketId);
				vals.put("CategoryId",	CategoryId);
				vals.put("Type",		Type);
				vals.put("DataCode",	DataCode);

				RetV = ((database.insert("DataCodeTB", null, vals) >= 0) ? true : false);
			}
			else
			{
				//DataCode record is exist, update the DataCode;
				database.execSQL("UPDATE [DataCodeTB] SET DataCode="+DataCode+" WHERE Trend="+Trend+" AND SubTrend="+SubTrend+" AND MarketId="+MarketId+" AND CategoryId="+CategoryId+" AND Type="+Type);
			}
		}

		return (RetV);
	}

	/**
	 * Reads the trend record of one stock.
	 */
	public boolean ReadTrendStock(FS_READ_TREND_STOCK trd)
	{
		boolean RetV = true;

		try
		{
			//get the trend record of the stock from local database;
			Cursor cursor = database.rawQuery("SELECT DataCode, MonthRank, MonthCnt, GrossRank, GrossCnt, NetRank, NetCnt, ForeignRank, ForeignCnt, TrustRank, TrustCnt, SelfRank, SelfCnt, LongRank, LongCnt, ShortRank, ShortCnt FROM [StockTB]"+" WHERE InternalId = "+(int) trd.wInternalId,null);
			// When no row exists, trd keeps its previous values and false is returned.
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();

				trd.dwDataCode = cursor.getInt(0);

				trd.wMonthRank = (short) cursor.getInt(1);
				trd.wMonthCnt  = (short) cursor.getInt(2);

				trd.wGrossRank = (short) cursor.getInt(3);
				trd.wGrossCnt  = (short) cursor.getInt(4);

				trd.wNetRank = (short) cursor.getInt(5);
				trd.wNetCnt  = (short) cursor.getInt(6);

				trd.wForeignRank = (short) cursor.getInt(7);
				trd.wForeignCnt  = (short) cursor.getInt(8);

				trd.wTrustRank = (short) cursor.getInt(9);
				trd.wTrustCnt  = (short) cursor.getInt(10);

				trd.wSelfRank = (short) cursor.getInt(11);
				trd.wSelfCnt  = (short) cursor.getInt(12);

				trd.wLongRank = (short) cursor.getInt(13);
				trd.wLongCnt  = (short) cursor.getInt(14);

				trd.wShortRank = (short) cursor.getInt(15);
				trd.wShortCnt  = (short) cursor.getInt(16);
			}
			else
			{
				RetV = false;
			}
			cursor.close();
		}
		finally
		{
			KernelLog.d("StkBaseKernel", "ReadTrendStock "+" InternalId = "+(int) trd.wInternalId+" DataCode = "+trd.dwDataCode);
		}

		return (RetV);
	}

	/**
	 * FS_READ_TREND_PROFIT
	 */
	public boolean ReadTrendProfit(FS_READ_TREND_PROFIT trd)
	{

		boolean RetV = true;
		Cursor cursor;

		// The lookup matches -1 exactly for the unused keys, so the DataCodeTB row must have been
		// stored with the same -1 values.
		trd.dwDataCode = readTrendDataCode(3, -1, trd.byMarketId, -1,-1);
		if( trd.dwDataCode == 0 ){
			return (false);
		}

		try
		{
			for(int j=0;j<6;++j)
			{
				//get frequent trends from local database;
				cursor = database.rawQuery("SELECT Rank, InternalId, Value FROM [TrendProfitTB]"+" WHERE MarketId = "+(int) trd.byMarketId+" AND Type = "+j+" ORDER BY Rank", null);
				int nCount = cursor.getCount();
				cursor.moveToFirst();
				boolean RetV2 = true;
				// A type with no rows leaves items[j] untouched.
				for (int i = 0; (i < nCount) && (i < 3); i++)
				{
					int iRank = cursor.getInt(0);

					// The stored Rank is used directly as the array index, so every stored rank
					// must fall inside items[j]. Only the first 3 rows per type, in rank order,
					// are read.
					trd.items[j][iRank].wInternalId = (short) cursor.getInt(1);
					trd.items[j][iRank].lValue = cursor.getInt(2);

					cursor.moveToNext();
					RetV2 = true;
				}

				cursor.close();
				if(nCount==0)
					RetV2 = false;

				// the result reflects the last type read
				RetV = RetV2;
			}
		}
		finally
		{
			KernelLog.d("StkBaseKernel", "ReadTrendStock "+" RetV = "+RetV);
		}

		return (RetV);
	}

	/**
	 * FS_READ_TREND_CHIPS
	 */
	public boolean ReadTrendChips(FS_READ_TREND_CHIPS chips)
	{
		boolean RetV = true;
		Cursor cursor;

		chips.dwDataCode = readTrendDataCode(4, -1, chips.byMarketId, -1,-1);
		if( chips.dwDataCode == 0 )
		{
			return (false);
		}

		try
		{
			for(int j=0;j<8;++j)
			{
				//read the chips trends indicated by byMarketId, from local database;
				cursor = database.rawQuery("SELECT Rank, InternalId, Value FROM [ChipsTB]"+" WHERE MarketId = "+(int) chips.byMarketId+" AND Type = "+j+" ORDER BY Rank", null);
				int nCount = cursor.getCount();
				cursor.moveToFirst();
				boolean RetV2 = true;
				for(int i=0;(i<nCount)&&(i<3);++i)
				{
					int iRank = cursor.getInt(0);
					// Chips reads 8 types with up to 3 ranks each; ranks index items[j] directly.
					chips.items[j][iRank].wInternalId = (short) cursor.getInt(1);
					chips.items[j][iRank].lValue      = cursor.getInt(2);

					cursor.moveToNext();
					RetV2 = true;
				}

				cursor.close();
				if(nCount==0)
					RetV2 = false;

				// the result reflects the last type read
				RetV = RetV2;
			}
		}
		finally {
			KernelLog.d("StkBaseKernel", "ReadTrendChips "+" RetV = "+RetV);
		}

		return (RetV);
	}

	/**
	 * FS_READ_TREND_INDUSTRY
	 */
	public boolean ReadTrendIndustry(FS_READ_TREND_INDUSTRY industry)
	{
		boolean RetV = true;
		Cursor cursor;

		industry.dwDataCode = readTrendDataCode(5, -1, industry.byMarketId, industry.byCategoryId,-1);
		if( industry.dwDataCode == 0 )	return (false);

		try
		{
			for(int j=0;j<8;++j)
			{
				//get Industry trends indicated by byMarketId and byCategoryId, from local database;
				cursor = database.rawQuery("SELECT Rank, InternalId, Value FROM [IndustryTB]"+" WHERE MarketId = "+(int) industry.byMarketId+" AND CategoryId = "+(int) industry.byCategoryId+" AND Type = "+j+" ORDER BY Rank", null);
				int nCount = cursor.getCount();
				cursor.moveToFirst();
				boolean RetV2 = true;
				for(int i=0;(i<nCount)&&(i<5);++i)
				{
					int iRank = cursor.getInt(0);
					// Industry reads up to 5 ranks per type, keyed by both market and category.
					industry.items[j][iRank].wInternalId = (short) cursor.getInt(1);
					industry.items[j][iRank].lValue      = cursor.getInt(2);

					cursor.moveToNext();
					RetV2 = true;
				}

				cursor.close();
				if(nCount==0)
					RetV2 = false;

				// the result reflects the last type read
				RetV = RetV2;
			}
		}
		finally
		{
			KernelLog.d("StkBaseKernel", "ReadTrendIndustry "+" RetV = "+RetV);
		}

		return (RetV);
	}

/**
 * Keeps a local SQLite cache of trend rankings, per-stock ranks, condition-search results and
 * moneykey diffs. Read methods fill the caller's structure in place. Trend numbers 3 to 7 tie each
 * table to its data code.
 */

	/**
	 * Loads the cached industries ranking for bySort. It returns false when no data code is cached
	 * or when the range no longer matches.
	 */
	public boolean ReadTrendIndustries(FS_READ_TREND_INDUSTRIES lpIndustries) {
		lpIndustries.dwDataCode = readTrendDataCode(6, -1, -1, -1,
				lpIndustries.bySort);
		// The range check still runs when there is no data code, and the result is false either
		// way.
		if (lpIndustries.dwDataCode == 0) {
			checkIndustriesRange(lpIndustries.range);
			return false;
		}

		try {
			// When the range check fails, all cached rankings and the Trend 6 data code are
			// deleted and dwDataCode is reported as 0, so the caller treats the cache as empty.
			if (!checkIndustriesRange(lpIndustries.range)) {
				// Range changed: drop the cached ranking and its data code
				database.execSQL("DELETE FROM [IndustriesTB]");
				database.execSQL("DELETE FROM [DataCodeTB] WHERE Trend=6");
				lpIndustries.dwDataCode = 0;
				return false;
			}

			Cursor c = database.rawQuery(
					"SELECT Rank, InternalId, Cnts, Value  FROM [IndustriesTB] WHERE Type = "
							+ lpIndustries.bySort + " ORDER BY Rank", null);
			int nCount = c.getCount();
			// byCount holds the full row count cast to byte, but at most 20 items are copied. For
			// example, 25 rows give byCount 25 with items 0 to 19 filled.
			lpIndustries.byCount = (byte) nCount;
			c.moveToFirst();
			for (int i = 0; i < nCount; i++) {
				if (i >= 20) {
					KernelLog.d("StkBaseKernel",
							"ReadTrendIndustries: Rank Num too big (" + nCount
									+ ")!");
					break;
				}
				lpIndustries.items[i].wInternalId = (short) c.getInt(1);
				lpIndustries.items[i].wPeriod = (short) c.getInt(2);
				lpIndustries.items[i].lValue = c.getInt(3);
				c.moveToNext();
			}
			c.close();

			// If any category in the range is 1023, the rows are returned once and then deleted
			// along with their data code.
			for (int i = 0; i < lpIndustries.range.count; i++) {
				if (lpIndustries.range.arrCategory[i].category == 1023) {
					database.execSQL("DELETE FROM [IndustriesTB]");
					database.execSQL("DELETE FROM [DataCodeTB] WHERE Trend=6");
					return true;
				}
			}
			return true;
		}
		finally {
			KernelLog.d("StkBaseKernel", "ReadTrendIndustry  RetV = true Count = "
					+ lpIndustries.byCount);
		}
	}

	/**
	 * Loads up to 20 mass-ranking items for the given trend, market and type.
	 */
	public boolean ReadTrendMass(FS_READ_TREND_MASS lpMass) {
		lpMass.dwDataCode = readTrendDataCode(7, lpMass.byTrend,
				lpMass.byMarketId, -1, lpMass.byType);
		if (lpMass.dwDataCode == 0) {
			return false;
		}

		boolean bRetV = true;
		try {
			Cursor c = database.rawQuery(
					"SELECT Rank, InternalId, Value FROM [MassTB] WHERE Trend = "
							+ lpMass.byTrend + " AND MarketId = "
							+ lpMass.byMarketId + " AND Type = "
							+ lpMass.byType + " ORDER BY Rank", null);
			int nCount = c.getCount();
			c.moveToFirst();
			// Items are placed by their Rank column, not by cursor order. At most 20 rows are
			// read, and no rows means false.
			for (int i = 0; i < nCount && i < 20; i++) {
				int nRank = c.getInt(0);
				lpMass.items[nRank].wInternalId = (short) c.getInt(1);
				lpMass.items[nRank].lValue = c.getInt(2);
				c.moveToNext();
			}
			if (nCount == 0) {
				bRetV = false;
			}
			c.close();
			return bRetV;
		}
		finally {
			KernelLog.d("StkBaseKernel", "ReadTrendMass  RetV = " + bRetV);
		}
	}

	/**
	 * Inserts or updates one stock's trend ranks, keyed by InternalId.
	 */
	public boolean SaveTrendStock(FS_READ_TREND_STOCK lpStock) {
		boolean Ret = true;
		int nDataCode = 0;

		// The lookup and the write share one transaction, so the data code check and the write
		// happen together.
		database.beginTransaction();
		try {
			Cursor c = database
					.rawQuery(
							"SELECT DataCode FROM [StockTB] WHERE InternalId = "
									+ lpStock.wInternalId, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				nDataCode = c.getInt(0);
			}
			c.close();
			// No row, or a stored DataCode of 0, is written as a new row. A row is rewritten only
			// when its data code differs, and an equal code skips the write.
			if (nDataCode == 0) { // New!
				ContentValues cv = new ContentValues();
				cv.clear();
				cv.put("InternalId", lpStock.wInternalId);
				cv.put("DataCode", lpStock.dwDataCode);
				cv.put("MonthRank", lpStock.wMonthRank);
				cv.put("MonthCnt", lpStock.wMonthCnt);
				cv.put("GrossRank", lpStock.wGrossRank);
				cv.put("GrossCnt", lpStock.wGrossCnt);
				cv.put("NetRank", lpStock.wNetRank);
				cv.put("NetCnt", lpStock.wNetCnt);
				cv.put("ForeignRank", lpStock.wForeignRank);
				cv.put("ForeignCnt", lpStock.wForeignCnt);
				cv.put("TrustRank", lpStock.wTrustRank);
				cv.put("TrustCnt", lpStock.wTrustCnt);
				cv.put("SelfRank", lpStock.wSelfRank);
				cv.put("SelfCnt", lpStock.wSelfCnt);
				cv.put("LongRank", lpStock.wLongRank);
				cv.put("LongCnt", lpStock.wLongCnt);
				cv.put("ShortRank", lpStock.wShortRank);
				cv.put("ShortCnt", lpStock.wShortCnt);
				// replace returns -1 on failure.
				long rc = database.replace("StockTB", null, cv);
				if (rc < 0) {
					Ret = false;
				}
			} else if (nDataCode != lpStock.dwDataCode) { // Update!
				String strCmd = "UPDATE [StockTB] SET DataCode = "
						+ lpStock.dwDataCode + ", " + "MonthRank="
						+ lpStock.wMonthRank + " ," + "MonthCnt="
						+ lpStock.wMonthCnt + "," + "GrossRank="
						+ lpStock.wGrossRank + "," + "GrossCnt="
						+ lpStock.wGrossCnt + "," + "NetRank="
						+ lpStock.wNetRank + "," + "NetCnt=" + lpStock.wNetCnt
						+ "," + "ForeignRank=" + lpStock.wForeignRank + ","
						+ "ForeignCnt=" + lpStock.wForeignCnt + ", "
						+ "TrustRank=" + lpStock.wTrustRank + "," + "TrustCnt="
						+ lpStock.wTrustCnt + "," + "SelfRank="
						+ lpStock.wSelfRank + "," + "SelfCnt="
						+ lpStock.wSelfCnt + "," + "LongRank="
						+ lpStock.wLongRank + "," + "LongCnt="
						+ lpStock.wLongCnt + "," + "ShortRank="
						+ lpStock.wShortRank + "," + "ShortCnt="
						+ lpStock.wShortCnt + " " + "WHERE InternalId="
						+ lpStock.wInternalId;
				database.execSQL(strCmd);
			}
			database.setTransactionSuccessful();
		}
		finally {
			database.endTransaction();
			KernelLog.d("StkBaseKernel", "SaveTrendStock  InternalId = "
					+ lpStock.wInternalId + " DataCode = " + lpStock.dwDataCode);
		}
		return Ret;
	}

	public boolean SaveTrendProfit(FS_READ_TREND_PROFIT lpStock) {
		// The data code for trend 3 is stored first. If that fails, nothing is inserted.
		if (!updateTrendDataCode(3, -1,
				lpStock.byMarketId, -1, -1, lpStock.dwDataCode)) {
			return false;
		}

		boolean Ret = true;

		database.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			// 6 types by 3 ranks gives 18 rows per market. They are inserted, not replaced.
			for (int i = 0; i < 6; i++) {
				for (int j = 0; j < 3; j++) {
					cv.clear();
					cv.put("MarketId", lpStock.byMarketId);
					cv.put("Type", i);
					cv.put("Rank", j);
					cv.put("InternalId", lpStock.items[i][j].wInternalId);
					cv.put("Value", lpStock.items[i][j].lValue);
					long rc = database.insert("TrendProfitTB", null, cv);
					if (rc < 0) {
						Ret = false;
						break;
					} else {
						Ret = true;
					}
				}
			}

			database.setTransactionSuccessful();
		}
		finally {
			database.endTransaction();
			KernelLog.d(
					"StkBaseKernel",
					"SaveTrendProfit  MarketId = " + lpStock.byMarketId
							+ " Type = " + lpStock.byType + " DataCode = "
							+ lpStock.dwDataCode);
		}
		return Ret;
	}

	public boolean SaveTrendChips(FS_READ_TREND_CHIPS lpStock) {
		if (!updateTrendDataCode(4, -1,
				lpStock.byMarketId, -1, -1, lpStock.dwDataCode)) {
			return false;
		}

		boolean Ret = true;

		database.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			// 8 types by 8 ranks gives 64 rows per market.
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					cv.clear();
					cv.put("MarketId", lpStock.byMarketId);
					cv.put("Type", i);
					cv.put("Rank", j);
					cv.put("InternalId", lpStock.items[i][j].wInternalId);
					cv.put("Value", lpStock.items[i][j].lValue);
					long rc = database.insert("ChipsTB", null, cv);
					if (rc < 0) {
						Ret = false;
						break;
					} else {
						Ret = true;
					}
				}
			}

			database.setTransactionSuccessful();
		}
		finally {
			database.endTransaction();
			KernelLog.d(
					"StkBaseKernel",
					"SaveTrendChips  MarketId = " + lpStock.byMarketId + " Type = "
							+ lpStock.byType + " DataCode = "
							+ lpStock.dwDataCode);
		}
		return Ret;
	}

	public boolean SaveTrendIndustry(FS_READ_TREND_INDUSTRY lpIndustry) {
		if (!updateTrendDataCode(5, -1,
				lpIndustry.byMarketId, lpIndustry.byCategoryId, -1,
				lpIndustry.dwDataCode)) {
			return false;
		}

		boolean Ret = true;

		database.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			// 64 rows are inserted per market and category, keyed by Type and Rank.
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					cv.clear();
					cv.put("MarketId", lpIndustry.byMarketId);
					cv.put("CategoryId", lpIndustry.byCategoryId);
					cv.put("Type", i);
					cv.put("Rank", j);
					cv.put("InternalId", lpIndustry.items[i][j].wInternalId);
					cv.put("Value", lpIndustry.items[i][j].lValue);
					long rc = database.insert("IndustryTB", null, cv);
					if (rc < 0) {
						Ret = false;
						break;
					} else {
						Ret = true;
					}
				}
			}

			database.setTransactionSuccessful();
		}
		finally {
			database.endTransaction();
			KernelLog.d(
					"StkBaseKernel",
					"SaveTrendIndustry  MarketId = " + lpIndustry.byMarketId
							+ " CategoryId = " + lpIndustry.byCategoryId
							+ " DataCode = " + lpIndustry.dwDataCode);
		}
		return Ret;
	}

	public boolean SaveTrendIndustries(FS_READ_TREND_INDUSTRIES lpIndustries) {
		boolean Ret = true;

		database.beginTransaction();
		if (!updateTrendDataCode(6, -1,
				-1, -1, lpIndustries.bySort, lpIndustries.dwDataCode)) {
			database.endTransaction();
			return false;
		}
		try {
			ContentValues cv = new ContentValues();
			// Rank is the item index, and only the first byCount items are stored.
			for (int i = 0; i < lpIndustries.byCount; i++) {
				cv.clear();
				cv.put("Type", lpIndustries.bySort);
				cv.put("Rank", i);
				cv.put("InternalId", lpIndustries.items[i].wInternalId);
				cv.put("Cnts", lpIndustries.items[i].wPeriod);
				cv.put("Value", lpIndustries.items[i].lValue);
				long rc = database.insert("IndustriesTB", null, cv);
				if (rc < 0) {
					Ret = false;
					break;
				} else {
					Ret = true;
				}
			}

			database.setTransactionSuccessful();
		}
		finally {
			database.endTransaction();
			KernelLog.d("StkBaseKernel", "SaveTrendIndustries  Count = "
					+ lpIndustries.byCount);
		}
		return Ret;
	}

	public boolean SaveTrendMass(FS_READ_TREND_MASS lpMass) {
		if (!updateTrendDataCode(7, lpMass.byTrend,
				lpMass.byMarketId, -1, lpMass.byType, lpMass.dwDataCode)) {
			return false;
		}

		boolean Ret = true;

		database.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			// Exactly 20 rows are always inserted, whatever the item contents.
			for (int j = 0; j < 20; j++) {
				cv.clear();
				cv.put("Trend", lpMass.byTrend);
				cv.put("MarketId", lpMass.byMarketId);
				cv.put("CategoryId", -1);
				cv.put("Type", lpMass.byType);
				cv.put("Rank", j);
				cv.put("InternalId", lpMass.items[j].wInternalId);
				cv.put("Value", lpMass.items[j].lValue);
				long rc = database.insert("MassTB", null, cv);
				if (rc < 0) {
					Ret = false;
					break;
				} else {
					Ret = true;
				}
			}

			database.setTransactionSuccessful();
		}
		finally {
			database.endTransaction();
			KernelLog.d(
					"StkBaseKernel",
					"SaveTrendMass  Trend = " + lpMass.byTrend + " MarketId = "
							+ lpMass.byMarketId + " DataCode = "
							+ lpMass.dwDataCode);
		}
		return Ret;
	}

	/**
	 * Reads the result of the highest-numbered condition.
	 */
	public boolean ReadWisdomChoice(FS_READ_WISDOM_CHOICE lpChoice) {
		boolean bRetV = true;
		lpChoice.wTotalCnt = 0;

		try {
			Cursor c = database
					.rawQuery(
							"SELECT IsReply, Count, Stocks FROM [WisdomTB] "
									+ "WHERE ConditionNo = (SELECT MAX(ConditionNo) FROM [WisdomTB])",
							null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				// Only an answered condition (IsReply 1) fills the result. Otherwise wTotalCnt
				// stays 0 and the method still returns true.
				if (c.getInt(0) == 1) {
					lpChoice.wTotalCnt = (short) c.getInt(1);

					int nToKenCnt = 0;
					String strStocks = new String(c.getString(2));
					String[] strStock = strStocks.split(",");
					// Tokens past 1024 are dropped. A token that is not a short throws, which
					// makes the method return false with stocks partly filled.
					for (int i = 0; i < strStock.length; i++) {
						if (i >= 1024) {
							KernelLog
									.d("StkBaseKernel",
											" ReadWisdomChoice : Token Num arrived max!");
							break;
						}
						lpChoice.stocks[i] = Short.parseShort(strStock[i]
								.trim());
						nToKenCnt++;
					}
					// A mismatch between the stored Count and the parsed tokens is only logged,
					// and wTotalCnt keeps the stored Count.
					if (nToKenCnt != lpChoice.wTotalCnt) {
						KernelLog.d("StkBaseKernel", " ReadWisdomChoice : "
								+ "TotalCnt = " + lpChoice.wTotalCnt
								+ " ToKenCount = " + nToKenCnt);
					}
				}
			}
			c.close();
		}
		catch (Exception ex) {
			bRetV = false;
			ex.printStackTrace();
		}
		finally {
			KernelLog.d("StkBaseKernel", " ReadWisdomChoice " + "TotalCnt = "
					+ lpChoice.wTotalCnt + " bRetV = " + bRetV);
		}

		return bRetV;
	}

	/**
	 * Appends a new unanswered condition row with Count 0 and empty Stocks.
	 */
	public boolean AddNewWisdomChoiceCond() {
		boolean bRetV = true;
		int nIsReply = 0;
		int nCondNo = 0;

		database.beginTransaction();
		try {
			Cursor c = database
					.rawQuery(
							"SELECT ConditionNo, IsReply FROM [WisdomTB] "
									+ "WHERE ConditionNo = (SELECT MAX(ConditionNo) FROM [WisdomTB])",
							null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				nCondNo = c.getInt(0);
				nIsReply = c.getInt(1);
			}
			c.close();

			// ConditionNo above 5, or a latest condition that already has a reply, empties
			// WisdomTB and restarts numbering at 1. For example, a latest unanswered 5 gives 6,
			// and the call after that resets to 1.
			if (nCondNo > 5 || nIsReply == 1) {
				// 客戶端最多只能查詢5個條件式, 超過5個就把condition 全部清空重算
				nCondNo = 0;
				database.execSQL("DELETE FROM [WisdomTB]");
			}

			nCondNo++;
			ContentValues cv = new ContentValues();
			cv.clear();
			cv.put("ConditionNo", nCondNo);
			cv.put("IsReply", 0);
			cv.put("ReplyID", 0);
			cv.put("Count", 0);
			cv.put("Stocks", "");
			database.insert("WisdomTB", null, cv);

			database.setTransactionSuccessful();
		}
		catch (Exception ex) {
			bRetV = false;
			ex.printStackTrace();
		}
		finally {
			database.endTransaction();
			KernelLog.d("StkBaseKernel", " AddNewWisdomChoiceCond " + "CondNo = "
					+ nCondNo + " bRetV = " + bRetV);
		}

		return bRetV;
	}

	/**
	 * Fills eight rank/data/diff slots for one stock from DiffTB.
	 */
	public boolean ReadMoneykeyDiff(FS_READ_MONEYKEY_DIFF lpDiff) {
		boolean bRetV = false;

		try {
			Cursor c = database
					.rawQuery(
							"SELECT DataCode,MonthRank,MonthData,MonthDiff,GrossRank,GrossData,GrossDiff,"
									+ "NetRank,NetData,NetDiff,ProfitRank,ProfitData,ProfitDiff,ForeignRank,"
									+ "ForeignCnt,TrustRank,TrustCnt,SelfRank,SelfCnt,MainRank,MainCnt FROM [DiffTB] "
									+ "WHERE InternalId=" + lpDiff.wStkSeq,
							null);
			// With no row for wStkSeq, lpDiff is left as it was and false is returned.
			if (c.getCount() > 0) {
				c.moveToFirst();

				lpDiff.dwDataCode = c.getInt(0);

				lpDiff.arrRank[0] = (short) c.getInt(1);
				lpDiff.arrData[0] = c.getInt(2);
				lpDiff.arrDiff[0] = c.getInt(3);

				lpDiff.arrRank[1] = (short) c.getInt(4);
				lpDiff.arrData[1] = c.getInt(5);
				lpDiff.arrDiff[1] = c.getInt(6);

				lpDiff.arrRank[2] = (short) c.getInt(7);
				lpDiff.arrData[2] = c.getInt(8);
				lpDiff.arrDiff[2] = c.getInt(9);

				lpDiff.arrRank[3] = (short) c.getInt(10);
				lpDiff.arrData[3] = c.getInt(11);
				lpDiff.arrDiff[3] = c.getInt(12);

				// Slots 4 to 7 have a rank and a count but no diff column, so their diff is set to
				// Integer.MIN_VALUE.
				lpDiff.arrRank[4] = (short) c.getInt(13);
				lpDiff.arrData[4] = c.getInt(14);
				lpDiff.arrDiff[4] = Integer.MIN_VALUE;

				lpDiff.arrRank[5] = (short) c.getInt(15);
				lpDiff.arrData[5] = c.getInt(16);
				lpDiff.arrDiff[5] = Integer.MIN_VALUE;

				lpDiff.arrRank[6] = (short) c.getInt(17);
				lpDiff.arrData[6] = c.getInt(18);
				lpDiff.arrDiff[6] = Integer.MIN_VALUE;

				lpDiff.arrRank[7] = (short) c.getInt(19);
				lpDiff.arrData[7] = c.getInt(20);
				lpDiff.arrDiff[7] = Integer.MIN_VALUE;

				bRetV = true;
			}
			c.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			KernelLog.d("StkBaseKernel", " ReadMoneykeyDiff " + "DataCode = "
					+ lpDiff.dwDataCode + " bRetV = " + bRetV);
		}
		return bRetV;
	}

/**
 * Reads and writes the SynthesisTB, DiffTB, WisdomTB and FOtpNameInfo tables through one
 * SQLiteDatabase. All methods except ReadFOptNameList expect it to be open already, and they
 * report failures by returning false instead of throwing.
 */

    /**
     * Fills strInfo from the SynthesisTB row for wStkSeq. Returns false and leaves strInfo
     * unchanged when there is no such row.
     */
    public boolean ReadMoneykeySynthesis(FS_READ_MONEYKEY_SYNTHESIS strInfo) {
        boolean bRetValue = false;
        try {
            String strSQL = "SELECT * FROM [SynthesisTB] WHERE InternalId = " + strInfo.wStkSeq;
            Cursor DataR = database.rawQuery(strSQL, null);
            if (DataR.getCount() > 0) {
                DataR.moveToFirst();
                // Columns are read by position from SELECT *, so the table must keep the order
                // InternalId, DataCode, then Type, Rank and Data for Up1 to Up3 and Down1 to
                // Down3, as SaveMoneykeySynthesis writes them. Type is narrowed to byte and Rank
                // to short, so stored values outside those ranges wrap.
                strInfo.dwDataCode = DataR.getInt(1);
                strInfo.arrType[0] = (byte) DataR.getInt(2);
                strInfo.arrRank[0] = (short) DataR.getInt(3);
                strInfo.arrData[0] = DataR.getInt(4);
                strInfo.arrType[1] = (byte) DataR.getInt(5);
                strInfo.arrRank[1] = (short) DataR.getInt(6);
                strInfo.arrData[1] = DataR.getInt(7);
                strInfo.arrType[2] = (byte) DataR.getInt(8);
                strInfo.arrRank[2] = (short) DataR.getInt(9);
                strInfo.arrData[2] = DataR.getInt(10);
                strInfo.arrType[3] = (byte) DataR.getInt(11);
                strInfo.arrRank[3] = (short) DataR.getInt(12);
                strInfo.arrData[3] = DataR.getInt(13);
                strInfo.arrType[4] = (byte) DataR.getInt(14);
                strInfo.arrRank[4] = (short) DataR.getInt(15);
                strInfo.arrData[4] = DataR.getInt(16);
                strInfo.arrType[5] = (byte) DataR.getInt(17);
                strInfo.arrRank[5] = (short) DataR.getInt(18);
                strInfo.arrData[5] = DataR.getInt(19);
                bRetValue = true;
            }
            DataR.close();
        } catch (Exception eSQLException) {
            eSQLException.printStackTrace();
        } finally {
            KernelLog.d("StkBaseKernel", " ReadMoneykeySynthesis" + " DataCode = " + strInfo.dwDataCode + " bRetV = " + bRetValue);
        }
        return bRetValue;
    }

    /**
     * Loads the stock list of the newest query condition. Returns true even when nothing is found,
     * and false only after an exception.
     */
    public boolean ReadMoneykeyWisdom(FS_READ_MONEYKEY_WISDOM strInfo) {
        boolean bRetValue = true;
        // This is reset first so that wTotalCnt reads 0 when there is no row or the latest
        // condition has no reply yet.
        strInfo.wTotalCnt = 0;
        try {
            String strSQL;
            // Stocks of the latest query condition
            strSQL = "SELECT IsReply, Count, Stocks FROM [WisdomTB] WHERE ConditionNo = (SELECT MAX(ConditionNo) FROM [WisdomTB])";
            Cursor DataR = database.rawQuery(strSQL, null);
            if (DataR.getCount() > 0) {
                DataR.moveToFirst();
                if (DataR.getInt(0) == 1) {
                    strInfo.wTotalCnt = (short) DataR.getInt(1);

                    String s = new String(DataR.getString(2));
                    String[] tokens;

                    // Stocks is a comma-separated list of short values. An empty or non-numeric
                    // token makes parseShort throw, so the method returns false with the earlier
                    // stocks already copied. A null column fails the same way.
                    tokens = s.split(",");
                    int nCnt = 0;
                    for (int i = 0; i < tokens.length; i++) {
                        // The copy stops at 1024 entries, the same limit SaveMoneykeyWisdom
                        // checks.
                        if (i >= 1024) {
                            KernelLog.d("StkBaseKernel", " ReadWisdomChoice : Token Num arrived max!");
                            break;
                        }

                        strInfo.stocks[i] = Short.parseShort(tokens[i].trim());
                        nCnt++;
                    }
                    // A mismatch with the stored Count is only logged, and wTotalCnt keeps the
                    // stored value.
                    if (nCnt != strInfo.wTotalCnt) {
                        KernelLog.d("StkBaseKernel", " ReadWisdomChoice : TotalCnt = " + strInfo.wTotalCnt + " ToKenCount = " + nCnt);
                    }
                }
            }
            DataR.close();
        } catch (Exception eSQLException) {
            bRetValue = false;
            eSQLException.printStackTrace();
        } finally {
            KernelLog.d("StkBaseKernel", " ReadWisdomChoice" + " TotalCnt = " + strInfo.wTotalCnt + " bRetV = " + bRetValue);
        }
        return bRetValue;
    }


    /**
     * Stores one stock's diff ranking keyed by InternalId. The row is inserted on the first save,
     * and all fields are rewritten only when dwDataCode changes.
     */
    public boolean SaveMoneykeyDiff(FS_READ_MONEYKEY_DIFF strInfo) {
        boolean bRetValue = true;
        // Work is committed only if setTransactionSuccessful is reached. An exception skips that
        // call, so endTransaction in finally rolls everything back.
        database.beginTransaction();
        try {
            // DataCode 0 also means no row was found, so a stored row whose DataCode is 0 takes
            // the insert path again.
            int DataCode = 0;

            String strSQL = "SELECT DataCode FROM [DiffTB] WHERE InternalId = " + strInfo.wStkSeq;
            Cursor DataR = database.rawQuery(strSQL, null);
            if (DataR.getCount() > 0) {
                DataR.moveToFirst();
                DataCode = DataR.getInt(0);
            } else {
                KernelLog.d("StkBaseKernel", " SaveMoneykeySynthesis" + ": SelectSQL error");
            }
            DataR.close();

            // No saved row yet: insert, otherwise update when the data code changed
            if (DataCode == 0) {
                ContentValues insertValues = new ContentValues();
                insertValues.clear();
                insertValues.put("InternalId", strInfo.wStkSeq);
                insertValues.put("DataCode", strInfo.dwDataCode);
                insertValues.put("MonthRank", strInfo.arrRank[0]);
                insertValues.put("MonthData", strInfo.arrData[0]);
                insertValues.put("MonthDiff", strInfo.arrDiff[0]);
                insertValues.put("GrossRank", strInfo.arrRank[1]);
                insertValues.put("GrossData", strInfo.arrData[1]);
                insertValues.put("GrossDiff", strInfo.arrDiff[1]);
                insertValues.put("NetRank", strInfo.arrRank[2]);
                insertValues.put("NetData", strInfo.arrData[2]);
                insertValues.put("NetDiff", strInfo.arrDiff[2]);
                insertValues.put("ProfitRank", strInfo.arrRank[3]);
                insertValues.put("ProfitData", strInfo.arrData[3]);
                insertValues.put("ProfitDiff", strInfo.arrDiff[3]);
                // The last four groups keep a count in arrData and have no Diff column, so arrDiff
                // is read only at indexes 0 to 3 while arrRank and arrData use 0 to 7.
                insertValues.put("ForeignRank", strInfo.arrRank[4]);
                insertValues.put("ForeignCnt", strInfo.arrData[4]);
                insertValues.put("TrustRank", strInfo.arrRank[5]);
                insertValues.put("TrustCnt", strInfo.arrData[5]);
                insertValues.put("SelfRank", strInfo.arrRank[6]);
                insertValues.put("SelfCnt", strInfo.arrData[6]);
                insertValues.put("MainRank", strInfo.arrRank[7]);
                insertValues.put("MainCnt", strInfo.arrData[7]);
                if (database.insert("DiffTB", null, insertValues) < 0) {
                    KernelLog.d("StkBaseKernel", " SaveMoneykeySynthesis" + ": ExecSQL error");
                    bRetValue = false;
                }
            } else {
                // An unchanged data code leaves the row as it is, and the method still returns
                // true.
                if (DataCode != strInfo.dwDataCode) {
                    strSQL = "UPDATE [DiffTB] SET " +
                            "DataCode=" + strInfo.dwDataCode +
                            ", MonthRank=" + strInfo.arrRank[0] +
                            ", MonthData=" + strInfo.arrData[0] +
                            ", MonthDiff=" + strInfo.arrDiff[0] +
                            ", GrossRank=" + strInfo.arrRank[1] +
                            ", GrossData=" + strInfo.arrData[1] +
                            ", GrossDiff=" + strInfo.arrDiff[1] +
                            ", NetRank=" + strInfo.arrRank[2] +
                            ", NetData=" + strInfo.arrData[2] +
                            ", NetDiff=" + strInfo.arrDiff[2] +
                            ", ProfitRank=" + strInfo.arrRank[3] +
                            ", ProfitData=" + strInfo.arrData[3] +
                            ", ProfitDiff=" + strInfo.arrDiff[3] +
                            ", ForeignRank=" + strInfo.arrRank[4] +
                            ", ForeignCnt=" + strInfo.arrData[4] +
                            ", TrustRank=" + strInfo.arrRank[5] +
                            ", TrustCnt=" + strInfo.arrData[5] +
                            ", SelfRank=" + strInfo.arrRank[6] +
                            ", SelfCnt=" + strInfo.arrData[6] +
                            ", MainRank=" + strInfo.arrRank[7] +
                            ", MainCnt=" + strInfo.arrData[7] +
                            " WHERE InternalId=" + strInfo.wStkSeq;
                    database.execSQL(strSQL);
                }
            }
            // This is also reached when the insert fails, so the commit writes nothing and the
            // false return is the only sign of the failure.
            database.setTransactionSuccessful();
        } catch (Exception eSQLException) {
            bRetValue = false;
            eSQLException.printStackTrace();
        } finally {
            database.endTransaction();
            KernelLog.d("StkBaseKernel", " SaveMoneykeyDiff" + " bRetV = " + bRetValue + " DataCode = " + strInfo.dwDataCode);
        }
        return bRetValue;
    }


    /**
     * Stores one stock's synthesis ranking keyed by InternalId. The row is inserted on the first
     * save, and all fields are rewritten only when dwDataCode changes.
     */
    public boolean SaveMoneykeySynthesis(FS_READ_MONEYKEY_SYNTHESIS strInfo) {
        boolean bRetValue = true;
        database.beginTransaction();
        try {
            int DataCode = 0;

            String strSQL = "SELECT DataCode FROM [SynthesisTB] WHERE InternalId = " + strInfo.wStkSeq;
            Cursor DataR = database.rawQuery(strSQL, null);
            if (DataR.getCount() > 0) {
                DataR.moveToFirst();
                DataCode = DataR.getInt(0);
            } else {
                KernelLog.d("StkBaseKernel", " SaveMoneykeySynthesis" + ": SelectSQL error");
            }
            DataR.close();

            // No saved row yet: insert, otherwise update when the data code changed
            if (DataCode == 0) {
                ContentValues insertValues = new ContentValues();
                insertValues.clear();
                insertValues.put("InternalId", strInfo.wStkSeq);
                insertValues.put("DataCode", strInfo.dwDataCode);

                insertValues.put("Up1Type", strInfo.arrType[0]);
                insertValues.put("Up1Rank", strInfo.arrRank[0]);
                insertValues.put("Up1Data", strInfo.arrData[0]);
                insertValues.put("Up2Type", strInfo.arrType[1]);
                insertValues.put("Up2Rank", strInfo.arrRank[1]);
                insertValues.put("Up2Data", strInfo.arrData[1]);
                insertValues.put("Up3Type", strInfo.arrType[2]);
                insertValues.put("Up3Rank", strInfo.arrRank[2]);
                insertValues.put("Up3Data", strInfo.arrData[2]);
                insertValues.put("Down1Type", strInfo.arrType[3]);
                insertValues.put("Down1Rank", strInfo.arrRank[3]);
                insertValues.put("Down1Data", strInfo.arrData[3]);
                insertValues.put("Down2Type", strInfo.arrType[4]);
                insertValues.put("Down2Rank", strInfo.arrRank[4]);
                insertValues.put("Down2Data", strInfo.arrData[4]);
                insertValues.put("Down3Type", strInfo.arrType[5]);
                insertValues.put("Down3Rank", strInfo.arrRank[5]);
                insertValues.put("Down3Data", strInfo.arrData[5]);

                if (database.insert("SynthesisTB", null, insertValues) < 0) {
                    KernelLog.d("StkBaseKernel", " SaveMoneykeySynthesis" + ": ExecSQL error");
                    bRetValue = false;
                }
            } else {
                if (DataCode != strInfo.dwDataCode) {
                    strSQL = "UPDATE [SynthesisTB] SET DataCode=" + strInfo.dwDataCode +
                            ", Up1Type=" + strInfo.arrType[0] +
                            ", Up1Rank=" + strInfo.arrRank[0] +
                            ", Up1Data=" + strInfo.arrData[0] +
                            ", Up2Type=" + strInfo.arrType[1] +
                            ", Up2Rank=" + strInfo.arrRank[1] +
                            ", Up2Data=" + strInfo.arrData[1] +
                            ", Up3Type=" + strInfo.arrType[2] +
                            ", Up3Rank=" + strInfo.arrRank[2] +
                            ", Up3Data=" + strInfo.arrData[2] +
                            ", Down1Type=" + strInfo.arrType[3] +
                            ", Down1Rank=" + strInfo.arrRank[3] +
                            ", Down1Data=" + strInfo.arrData[3] +
                            ", Down2Type=" + strInfo.arrType[4] +
                            ", Down2Rank=" + strInfo.arrRank[4] +
                            ", Down2Data=" + strInfo.arrData[4] +
                            ", Down3Type=" + strInfo.arrType[5] +
                            ", Down3Rank=" + strInfo.arrRank[5] +
                            ", Down3Data=" + strInfo.arrData[5] +
                            " WHERE InternalId=" + strInfo.wStkSeq;
                    database.execSQL(strSQL);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception eSQLException) {
            bRetValue = false;
            eSQLException.printStackTrace();
        } finally {
            database.endTransaction();
            KernelLog.d("StkBaseKernel", " SaveMoneykeySynthesis" + " bRetV = " + bRetValue);
        }
        return bRetValue;
    }

    /**
     * Records one reply batch for the newest query condition. The first batch replaces the Stocks
     * list, and later batches with the same ReplyID append to it.
     */
    public boolean SaveMoneykeyWisdom(FS_REPLY_WISDOM_CHOICE strInfo) {
        boolean bRetValue = true;
        try {
            String strSQL;
            Cursor DataR;

            // A reply whose ReplyID belongs to an older condition is ignored
            strSQL = "SELECT * FROM [WisdomTB] WHERE ReplyID = " + strInfo.byReplyID + " AND ConditionNo <> (SELECT MAX(ConditionNo) FROM [WisdomTB])";
            // The latest condition's own row is excluded here, so a ReplyID already stored on that
            // row passes this check and is compared again further down.
            DataR = database.rawQuery(strSQL, null);
            if (DataR.getCount() > 0) {
                DataR.close();

                KernelLog.d("StkBaseKernel", " SaveMoneykeyWisdom" + ": Replying old request!!");
                return false;
            }
            DataR.close();

            int nConditionNo = 0;
            boolean bIsReply = false;
            int nPrevReplyID = 0;
            int nPrevCnt = 0;

            // State of the latest query condition
            strSQL = "SELECT ConditionNo, IsReply, ReplyID, [Count] FROM [WisdomTB] WHERE ConditionNo = (SELECT MAX(ConditionNo) FROM [WisdomTB])";
            DataR = database.rawQuery(strSQL, null);
            if (DataR.getCount() > 0) {
                DataR.moveToFirst();

                nConditionNo = DataR.getInt(0);
                bIsReply = DataR.getInt(1) > 0;
                nPrevReplyID = DataR.getInt(2);
                nPrevCnt = DataR.getInt(3);
            }
            DataR.close();

            // Only the count already saved is checked, so one batch can carry the total past 1024;
            // ReadMoneykeyWisdom then returns only the first 1024 stocks.
            if (nPrevCnt >= 1024) {
                KernelLog.d("StkBaseKernel", " SaveMoneykeyWisdom" + ": Cannot save more than 1024 stocks!!");

                return false;
            }

            String strStocks = new String("");
            // ConditionNo 0 means no latest condition row was found. This method only updates that
            // row and never inserts one.
            if (nConditionNo == 0) {
                KernelLog.d("StkBaseKernel", " SaveMoneykeyWisdom" + ": Cannot find the latest query conditions!!");

                return false;
            } else if (bIsReply) {
                // Further reply to the same request: append to the stocks already saved
                if (nPrevReplyID != strInfo.byReplyID) {
                    KernelLog.d("StkBaseKernel", " SaveMoneykeyWisdom" + ": ReplyID(" + strInfo.byReplyID + ")" + "not the same with last condition's ReplyID(" + nPrevReplyID + ")");

                    return false;
                }

                // The stored stocks get a trailing comma so the new batch joins the same list.
                // With an empty batch, split in ReadMoneykeyWisdom drops that comma again.
                strSQL = "SELECT Stocks FROM [WisdomTB] WHERE ConditionNo = " + nConditionNo;
                DataR = database.rawQuery(strSQL, null);
                if (DataR.getCount() > 0) {
                    DataR.moveToFirst();

                    strStocks += DataR.getString(0);
                    strStocks += ",";
                }
                DataR.close();
            }

            for (int i = 0; i < strInfo.wStockCount; i++) {
                if (i > 0)
                    strStocks += ",";

                strStocks += strInfo.wStkSeqs[i];
            }

            // The caller's wStockCount becomes the running total. For example, 300 stocks already
            // saved plus a batch of 200 writes Count = 500 and leaves wStockCount at 500.
            strInfo.wStockCount += nPrevCnt;
            strSQL = "UPDATE [WisdomTB] SET " +
                    "IsReply=1" +
                    ", ReplyID=" + strInfo.byReplyID +
                    ", Count = " + strInfo.wStockCount +
                    ", Stocks = " + "'" + strStocks + "' " +
                    " WHERE ConditionNo=" + nConditionNo;
            database.execSQL(strSQL);
        } catch (Exception eSQLException) {
            bRetValue = false;
            eSQLException.printStackTrace();
        } finally {
            KernelLog.d("StkBaseKernel", " SaveMoneykeyWisdom" + " bRetV = " + bRetValue);
        }
        return bRetValue;
    }

    /**
     * This method opens and closes the database itself. Exceptions are not caught here: they reach
     * the caller after the count is logged, and close() is then skipped.
     */
    public void ReadFOptNameList(FS_REPLY_FOPT_NAME_INFO strInfo) {
        try {
            String strSQL;
            Cursor DataR;

            open();

            strSQL = "SELECT * FROM [FOtpNameInfo] ORDER BY InternalID ASC";
            DataR = database.rawQuery(strSQL, null);

            int nCount = DataR.getCount();
            if (nCount > 0) {
                DataR.moveToFirst();
                short nRealCount = 0;
                for (int i = 0; i < nCount; i++) {
                    // Only as many rows as the output array can hold
                    if (i < strInfo.strNameInfo.length) {
                        strInfo.strNameInfo[i].dwInternalID = DataR.getInt(0);
                        strInfo.strNameInfo[i].sContractID.setLength(0);
                        strInfo.strNameInfo[i].sContractID.insert(0, DataR.getString(2));
                        strInfo.strNameInfo[i].sName.setLength(0);
                        strInfo.strNameInfo[i].sName.insert(0, DataR.getString(3));
                        strInfo.strNameInfo[i].dwDataFlag = DataR.getInt(4);
                        nRealCount++;

                        DataR.moveToNext();
                    } else
                        break;
                }
                // dwCount is the number of rows copied and is never more than strNameInfo.length.
                strInfo.dwCount = nRealCount;
            } else {
                strInfo.dwCount = 0;
            }

            DataR.close();

            close();
        } finally {
            KernelLog.d("StkBaseKernel", "ReadFOptNameList" + " Count = " + strInfo.dwCount);
        }
    }

/**
 * Reads futures and options fundamental data from the SQLite database into caller-supplied request
 * objects. Each reader opens the database, queries, copies rows and closes it again, and logs its
 * result in a finally block.
 */


    /**
     * Looks up one of three keys in priority order: StockID, then InternalID, then contract ID.
     * The matched row fills in the other two fields.
     */
    public void RequestFOptStkId(FS_READ_FOPT_STKID data){
        try {
            open();
            Cursor cursor = null;

            if (data.wStockID > 0) {
                cursor = database.rawQuery("SELECT InternalID, FOptContractID FROM [FOtpNameInfo] WHERE StockID = " + data.wStockID, null);
            } else if (data.wInternalID > 0) {
                cursor = database.rawQuery("SELECT StockID, FOptContractID FROM [FOtpNameInfo] WHERE InternalID = " + data.wInternalID, null);
            } else if (data.sContractID.length() > 0) {
                cursor = database.rawQuery("SELECT InternalID, StockID FROM [FOtpNameInfo] WHERE FOptContractID = ?", new String[] { data.sContractID.toString() });
            }

            // If no row matches, the fields keep the values the caller passed in.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // This must pick the same branch as the query above, because each query returns
                // its two columns in a different order. Nothing in between changes wStockID,
                // wInternalID or sContractID, so the same condition holds.
                if (data.wStockID > 0) {
                    data.wInternalID = cursor.getInt(0);
                    data.sContractID.setLength(0);
                    data.sContractID.append(cursor.getString(1));

                } else if (data.wInternalID > 0) {
                    data.wStockID = cursor.getInt(0);
                    data.sContractID.setLength(0);
                    data.sContractID.append(cursor.getString(1));

                } else if (data.sContractID.length() > 0) {
                    data.wInternalID = cursor.getInt(0);
                    data.wStockID = cursor.getInt(1);
                }
            }

            cursor.close();
            close();
        } finally {
            // The log line also runs when the query throws, so it can show the unchanged input
            // keys.
            KernelLog.d("StkBaseKernel", "RequestFOptStkId InternalID = " + data.wInternalID + " StockID = " + data.wStockID);
        }
    }

    /**
     * On entry data.nRecords is the most rows wanted, used as the SQL LIMIT. On exit it is the
     * number of rows copied. wDate comes from the update status, or is 0 when none is recorded.
     */
    public void ReadFOptLegal(FS_READ_FOPT_LEGAL data){
        int Date = 0;

        try {
            boolean bUpdate = false;
            int nRecords = 0;
            FS_REQUEST_INF stRequestInf = new FS_REQUEST_INF();

            stRequestInf.wMarketID = data.byReplyType;
            stRequestInf.wCategoryID = data.byReadFSIType;
            stRequestInf.wInternalId = data.wInternalId;
            stRequestInf.bySort = 0;
            stRequestInf.bySortField = 0;
            stRequestInf.wType = 177;
            stRequestInf.byCode = 0;
            stRequestInf.wDate = 0;

            // No query runs unless an update status exists for this request. Otherwise the result
            // is empty, with wDate and nRecords both 0.
            if (ReadUpdateStatus(stRequestInf)) {
                data.wDate = stRequestInf.wDate;
                bUpdate = true;
            } else {
                data.wDate = 0;
            }

            open();
            if (!bUpdate) {
                data.nRecords = 0;
            }
            else {
                // SELECT * means the getInt and getLong positions below depend on the table's
                // column order. Adding or reordering columns shifts every field.
                Cursor cursor = database.rawQuery("SELECT * FROM [FOtpLegal] WHERE InternalID = " + data.wInternalId + " AND ReplyType = " + data.byReplyType + " AND FSIType = " + data.byReadFSIType + " ORDER BY Date DESC LIMIT " + data.nRecords, null);

                int nCount = cursor.getCount();
                if (nCount > 0)
                {
                    cursor.moveToFirst();
                    // Rows come newest first and are stored from the end of the array; dates are yyyymmdd
                    for (int i = (nCount - 1); i >= 0; i--)
                    {
                        // The cursor only advances when a row is stored. With more rows than array
                        // slots, the oversized indices are skipped without consuming rows. The
                        // newest aryData.length rows then fill the array, and the older ones are
                        // dropped.
                        if (i < data.aryData.length)
                        {
                            Date = cursor.getInt(3);
                            data.aryData[i].wYear = (short)(Date / 10000);
                            data.aryData[i].byMonth = (byte)((Date % 10000) / 100);
                            data.aryData[i].byDay = (byte)(Date % 100);
                            data.aryData[i].lTLongVol = cursor.getLong(4);
                            data.aryData[i].lTShortVol = cursor.getLong(5);
                            data.aryData[i].lOLongVol = cursor.getLong(6);
                            data.aryData[i].lOShortVol = cursor.getLong(7);
                            data.aryData[i].lTLongValue = cursor.getLong(8);
                            data.aryData[i].lTShortValue = cursor.getLong(9);
                            data.aryData[i].lOLongValue = cursor.getLong(10);
                            data.aryData[i].lOShortValue = cursor.getLong(11);
                            data.aryData[i].lClosePrice = cursor.getLong(12);
                            ++nRecords;
                            cursor.moveToNext();
                        }
                    }
                    // This ends as the smaller of the row count and aryData.length. For example,
                    // 30 rows and 20 slots give 20.
                    data.nRecords = (short)nRecords;
                }
                else
                {
                    data.nRecords = 0;
                }
                cursor.close();
            }
            close();
        } finally {
            // Date holds the last date read, which is the oldest row stored, or 0 when nothing was
            // read.
            KernelLog.d("StkBaseKernel", "ReadFOptLegal Date = " + Date + " InternalID = " + data.wInternalId + " ReplyType = " + data.byReplyType + " FSIType = " + data.byFSIType + " Records = " + data.nRecords);
        }
    }

    /**
     * Same flow as ReadFOptLegal, keyed by InternalID and ReplyType with category 0. data.nRecords
     * is again the input limit and the output count.
     */
    public void ReadFOptBlockTrade(FS_READ_FOPT_BLOCK_TRADE data){
        int Date = 0;
        try {
            boolean bUpdate = false;
            int nRecords = 0;
            FS_REQUEST_INF stRequestInf = new FS_REQUEST_INF();

            stRequestInf.wMarketID = data.byReplyType;
            stRequestInf.wCategoryID = 0;
            stRequestInf.wInternalId = data.wInternalId;
            stRequestInf.bySort = 0;
            stRequestInf.bySortField = 0;
            stRequestInf.wType = 178;
            stRequestInf.byCode = 0;
            stRequestInf.wDate = 0;

            if (ReadUpdateStatus(stRequestInf)) {
                bUpdate = true;
                data.wDate = stRequestInf.wDate;
            } else {
                data.wDate = 0;
            }

            open();
            if (!bUpdate) {
                data.nRecords = 0;
            } else {
                Cursor cursor = database.rawQuery("SELECT * FROM [FOtpBlockTrade] WHERE InternalID = " + data.wInternalId + " AND ReplyType = " + data.byReplyType + " ORDER BY Date DESC LIMIT " + data.nRecords, null);

                int nCount = cursor.getCount();
                if (nCount > 0) {
                    cursor.moveToFirst();
                    // Rows fill the array from the end as in ReadFOptLegal, so index 0 holds the
                    // oldest date kept.
                    for (int i = (nCount - 1); i >= 0; i--) {
                        if (i < data.aryData.length) {
                            Date = cursor.getInt(2);
                            data.aryData[i].wYear = (short) (Date / 10000);
                            data.aryData[i].byMonth = (byte) ((Date % 10000) / 100);
                            data.aryData[i].byDay = (byte) (Date % 100);
                            data.aryData[i].lTop5Buy = cursor.getLong(3);
                            data.aryData[i].lTop5Sell = cursor.getLong(4);
                            data.aryData[i].lTop10Buy = cursor.getLong(5);
                            data.aryData[i].lTop10Sell = cursor.getLong(6);
                            data.aryData[i].lMarketOI = cursor.getLong(7);
                            data.aryData[i].lClosePrice = cursor.getLong(8);
                            ++nRecords;
                            cursor.moveToNext();
                        }
                    }
                    data.nRecords = (short) nRecords;
                } else {
                    data.nRecords = 0;
                }
                cursor.close();
            }
            close();
        } finally {
            KernelLog.d("StkBaseKernel", "ReadFOptBlockTrade Date = " + Date + " InternalID = " + data.wInternalId+ " ReplyType = " + data.byReplyType + " Records = " + data.nRecords);
        }
    }

    /**
     * Same flow as ReadFOptLegal, keyed only by InternalID, with market and category both 0.
     */
    public void ReadFOptTcallPut(FS_READ_FPOT_TCALL_PUT data){
        int Date = 0;
        try {
            boolean bUpdate = false;
            int nRecords = 0;
            FS_REQUEST_INF stRequestInf = new FS_REQUEST_INF();

            stRequestInf.wMarketID = 0;
            stRequestInf.wCategoryID = 0;
            stRequestInf.wInternalId = data.wInternalId;
            stRequestInf.bySort = 0;
            stRequestInf.bySortField = 0;
            stRequestInf.wType = 179;
            stRequestInf.byCode = 0;
            stRequestInf.wDate = 0;

            if (ReadUpdateStatus(stRequestInf)) {
                bUpdate = true;
                data.wDate = stRequestInf.wDate;
            } else {
                data.wDate = 0;
            }

            open();
            if (!bUpdate) {
                data.nRecords = 0;
            } else {
                Cursor cursor = database.rawQuery("SELECT * FROM [FOtpTcallPut] WHERE InternalID = " + data.wInternalId + " ORDER BY Date DESC LIMIT " + data.nRecords, null);

                int nCount = cursor.getCount();
                if (nCount > 0) {
                    cursor.moveToFirst();
                    for (int i = (nCount - 1); i >= 0; i--) {
                        if (i < data.aryData.length) {
                            Date = cursor.getInt(1);
                            data.aryData[i].wYear = (short) (Date / 10000);
                            data.aryData[i].byMonth = (byte) ((Date % 10000) / 100);
                            data.aryData[i].byDay = (byte) (Date % 100);
                            data.aryData[i].lPutVol = cursor.getLong(2);
                            data.aryData[i].lCallVol = cursor.getLong(3);
                            data.aryData[i].lPutOI = cursor.getLong(4);
                            data.aryData[i].lCallOI = cursor.getLong(5);
                            ++nRecords;
                            cursor.moveToNext();
                        }
                    }
                    data.nRecords = (short) nRecords;
                } else {
                    data.nRecords = 0;
                }
                cursor.close();
            }
            close();
        } finally {
            KernelLog.d("StkBaseKernel", "ReadFOptTcallPut Date = " + Date + " InternalID = " + data.wInternalId + " Records = " + data.nRecords);
        }
    }

    public void ReadFOptOshort(FS_READ_FPOT_OSHORT data){
        // Contract year times 100 plus month gives a yyyymm value. It is matched against
        // ContractDate and also passed as wMarketID to the status lookup.
        int Date = data.wContractYear * 100 + data.byContractMonth;

        try {
            boolean bUpdate = false;
            int nRecords = 0;
            FS_REQUEST_INF stRequestInf = new FS_REQUEST_INF();

            stRequestInf.wMarketID = Date;
            stRequestInf.wCategoryID = 0;
            stRequestInf.wInternalId = data.wInternalId;
            stRequestInf.bySort = 0;
            stRequestInf.bySortField = 0;
            stRequestInf.wType = 180;
            stRequestInf.byCode = 0;
            stRequestInf.wDate = 0;

            if (ReadUpdateStatus(stRequestInf)) {
                data.wDate = stRequestInf.wDate;
                bUpdate = true;
            } else {
                data.wDate = 0;
            }

            open();
            if (!bUpdate) {
                data.nRecords = 0;
            } else {
                // There is no LIMIT here, so every strike of the contract is returned and the
                // array length alone caps what is kept.
                Cursor cursor = database.rawQuery("SELECT * FROM [FOtpOshort] WHERE InternalID = " + data.wInternalId + " AND ContractDate= " + Date + " ORDER BY StrikePrice DESC ", null);

                int nCount = cursor.getCount();
                if (nCount > 0) {
                    cursor.moveToFirst();
                    // Rows arrive highest strike first and are stored from the end, so the array
                    // runs in ascending strike order. With more strikes than slots, the highest
                    // strikes are kept and the lowest are dropped.
                    for (int i = (nCount - 1); i >= 0; i--) {
                        if (i < data.aryData.length) {
                            // Read again for every stored row; the value from the last row stored
                            // is the one left.
                            data.nDecimalFlag = cursor.getShort(2);
                            data.aryData[i].lStrikePrice = cursor.getLong(3);
                            data.aryData[i].lCallOI = cursor.getLong(4);
                            data.aryData[i].lPutOI = cursor.getLong(5);
                            data.aryData[i].lCallOIDiff = cursor.getLong(6);
                            data.aryData[i].lPutOIDiff = cursor.getLong(7);
                            ++nRecords;
                            cursor.moveToNext();
                        }
                    }
                    data.nRecords = (short) nRecords;
                } else {
                    data.nRecords = 0;
                }
                cursor.close();
            }
            close();
        } finally {
            KernelLog.d("StkBaseKernel", "ReadFOptOshort ContractDate = " + Date + " InternalID = " + data.wInternalId + " Records = " + data.nRecords);
        }

    }

    /**
     * Same flow as ReadFOptTcallPut, copying only the date and lVT for each row.
     */
    public void ReadFOptTopt(FS_READ_FPOT_TOPT data){
        int Date = 0;

        try {
            boolean bUpdate = false;
            int nRecords = 0;
            FS_REQUEST_INF stRequestInf = new FS_REQUEST_INF();

            stRequestInf.wMarketID = 0;
            stRequestInf.wCategoryID = 0;
            stRequestInf.wInternalId = data.wInternalId;
            stRequestInf.bySort = 0;
            stRequestInf.bySortField = 0;
            stRequestInf.wType = 181;
            stRequestInf.byCode = 0;
            stRequestInf.wDate = 0;

            if (ReadUpdateStatus(stRequestInf)) {
                data.wDate = stRequestInf.wDate;
                bUpdate = true;
            } else {
                data.wDate = 0;
            }

            open();
            if (!bUpdate) {
                data.nRecords = 0;
            } else {
                Cursor cursor = database.rawQuery("SELECT * FROM [FOtpTopt] WHERE InternalID = " + data.wInternalId + " ORDER BY Date DESC LIMIT " + data.nRecords, null);

                int nCount = cursor.getCount();
                if (nCount > 0) {
                    cursor.moveToFirst();
                    for (int i = (nCount - 1); i >= 0; i--) {
                        if (i < data.aryData.length) {
                            Date = cursor.getInt(1);
                            data.aryData[i].wYear = (short) (Date / 10000);
                            data.aryData[i].byMonth = (byte) ((Date % 10000) / 100);
                            data.aryData[i].byDay = (byte) (Date % 100);
                            data.aryData[i].lVT = cursor.getLong(2);
                            ++nRecords;
                            cursor.moveToNext();
                        }
                    }
                    data.nRecords = (short) nRecords;
                } else {
                    data.nRecords = 0;
                }
                cursor.close();
            }
            close();
        } finally {
            KernelLog.d("StkBaseKernel", "ReadFOptTopt Date = " + Date + " InternalID = " + data.wInternalId + " Records = " + data.nRecords);
        }
    }

    /**
     * Reads the ranked stock list for one broker, sort column and sort range. The revision date in
     * static code 3 gates the read instead of an update status.
     */
    public void ReadBrokerInOutForStk(FS_READ_BROKER_INOUT_FOR_STK data){
        try {
            open();
            boolean bSuccess = false;
            // A value of 0 or below means no revision date is recorded. In that case no query runs
            // and nRecords is 0.
            int dwReviseDate = ReadStaticCode(3);
            if (dwReviseDate > 0)
                bSuccess = true;

            if (bSuccess) {
                // Integer division drops the last two digits, for example 12345678 / 100 = 123456.
                data.wDate = dwReviseDate / 100;
                // Rows come in ascending rank with no LIMIT and are stored from index 0. So
                // aryData[0] is the lowest rank, and ranks beyond the array length are never read.
                Cursor cursor = database.rawQuery("SELECT * FROM [BrokerInOutForStk] WHERE BrokerID = " + data.wBrokerID + " AND SortCol = " + data.bySorCol + " AND SortRange = " + data.bySortRange + " ORDER BY [Rank] ASC", null);

                int nCount = cursor.getCount();
                if (nCount > 0) {
                    cursor.moveToFirst();

                    int nRecords = 0;
                    for (int i = 0; i < nCount; ++i) {
                        if (i < data.aryData.length) {
                            // wSDate and wEDate are overwritten for each row, so they hold the
                            // values from the last row stored.
                            data.wSDate = cursor.getInt(3);
                            data.wEDate = cursor.getInt(4);
                            data.aryData[i].wStockID = (short)cursor.getInt(6);
                            data.aryData[i].lAskVolume = cursor.getLong(7);
                            data.aryData[i].lBidVolume = cursor.getLong(8);
                            data.aryData[i].lAskAmount = cursor.getLong(9);
                            data.aryData[i].lBidAmount = cursor.getLong(10);
                            data.aryData[i].lAskRecord = cursor.getLong(11);
                            data.aryData[i].lBidRecord = cursor.getLong(12);
                            ++nRecords;
                            cursor.moveToNext();
                        }
                    }

                    data.nRecords = (short) nRecords;
                } else {
                    data.nRecords = 0;
                }
                cursor.close();
            } else {
                data.nRecords = 0;
            }
            close();
        } finally {
            KernelLog.d("StkBaseKernel", "ReadBrokerInOutForStk Date = " + data.wDate + " BrokerID = " + data.wBrokerID + " Records = " + data.nRecords);
        }
    }

/**
 * Reads rows from the SQLite tables into caller-supplied result objects and clears warrant and
 * company tables. Each read opens the database, fills the object passed in, and closes again;
 * counts report how many slots were filled, not how many rows matched.
 */

	public void ReadBrokerInOutForBroker(FS_READ_BROKER_INOUT_FOR_BROKER t_Broker_InOut)	// 指定分點 證交所買賣超
	{
		try 
		{
			open();

			int t_date = ReadStaticCode(3);
			// Without a positive value the table is not queried at all and the result is reported
			// as empty.
			boolean t_inFlag = (t_date > 0);
			
			if( t_inFlag )
			{
				// Drops the last two decimal digits of the stored value, e.g. 1234567 becomes
				// 12345.
				t_Broker_InOut.wDate = t_date/100;
	
				StringBuilder strQuery = new StringBuilder("SELECT * FROM [BrokerInOutForBroker] ");
				strQuery.append("WHERE StockID = "+t_Broker_InOut.wStockID); 
				strQuery.append(" AND SortCol = "+t_Broker_InOut.bySorCol);
				strQuery.append(" AND SortRange = "+t_Broker_InOut.bySortRange);
				strQuery.append(" ORDER BY [Rank] ASC");
		
				Cursor cursor = database.rawQuery(strQuery.toString(), null);
				
				short t_count = 0;
				int rows = cursor.getCount();
				if( rows > 0 )
				{
					// One lookup object is reused for every row. Each call overwrites it, so its
					// strings are copied into the row's own builders below rather than shared.
					FS_READ_SINGLE_BRANCH_DATA	t_singleBranch_Data = new FS_READ_SINGLE_BRANCH_DATA();
					
					cursor.moveToFirst();
					for (int i=0; i<rows; i++)
					{
						// Rows past the array's capacity are skipped: the loop keeps running
						// without moving the cursor, so the count never exceeds aryData.length.
						if( i < t_Broker_InOut.aryData.length )
						{
							// Overwritten on every stored row, so the header keeps the start and
							// end dates of the last row read.
							t_Broker_InOut.wSDate = cursor.getInt(3);
							t_Broker_InOut.wEDate = cursor.getInt(4);
							t_Broker_InOut.aryData[i].wBrokerID = (short)cursor.getInt(6);
							
							t_singleBranch_Data.dwInternalID = t_Broker_InOut.aryData[i].wBrokerID;
							if (!ReadBranchData(t_singleBranch_Data)) 
							{
								t_Broker_InOut.aryData[i].wBrokerID = 0;
								t_Broker_InOut.aryData[i].sBrokerID.setLength(0);
								t_Broker_InOut.aryData[i].sBranchID.setLength(0);
								t_Broker_InOut.aryData[i].sBrokerName.setLength(0);
								// A broker that ReadBranchData cannot resolve ends the list here.
								// Its slot is blanked and not counted, so nRecords covers only the
								// fully resolved rows before it.
								break;
							}
							else
							{
								t_Broker_InOut.aryData[i].sBrokerID.setLength(0);
								t_Broker_InOut.aryData[i].sBrokerID.insert(0, t_singleBranch_Data.sBrokerID.toString());
								t_Broker_InOut.aryData[i].sBranchID.setLength(0);
								t_Broker_InOut.aryData[i].sBranchID.insert(0, t_singleBranch_Data.sBranchID.toString());
								t_Broker_InOut.aryData[i].sBrokerName.setLength(0);
								t_Broker_InOut.aryData[i].sBrokerName.insert(0, t_singleBranch_Data.sBranchName.toString());
							}

							t_Broker_InOut.aryData[i].lAskVolume = cursor.getLong(7);
							t_Broker_InOut.aryData[i].lBidVolume = cursor.getLong(8);
							t_Broker_InOut.aryData[i].lAskAmount = cursor.getLong(9);
							t_Broker_InOut.aryData[i].lBidAmount = cursor.getLong(10);
							t_Broker_InOut.aryData[i].lAskRecord = cursor.getLong(11);
							t_Broker_InOut.aryData[i].lBidRecord = cursor.getLong(12);
							
							t_count++;
							cursor.moveToNext();
						}
					}
					
					t_Broker_InOut.nRecords = t_count;
				}
				else
					t_Broker_InOut.nRecords = 0;	
					
				cursor.close();
			}
			else
				t_Broker_InOut.nRecords = 0;	

			close();
		} 
		finally 
		{
			KernelLog.d("StkBaseKernel", "ReadBrokerInOutForBroker Date = "+t_Broker_InOut.wDate+" StockID = "+t_Broker_InOut.wStockID+" Records = "+t_Broker_InOut.nRecords);
		}
	}

	public void ReadBrokerInOutForDetail(FS_READ_BROKER_INOUT_FOR_DETAIL t_Broker_InOut)	// 指定股票歷史資料 證交所買賣超
	{
		try 
		{
			open();

			int t_date = ReadStaticCode(3);
			boolean t_inFlag = (t_date > 0);
			
			if( t_inFlag )
			{
				t_Broker_InOut.wDate = t_date/100;
			
				StringBuilder strQuery = new StringBuilder("SELECT * FROM [BrokerInOutForDetail] ");
				strQuery.append("WHERE BrokerID = "+t_Broker_InOut.wBrokerID); 
				strQuery.append(" AND StockID = "+t_Broker_InOut.wStockID);
				strQuery.append(" ORDER BY [Date] DESC");
		
				Cursor cursor = database.rawQuery(strQuery.toString(), null);
				
				short t_count = 0;
				int rows = cursor.getCount();
				if( rows > 0 )
				{
					cursor.moveToFirst();
					for (int i=0; i<rows; i++)
					{
						if( i < t_Broker_InOut.aryData.length )
						{
							t_Broker_InOut.aryData[i].wDate = cursor.getInt(2);
							t_Broker_InOut.aryData[i].lAskVolume = cursor.getLong(3);
							t_Broker_InOut.aryData[i].lBidVolume = cursor.getLong(4);
							t_Broker_InOut.aryData[i].lAskAmount = cursor.getLong(5);
							t_Broker_InOut.aryData[i].lBidAmount = cursor.getLong(6);
							t_Broker_InOut.aryData[i].lAskRecord = cursor.getLong(7);
							t_Broker_InOut.aryData[i].lBidRecord = cursor.getLong(8);
							
							t_count++;
							cursor.moveToNext();
						}
					}
					
					t_Broker_InOut.nRecords = t_count;
				}
				else
					t_Broker_InOut.nRecords = 0;	
					
				cursor.close();
			}
			else
				t_Broker_InOut.nRecords = 0;	

			close();
		} 
		finally 
		{
			KernelLog.d("StkBaseKernel", "ReadBrokerInOutForDetail Date = "+t_Broker_InOut.wDate+" StockID = "+t_Broker_InOut.wStockID+" Records = "+t_Broker_InOut.nRecords);
		}
	}

	public void ReadBrokerInOutForPower(FS_READ_BROKER_INOUT_FOR_POWER t_Broker_InOut)	// 查詢指定股票的買賣超量能資訊
	{
		try 
		{
			open();

			StringBuilder strQuery = new StringBuilder("SELECT * FROM [BrokerInOutForPower] ");
			strQuery.append("WHERE StockID = " + t_Broker_InOut.wStockID);
			strQuery.append(" ORDER BY [Date] DESC");
			// At most 60 rows come back, so the short count below cannot overflow.
			strQuery.append(" LIMIT 60");

			Cursor cursor = database.rawQuery(strQuery.toString(), null);
			int rows = cursor.getCount();
			int t_count = 0;
			if( rows > 0 )
			{
				cursor.moveToFirst();
				for (int i=0; i<rows; i++)
				{
					if( i < t_Broker_InOut.aryData.length )
					{
						t_Broker_InOut.aryData[i].wDate = cursor.getInt(1);			// 建議方式 wDate 指定第一次(最新)日期
						t_Broker_InOut.aryData[i].lOverBS = cursor.getLong(2);		// 買賣家數差
						t_Broker_InOut.aryData[i].lOverBSFive = cursor.getLong(3);	// 個別券商買賣超前15名淨買賣超張數/5日股價移動平均
						t_Broker_InOut.aryData[i].lOverBSTen = cursor.getLong(4);	// 個別券商買賣超前15名淨買賣超張數/10日股價移動平均
						t_Broker_InOut.aryData[i].lOverBSTwenty = cursor.getLong(5);// 個別券商買賣超前15名淨買賣超張數/20日股價移動平均
						
						t_count++;
						cursor.moveToNext();
					}
				}
				t_Broker_InOut.nRecords = (short)t_count;
				// Rows are ordered by Date DESC, so the header date is taken from the newest row.
				t_Broker_InOut.wDate = t_Broker_InOut.aryData[0].wDate;
			}
			else
				t_Broker_InOut.nRecords = 0;
			
			cursor.close();			
			
			close();
		} 
		finally 
		{
			KernelLog.d("StkBaseKernel", "ReadBrokerInOutForPower Date = "+t_Broker_InOut.wDate+" StockID = "+t_Broker_InOut.wStockID+" Records = "+t_Broker_InOut.nRecords);
		}
	}

	public void initialWarrantService()	// 清空權證資料
	{
		try {
			open();

			// All four tables are cleared in one transaction. endTransaction in the finally block
			// rolls back every delete unless setTransactionSuccessful was reached.
			database.beginTransaction();
			database.execSQL("DELETE FROM [WarrantServiceStk]");
			database.execSQL("DELETE FROM [WarrantServiceHot]");
			database.execSQL("DELETE FROM [WarrantServiceInfo]");
			database.execSQL("DELETE FROM [WarrantBasicInfo]");
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
			close();
			KernelLog.d("StkBaseKernel", "clearWarrantTable");
		}
	}

	public void ReadWarrantServiceStk(FS_READ_WARRANT_SERVICE_STK t_data)	// 查詢有權證發行的股票清單 與 有申報當沖的券商清單
	{
		try {
			open();
			
			// Only the newest date is wanted; both lists below are read for that date alone.
			StringBuilder strQuery = new StringBuilder("SELECT Date FROM [WarrantServiceStk] ");
			strQuery.append("ORDER BY Date DESC");
			int	t_date = 0;
			Cursor cursor = database.rawQuery(strQuery.toString(), null);	
			int rows = cursor.getCount();
			if( rows > 0 )
			{
				cursor.moveToFirst();
				t_date = cursor.getInt(0);
				t_data.wDate = t_date;
			}
			else
				t_data.wDate = 0;
			
			cursor.close();			
 
			// 有權證發行的股票清單
			if( t_data.wDate > 0)
			{
				strQuery.setLength(0);
				strQuery.append("SELECT StockID FROM [WarrantServiceStk] ");
				// The same table carries both lists. Rows with a zero StockID are left out here,
				// and rows with a zero BrokerIID are left out of the broker list.
				strQuery.append("WHERE StockID != 0 AND Date = " + t_date);
				
				cursor = database.rawQuery(strQuery.toString(), null);	
				rows = cursor.getCount();
				short	t_count = 0;
				if( rows > 0 )
				{
					cursor.moveToFirst();
					for (int i=0; i<rows; i++)
					{
						if( i < t_data.IID.length )
						{
							t_data.IID[i] = cursor.getInt(0);
							
							t_count++;
							cursor.moveToNext();
						}
					}
					t_data.wCount1 = t_count;
				}
				else
					t_data.wCount1 = 0;
				
				cursor.close();			
				
				// 有申報當沖的券商清單
				strQuery.setLength(0);
				strQuery.append("SELECT BrokerIID, BrokerID FROM [WarrantServiceStk] ");
				strQuery.append("WHERE BrokerIID != 0 AND Date = " + t_date);
				
				cursor = database.rawQuery(strQuery.toString(), null);	
				rows = cursor.getCount();
				t_count = 0;
				if( rows > 0 )
				{
					cursor.moveToFirst();
					for (int i=0; i<rows; i++)
					{
						if( i < t_data.BrokerIID.length )
						{
							t_data.BrokerIID[i] = cursor.getInt(0);
							// BrokerIID and BrokerID are written at the same index, so the two
							// arrays stay paired.
							t_data.BrokerID[i] = new String(cursor.getString(1));
							
							t_count++;
							cursor.moveToNext();
						}
					}
					t_data.wCount2 = t_count;
				}
				else
					t_data.wCount2 = 0;
				
				cursor.close();			
			}

			close();
		} 
		finally 
		{
			KernelLog.d("StkBaseKernel", "ReadWarrantServiceStk Date = "+t_data.wDate+" Count = "+t_data.wCount1+" Count2 = "+t_data.wCount2);
		}
	}
	
	public void ReadWarrantServiceHot(FS_READ_WARRANT_SERVICE_HOT t_data)	// 依 ItemOptions 與 Range 查詢權證熱門股票清單
	{
		try {
			open();
			
			StringBuilder strQuery = new StringBuilder("SELECT Date FROM [WarrantServiceHot] ");
			strQuery.append("ORDER BY Date DESC");
			int	t_date = 0;
			Cursor cursor = database.rawQuery(strQuery.toString(), null);	
			int rows = cursor.getCount();
			// When the table is empty, wDate is left as the caller set it.
			if( rows > 0 )
			{
				cursor.moveToFirst();
				t_date = cursor.getInt(0);
				t_data.wDate = t_date;
			}
			
			cursor.close();			
 
			// 權證相關資訊主要清單
			if( t_data.wDate > 0)
			{
				strQuery.setLength(0);
				strQuery.append("SELECT StockID FROM [WarrantServiceHot] ");
				strQuery.append("WHERE ItemOptions = "+t_data.byItemOptions);
				strQuery.append(" AND Range = "+t_data.byRange);
				strQuery.append(" AND Date = " + t_date);
				strQuery.append(" ORDER BY Sort ASC");
				
				cursor = database.rawQuery(strQuery.toString(), null);	
				rows = cursor.getCount();
				short t_count = 0;
				if( rows > 0 )
				{
					cursor.moveToFirst();
					for (int i=0; i<rows; i++)
					{
						if( i < t_data.IID.length )
						{
							// Every filled slot is tagged with service 1.
							t_data.ServiceID[i] = 1;
							t_data.IID[i] = cursor.getInt(0);
							
							t_count++;
							cursor.moveToNext();
						}
					}
					t_data.wCount = t_count;
				}
				else
					t_data.wCount = 0;
				
				cursor.close();		
			}

			close();
		} 
		finally 
		{
			KernelLog.d("StkBaseKernel", "ReadWarrantServiceStk Date = "+t_data.wDate+" Count = "+t_data.wCount);
		}
	}
		
	public int ReadWarrantServiceInfo(FS_READ_WARRANT_SERVICE_INFO t_data)	// 指定日期的所有金融商品權證資料彙總表
	{
		int t_count = 0;
		
		try {
			open();
			
			int	t_date = t_data.wDate;
			// A zero date means use the newest date in the table; any other date is used as given.
			if( t_data.wDate == 0 )
			{
				StringBuilder strQuery = new StringBuilder("SELECT Date FROM [WarrantServiceInfo] ");
				strQuery.append("ORDER BY Date DESC");
				Cursor cursor = database.rawQuery(strQuery.toString(), null);	
				int rows = cursor.getCount();
				if( rows > 0 )
				{
					cursor.moveToFirst();
					t_date = cursor.getInt(0);
					t_data.wDate = t_date;
				}
				else
					t_data.wDate = 0;
				
				cursor.close();			
			}
 
			if( t_data.wDate > 0)
			{
				StringBuilder strQuery = new StringBuilder("SELECT * FROM [WarrantServiceInfo] ");
				strQuery.append("WHERE Date = " + t_date);
				
				Cursor cursor = database.rawQuery(strQuery.toString(), null);	
				int rows = cursor.getCount();
				int iid;
				if( rows > 0 )
				{
					cursor.moveToFirst();
					for (int i=0; i<rows; i++)
					{
						iid = cursor.getInt(0);
						// Each row is matched against the IIDs the caller already placed in array.
						// The first match takes the row and sets Read; rows with no match are
						// ignored, and the return value counts matched rows only.
						for( int k=0; k<t_data.wCount; k++ )
						{
							// Guards against wCount being larger than the array.
							if( k < t_data.array.length && iid == t_data.array[k].IID )
							{	
								t_data.array[k].RemainDays = (short)cursor.getInt(1);
								t_data.array[k].NewDays = (short)cursor.getInt(2);
								t_data.array[k].Leverage = cursor.getLong(3);
								t_data.array[k].OutVol = cursor.getInt(4);
								t_data.array[k].ThisVol = cursor.getInt(5);
								t_data.array[k].ComPrice = cursor.getLong(6);
								t_data.array[k].AddDate = cursor.getInt(7);
								t_data.array[k].ExpDate = cursor.getInt(8);
								// Column 9 is not read.
								t_data.array[k].TargetIID = (short)cursor.getInt(10);
								t_data.array[k].ComRate = cursor.getInt(11);
								t_data.array[k].Call = cursor.getInt(12);
								t_data.array[k].Avolt = cursor.getInt(13);
								t_data.array[k].Aivolt = cursor.getInt(14);
								
								t_count++;
								t_data.array[k].Read = true;
								break;
							}
						}
						cursor.moveToNext();
					}
					
					// Reports no date when rows existed for that date but none matched a requested
					// IID. If the date had no rows at all, wDate keeps its value.
					if( t_count == 0 )
						t_data.wDate = 0;
				}
				cursor.close();					
			}

			close();
		} 
		finally 
		{
			KernelLog.d("StkBaseKernel", "ReadWarrantServiceInfo Date = "+t_data.wDate+" Count = "+t_data.wCount);
		}
		
		return t_count;
	}
	
	public boolean ReadWarrantBasicInfo(FS_READ_WARRANT_BASIC_INFO t_data)	// 查詢指定權證的基本資料
	{
		boolean t_bSuccess = false;
		
		try {
			open();
			
			StringBuilder strQuery = new StringBuilder("SELECT * FROM [WarrantBasicInfo] ");
			strQuery.append("WHERE IID = " + t_data.IID);
			
			Cursor cursor = database.rawQuery(strQuery.toString(), null);	
			int rows = cursor.getCount();
			if( rows > 0 )
			{
				cursor.moveToFirst();
				// Success is reported only when the row's IID equals the one asked for.
				if( cursor.getInt(0) == t_data.IID )
				{
					t_data.Date = cursor.getInt(1);
					t_data.WType1 = (byte)cursor.getInt(2);
					t_data.WType2 = (byte)cursor.getInt(3);
					t_data.TargetIID = cursor.getShort(4);
					t_data.DealType = (byte)cursor.getInt(5);
					t_data.ComPrice = cursor.getInt(6);
					t_data.ComPrice2 = cursor.getInt(7);
					t_data.TotalOut = cursor.getInt(8);
					t_data.OutPrice = cursor.getInt(9);
					t_data.ComRate = cursor.getInt(10);
					t_data.Overprice = cursor.getInt(11);
					t_data.BoundPrice = cursor.getInt(12);
					t_data.BoundPriceNow = cursor.getInt(13);
					t_data.OutVol = cursor.getInt(14);
					t_data.Period = cursor.getInt(15);
					t_data.RemainDays = cursor.getShort(16);
					t_data.PublishDate = cursor.getInt(17);
					t_data.ListDate = cursor.getInt(18);
					t_data.ExpireDate = cursor.getInt(19);
					t_data.LastDate = cursor.getInt(20);
					
					t_bSuccess = true;
				}
			}
			
			cursor.close();			

			close();
		} 
		finally 
		{
			KernelLog.d("StkBaseKernel", "ReadWarrantBasicInfo IID = "+t_data.IID);
		}
		
		return t_bSuccess;
	}
		
	/**************** Culture data *********************/	
	public void initialCompanyDataForStk(int t_Stock)
	{
		try {
			database.beginTransaction();
			
			// 公司基本資料
			database.execSQL("DELETE FROM [CompanyDataBasic] WHERE StockID = " + t_Stock);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49666 AND InternalID = " + t_Stock);
			
			// 監察人資料
			database.execSQL("DELETE FROM [CompanyDataSupervisors] WHERE StockID = " + t_Stock);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49667 AND InternalID = " + t_Stock);	

			// 股權轉讓比率
			database.execSQL("DELETE FROM [CompanyDataTransfer] WHERE StockID = " + t_Stock);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49668 AND InternalID = " + t_Stock);
			
			// 發行概況
			database.execSQL("DELETE FROM [CompanyDataEPld] WHERE StockID = " + t_Stock);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49669 AND InternalID = " + t_Stock);	
			
			// 股本增資事業
			database.execSQL("DELETE FROM [CompanyDataETscd] WHERE StockID = " + t_Stock);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49670 AND InternalID = " + t_Stock);			
			
			// 購買庫存股事宜
			database.execSQL("DELETE FROM [CompanyDataBuyInventory] WHERE StockID = " + t_Stock);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49671 AND InternalID = " + t_Stock);	
			
			// 長期投資
			database.execSQL("DELETE FROM [LongTermInvest] WHERE StockID = " + t_Stock);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49684 AND InternalID = " + t_Stock);	
			
			// 投資大陸
			database.execSQL("DELETE FROM [ChinaInvest] WHERE StockID = " + t_Stock);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49685 AND InternalID = " + t_Stock);	
			
			// (子公司)再投資事業
			database.execSQL("DELETE FROM [ReInvest] WHERE StockID = " + t_Stock);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49686 AND InternalID = " + t_Stock);	
	
			database.setTransactionSuccessful();			
		}
		finally
		{
			database.endTransaction();
			KernelLog.d("StkBaseKernel", "initialCompanyDataForStk");
		}
	}	
	
	public void ReadCompanyDataBasic(FS_READ_COMPANY_DATA_BASIC t_data)
	{
		try {
			open();
			
			StringBuilder strQuery = new StringBuilder("SELECT * FROM [CompanyDataBasic] WHERE StockID = "+t_data.StockID);
			Cursor cursor = database.rawQuery(strQuery.toString(), null);
			
			int rows = cursor.getCount();
			// With no matching row, every field keeps the value it had on entry, apart from the
			// null strings replaced below.
			if( rows > 0 )
			{
				cursor.moveToFirst();
				t_data.StockID = cursor.getInt(0);
				t_data.ChiefName = new String(cursor.getString(1));
				t_data.ChiefOBDate = cursor.getInt(2);
				t_data.PresidentName = new String(cursor.getString(3));
				t_data.PresidentOBDate = cursor.getInt(4);
				t_data.SpokesName = new String(cursor.getString(5));
				t_data.SpokesTitle = new String(cursor.getString(6));
				t_data.SpokesOBDate = cursor.getInt(7);
				t_data.ListDate = cursor.getInt(8);
				t_data.MarketDate = cursor.getInt(9);
				t_data.Phone = new String(cursor.getString(10));
				t_data.Fax = new String(cursor.getString(11));
				t_data.ServiceTel = new String(cursor.getString(12));
				t_data.Address = new String(cursor.getString(13));
				t_data.Gop = new String(cursor.getString(14));
				t_data.URL = new String(cursor.getString(15));
				t_data.Employees = cursor.getInt(16);
				t_data.EmpAvgAge = cursor.getInt(17);
				t_data.EmpAvgYear = cursor.getInt(18);
				t_data.Memm = cursor.getInt(19);
				t_data.MV = cursor.getInt(20);
				t_data.IssueVol = cursor.getInt(21);
				t_data.T0010 = cursor.getInt(22);
				t_data.T2000 = cursor.getInt(23);
			}

			// Avoid NULL
			if( t_data.ChiefName == null ) t_data.ChiefName = "";
			if( t_data.PresidentName == null ) t_data.PresidentName = "";
			if( t_data.SpokesName == null ) t_data.SpokesName = "";
			if( t_data.SpokesTitle == null ) t_data.SpokesTitle = "";
			if( t_data.Phone == null ) t_data.Phone = "";
			if( t_data.Fax == null ) t_data.Fax = "";
			if( t_data.ServiceTel == null ) t_data.ServiceTel = "";
			if( t_data.Address == null ) t_data.Address = "";
			if( t_data.Gop == null ) t_data.Gop = "";
			if( t_data.URL == null ) t_data.URL = "";
				
			cursor.close();
			
			close();
		}
		finally
		{
			KernelLog.d("StkBaseKernel", "ReadCompanyDataBasic Date = "+t_data.Date+" StockID = "+t_data.StockID);
		}
	}	

	public void ReadCompanyDataSupervisors(FS_READ_COMPANY_DATA_SUPERVISORS t_data)
	{
		try {
			open();
			
			StringBuilder strQuery = new StringBuilder("SELECT * FROM [CompanyDataSupervisors] WHERE StockID = "+t_data.StockID+" AND DutyType = "+t_data.DutyType);
			Cursor cursor = database.rawQuery(strQuery.toString(), null);
			
			int rows = cursor.getCount();
			if( rows > 0 )
			{
				cursor.moveToFirst();
				// Header fields come from the first row; detail entries start at index 0 from that
				// same row. Column 3 is not read.
				t_data.StockID = cursor.getInt(0);
				t_data.DutyType = (byte)cursor.getInt(1);
				t_data.Date = cursor.getInt(2);
				t_data.DataCount = 0;
						
				for( int i=0; i<rows; i++ )
				{
					t_data.array[i].Repnm = new String(cursor.getString(4));
					t_data.array[i].Duty = new String(cursor.getString(5));
					t_data.array[i].QtyNow = cursor.getInt(6);
					t_data.array[i].QtyPct = cursor.getInt(7);
					t_data.DataCount++;
					cursor.moveToNext();
				}
			}
			else
			{
				// No rows means no date and an empty list.
				t_data.Date = 0;
				t_data.DataCount = 0;
			}

			cursor.close();			
	
			close();
		}
		finally
		{
			KernelLog.d("StkBaseKernel", "ReadCompanyDataSupervisors Date = "+t_data.Date+" StockID = "+t_data.StockID);
		}
	}	

/**
 * Reads per-stock fundamental data from SQLite tables into request objects supplied by the caller.
 * Each read fills the object's array in row order and sets DataCount to the number of entries
 * written; StockID is rewritten from the first row returned.
 */

    public void ReadCompanyDataTransfer(FS_READ_COMPANY_DATA_TRANSFER readCompanyDataTransfer, int date) {
        try {
            open();
            // date is an integer in yyyymmdd form. The window starts DateRang years back at day 00
            // of the same month, so the whole month is included. For date 20150620 and DateRang 3:
            // year 2015, month 6, whereDate = 2012 * 10000 + 600 = 20120600.
            int year = date / 10000;
            byte month = (byte) (date % 10000 / 100);
            int whereDate=(year - readCompanyDataTransfer.DateRang) * 10000 + month * 100;
            String sql = "SELECT * FROM [CompanyDataTransfer] WHERE StockID = " +readCompanyDataTransfer.StockID + " AND Date >= " + whereDate;
            Cursor cursor = database.rawQuery(sql, null);
            int recordCount = cursor.getCount();
            if (recordCount > 0) {
                cursor.moveToFirst();
                // SELECT * is read by column position, so column 0 must be StockID and the
                // following indices must match the table's column order. Reordering or inserting
                // table columns shifts every getter below.
                readCompanyDataTransfer.StockID = cursor.getInt(0);
                readCompanyDataTransfer.DataCount = 0;
                // The caller's array must already hold at least recordCount element objects; the
                // loop writes into existing entries and does not grow or allocate them.
                for (int i = 0; i < recordCount; ++i) {
                    readCompanyDataTransfer.array[i].Date = cursor.getInt(1);
                    // new String(...) throws NullPointerException when the column is NULL, so
                    // these text columns must never be NULL for a row to be read.
                    readCompanyDataTransfer.array[i].Name = new String(cursor.getString(2));
                    readCompanyDataTransfer.array[i].Trsfer = new String(cursor.getString(3));
                    readCompanyDataTransfer.array[i].NbstID = new String(cursor.getString(4));
                    readCompanyDataTransfer.array[i].StockV = cursor.getInt(5);
                    readCompanyDataTransfer.array[i].CurStkV = cursor.getInt(6);
                    readCompanyDataTransfer.array[i].AunDate = cursor.getInt(7);
                    readCompanyDataTransfer.array[i].UnStock = cursor.getInt(8);
                    readCompanyDataTransfer.DataCount++;
                    cursor.moveToNext();
                }
            }
            else {
                // With no rows, Date and DataCount are zeroed and the array is not cleared, so
                // callers must go by DataCount, not by array contents.
                readCompanyDataTransfer.Date = 0;
                readCompanyDataTransfer.DataCount = 0;
            }
            cursor.close();
            close();
        }
        finally {
            // The finally block only logs; an exception from the query or the loop still reaches
            // the caller after this line.
            KernelLog.d("StkBaseKernel", "ReadCompanyDataTransfer Date = "+readCompanyDataTransfer.Date+" StockID = "+ readCompanyDataTransfer.StockID);
        }
    }
    public void DelCompanyDataTransfer (int StockID, int date){

        int year = date / 10000;
        // The cut-off is always January 1st two years before the year of date, whatever the month
        // and day. For date 20150620, whereDate = 2013 * 10000 + 101 = 20130101.
        int whereDate=((year - 2) * 10000) + 100+1;

        open();
        try {
            // The delete runs in a transaction. If execSQL throws, the exception is printed and
            // swallowed, setTransactionSuccessful is skipped, and endTransaction rolls the delete
            // back; the caller gets no signal of the failure.
            database.beginTransaction();
            String sql = "DELETE FROM [CompanyDataTransfer] WHERE StockID = " +StockID + " AND Date >=" + whereDate;
            database.execSQL(sql);
            KernelLog.d("StkBaseKernel", " DelCompanyDataTransfer for "+whereDate+" up");
            database.setTransactionSuccessful();
        }catch(Exception e){
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        // The database is closed only after endTransaction has committed or rolled back.
        close();

    }
    /**
     * Same date window and row layout rules as ReadCompanyDataTransfer, over the CompanyDataEPld
     * table.
     */
    public void ReadCompanyDataEPld(FS_READ_COMPANY_DATA_EPLD readCompanyDataEPld, int date){
        try {
            open();
            int year = date / 10000;
            byte month = (byte) (date % 10000 / 100);
            int whereDate=(year - readCompanyDataEPld.DateRang) * 10000 + month * 100;
            String sql = "SELECT * FROM [CompanyDataEPld] WHERE StockID = " + readCompanyDataEPld.StockID + " AND Date >= " + whereDate;
            Cursor cursor = database.rawQuery(sql, null);
            int recordCount = cursor.getCount();
            if (recordCount > 0) {
                cursor.moveToFirst();
                readCompanyDataEPld.StockID = cursor.getInt(0);
                readCompanyDataEPld.DataCount = 0;
                for (int i = 0; i < recordCount; ++i) {
                    readCompanyDataEPld.array[i].Date = cursor.getInt(1);
                    readCompanyDataEPld.array[i].Name = new String(cursor.getString(2));
                    readCompanyDataEPld.array[i].DutyTse = new String(cursor.getString(3));
                    readCompanyDataEPld.array[i].Banknm = new String(cursor.getString(4));
                    readCompanyDataEPld.array[i].Mxdqty = cursor.getInt(5);
                    readCompanyDataEPld.array[i].MtgAdd = cursor.getInt(6);
                    readCompanyDataEPld.array[i].MtgMin = cursor.getInt(7);
                    readCompanyDataEPld.array[i].MtgNow = cursor.getInt(8);
                    readCompanyDataEPld.DataCount++;
                    cursor.moveToNext();
                }
            }
            else {
                readCompanyDataEPld.Date = 0;
                readCompanyDataEPld.DataCount = 0;
            }
            cursor.close();
            close();
        }
        finally {
            KernelLog.d("StkBaseKernel", "ReadCompanyDataEPld Date = "+readCompanyDataEPld.Date+" StockID = "+readCompanyDataEPld.StockID);
        }
    }
    public void ReadCompanyDataETscd(FS_READ_COMPANY_DATA_ETSCD readCompanyDataETscd) {
        try {
            open();
            // Only rows strictly after EndDate are read; there is no lower year window as in the
            // other company-data reads.
            String sql = "SELECT * FROM [CompanyDataETscd] WHERE StockID = " + readCompanyDataETscd.StockID + " AND Date > " + readCompanyDataETscd.EndDate;
            Cursor cursor = database.rawQuery(sql, null);
            int recordCount = cursor.getCount();
            if (recordCount > 0) {
                cursor.moveToFirst();
                readCompanyDataETscd.StockID = cursor.getInt(0);
                readCompanyDataETscd.DataCount = 0;
                for (int i = 0; i < recordCount; ++i) {
                    readCompanyDataETscd.array[i].Date = cursor.getInt(1);
                    readCompanyDataETscd.array[i].NO = cursor.getInt(2);
                    readCompanyDataETscd.array[i].NODiff = cursor.getInt(3);
                    readCompanyDataETscd.array[i].CLSW = cursor.getInt(4);
                    readCompanyDataETscd.array[i].SNO = cursor.getInt(5);
                    readCompanyDataETscd.array[i].NOSNORate = cursor.getInt(6);
                    readCompanyDataETscd.array[i].NODiffRate = cursor.getInt(7);
                    readCompanyDataETscd.array[i].NBAL = cursor.getInt(8);
                    readCompanyDataETscd.array[i].NBALDiff = cursor.getInt(9);
                    readCompanyDataETscd.array[i].NBALNoRate = cursor.getInt(10);
                    readCompanyDataETscd.array[i].NBALSNoRate = cursor.getInt(11);
                    readCompanyDataETscd.DataCount++;
                    cursor.moveToNext();
                }
            }
            else {
                readCompanyDataETscd.Date = 0;
                readCompanyDataETscd.DataCount = 0;
            }
            cursor.close();
            close();
        }
        finally {
            KernelLog.d("StkBaseKernel", "ReadCompanyDataEPld Date = "+readCompanyDataETscd.Date+" StockID = "+readCompanyDataETscd.StockID);
        }
    }
    public void ReadCompanyDataBuyInventory(FS_READ_COMPANY_DATA_BUY_INVENTORY readCompanyDataBuyInventory){
        try {
            open();
            // Every row for the stock is read, with no date filter.
            String sql = "SELECT * FROM [CompanyDataBuyInventory] WHERE StockID = " + readCompanyDataBuyInventory.StockID;
            Cursor cursor = database.rawQuery(sql, null);
            int recordCount = cursor.getCount();
            if (recordCount > 0) {
                cursor.moveToFirst();
                readCompanyDataBuyInventory.StockID = cursor.getInt(0);
                readCompanyDataBuyInventory.DataCount = 0;
                for (int i = 0; i < recordCount; ++i) {
                    readCompanyDataBuyInventory.array[i].EDate = cursor.getInt(1);
                    readCompanyDataBuyInventory.array[i].PRCUL = cursor.getInt(2);
                    // A stored 0 in the quantity and price columns is turned into
                    // Integer.MIN_VALUE, so callers see that marker, not 0, for these fields. The
                    // date columns EDate, TZDATE1 and TZDATE2 keep a stored 0 as is.
                    if(readCompanyDataBuyInventory.array[i].PRCUL==0)  readCompanyDataBuyInventory.array[i].PRCUL=Integer.MIN_VALUE;
                    readCompanyDataBuyInventory.array[i].ZSHARE = cursor.getInt(3);
                    if(readCompanyDataBuyInventory.array[i].ZSHARE==0)  readCompanyDataBuyInventory.array[i].ZSHARE=Integer.MIN_VALUE;
                    readCompanyDataBuyInventory.array[i].UPRCL = cursor.getInt(4);
                    if(readCompanyDataBuyInventory.array[i].UPRCL==0)  readCompanyDataBuyInventory.array[i].UPRCL=Integer.MIN_VALUE;
                    readCompanyDataBuyInventory.array[i].UPRCU = cursor.getInt(5);
                    if(readCompanyDataBuyInventory.array[i].UPRCU==0)  readCompanyDataBuyInventory.array[i].UPRCU=Integer.MIN_VALUE;
                    readCompanyDataBuyInventory.array[i].TZDATE1 = cursor.getInt(6);
                    readCompanyDataBuyInventory.array[i].TZDATE2 = cursor.getInt(7);
                    readCompanyDataBuyInventory.array[i].USAGENM = new String(cursor.getString(8));
                    readCompanyDataBuyInventory.array[i].SHARE9 = cursor.getInt(9);
                    if(readCompanyDataBuyInventory.array[i].SHARE9==0)  readCompanyDataBuyInventory.array[i].SHARE9=Integer.MIN_VALUE;
                    readCompanyDataBuyInventory.array[i].SHR9 = cursor.getInt(10);
                    if(readCompanyDataBuyInventory.array[i].SHR9==0)  readCompanyDataBuyInventory.array[i].SHR9=Integer.MIN_VALUE;
                    readCompanyDataBuyInventory.array[i].UPRC = cursor.getInt(11);
                    if(readCompanyDataBuyInventory.array[i].UPRC==0)  readCompanyDataBuyInventory.array[i].UPRC=Integer.MIN_VALUE;
                    readCompanyDataBuyInventory.array[i].ACPCT = cursor.getInt(12);
                    if(readCompanyDataBuyInventory.array[i].ACPCT==0)  readCompanyDataBuyInventory.array[i].ACPCT=Integer.MIN_VALUE;
                    readCompanyDataBuyInventory.DataCount++;
                    cursor.moveToNext();
                }
            }
            else {
                // Date is zeroed on an empty result even though this query does not filter by
                // date.
                readCompanyDataBuyInventory.Date = 0;
                readCompanyDataBuyInventory.DataCount = 0;
            }
            cursor.close();
            close();
        }
        finally {
            KernelLog.d("StkBaseKernel", "ReadCompanyDataBuyInventory Date = "+readCompanyDataBuyInventory.Date+" StockID = "+readCompanyDataBuyInventory.StockID);
        }
    }
    /**
     * Reads every LongTermInvest row for the stock; text columns follow the same non-NULL rule as
     * the other reads.
     */
    public void ReadLongTermInvest(FS_READ_LONG_TERM_INVEST fs_read_long_term_invest){
        try {
            open();
            String sql = "SELECT * FROM [LongTermInvest] WHERE StockID = " + fs_read_long_term_invest.StockID;
            Cursor cursor = database.rawQuery(sql, null);
            int recordCount = cursor.getCount();
            if (recordCount > 0) {
                cursor.moveToFirst();
                fs_read_long_term_invest.StockID = cursor.getInt(0);
                fs_read_long_term_invest.DataCount = 0;
                for (int i = 0; i < recordCount; ++i) {
                    fs_read_long_term_invest.array[i].InvestName = new String(cursor.getString(1));
                    fs_read_long_term_invest.array[i].NNO8 = cursor.getInt(2);
                    fs_read_long_term_invest.array[i].NNO9 = cursor.getInt(3);
                    fs_read_long_term_invest.array[i].NNO5 = cursor.getInt(4);
                    fs_read_long_term_invest.array[i].ACC = new String(cursor.getString(5));
                    fs_read_long_term_invest.array[i].NO6 = cursor.getInt(6);
                    fs_read_long_term_invest.array[i].NO7 = cursor.getInt(7);
                    fs_read_long_term_invest.DataCount++;
                    cursor.moveToNext();
                }
            }
            else {
                fs_read_long_term_invest.Date = 0;
                fs_read_long_term_invest.DataCount = 0;
            }
            cursor.close();
            close();
        }
        finally {
            KernelLog.d("StkBaseKernel", "ReadLongTermInvest Date = "+fs_read_long_term_invest.Date+" StockID = "+fs_read_long_term_invest.StockID);
        }
    }
    /**
     * Reads every ChinaInvest row for the stock; the empty case follows the same rules as the
     * other reads.
     */
    public void ReadChinaInvest(FS_READ_CHINA_INVEST fs_read_china_invest){
        try {
            open();
            String sql = "SELECT * FROM [ChinaInvest] WHERE StockID = " + fs_read_china_invest.StockID;
            Cursor cursor = database.rawQuery(sql, null);
            int recordCount = cursor.getCount();
            if (recordCount > 0) {
                cursor.moveToFirst();
                fs_read_china_invest.StockID = cursor.getInt(0);
                fs_read_china_invest.DataCount = 0;
                for (int i = 0; i < recordCount; ++i) {
                    fs_read_china_invest.array[i].InvestName = new String(cursor.getString(1));
                    fs_read_china_invest.array[i].NtendInv = cursor.getInt(2);
                    fs_read_china_invest.array[i].InvPct = cursor.getInt(3);
                    fs_read_china_invest.array[i].EPS = cursor.getInt(4);
                    fs_read_china_invest.DataCount++;
                    cursor.moveToNext();
                }
            }
            else {
                fs_read_china_invest.Date = 0;
                fs_read_china_invest.DataCount = 0;
            }
            cursor.close();
            close();
        }
        finally {
            // This log reports DataCount rather than Date, since the query has no date filter.
            KernelLog.d("StkBaseKernel", "ReadChinaInvest DataCount = "+fs_read_china_invest.DataCount +" StockID = "+fs_read_china_invest.StockID);
        }
    }
    public void ReadReInvest(FS_READ_REINVEST fs_read_reinvest){
        try {
            open();
            String sql = "SELECT * FROM [ReInvest] WHERE StockID = " + fs_read_reinvest.StockID;
            Cursor cursor = database.rawQuery(sql, null);
            int recordCount = cursor.getCount();
            if (recordCount > 0) {
                cursor.moveToFirst();
                fs_read_reinvest.StockID = cursor.getInt(0);
                fs_read_reinvest.DataCount = 0;
                for (int i = 0; i < recordCount; ++i) {
                    fs_read_reinvest.array[i].InvestName = new String(cursor.getString(1));
                    fs_read_reinvest.array[i].NetAsst = cursor.getInt(2);
                    fs_read_reinvest.array[i].Incoma = cursor.getInt(3);
                    fs_read_reinvest.array[i].Share = cursor.getInt(4);
                    fs_read_reinvest.array[i].InvPct = cursor.getInt(5);
                    fs_read_reinvest.DataCount++;
                    cursor.moveToNext();
                }
            }
            else {
                fs_read_reinvest.Date = 0;
                fs_read_reinvest.DataCount = 0;
            }
            cursor.close();
            close();
        }
        finally {
            KernelLog.d("StkBaseKernel", "ReadReInvest DataCount = "+fs_read_reinvest.DataCount +" StockID = "+fs_read_reinvest.StockID);
        }
    }
    /**
     * Reads the first five-forces table for one stock. The stock-base record is looked up first
     * with this method's data type and a condition that mirrors Unit: 1 when Unit is true,
     * otherwise 0.
     */
    public void ReadFiveForcesAnalysisI(FS_READ_FIVE_FORCES_ANALYSIS_I fs_read_five_forces_analysis_i){
        try {
            FS_StkBaseDataInfo fs_stkBaseDataInfo = new FS_StkBaseDataInfo();
            fs_stkBaseDataInfo.wInternalID = fs_read_five_forces_analysis_i.StockID;

            fs_stkBaseDataInfo.wDataType = 49687;
            int bUnit=0;
            if(fs_read_five_forces_analysis_i.Unit) {
                // wCondition and bUnit must stay in step: the first selects the stock-base record,
                // the second filters the table rows by the same unit.
                fs_stkBaseDataInfo.wCondition = 1;
                bUnit=1;
            }
            else
                fs_stkBaseDataInfo.wCondition = 0;

            // The stock-base lookup gates the whole read. Only on success is the table queried and
            // Date set from wDataCode; otherwise Date and DataCount are zeroed and the array is
            // left as it was.
            boolean success = ReadStkBaseDataInfo(fs_stkBaseDataInfo);
            if (success) {
                fs_read_five_forces_analysis_i.Date=fs_stkBaseDataInfo.wDataCode;
            }
            if(success) {
                // Rows with DataYear 0 are excluded, and the Unit column must match the request's
                // Unit flag. The ascending year-then-month order is what the right-aligned fill
                // below relies on.
                String sql = "SELECT *  FROM [FiveForcesAnalysisI] WHERE StockID = " + fs_read_five_forces_analysis_i.StockID +" and [Unit] = "+bUnit+" and [DataYear] > 0 ORDER BY [DataYear], [DataMonth] ASC";
                Cursor cursor = database.rawQuery(sql, null);
                int recordCount = cursor.getCount();
                if (recordCount > 0) {
                    fs_read_five_forces_analysis_i.DataCount = 0;
                    cursor.moveToFirst();
                    // Rows are placed right-aligned: the first index is array.length minus
                    // recordCount, so the oldest row (the query sorts ascending) goes lowest and
                    // the newest ends in the last slot. With 16 slots and 10 rows, i runs 6 to 15
                    // and slots 0 to 5 keep whatever they held before the call. The loop also
                    // stops at index 16 whatever the array length is.
                    for (int i = (fs_read_five_forces_analysis_i.array.length - recordCount); i < fs_read_five_forces_analysis_i.array.length && i < 16; ++i) {
                        if(i<0)
                        {
                            i++;
                        }
                        else {
                            fs_read_five_forces_analysis_i.StockID = cursor.getInt(0);
                            fs_read_five_forces_analysis_i.array[i].DataYear = cursor.getShort(2);
                            // The month is narrowed to a byte; values 1 to 12 fit without change.
                            fs_read_five_forces_analysis_i.array[i].DataMonth = (byte)cursor.getShort(3);
                            // Columns are read as long and narrowed to int, so a stored value
                            // outside the int range wraps instead of failing.
                            fs_read_five_forces_analysis_i.array[i].TR105 = (int)cursor.getLong(4);
                            fs_read_five_forces_analysis_i.array[i].TR106 = (int)cursor.getLong(5);
                            fs_read_five_forces_analysis_i.array[i].TR107 = (int)cursor.getLong(6);
                            fs_read_five_forces_analysis_i.array[i].TR108 = (int)cursor.getLong(7);
                            fs_read_five_forces_analysis_i.array[i].TR302 = (int)cursor.getLong(8);
                            fs_read_five_forces_analysis_i.array[i].TR304 = (int)cursor.getLong(9);
                            fs_read_five_forces_analysis_i.array[i].TR305 = (int)cursor.getLong(10);
                            fs_read_five_forces_analysis_i.array[i].TR306 = (int)cursor.getLong(11);
                            fs_read_five_forces_analysis_i.array[i].TR301 = (int)cursor.getLong(12);
                            fs_read_five_forces_analysis_i.array[i].TR101 = (int)cursor.getLong(13);
                            fs_read_five_forces_analysis_i.array[i].TR103 = (int)cursor.getLong(14);
                            cursor.moveToNext();
                            fs_read_five_forces_analysis_i.DataCount++;
                        }
                    }

                }
                cursor.close();
            } else {
                fs_read_five_forces_analysis_i.Date = 0;
                fs_read_five_forces_analysis_i.DataCount = 0;
            }
        }
        finally {
            // Date holds the wDataCode from the lookup here, which is why the log labels it
            // DataCode.
            KernelLog.d("StkBaseKernel", "ReadFiveForcesAnalysisI StockID: "+fs_read_five_forces_analysis_i.StockID+" DataCode = "+fs_read_five_forces_analysis_i.Date);
        }
    }
    /**
     * Same flow as ReadFiveForcesAnalysisI, with its own data type and table; every value column
     * is narrowed from long to int.
     */
    public void ReadFiveForcesAnalysisII(FS_READ_FIVE_FORCES_ANALYSIS_II fs_read_five_forces_analysis_ii){
        try {
            FS_StkBaseDataInfo fs_stkBaseDataInfo = new FS_StkBaseDataInfo();
            fs_stkBaseDataInfo.wInternalID = fs_read_five_forces_analysis_ii.StockID;

            fs_stkBaseDataInfo.wDataType = 49688;
            int bUnit=0;
            if(fs_read_five_forces_analysis_ii.Unit) {
                fs_stkBaseDataInfo.wCondition = 1;
                bUnit=1;
            }
            else
                fs_stkBaseDataInfo.wCondition = 0;

            boolean success = ReadStkBaseDataInfo(fs_stkBaseDataInfo);
            if (success) {
                fs_read_five_forces_analysis_ii.Date=fs_stkBaseDataInfo.wDataCode;
            }
            if(success) {
                String sql = "SELECT *  FROM [FiveForcesAnalysisII] WHERE StockID = " + fs_read_five_forces_analysis_ii.StockID +" and [Unit] = "+bUnit+" and [DataYear] > 0 ORDER BY [DataYear], [DataMonth] ASC";
                Cursor cursor = database.rawQuery(sql, null);
                int recordCount = cursor.getCount();
                if (recordCount > 0) {
                    fs_read_five_forces_analysis_ii.DataCount = 0;
                    cursor.moveToFirst();
                    for (int i = (fs_read_five_forces_analysis_ii.array.length - recordCount); i < fs_read_five_forces_analysis_ii.array.length && i < 16; ++i) {
                        if(i<0) {
                            i++;
                        } else {
                            fs_read_five_forces_analysis_ii.StockID = cursor.getInt(0);
                            fs_read_five_forces_analysis_ii.array[i].DataYear = cursor.getShort(2);
                            fs_read_five_forces_analysis_ii.array[i].DataMonth = (byte)cursor.getShort(3);
                            fs_read_five_forces_analysis_ii.array[i].TR401 = (int)cursor.getLong(4);
                            fs_read_five_forces_analysis_ii.array[i].TR403 = (int)cursor.getLong(5);
                            fs_read_five_forces_analysis_ii.array[i].TR402 = (int)cursor.getLong(6);
                            fs_read_five_forces_analysis_ii.array[i].TR404 = (int)cursor.getLong(7);
                            fs_read_five_forces_analysis_ii.array[i].TR405 = (int)cursor.getLong(8);
                            fs_read_five_forces_analysis_ii.array[i].TR409 = (int)cursor.getLong(9);
                            fs_read_five_forces_analysis_ii.array[i].TR408 = (int)cursor.getLong(10);
                            fs_read_five_forces_analysis_ii.array[i].ExpenseRate =(int) cursor.getLong(11);
                            fs_read_five_forces_analysis_ii.array[i].AssetRate = (int)cursor.getLong(12);
                            cursor.moveToNext();
                            fs_read_five_forces_analysis_ii.DataCount++;
                        }
                    }
                }
                cursor.close();
            } else {
                fs_read_five_forces_analysis_ii.Date = 0;
                fs_read_five_forces_analysis_ii.DataCount = 0;
            }
        }
        finally {
            KernelLog.d("StkBaseKernel", "ReadFiveForcesAnalysisII StockID: "+fs_read_five_forces_analysis_ii.StockID+" DataCode = "+fs_read_five_forces_analysis_ii.Date);
        }
    }
    /**
     * Same flow as ReadFiveForcesAnalysisI, with its own data type and table and a mix of long and
     * int fields.
     */
    public void ReadFiveForcesAnalysisIII(FS_READ_FIVE_FORCES_ANALYSIS_III fs_read_five_forces_analysis_iii){
        try {
            FS_StkBaseDataInfo fs_stkBaseDataInfo = new FS_StkBaseDataInfo();
            fs_stkBaseDataInfo.wInternalID = fs_read_five_forces_analysis_iii.StockID;

            fs_stkBaseDataInfo.wDataType = 49689;
            int bUnit=0;
            if(fs_read_five_forces_analysis_iii.Unit) {
                fs_stkBaseDataInfo.wCondition = 1;
                bUnit=1;
            }
            else
                fs_stkBaseDataInfo.wCondition = 0;

            boolean success = ReadStkBaseDataInfo(fs_stkBaseDataInfo);
            if (success) {
                fs_read_five_forces_analysis_iii.Date=fs_stkBaseDataInfo.wDataCode;
            }
            if(success) {
                String sql = "SELECT *  FROM [FiveForcesAnalysisIII] WHERE StockID = " + fs_read_five_forces_analysis_iii.StockID +" and [Unit] = "+bUnit+" and [DataYear] > 0 ORDER BY [DataYear], [DataMonth] ASC";
                Cursor cursor = database.rawQuery(sql, null);
                int recordCount = cursor.getCount();
                if (recordCount > 0) {
                    fs_read_five_forces_analysis_iii.DataCount = 0;
                    cursor.moveToFirst();
                    for (int i = (fs_read_five_forces_analysis_iii.array.length - recordCount); i < fs_read_five_forces_analysis_iii.array.length && i < 16; ++i) {
                        if(i<0) {
                            i++;
                        } else {
                            fs_read_five_forces_analysis_iii.StockID = cursor.getInt(0);
                            fs_read_five_forces_analysis_iii.array[i].DataYear = cursor.getShort(2);
                            fs_read_five_forces_analysis_iii.array[i].DataMonth = (byte)cursor.getShort(3);
                            // These three fields keep the full long value, unlike the other
                            // five-forces variants; TR205 is read straight as int.
                            fs_read_five_forces_analysis_iii.array[i].TR501 = cursor.getLong(4);
                            fs_read_five_forces_analysis_iii.array[i].TR502 = cursor.getLong(5);
                            fs_read_five_forces_analysis_iii.array[i].TR505 = cursor.getLong(6);
                            fs_read_five_forces_analysis_iii.array[i].TR205 = cursor.getInt(7);
                            cursor.moveToNext();
                            fs_read_five_forces_analysis_iii.DataCount++;
                        }
                    }
                }
                cursor.close();
            } else {
                fs_read_five_forces_analysis_iii.Date = 0;
                fs_read_five_forces_analysis_iii.DataCount = 0;
            }
        }
        finally {
            KernelLog.d("StkBaseKernel", "ReadFiveForcesAnalysisIII StockID: "+fs_read_five_forces_analysis_iii.StockID+" DataCode = "+fs_read_five_forces_analysis_iii.Date);
        }

    }
    /**
     * Same flow as ReadFiveForcesAnalysisI, with its own data type and table; every value column
     * is narrowed from long to int.
     */
    public void ReadFiveForcesAnalysisIV(FS_READ_FIVE_FORCES_ANALYSIS_IV fs_read_five_forces_analysis_iv){
        try {
            FS_StkBaseDataInfo fs_stkBaseDataInfo = new FS_StkBaseDataInfo();
            fs_stkBaseDataInfo.wInternalID = fs_read_five_forces_analysis_iv.StockID;

            fs_stkBaseDataInfo.wDataType = 49690;
            int bUnit=0;
            if(fs_read_five_forces_analysis_iv.Unit) {
                fs_stkBaseDataInfo.wCondition = 1;
                bUnit=1;
            }
            else
                fs_stkBaseDataInfo.wCondition = 0;

            boolean success = ReadStkBaseDataInfo(fs_stkBaseDataInfo);
            if (success) {
                fs_read_five_forces_analysis_iv.Date=fs_stkBaseDataInfo.wDataCode;
            }
            if(success) {
                String sql = "SELECT *  FROM [FiveForcesAnalysisIV] WHERE StockID = " + fs_read_five_forces_analysis_iv.StockID +" and [Unit] = "+bUnit+" and [DataYear] > 0 ORDER BY [DataYear], [DataMonth] ASC";
                Cursor cursor = database.rawQuery(sql, null);
                int recordCount = cursor.getCount();
                if (recordCount > 0) {
                    fs_read_five_forces_analysis_iv.DataCount = 0;
                    cursor.moveToFirst();
                    for (int i = (fs_read_five_forces_analysis_iv.array.length - recordCount); i < fs_read_five_forces_analysis_iv.array.length && i < 16; ++i) {
                        if(i<0) {
                            i++;
                        } else {
                            fs_read_five_forces_analysis_iv.StockID = cursor.getInt(0);
                            fs_read_five_forces_analysis_iv.array[i].DataYear = cursor.getShort(2);
                            fs_read_five_forces_analysis_iv.array[i].DataMonth = (byte)cursor.getShort(3);
                            fs_read_five_forces_analysis_iv.array[i].TR608 = (int)cursor.getLong(4);
                            fs_read_five_forces_analysis_iv.array[i].TR610 = (int)cursor.getLong(5);
                            fs_read_five_forces_analysis_iv.array[i].TR612 = (int)cursor.getLong(6);
                            fs_read_five_forces_analysis_iv.array[i].TR607 = (int)cursor.getLong(7);
                            fs_read_five_forces_analysis_iv.array[i].TR613 =(int) cursor.getLong(8);
                            fs_read_five_forces_analysis_iv.array[i].TR609 =(int) cursor.getLong(9);
                            fs_read_five_forces_analysis_iv.array[i].TR611 = (int)cursor.getLong(10);
                            cursor.moveToNext();
                            fs_read_five_forces_analysis_iv.DataCount++;
                        }
                    }
                }
                cursor.close();
            } else {
                fs_read_five_forces_analysis_iv.Date = 0;
                fs_read_five_forces_analysis_iv.DataCount = 0;
            }
        }
        finally {
            KernelLog.d("StkBaseKernel", "ReadFiveForcesAnalysisIV StockID: "+fs_read_five_forces_analysis_iv.StockID+" DataCode = "+fs_read_five_forces_analysis_iv.Date);
        }
    }

// Reads the five-forces and operating-indicator tables, and clears stock-base and
// rank-group rows from the database.

	/**
	 * Loads up to 16 five-forces rows for one stock, gated on its StkBaseDataInfo record, and sets
	 * Date and DataCount to match.
	 */
	public void ReadFiveForcesAnalysisV(final FS_READ_FIVE_FORCES_ANALYSIS_V data) {
		Cursor c;
		int iCount;
		int i;
		int iUnit;
		boolean bVerify;
		try {
			FS_StkBaseDataInfo DataInfo = new FS_StkBaseDataInfo();
			DataInfo.wInternalID = data.StockID;
			// Same data type code that initialStkBaseForStkId clears together with the
			// FiveForcesAnalysisV rows.
			DataInfo.wDataType = 49691;

			// The Unit flag picks both the info record's condition and the [Unit] filter of the
			// query, so the two always agree.
			if (data.Unit) {
				DataInfo.wCondition = 1;
				iUnit = 1;
			} else {
				DataInfo.wCondition = 0;
				iUnit = 0;
			}

			// Rows are read only when this lookup returns true; otherwise Date and DataCount are
			// both reset to 0.
			bVerify = ReadStkBaseDataInfo(DataInfo);

			if (bVerify) data.Date = DataInfo.wDataCode;
			if (bVerify) {
				// The query sorts by year then month ascending, so the oldest row lands in the
				// lowest array slot used.
				c = database.rawQuery("SELECT *  FROM [FiveForcesAnalysisV] WHERE StockID = " + data.StockID + " and [Unit] = " + iUnit + " and [DataYear] > 0 ORDER BY [DataYear], [DataMonth] ASC", null);
				iCount = c.getCount();
				// With a valid info record but no matching rows, DataCount and the array keep
				// whatever the caller passed in.
				if (iCount > 0) {
					data.DataCount = 0;
					c.moveToFirst();
					// Rows fill the tail of the array, at most 16 entries
					for (i = data.array.length - iCount; i < data.array.length && i < 16; i++) {
						// While i is negative, the step here plus the loop's own step skips two
						// slots per pass and the cursor is not advanced.
						if (i < 0) {
							i++;
						} else {
							// Columns are read by position from SELECT *, so the table's column
							// order must stay fixed; column 1 is not read.
							data.StockID = c.getInt(0);
							data.array[i].DataYear = c.getShort(2);
							// The month is narrowed to a byte here.
							data.array[i].DataMonth = (byte) c.getShort(3);
							data.array[i].TR504 = c.getLong(4);
							// TR507 is narrowed from long to int.
							data.array[i].TR507 = (int) c.getLong(5);
							c.moveToNext();
							data.DataCount++;
						}
					}
				}
				c.close();
			} else {
				data.Date = 0;
				data.DataCount = 0;
			}
		} finally {
			// Runs even if the read throws, so the log shows the stock and the Date value at that
			// point.
			KernelLog.d("StkBaseKernel", "ReadFiveForcesAnalysisV" + " StockID: " + data.StockID + " DataCode = " + data.Date);
		}
	}

	/**
	 * Copies the first OpeIndicators row for the stock into data; with no row, every field keeps
	 * its incoming value.
	 */
	public void ReadOpeIndicators(final FS_READ_OPE_INDICATORS data) {
		Cursor c;
		int iCount;
		try {
			// Unlike the five-forces read, no StkBaseDataInfo record is checked first.
			c = database.rawQuery("SELECT *  FROM [OpeIndicators] WHERE StockID = " + data.StockID, null);
			iCount = c.getCount();
			if (iCount > 0) {
				c.moveToFirst();
				// All 49 columns are read by position as ints, so the table layout must match this
				// order exactly.
				data.StockID = c.getInt(0);
				data.TR106YM = c.getInt(1);
				data.TR106 = c.getInt(2);
				data.LastTR106YM = c.getInt(3);
				data.LastTR106 = c.getInt(4);
				data.TR108YM = c.getInt(5);
				data.TR108 = c.getInt(6);
				data.LastTR108YM = c.getInt(7);
				data.LastTR108 = c.getInt(8);
				data.TR103YM = c.getInt(9);
				data.TR103 = c.getInt(10);
				data.LastTR103YM = c.getInt(11);
				data.LastTR103 = c.getInt(12);
				data.R3YM = c.getInt(13);
				data.R3 = c.getInt(14);
				data.LastR3YM = c.getInt(15);
				data.LastR3 = c.getInt(16);
				data.EPSYM = c.getInt(17);
				data.EPS = c.getInt(18);
				data.LastEPSYM = c.getInt(19);
				data.LastEPS = c.getInt(20);
				data.TR408YM = c.getInt(21);
				data.TR408 = c.getInt(22);
				data.LastTR408YM = c.getInt(23);
				data.LastTR408 = c.getInt(24);
				data.TR501YM = c.getInt(25);
				data.TR501 = c.getInt(26);
				data.LastTR501YM = c.getInt(27);
				data.LastTR501 = c.getInt(28);
				data.TR502YM = c.getInt(29);
				data.TR502 = c.getInt(30);
				data.LastTR502YM = c.getInt(31);
				data.LastTR502 = c.getInt(32);
				data.TR505YM = c.getInt(33);
				data.TR505 = c.getInt(34);
				data.LastTR505YM = c.getInt(35);
				data.LastTR505 = c.getInt(36);
				data.TR608YM = c.getInt(37);
				data.TR608 = c.getInt(38);
				data.LastTR608YM = c.getInt(39);
				data.LastTR608 = c.getInt(40);
				data.TR610YM = c.getInt(41);
				data.TR610 = c.getInt(42);
				data.LastTR610YM = c.getInt(43);
				data.LastTR610 = c.getInt(44);
				data.TR607YM = c.getInt(45);
				data.TR607 = c.getInt(46);
				data.LastTR607YM = c.getInt(47);
				data.LastTR607 = c.getInt(48);
			}

			c.close();
		} finally {
			KernelLog.d("StkBaseKernel", "ReadOpeIndicators" + " StockID: " + data.StockID);
		}
	}

	/**
	 * Clears every StkBaseDataInfo row. On failure the exception is printed and not rethrown, and
	 * the delete is rolled back.
	 */
	public void initialStkBaseDataInfo() {
		database.beginTransaction();
		try {
			database.execSQL("DELETE FROM [StkBaseDataInfo]");
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			database.endTransaction();
			KernelLog.d("StkBaseKernel", " initialFinancialFile");
		}
	}

	public void initialBrokerFile() {
		DeleteAllBrokerData();
	}

	/**
	 * Removes all stored base data for one stock in a single transaction. If any delete fails, the
	 * exception is swallowed and every delete is rolled back.
	 */
	private void initialStkBaseForStkId(short InternalID) {
		database.beginTransaction();
		try {
			// Each data table is cleared together with its StkBaseDataInfo row (DataType) and
			// StkDataInfo row (Type), both using the same code.
			database.execSQL("DELETE FROM [StkBaseStock] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=17 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=17 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkBaseFinance] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseHolder] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=19 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=19 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkBaseDividend] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=25 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=25 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkBaseEPS] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=18 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=18 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkBaseMargin] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=20 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=20 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkBaseLegalPerson] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=21 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=21 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkBaseMonthlyIncome] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=22 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=22 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkBaseCountMonthlyIncome] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=23 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=23 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkBaseSeasonIncome] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=24 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=24 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkBaseMonthlyCoIncome] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=147 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=147 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkBaseCountMonthlyCoIncome] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=148 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=148 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkBaseBrokerInout] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=27 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=27 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkBaseAnalysis] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=28 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=28 AND InternalID=" + InternalID);

			// Both chart tables share type code 29.
			database.execSQL("DELETE FROM [StkBaseStockChart] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseStockChartSub] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=29 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=29 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkCompanyAsset] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=33 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=33 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkCompanyBalanceSheet] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=34 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=34 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkCompanyIncomeStatement] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=35 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=35 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkCompanyCashFlow] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=36 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=36 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [StkCompanyFinanceRate] WHERE InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=37 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=37 AND InternalID=" + InternalID);

			// The five-forces tables and OpeIndicators are keyed by StockID, not InternalID.
			database.execSQL("DELETE FROM [FiveForcesAnalysisI] WHERE StockID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=49687 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49687 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [FiveForcesAnalysisII] WHERE StockID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=49688 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49688 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [FiveForcesAnalysisIII] WHERE StockID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=49689 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49689 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [FiveForcesAnalysisIV] WHERE StockID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=49690 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49690 AND InternalID=" + InternalID);

			database.execSQL("DELETE FROM [FiveForcesAnalysisV] WHERE StockID=" + InternalID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=49691 AND InternalID=" + InternalID);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49691 AND InternalID=" + InternalID);

			// OpeIndicators has no info rows to clear alongside it.
			database.execSQL("DELETE FROM [OpeIndicators] WHERE StockID=" + InternalID);

			database.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			database.endTransaction();
			KernelLog.d("StkBaseKernel", " initialStkBaseForStkId InternalID=" + InternalID);
		}
	}

	/**
	 * Removes the warrant basic info for one id. A failure is printed and rolled back, not
	 * rethrown.
	 */
	public void initialWarrantBasicForStkId(short iid) {
		database.beginTransaction();
		try {
			database.execSQL("DELETE FROM [WarrantBasicInfo] WHERE IID=" + iid);
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			database.endTransaction();
			KernelLog.d("StkBaseKernel", " initialWarrantBasicForStkId IlID=" + iid);
		}
	}

	/**
	 * Clears the ranking tables for one market and category in one transaction. A failure rolls
	 * everything back and is only printed.
	 */
	private void initialRankGroup(int MarketID, int CategoryID) {
		database.beginTransaction();
		try {
			database.execSQL("DELETE FROM [MarginTB] WHERE MarketID=" + MarketID + " AND CategoryID=" + CategoryID);
			// Info rows here are matched by DataType with InternalID 0, not by market and
			// category. Clearing any one group therefore drops the info record shared by all
			// groups of that type.
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=49 AND InternalID=0");
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49 AND MarketID=" + MarketID + " AND CategoryID=" + CategoryID);

			database.execSQL("DELETE FROM [LegalPersonTB] WHERE MarketID=" + MarketID + " AND CategoryID=" + CategoryID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=50 AND InternalID=0");
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=50 AND MarketID=" + MarketID + " AND CategoryID=" + CategoryID);

			database.execSQL("DELETE FROM [MonthlyIncomeTB] WHERE MarketID=" + MarketID + " AND CategoryID=" + CategoryID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=51 AND InternalID=0");
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=51 AND MarketID=" + MarketID + " AND CategoryID=" + CategoryID);

			database.execSQL("DELETE FROM [CountMonthlyIncomeTB] WHERE MarketID=" + MarketID + " AND CategoryID=" + CategoryID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=52 AND InternalID=0");
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=52 AND MarketID=" + MarketID + " AND CategoryID=" + CategoryID);

			database.execSQL("DELETE FROM [SeasonIncomeTB] WHERE MarketID=" + MarketID + " AND CategoryID=" + CategoryID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=53 AND InternalID=0");
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=53 AND MarketID=" + MarketID + " AND CategoryID=" + CategoryID);

			database.execSQL("DELETE FROM [MainPowerTB] WHERE MarketID=" + MarketID + " AND CategoryID=" + CategoryID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=54 AND InternalID=0");
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=54 AND MarketID=" + MarketID + " AND CategoryID=" + CategoryID);

			database.execSQL("DELETE FROM [DividendRightTB] WHERE MarketID=" + MarketID + " AND CategoryID=" + CategoryID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=56 AND InternalID=0");
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=56 AND MarketID=" + MarketID + " AND CategoryID=" + CategoryID);

			database.execSQL("DELETE FROM [WarrantTB] WHERE MarketID=" + MarketID + " AND CategoryID=" + CategoryID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=57 AND InternalID=0");
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=57 AND MarketID=" + MarketID + " AND CategoryID=" + CategoryID);

			database.execSQL("DELETE FROM [ProfitTB] WHERE MarketID=" + MarketID + " AND CategoryID=" + CategoryID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=58 AND InternalID=0");
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=58 AND MarketID=" + MarketID + " AND CategoryID=" + CategoryID);

			database.execSQL("DELETE FROM [ForeignTB] WHERE MarketID=" + MarketID + " AND CategoryID=" + CategoryID);
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=59 AND InternalID=0");
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=59 AND MarketID=" + MarketID + " AND CategoryID=" + CategoryID);

			// TotalTB and type 55 are cleared in full whatever the market and category passed in.
			database.execSQL("DELETE FROM [TotalTB]");
			database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=55");
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=55");

			database.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			database.endTransaction();
			KernelLog.d("StkBaseKernel", " initialRankGroup MarketID=" + MarketID + " AND CategoryID=" + CategoryID);
		}
	}

/**
 * Owns the StkBase database handle. Each initial* method clears one group of tables inside a
 * single transaction on that handle.
 */

    /**
     * Must be open before any initial* method runs. beginTransaction sits outside each try, so a
     * failure there propagates and no unmatched endTransaction is called.
     */
    private SQLiteDatabase mStkBaseDatabase;
    private int ESA_StkBase_FILE_READ_VERSION;

    /**
     * 建立/開啟StkBase資料庫
     */
	/**
	 * SQLite helper that creates the stock base tables when the database is first made.
	 */
    class StkBaseDatabaseHelper extends SQLiteOpenHelper {

        /**
         * SQLiteOpenHelper runs onUpgrade when this version number is raised above the one stored
         * in the "StkBase" file.
         */
        StkBaseDatabaseHelper(Context context) {
            super(context, "StkBase", null, 24);
        }

        /**
         * Passes null as the cursor factory, so SQLiteOpenHelper uses its default cursors.
         * SQLiteOpenHelper rejects a version below 1. A null name gives an in-memory database that
         * is lost when it is closed.
         */
        public StkBaseDatabaseHelper(Context context, String name, int version) {
			super(context, name, null, version);
		}

		/**
		 * SQLiteOpenHelper calls this only when the file has no schema version yet, and runs it
		 * inside one transaction. If any statement below throws, every table made so far is rolled
		 * back and the version stays unset, so the next open runs onCreate again from the start.
		 * No statement uses IF NOT EXISTS, so this sequence cannot be rerun on a database that
		 * already holds these tables.
		 */
		@Override
        public void onCreate(SQLiteDatabase db) {
			KernelLog.d("StkBaseKernel","create tables");            
            
			// KeyID is the primary key, so each KeyID holds at most one row. No NOT NULL column in
			// this method has a DEFAULT, so an insert that leaves one out fails with a constraint
			// error.
			db.execSQL("CREATE TABLE [BrokerData] ("
					+ " [KeyID] [INTEGER] PRIMARY KEY ASC, "
					+ " [DBVersion] [INTEGER] NOT NULL,"
					+ " [StaticCode] [INTEGER] NOT NULL,"
					+ " [Status] [INTEGER] NOT NULL)");

			// BrokerID is a TEXT key compared as text, so '01' and '1' are two different brokers.
			db.execSQL("CREATE TABLE [BrokerNameTable] ("
					+ " [BrokerID] [TEXT] PRIMARY KEY ASC, "
					+ " [BrokerName] [TEXT] NOT NULL)");

			// Only InternalID is unique here; the same BrokerID may appear on several rows.
			db.execSQL("CREATE TABLE [BrokerTable] ("
					+ " [InternalID] [INTEGER] PRIMARY KEY ASC, "
					+ " [FullID] [TEXT] NOT NULL, "
					+ " [BrokerID] [TEXT] NOT NULL, "
					+ " [BranchID] [TEXT] NOT NULL, "
					+ " [BrokerName] [TEXT] NOT NULL, "
					+ " [BrokerType] [INTEGER] NOT NULL"
					+ ")");			
			
			// [SHORT], [LONG] and [BYTE] are not SQLite types; the brackets only quote the names.
			// None of them contains INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB, so such
			// columns get NUMERIC affinity and no width limit. For example, 70000 written to
			// FundRate is stored as 70000, and the text '25' is stored as the integer 25.
			db.execSQL("CREATE TABLE [StkBaseStock]"
					+ " ( [InternalID] [INTEGER] PRIMARY KEY ASC,"
					+ " [Date] [INTEGER] NOT NULL, "
					+ " [Datacode] [INTEGER] NOT NULL, "
					+ " [Capital] [INTEGER] NOT NULL, "
					+ " [FundRate] [SHORT] NOT NULL, "
					+ " [FundChange] [SHORT] NOT NULL, "
					+ " [ForeignRate] [SHORT] NOT NULL, "
					+ " [ForeignChange] [SHORT] NOT NULL, "
					+ " [DirectorRate] [SHORT] NOT NULL, "
					+ " [DirectorChange] [SHORT] NOT NULL)");

			// There is one finance row per InternalID, so a newer Date for the same stock has to
			// replace the row rather than add one.
			db.execSQL("CREATE TABLE [StkBaseFinance]"
					+ " ( [InternalID] [INTEGER] PRIMARY KEY ,"
					+ " [Date] [INTEGER] NOT NULL, "
					+ " [Datacode] [INTEGER] NOT NULL, "
					+ " [AfterTaxRate] [LONG] NOT NULL, "
					+ " [TradeRate] [LONG] NOT NULL, "
					+ " [IndebtedRate] [INTEGER] NOT NULL, "
					+ " [AvgCollectPayDay] [LONG] NOT NULL, "
					+ " [AvgSellDay] [LONG] NOT NULL)");			

			// This table has no key or UNIQUE. Inserting the same holder list twice keeps both
			// copies, so a reload has to delete the stock's old rows first or the rows double.
			db.execSQL("CREATE TABLE [StkBaseHolder] ("
					+ " [InternalID] [INTEGER] NOT NULL,"
					+ " [DataType] [SHORT] NOT NULL, "
					+ " [HolderName] [TEXT] NOT NULL, "
					+ " [HoldRate] [INTEGER] NOT NULL)");

			// There is one row per InternalID, and all other columns are NOT NULL. A writer that
			// lacks a value for any field still has to supply one.
			db.execSQL("CREATE TABLE [StkBaseDividend]"
					+ " ( [InternalID] [INTEGER] PRIMARY KEY ,"
					+ " [Date] [INTEGER] NOT NULL, "
					+ " [Datacode] [INTEGER] NOT NULL,"					
					+ " [UsedField] [SHORT] NOT NULL , "
					+ " [MTDate] [INTEGER] NOT NULL, "
					+ " [ExDate] [INTEGER] NOT NULL, "
					+ " [ExDivDate] [INTEGER] NOT NULL, "
					+ " [ExDate1] [INTEGER] NOT NULL, "
					+ " [LastREQ] [INTEGER] NOT NULL, "
					+ " [NoRegD] [INTEGER] NOT NULL, "
					+ " [ELongD] [INTEGER] NOT NULL, "
					+ " [ShortD] [INTEGER] NOT NULL, "
					+ " [LongD] [INTEGER] NOT NULL, "
					+ " [EDList] [INTEGER] NOT NULL, "
					+ " [ShortD12] [INTEGER] NOT NULL, "
					+ " [PcTern] [INTEGER] NOT NULL, "
					+ " [PcTCPL] [INTEGER] NOT NULL, "
					+ " [Div] [INTEGER] NOT NULL, "
					+ " [Cash] [INTEGER] NOT NULL, "
					+ " [BuyPrice] [INTEGER] NOT NULL, "
					+ " [PCTCash] [INTEGER] NOT NULL, "
					+ " [STKAMT] [INTEGER] NOT NULL)");			

			// InternalID has no NOT NULL. SQLite treats NULLs as distinct under UNIQUE, so rows
			// with a NULL InternalID never clash, even when the Year is the same. Rows with a real
			// InternalID allow one row per Year.
			db.execSQL("CREATE TABLE [StkBaseEPS] ("
					+ " [InternalID] [INTEGER] ,"
					+ " [Year] [SHORT] NOT NULL, "
					+ " [EPS] [INTEGER] NOT NULL, "
					+ " [CashDividend] [SHORT] NOT NULL, "
					+ " [Profit] [SHORT] NOT NULL, "
					+ " [AddPaidIn] [SHORT] NOT NULL, "
					+ " UNIQUE (InternalID, Year))");

			// There is one row per (InternalID, DataType, Date). A second insert for the same day
			// and type fails unless the caller picks a conflict policy.
			db.execSQL("CREATE TABLE [StkBaseMargin]"
					+ " ("
					+ " [InternalID] [INTEGER] NOT NULL,"
					+ " [DataType] [SHORT] NOT NULL, "
					+ " [Date] [INTEGER] NOT NULL, "
					+ " [MarginRemain] [INTEGER] NOT NULL, "
					+ " [ShortRemain] [INTEGER] NOT NULL, "
					+ " [CounterBalance] [INTEGER] NOT NULL, "
					+ " [Limits] [INTEGER] NOT NULL, "
					+ " UNIQUE (InternalID, DataType, Date)"
					+ ")");

			// The key is the same as in StkBaseMargin, one row per (InternalID, DataType, Date).
			db.execSQL("CREATE TABLE [StkBaseLegalPerson]"
					+ " ("
					+ " [InternalID] [INTEGER] NOT NULL,"				
					+ " [DataType] [SHORT] NOT NULL, "
					+ " [Date] [INTEGER] NOT NULL, "
					+ " [ForeignVol] [INTEGER] NOT NULL, "
					+ " [ForeignRate] [INTEGER] NOT NULL, "
					+ " [ForeignBuySell] [INTEGER] NOT NULL, "
					+ " [SelfBuySell] [INTEGER] NOT NULL, "
					+ " [TrustBuySell] [INTEGER] NOT NULL, "
					+ " [ThreeCorpBuySell] [INTEGER] NOT NULL, "
					+ " UNIQUE (InternalID, DataType, Date))");

			// Keyed by (InternalID, Year, Month), so a restated month can only change the row
			// through an update or a replace.
			db.execSQL("CREATE TABLE [StkBaseMonthlyIncome]"
					+ " ("
					+ " [InternalID] [INTEGER] NOT NULL,"
					+ " [Year] [SHORT] NOT NULL, "
					+ " [Month] [SHORT] NOT NULL, "
					+ " [Income] [INTEGER] NOT NULL, "
					+ " [IncomeGrowRate] [INTEGER] NOT NULL, "
					+ " [LastIncomeGrowRate] [INTEGER] NOT NULL, "
					+ " [QEBT] [INTEGER] NOT NULL, "
					+ " UNIQUE (InternalID, Year, Month)"
					+ ")");

			// Has the same key as StkBaseMonthlyIncome, so both tables hold at most one row per
			// stock and month and can be joined on those three columns.
			db.execSQL("CREATE TABLE [StkBaseCountMonthlyIncome]"
					+ " ("
					+ " [InternalID] [INTEGER] NOT NULL,"
					+ " [Year] [SHORT] NOT NULL, "
					+ " [Month] [SHORT] NOT NULL, "
					+ " [YearIncome] [INTEGER] NOT NULL, "
					+ " [EBT] [INTEGER] NOT NULL, "
					+ " [LastIncomeGrowRate] [INTEGER] NOT NULL, "
					+ " [YearCompleteRate] [INTEGER] NOT NULL, "
					+ " [LastEBTGrowRate] [INTEGER] NOT NULL, "
					+ " UNIQUE (InternalID, Year, Month)"
					+ ")");

			// [double] contains DOUB, so QTRGrowRate has REAL affinity. An integer 3 written here
			// is read back as 3.0, unlike in the INTEGER columns beside it.
			db.execSQL("CREATE TABLE [StkBaseSeasonIncome]"
					+ " ("
					+ " [InternalID] [INTEGER] NOT NULL,"
					+ " [Year] [SHORT] NOT NULL, "
					+ " [Season] [SHORT] NOT NULL, "
					+ " [QTRGrowRate] [double] NOT NULL, "
					+ " [QTREPS] [INTEGER] NOT NULL, "
					+ " [StockPrice] [INTEGER] NOT NULL, "
					+ " [TR307] [INTEGER] NOT NULL, "
					+ " [YearCompleteRate] [INTEGER] NOT NULL, "
					+ " [YearEPS] [INTEGER] NOT NULL, "
					+ " [PriceTR307] [INTEGER] NOT NULL, "
					+ " UNIQUE (InternalID, Year, Season)"
					+ ")");

			// Keyed like the monthly income tables above. The [LONG] columns get NUMERIC affinity.
			db.execSQL("CREATE TABLE [StkBaseMonthlyCoIncome]"
					+ " ("
					+ " [InternalID] [INTEGER] NOT NULL,"
					+ " [Year] [SHORT] NOT NULL, "
					+ " [Month] [SHORT] NOT NULL, "
					+ " [Income] [LONG] NOT NULL, "
					+ " [IncomeGrowRate] [LONG] NOT NULL, "
					+ " [LastIncomeGrowRate] [LONG] NOT NULL, "
					+ " UNIQUE (InternalID, Year, Month)"
					+ ")");

			db.execSQL("CREATE TABLE [StkBaseCountMonthlyCoIncome]"
					+ " ("
					+ " [InternalID] [INTEGER] NOT NULL,"
					+ " [Year] [SHORT] NOT NULL, "
					+ " [Month] [SHORT] NOT NULL, "
					+ " [YearIncome] [LONG] NOT NULL, "
					+ " [LastIncomeGrowRate] [LONG] NOT NULL, "
					+ " [StockPrice] [LONG] NOT NULL, "
					+ " UNIQUE (InternalID, Year, Month)"
					+ ")");			
			
			// BuySell is part of the key, so one stock and broker can hold one row for each
			// BuySell value.
			db.execSQL("CREATE TABLE [StkBaseBrokerInout]"
					+ " ("
					+ " [InternalID] [INTEGER] NOT NULL,"
					+ " [BrokerId] [SHORT] NOT NULL, "
					+ " [DifVol] [INTEGER] NOT NULL, "
					+ " [BuySell] [SHORT] NOT NULL, "					
					+ " UNIQUE (InternalID, BrokerId, BuySell)"
					+ ")");

			// The key is (InternalID, StockId), so the same StockId may appear under several
			// InternalID values.
			db.execSQL("CREATE TABLE [StkBaseAnalysis]"
					+ " ("
					+ " [InternalID] [INTEGER] NOT NULL,"
					+ " [StockId] [SHORT] NOT NULL, "
					+ " [Categorye] [SHORT] NOT NULL, "
					+ " [Rate] [SHORT] NOT NULL, "
					+ " [Fulfill] [INTEGER] NOT NULL,"
					+ "\t [ExpDate] [INTEGER] NOT NULL, "
					+ " [ClosePrice] [INTEGER] NOT NULL, "
					+ " [Call] [LONG] NOT NULL, "
					+ " [Delta] [SHORT] NOT NULL, "
					+ " [Avolt] [SHORT] NOT NULL, "
					+ " [Aivolt] [LONG] NOT NULL, "
					+ " UNIQUE (InternalID, StockId)"
					+ ")");
			
			// There is one row per (InternalID, ExpDate).
			db.execSQL("CREATE TABLE [StkBaseStockChart]"
					+ " ("
					+ " [InternalID] [INTEGER] NOT NULL,"
					+ " [ExpDate] [INTEGER] NOT NULL ,"										
					+ " [Fulfill] [INTEGER] NOT NULL, "
					+ " [LimitMark] [SHORT] NOT NULL, "
					+ " [SetPrice] [INTEGER] NOT NULL, "
					+ " [LimitPrice] [INTEGER] NOT NULL, "
					+ " UNIQUE (InternalID, ExpDate)"
					+ ")");

			// The row holds only the pair itself. A repeat of the same pair is rejected, so
			// repeated inserts succeed only under a conflict policy that ignores or replaces.
			db.execSQL("CREATE TABLE [StkBaseStockChartSub]"
					+ " ("
					+ " [InternalID] [INTEGER] NOT NULL,"
					+ " [StockId] [INTEGER] NOT NULL, "					
					+ " UNIQUE (InternalID, StockId)"
					+ ")");
			
			// InternalID is followed by ASC rather than NOT NULL, so it accepts NULL. Because
			// NULLs are distinct under UNIQUE, rows with a NULL InternalID are never rejected as
			// duplicates. The same holds for the other StkCompany tables below.
			db.execSQL("CREATE TABLE [StkCompanyAsset]"
					+ " ("+
					" [InternalID] [INTEGER] ASC,"+
					" [DataYear] [SHORT] NOT NULL, " +
					" [DataMonth] [SHORT] NOT NULL ,"+					
					" [Cash] [INTEGER] NOT NULL, " +
					" [CashPercent] [INTEGER] NOT NULL ,"+
					" [ShortTermInvest] [INTEGER] NOT NULL, " +
					" [ShortTermInvestPercent] [INTEGER] NOT NULL ,"+
					" [RecvAccAndNote] [INTEGER] NOT NULL, " +
					" [RecvANPercent] [INTEGER] NOT NULL ,"+
					" [GoodKeptInStock] [INTEGER] NOT NULL, " +
					" [GoodPercent] [INTEGER] NOT NULL ,"+
					" [FluidAsset] [INTEGER] NOT NULL, " +
					" [FluidAssetPercent] [INTEGER] NOT NULL ,"+
					" [LongTermInvest] [INTEGER] NOT NULL, " +
					" [LongTermInvestPercent] [INTEGER] NOT NULL ,"+
					" [FixedAsset] [INTEGER] NOT NULL, " +
					" [FixedAssetPercent] [INTEGER] NOT NULL ,"+
					" [AssetAmount] [INTEGER] NOT NULL, " +
					" [AssetAmountPercent] [INTEGER] NOT NULL ,"+
					" UNIQUE (InternalID, DataYear, DataMonth)" +
					")");
			
			// InternalID is nullable here, as in StkCompanyAsset. The key is (InternalID,
			// DataYear, DataMonth).
			db.execSQL("CREATE TABLE [StkCompanyBalanceSheet]"
					+ " ("+
					" [InternalID] [INTEGER] ASC,"+
					" [DataYear] [SHORT] NOT NULL, " +
					" [DataMonth] [SHORT] NOT NULL ,"+					
					" [ShortBorrow] [INTEGER] NOT NULL, " +
					" [ShortBorrowPercent] [INTEGER] NOT NULL ,"+
					" [PayAccAndNote] [INTEGER] NOT NULL, " +
					" [PayANPercent] [INTEGER] NOT NULL ,"+
					" [FluidDebt] [INTEGER] NOT NULL, " +
					" [FluidDebtPercent] [INTEGER] NOT NULL ,"+
					" [LongBorrow] [INTEGER] NOT NULL, " +
					" [LongBorrowPercent] [INTEGER] NOT NULL ,"+
					" [BorrowAmount] [INTEGER] NOT NULL, " +
					" [BorrowAmountPercent] [INTEGER] NOT NULL ,"+
					" [AccAndProfit] [LONG] NOT NULL, " +
					" [AccAndProfitPercent] [LONG] NOT NULL ,"+
					" [RightsAmount] [LONG] NOT NULL, " +
					" [RightsAmountPercent] [LONG] NOT NULL ,"+
					" [BorrowAndRights] [INTEGER] NOT NULL, " +
					" [BorrowAndRightsPercent] [INTEGER] NOT NULL ,"+
					" [Sum] [INTEGER] NOT NULL, " +
					" [SumPercent] [INTEGER] NOT NULL ,"+
					" UNIQUE (InternalID, DataYear, DataMonth)" +
					")");
			
			// InternalID is nullable here, as in StkCompanyAsset. This table has one row per
			// stock, DataYear and DataMonth.
			db.execSQL("CREATE TABLE [StkCompanyIncomeStatement]"
					+ " ("+
					" [InternalID] [INTEGER] ASC,"+
					" [DataYear] [SHORT] NOT NULL, " +
					" [DataMonth] [SHORT] NOT NULL ,"+					
					" [IncomeValue] [LONG] NOT NULL, " +
					" [IncomeValuePercent] [LONG] NOT NULL ,"+
					" [T3200] [LONG] NOT NULL, " +
					" [RT3200] [LONG] NOT NULL ,"+
					" [EPS] [LONG] NOT NULL, " +
					" [T3295] [LONG] NOT NULL, " +
					" [RT3295] [LONG] NOT NULL ,"+
					" [BusinessProfit] [LONG] NOT NULL, " +
					" [BusinessProfitPercent] [LONG] NOT NULL ,"+
					" [InvestProfit] [LONG] NOT NULL, " +
					" [InvestProfitPercent] [LONG] NOT NULL ,"+
					" [S2] [LONG] NOT NULL, " +
					" [RS2] [LONG] NOT NULL ,"+
					" [ActionProfit] [LONG] NOT NULL, " +
					" [ActionProfitPercent] [LONG] NOT NULL ,"+
					" [T3950] [LONG] NOT NULL, " +
					" [RT3950] [LONG] NOT NULL ,"+
					" [T3300] [LONG] NOT NULL, " +
					" [RT3300] [LONG] NOT NULL ,"+
					" [T3410] [LONG] NOT NULL, " +
					" [RT3410] [LONG] NOT NULL ,"+
					" [T3510] [LONG] NOT NULL, " +
					" [RT3510] [LONG] NOT NULL ,"+
					" [T3900] [LONG] NOT NULL, " +
					" [RT3900] [LONG] NOT NULL ,"+
					" [T3910] [LONG] NOT NULL, " +
					" [RT3910] [LONG] NOT NULL ,"+
					" UNIQUE (InternalID, DataYear, DataMonth)" +
					")");
			
			// This table is keyed like the other StkCompany tables, and InternalID is nullable.
			// Cash and CashPercent use INTEGER while most columns use [LONG] (NUMERIC affinity).
			db.execSQL("CREATE TABLE [StkCompanyCashFlow]"
					+ " ("+
					" [InternalID] [INTEGER] ASC,"+
					" [DataYear] [SHORT] NOT NULL, " +
					" [DataMonth] [SHORT] NOT NULL ,"+					
					" [AfterTaxProfit] [LONG] NOT NULL, " +
					" [AfterTaxProfitPercent] [LONG] NOT NULL ,"+
					" [Depreciation] [LONG] NOT NULL, " +
					" [DepreciationPercent] [LONG] NOT NULL ,"+
					" [T7273] [LONG] NOT NULL, " +
					" [RT7273] [LONG] NOT NULL ,"+
					" [T7283] [LONG] NOT NULL, " +
					" [RT7283] [LONG] NOT NULL ,"+
					" [T7277] [LONG] NOT NULL, " +
					" [RT7277] [LONG] NOT NULL ,"+
					" [BusinessCashFlow] [LONG] NOT NULL, " +
					" [BusinessCashFlowPercent] [LONG] NOT NULL ,"+
					" [InvestCashFlow] [LONG] NOT NULL, " +
					" [InvestCashFlowPercent] [LONG] NOT NULL ,"+
					" [WealthCashFlow] [LONG] NOT NULL, " +
					" [WealthCashFlowPercent] [LONG] NOT NULL ,"+
					" [CurPeriodCashFlow] [LONG] NOT NULL, " +
					" [CurPeriodCashFlowPercent] [LONG] NOT NULL ,"+
					" [T7910] [INTEGER] NOT NULL, " +
					" [RT7910] [INTEGER] NOT NULL ,"+
					" [Cash] [INTEGER] NOT NULL, " +
					" [CashPercent] [INTEGER] NOT NULL ,"+
					" [S2] [LONG] NOT NULL, " +
					" [RS2] [LONG] NOT NULL ,"+
					" [T7216] [LONG] NOT NULL, " +
					" [RT7216] [LONG] NOT NULL ,"+
					" [T7220] [LONG] NOT NULL, " +
					" [RT7220] [LONG] NOT NULL ,"+
					" [T7230] [LONG] NOT NULL, " +
					" [RT7230] [LONG] NOT NULL ,"+
					" [T7316] [LONG] NOT NULL, " +
					" [RT7316] [LONG] NOT NULL ,"+
					" [T7335] [LONG] NOT NULL, " +
					" [RT7335] [LONG] NOT NULL ,"+
					" [T7336] [LONG] NOT NULL, " +
					" [RT7336] [LONG] NOT NULL ,"+
					" [T7323] [LONG] NOT NULL, " +
					" [RT7323] [LONG] NOT NULL ,"+
					" [T7324] [LONG] NOT NULL, " +
					" [RT7324] [LONG] NOT NULL ,"+
					" [T7445] [LONG] NOT NULL, " +
					" [RT7445] [LONG] NOT NULL ,"+
					" [T7611] [LONG] NOT NULL, " +
					" [RT7611] [LONG] NOT NULL ,"+
					" [T7612] [LONG] NOT NULL, " +
					" [RT7612] [LONG] NOT NULL ,"+
					" [S4] [LONG] NOT NULL, " +
					" [RS4] [LONG] NOT NULL ,"+
					" UNIQUE (InternalID, DataYear, DataMonth)" +
					")");
			
			// This table is keyed like the other StkCompany tables, and InternalID is nullable.
			db.execSQL("CREATE TABLE [StkCompanyFinanceRate]"
					+ " ("+
					" [InternalID] [INTEGER] ASC,"+
					" [DataYear] [SHORT] NOT NULL, " +
					" [DataMonth] [SHORT] NOT NULL ,"+					
					" [R105] [LONG] NOT NULL, " +
					" [R106] [LONG] NOT NULL ,"+
					" [R108] [LONG] NOT NULL, " +
					" [R401] [LONG] NOT NULL ,"+
					" [R112] [LONG] NOT NULL, " +
					" [R501] [LONG] NOT NULL ,"+
					" [R502] [LONG] NOT NULL, " +
					" [R505] [LONG] NOT NULL ,"+
					" [R607] [LONG] NOT NULL, " +
					" [R512] [LONG] NOT NULL ,"+
					" UNIQUE (InternalID, DataYear, DataMonth)" +
					")");
			
			// Rank and InternalID are both in the key, so one stock can appear at several ranks
			// within one sort, and one rank can list several stocks. OFFSET is an SQL keyword;
			// quoting the Offset column in queries the same way keeps it from being read as the
			// keyword.
			db.execSQL("CREATE TABLE [MarginTB]"
					+ " ("
					+ "[SortCol] [INTEGER] NOT NULL ,"
					+ "[SortOrder]  [INTEGER] NOT NULL,"
					+ "[MarketID]   [INTEGER] NOT NULL,"
					+ "[CategoryID] [INTEGER] NOT NULL,"
					+ "[Rank]       [INTEGER] NOT NULL,"
					+ "[InternalID] [INTEGER] NOT NULL,"
					+ "[CDiff]      [INTEGER] NOT NULL,"
					+ "[CDiffRate]  [INTEGER] NOT NULL,"
					+ "[SDiff]      [INTEGER] NOT NULL,"
					+ "[SDiffRate]  [INTEGER] NOT NULL,"
					+ "[Cout]       [INTEGER] NOT NULL,"
					+ "[Sout]       [INTEGER] NOT NULL,"
					+ "[Offset]     [INTEGER] NOT NULL,"
					+ "[CSRate]     [INTEGER] NOT NULL,"
					+ "[Limits]     [INTEGER] NOT NULL,"
					+ "[Cmark]      [INTEGER] NOT NULL,"
					+ "[Smark]      [INTEGER] NOT NULL,"
					+ "[Wmark]      [INTEGER] NOT NULL,"
					+ "[Pmark]      [INTEGER] NOT NULL,"
					+ "[Kmark]      [INTEGER] NOT NULL,"
					+ "[Vmark]      [INTEGER] NOT NULL,"
					+ "[Dratio]     [INTEGER] NOT NULL,"
					+ "UNIQUE (SortCol,SortOrder,MarketID,CategoryID,Rank,InternalID)"
					+ ")");
			
			// Uses the same six-column key as MarginTB.
			db.execSQL("CREATE TABLE [LegalPersonTB]"
					+ " ("
					+ "[SortCol] [INTEGER] NOT NULL,"
					+ "[SortOrder]  [INTEGER] NOT NULL,"
					+ "[MarketID]   [INTEGER] NOT NULL,"
					+ "[CategoryID] [INTEGER] NOT NULL,"
					+ "[Rank]       [INTEGER] NOT NULL,"		
					+ "[InternalID] [INTEGER] NOT NULL,"
					+ "[FDiff]      [INTEGER] NOT NULL,"
					+ "[SDiff]      [INTEGER] NOT NULL,"
					+ "[IDiff]      [INTEGER] NOT NULL,"
					+ "[TotalDiff]  [INTEGER] NOT NULL,"
					+ "[FrgnIndVol] [INTEGER] NOT NULL,"
					+ "[FrgnRatio]  [INTEGER] NOT NULL,"
					+ "UNIQUE (SortCol,SortOrder,MarketID,CategoryID,Rank,InternalID)"
					+ ")");
			
			// Uses the same six-column key as MarginTB. The tabs inside the strings are plain
			// whitespace to SQLite.
			db.execSQL("CREATE TABLE [MonthlyIncomeTB]"
					+ " ("
					+ "[SortCol] [INTEGER] NOT NULL, "
					+ "[SortOrder]\t\t\t\t[INTEGER] NOT NULL, "
					+ "[MarketID]\t\t\t\t\t[INTEGER] NOT NULL, "
					+ "[CategoryID]\t\t\t\t[INTEGER] NOT NULL, "
					+ "[Rank]\t\t\t\t\t\t[INTEGER] NOT NULL, "
					+ "[InternalID]\t\t\t\t[INTEGER] NOT NULL, "
					+ "[Year]\t\t\t\t\t\t[INTEGER] NOT NULL, "
					+ "[Month]\t\t\t\t\t[INTEGER] NOT NULL, "
					+ "[Income]\t\t\t\t\t[INTEGER] NOT NULL, "
					+ "[IncomeGrowRate]\t\t\t[INTEGER] NOT NULL, "
					+ "[LastIncomeGrowRate]\t\t[INTEGER] NOT NULL, "
					+ "UNIQUE (SortCol, SortOrder, MarketID, CategoryID, Rank, InternalID)"
					+ ")");
			
			// Uses the same six-column key as MarginTB.
			db.execSQL("CREATE TABLE [CountMonthlyIncomeTB]"
					+ " ("
					+ "[SortCol] [INTEGER] NOT NULL,"
					+ "[SortOrder]\t\t\t[INTEGER] NOT NULL, "
					+ "[MarketID]\t\t\t\t[INTEGER] NOT NULL, "
					+ "[CategoryID]\t\t\t[INTEGER] NOT NULL, "
					+ "[Rank]\t\t\t\t\t[INTEGER] NOT NULL, "
					+ "[InternalID]\t\t\t[INTEGER] NOT NULL, "
					+ "[Year]\t\t\t\t\t[INTEGER] NOT NULL, "
					+ "[Month]\t\t\t\t[INTEGER] NOT NULL, "
					+ "[YearIncome]\t\t\t[INTEGER] NOT NULL, "
					+ "[LastIncomeGrowRate]\t[INTEGER] NOT NULL, "
					+ "[YearCompleteRate]\t\t[INTEGER] NOT NULL, "
					+ "UNIQUE (SortCol, SortOrder, MarketID,CategoryID,Rank,InternalID)"
					+ ")");
			
			// Uses the same six-column key as MarginTB. SeasonGrowRate is [double], so it has REAL
			// affinity.
			db.execSQL("CREATE TABLE [SeasonIncomeTB]"
					+ " ("
					+ "[SortCol] [INTEGER] NOT NULL,"
					+ "[SortOrder] \t\t  [INTEGER] NOT NULL,"
					+ "[MarketID] \t\t  [INTEGER] NOT NULL,"
					+ "[CategoryID]\t\t  [INTEGER] NOT NULL,"
					+ "[Rank]    \t\t\t  [INTEGER] NOT NULL,"
					+ "[InternalID]\t\t  [INTEGER] NOT NULL,"
					+ "[Year]  \t\t      [INTEGER] NOT NULL,"
					+ "[Season]    \t\t  [INTEGER] NOT NULL,"
					+ "[SeasonGrowRate]     [double] NOT NULL,"
					+ "[SeasonEPS]          [INTEGER] NOT NULL,"
					+ "[EPS]                [INTEGER] NOT NULL,"
					+ "UNIQUE (SortCol,SortOrder,MarketID,CategoryID,Rank,InternalID)"
					+ ")");
			
			// Uses the same six-column key as MarginTB.
			db.execSQL("CREATE TABLE [MainPowerTB]"
					+ " ("
					+ "[SortCol] [INTEGER] NOT NULL,"
					+ "[SortOrder]  [INTEGER] NOT NULL,"
					+ "[MarketID]   [INTEGER] NOT NULL,"
					+ "[CategoryID] [INTEGER] NOT NULL,"
					+ "[Rank]       [INTEGER] NOT NULL,"
					+ "[InternalID] [INTEGER] NOT NULL,"
					+ "[MainBuy]    [INTEGER] NOT NULL,"
					+ "[MainSell]   [INTEGER] NOT NULL,"
					+ "[BuySellDif] [INTEGER] NOT NULL,"
					+ "UNIQUE (SortCol,SortOrder,MarketID,CategoryID,Rank,InternalID)"
					+ ")");
			
			// Uses the same six-column key as MarginTB.
			db.execSQL("CREATE TABLE [DividendRightTB]"
					+ " ("
					+ "[SortCol] [INTEGER] NOT NULL,"
					+ "[SortOrder]  [INTEGER] NOT NULL,"
					+ "[MarketID]   [INTEGER] NOT NULL,"
					+ "[CategoryID] [INTEGER] NOT NULL,"
					+ "[Rank]       [INTEGER] NOT NULL,"
					+ "[InternalID] [INTEGER] NOT NULL,"
					+ "[ExDate]     [INTEGER] NOT NULL,"
					+ "[MTDate]     [INTEGER] NOT NULL,"
					+ "[ExDivDate]  [INTEGER] NOT NULL,"
					+ "[LastReq]    [INTEGER] NOT NULL,"
					+ "[NoReqD]     [INTEGER] NOT NULL,"
					+ "[ExDate1]    [INTEGER] NOT NULL,"
					+ "[PCTERN]     [INTEGER] NOT NULL,"
					+ "[PCTCPL]     [INTEGER] NOT NULL,"
					+ "[Div]        [INTEGER] NOT NULL,"
					+ "[BuyPrice]   [INTEGER] NOT NULL,"
					+ "[BuyRate]    [INTEGER] NOT NULL,"
					+ "[STKAMT]     [INTEGER] NOT NULL,"
					+ "UNIQUE (SortCol,SortOrder,MarketID,CategoryID,Rank,InternalID)"
					+ ")");
			
			// The key leaves out CategoryID, unlike the other ranking tables. Two rows that differ
			// only in CategoryID collide.
			db.execSQL("CREATE TABLE [WarrantTB]"
					+ " ("
					+ "[SortCol] [INTEGER] NOT NULL,"
					+ "[SortOrder]  [INTEGER] NOT NULL,"
					+ "[MarketID]   [INTEGER] NOT NULL,"
					+ "[CategoryID] [INTEGER] NOT NULL,"
					+ "[Rank]       [INTEGER] NOT NULL,"
					+ "[InternalID] [INTEGER] NOT NULL,"
					+ "[TargetStk]  [INTEGER] NOT NULL,"
					+ "[Rate]       [INTEGER] NOT NULL,"
					+ "[FulfillPrice] [INTEGER] NOT NULL,"
					+ "[ExpDate]    [INTEGER] NOT NULL,"
					+ "[ClosePrice] [INTEGER] NOT NULL,"
					+ "[Call]       [INTEGER] NOT NULL,"
					+ "[Delta]      [INTEGER] NOT NULL,"
					+ "[Avolt]      [INTEGER] NOT NULL,"
					+ "[Aivolt]     [INTEGER] NOT NULL,"
					+ "UNIQUE (SortCol,SortOrder,MarketID,Rank,InternalID)"
					+ ")");
			
			// Uses the same six-column key as MarginTB.
			db.execSQL("CREATE TABLE [ProfitTB]"
					+ " ("
					+ "[SortCol] [INTEGER] NOT NULL,"
					+ "[SortOrder] \t\t  [INTEGER] NOT NULL,"
					+ "[MarketID] \t\t  [INTEGER] NOT NULL,"
					+ "[CategoryID]\t\t  [INTEGER] NOT NULL,"
					+ "[Rank]    \t\t\t  [INTEGER] NOT NULL,"
					+ "[InternalID]\t\t  [INTEGER] NOT NULL,"
					+ "[Year]  \t\t      [INTEGER] NOT NULL,"
					+ "[Season]    \t\t  [INTEGER] NOT NULL,"
					+ "[Operating]          [INTEGER] NOT NULL,"
					+ "[Tax]                [INTEGER] NOT NULL,"
					+ "[Maori]              [INTEGER] NOT NULL,"
					+ "[StkHolder]          [INTEGER] NOT NULL,"
					+ "[StkPrice]           [INTEGER] NOT NULL,"
					+ "[Reward]             [INTEGER] NOT NULL,"
					+ "[BenifRate]          [INTEGER] NOT NULL,"
					+ "[RISK]               [INTEGER] NOT NULL,"
					+ "UNIQUE (SortCol,SortOrder,MarketID,CategoryID,Rank,InternalID)"
					+ ")");
			
			// UNIQUE (Market) keeps one summary row per market. Every column is NOT NULL, so each
			// write supplies the full row.
			db.execSQL("CREATE TABLE [TotalTB]"
					+ " ("
					+ "[Market] [INTEGER] NOT NULL,"					
					+ "[COut]                   [INTEGER] NOT NULL,"
					+ "[COutLeap]               [INTEGER] NOT NULL,"
					+ "[SOut]                   [INTEGER] NOT NULL,"
					+ "[SOutLeap]               [INTEGER] NOT NULL,"
					+ "[CTotalOut]              [INTEGER] NOT NULL,"
					+ "[CTotalOutLeap]          [INTEGER] NOT NULL,"
					+ "[STotalOut]              [INTEGER] NOT NULL,"
					+ "[STotalOutLeap]          [INTEGER] NOT NULL,"
					+ "[FrgnDiff]               [INTEGER] NOT NULL,"
					+ "[FrgnDiffLeap]           [INTEGER] NOT NULL,"
					+ "[FrgnTotal]              [INTEGER] NOT NULL,"
					+ "[FrgnTotalLeap]          [INTEGER] NOT NULL,"
					+ "[FrgnInvestDiff]         [INTEGER] NOT NULL,"
					+ "[FrgnInvestDiffLeap]     [INTEGER] NOT NULL,"
					+ "[FrgnInvestTotal]        [INTEGER] NOT NULL,"
					+ "[FrgnInvestTotalLeap]    [INTEGER] NOT NULL,"
					+ "[FrgnRsdtDiff]           [INTEGER] NOT NULL,"
					+ "[FrgnRsdtDiffLeap]       [INTEGER] NOT NULL,"
					+ "[FrgnRsdtTotal]          [INTEGER] NOT NULL,"
					+ "[FrgnRsdtTotalLeap]      [INTEGER] NOT NULL,"
					+ "[LDiff]                  [INTEGER] NOT NULL,"
					+ "[LDiffLeap]              [INTEGER] NOT NULL,"
					+ "[LDiffTotal]             [INTEGER] NOT NULL,"
					+ "[LDiffTotalLeap]         [INTEGER] NOT NULL,"
					+ "[SDiff]                  [INTEGER] NOT NULL,"
					+ "[SDiffLeap]              [INTEGER] NOT NULL,"
					+ "[SDiffTotal]             [INTEGER] NOT NULL,"
					+ "[SDiffTotalLeap]         [INTEGER] NOT NULL,"
					+ "[CSDate]             [INTEGER] NOT NULL,"
					+ "[FSIDate]         [INTEGER] NOT NULL,"
					+ "[SDiffDA]             [INTEGER] NOT NULL,"
					+ "[SDiffDH]         [INTEGER] NOT NULL,"
					+ "UNIQUE (Market)"
					+ ")");
			
			// DataType is followed by ASC instead of NOT NULL, so it can be NULL. Rows with a NULL
			// DataType never collide under the UNIQUE.
			db.execSQL("CREATE TABLE [StkBaseDataInfo]"
					+ " ("
					+ "[InternalID] [INTEGER] NOT NULL,"
					+ " [DataType] [SHORT] ASC, "
					+ " [Condition] [INTEGER] NOT NULL, "
					+ " [Date] [INTEGER] NOT NULL, "
					+ " [DataCode] [INTEGER] NOT NULL, "
					+ " UNIQUE (InternalID, DataType, Condition)"
					+ ")");
			
			// There is one row per (InternalId, DataCode). SQLite column names are
			// case-insensitive, so InternalId here and InternalID elsewhere are matched the same
			// way in queries.
			db.execSQL("CREATE TABLE [StockTB]"
					+ " ("
					+ "[InternalId]        [INTEGER] NOT NULL,"
					+ "[DataCode]          [INTEGER] NOT NULL,"
					+ "[MonthRank]         [INTEGER] NOT NULL,"
					+ "[MonthCnt]          [INTEGER] NOT NULL,"
					+ "[GrossRank]         [INTEGER] NOT NULL,"
					+ "[GrossCnt]          [INTEGER] NOT NULL,"
					+ "[NetRank]           [INTEGER] NOT NULL,"
					+ "[NetCnt]            [INTEGER] NOT NULL,"   					
					+ "[ForeignRank]       [INTEGER] NOT NULL,"
					+ "[ForeignCnt]        [INTEGER] NOT NULL,"
					+ "[TrustRank]         [INTEGER] NOT NULL,"
					+ "[TrustCnt]          [INTEGER] NOT NULL," 
					+ "[SelfRank]          [INTEGER] NOT NULL,"
					+ "[SelfCnt]           [INTEGER] NOT NULL,"
					+ "[LongRank]          [INTEGER] NOT NULL,"
					+ "[LongCnt]           [INTEGER] NOT NULL,"
					+ "[ShortRank]         [INTEGER] NOT NULL,"
					+ "[ShortCnt]          [INTEGER] NOT NULL,"				   	
					+ "UNIQUE (InternalId,DataCode)"
					+ ")");
			
			// There is one row per (InternalId, DataCode).
			db.execSQL("CREATE TABLE [DiffTB]"
					+ " ("
					+ "[InternalId]        [INTEGER] NOT NULL,"
					+ "[DataCode]          [INTEGER] NOT NULL,"
					+ "[MonthRank]         [INTEGER] NOT NULL,"
					+ "[MonthData]         [INTEGER] NOT NULL,"
					+ "[MonthDiff]         [INTEGER] NOT NULL,"
					+ "[GrossRank]         [INTEGER] NOT NULL,"
					+ "[GrossData]         [INTEGER] NOT NULL,"
					+ "[GrossDiff]         [INTEGER] NOT NULL,"
					+ "[NetRank]           [INTEGER] NOT NULL,"
					+ "[NetData]           [INTEGER] NOT NULL,"
					+ "[NetDiff]           [INTEGER] NOT NULL,"	
					+ "[ProfitRank]        [INTEGER] NOT NULL,"
					+ "[ProfitData]        [INTEGER] NOT NULL,"
					+ "[ProfitDiff]        [INTEGER] NOT NULL,"				
					+ "[ForeignRank]       [INTEGER] NOT NULL,"
					+ "[ForeignCnt]        [INTEGER] NOT NULL,"
					+ "[TrustRank]         [INTEGER] NOT NULL,"
					+ "[TrustCnt]          [INTEGER] NOT NULL," 
					+ "[SelfRank]          [INTEGER] NOT NULL,"
					+ "[SelfCnt]           [INTEGER] NOT NULL,"
					+ "[MainRank]          [INTEGER] NOT NULL,"
					+ "[MainCnt]           [INTEGER] NOT NULL,"			   	
					+ "UNIQUE (InternalId,DataCode)"
					+ ")");

			// There is one row per (InternalId, DataCode). The three Up and three Down slots are
			// fixed columns, not rows.
			db.execSQL("CREATE TABLE [SynthesisTB]"
					+ " ("
					+ "[InternalId]        [INTEGER] NOT NULL,"
					+ "[DataCode]          [INTEGER] NOT NULL,"
					+ "[Up1Type]           [INTEGER] NOT NULL,"
					+ "[Up1Rank]           [INTEGER] NOT NULL,"
					+ "[Up1Data]           [INTEGER] NOT NULL,"
					+ "[Up2Type]           [INTEGER] NOT NULL,"				
					+ "[Up2Rank]           [INTEGER] NOT NULL,"
					+ "[Up2Data]           [INTEGER] NOT NULL,"
					+ "[Up3Type]           [INTEGER] NOT NULL,"
					+ "[Up3Rank]           [INTEGER] NOT NULL,"
					+ "[Up3Data]           [INTEGER] NOT NULL,"
					+ "[Down1Type]         [INTEGER] NOT NULL,"				
					+ "[Down1Rank]         [INTEGER] NOT NULL,"
					+ "[Down1Data]         [INTEGER] NOT NULL,"
					+ "[Down2Type]         [INTEGER] NOT NULL,"
					+ "[Down2Rank]         [INTEGER] NOT NULL,"
					+ "[Down2Data]         [INTEGER] NOT NULL,"
					+ "[Down3Type]         [INTEGER] NOT NULL,"				
					+ "[Down3Rank]         [INTEGER] NOT NULL,"
					+ "[Down3Data]         [INTEGER] NOT NULL,"			   	
					+ "UNIQUE (InternalId,DataCode)"
					+ ")");

			// InternalId is not in the key, so each (MarketId, Type, Rank) slot holds exactly one
			// stock. Writing another stock to a filled rank conflicts.
			db.execSQL("CREATE TABLE [TrendProfitTB]"
					+ " ("
					+ "[MarketId]          [INTEGER] NOT NULL,"
					+ "[Type]              [INTEGER] NOT NULL,"
					+ "[Rank]              [INTEGER] NOT NULL,"
					+ "[InternalId]        [INTEGER] NOT NULL,"
					+ "[Value]             [INTEGER] NOT NULL,"
					+ "UNIQUE (MarketId, Type, Rank)"
					+ ")");

			// Keyed like TrendProfitTB: one stock per (MarketId, Type, Rank).
			db.execSQL("CREATE TABLE [ChipsTB]"
					+ " ("
					+ "[MarketId]          [INTEGER] NOT NULL,"
					+ "[Type]              [INTEGER] NOT NULL,"
					+ "[Rank]              [INTEGER] NOT NULL,"
					+ "[InternalId]        [INTEGER] NOT NULL,"
					+ "[Value]             [INTEGER] NOT NULL,"
					+ "UNIQUE (MarketId, Type, Rank)"
					+ ")");
			
			// Type is stored but not in the key, so two Types for the same (MarketId, CategoryId,
			// Rank) collide. MassTB below does include Type in its key.
			db.execSQL("CREATE TABLE [IndustryTB]"
					+ " ("
					+ "[MarketId]          [INTEGER] NOT NULL,"
					+ "[CategoryId]        [INTEGER] NOT NULL,"
					+ "[Type]              [INTEGER] NOT NULL,"
					+ "[Rank]              [INTEGER] NOT NULL,"
					+ "[InternalId]        [INTEGER] NOT NULL,"
					+ "[Value]             [INTEGER] NOT NULL,"
					+ "UNIQUE (MarketId, CategoryId, Rank)"
					+ ")");
			
			// There is one row per (Type, Rank).
			db.execSQL("CREATE TABLE [IndustriesTB]"
					+ " ("
					+ "[Type]              [INTEGER] NOT NULL,"
					+ "[Rank]              [INTEGER] NOT NULL,"
					+ "[InternalId]        [INTEGER] NOT NULL,"
					+ "[Cnts]              [INTEGER] NOT NULL,"
					+ "[Value]             [INTEGER] NOT NULL,"
					+ "UNIQUE (Type, Rank)"
					+ ")");

			// The key spans Trend, Type, MarketId, CategoryId and Rank. InternalId is outside it,
			// so each slot holds one stock.
			db.execSQL("CREATE TABLE [MassTB]"
					+ " ("
					+ "[Trend]             [INTEGER] NOT NULL,"
					+ "[MarketId]          [INTEGER] NOT NULL,"
					+ "[CategoryId]        [INTEGER] NOT NULL,"
					+ "[Type]              [INTEGER] NOT NULL,"
					+ "[Rank]              [INTEGER] NOT NULL,"
					+ "[InternalId]        [INTEGER] NOT NULL,"
					+ "[Value]             [INTEGER] NOT NULL,"					
					+ "UNIQUE (Trend, Type, MarketId, CategoryId, Rank)"
					+ ")");

			// There is one row per ConditionNo. Stocks is a single TEXT value, so the stock list
			// for a condition is held in one string rather than in rows.
			db.execSQL("CREATE TABLE [WisdomTB]"
					+ " ("
					+ "[ConditionNo]       [INTEGER] NOT NULL,"
					+ "[IsReply]           [INTEGER] NOT NULL,"
					+ "[ReplyID]           [INTEGER] NOT NULL,"
					+ "[Count]             [INTEGER] NOT NULL,"
					+ "[Stocks]            [TEXT] NOT NULL,"					
					+ "UNIQUE (ConditionNo)"
					+ ")");

			// Maps each (Trend, SubTrend, MarketId, CategoryId, Type) to exactly one DataCode.
			db.execSQL("CREATE TABLE [DataCodeTB]"
					+ " ("
					+ "[Trend]             [INTEGER] NOT NULL,"
					+ "[SubTrend]          [INTEGER] NOT NULL,"
					+ "[MarketId]          [INTEGER] NOT NULL,"
					+ "[CategoryId]        [INTEGER] NOT NULL,"				
					+ "[Type]              [INTEGER] NOT NULL,"
					+ "[DataCode]          [INTEGER] NOT NULL,"					
					+ "UNIQUE (Trend, SubTrend, MarketId, CategoryId, Type)"
					+ ")");
			
			// [BYTE] gets NUMERIC affinity, so Sort and SortField accept any integer, not only 0
			// to 255.
			db.execSQL("CREATE TABLE [StkDataInfo]"
					+ " (" 
					+ " [MarketId] [INTEGER] NOT NULL,"
					+ " [CategoryId] [INTEGER] NOT NULL,"							
					+ " [InternalID] [INTEGER] NOT NULL,"
					+ " [Sort] [BYTE] NOT NULL,"
					+ " [SortField] [BYTE] NOT NULL,"
					+ " [Type] [INTEGER] NOT NULL, "
					+ " [Date] [INTEGER] NOT NULL, "
					+ " [Code] [SHORT] NOT NULL, "
					+ " [SelfReqId] [INTEGER] NOT NULL, "
					+ " UNIQUE (MarketId, CategoryId, InternalID, Sort, SortField, Type)"
					+ ")");			
			
			// There is one row per InternalID. StockID is not unique, so several rows can share
			// one StockID.
			db.execSQL("CREATE TABLE [FOtpNameInfo]"
					+ " ("							
					+ " [InternalID]     [INTEGER] PRIMARY KEY ASC, "
					+ " [StockID]        [INTEGER] NOT NULL, "
					+ " [FOptContractID] [TEXT] NOT NULL, "
					+ " [FOptName]       [TEXT] NOT NULL, "							
					+ " [DataFlag]       [INTEGER] NOT NULL"
					+ ")");
			
			// There is one row per (ReplyType, FSIType, InternalID, Date).
			db.execSQL("CREATE TABLE [FOtpLegal]"
					+ " ("							
					+ " [ReplyType]      [SHORT] NOT NULL,"							
					+ " [FSIType]        [SHORT] NOT NULL, "
					+ " [InternalID]     [INTEGER] NOT NULL, "
					+ " [Date]           [INTEGER] NOT NULL, "
					+ " [TLongVol]       [LONG] NOT NULL, "
					+ " [TShortVol]      [LONG] NOT NULL, "
					+ " [OLongVol]       [LONG] NOT NULL, "							
					+ " [OShortVol]      [LONG] NOT NULL, "
					+ " [TLongValue]     [LONG] NOT NULL, "
					+ " [TShortValue]    [LONG] NOT NULL, "
					+ " [OLongValue]     [LONG] NOT NULL, "
					+ " [OShortValue]    [LONG] NOT NULL, "
					+ " [ClosePrice]     [LONG] NOT NULL, "
					+ " UNIQUE (ReplyType, FSIType, InternalID, Date)"
					+ ")");
			
			// There is one row per (ReplyType, InternalID, Date).
			db.execSQL("CREATE TABLE [FOtpBlockTrade]"
					+ " ("
					+ " [ReplyType]      [SHORT] NOT NULL,"
					+ " [InternalID]     [INTEGER] NOT NULL, "
					+ " [Date]           [INTEGER] NOT NULL, "
					+ " [Top5Buy]        [LONG] NOT NULL, "
					+ " [Top5Sell]       [LONG] NOT NULL, "							
					+ " [Top10Buy]       [LONG] NOT NULL, "
					+ " [Top10Sell]      [LONG] NOT NULL, "
					+ " [MarketOI]       [LONG] NOT NULL, "							
					+ " [ClosePrice]     [LONG] NOT NULL, "                        
					+ " UNIQUE (ReplyType, InternalID, Date)"
					+ ")");
			
			// There is one row per (InternalID, Date).
			db.execSQL("CREATE TABLE [FOtpTcallPut]"
					+ " ("					
					+ " [InternalID]     [INTEGER] NOT NULL, "
					+ " [Date]           [INTEGER] NOT NULL, "
					+ " [PutVol]         [LONG] NOT NULL, "
					+ " [CallVol]        [LONG] NOT NULL, "							
					+ " [PutOI]          [LONG] NOT NULL, "
					+ " [CallOI]         [LONG] NOT NULL, "
					+ " UNIQUE (InternalID, Date)"
					+ ")");
			
			// StrikePrice is in the key and DecimalFlag is not. Two rows with the same raw
			// StrikePrice but a different DecimalFlag therefore collide.
			db.execSQL("CREATE TABLE [FOtpOshort]"
					+ " ("					
					+ " [InternalID]     [INTEGER] NOT NULL, "
					+ " [ContractDate]   [INTEGER] NOT NULL, "
					+ " [DecimalFlag]    [SHORT] NOT NULL, "
					+ " [StrikePrice]    [LONG] NOT NULL, "							
					+ " [CallOI]         [LONG] NOT NULL, "
					+ " [PutOI]          [LONG] NOT NULL, "
					+ " [CallOIDiff]     [LONG] NOT NULL, "                        
					+ " [PutOIDiff]      [LONG] NOT NULL, " 							
					+ " UNIQUE (InternalID, ContractDate, StrikePrice)"
					+ ")");
			
			// There is one row per (InternalID, Date).
			db.execSQL("CREATE TABLE [FOtpTopt]"
					+ " ("							
					+ " [InternalID]     [INTEGER] NOT NULL, " 
					+ " [Date]           [INTEGER] NOT NULL, "
					+ " [VT]             [LONG] NOT NULL, "
					+ " UNIQUE (InternalID, Date)"
					+ ")");
			
			// Uses the same six-column key as MarginTB.
			db.execSQL("CREATE TABLE [ForeignTB]"
					+ " ("
					+ "[SortCol] [INTEGER] NOT NULL,"
					+ "[SortOrder]  [INTEGER] NOT NULL,"
					+ "[MarketID]   [INTEGER] NOT NULL,"
					+ "[CategoryID] [INTEGER] NOT NULL,"
					+ "[Rank]       [INTEGER] NOT NULL,"
					+ "[InternalID] [INTEGER] NOT NULL,"
					+ "[FrgnIndVol] [INTEGER] NOT NULL,"
					+ "[FrgnRatio]  [INTEGER] NOT NULL,"
					+ "[FrgnIndVolDiff]  [INTEGER] NOT NULL,"
					+ "UNIQUE (SortCol,SortOrder,MarketID,CategoryID,Rank,InternalID)"
					+ ")");
  			
  			// Rank, StartYMD and EndYMD are outside the key. A stock therefore has one row per
  			// (BrokerID, SortCol, SortRange) whatever its rank or date span.
  			db.execSQL("CREATE TABLE [BrokerInOutForStk]"
  					+ " ("
  					+ "[BrokerID] [INTEGER] NOT NULL,"
  					+ "[SortCol]    [INTEGER] NOT NULL,"
  					+ "[SortRange]  [INTEGER] NOT NULL,"
  					+ "[StartYMD]   [INTEGER] NOT NULL,"
  					+ "[EndYMD]     [INTEGER] NOT NULL,"
  					+ "[Rank]       [INTEGER] NOT NULL,"
  					+ "[StockID]    [INTEGER] NOT NULL,"
  					+ "[AskVolume]  [LONG] NOT NULL,"
  					+ "[BidVolume]  [LONG] NOT NULL,"
  					+ "[AskAmount]  [LONG] NOT NULL,"
  					+ "[BidAmount]  [LONG] NOT NULL,"
  					+ "[AskRecord]  [LONG] NOT NULL,"
  					+ "[BidRecord]  [LONG] NOT NULL,"
  					+ "UNIQUE (BrokerID,SortCol,SortRange,StockID)"
  					+ ")");
  			
  			// This table mirrors BrokerInOutForStk with StockID and BrokerID swapped. Rank and the
  			// date span are outside the key.
  			db.execSQL("CREATE TABLE [BrokerInOutForBroker]"
					+ " ("
					+ "[StockID] [INTEGER] NOT NULL,"
					+ "[SortCol]    [INTEGER] NOT NULL,"
					+ "[SortRange]  [INTEGER] NOT NULL,"
					+ "[StartYMD]   [INTEGER] NOT NULL,"
					+ "[EndYMD]     [INTEGER] NOT NULL,"
					+ "[Rank]       [INTEGER] NOT NULL,"
					+ "[BrokerID]   [INTEGER] NOT NULL,"
					+ "[AskVolume]  [LONG] NOT NULL,"
					+ "[BidVolume]  [LONG] NOT NULL,"
					+ "[AskAmount]  [LONG] NOT NULL,"
					+ "[BidAmount]  [LONG] NOT NULL,"
					+ "[AskRecord]  [LONG] NOT NULL,"
					+ "[BidRecord]  [LONG] NOT NULL,"
					+ "UNIQUE (StockID,SortCol,SortRange,BrokerID)"
					+ ")");   				

			// There is one row per (StockID, BrokerID, Date).
			db.execSQL("CREATE TABLE [BrokerInOutForDetail]"
					+ " ("
					+ "[StockID] [INTEGER] NOT NULL,"
					+ "[BrokerID]   [INTEGER] NOT NULL,"
					+ "[Date]       [INTEGER] NOT NULL,"
					+ "[AskVolume]  [LONG] NOT NULL,"
					+ "[BidVolume]  [LONG] NOT NULL,"
					+ "[AskAmount]  [LONG] NOT NULL,"
					+ "[BidAmount]  [LONG] NOT NULL,"
					+ "[AskRecord]  [LONG] NOT NULL,"
					+ "[BidRecord]  [LONG] NOT NULL,"
					+ "UNIQUE (StockID,BrokerID,Date)"
					+ ")");   				
			
			// There is one row per (StockID, Date).
			db.execSQL("CREATE TABLE [BrokerInOutForPower]"
					+ " ("
					+ "[StockID] [INTEGER] NOT NULL,"
					+ "[Date]       [INTEGER] NOT NULL,"
					+ "[OverBS]  [LONG] NOT NULL,"
					+ "[OverBSFive]  [LONG] NOT NULL,"
					+ "[OverBSTen]  [LONG] NOT NULL,"
					+ "[OverBSTwenty]  [LONG] NOT NULL,"
					+ "UNIQUE (StockID,Date)"
					+ ")");
			
  			// The key uses the numeric BrokerIID. The TEXT BrokerID beside it is not checked for
  			// uniqueness.
  			db.execSQL("CREATE TABLE [WarrantServiceStk]"
					+ " ("
					+ "[StockID] [INTEGER] NOT NULL, "
					+ "[BrokerIID] [INTEGER] NOT NULL, "
					+ " [BrokerID] [TEXT] NOT NULL, "
					+ " [Date]       [INTEGER] NOT NULL,"
					+ "UNIQUE (StockID,BrokerIID,Date)"
					+ ")");  		
  			
  			// Sort is outside the key. RANGE is an SQL keyword, and the brackets keep it a column
  			// name.
  			db.execSQL("CREATE TABLE [WarrantServiceHot]"
					+ " ("
					+ "[ItemOptions] [INTEGER] NOT NULL,"
					+ "[Range]   [INTEGER] NOT NULL,"
					+ "[StockID]       [INTEGER] NOT NULL,"
					+ "[Date]       [INTEGER] NOT NULL,"
					+ "[Sort]    [INTEGER] NOT NULL,"
					+ "UNIQUE (ItemOptions,Range,StockID,Date)"
					+ ")");  
  			
  			// There is one row per (StockID, Date).
  			db.execSQL("CREATE TABLE [WarrantServiceInfo]"
					+ " ("
					+ "[StockID] [INTEGER] NOT NULL,"
					+ "[RemainDays]   [INTEGER] NOT NULL,"
					+ "[NewDays]       [INTEGER] NOT NULL,"
					+ "[Leverage]  [LONG] NOT NULL,"
					+ "[OutVol]  [INTEGER] NOT NULL,"
					+ "[ThisVol]  [INTEGER] NOT NULL,"
					+ "[ComPrice]  [LONG] NOT NULL,"
					+ "[AddDate]  [INTEGER] NOT NULL,"
					+ "[ExpDate]  [INTEGER] NOT NULL,"
					+ "[Date]  [INTEGER] NOT NULL,"
					+ "[TargetIID]  [INTEGER] NOT NULL,"
					+ "[ComRate]  [INTEGER] NOT NULL,"
					+ "[Call]  [INTEGER] NOT NULL,"
					+ "[Avolt]  [INTEGER] NOT NULL,"
					+ "[Aivolt]  [INTEGER] NOT NULL,"
					+ "UNIQUE (StockID,Date)"
					+ ")");  

			// There is one row per IID. TargetIID is [SHORT] with NUMERIC affinity, so an IID
			// above 32767 still fits.
			db.execSQL("CREATE TABLE [WarrantBasicInfo]"
					+ " ("
					+ "[IID] [INTEGER] PRIMARY KEY ASC,"
					+ "[Date]   [INTEGER] NOT NULL,"
					+ "[WType1]   [SHORT] NOT NULL,"
					+ "[WType2]   [SHORT] NOT NULL,"
					+ "[TargetIID]  [SHORT] NOT NULL,"
					+ "[DealType]  [SHORT] NOT NULL,"
					+ "[ComPrice]  [INTEGER] NOT NULL,"
					+ "[ComPrice2]  [INTEGER] NOT NULL,"
					+ "[TotalOut]  [INTEGER] NOT NULL,"
					+ "[OutPrice]  [INTEGER] NOT NULL,"
					+ "[ComRate]  [INTEGER] NOT NULL,"
					+ "[Overprice]  [INTEGER] NOT NULL,"
					+ "[BoundPrice]  [INTEGER] NOT NULL,"
					+ "[BoundPriceNow]  [INTEGER] NOT NULL,"						
					+ "[OutVol]  [INTEGER] NOT NULL,"
					+ "[Period]  [INTEGER] NOT NULL,"
					+ "[RemainDays]  [SHORT] NOT NULL,"
					+ "[PublishDate]  [INTEGER] NOT NULL,"
					+ "[ListDate]  [INTEGER] NOT NULL,"
					+ "[ExpireDate]  [INTEGER] NOT NULL,"
					+ "[LastDate]  [INTEGER] NOT NULL)"
					);				

			// There is one row per StockID. Every TEXT column is NOT NULL, so a missing value has
			// to be written as some text value.
			db.execSQL("CREATE TABLE [CompanyDataBasic]"
					+ " ("
					+ "[StockID] [INTEGER] NOT NULL,"
					+ "[ChiefName]       [TEXT] NOT NULL,"
					+ "[ChiefOBDate]  [INTEGER] NOT NULL,"
					+ "[PresidentName]  [TEXT] NOT NULL,"
					+ "[PresidentOBDate]  [INTEGER] NOT NULL,"
					+ "[SpokesName]  [TEXT] NOT NULL,"
					+ "[SpokesTitle]  [TEXT] NOT NULL,"
					+ "[SpokesOBDate]  [INTEGER] NOT NULL,"						
					+ "[ListDate]  [INTEGER] NOT NULL,"
					+ "[MarketDate]  [INTEGER] NOT NULL,"
					+ "[Phone]  [TEXT] NOT NULL,"
					+ "[Fax]  [TEXT] NOT NULL,"
					+ "[ServiceTel]  [TEXT] NOT NULL,"
					+ "[Address]  [TEXT] NOT NULL,"
					+ "[Gop]  [TEXT] NOT NULL,"
					+ "[URL]  [TEXT] NOT NULL,"
					+ "[Employees]  [INTEGER] NOT NULL,"
					+ "[EmpAvgAge]  [INTEGER] NOT NULL,"
					+ "[EmpAvgYear]  [INTEGER] NOT NULL,"
					+ "[Memm]  [INTEGER] NOT NULL,"
					+ "[MV]  [INTEGER] NOT NULL,"
					+ "[IssueVol]  [INTEGER] NOT NULL,"
					+ "[T0010]  [INTEGER] NOT NULL,"
					+ "[T2000]  [INTEGER] NOT NULL,"
					+ "UNIQUE (StockID)"					
					+ ")"
					);	

			// Date is outside the key, so a later Date for the same (StockID, DutyType, Rank)
			// conflicts with the existing row.
			db.execSQL("CREATE TABLE [CompanyDataSupervisors]"
					+ " ("					
					+ "[StockID] [INTEGER] NOT NULL,"
					+ "[DutyType]   [INTEGER] NOT NULL,"					
					+ "[Date]   [INTEGER] NOT NULL,"					
					+ "[Rank]  [INTEGER] NOT NULL,"
					+ "[Repnm]  [TEXT] NOT NULL,"					
					+ "[Duty]  [TEXT] NOT NULL,"
					+ "[QtyNow]  [INTEGER] NOT NULL,"
					+ "[QtyPct]  [INTEGER] NOT NULL,"										
					+ "UNIQUE (StockID, DutyType, Rank)"					
					+ ")"
					);
			
			// This table has no key or UNIQUE. Repeated inserts of the same transfer are all kept.
			db.execSQL("CREATE TABLE [CompanyDataTransfer]"
					+ " ("					
					+ "[StockID] [INTEGER] NOT NULL,"					
					+ "[Date]   [INTEGER] NOT NULL,"					
					+ "[Name]  [TEXT] NOT NULL,"					
					+ "[Trsfer]  [TEXT] NOT NULL,"
					+ "[NbstID]  [TEXT] NOT NULL,"					
					+ "[StockV]  [INTEGER] NOT NULL,"
					+ "[CurStkV]  [INTEGER] NOT NULL,"
					+ "[AunDate]  [INTEGER] NOT NULL,"										
					+ "[UnStock]  [INTEGER] NOT NULL"										
					+ ")"
					);				
				
			// The UNIQUE covers all nine columns, so only an exact duplicate row is rejected. Any
			// difference in any column adds a new row.
			db.execSQL("CREATE TABLE [CompanyDataEPld]"
					+ " ("					
					+ "[StockID] [INTEGER] NOT NULL,"					
					+ "[Date]   [INTEGER] NOT NULL,"					
					+ "[Name]  [TEXT] NOT NULL,"					
					+ "[DutyTse]  [TEXT] NOT NULL,"
					+ "[Banknm]  [TEXT] NOT NULL,"					
					+ "[Mxdqty]  [INTEGER] NOT NULL,"
					+ "[MtgAdd]  [INTEGER] NOT NULL,"
					+ "[MtgMin]  [INTEGER] NOT NULL,"
					+ "[MtgNow]  [INTEGER] NOT NULL,"	
					+ "UNIQUE (StockID, Date, Name, DutyTse, Banknm, Mxdqty, MtgAdd, MtgMin, MtgNow)"		
					+ ")"
					);							

			// There is one row per (StockID, Date). NO is an SQL keyword and stays bracketed.
			db.execSQL("CREATE TABLE [CompanyDataETscd]"
					+ " ("					
					+ "[StockID] [INTEGER] NOT NULL,"					
					+ "[Date]   [INTEGER] NOT NULL,"					
					+ "[NO]  [INTEGER] NOT NULL,"					
					+ "[NODiff]  [INTEGER] NOT NULL,"
					+ "[CLSW]  [INTEGER] NOT NULL,"					
					+ "[SNO]  [INTEGER] NOT NULL,"
					+ "[NOSNORate]  [INTEGER] NOT NULL,"
					+ "[NODiffRate]  [INTEGER] NOT NULL,"
					+ "[NBAL]  [INTEGER] NOT NULL,"	
					+ "[NBALDiff]  [INTEGER] NOT NULL,"
					+ "[NBALNoRate]  [INTEGER] NOT NULL,"
					+ "[NBALSNoRate]  [INTEGER] NOT NULL,"							
					+ "UNIQUE (StockID, Date)"		
					+ ")"
					);								
			
			// The key spans StockID, EDate, the TEXT USAGENM and SHARE9, so any change in one of
			// them makes a separate row.
			db.execSQL("CREATE TABLE [CompanyDataBuyInventory]"
					+ " ("					
					+ "[StockID] [INTEGER] NOT NULL,"					
					+ "[EDate]   [INTEGER] NOT NULL,"					
					+ "[PRCUL]  [INTEGER] NOT NULL,"					
					+ "[ZSHARE]  [INTEGER] NOT NULL,"																		
					+ "[UPRCL]  [INTEGER] NOT NULL,"					
					+ "[UPRCU]  [INTEGER] NOT NULL,"
					+ "[TZDATE1]  [INTEGER] NOT NULL,"
					+ "[TZDATE2]  [INTEGER] NOT NULL,"
					+ "[USAGENM]  [TEXT] NOT NULL,"	
					+ "[SHARE9]  [INTEGER] NOT NULL,"
					+ "[SHR9]  [INTEGER] NOT NULL,"
					+ "[UPRC]  [INTEGER] NOT NULL,"
					+ "[ACPCT]  [INTEGER] NOT NULL,"					
					+ "UNIQUE (StockID, EDate, USAGENM, SHARE9)"		
					+ ")"
					);							

			// This table has no key or UNIQUE. A reload has to delete the stock's earlier rows or
			// they repeat.
			db.execSQL("CREATE TABLE [LongTermInvest]"
					+ " ("					
					+ "[StockID] [INTEGER] NOT NULL,"						
					+ "[InvestName]  [TEXT] NOT NULL,"					
					+ "[NNO8]  [INTEGER] NOT NULL,"					
					+ "[NNO9]  [INTEGER] NOT NULL,"																		
					+ "[NNO5]  [INTEGER] NOT NULL,"					
					+ "[ACC]  [TEXT] NOT NULL,"
					+ "[NO6]  [INTEGER] NOT NULL,"
					+ "[NO7]  [INTEGER] NOT NULL"
					+ ")"
					);							
			
			// This table has no key or UNIQUE, so repeated inserts are all kept.
			db.execSQL("CREATE TABLE [ChinaInvest]"
					+ " ("					
					+ "[StockID] [INTEGER] NOT NULL,"						
					+ "[InvestName]  [TEXT] NOT NULL,"					
					+ "[NtendInv]  [INTEGER] NOT NULL,"					
					+ "[InvPct]  [INTEGER] NOT NULL,"																		
					+ "[EPS]  [INTEGER] NOT NULL"																							
					+ ")"
					);							
			
			// This table has no key or UNIQUE, so repeated inserts are all kept.
			db.execSQL("CREATE TABLE [ReInvest]"
					+ " ("					
					+ "[StockID] [INTEGER] NOT NULL,"						
					+ "[InvestName]  [TEXT] NOT NULL,"					
					+ "[NetAsst]  [INTEGER] NOT NULL,"					
					+ "[Incoma]  [INTEGER] NOT NULL,"																		
					+ "[Share]  [INTEGER] NOT NULL,"					
					+ "[InvPct]  [INTEGER] NOT NULL"
					+ ")"
					);								
			
			// Unit is part of the key, so the same period can hold one row per Unit. StockID is
			// nullable because it is followed by ASC. DataMonth is [BYTE] with NUMERIC affinity.
			db.execSQL("CREATE TABLE [FiveForcesAnalysisI]"
					+ " (" +
					" [StockID] [INTEGER] ASC,"+
					" [Unit] [SHORT] NOT NULL, " +
					" [DataYear] [SHORT] NOT NULL, "+
					" [DataMonth] [BYTE] NOT NULL ,"+				
					" [TR105] [LONG] NOT NULL, " +
					" [TR106] [LONG] NOT NULL ,"+
					" [TR107] [LONG] NOT NULL, " +
					" [TR108] [LONG] NOT NULL ,"+
					" [TR302] [LONG] NOT NULL,"+
					" [TR304] [LONG] NOT NULL,"+
					"[TR305] [LONG] NOT NULL,"+
					"[TR306] [LONG] NOT NULL,"+
					"[TR301] [LONG] NOT NULL,"+
					"[TR101] [LONG] NOT NULL,"+
					"[TR103] [LONG] NOT NULL,"+					
					"UNIQUE (StockID, DataYear, DataMonth, Unit)" +
					")");
				
			// Has the same key and nullable StockID as FiveForcesAnalysisI.
			db.execSQL("CREATE TABLE [FiveForcesAnalysisII]"
					+ " (" +
					" [StockID] [INTEGER] ASC,"+
					" [Unit] [SHORT] NOT NULL, " +
					" [DataYear] [SHORT] NOT NULL, "+
					" [DataMonth] [BYTE] NOT NULL ,"+				
					" [TR401] [LONG] NOT NULL, " +
					" [TR403] [LONG] NOT NULL ,"+
					" [TR402] [LONG] NOT NULL, " +
					" [TR404] [LONG] NOT NULL ,"+
					" [TR405] [LONG] NOT NULL,"+
					" [TR409] [LONG] NOT NULL,"+
					"[TR408] [LONG] NOT NULL,"+
					"[ExpenseRate] [LONG] NOT NULL,"+
					"[AssetRate] [LONG] NOT NULL,"+					
					"UNIQUE (StockID, DataYear, DataMonth, Unit)" +
					")");
			
			// Has the same key and nullable StockID as FiveForcesAnalysisI.
			db.execSQL("CREATE TABLE [FiveForcesAnalysisIII]"
					+ " (" +
					" [StockID] [INTEGER] ASC,"+
					" [Unit] [SHORT] NOT NULL, " +
					" [DataYear] [SHORT] NOT NULL, "+										
					" [DataMonth] [BYTE] NOT NULL ,"+					
					" [TR501] [LONG] NOT NULL, " +
					" [TR502] [LONG] NOT NULL ,"+
					" [TR505] [LONG] NOT NULL, " +
					" [TR205] [LONG] NOT NULL ,"+															
					"UNIQUE (StockID, DataYear, DataMonth, Unit)" +	
					")");
			
			// Has the same key and nullable StockID as FiveForcesAnalysisI.
			db.execSQL("CREATE TABLE [FiveForcesAnalysisIV]"
					+ " (" +
					" [StockID] [INTEGER] ASC,"+
					" [Unit] [SHORT] NOT NULL, " +
					" [DataYear] [SHORT] NOT NULL, "+										
					" [DataMonth] [BYTE] NOT NULL ,"+					
					" [TR608] [LONG] NOT NULL, " +
					" [TR610] [LONG] NOT NULL ,"+
					" [TR612] [LONG] NOT NULL, " +
					" [TR607] [LONG] NOT NULL ,"+		
					" [TR613] [LONG] NOT NULL ,"+
					" [TR609] [LONG] NOT NULL ,"+
					" [TR611] [LONG] NOT NULL ,"+
					"UNIQUE (StockID, DataYear, DataMonth, Unit)" +	
					")");					
			
			// Has the same key and nullable StockID as FiveForcesAnalysisI.
			db.execSQL("CREATE TABLE [FiveForcesAnalysisV]"
					+ " (" +
					" [StockID] [INTEGER] ASC,"+
					" [Unit] [SHORT] NOT NULL, " +
					" [DataYear] [SHORT] NOT NULL, "+										
					" [DataMonth] [BYTE] NOT NULL ,"+					
					" [TR504] [LONG] NOT NULL, " +
					" [TR507] [LONG] NOT NULL ,"+
					"UNIQUE (StockID, DataYear, DataMonth, Unit)" +	
					")");
			
			// There is one row per StockID. Each of the twelve figures has its own YM column and a
			// Last pair, so a new row needs all 48 NOT NULL values.
			db.execSQL("CREATE TABLE [OpeIndicators]"
					+ " (" +
					" [StockID] [INTEGER] PRIMARY KEY ASC,"+
					" [TR106YM] [INTEGER] NOT NULL, " +
					" [TR106] [INTEGER] NOT NULL, "+
					" [LastTR106YM] [INTEGER] NOT NULL, " +
					" [LastTR106] [INTEGER] NOT NULL, "+
					" [TR108YM] [INTEGER] NOT NULL, "+
					" [TR108] [INTEGER] NOT NULL, "+
					" [LastTR108YM] [INTEGER] NOT NULL, "+
					" [LastTR108] [INTEGER] NOT NULL, "+
					" [TR103YM] [INTEGER] NOT NULL, "+
					" [TR103] [INTEGER] NOT NULL, "+
					" [LastTR103YM] [INTEGER] NOT NULL, "+	
					" [LastTR103] [INTEGER] NOT NULL, "+
					" [R3YM] [INTEGER] NOT NULL, "+
					" [R3] [INTEGER] NOT NULL, "+
					" [LastR3YM] [INTEGER] NOT NULL, "+
					" [LastR3] [INTEGER] NOT NULL, "+
					" [EPSYM] [INTEGER] NOT NULL, "+
					" [EPS] [INTEGER] NOT NULL, "+
					" [LastEPSYM] [INTEGER] NOT NULL, "+
					" [LastEPS] [INTEGER] NOT NULL, "+
					" [TR408YM] [INTEGER] NOT NULL, "+
					" [TR408] [INTEGER] NOT NULL, "+
					" [LastTR408YM] [INTEGER] NOT NULL, "+
					" [LastTR408] [INTEGER] NOT NULL, "+
					" [TR501YM] [INTEGER] NOT NULL, "+
					" [TR501] [INTEGER] NOT NULL, "+
					" [LastTR501YM] [INTEGER] NOT NULL, "+
					" [LastTR501] [INTEGER] NOT NULL, "+
					" [TR502YM] [INTEGER] NOT NULL, "+
					" [TR502] [INTEGER] NOT NULL, "+
					" [LastTR502YM] [INTEGER] NOT NULL, "+
					" [LastTR502] [INTEGER] NOT NULL, "+
					" [TR505YM] [INTEGER] NOT NULL, "+
					" [TR505] [INTEGER] NOT NULL, "+
					" [LastTR505YM] [INTEGER] NOT NULL, "+
					" [LastTR505] [INTEGER] NOT NULL, "+
					" [TR608YM] [INTEGER] NOT NULL, "+
					" [TR608] [INTEGER] NOT NULL, "+
					" [LastTR608YM] [INTEGER] NOT NULL, "+
					" [LastTR608] [INTEGER] NOT NULL, "+
					" [TR610YM] [INTEGER] NOT NULL, "+
					" [TR610] [INTEGER] NOT NULL, "+
					" [LastTR610YM] [INTEGER] NOT NULL, "+
					" [LastTR610] [INTEGER] NOT NULL, "+
					" [TR607YM] [INTEGER] NOT NULL, "+
					" [TR607] [INTEGER] NOT NULL, "+
					" [LastTR607YM] [INTEGER] NOT NULL, "+
					" [LastTR607] [INTEGER] NOT NULL"+
					")");
		}

		/**
		 * Only logs the version change. No table is dropped, altered or recreated here, so a
		 * database made under an older version keeps its old schema and rows after the version
		 * number rises. A table added to onCreate does not appear in such a database.
		 */
		@Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            KernelLog.d("StkBaseKernel", "Upgrading database from version " 
            		+ oldVersion + " to " + newVersion + ", which will destroy all data");
        }

		/**
		 * Runs after every open, after onCreate or onUpgrade when those run. It is empty, so no
		 * per-connection setup happens.
		 */
		@Override
		public void onOpen(SQLiteDatabase db) {
		}
    }

    public void initialStkBaseFile() {
        // All deletes below form one transaction. If any statement throws,
        // setTransactionSuccessful is skipped and endTransaction rolls every delete back, so the
        // tables stay together.
        database.beginTransaction();
        try {
            // 把資料類型17/19/25的資料都刪除
            database.execSQL("DELETE FROM [StkBaseStock]");
            database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=17");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=17");
            database.execSQL("DELETE FROM [StkBaseFinance]");
            database.execSQL("DELETE FROM [StkBaseHolder]");
            database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=19");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=19");
            database.execSQL("DELETE FROM [StkBaseDividend]");
            database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=25");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=25");

            database.setTransactionSuccessful();
        } catch (java.lang.Exception e) {
            // The exception is only printed, so the caller cannot tell a rollback from a commit.
            e.printStackTrace();
        } finally {
            database.endTransaction();
            // This log line runs on both commit and rollback.
            KernelLog.d("StkBaseKernel", " initialStkBaseFile");
        }
    }

    public void initialStkBaseFile2() {
        // This uses the same all-or-nothing transaction as initialStkBaseFile. One failed
        // statement restores every table in this method.
        database.beginTransaction();
        try {

            // 把資料類型18/20/21/22/23/24/147/148/27/28/29的資料都刪除
            database.execSQL("DELETE FROM [StkBaseEPS]");
            database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=18");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=18");
            database.execSQL("DELETE FROM [StkBaseMargin]");
            database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=20");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=20");
            database.execSQL("DELETE FROM [StkBaseLegalPerson]");
            database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=21");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=21");
            database.execSQL("DELETE FROM [StkBaseMonthlyIncome]");
            database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=22");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=22");
            database.execSQL("DELETE FROM [StkBaseCountMonthlyIncome]");
            database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=23");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=23");
            database.execSQL("DELETE FROM [StkBaseSeasonIncome]");
            database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=24");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=24");

            database.execSQL("DELETE FROM [StkBaseMonthlyCoIncome]");
            database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=147");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=147");
            database.execSQL("DELETE FROM [StkBaseCountMonthlyCoIncome]");
            database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=148");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=148");

            database.execSQL("DELETE FROM [StkBaseBrokerInout]");
            database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=27");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=27");
            database.execSQL("DELETE FROM [StkBaseAnalysis]");
            database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=28");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=28");
            // Type 29 clears two data tables, StkBaseStockChart and StkBaseStockChartSub, before
            // its info rows.
            database.execSQL("DELETE FROM [StkBaseStockChart]");
            database.execSQL("DELETE FROM [StkBaseStockChartSub]");
            database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=29");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=29");
            database.setTransactionSuccessful();
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            KernelLog.d("StkBaseKernel", " initialStkBaseFile2");
        }
    }

    /**
     * 初始化StkBaseCompanyData檔
     */
    public void initialStkBaseCompanyData() {
        // Here only StkDataInfo rows are removed, keyed by type codes 49666 to 49671. No
        // StkBaseDataInfo rows are touched.
        database.beginTransaction();
        try {
            // 01基本資料-公司資料A檔
            database.execSQL("DELETE FROM [CompanyDataBasic]");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49666");
            // 02基本資料
            database.execSQL("DELETE FROM [CompanyDataSupervisors]");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49667");
            // 03基本資料-股務資料A檔
            database.execSQL("DELETE FROM [CompanyDataTransfer]");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49668");
            // 04基本資料
            database.execSQL("DELETE FROM [CompanyDataEPld]");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49669");

            // 05基本資料
            database.execSQL("DELETE FROM [CompanyDataETscd]");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49670");
            // 06基本資料
            database.execSQL("DELETE FROM [CompanyDataBuyInventory]");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49671");

            database.setTransactionSuccessful();
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            KernelLog.d("StkBaseKernel", " initialStkBaseCompanyData");
        }
    }

    /**
     * 初始化Invest 檔
     */
    public void initialInvestData() {
        // Only StkDataInfo rows are removed here, keyed by type codes 49684 to 49686.
        database.beginTransaction();
        try {
            // 01長期投資A檔
            database.execSQL("DELETE FROM [LongTermInvest]");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49684");
            // 02在中國大陸投資事業A檔
            database.execSQL("DELETE FROM [ChinaInvest]");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49685");
            // 03再投資A檔
            database.execSQL("DELETE FROM [ReInvest]");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49686");

            database.setTransactionSuccessful();
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            KernelLog.d("StkBaseKernel", " initialInvestData");
        }
    }

    /**
     * 初始化Financial 檔
     */
    public void initialFinancialFile() {
        // Each table is cleared with its type code (33 to 37) in both info tables. One failure
        // rolls back all five.
        database.beginTransaction();
        try {
            // 01三大財報-公司資產價值A檔
            database.execSQL("DELETE FROM [StkCompanyAsset]");
            database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=33");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=33");

            // 02三大財報-資產負債表A檔
            database.execSQL("DELETE FROM [StkCompanyBalanceSheet]");
            database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=34");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=34");
            // 03三大財報-損益表A檔
            database.execSQL("DELETE FROM [StkCompanyIncomeStatement]");
            database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=35");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=35");
            // 04三大財報-現金流量表A檔
            database.execSQL("DELETE FROM [StkCompanyCashFlow]");
            database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=36");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=36");
            // 05三大財報-財務比率A檔
            database.execSQL("DELETE FROM [StkCompanyFinanceRate]");
            database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=37");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=37");

            database.setTransactionSuccessful();
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            KernelLog.d("StkBaseKernel", " initialFinancialFile");
        }
    }

    /**
     * 初始化FiveForcesAnalysis 檔
     */
    public void initialFiveForcesAnalysisFile() {
        // Each table is cleared with its type code (49687 to 49691) in both info tables.
        database.beginTransaction();
        try {
            // 01波特五力檔
            database.execSQL("DELETE FROM [FiveForcesAnalysisI]");
            database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=49687");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49687");
            // 02波特五力檔
            database.execSQL("DELETE FROM [FiveForcesAnalysisII]");
            database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=49688");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49688");
            // 03波特五力檔
            database.execSQL("DELETE FROM [FiveForcesAnalysisIII]");
            database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=49689");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49689");
            // 04波特五力檔
            database.execSQL("DELETE FROM [FiveForcesAnalysisIV]");
            database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=49690");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49690");
            // 05波特五力檔
            database.execSQL("DELETE FROM [FiveForcesAnalysisV]");
            database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=49691");
            database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49691");

            database.setTransactionSuccessful();
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            KernelLog.d("StkBaseKernel", " initialFiveForcesAnalysisFile");
        }
    }

    /**
     * 初始化Ranking檔
     */
    public void initialRankingFile() {
        database.beginTransaction();
        try {
            // FileNum must equal the number of switch cases. A case at or above it never runs, and
            // an index with no case deletes nothing.
            final int FileNum = 11;
            int i = 0;
            // The loop runs cases 0 to 10 once each in order, and all of them share one
            // transaction.
            while (i < FileNum) {
                switch (i) {
                    case 0:
                        // 券資比檔
                        database.execSQL("DELETE FROM [MarginTB] ");
                        database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=49");
                        database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49");
                        break;
                    case 1:
                        // 三大法人檔
                        database.execSQL("DELETE FROM [LegalPersonTB] ");
                        database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=50");
                        database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=50");
                        break;
                    case 2:
                        // MonthlyIncomeTB
                        database.execSQL("DELETE FROM [MonthlyIncomeTB] ");
                        database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=51");
                        database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=51");
                        break;
                    case 3:
                        // CountMonthlyIncomeTB
                        database.execSQL("DELETE FROM [CountMonthlyIncomeTB] ");
                        database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=52");
                        database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=52");
                        break;
                    case 4:
                        // SeasonIncomeTB
                        database.execSQL("DELETE FROM [SeasonIncomeTB] ");
                        database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=53");
                        database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=53");
                        break;
                    case 5:
                        // 主力分點檔
                        database.execSQL("DELETE FROM [MainPowerTB] ");
                        database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=54");
                        database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=54");
                        break;
                    case 6:
                        // 合計進出檔
                        database.execSQL("DELETE FROM [TotalTB] ");
                        database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=55");
                        database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=55");
                        break;
                    case 7:
                        // 權值檔
                        database.execSQL("DELETE FROM [DividendRightTB] ");
                        database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=56");
                        database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=56");
                        break;
                    case 8:
                        // 權證檔
                        database.execSQL("DELETE FROM [WarrantTB] ");
                        database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=57");
                        database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=57");
                        break;
                    case 9:
                        // ProfitTB
                        database.execSQL("DELETE FROM [ProfitTB] ");
                        database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=58");
                        database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=58");
                        break;
                    case 10:
                        // ForeignTB
                        database.execSQL("DELETE FROM [ForeignTB] ");
                        database.execSQL("DELETE FROM [StkBaseDataInfo] WHERE DataType=59");
                        database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=59");
                        break;
                }
                i++;
            }

            database.setTransactionSuccessful();
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            KernelLog.d("StkBaseKernel", " initialRankingFile");
        }
    }

    /**
     * 初始化Trend 檔
     */
    public void initialTrendFile() {
        // Only the data tables are cleared here. No StkBaseDataInfo or StkDataInfo rows are
        // removed.
        database.beginTransaction();
        try {
            // 01個股資料A檔
            database.execSQL("DELETE FROM [StockTB]");
            // 02趨向方向B檔
            database.execSQL("DELETE FROM [TrendProfitTB]");
            // 03籌碼異動C檔
            database.execSQL("DELETE FROM [ChipsTB]");
            // 04產業方向D檔
            database.execSQL("DELETE FROM [IndustryTB]");
            // 05關鍵訊號與明星個股E檔
            database.execSQL("DELETE FROM [MassTB]");
            // DataCodeTB
            database.execSQL("DELETE FROM [DataCodeTB]");
            // DiffTB
            database.execSQL("DELETE FROM [DiffTB]");
            // SynthesisTB
            database.execSQL("DELETE FROM [SynthesisTB]");
            // IndustriesTB
            database.execSQL("DELETE FROM [IndustriesTB]");
            // WisdomTB
            database.execSQL("DELETE FROM [WisdomTB]");

            database.setTransactionSuccessful();
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            KernelLog.d("StkBaseKernel", " initialTrendFile");
        }
    }

    /**
     * Reads a reference date from the bundle and writes the enclosing week or month range back
     * into the same bundle. The range is stored as yyyymmdd ints under "StartDate" and "EndDate".
     */
    public void getDateOfAll(Bundle bundle) {
        // The key is read as "Typte". Any value other than 1 or 2 leaves both dates as 0.
        int Type = bundle.getInt("Typte");// 1=週, 2=月
        // A missing key reads as 0 from Bundle.getInt.
        int iYear = bundle.getInt("Year");
        int iMonth = bundle.getInt("Month");
        int iDay = bundle.getInt("Day");
        int StartDate = 0;
        int EndDate = 0;

        // The current time of day stays in the calendar but does not matter, because only date
        // fields are read back.
        Calendar mCal = Calendar.getInstance();// 取得現在日期時間
        mCal.set(Calendar.YEAR, iYear);
        // Calendar months are 0-based, so a bundle month of 1 to 12 maps to 0 to 11. A lenient
        // calendar rolls a month of 0 back to December of the previous year, and an out-of-range
        // day rolls into the next month.
        mCal.set(Calendar.MONTH, iMonth - 1);
        mCal.set(Calendar.DAY_OF_MONTH, iDay);

        if (Type == 1) {
            // 如果是週，就抓出週的最大最小
            int min = mCal.getActualMinimum(Calendar.DAY_OF_WEEK);
            int max = mCal.getActualMaximum(Calendar.DAY_OF_WEEK);
            // Adding to DAY_OF_WEEK shifts by whole days. This moves back to Sunday and may cross
            // into the previous month or year.
            mCal.add(Calendar.DAY_OF_WEEK, min - (mCal.get(Calendar.DAY_OF_WEEK)));
            // The date is encoded as year*10000 + month*100 + day. For example, month 3 and day 7
            // of year Y give Y*10000 + 307.
            StartDate = mCal.get(Calendar.YEAR) * 10000 + (mCal.get(Calendar.MONTH) + 1) * 100 + mCal.get(Calendar.DAY_OF_MONTH);
            // This adds max - 1 = 6 days, going from Sunday to Saturday, possibly into the next
            // month.
            mCal.add(Calendar.DAY_OF_WEEK, max - 1);
            EndDate = mCal.get(Calendar.YEAR) * 10000 + (mCal.get(Calendar.MONTH) + 1) * 100 + mCal.get(Calendar.DAY_OF_MONTH);
            KernelLog.d("StkBaseKernel", " getDateOfAll min = " + min + " max = " + max);
        } else if (Type == 2) {
            // 如果是月，就抓出月的最大最小
            int min = mCal.getActualMinimum(Calendar.DAY_OF_MONTH);
            // max is the real length of the given month (28 to 31), taken before the move. The
            // move stays within the month, so max remains valid.
            int max = mCal.getActualMaximum(Calendar.DAY_OF_MONTH);
            // This steps back to day 1 of the same month.
            mCal.add(Calendar.DAY_OF_MONTH, min - (mCal.get(Calendar.DAY_OF_MONTH)));
            StartDate = mCal.get(Calendar.YEAR) * 10000 + (mCal.get(Calendar.MONTH) + 1) * 100 + mCal.get(Calendar.DAY_OF_MONTH);
            // Adding max - 1 days lands on the last day. For a 30-day month, that is day 1 + 29 =
            // day 30.
            mCal.add(Calendar.DAY_OF_MONTH, max - 1);
            EndDate = mCal.get(Calendar.YEAR) * 10000 + (mCal.get(Calendar.MONTH) + 1) * 100 + mCal.get(Calendar.DAY_OF_MONTH);
        }

        bundle.putInt("StartDate", StartDate);
        bundle.putInt("EndDate", EndDate);
    }

    // Throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked, so any Throwable is thrown as-is. A caller's
        // inferred T can let a checked exception escape without a throws clause.
        throw (T) thrown;
    }
}
