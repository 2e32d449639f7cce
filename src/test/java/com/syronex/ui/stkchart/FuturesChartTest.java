package com.syronex.ui.stkchart;

import android.widget.AdapterView;

import com.syronex.ui.stklist.StockListView3;
import com.syronex.ui.stksystem.SystemRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job C4 for a futures contract, from the start: 期貨報價's first contract, its technical analysis in minute periods. */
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
}
