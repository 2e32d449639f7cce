package com.syronex.ui.fundbaseinfo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.syronex.config.AppServices;
import com.syronex.kernel.serviceapi.SelectItemPro;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.etenwidget.itembar.ItemButton;
import com.syronex.ui.stksystem.SystemRun;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * D10 from the start: the paid device account's kept fund group (統一黑馬, 元大高科技), the home
 * menu's 基金, then a fund's pages, with the stand-in's fund service answering from
 * stubs/data/basics.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class FundScreensTest {
    private SystemRun run;

    @Before
    public void start() throws Exception {
        run = new SystemRun();
        run.server.switchServicesOn(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AppServices.getRequiredPermissions().toArray(new String[0]));
        USER_SELECT_LIST_DBLOADER.init(app);
        ArrayList<SelectItemPro> funds = new ArrayList<>();
        funds.add(new SelectItemPro(40, 2, 0, "", ""));
        funds.add(new SelectItemPro(40, 3, 0, "", ""));
        USER_SELECT_LIST_DBLOADER.writeUserFundsPro(funds, 0);
        run.launch("股金寶").closeGuide();
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    /** D10: a fund of 自選基金 opens its pages (69) on the fund, with the page menu 1201-1205. */
    @Test
    public void aKeptFundOpensItsPages() {
        run.tapItem("基金").waitFor("統一黑馬證券投資信託基金");
        run.tap("統一黑馬證券投資信託基金");
        run.waitUntil("the fund's pages", () -> run.screen().contains("基金資訊 | 淨值走勢 | 績效走勢 | 基本資料 | 績效比較 | 風險報酬 | 返 回 | 統一黑馬證券投資信託基金 | "));
    }
}
