/*
 * Paints a white rectangle outline using a fresh default Paint, with the right and bottom edges
 * placed borderWidth pixels in from the view's edges, and then lets TextView draw its text on top.
 */
package com.syronex.ui.orderview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

/** 畫白色外框的 TextView
 * 
 *
 */
public class BorderedTextView2 extends TextView {

	private int borderWidth = 2;

	public BorderedTextView2(Context aContext) {
		super(aContext);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();

		paint.setColor(Color.WHITE);
		// Top
		canvas.drawLine(0f, 0, getWidth() - borderWidth, 0, paint);

		// Left
		canvas.drawLine(0f, 0, 0, getHeight() - borderWidth, paint);

		// Right
		canvas.drawLine(getWidth() - borderWidth, 0, getWidth() - borderWidth,
				getHeight() - borderWidth, paint);


		// Bottom
		canvas.drawLine(0f, getHeight() - borderWidth, getWidth()
				- borderWidth, getHeight() - borderWidth, paint);
		 

		// Called after the lines so the text is painted over the outline rather than under it.
		super.onDraw(canvas);
	}
}
