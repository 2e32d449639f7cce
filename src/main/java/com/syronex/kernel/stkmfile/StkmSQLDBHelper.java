/*
 * Opens the app's single SQLite database file and creates its four tables for accounts, settings,
 * trade details and merges on first open. One helper instance is shared through getInstance, so
 * the data classes work through the same connection. resetInstanceSingleton drops that instance so
 * the next getInstance builds a fresh helper. The column order in each CREATE statement matters
 * because the data classes read cursor columns by position.
 */
package com.syronex.kernel.stkmfile;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StkmSQLDBHelper extends SQLiteOpenHelper {
	 
	/**
	 * Version passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade, whose
	 * body is empty.
	 */
	public static final int STKM_DATABASE_VER = 1;

	public static final String STKM_TABLE_ACCOUNTS = "TradeAccount";
	public static final String STKM_TABLE_SETTINGS = "MiscSettings";
	public static final String STKM_TABLE_DETAILS = "TradeDetails";
	public static final String STKM_TABLE_MERGES = "TradeMerges";

	 private static StkmSQLDBHelper instance = null;
	  /**
	   * Synchronized so that concurrent first calls cannot build two helpers. Once an instance
	   * exists, later calls ignore their Context argument.
	   */
	  public static synchronized StkmSQLDBHelper getInstance(Context context) {
	    if (instance == null) {
	    	instance = new StkmSQLDBHelper(context);
	    }
	    return instance;
	  }
	  
	/**
	 * Private, so getInstance is the only way to build a helper.
	 */
	private StkmSQLDBHelper(Context context) {
		super(context, STKM_DATABASE_NAME, null, STKM_DATABASE_VER);
	}
	  
	
	  private static final String STKM_DATABASE_NAME = "stkmanager.db";
	  
	  /**
	   * _IDX is the autoincrement row key; readers map columns by index, with 0 for _IDX, 1 for
	   * AccountID, and so on.
	   */
	  private static final String STKM_ACCOUNT_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			  +	STKM_TABLE_ACCOUNTS + " ("
			  +  "_IDX  INTEGER PRIMARY KEY autoincrement,"
			  +  "AccountID INTEGER,"
			  +  "BrokerID TEXT,"
			  +  "Branch TEXT,"
			  +  "Memo TEXT,"
			  +  "AccountNo TEXT,"
			  +  "AccountName TEXT,"
			  +  "ImportType INTEGER,"
			  +  "InitCapital INTEGER,"
			  +  "AccountBalance INTEGER"
			  +  ");";
	  private static final String STKM_SETTINGS_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			  +	STKM_TABLE_SETTINGS + " ("
			  +  "_IDX  INTEGER PRIMARY KEY autoincrement,"
			  +  "AccountID INTEGER,"
			  +  "BrokerID TEXT,"
			  +  "Sort INTEGER,"
			  +  "Date INTEGER,"
			  +  "Rate INTEGER"
			  +  ");";
	  private static final String STKM_DETAILS_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			  +	STKM_TABLE_DETAILS + " ("
			  +  "_IDX  INTEGER PRIMARY KEY autoincrement,"
			  +  "Status INTEGER,"
			  +  "AccountID INTEGER,"
			  +  "MarginRate INTEGER,"
			  +  "StockType INTEGER,"
			  +  "StockSeq INTEGER,"
			  +  "Date INTEGER,"
			  +  "Time INTEGER,"
			  +  "Price TEXT,"
			  +  "Qnt TEXT,"
			  +  "NetQnt TEXT,"
			  +  "InterestDate INTEGER,"
			  +  "Interest LONG,"
			  +  "RealizePL LONG,"
			  +  "Import INTEGER"
			  +  ");";
	  private static final String STKM_MERGES_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			  +	STKM_TABLE_MERGES + " ("
			  +  "_IDX  INTEGER PRIMARY KEY autoincrement,"
			  +  "Status INTEGER,"
			  +  "AccountID INTEGER,"
			  +  "StockSeq INTEGER,"
			  +  "LongCost REAL,"
			  +  "ShortCost REAL,"
			  +  "LastCashQnt INTEGER,"
			  +  "LastLongQnt INTEGER,"
			  +  "LastShortQnt INTEGER,"
			  +  "LastOddsQnt REAL,"
			  +  "NowCashQnt INTEGER,"
			  +  "NowLongQnt REAL,"
			  +  "NowShortQnt INTEGER,"
			  +  "NowOddsQnt REAL,"
			  +  "MarketPrice TEXT,"
			  +  "BrokerFee LONG,"
			  +  "BorrowStockFee LONG,"
			  +  "Tax LONG,"
			  +  "Interest LONG,"
			  +  "RealizeCost LONG,"
			  +  "SetupCost LONG,"
			  +  "RealizePL LONG,"
			  +  "BorrowAmount LONG,"
			  +  "Margin LONG,"
			  +  "Collateral LONG,"
			  +  "PreTermRPL LONG,"
			  +  "LastUngetQnt REAL,"
			  +  "NowUngetQnt REAL"
			  +  ");";
	
	  
	/**
	 * Runs only when the database file is first created; IF NOT EXISTS keeps a statement from
	 * failing if its table is already present.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqdb) {
		
		sqdb.execSQL(STKM_ACCOUNT_CREATE_SQL);
		sqdb.execSQL(STKM_SETTINGS_CREATE_SQL);
		sqdb.execSQL(STKM_DETAILS_CREATE_SQL);
		sqdb.execSQL(STKM_MERGES_CREATE_SQL);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqdb, int i, int j) {
		// database upgrade operation goes here
	}

	/**
	 * Does not close the old helper; ClearSQLDB closes it before calling this.
	 */
	public static synchronized void resetInstanceSingleton() {
		instance = null;
	}
	  
}
