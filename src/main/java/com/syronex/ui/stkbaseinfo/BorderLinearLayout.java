/*
 * Draws a one-pixel line along any chosen edges of a LinearLayout after its normal drawing. The
 * edges come from a bit mask, and one Rect and one Paint are created lazily and reused on each
 * draw.
 */
package com.syronex.ui.stkbaseinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.LinearLayout;

public class BorderLinearLayout extends LinearLayout {
	/**
	 * Bit mask of edges to draw: 1 top, 2 bottom, 4 left, 8 right. For example, 5 draws top and
	 * left, and 0 skips all border work.
	 */
	public int borderSides = 0;
	public int borderColor = Color.BLACK;
	Rect visibleRect = null;
	Paint borderPaint = null;

	public BorderLinearLayout(Context context) {
		super(context);
	}
	
	@Override 
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (borderSides != 0) {
			if (visibleRect == null) 
				visibleRect = new Rect(); 
			
			// The color is copied only when the paint is first built, so later changes to
			// borderColor are not drawn.
			if (borderPaint == null) {
				borderPaint = new Paint();
				borderPaint.setStyle(Paint.Style.STROKE);
				borderPaint.setColor(borderColor);
			}

			if (borderPaint != null && visibleRect != null) {
				borderPaint.setStrokeWidth(1);
				getLocalVisibleRect(visibleRect);
				if ((borderSides & 1) > 0)
					canvas.drawLine(0, 0, visibleRect.right, 0, borderPaint);
				if ((borderSides & 2) > 0)
					canvas.drawLine(0, getHeight() - 1, visibleRect.right,  getHeight() - 1, borderPaint);
				if ((borderSides & 4) > 0)
					canvas.drawLine(0, 0, 0,  getHeight(), borderPaint);
				if ((borderSides & 8) > 0)
					canvas.drawLine(visibleRect.right - 1, 0, visibleRect.right - 1,  getHeight(), borderPaint);
			}
		}
	}
}
