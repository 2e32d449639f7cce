/*
 * A red strip that reports touches on itself to a Callback and consumes them.
 */
package com.syronex.ui.etenwidget.slide;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.syronex.ui.common.AppLog;

class TouchLayer extends FrameLayout implements View.OnTouchListener {

	private Callback callback;

	public interface Callback {

		public void onTouched();
	}

	public TouchLayer(Context context, int width, int height, Callback callback) {
		super(context);
		this.setBackgroundColor(Color.RED);
		this.setOnTouchListener(this);

		this.callback = callback;
	}

	public void clear() {
		removeAllViews();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Every event of a gesture, including down, moves and up, calls onTouched, not just one
		// call per tap.
		if (v == this) {
			AppLog.logDebug(this.getClass().getSimpleName(), "onTouch");

			if (callback != null) {
				callback.onTouched();
			}
		}

		return true;
	}
}
