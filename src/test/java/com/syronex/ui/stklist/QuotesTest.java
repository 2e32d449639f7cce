package com.syronex.ui.stklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.widget.EditText;

import com.syronex.config.AppServices;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.serviceapi.StkAlarmItem;
import com.syronex.kernel.stkseldb.USER_ALARM_LIST_DBLOADER;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.etenwidget.ImageTextButton;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.etenwidget.actiontitlebar.ActionTitleBar;
import com.syronex.ui.etenwidget.actiontitlebar.SlotManager;
import com.syronex.ui.etenwidget.itembar.ItemButton;
import com.syronex.ui.stkchart.MarketClockTest;
import com.syronex.ui.stklist.alarm.AlarmEditPanel;
import com.syronex.ui.stockpage.SpeechManager;
import com.syronex.ui.stksystem.SystemRun;
import com.syronex.ui.ticker.AlarmView;

import java.time.Duration;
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
import org.robolectric.util.ReflectionHelpers;

/**
 * The quote lists from the start: the paid device account logs in to the stand-in server, its watch
 * groups 自選一 (台積電, 聯發科, 鴻海) and 自選二 (長榮, 台泥) kept from earlier, and the home page is the watch list.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotesTest {
    private static final TimeZone ZONE = TimeZone.getDefault();
    @Rule
    public final TestName test = new TestName();
    private SystemRun run;

    @Before
    public void start() throws Exception {
        if (test.getMethodName().contains("AfterTheClose"))
            MarketClockTest.at(875); // 14:35, past the close and the odd lots' session
        run = new SystemRun();
        run.server.switchServicesOn(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AppServices.getRequiredPermissions().toArray(new String[0]));
        USER_SELECT_LIST_DBLOADER.init(app);
        new USER_ALARM_LIST_DBLOADER(app);
        USER_SELECT_LIST_DBLOADER.saveSelectList(1, 0, group(343, 117, 125));
        USER_SELECT_LIST_DBLOADER.saveSelectList(1, 1, group(109, 97));
        run.launch("股金寶").closeGuide().waitFor("台積電");
    }

    @After
    public void stop() throws Exception {
        TimeZone.setDefault(ZONE);
        run.stop();
    }

    private static ArrayList<SelectItem> group(int... seqs) {
        ArrayList<SelectItem> group = new ArrayList<>();
        for (int seq : seqs)
            group.add(new SelectItem(1, seq, group.size(), 0));
        return group;
    }

    /** The prices the list's cells draw (the decimals a smaller text after the point). */
    private String prices() {
        StringBuilder sb = new StringBuilder();
        for (PriceTextView cell : run.views(PriceTextView.class)) {
            String decimals = ReflectionHelpers.getField(cell, "secondaryText");
            sb.append((String) ReflectionHelpers.getField(cell, "valueText")).append(decimals == null || decimals.isEmpty() ? "" : "." + decimals).append(' ');
        }
        return sb.toString();
    }

    /** Taps the home item bar's button. */
    private SystemRun home(String label) {
        for (ItemButton button : run.views(ItemButton.class))
            if (button.getItem().getUnit().equals(label))
                button.performClick();
        run.step();
        return run;
    }

    /** The watch list's setup page: the title bar's last button. */
    private SystemRun openSetup() {
        List<ImageTextButton> buttons = run.views(ImageTextButton.class);
        buttons.get(buttons.size() - 1).performClick();
        return run.waitFor("排序刪除");
    }

    /** The watch group's live quotes; the group button switches to another group. */
    @Test
    public void watchListShowsItsGroupsQuotes() {
        run.waitUntil("台積電's close 1095", () -> prices().contains("1095"));
        assertTrue(run.screen().contains("聯發科") && run.screen().contains("鴻海"));
        run.tap("自選一").tap("自選二").waitFor("長榮");
        assertTrue(run.find("台積電") == null);
    }

    /** The title bar's speaker button starts the read-out: the text-to-speech engine speaks the group's first stock, its name and deal (台積電 trades from 1065 to 1095). */
    @Test
    public void speakerButtonReadsTheWatchListAloud() {
        run.waitUntil("台積電's close 1095", () -> prices().contains("1095"));
        // the app's one engine (SpeechManager's, kept from the process's first page)
        TextToSpeech tts = ReflectionHelpers.getField(SpeechManager.getInstance(run.activity()), "tts");
        int before = shadowOf(tts).getSpokenTextList().size();
        SlotManager bar = ReflectionHelpers.getField(run.views(ActionTitleBar.class).get(0), "buttonGrid");
        bar.findButton(13).performClick();
        run.waitUntil("the read-out", () -> shadowOf(tts).getSpokenTextList().size() > before);
        String spoken = shadowOf(tts).getSpokenTextList().get(before);
        assertTrue(spoken, spoken.matches("台積電,10[6-9][0-9],(平盤|漲|跌)[0-9]*"));
    }

    /** The read-out ends at the engine's third error in a row, and a late error leaves it off. */
    @Test
    public void speechErrorsEndTheReadOut() {
        TextToSpeech tts = ReflectionHelpers.getField(SpeechManager.getInstance(run.activity()), "tts");
        SlotManager bar = ReflectionHelpers.getField(run.views(ActionTitleBar.class).get(0), "buttonGrid");
        int before = shadowOf(tts).getSpokenTextList().size();
        bar.findButton(13).performClick();
        run.waitUntil("the read-out", () -> shadowOf(tts).getSpokenTextList().size() > before);
        // the first two errors restart the read-out, the third ends it, and a late fourth leaves it ended
        for (int i = 0; i < 3; i++)
            shadowOf(tts).getUtteranceProgressListener().onError("late");
        int spokenAtTheEnd = shadowOf(tts).getSpokenTextList().size();
        shadowOf(tts).getUtteranceProgressListener().onError("late");
        assertEquals(spokenAtTheEnd, shadowOf(tts).getSpokenTextList().size());
    }

    /** The setup page (the title bar's last button) deletes the whole group, and the watch list keeps it so. */
    @Test
    public void watchListSetupDeletesTheGroup() {
        openSetup().tap("全刪").waitFor("確定刪除全部(自選一)股票?").tap("確定");
        run.waitUntil("an empty list", () -> run.find("台積電") == null).tap("離開").waitFor("自選一");
        assertTrue(run.find("台積電") == null);
        assertEquals(0, USER_SELECT_LIST_DBLOADER.getGroupSelectList((byte) 0).size());
    }

    /** The board's category picker: 證券 》上市 》塑膠 lists the category's stocks with their quotes. */
    @Test
    public void quoteBoardListsTheChosenCategory() {
        home("行情資訊").waitFor("市指").tap("市指").tap("證券").tap("上市").waitFor("塑膠").tap("塑膠").waitFor("台塑");
        run.waitUntil("塑膠's stocks only", () -> run.find("南亞") != null && run.find("台積電") == null);
        run.waitUntil("台塑's volume", () -> prices().contains("1501"));
    }

    /**
     * The futures quotes list the default contract's (台指期, category 0) two months, and no other contract's, at the
     * data file's prices; the title bar's switch button opens the picker, whose 期貨 tab lists the main category 指數 and
     * under it the contracts: 電子期 lists its own months.
     */
    @Test
    public void futuresQuotesListTheDefaultContract() {
        home("期貨報價").waitUntil("台指期's months", () -> run.screen().contains("| 12 |") && run.screen().contains("| 01 |"));
        assertEquals(2, run.screen().split("\\| 12 \\|", -1).length);
        run.waitUntil("台指期 12's close 23062 and 01's 23081", () -> prices().contains(" 23062 ") && prices().contains(" 23081 "));
        for (ImageTextButton button : run.views(ImageTextButton.class))
            if (button.getContentID() == 8)
                button.performClick();
        run.step();
        run.waitFor("期貨 》指數").waitFor("金融期").tap("回上層").waitUntil("the main categories", () -> run.find("台指期") == null);
        assertTrue(run.screen(), run.screen().contains("| 指數 |"));
        run.tap("指數").waitFor("電子期").tap("電子期").waitUntil("電子期 12's close", () -> prices().contains(" 1252.05 "));
        assertTrue(prices(), !prices().contains(" 23062 "));
    }

    /**
     * 台指期 has an after-hours session (the data file's night line and its contract's months), so the list shows the
     * 日盤/盤後/綜合 switch: 日盤 lists the day months (December closes at 23062), 盤後 the night session's (23090).
     */
    @Test
    public void futuresQuotesSwitchToTheNightSession() {
        home("期貨報價").waitUntil("台指期's day months", () -> prices().contains(" 23062 "));
        assertTrue(prices(), !prices().contains(" 23090 "));
        run.tap("日盤").tap("盤後").waitUntil("the night session's months", () -> prices().contains(" 23090 ") && !prices().contains(" 23062 "));
    }

    /**
     * The hot ranking ranks the stand-in's stocks by volume; the title bar's refresh button sets another period
     * (20秒), and the ranking starts again with it.
     */
    @Test
    public void hotRankingRanksByVolume() {
        home("熱門排行").waitFor("靜止").waitFor("聯電");
        String shown = run.screen();
        assertTrue(shown, shown.indexOf("鴻海") < shown.indexOf("聯電") && shown.indexOf("聯電") < shown.indexOf("中信金"));
        run.waitUntil("鴻海's volume", () -> prices().contains("6123"));
        for (ImageTextButton button : run.views(ImageTextButton.class))
            if (button.getContentID() == 13)
                button.performClick();
        run.step();
        run.waitFor("更新頻率設定").tap("20秒").waitUntil("the title's period", () -> run.find("靜止") == null).waitFor("20秒");
        assertTrue(run.screen(), run.screen().indexOf("鴻海") < run.screen().indexOf("聯電"));
    }

    /** The hot ranking on a slow first frame: the ranking, answered once (靜止) before the page's list shows (20 ms after it opens), lists once it shows. */
    @Test
    public void hotRankingAnsweredBeforeItsListShowsListsIt() throws Exception {
        for (ItemButton button : run.views(ItemButton.class))
            if (button.getItem().getUnit().equals("熱門排行"))
                button.performClick();
        for (int i = 0; i < 1000 && run.find("靜止") == null; i++) // till the page opens and asks; its list shows 20 ms on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Thread.sleep(800); // a slow first frame: the stand-in answers first, the clock standing
        run.waitFor("靜止").waitFor("聯電");
    }

    /**
     * The picks' first condition, 量大股, lists the stand-in's most traded stocks only; the title's condition
     * picker switches to another group's condition (漲跌變化 》創新高: closing at the day's high, up).
     */
    @Test
    public void realTimePicksListTheHighVolumeStocks() {
        home("即時精選").waitFor("量大股").waitFor("南亞");
        assertTrue(run.screen().contains("鴻海") && run.screen().contains("台積電"));
        assertTrue(run.find("大立光") == null && run.find("瑞昱") == null);
        run.tap("量大股").waitFor("選股條件設定").tap("漲跌變化").tap("-創新高").tap("確定").waitFor("東元");
        assertTrue(run.screen(), run.find("台塑") != null && run.find("台積電") != null && run.find("鴻海") == null && run.find("南亞") == null);
    }

    /** The setup page's 警示設定, a row's alarm editor: a profit price is kept and listed. */
    @Test
    public void alarmSetupKeepsTheProfitPrice() {
        openSetup().tap("警示設定").tap("台積電").waitUntil("the alarm editor", () -> !run.views(AlarmEditPanel.class).isEmpty());
        run.waitFor("台積電(2330)").views(EditText.class).get(0).setText("1090");
        run.tap("確定").waitUntil("the listed alarm", () -> prices().contains("1090"));
        assertTrue(prices(), prices().contains("永久 不限次 1090"));
        ArrayList<StkAlarmItem> alarms = new ArrayList<>();
        USER_ALARM_LIST_DBLOADER.getAllItemList(1, alarms);
        StringBuilder kept = new StringBuilder();
        for (StkAlarmItem alarm : alarms)
            if (alarm.benifit != 0)
                kept.append(alarm.serviceID).append(':').append(alarm.stockSeq).append(' ');
        assertEquals("1:343 ", kept.toString());
    }

    /**
     * The special quotes' odd-lot list shows every watch group's stocks with their odd lots (the data file's oddlot
     * lines: 台積電 at 1090, 3520 shares); the other kinds list the data file's warning, postpone, ipo and daytrading
     * stocks.
     */
    @Test
    public void specialQuotesListTheChosenKind() {
        home("特殊報價").waitFor("盤後零股").waitFor("長榮");
        assertTrue(run.find("零股量") != null && run.find("台積電") != null);
        run.waitUntil("台積電's odd lots", () -> prices().contains("1090") && prices().contains("3520"));
        run.tap("盤後零股").tap("注意股票").waitFor("大立光");
        assertTrue(run.find("台積電") == null && run.find("瑞儀") == null);
        run.tap("注意股票").tap("處置股票").waitFor("瑞儀");
        run.tap("處置股票").tap("延後開盤").waitFor("陽明");
        run.tap("延後開盤").tap("IPO股票").waitFor("元太");
        run.tap("IPO股票").tap("現股當沖").waitFor("聯發科").waitFor("長榮");
        assertTrue(run.find("陽明") == null);
    }

    /**
     * 延後收盤 as the start's first list, after the close: it fills with the data file's delayed close (友達) once
     * the server's lists come, and holds no delayed open (陽明).
     */
    @Test
    public void delayedClosesOpenedFirstAfterTheCloseListTheirStocks() {
        home("特殊報價").waitFor("盤後零股").tap("盤後零股").tap("延後收盤").waitFor("友達");
        assertTrue(run.find("陽明") == null);
    }

    /** 延後開盤 as the start's first list fills with the data file's delayed open (陽明), not with the delayed closes (友達). */
    @Test
    public void delayedOpensOpenedFirstListTheirStocks() {
        home("特殊報價").waitFor("盤後零股").tap("盤後零股").tap("延後開盤").waitFor("陽明");
        assertTrue(run.find("友達") == null);
    }

    /** A listed stock with no odd-lot deal (台泥, no oddlot line) shows "----" and no change computed from the no-value marker. */
    @Test
    public void anOddLotRowWithoutADealShowsNoChange() {
        home("特殊報價").waitFor("盤後零股").waitFor("台泥");
        // 台泥's quote comes with 長榮's (自選二): its odd-lot volume 1280
        run.waitUntil("長榮's odd lots", () -> prices().contains("1280"));
        assertFalse(prices(), prices().contains("2147"));
    }

    /** An alarm the stand-in fires (台積電 trades above its profit price) slides into the ticker; a tap opens the stock. */
    @Test
    public void aFiredAlarmShowsInTheTickerAndOpensTheStock() {
        openSetup().tap("警示設定").tap("台積電").waitUntil("the alarm editor", () -> !run.views(AlarmEditPanel.class).isEmpty());
        run.waitFor("台積電(2330)").views(EditText.class).get(0).setText("1090");
        run.tap("確定").waitUntil("the listed alarm", () -> prices().contains("1090"));
        run.tap("離開").waitFor("台積電 2330 達獲利價");
        assertTrue(!run.views(AlarmView.class).isEmpty());
        // the ticker's rows take a touch, not a click
        run.find("台積電 2330 達獲利價").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        run.waitFor("個股資訊").waitFor("技術分析");
    }

    /** A stock opened from 自選二 and back: the list is 自選二's again (長榮, not 台積電). */
    @Test
    public void backFromAStockShowsTheSameGroup() {
        run.tap("自選一").tap("自選二").waitFor("長榮").tap("長榮").waitFor("技術分析");
        run.back().waitFor("自選二").waitFor("長榮");
        assertTrue(run.screen(), run.find("台積電") == null);
    }
}
