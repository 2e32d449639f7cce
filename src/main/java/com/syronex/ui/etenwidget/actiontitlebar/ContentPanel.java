/*
 * Content panel type: a WidgetController with no members of its own.
 */
package com.syronex.ui.etenwidget.actiontitlebar;

import com.syronex.ui.etenwidget.WidgetController;

public interface ContentPanel extends WidgetController {
}
