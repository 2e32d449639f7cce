package com.syronex.ui.stkbaseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.syronex.config.AppServices;
import com.syronex.kernel.serviceapi.LI_READ_CALENDAR_EVENT;
import com.syronex.kernel.serviceapi.LiveInfoApi;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.SelectItemPro;
import com.syronex.kernel.stkseldb.USER_ALARM_LIST_DBLOADER;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.bankrate.BankRateView;
import com.syronex.ui.brokerinout.BrokerInOutView5;
import com.syronex.ui.bulletin.BulletinView;
import com.syronex.ui.etenwidget.BubbleLabel;
import com.syronex.ui.etenwidget.ImageTextButton;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.macmd.MacdContainer;
import com.syronex.ui.marketchart.MarketChartPagerView;
import com.syronex.ui.stkchart.MarketClockTest;
import com.syronex.ui.stkchart.StockChartView4;
import com.syronex.ui.stksystem.SystemRun;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The basic-data pages from the start: the paid device account's first start, its watch group 自選一
 * (台積電, 台泥) kept from earlier, then a stock's item bar or the home buttons, with the stand-in
 * server answering from stubs/data/basics.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class BasicsScreensTest {
    private static final TimeZone ZONE = TimeZone.getDefault();
    @Rule
    public final TestName test = new TestName();
    private SystemRun run;

    @Before
    public void start() throws Exception {
        // the day-dated pages are on the session day: today's in the session (10:00), the last session's before the open (02:00)
        MarketClockTest.at(test.getMethodName().contains("BeforeTheOpen") ? 120 : 600);
        run = new SystemRun();
        run.server.switchServicesOn(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AppServices.getRequiredPermissions().toArray(new String[0]));
        USER_SELECT_LIST_DBLOADER.init(app);
        new USER_ALARM_LIST_DBLOADER(app);
        ArrayList<SelectItem> group = new ArrayList<>();
        group.add(new SelectItem(1, 343, 0, 0));
        group.add(new SelectItem(1, 97, 1, 0));
        USER_SELECT_LIST_DBLOADER.saveSelectList(1, 0, group);
        run.launch("股金寶").closeGuide().waitFor("台積電");
    }

    @After
    public void stop() throws Exception {
        try {
            run.stop();
        } finally {
            TimeZone.setDefault(ZONE);
        }
    }

    /**
     * Taps the item bar's button (the home buttons, or a stock page's) once the bar shows it and takes
     * taps (SystemRun.tapItem): a page's text may show a frame before its bar is set (承銷個股's).
     */
    private SystemRun item(String label) {
        return run.tapItem(label);
    }

    /** The figures the lists' cells draw (not shown as the screen's texts), one after another. */
    private String lots() {
        StringBuilder lots = new StringBuilder();
        for (PriceTextView cell : run.views(PriceTextView.class))
            lots.append((String) ReflectionHelpers.getField(cell, "valueText")).append(" | ");
        return lots.toString();
    }

    /**
     * A stock's 基本資料 opens on its fundamentals (the capital); the title's menu leads to the
     * company's profile: its officers since their start, dates and numbers; and to its holders,
     * their transfers and pledges, the custody weeks, the buybacks, the ex-rights and the dividends
     * by year.
     */
    @Test
    public void basicDataShowsTheFundamentalsAndTheCompanyProfile() {
        run.tap("台積電").waitFor("基本資料");
        item("基本資料").waitFor("2593.3億");
        assertTrue(run.screen(), run.screen().contains("股本 | 2593.3億 | 本益比"));
        run.views(BubbleLabel.class).get(0).performClick();
        run.tap("公司資料").waitFor("03-5636688");
        int year = YearMonth.now().getYear() - 1911;
        assertTrue(run.screen(), run.screen().contains("董事長 | 林志明(" + (year - 7) + "/06到任) | 總經理 | 陳建國(" + (year - 3) + "/02到任) | 發言人 | 張雅婷資深副總經理("));
        assertTrue(run.screen(), run.screen().contains("公司電話 | 03-5636688 | 傳真電話 | 03-5637000"));
        // the other parts of the company data, each from its own lines, the custody changes worked out week on week
        LocalDate today = MarketClockTest.sessionDay(0);
        YearMonth month = YearMonth.now().minusMonths(1);
        String[][] parts = {
            { "董監持股", month.getYear() - 1911 + String.format("/%02d", month.getMonthValue()) + " | 持股人名稱 | 身分別 | 持股數 | 比例 | 林志明 | 董事長 | 4,283 | 0.02 | 陳建國 | 董事 | 3,152 | 0.01 | 國家發展基金 | 法人董事 | 1,653,710 | 6.38 | 合計 | 1,661,145(千股) | 6.41% | " },
            { "董監申讓", " | 申讓張數 | 張雅婷 | 經理人 | " + roc(today.minusDays(6)) + " | 80 | 陳建國 | 董事 | " + roc(today.minusDays(20)) + " | 500 | " },
            { "董監質設", " | " + roc(today.minusDays(9)) + " | 3,152 | 0 | 150 | " + roc(today.minusDays(25)) + " | 4,283 | 300 | 0 | " },
            { "集保庫存", " | " + roc(today.minusDays(1)) + " | 24,871,300 | 20,400 | " + roc(today.minusDays(8)) + " | 24,850,900 | -1,200 | " },
            { "買回庫藏股", " | " + roc(today.minusDays(80)) + " | 30,000,000 | 25,000 | " },
            { "除權除息", " | 114 | ----- | ----- | 18.00 | 65.07 | 113 | ----- | ----- | 14.00 | 45.25 | 112 | ----- | ----- | 11.50 | 32.44 | 除權除息 | 股東會日期 | "
                    + today.minusDays(60).format(DateTimeFormatter.ofPattern("yyyy/MM/dd")) + " | " },
            { "股利資訊", " | 114 | 18.00 | --- | --- | 18.00 | 113 | 14.00 | --- | --- | 14.00 | " } };
        for (String[] part : parts) {
            run.views(BubbleLabel.class).get(0).performClick();
            run.tap(part[0]).waitUntil(part[0] + ": " + part[1], () -> run.screen().contains(part[1]));
        }
    }

    /** A date as the pages write it, the year counted from 1912. */
    private static String roc(LocalDate d) {
        return String.format("%d/%02d/%02d", d.getYear() - 1911, d.getMonthValue(), d.getDayOfMonth());
    }

    /**
     * A stock's 籌碼資訊 opens on its margin and short-sale days, newest first, each with its
     * change; its menu leads to the institutions' days and to the main force's.
     */
    @Test
    public void chipInfoListsTheMarginDays() {
        run.tap("台積電").waitFor("籌碼資訊");
        item("籌碼資訊").waitFor("22340");
        assertTrue(run.screen(), run.screen().contains(" | 22340 | 325 | 575 | -13 | "));
        assertTrue(run.screen(), run.screen().contains(" | 22015 | 225 | 588 | -14 | "));
        // the institutions' days, with the three's sum; the main force's days (its branches' nets) and their sums
        String[] days = new String[3];
        for (int i = 0; i < 3; i++)
            days[i] = MarketClockTest.sessionDay(i).format(DateTimeFormatter.ofPattern("MMdd"));
        run.views(BubbleLabel.class).get(0).performClick();
        run.tap("法人動態").waitFor("11540");
        assertTrue(run.screen(), run.screen().contains(" | " + days[0] + " | 9870 | 2050 | -380 | 11540 | " + days[1] + " | 15630 | -420 | 2210 | 17420 | " + days[2] + " | -8320 | 1120 | 450 | -6750 | "));
        run.views(BubbleLabel.class).get(0).performClick();
        run.tap("主力進出").waitFor("765");
        assertTrue(run.screen(), run.screen().contains(" | " + days[0] + " | 385 | 765 | " + days[1] + " | 250 | 380 | " + days[2] + " | 130 | 130 | "));
    }

    /**
     * 財務營收 lists the monthly revenue, newest first, with its growth on the month and on the
     * year; the statements, the five forces and the investments from their tabs.
     */
    @Test
    public void revenueListsTheMonths() {
        run.tap("台積電").waitFor("財務營收");
        YearMonth last = YearMonth.now().minusMonths(1), before = last.minusMonths(1);
        String month = String.format("%d%02d", last.getYear() - 1911, last.getMonthValue());
        String monthBefore = String.format("%d%02d", before.getYear() - 1911, before.getMonthValue());
        item("財務營收").waitFor("334567");
        assertTrue(run.screen(), run.screen().contains(month + " | 334567 | 17.80 | 14.07 | ----- | " + monthBefore + " | 283990 | -9.70 | 2.09 | "));
        // the title's menu leads to the other tabs (五力分析's menu among them): the last quarter's
        // assets with their change on the quarter before, two of the five forces, the investments
        YearMonth quarter = YearMonth.now().minusMonths(3);
        quarter = quarter.withMonth((quarter.getMonthValue() + 2) / 3 * 3);
        run.views(BubbleLabel.class).get(0).performClick();
        run.tap("財務報表").waitFor("935,800");
        assertTrue(run.screen(), run.screen().contains(" | " + (quarter.getYear() - 1911) + "/Q" + quarter.getMonthValue() / 3 + " | 比例% | 季度增% |  現金及約當現金 | 935,800 | 20.0 | ----- | 3.69 | "));
        // another statement from the statement menu
        run.tap("資產表").tap("負債表").waitFor("1,739,400");
        assertTrue(run.screen(), run.screen().contains(" |  負債總額 | 1,739,400 | 38.0 | ----- | 0.54 |  股本 | 259,300 | 6.00 | ----- | 0.00 | "));
        String[][] tabs = {
            { "五力分析", " | 每股稅前淨利(元) | 13.68 | " },
            { "長期投資", " | 北辰投資控股 | 102,350 | 8,210 | 東陽精密 | 54,210 | -1,320 | " },
            { "大陸投資", " | 南京製造廠 | 1,823,500 | 100 | 12.85 | 上海銷售公司 | 210,300 | 100 | -0.35 | " },
            { "轉投資資訊", " | 北辰投資控股 | 10,235 | 821 | 東陽精密 | 5,421 | -132 | " } };
        for (String[] tab : tabs) {
            run.views(BubbleLabel.class).get(0).performClick();
            run.tap(tab[0]).waitFor(tab[1].substring(tab[1].lastIndexOf(" | ", tab[1].length() - 4) + 3, tab[1].length() - 3));
            assertTrue(run.screen(), run.screen().contains(tab[1]));
        }
    }

    /**
     * 財務報表's 損益表 (from the statement menu) gives the last quarter's income rows with their
     * share of the revenue; the rows the statement doesn't carry show as missing, their share too.
     */
    @Test
    public void incomeStatementShowsItsMissingRowsAsMissing() {
        run.tap("台積電").waitFor("財務營收");
        item("財務營收").waitFor("334567");
        run.views(BubbleLabel.class).get(0).performClick();
        run.tap("財務報表").waitFor("935,800");
        run.tap("資產表").tap("損益表").waitFor("759,700");
        assertTrue(run.screen(), run.screen().contains(" |  營業費用 | ----- | ----- | ----- | ----- |  利息收入 | ----- | ----- | ----- | ----- |  利息支出 | ----- | ----- | ----- | ----- |  投資損益 | 5,100 | 0.67 | ----- | 10.9 | "));
        assertTrue(run.screen(), run.screen().contains(" |  稅前淨利 | ----- | ----- | ----- | ----- |  所得稅費用 | ----- | ----- | ----- | ----- |  本期稅後淨利 | 384,100 | 51.0 | ----- | 11.8 | "));
    }

    /** The financial calendar's week grid lists this week's events by day, each stock with the event's kind. */
    @Test
    public void calendarListsTheWeeksEvents() {
        // the grid takes the event kinds once, when it opens: after the live-info login has brought them
        run.waitUntil("the calendar's event kinds", () -> {
            LI_READ_CALENDAR_EVENT kinds = new LI_READ_CALENDAR_EVENT();
            LiveInfoApi.ReadCalendarEvent(kinds);
            return kinds.uCount > 0;
        });
        item("財經日曆").waitFor("股東常會");
        assertTrue(run.screen(), run.screen().contains("台泥 1101 | 股東常會 | "));
        assertTrue(run.screen(), run.screen().contains("台積電 2330 | 股東常會 | "));
    }

    /** The calendar's range button opens its choice again after the Back key closed it. */
    @Test
    public void calendarRangeOpensAgainAfterBack() {
        item("財經日曆").waitFor("市");
        run.tap("市");
        assertEquals(2, run.windows().size());
        ShadowDialog.getLatestDialog().onBackPressed();
        run.step();
        assertEquals(1, run.windows().size());
        run.tap("市");
        assertEquals(2, run.windows().size());
    }

    /**
     * The bank rates open on the first bank's board: its date, and each kind of rate with its
     * term; another bank picked shows its name above its board.
     */
    @Test
    public void bankRatesShowTheFirstBanksBoard() throws Exception {
        item("銀行利率").waitFor("3.095");
        assertTrue(run.screen(), run.screen().contains("臺灣銀行 | 2025/03/03 | 牌告利率項目 | 存期/額度 | 活期存款 | /一般 | 0.570 | "));
        assertTrue(run.screen(), run.screen().contains("定期存款 | 1年/一般 | 1.715 | 定期儲蓄存款 | 1年/一般 | 1.755 | 基準利率 | /一般 | 3.095 | "));
        run.tap("臺灣銀行").tap("土地銀行").waitFor("3.110");
        assertTrue(run.screen(), run.screen().contains("土地銀行 | 2025/03/03 | 牌告利率項目 | "));
        // a tap on the light board's rate-kind label (which takes the whole gesture) opens one menu
        BankRateView light = new BankRateView(run.activity(), 20, 0, true);
        int windows = run.windows().size();
        run.touch(ReflectionHelpers.getField(light, "changeFieldView"), 0.5f, 0.5f);
        assertEquals(windows + 1, run.windows().size());
        light.release();
    }

    /**
     * 總經物料's title button opens the product selection: a group's products with the stocks
     * related to each; the group picker lists the groups and shows another group's products.
     */
    @Test
    public void macroListsTheGroupsProductsAndTheirStocks() {
        item("總經物料").waitUntil("the commodity page", () -> !run.views(MacdContainer.class).isEmpty());
        run.views(ImageTextButton.class).get(0).performClick();
        run.waitFor("西德州原油");
        assertTrue(run.screen(), run.screen().contains("能源 | 西德州原油 | 對應股 | 台塑 | 加權指數 | "));
        run.tap("能源").waitFor("原物料全部");
        assertTrue(run.screen(), run.screen().contains("能源 | 金屬 | 農產品 | 原物料全部 | 自選股 | "));
        run.tap("金屬").waitFor("倫敦銅");
        // 黃金, the first, has no related stock
        assertTrue(run.screen(), run.screen().contains("金屬 | 黃金 | 倫敦銅 | 對應股 | ") && run.find("西德州原油") == null);
    }

    /**
     * 基金 opens on the kept fund group; its data sync (the fund table at the fund login, then
     * the risk levels, which end it) gives the funds' full names.
     */
    @Test
    public void fundsSyncAndListTheKeptGroup() {
        ArrayList<SelectItemPro> funds = new ArrayList<>();
        funds.add(new SelectItemPro(40, 2, 0, "", ""));
        funds.add(new SelectItemPro(40, 3, 0, "", ""));
        USER_SELECT_LIST_DBLOADER.writeUserFundsPro(funds, 0);
        item("基金").waitFor("統一黑馬證券投資信託基金");
        assertTrue(run.screen(), run.screen().contains("自選基金 | ") && run.screen().contains(" | 統一黑馬證券投資信託基金 | 元大高科技證券投資信託基金 | 淨值日 | "));
    }

    /**
     * A stock's 券商進出 ranks the branches that bought most on the last weekday, and those that
     * sold most, each with its net lots, and over 5 days their sums; the home page's broker pick lists the broker table's brokers,
     * and the picked one's page lists the stocks it bought most, with its lots.
     */
    @Test
    public void brokerInOutRanksTheBranchesAndPicksABroker() {
        run.tap("台積電").waitFor("券商進出");
        item("券商進出").waitFor("北辰台北").waitFor("南峰信義");
        assertTrue(run.screen(), run.screen().contains(" | 北辰台北 | 1,450 | 南峰信義 | 1,185 | 東陽台中 | 935 | 北辰新竹 | 835 | 北辰 | 20 | ----"));
        // the range menu, titled with the day (MMdd): 5日累計 sums each branch's last days (the file holds three),
        // on this page's own board while another page's board is alive too
        BrokerInOutView5 board = run.views(BrokerInOutView5.class).get(0);
        BrokerInOutView5 other = new BrokerInOutView5(run.activity(), ReflectionHelpers.getField(board, "stockInfo"), 0, 1, 0, 480, 800);
        run.tap(MarketClockTest.sessionDay(0).format(DateTimeFormatter.ofPattern("MMdd"))).tap("5日累計").waitFor("3,030");
        other.release();
        assertEquals("the title bar and one board", 2, board.getChildCount());
        assertTrue(run.screen(), run.screen().contains(" | 北辰台北 | 3,030 | 南峰信義 | 2,425 | 東陽台中 | 2,085 | 北辰新竹 | 2,005 | 北辰 | 80 | ----"));
        run.backTo("銀行利率");
        item("券商進出").waitFor("合庫").tap("合庫").waitFor("選擇券商");
        assertTrue(run.screen(), run.screen().contains("選擇券商 | 160000 | 南峰 | 530000 | 東陽 | 980000 | 北辰 | "));
        // the picked broker's (北辰's head office) stocks that it bought most on the last weekday, with its net, bought and sold lots
        // a device ends the broker pick's slide-in after 300 ms; the host draws without a frame time (its
        // ViewRootImpl has no surface), so the slide would end only when the pick closes, after the result
        for (View v : run.views(View.class))
            if (v.getAnimation() != null)
                v.clearAnimation();
        run.step();
        run.tap("北辰").waitFor("台積電");
        assertTrue(run.screen(), run.screen().contains(" | 北辰 | 980000 | 買超 | " + MarketClockTest.sessionDay(0).format(DateTimeFormatter.ofPattern("MM/dd")) + " | 股票 | 買超 | 買進量 | 賣出量 | 台積電 | "));
        assertEquals("20 | 1005 | 985 | ", lots());
    }

    /**
     * 買超 lists the branches that bought more than they sold on the last weekday; a tapped one opens
     * 券商進出明細 on that branch: its days, newest first, each with its net, bought and sold lots.
     */
    @Test
    public void brokerInOutDetailShowsTheTappedBranchsDays() {
        run.tap("台積電").waitFor("券商進出");
        item("券商進出").waitFor("北辰台北");
        run.tap("買賣超").tap("買超").waitFor("買進量").waitFor("東陽台中");
        LocalDate day = MarketClockTest.sessionDay(0);
        String last = day.getYear() - 1911 + day.format(DateTimeFormatter.ofPattern("-MM-dd"));
        run.tap("東陽台中").waitFor("券商進出明細").waitFor(last);
        assertTrue(run.screen(), run.screen().contains(" | 日期 | 買賣超 | 買進量 | 賣出量 | " + last + " | "));
        assertEquals("935 | 1340 | 405 | 620 | 1130 | 510 | 530 | 980 | 450 | ", lots());
    }

    /**
     * 買賣超合計 lists every branch that traded on the last weekday, ranked by its net lots, with
     * its lots bought and sold.
     */
    @Test
    public void brokerInOutTotalsRankEveryBranchByItsNet() {
        run.tap("台積電").waitFor("券商進出");
        item("券商進出").waitFor("北辰台北");
        run.tap("買賣超").tap("買賣超合計").waitFor("買進量").waitFor("南峰信義");
        assertTrue(run.screen(), run.screen().contains(" | 券商 | 買賣超 | 買進量 | 賣出量 | 北辰台北 | 東陽台中 | 北辰 | 北辰新竹 | 南峰信義 | "));
        assertEquals("1450 | 2210 | 760 | 935 | 1340 | 405 | 20 | 1005 | 985 | 835 | 690 | 1525 | 1185 | 420 | 1605 | ", lots());
    }

    /**
     * 承銷公告 lists the offerings, the latest subscription first, each with its draw date; an
     * offering's page gives its market, price, lots, lead underwriter (a branch of the broker table)
     * and its dates.
     */
    @Test
    public void underwritingListsTheOfferingsAndTheirDates() throws Exception {
        // offerings the device kept from an earlier run would show before the login's broker table is in
        for (String kept : new String[] { "petitionbuystockdata.dat", "petitionbuymarketname.dat" })
            Files.deleteIfExists(Path.of("data/data/com.syronex.ap.atom/files/Service27", kept));
        LocalDate today = LocalDate.now(), start = today.minusDays(6);
        DateTimeFormatter day = DateTimeFormatter.ofPattern("MM/dd"), date = DateTimeFormatter.ofPattern("yyyy/MM/dd");
        item("承銷公告").waitFor("瑞昱2379");
        // each row: the stock, its change once quoted, the draw date
        assertTrue(run.screen(), run.screen().matches("(?s).* \\| 抽籤日 \\| 友達2409 \\| (\\S+ \\| )?" + today.plusDays(3).format(day)
                + " \\| 瑞昱2379 \\| (\\S+ \\| )?" + start.plusDays(4).format(day) + " \\| .*"));
        run.tap("瑞昱2379").waitFor("主辦券商");
        assertTrue("the list left behind the offering's page", run.views(BulletinView.class).isEmpty());
        assertTrue(run.screen(), run.screen().contains("抽籤日期 | " + start.plusDays(4).format(date) + " | 股票代碼 | 2379 | 股票名稱 | 瑞昱 | 發行市場 | 上市 | 承銷價 | 480.0 | 承銷張數 | 12000 | 申購張數 | 9600 | 主辦券商 | 北辰台北 | "));
        assertTrue(run.screen(), run.screen().contains("申購日期(起) | " + start.format(date) + " | 申購日期(迄) | " + start.plusDays(2).format(date) + " | 扣款日期 | " + start.plusDays(3).format(date) + " | 還款日期 | " + start.plusDays(7).format(date) + " | 匯入集保日期 | " + start.plusDays(11).format(date) + " | "));
        // 即時走勢 opens the offering's real-time chart (page 6 under the underwriting title and buttons, as the page gives them)
        item("即時走勢").waitUntil("瑞昱's chart", () -> !run.views(StockChartView4.class).isEmpty()
                && ReflectionHelpers.getField(run.views(StockChartView4.class).get(0), "stockData") != null);
        assertEquals(116, ((STOCK_DATA) ReflectionHelpers.getField(run.views(StockChartView4.class).get(0), "stockData")).StkSeq);
    }

    /**
     * A stock's 個股診斷 gives its score against the titles' scale, the categories, and the
     * chosen category's rows with the stock's values; another category's tab shows its rows.
     */
    @Test
    public void diagnosisScoresTheStockByCategory() {
        run.tap("台積電").waitFor("個股診斷");
        item("個股診斷").waitFor("年增35%");
        assertTrue(run.screen(), run.screen().contains(" | 綜合評分 | 86 | 滿分100分 | 偏多看待 | 綜合 | 基本面 | 技術面 | 籌碼面 | 價值面 | 風險面 | 優 | 獲利與成長 | 營收成長 | 年增35% | 獲利能力 | 毛利率59% | "));
        run.tap("技術面").waitFor("多頭排列");
        assertTrue(run.screen(), run.screen().contains(" | 偏多 | 趨勢與動能 | 均線 | 多頭排列 | KD | 高檔鈍化 | "));
    }

    /**
     * An index page's item bar leads to 資券法人, which gives that market's margin and short-sale
     * changes and the institutions' net buying for the session day: before the open, the last session's.
     */
    @Test
    public void marketTotalsFromTheIndexPageBeforeTheOpen() {
        LocalDate day = LocalDate.now().minusDays(1); // the last session's
        while (day.getDayOfWeek().getValue() > 5)
            day = day.minusDays(1);
        String date = day.format(DateTimeFormatter.ofPattern("MM/dd"));
        run.tap("指數走勢").waitUntil("the index charts", () -> !run.views(MarketChartPagerView.class).isEmpty());
        run.touch(run.views(MarketChartPagerView.class).get(0), 0.5f, 0.33f).waitFor("資券法人");
        item("資券法人").waitFor("億");
        // the page opens on the index the charts showed last: the listed market's has the foreign investors' two kinds
        String head = " | 資券總計 | 資券 | " + date + " | 增　　　　減 | 融資餘額 | ";
        String listed = head + "-52,340萬 | 融券餘額 | 1,280張 | 三大法人 | " + date + " | 增　　　　減 | 外資 | 185.23億 | 　外國機構 | 180.12億 | 　非外國機構 | 5.11億 | 投信 | 3.56億 | 自營商 | -1.28億 | 法人合計 | 187.50億 | ";
        String otc = head + "-8,120萬 | 融券餘額 | -310張 | 三大法人 | " + date + " | 增　　　　減 | 外資 | 15.23億 | 投信 | 0.86億 | 自營商 | -0.43億 | 法人合計 | 15.66億 | ";
        assertTrue(run.screen(), run.screen().contains(run.screen().contains("外國機構") ? listed : otc));
    }
}
