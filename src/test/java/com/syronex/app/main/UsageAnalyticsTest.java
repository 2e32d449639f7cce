/*
 * Drives a fresh app run from payment back to the member page, taps 服務期限, and then checks that the
 * page switch was recorded. The analytics events are read back from Robolectric's captured log
 * under the FirebaseAnalytics tag. Each test gets its own run, started before it and stopped after
 * it.
 */
package com.syronex.app.main;

import static org.junit.Assert.assertTrue;

import com.syronex.ui.stksystem.SystemRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Each page switch is logged to the analytics (the stand-in writes its events to the log) under the page's title. */
@RunWith(RobolectricTestRunner.class)
public class UsageAnalyticsTest {
    private SystemRun run;

    @Before
    public void start() throws Exception {
        run = new SystemRun();
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    @Test
    public void aPageSwitchReachesTheAnalytics() {
        run.server.accounts().register(1234567894L, "0912345678");
        // Going back from payment lands on the member page, where 服務期限 can be tapped.
        run.launch("資費方案").back().waitFor("會員註冊/登錄");
        run.tap("服務期限").waitFor("服務期限：2099/12/31");
        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem e : ShadowLog.getLogsForTag("FirebaseAnalytics"))
            events.append(e.msg).append('\n');
        // The joined log is the failure message, so a miss prints every event that was logged.
        assertTrue(events.toString(), events.toString().contains("atom_switchpage Bundle[{pagename=服務期限}]"));
    }
}
