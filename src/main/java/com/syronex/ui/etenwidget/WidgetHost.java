package com.syronex.ui.etenwidget;

import android.content.Context;

/**
 * The area a widget gives to page content.
 */
public interface WidgetHost {
    Context getContext();

    int getContentWidth();

    int getContentHeight();
}
