package com.syronex.ui.rssnews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;


import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.http.StandInHttp;

/** Rules of reading a web news feed: the channel, at most 15 complete articles, a feed that isn't XML. */
@RunWith(RobolectricTestRunner.class)
public class RssFeedHandlerTest {
	private Path folder;
	private StandInHttp http;

	@Before
	public void serve() throws Exception {
		folder = Files.createTempDirectory("feeds");
		// The first item has no pubDate, and the test expects 新聞 1 first, so an undated item is
		// not kept. The twenty dated items run from 09:11 to 09:30.
		StringBuilder feed = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss><channel><title>台股盤勢</title>");
		feed.append("<item><title>no date</title><link>http://localhost/finance/x.html</link></item>");
		for (int i = 1; i <= 20; i++)
			feed.append("<item><title>新聞 ").append(i).append(" &amp; 盤勢</title><link>http://localhost/finance/a").append(i)
					.append("</link><pubDate>Mon, 14 Dec 2026 09:").append(10 + i).append(":00 +0800</pubDate></item>");
		Files.writeString(folder.resolve("good.xml"), feed.append("</channel></rss>"), StandardCharsets.UTF_8);
		// The title tag is never closed, so the file is not well-formed XML.
		Files.writeString(folder.resolve("bad.xml"), "<rss><channel><title>無法取得</channel></rss>", StandardCharsets.UTF_8);
		http = new StandInHttp(0, folder);
	}

	@After
	public void stop() {
		http.close();
	}

	private URL url(String file) throws Exception {
		return new URL("http://127.0.0.1:" + http.getPort() + "/" + file);
	}

	@Test
	public void aFeedGivesItsChannelAndItsFirstFifteenCompleteArticles() throws Exception {
		NewsStore store = new NewsStore(RuntimeEnvironment.getApplication());
		RssFeedHandler handler = new RssFeedHandler();
		assertEquals(1, handler.fetchFeed(url("good.xml"), store, "N2"));
		NewsLink link = store.getFeed("N2");
		assertEquals("台股盤勢", link.description);
		assertEquals(true, handler.fetchArticles(link, store));
		ArrayList<NewsArticle> articles = store.getItems("N2");
		assertEquals(15, articles.size());
		assertEquals("新聞 1 & 盤勢", articles.get(0).title);
		assertEquals("/finance/a1.html", articles.get(0).link.getPath());
		// The feed's RFC date is stored reformatted, starting yyyy-MM-dd.
		assertEquals("2026-12-14", articles.get(0).pubDate.substring(0, 10));
	}

	@Test
	public void aFeedThatIsNotXmlIsRetriedAndAMissingOneTimesOut() throws Exception {
		NewsStore store = new NewsStore(RuntimeEnvironment.getApplication());
		assertEquals(0, new RssFeedHandler().fetchFeed(url("bad.xml"), store, "N3"));
		// none.xml is not in the folder; the feed is still recorded under N4, with a null link.
		assertEquals(2, new RssFeedHandler().fetchFeed(url("none.xml"), store, "N4"));
		assertEquals(null, store.getFeed("N4").link);
	}

	@Test
	public void anArticlesSortKeyIsItsTimeOnA24HourClock() {
		NewsArticle noon = new NewsArticle(), morning = new NewsArticle();
		noon.parsePubDate("Mon, 14 Dec 2026 12:30:00 +0800");
		morning.parsePubDate("Mon, 14 Dec 2026 09:11:00 +0800");
		assertEquals("2026-12-14  星期一  12:30:00  下午", noon.pubDate);
		// The sort key is yyyyMMddHHmmss on a 24-hour clock, so 12:30:00 gives 20261214123000 and
		// sorts after 09:11's 20261214091100.
		assertEquals(20261214123000L, noon.getSortKey());
		assertEquals(20261214091100L, morning.getSortKey());
	}

	@Test
	public void theStoreFindsAFeedByItsKeysTextAndDropsClicksOlderThanTheList() throws Exception {
		NewsStore store = new NewsStore(RuntimeEnvironment.getApplication());
		store.addFeed("台股盤勢", url("good.xml"), "N2");
		store.addItem("N2", "新聞 1", "Mon, 14 Dec 2026 09:11:00 +0800", new URL("http://localhost/finance/a1.html"));
		// A new String instance, so the lookup has to match by equals, not identity.
		String key = new String("N2");
		assertEquals("台股盤勢", store.getFeed(key).description);
		assertEquals(1, store.getItems(key).size());

		store.open();
		store.recordClick(7, 20261214091100L);
		store.recordClick(7, 20261214101100L);
		// With cutoff 10:00 only the 10:11 click comes back. The call with cutoff 0 then still
		// finds only that one, so the 09:11 click was dropped by the first call.
		assertArrayEquals(new long[] { 20261214101100L }, store.getClickedDates(7, 20261214100000L));
		assertArrayEquals(new long[] { 20261214101100L }, store.getClickedDates(7, 0));
		store.close();
	}
}
