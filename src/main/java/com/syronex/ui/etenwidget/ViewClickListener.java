package com.syronex.ui.etenwidget;

import android.view.View;

/**
 * Told when a view shown for a page is let go, with that view.
 */
public interface ViewClickListener {
    void onViewClick(View view);
}
