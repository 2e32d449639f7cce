/*
 * Drives the app through SystemRun from start to a stock's real-time chart, opens the side menu
 * with the menu key, checks that its items show icons, and taps 傳送分享. It then takes the chooser
 * intent the app started and checks its send intent. It reads the JPEG file the send intent's
 * stream URI names and compares it with the chart view, first by size and then by how many of its
 * pixels are drawn.
 */
package com.syronex.ui.stksystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.syronex.ap.market.MenuPanel;
import com.syronex.ui.stkchart.StockChart2;
import com.syronex.ui.stkchart.StockChartView4;
import com.syronex.ui.stklist.StockListView3;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** A chart page's side menu (the menu key) shares the chart as a JPEG through the Android chooser. */
@RunWith(RobolectricTestRunner.class)
// the share draws the chart into a bitmap: the host's legacy graphics keep no pixels
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareScreenTest {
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
    public void theChartsMenuSharesTheChartAsAnImage() throws Exception {
        run.server.switchServicesOn(true);
        // the device's storage, where the share's JPEG goes
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        run.launch("確定").tap("確定").closeGuide().backTo("熱門排行").tap("熱門排行")
                .waitUntil("the hot ranking", () -> !run.views(StockListView3.class).isEmpty() && run.views(StockListView3.class).get(0).getCount() >= 10);
        ListView ranking = run.views(StockListView3.class).get(0);
        // Clicks the first row of the ranking, which the wait above requires to have at least 10
        // rows, so the chart opens on a listed stock.
        ranking.performItemClick(ranking.getChildAt(0), 0, 0);
        run.waitFor("個股資訊").waitUntil("the real-time chart", () -> !run.views(StockChartView4.class).isEmpty());
        // A key press arrives as a down and an up event, dispatched in that order to the decor
        // view.
        for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP })
            run.activity().getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_MENU));
        run.step();
        run.waitFor("傳送分享");
        // each item of the side menu shows its icon
        int icons = 0;
        for (MenuPanel menu : run.views(MenuPanel.class))
            for (ImageView icon : run.views(ImageView.class))
                if (isIn(icon, menu) && ++icons > 0)
                    assertNotNull("an icon in the side menu", icon.getDrawable());
        assertTrue("the side menu's icons", icons >= 3);
        run.tap("傳送分享");

        // The chooser may not be the first activity started, so the loop skips the others until
        // the chooser is found or none remain (null).
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // the start asks for the app's permissions first
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction()))
            chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the chooser; the screen shows: " + run.screen() + " toast: " + SystemRun.toast(), chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // the file provider's address of the JPEG in the device's storage (the host can't close a provider's stream)
        assertEquals("content://com.syronex.ap.atom.fileprovider/external/" + uri.getLastPathSegment(), uri.toString());
        // The file is read from the external storage root under the URI's last path segment, so
        // the provider's file name must match that segment.
        byte[] jpeg = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), uri.getLastPathSegment()).toPath());
        Bitmap shared = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        StockChart2 chart = run.views(StockChart2.class).get(0);
        // The shared image must have the chart view's exact width and height.
        assertEquals(chart.getWidth(), shared.getWidth());
        assertEquals(chart.getHeight(), shared.getHeight());
        // the chart's drawing, not a blank frame
        int first = shared.getPixel(0, 0), other = 0;
        // Every fourth pixel in both directions is compared with the top-left pixel as a packed
        // int; a 400×300 image gives 100×75 = 7500 samples.
        for (int y = 0; y < shared.getHeight(); y += 4)
            for (int x = 0; x < shared.getWidth(); x += 4)
                if (Math.abs(shared.getPixel(x, y) - first) > 0x0f0f0f)
                    other++;
        // More than 100 sampled pixels must differ from the top-left one, which rules out a blank
        // frame.
        assertTrue("drawn pixels: " + other, other > 100);
    }

    private static boolean isIn(android.view.View v, android.view.View parent) {
        // Climbs the parent chain from the view's parent until it reaches a parent that is not a
        // View. The view itself is never compared with the parent.
        for (Object p = v.getParent(); p instanceof android.view.View; p = ((android.view.View) p).getParent())
            if (p == parent)
                return true;
        return false;
    }
}
