/*
 * Checks page layout inside a Robolectric run: the home page frame a SystemRun shows after an
 * offline launch, where a sliding panel ends its show animation, and how DropdownSelector splits
 * items over columns. The frame test reads children by index (0 title bar, 1 item bar, 2 ad band,
 * 3 page body), derives each height from the frame's height, and compares the item bar's buttons
 * with MenuConfig's home list in order.
 */
package com.syronex.ui.etenwidget;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.syronex.config.MenuConfig;
import com.syronex.ui.etenwidget.ListDataSource.RecordInfo;
import com.syronex.ui.etenwidget.itembar.ItemButton;
import com.syronex.ui.etenwidget.slide.SlideFactory;
import com.syronex.ui.etenwidget.slide.Slidable;
import com.syronex.ui.stockpage.PageContainer;
import com.syronex.ui.stksystem.SystemRun;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The frame a page is shown in, as MainView builds it on a portrait screen: title bar, page area, item bar. */
@RunWith(RobolectricTestRunner.class)
public class PageFrameTest {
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
    public void homePageFrameHasTheTitleBarThePageAreaAndTheItemBarWithTheHomeMenu() {
        run.server.switchServicesOn(true);
        run.launch("離線").closeGuide().waitFor("自選報價");
        // The frame is the first child of the first PageContainer; the indices below depend on the
        // order in which it adds its children.
        ViewGroup frame = (ViewGroup) run.views(PageContainer.class).get(0).getChildAt(0);
        View title = frame.getChildAt(0);
        View bar = frame.getChildAt(1);
        // Worked example with integer division: a frame 800 high gives title and item bar 100
        // each, ad band 800 / 11 = 72, and a body 800 - 200 - 72 = 528 high starting at 100.
        int bars = frame.getHeight() / 8;
        assertEquals("TitleBarWidget", title.getClass().getSimpleName());
        assertEquals("BarView", bar.getClass().getSimpleName());
        assertEquals(0, title.getTop());
        assertEquals(bars, title.getHeight());
        assertEquals(frame.getHeight(), bar.getBottom());
        assertEquals(bars, bar.getHeight());
        // the ad band sits on the item bar, the page area between the title bar and the band takes the rest
        View ad = frame.getChildAt(2);
        View body = frame.getChildAt(3);
        assertEquals(bar.getTop(), ad.getBottom());
        assertEquals(frame.getHeight() / 11, ad.getHeight());
        assertEquals(bars, body.getTop());
        assertEquals(frame.getHeight() - 2 * bars - ad.getHeight(), body.getHeight());

        // the item bar shows the home menu, in its order
        List<Integer> menu = new ArrayList<>();
        for (RecordInfo button : MenuConfig.getHomeButtons())
            menu.add(button.getCode());
        List<Integer> shown = new ArrayList<>();
        for (ItemButton button : run.views(ItemButton.class))
            shown.add(button.getItem().getCode());
        // List equality compares position by position, so the buttons must appear in the menu's
        // order, not just the same set.
        assertEquals(menu, shown);
    }

    @Test
    public void slidePanelOnTheRightOrBottomStaysWhereItsShowAnimationEnds() {
        // Side 3 is checked on its left edge and side 4 on its top edge; either should end at 400
        // - 300 = 100.
        for (byte side = 3; side <= 4; side++) {
            Slidable panel = new SlideFactory().createPanel(side, RuntimeEnvironment.getApplication(), 480, 800);
            // closed at 400 along the sliding axis; the show animation slides it back by 300
            panel.attach(side, 0, 400, 300);
            ViewGroup view = (ViewGroup) panel.getSelfView();
            // A down touch on the panel's first child starts the show animation; stepping it from
            // time 0 to 1000 lets it finish, so the view must stay where the animation ends.
            view.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            Animation show = view.getAnimation();
            show.getTransformation(0, new Transformation());
            show.getTransformation(1000, new Transformation());
            assertEquals(100, side == 3 ? view.getLeft() : view.getTop());
        }
    }

    @Test
    public void dropdownWithTwoColumnsFillsThemOneAfterTheOther() {
        // Three items over two columns fill the first column with two before the second gets one,
        // rather than alternating.
        DropdownSelector selector = new DropdownSelector(RuntimeEnvironment.getApplication(), 300, 200);
        selector.setColumnsAndSize(2, 300, 200);
        selector.setItemsWithSize(new String[] { "甲", "乙", "丙" }, 2, 300, 200);
        assertEquals(2, selector.listViews[0].getAdapter().getCount());
        assertEquals(1, selector.listViews[1].getAdapter().getCount());
    }
}
