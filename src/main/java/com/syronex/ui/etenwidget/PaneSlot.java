package com.syronex.ui.etenwidget;

import com.syronex.ui.etenwidget.slide.Slidable;

/**
 * Holds the pane view created by a widget factory.
 */
public class PaneSlot {
    private WidgetFactory host;
    private Slidable paneView;

    /**
     *
     * @param host the parent widget factory.
     */
    public PaneSlot(WidgetFactory host) {
        this.host = host;
        this.paneView = null;
    }

    /**
     * Creates the pane view for the given sizes.
     */
    public void measure(int paneWidth, int viewWidth) {
        // Each call replaces the pane view with a new one for these sizes.
        paneView = host.createTitleView(paneWidth, viewWidth);
    }

    /**
     * Returns null until measure has run.
     */
    public Slidable getPaneView() {
        return paneView;
    }

    /**
     * Does nothing if measure never ran.
     */
    public void release(){
        if(paneView != null) paneView.refresh();
        paneView = null;
    }
}
