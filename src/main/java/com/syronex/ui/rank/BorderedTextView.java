/*
 * Text view that strokes one-pixel lines in borderColor over its drawn text, along any edges
 * chosen by the borderFlags bits or the showRightBorder switch.
 */
package com.syronex.ui.rank;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.TextView;

public class BorderedTextView extends TextView {
	// Bits: 0x01 top, 0x02 bottom, 0x04 left, 0x08 right
	public int borderFlags = 0;
	public boolean showRightBorder = false;
	public int borderColor = 0xFFD3D3D3;
	Rect visibleRect = null;
	Paint borderPaint = null;
	
	
	
	public BorderedTextView(Context context) {
		super(context);
		visibleRect = new Rect();
		borderPaint = new Paint();	    
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
	    // Borders are drawn after the text, so they sit on top of it.
	    super.onDraw(canvas);
	    // Skips all border work when no edge is requested.
	    if (!showRightBorder && borderFlags == 0) return;
	    
		if(borderPaint != null && visibleRect != null) {	
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setColor(borderColor);     
			borderPaint.setStrokeWidth(1);
			// Line lengths and the right edge come from the visible part of the view, not its full
			// width.
			this.getLocalVisibleRect(visibleRect);	
						
			if(showRightBorder) {								
				// The line is drawn at right-1 so the stroke stays inside the view; bit 0x08 draws
				// this same line.
				canvas.drawLine(visibleRect.right-1, 0, visibleRect.right-1,
						this.getHeight(), borderPaint);
			}
			if (borderFlags != 0) {
				if ((borderFlags & 0x01) > 0) canvas.drawLine(0, 0, visibleRect.right, 0, borderPaint);
				if ((borderFlags & 0x02) > 0) canvas.drawLine(0, this.getHeight()-1, visibleRect.right, this.getHeight()-1, borderPaint);			
				if ((borderFlags & 0x04) > 0) canvas.drawLine(0, 0, 0, this.getHeight(), borderPaint);
				if ((borderFlags & 0x08) > 0) canvas.drawLine(visibleRect.right-1, 0, visibleRect.right-1, this.getHeight(), borderPaint);
			}
		
		}
	}
}
