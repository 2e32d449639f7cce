package com.syronex.ui.stklist.kline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.AdapterView;

import com.syronex.ui.stksystem.SystemRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job C7 from the start: K線選股 (page 41) on the custom trend, the one last chosen there, lists the
 * periods' own trends; one opens the self-set trend's K-line page (96) with its bars and menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfTrendTest {
    private SystemRun run;

    @Before
    public void start() throws Exception {
        run = new SystemRun();
        run.server.switchServicesOn(true);
        // the page keeps the trend last chosen (自訂趨勢 is the third)
        RuntimeEnvironment.getApplication().getSharedPreferences("com.syronex.ui.stklist.KLineSelMenu", 0).edit().putInt("trend", 2).commit();
        run.launch("確定").tap("確定").closeGuide().backTo("K線選股");
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    @Test
    public void aPeriodsOwnTrendOpensItsKLinePage() {
        run.tap("K線選股").waitUntil("the custom trends", () -> !run.views(StockKLineGrid.class).isEmpty() && run.views(StockKLineGrid.class).get(0).getCount() > 0);
        AdapterView<?> grid = run.views(StockKLineGrid.class).get(0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        run.waitFor("自設趨勢").waitFor("日線");
        // the chosen bar's editor
        assertEquals(1, run.views(KLineView2.class).size());
        for (String action : new String[] { "編輯", "更名", "搜尋", "返回" })
            assertNotNull(action, run.find(action));
    }

    /**
     * C7: 搜尋 on a self-set trend (自訂1, drawn before: a rise, then a day's white candle of a 1.9% body and a 0.75% upper
     * shadow) lists the stock whose bars follow it, 聯發科 (kline.txt: closes rising to 1320; market.txt today: 1315 to
     * 1340, high 1350), and not 台積電, whose day's body is alike but its bars fell and it has a lower shadow.
     */
    @Test
    public void theSelfSetTrendsSearchFindsTheStocksFollowingIt() {
        KLineGroup drawing = new KLineGroup(RuntimeEnvironment.getApplication());
        drawing.setTrend(0, 1);
        drawing.items.get(0).setCandle(0, 0, 2650, 0, 1900);
        drawing.saveSettings("KLineData_SelfTrend0");
        run.tap("K線選股").waitUntil("the custom trends", () -> !run.views(StockKLineGrid.class).isEmpty() && run.views(StockKLineGrid.class).get(0).getCount() > 0);
        AdapterView<?> grid = run.views(StockKLineGrid.class).get(0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        run.waitFor("自設趨勢").tap("搜尋").waitFor("結果：1筆符合").waitFor("聯發科");
        assertNull(run.find("台積電"));
    }
}
