/*
 * Creates a panel and stores its size; the caller must still call attach to build its contents.
 */
package com.syronex.ui.etenwidget.slide;

import android.content.Context;

public class SlideFactory {

	public Slidable createPanel(byte side, Context context, int width, int height) {
		Slidable panel = new SlidePanelView(context);
		
		panel.initialize(context, width, height);
		return panel;
	}
}
