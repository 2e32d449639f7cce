/*
 * A widget that docks to a side and reports its strip size along and across that side.
 */
package com.syronex.ui.etenwidget.slide;

import com.syronex.ui.etenwidget.WidgetController;

public interface Slidable extends WidgetController {

    public int getSpan(byte side);

    public void attach(byte side, int start, int top, int distance);

    public int getDepth(byte side);
}
