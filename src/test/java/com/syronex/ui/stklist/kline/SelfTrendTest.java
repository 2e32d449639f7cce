package com.syronex.ui.stklist.kline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;

import com.syronex.ui.stksystem.SystemRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The self-set trend from the start: K線選股 (page 41) on the custom trend, the one last chosen there, lists the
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
        openTheFirstTrend();
        run.waitFor("自設趨勢").waitFor("日線");
        // the chosen bar's editor
        assertEquals(1, run.views(KLineView2.class).size());
        for (String action : new String[] { "編輯", "更名", "搜尋", "返回" })
            assertNotNull(action, run.find(action));
    }

    /**
     * 搜尋 on a self-set trend (自訂1, drawn before: a rise, then a day's white candle of a 1.9% body and a 0.75% upper
     * shadow) lists the stock whose bars follow it, 聯發科 (kline.txt: closes rising to 1320; market.txt today: 1315 to
     * 1340, high 1350), and not 台積電, whose day's body is alike but its bars fell and it has a lower shadow.
     */
    @Test
    public void theSelfSetTrendsSearchFindsTheStocksFollowingIt() {
        KLineGroup drawing = new KLineGroup(RuntimeEnvironment.getApplication());
        drawing.setTrend(0, 1);
        drawing.items.get(0).setCandle(0, 0, 2650, 0, 1900);
        drawing.saveSettings("KLineData_SelfTrend0");
        openTheFirstTrend();
        run.waitFor("自設趨勢").tap("搜尋").waitFor("結果：1筆符合").waitFor("聯發科");
        assertNull(run.find("台積電"));
    }

    /**
     * 編輯 shows the trend selector; the day drawn (a 1.9% white body, shadows of 0.4% up and 0.47% down) is
     * followed today by 聯發科 and by 台積電, but 上漲 picked there and kept through 返回 leaves 台積電 out: its bars
     * before fell.
     */
    @Test
    public void theTrendPickedInTheEditorIsSearched() {
        KLineGroup drawing = new KLineGroup(RuntimeEnvironment.getApplication());
        drawing.items.get(0).setCandle(0, 0, 2300, -470, 1900);
        drawing.saveSettings("KLineData_SelfTrend0");
        openTheFirstTrend();
        run.waitFor("自設趨勢").tap("編輯").touch(run.find("上漲"), 0.5f, 0.5f);
        assertTrue(((CheckedTextView) run.find("上漲")).isChecked());
        run.tap("返回").tap("搜尋").waitFor("結果：1筆符合").waitFor("聯發科");
        assertNull(run.find("台積電"));
    }

    /** 清除 in the editor empties the period's drawing: its trend, and its bars that the editor showed. */
    @Test
    public void clearingInTheEditorEmptiesTheDrawing() {
        KLineGroup drawing = new KLineGroup(RuntimeEnvironment.getApplication());
        drawing.setTrend(0, 1);
        drawing.items.get(0).setCandle(0, 0, 2300, -470, 1900);
        drawing.saveSettings("KLineData_SelfTrend0");
        openTheFirstTrend();
        run.waitFor("自設趨勢").tap("編輯").waitFor("1.90%").tap("清除");
        assertTrue(((CheckedTextView) run.find("無")).isChecked());
        assertNull(run.find("1.90%"));
    }

    /**
     * A tab's long press opens its bar's settings; 幅度 raises the day's bar to 4% and the white candle picked then
     * fills it, a 2.80% body past the 2% the bar allowed; back closes the settings, not the page, and the search finds
     * 陽明, whose day's body is that (market.txt: from 66.8 to 68.7 over 68.9, no shadows).
     */
    @Test
    public void aCandlePickedPastTheRaisedAmplitudeIsSearched() {
        openTheFirstTrend();
        run.waitFor("自設趨勢");
        for (KLineView tab : run.views(KLineView.class))
            if (Integer.valueOf(0).equals(tab.getTag()))
                tab.performLongClick();
        run.tap("幅度").type("2.0", "4").tap("返回");
        ((ViewGroup) run.views(CandlestickPicker.class).get(0).getChildAt(0)).getChildAt(6).performClick();
        run.waitFor("2.80%").back().tap("搜尋").waitFor("結果：1筆符合").waitFor("陽明");
    }

    /**
     * The amplitude boxes check the text an edit leaves: the editor's sideways 2.0% keeps its value when its first
     * digit is deleted (0 is out of range), and a bar's 2.0% takes the 4 typed over it.
     */
    @Test
    public void theAmplitudeBoxesCheckTheEditedText() {
        KLineGroup drawing = new KLineGroup(RuntimeEnvironment.getApplication());
        drawing.setTrend(0, 3);
        drawing.saveSettings("KLineData_SelfTrend0");
        openTheFirstTrend();
        EditText sideway = (EditText) run.waitFor("自設趨勢").tap("編輯").find("2.0");
        sideway.getText().delete(0, 1);
        assertEquals("2.0", sideway.getText().toString());
        run.tap("返回");
        for (KLineView tab : run.views(KLineView.class))
            if (Integer.valueOf(0).equals(tab.getTag()))
                tab.performLongClick();
        EditText amplitude = (EditText) run.tap("幅度").find("2.0");
        amplitude.getText().replace(0, 3, "4");
        assertEquals("4", amplitude.getText().toString());
    }

    private void openTheFirstTrend() {
        run.tap("K線選股").waitUntil("the custom trends", () -> !run.views(StockKLineGrid.class).isEmpty() && run.views(StockKLineGrid.class).get(0).getCount() > 0);
        AdapterView<?> grid = run.views(StockKLineGrid.class).get(0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
    }
}
