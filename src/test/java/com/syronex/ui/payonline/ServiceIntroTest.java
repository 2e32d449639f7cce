/*
 * Opens 服務介紹 from the member screen and checks that both plans, their monthly prices and a listed
 * feature appear.
 */
package com.syronex.ui.payonline;

import static org.junit.Assert.assertNotNull;

import com.syronex.ui.stksystem.SystemRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 服務介紹 (page 59, from the system menu) compares the plans' features and prices. */
@RunWith(RobolectricTestRunner.class)
public class ServiceIntroTest {
    private SystemRun run;

    @Before
    public void start() throws Exception {
        run = new SystemRun();
        run.server.accounts().register(1234567894L, "0912345678");
        // Back from the plan list leads to the member screen, where the system menu's 服務介紹 can be
        // reached.
        run.launch("資費方案").back().waitFor("會員註冊/登錄");
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    @Test
    public void thePlansAndTheirPricesShow() {
        run.tap("服務介紹").waitFor("服務名稱");
        assertNotNull(run.find("超值版"));
        assertNotNull(run.find("旗艦版"));
        assertNotNull(run.find("168元/月"));
        assertNotNull(run.find("500元/月"));
        assertNotNull(run.find("K線選股"));
    }
}
