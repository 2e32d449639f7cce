/*
 * Launches the app with services on and checks that the app's own ad replaces the empty banner.
 * Its image must keep the ad's aspect ratio and lie over the band's background image. A tap on it
 * must start a view intent for that ad's page. A new SystemRun is created before each test and
 * stopped after it, so no state carries between tests.
 */
package com.syronex.ui.etenwidget.adbanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.stksystem.SystemRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The page frame's ad band. The ad SDK's banner finds no fill; the app's own ads (the ad
 * server's list, stubs/data/ads.txt) show in its place as a slideshow over the band, and a tap opens
 * the ad's page.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {
    private SystemRun run;

    @Before
    public void start() throws Exception {
        run = new SystemRun();
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    /**
     * Returns the first child of the first ImageSlideView whose first child already has a
     * drawable, or null while no slide has loaded; that first child is cast to ImageView.
     */
    private ImageView shownAd() {
        for (ImageSlideView slides : run.views(ImageSlideView.class))
            if (slides.getChildCount() > 0 && ((ImageView) slides.getChildAt(0)).getDrawable() != null)
                return (ImageView) slides.getChildAt(0);
        return null;
    }

    /**
     * Builds screen-space bounds from the view's on-screen origin plus its width and height, so
     * views under different parents can be compared.
     */
    private static Rect onScreen(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    @Test
    public void theAppsOwnAdShowsOverTheAdBand() {
        run.server.switchServicesOn(true);
        run.launch("股金寶").closeGuide().waitFor("自選一");
        run.waitUntil("the first ad's image", () -> shownAd() != null);
        ImageView ad = shownAd();
        // Compares aspect ratios in tenths with integer division: 320 * 10 / 50 = 64, so any
        // scaled copy at 6.4:1, for example 640 x 100, passes.
        Drawable image = ad.getDrawable();
        // banner1.png, 320 x 50
        assertEquals(320 * 10 / 50, image.getIntrinsicWidth() * 10 / image.getIntrinsicHeight());

        int band = new ResourceHelper(RuntimeEnvironment.getApplication()).getDrawableId("adbanner_bg");
        ImageView bandImage = null;
        for (ImageView v : run.views(ImageView.class))
            if (v.getDrawable() != null && shadowOf(v.getDrawable()).getCreatedFromResId() == band)
                bandImage = v;
        assertTrue("the ad band", bandImage != null);
        assertTrue(onScreen(ad) + " over the band " + onScreen(bandImage), Rect.intersects(onScreen(ad), onScreen(bandImage)));

        // The slide index is read before the tap. It is zero-based while the page path is
        // one-based, so index 0 expects page 1.
        int shown = ReflectionHelpers.getStaticField(ImageSlideView.class, "currentIndex");
        ad.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1:" + run.ads.getPort() + "/AD/page/" + (shown + 1), opened.getDataString());
    }
}
