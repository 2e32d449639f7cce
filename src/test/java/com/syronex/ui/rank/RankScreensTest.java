package com.syronex.ui.rank;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.syronex.ui.decisionexpert.smartcheat.FormulaPicker;
import com.syronex.ui.etenwidget.ImageTextButton;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTextView;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBar;
import com.syronex.ui.marketchart.MarketChartPagerView;
import com.syronex.ui.stockpage.PageContainer;
import com.syronex.ui.stksystem.SystemRun;

import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

/**
 * The chip rankings, the decision expert and the after-hours pages, from the start: a paid account's
 * home menu leads to them (home buttons 籌碼分析, page 25, and 決策達人, page 52).
 */
@RunWith(RobolectricTestRunner.class)
public class RankScreensTest {
	private SystemRun run;

	@Before
	public void start() throws Exception {
		// the rankings reopen on the list, market and order last shown: start from the app's first state
		Files.deleteIfExists(Path.of("data/data/com.syronex.ap.atom/files/StkBase/StkRank.dat"));
		// and the dark horses on their first market and category
		Files.deleteIfExists(Path.of("data/data/com.syronex.ap.atom/files/decisionexpert/StkDarkHorse.dat"));
		// and the chip-health diagnosis on its first tab (綜合診斷)
		Files.deleteIfExists(Path.of("data/data/com.syronex.ap.atom/files/StkDiag/StkDiagSetting"));
		run = new SystemRun();
		run.server.switchServicesOn(true);
	}

	/** The start, to the home menu (a test may hold a service's answers before). */
	private void home() {
		run.launch("離線").closeGuide().waitFor("籌碼分析");
	}

	private void openRankings() {
		home();
		run.tap("籌碼分析").waitFor("資料日期");
	}

	@After
	public void stop() throws Exception {
		run.stop();
	}

	/** Waits until the screen shows every text, and gives what it shows. */
	private String shows(String... texts) {
		run.waitUntil(String.join(", ", texts), () -> {
			String shown = run.screen();
			for (String t : texts)
				if (!shown.contains(t))
					return false;
			return true;
		});
		return run.screen();
	}

	/** Picks a list in the rankings' list dialog, opened from the page title (the shown list's name). */
	private void pickList(String shown, String list) {
		run.tap(shown).waitUntil("the list dialog", () -> run.windows().size() > 1).tap(list);
	}

	/** Where a text first shows on the screen, for the order of the rows. */
	private static int at(String shown, String text) {
		int i = shown.indexOf(text + " | ");
		assertTrue(text + " is not shown", i >= 0);
		return i;
	}

	/**
	 * The chip rankings open on the margin list (the data file's TSE stocks ranked by margin
	 * change), and the page title's list dialog leads to the institutional, profit, revenue,
	 * main-force and ex-dividend lists.
	 */
	@Test
	public void chipRankingsShowEachList() {
		openRankings();
		String margin = shows("資券排行", "融資增減", "長榮", "4210", "12.10", "鴻海", "3105");
		assertTrue(at(margin, "長榮") < at(margin, "鴻海"));
		pickList("資券排行", "法人排行");
		shows("法人排行", "外　資\n買賣超", "台積電", "12850", "13940");
		pickList("法人排行", "獲利排行");
		String profit = shows("獲利排行", "營　業\n毛利率", "台積電", "58.80", "聯發科", "49.30");
		assertTrue(at(profit, "58.80") < at(profit, "49.30"));
		pickList("獲利排行", "營收排行");
		shows("營收排行", "月營收\n(百萬)", "2330", "263708", "-24.95");
		pickList("營收排行", "主力進出");
		shows("主力進出", "主力買進", "鴻海", "22310", "5030");
		pickList("主力進出", "除權除息");
		shows("除權除息", "除權日\n", "富邦金", "1.00", "台泥", "0.50");
	}

	/** The order button ranks the other way round: the largest margin cut comes first. */
	@Test
	public void orderButtonReversesTheRanking() {
		openRankings();
		shows("長榮", "聯電");
		run.tap("排序↓");
		String shown = shows("排序↑", "聯電", "-2310", "中鋼", "-850");
		assertTrue(at(shown, "聯電") < at(shown, "中鋼"));
	}

	/** The order last shown is kept for the next start, whose rankings open on it. */
	@Test
	public void theOrderShownLastIsKeptForTheNextStart() throws Exception {
		openRankings();
		run.tap("排序↓");
		shows("排序↑", "聯電");
		run.restart("離線");
		// a new process: the margin list's class holds no order of its own
		ReflectionHelpers.setStaticField(RankAnalysisView.class, "sortOrder", (byte) 0);
		run.closeGuide().waitFor("籌碼分析").tap("籌碼分析");
		String shown = shows("排序↑", "聯電", "中鋼");
		assertTrue(at(shown, "聯電") < at(shown, "中鋼"));
	}

	/** The market button switches the lists to the OTC market's stocks. */
	@Test
	public void marketButtonListsTheOtcStocks() {
		openRankings();
		shows("上  市", "長榮");
		run.tap("上  市");
		assertFalse(shows("上  櫃", "穩懋", "980", "世界", "-310").contains("長榮 | "));
	}

	/** A list with no stock in the chosen market says so when the server has sent all its pages. */
	@Test
	public void anEmptyListSaysSo() {
		openRankings();
		pickList("資券排行", "獲利排行");
		shows("獲利排行", "台積電");
		run.tap("上  市").waitUntil("the empty-list toast", () -> SystemRun.toast().contains("本分類無此資訊"));
		assertFalse(shows("上  櫃").contains("台積電 | "));
	}

	/**
	 * The decision expert opens on the trend ranking: the data file's revenue-growth trends of
	 * both markets' stocks, ranked by their periods; its title leads to the other modes.
	 */
	@Test
	public void decisionExpertRanksTheTrends() {
		home();
		run.tap("決策達人");
		String shown = shows("趨勢排行", "營收成長", "期數", "累積幅度", "台積電", "穩懋", "聯發科", "廣達", "長榮", "國泰金");
		assertTrue(at(shown, "台積電") < at(shown, "穩懋") && at(shown, "穩懋") < at(shown, "聯發科")
				&& at(shown, "廣達") < at(shown, "長榮") && at(shown, "長榮") < at(shown, "國泰金"));
		// the title's mode dialog leads to the master choice: the first master's picks in both markets
		run.tap("趨勢排行").waitFor("黑馬股").tap("大師選股");
		shows("大師選股", "華倫巴菲特", "自訂", "台積電", "中華電", "國泰金", "元太");
	}

	/**
	 * The decision expert's other modes, each from the title's mode dialog: the chip-health diagnosis of the stock
	 * last diagnosed (台積電, as the page keeps it), its rising and falling trends from the data file and its levels from its bars;
	 * the secret techniques of the formula picked (突破多空線) in the listed market; the listed finance
	 * stocks on the dark-horse list with their CAN grades and weeks on the list.
	 */
	@Test
	public void decisionExpertModesShowTheirResults() throws Exception {
		home();
		Path last = Path.of("data/data/com.syronex.ap.atom/files/StkDiag/StkDiagCtrlSetting");
		Files.createDirectories(last.getParent());
		try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(last))) {
			out.writeByte(1); // the file's version, then the service, the stock, its market and category
			for (int v : new int[] { 1, 343, 1, 9 })
				out.writeInt(v);
		}
		run.tap("決策達人").waitFor("營收成長");
		run.tap("趨勢排行").waitFor("黑馬股").tap("籌碼健診");
		shows("綜合診斷", "營收連續 8月成長", "外資連續 5日買超", "毛利連續 3季成長", "融券連續 4日減少");
		// its levels from 台積電's last bar in kline.txt (high 1095, low 1065, close 1085; pivot 1082.5, range 30), on its ticks:
		// 高壓 1082.5 + 30, 近壓 2 x 1082.5 - 1065, 近撐 2 x 1082.5 - 1095, 低撐 1082.5 - 30; the decimals (| 00) follow the
		// quote's down-stop price, which may arrive before or after the bar
		run.waitUntil("the levels", () -> drawn().matches("(?s).* \\| 1115 (\\| 00 )?\\| 1100 (\\| 00 )?\\| 1070 (\\| 00 )?\\| 1050 (\\| 00 )?\\| .*"));
		run.tap("籌碼健診").waitFor("黑馬股").tap("選股秘技");
		assertFalse(shows("翻多過三均", "台積電", "鴻海").contains("穩懋"));
		run.tap("翻多過三均").tap("突破多空線");
		String picked = shows("聯發科", "長榮");
		assertFalse(picked.contains("台積電") || picked.contains("環球晶"));
		run.tap("選股秘技").waitFor("黑馬股").tap("黑馬股");
		String shown = shows("上市金融保險", "富邦金2881 | 7 | 3", "國泰金2882 | 8 | 5", "中信金2891 | 6 | 1");
		assertFalse(shown.contains("台積電") || shown.contains("穩懋"));
	}

	/** 選股秘技 opened at once after the start, before the consulting service's login has answered, shows its techniques' row once it has. */
	@Test
	public void secretTechniquesOpenedAtOnceShowTheirRow() {
		CountDownLatch names = new CountDownLatch(1);
		run.server.hold(38, names);
		home();
		run.tap("決策達人").waitFor("趨勢排行").tap("趨勢排行").waitFor("黑馬股").tap("選股秘技");
		run.waitUntil("the techniques' picker", () -> !run.views(FormulaPicker.class).isEmpty());
		names.countDown();
		shows("翻多過三均", "台積電");
	}

	/**
	 * The decision expert's chip-health tabs, from the tab menu: 趨勢分析 has a row for each kind of 台積電's diagnosis line in
	 * rank.txt (rising: revenue 8 months, foreign investors 5 days, gross margin 3 seasons; falling: short sales
	 * 4 days), 差異分析 its diagnosischange line (the dealers' rank 0: no data).
	 */
	@Test
	public void chipHealthTabsShowTheTrendsAndChanges() throws Exception {
		Path last = Path.of("data/data/com.syronex.ap.atom/files/StkDiag/StkDiagCtrlSetting");
		Files.createDirectories(last.getParent());
		try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(last))) {
			out.writeByte(1); // as decisionExpertModesShowTheirResults: 台積電
			for (int v : new int[] { 1, 343, 1, 9 })
				out.writeInt(v);
		}
		home();
		run.tap("決策達人").waitFor("營收成長");
		run.tap("趨勢排行").waitFor("黑馬股").tap("籌碼健診");
		shows("綜合診斷", "營收連續 8月成長");
		run.tap("綜合診斷").waitFor("趨勢分析").tap("趨勢分析");
		shows("月營收 | 連續 8月　成長", "毛利率 | 連續 3季　成長", "外　資 | 連續 5日　買超", "融　券 | 連續 4日　減少", "淨利率 | ----　　---");
		run.tap("趨勢分析").waitFor("差異分析").tap("差異分析");
		shows("月營收 | 263820 | 12.5% | 2 / ", "毛利率 | 59.10 | 1.8%", "每股盈餘 | 14.36 | 9.5%", "外資週買 | 25413 | ---- | 3 / ", "自營週買 | ---- | ---- | -- / ", "主力週買 | 30115");
	}

	/** The decision expert's dark horses by market (market.txt's): 上市半導體 lists the listed 台積電 and not the OTC 穩懋, 上櫃半導體 the other way round. */
	@Test
	public void darkHorsesFollowTheMarketPicked() {
		home();
		run.tap("決策達人").waitFor("營收成長");
		run.tap("趨勢排行").waitFor("黑馬股").tap("黑馬股");
		shows("上市金融保險");
		run.tap("換類").waitFor("選擇黑馬股類股").tap("半導體");
		assertFalse(shows("上市半導體", "台積電2330").contains("穩懋"));
		run.tap("換類").waitFor("選擇黑馬股類股").tap("上櫃").tap("半導體");
		assertFalse(shows("上櫃半導體", "穩懋3105").contains("台積電"));
	}

	/**
	 * The decision expert's key support/resistance (關鍵撐壓, from the title's mode dialog): its title button opens the stock picker, and
	 * the stock picked there (台積電, through 分類, 上市 and 半導體) is the chart's stock, among the stocks of the built-in
	 * 自選一 (SelConfig), which holds it under the same id.
	 */
	@Test
	public void keyLevelsChartShowsThePickedStock() {
		home();
		run.tap("決策達人").waitFor("營收成長");
		run.tap("趨勢排行").waitFor("黑馬股").tap("關鍵撐壓").waitFor("走勢");
		run.views(ImageTextButton.class).stream().filter(b -> b.getContentID() == 5).findFirst().get().performClick();
		run.waitFor("分類").tap("分類").tap("上市").tap("半導體").tap("台積電");
		FlingTitleBar bar = run.views(FlingTitleBar.class).get(0);
		run.waitUntil("the picked stock on the chart", () -> {
			List<String> names = ((FlingTextView) ReflectionHelpers.getField(bar, "titleText")).getNameList();
			return names.equals(List.of("中華電", "國泰金", "宏碁", "台積電", "中鋼", "台塑", "台泥")) && names.get(names.size() - 1 - FlingTitleBar.focusIndex).equals("台積電");
		});
	}

	/**
	 * The index chart (指數走勢, a tap on its chart) leads to the after-hours analysis, with its
	 * futures, options, indicator, ranking and long/short views; on the first visit it shows the
	 * listed index's futures: the data file's latest institutional trading of TX and its totals, opened
	 * before the futures and options names came (the fundamentals service's answers held till then).
	 */
	@Test
	public void indexChartLeadsToTheAfterHoursAnalysis() {
		CountDownLatch names = new CountDownLatch(1);
		run.server.hold(21, names);
		home();
		run.tap("指數走勢");
		openAnalysis();
		names.countDown();
		shows("期貨", "選擇權", "指標", "排行", "多空交易", "交易口數", "外資 | 54166 | 53139 | 1027",
				"自營商 | 1138 | 5326 | -4188", "合計 | 72568 | 75394 | -2826");
		assertTrue(run.views(PageContainer.class).get(0).getPageID() == 43);
	}

	/**
	 * A futures contract's page (期貨報價, its near month) leads to the after-hours data (盤後資料,
	 * page 44): the institutional investors' trading of the listed index's futures, day by day, the
	 * latest day first with the data file's net contracts of the foreign investors, the investment
	 * trusts, the dealers and their total.
	 */
	@Test
	public void futuresLeadToTheirAfterHoursData() {
		home();
		run.tap("期貨報價").waitFor("商品").tap("12").waitFor("盤後資料");
		open("盤後資料", 44);
		shows("三大法人", "口數");
		run.waitUntil("the latest day's net contracts", () -> drawn().contains(" | 1027 | 335 | -4188 | -2826 | "));
	}

	/** Taps the item until its page shows (a tap as the page before it opens can go unanswered). */
	private void open(String item, int page) {
		run.waitUntil(item + " opens page " + page, () -> {
			if (run.views(PageContainer.class).get(0).getPageID() != page)
				run.tap(item);
			return run.views(PageContainer.class).get(0).getPageID() == page;
		});
	}

	/** The texts the shown price cells draw themselves, cell after cell. */
	private String drawn() {
		StringBuilder sb = new StringBuilder(" | ");
		for (PriceTextView v : run.views(PriceTextView.class))
			if (v.getWidth() > 0) {
				Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
				v.draw(canvas);
				ShadowCanvas shadow = Shadows.shadowOf(canvas);
				for (int i = 0; i < shadow.getTextHistoryCount(); i++)
					if (!shadow.getDrawnTextEvent(i).text.toString().isEmpty())
						sb.append(shadow.getDrawnTextEvent(i).text).append(" | ");
			}
		return sb.toString();
	}

	/** From the index charts: a tap on the chart opens the index page, whose item bar leads to 盤後分析. */
	private void openAnalysis() {
		run.waitUntil("the index charts", () -> !run.views(MarketChartPagerView.class).isEmpty());
		run.touch(run.views(MarketChartPagerView.class).get(0), 0.5f, 0.33f).waitFor("盤後分析");
		run.tap("盤後分析").waitFor("多空交易");
	}
}
