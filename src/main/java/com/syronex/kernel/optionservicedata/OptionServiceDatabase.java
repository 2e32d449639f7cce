/*
 * Keeps an Android SQLite cache of option market data: step tables, trading sessions, contract and
 * strike-price lists, category names, stop-deal lists, a static code, market dates and live
 * quotations. An inner SQLiteOpenHelper creates the twelve tables and rebuilds them whenever the
 * stored schema version differs. A caller must call open() once before any other method, because
 * every method after it uses the shared `database` handle that open() assigns. Most write methods
 * clear and refill their tables inside one transaction, and read methods rebuild the caller's
 * structures by column position. Any exception that skips setTransactionSuccessful makes
 * endTransaction roll back every change made since beginTransaction.
 */
package com.syronex.kernel.optionservicedata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.syronex.kernel.optionservice.OPTION_CONTRACT_NAME;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_COMMODITY;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_CONTRACT_NAME;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_STOP_DEAL;
import com.syronex.kernel.stockstep._STEPTABLE;

import java.util.Vector;

public class OptionServiceDatabase
{
	/**
	 * Creates and upgrades the schema through the standard SQLiteOpenHelper callbacks, using the
	 * outer class's database name and version. The columns are declared without types, so SQLite
	 * keeps each value in the storage class it was written with. For example, InternalID written
	 * as a String stays text.
	 */
	class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) 
        {
            super(context, databaseName, null, databaseVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) 
        {
        	// StepTable holds one header row per step table, keyed by StepID. Its range rows go
        	// into StepTableList, which has no key and may hold any number of rows for each
        	// StepID.
        	String townTableSQL = "CREATE TABLE StepTable (StepID,  StepRangeCount, DotNum , PRIMARY KEY (StepID))";
        	db.execSQL(townTableSQL);
        	
        	townTableSQL = "CREATE TABLE StepTableList (StepID, LeapRealValue, StartRealValue, EndRealValue, StartValue, EndValue )";
        	db.execSQL(townTableSQL);
        	
        	
        	// MarketInfo and ChinaMarketInfo have the same six columns. writeMarketInfo and
        	// readMarketInfo pick one of them by their boolean flag, and the read side takes the
        	// columns back by position.
        	townTableSQL = "CREATE TABLE MarketInfo (MarketID, ContractIdx, TradeIndex, SubTradeIndex, " +
        			"OpenTime, CloseTime)";
        	db.execSQL(townTableSQL);
        	
        	townTableSQL = "CREATE TABLE ChinaMarketInfo (MarketID, ContractIdx, TradeIndex, SubTradeIndex, " +
			"OpenTime, CloseTime)";
        	db.execSQL(townTableSQL);

        	
        	// ContractCommodity and ContractCommodityFullfillPrice share the key MarketID,
        	// ContractIndex, DateYear, DateMonth, DateWeek. readContractInfo joins them on all
        	// five columns, so a commodity with no price rows is not read back.
        	townTableSQL = "CREATE TABLE ContractCommodity (MarketID, ContractIndex, ContractID, DateYear, DateMonth, " +
        			"DateWeek, FullFillStepID, PriceStepID)";
        	db.execSQL(townTableSQL);

        	townTableSQL = "CREATE TABLE ContractCommodityFullfillPrice (MarketID, ContractIndex, DateYear, DateMonth, " +
	        			"DateWeek, InternalID, FullFillPrice)";
	       	db.execSQL(townTableSQL);

	       	// The column order here fixes the cursor indexes 0 to 9 that readContractName uses
	       	// with "select *". A column must not be inserted or reordered without updating that
	       	// method.
	       	townTableSQL = "CREATE TABLE ContractNameInfo (ContractIndex, ServiceID, SpotFlag, StockID, FuturesID, " +
        			"PriceStepID, ContractID, ContractName, MonthContractIndex, CategoryID)";
        	db.execSQL(townTableSQL);
        	
        	townTableSQL = "CREATE TABLE CategoryTbl (CategoryID, CategoryName)";
        	db.execSQL(townTableSQL);

        	townTableSQL = "CREATE TABLE StopDeal (ContractIndex)";
        	db.execSQL(townTableSQL);
        	
        	//시세버전
        	townTableSQL = "CREATE TABLE StaticCode (Version, StaticCode)";
        	db.execSQL(townTableSQL);
        	
        	//개장일월과 체결일월
        	townTableSQL = "CREATE TABLE MarketDate (MarketID, MarketDate, TradeDate)";
        	db.execSQL(townTableSQL);
        	
        	
        	//실시간 자료
        	townTableSQL = "CREATE TABLE Quotation (MarketID, InternalID, Option, RefPrice, RisePrice, FallPrice, OpenPrice, HighPrice, " +
        					"LowPrice, DealPrice, DealVol, TotVol, InVol, OutVol, InOutStatus, Time, TotalRecord, Settlement, " +
        					"TermHigh, TermLow, OpenInterest, " +
        					"Bid, BidVol, Ask, AskVol, " +
        					"Bid1, BidVol1, Ask1, AskVol1, " +
        					"Bid2, BidVol2, Ask2, AskVol2, " +
        					"Bid3, BidVol3, Ask3, AskVol3, " +
        					"Bid4, BidVol4, Ask4, AskVol4, " +
        					"Status)";
		   	db.execSQL(townTableSQL);

        }

        /**
         * Android only calls this when the stored version is older than databaseVersion. It then
         * drops all twelve tables and recreates them, so every cached row is lost and must be
         * downloaded again.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
        {
        	if(oldVersion != newVersion)
        	{
            	db.execSQL("drop table if exists StepTable");   
            	db.execSQL("drop table if exists StepTableList");   
            	db.execSQL("drop table if exists MarketInfo");   
            	db.execSQL("drop table if exists ChinaMarketInfo");   
            	db.execSQL("drop table if exists ContractCommodity");   
            	db.execSQL("drop table if exists ContractCommodityFullfillPrice");   
            	db.execSQL("drop table if exists ContractNameInfo");  
            	db.execSQL("drop table if exists CategoryTbl");
            	db.execSQL("drop table if exists StopDeal");   
            	db.execSQL("drop table if exists StaticCode");
            	db.execSQL("drop table if exists MarketDate");
            	db.execSQL("drop table if exists Quotation");
	            onCreate(db);
        	}
        }
       
        @Override
		public void onOpen(SQLiteDatabase db) 
        {
			
		}
        
    }
    
    /**
     * The name of the SQLite file, which the helper opens in the app's database directory.
     */
    private String databaseName = "AndroidOption";
    /**
     * Serves as the schema version passed to the helper and also as the row key of StaticCode.
     * Raising it rebuilds every table and also moves the static code to a new key.
     */
    private int databaseVersion = 7;
    private DatabaseHelper helper;
    /**
     * Stays null until open() succeeds. Every other method dereferences it without checking.
     */
    private SQLiteDatabase database;

    private Context context;
       
    /**
     * Only stores the context. No database is touched until open() is called.
     */
    public OptionServiceDatabase(Context context) 
    {
        this.context = context;        
    }

    /**
     * Builds a new helper and opens the database in writable mode. It returns this, so a caller
     * can chain open() with the first query.
     */
    public synchronized OptionServiceDatabase open() throws SQLException 
    {

        helper = new DatabaseHelper(context);
        try
        {
        	database = helper.getWritableDatabase();
        }
        catch(Exception e)
        {
        	// On the first failure it prints the error, closes the helper and tries once more. An
        	// exception from this second attempt is not caught and reaches the caller.
        	e.printStackTrace();
        	helper.close();
        	database = helper.getWritableDatabase();
        }
        return this;
    }
    
    /**
     * Closes the helper, which also closes the database it opened. The `database` field keeps the
     * closed handle, so open() must be called again before any further use.
     */
    public synchronized void close() 
    {
        helper.close();
    }
    
    /**
     * Empties all twelve tables in one transaction, so either every table is cleared or, on error,
     * none is. The schema itself stays in place.
     */
    public void initialDB()
    {
    	database.beginTransaction();
		try
		{
			database.execSQL("delete from StepTable");
			database.execSQL("delete from StepTableList");
			database.execSQL("delete from MarketInfo");
	    	database.execSQL("delete from ChinaMarketInfo");
			database.execSQL("delete from ContractCommodity");	
			database.execSQL("delete from ContractCommodityFullfillPrice");
			database.execSQL("delete from ContractNameInfo");
			database.execSQL("delete from CategoryTbl");
			database.execSQL("delete from StopDeal");
			database.execSQL("delete from StaticCode");	
			database.execSQL("delete from MarketDate");
			database.execSQL("delete from Quotation");
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
    }
    
    /**
     * Does the same work as initialDB: it deletes every row of all twelve tables in one
     * transaction.
     */
    public void deleteDB()
    {
    	database.beginTransaction();
		try
		{
			database.execSQL("delete from StepTable");
			database.execSQL("delete from StepTableList");
			database.execSQL("delete from MarketInfo");
	    	database.execSQL("delete from ChinaMarketInfo");
			database.execSQL("delete from ContractCommodity");	
			database.execSQL("delete from ContractCommodityFullfillPrice");
			database.execSQL("delete from ContractNameInfo");
			database.execSQL("delete from CategoryTbl");
			database.execSQL("delete from StopDeal");
			database.execSQL("delete from StaticCode");	
			database.execSQL("delete from MarketDate");
			database.execSQL("delete from Quotation");
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
    }
    
    /**
     * Runs without a transaction, so each delete commits on its own. A failure between the two
     * deletes leaves StepTable empty while StepTableList still holds rows.
     */
    public void clearStepTable()
    {
    	database.execSQL("delete from StepTable");
		database.execSQL("delete from StepTableList");
	}
    /**
     * Replaces the whole step cache with the vector's contents. Each vector index becomes the
     * StepID, so null entries leave gaps in the IDs. For example, the vector [A, null, B] is
     * stored as StepIDs 0 and 2.
     */
    public void writeStepTable(Vector<_STEPTABLE> stepTable) throws SQLException
    {
    	// The deletes run after beginTransaction, so a failed insert later also undoes the deletes
    	// and the old tables come back.
    	database.beginTransaction();
    	database.execSQL("delete from StepTable");
		database.execSQL("delete from StepTableList");
    	try
    	{
    		ContentValues values;
    	    for(int i = 0; i < stepTable.size(); i++)
    	    {
    	    	_STEPTABLE st = stepTable.get(i);
    	    	if(st == null)	continue;
    	    	
		    	values = new ContentValues();
				values.put("StepID", i);
				values.put("StepRangeCount", st.byStepRangeCount);
				values.put("DotNum", st.byDotNum);      
				database.insert("StepTable", null, values);
	    		
				// Writes byStepRangeCount range rows, reading the same index k from the five
				// parallel arrays. Each array must therefore hold at least that many entries.
				for(int k = 0; k < st.byStepRangeCount; k++)
				{
					values = new ContentValues();
					values.put("StepID", i);
					values.put("LeapRealValue", st.nLeapRealValue[k]);
					values.put("StartRealValue", st.nStartRealValue[k]);
					values.put("EndRealValue", st.nEndRealValue[k]);
					values.put("StartValue", st.nStartValue[k]);
					values.put("EndValue", st.nEndValue[k]);
					
					database.insert("StepTableList", null, values);
	        	}
    	    }
    	    database.setTransactionSuccessful();
    	}
    	catch(SQLException e)
    	{
    		// Replaces the exception with a new one without a message. The finally block then ends
    		// the transaction without success, so every change is rolled back.
    		throw new SQLException();
    	}
    	finally
    	{
    		database.endTransaction();
    	}
    }
    
    /**
     * Rebuilds the step tables into an array indexed by StepID. The array length is the number of
     * StepTable rows, and StepTable.DotNum comes back with each table. It returns null if
     * StepTable is empty or an exception stops the read before the array is created.
     */
    public _STEPTABLE[] readStepTable()
    {
    	_STEPTABLE[] resultsteptable = null;
		Cursor cursor = null;
    	database.beginTransaction();
    	try
    	{
    		// This first query only counts the header rows to size the array. The cursor is closed
    		// and then replaced by the join query.
    		cursor = database.rawQuery("select StepTable.StepID from StepTable"
    				, null);  

    		_STEPTABLE stepTable = null;
    		int count = 0;
    		if (cursor != null)
    		{
    			count = cursor.getCount();
    			if(count > 0)
    			{
    				resultsteptable = new _STEPTABLE[count];
		   			cursor.close();
		   			// The inner join gives one row per range. A table whose StepRangeCount was 0
		   			// has no range rows, so its slot stays null.
		   			cursor = database.rawQuery("select StepTable.StepID, StepTable.DotNum, StepTableList.LeapRealValue, " +
    						"StepTableList.StartRealValue, StepTableList.EndRealValue, StepTableList.StartValue, StepTableList.EndValue from " +
		   					"StepTable inner join StepTableList on StepTable.StepID=StepTableList.StepID", null);
		   			if(cursor.getCount() > 0)
		   			{
		   				int id = 0;
		   				// Rows are grouped into one table while consecutive rows share a StepID.
		   				// If a StepID appears again after another ID, a new table is started, and
		   				// it later overwrites the earlier one in the same slot.
		   				int preID = -1;
						while (cursor.moveToNext()) 
						{
							id = cursor.getInt(0); 
							// A further range for the current table is appended at index
							// byStepRangeCount, which then grows by one. For example, three rows
							// for StepID 4 give byStepRangeCount = 3.
							if(preID == id)
							{
								stepTable.nLeapRealValue[stepTable.byStepRangeCount] = cursor.getInt(2);
								stepTable.nStartRealValue[stepTable.byStepRangeCount] = cursor.getInt(3);
								stepTable.nEndRealValue[stepTable.byStepRangeCount] = cursor.getInt(4);
								stepTable.nStartValue[stepTable.byStepRangeCount] = cursor.getInt(5);
								stepTable.nEndValue[stepTable.byStepRangeCount] = cursor.getInt(6);
								stepTable.byStepRangeCount++;
							}
							else
							{
								if(stepTable != null)
								{
									// A table is stored only when its StepID is below the header
									// count. A StepID at or past the array length is skipped
									// instead of causing an out-of-bounds write.
									if(preID < count)	resultsteptable[preID] = stepTable;
								}
								
								stepTable = new _STEPTABLE();
								stepTable.byStepRangeCount = 0;
								stepTable.bHasData = true;
								stepTable.byDotNum = (byte)cursor.getInt(1);
								
								stepTable.nLeapRealValue[stepTable.byStepRangeCount] = cursor.getInt(2);
								stepTable.nStartRealValue[stepTable.byStepRangeCount] = cursor.getInt(3);
								stepTable.nEndRealValue[stepTable.byStepRangeCount] = cursor.getInt(4);
								stepTable.nStartValue[stepTable.byStepRangeCount] = cursor.getInt(5);
								stepTable.nEndValue[stepTable.byStepRangeCount] = cursor.getInt(6);
								stepTable.byStepRangeCount++;
							}
							preID = id;  
					       }
						// The last group is never followed by a new StepID, so it is stored here
						// after the loop ends.
						if(stepTable != null && id < count)	resultsteptable[id] = stepTable;
		   			}
    			}
    		}
    		database.setTransactionSuccessful();
    	}
    	catch(Exception e)
    	{
			e.printStackTrace();
    	}
    	finally
    	{
    		if (cursor != null) 
    		{
    			cursor.close();
    		}
    		database.endTransaction();
    	}
    	
    	return resultsteptable;
    }

    /**
     * Clears both session tables without a transaction. Each delete commits separately.
     */
    public void clearMarketInfo()
    {
    	database.execSQL("delete from MarketInfo");
    	database.execSQL("delete from ChinaMarketInfo");
	}

	/**
	 * Replaces the rows of one session table, chosen by bIsChinaOption, and skips null entries.
	 * The other table is not touched.
	 */
	public void writeMarketInfo(MARKET_TRADE_TIME_STRUCT[] marketInfo, boolean bIsChinaOption) throws SQLException
	{
		database.beginTransaction();
    	if(bIsChinaOption)
    		database.execSQL("delete from ChinaMarketInfo");
    	else
    		database.execSQL("delete from MarketInfo");
    	
    	try
    	{
    		ContentValues values;
    	    for(int i = 0; i < marketInfo.length; i++)
    	    {
    	    	if(marketInfo[i] == null)	continue;
    	    	
		    	values = new ContentValues();
				// The six fields go into the six columns in this order. readMarketInfo reads them
				// back by index 0 to 5, so a round trip returns the same values.
				values.put("MarketID", marketInfo[i].startHour);
				values.put("ContractIdx", marketInfo[i].startMinute);
				values.put("TradeIndex", marketInfo[i].endHour);      
				values.put("SubTradeIndex", marketInfo[i].endMinute);
				values.put("OpenTime", marketInfo[i].startTime);
				values.put("CloseTime", marketInfo[i].endTime);
				if(bIsChinaOption)
					database.insert("ChinaMarketInfo", null, values);
				else
					database.insert("MarketInfo", null, values);
    	    }
    	    database.setTransactionSuccessful();
    	}
    	catch(SQLException e)
    	{
    		throw new SQLException();
    	}
    	finally
    	{
    		database.endTransaction();
    	}
	}
	
    /**
     * Empties the three contract tables and CategoryTbl, each delete committing on its own.
     * writeContractInfo does not clear CategoryTbl, so this is the only method here, other than
     * initialDB and deleteDB, that deletes category rows.
     */
    public void clearContractInfo(){
    	database.execSQL("delete from ContractCommodity");
    	database.execSQL("delete from ContractCommodityFullfillPrice");
    	database.execSQL("delete from ContractNameInfo");
    	database.execSQL("delete from CategoryTbl");
	}
  
    public void clearStopDealInfo(){
    	database.execSQL("delete from StopDeal");
	}

    /**
     * Fills stopDeal.contractIdx in row order. The caller's array must be large enough for every
     * row. If an exception occurs partway, it is only printed, and count keeps its earlier value.
     */
    public void readStopDealInfo(SKYDEC_OPTION_STOP_DEAL stopDeal)
    {
		Cursor cursor = null;
		database.beginTransaction();
		try
	    {
	    	cursor = database.rawQuery("select * from StopDeal", null);
	    	if (cursor != null)
	    	{
		    	if(cursor.getCount() > 0)
				{
					int i = 0;
					while (cursor.moveToNext()) 
					{
						stopDeal.contractIdx[i] = cursor.getInt(0); 
						i++;
					}
					// count is set only when at least one row exists. With an empty table, the
					// caller's earlier count stays as it was.
					stopDeal.count = i;
				}
			}
	    	database.setTransactionSuccessful();
	    }
	    catch(Exception e)
	    {
		  	e.printStackTrace();
	    }
	    finally
		{
	    	if (cursor != null) 
	    	{
	    		cursor.close();
	    	}
	    	database.endTransaction();
		}
    }	
    

    /**
     * Replaces the stop-deal list with the first stopDeal.count entries. Passing null just leaves
     * the table empty, because the delete still commits.
     */
    public void writeStopDealInfo(SKYDEC_OPTION_STOP_DEAL stopDeal)
    {
    	database.beginTransaction();
	    	database.execSQL("delete from StopDeal");
	    	try
	    	{
		    	ContentValues values;
	    	    if(stopDeal != null)
	    	    {
	        	    for(int i = 0; i < stopDeal.count; i++)
	        	    {
		        	    values = new ContentValues();
		        	    values.put("ContractIndex", stopDeal.contractIdx[i]);
		        	    database.insert("StopDeal", null, values);
	        	    }
	    	    }
	    	    database.setTransactionSuccessful();
	    	}
	    	catch(SQLException e)
	    	{
	    		throw new SQLException();
	    	}
	    	finally
	    	{
	    		database.endTransaction();
	    	}
    }
    
    /**
     * Rebuilds ContractCommodity, its strike-price rows and ContractNameInfo in one transaction.
     * It returns false, and rolls back everything including the deletes, if a price value or an
     * insert throws, or if an SQLException occurs. It returns true otherwise.
     */
    public boolean writeContractInfo(
    		SparseArray<SparseArray<SparseArray<OPTION_CONTRACT_INFO>>> optionContractInfo,
    		SparseArray<OPTION_CONTRACT_NAME> optionContractName
    		) throws SQLException
    {
    	database.beginTransaction();
    	database.execSQL("delete from ContractCommodity");
    	database.execSQL("delete from ContractCommodityFullfillPrice");
    	database.execSQL("delete from ContractNameInfo");    	
		try
		{
			ContentValues values = new ContentValues();
			int mainTbc;
			int subTbc;
	    	// The outer level is read with get(i) for i from 0 to size()-1, not with keyAt. Only
	    	// MarketID keys in that range are written, and i itself is stored as MarketID.
	    	for(int i = 0; i < optionContractInfo.size(); i++)
	    	{
	    		if(optionContractInfo.get(i) == null) continue;
	    		subTbc = optionContractInfo.get(i).size();
	   			StringBuilder sb = new StringBuilder();
	    		
	   			for(int j = 0; j < subTbc; j++)
	   			{
	   				int contractIndex = optionContractInfo.get(i).keyAt(j);
	   				SparseArray<OPTION_CONTRACT_INFO> contractTbl = optionContractInfo.get(i).get(contractIndex);
	   				mainTbc = contractTbl.size();
	   				
	   				for(int k = 0; k < mainTbc; k++)
	   				{
	   					int key = contractTbl.keyAt(k);
	   					OPTION_CONTRACT_INFO optionTbl = contractTbl.get(key);
	   					
	   					// key is a date code: year(1) month(2) week(1), left-padded with zeros
	   					sb.delete(0, sb.length());
	   					sb.append(Integer.toString(key));
	   					// The date key is left-padded with zeros to four digits. For example, 123
	   					// becomes "0123", which gives year "0", month "12" and week "3". A
	   					// one-digit key is skipped. A key of five or more digits keeps only its
	   					// first four characters.
	   					if(sb.length() == 2)
						{
							sb.insert(0, 0);
							sb.insert(0, 0);
						}
						else if(sb.length() == 3)
						{
							sb.insert(0, 0);
						}
						else if(sb.length() < 4)
						{
							continue;
						}
	   					
						values.clear();
						values.put("MarketID", Integer.toString(i));
						values.put("ContractIndex", Integer.toString(contractIndex));
						values.put("ContractID", optionTbl.ContractID.toString());
						// The date parts are stored as text, such as "04". readContractInfo
						// converts them with parseInt, which turns "04" into 4.
						values.put("DateYear", sb.substring(0, 1));
						values.put("DateMonth", sb.substring(1, 3));
						values.put("DateWeek", sb.substring(3, 4));
						values.put("FullFillStepID", Integer.toString(optionTbl.FulFillStepID));
						values.put("PriceStepID", Integer.toString(optionTbl.PriceStepID));
						database.insert("ContractCommodity", null, values);
						
						// Writes one price row per saIFullfill entry. The entry key becomes
						// InternalID, and the value's toString() becomes FullFillPrice.
						int dataCount = optionTbl.saIFullfill.size();
						for(int l = 0; l < dataCount; l++)
						{
							int key1 = optionTbl.saIFullfill.keyAt(l);
							
							values.clear();
							values.put("MarketID", Integer.toString(i));
							values.put("ContractIndex", Integer.toString(contractIndex));
							values.put("DateYear", sb.substring(0, 1));
							values.put("DateMonth", sb.substring(1, 3));
							values.put("DateWeek", sb.substring(3, 4));
							values.put("InternalID", Integer.toString(key1));
							try
							{
								values.put("FullFillPrice", optionTbl.saIFullfill.get(key1).toString());
							}
							catch(Exception e)
							{
								// A null price value makes toString() throw, and this return skips
								// setTransactionSuccessful. The finally block then rolls back the
								// whole rebuild.
								return false;
							}
							try
							{
								database.insert("ContractCommodityFullfillPrice", null, values);
							}
							catch(NullPointerException e)
							{
								return false;
							}
							catch(IllegalArgumentException e)
							{
								//여기서는 문제이다
								return false;
							}
						}
						
	   				}
	   			}
	    	}
	    	
	    	// Contract names are written after every commodity, all in the same transaction. A
	    	// failure here also rolls back the commodity rows.
	    	mainTbc = optionContractName.size();
	    	for(int i = 0; i < mainTbc; i++)
	    	{
	    		values.clear();
	    		int key = optionContractName.keyAt(i);
				OPTION_CONTRACT_NAME optionTbl = optionContractName.get(key);
				
				values.put("ContractIndex", String.valueOf(key));
				values.put("ServiceID", String.valueOf(optionTbl.ServiceID));
				values.put("SpotFlag", optionTbl.bySpotFlag);		
				values.put("StockID", String.valueOf(optionTbl.StockID));
				values.put("FuturesID", String.valueOf(optionTbl.FuturesID));
				values.put("PriceStepID", String.valueOf(optionTbl.PriceStepID));
				values.put("ContractID", optionTbl.ContractID.toString());
				values.put("ContractName", optionTbl.ContractName.toString());
				values.put("MonthContractIndex", String.valueOf(optionTbl.MonthContractIndex));
				values.put("CategoryID", String.valueOf(optionTbl.CategoryID));
				
				database.insert("ContractNameInfo", null, values);
	    	}
	    	database.setTransactionSuccessful();
		}
		catch(SQLException e)
		{
			// Returns false instead of passing the SQLException on. The transaction, left
			// unmarked, is rolled back in the finally block.
			return false;
		}
		finally
		{
			database.endTransaction();
		}
		return true;
    }
    
    /**
     * Inserts or updates each category by CategoryID without deleting existing rows. Categories
     * that are not in the map stay in the table.
     */
    public void writeCategoryTbl(SparseArray<StringBuffer> categoryTbl)
    {
    	Cursor cursor = null;
    	database.beginTransaction();
		try
	    {
	    	try
	    	{
		    	ContentValues values;
		    	int count = categoryTbl.size();
	    	    for(int i = 0; i < count; i++)
	    	    {
	    	    	values = new ContentValues();
		    	    values.clear();
		    	    int categoryID = categoryTbl.keyAt(i);
		    	    String categoryName = categoryTbl.get(categoryID).toString();
		    	    values.put("CategoryID", categoryID);
					values.put("CategoryName", categoryName);

					// Checks for an existing row so that a repeated ID updates the row instead of
					// adding a duplicate. The cursor is closed on each pass before the next query.
					String sqlQuery = "select * from CategoryTbl where categoryID=" + categoryID;
					cursor = database.rawQuery(sqlQuery, null);   
					boolean bSame = false;
					if(cursor != null)
					{
						if(cursor.getCount() > 0)	bSame = true;
					}
					if(cursor != null)
					{
						cursor.close();
					}
					if(bSame)
						database.update("CategoryTbl", values, "CategoryID=" + categoryID, null);
					else
						database.insert("CategoryTbl", null, values);
	    	    }
	    	    database.setTransactionSuccessful();
	    	}
	    	catch(SQLException e)
	    	{
	    		throw new SQLException();
	    	}
	    }
	    finally
		{
	    	if (cursor != null && !cursor.isClosed()) 
	    	{
	    		cursor.close();
	    	}
	    	database.endTransaction();
		}
    }

    /**
     * Resets the code to 0 for the current version instead of deleting the row, so readStaticCode
     * returns 0 afterwards.
     */
    public void clearStaticCode()
    {
    	writeStaticCode(0);
    }
    
    /**
     * Keeps one row per databaseVersion. It updates StaticCode if that version's row exists and
     * inserts a new row otherwise.
     */
    public void writeStaticCode(long code)throws SQLException
    {
		Cursor cursor = null;
		database.beginTransaction();
		try
		{
			ContentValues values = new ContentValues();
	    	values.clear();
	    	values.put("StaticCode", code);
	    	
	    	String sqlQuery = "select * from StaticCode where Version=" + databaseVersion;
			cursor = database.rawQuery(sqlQuery, null);   

			boolean bSame = false;
			if(cursor != null)
			{
				if(cursor.getCount() > 0)	bSame = true;
			}
			if(bSame)
				database.update("StaticCode", values, "Version=" + databaseVersion, null);
			else
			{
				// Version is added only for the insert. The update matches on Version and so has
				// no need to change it.
				values.put("Version", databaseVersion);
				database.insert("StaticCode", null, values);
			}
			database.setTransactionSuccessful();
		}
		catch(SQLException e)
		{
			throw new SQLException();
		}
		finally
		{
			if (cursor != null) 
			{
				cursor.close();
			}
			database.endTransaction();
		}
    }
    /**
     * Returns the StaticCode of the first row, whatever its Version, converted to int. It returns
     * 0 if the table is empty or the read fails.
     */
    public int readStaticCode()
	{
		int code = 0;
		Cursor cursor = null;
    	database.beginTransaction();
    	try
    	{
    		cursor = database.rawQuery("select StaticCode from StaticCode"
    				, null);

    		if (cursor != null) 
    		{ 
		    	int count = cursor.getCount();
				if(count > 0)
				{
					cursor.moveToFirst();
					code = cursor.getInt(0);
				}
    		}
    		database.setTransactionSuccessful();
    	}
    	catch(Exception e)
    	{
			e.printStackTrace();
    	}
    	finally
    	{
    		if (cursor != null) 
    		{
    			cursor.close();
    		}
    		database.endTransaction();
    	}
    	
		return code;
	}
    	
    /**
     * Upserts one row per array index, using the index as MarketID. tradeDate must be at least as
     * long as marketDate.
     */
    public void writeMarketDate(int[] marketDate, int[] tradeDate) throws SQLException
    {
    	database.beginTransaction();
		Cursor cursor = null;
		try
		{
			ContentValues values;
	    	for(int i = 0; i < marketDate.length; i++)
	    	{
				values = new ContentValues();
	    		values.clear();
				values.put("MarketDate", marketDate[i]);
				values.put("TradeDate", tradeDate[i]);

				// For example, i = 2 looks for MarketID 2. If the row exists, its dates are
				// updated, and otherwise a new row is inserted with MarketID 2.
				String sqlQuery = "select * from MarketDate where MarketID = " + (i);
				cursor = database.rawQuery(sqlQuery, null);   
				boolean bSame = false;
				if(cursor != null)
				{
					if(cursor.getCount() > 0)	bSame = true;
				}
				if(cursor != null)
				{
					cursor.close();
				}
				if(bSame)
					database.update("MarketDate", values, "MarketID=" + i, null);
				else
				{
		    		values.put("MarketID", i);
					values.put("MarketDate", marketDate[i]);
					values.put("TradeDate", tradeDate[i]);
					database.insert("MarketDate", null, values);
				}
	    	}
	    	database.setTransactionSuccessful();
		}
		catch(SQLException e)
		{
			throw new SQLException();
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
			database.endTransaction();
		}
    }
    /**
     * Writes each stored row into the caller's arrays at the index given by its MarketID. The
     * arrays must be longer than the largest stored MarketID.
     */
    public void readMarketDate(int[] marketDate, int[] tradeDate)
    {
		Cursor cursor = null;
		int count = 0;
		database.beginTransaction();
		try
    	{
			cursor = database.rawQuery("select * from MarketDate", null);
			if (cursor != null) 
			{
				count = cursor.getCount();
				if(count > 0)
				{
					while (cursor.moveToNext()) 
					{
						// With "select *", columns 0, 1 and 2 are MarketID, MarketDate and
						// TradeDate, in the order they were created.
						int id = cursor.getInt(0);
						marketDate[id] = cursor.getInt(1);
						tradeDate[id] = cursor.getInt(2);
					}
				}
			}
			database.setTransactionSuccessful();
		}
		catch(Exception e)
		{  
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
			    cursor.close();
			}
			database.endTransaction();
		}
    }
    
    /**
     * Rebuilds one commodity per distinct MarketID, ContractIndex and date, with its strike prices
     * gathered into InternalID and FulFillPrice. It returns an empty vector if nothing matches or
     * if reading fails before the first group is finished.
     */
    public Vector<SKYDEC_OPTION_COMMODITY> readContractInfo()
    {
    	Vector<SKYDEC_OPTION_COMMODITY> contractInfo = new Vector<SKYDEC_OPTION_COMMODITY>();
		Cursor cursor = null;
		SKYDEC_OPTION_COMMODITY oneContract = null;
    	database.beginTransaction();
    	try
    	{
    		// The result columns are ContractCommodity 0 to 7, then InternalID at 8 and
    		// FullFillPrice at 9. The reads below depend on this order.
    		cursor = database.rawQuery(
    				"select ContractCommodity.*, ContractCommodityFullfillPrice.InternalID, ContractCommodityFullfillPrice.FullFillPrice " +
    				"from ContractCommodity inner join ContractCommodityFullfillPrice " +
    				"on ContractCommodity.MarketID=ContractCommodityFullfillPrice.MarketID and " +
    				"ContractCommodity.ContractIndex=ContractCommodityFullfillPrice.ContractIndex and " +
    				"ContractCommodity.DateYear=ContractCommodityFullfillPrice.DateYear and " +
    				"ContractCommodity.DateMonth=ContractCommodityFullfillPrice.DateMonth and " +
    				"ContractCommodity.DateWeek=ContractCommodityFullfillPrice.DateWeek", null);
    		
    		int count = 0;
    		if (cursor != null) 
    		{ 
    			count = cursor.getCount();
    		}
    		if(count > 0)
    		{
    			int pre_MarketID = -1, 
    			 pre_ContractIndex = -1,
    			 pre_DateYear = -1,
    			 pre_DateMonth = -1,
    			 pre_DateWeek = -1;
    			int dataCount = 0;
    			
				while (cursor.moveToNext()) 
				{
					int MarketID = cursor.getInt(0);
    				int ContractIndex = cursor.getInt(1);
    				
	    			int DateYear = Integer.parseInt(cursor.getString(3));
	    			int DateMonth = Integer.parseInt(cursor.getString(4));
	    			int DateWeek = Integer.parseInt(cursor.getString(5));
	    			
	    			// A row continues the current commodity only if all five key parts match the
	    			// previous row. Rows of one commodity must therefore come one after another.
	    			if(pre_MarketID == MarketID && pre_ContractIndex == ContractIndex &&
	    					pre_DateYear == DateYear && pre_DateMonth == DateMonth && pre_DateWeek == DateWeek)
	    			{
	    				oneContract.InternalID[dataCount] = cursor.getInt(8);
	    				oneContract.FulFillPrice[dataCount] = cursor.getInt(9);
	    			}
	    			else
	    			{
	    				// On a key change, the finished commodity is given its price count and
	    				// saved. dataCount is then reset, so the new commodity's first price goes
	    				// into slot 0.
	    				if(oneContract != null)
	    				{
	    					oneContract.DataCount = dataCount; 
	    					contractInfo.add(oneContract);
	    					dataCount = 0;
	    				}

	    				oneContract = new SKYDEC_OPTION_COMMODITY();
	    				oneContract.MarketID = MarketID;       		  
	    				oneContract.ContractIndex = ContractIndex;    		  
	    				oneContract.ContractID = new StringBuffer(cursor.getString(2));
	    				oneContract.DateYear = DateYear;      		  
	    				oneContract.DateMonth = DateMonth;      		  
	    				oneContract.DateWeek = DateWeek;       		  
	    				oneContract.FulFillStepID  = cursor.getInt(6);
	    				oneContract.PriceStepID = cursor.getInt(7);  
	    				
	    				oneContract.InternalID[dataCount] = cursor.getInt(8); 
	    				oneContract.FulFillPrice[dataCount] = cursor.getInt(9);
	    			}
					pre_MarketID = MarketID;
	    			pre_ContractIndex = ContractIndex;
	    			pre_DateYear = DateYear;
	    			pre_DateMonth = DateMonth;
	    			pre_DateWeek = DateWeek;

					// The count grows after each stored price. For example, a commodity with three
					// price rows ends with DataCount = 3.
					dataCount++;
    			}
				// The last group has no following key change, so it is saved here.
				if(oneContract != null)
				{
					oneContract.DataCount = dataCount; 
					contractInfo.add(oneContract);
				}
    		}
    		database.setTransactionSuccessful();
    	}
    	catch(Exception e)
    	{
			e.printStackTrace();
    	}
    	finally
    	{
    		if (cursor != null) 
    		{
    			cursor.close();
    		}
    		database.endTransaction();
    	}
		
		return contractInfo;
	}

        
    /**
     * Fills info.Data[i] in row order, with columns taken by position from "select *". DataCount
     * is updated after each row, so after a failure partway it still shows how many rows were
     * read.
     */
    public SKYDEC_OPTION_CONTRACT_NAME readContractName()
    {
		SKYDEC_OPTION_CONTRACT_NAME info = new SKYDEC_OPTION_CONTRACT_NAME();
		Cursor cursor = null;
    	database.beginTransaction();
    	try
    	{
    		cursor = database.rawQuery(
    				"select * from ContractNameInfo ", null);

    		int count = 0;
    		if (cursor != null) 
    		{ 
    			count = cursor.getCount();
    		}
    		if(count > 0)
    		{
    			int i = 0;
				while (cursor.moveToNext()) 
				{
					info.Data[i].ContractIndex = cursor.getInt(0); 
					info.Data[i].ServiceID = cursor.getInt(1);	
					info.Data[i].bySpotFlag = (byte)cursor.getShort(2);
					info.Data[i].StockID = cursor.getInt(3);
					info.Data[i].FuturesID = new StringBuffer(cursor.getString(4));
					info.Data[i].PriceStepID = cursor.getInt(5);
					info.Data[i].ContractID = new StringBuffer(cursor.getString(6));
					info.Data[i].ContractName = new StringBuffer(cursor.getString(7));
					info.Data[i].MonthContractIndex = cursor.getInt(8);
					// CategoryID is narrowed to a byte, keeping only its low 8 bits as a signed
					// value.
					info.Data[i].CategoryID = (byte)cursor.getInt(9);
					

					i++;
					info.DataCount = i;
    			}
    		}
    		database.setTransactionSuccessful();
    	}
    	catch(Exception e)
    	{
			e.printStackTrace();
    	}
    	finally
    	{
    		if (cursor != null) 
    		{
    			cursor.close();
    		}
    		database.endTransaction();
    	}
    
		return info;
	}
    
    /**
     * Returns every stored category as a map from CategoryID to a new StringBuffer holding its
     * name. The map is empty if the table is empty or the read fails.
     */
    public SparseArray<StringBuffer> readCategoryTbl()     
    {
    	SparseArray<StringBuffer> categoryTbl = new SparseArray<StringBuffer>();
		Cursor cursor = null;		
		StringBuffer category = null;	
    	database.beginTransaction();
    	try
    	{
    		cursor = database.rawQuery(
    				"select * from CategoryTbl", null);
    		
    		int count = 0;
    		if (cursor != null) 
    		{ 
    			count = cursor.getCount();
    		}
    		if(count > 0)
    		{
				while (cursor.moveToNext()) 
				{
					//List안에 StringBuffer를 만든다.
					category = new StringBuffer();
					// The byte cast keeps only the low 8 bits of the ID as a signed value. For
					// example, an ID of 200 becomes key -56. SparseArray.append is fastest when
					// keys arrive in increasing order and also works when they do not.
					categoryTbl.append(
						(byte)cursor.getInt(0), category.append(cursor.getString(1))
					);
				}
    		}
    		database.setTransactionSuccessful();
    	}
    	catch(Exception e)
    	{
			e.printStackTrace();
    	}
    	finally
    	{
    		if (cursor != null) 
    		{
    			cursor.close();
    		}
    		database.endTransaction();
    	}
    
		return categoryTbl;
    }
    
    /**
     * Reads one session row for each stored record of the chosen table, in table order. The first
     * four columns are narrowed to bytes.
     */
    public Vector<MARKET_TRADE_TIME_STRUCT> readMarketInfo(boolean bIsChinaOption)
    {
    	Vector<MARKET_TRADE_TIME_STRUCT> marketInfo = new Vector<MARKET_TRADE_TIME_STRUCT>();
		Cursor cursor = null;
		MARKET_TRADE_TIME_STRUCT tradeTime;
		String sqlQuery;
    	database.beginTransaction();
    	try
    	{
    		if(bIsChinaOption)
    			sqlQuery = "select * from ChinaMarketInfo";
    		else
    			sqlQuery = "select * from MarketInfo";
    		cursor = database.rawQuery(sqlQuery, null);
    		
    		int count = 0;
    		if (cursor != null) 
    		{
    			count = cursor.getCount();
    		}
    		if(count > 0)
    		{
				while (cursor.moveToNext()) 
				{
					tradeTime = new MARKET_TRADE_TIME_STRUCT();
					
					tradeTime.startHour = (byte)cursor.getInt(0); 
					tradeTime.startMinute = (byte)cursor.getInt(1); 
					tradeTime.endHour = (byte)cursor.getInt(2); 
					tradeTime.endMinute = (byte)cursor.getInt(3); 
					tradeTime.startTime = cursor.getInt(4); 
					tradeTime.endTime = cursor.getInt(5); 
					
					marketInfo.add(tradeTime);
    			}
    		}
    		database.setTransactionSuccessful();
    	}
    	catch(Exception e)
    	{
			e.printStackTrace();
    	}
    	finally
    	{
    		if (cursor != null) 
    		{
    			cursor.close();
    		}
    		database.endTransaction();
    	}
		
		return marketInfo;
    }
    
    /**
     * Reports whether any quotation row exists for this InternalID and Option in any market. It
     * returns false if the query fails.
     */
    public boolean isQuotationInDB(int internalID, int bIsOutRight)
    {
		Cursor cursor = null;
		boolean bHave = false;
    	database.beginTransaction();
    	try
    	{
			// The ID is quoted because writeQuotation stores InternalID as text, and SQLite does
			// not treat the text '5' as equal to the integer 5.
			String sqlQuery = "select * from Quotation where InternalID='" + internalID + "' and Option=" + bIsOutRight;
    		cursor = database.rawQuery(sqlQuery, null);

    		if (cursor != null) 
    		{ 
		    	int count = cursor.getCount();
				if(count > 0)
				{
					bHave = true;
				}
    		}
    		database.setTransactionSuccessful();
    	}
    	catch(Exception e)
    	{
			e.printStackTrace();
    	}
    	finally
    	{
    		if (cursor != null) 
    		{
    			cursor.close();
    		}
    		database.endTransaction();
    	}
    	
    	return bHave;
    }
    
    /**
     * Deletes one market's quotation rows, or every row in clearAllQuotation. Neither method opens
     * its own transaction.
     */
    public void clearQuotation(int marketID)
    {
    	String sqlQuery = "delete from Quotation where MarketID=" + marketID;
    	database.execSQL(sqlQuery);
    }
    public void clearAllQuotation()
    {
    	String sqlQuery = "delete from Quotation";
    	database.execSQL(sqlQuery);
    }

    /**
     * Resets the trade and order-book fields of every quotation in one market, keeping the
     * reference and limit prices, open, high and low. Each row is updated by its own InternalID
     * and Option, which are read from cursor columns 1 and 2.
     */
    public void clearSimTradeQuotation(int marketID)
    {
		Cursor cursor = null;
		
		database.beginTransaction();
		try
		{
	    	ContentValues values = new ContentValues();
			String sqlQuery = "select * from Quotation where MarketID=" + marketID;
    		cursor = database.rawQuery(sqlQuery, null);
    		if (cursor != null) 
    		{
    			int count = cursor.getCount();
    			if(count > 0)
        		{
        			while (cursor.moveToNext()) 
    				{
        				values.clear();
        				// Prices are reset to Integer.MIN_VALUE and volumes to 0. For example,
        				// after the reset a row's Bid is -2147483648 and its BidVol is 0.
        				values.put("DealPrice", Integer.MIN_VALUE);
			       		values.put("TotVol", 0);
				       	values.put("Time", 0);
					     		
				       	values.put("Bid", Integer.MIN_VALUE);
					   	values.put("BidVol", 0);
					  	values.put("Ask", Integer.MIN_VALUE);
					   	values.put("AskVol", 0);
					       	values.put("Bid1", Integer.MIN_VALUE);
					    values.put("BidVol1", 0);
					    values.put("Ask1", Integer.MIN_VALUE);
					    values.put("AskVol1", 0);
					       
					    values.put("Bid2", Integer.MIN_VALUE);
					    values.put("BidVol2", 0);
					    values.put("Ask2", Integer.MIN_VALUE);
					    values.put("AskVol2", 0);
					       
					    values.put("Bid3", Integer.MIN_VALUE);
					    values.put("BidVol3", 0);
					    values.put("Ask3", Integer.MIN_VALUE);
					    values.put("AskVol3", 0);
					       
					    values.put("Bid4", Integer.MIN_VALUE);
					    values.put("BidVol4", 0);
					    values.put("Ask4", Integer.MIN_VALUE);
					    values.put("AskVol4", 0);

					    values.put("Status", 0);  
					    
						database.update("Quotation", values, "MarketID=" + marketID + " and InternalID=? and Option=" + cursor.getString(2),
								new String[] { String.valueOf(cursor.getString(1)) });
    				}
        		}		
    		}
    		database.setTransactionSuccessful();
		}
		catch(SQLException e)
		{
			throw new SQLException();
		}
		finally
		{
			if (cursor != null) 
			{
				cursor.close();
			}
			database.endTransaction();
		}
    }
    
    /**
     * Loads the first quotation that matches data.tickCount as InternalID and data.marketFlag as
     * Option into data.stockSave, from any market. It returns true only when a row was found and
     * copied.
     */
    public boolean getQuotation(ACCESS_STOCK_DATA data)
    {
		Cursor cursor = null;
		boolean bSuccessful = false;
    	database.beginTransaction();
    	try
    	{
			String sqlQuery = "select * from Quotation where Quotation.InternalID=? and Quotation.Option=" + (int)data.marketFlag;
    		cursor = database.rawQuery(sqlQuery, new String[] { String.valueOf(data.tickCount) });
    		
    		int count = 0;
    		if (cursor != null) 
    		{ 
		    	count = cursor.getCount();
		    	if(count > 0)
		    	{
		    		cursor.moveToFirst();
		    		// The indexes follow the Quotation column order: RefPrice = 3 up to
		    		// OpenInterest = 20.
		    		data.stockSave.RefPrice = cursor.getInt(3);
		    		data.stockSave.RisePrice = cursor.getInt(4);
		    		data.stockSave.FallPrice = cursor.getInt(5);
		    		data.stockSave.OpenPrice = cursor.getInt(6);
		    		data.stockSave.HighPrice = cursor.getInt(7);
		    		data.stockSave.LowPrice = cursor.getInt(8);
		    		data.stockSave.DealPrice = cursor.getInt(9);
		    		data.stockSave.DealVol = cursor.getInt(10);
		    		data.stockSave.TotVol = cursor.getInt(11);
		    		data.stockSave.InVol = cursor.getInt(12);
		    		data.stockSave.OutVol = cursor.getInt(13);
		    		
		    		data.stockSave.InOutStatus = cursor.getInt(14);
		    		data.stockSave.Time = cursor.getInt(15);
		    		data.stockSave.TotalRecord = cursor.getInt(16);
		    		data.stockSave.Settlement = cursor.getInt(17);
		    		data.stockSave.TermHigh = cursor.getInt(18);
		    		data.stockSave.TermLow = cursor.getInt(19);
		    		data.stockSave.OpenInterest = cursor.getInt(20);

		    		// Each order-book level takes four columns in a row. Level n starts at 21 +
		    		// 4n, so level 2 uses columns 29 to 32.
		    		data.stockSave.stBidAsk[0].bidPrice = cursor.getInt(21);
		    		data.stockSave.stBidAsk[0].bidVolume = cursor.getInt(22);
		    		data.stockSave.stBidAsk[0].askPrice = cursor.getInt(23);
		    		data.stockSave.stBidAsk[0].askVolume = cursor.getInt(24);
		    		
		    		data.stockSave.stBidAsk[1].bidPrice = cursor.getInt(25);
		    		data.stockSave.stBidAsk[1].bidVolume = cursor.getInt(26);
		    		data.stockSave.stBidAsk[1].askPrice = cursor.getInt(27);
		    		data.stockSave.stBidAsk[1].askVolume = cursor.getInt(28);
		    		
		    		data.stockSave.stBidAsk[2].bidPrice = cursor.getInt(29);
		    		data.stockSave.stBidAsk[2].bidVolume = cursor.getInt(30);
		    		data.stockSave.stBidAsk[2].askPrice = cursor.getInt(31);
		    		data.stockSave.stBidAsk[2].askVolume = cursor.getInt(32);
		    		
		    		data.stockSave.stBidAsk[3].bidPrice = cursor.getInt(33);
		    		data.stockSave.stBidAsk[3].bidVolume = cursor.getInt(34);
		    		data.stockSave.stBidAsk[3].askPrice = cursor.getInt(35);
		    		data.stockSave.stBidAsk[3].askVolume = cursor.getInt(36);
		    		
		    		data.stockSave.stBidAsk[4].bidPrice = cursor.getInt(37);
		    		data.stockSave.stBidAsk[4].bidVolume = cursor.getInt(38);
		    		data.stockSave.stBidAsk[4].askPrice = cursor.getInt(39);
		    		data.stockSave.stBidAsk[4].askVolume = cursor.getInt(40);
		    		
		    		// Column 41 is Status, which writeQuotation fills from the cache entry's
		    		// index.
		    		data.volume = cursor.getInt(41);
		    		bSuccessful = true;

		    	}
    		}
    		database.setTransactionSuccessful();
    	}
    	catch(Exception e)
    	{
			e.printStackTrace();
    	}
    	finally
    	{
    		if (cursor != null) 
    		{
    			cursor.close();
    		}
    		database.endTransaction();
    	}
    	
		return bSuccessful;
    }
    /**
     * Upserts up to two rows for one instrument. Slot 0 of stockSave is stored as Option 0 and
     * slot 1 as Option 1, and a null slot is skipped. The array must have at least two elements.
     */
    public boolean writeQuotation(int marketID, String internalID, STOCK_SAVE_CACHE[] stockSave)
    {
		Cursor cursor = null;
		database.beginTransaction();
		try
		{
	    	ContentValues values = new ContentValues();
	    	boolean bTableHave = false;
	    	if(stockSave[0] != null)
	    	{
	    		// The existing row is looked up by MarketID, InternalID and Option together. The
	    		// insert-or-update choice therefore stays per market, unlike getQuotation, whose
	    		// lookup ignores MarketID.
	    		String sqlQuery = "select * from Quotation where MarketID=" + marketID + " and InternalID=? and Option=0";
	    		cursor = database.rawQuery(sqlQuery, new String[] { String.valueOf(internalID) });
	    		if (cursor != null) 
	    		{
	    			if(cursor.getCount() > 0)	bTableHave = true;
	    		}
	    		
	    		values.clear();
	    		values.put("MarketID", marketID);
				values.put("InternalID", internalID);
				values.put("Option", 0);
				
				int Option_Index = 0;
				values.put("RefPrice", stockSave[Option_Index].save.RefPrice);
				values.put("RisePrice", stockSave[Option_Index].save.RisePrice);
				values.put("FallPrice", stockSave[Option_Index].save.FallPrice);
				values.put("OpenPrice", stockSave[Option_Index].save.OpenPrice);
				values.put("HighPrice", stockSave[Option_Index].save.HighPrice);
				values.put("LowPrice", stockSave[Option_Index].save.LowPrice);
				values.put("DealPrice", stockSave[Option_Index].save.DealPrice);
				values.put("DealVol", stockSave[Option_Index].save.DealVol);
				values.put("TotVol", stockSave[Option_Index].save.TotVol);
				values.put("InVol", stockSave[Option_Index].save.InVol);
				values.put("OutVol", stockSave[Option_Index].save.OutVol);
				
				values.put("InOutStatus", stockSave[Option_Index].save.InOutStatus);
				values.put("Time", stockSave[Option_Index].save.Time);
				values.put("TotalRecord", stockSave[Option_Index].save.TotalRecord);
				values.put("Settlement", stockSave[Option_Index].save.Settlement);
				values.put("TermHigh", stockSave[Option_Index].save.TermHigh);
				values.put("TermLow", stockSave[Option_Index].save.TermLow);
				values.put("OpenInterest", stockSave[Option_Index].save.OpenInterest);
				
				values.put("Bid", stockSave[Option_Index].save.stBidAsk[0].bidPrice);
				values.put("BidVol", stockSave[Option_Index].save.stBidAsk[0].bidVolume);
				values.put("Ask", stockSave[Option_Index].save.stBidAsk[0].askPrice);
				values.put("AskVol", stockSave[Option_Index].save.stBidAsk[0].askVolume);
				
				values.put("Bid1", stockSave[Option_Index].save.stBidAsk[1].bidPrice);
				values.put("BidVol1", stockSave[Option_Index].save.stBidAsk[1].bidVolume);
				values.put("Ask1", stockSave[Option_Index].save.stBidAsk[1].askPrice);
				values.put("AskVol1", stockSave[Option_Index].save.stBidAsk[1].askVolume);
				
				values.put("Bid2", stockSave[Option_Index].save.stBidAsk[2].bidPrice);
				values.put("BidVol2", stockSave[Option_Index].save.stBidAsk[2].bidVolume);
				values.put("Ask2", stockSave[Option_Index].save.stBidAsk[2].askPrice);
				values.put("AskVol2", stockSave[Option_Index].save.stBidAsk[2].askVolume);
				
				values.put("Bid3", stockSave[Option_Index].save.stBidAsk[3].bidPrice);
				values.put("BidVol3", stockSave[Option_Index].save.stBidAsk[3].bidVolume);
				values.put("Ask3", stockSave[Option_Index].save.stBidAsk[3].askPrice);
				values.put("AskVol3", stockSave[Option_Index].save.stBidAsk[3].askVolume);
				
				values.put("Bid4", stockSave[Option_Index].save.stBidAsk[4].bidPrice);
				values.put("BidVol4", stockSave[Option_Index].save.stBidAsk[4].bidVolume);
				values.put("Ask4", stockSave[Option_Index].save.stBidAsk[4].askPrice);
				values.put("AskVol4", stockSave[Option_Index].save.stBidAsk[4].askVolume);

				// Status holds the cache entry's index. getQuotation later reads this value back
				// into data.volume.
				values.put("Status", stockSave[Option_Index].index);  
				
				if(!bTableHave)	
					database.insert("Quotation", null, values);
				else
					database.update("Quotation", values, "MarketID=" + marketID + " and InternalID=? and Option=0",
							new String[] { String.valueOf(internalID) });
	    	}

	    	// The second slot repeats the same steps with Option 1. bTableHave is reset first so
	    	// that the first slot's result cannot force an update.
	    	if(stockSave[1] != null)
	    	{
				// The first slot's cursor is closed before the variable is reused. The finally
				// block closes only the last cursor.
				if (cursor != null)	cursor.close();
				String sqlQuery = "select * from Quotation where MarketID=" + marketID + " and InternalID=? and Option=1";
				cursor = database.rawQuery(sqlQuery, new String[] { String.valueOf(internalID) });
				bTableHave = false;
				if (cursor != null) 
				{
					if(cursor.getCount() > 0)	bTableHave = true;
				}
				
				values.clear();
				values.put("MarketID", marketID);
				values.put("InternalID", internalID);
				values.put("Option", 1);
				
				int Option_Index = 1;
				values.put("RefPrice", stockSave[Option_Index].save.RefPrice);
				values.put("RisePrice", stockSave[Option_Index].save.RisePrice);
				values.put("FallPrice", stockSave[Option_Index].save.FallPrice);
				values.put("OpenPrice", stockSave[Option_Index].save.OpenPrice);
				values.put("HighPrice", stockSave[Option_Index].save.HighPrice);
				values.put("LowPrice", stockSave[Option_Index].save.LowPrice);
				values.put("DealPrice", stockSave[Option_Index].save.DealPrice);
				values.put("DealVol", stockSave[Option_Index].save.DealVol);
				values.put("TotVol", stockSave[Option_Index].save.TotVol);
				values.put("InVol", stockSave[Option_Index].save.InVol);
				values.put("OutVol", stockSave[Option_Index].save.OutVol);
				
				values.put("InOutStatus", stockSave[Option_Index].save.InOutStatus);
				values.put("Time", stockSave[Option_Index].save.Time);
				values.put("TotalRecord", stockSave[Option_Index].save.TotalRecord);
				values.put("Settlement", stockSave[Option_Index].save.Settlement);
				values.put("TermHigh", stockSave[Option_Index].save.TermHigh);
				values.put("TermLow", stockSave[Option_Index].save.TermLow);
				values.put("OpenInterest", stockSave[Option_Index].save.OpenInterest);
				
				values.put("Bid", stockSave[Option_Index].save.stBidAsk[0].bidPrice);
				values.put("BidVol", stockSave[Option_Index].save.stBidAsk[0].bidVolume);
				values.put("Ask", stockSave[Option_Index].save.stBidAsk[0].askPrice);
				values.put("AskVol", stockSave[Option_Index].save.stBidAsk[0].askVolume);
				
				values.put("Bid1", stockSave[Option_Index].save.stBidAsk[1].bidPrice);
				values.put("BidVol1", stockSave[Option_Index].save.stBidAsk[1].bidVolume);
				values.put("Ask1", stockSave[Option_Index].save.stBidAsk[1].askPrice);
				values.put("AskVol1", stockSave[Option_Index].save.stBidAsk[1].askVolume);
				
				values.put("Bid2", stockSave[Option_Index].save.stBidAsk[2].bidPrice);
				values.put("BidVol2", stockSave[Option_Index].save.stBidAsk[2].bidVolume);
				values.put("Ask2", stockSave[Option_Index].save.stBidAsk[2].askPrice);
				values.put("AskVol2", stockSave[Option_Index].save.stBidAsk[2].askVolume);
				
				values.put("Bid3", stockSave[Option_Index].save.stBidAsk[3].bidPrice);
				values.put("BidVol3", stockSave[Option_Index].save.stBidAsk[3].bidVolume);
				values.put("Ask3", stockSave[Option_Index].save.stBidAsk[3].askPrice);
				values.put("AskVol3", stockSave[Option_Index].save.stBidAsk[3].askVolume);
				
				values.put("Bid4", stockSave[Option_Index].save.stBidAsk[4].bidPrice);
				values.put("BidVol4", stockSave[Option_Index].save.stBidAsk[4].bidVolume);
				values.put("Ask4", stockSave[Option_Index].save.stBidAsk[4].askPrice);
				values.put("AskVol4", stockSave[Option_Index].save.stBidAsk[4].askVolume);
		
				values.put("Status", stockSave[Option_Index].index);  
				
				if(!bTableHave)	
					database.insert("Quotation", null, values);
				else
				{
					database.update("Quotation", values, "MarketID=" + marketID + " and InternalID=? and Option=1",
							new String[] { String.valueOf(internalID) });
				}
	    	}
				
			database.setTransactionSuccessful();
		}
		catch(SQLException e)
		{
			throw new SQLException();
		}
		finally
		{
			if (cursor != null) 
			{
				cursor.close();
			}
			database.endTransaction();
		}
		
		return false;
    }
}
