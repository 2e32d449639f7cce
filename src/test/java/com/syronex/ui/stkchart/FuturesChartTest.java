package com.syronex.ui.stkchart;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.widget.AdapterView;

import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.ui.option.OptionCell;
import com.syronex.ui.option.OptionChainView;
import com.syronex.ui.stklist.StockListView3;
import com.syronex.ui.stktech.StkTechChartView;
import com.syronex.ui.stktech.TechDataSource;
import com.syronex.ui.stksystem.SystemRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job C4 for a futures contract and an option, from the start: 期貨報價's first contract, and a put of 選擇權's T-quotes,
 * their technical analysis in day and minute periods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StockChartsTest.TextBounds.class, instrumentedPackages = "com.syronex.ui.stktech") // as StockChartsTest: a device measures the chart's texts
public class FuturesChartTest {
    private SystemRun run;

    @Before
    public void start() throws Exception {
        run = new SystemRun();
        run.server.switchServicesOn(true);
        run.launch("確定").tap("確定").closeGuide();
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    /**
     * C4: a futures contract's minute periods, from the futures' K-line service (29): 台指期 12 yesterday (kline.txt: opened
     * at 22857, went down to 22622, up to 23082 and closed at 23050 on 81938 lots), its session 08:45 to 13:45 in 5 and
     * 1-minute bars (to 13:40 or 13:44).
     */
    @Test
    public void c4TheFuturesMinutePeriodsDrawYesterdaysBars() {
        // the home's menu takes a tap once its hot ranking has loaded
        run.waitUntil("the home's hot ranking", () -> run.find("期貨報價") != null && run.views(StockListView3.class).stream().anyMatch(l -> l.getCount() > 0))
                .tapItem("期貨報價").waitUntil("台指期's months", () -> run.screen().contains("| 12 |"));
        AdapterView<?> list = run.views(AdapterView.class).get(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        run.tap("技術分析").closeGuide();
        StockChartsTest.assertYesterdaysMinuteBars(run, StockChartsTest.dayBars(run), new int[] { 60, 300 }, 8, 45, 22857, 23082, 22622, 23050, 81938);
    }

    /**
     * C4: an option's technical analysis, from the options' K-line service (28): the put of strike 22800 (market.txt: deal
     * 108 today; kline.txt: its own days, its call's differ) draws its past days and today, and yesterday (opened at 115,
     * went up to 122, down to 109, closed at 118 on 3456 lots) in 5 and 1-minute bars from its session's start, 08:45.
     */
    @Test
    public void c4AnOptionsTechnicalAnalysisDrawsItsOwnDayAndMinuteBars() {
        run.waitUntil("the home's hot ranking", () -> run.find("期貨報價") != null && run.views(StockListView3.class).stream().anyMatch(l -> l.getCount() > 0))
                .tapItem("選擇權").waitUntil("the put of 22800", () -> put() != null);
        // a finger on the put's cell: the T-quote reads the side from where the row was touched
        OptionCell cell = put();
        OptionChainView chain = run.views(OptionChainView.class).get(0);
        int[] at = new int[2], origin = new int[2];
        cell.getLocationInWindow(at);
        chain.getLocationInWindow(origin);
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
            chain.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] - origin[0] + cell.getWidth() / 2f, at[1] - origin[1] + cell.getHeight() / 2f, 0));
        run.step();
        run.waitFor("商品資訊").tap("技術分析").closeGuide();
        run.waitUntil("the put's day bars", () -> !run.views(StkTechChartView.class).isEmpty()
                && ((TechDataSource) ReflectionHelpers.getField(run.views(StkTechChartView.class).get(0), "dataSource")).getBarCount() == 4);
        TechDataSource bars = ReflectionHelpers.getField(run.views(StkTechChartView.class).get(0), "dataSource");
        StkSmartDef.AWSTIU_DATA_FMT[] days = bars.getBars();
        assertEquals(1050, days[0].ulopenPrice);
        assertEquals(1180, days[2].ulclosePrice);
        assertEquals(1080, days[3].ulclosePrice);
        StockChartsTest.assertYesterdaysMinuteBars(run, bars, new int[] { 60, 300 }, 8, 45, 1150, 1220, 1090, 1180, 3456);
    }

    /** The put's cell of strike 22800 (its deal, 108.0), once the T-quotes show it. */
    private OptionCell put() {
        for (OptionCell cell : run.views(OptionCell.class))
            if ("108".equals(ReflectionHelpers.getField(cell, "valueText")))
                return cell;
        return null;
    }
}
