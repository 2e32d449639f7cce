/*
 * Builds a TitleBarWidget, runs its initialize with the given size, and returns it ready for
 * setters.
 */
package com.syronex.ui.etenwidget.actiontitlebar;

import android.content.Context;

public class TitleBarFactory {
    public WidgetControl create(byte type, Context context, int width, int height) {
        WidgetControl widgetControl = new TitleBarWidget(context);
        widgetControl.initialize(context, width, height);
        return widgetControl;
    }
}
