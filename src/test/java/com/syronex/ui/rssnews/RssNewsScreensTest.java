/*
 * Starts a paid run past its first dialog and checks that tapping a news headline opens a WebView
 * on that article's URL: one under 網路新聞, one under a stock's 個股新聞.
 */
package com.syronex.ui.rssnews;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.syronex.ui.stksystem.SystemRun;

/** 網路新聞: a category's feed of the web stand-in and an article's page; 個股新聞: a stock's feed. */
@RunWith(RobolectricTestRunner.class)
public class RssNewsScreensTest {
	private SystemRun run;

	@Before
	public void start() throws Exception {
		run = new SystemRun();
		run.server.switchServicesOn(true);
		// The guide and then a 確定 dialog stand between launch and the home items, so both are
		// closed before the tests begin.
		run.launch("").closeGuide();
		run.waitFor("確定").tap("確定");
	}

	@After
	public void stop() throws Exception {
		run.stop();
	}

	@Test
	public void webNewsListsAFeedAndOpensItsArticle() {
		run.backTo("網路新聞").tapItem("網路新聞").waitFor("央行理監事會維持利率不變").tap("央行理監事會維持利率不變");
		// The WebView appears and loads after the tap, so the check polls until its last URL ends
		// with the article's path.
		run.waitUntil("the article's page", () -> !run.views(WebView.class).isEmpty()
				&& String.valueOf(shadowOf(run.views(WebView.class).get(0)).getLastLoadedUrl()).endsWith("/finance/n1-1.html"));
	}

	@Test
	public void stockNewsListsTheStocksFeed() {
		run.backTo("熱門排行").tapItem("熱門排行").waitFor("台積電").tap("台積電").tapItem("個股新聞");
		run.waitFor("台積電法說會 上修全年展望").tap("台積電法說會 上修全年展望");
		run.waitUntil("the article's page", () -> !run.views(WebView.class).isEmpty()
				&& String.valueOf(shadowOf(run.views(WebView.class).get(0)).getLastLoadedUrl()).endsWith("/finance/s2330-1.html"));
	}
}
