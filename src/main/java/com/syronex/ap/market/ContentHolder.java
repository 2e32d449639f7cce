/*
 * Hosts one PaneSlot in a transparent frame. attachContent builds the slot from a WidgetFactory
 * and passes it, this view and the size to PaneLayouter.layoutPane; clearContent releases the slot
 * and removes every child view.
 */
package com.syronex.ap.market;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.syronex.ui.etenwidget.PaneLayouter;
import com.syronex.ui.etenwidget.PaneSlot;
import com.syronex.ui.etenwidget.WidgetFactory;

public class ContentHolder extends FrameLayout {
    private PaneSlot content;

    public ContentHolder(Context context) {
        super(context);

        this.setBackgroundColor(Color.TRANSPARENT);
    }

    public void attachContent(WidgetFactory factory, int contentWidth, int contentHeight, PaneLayouter layout) {
        content = new PaneSlot(factory);

        layout.layoutPane(this, contentWidth, contentHeight, content);
    }

    public void clearContent() {
        // content stays null until attachContent runs, so clearing before any attach only removes
        // views.
        if(content != null)
            content.release();
        removeAllViews();
    }
}
