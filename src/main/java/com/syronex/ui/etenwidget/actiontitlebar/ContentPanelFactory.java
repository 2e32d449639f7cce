/*
 * Creates content panels: each call returns a new ContentPanelView, already initialized with the
 * given size, whatever panelType is passed.
 */
package com.syronex.ui.etenwidget.actiontitlebar;

import android.content.Context;

public class ContentPanelFactory {

    public ContentPanel createPanel(byte panelType, Context context, int width, int height) {
        ContentPanel result = null;

        result = new ContentPanelView(context);
        result.initialize(context, width, height);

        return result;
    }
}
