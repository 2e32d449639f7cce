/*
 * Declares the widget-controller operations an ad banner exposes: timeout, timestamped status,
 * reload, visibility and enabled state.
 */
package com.syronex.ui.etenwidget.adbanner;

import com.syronex.ui.etenwidget.WidgetController;

public interface AdControl extends WidgetController {
	void setTimeout(long timeout);
	void setStatus(byte status, long timeStamp);
	void reload();
	void setVisible(boolean visible);
	void setEnabled(boolean enabled);
}
