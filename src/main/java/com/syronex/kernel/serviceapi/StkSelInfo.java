/*
 * Shared constants for the stock-selection provider: its authority, three table names with their
 * content URIs, the database name and version, and the column lists StkSelProvider checks on
 * insert.
 */
package com.syronex.kernel.serviceapi;

import android.net.Uri;

public class StkSelInfo {
	public static final String AUTHORITY ="com.syronex.kernel.serviceapi.stkselprovider";
	
	//table names
	public static final String TABLE_USER_STOCKS = "UserSelectedStocks";
	public static final String TABLE_FREQ_STOCKS = "UserSelectedStocksFrequence";
	public static final String TABLE_GROUP_NAMES = "UserSelectedStocksGroup";
	
	//uri
	public static final Uri URI_USER_STOCKS = Uri.parse("content://" + AUTHORITY + "/" + TABLE_USER_STOCKS);
	public static final Uri URI_USER_GROUPS = Uri.parse("content://" + AUTHORITY + "/" + TABLE_GROUP_NAMES);
	public static final Uri URI_USER_FREQ = Uri.parse("content://" + AUTHORITY + "/" + TABLE_FREQ_STOCKS);
	
	public static final int DATABASE_VERSION = 16;
	public static final String DATABASE_NAME  = "stksel.db";
	
	//Stk select DB
	public static final String COL_SERVICE = "ServiceID";
	public static final String COL_MARKET = "MarketID";
	public static final String COL_STOCKSEQ = "StockSeq";
	public static final String COL_POSITION = "Position";
	public static final String COL_FAVORGRP = "FavorGroup";
	public static final String COL_VOICE = "Voice";
	public static final String COL_NEAREST = "Nearest";
	public static final String COL_ORDER = "OrderNum";	
	public static final String COL_FAVORGRPNAME = "FavorGroupName";

	/**
	 * Columns required for a user-stock insert; StkSelProvider fills FavorGroup and Position with
	 * "0" when absent and rejects any other gap.
	 */
	public static final String[] userSelCols = new String[]
	{
		COL_SERVICE,
		COL_MARKET,
		COL_STOCKSEQ,
		COL_POSITION,
		COL_FAVORGRP,
		COL_VOICE,
		COL_NEAREST
	};
	
	/**
	 * Every column here must be present when inserting a frequency row.
	 */
	public static final String[] userFreqCols = new String[]
	{
		COL_SERVICE,
		COL_STOCKSEQ,
		COL_ORDER,
	};
	
	/**
	 * FavorGroup appears here and in userSelCols, so group rows and user-stock rows share that
	 * column name.
	 */
	public static final String[] stockGroupCols = new String[]
    {
		COL_FAVORGRP,
		COL_FAVORGRPNAME	
    };	
}
