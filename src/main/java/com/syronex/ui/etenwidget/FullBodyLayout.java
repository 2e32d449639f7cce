/*
 * Gives the main view the whole area, centred. When AppInfo.getMaxRetryCount() returns 12, it also
 * lays an ad container of width × height / 8 across the top.
 */
package com.syronex.ui.etenwidget;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.syronex.config.AppInfo;

/**
 * defines the full-body view layout
 */
class FullBodyLayout implements LayoutStrategy {

    FullBodyLayout() {
    }

    @Override
    public void arrange(final FrameLayout mainLayout,
                        final int width, final int height,
                        final WidgetSlots bars) {
        //  body view
        bars.createMainView(width, height);
        mainLayout.addView(bars.getMainView().getSelfView(), new FrameLayout
                .LayoutParams(width, height, Gravity.CENTER));

        // The ad branch runs only when AppInfo.getMaxRetryCount() returns exactly 12.
        if (AppInfo.getMaxRetryCount() == 12) {
            // ad banner
            FrameLayout adLayout = new FrameLayout(mainLayout.getContext());
            // The ad view is created with a 0 × 0 size. Its real size comes from its wrapper: the
            // view fills adLayout through MATCH_PARENT, and adLayout is width × height / 8.
            bars.createAdView(0, 0);
            bars.getAdView().setStatus((byte) 1, 500L);
            adLayout.addView(bars.getAdView().getSelfView(), new FrameLayout
                    .LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER));

            // The ad container is added after the main view, so FrameLayout draws it on top of the
            // body's upper part.
            mainLayout.addView(adLayout, new FrameLayout
                    .LayoutParams(width, height / 8,
                    Gravity.TOP));
        }
    }
}
