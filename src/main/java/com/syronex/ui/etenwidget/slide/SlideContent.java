/*
 * Fills a slide panel with two fixed 200 by 200 gray labels, one centered and one at the top left,
 * on a yellow background.
 */
package com.syronex.ui.etenwidget.slide;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SlideContent extends FrameLayout implements View.OnTouchListener {

	public SlideContent(Context context) {
		super(context);
		this.setOnTouchListener(this);
		
		TextView widget = new TextView(context);
		// The single-argument setTextSize uses scaled pixels.
		widget.setTextSize(30);
		widget.setBackgroundColor(Color.GRAY);
		widget.setText("Content1");
		widget.setGravity(Gravity.CENTER);
		
		LayoutParams lp = new LayoutParams(200, 200, Gravity.CENTER);
		this.addView(widget, lp);
		
		widget = new TextView(context);
		widget.setTextSize(30);
		widget.setBackgroundColor(Color.GRAY);
		widget.setText("Content2");
		widget.setGravity(Gravity.CENTER);
		
		lp = new LayoutParams(200, 200, Gravity.LEFT | Gravity.TOP);
		this.addView(widget, lp);
		
		this.setBackgroundColor(Color.YELLOW);
	}

	/**
	 * Returning true consumes every touch, so touches on the content never reach views beneath it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
