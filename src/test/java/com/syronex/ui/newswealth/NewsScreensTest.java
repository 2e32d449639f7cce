package com.syronex.ui.newswealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.syronex.kernel.newsservice.NewsService;
import com.syronex.kernel.newsservicedata.NS_GET_NEWS_LATEST_LOGIN_DATE;
import com.syronex.kernel.newsservicedata.NS_WRITE_NEWS;
import com.syronex.kernel.newsservicedata.NS_WRITE_NEWS_MAPPING_LIST;
import com.syronex.kernel.newsservicedata.NewsServiceDataAdapter;
import com.syronex.kernel.serviceapi.NS_API_HIS_NEWS;
import com.syronex.kernel.serviceapi.NS_API_NEWS_DATA;
import com.syronex.kernel.serviceloader.ServiceLoader;
import com.syronex.ui.stksystem.SystemRun;
import com.syronex.ui.youtube.ChannelStore;
import com.syronex.ui.youtube.YouTubeVideoInfo;

import standin.server.NewsHandler;

/** 金融新聞 and 系統公告: today's news of the stand-in's news service, from the home bar. */
@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {
	private SystemRun run;

	@Before
	public void start() throws Exception {
		run = new SystemRun();
	}

	@After
	public void stop() throws Exception {
		run.stop();
		// the app's news store is a static the tests share: the next starts on a device of its own, as the stand-in's news may differ
		ReflectionHelpers.setStaticField(NewsServiceDataAdapter.class, "instance", null);
	}

	/** 金融新聞 lists the first category's titles and opens an article; 系統公告, from the system menu, lists the bulletins. */
	@Test
	public void financialNewsOpensAnArticleAndTheSystemMenuTheBulletins() {
		run.server.switchServicesOn(true);
		run.launch("").closeGuide();
		run.waitFor("確定").tap("確定");
		run.tapItem("金融新聞").waitFor("台股收盤 成交量能放大").waitFor("台股開盤 加權指數小漲45點");
		run.tap("三大法人買超 外資回補電子股").waitFor("外資今日買超電子股，投信同步加碼");

		run.back().tapItem("系    統").tap("系統公告").waitFor("系統維護公告").waitFor("春節休市公告");
		run.tap("春節休市公告").waitFor("報價服務將於開市日恢復");
	}

	/**
	 * On a second visit the list shows the bulletins kept, and one opened at once stays open
	 * when the list's refresh (the server's counts) comes; it moved on to the next.
	 */
	@Test
	public void anOpenBulletinStaysThroughTheListsRefresh() {
		run.server.switchServicesOn(true);
		run.launch("").closeGuide();
		run.waitFor("確定").tap("確定");
		run.tapItem("系    統").tap("系統公告").waitFor("春節休市公告");
		run.back().tap("系統公告").waitFor("春節休市公告").tap("春節休市公告").waitFor("報價服務將於開市日恢復");
		for (int i = 0; i < 20; i++)
			run.step();
		assertNotNull(run.find("報價服務將於開市日恢復"));
	}

	/** An article left before its page's titles come leaves no loading dialog over the list shown next. */
	@Test
	public void anArticleLeftAtOnceLeavesNoLoadingDialogOverTheList() {
		run.server.switchServicesOn(true);
		run.launch("").closeGuide();
		run.waitFor("確定").tap("確定");
		run.tapItem("金融新聞").waitFor("三大法人買超 外資回補電子股").tap("三大法人買超 外資回補電子股")
			.waitFor("外資今日買超電子股，投信同步加碼");
		run.back().waitFor("台股收盤 成交量能放大");
		assertNull(run.find("資料讀取中，請稍候..."));
	}

	/** A stock's video search keeps the address it was added with, apart from its key. */
	@Test
	public void aVideoSearchKeepsItsAddress() throws Exception {
		ChannelStore store = ReflectionHelpers.callConstructor(ChannelStore.class, ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()));
		URL url = new URL("http://127.0.0.1/search?part=snippet&order=date");
		ReflectionHelpers.callInstanceMethod(store, "addChannel", ClassParameter.from(String.class, "台積電"), ClassParameter.from(URL.class, url), ClassParameter.from(String.class, "2330"));
		YouTubeVideoInfo found = ReflectionHelpers.callInstanceMethod(store, "findChannel", ClassParameter.from(String.class, "2330"));
		assertEquals("台積電", found.title);
		assertEquals(url.toString(), found.url);
	}

	/** 系統公告 with more bulletins in one category than a frame of 4 KB holds: the list shows them all, newest first. */
	@Test
	public void aCategoryOfBulletinsOverAFrameListsThemAll() throws Exception {
		Path data = Path.of(System.getProperty("basedir", "."), "stubs", "data", "news.txt");
		List<String> lines = new ArrayList<>(Files.readAllLines(data));
		List<String> titles = new ArrayList<>(List.of("系統維護公告", "新增國際金融報價", "春節休市公告"));
		for (int i = 1; i <= 85; i++) {
			titles.add(String.format("第%02d號公告 報價主機例行維護時段調整暨服務異動通知", i));
			lines.add(String.format("news 2 2 1 %02d:%02d %s | 維護時段調整。", 6 + i / 60, i % 60, titles.get(titles.size() - 1)));
		}
		Path own = Files.createTempFile(Path.of(System.getProperty("basedir", "."), "target"), "news", ".txt"); // its own data file, in target/
		Files.write(own, lines);
		ReflectionHelpers.setStaticField(NewsHandler.class, "data", ReflectionHelpers.callStaticMethod(NewsHandler.class, "load", ClassParameter.from(Path.class, own)));
		try {
			run.server.switchServicesOn(true);
			run.launch("").closeGuide();
			run.waitFor("確定").tap("確定");
			run.tapItem("系    統").tap("系統公告").waitUntil("the bulletins' titles", () -> shown().containsAll(titles));
			Collections.reverse(titles); // newest first
			assertEquals(titles, shown());
		} finally {
			ReflectionHelpers.setStaticField(NewsHandler.class, "data", null);
			Files.delete(own);
		}
	}

	/** 金融新聞's history of a category, read from the stored news of a past day: an article read there is read. */
	@Test
	public void theHistoryOfACategoryKeepsAnArticlesReadMark() {
		NewsServiceDataAdapter.initializeInstance(RuntimeEnvironment.getApplication());
		NewsServiceDataAdapter store = NewsServiceDataAdapter.getInstance();
		NS_WRITE_NEWS news = new NS_WRITE_NEWS();
		NS_API_NEWS_DATA read = new NS_API_NEWS_DATA();
		news.sourceID = read.sourceID = 1;
		news.mainCategoryID = read.mainCategoryID = 2;
		news.subCategoryID = read.subCategoryID = 1;
		news.year = read.year = 2024;
		news.month = read.month = 5;
		news.day = read.day = 17;
		news.serials = news.subSerials = read.subSerials = 7;
		news.title = "台股收盤 成交量能放大";
		store.open();
		store.writeNews(news);
		store.updateReadStatus(read);
		NS_API_HIS_NEWS history = store.requestDBNews((byte) 1, (byte) 2, (byte) 1, new NS_GET_NEWS_LATEST_LOGIN_DATE());
		store.close();
		assertEquals(1, history.data.get(0).returnNews.get(0).isRead);
	}

	/**
	 * The news service reads the category table that the login stored, also after its table was loaded already
	 * (a load that has nothing to read).
	 */
	@Test
	public void theNewsServiceReadsTheCategoryTableTheLoginStored() {
		run.server.switchServicesOn(true);
		run.launch("").closeGuide();
		run.waitFor("確定").tap("確定");
		run.tapItem("金融新聞").waitFor("台股收盤 成交量能放大");
		NewsService news = null;
		for (int i = 0; i < ServiceLoader.GetServiceCount(); i++)
			if (ServiceLoader.GetServiceID(i) == 32)
				news = (NewsService) ServiceLoader.GetServiceObject(i);
		news.initMappingTable();
		news.initMappingTable();
		NS_WRITE_NEWS_MAPPING_LIST table = news.requestMappingTable();
		assertEquals(6, table.categoryCount);
		assertEquals(List.of("金融新聞", "台股要聞", "國際財經", "產業動態", "系統公告", "系統公告"), List.of(table.name));
	}

	/** The titles the bulletin list holds. */
	private List<String> shown() {
		List<String> out = new ArrayList<>();
		for (NewsTitleListView list : run.views(NewsTitleListView.class))
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
				out.add(((NewsItem) list.getAdapter().getItem(i)).data.title);
		return out;
	}

	/** 選單 → 資料重整 while the first titles load: when the titles come, no loading dialog stays over the list. */
	@Test
	public void aRefreshWhileTheTitlesLoadLeavesNoDialogOverTheList() {
		run.server.switchServicesOn(true);
		run.launch("").closeGuide();
		run.waitFor("確定").tap("確定");
		run.tapItem("金融新聞").waitFor("資料讀取中，請稍候...");
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP })
			run.activity().getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_MENU));
		run.step();
		run.tap("資料重整").waitFor("台股收盤 成交量能放大");
		run.step();
		assertNull(run.find("資料讀取中，請稍候..."));
	}

	/**
	 * 金融新聞 left for another page while 警示新聞's push list loads, once before its 資料更新中… shows and once
	 * (reopened on 警示新聞) with it shown: no dialog stays over the next page.
	 */
	@Test
	public void theWarningNewsLeftWhileLoadingLeavesNoDialog() {
		run.server.switchServicesOn(true);
		run.launch("").closeGuide();
		run.waitFor("確定").tap("確定");
		run.tapItem("金融新聞").waitFor("台股收盤 成交量能放大");
		run.tap("台股要聞").waitFor("警示新聞").tap("警示新聞").tapItem("自選報價").waitFor("台積電");
		for (int i = 0; i < 10; i++)
			run.step();
		assertNull(run.find("資料更新中…"));
		run.tapItem("金融新聞").waitFor("資料更新中…").tapItem("自選報價").waitFor("台積電");
		assertNull(run.find("資料更新中…"));
	}

	/**
	 * 系統公告, on a second visit: a bulletin whose text has come, swiped to the next and back before the next's text
	 * comes: that text, when it comes, shows not over the bulletin on view.
	 */
	@Test
	public void aLateTextShowsOnlyOnItsOwnBulletin() {
		run.server.switchServicesOn(true);
		run.launch("").closeGuide();
		run.waitFor("確定").tap("確定");
		run.tapItem("系    統").tap("系統公告").waitFor("春節休市公告").tap("春節休市公告").waitFor("報價服務將於開市日恢復");
		run.back().tap("系統公告").waitFor("春節休市公告").tap("春節休市公告").waitFor("報價服務將於開市日恢復");
		NewsDetailView detail = run.views(NewsDetailView.class).get(0);
		SwipeFrameLayout header = run.views(SwipeFrameLayout.class).get(0);
		// to the next bulletin and back, with no reply read between
		header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 1, 0));
		header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 40, 1, 0));
		NewsItem next = detail.currentNews;
		header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 1, 0));
		header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 1, 0));
		assertEquals("新增國際金融報價", next.data.title);
		run.waitUntil("the next bulletin's text", () -> next.data.content != null);
		assertEquals("1/3 春節休市公告", detail.positionView.getText() + " " + detail.titleView.getText());
		assertNotNull(run.find("春節期間證券市場休市，報價服務將於開市日恢復。"));
	}
}
