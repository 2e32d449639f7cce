/*
 * Places the bottomBar slot, from createInputView, in a top strip and the secondary view, from
 * createButtonView, in a bottom strip, each height / 8. The main view fills a container between
 * them. For example, height 800 gives 100 px strips and a 600 px body that starts 100 px down.
 */
package com.syronex.ui.etenwidget;

import android.view.Gravity;
import android.widget.FrameLayout;

class TopBottomBarLayout implements LayoutStrategy{

    /**
     * Package-private; LayoutStrategy.topBottomBars holds the shared instance.
     */
    TopBottomBarLayout() {
    }

    @Override
    public void arrange(FrameLayout mainLayout,
                        final int width, final int height, WidgetSlots bars) {
        //  top bar view
        final int actionBarHeight = height / 8;
        bars.createBottomBar(width, actionBarHeight);
        mainLayout.addView(bars.getBottomBar().getSelfView(), new FrameLayout
                .LayoutParams(width, actionBarHeight, Gravity.TOP | Gravity.LEFT));

        bars.createSecondaryView(width, actionBarHeight);
        mainLayout.addView(bars.getSecondaryView().getSelfView(),
                new FrameLayout.LayoutParams(width, actionBarHeight, Gravity.BOTTOM));

        //  body view
        final int middleBlankHeight = height - actionBarHeight - actionBarHeight;
        FrameLayout bodyView = new FrameLayout(mainLayout.getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout
                .LayoutParams(width, middleBlankHeight, Gravity.TOP | Gravity.LEFT);
        // The margin shifts the body below the top strip, and its height stops it at the bottom
        // strip.
        layoutParams.setMargins(0, actionBarHeight, 0, 0);
        mainLayout.addView(bodyView, layoutParams);

        bars.createMainView(width, middleBlankHeight);
        bodyView.addView(bars.getMainView().getSelfView());
    }
}
