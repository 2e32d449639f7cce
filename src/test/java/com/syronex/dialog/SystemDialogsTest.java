/*
 * Opens the system menu's dialogs in a running app. It checks that 功能設定 stores its three switches
 * only on 確定, and that 資料重整 will not clear anything until an item is ticked. Two more tests build
 * QuestionDialogView and ButtonDialogView directly and show each in a Dialog of its own. They then
 * read the resulting RelativeLayout rules and button texts. Every test starts on the member page
 * that start reaches by launching on payment and going back.
 */
package com.syronex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.syronex.ui.common.Settings2;
import com.syronex.ui.etenwidget.ButtonDialogView;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.stksystem.SystemRun;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The system menu's settings: 功能設定 (three switches) and 資料重整 (clear chosen data). */
@RunWith(RobolectricTestRunner.class)
public class SystemDialogsTest {
    private SystemRun run;

    @Before
    public void start() throws Exception {
        run = new SystemRun();
        run.server.accounts().register(1234567894L, "0912345678");
        run.launch("資費方案").back().waitFor("會員註冊/登錄");
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    @Test
    public void functionSettingsKeepWhatIsConfirmedOnly() {
        run.tap("功能設定").waitFor("即時走勢自動旋轉");
        assertNotNullText("技術分析自動旋轉");
        assertNotNullText("開啟快捷自選選單");
        List<CheckBox> boxes = run.views(CheckBox.class);
        assertEquals(3, boxes.size());
        // The third box's state is read first so that the test flips it whatever its starting
        // value. The first box must start on, since the assert after 取消 expects the stored
        // realtime switch to still be on.
        boolean quickMenu = boxes.get(2).isChecked();
        boxes.get(0).setChecked(false);
        boxes.get(2).setChecked(!quickMenu);
        // Cancelling must drop both changes, leaving the stored switches as they were.
        run.tap("取消");
        assertTrue(FunctionSettingDialog.isRealtimeViewEnabled(run.activity()));

        run.tap("功能設定").waitFor("即時走勢自動旋轉");
        boxes = run.views(CheckBox.class);
        boxes.get(0).setChecked(false);
        boxes.get(2).setChecked(!quickMenu);
        // The same two changes are made again, and this time they are confirmed.
        run.tap("確定");
        assertFalse(FunctionSettingDialog.isRealtimeViewEnabled(run.activity()));
        // The second box was not touched, so the tech-view switch stays on, and the quick menu now
        // holds the flipped value.
        assertTrue(FunctionSettingDialog.isTechViewEnabled(run.activity()));
        assertEquals(!quickMenu, Settings2.loadAddStkGroupMenu(run.activity()).getEnabled());
    }

    @Test
    public void dataResetClearsWhatIsTickedAndNeedsATick() {
        run.tap("資料重整").waitFor("即時盤資料");
        // With nothing ticked, 清除 only shows this toast; ticking the second box then lets the next
        // 清除 run to completion.
        run.tap("清除").waitUntil("the toast", () -> SystemRun.toast().contains("未勾選任何項目!"));
        run.views(CheckBox.class).get(1).setChecked(true);
        run.tap("清除").waitUntil("the reset to end", () -> SystemRun.toast().contains("資料重整完成!"));
    }

    @Test
    public void dialogsWithoutACustomViewPutTheirButtonsBelowTheTitle() {
        QuestionDialogView question = new QuestionDialogView(run.activity());
        question.setMenuTitle("問題");
        question.setPositiveBtnText("好");
        question.onBackPressed();
        ButtonDialogView buttons = new ButtonDialogView(run.activity());
        buttons.setMenuTitle("按鈕");
        buttons.setTwoButton(true);
        buttons.setPositiveBtnText("是");
        buttons.build();
        show(question, buttons);
        // In the question dialog the positive button itself sits below the title; in the button
        // dialog it is the button's parent row that does.
        assertEquals(run.find("問題").getId(), below(run.find("好")));
        assertEquals(run.find("按鈕").getId(), below((View) run.find("是").getParent()));
    }

    @Test
    public void dialogsBuiltAgainShowTheButtonsTheirFlagsNowAsk() {
        QuestionDialogView question = new QuestionDialogView(run.activity());
        question.setPositiveBtnText("好");
        question.setNegativeBtnText("不好");
        question.onBackPressed();
        question.setTwoButton(true);
        question.onBackPressed();
        ButtonDialogView buttons = new ButtonDialogView(run.activity());
        buttons.setPositiveBtnText("是");
        buttons.setNegativeBtnText("否");
        buttons.build();
        // The two-button flag is set only after a first build, so the 否 button checked below has
        // to come from this second build.
        buttons.setTwoButton(true);
        buttons.build();
        show(question, buttons);
        assertNotNullText("不好");
        assertNotNullText("否");
    }

    /** Shows each view in a dialog of its own and draws them. */
    private void show(View... views) {
        for (View v : views) {
            Dialog dialog = new Dialog(run.activity());
            dialog.setContentView(v);
            dialog.show();
        }
        // The run is stepped once, after all dialogs are shown, before any assert looks for their
        // views.
        run.step();
    }

    private static int below(View v) {
        // Returns the id of the view this one is placed below, or 0 when no BELOW rule is set. The
        // cast requires the view to sit inside a RelativeLayout.
        return ((RelativeLayout.LayoutParams) v.getLayoutParams()).getRules()[RelativeLayout.BELOW];
    }

    private void assertNotNullText(String text) {
        // The searched text is the failure message, naming what was not found.
        assertTrue(text, run.find(text) != null);
    }
}
