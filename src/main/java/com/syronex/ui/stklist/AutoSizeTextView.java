/*
 * Provides a TextView that calls an optional listener each time it is measured and whenever text
 * is set through setTextEx, so an outside party can resize the text. setTextWithoutChangeSize sets
 * text without calling the listener. The original text size is remembered so it can be read back
 * later.
 */
package com.syronex.ui.stklist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoSizeTextView extends TextView {
	public interface OnTextChangedListener {
		void onTextChanged();
	}

	private float originalTextSize;
	private OnTextChangedListener listener;

	public AutoSizeTextView(Context context) {
		this(context, null, 0);
	}

	public AutoSizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTextChangedListener(OnTextChangedListener l) {
		listener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The listener runs before super.onMeasure, so any size change it makes is measured in
		// this same pass.
		if (listener != null) {
			listener.onTextChanged();
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setTextEx(CharSequence text) {
		super.setText(text);
		if (listener != null) {
			listener.onTextChanged();
		}
	}

	public void setTextWithoutChangeSize(CharSequence text) {
		super.setText(text);
	}

	/**
	 * Only the number is kept, not the unit, so getOriginalTextSize returns the size without
	 * saying which unit it was given in.
	 */
	public void setOriginalTextSize(int unit, float size) {
		this.originalTextSize = size;
		this.setTextSize(unit, size);
	}

	public float getOriginalTextSize() {
		return originalTextSize;
	}
}
