package com.syronex.ui.marketchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.syronex.kernel.serviceapi.INDEX_DATA_INFO;
import com.syronex.kernel.serviceapi.INDEX_TICK_ALL;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_TICK_MIN;
import com.syronex.kernel.serviceapi.VIX_INDEX_TICK;
import com.syronex.ui.stkchart.MarketClockTest;
import com.syronex.ui.stkchart.StockChartView16;
import com.syronex.ui.stkchart.StockChartView2;
import com.syronex.ui.stkchart.StockChartView4;
import com.syronex.ui.stkchart.StockChartsTest;
import com.syronex.ui.stksystem.SystemRun;
import com.syronex.ui.stktech.TechDataSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The index charts and the fear index from the start: 指數走勢 (page 9) shows the TSE index (id 5 in stubs/data/market.txt:
 * ref 23012.45, open 23007.45, the day 22992.45 to 23022.45); a tap opens its real-time chart (page
 * 10), whose menu leads to the index's ticks (11) and the fear index (40, the data file's vix line:
 * 17.41 to 18.62 through the futures session from 08:45); the index menu's 分類動態 (29) has a bar for each sector index,
 * and its 技術分析 the index's day bars.
 */
@RunWith(RobolectricTestRunner.class)
// as StockChartsTest: a device measures the charts' texts (the host's width 0 gives 技術分析 an inverted scale column)
@Config(shadows = StockChartsTest.TextBounds.class, instrumentedPackages = "com.syronex.ui.stktech")
public class MarketChartsTest {
    private static final TimeZone ZONE = TimeZone.getDefault();
    private SystemRun run;

    @Before
    public void start() throws Exception {
        MarketClockTest.at(600); // in the session: the day-dated answers and bars are today's
        run = new SystemRun();
        run.server.switchServicesOn(true);
        run.launch("確定").tap("確定").closeGuide().backTo("指數走勢").tap("指數走勢").waitUntil("the index pager", () -> !run.views(StockQuoteView.class).isEmpty() && quote(run.views(StockQuoteView.class).get(0)) != null);
        STOCK_DATA d = quote(run.views(StockQuoteView.class).get(0));
        assertEquals(5, d.StkSeq);
        assertEquals(2301245, d.Refp);
        assertEquals(2300745, d.Open);
        View pager = run.views(MarketChartPagerView.class).get(0);
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
        run.waitUntil("the index chart", () -> !run.views(StockMarketChartView.class).isEmpty() && !run.views(StockChartView4.class).isEmpty()
                && quote(run.views(StockChartView4.class).get(0)) != null);
    }

    @After
    public void stop() throws Exception {
        TimeZone.setDefault(ZONE);
        run.stop();
    }

    private static STOCK_DATA quote(Object view) {
        STOCK_DATA d = ReflectionHelpers.getField(view, "stockData");
        return d == null || d.Refp == STOCK_DATA.STK_DATA_NA ? null : d;
    }

    private static void assertInDay(String what, long index) {
        assertTrue(what + " " + index + " within the day's 22992.45 to 23022.45", index >= 2299245 && index <= 2302245);
    }

    @Test
    public void theIndexChartAndItsTicksFollowTheIndexsDay() {
        assertEquals(5, quote(run.views(StockChartView4.class).get(0)).StkSeq);
        run.waitUntil("the minute line", () -> ((STOCK_TICK_MIN) ReflectionHelpers.getField(run.views(StockChartView16.class).get(0), "tickData")).nCount > 0);
        STOCK_TICK_MIN m = ReflectionHelpers.getField(run.views(StockChartView16.class).get(0), "tickData");
        for (int i = 0; i < m.nCount; i++)
            assertInDay("minute " + i, m.lPrice[i]);

        run.tap("成交明細").waitUntil("the index's ticks, the day's come (before them the page holds the pushed ones)", () -> {
            INDEX_TICK_ALL i = run.views(StockChartView2.class).isEmpty() ? null : ReflectionHelpers.getField(run.views(StockChartView2.class).get(0), "indexTicks");
            return i != null && i.nCount > 0 && i.TickData[0].Time / 60 <= i.nStartIndex;
        });
        INDEX_TICK_ALL t = ReflectionHelpers.getField(run.views(StockChartView2.class).get(0), "indexTicks");
        assertEquals(5, t.StkSeq);
        // the page shows each tick at the session's open plus its time (seconds): the stand-in trades once a minute from the open
        // (a tick's serial its minute), then the pushed trades in the minutes they come
        int open = ReflectionHelpers.getField(run.views(StockChartView2.class).get(0), "amStartTime");
        assertEquals(run.server.data().sessions.get(1)[0], open);
        for (int i = 0; i < t.nCount; i++) {
            assertInDay("tick " + i, t.TickData[i].Index);
            int minute = t.TickData[i].Time / 60;
            assertTrue("tick " + i + "'s minute from the open " + minute, minute == t.nStartIndex + i
                    || minute < t.nStartIndex + i && (i == 0 || minute >= t.TickData[i - 1].Time / 60));
        }

        // page 29: a bar for the TSE index and each sector index the server keeps at its fixed sequence numbers
        run.tap("分類動態").waitUntil("the sector bars", () -> run.views(MarketBarView.class).size() == 32);
        StringBuilder labels = new StringBuilder();
        for (MarketBarView bar : run.views(MarketBarView.class))
            labels.append((String) ReflectionHelpers.getField(bar, "label")).append(' ');
        assertTrue(labels.toString(), labels.toString().startsWith("加權 未含 水泥 食品 塑膠 ") && labels.toString().endsWith(" 資訊 其他 "));
    }

    /**
     * The index's statistics: the TSE's 26 listed stocks in market.txt trade to their close, 14 above their
     * reference, 9 below, 3 on it (page 10's counts); on page 29 the 水泥 bar shows its index's
     * change, 146.34 to 150.73 (2.99%); page 35 (江波分析) charts the lots bought and sold each minute.
     */
    @Test
    public void theIndexStatisticsCountTheMarketsStocksAndSectors() {
        // the minutes come in messages of 100; the counts are the last minute's, the close's once all have come
        run.waitUntil("the close's counts: 14 up, 9 down, 3 unchanged", () -> {
            INDEX_DATA_INFO i = ReflectionHelpers.getField(run.views(StockChartView4.class).get(0), "indexData");
            return i != null && i.CurUpCount == 14 && i.CurDownCount == 9 && i.CurUnchanged == 3;
        });
        INDEX_DATA_INFO s = ReflectionHelpers.getField(run.views(StockChartView4.class).get(0), "indexData");
        assertEquals(s.CurShareDeal, s.CurShareBuy + s.CurShareSale);
        assertTrue(s.CurShareBuy > 0 && s.CurShareSale > 0);
        // 成交量 in lots (張), as the page shows them: the day's volumes of the listed stocks
        long lots = run.server.data().stocks.stream().filter(q -> q.market == 0 && q.attrib == 1).mapToLong(q -> q.volume).sum();
        assertEquals(lots, s.CurShareDeal);

        run.tap("分類動態").waitUntil("the sector bars", () -> run.views(MarketBarView.class).size() == 32 && run.views(MarketBarView.class).get(2).change != 0);
        MarketBarView cement = run.views(MarketBarView.class).get(2);
        assertEquals("水泥", ReflectionHelpers.getField(cement, "label"));
        assertEquals(299, cement.change);

        run.tap("江波分析").waitUntil("the minutes' lots", () -> !run.views(MinuteChartView.class).isEmpty()
                && ((long) ReflectionHelpers.getField(run.views(MinuteChartView.class).get(0), "maxShare")) > 0);
    }

    /** The technical analysis for the TSE index: on 技術分析 today's bar (market.txt's live volume and the pushed, which the app divides by 100) lies within kline.txt's past days' volumes. */
    @Test
    public void theIndexsTodayVolumeComparesWithItsPastDays() {
        run.tap("技術分析").closeGuide();
        TechDataSource bars = StockChartsTest.dayBars(run);
        LocalDate day = MarketClockTest.sessionDay(0);
        run.waitUntil("today's bar", () -> TechDataSource.dateKey(bars.getBars()[bars.getBarCount() - 1].dataDate) == day.getYear() * 10000 + day.getMonthValue() * 100 + day.getDayOfMonth());
        long low = Long.MAX_VALUE, high = 0;
        for (int i = 0; i < bars.getBarCount() - 1; i++) {
            low = Math.min(low, bars.getBars()[i].ulvolume);
            high = Math.max(high, bars.getBars()[i].ulvolume);
        }
        long today = bars.getBars()[bars.getBarCount() - 1].ulvolume;
        assertTrue(today + " from market.txt's live volume", today >= run.server.data().stocks.stream().filter(q -> q.id == 5).findFirst().get().volume / 100);
        assertTrue("today's " + today + " within the past days' " + low + " to " + high, today >= low && today <= high);
    }

    /** The technical analysis for the TSE index in 5 and 1-minute bars: yesterday's (kline.txt: 22615.35, 23040.5, 22588.74, 23012.45, 44240 in 千萬元) add up to its day bar. */
    @Test
    public void theIndexsMinuteBarsAddUpToItsDayBar() {
        run.tap("技術分析").closeGuide();
        StockChartsTest.assertYesterdaysMinuteBars(run, StockChartsTest.dayBars(run), new int[] { 54, 270 }, 9, 0, 2261535, 2304050, 2258874, 2301245, 44240);
    }

    /**
     * 週線 and 月線 for the TSE index after the close (13:31, its pushes ended): this week's bar, picked after 日線 and after 月線, and
     * this month's hold the volume of their day bars (kline.txt's and today's, the quote's).
     */
    @Test
    public void theIndexsCurrentWeekAndMonthSumTheirDays() {
        MarketClockTest.at(811);
        long until = System.currentTimeMillis() + 4000;
        run.waitUntil("a push's time", () -> System.currentTimeMillis() > until);
        long live = quote(run.views(StockChartView4.class).get(0)).VolTot / 100;
        run.tap("技術分析").closeGuide();
        StockChartsTest.assertThisWeekAndMonthSumTheirDays(run, StockChartsTest.dayBars(run), live);
    }

    @Test
    public void theFearIndexChartsTheDaysTicks() {
        run.tap("恐慌指數").waitUntil("the fear index", () -> !run.views(MarketChartView.class).isEmpty()
                && ((VIX_INDEX_TICK) ReflectionHelpers.getField(run.views(MarketChartView.class).get(0), "vixTicks")).Count > 0);
        VIX_INDEX_TICK v = ReflectionHelpers.getField(run.views(MarketChartView.class).get(0), "vixTicks");
        assertEquals(8 * 60 + 45, v.Time[0]);
        for (int i = 0; i < v.Count; i++)
            assertTrue("VIX " + v.Index[i], v.Index[i] >= 1741 && v.Index[i] <= 1862);
    }

    /** The fear index's 歷史: the TSE index's day bars carry the fear index's days (afterhours.txt's foptvix lines of TX, contract 1). */
    @Test
    public void theFearIndexsHistoryShowsItsDays() throws Exception {
        run.tap("恐慌指數").waitUntil("the fear index", () -> !run.views(MarketChartView.class).isEmpty()).tap("歷史");
        Set<Long> days = new HashSet<>();
        for (String line : Files.readAllLines(Path.of(System.getProperty("basedir", "."), "stubs/data/afterhours.txt")))
            if (line.startsWith("foptvix 1 "))
                days.add(Long.parseLong(line.split(" ")[3]));
        List<Long> shown = new ArrayList<>();
        run.waitUntil("the VIX days on the bars", () -> {
            SparseArray<TickItem> items = ReflectionHelpers.getField(run.views(MarketChartView.class).get(0), "tickItems");
            shown.clear();
            for (int i = 0; i < items.size(); i++)
                if (items.valueAt(i).volume != -1)
                    shown.add(items.valueAt(i).volume);
            return shown.size() >= days.size() - 1;
        });
        assertTrue(shown + " are the data file's " + days, days.containsAll(shown));
    }

    /** The fear index's 歷史: the VIX line starts at the first day bar (its left edge), as afterhours.txt's foptvix days cover the TSE index's. */
    @Test
    public void theFearIndexsLineStartsAtTheFirstBar() {
        run.tap("恐慌指數").waitUntil("the fear index", () -> !run.views(MarketChartView.class).isEmpty()).tap("歷史");
        run.waitUntil("the first bar's VIX", () -> {
            SparseArray<TickItem> items = ReflectionHelpers.getField(run.views(MarketChartView.class).get(0), "tickItems");
            for (int i = 0; i < items.size(); i++)
                if (items.keyAt(i) >= 0 && items.valueAt(i).index != -1)
                    return items.valueAt(i).volume != -1;
            return false;
        });
    }

    /**
     * In the session: the index's chart open at 10:00, the clock moved on to 10:03: the index trades on (a push every 3 s), its line to 10:03, its quote's volume past the day's so far;
     * on a weekend, which trades nothing, the last session stands as it closed: its line to the close, its volume market.txt's after a push's time.
     */
    @Test
    public void theIndexTradesOnInTheSession() {
        long volume = quote(run.views(StockChartView4.class).get(0)).VolTot, until = System.currentTimeMillis() + 4000;
        int[] session = run.server.data().sessions.get(1);
        boolean trades = !MarketClockTest.weekend();
        MarketClockTest.at(603);
        run.waitUntil(trades ? "the index's minutes to 10:03 and its pushed volume" : "the last session's minutes to its close, a push's time on", () -> {
            int minutes = ((STOCK_TICK_MIN) ReflectionHelpers.getField(run.views(StockChartView16.class).get(0), "tickData")).nCount;
            return trades ? minutes >= 64 && quote(run.views(StockChartView4.class).get(0)).VolTot > volume : minutes == session[1] - session[0] + 1 && System.currentTimeMillis() > until;
        });
        if (!trades)
            assertEquals(run.server.data().stocks.stream().filter(q -> q.id == 5).findFirst().get().volume, quote(run.views(StockChartView4.class).get(0)).VolTot);
    }
}
