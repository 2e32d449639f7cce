/*
 * Registers a member account on the run's server, launches through the fee-plan page and back to
 * the member page, then opens the deadline page. It checks the deadline, account,
 * not-yet-activated notice and version lines, and taps through to the fee-plan page. Each test
 * gets a fresh SystemRun that stop shuts down.
 */
package com.syronex.ui.deadline;

import static org.junit.Assert.assertNotNull;

import com.syronex.ui.stksystem.SystemRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 服務期限 (page 32, from the system menu) shows the account's deadline and the app's version, and leads to payment. */
@RunWith(RobolectricTestRunner.class)
public class DeadlineTest {
    private SystemRun run;

    @Before
    public void start() throws Exception {
        run = new SystemRun();
        run.server.accounts().register(1234567894L, "0912345678");
        // waitFor holds the test until the member page is up, so the tap in the test finds the
        // system menu item.
        run.launch("資費方案").back().waitFor("會員註冊/登錄");
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    @Test
    public void theDeadlineAndVersionShowAndPaymentIsOneTapAway() {
        run.tap("服務期限").waitFor("服務期限：2099/12/31");
        assertNotNull(run.find("會員帳號：1234567894"));
        assertNotNull(run.find("(服務未開通，請進行線上繳費)"));
        assertNotNull(run.find("股金寶 版本：V3.90 R01"));
        run.tap("線上繳費").waitFor("資費方案");
    }
}
