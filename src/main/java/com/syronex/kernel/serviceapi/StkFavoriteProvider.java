/*
 * Exposes the Favorite table of a SQLite database, opened via StockFunctions.FavoriteDBHelper,
 * through a ContentProvider. The matched URI is used only by getType; delete, insert, query and
 * update always work on the Favorite table whatever URI they receive. Writes that change data
 * notify observers of the given URI, and query registers its cursor on that URI, so open cursors
 * are told to reload after a write.
 */
package com.syronex.kernel.serviceapi;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.syronex.kernel.stkseldb.StockFunctions;

public class StkFavoriteProvider extends ContentProvider 
{
	static final int FAVORITE = 1;
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static 
	{
		uriMatcher.addURI(StkFavoriteInfo.AUTHORITY, StkFavoriteInfo.TABLE_NAME, FAVORITE);
	}
	
	/**
	 * Created in onCreate and released in shutdown; the data methods expect it to be set.
	 */
	private StockFunctions.FavoriteDBHelper dbHelper;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) 
	{	
		int rowDeleted = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		rowDeleted = db.delete(StkFavoriteInfo.TABLE_NAME, selection, selectionArgs);
		// Observers are notified even when zero rows were deleted.
		if(getContext() != null)
        	getContext().getContentResolver().notifyChange(uri, null);
		
		return rowDeleted;
	}

	@Override
	public String getType(Uri uri) 
	{
		switch (uriMatcher.match(uri))
		{
		case FAVORITE:
			return "vnd.android.cursor.dir/vnd." + StkFavoriteInfo.AUTHORITY + "." +
					StkFavoriteInfo.TABLE_NAME;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri );
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) 
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Stays 0 if insertOrThrow throws, so a failed insert returns null and sends no
		// notification.
		long uriid = 0;
		try {
			uriid = db.insertOrThrow(StkFavoriteInfo.TABLE_NAME, null, values);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		Uri newUri = null;
		
		//---if added successfully---
		if (uriid > 0) 	
		{      
		    // For example, row id 5 gives the passed URI with /5 appended.
		    newUri = ContentUris.withAppendedId(uri, uriid);
		    if(getContext() != null)
		    {
		        getContext().getContentResolver().notifyChange(uri, null);
		    }
		} 	        
		return newUri;
	}

	@Override
	public boolean onCreate()
	{
		// Only creates the helper if none exists; returning true reports a successful start.
		if (dbHelper == null)
			dbHelper = new StockFunctions.FavoriteDBHelper(getContext()); 
		return true;
	}

	@Override
	public void shutdown()
	{
		if (dbHelper != null)
		{
			dbHelper.close();
			dbHelper = null;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) 
	{
		// With no sort order given, rows come back ordered by the [Order] column.
		if (sortOrder == null || sortOrder.equals(""))
		{
			sortOrder = StkFavoriteInfo.COL_ORDER;
		}

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		String where = selection;
		Cursor c = db.query(StkFavoriteInfo.TABLE_NAME, projection, where, selectionArgs, null, null, sortOrder);
		
		//---register to watch a content URI for changes---
		if(getContext() != null)
    	{
	        c.setNotificationUri(getContext().getContentResolver(), uri);
    	}
		
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) 
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		String where = selection;
		int rowsAffected = db.update(StkFavoriteInfo.TABLE_NAME, values, where, 
			selectionArgs);
		if(getContext() != null)
        {
        	getContext().getContentResolver().notifyChange(uri, null);
        }
        
		return rowsAffected;
	}
}
