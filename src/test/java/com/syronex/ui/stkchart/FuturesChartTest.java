package com.syronex.ui.stkchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_TICK_MIN;
import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.ui.option.OptionCell;
import com.syronex.ui.option.OptionChainView;
import com.syronex.ui.stklist.StockListView3;
import com.syronex.ui.stktech.StkTechChartView;
import com.syronex.ui.stktech.TechDataSource;
import com.syronex.ui.stksystem.SystemRun;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.server.MarketData;

/**
 * The real-time chart and the technical analysis for a futures contract and an option, from the start: 期貨報價's first contract, its real-time chart
 * and its technical analysis in minute periods, and a put of 選擇權's T-quotes, its technical analysis in day and
 * minute periods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StockChartsTest.TextBounds.class, instrumentedPackages = "com.syronex.ui.stktech") // as StockChartsTest: a device measures the chart's texts
public class FuturesChartTest {
    private static final TimeZone ZONE = TimeZone.getDefault();
    @Rule
    public final TestName test = new TestName();
    private SystemRun run;

    @Before
    public void start() throws Exception {
        // in the session (10:00) the day-dated answers and bars are today's, before the open (08:00) the last session's
        MarketClockTest.at(test.getMethodName().contains("BeforeTheOpen") ? 480 : 600);
        run = new SystemRun();
        run.server.switchServicesOn(true);
        run.launch("確定").tap("確定").closeGuide();
    }

    @After
    public void stop() throws Exception {
        TimeZone.setDefault(ZONE);
        run.stop();
    }

    /** 期貨報價's first contract (台指期 12, market.txt's future 1), opened on its real-time chart. */
    private MarketData.Quote openFirstContract() {
        // the home's menu takes a tap once its hot ranking has loaded
        run.waitUntil("the home's hot ranking", () -> run.find("期貨報價") != null && run.views(StockListView3.class).stream().anyMatch(l -> l.getCount() > 0))
                .tapItem("期貨報價").waitUntil("台指期's months", () -> run.screen().contains("| 12 |"));
        AdapterView<?> list = run.views(AdapterView.class).get(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        return run.server.data().futures.get(0);
    }

    private static void assertInDay(String what, MarketData.Quote q, long price) {
        assertTrue(what + " " + price + " within the day's " + q.low + " to " + q.high, price >= q.low.longValue() && price <= q.high.longValue());
    }

    /** The contract's real-time chart draws the day's minutes, which share out its volume, on the futures' session (market.txt's session 6) as its time axis. */
    @Test
    public void theFuturesChartDrawsTheMinutesOfItsSession() {
        MarketData.Quote q = theDaysMinutes(openFirstContract());
        StockChartView16 chart = run.views(StockChartView16.class).get(0);
        int[] session = run.server.data().sessions.get(6);
        assertEquals(session[0], chart.startMinute);
        assertEquals(session[1], (int) ReflectionHelpers.getField(chart, "closeMinute"));
        // the quote's time, which the pages show as the open plus its minutes from it: now, held inside the session
        long time = chart.startMinute + ((STOCK_DATA) ReflectionHelpers.getField(run.views(StockChartView4.class).get(0), "stockData")).TickTime;
        assertTrue("the quote at minute " + time, time >= session[0] && time <= session[1]);
        STOCK_TICK_MIN m = ReflectionHelpers.getField(chart, "tickData");
        for (int i = 0; i < m.nCount; i++) { // the stand-in trades once a minute from the open (the minute now until its first push)
            assertEquals("minute " + i + " from the open", i, m.wTime[i]);
            if (i < m.nCount - 1 || m.lPrice[i] != Integer.MIN_VALUE)
                assertInDay("minute " + i, q, m.lPrice[i]);
        }
    }

    private MarketData.Quote theDaysMinutes(MarketData.Quote q) {
        run.waitUntil("the minute line of the day's volume", () -> !run.views(StockChartView16.class).isEmpty()
                && volume(ReflectionHelpers.getField(run.views(StockChartView16.class).get(0), "tickData")) >= q.volume);
        return q;
    }

    static long volume(STOCK_TICK_MIN m) {
        long v = 0;
        for (int i = 0; i < m.nCount; i++)
            v += m.lVol[i];
        return v;
    }

    /**
     * A futures contract's minute periods, from the futures' K-line service (29): 台指期 12 yesterday (kline.txt: opened
     * at 22857, went down to 22622, up to 23082 and closed at 23050 on 81938 lots), its session 08:45 to 13:45 in 5 and
     * 1-minute bars (to 13:40 or 13:44); today's 1-minute bars, from the day's ticks, from its open.
     */
    @Test
    public void theFuturesMinutePeriodsDrawYesterdaysBars() {
        // today's bars are built from the minutes the app holds when the page reads them, so the chart holds the day's first
        MarketData.Quote q = theDaysMinutes(openFirstContract());
        run.tap("技術分析").closeGuide();
        TechDataSource bars = StockChartsTest.dayBars(run);
        StockChartsTest.assertYesterdaysMinuteBars(run, bars, new int[] { 60, 300 }, 8, 45, 22857, 23082, 22622, 23050, 81938);
        // and today's 1-minute bars, from the day's ticks (market.txt's future 1): from the session's open, sharing out its volume
        run.waitUntil("today's bars of the day's volume", () -> today(bars).stream().mapToLong(b -> b.ulvolume).sum() >= q.volume);
        List<StkSmartDef.AWSTIU_DATA_FMT> today = today(bars);
        assertEquals(run.server.data().sessions.get(6)[0], today.get(0).dataDate.hh * 60 + today.get(0).dataDate.nn);
        for (StkSmartDef.AWSTIU_DATA_FMT b : today) {
            assertInDay("today's high", q, b.ulhighPrice);
            assertInDay("today's low", q, b.ullowPrice);
        }
    }

    private static List<StkSmartDef.AWSTIU_DATA_FMT> today(TechDataSource bars) {
        LocalDate day = MarketClockTest.sessionDay(0);
        List<StkSmartDef.AWSTIU_DATA_FMT> found = new ArrayList<>();
        for (int i = 0; i < bars.getBarCount(); i++)
            if (TechDataSource.dateKey(bars.getBars()[i].dataDate) == day.getYear() * 10000 + day.getMonthValue() * 100 + day.getDayOfMonth())
                found.add(bars.getBars()[i]);
        return found;
    }

    /**
     * The put's real-time chart at 10:00 holds its minutes from the options' open (market.txt's session 2, 08:45) to
     * now, which hold its quote's volume (the put of 22800: 2345 lots, and the lots pushed since), and its quote at the last of them; its scale
     * holds the day's prices (high 124, low 104), within the put's limits. On a weekend, where no session opens, it holds
     * the last session as it closed: its minutes from the open to the close (13:45), market.txt's 2345 lots.
     */
    @Test
    public void anOptionsChartHoldsItsMinutesFromTheOpen() {
        openPut();
        run.waitFor("商品資訊").tap("即時走勢").waitUntil("the put's minute line of its quote's volume", () -> !run.views(StockChartView16.class).isEmpty()
                && volume(ReflectionHelpers.getField(run.views(StockChartView16.class).get(0), "tickData")) >= 2345
                && volume(ReflectionHelpers.getField(run.views(StockChartView16.class).get(0), "tickData"))
                        == ((STOCK_DATA) ReflectionHelpers.getField(run.views(StockChartView4.class).get(0), "stockData")).VolTot);
        STOCK_TICK_MIN m = ReflectionHelpers.getField(run.views(StockChartView16.class).get(0), "tickData");
        int[] session = run.server.data().sessions.get(2);
        int open = session[0], now = LocalTime.now().toSecondOfDay() / 60;
        if (MarketClockTest.weekend()) {
            assertEquals(session[1] - open + 1, m.nCount);
            assertEquals(2345, volume(m));
        } else
            assertTrue(m.nCount + " minutes from the open to " + now, m.nCount >= 600 - open + 1 && m.nCount <= now - open + 1);
        for (int i = 0; i < m.nCount; i++)
            assertEquals("minute " + i + " from the open", i, m.wTime[i]);
        assertEquals(m.nCount - 1, ((STOCK_DATA) ReflectionHelpers.getField(run.views(StockChartView4.class).get(0), "stockData")).TickTime);
        long top = ReflectionHelpers.getField(run.views(StockChartView16.class).get(0), "topPrice"), bottom = ReflectionHelpers.getField(run.views(StockChartView16.class).get(0), "bottomPrice");
        assertTrue("the scale " + bottom + " to " + top, top > 1240 && bottom < 1040);
    }

    /**
     * An option's technical analysis, from the options' K-line service (28): the put of strike 22800 (market.txt: deal
     * 108 today, then the pushes' at its bid 107 or ask 109; kline.txt: its own days, its call's differ) draws its past days and today, and yesterday (opened at 115,
     * went up to 122, down to 109, closed at 118 on 3456 lots) in 5 and 1-minute bars from its session's start, 08:45.
     */
    @Test
    public void anOptionsTechnicalAnalysisDrawsItsOwnDayAndMinuteBars() {
        TechDataSource bars = putsDays();
        // the days come from the K-line's answer and today's quote: the last session's and today's end them once both are in
        LocalDate day = MarketClockTest.sessionDay(0), last = MarketClockTest.sessionDay(1);
        run.waitUntil("yesterday's and today's bars", () -> TechDataSource.dateKey(bars.getBars()[bars.getBarCount() - 2].dataDate) == key(last)
                && TechDataSource.dateKey(bars.getBars()[bars.getBarCount() - 1].dataDate) == key(day));
        StkSmartDef.AWSTIU_DATA_FMT[] days = bars.getBars();
        int n = bars.getBarCount();
        assertEquals(1050, days[0].ulopenPrice);
        assertEquals(1180, days[n - 2].ulclosePrice);
        assertTrue("today's close " + days[n - 1].ulclosePrice + " at its deal, between the bid and the ask", days[n - 1].ulclosePrice >= 1070 && days[n - 1].ulclosePrice <= 1090);
        StockChartsTest.assertYesterdaysMinuteBars(run, bars, new int[] { 60, 300 }, 8, 45, 1150, 1220, 1090, 1180, 3456);
    }

    /** The technical analysis before the open (08:00): the put's days end with its deal's day, the last session's (the last weekday before today), and none is dated today. */
    @Test
    public void c4BeforeTheOpenAnOptionsDaysEndWithTheLastSession() {
        TechDataSource bars = putsDays();
        LocalDate last = LocalDate.now().minusDays(1);
        while (last.getDayOfWeek().getValue() > 5)
            last = last.minusDays(1);
        assertEquals(4, bars.getBarCount());
        assertEquals(2345, bars.getBars()[3].ulvolume);
        assertEquals(key(last), TechDataSource.dateKey(bars.getBars()[3].dataDate));
    }

    /**
     * The real-time chart and the technical analysis across the options' open (08:45): the put's 即時走勢 opened before it holds the last session's minutes
     * (08:45 to 13:45); kept open past the open it takes the new day's, from the open to now, and its 技術分析 ends with
     * today's bar.
     */
    @Test
    public void c1BeforeTheOpenAnOptionsChartKeptOpenAcrossTheOpenShowsTheNewDay() {
        openPut();
        int[] session = run.server.data().sessions.get(2);
        run.waitFor("商品資訊").tap("即時走勢").waitUntil("the last session's minutes", () -> minutes() == session[1] - session[0] + 1);
        MarketClockTest.at(session[0] + 1);
        boolean turns = !MarketClockTest.weekend(); // a weekend's open starts no session: its day stays the last weekday's
        run.waitUntil("the new day's minutes from the open", () -> turns ? minutes() > 0 && minutes() <= LocalTime.now().toSecondOfDay() / 60 - session[0] + 1 : minutes() == session[1] - session[0] + 1);
        run.tap("技術分析").closeGuide().waitUntil("the put's days", () -> !run.views(StkTechChartView.class).isEmpty());
        TechDataSource bars = ReflectionHelpers.getField(run.views(StkTechChartView.class).get(0), "dataSource");
        LocalDate day = MarketClockTest.sessionDay(0);
        run.waitUntil("today's bar", () -> bars.getBarCount() > 0
                && TechDataSource.dateKey(bars.getBars()[bars.getBarCount() - 1].dataDate) == key(day));
    }

    private static int key(LocalDate day) {
        return day.getYear() * 10000 + day.getMonthValue() * 100 + day.getDayOfMonth();
    }

    private int minutes() {
        return run.views(StockChartView16.class).isEmpty() ? 0 : ((STOCK_TICK_MIN) ReflectionHelpers.getField(run.views(StockChartView16.class).get(0), "tickData")).nCount;
    }

    /** The put's technical analysis, once its days (kline.txt's three and its deal's day) show. */
    private TechDataSource putsDays() {
        openPut();
        run.waitFor("商品資訊").tap("技術分析").closeGuide();
        run.waitUntil("the put's day bars", () -> !run.views(StkTechChartView.class).isEmpty()
                && ((TechDataSource) ReflectionHelpers.getField(run.views(StkTechChartView.class).get(0), "dataSource")).getBarCount() >= 4);
        return ReflectionHelpers.getField(run.views(StkTechChartView.class).get(0), "dataSource");
    }

    /** 選擇權's T-quotes, the put of strike 22800 opened. */
    private void openPut() {
        run.waitUntil("the home's hot ranking", () -> run.find("期貨報價") != null && run.views(StockListView3.class).stream().anyMatch(l -> l.getCount() > 0))
                .tapItem("選擇權").waitUntil("the put of 22800", () -> put(run) != null);
        // a finger on the put's cell: the T-quote reads the side from where the row was touched
        OptionCell cell = put(run);
        OptionChainView chain = run.views(OptionChainView.class).get(0);
        int[] at = new int[2], origin = new int[2];
        cell.getLocationInWindow(at);
        chain.getLocationInWindow(origin);
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
            chain.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] - origin[0] + cell.getWidth() / 2f, at[1] - origin[1] + cell.getHeight() / 2f, 0));
        run.step();
    }

    /** The put's cell in the row of strike 22800 (a T-quote row's cells: call, its change, strike, put, its change), once it shows the put's deal. */
    static OptionCell put(SystemRun run) {
        for (OptionCell cell : run.views(OptionCell.class)) {
            ViewGroup row = (ViewGroup) cell.getParent();
            if (row.indexOfChild(cell) == 2 && "22800".equals(ReflectionHelpers.getField(cell, "valueText"))
                    && ((String) ReflectionHelpers.getField(row.getChildAt(3), "valueText")).matches("[\\d.]+"))
                return (OptionCell) row.getChildAt(3);
        }
        return null;
    }
}
