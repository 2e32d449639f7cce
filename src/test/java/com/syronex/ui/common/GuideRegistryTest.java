/*
 * Checks, against the Robolectric application context, that page 13's guide reports it should show
 * on the first call and not on the second, that page 1 reports no guide, and that the shown flag
 * is stored as true in the stock_guide_page preferences, keyed by page 13's screen class name,
 * whose page title is also checked.
 */
package com.syronex.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A feature's guide shows on the first visit only, remembered under the page's screen class. */
@RunWith(RobolectricTestRunner.class)
public class GuideRegistryTest {

    @Test
    public void techAnalysisGuideShowsOnceAndIsKeptUnderItsScreenClass() {
        Context context = RuntimeEnvironment.getApplication();

        assertTrue(GuideTipRegistry.showGuideOnce(13, context));
        assertFalse(GuideTipRegistry.showGuideOnce(13, context));
        // pages without a guide never show one
        assertFalse(GuideTipRegistry.showGuideOnce(1, context));

        assertEquals("com.syronex.ui.stktech.StkTech", ScreenClassRegistry.getClassName(13));
        // The preference file name is used as written, backslash included, and the key is the
        // class name from ScreenClassRegistry, so changing that name moves where the flag is
        // looked up.
        assertTrue(context.getSharedPreferences("system_setting\\stock_guide_page.dat", Context.MODE_PRIVATE)
                .getBoolean(ScreenClassRegistry.getClassName(13), false));
        assertEquals("個股資訊-技術分析", PageTitleRegistry.titles.get(13));
    }
}
