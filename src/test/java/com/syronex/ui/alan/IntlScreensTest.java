package com.syronex.ui.alan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.ViewGroup;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.syronex.app.main.MainActivity;
import com.syronex.config.AppServices;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.SelectItemPro;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.etenwidget.ImageTextButton;
import com.syronex.ui.etenwidget.IntlGroupNames;
import com.syronex.ui.etenwidget.IntlStockWidget;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.marketchart.MarketChartPagerView;
import com.syronex.ui.stkchart.MarketClockTest;
import com.syronex.ui.stkchart.StockChart2;
import com.syronex.ui.stkchart.StockChartView11;
import com.syronex.ui.stkchart.StockTickView;
import com.syronex.ui.stkchart.StockTickerView;
import com.syronex.ui.stkchart.StockChartsTest;
import com.syronex.ui.stklist.StockListView3;
import com.syronex.ui.stklist.alarm.AlarmEditPanel;
import com.syronex.ui.stksystem.SystemRun;
import com.syronex.ui.stktech.StkTechChartView;
import com.syronex.ui.stktech.TechDataSource;
import com.syronex.ui.usmarket.aiquote.AIQuoteContainer;
import com.syronex.ui.usmarket.constituent.ConstituentView;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

/**
 * The AI, international-finance, option, warrant and international-market screens, from the start:
 * the paid device account logs in to the stand-in server, and the home menu's buttons, or a push
 * (MainActivity.openExtra), lead to the pages.
 */
@RunWith(RobolectricTestRunner.class)
public class IntlScreensTest {
	private static final TimeZone ZONE = TimeZone.getDefault();
	private SystemRun run;

	@Before
	public void start() throws Exception {
		run = new SystemRun();
		run.server.switchServicesOn(true);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(AppServices.getRequiredPermissions().toArray(new String[0]));
	}

	@After
	public void stop() throws Exception {
		TimeZone.setDefault(ZONE);
		run.stop();
	}

	/** The home page, past the guide a paid account's first start shows. */
	private SystemRun home() {
		return run.launch("股金寶").closeGuide();
	}

	/** Opens MainActivity as a push of the service asks it to. */
	private SystemRun push(long code, long value, String expected) {
		Application app = RuntimeEnvironment.getApplication();
		MainActivity.openExtra(code, value, app);
		return run.launch(shadowOf(app).getNextStartedActivity(), expected);
	}

	/** Waits until the screen shows every text, a price cell's drawn value among them. */
	private String waitForAll(String... texts) {
		run.waitUntil(String.join(", ", texts), () -> {
			String shown = shown();
			for (String t : texts)
				if (!shown.contains(t))
					return false;
			return true;
		});
		return shown();
	}

	/** The screen's texts, and the values the price cells draw themselves. */
	private String shown() {
		StringBuilder sb = new StringBuilder(run.screen());
		for (PriceTextView cell : run.views(PriceTextView.class))
			if (!ReflectionHelpers.getField(cell, "valueText").toString().isEmpty())
				sb.append((String) ReflectionHelpers.getField(cell, "valueText")).append('.').append((String) ReflectionHelpers.getField(cell, "secondaryText")).append(" | ");
		return sb.toString();
	}

	/** The texts that the shown views of a class draw themselves, view after view. */
	private String drawn(Class<? extends View> type) {
		StringBuilder sb = new StringBuilder(" | ");
		for (View v : run.views(type))
			if (v.getWidth() > 0) {
				Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
				v.draw(canvas);
				ShadowCanvas shadow = Shadows.shadowOf(canvas);
				for (int i = 0; i < shadow.getTextHistoryCount(); i++)
					if (!shadow.getDrawnTextEvent(i).text.toString().isBlank())
						sb.append(shadow.getDrawnTextEvent(i).text.toString().trim()).append(" | ");
			}
		return sb.toString();
	}

	/**
	 * The AI richest-man page shows the AI service's hourly analysis of now, in Taiwan's zone on a
	 * host in another: its long recommendations (多), each stock's name, code and price over the
	 * service's comment, and on 空 its short ones.
	 */
	@Test
	public void aiPageShowsTheHourlyAnalysis() {
		MarketClockTest.at(960); // a host in another zone than Taiwan's, at Taiwan's 16:00 (as the class's other runs, at 10:00 or 16:00: one date holds them)
		Instant start = Instant.now().truncatedTo(ChronoUnit.MINUTES);
		home();
		push(42, 0, "AI推薦");
		Matcher time = Pattern.compile("整點分析 (\\S+ \\d\\d:\\d\\d)").matcher(waitForAll("整點分析 2"));
		assertTrue(time.find());
		Instant updated = LocalDateTime.parse(time.group(1), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")).toInstant(ZoneOffset.ofHours(8));
		assertTrue(time.group(1), !updated.isBefore(start) && !updated.isAfter(Instant.now()));
		// each row: the stock's name and code, its price and change (drawn in parts), the comment
		run.waitUntil("the long recommendations", () -> drawn(StockChartView11.class).matches(" \\| 台積電 \\| 2330 \\| \\d+ \\| .*% \\| 鴻海 \\| 2317 \\| \\d+ \\| .*% \\| 聯發科 \\| 2454 \\| \\d+ \\| .*")
				&& drawn(StockTickerView.class).equals(" | 外資連續買超，短線偏多 | 營收創新高，量價齊揚 | 站上月線，多方格局 | "));
		run.tap("空");
		run.waitUntil("the short recommendations", () -> drawn(StockChartView11.class).matches(" \\| 長榮 \\| 2603 \\| \\d+ \\| .*% \\| 中鋼 \\| 2002 \\| \\d+ \\| .*%.*")
				&& drawn(StockTickerView.class).equals(" | 跌破季線，短線轉弱 | 量縮整理，偏空看待 | "));
	}

	/** The AI richest-man page closed while it waits for the AI service: its 30 s sync timeout shows no toast after it. */
	@Test
	public void aiPageClosedBeforeItsSyncShowsNoTimeoutLater() {
		MarketClockTest.at(960);
		home();
		CountDownLatch ai = new CountDownLatch(1);
		run.server.hold(42, ai);
		push(42, 0, "AI首富同步中...");
		run.controller().pause().stop().destroy();
		for (int i = 0; i < 320; i++)
			run.step();
		String toast = SystemRun.toast();
		ai.countDown();
		run.launch("股金寶");
		assertTrue(toast, !toast.contains("資料同步逾時"));
	}

	/**
	 * International finance lists the world indices of the data file with their prices, the
	 * Taiwan index first, as the page expects (a tap on an index opens that index's chart); its
	 * modes show the exchange rates in NT dollars from the dollar quotes and the US stocks at the
	 * last close with their change.
	 */
	@Test
	public void internationalFinanceListsWorldIndicesRatesAndUsCloses() {
		home().tapItem("國際金融");
		waitForAll("國際股市", "加權指數 | 23012.45 | ", "道瓊工業 | 44960.20 | +49.55", "日經225 | 38388.50", "英國富時 | 8301.60 | -47.78");
		run.tap("道瓊工業").waitUntil("the chart", () -> !run.views(StockChart2.class).isEmpty());
		assertEquals(5, run.views(StockChart2.class).get(0).getServiceID());
		assertEquals(1, run.views(StockChart2.class).get(0).getStockSeq());
		run.back();
		waitForAll("國際股市");
		// the rates page reloads on the first quote message only, which may come while the reply's
		// later rates are still being read: once the kept quotes hold them all, the page opened
		// again shows them
		run.tap("國際股市").tap("國際匯市");
		waitForAll("美元", "日幣");
		run.tap("國際匯市").tap("國際股市");
		waitForAll("道瓊工業");
		run.waitUntil("the kept rates", () -> IntStream.of(26, 27, 29, 30).allMatch(id -> {
			STOCK_DATA rate = new STOCK_DATA();
			rate.ServiceID = 5;
			rate.StkSeq = id;
			rate.InfoFlag = 32 | 4 | 1;
			RTStockDataInfo.GetStockData(rate);
			return rate.Close > 0;
		}));
		run.tap("國際股市").tap("國際匯市");
		// JPY and CHF quoted per dollar, the euro in dollars: 32.55 / 155.05, 32.55 / 0.8876, 1.0507 * 32.55
		waitForAll("美元 | 32.550", "日幣 | 0.2099", "瑞士法郎 | 36.671", "歐元 | 34.200");
		run.tap("國際匯市").tap("美國個股(收盤)");
		waitForAll("蘋果", "微軟", "231.55 | +1.68 | +0.73", "449.56 | +2.29 | +0.51");
	}

	/**
	 * The option chain shows the contract's nearest month and the index it follows, over its
	 * call and put columns, and a strike's call and put at the data file's deals.
	 */
	@Test
	public void optionChainShowsTheNearestMonthsQuotes() {
		MarketClockTest.at(960); // after the close: no pushes move the day's deals
		home().tapItem("選擇權");
		waitForAll("Ｔ字報價", "買權 CALL", "賣權 PUT", "履約價", "2026/12", "加權指數");
		// the row of strike 23000: the call's deal and change, the strike, the put's (optquote lines of the data file)
		waitForAll("138.0 | +16.0 | 23000. | 97.0 | -13.0");
	}

	/**
	 * The call side's column menu (its face 漲跌) picks 總量: the face shows the pick, and the column
	 * the call's volume (the data file's optquote line of strike 23000).
	 */
	@Test
	public void optionChainColumnMenuPicksTheVolume() {
		MarketClockTest.at(960);
		home().tapItem("選擇權");
		waitForAll("138.0 | +16.0 | 23000. | 97.0 | -13.0");
		run.tap("漲跌").tap("總量");
		waitForAll("總量 | 履約價 | 成交 |   | 漲跌", "138.0 | 8765.0 | 23000. | 97.0 | -13.0");
	}

	/**
	 * The home menu's warrant zone opens on the issuers' warrants, with its type and price
	 * filters; its title chooses the zone's mode: the filter mode shows the filter setup, the hot
	 * mode the newly issued warrants, the underlying mode the warrants on the index, and its picker the underlyings.
	 */
	@Test
	public void warrantZoneOpensOnTheIssuersAndItsTitleLeadsToTheFilterSetupHotWarrantsAndUnderlyings() {
		MarketClockTest.at(600); // in the session: the warrants' data date is today
		home().tapItem("權證專區");
		waitForAll("發行券商", "全部", "不計成交價在 0.1 元以下", "股名", "類型", "成交");
		run.tap("發行券商");
		waitForAll("權證 | 發行券商 | 權證標的 | 熱門權證 | 權證篩選 | 取消");
		run.tap("權證篩選");
		waitForAll("篩選設定", "篩選條件1", "儲存", "重置", "發行券商 | 全部 〉", "權證標的 | 上市全部 〉", "行使比例 | 不限 〉", "價內外 | 不限 〉");
		// the hot warrants, newly issued first (the data file's warrantterms lines), with the day of the list
		run.back().tap("權證篩選").tap("熱門權證");
		LocalDate today = MarketClockTest.sessionDay(0); // the data date the server sends, the session's
		waitForAll("新發行權證 | 全部 | " + String.format("%02d/%02d", today.getMonthValue(), today.getDayOfMonth()),
				"台積電凱基\n58購02 | 加權凱基\n58購01 | 台積電群益\n57售01 | 台積電元大\n57購01 | 加權元大\n57售02 | 聯發科統一\n58購01");		// the underlying mode: the warrants on its first underlying, the index
		run.tap("熱門權證").tap("權證標的");
		waitForAll("加權指 | 全部 | ", "股名 | 類型 | 成交 | 加權凱基\n58購01 | 加權元大\n57售02 | ");
		// its title picks another underlying, among those the warrants have
		run.tap("加權指");
		waitForAll("選擇權證標的", "上市 | 加權指數 | 聯發科 | 台積電 | ");
		run.tap("台積電");
		waitForAll("台積電 | 股名 | 類型 | 成交 | 台積電元大\n57購01 | 台積電凱基\n58購02 | 台積電群益\n57售01 | ");
	}

	/**
	 * The next start of the day loads the names from the app's store, which the first start's names filled; the
	 * warrant zone's 類型 still shows each warrant's type (認購, 認售).
	 */
	@Test
	public void aStartFromTheStoredNamesKeepsTheWarrantTypes() throws Exception {
		home().tapItem("權證專區");
		waitForAll("認購.", "認售.");
		run.restart("股金寶").closeGuide().tapItem("權證專區");
		waitForAll("發行券商", "台積電元大\n57購01", "認購.", "認售.");
	}

	/** A hot warrant's basic data (its item bar's 基本資料) shows the data file's warrant terms (272 days: 0.75年). */
	@Test
	public void warrantInfoShowsTheWarrantsTerms() {
		home().tapItem("權證專區");
		waitForAll("發行券商");
		run.tap("發行券商").tap("熱門權證");
		waitForAll("台積電凱基\n58購02");
		run.tap("台積電凱基").tapItem("基本資料");
		waitForAll("權證種類 | 認購 / 歐式", "標的證券 | 台積電 2330", "履約方式 | 現金", "發行履約價 | 1,200.00", "總發行量 | 8,000張",
				"發行價格 | 2.100", "行使比例 | 0.100", "發行日期 | 2026/11/03", "上市日期 | 2026/11/05", "最後交易日 | 2027/07/29", "到期日期 | 2027/08/02",
				"存續期間 | 0.75年");
	}

	/**
	 * The filter's results (權證篩選, after its setup page) are the data file's warrants on listed underlyings; with
	 * 價內外 set to 價外10% ~ 價外20% on the setup page (the title bar's filter button) and saved (儲存 asks first), they
	 * are the one warrant that far out of the money, the put at 980 on 台積電 at 1095.
	 */
	@Test
	public void warrantFilterResultsFollowTheConditions() {
		MarketClockTest.at(600); // in the session: the warrants' data date is today
		home().tapItem("權證專區");
		waitForAll("發行券商");
		run.tap("發行券商").tap("權證篩選");
		waitForAll("篩選設定", "價內外 | 不限 〉");
		run.back();
		waitForAll("台積電元大\n57購01 | 台積電凱基\n58購02 | 台積電群益\n57售01 | 聯發科統一\n58購01 | 加權凱基\n58購01 | 加權元大\n57售02");
		run.views(ImageTextButton.class).stream().filter(b -> b.getContentID() == 13).findFirst().get().performClick();
		run.step();
		waitForAll("篩選設定", "價內外 | 不限 〉");
		((ViewGroup) run.find("價內外").getParent()).getChildAt(1).performClick();
		run.step();
		run.tap("價外10% ~ 價外20%").tap("確定").tap("儲存");
		waitForAll("「條件已更動,是否儲存？」");
		run.tap("確定").back();
		run.waitUntil("the one warrant", () -> shown().contains("台積電群益\n57售01") && !shown().contains("台積電凱基"));
	}

	/**
	 * The index chart's 標的權證 lists the warrants on the index (the data file's warrantterms
	 * lines of 加權指數), with their strikes.
	 */
	@Test
	public void indexWarrantsListTheWarrantsOnTheIndex() {
		home().tapItem("指數走勢");
		run.waitUntil("the index pager", () -> !run.views(MarketChartPagerView.class).isEmpty());
		run.touch(run.views(MarketChartPagerView.class).get(0), 0.1f, 0.1f).tapItem("標的權證");
		waitForAll("股名 | 成交 | 總量 | 履約價 | 加權凱基58購01 | 加權元大57售02 | ", "23500. | ", "22000. | ");
	}

	/**
	 * The warrant zone opens on the first issuer of the data file's warrantissuer lines, 元大,
	 * and lists its warrants only; a warrant's basic data names its issuer.
	 */
	@Test
	public void warrantZoneListsTheIssuersWarrantsAndBasicsNameTheIssuer() {
		home().tapItem("權證專區");
		String shown = waitForAll("元大", "台積電元大\n57購01", "加權元大\n57售02");
		assertTrue(shown, !shown.contains("凱基"));
		run.tap("台積電元大").tapItem("基本資料");
		waitForAll("發行券商 | 元大證券");
	}

	/**
	 * The issuer's list shows each warrant's 類型 (its warrantterms type) and, with strikes of our own, its 價內外:
	 * 元大's call on 台積電 (deal 1095) at 1000 is in the money (內), its put on the index (23012.45) at 22500 out (外).
	 */
	@Test
	public void warrantListShowsTheTypeAndWhetherInOrOutOfTheMoney() {
		for (String[] l : run.server.data().lines.get("warrantterms"))
			l[8] = l[1].equals("140") ? "1000" : l[1].equals("145") ? "22500" : l[8];
		home().tapItem("權證專區");
		waitForAll("台積電元大\n57購01", "加權元大\n57售02", "認購. | ", "認售. | ");
		// two swipes across the list lead to its third columns, 履約價 | 行使比 | 價內外
		StockListView3 list = run.views(StockListView3.class).get(0);
		for (int k = 0; k < 2; k++) {
			long t = SystemClock.uptimeMillis();
			for (int i = 0; i <= 5; i++)
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 0 ? MotionEvent.ACTION_DOWN : i < 5 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 250 - 40 * i, list.getHeight() / 4f, 0));
			run.step();
		}
		waitForAll("股名 | 履約價 | 行使比 | 價內外", "1000.00 | 0.1 | 內.", "22500.0 | 0.001 | 外.");
	}

	/**
	 * A US stock's push opens the US market on the Dow constituents of the data file; a
	 * stock of the list opens its chart page, whose item bar leads to the stock's AI analysis.
	 */
	@Test
	public void usMarketListsTheDowAndLeadsToAStocksChartAndAiAnalysis() {
		// on a host in another zone than GMT
		TimeZone host = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			Instant start = Instant.now().truncatedTo(ChronoUnit.MINUTES);
			home();
			push(10, 1, "道瓊指數成份股");
			waitForAll("股名", "AAPL | ", "231.55", "GS | ", "585.90", "JPM | ", "243.65", "KO | ", "62.98", "MSFT | ", "449.56");
			run.tap("AAPL");
			waitForAll("商品資訊", "蘋果", "即時走勢", "成交明細", "技術分析");
			run.tapItem("智能伏羲");
			// the AI service's current price of the stock, its score and rank, and its update time in Taiwan's zone
			String shown = waitForAll("個股分析", "個股走勢", "評論分析", "參考指標", "231.55", "0.73%", "評分  87.50", "排名  3", "更新時間 2");
			Matcher time = Pattern.compile("更新時間 (\\S+ \\S+)").matcher(shown);
			assertTrue(shown, time.find());
			Instant updated = LocalDateTime.parse(time.group(1), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")).toInstant(ZoneOffset.ofHours(8));
			assertTrue(shown, !updated.isBefore(start) && !updated.isAfter(Instant.now()));
			run.tap("評論");
			waitForAll("買進", "新機銷售優於預期，服務營收續創新高");
			// the chart, still waiting for its history, takes its loading dialog along when the page
			// goes back to the analysis
			run.touch(run.find("個股走勢"), 0.5f, 0.5f);
			waitForAll("近三年", "資料讀取中");
			run.touch(run.find("個股分析"), 0.5f, 0.5f);
			String back = waitForAll("評論分析", "買進");
			assertTrue(back, !back.contains("資料讀取中"));
		} finally {
			TimeZone.setDefault(host);
		}
	}

	/**
	 * The US market's S&P500 AI picks rank the AI service's tickers by their AI rank, and by the
	 * day's volume of the US stocks; a pick opens its chart, whose back returns to the picks.
	 */
	@Test
	public void usAiPicksRankTheTickersAndAPicksChartLeadsBack() {
		LocalDate today = LocalDate.now();
		home();
		push(10, 1, "道瓊指數成份股");
		waitForAll("AAPL | ");
		run.tap("道瓊指數成份股").tap("AI選股").tap("S&P500 AI選股");
		waitForAll(String.format("資料日期 %04d-%02d-%02d", today.getYear(), today.getMonthValue(), today.getDayOfMonth()),
				"公司 | 評分 | 收盤價 | 漲跌幅 | NVDA | 91.40 | 140.15 | ▲ 1.37% | AAPL | 87.50 | 231.55 | ▲ 0.73% | AMZN | 84.60 | 213.40 | ▲ 1.28% | MSFT | ");
		run.touch(run.find("交易量排行"), 0.5f, 0.5f);
		waitForAll("公司 | 評分 | 收盤價 | 交易量 | NVDA | 91.40 | 140.15 | 182,345 | AAPL | 87.50 | 231.55 | 51,234 | AMZN | 84.60 | 213.40 | 38,211 | MSFT | ");
		run.tap("NVDA");
		waitForAll("商品資訊", "輝達");
		run.tap("返 回");
		waitForAll("S&P500 AI選股", "NVDA | 91.40");
	}

	/** The US market's AI picks keep one rank view through a second size, and its constituents take a refresh before their list. */
	@Test
	public void usMarketViewsTakeASecondSizeAndARefreshBeforeTheirList() {
		Application app = RuntimeEnvironment.getApplication();
		AIQuoteContainer picks = new AIQuoteContainer(app, null, 2, new IntlGroupNames.ListConfig());
		picks.onContentChanged(1080, 1600);
		picks.onContentChanged(1600, 1080);
		assertEquals(1, picks.getChildCount());
		new ConstituentView(app, null, 0, new IntlGroupNames.ListConfig()).onContentRefresh();
	}

	/** A pick without a price shows ---- in its columns, also on the row a sort gives it, where JPM stood. */
	@Test
	public void usAiPickWithoutAPriceShowsDashesWhereverASortPutsIt() {
		for (String[] f : run.server.data().lines.get("alanprice"))
			if (f[1].equals("MSFT"))
				f[2] = "0";
		home();
		push(10, 1, "道瓊指數成份股");
		waitForAll("AAPL | ");
		run.tap("道瓊指數成份股").tap("AI選股").tap("S&P500 AI選股");
		waitForAll("AMZN | 84.60 | 213.40 | ▲ 1.28% | MSFT | ---- | ---- | ---- | JPM | 78.30 | 243.65 | ▲ 0.64% | ");
		run.tap("收盤價");
		waitForAll("JPM | 78.30 | 243.65 | ▲ 0.64% | AAPL", "NVDA | 91.40 | 140.15 | ▲ 1.37% | MSFT | ---- | ---- | ---- | ");
	}

	/**
	 * With BMS 6 on, service 9 serves the US quotes: the price bar over a stock's 成交明細 takes its
	 * new price when the side menu's 單股回補 reloads it (the data file's close moved to 233.40).
	 */
	@Test
	public void usPriceBarFollowsAReloadedStock() {
		aaplTicks();
		waitForAll("231.55");
		for (String[] f : run.server.data().lines.get("intlstock"))
			if (f[4].equals("AAPL"))
				f[10] = "233.40";
		shadowOf(run.activity()).clickMenuItem(3); // the side menu's 單股回補
		PriceTextView price = ReflectionHelpers.getField(run.views(IntlStockWidget.class).get(0), "priceView");
		run.waitUntil("the bar's 233.40", () -> "233.40".equals(ReflectionHelpers.getField(price, "valueText") + "." + ReflectionHelpers.getField(price, "secondaryText")));
	}

	/** From the start, a US push's 道瓊指數成份股 list to AAPL's 成交明細. */
	private void aaplTicks() {
		home();
		push(10, 1, "道瓊指數成份股");
		waitForAll("AAPL | ");
		run.tap("AAPL");
		waitForAll("蘋果", "成交明細");
		run.tapItem("成交明細");
	}

	/**
	 * A US stock's 成交明細 lists its trades of the day, one a minute over its market's session
	 * (390 for New York), the last at the close with the rest of the day's volume; the times are New
	 * York's (the data file's session, 0930 to 1600).
	 */
	@Test
	public void usStockTicksListTheDaysTrades() {
		aaplTicks();
		// time, bid, ask, deal (drawn in parts) and volume: 51234 over 390 trades, 131 each and 275 the last
		run.waitUntil("the last trades", () -> drawn(StockTickView.class).matches(" \\| 時  間 \\| 買  進 \\| 賣  出 \\| 成  交 \\| 單  量 \\| .*\\| 15:59:00 \\| --- \\| --- \\| 231 \\| 56 \\| 131 \\| 16:00:00 \\| --- \\| --- \\| 231 \\| 55 \\| 275 \\| "));
	}

	/**
	 * A price alert set on a US watch list's stock (its profit price below the data file's
	 * close) goes to the alert service, which fires it: the ticker shows it.
	 */
	@Test
	public void usWatchListAlertFiresWhenThePriceIsReached() {
		// MSFT: the app keeps its watch lists, and the other tests' pushes open AAPL's list
		ArrayList<SelectItemPro> watched = new ArrayList<>();
		watched.add(new SelectItemPro(10, 2, 0, "MSFT", "微軟"));
		home();
		USER_SELECT_LIST_DBLOADER.writeUserIntlPro(watched, 0);
		push(10, 1, "道瓊指數成份股");
		run.tap("道瓊指數成份股").tap("自選").tap("美股自選一");
		waitForAll("MSFT | ");
		List<ImageTextButton> buttons = run.views(ImageTextButton.class);
		buttons.get(buttons.size() - 1).performClick();
		run.waitFor("警示設定").tap("警示設定").tap("MSFT").waitUntil("the alarm editor", () -> !run.views(AlarmEditPanel.class).isEmpty());
		// the editor opens on the stock's deal price; the profit price 440 is below the close 449.56
		waitForAll("獲利價：", "449.56");
		run.views(EditText.class).get(0).setText("440");
		run.tap("確定");
		waitForAll("永久", "440.00");
		run.tap("離開").waitFor("微軟 MSFT 達獲利價");
	}

	/**
	 * A US stock's technical analysis draws its day bars from the US K-line service: kline.txt's
	 * 30 past days, the last ending at the reference, then today's bar from the data file's quote.
	 */
	@Test
	@Config(shadows = StockChartsTest.TextBounds.class, instrumentedPackages = "com.syronex.ui.stktech")
	public void usStockTechnicalAnalysisDrawsItsDayBars() {
		home();
		push(10, 1, "道瓊指數成份股");
		waitForAll("AAPL | ");
		run.tap("AAPL");
		waitForAll("蘋果", "技術分析");
		run.tapItem("技術分析").closeGuide(); // its first visit shows the feature's guide
		run.waitUntil("the day bars", () -> !run.views(StkTechChartView.class).isEmpty()
				&& ((TechDataSource) ReflectionHelpers.getField(run.views(StkTechChartView.class).get(0), "dataSource")).getBarCount() > 30);
		TechDataSource bars = ReflectionHelpers.getField(run.views(StkTechChartView.class).get(0), "dataSource");
		assertEquals(31, bars.getBarCount());
		assertEquals(22987, bars.getBars()[29].ulclosePrice);
		assertEquals(23010, bars.getBars()[30].ulopenPrice);
		assertEquals(23155, bars.getBars()[30].ulclosePrice);
	}

	/**
	 * With the paid services off, a US push opens the US market, which asks for the day's trial; the
	 * stand-in grants one (the test's call): the list shows until the trial's end, when the server's trial
	 * update says so and its dialog leads to the payment page.
	 */
	@Test
	public void aGrantedTrialEndsOnThePaymentPage() {
		run.server.switchServicesOn(false);
		run.server.grantTrials(Duration.ofSeconds(10));
		run.server.accounts().register(1234567894L, "0912345678");
		run.launch("資費方案");
		// the push comes a minute on: the login that ended at payment has left the kernel logged in
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		push(10, 1, "道瓊指數成份股");
		waitForAll("AAPL | ", "231.55");
		long shown = System.currentTimeMillis();
		run.waitFor("[美股延遲15分報價]功能試用服務已到期，將自動跳轉線上繳費!");
		assertTrue("the trial's minutes passed first", System.currentTimeMillis() - shown > 3000);
		run.tap("確定").waitFor("資費方案");
	}

	/** A China stock's push, for a stock of the user's China watchlist, opens the China market, which goes on to the stock's chart page. */
	@Test
	public void chinaPushOfAWatchedStockOpensItsChart() {
		ArrayList<SelectItemPro> watched = new ArrayList<>();
		watched.add(new SelectItemPro(4, 3, 0, "601398", "工商銀行"));
		home();
		USER_SELECT_LIST_DBLOADER.writeUserCNPro(watched, 0);
		push(4, 3, "商品資訊");
		// China stocks' item bar: chart, ticks, technical analysis, back (no AI analysis)
		String shown = waitForAll("即時走勢", "成交明細", "技術分析");
		assertTrue(!shown.contains("智能伏羲"));
	}

	/**
	 * With the HK real-time service on (BMS 9), a push for an HK stock in no HK watch list is
	 * served by service 3 and opens the HK market on its index list.
	 */
	@Test
	public void hkPushOfAnUnwatchedStockListsTheHkMarket() {
		home();
		push(11, 3, "股金寶");
		waitForAll("指數類", "國企指數", "7088.10", "+37.90", "恆生指數", "19690.30", "+89.19");
		// a stock of the list opens its chart, whose back returns to the list
		run.tap("恆生指數");
		waitForAll("商品資訊", "即時走勢");
		run.tap("返 回");
		waitForAll("指數類", "國企指數", "19690.30");
	}

	/** The HK market's built-in 港股自選一 (SelConfig's ids) names its five stocks and quotes them. */
	@Test
	public void hkBuiltInWatchListNamesItsStocksWithTheirQuotes() {
		home();
		push(11, 3, "股金寶");
		waitForAll("指數類", "恆生指數", "19690.30");
		run.tap("指數類").tap("自選").waitFor("港股自選一").tap("港股自選一");
		waitForAll("恆生指數", "19690.30", "中國旺旺", "4.90", "達芙妮國際", "康師傅控股", "11.80", "東北電氣");
	}

	/** A China stock's push, for a stock in no China watch list, opens the China market on its index list. */
	@Test
	public void chinaPushOfAnUnwatchedStockListsTheChinaMarket() {
		home();
		push(4, 5, "股金寶");
		waitForAll("指數", "上證指數", "3378.95", "+12.70", "深證成指", "10655.70");
	}

	/**
	 * After the close: a warrant's limits are its underlying's limit moves times its exercise ratio, so deals of our own
	 * past ±10 % of the reference, 元大's call on 台積電 at 1.80 on 1.52 and its put on the index at 0.90 on 1.12, show in
	 * the issuer's list, and the call's quote page draws its prices.
	 */
	@Test
	public void warrantDealsPastTenPercentShowAfterTheClose() {
		MarketClockTest.at(960);
		for (standin.server.MarketData.Quote q : run.server.data().warrants)
			q.close = q.id == 140 ? new java.math.BigDecimal("1.8") : q.id == 145 ? new java.math.BigDecimal("0.9") : q.close;
		home().tapItem("權證專區");
		waitForAll("認購. | 1.80 | +0.28 | 認售. | 0.90 | -0.22 | ");
		run.tap("台積電元大").waitUntil("the call's prices", () -> drawn(com.syronex.ui.stkchart.StockChartView4.class).contains("開盤 | 1 | 50 | 最高 | 1 | 80 | 最低 | 1 | 47 | 總量 | 3521"));
	}
}
