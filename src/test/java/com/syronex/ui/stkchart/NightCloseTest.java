package com.syronex.ui.stkchart;

import static org.junit.Assert.assertEquals;

import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.stksystem.SystemRun;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.server.MarketData;

/**
 * 台指期's night session (market.txt's future 9, its night line's session 15:00 to 05:00) after its close, at 05:10
 * on the market's clock (as MarketClockTest sets it): the day session is yet to open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StockChartsTest.TextBounds.class, instrumentedPackages = "com.syronex.ui.stktech")
public class NightCloseTest {
    private static final TimeZone ZONE = TimeZone.getDefault();
    private SystemRun run;

    @Before
    public void start() throws Exception {
        run = MarketClockTest.start(310);
        run.tap("日盤").tap("盤後").waitUntil("the night session's months", () -> run.views(PriceTextView.class).stream()
                .anyMatch(cell -> "23090".equals(ReflectionHelpers.getField(cell, "valueText"))));
    }

    @After
    public void stop() throws Exception {
        try {
            run.stop();
        } finally {
            TimeZone.setDefault(ZONE);
        }
    }

    /** C1: the night contract stands at its night session's close until its next open: its minute line from 15:00 to 05:00 with the night's volume, the quote at 05:00. */
    @Test
    public void c1AfterItsCloseTheNightContractStandsAtItsClose() {
        MarketData.Quote q = run.server.data().futures.get(8);
        int[] shown = MarketClockTest.chart(run, q);
        assertEquals(900, shown[0]);
        assertEquals(841, shown[1]);
        assertEquals(840, shown[2]);
    }
}
