/*
 * Serves three tables of the stock-selection SQLite database, opened through
 * UserSelectionAdapter.StockDatabaseHelper, over a ContentProvider. The static UriMatcher turns
 * the user-stocks, frequency and group-names URIs into codes 1, 2 and 3, and each method switches
 * on that code to pick its table, throwing IllegalArgumentException for any other URI. insert also
 * checks the columns listed in StkSelInfo before writing. Writes notify observers of the given URI
 * and query registers its cursor on it, so open cursors hear of later changes.
 */
package com.syronex.kernel.serviceapi;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.syronex.kernel.stkseldb.UserSelectionAdapter;

public class StkSelProvider extends ContentProvider
{
	/* ***************************************************************************************
	 * Class Member variables
	 * ***************************************************************************************/
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	/**
	 * Set in onCreate; every query and write opens the database through it.
	 */
	private UserSelectionAdapter.StockDatabaseHelper dbHelper;
	
	static {
		// Codes 1, 2 and 3 must match the case labels in every method below.
		uriMatcher.addURI(StkSelInfo.AUTHORITY, StkSelInfo.TABLE_USER_STOCKS, 1);
		uriMatcher.addURI(StkSelInfo.AUTHORITY, StkSelInfo.TABLE_FREQ_STOCKS, 2);
		uriMatcher.addURI(StkSelInfo.AUTHORITY, StkSelInfo.TABLE_GROUP_NAMES, 3);
	}

	/* ***************************************************************************************
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String, java.lang.String[])
	 * ***************************************************************************************/
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) 
	{
		// The database is opened before the URI is checked, so an unknown URI still opens it
		// before throwing.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int result = 0;
		
		switch(uriMatcher.match(uri))
		{
		case 1:
			// A null selection deletes every row of the table, as with SQLiteDatabase.delete.
			result = db.delete(StkSelInfo.TABLE_USER_STOCKS, selection, selectionArgs);
			break;
		case 2:
			result = db.delete(StkSelInfo.TABLE_FREQ_STOCKS, selection, selectionArgs);
			break;
		case 3:
			result = db.delete(StkSelInfo.TABLE_GROUP_NAMES, selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		// Observers are notified even when no row matched.
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}

	/* ***************************************************************************************
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#getType(android.net.Uri)
	 * ***************************************************************************************/
	@Override
	public String getType(Uri uri) 
	{
		switch(uriMatcher.match(uri))
		{
		case 1:
			// Each table gets its own fixed label.
			return "StockUserTable";
		case 2:
			return "StockFreqTable";
		case 3:
			return "UserGroupTable";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/* ***************************************************************************************
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
	 * ***************************************************************************************/
	@Override
	public Uri insert(Uri uri, ContentValues values) 
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Placeholder; each matched case assigns the real table name and every other case throws.
		String table = new String();
		long rowID = 0;
		
		switch(uriMatcher.match(uri))
		{
		case 1:
			// For example, values holding ServiceID, MarketID, StockSeq, Voice and Nearest gain
			// FavorGroup and Position as "0"; leaving out Voice instead throws "Missing field
			// Voice".
			for(int i = 0; i < StkSelInfo.userSelCols.length; i++)
			{
				if(!values.containsKey(StkSelInfo.userSelCols[i]))
				{
					if (StkSelInfo.userSelCols[i].equals(StkSelInfo.COL_FAVORGRP) ||
							StkSelInfo.userSelCols[i].equals(StkSelInfo.COL_POSITION))
					{
						// Adds the default into the caller's ContentValues object itself.
						values.put(StkSelInfo.userSelCols[i], "0");
					}
					else
						throw new IllegalArgumentException("Missing field " + StkSelInfo.userSelCols[i]);
				}
			}
			table = StkSelInfo.TABLE_USER_STOCKS;
			break;
		case 2:
			// Frequency and group rows get no defaults: any missing listed column throws.
			for(int i = 0; i < StkSelInfo.userFreqCols.length; i++)
			{
				if(!values.containsKey(StkSelInfo.userFreqCols[i]))
					throw new IllegalArgumentException("Missing field " + StkSelInfo.userFreqCols[i]);
			}
			table = StkSelInfo.TABLE_FREQ_STOCKS;
			
			break;
		case 3:
			for(int i = 0; i < StkSelInfo.stockGroupCols.length; i++)
			{
				if(!values.containsKey(StkSelInfo.stockGroupCols[i]))
					throw new IllegalArgumentException("Missing field " + StkSelInfo.stockGroupCols[i]);
			}
			table = StkSelInfo.TABLE_GROUP_NAMES;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		Uri newUri = null;
		// insert returns -1 on failure, so only a positive id yields a URI and a notification;
		// otherwise null is returned.
		rowID = db.insert(table, null, values);
		if (rowID > 0)
		{
			// For row id 7 the result is the passed URI with /7 appended.
			newUri = ContentUris.withAppendedId(uri, rowID);
			getContext().getContentResolver().notifyChange(uri, null);
		}

		return newUri;
	}

	/* ***************************************************************************************
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#onCreate()
	 * ***************************************************************************************/
	@Override
	public boolean onCreate() 
	{
		// Builds a new helper each time onCreate runs, replacing any earlier one.
		dbHelper = new UserSelectionAdapter.StockDatabaseHelper(getContext());
		return true;
	}

	/* ***************************************************************************************
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], 
	 * 		java.lang.String, java.lang.String[], java.lang.String)
	 * ***************************************************************************************/
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cur = null;
		String table = new String();

		switch (uriMatcher.match(uri))
		{
		case 1:
			table = StkSelInfo.TABLE_USER_STOCKS;
			break;
		case 2:
			table = StkSelInfo.TABLE_FREQ_STOCKS;
			break;
		case 3:
			table = StkSelInfo.TABLE_GROUP_NAMES;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);			
		}

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// sortOrder is passed through unchanged; null leaves the row order to SQLite.
		cur = db.query(table, projection, selection, selectionArgs, null, null,
				sortOrder);
		// Registered on the exact URI queried, so it hears notifyChange calls made for that URI by
		// the write methods.
		cur.setNotificationUri(getContext().getContentResolver(), uri);
		return cur;
	}

	/* ***************************************************************************************
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, 
	 * 		java.lang.String, java.lang.String[])
	 * ***************************************************************************************/
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) 
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int result;
		
		switch (uriMatcher.match(uri))
		{
		case 1:
			result = db.update(StkSelInfo.TABLE_USER_STOCKS, values, selection, selectionArgs);
			break;
		case 2:
			result = db.update(StkSelInfo.TABLE_FREQ_STOCKS, values, selection, selectionArgs);
			break;
		case 3:
			result = db.update(StkSelInfo.TABLE_GROUP_NAMES, values, selection, selectionArgs);
			break;
		default:
			// Unlike the other methods, the exception here carries no message.
			throw new IllegalArgumentException();
		}
		
		// Sent after the update whatever the affected row count.
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}
}
