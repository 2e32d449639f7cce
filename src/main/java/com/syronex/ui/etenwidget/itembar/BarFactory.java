/*
 * Builds a BarView and sizes it for every type value, so all callers get the same bar kind.
 */
package com.syronex.ui.etenwidget.itembar;

import android.content.Context;

public class BarFactory {
	public Bar create(byte type, Context context, int width, int height) {
		Bar bar = new BarView(context);
		bar.initialize(context, width, height);
		return bar;
	}
}
