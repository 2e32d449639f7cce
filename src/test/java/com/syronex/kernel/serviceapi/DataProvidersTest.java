package com.syronex.kernel.serviceapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.syronex.kernel.stkseldb.StockFunctions;
import com.syronex.kernel.stkseldb.USER_ALARM_LIST_DBLOADER;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Another app or a widget asks the app's providers (declared in the manifest) for the
 * watch list and the favourites the app keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class DataProvidersTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = app.getContentResolver();

	@Test
	public void providersAnswerWithTheWatchListAndFavouritesTheAppKeeps() {
		// the watch list and the alarm list loaded as the login and the kernel load them
		USER_SELECT_LIST_DBLOADER.init(app);
		new USER_ALARM_LIST_DBLOADER(app);
		// the default groups the app starts with (台積電 is seq 343 in group 0)
		try (Cursor c = resolver.query(StkSelInfo.URI_USER_STOCKS, null, "StockSeq=343 AND FavorGroup=0", null, null)) {
			assertEquals(1, c.getCount());
		}

		StockFunctions.saveFavorite(app, true, new ArrayList<>(Arrays.asList(5, 9)));
		StockFunctions.addOneFavoriteItem(app, 7);
		ArrayList<Integer> apids = new ArrayList<>();
		try (Cursor c = resolver.query(StkFavoriteInfo.CONTENT_URI, null, "Zone=1", null, null)) {
			while (c.moveToNext())
				apids.add(c.getInt(StkFavoriteInfo.APID_COL));
		}
		// the added favourite goes last
		assertEquals(Arrays.asList(5, 9, 7), apids);
	}

	@Test
	public void selectionProviderFillsDefaultsAndRejectsUnknownTablesAndMissingFields() {
		ContentValues row = new ContentValues();
		row.put(StkSelInfo.COL_SERVICE, 1);
		row.put(StkSelInfo.COL_MARKET, 0);
		row.put(StkSelInfo.COL_STOCKSEQ, 21);
		row.put(StkSelInfo.COL_VOICE, 0);
		row.put(StkSelInfo.COL_NEAREST, 0);
		Uri added = resolver.insert(StkSelInfo.URI_USER_STOCKS, row);
		try (Cursor c = resolver.query(StkSelInfo.URI_USER_STOCKS, new String[] { StkSelInfo.COL_FAVORGRP, StkSelInfo.COL_POSITION }, "StockSeq=21", null, null)) {
			c.moveToFirst();
			assertEquals("0", c.getString(0));
			assertEquals("0", c.getString(1));
		}
		assertEquals(StkSelInfo.URI_USER_STOCKS, Uri.parse(added.toString().replaceAll("/\\d+$", "")));

		assertThrows(() -> resolver.query(Uri.parse("content://" + StkSelInfo.AUTHORITY + "/Other"), null, null, null, null));
		row.remove(StkSelInfo.COL_VOICE);
		assertThrows(() -> resolver.insert(StkSelInfo.URI_USER_STOCKS, row));
		try (Cursor c = resolver.query(StkSelInfo.URI_USER_STOCKS, null, "StockSeq=21", null, null)) {
			assertEquals(1, c.getCount());
		}
		// a favourite row the table already holds is not stored twice
		ContentValues fav = new ContentValues();
		fav.put("Zone", 1);
		fav.put("[Order]", 0);
		fav.put("Apid", 3);
		resolver.insert(StkFavoriteInfo.CONTENT_URI, fav);
		assertNull(resolver.insert(StkFavoriteInfo.CONTENT_URI, fav));
	}

	private static void assertThrows(Runnable call) {
		try {
			call.run();
		} catch (IllegalArgumentException expected) {
			return;
		}
		throw new AssertionError("no IllegalArgumentException");
	}
}
