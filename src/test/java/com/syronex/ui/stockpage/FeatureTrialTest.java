package com.syronex.ui.stockpage;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.syronex.app.main.MainActivity;
import com.syronex.config.AppServices;
import com.syronex.ui.stksystem.SystemRun;

import java.time.Duration;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.MarketData;

/** A page whose service is off asks for a trial: the stand-in refuses it as used up today, and the page leads to payment, or grants a first use. */
@RunWith(RobolectricTestRunner.class)
public class FeatureTrialTest {
    private SystemRun run;

    @Before
    public void start() throws Exception {
        run = new SystemRun();
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    /** The US market's services (5 to 7) in a plan of their own with the deadline; the app starts home, and a US stock's notification opens the US market. */
    private void openTheUsMarket(int deadline, String expected) {
        run.server.accounts().register(1234567894L, "0912345678");
        run.server.switchServicesOn(true);
        List<MarketData.Project> projects = run.server.data().projects;
        projects.get(0).services = IntStream.of(projects.get(0).services).filter(s -> s < 5 || s > 7).toArray();
        MarketData.Project us = new MarketData.Project();
        us.type = 5;
        us.deadline = deadline;
        us.services = new int[] { 5, 6, 7 };
        projects.add(us);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AppServices.getRequiredPermissions().toArray(new String[0]));

        run.launch("股金寶").closeGuide();
        MainActivity.openExtra(10, 1, app);
        run.launch(shadowOf(app).getNextStartedActivity(), expected);
    }

    /** A plan that has run out. */
    @Test
    public void aRefusedTrialLeadsToPayment() {
        openTheUsMarket(20200101, "將自動跳轉線上繳費!");
        assertNotNull(run.screen(), run.find("[美股延遲15分報價]功能試用服務0分鐘已到期，將自動跳轉線上繳費!"));
        run.tap("確定").waitFor("資費方案");
    }

    /** A plan with no deadline yet: the app asks for a first use, which the stand-in grants (the test's call) in days; the market opens. */
    @Test
    public void aFirstUseTrialIsToldInDaysAndOpensTheMarket() {
        run.server.grantTrials(Duration.ofDays(7));
        openTheUsMarket(0, "[美股延遲15分報價]功能開始啟動7天試用服務，請把握時機!");
        run.tap("確定").waitFor("AAPL");
    }
}
