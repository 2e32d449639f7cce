/*
 * Draws one price as a compact bar against its previous, high and low values. A flat range draws a
 * single horizontal line. An unchanged price draws a vertical line crossed at the price level. A
 * rise draws a green box spanning from the previous price up to the current one, and a fall draws
 * a red box. setValues only stores the numbers, and bgMode switches the neutral colour from white
 * to blue. One static Paint is shared by all instances, and each draw sets its colour before use.
 */
package com.syronex.ui.stklist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PriceBarView extends View {
	long value;
	long prevValue;
	long highValue;
	long lowValue;

	int barWidth = 10;
	int barPadding = 2;

	private boolean bgMode = false;

	/**
	 * Shared across instances; onDraw always sets the colour before drawing, so no colour carries
	 * over from another view.
	 */
	private static Paint paint = null;

	private RectF rect = new RectF();

	public PriceBarView(Context context) {
		this(context, null);
	}

	public PriceBarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (paint == null) {
			paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
		}

		setMinimumHeight(10);
		setMinimumWidth(10);
	}

	public void setBgMode(boolean bgMode) {
		this.bgMode = bgMode;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		// A width of 10 or less becomes barWidth (10); otherwise the full spec size is used.
		// Height is taken from the spec as given.
		int w = width <= 10 ? barWidth : width;
		int h = height;

		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();

		// Horizontal centre of the content area. With width 40, left padding 4 and right padding
		// 2: (40 + 4 - 2) / 2 = 21.
		int x = width + getPaddingLeft() - getPaddingRight();
		x /= 2;
		int y = height / 2;

		int left = barPadding + getPaddingLeft();
		int right = width - barPadding - getPaddingRight();

		int top = barPadding + getPaddingTop();
		int bottom = height - barPadding - getPaddingBottom();
		int h = bottom - top;

		long value = this.value;
		long prevValue = this.prevValue;

		// A value equal to Integer.MIN_VALUE means nothing is drawn at all.
		if (this.value == Integer.MIN_VALUE) return;

		// This branch also keeps the divisions below from dividing by zero, since they all divide
		// by high minus low.
		if (highValue == lowValue) {
			if (!bgMode) {
				paint.setColor(Color.WHITE);
			} else {
				paint.setColor(Color.BLUE);
			}

			canvas.drawLine(left, y, right, y, paint);
		} else {
			if (value == prevValue) {
				// 平盤
				if (!bgMode) {
					paint.setColor(Color.WHITE);
				} else {
					paint.setColor(Color.BLUE);
				}

				canvas.drawLine(x, top, x, bottom, paint);

				// The value is mapped to a fraction above low, then inverted so that high sits at
				// the top. With low 100, high 200, value 150, top 2 and h 36: v = 0.5, so lineY =
				// 2 + 18 = 20.
				float v = (float) (value - lowValue) / (highValue - lowValue);
				v = 1.0f - v;
				float lineY = top + h * v;

				canvas.drawLine(left, lineY, right, lineY, paint);
			} else {
				if (value > prevValue) {
					// 漲
					paint.setColor(0xff009800);

					float prevY = top;
					float currY = top;

					float v = (float) (prevValue - lowValue) / (highValue - lowValue);
					v = 1.0f - v;
					prevY += h * v;
					v = (float) (value - lowValue) / (highValue - lowValue);
					v = 1.0f - v;
					currY += h * v;
					canvas.drawLine(x, top, x, bottom, paint);
					// On a rise, currY lies above prevY, so the box runs from the current price
					// down to the previous one.
					rect.set(left, currY, right, prevY);
					canvas.drawRect(rect, paint);
				} else {
					// 跌
					paint.setColor(0xffed1c24);

					float prevY = top;
					float currY = top;

					float v = (float) (value - lowValue) / (highValue - lowValue);
					v = 1.0f - v;
					currY += h * v;
					v = (float) (prevValue - lowValue) / (highValue - lowValue);
					v = 1.0f - v;
					prevY += h * v;
					// On a fall, prevY lies above currY, so the box runs from the previous price
					// down to the current one.
					rect.set(left, prevY, right, currY);
					canvas.drawLine(x, top, x, bottom, paint);
					canvas.drawRect(rect, paint);
				}
			}
		}

		super.onDraw(canvas);
	}

	/**
	 * Only stores the four values; nothing here triggers a redraw.
	 */
	public void setValues(long value, long prevValue, long highValue, long lowValue) {
		this.value = value;
		this.prevValue = prevValue;
		this.highValue = highValue;
		this.lowValue = lowValue;
	}
}
