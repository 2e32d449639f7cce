package com.syronex.ui.stksystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.syronex.dialog.DialogType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job L1: the system menu (page 5) lists its items; each opens its page or dialog, and 離開 ends the app. */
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
        // the membership check comes first: a member goes on to payment
        run.tap("線上繳費").waitFor("資費方案").back();
        run.tap("離開").waitUntil("the app ends", () -> run.activity().isFinishing());
    }

    @Test
    public void paymentFromTheMenuSendsANonMemberToRegistration() {
        run.launch("電話確認").back().back().waitFor("會員註冊/登錄");
        run.tap("線上繳費").waitFor("您尚未註冊為會員，必須先成為會員後方能進行繳費。").tap("確定").waitFor("電話確認");
    }
}
