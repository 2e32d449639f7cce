package com.syronex.ui.stkchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_TICK_MIN;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.option.OptionCell;
import com.syronex.ui.option.OptionChainView;
import com.syronex.ui.stklist.StockListView3;
import com.syronex.ui.stksystem.SystemRun;
import com.syronex.ui.stktech.TechDataSource;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.server.MarketData;

/**
 * The real-time chart at 02:00 on the market's clock (the zone where it is 02:00 now): the futures' day session (market.txt's
 * session 6, 08:45 to 13:45) is yet to open, 台指期's night session (its night line, 15:00 to 05:00) is open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StockChartsTest.TextBounds.class, instrumentedPackages = "com.syronex.ui.stktech") // as StockChartsTest: a device measures the chart's texts
public class MarketClockTest {
    private static final TimeZone ZONE = TimeZone.getDefault();
    private SystemRun run;

    public void start() throws Exception {
        run = start(120);
    }

    /** The app on 期貨報價 at a minute of the day on the market's clock (the zone where it is that minute now). */
    static SystemRun start(int minute) throws Exception {
        at(minute);
        SystemRun run = new SystemRun();
        run.server.switchServicesOn(true);
        run.launch("確定").tap("確定").closeGuide();
        return run.waitUntil("the home's hot ranking", () -> run.find("期貨報價") != null && run.views(StockListView3.class).stream().anyMatch(l -> l.getCount() > 0))
                .tapItem("期貨報價").waitUntil("台指期's months", () -> run.screen().contains("| 12 |"));
    }

    @After
    public void stop() throws Exception {
        try {
            run.stop();
        } finally {
            TimeZone.setDefault(ZONE);
        }
    }

    /** The first row's real-time chart, once its minute line holds the day's volume: the line, and the quote's minutes from the open. */
    static int[] chart(SystemRun run, MarketData.Quote q) {
        AdapterView<?> list = run.views(AdapterView.class).get(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        run.waitUntil("the minute line of the day's volume to the quote's minute", () -> !run.views(StockChartView16.class).isEmpty() && !run.views(StockChartView4.class).isEmpty()
                && FuturesChartTest.volume(ReflectionHelpers.getField(run.views(StockChartView16.class).get(0), "tickData")) >= q.volume
                && ((STOCK_TICK_MIN) ReflectionHelpers.getField(run.views(StockChartView16.class).get(0), "tickData")).nCount
                        > ((STOCK_DATA) ReflectionHelpers.getField(run.views(StockChartView4.class).get(0), "stockData")).TickTime);
        StockChartView16 chart = run.views(StockChartView16.class).get(0);
        STOCK_TICK_MIN m = ReflectionHelpers.getField(chart, "tickData");
        for (int i = 0; i < m.nCount; i++) // the stand-in trades once a minute from the open
            assertEquals("minute " + i + " from the open", i, m.wTime[i]);
        return new int[] { chart.startMinute, m.nCount, (int) ((STOCK_DATA) ReflectionHelpers.getField(run.views(StockChartView4.class).get(0), "stockData")).TickTime };
    }

    /** Before the open (08:00), 台指期 12 (market.txt's future 1) shows the last session as it closed: a minute line from 08:45 to 13:45 of the day's volume, the quote at 13:45; the pushes (every 3 s) trade nothing. */
    @Test
    public void c1BeforeTheOpenTheChartShowsTheSessionAsItClosed() throws Exception {
        run = start(480);
        int[] session = run.server.data().sessions.get(6);
        int[] shown = chart(run, run.server.data().futures.get(0));
        assertEquals(session[0], shown[0]);
        assertEquals(session[1] - session[0] + 1, shown[1]);
        assertEquals(session[1] - session[0], shown[2]);
        long until = System.currentTimeMillis() + 7000;
        run.waitUntil("two pushes' time", () -> System.currentTimeMillis() > until);
        assertEquals(run.server.data().futures.get(0).volume, FuturesChartTest.volume(ReflectionHelpers.getField(run.views(StockChartView16.class).get(0), "tickData")));
    }

    /**
     * 盤後's 台指期 12 (market.txt's future 9, its night line's session 15:00 to 05:00) trades from the night's open past midnight to now: 02:00 and
     * the minutes the test has run; on a Sunday or Monday, whose night before would have opened on a weekend (none opens then), it stands at Friday's night's close.
     */
    @Test
    public void c1TheNightContractTradesFromItsOpenPastMidnight() throws Exception {
        start();
        run.tap("日盤").tap("盤後").waitUntil("the night session's months", () -> run.views(PriceTextView.class).stream()
                .anyMatch(cell -> "23090".equals(ReflectionHelpers.getField(cell, "valueText"))));
        int[] shown = chart(run, run.server.data().futures.get(8));
        int open = Integer.parseInt(run.server.data().lines.get("night").get(0)[2]), now = LocalTime.now().toSecondOfDay() / 60;
        open = open / 100 * 60 + open % 100;
        assertEquals(open, shown[0]);
        if (LocalDate.now().minusDays(1).getDayOfWeek().getValue() > 5)
            assertEquals("Friday's night's close, 05:00", 1440 + 300 - open, shown[2]);
        else
            assertTrue("the night's last minute " + shown[2] + " at " + now, shown[2] >= 120 - open + 1440 && shown[2] <= now - open + 1440);
        assertEquals(shown[2] + 1, shown[1]);
    }

    /**
     * The real-time chart and the technical analysis across the open: the app opened before the open (08:50) on 鴻海 (the hot ranking's first) and kept open
     * past 09:00 shows the new day: 即時走勢 the minutes from 09:00 to now, none of the last session's (09:00 to 13:30), and 技術分析
     * a day bar for today, each past day once, the last session's among them. On a Saturday or Sunday, whose open opens
     * nothing, it keeps the last session as it closed, and 技術分析 ends with its day.
     */
    @Test
    public void c1AnAppKeptOpenAcrossTheOpenShowsTheNewDay() throws Exception {
        at(530);
        run = new SystemRun();
        run.server.switchServicesOn(true);
        run.launch("確定").tap("確定").closeGuide().backTo("熱門排行").tap("熱門排行").waitUntil("the hot ranking", () -> !run.views(StockListView3.class).isEmpty() && run.views(StockListView3.class).get(0).getCount() >= 10);
        ListView list = run.views(StockListView3.class).get(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        int[] session = run.server.data().sessions.get(1);
        run.waitUntil("the last session's minutes", () -> minutes(run) == session[1] - session[0] + 1);
        at(541);
        if (weekend())
            assertAsClosed(run, session, 61234);
        else
            run.waitUntil("the new day's minutes from 09:00", () -> minutes(run) > 0 && minutes(run) <= 3);
        run.tap("技術分析").closeGuide();
        TechDataSource bars = StockChartsTest.dayBars(run);
        LocalDate day = sessionDay(0);
        int today = day.getYear() * 10000 + day.getMonthValue() * 100 + day.getDayOfMonth();
        run.waitUntil("today's bar", () -> TechDataSource.dateKey(bars.getBars()[bars.getBarCount() - 1].dataDate) == today);
        // each weekday once back from today, the last session's too
        for (int i = bars.getBarCount() - 1; i >= 0; i--, day = day.minusDays(day.getDayOfWeek() == DayOfWeek.MONDAY ? 3 : 1))
            assertEquals("bar " + i, day.getYear() * 10000 + day.getMonthValue() * 100 + day.getDayOfMonth(), TechDataSource.dateKey(bars.getBars()[i].dataDate));
    }

    /**
     * In the session: the hot ranking at 10:00, the clock moved on to 10:03 and a push (a lot every 3 s) gone by, its
     * first stock (鴻海) opened on 即時走勢, left and opened again: the minutes hold the pushed lots, the line's volume the quote's;
     * on a weekend, where no push trades, the last session as it closed, market.txt's lots.
     */
    @Test
    public void c1AStocksChartHoldsThePushedTradesOpenedAgainToo() throws Exception {
        at(600);
        run = new SystemRun();
        run.server.switchServicesOn(true);
        run.launch("確定").tap("確定").closeGuide().backTo("熱門排行").tap("熱門排行").waitUntil("the hot ranking", () -> !run.views(StockListView3.class).isEmpty() && run.views(StockListView3.class).get(0).getCount() >= 10);
        at(603);
        long until = System.currentTimeMillis() + 4000;
        boolean weekend = weekend();
        int[] session = run.server.data().sessions.get(1);
        for (int open = 0; open < 2; open++) {
            run.waitUntil("a push's time and the hot ranking", () -> System.currentTimeMillis() > until && run.views(StockChartView16.class).isEmpty() && run.views(StockListView3.class).get(0).getChildCount() > 0);
            ListView list = run.views(StockListView3.class).get(0);
            list.performItemClick(list.getChildAt(0), 0, 0);
            run.waitUntil("鴻海's minutes to 10:03 of its quote's volume, over market.txt's 61234 lots (on a weekend its last session's, of those)",
                    () -> weekend ? minutes(run) == session[1] - session[0] + 1 && lineAtQuote(run) == 61234 : minutes(run) >= 64 && lineAtQuote(run) > 61234);
            run.back();
        }
    }

    /**
     * In the session: the put of 22800 (選擇權's T-quotes, its deal 108) on 即時走勢 at 10:00, the clock moved on to
     * 10:03: its line and its quote take the lots pushed for it (one every 3 s), the line's volume the quote's; on a
     * weekend, where no push trades, they keep the last session as it closed.
     */
    @Test
    public void c1AnOptionsChartAndQuoteTakeThePushedTrades() throws Exception {
        at(600);
        run = new SystemRun();
        run.server.switchServicesOn(true);
        run.launch("確定").tap("確定").closeGuide().waitUntil("the home's hot ranking", () -> run.find("期貨報價") != null && run.views(StockListView3.class).stream().anyMatch(l -> l.getCount() > 0))
                .tapItem("選擇權").waitUntil("the put of 22800", () -> FuturesChartTest.put(run) != null);
        OptionCell put = FuturesChartTest.put(run);
        OptionChainView chain = run.views(OptionChainView.class).get(0);
        int[] at = new int[2], origin = new int[2];
        put.getLocationInWindow(at);
        chain.getLocationInWindow(origin);
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) // the T-quote reads the side from where the row was touched
            chain.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] - origin[0] + put.getWidth() / 2f, at[1] - origin[1] + put.getHeight() / 2f, 0));
        run.step();
        run.waitFor("商品資訊").tap("即時走勢").waitUntil("the put's minutes to 10:00", () -> minutes(run) >= 76);
        at(603);
        if (weekend())
            assertAsClosed(run, run.server.data().sessions.get(2), 2345);
        else
            run.waitUntil("the put's minutes to 10:03 of its quote's volume, over market.txt's 2345 lots", () -> minutes(run) >= 79 && lineAtQuote(run) > 2345);
    }

    /** Whether it is a Saturday or Sunday on the market's clock, where the stand-in trades nothing (a Friday's night aside). */
    public static boolean weekend() {
        return LocalDate.now().getDayOfWeek().getValue() > 5;
    }

    /** On a weekend, a push's time on: the chart shows the last session as it closed, its minutes from the open to the close, the line's volume the quote's, market.txt's. */
    static void assertAsClosed(SystemRun run, int[] session, long volume) {
        long until = System.currentTimeMillis() + 4000;
        run.waitUntil("a push's time", () -> System.currentTimeMillis() > until);
        assertEquals(session[1] - session[0] + 1, minutes(run));
        assertEquals(volume, lineAtQuote(run));
    }

    /** The chart's quote's volume once its minute line's adds up to it, else -1. */
    private static long lineAtQuote(SystemRun run) {
        if (run.views(StockChartView4.class).isEmpty() || run.views(StockChartView16.class).isEmpty())
            return -1;
        long quote = ((STOCK_DATA) ReflectionHelpers.getField(run.views(StockChartView4.class).get(0), "stockData")).VolTot;
        return FuturesChartTest.volume(ReflectionHelpers.getField(run.views(StockChartView16.class).get(0), "tickData")) == quote ? quote : -1;
    }

    private static int minutes(SystemRun run) {
        STOCK_TICK_MIN m = run.views(StockChartView16.class).isEmpty() ? null : ReflectionHelpers.getField(run.views(StockChartView16.class).get(0), "tickData");
        return m == null ? 0 : m.nCount;
    }

    /** The market's date (days from 1970-01-01) in this JVM, one test class's, whose runs share the device's files: it never goes back. */
    private static Long day;

    /**
     * Sets the JVM's zone to the one where it is now the given minute of the day (the stand-ins' market clock) on the
     * market's date. A run's first call keeps the date where a zone (±18 h) holds the minute with half an hour to spare,
     * else takes the earliest date that does; a call within a run keeps its date. A later date holds a minute in a
     * later zone, so a class whose runs ask minutes more than 11 h apart may find no zone for one on its date.
     */
    public static void at(int minute) {
        long now = System.currentTimeMillis() / 60000;
        if (day == null || day * 1440 + minute - now < (SystemRun.on ? -1080 : -1050))
            day = Math.floorDiv(now - 1050 - minute + 1439, 1440);
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((int) (day * 1440 + minute - now) * 60)));
    }

    /**
     * The stand-in's session day (its Sky.day) in the session on the market's clock, and back sessions before it: today,
     * a weekend's the last weekday (Friday); the day before a Friday's session is Thursday, a Monday's Friday.
     */
    public static LocalDate sessionDay(int back) {
        LocalDate d = LocalDate.now().plusDays(1);
        for (int i = 0; i <= back; i++)
            do
                d = d.minusDays(1);
            while (d.getDayOfWeek().getValue() > 5);
        return d;
    }

    /**
     * 自選一's 台積電 (market.txt's high 1095) trades at its ask, 1100, then at its bid, 1095 (a push every 3 s);
     * its quote page opened after the close (13:31, no more pushes) shows the day's high, 1100. On a weekend no push
     * trades: a push's time on it stays at its close, 1095, and the quote page, at the odd lots' close (14:30), market.txt's high, 1095.
     */
    @Test
    public void c1AQuoteAfterAPushAboveTheHighShowsTheDaysHigh() throws Exception {
        at(600);
        run = new SystemRun();
        run.server.switchServicesOn(true);
        run.launch("確定").tap("確定").closeGuide().tapItem("自選報價");
        boolean[] above = { false };
        boolean weekend = weekend();
        long until = System.currentTimeMillis() + 4000;
        run.waitUntil("台積電 at 1100, then at 1095 (on a weekend a push's time at 1095)",
                () -> weekend ? System.currentTimeMillis() > until && deal(343) == 109500 : (above[0] |= deal(343) == 110000) && deal(343) == 109500);
        at(811);
        int[] session = run.server.data().sessions.get(1);
        int close = weekend ? 870 : session[1]; // on a weekend the last session as it closed, its odd lots' too (market.txt's oddlotsession, to 14:30)
        run.tap("台積電").waitUntil("台積電's quote at the close", () -> !run.views(StockChartView4.class).isEmpty()
                && ((STOCK_DATA) ReflectionHelpers.getField(run.views(StockChartView4.class).get(0), "stockData")).TickTime == close - session[0]
                && ((STOCK_DATA) ReflectionHelpers.getField(run.views(StockChartView4.class).get(0), "stockData")).StkSeq == 343);
        assertEquals(weekend ? 109500 : 110000, ((STOCK_DATA) ReflectionHelpers.getField(run.views(StockChartView4.class).get(0), "stockData")).High);
    }

    private static long deal(int seq) {
        STOCK_DATA d = new STOCK_DATA();
        d.ServiceID = 1;
        d.StkSeq = seq;
        d.InfoFlag = STOCK_DATA.DB_STOCK_REF | STOCK_DATA.DB_STOCK_CLOSE;
        RTStockDataInfo.GetStockData(d);
        return d.Close;
    }

    /** After the odd-lot session (15:58): 盤後零股 lists the watch groups' stocks with no notice that the session is yet to come. */
    @Test
    public void b6AfterTheOddLotSessionTheOddLotsShowWithoutTheNotice() throws Exception {
        at(958);
        run = new SystemRun();
        run.server.switchServicesOn(true);
        run.launch("確定").tap("確定").closeGuide().waitUntil("the home's hot ranking", () -> run.views(StockListView3.class).stream().anyMatch(l -> l.getCount() > 0))
                .tapItem("特殊報價").waitFor("盤後零股").waitFor("台積電");
        assertTrue(run.screen(), run.find("零股交易時段") == null);
    }

    /** While the odd lots trade (14:27, market.txt's oddlotsession 1425 1430): 盤後零股 lists the stocks with no notice that the session is yet to come. */
    @Test
    public void b6WhileTheOddLotsTradeTheOddLotsShowWithoutTheNotice() throws Exception {
        at(867);
        run = new SystemRun();
        run.server.switchServicesOn(true);
        run.launch("確定").tap("確定").closeGuide().waitUntil("the home's hot ranking", () -> run.views(StockListView3.class).stream().anyMatch(l -> l.getCount() > 0))
                .tapItem("特殊報價").waitFor("盤後零股").waitFor("台積電");
        assertTrue(run.screen(), run.find("零股交易時段") == null);
    }

    /**
     * In the session: the hot ranking's first stock (鴻海) on 即時走勢 at 10:00, the clock moved on to 10:05: the
     * minutes no push came in hold their own time and no trade, the pushed one its own minute; on a weekend, where no
     * push trades, the last session as it closed, each minute its own time.
     */
    @Test
    public void c1AStocksChartKeepsTheMinutesWithoutAPushInTheirPlace() throws Exception {
        at(600);
        run = new SystemRun();
        run.server.switchServicesOn(true);
        run.launch("確定").tap("確定").closeGuide().backTo("熱門排行").tap("熱門排行").waitUntil("the hot ranking", () -> !run.views(StockListView3.class).isEmpty() && run.views(StockListView3.class).get(0).getCount() >= 10);
        ListView list = run.views(StockListView3.class).get(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        run.waitUntil("鴻海's minutes to 10:00", () -> minutes(run) >= 61 && lineAtQuote(run) > 0);
        at(605);
        if (weekend())
            assertAsClosed(run, run.server.data().sessions.get(1), 61234);
        else
            run.waitUntil("鴻海's minutes to 10:05 of its quote's volume", () -> minutes(run) >= 66 && lineAtQuote(run) > 0);
        STOCK_TICK_MIN m = ReflectionHelpers.getField(run.views(StockChartView16.class).get(0), "tickData");
        for (int i = 0; i < m.nCount; i++)
            assertEquals("minute " + i + " from the open", i, m.wTime[i]);
        assertTrue("10:04 without a trade", weekend() || m.lVol[64] == 0 && m.lPrice[64] == Integer.MIN_VALUE);
    }

    /**
     * The side menu's 單股回補 on an option's 即時走勢, the put of its strike seen before: the call of 22800's minutes
     * (market.txt: 4321 lots; the put's 2345) are cleared and asked for again, as its chart reads them.
     */
    @Test
    public void c1AnOptionsChartReloadedFromTheSideMenuHoldsItsMinutesAgain() throws Exception {
        at(600);
        run = new SystemRun();
        run.server.switchServicesOn(true);
        run.launch("確定").tap("確定").closeGuide().waitUntil("the home's hot ranking", () -> run.find("期貨報價") != null && run.views(StockListView3.class).stream().anyMatch(l -> l.getCount() > 0)).tapItem("選擇權");
        Supplier<OptionCell> strike = () -> run.views(OptionCell.class).stream().filter(c -> "22800".equals(ReflectionHelpers.getField(c, "valueText"))).findFirst().orElse(null);
        for (int lots : new int[] { 2345, 4321 }) {
            // a finger on the strike's row: the put's deal right of the strike, the call's left of it
            run.waitUntil("the strike 22800 with its quotes, for " + lots + " lots", () -> strike.get() != null && FuturesChartTest.put(run) != null);
            OptionChainView chain = run.views(OptionChainView.class).get(0);
            int[] at = new int[2], origin = new int[2];
            strike.get().getLocationInWindow(at);
            chain.getLocationInWindow(origin);
            for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
                chain.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] - origin[0] + strike.get().getWidth() * (lots == 2345 ? 1.5f : -1.5f),
                        at[1] - origin[1] + strike.get().getHeight() / 2f, 0));
            run.step();
            run.waitFor("商品資訊").tap("即時走勢").waitUntil("the line of " + lots + " lots", () -> minutes(run) > 0
                    && FuturesChartTest.volume(ReflectionHelpers.getField(run.views(StockChartView16.class).get(0), "tickData")) >= lots);
            if (lots == 2345) // back to the T-quotes, through the pages the chart has kept
                run.tap("返 回").waitUntil("the T-quotes", () -> strike.get() != null || run.find("返 回") != null && run.tap("返 回") == null);
        }
        STOCK_TICK_MIN shown = ReflectionHelpers.getField(run.views(StockChartView16.class).get(0), "tickData");
        shadowOf(run.activity()).clickMenuItem(3); // the side menu's 單股回補
        run.waitUntil("the call's minutes asked for again", () -> {
            STOCK_TICK_MIN m = new STOCK_TICK_MIN();
            m.byServiceID = shown.byServiceID;
            m.Mode = shown.Mode;
            m.wInternalID = shown.wInternalID;
            m.nEndIndex = 1499;
            RTStockDataInfo.GetStockTickInfoMin(m);
            return FuturesChartTest.volume(m) >= 4321;
        });
    }
}
