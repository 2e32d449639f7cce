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
			OutputStream os = new FileOutputStream(f);
			byte buffer[] = new byte[1024];
			fileNotFound = null;
			ioEx = null;
			while ((c = is.read(buffer)) > 0)
			{
				os.write(buffer, 0 , c);
			}
			is.close();
			os.close();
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
}
