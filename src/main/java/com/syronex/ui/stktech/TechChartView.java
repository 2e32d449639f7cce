/*
 * Draws a close-price outline of every loaded bar and turns a released tap into a date range.
 * onMeasure sets the inner bounds rectangle, and both onDraw and onTouch map bar indices to x
 * positions within it using the same ratio of width to count minus one. onDraw scales closes
 * between the lowest and highest non-null close, then outlines the current scroll window taken
 * from config.
 */
package com.syronex.ui.stktech;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.syronex.kernel.serviceapi.StkSmartDef;

/**
 * Scope view under the K-line panel: the closes of every loaded bar across the full width, with
 * the bars on screen (scroll start to scroll end) boxed. A tap takes the bar under it as the end
 * of a new range of visibleCount bars and hands both dates to the ScopeTouchDelegate.
 */
public class TechChartView extends View implements View.OnTouchListener {

	public interface ScopeTouchDelegate {
		void onRangeSelected(StkSmartDef.DATE_FMT startDate, StkSmartDef.DATE_FMT endDate);
	}

	private StkTechPanel config;
	private TechDataSource data;
	private ChartPainter painter = new ChartPainter();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect bounds = new Rect();
	private Handler toolHandler = null;
	private Handler frameHandler = null;
	private ScopeTouchDelegate delegate = null;
	private int padding;

	public TechChartView(Context context, StkTechPanel config, TechDataSource data, int width, int height, int padding) {
		super(context);
		this.config = config;
		this.data = data;
		this.padding = padding;
		setOnTouchListener(this);
		// Measuring here fills bounds before any layout pass; the raw sizes act as specs with zero
		// mode bits, so MeasureSpec.getSize returns them unchanged.
		measure(width, height);
	}

	public void setToolHandler(Handler handler) {
		toolHandler = handler;
	}

	public void setFrameHandler(Handler handler) {
		frameHandler = handler;
	}

	public void setScopeTouchDelegate(ScopeTouchDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * The view's rectangle in screen coordinates.
	 */
	public Rect getAbsScopeRect() {
		int[] location = new int[2];
		getLocationOnScreen(location);
		return new Rect(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
	}

	public void refresh() {
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Right and bottom are pulled in by one pixel so the outline drawn along bounds stays
		// inside the view.
		bounds.set(padding, 1, width - padding - 1, height - 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		StkSmartDef.AWSTIU_DATA_FMT[] bars = data.getBars();
		short count = data.getBarCount();
		if (bars == null || count <= 0 || bounds.width() <= 0) {
			return;
		}
		// Only non-null closes count toward the range; if every entry is null, high stays below
		// low and nothing is drawn.
		long high = Long.MIN_VALUE, low = Long.MAX_VALUE;
		for (int i = 0; i < count; i++) {
			if (bars[i] == null) continue;
			high = Math.max(high, bars[i].ulclosePrice);
			low = Math.min(low, bars[i].ulclosePrice);
		}
		if (high < low) {
			return;
		}
		// The floor of 1 avoids dividing by zero when all closes are equal; then every y equals
		// bounds.bottom.
		long range = Math.max(1, high - low);
		painter.setCanvas(canvas);
		painter.drawBox(config.gridColor, config.backColor, bounds, false);
		paint.setColor(config.lineColor);
		float prevX = -1, prevY = -1;
		for (int i = 0; i < count; i++) {
			if (bars[i] == null) continue;
			// Bar 0 lands on bounds.left and bar count-1 on bounds.right; for example, width 300,
			// count 101 and i 50 give left+150.
			float x = bounds.left + (float) bounds.width() * i / Math.max(1, count - 1);
			float y = bounds.bottom - (float) bounds.height() * (bars[i].ulclosePrice - low) / range;
			// The -1 start means the first drawn point only records its position; null bars are
			// bridged by a single straight segment.
			if (prevX >= 0) {
				canvas.drawLine(prevX, prevY, x, y, paint);
			}
			prevX = x;
			prevY = y;
		}
		// Scroll positions are clamped into 0..count-1, and the box uses the same index-to-x
		// mapping as the line, so it lines up with the bars it covers.
		int start = Math.max(0, (int) config.getScrollStart());
		int end = Math.min(count - 1, (int) config.getScrollEnd());
		if (start <= end) {
			Rect window = new Rect(bounds.left + bounds.width() * start / Math.max(1, count - 1), bounds.top,
					bounds.left + bounds.width() * end / Math.max(1, count - 1), bounds.bottom);
			painter.drawBox(config.highlightColor, 0, window, false);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		short count = data.getBarCount();
		// Returning true for every event keeps the gesture coming to this listener, so the
		// ACTION_UP that acts can arrive.
		if (event.getAction() != MotionEvent.ACTION_UP || delegate == null || count <= 0 || bounds.width() <= 0) {
			return true;
		}
		// Clamping x keeps end within 0..count-1; for example, width 200, count 51 and a tap at
		// left+100 give end 25, and with visibleCount 20, start is 6.
		int x = Math.max(bounds.left, Math.min(bounds.right, (int) event.getX()));
		short end = (short) ((x - bounds.left) * (count - 1) / bounds.width());
		short start = (short) Math.max(0, end - config.visibleCount + 1);
		StkSmartDef.DATE_FMT startDate = new StkSmartDef.DATE_FMT();
		StkSmartDef.DATE_FMT endDate = new StkSmartDef.DATE_FMT();
		TechDataSource.copyDate(startDate, data.getBars()[start].dataDate);
		TechDataSource.copyDate(endDate, data.getBars()[end].dataDate);
		delegate.onRangeSelected(startDate, endDate);
		return true;
	}
}
