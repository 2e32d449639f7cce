package com.syronex.ui.etenwidget;

import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Puts the topBar slot (a plain panel) at the top and the main view below it, e.g. height 800 gives a 100 px
 * bar and a 700 px body.
 */
public class CompactTopBarLayout implements LayoutStrategy {

    @Override
    public void arrange(FrameLayout mainLayout,
                        final int width, final int height,
                        final WidgetSlots bars) {
        //  top bar view
        final int actionBarHeight = height / 8;
        bars.createTopBar(width, actionBarHeight);
        mainLayout.addView(bars.getTopBar().getSelfView(),
                new FrameLayout.LayoutParams(width, actionBarHeight,
                        Gravity.TOP | Gravity.LEFT));

        //  body view
        final int middleViewHeight = height - actionBarHeight;
        FrameLayout bodyContainer = new FrameLayout(mainLayout.getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout
                .LayoutParams(width, middleViewHeight, Gravity.TOP | Gravity.LEFT);
        // FrameLayout stacks children at their gravity, so this top margin is what keeps the body
        // below the bar.
        layoutParams.setMargins(0, actionBarHeight, 0, 0);
        mainLayout.addView(bodyContainer, layoutParams);

        bars.createMainView(width, middleViewHeight);
        bodyContainer.addView(bars.getMainView().getSelfView());
    }

}
