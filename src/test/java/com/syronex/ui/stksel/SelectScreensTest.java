package com.syronex.ui.stksel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.etenwidget.ImageTextButton;
import com.syronex.ui.stklist.AutoShrinkTextView;
import com.syronex.ui.stkchart.MarketClockTest;
import com.syronex.ui.stocksmartselect.CheckConditionView;
import com.syronex.ui.stklist.StockListView3;
import com.syronex.ui.stksystem.SystemRun;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.time.LocalTime;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The stock-selection pages from the start: a paid member's app (the stand-in's paid services switched on by
 * the test) opens each page from the home item bar, and the stand-in serves it from its data files.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectScreensTest {
    private SystemRun run;

    @Before
    public void start() throws Exception {
        run = new SystemRun();
        run.server.accounts().register(1234567894L, "0912345678");
        run.server.switchServicesOn(true);
        // a device the monitor has not run on: no settings kept
        new File("data/data/com.syronex.ap.atom/files/Service15/smartstk.sdt").delete();
        run.launch("股金寶").closeGuide();
        // the app reopens on the page it last showed (kept while the process lives): back to a page with the item bar
        for (int i = 0; i < 5 && run.find("K線選股") == null; i++)
            run.back();
        run.waitFor("K線選股");
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    /** A bullish pattern finds the stocks whose day bars end in it (kline.txt), listed on page 42. */
    @Test
    public void kLinePatternListsTheStocksThatFormIt() {
        run.tap("K線選股").waitFor("紅三兵").tap("紅三兵").waitFor("搜尋到4檔股票符合").tap("確定");
        run.waitFor("結果：4筆符合").waitFor("聯發科");
        for (String name : new String[] { "台泥", "富邦金", "中信金", "聯發科" })
            assertTrue(name + " in " + run.screen(), run.find(name) != null);
        assertTrue(run.find("盤整突破") == null);
    }

    /**
     * The picks' back-test (page 65, menu 905) opens on the first pick with its pattern's days; its title bar's
     * track button keeps that pick (台泥) at its deal, and the result list's 追蹤 opens the tracking list (page 66) on it,
     * with its highest and lowest price since it was tracked.
     */
    @Test
    public void kLinePicksOpenTheirBackTestAndTracking() {
        run.tap("K線選股").waitFor("紅三兵").tap("紅三兵").waitFor("搜尋到4檔股票符合").tap("確定").waitFor("結果：4筆符合");
        run.tap("回測績效").waitFor("回測資料").waitFor("符合時間");
        assertTrue(run.find("結果：4筆符合") == null);
        run.views(ImageTextButton.class).stream().filter(b -> b.getContentID() == 16).findFirst().get().performClick();
        run.waitUntil("加入追蹤成功", () -> SystemRun.toast().contains("加入追蹤成功"));
        run.tap("選股列表").waitFor("結果：4筆符合").tap("追蹤").waitFor("追蹤資訊").waitFor("台泥");
        assertTrue(run.find("富邦金") == null);
        // the row's drawn cells: 追蹤日 (the trade day, ROC year), 追蹤價 (the deal when tracked, within 台泥's day 32.4 to 32.75)
        List<AutoShrinkTextView> cells = run.views(AutoShrinkTextView.class);
        String day = ReflectionHelpers.getField(cells.get(0), "valueText");
        long price = ReflectionHelpers.getField(cells.get(1), "price");
        assertTrue(day, day.matches("1\\d\\d-\\d\\d-\\d\\d"));
        assertTrue("trace price " + price, price >= 3240 && price <= 3275);
        // a swipe across the list shows the columns since the trace day: 期最高, 期最低, the stand-in's highest and lowest since then (today's 32.75, 32.4)
        StockListView3 list = run.views(StockListView3.class).get(0);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 0 ? MotionEvent.ACTION_DOWN : i < 5 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 250 - 40 * i, list.getHeight() / 4f, 0));
        run.waitFor("期最高").waitUntil("the highest and lowest since the trace day", () -> (long) ReflectionHelpers.getField(run.views(AutoShrinkTextView.class).get(1), "price") == 3240);
        assertEquals(3275L, (long) ReflectionHelpers.getField(run.views(AutoShrinkTextView.class).get(0), "price"));
    }

    /**
     * The real-time monitor (page 24, which the registry names under ui.stocksmartselect) opens on its list; its
     * settings (the title bar's filter button): 上市全部, 監控訊息更新 and the conditions 創今高 and 股價翻紅;
     * the list shows the listed stocks whose deal stands at the day's high (台塑, 東元, 台積電), and 台塑, which opened below
     * its reference and deals above it; neither 鴻海 (below its high, down) nor an OTC stock; its title reads 更新 and the
     * quotes' time.
     */
    @Test
    public void monitorListsTheStocksMeetingItsConditions() {
        run.tap("即時監控").waitFor("訊息").waitFor("靜止");
        run.views(ImageTextButton.class).stream().filter(b -> b.getContentID() == 13).findFirst().get().performClick();
        run.step();
        run.waitFor("監控設定").tap("監控商品 - 自選全部").tap("上市全部");
        check("監控訊息更新");
        run.tap("監控條件");
        check("創今高");
        check("股價翻紅");
        run.tap("確定").tap("確定").waitFor("股價翻紅");
        String shown = run.screen();
        for (String row : new String[] { "台塑 1301 | 創今高", "台塑 1301 | 股價翻紅", "東元 1504 | 創今高", "台積電 2330 | 創今高" })
            assertTrue(row + " in " + shown, shown.replace("---- | ", "").contains(row));
        assertTrue(shown, !shown.contains("鴻海") && !shown.contains("穩懋"));
        // the title's 更新 time is the quotes' time (read 1000): now in the data file's session, then its close, and once the
        // odd lots' session has closed (until the next open) that close; on a weekend, where no session opens, that close
        int[] session = run.server.data().sessions.get(1);
        int odd = Integer.parseInt(run.server.data().lines.get("oddlotsession").get(0)[2]), oddClose = odd / 100 * 60 + odd % 100;
        run.waitUntil("the quotes' time in the title", () -> {
            int now = LocalTime.now().getHour() * 60 + LocalTime.now().getMinute();
            int m = MarketClockTest.weekend() ? oddClose : now >= session[0] && now <= session[1] ? now : now > session[1] && now <= oddClose ? session[1] : oddClose;
            return run.screen().contains(String.format("更新\n%02d:%02d", m / 60, m % 60));
        });
    }

    /** Taps the check box of the monitor setting's row with the label. */
    private void check(String label) {
        View row = run.find(label);
        while (!(row instanceof CheckConditionView))
            row = (View) row.getParent();
        for (CheckBox box : run.views(CheckBox.class))
            for (View v = box; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
                if (v == row)
                    box.performClick();
        run.step();
    }

    /** In the watch list's edit mode (the title bar's last button) 搜尋 finds 2330 by its code; a tap adds it and 暫存 keeps it in the group. */
    @Test
    public void watchListSearchAddsAStock() {
        USER_SELECT_LIST_DBLOADER.saveSelectList(1, 0, new ArrayList<>());
        run.tap("自選報價").waitFor("自選一");
        List<ImageTextButton> buttons = run.views(ImageTextButton.class);
        buttons.get(buttons.size() - 1).performClick();
        run.waitFor("排序刪除").tap("搜尋").type("輸入代碼或名稱", "2330");
        run.waitFor("台積電").tap("台積電").tap("返回");
        run.waitUntil("台積電 in group 1", () -> USER_SELECT_LIST_DBLOADER.getGroupSelectList((byte) 0).stream().anyMatch(s -> s.stockSeq == 343));
    }

    /** 寶鑑2 (KD翻轉向上), searched from a clean state, finds the one stock whose day bars turn it up (台達電). */
    @Test
    public void formulaSearchFindsItsStock() {
        new File("data/data/com.syronex.ap.atom/files/StkSmart/StrSearchCount").delete();
        run.tap("選股寶鑑").waitFor("寶鑑2: KD翻轉向上");
        List<TextView> buttons = new ArrayList<>();
        for (TextView t : run.views(TextView.class))
            if (t.isShown() && t.getText().toString().equals("未搜尋"))
                buttons.add(t);
        buttons.get(1).performClick();
        run.waitFor("筆符合").waitFor("台達電");
        assertTrue(run.find("結果:0筆符合") == null && run.find("中華電") == null);
    }
}
