/*
 * Checks how NewsPointQueue splits a scroll position into title requests. Each request is a Point
 * of start position and count, and requests are polled newest first until null.
 */
package com.syronex.ui.newswealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.syronex.kernel.serviceapi.NS_API_GET_LATEST_LOGIN_DATE;
import com.syronex.kernel.serviceapi.NS_API_NEWS_DATA;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rule: a category's counted news are asked for in runs of at most 15 titles, newest first. */
@RunWith(RobolectricTestRunner.class)
public class NewsPointQueueTest {
	@Test
	public void fortyNewsAreAskedInRunsOfFifteenFromTheNewest() {
		NewsPointQueue menu = new NewsPointQueue((byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1, "台股要聞",
				new NS_API_GET_LATEST_LOGIN_DATE((byte) 0, (short) 2026, (byte) 12, (byte) 14));
		menu.setScrollPosition(40);
		// With no kept list, refreshPoints reports that requests were queued.
		assertTrue(menu.refreshPoints(null));
		assertEquals(3, menu.getPointCount());
		// From 40 the runs step down by 15: 40 takes 15, 25 takes 15, and the 10 left make a last
		// run of only 10.
		assertEquals(new Point(40, 15), menu.pollPoint());
		assertEquals(new Point(25, 15), menu.pollPoint());
		assertEquals(new Point(10, 10), menu.pollPoint());
		assertNull(menu.pollPoint());
	}

	/** A list kept from an earlier day is asked for again, each run once. */
	@Test
	public void aListFromAnEarlierDayIsAskedForOnce() {
		NS_API_GET_LATEST_LOGIN_DATE login = new NS_API_GET_LATEST_LOGIN_DATE((byte) 0, (short) 2026, (byte) 12, (byte) 14);
		NewsPointQueue menu = new NewsPointQueue((byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1, "台股要聞", login);
		menu.setScrollPosition(40);
		// This item is dated one day before the login date, so the kept list does not stop the
		// queue: all three runs are still asked for.
		NS_API_NEWS_DATA yesterday = new NS_API_NEWS_DATA();
		yesterday.year = 2026;
		yesterday.month = 12;
		yesterday.day = 13;
		ArrayList<NewsItem> kept = new ArrayList<>();
		kept.add(new NewsItem(yesterday, login));
		assertTrue(menu.refreshPoints(kept));
		assertEquals(3, menu.getPointCount());
	}
}
