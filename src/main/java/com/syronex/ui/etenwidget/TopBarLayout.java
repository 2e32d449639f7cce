/*
 * Puts the bottomBar slot, built by createInputView, in a strip of height / 8 at the top, and puts
 * the main view in a container below it. For example, height 800 gives a 100 px strip and a 700 px
 * body.
 */
package com.syronex.ui.etenwidget;

import android.view.Gravity;
import android.widget.FrameLayout;

public class TopBarLayout implements LayoutStrategy {

    @Override
    public void arrange(FrameLayout mainLayout, final int width, final int height,
                        final WidgetSlots bars) {
        //  top bar view
        final int actionBarHeight = height / 8;
        bars.createBottomBar(width, actionBarHeight);
        mainLayout.addView(bars.getBottomBar().getSelfView(), new FrameLayout
                .LayoutParams(width, actionBarHeight, Gravity.TOP | Gravity.LEFT));

        //  body view
        final int middleBlankHeight = height - actionBarHeight - 0;

        FrameLayout bodyView = new FrameLayout(mainLayout.getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout
                .LayoutParams(width, middleBlankHeight, Gravity.TOP | Gravity.LEFT);
        // The top margin starts the body right under the strip. Without it, both would sit at the
        // FrameLayout's origin.
        layoutParams.setMargins(0, actionBarHeight, 0, 0);
        mainLayout.addView(bodyView, layoutParams);

        // The main view is sized to the body container, which is the full height minus the strip.
        bars.createMainView(width, middleBlankHeight);
        bodyView.addView(bars.getMainView().getSelfView());

    }
}
