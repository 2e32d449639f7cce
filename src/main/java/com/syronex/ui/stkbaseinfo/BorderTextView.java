/*
 * Extends TextView so that, after the normal text, onDraw adds a two-tone bar at the left, edge
 * lines chosen by a bit mask plus a right divider, and a centred label followed by a downward
 * triangle. The setters store their input and call invalidate, while borderFlags and borderColor
 * are plain fields. One Paint and two rectangles are reused by every draw.
 */
package com.syronex.ui.stkbaseinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.TextView;

public class BorderTextView extends TextView {

	/**
	 * Bit mask of edges to stroke: 0x1 top, 0x2 bottom, 0x4 left, 0x8 right; 0 draws none.
	 */
	public int borderFlags;
	public boolean drawLine;
	public int borderColor;
	
	private String text;
	private int textColor;  
	private boolean useMeasure; 
	private Rect _rRect;
	private Paint sp;
	private RectF rf;
	private float textScaleX;
	private boolean useProgress;  
	private int _fp;
	private int _iCount;
	
	public BorderTextView(Context context) {
		super(context);

		borderFlags = 0;
		drawLine = true;
		borderColor = 0xffd3d3d3;

		text = null;
		textColor = 0xffffffff;
		useMeasure = false;

		_rRect = new Rect();
		sp = new Paint();
		rf = new RectF();
		textScaleX = 1.0f;
		useProgress = false;
		_fp = 0;
		_iCount = 0;
	}

	public void setLabel(String txt, int color, boolean use) {
		if (txt == null) return;
		// A null label is ignored and the old one kept, so text is set whenever useMeasure is
		// true; the trailing space counts when measureText places the triangle.
		text = new String(txt + " ");
		
		textColor = color;
		useMeasure = use;

		invalidate();
	}	

	public void setBadge(boolean f, int rc, int d) {
		useProgress = f;
		_fp = rc;
		_iCount = d;		
		// Left padding moves the inherited text past the bar, which ends at x = d; for d = 30 the
		// padding is 35.
		setPadding(_iCount+5, 0, 0, 0);
		invalidate();
	}

	public void setDrawLine(boolean a) {
		drawLine = a;
		invalidate();
	}

	@Override
	public void setTextScaleX(float scaleX) {
		textScaleX = scaleX;
		super.setTextScaleX(scaleX);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas); 
		
		if (useProgress) {
			// Integer division before conversion: height 30 and d 20 give 5, so the bar runs from
			// y 5 to 25, 20 pixels tall; an odd difference truncates.
			float d = (getHeight()-_iCount)/2;
			sp.setStyle(Style.FILL);
		
			getLocalVisibleRect(_rRect);
			rf.left = 5;
			rf.top  = _rRect.top+d;
			rf.bottom = _rRect.bottom-d;
			rf.right  = _iCount;
			sp.setColor(0xff3c3c3c);
			canvas.drawRoundRect(rf, 3.0f, 3.0f, sp);
			sp.setColor(_fp);
			// The fill is inset 2 pixels inside the dark rounded frame drawn just before it.
			canvas.drawRect(rf.left+2.0f, _rRect.top+d+2.0f, _iCount-2, _rRect.bottom-d-2.0f, sp);			
		}
		
		if (drawLine || borderFlags != 0) {
			sp.setStyle(Style.STROKE);
			sp.setColor(borderColor);

			if (sp!=null && _rRect!=null) {
				sp.setStrokeWidth(1.0f);
				getLocalVisibleRect(_rRect);

				if (drawLine)
					canvas.drawLine(_rRect.right - 1, 0.0f, _rRect.right - 1, getHeight(), sp);

				if (borderFlags != 0) {
					if ((borderFlags & 0x1) > 0)
						canvas.drawLine(0.0f, 0.0f, _rRect.right, 0.0f, sp);
					if ((borderFlags & 0x2) > 0)
						canvas.drawLine(0.0f, getHeight() - 1, _rRect.right, getHeight() - 1, sp);
					if ((borderFlags & 0x4) > 0)
						canvas.drawLine(0.0f, 0.0f, 0.0f, getHeight(), sp);
					if ((borderFlags & 0x8) > 0)
						canvas.drawLine(_rRect.right - 1, 0.0f, _rRect.right - 1, getHeight(), sp);
				}
			}
		}

		if (useMeasure && sp != null) {
			sp.setTextScaleX(textScaleX);

			sp.setAntiAlias(true);
			sp.setTextAlign(Align.CENTER);
			sp.setStyle(Style.FILL);
			sp.setColor(Color.LTGRAY);			
			sp.setTextSize(this.getTextSize());
			sp.setColor(textColor);
			Path iPath = new Path();
			// The triangle's tip sits 2 pixels above the measured height; iLeft is the centre
			// minus 6, half the 12-pixel triangle width, so width 100 gives 44.
			int iSize = getMeasuredHeight() - 2;  
			int iLeft = (getWidth() - 12) / 2;
			int iTop  = (int)(getMeasuredHeight()/2 + sp.getTextSize()/2);

			canvas.drawText(text, iLeft, iTop - 3, sp);

			// Text is centre-aligned at iLeft, so adding half its width reaches its right end; the
			// triangle then spans iLeft to iLeft + 12 with its tip at iLeft + 6.
			iLeft += (int)sp.measureText(text) / 2;
			
			// downward-pointing triangle marker after the label
			iPath.moveTo(iLeft + 6, iSize);
			iPath.lineTo(iLeft, iSize - 12);
			iPath.lineTo(iLeft + 12, iSize - 12);
			iPath.close();
			canvas.drawPath(iPath, sp);			
		}
	}
}
