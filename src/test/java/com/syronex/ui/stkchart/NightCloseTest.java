package com.syronex.ui.stkchart;

import static org.junit.Assert.assertEquals;

import android.widget.AdapterView;

import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.stksystem.SystemRun;
import com.syronex.ui.stktech.TechDataSource;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.server.MarketData;

/**
 * 台指期's night session (market.txt's future 9, its night line's session 15:00 to 05:00) after its close, at 05:10
 * on the market's clock (as MarketClockTest sets it): the day session is yet to open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StockChartsTest.TextBounds.class, instrumentedPackages = "com.syronex.ui.stktech")
public class NightCloseTest {
    private static final TimeZone ZONE = TimeZone.getDefault();
    private SystemRun run;

    @Before
    public void start() throws Exception {
        run = MarketClockTest.start(310);
        run.tap("日盤").tap("盤後").waitUntil("the night session's months", () -> run.views(PriceTextView.class).stream()
                .anyMatch(cell -> "23090".equals(ReflectionHelpers.getField(cell, "valueText"))));
    }

    @After
    public void stop() throws Exception {
        try {
            run.stop();
        } finally {
            TimeZone.setDefault(ZONE);
        }
    }

    /** The night contract stands at its night session's close until its next open: its minute line from 15:00 to 05:00 with the night's volume, the quote at 05:00. */
    @Test
    public void afterItsCloseTheNightContractStandsAtItsClose() {
        MarketData.Quote q = run.server.data().futures.get(8);
        int[] shown = MarketClockTest.chart(run, q);
        assertEquals(900, shown[0]);
        assertEquals(841, shown[1]);
        assertEquals(840, shown[2]);
    }

    /**
     * The night contract's 5-minute bars follow its night session, dated by the day it opened: the last night's, from
     * its ticks, from 15:00 the weekday before today (a weekend's, and Monday's, Friday: a weekend opens no night) to
     * 04:55 the day after (its 05:00 trade in it); the night before (kline.txt) alike. Its day bar is dated by the day it
     * trades for, the weekday after it opened (a Friday's night, Monday's), the night before's by the day this one opened.
     */
    @Test
    public void theNightContractsMinuteBarsRunFromItsNightsOpen() {
        MarketData.Quote q = run.server.data().futures.get(8);
        AdapterView<?> list = run.views(AdapterView.class).get(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        run.waitFor("技術分析").tap("技術分析").closeGuide();
        TechDataSource bars = StockChartsTest.dayBars(run);
        LocalDate opened = MarketClockTest.sessionDay(MarketClockTest.weekend() ? 0 : 1);
        run.waitUntil("the night's day bar", () -> day(bars, 1).isAfter(opened));
        assertEquals(opened.plusDays(opened.getDayOfWeek() == DayOfWeek.FRIDAY ? 3 : 1), day(bars, 1));
        assertEquals(opened, day(bars, 2));
        StockChartsTest.operationMenu(run).tap("週期").tap("5分").tap("確定");
        long open = time(opened, 900);
        run.waitUntil("the night's bars of its volume", () -> from(bars, open).stream().mapToLong(b -> b.ulvolume).sum() >= q.volume);
        List<StkSmartDef.AWSTIU_DATA_FMT> night = from(bars, open);
        assertEquals(open, time(night.get(0)));
        assertEquals(time(opened.plusDays(1), 295), time(night.get(night.size() - 1)));
        int last = bars.getBarCount() - night.size() - 1; // the night before's last bar
        assertEquals(295, time(bars.getBars()[last]) % 1440);
        assertEquals(time(bars.getBars()[last]) - 835, time(bars.getBars()[last - 167]));
    }

    /** A day's minute as minutes since 1970. */
    private static long time(LocalDate day, int minute) {
        return day.toEpochDay() * 1440 + minute;
    }

    private static long time(StkSmartDef.AWSTIU_DATA_FMT bar) {
        int day = TechDataSource.dateKey(bar.dataDate);
        return time(LocalDate.of(day / 10000, day / 100 % 100, day % 100), bar.dataDate.hh * 60 + bar.dataDate.nn);
    }

    /** The day of a bar, back from the last (1). */
    private static LocalDate day(TechDataSource bars, int back) {
        return LocalDate.ofEpochDay(time(bars.getBars()[bars.getBarCount() - back]) / 1440);
    }

    /** The bars from a time on. */
    private static List<StkSmartDef.AWSTIU_DATA_FMT> from(TechDataSource bars, long time) {
        List<StkSmartDef.AWSTIU_DATA_FMT> found = new ArrayList<>();
        for (int i = 0; i < bars.getBarCount(); i++)
            if (time(bars.getBars()[i]) >= time)
                found.add(bars.getBars()[i]);
        return found;
    }
}
