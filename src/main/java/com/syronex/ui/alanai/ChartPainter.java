/*
 * Draws outlined rectangles and line segments onto whichever Canvas was last passed to setCanvas,
 * either solid or dashed, and measures text width at a stored horizontal scale. The solid and
 * dashed paints are shared across calls, so each draw call sets colour, stroke style and width
 * again before drawing. Callers set the canvas before drawing, since the Canvas created at
 * construction has no bitmap.
 */
package com.syronex.ui.alanai;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public class ChartPainter {
	private float offsetX = 0.0f;
	private float offsetY = 0.0f;
	private Canvas canvas = new Canvas();
	private Paint  textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint  solidPaint = new Paint();
	private Paint  dashPaint = new Paint();
	private float textScale = 0.0f;
	
	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}
	
	public void drawBox(int color, Rect rv, short strokeWidth, boolean bShowPath) {
		if ( !bShowPath ) {
			solidPaint.setColor(color);
			solidPaint.setStyle(Paint.Style.STROKE);    
			solidPaint.setStrokeWidth(strokeWidth);
			canvas.drawRect(rv, solidPaint);
		}
		else {
			dashPaint.setColor(color);
			dashPaint.setStyle(Paint.Style.STROKE);    
			dashPaint.setStrokeWidth(strokeWidth);
			Path path = new Path();
			path.moveTo(rv.left, rv.top);
			path.lineTo(rv.right, rv.top);
			path.lineTo(rv.right, rv.bottom);
			path.lineTo(rv.left, rv.bottom);
			path.close();
			// Dash intervals of 2 on and 2 off repeat along the outline, starting 1 pixel into the
			// pattern; a new effect is attached to the dashed paint on every dashed call.
			DashPathEffect dashPath = new DashPathEffect(new float[]{2,2,2,2},1);
			dashPaint.setPathEffect(dashPath);
			canvas.drawPath(path, dashPaint);
		}
	}
	
	   public void drawLine(int color, int x1,int y1,int x2,int y2, short strokeWidth, boolean bShowPath) {
		   if ( !bShowPath ) {
		       solidPaint.setColor(color);
		       solidPaint.setStyle(Paint.Style.STROKE);    
		       solidPaint.setStrokeWidth(strokeWidth);	   
		       canvas.drawLine(x1,y1, x2, y2, solidPaint);   
		   }
		   else {
			   dashPaint.setColor(color);
			   dashPaint.setStyle(Paint.Style.STROKE);    
			   dashPaint.setStrokeWidth(strokeWidth);
			   Path path = new Path();
			   path.moveTo(x1, y1);
			   path.lineTo(x2, y2);
			   DashPathEffect dashPath = new DashPathEffect(new float[]{2,2,2,2},1);
			   dashPaint.setPathEffect(dashPath);
			   canvas.drawPath(path, dashPaint);
		   }
	   }
	   
	   public void setTextScale(float scale) {
		   this.textScale = scale;
	   }
	   
		/**
		 * Width comes from the shared text paint after the stored scale and the given size are
		 * applied, then is truncated to a short, so a measured 37.8 becomes 37.
		 */
		public short measureTextWidth(short textSize, String textString) {
			textPaint.setTextScaleX(this.textScale);
			textPaint.setTextSize(textSize);
			return (short)textPaint.measureText(textString);
		}	   

}
