package com.syronex.ui.etenwidget;

import android.widget.FrameLayout;

/**
 * define the abstract methods for all the layout strategies
 */
public interface LayoutStrategy {
    /**
     * Creates the slot views at sizes derived from width and height and adds them to mainLayout.
     * The shared instances below keep no fields.
     */
    void arrange(FrameLayout mainLayout, int width, int height, WidgetSlots slots);

    /* layout strategy implementations */
    LayoutStrategy topBottomBars = new TopBottomBarLayout();
    LayoutStrategy topBottomAdBars = new TopBottomAdLayout();
    LayoutStrategy topBarBody = new TopBarLayout();
    LayoutStrategy fullBody = new FullBodyLayout();
    LayoutStrategy compactTopBottom = new CompactTopBottomLayout();
    LayoutStrategy compactTopBar = new CompactTopBarLayout();
}
