/*
 * Keeps a SQLite file of stock-name records and reads or writes it for a TwnRTStockNameData owner.
 * The constructor prepares the file from a bundled raw resource, creating the tables first when
 * the file will not open, and then opens a writable connection through an SQLiteOpenHelper. Every
 * query method calls open() first, which hands back the helper's already open connection, so calls
 * made between syncStockName and saveDB share one transaction. Loaders push rows into the owner's
 * category and concept indexes, and getters fill caller-supplied structures. Failures are printed
 * and swallowed rather than thrown.
 */
package com.syronex.kernel.twstockservicedata;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.syronex.kernel.serviceapi.STOCK_NAME;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFOX;

import java.io.File;
import java.io.IOException;

public class TwnRTDatabase
{
	private String databaseFileName = "stockname.db";
	/**
	 * Set from the constructor argument, but the DatabaseHelper constructor then replaces it with
	 * the app's databases directory.
	 */
	private String databasePath;
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	private TwnRTStockNameData stockNameData;
	private Context context;
	
	public TwnRTDatabase(TwnRTStockNameData stock_name_data, String dbPath, String dbName)
	{
		this.stockNameData = stock_name_data;
		this.databasePath = dbPath;
		this.context = this.stockNameData.m_Parent.GetContext();
		// Builds the helper after databasePath is stored, so the helper's own path assignment is
		// the one that stays.
		this.dbHelper = new DatabaseHelper(this.context);
		
		try
		{
			createDataBase();
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
		
		open();
	}
	
	public void createDataBase() throws IOException
	{
		// When the owner asks for it, the bundled resource is copied to the database path whether
		// or not a file is already there.
		if(this.stockNameData.m_Parent.m_bLoadResRawFile)
		{
			copyDataBase();
		}
		
		// A file that cannot be opened read-only counts as missing, so the schema is created and
		// the resource is then copied to the same path.
		if(!databaseExists())
		{
			database = this.context.openOrCreateDatabase(databaseFileName, 0, null);
			createTable();
			database.close();
			copyDataBase();
		}
	}
	
	/**
	 * Opens the file read-only just to test it; a SQLiteException from a missing or unreadable
	 * file leaves the local null and yields false.
	 */
	private boolean databaseExists()
	{
		SQLiteDatabase database = null;
		try
		{
			database = SQLiteDatabase.openDatabase(databasePath + "/"
					+databaseFileName, null, SQLiteDatabase.OPEN_READONLY);
		}
		catch(SQLiteException sqle)
		{
			sqle.printStackTrace();
		}
		
		if(database != null)
		{
			database.close();
		}
		
		return database != null;
	}
	
	public void copyDataBase()
	{
		File path = new File(databasePath);
		// Makes the directory before the copy writes into it; mkdir simply returns false if the
		// directory already exists.
		path.mkdir();
		
		String DB_PATH = databasePath + "/" + databaseFileName;
		this.stockNameData.m_Parent.copyResToFile("stocknamedb_01", "raw", DB_PATH);
	}
	
	public TwnRTDatabase open() throws SQLException
	{
		// SQLiteOpenHelper returns its cached connection while it is open, so repeated open()
		// calls reuse one connection until close().
		database = dbHelper.getWritableDatabase();
		return this;
	}
	
	public void close()
	{
		dbHelper.close();
	}
	
	/**
	 * Feeds every StockName row, in InternalID order, to InsStockCategory. The casts keep only the
	 * low bits, so a stored CategoryID of 200 arrives as (byte) -56.
	 */
	public void loadCategory()
	{
		open();
		String sql = "SELECT InternalID, MarketID, CategoryID"
				+ " FROM StockName ORDER BY InternalID";
		Cursor cursor;
		int col, i;
		int internalID;
		short marketID;
		byte categoryID;

		try
		{
			cursor = database.rawQuery(sql, null);
			col = cursor.getCount();
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
			try
			{
				close();
			}
			catch(Exception e2)
			{
				e2.printStackTrace();
			}
			return;
		}
		
		try
		{
			cursor.moveToFirst();
			
			// Walks exactly getCount() rows, advancing with moveToNext after each one.
			for(i=0;i<col;i++)
			{
				internalID = cursor.getInt(0);
				marketID = (short) cursor.getInt(1);
				categoryID = (byte) cursor.getInt(2);
				this.stockNameData.InsStockCategory(marketID, categoryID, internalID);
				cursor.moveToNext();
			}
			
			cursor.close();
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
	}
	
	/**
	 * "Order" is quoted because it is an SQL keyword. Sorting by it returns each stock's concepts
	 * in the sequence saveStockConcept stored them (0, 1, 2 and so on).
	 */
	public void loadConcept()
	{
		open();
		String sql = "SELECT InternalID, ConceptID"
				+ " FROM StockConcept"
				+ " ORDER BY InternalID, \"Order\"";
		Cursor cursor;
		int col, i;
		int internalID;
		byte conceptID;

		try
		{
			cursor = database.rawQuery(sql, null);
			col = cursor.getCount();
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
			try
			{
				close();
			}
			catch(Exception e2)
			{
				e2.printStackTrace();
			}
			return;
		}
		
		try
		{
			cursor.moveToFirst();
			
			for(i=0;i<col;i++)
			{
				internalID = cursor.getInt(0);
				conceptID = (byte)cursor.getInt(1);
				this.stockNameData.InsStockConcept(conceptID, internalID);
				cursor.moveToNext();
			}
			
			cursor.close();
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
	}
	
	public void delFile()
	{
		String DB_PATH = databasePath + "/" + databaseFileName;
		File fl = new File(DB_PATH);
		fl.delete();
	}
	
	/**
	 * Begins the transaction that saveDB commits. Writes made in between use the same cached
	 * connection, so they join it.
	 */
	public void syncStockName()
	{
		open();
		database.beginTransaction();
	}
	
	/**
	 * Needs the transaction begun by syncStockName, since setTransactionSuccessful throws when
	 * none is active. It then closes the helper.
	 */
	public void saveDB()
	{
		database.setTransactionSuccessful();
		database.endTransaction();
		close();
	}
	
	public void getStockName(int internal_id, TwnRTStockNameData.FILE_STOCK_NAME file_stock_name)
	{
		open();
		
		byte byMarketID, byStepID, StockAttrib, IndexType, Year;
		int DealUnit;
		byte NearestFlag, CategoryID;
		short ContractIndex;
		
		String sql = String.format("SELECT MarketID, CategoryID, StockAttrib, IndexType"
				+ ", StepID, DealUnit, ContractIndex, Year, NearestFlag, ChinaName, ID"
				+ " FROM StockName WHERE InternalID=%d", internal_id);
		Cursor cursor;
		int col ;

		try
		{
			// The record is cleared first, so when no row matches, its StockName fields stay in
			// their cleared state.
			file_stock_name.clear();	
			try
			{
				cursor = database.rawQuery(sql, null);
				col = cursor.getCount();
			}
			
			catch(Exception e0)
			{
				e0.printStackTrace();
				close();
				return;
			}
			if(col>0)
			{
				cursor.moveToFirst();
				byMarketID = (byte) cursor.getInt(0);
				CategoryID = (byte) cursor.getInt(1);
				StockAttrib = (byte) cursor.getInt(2);
				IndexType = (byte) cursor.getInt(3);
				byStepID = (byte) cursor.getInt(4);
				DealUnit = cursor.getInt(5);							
				ContractIndex = (short) cursor.getInt(6);
				Year = (byte) cursor.getInt(7);
				NearestFlag = (byte) cursor.getInt(8);

				file_stock_name.byMarketID = byMarketID;
				file_stock_name.CategoryID = CategoryID;
				file_stock_name.StockAttrib = StockAttrib;
				file_stock_name.IndexType = IndexType;
				file_stock_name.byStepID = byStepID;
				file_stock_name.DealUnit = DealUnit;
				file_stock_name.ContractIndex = ContractIndex;
				file_stock_name.Year = Year;
				file_stock_name.NearestFlag = NearestFlag;

				// Buffers are allocated only when absent, sized 20 and 13 to match the limits
				// below.
				if(file_stock_name.szChinaName == null)
				{
					file_stock_name.szChinaName = new char[20];
				}

				int chinaNameLen = cursor.getString(9).length();
				// A name is copied only when it is 1 to 20 chars long. A 25-char name is skipped
				// entirely rather than cut short, and a shorter name overwrites only its own
				// length.
				if(chinaNameLen>0 && chinaNameLen<=20)
				{
					System.arraycopy(cursor.getString(9).toCharArray(), 0,
							file_stock_name.szChinaName, 0, chinaNameLen);
				}
				if(file_stock_name.szID == null)
				{
					file_stock_name.szID = new char[13];
				}
				int idLen = cursor.getString(10).length();
				if(idLen>0 && idLen<=13)
				{
					System.arraycopy(cursor.getString(10).toCharArray(), 0, file_stock_name.szID, 0,
							idLen);
				}
			}
			
			cursor.close();
			// The warrant type lives in its own table. With no matching row, WarrantAttrib keeps
			// whatever value it had.
			cursor = database.rawQuery("SELECT WarrantAttrib FROM StockWarrant WHERE InternalID=?", new String[] { String.valueOf(internal_id) });
			if(cursor.moveToFirst())
				file_stock_name.WarrantAttrib = (byte) cursor.getInt(0);
			cursor.close();
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}	
	}
	
	/**
	 * Looks up the first 300 IDs of StockSeq with one OR-joined query. With StkCount at 0 the SQL
	 * ends in WHERE, the query throws, and the helper is closed.
	 */
	public void getStockNameX(STOCK_NAME_INFOX semInfoX)
	{
		open();
		int i;
		String sql = "SELECT MarketID, CategoryID, StockAttrib, IndexType"
				+ ", StepID, DealUnit, ContractIndex, Year, NearestFlag, ChinaName, ID"
				+ " FROM StockName WHERE";

		for(i=0; i<semInfoX.StkCount; i++)
		{
			if((i<300))
			{
				if(i>0)
					sql += " OR";
				sql += String.format(" InternalID=%d",semInfoX.StockSeq[i]);
			}
		}
		
		Cursor cursor;
		int col;
		int marketID;
		short ContractIndex;
		byte NearestFlag;
		
		try
		{
			cursor = database.rawQuery(sql, null);
			col = cursor.getCount();
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
			try
			{
				close();
			}
			catch(Exception e2)
			{
				e2.printStackTrace();
			}
			return;
		}
		
		try
		{
			if(col>0)
			{
				cursor.moveToFirst();
				// Entry i receives the i-th returned row. The query has no ORDER BY, and an ID
				// listed twice still yields a single row.
				for(i=0; i<col; i++)
				{	
					if(semInfoX.StockName[i] == null){
						semInfoX.StockName[i] = new STOCK_NAME();
					}
					
					semInfoX.StockName[i].StockCountry = 1;
					marketID = (short) cursor.getInt(0);
					// map the stored market ID to the service market index
					switch(marketID){
						// For example, a stored MarketID of 2 becomes market 5, and any value
						// outside 0 to 3 becomes 0.
						case 0:
							marketID = 1;
							break;
						case 1:
							marketID = 2;
							break;
						case 2:
							marketID = 5;
							break;
						case 3:
							marketID = 3;
							break;
						default:
							marketID = 0;
							break;
					}
					semInfoX.StockName[i].StockMarket = (short)marketID;
					semInfoX.StockName[i].StockAttrib = (byte) cursor.getInt(2);
					semInfoX.StockName[i].StockStep = (byte) cursor.getInt(4);
					ContractIndex = (short) cursor.getInt(6);
					cursor.getInt(7);
					NearestFlag = (byte)cursor.getInt(8);

					semInfoX.StockName[i].StockType = 0;

					// Unlike getStockName, this allocates arrays sized exactly to the text, so a
					// 4-char ID gets a 4-element StockID.
					int chinaNameLen = cursor.getString(9).length();
					if(chinaNameLen>0 && chinaNameLen<=20)
					{
						semInfoX.StockName[i].StockName = new char[chinaNameLen];						
						System.arraycopy(cursor.getString(9).toCharArray(), 0, semInfoX.StockName[i].StockName, 0,
								chinaNameLen);
					}
					int idLen = cursor.getString(10).length();
					if(idLen>0 && idLen<=13)
					{		
						semInfoX.StockName[i].StockID = new char[idLen];
						System.arraycopy(cursor.getString(10).toCharArray(), 0, semInfoX.StockName[i].StockID, 0,
							 idLen);
					}

					// attribute 7 entries carry a contract ID and a nearest flag
					if(semInfoX.StockName[i].StockAttrib == 7)
					{
						// ContractIndex selects the owner's contract-name entry. A null entry
						// leaves cContractID unset, while NearestFlag is still set.
						TRS_STRUCT_STOCK_CONTRACT_NAME cn = this.stockNameData.m_ContractName[ContractIndex];

						if(cn != null)
						{												
							// The copy length comes from TwStockServiceDataClient.strlen rather
							// than the array length.
							int mLen = TwStockServiceDataClient.strlen(cn.ContractID);
							semInfoX.StockName[i].cContractID = new char[mLen];
							System.arraycopy(cn.ContractID, 0, semInfoX.StockName[i].cContractID, 0,
										mLen);
						}

						if(NearestFlag != 0)
						{									
							semInfoX.StockName[i].NearestFlag = true;
						}
						else
						{
							semInfoX.StockName[i].NearestFlag = false;
						}
					}
						cursor.moveToNext();
				}
			}
			cursor.close();
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
	}
	
	/**
	 * Inserts or updates one StockName row depending on whether its InternalID exists, then writes
	 * its warrant type and rewrites its concepts.
	 */
	public void saveStockName(TRS_STRUCT_STOCK_NAME rsSn)
	{
		open();
		String sql = String.format("SELECT InternalID FROM StockName WHERE InternalID=%d", rsSn.wInternalID);
		Cursor cursor;
		int col, nearest_flag = 0;
		try
		{
			cursor = database.rawQuery(sql, null);
			col = cursor.getCount();
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
			try
			{
				close();
				return;
			}
			catch(Exception e2)
			{ 
				e2.printStackTrace();
			}
			saveStockConcept(rsSn);
			return;
		}
		
		try
		{
			cursor.close();
			// Name and ID are cut at strlen and passed as bind arguments, so any quotes in them
			// need no escaping.
			String chinaName = String.valueOf(rsSn.szChinaName, 0, TwStockServiceDataClient.strlen(rsSn.szChinaName));
			String id = String.valueOf(rsSn.szID, 0, TwStockServiceDataClient.strlen(rsSn.szID));
			if(col==0)
			{
				// The positional VALUES must follow the column order that createTable defines.
				// NearestFlag is always written as nearest_flag, which stays 0 here.
				sql = String.format("INSERT INTO StockName"
						+ " VALUES(%d, %d, %d, %d, %d, %d, %d, %d, %d, %d, ?, ?)"
						,rsSn.wInternalID,rsSn.byMarketID
						,rsSn.CategoryID,rsSn.StockAttrib,rsSn.IndexType,rsSn.byStepID
						,rsSn.DealUnit,rsSn.ContractIndex,rsSn.Year,nearest_flag);
			}
			else
			{
				sql = String.format("UPDATE StockName"
						+ " SET MarketID=%d, CategoryID=%d, StockAttrib=%d, IndexType=%d,"
						+ " StepID=%d, DealUnit=%d, ContractIndex=%d, Year=%d, NearestFlag=%d,"
						+ " ChinaName=?, ID=? WHERE InternalID=%d"
						,rsSn.byMarketID,rsSn.CategoryID,rsSn.StockAttrib,rsSn.IndexType
						,rsSn.byStepID,rsSn.DealUnit,rsSn.ContractIndex,rsSn.Year,nearest_flag
						,rsSn.wInternalID);
			}
			
			database.execSQL(sql, new Object[] { chinaName, id });
			// The warrant type, which StockName's columns leave out, is kept beside it.
			database.execSQL("INSERT OR REPLACE INTO StockWarrant VALUES(?, ?)", new Object[] { rsSn.wInternalID, rsSn.WarrantAttrib });
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
		saveStockConcept(rsSn);
	}
	
	/**
	 * Deletes and reinserts the stock's concept rows, storing the loop index as Order. A
	 * ConceptCount of 3 writes Order 0, 1 and 2. The inserts still run if the delete fails.
	 */
	public void saveStockConcept(TRS_STRUCT_STOCK_NAME rsSn)
	{
		open();
		int i;
		String sql = String.format("DELETE FROM StockConcept"
				+ " WHERE InternalID=%d",rsSn.wInternalID);
		try
		{
			database.execSQL(sql);			
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
		try
		{
			for(i=0; i<rsSn.ConceptCount; i++)
			{
				sql = String.format("INSERT INTO StockConcept"
						+ " VALUES(%d, %d, %d)"
						,rsSn.wInternalID,rsSn.ConceptID[i],i);
				database.execSQL(sql);
			}
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
	}
	
	/**
	 * Removes only the StockName row; its StockConcept and StockWarrant rows remain.
	 */
	public void clearStockName(int internalID)
	{
		open();
		String sql = String.format("DELETE FROM StockName"
				+ " WHERE InternalID=%d",internalID);
		try
		{
			database.execSQL(sql);			
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
	}
	
	/**
	 * Reads the first column of the first StockCode row. An empty table still returns true, with
	 * the value set to 0.
	 */
	public boolean getStockCode(TwnRTStockNumber stockCode)
	{
		open();
		String sql;
		long stkCode = 0;
		sql = "SELECT *"
				+ " FROM StockCode";
		Cursor cursor;
		int col;

		try
		{
			cursor = database.rawQuery(sql, null);
			col = cursor.getCount();
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
			try
			{
				close();
			}
			catch(Exception e2)
			{
				e2.printStackTrace();
			}
			return false;
		}
		
		try
		{
			if(col>0)
			{
				cursor.moveToFirst();
				
				stkCode = cursor.getLong(0);
			}
			
			cursor.close();
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
			return false;
		}
		
		stockCode.setValue(stkCode);
		return true;
	}
	
	/**
	 * The table is treated as a single value: insert when it is empty, otherwise update every row.
	 */
	public void saveStockCode(long stockCode)
	{
		open();
		String sql;
		Cursor cursor;
		int col;
		try
		{
			sql = "SELECT *"
					+ " FROM StockCode";
			cursor = database.rawQuery(sql, null);
			col = cursor.getCount();
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
			try
			{
				close();
			}
			catch(Exception e2)
			{
				e2.printStackTrace();
			}
			return;
		}
		
		try
		{
			cursor.close();
			
			if(col==0)
			{
				sql = String.format("INSERT INTO StockCode"
						+ " VALUES(%d)", stockCode);
			}
			else
			{
				sql = String.format("UPDATE StockCode"
						+ " SET StockCode=%d",stockCode);
			}
			
			database.execSQL(sql);
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
	}
	
	/**
	 * Returns true only when the row exists. The raw stored MarketID is returned without the
	 * remapping that getStockNameX applies.
	 */
	public boolean GetMarketID(int internal_id, TwnRTStockNumber byMarketID)
	{
		boolean retCode = false;
		open();
		String sql;
		
		sql = String.format("SELECT MarketID FROM StockName WHERE InternalID=%d",internal_id);
		Cursor cursor;
		int col;
		
		try
		{
			cursor = database.rawQuery(sql, null);
			col = cursor.getCount();
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
			try
			{
				close();
			}
			catch(Exception e2)
			{
				e2.printStackTrace();
			}
			return false;
		}
		
		try
		{
			if(col>0)
			{
				cursor.moveToFirst();
				byMarketID.setValue(cursor.getInt(0));
				retCode = true;
			}
			
			cursor.close();
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}	
		return retCode;
	}
	
	public boolean GetCategoryID(int internal_id, TwnRTStockNumber catID)
	{
		boolean retCode = false;
		open();
		String sql;
		
		sql = String.format("SELECT CategoryID FROM StockName WHERE InternalID=%d",internal_id);
		Cursor cursor;
		int col;
		
		try
		{
			cursor = database.rawQuery(sql, null);
			col = cursor.getCount();
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
			try
			{
				close();
			}
			catch(Exception e2)
			{
				e2.printStackTrace();
			}
			return false;
		}
		
		try
		{
			if(col>0)
			{
				cursor.moveToFirst();
				catID.setValue(cursor.getInt(0));
				retCode = true;
			}
			
			cursor.close();
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}	
		return retCode;
	}
	
	public boolean GetStepID(int internal_id, TwnRTStockNumber stepID)
	{
		boolean retCode = false;
		open();
		String sql;
		
		sql = String.format("SELECT StepID FROM StockName WHERE InternalID=%d",internal_id);
		Cursor cursor;
		int col;
		
		try
		{
			cursor = database.rawQuery(sql, null);
			col = cursor.getCount();
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
			try
			{
				close();
			}
			catch(Exception e2)
			{
				e2.printStackTrace();
			}
			return false;
		}
		
		try
		{
			if(col>0)
			{
				cursor.moveToFirst();
				stepID.setValue(cursor.getInt(0));
				retCode = true;
			}
			
			cursor.close();
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}	
		return retCode;
	}
	
	/**
	 * Builds the four tables on the connection opened in createDataBase. IF NOT EXISTS leaves any
	 * table already present untouched.
	 */
	private void createTable()
	{
		String sql;
		// SQLite does not enforce the TEXT lengths. The 20 and 13 only mirror the char buffers
		// filled in getStockName. The columns follow the VALUES order of saveStockName.
		sql = String.format("CREATE TABLE IF NOT EXISTS StockName ("
				+ "InternalID\t\tINTEGER\tPRIMARY KEY"
				+ ",MarketID   \tINTEGER"
				+ ",CategoryID  \tINTEGER"
				+ ",StockAttrib\tINTEGER"
				+ ",IndexType\tINTEGER"
				+ ",StepID      \tINTEGER"
				+ ",DealUnit\tINTEGER"
				+ ",ContractIndex\tINTEGER"
				+ ",Year\tINTEGER"
				+ ",NearestFlag\tINTEGER"
				+ ",ChinaName\t\tTEXT(%d)"
				+ ",ID\t\t\t\tTEXT(%d)"
				+ ");", 
				20, 13);
		
		try
		{
			database.execSQL(sql);
			database.execSQL("CREATE TABLE IF NOT EXISTS StockConcept (InternalID INTEGER, ConceptID INTEGER, \"Order\" INTEGER)");
			database.execSQL("CREATE TABLE IF NOT EXISTS StockCode (StockCode INTEGER)");
			database.execSQL("CREATE TABLE IF NOT EXISTS StockWarrant (InternalID INTEGER PRIMARY KEY, WarrantAttrib INTEGER)");
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
	}
	
	/**
	 * Version 1 with empty onCreate and onUpgrade: the schema comes only from createTable or the
	 * copied resource file.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			super(context, databaseFileName, null, 1);		 
			databasePath = "/data/data/" + context.getApplicationContext().getPackageName() + "/databases/";
		}
		
		@Override
		public void onCreate(SQLiteDatabase db)
		{	
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}
	}
}
