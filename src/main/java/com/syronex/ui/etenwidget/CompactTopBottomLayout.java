/*
 * Splits the given height into a top strip, a bottom strip and the body between them, each strip
 * being height / 8. For example, height 800 gives a 100 px strip at the top, a 100 px strip at the
 * bottom, and a 600 px body that starts 100 px down. Each slot is built through WidgetSlots before
 * its getter is read, because a getter returns null until its create call has run.
 */
package com.syronex.ui.etenwidget;

import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Like TopBottomBarLayout, but the top slot is the topBar from createListView rather than
 * the title bar. The secondary view still sits at the bottom.
 */
public class CompactTopBottomLayout implements LayoutStrategy {

    @Override
    public void arrange(FrameLayout mainLayout,
                        final int width, final int height,
                        final WidgetSlots bars) {
        //  top bar view
        final int actionBarHeight = height / 8;
        // createTopBar must run first because getTopBar returns the field it sets.
        bars.createTopBar(width, actionBarHeight);
        mainLayout.addView(bars.getTopBar().getSelfView(),
                new FrameLayout.LayoutParams(width, actionBarHeight,
                        Gravity.TOP | Gravity.LEFT));
        // The bottom strip reuses the top strip's height, so both are height / 8.
        bars.createSecondaryView(width, actionBarHeight);
        mainLayout.addView(bars.getSecondaryView().getSelfView(),
                new FrameLayout.LayoutParams(width, actionBarHeight,
                        Gravity.BOTTOM));
        //  body view
        final int middleViewHeight = height - actionBarHeight - actionBarHeight;
        FrameLayout bodyContainer = new FrameLayout(mainLayout.getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout
                .LayoutParams(width, middleViewHeight, Gravity.TOP | Gravity.LEFT);
        // FrameLayout stacks all children at its top-left corner, so this margin moves the body
        // below the top strip instead of under it.
        layoutParams.setMargins(0, actionBarHeight, 0, 0);
        mainLayout.addView(bodyContainer, layoutParams);

        // The main view is sized to its container, which is the height left after both strips.
        bars.createMainView(width, middleViewHeight);
        bodyContainer.addView(bars.getMainView().getSelfView());
    }
}
