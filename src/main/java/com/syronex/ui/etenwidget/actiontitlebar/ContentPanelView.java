/*
 * Frame layout that holds at most one content view, because setContent clears the previous view
 * first. It also records the width and height passed to initialize so callers can read them back.
 */
package com.syronex.ui.etenwidget.actiontitlebar;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class ContentPanelView extends FrameLayout implements ContentPanel {
    private int contentWidth;
    private int contentHeight;

    public ContentPanelView(Context context) {
        super(context);
    }

    @Override
    public void initialize(Context context, int width, int height) {
        // Only records the size; the layout itself is not resized.
        contentWidth = width;
        contentHeight = height;
    }

    @Override
    public void reset() {
        removeAllViews();
    }

    /**
     * Clears the content just as reset does, so setContent must be called again afterwards.
     */
    @Override
    public void refresh() {
        reset();
    }

    public void setContent(View view) {
        reset();
        addView(view);
    }

    public int getContentWidth() { return contentWidth; }
    public int getContentHeight() { return contentHeight; }

    @Override
    public View getSelfView() { return this; }
}
