/*
 * Keeps fetched feeds and articles in in-memory lists on each instance, and keeps a per-feed
 * history of clicked articles in the SQLite table CLICKNEWS, keyed by the pair (SEQ, DATE). The
 * add methods fill the lists and skip duplicates. getFeed and getItems turn the stored strings
 * back into NewsLink and NewsArticle objects. open() must come before getClickedDates or
 * recordClick, because only open() sets the database field, and close() releases it afterwards.
 */
package com.syronex.ui.rssnews;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.syronex.ui.common.AppLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class NewsStore {
	private NewsDbHelper dbHelper;
	private SQLiteDatabase database;
	private Context context;

	protected NewsStore(Context context) {
		this.context = context;
	}

	/**
	 * Each call builds a new helper and replaces the old one, so every open() needs its own
	 * close(). If a writable handle fails with SQLiteException, a read-only handle is used.
	 * Returning this allows chained calls.
	 */
	protected NewsStore open() throws SQLException {
		dbHelper = new NewsDbHelper(context);
		try {
			database = dbHelper.getWritableDatabase();
		} catch (SQLiteException e) {
			database = dbHelper.getReadableDatabase();
		}
		return this;
	}

	/**
	 * The null checks let close() run even when open() never ran or failed early.
	 */
	protected void close() {
		if (database != null)
			database.close();
		if (dbHelper != null)
			dbHelper.close();
	}

	/**
	 * Lives only in memory, so feeds are lost when this store is replaced.
	 */
	ArrayList<StoredFeed> feeds = new ArrayList<StoredFeed>();

	class StoredFeed {
		String feedKey, title, url;

		StoredFeed(String feedKey, String title, String url) {
			this.feedKey = feedKey;
			this.title = title;
			this.url = url;
		}
	}

	/**
	 * Returns false on a repeated feedKey and keeps the first title and URL. TextUtils.equals
	 * treats two null keys as equal. link must be non-null because toString() is called on it.
	 */
	protected boolean addFeed(String title, URL link, String feedKey) {
		for (int i = 0; i < feeds.size(); ++i) {
			if (TextUtils.equals(feeds.get(i).feedKey, feedKey)) {
				return false;
			}
		}
		feeds.add(new StoredFeed(feedKey, title, link.toString()));
		return true;
	}

	ArrayList<StoredItem> items = new ArrayList<StoredItem>();

	class StoredItem {
		String feedKey, title, pubDate, link;

		StoredItem(String feedKey, String title, String pubDate, String link) {
			this.feedKey = feedKey;
			this.title = title;
			this.pubDate = pubDate;
			this.link = link;
		}
	}

	/**
	 * Duplicates are judged by link string alone, so the same link arriving under a different
	 * feedKey is rejected too.
	 */
	protected boolean addItem(String feedKey, String title, String pubDate,
			URL link) {
		final int size = items.size();
		for (int i = 0; i < size; ++i) {
			if (items.get(i).link.equals(link.toString())) {
				return false;
			}
		}
		items.add(new StoredItem(feedKey, title, pubDate, link.toString()));
		return true;
	}

	/**
	 * With no matching key this returns an empty NewsLink with unset fields, not null. Note the
	 * mapping: title receives the feed key and description receives the stored title. A malformed
	 * stored URL leaves link unset.
	 */
	protected NewsLink getFeed(String feedKey) {
		NewsLink c = new NewsLink();
		final int size = feeds.size();
		for (int i = 0; i < size; ++i) {
			if (TextUtils.equals(feeds.get(i).feedKey, feedKey)) {
				c.title = feedKey;
				c.description = feeds.get(i).title;
				try {
					c.link = new URL(feeds.get(i).url);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return c;
	}

	/**
	 * Articles keep insertion order, and author and summary both carry the feed key. No match
	 * gives an empty list.
	 */
	protected ArrayList<NewsArticle> getItems(String feedKey) {
		ArrayList<NewsArticle> itemList = new ArrayList<NewsArticle>();
		final int size = items.size();
		for (int i = 0; i < size; ++i) {
			if (TextUtils.equals(items.get(i).feedKey, feedKey)) {
				NewsArticle nArticle = new NewsArticle();
				nArticle.author = feedKey;
				nArticle.summary = feedKey;
				nArticle.title = items.get(i).title;
				nArticle.parsePubDate(items.get(i).pubDate);
				try {
					nArticle.link = new URL(items.get(i).link);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				itemList.add(nArticle);
			}
		}
		return itemList;
	}

	/**
	 * Inside one transaction, deletes this feed's clicks dated before minvalue and returns the
	 * DATE of each remaining click. Example: clicks at 100 and 250 with minvalue 200 delete 100
	 * and return [250]. Returns null when no rows remain or on any exception.
	 */
	protected long[] getClickedDates(int feedSeq, long minvalue) {
		database.beginTransaction();
		try {
			// drop clicks older than the oldest article still listed
			database.execSQL("delete from CLICKNEWS where SEQ =" + feedSeq
					+ " and DATE < " + minvalue);
			String query = "select * from CLICKNEWS where SEQ = " + feedSeq;
			Cursor cursor = database.rawQuery(query, null);

			byte posleft = (byte) cursor.getCount();
			if (posleft <= 0) {
				cursor.close();
				database.setTransactionSuccessful();
				return null;
			}
			long[] DATElong = new long[posleft];
			cursor.moveToFirst();
			int p = 0;
			while (posleft > 0) {
				// Column 1 is DATE, because the table was created with the columns in the order
				// SEQ, DATE.
				DATElong[p] = cursor.getLong(1);
				p++;
				cursor.moveToNext();
				posleft--;
			}
			cursor.close();
			database.setTransactionSuccessful();
			return DATElong;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Commits only when setTransactionSuccessful was reached, so an exception also rolls
			// back the delete.
			database.endTransaction();
		}
		return null;
	}

	/**
	 * A repeated (SEQ, DATE) pair breaks the primary key. insert reports this by returning -1, and
	 * any thrown exception is ignored here.
	 */
	protected void recordClick(int feedSeq, long date) {
		try {
			ContentValues values = new ContentValues();
			values.put("SEQ", feedSeq);
			values.put("DATE", date);
			database.insert("CLICKNEWS", null, values);
		} catch (Exception e) {
		}
	}

	/**
	 * Uses database "newdroid" at version 1. An upgrade drops CLICKNEWS and recreates it, which
	 * erases all click history.
	 */
	class NewsDbHelper extends SQLiteOpenHelper {
		NewsDbHelper(Context context) {
			super(context, "newdroid", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			AppLog.logDebug("DatabaseHelper onCreate",
					"create newdroid tables");
			db.execSQL("CREATE TABLE CLICKNEWS (SEQ, DATE, PRIMARY KEY (SEQ, DATE))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			AppLog.logDebug("Database Update", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all data");
			db.execSQL("DROP TABLE IF EXISTS CLICKNEWS");
			onCreate(db);
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
		}
	}
}
