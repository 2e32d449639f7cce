package com.syronex.ui.etenwidget;

import android.widget.FrameLayout;

/**
 * Places the view of a pane slot into a viewport.
 */
public interface PaneLayouter {
    /**
     * A layouter that does nothing.
     */
    public static PaneLayouter noOp = new NoOpLayouter();

    /**
     * A layouter that measures the slot and adds its view to the viewport.
     */
    public static PaneLayouter viewLayouter = new ViewLayouter();

    /**
     * Lays out the slot into the viewport.
     */
    public void layoutPane(FrameLayout viewport, int paneWidth, int viewWidth,
            PaneSlot panelSlot);
}
