/*
 * Draws a filled area that follows each price bar's open, high, low and close on the chart
 * supplied by a StockChartView16, shaded with a vertical gradient. The base layout provides the
 * inner rectangle, the high/low price range, the bars keyed by x position and the price-to-y
 * mapping. Drawing happens only in mode 1, after setBaseLayout, when the reference price is not
 * Integer.MIN_VALUE and when showFlag and limitBtn are set while limit is cleared. Each setter
 * invalidates so onDraw runs again with the new flags.
 */
package com.syronex.ui.stkchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AreaChartView extends LinearLayout {
	private StockChartView16 baseLayout;
	private boolean showFlag = true;
	private int mode = 1;
	private boolean limitBtn = true;
	private boolean limit = true;

	public AreaChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setDuplicateParentStateEnabled(true);
		setBackgroundColor(0);
		setWillNotDraw(false);
	}

	public void refresh() {
		invalidate();
	}

	public void setBaseLayout(StockChartView16 baseLayout) {
		this.baseLayout = baseLayout;
	}

	public void setHandler(Handler handler) {

	}

	public void setShowFlag(boolean showFlag) {
		if (this.showFlag != showFlag) {
			this.showFlag = showFlag;
			invalidate();
		}
	}

	public void setLimitBtn(boolean limitBtn) {
		if (this.limitBtn != limitBtn) {
			this.limitBtn = limitBtn;
			invalidate();
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
		invalidate();
	}

	public void setLimit(boolean limit) {
		this.limit = limit;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mode != 1) {
			return;
		}
		if (baseLayout == null) {
			return;
		}
		if (baseLayout.getRefPrice() == Integer.MIN_VALUE) {
			return;
		}
		if (showFlag && limitBtn && !limit) {
			Rect innerRect = baseLayout.getInnerRect();

			// The gradient runs from red at the top, through nearly transparent white at the
			// middle (0.5), to green at the bottom, with alpha 0x7F at the edges and 0x33 at the
			// centre. Because the gradient spans the inner rect, position 0.5 lands on the centre
			// line that the area starts and ends on.
			int[] colors = new int[5];
			float[] positions = new float[5];
			colors[0] = 0x7FFF3333;
			positions[0] = 0.0f;
			colors[1] = 0x4CFFB2B2;
			positions[1] = 0.4f;
			colors[2] = 0x33FFFFFF;
			positions[2] = 0.5f;
			colors[3] = 0x4CB2FFB2;
			positions[3] = 0.6f;
			colors[4] = 0x7F00FF00;
			positions[4] = 1.0f;

			LinearGradient gradient = new LinearGradient(innerRect.left,
					innerRect.top, // x0,y0
					innerRect.left, innerRect.bottom + 1, // x1,y1
					colors, positions, Shader.TileMode.REPEAT);

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setShader(gradient);

			// The area is bounded by the price trace and the horizontal centre line, so the parts
			// above the centre pick up the red tint and the parts below pick up the green.
			int originX = innerRect.left + 1, originY = innerRect.centerY();
			int lastX = innerRect.left + 1, lastY = innerRect.centerY();

			Path path = new Path();
			path.moveTo(originX, originY); // start on the center line at the left edge
			long highPrice = baseLayout.getHighPrice();
			long lowPrice = baseLayout.getLowPrice();
			// Each key is used directly as the x pixel of a bar. Bars with a negative key, with
			// seq -1 or with a close outside the layout's low to high range add no vertices.
			for (int i = 0; i < baseLayout.bars.size(); i++) {
				int absX = baseLayout.bars.keyAt(i);
				if (absX < 0) {
					continue;
				}
				PriceBar bar = baseLayout.bars.get(absX);
				if (bar.seq == -1) {
					continue;
				}
				if (bar.closePrice < lowPrice || bar.closePrice > highPrice) {
					continue;
				}
				// Every y value is clamped into innerRect, so an open, high or low beyond the
				// range stays on the plot's edge.
				int yOpen = baseLayout.priceToY(bar.openPrice);
				if (yOpen < innerRect.top) {
					yOpen = innerRect.top;
				}
				if (yOpen > innerRect.bottom) {
					yOpen = innerRect.bottom;
				}
				// A vertex is added only when it differs from the previous point, so repeated
				// points add no zero-length segments. The next three steps do the same by
				// comparing y with the previous value at this x.
				if (lastX != absX || lastY != yOpen) {
					path.lineTo(absX, yOpen); // open
				}
				int yHigh = baseLayout.priceToY(bar.highPrice);
				if (yHigh < innerRect.top) {
					yHigh = innerRect.top;
				}
				if (yHigh > innerRect.bottom) {
					yHigh = innerRect.bottom;
				}
				if (absX != absX || yOpen != yHigh) {
					path.lineTo(absX, yHigh); // high
				}
				int yLow = baseLayout.priceToY(bar.lowPrice);
				if (yLow < innerRect.top) {
					yLow = innerRect.top;
				}
				if (yLow > innerRect.bottom) {
					yLow = innerRect.bottom;
				}
				if (absX != absX || yHigh != yLow) {
					path.lineTo(absX, yLow); // low
				}

				int yClose = baseLayout.priceToY(bar.closePrice);
				if (yClose < innerRect.top) {
					yClose = innerRect.top;
				}
				if (yClose > innerRect.bottom) {
					yClose = innerRect.bottom;
				}
				if (absX != absX || yLow != yClose) {
					path.lineTo(absX, yClose); // close
				}
				// The last close is remembered for the next bar's open check and for the final
				// drop to the centre line.
				lastX = absX;
				lastY = yClose;
			}

			// The path drops from the last close to the centre line, and close() runs back along
			// that line to the start. For example, with top 0 and bottom 200, it goes down to y
			// 100 at the last x, then returns to (left+1, 100).
			path.lineTo(lastX, innerRect.centerY()); // close area
			path.close();
			canvas.drawPath(path, paint);
		}

		super.onDraw(canvas);
	}
}
