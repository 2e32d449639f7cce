/*
 * A price text view that, after its normal drawing, paints any of its four border lines in one
 * color that can be changed. The edge flags and the color are plain fields. The setters store them
 * and each draw reads them. The setters do not invalidate the view, so a caller must trigger a
 * redraw for a change to show.
 */
package com.syronex.ui.option;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.syronex.ui.etenwidget.PriceTextView;

public class OptionCell extends PriceTextView
{

	/**
	 * These flags choose which borders onDraw paints. All are off by default, so a new cell shows
	 * no lines.
	 */
	boolean drawLeft = false;
	boolean drawTop = false;
	boolean drawRight = false;
	boolean drawBottom = false;
	
	int lineColor = Color.YELLOW;

	/**
	 * This paint is created on the first draw and reused on every later draw, instead of being
	 * allocated on each frame.
	 */
	Paint strokePaint = null;
	Paint edgePaint = null;

	public OptionCell(Context context)
	{
		super(context);
	}

	public void setLineColor(int color)
	{
		lineColor = color;
	}
	
	public void setEdges(boolean left, boolean top, boolean right, boolean bottom)
	{
		drawLeft = left;
		drawTop = top;
		drawRight = right;
		drawBottom = bottom;
	}
	
	public void setLeftEdge(boolean left)
	{
		drawLeft = left;
	}

	public void setRightEdge(boolean right)
	{
		drawRight = right;
	}
	
	public void setTopEdge(boolean top)
	{
		drawTop = top;
	}

	public void setBottomEdge(boolean bottom)
	{
		drawBottom = bottom;
	}

	
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		
		// Border lines are drawn after the superclass so they sit on top of the text and
		// background.
		super.onDraw(canvas);
		// draw the border layout with separation lines
		
		if (strokePaint == null)
		{
			strokePaint = new Paint();
		}

		if (edgePaint == null)
		{
			edgePaint = new Paint();
		}

		edgePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(lineColor);
		// The width is reset to 1 on every draw. The left and bottom branches raise it to 2, and
		// nothing lowers it again, so when the left line is drawn, the top and right lines after
		// it also use 2.
		strokePaint.setStrokeWidth(1);
		
		if (drawLeft)
		{
			strokePaint.setStrokeWidth(2);
			canvas.drawLine(0,  0,   0,  this.getHeight(), strokePaint);
		}
		
		if (drawTop)
		{
			canvas.drawLine(0, 0, this.getWidth(), 0, strokePaint);
		}
		
		if (drawRight)
		{
			// The right and bottom lines sit at width minus 1 and height minus 1 so they land on
			// the last pixel column or row inside the view. For example, a cell 100 pixels wide
			// draws its right line at x = 99.
			canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight(), strokePaint);
		}
		
		if (drawBottom)
		{
			strokePaint.setStrokeWidth(2);
			canvas.drawLine(0,  this.getHeight() - 1,   this.getWidth(),  this.getHeight() - 1, strokePaint);
		}
		
		
		
	}
	
	

}
