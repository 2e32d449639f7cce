package com.syronex.ui.stksystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.syronex.config.AppServices;
import com.syronex.dialog.DialogType;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.ui.common.BackupRestoreManager;
import com.syronex.kernel.serviceapi.StkAlarmItem;
import com.syronex.kernel.stkseldb.USER_ALARM_LIST_DBLOADER;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.etenwidget.ImageTextButton;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.etenwidget.itembar.ItemButton;
import com.syronex.ui.stkchart.StockChartView4;
import com.syronex.ui.stklist.StockListView3;
import com.syronex.ui.stklist.alarm.AlarmEditPanel;
import com.syronex.ui.stktech.StkTechChartView;
import com.syronex.ui.warrant.favorite.WarrantFavoriteView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The system menu (page 5) lists its items; each opens its page or dialog, and 離開 ends the app; and the cloud backup. */
@RunWith(RobolectricTestRunner.class)
public class StkSystemTest {
    private SystemRun run;

    @Before
    public void start() throws Exception {
        run = new SystemRun();
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    /** The unpaid member's start ends at payment over the system menu: back shows the menu. */
    static void systemMenu(SystemRun run) {
        run.server.accounts().register(1234567894L, "0912345678");
        run.launch("資費方案").back().waitFor("會員註冊/登錄");
    }

    @Test
    public void theMenuListsItsItemsAndEachOpensItsPageOrDialog() {
        systemMenu(run);
        ListView list = run.views(ListView.class).get(0);
        String[] titles = { "會員註冊/登錄", "線上繳費", "服務介紹", "功能設定", "下單設定", "推播設定", "系統公告", "服務期限", "資料重整", "版本更新", "版權與法律宣告", "離開" };
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], ((DialogType) list.getAdapter().getItem(i)).getTitle());

        run.tap("版權與法律宣告").waitFor("© 股金寶 All rights reserved.").tap("確定");
        // the membership check comes first: a member goes on to payment (the row; the home bar's 線上繳費 opens payment itself)
        run.tap("會員付費方案查詢與線上刷卡繳費").waitFor("資費方案").back();
        run.tap("離開").waitUntil("the app ends", () -> run.activity().isFinishing());
    }

    /** Page 5 shows the home buttons with 系統 selected: back from an item's page leads on through them. */
    @Test
    public void theMenuKeepsTheHomeButtonsWithSystemSelected() {
        run.server.switchServicesOn(true);
        run.launch("股金寶").closeGuide().tapItem("系    統").tap("服務期限").waitFor("服務期限：2099/12/31").back();
        run.waitFor("服務期限");
        assertTrue(run.views(ItemButton.class).stream().anyMatch(b -> b.getItem().getUnit().equals("系    統") && b.isItemFocused()));
        run.tapItem("國際金融").waitFor("道瓊工業");
    }

    /** 即時走勢 off and 技術分析 on: the real-time chart keeps its orientation, the technical analysis turns with the device. */
    @Test
    public void eachRotationSwitchDrivesItsOwnPage() {
        run.server.switchServicesOn(true);
        run.launch("股金寶").closeGuide().tapItem("系    統").tap("功能設定").waitFor("即時走勢自動旋轉");
        run.views(CheckBox.class).get(0).setChecked(false);
        run.views(CheckBox.class).get(1).setChecked(true);
        run.tap("確定").tapItem("熱門排行").waitUntil("the hot ranking", () -> !run.views(StockListView3.class).isEmpty() && run.views(StockListView3.class).get(0).getCount() > 0);
        ListView list = run.views(StockListView3.class).get(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        run.waitUntil("the real-time chart", () -> !run.views(StockChartView4.class).isEmpty());
        assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, run.activity().getRequestedOrientation());
        run.tap("技術分析").closeGuide().waitUntil("the technical analysis", () -> !run.views(StkTechChartView.class).isEmpty());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, run.activity().getRequestedOrientation());
    }

    /**
     * 離開 saves 國際金融's data (read 1099) at once, while the kernel still decodes its answers: after the save 國際金融
     * opens again, and the answer to the US stocks, first asked for then, shows 蘋果's close.
     */
    @Test
    public void internationalFinanceAnswersAfterTheSaveShowTheirData() {
        run.server.switchServicesOn(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppServices.getRequiredPermissions().toArray(new String[0]));
        run.launch("股金寶").closeGuide().tapItem("系    統").waitFor("服務期限").tapItem("國際金融").waitFor("道瓊工業").tapItem("系    統").waitFor("服務期限");
        RTStockDataInfo.FinanceRTSaveStockData();
        run.tapItem("國際金融").waitFor("道瓊工業").tap("國際股市").tap("美國個股(收盤)").waitUntil("蘋果's close", () -> run.views(PriceTextView.class).stream()
                .anyMatch(cell -> (ReflectionHelpers.getField(cell, "valueText") + "." + ReflectionHelpers.getField(cell, "secondaryText")).equals("231.55")));
    }

    /**
     * A device keeps the process after 離開 (the code calls no exit): each later start's 國際股市 shows, until the
     * server answers, the quotes 離開 kept (read 1099), each index its own, after any number of 離開 and starts; opened
     * before its list reaches the kernel, it shows the list once it does.
     */
    @Test
    public void internationalFinanceAfterLeavingAndStartingAgainShowsEachIndexsOwnPrice() throws Exception {
        String[] rows = { "加權指數 | 23012.45 | ", "道瓊工業 | 44960.20 | ", "那斯達克 | 19115.33 | ", "標普500 | 6049.88 | ", "日經225 | 38388.50 | ", "恆生指數 | 19690.30 | ", "英國富時 | 8301.60 | " };
        BooleanSupplier ownPrices = () -> Arrays.stream(rows).allMatch(run.screen()::contains);
        run.server.switchServicesOn(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppServices.getRequiredPermissions().toArray(new String[0]));
        run.launch("股金寶").closeGuide().tapItem("國際金融").waitUntil("each index's price", ownPrices);
        for (int start = 0; start < 2; start++) {
            run.tapItem("系    統").waitFor("服務期限").tap("離開").waitUntil("the app ends", () -> run.activity().isFinishing());
            CountDownLatch list = new CountDownLatch(1);
            run.server.hold(5, list); // 國際股市's list reaches the kernel once the page is open
            run.restart("股金寶").closeGuide().tapItem("國際金融").waitFor("國際股市");
            CountDownLatch quotes = new CountDownLatch(1);
            run.server.hold(5, quotes); // the quotes that the page asks for stay unanswered
            list.countDown();
            run.waitUntil("each index's kept price", ownPrices);
            quotes.countDown();
        }
    }

    @Test
    public void paymentFromTheMenuSendsANonMemberToRegistration() {
        run.launch("電話確認").back().back().waitFor("會員註冊/登錄");
        run.tap("線上繳費").waitFor("您尚未註冊為會員，必須先成為會員後方能進行繳費。").tap("確定").waitFor("電話確認");
    }

    /** The watch list's alarms as service:seq:profit price. */
    private static String alarms() {
        ArrayList<StkAlarmItem> alarms = new ArrayList<>();
        USER_ALARM_LIST_DBLOADER.getAllItemList(1, alarms);
        StringBuilder kept = new StringBuilder();
        for (StkAlarmItem alarm : alarms)
            if (alarm.benifit != 0)
                kept.append(alarm.serviceID).append(':').append(alarm.stockSeq).append(':').append(alarm.benifit).append(' ');
        return kept.toString();
    }

    /**
     * Leaving the watch list's setup backs the list and its alarms up to the cloud; leaving the
     * warrant favourites' setup after a change of the list backs nothing up in its place; the system
     * menu's 資料重整 clears the alarms, and the next start's login restores them from the backup.
     */
    @Test
    public void theCloudBackupBringsBackTheAlarmsThatDataResetCleared() throws Exception {
        run.server.switchServicesOn(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AppServices.getRequiredPermissions().toArray(new String[0]));
        // the warrant zone opens on the favourites, the mode last chosen (this build's chooser lists modes 1000-1003 only)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("WarrantMode", 1006).commit();
        USER_SELECT_LIST_DBLOADER.init(app);
        new USER_ALARM_LIST_DBLOADER(app);
        ArrayList<SelectItem> group = new ArrayList<>();
        group.add(new SelectItem(1, 343, 0, 0));
        USER_SELECT_LIST_DBLOADER.saveSelectList(1, 0, group);
        run.launch("股金寶").closeGuide().waitFor("台積電");
        List<ImageTextButton> buttons = run.views(ImageTextButton.class);
        buttons.get(buttons.size() - 1).performClick();
        run.waitFor("排序刪除").tap("警示設定").tap("台積電").waitUntil("the alarm editor", () -> !run.views(AlarmEditPanel.class).isEmpty());
        run.waitFor("台積電(2330)").views(EditText.class).get(0).setText("1090");
        run.tap("確定").waitUntil("the alarm", () -> !alarms().isEmpty());
        String set = alarms();
        run.tap("離開").waitUntil("the backup", () -> run.backup.latest(ReflectionHelpers.getStaticField(BackupRestoreManager.class, "serialNumber"), 1) != null);

        // the list changes (saved as its editors save it, not yet backed up); the warrant favourites' setup opens and is left
        USER_SELECT_LIST_DBLOADER.saveSelectList(1, 0, group);
        run.tapItem("權證專區").waitUntil("the warrant favourites", () -> !run.views(WarrantFavoriteView.class).isEmpty());
        buttons = run.views(ImageTextButton.class);
        buttons.get(buttons.size() - 1).performClick();
        run.waitFor("自選權證").back();

        run.tapItem("系    統").tap("資料重整").waitFor("自選股警示設定");
        run.views(CheckBox.class).get(3).setChecked(true);
        run.tap("清除").waitUntil("the reset to end", () -> SystemRun.toast().contains("資料重整完成!"));
        assertEquals("", alarms());
        // the next start's device login restores the watch list from the cloud
        run.tap("離開").waitUntil("the app ends", () -> run.activity().isFinishing());
        run.restart("股金寶");
        run.waitUntil("the alarm back from the backup", () -> alarms().equals(set));
    }
    /**
     * 資料重整 of 即時盤資料, 金融新聞 and 銀行利率 logs the app in again; the login's dialog goes,
     * the news and the bank rates load again on their pages, and 離開 ends the app.
     */
    @Test
    public void dataResetLogsInAgainAndItsDataLoadAgain() {
        run.server.switchServicesOn(true);
        run.launch("股金寶").closeGuide().tapItem("系    統").tap("資料重整").waitFor("自選股警示設定");
        for (int box : new int[] { 0, 6, 9 }) // 即時盤資料, 金融新聞, 銀行利率
            run.views(CheckBox.class).get(box).setChecked(true);
        run.tap("清除").waitUntil("the reset to end", () -> SystemRun.toast().contains("資料重整完成!"));
        run.waitFor("登入中，請稍候！").waitUntil("the login to end", () -> run.find("登入中，請稍候！") == null);
        run.tapItem("金融新聞").waitFor("台股收盤 成交量能放大");
        run.tapItem("銀行利率").waitFor("3.095");
        run.tapItem("系    統").waitFor("服務期限").tap("離開").waitUntil("the app ends", () -> run.activity().isFinishing());
    }
}
