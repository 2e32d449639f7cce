/*
 * An abstract horizontal bar of equally wide buttons, one per name, that reports presses to
 * subclasses through onButtonSelected. In single-select mode a click reports the index. In
 * multi-select mode a touch-down clears every button's pressed state and marks the touched one.
 * Indices set through setNotCheckButtons are reported without changing the highlight. A null or
 * empty name yields an invisible button that still holds its slot. selectButton simulates a
 * touch-down on one button.
 */
package com.syronex.ui.stksmart;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public abstract class SwitchButtonBar extends LinearLayout {
	protected Button[] buttons = null;
	protected boolean multiSelect = false;
	/**
	 * Only consulted in multi-select mode; these indices call back without taking the pressed
	 * highlight.
	 */
	protected int[] checkedIndexes = null;

	public SwitchButtonBar(Context context, String[] names) {
		this(context, names, false);
	}

	public SwitchButtonBar(Context context, String[] names, boolean multiSelect) {
		super(context);
		this.multiSelect = multiSelect;
		setId(1976);
		// Looked up by name at runtime; getIdentifier returns 0 when the drawable is absent.
		int toggleButtonResId = context.getResources().getIdentifier(
				"button_switch", "drawable", context.getPackageName());
		setOrientation(HORIZONTAL);
		setBackgroundColor(0xFF4F4F4F);
		if (names != null) {
			int buttonNum = names.length;
			buttons = new Button[buttonNum];
			for (int i = 0; i < buttons.length; i++) {
				final int position = i;

				buttons[i] = new Button(context);
				buttons[i].setBackgroundResource(toggleButtonResId);
				buttons[i].setTextColor(Color.WHITE);
				if (names[i] != null && !names[i].isEmpty()) {
					buttons[i].setText(names[i]);
					if (multiSelect) {
						buttons[i].setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent e) {
								// Every event is consumed by returning true, so only touch-down
								// has an effect and the button's own click handling never runs.
								if (e.getAction() == MotionEvent.ACTION_DOWN) {
									if (checkedIndexes != null) {
										for (int j = 0; j < checkedIndexes.length; j++) {
											if (checkedIndexes[j] == position) {
												onButtonSelected(position);
												return true;
											}
										}
									}

									for (int j = 0; j < buttons.length; j++) {
										buttons[j].setPressed(false);
									}

									((Button) v).setPressed(true);

									onButtonSelected(position);
								}

								return true;
							}
						});
					} else {
						buttons[i]
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										onButtonSelected(position);
									}
								});
					}
				} else {
					buttons[i].setVisibility(View.INVISIBLE);
				}
				// MATCH_PARENT with weight 1 gives every button, invisible ones included, an equal
				// share of the width.
				buttons[i].setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						1));
				addView(buttons[i]);
			}
		}
	}

	/**
	 * The array is copied, so later changes by the caller have no effect; null input or
	 * single-select mode leaves the current indices untouched.
	 */
	protected void setNotCheckButtons(final int[] which) {
		if (!multiSelect) {
			return;
		}

		if (which == null) {
			return;
		}

		if (checkedIndexes != null) {
			checkedIndexes = null;
		}
		checkedIndexes = new int[which.length];

		System.arraycopy(which, 0, checkedIndexes, 0, which.length);
	}

	public abstract void onButtonSelected(int pos);

	protected void setButtonColors(int which, int newTxtColor, int newBgColor) {
		if (buttons == null || which < 0 || buttons.length <= which) {
			return;
		}

		if (buttons[which] == null) {
			return;
		}

		Button button = buttons[which];

		button.setTextColor(newTxtColor);
		// A color of 0 keeps the existing background drawable; any other value replaces it.
		if (newBgColor != 0) {
			button.setBackgroundColor(newBgColor);
		}
	}

	protected void setButtonTextSize(float size) {
		// Sizes are in pixels, and buttons must exist, which needs a non-null names array.
		for (Button button : buttons) {
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	public void selectButton(final int i) {
		if (buttons.length <= i) {
			return;
		}

		MotionEvent event = null;

		// The synthesized touch-down at (0, 0) runs the touch listener in multi-select mode, and
		// the event is recycled once dispatched.
		event = MotionEvent.obtain(SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, 0.0f,
				0.0f, 0);

		buttons[i].dispatchTouchEvent(event);
		event.recycle();
	}
}
