package com.syronex.ui.etenwidget;

import android.content.Context;
import android.view.View;

/**
 * A widget of the page frame, built by a factory and placed by a layout strategy.
 */
public interface WidgetController {
    void initialize(Context context, int width, int height);

    /**
     * Clears what the current page put in the widget.
     */
    void reset();

    /**
     * Releases the widget for good.
     */
    void refresh();

    View getSelfView();
}
