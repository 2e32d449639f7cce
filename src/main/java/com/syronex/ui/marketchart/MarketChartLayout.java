/*
 * Hosts a percent-axis label panel and a chart panel side by side, and paints a grid and two side
 * arrows behind them. Callers pass in metrics, colours, a handler and market/type/category
 * selections, and the layout forwards them to both panels. updateMode turns the selection into a
 * mode number. That number decides the panels' cell layout and whether dispatchDraw paints eight
 * or four grid rows. All vertical positions derive from getHeight, verticalMargin and topPadding,
 * which setMetrics sets.
 */
package com.syronex.ui.marketchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MarketChartLayout extends LinearLayout {

	private Handler handler = null;
	
	private int bkColor = Color.BLACK;
	private int arrowSize = 10;
	
	private float fontSize = 16.0F;
	private float lineHeight = 16.0F;
	private float verticalMargin = 16.0F;
	
	private int topPadding = 5 ;
	
	private PercentAxisView labelPanel;
	private MarketChartView5 chartPanel;
	
	/**
	 * True until the first updateMode call, so that call rebuilds the panels even when the
	 * computed mode equals the initial 0.
	 */
	private boolean dirty = true;
	
	/**
	 * Modes 0, 1, 4 and 5 get an eight-row grid in dispatchDraw, and modes 2 and 3 get a four-row
	 * one.
	 */
	private int mode = 0;
	
	private Paint gridPaint = new Paint();
	
	private Paint dashPaint;
	
	public MarketChartLayout(Context context) {
		this(context, null);
	}
	
	public MarketChartLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		gridPaint.setColor(Color.GRAY);
		
		dashPaint = new Paint();
		dashPaint.setColor(Color.GRAY);
		
		labelPanel = new PercentAxisView(context);
		
		chartPanel = new MarketChartView5(context);
		
		chartPanel.setTitle(labelPanel);
		
		LinearLayout.LayoutParams cp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		
		LinearLayout.LayoutParams cp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		// Both margins equal arrowSize, which leaves a strip at each outer edge where drawArrows
		// paints its triangles without the panels covering them.
		cp2.rightMargin = (cp1.leftMargin = arrowSize);
		
		addView(labelPanel, cp1);
		addView(chartPanel, cp2);		
	}
	
	// Maps the market type and the type/category pair to the display mode of both panels.
	public void updateMode(int markettype, int type, int category) {
		// The default 4 survives only when markettype is 2 and the pair is not type 1 with
		// category 26; for example, markettype 1, type 1, category 26 gives 3.
		int n = 4;
		
		if(markettype == 0) {
			if(type == 1 && category == 26)
				n = 1;
			else
				n = 0;
		} else
		if(markettype == 1) {
			if(type == 1 && category == 26)
				n = 3;
			else
				n = 2;
		} else
		if(markettype == 2) {
			if(type == 1 && category == 26)
				n = 5;			
		} else {
			if(type == 1 && category == 26)
				n = 1;
			else
				n = 0;
		}
		
		// Rebuilds only on the first call or on a mode change. The height passed on omits
		// verticalMargin, unlike dispatchDraw: height 406 with topPadding 8 gives 406 - 6 - 16 =
		// 384.
		if((mode != n) || dirty) {
			mode = n;
			int vMargin = getHeight() - 6 - topPadding * 2;
			labelPanel.setMode(mode);
			
			chartPanel.buildCells(mode, type, category);
			chartPanel.updateWithValue(vMargin);			
			
			dirty = false;
		}
	}

	public void setBkColor(int color) {
		// An unchanged colour skips the background and panel updates.
		if(bkColor != color) {
			bkColor = color;
			setBackgroundColor(bkColor);
			labelPanel.setBkColor(bkColor);
			chartPanel.setBkColor(bkColor);
		}
	}	
	
	public void setHandler(Handler handler) {
		this.handler = handler;
		chartPanel.setHandler(this.handler);
	}
	
	public void setMetrics(float fontSize, float lineHeight, float verticalMargin) {
		this.fontSize = fontSize;
		this.lineHeight = lineHeight;
		this.verticalMargin = verticalMargin;
		
		// Half the line height, truncated: lineHeight 17.5 gives 17 / 2 = 8.
		topPadding = ((int)this.lineHeight) / 2;
		
		labelPanel.setTextSizes(this.fontSize, this.lineHeight, this.verticalMargin);
		chartPanel.setCellSizes(this.fontSize, this.lineHeight, this.verticalMargin);
		
		requestLayout();
	}
	
	public void setRange(int start, int last) {
		// release sets chartPanel to null, so this check lets the call be made afterwards.
		if(chartPanel != null) {
			chartPanel.selectSeq(start, last);
		}
	}	
	
	public void refreshChart() {
		if(chartPanel != null) {
			chartPanel.refreshCells();
		}
	}
	
	@Override 
	protected void dispatchDraw(Canvas canvas) {
		// Eight-row case: height 406, verticalMargin 16 and topPadding 8 give vMargin 406 - 6 - 32
		// - 16 = 352 and unitHeight 44. Lines then fall at y = 52, 96, ... 360; rows 3 and 7 (y
		// 184 and 360) are solid and the rest dashed.
		if(mode == 0 || mode == 1 || mode == 4 || mode == 5) {
			
			// Grid lines stop 4 pixels short of the right arrow strip.
			int xe = getWidth() - arrowSize - 4;
			
			int vMargin = getHeight() - 6 - (int)(verticalMargin * 2)- topPadding * 2;
			
			int unitHeight = vMargin / 8;
			
			// The vertical axis line sits on the label panel's right edge and runs from the top
			// down to the last grid line.
			int xi = labelPanel.getRight();
			int yi = topPadding + unitHeight * 8;
			
			canvas.drawLine(xi, 0, xi, yi, gridPaint);
			
			DashPathEffect dashPath = new DashPathEffect(new float []{2, 2, 2, 2}, 1);
			dashPaint.setPathEffect(dashPath);
			dashPaint.setStyle(Paint.Style.STROKE);
			
			for(int i = 0;i < 8;i ++) {
				int y = topPadding + (i + 1) * unitHeight;
				
				if(i == 3 || i == 7) {
					canvas.drawLine(labelPanel.getRight(), y, xe, y, gridPaint);
				}
				else
					canvas.drawLine(labelPanel.getRight(), y, xe, y, dashPaint);
			}
		} else {
			int xe = getWidth() - arrowSize - 4;
			
			int vMargin = getHeight() - 6 - (int)(verticalMargin * 2) - topPadding * 2;
			
			int lineCount = 4 ;
			// Divides before doubling, so each of the four rows is twice a truncated eighth.
			// vMargin 352 gives 88, with lines at 96, 184, 272 and 360; only the last is solid.
			int unitHeight = vMargin / 8 * 2;
			
			int xi = labelPanel.getRight();
			int yi = topPadding + unitHeight * lineCount;	
			
			canvas.drawLine(xi, 0, xi, yi, gridPaint);
			
			DashPathEffect dashPath = new DashPathEffect(new float []{2, 2, 2, 2}, 1);
			dashPaint.setPathEffect(dashPath);
			dashPaint.setStyle(Paint.Style.STROKE);
			
			for(int i = 0;i < lineCount;i ++) {
				int y = topPadding + (i + 1) * unitHeight;
				
				if(i == 3) {
					canvas.drawLine(labelPanel.getRight(), y, xe, y, gridPaint);
				}
				else
					canvas.drawLine(labelPanel.getRight(), y, xe, y, dashPaint);			
			}	
		}
		
		// Grid and arrows are painted before super.dispatchDraw, so the child panels draw on top
		// of them.
		drawArrows(canvas);
		
		super.dispatchDraw(canvas);
	}	
	
	private void drawArrows(Canvas canvas) {
		// Arrow tips sit at half the height left after the 6-pixel and verticalMargin deductions,
		// ignoring topPadding. Each triangle is 14 pixels tall and arrowSize wide.
		int y = (getHeight() - 6 - (int)(verticalMargin * 2)) / 2;
		
		Paint painter = new Paint();
		painter.setStyle(Paint.Style.FILL);
		painter.setColor(Color.GRAY);
		
	    Path path = new Path();
	    // Left triangle, pointing left with its tip at x = 0.
	    path.moveTo(arrowSize, y - 7);
	    path.lineTo(0, y);
	    path.lineTo(arrowSize, y + 7);
	    path.lineTo(arrowSize, y - 7);
	    path.close();
	    
	    int x = getWidth();
	    Path path1 = new Path();
	    // Mirror of the left triangle, with its tip on the view's right edge.
	    path1.moveTo(x - arrowSize, y - 7);
	    path1.lineTo(x, y);
	    path1.lineTo(x - arrowSize, y + 7);
	    path1.lineTo(x - arrowSize, y - 7);
	    path1.close();
	    
	    canvas.drawPath(path, painter);
	    canvas.drawPath(path1, painter);
	}
	
	/**
	 * After this both panels are null. setRange and refreshChart check for that, but setBkColor,
	 * setHandler, setMetrics, updateMode, pause and resume dereference the panels.
	 */
	public void release() {
		removeAllViews();
				
		chartPanel.resetCells();
		
		labelPanel = null;
		chartPanel = null;
	}	
	
	public void pause() {
		chartPanel.resume();
	}
	
	public void resume() {
		chartPanel.pause();
	}
}
