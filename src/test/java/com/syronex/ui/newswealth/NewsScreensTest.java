package com.syronex.ui.newswealth;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.syronex.ui.stksystem.SystemRun;

/** Jobs E1 (金融新聞) and L2 (系統公告): today's news of the stand-in's news service, from the home bar. */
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
	}

	/** E1 lists the first category's titles and opens an article; L2, from the system menu, lists the bulletins. */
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
	 * L2: on a second visit the list shows the bulletins kept, and one opened at once stays open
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

	/** E1: an article left before its page's titles come leaves no loading dialog over the list shown next. */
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
}
