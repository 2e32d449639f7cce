package com.syronex.ui.stkchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;

import com.syronex.ap.market.GuidePagerView;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_FIVE_BIDASK;
import com.syronex.kernel.serviceapi.STOCK_PRICE_VOLUME;
import com.syronex.kernel.serviceapi.STOCK_TICK_ALL;
import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.kernel.stockafterservicedata.TekDB;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTextView;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBar;
import com.syronex.ui.stklist.StockListView3;
import com.syronex.ui.stksystem.SystemRun;
import com.syronex.ui.stktech.IndicatorParamView;
import com.syronex.ui.stktech.ParamPanel;
import com.syronex.ui.stktech.SeriesBinding;
import com.syronex.ui.stktech.StkTechChartView;
import com.syronex.ui.stktech.StkTechExpandableList;
import com.syronex.ui.stktech.TechDataSource;
import com.syronex.ui.stktech.TechIndicatorConfig;

import java.io.File;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPaint;
import org.robolectric.util.ReflectionHelpers;

/**
 * The stock charts from the start: the hot ranking's first stock (鴻海, seq 125, the data file's largest
 * volume) opens its real-time chart (page 6), and its menu leads to the ticks (7), the price-volume
 * table (8) and the technical analysis (13). The stand-in's pushes move the deal, so the checks hold
 * to what stays: the data file's reference and open (176.5, 176), its day's range, and the day bars.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox (the packages it instruments differ): paints that other tests made keep the host's metrics
@Config(shadows = StockChartsTest.TextBounds.class, instrumentedPackages = "com.syronex.ui.stktech")
public class StockChartsTest {
    /** The host measures no text bounds, so the chart's scale column came out empty; a device gives the text's size (a digit about half its height wide). */
    @Implements(Paint.class)
    public static class TextBounds extends ShadowPaint {
        @RealObject
        Paint paint;

        @Implementation
        protected void getTextBounds(String text, int start, int end, Rect bounds) {
            bounds.set(0, -(int) paint.getTextSize(), (int) Math.ceil((end - start) * paint.getTextSize() * 0.55f), 0);
        }
    }

    private static final TimeZone ZONE = TimeZone.getDefault();
    @Rule
    public final TestName test = new TestName();
    private SystemRun run;

    @Before
    public void start() throws Exception {
        MarketClockTest.at(test.getMethodName().contains("AfterTheClose") ? 840 : test.getMethodName().contains("BeforeTheOpen") ? 480 : 600); // in the session (or at 14:00): the day-dated answers and bars are today's; or before the open (08:00)
        run = new SystemRun();
        run.server.switchServicesOn(true);
        run.launch("確定").tap("確定").closeGuide().backTo("熱門排行").tap("熱門排行").waitUntil("the hot ranking", () -> !run.views(StockListView3.class).isEmpty() && run.views(StockListView3.class).get(0).getCount() >= 10);
        ListView list = run.views(StockListView3.class).get(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        run.waitUntil("the real-time chart", () -> !run.views(StockChartView4.class).isEmpty() && quote(run.views(StockChartView4.class).get(0)) != null);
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

    private static void assertInDay(String what, long price) {
        assertTrue(what + " " + price + " within the day's 174 to 177", price >= 17400 && price <= 17700);
    }

    /**
     * The chart shows the quote and the day's minutes; a swipe on the title bar moves to the list's next stock, and
     * the 最佳五檔 panel (picked from the title's menu) follows with that stock's book (market.txt's bids and asks).
     */
    @Test
    public void theRealTimeChartShowsTheQuoteAndTheDaysMinutesAndSwipesThroughTheList() {
        STOCK_DATA d = quote(run.views(StockChartView4.class).get(0));
        assertEquals(125, d.StkSeq);
        assertEquals(17650, d.Refp);
        assertEquals(17600, d.Open);
        // the chart's copy may hold the newest minute before its price (-2147483648, no trade read yet): wait for it
        run.waitUntil("the minute line", () -> {
            com.syronex.kernel.serviceapi.STOCK_TICK_MIN t = ReflectionHelpers.getField(run.views(StockChartView16.class).get(0), "tickData");
            return t.nCount > 0 && t.lPrice[t.nCount - 1] != Integer.MIN_VALUE;
        });
        com.syronex.kernel.serviceapi.STOCK_TICK_MIN m = ReflectionHelpers.getField(run.views(StockChartView16.class).get(0), "tickData");
        for (int i = 0; i < m.nCount; i++)
            assertInDay("minute " + i, m.lPrice[i]);
        FlingTitleBar bar = run.views(FlingTitleBar.class).get(0);
        run.touch(ReflectionHelpers.getField(bar, "scrollView"), 0.5f, 0.5f).waitFor("最佳五檔").tap("最佳五檔");
        run.waitUntil("鴻海's book", () -> book(run.views(StockChartView4.class).get(0)).equals("17550x377 17600x47"));
        // a slow swipe of one name across the title bar moves to the list's next stock: 聯電 (seq 114, reference 47.9, open 47.95),
        // once the bar has settled from the menu's tap
        run.waitUntil("the title bar at rest", () -> !(boolean) ReflectionHelpers.getField(bar, "scrolling"));
        HorizontalScrollView names = ReflectionHelpers.getField(bar, "scrollView");
        float x = names.getWidth() * 0.8f, y = names.getHeight() / 2f, item = names.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        names.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++)
            names.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, i < 6 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x - item * Math.min(i, 4) / 4, y, 0));
        run.waitUntil("聯電's chart", () -> quote(run.views(StockChartView4.class).get(0)) != null && quote(run.views(StockChartView4.class).get(0)).StkSeq == 114);
        STOCK_DATA next = quote(run.views(StockChartView4.class).get(0));
        assertEquals(4790, next.Refp);
        assertEquals(4795, next.Open);
        List<String> titles = ((FlingTextView) ReflectionHelpers.getField(bar, "titleText")).getNameList();
        assertEquals("聯電", titles.get(titles.size() - 1 - FlingTitleBar.focusIndex));
        run.waitUntil("聯電's book", () -> book(run.views(StockChartView4.class).get(0)).equals("4785x189 4790x30"));
    }

    /**
     * In the session: with the clock moved on from 10:00 to 10:03, the minute line takes the pushed trades (a lot every 3 s), its volume the quote's;
     * on a weekend, where no push trades, the line keeps the last session as it closed.
     */
    @Test
    public void theMinuteLineTakesThePushedTrades() {
        run.waitUntil("the minute line", () -> minutes(run).nCount > 0);
        MarketClockTest.at(603);
        if (MarketClockTest.weekend())
            MarketClockTest.assertAsClosed(run, run.server.data().sessions.get(1), 61234);
        run.waitUntil("a minute of 10:03 on the line", () -> minutes(run).nCount > 63);
        run.waitUntil("the line's volume at the quote's", () -> FuturesChartTest.volume(minutes(run)) == quote(run.views(StockChartView4.class).get(0)).VolTot);
    }

    private static com.syronex.kernel.serviceapi.STOCK_TICK_MIN minutes(SystemRun run) {
        return ReflectionHelpers.getField(run.views(StockChartView16.class).get(0), "tickData");
    }

    /** The best bid and ask of the five levels a chart shows, price x volume. */
    private static String book(StockChartView4 view) {
        STOCK_FIVE_BIDASK f = ReflectionHelpers.getField(view, "fiveBidAsk");
        return f == null ? "" : f.FivBidPrc[0] + "x" + f.FivBidVol[0] + " " + f.FivAskPrc[0] + "x" + f.FivAskVol[0];
    }

    @Test
    public void theTickDetailListsTheDaysTrades() {
        run.tap("成交明細").waitUntil("the ticks", () -> !run.views(StockChartView2.class).isEmpty()
                && ((STOCK_TICK_ALL) ReflectionHelpers.getField(run.views(StockChartView2.class).get(0), "stockTicks")).nCount > 0);
        STOCK_TICK_ALL t = ReflectionHelpers.getField(run.views(StockChartView2.class).get(0), "stockTicks");
        assertEquals(125, t.wInternalID);
        // the list shows each tick at the session's open (09:00) plus its time, inside the session to 13:30
        int open = ReflectionHelpers.getField(run.views(StockChartView2.class).get(0), "amStartTime");
        assertEquals(9 * 60, open);
        for (int i = 0; i < t.nCount; i++) {
            assertInDay("tick " + i, t.lPrice[i]);
            assertTrue("tick " + i + " at minute " + (open + t.wTime[i]), open + t.wTime[i] <= 13 * 60 + 30);
        }
    }

    /** The tick detail for an OTC stock, the hot ranking's first of market.txt's market 1: its ticks count from the session's open (09:00), as a listed stock's do. */
    @Test
    public void anOtcStocksTicksCountFromTheSessionsOpen() {
        run.back().waitUntil("the hot ranking", () -> !run.views(StockListView3.class).isEmpty() && run.views(StockListView3.class).get(0).getCount() >= 10);
        StockListView3 list = run.views(StockListView3.class).get(0);
        int at = 0;
        while (!otc(run, list.stockItems.get(at).stockSeq))
            at++;
        list.setSelection(at);
        run.step();
        list.performItemClick(list.getChildAt(at - list.getFirstVisiblePosition()), at, 0);
        int seq = list.stockItems.get(at).stockSeq;
        run.waitUntil("the OTC stock's chart", () -> !run.views(StockChartView4.class).isEmpty() && quote(run.views(StockChartView4.class).get(0)) != null && quote(run.views(StockChartView4.class).get(0)).StkSeq == seq);
        run.tap("成交明細").waitUntil("the ticks", () -> !run.views(StockChartView2.class).isEmpty()
                && ((STOCK_TICK_ALL) ReflectionHelpers.getField(run.views(StockChartView2.class).get(0), "stockTicks")).nCount > 0);
        int[] session = run.server.data().sessions.get(1);
        assertEquals(session[0], (int) ReflectionHelpers.getField(run.views(StockChartView2.class).get(0), "amStartTime"));
        STOCK_TICK_ALL t = ReflectionHelpers.getField(run.views(StockChartView2.class).get(0), "stockTicks");
        assertTrue("the last tick at minute " + (session[0] + t.wTime[t.nCount - 1]), session[0] + t.wTime[t.nCount - 1] <= session[1]);
    }

    private static boolean otc(SystemRun run, int seq) {
        return run.server.data().stocks.stream().anyMatch(q -> q.id == seq && q.market == 1 && q.attrib == 1);
    }

    @Test
    public void thePriceVolumeTableSharesTheVolumeOutByPrice() {
        run.tap("分價量").waitUntil("the price-volume table", () -> !run.views(StockChartView3.class).isEmpty()
                && ((STOCK_PRICE_VOLUME) ReflectionHelpers.getField(run.views(StockChartView3.class).get(0), "priceVolume")).Count > 0);
        STOCK_PRICE_VOLUME pv = ReflectionHelpers.getField(run.views(StockChartView3.class).get(0), "priceVolume");
        long total = 0;
        for (int i = 0; i < pv.Count; i++) {
            assertInDay("price " + i, pv.lPrice[i]);
            total += pv.lVolume[i];
        }
        assertTrue("the day's volume " + total, total >= 61234);
    }

    /**
     * The day bars; then the volume window's settings (a tap on its scale column, 指標參數設定) raise 均量1 from 5
     * to 6 days, the drawn average follows, and a new technical-analysis page reads the kept parameter back; a pick
     * in the window's indicator list then puts that indicator there.
     */
    @Test
    public void theTechnicalAnalysisDrawsTheDayBarsAndKeepsItsParameters() {
        new File("data/data/com.syronex.ap.atom/files/StkSmart/TekPara.DAT").delete();
        TechDataSource bars = openTechnicalAnalysis(true);
        // stubs/data/kline.txt's 60 past days end at the reference; market.txt gives today, the last bar, once through every refresh
        for (int i = 0; i < 40; i++, run.step())
            assertEquals("the day bars after " + i + " steps", 61, bars.getBarCount());
        StkSmartDef.AWSTIU_DATA_FMT today = bars.getBars()[60];
        assertEquals(17650, bars.getBars()[59].ulclosePrice);
        assertEquals(17600, today.ulopenPrice);
        assertInDay("today's close", today.ulclosePrice);

        assertEquals("均量1 over 5 days", 57, bars.getCachedValueCount(VOL, (byte) 0));
        run.touch(run.views(StkTechChartView.class).get(1), 0.99f, 0.5f).waitFor("指標-視窗二").tap("指標參數設定").waitFor("指標參數-VOL");
        List<ImageView> spins = new ArrayList<>();
        for (ImageView v : run.views(ImageView.class))
            for (ViewParent p = v.getParent(); p != null && v.hasOnClickListeners(); p = p.getParent())
                if (p instanceof IndicatorParamView && spins.add(v))
                    break;
        spins.get(1).performClick(); // +, on the first row (均量1)
        run.tap("設定").waitUntil("均量1 over 6 days", () -> bars.getCachedValueCount(VOL, (byte) 0) == 56);
        float[] mv = bars.getCachedValues(VOL, (byte) 0);
        long sum = 0;
        for (int i = 54; i <= 59; i++)
            sum += bars.getBars()[i].ulvolume;
        assertEquals("均量1 on the last past day", sum / 6f, mv[54], 1f);

        run.tap("取消").tap("即時走勢").waitUntil("the real-time chart", () -> run.views(StkTechChartView.class).isEmpty());
        TechDataSource again = openTechnicalAnalysis(false);
        assertTrue("a new page's bars", again != bars);
        run.waitUntil("the new page's 均量1 over 6 days", () -> again.getCachedValueCount(VOL, (byte) 0) == 56);

        // a pick in the window's list (技術指標, KD) puts that indicator in the window
        run.touch(run.views(StkTechChartView.class).get(1), 0.99f, 0.5f).waitFor("指標-視窗二").tap("技術指標-VOL").tap("KD").tap("設定");
        run.waitUntil("KD in window two", () -> ((SeriesBinding) ReflectionHelpers.getField(run.views(StkTechChartView.class).get(1), "settings")).value == 15);
    }

    /** 指標參數設定 (操作選單): a parameter edit left with the back key is dropped, as 取消 drops it. */
    @Test
    public void aParameterEditLeftWithTheBackKeyIsDropped() {
        openTechnicalAnalysis(true);
        operationMenu(run).tap("指標參數設定").waitUntil("the parameter list", () -> !run.views(ParamPanel.class).isEmpty());
        ParamPanel panel = run.views(ParamPanel.class).get(0);
        ((ListView) ReflectionHelpers.getField(panel, "listView")).performItemClick(null, 6, 6); // VOL
        run.waitFor("指標參數-VOL");
        StkSmartDef.TEK_PARA[] kept = new StkSmartDef.TEK_PARA[4], edited = new StkSmartDef.TEK_PARA[4], left = new StkSmartDef.TEK_PARA[4];
        TechIndicatorConfig.cloneCacheTo(kept);
        List<ImageView> spins = new ArrayList<>();
        for (ImageView v : run.views(ImageView.class))
            for (ViewParent p = v.getParent(); p != null && v.hasOnClickListeners(); p = p.getParent())
                if (p instanceof IndicatorParamView && spins.add(v))
                    break;
        spins.get(1).performClick(); // +, on 均量1
        TechIndicatorConfig.cloneCacheTo(edited);
        assertEquals(kept[0].TekMV[0] + 1, edited[0].TekMV[0]);
        ((Dialog) ReflectionHelpers.getField(panel, "dialog")).onBackPressed();
        run.step();
        TechIndicatorConfig.cloneCacheTo(left);
        assertEquals(kept[0].TekMV[0], left[0].TekMV[0]);
    }

    /**
     * The minute periods draw bars of the day's ticks. Yesterday (stubs/data/kline.txt: 鴻海 opened at 172.5, went
     * down to 171.5, up to 177.5 and closed at 176.5 on 62917 lots) in 5 and 1-minute bars: all its session's bars,
     * from its open to its close, within its range, sharing out its volume.
     */
    @Test
    public void theMinutePeriodsDrawYesterdaysBarsFromItsTicks() {
        assertYesterdaysMinuteBars(run, openTechnicalAnalysis(true), new int[] { 54, 270 }, 9, 0, 17250, 17750, 17150, 17650, 62917);
    }

    /** Picks 5分 and 1分 in turn: yesterday's bars, their count each, open at the session's start, close in its last hour, the day's range and volume. */
    public static void assertYesterdaysMinuteBars(SystemRun run, TechDataSource bars, int[] counts, int hh, int nn, long open, long high, long low, long close, long volume) {
        String[] periods = { "5分", "1分" };
        for (int p = 0; p < periods.length; p++) {
            operationMenu(run).tap("週期").tap(periods[p]).tap("確定");
            int count = counts[p];
            run.waitUntil(periods[p] + " bars of yesterday", () -> yesterday(bars).size() == count);
            List<StkSmartDef.AWSTIU_DATA_FMT> day = yesterday(bars);
            long h = 0, l = Long.MAX_VALUE, v = 0;
            for (StkSmartDef.AWSTIU_DATA_FMT b : day) {
                h = Math.max(h, b.ulhighPrice);
                l = Math.min(l, b.ullowPrice);
                v += b.ulvolume;
            }
            assertEquals(open, day.get(0).ulopenPrice);
            assertEquals(hh, day.get(0).dataDate.hh);
            assertEquals(nn, day.get(0).dataDate.nn);
            assertEquals(close, day.get(count - 1).ulclosePrice);
            assertEquals(13, day.get(count - 1).dataDate.hh);
            assertEquals(high, h);
            assertEquals(low, l);
            assertEquals(volume, v);
        }
    }

    /**
     * 還原: 資料還權 multiplies the bars before 鴻海's ex-dividend day (stubs/data/kline.txt: 5.3 paid 20 trading
     * days ago, the day before closed at 186) by (186 - 5.3) / 186; the ex-dividend day's bar stays.
     */
    @Test
    public void theDividendAdjustmentMovesTheBarsBeforeTheExDividendDay() {
        TechDataSource bars = openTechnicalAnalysis(true);
        int ex = bars.getBarCount() - 1 - 20;
        assertEquals(18600, bars.getBars()[ex - 1].ulclosePrice);
        assertEquals(18900, bars.getBars()[ex].ulclosePrice);
        operationMenu(run);
        for (ExpandableListView list : run.views(ExpandableListView.class))
            list.setSelection(list.getCount() - 1);
        run.step();
        for (CheckBox box : run.views(CheckBox.class))
            if (((StkTechExpandableList.GroupItem) box.getTag()).title.equals("資料還權"))
                box.performClick();
        run.tap("確定").waitUntil("the adjusted bars", () -> bars.getBars()[ex - 1].ulclosePrice != 18600);
        assertEquals(18600 * (186 - 5.3) / 186, bars.getBars()[ex - 1].ulclosePrice, 1);
        assertEquals(18900, bars.getBars()[ex].ulclosePrice);
    }

    /** 月線: each month's bar is dated by the last of its day bars (kline.txt's days, today's the last). */
    @Test
    public void theMonthBarsAreDatedByTheirMonthsLastDay() {
        TechDataSource bars = openTechnicalAnalysis(true);
        List<Integer> ends = new ArrayList<>();
        for (int i = 0; i < bars.getBarCount(); i++) {
            int day = TechDataSource.dateKey(bars.getBars()[i].dataDate);
            if (!ends.isEmpty() && ends.get(ends.size() - 1) / 100 == day / 100)
                ends.remove(ends.size() - 1);
            ends.add(day);
        }
        operationMenu(run).tap("週期").tap("月線").tap("確定");
        run.waitUntil("the month bars", () -> bars.getBarCount() == ends.size());
        List<Integer> dates = new ArrayList<>();
        for (int i = 0; i < bars.getBarCount(); i++)
            dates.add(TechDataSource.dateKey(bars.getBars()[i].dataDate));
        assertEquals(ends, dates);
    }

    /**
     * 週線 and 月線: 鴻海's current week, picked after 日線 and again after 月線, and its current month hold the volume of
     * their day bars (kline.txt's days, today's as the quote has it, the pushes' lots aside: on a weekend none).
     */
    @Test
    public void theCurrentWeekAndMonthSumTheirDays() {
        assertThisWeekAndMonthSumTheirDays(run, openTechnicalAnalysis(true), run.server.data().stocks.stream().filter(q -> q.id == 125).findFirst().get().volume);
    }

    /** From 日線, picks 週線, 月線 and 週線 again: the last bar of each holds the volume of its day bars (today's the live volume, within the pushes' lots, on a weekend none). */
    public static void assertThisWeekAndMonthSumTheirDays(SystemRun run, TechDataSource bars, long live) {
        LocalDate day = MarketClockTest.sessionDay(0), mon = day.with(DayOfWeek.MONDAY);
        int today = day.getYear() * 10000 + day.getMonthValue() * 100 + day.getDayOfMonth(), monday = mon.getYear() * 10000 + mon.getMonthValue() * 100 + mon.getDayOfMonth();
        long pushed = MarketClockTest.weekend() ? 0 : 100;
        run.waitUntil("today's bar", () -> TechDataSource.dateKey(bars.getBars()[bars.getBarCount() - 1].dataDate) == today
                && bars.getBars()[bars.getBarCount() - 1].ulvolume >= live && bars.getBars()[bars.getBarCount() - 1].ulvolume <= live + pushed);
        long week = 0, month = 0;
        for (int i = 0; i < bars.getBarCount(); i++) {
            int key = TechDataSource.dateKey(bars.getBars()[i].dataDate);
            week += key >= monday ? bars.getBars()[i].ulvolume : 0;
            month += key / 100 == today / 100 ? bars.getBars()[i].ulvolume : 0;
        }
        String[] periods = { "週線", "月線", "週線" };
        long[] sums = { week, month, week };
        for (int p = 0; p < periods.length; p++) {
            boolean months = p == 1;
            operationMenu(run).tap("週期").tap(periods[p]).tap("確定");
            // 60 days make 12 or 13 weeks and 3 or 4 months
            run.waitUntil(periods[p] + " ending today", () -> bars.getBarCount() > 0 && bars.getBarCount() < 20 && (bars.getBarCount() < 8) == months
                    && TechDataSource.dateKey(bars.getBars()[bars.getBarCount() - 1].dataDate) == today);
            for (int i = 0; i < 50 && Math.abs(bars.getBars()[bars.getBarCount() - 1].ulvolume - sums[p]) > pushed; i++)
                run.step();
            assertEquals(periods[p] + " (pick " + p + ")'s last bar", sums[p], bars.getBars()[bars.getBarCount() - 1].ulvolume, pushed);
        }
    }

    /** At 14:00: 日線 picked again after 週線 ends with today's bar (the quote's day, after kline.txt's 60), as the first 日線 does. */
    @Test
    public void theDayBarsPickedAgainAfterTheCloseEndWithToday() {
        TechDataSource bars = openTechnicalAnalysis(true);
        int today = TechDataSource.dateKey(bars.getBars()[60].dataDate);
        operationMenu(run).tap("週期").tap("週線").tap("確定");
        run.waitUntil("the week bars", () -> bars.getBarCount() > 0 && bars.getBarCount() < 20);
        operationMenu(run).tap("週期").tap("日線").tap("確定");
        run.waitUntil("the day bars again", () -> bars.getBarCount() >= 60);
        for (int i = 0; i < 40; i++)
            run.step();
        assertEquals(61, bars.getBarCount());
        assertEquals(today, TechDataSource.dateKey(bars.getBars()[60].dataDate));
    }

    /**
     * Across the open: 技術分析 opened at 08:00 (kline.txt's days, then the last session's), the clock moved on to
     * 10:00 the same day and the app's process started again against the same stand-ins: each weekday once back from
     * today, the past days as they were shown at 08:00, the last session's among them.
     */
    @Test
    public void theDayBarsAfterARestartBeforeTheOpenAndAfterItShowEachDayOnce() throws Exception {
        TekDB.delete(RuntimeEnvironment.getApplication()); // a new user's: none of the day bars an earlier test's app stored (the tests share its statics)
        TechDataSource before = openTechnicalAnalysis(true);
        long[] volumes = new long[before.getBarCount()];
        for (int i = 0; i < volumes.length; i++)
            volumes[i] = before.getBars()[i].ulvolume;
        // two hours on, the same day
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(TimeZone.getDefault().getRawOffset() / 1000 + 7200)));
        run.restart("確定").tap("確定").closeGuide().backTo("熱門排行").tap("熱門排行").waitUntil("the hot ranking", () -> !run.views(StockListView3.class).isEmpty() && run.views(StockListView3.class).get(0).getCount() >= 10);
        ListView list = run.views(StockListView3.class).get(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        LocalDate day = MarketClockTest.sessionDay(0);
        int today = day.getYear() * 10000 + day.getMonthValue() * 100 + day.getDayOfMonth();
        TechDataSource bars = openTechnicalAnalysis(false);
        run.waitUntil("today's bar", () -> TechDataSource.dateKey(bars.getBars()[bars.getBarCount() - 1].dataDate) == today);
        assertEquals(volumes.length + (day.equals(LocalDate.now()) ? 1 : 0), bars.getBarCount()); // a weekend's open starts no session: its day stays the last weekday's
        for (int i = bars.getBarCount() - 1; i >= 0; i--, day = day.minusDays(day.getDayOfWeek() == DayOfWeek.MONDAY ? 3 : 1))
            assertEquals("bar " + i, day.getYear() * 10000 + day.getMonthValue() * 100 + day.getDayOfMonth(), TechDataSource.dateKey(bars.getBars()[i].dataDate));
        for (int i = 0; i < volumes.length; i++) // the last session's volume as it closed: a weekend's stand-in pushes no lots
            assertEquals("bar " + i + "'s volume", volumes[i], bars.getBars()[i].ulvolume);
    }

    /** The technical analysis page's operation menu (操作選單), from a tap on the title bar's name. */
    static SystemRun operationMenu(SystemRun run) {
        return run.touch(ReflectionHelpers.getField(run.views(FlingTitleBar.class).get(0), "scrollView"), 0.5f, 0.5f).waitFor("操作選單");
    }

    /** The bars of the trading day before today (kline.txt's day 1). */
    private static List<StkSmartDef.AWSTIU_DATA_FMT> yesterday(TechDataSource bars) {
        LocalDate day = MarketClockTest.sessionDay(1);
        List<StkSmartDef.AWSTIU_DATA_FMT> found = new ArrayList<>();
        for (int i = 0; i < bars.getBarCount(); i++)
            if (TechDataSource.dateKey(bars.getBars()[i].dataDate) == day.getYear() * 10000 + day.getMonthValue() * 100 + day.getDayOfMonth())
                found.add(bars.getBars()[i]);
        return found;
    }

    private static final short VOL = 13;

    /** The first technical analysis shows its guide (page 77, the registry's images) in its place; closed, the chart shows, and the next visit shows none. */
    @Test
    public void theFirstTechnicalAnalysisShowsItsGuideOnce() {
        run.tap("技術分析").waitUntil("the guide", () -> !run.views(GuidePagerView.class).isEmpty());
        int[] images = ReflectionHelpers.getField(run.views(GuidePagerView.class).get(0), "guideImages");
        assertEquals(3, images.length);
        assertEquals(run.activity().getResources().getIdentifier("guide_tech1", "drawable", run.activity().getPackageName()), images[0]);
        assertTrue(images[0] != 0 && run.views(StkTechChartView.class).isEmpty());
        run.closeGuide().waitUntil("the chart", () -> !run.views(StkTechChartView.class).isEmpty());
        run.tap("即時走勢").waitUntil("the real-time chart", () -> run.views(StkTechChartView.class).isEmpty());
        openTechnicalAnalysis(false);
        assertTrue(run.views(GuidePagerView.class).isEmpty());
    }

    private TechDataSource openTechnicalAnalysis(boolean first) {
        run.tap("技術分析");
        if (first)
            run.closeGuide();
        return dayBars(run);
    }

    /** The technical analysis's day bars, once drawn. */
    public static TechDataSource dayBars(SystemRun run) {
        run.waitUntil("the day bars", () -> !run.views(StkTechChartView.class).isEmpty()
                && ((TechDataSource) ReflectionHelpers.getField(run.views(StkTechChartView.class).get(0), "dataSource")).getBarCount() > 60);
        return ReflectionHelpers.getField(run.views(StkTechChartView.class).get(0), "dataSource");
    }

    /**
     * The technical analysis for the TSE index across the open: the app started at 08:00 (its stock's chart), the clock moved on to 10:00 and
     * the app started again: on the index's 技術分析 its last session's bar holds market.txt's volume in the bars' unit
     * (a hundredth, as the app takes today's), as kline.txt's days do.
     */
    @Test
    public void theIndexsLastSessionAfterARestartBeforeTheOpenHoldsItsVolumeInTheBarsUnit() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(TimeZone.getDefault().getRawOffset() / 1000 + 7200)));
        try {
            run.restart("確定").tap("確定").closeGuide().backTo("指數走勢").tap("指數走勢").waitUntil("the index pager", () -> !run.views(com.syronex.ui.marketchart.MarketChartPagerView.class).isEmpty());
            run.touch(run.views(com.syronex.ui.marketchart.MarketChartPagerView.class).get(0), 0.1f, 0.1f).waitUntil("the index chart", () -> !run.views(StockChartView4.class).isEmpty()).tap("技術分析").closeGuide();
            TechDataSource bars = dayBars(run);
            LocalDate day = MarketClockTest.sessionDay(0);
            run.waitUntil("today's bar", () -> TechDataSource.dateKey(bars.getBars()[bars.getBarCount() - 1].dataDate) == day.getYear() * 10000 + day.getMonthValue() * 100 + day.getDayOfMonth());
            // the last session's bar: on a weekend, whose open starts no session and where no push trades, the day's own
            assertEquals(run.server.data().stocks.stream().filter(q -> q.id == 5).findFirst().get().volume / 100, bars.getBars()[bars.getBarCount() - (day.equals(LocalDate.now()) ? 2 : 1)].ulvolume);
        } finally {
            TekDB.delete(RuntimeEnvironment.getApplication()); // the stock's days, numbered from 08:00's day, kept from the next tests' app (the tests share its statics)
        }
    }
}
