package com.syronex.ui.pushnotify;

import android.content.Context;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * textSize is static, so each new instance overwrites it for all. The text size is
 * in px.
 */
class ScrollTextView extends ScrollView {
	private Context context;
	private TextView textView;
	private static float textSize;
	
	public ScrollTextView(Context context, float textSize) {
		super(context);
		textView = null;
		this.context = context;
		ScrollTextView.textSize = textSize;
		
		// Always true, since textView was just set to null.
		if (textView == null) {
			textView = new TextView(this.context);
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
