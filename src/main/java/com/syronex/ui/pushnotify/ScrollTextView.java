package com.syronex.ui.pushnotify;

import android.content.Context;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * context and textSize are static, so each new instance overwrites them for all. The text size is
 * in px.
 */
class ScrollTextView extends ScrollView {
	private static Context context;
	private TextView textView;
	private static float textSize;
	
	public ScrollTextView(Context context, float textSize) {
		super(context);
		textView = null;
		ScrollTextView.context = context;
		ScrollTextView.textSize = textSize;
		
		// Always true, since textView was just set to null.
		if (textView == null) {
			textView = new TextView(ScrollTextView.context);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScrollTextView.textSize);
		}
		
		this.removeAllViews();
		this.addView(textView);
	}
	
	public void setText(String mString) {
		if (textView != null)
			textView.setText(mString);
	}
}
