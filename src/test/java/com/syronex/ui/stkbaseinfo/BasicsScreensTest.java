package com.syronex.ui.stkbaseinfo;

import static org.junit.Assert.assertTrue;

import com.syronex.ui.stksystem.SystemRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 13's jobs from the start: a paid member's first start (the guide pages, the permission
 * notice), then the home buttons, or a stock of the watchlist and its item bar, with the stand-in
 * server answering from stubs/data/basics.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class BasicsScreensTest {
    private SystemRun run;

    @Before
    public void start() throws Exception {
        run = new SystemRun();
        run.server.accounts().register(1234567894L, "0912345678");
        run.server.switchServicesOn(true);
        run.launch("").closeGuide().waitFor("確定").tap("確定");
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    /** D8: the bank rates open on the first bank's board: its date, and each kind of rate with its term. */
    @Test
    public void bankRatesShowTheFirstBanksBoard() {
        run.tap("銀行利率").waitFor("2025/03/03");
        assertTrue(run.screen(), run.screen().contains("臺灣銀行 | 2025/03/03 | 牌告利率項目 | 存期/額度 | 活期存款 | /一般 | 0.570 | "));
        assertTrue(run.screen(), run.screen().contains("定期存款 | 1年/一般 | 1.715 | 定期儲蓄存款 | 1年/一般 | 1.755 | 基準利率 | /一般 | 3.095 | "));
    }
}
